package oracle.adf.model.bean;

import java.util.EnumSet;

import oracle.jbo.AttributeHints;
import oracle.jbo.mom.PersistableDefObject;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;

/**
 * This is the base for the criteria view definitions. Subclasses add attributes and accessors by
 * overriding the two hooks that init() calls.
 */
public class DCCriteriaBaseViewDef extends ViewDefImpl {
    public DCCriteriaBaseViewDef() {
        super();
    }

    public DCCriteriaBaseViewDef(String viewDefName, Class rowClass, Class componentClass) {
        super(1, viewDefName);
        init(rowClass, componentClass);
    }

    /**
     * Attribute definitions are added before accessor definitions. Both are added after the row
     * class, component class and binding style are set.
     */
    protected void init(Class rowClass, Class componentClass) {
        setRowClass(rowClass);
        setComponentClass(componentClass);
        setBindingStyle(2);
        setProperty("_STRUCTURE_ELEMENTS_SCALAR",
                    Boolean.FALSE); //use attribute wrappers even for scalar types
        addDCCriteriaViewAttributeDefs();
        addDCCriteriaViewAccessorDefs();
        //don't allow customization
        setCustomizationEnabled(EnumSet.allOf(PersistableDefObject.CustomizationType.class),
                                false);
        //don't allow personalization
        setPersonalizationEnabled(EnumSet.allOf(PersistableDefObject.PersonalizationType.class),
                                  false);
    }

    /**
     * Empty by default, so a subclass that does not override this adds no attributes.
     */
    protected void addDCCriteriaViewAttributeDefs() {
    }

    /**
     * Empty by default, so a subclass that does not override this adds no accessors.
     */
    protected void addDCCriteriaViewAccessorDefs() {
    }

    /**
     * Create a view attribute that uses transient expressions to get values
     * from the underlying data provider using the provided getter.
     * @param attrName the attribute name
     * @param expression the attribute "getter"
     * @param javaType the attribute type
     * @param objectType the custom type if any
     * @param updateable the updateable flag of the attribute
     * @return the newly added view attribute definition
     */
    protected ViewAttributeDefImpl createDCCriteriaViewAttribute(String attrName,
                                                                 String expression, Class javaType,
                                                                 String objectType,
                                                                 byte updateable) {
        ViewAttributeDefImpl vad =
            (ViewAttributeDefImpl)addViewAttribute(attrName, expression, javaType);
        vad.setUpdateableFlag(updateable);
        // The getter is resolved against the row's data provider. For example, "name" becomes the
        // transient expression "dataProvider.name". A null expression leaves no transient
        // expression on the attribute.
        if (expression != null) {
            vad.setTransientExpression("dataProvider." + expression);
        }
        if (objectType != null) {
            vad.setObjectType(objectType);
        }
        return vad;
    }

    /**
     * A key attribute is always created with updateable flag 0, hidden from display and marked as
     * primary key.
     */
    protected ViewAttributeDefImpl createDCCriteriaKeyAttribute(String attrName, String expression,
                                                                Class javaType) {
        ViewAttributeDefImpl vad = createDCCriteriaViewAttribute(attrName, expression, javaType,
                                                         null, AttributeDefImpl.READONLY);
        vad.setProperty(AttributeHints.ATTRIBUTE_DISPLAY_HINT, AttributeHints.ATTRIBUTE_DISPLAY_HINT_HIDE);
        vad.setPrimaryKey(true);
        return vad;
    }
    
    protected ViewAccessorDef createDCCriteriaViewAccessorDef(String vaName, String viewDefFullName) {
        ViewAccessorDef vaDef = new ViewAccessorDef(vaName, viewDefFullName);
        // Each accessor binds its relativePath parameter to the master row's RelativePath
        // attribute, per row. This is the variable that DCCriteriaBaseVOImpl.createViewAccessorRS
        // registers.
        vaDef.addBoundParameter("relativePath", "RelativePath");
        vaDef.setRowLevelBinds(true);
        addViewAccessorDef(vaDef);

        return vaDef;
    }
}
