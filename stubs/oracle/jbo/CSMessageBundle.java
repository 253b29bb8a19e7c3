// Plain stand-in for the framework's message bundle: the texts of the message codes that the files use.
package oracle.jbo;

import java.util.ListResourceBundle;

public class CSMessageBundle extends ListResourceBundle {
    private static final Object[][] sMessageStrings = {
        { "25005", "Object name {1} of type {0} is not valid." },
        { "25009", "Method {0}: parameter {1} has an invalid value {2}." },
        { "25221", "{0} needs a current row." },
        { "25058", "Definition {1} of type {0} not found in {2}." },
        { "25100", "The definition has no parent that holds view criteria." },
        { "26000", "The definition could not be loaded." },
        { "27035", "Attribute {1} in {0} is required." },
        { "27036", "At least one of the attributes {1} in {0} needs a value." },
        { "29116", "Row finder {0} found more rows than its fetch limit in {1}." },
        { "29150", "Version {0} not found." },
        { "29151", "Version {0} is no longer supported." },
        { "57001", "The service call failed: {0}" },
    };

    protected Object[][] getContents() {
        return sMessageStrings;
    }
}
