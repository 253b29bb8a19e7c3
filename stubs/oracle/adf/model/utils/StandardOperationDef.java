// Plain stand-in for the framework's standard operation definition: a named operation of a structure, with its parameters.
package oracle.adf.model.utils;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.binding.meta.OperationDefinition;
import oracle.binding.meta.OperationReturnDefinition;

public class StandardOperationDef implements OperationDefinition {
    private final String mName;
    private StructureDef mParent;
    private final List<AttributeDef> mParameters = new ArrayList<AttributeDef>();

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

    public StructureDef getParent() {
        return mParent;
    }

    /**
     * A parameter whose value the binding takes from the named source.
     */
    public void addParameter(String name, String javaType, String source) {
        AttributeDef param = new AttributeDef(name, mParent, javaType);
        param.addProperty("source", source);
        mParameters.add(param);
    }

    public List<AttributeDef> getParameters() {
        return mParameters;
    }

    /**
     * Standard operations return nothing.
     */
    public OperationReturnDefinition getOperationReturnType() {
        return null;
    }
}
