// Plain stand-in for the framework's message bundle: the texts of the message codes that the files use.
package oracle.jbo;

import java.util.ListResourceBundle;

public class CSMessageBundle extends ListResourceBundle {
    private static final Object[][] sMessageStrings = {
        { "25009", "Method {0}: parameter {1} has an invalid value {2}." },
        { "25221", "{0} needs a current row." },
        { "29150", "Version {0} not found." },
        { "29151", "Version {0} is no longer supported." },
        { "57001", "The service call failed: {0}" },
    };

    protected Object[][] getContents() {
        return sMessageStrings;
    }
}
