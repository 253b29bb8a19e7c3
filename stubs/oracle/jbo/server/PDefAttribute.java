// Plain stand-in for the framework's personalized attribute: the hints that a personalization gives an attribute.
package oracle.jbo.server;

import java.util.Map;

import oracle.jbo.LocaleContext;
import oracle.jbo.common.NamedObjectImpl;

public class PDefAttribute extends NamedObjectImpl {
    PDefAttribute(String name) {
        super(name);
    }

    public Map getPropertyMap() {
        return getProperties();
    }

    /**
     * Hints here do not vary by locale.
     */
    public Object getProperty(String name, LocaleContext locale) {
        return getProperty(name);
    }

    public boolean isPropertyExpression(String name) {
        Map exprs = (Map)getProperty(AttributeDefImpl.EXPRESSIONS);
        return exprs != null && exprs.containsKey(name);
    }
}
