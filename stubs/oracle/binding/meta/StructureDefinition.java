// Plain stand-in for the framework's structure definition: its attributes, accessors and operations.
package oracle.binding.meta;

public interface StructureDefinition extends Definition {
    DefinitionContainer getAttributeDefinitions();

    DefinitionContainer getAccessorDefinitions();

    DefinitionContainer getOperationDefinitions();
}
