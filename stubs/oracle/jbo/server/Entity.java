// Plain stand-in for the framework's entity contract: the hints of its attributes.
package oracle.jbo.server;

import oracle.jbo.AttributeHints;

public interface Entity {
    AttributeHints getAttributeHints(String name);
}
