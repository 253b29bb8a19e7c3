/*
 * Locates rows in a view row set in one of two ways: by a named primary or alternate key, or by
 * applying a named view criteria whose bind variables get values from caller-supplied name/value
 * pairs. A finder is built from XML through loadFromXML or from one of the constructors. setParent
 * resolves the row definition and the definition scope, and later lookups and parameter objects
 * depend on both. execute picks the row set and routes to one of two paths. The key path builds a
 * Key and calls findByAltKey. The criteria path computes a value for each bound parameter,
 * validates required parameters and runs the criteria. A fetch limit either caps the result or,
 * when error-on-limit is set, rejects a result with too many rows.
 */
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.ExprEval;
import oracle.jbo.ExprValueSupplier;
import oracle.jbo.InvalidObjNameException;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.LocaleContext;
import oracle.jbo.NameValuePairs;
import oracle.jbo.NoDefException;
import oracle.jbo.PersistenceException;
import oracle.jbo.RowFinderFetchLimitExceededException;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;
import oracle.jbo.StructureDef;
import oracle.jbo.Variable;
import oracle.jbo.VariableManager;
import oracle.jbo.VariableManagerOwner;
import oracle.jbo.ViewCriteria;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JBOClass;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.common.ResourceBundleDef;
import oracle.jbo.mom.xml.DefElement;
import oracle.jbo.rules.JboParamRequiredValidator;
import oracle.jbo.rules.JboValidatorContext;

public class RowFinder extends DefObject
{
  /**
   * Fetch limit, where -1 means no limit. Both execution paths check for -1 before comparing a row
   * count against it, and the value is passed as the row cap when error-on-limit is off.
   */
  private int            mMaxRows           = -1;
  /**
   * Row definition resolved by setParent from the parent. It supplies editability and the message
   * and resource bundles, and it stays null for parents of other kinds.
   */
  private RowDef         mDef                = null;
  /**
   * When true, the find runs with -1 instead of mMaxRows, and a result with more rows than
   * mMaxRows raises RowFinderFetchLimitExceededException. When false, mMaxRows goes to the find
   * call as its row limit.
   */
  private boolean        isErrorOnLimit      = false;
  /**
   * Passed unchanged as the query mode of every criteria find call made by doFindByViewCriteria.
   */
  private int            mQueryMode          = 5;
  /**
   * Name of the view criteria that is looked up on the view object at execution time, and on the
   * parent when unmapped criteria variables are listed.
   */
  private String         mVCUsageName        = null;
  /**
   * When true, each bound parameter's transient expression is read as an attribute name instead of
   * being evaluated. The same flag also picks the XML map tag and the parameter class.
   */
  private Boolean        isVarMappedToAttr   = Boolean.FALSE;
  private RowFinderParameters   mRowFinderParameters     = null;
  private Boolean        isKeyRowFinder      = Boolean.FALSE;
  /**
   * Key attribute names in key order, filled by resolveKeyRowFinder. The insertion-ordered set
   * fixes the order in which executeAsKeyRowFinder packs key values.
   */
  private Set<String>    mKeyAttrNames       = null;
  /**
   * Finder name that is translated to a null key name before every alternate-key lookup and is
   * shown in its place in log messages.
   */
  public static final String PRIMARY_KEY = "PrimaryKey"; 
  static final ADFLogger logger = ADFLogger.createADFLogger("oracle.adf.model.log.RowFinder");
  protected RowFinder()
  {
    // Every other constructor chains here through this(parent).
    super(1);
  }
  
  protected RowFinder(NamedObjectImpl parent)
  {
    this();
    setParent(parent);
  }

  /**
   * Rejects an invalid name before anything else. For key finders the key attributes are resolved
   * at once, which works because this(parent) has already set the parent; resolveKeyRowFinder
   * throws if none are found.
   */
  protected RowFinder(NamedObjectImpl parent, String name, boolean useKey)
  {
    this(parent);
    
    if ( !JboNameUtil.isNameValid(name) )
    {
      throw new InvalidObjNameException(93, name);
    }
    
    setName(name);    
    this.isKeyRowFinder = useKey;
    
    if(this.isKeyRowFinder)
      resolveKeyRowFinder();
  }
  
