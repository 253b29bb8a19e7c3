package oracle.adf.model.rest;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Referenceable;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.ws.rs.core.Response;

import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.connection.rest.ConnectionAuthentication;
import oracle.adf.model.connection.rest.RestChallengeAuthentication;
import oracle.adf.model.connection.rest.RestConnection;
import oracle.adf.model.connection.rest.RestConnectionFactory;
import oracle.adf.model.connection.url.FileInteraction;
import oracle.adf.model.connection.url.URLConnection;
import oracle.adf.model.generic.StructureDefImpl;
import oracle.adf.model.utils.StandardOperationDef;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.model.adapter.url.resource.URLMessageArb;
import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.AttributeDefinition;
import oracle.binding.meta.StructureDefinition;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.JboException;

/**
 * RestDCUtils manages reading and writing features of URL binding and Rest 
 * Services Data Control.
 */
public class RestDCUtils {
    /**
     * Set through getLogger() while the class initializes, so the null check there only matters if
     * this field is read before that runs.
     */
    private static ADFLogger mLogger = getLogger();
    private static final String EMPTY_STRING = "";
    private static final char SLASH_CHAR = '/';

    /**
     * Convenience function to to convert a HashMap into a NVPair
     * array. This is primarily being used to convert headers and
     * form data so that it can be sent on a HTTP request.
     * @param httpParams
     * @return an NVPair array containing the unpacked
     * values supplied in the httpParams HashMap. 
     */
    public static NVPair[] convertToNVPair(Map httpParams) {
        // The array is sized from the map up front, so a map that grows during the loop overflows
        // it. An empty map gives an empty array. A null key throws, while a null value is sent as
        // an empty string.
        NVPair[] headers = new NVPair[httpParams.size()];
        int index = 0;
        for (Iterator it = httpParams.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry mapEntry = (Map.Entry)it.next();
            Object value = mapEntry.getValue();
            headers[index++] = new NVPair(mapEntry.getKey().toString(), value == null ? EMPTY_STRING : value.toString());
        }
        return headers;
    }

    /**
     * Returns the same op it was given, now pointing at parent. A null op is passed back as null
     * and nothing else happens.
     */
    public static StandardOperationDef createParentedOp(StandardOperationDef op,
                                   StructureDef parent) {
        if (op != null)
            op.setParent(parent);
        return op;
    }

    /**
     * extractFile - does the work to return a filepath from
     * an absolute path, which may include a query string/port info etc.
     * @param absoluteURL
     * @return the file part of the URL (path and query, without protocol, host or port)
     * @throws MalformedURLException
     */
    public static String extractFile(String absoluteURL) throws MalformedURLException {
        URL url = new URL(absoluteURL);
        return url.getFile();
    }

    /**
     * Invoke the REST endpoint with a raw query string. The response is wrapped into ClientResponse
     * @param restConn
     * @param httpMethod
     * @param path
     * @param urlQuery
     * @param headers
     * @param out
     * @return ClientResponse
     */
    @Deprecated
    public static ClientResponse getClientResponse(RestConnection restConn, String httpMethod, String path, 
                                                   String urlQuery, Map<String, Object> headers, 
                                                   ByteArrayOutputStream out) throws URISyntaxException, 
                                                                                     MalformedURLException {
        URL connUrl = restConn.getURL();
        ClientResponse resp = null;
        try {
            // Relative paths are made absolute because the URI constructor rejects a relative path
            // when an authority is present. An empty path throws StringIndexOutOfBoundsException,
            // which the catch below wraps in a JboException.
            if (path.charAt(0) != SLASH_CHAR) {
                path = SLASH_CHAR + path;
            }
            // Passing the path and query as separate parts lets URI quote illegal characters. For
            // example, "/a b" becomes "/a%20b" in the URL that results.
            URI uri = new URI(connUrl.getProtocol(), connUrl.getAuthority(), path, urlQuery, null);
            connUrl = uri.toURL();
            String urlPath = connUrl.getPath();
            // The query is appended again only when one was given, so an empty string does not
            // leave a trailing "?".
            if (urlQuery != null && urlQuery.length() > 0) {
                urlPath = urlPath + '?' + connUrl.getQuery();
            }
            // Only path and query go to getWebResource. Protocol and authority come from the
            // connection itself.
            resp = getClientResponse(restConn.getWebResource(urlPath), headers, out, httpMethod);
            return resp;
        } catch (Exception e) {
            if (mLogger.isWarning()) {
                mLogger.warning("Exception in invoking HTTP method" + httpMethod + "from Rest data control. Cause: " + 
                                e.toString());
            }
            // Any failure, including bad URI syntax, reaches the caller as a JboException, so the
            // declared URISyntaxException and MalformedURLException are never thrown from here.
            throw new JboException(e);
        }
    }

