// Plain stand-in for the framework's operation definition: what it returns.
package oracle.binding.meta;

public interface OperationDefinition extends Definition {
    OperationReturnDefinition getOperationReturnType();
}
