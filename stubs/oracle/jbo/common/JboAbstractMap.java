// Plain stand-in for the framework's map over a row: the row's attribute values by name.
package oracle.jbo.common;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import oracle.jbo.AttributeList;

public class JboAbstractMap extends AbstractMap {
    private final AttributeList mRow;

    public JboAbstractMap(AttributeList row) {
        mRow = row;
    }

    public Object get(Object name) {
        return mRow.getAttributeIndexOf((String)name) < 0 ? null : mRow.getAttribute((String)name);
    }

    public Set entrySet() {
        Map values = new LinkedHashMap();
        for (int i = 0; i < mRow.getAttributeCount(); i++) {
            values.put(i, mRow.getAttribute(i));
        }
        return values.entrySet();
    }
}
