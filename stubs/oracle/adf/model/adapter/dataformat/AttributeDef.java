// Plain stand-in for the framework's design-time attribute definition: name, Java type, flags and properties.
package oracle.adf.model.adapter.dataformat;

import java.util.HashMap;
import java.util.Map;

import oracle.binding.meta.AttributeDefinition;
import oracle.binding.meta.OperationReturnDefinition;

public class AttributeDef implements AttributeDefinition, OperationReturnDefinition {
    private final String mName;
    private final String mJavaType;
    private final boolean mReadOnly;
    private final boolean mKey;
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public AttributeDef(String name, StructureDef parent, String javaType) {
        this(name, parent, javaType, false, false);
    }

    public AttributeDef(String name, StructureDef parent, String javaType, boolean readOnly, boolean isKey) {
        mName = name;
        mJavaType = javaType;
        mReadOnly = readOnly;
        mKey = isKey;
    }

    public String getName() {
        return mName;
    }

    public String getFullName() {
        return mName;
    }

    public String getJavaTypeString() {
        return mJavaType;
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }

    public boolean isKey() {
        return mKey;
    }

    public boolean isAccessor() {
        return false;
    }

    public void addProperty(String name, Object value) {
        mProperties.put(name, value);
    }

    public void addProperties(Map properties) {
        if (properties != null) {
            mProperties.putAll(properties);
        }
    }

    public Object getProperty(String name) {
        return mProperties.get(name);
    }

    public Map<String, Object> getProperties() {
        return mProperties;
    }
}
