// Plain stand-in for the framework's data control definition.
package oracle.binding.meta;

public interface DataControlDefinition {
}
