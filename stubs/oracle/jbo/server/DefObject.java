// Plain stand-in for the framework's server definition: a persistable definition with a parent, an editable state and properties that do not vary by locale here.
package oracle.jbo.server;

import oracle.jbo.LocaleContext;
import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.common.ResourceBundleDef;
import oracle.jbo.mom.PersistableDefObject;

public abstract class DefObject extends PersistableDefObject {
    private NamedObjectImpl mParent;
    private boolean mEditable;

    protected DefObject() {
    }

    protected DefObject(int defScope) {
        super(MetaObjectManager.getSingleton(), defScope);
    }

    protected NamedObjectImpl getParent() {
        return mParent;
    }

    protected void setParent(NamedObjectImpl parent) {
        mParent = parent;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    public void setProperty(String name, Object value, LocaleContext locale) {
        setProperty(name, value);
    }

    public Object getProperty(String name, LocaleContext locale) {
        return getProperty(name);
    }

    /**
     * The definition's file: its full name as a path.
     */
    public String getFileName() {
        return getFullName() == null ? null : getFullName().replace('.', '/') + ".xml";
    }

    /**
     * 0 for a definition of no particular type.
     */
    public int getDefTypeId() {
        return 0;
    }

    /**
     * Components here keep no link back to their definition.
     */
    protected void setDefForComponent(ComponentObjectImpl comp) {
    }

    /**
     * Components here keep no link back to their definition.
     */
    protected void unsetDefForComponent(ComponentObjectImpl comp) {
    }

    public Class getMessageBundleClass() {
        return null;
    }

    public ResourceBundleDef getResourceBundleDef() {
        return null;
    }

    public String getDefXMLElementTag() {
        return getClass().getSimpleName();
    }

    public String getDefXMLNameSpace() {
        return "http://xmlns.oracle.com/bc4j";
    }
}
