/*
 * Tests when two sort criteria count as the same: single criteria given by attribute index, by
 * name or by neither, compared with or without a view object that turns names into indexes, and
 * arrays of criteria compared position by position. The tests share only the view object, whose
 * attribute indexes follow the order in which the attributes were added.
 */
package oracle.jbo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.ViewDefImpl;

import org.junit.Test;

public class SortCriteriaImplTest {
    private final ViewObject mVO = createViewObject();

    /**
     * Attributes Id, Name and Sal get indexes 0, 1 and 2 in the order they are added, and the
     * assertions rely on that: "Name" matches index 1 and "Sal" matches index 2.
     */
    private static ViewObject createViewObject() {
        ViewDefImpl def = new ViewDefImpl("EmpView");
        for (String name : new String[] { "Id", "Name", "Sal" }) {
            def.addViewAttribute(name, name, String.class);
        }
        return new ApplicationModuleImpl().createViewObject("Emps", def);
    }

    @Test
    public void sortCriteriaIsSameAsByIndexNameAndResolvedName() {
        assertTrue(new SortCriteriaImpl(1).isSameAs(null, new SortCriteriaImpl(1)));
        // The index is the same but the boolean flag differs, so the flag takes part in the
        // comparison.
        assertFalse(new SortCriteriaImpl(1).isSameAs(null, new SortCriteriaImpl(1, true)));
        // a name resolves to an index through the view object
        assertTrue(new SortCriteriaImpl("Name").isSameAs(mVO, new SortCriteriaImpl(1)));
        assertTrue(new SortCriteriaImpl(2).isSameAs(mVO, new SortCriteriaImpl("Sal")));
        assertFalse(new SortCriteriaImpl("Name").isSameAs(mVO, new SortCriteriaImpl("Sal")));
        // without a view object names are compared as they are
        assertFalse(new SortCriteriaImpl("Name").isSameAs(null, new SortCriteriaImpl(1)));
        assertTrue(new SortCriteriaImpl("Name", true).isSameAs(null, new SortCriteriaImpl("Name", true)));
        // The three-argument form with both flags false does not match the one-argument form, so
        // the one-argument form gives at least one flag a different default.
        assertFalse(new SortCriteriaImpl("Name", false, false).isSameAs(null, new SortCriteriaImpl("Name")));
        // neither index nor name: only a null name matches, direction ignored
        assertTrue(new SortCriteriaImpl().isSameAs(null, new SortCriteriaImpl((String)null, true)));
        assertFalse(new SortCriteriaImpl().isSameAs(null, new SortCriteriaImpl("Name")));
        // an unknown name stays a name
        assertTrue(new SortCriteriaImpl("Other").isSameAs(mVO, new SortCriteriaImpl("Other")));
    }

    @Test
    public void sortCriteriaIsSameComparesArraysInOrder() {
        // Traced with the view object, "Id" resolves to 0 and "Name" to 1, and the flags are
        // equal, so two and same match at each position.
        SortCriteria[] two = { new SortCriteriaImpl("Id"), new SortCriteriaImpl("Name", true) };
        SortCriteria[] same = { new SortCriteriaImpl(0), new SortCriteriaImpl(1, true) };
        SortCriteria[] swapped = { same[1], same[0] };
        assertTrue(SortCriteriaImpl.isSame(mVO, two, same));
        // The same elements in the other order do not match, and neither does a shorter array.
        assertFalse(SortCriteriaImpl.isSame(mVO, two, swapped));
        assertFalse(SortCriteriaImpl.isSame(mVO, two, new SortCriteria[] { same[0] }));
        // A null left array matches null or an empty array, but an empty left array does not match
        // null, so the order of the arguments matters.
        assertTrue(SortCriteriaImpl.isSame(mVO, null, null));
        assertTrue(SortCriteriaImpl.isSame(mVO, null, new SortCriteria[0]));
        assertFalse(SortCriteriaImpl.isSame(mVO, new SortCriteria[0], null));
        assertFalse(SortCriteriaImpl.isSame(mVO, null, two));
    }
}
