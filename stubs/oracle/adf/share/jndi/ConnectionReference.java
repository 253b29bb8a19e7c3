// Plain stand-in for the framework's connection reference: a JNDI Reference that also carries a credential store key.
package oracle.adf.share.jndi;

import javax.naming.RefAddr;
import javax.naming.Reference;

public class ConnectionReference extends Reference {
    private String mCredentialStoreKey;

    public ConnectionReference(String className, RefAddr addr, String factory, String factoryLocation) {
        super(className, addr, factory, factoryLocation);
    }

    public void setAdfCredentialStoreKey(String key) {
        mCredentialStoreKey = key;
    }
}
