// Plain stand-in for the framework's generic runtime accessor: a named link to a runtime structure, single or a collection.
package oracle.adf.model.generic;

import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.bean.DCBeanDataControl;

public class AccessorDefImpl extends StructureDefImpl {
    private final StructureDefImpl mTarget;

    AccessorDefImpl(StructureDefImpl target, AccessorDef acc) {
        super(target, acc);
        mTarget = target;
    }

    /**
     * The structure the accessor leads to.
     */
    public StructureDefImpl getStructureDefImpl(DCBeanDataControl dc) {
        return mTarget;
    }
}
