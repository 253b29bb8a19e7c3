// Plain stand-in for the framework's transaction.
package oracle.jbo;

public interface Transaction {
    void commit();

    void rollback();
}
