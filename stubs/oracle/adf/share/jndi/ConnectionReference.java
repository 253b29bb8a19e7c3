// Plain stand-in for the framework's connection reference: a JNDI Reference that also takes a credential store key.
package oracle.adf.share.jndi;

import javax.naming.RefAddr;
import javax.naming.Reference;

public class ConnectionReference extends Reference {
    public ConnectionReference(String className, RefAddr addr, String factory, String factoryLocation) {
        super(className, addr, factory, factoryLocation);
    }

    /**
     * Nothing here reads the key, so it is not kept.
     */
    public void setAdfCredentialStoreKey(String key) {
    }
}
