// Plain stand-in for the framework's bean view object: the rows of a data control accessor, each made from an item the data control returns.
package oracle.adf.model.bean;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adf.model.generic.StructureDefImpl;
import oracle.binding.UpdateableDataControl;
import oracle.jbo.Row;
import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.server.ViewRowSetIteratorImpl;

public class DCDataVO extends oracle.jbo.server.ViewObjectImpl {
    protected static int mStaticInstanceCount;

    private DCBeanDataControl mDataControl;
    private String mAccessorName;
    private StructureDefImpl mStructureDef;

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
        for (StructureDefImpl acc : mStructureDef.getAccessors()) {
            if (acc.getName().equals(name)) {
                return acc;
            }
        }
        return null;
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
     * Asks the data control for the accessor's items, and makes a row of each.
     */
    protected void executeQueryForCollection(QueryCollection qc, Object[] params, int numUserParams) {
        ViewRowSetImpl vrs = qc.getRowSet();
        Object master = getMasterData(vrs);
        Object result = mDataControl.invokeAccessor(new DCRowContext(master, mStructureDef, null, null, -1), mAccessorName, vrs);
        Iterator items = result instanceof Collection ? ((Collection)result).iterator() :
                         result == null ? Collections.emptyIterator() : Collections.singleton(result).iterator();
        while (items.hasNext()) {
            DCDataRow row = (DCDataRow)createInstance(vrs, null);
            row.initDataProvider(items.next());
            qc.addRow(row);
        }
    }

    /**
     * A new row over new data that the data control makes in the master's data.
     */
    public Row createRow() {
        DCDataRow row = (DCDataRow)super.createRow();
        row.initDataProvider(doCreateData(row));
        return row;
    }

    /**
     * The data of a new row, made by an updateable data control in the master's list of the
     * items fetched, after the current one.
     */
    protected Object doCreateData(DCDataRow row) {
        if (!(mDataControl instanceof UpdateableDataControl)) {
            return null;
        }
        Object master = getMasterData(getDefaultRowSet());
        Object container = master instanceof Map ? ((Map)master).get(mAccessorName) : null;
        QueryCollection qc = getQueryCollection();
        int index = getCurrentRowIndex() + 1 - (qc == null ? 0 : getRangePageStartForCollection(qc));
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
}
