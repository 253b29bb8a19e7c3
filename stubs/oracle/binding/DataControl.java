// Plain stand-in for the framework's data control contract.
package oracle.binding;

import java.util.Map;

public interface DataControl {
    String getName();

    Object getDataProvider();

    boolean invokeOperation(Map bindingContext, OperationBinding action);

    void release();
}
