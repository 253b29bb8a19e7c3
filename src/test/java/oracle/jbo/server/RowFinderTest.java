/*
 * Tests row finders defined on a view definition. Key finders look up rows by primary or alternate
 * key, and criteria finders bind view criteria variables from supplied values, either through
 * mapped attributes or through expressions, under fetch limits. setUp builds four employees, two
 * alternate keys and a criteria on dept and name bound to bvDept and bvName, then loads the
 * finders from XML. find runs a finder by name and returns the names of the rows it yields.
 */
package oracle.jbo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.AttrValException;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.NameValuePairs;
import oracle.jbo.NoDefException;
import oracle.jbo.Row;
import oracle.jbo.RowFinderFetchLimitExceededException;
import oracle.jbo.RowIterator;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaRow;

import org.junit.Before;
import org.junit.Test;

public class RowFinderTest {
    /**
     * There are six finders. Three are key finders named after the primary and alternate keys.
     * ByDeptAttr maps bvDept from attribute dept, with a limit of 2 and an error when the limit is
     * exceeded. ByDeptExpr computes bvDept from an expression, with the same limit but no error
     * flag. Lost names a criteria that setUp never defines. Traced for ByDeptExpr with base 0: 0 *
     * 10 + 10 gives 10, dept 10 holds Ada, Cy and Dee, and the limit of 2 keeps [Ada, Cy].
     */
    private static final String FINDERS =
        "<RowFinders xmlns='" + BoundParametersTest.BC4J + "'>" +
        "<KeyRowFinder Name='PrimaryKey'/>" +
        "<KeyRowFinder Name='EmailKey'/>" +
        "<KeyRowFinder Name='DeptNameKey'/>" +
        "<AttrValueRowFinder Name='ByDeptAttr' FetchLimit='2' ErrorOnExceedingLimit='true'><ViewCriteriaUsage Name='ByDeptVC'/>" +
        "<VarAttributeMap>" + BoundParametersTest.param("VariableAttributeMapping", "bvDept", "dept", "Required") +
        "</VarAttributeMap></AttrValueRowFinder>" +
        "<RowFinder Name='ByDeptExpr' FetchLimit='2'><ViewCriteriaUsage Name='ByDeptVC'/>" +
        "<VarExpressionMap>" + BoundParametersTest.param("VariableExpressionMapping", "bvDept", "base * 10 + 10", null) +
        "</VarExpressionMap></RowFinder>" +
        "<AttrValueRowFinder Name='Lost'><ViewCriteriaUsage Name='NoSuchVC'/></AttrValueRowFinder>" +
        "</RowFinders>";
    private ViewDefImpl mDef;
    private ViewObjectImpl mVO;

    /**
     * Employees with an alternate key on email, and criteria on dept and name bound to variables.
     */
    @Before
    public void setUp() throws Exception {
        mDef = new ViewDefImpl("EmpView");
        mDef.addViewAttribute("id", "ID", Integer.class).setPrimaryKey(true);
        for (String name : new String[] { "name", "dept", "email" }) {
            mDef.addViewAttribute(name, name.toUpperCase(), String.class);
        }
        mDef.addAltKey("EmailKey", new String[] { "email" });
        mDef.addAltKey("DeptNameKey", new String[] { "dept", "name" });
        // The criteria items below refer to these variables by name.
        mDef.ensureVariableManager().addVariable("bvDept");
        mDef.ensureVariableManager().addVariable("bvName");
        ViewCriteria vc = new ViewCriteria("ByDeptVC", mDef);
        ViewCriteriaRow vcRow = vc.createViewCriteriaRow();
        for (String[] item : new String[][] { { "dept", "bvDept" }, { "name", "bvName" } }) {
            ViewCriteriaItem vci = vcRow.ensureCriteriaItem(item[0]);
            vci.setValue(item[1]);
            // The item's value is the variable's name, and this flag marks that value as a bind
            // variable reference.
            vci.setIsBindVarValue(true);
        }
        vc.add(vcRow);
        mDef.putViewCriteria("ByDeptVC", vc);
        // Lost loads here without an error; its missing criteria is reported only when the finder
        // runs.
        mDef.loadRowFinders(BoundParametersTest.element(FINDERS));

        mVO = new ApplicationModuleImpl().createViewObject("Emps", mDef);
        // Values are set by index, so their columns follow the attribute order id, name, dept,
        // email.
        Object[][] emps = { { 1, "Ada", "10", "ada@x" }, { 2, "Bob", "20", "bob@x" }, { 3, "Cy", "10", "cy@x" }, { 4, "Dee", "10", "dee@x" } };
        for (Object[] emp : emps) {
            Row row = mVO.createRow();
            for (int i = 0; i < emp.length; i++) {
                row.setAttribute(i, emp[i]);
            }
            mVO.insertRow(row);
        }
    }

