package oracle.adf.model.rest;

import HTTPClient.NVPair;

import com.sun.jersey.api.client.ClientResponse;

import java.io.InputStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

import oracle.adf.model.bean.DCBeanDataControl;
import oracle.adf.model.bean.DCDataVO;
import oracle.adf.model.bean.DCRowContext;
import oracle.adf.model.connection.rest.RestConnection;
import oracle.adf.model.connection.url.URLConnection;
import oracle.adf.model.generic.AccessorDefImpl;
import oracle.adf.model.generic.StructureDefImpl;
import oracle.adf.model.rest.describe.DescribeChildOperation;
import oracle.adf.model.rest.describe.DescribeHandler;
import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.InvalidParamException;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.SortCriteria;
import oracle.jbo.StructureDef;
import oracle.jbo.Variable;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.common.JBOClass;
import oracle.jbo.common.JboAbstractMap;
import oracle.jbo.common.JboCompOper;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.MetaObjectManager;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.server.ViewRowSetIteratorImpl;
import oracle.jbo.uicli.mom.JUMetaObjectManager;

/**
 *  RestDCDataVO represent the collection of Resource instances retrieved from
 *  Rest Data Control(RDC).
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class RestDCDataVO extends DCDataVO
 {

    //logger for generating log
    private static final ADFLogger mLogger = RestDCUtils.getLogger();

    //static variable name
    static final String IS_LOV_ACCESSOR = "IS_LOV_ACCESSOR";

    //static variable name
    private static final String LOV_ACCESSOR_NAME = "LOV_ACCESSOR_NAME";

    //static variable name to hold accessor information
    private static final String IS_ACCESSOR_COLLECTION =
                "$is_accesscor_collection_$";

    //RDC query parameter names
    private static final String ONLYDATA_QUERYSTRING = "onlydata";

    private static final String DEPENDENCY_QUERYSTRING = "dependency";
    private static final String FIELDS_QUERYSTRING = "fields";
    //equals operator
    private static final String EQUALS_OPER = "=";
    //separator of multiple query parameters
    private static final String QUERY_SEPARATOR = "&";
    //static variable name
    private static final String CRITERIA_MAP = "CRITERIA_MAP";
    //RDC query parameters
    static final String COUNT = "count";

    //RDC query limit parameter
    static final String LIMIT = "limit";
    //RDC query offset parameter
    static final String OFFSET = "offset";
    //links Maps of RDC response
    private Map linksMap;
    //total row count estimated by RDC response
    private int mTotalRowCount;

    /**
     * Construct a Business Components view object instance
     */
    public RestDCDataVO()
     {
        super();
     }

    /**
     * Creates the ViewDef instance based on the metadata exposed by Rest Data Control (RDC).
     *
     * @param dc   DCBeanDataControl which is used to get the RDC connection information.
     * @param strDefFullName  The fullname of the StructureDef
     * @param vdName   The fullname of the ViewDef
     * @param sd   The StructureDef
     * @param fkAttrs  The AttributeDefs that represent the foreign key
     *
     * @return ViewDefImpl ViewDef instance
     */
    static ViewDefImpl createViewDef(final DCBeanDataControl dc,
                                     final String strDefFullName,
                                     String vdName,
                                     StructureDef sd,
                                     final AttributeDef[] fkAttrs)

     {

        String canonicalDescribeUrl = null;
        Map accessorProperties = null;
        Map criteriaMap = null;


        if (sd == null)
          sd = getStructureDef(strDefFullName, dc);

        boolean isCollection = true;
        // The properties, criteria and collection flag must be read while sd is still the
        // accessor. The last step replaces sd with the accessor's target structure def, which
        // carries none of them.
        if (sd instanceof AccessorDefImpl) {
            accessorProperties = ((AccessorDefImpl)sd).getProperties();
            criteriaMap = ((AccessorDefImpl)sd).getAllViewCriteriasMapInternal();
            isCollection = ((AccessorDefImpl)sd).isCollection();
            sd = ((AccessorDefImpl)sd).getStructureDefImpl(dc);
        }
        StructureDefImpl sdImpl =
            sd instanceof StructureDefImpl? (StructureDefImpl)sd : null;
        // A structure that is not a StructureDefImpl is treated as having non-scalar elements.
        boolean notScalarType =
            sdImpl != null? !sdImpl.isElementsScalar() : true;

        // Generated names draw on a shared counter that is incremented once. For example,
        // structure "Dept" with counter 3 gives "ViewDefDept3", and an unnamed structure gives
        // "ViewDef3".
        if (vdName == null)
          vdName =
                  "ViewDef" + (sd.getName()
                               != null? sd.getName() +
                                        mStaticInstanceCount++ :
                               Long.valueOf(mStaticInstanceCount++).toString());

        //if already present in shared boundle then return it
        final ViewDefImpl vd =
            (ViewDefImpl)MetaObjectManager.getSingleton().findLoadedSessionObject(vdName);

        // A def already registered under this name is returned as is. fkAttrs and the other
        // arguments are then ignored, so they only take effect on the first creation.
        if (vd != null)
           {
            return vd;
           }

        // This is a second cache, keyed by structure def rather than by requested name.
        // putViewDefName further down records the pairing, so a structure def reached under
        // another generated name reuses its first view def.
        if (sdImpl != null)
           {
            final String beanName = dc.getViewDefName(sdImpl);
            if (beanName != null)
             {
                 final ViewDefImpl namedViewDef =
                     (ViewDefImpl)MetaObjectManager.getSingleton().findLoadedSessionObject(beanName);
                 if (namedViewDef != null) return namedViewDef;
             }
           }

        final ViewDefImpl viewDef = new ViewDefImpl(vdName);

        //view object instances will have this class.
        viewDef.setComponentClass(RestDCDataVO.class);

        viewDef.setRowClass(RestDCDataVORow.class);
        // resolve the view def only when it is activated
        viewDef.setFindViewDefOnActivation(true);

        // This is stored as a Boolean and parsed back in invokeAccessor.
        viewDef.setProperty(IS_ACCESSOR_COLLECTION, isCollection);

        if (sdImpl != null)
           viewDef.setResourceBundleDef(sdImpl.getResourceBundleDef());

        final boolean needsKey = true;


        final AttributeDef[] ads = sd.getAttributeDefs();
        if (accessorProperties != null)
           canonicalDescribeUrl =
                   (String)accessorProperties.get(DescribeHandler.CANONICAL_DESCRIBE);


        //configure entityImpl for key attribute
        if (ads != null && ads.length > 0)
           {
            // The URL serves as the entity def full name and lookup key, so it is reduced to a
            // valid name first.
            if (JboNameUtil.isNameValid(canonicalDescribeUrl) == false)
               {
                canonicalDescribeUrl =
                        JboNameUtil.stripToValidName(canonicalDescribeUrl);
               }
            // The entity def is shared by every view def with the same canonical describe URL.
            // Registering it below lets later calls find it here instead of rebuilding it.
            EntityDefImpl entityDef =
                (EntityDefImpl)JUMetaObjectManager.getJUMom().findLoadedSessionObject(canonicalDescribeUrl);
            if (entityDef == null)
               {
                entityDef = new EntityDefImpl(sd.getName());
                entityDef.setFullName(canonicalDescribeUrl);
                entityDef.setProperty("canonicalDescribe",
                                      canonicalDescribeUrl);
                for (final AttributeDef attrDef : ads)
                   {
                    final AttributeDefImpl ad =
                        entityDef.addAttribute(attrDef.getName(),
                                               attrDef.getColumnName(),
                                               attrDef.getJavaType(),
                                               attrDef.isPrimaryKey(),
                                               attrDef.isDiscrColumn(),
                                               attrDef.isQueriable());
                    final Object precObj = attrDef.getProperty("Precision");
                    if (precObj != null)
                       {
                        // Precision must be stored as an Integer. The scale falls back to -127
                        // when absent.
                        final int precision = ((Integer)precObj).intValue();
                        ad.setPrecisionScale(precision,
                                             getScale(attrDef));
                       }
                    // Only a primary key attribute named "canonical" is refreshed from the server
                    // after insert and update.
                    if ("canonical".equals(attrDef.getName()) &&
                        attrDef.isPrimaryKey())
                       {
                        //canonical key attribute is refreshed after insert and update
                        ad.setRetrievedOnInsert(true);
                        ad.setRetrievedOnUpdate(true);
                       }
                   }

                entityDef.setRowClass(RestDCEntityImpl.class);
                entityDef.resolveDefObject();
                entityDef.registerSessionDefObject();

               }
            // The entity usage is named after the structure, and the entity attributes added below
            // refer to the same usage name. With no attributes, no usage is added.
            viewDef.addEntityUsage(sd.getName(), entityDef.getDefFullName(), false,
                                   false);
           }


        for (final AttributeDef attrDef : ads)
           {


            final AttributeDefImpl vad =
                viewDef.addEntityAttribute(attrDef.getName(),
                                           sd.getName(),
                                           attrDef.getColumnName(),
                                           attrDef.getUpdateableFlag(),
                                           attrDef.isQueriable(), true);
            cloneAttributeDefProperties(attrDef, vad);

            if (vad.getProperty(DescribeHandler.LOV_BINDING_MAP) != null)
               {
                final Map map =
                    (Map)vad.getProperty(DescribeHandler.LOV_BINDING_MAP);
                final String listVOName =
                    (String)map.get("ListVOName");
                final String name = (String)map.get("Name");
                vad.setLOVName(name);
                final ViewAccessorDef vaDef = new ViewAccessorDef();
                vaDef.setViewInstanceName(listVOName);
                vaDef.setName(name);
                vaDef.setRowLevelBinds(true);
                // This overwrites ListVOName with the accessor name after the view accessor has
                // taken the original value, so the ListBindingDef initialised next resolves its
                // list through this view accessor. Swapping these two steps would point both at
                // the same name.
                map.put("ListVOName", name);
                viewDef.addViewAccessorDef(vaDef);
                final ListBindingDef lovDef =
                    new ListBindingDef(JUMetaObjectManager.getJUMom(), 0);
                lovDef.init((HashMap)map);
                vaDef.setProperty(DescribeHandler.LOV_FIELD_NAMES,
                                  map.get(DescribeHandler.LOV_FIELD_NAMES));
                if (map.get("Dependencies") != null)
                   {
                    final String[] dependencyAttrs =
                        (String[])map.get("Dependencies");
                    for (int i = 0; i < dependencyAttrs.length; i++)
                       {
                        final String dependencyAttr =
                            dependencyAttrs[i];
                        vad.addBackwardDependency(dependencyAttr);
                        // Each dependency becomes a bound parameter named after the LOV and the
                        // attribute. For example, LOV "DeptLOV" depending on "Loc" gives
                        // "DeptLOV_Loc".
                        vaDef.addBoundParameter(name
                                                + "_" + dependencyAttr,
                                                dependencyAttr);
                       }
                   }
                viewDef.addListBindingDef(lovDef);
               }
           }
        // needsKey is always true, so the row number attribute is added exactly when elements are
        // not scalar.
        if (needsKey && notScalarType)
         {


            viewDef.addViewAttribute("_ROWNUM___ATTR_", null,
                                     Integer.class);
            viewDef.setProperty("_ROWNUM___ATTR_",
                                Boolean.valueOf(true));

         }
        // Foreign key attributes become hidden, non-queriable attributes named "_fk_" plus the
        // name, for example "_fk_DeptId". The source AttributeDef is kept under the "_fk_"
        // property.
        if (fkAttrs != null)
           {
            for (int i = 0; i < fkAttrs.length; i++)
               {
                final AttributeDef ad = fkAttrs[i];
                ViewAttributeDefImpl vad = null;
                vad =
                        (ViewAttributeDefImpl)viewDef.addViewAttribute("_fk_" +
                                                          ad.getName(), null,
                                                          ad.getJavaType());
                vad.setQueriable(false);
                vad.setProperty("DISPLAYHINT", "Hide");
                vad.setProperty("_fk_",
                                ad);
               }
           }

        if (accessorProperties != null)
         {
          String selfUrl =
               (String)accessorProperties.get(DescribeHandler.SELF_URL);
          if (selfUrl != null)
             viewDef.setProperty(DescribeHandler.SELF_URL,
                                 selfUrl);


            String isCanonicalAccessor =
              (String)accessorProperties.get(DescribeHandler.IS_CANONICAL_ACCESSOR);
          if (isCanonicalAccessor != null)
             viewDef.setProperty(DescribeHandler.IS_CANONICAL_ACCESSOR,
                                 isCanonicalAccessor);


        }

        // Accessor criteria are stored on the def. createInternally copies them into each
        // instance.
        if (criteriaMap != null && criteriaMap.size() > 0) {
          viewDef.setProperty(CRITERIA_MAP, criteriaMap);
        }

        // The flag is stored inverted, as true when elements are scalar.
        viewDef.setProperty("_STRUCTURE_ELEMENTS_SCALAR",
                            Boolean.valueOf(!notScalarType));

        viewDef.setViewLinkAccessorRetained(true);
        if (sdImpl != null)
           {
            viewDef.setProperty("_STRUCTURE_DEF_NAME_", sd.getDefFullName());

            cloneProperties((NamedObjectImpl)sd, viewDef);
            // This records the view def name for the structure def, which the earlier lookup by
            // structure def relies on.
            dc.putViewDefName(sdImpl, viewDef.getFullName());
            try
               {
                final String msgBundleClass =
                    sdImpl.getMessageBundleClassName();
                if (msgBundleClass != null && msgBundleClass.length() > 0)
                   {
                    viewDef.setMessageBundleClass(JBOClass.findDataClass(msgBundleClass));
                   }
                else
                    {
                    viewDef.setResourceBundleDef(sdImpl.getResourceBundleDef());
                    }
                final Map criterias = sdImpl.getAllViewCriteriasMapInternal();
                final Iterator iter = criterias.keySet().iterator();
                while (iter.hasNext())
                {
                  final String key = (String)iter.next();
                  viewDef.putViewCriteria(key, (ViewCriteria)criterias.get(key));
                }

               }
            catch (final JboException je)
                  {

                    }
           }

        viewDef.resolveDefObject();
        viewDef.registerSessionDefObject();


        // Every attribute past the structure's own count is hidden. For example, 5 structure
        // attributes plus the row number and two foreign keys hide indexes 5 to 7.
        if (sd != null)
           {
            final int hideFromIndex = sd.getAttributeCount();
            for (int i = hideFromIndex; i < viewDef.getAttributeCount();
                 i++)
               {
                final ViewAttributeDefImpl vad =
                    (ViewAttributeDefImpl)viewDef.getAttributeDef(i);
                vad.setProperty("DISPLAYHINT", "Hide");
               }

           }

        return viewDef;
       }


    /**
     * Returns the result object or null. The result is an instance implementing
     * List. In case of errors, null is returned.
     *
     * @param rc  DCRowContext which represents the committed/current instance collection.
     * @param accName The name of the Resource Accessor
     * @param vrs ViewRowSet
     * @param dcDef   RestDCDefinition which contains the RDC connection information.
     *
     * @return Object resultSet or null
     */
    Object invokeAccessor(DCRowContext rc, String accName, ViewRowSetImpl vrs,
                          RestDCDefinition dcDef)
     {
        Map<String,String> urlQueryMap = new HashMap<String,String>(10);
        urlQueryMap.put(COUNT,Boolean.toString(true));

        //check if its a collection accessor
        if (Boolean.parseBoolean(getDef().getProperty(IS_ACCESSOR_COLLECTION).toString()))
           {
            //need to be set to invoke pagination uri
            int rangeStart = getVORangeStart();
            //configure number of records for this fetch
            int rangeSize = vrs.getDefaultRowSetIterator().getRangeSize();
            // For example, a range size of 25 and a page start of 50 send limit=25 and offset=50.
            urlQueryMap.put(LIMIT,Integer.toString(rangeSize));
            urlQueryMap.put(OFFSET,Integer.toString(rangeStart));
            if(mLogger.isFiner()){
                mLogger.finer("Invoke accessor in RestDCDataVO for accessor name: "
                              + accName + " ,rangeSize: " + rangeSize + " ,rangeStart: "
                              +rangeStart);
                }
           }

        //Dynamic filtering support. Prepares dependency for various variables
        //and added that to the query params.
        if (vrs.getVariableManager() != null)
           {
            int varCount = vrs.getVariableManager().getVariableCount();
            if (varCount > 0)
              {
              Variable[] vars = vrs.getVariableManager().getVariables();
              StringBuilder sb = new StringBuilder();
              for (int i = 0; i < varCount; i++)
                 {
                  Variable var = vars[i];
                  String name = var.getName();
                  String attrName = var.getTransientExpression();
                  if (attrName != null)
                     {
                      Object value = vrs.getVariableManager().getVariableValue(name);
                      // Each variable with a transient expression adds ",attr=value", and the
                      // leading comma is dropped below. For example, Dept=10 and Loc=NY give
                      // "Dept=10,Loc=NY". A null value is appended as the text "null".
                      sb.append(",").append(attrName).append(EQUALS_OPER).append(value);
                     }
                  }
            if (sb.length() > 0)
              urlQueryMap.put(DEPENDENCY_QUERYSTRING, sb.substring(1));
              }
           }
        return invokeAccessor(rc, accName, dcDef, urlQueryMap);
      }

    /**
     * Returns the result object or null. Computes the URL of the Resource Accessor by looking
     * up the link rel with name as accName or uses the selfLink. The result is an instance
     * implementing List. In case of errors null is returned.
     *
     * @param rc  DCRowContext which represents the committed/current instance collection.
     * @param accName The name of the Resource Accessor
     * @param dcDef RestDCDefinition which contains the RDC name and metadata context.
     * @param urlQueryMaps pagination, sorting parameters
     *
     * @return Object resultSet or null
     */
    Object invokeAccessor(DCRowContext rc, String accName, RestDCDefinition dcDef,
                         Map<String, String> urlQueryMaps)
     {
        Object currentRow = rc.getRowDataProvider();
        String selfUrl =
            (String)getDef().getProperty(DescribeHandler.SELF_URL);

        String absoluteURL = null;
        //collection master row is Map
        //List accessors returns JboAbstractMap as current row
        if(!(currentRow instanceof JboAbstractMap))
          {
          if(Boolean.parseBoolean(
                     (String)getDef().getProperty(DescribeHandler.IS_CANONICAL_ACCESSOR)))
            {
            // get the canonical link if this is accessor based on "canonical"
            absoluteURL =
                  (String)((Map)currentRow).get("canonical");

            }
          else
            {
            absoluteURL = RestDCUtils.getChildsRefLink((Map)(((Map)currentRow).get("links")), accName);
            }
         }

        //if LOV Accessor then add onlydata, fields parameters to pull only data.
        if(getDef().getProperty(IS_LOV_ACCESSOR) != null &&
           getDef().getProperty(LOV_ACCESSOR_NAME) != null && 
           (Boolean)getDef().getProperty(IS_LOV_ACCESSOR))
           {
           String viewInstanceName = (String)getDef().getProperty(LOV_ACCESSOR_NAME);
           if(accName.equals(viewInstanceName))
             {
              // An LOV accessor whose URL could not be resolved from the master row returns null
              // instead of falling back to the self URL.
              if(absoluteURL == null)
                 return null;
            if (mLogger.isFiner())
             {                                     
                  mLogger.finer("Build the query string to fetch the lov data for the child view accessor : " + accName);
              }
            urlQueryMaps.put(ONLYDATA_QUERYSTRING, "true");
            urlQueryMaps.put(FIELDS_QUERYSTRING, (String)getDef().getProperty(DescribeHandler.LOV_FIELD_NAMES));
           }
          }
          
        absoluteURL = absoluteURL == null?selfUrl:absoluteURL;
        
        String connxnName = dcDef.getDescConnectionName();
        Context ctx = null;
        URLConnection urlConn = null;
        RestConnection restConn = null;
        ClientResponse cresp = null;
        try
          {
          ctx = dcDef.getAdapterContext().getConnectionContext();
          // Without a descriptor connection name no request is made and null is returned.
          if (connxnName != null)
             {
             InputStream isData = null;
             Object connection = ctx.lookup(connxnName);
             SortCriteria[] sortCriteria = this.getSortCriteria();
             if (sortCriteria != null && sortCriteria.length > 0)
                {
                 StringBuilder sb = new StringBuilder();
                 char comma = ',';
                 for (SortCriteria sc : sortCriteria)
                    {
                     // Each sort attribute is prefixed with a comma, which substring(1) then
                     // drops. For example, Name descending then Id gives "Name:desc,Id".
                     sb.append(comma).append(sc.getAttributeName());
                     if (sc.isDescending())
                         sb.append(":desc");
                    }
                 urlQueryMaps.put("orderBy",sb.substring(1));
                }
             if(mLogger.isFiner()){
                 mLogger.finer("Invoke accessor in RestDCDataVO for accessor name: "
                               + accName + " ,urlQuery: " + urlQueryMaps + " ,connection name: " + connxnName );
                 }
             if (connection instanceof URLConnection)
                {
                urlConn = (URLConnection)connection;
                NVPair[] headers = DescribeChildOperation.getHttpHeaders("GET", null, DescribeChildOperation.ContentType.RESOURCE);
                String path = RestDCUtils.extractFile(absoluteURL);
                isData = RestDCUtils.getHttpResponse(urlConn, path, urlQueryMaps,headers);
                }
             else if (connection instanceof RestConnection)
                {
                restConn = (RestConnection)connection;
                String path = RestDCUtils.extractFile(absoluteURL);
                Map headers = DescribeChildOperation.getHttpHeadersMap("GET", null, DescribeChildOperation.ContentType.RESOURCE);
                //force content type to a resource.
                cresp = RestDCUtils.getClientResponse(restConn, path, urlQueryMaps, headers);
                if (cresp != null)
                   {
                    isData = RestDCUtils.getResponse(cresp);
                   }
                 }
             else
                {
                throw new InvalidParamException("invokeAccessor","connxnName", connxnName);
                }


             if (isData == null)
                {
                if (mLogger.isWarning()){
                    mLogger.warning("Invalid response from Rest data control for invoking accessor: "
                                    + accName );
                    }
                return null;
                }
              DescribeHandler descHandler = new DescribeHandler(isData);
              descHandler.setResourceName(accName);
              Object accessorResult = descHandler.getResult(null,null);
              accessorResult = prepareResult(accessorResult);
              // Only plain Map master rows cache the fetched list under the accessor name.
              // List-accessor rows (JboAbstractMap) are left untouched.
              if(currentRow instanceof Map && 
                 !(currentRow instanceof JboAbstractMap)){
                if(mLogger.isFinest()){
                    mLogger.finest("Fetched the resultset for accessor name: " + accName );
                    }
                ((Map)currentRow).put(accName,accessorResult);
                 }
             // An empty result list returns null, the same as a failed request, so callers cannot
             // tell "no rows" from an error.
             final int resultSize = accessorResult != null?((List)accessorResult).size():0;
             return (resultSize > 0)?accessorResult:null;
            }
          else
            {
            return null;
            }
          }
        catch (Exception e)
          {
           if (mLogger.isWarning())
              {
                mLogger.warning("Exception invoking accessor from Rest data control" +
                                dcDef.getFullName() + ". Cause: " + e.toString());
              }
        	  
			// We don't want a low-level exception to propagate to the user
          return null;        
          }
        finally
          {
            // A failure to close the context is rethrown as JboException. Because this happens in
            // finally, it supersedes the value or exception of the try block.
            if (ctx != null) 
              {
                try
                  {
                    ctx.close();
                    ctx = null;
                  }
                catch (Exception e)
                  {
                    if (mLogger.isWarning())
                        mLogger.warning("Failed to close the connection context due to:" + e.getMessage() +
                                        ".\n Connection name:" + connxnName + " Datacontrol name:" +
                                        dcDef.getFullName());
                    throw new JboException(e);
                    }
              }
            // finally runs after DescribeHandler has parsed the body, so the response stream is
            // fully consumed before the response is closed.
            if(cresp != null)
              cresp.close();
        }
      }


    /**
     * Copies the view criteria stored on the view def into this view object.
     */
    protected void createInternally()
     {
      super.createInternally();
      if (this.getViewDef().getProperty(CRITERIA_MAP) != null) {
        Map criteriaMap = (Map)this.getViewDef().getProperty(CRITERIA_MAP);
        Iterator iter = criteriaMap.keySet().iterator();
        while (iter.hasNext())
        {
         String name = (String)iter.next();
         ViewCriteria namedVC = (ViewCriteria)criteriaMap.get(name);
        //work on a copy so the ViewCriteria stored on the view def stays unchanged.
        ViewCriteria voVC = this.createViewCriteria();
        // The copy keeps the ViewCriteria on the view def unchanged. Query mode makes it apply to
        // the REST query.
        voVC.copyFrom(namedVC);
        voVC.setCriteriaMode(ViewCriteria.CRITERIA_MODE_QUERY);
        this.getViewCriteriaManager().putViewCriteria(name, voVC);
       }
      }
     }

    /**
     * Prepares the accessor result map and returns Object list. Resultset is just a List instance.
     * Resultset may contain other meta information. Example, it may contain links information and
     * the estimated row count.
     *
     * @param collectionData Collection Data which may contain meta information.
     *
     * @return Object Resultset
     */

    private Object prepareResult(Object collectionData){
        if(collectionData instanceof Map){
            Map collectionMap = (Map)collectionData;
            Object accessorResult = collectionMap.get(getAccessorName());
            if(collectionMap.get("links") != null)
             linksMap = (Map)collectionMap.get("links");
            Map contextInfo = (Map)collectionMap.get("_contextInfo");
            // A response without _contextInfo sets the total to 1. If _contextInfo is present but
            // has no estimatedCount, the total from the previous response is kept. The links map
            // is likewise replaced only when the response carries links.
            if(contextInfo == null)
              mTotalRowCount = 1;
            else if(contextInfo.get("estimatedCount") != null)
              mTotalRowCount = (Integer)contextInfo.get("estimatedCount");
            return accessorResult;
            }
          return collectionData;
        }

    /**
     * Puts the implicit view criteria into query mode before preparing the query.
     */
    public void prepareVOForQuery(){
        // The implicit criteria is switched to query mode before the superclass builds the query,
        // so it filters the request.
        ViewCriteria vc =
            getViewCriteriaManager().getViewCriteria("__ImplicitViewCriteria__");
        if (vc != null)
          vc.setCriteriaMode(ViewCriteria.CRITERIA_MODE_QUERY);

        super.prepareVOForQuery();
    }

    /**
     * Removes the DOESNOTCONTAIN operator from the operators of String criteria items.
     *
     * @param vci ViewCriteriaItem being processed during ViewCriteria building.
     * @param compOperList  List of ADF BC Operators supported for this ViewCriteriaItem.
     */
    public void processCriteriaItemOperators(ViewCriteriaItem vci, List compOperList) {
      // Only criteria items with dataType "String" lose DOESNOTCONTAIN; other types keep all
      // operators.
      if("String".equals(vci.get("dataType"))){
        Iterator iter = compOperList.iterator();
        String oper = null;
        while(iter.hasNext()){
            oper = ((JboCompOper)iter.next()).getOper();
            if("DOESNOTCONTAIN".equals(oper)){
                iter.remove();
            }
        }
      }
    }

    /**
     * Returns Self Resource Link of the collection under iteration.
     *
     * @return Self Link
     */
    protected String getSelfLink()
     {
        return RestDCUtils.getSelfLink(linksMap);
    }

    /**
     * Sets the access mode and the maximum fetch size, then executes ViewObjectImpl#create().
     */
    protected void create()
     {
        // The max fetch size equals the range size, so each fetch asks for the same number of rows
        // that invokeAccessor sends as limit.
        setAccessMode(RANGE_PAGING);
        setMaxFetchSize(getRangeSize());
        super.create();
    }

    /**
     * Copies the LOV accessor information of the given accessor def onto this
     * view object's def, then creates the view row set.
     * @param accessorDef the view accessor def
     * @param masterRow the master row
     * @param values the bind values
     * @param addRSToMasterRow whether the row set is added to the master row
     */
    protected ViewRowSetImpl createViewAccessorRS(ViewAccessorDef accessorDef,
                                                  Row masterRow,
                                                  Object[] values,
                                                  boolean addRSToMasterRow)
    {
        // These properties are set on the shared def, not on the instance. invokeAccessor reads
        // them back to add onlydata and fields for the matching LOV accessor.
        if(accessorDef.getProperty(IS_LOV_ACCESSOR) !=null){
            getDef().setProperty(IS_LOV_ACCESSOR, accessorDef.getProperty(IS_LOV_ACCESSOR));
            getDef().setProperty(DescribeHandler.LOV_FIELD_NAMES, accessorDef.getProperty(DescribeHandler.LOV_FIELD_NAMES));
            getDef().setProperty(LOV_ACCESSOR_NAME, accessorDef.getViewInstanceName());
            
            }
       return super.createViewAccessorRS(accessorDef, masterRow, values, addRSToMasterRow);
    }

    /**
     * Always returns -1; the row count of the resource collection is treated as unknown.
     *
     * @return long Estimated row count.
     */
    public long getEstimatedRowCount()
    {
       // The estimate is reported as unknown; hasNext relies on the count from the response
       // instead.
       return -1;
    }

    /**
     * Overrides ViewObjectImpl#hasNext to return true while the current row index
     * is below the row count estimated by RDC.
     *
     * @return boolean
     */
    public boolean hasNext()
    {
        boolean hasNext = super.hasNext();
        // Returns false only when the superclass reports no next row and the current index plus
        // one has reached the row count from the last response. For example, with an estimated
        // count of 25 at index 9, this returns true even though no further row is loaded, so
        // iteration triggers another fetch.
        if (hasNext == false && this.getCurrentRowIndex() + 1 >= mTotalRowCount) // taking into the account of the current row index
            hasNext = false;
        else
            hasNext = true;
        return hasNext;
    }


    /**
     * Creates a new ViewRowImpl and configures the Collection Self Link of the created instance.
     *
     * @param viewRowSet ViewRowSet
     * @param attrValList  Values for a RDC resource instance.
     *
     * @return ViewRowImpl
     */
    public ViewRowImpl createInstance(ViewRowSetImpl viewRowSet,
                                      AttributeList attrValList)
     {

        RestDCDataVORow vr =
            (RestDCDataVORow)super.createInstance(viewRowSet, attrValList);

        if (vr == null) return vr;

        List masterViews = viewRowSet.getMasterViewRowSetIteratorsList();
        // fetch links information only in hierarchical scenario.
        if (masterViews != null && masterViews.size() > 0)
           {


            // Only the first master iterator is consulted. Without usable links the row falls back
            // to the self link of the last response.
            Object currentRow =
                ((ViewRowSetIteratorImpl)masterViews.get(0)).getCurrentRow();

            if (currentRow instanceof RestDCDataVORow)
               {
                Object restDCRow =
                    ((RestDCDataVORow)currentRow).getDataProvider();
                Map linkMaps =
                    (Map)((Map)restDCRow).get("links");
                if (linkMaps != null)
                {
                    vr.setCollectionSelfLink(RestDCUtils.getChildsRefLink(linkMaps, this.getAccessorName()));
                    return vr;
                }
               }
        }

        vr.setCollectionSelfLink(this.getSelfLink());
        return vr;
    }

    /**
     * Creates the RestDCDataVORow out of the given ResultSet. It also sets the
     * Collection self link also.
     *
     * @param qc QueryCollection
     * @param resultSet  The ResultSet with data.
     *
     * @return ViewRowImpl
     */
    public ViewRowImpl createInstanceFromResultSet(QueryCollection qc,
                                                   ResultSet resultSet)
     {
        RestDCDataVORow vr =
            (RestDCDataVORow)super.createInstanceFromResultSet(qc, resultSet);
        if (vr != null)
           vr.setCollectionSelfLink(this.getSelfLink());
        return vr;
    }

    /**
     * Returns the start of the page.
     *
     * @return int  Start of the page
     */
    int getVORangeStart()
     {
        // Without a query collection the page starts at 0.
        if (this.getDefaultRowSet().getQueryCollection() != null)
           {
            return this.getRangePageStartForCollection(this.getDefaultRowSet().getQueryCollection());
           }
        return 0;
    }

    /**
     * Overridden just to change the default OPERATORs to be IN basic mode( to reduce
     * the set of allowed operators).
     */
    public ViewCriteria createViewCriteria() {
      ViewCriteria vc = super.createViewCriteria();
      vc.setProperty("displayOperators","InBasicMode");
      vc.setProperty("allowConjunctionOverride","false");
      return vc;
    }

    /**
     * Copies the properties from AttributeDef to ViewAttributeDefImpl.
     *
     * @param sdAttrDef AttributeDef
     * @param viewAttr  ViewAttributeDefImpl
     */
    private static void cloneAttributeDefProperties(AttributeDef sdAttrDef,
                                             AttributeDefImpl viewAttr)
     {
        // The source must be the generic AttributeDefImpl; every entry of its property map is
        // copied.
        Iterator iter =
            ((oracle.adf.model.generic.AttributeDefImpl)sdAttrDef).getPropertyMap().keySet().iterator();
        while (iter.hasNext())
           {
            String key = (String)iter.next();
            viewAttr.setProperty(key,
                                 ((oracle.adf.model.generic.AttributeDefImpl)sdAttrDef).getPropertyMap().get(key));
           }
    }

    /**
     * Retrieves the scale.
     *
     * @param attrDef   AttributeDef
     *
     * @return int
     */
    private static int getScale(AttributeDef attrDef)
     {
        Object scaleObj = attrDef.getProperty("Scale");
        return scaleObj == null? -127 :
               ((Integer)scaleObj).intValue();
    }

 }
