// Plain stand-in for the framework's view attribute definition: an attribute of an entity usage, or one the row holds itself.
package oracle.jbo.server;

public class ViewAttributeDefImpl extends AttributeDefImpl {
    private final int mEntityUsageIndex;
    private final AttributeDefImpl mEntityAttribute;
    private String mTransientExpression;
    private String mObjectType;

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

    public AttributeDefImpl getEntityAttributeDef() {
        return mEntityAttribute;
    }

    public String getTransientExpression() {
        return mTransientExpression;
    }

    public void setTransientExpression(String transientExpression) {
        mTransientExpression = transientExpression;
    }

    public String getObjectType() {
        return mObjectType;
    }

    public void setObjectType(String objectType) {
        mObjectType = objectType;
    }
}
