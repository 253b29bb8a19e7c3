// Plain stand-in for the framework's row iterator: a current row in a range of rows.
package oracle.jbo;

public interface RowIterator {
    Row getCurrentRow();

    int getCurrentRowIndex();

    boolean hasNext();

    Row next();

    Row first();

    int getRowCount();

    int getRangeSize();

    void setRangeSize(int size);
}
