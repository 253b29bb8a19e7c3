package oracle.jbo.server;

import java.util.HashMap;

import oracle.jbo.mom.xml.DefWriter;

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
     * The mapped attribute is written as the "Attribute" value that loading reads, not as a
     * transient expression child.
     */
    public void writeContents(DefWriter jos) {
        super.writeContents(jos);
        if (getTransientExpression() != null) {
            jos.writeString("Attribute", getTransientExpression());
        }
    }

    public void writeChildren(DefWriter jos) {
    }

    /**
     * Maps the variable to the "Attribute" value read from XML instead of a transient expression.
     */
    protected String getMappedValue(HashMap initValues) {
        return (String)initValues.get("Attribute");
    }
}
