/*
 * Replacement server (a stand-in for the cloud service the app talks to; not part of the app).
 * The server's state: seeded from resources/.../seed (client, users, classes, access codes,
 * categories, collections, books), then kept in memory for as long as the server runs (tokens,
 * passwords, profiles, favourites, recently viewed, settings, user content, sharing, teacher
 * annotations, page tracking, SCORM data). StubServer holds the lock while it reads or changes it.
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the users, classes, books, categories, collections and access codes read from the seed
 * files users.json and catalogue.json, and the maps and lists that request handlers fill while the
 * server runs. The constructor reads both seed files and has BookFactory build the content folder.
 * It then checks that each catalogue book's archive exists there, throwing IllegalStateException
 * if one does not. Access codes are keyed by their upper-cased text. Saved items get ids from a
 * counter starting at 900001, and registered users from one starting at 20001. Tokens are 20
 * random bytes written as 40 hex characters, mapped to a user id. The lookups (userByName,
 * classesFor, classmates, teaches) scan the maps in insertion order, and no member of the class
 * synchronizes on its own.
 */
final class Store {

    static final class User {
        long id;
        String userName, password, firstName, lastName, email, role;
        final Set<Long> books = new LinkedHashSet<>();
        final Set<Long> favourites = new LinkedHashSet<>();
        final LinkedList<Long> recent = new LinkedList<>();
        final JsonObject settings = new JsonObject();
        byte[] picture;
        int pictureVersion;
        String name() { return firstName + " " + lastName; }
    }

    static final class Klass {
        long id;
        String name;
        JsonObject sharing;
        final Set<Long> books = new LinkedHashSet<>(), learners = new LinkedHashSet<>(), instructors = new LinkedHashSet<>();
        boolean has(long userId) { return learners.contains(userId) || instructors.contains(userId); }
    }

    static final class Book {
        long id;
        JsonObject seed;
        List<BookFactory.PageText> pages;
        Path archive, preview, thumbnail;
        String str(String key) { return seed.has(key) ? seed.get(key).getAsString() : ""; }
    }

    static final class Category { long id, parent; String name; }

    static final class Collection { long id; String title, type; boolean audio; final List<Long> books = new ArrayList<>(); }

    static final class AccessCode { String code, client; final List<Long> books = new ArrayList<>(); Long usedBy; }

    /** One piece of user content (bookmark, highlight, note, pen mark, text answer) as the app saved it. */
    static final class Ugc {
        long id, userId, bookId;
        String localId = "", type = "", ugcData = "", metadata = "", createdOn = "", pageId = "0", folioId = "",
                status = "NEW", important = "N", bookVersion = "";
        boolean submitted;
        Instant savedAt;
    }

    /** A note or highlight shared by its owner with one class member. */
    static final class Share {
        long ugcId, from, to;
        boolean revoked, rejected, acted;
        Instant savedAt;
    }

    /** An annotation an instructor saved for one learner. */
    static final class TeacherNote { long id, teacherId, studentId, bookId; JsonObject item; Instant savedAt; }

    static final class Tracking { long userId, bookId; String classId; JsonObject data; Instant savedAt; }

    final String clientId, clientName;
    final long defaultClass;
    final JsonObject roles;
    /** User setting key (privacy_policy, terms_conditions) to the page the server serves: path, title, text. */
    final JsonObject legalPages;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Klass> classes = new LinkedHashMap<>();
    final Map<Long, Book> books = new LinkedHashMap<>();
    final Map<Long, Category> categories = new LinkedHashMap<>();
    final Map<Long, Collection> collections = new LinkedHashMap<>();
    final Map<String, AccessCode> accessCodes = new LinkedHashMap<>();
    final Path content;

    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, Ugc> ugc = new LinkedHashMap<>();
    final List<Share> shares = new ArrayList<>();
    final Map<Long, TeacherNote> teacherNotes = new LinkedHashMap<>();
    final List<Tracking> trackings = new ArrayList<>();
    /** user:class:book to {lastPageFolio, suspendData} from the latest page tracking. */
    final Map<String, JsonObject> lastPage = new HashMap<>();
    /** user:book:scoId:classID:pageID to one SCORM record. */
    final Map<String, JsonObject> scorm = new LinkedHashMap<>();
    /** user, or user:class, to the saved {shareList, recieveList}. */
    final Map<String, JsonObject> highlightSettings = new HashMap<>();
    final Map<String, String> secureTickets = new HashMap<>();
    final List<String> passwordResets = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 900001, nextUserId = 20001;

