// Plain stand-in for the framework's view object: a view definition's rows in a default row set, fetched a range at a time in range paging, with sort and criteria.
package oracle.jbo.server;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.SortCriteria;
import oracle.jbo.StructureDef;
import oracle.jbo.Variable;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaManager;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.common.VariableManagerImpl;

public class ViewObjectImpl extends ComponentObjectImpl implements oracle.jbo.ViewObject, StructureDef {
    public static final byte SCROLLABLE = 0;
    public static final byte RANGE_PAGING = 2;

    private ViewDefImpl mDef;
    private ApplicationModuleImpl mApplicationModule;
    private ApplicationModule mViewAccessorAM;
    private final List<ViewRowSetImpl> mRowSets = new ArrayList<ViewRowSetImpl>();
    private ViewRowSetImpl mDefaultRowSet;
    private byte mAccessMode = SCROLLABLE;
    private SortCriteria[] mSortCriteria;
    private ViewCriteriaManager mViewCriteriaManager;
    private VariableManagerImpl mVariableManager;
    private boolean mDead;

    void init(String name, ViewDefImpl def, ApplicationModuleImpl am) {
        setName(name);
        mDef = def;
        mApplicationModule = am;
        mDefaultRowSet = new ViewRowSetImpl(this, null, null);
        create();
    }

    /**
     * Runs once when the view object is made.
     */
    protected void create() {
        createInternally();
    }

    /**
     * The view object's criteria, and its own values of the definition's variables.
     */
    protected void createInternally() {
        mViewCriteriaManager = new ViewCriteriaManager();
        mVariableManager = new VariableManagerImpl();
        VariableManagerImpl defVars = mDef.ensureVariableManager();
        for (Variable var : defVars.getVariables()) {
            mVariableManager.addVariable((VariableImpl)var);
            mVariableManager.setVariableValue(var.getName(), defVars.getVariableValue(var.getName()));
        }
    }

    public ViewDefImpl getDef() {
        return mDef;
    }

    public ViewDefImpl getViewDef() {
        return mDef;
    }

    public oracle.jbo.ViewObject getViewObject() {
        return this;
    }

    public ApplicationModule getApplicationModule() {
        return mApplicationModule;
    }

    public VariableManagerImpl getVariableManager() {
        return mVariableManager;
    }

    public VariableManagerImpl ensureVariableManager() {
        return mVariableManager;
    }

    public int getAttributeIndexOf(String attrName) {
        return mDef.getAttributeIndexOf(attrName);
    }

    /**
     * The view object's property, else its definition's.
     */
    public Object getRawPropertyValue(String name) {
        Object value = getProperty(name);
        return value == null ? mDef.getProperty(name) : value;
    }

    /**
     * The attributes that depend on the attribute.
     */
    public List<String> getForwardDependencyAttributes(String attrName) {
        List<String> dependents = new ArrayList<String>();
        for (AttributeDefImpl attr : mDef.getAttributeDefs()) {
            if (attr.getBackwardDependencies().contains(attrName)) {
                dependents.add(attr.getName());
            }
        }
        return dependents;
    }

    public String getDefFullName() {
        return mDef.getFullName();
    }

    public AttributeDef[] getAttributeDefs() {
        return mDef.getAttributeDefs();
    }

    public int getAttributeCount() {
        return mDef.getAttributeCount();
    }

    public AttributeDef getAttributeDef(int index) {
        return mDef.getAttributeDef(index);
    }

    public AttributeDef lookupAttributeDef(String name) {
        return mDef.lookupAttributeDef(name);
    }

    /**
     * An attribute added at run time, that reads the attribute of the column name, or none.
     */
    public AttributeDef addDynamicAttributeWithType(String name, String javaTypeName, String columnName) {
        return addDynamicAttributeWithTypeInternal(name, javaTypeName, columnName, ViewAttributeDefImpl.class.getName());
    }

    public AttributeDef addDynamicAttributeWithTypeInternal(String name, String javaTypeName, String columnName,
                                                            String defClassName) {
        try {
            return mDef.addDynamicAttribute(name, Class.forName(javaTypeName), columnName, defClassName);
        } catch (ClassNotFoundException e) {
            throw new JboException(e);
        }
    }

