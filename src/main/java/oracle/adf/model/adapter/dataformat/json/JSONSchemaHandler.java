package oracle.adf.model.adapter.dataformat.json;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Iterator;

import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.dataformat.FormatStructureHandler;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.binding.meta.DefinitionContext;
import oracle.binding.meta.StructureDefinition;

import org.codehaus.jackson.JsonNode;

/**
 * Structure handler for a JSON schema: reads the schema document and turns it into the structure
 * definitions of the data it describes. Referenced documents are read through the adapter context
 * or the named connection.
 */
public class JSONSchemaHandler implements FormatStructureHandler {
    private final String mName;
    private final SchemaStore mSchemaStore;
    private JSONSchema mRootSchema;
    private String mRootElementName;

    public JSONSchemaHandler(String name, AdapterContext adapterContext, String connectionName) {
        mName = name;
        mSchemaStore = new SchemaStore(adapterContext, connectionName);
    }

    /**
     * Reads the schema document. Its "id", when given, is the base against which "$ref" values
     * resolve.
     */
    public void setJsonSchema(InputStream schemaStream) {
        try {
            JsonNode root = mSchemaStore.readNode(SchemaStore.getReader(schemaStream));
            String id = (String)JSONSchemaAttributes.id.getNodeValue(root);
            // A missing or empty id leaves the root without a base, and the root is then not
            // cached by id.
            URI rootId = JSONSchemaObject.isEmpty(id) ? null : URI.create(id);
            mRootSchema = new JSONSchema(rootId, root);
            if (rootId != null) {
                // Cached under its own id, so a reference naming that id can find this schema.
                mSchemaStore.cacheReference(rootId, mRootSchema);
            }
        } catch (IOException e) {
            // The IOException becomes unchecked and names the handler.
            throw new JSONSchemaException("Error reading the JSON schema of " + mName, e);
        }
    }

    /**
     * The name given to a root object or array that has no single property to unwrap.
     */
    public void setRootElementName(String rootElementName) {
        mRootElementName = rootElementName;
    }

    /**
     * The name of the root object's only property, or null when it has none or several.
     */
    public String getRootNameFromSchema() {
        JsonNode properties = (JsonNode)JSONSchemaAttributes.properties.getNodeValue(mRootSchema.getContent());
        // No properties, or more than one, means there is no single root property to unwrap.
        if (properties == null || properties.size() != 1) {
            return null;
        }
        Iterator<String> names = properties.getFieldNames();
        // The size is exactly 1 here, so next() always finds a name.
        return names.next();
    }

    SchemaStore getSchemaStore() {
        return mSchemaStore;
    }

    /**
     * A structure of the given name holding the definition of the schema's root.
     */
    public StructureDefinition getStructure(String name, DefinitionContext ctx) {
        StructureDef rootStruct = new StructureDef(name);
        // setJsonSchema must have run first, since mRootSchema is null before it. mRootElementName
        // may still be null.
        JSONSchemaObject root =
            JSONSchemaObject.createSchemaType(this, mRootSchema.getContent(), mRootSchema, mRootElementName);
        root.createJSR227DefNode(rootStruct, this);
        return rootStruct;
    }
}
