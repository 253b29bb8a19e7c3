/*
 * Defines the read-only rows for the comparison operators reached through a criteria item's
 * operators accessor. Each row has Operator as its key, Description, and the minimum and maximum
 * cardinality. Operator and Description have their transient expressions replaced after they are
 * created.
 */
package oracle.adf.model.bean;

import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewAttributeDefImpl;

public class DCCriteriaOperatorViewDef extends DCCriteriaBaseViewDef {
    public static final String VCO_DEF_NAME = "internal_vco_def";
    public DCCriteriaOperatorViewDef() {
        super(VCO_DEF_NAME, DCCriteriaOperatorRowImpl.class, DCCriteriaOperatorVOImpl.class);
    }

    /**
     * Description must stay the second attribute, index 1, because
     * DCCriteriaOperatorRowImpl.getAttributeInternal checks that index.
     */
    protected void addDCCriteriaViewAttributeDefs() {
        //-- operator
        ViewAttributeDefImpl vad = createDCCriteriaViewAttribute("Operator", "operator",
                                                                 String.class, null,
                                                                 AttributeDefImpl.READONLY);

        //the operator value is read from the data provider's "oper" property
        vad.setTransientExpression("dataProvider.oper");
        // Operator is made the key directly, so unlike createDCCriteriaKeyAttribute no hide
        // display hint is set.
        vad.setPrimaryKey(true);
        
        //-- description
        vad = createDCCriteriaViewAttribute("Description", "description",
                                                                 String.class, null,
                                                                 AttributeDefImpl.READONLY);
        //don't use behind the scenes logic to get the description - use 
        //DCCriteriaOperatorRowImpl.getAttributeInternal() to get the description
        vad.setTransientExpression(null); 

        // These read the operator's minCardinality and maxCardinality through their transient
        // expressions.
        createDCCriteriaViewAttribute("MinCardinality", "minCardinality",
                                      int.class, null,
                                      AttributeDefImpl.READONLY);

        createDCCriteriaViewAttribute("MaxCardinality", "maxCardinality",
                                      int.class, null,
                                       AttributeDefImpl.READONLY);
    }    
}
