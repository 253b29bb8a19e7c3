// Plain stand-in for the framework's design-time structure definition: a named set of attributes and accessors.
package oracle.adf.model.adapter.dataformat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.binding.meta.DefinitionContainer;
import oracle.binding.meta.StructureDefinition;

public class StructureDef implements StructureDefinition {
    private final String mFullName;
    private final Container<AttributeDef> mAttributes = new Container<AttributeDef>();
    private final Container<AccessorDef> mAccessors = new Container<AccessorDef>();

    public StructureDef(String fullName) {
        this(fullName, null);
    }

    public StructureDef(String fullName, StructureDef parent) {
        mFullName = fullName;
    }

    public String getFullName() {
        return mFullName;
    }

    public void addAttribute(AttributeDef attr) {
        mAttributes.add(attr);
    }

    public void addAccessor(AccessorDef acc) {
        mAccessors.add(acc);
    }

    public DefinitionContainer getAttributeDefinitions() {
        return mAttributes;
    }

    public DefinitionContainer getAccessorDefinitions() {
        return mAccessors;
    }

    /**
     * Definitions in the order they were added.
     */
    static class Container<T> implements DefinitionContainer {
        private final List<T> mDefs = new ArrayList<T>();

        void add(T def) {
            mDefs.add(def);
        }

        public boolean isEmpty() {
            return mDefs.isEmpty();
        }

        public Iterator iterator() {
            return mDefs.iterator();
        }
    }
}
