// Plain stand-in for the framework's string manager: texts of resource bundles by "bundle.base.name.KEY" keys.
package oracle.jbo.common;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.adf.share.ADFContext;

public class StringManager {
    private static final StringManager sSingleton = new StringManager();

    public static StringManager getSingleton() {
        return sSingleton;
    }

    /**
     * The text for the current request's locale.
     */
    public String resolveKeyAsEl(String key) {
        return resolveKey(key, ADFContext.getCurrent().getLocale());
    }

    /**
     * The text of the key after the last "." in the bundle named before it; a missing bundle or
     * key throws MissingResourceException.
     */
    public String resolveKey(String key, Locale locale) {
        int dot = key.lastIndexOf('.');
        return ResourceBundle.getBundle(key.substring(0, Math.max(dot, 0)), locale).getString(key.substring(dot + 1));
    }
}
