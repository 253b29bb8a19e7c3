// Plain stand-in for the framework's iterator binding: the rows of a data control accessor and the current one.
package oracle.adf.model.binding;

import oracle.adf.model.bean.DCBeanDataControl;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;

public class DCIteratorBinding {
    private final DCBeanDataControl mDataControl;
    private final DCIteratorBindingDef mDef;

    public DCIteratorBinding(DCBeanDataControl dc, DCIteratorBindingDef def) {
        mDataControl = dc;
        mDef = def;
    }

    public String getName() {
        return mDef.getName();
    }

    public RowSetIterator getRowSetIterator() {
        return mDataControl.getAccessorViewObject(mDef.getBindsName());
    }

    public Row getCurrentRow() {
        return getRowSetIterator().getCurrentRow();
    }
}