  /**
   * Builds an expression or attribute finder from a map of variable names to mapped items. Each
   * entry becomes a bound parameter, in the map's insertion order.
   */
  protected RowFinder(String                  name,
                      NamedObjectImpl         parent,
                      int                     fetchLimit,
                      boolean                 errorOnLimit,
                      String                  vcName,
                      boolean                 mapVarsToAttrs,
                      LinkedHashMap<String, String> varItemMap)
  {
    this(parent);

    if ( !JboNameUtil.isNameValid(name) )
    {
      throw new InvalidObjNameException(93, name);
    }

    setName(name);    
    setFetchLimit(fetchLimit);
    setErrorOnExceedingLimit(errorOnLimit);
    setVCUsageName(vcName);
    setAllVariablesMappedToAttributes(mapVarsToAttrs);
    
    //create RFP
    RowFinderParameters rfps = new RowFinderParameters(getDefScope(),isVarMappedToAttr);
    
    for(String varName : varItemMap.keySet())
    {
      rfps.addBoundParameter(varName,varItemMap.get(varName));
    }
  
    setRowFinderParameters(rfps);
  }

  /**
   * Like the map-based constructor, but takes a prebuilt parameter set. payloadHintHide stores the
   * hide payload hint as a property.
   */
  protected RowFinder(String            name,
                      NamedObjectImpl   parent,
                      int               fetchLimit,
                      boolean           errorOnLimit,
                      String            vcName,
                      boolean           mapVarsToAttrs,
                      RowFinderParameters varMap,
                      boolean           payloadHintHide)
  {
    this(parent);

    if ( !JboNameUtil.isNameValid(name) )
    {
      throw new InvalidObjNameException(93, name);
    }

    setName(name);
    setFetchLimit(fetchLimit);
    setErrorOnExceedingLimit(errorOnLimit);
    setVCUsageName(vcName);
    setAllVariablesMappedToAttributes(mapVarsToAttrs);
    setRowFinderParameters(varMap);

    if (payloadHintHide)
    {
      setProperty(AttributeHints.ATTRIBUTE_PAYLOAD_HINT, AttributeHints.ATTRIBUTE_PAYLOAD_HINT_HIDE, null);
    }
  }

  /**
   * The optional RowFinderClass value picks the class. loadXMLContents then fills in the name,
   * limits, criteria usage, parameters and properties.
   */
  static RowFinder loadFromXML(DefElement xmlElement, NamedObjectImpl def)
  {
    RowFinder rfDef = null;
    
    String finderClassName = 
      xmlElement.readString("RowFinderClass");
    
    rfDef = createRowFinder(finderClassName, def);
    
    rfDef.loadXMLContents(xmlElement);
    
    return rfDef;
  }

  /**
   * With a non-empty class name, the custom class is found and instantiated through its
   * no-argument constructor. A null or empty name gives a plain RowFinder. Any instantiation
   * failure is rethrown as a PersistenceException that carries the cause in its details.
   */
  @SuppressWarnings("unchecked")
  static RowFinder createRowFinder(String finderClassName, NamedObjectImpl def)
  {
    RowFinder rfDef = null;
    
    if(finderClassName != null && finderClassName.length() > 0)
    {
      Class cls = JBOClass.findCustomClass(finderClassName, RowFinder.class);

      try
      {
        rfDef = (RowFinder)cls.newInstance();
        // The reflective constructor takes no parent, so the parent is set afterwards; this also
        // resolves mDef and the definition scope.
        rfDef.setParent(def);
      }
      catch (Exception ex)
      {
        PersistenceException pe =
          new PersistenceException("26000", 
                                   null);
        pe.addToDetails(ex);
        throw pe;
      }
    }
    else
    {
      rfDef = new RowFinder(def);
    }

    return rfDef;
    
  }

  void setDef(RowDef def)
  {
    mDef = def;
  }

  RowDef getDef()
  {
    return mDef;
  }

  /**
   * Editability follows the row definition, not this object's own flag. A mismatch is copied into
   * the own flag, and with no row definition the finder is reported as not editable.
   */
  @Override
  public boolean isEditable()
  {
    boolean editable = super.isEditable();
    boolean defEditable = getDef() != null? getDef().isEditable(): false;
    
    if(editable != defEditable)
    {
      setEditable(defEditable);
    }
    
    return defEditable;
  }

  @Override
  public String getFileName()
  {
    return null;
  }

