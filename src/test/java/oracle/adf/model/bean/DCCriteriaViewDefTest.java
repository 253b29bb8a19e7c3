/*
 * Tests DCCriteriaVOImpl and the row, item and value view definitions under it, which show a
 * ViewCriteria as a tree of view objects: criteria rows, their items, and each item's operators,
 * values and nested criteria. Writes through those rows go into the underlying criteria items,
 * bind variables and view object, and creating or removing rows adds or removes criteria rows and
 * items. setUp builds an employee view object with criteria Search, wraps it in a root criteria
 * view object, and each test walks down from there by accessor names.
 */
package oracle.adf.model.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.ListBinding;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;

import org.junit.Before;
import org.junit.Test;

public class DCCriteriaViewDefTest {
    private ApplicationModuleImpl mAM;
    private ViewObjectImpl mEmps;
    private ViewCriteria mVC;
    private DCCriteriaVOImpl mRoot;

    /**
     * Criteria "Search" of employees: a row with a name item and a compound dept item, and a row
     * whose name item holds criteria "Binds" with an item for the bind variable bvDept.
     */
    @Before
    public void setUp() {
        mAM = new ApplicationModuleImpl();
        ViewDefImpl def = new ViewDefImpl("EmpView");
        def.addViewAttribute("name", "NAME", String.class);
        def.addViewAttribute("dept", "DEPT", Integer.class).setProperty("LABEL", "Department");
        // mgr depends on dept, so writing dept's criteria value clears mgr's value, as
        // criteriaAsViewObjectsJob checks.
        def.addViewAttribute("mgr", "MGR", Integer.class).addBackwardDependency("dept");
        VariableImpl bvDept = def.ensureVariableManager().addVariable("bvDept");
        // The label of bvDept is what the value row of the nested Binds item later reports as its
        // hint.
        bvDept.setProperty("LABEL", "Department to search");
        mEmps = mAM.createViewObject("Emps", def);

        mVC = mEmps.createViewCriteria();
        mVC.setName("Search");
        ViewCriteriaRow first = mVC.createViewCriteriaRow();
        ViewCriteriaItem name = first.ensureCriteriaItem("name");
        name.setOperator("STARTSWITH");
        name.setValue("A");
        ViewCriteriaItem dept = first.ensureCriteriaItem("dept");
        dept.setValue(10);
        // dept becomes compound: the item keeps 10 and its sub-item at index 1 holds 20, so the
        // item rows list dept twice.
        dept.makeCompound().ensureItem(1).setValue(20);
        first.ensureCriteriaItem("mgr").setValue(7);
        mVC.add(first);
        ViewCriteriaRow second = mVC.createViewCriteriaRow();
        // The second row starts empty; its name item gets the nested criteria at the end of setUp.
        mVC.add(second);

        mRoot = (DCCriteriaVOImpl)mAM.createViewObject("SearchCriteria", new DCCriteriaViewDef());
        // The root view object gets one row per element of the list, here only Search.
        mRoot.initIteratorAdapter(new DCDataVO.CollectionAdapter(Collections.singletonList(mVC)), null);
        ViewCriteria binds = new ViewCriteria(mRoot);
        binds.setName("Binds");
        ViewCriteriaRow bindsRow = binds.createViewCriteriaRow();
        // The VOBINDVAR flag marks bvDept as a bind variable item; the test later expects its
        // value in the employees' variable manager.
        bindsRow.ensureCriteriaItem("bvDept").setProperty("VOBINDVAR", "true");
        binds.add(bindsRow);
        second.ensureCriteriaItem("name").setNestedViewCriteria(binds);
    }

    private static List<Row> rows(Object rowSet) {
        List<Row> rows = new ArrayList<Row>();
        RowSet rs = (RowSet)rowSet;
        // Runs the query first, then walks with next() until it returns null.
        rs.executeQuery();
        for (Row row = rs.next(); row != null; row = rs.next()) {
            rows.add(row);
        }
        return rows;
    }

    private static List<Object> values(List<Row> rows, String attr) {
        List<Object> values = new ArrayList<Object>();
        for (Row row : rows) {
            values.add(row.getAttribute(attr));
        }
        return values;
    }

    /**
     * The row at the given index among a criteria row's items, re-queried on each call.
     */
    private Row item(Row criteriaRow, int index) {
        return rows(criteriaRow.getAttribute(DCCriteriaRowViewDef.CRITERIA_ITEMS_ACC)).get(index);
    }

