// Plain stand-in for the framework's locale context of definitions: a locale, and the supplier of the values that hint expressions name.
package oracle.jbo.common;

import java.util.Locale;

import oracle.jbo.ExprValueSupplier;
import oracle.jbo.LocaleContext;

public class DefLocaleContext implements LocaleContext {
    private final Locale mLocale;
    private ExprValueSupplier mExprValueSupplier;

    public DefLocaleContext(Locale locale) {
        mLocale = locale;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public ExprValueSupplier getExprValueSupplier() {
        return mExprValueSupplier;
    }

    public void setExprValueSupplier(ExprValueSupplier supplier) {
        mExprValueSupplier = supplier;
    }
}