  /**
   * Besides recording the parent, resolves mDef for the three supported parent kinds. For a view
   * object or PDefViewObject that means its definition. Other parents leave mDef as it was.
   */
  @Override
  protected void setParent(NamedObjectImpl parent)
  {
    super.setParent(parent);

    if (parent instanceof RowDef)
    {
      mDef = (RowDef)parent;
    }
    else if (parent instanceof ViewObjectImpl)
    {
      mDef = ((ViewObjectImpl)parent).getViewDef();
    }
    else if (parent instanceof PDefViewObject)
    {
      mDef = ((PDefViewObject)parent).getStaticDef();
    }

    // The definition scope must be in place before a RowFinderParameters object is created, since
    // its constructor takes the scope.
    if (mDef != null)
    {
      setDefScope(mDef.getDefScope());
    }
  }
  
  boolean isErrorOnExceedingLimit()
  {
    return isErrorOnLimit;
  }

  void setErrorOnExceedingLimit(boolean flag)
  {
    isErrorOnLimit = flag;
  }

  String getVCUsageName()
  {
    return mVCUsageName;
  }

  void setVCUsageName(String VCName)
  {
    mVCUsageName = VCName;
  }

  int getQueryMode()
  {
    return mQueryMode;
  }

  int getFetchLimit()
  {
    return mMaxRows;
  }

  void setFetchLimit(int fetchLimit)
  {
    mMaxRows = fetchLimit;
  }

  public boolean areAllVariablesMappedToAttributes()
  {
    return isVarMappedToAttr;
  }

  void setAllVariablesMappedToAttributes(boolean mapVarsToAttrs)
  {
    isVarMappedToAttr = mapVarsToAttrs;
  }
  
  boolean isKeyRowFinder()
  {
    return isKeyRowFinder;
  }
  
  /**
   * Key finders return their key attribute names in key order. Attribute finders return the set of
   * attribute names their declared parameters read, which is unordered and collapses duplicates.
   * Expression finders, and attribute finders with no declared parameters, get null.
   */
  public Collection<String> getAttributeNames()
  {
    if(isKeyRowFinder())
    {
      return mKeyAttrNames;
    }
    else if(areAllVariablesMappedToAttributes())
    {
      ArrayList<BoundParameter> params = getRowFinderParameterList(false);
      if(params != null && params.size() > 0)
      {
        Set<String> names = new HashSet<String>(params.size());
        
        for(BoundParameter bp : params)
        {
          names.add(bp.getTransientExpression());
        }
        
        return names;
      }
    }
    
    return null;
  }

  /**
   * Fetches the key attribute definitions from the parent, passing the PrimaryKey name on as null,
   * and records their names in order.
   */
  private void resolveKeyRowFinder()
  {
    String keyName = getName();

    if(keyName.equals(PRIMARY_KEY))
      keyName = null;
    
    AttributeDef[] ads = null;
    
    NamedObjectImpl parent = getParent();

    if (parent instanceof RowDef)
    {
      ads = ((RowDef)parent).getAltKeyAttrDefs(keyName);
    }
    else if (parent instanceof ViewObjectImpl)
    {
      ads = ((ViewObjectImpl)parent).getAltKeyAttrDefs(keyName);
    }
    else if (parent instanceof PDefViewObject)
    {
      ads = ((PDefViewObject)parent).getStaticDef().getAltKeyAttrDefs(keyName);
    }
    
    // Also reached when the parent is none of the three kinds, because ads then stays null.
    if(ads == null || ads.length == 0)
    {
      throw new NoDefException(71,
                               keyName == null? "null":keyName,
                               parent.getName());
    }

    mKeyAttrNames = new LinkedHashSet<String>(ads.length);

    for(int i = 0; i < ads.length; i++)
    {
      mKeyAttrNames.add(ads[i].getName());
    }
  }
  
  /**
   * The mapping flag is set from the element name before parameters are loaded, because it selects
   * the map tag and the parameter class.
   */
  protected void loadXMLContents(DefElement xmlElement)
  {
    // An AttrValueRowFinder element maps all variables to attributes
    if ( xmlElement.getElementName().equals("AttrValueRowFinder") )
    {
        setAllVariablesMappedToAttributes(true);
    }
    String strVal = xmlElement.readString("Name");

    if (strVal != null)
    {
      setName(strVal);
    }

    // FetchLimit and ErrorOnExceedingLimit are written straight to the fields, bypassing the
    // setters.
    mMaxRows = xmlElement.readInt("FetchLimit");
    isErrorOnLimit = xmlElement.readBoolean("ErrorOnExceedingLimit");

    DefElement vcElem =
      xmlElement.findChildElement("ViewCriteriaUsage");

    if (vcElem != null)
    {
      mVCUsageName = vcElem.readString("Name");
    }

    loadRowFinderParameters(xmlElement, isVarMappedToAttr);
    loadProperties(xmlElement);
  }
  
