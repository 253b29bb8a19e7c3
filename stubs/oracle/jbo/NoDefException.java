// Plain stand-in for the framework's exception for a definition that is not found.
package oracle.jbo;

public class NoDefException extends JboException {
    public NoDefException(int defType, String name, String ownerName) {
        super(CSMessageBundle.class, "25058", new Object[] { Integer.toString(defType), name, ownerName });
    }
}