    @Test
    public void criteriaAsViewObjectsJob() {
        Row root = mRoot.first();
        assertEquals("Search", root.getAttribute("Name"));
        List<Row> criteriaRows = rows(root.getAttribute(DCCriteriaViewDef.CRITERIA_ROWS_ACC));
        assertEquals(2, criteriaRows.size());
        // Each criteria row keeps the ViewCriteriaRow itself as its data provider.
        assertSame(mVC.get(0), ((DCDataRow)criteriaRows.get(0)).getDataProvider());

        // the items of the first row, with the compound's items in its place
        List<Row> items = rows(criteriaRows.get(0).getAttribute(DCCriteriaRowViewDef.CRITERIA_ITEMS_ACC));
        assertEquals("[name, dept, dept, mgr]", values(items, "Attribute").toString());
        assertEquals("[STARTSWITH, =, =, =]", values(items, "Operator").toString());
        List<Row> opers = rows(items.get(1).getAttribute(DCCriteriaItemViewDef.CRITERIA_ITEM_OPERATORS_ACC));
        // The operator list of the Integer item dept holds five operators, in this order.
        assertEquals("[=, <>, <, >, BETWEEN]", values(opers, "Operator").toString());
        assertEquals("[20]", values(rows(items.get(2).getAttribute(DCCriteriaItemViewDef.CRITERIA_ITEM_VALUES_ACC)),
                                     DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME).toString());

        // a value row writes the item's value, and clears the value of the item that depends on it
        Row deptValue = rows(items.get(1).getAttribute(DCCriteriaItemViewDef.CRITERIA_ITEM_VALUES_ACC)).get(0);
        // The value row of dept, the attribute mgr depends on, reports HAS_TRIGGER as TRUE.
        assertEquals(Boolean.TRUE, deptValue.getAttribute(DCCriteriaValueViewDef.VCIVAL_ATTR_HAS_TRIGGER));
        deptValue.setAttribute(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME, 30);
        // Index 1 of the search items is dept's own item, so 30 replaces 10, and mgr's 7 becomes
        // null.
        assertEquals(30, mVC.get(0).getCriteriaItemsForSearch().get(1).getValue());
        assertNull(mVC.get(0).getCriteriaItem("mgr").getValue());

        // the nested criteria of the second row's item, and its bind variable's value
        Row nested = rows(item(criteriaRows.get(1), 0).getAttribute(DCCriteriaItemViewDef.CRITERIA_ITEM_NESTED_CRITERIA_ACC)).get(0);
        assertEquals("Binds", nested.getAttribute("Name"));
        // Path: Binds, then its first criteria row, then that row's first item, bvDept, whose
        // first value row is written next.
        Row bindItem = item(rows(nested.getAttribute(DCCriteriaViewDef.CRITERIA_ROWS_ACC)).get(0), 0);
        Row bindValue = rows(bindItem.getAttribute(DCCriteriaItemViewDef.CRITERIA_ITEM_VALUES_ACC)).get(0);
        bindValue.setAttribute(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME, 40);
        // The 40 written through the value row lands in the employees' variable manager and reads
        // back unchanged through the row.
        assertEquals(40, mEmps.ensureVariableManager().getVariableValue("bvDept"));
        assertEquals(40, bindValue.getAttribute(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME));
        assertEquals("Department to search",
                     ((DCDataRow)bindValue).getAttributeHints(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME).getLabel(null));

        // the editable attributes of an item row are its item's
        Object[][] edits = { { "Attribute", "mgr" }, { "Operator", ">" }, { "Conjunction", "OR" }, { "UpperColumn", true },
                             { "Removable", false }, { "Required", "Required" }, { "RenderedMode", "Advanced" } };
        // Editing Attribute to mgr renames this item, so the checks use this saved reference
        // rather than a lookup by name.
        ViewCriteriaItem nameItem = mVC.get(0).getCriteriaItemsForSearch().get(0);
        for (Object[] edit : edits) {
            items.get(0).setAttribute((String)edit[0], edit[1]);
        }
        assertEquals("[mgr, >, OR, true, false, Required, Advanced]",
                     Arrays.asList(nameItem.getName(), nameItem.getOperator(), nameItem.getConjunctionString(), nameItem.getUpperColumnsValue(),
                                   nameItem.isRemovable(), nameItem.getRequired(), nameItem.getRenderedMode()).toString());
        assertEquals("Advanced", items.get(0).getAttribute("RenderedMode"));
    }

