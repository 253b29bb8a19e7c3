/*
 * Maps a JSON schema boolean node to a single attribute definition whose Java type is resolved
 * from JsonTypeMap for the boolean JSON type; it reads no schema keywords of its own.
 */
package oracle.adf.model.adapter.dataformat.json;

import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.jbo.common.rest.JsonTypeMap;

import org.codehaus.jackson.JsonNode;

class BooleanTypeSchema extends JSONSchemaObject {
    /**
     * Resolved once when the class loads, so createJSR227DefNode and getJavaType report the same
     * canonical type name for every instance.
     */
    private final static String JSR227_NODE_JAVA_TYPE =
                                 JsonTypeMap.getJavaTypeFromJsonType(
                                 JSON_TYPE._boolean.getType()).getCanonicalName();
    BooleanTypeSchema(JSONSchema parentSchema, JsonNode currentNode) {
        super(parentSchema, currentNode);
    }

    @Override
    protected void initializeAttributes(JsonNode schemaNode) {
        //do not have any
    }
    
    @Override
    AttributeDef createJSR227DefNode(StructureDef parentTree, JSONSchemaHandler schemaHandler) {
        return createAttributeDef(parentTree, JSR227_NODE_JAVA_TYPE, schemaHandler);
    }    

    @Override
    String getJavaType() {
        return JSR227_NODE_JAVA_TYPE;
    }
   
}
