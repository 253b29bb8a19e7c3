// Plain stand-in for the framework's attribute context, handed to a data control that sets a value.
package oracle.binding;

public interface AttributeContext {
}
