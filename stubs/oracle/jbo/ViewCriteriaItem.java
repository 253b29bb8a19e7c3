// Plain stand-in for the framework's view criteria item: an attribute of a criteria row, with an operator, values, properties and maybe a criteria of its own.
package oracle.jbo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.common.JboCompOper;

public class ViewCriteriaItem {
    private static int sIds;
    private final int mId = ++sIds;
    private String mName;
    private final ViewCriteriaRow mRow;
    private String mOperator = "=";
    private String mConjunction = "AND";
    private Boolean mUpperColumns = Boolean.FALSE;
    private Boolean mRemovable = Boolean.TRUE;
    private String mRequired = "Optional";
    private String mRenderedMode = "Basic";
    private ViewCriteria mNestedViewCriteria;
    private final List<ViewCriteriaItemValue> mValues = new ArrayList<ViewCriteriaItemValue>();
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    /**
     * An item with one value, which is null.
     */
    public ViewCriteriaItem(String name, ViewCriteriaRow row) {
        mRow = row;
        mValues.add(new ViewCriteriaItemValue(this));
        setName(name);
    }

    public String getName() {
        return mName;
    }

    /**
     * The item is of that attribute, and takes its data type.
     */
    public void setName(String name) {
        mName = name;
        AttributeDef attr = getAttributeDef();
        if (attr != null) {
            mProperties.put("dataType", attr.getJavaType().getSimpleName());
        }
    }

    public ViewCriteriaRow getViewCriteriaRow() {
        return mRow;
    }

    public ViewCriteria getViewCriteria() {
        return mRow.getViewCriteria();
    }

    public StructureDef getStructureDef() {
        return mRow.getStructureDef();
    }

    /**
     * The attribute's definition, null when the criteria has no structure.
     */
    public AttributeDef getAttributeDef() {
        return getStructureDef() == null ? null : getStructureDef().lookupAttributeDef(mName);
    }

    /**
     * The row's path, the attribute and the item's own number, as "Search.row3.dept.7".
     */
    public String getRootCriteriaRelativeName() {
        return mRow.getRootCriteriaRelativeName() + "." + mName + "." + mId;
    }

    public String getItemNum() {
        return Integer.toString(mRow.getCriteriaItemsForSearch().indexOf(this));
    }

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }

    /**
     * AND unless set.
     */
    public String getConjunctionString() {
        return mConjunction;
    }

    public void setConjunctionString(String conjunction) {
        mConjunction = conjunction;
    }

    /**
     * Whether text is compared in upper case; not unless set.
     */
    public Boolean getUpperColumnsValue() {
        return mUpperColumns;
    }

    public void setUpperColumnsValue(Boolean upperColumns) {
        mUpperColumns = upperColumns;
    }

    /**
     * Removable unless set.
     */
    public Boolean isRemovable() {
        return mRemovable;
    }

    public void setRemovable(Boolean removable) {
        mRemovable = removable;
    }

    /**
     * Optional unless set.
     */
    public String getRequired() {
        return mRequired;
    }

    public void setRequired(String required) {
        mRequired = required;
    }

    /**
     * Basic unless set.
     */
    public String getRenderedMode() {
        return mRenderedMode;
    }

    public void setRenderedMode(String renderedMode) {
        mRenderedMode = renderedMode;
    }

    public List<ViewCriteriaItemValue> getValues() {
        return mValues;
    }

    public Integer getValueCardinality() {
        return mValues.size();
    }

    public Object getValue() {
        return mValues.isEmpty() ? null : mValues.get(0).getSearchValue();
    }

    /**
     * The first value.
     */
    public void setValue(Object value) {
        mValues.get(0).setSearchValue(value);
    }

    /**
     * Whether the first value names a bind variable.
     */
    public void setIsBindVarValue(boolean bindVarValue) {
        mValues.get(0).setIsBindVar(bindVarValue);
    }

    public List<JboCompOper> getAllCompOpers() {
        return getCompOpers(getAttributeDef() == null ? String.class : getAttributeDef().getJavaType());
    }

    /**
     * Equality for any type, the orderings for a number or a date, and text matches for text.
     */
    public static List<JboCompOper> getCompOpers(Class type) {
        List<JboCompOper> opers = new ArrayList<JboCompOper>();
        opers.add(new JboCompOper("=", "equals", 1, 1));
        opers.add(new JboCompOper("<>", "does not equal", 1, 1));
        if (Number.class.isAssignableFrom(type) || java.util.Date.class.isAssignableFrom(type)) {
            opers.add(new JboCompOper("<", "less than", 1, 1));
            opers.add(new JboCompOper(">", "greater than", 1, 1));
            opers.add(new JboCompOper("BETWEEN", "between", 2, 2));
        } else {
            opers.add(new JboCompOper("STARTSWITH", "starts with", 1, 1));
            opers.add(new JboCompOper("CONTAINS", "contains", 1, 1));
        }
        return opers;
    }

    public Map<String, String> getOperatorsMap() {
        Map<String, String> opers = new LinkedHashMap<String, String>();
        for (JboCompOper oper : getAllCompOpers()) {
            opers.put(oper.getOper(), oper.getOperDescStr(null));
        }
        return opers;
    }

    private AttributeHints getHints() {
        return getAttributeDef() instanceof AttributeHints ? (AttributeHints)getAttributeDef() : null;
    }

    public int getControlType() {
        return getHints() == null ? AttributeHints.CTLTYPE_DEFAULT : getHints().getControlType(null);
    }

    public String getLOVName() {
        return getHints() == null ? null : getHints().getLOVName();
    }

    public String getLabel() {
        return getHints() == null ? mName : getHints().getLabel(null);
    }

    public String getDataType() {
        return (String)get("dataType");
    }

    public ViewCriteria getNestedViewCriteria() {
        return mNestedViewCriteria;
    }

    /**
     * The item holds the criteria.
     */
    public void setNestedViewCriteria(ViewCriteria vc) {
        mNestedViewCriteria = vc;
        vc.setParentItem(this);
    }

    /**
     * A compound item of this attribute in the item's place, with this item as its first.
     */
    public ViewCriteriaItemCompound makeCompound() {
        ViewCriteriaItemCompound compound = new ViewCriteriaItemCompound(mName, mRow);
        mRow.replaceCriteriaItem(this, compound);
        compound.getItems().add(this);
        return compound;
    }

    /**
     * A property of the item, such as its "dataType".
     */
    public Object get(String name) {
        return mProperties.get(name);
    }

    public Object getProperty(String name) {
        return mProperties.get(name);
    }

    public void setProperty(String name, Object value) {
        mProperties.put(name, value);
    }
}
