// Plain stand-in for the framework's definition of a view object subclass: a view definition that has its own lists of values and view accessors.
package oracle.jbo.server;

import oracle.jbo.common.ListBindingDef;

public class ServerViewObjectSubclassDef extends ViewDefImpl {
    public ListBindingDef lookupListBindingDef(String name) {
        return findListBindingDef(name);
    }
}
