// Plain stand-in for the framework's key: the values of a row's key attributes, in order.
package oracle.jbo;

import java.util.Arrays;

public class Key implements AttributeList {
    private final Object[] mValues;

    public Key(Object[] values) {
        mValues = values.clone();
    }

    public Object getAttribute(int index) {
        return mValues[index];
    }

    /**
     * Key values have no names.
     */
    public Object getAttribute(String name) {
        return null;
    }

    public int getAttributeCount() {
        return mValues.length;
    }

    public int getAttributeIndexOf(String name) {
        return -1;
    }

    /**
     * Key values have no names.
     */
    public String[] getAttributeNames() {
        return new String[mValues.length];
    }

    public boolean equals(Object other) {
        return other instanceof Key && Arrays.equals(mValues, ((Key)other).mValues);
    }

    public int hashCode() {
        return Arrays.hashCode(mValues);
    }

    public String toString() {
        return Arrays.toString(mValues);
    }
}
