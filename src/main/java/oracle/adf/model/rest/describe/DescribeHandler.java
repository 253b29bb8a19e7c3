package oracle.adf.model.rest.describe;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.naming.Context;

import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.FormatDataHandler;
import oracle.adf.model.adapter.dataformat.FormatHelper;
import oracle.adf.model.adapter.dataformat.FormatStructureHandler;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.rest.RestDCUtils;
import oracle.adf.model.utils.JSR227Util;
import oracle.adf.model.utils.SimpleStringBuffer;
import oracle.adf.model.utils.StandardOperationDef;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.model.adapter.url.SmartURL;
import oracle.adfinternal.model.adapter.webservice.StructureDefHolder;
import oracle.binding.meta.DefinitionContext;
import oracle.binding.meta.StructureDefinition;
import oracle.binding.meta.criteria.SimpleRow;
import oracle.jbo.JboException;
import oracle.jbo.common.JBOClass;
import oracle.jbo.common.rest.JsonTypeMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.SimpleType;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.type.JavaType;
import org.codehaus.jackson.type.TypeReference;

public class DescribeHandler implements FormatStructureHandler, FormatDataHandler {

    public static final String CANONICAL = "canonical";
    public static final String ROW_FINDER = "rowFinder";

    public static final String CONNECTION_CONTEXT_KEY = "_context_key_";
    public static final String CONNECTION_ID_KEY = "_connection_id_key_";
    public static final String PROPERTIES_MAPPER_KEY = "_properties_mapper_key_";

    public static final String LOV_BINDING_MAP = "LOV_BINDING_MAP";
    public static final String LOV_FIELD_NAMES = "LOV_FIELD_NAMES";
    public static final String COMMA = ",";

    /**
     * private fields used for describe parsing
     */
    private static final String RESOURCES = "Resources";
    private static final String ATTRIBUTES = "attributes";
    private static final String COLLECTION = "collection";
    private static final String PRIMARY_KEY = "PrimaryKey";
    private static final String FINDERS = "finders";
    private static final String ITEM = "item";
    private static final String LOV = "lov";

    private static final String CHILDREF = "childRef";
    private static final String SOURCE = "source";
    private static final String ATTRIBUTEMAP = "attributeMap";
    private static final String TARGET = "target";
    private static final String DISPLAYATTRIBUTES = "displayAttributes";
    private static final String DEPENDENCIES = "dependencies";
    private static final String LOV_PREFIX = "Lov_";
    static final String ACTIONS = "actions";
    static final String ACTION = "Action";
    static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String PROPERTIES = "properties";
    private static final String RESULT_TYPE = "resultType";
    private static final String RESPONSE_TYPE = "responseType";
    static final String PARAMETERS = "parameters";

    static final String DESCRIBE_URL = "describe";
    public static final String LINKS = "links";
    public static final String HREF = "href";
    public static final String REL = "rel";
    public static final String CHILD = "child";
    public static final String CONTEXT_INFO = "_contextInfo";
    public static final String CARDIANALITY = "cardinality";
    public static final String SELF = "self";
    public static final String HIDDEN = "hidden";
    public static final String SELF_URL = "selfUrl";
    public static final String CANONICAL_DESCRIBE = "canonicalDescribe";
    public static final String ID = "id";
    public static final String OPERATION = "operation";
    public static final String PAYLOAD = "payload";

    //Constant for Accessor structure def property
    public static final String IS_CANONICAL_ACCESSOR = "_is_canonocal_accessor_";

    //Constant for batch operation
    public static final String BATCH_PARTS = "parts";

    private static final String CHILDREN = "children";
    private static final String REQUEST_TYPE = "requestType";
    private static final String ACTIONRESULT = "ActionResult";
    private static final String RESULT = "result";
    private static final String COMMIT_STATUS = "commit";

    private static final String IMPLICIT_VIEW_CRITERIA_LABEL = "All Queriable Attributes";
    // private fields used for the Describe as Source
    // **********************
    // Describe as a source
    // **********************
    private Reader mSource;
    private boolean mIncludeHttpHeader;
    private String mHttpHeaderName;
    private Map<String, String> mPathParamMap;
    private Map<String, String> mQueryParamMap;
    private Map<String, Map<String, String>> mAccessorUrlsMap;
    private ObjectNode mResourceNode;
    private String mResourceName;
    private DefinitionContext mCtx;
    private WeakHashMap<String, StructureDef> resolvedCanonicalRefs;

    private static final String CANONICAL_REF_PROP_NAME = "$CANONICAL_REF_PROP_NAME$";

    /**
     * Each constant's toString gives the operation keyword used in describe and batch payloads,
     * e.g. DELETION is "delete".
     */
    public static enum OperationType {
        CREATION {

            private static final String name = "create";

            public String toString() {

                return name;
            }
        },
        EXECUTION {

            private static final String name = "action";

            public String toString() {

                return name;
            }
        },
        DESCRIPTION {

            private static final String name = "describe";

            public String toString() {

                return name;
            }
        },
        REPRESENTATION {

            private static final String name = "get";

            public String toString() {

                return name;
            }
        },
        UPDATE {

            private static final String name = "update";

            public String toString() {

                return name;
            }
        },
        REPLACEMENT {

            private static final String name = "replace";

            public String toString() {

                return name;
            }
        },
        DELETION {

            private static final String name = "delete";

            public String toString() {

                return name;
            }
        }
    }

