package oracle.adfinternal.model.adapter;

import com.sun.jersey.api.client.ClientResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.FormatStructureHandler;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.connection.rest.RestConnection;
import oracle.adf.model.connection.url.URLConnection;
import oracle.adf.model.rest.RestDCUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.model.adapter.utils.Utility;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One operation of a URL data control: a request to a source path of a named connection, whose
 * parameters are the "##name##" markers of the path, and whose answer the media type's subclass
 * reads. Its settings come from the operation's metadata element and are written back to one.
 */
abstract class ChildOperation
{
  /**
   * Attribute and element names read by loadFromMetadata and written back by writeMetadata, so
   * both sides must use the same names.
   */
  static final String ATTR_ID = "id";
  static final String ATTR_METHOD_REF = "MethodRef";
  static final String ATTR_CONNECTION = "ConnectionName";
  static final String ATTR_SOURCE = "Source";
  static final String ATTR_HTTP_METHOD = "HttpMethod";
  static final String ATTR_SCHEMA = "SchemaLocation";
  static final String ATTR_INPUT_SCHEMA = "InputSchemaLocation";
  static final String ATTR_ROOT_ELEMENT = "RootElement";
  static final String ATTR_XSL = "XSLLocation";
  static final String ATTR_ENSURE_KEY = "EnsureKeyAttribute";
  static final String ELEM_PARAMETER = "Parameter";
  static final String ATTR_NAME = "name";
  static final String ATTR_DEFAULT = "defaultValue";

  protected final ADFLogger mLogger = AdapterContext.getDefaultContext().getLogger();
  protected final String mXmlns;
  protected String mID;
  protected String mConnectionName;
  protected String mSource;
  /**
   * Stays "GET" when the metadata gives no HttpMethod or only whitespace.
   */
  protected String mHttpMethod = "GET";
  protected String mSchemaLoc;
  protected String mInputSchemaLoc;
  protected String mRootElement;
  protected String mXSLLoc;
  protected Boolean mEnsureKeyAttribute = Boolean.FALSE;
  /** Default values of the simple parameters, by name. */
  protected final Map<String, String> mParamDefaults = new LinkedHashMap<String, String>();
  /** The complex parameter that a POST or PUT sends as its body. */
  private String mBodyParamName;

  public ChildOperation(String xmlns)
  {
    this(xmlns, null);
  }

  protected ChildOperation(String xmlns, String implDef)
  {
    mXmlns = xmlns;
  }

  /**
   * Makes the operation that an operation's metadata element describes: a JSON operation for
   * MethodRef "JSON", an XML one for "XSD".
   */
  public static ChildOperation createChildOperation(Element metadata)
  {
    String methodRef = metadata.getAttribute(ATTR_METHOD_REF);
    ChildOperation operation;
    if ("JSON".equals(methodRef))
    {
      operation = new JSONChildOperation(metadata.getNamespaceURI());
    }
    else if ("XSD".equals(methodRef))
    {
      operation = new XMLChildOperation(metadata.getNamespaceURI());
    }
    else
    {
      // A missing MethodRef reaches this branch too, since DOM getAttribute returns "" for an
      // absent attribute. No settings are read then.
      throw new IllegalArgumentException("Unknown MethodRef: " + methodRef);
    }
    // Settings are read only after the media type's subclass is chosen.
    operation.loadFromMetadata(metadata);
    return operation;
  }

