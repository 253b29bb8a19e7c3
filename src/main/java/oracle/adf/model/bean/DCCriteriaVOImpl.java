/*
 * Before the standard cache clear, clears the cached accessor results of every fetched criteria
 * row, recursively.
 */
package oracle.adf.model.bean;

import oracle.jbo.server.QueryCollection;

public class DCCriteriaVOImpl extends DCCriteriaBaseVOImpl {
    public void clearCache() {
        //clear the cached accessor results of the fetched rows
        QueryCollection qc = getQueryCollection();
        // With no query collection, only the base clear runs.
        if (null != qc) {
            int fetchedRowCount = qc.getCollectionSize();        
            DCCriteriaRowImpl row = null; 
            for (int i = 0; i < fetchedRowCount; ++i) {
                // Each fetched row must be a DCCriteriaRowImpl, or this cast fails.
                row = (DCCriteriaRowImpl)qc.get(i);            
                row.clearViewAccessorResultsRecursively();
            }
        }

        super.clearCache();        
    }
}