    /**
     * Invoke the REST endpoint with query parameters. The response is wrapped into ClientResponse
     * @param restConn
     * @param httpMethod
     * @param path
     * @param urlQueryMap
     * @param headers
     * @param out
     * @return ClientResponse
     */
    public static ClientResponse getClientResponse(RestConnection restConn, String httpMethod, String path, 
                                                   Map<String, String> urlQueryMap, Map<String, Object> headers, 
                                                   ByteArrayOutputStream out) throws URISyntaxException, 
                                                                                     MalformedURLException {
        // Same steps as the raw-query overload, except that parameters are added through the
        // WebResource and are never written into the URI string.
        URL connUrl = restConn.getURL();
        ClientResponse resp = null;
        try {
            if (path.charAt(0) != SLASH_CHAR) {
                path = SLASH_CHAR + path;
            }
            URI uri = new URI(connUrl.getProtocol(), connUrl.getAuthority(), path, null, null);
            connUrl = uri.toURL();
            String urlPath = connUrl.getPath();
            WebResource webResource = restConn.getWebResource(urlPath);
            // A null or empty map sends the request with no query string.
            if (urlQueryMap != null && !urlQueryMap.isEmpty()) {
                // putSingle keeps one value per key, and the Map input cannot hold duplicate keys
                // anyway.
                MultivaluedMapImpl queryParams = new MultivaluedMapImpl();
                for (Map.Entry<String, String> e : urlQueryMap.entrySet()) {
                    queryParams.putSingle(e.getKey(), e.getValue());
                }
                // queryParams returns a new WebResource, so the result must be assigned back or
                // the parameters are lost.
                webResource = webResource.queryParams(queryParams);
            }
            resp = getClientResponse(webResource, headers, out, httpMethod);
            return resp;
        } catch (Exception e) {
            if (mLogger.isWarning()) {
                mLogger.warning("Exception in invoking HTTP method" + httpMethod + "from Rest data control. Cause: " + 
                                e.toString());
            }
            throw new JboException(e);
        }
    }

    /**
     * Convenience function performing a GET on the given path.
     * @param restConn
     * @param path
     * @param headers
     * @return ClientResponse
     */
    public static ClientResponse getClientResponse(RestConnection restConn, String path, 
                                                   Map<String, Object> headers) throws URISyntaxException, 
                                                                                       MalformedURLException {
        // The cast chooses the Map overload. A bare null would be ambiguous between the String and
        // Map versions.
        return getClientResponse(restConn, "GET", path, (Map<String, String>)null, headers, null);
    }

    /**
     * Convenience function performing a GET on the given path and raw query string.
     * @param restConn
     * @param path
     * @param urlQuery
     * @param headers
     * @return ClientResponse
     */
    @Deprecated
    public static ClientResponse getClientResponse(RestConnection restConn, String path, String urlQuery, 
                                                   Map<String, Object> headers) throws URISyntaxException, 
                                                                                       MalformedURLException {
        return getClientResponse(restConn, "GET", path, urlQuery, headers, null);
    }

