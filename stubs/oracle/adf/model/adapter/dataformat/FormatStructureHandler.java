// Plain stand-in for the framework's structure handler: turns a format description into a structure definition.
package oracle.adf.model.adapter.dataformat;

import oracle.binding.meta.DefinitionContext;
import oracle.binding.meta.StructureDefinition;

public interface FormatStructureHandler {
    StructureDefinition getStructure(String name, DefinitionContext ctx);
}
