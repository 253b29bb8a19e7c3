/*
 * Tests how a view row's attribute hints are merged from several sources: the view attribute's own
 * properties, the entity attribute behind it, personalization definitions picked by a contextual
 * suffix on the view object, and a data source that supplies row hints. setUp builds a new entity
 * and view definition for each test. row() creates a view object of the given class, sets its
 * suffix to Mobile and inserts one row with a hire date and a salary; the tests then read labels,
 * formats, autoSubmit and other hints from that row.
 */
package oracle.jbo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;

import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;
import oracle.jbo.Row;
import oracle.jbo.datasource.CtrlHintsSupport;
import oracle.jbo.datasource.ViewDataSource;

import org.junit.Before;
import org.junit.Test;

public class ViewRowAttrHintsImplTest {
    /**
     * The locale is fixed to US, so numbers use a comma for thousands and a dot for decimals.
     */
    private static final LocaleContext US = () -> Locale.US;
    private static final String DATES = "oracle.jbo.format.DefaultDateFormatter";
    /**
     * Counter that gives each setUp a definition name not used before, because definitions are
     * registered in the session under their names.
     */
    private static int sDefs;
    private ViewDefImpl mDef;

    /**
     * Bundle named by the salary attribute's LABEL_ResId, which is the class name followed by the
     * key SALARY.
     */
    public static class Labels extends ListResourceBundle {
        protected Object[][] getContents() {
            return new Object[][] { { "SALARY", "Monthly salary" } };
        }
    }

    /**
     * A data source that gives every attribute of its rows a label.
     */
    public static class LabelSource implements ViewDataSource, CtrlHintsSupport {
        public boolean isRowCtrlHintsSupported() {
            return true;
        }

        public Map getRowCtrlHints(Row row, String attrName) {
            return Collections.singletonMap("LABEL", "Source " + attrName);
        }
    }

