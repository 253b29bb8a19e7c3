// Plain stand-in for the framework's per-request context: its locale and request scope.
package oracle.adf.share;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ADFContext {
    /**
     * One context shared by every thread, so hasCurrent is always true; ADF keeps one per thread.
     */
    private static final ADFContext sCurrent = new ADFContext();
    private final Map mRequestScope = new HashMap();

    public static boolean hasCurrent() {
        return true;
    }

    public static ADFContext getCurrent() {
        return sCurrent;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public Map getRequestScope() {
        return mRequestScope;
    }
}
