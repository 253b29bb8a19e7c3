// Plain stand-in for the framework's adapter context: its logger, the connections bound by name, and resource streams.
package oracle.adf.model.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

import oracle.adf.model.connection.url.AuthenticationScheme;
import oracle.adf.share.logging.ADFLogger;

public class AdapterContext {
    private static final AdapterContext sDefault = new AdapterContext();
    private final ADFLogger mLogger = ADFLogger.createADFLogger("oracle.adf.model.adapter");
    private Context mConnections;

    public static AdapterContext getDefaultContext() {
        return sDefault;
    }

    public ADFLogger getLogger() {
        return mLogger;
    }

    public synchronized Context getConnectionContext() throws NamingException {
        if (mConnections == null) {
            mConnections = new ConnectionContext();
        }
        return mConnections;
    }

    /**
     * The resource at a URL, sent with the scheme's credentials when given; null when an http
     * server does not answer 200.
     */
    public InputStream getResourceStream(String loc, AuthenticationScheme authScheme) throws IOException {
        URLConnection conn = new URL(loc).openConnection();
        if (conn instanceof HttpURLConnection) {
            if (authScheme != null) {
                conn.setRequestProperty("Authorization", authScheme.getAuthorizationValue());
            }
            if (((HttpURLConnection)conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
        }
        return conn.getInputStream();
    }

    /**
     * Connections bound by name; a bound reference is looked up as the object its factory makes.
     */
    private static class ConnectionContext extends InitialContext {
        private final Map<String, Object> mBindings = new HashMap<String, Object>();

        ConnectionContext() throws NamingException {
            // Only lookup by string and rebind are answered from the map below; every other naming
            // method is inherited from InitialContext, which super(true) leaves uninitialized.
            super(true);
        }

        public Object lookup(String name) throws NamingException {
            Object obj = mBindings.get(name);
            if (obj == null) {
                throw new NameNotFoundException(name);
            }
            if (!(obj instanceof Reference)) {
                return obj;
            }
            try {
                return NamingManager.getObjectInstance(obj, null, null, null);
            } catch (NamingException e) {
                throw e;
            } catch (Exception e) {
                NamingException ne = new NamingException(name);
                ne.setRootCause(e);
                throw ne;
            }
        }

        public void rebind(String name, Object obj) {
            mBindings.put(name, obj);
        }
    }
}
