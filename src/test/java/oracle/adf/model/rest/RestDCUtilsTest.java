/*
 * Tests the RestDCUtils helpers against an in-process RestService that requires the user scott
 * with password tiger. The Jersey helpers are exercised for GET, POST, PUT and DELETE, and for
 * turning error statuses into JboException. HttpClient reads go through a URLConnection with query
 * maps, query strings and NVPair headers, and file reads go through file URLs. The remaining tests
 * convert a structure with a cycle into StructureDef objects, build empty data sets from it, and
 * check link lookup, header conversion and URL path extraction.
 */
package oracle.adf.model.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import HTTPClient.NVPair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.connection.rest.RestConnection;
import oracle.adf.model.connection.url.AuthenticationScheme;
import oracle.adf.model.connection.url.URLConnection;
import oracle.adf.model.generic.StructureDefImpl;
import oracle.jbo.JboException;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import restservice.RestService;

public class RestDCUtilsTest {
    private static RestService sService;
    private static RestConnection sConn;
    /**
     * Content-Type header for the calls that write; their request bodies are JSON.
     */
    private static final Map<String, Object> JSON = Collections.<String, Object>singletonMap("Content-Type", "application/json");

    @BeforeClass
    public static void start() throws Exception {
        sService = RestService.start("scott", "tiger");
        // Shared Basic-authenticated connection whose credentials match the service's.
        sConn = RestDCUtils.createRestConnection("rest", sService.getURL(), "scott", "tiger".toCharArray(), "Basic");
    }

    @AfterClass
    public static void stop() {
        sService.stop();
    }

    /**
     * Parses JSON with Jackson into Maps, Lists, Strings and numbers, so ids compare as Integer.
     */
    static Object read(InputStream in) throws Exception {
        return new ObjectMapper().readValue(in, Object.class);
    }

    /**
     * Takes the emps list out of a parsed document; the unchecked cast assumes each entry is a
     * JSON object.
     */
    private static List<Map> emps(Object doc) {
        return (List<Map>)((Map)doc).get("emps");
    }

    /**
     * Lets a lambda throw checked exceptions, which Runnable and Supplier do not allow.
     */
    interface Call {
        Object run() throws Exception;
    }

