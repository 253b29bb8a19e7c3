package oracle.adf.model.rest.describe;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Writes the input content of describe requests, such as the action and batch payloads, as JSON.
 */
public class DescInputContentHandler {

    /**
     * Writes the map, with its nested maps and lists, as one JSON object.
     */
    public void writeContent(Map content, OutputStream out) throws IOException {
        // Uses the mapper shared with DescribeHandler, so its configuration decides the output.
        DescribeHandler._MAPPER.writeValue(out, content);
    }
}
