// Plain stand-in for the framework's view row: values of entity attributes held by its entities, the others held by the row; the hints of each attribute.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.AttributeHints;
import oracle.jbo.ExprValueSupplier;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.common.ListBindingDef;

public class ViewRowImpl implements Row, ExprValueSupplier {
    private ViewObjectImpl mViewObject;
    private ViewRowSetImpl mRowSet;
    private Object[] mValues;
    private EntityImpl[] mEntities;
    private final Map<String, AttributeHints> mHints = new HashMap<String, AttributeHints>();

    void init(ViewObjectImpl vo, ViewRowSetImpl rowSet) {
        mViewObject = vo;
        mRowSet = rowSet;
        mValues = new Object[vo.getDef().getAttributeCount()];
        List<EntityDefImpl> usages = vo.getDef().getEntityUsages();
        mEntities = new EntityImpl[usages.size()];
        DBTransactionImpl txn = ((ApplicationModuleImpl)vo.getApplicationModule()).getDBTransactionImpl();
        for (int i = 0; i < mEntities.length; i++) {
            mEntities[i] = usages.get(i).createInstance(txn);
        }
    }

    void create() {
        for (EntityImpl entity : mEntities) {
            entity.create();
        }
    }

    public ViewObjectImpl getViewObject() {
        return mViewObject;
    }

    public ViewDefImpl getViewDef() {
        return mViewObject.getDef();
    }

    ViewRowSetImpl getRowSet() {
        return mRowSet;
    }

    public int getAttributeCount() {
        return mValues.length;
    }

    public int getAttributeIndexOf(String name) {
        return getViewDef().getAttributeIndexOf(name);
    }

    public String[] getAttributeNames() {
        String[] names = new String[getAttributeCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getViewDef().getAttributeDef(i).getName();
        }
        return names;
    }

    public Object[] getAttributeValues() {
        Object[] values = new Object[getAttributeCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getAttribute(i);
        }
        return values;
    }

    private int indexOf(String name) {
        int index = getAttributeIndexOf(name);
        if (index < 0) {
            throw new JboException("No attribute " + name + " in " + getViewDef().getName(), null, null);
        }
        return index;
    }

    public Object getAttribute(int index) {
        ViewAttributeDefImpl attr = (ViewAttributeDefImpl)getViewDef().getAttributeDef(index);
        return attr.getEntityUsageIndex() < 0 ? mValues[index] :
               mEntities[attr.getEntityUsageIndex()].getAttribute(attr.getAttributeDefImpl().getIndex());
    }

    public Object getAttribute(String name) {
        return getAttribute(indexOf(name));
    }

    public void setAttribute(int index, Object value) {
        ViewAttributeDefImpl attr = (ViewAttributeDefImpl)getViewDef().getAttributeDef(index);
        if (attr.getEntityUsageIndex() < 0) {
            mValues[index] = value;
        } else {
            mEntities[attr.getEntityUsageIndex()].setAttribute(attr.getAttributeDefImpl().getIndex(), value);
        }
    }

    public void setAttribute(String name, Object value) {
        setAttribute(indexOf(name), value);
    }

    /**
     * A fetched value, that changes nothing in the transaction.
     */
    protected void populateAttribute(int index, Object value) {
        ViewAttributeDefImpl attr = (ViewAttributeDefImpl)getViewDef().getAttributeDef(index);
        if (attr.getEntityUsageIndex() < 0) {
            mValues[index] = value;
        } else {
            mEntities[attr.getEntityUsageIndex()].populateAttribute(attr.getAttributeDefImpl().getIndex(), value);
        }
    }

    /**
     * An attribute's value, for hint expressions; null for a name that is no attribute.
     */
    public Object getExprVarVal(String name) {
        return getAttributeIndexOf(name) < 0 ? null : getAttribute(name);
    }

    public ViewAttributeDefImpl lookupAttributeDef(String name) {
        int index = getAttributeIndexOf(name);
        return index < 0 ? null : (ViewAttributeDefImpl)getViewDef().getAttributeDef(index);
    }

    /**
     * The entity that holds the attribute's value, or null.
     */
    public EntityImpl getEntityForAttribute(String name) {
        ViewAttributeDefImpl attr = lookupAttributeDef(name);
        return attr == null || attr.getEntityUsageIndex() < 0 ? null : mEntities[attr.getEntityUsageIndex()];
    }

    public AttributeDefImpl getEntityAttrForAttribute(String name) {
        ViewAttributeDefImpl attr = lookupAttributeDef(name);
        return attr == null ? null : attr.getAttributeDefImpl();
    }

    /**
     * The attribute's hints, made once for the row.
     */
    public AttributeHints getAttributeHints(String name) {
        AttributeHints hints = mHints.get(name);
        if (hints == null) {
            hints = createViewRowAttrHints(getViewDef().getAttributeDef(indexOf(name)));
            mHints.put(name, hints);
        }
        return hints;
    }

    protected ViewRowAttrHintsImpl createViewRowAttrHints(AttributeDefImpl attr) {
        return new ViewRowAttrHintsImpl(attr, this);
    }

    protected EntityImpl[] getEntitiesInternal() {
        return mEntities;
    }

    protected ViewAccessorDef findViewAccessorDef(String name) {
        return getViewDef().findViewAccessorDef(name);
    }

    /**
     * The rows of the list's view accessor, from the view object of its view instance.
     */
    protected RowSetIterator getListBindingRSI(ListBindingDef list) {
        ViewAccessorDef va = findViewAccessorDef(list.getListVOName());
        ViewObjectImpl listVO = va == null ? null :
            (ViewObjectImpl)mViewObject.getApplicationModule().findViewObject(va.getViewInstanceName());
        return listVO == null ? null : listVO.createViewAccessorRS(va, this, null, false);
    }

    /**
     * The row leaves its row set and its entities are removed.
     */
    public void remove() {
        for (EntityImpl entity : mEntities) {
            entity.remove();
        }
        mRowSet.removeRow(this);
    }
}
