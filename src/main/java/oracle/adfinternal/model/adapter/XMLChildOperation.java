/*
 * Implements a child operation that exchanges XML with a REST endpoint. Parameters are written as
 * an XML document body. When an XSD location is set, responses are parsed through XMLHandler,
 * after an XSL transform if one is configured. The XSD handler is shared state:
 * prepareMetadataInternal may load it while choosing the root element, and getMethodDefInternal
 * loads it only if it is still null, then builds the return structure from it. When the schema
 * declares several top-level elements, the root is found by calling the service with GET and
 * reading the name of the response's document element.
 */
package oracle.adfinternal.model.adapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.adapter.dataformat.FormatHelper;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.adapter.dataformat.XMLContentHandler;
import oracle.adf.model.adapter.dataformat.XMLHandler;
import oracle.adf.model.adapter.dataformat.XSDHandler;
import oracle.adf.share.ADFContext;
import oracle.adfinternal.model.adapter.url.SmartURL;
import oracle.adfinternal.model.adapter.url.resource.URLMessageArb;
import oracle.jbo.AttributeHints;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Element;

class XMLChildOperation extends ChildOperation
{
  /**
   * Output schema handler, kept after creation and reused when the method definition is built.
   */
  private XSDHandler mXsdHandler = null;

  public XMLChildOperation(String xmlns)
  {
    super(xmlns);
  }

  protected XMLChildOperation(String xmlns, String implDef)
  {
    super(xmlns, implDef);
  }
  
  public void setChildMediaType(Element metadata)
  {
    metadata.setAttribute(ATTR_METHOD_REF, "XSD");
  }

  /**
   * Runs only when a schema location is set and no root element is configured. A single top-level
   * element becomes the root; with more than one, a live GET call decides. A schema with no
   * top-level elements makes get(0) throw, which is reported as AdapterException 50000.
   */
  protected void prepareMetadataInternal(AdapterContext adapterContext,
                                         String name, Map paramsMap)
  {
    if (mSchemaLoc != null && mSchemaLoc.length() > 0 &&
        (mRootElement == null || mRootElement.length() == 0))
    {
      Context ctx = null;
      try
      {
        InputStream isXSDData = null;

        isXSDData = callGetLocationStream(adapterContext, mSchemaLoc);
        
        mXsdHandler = new XSDHandler(name);
        mXsdHandler.addSchema(isXSDData);
        isXSDData.close();
        List topElementsList = mXsdHandler.getTopLevelElements();

        if (topElementsList.size() > 1)
        {
          // We need to connect to target and get first element as ROOT
          HandleInputStream handleInputStream = new HandleInputStream()
          {
              public void handleStream(InputStream is)
              {
                  try
                  {
                      // A null response body leaves mRootElement as it was.
                      if (is != null)
                      {
                        DOMParser domParser = new DOMParser();
                        domParser.setPreserveWhitespace(false);
                        domParser.parse(is);
                        // Uses the document element's tag name, prefix included, so a response
                        // with root <ns:orders> gives ns:orders.
                        mRootElement =
                            domParser.getDocument().getDocumentElement().getNodeName();
                      }
                  }
                  catch(Exception ex)
                  {
                      throw new AdapterException(ex);
                  }
              }
              public Object getResult()
              {
                  return mRootElement;
              }
          };
          makeServerCall(paramsMap, adapterContext, "GET", handleInputStream);
        }
        else
        {
          mRootElement = (String)topElementsList.get(0);
        }
        mXsdHandler.setRootElementName(mRootElement);
      }
      catch (AdapterException ae)
      {
        throw ae;
      }
      catch (Exception e)
      {
        mLogger.warning("Exception creating structure from XML source. Cause: " +
                    e.toString());
        throw new AdapterException(URLMessageArb.class, "50000").setCause(e);
      }
      finally
      {
        if (ctx != null)
        {
          try
          {
            ctx.close();
            ctx = null;
          }
          catch (Exception e)
          {
            mLogger.warning("Failed to close the connection context due to:" +
                        e.getMessage());
          }
        }
      }
    }
  }
  
  protected String getAcceptHeader()
  {
    return  "application/xml,application/xhtml+xml,application/xslt+xml,"+
            "application/mathml+xml,application/rss+xml,text/xml";
  }

  protected String getContentTypeHeader()
  {
    return "application/xml";
  }

