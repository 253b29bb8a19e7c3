// Plain stand-in for the URL adapter's message bundle: the texts of the keys that the files use.
package oracle.adfinternal.model.adapter.url.resource;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class URLMessageArb extends ListResourceBundle {
    private static final Object[][] sContents = {
        { "AUTH_TYPE_BASIC", "basic" },
        { "AUTH_TYPE_DIGEST", "digest" },
        { "50000", "The structure could not be made from the XML source." },
        { "50003", "The connection of the REST source could not be made." },
        { "50005", "The REST data control metadata could not be loaded." },
        { "50008", "The JSON body could not be written." },
    };

    protected Object[][] getContents() {
        return sContents;
    }

    public static String get(String key) {
        return ResourceBundle.getBundle(URLMessageArb.class.getName()).getString(key);
    }
}
