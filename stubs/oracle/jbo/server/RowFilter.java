// Plain stand-in for the framework's row filter of a query collection: the values bound to its where variables.
package oracle.jbo.server;

public class RowFilter {
    private final Object[] mParamValues;

    RowFilter(Object[] paramValues) {
        mParamValues = paramValues;
    }

    public Object[] getParamValues() {
        return mParamValues;
    }
}
