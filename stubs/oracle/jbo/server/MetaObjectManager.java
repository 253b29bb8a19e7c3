// Plain stand-in for the framework's metadata manager: the definitions registered in this session, by full name.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.mom.DefinitionManager;

public class MetaObjectManager implements DefinitionManager {
    private static final Map<String, Object> sSessionObjects = new HashMap<String, Object>();
    private static final MetaObjectManager sSingleton = new MetaObjectManager();

    public static MetaObjectManager getSingleton() {
        return sSingleton;
    }

    public Object findLoadedSessionObject(String fullName) {
        synchronized (sSessionObjects) {
            return sSessionObjects.get(fullName);
        }
    }

    void registerSessionObject(String fullName, Object def) {
        synchronized (sSessionObjects) {
            sSessionObjects.put(fullName, def);
        }
    }
}
