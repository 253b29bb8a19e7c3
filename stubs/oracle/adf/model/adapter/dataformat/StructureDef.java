// Plain stand-in for the framework's design-time structure definition: named attributes, accessors, operations, criteria and properties.
package oracle.adf.model.adapter.dataformat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.binding.meta.DataControlDefinition;
import oracle.binding.meta.Definition;
import oracle.binding.meta.DefinitionContainer;
import oracle.binding.meta.OperationDefinition;
import oracle.binding.meta.StructureDefinition;
import oracle.binding.meta.criteria.Criteria;

public class StructureDef implements StructureDefinition {
    private final String mFullName;
    private final Container<AttributeDef> mAttributes = new Container<AttributeDef>();
    private final Container<AccessorDef> mAccessors = new Container<AccessorDef>();
    private final Container<OperationDefinition> mOperations = new Container<OperationDefinition>();
    private final Container<Criteria> mCriteria = new Container<Criteria>();
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public StructureDef(String fullName) {
        this(fullName, null);
    }

    public StructureDef(String fullName, StructureDef parent) {
        mFullName = fullName;
    }

    public String getFullName() {
        return mFullName;
    }

    /**
     * The last part of the full name.
     */
    public String getName() {
        return mFullName == null ? null : mFullName.substring(mFullName.lastIndexOf('.') + 1);
    }

    public void addAttribute(AttributeDef attr) {
        mAttributes.add(attr);
    }

    public void addAccessor(AccessorDef acc) {
        mAccessors.add(acc);
    }

    public void addMethod(OperationDefinition method) {
        mOperations.add(method);
    }

    public void addCriteria(Criteria criteria) {
        mCriteria.add(criteria);
    }

    public DefinitionContainer getAttributeDefinitions() {
        return mAttributes;
    }

    public DefinitionContainer getAccessorDefinitions() {
        return mAccessors;
    }

    public DefinitionContainer getOperationDefinitions() {
        return mOperations;
    }

    public DefinitionContainer getCriteriaDefinitions() {
        return mCriteria;
    }

    /**
     * A design-time structure here belongs to no data control definition.
     */
    public DataControlDefinition getDataControlDefinition() {
        return null;
    }

    public void addProperty(String name, Object value) {
        mProperties.put(name, value);
    }

    public Object getProperty(String name) {
        return mProperties.get(name);
    }

    public Map<String, Object> getProperties() {
        return mProperties;
    }

    /**
     * Nothing here reads whether an accessor reaches the structure, so it is not kept.
     */
    public void setParentType(int parentType) {
    }

    /**
     * Definitions in the order they were added.
     */
    static class Container<T extends Definition> implements DefinitionContainer {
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

        public Definition find(String name) {
            for (T def : mDefs) {
                if (def.getName().equals(name)) {
                    return def;
                }
            }
            return null;
        }
    }
}
