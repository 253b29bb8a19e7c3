// Plain stand-in for the framework's binding utilities.
package oracle.adf.model.binding;

public class DCUtil {
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}
