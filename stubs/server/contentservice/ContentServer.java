// Stand-in for the app's content web service (the real one can't be had here): a small HTTP server
// on 127.0.0.1 that answers what service.WebService asks, computed from the tab-separated tables in
// its data folder (books, topics, tree, topicTree, notes), and builds each content package, a zip
// with one entry data.sqlite of SQL INSERT lines, on request.
package contentservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every request goes through handle, which matches the path against three JSON endpoints and the
 * package URL pattern. The Content endpoint offers a package URL only when treeOf finds rows for
 * the topic and book, and the package route rebuilds those same rows in pack. Each table is reread
 * from disk on every lookup, so edits to the tsv files take effect on the next request. start must
 * run before base, stop or any request, since they all read the server field it sets.
 */
public class ContentServer {

    private static final Gson GSON = new Gson();
    /**
     * Group 1 is the book id and group 2 the topic id, so "/packages/3-17.zip" means book 3, topic
     * 17; handle passes them to treeOf and pack in reverse, as (topic, book).
     */
    private static final Pattern PACKAGE = Pattern.compile("/packages/(\\d+)-(\\d+)\\.zip");

    private final File dataFolder;
    private HttpServer server;

    public ContentServer(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    /**
     * Listens on a free port of 127.0.0.1 and returns the API's base URL, the value for the
     * fAndmQuran.serverUrl property.
     */
    public String start() throws IOException {
        // Port 0 lets the system pick a free port, which base later reads back; the second 0 asks
        // for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return base() + "/api";
    }

    public void stop() {
        // A delay of 0 closes the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // The raw query is split without URL-decoding, so escaped characters in ids are
            // compared as their escaped text.
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Matcher pack = PACKAGE.matcher(path);
            if (path.equals("/api/v1/Books")) {
                List<String> books = new ArrayList<>();
                for (Map<String, String> row : table("books"))
                    books.add("{\"id\":" + row.get("id") + ",\"title\":" + json(row.get("title")) + "}");
                reply(exchange, 200, "application/json", ok(books));
            } else if (path.equals("/api/v1/Topics")) {
                List<String> topics = new ArrayList<>();
                for (Map<String, String> row : table("topics"))
                    topics.add("{\"id\":" + row.get("topicid") + ",\"pid\":" + number(row.get("parentid"))
                            + ",\"title\":" + json(row.get("title")) + ",\"description\":" + json(row.get("description")) + "}");
                reply(exchange, 200, "application/json", ok(topics));
            } else if (path.equals("/api/v1/Content") && query.containsKey("topicId") && query.containsKey("bookId")) {
                List<String> urls = new ArrayList<>();
                // When the topic and book share no tree rows, the reply is still Ok true with an
                // empty Data list, not a 404.
                if (!treeOf(query.get("topicId"), query.get("bookId")).isEmpty())
                    urls.add("{\"Url\":" + json(base() + "/packages/" + query.get("bookId") + "-" + query.get("topicId") + ".zip") + "}");
                reply(exchange, 200, "application/json", ok(urls));
            } else if (pack.matches() && !treeOf(pack.group(2), pack.group(1)).isEmpty()) {
                reply(exchange, 200, "application/zip", pack(pack.group(2), pack.group(1)));
            } else {
                reply(exchange, 404, "application/json", "{\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any exception, such as a missing tsv file or a column absent from a header (get
            // returns null and equals throws), becomes a 500 with the exception text.
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The tree rows of a topic's roots and of every entry under them (by rootId) that belong to
     * the book or to every book (manbaId 0).
     */
    private List<Map<String, String>> treeOf(String topic, String book) throws IOException {
        Set<String> roots = new HashSet<>();
        for (Map<String, String> row : table("topicTree"))
            if (row.get("topicId").equals(topic))
                roots.add(row.get("treeId"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table("tree"))
            if (roots.contains(row.get("rootId")) && (row.get("manbaId").equals(book) || row.get("manbaId").equals("0")))
                rows.add(row);
        return rows;
    }

    private byte[] pack(String topic, String book) throws IOException {
        StringBuilder sql = new StringBuilder();
        // treeIds holds the ids of the kept tree rows so the topicTree and notes passes below keep
        // only rows tied to them; the tree pass must run before those.
        Set<String> treeIds = new HashSet<>();
        for (Map<String, String> row : table("topics"))
            if (row.get("topicid").equals(topic))
                insert(sql, "topics", row);
        for (Map<String, String> row : treeOf(topic, book)) {
            treeIds.add(row.get("id"));
            insert(sql, "tree", row);
        }
        for (Map<String, String> row : table("topicTree"))
            if (row.get("topicId").equals(topic) && treeIds.contains(row.get("treeId")))
                insert(sql, "topicTree", row);
        for (Map<String, String> row : table("notes"))
            if (treeIds.contains(row.get("treeId")))
                insert(sql, "notes", row);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the zip so its central directory is written before toByteArray
        // reads the buffer.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("data.sqlite"));
            zip.write(sql.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void insert(StringBuilder sql, String table, Map<String, String> row) {
        List<String> values = new ArrayList<>();
        for (String value : row.values())
            values.add(value.isEmpty() ? "NULL" : "'" + value.replace("'", "''") + "'");
        // Column names keep header order through the LinkedHashMap built in table, so they line up
        // with the values.
        sql.append("INSERT OR REPLACE INTO ").append(table).append(" (").append(String.join(", ", row.keySet()))
                .append(") VALUES (").append(String.join(", ", values)).append(");\n");
    }

    /**
     * Reads data/<name>.tsv: a header line of column names, then one row a line; an empty cell is
     * NULL.
     */
    private List<Map<String, String>> table(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(dataFolder, name + ".tsv").toPath(), StandardCharsets.UTF_8);
        // An empty file makes get(0) throw, which handle turns into a 500.
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty())
                continue;
            // Limit -1 keeps trailing empty cells, so "a\t\t" gives three; short lines are padded
            // with empty strings below and cells beyond the header are dropped.
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++)
                row.put(columns[i], i < cells.length ? cells[i] : "");
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 skips pairs with no '=' or an empty name; a repeated name keeps its last
                // value.
                if (eq > 0)
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        return query;
    }

    private static byte[] ok(List<String> data) {
        // The items are already JSON text, so they are joined as they are inside the Data array.
        return ("{\"Ok\":true,\"Data\":[" + String.join(",", data) + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static String number(String value) {
        return value.isEmpty() ? "0" : value;
    }

    private static String json(String value) {
        return GSON.toJson(value);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        // The exact byte count is sent as the content length, so the client knows where the body
        // ends.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
