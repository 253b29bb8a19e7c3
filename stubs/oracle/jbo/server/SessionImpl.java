// Plain stand-in for the framework's session: the user data kept for it.
package oracle.jbo.server;

import java.util.Hashtable;

import oracle.jbo.Session;

public class SessionImpl implements Session {
    private final Hashtable mUserData = new Hashtable();

    public Hashtable getUserData() {
        return mUserData;
    }
}
