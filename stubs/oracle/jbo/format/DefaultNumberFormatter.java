// Plain stand-in for the framework's number formatter: java.text.DecimalFormat for the locale.
package oracle.jbo.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import oracle.jbo.JboException;

public class DefaultNumberFormatter implements Formatter {
    private Locale mLocale = Locale.getDefault();

    public void setLocale(Locale locale) {
        mLocale = locale;
    }

    public String format(String formatString, Object value) {
        return new DecimalFormat(formatString, DecimalFormatSymbols.getInstance(mLocale)).format(value);
    }

    public Object parse(String formatString, String text) {
        try {
            return new DecimalFormat(formatString, DecimalFormatSymbols.getInstance(mLocale)).parse(text);
        } catch (ParseException e) {
            throw new JboException(e);
        }
    }
}
