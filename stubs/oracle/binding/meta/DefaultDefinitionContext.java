// Plain stand-in for the framework's default definition context: settings by key.
package oracle.binding.meta;

import java.util.HashMap;

public class DefaultDefinitionContext extends HashMap implements DefinitionContext {
}
