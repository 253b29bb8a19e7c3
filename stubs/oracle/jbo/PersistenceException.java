// Plain stand-in for the framework's exception for a definition that can't be loaded, with the exceptions behind it.
package oracle.jbo;

public class PersistenceException extends JboException {
    public PersistenceException(String errorCode, Object[] params) {
        super(CSMessageBundle.class, errorCode, params);
    }

    /**
     * An exception behind this one.
     */
    public void addToDetails(Throwable detail) {
        // Kept as a suppressed exception here, where the framework's JboException keeps it in its
        // getDetails list.
        addSuppressed(detail);
    }
}
