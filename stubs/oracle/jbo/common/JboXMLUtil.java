// Plain stand-in for the framework's XML helpers: element attributes copied into a table.
package oracle.jbo.common;

import java.util.Map;

import oracle.jbo.mom.xml.DefElement;

public class JboXMLUtil {
    public static void readXMLString(DefElement elem, String name, Map table) {
        String value = elem.readString(name);
        if (value != null) {
            table.put(name, value);
        }
    }

    public static void readXMLBoolean(DefElement elem, String name, Map table) {
        String value = elem.readString(name);
        if (value != null) {
            table.put(name, Boolean.valueOf(value));
        }
    }
}
