// Plain stand-in for the framework's server attribute definition: name, type, flags, list of values, dependencies, and hints read from its properties (plain, through "_ResId" bundle keys, or as expressions).
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.ExprEval;
import oracle.jbo.LocaleContext;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.common.DefLocaleContext;
import oracle.jbo.common.JboCompOper;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.common.StringManager;
import oracle.jbo.format.Formatter;
import oracle.jbo.format.FormatterFactory;

public class AttributeDefImpl extends NamedObjectImpl implements AttributeDef, AttributeHints {
    static final String EXPRESSIONS = "__MapProp2GrvyExprs__";

    public static final byte READONLY = 0;
    public static final byte UPDATEABLE = 2;

    private int mIndex;
    private String mColumnName;
    private Class mJavaType;
    private byte mUpdateable = UPDATEABLE;
    private boolean mPrimaryKey;
    private boolean mDiscrColumn;
    private boolean mQueriable = true;
    private String mLOVName;
    private final List<String> mBackwardDependencies = new ArrayList<String>();

    public AttributeDefImpl(int index, String name, String columnName, Class javaType) {
        super(name);
        mIndex = index;
        mColumnName = columnName;
        mJavaType = javaType;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public Class getJavaType() {
        return mJavaType;
    }

    public byte getUpdateableFlag() {
        return mUpdateable;
    }

    public void setUpdateableFlag(byte updateable) {
        mUpdateable = updateable;
    }

    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        mPrimaryKey = primaryKey;
    }

    /**
     * An attribute of an entity.
     */
    public byte getAttributeKind() {
        return 0;
    }

    /**
     * The attribute whose value picks the list of values, from the "LOVFinder" property.
     */
    public String getLOVFinder() {
        return (String)getProperty("LOVFinder");
    }

    /**
     * Always false in this stub, unlike the framework, which answers true for an attribute with a
     * transient expression.
     */
    public boolean hasTransientExpression() {
        return false;
    }

    public boolean isDiscrColumn() {
        return mDiscrColumn;
    }

    void setDiscrColumn(boolean discrColumn) {
        mDiscrColumn = discrColumn;
    }

    public boolean isQueriable() {
        return mQueriable;
    }

    public void setQueriable(boolean queriable) {
        mQueriable = queriable;
    }

    /**
     * Nothing here checks precision and scale, so they are not kept.
     */
    public void setPrecisionScale(int precision, int scale) {
    }

    /**
     * Every value that the data source answers is taken here, so this is not kept.
     */
    public void setRetrievedOnInsert(boolean retrieved) {
    }

    /**
     * Every value that the data source answers is taken here, so this is not kept.
     */
    public void setRetrievedOnUpdate(boolean retrieved) {
    }

    public String getLOVName() {
        return mLOVName;
    }

    public void setLOVName(String lovName) {
        mLOVName = lovName;
    }

    public void addBackwardDependency(String attrName) {
        mBackwardDependencies.add(attrName);
    }

    public List<String> getBackwardDependencies() {
        return mBackwardDependencies;
    }

    public AttributeHints getUIHelper() {
        return this;
    }

    /**
     * The hint's property, else the text of its "_ResId" bundle key for the locale, else its
     * expression evaluated with the locale context's values.
     */
    public String getHint(LocaleContext locale, String hintName) {
        Object value = getProperty(hintName);
        if (value == null && getProperty(hintName + "_ResId") != null) {
            value = StringManager.getSingleton().resolveKey((String)getProperty(hintName + "_ResId"),
                                                            locale == null ? java.util.Locale.getDefault() : locale.getLocale());
        }
        Map exprs = (Map)getProperty(EXPRESSIONS);
        if (value == null && exprs != null && exprs.get(hintName) != null && locale instanceof DefLocaleContext &&
            ((DefLocaleContext)locale).getExprValueSupplier() != null) {
            value = new ExprEval((String)exprs.get(hintName), -1).evaluate(((DefLocaleContext)locale).getExprValueSupplier());
        }
        return value == null ? null : value.toString();
    }

    /**
     * Defined as a property, a bundle key or an expression; while hints are evaluated, an
     * expression counts only when it gives a value.
     */
    public boolean hasHintDefined(LocaleContext locale, String hintName) {
        if (getProperty(hintName) != null || getProperty(hintName + "_ResId") != null) {
            return true;
        }
        Map exprs = (Map)getProperty(EXPRESSIONS);
        if (exprs == null || exprs.get(hintName) == null) {
            return false;
        }
        return !(locale instanceof HintsDefLocaleContext && ((HintsDefLocaleContext)locale).isEvaluate()) ||
               getHint(locale, hintName) != null;
    }

