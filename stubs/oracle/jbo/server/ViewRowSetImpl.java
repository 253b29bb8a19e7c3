// Plain stand-in for the framework's view row set: the rows of its view object's query, for the rows of its master iterators.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.VariableManager;
import oracle.jbo.ViewObject;

public class ViewRowSetImpl implements RowSet {
    private final ViewObjectImpl mViewObject;
    private final ViewRowSetIteratorImpl mIterator = new ViewRowSetIteratorImpl(this);
    private final List<ViewRowSetIteratorImpl> mMasterIterators = new ArrayList<ViewRowSetIteratorImpl>();
    private QueryCollection mQueryCollection;

    ViewRowSetImpl(ViewObjectImpl viewObject, ViewRowSetIteratorImpl masterIterator) {
        mViewObject = viewObject;
        if (masterIterator != null) {
            mMasterIterators.add(masterIterator);
        }
    }

    public ViewObject getViewObject() {
        return mViewObject;
    }

    public ViewRowSetIteratorImpl getDefaultRowSetIterator() {
        return mIterator;
    }

    public List getMasterViewRowSetIteratorsList() {
        return mMasterIterators;
    }

    public VariableManager getVariableManager() {
        return mViewObject.getVariableManager();
    }

    /**
     * Null until the query runs.
     */
    public QueryCollection getQueryCollection() {
        return mQueryCollection;
    }

    QueryCollection ensureQueryCollection() {
        if (mQueryCollection == null) {
            execute();
        }
        return mQueryCollection;
    }

    /**
     * Fetches the rows from the first one.
     */
    public void executeQuery() {
        mIterator.setRangeStart(0);
        execute();
    }

    /**
     * Fetches the rows from the iterator's range start, and puts the iterator before the first.
     */
    void execute() {
        mQueryCollection = new QueryCollection(this, mIterator.getRangeStart());
        mViewObject.prepareVOForQuery();
        mViewObject.executeQueryForCollection(mQueryCollection, null, 0);
        mIterator.reset();
    }

    void clearQueryCollection() {
        mQueryCollection = null;
    }

    /**
     * The row goes in after the current row, and becomes current.
     */
    void insertRow(ViewRowImpl row) {
        QueryCollection qc = ensureQueryCollection();
        int index = Math.max(0, mIterator.getCurrentRowIndex() + 1 - qc.getRangeStart());
        qc.insertRow(Math.min(index, qc.getCollectionSize()), row);
        mIterator.setCurrentRow(row);
    }

    void removeRow(ViewRowImpl row) {
        if (mQueryCollection != null) {
            mQueryCollection.removeRow(row);
        }
    }

    public Row getCurrentRow() {
        return mIterator.getCurrentRow();
    }

    public int getCurrentRowIndex() {
        return mIterator.getCurrentRowIndex();
    }

    public boolean hasNext() {
        return mIterator.hasNext();
    }

    public Row next() {
        return mIterator.next();
    }

    public Row first() {
        return mIterator.first();
    }

    public int getRangeSize() {
        return mIterator.getRangeSize();
    }

    public void setRangeSize(int size) {
        mIterator.setRangeSize(size);
    }
}
