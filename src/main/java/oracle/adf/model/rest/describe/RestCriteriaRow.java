package oracle.adf.model.rest.describe;

import java.util.ArrayList;
import java.util.List;

import oracle.binding.meta.criteria.SimpleItem;
import oracle.binding.meta.criteria.SimpleRow;

/**
 * A row of a RestCriteria: its items in the order they were created.
 */
class RestCriteriaRow implements SimpleRow {

    private List<RestCriteriaItem> mItems = new ArrayList<RestCriteriaItem>();

    public SimpleItem createSimpleItem(String name) {
        // The item is created with a reference to this row.
        RestCriteriaItem item = new RestCriteriaItem(this);
        item.setName(name);
        mItems.add(item);
        return item;
    }

    public List getItems() {
        // The live list, in creation order. Changes by a caller change the row.
        return mItems;
    }
}
