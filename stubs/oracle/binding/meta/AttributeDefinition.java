// Plain stand-in for the framework's attribute definition: its name and properties.
package oracle.binding.meta;

public interface AttributeDefinition {
    String getName();

    Object getProperty(String name);
}