    Store() throws Exception {
        JsonObject seed = BookFactory.json("seed/users.json"), catalogue = BookFactory.json("seed/catalogue.json");
        JsonObject client = seed.getAsJsonObject("client");
        clientId = client.get("id").getAsString();
        clientName = client.get("name").getAsString();
        defaultClass = client.get("defaultClass").getAsLong();
        roles = seed.getAsJsonObject("roles");
        legalPages = client.getAsJsonObject("legalPages");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.userName = o.get("userName").getAsString();
            u.email = u.userName;
            u.password = o.get("password").getAsString();
            u.firstName = o.get("firstName").getAsString();
            u.lastName = o.get("lastName").getAsString();
            u.role = o.get("role").getAsString();
            for (JsonElement b : o.getAsJsonArray("books")) u.books.add(b.getAsLong());
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("classes")) {
            JsonObject o = e.getAsJsonObject();
            Klass k = new Klass();
            k.id = o.get("id").getAsLong();
            k.name = o.get("name").getAsString();
            k.sharing = o.has("sharingSetting") ? o.getAsJsonObject("sharingSetting") : null;
            ids(o.getAsJsonArray("books"), k.books);
            ids(o.getAsJsonArray("learners"), k.learners);
            ids(o.getAsJsonArray("instructors"), k.instructors);
            classes.put(k.id, k);
        }
        for (JsonElement e : seed.getAsJsonArray("accessCodes")) {
            JsonObject o = e.getAsJsonObject();
            AccessCode c = new AccessCode();
            c.code = o.get("code").getAsString();
            c.client = o.has("client") ? o.get("client").getAsString() : clientId;
            for (JsonElement b : o.getAsJsonArray("books")) c.books.add(b.getAsLong());
            c.usedBy = o.has("usedBy") ? o.get("usedBy").getAsLong() : null;
            accessCodes.put(c.code.toUpperCase(), c);
        }
        for (JsonElement e : catalogue.getAsJsonArray("categories")) {
            JsonObject o = e.getAsJsonObject();
            Category c = category(o.get("id").getAsLong(), 0, o.get("name").getAsString());
            for (JsonElement s : o.getAsJsonArray("subCategories")) {
                category(s.getAsJsonObject().get("id").getAsLong(), c.id, s.getAsJsonObject().get("name").getAsString());
            }
        }
        for (JsonElement e : catalogue.getAsJsonArray("collections")) {
            JsonObject o = e.getAsJsonObject();
            Collection c = new Collection();
            c.id = o.get("id").getAsLong();
            c.title = o.get("title").getAsString();
            c.type = o.get("type").getAsString();
            c.audio = o.get("audio").getAsBoolean();
            for (JsonElement b : o.getAsJsonArray("books")) c.books.add(b.getAsLong());
            collections.put(c.id, c);
        }
        content = BookFactory.buildAll(catalogue);
        for (JsonElement e : catalogue.getAsJsonArray("books")) {
            Book b = new Book();
            b.seed = e.getAsJsonObject();
            b.id = b.seed.get("id").getAsLong();
            b.pages = BookFactory.pages(b.seed);
            b.archive = content.resolve("books/" + b.id + ".zip");
            b.preview = content.resolve("preview/" + b.id + ".zip");
            b.thumbnail = content.resolve("thumbnails/" + b.id + ".png");
            if (!Files.exists(b.archive)) throw new IllegalStateException("book archive missing: " + b.archive);
            books.put(b.id, b);
        }
    }

    private static void ids(JsonArray a, Set<Long> into) { for (JsonElement x : a) into.add(x.getAsLong()); }

    private Category category(long id, long parent, String name) {
        Category c = new Category();
        c.id = id;
        c.parent = parent;
        c.name = name;
        categories.put(id, c);
        return c;
    }

    long nextId() { return nextId++; }

    long nextUserId() { return nextUserId++; }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String newToken(long userId) {
        String token = randomHex(20);
        tokens.put(token, userId);
        return token;
    }

    User userByName(String name) {
        for (User u : users.values()) if (u.userName.equalsIgnoreCase(name) || u.email.equalsIgnoreCase(name)) return u;
        return null;
    }

    /** The classes that carry this book for this user; the client's default class when there are none. */
    List<Klass> classesFor(User u, long bookId) {
        List<Klass> out = new ArrayList<>();
        for (Klass k : classes.values()) if (k.has(u.id) && k.books.contains(bookId)) out.add(k);
        if (out.isEmpty() && classes.containsKey(defaultClass)) out.add(classes.get(defaultClass));
        return out;
    }

    /** True when the two users are members of one class (learners or instructors). */
    boolean classmates(long a, long b) {
        for (Klass k : classes.values()) if (k.has(a) && k.has(b)) return true;
        return false;
    }

    boolean teaches(long teacher, long student) {
        for (Klass k : classes.values()) if (k.instructors.contains(teacher) && k.has(student)) return true;
        return false;
    }
}
