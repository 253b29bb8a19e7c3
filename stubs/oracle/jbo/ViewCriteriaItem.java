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
    private final List<Object> mValues = new ArrayList<Object>();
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

    public List<Object> getValues() {
        return mValues;
    }

    /**
     * The only value, replacing those there were.
     */
    public void setValue(Object value) {
        mValues.clear();
        mValues.add(value);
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
