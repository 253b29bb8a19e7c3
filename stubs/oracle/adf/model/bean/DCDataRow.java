// Plain stand-in for the framework's bean data row: a view row over a data provider, whose "dataProvider.x" attributes are the provider's properties and whose accessors are row sets of the accessor's view object.
package oracle.adf.model.bean;

import oracle.jbo.ExprEval;
import oracle.jbo.JboException;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewRowImpl;

public class DCDataRow extends ViewRowImpl {
    private static final String DATA_PROVIDER = "dataProvider";

    protected Object mDataProvider;

    public Object getDataProvider() {
        return mDataProvider;
    }

    public void initDataProvider(Object dataProvider) {
        mDataProvider = dataProvider;
    }

    /**
     * The data of the accessor: the data provider's property of that name.
     */
    Object getDataProvider(String accessorName) {
        return ExprEval.property(mDataProvider, accessorName);
    }

    public Object getExprVarVal(String name) {
        return DATA_PROVIDER.equals(name) ? mDataProvider : super.getExprVarVal(name);
    }

    private String expression(int index) {
        return ((ViewAttributeDefImpl)getViewDef().getAttributeDef(index)).getTransientExpression();
    }

    /**
     * An attribute with a transient expression evaluates it with the row's values.
     */
    protected Object getAttributeInternal(int index) {
        String expr = index < getViewDef().getAttributeCount() ? expression(index) : null;
        return expr == null ? super.getAttributeInternal(index) : new ExprEval(expr, -1).evaluate(this);
    }

    /**
     * An attribute of expression "dataProvider.x" sets the data provider's property x.
     */
    protected void setAttributeInternal(int index, Object value) {
        String expr = expression(index);
        if (expr == null || !expr.startsWith(DATA_PROVIDER + ".")) {
            super.setAttributeInternal(index, value);
            return;
        }
        String property = expr.substring(DATA_PROVIDER.length() + 1);
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            for (java.lang.reflect.Method method : mDataProvider.getClass().getMethods()) {
                if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                    method.invoke(mDataProvider, value);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
        throw new JboException("No property " + property + " to set on " + mDataProvider.getClass().getName());
    }

    /**
     * An accessor of the row's structure answers the rows of that accessor for this row.
     */
    public Object getAttribute(String name) {
        if (getAttributeIndexOf(name) < 0 && ((DCDataVO)getViewObject()).findAccessor(name) != null) {
            return ((DCDataVO)getViewObject()).getAccessorRowSet(this, name);
        }
        return super.getAttribute(name);
    }

    public void remove() {
        ((DCDataVO)getViewObject()).doRemoveData(this);
        super.remove();
    }
}
