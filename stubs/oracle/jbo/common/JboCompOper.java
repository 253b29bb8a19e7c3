// Plain stand-in for the framework's comparison operator of a criteria item: the operator, its description and how many values it takes.
package oracle.jbo.common;

import oracle.jbo.LocaleContext;

public class JboCompOper {
    private final String mOper;
    private final String mDescription;
    private final int mMinCardinality;
    private final int mMaxCardinality;

    public JboCompOper(String oper, String description, int minCardinality, int maxCardinality) {
        mOper = oper;
        mDescription = description;
        mMinCardinality = minCardinality;
        mMaxCardinality = maxCardinality;
    }

    public String getOper() {
        return mOper;
    }

    /**
     * Descriptions here are not translated.
     */
    public String getOperDescStr(LocaleContext locale) {
        return mDescription;
    }

    public int getMinCardinality() {
        return mMinCardinality;
    }

    public int getMaxCardinality() {
        return mMaxCardinality;
    }
}
