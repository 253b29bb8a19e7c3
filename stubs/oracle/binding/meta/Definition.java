// Plain stand-in for the framework's named definition.
package oracle.binding.meta;

public interface Definition {
    String getName();

    String getFullName();
}