    /**
     * Convenience function performing a GET on the given path and query parameters.
     * @param restConn
     * @param path
     * @param urlQuery
     * @param headers
     * @return ClientResponse
     */
    public static ClientResponse getClientResponse(RestConnection restConn, String path, 
                                                   Map<String, String> urlQuery, 
                                                   Map<String, Object> headers) throws URISyntaxException, 
                                                                                       MalformedURLException {
        return getClientResponse(restConn, "GET", path, urlQuery, headers, null);
    }

    /**
     * Convenience function for retrieving data from REST end-point and return an inputStream
     * @param urlConn
     * @param path
     * @param urlQueryMap
     * @param headers
     * @return inputStream containing the data
     */
    public static InputStream getHttpResponse(URLConnection urlConn, String path, Map<String, String> urlQueryMap, 
                                              NVPair[] headers) {
        // Keys and values are joined with no encoding. The result is passed as the query to the
        // URI constructor, which quotes characters that are illegal in a URI but leaves "&" and
        // "=" as they are.
        String urlQuery = null;
        if (urlQueryMap != null && !urlQueryMap.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : urlQueryMap.entrySet()) {
                // Every pair gets a leading "&", and substring(1) drops the first one. For
                // example, {a=1, b=2} gives "?a=1&b=2", in map iteration order.
                sb.append('&');
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            // The query string keeps its leading "?". This makes the URI constructor's query start
            // with "?", which shows up in the encoded query.
            urlQuery = '?' + sb.substring(1);
        }
        return getHttpResponse(urlConn, "GET", path, urlQuery, headers, null);
    }

    /**
     * Convenience function for retrieving data from REST end-point and return an inputStream
     * @param urlConn
     * @param path
     * @param urlQuery
     * @param headers
     * @return inputStream containing the data
     */
    public static InputStream getHttpResponse(URLConnection urlConn, String path, String urlQuery, NVPair[] headers) {
        return getHttpResponse(urlConn, "GET", path, urlQuery, headers, null);
    }


    /**
     * Convenience function for retrieving data from REST end-point and return an inputStream
     * @param urlConn
     * @param httpMethod
     * @param path
     * @param urlQuery
     * @param headers
     * @param out
     * @return inputStream containing the data
     */
    public static InputStream getHttpResponse(URLConnection urlConn, String httpMethod, String path, 
                                              String urlQuery, NVPair[] headers, ByteArrayOutputStream out) {
        try {
            // The connection is opened before the URL is built, and the finally block always
            // closes it, even on success. The stream returned by the HTTP response is read after
            // close has run.
            urlConn.open();
            URL connUrl = urlConn.getURL();
            if (path.charAt(0) != SLASH_CHAR) {
                path = SLASH_CHAR + path;
            }
            URI uri = new URI(connUrl.getProtocol(), connUrl.getAuthority(), path, urlQuery, null);
            connUrl = uri.toURL();
            String urlPath = connUrl.getPath();
            // A query that does not already start with "?", as the map overload's does, gets one.
            if (urlQuery != null) {
                urlPath += (urlQuery.startsWith("?") ? "" : "?") + connUrl.getQuery();
            }
            // The cast assumes that this URLConnection's interaction is an HTTPConnection. Any
            // other type throws ClassCastException, which is wrapped below.
            HTTPConnection httpInteraction = (HTTPConnection)urlConn.getInteraction();
            return getHttpResponseStream(getResponse(httpInteraction, urlPath, headers, out, httpMethod), httpMethod);
        } catch (JboException jboEx) {
            throw jboEx;
        } catch (Exception e) {
            if (mLogger.isWarning()) {
                mLogger.warning(RestDCUtils.class.getName() + ": {0}", 
                                "Exception in invoking HTTP method " + httpMethod + " from Rest data control." + 
                                " Cause: " + e.toString());
            }
            throw new JboException(e);
        } finally {
            if (urlConn != null)
                urlConn.close();
        }
    }

