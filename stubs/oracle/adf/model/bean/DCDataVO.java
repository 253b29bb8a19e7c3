// Plain stand-in for the framework's bean view object: the rows of a data control accessor, or of a collection adapter, each made from an item they return.
// DCVCAccessorCollectionAdapter, nested here where its users name it, is the project's own logic.
package oracle.adf.model.bean;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adf.model.generic.StructureDefImpl;
import oracle.binding.UpdateableDataControl;
import oracle.jbo.Key;
import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.server.ViewRowSetIteratorImpl;

public class DCDataVO extends oracle.jbo.server.ViewObjectImpl {
    protected static int mStaticInstanceCount;

    private DCBeanDataControl mDataControl;
    private String mAccessorName;
    private StructureDefImpl mStructureDef;

    /**
     * What supplies the rows' data instead of the data control's accessor, when set.
     */
    protected CollectionAdapter myIterator;

    /**
     * The rows' data comes from the adapter.
     */
    public void initIteratorAdapter(CollectionAdapter adapter, DCBeanDataControl dc) {
        myIterator = adapter;
        mDataControl = dc;
    }

    void initAccessor(DCBeanDataControl dc, String accName, StructureDefImpl structureDef) {
        mDataControl = dc;
        mAccessorName = accName;
        mStructureDef = structureDef;
    }

    public DCBeanDataControl getDataControl() {
        return mDataControl;
    }

    public String getAccessorName() {
        return mAccessorName;
    }

    /**
     * The structure of that full name in the data control's structure.
     */
    protected static StructureDefImpl getStructureDef(String fullName, DCBeanDataControl dc) {
        return dc.findStructureDef(fullName);
    }

    /**
     * The view definition takes the structure's properties.
     */
    protected static void cloneProperties(NamedObjectImpl from, ViewDefImpl to) {
        for (Object name : from.getProperties().keySet()) {
            to.setProperty((String)name, from.getProperties().get(name));
        }
    }

    StructureDefImpl findAccessor(String name) {
        for (StructureDefImpl acc : mStructureDef == null ? new StructureDefImpl[0] : mStructureDef.getAccessors()) {
            if (acc.getName().equals(name)) {
                return acc;
            }
        }
        return null;
    }

    /**
     * A view accessor whose view instance is an accessor of the rows' structure, as a list of
     * values of a child collection, has that accessor's view object.
     */
    protected ViewObjectImpl findAccessorViewObject(ViewAccessorDef va) {
        StructureDefImpl acc = findAccessor(va.getViewInstanceName());
        return acc == null ? super.findAccessorViewObject(va) : mDataControl.getAccessorViewObject(acc);
    }

    /**
     * The rows of the accessor for the master row: a row set of the accessor's view object whose
     * master iterator stands on that row.
     */
    ViewRowSetImpl getAccessorRowSet(DCDataRow master, String accName) {
        DCDataVO accVO = mDataControl.getAccessorViewObject(findAccessor(accName));
        return accVO.createViewAccessorRS(new ViewAccessorDef(accName, accVO.getDef().getFullName()), master, null, false);
    }

    /**
     * The data of the master row, or the data control's root data, for the row set.
     */
    private Object getMasterData(ViewRowSetImpl vrs) {
        List masters = vrs.getMasterViewRowSetIteratorsList();
        if (masters.isEmpty()) {
            return mDataControl.getRootData();
        }
        return ((DCDataRow)((ViewRowSetIteratorImpl)masters.get(0)).getCurrentRow()).getDataProvider();
    }

    /**
     * Asks the adapter, else the data control, for the accessor's items, and makes a row of each.
     */
    protected void executeQueryForCollection(QueryCollection qc, Object[] params, int numUserParams) {
        ViewRowSetImpl vrs = qc.getRowSet();
        Object result = myIterator != null ? myIterator.getCollection(qc) :
                        mDataControl.invokeAccessor(new DCRowContext(getMasterData(vrs), mStructureDef, null, null, -1),
                                                    mAccessorName, vrs);
        Iterator items = result instanceof Collection ? ((Collection)result).iterator() :
                         result == null ? Collections.emptyIterator() : Collections.singleton(result).iterator();
        while (items.hasNext()) {
            DCDataRow row = (DCDataRow)createInstance(vrs, null);
            row.initDataProvider(items.next());
            qc.addRow(row);
        }
    }

    /**
     * A new row over new data, made by doCreateData.
     */
    protected ViewRowImpl createRowFor(ViewRowSetImpl rowSet) {
        DCDataRow row = (DCDataRow)super.createRowFor(rowSet);
        row.initDataProvider(doCreateData(row));
        return row;
    }

    /**
     * The data of a new row, made by an updateable data control in the list of the items that
     * the master of the row's row set fetched, after the current one.
     */
    protected Object doCreateData(DCDataRow row) {
        if (!(mDataControl instanceof UpdateableDataControl)) {
            return null;
        }
        ViewRowSetImpl rowSet = row.getRowSet();
        Object master = getMasterData(rowSet);
        Object container = master instanceof Map ? ((Map)master).get(mAccessorName) : null;
        QueryCollection qc = rowSet.getQueryCollection();
        int index = rowSet.getCurrentRowIndex() + 1 - (qc == null ? 0 : getRangePageStartForCollection(qc));
        return ((UpdateableDataControl)mDataControl).createRowData(new DCRowContext(null, mStructureDef, master, container, index));
    }

    /**
     * Tells an updateable data control that the row's data goes.
     */
    protected boolean doRemoveData(DCDataRow row) {
        return mDataControl instanceof UpdateableDataControl &&
               ((UpdateableDataControl)mDataControl).removeRowData(new DCRowContext(row.getDataProvider(), mStructureDef,
                                                                                    null, null, -1));
    }

    /**
     * The data of a collection for the rows: a fixed collection here, another one in a subclass.
     */
    public static class CollectionAdapter {
        private final Collection mCollection;

        public CollectionAdapter(Collection collection) {
            mCollection = collection;
        }

        protected Object getCollection(QueryCollection qc) {
            return mCollection;
        }
    }

    /**
     * The data of an accessor for the rows of a master row. The master rows are kept by their
     * key, which the row set binds to its first where variable, and each one gives the data of the
     * accessor.
     */
    public static class DCVCAccessorCollectionAdapter extends CollectionAdapter {
        private final String mAccessorName;
        private final Map<Key, DCDataRow> mMasterRows = new HashMap<Key, DCDataRow>();

        public DCVCAccessorCollectionAdapter(String accessorName) {
            super(null);
            mAccessorName = accessorName;
        }

        public void addMasterRow(DCDataRow masterRow) {
            mMasterRows.put(masterRow.getKey(), masterRow);
        }

        public DCDataRow getMasterRow(Key key) {
            return mMasterRows.get(key);
        }

        /**
         * The accessor's data of the master row that the row set's first bound value keys; none
         * when no such master row was added.
         */
        protected Object getCollection(QueryCollection qc) {
            DCDataRow master = getMasterRow(new Key(new Object[] { qc.getRowFilter().getParamValues()[0] }));
            return master == null ? null : master.getDataProvider(mAccessorName);
        }
    }
}
