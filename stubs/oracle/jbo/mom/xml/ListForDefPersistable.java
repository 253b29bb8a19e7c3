// Plain stand-in for the framework's list of a definition's child definitions: dirty when one of them is.
package oracle.jbo.mom.xml;

import java.util.ArrayList;

public class ListForDefPersistable<T> extends ArrayList<T> {
    public ListForDefPersistable(DefPersistable owner, int capacity) {
        super(capacity);
    }

    public boolean isDirty() {
        for (T def : this) {
            if (((DefPersistable)def).isDirty()) {
                return true;
            }
        }
        return false;
    }
}
