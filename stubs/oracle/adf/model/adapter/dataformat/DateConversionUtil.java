// Plain stand-in for the framework's date conversion: reads the common ISO date and date-time forms.
package oracle.adf.model.adapter.dataformat;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateConversionUtil {
    private static final String[] FORMATS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
    };

    public static Date convertToDateType(String value) {
        for (String format : FORMATS) {
            ParsePosition pos = new ParsePosition(0);
            Date date = new SimpleDateFormat(format).parse(value, pos);
            if (date != null && pos.getIndex() == value.length()) {
                return date;
            }
        }
        throw new IllegalArgumentException("Not a date: " + value);
    }
}
