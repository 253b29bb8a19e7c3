/*
 * Adapts the bean data control to REST resources. It turns its bean structure into metadata
 * definitions and resolves definition lookups by dotted names. When the REST definition's parent
 * media type is Describe, it sends accessor and custom operation calls to RestDCDataVO view
 * objects and DescribeChildOperation handlers. Filtered accessor calls turn search criteria and
 * the view object's current range into REST query parameters. Converted definitions are cached in
 * one map that the constructor and row creation share. Batch save state sits in the application
 * module session's user data under two keys and is dropped on rollback.
 */
package oracle.adf.model.rest;

import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.adf.model.BindingContext;
import oracle.adf.model.adapter.AbstractDefinition;
import oracle.adf.model.bean.DCBeanDataControl;
import oracle.adf.model.bean.DCRowContext;
import oracle.adf.model.binding.DCIteratorBindingDef;
import oracle.adf.model.binding.DCUtil;
import oracle.adf.model.generic.AccessorDefImpl;
import oracle.adf.model.generic.StructureDefImpl;
import oracle.adf.model.rest.describe.DescribeChildOperation;
import oracle.adf.model.rest.describe.DescribeHandler;
import oracle.adf.share.logging.ADFLogger;
import oracle.binding.AttributeContext;
import oracle.binding.DataFilter;
import oracle.binding.DefinitionProviderDataControl;
import oracle.binding.FilterableDataControl;
import oracle.binding.OperationBinding;
import oracle.binding.OperationInfo;
import oracle.binding.RowContext;
import oracle.binding.UpdateableDataControl;
import oracle.binding.criteria.SearchCriteriaGroup;
import oracle.binding.criteria.SearchCriteriaItem;
import oracle.binding.criteria.SearchCriteriaItemsGroup;
import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.Definition;
import oracle.binding.meta.DefinitionContainer;
import oracle.binding.meta.OperationDefinition;
import oracle.binding.meta.OperationReturnDefinition;
import oracle.binding.meta.StructureDefinition;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.InvalidOperException;
import oracle.jbo.JboException;
import oracle.jbo.StructureDef;
import oracle.jbo.Transaction;
import oracle.jbo.ViewCriteria;
import oracle.jbo.server.DBTransaction;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.uicli.binding.JUCtrlActionBinding;
import oracle.jbo.uicli.binding.JUCtrlActionDef;
import oracle.jbo.uicli.binding.JUFormDef;

/**
 * Data control implementation for REST services, built over the bean
 * data control. It provides its own definitions through
 * DefinitionProviderDataControl and supports filtered accessor calls
 * that are turned into REST query parameters.
 */
