/*
 * Implements a child operation that exchanges JSON with a REST endpoint. It sends one parameter,
 * serialized by Jackson, as the request body. When a JSON schema location is set, it parses the
 * response into a structured result. The schema handler is shared state: prepareMetadataInternal
 * may create it while deriving the root element name, getMethodDefInternal creates it only if it
 * is still null, and prepareResult hands it to the JSON parser. Without a schema location,
 * responses are not parsed and invocation returns null.
 */
package oracle.adfinternal.model.adapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.adapter.dataformat.FormatHelper;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.adapter.dataformat.json.JSONHandler;
import oracle.adf.model.adapter.dataformat.json.JSONSchemaHandler;
import oracle.adf.share.ADFContext;
import oracle.adfinternal.model.adapter.url.resource.URLMessageArb;
import oracle.binding.meta.DefaultDefinitionContext;
import oracle.jbo.AttributeHints;

import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Element;

class JSONChildOperation extends ChildOperation
{
  /**
   * Output schema handler, kept after creation so getMethodDefInternal and prepareResult reuse the
   * same parsed schema.
   */
  private JSONSchemaHandler mSchemaHandler = null;

  public JSONChildOperation(String xmlns)
  {
    super(xmlns);
  }

  protected JSONChildOperation(String xmlns, String implDef)
  {
    super(xmlns, implDef);
  }
  
  public void setChildMediaType(Element metadata)
  {
    // Marks the metadata so the operation's method reference is the JSON format.
    metadata.setAttribute(ATTR_METHOD_REF, "JSON");
  }
  /**
   * Parses the stream with the schema handler supplied through the context map. When the parse
   * yields a map keyed by the root element, that entry is unwrapped: with root element "items",
   * {"items": [...]} returns the list itself. Any other result is returned whole, and a null
   * stream returns null.
   */
  protected Object prepareResult(InputStream isData)
  {
    if(isData == null)
    {
      return null;
    }
    Map contextMap = new HashMap();
    contextMap.put(JSONHandler.SCHEMA_KEY,mSchemaHandler);
    JSONHandler jsonHandler = new JSONHandler(isData);
    Object result = jsonHandler.getResult(contextMap, null);
    if(result instanceof Map)
    {
      Map resultMap = (Map) result;
      if(resultMap.containsKey(mRootElement))
      {
        return resultMap.get(mRootElement);
      }
    }
    return result;
  }
  
  protected String getAcceptHeader()
  {
    return  "application/json";
  }

  protected String getContentTypeHeader()
  {
    return "application/json";
  }

