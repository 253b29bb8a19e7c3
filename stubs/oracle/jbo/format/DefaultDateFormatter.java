// Plain stand-in for the framework's date formatter: java.text.SimpleDateFormat for the locale.
package oracle.jbo.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import oracle.jbo.JboException;

public class DefaultDateFormatter implements Formatter {
    private Locale mLocale = Locale.getDefault();

    public void setLocale(Locale locale) {
        mLocale = locale;
    }

    public String format(String formatString, Object value) {
        return new SimpleDateFormat(formatString, mLocale).format(value);
    }

    public Object parse(String formatString, String text) {
        try {
            return new SimpleDateFormat(formatString, mLocale).parse(text);
        } catch (ParseException e) {
            throw new JboException(e);
        }
    }
}
