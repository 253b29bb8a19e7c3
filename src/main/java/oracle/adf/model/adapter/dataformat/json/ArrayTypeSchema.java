/*
 * Turns a JSON schema node of type array into an accessor definition inside a parent structure.
 * The constructor marks the node as a schema root when it carries a non-empty $schema value, and
 * initializeAttributes reads the array keywords that the typed getters later return.
 * createJSR227DefNode reuses a cached child StructureDef or builds a new one, and converts the
 * items schema through JSONSchemaObject.createSchemaType. It then picks the accessor shape from
 * the kind of item: a nested array, an object with properties, an object without properties, or a
 * simple value.
 */
package oracle.adf.model.adapter.dataformat.json;

import java.util.List;

import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.jbo.common.rest.JsonTypeMap;

import org.codehaus.jackson.JsonNode;

class ArrayTypeSchema extends JSONSchemaObject {
    private final static String JSR227_NODE_JAVA_TYPE =
        JsonTypeMap.getJavaTypeFromJsonType(JSON_TYPE._array.getType()).getCanonicalName();
    private boolean isSchemaRoot=false;

    ArrayTypeSchema(JSONSchema parentSchema, JsonNode currentNode) {
        super(parentSchema, currentNode);
        // Only a node with a non-empty $schema value counts as root, and createJSR227DefNode uses
        // this flag to reject an unnamed root array.
        this.isSchemaRoot = !isEmpty((String)JSONSchemaAttributes.$schema.getNodeValue(currentNode));
    }

    @Override
    protected void initializeAttributes(JsonNode schemaNode) {
        set(JSONSchemaAttributes.items, schemaNode);
        set(JSONSchemaAttributes.minItems, schemaNode);
        set(JSONSchemaAttributes.maxItems, schemaNode);
        set(JSONSchemaAttributes.uniqueItems, schemaNode);
        set(JSONSchemaAttributes.additionalItems, schemaNode);
    }
    
    JsonNode getItems() {
        return (JsonNode)get(JSONSchemaAttributes.items);
    }
    
    JsonNode getAdditionalItems() {
        return (JsonNode)get(JSONSchemaAttributes.additionalItems);
    }

    @Override
    String getJavaType() {
        return JSR227_NODE_JAVA_TYPE;
    }    

    Integer getMinItems() {
        return (Integer)get(JSONSchemaAttributes.minItems);
    }
    
    Integer getMaxItems() {
        return (Integer)get(JSONSchemaAttributes.maxItems);
    }
    
    Boolean isUniqueItems() {
        Boolean b = (Boolean)get(JSONSchemaAttributes.uniqueItems);
        // A missing uniqueItems keyword collapses to false, so callers never receive null.
        return b!=null && b;
    }    
    
    @Override
    AttributeDef createJSR227DefNode(StructureDef parentStruct, JSONSchemaHandler schemaHandler) {
        // A null result means no structure is cached for this schema, and a new one is built
        // further down.
        StructureDef thisStruct = findAndPrepareCachedDef(schemaHandler, parentStruct, true);
        
        if (isSchemaRoot && isEmpty(getNodeName())) {
            //root level array cannot be a structure without a name
          throw new JSONSchemaException("Root node has not been defined. Root schema is of type array without a field name");
        }
        JsonNode itemJSONNode = getItems();
        JSONSchemaObject itemNode = JSONSchemaObject.createSchemaType(schemaHandler, itemJSONNode, getParentSchema(), null);
        
        boolean usingCachedStructure = true;
        if(thisStruct == null) {
            // The structure name joins the parent's full name and this node's normalized name with
            // an underscore, e.g. parent Root and normalized name orders give Root_orders.
            String structName = new StringBuilder(50).append(parentStruct.getFullName()).append("_").append(getNormalizedName()).toString();
            thisStruct = new StructureDef(structName,parentStruct);
            usingCachedStructure = false;
        }
        
        if (itemNode instanceof ArrayTypeSchema
           )  // nested arrays are exposed as Object items
           return createAccessorDef(parentStruct, thisStruct, true, true, Object.class.getCanonicalName(), schemaHandler);
        else if (itemNode instanceof ObjectTypeSchema) {  // array of objects
           List<JSONSchemaObject> properties = ((ObjectTypeSchema) itemNode).getPropertiesConverted(schemaHandler);
           if (properties == null || properties.size()==0) {
              // An object item with no properties gets no child attributes and is typed like a
              // simple-value array, using the object schema's Java type.
              return createAccessorDef(parentStruct,thisStruct, true, true, itemNode.getJavaType(), schemaHandler);
           }
           
           List<String> requiredAttributes = ((ObjectTypeSchema)itemNode).getRequired();
           // The accessor is created before thisStruct is filled, and passing false with a null
           // type makes it an iterator over thisStruct rather than a typed value list.
           AccessorDef acc = createAccessorDef(parentStruct, thisStruct, true, false, null, schemaHandler); // mark it as iterator accessor
          
           // a cached structure already has its attributes
           if(!usingCachedStructure)
               for (JSONSchemaObject property : properties) {
                 // A property is mandatory only when its name appears in the item's required list,
                 // and without a list every property is optional; e.g. required ["id"] makes id
                 // mandatory and all others optional.
                 boolean isMandatory = requiredAttributes != null ? requiredAttributes.contains(property.getNodeName()) :  false;
                 AttributeDef def = property.createJSR227DefNode(thisStruct, schemaHandler);
                 // setProperties copies type-specific hints onto the new attribute, such as the
                 // bounds from IntegerTypeSchema, before the mandatory flag is added.
                 property.setProperties(def);
                 def.addProperty("mandatory", isMandatory);
              }
           return acc;
           
        } else // array of simple values
           return createAccessorDef(parentStruct,thisStruct, true, true, itemNode.getJavaType(), schemaHandler);
    }   



}