    /**
     * Sets properties from the arguments taken as name and value pairs in turn.
     */
    private static void hints(oracle.jbo.common.NamedObjectImpl attr, String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            attr.setProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    /**
     * Employees whose hired, salary and name come from an entity with its own hints; bonus is the
     * view's own and depends on salary.
     */
    @Before
    public void setUp() {
        String name = "hr.EmpView" + sDefs++;
        EntityDefImpl emp = new EntityDefImpl("Emp");
        emp.setFullName(name + "_Emp");
        // Entity hints: hired has a label, a date format and autoSubmit false; salary takes its
        // label from the bundle; name has a label and autoSubmit true.
        hints(emp.addAttribute("hired", "HIRED", java.util.Date.class, false, false, true), "LABEL", "Hired on",
              "FMT_FORMATTER", DATES, "FMT_FORMAT", "yyyy-MM-dd", "AUTOSUBMIT", "false");
        hints(emp.addAttribute("salary", "SAL", BigDecimal.class, false, false, true), "LABEL_ResId", Labels.class.getName() + ".SALARY",
              "FMT_FORMATTER", "oracle.jbo.format.DefaultNumberFormatter", "FMT_FORMAT", "#,##0.00");
        hints(emp.addAttribute("name", "NAME", String.class, false, false, true), "LABEL", "Name", "AUTOSUBMIT", "true");
        emp.registerSessionDefObject();
        mDef = new ViewDefImpl(name);
        mDef.addEntityUsage("EmpUsage", emp.getFullName(), false, false);
        for (String attr : new String[] { "hired", "salary", "name" }) {
            mDef.addEntityAttribute(attr, "EmpUsage", attr, AttributeDefImpl.UPDATEABLE, true, true);
        }
        // bonus belongs to the view alone, with no entity behind it, and depends on salary; that
        // dependency makes salary autoSubmit below.
        mDef.addViewAttribute("bonus", "BONUS", BigDecimal.class).addBackwardDependency("salary");
        mDef.registerSessionDefObject();
    }

    private Row row(Class voClass) {
        mDef.setComponentClass(voClass);
        ViewObjectImpl vo = new ApplicationModuleImpl().createViewObject("Emps", mDef);
        // The suffix Mobile picks the personalization definition named after the view plus
        // _Mobile, when one is registered.
        vo.setProperty(ViewRowAttrHintsImpl.PNAME_CONTEXTUAL_HINT_SUFFIX, "Mobile");
        Row row = vo.createRow();
        // Calendar months count from zero, so month 2 is March and the date formats as 2015-03-02.
        row.setAttribute("hired", new GregorianCalendar(2015, 2, 2).getTime());
        // With the pattern #,##0.00 and US symbols, 1234.5 formats as 1,234.50.
        row.setAttribute("salary", new BigDecimal("1234.5"));
        vo.insertRow(row);
        return row;
    }

    private static AttributeHints hintsOf(Row row, String attr) {
        return ((ViewRowImpl)row).getAttributeHints(attr);
    }

    @Test
    public void viewRowAttributeHintsJob() {
        // View-level hints on name override the entity's label and autoSubmit and add a tooltip
        // that the entity lacks.
        hints(mDef.lookupAttributeDef("name"), "LABEL", "Employee", "AUTOSUBMIT", "false", "TOOLTIP", "Full name");
        hints(mDef.lookupAttributeDef("bonus"), "DISPLAYHINT", "Hide");
        mDef.lookupAttributeDef("name").setLOVName("LOV_name");
        Row row = row(ViewObjectImpl.class);

        // labels: the view attribute's override, the entity's (from its bundle), the view's own
        assertEquals("Employee", hintsOf(row, "name").getLabel(US));
        assertEquals("Hired on", hintsOf(row, "hired").getLabel(US));
        assertEquals("Monthly salary", hintsOf(row, "salary").getLabel(US));
        // bonus has no label anywhere, so its attribute name is used.
        assertEquals("bonus", hintsOf(row, "bonus").getLabel(US));

        // formats of the entity
        assertEquals(DATES, hintsOf(row, "hired").getFormatterClassName(US));
        assertEquals("2015-03-02", hintsOf(row, "hired").getFormattedAttribute(row, US));
        assertEquals("1,234.50", hintsOf(row, "salary").getFormattedAttribute(row, US));
        assertEquals("LOV_name", hintsOf(row, "name").getLOVName());

        // autoSubmit: the view's setting, else a dependency, else the entity's
        assertFalse(hintsOf(row, "name").isAutoSubmit(US));
        // salary sets no autoSubmit, but bonus depends on it, so the result is true.
        assertTrue(hintsOf(row, "salary").isAutoSubmit(US));
        assertFalse(hintsOf(row, "hired").isAutoSubmit(US));
        assertEquals("Hide", hintsOf(row, "bonus").getPayloadHint(US));
        // The payload hint comes from DISPLAYHINT; name has none, so the result is null.
        assertNull(hintsOf(row, "name").getPayloadHint(US));

        // all hints: the entity's, with the view attribute's over them
        HashMap all = ((ViewRowAttrHintsImpl)hintsOf(row, "name")).getAllHints(US);
        // LABEL and AUTOSUBMIT carry the view's values in place of the entity's Name and true.
        assertEquals("Employee", all.get("LABEL"));
        assertEquals("Full name", all.get("TOOLTIP"));
        assertEquals("false", all.get("AUTOSUBMIT"));
    }

    @Test
    public void viewFormatOverridesTheEntityFormat() {
        // The view attribute's own formatter and pattern replace the entity's, so the same date
        // gives 02.03.2015.
        hints(mDef.lookupAttributeDef("hired"), "FMT_FORMATTER", DATES, "FMT_FORMAT", "dd.MM.yyyy");
        Row row = row(ViewObjectImpl.class);
        assertEquals("02.03.2015", hintsOf(row, "hired").getFormattedAttribute(row, US));
    }

    @Test
    public void contextualHintsComeFirstAndFollowTheSuffix() {
        for (String[] pdef : new String[][] { { "Mobile", "Started" }, { "Tablet", "Joined" } }) {
            // Two personalization definitions, with suffixes Mobile and Tablet, each give hired a
            // label and an LOV name and give name autoSubmit false.
            PDefViewObject hints = new PDefViewObject(mDef.getFullName() + "_" + pdef[0], mDef);
            hints(hints.addPersonalizedAttribute("hired"), "LABEL", pdef[1], "lovName", "LOV_" + pdef[0]);
            hints(hints.addPersonalizedAttribute("name"), "AUTOSUBMIT", "false");
            hints.registerSessionDefObject();
        }
        Row row = row(ViewObjectImpl.class);
        ViewRowAttrHintsImpl hired = (ViewRowAttrHintsImpl)hintsOf(row, "hired");
        assertEquals("Started", hired.getLabel(US));
        // The lowercase lovName property is read as the LOV name.
        assertEquals("LOV_Mobile", hired.getLOVName());
        // the personalized autoSubmit wins over the entity's true
        assertFalse(hintsOf(row, "name").isAutoSubmit(US));
        // the contextual hints have no format: the entity's stays
        assertEquals("2015-03-02", hired.getFormattedAttribute(row, US));
        // Changing the suffix switches to the Tablet definition; no Desktop definition is
        // registered, so the entity's label comes back.
        hired.resetHintsSuffix("Tablet");
        assertEquals("Joined", hired.getLabel(US));
        hired.resetHintsSuffix("Desktop");
        assertEquals("Hired on", hired.getLabel(US));
    }

    @Test
    public void dataSourceHintsComeBeforeTheViewAttributesOwn() {
        // A view property names the data source class, and row() makes the view object a
        // DSViewObjectImpl.
        mDef.setProperty(DSViewObjectImpl.DATA_SOURCE_CLASS, LabelSource.class.getName());
        Row row = row(DSViewObjectImpl.class);
        // bonus has no label of its own and no entity label, so the data source's label is used.
        assertEquals("Source bonus", hintsOf(row, "bonus").getLabel(US));
        // the entity defines its label, so the data source's does not apply
        assertEquals("Hired on", hintsOf(row, "hired").getLabel(US));
        assertEquals("Source bonus", ((ViewRowAttrHintsImpl)hintsOf(row, "bonus")).getAllHints(US).get("LABEL"));
    }
}
