/*
 * View object for criteria rows that adds or removes the underlying ViewCriteriaRow. Creation
 * finds the owning view criteria through the master row registered on the accessor adapter, keyed
 * by the relativePath bound value.
 */
package oracle.adf.model.bean;

import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.server.QueryCollection;

public class DCCriteriaRowVOImpl extends DCCriteriaBaseVOImpl{
    
    protected Object doCreateData(DCDataRow row) {
        super.doCreateData(row);
        
        //get the view criteria this row is to be added to
        QueryCollection qc = row.getQueryCollection(this);
        Object[] params = qc.getRowFilter().getParamValues();  
        // params[0] is the relativePath bind, which matches the master row's key.
        Key k = new Key(new Object[]{params[0]});
        DCDataRow critRow = ((DCDataVO.DCVCAccessorCollectionAdapter)myIterator).getMasterRow(k);

        ViewCriteria vc = (ViewCriteria)critRow.getDataProvider();
        ViewCriteriaRow newVCRow = vc.createViewCriteriaRow();               
        //add a criteria item for each updateable attribute
        for (int i = 0; i < newVCRow.getAttributeCount(); ++i) {
            // Only updateable attributes get a criteria item.
            if (newVCRow.isAttributeUpdateable(i)) {
                newVCRow.ensureCriteriaItem(i);
            }
        }
        
        // With no current row the index is -1, so the row goes at 0. Otherwise it is inserted at
        // the current row's range index.
        int idx = getCurrentRowIndex();
        vc.insertRowAtRangeIndex(idx < 0 ? 0 : idx, newVCRow);    
        return newVCRow;
    }

    protected boolean doRemoveData(DCDataRow row) {
        ((Row)row.getDataProvider()).remove();   
        return true;
    }
}
