/*
 * Tests how JSONSchemaHandler maps a JSON schema to structure definitions: the root method's
 * return accessor, attribute Java types and constraint properties, collection and nested
 * accessors, and $ref into a second file or into a self-referencing definition. It also checks
 * which root shapes and bad property schemas raise JSONSchemaException, and how $ref fragments are
 * resolved. The helpers build a handler from schema text, find a definition by name and build the
 * root method. Building the root method is the step where schema errors surface, whereas
 * getRootNameFromSchema returns null instead of throwing.
 */
package oracle.adf.model.adapter.dataformat.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.FormatHelper;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.binding.meta.DefinitionContainer;

import org.junit.Test;

public class JSONSchemaHandlerTest {
    /**
     * The employee schema, with its id pointing at the folder that holds the address schema.
     */
    static JSONSchemaHandler empSchemaHandler() throws Exception {
        // The classpath URL of the schemas folder replaces @BASE@ in the schema text, so relative
        // references resolve wherever the tests run; Paths.get on the resource URI needs the
        // resource to sit on the file system, not inside a jar.
        String base = JSONSchemaHandlerTest.class.getResource("/schemas/").toString();
        String text = new String(Files.readAllBytes(Paths.get(JSONSchemaHandlerTest.class.getResource("/schemas/emp-schema.json").toURI())),
                                 StandardCharsets.UTF_8).replace("@BASE@", base);
        return handler(text);
    }

    static JSONSchemaHandler handler(String schema) {
        // The data control name EmpDC matches the StructureDef that rootMethod builds on, and the
        // expected full name EmpDC_loadData_emps joins it with the method name and the root name.
        JSONSchemaHandler handler = new JSONSchemaHandler("EmpDC", AdapterContext.getDefaultContext(), null);
        handler.setJsonSchema(new ByteArrayInputStream(schema.getBytes(StandardCharsets.UTF_8)));
        return handler;
    }

    /**
     * Linear search by name that returns null when nothing matches; the cast inside means every
     * scanned definition, in accessor containers too, must be an AttributeDef, or a
     * ClassCastException ends the search.
     */
    static AttributeDef find(DefinitionContainer defs, String name) {
        for (Iterator it = defs.iterator(); it.hasNext(); ) {
            AttributeDef def = (AttributeDef)it.next();
            if (name.equals(def.getName())) {
                return def;
            }
        }
        return null;
    }

    static MethodDef rootMethod(JSONSchemaHandler handler) {
        // Builds the root method loadData on a fresh StructureDef named EmpDC;
        // assertSchemaException relies on this call to throw the schema errors.
        return FormatHelper.getStructureHelper(handler).getRootMethod(new StructureDef("EmpDC"), false, null, "loadData", true);
    }

    @Test
    public void jsonSchemaToStructure() throws Exception {
        JSONSchemaHandler handler = empSchemaHandler();
        // No root element name is set, so emps is the name the handler reads from the schema
        // itself.
        assertEquals("emps", handler.getRootNameFromSchema());
        MethodDef method = rootMethod(handler);
        assertEquals("loadData", method.getName());
        AccessorDef emps = (AccessorDef)method.getOperationReturnType();
        assertEquals("emps", emps.getName());
        assertTrue(emps.isCollection());
        StructureDef emp = (StructureDef)emps.getStructure();
        assertEquals("EmpDC_loadData_emps", emp.getFullName());
        DefinitionContainer attrs = emp.getAttributeDefinitions();

        AttributeDef id = find(attrs, "id");
        assertEquals("java.lang.Integer", id.getJavaTypeString());
        // Numeric limits come back as the strings "1" and "9999", while mandatory and
        // exclusiveMaximum are Booleans.
        assertEquals(Boolean.TRUE, id.getProperty("mandatory"));
        assertEquals("1", id.getProperty("minValue"));
        assertEquals("9999", id.getProperty("maxValue"));
        assertEquals(Boolean.FALSE, id.getProperty("exclusiveMaximum"));
        assertEquals("Employee Id", id.getProperty("LABEL"));

        AttributeDef name = find(attrs, "name");
        assertEquals("java.lang.String", name.getJavaTypeString());
        assertEquals(Boolean.TRUE, name.getProperty("mandatory"));
        assertEquals("40", name.getProperty("maxLength"));
        assertEquals("1", name.getProperty("minLength"));
        assertEquals("^[A-Z].*", name.getProperty("pattern"));

        AttributeDef hired = find(attrs, "hired");
        // A date-time string maps to java.sql.Timestamp, keeps "date-time" as its format property
        // and is not mandatory here.
        assertEquals("java.sql.Timestamp", hired.getJavaTypeString());
        assertEquals("date-time", hired.getProperty("format"));
        assertEquals(Boolean.FALSE, hired.getProperty("mandatory"));
        assertEquals("java.lang.Boolean", find(attrs, "active").getJavaTypeString());

        DefinitionContainer accs = emp.getAccessorDefinitions();
        AccessorDef phones = (AccessorDef)find(accs, "phones");
        assertTrue(phones.isCollection());
        // An array of strings becomes a collection accessor whose structure holds a single
        // attribute named element, of the item type.
        assertEquals("java.lang.String", find(phones.getStructure().getAttributeDefinitions(), "element").getJavaTypeString());

        // "$ref" into the second schema file
        AccessorDef address = (AccessorDef)find(accs, "address");
        // address comes from the second schema file as a single object accessor; both its
        // description and zip's maxLength of 5 are read from that file.
        assertFalse(address.isCollection());
        assertEquals("Postal address", address.getProperty("description"));
        assertEquals("5", find(address.getStructure().getAttributeDefinitions(), "zip").getProperty("maxLength"));

        // "$ref" to a definition that refers to itself ends in a structure that holds itself
        AccessorDef manager = (AccessorDef)find(accs, "manager");
        AccessorDef reports = (AccessorDef)find(manager.getStructure().getAccessorDefinitions(), "reports");
        assertTrue(reports.isCollection());
        // The reports accessor nested inside reports resolves to the very same StructureDef
        // object, so the self reference closes into a loop instead of nesting anew at each level.
        assertSame(reports.getStructure(), ((AccessorDef)find(reports.getStructure().getAccessorDefinitions(), "reports")).getStructure());
        assertEquals("java.lang.String", find(reports.getStructure().getAttributeDefinitions(), "name").getJavaTypeString());
    }

