// Plain stand-in for the framework's view definition: attributes over entity usages or held by the row, view accessors, lists of values, criteria, row finders and the classes of its view objects and rows.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.JboException;
import oracle.jbo.NoDefException;
import oracle.jbo.ViewCriteria;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.common.ResourceBundleDef;
import oracle.jbo.mom.PersistableDefObject;
import oracle.jbo.mom.xml.DefElement;

public class ViewDefImpl extends RowDef {
    private final List<ViewAttributeDefImpl> mAttributes = new ArrayList<ViewAttributeDefImpl>();
    private final List<String> mEntityUsageNames = new ArrayList<String>();
    private final List<EntityDefImpl> mEntityUsages = new ArrayList<EntityDefImpl>();
    private final List<ViewAccessorDef> mViewAccessorDefs = new ArrayList<ViewAccessorDef>();
    private final List<ListBindingDef> mListBindingDefs = new ArrayList<ListBindingDef>();
    private final Map<String, ViewCriteria> mViewCriteria = new LinkedHashMap<String, ViewCriteria>();
    private final Map<String, RowFinder> mRowFinders = new LinkedHashMap<String, RowFinder>();
    private Class mRowClass = ViewRowImpl.class;
    private Class mComponentClass = ViewObjectImpl.class;
    private ResourceBundleDef mResourceBundleDef;
    private Class mMessageBundleClass;

    public ViewDefImpl() {
    }

    public ViewDefImpl(String name) {
        super(name);
    }

    public ViewDefImpl(int kind, String name) {
        super(name);
    }

