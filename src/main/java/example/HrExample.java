/*
 * Starts a REST service, builds a REST data control from an inline describe document and runs four
 * steps against its "emps" collection. Those steps page through rows sorted by name two at a time,
 * filter through the ByDept row finder, create a row that a commit sends to the service, and
 * invoke a custom "count" action through page bindings. The service is stopped however the steps
 * end.
 */
package example;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.model.BindingContext;
import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.bean.DCBeanDataControl.VOAsDataFilter;
import oracle.adf.model.bean.DCRowContext;
import oracle.adf.model.binding.DCInvokeMethodDef;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.model.binding.DCIteratorBindingDef;
import oracle.adf.model.rest.RestDCDataVO;
import oracle.adf.model.rest.RestDCDefinition;
import oracle.adf.model.rest.RestDCUtils;
import oracle.adf.model.rest.RestDataControl;
import oracle.adf.model.rest.RestDataControlFactoryImpl;
import oracle.jbo.Row;
import oracle.jbo.SortCriteria;
import oracle.jbo.SortCriteriaImpl;
import oracle.jbo.ViewCriteria;
import oracle.jbo.uicli.binding.JUCtrlActionBinding;
import oracle.jbo.uicli.binding.JUCtrlActionDef;
import oracle.jbo.uicli.binding.JUFormBinding;
import oracle.jbo.uicli.binding.JUFormDef;

import org.xml.sax.InputSource;

import restservice.RestService;

/**
 * The REST data control at work against the REST service stand-in: pages of a sorted collection,
 * a row finder, a row created on commit and a custom action.
 */
public class HrExample {
    /**
     * ConnectionName must match the name under which main rebinds the REST connection; both
     * resources are described from that connection.
     */
    private static final String DESCRIBE =
        "<Describe xmlns='http://xmlns.oracle.com/adfm/datacontrol' ConnectionName='hr'>" +
        "<Resources xmlns='http://xmlns.oracle.com/adfm/rest/describe'><Resource>depts</Resource><Resource>emps</Resource>" +
        "</Resources></Describe>";

    public static void main(String[] args) throws Exception {
        RestService service = RestService.start(null, null);
        try {
            AdapterContext ctx = new AdapterContext();
            // The connection's base URL is the service URL plus "/hr", so the resources are
            // reached below that path.
            ctx.getConnectionContext().rebind("hr", RestDCUtils.createRestConnection("hr", service.getURL() + "/hr", null, null, null));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The describe uses two namespaces, so the parser must keep namespace URIs for the
            // definition to find its elements.
            factory.setNamespaceAware(true);
            RestDCDefinition def = new RestDCDefinition();
            def.setName("HrDC");
            def.setAdapterContext(ctx);
            def.loadFromMetadata(factory.newDocumentBuilder().parse(new InputSource(new StringReader(DESCRIBE))).getDocumentElement(),
                                 new HashMap());
            RestDataControl dc =
                (RestDataControl)new RestDataControlFactoryImpl().createDataControl(new BindingContext(), "HrDC", new HashMap(), def);

            RestDCDataVO emps = (RestDCDataVO)dc.getAccessorViewObject("emps");
            // With a range size of 2, the first two next() calls read the first page and the next
            // two read the second.
            emps.setRangeSize(2);
            emps.setSortCriteria(new SortCriteria[] { new SortCriteriaImpl("name", true) });
            System.out.println("First page, by name descending: " + emps.next().getAttribute("name") + ", " +
                               emps.next().getAttribute("name"));
            System.out.println("Next page: " + emps.next().getAttribute("name") + ", " + emps.next().getAttribute("name"));

            // A range size of -1 lifts the page limit, so the query run next fetches every row
            // before the finder filters them.
            emps.setRangeSize(-1);
            emps.executeQuery();
            ViewCriteria byDept = emps.getViewCriteria("ByDept");
            // The finder's first row holds the "dept" item; its value must be set before the
            // criteria is applied.
            byDept.get(0).getCriteriaItem("dept").setValue("10");
            emps.applyViewCriteria(byDept);
            List<Object> names = new ArrayList<Object>();
            // The accessor yields one map per filtered row, read through a filter over the default
            // row set.
            for (Object emp : (List)dc.invokeAccessor(new DCRowContext(new HashMap(), null, null, null, -1), "emps",
                                                      new VOAsDataFilter(emps.getDefaultRowSet()))) {
                names.add(((Map)emp).get("name"));
            }
            System.out.println("Department 10, by the row finder ByDept: " + names);

            Row fay = emps.createRow();
            fay.setAttribute("name", "Fay");
            fay.setAttribute("dept", 10);
            emps.insertRow(fay);
            // The commit sends the new row as a batch part, and the values the service answers,
            // such as "id" and "canonical", fill the row.
            dc.commitTransaction();
            System.out.println("Created on commit: " + fay.getAttribute("name") + ", id " + fay.getAttribute("id") + ", " +
                               fay.getAttribute("canonical"));

            JUFormDef pageDef = new JUFormDef();
            pageDef.addExecutableDef(new DCIteratorBindingDef("empsIterator", "emps"));
            JUFormBinding page = new JUFormBinding("page");
            page.addIteratorBinding(new DCIteratorBinding(dc, (DCIteratorBindingDef)pageDef.getExecutableDef("empsIterator")));
            // The action invokes the "emps" method "count" through the iterator bound in the page
            // definition.
            JUCtrlActionDef countDef = new JUCtrlActionDef("empsIterator", pageDef, new DCInvokeMethodDef("emps", "count", true));
            BindingContext bindings = new BindingContext();
            // The parameter map passes dept 10, and the result is stored in the binding context
            // under the name "count".
            dc.invokeOperation(bindings, new JUCtrlActionBinding("count", countDef, page, 999, "count", "count",
                                                                 Collections.singletonMap("dept", 10)));
            System.out.println("Custom action count of department 10: " + bindings.get("count"));
        } finally {
            // Stopping in finally frees the service even when a step throws.
            service.stop();
        }
    }
}
