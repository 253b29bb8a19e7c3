// Plain stand-in for the framework's row: attribute values by index or name.
package oracle.jbo;

public interface Row extends AttributeList {
    void setAttribute(int index, Object value);

    void setAttribute(String name, Object value);

    void remove();
}
