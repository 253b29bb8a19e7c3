/*
 * Holds a row finder's variable mappings. One flag chooses attribute or expression form, which
 * selects the XML element tags for the map and its entries and the parameter subclass that
 * createBoundParameter returns.
 */
package oracle.jbo.server;

public class RowFinderParameters extends BoundParameters
{
  private boolean isAttrRowFinder = false;
  public RowFinderParameters(int defScope, boolean attrRowFinder)
  {
    super(MetaObjectManager.getSingleton(), defScope);
    this.isAttrRowFinder = attrRowFinder;
  }
  
  public String getDefXMLElementTag()
  {
    return isAttrRowFinder?"VarAttributeMap":"VarExpressionMap";
  }

  protected String getVarMapXMLElementTag()
  {
    return this.isAttrRowFinder?"VariableAttributeMapping":"VariableExpressionMapping";
  }

  protected BoundParameter createBoundParameter()
  {
    return isAttrRowFinder?new AttrFinderParameter():new ExprFinderParameter();
  }

}
