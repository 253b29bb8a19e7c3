// Plain stand-in for the binding layer's message bundle: the texts of the message codes that the files use.
package oracle.adf.model;

import java.util.ListResourceBundle;

public class ADFmMessageBundle extends ListResourceBundle {
    private static final Object[][] sMessageStrings = {
        { "35111", "The list of values {0} names a view object with a package in it." },
    };

    protected Object[][] getContents() {
        return sMessageStrings;
    }
}
