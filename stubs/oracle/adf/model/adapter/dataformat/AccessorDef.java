// Plain stand-in for the framework's design-time accessor definition: a named link to a structure.
package oracle.adf.model.adapter.dataformat;

import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.StructureDefinition;

public class AccessorDef extends AttributeDef implements AccessorDefinition {
    private final StructureDefinition mStructure;
    private final boolean mCollection;

    public AccessorDef(String name, StructureDef parent, StructureDefinition structure, boolean isCollection) {
        super(name, parent, null);
        mStructure = structure;
        mCollection = isCollection;
    }

    public StructureDefinition getStructure() {
        return mStructure;
    }

    public boolean isCollection() {
        return mCollection;
    }

    public boolean isAccessor() {
        return true;
    }

    /**
     * Nothing here reads the structure of the collection's operations, so it is not kept.
     */
    public void setCollectionStructure(StructureDef collectionStructure) {
    }

    /**
     * Nothing here reads the bind path, so it is not kept.
     */
    public void setBindPath(String bindPath) {
    }
}
