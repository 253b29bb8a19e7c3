// Plain stand-in for the framework's variable manager: variables in the order added, and their values.
package oracle.jbo.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jbo.Variable;
import oracle.jbo.VariableManager;

public class VariableManagerImpl implements VariableManager {
    private final Map<String, VariableImpl> mVariables = new LinkedHashMap<String, VariableImpl>();
    private final Map<String, Object> mValues = new HashMap<String, Object>();

    public VariableImpl addVariable(String name) {
        return addVariable(new VariableImpl(name));
    }

    public VariableImpl addVariable(VariableImpl var) {
        mVariables.put(var.getName(), var);
        return var;
    }

    public Variable findVariable(String name) {
        return mVariables.get(name);
    }

    public int getVariableCount() {
        return mVariables.size();
    }

    public Variable[] getVariables() {
        return mVariables.values().toArray(new Variable[mVariables.size()]);
    }

    public Object getVariableValue(String name) {
        return mValues.get(name);
    }

    public void setVariableValue(String name, Object value) {
        mValues.put(name, value);
    }
}
