// Plain stand-in for the framework's adapter data control base: the host's data controls extend it.
package oracle.adf.model.adapter;

import java.util.Map;

import oracle.binding.OperationBinding;
import oracle.binding.meta.StructureDefinition;

public abstract class AbstractImpl {
    public abstract StructureDefinition getStructureDef();

    public abstract Object createEmptyDataSet(StructureDefinition struct, boolean isCollection);

    public abstract void processResult(Object result, Map bindingContext, OperationBinding action);
}
