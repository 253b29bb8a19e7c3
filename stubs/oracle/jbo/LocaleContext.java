// Plain stand-in for the framework's locale context: the locale that texts and formats are for.
package oracle.jbo;

import java.util.Locale;

public interface LocaleContext {
    Locale getLocale();
}
