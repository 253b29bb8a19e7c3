// Plain stand-in for the framework's base exception: formats its message from a bundle code and parameters.
package oracle.jbo;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class JboException extends RuntimeException {
    public JboException(Class resBundleClass, String errorCode, Object[] params) {
        super(format(resBundleClass, errorCode, params));
    }

    public JboException(String message) {
        super(message);
    }

    /**
     * A message given as text, with its code.
     */
    public JboException(String message, String errorCode, Object[] params) {
        super(message == null ? errorCode : message);
    }

    public JboException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    private static String format(Class resBundleClass, String errorCode, Object[] params) {
        String text;
        try {
            text = ResourceBundle.getBundle(resBundleClass.getName()).getString(errorCode);
        } catch (MissingResourceException e) {
            text = errorCode;
        }
        return "JBO-" + errorCode + ": " + (params == null ? text : MessageFormat.format(text, params));
    }
}
