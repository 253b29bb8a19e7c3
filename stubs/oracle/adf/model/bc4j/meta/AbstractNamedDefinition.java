// Plain stand-in for the framework's named definition base: text properties by name.
package oracle.adf.model.bc4j.meta;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractNamedDefinition {
    private final Map<String, String> mProperties = new HashMap<String, String>();

    public void setProperty(String name, String value) {
        mProperties.put(name, value);
    }

    public Object getProperty(String name) {
        return mProperties.get(name);
    }

    public Map getProperties() {
        return mProperties;
    }
}
