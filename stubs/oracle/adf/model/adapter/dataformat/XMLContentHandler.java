// Plain stand-in for the framework's XML content writer: writes a map as XML under a root element.
package oracle.adf.model.adapter.dataformat;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLContentHandler {
    /**
     * Writes each entry as a child element of the "RootElement" property's element: a map as
     * nested elements, a list as one element for each value.
     */
    public void writeContent(Map properties, Map data, OutputStream out) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement((String)properties.get("RootElement"));
            doc.appendChild(root);
            append(root, data);
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        } catch (Exception e) {
            throw new IllegalArgumentException("XML content could not be written", e);
        }
    }

    private static void append(Element parent, Map data) {
        for (Object entry : data.entrySet()) {
            Map.Entry e = (Map.Entry)entry;
            List values = e.getValue() instanceof List ? (List)e.getValue() : List.of(e.getValue());
            for (Object value : values) {
                Element child = parent.getOwnerDocument().createElement(String.valueOf(e.getKey()));
                if (value instanceof Map) {
                    append(child, (Map)value);
                } else if (value != null) {
                    child.setTextContent(String.valueOf(value));
                }
                parent.appendChild(child);
            }
        }
    }
}
