/*
 * Builds an unpacked EPUB on disk from string templates, writing each file through the private
 * helper, and returns the root given so callers can chain on it. The manifest is written out of
 * order, the spine in order with a non-linear notes page after the first chapter, and the
 * navigation document holds a landmarks nav before the toc nav. The fixed flag switches file names
 * to page and adds the viewport and pre-paginated markers; withNcx adds the NCX file, its manifest
 * item and the spine's toc attribute.
 */
package com.rentalio.epubreader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes small unpacked EPUBs, laid out like the replacement server's test books: container.xml
 * naming OEBPS/content.opf, three chapter (or page) files in the spine, an NCX and a navigation
 * document, and search.json.
 */
public final class TestEpubs {

    /**
     * Reading order of the chapters: file i gets TITLES[i - 1], and the array length sets how many
     * content files are written.
     */
    public static final String[] TITLES = {"The Keeper", "The Storm", "Morning"};

    private TestEpubs() {
    }

    /**
     * @param fixed   marks the package pre-paginated (a fixed-layout book)
     * @param withNcx false leaves out the NCX, so only the navigation document names the TOC
     */
    public static File write(File root, boolean fixed, boolean withNcx) throws IOException {
        // Prefix for both item ids and file names, so the id "page2" belongs to page2.xhtml.
        String name = fixed ? "page" : "chapter";
        write(root, "mimetype", "application/epub+zip");
        write(root, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles>\n"
                + "</container>\n");
        // The navigation document's item is always listed, with properties="nav", whether or not
        // an NCX follows.
        StringBuilder manifest = new StringBuilder("<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>\n");
        if (withNcx) {
            manifest.append("<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>\n");
        }
        // The manifest lists the items out of reading order; the spine gives the order.
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        StringBuilder navMap = new StringBuilder();
        // Counts down, so the manifest lists chapter3, chapter2, chapter1; a parser that takes
        // reading order from the manifest would get it reversed.
        for (int i = TITLES.length; i >= 1; i--) {
            manifest.append("<item id=\"").append(name).append(i).append("\" href=\"").append(name).append(i)
                    .append(".xhtml\" media-type=\"application/xhtml+xml\"/>\n");
        }
        // Listed after the chapters; it is in the spine but not in either table of contents.
        manifest.append("<item id=\"notes\" href=\"notes.xhtml\" media-type=\"application/xhtml+xml\"/>\n");
        for (int i = 1; i <= TITLES.length; i++) {
            String href = name + i + ".xhtml";
            spine.append("<itemref idref=\"").append(name).append(i).append("\"/>\n");
            if (i == 1) {
                // A fourth spine entry marked linear="no", so the spine holds four itemrefs but
                // only three belong to the reading order.
                spine.append("<itemref idref=\"notes\" linear=\"no\"/>\n");
            }
            nav.append("<li><a href=\"").append(href).append("\">").append(TITLES[i - 1]).append("</a></li>\n");
            // playOrder counts from 1 and each navPoint points at the same href as the matching
            // nav link.
            navMap.append("<navPoint id=\"np").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>")
                    .append(TITLES[i - 1]).append("</text></navLabel><content src=\"").append(href).append("\"/></navPoint>\n");
            // Each page carries its chapter title in both title and h1; fixed pages also get a 768
            // by 1024 viewport.
            write(root, "OEBPS/" + href, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html>\n"
                    + "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>\n"
                    + (fixed ? "<meta name=\"viewport\" content=\"width=768, height=1024\"/>\n" : "")
                    + "<title>" + TITLES[i - 1] + "</title>\n</head>\n<body>\n<h1>" + TITLES[i - 1]
                    + "</h1>\n<p>Text.</p>\n</body>\n</html>\n");
        }
        // Notes has a title but an empty body.
        write(root, "OEBPS/notes.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Notes</title></head><body/></html>\n");
        // The pre-paginated meta is written only for fixed books, and the spine's toc attribute
        // only when the NCX exists.
        write(root, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"bookid\">\n"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                + "<dc:identifier id=\"bookid\">urn:isbn:9780000000001</dc:identifier>\n"
                + "<dc:title>The Lantern Keeper</dc:title>\n<dc:creator>A. Writer</dc:creator>\n<dc:language>en</dc:language>\n"
                + (fixed ? "<meta property=\"rendition:layout\">pre-paginated</meta>\n" : "")
                + "</metadata>\n<manifest>\n" + manifest + "</manifest>\n"
                + "<spine" + (withNcx ? " toc=\"ncx\"" : "") + ">\n" + spine + "</spine>\n</package>\n");
        write(root, "OEBPS/nav.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">\n"
                + "<head><title>Contents</title></head>\n<body>\n<nav epub:type=\"landmarks\"><ol><li><a href=\"notes.xhtml\">Notes</a></li></ol></nav>\n"
                + "<nav epub:type=\"toc\" id=\"toc\"><h1>Contents</h1>\n<ol>\n" + nav + "</ol>\n</nav>\n</body>\n</html>\n");
        if (withNcx) {
            write(root, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n"
                    + "<docTitle><text>The Lantern Keeper</text></docTitle>\n<navMap>\n" + navMap + "</navMap>\n</ncx>\n");
        }
        // One search entry, for the first chapter only.
        write(root, "OEBPS/search.json", "[{\"toctitle\":\"The Keeper\",\"pagename\":\"" + name + "1.xhtml\",\"textData\":\"Text.\"}]");
        return root;
    }

    private static void write(File root, String path, String text) throws IOException {
        File file = new File(root, path);
        // Creates missing folders such as META-INF or OEBPS; Files.write then creates or truncates
        // the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
