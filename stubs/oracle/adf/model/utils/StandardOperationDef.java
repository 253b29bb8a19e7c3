// Plain stand-in for the framework's standard operation definition: a named operation of a structure.
package oracle.adf.model.utils;

import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.binding.meta.OperationDefinition;
import oracle.binding.meta.OperationReturnDefinition;

public class StandardOperationDef implements OperationDefinition {
    private final String mName;
    private StructureDef mParent;

    public StandardOperationDef(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getFullName() {
        return mParent == null ? mName : mParent.getFullName() + "." + mName;
    }

    public void setParent(StructureDef parent) {
        mParent = parent;
    }

    /**
     * Nothing here reads an operation's parameters, so they are not kept.
     */
    public void addParameter(String name, String javaType, String source) {
    }

    /**
     * Standard operations return nothing.
     */
    public OperationReturnDefinition getOperationReturnType() {
        return null;
    }
}
