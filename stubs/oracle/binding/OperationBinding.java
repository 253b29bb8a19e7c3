// Plain stand-in for the framework's operation binding.
package oracle.binding;

public interface OperationBinding {
}
