/*
 * Tests RestDCDefinition against an in-process RestService shared by all tests. start binds three
 * REST connections into one AdapterContext. load builds a Describe XML element that names a
 * connection and resources, then lets a fresh definition read it the way the framework does. The
 * tests check the structure tree built from the describe data, how describe failures surface as
 * JboException, and that getMetadata output reloads into an equal definition together with its
 * PropertiesMapper. They also check how RestDataControl.getDefinition resolves structure names,
 * including dotted names reached through operation return types and parameter accessors.
 */
package oracle.adf.model.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.rest.describe.PropertiesMapper;
import oracle.binding.meta.DefinitionContainer;
import oracle.binding.meta.OperationDefinition;
import oracle.binding.meta.OperationReturnDefinition;
import oracle.binding.meta.StructureDefinition;
import oracle.binding.meta.criteria.Criteria;
import oracle.binding.meta.criteria.Item;
import oracle.binding.meta.criteria.SimpleRow;
import oracle.jbo.JboException;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import restservice.RestService;

public class RestDCDefinitionTest {
    /**
     * Namespace of the Describe root; the Resources child uses its own namespace, written inline
     * in load.
     */
    private static final String DC_NS = "http://xmlns.oracle.com/adfm/datacontrol";
    /**
     * Both are created once in start and used by every test; the service is stopped in stop.
     */
    private static RestService sService;
    private static AdapterContext sContext;

    @BeforeClass
    public static void start() throws Exception {
        // Started with null credentials, matching the null user, password and scheme given to each
        // connection in bind.
        sService = RestService.start(null, null);
        sContext = new AdapterContext();
        // The hr connection serves the describe data. The down and nowhere paths are expected to
        // fail, one with the service's own message and one with a 404.
        bind("hr", "/hr");
        bind("down", "/down");
        bind("nowhere", "/nowhere");
    }

    @AfterClass
    public static void stop() {
        sService.stop();
    }

    private static void bind(String name, String path) throws Exception {
        // rebind replaces any connection already bound under the name. The connection URL is the
        // service URL followed by the path, such as "/hr".
        sContext.getConnectionContext().rebind(name, RestDCUtils.createRestConnection(name, sService.getURL() + path, null, null, null));
    }

