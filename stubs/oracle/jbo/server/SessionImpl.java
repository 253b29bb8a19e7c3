// Plain stand-in for the framework's session: the user data kept for it.
package oracle.jbo.server;

import java.util.Hashtable;

import oracle.adf.share.ADFContext;
import oracle.jbo.LocaleContext;
import oracle.jbo.Session;
import oracle.jbo.common.DefLocaleContext;

public class SessionImpl implements Session {
    private final Hashtable mUserData = new Hashtable();

    public Hashtable getUserData() {
        return mUserData;
    }

    /**
     * The request's locale.
     */
    public LocaleContext getLocaleContext() {
        return new DefLocaleContext(ADFContext.getCurrent().getLocale());
    }
}
