// Plain stand-in for the framework's exception for an object name that is not valid.
package oracle.jbo;

public class InvalidObjNameException extends JboException {
    public InvalidObjNameException(int objType, String name) {
        super(CSMessageBundle.class, "25005", new Object[] { Integer.toString(objType), name });
    }
}
