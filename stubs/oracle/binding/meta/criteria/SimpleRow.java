// Plain stand-in for the framework's criteria row definition: it makes and holds its items.
package oracle.binding.meta.criteria;

import java.util.List;

public interface SimpleRow {
    SimpleItem createSimpleItem(String name);

    List getItems();
}
