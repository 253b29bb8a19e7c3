// Plain stand-in for the framework's view criteria item: an attribute, an operator, values and properties.
package oracle.jbo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewCriteriaItem {
    private final String mName;
    private final ViewCriteriaRow mRow;
    private String mOperator = "=";
    private final List<ViewCriteriaItemValue> mValues = new ArrayList<ViewCriteriaItemValue>();
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public ViewCriteriaItem(String name, ViewCriteriaRow row) {
        mName = name;
        mRow = row;
    }

    public String getName() {
        return mName;
    }

    public ViewCriteriaRow getViewCriteriaRow() {
        return mRow;
    }

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }

    public List<ViewCriteriaItemValue> getValues() {
        return mValues;
    }

    private ViewCriteriaItemValue firstValue() {
        if (mValues.isEmpty()) {
            mValues.add(new ViewCriteriaItemValue(this));
        }
        return mValues.get(0);
    }

    public Object getValue() {
        return mValues.isEmpty() ? null : mValues.get(0).getValue();
    }

    /**
     * The first value.
     */
    public void setValue(Object value) {
        firstValue().setValue(value);
    }

    /**
     * Whether the first value names a bind variable.
     */
    public void setIsBindVarValue(boolean bindVarValue) {
        firstValue().setIsBindVarValue(bindVarValue);
    }

    /**
     * A property of the item, such as its "dataType".
     */
    public Object get(String name) {
        return mProperties.get(name);
    }

    public void setProperty(String name, Object value) {
        mProperties.put(name, value);
    }
}
