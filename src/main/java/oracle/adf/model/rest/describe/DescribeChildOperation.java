/*
 * Builds accessor definitions for a REST data control from describe metadata, fetches that
 * metadata, and invokes custom operations by sending a JSON action payload. getAccessorDef creates
 * one DescribeHandler from the first node it gets and reuses it, so that node's metadata decides
 * all later accessors for this instance. invokeCustomOperation and getDescribeResponse both look
 * up a named connection in a JNDI context and branch on its type: a URLConnection is read from a
 * file or called over HTTP, and a RestConnection is called through a web resource. Each response
 * stream is handed to DescribeHandler for parsing. The connection and response are closed in
 * finally blocks.
 */
package oracle.adf.model.rest.describe;

import HTTPClient.NVPair;

import com.sun.jersey.api.client.ClientResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.FormatHelper;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.connection.ConnectionException;
import oracle.adf.model.connection.rest.RestConnection;
import oracle.adf.model.connection.url.URLConnection;
import oracle.adf.model.rest.RestDCDefinition;
import oracle.adf.model.rest.RestDCUtils;
import oracle.adf.model.utils.JSR227Util;
import oracle.adf.model.utils.SimpleStringBuffer;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.model.adapter.url.resource.URLMessageArb;
import oracle.binding.OperationBinding;
import oracle.binding.meta.DefinitionContext;
import oracle.binding.meta.StructureDefinition;
import oracle.jbo.JboException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

/** 
 *  This class takes care of creating Accessor Definition and also invoking custom operation
 *  using describe metadata.
 */
public class DescribeChildOperation {

  /**
   * Json attribute or describe operation to fetch resources.
   */
  public static final String DESCRIBE = "Describe";

  /**
   * Json attribute for JSON Object containing resource information.
   */
  public static final String RESOURCES = "Resources";

  /**
   * Json attribute for JSON Object containing resource information.
   */
  public static final String RESOURCE = "Resource";

  /**
   * Json attribute for base URL to invoke rest service.
   */
  public static final String BASE_URL = "BaseUrl";

  /**
   * Json attribute for Connection Name to invoke rest service.
   */
  public static final String CONNECTION_NAME = "ConnectionName";

  /**
   * Describe query end point.
   */
  private static final String DESCRIBE_QUERY = "/describe";
  
  /**
   * Compared with URL.getProtocol(); a match makes the code read the connection's own data instead
   * of sending an HTTP request.
   */
  private static final String FILE_PROTOCOL = "file"; //Property of java.net.URL

  /**
   * Logger instance
   */
  private static final ADFLogger mLogger = RestDCUtils.getLogger();

  /**
   * This enum identifies different content types used in client requests.
   */
  public enum ContentType {BATCH, ACTION, RESOURCE};

  /**
   * A handler instance used for resources fetching
   */
  private DescribeHandler mDescHandler;

  /**
   * Describe resource name
   */
  private String mResourceName;

  /**
   * Constructor
   *
   * @param resourceName describe resource end point name
   */
  public DescribeChildOperation(String resourceName) {
    mResourceName = resourceName;
  }

  /**
   * Builds an accessor whose structure is named "<parent full name>_<resource>", e.g. parent
   * "model.Dept" with resource "Emps" gives "model.Dept_Emps". Its collection structure gets the
   * standard collection operations plus the setCurrentRowWithKey and setCurrentRowWithKeyValue
   * actions. A ConnectionException becomes AdapterException message 50003, and any other failure
   * is wrapped in a plain AdapterException.
   */
  public AccessorDef getAccessorDef(StructureDef structDef, String dcName,
                                    ObjectNode node,
                                    DefinitionContext defContext) {
    if(mLogger.isFiner()) {
      mLogger.finer("Creating the accessor definition. "+ getLogDump(dcName));
    }
    AccessorDef accDef = null;
    URLConnection urlConn = null;
    try {
      // The handler is built once per instance, so a different node passed on a later call is
      // ignored.
      if (mDescHandler == null) {
        mDescHandler = new DescribeHandler(node, mResourceName);
      }
      String accStrucName = new SimpleStringBuffer(50).append(structDef.getFullName())
                                                      .append("_")
                                                      .append(mResourceName)
                                                      .toString();
      StructureDefinition def = mDescHandler.getStructure(accStrucName, defContext);
      accDef = new AccessorDef(mResourceName, structDef, def, true);
      StructureDef collectionDef = FormatHelper.createStandardCollectionOpStructure(def);
      collectionDef.addMethod(RestDCUtils.createParentedOp(JSR227Util.createSetCurrentRowWithKeyAction(), collectionDef));
      collectionDef.addMethod(RestDCUtils.createParentedOp(JSR227Util.createSetCurrentRowWithKeyValueAction(), collectionDef));
      accDef.setCollectionStructure(collectionDef);
      accDef.setBindPath(dcName);
      // Looked up by resource name in the handler's URL map; if there is no entry, the next line
      // fails and the error reaches the caller as an AdapterException.
      final Map<String, String> urlMap = (Map) mDescHandler.getAccessorUrlsMap().get(mResourceName);
      // Self link added as selfUrl property
      accDef.addProperty("selfUrl", urlMap.get("self"));
      accDef.addProperty("canonicalDescribe", urlMap.get("canonicalDescribe"));
    } catch (ConnectionException ce) {
      if(mLogger.isWarning()) {
        mLogger.warning("Exception creating URL from ADF Rest source. Cause: "+ ce.toString() + getLogDump(dcName));
      }
      throw new AdapterException(URLMessageArb.class, "50003").setCause(ce);
    } catch (Exception e) {
      throw new AdapterException(e);
    } finally {
      if (urlConn != null) {
        urlConn.close();
      }
    }
    return accDef;
  }

