// Plain stand-in for the framework's bean data control: its structure, an application module with a view object for each accessor, and the filters over view criteria.
package oracle.adf.model.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.model.BindingContext;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.generic.AccessorDefImpl;
import oracle.adf.model.generic.StructureDefImpl;
import oracle.binding.DataControl;
import oracle.binding.DataFilter;
import oracle.binding.DefinitionProviderDataControl;
import oracle.binding.OperationBinding;
import oracle.binding.criteria.SearchCriteria;
import oracle.binding.criteria.SearchCriteriaGroup;
import oracle.binding.criteria.SearchCriteriaItem;
import oracle.binding.criteria.SearchCriteriaItemsGroup;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.JboException;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaItemValue;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.MetaObjectManager;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewRowSetImpl;

public class DCBeanDataControl implements DataControl {
    protected StructureDefImpl mDef;
    private String mName;
    private Object mBeanInstance;
    private ApplicationModule mApplicationModule;
    private final Map<String, Object> mRootData = new HashMap<String, Object>();
    private final Map<String, String> mViewDefNames = new HashMap<String, String>();
    private final Map<StructureDefImpl, DCDataVO> mAccessorVOs = new HashMap<StructureDefImpl, DCDataVO>();

    public DCBeanDataControl() {
    }

    /**
     * A data control over a structure that the framework registered under the bean class name.
     */
    public DCBeanDataControl(String name, String beanClass, Object beanInstance, boolean adapted) {
        mName = name;
        mBeanInstance = beanInstance;
        mDef = (StructureDefImpl)MetaObjectManager.getSingleton().findLoadedSessionObject(beanClass);
    }

    /**
     * Names the data control, takes its structure (from its own definitions when it provides
     * them) and sets up its application module.
     */
    protected void initDCProperties(String name, BindingContext ctx, Map dcDefAsParams, String beanClass,
                                    Object beanInstance) {
        mName = name;
        mBeanInstance = beanInstance;
        try {
            mDef = this instanceof DefinitionProviderDataControl ?
                   new StructureDefImpl((StructureDef)((DefinitionProviderDataControl)this).getDefinition(beanClass, 20)) :
                   (StructureDefImpl)MetaObjectManager.getSingleton().findLoadedSessionObject(beanClass);
        } catch (ClassNotFoundException e) {
            throw new JboException(e);
        }
        setApplicationModule(new ApplicationModuleImpl());
    }

    public String getName() {
        return mName;
    }

    public Object getDataProvider() {
        return mBeanInstance;
    }

    /**
     * The data of the structure's root: a root accessor's items are kept here under its name.
     */
    Map<String, Object> getRootData() {
        return mRootData;
    }

    public ApplicationModule getApplicationModule() {
        return mApplicationModule;
    }

    protected void setApplicationModule(ApplicationModule am) {
        mApplicationModule = am;
    }

    /**
     * This stand-in adapts no other data control.
     */
    public DataControl getAdaptedDC() {
        return null;
    }

    /**
     * The bean data control runs none of the binding's operations.
     */
    public boolean invokeOperation(Map bindingContext, OperationBinding action) {
        return false;
    }

    public void release() {
        mAccessorVOs.clear();
    }

    public void commitTransaction() {
        mApplicationModule.getTransaction().commit();
    }

    public void rollbackTransaction() {
        mApplicationModule.getTransaction().rollback();
    }

    StructureDefImpl findStructureDef(String fullName) {
        return findStructureDef(mDef, fullName, new ArrayList<StructureDefImpl>());
    }

