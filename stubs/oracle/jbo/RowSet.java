// Plain stand-in for the framework's row set: rows that a query fetches.
package oracle.jbo;

public interface RowSet extends RowSetIterator {
    void executeQuery();

    ViewObject getViewObject();
}
