package oracle.adf.model.rest.describe;

import java.util.ArrayList;
import java.util.List;

import oracle.binding.meta.criteria.SimpleItem;
import oracle.binding.meta.criteria.SimpleRow;

/**
 * A row of a RestCriteria: its items in the order they were created.
 */
class RestCriteriaRow implements SimpleRow {

    private RestCriteria mCriteria;
    private String mName;
    private List<RestCriteriaItem> mItems = new ArrayList<RestCriteriaItem>();

    public RestCriteriaRow(RestCriteria criteria, String name) {
        mCriteria = criteria;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public SimpleItem createSimpleItem(String name) {
        RestCriteriaItem item = new RestCriteriaItem(this);
        item.setName(name);
        mItems.add(item);
        return item;
    }

    public List getItems() {
        return mItems;
    }
}
