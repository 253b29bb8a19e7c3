/*
 * Represents one mapping from a variable name to a value, stored as a "PIMap" XML element. Loading
 * copies the element's attributes into a temporary table through loadXMLParameterContents;
 * loadXMLContents then takes the name from "Variable" and the transient expression from
 * getMappedValue, which subclasses can override to read another key. Writing emits the name as
 * "Variable" and the expression definition as a "TransientExpression" child, and diffing compares
 * that name and that single child. getParamType reads the parameter-type hint, and the
 * required-parameter validator compares it with the three type constants.
 */
package oracle.jbo.server;

import java.util.Arrays;
import java.util.HashMap;

import oracle.adf.model.binding.DCUtil;
import oracle.jbo.AttributeHints;
import oracle.jbo.common.ExpressionDef;
import oracle.jbo.common.JboXMLUtil;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.mom.DiffMergeable;
import oracle.jbo.mom.DifferBase;
import oracle.jbo.mom.DifferChildren;
import oracle.jbo.mom.DifferDetails;
import oracle.jbo.mom.xml.DefElement;
import oracle.jbo.mom.xml.DefWriter;

/** Defines a parameter binding between a variable and a mapped value
  */
public class BoundParameter extends VariableImpl {
    /**
     * Element names are paired by position with the string arrays built in diffContents, so this
     * one entry matches the single name value.
     */
    protected final static String[] BPARAM_DIFF_STRING_ELEMS = new String[]{"Variable"};
    
    /**
     * The validator throws when a "Required" parameter has no value, and it needs at least one
     * "SelectivelyRequired" parameter to have a value; any other type is not checked.
     */
    public final static String PARAM_REQUIRED = "Required";
    public final static String PARAM_SELECTIVELY_REQUIRED = "SelectivelyRequired";
    public final static String PARAM_OPTIONAL = "Optional";
    
    public BoundParameter()
    {
        super();
    }
    
    public BoundParameter(String name)
    {
        super(name);
    }
    

    
    /**
     * A mapping has no full name of its own, so this always returns null.
     */
    public String getFullName() {
        return null;
    }

    
    /**
     Writes the variable name of this parameter mapping as the "Variable" attribute.
    **/
    
    public void writeContents(DefWriter jos) {
        String strVal = getName();
        if (strVal != null) {
            jos.writeString("Variable", strVal);
        }
    }

    public void writeChildren(DefWriter jos) {
        // The child is written only when an expression definition exists, so a mapping without one
        // has no child element.
        ExpressionDef exprDef = getTransientExpressionDef();
        if (exprDef != null) {
            exprDef.writeExpressionDef(jos, "TransientExpression");
        }
    }

    public String getDefXMLElementTag() {
        return "PIMap";
    }
    public String getDefXMLNameSpace() {
        return "http://xmlns.oracle.com/bc4j";
    }

    /**
    * Reads the parameter map values from the XML element into the given table.
    * A literal "value" is wrapped into an EL expression.
    */
    static public void loadXMLParameterContents(DefElement xmlElement,
                                                HashMap valueTab)
                                                {
        JboXMLUtil.readXMLString(xmlElement, "Variable", valueTab);
        JboXMLUtil.readXMLString(xmlElement, "Attribute", valueTab);
        Object value = xmlElement.readUserObject("TransientExpression");
        if (value != null) {
            valueTab.put("TransientExpression", value);
        }
        // If no name is set yet, use the "name" attribute.
        if (valueTab.get("Name") == null) {
            value = xmlElement.readString("name");
            if (value != null && ((String)value).length() > 0) {
                valueTab.put("Name", value);
            }
        }
        
        // The optional attributes are copied only when present, which leaves the table without
        // those keys otherwise.
        JboXMLUtil.readXMLString(xmlElement, "option", valueTab);
        JboXMLUtil.readXMLBoolean(xmlElement, "readonly", valueTab);
        JboXMLUtil.readXMLBoolean(xmlElement, "lazy", valueTab);
        JboXMLUtil.readXMLString(xmlElement, "evaluate", valueTab);

        // A literal value is turned into an EL expression that quotes it, so abc becomes ${'abc'};
        // a value already in EL form is stored unchanged.
        value = xmlElement.readString("value");
        if (value != null) {
          if (!DCUtil.isElExpr((String)value)) {
            value = "${'" + value + "'}";
          }
          valueTab.put("value", value);
        }
    }

    /**
     * Loads the parameter mapping from the XML element.
     */
    public void loadXMLContents(DefElement xmlElement) {
        // This table holds raw attribute values only for the duration of the load.
        HashMap initValues = new HashMap(4);
        loadXMLParameterContents(xmlElement, initValues);
        Object varName;
        if ((varName = initValues.get("Variable")) != null) {
            setName(varName.toString());
        }
        // getMappedValue chooses the key, which is "TransientExpression" here, so null is passed
        // when the element has no expression.
        setTransientExpression(getMappedValue(initValues));
        loadProperties(xmlElement);
        // Clearing the dirty flag after the load keeps freshly read definitions from counting as
        // edited.
        setDirty(false);
    }

    protected String getMappedValue(HashMap initValues)
    {
        return (String)initValues.get("TransientExpression");
    }
    
    public String getParamType()
    {
        // Returns the raw hint string, which may match none of the three constants.
        return getUIHelper().getHint(null, AttributeHints.HINT_NAME_PARAM_TYPE);
    }
    
    /**
     * Diffs the variable name of this parameter mapping.
     */
    public DifferDetails diffContents(DiffMergeable docDef, DiffMergeable orgDef, DifferDetails difDetails) {
        
        difDetails = super.diffContents(docDef, orgDef, difDetails);
        
        BoundParameter orgBParam = (BoundParameter)orgDef;
        String [] editStringValues = new String[] {getName()};
        // This stays null when there is no original definition, so diffStringArray gets no
        // original values to compare against.
        String [] orgStringValues = null;
        if (orgDef != null) {
            orgStringValues = new String[] {
                (orgBParam == null ? null : orgBParam.getName())};
        }
        difDetails = DifferBase.diffStringArray(this,BPARAM_DIFF_STRING_ELEMS, editStringValues, orgStringValues, difDetails);
        
        return difDetails;
        
    }
 
    
    /**
     * @return difDetails by diffing the transient expresion children
     */
    public DifferDetails diffChildren(DiffMergeable docDef, DiffMergeable orgDef, DifferDetails difDetails) {
    
        difDetails = super.diffChildren(docDef, orgDef, difDetails);
        BoundParameter orgBParam = (BoundParameter)orgDef;
    
        // must also diff the array of children of ours
        ExpressionDef editExprDef = getTransientExpressionDef();
        ExpressionDef orgExprDef = (orgBParam == null ? null : orgBParam.getTransientExpressionDef());

        // When neither side has an expression, no child diff runs at all.
        if (editExprDef != null || orgExprDef != null) {

          // Each side is wrapped as a one-element list, or passed as null, because the list differ
          // compares lists of children.
          difDetails =
                    DifferChildren.diffChildrenList(docDef, this, "TransientExpression",
                                                    (editExprDef == null ? null : Arrays.asList(new Object[]{editExprDef})),
                                                    (orgExprDef == null ? null : Arrays.asList(new Object[]{orgExprDef})),
                                                    difDetails);
        }
        
        return difDetails;
      
    }
    

}