    /**
     * Convenience function to get back a ClientResponse. Throws a JboException
     * if the status code is set to > 300
     * @param resp ClientResponse from REST operation
     * @return InputStream of the returned value
     */
    public static InputStream getResponse(ClientResponse resp) {
        // Only 200 yields a stream. Other 2xx codes, and 300 itself, log a message and return
        // null. A null resp also returns null.
        InputStream isData = null;
        if (resp != null) {
            int  statusCode = resp.getStatus();
            if (statusCode == 200) {
                isData = resp.getEntityInputStream();
            } else if (statusCode > 300) {
                //assume error somewhere in request
                JboException connectionError = null;
                // For a 500, the body text becomes the exception message. Reading it consumes the
                // entity.
                if (statusCode == Response.Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                    connectionError = new JboException(resp.getEntity(String.class), "57001", null);
                } else {
                    // Other errors carry "code reason", for example "404 Not Found", as the
                    // argument of message 57001.
                    String reason = prepareResponseHeaderString(statusCode, resp.getClientResponseStatus().getReasonPhrase());
                    connectionError = new JboException(CSMessageBundle.class, "57001", new Object[] { reason });
                }
                if (mLogger.isWarning())
                    logServiceInvocationFailed(resp.toString(), connectionError);
                throw connectionError;
            } else {
                // Checks the info level but writes at warning level, so the message appears only
                // when info is enabled.
                if (mLogger.isInfo())
                    mLogger.warning("Response stream not read in datacontrol. Server returned an http status code " + 
                                                      statusCode);
            }
        }
        return isData;
    }

    /**
     * Convenience function to return an InputStream or retrieving a resource.
     * This function is being used because inputStream is needed by different 
     * classes to return a reader. 
     * @param urlConn
     * @param path
     * @param headers
     * @return inputStream containing the data for the resource
     */
    public static InputStream getHttpResponse(URLConnection urlConn, String path, NVPair[] headers) {
        return getHttpResponse(urlConn, "GET", path, null, headers, null);
    }

    /**
     * Convenience function to to get back the inputStream of an HTTPResponse
     * @param resp
     * @param httpMethod
     * @return InputStream of the returned value
     * @throws Exception
     */
    public static InputStream getHttpResponseStream(HTTPResponse resp, String httpMethod) throws Exception {
        // Status handling matches getResponse(ClientResponse): 200 returns the stream, codes above
        // 300 throw, and everything else returns null.
        int statusCode = resp.getStatusCode();
        if (statusCode == 200) {
            return resp.getInputStream();
        } else if (statusCode > 300) {
            String reason = prepareResponseHeaderString(statusCode, resp.getReasonLine());
            JboException connectionError = new JboException(CSMessageBundle.class, "57001", 
                                                            new Object[] { reason });
            if (mLogger.isWarning()) {
                logServiceInvocationFailed(MessageFormat.format("HTTP \"{0}\" failed on URL \"{1}\".", 
                                                                new Object[] { httpMethod == null ? "GET" : httpMethod, 
                                                                               resp.getEffectiveURI() }), 
                                           connectionError);
            }
            throw connectionError;
        } else {
            if (mLogger.isInfo())
                mLogger.warning("Response stream not read in datacontrol. Server returned an http status code " + 
                                statusCode);
        }
        return null;
    }

    private static String prepareResponseHeaderString(int statusCode, String statusString) {
        // With no reason phrase, only the number is used. For example, (503, "") gives "503".
        if (statusString == null || statusString.length() <= 0)
            return String.valueOf(statusCode);
        return String.valueOf(statusCode) + ' ' + statusString;
    }