    public ListBindingDef lookupListBindingDef(String name) {
        return mDef.findListBindingDef(name);
    }

    public ViewAccessorDef lookupViewAccessorDef(String name) {
        return mDef.findViewAccessorDef(name);
    }

    /**
     * The accessor's attribute: a row set of the accessor's view object.
     */
    protected AttributeDefImpl addViewAccessorDef(ViewAccessorDef vaDef) {
        mDef.addViewAccessorDef(vaDef);
        return new AttributeDefImpl(-1, vaDef.getName(), null, ViewRowSetImpl.class);
    }

    public ArrayList getViewAccessorDefsInternal() {
        return mDef.getViewAccessorDefs();
    }

    /**
     * The application module where the accessors' view objects are.
     */
    public void setViewAccessorAM(ApplicationModule am) {
        mViewAccessorAM = am;
    }

    /**
     * The view object of the accessor: its view instance, or a view object of its view
     * definition made once in the application module.
     */
    protected ViewObjectImpl findAccessorViewObject(ViewAccessorDef va) {
        ApplicationModuleImpl am = (ApplicationModuleImpl)(mViewAccessorAM == null ? mApplicationModule : mViewAccessorAM);
        if (va.getViewDefFullName() == null) {
            return (ViewObjectImpl)am.findViewObject(va.getViewInstanceName());
        }
        ViewDefImpl def = ViewDefImpl.findDefObject(va.getViewDefFullName());
        String name = def.getName() + "_" + va.getName();
        ViewObjectImpl vo = (ViewObjectImpl)am.findViewObject(name);
        return vo == null ? am.createViewObject(name, def) : vo;
    }

    void addRowSet(ViewRowSetImpl rowSet) {
        mRowSets.add(rowSet);
    }

    /**
     * The rows fetched by each row set of the view object.
     */
    public Enumeration getAllCachedQueryCollections() {
        Vector qcs = new Vector();
        for (ViewRowSetImpl rs : mRowSets) {
            if (rs.getQueryCollection() != null) {
                qcs.add(rs.getQueryCollection());
            }
        }
        return qcs.elements();
    }

    public AttributeDef findAttributeDef(String name) {
        return mDef.findAttributeDef(name);
    }

    public AttributeDef[] getAltKeyAttrDefs(String keyName) {
        return mDef.getAltKeyAttrDefs(keyName);
    }

    public void setAccessMode(byte accessMode) {
        mAccessMode = accessMode;
    }

    /**
     * This stand-in fetches by range size, so it keeps no other limit.
     */
    public void setMaxFetchSize(int maxFetchSize) {
    }

    public SortCriteria[] getSortCriteria() {
        return mSortCriteria;
    }

    public void setSortCriteria(SortCriteria[] sortCriteria) {
        mSortCriteria = sortCriteria;
    }

    public ViewCriteriaManager getViewCriteriaManager() {
        return mViewCriteriaManager;
    }

    public ViewCriteria createViewCriteria() {
        return new ViewCriteria(this);
    }

    /**
     * The view object's criteria of that name, else a copy of the view definition's.
     */
    public ViewCriteria getViewCriteria(String name) {
        ViewCriteria vc = mViewCriteriaManager.getViewCriteria(name);
        if (vc == null && mDef.getViewCriteria(name) != null) {
            vc = createViewCriteria();
            vc.copyFrom(mDef.getViewCriteria(name));
            mViewCriteriaManager.putViewCriteria(name, vc);
        }
        return vc;
    }

    public void applyViewCriteria(ViewCriteria vc) {
        mViewCriteriaManager.applyViewCriteria(vc);
    }

    public String[] getApplyViewCriteriaNames() {
        return mViewCriteriaManager.getApplyViewCriteriaNames();
    }

    public ViewRowSetImpl getDefaultRowSet() {
        return mDefaultRowSet;
    }

    public QueryCollection getQueryCollection() {
        return mDefaultRowSet.getQueryCollection();
    }

