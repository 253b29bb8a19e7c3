// Plain stand-in for the framework's binding utilities.
package oracle.adf.model.binding;

import oracle.adf.model.BindingContext;

public class DCUtil {
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An EL expression is written as ${...} or #{...}.
     */
    public static boolean isElExpr(String str) {
        return str != null && (str.startsWith("${") || str.startsWith("#{")) && str.endsWith("}");
    }

    /**
     * Keeps the value in the binding context under the whole path.
     */
    public static void putValueInPath(BindingContext ctx, String path, Object value) {
        ctx.put(path, value);
    }
}