    private static final ADFLogger mLogger = RestDCUtils.getLogger();

    // Cached JavaType used later to avoid lookup
    private static final JavaType JSON_NODE_TYPE = SimpleType.constructUnsafe(JsonNode.class);

    private static final String String_PARAMETER_TYPE = String.class.getCanonicalName();
    private static final String Map_PARAMETER_TYPE = Map.class.getCanonicalName();

    /** Jackson mapper for making all possible calls */
    static final ObjectMapper _MAPPER = new ObjectMapper();
    static {

        _MAPPER.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        _MAPPER.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
    }

    /**
     * Constructor used when Describe is used as Source for Metadata
     */
    public DescribeHandler(InputStream descStream) {

        if (descStream != null) {

            // A null stream leaves mSource unset, and the result methods then return null instead
            // of parsing.
            mSource = getReader(descStream);
        }
    }

    /**
     * Constructor to initialize some of the member Objects.
     */
    public DescribeHandler(ObjectNode resourceNode, String resourceName) {

        mResourceNode = resourceNode;
        mResourceName = resourceName;
    }

    /**
     * Set an indicator on whether the Http header should be included or not
     * 
     * @param includeHttpHeader
     */
    public void setIncludeHttpHeader(boolean includeHttpHeader) {

        mIncludeHttpHeader = includeHttpHeader;
    }

    /**
     * Set the Http Header name that should be included with the calls
     * 
     * @param httpHeaderName
     */
    public void setHttpHeaderName(String httpHeaderName) {

        mHttpHeaderName = httpHeaderName;
    }

    /**
     * Set the map of parameters that will be used as path parameters for the Rest calls. The key of the map is the
     * parameter name and value is the default path param value to be used.
     * 
     * @param pathParamMap
     */
    public void setPathParamMap(Map pathParamMap) {

        mPathParamMap = pathParamMap;
    }

    /**
     * Set the map of parameters that will be used as query parameters for the Rest calls. The key of the map is the
     * parameter name and value is the default query param value to be used.
     * 
     * @param queryParamMap
     */
    public void setQueryParamMap(Map queryParamMap) {

        mQueryParamMap = queryParamMap;
    }

    /**
     * Returns the Map that contains the list of interesting Rest call urls.
     * 
     * @return
     */
    public Map<String, Map<String, String>> getAccessorUrlsMap() {

        return mAccessorUrlsMap;
    }

    /**
     * Set the Resource name. This will be used as an entry point for building the StructureDef tree
     * 
     * @param resourceName
     */
    public void setResourceName(String resourceName) {

        mResourceName = resourceName;
    }

    /**
     * Returns a map describing the resources. The Map uses the top level Json node name as the key and exposes the
     * underlying content.
     * 
     * @return Map containing the Resources for this JSON
     */
    public Map<String, JsonNode> getResourceMap() {

        return getResourceMap(mSource);
    }

    /**
     * Returns a map describing the resources. The Map uses the top level Json node name as the key and exposes the
     * underlying content.
     * 
     * @return Map containing the Resources for this JSON
     */
    final static Map<String, JsonNode> getResourceMap(InputStream inputSource) {

        return getResourceMap(getReader(inputSource));
    }

    private static Map<String, JsonNode> getResourceMap(Reader readerSource) {

        try {

            final Map<String, JsonNode> resourceMap = new HashMap<String, JsonNode>(10);

            // Obtain the root Node for the parsed Json.
            final JsonNode rootNode = _MAPPER.readValue(readerSource, JSON_NODE_TYPE);

            // obtain the resource node containing the list of the Resources
            final JsonNode resourceNode = rootNode.get(RESOURCES);

            // obtain the resource names defined as part of the describe
            final Iterator<String> iter = resourceNode.getFieldNames();

            // add the Resource objects to the Resource map.
            while (iter.hasNext()) {

                final String key = iter.next();
                resourceMap.put(key, resourceNode.get(key));
            }

            // return the resource map
            return resourceMap;
        } catch (JsonMappingException jme) {

            if (mLogger.isWarning()) {

                mLogger.warning(
                        "Failed to parse the Response from the describe source provided. Cause: " + jme.toString());
            }

            throw new AdapterException(jme);
        } catch (IOException ioe) {

            if (mLogger.isWarning()) {

                mLogger.warning(
                        "Failed to parse the Response from the describe source provided. Cause: " + ioe.toString());
            }

            throw new AdapterException(ioe);
        }
    }

