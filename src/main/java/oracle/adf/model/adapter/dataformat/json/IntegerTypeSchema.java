/*
 * Maps a JSON schema integer node to an attribute definition and carries its numeric constraints
 * over as attribute properties. initializeAttributes reads multipleOf, maximum, exclusiveMaximum,
 * minimum and exclusiveMinimum from the schema node. setProperties runs on the attribute after it
 * is created and stores those values under the UI-hint names that JSONSchemaAttributes supplies.
 */
package oracle.adf.model.adapter.dataformat.json;

import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.jbo.common.rest.JsonTypeMap;

import org.codehaus.jackson.JsonNode;

class IntegerTypeSchema extends JSONSchemaObject {
    private final static String JSR227_NODE_JAVA_TYPE =
        JsonTypeMap.getJavaTypeFromJsonType(JSON_TYPE._integer.getType()).getCanonicalName();
    IntegerTypeSchema(JSONSchema parentSchema, JsonNode currentNode) {
        super(parentSchema, currentNode);
    }
    
    @Override
    void setProperties(AttributeDef attr) {
        super.setProperties(attr);
        Number max = getMaximum();
        if(max != null) {
            // The bound is stored as text under the maxValue name, e.g. maximum 10 becomes "10"
            // and 2.5 becomes "2.5".
            attr.addProperty(JSONSchemaAttributes.maximum.getPropertyNameForUIHint(), String.valueOf(max));
            // isExclusiveMaximum never returns null, so a present maximum always gets an exclusive
            // flag as well, false when the keyword is absent.
            Boolean maxExclusive = isExclusiveMaximum();
            if(maxExclusive!=null)
                attr.addProperty(JSONSchemaAttributes.exclusiveMaximum.getPropertyNameForUIHint(), maxExclusive);
            
        }
        Number min = getMinimum();
        if(min != null) {
            // The minimum is handled the same way as the maximum, stored as text under minValue,
            // with its exclusive flag added alongside.
            attr.addProperty(JSONSchemaAttributes.minimum.getPropertyNameForUIHint(), String.valueOf(min));
            Boolean minExclusive = isExclusiveMinimum();
            if(minExclusive!=null)
                attr.addProperty(JSONSchemaAttributes.exclusiveMinimum.getPropertyNameForUIHint(), minExclusive);            
        }
        
        Number multipleOfValue = getMultipleOf();
        if (multipleOfValue!=null)
            attr.addProperty(JSONSchemaAttributes.multipleOf.getPropertyNameForUIHint(), multipleOfValue);
    }
    
    @Override
    AttributeDef createJSR227DefNode(StructureDef parentTree, JSONSchemaHandler schemaHandler ) {
        return createAttributeDef(parentTree, getJavaType(), schemaHandler);
    }

    @Override
    String getJavaType() {
        return JSR227_NODE_JAVA_TYPE;
    }

    @Override
    protected void initializeAttributes(JsonNode schemaNode) {
        set(JSONSchemaAttributes.multipleOf, schemaNode);
        set(JSONSchemaAttributes.maximum,schemaNode);
        set(JSONSchemaAttributes.exclusiveMaximum,schemaNode);
        set(JSONSchemaAttributes.minimum,schemaNode);
        set(JSONSchemaAttributes.exclusiveMinimum,schemaNode);
    }

    Number getMultipleOf() {
        return (Number)get(JSONSchemaAttributes.multipleOf);
    }
    Number getMaximum() {
        return (Number)get(JSONSchemaAttributes.maximum);
    }
    Boolean isExclusiveMaximum() {
        Boolean b = (Boolean)get(JSONSchemaAttributes.exclusiveMaximum);
        // A missing exclusiveMaximum keyword reads as false.
        return b!=null && b;
    }
    Number getMinimum() {
        return (Number)get(JSONSchemaAttributes.minimum);
    }
    Boolean isExclusiveMinimum() {
        Boolean b = (Boolean)get(JSONSchemaAttributes.exclusiveMinimum);
        // A missing exclusiveMinimum keyword reads as false.
        return b!=null && b;
    }
}
