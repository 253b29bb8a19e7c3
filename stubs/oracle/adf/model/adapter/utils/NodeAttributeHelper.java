// Plain stand-in for the framework's node attribute helper: an XML element's attribute values by name.
package oracle.adf.model.adapter.utils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NodeAttributeHelper {
    private final NamedNodeMap mAttributes;

    public NodeAttributeHelper(NamedNodeMap attributes) {
        mAttributes = attributes;
    }

    /**
     * Null when the attribute is not there.
     */
    public String getValue(String name) {
        Node attr = mAttributes == null ? null : mAttributes.getNamedItem(name);
        return attr == null ? null : attr.getNodeValue();
    }
}
