// Plain stand-in for the framework's view object: here only its attribute lookup by name.
package oracle.jbo;

public interface ViewObject {
    int getAttributeIndexOf(String attrName);
}
