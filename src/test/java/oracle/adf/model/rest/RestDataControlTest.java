/*
 * Drives a REST data control against a local RestService that each test starts fresh and stops
 * afterwards. The tests cover paging and sorting, filtered fetches, row creation, a list of
 * values, custom actions, and batch commit and rollback. Each test works through the control's
 * view objects or operations, then checks the rows it gets back and the request lines the service
 * recorded, read through lastRequest. Setup binds a connection named "hr" to the service's /hr
 * path and loads a definition with the depts and emps accessors. The control is then built by its
 * factory from that definition.
 */
package oracle.adf.model.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import oracle.adf.model.BindingContext;
import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.bean.DCBeanDataControl.VOAsDataFilter;
import oracle.adf.model.bean.DCRowContext;
import oracle.adf.model.binding.DCInvokeMethodDef;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.model.binding.DCIteratorBindingDef;
import oracle.adf.model.generic.StructureDefImpl;
import oracle.jbo.InvalidOperException;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;
import oracle.jbo.SortCriteria;
import oracle.jbo.SortCriteriaImpl;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewObject;
import oracle.jbo.server.ListBinding;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.uicli.binding.JUCtrlActionBinding;
import oracle.jbo.uicli.binding.JUCtrlActionDef;
import oracle.jbo.uicli.binding.JUFormBinding;
import oracle.jbo.uicli.binding.JUFormDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import restservice.RestService;

public class RestDataControlTest {
    /**
     * start rebuilds all three fields before every test, so no service, definition or control
     * state carries from one test to the next.
     */
    private RestService mService;
    private RestDCDefinition mDef;
    private RestDataControl mDC;

    /**
     * A REST data control made by its factory from a Describe definition, against a new service.
     */
    @Before
    public void start() throws Exception {
        // Both arguments are null here, matching the null user, password and scheme of the
        // connection created below.
        mService = RestService.start(null, null);
        AdapterContext ctx = new AdapterContext();
        // The connection's base URL ends in /hr, which is why every request line the tests check
        // begins with a path under /hr.
        ctx.getConnectionContext().rebind("hr", RestDCUtils.createRestConnection("hr", mService.getURL() + "/hr", null, null, null));
        // The definition names its connection through the string ConnectionName='hr', so it must
        // match the name rebound on the line above.
        mDef = RestDCDefinitionTest.load(ctx, "HrDC", "ConnectionName='hr'", "depts", "emps");
        mDC = (RestDataControl)new RestDataControlFactoryImpl().createDataControl(new BindingContext(), "HrDC", new HashMap(), mDef);
    }

    @After
    public void stop() {
        mService.stop();
    }

    /**
     * Reads from the iterator's current position until next returns null, so after some next calls
     * it yields only the remaining rows (as at the addAll below) and leaves the iterator
     * exhausted.
     */
    private static List<Object> values(RowIterator rows, String attr) {
        List<Object> values = new ArrayList<Object>();
        for (Row row = rows.next(); row != null; row = rows.next()) {
            values.add(row.getAttribute(attr));
        }
        return values;
    }

    /**
     * Requests are recorded as strings such as "GET /hr/emps?..."; this takes the newest one and
     * throws if none has been recorded yet.
     */
    private String lastRequest() {
        return mService.getRequests().get(mService.getRequests().size() - 1);
    }

