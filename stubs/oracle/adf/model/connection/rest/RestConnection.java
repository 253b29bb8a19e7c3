// Plain stand-in for the framework's REST connection: Jersey web resources under the connection's URL.
package oracle.adf.model.connection.rest;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;

import java.net.URISyntaxException;
import java.net.URL;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

public class RestConnection implements Referenceable {
    private final String mName;
    private final URL mURL;
    private final Client mClient = Client.create();

    RestConnection(String name, URL url, ConnectionAuthentication auth) {
        mName = name;
        mURL = url;
        if (auth != null) {
            mClient.addFilter(auth.createFilter());
        }
    }

    public URL getURL() {
        return mURL;
    }

    /**
     * The resource at a path resolved against the connection's URL, so "/emps" is read from the
     * server's root.
     */
    public WebResource getWebResource(String path) throws URISyntaxException {
        return mClient.resource(mURL.toURI().resolve(path));
    }

    public Reference getReference() {
        Reference ref = new Reference(RestConnection.class.getName(), RestConnectionFactory.class.getName(), null);
        ref.add(new StringRefAddr("name", mName));
        ref.add(new StringRefAddr("url", mURL.toString()));
        return ref;
    }
}
