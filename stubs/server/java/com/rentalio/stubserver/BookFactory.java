/*
 * Replacement server (a stand-in for the cloud service the app talks to; not part of the app).
 * Builds the test books at start-up from the small text sources in resources/.../books:
 * plain ZIP archives of a fixed-layout book (eBook.xml, xml.sqlite, password-protected PDF), a
 * reflowable EPUB and a fixed-layout EPUB, plus preview archives, cover thumbnails and the tiny
 * images, sounds, pages and documents their links open. Nothing is fetched; the placeholder
 * bytes are made here.
 * The result is kept in a temp folder named after a hash of the sources, so later starts reuse it.
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

final class BookFactory {

    /** Raise when the layout of the built files changes, so cached builds are made again. */
    private static final String BUILD_VERSION = "8";
    static final String RES = "/com/rentalio/stubserver/";
    private static final float PAGE_W = 612, PAGE_H = 792;
    /** PDFBox warns about every standard font it finds no system file for; the PDF needs none. */
    private static final Logger PDFBOX_LOG = Logger.getLogger("org.apache.pdfbox");

    /** One page (fixed layout) or chapter (EPUB) of text, for search and analytics. */
    static final class PageText {
        final String folio, title, text;
        PageText(String folio, String title, String text) { this.folio = folio; this.title = title; this.text = text; }
    }

    /** Reads a resource of the server as text. */
    static String resource(String name) throws IOException {
        try (InputStream in = BookFactory.class.getResourceAsStream(RES + name)) {
            if (in == null) throw new IOException("missing resource " + RES + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static JsonObject json(String name) throws IOException {
        return JsonParser.parseString(resource(name)).getAsJsonObject();
    }

    /** The pages (or chapters) of a book's text source, in reading order. */
    static List<PageText> pages(JsonObject book) throws IOException {
        JsonObject src = json("books/" + book.get("source").getAsString());
        List<PageText> out = new ArrayList<>();
        String kind = book.get("kind").getAsString();
        if (kind.equals("FIXED")) {
            for (JsonElement c : src.getAsJsonArray("chapters")) {
                for (JsonElement p : c.getAsJsonObject().getAsJsonArray("pages")) {
                    out.add(new PageText(p.getAsJsonObject().get("folio").getAsString(),
                            c.getAsJsonObject().get("title").getAsString(), join(p.getAsJsonObject().getAsJsonArray("text"))));
                }
            }
        } else {
            JsonArray list = kind.equals("FIXED_EPUB") ? src.getAsJsonArray("pages") : src.getAsJsonArray("chapters");
            int n = 0;
            for (JsonElement c : list) {
                JsonObject o = c.getAsJsonObject();
                n++;
                out.add(new PageText(String.valueOf(n), o.get("title").getAsString(),
                        join(o.has("text") ? o.getAsJsonArray("text") : o.getAsJsonArray("paragraphs"))));
            }
        }
        return out;
    }

    private static String join(JsonArray lines) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement l : lines) sb.append(sb.length() > 0 ? " " : "").append(l.getAsString());
        return sb.toString();
    }

    /**
     * Builds every book of the catalogue into a folder under java.io.tmpdir (or reuses an earlier
     * build of the same sources) and returns that folder. It holds books/ID.zip, preview/ID.zip,
     * thumbnails/ID.png, collections/ID.png and external/ (the files external links of the books name,
     * and the books' audio previews).
     */
    static Path buildAll(JsonObject catalogue) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(BUILD_VERSION.getBytes(StandardCharsets.UTF_8));
        md.update(catalogue.toString().getBytes(StandardCharsets.UTF_8));
        for (JsonElement b : catalogue.getAsJsonArray("books")) {
            md.update(resource("books/" + b.getAsJsonObject().get("source").getAsString()).getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder hex = new StringBuilder();
        for (byte x : md.digest()) hex.append(String.format("%02x", x));
        Path base = Paths.get(System.getProperty("java.io.tmpdir"), "rentalio-stubserver");
        Path dir = base.resolve(hex.substring(0, 16));
        if (Files.exists(dir.resolve("complete"))) return dir;

        PDFBOX_LOG.setLevel(Level.SEVERE);
        Path tmp = base.resolve(hex.substring(0, 16) + ".tmp-" + UUID.randomUUID());
        Files.createDirectories(tmp.resolve("books"));
        Files.createDirectories(tmp.resolve("preview"));
        Files.createDirectories(tmp.resolve("thumbnails"));
        Files.createDirectories(tmp.resolve("collections"));
        Files.createDirectories(tmp.resolve("external"));
        for (JsonElement e : catalogue.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            long id = book.get("id").getAsLong();
            Map<String, byte[]> files;
            switch (book.get("kind").getAsString()) {
                case "FIXED": files = fixedBook(book, tmp); break;
                case "REFLOW_EPUB": files = epub(book, false); break;
                case "FIXED_EPUB": files = epub(book, true); break;
                default: throw new IllegalArgumentException("unknown kind of book " + id);
            }
            zip(files, tmp.resolve("books/" + id + ".zip"));
            zip(preview(book), tmp.resolve("preview/" + id + ".zip"));
            Files.write(tmp.resolve("thumbnails/" + id + ".png"), cover(id, 180, 240, "png"));
            if (book.has("audioPreview")) Files.write(tmp.resolve("external/" + book.get("audioPreview").getAsString()), wav(440.0, 2));
        }
        for (JsonElement e : catalogue.getAsJsonArray("collections")) {
            long id = e.getAsJsonObject().get("id").getAsLong();
            Files.write(tmp.resolve("collections/" + id + ".png"), cover(id, 180, 240, "png"));
        }
        Files.write(tmp.resolve("complete"), BUILD_VERSION.getBytes(StandardCharsets.UTF_8));
        try {
            Files.move(tmp, dir, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException alreadyBuilt) {
            deleteTree(tmp);
            if (!Files.exists(dir.resolve("complete"))) throw alreadyBuilt;
        }
        return dir;
    }

    private static void deleteTree(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.deleteIfExists(x);
        }
    }

    // ------------------------------------------------------------------ fixed layout

    /** The password the reader derives: standard padded Base64 of ISBN followed by the eBook.xml title. */
    static String pdfPassword(String isbn, String title) {
        return Base64.getEncoder().encodeToString((isbn + title).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> fixedBook(JsonObject book, Path work) throws Exception {
        JsonObject src = json("books/" + book.get("source").getAsString());
        String title = book.get("title").getAsString(), isbn = book.get("isbn").getAsString();
        Map<String, byte[]> files = new LinkedHashMap<>();
        int pageCount = pages(book).size();
        files.put("assets/xml-bin/eBook.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<eBook>\n"
                + "<title>" + xml(title) + "</title>\n<isbn>" + xml(isbn) + "</isbn>\n<author>"
                + xml(book.get("author").getAsString()) + "</author>\n<bookType>FIXEDKITABOO</bookType>\n<pages>"
                + pageCount + "</pages>\n</eBook>\n"));
        files.put("assets/web.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<web></web>\n"));

        // PDF pages, and the word boxes drawn on them for the PdfExtract table.
        List<Object[]> words = new ArrayList<>();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            int pageId = 0;
            for (JsonElement c : src.getAsJsonArray("chapters")) {
                JsonObject chapter = c.getAsJsonObject();
                for (JsonElement p : chapter.getAsJsonArray("pages")) {
                    pageId++;
                    JsonObject page = p.getAsJsonObject();
                    PDPage pd = new PDPage(new PDRectangle(PAGE_W, PAGE_H));
                    doc.addPage(pd);
                    try (PDPageContentStream cs = new PDPageContentStream(doc, pd)) {
                        cs.setNonStrokingColor(hue(book.get("id").getAsLong() + pageId, 0.25f, 0.95f));
                        cs.addRect(0, PAGE_H - 90, PAGE_W, 90);
                        cs.fill();
                        cs.setNonStrokingColor(Color.BLACK);
                        text(cs, PDType1Font.HELVETICA_BOLD, 24, 60, PAGE_H - 60, chapter.get("title").getAsString());
                        int line = 0;
                        for (JsonElement t : page.getAsJsonArray("text")) {
                            float y = PAGE_H - 160 - line * 34;
                            text(cs, PDType1Font.HELVETICA, 16, 60, y, t.getAsString());
                            addWords(words, PDType1Font.HELVETICA, 16, 60, y, t.getAsString(), line + 1, pageId);
                            line++;
                        }
                        text(cs, PDType1Font.HELVETICA, 11, PAGE_W / 2, 30, page.get("folio").getAsString());
                    }
                }
            }
            String pw = pdfPassword(isbn, title);
            StandardProtectionPolicy policy = new StandardProtectionPolicy(pw + "-owner", pw, new AccessPermission());
            policy.setEncryptionKeyLength(128);
            policy.setPreferAES(true);
            doc.protect(policy);
            doc.save(pdf);
        }
        files.put("assets/pdf/chapter0/ebook.pdf", pdf.toByteArray());

        Path db = work.resolve("xml-" + book.get("id").getAsString() + ".sqlite");
        sqlite(src, db, words);
        files.put("assets/xml-bin/xml.sqlite", Files.readAllBytes(db));
        Files.delete(db);

        for (int i = 1; i <= pageCount; i++) {
            files.put("assets/images/thumbnails/page_" + i + ".jpg", cover(book.get("id").getAsLong() + i, 90, 116, "jpg"));
        }
        // The files a link opens: "file" (its url) and "files" in the book, "served" on the server.
        for (JsonElement e : src.getAsJsonArray("links")) {
            JsonObject l = e.getAsJsonObject();
            String tooltip = l.get("tooltip").getAsString();
            if (l.has("file")) files.put("assets/links/" + l.get("file").getAsString(), linkFile(l.get("file").getAsString(), tooltip));
            if (l.has("files")) {
                for (JsonElement f : l.getAsJsonArray("files")) files.put("assets/links/" + f.getAsString(), linkFile(f.getAsString(), tooltip));
            }
            if (l.has("served")) {
                Files.write(work.resolve("external/" + l.get("served").getAsString()), linkFile(l.get("served").getAsString(), tooltip));
            }
        }
        return files;
    }

    /** A small file of the kind its name says, titled with the link's tooltip. */
    private static byte[] linkFile(String name, String title) throws IOException {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "wav": return wav(523.25, 2);
            case "mp3": return silentMp3(2);
            case "png": return cover(name.hashCode(), 200, 150, "png");
            // An MP4 file type box and no frames: the reader hands the path to the video player.
            case "mp4": return java.nio.ByteBuffer.allocate(24).putInt(24).put(utf8("ftypisom")).putInt(0x200).put(utf8("isommp41")).array();
            case "html": return utf8("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/><title>" + xml(title) + "</title></head>\n"
                    + "<body><h1>" + xml(title) + "</h1></body></html>\n");
            case "pdf":
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (PDDocument doc = new PDDocument()) {
                    PDPage page = new PDPage(new PDRectangle(PAGE_W, PAGE_H));
                    doc.addPage(page);
                    try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                        text(cs, PDType1Font.HELVETICA_BOLD, 24, 60, PAGE_H - 60, title);
                    }
                    doc.save(out);
                }
                return out.toByteArray();
            default: throw new IOException("no maker for link file " + name);
        }
    }

    private static void text(PDPageContentStream cs, PDFont font, float size, float x, float y, String s) throws IOException {
        cs.beginText();
        cs.setFont(font, size);
        cs.newLineAtOffset(x, y);
        cs.showText(s);
        cs.endText();
    }

    /** Word boxes in page points with a top-left origin: {paraID, lineID, lineY, lineH, wordID, wordX, wordW, wordText, pageID}. */
    private static void addWords(List<Object[]> out, PDFont font, float size, float x, float baseline, String line,
                                 int lineId, int pageId) throws IOException {
        float space = font.getStringWidth(" ") / 1000 * size;
        // Word ids run on through the page in reading order (the reader selects by id range).
        int wordId = lineId * 100;
        for (String w : line.split(" ")) {
            float width = font.getStringWidth(w) / 1000 * size;
            out.add(new Object[]{1, lineId, round(PAGE_H - baseline + size * 0.25f), round(size * 1.2f), ++wordId, round(x),
                    round(width), w, pageId});
            x += width + space;
        }
    }

    private static double round(float v) { return Math.round(v * 100) / 100.0; }

    /** Makes the book's xml.sqlite: the tables and columns the fixed-layout reader queries. */
    private static void sqlite(JsonObject src, Path file, List<Object[]> words) throws Exception {
        Files.deleteIfExists(file);
        // Straight to the driver: DriverManager may not see a driver loaded by another class loader.
        try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file, new Properties())) {
            try (Statement s = c.createStatement()) {
                s.executeUpdate("PRAGMA user_version = 1");
                s.executeUpdate("CREATE TABLE android_metadata (locale TEXT)");
                s.executeUpdate("INSERT INTO android_metadata VALUES ('en_US')");
                s.executeUpdate("CREATE TABLE Chapter (chapterID TEXT PRIMARY KEY, title TEXT)");
                s.executeUpdate("CREATE TABLE Page (pageID INTEGER PRIMARY KEY, displayNum TEXT, chapterID TEXT)");
                s.executeUpdate("CREATE TABLE ToC (tocID INTEGER PRIMARY KEY, title TEXT, type TEXT, pageID INTEGER, parentId INTEGER)");
                s.executeUpdate("CREATE TABLE Search (pageNum INTEGER, pageText TEXT, displayNum TEXT)");
                s.executeUpdate("CREATE TABLE Link (linkID INTEGER PRIMARY KEY, pageID INTEGER, folioNumber TEXT, type TEXT,"
                        + " x TEXT, y TEXT, box TEXT, alpha TEXT, url TEXT, groupName TEXT, properties TEXT, layer TEXT,"
                        + " iconURL TEXT, tooltip TEXT, sequence INTEGER, audioLength TEXT)");
                s.executeUpdate("CREATE TABLE PdfExtract (paraID INTEGER, lineID INTEGER, lineY REAL, lineH REAL, wordID INTEGER,"
                        + " wordX REAL, wordW REAL, wordText TEXT, pageID INTEGER)");
                s.executeUpdate("CREATE TABLE Glossary (glossaryID TEXT, keyword TEXT, description TEXT, alphabet TEXT,"
                        + " audioPath TEXT, videoPath TEXT, imagePath TEXT, URL TEXT)");
                s.executeUpdate("CREATE TABLE AudioSync (linkID INTEGER, cueStartPoint REAL, cueEndPoint REAL, imgX REAL,"
                        + " imgY REAL, imgW REAL, imgH REAL, groupStatus TEXT)");
                s.executeUpdate("CREATE TABLE ActivityUserInput (fftID INTEGER PRIMARY KEY AUTOINCREMENT, linkID INTEGER,"
                        + " userinput TEXT, dateTime TEXT, mode TEXT, isSynced BOOLEAN, lastSyncedOn DATETIME, ugcid INTEGER,"
                        + " UserID INTEGER, issubmit INTEGER, pageID INTEGER, BookId INTEGER, folioID TEXT, createdbyme INTEGER)");
            }
            c.setAutoCommit(false);
            Map<Integer, String> folios = new LinkedHashMap<>();
            try (PreparedStatement ch = c.prepareStatement("INSERT INTO Chapter VALUES (?, ?)");
                 PreparedStatement pg = c.prepareStatement("INSERT INTO Page VALUES (?, ?, ?)");
                 PreparedStatement toc = c.prepareStatement("INSERT INTO ToC VALUES (?, ?, ?, ?, ?)");
                 PreparedStatement se = c.prepareStatement("INSERT INTO Search VALUES (?, ?, ?)")) {
                int pageId = 0;
                for (JsonElement e : src.getAsJsonArray("chapters")) {
                    JsonObject chapter = e.getAsJsonObject();
                    String chapterId = chapter.get("id").getAsString(), title = chapter.get("title").getAsString();
                    ch.setString(1, chapterId);
                    ch.setString(2, title);
                    ch.executeUpdate();
                    toc.setInt(1, chapter.get("id").getAsInt());
                    toc.setString(2, title);
                    toc.setString(3, "chapter");
                    toc.setInt(4, pageId + 1);
                    toc.setInt(5, 0);
                    toc.executeUpdate();
                    for (JsonElement p : chapter.getAsJsonArray("pages")) {
                        pageId++;
                        String folio = p.getAsJsonObject().get("folio").getAsString();
                        folios.put(pageId, folio);
                        pg.setInt(1, pageId);
                        pg.setString(2, folio);
                        pg.setString(3, chapterId);
                        pg.executeUpdate();
                        se.setInt(1, pageId);
                        se.setString(2, join(p.getAsJsonObject().getAsJsonArray("text")));
                        se.setString(3, folio);
                        se.executeUpdate();
                    }
                }
            }
            try (PreparedStatement ln = c.prepareStatement("INSERT INTO Link VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                int linkId = 0;
                for (JsonElement e : src.getAsJsonArray("links")) {
                    JsonObject l = e.getAsJsonObject();
                    int page = l.get("page").getAsInt();
                    String x = l.get("x").getAsString(), y = l.get("y").getAsString();
                    boolean audio = l.get("type").getAsString().equals("audio");
                    String url = l.has("url") ? l.get("url").getAsString() : "assets/links/" + l.get("file").getAsString();
                    ln.setInt(1, ++linkId);
                    ln.setInt(2, page);
                    ln.setString(3, folios.get(page));
                    ln.setString(4, l.get("type").getAsString());
                    ln.setString(5, x);
                    ln.setString(6, y);
                    ln.setString(7, x + ";" + y + ";48;48");
                    ln.setString(8, "1");
                    ln.setString(9, url);
                    ln.setString(10, l.has("group") ? l.get("group").getAsString() : "");
                    ln.setString(11, l.has("properties") ? l.get("properties").getAsString() : "");
                    ln.setString(12, "");
                    ln.setString(13, "");
                    ln.setString(14, l.get("tooltip").getAsString());
                    ln.setInt(15, linkId);
                    ln.setString(16, audio ? "2" : "");
                    ln.executeUpdate();
                    if (l.has("readAloud")) readAloud(c, linkId, page, words);
                }
            }
            try (PreparedStatement pe = c.prepareStatement("INSERT INTO PdfExtract VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                for (Object[] w : words) {
                    for (int i = 0; i < w.length; i++) pe.setObject(i + 1, w[i]);
                    pe.executeUpdate();
                }
            }
            c.commit();
        }
    }

    /**
     * AudioSync rows of a read-aloud link: its page's words in reading order, spread evenly over
     * its 2-second sound between a tenth of a second of quiet at each end.
     */
    private static void readAloud(Connection c, int linkId, int page, List<Object[]> words) throws Exception {
        List<Object[]> onPage = new ArrayList<>();
        for (Object[] w : words) if ((int) w[8] == page) onPage.add(w);
        try (PreparedStatement as = c.prepareStatement("INSERT INTO AudioSync VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            for (int i = 0; i < onPage.size(); i++) {
                Object[] w = onPage.get(i);
                as.setInt(1, linkId);
                as.setDouble(2, 0.1 + 1.8 * i / onPage.size());
                as.setDouble(3, 0.1 + 1.8 * (i + 1) / onPage.size());
                as.setDouble(4, (double) w[5]);
                as.setDouble(5, (double) w[2] - (double) w[3]);
                as.setDouble(6, (double) w[6]);
                as.setDouble(7, (double) w[3]);
                as.setString(8, "");
                as.executeUpdate();
            }
        }
    }

    // ------------------------------------------------------------------ EPUB

    private static Map<String, byte[]> epub(JsonObject book, boolean fixed) throws IOException {
        JsonObject src = json("books/" + book.get("source").getAsString());
        String title = book.get("title").getAsString();
        JsonArray items = fixed ? src.getAsJsonArray("pages") : src.getAsJsonArray("chapters");
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("mimetype", "application/epub+zip".getBytes(StandardCharsets.US_ASCII));
        files.put("META-INF/container.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                + "<rootfiles>\n<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>\n"
                + "</rootfiles>\n</container>\n"));

        StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), navOl = new StringBuilder(),
                navMap = new StringBuilder();
        JsonArray search = new JsonArray();
        manifest.append("<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>\n")
                .append("<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>\n")
                .append("<item id=\"css\" href=\"style.css\" media-type=\"text/css\"/>\n");
        files.put("OEBPS/style.css", utf8("body { font-family: serif; margin: 5%; }\nh1 { color: #1f4e79; }\n"
                + "figure { text-align: center; }\n.page { position: relative; width: 100%; height: 100%; }\n"));
        int w = fixed ? src.get("width").getAsInt() : 0, h = fixed ? src.get("height").getAsInt() : 0;
        for (int i = 0; i < items.size(); i++) {
            JsonObject it = items.get(i).getAsJsonObject();
            String name = (fixed ? "page" : "chapter") + (i + 1), href = name + ".xhtml";
            String heading = it.get("title").getAsString();
            StringBuilder body = new StringBuilder("<h1 id=\"" + name + "-title\">" + xml(heading) + "</h1>\n");
            JsonArray lines = fixed ? it.getAsJsonArray("text") : it.getAsJsonArray("paragraphs");
            if (fixed) body.append(shape(it.get("shape").getAsString(), w));
            for (JsonElement l : lines) body.append("<p>").append(xml(l.getAsString())).append("</p>\n");
            if (it.has("image")) {
                String img = "images/" + it.get("image").getAsString();
                files.put("OEBPS/" + img, cover(img.hashCode(), 320, 200, "png"));
                manifest.append("<item id=\"img").append(i + 1).append("\" href=\"").append(img).append("\" media-type=\"image/png\"/>\n");
                body.append("<figure><img src=\"").append(img).append("\" alt=\"").append(xml(it.get("imageCaption").getAsString()))
                        .append("\"/><figcaption>").append(xml(it.get("imageCaption").getAsString())).append("</figcaption></figure>\n");
            }
            if (it.has("audio")) {
                String au = "audio/" + it.get("audio").getAsString();
                files.put("OEBPS/" + au, wav(392.0, 2));
                manifest.append("<item id=\"audio").append(i + 1).append("\" href=\"").append(au).append("\" media-type=\"audio/wav\"/>\n");
                body.append("<audio src=\"").append(au).append("\" controls=\"controls\"></audio>\n");
            }
            String head = "<head>\n" + (fixed ? "<meta name=\"viewport\" content=\"width=" + w + ", height=" + h + "\"/>\n" : "")
                    + "<title>" + xml(heading) + "</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\"/>\n</head>\n";
            files.put("OEBPS/" + href, utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html>\n"
                    + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">\n" + head
                    + "<body>\n" + (fixed ? "<div class=\"page\">\n" + body + "</div>\n" : body) + "</body>\n</html>\n"));
            manifest.append("<item id=\"").append(name).append("\" href=\"").append(href).append("\" media-type=\"application/xhtml+xml\"/>\n");
            spine.append("<itemref idref=\"").append(name).append("\"/>\n");
            navOl.append("<li><a href=\"").append(href).append("\">").append(xml(heading)).append("</a></li>\n");
            navMap.append("<navPoint id=\"np").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
                    .append(xml(heading)).append("</text></navLabel><content src=\"").append(href).append("\"/></navPoint>\n");
            JsonObject s = new JsonObject();
            s.addProperty("toctitle", heading);
            s.addProperty("pagename", href);
            s.addProperty("textData", join(lines));
            search.add(s);
        }
        String id = "urn:isbn:" + book.get("isbn").getAsString();
        files.put("OEBPS/content.opf", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"bookid\">\n"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                + "<dc:identifier id=\"bookid\">" + id + "</dc:identifier>\n<dc:title>" + xml(title) + "</dc:title>\n"
                + "<dc:creator>" + xml(book.get("author").getAsString()) + "</dc:creator>\n<dc:language>en</dc:language>\n"
                + (fixed ? "<meta property=\"rendition:layout\">pre-paginated</meta>\n" : "")
                + "<meta property=\"dcterms:modified\">2024-09-01T00:00:00Z</meta>\n</metadata>\n"
                + "<manifest>\n" + manifest + "</manifest>\n<spine toc=\"ncx\">\n" + spine + "</spine>\n</package>\n"));
        files.put("OEBPS/nav.xhtml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">\n"
                + "<head>\n<title>Contents</title>\n</head>\n<body>\n<nav epub:type=\"toc\" id=\"toc\">\n<h1>Contents</h1>\n<ol>\n"
                + navOl + "</ol>\n</nav>\n</body>\n</html>\n"));
        files.put("OEBPS/toc.ncx", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n<head>\n<meta name=\"dtb:uid\" content=\""
                + id + "\"/>\n</head>\n<docTitle><text>" + xml(title) + "</text></docTitle>\n<navMap>\n" + navMap + "</navMap>\n</ncx>\n"));
        files.put("OEBPS/search.json", utf8(search.toString()));
        files.put("assets/xml-bin/eBook.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<eBook>\n<title>" + xml(title)
                + "</title>\n<isbn>" + xml(book.get("isbn").getAsString()) + "</isbn>\n<bookType>"
                + (fixed ? "FIXEDEPUB" : "REFLOWEPUB") + "</bookType>\n<pages>" + items.size() + "</pages>\n</eBook>\n"));
        return files;
    }

    private static String shape(String kind, int width) {
        int c = width / 2;
        String fig;
        switch (kind) {
            case "circle": fig = "<circle cx=\"" + c + "\" cy=\"160\" r=\"120\" fill=\"#e07a5f\"/>"; break;
            case "square": fig = "<rect x=\"" + (c - 120) + "\" y=\"40\" width=\"240\" height=\"240\" fill=\"#3d405b\"/>"; break;
            default: fig = "<polygon points=\"" + c + ",40 " + (c + 140) + ",280 " + (c - 140) + ",280\" fill=\"#81b29a\"/>";
        }
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + width + "\" height=\"320\">" + fig + "</svg>\n";
    }

    // ------------------------------------------------------------------ preview, images, sound

    /** The preview archive: pages.xml naming a thumbnail and a page image for the first pages. */
    private static Map<String, byte[]> preview(JsonObject book) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pages>\n");
        long id = book.get("id").getAsLong();
        int n = Math.min(2, pages(book).size());
        for (int i = 1; i <= n; i++) {
            files.put("thumbnails/page_" + i + ".png", cover(id + i, 90, 116, "png"));
            files.put("pages/page_" + i + ".png", cover(id + i, 360, 466, "png"));
            xml.append("<page><thumbnail>thumbnails/page_").append(i).append(".png</thumbnail><url>pages/page_").append(i)
                    .append(".png</url></page>\n");
        }
        files.put("pages.xml", utf8(xml.append("</pages>\n").toString()));
        return files;
    }

    /** A plain placeholder picture: a solid colour taken from the seed with a lighter band. */
    static byte[] cover(long seed, int w, int h, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(hue(seed, 0.55f, 0.75f));
        g.fillRect(0, 0, w, h);
        g.setColor(hue(seed, 0.2f, 0.97f));
        g.fillRect(w / 8, h / 3, w * 3 / 4, h / 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, format, out)) throw new IOException("no image writer for " + format);
        return out.toByteArray();
    }

    private static Color hue(long seed, float saturation, float brightness) {
        return Color.getHSBColor((seed * 0.137f) % 1f, saturation, brightness);
    }

    /** A short tone as 8 kHz 16-bit mono PCM WAV. */
    static byte[] wav(double freq, int seconds) {
        int rate = 8000, samples = rate * seconds, dataLen = samples * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataLen).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1.0, Math.min(i, samples - i) / 400.0);
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000 * fade));
        }
        return b.array();
    }

    /** Silence as MPEG-1 Layer III: 128 kbit/s 44.1 kHz frames of 417 bytes whose side information is all zero. */
    static byte[] silentMp3(int seconds) {
        int frames = seconds * 44100 / 1152 + 1;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(frames * 417);
        for (int i = 0; i < frames; i++) b.putInt(i * 417, 0xFFFB9064);
        return b.array();
    }

    // ------------------------------------------------------------------ helpers

    /** Writes a plain ZIP; a "mimetype" entry is stored uncompressed, as EPUB wants. */
    private static void zip(Map<String, byte[]> files, Path target) throws IOException {
        try (OutputStream os = Files.newOutputStream(target); ZipOutputStream zos = new ZipOutputStream(os)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                ZipEntry e = new ZipEntry(f.getKey());
                if (f.getKey().equals("mimetype")) {
                    CRC32 crc = new CRC32();
                    crc.update(f.getValue());
                    e.setMethod(ZipEntry.STORED);
                    e.setSize(f.getValue().length);
                    e.setCrc(crc.getValue());
                }
                zos.putNextEntry(e);
                zos.write(f.getValue());
                zos.closeEntry();
            }
        }
    }

    private static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
