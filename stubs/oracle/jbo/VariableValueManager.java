// Plain stand-in for the framework's holder of variables and their values.
package oracle.jbo;

public interface VariableValueManager {
    Variable findVariable(String name);

    Object getVariableValue(String name);

    void setVariableValue(String name, Object value);
}
