// Plain stand-in for the REST service that the data controls call: an HTTP server on 127.0.0.1 and a free port that answers from the data files beside it.
package restservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * A GET answers with the data file of the path ("/emps" reads data/emps.json, "/x.xsd" reads
 * data/x.xsd), filtered by the query's field values, or with one record of a collection
 * ("/emps/7" is the record of /emps whose id is 7). A path with a ".error" file answers 500 with
 * its text. A describe of one resource is read from the describe of its parent path, and "href"
 * paths are answered as URLs of the service. POST adds its JSON body to the collection, PUT replaces a record, DELETE removes one;
 * an XML body posted to a path becomes that path's document. The changes stay in memory. Started with credentials, it answers 401 to a request without them.
 */
public class RestService {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final Path mData = Paths.get("stubs", "restservice", "data");
    private final HttpServer mServer;
    private final String mAuthorization;
    private final Map<String, JsonNode> mDocuments = new HashMap<String, JsonNode>();
    private final Map<String, String> mXmlDocuments = new HashMap<String, String>();

    private RestService(String user, String password) throws IOException {
        mAuthorization = user == null ? null : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Starts the service; with a null user it asks for no credentials.
     */
    public static RestService start(String user, String password) throws IOException {
        return new RestService(user, password);
    }

    public String getURL() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            if (mAuthorization != null && !mAuthorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"rest\"");
                send(ex, 401, "text/plain", "Credentials required");
                return;
            }
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method)) {
                get(ex, path);
            } else if ("DELETE".equals(method)) {
                ArrayNode records = collection(parent(path));
                int index = indexOf(records, lastSegment(path));
                if (index < 0) {
                    send(ex, 404, "text/plain", "No record " + path);
                } else {
                    records.remove(index);
                    send(ex, 204, null, null);
                }
            } else {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if ("POST".equals(method) && "application/xml".equals(type)) {
                    String xml = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    mXmlDocuments.put(path, xml);
                    send(ex, 200, "application/xml", xml);
                    return;
                }
                if (type == null || !type.startsWith("application/json")) {
                    send(ex, 415, "text/plain", "JSON or XML body expected");
                    return;
                }
                JsonNode body = MAPPER.readTree(ex.getRequestBody());
                if ("POST".equals(method) && collection(path) != null) {
                    collection(path).add(body);
                    send(ex, 200, "application/json", body.toString());
                } else if ("PUT".equals(method) && indexOf(collection(parent(path)), lastSegment(path)) >= 0) {
                    ArrayNode records = collection(parent(path));
                    records.set(indexOf(records, lastSegment(path)), body);
                    send(ex, 200, "application/json", body.toString());
                } else {
                    send(ex, 404, "text/plain", "No collection " + path);
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString());
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        Path file = file(path);
        Path error = file(path + ".error");
        JsonNode document = document(path);
        if (document == null && path.endsWith("/describe")) {
            document = resourceDescribe(path);
        }
        if (mXmlDocuments.containsKey(path)) {
            send(ex, 200, "application/xml", mXmlDocuments.get(path));
        } else if (Files.isRegularFile(error)) {
            send(ex, 500, "text/plain", new String(Files.readAllBytes(error), StandardCharsets.UTF_8));
        } else if (document != null) {
            send(ex, 200, "application/json", withBase(filter(document, ex.getRequestURI().getRawQuery()), ex).toString());
        } else if (Files.isRegularFile(file)) {
            String name = file.getFileName().toString();
            send(ex, 200, name.endsWith(".json") ? "application/json" : name.matches(".*\\.xs[dl]|.*\\.xml") ? "application/xml" : "text/plain",
                 new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } else {
            ArrayNode records = collection(parent(path));
            int index = indexOf(records, lastSegment(path));
            if (index < 0) {
                send(ex, 404, "text/plain", "Not found: " + path);
            } else {
                send(ex, 200, "application/json", records.get(index).toString());
            }
        }
    }

    /**
     * The describe of one resource, as "/hr/emps/describe" is the "emps" resource of
     * "/hr/describe".
     */
    private JsonNode resourceDescribe(String path) throws IOException {
        String resourcePath = parent(path);
        JsonNode all = resourcePath == null || parent(resourcePath) == null ? null : document(parent(resourcePath) + "/describe");
        JsonNode resource = all == null ? null : all.path("Resources").get(lastSegment(resourcePath));
        if (resource == null) {
            return null;
        }
        ObjectNode describe = MAPPER.createObjectNode();
        describe.putObject("Resources").put(lastSegment(resourcePath), resource);
        return describe;
    }

    /**
     * A copy whose "href" paths are URLs of this service, as the request reached it.
     */
    private static JsonNode withBase(JsonNode node, HttpExchange ex) throws IOException {
        JsonNode copy = MAPPER.readTree(node.toString());
        addBase(copy, "http://" + ex.getRequestHeaders().getFirst("Host"));
        return copy;
    }

    private static void addBase(JsonNode node, String base) {
        if (node instanceof ObjectNode && node.path("href").asText().startsWith("/")) {
            ((ObjectNode)node).put("href", base + node.get("href").asText());
        }
        for (Iterator<JsonNode> it = node.getElements(); it.hasNext(); ) {
            addBase(it.next(), base);
        }
    }

    private Path file(String path) {
        return mData.resolve(path.substring(1));
    }

    /**
     * The JSON document of a path, read once from its data file and kept with its changes.
     */
    private JsonNode document(String path) throws IOException {
        if (!mDocuments.containsKey(path)) {
            Path file = file(path + ".json");
            mDocuments.put(path, Files.isRegularFile(file) ? MAPPER.readTree(file.toFile()) : null);
        }
        return mDocuments.get(path);
    }

    /**
     * The records of a document: the document itself when it is an array, else its only array
     * field, as in {"emps": [..]}.
     */
    private ArrayNode collection(String path) throws IOException {
        JsonNode document = path == null ? null : document(path);
        if (document instanceof ObjectNode && document.size() == 1) {
            document = document.getElements().next();
        }
        return document instanceof ArrayNode ? (ArrayNode)document : null;
    }

    private static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash > 0 ? path.substring(0, slash) : null;
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static int indexOf(ArrayNode records, String id) {
        for (int i = 0; records != null && i < records.size(); i++) {
            if (id.equals(records.get(i).path("id").asText())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the records whose fields equal the query's values, e.g. "dept=10".
     */
    private static JsonNode filter(JsonNode document, String query) throws IOException {
        if (query == null) {
            return document;
        }
        JsonNode copy = MAPPER.readTree(document.toString());
        ArrayNode records = (ArrayNode)(copy.isArray() ? copy : copy.getElements().next());
        for (String pair : query.split("&")) {
            String[] nv = pair.split("=", 2);
            String name = URLDecoder.decode(nv[0], "UTF-8");
            String value = nv.length > 1 ? URLDecoder.decode(nv[1], "UTF-8") : "";
            for (Iterator<JsonNode> it = records.getElements(); it.hasNext(); ) {
                if (!value.equals(it.next().path(name).asText())) {
                    it.remove();
                }
            }
        }
        return copy;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
