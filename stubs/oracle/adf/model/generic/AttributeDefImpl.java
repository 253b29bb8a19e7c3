// Plain stand-in for the framework's generic runtime attribute definition, made from a design-time one.
package oracle.adf.model.generic;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.AttributeDef;

public class AttributeDefImpl implements AttributeDef {
    private static final byte READONLY = 0;
    private static final byte UPDATEABLE = 2;
    private final oracle.adf.model.adapter.dataformat.AttributeDef mDef;
    private final Class mJavaType;

    AttributeDefImpl(oracle.adf.model.adapter.dataformat.AttributeDef def) throws ClassNotFoundException {
        mDef = def;
        mJavaType = Class.forName(def.getJavaTypeString());
    }

    public String getName() {
        return mDef.getName();
    }

    /**
     * A bean attribute's column is its name.
     */
    public String getColumnName() {
        return mDef.getName();
    }

    public Class getJavaType() {
        return mJavaType;
    }

    public byte getUpdateableFlag() {
        return mDef.isReadOnly() ? READONLY : UPDATEABLE;
    }

    public boolean isPrimaryKey() {
        return mDef.isKey();
    }

    /**
     * A bean's attribute is held by its row.
     */
    public byte getAttributeKind() {
        return 2;
    }

    public boolean isDiscrColumn() {
        return false;
    }

    /**
     * Queriable unless its IsQueriable property says false.
     */
    public boolean isQueriable() {
        return !Boolean.FALSE.equals(mDef.getProperty("IsQueriable"));
    }

    public Object getProperty(String name) {
        return mDef.getProperty(name);
    }

    public Map getProperties() {
        return new HashMap(mDef.getProperties());
    }

    public Map getPropertyMap() {
        return mDef.getProperties();
    }
}
