// Plain stand-in for the framework's validation context: the source being validated, its type and name, and the old and new values.
package oracle.jbo.rules;

import oracle.jbo.AttributeDef;

public class JboValidatorContext {
    private final int mSourceType;
    private final Object mSource;
    private final String mSourceFullName;
    private final Object mNewValue;

    /**
     * The attribute definition and old value are dropped here, though the framework's context
     * returns both.
     */
    public JboValidatorContext(int sourceType, Object source, String sourceFullName, AttributeDef attrDef, Object oldValue,
                               Object newValue) {
        mSourceType = sourceType;
        mSource = source;
        mSourceFullName = sourceFullName;
        mNewValue = newValue;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public Object getSource() {
        return mSource;
    }

    public String getSourceFullName() {
        return mSourceFullName;
    }

    public Object getNewValue() {
        return mNewValue;
    }
}
