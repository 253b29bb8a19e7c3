// Plain stand-in for the framework's list binding of a list definition over its rows.
package oracle.jbo.server;

import oracle.jbo.RowSetIterator;
import oracle.jbo.common.ListBindingDef;

public class ListBinding {
    private final RowSetIterator mListRows;

    public ListBinding(ListBindingDef def, RowSetIterator listRows) {
        mListRows = listRows;
    }

    /**
     * The rows that the list offers.
     */
    public RowSetIterator getListRowSetIterator() {
        return mListRows;
    }
}
