// Plain stand-in for the framework's attribute list: values by index or name.
package oracle.jbo;

public interface AttributeList {
    Object getAttribute(int index);

    Object getAttribute(String name);

    int getAttributeCount();

    int getAttributeIndexOf(String name);

    String[] getAttributeNames();

    /**
     * The values in the attributes' order.
     */
    default Object[] getAttributeValues() {
        Object[] values = new Object[getAttributeCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getAttribute(i);
        }
        return values;
    }
}
