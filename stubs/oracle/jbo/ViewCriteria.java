// Plain stand-in for the framework's view criteria: named rows of criteria items with properties, for a view object or for a structure.
package oracle.jbo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ViewCriteria {
    public static final int CRITERIA_MODE_QUERY = 1;
    public static final int CRITERIA_MODE_CACHE = 2;

    private final VariableManagerOwner mOwner;
    private String mName;
    private final Map<String, Object> mProperties = new HashMap<String, Object>();
    private final List<ViewCriteriaRow> mRows = new ArrayList<ViewCriteriaRow>();

    /**
     * Criteria of a view object.
     */
    public ViewCriteria(ViewObject viewObject) {
        mOwner = viewObject;
    }

    /**
     * Named criteria of a definition, whose variables its values may name; a structure's
     * criteria have none.
     */
    public ViewCriteria(String name, VariableManagerOwner owner) {
        mOwner = owner;
        mName = name;
    }

    public ViewObject getViewObject() {
        return mOwner instanceof ViewObject ? (ViewObject)mOwner : null;
    }

    /**
     * The variables that the items' values name.
     */
    public Collection<Variable> getAllBindVariables() {
        Collection<Variable> vars = new LinkedHashSet<Variable>();
        for (ViewCriteriaRow row : mRows) {
            for (ViewCriteriaItem item : row.getItems()) {
                for (ViewCriteriaItemValue value : item.getValues()) {
                    if (value.getIsBindVarValue() && mOwner != null) {
                        vars.add(mOwner.ensureVariableManager().findVariable((String)value.getValue()));
                    }
                }
            }
        }
        return vars;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Criteria here always go to the data source's query, so the mode is not kept.
     */
    public void setCriteriaMode(int criteriaMode) {
    }

    public Object getProperty(String name) {
        return mProperties.get(name);
    }

    public void setProperty(String name, Object value) {
        mProperties.put(name, value);
    }

    public ViewCriteriaRow createViewCriteriaRow() {
        return new ViewCriteriaRow(this);
    }

    public void add(ViewCriteriaRow row) {
        mRows.add(row);
    }

    public List<ViewCriteriaRow> getRows() {
        return mRows;
    }

    /**
     * Takes the other criteria's name, properties and rows, whose items are copied with their
     * operators and values.
     */
    public void copyFrom(ViewCriteria other) {
        mName = other.mName;
        mProperties.putAll(other.mProperties);
        mRows.clear();
        for (ViewCriteriaRow otherRow : other.mRows) {
            ViewCriteriaRow row = createViewCriteriaRow();
            for (ViewCriteriaItem otherItem : otherRow.getItems()) {
                ViewCriteriaItem item = row.ensureCriteriaItem(otherItem.getName());
                item.setOperator(otherItem.getOperator());
                for (ViewCriteriaItemValue otherValue : otherItem.getValues()) {
                    ViewCriteriaItemValue value = new ViewCriteriaItemValue(item);
                    value.setValue(otherValue.getValue());
                    value.setIsBindVarValue(otherValue.getIsBindVarValue());
                    item.getValues().add(value);
                }
            }
            add(row);
        }
    }
}
