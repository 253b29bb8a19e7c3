package oracle.adf.model.bean;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.LocaleContext;
import oracle.jbo.Variable;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaItemValue;
import oracle.jbo.format.Formatter;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewRowAttrHintsImpl;

/**
 * The hints of a criteria value row's SearchValue: those of the bind variable that the item
 * stands for, where it has the hint, else those of the criteria item's attribute.
 */
class DCVCItemValueRowAttrHints extends ViewRowAttrHintsImpl {

    private final AttributeDefImpl mVarHints;
    private final AttributeHints mItemHints;

    /**
     * Hints of a value of a bind variable item.
     */
    DCVCItemValueRowAttrHints(Variable var, ViewCriteriaItem vci, AttributeDef attrDef, ViewAttributeDefImpl searchValueDef) {
        super();
        // The variable's hints live in a fresh definition with index -1, which belongs to no view
        // definition.
        mVarHints = var == null ? null : new AttributeDefImpl(-1, var.getName(), var.getColumnName(), var.getJavaType());
        if (mVarHints != null) {
            // The properties are copied, so later changes to the variable do not reach these
            // hints.
            mVarHints.getProperties().putAll(var.getProperties());
        }
        // The item attribute's own hints when it has them, else those of the SearchValue
        // attribute.
        mItemHints = attrDef instanceof AttributeHints ? (AttributeHints)attrDef : searchValueDef.getUIHelper();
    }

    /**
     * Hints of a value of an item: those of the item's attribute.
     */
    DCVCItemValueRowAttrHints(AttributeDefImpl attrDef, DCCriteriaValueRowImpl row) {
        super(attrDef, row);
        // The row's data provider must be a ViewCriteriaItemValue.
        AttributeDef itemAttr = ((ViewCriteriaItemValue)row.getDataProvider()).getViewCriteriaItem().getAttributeDef();
        mVarHints = null;
        mItemHints = itemAttr instanceof AttributeHints ? (AttributeHints)itemAttr : attrDef.getUIHelper();
    }

    private AttributeHints source(LocaleContext locale, String hintName) {
        // Chosen per hint: the variable wins only for a hint it defines, and every other hint
        // falls back to the item, e.g. a variable with only a label still takes its format from
        // the item.
        return mVarHints != null && mVarHints.hasHintDefined(locale, hintName) ? mVarHints : mItemHints;
    }

    protected AttributeHints getAttributeHintsInternal(String hintName, LocaleContext locale) {
        return source(locale, hintName);
    }

    protected AttributeHints getFormatAttributeHintsInternal(LocaleContext locale) {
        return source(locale, FMT_FORMATTER);
    }

    public String getLabel(LocaleContext locale) {
        return source(locale, ATTRIBUTE_LABEL).getLabel(locale);
    }

    public String getFormatterClassName(LocaleContext locale) {
        return getFormatAttributeHintsInternal(locale).getFormatterClassName(locale);
    }

    public String getLOVName() {
        // No locale is given, so the LOV name is checked without one.
        return source(null, ATTRIBUTE_LOVNAME).getLOVName();
    }

    /**
     * The row's SearchValue, formatted as the hints say.
     */
    public String getFormattedAttribute(AttributeList attrList, LocaleContext locale) {
        Object value = attrList.getAttribute(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME);
        AttributeHints hints = getFormatAttributeHintsInternal(locale);
        Formatter formatter = hints.getFormatter(locale);
        // Without a formatter or a format the value is returned as plain text. A null value stays
        // null.
        if (value == null || formatter == null || hints.getFormat(locale) == null) {
            return value == null ? null : value.toString();
        }
        return formatter.format(hints.getFormat(locale), value);
    }
}
