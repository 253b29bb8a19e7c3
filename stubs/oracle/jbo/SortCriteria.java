// Plain stand-in for the framework's sort criterion: an attribute, by index or name, with direction and case.
package oracle.jbo;

public interface SortCriteria {
    String getAttributeName();

    int getAttributeIndex();

    boolean isDescending();

    boolean isCaseSensitive();

    boolean isSameAs(ViewObject vo, SortCriteria that);
}
