package oracle.adf.model.adapter.dataformat.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adfinternal.model.adapter.utils.Utility;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.SimpleType;
import org.codehaus.jackson.type.JavaType;

/**
 * Loads referenced schema documents and caches them by URI, and keeps per-run caches of built
 * structures and date-time field names.
 */
class SchemaStore {
    
    private static final ObjectMapper _MAPPER = new ObjectMapper();
    static {
        ObjectMapper mapper = _MAPPER;
        // Lenient parsing lets schema files use unquoted field names and comments.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
    }

    private static final JavaType JSON_NODE_TYPE = SimpleType.constructUnsafe(JsonNode.class);

    private AdapterContext mAdapterContext;
    private String mConnectionName;
    
    private Map<URI, JSONSchema> referenceMaps;

    /**
     * Keyed by the schema node, so one node reached through several references maps to a single
     * structure.
     */
    private Map<JsonNode, StructureDef> resolvedTypes = new HashMap<JsonNode, StructureDef>();
    
    private List<String> dateFields;
    
    SchemaStore(AdapterContext adapterContext, String connectionName) {
        mAdapterContext = adapterContext;
        mConnectionName = connectionName;
    }

    /**
     * Resolves a full URI: the document part is loaded or taken from the cache, then the fragment
     * is resolved inside it. Any failure is rethrown as a JSONSchemaException naming the URI.
     */
    private JSONSchema create(URI completeURI) {
        try {
            if (hasLoadedReference(completeURI)) {
                return findReferenceNode(completeURI);
            }

            JsonRef reference = new JsonRef(completeURI);
            URI id  = reference.getLocator();
            JSONSchema parentReference = null;

            // The document is cached under its locator, so several fragments of one file load it
            // only once.
            if (hasLoadedReference(id)) {
                parentReference = findReferenceNode(id);
            } else {
                // Original JSON schema file
                InputStream is = Utility.getLocationStream(mAdapterContext, mConnectionName, reference.getLocator().toString());
                Reader schemaReader = getReader(is);
                JsonNode parentNode = _MAPPER.readTree(schemaReader);

                parentReference = new JSONSchema(id, parentNode);
                cacheReference(id, parentReference);
            }
            
            // If the original file can't be cached, we don't have a node to base the reference off of
            if (parentReference == null) {
                throw new JSONSchemaException("Referred schema not found at "+id);
            }
            
            String referenceFragment = reference.getFragment();
            // An empty fragment or "#" refers to the whole document.
            if (JSONSchemaObject.isEmpty(referenceFragment) || JsonRef.HASHONLY_URI.toString().equals(referenceFragment)) {
                return parentReference;
            }

            JsonNode referredNode = resolveReferenceNode(referenceFragment, parentReference.getContent());
            JSONSchema referredSchema = new JSONSchema(completeURI, referredNode);
            cacheReference(completeURI, referredSchema);

            return referredSchema;
        } catch(Exception e){
            throw new JSONSchemaException("Error with schema: "+completeURI, e);
        }
    }

    /**
     * Consumes the path list from the front, so callers must pass a list they can modify. Array
     * nodes take numeric indexes, e.g. ["items", "0"] selects the first element of "items".
     */
    private JsonNode resolve(JsonNode tree, List<String> path) {
        if (path.isEmpty()) {
            return tree;
        }
        String part = path.remove(0);
        if(tree.isArray()) {
            try {
                int index = Integer.parseInt(part);
                return resolve(tree.get(index), path);
            } catch (NumberFormatException e) {
                throw new JSONSchemaException("Not a valid array index: "+part);
            }
        } else if (tree.has(part)) {
            return resolve(tree.get(part), path);
        }
        throw new JSONSchemaException("Path not present: "+part);
    }
    
