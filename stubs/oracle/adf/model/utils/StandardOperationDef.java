// Plain stand-in for the framework's standard operation definition: an operation that belongs to a structure.
package oracle.adf.model.utils;

import oracle.adf.model.adapter.dataformat.StructureDef;

public class StandardOperationDef {
    private StructureDef mParent;

    public void setParent(StructureDef parent) {
        mParent = parent;
    }
}
