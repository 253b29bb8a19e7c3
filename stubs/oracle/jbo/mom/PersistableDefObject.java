// Plain stand-in for the framework's persistable definition: a named definition with a scope, a dirty state, and properties read from and written to XML.
package oracle.jbo.mom;

import java.util.Set;

import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.mom.xml.DefElement;
import oracle.jbo.mom.xml.DefPersistable;
import oracle.jbo.mom.xml.DefWriter;

public abstract class PersistableDefObject extends NamedObjectImpl implements DefPersistable, DiffMergeable {
    public enum CustomizationType { SEEDED, USER }

    public enum PersonalizationType { USER }

    private int mDefScope;
    private boolean mDirty;

    protected PersistableDefObject() {
    }

    protected PersistableDefObject(DefinitionManager defMgr, int defScope) {
        mDefScope = defScope;
    }

    public int getDefScope() {
        return mDefScope;
    }

    public void setDefScope(int defScope) {
        mDefScope = defScope;
    }

    public boolean isDirty() {
        return mDirty;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
    }

    /**
     * Nothing here asks whether a definition is new, so it is not kept.
     */
    public void setNew(boolean isNew) {
    }

    /**
     * The element's properties.
     */
    public void loadXMLContents(DefElement xmlElement, String fullName) {
        loadProperties(xmlElement);
    }

    /**
     * Reads each Properties/Property element's Name and Value.
     */
    protected void loadProperties(DefElement xmlElement) {
        DefElement props = xmlElement.findChildElement("Properties");
        for (Object prop : props == null ? java.util.List.of() : props.getSimilarChildrenList("Property")) {
            setProperty(((DefElement)prop).readString("Name"), ((DefElement)prop).readString("Value"));
        }
    }

    public void writeContents(DefWriter jos) {
    }

    /**
     * The writer writes each definition's properties, so the base writes no children of its own.
     */
    public void writeChildren(DefWriter jos) {
    }

    /**
     * Properties that differ are changed, as "changed p1/ParamType".
     */
    public DifferDetails diffContents(DiffMergeable docDef, DiffMergeable orgDef, DifferDetails difDetails) {
        DifferDetails details = difDetails == null ? new DifferDetails() : difDetails;
        if (orgDef instanceof NamedObjectImpl) {
            Set names = new java.util.TreeSet(getProperties().keySet());
            names.addAll(((NamedObjectImpl)orgDef).getProperties().keySet());
            for (Object name : names) {
                Object value = getProperty((String)name);
                if (value == null ? ((NamedObjectImpl)orgDef).getProperty((String)name) != null :
                    !value.equals(((NamedObjectImpl)orgDef).getProperty((String)name))) {
                    details.add("changed", getName() + "/" + name);
                }
            }
        }
        return details;
    }

    /**
     * The base definition has no children to compare.
     */
    public DifferDetails diffChildren(DiffMergeable docDef, DiffMergeable orgDef, DifferDetails difDetails) {
        return difDetails == null ? new DifferDetails() : difDetails;
    }
}
