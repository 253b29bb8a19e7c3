// Plain stand-in for the framework's method definition: a named operation of a structure, its parameters, what it returns and its properties.
package oracle.adf.model.adapter.dataformat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.binding.meta.OperationDefinition;

public class MethodDef implements OperationDefinition {
    private final String mName;
    private AttributeDef mReturnType;
    private final List<AttributeDef> mParameters = new ArrayList<AttributeDef>();
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public MethodDef(String name, StructureDef parent) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getFullName() {
        return mName;
    }

    /**
     * Nothing here reads the bind path, so it is not kept.
     */
    public void setBindPath(String bindPath) {
    }

    void setReturnType(AttributeDef returnType) {
        mReturnType = returnType;
    }

    /**
     * A scalar return of the Java type.
     */
    public void setReturnType(String javaType) {
        mReturnType = new AttributeDef("return", null, javaType);
    }

    public AttributeDef getOperationReturnType() {
        return mReturnType;
    }

    public void addParameter(AttributeDef param) {
        mParameters.add(param);
    }

    public void addParameter(String name, String javaType) {
        mParameters.add(new AttributeDef(name, null, javaType));
    }

    public List<AttributeDef> getOperationParameters() {
        return mParameters;
    }

    public void setProperty(String name, Object value) {
        mProperties.put(name, value);
    }

    public Object getProperty(String name) {
        return mProperties.get(name);
    }
}
