// Plain stand-in for the framework's criteria item definition and its kinds.
package oracle.binding.meta.criteria;

public interface Item {
    enum ItemType { SIMPLE, COMPOUND }

    String getName();
}
