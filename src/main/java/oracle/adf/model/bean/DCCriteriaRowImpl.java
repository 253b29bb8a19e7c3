package oracle.adf.model.bean;

import oracle.jbo.ViewCriteria;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ViewRowSetImpl;

/**
 * The row of the root criteria view object: its data provider is a view criteria.
 */
public class DCCriteriaRowImpl extends DCDataRow {

    /**
     * The data provider must be a ViewCriteria, whose rows are the data of the criteria rows
     * accessor; any other accessor name yields null.
     */
    Object getDataProvider(String accessorName) {
        // Throws ClassCastException when the data provider is not a ViewCriteria.
        ViewCriteria vc = (ViewCriteria)getDataProvider();
        if (accessorName.equals(DCCriteriaViewDef.CRITERIA_ROWS_ACC)) {
            return vc.getRows();
        }
        return null;
    }

    /**
     * Clears the cached accessor results of this row and of every row fetched through them, so
     * that each accessor fetches again from the criteria.
     */
    public void clearViewAccessorResultsRecursively() {
        clearRecursively(this);
    }

    private static void clearRecursively(DCDataRow row) {
        for (ViewRowSetImpl rs : row.getViewAccessorRowSets()) {
            QueryCollection qc = rs.getQueryCollection();
            // A row set without a query collection has no fetched rows to walk.
            for (int i = 0; qc != null && i < qc.getCollectionSize(); i++) {
                // Rows in the accessor row sets must be DCDataRow.
                clearRecursively((DCDataRow)qc.get(i));
            }
        }
        // The children are cleared first, since clearing this row first would drop the row sets
        // that lead to them.
        row.clearViewAccessorRowSets();
    }
}
