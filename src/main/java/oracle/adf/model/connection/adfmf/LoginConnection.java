/*
 * Holds a login connection configuration and turns it into a JNDI Reference that
 * LoginConnectionFactory can later turn back into a connection. getReference packs the
 * configuration's XML document fragment into an address of type ADDR_TYPE, names the factory
 * class, and attaches the configuration's credential store key.
 */
package oracle.adf.model.connection.adfmf;

import javax.naming.Reference;
import javax.naming.Referenceable;

import oracle.adf.share.jndi.ConnectionReference;
import oracle.adf.share.jndi.XmlRefAddr;

public class LoginConnection implements Referenceable
{
  public LoginConnection(LoginConnectionConfig loginConnectionConfiguration)
  {
    super();
    _loginConnectionConfiguration = loginConnectionConfiguration;
  }

  /**
   * Both the fragment and the credential key are read from the configuration, so a null
   * configuration makes this call fail.
   */
  public Reference getReference()
  {
    XmlRefAddr refAddr = new XmlRefAddr(LoginConnectionConstants.ADDR_TYPE,
                                  _loginConnectionConfiguration.getDocFrag());

    ConnectionReference ref =
          new ConnectionReference(getClass().getName(),
                                  refAddr,
                                  LoginConnectionFactory.class.getName(),
                                  null);
    ref.setAdfCredentialStoreKey(_loginConnectionConfiguration.getCredKey());
    return ref;
  }


  public void setLoginConnectionConfiguration(LoginConnectionConfig loginConnectionConfiguration)
  {
    this._loginConnectionConfiguration = loginConnectionConfiguration;
  }

  public LoginConnectionConfig getLoginConnectionConfiguration()
  {
    return _loginConnectionConfiguration;
  }

  private LoginConnectionConfig _loginConnectionConfiguration = null;


}
