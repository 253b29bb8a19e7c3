// Plain stand-in for the framework's server list binding definition.
package oracle.jbo.server;

import oracle.jbo.common.ListBindingDef;

public class ListBindingDefImpl extends ListBindingDef {
    public ListBindingDefImpl(MetaObjectManager mom, int kind) {
        super(mom, kind);
    }
}
