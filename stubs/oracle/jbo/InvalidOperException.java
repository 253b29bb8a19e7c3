// Plain stand-in for the framework's exception for an operation that can't run.
package oracle.jbo;

public class InvalidOperException extends JboException {
    public InvalidOperException(Class resBundleClass, String errorCode, Object[] params) {
        super(resBundleClass, errorCode, params);
    }
}
