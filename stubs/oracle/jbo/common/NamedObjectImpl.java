// Plain stand-in for the framework's named object: a name, a full name and properties.
package oracle.jbo.common;

import java.util.HashMap;
import java.util.Map;

public class NamedObjectImpl {
    private String mName;
    private String mFullName;
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public NamedObjectImpl() {
    }

    public NamedObjectImpl(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * The name, unless a full name was set.
     */
    public String getFullName() {
        return mFullName == null ? mName : mFullName;
    }

    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    public Object getProperty(String name) {
        return mProperties.get(name);
    }

    public void setProperty(String name, Object value) {
        mProperties.put(name, value);
    }

    public Map getProperties() {
        return mProperties;
    }
}
