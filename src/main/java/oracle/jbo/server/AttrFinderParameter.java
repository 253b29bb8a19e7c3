package oracle.jbo.server;

import java.util.HashMap;

public class AttrFinderParameter extends BoundParameter {
  /**
   * Diff keys for the string values compared in diffContents; only the first key is paired with a
   * value there.
   */
  protected final static String[] BPARAM_DIFF_STRING_ELEMS = new String[]{"Variable", "Attribute"};
  AttrFinderParameter() {
  }
    public String getDefXMLElementTag() {
        return "VariableAttributeMapping";
    }
    /**
     * Maps the variable to the "Attribute" value read from XML instead of a transient expression.
     */
    protected String getMappedValue(HashMap initValues) {
        return (String)initValues.get("Attribute");
    }
}