  /**
   * Reads the settings from the element's attributes and the default values of the parameters
   * from its Parameter children.
   */
  public void loadFromMetadata(Element metadata)
  {
    mID = attribute(metadata, ATTR_ID);
    mConnectionName = attribute(metadata, ATTR_CONNECTION);
    mSource = attribute(metadata, ATTR_SOURCE);
    if (isNotEmptyOrNull(metadata.getAttribute(ATTR_HTTP_METHOD)))
    {
      mHttpMethod = metadata.getAttribute(ATTR_HTTP_METHOD);
    }
    mSchemaLoc = attribute(metadata, ATTR_SCHEMA);
    mInputSchemaLoc = attribute(metadata, ATTR_INPUT_SCHEMA);
    mRootElement = attribute(metadata, ATTR_ROOT_ELEMENT);
    setXSLLocation(attribute(metadata, ATTR_XSL));
    // An absent attribute reads as "" and gives FALSE. Only "true", in any case, gives TRUE, so
    // this never holds null.
    mEnsureKeyAttribute = Boolean.valueOf(metadata.getAttribute(ATTR_ENSURE_KEY));
    NodeList children = metadata.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      // getLocalName is null for elements created without a namespace, so such Parameter children
      // are skipped. The namespace itself is not checked.
      if (child instanceof Element && ELEM_PARAMETER.equals(child.getLocalName()))
      {
        // A Parameter without a name is stored under "". A repeated name keeps the last default. A
        // missing defaultValue is stored as null, not "".
        mParamDefaults.put(((Element)child).getAttribute(ATTR_NAME), attribute((Element)child, ATTR_DEFAULT));
      }
    }
  }

  /**
   * Returns null rather than "" for an absent attribute, so writeMetadata leaves out what the
   * metadata never had.
   */
  private static String attribute(Element elem, String name)
  {
    return elem.hasAttribute(name) ? elem.getAttribute(name) : null;
  }

  /**
   * Writes the settings into an operation's metadata element, the parameters as its children.
   */
  public void writeMetadata(Element metadata)
  {
    setAttribute(metadata, ATTR_ID, mID);
    setAttribute(metadata, ATTR_CONNECTION, mConnectionName);
    setAttribute(metadata, ATTR_SOURCE, mSource);
    setAttribute(metadata, ATTR_HTTP_METHOD, mHttpMethod);
    setAttribute(metadata, ATTR_SCHEMA, mSchemaLoc);
    setAttribute(metadata, ATTR_INPUT_SCHEMA, mInputSchemaLoc);
    setAttribute(metadata, ATTR_ROOT_ELEMENT, mRootElement);
    setAttribute(metadata, ATTR_XSL, getXSLLocation());
    // Always written, as "true" or "false", because mEnsureKeyAttribute is never null.
    setAttribute(metadata, ATTR_ENSURE_KEY, String.valueOf(mEnsureKeyAttribute));
    setChildMediaType(metadata);
    // Appends Parameter children without removing any, so writing twice to one element repeats
    // them.
    for (Map.Entry<String, String> param : mParamDefaults.entrySet())
    {
      // Uses the namespace of the element this operation was made from, so the children match
      // their parent.
      Element elem = metadata.getOwnerDocument().createElementNS(mXmlns, ELEM_PARAMETER);
      elem.setAttribute(ATTR_NAME, param.getKey());
      // A null default leaves out defaultValue, so reading the element back gives null again.
      setAttribute(elem, ATTR_DEFAULT, param.getValue());
      metadata.appendChild(elem);
    }
  }

  private static void setAttribute(Element elem, String name, String value)
  {
    if (value != null)
    {
      elem.setAttribute(name, value);
    }
  }

  public abstract void setChildMediaType(Element metadata);

  public void setXSLLocation(String xslLoc)
  {
    mXSLLoc = xslLoc;
  }

  public String getXSLLocation()
  {
    return mXSLLoc;
  }

  /**
   * Settles what the operation learns from its schema, such as the root element.
   */
  public void prepareMetadata(AdapterContext adapterContext, String name, Map params)
  {
    prepareMetadataInternal(adapterContext, name, withDefaults(params));
  }

  /**
   * The method definition of the operation, added to the data control's structure.
   */
  public MethodDef getMethodDef(StructureDef structDef, AdapterContext adapterCtx, String dcName)
  {
    return getMethodDefInternal(structDef, adapterCtx, dcName);
  }

  /**
   * Calls the service with the given parameter values, the default values filling the missing
   * ones, and returns what the media type makes of the answer.
   */
  public Object invokeOperation(Map params, AdapterContext adapterCtx)
  {
    return invokeOperationInternal(withDefaults(params), adapterCtx);
  }

  private Map withDefaults(Map params)
  {
    // Given values win over defaults. Example: defaults {dept=10} and params {dept=20, id=5} give
    // {dept=20, id=5}. A given null also replaces a default. The caller's map is left unchanged.
    Map all = new HashMap(mParamDefaults);
    if (params != null)
    {
      all.putAll(params);
    }
    return all;
  }

  protected abstract void prepareMetadataInternal(AdapterContext adapterContext, String name, Map paramsMap);

  protected abstract MethodDef getMethodDefInternal(StructureDef structDef, AdapterContext adapterCtx, String dcName);

  protected abstract Object invokeOperationInternal(Map params, AdapterContext adapterCtx);

  protected abstract Object prepareResult(InputStream isData);

  protected abstract String getAcceptHeader();

  protected abstract String getContentTypeHeader();

  protected abstract byte[] fetchBodyStream(Object paramName, Map params) throws IOException;

  protected boolean getEnsureStructureV2()
  {
    return false;
  }

  protected static boolean isNotEmptyOrNull(String value)
  {
    // A value of only whitespace counts as empty.
    return value != null && value.trim().length() != 0;
  }

  protected InputStream callGetLocationStream(AdapterContext adapterCtx, String loc)
  {
    return Utility.getLocationStream(adapterCtx, mConnectionName, loc);
  }

  /**
   * Adds a String parameter for each "##name##" marker of the source path and each parameter with
   * a default value, which the parameter carries.
   */
  protected static void addSimpleParameters(MethodDef method, ChildOperation operation)
  {
    // Markers come first, in path order, then the defaulted names not already among them. A name
    // found in both is added once.
    Set<String> names = new LinkedHashSet<String>(Utility.getParamList(operation.mSource));
    names.addAll(operation.mParamDefaults.keySet());
    for (String name : names)
    {
      AttributeDef param = new AttributeDef(name, null, String.class.getName());
      // Only a null default is left off. An empty default still becomes a property.
      if (operation.mParamDefaults.get(name) != null)
      {
        param.addProperty(ATTR_DEFAULT, operation.mParamDefaults.get(name));
      }
      method.addParameter(param);
    }
  }

  /**
   * Adds the parameter that a POST or PUT sends as its body, of the structure that the input
   * schema describes.
   */
  protected void addComplexParameters(MethodDef method, StructureDef structDef, String rootElement,
                                      FormatStructureHandler handler)
  {
    // The parameter structure is looked up as the structure's full name, "_" and the root element.
    // For example, "EmpDC" and "emp" give "EmpDC_emp".
    StructureDef paramStruct =
      (StructureDef)handler.getStructure(structDef.getFullName() + "_" + rootElement, null);
    method.addParameter(new AccessorDef(rootElement, structDef, paramStruct, false));
    // makeServerCall sends the parameter of this name as the body. It stays null until this method
    // runs.
    mBodyParamName = rootElement;
  }

  /**
   * Sends the request to the source path of the operation's connection, with the parameter values
   * in the path, and hands the answer to the stream handler.
   */
  protected void makeServerCall(Map params, AdapterContext adapterCtx, String httpMethod,
                                HandleInputStream handleInputStream)
  {
    try
    {
      Object conn = adapterCtx.getConnectionContext().lookup(mConnectionName);
      String pathAndQuery = Utility.substituteParamValue(mSource, params);
      // Splits at the first "?" after substitution. With mSource "emps/##id##?q=a" and id=7, the
      // path is "emps/7" and the query "q=a". A "?" inside a value moves the split.
      int q = pathAndQuery.indexOf('?');
      String path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
      String query = q < 0 ? null : pathAndQuery.substring(q + 1);
      Map<String, Object> headers = new LinkedHashMap<String, Object>();
      headers.put("Accept", getAcceptHeader());
      ByteArrayOutputStream out = null;
      // Only POST and PUT, in any case, send a Content-Type and a body. Other methods pass a null
      // body.
      if ("POST".equalsIgnoreCase(httpMethod) || "PUT".equalsIgnoreCase(httpMethod))
      {
        headers.put("Content-Type", getContentTypeHeader());
        out = new ByteArrayOutputStream();
        out.write(fetchBodyStream(mBodyParamName, params));
      }
      InputStream is;
      // Any connection that is not a RestConnection is cast to URLConnection. A failed cast is
      // wrapped as an AdapterException below.
      if (conn instanceof RestConnection)
      {
        ClientResponse resp =
          RestDCUtils.getClientResponse((RestConnection)conn, httpMethod, path, query, headers, out);
        is = RestDCUtils.getResponse(resp);
      }
      else
      {
        // the query joins the path as it is given, so it keeps its "?"
        is = RestDCUtils.getHttpResponse((URLConnection)conn, httpMethod, path, q < 0 ? null : "?" + query,
                                         RestDCUtils.convertToNVPair(headers), out);
      }
      // Called inside the try, so failures of the handler are wrapped too.
      handleInputStream.handleStream(is);
    }
    catch (AdapterException ae)
    {
      // Rethrown as is, so it does not get nested in another AdapterException.
      throw ae;
    }
    catch (Exception e)
    {
      throw new AdapterException(e);
    }
  }
}
