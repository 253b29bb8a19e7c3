// Plain stand-in for the framework's URL authentication scheme: a user and password sent as HTTP basic.
package oracle.adf.model.connection.url;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AuthenticationScheme {
    private final String mUser;
    private final char[] mPassword;

    public AuthenticationScheme(String user, char[] password) {
        mUser = user;
        mPassword = password;
    }

    public String getAuthorizationValue() {
        String pair = mUser + ":" + new String(mPassword);
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
    }
}
