// Plain stand-in for the framework's design-time accessor definition: a named link to a structure, with the structure of its collection operations.
package oracle.adf.model.adapter.dataformat;

import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.StructureDefinition;

public class AccessorDef extends AttributeDef implements AccessorDefinition {
    private final StructureDefinition mStructure;
    private final boolean mCollection;
    private StructureDef mCollectionStructure;
    private String mBindPath;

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

    public void setCollectionStructure(StructureDef collectionStructure) {
        mCollectionStructure = collectionStructure;
    }

    public StructureDef getCollectionStructure() {
        return mCollectionStructure;
    }

    public void setBindPath(String bindPath) {
        mBindPath = bindPath;
    }

    public String getBindPath() {
        return mBindPath;
    }
}
