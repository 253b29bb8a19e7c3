// Plain stand-in for the framework's view row: values of entity attributes held by its entities, the others held by the row; its view accessors' row sets, and the hints of each attribute.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.ExprEval;
import oracle.jbo.ExprValueSupplier;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.StructureDef;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.common.ListBindingDef;

public class ViewRowImpl implements Row, ExprValueSupplier {
    private ViewObjectImpl mViewObject;
    private ViewRowSetImpl mRowSet;
    private Object[] mValues;
    private EntityImpl[] mEntities;
    private final Map<String, AttributeHints> mHints = new HashMap<String, AttributeHints>();
    private final Map<String, ViewRowSetImpl> mAccessorRowSets = new HashMap<String, ViewRowSetImpl>();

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

    public ViewRowSetImpl getRowSet() {
        return mRowSet;
    }

    public ApplicationModule getApplicationModule() {
        return mViewObject.getApplicationModule();
    }

    public StructureDef getStructureDef() {
        return mViewObject;
    }

    /**
     * The rows that the row's row set fetched.
     */
    public QueryCollection getQueryCollection(ViewObjectImpl vo) {
        return mRowSet.getQueryCollection();
    }

    /**
     * The values of the primary key's attributes.
     */
    public Key getKey() {
        List<Object> values = new ArrayList<Object>();
        for (AttributeDef attr : getViewDef().getAttributeDefs()) {
            if (attr.isPrimaryKey()) {
                values.add(getAttribute(attr.getName()));
            }
        }
        return new Key(values.toArray());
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

    private int indexOf(String name) {
        int index = getAttributeIndexOf(name);
        if (index < 0) {
            // An unknown attribute name throws a plain JboException here, where the framework
            // throws its NoDefException, a subclass of JboException.
            throw new JboException("No attribute " + name + " in " + getViewDef().getName(), null, null);
        }
        return index;
    }

    private ViewAttributeDefImpl attr(int index) {
        if (index >= mValues.length) {
            mValues = Arrays.copyOf(mValues, getViewDef().getAttributeCount());
        }
        return (ViewAttributeDefImpl)getViewDef().getAttributeDef(index);
    }

    public Object getAttribute(int index) {
        return getAttributeInternal(index);
    }

    /**
     * An entity attribute's value from its entity; an attribute added at run time with another
     * attribute's name as its column reads that attribute; others are the row's own values.
     */
    protected Object getAttributeInternal(int index) {
        ViewAttributeDefImpl attr = attr(index);
        if (attr.getEntityUsageIndex() >= 0) {
            return mEntities[attr.getEntityUsageIndex()].getAttribute(attr.getAttributeDefImpl().getIndex());
        }
        String column = attr.getColumnName();
        if (attr.getAttributeKind() == 6 && column != null && !column.equals(attr.getName()) && getAttributeIndexOf(column) >= 0) {
            return getAttribute(column);
        }
        return mValues[index];
    }

    /**
     * An attribute's value, or the row set of a view accessor of that name.
     */
    public Object getAttribute(String name) {
        ViewAccessorDef va = getAttributeIndexOf(name) < 0 ? findViewAccessorDef(name) : null;
        return va == null ? getAttribute(indexOf(name)) : getViewAccessorRS(va);
    }

    /**
     * The row set of the accessor's view object for this row, with the values of the row's
     * attributes that the accessor binds; made once and kept.
     */
    protected ViewRowSetImpl getViewAccessorRS(ViewAccessorDef va) {
        ViewRowSetImpl rs = mAccessorRowSets.get(va.getName());
        if (rs == null) {
            List<Object> values = new ArrayList<Object>();
            for (String attrName : va.getBoundParameters().values()) {
                values.add(getAttribute(attrName));
            }
            rs = mViewObject.findAccessorViewObject(va).createViewAccessorRS(va, this, values.toArray(), true);
            mAccessorRowSets.put(va.getName(), rs);
        }
        return rs;
    }

    /**
     * The accessor's rows are made again when next asked for.
     */
    public void refreshViewAccessor(ViewAccessorDef va) {
        mAccessorRowSets.remove(va.getName());
    }

    public Collection<ViewRowSetImpl> getViewAccessorRowSets() {
        return new ArrayList<ViewRowSetImpl>(mAccessorRowSets.values());
    }

    public void clearViewAccessorRowSets() {
        mAccessorRowSets.clear();
    }

    /**
     * The new value, then the attributes that depend on this one are reset.
     */
    public void setAttribute(int index, Object value) {
        setAttributeInternal(index, value);
        resetForwardAttributes(new ViewAttributeDefImpl[] { attr(index) }, new ArrayList<String>());
    }

    /**
     * The value is stored with no check that the attribute is updatable, so this stub never throws
     * on a read-only attribute the way the framework does.
     */
    protected void setAttributeInternal(int index, Object value) {
        ViewAttributeDefImpl attr = attr(index);
        if (attr.getEntityUsageIndex() < 0) {
            mValues[index] = value;
        } else {
            mEntities[attr.getEntityUsageIndex()].setAttribute(attr.getAttributeDefImpl().getIndex(), value);
        }
    }

    /**
     * An attribute's value; null for a view accessor's name drops its rows.
     */
    public void setAttribute(String name, Object value) {
        if (getAttributeIndexOf(name) < 0 && value == null && findViewAccessorDef(name) != null) {
            mAccessorRowSets.remove(name);
        } else {
            setAttribute(indexOf(name), value);
        }
    }

    /**
     * The attributes that depend on the first changed one, and not skipped, become null.
     */
    protected void resetForwardAttributes(ViewAttributeDefImpl[] attrDefs, List<String> skipAttrs) {
        for (String dependent : mViewObject.getForwardDependencyAttributes(attrDefs[0].getName())) {
            if (!skipAttrs.contains(dependent)) {
                skipAttrs.add(dependent);
                setAttribute(dependent, null);
            }
        }
    }

    protected ViewAttributeDefImpl getRowHintsAttributeDef(int index) {
        return attr(index);
    }

    public void setExprVarVal(String name, Object value) {
        setAttribute(name, value);
    }

    /**
     * The attribute's transient expression, with the supplier's values.
     */
    protected Object evaluateLovFinderExpressionInternal(AttributeDefImpl attr, ExprValueSupplier supplier) {
        return new ExprEval(((ViewAttributeDefImpl)attr).getTransientExpression(), -1).evaluate(supplier);
    }

    protected ListBinding createListBinding(ListBindingDef def, RowSetIterator listRows) {
        return new ListBinding(def, listRows);
    }

    /**
     * A fetched value, that changes nothing in the transaction.
     */
    protected void populateAttribute(int index, Object value) {
        ViewAttributeDefImpl attr = attr(index);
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
     * The attribute's hints, made once for the row from the attribute that gives its hints.
     */
    public AttributeHints getAttributeHints(String name) {
        AttributeHints hints = mHints.get(name);
        if (hints == null) {
            hints = createViewRowAttrHints(getRowHintsAttributeDef(indexOf(name)));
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
     * The list binding of the attribute's list of values, as a list-of-values binding asks the
     * row for it; null when the attribute has no list or the list no rows.
     */
    public ListBinding getListBinding(String attrName) {
        String lovName = getAttributeHints(attrName).getLOVName();
        return lovName == null ? null : lookupListBinding(findListBindingName(attrName, lovName));
    }

    /**
     * The list of that name.
     */
    protected String findListBindingName(String attrName, String lbName) {
        return lbName;
    }

    /**
     * The list binding of the view object's list of that name, over the list's rows.
     */
    protected ListBinding lookupListBinding(String lbName) {
        ListBindingDef def = mViewObject.lookupListBindingDef(lbName);
        RowSetIterator listRows = def == null ? null : getListBindingRSI(def);
        return listRows == null ? null : createListBinding(def, listRows);
    }

    /**
     * The rows of the list's view accessor.
     */
    protected RowSetIterator getListBindingRSI(ListBindingDef list) {
        ViewAccessorDef va = findViewAccessorDef(list.getListVOName());
        return va == null ? null : getViewAccessorRS(va);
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
