// Plain stand-in for the framework's personalization definition of a view object, over its view definition: its personalized attributes, registered by name.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.VariableManager;
import oracle.jbo.VariableManagerOwner;
import oracle.jbo.ViewCriteria;
import oracle.jbo.mom.PersDefBase;

public class PDefViewObject extends PersDefBase implements VariableManagerOwner {
    private final ViewDefImpl mStaticDef;
    private final Map<String, PDefAttribute> mAttributes = new HashMap<String, PDefAttribute>();

    public PDefViewObject(String name, ViewDefImpl staticDef) {
        super(name);
        mStaticDef = staticDef;
    }

    public PDefAttribute addPersonalizedAttribute(String attrName) {
        PDefAttribute attr = new PDefAttribute(attrName);
        mAttributes.put(attrName, attr);
        return attr;
    }

    public PDefAttribute lookupPersonalizedAttribute(String attrName) {
        return mAttributes.get(attrName);
    }

    public void registerSessionDefObject() {
        MetaObjectManager.getSingleton().registerSessionObject(getName(), this);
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
