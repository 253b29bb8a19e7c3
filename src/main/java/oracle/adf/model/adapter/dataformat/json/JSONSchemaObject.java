package oracle.adf.model.adapter.dataformat.json;

import java.util.EnumMap;
import java.util.Map;

import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;

import org.codehaus.jackson.JsonNode;

/**
 * Base of the type schemas: one node of a JSON schema, with its name, the schema document it
 * belongs to and the keyword values read from it, turned into attribute or accessor definitions.
 */
abstract class JSONSchemaObject {

    /**
     * The JSON types that select a type schema; getType gives the name used in "type".
     */
    enum JSON_TYPE {
        _string, _integer, _number, _boolean, _object, _array;

        String getType() {
            // The constants start with "_" so that boolean can be a constant name. substring(1)
            // drops it, e.g. _boolean gives "boolean".
            return name().substring(1);
        }
    }

    /**
     * Name of the single attribute that holds each value of a collection of simple values.
     */
    private static final String SCALAR_ELEMENT_NAME = "element";

    private final JSONSchema parentSchema;
    private final JsonNode currentNode;
    private String nodeName;
    private final Map<JSONSchemaAttributes, Object> attributes =
        new EnumMap<JSONSchemaAttributes, Object>(JSONSchemaAttributes.class);

    JSONSchemaObject(JSONSchema parentSchema, JsonNode currentNode) {
        this.parentSchema = parentSchema;
        this.currentNode = currentNode;
        // The keywords every type may carry; each type schema reads its own ones next.
        set(JSONSchemaAttributes.title, currentNode);
        set(JSONSchemaAttributes.description, currentNode);
        set(JSONSchemaAttributes.format, currentNode);
        // This runs from the base constructor, before a subclass's own field initializers. An
        // implementation must not rely on them.
        initializeAttributes(currentNode);
    }

    /**
     * Makes the type schema for a node, following "$ref" first. A reference into another document
     * makes that document the parent schema, so the references inside it resolve from there.
     */
    static JSONSchemaObject createSchemaType(JSONSchemaHandler handler, JsonNode node, JSONSchema parentSchema,
                                             String name) {
        String ref = (String)JSONSchemaAttributes.$ref.getNodeValue(node);
        // Follows a chain of references until a node has no "$ref".
        while (!isEmpty(ref)) {
            JSONSchema referred = handler.getSchemaStore().createJSONSchema(parentSchema, ref);
            // Only a referred schema with an absolute id becomes the parent. Otherwise later
            // references keep resolving against the current parent.
            if (referred.getId() != null && referred.getId().isAbsolute()) {
                parentSchema = referred;
            }
            node = referred.getContent();
            ref = (String)JSONSchemaAttributes.$ref.getNodeValue(node);
        }
        String type = (String)JSONSchemaAttributes.type.getNodeValue(node);
        JSONSchemaObject schemaObject;
        // A node without "type" is read as an object.
        if (type == null || JSON_TYPE._object.getType().equals(type)) {
            schemaObject = new ObjectTypeSchema(parentSchema, node);
        } else if (JSON_TYPE._array.getType().equals(type)) {
            schemaObject = new ArrayTypeSchema(parentSchema, node);
        } else if (JSON_TYPE._string.getType().equals(type)) {
            schemaObject = new StringTypeSchema(parentSchema, node);
        } else if (JSON_TYPE._integer.getType().equals(type) || JSON_TYPE._number.getType().equals(type)) {
            // numbers share the integer schema and its range hints
            schemaObject = new IntegerTypeSchema(parentSchema, node);
        } else if (JSON_TYPE._boolean.getType().equals(type)) {
            schemaObject = new BooleanTypeSchema(parentSchema, node);
        } else {
            // Any other type value, e.g. "null", fails and names the node.
            throw new JSONSchemaException("Unsupported type \"" + type + "\" for " + name);
        }
        // The name is set only after construction, so it is still null inside
        // initializeAttributes.
        schemaObject.nodeName = name;
        return schemaObject;
    }

    protected abstract void initializeAttributes(JsonNode schemaNode);

    abstract AttributeDef createJSR227DefNode(StructureDef parentStruct, JSONSchemaHandler schemaHandler);

    abstract String getJavaType();

    /**
     * Reads the keyword from the node; an absent keyword leaves no value.
     */
    protected void set(JSONSchemaAttributes attribute, JsonNode schemaNode) {
        Object value = attribute.getNodeValue(schemaNode);
        if (value != null) {
            // An absent keyword adds no entry, so get returns null for it.
            attributes.put(attribute, value);
        }
    }

    protected Object get(JSONSchemaAttributes attribute) {
        return attributes.get(attribute);
    }

    static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    String getNodeName() {
        return nodeName;
    }

    /**
     * The name made fit for a structure name: characters that cannot be part of a Java name
     * become "_", e.g. "home-address" gives "home_address".
     */
    String getNormalizedName() {
        if (nodeName == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(nodeName.length());
        for (int i = 0; i < nodeName.length(); i++) {
            char c = nodeName.charAt(i);
            sb.append(Character.isJavaIdentifierPart(c) ? c : '_');
        }
        return sb.toString();
    }

    JSONSchema getParentSchema() {
        return parentSchema;
    }

    String getFormat() {
        return (String)get(JSONSchemaAttributes.format);
    }

    /**
     * Adds the hints that every type may carry: the title as label, the description and the
     * format.
     */
    void setProperties(AttributeDef attr) {
        setHint(attr, JSONSchemaAttributes.title);
        setHint(attr, JSONSchemaAttributes.description);
        setHint(attr, JSONSchemaAttributes.format);
    }

    private void setHint(AttributeDef attr, JSONSchemaAttributes attribute) {
        String value = (String)get(attribute);
        if (!isEmpty(value)) {
            // An empty title, description or format adds no hint.
            attr.addProperty(attribute.getPropertyNameForUIHint(), value);
        }
    }

    /**
     * The structure already built for this schema node, or null. One node reached through several
     * properties or references, or through a reference to one of its ancestors, thus maps to one
     * structure and a recursive schema ends.
     */
    StructureDef findAndPrepareCachedDef(JSONSchemaHandler handler, StructureDef parentStruct, boolean isCollection) {
        // The cache is keyed by the schema node, not by its name.
        return handler.getSchemaStore().getCachedStructureType(currentNode);
    }

    AttributeDef createAttributeDef(StructureDef parentStruct, String javaType, JSONSchemaHandler handler) {
        AttributeDef def = new AttributeDef(getNodeName(), parentStruct, javaType);
        parentStruct.addAttribute(def);
        return def;
    }

    /**
     * Adds an accessor named after this node to the parent and caches its structure for this node.
     * A collection of simple values gets one attribute of the element type in its structure.
     */
    AccessorDef createAccessorDef(StructureDef parentStruct, StructureDef thisStruct, boolean isCollection,
                                  boolean isScalarCollection, String elementJavaType, JSONSchemaHandler handler) {
        // The element attribute is added only to a structure without attributes, so a reused
        // structure does not get a second one.
        if (isScalarCollection && thisStruct.getAttributeDefinitions().isEmpty()) {
            thisStruct.addAttribute(new AttributeDef(SCALAR_ELEMENT_NAME, thisStruct, elementJavaType));
        }
        // A node is cached only here, so findAndPrepareCachedDef finds it only after its accessor
        // has been created once.
        handler.getSchemaStore().cacheStructureType(currentNode, thisStruct);
        AccessorDef acc = new AccessorDef(getNodeName(), parentStruct, thisStruct, isCollection);
        parentStruct.addAccessor(acc);
        return acc;
    }
}
