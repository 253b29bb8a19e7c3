// Plain stand-in for the framework's hints of a row attribute: each hint is asked of the hints that supply it.
package oracle.jbo.server;

import oracle.adf.share.ADFContext;
import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.LocaleContext;
import oracle.jbo.common.DefLocaleContext;
import oracle.jbo.format.Formatter;

public abstract class RowAttrHintsImpl implements AttributeHints {
    /**
     * The hints that supply the named hint.
     */
    protected abstract AttributeHints getAttributeHintsInternal(String hintName, LocaleContext locale);

    /**
     * The hints that supply the format.
     */
    protected abstract AttributeHints getFormatAttributeHintsInternal(LocaleContext locale);

    /**
     * A context of the locale, or of the request's locale.
     */
    protected DefLocaleContext prepareDefLocaleContext(LocaleContext locale) {
        return new HintsDefLocaleContext(locale == null || locale.getLocale() == null ? ADFContext.getCurrent().getLocale() :
                                         locale.getLocale());
    }

    protected void switchEvalFlagOnLocaleContext(DefLocaleContext locale, boolean evaluate) {
        if (locale instanceof HintsDefLocaleContext) {
            ((HintsDefLocaleContext)locale).setEvaluate(evaluate);
        }
    }

    public String getLabel(LocaleContext locale) {
        return getAttributeHintsInternal(ATTRIBUTE_LABEL, locale).getLabel(locale);
    }

    public String getDisplayHint(LocaleContext locale) {
        return getAttributeHintsInternal(ATTRIBUTE_DISPLAY_HINT, locale).getDisplayHint(locale);
    }

    public String getPayloadHint(LocaleContext locale) {
        return getAttributeHintsInternal(ATTRIBUTE_PAYLOAD_HINT, locale).getPayloadHint(locale);
    }

    public int getControlType(LocaleContext locale) {
        return getAttributeHintsInternal(ATTRIBUTE_CTL_TYPE, locale).getControlType(locale);
    }

    public int getDisplayWidth(LocaleContext locale) {
        return getAttributeHintsInternal(ATTRIBUTE_CTL_DISPLAYWIDTH, locale).getDisplayWidth(locale);
    }

    public int getDisplayHeight(LocaleContext locale) {
        return getAttributeHintsInternal(ATTRIBUTE_CTL_DISPLAYHEIGHT, locale).getDisplayHeight(locale);
    }

    public String getHint(LocaleContext locale, String hintName) {
        return getAttributeHintsInternal(hintName, locale).getHint(locale, hintName);
    }

    public boolean hasFormatInformation(LocaleContext locale) {
        return getFormatAttributeHintsInternal(locale).hasFormatInformation(locale);
    }

    public String getFormattedAttribute(AttributeList attrList, LocaleContext locale) {
        return getFormatAttributeHintsInternal(locale).getFormattedAttribute(attrList, locale);
    }

    public Object parseFormattedAttribute(String formattedValue, LocaleContext locale) {
        return getFormatAttributeHintsInternal(locale).parseFormattedAttribute(formattedValue, locale);
    }

    public boolean displayInShortForm(LocaleContext locale) {
        return getAttributeHintsInternal(ATTRIBUTE_CTL_FORMTYPE, locale).displayInShortForm(locale);
    }

    public String getFormat(LocaleContext locale) {
        return getFormatAttributeHintsInternal(locale).getFormat(locale);
    }

    public Formatter getFormatter(LocaleContext locale) {
        return getFormatAttributeHintsInternal(locale).getFormatter(locale);
    }

    public String getFormatterClassName(LocaleContext locale) {
        return getFormatAttributeHintsInternal(locale).getFormatterClassName(locale);
    }

    public String getLocaleName(LocaleContext locale, String localeFamily) {
        return getFormatAttributeHintsInternal(locale).getLocaleName(locale, localeFamily);
    }

    public String[][] getCompOpers(LocaleContext locale) {
        return getFormatAttributeHintsInternal(locale).getCompOpers(locale);
    }

    public boolean isAutoSubmit(LocaleContext locale) {
        return getAttributeHintsInternal(ATTRIBUTE_AUTOSUBMIT, locale).isAutoSubmit(locale);
    }

    public double getFieldOrder(LocaleContext locale) {
        return getAttributeHintsInternal(ATTRIBUTE_CTL_FIELD_ORDER, locale).getFieldOrder(locale);
    }

    public String getCategory(LocaleContext locale) {
        return getAttributeHintsInternal(ATTRIBUTE_CTL_CATEGORY, locale).getCategory(locale);
    }

    public String getLOVName() {
        return getAttributeHintsInternal(ATTRIBUTE_LOVNAME, null).getLOVName();
    }
}
