/*
 * Static helpers for the adapter layer. getParamList and substituteParamValue find and fill
 * ##name## placeholders in a string, URL-encoding the values they put in. getLocationStream opens
 * a location with the named connection's authentication scheme, and falls back to a GET over a
 * REST connection. The remaining helpers build an empty result for an operation and an
 * Accept-Language value from a Locale. The class keeps no mutable state, only constants and a
 * logger.
 */
package oracle.adfinternal.model.adapter.utils;

import HTTPClient.URI;

import com.sun.jersey.api.client.ClientResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.adf.model.adapter.AbstractImpl;
import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.connection.rest.RestConnection;
import oracle.adf.model.connection.url.AuthenticationScheme;
import oracle.adf.model.connection.url.URLConnection;
import oracle.adf.model.rest.RestDCUtils;
import oracle.adf.model.utils.SimpleStringBuffer;
import oracle.adf.share.logging.ADFLogger;
import oracle.binding.OperationBinding;
import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.DefinitionContainer;
import oracle.binding.meta.StructureDefinition;

public class Utility {
    /**
     * Appended last by getAcceptLanguageString unless the locale's own language already equals it
     * and no country is set.
     */
    private static final String DEFAULT_LANG = "en";

    /**
     * Marks both ends of a parameter name. getParamList skips it with a hard-coded +2, and
     * substituteParamValue passes it to split as a regex, so it must stay two characters with no
     * regex meaning.
     */
    private static final String SEPERATOR = "##";
    /**
     * Used in place of a null or blank value when substituteParamValue is asked for defaults.
     */
    private static final String DEFAULT_PARAM_VALUE = "default";

    // Logger
    private static final ADFLogger logger =
        AdapterContext.getDefaultContext().getLogger();

    private static final String __THISCLASS__ =
        Utility.class.getName();

    /**
     * Returns the names between successive delimiter pairs in order, and an empty list for null
     * input. For example, "a##x##b##y##" gives first=1 and second=4, so the name is "x" and
     * "b##y##" is left; that then yields "y", so the result is [x, y]. A lone trailing ## ends the
     * scan.
     */
    public static List getParamList(String inStr) {
        ArrayList list = new ArrayList();
        if (inStr == null)
            return list;
        
        String newText = inStr;

        int first = -1;
        int second = -1;

        first = newText.indexOf(SEPERATOR,0);
        if (-1 != first)
            second = newText.indexOf(SEPERATOR,first + 1);

        while (first != -1 && second != -1) {
            String paramName = newText.substring(first+2,second);
            list.add(paramName);
            // Drops everything up to the closing delimiter so the next search starts again at
            // index 0.
            newText = newText.substring(second+2,newText.length());
            first = newText.indexOf(SEPERATOR,0);
            // With no further opening delimiter, second keeps its old value, but the loop test on
            // first ends the scan.
            if (first != -1)
                second = newText.indexOf(SEPERATOR,first + 1);
        }
        return list;
    }

    public static String substituteParamValue(String inStr, Map params) {
        return substituteParamValue(inStr, params, false);
    }

    /**
     * Splits on the delimiter and rebuilds the text with the delimiters dropped. Each piece that
     * is a key in params becomes its URL-encoded value, and any other piece is copied as is. For
     * example, "q=##name##&x" with name mapped to "a b" splits into "q=", "name" and "&x", and
     * returns "q=a+b&x". A piece equal to a key is replaced even when it was not wrapped in
     * delimiters.
     */
    public static String substituteParamValue(String inStr, Map params, boolean useDefaultValue) {
        if (inStr == null)
            return null;

        // Without a map the text comes back unchanged, delimiters included.
        if (null == params) 
            return inStr;
        
        String[] tokens = inStr.split(SEPERATOR);
        String paramValue;
        String encoded;
        SimpleStringBuffer newTextSB = new SimpleStringBuffer();
        
        for(String paramKey : tokens) {
            encoded = "";
            if (params.containsKey(paramKey)) {
                paramValue = (String) params.get(paramKey);
                if (paramValue == null || paramValue.trim().length() == 0) {
                    paramValue = useDefaultValue ? DEFAULT_PARAM_VALUE : "";
                }
                try {
                    // Uses the platform default charset; if its name is rejected, the raw value
                    // goes in unencoded.
                    encoded = URLEncoder.encode(paramValue, Charset.defaultCharset().displayName());
                } catch (UnsupportedEncodingException e) {
                    encoded = paramValue;
                }
            } else {
                encoded = paramKey;
            }
            
            newTextSB.append(encoded);
        }
    
        return newTextSB.toString();
    }

