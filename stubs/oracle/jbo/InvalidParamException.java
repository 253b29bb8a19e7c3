// Plain stand-in for the framework's exception for a parameter with a value that can't be used.
package oracle.jbo;

public class InvalidParamException extends JboException {
    public InvalidParamException(String methodName, String paramName, Object paramValue) {
        super(CSMessageBundle.class, "25009", new Object[] { methodName, paramName, paramValue });
    }
}
