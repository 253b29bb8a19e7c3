// Plain stand-in for the framework's variable manager: named variables and their values.
package oracle.jbo;

public interface VariableManager extends VariableValueManager {
    int getVariableCount();

    Variable[] getVariables();
}