  /**
   * Sends {"Action":{"name":<operation name>,"parameters":[<params map>]}} as a POST with the
   * action content type and returns the parsed operation result. Returns null when no response
   * stream is produced, including when the connection is neither a URLConnection nor a
   * RestConnection. An IOException and any other failure are rethrown as JboException.
   */
  public Object invokeCustomOperation(OperationBinding action, RestDCDefinition def,
                                      String methodInvocationPath,
                                      boolean usePathAsAccessorName) {
    ClientResponse resp = null;
    InputStream isData = null;
    URLConnection urlConn = null;
    try {
      Map paramMap = action.getParamsMap();
      String connName = def.getDescConnectionName();
      final AdapterContext adapterContext = def.getAdapterContext();
      // Uses the describe connection name from the definition, not the data control's own name.
      Object conn = adapterContext.getConnectionContext().lookup(connName);
      DescInputContentHandler inpJson = new DescInputContentHandler();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      Map inpJsonMap = new HashMap();
      Map actionMap = new HashMap();
      actionMap.put("name",
                    action.getOperationInfo().getOperationName());
      actionMap.put("parameters",
                    Collections.singletonList(paramMap));
      inpJsonMap.put("Action", actionMap);
      // Write the JSON to stream..
      inpJson.writeContent(inpJsonMap, out);
      out.close();
      if (conn instanceof URLConnection) {
        urlConn = (URLConnection)conn; 
        // For a file URL the payload is not sent; the result is parsed from the file content
        // itself.
        if (FILE_PROTOCOL.equals(urlConn.getURL().getProtocol())) {
            isData = RestDCUtils.getFileInputData(urlConn);
        } else {
          if (usePathAsAccessorName) {
            // If usePathAsAccessorName (DC Accessor scenario), then append accessorName
            // with the base URL to get the absolute method invocation path
            methodInvocationPath = prepareResourcePathFromBaseURL(urlConn.getURL(), methodInvocationPath);
          }
          isData = RestDCUtils.getHttpResponse(urlConn, "POST",
                                             methodInvocationPath /*- destPath */,
                                             null /*- query params */,
                                             getHttpHeaders("POST", null,
                                                            ContentType.ACTION),
                                             out);
       }
      } else if (conn instanceof RestConnection) {
        RestConnection restConn = (RestConnection)conn;
        if (usePathAsAccessorName) {
          // If usePathAsAccessorName (DC Accessor scenario), then append accessorName 
          // with the base URL to get the absolute method invocation path
          methodInvocationPath = prepareResourcePathFromBaseURL(restConn.getURL(), methodInvocationPath);
        }
        resp = RestDCUtils.getClientResponse(restConn.getWebResource(methodInvocationPath),
                                             getHttpHeadersMap("POST",  null,
                                                               ContentType.ACTION),
                                             out, "POST");
        isData = resp.getEntityInputStream();
      }

      if (isData == null) {
          return null; // No content available!
      }
      // A fresh handler is built from the response stream; the cached mDescHandler is left
      // untouched.
      DescribeHandler descHandler = new DescribeHandler(isData);
      return descHandler.getOperationResult();
    } catch (IOException ioe) {
      if(mLogger.isWarning()) {
        mLogger.warning("Exception creating JSON input content for custom operations for "+
                        "Rest data control. Cause: "+ioe.toString());
      }
      throw new JboException(ioe);
    } catch (Exception e) {
      if(mLogger.isSevere()) {
        mLogger.severe("Failed to invoke custom operation "+action.getOperationInfo().getOperationName()+
                       "for Rest Data Control : "+ getLogDump(def.getName()) +" Cause: "+e.getMessage());
      }
      throw new JboException(e);
    } finally {
      if (urlConn != null)
        urlConn.close();
      if (resp != null)
        resp.close();
    }
  }
  