  void setRowFinderParameters(RowFinderParameters params)
  {
    mRowFinderParameters = params;
  }

  RowFinderParameters getRowFinderParameters()
  {
    return mRowFinderParameters;
  }

  /**
   * Always replaces the parameter set with a new one owned by this finder and filled from the
   * child map element when there is one. With no such element, the set stays empty. The tag chosen
   * here matches getDefXMLElementTag of RowFinderParameters for the same flag.
   */
  protected void loadRowFinderParameters(DefElement xmlElement, boolean attrFinder)
  {
    String varMapTag = attrFinder? 
              "VarAttributeMap":
              "VarExpressionMap";

    DefElement vemElem =
      xmlElement.findChildElement(varMapTag);

    mRowFinderParameters = 
                    new RowFinderParameters(getDefScope(),attrFinder);
    mRowFinderParameters.setOwner(this);

    if (vemElem != null)
    {
      mRowFinderParameters.loadXMLContents(vemElem, null);
    }
  }

  void setPayloadHintHide(boolean hide)
  {
    setPayloadHintHide(hide, null);
  }

  /**
   * Stores the payload hint as hide or show, and isPayloadHintHide reads it back under the same
   * property name.
   */
  void setPayloadHintHide(boolean hide, LocaleContext locale)
  {
    String payloadHint = hide ? AttributeHints.ATTRIBUTE_PAYLOAD_HINT_HIDE : AttributeHints.ATTRIBUTE_PAYLOAD_HINT_SHOW;
    setProperty(AttributeHints.ATTRIBUTE_PAYLOAD_HINT, payloadHint, locale);
  }

  /**
   * Returns null unless the row set, the values and the key attribute names are all present. A Key
   * argument is used as given. Otherwise values are read by key attribute name; for example, key
   * attributes [DeptId, Loc] with pairs {Loc="X", DeptId=10} give Key [10, "X"].
   */
  private RowIterator executeAsKeyRowFinder(AttributeList al, ViewRowSetImpl vrs)
  {
    String keyName = getName();

    if(keyName.equals(PRIMARY_KEY))
      keyName = null;

    int maxRows = getFetchLimit();
    Collection<String> attrNames = getAttributeNames();

    if(vrs != null && al != null && attrNames != null )
    {
      Key key = null;
      
      if(al instanceof Key)
      {
        key = (Key)al;
      }
      else
      {
        // Key values are taken in the order of the key's attributes, which findByAltKey expects.
        Object[] bindValues = new Object[attrNames.size()];
        int i = 0;
        
        for(String attrName: attrNames)
        {
          bindValues[i++] = al.getAttribute(attrName);
        }
        
        key = new Key(bindValues);
      }
      
      if ( logger.isConfig() )
      {
        logger.config("Executing KeyRowFinder "+ (keyName == null? PRIMARY_KEY:keyName) +" for rowset "+vrs.getName()+" with bind key values: ["+key.toString()+"].");
      }
      
      // With error-on-limit, the lookup runs uncapped so the full count is known, then throws if
      // the count exceeds the limit. For example, a limit of 1 with 2 matching rows throws; a
      // limit of -1 never does.
      if(isErrorOnExceedingLimit())
      {
        RowIterator ri = 
            vrs.findByAltKey( keyName, key, -1, false );

        if(ri != null && maxRows != -1 && ri.getRowCount() > maxRows)
        {
          if ( logger.isSevere() )
          {
            logger.severe("KeyRowFinder "+ (keyName == null? PRIMARY_KEY:keyName) +" found more than expected rows on rowset "+vrs.getName());
          }
          throw new RowFinderFetchLimitExceededException(getName(),
                                                         vrs.getName());  
        }
        
        return ri;
      }
      else
      {
        // Otherwise the limit itself, -1 included, is handed to findByAltKey.
        return vrs.findByAltKey( keyName, key, maxRows, false );
      }
    }
    
    return null;
  }
  