    static Element element(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets the default xmlns declarations apply, so getLocalName on the
        // reloaded root gives "Describe".
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * A definition loaded from its Describe metadata, the way the framework loads it.
     */
    static RestDCDefinition load(AdapterContext ctx, String name, String attrs, String... resources) throws Exception {
        // attrs is pasted into the start tag as is, so callers pass ready-made attributes such as
        // ConnectionName='hr'.
        StringBuilder xml = new StringBuilder("<Describe xmlns='" + DC_NS + "' " + attrs + ">");
        // With no resources the Resources element is left out, as the failure tests need.
        if (resources.length > 0) {
            xml.append("<Resources xmlns='http://xmlns.oracle.com/adfm/rest/describe'>");
            for (String resource : resources) {
                xml.append("<Resource>").append(resource).append("</Resource>");
            }
            xml.append("</Resources>");
        }
        RestDCDefinition def = new RestDCDefinition();
        def.setName(name);
        def.setAdapterContext(ctx);
        // The Describe end tag is appended only here, after any resources; the metadata is read
        // with an empty map.
        def.loadFromMetadata(element(xml.append("</Describe>").toString()), new HashMap());
        return def;
    }

    /**
     * Builds HrDC over the hr connection with the depts and emps resources, used by the structure
     * and lookup tests.
     */
    static RestDCDefinition loadHr() throws Exception {
        return load(sContext, "HrDC", "ConnectionName='hr'", "depts", "emps");
    }

    private static Object find(DefinitionContainer defs, String name) {
        Object def = defs.find(name);
        // The name doubles as the failure message, so a missing definition shows which one it was.
        assertTrue(name, def != null);
        return def;
    }

    private static List<String> names(DefinitionContainer defs) {
        // Names are collected in iterator order, so the toString comparisons also check ordering.
        List<String> names = new ArrayList<String>();
        for (Iterator it = defs.iterator(); it.hasNext(); ) {
            names.add(((oracle.binding.meta.Definition)it.next()).getName());
        }
        return names;
    }

    @Test
    public void describeToStructureJob() throws Exception {
        StructureDef root = (StructureDef)loadHr().getStructure();
        // The root takes the definition's name; its only operations are Commit and Rollback.
        assertEquals("HrDC", root.getFullName());
        assertEquals("[Commit, Rollback]", names(root.getOperationDefinitions()).toString());

        AccessorDef depts = (AccessorDef)find(root.getAccessorDefinitions(), "depts");
        assertTrue(depts.isCollection());
        // The accessor's selfUrl is the connection URL followed by the resource name.
        assertEquals(sService.getURL() + "/hr/depts", depts.getProperty("selfUrl"));
        StructureDef deptsDef = (StructureDef)depts.getStructure();
        // Nested structure names join the path with underscores: HrDC and depts give HrDC_depts,
        // and one level deeper gives HrDC_depts_managers.
        assertEquals("HrDC_depts", deptsDef.getFullName());
        assertEquals("[id, name, locationId, canonical]", names(deptsDef.getAttributeDefinitions()).toString());
        AttributeDef id = (AttributeDef)find(deptsDef.getAttributeDefinitions(), "id");
        assertEquals("java.lang.Integer", id.getJavaTypeString());
        assertTrue(id.isReadOnly());
        assertEquals("Department", id.getProperty("LABEL"));
        // Precision arrives as the Integer 4 and mandatory as Boolean.TRUE, not as strings.
        assertEquals(4, id.getProperty("Precision"));
        assertEquals(Boolean.TRUE, id.getProperty("mandatory"));
        AttributeDef canonical = (AttributeDef)find(deptsDef.getAttributeDefinitions(), "canonical");
        assertTrue(canonical.isKey());
        assertEquals("Hide", canonical.getProperty("DISPLAYHINT"));
        // the list of values of locationId, and its control hint
        AttributeDef location = (AttributeDef)find(deptsDef.getAttributeDefinitions(), "locationId");
        assertEquals("Lov_locationId", location.getProperty("__LOV_NAME__"));
        assertEquals("true", location.getProperty("AutoSubmit"));
        // The binding map ties locationId to the id attribute of the locations list, with name as
        // a dependency. LOV_FIELD_NAMES joins the bound attribute and the list columns with
        // commas.
        Map lov = (Map)location.getProperty("LOV_BINDING_MAP");
        assertEquals("locations", lov.get("ListVOName"));
        assertArrayEquals(new String[] { "id" }, (String[])lov.get("ListAttrNames"));
        assertArrayEquals(new String[] { "name" }, (String[])lov.get("Dependencies"));
        assertEquals("locationId,id,city", lov.get("LOV_FIELD_NAMES"));
        assertEquals("[Create, Delete]", names(deptsDef.getOperationDefinitions()).toString());
        // the child collections, each with the canonical emps resource as a one-to-one accessor;
        // the second one reuses the first one's canonical structure
        assertEquals("[emps, managers, locations]", names(deptsDef.getAccessorDefinitions()).toString());
        StructureDef managers = (StructureDef)((AccessorDef)find(deptsDef.getAccessorDefinitions(), "managers")).getStructure();
        assertEquals("HrDC_depts_managers", managers.getFullName());
        AccessorDef canonicalEmps = (AccessorDef)find(managers.getAccessorDefinitions(), "emps");
        // The canonical accessor is flagged by this property with the string "true".
        assertEquals("true", canonicalEmps.getProperty("_is_canonocal_accessor_"));
        assertEquals("HrDC_depts_managers_emps", ((StructureDef)canonicalEmps.getStructure()).getFullName());
        assertEquals("[id, name, dept, canonical]", names(canonicalEmps.getStructure().getAttributeDefinitions()).toString());

        // the custom actions, the row finder and the implicit criteria of emps
        StructureDef empsDef = (StructureDef)((AccessorDef)find(root.getAccessorDefinitions(), "emps")).getStructure();
        // The custom actions count and fieldValue sit among the Create and Delete operations, in
        // this order.
        assertEquals("[Create, count, Delete, fieldValue]", names(empsDef.getOperationDefinitions()).toString());
        MethodDef count = (MethodDef)find(empsDef.getOperationDefinitions(), "count");
        // count is a collection-level method that returns an Integer and takes a dept parameter;
        // fieldValue is flagged as row-level instead.
        assertEquals(Boolean.TRUE, count.getProperty("__IS_VIEW_OBJECT_METHOD__"));
        assertEquals("java.lang.Integer", count.getOperationReturnType().getJavaTypeString());
        assertEquals("dept", count.getOperationParameters().get(0).getName());
        assertEquals(Boolean.TRUE, ((MethodDef)find(empsDef.getOperationDefinitions(), "fieldValue")).getProperty("__IS_ROW_LEVEL_VIEW_OBJECT_METHOD__"));
        assertEquals("[ByDept, __ImplicitViewCriteria__]", names(empsDef.getCriteriaDefinitions()).toString());
        Criteria byDept = (Criteria)find(empsDef.getCriteriaDefinitions(), "ByDept");
        // The rowFinder flag is the string "true"; the first row of the criteria holds a single
        // dept item.
        assertEquals("true", byDept.getProperty("rowFinder"));
        assertEquals("dept", ((Item)((SimpleRow)byDept.getRows().get(0)).getItems().get(0)).getName());
        assertEquals("All Queriable Attributes", ((Criteria)find(empsDef.getCriteriaDefinitions(), "__ImplicitViewCriteria__")).getProperty("LABEL"));

        // started at design time: the name given to the constructor names the root and accessors
        RestDCDefinition design = new RestDCDefinition("DesignDC");
        design.setAdapterContext(sContext);
        design.createAndAddDescribeOperations(true, sService.getURL() + "/hr");
        StructureDef designRoot = (StructureDef)design.getStructure();
        assertEquals("DesignDC", designRoot.getFullName());
        assertEquals("DesignDC_emps", ((StructureDef)((AccessorDef)find(designRoot.getAccessorDefinitions(), "emps")).getStructure()).getFullName());
    }

    @Test
    public void describeFailuresEndInJboExceptions() throws Exception {
        try {
            // No resources are given; the expression is expected to throw a JboException that
            // carries the service's message.
            load(sContext, "DownDC", "ConnectionName='down'").getStructure();
            fail();
        } catch (JboException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("The describe service is down."));
        }
        try {
            // The nowhere path has no describe service, so the message carries the HTTP 404
            // status.
            load(sContext, "NoDC", "ConnectionName='nowhere'").getStructure();
            fail();
        } catch (JboException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
    }

    /**
     * Titles in capitals; other hints come from the describe.
     */
    public static class UpperTitleMapper extends PropertiesMapper {
        /**
         * Returns only a LABEL hint holding the upper-cased title, or an empty map when the node
         * has no title; the test shows the other hints still come from the describe.
         */
        public Map<String, Object> getPropertiesMap(ObjectNode node) {
            return node.has("title") ? Collections.<String, Object>singletonMap("LABEL", node.get("title").getTextValue().toUpperCase()) :
                   Collections.<String, Object>emptyMap();
        }
    }

    @Test
    public void metadataRoundTripJob() throws Exception {
        // emps is listed twice, yet only two describe operations result, so a repeated resource
        // adds nothing.
        RestDCDefinition def = load(sContext, "HrDC", "ConnectionName='hr' BaseUrl='/hr' PropertiesMapper='" +
                                    UpperTitleMapper.class.getName() + "'", "emps", "depts", "emps");
        // The Describe gives no caching mode, so 1 is the value the definition starts with.
        assertEquals(1, def.getCachingMode());
        assertEquals(2, def.getAllDescribeOperations().size());
        // getMetadata writes the settings back as a Describe element, which is then loaded into a
        // fresh definition to show nothing is lost.
        Element metadata = (Element)def.getMetadata();
        assertEquals("Describe", metadata.getLocalName());

        RestDCDefinition copy = new RestDCDefinition();
        copy.setName("HrDC");
        copy.setAdapterContext(sContext);
        copy.loadFromMetadata(metadata, new HashMap());
        assertEquals("hr", copy.getDescConnectionName());
        assertEquals("/hr", copy.getDescBaseUrl());
        assertEquals(def.getDescribeOperation("emps").getResourceName(), copy.getDescribeOperation("emps").getResourceName());
        assertEquals(2, copy.getAllDescribeOperations().size());
        // the properties mapper came along: its hint wins, the describe gives the others
        StructureDefinition emps = ((AccessorDef)copy.getStructure().getAccessorDefinitions().find("emps")).getStructure();
        AttributeDef name = (AttributeDef)emps.getAttributeDefinitions().find("name");
        // The title of name becomes "NAME" through UpperTitleMapper, so the mapper class name was
        // carried in the metadata.
        assertEquals("NAME", name.getProperty("LABEL"));
        assertEquals(Boolean.TRUE, name.getProperty("mandatory"));

        try {
            // An element named Other, created without a namespace, is not a Describe element and
            // is rejected with JBO-50005.
            copy.loadFromMetadata(element("<Url xmlns='" + DC_NS + "'/>").getOwnerDocument().createElement("Other"), new HashMap());
            fail();
        } catch (AdapterException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("JBO-50005"));
        }
    }

