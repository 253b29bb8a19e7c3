/*
 * Rebuilds a LoginConnection from a Reference produced by LoginConnection.getReference, reading
 * back the XML stored under ADDR_TYPE.
 */
package oracle.adf.model.connection.adfmf;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import oracle.adf.share.jndi.XmlRefAddr;

import org.w3c.dom.DocumentFragment;

public class LoginConnectionFactory implements ObjectFactory
{
  public LoginConnectionFactory()
  {
    super();
  }

  public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception
  {
    Reference ref = (Reference)obj;
    RefAddr address = ref.get(LoginConnectionConstants.ADDR_TYPE);

    LoginConnectionConfig connInfo = new LoginConnectionConfig();
    // If the reference has no ADDR_TYPE address, or that address is not XML, the connection still
    // gets a fresh empty config rather than null. obj must be a Reference, or the cast throws.
    if ( address instanceof XmlRefAddr )
    {
      connInfo.setContents((DocumentFragment)address.getContent());
    }
    return new LoginConnection(connInfo);
  }

}
