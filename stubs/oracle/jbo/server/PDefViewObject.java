// Plain stand-in for the framework's personalization definition of a view object, over its view definition.
package oracle.jbo.server;

import oracle.jbo.VariableManager;
import oracle.jbo.VariableManagerOwner;
import oracle.jbo.ViewCriteria;
import oracle.jbo.mom.PersDefBase;

public class PDefViewObject extends PersDefBase implements VariableManagerOwner {
    private final ViewDefImpl mStaticDef;

    public PDefViewObject(String name, ViewDefImpl staticDef) {
        super(name);
        mStaticDef = staticDef;
    }

    public ViewDefImpl getStaticDef() {
        return mStaticDef;
    }

    public ViewCriteria getViewCriteria(String name) {
        return mStaticDef.getViewCriteria(name);
    }

    public VariableManager ensureVariableManager() {
        return mStaticDef.ensureVariableManager();
    }
}
