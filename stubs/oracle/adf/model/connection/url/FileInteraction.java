// Plain stand-in for the framework's file interaction: reads the file that a file: URL names.
package oracle.adf.model.connection.url;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;

public class FileInteraction {
    private final URL mURL;

    FileInteraction(URL url) {
        mURL = url;
    }

    /**
     * Null when the file cannot be read.
     */
    public InputStream getInputStream() {
        try {
            return new FileInputStream(Paths.get(mURL.toURI()).toFile());
        } catch (IOException | URISyntaxException e) {
            return null;
        }
    }
}
