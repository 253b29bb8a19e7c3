// Plain stand-in for the framework parser's XML document: a new JDK DOM document that makes elements.
package oracle.xml.parser.v2;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This only wraps a JDK document and makes elements, unlike the XML parser's own XMLDocument,
 * which is itself a DOM Document.
 */
public class XMLDocument {
    private final Document mDocument;

    public XMLDocument() {
        try {
            mDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Element createElementNS(String namespaceURI, String qualifiedName) {
        return mDocument.createElementNS(namespaceURI, qualifiedName);
    }
}
