package oracle.adf.model.bean;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.server.ViewAttributeDefImpl;

/**
 * An attribute of a criteria value row that stands for its SearchValue under the name of the
 * criteria item's attribute, with that attribute's hints.
 */
public class DCVCSubstAttrDef extends ViewAttributeDefImpl {

    private AttributeDef mExistingDef;

    public DCVCSubstAttrDef(int index, String name, String columnName, Class javaType) {
        super(index, name, columnName, javaType);
    }

    /**
     * The criteria item's attribute that this one stands for.
     */
    public void setExistingDef(AttributeDef existingDef) {
        mExistingDef = existingDef;
    }

    /**
     * The hints of the criteria item's attribute, when it has them.
     */
    public AttributeHints getUIHelper() {
        // When no existing definition is set, or it has no hints, this attribute's own hints are
        // used.
        return mExistingDef instanceof AttributeHints ? (AttributeHints)mExistingDef : super.getUIHelper();
    }
}
