/*
 * A bound parameter written under the "VariableExpressionMapping" XML element tag.
 */
package oracle.jbo.server;

public class ExprFinderParameter extends BoundParameter 
{
  ExprFinderParameter() 
  {
  }
    public String getDefXMLElementTag() {
        return "VariableExpressionMapping";
    }    
}
