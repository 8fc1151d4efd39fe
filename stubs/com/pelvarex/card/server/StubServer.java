// Stand-in for the app's REST server: in-memory, JDK HttpServer on 127.0.0.1, replies in the app's envelope.
package com.pelvarex.card.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Users and tokens, cards and card groups, firmware, template types, templates, uploads, fonts,
 * meetings and meeting cards, member groups and members, feedback, app update and policy pages.
 * Every record a client stores gets an id, its owner's userId and a createTime; lists show the
 * caller's own records only. Uploads and firmware live in a files directory; the server's own
 * data (size types, font list, release, policy pages) is read from its data directory.
 */
public final class StubServer {

    /** System properties UrlConstants reads for the base and image URLs. */
    public static final String BASE_URL_PROPERTY = "card.baseUrl";
    public static final String IMAGE_URL_PROPERTY = "card.imageUrl";
    /** Token lifetime in milliseconds, sent as expires_in. */
    public static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;

    private static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Path dataDir;
    private final Path filesDir;
    private final JsonObject own;

    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private long nextId = 1;

    private StubServer(int port) throws IOException {
        dataDir = Paths.get("stubs/com/pelvarex/card/server");
        own = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("server-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        filesDir = Files.createTempDirectory("card-server");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free one.
     */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Uploaded files (template/, template/bean/, feedback/) and firmware (fw/TYPE/VERSION.bin).
     */
    public Path filesDir() {
        return filesDir;
    }

    /**
     * Copies of the records of one table (users, cards, card_location, template, meeting,
     * meeting_cards, sync, group, group_members, feedback).
     */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : name.equals("users") ? users.values() : rows(name)) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    /**
     * Forgets every user, token and record.
     */
    public synchronized void clear() {
        users.clear();
        tokens.clear();
        refreshTokens.clear();
        tables.clear();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Runs the server on the port given (default 8080) and prints its base URL.
     */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Card server stand-in at " + server.baseUrl() + " (files in " + server.filesDir() + ")");
    }

    // ---- plumbing ----

    /** One request: method, path without the leading slash, query, body and caller. */
    private final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        JsonObject user;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            parseForm(ex.getRequestURI().getRawQuery(), query);
            body = readAll(ex);
        }

        String q(String key) {
            String v = query.get(key);
            return v == null ? "" : v;
        }

        JsonObject json() {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            parseForm(new String(body, StandardCharsets.UTF_8), map);
            return map;
        }

        boolean is(String m, String p) {
            return method.equals(m) && path.equals(p);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Object reply;
            synchronized (this) {
                reply = route(new Req(ex));
            }
            if (reply instanceof byte[]) {
                if (ex.getRequestURI().getPath().endsWith(".html")) {
                    ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                }
                send(ex, 200, (byte[]) reply);
            } else if (reply == null) {
                send(ex, 404, new byte[0]);
            } else {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, gson.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject ok(Object data) {
        JsonObject o = envelope("200", "true", "成功", "Success");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private JsonObject fail(String code, String message, String enMsg) {
        return envelope(code, "false", message, enMsg);
    }

    private static JsonObject envelope(String code, String success, String message, String enMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("enMsg", enMsg);
        return o;
    }

    private JsonObject tokenInvalid() {
        return fail("1101", "TOKEN无效，请重新登录", "Token invalid, please log in again");
    }

    private JsonObject notFound() {
        return fail("404", "数据不存在", "Not found");
    }

    // ---- records ----

    private List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private JsonObject insert(Req r, String table, JsonObject rec) {
        rec.addProperty("id", String.valueOf(nextId++));
        rec.addProperty("userId", r.user.get("user_id").getAsString());
        rec.addProperty("createTime", System.currentTimeMillis());
        rows(table).add(rec);
        return rec;
    }

    private List<JsonObject> mine(Req r, String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows(table)) {
            if (o.get("userId").getAsString().equals(r.user.get("user_id").getAsString()) && filter.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject find(Req r, String table, String id) {
        List<JsonObject> list = mine(r, table, o -> o.get("id").getAsString().equals(id));
        return list.isEmpty() ? null : list.get(0);
    }

    private int delete(Req r, String table, Predicate<JsonObject> filter) {
        List<JsonObject> gone = mine(r, table, filter);
        rows(table).removeAll(gone);
        return gone.size();
    }

    /** Copies the given fields over the record; id, userId and createTime stay. */
    private static JsonObject merge(JsonObject rec, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("userId") && !e.getKey().equals("createTime")) {
                rec.add(e.getKey(), e.getValue());
            }
        }
        return rec;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) list.add(s.getAsString());
        }
        return list;
    }

    private static JsonArray objects(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Page {@code current} (from 1) of {@code size} records; no size or 0 gives all. */
    private static JsonArray page(Req r, List<JsonObject> list) {
        int size = r.q("size").isEmpty() ? 0 : Integer.parseInt(r.q("size"));
        int current = r.q("current").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.q("current")));
        long from = size <= 0 ? 0 : (long) (current - 1) * size;
        JsonArray out = new JsonArray();
        for (long i = from; i < list.size() && (size <= 0 || i < from + size); i++) {
            out.add(list.get((int) i));
        }
        return out;
    }

