// Plain stand-in for the framework's XML definition writer: writes definitions as JDK DOM elements under the element it writes into.
package oracle.jbo.mom.xml;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

public class DefWriter {
    private Element mElement;

    public DefWriter(Element element) {
        mElement = element;
    }

    public void writeString(String name, String value) {
        mElement.setAttribute(name, value);
    }

    /**
     * A child element with the text.
     */
    public void writeText(String tag, String text) {
        Element child = mElement.getOwnerDocument().createElementNS(mElement.getNamespaceURI(), tag);
        child.setTextContent(text);
        mElement.appendChild(child);
    }

    /**
     * A child element of the definition's tag, with its contents, its Properties and its children.
     */
    public void writeObject(DefPersistable def) {
        Element parent = mElement;
        mElement = parent.getOwnerDocument().createElementNS(def.getDefXMLNameSpace(), def.getDefXMLElementTag());
        parent.appendChild(mElement);
        try {
            def.writeContents(this);
            if (!def.getProperties().isEmpty()) {
                Element props = mElement.getOwnerDocument().createElementNS(def.getDefXMLNameSpace(), "Properties");
                for (Map.Entry prop : (Iterable<Map.Entry>)new TreeMap(def.getProperties()).entrySet()) {
                    Element p = mElement.getOwnerDocument().createElementNS(def.getDefXMLNameSpace(), "Property");
                    p.setAttribute("Name", (String)prop.getKey());
                    p.setAttribute("Value", String.valueOf(prop.getValue()));
                    props.appendChild(p);
                }
                mElement.appendChild(props);
            }
            def.writeChildren(this);
        } finally {
            mElement = parent;
        }
    }
}