    @Test
    public void jsonSchemaRootNeedsNameOrSingleProperty() {
        // An object root with two properties and no given name: neither property can serve as the
        // root, so the root name is null and building the root method throws.
        String twoProps = "{\"$schema\":\"x\",\"type\":\"object\",\"properties\":{\"a\":{\"type\":\"string\"},\"b\":{\"type\":\"integer\"}}}";
        assertNull(handler(twoProps).getRootNameFromSchema());
        assertSchemaException(handler(twoProps), "Root node has not been defined");
        // a named root keeps all its properties
        JSONSchemaHandler named = handler(twoProps);
        // The name must be set before rootMethod runs; the whole object then becomes the row
        // accessor, with b still typed Integer.
        named.setRootElementName("row");
        AccessorDef row = (AccessorDef)rootMethod(named).getOperationReturnType();
        assertEquals("row", row.getName());
        assertEquals("java.lang.Integer", find(row.getStructure().getAttributeDefinitions(), "b").getJavaTypeString());
        // An array root is rejected even though its items are plain strings.
        assertSchemaException(handler("{\"$schema\":\"x\",\"type\":\"array\",\"items\":{\"type\":\"string\"}}"),
                              "Root schema is of type array");
    }

    @Test
    public void jsonSchemaRejectsBadAttributes() {
        // Each case places one bad schema as property p of an otherwise valid root: an unclosed
        // character class, a negative maxLength, a negative minItems, an empty required list, a
        // $ref to a missing definition and a $ref to a missing file.
        assertSchemaException(single("{\"type\":\"string\",\"pattern\":\"[a-\"}"), "Invalid regular expression");
        assertSchemaException(single("{\"type\":\"string\",\"maxLength\":-1}"), "Max length cannot be negative");
        assertSchemaException(single("{\"type\":\"array\",\"minItems\":-2,\"items\":{\"type\":\"string\"}}"), "cannot be negative");
        assertSchemaException(single("{\"type\":\"object\",\"required\":[],\"properties\":{\"a\":{\"type\":\"string\"}}}"),
                              "at least one element");
        assertSchemaException(single("{\"$ref\":\"#/definitions/missing\"}"), "Path not present: missing");
        // The message quotes the whole $ref, both the file URI and the fragment.
        assertSchemaException(single("{\"$ref\":\"file:/no/such/schema.json#/a\"}"), "Error with schema: file:/no/such/schema.json#/a");
    }

    private static JSONSchemaHandler single(String propertySchema) {
        // Wraps a single property schema as property p of an object root that has an empty
        // definitions map.
        return handler("{\"$schema\":\"x\",\"type\":\"object\",\"properties\":{\"p\":" + propertySchema + "},\"definitions\":{}}");
    }

    private static AttributeDef rootAttribute(JSONSchemaHandler handler) {
        AccessorDef ret = (AccessorDef)rootMethod(handler).getOperationReturnType();
        // Gives null, not an error, when p did not become an attribute of the root structure.
        return find(ret.getStructure().getAttributeDefinitions(), "p");
    }

    private static void assertSchemaException(JSONSchemaHandler handler, String text) {
        try {
            rootMethod(handler);
            fail();
        } catch (JSONSchemaException e) {
            // The actual message is passed as the assertion text, so a failed check shows what was
            // thrown.
            assertTrue(e.getMessage(), e.getMessage().contains(text));
        }
    }

    @Test
    public void jsonSchemaPointerTokensAreUnescaped() throws Exception {
        // Under JSON Pointer escaping, the token a~1b stands for the key a/b and 0 indexes the
        // items array, so the $ref reaches the boolean schema.
        JSONSchemaHandler handler = handler("{\"$schema\":\"x\",\"type\":\"object\",\"properties\":{\"p\":{\"$ref\":\"#/definitions/a~1b/items/0\"}},"
                                            + "\"definitions\":{\"a/b\":{\"items\":[{\"type\":\"boolean\"}]}}}");
        assertEquals("java.lang.Boolean", rootAttribute(handler).getJavaTypeString());
        // a fragment that is no JSON pointer is read as a path from the root
        handler = handler("{\"$schema\":\"x\",\"type\":\"object\",\"properties\":{\"p\":{\"$ref\":\"#definitions/n\"}},"
                          + "\"definitions\":{\"n\":{\"type\":\"integer\"}}}");
        // Without a slash after #, the fragment definitions/n still reaches the integer definition
        // n.
        assertEquals("java.lang.Integer", rootAttribute(handler).getJavaTypeString());
    }
}
