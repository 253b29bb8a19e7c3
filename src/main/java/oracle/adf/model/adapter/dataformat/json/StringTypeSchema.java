/*
 * Maps a JSON Schema string node to a JSR227 attribute. The attribute is typed as
 * java.sql.Timestamp when the format is "date-time", and otherwise as the Java type JsonTypeMap
 * gives for the JSON string type. Date-typed fields are also recorded by name in the handler's
 * SchemaStore. setProperties copies maxLength, minLength and pattern onto the attribute as UI hint
 * properties.
 */
package oracle.adf.model.adapter.dataformat.json;

import java.sql.Timestamp;

import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.jbo.common.rest.JsonTypeMap;

import org.codehaus.jackson.JsonNode;

class StringTypeSchema extends JSONSchemaObject {
    
    /**
     * Resolved once, at class load, from JsonTypeMap's mapping of the JSON string type.
     */
    private static final String JSR227_NODE_JAVA_TYPE = JsonTypeMap.getJavaTypeFromJsonType(JSON_TYPE._string.getType()).getCanonicalName();
    private static final String JSR227_NODE_DATE_TYPE =  Timestamp.class.getCanonicalName();
        
    StringTypeSchema(JSONSchema parentSchema, JsonNode currentNode) {
        super(parentSchema, currentNode);
    }

    protected void initializeAttributes(JsonNode schemaNode) {
        set(JSONSchemaAttributes.pattern, schemaNode);
        set(JSONSchemaAttributes.minLength, schemaNode);
        set(JSONSchemaAttributes.maxLength, schemaNode);
    }
    
    String getPattern() {
        return (String) get(JSONSchemaAttributes.pattern);
    }

    Integer getMinLength() {
        return (Integer) get(JSONSchemaAttributes.minLength);
    }

    Integer getMaxLength() {
        return (Integer) get(JSONSchemaAttributes.maxLength);
    }
    
    AttributeDef createJSR227DefNode(StructureDef parentTree, JSONSchemaHandler schemaHandler) {
        String javaType = getJavaType();
        // For example, a field "created" with format "date-time" is added to the store's date
        // field list before its attribute is built.
        if (JSR227_NODE_DATE_TYPE.equals(javaType)) {
            schemaHandler.getSchemaStore().cacheDateFields(getNodeName());
        }
        return createAttributeDef(parentTree, javaType, schemaHandler);
    }

    String getJavaType(){
        // Only the exact format "date-time" selects Timestamp; any other format, such as "date",
        // keeps the string mapping.
        if ("date-time".equals(getFormat())) {
            return JSR227_NODE_DATE_TYPE;
        }
        return JSR227_NODE_JAVA_TYPE;
    }
    
    void setProperties(AttributeDef attr) {
        // The base properties are set first, and the string constraints are added on top of them.
        super.setProperties(attr);

        // Set string length properties as mentioned by UI Hints
        Integer max = getMaxLength();
        if (max != null) {
            // Lengths are stored as text, so a maxLength of 40 becomes the property value "40".
            attr.addProperty(JSONSchemaAttributes.maxLength.getPropertyNameForUIHint(), String.valueOf(max));
        }

        Integer min = getMinLength();
        if (min != null) {
            attr.addProperty(JSONSchemaAttributes.minLength.getPropertyNameForUIHint(), String.valueOf(min));
        }

        // Set input mask for the pattern when specified
        String patternString = getPattern();
        // A null or empty pattern adds no input mask property.
        if (!isEmpty(patternString)) {
            attr.addProperty(JSONSchemaAttributes.pattern.getPropertyNameForUIHint(), patternString);
        }
    }
}
