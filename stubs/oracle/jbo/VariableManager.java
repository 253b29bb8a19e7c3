// Plain stand-in for the framework's variable manager: named variables and their values.
package oracle.jbo;

public interface VariableManager {
    int getVariableCount();

    Variable[] getVariables();

    Variable findVariable(String name);

    Object getVariableValue(String name);

    void setVariableValue(String name, Object value);
}
