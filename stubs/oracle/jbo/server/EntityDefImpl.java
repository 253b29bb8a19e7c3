// Plain stand-in for the framework's entity definition: its attributes, its entity class and properties, registered by full name.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.JboException;
import oracle.jbo.common.NamedObjectImpl;

public class EntityDefImpl extends NamedObjectImpl {
    private final List<AttributeDefImpl> mAttributes = new ArrayList<AttributeDefImpl>();
    private Class mRowClass = EntityImpl.class;

    public EntityDefImpl(String name) {
        super(name);
    }

    public String getDefFullName() {
        return getFullName();
    }

    public AttributeDefImpl addAttribute(String name, String columnName, Class javaType, boolean isPrimaryKey,
                                         boolean isDiscrColumn, boolean isQueriable) {
        AttributeDefImpl attr = new AttributeDefImpl(mAttributes.size(), name, columnName, javaType);
        attr.setPrimaryKey(isPrimaryKey);
        attr.setDiscrColumn(isDiscrColumn);
        attr.setQueriable(isQueriable);
        mAttributes.add(attr);
        return attr;
    }

    public AttributeDefImpl[] getAttributeDefs() {
        return mAttributes.toArray(new AttributeDefImpl[mAttributes.size()]);
    }

    public int getAttributeIndexOf(String name) {
        for (AttributeDefImpl attr : mAttributes) {
            if (attr.getName().equals(name)) {
                return attr.getIndex();
            }
        }
        return -1;
    }

    public void setRowClass(Class rowClass) {
        mRowClass = rowClass;
    }

    /**
     * Nothing to resolve here: each attribute has its index from the start.
     */
    public void resolveDefObject() {
    }

    public void registerSessionDefObject() {
        MetaObjectManager.getSingleton().registerSessionObject(getFullName(), this);
    }

    /**
     * A new, empty entity of the entity class, in the transaction.
     */
    EntityImpl createInstance(DBTransactionImpl txn) {
        try {
            EntityImpl entity = (EntityImpl)mRowClass.getDeclaredConstructor().newInstance();
            entity.init(this, txn);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }
}
