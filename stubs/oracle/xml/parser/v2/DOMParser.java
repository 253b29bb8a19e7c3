// Plain stand-in for the framework's XML parser: hands on to the JDK's namespace-aware DOM parser.
package oracle.xml.parser.v2;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DOMParser {
    private final DocumentBuilderFactory mFactory = DocumentBuilderFactory.newInstance();
    private Document mDocument;

    public DOMParser() {
        mFactory.setNamespaceAware(true);
    }

    public void setPreserveWhitespace(boolean preserve) {
        mFactory.setIgnoringElementContentWhitespace(!preserve);
    }

    public void parse(InputStream in) throws Exception {
        mDocument = mFactory.newDocumentBuilder().parse(in);
    }

    /**
     * Gives a plain JDK Document, unlike the XML parser's own DOMParser, whose getDocument gives
     * its XMLDocument.
     */
    public Document getDocument() {
        return mDocument;
    }
}