    private List<Object> find(String finder, String[] names, Object[] values) {
        // Names and values are paired by position.
        return names(mDef.findRowFinder(finder).execute(new NameValuePairs(names, values), mVO));
    }

    private static List<Object> names(RowIterator rows) {
        List<Object> names = new ArrayList<Object>();
        // next() returns null after the last row, which ends the loop.
        for (Row row = rows.next(); row != null; row = rows.next()) {
            names.add(row.getAttribute("name"));
        }
        return names;
    }

    @Test
    public void rowFindersJob() {
        // by the primary key and by the alternate key, from values or from a key
        assertEquals("[Cy]", find("PrimaryKey", new String[] { "id" }, new Object[] { 3 }).toString());
        // A key finder also accepts a Key that holds the primary key values.
        assertEquals("[Bob]", names(mDef.findRowFinder("PrimaryKey").execute(new Key(new Object[] { 2 }), mVO)).toString());
        assertEquals("[Dee]", find("EmailKey", new String[] { "email" }, new Object[] { "dee@x" }).toString());
        // The values come as name and then dept, the reverse of the key's dept, name order, so
        // they are matched by name.
        assertEquals("[Cy]", find("DeptNameKey", new String[] { "name", "dept" }, new Object[] { "Cy", "10" }).toString());

        // by the criteria, with the bound attribute's value
        assertEquals("[Bob]", find("ByDeptAttr", new String[] { "dept" }, new Object[] { "20" }).toString());
        // a value under the variable's own name wins over the mapped attribute
        assertEquals("[Bob]", find("ByDeptAttr", new String[] { "dept", "bvDept" }, new Object[] { "10", "20" }).toString());
        // an unmapped variable of the criteria is given by its name
        assertEquals("[Cy]", find("ByDeptAttr", new String[] { "dept", "bvName" }, new Object[] { "10", "Cy" }).toString());
        // a criteria finder with no mapping at all takes every variable by its name
        RowFinder byVariables = new RowFinder("ByVariables", mDef, -1, false, "ByDeptVC", true, (RowFinderParameters)null, false);
        // bvDept 10 together with bvName Cy leaves only Cy, although dept 10 holds three rows.
        assertEquals("[Cy]", names(byVariables.execute(new NameValuePairs(new String[] { "bvDept", "bvName" }, new Object[] { "10", "Cy" }), mVO)).toString());
        // an expression of the supplied values, cut at the fetch limit
        assertEquals("[Ada, Cy]", find("ByDeptExpr", new String[] { "base" }, new Object[] { 0 }).toString());
    }

    @Test
    public void rowFinderLimitsAndErrors() {
        try {
            // Dept 10 holds three rows, one more than the limit, and this finder raises an error
            // instead of cutting the result.
            find("ByDeptAttr", new String[] { "dept" }, new Object[] { "10" });
            fail();
        } catch (RowFinderFetchLimitExceededException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ByDeptAttr"));
        }
        try {
            // No value reaches the Required variable bvDept, so the error names both the variable
            // and the finder.
            find("ByDeptAttr", new String[] { "name" }, new Object[] { "Ada" });
            fail();
        } catch (AttrValException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("JBO-27035: Attribute bvDept in ByDeptAttr"));
        }
        try {
            // The missing criteria is reported when the finder runs, not when setUp loaded it.
            find("Lost", new String[0], new Object[0]);
            fail();
        } catch (NoDefException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NoSuchVC"));
        }
        try {
            // Given a key name that the view does not define, construction itself fails.
            new RowFinder(mDef, "NoSuchKey", true);
            fail();
        } catch (NoDefException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NoSuchKey"));
        }
        try {
            // A name containing spaces is rejected with JBO-25005 rather than a missing-definition
            // error.
            new RowFinder(mDef, "not a name", true);
            fail();
        } catch (JboException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("JBO-25005"));
        }
    }
}
