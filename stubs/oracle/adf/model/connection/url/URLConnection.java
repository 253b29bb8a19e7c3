// Plain stand-in for the framework's URL connection: an HTTPClient connection for http URLs, a file interaction for file: URLs.
package oracle.adf.model.connection.url;

import HTTPClient.HTTPConnection;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;

import java.net.URL;

public class URLConnection {
    private final String mName;
    private final URL mURL;
    private final AuthenticationScheme mAuthScheme;
    private Object mInteraction;

    public URLConnection(String name, URL url, AuthenticationScheme authScheme) {
        mName = name;
        mURL = url;
        mAuthScheme = authScheme;
    }

    public URL getURL() {
        return mURL;
    }

    public AuthenticationScheme getAuthenticationScheme() {
        return mAuthScheme;
    }

    public void open() {
        if ("file".equals(mURL.getProtocol())) {
            mInteraction = new FileInteraction(mURL);
            return;
        }
        try {
            HTTPConnection conn = new HTTPConnection(mURL);
            conn.setAllowUserInteraction(false);
            conn.removeModule(Class.forName("HTTPClient.AuthorizationModule"));
            if (mAuthScheme != null) {
                conn.setDefaultHeaders(new NVPair[] { new NVPair("Authorization", mAuthScheme.getAuthorizationValue()) });
            }
            mInteraction = conn;
        } catch (ProtocolNotSuppException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Unsupported protocol for connection " + mName, e);
        }
    }

    public Object getInteraction() {
        return mInteraction;
    }

    /**
     * Drops the interaction; a response stream already handed out stays readable.
     */
    public void close() {
        mInteraction = null;
    }
}
