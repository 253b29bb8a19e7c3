// Plain stand-in for the framework's row set iterator.
package oracle.jbo;

public interface RowSetIterator extends RowIterator {
}
