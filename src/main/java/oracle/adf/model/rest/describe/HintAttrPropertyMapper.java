/*
 * Maps describe hint names to property names and reads typed property values from a Jackson
 * ObjectNode. getPropValue scans the constants for one whose hint name equals the given hint. It
 * then reads the node field keyed by that constant's own name, not by the hint. For example, hint
 * "updateable" selects updatable, which reads field "updatable" as a Boolean. The three flags read
 * booleans, precision and scale read ints, and the rest read text; a missing field yields null.
 */
package oracle.adf.model.rest.describe;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Class to get properties from from hint attribute.
 */
public enum HintAttrPropertyMapper {
    updatable("updateable") {
        @Override
        protected Object getPropertyValue(ObjectNode node) {
            return (node.get(toString()) != null ? node.get(toString()).getBooleanValue() : null);
        }
    }, mandatory ("mandatory") {
        @Override
        protected Object getPropertyValue(ObjectNode node) {
            return (node.get(toString()) != null ? node.get(toString()).getBooleanValue() : null);
        }
    }, queryable("IsQueriable") {
        @Override
        protected Object getPropertyValue(ObjectNode node) {
            return (node.get(toString()) != null ? node.get(toString()).getBooleanValue() : null);
        }
    }, 
    title("LABEL"),
    titlePlural("LABEL_PLURAL"),
    controlType("CONTROLTYPE"),
    precision("Precision") {
       @Override
       protected Object getPropertyValue(ObjectNode node) {
           return (node.get(toString()) != null ? node.get(toString()).getIntValue() : null);
       }
    },
    scale("Scale") {
       @Override
       protected Object getPropertyValue(ObjectNode node) {
           return (node.get(toString()) != null ? node.get(toString()).getIntValue() : null);
       }
    },
    minValue("minValue"),
    maxValue("maxValue"),
    minLength("minLength"),
    maxLength("maxLength");

    private String hintName;
    private String propertyName;

    /**
     * The property name is the constant's name, since toString is not overridden here.
     */
    private HintAttrPropertyMapper() {
        propertyName = toString();
    }

    /**
     * Calls this() first so the property name is set before the hint name.
     */
    private HintAttrPropertyMapper(String hintName) {
        this();
        this.hintName = hintName;
    }

    /**
     * Returns currently mapped property name for hint.
     * @return String
     */ 
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Returns hint name.
     * @return String
     */
    protected String getHintName() {
        return hintName;
    }

    /**
     * Returns property value.
     * @return Object
     */
    protected Object getPropertyValue(ObjectNode node) {
        // Jackson's getTextValue returns null for non-text nodes, so a numeric minValue or
        // maxValue field reads as null here.
        return (node.get(toString()) != null ? node.get(toString()).getTextValue() : null);
    }

    /**
     * Returns property value for specified hint name and node object.
     * @param hint Hint name
     * @param node Node object
     * @return Object
     */
    public static Object getPropValue(String hint, ObjectNode node) {
        // Returns the first constant whose hint matches. A null or unknown hint yields null
        // without touching the node.
        for (HintAttrPropertyMapper property : values()) {
            if (hint != null && hint.equals(property.getHintName())) {
                return property.getPropertyValue(node);
            }
        }
        return null;
    }
}
