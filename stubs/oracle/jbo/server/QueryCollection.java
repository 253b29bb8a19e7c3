// Plain stand-in for the framework's query collection: the rows a row set fetched, from the range start it fetched at, and the values bound for them.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QueryCollection {
    private final ViewRowSetImpl mRowSet;
    private final int mRangeStart;
    private final RowFilter mRowFilter;
    private final List<ViewRowImpl> mRows = new ArrayList<ViewRowImpl>();

    QueryCollection(ViewRowSetImpl rowSet, int rangeStart) {
        mRowSet = rowSet;
        mRangeStart = rangeStart;
        mRowFilter = new RowFilter(rowSet.getParams());
    }

    public RowFilter getRowFilter() {
        return mRowFilter;
    }

    public Iterator iterator() {
        return new ArrayList<ViewRowImpl>(mRows).iterator();
    }

    public ViewRowSetImpl getRowSet() {
        return mRowSet;
    }

    int getRangeStart() {
        return mRangeStart;
    }

    public int getCollectionSize() {
        return mRows.size();
    }

    public Object get(int index) {
        return mRows.get(index);
    }

    public void addRow(ViewRowImpl row) {
        mRows.add(row);
    }

    void insertRow(int index, ViewRowImpl row) {
        mRows.add(index, row);
    }

    void removeRow(ViewRowImpl row) {
        mRows.remove(row);
    }

    int indexOf(ViewRowImpl row) {
        return mRows.indexOf(row);
    }
}
