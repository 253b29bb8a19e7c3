// Plain stand-in for the framework's view criteria row: a row of the criteria's structure whose attribute values are its criteria items' values.
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

public class ViewCriteriaRow implements Row, ExprValueSupplier {
    private static int sIds;
    private final ViewCriteria mViewCriteria;
    private final int mId = ++sIds;
    private final List<ViewCriteriaItem> mItems = new ArrayList<ViewCriteriaItem>();

    public ViewCriteriaRow(ViewCriteria viewCriteria) {
        mViewCriteria = viewCriteria;
    }

    public ViewCriteria getViewCriteria() {
        return mViewCriteria;
    }

    public StructureDef getStructureDef() {
        return mViewCriteria.getStructureDef();
    }

    /**
     * The criteria's path and the row's own number, as "Search.row3".
     */
    public String getRootCriteriaRelativeName() {
        return mViewCriteria.getRootCriteriaRelativeName() + ".row" + mId;
    }

    public int getAttributeCount() {
        return getStructureDef().getAttributeCount();
    }

    public int getAttributeIndexOf(String name) {
        return getStructureDef().getAttributeIndexOf(name);
    }

    public String[] getAttributeNames() {
        String[] names = new String[getAttributeCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getStructureDef().getAttributeDef(i).getName();
        }
        return names;
    }

    public boolean isAttributeUpdateable(int index) {
        return getStructureDef().getAttributeDef(index).getUpdateableFlag() != 0;
    }

    /**
     * The items, those of a compound item in its place.
     */
    public List<ViewCriteriaItem> getCriteriaItemsForSearch() {
        List<ViewCriteriaItem> items = new ArrayList<ViewCriteriaItem>();
        for (ViewCriteriaItem item : mItems) {
            if (item instanceof ViewCriteriaItemCompound) {
                items.addAll(((ViewCriteriaItemCompound)item).getItems());
            } else {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The criteria that its items hold.
     */
    public List<ViewCriteria> getNestedViewCriteria() {
        List<ViewCriteria> nested = new ArrayList<ViewCriteria>();
        for (ViewCriteriaItem item : getCriteriaItemsForSearch()) {
            if (item.getNestedViewCriteria() != null) {
                nested.add(item.getNestedViewCriteria());
            }
        }
        return nested;
    }

    /**
     * The item of the attribute, a compound one when there are several; or null.
     */
    public ViewCriteriaItem getCriteriaItem(String attrName) {
        for (ViewCriteriaItem item : mItems) {
            if (item.getName().equals(attrName)) {
                return item;
            }
        }
        return null;
    }

    public ViewCriteriaItem getCriteriaItem(int index) {
        return getCriteriaItem(getStructureDef().getAttributeDef(index).getName());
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

    public ViewCriteriaItem ensureCriteriaItem(int index) {
        return ensureCriteriaItem(getStructureDef().getAttributeDef(index).getName());
    }

    void replaceCriteriaItem(ViewCriteriaItem item, ViewCriteriaItem by) {
        mItems.set(mItems.indexOf(item), by);
    }

    /**
     * Removes the item, or the item from the compound item of that name.
     */
    public void removeCriteriaItem(String attrName, ViewCriteriaItem item) {
        if (!mItems.remove(item) && getCriteriaItem(attrName) instanceof ViewCriteriaItemCompound) {
            ((ViewCriteriaItemCompound)getCriteriaItem(attrName)).getItems().remove(item);
        }
    }

    public Object getAttribute(int index) {
        ViewCriteriaItem item = getCriteriaItem(index);
        return item == null ? null : item.getValue();
    }

    public Object getAttribute(String name) {
        ViewCriteriaItem item = getCriteriaItem(name);
        return item == null ? null : item.getValue();
    }

    public void setAttribute(int index, Object value) {
        ensureCriteriaItem(index).setValue(value);
    }

    public void setAttribute(String name, Object value) {
        ensureCriteriaItem(name).setValue(value);
    }

    public Object getExprVarVal(String name) {
        return getAttribute(name);
    }

    public void setExprVarVal(String name, Object value) {
        setAttribute(name, value);
    }

    /**
     * The row leaves its criteria.
     */
    public void remove() {
        mViewCriteria.remove(this);
    }
}