  /**
   * Resource path computed from base URL and resourceName for Custom Operation or DC Accessor
   * @param connectionURL base URL used for invocation
   * @param resourceName DC Accessor name or method invocation path
   * @return resource path computed from base URL and resourceName. 
   */
  private static String prepareResourcePathFromBaseURL(URL connectionURL, String resourceName) {
    // Example: a URL path "/rest/v1/describe" with resource "Emps" splits into ["", "rest", "v1",
    // "describe"]; the trailing describe segment is dropped, giving "/rest/v1", and "/Emps" is
    // appended to give "/rest/v1/Emps". An empty path gives just "/Emps". Null arguments throw
    // IllegalArgumentException.
    if (connectionURL == null) {
      throw new IllegalArgumentException("Can't create resource path. Connection URL can't be null");
    }
    if (resourceName == null) {
      throw new IllegalArgumentException("Can't create resource path for null resource");
    }
    final String urlSeparator = "/";
    final String resourcePrefixPath = urlSeparator;   // "/"
    resourceName = resourcePrefixPath + resourceName; // "/resourceName"

    String path = connectionURL.getPath();
    if (path == null) {
      return resourceName;
    }
    String[] paths = path.split(urlSeparator);
    StringBuilder resourcePath = new StringBuilder();
    int pathsLength = paths.length;
    // look for "describe" substring in the path
    if (path.endsWith(DESCRIBE_QUERY)) {
      pathsLength--; // skip last substring
    }

    for (int index = 1; index < pathsLength; index++) {
      // start with 1 as paths[0] is empty
      resourcePath.append(resourcePrefixPath).append(paths[index]);
    }

    final String returnString = resourcePath.toString();
    // Avoids doubling the resource: a path "/rest/v1/Emps" with resource "Emps" is returned
    // unchanged.
    return returnString.endsWith(resourceName) ? returnString : resourcePath.append(resourceName).toString();
  }
  
  /**
   * get describe resource end point name
   * @return resource end point name
   */
  public String getResourceName() {
    return mResourceName;
  }

  /**
   * Same headers as getHttpHeadersMap, but as NVPair entries for the HTTPClient-based
   * URLConnection call.
   */
  public static NVPair[] getHttpHeaders(String httpMethod, Map httpHeadersParam, ContentType contentType) {
    Map httpParams = getHttpHeadersMap(httpMethod, httpHeadersParam, contentType);
    return RestDCUtils.convertToNVPair(httpParams);
  }

  /**
   * Makes a describe request for the resource info and returns the response.
   *
   * @param adapterCtx adapter context instance
   * @param connName connection name for describe
   * @param baseUrl base url for DC
   * @param dcName data control name
   * @return a Map of describe resource
   * @throws Exception
   */
  public static Map<String, JsonNode> makeDescribeRequest(AdapterContext adapterCtx,
                                                          String connName,
                                                          String baseUrl, String dcName)
    throws Exception {
    if (mLogger.isFiner()) {
      mLogger.finer("Fetching the resource info from describe for dcName: "+ dcName);
    }
    // Delegates with the adapter context's connection context; a null map comes back when the
    // named connection is neither supported type.
    return getDescribeResponse(adapterCtx.getConnectionContext(), connName, baseUrl);
  }

