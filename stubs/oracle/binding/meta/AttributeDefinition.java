// Plain stand-in for the framework's attribute definition: its name and properties.
package oracle.binding.meta;

public interface AttributeDefinition extends Definition {
    Object getProperty(String name);
}
