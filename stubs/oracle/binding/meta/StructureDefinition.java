// Plain stand-in for the framework's structure definition: its attributes and accessors.
package oracle.binding.meta;

public interface StructureDefinition {
    DefinitionContainer getAttributeDefinitions();

    DefinitionContainer getAccessorDefinitions();
}
