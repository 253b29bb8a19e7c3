// Plain stand-in for the framework's view attribute definition: an attribute of an entity usage, or one the row holds itself; its own hints override the entity attribute's.
package oracle.jbo.server;

public class ViewAttributeDefImpl extends AttributeDefImpl {
    private final int mEntityUsageIndex;
    private final AttributeDefImpl mEntityAttribute;
    private String mTransientExpression;
    private byte mKind = 2;

    /**
     * An attribute that the row holds.
     */
    protected ViewAttributeDefImpl(int index, String name, String columnName, Class javaType) {
        this(index, name, columnName, javaType, -1, null);
    }

    ViewAttributeDefImpl(int index, String name, String columnName, Class javaType, int entityUsageIndex,
                         AttributeDefImpl entityAttribute) {
        super(index, name, columnName, javaType);
        mEntityUsageIndex = entityUsageIndex;
        mEntityAttribute = entityAttribute;
    }

    /**
     * -1 for an attribute that no entity holds.
     */
    public int getEntityUsageIndex() {
        return mEntityUsageIndex;
    }

    /**
     * The entity attribute, null for an attribute that no entity holds.
     */
    public AttributeDefImpl getAttributeDefImpl() {
        return mEntityAttribute;
    }

    /**
     * The view attribute's own hints override those of the entity attribute.
     */
    public boolean hasHintOverride(oracle.jbo.LocaleContext locale, String hintName) {
        return hasHintDefined(locale, hintName);
    }

    /**
     * An attribute hidden from display is hidden from the service data too.
     */
    public boolean isSDOHidden() {
        return ATTRIBUTE_DISPLAY_HINT_HIDE.equals(getProperty(ATTRIBUTE_DISPLAY_HINT));
    }

    /**
     * 0 for an entity's attribute, 2 for one the row holds, 6 for one added at run time.
     */
    public byte getAttributeKind() {
        return mEntityUsageIndex >= 0 ? 0 : mKind;
    }

    void setAttributeKind(byte kind) {
        mKind = kind;
    }

    public boolean hasTransientExpression() {
        return mTransientExpression != null;
    }

    public String getTransientExpression() {
        return mTransientExpression;
    }

    public void setTransientExpression(String transientExpression) {
        mTransientExpression = transientExpression;
    }

    /**
     * The Java type says the values' type here, so no other is kept.
     */
    public void setObjectType(String objectType) {
    }
}