  /**
   * Accepts a view row set, or a view object whose default row set is used; any other RowSet
   * yields null. Key finders take the key path and all others the view-criteria path.
   */
  public RowIterator execute(AttributeList nameValuePairs, RowSet rs)
  {
    ViewRowSetImpl vrs = null; 
    
    if (rs instanceof ViewRowSetImpl)
    {
      vrs = (ViewRowSetImpl)rs;
    }
    else if(rs instanceof ViewObjectImpl)
    {
      vrs = ((ViewObjectImpl)rs).getDefaultRowSet();
    }
    
    if (vrs == null)
    {
      return null;
    }
    
    if(isKeyRowFinder())
    {
      return executeAsKeyRowFinder(nameValuePairs, vrs);
    }
    else
    {
      return executeViewCriteriaFinder(nameValuePairs, vrs);
    }
  }
  
  /**
   * Runs the single criteria with the given variables and values. With error-on-limit it fetches
   * uncapped and throws when the row count exceeds mMaxRows. For example, with mMaxRows 10, a
   * result of 11 rows throws and 10 rows returns normally.
   */
  private RowIterator doFindByViewCriteria(ViewRowSetImpl vrs, 
                                           ViewCriteria         vc, 
                                           Variable[]           varArray, 
                                           Object[]             values)
  {
    ViewCriteria[] criterias = new ViewCriteria[] { vc };
    
    if (isErrorOnExceedingLimit())
    {
      RowIterator ri =
        vrs.doFindByViewCriteriaWithBindVarsUsingRowFinder(criterias, 
                                                           -1,
                                                           mQueryMode,
                                                           varArray,
                                                           values,
                                                           this);
      if(ri != null && mMaxRows != -1 && ri.getRowCount() > mMaxRows)
      {
        if(Diagnostic.isOn())
        {
          Diagnostic.println("FetchLimit exceeded during execution of RowFinder "+
                             getName()+" on ViewRowSet "+vrs.getName()+"."+
                             " ViewObject: "+vrs.getViewObject().getName()+" ViewCriteria: "+vc.getName());
        }
        if ( logger.isSevere() )
        {
          logger.severe("FetchLimit exceeded during execution of RowFinder "+ getName()+ " on ViewRowSet "+vrs.getName()+"."+
                             " ViewObject: "+vrs.getViewObject().getName()+" ViewCriteria: "+vc.getName());
        }
        
        throw new RowFinderFetchLimitExceededException(getName(), vrs.getName());
      }
    
      return ri;
    }
    else
    {
      return vrs.doFindByViewCriteriaWithBindVarsUsingRowFinder(criterias, 
                                                      mMaxRows,
                                                      mQueryMode,
                                                      varArray,
                                                      values,
                                                      this);
    }
  }
  
  @SuppressWarnings("unchecked")
  private RowIterator executeViewCriteriaFinder(AttributeList nameValuePairs, ViewRowSetImpl vrs)
  {
    ViewObjectImpl vo = (ViewObjectImpl)vrs.getViewObject();
    
    ViewCriteria vc = vo.getViewCriteria(mVCUsageName);
    
    if (vc == null)
    {
      throw new NoDefException(173,
                               mVCUsageName,
                               vo.getName());
    }
    	
    if ( logger.isConfig() )
    {
      logger.config("Executing "+ (this.isVarMappedToAttr? "Attribute":"Expression")+" RowFinder: "+getName()+" for rowset "+vrs.getName());
    }

    Variable[] varArray = null;
    Object[] valueArray = null;
    VariableManager varMgr = vo.ensureVariableManager();
    ArrayList<BoundParameter> params = getRowFinderParameterList(true);
    
    HashMap<String, Object> valueMap = new HashMap<String, Object>(params.size());
    
    // A null argument is replaced with empty pairs so the lookups below can read it without null
    // checks.
    if(nameValuePairs == null)
    {
      nameValuePairs = new NameValuePairs();
    }
    
    Map<String, Object> nameValueMap = null;
    // Expression finders evaluate against either an ExprValueSupplier or a plain map. When the
    // pairs are not a supplier, they are copied into a map keyed by attribute name.
    if( !isVarMappedToAttr && !(nameValuePairs instanceof ExprValueSupplier))
    {
    	nameValueMap = new HashMap<String, Object>();
		  
    	for( int i = 0 ; i < nameValuePairs.getAttributeCount() ; i++ )
    	{
    		nameValueMap.put(nameValuePairs.getAttributeNames()[i], nameValuePairs.getAttributeValues()[i]);
    	}
    }
    
    if(params != null && params.size() > 0)
    {
      ArrayList<Variable> varList = new ArrayList<Variable>(params.size());
      ArrayList<Object> valueList = new ArrayList<Object>(params.size());

      for(BoundParameter bp : params)
      {
        String varName = bp.getName();
        Variable bindVar = varMgr.findVariable(varName);

        Object value = evalBindValueForRowFinderParam(bp, nameValuePairs, nameValueMap);
        
        // A null value leaves the variable out of both arrays and out of valueMap, which is what
        // the required-parameter check reads.
        if(value != null)
        {
          varList.add(bindVar);
          valueList.add(value);
          valueMap.put(varName, value);
        }
      }
      
      //Validate Parameters
      validateParameters(valueMap);

      // When no value was found, both arrays stay null for the find call.
      if ( varList.size() > 0 )
      {
        varArray = varList.toArray(new Variable[varList.size()]);
        valueArray = valueList.toArray(new Object[valueList.size()]);
      }

    }

    return doFindByViewCriteria(vrs,vc,varArray, valueArray);
    
  }

