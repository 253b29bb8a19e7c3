// Plain stand-in for the framework's simple criteria item definition.
package oracle.binding.meta.criteria;

public interface SimpleItem extends Item {
}
