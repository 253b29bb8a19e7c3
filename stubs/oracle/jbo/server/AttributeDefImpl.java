// Plain stand-in for the framework's server attribute definition: name, type, flags, list of values, dependencies and properties.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.AttributeDef;
import oracle.jbo.common.NamedObjectImpl;

public class AttributeDefImpl extends NamedObjectImpl implements AttributeDef {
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
}
