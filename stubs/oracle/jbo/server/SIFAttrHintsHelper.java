// Plain stand-in for the framework's helper for the control hints that a view object's data source gives for a row's attribute.
package oracle.jbo.server;

import java.util.HashMap;

import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;
import oracle.jbo.datasource.CtrlHintsSupport;

public class SIFAttrHintsHelper extends RowAttrHintsImpl {
    private final AttributeDefImpl mAttr;
    private final ViewRowImpl mRow;
    private final CtrlHintsSupport mSupport;

    SIFAttrHintsHelper(AttributeDefImpl attr, ViewRowImpl row, CtrlHintsSupport support) {
        mAttr = attr;
        mRow = row;
        mSupport = support;
    }

    /**
     * The attribute with the data source's hints as its properties.
     */
    private AttributeDefImpl hints() {
        AttributeDefImpl hints = new AttributeDefImpl(mAttr.getIndex(), mAttr.getName(), mAttr.getColumnName(), mAttr.getJavaType());
        hints.getProperties().putAll(getAllSIFValues(null));
        return hints;
    }

    protected AttributeHints getAttributeHintsInternal(String hintName, LocaleContext locale) {
        return hints();
    }

    protected AttributeHints getFormatAttributeHintsInternal(LocaleContext locale) {
        return hints();
    }

    public HashMap getAllSIFValues(LocaleContext locale) {
        return new HashMap(mSupport.getRowCtrlHints(mRow, mAttr.getName()));
    }
}
