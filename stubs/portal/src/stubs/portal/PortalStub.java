/*
 * Local stand-in for the two servers the app talks to, for local runs and tests: the portal server
 * (apiservice/ApiService, base URL ".../app/") and the release server (apiservice/GiteaRestService,
 * the Gitea releases API of the release repository). It binds 127.0.0.1 only, serves the seed read
 * from stubs/portal/data.json (path relative to the working directory, or -Dstub.data=FILE) and
 * keeps submitted inspection reports in memory until it stops.
 */
package stubs.portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server answering both base URLs: portal paths under {@code /app/}, release paths under
 * {@code /releases-repo/}. Every portal endpoint except the two login endpoints needs an
 * {@code Authorization: Bearer <token>} header with a token from {@code rest/auth/token}.
 */
public final class PortalStub {

    private static final String PORTAL = "/app/";
    private static final String RELEASES = "/releases-repo/";
    private static final long TOKEN_TTL_MS = 3_600_000L;
    /** Same pattern the app parses generatedAt and dateAdded with (ReportAdapter, ItemHistoryAdapter). */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** InspectionReport keys copied into the list entries, which have the shape of reportList.Report. */
    private static final String[] REPORT_KEYS = {"id", "code", "fri", "generatedBy", "generatedAt", "reportSavedTime",
            "siteId", "floor", "departmentId", "functionId", "generalRemarks", "reportResult", "qualityAuditor",
            "productionRepresentative", "qcRepresentative", "sku", "auditDate", "appVersion", "items"};
    /** Routes answered with a seed entry as it is. */
    private static final Map<String, String> SEED_LISTS = Map.of(
            "GET rest/uic/items/units", "units",
            "GET rest/uic/inspection-report/get-manufactured-items", "items",
            "GET rest/uic/inspection-report/get-inspection-label", "labels",
            "GET rest/uic/inspection-report/dimensions", "dimensions");
    /** Master lists that are per user on the portal: an unknown username gets an empty list. */
    private static final Map<String, String> USER_LISTS = Map.of(
            "GET rest/uic/inspection-report/checkpoints", "checkpoints",
            "GET rest/uic/inspection-report/defects", "defects",
            "GET rest/uic/inspection-report/inspection-sku-checkpoints", "skuCheckpoints");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject seed;
    /** Bearer token to (username, expiry in epoch milliseconds). */
    private final Map<String, Map.Entry<String, Long>> sessions = new ConcurrentHashMap<>();
    /** Stored reports, oldest first; this list, the two maps below and the id counters are guarded by this. */
    private final List<JsonObject> reports = new ArrayList<>();
    /** Duplicate key (inspector, SKU, reportSavedTime) to the code of the report stored under it. */
    private final Map<String, String> storedKeys = new HashMap<>();
    private long nextReportId = 1;
    private long nextItemId = 1;

    private PortalStub(HttpServer server, ExecutorService executor, JsonObject seed) {
        this.server = server;
        this.executor = executor;
        this.seed = seed;
    }

