// Plain stand-in for the framework's owner of variables.
package oracle.jbo;

public interface VariableManagerOwner {
    VariableManager ensureVariableManager();
}
