// Plain stand-in for the framework's challenge authentication: the user and password sent as HTTP basic, or digest when asked.
package oracle.adf.model.connection.rest;

import com.sun.jersey.api.client.filter.ClientFilter;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;
import com.sun.jersey.api.client.filter.HTTPDigestAuthFilter;

import java.util.Map;

public class RestChallengeAuthentication extends ConnectionAuthentication {
    private final boolean mDigest;
    private String mUser;
    private String mPassword;

    public RestChallengeAuthentication(boolean digest) {
        mDigest = digest;
    }

    public void loadCredentials(Map env) {
        mUser = (String)env.get("username");
        mPassword = new String((char[])env.get("password"));
    }

    ClientFilter createFilter() {
        return mDigest ? new HTTPDigestAuthFilter(mUser, mPassword) : new HTTPBasicAuthFilter(mUser, mPassword);
    }
}
