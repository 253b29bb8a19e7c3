// Plain stand-in for the framework's entity: attribute values, their changes and hints, and the entity's state in its transaction.
package oracle.jbo.server;

import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.ExprValueSupplier;

public class EntityImpl implements Entity, AttributeList, ExprValueSupplier {
    public static final byte STATUS_INITIALIZED = -1;
    public static final byte STATUS_NEW = 0;
    public static final byte STATUS_UNMODIFIED = 1;
    public static final byte STATUS_MODIFIED = 2;
    public static final byte STATUS_DELETED = 3;
    public static final byte STATUS_DEAD = 4;

    public static final int DML_INSERT = 1;
    public static final int DML_UPDATE = 2;
    public static final int DML_DELETE = 3;

    private EntityDefImpl mDef;
    private DBTransactionImpl mTransaction;
    private Object[] mValues;
    private Object[] mOriginalValues;
    private boolean[] mChanged;
    private byte mStatus = STATUS_INITIALIZED;

    void init(EntityDefImpl def, DBTransactionImpl txn) {
        mDef = def;
        mTransaction = txn;
        int count = def.getAttributeDefs().length;
        mValues = new Object[count];
        mOriginalValues = new Object[count];
        mChanged = new boolean[count];
    }

    public EntityDefImpl getEntityDef() {
        return mDef;
    }

    public DBTransaction getDBTransaction() {
        return mTransaction;
    }

    public Object getAttribute(int index) {
        return mValues[index];
    }

    public Object getAttribute(String name) {
        // An unknown name gives index -1 and an array exception here, where the framework throws
        // its own exception.
        return mValues[mDef.getAttributeIndexOf(name)];
    }

    public int getAttributeCount() {
        return mValues.length;
    }

    public int getAttributeIndexOf(String name) {
        return mDef.getAttributeIndexOf(name);
    }

    public String[] getAttributeNames() {
        String[] names = new String[mValues.length];
        for (AttributeDefImpl attr : mDef.getAttributeDefs()) {
            names[attr.getIndex()] = attr.getName();
        }
        return names;
    }

    /**
     * An attribute's value, for hint expressions; null for a name that is no attribute.
     */
    public Object getExprVarVal(String name) {
        return getAttributeIndexOf(name) < 0 ? null : getAttribute(name);
    }

    /**
     * The entity evaluates the expressions of its own attributes' hints.
     */
    public ExprValueSupplier getExprValueSupplierRowForAttribute(AttributeDefImpl attr) {
        return this;
    }

    public AttributeHints getAttributeHints(String name) {
        return getAttributeHints(getAttributeIndexOf(name));
    }

    public AttributeHints getAttributeHints(int index) {
        return new EntityAttrHintsImpl(mDef.getAttributeDefs()[index]);
    }

    public boolean isAttributeChanged(int index) {
        return mChanged[index];
    }

    /**
     * A value as fetched: it changes nothing in the transaction.
     */
    public void populateAttribute(int index, Object value) {
        mValues[index] = value;
        mOriginalValues[index] = value;
        if (mStatus == STATUS_INITIALIZED) {
            mStatus = STATUS_UNMODIFIED;
        }
    }

    /**
     * A changed value: the entity becomes new or modified and joins the transaction's changes.
     */
    public void setAttribute(int index, Object value) {
        // Neither validators nor the updateable flag are checked here, unlike the framework, which
        // rejects a read-only attribute.
        mValues[index] = value;
        mChanged[index] = true;
        if (mStatus == STATUS_INITIALIZED) {
            mStatus = STATUS_NEW;
        } else if (mStatus == STATUS_UNMODIFIED) {
            mStatus = STATUS_MODIFIED;
        }
        mTransaction.addChange(this);
    }

    /**
     * A new entity that is removed is just dropped; another one is deleted on commit.
     */
    public void remove() {
        if (mStatus == STATUS_NEW || mStatus == STATUS_INITIALIZED) {
            mStatus = STATUS_DEAD;
            mTransaction.dropChange(this);
        } else {
            mStatus = STATUS_DELETED;
            mTransaction.addChange(this);
        }
    }

    /**
     * Marks a row created by the application as new, even before a value is set.
     */
    void create() {
        mStatus = STATUS_NEW;
        mTransaction.addChange(this);
    }

    /**
     * Runs the DML that the entity's state asks for.
     */
    void postChanges(TransactionEvent e) {
        switch (mStatus) {
        case STATUS_NEW:
            doDML(DML_INSERT, e);
            break;
        case STATUS_MODIFIED:
            doDML(DML_UPDATE, e);
            break;
        case STATUS_DELETED:
            doDML(DML_DELETE, e);
            break;
        default:
        }
    }

    /**
     * No database stands behind this stand-in, so the base entity writes nothing.
     */
    protected void doDML(int operation, TransactionEvent e) {
    }

    void afterCommit() {
        mStatus = mStatus == STATUS_DELETED ? STATUS_DEAD : STATUS_UNMODIFIED;
        System.arraycopy(mValues, 0, mOriginalValues, 0, mValues.length);
        mChanged = new boolean[mValues.length];
    }

    void afterRollback() {
        mStatus = mStatus == STATUS_NEW ? STATUS_DEAD : STATUS_UNMODIFIED;
        System.arraycopy(mOriginalValues, 0, mValues, 0, mValues.length);
        mChanged = new boolean[mValues.length];
    }
}
