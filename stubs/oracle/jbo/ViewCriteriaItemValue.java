// Plain stand-in for the framework's value of a view criteria item: a literal, or the name of a bind variable.
package oracle.jbo;

public class ViewCriteriaItemValue {
    private final ViewCriteriaItem mItem;
    private Object mValue;
    private boolean mBindVarValue;

    public ViewCriteriaItemValue(ViewCriteriaItem item) {
        mItem = item;
    }

    public ViewCriteriaItem getViewCriteriaItem() {
        return mItem;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }

    public boolean getIsBindVarValue() {
        return mBindVarValue;
    }

    public void setIsBindVarValue(boolean bindVarValue) {
        mBindVarValue = bindVarValue;
    }
}