    @Test
    public void criteriaRowsAndItemsAreCreatedAndRemovedInTheCriteria() {
        Row root = mRoot.first();
        RowSet criteriaRows = (RowSet)root.getAttribute(DCCriteriaViewDef.CRITERIA_ROWS_ACC);
        // createRow inserts a new ViewCriteriaRow at index 0 of mVC: mVC.get(0) is the new row's
        // data provider, and the size grows from 2 to 3.
        Row created = ((oracle.jbo.server.ViewRowSetImpl)criteriaRows).createRow();
        ViewCriteriaRow vcRow = mVC.get(0);
        assertSame(vcRow, ((DCDataRow)created).getDataProvider());
        assertEquals(3, mVC.size());
        assertEquals("[name, dept, mgr]", names(vcRow));

        // every attribute has an item: a new one joins the first attribute's compound
        RowSet items = (RowSet)created.getAttribute(DCCriteriaRowViewDef.CRITERIA_ITEMS_ACC);
        ((oracle.jbo.server.ViewRowSetImpl)items).createRow();
        assertEquals("[name, name, dept, mgr]", names(vcRow));
        Row dept = rows(items).get(2);
        // Removing the third item row removes dept from the criteria row, and the items accessor
        // hands out a new row set afterwards.
        dept.remove();
        assertEquals("[name, name, mgr]", names(vcRow));
        assertNotSame(items, created.getAttribute(DCCriteriaRowViewDef.CRITERIA_ITEMS_ACC));

        // an item of the second row's first free attribute
        Row second = rows(criteriaRows).get(2);
        ((oracle.jbo.server.ViewRowSetImpl)second.getAttribute(DCCriteriaRowViewDef.CRITERIA_ITEMS_ACC)).createRow();
        assertEquals("[name, dept]", names(mVC.get(2)));

        // Removing the criteria row removes its ViewCriteriaRow from mVC, which goes from 3 back
        // to 2.
        created.remove();
        assertEquals(2, mVC.size());
        assertFalse(mVC.getRows().contains(vcRow));
    }

    private static String names(ViewCriteriaRow row) {
        List<String> names = new ArrayList<String>();
        for (ViewCriteriaItem item : row.getCriteriaItemsForSearch()) {
            names.add(item.getName());
        }
        return names.toString();
    }

    @Test
    public void valueRowsTakeTheHintsOfTheItemsAttribute() {
        Row deptItem = item(rows(mRoot.first().getAttribute(DCCriteriaViewDef.CRITERIA_ROWS_ACC)).get(0), 1);
        DCCriteriaValueRowImpl value =
            (DCCriteriaValueRowImpl)rows(deptItem.getAttribute(DCCriteriaItemViewDef.CRITERIA_ITEM_VALUES_ACC)).get(0);
        // Department is the LABEL that setUp gave to the dept attribute.
        assertEquals("Department", value.getAttributeHints(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME).getLabel(null));
        // an expression that sets the row's data provider leaves the criteria row alone
        value.setExprVarVal("dataProvider", value.getDataProvider());
        // getCriteriaItem returns null here, so the expression did not add an item named
        // dataProvider.
        assertNull(mVC.get(0).getCriteriaItem("dataProvider"));
    }

    @Test
    public void findModeValueRowsTakeTheSearchValueHints() {
        // With __FIND_MODE_ set, even the HAS_TRIGGER attribute reports dept's label.
        mVC.setProperty("__FIND_MODE_", "true");
        Row deptItem = item(rows(mRoot.first().getAttribute(DCCriteriaViewDef.CRITERIA_ROWS_ACC)).get(0), 1);
        Row value = rows(deptItem.getAttribute(DCCriteriaItemViewDef.CRITERIA_ITEM_VALUES_ACC)).get(0);
        assertEquals("Department", ((DCDataRow)value).getAttributeHints(DCCriteriaValueViewDef.VCIVAL_ATTR_HAS_TRIGGER).getLabel(null));
    }

