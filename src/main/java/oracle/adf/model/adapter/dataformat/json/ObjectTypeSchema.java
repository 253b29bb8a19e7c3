/*
 * Turns a JSON Schema object-type node into JSR227 definitions. It yields a plain Object attribute
 * when there are no properties, and the lone property's own definition when it is a root schema
 * with exactly one property. Otherwise it yields an accessor to a named StructureDef whose child
 * attributes come from the converted properties. Properties are converted once and kept for reuse,
 * and a child is marked mandatory only when its name appears in the required list.
 */
package oracle.adf.model.adapter.dataformat.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

class ObjectTypeSchema extends JSONSchemaObject {
    
    /**
     * Java type for the no-properties case, the canonical name "java.lang.Object".
     */
    private static final String JSR227_NODE_JAVA_TYPE = Object.class.getCanonicalName();

    /**
     * Set only in the constructor; decides whether createJSR227DefNode may unwrap a single root
     * property or must insist on a node name.
     */
    private boolean isSchemaRoot = false;
    
    /**
     * Filled lazily by getPropertiesConverted and stays null while no properties node exists.
     */
    private List<JSONSchemaObject> listOfProperties;
    
    ObjectTypeSchema(JSONSchema parentSchema, JsonNode currentNode) {
        super(parentSchema, currentNode);
        // When the $schema attribute is set, this corresponds to a new root schema object
        isSchemaRoot = !isEmpty((String) JSONSchemaAttributes.$schema.getNodeValue(currentNode));
    }
    
    String getJavaType(){
        return JSR227_NODE_JAVA_TYPE;
    }

    AttributeDef createJSR227DefNode(StructureDef parentStruct, JSONSchemaHandler schemaHandler) {
        
        // Looked up before the empty-properties check; a null result means no structure exists
        // yet, and a new one is built further down.
        StructureDef thisStruct = findAndPrepareCachedDef(schemaHandler, parentStruct, false);
        List<JSONSchemaObject> properties = getPropertiesConverted(schemaHandler);
        // When no properties have been defined, we treat it as a simple Object
        if(properties == null || properties.size() == 0) {
            return createAttributeDef(parentStruct, JSR227_NODE_JAVA_TYPE, schemaHandler);
        }
        List<String> requiredAttributes = getRequired();   
                
        if (isSchemaRoot) {
            // When we have a single property defined at the root, that is the unwrapped root, otherwise it is a fail.
            if (properties.size() == 1) {
                JSONSchemaObject schemaNode = properties.get(0);
                // The wrapping root object is skipped: the lone property's definition is attached
                // directly to parentStruct, so no accessor or structure is made for the root.
                AttributeDef def = schemaNode.createJSR227DefNode(parentStruct, schemaHandler);
                schemaNode.setProperties(def);
                // When required is null or does not list the name, the property is marked not
                // mandatory.
                boolean isMandatory = (requiredAttributes != null && requiredAttributes.contains(schemaNode.getNodeName()));
                def.addProperty("mandatory", isMandatory);
                return def;
            } 
            // Failsafe, the object node requires a name
            else if (isEmpty(getNodeName())) {
                throw new JSONSchemaException("Root node has not been defined. Root schema is of type object");
            }
        }
        
        boolean usingCachedStructure = true;
        if(thisStruct == null) {
            // For example, a parent full name "Root" and a normalized name "address" give the
            // structure name "Root_address".
            String structName = new StringBuilder(50).append(parentStruct.getFullName()).append("_").append(getNormalizedName()).toString();
            thisStruct = new StructureDef(structName, parentStruct);
            usingCachedStructure = false;
        }
        
        AccessorDef accDef = createAccessorDef(parentStruct, thisStruct, false, false, null, schemaHandler);
        // A cached structure already holds its attributes, so children are created only for a new
        // structure; otherwise they would be added to it a second time.
        if (!usingCachedStructure) {
            for(JSONSchemaObject property : properties) {
                boolean isMandatory = (requiredAttributes != null && requiredAttributes.contains(property.getNodeName()));
                AttributeDef def = property.createJSR227DefNode(thisStruct, schemaHandler);
                property.setProperties(def);
                def.addProperty("mandatory", isMandatory);
            }    
        }
        return accDef;
    }

    /**
     * Copies the object keywords from the schema node into this object's stored attributes, where
     * the getters below read them.
     */
    protected void initializeAttributes(JsonNode schemaNode) {
        set(JSONSchemaAttributes.properties, schemaNode);
        set(JSONSchemaAttributes.maxProperties, schemaNode);
        set(JSONSchemaAttributes.minProperties, schemaNode);
        set(JSONSchemaAttributes.additionalProperties, schemaNode);
        set(JSONSchemaAttributes.patternProperties, schemaNode);
        set(JSONSchemaAttributes.required, schemaNode);
    }

    Number getMaximumProperties() {
        return (Number) get(JSONSchemaAttributes.maxProperties);
    }

    List<String> getRequired() {
        // Unchecked cast: the value stored for required is taken to be a list of strings.
        return (List<String>) get(JSONSchemaAttributes.required);
    }

    Number getMinimumProperties() {
        return (Number) get(JSONSchemaAttributes.minProperties);
    }

    /**
     * Returns null without caching when there is no properties node, so later calls check again.
     * Once built, the same list is returned in the iteration order of the node's fields.
     */
    List<JSONSchemaObject> getPropertiesConverted(JSONSchemaHandler handler) {
        if (listOfProperties == null) {
            ObjectNode propertiesNode = getProperties();
            if (propertiesNode == null) {
                return null;
            }
            Iterator<Map.Entry<String, JsonNode>> properties = propertiesNode.getFields();
            listOfProperties = new ArrayList<JSONSchemaObject>(10);
            while (properties.hasNext()) {
                Map.Entry<String,JsonNode> propertyEntry = properties.next();
                JsonNode propertyNode = propertyEntry.getValue();
                String fieldName = propertyEntry.getKey();
                // Each field name becomes the child's node name, and the child shares this
                // object's parent schema.
                listOfProperties.add(JSONSchemaObject.createSchemaType(handler, propertyNode, getParentSchema(), fieldName));
            }
        }
        return listOfProperties;
    }

    ObjectNode getProperties() {
        return (ObjectNode) get(JSONSchemaAttributes.properties);
    }

    JsonNode getAdditionalProperties() {
        return (JsonNode) get(JSONSchemaAttributes.additionalProperties);
    }

    JsonNode getPatternProperties() {
        return (JsonNode) get(JSONSchemaAttributes.patternProperties);
    }
}
