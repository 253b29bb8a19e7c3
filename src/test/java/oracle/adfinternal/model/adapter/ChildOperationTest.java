/*
 * Builds child operations from Operation metadata elements and runs them against one RestService
 * shared by all tests in the class. The service is started with a user and password and is reached
 * through two connections bound once in the default AdapterContext: a URL connection, empUrl, and
 * a REST connection with the basic scheme, empRest. The MethodRef value JSON yields a
 * JSONChildOperation and XSD yields an XMLChildOperation. Each test writes metadata, prepares the
 * operation, checks the method definition it derives (name, parameters, return structure) and then
 * invokes it, reading records back as maps.
 */
package oracle.adfinternal.model.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.connection.url.AuthenticationScheme;
import oracle.adf.model.connection.url.URLConnection;
import oracle.adf.model.rest.RestDCUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import restservice.RestService;

public class ChildOperationTest {
    /**
     * The connections bound in start live in this context for every test in the class, and every
     * prepare and invoke uses it.
     */
    private static final AdapterContext CTX = AdapterContext.getDefaultContext();
    private static RestService sService;

    @BeforeClass
    public static void start() throws Exception {
        sService = RestService.start("scott", "tiger");
        CTX.getConnectionContext().rebind("empUrl", new URLConnection("empUrl", new URL(sService.getURL()),
                                                                      new AuthenticationScheme("scott", "tiger".toCharArray())));
        CTX.getConnectionContext().rebind("empRest", RestDCUtils.createRestConnection("empRest", sService.getURL(), "scott",
                                                                                     "tiger".toCharArray(), "basic"));
    }

    @AfterClass
    public static void stop() {
        sService.stop();
    }

