/*
 * Names the criteria value view definition and its attributes, and builds four of them.
 * RelativePath is the key, SearchValue is updatable and carries the substitution flag, and
 * IsBindVariable and HasTrigger are read-only.
 */
package oracle.adf.model.bean;

import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewAttributeDefImpl;

/**
 * Custom view definition for ADF Model Canonical VCItemValue VO (internal_vcival_def).
 * Specifies the view object attributes.
 */
public class DCCriteriaValueViewDef extends DCCriteriaBaseViewDef
{
  public static final String VCIVAL_DEF_NAME = "internal_vcival_def";
  public static final String VCIVAL_ATTR_VALUE_NAME = "SearchValue";
  public static final String VCIVAL_ATTR_ISBIND_NAME = "IsBindVariable";
  public static final String VCIVAL_ATTR_HAS_TRIGGER = "HasTrigger";

  public static final String PROP_VCIVAL_SUBST_ATTRDEF = 
    "_$subst_attr_def$_";

  public DCCriteriaValueViewDef()
  {
    // Rows of this definition are DCCriteriaValueRowImpl, and its view objects are
    // DCCriteriaValueVOImpl.
    super(VCIVAL_DEF_NAME, DCCriteriaValueRowImpl.class, 
          DCCriteriaValueVOImpl.class);
  }

  protected void addDCCriteriaViewAttributeDefs()
  {
    createDCCriteriaKeyAttribute("RelativePath", "rootCriteriaRelativeNameWithIndex", String.class);
    // SearchValue is typed Object so it can hold a value of any item's type.
    ViewAttributeDefImpl vad = createDCCriteriaViewAttribute(VCIVAL_ATTR_VALUE_NAME, "SearchValue", 
      Object.class, null, AttributeDefImpl.UPDATEABLE);
    vad.setProperty(PROP_VCIVAL_SUBST_ATTRDEF, "true");
    createDCCriteriaViewAttribute(VCIVAL_ATTR_ISBIND_NAME, "isBindVar", 
      Boolean.class, null, AttributeDefImpl.READONLY);
    createDCCriteriaViewAttribute(VCIVAL_ATTR_HAS_TRIGGER, "HasTrigger", 
      Boolean.class, null, AttributeDefImpl.READONLY);
  }
}
