// Plain stand-in for the framework's REST connection authentication: credentials loaded from an environment map.
package oracle.adf.model.connection.rest;

import com.sun.jersey.api.client.filter.ClientFilter;

import java.util.Map;

public abstract class ConnectionAuthentication {
    public abstract void loadCredentials(Map env);

    /**
     * The client filter that sends the credentials.
     */
    abstract ClientFilter createFilter();
}