    private static StructureDefImpl findStructureDef(StructureDefImpl sd, String fullName, List<StructureDefImpl> seen) {
        if (fullName.equals(sd.getDefFullName())) {
            return sd;
        }
        seen.add(sd);
        for (StructureDefImpl acc : sd.getAccessors()) {
            StructureDefImpl found = seen.contains(acc) ? null : findStructureDef(acc, fullName, seen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public String getViewDefName(StructureDefImpl sd) {
        return mViewDefNames.get(sd.getDefFullName());
    }

    public void putViewDefName(StructureDefImpl sd, String viewDefName) {
        mViewDefNames.put(sd.getDefFullName(), viewDefName);
    }

    /**
     * A view definition whose rows hold the structure's attributes.
     */
    protected ViewDefImpl createViewDef(String strDefFullName, String vdName, oracle.jbo.StructureDef sd,
                                        AttributeDef[] fkAttrs, int vdKind) {
        ViewDefImpl vd = new ViewDefImpl(vdName == null ? "ViewDef" + strDefFullName + DCDataVO.mStaticInstanceCount++ : vdName);
        vd.setComponentClass(DCDataVO.class);
        vd.setRowClass(DCDataRow.class);
        for (AttributeDef attr : sd.getAttributeDefs()) {
            vd.addViewAttribute(attr.getName(), attr.getColumnName(), attr.getJavaType());
        }
        vd.registerSessionDefObject();
        return vd;
    }

    /**
     * The items of the accessor in the master's data, when it is a map.
     */
    protected Object invokeAccessor(DCRowContext rc, String accName, ViewRowSetImpl vrs) {
        Object master = rc.getRowDataProvider();
        return master instanceof Map ? ((Map)master).get(accName) : null;
    }

    /**
     * The view object of a root accessor, whose rows the data control fetches.
     */
    public DCDataVO getAccessorViewObject(String accName) {
        for (StructureDefImpl acc : mDef.getAccessors()) {
            if (acc.getName().equals(accName)) {
                return getAccessorViewObject(acc);
            }
        }
        return null;
    }

    /**
     * One view object for each accessor, made on first use from the view definition of the
     * accessor.
     */
    DCDataVO getAccessorViewObject(StructureDefImpl acc) {
        DCDataVO vo = mAccessorVOs.get(acc);
        if (vo == null) {
            ViewDefImpl vd = createViewDef(acc.getDefFullName(), null, acc, null, 0);
            String voName = acc.getName() + mAccessorVOs.size();
            vo = (DCDataVO)((ApplicationModuleImpl)mApplicationModule).createViewObject(voName, vd);
            vo.initAccessor(this, acc.getName(), ((AccessorDefImpl)acc).getStructureDefImpl(this));
            mAccessorVOs.put(acc, vo);
        }
        return vo;
    }

    /**
     * A filter of a row set by the view criteria that its view object applies.
     */
    public static class VOAsDataFilter implements DataFilter {
        private final ViewRowSetImpl mViewRowSet;

        public VOAsDataFilter(ViewRowSetImpl viewRowSet) {
            mViewRowSet = viewRowSet;
        }

        public ViewRowSetImpl getViewRowSetImpl() {
            return mViewRowSet;
        }

        public SearchCriteria getSearchCriteria() {
            final List<SearchCriteriaGroup> groups = new ArrayList<SearchCriteriaGroup>();
            DCDataVO vo = (DCDataVO)mViewRowSet.getViewObject();
            String[] names = vo.getApplyViewCriteriaNames();
            for (int i = 0; names != null && i < names.length; i++) {
                groups.add(new SearchCriteriaOverVC(vo.getViewCriteriaManager().getViewCriteria(names[i])));
            }
            return new SearchCriteria() {
                public List<SearchCriteriaGroup> getSearchGroups() {
                    return groups;
                }
            };
        }
    }

    /**
     * Search criteria over a view criteria: a group of items for each criteria row.
     */
    public static class SearchCriteriaOverVC implements SearchCriteriaGroup, SearchCriteria {
        private final ViewCriteria mViewCriteria;

        public SearchCriteriaOverVC(ViewCriteria viewCriteria) {
            mViewCriteria = viewCriteria;
        }

        public String getCriteriaName() {
            return mViewCriteria.getName();
        }

        public Object getProperty(String name) {
            return mViewCriteria.getProperty(name);
        }

        public List<SearchCriteriaGroup> getSearchGroups() {
            List<SearchCriteriaGroup> groups = new ArrayList<SearchCriteriaGroup>();
            for (ViewCriteriaRow row : mViewCriteria.getRows()) {
                final List<SearchCriteriaItem> items = new ArrayList<SearchCriteriaItem>();
                for (ViewCriteriaItem item : row.getCriteriaItemsForSearch()) {
                    items.add(new VCItemAsCriteriaItem(item));
                }
                groups.add(new SearchCriteriaItemsGroup() {
                    public List<SearchCriteriaItem> getSearchCriteriaItems() {
                        return items;
                    }
                });
            }
            return groups;
        }
    }

    /**
     * A search item over a view criteria item: its attribute, values and filter.
     */
    public static class VCItemAsCriteriaItem implements SearchCriteriaItem {
        private final ViewCriteriaItem mItem;

        public VCItemAsCriteriaItem(ViewCriteriaItem item) {
            mItem = item;
        }

        public String getItemName() {
            return mItem.getName();
        }

        public List getItemValues() {
            List values = new ArrayList();
            for (ViewCriteriaItemValue value : mItem.getValues()) {
                values.add(value.getSearchValue());
            }
            return values;
        }

        /**
         * The operator followed by the first value, as in "=10" or ">2".
         */
        public String getFilterValue() {
            return mItem.getOperator() + (mItem.getValue() == null ? "" : mItem.getValue());
        }
    }
}
