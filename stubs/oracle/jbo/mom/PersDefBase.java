// Plain stand-in for the framework's personalization definition base: a named definition with a personalization name.
package oracle.jbo.mom;

import oracle.jbo.common.NamedObjectImpl;

public class PersDefBase extends NamedObjectImpl {
    public PersDefBase(String name) {
        super(name);
    }
}