public class RestDataControl
  extends DCBeanDataControl
  implements UpdateableDataControl, DefinitionProviderDataControl,
             FilterableDataControl {
    /**
     * This stores entity information involved in the batch save.
     */
    static final String BATCH_ENTITY_MAP_KEY = "$BATCH_ENTITY_MAP$";
    /**
     * URL to which batch save request would go.
     */
    static final String BATCH_URL_KEY = "$BATCH_URL$";
    /**
     * Delimeter to be used for filter query parameters
     */
    private static final String QUERY_DELIMETER = ";";
    /**
     * Delimeter between row finder attribute values
     */
    private static final String ROWFINDER_DELIMETER = ",";
    /**
     * Constant name for row finder query param
     */
    private static final String FINDER_QUERY = "finder";
    /**
     * Constant name for query param
     */
    private static final String SEARCH_QUERY = "q";
    /**
     * Rest data cotnrol definition.
     */
    private AbstractDefinition mRestDCDef;
    /**
     * To convert structure def(impl) to its corresponding meta def
     * this maintains a cache of converted metadef
     */
    private Map mStructureTypeMap;
    /**
     * Metadata form of the inherited bean structure (mDef), built once in the public constructor
     * through the same cache map; stays null when the nullary constructor is used.
     */
    private StructureDefinition mStructDef = null;

    /**
     * Shared logger from RestDCUtils; each logging call below is guarded by a level check, so
     * getLogDump strings are only built when that level is enabled.
     */
    private static final ADFLogger mLogger = RestDCUtils.getLogger();

    /**
     * Nullary constructor.
     */
    RestDataControl() {
    }

    /**
     * Passes false as the last argument to the bean data control constructor, then keeps the REST
     * definition and converts the inherited structure into metadata, registering the results in
     * mStructureTypeMap so row creation can later find them by type name.
     */
    public RestDataControl(String name, String def, Object dcInstance,
                           AbstractDefinition dcDef) {
        super(name, def, dcInstance, false);
        mRestDCDef = dcDef;
        if (mStructureTypeMap == null) {
            mStructureTypeMap = new HashMap();
        }
        mStructDef =
                RestDCUtils.convertStructureDef(mDef, mStructureTypeMap);
    }


    public final AbstractDefinition getDCDefinition() {
        return mRestDCDef;
    }


    public final StructureDefinition getStructureDef() {
        return mStructDef;
    }

    /**
     * Only a RestDCDefinition replaces the current definition; any other definition, or null, is
     * ignored, which matters because the Describe paths cast getDCDefinition() to
     * RestDCDefinition.
     */
    public void initialize(AbstractDefinition dcDef) {
        if (dcDef instanceof RestDCDefinition) {
            this.mRestDCDef = dcDef;
        }
    }

    /**
     * Drops batch save state from the session: the batch URL entry is removed, and the entity map
     * is cleared before its key is removed, so any other holder of that same map instance also
     * sees it empty.
     */
    void cleanData() {
        Hashtable userData =
            getApplicationModule().getSession().getUserData();
        userData.remove(RestDataControl.BATCH_URL_KEY);
        if (userData.get(RestDataControl.BATCH_ENTITY_MAP_KEY) != null) {
            ((Map)userData.get(RestDataControl.BATCH_ENTITY_MAP_KEY)).clear();
            userData.remove(RestDataControl.BATCH_ENTITY_MAP_KEY);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean invokeOperation(Map bindingContext, OperationBinding action) {
        if (mLogger.isFiner()) {
            mLogger.finer("Invoke operation from Rest Data Control" +
                          getLogDump());
        }
        // Stays false unless a Describe custom operation runs and the operation names a return.
        boolean result = false;
        if (action == null) {
            return result;
        }
        OperationInfo operationInfo = action.getOperationInfo();
        // Falls back to the bean data control when an adapted data control is set, when a
        // JUCtrlActionBinding has no operation info, or when the action id is not 999; only id 999
        // actions on a control with no adapted data control reach the code below.
        if ((operationInfo == null && action instanceof JUCtrlActionBinding) ||
            getAdaptedDC() != null || !(((JUCtrlActionBinding)action).getActionId() ==
                                        999)) {
            return super.invokeOperation(bindingContext, action);
        }
        // GetViewCriteria actions run nothing here and report false.
        if ("GetViewCriteria".equals(action.getName()) &&
            action instanceof JUCtrlActionBinding) {
            return false;
        }
        // Only the Describe media type has custom operation handling; every other media type
        // returns false.
        switch ((
                (RestDCDefinition)getDCDefinition()).getParentMediaType()) {
        case Describe:
            try {
                // Resolves the accessor the action works on: the iterator binding name leads to
                // the iterator definition in the form binding container, and its bound name is the
                // accessor used to look up the DescribeChildOperation; with no matching operation
                // nothing runs and false is returned.
                JUCtrlActionDef actionDef =
                    (JUCtrlActionDef)((JUCtrlActionBinding)action).getDef();
                String iterBindingName = actionDef.getIterBindingName();
                DCIteratorBindingDef iterDef =
                    (DCIteratorBindingDef)((JUFormDef)actionDef.getBindingContainerDef()).getExecutableDef(iterBindingName);
                String accessorName = iterDef.getBindsName();
                DescribeChildOperation descOper =
                    ((RestDCDefinition)getDCDefinition()).getDescribeOperation(accessorName);
                if (descOper != null) {
                    Object retVal = null;
                    boolean isViewObjectMethod =
                        actionDef.getMethodDef().getIsViewObjectMethod();
                    RestDCDataVORow currentRow =
                        (RestDCDataVORow)((JUCtrlActionBinding)action).getBindingContainer().findIteratorBinding(iterBindingName).getCurrentRow();
                    // Row-level operations need a current row to read the canonical link from;
                    // without one InvalidOperException is thrown, which the catch below wraps in a
                    // JboException.
                    if (!isViewObjectMethod && (currentRow == null)) {
                        throw new InvalidOperException(CSMessageBundle.class,
                                                       "25221",
                                                       new Object[] { "Operation:" +
                                                       actionDef.getMethodDef().getInstanceName() +
                                                       "." +
                                                       actionDef.getMethodDef().getMethodName() +
                                                       "()" });
                    }
                    // View object methods run against the accessor name with the flag true when
                    // there is no current row, or otherwise against the current row's collection
                    // self link with false; only the path part of the URI is passed, so scheme,
                    // host and query are dropped.
                    if (isViewObjectMethod) {
                        if (currentRow == null) {
                            retVal =
                                    descOper.invokeCustomOperation(action, (RestDCDefinition)getDCDefinition(),
                                                                   accessorName,
                                                                   true);
                        } else {
                            retVal =
                                    descOper.invokeCustomOperation(action, (RestDCDefinition)getDCDefinition(),
                                                                   URI.create(currentRow.getCollectionSelfLink()).getPath(),
                                                                   false);
                        }
                    } else {
                        // Row-level methods use the path part of the row's canonical attribute,
                        // which is cast to String.
                        retVal =
                                descOper.invokeCustomOperation(action, (RestDCDefinition)getDCDefinition(),
                                                               URI.create((String)currentRow.getAttribute("canonical")).getPath(),
                                                               false);
                    }
                    // The return value is written into the binding context only when the operation
                    // names a return, and only then is true reported; otherwise the call has still
                    // run but false is returned.
                    if (action != null && action.getOperationInfo() != null &&
                        action.getOperationInfo().getReturnName() != null) {
                        DCUtil.putValueInPath((BindingContext)bindingContext,
                                              action.getOperationInfo().getReturnName(),
                                              retVal);
                        result = true;
                    }
                }
                return result;
            } catch (Exception e) {
                // Any failure, including the missing row case above, is logged at severe and
                // rethrown as a JboException wrapping the cause.
                if (mLogger.isSevere()) {
                    mLogger.severe("Failed to invoke the operation " +
                                   operationInfo.getOperationName() +
                                   "for Rest Data Control : " + getLogDump() +
                                   " Cause: " + e.getMessage());
                }
                throw new JboException(e);
            }
        default:
            result = false;

        }
        return result;
    }

    /**
     * The control acts as its own data provider.
     */
    @Override
    public Object getDataProvider() {
        return this;
    }

    @Override
    public Definition getDefinition(String name, int type) {
        return getDefinitionInternal(name, type);
    }

    /**
     * Hands back the row's own provider object; nothing is recorded.
     */
    @Override
    public Object registerDataProvider(RowContext ctx) {
        return ctx.getRowDataProvider();
    }

    @Override
    public void release() {
    }

    /**
     * Commit goes to the application module transaction, whose handler is the PlaceholderTxn
     * installed in setApplicationModule when that transaction is a DBTransaction.
     */
    @Override
    public void commitTransaction() {
        this.getApplicationModule().getTransaction().commit();
    }

    /**
     * Rollback also clears the batch save URL and entity map, so a later save starts without them.
     */
    @Override
    public void rollbackTransaction() {
        this.getApplicationModule().getTransaction().rollback();
        cleanData();
    }

    @Override
    public boolean setAttributeValue(AttributeContext ctx, Object value) {
        return false;
    }

    /**
     * New rows are built and attached by createAndAddNewRow from the row context's type and
     * container.
     */
    @Override
    public Object createRowData(RowContext ctx) {
        return createAndAddNewRow(ctx);
    }

    @Override
    public void validate() {
    }

    @Override
    public boolean removeRowData(RowContext ctx) {
        return false;
    }


    @Override
    protected ViewDefImpl createViewDef(String strDefFullName, String vdName,
                                        StructureDef sd,
                                        AttributeDef[] fkAttrs, int vdKind) {
        if (mLogger.isFiner()) {
            mLogger.finer("Creating the view definition object" +
                          getLogDump());
        }
        // Structures that are AccessorDefImpl instances get a REST view definition from
        // RestDCDataVO, which receives this control; every other structure gets the bean default.
        if (sd instanceof AccessorDefImpl) {
            return RestDCDataVO.createViewDef(this, strDefFullName, vdName,
                                              sd, fkAttrs);
        }
        return super.createViewDef(strDefFullName, vdName, sd, fkAttrs,
                                   vdKind);
    }


    @Override
    protected void initDCProperties(String name, BindingContext ctx,
                                    Map dcDefAsParams, String beanClass,
                                    Object beanInstance) {
        // When the bean instance is another RestDataControl, its REST definition is copied before
        // the superclass initialises properties, so both controls hold the same definition object.
        if (beanInstance instanceof RestDataControl) {
            this.mRestDCDef = ((RestDataControl)beanInstance).mRestDCDef;
        }
        super.initDCProperties(name, ctx, dcDefAsParams, beanClass,
                               beanInstance);
    }


    @Override
    protected Object invokeAccessor(DCRowContext rc, String accName,
                                    ViewRowSetImpl vrs) {
        if (mLogger.isFiner()) {
            mLogger.finer("Invoke accessor name " + accName +
                          getLogDump());
        }
        // For Describe, the REST view object fetches data only when it has no implicit view
        // criteria and no applied criteria names; a null result, or any criteria, falls back to
        // the bean data control, as do all other media types.
        switch ((
                (RestDCDefinition)getDCDefinition()).getParentMediaType()) {
        case Describe:
            RestDCDataVO vo = (RestDCDataVO)vrs.getViewObject();
            ViewCriteria vc =
                vo.getViewCriteriaManager().getViewCriteria("__ImplicitViewCriteria__");
            String[] appliedViewCriteria = vo.getApplyViewCriteriaNames();
            if (vc == null && ((appliedViewCriteria == null) ||
                (appliedViewCriteria.length <= 0))) {
                Object voResult =
                    vo.invokeAccessor(rc, accName, vrs, (RestDCDefinition)getDCDefinition());
                if (voResult != null) {
                    return voResult;
                }
            }
            return super.invokeAccessor(rc, accName, vrs);

        default:
            return super.invokeAccessor(rc, accName, vrs);
        }
    }

    /**
     * Only type 20 is resolved; any other type gives null. Every lookup starts from the structure
     * of the current REST definition.
     */
    private Definition getDefinitionInternal(String name, int type) {

        StructureDefinition strDef = getDCDefinition().getStructure();
        String dcName = strDef.getName();
        Definition defn;
        switch (type) {
        case 20:
            // An exact full-name match returns the root structure.
            if (name.equals(strDef.getFullName())) {
                defn = strDef;
                return defn;
            }
            // The path is what follows the first occurrence of the data control name, split on
            // dots; if nothing follows, the root structure is the answer. When the name lacks the
            // data control name, tokens stays null and the whole name is handled by the else
            // branch below.
            int ndx = name.indexOf(dcName);
            String path = null;
            StringTokenizer tokens = null;
            if (ndx != -1) {
                path = name.substring(ndx + dcName.length());
                tokens = new StringTokenizer(path, ".");
            }
            if (tokens != null && !tokens.hasMoreTokens()) {
                defn = strDef;
                break;
            }

            String operName = null;
            StructureDefinition retStr = null;
            AccessorDefinition acc = null;

            if (tokens != null) {
                operName = tokens.nextToken();
                // "parameters" followed by a token resolves an operation's parameter accessor,
                // e.g. tokens parameters and findEmp_Data give id findEmp and accessor
                // findEmp_parameters, whose structure becomes the candidate.
                if (operName.equals("parameters") && tokens.hasMoreTokens()) {
                    operName = tokens.nextToken();
                    String id =
                        operName.substring(0, operName.lastIndexOf("_Data"));
                    String paramsContainer = id + "_parameters";

                    DefinitionContainer paramContainer =
                        strDef.getAccessorDefinitions();
                    acc =
                            (AccessorDefinition)paramContainer.find(paramsContainer);
                    retStr = acc.getStructure();
                } else if (operName.contains("_Data")) {

                    // An X_Data token names operation X; its return structure is the candidate
                    // only when the return is an accessor, otherwise the candidate stays null.
                    String id =
                        operName.substring(0, operName.lastIndexOf("_Data"));
                    DefinitionContainer cont =
                        strDef.getOperationDefinitions();
                    OperationDefinition opDef =
                        (OperationDefinition)cont.find(id);
                    if (opDef != null) {
                        OperationReturnDefinition oprDef =
                            opDef.getOperationReturnType();
                        if (oprDef != null && oprDef.isAccessor()) {
                            acc = (AccessorDefinition)oprDef;
                            retStr = acc.getStructure();
                        }
                    }
                } else {
                    // Any other token is split on underscores and each part is looked up in the
                    // same top-level accessor container; acc ends with the lookup of the last part
                    // and parentAcc with the last part found. For Emps_Dept, a found Dept returns
                    // its structure at once, while a found Emps alone searches its nested
                    // accessors for the whole requested name.
                    StringTokenizer accTokens =
                        new StringTokenizer(operName, "_");
                    String accessorName = null;
                    DefinitionContainer cont =
                        strDef.getAccessorDefinitions();
                    AccessorDefinition parentAcc = null;
                    if (accTokens != null) {
                        while (accTokens.hasMoreTokens()) {
                            accessorName = accTokens.nextToken();
                            acc =
                                    (AccessorDefinition)cont.find(accessorName);
                            if (acc != null) {
                                parentAcc = acc;
                            }
                        }
                        if (acc == null && parentAcc != null) {
                            retStr = findContainedDef(parentAcc, name);
                            if (retStr != null) {
                                return retStr;
                            }
                        } else if (acc != null) {
                            retStr = acc.getStructure();
                            return retStr;
                        }
                    }
                }
            } else {
                // Without the data control name, the whole name is read as X_Data and resolved
                // through the X_parameters accessor.
                operName = name;
                String id =
                    operName.substring(0, operName.lastIndexOf("_Data"));
                String paramsContainer = id + "_parameters";
                DefinitionContainer paramContainer =
                    strDef.getAccessorDefinitions();
                acc =
                        (AccessorDefinition)paramContainer.find(paramsContainer);
                retStr = acc.getStructure();
            }

            // The candidate is returned when its own name equals the last token; otherwise the
            // nested accessors of acc are searched for that token as a full name, which gives null
            // when acc is null.
            if (retStr != null && operName != null &&
                operName.equals(retStr.getName())) {
                defn = retStr;
                return defn;
            }

            defn = findContainedDef(acc, operName);
            break;
        default:
            defn = null;
        }

        return defn;
    }

    /**
     * Direct children of acc are compared by full name before any grandchild, then each child
     * subtree is searched in turn and the first hit is returned. The structure of acc itself is
     * never compared; a null accessor or one with no nested accessors gives null.
     */
    private StructureDefinition findContainedDef(AccessorDefinition acc,
                                                 String name) {
        if (acc != null) {
            StructureDefinition strDef = acc.getStructure();
            StructureDefinition containedDef = null;
            if (!strDef.getAccessorDefinitions().isEmpty()) {
                DefinitionContainer accDefs =
                    strDef.getAccessorDefinitions();

                Iterator iter = accDefs.iterator();
                while (iter.hasNext()) {
                    containedDef =
                            ((AccessorDefinition)iter.next()).getStructure();
                    if (containedDef.getFullName().equals(name)) {
                        return containedDef;
                    }
                }
                iter = accDefs.iterator();
                while (iter.hasNext()) {
                    containedDef =
                            findContainedDef((AccessorDefinition)iter.next(),
                                             name);
                    if (containedDef != null) {
                        return containedDef;
                    }
                }
            }
        }

        return null;
    }

    private final Object createAndAddNewRow(RowContext ctx) {
        /* This is the Definition typeName that was used to inititalize
         * this RowContext and the Provider that was used to correlate
         * with this Definition type.
         */
        String rowTypeName = ctx.getRowDataProviderType();
        Object masterData = ctx.getMasterRowDataProvider();
        Object container = ctx.getRowDataContainer();
        // A negative current index becomes 0, so a List container gets the new row at the front.
        int index = ctx.getCurrentRowIndex();
        index = (index < 0) ? 0 : index;

        StructureDefinition def;

        /* the row context may be initialized with the def itself, which the is for
         * scenarios like the iterator and the def was set as the type etc.
         * alternatively the definition or its full name should have been set as the rowDataProviderType.
         */
        String type = rowTypeName;
        if (mStructureTypeMap == null) {
            mStructureTypeMap = new HashMap();
        }
        // The cache is keyed by the provider type name; on a miss, a DCRowContext's structure is
        // converted into the cache before the second lookup, while other row contexts get no
        // conversion.
        def = (StructureDefinition)mStructureTypeMap.get(type);
        if (def == null) {
            if (ctx instanceof DCRowContext) {
                DCRowContext dcCtx = (DCRowContext)ctx;
                RestDCUtils.convertStructureDef((StructureDefImpl)dcCtx.getStructureDef(),
                                                mStructureTypeMap);
            }
            def = (StructureDefinition)mStructureTypeMap.get(type);
        }

        // A List gets the row at the index, another Collection appends it, and otherwise a Map
        // master row stores it under the type name; when none applies the row is returned without
        // being attached anywhere.
        Object newRow = RestDCUtils.createEmptyDataSet(def, false);
        if (container instanceof List) {
            ((List)container).add(index, newRow);
        } else if (container instanceof Collection) {
            ((Collection)container).add(newRow);
        } else if (masterData instanceof Map) {
            ((Map)masterData).put(type, newRow);
        }
        return newRow;
    }

    /**
     * Sets the application module and installs a PlaceholderTxn as the
     * transaction handler.
     * @param am  ApplicationModule
     */
    @Override
    protected void setApplicationModule(ApplicationModule am) {
        // After the superclass sets the module, a DBTransaction gets a PlaceholderTxn bound to
        // this control as its handler; other transaction kinds keep their handler.
        super.setApplicationModule(am);
        Transaction txn = this.getApplicationModule().getTransaction();
        if (txn instanceof DBTransaction) {
            ((DBTransaction)txn).setTransactionHandler(new PlaceholderTxn(this));
        }
    }

    private String getLogDump() {
        // Builds the log suffix: a control named EmpDC gives " For Rest Data Control instance", a
        // newline, then "Name:[EmpDC],".
        StringBuilder logDump =
            new StringBuilder(" For Rest Data Control instance\nName:[");
        logDump.append(getName()).append("],");
        return logDump.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean invokeOperation(Map bindingContext,
                                   OperationBinding operation,
                                   DataFilter filter) {
        // Filtered operation calls run nothing and report false.
        return false;
    }
    
    @Override
    public Object invokeAccessor(RowContext rowCtx, String name, DataFilter filter) {
         // The filter must be a VOAsDataFilter, whose view row set supplies the REST view object.
         ViewRowSetImpl vrs =
                    ((VOAsDataFilter)filter).getViewRowSetImpl();
        RestDCDataVO vo = (RestDCDataVO)vrs.getViewObject() ;
        //get the range 
        int rangeStart = vo.getVORangeStart() ;
        // Paging comes from the view object's range start and the default iterator's range size;
        // start 20 and size 10 give offset 20 and limit 10, and the count flag is always set to
        // true.
        int rangeSize = vrs.getDefaultRowSetIterator().getRangeSize();
        Map<String, String> urlQueryMap = new HashMap<String,String>(10);
        //set the params. pagination params
        urlQueryMap.put(RestDCDataVO.COUNT, Boolean.toString(true)) ;
        urlQueryMap.put(RestDCDataVO.LIMIT, Integer.toString(rangeSize)) ;
        urlQueryMap.put(RestDCDataVO.OFFSET, Integer.toString(rangeStart)) ;
        //set the filter criteria 
        List<SearchCriteriaGroup> critGrps = filter.getSearchCriteria() 
                        .getSearchGroups();
        // Each search group must be a SearchCriteriaOverVC; only the first nested group's items
        // become a query, and groups with no nested group or no items add nothing.
        if (critGrps != null &&  critGrps.size() > 0 ) {
            for (SearchCriteriaGroup crit: critGrps) { 
                List<SearchCriteriaGroup> critGrp = 
                    ((SearchCriteriaOverVC)crit).getSearchGroups();
                if (critGrp.size() > 0) {
                    SearchCriteriaItemsGroup  critItem = 
                        (SearchCriteriaItemsGroup)critGrp.get(0) ;
                    List<SearchCriteriaItem> items = 
                          critItem.getSearchCriteriaItems();
                    if (items.size() > 0) {
                        // A group counts as a row finder only when its row finder property parses
                        // as true; otherwise its items go to the q parameter.
                        boolean isRowFinder = false;
                        String queryKey = FINDER_QUERY;
                        if (((SearchCriteriaOverVC)crit)
                            .getProperty(DescribeHandler.ROW_FINDER) != null) {
                            isRowFinder =
                                 Boolean.parseBoolean((String) ((SearchCriteriaOverVC)crit).
                                         getProperty(DescribeHandler.ROW_FINDER)) ;
                        }
                            
                        StringBuilder criteriaQuery = new StringBuilder();
                        // Row finder text starts with the criteria name and a semicolon, then
                        // name=value pairs split by commas using each item's first value, so
                        // finder ByDept with DeptNo 10 gives ByDept;DeptNo=10. Search text writes
                        // each attribute name directly followed by its filter value, split by
                        // semicolons.
                        if (isRowFinder) {
                            String rowFinderName =
                                ((SearchCriteriaOverVC)crit).getCriteriaName();
                            criteriaQuery.append(rowFinderName).
                                append(QUERY_DELIMETER);
                        } else {
                            queryKey = SEARCH_QUERY ;
                        }
                        Iterator<SearchCriteriaItem> itemIter =
                            items.iterator();

                        while (itemIter.hasNext()) {
                            VCItemAsCriteriaItem item =
                                (VCItemAsCriteriaItem) itemIter.next();
                            String attrName = item.getItemName();
                            criteriaQuery.append(attrName);
                            if (isRowFinder) {
                                String val =
                                    (String)item.getItemValues().get(0);
                                criteriaQuery.append("=").append(val).append(ROWFINDER_DELIMETER);
                            } else {
                                criteriaQuery.
                                    append(item.getFilterValue()).
                                    append(QUERY_DELIMETER);
                            }
                        }
                        // The final character is always a trailing delimiter and is cut off. Since
                        // put replaces by key, when several groups build the same kind of query
                        // only the last group's text remains.
                        urlQueryMap.put(queryKey, 
                                        criteriaQuery.substring(0, criteriaQuery.length()-1))  ;
                        if (mLogger.isFinest()) {
                            mLogger.finest("Following query is used to filter data from Rest Service:" +
                                           urlQueryMap);
                        }
                    }
                }
            }
            // Once any search groups exist, the view object is called with the map even when no
            // group added a filter.
            return
                    vo.invokeAccessor((DCRowContext)rowCtx, name, (RestDCDefinition)getDCDefinition(), urlQueryMap) ;
        } else {
            // Without search groups, the REST call runs with paging only when applied view
            // criteria exist other than a lone __DefaultViewCriteria__, matched ignoring case;
            // otherwise null is returned and nothing is fetched.
            String[] appliedViewCriteria = vo.getApplyViewCriteriaNames() ;
            if( (appliedViewCriteria != null) && (appliedViewCriteria.length > 0) &&(appliedViewCriteria.length != 1 || (!"__DefaultViewCriteria__".equalsIgnoreCase(appliedViewCriteria[0]))) ) {
                return vo.invokeAccessor((DCRowContext)rowCtx, name, (RestDCDefinition)getDCDefinition(), urlQueryMap) ;
            }
        }
        return null ;
    }

}