  protected Object invokeOperationInternal(Map params, AdapterContext adapterCtx)
  {
    HandleInputStream handleInputStream = new HandleInputStream()
    {
        private Object processedResponse = null;
        public void handleStream(InputStream is)
        {
            // Without a schema location responses are not parsed and the operation returns null.
            if(mSchemaLoc != null 
                && mSchemaLoc.trim().length() != 0)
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

  /**
   * Passes the schema location, the optional XSL location and the structure-v2 flag to XMLHandler.
   * When an XSL location is set, its stream is opened from that URL, and try-with-resources closes
   * it after parsing; a null stream is allowed there.
   */
  protected Object prepareResult(InputStream isData)
  {
    if(isData == null)
    {
      return null;
    }
    InputStream isXSLStream = null;
    Map properties = new HashMap();
    properties.put("SchemaLocation",mSchemaLoc);
    properties.put("TransformerLocation",mXSLLoc);
    properties.put("__$structurev2$_",getEnsureStructureV2());
    if(mXSLLoc != null)
    {
      SmartURL su = new SmartURL(mXSLLoc);     
      isXSLStream = su.openStream();
    }
    try (InputStream xsl = isXSLStream)
    {
      XMLHandler xmlHandler = new XMLHandler(isData, xsl, false, false);
      return xmlHandler.getResultObject(properties);
    }
    catch (IOException e)
    {
      // I/O failures, including closing the XSL stream, surface as AdapterException.
      throw new AdapterException(e);
    }
  }

  /**
   * Writes params through XMLContentHandler with paramName as the root element name. Closing a
   * ByteArrayOutputStream has no effect, so toByteArray still returns the written bytes.
   */
  protected byte[] fetchBodyStream(Object paramName, Map params) throws IOException
  {
    XMLContentHandler inpxml = new XMLContentHandler();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    HashMap prop = new HashMap();
    prop.put("RootElement", paramName);
    inpxml.writeContent(prop, params, out);
    out.close();
    return out.toByteArray();
  }
  
  /**
   * Follows the JSON form. The schema location decides between a schema-derived return structure
   * and structDef as-is, and the name is mID or loadData. Simple parameters are added, plus a
   * complex input parameter when an input schema is set.
   */
  protected MethodDef getMethodDefInternal(StructureDef structDef, AdapterContext adapterCtx, String dcName)
  {
    //Expose the ensure-key-attribute setting while the method def is built
    ADFContext.getCurrent().getRequestScope().put(AttributeHints.PNAME_ENSURE_KEY_ATTR, mEnsureKeyAttribute);
    MethodDef method = null;
    String methodName =  ((mID != null) && !mID.isEmpty()) ? mID: "loadData" ;
    if(mSchemaLoc != null && mSchemaLoc.trim().length() != 0)
    {
      if (mXsdHandler == null)
      {
        InputStream isXSDData = callGetLocationStream(adapterCtx, mSchemaLoc);      
        mXsdHandler = new XSDHandler(dcName);
        mXsdHandler.addSchema(isXSDData);
        mXsdHandler.setRootElementName(mRootElement); 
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
      InputStream isXSDData = callGetLocationStream(adapterCtx, mInputSchemaLoc);      
      XSDHandler inpXsdHandler = new XSDHandler(dcName);
      inpXsdHandler.addSchema(isXSDData);
      List inptopElementsList = inpXsdHandler.getTopLevelElements();
      // The input root is the input schema's first top-level element; no server call chooses among
      // several, and an empty list makes get(0) throw.
      String inpRootElement = (String)inptopElementsList.get(0);
      inpXsdHandler.setRootElementName(inpRootElement);
      addComplexParameters(method, structDef, inpRootElement, inpXsdHandler)
      ;
    }
    //Remove the temporary request scope entry
    ADFContext.getCurrent().getRequestScope().remove(AttributeHints.PNAME_ENSURE_KEY_ATTR);
    return method;
  }

  /**
   * Needs mXsdHandler to be set first, and passes no definition context to getRootMethod.
   */
  protected MethodDef prepareMethodDef(StructureDef structDef, String methodName)
  {
    FormatHelper.StructureHelper sh = FormatHelper.getStructureHelper(mXsdHandler);
    return sh.getRootMethod(structDef, false, null, methodName, getEnsureStructureV2());
  }
}
