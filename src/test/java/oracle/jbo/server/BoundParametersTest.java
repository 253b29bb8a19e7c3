/*
 * Tests loading, writing, comparing and editing parameter maps read from bc4j XML, both for plain
 * BoundParameters and for RowFinderParameters in their attribute and expression forms. The static
 * helpers build parameter elements as text, parse them into a DefElement and load them. They also
 * write a map into a new document, so that loading it a second time can be compared with the first
 * load; other tests in the package use these helpers too. Each map is compared through a list that
 * gives tag, name, mapping and ParamType for every parameter.
 */
package oracle.jbo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jbo.mom.DifferDetails;
import oracle.jbo.mom.xml.DefElement;
import oracle.jbo.mom.xml.DefWriter;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class BoundParametersTest {
    /**
     * Default namespace given to each root element that the tests build.
     */
    static final String BC4J = "http://xmlns.oracle.com/bc4j";

    /**
     * Parses the text with a namespace-aware parser and wraps the root element.
     */
    public static DefElement element(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return new DefElement(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
    }

    /**
     * Builds one parameter element. A tag containing "Attribute" maps through an Attribute
     * attribute, any other tag maps through a TransientExpression child, and a non-null paramType
     * adds a ParamType property. For example, param("PIMap", "loc", "city", null) gives <PIMap
     * Variable='loc'><TransientExpression>city</TransientExpression></PIMap>.
     */
    public static String param(String tag, String var, String mapping, String paramType) {
        return "<" + tag + " Variable='" + var + "'" + (tag.contains("Attribute") ? " Attribute='" + mapping + "'>" :
               "><TransientExpression>" + mapping + "</TransientExpression>") +
               (paramType == null ? "" : "<Properties><Property Name='ParamType' Value='" + paramType + "'/></Properties>") +
               "</" + tag + ">";
    }

    /**
     * Wraps the parameter elements in a ParameterMap root and loads them under the name
     * hr.EmpParams.
     */
    public static BoundParameters load(String... params) throws Exception {
        BoundParameters bps = new BoundParameters(0);
        bps.loadXMLContents(element("<ParameterMap xmlns='" + BC4J + "'>" + String.join("", params) + "</ParameterMap>"), "hr.EmpParams");
        return bps;
    }

    private static List<String> describe(BoundParameters bps) {
        List<String> found = new ArrayList<String>();
        for (BoundParameter bp : bps.getBoundParameters()) {
            found.add(bp.getDefXMLElementTag() + " " + bp.getName() + "=" + bp.getTransientExpression() + " " + bp.getParamType());
        }
        return found;
    }

    private static DefElement write(BoundParameters bps) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().newDocument();
        // The root takes the map's own element tag, so the tests can check which tag each form
        // writes.
        Element root = doc.createElementNS(BC4J, bps.getDefXMLElementTag());
        doc.appendChild(root);
        bps.writeChildren(new DefWriter(root));
        return new DefElement(root);
    }

    @Test
    public void boundParametersJob() throws Exception {
        BoundParameters v1 = load(param("PIMap", "deptNo", "dept", "Required"), param("PIMap", "loc", "city", null),
                                  param("PIMap", "bvName", "first + ' ' + last", "SelectivelyRequired"));
        // The list keeps document order, and a parameter without a ParamType reports null.
        assertEquals("[PIMap deptNo=dept Required, PIMap loc=city null, PIMap bvName=first + ' ' + last SelectivelyRequired]",
                     describe(v1).toString());
        // Loading does not mark the map dirty; adding a parameter below does.
        assertFalse(v1.isDirty());

        // written and loaded again: the same parameters
        BoundParameters copy = new BoundParameters(0);
        copy.loadXMLContents(write(v1), "hr.EmpParams");
        assertEquals(describe(v1), describe(copy));

        // another version: deptNo maps elsewhere, loc is gone, region is new
        BoundParameters v2 = load(param("PIMap", "deptNo", "departmentId", "Required"), param("PIMap", "bvName", "first + ' ' + last",
                                  "SelectivelyRequired"), param("PIMap", "region", "area", null));
        // The expected list puts the changed expression and parameter first, then the added
        // parameter, then the removed one.
        assertEquals("[changed TransientExpression/Expression, changed deptNo/TransientExpression, changed ParameterMap/deptNo, " +
                     "added ParameterMap/region, removed ParameterMap/loc]",
                     v2.diffChildren(v2, v1, new DifferDetails()).getDifferences().toString());

        v2.addBoundParameter("extra", "x");
        assertTrue(v2.isDirty());
        // Removing returns true only while a parameter of that name exists, so a second removal
        // returns false.
        assertTrue(v2.removeBoundParameter("extra"));
        assertFalse(v2.removeBoundParameter("extra"));
    }

    @Test
    public void rowFinderParametersReadAndWriteTheirOwnTags() throws Exception {
        // The boolean picks the form. With true the map reads and writes VarAttributeMap with
        // VariableAttributeMapping entries; with false it uses VarExpressionMap with
        // VariableExpressionMapping, as the loads and the written tags show.
        RowFinderParameters attrs = new RowFinderParameters(0, true);
        attrs.loadXMLContents(element("<VarAttributeMap xmlns='" + BC4J + "'>" +
                                      param("VariableAttributeMapping", "bvDept", "dept", "Required") + "</VarAttributeMap>"), null);
        // The attribute mapping is reported as the transient expression, so attribute and
        // expression mappings are described the same way.
        assertEquals("[VariableAttributeMapping bvDept=dept Required]", describe(attrs).toString());
        RowFinderParameters attrsCopy = new RowFinderParameters(0, true);
        attrsCopy.loadXMLContents(write(attrs), null);
        assertEquals(describe(attrs), describe(attrsCopy));

        RowFinderParameters exprs = new RowFinderParameters(0, false);
        exprs.loadXMLContents(element("<VarExpressionMap xmlns='" + BC4J + "'>" +
                                      param("VariableExpressionMapping", "bvDept", "base + 10", null) + "</VarExpressionMap>"), null);
        DefElement written = write(exprs);
        assertEquals("VarExpressionMap", written.getElementName());
        assertEquals("VariableExpressionMapping", written.getChildren().get(0).getElementName());
        RowFinderParameters copy = new RowFinderParameters(0, false);
        copy.loadXMLContents(written, null);
        assertEquals(describe(exprs), describe(copy));
    }
}