    /**
     * The list of departments that the LOV finder of dept picks while mgr is 7, from the view
     * accessor of the employees' view object.
     */
    @Test
    public void searchValueListComesFromTheCriteriaViewObjectsAccessor() {
        ViewDefImpl deptDef = new ViewDefImpl("DeptList");
        deptDef.setComponentClass(DCDataVO.class);
        deptDef.setRowClass(DCDataRow.class);
        ((ViewAttributeDefImpl)deptDef.addViewAttribute("id", "ID", Integer.class)).setTransientExpression("dataProvider.id");
        DCDataVO depts = (DCDataVO)mAM.createViewObject("Depts", deptDef);
        depts.initIteratorAdapter(new DCDataVO.CollectionAdapter(Arrays.asList(Collections.singletonMap("id", 10),
                                                                               Collections.singletonMap("id", 20))), null);
        ViewDefImpl empDef = mEmps.getDef();
        ViewAccessorDef deptsVA = new ViewAccessorDef();
        deptsVA.setName("DeptsVA");
        deptsVA.setViewInstanceName("Depts");
        empDef.addViewAccessorDef(deptsVA);
        ListBindingDef deptList = new ListBindingDef(null, 0);
        // LOV_deptList draws its list from the DeptsVA accessor for the attribute dept.
        deptList.init(new HashMap<String, Object>(Map.of("Name", "LOV_deptList", "ListVOName", "DeptsVA", "AttrNames", new String[] { "dept" })));
        empDef.addListBindingDef(deptList);
        ((ViewAttributeDefImpl)empDef.addViewAttribute("deptLov", "DEPT_LOV", String.class))
            .setTransientExpression("mgr == 7 ? 'LOV_deptList' : 'LOV_dept'");
        empDef.lookupAttributeDef("dept").setLOVName("LOV_dept");
        // LOVFinder names the attribute whose value is the name of the LOV that dept uses.
        empDef.lookupAttributeDef("dept").setProperty("LOVFinder", "deptLov");

        Row deptItem = item(rows(mRoot.first().getAttribute(DCCriteriaViewDef.CRITERIA_ROWS_ACC)).get(0), 1);
        DCCriteriaValueRowImpl value =
            (DCCriteriaValueRowImpl)rows(deptItem.getAttribute(DCCriteriaItemViewDef.CRITERIA_ITEM_VALUES_ACC)).get(0);
        ListBinding list = value.getListBinding(DCCriteriaValueViewDef.VCIVAL_ATTR_VALUE_NAME);
        List<Object> ids = new ArrayList<Object>();
        // Walks the list iterator until next() returns null, collecting ids 10 and 20 from the two
        // maps.
        for (Row row = list.getListRowSetIterator().next(); row != null; row = list.getListRowSetIterator().next()) {
            ids.add(row.getAttribute("id"));
        }
        assertEquals("[10, 20]", ids.toString());
        // the list's accessor and the item's attribute, standing for SearchValue with its hints,
        // joined the value rows
        DCCriteriaValueVOImpl values = (DCCriteriaValueVOImpl)value.getViewObject();
        assertTrue(values.lookupViewAccessorDef("DeptsVA") != null);
        DCVCSubstAttrDef subst = (DCVCSubstAttrDef)values.lookupAttributeDef("dept");
        assertEquals("Department", subst.getUIHelper().getLabel(null));
        assertEquals("Hide", subst.getProperty("DISPLAYHINT"));
        // dept read on the value row gives 10, the value of dept's own item.
        assertEquals(10, value.getAttribute("dept"));
    }

    @Test
    public void clearCacheAndRemoveReachTheAccessorViewObjects() {
        DCCriteriaRowImpl root = (DCCriteriaRowImpl)mRoot.first();
        Object criteriaRows = root.getAttribute(DCCriteriaViewDef.CRITERIA_ROWS_ACC);
        Row first = rows(criteriaRows).get(0);
        Object items = first.getAttribute(DCCriteriaRowViewDef.CRITERIA_ITEMS_ACC);
        // Both accessors return new row sets once the cache is cleared, at the root level and one
        // level down.
        mRoot.clearCache();
        assertNotSame(items, first.getAttribute(DCCriteriaRowViewDef.CRITERIA_ITEMS_ACC));
        assertNotSame(criteriaRows, root.getAttribute(DCCriteriaViewDef.CRITERIA_ROWS_ACC));

        String rowsVO = ((RowSet)criteriaRows).getViewObject().getName();
        String itemsVO = ((RowSet)items).getViewObject().getName();
        // Removing the root also removes, from the application module, the view objects behind
        // both accessors whose names were taken above, while the employees' view object stays.
        mRoot.remove();
        assertNull(mAM.findViewObject("SearchCriteria"));
        assertNull(mAM.findViewObject(rowsVO));
        assertNull(mAM.findViewObject(itemsVO));
        assertSame(mEmps, mAM.findViewObject("Emps"));
    }
}
