// Plain stand-in for the framework's formatter factory: a new formatter of the named class, for the context's locale.
package oracle.jbo.format;

import java.util.Locale;

import oracle.jbo.JboException;
import oracle.jbo.LocaleContext;

public class FormatterFactory {
    /**
     * Null for a null class name.
     */
    public static Formatter getFormatter(String className, LocaleContext locale) {
        if (className == null) {
            return null;
        }
        try {
            Formatter formatter = (Formatter)Class.forName(className).getDeclaredConstructor().newInstance();
            formatter.setLocale(locale == null || locale.getLocale() == null ? Locale.getDefault() : locale.getLocale());
            return formatter;
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }
}
