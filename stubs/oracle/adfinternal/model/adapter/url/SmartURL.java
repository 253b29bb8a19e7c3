// Plain stand-in for the framework's URL helper: opens the resource at a URL.
package oracle.adfinternal.model.adapter.url;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

public class SmartURL {
    private final String mLocation;

    public SmartURL(String location) {
        mLocation = location;
    }

    public InputStream openStream() {
        try {
            return new URL(mLocation).openStream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
