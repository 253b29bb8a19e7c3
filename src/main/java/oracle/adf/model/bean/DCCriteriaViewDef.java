package oracle.adf.model.bean;

import oracle.jbo.server.AttributeDefImpl;

/**
 * The root criteria view definition: a row over a view criteria, whose rows are reached through
 * the criteria rows accessor.
 */
public class DCCriteriaViewDef extends DCCriteriaBaseViewDef {
    public static final String VC_DEF_NAME = "internal_vc_def";
    /**
     * This accessor name must match the one tested in DCCriteriaRowImpl.getDataProvider(String).
     */
    public static final String CRITERIA_ROWS_ACC = "criteriaRows";

    public DCCriteriaViewDef() {
        // The row class makes every row a DCCriteriaRowImpl, which answers the criteria rows
        // accessor.
        super(VC_DEF_NAME, DCCriteriaRowImpl.class, DCCriteriaVOImpl.class);
    }

    protected void addDCCriteriaViewAccessorDefs() {
        // The accessor reaches rows of DCCriteriaRowViewDef, whose data DCCriteriaRowImpl takes
        // from the criteria's getRows().
        createDCCriteriaViewAccessorDef(CRITERIA_ROWS_ACC,
                                        "oracle.adf.model.bean.DCCriteriaRowViewDef");

        getAttributeDefImpls();
    }

    /**
     * RelativePath is the key, and it is also the value that the rows accessor binds to its
     * relativePath parameter.
     */
    protected void addDCCriteriaViewAttributeDefs() {

        //key: the name relative to the root criteria
        createDCCriteriaKeyAttribute("RelativePath", "rootCriteriaRelativeName",
                                     String.class);

        //the criteria's name
        createDCCriteriaViewAttribute("Name", "name",
                                      String.class, String.class.getName(),
                                      AttributeDefImpl.READONLY);
    }
}