    /**
     * The properties, each hint with its "_ResId" text as well.
     */
    public HashMap getAllProperties(Object filter, LocaleContext locale) {
        HashMap all = new HashMap(getProperties());
        for (Object name : getProperties().keySet()) {
            if (((String)name).endsWith("_ResId")) {
                String hint = ((String)name).substring(0, ((String)name).length() - "_ResId".length());
                all.put(hint, getHint(locale, hint));
            }
        }
        return all;
    }

    /**
     * The attribute's name when no label is set.
     */
    public String getLabel(LocaleContext locale) {
        String label = getHint(locale, ATTRIBUTE_LABEL);
        return label == null ? getName() : label;
    }

    public String getDisplayHint(LocaleContext locale) {
        String hint = getHint(locale, ATTRIBUTE_DISPLAY_HINT);
        return hint == null ? ATTRIBUTE_DISPLAY_HINT_DISPLAY : hint;
    }

    public String getPayloadHint(LocaleContext locale) {
        return getHint(locale, ATTRIBUTE_PAYLOAD_HINT);
    }

    public int getControlType(LocaleContext locale) {
        String type = getHint(locale, ATTRIBUTE_CTL_TYPE);
        return type == null ? CTLTYPE_DEFAULT : JboNameUtil.resolveControlType(type);
    }

    public int getDisplayWidth(LocaleContext locale) {
        String width = getHint(locale, ATTRIBUTE_CTL_DISPLAYWIDTH);
        return width == null ? 0 : Integer.parseInt(width);
    }

    public int getDisplayHeight(LocaleContext locale) {
        String height = getHint(locale, ATTRIBUTE_CTL_DISPLAYHEIGHT);
        return height == null ? 0 : Integer.parseInt(height);
    }

    public boolean hasFormatInformation(LocaleContext locale) {
        return getFormatterClassName(locale) != null;
    }

    public String getFormat(LocaleContext locale) {
        return getHint(locale, FMT_FORMAT);
    }

    public String getFormatterClassName(LocaleContext locale) {
        return getHint(locale, FMT_FORMATTER);
    }

    public Formatter getFormatter(LocaleContext locale) {
        return FormatterFactory.getFormatter(getFormatterClassName(locale), locale);
    }

    /**
     * The list's value of this attribute, formatted by the formatter and format when there are
     * both, else as text; null for a null value.
     */
    public String getFormattedAttribute(AttributeList attrList, LocaleContext locale) {
        Object value = attrList.getAttribute(getName());
        Formatter formatter = getFormatter(locale);
        if (value == null) {
            return null;
        }
        return formatter == null || getFormat(locale) == null ? value.toString() : formatter.format(getFormat(locale), value);
    }

    public Object parseFormattedAttribute(String formattedValue, LocaleContext locale) {
        Formatter formatter = getFormatter(locale);
        return formatter == null || getFormat(locale) == null ? formattedValue : formatter.parse(getFormat(locale), formattedValue);
    }

    /**
     * Shown in short form unless its form type is other than "Summary".
     */
    public boolean displayInShortForm(LocaleContext locale) {
        String formType = getHint(locale, ATTRIBUTE_CTL_FORMTYPE);
        return formType == null || ATTRIBUTE_FORM_TYPE_SHORT.equals(formType);
    }

    /**
     * The name of the family for the locale, as "Names_fr".
     */
    public String getLocaleName(LocaleContext locale, String localeFamily) {
        return localeFamily + "_" + (locale == null ? java.util.Locale.getDefault() : locale.getLocale());
    }

    /**
     * The operators of a criteria item of the attribute's type, with their descriptions.
     */
    public String[][] getCompOpers(LocaleContext locale) {
        List<JboCompOper> opers = ViewCriteriaItem.getCompOpers(mJavaType == null ? String.class : mJavaType);
        String[][] table = new String[opers.size()][];
        for (int i = 0; i < table.length; i++) {
            table[i] = new String[] { opers.get(i).getOper(), opers.get(i).getOperDescStr(locale) };
        }
        return table;
    }

    /**
     * The AUTOSUBMIT hint as it is written, or null.
     */
    public String isAutoSubmitStr(LocaleContext locale) {
        return getHint(locale, ATTRIBUTE_AUTOSUBMIT);
    }

    public boolean isAutoSubmit(LocaleContext locale) {
        return Boolean.parseBoolean(isAutoSubmitStr(locale));
    }

    public double getFieldOrder(LocaleContext locale) {
        String order = getHint(locale, ATTRIBUTE_CTL_FIELD_ORDER);
        return order == null ? 0 : Double.parseDouble(order);
    }

    public String getCategory(LocaleContext locale) {
        return getHint(locale, ATTRIBUTE_CTL_CATEGORY);
    }
}
