// Plain stand-in for the framework's runtime component made from a definition: a named object.
package oracle.jbo.server;

import oracle.jbo.common.NamedObjectImpl;

public class ComponentObjectImpl extends NamedObjectImpl {
}