    /**
     * Helper method to extract the names of given Object mapping
     * and create an empty data set for it, returning a Map.
     * 
     * @param struc 
     * @param isCollection 
     * @return Object being either a Map or a List
     */
    public static Object createEmptyDataSet(StructureDefinition struc, boolean isCollection) {
        // Returns one empty record, with every attribute and accessor key mapped to null or to a
        // nested empty map. Wrapped in a one-element list when isCollection is true.
        if (struc == null)
            return null;
        Object dataSet = null;
        HashMap retMap = new HashMap(5);
        // Used to keep a running list of parent data sets
        HashMap lookupMap = new HashMap(5);
        createEmptyDataSet(struc, retMap, lookupMap);
        if (isCollection) {
            ArrayList coll = new ArrayList(1);
            coll.add(retMap);
            dataSet = coll;
        } else {
            dataSet = retMap;
        }
        lookupMap.clear();
        lookupMap = null;
        return dataSet;
    }

    /**
     * Does the work returning an InputStream for a Files
     * @param urlConn to a file
     * @return inputStream
     */
    public static InputStream getFileInputData(URLConnection urlConn) {
        InputStream isData = null;
        // The connection stays open when a stream is returned, so the caller is responsible for
        // closing it.
        urlConn.open();
        Object interaction = urlConn.getInteraction();
        if (interaction instanceof FileInteraction) {
            isData = ((FileInteraction)interaction).getInputStream();
        }
        //close the connection we didn't find the data were looking for
        if (isData == null && urlConn != null) {
            urlConn.close();
        }
        return isData;
    }

    /**
     * Convenience method to get the logger and
     * write messages to the log
     * @return mLogger 
     */
    public static ADFLogger getLogger() {
        // Lazy creation covers calls made before the static field initializer has run.
        if (mLogger == null) {
            mLogger = ADFLogger.createADFLogger("oracle.adf.model.rest");
        }
        return mLogger;
    }

    /**
     * convertStructureDef takes a runtime StructureDef
     * and converts it back to a design-time one.
     * @param rtStruct
     * @param visited Map containing that have been visited
     * so that we can resuse accessors where there's match
     *
     * @return new StructureDef
     */
    public static StructureDef convertStructureDef(StructureDefImpl rtStruct, Map visited) {
        if (rtStruct == null) {
            return null;
        }
        // Names are taken from the full definition name. Only scalar-element structures with no
        // full name fall back to the short name.
        String strName = rtStruct.getDefFullName();
        if (strName == null && rtStruct.isElementsScalar()) {
            strName = rtStruct.getName();
        }
        StructureDef structDef = new StructureDef(strName);
        // The "root" structure is not recorded, so an accessor with the same full name gets its
        // own conversion.
        if (!"root".equalsIgnoreCase(rtStruct.getName())) {
            // Registered before children are converted, so a cycle finds this definition in
            // visited and does not recurse forever. Definitions that have a null name all share
            // the key null.
            visited.put(strName, structDef);
        }
        // Loop through all child attributes and get the values
        AttributeDef[] rtAttrs = rtStruct.getAttributeDefs();
        if (rtAttrs != null) {
            for (int i = 0; i < rtAttrs.length; i++) {
                oracle.adf.model.adapter.dataformat.AttributeDef attrDef = 
                    new oracle.adf.model.adapter.dataformat.AttributeDef(rtAttrs[i].getName(), 
                                                                         structDef, 
                                                                         rtAttrs[i].getJavaType().getName(), 
                                                                         rtAttrs[i].getUpdateableFlag() == 0, 
                                                                         rtAttrs[i].isPrimaryKey());
                attrDef.addProperties(rtAttrs[i].getProperties());
                structDef.addAttribute(attrDef);
            }
        }

        // Now get all the accessors for the Structure
        StructureDefImpl[] rtAcc = rtStruct.getAccessors();
        if (rtAcc != null) {
            for (int i = 0; i < rtAcc.length; i++) {
                // Read before converting, because the recursive conversion can change this flag.
                // It is restored just below.
                boolean isCollection = rtAcc[i].isCollection();
                StructureDef accStruct = (StructureDef)visited.get(rtAcc[i].getDefFullName());
                if (accStruct == null) {
                    accStruct = convertStructureDef(rtAcc[i], visited);
                    // restore the collection flag read before the conversion
                    rtAcc[i].setIsCollection(isCollection);
                }
                if (accStruct != null) {
                    AccessorDef accDef = new AccessorDef(rtAcc[i].getName(), structDef, accStruct, isCollection);
                    accDef.addProperties(rtAcc[i].getProperties());
                    structDef.addAccessor(accDef);
                }
            }
        }
        return structDef;
    }

