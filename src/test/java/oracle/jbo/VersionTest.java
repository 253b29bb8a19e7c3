/*
 * Checks the exact dotted text that Version.getAsString returns.
 */
package oracle.jbo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionTest {
    @Test
    public void versionStringSplitsBuildNumber() {
        assertEquals("12.1.3.16.47", Version.getAsString());
    }
}