    /**
     * Runs before each query.
     */
    protected void prepareVOForQuery() {
        if (mDead) {
            throw new JboException("View object " + getName() + " was removed", null, null);
        }
    }

    /**
     * Fills the collection with the rows of the query; no database stands behind this stand-in,
     * so the base view object fetches no rows.
     */
    protected void executeQueryForCollection(QueryCollection qc, Object[] params, int numUserParams) {
    }

    /**
     * The range start that the collection fetches from: the page start in range paging, else 0.
     */
    protected int getRangePageStartForCollection(QueryCollection qc) {
        return mAccessMode == RANGE_PAGING ? qc.getRangeStart() : 0;
    }

    /**
     * A row of the definition's row class in the row set, with the values of the list when given.
     */
    public ViewRowImpl createInstance(ViewRowSetImpl viewRowSet, AttributeList attrValList) {
        try {
            ViewRowImpl row = (ViewRowImpl)mDef.getRowClass().getDeclaredConstructor().newInstance();
            row.init(this, viewRowSet);
            for (int i = 0; attrValList != null && i < attrValList.getAttributeCount(); i++) {
                row.populateAttribute(i, attrValList.getAttribute(i));
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }

    /**
     * No database stands behind this stand-in: the row takes no values from the result set.
     */
    public ViewRowImpl createInstanceFromResultSet(QueryCollection qc, ResultSet resultSet) {
        // Unlike ADF, which fills the new row's attributes from the result set's columns, this
        // stub reads nothing from the result set, so the row has none of its values set.
        return createInstance(qc.getRowSet(), null);
    }

    /**
     * A row set of this view object for the accessor of a master row.
     */
    protected ViewRowSetImpl createViewAccessorRS(ViewAccessorDef accessorDef, Row masterRow, Object[] values,
                                                  boolean addRSToMasterRow) {
        ViewRowImpl master = (ViewRowImpl)masterRow;
        return new ViewRowSetImpl(this, master == null ? null : new ViewRowSetIteratorImpl(master.getRowSet(), master), values);
    }

    /**
     * A new row, whose entities are new.
     */
    public Row createRow() {
        return createRowFor(mDefaultRowSet);
    }

    /**
     * A new row of the row set.
     */
    protected ViewRowImpl createRowFor(ViewRowSetImpl rowSet) {
        ViewRowImpl row = createInstance(rowSet, null);
        row.create();
        return row;
    }

    public void insertRow(Row row) {
        mDefaultRowSet.insertRow((ViewRowImpl)row);
    }

    public void executeQuery() {
        mDefaultRowSet.executeQuery();
    }

    public void clearCache() {
        mDefaultRowSet.clearQueryCollection();
    }

    public Row getCurrentRow() {
        return mDefaultRowSet.getCurrentRow();
    }

    public int getCurrentRowIndex() {
        return mDefaultRowSet.getCurrentRowIndex();
    }

    public boolean hasNext() {
        return mDefaultRowSet.hasNext();
    }

    /**
     * In range paging, the row after the last of the page is the first of the next page, fetched
     * when the view object says there is one.
     */
    public Row next() {
        if (mAccessMode == RANGE_PAGING && getRangeSize() > 0 && !mDefaultRowSet.hasNext() && hasNext()) {
            ViewRowSetIteratorImpl it = mDefaultRowSet.getDefaultRowSetIterator();
            it.setRangeStart(it.getRangeStart() + getRangeSize());
            mDefaultRowSet.execute();
        }
        return mDefaultRowSet.next();
    }

    public Row first() {
        return mDefaultRowSet.first();
    }

    public int getRowCount() {
        return mDefaultRowSet.getRowCount();
    }

    public int getRangeSize() {
        return mDefaultRowSet.getRangeSize();
    }

    public void setRangeSize(int size) {
        mDefaultRowSet.setRangeSize(size);
    }

    public boolean isDead() {
        return mDead;
    }

    public void remove() {
        mDead = true;
        mRowSets.clear();
        mApplicationModule.removeViewObject(this);
    }
}
