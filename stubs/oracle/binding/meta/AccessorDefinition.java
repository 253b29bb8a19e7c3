// Plain stand-in for the framework's accessor definition: a named link to a structure, single or a collection.
package oracle.binding.meta;

public interface AccessorDefinition extends OperationReturnDefinition {
    Object getProperty(String name);

    StructureDefinition getStructure();

    boolean isCollection();
}
