// Plain stand-in for the framework's method definition: a named operation of a structure and what it returns.
package oracle.adf.model.adapter.dataformat;

import java.util.ArrayList;
import java.util.List;

public class MethodDef {
    private final String mName;
    private String mBindPath;
    private AttributeDef mReturnType;
    private final List<AttributeDef> mParameters = new ArrayList<AttributeDef>();

    public MethodDef(String name, StructureDef parent) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setBindPath(String bindPath) {
        mBindPath = bindPath;
    }

    void setReturnType(AttributeDef returnType) {
        mReturnType = returnType;
    }

    public AttributeDef getOperationReturnType() {
        return mReturnType;
    }

    public void addParameter(AttributeDef param) {
        mParameters.add(param);
    }

    public List<AttributeDef> getOperationParameters() {
        return mParameters;
    }
}
