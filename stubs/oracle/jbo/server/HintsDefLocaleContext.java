// Plain stand-in for the framework's locale context of hints: it also says whether hint expressions are evaluated.
package oracle.jbo.server;

import java.util.Locale;

import oracle.jbo.common.DefLocaleContext;

public class HintsDefLocaleContext extends DefLocaleContext {
    private boolean mEvaluate;

    public HintsDefLocaleContext(Locale locale) {
        super(locale);
    }

    boolean isEvaluate() {
        return mEvaluate;
    }

    void setEvaluate(boolean evaluate) {
        mEvaluate = evaluate;
    }
}
