// Plain stand-in for the framework's definition context, handed to structure handlers.
package oracle.binding.meta;

public interface DefinitionContext {
}
