/*
 * Replacement server (a stand-in for the cloud service the app talks to; not part of the app).
 * A small HTTP server on 127.0.0.1 (port 18080 by default, the port of the app's server_pointing
 * string) built on the JDK's own com.sun.net.httpserver. It answers the reader calls
 * (com.rentalio.service.*) and the bookshelf calls (com.rentalio.services.*) from its own state
 * (Store), and serves the test books (BookFactory) as ZIP archives with Range support.
 * Routes match on the path after any prefix that ends in /DistributionServices/.
 * Replies are HTTP 200, application/json, with "responseCode":200; errors are HTTP 200 with
 * another responseCode, a responseMsg and invalidFields {"field": code}.
 * Start it with StubServer.start(port) (tests and the program do so in their own JVM) or alone
 * with its main method.
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Each request goes through handle. There, Req splits the path into decoded segments, lower-cases
 * the query keys and reads the body as text. Paths whose first segment is content are served as
 * files or small HTML pages, taking the store lock only around their own lookups. Every other path
 * goes to route, which tries segment patterns in order and calls the first handler that matches.
 * Most handlers find the user through the usertoken header, and many check the book against that
 * user's book set. Handlers refuse by throwing ApiError; any other throwable becomes responseCode
 * 400. A shared note is a Share record, and fetchCollab uses whichever is later of its savedAt and
 * the note's savedAt to decide which changes come after the caller's timestamp.
 */
public final class StubServer implements StubServerMBean, AutoCloseable {

    public static final int DEFAULT_PORT = 18080;
    private static final String PREFIX = "/DistributionServices/";
    private static final String JVM_LOCK = "com.rentalio.stubserver.StubServer.start";
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();
    private static final String R = "services/api/reader/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final int port;

