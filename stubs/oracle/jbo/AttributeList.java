// Plain stand-in for the framework's attribute list: values by index or name.
package oracle.jbo;

public interface AttributeList {
    Object getAttribute(int index);

    Object getAttribute(String name);

    int getAttributeCount();

    int getAttributeIndexOf(String name);

    String[] getAttributeNames();

    Object[] getAttributeValues();
}
