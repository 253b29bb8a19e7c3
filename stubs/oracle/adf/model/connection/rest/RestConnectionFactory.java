// Plain stand-in for the framework's REST connection factory: a connection from its name, url and authentication attributes, or from its reference.
package oracle.adf.model.connection.rest;

import java.net.URL;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.spi.ObjectFactory;

public class RestConnectionFactory implements ObjectFactory {
    /**
     * The connection of a reference made by RestConnection.getReference.
     */
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable env) throws Exception {
        // A non-Reference argument throws here; the JNDI ObjectFactory contract asks for null
        // instead.
        Reference ref = (Reference)obj;
        return new RestConnection((String)ref.get("name").getContent(), new URL((String)ref.get("url").getContent()), null);
    }

    public static Referenceable newInstance(Attributes attrs) throws Exception {
        return newInstance(attrs, null);
    }

    public static Referenceable newInstance(Attributes attrs, Hashtable env) throws Exception {
        Attribute auth = attrs.get("authentication");
        return new RestConnection((String)value(attrs, "name"), new URL((String)value(attrs, "url")),
                                  auth == null ? null : (ConnectionAuthentication)auth.get());
    }

    private static Object value(Attributes attrs, String id) throws NamingException {
        Attribute attr = attrs.get(id);
        return attr == null ? null : attr.get();
    }
}