    /**
     * The view definition of that full name: a registered one, else a new one of the class so
     * named, registered under it.
     */
    static ViewDefImpl findDefObject(String fullName) {
        ViewDefImpl def = (ViewDefImpl)MetaObjectManager.getSingleton().findLoadedSessionObject(fullName);
        if (def == null) {
            try {
                def = (ViewDefImpl)Class.forName(fullName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new NoDefException(2, fullName, "session");
            }
            def.setFullName(fullName);
            def.registerSessionDefObject();
        }
        return def;
    }

    /**
     * The binding style of the rows' values is that of the view object here.
     */
    public void setBindingStyle(int bindingStyle) {
    }

    /**
     * Definitions here are never customized.
     */
    public void setCustomizationEnabled(EnumSet<PersistableDefObject.CustomizationType> types, boolean enabled) {
    }

    /**
     * Definitions here are never personalized but through personalization definitions.
     */
    public void setPersonalizationEnabled(EnumSet<PersistableDefObject.PersonalizationType> types, boolean enabled) {
    }

    public AttributeDefImpl[] getAttributeDefImpls() {
        return getAttributeDefs();
    }

    /**
     * The row finders of the element's children: a KeyRowFinder finds by the key that it is named
     * after, the other finders read their element themselves.
     */
    public void loadRowFinders(DefElement rowFinders) {
        for (DefElement elem : rowFinders.getChildren()) {
            RowFinder finder;
            if ("KeyRowFinder".equals(elem.getElementName())) {
                finder = new RowFinder(this, elem.readString("Name"), true);
                finder.loadXMLContents(elem);
            } else {
                finder = RowFinder.loadFromXML(elem, this);
            }
            mRowFinders.put(finder.getName(), finder);
        }
    }

    public RowFinder findRowFinder(String name) {
        return mRowFinders.get(name);
    }

    public String getDefFullName() {
        return getFullName();
    }

    public Class getRowClass() {
        return mRowClass;
    }

    public void setRowClass(Class rowClass) {
        mRowClass = rowClass;
    }

    public Class getComponentClass() {
        return mComponentClass;
    }

    public void setComponentClass(Class componentClass) {
        mComponentClass = componentClass;
    }

    /**
     * Activation is not kept by this stand-in, so there is nothing to find again.
     */
    public void setFindViewDefOnActivation(boolean find) {
    }

    /**
     * Accessor row sets are always kept by this stand-in.
     */
    public void setViewLinkAccessorRetained(boolean retained) {
    }

    public ResourceBundleDef getResourceBundleDef() {
        return mResourceBundleDef;
    }

    public void setResourceBundleDef(ResourceBundleDef resourceBundleDef) {
        mResourceBundleDef = resourceBundleDef;
    }

    public Class getMessageBundleClass() {
        return mMessageBundleClass;
    }

    public void setMessageBundleClass(Class messageBundleClass) {
        mMessageBundleClass = messageBundleClass;
    }

    /**
     * An entity usage of a registered entity definition.
     */
    public void addEntityUsage(String usageName, String entityDefFullName, boolean readOnly, boolean reference) {
        mEntityUsageNames.add(usageName);
        mEntityUsages.add((EntityDefImpl)MetaObjectManager.getSingleton().findLoadedSessionObject(entityDefFullName));
    }

    List<EntityDefImpl> getEntityUsages() {
        return mEntityUsages;
    }

    /**
     * An attribute whose value the usage's entity holds, under the entity attribute's name.
     */
    public AttributeDefImpl addEntityAttribute(String name, String usageName, String entityAttrName, byte updateable,
                                               boolean queriable, boolean isEntityAttr) {
        int usage = mEntityUsageNames.indexOf(usageName);
        EntityDefImpl entityDef = mEntityUsages.get(usage);
        AttributeDefImpl entityAttr = entityDef.getAttributeDefs()[entityDef.getAttributeIndexOf(entityAttrName)];
        ViewAttributeDefImpl attr =
            new ViewAttributeDefImpl(mAttributes.size(), name, entityAttr.getColumnName(), entityAttr.getJavaType(), usage,
                                     entityAttr);
        attr.setUpdateableFlag(updateable);
        attr.setQueriable(queriable);
        attr.setPrimaryKey(entityAttr.isPrimaryKey());
        mAttributes.add(attr);
        return attr;
    }

    /**
     * An attribute that the row holds itself.
     */
    public AttributeDefImpl addViewAttribute(String name, String columnName, Class javaType) {
        return addAttribute(new ViewAttributeDefImpl(mAttributes.size(), name, columnName, javaType, -1, null));
    }

    /**
     * An attribute added at run time, of the named attribute definition class.
     */
    AttributeDefImpl addDynamicAttribute(String name, Class javaType, String columnName, String defClassName) {
        try {
            ViewAttributeDefImpl attr = (ViewAttributeDefImpl)Class.forName(defClassName)
                .getDeclaredConstructor(int.class, String.class, String.class, Class.class)
                .newInstance(mAttributes.size(), name, columnName, javaType);
            attr.setAttributeKind((byte)6);
            return addAttribute(attr);
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }

    private AttributeDefImpl addAttribute(ViewAttributeDefImpl attr) {
        mAttributes.add(attr);
        return attr;
    }

    public int getAttributeCount() {
        return mAttributes.size();
    }

    public AttributeDefImpl getAttributeDef(int index) {
        return mAttributes.get(index);
    }

    public AttributeDefImpl[] getAttributeDefs() {
        return mAttributes.toArray(new AttributeDefImpl[mAttributes.size()]);
    }

    public AttributeDefImpl lookupAttributeDef(String name) {
        int index = getAttributeIndexOf(name);
        return index < 0 ? null : getAttributeDef(index);
    }

    public int getAttributeIndexOf(String name) {
        for (ViewAttributeDefImpl attr : mAttributes) {
            if (attr.getName().equals(name)) {
                return attr.getIndex();
            }
        }
        return -1;
    }

    public void addViewAccessorDef(ViewAccessorDef vaDef) {
        mViewAccessorDefs.add(vaDef);
    }

    public ArrayList getViewAccessorDefs() {
        return new ArrayList(mViewAccessorDefs);
    }

    public ViewAccessorDef findViewAccessorDef(String name) {
        for (ViewAccessorDef vaDef : mViewAccessorDefs) {
            if (vaDef.getName().equals(name)) {
                return vaDef;
            }
        }
        return null;
    }

    public void addListBindingDef(ListBindingDef lovDef) {
        mListBindingDefs.add(lovDef);
    }

    public ListBindingDef findListBindingDef(String name) {
        for (ListBindingDef lovDef : mListBindingDefs) {
            if (lovDef.getName().equals(name)) {
                return lovDef;
            }
        }
        return null;
    }

    public void putViewCriteria(String name, ViewCriteria vc) {
        mViewCriteria.put(name, vc);
    }

    public ViewCriteria getViewCriteria(String name) {
        return mViewCriteria.get(name);
    }

    /**
     * Nothing to resolve here: attributes and usages are bound when added.
     */
    public void resolveDefObject() {
    }

    public void registerSessionDefObject() {
        MetaObjectManager.getSingleton().registerSessionObject(getFullName(), this);
    }
}
