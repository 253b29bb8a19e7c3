// Plain stand-in for the framework's definition container: named definitions in order.
package oracle.binding.meta;

import java.util.Iterator;

public interface DefinitionContainer {
    boolean isEmpty();

    Iterator iterator();

    Definition find(String name);
}
