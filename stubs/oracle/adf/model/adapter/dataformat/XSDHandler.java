// Plain stand-in for the framework's XSD handler: reads XML schema documents with the JDK's DOM and describes the root element's structure.
package oracle.adf.model.adapter.dataformat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.binding.meta.DefinitionContext;
import oracle.binding.meta.StructureDefinition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSDHandler implements FormatStructureHandler {
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
    private final List<Element> mSchemas = new ArrayList<Element>();
    private String mRootElementName;

    public XSDHandler(String name) {
    }

    public void addSchema(InputStream in) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        try {
            mSchemas.add(dbf.newDocumentBuilder().parse(in).getDocumentElement());
        } catch (Exception e) {
            throw new IllegalArgumentException("XML schema could not be read", e);
        }
    }

    public List getTopLevelElements() {
        List<String> names = new ArrayList<String>();
        for (Element schema : mSchemas) {
            for (Element elem : children(schema, "element")) {
                names.add(elem.getAttribute("name"));
            }
        }
        return names;
    }

    public void setRootElementName(String name) {
        mRootElementName = name;
    }

    /**
     * A structure holding an accessor for the root element.
     */
    public StructureDefinition getStructure(String name, DefinitionContext ctx) {
        StructureDef struct = new StructureDef(name);
        addElement(struct, topLevel("element", mRootElementName), new HashMap<String, StructureDef>());
        return struct;
    }

    /**
     * A simple element becomes an attribute, a complex one an accessor, a collection when it may
     * repeat; structures of named types are made once.
     */
    private void addElement(StructureDef parent, Element elem, Map<String, StructureDef> types) {
        if (elem.hasAttribute("ref")) {
            elem = topLevel("element", local(elem.getAttribute("ref")));
        }
        String name = elem.getAttribute("name");
        String type = local(elem.getAttribute("type"));
        Element complex = children(elem, "complexType").isEmpty() ? topLevel("complexType", type) : children(elem, "complexType").get(0);
        if (complex == null) {
            parent.addAttribute(new AttributeDef(name, parent, javaType(type)));
            return;
        }
        String max = elem.getAttribute("maxOccurs");
        boolean collection = "unbounded".equals(max) || (!max.isEmpty() && Integer.parseInt(max) > 1);
        StructureDef struct = types.get(type);
        if (struct == null) {
            struct = new StructureDef(parent.getFullName() + "_" + name, parent);
            if (!type.isEmpty()) {
                types.put(type, struct);
            }
            for (Element attr : children(complex, "attribute")) {
                struct.addAttribute(new AttributeDef(attr.getAttribute("name"), struct, javaType(local(attr.getAttribute("type")))));
            }
            for (Element group : children(complex, "sequence", "all", "choice")) {
                for (Element child : children(group, "element")) {
                    addElement(struct, child, types);
                }
            }
        }
        parent.addAccessor(new AccessorDef(name, parent, struct, collection));
    }

    private Element topLevel(String kind, String name) {
        for (Element schema : mSchemas) {
            for (Element elem : children(schema, kind)) {
                if (elem.getAttribute("name").equals(name)) {
                    return elem;
                }
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String... kinds) {
        List<Element> found = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && XSD_NS.equals(n.getNamespaceURI()) && List.of(kinds).contains(n.getLocalName())) {
                found.add((Element)n);
            }
        }
        return found;
    }

    private static String local(String qname) {
        return qname.substring(qname.indexOf(':') + 1);
    }

    private static String javaType(String xsdType) {
        switch (xsdType) {
        case "int":
        case "integer":
        case "long":
        case "short":
            return "java.lang.Integer";
        case "decimal":
        case "double":
        case "float":
            return "java.math.BigDecimal";
        case "boolean":
            return "java.lang.Boolean";
        case "date":
        case "dateTime":
            return "java.sql.Timestamp";
        default:
            return "java.lang.String";
        }
    }
}