    @Test
    public void fetchWithPagingAndSortingJob() {
        ViewObject emps = mDC.getAccessorViewObject("emps");
        // The range size becomes the page size of each request, sent as limit=2.
        emps.setRangeSize(2);
        ((RestDCDataVO)emps).setSortCriteria(new SortCriteria[] { new SortCriteriaImpl("name", true) });
        List<Object> names = new ArrayList<Object>();
        // The first next sends the first page request, with offset 0 and the sort criterion whose
        // true flag is sent as name:desc.
        names.add(emps.next().getAttribute("name"));
        String first = lastRequest();
        assertTrue(first, first.startsWith("GET /hr/emps?") && first.contains("limit=2") && first.contains("offset=0") &&
                   first.contains("orderBy=name:desc"));
        names.add(emps.next().getAttribute("name"));
        assertTrue(emps.hasNext());
        // The third row lies past the first page of two, so reaching it sends a second request
        // starting at offset 2.
        names.add(emps.next().getAttribute("name"));
        assertTrue(lastRequest(), lastRequest().contains("offset=2"));
        names.addAll(values(emps, "name"));
        // Three names were taken one by one and the last two came from values, giving all five
        // names in descending order.
        assertEquals("[Eve, Dee, Cy, Bob, Ada]", names.toString());
        assertFalse(emps.hasNext());
        // on two attributes the first decides and the next breaks ties
        emps.setRangeSize(5);
        ((RestDCDataVO)emps).setSortCriteria(new SortCriteria[] { new SortCriteriaImpl("dept", true), new SortCriteriaImpl("name", false) });
        emps.executeQuery();
        // Departments are ordered descending, and names ascending within each one; an ascending
        // criterion is sent without a ":desc" suffix, as the request check shows.
        assertEquals("[Dee, Bob, Eve, Ada, Cy]", values(emps, "name").toString());
        assertTrue(lastRequest(), lastRequest().endsWith("orderBy=dept:desc,name"));
        // a bind variable that is no dependency adds nothing to the request
        ((RestDCDataVO)emps).ensureVariableManager().addVariable("bvNote");
        emps.executeQuery();
        assertEquals("[Dee, Bob, Eve, Ada, Cy]", values(emps, "name").toString());

        // a department's employees, through the department's child link
        RowSet deptEmps = (RowSet)mDC.getAccessorViewObject("depts").first().getAttribute("emps");
        // The first department is the one with id 10 (see the path checked next), and it holds
        // exactly Ada and Cy.
        assertEquals("[Ada, Cy]", values(deptEmps, "name").toString());
        assertTrue(lastRequest(), lastRequest().startsWith("GET /hr/depts/10/emps"));
    }

    /**
     * The accessor returns raw records, so the result is cast to a List of Maps; any other shape
     * throws ClassCastException.
     */
    private static List<Object> names(Object records) {
        List<Object> names = new ArrayList<Object>();
        for (Object record : (List)records) {
            names.add(((Map)record).get("name"));
        }
        return names;
    }

    @Test
    public void filteredFetchJob() {
        RestDCDataVO emps = (RestDCDataVO)mDC.getAccessorViewObject("emps");
        VOAsDataFilter filter = new VOAsDataFilter(emps.getDefaultRowSet());
        // A root context with an empty data map, no master and index -1 stands for the top of the
        // data control.
        DCRowContext root = new DCRowContext(new HashMap(), null, null, null, -1);
        // no criteria applied: nothing is fetched
        assertNull(mDC.invokeAccessor(root, "emps", filter));
        // Only the two requests recorded before this call remain, so the call without criteria
        // sent nothing to the service.
        assertEquals(2, mService.getRequests().size());

        // the row finder of the describe, with its value
        ViewCriteria byDept = emps.getViewCriteria("ByDept");
        // The value goes on the dept item of the criteria's first row and is sent as
        // finder=ByDept;dept=10.
        byDept.get(0).getCriteriaItem("dept").setValue("10");
        emps.applyViewCriteria(byDept);
        assertEquals("[Ada, Cy]", names(mDC.invokeAccessor(root, "emps", filter)).toString());
        assertTrue(lastRequest(), lastRequest().contains("finder=ByDept;dept=10"));

        // plain items of a criteria row
        RestDCDataVO depts = (RestDCDataVO)mDC.getAccessorViewObject("depts");
        ViewCriteria search = depts.createViewCriteria();
        search.setName("Search");
        ViewCriteriaRow row = search.createViewCriteriaRow();
        ViewCriteriaItem id = row.ensureCriteriaItem("id");
        id.setOperator(">");
        // With operator ">" and value "10", the item is sent as q=id>10, and only Sales has an id
        // above 10.
        id.setValue("10");
        search.add(row);
        depts.applyViewCriteria(search);
        assertEquals("[Sales]", names(mDC.invokeAccessor(root, "depts", new VOAsDataFilter(depts.getDefaultRowSet()))).toString());
        assertTrue(lastRequest(), lastRequest().contains("q=id>10"));
    }

