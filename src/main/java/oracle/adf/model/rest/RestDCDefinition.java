/*
 * Holds the definition of a REST data control whose parent resource is a Describe endpoint, and
 * writes its connection name, base URL, properties mapper and resource names to XML metadata and
 * reads them back. getStructure builds a StructureDef lazily. When no resource map is cached it
 * issues a describe request, and if no operations were loaded it registers a
 * DescribeChildOperation for every described resource. It then adds one accessor per operation,
 * followed by JSR227 commit and rollback methods. The Url and WADl parent types are accepted but
 * contribute nothing. The createAndAdd methods mark the parent type as Describe, and can first
 * create a named REST connection and rebind it into the adapter's connection context.
 */
package oracle.adf.model.rest;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Reference;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import oracle.adf.model.adapter.AbstractDefinition;
import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.adapter.DTContext;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.adapter.utils.NodeAttributeHelper;
import oracle.adf.model.connection.rest.RestConnectionFactory;
import oracle.adf.model.rest.describe.DescribeChildOperation;
import oracle.adf.model.rest.describe.DescribeHandler;
import oracle.adf.model.utils.JSR227Util;
import oracle.adf.model.utils.StandardOperationDef;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.model.adapter.url.resource.URLMessageArb;
import oracle.binding.DataControl;
import oracle.binding.meta.DefaultDefinitionContext;
import oracle.binding.meta.StructureDefinition;
import oracle.jbo.JboException;
import oracle.xml.parser.v2.XMLDocument;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RestDCDefinition extends AbstractDefinition {
    
    public static final String REST_NS = "http://xmlns.oracle.com/adfm/rest"; // Name space used in describe section
    private static final String RESTDESCRIBE_NS = "http://xmlns.oracle.com/adfm/rest/describe"; // Name space used in describe section
    private static final String DATACONTROL_NS = "http://xmlns.oracle.com/adfm/datacontrol"; // Name space used in datacontrol section
    /**
     * The same attribute name is used when writing metadata and when reading it back, so both
     * sides must agree.
     */
    private static final String PROPERTIES_MAPPER = "PropertiesMapper";

    private String mName;
    /**
     * Maps a resource name to its describe operation. It stays null until the first
     * addDescribeOperation, and it is a HashMap, so Resource order in the metadata is not kept.
     */
    private Map<String, DescribeChildOperation> mDescribeDefs;
    /**
     * Built once by getStructure and reset to null on failure, so that the next call rebuilds it.
     */
    private StructureDef mStructDef = null;
    
    // In case of describe on Link / Root Url mDescribeResourceMap will contain
    // resource name, JsonNode mappings populated from describe response
    private Map<String, JsonNode> mDescribeResourceMap;

    public enum ParentMediaType {
        Describe,
        Url,
        WADl
    };
    /**
     * Must be set before getMetadata or getStructure is called, because both switch on it and a
     * switch on a null enum throws NullPointerException.
     */
    private ParentMediaType mParentMediaType = null;

    // properties to support describe
    private String mDescConnectionName; // The name of connection used for Parent resource (Url, WADL, Describe)
    private String mDescBaseUrl; // The base url used for Parent resource (Url, WADL, Describe)

    /**
     * Optional. It is written to metadata only when non-null, and only then passed into the
     * describe definition context.
     */
    private String mDescPropertiesMapper;

    private static final ADFLogger mLogger = RestDCUtils.getLogger();
    private static final String __THISCLASS__ = RestDCDefinition.class.getName();

    public RestDCDefinition() {
    }

    /**
     * The name is kept in mName for getDCName and as the default describe connection name, and is
     * also handed to the base class.
     */
    public RestDCDefinition(String name) {
        mName = name;
        setName(name);
    }

    public DataControl createDataControl() {
        RestDataControl restDC = new RestDataControl();
        restDC.initialize(this);
        return restDC;
    }

    public String getAdapterType() {
        return "oracle.adfm.adapter.RestDataControl";
    }

    public Node getMetadata() {
        if (mLogger.isFiner()) {
            mLogger.finer("Creating the metadata definitions for Rest Data Control." + getLogDump());
        }

        XMLDocument xDoc = new XMLDocument();
        Element parentMetadata = null;

        // For Url and WADl nothing is created, so the method returns null.
        switch (getParentMediaType()) {
        case Describe:
            parentMetadata = xDoc.createElementNS(DATACONTROL_NS, ParentMediaType.Describe.name());
            // ConnectionName is always written, while BaseUrl and the mapper are written only when
            // set.
            parentMetadata.setAttribute("ConnectionName", mDescConnectionName);
            if (mDescBaseUrl != null)
                parentMetadata.setAttribute("BaseUrl", mDescBaseUrl);
            if (mDescPropertiesMapper != null)
                parentMetadata.setAttribute(PROPERTIES_MAPPER, mDescPropertiesMapper);
            if (mDescribeDefs != null && !mDescribeDefs.isEmpty()) {
                Element resourcesNode = xDoc.createElementNS(RESTDESCRIBE_NS, "Resources");
                // Declares the describe namespace as the default namespace on the Resources
                // element.
                resourcesNode.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", RESTDESCRIBE_NS);
                // Writes one Resource element per registered operation, whose text is the
                // operation's own resource name rather than the map key.
                for (String defName: mDescribeDefs.keySet()) {
                    Element resourceNode = xDoc.createElementNS(RESTDESCRIBE_NS, "Resource");
                    resourcesNode.appendChild(resourceNode);
                    DescribeChildOperation descDef = mDescribeDefs.get(defName);
                    String resourceName = descDef.getResourceName();
                    resourceNode.setTextContent(resourceName);
                }
                parentMetadata.appendChild(resourcesNode);
            }
            break;
        case Url:
            break;
        case WADl:
            break;
        }

        return parentMetadata;
    }

    public void loadFromMetadata(Node node, Map params) {
        if (mLogger.isFiner()) {
            mLogger.finer("Load the metadata definitions for Rest Data Control." + getLogDump());
        }
        try {
            // Parent Node RestDC
            ParentMediaType parentType = ParentMediaType.valueOf(node.getNodeName());
            NodeAttributeHelper parentAttrs = new NodeAttributeHelper(node.getAttributes());
            switch (parentType) {
            case Describe:
                setParentMediaType(parentType);
                setCachingMode(1);

                mDescConnectionName = parentAttrs.getValue("ConnectionName");
                mDescBaseUrl = parentAttrs.getValue("BaseUrl");
                mDescPropertiesMapper = parentAttrs.getValue(PROPERTIES_MAPPER);

                // The Resources container is expected to be the first child node. Only its
                // children named Resource, in any letter case, are read.
                Node resourcesChld = node.getChildNodes() != null ? node.getChildNodes().item(0) : null;
                if (resourcesChld != null) {
                    NodeList resourceChildList = resourcesChld.getChildNodes();
                    if (resourceChildList != null) {
                        for (int i = 0; i < resourceChildList.getLength(); i++) {
                            Node resourceChild = resourceChildList.item(i);
                            if ("Resource".equalsIgnoreCase(resourceChild.getNodeName())) {
                                // The name is trimmed before lookup, so surrounding whitespace in
                                // the XML text does not create a separate key. An operation
                                // already registered under that name is reused.
                                String resourceName = resourceChild.getTextContent().trim();
                                DescribeChildOperation def = getDescribeOperation(resourceName);
                                if (def == null) {
                                    def = new DescribeChildOperation(resourceName);
                                }
                                addDescribeOperation(resourceName, def);
                            }
                        }
                    }
                }
                break; // Describe
            case Url:
                break;
            case WADl:
                break;
            }

        } catch (Exception e) {
            if (mLogger.isWarning()) {
                mLogger.warning("Exception loading metadata from RestDC definition." + getLogDump() + " Cause: " +
                                e.toString());
            }
            // Any failure while reading, including an unknown parent node name, is logged and
            // reported as the same AdapterException message key.
            throw new AdapterException(URLMessageArb.class, "50005").setCause(e);
        }
    }

    public StructureDefinition getStructure() {
        if (mLogger.isFiner()) {
            mLogger.finer("Creating the structure definitions from the RestDC Definition. " + getLogDump());
        }

        try {
            // Later calls return the cached structure without a new describe request.
            if (mStructDef == null) {
                mStructDef = new StructureDef(getRootStructureName());

                DefaultDefinitionContext ctx;
                switch (getParentMediaType()) {
                case Describe:
                    // The request is skipped when the map is already cached, for example after
                    // createAndAddDescribeOperations has run.
                    if (mDescribeResourceMap == null) {
                        mDescribeResourceMap =
                                DescribeChildOperation.makeDescribeRequest(getAdapterContextNoNull(), mDescConnectionName,
                                                                           mDescBaseUrl, getName());
                    }
                    // Operations loaded from metadata take precedence. Every described resource is
                    // registered only when no operations exist yet.
                    if (mDescribeDefs == null && mDescribeResourceMap != null) {
                        populateDescribeChildDefs();
                    }

                    // Carries the connection context, the connection id and, when set, the
                    // properties mapper into each accessor build.
                    ctx = new DefaultDefinitionContext();
                    ctx.put(DescribeHandler.CONNECTION_CONTEXT_KEY, getAdapterContextNoNull().getConnectionContext());
                    ctx.put(DescribeHandler.CONNECTION_ID_KEY, mDescConnectionName);
                    if (mDescPropertiesMapper != null) {
                        ctx.put(DescribeHandler.PROPERTIES_MAPPER_KEY, mDescPropertiesMapper);
                    }
                    
                    for (String resourceName: mDescribeDefs.keySet()) {
                        // Both map lookups use the trimmed name.
                        resourceName = resourceName.trim();
                        DescribeChildOperation def = mDescribeDefs.get(resourceName);
                        // This is null when the describe response has no entry of that name, and
                        // it is passed on as is.
                        ObjectNode node = (ObjectNode)mDescribeResourceMap.get(resourceName);
                        AccessorDef accDef = def.getAccessorDef(mStructDef, getName(), node, ctx);
                        mStructDef.addAccessor(accDef);
                    }
                    break;
                case WADl:
                    break;
                case Url:
                    break;
                }

                // Get the JSR227 commit and rollback and add to structure
                StandardOperationDef commitDef = JSR227Util.createCommitAction();
                StandardOperationDef rollbackDef = JSR227Util.createRollbackAction();

                commitDef.setParent(mStructDef);
                rollbackDef.setParent(mStructDef);

                mStructDef.addMethod(commitDef);
                mStructDef.addMethod(rollbackDef);
            }

            return mStructDef;

        } catch (Exception exception) {
            if (mLogger.isSevere()) {
                mLogger.severe(String.format("Failed to load the Rest DataControl structure %s. Cause: %s",
                                             getLogDump(),
                                             exception.getMessage()));
            }

            // Discards a partly built structure, so the next call starts again.
            mStructDef = null;

            // A JboException is rethrown unchanged, and any other exception is wrapped in an
            // AdapterException.
            if (exception instanceof JboException) {
                throw (JboException)exception;
            } else {
                throw new AdapterException(exception);
            }
        }
    }

    /**
     * Requires mDescribeResourceMap to be non-null. Existing operations are kept, and only names
     * not yet registered get a new DescribeChildOperation.
     */
    private void populateDescribeChildDefs() {

        for (String resourceName: mDescribeResourceMap.keySet()) {
            DescribeChildOperation def = getDescribeOperation(resourceName);
            if (def == null) {
                def = new DescribeChildOperation(resourceName);
            }
            addDescribeOperation(resourceName, def);
        }
    }

    /**
     * Adds the describe operation definition, keyed by its resource name.
     * @param resourceName the resource name used as the key
     * @param def the DescribeChildOperation definition
     */
    public void addDescribeOperation(String resourceName, DescribeChildOperation def) {
        // The map is created lazily. Putting under an existing name replaces that operation.
        if (mDescribeDefs == null) {
            mDescribeDefs = new HashMap<String, DescribeChildOperation>();
        }

        mDescribeDefs.put(resourceName, def);
    }

    public DescribeChildOperation getDescribeOperation(String resourceName) {
        if (mDescribeDefs != null) {
            return mDescribeDefs.get(resourceName);
        } else {
            return null;
        }
    }

    /**
     * Returns the live values view of the map, or an empty list when nothing has been added.
     */
    public Collection<DescribeChildOperation> getAllDescribeOperations() {
        if (mDescribeDefs != null) {
            return mDescribeDefs.values();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The structure is reported dirty exactly when the caller asks for a refresh.
     */
    public boolean isStructureDirty(boolean refresh) {
        return refresh;
    }

    public String getDCName() {
        return mName;
    }

    public String getFactoryClassName() {
        return oracle.adf.model.rest.RestDataControlFactoryImpl.class.getName();
    }

    public String getJUDTDataControlName() {
        return "oracle.adfdt.model.datacontrols.JUDTRestDataControl";
    }

    /**
     * Returns the Parent Data Control Type (URL, WADL or DESCRIBE).
     */
    public ParentMediaType getParentMediaType() {
        return mParentMediaType;
    }

    /**
     * Sets the Parent Data Control Type (URL, WADL or DESCRIBE).
     */
    public void setParentMediaType(ParentMediaType parentMediaType) {
        mParentMediaType = parentMediaType;
    }

    /**
     * Creates and adds a describe operation for the resource, then either binds a
     * connection for the base url or remembers the base url.
     * @return the created DescribeChildOperation
     */
    public DescribeChildOperation createAndAddDescribeOperation(String baseUrl, String resourceName,
                                                                boolean createConnection) {
        // The operation is registered and the parent type is set before the connection step, so
        // they stay in place even if binding then throws.
        DescribeChildOperation descOperation = createAndAddDescribeOperation(resourceName);
        if (createConnection) {
            // When no connection name is set, the data control name becomes the connection name.
            if (mDescConnectionName == null) { // DC name as default connection name for describe
                mDescConnectionName = mName;
            }
            try {
                bindConnection(getAdapterContextNoNull().getConnectionContext(),
                               createConnection(mDescConnectionName, baseUrl), mDescConnectionName);
            } catch (Exception e) {
                AdapterException ae = new AdapterException(e);
                mLogger.throwing(__THISCLASS__, "bindConnection " + getLogDump(), ae);
                throw ae;
            }
        } else {
            // Without a new connection, the base URL is remembered for later describe requests and
            // for the BaseUrl metadata attribute.
            mDescBaseUrl = baseUrl;
        }
        return descOperation;
    }

    /**
     * Creates and adds a describe operation for the resource.
     * @return the created DescribeChildOperation
     */
    public DescribeChildOperation createAndAddDescribeOperation(String resourceName) {
        DescribeChildOperation descOperation = new DescribeChildOperation(resourceName);
        setParentMediaType(ParentMediaType.Describe);
        addDescribeOperation(resourceName, descOperation);
        return descOperation;
    }

    /**
     * Uses connectionURL as the endpoint of the new connection, then describes the service and
     * registers its resources.
     */
    public void createAndAddDescribeOperations(boolean createConnection, String connectionURL) {
        if (createConnection) {
            if (mDescConnectionName == null) { // DC name as default connection name for describe
                mDescConnectionName = mName;
            }
            try {
                bindConnection(getAdapterContextNoNull().getConnectionContext(),
                               createConnection(mDescConnectionName, connectionURL), mDescConnectionName);
            } catch (Exception e) {
                AdapterException ae = new AdapterException(e);
                mLogger.throwing(__THISCLASS__, "bindConnection " + getLogDump(), ae);
                throw ae;
            }
        }
        createAndAddDescribeOperations();
    }
    
    
    public void createAndAddDescribeOperations() {
        // The parent type is set before the request, so it remains Describe even if the request
        // fails.
        setParentMediaType(ParentMediaType.Describe);
        if (mDescribeResourceMap == null) {
            try {
                mDescribeResourceMap =
                        DescribeChildOperation.makeDescribeRequest(getAdapterContextNoNull(), mDescConnectionName,
                                                                   mDescBaseUrl, getName());
            } catch (Exception e) {
                if (mLogger.isSevere()) {
                    mLogger.severe(__THISCLASS__ + ": {0}",
                                   "Failed to create Describe Child Operations due to : " + getLogDump() + " Cause: " +
                                   e.getMessage());
                }
                throw new AdapterException(e);
            }
        }

        // Registers every resource named in the describe response.
        populateDescribeChildDefs();
    }

    public void setDescConnectionName(String descConnectionName) {
        mDescConnectionName = descConnectionName;
    }
    public String getDescConnectionName() {
        return mDescConnectionName;
    }

    public void setDescBaseUrl(String descBaseUrl) {
        mDescBaseUrl = descBaseUrl;
    }


    public String getDescBaseUrl() {
        return mDescBaseUrl;
    }

    /**
     * Falls back to the DTContext instance when no adapter context has been set.
     */
    private AdapterContext getAdapterContextNoNull() {
        if (getAdapterContext() == null) {
            // Fall back to the default context when none has been set.
            return DTContext.getInstance();
        } else {
            return getAdapterContext();
        }
    }

    private Reference createConnection(String connName, String endPoint) throws AdapterException {
        try {
            if (mLogger.isFine()) {
                mLogger.fine("Creating the service connection for the data control. " + getLogDump());
            }

            // The connection factory receives the connection name under "name" and the endpoint
            // under "url".
            BasicAttributes connAttrs = new BasicAttributes();
            BasicAttribute nameAttr = new BasicAttribute("name", connName);
            BasicAttribute endpointAttr = new BasicAttribute("url", endPoint);
            connAttrs.put(nameAttr);
            connAttrs.put(endpointAttr);

            return RestConnectionFactory.newInstance(connAttrs).getReference();
        } catch (Exception e) {
            AdapterException ae = new AdapterException(e);
            mLogger.throwing(__THISCLASS__, "createConnection." + getLogDump(), ae);
            throw ae;
        }
    }

    private void bindConnection(Context context, Reference conn, String connName) throws AdapterException {
        try {
            if (mLogger.isFine()) {
                mLogger.fine("Binding the Connection to the context. " + getLogDump());
            }

            // rebind replaces any earlier binding under the same name rather than failing.
            context.rebind(connName, conn);
        } catch (Exception e) {
            AdapterException ae = new AdapterException(e);
            mLogger.throwing(__THISCLASS__, "bindConnection. " + getLogDump(), ae);
            throw ae;
        } finally {
            // The context is closed whether or not binding succeeded. A failure to close is only
            // logged, so it cannot replace an exception from rebind.
            try {
                context.close();
            } catch (Exception e) {
                if (mLogger.isWarning()) {
                    mLogger.warning("Encountered exception when closing the context. " + getLogDump() + " Cause: " + e);
                }
            }
        }
    }

    /**
     * Prefix added to log and error messages to identify the data control by name.
     */
    private String getLogDump() {
        return "DCName: " + getName();
    }

}
