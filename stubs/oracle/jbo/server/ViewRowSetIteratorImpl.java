// Plain stand-in for the framework's row set iterator: a current row and a range over the rows its row set fetched.
package oracle.jbo.server;

import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;

public class ViewRowSetIteratorImpl implements RowSetIterator {
    private final ViewRowSetImpl mRowSet;
    private int mRangeSize = -1;
    private int mRangeStart;
    private int mCurrentIndex = -1;
    private ViewRowImpl mMasterRow;

    ViewRowSetIteratorImpl(ViewRowSetImpl rowSet) {
        mRowSet = rowSet;
    }

    /**
     * An iterator that stays on a row of the row set, as a detail row set's master.
     */
    ViewRowSetIteratorImpl(ViewRowSetImpl rowSet, ViewRowImpl master) {
        this(rowSet);
        mMasterRow = master;
    }

    /**
     * -1 for all rows.
     */
    public int getRangeSize() {
        return mRangeSize;
    }

    public void setRangeSize(int size) {
        mRangeSize = size;
    }

    int getRangeStart() {
        return mRangeStart;
    }

    void setRangeStart(int rangeStart) {
        mRangeStart = rangeStart;
    }

    void setCurrentRowIndex(int index) {
        mCurrentIndex = index;
    }

    /**
     * Before the first row of what was fetched.
     */
    void reset() {
        mCurrentIndex = mRowSet.getQueryCollection().getRangeStart() - 1;
    }

    /**
     * The absolute index of the current row, -1 when there is none.
     */
    public int getCurrentRowIndex() {
        return mCurrentIndex;
    }

    public Row getCurrentRow() {
        if (mMasterRow != null) {
            return mMasterRow;
        }
        QueryCollection qc = mRowSet.getQueryCollection();
        int index = qc == null ? -1 : mCurrentIndex - qc.getRangeStart();
        return index < 0 || index >= qc.getCollectionSize() ? null : (Row)qc.get(index);
    }

    public void setCurrentRow(Row row) {
        QueryCollection qc = mRowSet.ensureQueryCollection();
        mCurrentIndex = qc.getRangeStart() + qc.indexOf((ViewRowImpl)row);
    }

    public int getRowCount() {
        return mRowSet.getRowCount();
    }

    public boolean hasNext() {
        QueryCollection qc = mRowSet.ensureQueryCollection();
        return mCurrentIndex + 1 < qc.getRangeStart() + qc.getCollectionSize();
    }

    public Row next() {
        if (!hasNext()) {
            return null;
        }
        mCurrentIndex++;
        return getCurrentRow();
    }

    public Row first() {
        mCurrentIndex = mRowSet.ensureQueryCollection().getRangeStart();
        return getCurrentRow();
    }
}