    /**
     * fail() throws an AssertionError, not a JboException, so a call that succeeds escapes the
     * catch and fails the test. Otherwise the message must contain the given text.
     */
    private static void assertFails(Call call, String text) throws Exception {
        try {
            call.run();
            fail();
        } catch (JboException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(text));
        }
    }

    @Test
    public void restHelpersCallServiceWithCredentials() throws Exception {
        InputStream in = RestDCUtils.getResponse(RestDCUtils.getClientResponse(sConn, "/emps", Collections.<String, Object>emptyMap()));
        // The service starts with three employees.
        assertEquals(3, emps(read(in)).size());
        // The second overload takes the path without a leading slash plus a query map; dept 10
        // yields employees 1 and 3, in that order.
        Map<String, String> query = Collections.singletonMap("dept", "10");
        in = RestDCUtils.getResponse(RestDCUtils.getClientResponse(sConn, "emps", query, Collections.<String, Object>emptyMap()));
        List<Map> dept10 = emps(read(in));
        assertEquals(Arrays.asList(1, 3), Arrays.asList(dept10.get(0).get("id"), dept10.get(1).get("id")));

        // An empty password is rejected, and the 401 status is turned into JBO-57001 with the
        // status text.
        RestConnection anonymous = RestDCUtils.createRestConnection("anon", sService.getURL(), "scott", new char[0], "Basic");
        assertFails(() -> RestDCUtils.getResponse(get(anonymous, "/emps")), "JBO-57001: The service call failed: 401 Unauthorized");
    }

    private static com.sun.jersey.api.client.ClientResponse get(RestConnection conn, String path) throws Exception {
        return RestDCUtils.getClientResponse(conn, path, Collections.<String, Object>emptyMap());
    }

    @Test
    public void restHelpersWriteThroughJersey() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("{\"id\": 9, \"name\": \"Dee\", \"dept\": 30}".getBytes(StandardCharsets.UTF_8));
        // The body is handed over as a ByteArrayOutputStream with no query; the service echoes the
        // created employee.
        Map posted = (Map)read(RestDCUtils.getResponse(RestDCUtils.getClientResponse(sConn, "POST", "/emps", (Map<String, String>)null, JSON, out)));
        assertEquals("Dee", posted.get("name"));
        out = new ByteArrayOutputStream();
        out.write("{\"id\": 9, \"name\": \"Dora\"}".getBytes(StandardCharsets.UTF_8));
        // The PUT reply is not read; the GET after it shows the name changed.
        RestDCUtils.getClientResponse(sConn, "PUT", "/emps/9", (Map<String, String>)null, JSON, out);
        assertEquals("Dora", ((Map)read(RestDCUtils.getResponse(get(sConn, "/emps/9")))).get("name"));
        // a 204 answer gives no stream
        assertNull(RestDCUtils.getResponse(RestDCUtils.getClientResponse(sConn, "DELETE", "/emps/9", (Map<String, String>)null, JSON, null)));
        // After the delete, the same GET turns the 404 status into a JboException.
        assertFails(() -> RestDCUtils.getResponse(get(sConn, "/emps/9")), "404 Not Found");
        // a 500 answer carries the service's text
        assertFails(() -> RestDCUtils.getResponse(get(sConn, "/depts")), "Department records could not be read");
    }

    @Test
    public void restHelpersReadThroughHttpClient() throws Exception {
        URLConnection urlConn = new URLConnection("url", new URL(sService.getURL() + "/base"),
                                                  new AuthenticationScheme("scott", "tiger".toCharArray()));
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("dept", "20");
        NVPair[] headers = RestDCUtils.convertToNVPair(Collections.singletonMap("Accept", "application/json"));
        // The query is given as a map here and as the string dept=20 below; both return Bob as the
        // only employee of dept 20.
        List<Map> emps = emps(read(RestDCUtils.getHttpResponse(urlConn, "/emps", query, headers)));
        assertEquals(1, emps.size());
        assertEquals("Bob", emps.get(0).get("name"));
        assertEquals(emps, emps(read(RestDCUtils.getHttpResponse(urlConn, "/emps", "dept=20", headers))));
        // The overload without a query also maps a missing path to a 404 JboException.
        assertFails(() -> RestDCUtils.getHttpResponse(urlConn, "/none", headers), "404 Not Found");

        URL file = RestDCUtilsTest.class.getResource("/schemas/address-schema.json");
        assertTrue(read(RestDCUtils.getFileInputData(new URLConnection("file", file, null))) instanceof Map);
        // A missing file gives null rather than an exception.
        assertNull(RestDCUtils.getFileInputData(new URLConnection("file", new URL(file + ".missing"), null)));
    }

    @Test
    public void restHelpersConvertStructureAndEmptyDataSet() throws Exception {
        // Dept has an Emps collection of Emp, and each Emp points back to its Dept, which forms a
        // cycle. Names given by the PNAME_SOURCENAME properties become the JSON keys.
        StructureDef dept = new StructureDef("Dept");
        dept.addAttribute(new AttributeDef("DeptNo", dept, "java.lang.Integer", true, true));
        StructureDef emp = new StructureDef("Emp");
        AttributeDef name = new AttributeDef("Name", emp, "java.lang.String");
        name.addProperty("PNAME_SOURCENAME_ATTR", "ename");
        emp.addAttribute(name);
        AccessorDef deptEmps = new AccessorDef("Emps", dept, emp, true);
        deptEmps.addProperty("PNAME_SOURCENAME_ACCESSOR", "employees");
        dept.addAccessor(deptEmps);
        // an employee's department, and the department's employees again
        AccessorDef empDept = new AccessorDef("Dept", emp, dept, false);
        empDept.addProperty("PNAME_SOURCENAME_ACCESSOR", "department");
        emp.addAccessor(empDept);

        // The converted structure keeps types and flags, and the cycle resolves to the same
        // converted Dept object, not a second copy.
        StructureDef back = RestDCUtils.convertStructureDef(new StructureDefImpl(dept), new HashMap());
        assertEquals("Dept", back.getFullName());
        AttributeDef deptNo = (AttributeDef)back.getAttributeDefinitions().iterator().next();
        assertEquals("java.lang.Integer", deptNo.getJavaTypeString());
        assertTrue(deptNo.isReadOnly() && deptNo.isKey());
        AccessorDef emps = (AccessorDef)back.getAccessorDefinitions().iterator().next();
        assertTrue(emps.isCollection());
        assertEquals("ename", ((AttributeDef)emps.getStructure().getAttributeDefinitions().iterator().next()).getProperty("PNAME_SOURCENAME_ATTR"));
        AccessorDef deptOfEmp = (AccessorDef)emps.getStructure().getAccessorDefinitions().iterator().next();
        assertSame(back, deptOfEmp.getStructure());

        // With false a single row Map is built. Its keys are source names where set (employees,
        // ename, department) and attribute names otherwise (DeptNo), all with null values.
        Map row = (Map)RestDCUtils.createEmptyDataSet(back, false);
        List empRows = (List)row.get("employees");
        Map empRow = (Map)empRows.get(0);
        assertTrue(empRow.containsKey("ename") && empRow.get("ename") == null);
        // the cycle back to the department gets an empty department of its own
        Map deptRow = (Map)empRow.get("department");
        assertTrue(deptRow.containsKey("DeptNo"));
        // With true the row is wrapped in a list of one; a null structure gives null.
        assertEquals(1, ((List)RestDCUtils.createEmptyDataSet(back, true)).size());
        assertNull(RestDCUtils.createEmptyDataSet(null, true));
    }

    @Test
    public void restHelpersLinksPairsAndFiles() throws Exception {
        // Each link is a map with an href; only a link whose rel is child counts as a child link.
        Map links = new HashMap();
        links.put("self", Collections.singletonMap("href", "http://h/emps/1"));
        Map child = new HashMap();
        child.put("rel", "child");
        child.put("href", "http://h/emps/1/phones");
        links.put("phones", child);
        links.put("dept", Collections.singletonMap("href", "http://h/depts/10"));
        assertEquals("http://h/emps/1", RestDCUtils.getSelfLink(links));
        assertEquals("http://h/emps/1/phones", RestDCUtils.getChildsRefLink(links, "phones"));
        // dept has no rel, so no child link is found; a null links map gives no self link.
        assertNull(RestDCUtils.getChildsRefLink(links, "dept"));
        assertNull(RestDCUtils.getSelfLink(null));

        Map<String, Object> headers = new LinkedHashMap<String, Object>();
        headers.put("Accept", "application/json");
        // A null header value becomes an empty string, and the LinkedHashMap keeps the order.
        headers.put("X-Empty", null);
        NVPair[] pairs = RestDCUtils.convertToNVPair(headers);
        assertArrayEquals(new String[] { "Accept", "application/json", "X-Empty", "" },
                          new String[] { pairs[0].getName(), pairs[0].getValue(), pairs[1].getName(), pairs[1].getValue() });
        // Scheme, host and port are dropped; the path and query stay.
        assertEquals("/a/b?x=1", RestDCUtils.extractFile("http://host:8080/a/b?x=1"));
    }
}
