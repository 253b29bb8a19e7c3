// Plain stand-in for the framework's REST connection factory: a connection from its name, url and authentication attributes.
package oracle.adf.model.connection.rest;

import java.net.URL;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.Referenceable;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class RestConnectionFactory {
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
