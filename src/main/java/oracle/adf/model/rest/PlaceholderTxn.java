/*
 * Transaction handler for a REST data control that, on commit, sends all pending entity changes in
 * one batch POST and writes each part of the reply back into its entity. The batch URL and the map
 * of entities keyed by part id are read from the application module session's user data, so
 * whatever fills them must do so before commit. Every other transaction callback does nothing.
 */
package oracle.adf.model.rest;

import com.sun.jersey.api.client.ClientResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

import oracle.adf.model.connection.rest.RestConnection;
import oracle.adf.model.connection.url.URLConnection;
import oracle.adf.model.rest.describe.DescInputContentHandler;
import oracle.adf.model.rest.describe.DescribeChildOperation;
import oracle.adf.model.rest.describe.DescribeHandler;
import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.JboException;
import oracle.jbo.server.TransactionHandler;

class PlaceholderTxn implements TransactionHandler {
    /**
     * Set only by the one-argument constructor. handleCommit dereferences it, so commit needs an
     * instance built with a data control.
     */
    private RestDataControl restDC;
    private static final ADFLogger mLogger = RestDCUtils.getLogger();
    
    public PlaceholderTxn() {
        
    }
    
    public PlaceholderTxn(RestDataControl restDC) {
        this.restDC = restDC;
    }

    /**
     * Only handleCommit does work; this and the other callbacks are empty, so rollback discards
     * nothing here.
     */
    public void begin() {
    }

    public void handleOpen(Connection conn) {
    }

    public void handleCommit(Connection c, boolean autoStart) {
        RestConnection restConn = null;
        Object httpConn = null;
        ClientResponse resp = null;
        // Keys of this map are the batch part ids, and the reply is matched back to entities
        // through them.
        Map<String, RestDCEntityImpl> entityMap = (Map) restDC.getApplicationModule().getSession().getUserData().get(RestDataControl.BATCH_ENTITY_MAP_KEY);
        try {
            String absoluteURL = (String)restDC.getApplicationModule().getSession().getUserData().get(RestDataControl.BATCH_URL_KEY);
            //not eligible for batching
            if(null == absoluteURL)
                return;
            String connectionName = ((RestDCDefinition)restDC.getDCDefinition()).getDescConnectionName();
            URLConnection urlConn = null;
            try {
                // A lookup failure is logged and rethrown as JboException. The outer catch then
                // logs it again and rethrows that same exception unchanged.
                Context ctx = restDC.getDCDefinition().getAdapterContext().getConnectionContext();
                httpConn = ctx.lookup(connectionName);
            }
            catch(Exception e){
                if (mLogger.isWarning()) {
                    mLogger.warning("Exception creating connection for Rest data control. Cause: " + e.toString());
                }
                throw new JboException(e);
            }
            
            //Create JSON for batch request using dummy Desc Model
            List batchPayloadList = new ArrayList();
            // Each entity's request payload becomes one part, in the map's iteration order. The
            // list is then written as JSON under the BATCH_PARTS key.
            for (RestDCEntityImpl entityImpl : entityMap.values()) {
                batchPayloadList.add(entityImpl.getRequestPayloadMap());
            }
            DescInputContentHandler inpJson = new DescInputContentHandler();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Map parts = new HashMap(2);
            parts.put(DescribeHandler.BATCH_PARTS, batchPayloadList);
            inpJson.writeContent(parts, out);
            out.close();
            // The POST targets what RestDCUtils.extractFile returns for the stored absolute URL,
            // sent with batch content headers.
            String batchUrl = RestDCUtils.extractFile(absoluteURL);
            InputStream isData = null;
            //if URL connection
            if (httpConn instanceof URLConnection) {
                urlConn = (URLConnection)httpConn;
                isData = RestDCUtils.getHttpResponse(urlConn, "POST" , batchUrl , 
                                                                                      null, 
                                                                                      DescribeChildOperation.getHttpHeaders("POST", null, DescribeChildOperation.ContentType.BATCH), 
                                                                                      out);
            }
            //if REST connection
            else if(httpConn instanceof RestConnection) {
                restConn = (RestConnection)httpConn;
                resp = RestDCUtils.getClientResponse(restConn, "POST" , batchUrl , (Map)null, 
                                                                                      DescribeChildOperation.getHttpHeadersMap("POST", null, DescribeChildOperation.ContentType.BATCH), 
                                                                                      out);
                isData =  RestDCUtils.getResponse(resp);
            }
            DescribeHandler descHandler = new DescribeHandler(isData);
            List<Map<String, Map<String, Object>>> batchResult = descHandler.getBatchResult();
            if (batchResult != null && batchResult.size()>0){
                for(Map<String, Map<String, Object>> partMap : batchResult) {
                    // Only the first key of each result entry is used as its part id. Parts whose
                    // resource map is null leave their entity untouched.
                    String partId = partMap.keySet().iterator().next();
                    Map<String, Object> resourceMap = partMap.get(partId);
                    if(null != resourceMap) {
                        RestDCEntityImpl entity = entityMap.get(partId);
                        entity.setDataMap(resourceMap);                        
                    }
                }
            }
            //cleanup existing ones
            restDC.cleanData();
        }
        catch(IOException ioe){
            // Any IOException raised in the try block is logged and wrapped in JboException.
            if (mLogger.isWarning()) {
                mLogger.warning("Exception creating JSON input content for Rest data control. Cause: "  + ioe.toString());
            }
            throw new JboException(ioe);
        }
        catch(Exception e){
            if (mLogger.isWarning()) {
                mLogger.warning("Exception creating JSON input content for Rest data control. Cause: "  + e.toString());
            }
            // A JboException passes through as is so it is not wrapped twice; any other failure is
            // wrapped.
            if (e instanceof JboException) {
                throw (JboException)e;
            }
            throw new JboException(e);
        }
        finally {             
            if(resp != null){
                resp = null;
            }
            
        }
    }

    public void handleRollback(Connection c, boolean autoStart) {
    }

    public void handleClose(Connection c) {
    }

    public void suspend() {
    }

    public void resume() {
    }

    public void beginActivation() {
    }

    public void endActivation() {
    }

    public void beginPassivation() {
    }

    public void endPassivation() {
    }
}
