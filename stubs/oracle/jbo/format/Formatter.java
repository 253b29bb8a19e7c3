// Plain stand-in for the framework's formatter: a value to text and back, by a format, for a locale.
package oracle.jbo.format;

import java.util.Locale;

public interface Formatter {
    void setLocale(Locale locale);

    String format(String formatString, Object value);

    Object parse(String formatString, String text);
}