    /**
     * Attribute keys use PNAME_SOURCENAME_ATTR when it is set and fall back to the name otherwise.
     * Accessor keys work the same way with PNAME_SOURCENAME_ACCESSOR.
     */
    private static void createEmptyDataSet(StructureDefinition strDef, HashMap retMap, HashMap lookupMap) {
        for (Iterator attrs = strDef.getAttributeDefinitions().iterator(); attrs.hasNext(); ) {
            AttributeDefinition attr = (AttributeDefinition)attrs.next();
            String queryName = (String)attr.getProperty(AttributeHints.PNAME_SOURCENAME_ATTR);
            if (queryName == null || queryName.isEmpty()) {
                queryName = attr.getName();
            }
            retMap.put(queryName, null);
        }
        for (Iterator accs = strDef.getAccessorDefinitions().iterator(); accs.hasNext(); ) {
            AccessorDefinition accessor = (AccessorDefinition)accs.next();
            String sourceName = (String)accessor.getProperty(AttributeHints.PNAME_SOURCENAME_ACCESSOR);
            if (sourceName == null || sourceName.isEmpty()) {
                sourceName = accessor.getName();
            }
            Object accObj = getCreatedSetFromAncestor(sourceName, lookupMap);
            if (accObj != null) {
                retMap.put(sourceName, accObj);
            } else {
                HashMap thisMap = new HashMap(5);
                if (accessor.isCollection()) {
                    ArrayList coll = new ArrayList(1);
                    coll.add(thisMap);
                    retMap.put(sourceName, coll);
                    // Registered before recursing into the child structure, so a later
                    // self-reference finds it and receives a deep copy.
                    lookupMap.put(sourceName, coll);
                } else {
                    retMap.put(sourceName, thisMap);
                    lookupMap.put(sourceName, thisMap);
                }
                createEmptyDataSet(accessor.getStructure(), thisMap, lookupMap);
            }
        }
    }

    /**
     * Returns a deep copy so that sibling records never share mutable maps or lists. A value that
     * is neither a map nor a list is returned as it is.
     */
    private static Object getCreatedSetFromAncestor(String name, Map lookupMap) {
        if (lookupMap == null)
            return null;
        Object dataSet = lookupMap.get(name);
        if (dataSet instanceof HashMap) {
            HashMap dataSetClone = new HashMap();
            cloneMap((HashMap)dataSet, dataSetClone);
            return dataSetClone;
        } else if (dataSet instanceof ArrayList) {
            ArrayList list = new ArrayList(((ArrayList)dataSet).size());
            cloneList((ArrayList)dataSet, list);
            return list;
        } else {
            return dataSet;
        }
    }

    /**
     * Leaf values are always reset to null, so a copy holds only the structure and never the data.
     */
    private static void cloneMap(HashMap orig, HashMap clone) {
        for (Object key : orig.keySet()) {
            if (orig.get(key) instanceof HashMap) {
                HashMap newHash = new HashMap(5);
                cloneMap((HashMap)orig.get(key), newHash);
                clone.put(key, newHash);
            } else if (orig.get(key) instanceof ArrayList) {
                ArrayList newList = new ArrayList(5);
                cloneList((ArrayList)orig.get(key), newList);
                clone.put(key, newList);
            } else {
                clone.put(key, null);
            }
        }
    }

