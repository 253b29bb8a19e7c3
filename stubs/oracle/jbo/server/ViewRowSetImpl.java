// Plain stand-in for the framework's view row set: the rows of its view object's query, for the rows of its master iterators.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.AttributeDef;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;
import oracle.jbo.Variable;
import oracle.jbo.VariableManager;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaItemValue;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewObject;

public class ViewRowSetImpl implements RowSet {
    private final ViewObjectImpl mViewObject;
    private final ViewRowSetIteratorImpl mIterator = new ViewRowSetIteratorImpl(this);
    private final List<ViewRowSetIteratorImpl> mMasterIterators = new ArrayList<ViewRowSetIteratorImpl>();
    private final Object[] mParams;
    private QueryCollection mQueryCollection;

    ViewRowSetImpl(ViewObjectImpl viewObject, ViewRowSetIteratorImpl masterIterator) {
        this(viewObject, masterIterator, null);
    }

    /**
     * The rows for the master iterator's current row and the values bound to the where variables.
     */
    ViewRowSetImpl(ViewObjectImpl viewObject, ViewRowSetIteratorImpl masterIterator, Object[] params) {
        mViewObject = viewObject;
        mParams = params;
        if (masterIterator != null) {
            mMasterIterators.add(masterIterator);
        }
        viewObject.addRowSet(this);
    }

    Object[] getParams() {
        return mParams;
    }

    /**
     * Another iterator over the rows.
     */
    public ViewRowSetIteratorImpl createRowSetIterator(String name) {
        ViewRowSetIteratorImpl it = new ViewRowSetIteratorImpl(this);
        it.setCurrentRowIndex(ensureQueryCollection().getRangeStart() - 1);
        return it;
    }

    /**
     * A new row of the view object in this row set.
     */
    public oracle.jbo.Row createRow() {
        ensureQueryCollection();
        return mViewObject.createRowFor(this);
    }

    public ViewObject getViewObject() {
        return mViewObject;
    }

    public String getName() {
        return mViewObject.getName();
    }

    public int getRowCount() {
        return ensureQueryCollection().getCollectionSize();
    }

    /**
     * The fetched rows whose values of the key's attributes (the primary key's for a null name)
     * are the key's, at most maxRows of them unless it is -1.
     */
    public RowIterator findByAltKey(String keyName, Key key, int maxRows, boolean skipWhere) {
        AttributeDef[] attrs = mViewObject.getAltKeyAttrDefs(keyName);
        List<ViewRowImpl> found = new ArrayList<ViewRowImpl>();
        QueryCollection qc = ensureQueryCollection();
        for (int i = 0; i < qc.getCollectionSize(); i++) {
            ViewRowImpl row = (ViewRowImpl)qc.get(i);
            boolean same = true;
            for (int a = 0; a < attrs.length; a++) {
                same &= compare(row.getAttribute(attrs[a].getName()), key.getAttribute(a)) == 0;
            }
            if (same) {
                found.add(row);
            }
        }
        return found(found, maxRows);
    }

    /**
     * The fetched rows that each criteria matches, at most maxRows of them unless it is -1. A
     * criteria matches a row when one of its rows does, whose items all match; an item whose
     * value, or bound variable, is null matches any row.
     */
    public RowIterator doFindByViewCriteriaWithBindVarsUsingRowFinder(ViewCriteria[] vcs, int maxRows, int queryMode,
                                                                       Variable[] vars, Object[] values, RowFinder rf) {
        Map<String, Object> bound = new HashMap<String, Object>();
        for (int i = 0; vars != null && i < vars.length; i++) {
            bound.put(vars[i].getName(), values[i]);
        }
        List<ViewRowImpl> found = new ArrayList<ViewRowImpl>();
        QueryCollection qc = ensureQueryCollection();
        for (int i = 0; i < qc.getCollectionSize(); i++) {
            ViewRowImpl row = (ViewRowImpl)qc.get(i);
            boolean matches = true;
            for (ViewCriteria vc : vcs) {
                boolean anyRow = false;
                for (ViewCriteriaRow vcRow : vc.getRows()) {
                    boolean allItems = true;
                    for (ViewCriteriaItem item : vcRow.getCriteriaItemsForSearch()) {
                        allItems &= matches(row, item, bound);
                    }
                    anyRow |= allItems;
                }
                matches &= anyRow;
            }
            if (matches) {
                found.add(row);
            }
        }
        return found(found, maxRows);
    }

    private boolean matches(ViewRowImpl row, ViewCriteriaItem item, Map<String, Object> bound) {
        ViewCriteriaItemValue itemValue = item.getValues().isEmpty() ? null : item.getValues().get(0);
        Object value = itemValue == null ? null : itemValue.getSearchValue();
        if (itemValue != null && itemValue.getIsBindVar()) {
            value = bound.containsKey(value) ? bound.get(value) : mViewObject.ensureVariableManager().getVariableValue((String)value);
        }
        if (value == null) {
            return true;
        }
        int c = compare(row.getAttribute(item.getName()), value);
        // Only operators built from =, <, > or a leading ! are understood, so an operator such as
        // STARTSWITH never matches here, unlike the framework.
        String op = item.getOperator();
        return op.contains("=") && !op.startsWith("!") && c == 0 || op.contains("<") && c < 0 || op.contains(">") && c > 0 ||
               op.startsWith("!") && c != 0;
    }

    /**
     * Values that read as numbers by value, others by their text.
     */
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        try {
            return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
        } catch (NumberFormatException e) {
            return a.toString().compareTo(b.toString());
        }
    }

    /**
     * A row set of this view object over the rows.
     */
    private ViewRowSetImpl found(List<ViewRowImpl> rows, int maxRows) {
        ViewRowSetImpl rs = new ViewRowSetImpl(mViewObject, null, mParams);
        rs.mQueryCollection = new QueryCollection(rs, 0);
        for (int i = 0; i < rows.size() && (maxRows < 0 || i < maxRows); i++) {
            rs.mQueryCollection.addRow(rows.get(i));
        }
        rs.mIterator.reset();
        return rs;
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
