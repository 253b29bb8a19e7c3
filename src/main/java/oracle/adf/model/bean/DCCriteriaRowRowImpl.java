package oracle.adf.model.bean;

import oracle.jbo.ViewCriteriaRow;

//This class has special processing of criteria row accessors - so make sure its existing accessor implementation
//is not used.
public class DCCriteriaRowRowImpl extends DCDataRow {

    /**
     * The data provider must be a ViewCriteriaRow. Accessor names other than the two in
     * DCCriteriaRowViewDef yield null.
     */
    Object getDataProvider(String accessorName) {
        ViewCriteriaRow vcr = (ViewCriteriaRow)getDataProvider();        
        if (accessorName.equals(DCCriteriaRowViewDef.CRITERIA_ITEMS_ACC)) {
            return vcr.getCriteriaItemsForSearch();
        }
        if (accessorName.equals(DCCriteriaRowViewDef.CRITERIA_ITEM_NESTED_CRITERIA_ACC)) {
            return vcr.getNestedViewCriteria();
        }
        return null;
    }

}
