// Plain stand-in for the framework's definition context, handed to structure handlers: settings by key.
package oracle.binding.meta;

public interface DefinitionContext {
    Object get(Object key);
}