  @SuppressWarnings("unchecked")
  private Object evalBindValueForRowFinderParam(BoundParameter bp, AttributeList nameValuePairs, Map nameValueMap)
  {
    Object retVal = null;
    String varName = bp.getName();
    String expr    = bp.getTransientExpression();
      
    if (nameValuePairs.getAttributeIndexOf(varName) > -1)
    {
        retVal = nameValuePairs.getAttribute(varName);
    }
    else if (expr != null && expr.length() > 0)
    {
      if (isVarMappedToAttr)
      {
        if (nameValuePairs.getAttributeIndexOf(expr) > -1)
          retVal = nameValuePairs.getAttribute(expr);
      }
      else
      {
    	// The expression is evaluated against the supplier when the pairs provide one, and
    	// otherwise against the map copied in executeViewCriteriaFinder.
    	ExprEval eval = new ExprEval(expr, -1);
    	
    	if( nameValuePairs instanceof ExprValueSupplier )
    	{
    		retVal = eval.evaluate((ExprValueSupplier)nameValuePairs);
    	}
    	else
    	{
    		retVal = eval.evaluate(null,(Map<String, Object>) nameValueMap);
    	}
      }
    }
    
    if ( logger.isConfig() )
    {
      logger.config("Bind value for RowFinder parameter mapping ["+varName+" -> "+expr+"]: "+retVal);
    }

    return retVal;
  }

  //Validate Parameters
  private void validateParameters(HashMap<String, Object> valueMap)
  {
    // Runs the required-parameter validator over this finder's parameter set, passing the
    // collected non-null values as both value maps of the context.
    JboParamRequiredValidator validator = new JboParamRequiredValidator();
    JboValidatorContext valCtx = new JboValidatorContext(93, mRowFinderParameters, getName(), null, valueMap, valueMap);
    validator.validate(valCtx);
  }
  
  @Override
  public int getDefTypeId()
  {
    // The same type id is given to the name-validation exceptions and the validator context.
    return 93;
  }

  @Override
  protected void setDefForComponent(ComponentObjectImpl comp)
  {
    // we are not adding RowFinder to RowDef as component
  }

  @Override
  protected void unsetDefForComponent(ComponentObjectImpl comp)
  {
    // we are not adding RowFinder to RowDef as component
  }

  @Override
  public Class getMessageBundleClass()
  {
    // Bundles come from the row definition, and both are null when there is none.
    return mDef != null?  mDef.getMessageBundleClass() : null ;
  }
  
  @Override
  public ResourceBundleDef getResourceBundleDef()
  {
    return mDef != null? mDef.getResourceBundleDef(): null;
  } 

  public boolean isPayloadHintHide()
  {
    return isPayloadHintHide(null);
  }

  /**
   * True only when the stored hint equals the hide constant, so an unset hint counts as shown.
   */
  public boolean isPayloadHintHide(LocaleContext locale)
  {
    String payloadHint = (String) getProperty(AttributeHints.ATTRIBUTE_PAYLOAD_HINT, locale);
    return AttributeHints.ATTRIBUTE_PAYLOAD_HINT_HIDE.equals(payloadHint);
  }
  
