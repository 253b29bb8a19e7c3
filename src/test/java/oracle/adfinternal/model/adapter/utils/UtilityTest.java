/*
 * Covers Utility's helpers for URL templates and fetching resources. These include listing and
 * substituting ##name## placeholders, building Accept-Language strings, opening a location stream
 * through a named connection, and invokeExecute, which finds a data control accessor by name. Only
 * the location test starts a RestService, which it stops in a finally block. The invokeExecute
 * test uses an anonymous AbstractImpl that records what processResult receives.
 */
package oracle.adfinternal.model.adapter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.adf.model.adapter.AbstractImpl;
import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.connection.url.AuthenticationScheme;
import oracle.adf.model.connection.url.URLConnection;
import oracle.adf.model.rest.RestDCUtils;
import oracle.binding.OperationBinding;
import oracle.binding.meta.StructureDefinition;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import restservice.RestService;

public class UtilityTest {
    @Test
    public void urlHelpersParamListAndSubstitution() {
        // Names between pairs of ## are returned in order of appearance.
        assertEquals(Arrays.asList("x", "y"), Utility.getParamList("a##x##b##y##"));
        // x is read, and the empty pair "####" that follows adds no name.
        assertEquals(Arrays.asList("x"), Utility.getParamList("##x####"));
        assertTrue(Utility.getParamList(null).isEmpty());
        Map params = new HashMap();
        params.put("dept", "10");
        params.put("name", "A B&C");
        params.put("blank", " ");
        // Values are form-encoded, so a space becomes + and & becomes %26.
        assertEquals("/emps?dept=10&n=A+B%26C", Utility.substituteParamValue("/emps?dept=##dept##&n=##name##", params));
        // With the third argument true, the value of blank, a single space, comes out as
        // "default".
        assertEquals("/q?b=default", Utility.substituteParamValue("/q?b=##blank##", params, true));
        // A name missing from the map is replaced by the name itself, and a name mapped to null is
        // replaced by an empty string.
        assertEquals("/q?b=blank&c=", Utility.substituteParamValue("/q?b=##blank##&c=##missing##", Collections.singletonMap("missing", null)));
        // With a null map, the template is returned with its placeholder untouched.
        assertEquals("/q?b=##x##", Utility.substituteParamValue("/q?b=##x##", null));
    }

    @Test
    public void urlHelpersAcceptLanguage() {
        // The full language tag comes first, then its base language, then en; en alone gives just
        // "en".
        assertEquals("fr-CA,en", Utility.getAcceptLanguageString(Locale.CANADA_FRENCH));
        assertEquals("fr,en", Utility.getAcceptLanguageString(Locale.FRENCH));
        assertEquals("en", Utility.getAcceptLanguageString(Locale.ENGLISH));
        assertNull(Utility.getAcceptLanguageString(null));
    }

    @Test
    public void urlHelpersLocationStream() throws Exception {
        AdapterContext ctx = AdapterContext.getDefaultContext();
        URL file = UtilityTest.class.getResource("/schemas/address-schema.json");
        // The connection name "none" is not bound, yet the classpath file is still read.
        assertTrue(new ObjectMapper().readValue(Utility.getLocationStream(ctx, "none", file.toString()), Map.class).containsKey("definitions"));
        RestService service = RestService.start("scott", "tiger");
        try {
            String emps = service.getURL() + "/emps?dept=20";
            // a URL connection's credentials go with the request
            ctx.getConnectionContext().rebind("urlConn", new URLConnection("urlConn", new URL(service.getURL()),
                                                                           new AuthenticationScheme("scott", "tiger".toCharArray())));
            // The service needs credentials, and department 20 has one employee.
            assertEquals(1, count(Utility.getLocationStream(ctx, "urlConn", emps)));
            // refused without credentials, the resource is read through the REST connection
            ctx.getConnectionContext().rebind("restConn", RestDCUtils.createRestConnection("restConn", service.getURL(), "scott",
                                                                                          "tiger".toCharArray(), "basic"));
            assertEquals(1, count(Utility.getLocationStream(ctx, "restConn", emps)));
            // With the unbound name "none", the protected URL yields null instead of a stream.
            assertNull(Utility.getLocationStream(ctx, "none", emps));
        } finally {
            service.stop();
        }
    }

    private static int count(InputStream in) throws Exception {
        // Parses the JSON body and counts the entries of its "emps" list.
        return ((List)new ObjectMapper().readValue(in, Map.class).get("emps")).size();
    }

    @Test
    public void urlHelpersInvokeExecuteMatchesAccessor() {
        StructureDef root = new StructureDef("DC");
        for (String name : new String[] { "loadEmps", "loadDepts" }) {
            StructureDef rows = new StructureDef("DC_" + name);
            rows.addAttribute(new AttributeDef(name + "Id", rows, "java.lang.Integer"));
            // loadEmps is added as a collection accessor and loadDepts is not; each structure
            // holds one Integer attribute.
            root.addAccessor(new AccessorDef(name, root, rows, name.equals("loadEmps")));
        }
        Object[] result = new Object[2];
        // The anonymous class can only reach the locals if they are effectively final, so
        // processResult records its arguments in the result array.
        AbstractImpl dc = new AbstractImpl() {
            public StructureDefinition getStructureDef() {
                return root;
            }

            public Object createEmptyDataSet(StructureDefinition struct, boolean isCollection) {
                return RestDCUtils.createEmptyDataSet(struct, isCollection);
            }

            public void processResult(Object res, Map bindingContext, OperationBinding action) {
                result[0] = res;
                result[1] = bindingContext;
            }
        };
        Map bindings = new HashMap();
        // For a collection accessor, the result is an empty data set with one record whose
        // attribute is null, passed to processResult with the caller's own bindings map.
        assertTrue(Utility.invokeExecute("loadEmps", dc, bindings, null));
        assertEquals(Collections.singletonList(Collections.singletonMap("loadEmpsId", null)), result[0]);
        assertSame(bindings, result[1]);
        Utility.invokeExecute("loadDepts", dc, bindings, null);
        // For a non-collection accessor, the result is a single map instead of a list.
        assertEquals(Collections.singletonMap("loadDeptsId", null), result[0]);
        // no match: the last accessor
        Utility.invokeExecute("other", dc, bindings, null);
        assertEquals(Collections.singletonMap("loadDeptsId", null), result[0]);
    }
}
