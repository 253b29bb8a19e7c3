/*
 * Row for one comparison operator. Attribute index 1, Description, is the operator's description
 * in the session's locale context. Other attributes use the default handling.
 */
package oracle.adf.model.bean;

import oracle.jbo.common.JboCompOper;

public class DCCriteriaOperatorRowImpl extends DCDataRow {
    
    protected Object getAttributeInternal(int i) {
        if (i == 1) { //Description
            final JboCompOper oper = (JboCompOper)getDataProvider();
            return oper.getOperDescStr(getApplicationModule().getSession().getLocaleContext());
        }
        return super.getAttributeInternal(i);
    }
}