    private JsonNode resolveReferenceNode(String referenceFragment, JsonNode referredSchemaNode) {
        if (ReferenceToken.isValidJSONPointer(referenceFragment)) {
            // The entire schema is parsed as a tree of JsonNode objects, when it refers to another $ref, we find that reference node using 
            // the JSONPointer path provided in the $ref attribute
            
            // When encountering a $ref attribute like "a/b/c" (a JSONPointer path)
            // we split the input path to a list of Tokens that represent the path [a, b, c]
            // When this list is empty, we have resolved the final path of the JSONPointer or have reached 
            // the end of a file when $ref just specifies the path "#" (HASHONLY)

            List<String> references = ReferenceToken.tokensFromJSONPointer(referenceFragment);
            return resolve(referredSchemaNode, references);
        } else {
            // Not a valid JSON Pointer, such as "#foo"; the fragment is resolved as a plain path from the document root

            referredSchemaNode.findPath(JSONSchemaAttributes.definitions.getAttributeName());
            // Copied into an ArrayList because resolve removes elements as it walks.
            List<String> references = new ArrayList<String>(ReferenceToken.pathFromInput(referenceFragment));
            return resolve(referredSchemaNode, references);
        }
    }
    
    JSONSchema findReferenceNode(URI referenceURI) {
        if (referenceMaps == null) {
            return null;
        }
        return referenceMaps.get(referenceURI);
    }
    
    boolean hasLoadedReference(URI referenceURI) {
        if (referenceMaps == null) {
            return false;
        }
        return referenceMaps.containsKey(referenceURI);
    }
    
    void cacheReference(URI rootURI, JSONSchema documentNode) {
        if (referenceMaps == null) {
            referenceMaps = new HashMap<URI, JSONSchema>(6);
        }
        referenceMaps.put(rootURI, documentNode);
    }
    
    /**
     * Resolves a $ref value against the parent schema's id; absolute results are loaded as
     * separate documents, relative ones are looked up inside the parent's content.
     */
    JSONSchema createJSONSchema(JSONSchema parent, String path) {
        // When the reference link is just HASHONLY, it is equal to the parent schema
        if(JsonRef.HASHONLY_URI.toString().equals(path)) {
            return parent;
        }
        // Regardless of where we are, if the parent id matches the referred id, we just return the parent
        URI id = null;

        if(parent == null || parent.getId() == null) {
            // With no parent id the path is taken as is; a relative result then needs a non-null
            // parent for the lookup below.
            id = URI.create(path);
        } else {
            if(parent.getId().toString().equals(path)) {
                return parent;
            }
            id = parent.getId().resolve(path);
        }
        // When we reach an absolute path, we have a different file and have to load this document
        if(id.isAbsolute()) {
            // Return the root document's JSON Schema representation
            return create(id);
        }
        JsonNode referredNode = resolveReferenceNode(id.getFragment(), parent.getContent());
        JSONSchema referredSchema = new JSONSchema(id, referredNode);
        return referredSchema;
    }
    
    /**
     * Clears only the loaded document references; cached structure types and date fields are kept.
     */
    void clearCache() {
        if (referenceMaps != null) {
            referenceMaps.clear();
        }
    }

    JsonNode readNode(Reader schemaReader) throws IOException {
        return _MAPPER.readValue(schemaReader, JSON_NODE_TYPE);
    }

    /**
     * Uses the platform default charset to decode the stream.
     */
    static Reader getReader(InputStream descStream) {
        return new InputStreamReader(descStream);
    }

    void cacheStructureType(JsonNode node, StructureDef structureDef) {
        resolvedTypes.put(node, structureDef);
    }
    
    StructureDef getCachedStructureType(JsonNode node) {
        return resolvedTypes.get(node);
    }

    /**
     * Names are appended in the order seen; duplicates are kept.
     */
    void cacheDateFields(String name) {
        if(dateFields == null) {
            dateFields = new ArrayList<String>(6);
        }
        dateFields.add(name);
    }

    /**
     * Null until the first date-time field is recorded.
     */
    List<String> getDateFields() {
        return dateFields;
    }
}