    @Test
    public void definitionLookupJob() throws Exception {
        RestDCDefinition def = loadHr();
        // The data control keeps the very definition it was created from.
        RestDataControl dc = (RestDataControl)def.createDataControl();
        assertSame(def, dc.getDCDefinition());
        final StructureDef root = (StructureDef)def.getStructure();
        // Lookups take a name and an int; 20 finds every name here, while 5 gives null for the
        // root at the end.
        assertSame(root, dc.getDefinition("HrDC", 20));
        // A dotted path resolves to the underscore-named structure: HrDC.depts finds HrDC_depts.
        assertEquals("HrDC_depts", dc.getDefinition("HrDC.depts", 20).getFullName());
        assertEquals("HrDC_depts_managers", dc.getDefinition("HrDC_depts_managers", 20).getFullName());

        // an operation returning the collection "HrDC.findEmps_Data", with its parameters structure
        final StructureDef data = new StructureDef("HrDC.findEmps_Data");
        root.addMethod(new OperationDefinition() {
            public String getName() {
                return "findEmps";
            }

            public String getFullName() {
                return "HrDC.findEmps";
            }

            public OperationReturnDefinition getOperationReturnType() {
                // A new return accessor is built on each call, always pointing at the same data
                // structure.
                return new AccessorDef("findEmps", root, data, true);
            }
        });
        StructureDef params = new StructureDef("HrDC.parameters.findEmps_Data");
        // The parameters structure is attached as a single-row accessor, so the lookup below can
        // find it by its dotted name.
        root.addAccessor(new AccessorDef("findEmps_parameters", root, params, false));
        assertSame(data, dc.getDefinition("HrDC.findEmps_Data", 20));
        assertSame(params, dc.getDefinition("HrDC.parameters.findEmps_Data", 20));
        assertNull(dc.getDefinition("HrDC", 5));
    }
}
