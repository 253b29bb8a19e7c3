// Plain stand-in for the framework's generic runtime structure, made from a design-time structure; an accessor is itself a runtime structure.
package oracle.adf.model.generic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;

public class StructureDefImpl {
    private String mName;
    private final String mDefFullName;
    private boolean mCollection;
    private Map mProperties = new HashMap();
    private final List<AttributeDefImpl> mAttributes;
    private final List<StructureDefImpl> mAccessors;

    public StructureDefImpl(StructureDef def) throws ClassNotFoundException {
        this(def, new HashMap<String, StructureDefImpl>());
    }

    /**
     * Structures already made are shared by full name, so a recursive structure ends.
     */
    private StructureDefImpl(StructureDef def, Map<String, StructureDefImpl> made) throws ClassNotFoundException {
        mName = def.getFullName();
        mDefFullName = def.getFullName();
        mAttributes = new ArrayList<AttributeDefImpl>();
        mAccessors = new ArrayList<StructureDefImpl>();
        made.put(mDefFullName, this);
        for (Iterator it = def.getAttributeDefinitions().iterator(); it.hasNext(); ) {
            mAttributes.add(new AttributeDefImpl((AttributeDef)it.next()));
        }
        for (Iterator it = def.getAccessorDefinitions().iterator(); it.hasNext(); ) {
            AccessorDef acc = (AccessorDef)it.next();
            StructureDef accStruct = (StructureDef)acc.getStructure();
            StructureDefImpl target = made.get(accStruct.getFullName());
            if (target == null) {
                target = new StructureDefImpl(accStruct, made);
            }
            mAccessors.add(new StructureDefImpl(target, acc));
        }
    }

    private StructureDefImpl(StructureDefImpl target, AccessorDef acc) {
        mName = acc.getName();
        mDefFullName = target.mDefFullName;
        mCollection = acc.isCollection();
        mProperties = new HashMap(acc.getProperties());
        // shares the target's lists, which a recursive structure is still filling
        mAttributes = target.mAttributes;
        mAccessors = target.mAccessors;
    }

    public String getName() {
        return mName;
    }

    public String getDefFullName() {
        return mDefFullName;
    }

    public boolean isCollection() {
        return mCollection;
    }

    public void setIsCollection(boolean isCollection) {
        mCollection = isCollection;
    }

    /**
     * A structure of a single "element" attribute holds simple values.
     */
    public boolean isElementsScalar() {
        return mAccessors.isEmpty() && mAttributes.size() == 1 && "element".equals(mAttributes.get(0).getName());
    }

    public Map getProperties() {
        return mProperties;
    }

    public AttributeDefImpl[] getAttributeDefs() {
        return mAttributes.toArray(new AttributeDefImpl[mAttributes.size()]);
    }

    public StructureDefImpl[] getAccessors() {
        return mAccessors.toArray(new StructureDefImpl[mAccessors.size()]);
    }
}