    /**
     * Elements that are neither maps nor lists are dropped, so the copy can be shorter than the
     * original.
     */
    private static void cloneList(ArrayList orig, ArrayList clone) {
        for (int i = 0; i < orig.size(); i++) {
            Object element = orig.get(i);
            if (element instanceof HashMap) {
                HashMap newHash = new HashMap(5);
                cloneMap((HashMap)element, newHash);
                clone.add(newHash);
            } else if (element instanceof ArrayList) {
                ArrayList newList = new ArrayList(((ArrayList)element).size());
                cloneList((ArrayList)element, newList);
                clone.add(newList);
            }
        }
    }

    /**
     * Invoke the REST endpoint. The response is wrapped into ClientResponse
     * @param resource
     * @param headers
     * @param out
     * @param httpMethod
     * @return ClientResponse
     */
    public static ClientResponse getClientResponse(WebResource resource, Map<String, Object> headers, 
                                                   ByteArrayOutputStream out, String httpMethod) {
        ClientResponse resp = null;
        WebResource.Builder builder = resource.getRequestBuilder();
        // A null headers map throws NullPointerException. It is not wrapped in a JboException,
        // because this loop sits outside the try block.
        for (String headerKey : headers.keySet()) {
            builder = builder.header(headerKey, headers.get(headerKey));
        }
        try {
            // A null method means GET. An unknown method sends nothing and returns null.
            if (httpMethod == null || httpMethod.equalsIgnoreCase("GET"))
                resp = builder.get(ClientResponse.class);
            else if (httpMethod.equalsIgnoreCase("POST")) {
                if (out == null) {
                    resp = builder.post(ClientResponse.class);
                } else {
                    // Closing a ByteArrayOutputStream does not discard its bytes, so toByteArray
                    // still returns the whole body.
                    out.close();
                    resp = builder.post((ClientResponse.class), out.toByteArray());
                }
            } else if (httpMethod.equalsIgnoreCase("PUT")) {
                if (out == null) {
                    resp = builder.put(ClientResponse.class);
                } else {
                    out.close();
                    resp = builder.put((ClientResponse.class), out.toByteArray());
                }
            } else if (httpMethod.equalsIgnoreCase("DELETE")) {
                resp = builder.delete(ClientResponse.class);
            } else if (httpMethod.equalsIgnoreCase("OPTIONS")) {
                resp = builder.options(ClientResponse.class);
            }
        } catch (Exception e) {
            if (mLogger.isWarning()) {
                mLogger.warning("Exception in invoking the HTTP method" + httpMethod + " for Rest Data Control. Cause: " + 
                                e.toString());
            }
            throw new JboException(e);
        }
        return resp;
    }

    public static HTTPResponse getResponse(HTTPConnection httpInteraction, String pathAndQuery, 
                                           NVPair[] headers, ByteArrayOutputStream out, 
                                           String httpMethod) {
        HTTPResponse resp = null;
        try {

            // Same method dispatch as the ClientResponse version, except that OPTIONS is not
            // handled. Unknown methods return null, and getHttpResponseStream then throws
            // NullPointerException on that null.
            if (httpMethod == null || httpMethod.equalsIgnoreCase("GET"))
                resp = httpInteraction.Get(pathAndQuery, "", headers);
            else if (httpMethod.equalsIgnoreCase("POST")) {
                if (out == null) {
                    resp = httpInteraction.Post(pathAndQuery, "", headers);
                } else {
                    out.close();
                    resp = httpInteraction.Post(pathAndQuery, out.toByteArray(), headers);
                }
            } else if (httpMethod.equalsIgnoreCase("PUT")) {
                if (out == null) {
                    resp = httpInteraction.Put(pathAndQuery, "", headers);
                } else {
                    out.close();
                    resp = httpInteraction.Put(pathAndQuery, out.toByteArray(), headers);
                }
            } else if (httpMethod.equalsIgnoreCase("DELETE")) {
                resp = httpInteraction.Delete(pathAndQuery, headers);
            }
        } catch (Exception e) {
            if (mLogger.isWarning()) {
                mLogger.warning("Exception in invoking the HTTP method" + httpMethod + " for Rest Data Control. Cause: " + 
                                e.toString());
            }
            throw new JboException(e);
        }
        return resp;
    }

