/*
 * Defines how one view criteria row is shown: a hidden, read-only RelativePath key and two
 * accessors, for criteria items and nested view criteria. Both accessors are filtered by that key
 * through the relativePath bind.
 */
package oracle.adf.model.bean;

public class DCCriteriaRowViewDef extends DCCriteriaBaseViewDef {

    /**
     * After removing an item, DCCriteriaItemVOImpl sets this accessor to null on the master row.
     */
    public static final String CRITERIA_ITEMS_ACC = "criteriaItemsForSearch";
    public static final String VCR_DEF_NAME = "internal_vcr_def";
    public static final String CRITERIA_ITEM_NESTED_CRITERIA_ACC = "nestedViewCriteria";
    
    public DCCriteriaRowViewDef() {
        super(VCR_DEF_NAME, DCCriteriaRowRowImpl.class, DCCriteriaRowVOImpl.class);
    }

    protected void addDCCriteriaViewAccessorDefs() {
        createDCCriteriaViewAccessorDef(CRITERIA_ITEMS_ACC,
                                        "oracle.adf.model.bean.DCCriteriaItemViewDef");

        createDCCriteriaViewAccessorDef(CRITERIA_ITEM_NESTED_CRITERIA_ACC,
                                        "oracle.adf.model.bean.DCCriteriaViewDef");
        
        getAttributeDefImpls();
    }

    /**
     * The key reads rootCriteriaRelativeName. Child accessors bind this value as relativePath.
     */
    protected void addDCCriteriaViewAttributeDefs() {
        
        //key: the name relative to the root criteria
        createDCCriteriaKeyAttribute("RelativePath",
                                     "rootCriteriaRelativeName",
                                                    String.class);
        
    }
}
