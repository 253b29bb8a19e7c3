package oracle.jbo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.jbo.common.VariableImpl;
import oracle.jbo.mom.DefinitionManager;
import oracle.jbo.mom.DiffMergeable;
import oracle.jbo.mom.DifferChildren;
import oracle.jbo.mom.DifferDetails;
import oracle.jbo.mom.PersistableDefObject;
import oracle.jbo.mom.xml.DefElement;
import oracle.jbo.mom.xml.DefPersistable;
import oracle.jbo.mom.xml.DefWriter;
import oracle.jbo.mom.xml.ListForDefPersistable;

/**
 * BoundParameters is a list of bound parameters.
 */
public class BoundParameters 
    extends PersistableDefObject 
{
    private ListForDefPersistable<BoundParameter> mParameterList = null;
    private Object                                mOwner         = null;
    
    /**
     * Only subclasses can call this constructor
     */
    protected BoundParameters(DefinitionManager defMgr, int defScope) 
    {
        super(defMgr, defScope);
    }
    
    /**
     * Creates the parameter list with the singleton definition manager and the given defScope.
     */
    public BoundParameters(int defScope) 
    {
        super(MetaObjectManager.getSingleton(), defScope);
    }

    /**
     * Package-private; the owner is only used to propagate dirtiness upward.
     */
    void setOwner(Object owner) {
      mOwner = owner;
    }
    
    public boolean isDirty() {
      if (super.isDirty()){
        return true;
      } else if (mParameterList != null && mParameterList.isDirty()) {
        setDirty(true);
        return true;
      }
      return false;
    }
    
    public void setDirty(boolean dirty) {
      super.setDirty(dirty);
      // Notify the owner, if we have, when we become dirty.
      if (dirty && mOwner instanceof DefPersistable){
        ((DefPersistable)mOwner).setDirty(true);
      }
    }
    public String getName() 
    {
        // The name is the element tag, so every instance reports "ParameterMap" unless a subclass
        // overrides the tag.
        return getDefXMLElementTag();
    }
    public String getFullName() 
    {
        return null;
    }

    
    // --------------------------------------------------------------
    // ---------- Bound Parameter access and update Functions -------
    // --------------------------------------------------------------
    /** Return the number of bound parameters */
    public int size() 
    {
        return mParameterList == null ? 0 : mParameterList.size();
    }

    /** Returns the list of bound parameters */
    public ArrayList getBoundParameterList() 
    {
        // Returns the live list, unlike getBoundParameters; changes through it bypass setDirty
        // here and are only seen via the list's own dirty flag. It may be null.
        return mParameterList;
    }

    /** Returns the list of bound parameters */
    public List<BoundParameter> getBoundParameters() 
    {
        // Null, not an empty list, when nothing was ever added; callers must check both cases.
        if (mParameterList == null) return null;
        return Collections.unmodifiableList(mParameterList);
    }
    
    protected BoundParameter createBoundParameter()
    {
        return new BoundParameter();    
    }
    
    /** Find the bound parameter with the specified variable name */
    protected BoundParameter getBoundParameter(String name) {
        if (mParameterList != null && mParameterList.size() > 0) {
            for (BoundParameter bp : mParameterList) {
                // The first match wins when names repeat; a parameter with a null name throws
                // here.
                if (bp.getName().equals(name)) return bp;
            }
        }
        return null;
    }

    /** Adds a parameter mapping read from the given XML element
     */
    public BoundParameter addBoundParameter(DefElement elem) {
        BoundParameter bp = createBoundParameter();
        bp.loadXMLContents(elem);
        addBoundParameter(bp);
        return bp;
    }

    /** Adds a parameter mapping
     *  Add Variable to Expression mapping
     */
    public void addBoundParameter(String name, String expr) {
        BoundParameter bp = createBoundParameter();
        bp.setName(name);
        bp.setTransientExpression(expr);
        addBoundParameter(bp);
    }

    /** Adds a parameter mapping
     *  copied from the given variable
     */
    public void addBoundParameter(VariableImpl param) {
        BoundParameter bp = createBoundParameter();
        bp.setName(param.getName());
        bp.setTransientExpression(param.getTransientExpression());
        // Copies the name, expression and properties of any variable into this list's parameter
        // type chosen by createBoundParameter.
        bp.setPropertyMap(param.getPropertyMap());
        addBoundParameter(bp);
    }

    /** Adds a parameter mapping
     *  Adding a bound parameter
     */
    public void addBoundParameter(BoundParameter param) {
        if (mParameterList == null) {
            // Created lazily so empty maps keep a null list, which writing and diffing rely on to
            // emit nothing.
            mParameterList = new ListForDefPersistable<BoundParameter>(this, 4);
        }
        mParameterList.add(param);
        setDirty(true);
    }

    /** Removes the bound parameter with the specified name */
    public boolean removeBoundParameter(String name) {
        if (mParameterList != null) {
            boolean retVal;
            int j;
            for (j=0; j < mParameterList.size(); j++) {
                // Removes only the first parameter with that name; a null-named entry throws.
                // Returns false and leaves the dirty state unchanged when nothing matches.
                if (mParameterList.get(j).getName().equals(name)) {
                    retVal = (mParameterList.remove(j) != null);
                    setDirty(true);
                    return retVal;
                }
            }
        }
        return false;
    }
    
    /**
     * Loads the Parameter Map and its bound parameters from the XML element
     */
    public void loadXMLContents(DefElement xmlElement, String fullName) 
    {
        super.loadXMLContents(xmlElement,fullName);
        setFullName(fullName);
        
        ArrayList dynChildren; 
        if ((dynChildren = xmlElement.getSimilarChildrenList(getVarMapXMLElementTag())) != null)
        {
            for (int j = 0; j < dynChildren.size(); j++) 
            {
                DefElement varItemElem = (DefElement)dynChildren.get(j);
                // Adding marks both the parameter and this map dirty; each parameter and then the
                // whole map are cleared afterwards because a freshly loaded definition is
                // unchanged.
                BoundParameter bp = addBoundParameter(varItemElem);
                // clean it up
                bp.setDirty(false);
            }    
        }        
        setDirty(false);
        // Marks the definition as existing in XML rather than newly created.
        setNew(false);
    }
    
    
    /**
     * Parameter map XML is written to an output stream
    *<ParameterMap>
    *    <PIMap Variable="anc_sum" Attribute="Em.AncilaryServiceSu"/>
    *        .
    *</ParameterMap>
      */
    public void writeChildren(DefWriter jos) 
    {
        super.writeChildren(jos);
        if (mParameterList != null) 
        {
            for(int j=0; j < mParameterList.size(); j++) 
            {
                // Written in list order, which is the order they are read back and validated.
                jos.writeObject(mParameterList.get(j));
            }
        }
    }

    protected String getVarMapXMLElementTag()
    {
        // Subclasses override this together with createBoundParameter so the child elements read
        // match the parameter type they write.
        return "PIMap";
    }

    /** Returns the XML element tag that this object writes out */
    public String getDefXMLElementTag()
    {
        return "ParameterMap";
    }
    
    /** Returns the XML NameSpace where sub objects should look for xmlObj def */
    public String getDefXMLNameSpace()
    {
        return "http://xmlns.oracle.com/bc4j";
    }
    // ---------------------------------------------------------------------
    /**
     * Diffs the list of bound parameters
     * @return difDetails after diffing the array of children
     */
    public DifferDetails diffChildren(DiffMergeable docDef, DiffMergeable orgDef, DifferDetails difDetails) {
        difDetails = super.diffChildren(docDef, orgDef, difDetails);

        BoundParameters orgBParams = (BoundParameters)orgDef;

        // must also diff the array of children of ours
        if (mParameterList != null || (orgBParams != null && orgBParams.mParameterList != null)) {

            difDetails =
                      DifferChildren.diffChildrenList(docDef, this, getDefXMLElementTag(),
                                                      (mParameterList == null ? null : getBoundParameterList()),
                                                      (orgBParams == null || orgBParams.mParameterList == null ? null :
                                                       orgBParams.getBoundParameterList()),
                                                      difDetails);
        }

        return difDetails;

    }
}
