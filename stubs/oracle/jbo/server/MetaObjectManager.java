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

    /**
     * The personalization definition registered under its name, when it is of the class.
     */
    public Object findPersDefObjectWithPersDefName(String baseDefName, String persDefName, Object baseDef, int scope,
                                                   Class defClass, boolean create) {
        Object def = findLoadedSessionObject(persDefName);
        return defClass.isInstance(def) ? def : null;
    }

    void registerSessionObject(String fullName, Object def) {
        synchronized (sSessionObjects) {
            sSessionObjects.put(fullName, def);
        }
    }
}