    /**
     * The connection is looked up only to borrow its authentication scheme; a lookup failure is
     * logged and loading goes on without credentials. If the context returns no stream and the
     * connection is a RestConnection, the location is fetched through it instead. Load errors are
     * wrapped in AdapterException, and null means neither path found data.
     */
    public static InputStream getLocationStream(AdapterContext adapterCtx, String connectionName,
                                                String loc) throws AdapterException {
        InputStream data = null;
        AuthenticationScheme authScheme = null;
        Object connObject = null;
        try {
            connObject = adapterCtx.getConnectionContext().lookup(connectionName);
            if (connObject instanceof URLConnection) {
                authScheme = ((URLConnection)connObject).getAuthenticationScheme();
            }
        } catch (Exception e) {
            if (logger.isInfo()) {
                logger.info(__THISCLASS__, "getAuthenticationScheme", "Error while trying to get credentials from connection");
            }
            // no stored credentials, continue with out authentication
            authScheme = null;
        }
    
        try {
            data = adapterCtx.getResourceStream(loc, authScheme);
            if (data == null && (connObject instanceof RestConnection)) {
                data = invokeURLUsingRestConnection((RestConnection)connObject, connectionName, loc);
            }
        } catch (Exception e) {
            throw new AdapterException(e);
        }
        return data;
    }

    /**
     * Builds an empty data set from the structure and collection flag of the accessor named after
     * operationInstanceName, and hands it to processResult. Returns true on every path, including
     * when there is no structure or no accessor.
     */
    public static boolean invokeExecute(String operationInstanceName, AbstractImpl def, Map bindingContext,
                                        OperationBinding action) {
        //if we are returning a structure, create an empty object of that structure
        //and pass it on as the result of the operation.
        StructureDefinition struc = def.getStructureDef();
        if (struc == null)
          return true;
        
        DefinitionContainer accs = struc.getAccessorDefinitions();
        if (accs.isEmpty())
          return true;
        
        
        // Get matched accessor defn
        Iterator it = accs.iterator();
        AccessorDefinition acc = null;
        while(it.hasNext()) {
          acc = (AccessorDefinition)it.next();
          if (operationInstanceName.equals(acc.getName()))
            break;
        }
        
        Object retVal = def.createEmptyDataSet(acc.getStructure(), acc.isCollection());
        def.processResult(retVal, bindingContext, action);
        return true;
    }

    /**
     * Examples: French gives "fr,en", English gives "en", Canada French gives "fr-CA,en", and US
     * English gives "en-US,en".
     */
    public static String getAcceptLanguageString(Locale loc) {
        if (loc == null)
            return null;
        
        String langHeader;
        langHeader = loc.getLanguage();
        if ("".equals(loc.getCountry())) {
             // see if DEFAULT_LANG is not equal to the language of the locale passed
            if (!DEFAULT_LANG.equals(langHeader)) {
                langHeader = langHeader + "," + DEFAULT_LANG;
            }
        } else {
            langHeader = langHeader + "-" + loc.getCountry() + "," + DEFAULT_LANG;
        }
        return langHeader;
    }
    
    /**
     * Handles only http and https. It sends a GET for the path and query of loc through the
     * connection's web resource, and returns null for any other scheme, a missing scheme or no
     * response.
     */
    private static InputStream invokeURLUsingRestConnection(RestConnection restConn, String connectionName,
                                                            String loc) throws Exception {
        URI uri = new URI(loc);
        String scheme = uri.getScheme();
        if (scheme == null)
            return null;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String urlPathAndQuery = uri.getPathAndQuery();
            ClientResponse resp =
                RestDCUtils.getClientResponse(restConn.getWebResource(urlPathAndQuery),
                        Collections.<String, Object>emptyMap(), null, "GET");
            if (resp != null) {
                return RestDCUtils.getResponse(resp);
            }
        } 
        return null;
    }
}