    /**
     * Extracts the self link from a map returned from a JSON Payload. 
     * The self link is key information to identify an resource and retrieve it.
     * @param linksMap
     * @return the href of the self link, or null
     */
    public static String getSelfLink(Map linksMap) {
        if (linksMap == null)
            return null;
        Map selfMap = (Map)linksMap.get("self");
        if (selfMap != null) {
            return (String)selfMap.get("href");
        }
        return null;
    }

    /**
     * Extracts the link of a named child from a map returned from a JSON Payload. 
     * @param linksMap
     * @param childName
     * @return the href of the child link, or null
     */
    public static String getChildsRefLink(Map linksMap, String childName) {
        if (linksMap == null)
            return null;
        Map childMap = (Map)linksMap.get(childName);
        // A link is only returned when its "rel" is exactly "child". Any other rel returns null.
        if (childMap != null && "child".equals(childMap.get("rel"))) {
            return (String)childMap.get("href");
        }
        return null;
    }

    private static void logServiceInvocationFailed(String message, JboException exc) {
        mLogger.warning(message, exc);
    }

    /**
     * Helper method to create a RestConnection for performing CRUD operations.
     * Provide the connection name, base endpoint and user info.
     * @param connName
     * @param urlEndPoint
     * @param userName
     * @param password
     * @param authType
     * @return the RestConnection object
     * @throws Exception
     */
    public static RestConnection createRestConnection(String connName, String urlEndPoint, String userName, 
                                                      char[] password, String authType) throws Exception {
        mLogger.entering(RestDCUtils.class.getName(),  "createRestConnection");
        RestConnection restConn = null;
        BasicAttributes connAttrs = new BasicAttributes();
        BasicAttribute nameAttr = new BasicAttribute("name", connName);
        BasicAttribute endpointAttr = new BasicAttribute("url", urlEndPoint);
        connAttrs.put(nameAttr);
        connAttrs.put(endpointAttr);
        ConnectionAuthentication auth = null;
        // Auth type names are matched without regard to case. Basic is challenge authentication
        // without digest and digest is with it. Any other type gives no authentication.
        if (URLMessageArb.get("AUTH_TYPE_BASIC").equalsIgnoreCase(authType)) {
            auth = new RestChallengeAuthentication(false);
        } else if (URLMessageArb.get("AUTH_TYPE_DIGEST").equalsIgnoreCase(authType)) {
            auth = new RestChallengeAuthentication(true);
        } 

        // Credentials are attached only when a user name that is not blank, a password that is not
        // empty, and a known auth type are all present. Otherwise the connection is created
        // anonymously.
        if ((userName != null) && (userName.trim().length() != 0) && (password != null) && 
                (password.length != 0) && (auth != null)) {

            HashMap env = new HashMap(3);
            env.put("username", userName);
            env.put("password", password);

            auth.loadCredentials(env);

            BasicAttribute authAttr = new BasicAttribute("authentication", auth);
            connAttrs.put(authAttr);
        }

        try {
            Referenceable conn = RestConnectionFactory.newInstance(connAttrs, null);
            // Returns null when the factory produces something other than a RestConnection.
            if (conn instanceof RestConnection)
                restConn = (RestConnection)conn;
        } catch (Exception ex) {
            if (mLogger.isSevere()) {
                mLogger.severe(RestDCUtils.class.getName(), "Exception while creating REST Connection. Cause: " + 
                               ex.toString());
            }
            throw new JboException(ex);
        }
        // The exit name differs from the entry name "createRestConnection", so entry and exit
        // trace records do not pair up by method name.
        mLogger.exiting(RestDCUtils.class.getName(),  "createRestURLConnection");
        return restConn;
    }

}
