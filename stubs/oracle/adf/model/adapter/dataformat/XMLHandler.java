// Plain stand-in for the framework's XML data handler: reads an XML stream, transformed first by an XSL stream when one is given, into maps and lists.
package oracle.adf.model.adapter.dataformat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLHandler {
    private final InputStream mData;
    private final InputStream mXsl;

    public XMLHandler(InputStream data, InputStream xsl, boolean validate, boolean namespaceAware) {
        mData = data;
        mXsl = xsl;
    }

    /**
     * The value of the document element: text for an element that holds only text, else a map of
     * its attributes and child elements, a list for a child name that repeats.
     */
    public Object getResultObject(Map properties) {
        try {
            Document doc;
            if (mXsl != null) {
                DOMResult result = new DOMResult();
                TransformerFactory.newInstance().newTransformer(new StreamSource(mXsl)).transform(new StreamSource(mData), result);
                doc = (Document)result.getNode();
            } else {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mData);
            }
            return value(doc.getDocumentElement());
        } catch (Exception e) {
            throw new IllegalArgumentException("XML data could not be read", e);
        }
    }

    private static Object value(Element elem) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        NamedNodeMap attrs = elem.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                String name = n.getNodeName();
                Object value = value((Element)n);
                Object old = map.get(name);
                if (old == null && !map.containsKey(name)) {
                    map.put(name, value);
                } else if (old instanceof List) {
                    ((List)old).add(value);
                } else {
                    List<Object> list = new ArrayList<Object>();
                    list.add(old);
                    list.add(value);
                    map.put(name, list);
                }
            }
        }
        return map.isEmpty() ? elem.getTextContent() : map;
    }
}
