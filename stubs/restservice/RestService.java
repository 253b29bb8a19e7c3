// Plain stand-in for the REST service that the data controls call: an HTTP server on 127.0.0.1 and a free port that answers from the data files beside it.
package restservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * A GET answers with the data file of the path ("/emps" reads data/emps.json, "/x.xsd" reads
 * data/x.xsd), filtered by the query's field values, or with one record of a collection
 * ("/emps/7" is the record of /emps whose id is 7). A path with a ".error" file answers 500 with
 * its text. A describe of one resource is read from the describe of its parent path, and "href"
 * paths are answered as URLs of the service. Asked for the resource media type, a GET answers a
 * collection page by page with links (and with a link to each list of values that the describe
 * names), and a POST of an action or a batch runs it on the data.
 * POST adds its JSON body to the collection, PUT replaces a record, DELETE removes one;
 * an XML body posted to a path becomes that path's document. The changes stay in memory. Started with credentials, it answers 401 to a request without them.
 */
public class RestService {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String RESOURCE_TYPE = "application/vnd.oracle.adf.resource+json";
    private static final String ACTION_TYPE = "application/vnd.oracle.adf.action+json";
    private static final String BATCH_TYPE = "application/vnd.oracle.adf.batch+json";
    private static final Set<String> PAGING =
        new HashSet<String>(Arrays.asList("count", "limit", "offset", "orderBy", "q", "finder", "onlydata", "fields", "dependency"));
    private static final Pattern CONDITION = Pattern.compile("(\\w+)(<=|>=|<|>|=)(.*)");
    private final Path mData = Paths.get("stubs", "restservice", "data");
    private final HttpServer mServer;
    private final String mAuthorization;
    private final Map<String, JsonNode> mDocuments = new HashMap<String, JsonNode>();
    private final Map<String, String> mXmlDocuments = new HashMap<String, String>();
    private final List<String> mRequests = new ArrayList<String>();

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
            String query = ex.getRequestURI().getQuery();
            mRequests.add(method + " " + path + (query == null ? "" : "?" + query));
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("GET".equals(method) && RESOURCE_TYPE.equals(ex.getRequestHeaders().getFirst("Accept"))) {
                getResources(ex, path);
            } else if ("GET".equals(method)) {
                get(ex, path);
            } else if ("POST".equals(method) && ACTION_TYPE.equals(type)) {
                action(ex, path, MAPPER.readTree(ex.getRequestBody()).path("Action"));
            } else if ("POST".equals(method) && BATCH_TYPE.equals(type)) {
                batch(ex, MAPPER.readTree(ex.getRequestBody()));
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
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain", e.getMessage());
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString());
        }
    }

    /**
     * What the service was asked, as "GET /hr/emps?limit=2", in order.
     */
    public List<String> getRequests() {
        return mRequests;
    }

    /**
     * A collection as the resource type answers it: the records that match the field values,
     * "q" and "finder", sorted by "orderBy", the page of "offset" and "limit", each with its
     * links; then the collection's links and, when "count" is asked, its estimated count. A
     * record's path answers that record.
     */
    private void getResources(HttpExchange ex, String path) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        ArrayNode records = collection(path);
        if (records == null) {
            ObjectNode record = record(path);
            send(ex, record == null ? 404 : 200, RESOURCE_TYPE,
                 record == null ? "Not found: " + path : withLinks(record, parent(path), base).toString());
            return;
        }
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nv = pair.split("=", 2);
            query.put(URLDecoder.decode(nv[0], "UTF-8"), nv.length > 1 ? URLDecoder.decode(nv[1], "UTF-8") : "");
        }
        List<JsonNode> rows = new ArrayList<JsonNode>();
        for (JsonNode record : records) {
            if (matches(record, query, path)) {
                rows.add(record);
            }
        }
        if (query.containsKey("orderBy")) {
            // a stable sort by the last key first, so that the first key decides
            List<String> keys = Arrays.asList(query.get("orderBy").split(","));
            Collections.reverse(keys);
            for (String key : keys) {
                final String[] field = key.split(":");
                final int sign = field.length > 1 && "desc".equals(field[1]) ? -1 : 1;
                Collections.sort(rows, (a, b) -> sign * compare(a.path(field[0]).asText(), b.path(field[0]).asText()));
            }
        }
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : -1;
        ObjectNode answer = MAPPER.createObjectNode();
        ArrayNode items = answer.putArray(lastSegment(path));
        List<String> lovRefs = lovChildRefs(path);
        for (int i = offset; i < rows.size() && (limit < 0 || i < offset + limit); i++) {
            ObjectNode item = withLinks(rows.get(i), path, base);
            for (String ref : lovRefs) {
                link((ObjectNode)item.get("links"), ref, "child", item.path("links").path("self").path("href").asText() + "/" + ref);
            }
            items.add(query.containsKey("fields") ? item.retain(query.get("fields").split(",")) : item);
        }
        link(answer.putObject("links"), "self", "self", base + path);
        if ("true".equals(query.get("count"))) {
            answer.putObject("_contextInfo").put("estimatedCount", rows.size());
        }
        send(ex, 200, RESOURCE_TYPE, answer.toString());
    }

    /**
     * "q" holds conditions as "name=Ada;id>2"; "finder" a finder of the resource's describe and
     * its values, as "ByDept;dept=10"; other names but the paging ones are field values.
     */
    private boolean matches(JsonNode record, Map<String, String> query, String path) throws IOException {
        for (Map.Entry<String, String> param : query.entrySet()) {
            if ("q".equals(param.getKey())) {
                for (String condition : param.getValue().split(";")) {
                    Matcher m = CONDITION.matcher(condition);
                    if (!m.matches()) {
                        throw new IllegalArgumentException("Bad condition " + condition);
                    }
                    int c = compare(record.path(m.group(1)).asText(), m.group(3));
                    String op = m.group(2);
                    if (!(op.contains("=") && c == 0 || op.contains("<") && c < 0 || op.contains(">") && c > 0)) {
                        return false;
                    }
                }
            } else if ("finder".equals(param.getKey())) {
                String[] finder = param.getValue().split(";", 2);
                if (!hasFinder(path, finder[0])) {
                    throw new IllegalArgumentException("No finder " + finder[0]);
                }
                for (String pair : finder.length > 1 ? finder[1].split(",") : new String[0]) {
                    String[] nv = pair.split("=", 2);
                    if (!record.path(nv[0]).asText().equals(nv[1])) {
                        return false;
                    }
                }
            } else if (!PAGING.contains(param.getKey()) && !record.path(param.getKey()).asText().equals(param.getValue())) {
                return false;
            }
        }
        return true;
    }

    private boolean hasFinder(String path, String name) throws IOException {
        JsonNode describe = parent(path) == null ? null : document(parent(path) + "/describe");
        JsonNode finders = describe == null ? null : describe.path("Resources").path(lastSegment(path)).path("collection").path("finders");
        for (int i = 0; finders != null && i < finders.size(); i++) {
            if (name.equals(finders.get(i).path("name").asText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The child collections that the lists of values of the resource's describe name.
     */
    private List<String> lovChildRefs(String path) throws IOException {
        JsonNode describe = parent(path) == null ? null : document(parent(path) + "/describe");
        List<String> refs = new ArrayList<String>();
        for (JsonNode attr : describe == null ? MAPPER.createArrayNode() : describe.path("Resources").path(lastSegment(path)).path("attributes")) {
            if (attr.path("lov").has("childRef")) {
                refs.add(attr.path("lov").path("childRef").asText());
            }
        }
        return refs;
    }

    /**
     * Numbers by value, other texts in order.
     */
    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /**
     * A copy of the record without its arrays, with links to itself and to each array as a child
     * collection.
     */
    private static ObjectNode withLinks(JsonNode record, String collectionPath, String base) {
        ObjectNode copy = MAPPER.createObjectNode();
        ObjectNode links = MAPPER.createObjectNode();
        String self = base + collectionPath + "/" + record.path("id").asText();
        link(links, "self", "self", self);
        link(links, "canonical", "canonical", self);
        for (Iterator<Map.Entry<String, JsonNode>> it = record.getFields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            if (field.getValue().isArray()) {
                link(links, field.getKey(), "child", self + "/" + field.getKey());
            } else {
                copy.put(field.getKey(), field.getValue());
            }
        }
        copy.put("links", links);
        return copy;
    }

    private static void link(ObjectNode links, String name, String rel, String href) {
        ObjectNode link = links.putObject(name);
        link.put("rel", rel);
        link.put("href", href);
    }

    /**
     * A custom action: "count" on a collection counts the records with the parameters' values,
     * "fieldValue" on a record answers the value of the field its parameter names.
     */
    private void action(HttpExchange ex, String path, JsonNode action) throws IOException {
        String name = action.path("name").asText();
        JsonNode params = action.path("parameters").path(0);
        ArrayNode records = collection(path);
        ObjectNode record = records == null ? record(path) : null;
        ObjectNode answer = MAPPER.createObjectNode();
        if (records != null && "count".equals(name)) {
            int count = 0;
            for (JsonNode candidate : records) {
                boolean same = true;
                for (Iterator<Map.Entry<String, JsonNode>> it = params.getFields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> param = it.next();
                    same &= candidate.path(param.getKey()).asText().equals(param.getValue().asText());
                }
                count += same ? 1 : 0;
            }
            answer.putObject("ActionResult").put("result", count);
        } else if (record != null && "fieldValue".equals(name)) {
            answer.putObject("ActionResult").put("result", record.get(params.path("field").asText()));
        } else {
            throw new IllegalArgumentException("No action " + name + " on " + path);
        }
        send(ex, 200, "application/json", answer.toString());
    }

    /**
     * Applies each part in order, by its operation on its path, and answers the parts with the
     * created or updated record under its collection's name.
     */
    private void batch(HttpExchange ex, JsonNode body) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        ObjectNode answer = MAPPER.createObjectNode();
        ArrayNode parts = answer.putArray("parts");
        for (JsonNode part : body.path("parts")) {
            String path = URI.create(part.path("path").asText()).getPath();
            String operation = part.path("operation").asText();
            ObjectNode done = parts.addObject();
            done.put("id", part.path("id").asText());
            done.put("path", part.path("path").asText());
            done.put("operation", operation);
            String collectionPath = "create".equals(operation) ? path : parent(path);
            ArrayNode records = collection(collectionPath);
            ObjectNode record = "create".equals(operation) ? (ObjectNode)MAPPER.readTree(part.path("payload").toString()) : record(path);
            if (records == null || record == null) {
                throw new IllegalArgumentException("No resource " + path);
            }
            if ("create".equals(operation)) {
                int id = 0;
                for (JsonNode other : records) {
                    id = Math.max(id, other.path("id").asInt());
                }
                if (!record.has("id")) {
                    record.put("id", id + 1);
                }
                records.add(record);
            } else if ("delete".equals(operation)) {
                records.remove(indexOf(records, lastSegment(path)));
                continue;
            } else {
                record.putAll((ObjectNode)part.path("payload"));
            }
            done.putObject("payload").putArray(lastSegment(collectionPath)).add(withLinks(record, collectionPath, base));
        }
        send(ex, 200, BATCH_TYPE, answer.toString());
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
     * field, as in {"emps": [..]}; else the array field of a record, as "/hr/depts/10/emps", or
     * the collection beside the record's that a list of values names, as "/hr/depts/10/locations".
     */
    private ArrayNode collection(String path) throws IOException {
        JsonNode document = path == null ? null : document(path);
        if (document == null && path != null) {
            ObjectNode record = record(parent(path));
            document = record == null ? null : record.get(lastSegment(path));
            if (record != null && document == null && lovChildRefs(parent(parent(path))).contains(lastSegment(path))) {
                document = document(parent(parent(parent(path))) + "/" + lastSegment(path));
            }
        }
        if (document instanceof ObjectNode && document.size() == 1) {
            document = document.getElements().next();
        }
        return document instanceof ArrayNode ? (ArrayNode)document : null;
    }

    /**
     * The record of a path, as "/emps/7" is the record of /emps whose id is 7.
     */
    private ObjectNode record(String path) throws IOException {
        ArrayNode records = path == null ? null : collection(parent(path));
        int index = records == null ? -1 : indexOf(records, lastSegment(path));
        return index < 0 ? null : (ObjectNode)records.get(index);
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
