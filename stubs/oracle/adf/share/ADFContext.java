// Plain stand-in for the framework's per-request context: here its locale.
package oracle.adf.share;

import java.util.Locale;

public class ADFContext {
    private static final ADFContext sCurrent = new ADFContext();

    public static boolean hasCurrent() {
        return true;
    }

    public static ADFContext getCurrent() {
        return sCurrent;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }
}
