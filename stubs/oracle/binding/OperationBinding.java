// Plain stand-in for the framework's operation binding: its name, operation and parameter values.
package oracle.binding;

import java.util.Map;

public interface OperationBinding {
    String getName();

    OperationInfo getOperationInfo();

    Map getParamsMap();
}
