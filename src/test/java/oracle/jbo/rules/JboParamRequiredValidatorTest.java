/*
 * Tests the validator that checks parameter values against each parameter's ParamType: a Required
 * parameter must have a value, and at least one of the SelectivelyRequired parameters must have
 * one. Parameter maps are built from XML with the BoundParametersTest helpers, and each failure is
 * checked by the text of its AttrValException message.
 */
package oracle.jbo.rules;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.AttrValException;
import oracle.jbo.server.BoundParameters;
import oracle.jbo.server.BoundParametersTest;

import org.junit.Test;

public class JboParamRequiredValidatorTest {
    private static void validate(Object source, Map<String, Object> values) {
        // The same map is passed as both value arguments of the context.
        new JboParamRequiredValidator().validate(new JboValidatorContext(93, source, "EmpFinder", null, values, values));
    }

    /**
     * Passes only if validation throws AttrValException with the given text in its message; the
     * AssertionError from fail() is not caught here, so a validation that succeeds makes the test
     * fail.
     */
    private static void assertFails(Object source, Map<String, Object> values, String message) {
        try {
            validate(source, values);
            fail();
        } catch (AttrValException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void requiredParametersJob() throws Exception {
        BoundParameters params = BoundParametersTest.load(BoundParametersTest.param("PIMap", "dept", "d", "Required"),
                                                          BoundParametersTest.param("PIMap", "first", "f", "SelectivelyRequired"),
                                                          BoundParametersTest.param("PIMap", "last", "l", "SelectivelyRequired"),
                                                          BoundParametersTest.param("PIMap", "note", "n", "Optional"));
        Map<String, Object> values = new HashMap<String, Object>();
        assertFails(params, values, "JBO-27035: Attribute dept in EmpFinder is required.");
        // A null value map is reported the same way as an empty one, as a missing required
        // parameter.
        assertFails(params, null, "JBO-27035");
        values.put("dept", 10);
        // dept now has a value, but neither first nor last has one, so the selective group fails.
        assertFails(params, values, "JBO-27036: At least one of the attributes first, last in EmpFinder needs a value.");
        values.put("last", "Lovelace");
        validate(params, values);
        // a required parameter after a selective one that has its value
        BoundParameters selectiveFirst = BoundParametersTest.load(BoundParametersTest.param("PIMap", "last", "l", "SelectivelyRequired"),
                                                                  BoundParametersTest.param("PIMap", "dept", "d", "Required"));
        assertFails(selectiveFirst, Map.of("last", "Lovelace"), "JBO-27035: Attribute dept");
        // only a parameter map is checked
        validate("not parameters", new HashMap<String, Object>());
    }
}
