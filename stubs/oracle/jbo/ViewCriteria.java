// Plain stand-in for the framework's view criteria: criteria rows with a name and properties, for a view object, a definition or a structure, or held by an item of another criteria.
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
    private ViewCriteriaItem mParentItem;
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
     * For criteria held by an item, the view object of the criteria that holds it when asked.
     */
    public ViewObject getViewObject(boolean fromParent) {
        return getViewObject() == null && fromParent && isItemHolder() ? getParentViewCriteria().getViewObject(true) :
               getViewObject();
    }

    /**
     * The structure whose attributes the rows hold: the owner's, else that of the criteria that
     * holds this one.
     */
    public StructureDef getStructureDef() {
        return mOwner instanceof StructureDef ? (StructureDef)mOwner : isItemHolder() ? getParentViewCriteria().getStructureDef() : null;
    }

    public boolean isItemHolder() {
        return mParentItem != null;
    }

    public ViewCriteria getParentViewCriteria() {
        return mParentItem == null ? null : mParentItem.getViewCriteria();
    }

    void setParentItem(ViewCriteriaItem item) {
        mParentItem = item;
    }

    /**
     * The name, after the path of the item that holds it, as "Search.row1.dept.7.Nested".
     */
    public String getRootCriteriaRelativeName() {
        return isItemHolder() ? mParentItem.getRootCriteriaRelativeName() + "." + mName : mName;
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

    public void insertRowAtRangeIndex(int index, Row row) {
        mRows.add(index, (ViewCriteriaRow)row);
    }

    public void add(ViewCriteriaRow row) {
        mRows.add(row);
    }

    void remove(ViewCriteriaRow row) {
        mRows.remove(row);
    }

    public int size() {
        return mRows.size();
    }

    public ViewCriteriaRow get(int index) {
        return mRows.get(index);
    }

    public List<ViewCriteriaRow> getRows() {
        return mRows;
    }

    /**
     * The variables that the items' values name.
     */
    public Collection<Variable> getAllBindVariables() {
        Collection<Variable> vars = new LinkedHashSet<Variable>();
        for (ViewCriteriaRow row : mRows) {
            for (ViewCriteriaItem item : row.getCriteriaItemsForSearch()) {
                for (ViewCriteriaItemValue value : item.getValues()) {
                    if (value.getIsBindVar() && mOwner != null) {
                        vars.add(mOwner.ensureVariableManager().findVariable((String)value.getSearchValue()));
                    }
                }
            }
        }
        return vars;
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
            for (ViewCriteriaItem otherItem : otherRow.getCriteriaItemsForSearch()) {
                ViewCriteriaItem item = row.ensureCriteriaItem(otherItem.getName());
                item.setOperator(otherItem.getOperator());
                item.getValues().clear();
                for (ViewCriteriaItemValue otherValue : otherItem.getValues()) {
                    ViewCriteriaItemValue value = new ViewCriteriaItemValue(item);
                    value.setSearchValue(otherValue.getSearchValue());
                    value.setIsBindVar(otherValue.getIsBindVar());
                    item.getValues().add(value);
                }
            }
            add(row);
        }
    }
}
