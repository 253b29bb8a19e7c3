/*
 * Tests version configuration read from a versions element: the order of versions, which version
 * counts as latest, lookups by display name, lifecycle states, and resolving a versioned resource
 * through the binding context. config() wraps version elements in a root, parses it and builds the
 * configuration from it; a null element gives a configuration with versioning off.
 */
package oracle.jbo.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.model.BindingContext;
import oracle.jbo.uicli.binding.JUFormBinding;

import org.junit.Test;
import org.w3c.dom.Element;

public class VersionConfigTest {
    static VersionConfig config(String versions) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Element elem = dbf.newDocumentBuilder().parse(
            new ByteArrayInputStream(("<versions>" + versions + "</versions>").getBytes("UTF-8"))).getDocumentElement();
        return VersionConfig.initFromXML(elem);
    }

    /**
     * Listed newest first: the first entry is the latest, and each later entry is the version
     * before the one above it.
     */
    private static final String VERSIONS = "<version name='v3' displayName='3.0'/>"
        + "<version name='v2' displayName='2.0' lifecycle='deprecated'/>"
        + "<version name='v1' displayName='1.0' lifecycle='desupported'/>";

    @Test
    public void versionedResourcesFindVersionsByDisplayName() throws Exception {
        VersionConfig config = config(VERSIONS);
        assertTrue(config.isVersioningEnabled());
        VersionDef latest = config.getLatestVersion();
        assertEquals("3.0", latest.getDisplayName());
        // The display name latest resolves to the latest version itself.
        assertSame(latest, config.findVersionByDisplayName("latest"));
        VersionDef v2 = config.findVersionByDisplayName("2.0");
        assertEquals(VersionDef.Lifecycle.deprecated, v2.getLifecycle());
        assertSame(v2, latest.getPreviousVersion());
        assertSame(latest, v2.getNextVersion());
        // the only earlier version is desupported
        assertNull(v2.getPreviousVersion());
        // With false, the desupported version is returned as well.
        assertEquals("1.0", v2.getPreviousVersion(false).getDisplayName());
        // An unknown display name gives code 29150 and a desupported one gives 29151; both
        // messages name the version.
        assertVersionException(config, "9.9", "29150");
        assertVersionException(config, "1.0", "29151");
    }

    private static void assertVersionException(VersionConfig config, String name, String code) {
        try {
            config.findVersionByDisplayName(name);
            fail();
        } catch (VersionException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(code) && e.getMessage().contains(name));
        }
    }

    @Test
    public void versionedResourcesDesupportedLatestFallsBack() throws Exception {
        VersionConfig config = config("<version name='v2' displayName='2.0' lifecycle='desupported'/>"
            + "<version name='v1' displayName='1.0'/>");
        // The first entry is desupported, so the next one, 1.0, is taken as latest.
        assertEquals("1.0", config.getLatestVersion().getDisplayName());
        assertEquals("1.0", config.findVersionByDisplayName("latest").getDisplayName());
        try {
            // A lifecycle value outside the known states makes loading fail with
            // IllegalArgumentException.
            config("<version name='v1' displayName='1.0' lifecycle='retired'/>");
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void versionedResourcesWithoutVersioning() {
        VersionConfig config = VersionConfig.initFromXML(null);
        assertFalse(config.isVersioningEnabled());
        assertFalse(VersionConfig.getNullVersionConfig().isVersioningEnabled());
        VersionDef latest = config.getLatestVersion();
        // Without versioning, the latest version has no name and shows as latest; any other
        // display name is unknown.
        assertNull(latest.getName());
        assertEquals("latest", latest.getDisplayName());
        assertSame(latest, config.findVersionByDisplayName("latest"));
        assertVersionException(config, "1.0", "29150");
    }

    @Test
    public void versionedResourcesResolveThroughBindingContext() throws Exception {
        BindingContext context = new BindingContext();
        // The resolver is never given this context, so it can only find bindings through the
        // current one set here.
        BindingContext.setCurrent(context);
        VersionConfig config = config(VERSIONS);
        VersionDef latest = config.getLatestVersion();
        // No binding is named after any version yet, so nothing resolves.
        assertNull(VersionResolver.resolveVersionedResource(latest, "page"));
        // falls back to earlier versions, also to a desupported one
        JUFormBinding v1Page = new JUFormBinding("v1_page");
        context.put("v1_page", v1Page);
        // From 3.0 the search goes back through 2.0 to the desupported 1.0 and finds v1_page;
        // bindings are keyed by version name, an underscore and the resource name.
        assertSame(v1Page, VersionResolver.resolveVersionedResource(latest, "page"));
        JUFormBinding v3Page = new JUFormBinding("v3_page");
        context.put("v3_page", v3Page);
        // Once v3_page exists, the latest version's own binding is found first.
        assertSame(v3Page, VersionResolver.resolveVersionedResource(latest, "page"));
        // Starting from 2.0, the newer v3_page is not considered.
        assertSame(v1Page, VersionResolver.resolveVersionedResource(config.findVersionByDisplayName("2.0"), "page"));
        // an unnamed version uses the plain name
        JUFormBinding plain = new JUFormBinding("page");
        context.put("page", plain);
        // A version without a name looks up the resource name alone.
        assertSame(plain, VersionResolver.resolveVersionedResource(VersionConfig.initFromXML(null).getLatestVersion(), "page"));
    }
}
