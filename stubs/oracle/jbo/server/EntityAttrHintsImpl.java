// Plain stand-in for the framework's hints of an entity attribute: the entity attribute definition's hints.
package oracle.jbo.server;

import java.util.HashMap;

import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;

/**
 * Every hint, format hint and property lookup goes to the one attribute definition it was given.
 */
public class EntityAttrHintsImpl extends RowAttrHintsImpl {
    private final AttributeDefImpl mAttr;

    EntityAttrHintsImpl(AttributeDefImpl attr) {
        mAttr = attr;
    }

    protected AttributeHints getAttributeHintsInternal(String hintName, LocaleContext locale) {
        return mAttr;
    }

    protected AttributeHints getFormatAttributeHintsInternal(LocaleContext locale) {
        return mAttr;
    }

    public boolean hasHintDefined(LocaleContext locale, String hintName) {
        return mAttr.hasHintDefined(locale, hintName);
    }

    public HashMap getPropertiesMap(LocaleContext locale) {
        return mAttr.getAllProperties(null, locale);
    }
}