    /**
     * An operation's metadata element with the given attributes, name and value in turn.
     */
    static Element metadata(String... attrs) throws Exception {
        // Each call creates a fresh document holding one Operation element in the urn:dc
        // namespace, with no other content.
        Element elem = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElementNS("urn:dc", "Operation");
        // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < attrs.length; i += 2) {
            // "@URL@" is replaced with the running service's address, so this only works after
            // start has set sService.
            elem.setAttribute(attrs[i], attrs[i + 1].replace("@URL@", sService.getURL()));
        }
        return elem;
    }

    /**
     * Every getMethodDef and invokeOperation in these tests runs on an operation that was prepared
     * here, with data control name EmpDC and null as the third argument.
     */
    static ChildOperation prepared(Element metadata) {
        ChildOperation op = ChildOperation.createChildOperation(metadata);
        op.prepareMetadata(CTX, "EmpDC", null);
        return op;
    }

    /**
     * Casts each element to AttributeDef and keeps the iteration order, which is what the list
     * comparisons below depend on.
     */
    private static List<String> names(Iterator defs) {
        List<String> names = new ArrayList<String>();
        while (defs.hasNext()) {
            names.add(((AttributeDef)defs.next()).getName());
        }
        return names;
    }

    @Test
    public void jsonOperationReadsRecordsOfParameter() throws Exception {
        // The placeholder ##dept## in Source becomes the operation's only parameter, dept, and the
        // value given at invoke time replaces it in the URL.
        ChildOperation op = prepared(metadata("id", "loadEmps", "MethodRef", "JSON", "ConnectionName", "empUrl", "Source",
                                              "/emps?dept=##dept##", "SchemaLocation", "@URL@/schemas/emps.json"));
        assertTrue(op instanceof JSONChildOperation);
        MethodDef method = op.getMethodDef(new StructureDef("EmpDC"), CTX, "EmpDC");
        assertEquals("loadEmps", method.getName());
        assertEquals(Arrays.asList("dept"), names(method.getOperationParameters().iterator()));
        AccessorDef ret = (AccessorDef)method.getOperationReturnType();
        assertEquals("emps", ret.getName());
        assertTrue(ret.isCollection());
        assertEquals(Arrays.asList("id", "name", "dept", "hired"), names(ret.getStructure().getAttributeDefinitions().iterator()));

        // Department 10 has two employees, and the schema's hired field comes back converted to a
        // Date.
        List<Map> rows = (List<Map>)op.invokeOperation(Collections.singletonMap("dept", "10"), CTX);
        assertEquals(2, rows.size());
        assertEquals("Cy", rows.get(1).get("name"));
        assertTrue(rows.get(0).get("hired") instanceof Date);
    }

    @Test
    public void jsonOperationPostsParameterAsBody() throws Exception {
        // With no id attribute the method is named loadData, and InputSchemaLocation turns the
        // input schema's record into an accessor parameter named emp.
        ChildOperation op = prepared(metadata("MethodRef", "JSON", "HttpMethod", "POST", "ConnectionName", "empUrl", "Source", "/emps",
                                              "SchemaLocation", "@URL@/schemas/emp.json", "InputSchemaLocation", "@URL@/schemas/emp.json"));
        MethodDef method = op.getMethodDef(new StructureDef("EmpDC"), CTX, "EmpDC");
        assertEquals("loadData", method.getName());
        AccessorDef param = (AccessorDef)method.getOperationParameters().get(0);
        assertEquals("emp", param.getName());
        Map emp = new HashMap();
        emp.put("id", 9);
        emp.put("name", "Dee");
        emp.put("dept", 30);
        // The record is posted as the request body, and the answer echoes it back.
        Map answer = (Map)op.invokeOperation(Collections.singletonMap("emp", emp), CTX);
        assertEquals("Dee", answer.get("name"));

        // the stored record is read back; without a schema location the result is null
        Element read = metadata("MethodRef", "JSON", "ConnectionName", "empUrl", "Source", "/emps?dept=##dept##");
        ChildOperation noSchema = prepared(read);
        assertNull(noSchema.getMethodDef(new StructureDef("EmpDC"), CTX, "EmpDC").getOperationReturnType());
        assertNull(noSchema.invokeOperation(Collections.singletonMap("dept", "30"), CTX));
        // The same element is changed and prepared again, so the second operation has a return
        // structure and reads back the record with id 9 posted above.
        read.setAttribute("SchemaLocation", sService.getURL() + "/schemas/emps.json");
        List<Map> rows = (List<Map>)prepared(read).invokeOperation(Collections.singletonMap("dept", "30"), CTX);
        assertEquals(Arrays.asList(9), Arrays.asList(rows.get(0).get("id")));
    }

    @Test
    public void jsonOperationMetadataRoundTripWithDefaults() throws Exception {
        Element source = metadata("id", "loadEmps", "MethodRef", "JSON", "ConnectionName", "empUrl", "Source", "/emps?dept=##dept##",
                                  "SchemaLocation", "@URL@/schemas/emps.json", "XSLLocation", "ignored.xsl");
        Element param = source.getOwnerDocument().createElementNS("urn:dc", "Parameter");
        param.setAttribute("name", "dept");
        param.setAttribute("defaultValue", "20");
        source.appendChild(param);
        // metadata with no arguments gives an empty Operation element, used here as the target of
        // writeMetadata.
        Element written = metadata();
        // writeMetadata runs on an operation that was created but never prepared.
        ChildOperation.createChildOperation(source).writeMetadata(written);
        assertEquals("JSON", written.getAttribute("MethodRef"));
        assertEquals("/emps?dept=##dept##", written.getAttribute("Source"));
        // a JSON operation has no XSL
        assertTrue(!written.hasAttribute("XSLLocation"));
        ChildOperation op = prepared(written);
        assertEquals("20", op.getMethodDef(new StructureDef("EmpDC"), CTX, "EmpDC").getOperationParameters().get(0).getProperty("defaultValue"));
        List<Map> rows = (List<Map>)op.invokeOperation(null, CTX);
        assertEquals("Bob", rows.get(0).get("name"));
    }

    @Test
    public void xmlOperationReadsAndTransforms() throws Exception {
        Element md = metadata("id", "loadXml", "MethodRef", "XSD", "ConnectionName", "empRest", "Source", "/emps.xml",
                              "SchemaLocation", "@URL@/schemas/emps.xsd");
        ChildOperation op = prepared(md);
        assertTrue(op instanceof XMLChildOperation);
        // For the XSD, the return accessor emps holds a collection accessor emp whose first
        // attribute is typed java.lang.Integer.
        AccessorDef ret = (AccessorDef)op.getMethodDef(new StructureDef("XmlDC"), CTX, "XmlDC").getOperationReturnType();
        assertEquals("emps", ret.getName());
        AccessorDef emp = (AccessorDef)ret.getStructure().getAccessorDefinitions().iterator().next();
        assertTrue(emp.isCollection());
        assertEquals("java.lang.Integer", ((AttributeDef)emp.getStructure().getAttributeDefinitions().iterator().next()).getJavaTypeString());
        Map data = (Map)op.invokeOperation(null, CTX);
        // The result is a map whose "emp" entry is a list of three records in document order.
        List<Map> emps = (List<Map>)data.get("emp");
        assertEquals(Arrays.asList("Ada", "Bob", "Cy"), Arrays.asList(emps.get(0).get("name"), emps.get(1).get("name"), emps.get(2).get("name")));

        // The path is relative, so it resolves against the working directory, and the test must
        // run from the project root; this XSL reduces the result to a "name" list holding Ada and
        // Cy.
        md.setAttribute("XSLLocation", Paths.get("stubs/restservice/data/schemas/names.xsl").toUri().toString());
        data = (Map)prepared(md).invokeOperation(null, CTX);
        assertEquals(Arrays.asList("Ada", "Cy"), data.get("name"));
    }

    @Test
    public void xmlOperationRootFromServerAndPost() throws Exception {
        // several top-level elements: the answer's document element is the root
        ChildOperation op = prepared(metadata("MethodRef", "XSD", "ConnectionName", "empRest", "Source", "/emps.xml",
                                              "SchemaLocation", "@URL@/schemas/multi.xsd"));
        // mRootElement is a field read directly from this package.
        assertEquals("emps", op.mRootElement);

        op = prepared(metadata("MethodRef", "XSD", "HttpMethod", "POST", "ConnectionName", "empRest", "Source", "/inbox",
                               "SchemaLocation", "@URL@/schemas/emp.xsd", "InputSchemaLocation", "@URL@/schemas/emp.xsd"));
        MethodDef method = op.getMethodDef(new StructureDef("XmlDC"), CTX, "XmlDC");
        assertEquals("emp", method.getOperationParameters().get(0).getName());
        Map values = new LinkedHashMap();
        values.put("id", 9);
        values.put("name", "Dee");
        // The input values are sent to /inbox by POST; the answer returns id as the string "9"
        // even though it was given as the Integer 9.
        Map answer = (Map)op.invokeOperation(values, CTX);
        assertEquals("Dee", answer.get("name"));
        assertEquals("9", answer.get("id"));
    }
}
