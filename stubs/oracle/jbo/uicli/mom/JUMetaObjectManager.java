// Plain stand-in for the framework's binding-layer metadata manager: it shares the session's registered definitions.
package oracle.jbo.uicli.mom;

import oracle.jbo.server.MetaObjectManager;

public class JUMetaObjectManager extends MetaObjectManager {
    private static final JUMetaObjectManager sJUMom = new JUMetaObjectManager();

    public static JUMetaObjectManager getJUMom() {
        return sJUMom;
    }
}