    @Test
    public void createRowJob() throws Exception {
        // The emps structure is taken from the definition's accessor, so the new record gets
        // exactly that structure's attributes.
        StructureDef emps = (StructureDef)((AccessorDef)mDef.getStructure().getAccessorDefinitions().find("emps")).getStructure();
        StructureDefImpl empsImpl = new StructureDefImpl(emps);
        Map ada = Collections.singletonMap("name", "Ada");
        List container = new ArrayList(Arrays.asList(ada));
        // At index -1 with a container holding ada, the new record is inserted at position 0 and
        // ada moves to position 1.
        Map created = (Map)mDC.createRowData(new DCRowContext(null, empsImpl, null, container, -1));
        assertSame(created, container.get(0));
        assertSame(ada, container.get(1));
        // The new record has a key for each emps attribute, all set to null; the TreeSet sorts the
        // keys so the comparison does not depend on map order.
        assertEquals("[canonical, dept, id, name]", new TreeSet(created.keySet()).toString());
        assertTrue(created.values().stream().allMatch(v -> v == null));

        Map master = new HashMap();
        // With a master map and no container, the record is stored in the master under the data
        // control name, an underscore and the accessor name.
        Object inMaster = mDC.createRowData(new DCRowContext(null, empsImpl, master, null, 3));
        assertSame(inMaster, master.get("HrDC_emps"));

        // a new row of a department's fetched employees goes into that department's list
        Row sales = mDC.getAccessorViewObject("depts").first();
        RowSet salesEmps = (RowSet)sales.getAttribute("emps");
        // next makes the department's first employee current, so createRow puts the new record at
        // index 1 of the department's own "emps" list, and the list grows from two to three.
        salesEmps.next();
        Row newEmp = ((oracle.jbo.server.ViewRowSetImpl)salesEmps).createRow();
        List salesList = (List)((Map)((oracle.adf.model.bean.DCDataRow)sales).getDataProvider()).get("emps");
        assertEquals(3, salesList.size());
        assertSame(((oracle.adf.model.bean.DCDataRow)newEmp).getDataProvider(), salesList.get(1));
    }

    @Test
    public void listOfValuesJob() {
        Row research = mDC.getAccessorViewObject("depts").first();
        // The list rows for locationId are fetched from the department's locations path with
        // onlydata=true and only the fields the list needs.
        ListBinding locations = ((ViewRowImpl)research).getListBinding("locationId");
        assertEquals("[Oslo, Lyon]", values(locations.getListRowSetIterator(), "city").toString());
        assertTrue(lastRequest(), lastRequest().startsWith("GET /hr/depts/10/locations?") &&
                   lastRequest().contains("onlydata=true") && lastRequest().contains("fields=locationId,id,city"));
    }

    /**
     * Builds an action for method on the emps accessor. collection chooses a collection-level or a
     * row-level method, and the result lands in the binding context under method plus "Result".
     */
    private JUCtrlActionBinding action(String iterName, JUFormBinding page, JUFormDef pageDef, String method,
                                       boolean collection, Map params) {
        return new JUCtrlActionBinding(method, new JUCtrlActionDef(iterName, pageDef, new DCInvokeMethodDef("emps", method, collection)),
                                       page, 999, method, method + "Result", params);
    }

