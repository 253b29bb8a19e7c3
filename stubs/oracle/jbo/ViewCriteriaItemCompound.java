// Plain stand-in for the framework's compound view criteria item: several items of one attribute.
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

public class ViewCriteriaItemCompound extends ViewCriteriaItem {
    private final List<ViewCriteriaItem> mItems = new ArrayList<ViewCriteriaItem>();

    public ViewCriteriaItemCompound(String name, ViewCriteriaRow row) {
        super(name, row);
    }

    List<ViewCriteriaItem> getItems() {
        return mItems;
    }

    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The item at the index, new items added up to it.
     */
    public ViewCriteriaItem ensureItem(int index) {
        while (mItems.size() <= index) {
            mItems.add(new ViewCriteriaItem(getName(), getViewCriteriaRow()));
        }
        return mItems.get(index);
    }
}