    // ---- routes ----

    private Object route(Req r) throws IOException {
        if (r.method.equals("GET") && r.path.startsWith("file/")) return file(r.path.substring(5));
        if (r.is("POST", "user")) return register(r.json());
        if (r.is("POST", "login")) return login(r);
        if (r.is("PUT", "auth/token")) return refresh(r);
        if (r.is("POST", "logout")) {
            JsonObject session = tokens.remove(r.ex.getRequestHeaders().getFirst("token"));
            if (session != null) refreshTokens.remove(str(session, "refresh_token"));
            return ok(null);
        }
        if (r.is("GET", "update/app/android")) return ok(own.get("release"));
        if (r.is("GET", "update/fw")) return firmware(r.q("type"));
        if (r.is("GET", "fonts")) {
            JsonObject data = new JsonObject();
            data.add("fontList", own.getAsJsonObject("fonts").get(own.getAsJsonObject("fonts").has(r.q("type")) ? r.q("type") : "zh"));
            return ok(data);
        }
        r.user = caller(r);
        if (r.user == null) return tokenInvalid();
        if (r.is("GET", "template/type")) return ok(own.get("templateTypes"));
        if (r.is("PUT", "user/password")) return password(r, r.json());
        if (r.is("POST", "feedback")) return ok(insert(r, "feedback", r.json()).get("id"));
        if (r.method.equals("POST") && r.path.startsWith("upload/")) return upload(r);
        if (r.path.equals("cards")) return cards(r);
        if (r.path.equals("card_location")) return cardGroups(r);
        if (r.path.equals("card_location/cards")) return cardGroupCards(r);
        if (r.path.equals("template")) return templates(r);
        if (r.path.equals("meeting")) return meetings(r);
        if (r.path.equals("meeting/cards")) return meetingCards(r);
        if (r.is("POST", "meeting/cards/sync")) return sync(r, r.json());
        if (r.path.equals("group")) return memberGroups(r);
        if (r.path.equals("group/members")) return members(r);
        return null;
    }

    // ---- users and tokens ----

