// Plain stand-in for the framework's class loading helper: classes by name from this class loader.
package oracle.jbo.common;

import oracle.jbo.JboException;

public class JBOClass {
    public static Class forName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    /**
     * The named class, which must be the base class or extend it.
     */
    public static Class findCustomClass(String name, Class base) {
        Class cls = findDataClass(name);
        if (!base.isAssignableFrom(cls)) {
            throw new JboException(name + " is not a " + base.getName());
        }
        return cls;
    }

    public static Class findDataClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new JboException(e);
        }
    }
}
