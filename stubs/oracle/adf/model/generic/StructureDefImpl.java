// Plain stand-in for the framework's generic runtime structure, made from a design-time structure: its attributes, accessors and criteria.
package oracle.adf.model.generic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.binding.meta.criteria.Criteria;
import oracle.binding.meta.criteria.Item;
import oracle.binding.meta.criteria.SimpleRow;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.common.ResourceBundleDef;

public class StructureDefImpl extends NamedObjectImpl implements oracle.jbo.StructureDef {
    private final String mDefFullName;
    private boolean mCollection;
    private final List<AttributeDefImpl> mAttributes;
    private final List<StructureDefImpl> mAccessors;
    private final Map<String, ViewCriteria> mCriteria;

    public StructureDefImpl(StructureDef def) throws ClassNotFoundException {
        this(def, new HashMap<String, StructureDefImpl>());
    }

    /**
     * Structures already made are shared by full name, so a recursive structure ends.
     */
    private StructureDefImpl(StructureDef def, Map<String, StructureDefImpl> made) throws ClassNotFoundException {
        super(def.getFullName());
        mDefFullName = def.getFullName();
        mAttributes = new ArrayList<AttributeDefImpl>();
        mAccessors = new ArrayList<StructureDefImpl>();
        mCriteria = new LinkedHashMap<String, ViewCriteria>();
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
            mAccessors.add(new AccessorDefImpl(target, acc));
        }
        for (Iterator it = def.getCriteriaDefinitions().iterator(); it.hasNext(); ) {
            Criteria criteria = (Criteria)it.next();
            ViewCriteria vc = new ViewCriteria(criteria.getName(), null);
            for (Object name : criteria.getProperties().keySet()) {
                vc.setProperty((String)name, criteria.getProperty((String)name));
            }
            for (Object row : criteria.getRows()) {
                ViewCriteriaRow vcRow = vc.createViewCriteriaRow();
                for (Object item : ((SimpleRow)row).getItems()) {
                    vcRow.ensureCriteriaItem(((Item)item).getName());
                }
                vc.add(vcRow);
            }
            mCriteria.put(vc.getName(), vc);
        }
    }

    /**
     * An accessor to the target: it shares the target's lists, which a recursive structure is
     * still filling, and has its own name, properties and (no) criteria.
     */
    StructureDefImpl(StructureDefImpl target, AccessorDef acc) {
        super(acc.getName());
        mDefFullName = target.mDefFullName;
        mCollection = acc.isCollection();
        getProperties().putAll(acc.getProperties());
        mAttributes = target.mAttributes;
        mAccessors = target.mAccessors;
        mCriteria = new LinkedHashMap<String, ViewCriteria>();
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

    public AttributeDefImpl[] getAttributeDefs() {
        return mAttributes.toArray(new AttributeDefImpl[mAttributes.size()]);
    }

    public int getAttributeCount() {
        return mAttributes.size();
    }

    public int getAttributeIndexOf(String name) {
        for (int i = 0; i < mAttributes.size(); i++) {
            if (mAttributes.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public AttributeDefImpl getAttributeDef(int index) {
        return mAttributes.get(index);
    }

    public oracle.jbo.AttributeDef findAttributeDef(String name) {
        return lookupAttributeDef(name);
    }

    public oracle.jbo.AttributeDef lookupAttributeDef(String name) {
        int index = getAttributeIndexOf(name);
        return index < 0 ? null : mAttributes.get(index);
    }

    public StructureDefImpl[] getAccessors() {
        return mAccessors.toArray(new StructureDefImpl[mAccessors.size()]);
    }

    /**
     * The criteria by name, each a view criteria with a row of the items named.
     */
    public Map getAllViewCriteriasMapInternal() {
        return mCriteria;
    }

    /**
     * Design-time structures here keep their texts in no resource bundle.
     */
    public ResourceBundleDef getResourceBundleDef() {
        return null;
    }

    public String getMessageBundleClassName() {
        return null;
    }
}