  /**
   * Key finders return their key attributes' definitions in key order. Other finders return one
   * entry per bound parameter, unmapped criteria variables included. That entry is the mapped
   * attribute's definition when all variables map to attributes, substitution is requested and the
   * parameter has a mapping, and otherwise the parent's bind variable. An unsupported parent
   * throws JboException.
   */
  public Collection<AttributeDef> getParameters(boolean substituteWithAttrDefsInMappedVariables)
  {
    ArrayList<BoundParameter> bps = getRowFinderParameterList(true);
    
    // Key finders always get a null list here, so they fall through to the key branch; other
    // finders with no parameters return null.
    if((bps == null || bps.isEmpty()) && !isKeyRowFinder())
      return null;
    
    NamedObjectImpl parent = getParent();
    StructureDef def = null;
    VariableManagerOwner variableOwner = null;
    if (parent instanceof RowDef)
    {
      def = (StructureDef)parent;
      variableOwner = (RowDef)parent;
    }
    else if (parent instanceof ViewObjectImpl)
    {
      def = (StructureDef)parent;
      variableOwner = (ViewObjectImpl)parent;
    }
    else if (parent instanceof PDefViewObject)
    {
      def = (StructureDef)parent;
      variableOwner = (PDefViewObject)parent;
    }
    else
    {
      throw new JboException(CSMessageBundle.class, 
                             "25100",
                             null);
    }
    
    if (isKeyRowFinder())
    {
      if(mKeyAttrNames == null)
        return null;
      
      Collection<AttributeDef> params = 
                      new ArrayList<AttributeDef>(mKeyAttrNames.size());
      
      for(String name : mKeyAttrNames)
      {
        params.add(def.findAttributeDef(name));
      }
      
      return params;
    }
    else
    {
      Collection<AttributeDef> params = new ArrayList<AttributeDef>(bps.size());
      
      for(BoundParameter bp : bps)
      {
        if(areAllVariablesMappedToAttributes() && 
           substituteWithAttrDefsInMappedVariables &&
           bp.getTransientExpression() != null)
        {
          params.add(def.findAttributeDef(bp.getTransientExpression()));
        }
        else
        {
          params.add(variableOwner.ensureVariableManager().findVariable(bp.getName()));
        }
      }
      
      return params;
    }
  }
  
  /**
   * Key finders return null. Otherwise this returns a new list of the declared parameters. When
   * includeUnmappedVar is set, it also adds a bare parameter for each criteria variable without a
   * declared mapping. The criteria is resolved on a ViewDefImpl, view object or PDefViewObject
   * parent; any other parent, or a missing criteria, throws.
   */
  public ArrayList<BoundParameter> getRowFinderParameterList(boolean includeUnmappedVar)
  {
    if(isKeyRowFinder())
      return null;
    
    ArrayList<BoundParameter> retList = new ArrayList<BoundParameter>(4);
    
    if(mRowFinderParameters != null && mRowFinderParameters.getBoundParameters() != null)
      retList.addAll(mRowFinderParameters.getBoundParameters()); 

    if(includeUnmappedVar)
    {
      NamedObjectImpl parent = getParent();
      ViewCriteria vc = null;
      
      if (parent instanceof ViewDefImpl)
      {
        vc = ((ViewDefImpl)parent).getViewCriteria(mVCUsageName);
      }
      else if (parent instanceof ViewObjectImpl)
      {
        vc = ((ViewObjectImpl)parent).getViewCriteria(mVCUsageName);
      }
      else if (parent instanceof PDefViewObject)
      {
        vc = ((PDefViewObject)parent).getViewCriteria(mVCUsageName);
      }
      else
      {
        throw new JboException(CSMessageBundle.class, 
                               "25100",
                               null);
      }
      
      if (vc == null) 
      {
        throw new NoDefException(173,
                                 mVCUsageName,
                                 parent.getName());
      }      

      Collection<Variable> vcVars = vc.getAllBindVariables();
      
      for(Variable var : vcVars)
      {
        // Criteria bind variables that have no mapping are added as bare parameters with no
        // expression, so they can still be supplied by variable name.
        if( mRowFinderParameters == null ||
            mRowFinderParameters.getBoundParameter(var.getName()) == null
          )
        {
          // When a parameter set exists, it creates the bare parameter, so its class matches the
          // finder kind.
          BoundParameter bp = mRowFinderParameters == null ? new BoundParameter() :
                              mRowFinderParameters.createBoundParameter();
          bp.setName(var.getName());
          retList.add(bp);
        }
      }
    }

    return retList;
  }
}
