// Plain stand-in for the framework's name value pairs: values by name, in the order set.
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

public class NameValuePairs implements AttributeList {
    private final List<String> mNames = new ArrayList<String>();
    private final List<Object> mValues = new ArrayList<Object>();

    public NameValuePairs() {
    }

    public NameValuePairs(String[] names, Object[] values) {
        for (int i = 0; i < names.length; i++) {
            setAttribute(names[i], values[i]);
        }
    }

    public void setAttribute(String name, Object value) {
        int index = mNames.indexOf(name);
        if (index < 0) {
            mNames.add(name);
            mValues.add(value);
        } else {
            mValues.set(index, value);
        }
    }

    public Object getAttribute(int index) {
        return mValues.get(index);
    }

    public Object getAttribute(String name) {
        int index = mNames.indexOf(name);
        return index < 0 ? null : mValues.get(index);
    }

    public int getAttributeCount() {
        return mNames.size();
    }

    public int getAttributeIndexOf(String name) {
        return mNames.indexOf(name);
    }

    public String[] getAttributeNames() {
        return mNames.toArray(new String[mNames.size()]);
    }
}
