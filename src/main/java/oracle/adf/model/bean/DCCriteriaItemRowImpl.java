package oracle.adf.model.bean;

import oracle.jbo.ViewCriteriaItem;

//This class has special processing of criteria item accessors - so make sure its existing accessor implementation
//is not used.
public class DCCriteriaItemRowImpl extends DCDataRow {

    /**
     * The data provider must be a ViewCriteriaItem. Only the three accessor names of
     * DCCriteriaItemViewDef are mapped; any other name yields null.
     */
    Object getDataProvider(String accessorName) {
        ViewCriteriaItem vci = (ViewCriteriaItem)getDataProvider();
        if (accessorName.equals(DCCriteriaItemViewDef.CRITERIA_ITEM_OPERATORS_ACC)) {
            return vci.getAllCompOpers();
        }
        if (accessorName.equals(DCCriteriaItemViewDef.CRITERIA_ITEM_NESTED_CRITERIA_ACC)) {
            return vci.getNestedViewCriteria();
        }
        if (accessorName.equals(DCCriteriaItemViewDef.CRITERIA_ITEM_VALUES_ACC)) {
            return vci.getValues();
        }
        return null;
    }
}
