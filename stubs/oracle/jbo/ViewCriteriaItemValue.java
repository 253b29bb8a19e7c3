// Plain stand-in for the framework's value of a view criteria item: a literal, or the name of a bind variable.
package oracle.jbo;

public class ViewCriteriaItemValue {
    private final ViewCriteriaItem mItem;
    private Object mSearchValue;
    private boolean mBindVar;

    public ViewCriteriaItemValue(ViewCriteriaItem item) {
        mItem = item;
    }

    public ViewCriteriaItem getViewCriteriaItem() {
        return mItem;
    }

    public Object getSearchValue() {
        return mSearchValue;
    }

    public void setSearchValue(Object value) {
        mSearchValue = value;
    }

    public boolean getIsBindVar() {
        return mBindVar;
    }

    public void setIsBindVar(boolean bindVar) {
        mBindVar = bindVar;
    }

    /**
     * The item's path and the value's index, as "Search.row3.dept.7[0]".
     */
    public String getRootCriteriaRelativeNameWithIndex() {
        return mItem.getRootCriteriaRelativeName() + "[" + mItem.getValues().indexOf(this) + "]";
    }

    /**
     * Whether other attributes of the criteria's view object depend on the item's.
     */
    public Boolean getHasTrigger() {
        ViewObject vo = mItem.getViewCriteria().getViewObject(true);
        return vo instanceof oracle.jbo.server.ViewObjectImpl &&
               !((oracle.jbo.server.ViewObjectImpl)vo).getForwardDependencyAttributes(mItem.getName()).isEmpty();
    }
}
