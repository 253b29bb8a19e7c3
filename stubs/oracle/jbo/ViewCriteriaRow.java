// Plain stand-in for the framework's view criteria row: its criteria items, one for each attribute named.
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

public class ViewCriteriaRow {
    private final ViewCriteria mViewCriteria;
    private final List<ViewCriteriaItem> mItems = new ArrayList<ViewCriteriaItem>();

    public ViewCriteriaRow(ViewCriteria viewCriteria) {
        mViewCriteria = viewCriteria;
    }

    public ViewCriteria getViewCriteria() {
        return mViewCriteria;
    }

    public List<ViewCriteriaItem> getItems() {
        return mItems;
    }

    /**
     * The item of the attribute, or null.
     */
    public ViewCriteriaItem getCriteriaItem(String attrName) {
        for (ViewCriteriaItem item : mItems) {
            if (item.getName().equals(attrName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The item of the attribute, added when there is none.
     */
    public ViewCriteriaItem ensureCriteriaItem(String attrName) {
        ViewCriteriaItem item = getCriteriaItem(attrName);
        if (item == null) {
            item = new ViewCriteriaItem(attrName, this);
            mItems.add(item);
        }
        return item;
    }
}
