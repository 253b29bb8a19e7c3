// Plain stand-in for the framework's class loading helper: classes by name from this class loader.
package oracle.jbo.common;

import oracle.jbo.JboException;

public class JBOClass {
    public static Class forName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static Class findDataClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new JboException(e);
        }
    }
}
