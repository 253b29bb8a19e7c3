// Plain stand-in for the framework's XML definition element: attribute values and child elements of a JDK DOM element.
package oracle.jbo.mom.xml;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DefElement {
    private final Element mElement;

    public DefElement(Element element) {
        mElement = element;
    }

    public String getElementName() {
        return mElement.getLocalName() == null ? mElement.getTagName() : mElement.getLocalName();
    }

    /**
     * Null when the attribute is not there.
     */
    public String readString(String name) {
        return mElement.hasAttribute(name) ? mElement.getAttribute(name) : null;
    }

    /**
     * -1 when the attribute is not there.
     */
    public int readInt(String name) {
        return mElement.hasAttribute(name) ? Integer.parseInt(mElement.getAttribute(name)) : -1;
    }

    public boolean readBoolean(String name) {
        return Boolean.parseBoolean(mElement.getAttribute(name));
    }

    /**
     * The text of the child element of that name, or null.
     */
    public Object readUserObject(String name) {
        DefElement child = findChildElement(name);
        return child == null ? null : child.mElement.getTextContent();
    }

    public ArrayList<DefElement> getChildren() {
        ArrayList<DefElement> children = new ArrayList<DefElement>();
        for (Node node = mElement.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add(new DefElement((Element)node));
            }
        }
        return children;
    }

    public DefElement findChildElement(String name) {
        ArrayList children = getSimilarChildrenList(name);
        return children == null ? null : (DefElement)children.get(0);
    }

    /**
     * The child elements of that name, or null when there is none.
     */
    public ArrayList getSimilarChildrenList(String name) {
        ArrayList children = new ArrayList();
        for (DefElement child : getChildren()) {
            if (name.equals(child.getElementName())) {
                children.add(child);
            }
        }
        return children.isEmpty() ? null : children;
    }
}