    /** A refusal the app handles: HTTP 200 with responseCode, responseMsg and invalidFields {field: code}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String field;
        ApiError(int code, String field, String message) { super(message); this.code = code; this.field = field; }
    }

    private StubServer(int port) throws Exception {
        this.store = new Store();
        this.http = bind(port);
        this.port = http.getAddress().getPort();
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /**
     * Binds 127.0.0.1:port, waiting up to two minutes while another process (another test run on
     * this machine) holds the port.
     */
    private static HttpServer bind(int port) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            } catch (BindException inUse) {
                if (port == 0 || System.currentTimeMillis() > end) throw inUse;
                Thread.sleep(250);
            }
        }
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the one this class already runs there. A
     * server left on the port by another class loader of this JVM (another test sandbox) is
     * stopped first through its MBean, so one server holds the port.
     */
    public static StubServer start(int port) {
        // A string literal is one object in the whole JVM, so this lock also holds across class loaders.
        synchronized (JVM_LOCK) {
            StubServer mine = RUNNING.get(port);
            if (mine != null) return mine;
            try {
                MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
                ObjectName other = mbeanName(port);
                if (port != 0 && mbs.isRegistered(other)) mbs.invoke(other, "stop", null, null);
                StubServer s = new StubServer(port);
                mbs.registerMBean(s, mbeanName(s.port));
                RUNNING.put(s.port, s);
                return s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
    }

    private static ObjectName mbeanName(int port) throws MalformedObjectNameException {
        return new ObjectName("com.rentalio.stubserver:type=StubServer,port=" + port);
    }

    @Override
    public void stop() {
        synchronized (JVM_LOCK) {
            http.stop(0);
            pool.shutdownNow();
            RUNNING.remove(port, this);
            try {
                MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
                if (mbs.isRegistered(mbeanName(port))) mbs.unregisterMBean(mbeanName(port));
            } catch (Exception ignored) {
                // already gone
            }
        }
    }

    @Override
    public void close() { stop(); }

    @Override
    public int getPort() { return port; }

    /** The root the app's server_pointing string names, for this server. */
    public String getBaseUrl() { return "http://127.0.0.1:" + port + PREFIX; }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = start(port);
        System.out.println("Replacement server (stand-in) on " + s.getBaseUrl() + "  client id " + s.store.clientId);
        for (Store.User u : s.store.users.values()) {
            System.out.println("  " + u.role + " " + u.userName + " / " + u.password);
        }
        System.out.println("  test books in " + s.store.content);
        Thread.currentThread().join();
    }

    // ================================================================== request plumbing

    /** One request: path segments after the prefix, query, headers and the body as ISO-8859-1 text. */
    static final class Req {
        final HttpExchange ex;
        final String[] seg;
        final String path, base;
        final Map<String, String> query = new LinkedHashMap<>();
        final String body;
        private JsonElement json;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String raw = ex.getRequestURI().getRawPath();
            int i = raw.indexOf(PREFIX);
            String rel = i >= 0 ? raw.substring(i + PREFIX.length()) : raw.replaceFirst("^/+", "");
            String[] s = rel.split("/", -1);
            for (int k = 0; k < s.length; k++) s[k] = decode(s[k]);
            seg = s;
            path = String.join("/", s);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            base = "http://" + host + (i >= 0 ? raw.substring(0, i) : "") + PREFIX;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    // a URL that already ends in '?' before the query is added gives "??key=value"
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)).replaceFirst("^\\?+", "").toLowerCase(Locale.ROOT),
                            eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        /** Pattern of '/'-separated segments; '*' matches any one segment (ids, device id, ANDROID or PC). */
        boolean is(String pattern) {
            String[] p = pattern.split("/", -1);
            if (p.length != seg.length) return false;
            for (int k = 0; k < p.length; k++) if (!p[k].equals("*") && !p[k].equalsIgnoreCase(seg[k])) return false;
            return true;
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? null : v.trim();
        }

        JsonElement json() {
            if (json == null) {
                try {
                    json = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                } catch (RuntimeException e) {
                    throw new ApiError(102, "body", "The request body is not JSON");
                }
            }
            return json;
        }

        JsonObject obj() {
            JsonElement j = json();
            if (!j.isJsonObject()) throw new ApiError(102, "body", "The request body is not a JSON object");
            return j.getAsJsonObject();
        }

        /** The first of these names found in the query, the body object, or the body's "user" object. */
        String param(String... names) {
            for (String n : names) if (query.containsKey(n.toLowerCase(Locale.ROOT))) return query.get(n.toLowerCase(Locale.ROOT));
            JsonElement j = json();
            if (j.isJsonObject()) {
                for (JsonObject o : new JsonObject[]{j.getAsJsonObject(), child(j.getAsJsonObject(), "user")}) {
                    if (o == null) continue;
                    for (String n : names) {
                        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                            if (e.getKey().equalsIgnoreCase(n) && !e.getValue().isJsonNull()) return text(e.getValue());
                        }
                    }
                }
            }
            return null;
        }
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            if (r.seg.length > 1 && r.seg[0].equals("content")) {
                content(r);
                return;
            }
            JsonObject reply;
            try {
                synchronized (store) {
                    reply = route(r);
                }
            } catch (ApiError e) {
                reply = error(e.code, e.field, e.getMessage());
            }
            send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 200, "application/json",
                        error(400, "request", "Server error: " + t).toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", 200);
        return o;
    }

    static JsonObject error(int code, String field, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("responseMsg", message);
        JsonObject f = new JsonObject();
        f.addProperty(field, code);
        o.add("invalidFields", f);
        return o;
    }

    static String now() { return STAMP.format(LocalDateTime.ofInstant(Instant.now(), ZoneOffset.UTC)); }

    /** "yyyy-MM-dd HH:mm:ss" (UTC, optional fraction) or epoch milliseconds; anything else means "from the start". */
    static Instant since(String s) {
        if (s == null || s.trim().isEmpty()) return Instant.EPOCH;
        s = s.trim();
        try {
            String t = s.length() > 19 ? s.substring(0, 19) : s;
            return LocalDateTime.parse(t, STAMP).toInstant(ZoneOffset.UTC);
        } catch (Exception notADate) {
            try {
                return Instant.ofEpochMilli(Long.parseLong(s));
            } catch (Exception notANumber) {
                return Instant.EPOCH;
            }
        }
    }

    /** Saved at or after the given second. */
    static boolean after(Instant saved, Instant since) { return !saved.truncatedTo(ChronoUnit.SECONDS).isBefore(since); }

    static JsonObject child(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String key) { return o == null ? "" : text(o.get(key)); }

    static long num(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** Every object inside arrays named key, at any depth of the element. */
    static void collect(JsonElement e, String key, List<JsonObject> out) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (m.getKey().equals(key) && m.getValue().isJsonArray()) {
                    for (JsonElement x : m.getValue().getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
                } else {
                    collect(m.getValue(), key, out);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collect(x, key, out);
        }
    }

    // ================================================================== routing

    private JsonObject route(Req r) {
        // sign-in, tokens, users
        if (r.is(R + "user/*/*/authenticateUser")) return login(r);
        if (r.is("ext/api/user/*/*/validateUserToken")) return refreshToken(r);
        if (r.is(R + "user/*/*/validateUserToken")) return validateToken(r);
        if (r.is(R + "user/*/*/mobileSession")) return mobileSession(r);
        if (r.is(R + "user/*/*/validation/webViewUser")) return webViewUser(r);
        if (r.is(R + "user/*/*/resetPassword")) return resetPassword(r);
        if (r.is(R + "user/*/*/getClientUrl")) return clientUrl(r);
        if (r.is(R + "user/*/*/changePassword")) return changePassword(r);
        if (r.is(R + "user/*/*/uploadProfilePic")) return uploadProfilePic(r);
        if (r.is(R + "user/*/*/registerUser")) return register(r);
        if (r.is(R + "user/*/*/fetchUserSetting")) return fetchSettings(r);
        if (r.is(R + "distribution/*/*/saveUserSettings")) return saveSettings(r);
        // books and shelf
        if (r.is(R + "distribution/*/*/fetchBookList") || r.is(R + "distribution/*/*/refreshBookList")
                || r.is(R + "distribution/*/*/v1/refreshBookList")) return bookList(r);
        if (r.is(R + "distribution/*/*/*/downloadBook")) return download(r);
        if (r.is(R + "distribution/*/*/bulkDownloadBook")) return bulkDownload(r);
        if (r.is(R + "distribution/*/*/book/details")) return bookDetails(r);
        if (r.is(R + "license/*/*/*/markDeviceConsumed") || r.is(R + "license/*/*/*/releaseDevice")
                || r.is(R + "license/*/*/*/releaseCollection")) return licence(r);
        if (r.is(R + "license/*/*/validateAccessCode")) return accessCode(r);
        if (r.is(R + "books/*/*/books/v2/categories") || r.is(R + "books/*/*/books/categories")) return categories(r);
        if (r.is(R + "books/*/*/books/v2/subcategoryList")) return subCategories(r);
        if (r.is(R + "books/*/*/books/v2/categoryBookList")) return categoryBooks(r, false);
        if (r.is(R + "books/*/*/books/v1/subcategoryBookList")) return categoryBooks(r, true);
        if (r.is(R + "books/*/*/books/fetchCategoriesCollectionsBooks")) return collectionBooks(r);
        if (r.is(R + "user/*/*/fetchFavouriteBooks")) return favourites(r);
        if (r.is(R + "user/*/*/markAsFavourite")) return markFavourite(r, true);
        if (r.is(R + "user/*/*/unMarkAsFavourite")) return markFavourite(r, false);
        if (r.is(R + "user/*/*/fetchRecentlyViewed")) return recentlyViewed(r);
        if (r.is(R + "distribution/*/*/saveSessionHistoryForMutipleBooks")) return sessionHistory(r);
        if (r.is("services/api/elasticsearch/distribution/*/*/searchV2")) return search(r);
        if (r.is(R + "secure/*/*/getSecureURL")) return secureUrl(r);
        if (r.is("reading/acid/*/raid/*/external-resource/url")) return externalResource(r);
        // reader: classes, analytics, user content, sharing, review, SCORM
        if (r.is(R + "distribution/*/*/*/fetchBookClassInfo")) return bookClasses(r);
        if (r.is(R + "user/*/*/*/saveHighlightSetting")) return highlightSetting(r);
        if (r.is(R + "analytics/*/*/saveTrackingData")) return saveTracking(r);
        if (r.is(R + "analytics/*/*/*/*/fetchBookClassAnalytics")) return analytics(r);
        if (r.is(R + "ugc/*/*/saveUGC")) return saveUgc(r);
        if (r.is(R + "ugc/*/*/*/*/fetchUGC")) return fetchUgc(r);
        if (r.is(R + "collab/*/*/*/saveCollabData")) return saveCollab(r);
        if (r.is(R + "collab/*/*/*/*/fetchCollabData")) return fetchCollab(r);
        if (r.is(R + "user/*/*/*/fetchCollabShareData")) return collabShareData(r);
        if (r.is(R + "collab/*/*/acceptCollabData")) return acceptCollab(r);
        if (r.is(R + "collab/*/*/*/*/saveTeacherAnnotations")) return saveTeacherAnnotations(r);
        if (r.is(R + "collab/*/*/*/fetchTeacherAnnotations")) return fetchTeacherAnnotations(r);
        if (r.is(R + "collab/*/*/*/*/fetchStudentAnnotations")) return fetchStudentAnnotations(r);
        if (r.is(R + "collab/*/*/*/submitAnnotations")) return submitAnnotations(r);
        if (r.is(R + "user/*/*/*/saveScormDataForBook")) return saveScorm(r);
        if (r.is(R + "user/*/*/*/fetchScormDataForBook")) return fetchScorm(r);
        throw new ApiError(400, "path", "No such service: " + r.path);
    }

    // ================================================================== users and tokens

    private Store.User user(Req r) {
        String token = r.header("usertoken");
        Long id = token == null ? null : store.tokens.get(token);
        if (id == null) throw new ApiError(103, "usertoken", "The session has expired; sign in again");
        return store.users.get(id);
    }

    private Store.User tokenUser(String token) {
        Long id = token == null ? null : store.tokens.get(token.trim());
        if (id == null) throw new ApiError(103, "usertoken", "The session has expired; sign in again");
        return store.users.get(id);
    }

    private void checkClient(Req r) {
        String cid = r.query.get("clientid");
        if (cid != null && !cid.isEmpty() && !cid.equals(store.clientId)) throw new ApiError(700, "clientID", "Unknown client");
    }

    private JsonObject userJson(Store.User u, Req r) {
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("userName", u.userName);
        user.addProperty("email", u.email);
        user.addProperty("firstName", u.firstName);
        user.addProperty("lastName", u.lastName);
        user.addProperty("clientUserType", u.role);
        if (u.picture != null) user.addProperty("profilePicURL", r.base + "content/profile/" + u.id + ".png?v=" + u.pictureVersion);
        JsonObject role = new JsonObject();
        JsonObject seed = store.roles.getAsJsonObject(u.role);
        role.addProperty("id", seed.get("id").getAsString());
        role.addProperty("name", u.role);
        role.addProperty("desc", seed.get("desc").getAsString());
        JsonArray roles = new JsonArray();
        roles.add(role);
        user.add("roles", roles);
        return user;
    }

    private JsonObject session(Store.User u, String token, Req r) {
        JsonObject o = ok();
        o.addProperty("userToken", token);
        o.addProperty("clientID", store.clientId);
        o.addProperty("clientAuthToken", Base64.getEncoder().encodeToString((store.clientId + ":" + u.id).getBytes(StandardCharsets.UTF_8)));
        o.add("user", userJson(u, r));
        return o;
    }

    private JsonObject login(Req r) {
        checkClient(r);
        JsonObject user = child(r.obj(), "user");
        String name = str(user, "userName"), password = str(user, "password");
        if (name.isEmpty()) throw new ApiError(100, "userName", "Enter your user name");
        if (password.isEmpty()) throw new ApiError(100, "password", "Enter your password");
        Store.User u = store.userByName(name);
        if (u == null) throw new ApiError(101, "userName", "Unknown user name");
        if (!u.password.equals(password)) throw new ApiError(101, "password", "Wrong password");
        return session(u, store.newToken(u.id), r);
    }

    /** Token refresh after a 103: a token this server issued gets a new one. */
    private JsonObject refreshToken(Req r) {
        Store.User u = tokenUser(r.query.get("usertoken"));
        return session(u, store.newToken(u.id), r);
    }

    private JsonObject validateToken(Req r) {
        String token = r.query.get("usertoken");
        Store.User u = tokenUser(token);
        return session(u, token.trim(), r);
    }

    private JsonObject mobileSession(Req r) {
        checkClient(r);
        Store.User u = tokenUser(r.header("keyClockSessionToken"));
        return session(u, store.newToken(u.id), r);
    }

    private JsonObject webViewUser(Req r) {
        checkClient(r);
        String token = r.param("usertoken", "token");
        if (token == null) token = r.header("usertoken");
        Store.User u = tokenUser(token);
        return session(u, token.trim(), r);
    }

    private JsonObject resetPassword(Req r) {
        String name = str(child(r.obj(), "user"), "userName");
        if (name.isEmpty()) throw new ApiError(100, "userName", "Enter your user name");
        Store.User u = store.userByName(name);
        if (u == null) throw new ApiError(101, "userName", "Unknown user name");
        store.passwordResets.add(u.userName + " " + now());
        JsonObject o = ok();
        o.addProperty("responseMsg", "Password reset instructions were sent to " + u.email);
        return o;
    }

    private JsonObject clientUrl(Req r) {
        checkClient(r);
        JsonObject o = ok();
        o.addProperty("responseMsg", r.base + "content/forgot-password?type=" + r.query.getOrDefault("type", "1"));
        return o;
    }

    private JsonObject changePassword(Req r) {
        Store.User u = user(r);
        JsonObject body = r.obj(), user = child(body, "user");
        String name = str(user, "userName"), old = str(user, "password"), fresh = str(body, "newPassword");
        if (!name.isEmpty() && !name.equalsIgnoreCase(u.userName)) throw new ApiError(101, "userName", "Wrong user name");
        if (!u.password.equals(old)) throw new ApiError(101, "password", "The current password is wrong");
        if (fresh.isEmpty()) throw new ApiError(100, "newPassword", "Enter a new password");
        u.password = fresh;
        return ok();
    }

    private JsonObject uploadProfilePic(Req r) {
        Store.User u = user(r);
        JsonObject user = child(r.obj(), "user");
        String data = str(user, "profilePicData");
        if (!data.isEmpty()) {
            int comma = data.indexOf(',');
            if (data.startsWith("data:") && comma > 0) data = data.substring(comma + 1);
            try {
                u.picture = Base64.getMimeDecoder().decode(data);
                u.pictureVersion++;
            } catch (IllegalArgumentException e) {
                throw new ApiError(102, "profilePicData", "The picture is not Base64 data");
            }
        }
        if (!str(user, "firstName").isEmpty()) u.firstName = str(user, "firstName");
        if (user != null && user.has("lastName")) u.lastName = str(user, "lastName");
        JsonObject out = new JsonObject();
        out.addProperty("profilePicURL", u.picture == null ? "" : r.base + "content/profile/" + u.id + ".png?v=" + u.pictureVersion);
        out.addProperty("firstName", u.firstName);
        out.addProperty("lastName", u.lastName);
        JsonObject o = ok();
        o.add("user", out);
        return o;
    }

    private JsonObject register(Req r) {
        checkClient(r);
        String name = r.param("userName", "userId", "email"), password = r.param("password");
        if (name == null || name.trim().isEmpty()) throw new ApiError(100, "userName", "Enter an e-mail address");
        if (password == null || password.isEmpty()) throw new ApiError(100, "password", "Enter a password");
        if (store.userByName(name.trim()) != null) throw new ApiError(106, "email", "This e-mail address is already registered");
        String code = r.param("accessCode", "accesscode", "code");
        Store.AccessCode ac = code == null || code.isEmpty() ? null : checkCode(code, null);
        Store.User u = new Store.User();
        u.id = store.nextUserId();
        u.userName = u.email = name.trim();
        u.password = password;
        String first = r.param("firstName"), last = r.param("lastName");
        u.firstName = first == null || first.isEmpty() ? u.userName.replaceAll("@.*", "") : first;
        u.lastName = last == null ? "" : last;
        u.role = "LEARNER";
        store.users.put(u.id, u);
        Store.Klass self = store.classes.get(store.defaultClass);
        if (self != null) self.learners.add(u.id);
        if (ac != null) redeem(ac, u);
        return session(u, store.newToken(u.id), r);
    }

    private JsonObject fetchSettings(Req r) {
        Store.User u = user(r);
        JsonObject o = ok();
        o.add("userSyncSettings", u.settings.deepCopy());
        // The client's legal pages, which this server serves, unless the user's settings name others.
        for (Map.Entry<String, JsonElement> e : store.legalPages.entrySet()) {
            if (!u.settings.has(e.getKey())) o.getAsJsonObject("userSyncSettings").addProperty(e.getKey(),
                    r.base + "content/legal/" + str(e.getValue().getAsJsonObject(), "path"));
        }
        return o;
    }

    private JsonObject saveSettings(Req r) {
        Store.User u = user(r);
        JsonObject in = child(r.obj(), "userSyncSettings");
        if (in == null) throw new ApiError(100, "userSyncSettings", "No settings were sent");
        for (Map.Entry<String, JsonElement> e : in.entrySet()) u.settings.add(e.getKey(), e.getValue());
        JsonObject o = ok();
        o.add("userSyncSettings", u.settings.deepCopy());
        o.addProperty("audioMode", str(u.settings, "audioMute").equalsIgnoreCase("true"));
        return o;
    }

    // ================================================================== books

    private Store.Book book(long id) {
        Store.Book b = store.books.get(id);
        if (b == null) throw new ApiError(802, "bookID", "This book is not available");
        return b;
    }

    /** A book the user may read, or 802. */
    private Store.Book entitled(Store.User u, String id) {
        long n = num(id == null ? "" : id, -1);
        if (!u.books.contains(n)) throw new ApiError(802, "bookID", "This book is not available to you");
        return book(n);
    }

    /** The first numeric path segment (after the device id) or query value that names a known id. */
    private static Long known(Req r, Set<Long> ids, String... queryNames) {
        for (int k = 5; k < r.seg.length; k++) {
            long n = num(r.seg[k], -1);
            if (ids.contains(n)) return n;
        }
        for (String q : queryNames) {
            long n = num(r.query.getOrDefault(q.toLowerCase(Locale.ROOT), ""), -1);
            if (ids.contains(n)) return n;
        }
        return null;
    }

    private String fileSizeMb(Path p) {
        try {
            return String.format(Locale.ROOT, "%.2f", Files.size(p) / (1024.0 * 1024.0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject bookEntry(Store.User u, Store.Book b, Req r) {
        JsonObject s = b.seed;
        String kind = s.get("kind").getAsString();
        Store.Category sub = store.categories.get(s.get("subCategory").getAsLong());
        Store.Category cat = store.categories.get(s.get("category").getAsLong());
        Store.Collection coll = null;
        for (Store.Collection c : store.collections.values()) if (c.books.contains(b.id)) coll = c;
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("ebookID", String.valueOf(b.id));
        o.addProperty("bookCode", String.valueOf(b.id));
        o.addProperty("isbn", b.str("isbn"));
        o.addProperty("title", b.str("title"));
        o.addProperty("author", b.str("author"));
        o.addProperty("description", b.str("description"));
        o.addProperty("category", cat.name);
        o.addProperty("categoryId", cat.id);
        o.addProperty("subCategory", sub.name);
        o.addProperty("subCategoryId", sub.id);
        o.addProperty("thumbURL", r.base + "content/thumbnails/" + b.id + ".png");
        o.addProperty("version", b.str("version"));
        JsonArray formats = new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("name", kind.equals("FIXED") ? "DEFAULT" : "EPUB");
        formats.add(f);
        o.add("formats", formats);
        o.addProperty("assetType", kind.equals("FIXED") ? "BOOK" : "EPUB");
        o.addProperty("reflow", String.valueOf(kind.equals("REFLOW_EPUB")));
        o.addProperty("pages", b.pages.size());
        o.addProperty("type", 1);
        o.addProperty("collectionType", coll == null ? "SINGLE" : coll.type);
        o.addProperty("collectionID", coll == null ? b.id : coll.id);
        o.addProperty("collectionTitle", coll == null ? b.str("title") : coll.title);
        o.addProperty("collectionThumbnail", coll == null ? r.base + "content/thumbnails/" + b.id + ".png"
                : r.base + "content/collections/" + coll.id + ".png");
        JsonArray classList = new JsonArray();
        boolean associated = false;
        for (Store.Klass k : store.classesFor(u, b.id)) {
            associated |= k.has(u.id);
            JsonObject c = new JsonObject();
            c.addProperty("classID", String.valueOf(k.id));
            c.addProperty("roleID", store.roles.getAsJsonObject(u.role).get("id").getAsString());
            c.addProperty("roleName", u.role);
            JsonObject last = store.lastPage.get(u.id + ":" + k.id + ":" + b.id);
            c.addProperty("lastPageFolio", str(last, "lastPageFolio"));
            c.addProperty("suspendData", str(last, "suspendData"));
            classList.add(c);
        }
        o.add("classList", classList);
        o.add("chapterAccessIdsList", new JsonArray());
        JsonObject meta = new JsonObject();
        meta.addProperty("max-highlight", "200");
        meta.addProperty("max-selectable-words", "300");
        meta.addProperty("dictionaryId", "");
        meta.addProperty("readItemId", String.valueOf(b.id));
        meta.addProperty("MODE", "Offline");
        meta.addProperty("FILE_PATH", "");
        meta.addProperty("SOURCE", "CLOUD");
        meta.addProperty("Copyright-Year", b.str("copyrightYear"));
        meta.addProperty("Series-Title", "");
        meta.addProperty("direction", "ltr");
        meta.addProperty("locale", "en");
        meta.addProperty("AR-Level", "");
        meta.addProperty("Lexile-Measure", "");
        meta.addProperty("showFolio", true);
        meta.addProperty("Interest-Level", "");
        meta.addProperty("Publisher", b.str("publisher"));
        meta.addProperty("Pages", String.valueOf(b.pages.size()));
        if (s.has("audioPreview")) meta.addProperty("audio-preview-url", r.base + "content/external/" + s.get("audioPreview").getAsString());
        o.add("clientBookMetaData", meta);
        o.addProperty("assignedOn", b.str("assignedOn"));
        o.addProperty("keywords", b.str("keywords"));
        o.addProperty("publisherLogo", b.str("publisherLogo"));
        o.addProperty("hasPreview", true);
        o.addProperty("hasPrint", false);
        o.addProperty("bookActive", true);
        o.addProperty("favourite", u.favourites.contains(b.id) ? "1" : "0");
        o.addProperty("testMode", "false");
        o.addProperty("classAssociation", associated);
        o.addProperty("encryption", false);
        String preview = r.base + "content/preview/" + b.id + ".zip";
        o.addProperty("previewURL", preview);
        JsonObject entry = new JsonObject();
        entry.add("book", o);
        entry.addProperty("classAssociation", associated);
        entry.addProperty("encryption", false);
        entry.addProperty("previewURL", preview);
        return entry;
    }

    private JsonArray entries(Store.User u, Iterable<Long> ids, Req r) {
        JsonArray a = new JsonArray();
        for (long id : ids) if (u.books.contains(id) && store.books.containsKey(id)) a.add(bookEntry(u, store.books.get(id), r));
        return a;
    }

    private JsonObject bookList(Req r) {
        Store.User u = user(r);
        checkClient(r);
        JsonObject o = ok();
        JsonArray list = entries(u, u.books, r);
        o.add("bookList", list);
        o.addProperty("totalBooks", list.size());
        JsonArray colls = new JsonArray();
        for (Store.Collection c : store.collections.values()) {
            int n = 0;
            for (long id : c.books) if (u.books.contains(id)) n++;
            if (n == 0) continue;
            JsonObject x = new JsonObject();
            x.addProperty("totalBooks", n);
            x.addProperty("collectionID", c.id);
            x.addProperty("collectionTitle", c.title);
            x.addProperty("collectionThumbnail", r.base + "content/collections/" + c.id + ".png");
            x.addProperty("operation", "UPDATE");
            colls.add(x);
        }
        o.add("collectionList", colls);
        return o;
    }

    private JsonObject download(Req r) {
        Store.User u = user(r);
        Store.Book b = entitled(u, r.seg[6]);
        JsonObject o = ok();
        o.addProperty("responseMsg", r.base + "content/books/" + b.id + ".zip");
        o.addProperty("fileSize", fileSizeMb(b.archive));
        return o;
    }

    private JsonObject bulkDownload(Req r) {
        Store.User u = user(r);
        JsonElement j = r.json();
        JsonArray ids = j.isJsonArray() ? j.getAsJsonArray() : new JsonArray();
        if (j.isJsonObject()) {
            for (String k : new String[]{"bookIds", "bookids", "bookIDs", "books"}) if (j.getAsJsonObject().has(k)) ids = arr(j.getAsJsonObject(), k);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : ids) {
            long id = num(text(e), -1);
            if (!u.books.contains(id) || !store.books.containsKey(id)) continue;
            JsonObject x = new JsonObject();
            x.addProperty("bookId", id);
            x.addProperty("bookUrl", r.base + "content/books/" + id + ".zip");
            x.addProperty("fileSize", fileSizeMb(store.books.get(id).archive));
            out.add(x);
        }
        if (out.size() == 0) throw new ApiError(802, "bookID", "None of these books is available to you");
        JsonObject o = ok();
        o.add("books", out);
        return o;
    }

    private JsonObject bookDetails(Req r) {
        Store.User u = user(r);
        Store.Book b = entitled(u, r.query.get("bookid"));
        JsonObject o = ok();
        JsonArray a = new JsonArray();
        a.add(bookEntry(u, b, r));
        o.add("bookList", a);
        return o;
    }

    /** Licences stay in force: consuming another device licence and releasing one are always refused. */
    private JsonObject licence(Req r) {
        user(r);
        throw new ApiError(800, "license", "The licence limit for this book is reached; the licence stays as it is");
    }

    private Store.AccessCode checkCode(String code, Store.User u) {
        Store.AccessCode c = store.accessCodes.get(code.trim().toUpperCase(Locale.ROOT));
        if (c == null) throw new ApiError(601, "accessCode", "This access code is not valid");
        if (!c.client.equals(store.clientId)) throw new ApiError(604, "accessCode", "This access code belongs to another institute");
        if (c.usedBy != null && (u == null || c.usedBy != u.id)) throw new ApiError(602, "accessCode", "This access code was used by another user");
        if (c.usedBy != null) throw new ApiError(603, "accessCode", "You have already used this access code");
        if (c.books.isEmpty()) throw new ApiError(605, "accessCode", "No books could be given for this access code");
        return c;
    }

    private void redeem(Store.AccessCode c, Store.User u) {
        c.usedBy = u.id;
        u.books.addAll(c.books);
    }

    /** With a user's token the code is redeemed; without one (before registering) it is only checked. */
    private JsonObject accessCode(Req r) {
        String token = r.header("usertoken");
        Store.User u = token == null || token.isEmpty() ? null : user(r);
        String code = r.param("accessCode", "accesscode", "code");
        if (code == null || code.trim().isEmpty()) throw new ApiError(100, "accessCode", "Enter an access code");
        Store.AccessCode c = checkCode(code, u);
        if (u == null) {
            JsonObject o = ok();
            o.addProperty("responseMsg", "Access code is valid");
            return o;
        }
        redeem(c, u);
        JsonObject o = ok();
        o.addProperty("responseMsg", "Access code accepted");
        o.add("bookList", entries(u, c.books, r));
        return o;
    }

    // ------------------------------------------------------------------ categories, collections, favourites

    private int count(Store.User u, long categoryId) {
        int n = 0;
        for (long id : u.books) {
            Store.Book b = store.books.get(id);
            if (b != null && (b.seed.get("category").getAsLong() == categoryId || b.seed.get("subCategory").getAsLong() == categoryId)) n++;
        }
        return n;
    }

    private JsonObject categoryJson(Store.User u, Store.Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("numberOfBooks", count(u, c.id));
        return o;
    }

    private JsonObject categories(Req r) {
        Store.User u = user(r);
        JsonArray a = new JsonArray();
        for (Store.Category c : store.categories.values()) {
            if (c.parent != 0) continue;
            JsonObject o = categoryJson(u, c);
            JsonArray subs = new JsonArray();
            for (Store.Category s : store.categories.values()) if (s.parent == c.id) subs.add(categoryJson(u, s));
            o.add("subCategories", subs);
            a.add(o);
        }
        JsonObject o = ok();
        o.add("categories", a);
        return o;
    }

    /** A category (or sub-category) named by id or by name in the request. */
    private Store.Category category(Req r, boolean sub, boolean required) {
        String v = sub ? r.param("subCategory", "subcategory", "subCategoryId", "subCategoryID", "subCategoryName")
                : r.param("category", "categoryId", "categoryID", "categoryName");
        if (v == null || v.trim().isEmpty()) {
            if (required) throw new ApiError(100, sub ? "subCategory" : "category", "No category was given");
            return null;
        }
        for (Store.Category c : store.categories.values()) {
            if ((c.parent != 0) == sub && (String.valueOf(c.id).equals(v.trim()) || c.name.equalsIgnoreCase(v.trim()))) return c;
        }
        throw new ApiError(101, sub ? "subCategory" : "category", "Unknown category " + v);
    }

    private JsonObject subCategories(Req r) {
        Store.User u = user(r);
        Store.Category c = category(r, false, true);
        JsonArray subs = new JsonArray();
        for (Store.Category s : store.categories.values()) if (s.parent == c.id) subs.add(categoryJson(u, s));
        JsonObject o = ok();
        o.addProperty("categoryName", c.name);
        o.addProperty("categoryId", c.id);
        o.add("subCategories", subs);
        return o;
    }

    /** Pages a list by the request's from/to (start inclusive, end exclusive); without them the whole list. */
    private static JsonArray page(JsonArray all, Req r) {
        int from = (int) num(String.valueOf(r.param("from")), 0), to = (int) num(String.valueOf(r.param("to")), all.size());
        JsonArray a = new JsonArray();
        for (int k = Math.max(0, from); k < Math.min(all.size(), to <= from ? all.size() : to); k++) a.add(all.get(k));
        return a;
    }

    private JsonObject categoryBooks(Req r, boolean bySub) {
        Store.User u = user(r);
        Store.Category cat = category(r, false, !bySub), sub = bySub ? category(r, true, true) : null;
        List<Long> ids = new ArrayList<>();
        for (long id : u.books) {
            Store.Book b = store.books.get(id);
            if (b == null) continue;
            if (cat != null && b.seed.get("category").getAsLong() != cat.id) continue;
            if (sub != null && b.seed.get("subCategory").getAsLong() != sub.id) continue;
            ids.add(id);
        }
        JsonArray all = entries(u, ids, r);
        JsonObject o = ok();
        o.add("bookList", page(all, r));
        o.addProperty("totalBooks", all.size());
        return o;
    }

    private JsonObject collectionBooks(Req r) {
        Store.User u = user(r);
        Store.Category cat = category(r, false, false);
        String v = r.param("collectionTitle", "collection", "collectionID", "collectionId");
        Store.Collection coll = null;
        for (Store.Collection c : store.collections.values()) {
            if (v != null && (c.title.equalsIgnoreCase(v.trim()) || String.valueOf(c.id).equals(v.trim()))) coll = c;
        }
        if (coll == null) throw new ApiError(101, "collectionTitle", "Unknown collection " + v);
        List<Long> ids = new ArrayList<>();
        for (long id : coll.books) {
            Store.Book b = store.books.get(id);
            if (b != null && (cat == null || b.seed.get("category").getAsLong() == cat.id)) ids.add(id);
        }
        JsonArray all = entries(u, ids, r);
        JsonObject o = ok();
        o.add("bookList", page(all, r));
        o.addProperty("totalBooks", all.size());
        o.addProperty("collectionCount", all.size());
        o.addProperty("audioMode", coll.audio);
        return o;
    }

    private JsonObject favourites(Req r) {
        Store.User u = user(r);
        JsonObject o = ok();
        o.add("bookList", entries(u, u.favourites, r));
        return o;
    }

    private JsonObject markFavourite(Req r, boolean mark) {
        Store.User u = user(r);
        String id = r.param("bookid", "bookId", "bookID", "ebookID", "ebookId");
        if (id == null && r.json().isJsonPrimitive()) id = r.json().getAsString();
        if (id == null || id.trim().isEmpty()) throw new ApiError(100, "bookid", "No book was given");
        Store.Book b = entitled(u, id.trim());
        if (mark) u.favourites.add(b.id);
        else u.favourites.remove(b.id);
        JsonObject o = ok();
        o.addProperty("favourite", mark ? "1" : "0");
        return o;
    }

    private JsonObject recentlyViewed(Req r) {
        Store.User u = user(r);
        JsonObject o = ok();
        o.add("bookList", entries(u, u.recent, r));
        return o;
    }

    private JsonObject sessionHistory(Req r) {
        Store.User u = user(r);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : arr(r.obj(), "sessionHistory")) if (e.isJsonObject()) items.add(e.getAsJsonObject());
        if (items.isEmpty()) throw new ApiError(100, "sessionHistory", "No session history was sent");
        items.sort(Comparator.comparing(x -> str(x, "time")));
        for (JsonObject x : items) {
            long id = num(str(x, "collection_book_id"), -1);
            if (!u.books.contains(id)) continue;
            u.recent.remove(id);
            u.recent.addFirst(id);
        }
        while (u.recent.size() > 20) u.recent.removeLast();
        return ok();
    }

    // ------------------------------------------------------------------ search, secure links

    private static int occurrences(String text, String q) {
        int n = 0;
        for (int k = text.toLowerCase(Locale.ROOT).indexOf(q); k >= 0; k = text.toLowerCase(Locale.ROOT).indexOf(q, k + q.length())) n++;
        return n;
    }

    private JsonObject search(Req r) {
        Store.User u = user(r);
        JsonObject body = r.obj();
        String q = str(body, "searchText").trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) throw new ApiError(100, "searchText", "Enter something to search for");
        Set<Long> only = new LinkedHashSet<>();
        for (JsonElement e : arr(body, "books")) if (store.books.containsKey(num(text(e), -1))) only.add(num(text(e), -1));
        JsonArray hits = new JsonArray();
        for (long id : u.books) {
            Store.Book b = store.books.get(id);
            if (b == null || (!only.isEmpty() && !only.contains(id))) continue;
            String meta = String.join("\n", b.str("author"), b.str("isbn"), b.str("title"), b.str("publisher"), b.str("description"),
                    store.categories.get(b.seed.get("category").getAsLong()).name,
                    store.categories.get(b.seed.get("subCategory").getAsLong()).name, b.str("keywords"));
            int inContent = 0;
            String firstFolio = "";
            for (BookFactory.PageText p : b.pages) {
                int n = occurrences(p.title + " " + p.text, q);
                if (n > 0 && inContent == 0) firstFolio = p.folio;
                inContent += n;
            }
            if (inContent == 0 && !meta.toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject source = new JsonObject();
            source.addProperty("bookTitle", b.str("title"));
            source.addProperty("bookThumbnail", r.base + "content/thumbnails/" + b.id + ".png");
            source.addProperty("description", b.str("description"));
            source.addProperty("count", inContent);
            source.addProperty("firstPageFolio", firstFolio);
            JsonObject hit = new JsonObject();
            String type = b.seed.get("kind").getAsString().equals("FIXED") ? "BOOK" : "EPUB";
            hit.addProperty("_id", String.valueOf(b.id));
            hit.addProperty("id", String.valueOf(b.id));
            hit.addProperty("_type", type);
            hit.addProperty("type", type);
            hit.addProperty("_score", inContent + 1.0);
            hit.add("_source", source);
            hit.add("source", source);
            String title = b.str("title");
            int at = title.toLowerCase(Locale.ROOT).indexOf(q);
            if (at >= 0) {
                JsonObject hl = new JsonObject();
                JsonArray t = new JsonArray();
                t.add(title.substring(0, at) + "<em>" + title.substring(at, at + q.length()) + "</em>" + title.substring(at + q.length()));
                hl.add("bookTitle", t);
                hit.add("highlight", hl);
            }
            hits.add(hit);
        }
        int from = (int) num(str(body, "from"), 0), size = (int) num(str(body, "size"), 50);
        JsonArray shown = new JsonArray();
        for (int k = Math.max(0, from); k < Math.min(hits.size(), from + size); k++) shown.add(hits.get(k));
        JsonObject inner = new JsonObject();
        inner.addProperty("total", hits.size());
        inner.add("hits", shown);
        JsonObject result = new JsonObject();
        result.add("hits", inner);
        JsonObject o = ok();
        o.add("searchResult", result);
        return o;
    }

    private JsonObject secureUrl(Req r) {
        Store.User u = user(r);
        String entry = r.query.getOrDefault("entryid", ""), type = r.query.getOrDefault("type", "");
        if (entry.isEmpty()) throw new ApiError(100, "entryID", "No entry was given");
        if (!type.equals("1") && !type.equals("3")) throw new ApiError(102, "type", "Unknown link type " + type);
        String ticket = store.randomHex(8);
        store.secureTickets.put(ticket, type + "/" + entry);
        JsonObject o = ok();
        o.addProperty("responseMsg", r.base + "content/secure/" + ticket + "/" + enc(entry));
        return o;
    }

    /**
     * An external link's resource (ExternalSecureUrlRequest, token in "x-at"): the URL on this
     * server of the file named last in "originalUrl", made by BookFactory under external/.
     */
    private JsonObject externalResource(Req r) {
        tokenUser(r.header("x-at"));
        String url = str(r.obj(), "originalUrl"), name = url.substring(url.lastIndexOf('/') + 1);
        if (name.isEmpty() || !Files.isRegularFile(store.content.resolve("external").resolve(name))) {
            throw new ApiError(404, "originalUrl", "No resource for " + url);
        }
        JsonObject o = ok();
        o.addProperty("secUrl", r.base + "content/external/" + enc(name));
        return o;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }

    // ================================================================== classes, analytics

    private JsonObject member(Store.User m, Store.User asker, Long classId) {
        JsonObject user = new JsonObject();
        user.addProperty("id", m.id);
        user.addProperty("userName", m.userName);
        user.addProperty("firstName", m.firstName);
        user.addProperty("lastName", m.lastName);
        JsonObject o = new JsonObject();
        o.add("user", user);
        if (m.id == asker.id) {
            JsonObject s = store.highlightSettings.get(m.id + ":" + classId);
            if (s == null) s = store.highlightSettings.get(String.valueOf(m.id));
            o.add("shareList", s == null ? new JsonArray() : arr(s, "shareList"));
            o.add("recieveList", s == null ? new JsonArray() : arr(s, "recieveList"));
        }
        return o;
    }

    private JsonObject bookClasses(Req r) {
        Store.User u = user(r);
        Store.Book b = entitled(u, r.seg[6]);
        JsonArray info = new JsonArray();
        for (Store.Klass k : store.classesFor(u, b.id)) {
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(k.id));
            c.addProperty("name", k.name);
            if (k.sharing != null) c.add("sharingSetting", k.sharing);
            JsonArray learners = new JsonArray(), instructors = new JsonArray();
            for (long id : k.learners) learners.add(member(store.users.get(id), u, k.id));
            for (long id : k.instructors) instructors.add(member(store.users.get(id), u, k.id));
            c.add("learners", learners);
            c.add("instructors", instructors);
            info.add(c);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("bookID", b.id);
        entry.add("classInfo", info);
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject o = ok();
        o.add("bookClassList", list);
        return o;
    }

    private JsonObject highlightSetting(Req r) {
        Store.User u = user(r);
        JsonObject body = r.obj();
        JsonObject s = new JsonObject();
        s.add("shareList", arr(body, "shareList"));
        s.add("recieveList", arr(body, "recieveList"));
        Long classId = known(r, store.classes.keySet());
        store.highlightSettings.put(classId == null ? String.valueOf(u.id) : u.id + ":" + classId, s);
        return ok();
    }

    private JsonObject saveTracking(Req r) {
        Store.User u = user(r);
        JsonArray list = arr(r.obj(), "trackings");
        if (list.size() == 0) throw new ApiError(100, "trackings", "No tracking data was sent");
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject t = e.getAsJsonObject();
            Store.Tracking tr = new Store.Tracking();
            tr.userId = u.id;
            tr.bookId = num(str(t, "bookID"), -1);
            tr.classId = str(t, "classID");
            tr.data = t;
            tr.savedAt = Instant.now();
            store.trackings.add(tr);
            if (!str(t, "lastPageFolio").isEmpty() || t.has("SuspendData")) {
                JsonObject last = new JsonObject();
                last.addProperty("lastPageFolio", str(t, "lastPageFolio"));
                last.addProperty("suspendData", str(t, "SuspendData"));
                for (Store.Klass k : store.classesFor(u, tr.bookId)) {
                    if (tr.classId.isEmpty() || tr.classId.equals(String.valueOf(k.id))) store.lastPage.put(u.id + ":" + k.id + ":" + tr.bookId, last);
                }
            }
        }
        return ok();
    }

    /** Figures of one learner for one class and book, counted from the page tracking received. */
    private long[] figures(long userId, Store.Klass k, Store.Book b) {
        Set<String> sessions = new LinkedHashSet<>(), pages = new LinkedHashSet<>();
        long time = 0, notes = 0, notesShared = 0, highlights = 0, highlightsShared = 0, resources = 0, created = 0;
        for (Store.Tracking t : store.trackings) {
            if (t.userId != userId || t.bookId != b.id || !(t.classId.isEmpty() || t.classId.equals(String.valueOf(k.id)))) continue;
            sessions.add(str(t.data, "bookOpenTimestamp").isEmpty() ? t.savedAt.toString() : str(t.data, "bookOpenTimestamp"));
            for (JsonElement e : arr(t.data, "pageTracking")) {
                if (!e.isJsonObject()) continue;
                JsonObject p = e.getAsJsonObject();
                pages.add(str(p, "pageID"));
                time += num(str(p, "timeSpent"), 0);
                notes += num(str(p, "totalNotesCreated"), 0);
                notesShared += num(str(p, "totalNotesShared"), 0);
                highlights += num(str(p, "totalImpHightlightCreated"), 0) + num(str(p, "totalNormalHightlightCreated"), 0);
                highlightsShared += num(str(p, "totalHighlightsShared"), 0);
                resources += arr(p, "resources").size();
            }
        }
        for (Store.Ugc x : store.ugc.values()) if (x.userId == userId && x.bookId == b.id && !x.status.equals("DELETE")) created++;
        return new long[]{sessions.size(), time, pages.size(), notes, notesShared, highlights, highlightsShared, resources, created};
    }

    private static JsonObject analyticsJson(String name, String id, int pages, long opened, long assigned, long[] f) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("id", id);
        o.addProperty("totalPages", String.valueOf(pages));
        o.addProperty("bookOpened", String.valueOf(opened));
        o.addProperty("bookAssigned", String.valueOf(assigned));
        o.addProperty("totalSession", String.valueOf(f[0]));
        o.addProperty("totalTime", String.valueOf(f[1]));
        o.addProperty("avgSessionTime", String.valueOf(f[0] == 0 ? 0 : f[1] / f[0]));
        o.addProperty("pagesRead", String.valueOf(f[2]));
        o.addProperty("avgPageReadPerSession", String.valueOf(f[0] == 0 ? 0 : f[2] / f[0]));
        o.addProperty("noteCreated", String.valueOf(f[3]));
        o.addProperty("noteShared", String.valueOf(f[4]));
        o.addProperty("highLightCreated", String.valueOf(f[5]));
        o.addProperty("highLightShared", String.valueOf(f[6]));
        o.addProperty("resourcesViewed", String.valueOf(f[7]));
        o.addProperty("resourcesCreated", String.valueOf(f[8]));
        return o;
    }

    private JsonObject analytics(Req r) {
        Store.User u = user(r);
        Long classId = known(r, store.classes.keySet()), bookId = known(r, store.books.keySet());
        if (classId == null) throw new ApiError(101, "classID", "Unknown class");
        if (bookId == null) throw new ApiError(802, "bookID", "Unknown book");
        Store.Klass k = store.classes.get(classId);
        if (!k.has(u.id)) throw new ApiError(101, "classID", "You are not a member of this class");
        Store.Book b = store.books.get(bookId);
        JsonArray students = new JsonArray();
        long[] sum = new long[9];
        long opened = 0;
        for (long id : k.learners) {
            Store.User m = store.users.get(id);
            long[] f = figures(id, k, b);
            if (f[0] > 0) opened++;
            for (int i = 0; i < f.length; i++) sum[i] += f[i];
            students.add(analyticsJson(m.name(), String.valueOf(id), b.pages.size(), f[0] > 0 ? 1 : 0, 1, f));
        }
        JsonObject a = new JsonObject();
        a.add("classAnalytics", analyticsJson(k.name, String.valueOf(k.id), b.pages.size(), opened, k.learners.size(), sum));
        a.add("studentAnalytics", students);
        JsonObject o = ok();
        o.add("analytics", a);
        return o;
    }

    // ================================================================== user content

    private JsonObject ugcJson(Store.Ugc x) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(x.id));
        o.addProperty("localId", x.localId);
        o.addProperty("ugcData", x.ugcData);
        o.addProperty("type", x.type);
        o.addProperty("createdOn", x.createdOn);
        o.addProperty("metadata", x.metadata);
        o.addProperty("pageId", x.pageId);
        o.addProperty("status", x.status);
        o.addProperty("important", x.important);
        o.addProperty("folioID", x.folioId);
        if (x.type.equals("3") || x.type.equals("5")) o.addProperty("submitted", x.submitted);
        return o;
    }

    private JsonObject saveUgc(Req r) {
        Store.User u = user(r);
        JsonArray books = arr(r.obj(), "ugcBookList");
        if (books.size() == 0) throw new ApiError(100, "ugcBookList", "No user content was sent");
        Instant at = Instant.now();
        JsonArray outBooks = new JsonArray();
        for (JsonElement be : books) {
            JsonObject bo = be.getAsJsonObject();
            long bookId = num(str(bo, "bookID"), -1);
            if (!store.books.containsKey(bookId)) throw new ApiError(802, "bookID", "Unknown book " + str(bo, "bookID"));
            JsonArray out = new JsonArray();
            for (JsonElement ie : arr(bo, "ugcList")) {
                JsonObject it = ie.getAsJsonObject();
                String status = str(it, "status").toUpperCase(Locale.ROOT);
                Store.Ugc x = store.ugc.get(num(str(it, "id"), 0));
                if (x != null && (x.userId != u.id || x.bookId != bookId)) x = null;
                if (x == null) {
                    if (status.equals("DELETE")) continue;
                    x = new Store.Ugc();
                    x.id = store.nextId();
                    x.userId = u.id;
                    x.bookId = bookId;
                    store.ugc.put(x.id, x);
                }
                x.localId = str(it, "localId");
                x.type = str(it, "type");
                x.ugcData = str(it, "ugcData");
                x.metadata = str(it, "metadata");
                x.createdOn = str(it, "createdOn");
                x.pageId = it.has("pageId") ? str(it, "pageId") : x.pageId;
                x.folioId = str(it, "folioID");
                x.important = it.has("important") ? str(it, "important") : x.important;
                x.status = status.isEmpty() ? "NEW" : status;
                x.bookVersion = str(bo, "bookVersion");
                x.savedAt = at;
                if (x.status.equals("DELETE")) {
                    for (Store.Share s : store.shares) if (s.ugcId == x.id) s.savedAt = at;
                }
                JsonObject m = new JsonObject();
                m.addProperty("id", String.valueOf(x.id));
                m.addProperty("localId", x.localId);
                m.addProperty("type", x.type);
                out.add(m);
            }
            JsonObject ob = new JsonObject();
            ob.addProperty("bookID", bookId);
            ob.add("ugcList", out);
            outBooks.add(ob);
        }
        JsonObject o = ok();
        o.addProperty("timestamp", now());
        o.add("bookUgcList", outBooks);
        return o;
    }

    private JsonObject fetchUgc(Req r) {
        Store.User u = user(r);
        Long bookId = known(r, store.books.keySet(), "bookVersion");
        if (bookId == null) throw new ApiError(802, "bookID", "Unknown book");
        Instant since = since(r.query.get("timestamp"));
        JsonArray list = new JsonArray();
        for (Store.Ugc x : store.ugc.values()) {
            if (x.userId == u.id && x.bookId == bookId && after(x.savedAt, since)) list.add(ugcJson(x));
        }
        JsonObject book = new JsonObject();
        book.addProperty("bookID", bookId);
        book.add("ugcList", list);
        JsonArray books = new JsonArray();
        books.add(book);
        JsonObject o = ok();
        o.addProperty("timestamp", now());
        o.add("bookUgcList", books);
        return o;
    }

    // ------------------------------------------------------------------ sharing between class members

    private JsonObject saveCollab(Req r) {
        Store.User u = user(r);
        JsonArray items = arr(r.obj(), "collabData");
        if (items.size() == 0) throw new ApiError(100, "collabData", "Nothing to share was sent");
        Instant at = Instant.now();
        JsonArray done = new JsonArray();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            Store.Ugc x = store.ugc.get(num(str(it, "ugcID"), -1));
            if (x == null || x.userId != u.id) continue;
            Set<Long> to = new LinkedHashSet<>();
            for (JsonElement rec : arr(it, "receivers")) {
                long id = rec.isJsonObject() ? num(str(rec.getAsJsonObject(), "id"), -1) : num(text(rec), -1);
                if (id != u.id && store.users.containsKey(id) && store.classmates(u.id, id)) to.add(id);
            }
            for (Store.Share s : store.shares) {
                if (s.ugcId != x.id) continue;
                boolean keep = to.remove(s.to);
                if (s.revoked == keep) {
                    s.revoked = !keep;
                    s.savedAt = at;
                }
            }
            for (long id : to) {
                Store.Share s = new Store.Share();
                s.ugcId = x.id;
                s.from = u.id;
                s.to = id;
                s.savedAt = at;
                store.shares.add(s);
            }
            JsonObject d = new JsonObject();
            d.addProperty("ugcID", x.id);
            done.add(d);
        }
        JsonObject o = ok();
        o.addProperty("timestamp", now());
        o.add("collabData", done);
        return o;
    }

    private JsonObject fetchCollab(Req r) {
        Store.User u = user(r);
        Long bookId = known(r, store.books.keySet(), "bookVersion");
        Instant since = since(r.query.get("timestamp"));
        JsonArray list = new JsonArray();
        for (Store.Share s : store.shares) {
            Store.Ugc x = store.ugc.get(s.ugcId);
            if (s.to != u.id || x == null || (bookId != null && x.bookId != bookId)) continue;
            Instant changed = s.savedAt.isAfter(x.savedAt) ? s.savedAt : x.savedAt;
            if (!after(changed, since)) continue;
            Store.User from = store.users.get(s.from);
            JsonObject by = new JsonObject();
            by.addProperty("id", from.id);
            by.addProperty("firstName", from.firstName);
            by.addProperty("lastName", from.lastName);
            JsonObject o = ugcJson(x);
            o.remove("localId");
            o.remove("submitted");
            o.addProperty("createdBy", by.toString());
            o.addProperty("status", s.revoked || s.rejected || x.status.equals("DELETE") ? "DELETE" : x.status);
            o.addProperty("actionTaken", s.acted ? "Y" : "N");
            o.addProperty("noteShared", "true");
            list.add(o);
        }
        JsonObject o = ok();
        o.addProperty("timestamp", now());
        o.add("ugcList", list);
        return o;
    }

    private JsonObject collabShareData(Req r) {
        Store.User u = user(r);
        Long bookId = known(r, store.books.keySet());
        Map<Long, JsonArray> byUgc = new LinkedHashMap<>();
        for (Store.Share s : store.shares) {
            Store.Ugc x = store.ugc.get(s.ugcId);
            if (s.from != u.id || s.revoked || x == null || x.status.equals("DELETE") || (bookId != null && x.bookId != bookId)) continue;
            // A receiver who rejected the note no longer holds it: the note stays listed, without them.
            JsonArray to = byUgc.computeIfAbsent(s.ugcId, k -> new JsonArray());
            if (!s.rejected) to.add(s.to);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, JsonArray> e : byUgc.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("ugcID", String.valueOf(e.getKey()));
            o.add("shareList", e.getValue());
            list.add(o);
        }
        JsonObject o = ok();
        o.add("ugcSharelist", list);
        return o;
    }

    private JsonObject acceptCollab(Req r) {
        Store.User u = user(r);
        JsonArray items = arr(r.obj(), "acceptUgcList");
        if (items.size() == 0) throw new ApiError(100, "acceptUgcList", "Nothing to accept was sent");
        int matched = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            long ugcId = num(str(it, "ugcID"), -1);
            for (Store.Share s : store.shares) {
                if (s.ugcId != ugcId || s.to != u.id) continue;
                s.acted = true;
                s.rejected = num(str(it, "status"), 0) != 1;
                s.savedAt = Instant.now();
                matched++;
            }
        }
        if (matched == 0) throw new ApiError(101, "ugcID", "Nothing was shared with you under this id");
        return ok();
    }

    // ------------------------------------------------------------------ teacher review

    /** The learner named in the path whom the asking instructor teaches. */
    private Store.User student(Req r, Store.User teacher) {
        for (int k = 6; k < r.seg.length; k++) {
            Store.User s = store.users.get(num(r.seg[k], -1));
            if (s != null && s.id != teacher.id && store.teaches(teacher.id, s.id)) return s;
        }
        throw new ApiError(101, "userID", "No learner of yours is named in the request");
    }

    private JsonObject saveTeacherAnnotations(Req r) {
        Store.User t = user(r);
        Store.User s = student(r, t);
        Long bookId = known(r, store.books.keySet());
        if (bookId == null || !s.books.contains(bookId)) throw new ApiError(802, "bookID", "The learner has no such book");
        List<JsonObject> items = new ArrayList<>();
        collect(r.json(), "ugcList", items);
        if (items.isEmpty() && r.json().isJsonArray()) {
            for (JsonElement e : r.json().getAsJsonArray()) if (e.isJsonObject()) items.add(e.getAsJsonObject());
        }
        if (items.isEmpty() && r.json().isJsonObject() && r.obj().has("type")) items.add(r.obj());
        if (items.isEmpty()) throw new ApiError(100, "ugcList", "No annotations were sent");
        Instant at = Instant.now();
        JsonArray out = new JsonArray();
        for (JsonObject it : items) {
            Store.TeacherNote n = teacherNoteFor(it, t.id, s.id, bookId);
            n.item = it.deepCopy();
            n.savedAt = at;
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(n.id));
            m.addProperty("localId", str(it, "localId"));
            out.add(m);
        }
        JsonObject o = ok();
        o.addProperty("timestamp", now());
        o.add("ugcList", out);
        return o;
    }

    private Store.TeacherNote teacherNoteFor(JsonObject it, long teacher, long student, long bookId) {
        Store.TeacherNote n = store.teacherNotes.get(num(str(it, "id"), -1));
        if (n != null && n.teacherId == teacher && n.studentId == student) return n;
        n = new Store.TeacherNote();
        n.id = store.nextId();
        n.teacherId = teacher;
        n.studentId = student;
        n.bookId = bookId;
        store.teacherNotes.put(n.id, n);
        return n;
    }

    private JsonObject fetchTeacherAnnotations(Req r) {
        Store.User u = user(r);
        Long bookId = known(r, store.books.keySet(), "bookVersion");
        if (bookId == null) throw new ApiError(802, "bookID", "Unknown book");
        Instant since = since(r.query.get("timestamp"));
        Map<String, JsonArray> byFolio = new LinkedHashMap<>();
        for (Store.TeacherNote n : store.teacherNotes.values()) {
            if (n.studentId != u.id || n.bookId != bookId || !after(n.savedAt, since)) continue;
            Store.User t = store.users.get(n.teacherId);
            JsonObject by = new JsonObject();
            by.addProperty("id", t.id);
            by.addProperty("firstName", t.firstName);
            by.addProperty("lastName", t.lastName);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(n.id));
            o.addProperty("localId", str(n.item, "localId").isEmpty() ? "0" : str(n.item, "localId"));
            o.addProperty("ugcData", str(n.item, "ugcData"));
            o.addProperty("type", str(n.item, "type"));
            o.addProperty("metadata", str(n.item, "metadata"));
            o.addProperty("important", str(n.item, "important").isEmpty() ? "N" : str(n.item, "important"));
            o.addProperty("status", str(n.item, "status").isEmpty() ? "NEW" : str(n.item, "status").toUpperCase(Locale.ROOT));
            o.add("createdBy", by);
            o.addProperty("folioID", str(n.item, "folioID"));
            byFolio.computeIfAbsent(str(n.item, "folioID"), k -> new JsonArray()).add(o);
        }
        JsonObject o = ok();
        o.addProperty("timeStamp", now());
        o.add("pageUgc", folios(byFolio));
        return o;
    }

    private static JsonArray folios(Map<String, JsonArray> byFolio) {
        JsonArray pages = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byFolio.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("folioID", e.getKey());
            p.add("ugcList", e.getValue());
            pages.add(p);
        }
        return pages;
    }

    /** Pen marks (type 3) and text answers (type 5) of one learner, for the instructor's review. */
    private JsonObject fetchStudentAnnotations(Req r) {
        Store.User t = user(r);
        Store.User s = student(r, t);
        Long bookId = known(r, store.books.keySet(), "bookVersion");
        Map<String, JsonArray> byFolio = new LinkedHashMap<>();
        for (Store.Ugc x : store.ugc.values()) {
            if (x.userId != s.id || (bookId != null && x.bookId != bookId) || !(x.type.equals("3") || x.type.equals("5"))) continue;
            JsonObject by = new JsonObject();
            by.addProperty("id", s.id);
            by.addProperty("firstName", s.firstName);
            by.addProperty("lastName", s.lastName);
            JsonObject o = ugcJson(x);
            o.addProperty("type", Integer.parseInt(x.type));
            o.add("createdBy", by);
            byFolio.computeIfAbsent(x.folioId, k -> new JsonArray()).add(o);
        }
        JsonObject o = ok();
        o.addProperty("timeStamp", now());
        o.add("pageUgc", folios(byFolio));
        return o;
    }

    /** A learner hands in pen marks and answers: by content id, by book id, or by the LinkID of an answer. */
    private JsonObject submitAnnotations(Req r) {
        Store.User u = user(r);
        String activity = r.seg[6];
        long id = num(activity, -1);
        int n = 0;
        for (Store.Ugc x : store.ugc.values()) {
            if (x.userId != u.id || !(x.type.equals("3") || x.type.equals("5")) || x.status.equals("DELETE")) continue;
            boolean link = x.type.equals("5") && activity.equals(linkId(x.metadata));
            if (x.id == id || x.bookId == id || link) {
                x.submitted = true;
                x.savedAt = Instant.now();
                n++;
            }
        }
        if (n == 0) throw new ApiError(101, "activityID", "Nothing of yours to submit under " + activity);
        JsonObject o = ok();
        o.addProperty("submitted", n);
        return o;
    }

    /** The LinkID of a text answer: its metadata is URL-escaped {"LinkID":n,...} or a bare n. */
    private static String linkId(String metadata) {
        String meta = metadata;
        try {
            meta = URLDecoder.decode(metadata, "UTF-8").trim();
            JsonElement j = JsonParser.parseString(meta);
            if (j.isJsonObject()) return str(j.getAsJsonObject(), "LinkID");
        } catch (Exception notJson) {
            // a bare link id
        }
        return meta.trim();
    }

    // ------------------------------------------------------------------ SCORM

    private JsonObject saveScorm(Req r) {
        Store.User u = user(r);
        Store.Book b = entitled(u, r.seg[6]);
        JsonArray list = arr(r.obj(), "scormDataList");
        if (list.size() == 0) throw new ApiError(100, "scormDataList", "No SCORM data was sent");
        for (JsonElement e : list) {
            JsonObject it = e.getAsJsonObject().deepCopy();
            it.addProperty("savedOn", now());
            store.scorm.put(u.id + ":" + b.id + ":" + str(it, "scoId") + ":" + str(it, "classID") + ":" + str(it, "pageID"), it);
        }
        return ok();
    }

    private JsonObject fetchScorm(Req r) {
        Store.User u = user(r);
        Store.Book b = entitled(u, r.seg[6]);
        String classId = r.query.getOrDefault("classid", "");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : store.scorm.entrySet()) {
            if (e.getKey().startsWith(u.id + ":" + b.id + ":") && (classId.isEmpty() || str(e.getValue(), "classID").equals(classId))) {
                list.add(e.getValue());
            }
        }
        JsonObject o = ok();
        o.add("scormDataList", list);
        return o;
    }

    // ================================================================== files

    private void content(Req r) throws IOException {
        String kind = r.seg[1], name = r.seg.length > 2 ? r.seg[2] : "";
        Path file = null;
        String type = "application/octet-stream";
        long id = num(name.replaceAll("\\.[a-z]+$", ""), -1);
        switch (kind) {
            case "books":
                if (store.books.containsKey(id) && name.endsWith(".zip")) file = store.books.get(id).archive;
                type = "application/zip";
                break;
            case "preview":
                if (store.books.containsKey(id) && name.endsWith(".zip")) file = store.books.get(id).preview;
                type = "application/zip";
                break;
            case "thumbnails":
                if (store.books.containsKey(id)) file = store.books.get(id).thumbnail;
                type = "image/png";
                break;
            case "collections":
                if (store.collections.containsKey(id)) file = store.content.resolve("collections/" + id + ".png");
                type = "image/png";
                break;
            case "profile":
                byte[] pic;
                synchronized (store) {
                    Store.User u = store.users.get(id);
                    pic = u == null ? null : u.picture;
                }
                if (pic != null) {
                    send(r.ex, 200, pic.length > 2 && (pic[0] & 0xff) == 0xff && (pic[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png", pic);
                    return;
                }
                break;
            case "secure":
                String target;
                synchronized (store) {
                    target = store.secureTickets.get(name);
                }
                if (target != null) {
                    String[] t = target.split("/", 2);
                    page(r, (t[0].equals("1") ? "Media entry " : "Survey ") + t[1],
                            "<p>This link was opened through a secure URL of the replacement server.</p>");
                    return;
                }
                break;
            case "external":
                file = store.content.resolve("external").resolve(name);
                type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".wav") ? "audio/wav" : type;
                break;
            case "forgot-password":
                forgotPasswordPage(r);
                return;
            case "sso-login":
                signInPage(r);
                return;
            case "legal":
                JsonObject legal = null;
                for (Map.Entry<String, JsonElement> e : store.legalPages.entrySet()) {
                    if (str(e.getValue().getAsJsonObject(), "path").equals(name)) legal = e.getValue().getAsJsonObject();
                }
                if (legal != null) {
                    page(r, str(legal, "title"), "<p>" + BookFactory.xml(str(legal, "text")) + "</p>");
                    return;
                }
                break;
            default:
                break;
        }
        if (file == null || !Files.exists(file)) {
            send(r.ex, 404, "text/plain", ("Not found: " + r.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendFile(r.ex, file, type);
    }

    /** Serves a file whole (200) or the part a "Range: bytes=N-[M]" header asks for (206, or 416 past the end). */
    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        long size = Files.size(file), start = 0, end = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.trim().startsWith("bytes=")) {
            String[] p = range.trim().substring(6).split(",")[0].trim().split("-", 2);
            try {
                if (p[0].isEmpty()) {
                    start = Math.max(0, size - Long.parseLong(p[1]));
                } else {
                    start = Long.parseLong(p[0]);
                    if (p.length > 1 && !p[1].isEmpty()) end = Math.min(end, Long.parseLong(p[1]));
                }
            } catch (NumberFormatException e) {
                start = size;
            }
            if (start >= size || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        long length = end - start + 1;
        ex.sendResponseHeaders(status, length);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) return;
        try (FileChannel ch = FileChannel.open(file); OutputStream os = ex.getResponseBody()) {
            ch.transferTo(start, length, Channels.newChannel(os));
        }
    }

    private static void page(Req r, String title, String body) throws IOException {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/><title>" + BookFactory.xml(title) + "</title></head>\n<body><h1>"
                + BookFactory.xml(title) + "</h1>\n" + body + "</body></html>\n";
        send(r.ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The sign-in page the web-view login loads (webview_login_url): a seeded user's name and password
     * redirect to this page with status=success, token, userid and bookshelfversion, which
     * WebViewlogin reads from the redirect; wrong ones redirect with status=error.
     */
    private void signInPage(Req r) throws IOException {
        String name = r.query.get("username"), status = r.query.get("status");
        String form = "<form method=\"get\"><label>User name <input name=\"userName\"/></label>"
                + "<label>Password <input type=\"password\" name=\"password\"/></label><button type=\"submit\">Sign in</button></form>";
        if (name == null) {
            page(r, "Sign in", status == null ? form : status.equals("success") ? "<p>Signed in.</p>" : "<p>Wrong user name or password.</p>" + form);
            return;
        }
        String to;
        synchronized (store) {
            Store.User u = store.userByName(name.trim());
            to = u == null || !u.password.equals(r.query.get("password")) ? "status=error"
                    : "status=success&token=" + store.newToken(u.id) + "&userid=" + u.id + "&bookshelfversion=5.0";
        }
        r.ex.getResponseHeaders().set("Location", r.base + "content/sso-login?" + to);
        send(r.ex, 302, "text/html", new byte[0]);
    }

    /** The page getClientUrl names: asks for a user name and records a reset request for it. */
    private void forgotPasswordPage(Req r) throws IOException {
        String name = r.query.get("username");
        if (name == null) {
            page(r, "Forgot password", "<form method=\"get\"><label>User name <input name=\"userName\"/></label>"
                    + "<button type=\"submit\">Send</button></form>");
            return;
        }
        Store.User u;
        synchronized (store) {
            u = store.userByName(name.trim());
            if (u != null) store.passwordResets.add(u.userName + " " + now());
        }
        page(r, "Forgot password", u == null ? "<p>No user has this name.</p>"
                : "<p>Password reset instructions were sent to " + BookFactory.xml(u.email) + ".</p>");
    }
}