    @Test
    public void customActionJob() {
        JUFormDef pageDef = new JUFormDef();
        // The page has a single iterator, empsIterator, bound to the control's emps accessor; each
        // action names it to find its data.
        pageDef.addExecutableDef(new DCIteratorBindingDef("empsIterator", "emps"));
        JUFormBinding page = new JUFormBinding("page");
        page.addIteratorBinding(new DCIteratorBinding(mDC, (DCIteratorBindingDef)pageDef.getExecutableDef("empsIterator")));
        BindingContext bc = new BindingContext();
        Map dept20 = Collections.singletonMap("dept", 20);
        Map nameField = Collections.singletonMap("field", "name");

        // no current row: a collection action on the accessor's path, a row action fails
        assertTrue(mDC.invokeOperation(bc, action("empsIterator", page, pageDef, "count", true, dept20)));
        assertEquals(2, bc.get("countResult"));
        assertTrue(lastRequest(), lastRequest().equals("POST /hr/emps"));
        try {
            // A row action needs a current row; with none, the call throws a JboException caused
            // by InvalidOperException.
            mDC.invokeOperation(bc, action("empsIterator", page, pageDef, "fieldValue", false, nameField));
            fail();
        } catch (JboException e) {
            assertTrue(e.getCause() instanceof InvalidOperException);
            assertTrue(e.getMessage(), e.getMessage().contains("JBO-25221: Operation:emps.fieldValue()"));
        }

        // on a row: the row's canonical path
        mDC.getAccessorViewObject("emps").next();
        // Two next calls make the second employee current, so the row action is posted to that
        // row's canonical path /hr/emps/2 and answers Bob.
        mDC.getAccessorViewObject("emps").next();
        assertTrue(mDC.invokeOperation(bc, action("empsIterator", page, pageDef, "fieldValue", false, nameField)));
        assertEquals("Bob", bc.get("fieldValueResult"));
        assertEquals("POST /hr/emps/2", lastRequest());

        int asked = mService.getRequests().size();
        // A GetViewCriteria binding with no definition returns false, and the unchanged request
        // count shows nothing was sent.
        JUCtrlActionBinding getVC = new JUCtrlActionBinding("GetViewCriteria", null, page, 999, "GetViewCriteria", null, null);
        assertFalse(mDC.invokeOperation(bc, getVC));
        assertEquals(asked, mService.getRequests().size());
    }

    @Test
    public void batchSaveJob() {
        // The update, delete and insert below all wait in the transaction until the commit.
        ViewObject emps = mDC.getAccessorViewObject("emps");
        Map userData = mDC.getApplicationModule().getSession().getUserData();
        emps.next().setAttribute("name", "Ada L");
        emps.next().remove();
        Row fay = ((RestDCDataVO)emps).createRow();
        fay.setAttribute("name", "Fay");
        fay.setAttribute("dept", 30);
        ((RestDCDataVO)emps).insertRow(fay);
        // The commit sends all three changes as one POST to the connection's base path, as the
        // last request shows.
        mDC.commitTransaction();

        assertEquals("POST /hr", lastRequest());
        // The service assigns id 6 and the canonical URL, and both are written back into the
        // inserted row.
        assertEquals(6, fay.getAttribute("id"));
        assertEquals(mService.getURL() + "/hr/emps/6", fay.getAttribute("canonical"));
        // After a successful commit, both batch keys are gone from the session's user data.
        assertFalse(userData.containsKey(RestDataControl.BATCH_ENTITY_MAP_KEY));
        assertFalse(userData.containsKey(RestDataControl.BATCH_URL_KEY));
        emps.executeQuery();
        // Bob was removed, Ada renamed and Fay added, so a fresh query returns these five names
        // sorted by name.
        assertEquals("[Ada L, Cy, Dee, Eve, Fay]", values(emps, "name").toString());
    }

    @Test
    public void refusedBatchStaysUntilRollbackThatSendsNothing() throws Exception {
        ViewObject emps = mDC.getAccessorViewObject("emps");
        Map userData = mDC.getApplicationModule().getSession().getUserData();
        Row ada = emps.next();
        ada.setAttribute("name", "Ada L");
        // the service loses record 1 meanwhile, so it refuses the batch
        RestDCUtils.getClientResponse(RestDCUtils.createRestConnection("plain", mService.getURL(), null, null, null), "DELETE",
                                      "/hr/emps/1", (Map<String, String>)null, Collections.<String, Object>emptyMap(), null);
        try {
            mDC.commitTransaction();
            fail();
        } catch (JboException e) {
            // The service answers the batch with status 400, and the commit surfaces it as a
            // JboException that carries the code.
            assertTrue(e.getMessage(), e.getMessage().contains("400"));
        }
        // A refused batch is kept in user data under both keys.
        assertTrue(userData.containsKey(RestDataControl.BATCH_ENTITY_MAP_KEY));
        assertTrue(userData.containsKey(RestDataControl.BATCH_URL_KEY));

        int asked = mService.getRequests().size();
        mDC.rollbackTransaction();
        // The rollback sends no request, clears both keys and restores the row's fetched name.
        assertEquals(asked, mService.getRequests().size());
        assertFalse(userData.containsKey(RestDataControl.BATCH_ENTITY_MAP_KEY));
        assertFalse(userData.containsKey(RestDataControl.BATCH_URL_KEY));
        assertEquals("Ada", ada.getAttribute("name"));
    }
}
