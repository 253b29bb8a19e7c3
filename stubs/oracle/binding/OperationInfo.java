// Plain stand-in for the framework's operation info: the operation's name and the name its result is kept under.
package oracle.binding;

public interface OperationInfo {
    String getOperationName();

    String getReturnName();
}