  /**
   * Serializes only the value stored under paramName; other entries of params are not written, and
   * a missing value becomes JSON null. A Jackson failure is logged and rethrown as
   * AdapterException message 50008, and a failure to close the buffer is ignored.
   */
  protected byte[] fetchBodyStream(Object paramName, Map params) throws IOException
  {
    Object paramValue = params.get(paramName);
    ObjectMapper mapper = new ObjectMapper();
    ByteArrayOutputStream out = null;
    byte [] dataArray;
    try
    {
      out = new ByteArrayOutputStream(); 
      mapper.writeValue(out, paramValue);
      dataArray = out.toByteArray(); 
    } 
    catch (IOException e)
    {
      if( mLogger.isWarning())
      {
          mLogger.warning("Error generating JSON Stream from MAP - " + paramValue);
      }
      throw new AdapterException(URLMessageArb.class,"50008");
    }
    finally
    {
      if(out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException e)
        {
        }  
      }
    }
    return dataArray;
  }

  /**
   * Requests version 2 structure definitions when prepareMethodDef builds the method.
   */
  protected boolean getEnsureStructureV2()
  {
    return true;
  }
  
  public void setXSLLocation(String xslLoc)
  {
    //Ignore as it is not required for JSON Types.
  }

  public String getXSLLocation()
  {
    return null;
  }
  
  /**
   * Builds the root method from mSchemaHandler, so the handler must already be set; the context
   * allows the method to return a collection.
   */
  protected MethodDef prepareMethodDef(StructureDef structDef, String methodName)
  {
    FormatHelper.StructureHelper sh = FormatHelper.getStructureHelper(mSchemaHandler);
    DefaultDefinitionContext ctx = new DefaultDefinitionContext();
    ctx.put("METHOD_RETURN_COLLECTION_ALLOWED", Boolean.TRUE);      
    return sh.getRootMethod(structDef, false, ctx, methodName, getEnsureStructureV2());    
  }
  
  /**
   * With a schema location, the return structure comes from the JSON schema; otherwise structDef
   * is wrapped as-is. Simple parameters are then added, plus a complex parameter when an input
   * schema is set. The method name is mID, or loadData when mID is null or empty.
   */
  protected MethodDef getMethodDefInternal(StructureDef structDef, AdapterContext adapterCtx, String dcName)
  {
    //Expose the ensure-key-attribute setting while the method def is built
    ADFContext.getCurrent().getRequestScope().put(AttributeHints.PNAME_ENSURE_KEY_ATTR, mEnsureKeyAttribute);
    MethodDef method = null;
    String methodName =  ((mID != null) && !mID.isEmpty()) ? mID: "loadData" ;
    if(mLogger.isFine())
    {
        mLogger.fine(String.format("Preparing method def for JSON media type with inputs Method name: %s, Using Json Schema: %s", methodName, mSchemaLoc));
    }
    if(mSchemaLoc != null && mSchemaLoc.trim().length() != 0)
    {
      if (mSchemaHandler == null)
      {
        InputStream jsonSchemaData = callGetLocationStream(adapterCtx, mSchemaLoc);  
        mSchemaHandler = new JSONSchemaHandler(dcName, adapterCtx, mConnectionName);
        mSchemaHandler.setJsonSchema(jsonSchemaData);      
        mSchemaHandler.setRootElementName(mRootElement); 
      }
      method = prepareMethodDef(structDef, methodName);
      method.setBindPath(dcName);
    }
    else 
    {
      method = new MethodDef(methodName, structDef);
      method.setBindPath(dcName);
    }
    addSimpleParameters(method, this);//Add the simple parameters and optional simple parameters
    //Handle the input schema
    if(mInputSchemaLoc != null && mInputSchemaLoc.trim().length() != 0)
    {
        String inpName = method.getName();
        InputStream jsonSchemaData = callGetLocationStream(adapterCtx, mInputSchemaLoc); 
        JSONSchemaHandler jsonSchemaHandler = new JSONSchemaHandler(dcName, adapterCtx,mConnectionName);
        jsonSchemaHandler.setJsonSchema(jsonSchemaData);
        // The input parameter takes its root name from the input schema; if the schema has none,
        // it uses the method name plus _param, such as loadData_param.
        String inpRootElement = jsonSchemaHandler.getRootNameFromSchema();
        if (inpRootElement == null)
        {
          inpRootElement = inpName + "_param";
        }
        jsonSchemaHandler.setRootElementName(inpRootElement);
        addComplexParameters(method, structDef, inpRootElement, jsonSchemaHandler)
        ;
    }
    //Remove the temporary request scope entry
    ADFContext.getCurrent().getRequestScope().remove(AttributeHints.PNAME_ENSURE_KEY_ATTR);
    return method;
  }

  protected void prepareMetadataInternal(AdapterContext adapterContext, String name, Map paramsMap)
  {
    // Acts only when a schema is set but no root element is configured; the handler built here is
    // kept for getMethodDefInternal.
    if(isNotEmptyOrNull(mSchemaLoc) && !isNotEmptyOrNull(mRootElement))
    {
      //Derive the root element from the JSON schema
      InputStream jsonSchemaData = callGetLocationStream(adapterContext, mSchemaLoc);  
      mSchemaHandler = new JSONSchemaHandler(name, adapterContext, mConnectionName);
      mSchemaHandler.setJsonSchema(jsonSchemaData);
      mRootElement = mSchemaHandler.getRootNameFromSchema();
    }
  }

  protected Object invokeOperationInternal(Map params, AdapterContext adapterCtx)
  {
    // The anonymous handler holds the parsed response so it can be read after makeServerCall
    // returns.
    HandleInputStream handleInputStream = new HandleInputStream()
    {
        private Object processedResponse = null;
        public void handleStream(InputStream is)
        {
            // Without a schema location the body is not parsed and the result stays null.
            if(mSchemaLoc != null && mSchemaLoc.trim().length() != 0)
            {
                processedResponse = prepareResult(is); 
            }
        }
        public Object getResult()
        {
            return processedResponse;
        }
    };
    makeServerCall(params, adapterCtx, mHttpMethod, handleInputStream);
    return handleInputStream.getResult();
  }
}
