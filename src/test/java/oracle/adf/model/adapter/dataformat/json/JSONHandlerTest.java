/*
 * Tests that JSONHandler turns JSON text into maps, lists and numbers and reports its data events
 * to a listener that records their names. When a schema handler is passed in the params under
 * SCHEMA_KEY, the fields that the schema marks as date-time become Dates and every other field
 * keeps its string. Without a schema, date-like strings stay strings. A parse failure raises
 * AdapterException and still sends an end-of-data event.
 */
package oracle.adf.model.adapter.dataformat.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.adapter.dataformat.FormatDataEventListener;

import org.junit.Test;

public class JSONHandlerTest {
    private final List<String> mEvents = new ArrayList<String>();
    /**
     * Each event name is appended to mEvents; JUnit 4 builds a new test instance per test method,
     * so each test starts with an empty list.
     */
    private final FormatDataEventListener mListener = event -> mEvents.add(event.getName());

    private Object parse(String json, Map params) {
        JSONHandler handler = new JSONHandler(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        handler.setDataEventListener(mListener);
        return handler.getResult(params, null);
    }

    @Test
    public void jsonDataWithSchemaDates() throws Exception {
        JSONSchemaHandler schema = JSONSchemaHandlerTest.empSchemaHandler();
        JSONSchemaHandlerTest.rootMethod(schema);
        Map params = new HashMap();
        params.put(JSONHandler.SCHEMA_KEY, schema);
        // The text has an unquoted key and a block comment, so the parser must accept both; the
        // second employee's hired value has no time part and is still expected to become a Date.
        Map result = (Map)parse("{emps: [{\"id\": 1, \"hired\": \"2015-03-02T09:00:00.000+0000\", \"name\": \"2015-03-02\"},"
                                + " /* second */ {\"id\": 2, \"hired\": \"2016-01-05\"}]}", params);
        List emps = (List)result.get("emps");
        Map first = (Map)emps.get(0);
        assertEquals(new Date(1425286800000L), first.get("hired"));
        // only the schema's date-time fields become dates
        assertEquals("2015-03-02", first.get("name"));
        // A JSON number comes back as the Integer 1, not as a Long or a Double.
        assertEquals(1, first.get("id"));
        assertTrue(((Map)emps.get(1)).get("hired") instanceof Date);
        // A whole successful parse sends one event, the end-of-data marker.
        assertEquals(Collections.singletonList("__ev_eod__"), mEvents);
    }

    @Test
    public void jsonDataWithoutSchema() {
        List list = (List)parse("[{\"hired\": \"2015-03-02T09:00:00.000+0000\"}, 2]", new HashMap());
        assertEquals("2015-03-02T09:00:00.000+0000", ((Map)list.get(0)).get("hired"));
        assertEquals(2, list.get(1));
        // The first parse in this test already sent one event, so a count of 2 in the catch shows
        // that the truncated input sent its own event before throwing.
        try {
            parse("{\"a\": ", new HashMap());
            fail();
        } catch (AdapterException e) {
            // the end of data is signalled also when parsing fails
            assertEquals(2, mEvents.size());
        }
    }
}
