// Plain stand-in for the framework's contract of a data control that filters its operations and accessors.
package oracle.binding;

import java.util.Map;

public interface FilterableDataControl extends DataControl {
    boolean invokeOperation(Map bindingContext, OperationBinding action, DataFilter filter);

    Object invokeAccessor(RowContext rowCtx, String name, DataFilter filter);
}
