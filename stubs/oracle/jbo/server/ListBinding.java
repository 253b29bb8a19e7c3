// Plain stand-in for the framework's list binding of a list definition over its rows; nothing here reads them back, so they are not kept.
package oracle.jbo.server;

import oracle.jbo.RowSetIterator;
import oracle.jbo.common.ListBindingDef;

public class ListBinding {
    public ListBinding(ListBindingDef def, RowSetIterator listRows) {
    }
}