    private JsonObject register(JsonObject body) {
        String name = str(body, "username");
        if (name.isEmpty() || str(body, "password").isEmpty()) {
            return fail("400", "用户名和密码不能为空", "Username and password are required");
        }
        if (users.containsKey(name)) return fail("409", "用户已存在", "User already exists");
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(nextId++));
        user.addProperty("username", name);
        user.addProperty("password", str(body, "password"));
        user.addProperty("role", str(body, "role"));
        users.put(name, user);
        return ok(user.get("user_id"));
    }

    private JsonObject login(Req r) {
        Map<String, String> form = r.form();
        JsonObject user = users.get(form.get("username"));
        if (user == null || !str(user, "password").equals(form.get("password"))) {
            return fail("401", "用户名或密码错误", "Wrong username or password");
        }
        issueToken(r, user);
        JsonObject data = new JsonObject();
        data.add("user_id", user.get("user_id"));
        data.add("username", user.get("username"));
        data.add("role", user.get("role"));
        return ok(data);
    }

    /**
     * A new token for the refresh_token in the body (or for the token the body holds as a
     * string); the old pair stops working.
     */
    private JsonObject refresh(Req r) {
        JsonElement body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
        JsonObject session = body.isJsonObject() ? refreshTokens.get(str(body.getAsJsonObject(), "refresh_token"))
                : body.isJsonPrimitive() ? tokens.get(body.getAsString()) : null;
        if (session == null) return tokenInvalid();
        tokens.remove(str(session, "token"));
        refreshTokens.remove(str(session, "refresh_token"));
        JsonObject next = issueToken(r, users.get(str(session, "username")));
        JsonObject data = new JsonObject();
        data.add("token", next.get("token"));
        data.addProperty("expires_in", String.valueOf(TOKEN_LIFE));
        return ok(data);
    }

    private JsonObject issueToken(Req r, JsonObject user) {
        JsonObject session = new JsonObject();
        session.add("username", user.get("username"));
        session.addProperty("token", UUID.randomUUID().toString());
        session.addProperty("refresh_token", UUID.randomUUID().toString());
        session.addProperty("expiresAt", System.currentTimeMillis() + TOKEN_LIFE);
        tokens.put(str(session, "token"), session);
        refreshTokens.put(str(session, "refresh_token"), session);
        r.ex.getResponseHeaders().set("token", str(session, "token"));
        r.ex.getResponseHeaders().set("refresh_token", str(session, "refresh_token"));
        r.ex.getResponseHeaders().set("expires_in", String.valueOf(TOKEN_LIFE));
        return session;
    }

    /** The user of the request's token header, or null when it is unknown or expired. */
    private JsonObject caller(Req r) {
        JsonObject session = tokens.get(r.ex.getRequestHeaders().getFirst("token"));
        if (session == null || session.get("expiresAt").getAsLong() < System.currentTimeMillis()) return null;
        return users.get(str(session, "username"));
    }

    private JsonObject password(Req r, JsonObject body) {
        if (!str(r.user, "password").equals(str(body, "raw_password"))) {
            return fail("400", "原密码错误", "Wrong current password");
        }
        if (str(body, "new_password").isEmpty()) return fail("400", "新密码不能为空", "New password is required");
        r.user.addProperty("password", str(body, "new_password"));
        return ok(null);
    }

    // ---- files ----

    /**
     * Uploaded files and firmware from the files directory, fonts as copies of the machine's
     * DejaVu fonts under the names asked for, policy pages from the data directory.
     */
    private Object file(String rel) throws IOException {
        if (rel.contains("..")) return null;
        Path p;
        if (rel.startsWith("fonts/zh/")) {
            String name = rel.substring("fonts/zh/".length());
            JsonElement faces = own.getAsJsonObject("fontFiles").get(name.replaceAll("-[BI]\\.ttf$", ".ttf"));
            if (faces == null) return null;
            String face = faces.getAsJsonArray().get(name.endsWith("-B.ttf") ? 1 : name.endsWith("-I.ttf") ? 2 : 0).getAsString();
            p = Paths.get(DEJAVU, face);
        } else if (rel.startsWith("documents/")) {
            p = dataDir.resolve(rel);
        } else {
            p = filesDir.resolve(rel);
        }
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    /** Stores each multipart file under upload/NAME's directory; data is the stored name(s). */
    private JsonObject upload(Req r) throws IOException {
        String dir = r.path.equals("upload/template") ? "template" : r.path.equals("upload/template/bean")
                ? "template/bean" : r.path.equals("upload/feedback/picture") ? "feedback" : null;
        if (dir == null) return notFound();
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        List<String> names = new ArrayList<>();
        int at = indexOf(r.body, boundary, 0);
        while (at >= 0) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(r.body, boundary, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(r.body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String original = head.substring(fn + 10, head.indexOf('"', fn + 10));
                String stored = nextId++ + "_" + Paths.get(original).getFileName();
                Path target = filesDir.resolve(dir).resolve(stored);
                Files.createDirectories(target.getParent());
                Files.write(target, Arrays.copyOfRange(r.body, headEnd + 4, next - 2));
                names.add(stored);
            }
            at = next;
        }
        if (names.isEmpty()) return fail("400", "没有文件", "No file");
        return ok(String.join(",", names));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Latest firmware of each "#"-joined type: files fw/TYPE/VERSION.bin. */
    private JsonObject firmware(String types) throws IOException {
        JsonArray list = new JsonArray();
        for (String type : types.split("#")) {
            Path dir = filesDir.resolve("fw").resolve(type);
            if (type.isEmpty() || !Files.isDirectory(dir)) continue;
            String latest = null;
            try (Stream<Path> files = Files.list(dir)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    String name = f.getFileName().toString();
                    if (latest == null || compareVersions(name, latest) > 0) latest = name;
                }
            }
            if (latest == null) continue;
            JsonObject info = new JsonObject();
            info.addProperty("filename", type + "/" + latest);
            info.addProperty("type", type);
            info.addProperty("version", latest.replaceAll("\\.bin$", ""));
            list.add(info);
        }
        return ok(list);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int yi = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (xi != yi) return Integer.compare(xi, yi);
        }
        return 0;
    }

    // ---- cards and card groups ----

    private static String bareMac(String mac) {
        return mac.replace(" ", "").replace(":", "").toUpperCase();
    }

    /** The card's own data, as DeviceCardEntity.Params names it; the app's list flags are not kept. */
    private static JsonObject cardData(JsonElement sent) {
        JsonObject card = new JsonObject();
        for (String key : new String[]{"version", "battery", "name", "mac", "status", "screenType", "fwType"}) {
            if (sent.getAsJsonObject().has(key)) card.add(key, sent.getAsJsonObject().get(key));
        }
        return card;
    }

    private JsonObject cards(Req r) {
        switch (r.method) {
            case "GET": {
                String like = r.q("like");
                return ok(page(r, mine(r, "cards", c -> (r.q("card_id").isEmpty() || r.q("card_id").equals(str(c, "id")))
                        && (like.isEmpty() || str(c, "name").contains(like)
                        || (!bareMac(like).isEmpty() && bareMac(str(c, "mac")).contains(bareMac(like)))))));
            }
            case "POST": {
                // Binding: a card the user already has (same MAC) is updated, others are added.
                JsonArray bound = new JsonArray();
                for (JsonElement e : objects(r.json(), "cards")) {
                    JsonObject card = cardData(e);
                    List<JsonObject> same = mine(r, "cards", c -> bareMac(str(c, "mac")).equals(bareMac(str(card, "mac"))));
                    bound.add(same.isEmpty() ? insert(r, "cards", card) : merge(same.get(0), card));
                }
                return ok(bound);
            }
            case "PUT": {
                for (JsonElement e : objects(r.json(), "cards")) {
                    JsonObject card = find(r, "cards", str(e.getAsJsonObject(), "id"));
                    if (card != null) merge(card, cardData(e));
                }
                return ok(null);
            }
            case "DELETE": {
                List<String> ids = strings(r.json(), "card_ids");
                delete(r, "cards", c -> ids.contains(str(c, "id")));
                for (JsonObject g : mine(r, "card_location", g -> true)) {
                    List<String> left = strings(g, "cardIds");
                    left.removeAll(ids);
                    g.add("cardIds", gson.toJsonTree(left));
                }
                return ok(null);
            }
            default:
                return null;
        }
    }

    /** A card group as replied: its card count is the number of its cards. */
    private static JsonObject group(JsonObject g) {
        g.addProperty("qyt", objects(g, "cardIds").size());
        return g;
    }

    private JsonObject cardGroups(Req r) {
        switch (r.method) {
            case "GET":
                List<JsonObject> list = mine(r, "card_location", g -> true);
                list.forEach(StubServer::group);
                return ok(page(r, list));
            case "POST": {
                JsonObject body = r.json();
                JsonObject g = new JsonObject();
                g.add("name", body.get("name"));
                g.add("cardIds", gson.toJsonTree(strings(body, "cardIds")));
                return ok(group(insert(r, "card_location", g)));
            }
            case "PUT": {
                JsonObject body = r.json();
                JsonObject g = find(r, "card_location", str(body, "id"));
                if (g == null) return notFound();
                g.add("name", body.get("name"));
                JsonArray reply = new JsonArray();
                reply.add(group(g));
                return ok(reply);
            }
            case "DELETE":
                return delete(r, "card_location", g -> str(g, "id").equals(r.q("id"))) > 0 ? ok(null) : notFound();
            default:
                return null;
        }
    }

    private JsonObject cardGroupCards(Req r) {
        switch (r.method) {
            case "GET": {
                JsonObject g = find(r, "card_location", r.q("location_id"));
                if (g == null) return notFound();
                List<String> ids = strings(g, "cardIds");
                return ok(page(r, mine(r, "cards", c -> ids.contains(str(c, "id")))));
            }
            case "POST": {
                JsonArray added = new JsonArray();
                for (JsonElement e : objects(r.json(), "location_cards")) {
                    JsonObject link = e.getAsJsonObject();
                    JsonObject g = find(r, "card_location", str(link, "locationId"));
                    if (g == null || find(r, "cards", str(link, "cardId")) == null) continue;
                    List<String> ids = strings(g, "cardIds");
                    if (!ids.contains(str(link, "cardId"))) ids.add(str(link, "cardId"));
                    g.add("cardIds", gson.toJsonTree(ids));
                    added.add(link);
                }
                return ok(added);
            }
            case "DELETE": {
                JsonObject body = r.json();
                JsonObject g = find(r, "card_location", str(body, "location_id"));
                if (g == null) return notFound();
                List<String> ids = strings(g, "cardIds");
                ids.removeAll(strings(body, "card_ids"));
                g.add("cardIds", gson.toJsonTree(ids));
                return ok(null);
            }
            default:
                return null;
        }
    }

    // ---- templates ----

    private JsonObject templates(Req r) {
        switch (r.method) {
            case "GET":
                return ok(page(r, mine(r, "template", t -> (r.q("template_id").isEmpty() || r.q("template_id").equals(str(t, "id")))
                        && (r.q("screen_type").isEmpty() || r.q("screen_type").equals(str(t, "screenType"))))));
            case "POST":
                return ok(insert(r, "template", sized(r.json())).get("id"));
            case "PUT": {
                JsonObject body = r.json();
                JsonObject t = find(r, "template", str(body, "id"));
                return t == null ? notFound() : ok(merge(t, sized(body)).get("id"));
            }
            case "DELETE":
                return delete(r, "template", t -> str(t, "id").equals(r.q("template_id"))) > 0 ? ok(null) : notFound();
            default:
                return null;
        }
    }

    /** Width and height arrive as text; they are stored as numbers. */
    private static JsonObject sized(JsonObject t) {
        for (String key : new String[]{"width", "height"}) {
            if (t.has(key)) t.addProperty(key, Integer.parseInt(str(t, key)));
        }
        return t;
    }

    // ---- meetings and meeting cards ----

    private JsonObject meetings(Req r) {
        switch (r.method) {
            case "GET":
                return ok(page(r, mine(r, "meeting", m -> r.q("meeting_id").isEmpty() || r.q("meeting_id").equals(str(m, "id")))));
            case "POST": {
                JsonObject body = r.json();
                JsonArray cards = objects(body, "meetingCards");
                body.remove("meetingCards");
                body.remove("id");
                JsonObject meeting = insert(r, "meeting", body);
                for (JsonElement c : cards) {
                    c.getAsJsonObject().addProperty("meetingId", str(meeting, "id"));
                    insertMeetingCard(r, c.getAsJsonObject());
                }
                return ok(meeting);
            }
            case "PUT": {
                JsonObject body = r.json();
                JsonObject m = find(r, "meeting", str(body, "id"));
                if (m == null) return notFound();
                body.remove("meetingCards");
                return ok(merge(m, body).get("id"));
            }
            case "DELETE":
                delete(r, "meeting_cards", c -> str(c, "meetingId").equals(r.q("meeting_id")));
                return delete(r, "meeting", m -> str(m, "id").equals(r.q("meeting_id"))) > 0 ? ok(null) : notFound();
            default:
                return null;
        }
    }

    /** updateTime arrives as a number, as text, or as "null"; it is kept only as a number. */
    private JsonObject insertMeetingCard(Req r, JsonObject card) {
        card.remove("id");
        fixTime(card);
        return insert(r, "meeting_cards", card);
    }

    private static void fixTime(JsonObject card) {
        String time = str(card, "updateTime");
        card.remove("updateTime");
        if (time.matches("\\d+")) card.addProperty("updateTime", Long.parseLong(time));
    }

    private JsonObject meetingCards(Req r) {
        switch (r.method) {
            case "GET":
                return ok(page(r, mine(r, "meeting_cards", c -> str(c, "meetingId").equals(r.q("meeting_id")))));
            case "POST": {
                JsonArray added = new JsonArray();
                for (JsonElement e : objects(r.json(), "meeting_cards")) {
                    if (find(r, "meeting", str(e.getAsJsonObject(), "meetingId")) == null) return notFound();
                    added.add(insertMeetingCard(r, e.getAsJsonObject()));
                }
                return ok(added);
            }
            case "PUT": {
                for (JsonElement e : objects(r.json(), "meeting_cards")) {
                    JsonObject card = find(r, "meeting_cards", str(e.getAsJsonObject(), "id"));
                    if (card == null) continue;
                    fixTime(e.getAsJsonObject());
                    merge(card, e.getAsJsonObject());
                }
                return ok(null);
            }
            case "DELETE": {
                List<String> ids = strings(r.json(), "card_ids");
                return ok(String.valueOf(delete(r, "meeting_cards", c -> ids.contains(str(c, "id")))));
            }
            default:
                return null;
        }
    }

    /** Content to show on cards through the server: kept per meeting card, the newest wins. */
    private JsonObject sync(Req r, JsonObject body) {
        JsonArray contents = objects(body, "meeting_cards_content");
        if (contents.size() == 0) return fail("400", "没有卡片内容", "No card content");
        for (JsonElement e : contents) {
            JsonObject content = e.getAsJsonObject();
            delete(r, "sync", s -> str(s, "meetingCardId").equals(str(content, "meetingCardId")));
            insert(r, "sync", content);
        }
        return ok(String.valueOf(contents.size()));
    }

    // ---- member groups ----

    /** A member group as replied: its members under infos, their number as qyt. */
    private JsonObject memberGroup(Req r, JsonObject g) {
        List<JsonObject> members = mine(r, "group_members", m -> str(m, "groupId").equals(str(g, "id")));
        g.add("infos", gson.toJsonTree(members));
        g.addProperty("qyt", members.size());
        return g;
    }

    private JsonObject memberGroups(Req r) {
        switch (r.method) {
            case "GET": {
                List<JsonObject> list = mine(r, "group", g -> r.q("group_id").isEmpty() || r.q("group_id").equals(str(g, "id")));
                list.forEach(g -> memberGroup(r, g));
                return ok(page(r, list));
            }
            case "POST": {
                JsonObject body = r.json();
                JsonObject g = new JsonObject();
                g.add("name", body.get("name"));
                insert(r, "group", g);
                for (JsonElement m : objects(body, "memberInfos")) {
                    JsonObject member = new JsonObject();
                    member.add("content", m.getAsJsonObject().get("content"));
                    member.add("groupId", g.get("id"));
                    insert(r, "group_members", member);
                }
                return ok(memberGroup(r, g));
            }
            case "PUT": {
                JsonObject body = r.json();
                JsonObject g = find(r, "group", str(body, "id"));
                if (g == null) return notFound();
                if (body.has("name")) g.add("name", body.get("name"));
                return ok(str(memberGroup(r, g), "id"));
            }
            case "DELETE":
                delete(r, "group_members", m -> str(m, "groupId").equals(r.q("group_id")));
                return delete(r, "group", g -> str(g, "id").equals(r.q("group_id"))) > 0 ? ok(null) : notFound();
            default:
                return null;
        }
    }

    private JsonObject members(Req r) {
        switch (r.method) {
            case "GET":
                return ok(mine(r, "group_members", m -> str(m, "groupId").equals(r.q("group_id"))));
            case "POST": {
                JsonArray added = new JsonArray();
                for (JsonElement e : objects(r.json(), "members")) {
                    JsonObject m = e.getAsJsonObject();
                    if (find(r, "group", str(m, "groupId")) == null) return notFound();
                    JsonObject member = new JsonObject();
                    member.add("content", m.get("content"));
                    member.add("groupId", m.get("groupId"));
                    added.add(insert(r, "group_members", member));
                }
                return ok(added);
            }
            case "PUT":
                for (JsonElement e : objects(r.json(), "members")) {
                    JsonObject member = find(r, "group_members", str(e.getAsJsonObject(), "id"));
                    if (member != null) member.add("content", e.getAsJsonObject().get("content"));
                }
                return ok(null);
            case "DELETE": {
                List<String> ids = strings(r.json(), "member_ids");
                return ok(String.valueOf(delete(r, "group_members", m -> ids.contains(str(m, "id")))));
            }
            default:
                return null;
        }
    }
}
