package oracle.adf.model.rest.describe;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.bc4j.meta.AbstractNamedDefinition;
import oracle.binding.meta.criteria.Criteria;
import oracle.binding.meta.criteria.SimpleRow;

/**
 * A named criteria of a described resource: the implicit criteria over the queriable attributes,
 * or a row finder whose row holds an item for each finder attribute.
 */
class RestCriteria extends AbstractNamedDefinition implements Criteria {

    private StructureDef mParentDef;
    private String mName;
    /**
     * Rows in the order createSimpleRow made them.
     */
    private List<RestCriteriaRow> mRows = new ArrayList<RestCriteriaRow>();

    public RestCriteria(StructureDef parentDef) {
        super();
        mParentDef = parentDef;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * The name qualified by the full name of the structure it belongs to.
     */
    public String getFullName() {
        // A parent "HrDC.emps" and name "ByDept" give "HrDC.emps.ByDept".
        return mParentDef.getFullName() + "." + mName;
    }

    /**
     * A new row after the others; a row finder names it after itself, which it does not keep.
     */
    public SimpleRow createSimpleRow(String name) {
        // The name is ignored, so rows are told apart only by position.
        RestCriteriaRow row = new RestCriteriaRow();
        mRows.add(row);
        return row;
    }

    public List getRows() {
        // The live list: changes by a caller change this criteria.
        return mRows;
    }
}