  /**
   * Gets the describe response based on the connection name passed.
   *
   * @param connectionContext connection context
   * @param connName connection name
   * @param baseUrl base url
   * @return a Map of describe resource
   * @throws NamingException
   */
  final static Map<String, JsonNode> getDescribeResponse(Context connectionContext,
                                                   String connName, String baseUrl) throws NamingException {
      InputStream isData = null;
      URLConnection urlConn = null;
      RestConnection restConn = null;
      ClientResponse resp = null;
      // The lookup sits outside the try, so a NamingException reaches the caller unwrapped instead
      // of becoming a JboException.
      Object conn = connectionContext.lookup(connName);
      try {
          if (conn instanceof URLConnection) {
              urlConn = (URLConnection)conn;
              String urlQuery = null;
              // A non-empty baseUrl wins over the connection's own path; "/describe" is appended
              // unless it is already the suffix, e.g. "/rest/emps" becomes "/rest/emps/describe"
              // while "/rest/describe" is kept.
              if(baseUrl != null && !baseUrl.isEmpty()) {
                  // Query parameters like depth querystring 
                  // parameters should be part of baseUrl
                  urlQuery = baseUrl;
                  if (!baseUrl.endsWith(DESCRIBE_QUERY)) {
                      urlQuery += DESCRIBE_QUERY;
                  }
              } else {
                  // Without a baseUrl the connection URL's path is used, again with "/describe"
                  // appended only when it is missing.
                  String path = urlConn.getURL().getPath();
                  urlQuery = path;
                  if (path != null && !path.endsWith(DESCRIBE_QUERY)) {
                      urlQuery += DESCRIBE_QUERY;
                  }
              }
              final NVPair[] headers = {
                  new NVPair("Content-Type", "application/vnd.oracle.adf.description+json")
              };
              if (FILE_PROTOCOL.equals(urlConn.getURL().getProtocol())) {
                  // A file connection cannot take a relative baseUrl, because the file is read as
                  // a whole.
                  if(baseUrl != null && !baseUrl.isEmpty()) {
                   throw new JboException("Relative path not supported for File connection."+ baseUrl);
                  }
                  isData = RestDCUtils.getFileInputData(urlConn);
              } else {
                  isData = RestDCUtils.getHttpResponse(urlConn, urlQuery, headers);
              }
              // A null stream from either source is turned into a JboException rather than a null
              // return.
              if (isData == null) {
                  if(mLogger.isWarning()) {
                      mLogger.warning("Can't access connection URL: " + urlConn.getURL());
                  }
                  throw new JboException("Can't access connection URL");
              }
              return DescribeHandler.getResourceMap(isData);
          } else if (conn instanceof RestConnection) {
              restConn = (RestConnection)conn;
              String urlQuery = null;
              if(baseUrl != null && !baseUrl.isEmpty()) {
                  // Query parameters like depth querystring 
                  // parameters should be part of baseUrl
                  urlQuery = baseUrl;
                  if (!baseUrl.endsWith(DESCRIBE_QUERY)) {
                      urlQuery += DESCRIBE_QUERY;
                  }
              } else {
                  String path = restConn.getURL().getPath();
                  urlQuery = path;
                  if (path != null && !path.endsWith(DESCRIBE_QUERY)) {
                      urlQuery += DESCRIBE_QUERY;
                  }
              }
              final Map<String, Object> headers = new HashMap();
              headers.put("Content-Type", "application/vnd.oracle.adf.description+json");

              try {
                  resp = RestDCUtils.getClientResponse(restConn, urlQuery, headers);
                  if (resp != null) {
                      isData = RestDCUtils.getResponse(resp);
                  }
              } catch(JboException jboe) {
                  throw jboe;
              } catch(Exception e) {
                  if(mLogger.isWarning()) {
                      mLogger.warning("Can't access connection URL: " + restConn.getURL());
                  }
                  throw new JboException(e);
              }
              if (isData == null) {
                  if(mLogger.isWarning()) {
                      mLogger.warning("Can't access connection URL: " + restConn.getURL());
                  }
                  throw new JboException("Can't access connection URL");
              }
              return DescribeHandler.getResourceMap(isData);
          }
      } catch (JboException jboException) {
          throw jboException;
      } catch (Exception e) {
          throw new JboException(e);
      } finally {
          if (urlConn != null) {
              urlConn.close();
          }
          if (resp != null) {
              resp.close();
          }
      }
      // Reached only when the looked-up connection is neither a URLConnection nor a
      // RestConnection.
      return null;
    }

  /**
   * BATCH and ACTION set only their Content-Type. RESOURCE, the default, sets Accept and also sets
   * Content-Type for PUT or POST (any case), so a RESOURCE GET carries only Accept.
   */
  public static Map getHttpHeadersMap(String httpMethod, Map httpHeadersParam, ContentType contentType) {
    Map httpParams = new HashMap();

    switch (contentType) {
       case BATCH:
         httpParams.put("Content-Type", "application/vnd.oracle.adf.batch+json");
       break;
       case ACTION:
         httpParams.put("Content-Type", "application/vnd.oracle.adf.action+json");
       break;
       case RESOURCE:
       default:
         httpParams.put("Accept", "application/vnd.oracle.adf.resource+json");
         if("PUT".equalsIgnoreCase(httpMethod) || "POST".equalsIgnoreCase(httpMethod)) {
           httpParams.put("Content-Type", "application/vnd.oracle.adf.resource+json");
       }

    }
    // Caller headers are applied last, so they override any header chosen above with the same
    // name.
    if (httpHeadersParam != null) {
      httpParams.putAll(httpHeadersParam);
    }
    return httpParams;
  }
  
  /**
   * Text appended to log messages so that entries can be traced to the data control and resource
   * name.
   */
  private String getLogDump(String dcName) {
    StringBuilder logDump = new StringBuilder(" For DescribeChildOperation \n");
    logDump.append("DCName:[").append(dcName).append("], \n");
    logDump.append("Resource Name:[").append(mResourceName).append("],");
    return logDump.toString();
  }
  
  
  

}
