// Plain stand-in for the framework's operation return definition: an attribute, or an accessor to a structure.
package oracle.binding.meta;

public interface OperationReturnDefinition extends Definition {
    boolean isAccessor();
}
