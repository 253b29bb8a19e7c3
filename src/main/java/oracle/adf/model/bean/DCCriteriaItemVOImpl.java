package oracle.adf.model.bean;

import oracle.jbo.Key;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaItemCompound;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.server.QueryCollection;

public class DCCriteriaItemVOImpl extends DCCriteriaBaseVOImpl{

    protected Object doCreateData(DCDataRow row) {        
        
        //get the criteria row this criteria item is to be added to
        QueryCollection qc = row.getQueryCollection(this);
        // The first row-filter parameter is used as the key of the master criteria row that was
        // registered with the adapter. This assumes myIterator is a DCVCAccessorCollectionAdapter.
        Object[] params = qc.getRowFilter().getParamValues();  
        Key k = new Key(new Object[]{params[0]});
        DCDataRow vcrRow = ((DCDataVO.DCVCAccessorCollectionAdapter)myIterator).getMasterRow(k);

        //use the first attribute that has no criteria item yet
        ViewCriteriaRow vcr = (ViewCriteriaRow)vcrRow.getDataProvider();
        int attrCount = vcr.getAttributeCount();
        // Returns a new item for the lowest attribute index that has none yet.
        for (int j = 0; j < attrCount; j++) {
            ViewCriteriaItem vci = vcr.getCriteriaItem(j);
            if (vci == null) {
                return vcr.ensureCriteriaItem(j);
            }
        }        

        //every attribute has an item, add a new item to the compound of the first one
        ViewCriteriaItem vci = vcr.getCriteriaItem(0);
        ViewCriteriaItemCompound vcic = null;
        if (vci instanceof ViewCriteriaItemCompound) {
            vcic = (ViewCriteriaItemCompound)vci;
        } else {
            vcic = vci.makeCompound();
        }
        
        // Asking for the item at itemCount appends one. For example, a compound holding 2 items
        // gets a new item at index 2.
        int itemCount = vcic.getItemCount();
        vci = vcic.ensureItem(itemCount);
        
        return vci;
    }

    protected boolean doRemoveData(DCDataRow row) {
        //get the criteria row this criteria item is removed from
        QueryCollection qc = row.getQueryCollection(this);
        Object[] params = qc.getRowFilter().getParamValues();  
        Key k = new Key(new Object[]{params[0]});
        DCDataRow vcrRow = ((DCDataVO.DCVCAccessorCollectionAdapter)myIterator).getMasterRow(k);
        
        // The item is removed from the criteria row it reports as its own, looked up by its name.
        ViewCriteriaItem vci = (ViewCriteriaItem)row.getDataProvider();
        ViewCriteriaRow vcr = vci.getViewCriteriaRow();
        vcr.removeCriteriaItem(vci.getName(), vci);
        
        //clear the criteria items attribute so it stays in sync with the removal
        vcrRow.setAttribute(DCCriteriaRowViewDef.CRITERIA_ITEMS_ACC, null);
        
        return true;
    }
}
