// Plain stand-in for the framework's contract of a data control that provides its own definitions.
package oracle.binding;

import oracle.binding.meta.Definition;

public interface DefinitionProviderDataControl extends DataControl {
    Definition getDefinition(String name, int type);
}
