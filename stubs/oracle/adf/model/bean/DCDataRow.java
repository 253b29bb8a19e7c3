// Plain stand-in for the framework's bean data row: a view row over a data provider, whose accessors are row sets of the accessor's view object.
package oracle.adf.model.bean;

import oracle.jbo.server.ViewRowImpl;

public class DCDataRow extends ViewRowImpl {
    private Object mDataProvider;

    public Object getDataProvider() {
        return mDataProvider;
    }

    public void initDataProvider(Object dataProvider) {
        mDataProvider = dataProvider;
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
