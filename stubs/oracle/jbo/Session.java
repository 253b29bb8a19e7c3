// Plain stand-in for the framework's session: its user data.
package oracle.jbo;

import java.util.Hashtable;

public interface Session {
    Hashtable getUserData();

    LocaleContext getLocaleContext();
}
