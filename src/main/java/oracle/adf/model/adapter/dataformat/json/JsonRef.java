package oracle.adf.model.adapter.dataformat.json;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A "$ref" URI split into the document it locates and the fragment inside that document.
 */
class JsonRef {
    /**
     * The URI made of an empty fragment alone.
     */
    static final URI HASHONLY_URI = URI.create("#");

    private final URI locator;
    private final String fragment;

    /**
     * Throws when the scheme and scheme-specific part do not form a URI again.
     */
    JsonRef(URI uri) throws URISyntaxException {
        // The locator is the URI without its fragment, e.g. "file:/s/emp.json#/definitions/a"
        // gives "file:/s/emp.json" and the fragment "/definitions/a".
        locator = new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null);
        // The fragment is null when the URI has none, and empty for a bare "#".
        fragment = uri.getFragment();
    }

    URI getLocator() {
        return locator;
    }

    String getFragment() {
        return fragment;
    }
}