    /**
     * Returns null when this handler was created from a stream rather than a resource node.
     */
    public StructureDefinition getStructure(String name, DefinitionContext ctx) {

        if (mResourceNode == null) {

            return null;
        }
        // The context is kept because processAttributes and the canonical describe fetch read
        // connection and mapper keys from it during buildTree.
        mCtx = ctx;

        StructureDef rootDef = null;

        if (mLogger.isFiner()) {

            mLogger.finer("Creating the structure definitions from the Describe Source.");
        }

        // create the root Structure Def
        rootDef = new StructureDef(name);

        // initialize the AcccessorUrls Map
        initSelfUrlMap();

        // build the StructureDef
        buildTree(rootDef, mResourceNode, mResourceName);

        return rootDef;
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Map<String, Object>>> getBatchResult() {

        try {

            // there is no source defined for describe then just return null
            if (mSource == null) {

                return null;
            }

            if (mLogger.isFiner()) {

                mLogger.finer("Starting with getBatchResult for Rest Describe");
            }

            List<Map<String, Map<String, Object>>> batchResult = new ArrayList<Map<String, Map<String, Object>>>();

            // read the full source as a collection of Json Nodes.
            JsonNode rootNode = _MAPPER.readValue(mSource, JSON_NODE_TYPE);
            // Batch responses keep their parts under "parts"; without it the response is rejected.
            rootNode = rootNode.get(BATCH_PARTS);
            if (rootNode == null) {
                if (mLogger.isWarning()) {

                    mLogger.warning("Response contains no parts");
                }
                throw new IllegalStateException("Invalid response from ADFBC Rest Service");

            }
            Iterator<JsonNode> nodes = rootNode.getElements();
            while (nodes.hasNext()) {
                JsonNode node = nodes.next();
                // A part whose first field is "commit" carries only the commit status and is
                // skipped.
                String partAttr = node.getFieldNames().next();
                if (COMMIT_STATUS.equalsIgnoreCase(partAttr)) {
                    continue;
                }
                // id
                String partId = node.get(ID).getTextValue();
                // operation
                String operation = node.get(OPERATION).getTextValue();
                // Deleted parts carry no payload, so they add no result entry.
                if (!OperationType.DELETION.toString().equals(operation)) {
                    JsonNode payloadNode = node.get(PAYLOAD);
                    Map<String, Map<String, Object>> resultMap = new HashMap<String, Map<String, Object>>();
                    // response structure must have the resource name as TOP NODE. Never return just object property
                    String resourceName = payloadNode.getFieldNames().next();
                    Map<String, Object> jsonResponseMap = prepareResourceMap(resourceName, payloadNode);
                    // Only object payloads yield a map; other payloads are dropped without an
                    // entry.
                    if (jsonResponseMap != null) {
                        resultMap.put(partId, jsonResponseMap);
                        batchResult.add(resultMap);
                    }
                }

            }
            // return the Batch Result
            return batchResult;
        } catch (Exception e) {

            if (mLogger.isWarning()) {

                mLogger.warning("Failed to parse the JSON Response from the input source provided. Cause: " + e
                        .toString());
            }
            throw new AdapterException(e);
        }

    }

    public Object getResult(Map params, String returnType) {

        // there is no source defined for describe then just return null
        if (mSource == null) {

            return null;
        }

        try {

            if (mLogger.isFiner()) {

                mLogger.finer("Starting with getResult for Rest Describe");
            }

            // read the full source as a collection of Json Nodes.
            JsonNode rootNode = _MAPPER.readValue(mSource, JSON_NODE_TYPE);

            // response structure must have the resource name as TOP NODE. Never return just object property
            String resourceName = rootNode.getFieldNames().next();
            Map<String, Object> jsonResponseMap = prepareResourceMap(resourceName, rootNode);

            // return the result
            return jsonResponseMap;

        } catch (JsonMappingException jme) {

            if (mLogger.isWarning()) {

                mLogger.warning("Failed to parse the JSON Response from the input source provided. Cause: " + jme
                        .toString());
            }

            throw new AdapterException(jme);
        } catch (IOException ioe) {
            if (mLogger.isWarning()) {

                mLogger.warning("Failed to parse the JSON Response from the input source provided. Cause: " + ioe
                        .toString());
            }

            throw new AdapterException(ioe);
        }

    }

    private Map<String, Object> prepareResourceMap(String resourceName, JsonNode rootNode) throws JsonParseException,
            JsonMappingException, IOException {

        if (rootNode instanceof ObjectNode) {
            Map<String, Object> jsonResponseMap = _MAPPER.readValue(rootNode,
                    new TypeReference<Map<String, Object>>() {
                    });
            List accessorResult = (List) jsonResponseMap.get(resourceName);
            // populate all the canonical urls to each recode for canonical
            if (accessorResult != null && !accessorResult.isEmpty()) {

                for (Object resultMap : accessorResult) {

                    // Each record that has links gets its canonical href copied to a top-level
                    // "canonical" entry, which fills the hidden canonical attribute added in
                    // processAttributes.
                    if (((Map) resultMap).get(LINKS) != null) {

                        String canonicalUrl =
                            (String) ((Map) ((Map) ((Map) resultMap).get(LINKS)).get(CANONICAL)).get(HREF);
                        ((Map) resultMap).put(CANONICAL, canonicalUrl);
                    }

                }

            }
            return jsonResponseMap;
        }
        return null;

    }

    public Object getOperationResult() {

        // there is no source defined for describe then just return null
        if (mSource == null) {

            return null;
        }

        try {

            if (mLogger.isFiner()) {

                mLogger.finer("Starting with getOperationResult for Rest DC for Describe");
            }

            // read the full source as a collection of Json Nodes.
            JsonNode rootNode = _MAPPER.readValue(mSource, JSON_NODE_TYPE);
            if (!(rootNode instanceof ObjectNode)) {
                return null;
            }
            Map<String, Object> jsonResponseMap = _MAPPER.readValue(rootNode,
                    new TypeReference<Map<String, Object>>() {
                    });
            // rest always return only one result
            Object result = ((Map) jsonResponseMap.get(ACTIONRESULT)).get(RESULT);
            return result;
        } catch (JsonMappingException jme) {

            if (mLogger.isWarning()) {

                mLogger.warning("Failed to parse the JSON Response from the input source provided. Cause: " + jme
                        .toString());
            }

            throw new AdapterException(jme);
        } catch (IOException ioe) {
            if (mLogger.isWarning()) {

                mLogger.warning("Failed to parse the JSON Response from the input source provided. Cause: " + ioe
                        .toString());
            }

            throw new AdapterException(ioe);
        }

    }

    /**
     * Process the Json Node and create the corresponding StructureDef objects that are a representation for the same.
     * 
     */
    private void buildTree(StructureDef rootDef, JsonNode workingNode, String resourceName) {

        // return if we cannot work on a null node.
        if (workingNode == null) {

            return;
        }

        // populate the Attributes in the StructureDef
        processAttributes(rootDef, workingNode);

        // The collection node is passed to processFinders, processMethods and
        // populateAccessorLinks without a null check, so a resource without a collection section
        // fails here rather than being skipped.
        JsonNode collectionNode = workingNode.get(COLLECTION);

        // populate the finders
        processFinders(rootDef, collectionNode);

        // populate the collection based actions
        processMethods(rootDef, collectionNode, true);

        // populate the item based actions
        processMethods(rootDef, workingNode.get(ITEM), false);

        /* populate the accessors links in the StructureDef */
        populateAccessorLinks(workingNode, resourceName, rootDef);
        // Load the canned criteria in the StructureDef
        loadCriteriaDef(rootDef);

        // populate the accessors
        // now I have to create the structureDef(s) for these again and keep
        // recursing and building the entire tree.
        JsonNode child = workingNode.get(CHILDREN);

        if (child != null) {

            final Iterator iter = child.getFieldNames();

            while (iter.hasNext()) {

                String accessorName = (String) iter.next();

                // Every child resource is built as a collection accessor and recursed into, so the
                // whole child hierarchy is built depth first.
                buildAccessorDef(accessorName, rootDef, child.get(accessorName), true);
            }
        } else {

            workingNode = null;
        }
    }

    private void populateAccessorLinks(JsonNode workingNode, String resourceName, StructureDef rootDef) {
        Map<String, String> urlMap = new HashMap<String, String>();
        JsonNode selfLinksNode = workingNode.get(COLLECTION).get(LINKS).get(SELF);
        String selfUrl = selfLinksNode.get(HREF).getTextValue();
        urlMap.put(SELF, selfUrl);
        JsonNode linksNode = workingNode.get(LINKS);
        JsonNode canonicalDescribeNode = linksNode.get(CANONICAL_DESCRIBE);
        JsonNode describeNode = linksNode.get(DESCRIBE_URL);
        // The map is registered before any canonical accessor is built, because buildAccessorDef
        // reads mAccessorUrlsMap for the accessor name and expects an entry.
        mAccessorUrlsMap.put(resourceName, urlMap);
        if (canonicalDescribeNode != null) {
            String canonicalDescUrl = canonicalDescribeNode.get(HREF).getTextValue();
            urlMap.put(CANONICAL_DESCRIBE, canonicalDescUrl);
            String describeURL = describeNode.get(HREF).getTextValue();
            urlMap.put(DESCRIBE_URL, describeURL);
            // A canonical accessor is built only when the canonical describe differs from this
            // resource's own describe; otherwise the resource would point at itself and recurse.
            if (!describeURL.equals(canonicalDescUrl)) {
                //canonical is defined so need to build describe tree for it
                if (resolvedCanonicalRefs != null) {
                    StructureDef cachedDef = resolvedCanonicalRefs.get(canonicalDescUrl);
                    if (cachedDef != null) {
                        String accessorName = (String) cachedDef.getProperty(CANONICAL_REF_PROP_NAME);
                        String accStructName =
                            new SimpleStringBuffer(50).append(rootDef.getFullName()).append("_").append(accessorName)
                                                      .toString();
                        //Make a duplicate copy of this structure def for reuse
                        StructureDef newaccStrDef = new StructureDefHolder(accStructName, cachedDef);
                        // A cached canonical structure is wrapped in a StructureDefHolder under a
                        // name built from this parent, and buildChild is false, so the shared tree
                        // is reused rather than rebuilt for every accessor pointing at the same
                        // canonical describe.
                        AccessorDef accDef = buildAccessorDef(newaccStrDef, accessorName, rootDef, null, false, false);
                        accDef.addProperty(IS_CANONICAL_ACCESSOR, Boolean.TRUE.toString());
                        return;
                    }
                }
                Map<String, JsonNode> canonicalResources = getCanonicalDescribeResources(canonicalDescUrl);
                final Iterator<Map.Entry<String, JsonNode>> canonicalResourceIterator =
                    canonicalResources.entrySet().iterator();
                // Only the first resource of the canonical describe is used; an empty map, as
                // returned on any fetch failure, adds no canonical accessor.
                if (canonicalResourceIterator.hasNext()) {
                    final Map.Entry<String, JsonNode> resource = canonicalResourceIterator.next();
                    String canonicalResourceName = resource.getKey();
                    String accStructName =
                        new SimpleStringBuffer(50).append(rootDef.getFullName()).append("_")
                                                  .append(canonicalResourceName).toString();

                    StructureDef canonicalStructureDef = new StructureDef(accStructName, rootDef);
                    //Put the Canonical ref detail on structureDef as property
                    canonicalStructureDef.addProperty(CANONICAL_REF_PROP_NAME, canonicalResourceName);
                    // Created lazily; the WeakHashMap keys are the canonical describe URLs.
                    if (resolvedCanonicalRefs == null) {
                        resolvedCanonicalRefs = new WeakHashMap<String, StructureDef>();
                    }
                    //Cache it for reuse by other accessors referencing the same canonical describe
                    resolvedCanonicalRefs.put(canonicalDescUrl, canonicalStructureDef);
                    AccessorDef accDef =
                        buildAccessorDef(canonicalStructureDef, canonicalResourceName, rootDef, resource.getValue(),
                                         false, true);
                    //Mark the one-to-one accessor as canonical
                    accDef.addProperty(IS_CANONICAL_ACCESSOR, Boolean.TRUE.toString());

                }
            }
        }
    }

    private AccessorDef buildAccessorDef(String accessorName, StructureDef rootDef, JsonNode resourceNode,
                                         boolean isCollection) {
        return buildAccessorDef(null, accessorName, rootDef, resourceNode, isCollection, true);
    }

    private AccessorDef buildAccessorDef(StructureDef structDef, String accessorName, StructureDef rootDef,
                                         JsonNode resourceNode, boolean isCollection, boolean buildChild) {

        if (structDef == null) {
            // create the structure definition representing the accessor
            String accStructName =
                new SimpleStringBuffer(50).append(rootDef.getFullName()).append("_").append(accessorName).toString();

            structDef = new StructureDef(accStructName, rootDef);
        }
        // create the Accessor; the parent of this structure is an accessor
        structDef.setParentType(1);

        AccessorDef accDef = new AccessorDef(accessorName, rootDef, structDef, isCollection);
        // Collection accessors also get a collection structure carrying the standard operations
        // plus the two set-current-row-by-key actions.
        if (isCollection) {
            final StructureDef collectionDef = FormatHelper.createStandardCollectionOpStructure(structDef);
            collectionDef.addMethod(RestDCUtils.createParentedOp(JSR227Util.createSetCurrentRowWithKeyAction(), collectionDef));
            collectionDef.addMethod(RestDCUtils.createParentedOp(JSR227Util.createSetCurrentRowWithKeyValueAction(), collectionDef));

            // create collection structure
            accDef.setCollectionStructure(collectionDef);
        }

        // add the accessors to the Structure def
        rootDef.addAccessor(accDef);

        // Recursively call buildTree on the child Accessor method
        if (buildChild) {
            buildTree(structDef, resourceNode, accessorName);
        }
        // Read after the recursive buildTree because buildTree's populateAccessorLinks fills the
        // entry for this accessor name; a canonical accessor whose entry was never registered
        // makes resourceURLMap null here.
        Map<String, String> resourceURLMap = mAccessorUrlsMap.get(accessorName);
        accDef.addProperty(SELF_URL, resourceURLMap.get(SELF));
        accDef.addProperty(CANONICAL_DESCRIBE, resourceURLMap.get(CANONICAL_DESCRIBE));
        return accDef;
    }


    private Map<String, JsonNode> getCanonicalDescribeResources(String canonicalDescribe) {
        //Skip URLs that still contain an unresolved expression placeholder
            if (canonicalDescribe.endsWith("{expression}")) {
                return Collections.emptyMap();
            }
            try {
                // With a connection context the describe is fetched by path through that
                // connection; if that fails the code falls back to opening the full URL directly.
                if (mCtx != null) {
                    try {
                        return DescribeChildOperation.getDescribeResponse((Context) mCtx.get(CONNECTION_CONTEXT_KEY),
                                                                          (String) mCtx.get(CONNECTION_ID_KEY), URI.create(canonicalDescribe).getPath());
                    } catch (Exception ex) {
                        if (mLogger.isWarning()) {
                            mLogger.info("Can not fetch canonical describe path:" + canonicalDescribe);
                            mLogger.warning(ex);
                        }
                    }
                }
                SmartURL directURL = new SmartURL(canonicalDescribe);
                return DescribeHandler.getResourceMap(getReader(directURL.openStream()));
            } catch (Exception ex) {
                if (mLogger.isWarning()) {

                    mLogger.warning("Unable to fetch canonical describe identified by url: " + canonicalDescribe);
                    mLogger.warning(ex);
                }
                return Collections.emptyMap();
            }
    }

    @SuppressWarnings("unchecked")
    private void processAttributes(StructureDef rootDef, JsonNode workingNode) {

        // Obtain the JsonNodes representing the Attributes
        final JsonNode attributeNode = workingNode.get(ATTRIBUTES);

        //custom properties mapper
        String propertiesMapper = (String) mCtx.get(PROPERTIES_MAPPER_KEY);
        PropertiesMapper customMapperObj = null;
        Map valuesMap = null;

        try {
            if (propertiesMapper != null) {
                final Class customMapperClass = JBOClass.forName(propertiesMapper);
                customMapperObj = (PropertiesMapper) customMapperClass.newInstance();
            }
        } catch (Exception ex) {
            throw new JboException(ex);
        }

        for (int i = 0; i < attributeNode.size(); i++) {

            final ObjectNode node = (ObjectNode) attributeNode.get(i);

            // attribute name
            final String name = node.get(NAME).getTextValue();
            // attribute type
            final String type = node.get(TYPE).getTextValue();

            if (customMapperObj != null) {
                valuesMap = customMapperObj.getPropertiesMap(node);
            }
            // readOnly flag
            boolean isUpdatable = (Boolean) obtainValue(customMapperObj, valuesMap, "updateable", node);

            final AttributeDef attrDef =
                new AttributeDef(name, rootDef, lookupJavaType(type), !isUpdatable, false);
            //set the default hint
            attrDef.addProperty("LeafElement_hint", "LeafElement_no_attribute");

            for (HintAttrPropertyMapper property: HintAttrPropertyMapper.values()) {
                Object value = obtainValue(customMapperObj, valuesMap, property.getHintName(), node);
                if (value != null) {
                    attrDef.addProperty(property.getHintName(), value);
                }
            }
            // process the control hints properties
            applyControlHints(node, attrDef);

            // process the LOV attributes. This creates the required Map for LOV processing
            final JsonNode lovNode = node.get(LOV);

            if (lovNode != null) {

                final Map<String, Object> listParamsMap = createRestListDef(lovNode, name);

                // The LOV name follows the Lov_ prefix rule from createRestListDef, e.g.
                // "Lov_DeptId" for attribute DeptId.
                attrDef.addProperty("__LOV_NAME__", listParamsMap.get("Name"));

                attrDef.addProperty(LOV_BINDING_MAP, listParamsMap);
            }

            rootDef.addAttribute(attrDef);
        }

        // attribute that contains canonical URL info
        AttributeDef pkAttrDef = new AttributeDef(CANONICAL, rootDef, String.class.getName(), true, true);
        pkAttrDef.addProperty("DISPLAYHINT", "Hide");
        // The canonical attribute is added after every described attribute, so it always sits last
        // and each structure gets exactly one, even when the attributes array is empty.
        pkAttrDef.addProperty("IsQueriable", false);
        rootDef.addAttribute(pkAttrDef);
    }

    private Object obtainValue(PropertiesMapper customMapper, Map valuesMap, String hint, ObjectNode node) {
        // The custom mapper value wins only when its map holds the hint; otherwise the value is
        // read straight from the JSON node, so a mapper may override a subset of hints.
        if (customMapper != null && valuesMap.containsKey(hint)) {
            return valuesMap.get(hint);
        } else {
            return HintAttrPropertyMapper.getPropValue(hint, node);
        }

    }
    private void applyControlHints(ObjectNode node, AttributeDef attrDef) {

        // process the Control hints from the properties
        final JsonNode propsNode = node.get(PROPERTIES);
        if (propsNode != null) {

            final Iterator<String> keyIterator = propsNode.getFieldNames();

            while (keyIterator.hasNext()) {

                final String propKey = keyIterator.next();
                final String propValue = propsNode.get(propKey).getTextValue();
                attrDef.addProperty(propKey, propValue);
            }
        }

    }

    private Map<String, Object> createRestListDef(JsonNode node, String name) {

        final Map<String, Object> lovParamsMap = new HashMap<String, Object>(8);

        // process the LOV node

        final String listVOName = node.get(CHILDREF).getTextValue();
        lovParamsMap.put("ListVOName", listVOName);
        lovParamsMap.put("Name", LOV_PREFIX + name);
        final ArrayNode attrArrNode = (ArrayNode) node.get(ATTRIBUTEMAP);
        String[] attrNames = new String[attrArrNode.size()];
        String[] listAttrNames = new String[attrArrNode.size()];
        Iterator<JsonNode> attrIter = attrArrNode.getElements();
        String lovFieldNames = "";
        int i = 0;
        while (attrIter.hasNext()) {
            JsonNode attrNode = attrIter.next();
            String sourceAttrName = attrNode.get(SOURCE).getTextValue();
            String targetAttrName = attrNode.get(TARGET).getTextValue();
            attrNames[i] = sourceAttrName;
            listAttrNames[i] = targetAttrName;
            // match whole comma separated entries only
            if (!(lovFieldNames + COMMA).contains(COMMA + sourceAttrName + COMMA)) {
                lovFieldNames += COMMA + sourceAttrName;
            }
            if (!(lovFieldNames + COMMA).contains(COMMA + targetAttrName + COMMA)) {
                lovFieldNames += COMMA + targetAttrName;
            }
            i++;
        }

        lovParamsMap.put("AttrNames", attrNames);
        lovParamsMap.put("ListAttrNames", listAttrNames);

        final JsonNode displayAttrNamesNode = node.get(DISPLAYATTRIBUTES);

        if (displayAttrNamesNode != null) {

            String[] displayAttrNames = new String[displayAttrNamesNode.size()];

            @SuppressWarnings("unchecked")
            Iterator<JsonNode> iter = displayAttrNamesNode.getElements();

            int j = 0;

            while (iter.hasNext()) {

                final String displayAttrName = iter.next().getTextValue();
                displayAttrNames[j++] = displayAttrName;
                if (!(lovFieldNames + COMMA).contains(COMMA + displayAttrName + COMMA)) {
                    lovFieldNames += COMMA + displayAttrName;
                }
            }

            lovParamsMap.put("ListDisplayAttrNames", displayAttrNames);
        }

        final JsonNode dependencyNode = node.get(DEPENDENCIES);

        if (dependencyNode != null) {

            final String[] dependencyAttrs = new String[dependencyNode.size()];
            int k = 0;

            @SuppressWarnings("unchecked")
            final Iterator depAttrIter = dependencyNode.getElements();

            while (depAttrIter.hasNext()) {

                dependencyAttrs[k++] = ((JsonNode) depAttrIter.next()).getTextValue();
            }

            lovParamsMap.put("Dependencies", dependencyAttrs);
        }
        // substring(1) drops the leading comma that every append adds, e.g. ",DeptId,DeptName"
        // becomes "DeptId,DeptName"; an empty attributeMap with no display attributes leaves ""
        // and substring(1) then throws.
        lovParamsMap.put(LOV_FIELD_NAMES, lovFieldNames.substring(1));

        return lovParamsMap;
    }

    private void processMethods(StructureDef rootDef, JsonNode workingNode, boolean isCollectionBased) {

        // get actions node
        final JsonNode actionNode = workingNode.get(ACTIONS);

        for (int i = 0; i < actionNode.size(); i++) {

            ObjectNode node = (ObjectNode) actionNode.get(i);
            final String name = node.get(NAME).getTextValue();
            // Delete actions and actions that exchange the ADF resource media type are not exposed
            // as custom methods; create and delete are mapped to standard operations instead.
            if (!OperationType.DELETION.toString().equals(name) && !isInternalMethod(node)) {

                final MethodDef methodDef = new MethodDef(name, rootDef);
                methodDef.setProperty("__IS_VIEW_OBJECT_METHOD__", isCollectionBased);
                // Set the indicator for Row level methods.
                methodDef.setProperty("__IS_ROW_LEVEL_VIEW_OBJECT_METHOD__", !isCollectionBased);

                if (node.get(RESULT_TYPE) != null) {

                    final String resultType = node.get(RESULT_TYPE).getTextValue();
                    methodDef.setReturnType(lookupJavaType(resultType));
                }

                final JsonNode params = node.get(PARAMETERS);
                if (params != null) {


                    for (int j = 0; j < params.size(); j++) {

                        JsonNode paramChild = params.get(j);

                        if (paramChild.get(NAME) != null && paramChild.get(TYPE) != null) {

                            final String paramName = paramChild.get(NAME).getTextValue();
                            final String paramType = paramChild.get(TYPE).getTextValue();

                            methodDef.addParameter(paramName, lookupJavaType(paramType));
                        }
                    }
                }

                if (mIncludeHttpHeader && (mHttpHeaderName != null)) {

                    // add the parameter in the Method def to indicate where the Http header has to be applied
                    methodDef.addParameter(mHttpHeaderName, Map_PARAMETER_TYPE);
                }

                // An execute-with-params operation is added for every exposed method, so several
                // methods produce several such operations on the same structure.
                if (mQueryParamMap != null && mQueryParamMap.size() > 0) {

                    final StandardOperationDef opDef = JSR227Util.createExecuteWithParamAction();

                    if (opDef != null) {

                        for (String key : mQueryParamMap.keySet()) {

                            opDef.addParameter(key, String_PARAMETER_TYPE, key);
                        }

                        opDef.setParent(rootDef);
                        rootDef.addMethod(opDef);
                    }
                }

                if (mPathParamMap != null && mPathParamMap.size() > 0) {

                    final StandardOperationDef opDef = JSR227Util.createExecuteWithParamAction();

                    if (opDef != null) {

                        for (String key : mPathParamMap.keySet()) {

                            opDef.addParameter(key, String_PARAMETER_TYPE, key);
                        }

                        opDef.setParent(rootDef);
                        rootDef.addMethod(opDef);
                    }
                }

                rootDef.addMethod(methodDef);
            } else {
                // The find checks keep Create and Delete from being added twice, since collection
                // and item actions are both scanned for the same structure.
                if (rootDef.getOperationDefinitions().find("Create") == null &&
                    OperationType.CREATION.toString().equals(name)) {
                    final StandardOperationDef opDef = JSR227Util.createCreateAction();

                    if (opDef != null) {
                        opDef.setParent(rootDef);
                        rootDef.addMethod(opDef);
                    }
                } else if (rootDef.getOperationDefinitions().find("Delete") == null &&
                           OperationType.DELETION.toString().equals(name)) {
                    final StandardOperationDef opDef = JSR227Util.createRemoveAction();

                    if (opDef != null) {
                        opDef.setParent(rootDef);
                        rootDef.addMethod(opDef);
                    }
                }

            }
        }
    }

    private static Reader getReader(InputStream descStream) {

        // The platform default charset is used, since no charset is passed.
        return new InputStreamReader(descStream);

    }

    /**
     * Initialize the Accessor URL Map to be used for needed by Describe interactions
     */
    private void initSelfUrlMap() {

        if (mAccessorUrlsMap == null) {

            mAccessorUrlsMap = new HashMap<String, Map<String, String>>();
        }
    }

    /**
     * return true if this is a internal method that should be ignored for describe.
     * 
     * @param node
     * @return
     */
    private boolean isInternalMethod(ObjectNode node) {

        if (node.get(RESPONSE_TYPE) != null) {

            final JsonNode jNode = node.get(RESPONSE_TYPE);

            for (int i = 0; i < jNode.size(); i++) {

                // An action whose response type list includes the ADF resource media type counts
                // as internal; the check is case-insensitive.
                if ("application/vnd.oracle.adf.resource+json".equalsIgnoreCase(jNode.get(i).getTextValue())) {

                    return true;
                }
            }
        }

        // process a request type Json
        if (node.get(REQUEST_TYPE) != null) {

            return "application/vnd.oracle.adf.resource+json"
                    .equalsIgnoreCase(node.get(REQUEST_TYPE).getTextValue());
        }

        return false;
    }

    /**
     * Method will return the Java Type corresponding to the the Json Type. If the type is not recognized then the same
     * type name is returned back
     * 
     * @param type Json Type
     * @return Java Type
     */
    private String lookupJavaType(String type) {

        Class typeClass = null;

        try {
            // Types are upper-cased before lookup, so "string" and "STRING" resolve the same way.
            typeClass = JsonTypeMap.getJavaType(type.toUpperCase());
        } catch (IllegalArgumentException iae) {

            if (mLogger.isWarning()) {

                mLogger.warning("Unable to lookup the java type for the Json Type: " + type);
            }
        }

        // Unknown JSON types fall back to the raw type name so a structure can still be built,
        // with a warning logged.
        return (typeClass != null) ? typeClass.getCanonicalName() : type;
    }

    private void loadCriteriaDef(StructureDef rootDef) {

        final RestCriteria restCrit = new RestCriteria(rootDef);

        // implicit criteria covering all queriable attributes
        restCrit.setName("__ImplicitViewCriteria__");
        // set the LABEL attribute here
        restCrit.setProperty("LABEL", IMPLICIT_VIEW_CRITERIA_LABEL);

        rootDef.addCriteria(restCrit);
    }

    private void processFinders(StructureDef rootDef, JsonNode workingNode) {

        final JsonNode finderNode = workingNode.get(FINDERS);

        if (finderNode != null && finderNode.size() > 0) {

            for (int i = 0; i < finderNode.size(); i++) {

                final ObjectNode node = (ObjectNode) finderNode.get(i);
                final String name = node.get(NAME).getTextValue();

                // Skip the Primary key finder
                if (PRIMARY_KEY.equalsIgnoreCase(name)) {

                    continue;
                }

                final ArrayNode attrs = (ArrayNode) node.get(ATTRIBUTES);

                final RestCriteria restCrit = new RestCriteria(rootDef);
                restCrit.setName(name);
                // this will serve as our SimpleRow
                final SimpleRow row = restCrit.createSimpleRow(name);
                // Marks the criteria as coming from a row finder, unlike the implicit criteria
                // from loadCriteriaDef.
                restCrit.setProperty(ROW_FINDER, Boolean.TRUE.toString());

                @SuppressWarnings("unchecked")
                final Iterator<JsonNode> iter = attrs.getElements();

                while (iter.hasNext()) {

                    final JsonNode attrNode = iter.next();
                    final String attrName = attrNode.get(NAME).getTextValue();

                    // criteria item will represent the attributes of the finder
                    row.createSimpleItem(attrName);
                }

                rootDef.addCriteria(restCrit);
            }
        }
    }
}