    /**
     * Reads the seed and starts serving on 127.0.0.1; port 0 picks any free port.
     */
    public static PortalStub start(int port) throws IOException {
        String dataFile = System.getProperty("stub.data", "stubs/portal/data.json");
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "portal-stub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        PortalStub stub = new PortalStub(server, executor, seed);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Value for the system property qc.portal.url. */
    public String portalUrl() {
        return "http://127.0.0.1:" + port() + PORTAL;
    }

    /** Value for the system property qc.release.url; "releases/latest" resolves under it. */
    public String releaseUrl() {
        return "http://127.0.0.1:" + port() + RELEASES;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Usage: PortalStub [port] (default 8089); runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        PortalStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("portal:   " + stub.portalUrl());
        System.out.println("releases: " + stub.releaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.startsWith(RELEASES)) {
                release(ex, ex.getRequestMethod() + " " + path.substring(RELEASES.length()), query);
            } else if (path.startsWith(PORTAL)) {
                portal(ex, ex.getRequestMethod() + " " + path.substring(PORTAL.length()), query);
            } else {
                send(ex, 404, error("no such path: " + path));
            }
        } catch (JsonParseException | IllegalStateException e) {
            send(ex, 400, failure("malformed JSON body: " + e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(e.toString()));
        } finally {
            ex.close();
        }
    }

    private void portal(HttpExchange ex, String route, Map<String, List<String>> query) throws IOException {
        if (route.equals("POST rest/authentication/authenticate-user")) {
            Map<String, List<String>> form = parseQuery(readBody(ex));
            List<String> roles = form.getOrDefault("roles", Collections.emptyList());
            send(ex, 200, new JsonPrimitive(authenticate(first(form, "username"), first(form, "password"), roles)));
            return;
        }
        if (route.equals("POST rest/auth/token")) {
            JsonObject body = JsonParser.parseString(readBody(ex)).getAsJsonObject();
            String username = str(body, "username");
            if (!authenticate(username, str(body, "password"), null)) {
                send(ex, 401, error("invalid username or password"));
                return;
            }
            String token = UUID.randomUUID().toString();
            long expiresAt = System.currentTimeMillis() + TOKEN_TTL_MS;
            sessions.put(token, Map.entry(username, expiresAt));
            send(ex, 200, obj("token", token, "expiresAt", expiresAt));
            return;
        }
        String tokenUser = bearerUser(ex);
        if (tokenUser == null) {
            send(ex, 401, error("missing, unknown or expired bearer token"));
            return;
        }
        JsonObject user = findUser(first(query, "username"));
        if (SEED_LISTS.containsKey(route)) {
            send(ex, 200, seed.get(SEED_LISTS.get(route)));
            return;
        }
        if (USER_LISTS.containsKey(route)) {
            send(ex, 200, user == null ? new JsonArray() : seed.get(USER_LISTS.get(route)));
            return;
        }
        switch (route) {
            case "GET rest/uic/inspection-report":
                send(ex, 200, fetchReports(user));
                break;
            case "GET rest/cosmos/amazon-voc":
                send(ex, 200, filter(seed.getAsJsonArray("vocs"), "asin", first(query, "asin")));
                break;
            case "GET rest/uic/inspection-report/inspection-items-logs":
                send(ex, 200, itemLogs(first(query, "sku")));
                break;
            case "GET rest/hrms/employees/attendance":
                if (user == null) {
                    send(ex, 404, error("no such employee"));
                } else {
                    send(ex, 200, obj("name", user.get("name"), "photo", user.get("photo")));
                }
                break;
            case "POST rest/uic/inspection-report":
                saveReport(ex, tokenUser);
                break;
            default:
                send(ex, 404, error("no such endpoint: " + route));
        }
    }

    /**
     * Known user with matching password; when roles is non-null the user must also hold one of them.
     */
    private boolean authenticate(String username, String password, List<String> roles) {
        JsonObject user = findUser(username);
        if (user == null || password == null || !password.equals(str(user, "password"))) {
            return false;
        }
        if (roles == null) {
            return true;
        }
        for (JsonElement role : user.getAsJsonArray("roles")) {
            if (roles.contains(role.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private String bearerUser(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        String token = header.substring("Bearer ".length()).trim();
        Map.Entry<String, Long> session = sessions.get(token);
        if (session == null || session.getValue() <= System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return session.getKey();
    }

    /** FetchReportsModel: the user's reports newest first, the alerts for the user's sections, sections, department. */
    private JsonObject fetchReports(JsonObject user) {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        JsonArray alerts = new JsonArray();
        out.add("reports", list);
        out.add("alerts", alerts);
        if (user == null) {
            out.add("sections", new JsonArray());
            return out;
        }
        String username = str(user, "username");
        for (JsonObject report : snapshot()) {
            if (username.equalsIgnoreCase(str(report, "generatedBy"))) {
                JsonObject entry = new JsonObject();
                for (String key : REPORT_KEYS) {
                    if (report.has(key)) {
                        entry.add(key, report.get(key));
                    }
                }
                list.add(entry);
            }
        }
        JsonArray sections = user.getAsJsonArray("sections");
        // An alert's section is a comma-separated list (AlertAdapter splits it into chips).
        for (JsonElement alert : seed.getAsJsonArray("alerts")) {
            for (String section : str(alert.getAsJsonObject(), "section").split(",")) {
                if (sections.contains(new JsonPrimitive(section.trim()))) {
                    alerts.add(alert);
                    break;
                }
            }
        }
        out.add("sections", sections);
        out.add("department", user.get("department"));
        return out;
    }

    /** Items (InspectionReportItem shape) of the stored reports for this SKU, newest first. */
    private JsonArray itemLogs(String sku) {
        JsonArray out = new JsonArray();
        for (JsonObject report : snapshot()) {
            for (JsonElement item : report.getAsJsonArray("items")) {
                if (sku != null && sku.equals(str(item.getAsJsonObject(), "sku"))) {
                    out.add(item);
                }
            }
        }
        return out;
    }

    /**
     * Stores one InspectionReport. Success is a 200 string map with "result" = "success"; a refusal
     * is a non-2xx answer whose body the app puts into its error message, "Duplicated ..." for a
     * report already stored. A report counts as the same when inspector, SKU and reportSavedTime
     * (set once when the report is saved on the device, kept in the file the app re-sends) match.
     */
    private void saveReport(HttpExchange ex, String tokenUser) throws IOException {
        JsonObject report = JsonParser.parseString(readBody(ex)).getAsJsonObject();
        JsonArray items = report.has("items") && report.get("items").isJsonArray() ? report.getAsJsonArray("items") : null;
        if (items == null || items.size() == 0) {
            send(ex, 400, failure("report has no items"));
            return;
        }
        JsonObject firstItem = items.get(0).getAsJsonObject();
        String sku = str(firstItem, "sku");
        if (sku == null || sku.trim().isEmpty()) {
            send(ex, 400, failure("report item has no SKU"));
            return;
        }
        // The inspector is generatedBy when the app sends it, else the user the token belongs to.
        String inspector = str(report, "generatedBy");
        if (inspector == null || inspector.trim().isEmpty()) {
            inspector = tokenUser;
        } else if (findUser(inspector) == null) {
            send(ex, 400, failure("unknown inspector: " + inspector));
            return;
        }
        String savedTime = str(report, "reportSavedTime");
        String key = savedTime == null ? null : inspector.toLowerCase() + "|" + sku + "|" + savedTime;
        JsonObject answer;
        synchronized (this) {
            if (key != null && storedKeys.containsKey(key)) {
                send(ex, 409, failure("Duplicated report: already stored as " + storedKeys.get(key)));
                return;
            }
            long id = nextReportId++;
            String code = String.format("QC-%06d", id);
            String generatedAt = LocalDateTime.now().format(STAMP);
            report.addProperty("id", id);
            report.addProperty("code", code);
            report.addProperty("generatedAt", generatedAt);
            report.addProperty("generatedBy", inspector);
            if (str(report, "sku") == null) {
                report.addProperty("sku", sku);
            }
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                item.addProperty("id", nextItemId++);
                item.addProperty("reportId", id);
                if (str(item, "dateAdded") == null) {
                    item.addProperty("dateAdded", generatedAt);
                }
            }
            reports.add(report);
            if (key != null) {
                storedKeys.put(key, code);
            }
            answer = obj("result", "success", "reportId", String.valueOf(id), "Sku", sku, "GeneratedAt", generatedAt,
                    "modelNumber", str(firstItem, "modelNumber"), "Code", code);
        }
        send(ex, 200, answer);
    }

    /** GiteaRestService: GET releases/latest?access_token=, answered only for the seed's token. */
    private void release(HttpExchange ex, String route, Map<String, List<String>> query) throws IOException {
        if (!route.equals("GET releases/latest")) {
            send(ex, 404, error("no such endpoint: " + route));
            return;
        }
        JsonObject release = seed.getAsJsonObject("release");
        if (!str(release, "token").equals(first(query, "access_token"))) {
            send(ex, 401, error("invalid or missing access_token"));
            return;
        }
        JsonArray assets = new JsonArray();
        assets.add(obj("name", release.get("assetName"), "browser_download_url", release.get("downloadUrl")));
        // The latest-release answer holds only name, tag_name and assets with name and
        // browser_download_url. Gitea's release object also carries id, body, draft, prerelease,
        // published_at and more, and its assets carry id and size.
        send(ex, 200, obj("name", release.get("name"), "tag_name", release.get("tag_name"), "assets", assets));
    }

    /** Stored reports, newest first. */
    private synchronized List<JsonObject> snapshot() {
        List<JsonObject> copy = new ArrayList<>(reports);
        Collections.reverse(copy);
        return copy;
    }

    private JsonObject findUser(String username) {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            if (username != null && username.equals(str(user.getAsJsonObject(), "username"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray filter(JsonArray rows, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) {
            if (value != null && value.equals(str(row.getAsJsonObject(), key))) {
                out.add(row);
            }
        }
        return out;
    }

    /** String value of a key, or null when absent, JSON null or not a primitive. */
    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Query or form parameters in order; a repeated name (Retrofit's String[] @Query or @Field) keeps every value. */
    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> out = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return out;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** JsonObject from name/value pairs; values go through Gson, and a null value is left out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            out.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return out;
    }

    private static JsonObject error(String message) {
        return obj("message", message);
    }

    /** Refusal body of the report endpoint: the same "result" key as the success map. */
    private static JsonObject failure(String message) {
        return obj("result", "failure", "message", message);
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
