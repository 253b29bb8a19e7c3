// Plain stand-in for the framework's application module: view objects by instance name, one transaction and one session.
package oracle.jbo.server;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Session;
import oracle.jbo.Transaction;
import oracle.jbo.ViewObject;

/**
 * View objects are kept by instance name, so a reused name replaces the earlier one here; the
 * module owns one session and one transaction.
 */
public class ApplicationModuleImpl implements ApplicationModule {
    private final SessionImpl mSession = new SessionImpl();
    private final DBTransactionImpl mTransaction = new DBTransactionImpl(mSession);
    private final Map<String, ViewObjectImpl> mViewObjects = new LinkedHashMap<String, ViewObjectImpl>();

    /**
     * A view object of the definition's component class.
     */
    public ViewObjectImpl createViewObject(String name, ViewDefImpl def) {
        try {
            ViewObjectImpl vo = (ViewObjectImpl)def.getComponentClass().getDeclaredConstructor().newInstance();
            mViewObjects.put(name, vo);
            vo.init(name, def, this);
            return vo;
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }

    public ViewObject findViewObject(String name) {
        return mViewObjects.get(name);
    }

    void removeViewObject(ViewObjectImpl vo) {
        mViewObjects.remove(vo.getName());
    }

    public Transaction getTransaction() {
        return mTransaction;
    }

    DBTransactionImpl getDBTransactionImpl() {
        return mTransaction;
    }

    public Session getSession() {
        return mSession;
    }
}
