/*
 * Drives the EPUB engine over small books that TestEpubs writes unpacked into temporary folders,
 * with flags that choose pre-paginated or reflowable layout and whether an NCX table of contents
 * is present. Each test builds an engine on the book folder. It then calls parseBookInfo and
 * passes the result to parseTableOfContent, or calls the static preProcess on a chapter under the
 * engine's base url. Where the book id or the encryption flag matters, the current book is set on
 * GlobalDataHolder before the engine is built.
 */
package com.rentalio.epubreader.BackgroundWorker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.rentalio.epubreader.TestEpubs;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.EPUB_BOOKTYPE;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The book engine on unpacked EPUBs: book info, spine order, table of contents, chapter files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpubEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Robolectric application, whose shared preferences the engine writes to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects the chapter titles in list order, so a whole table can be compared with
     * assertArrayEquals.
     */
    private static String[] titles(TableOfContent toc) {
        String[] titles = new String[toc.getChapterList().size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = toc.getChapterList().get(i).getTitle();
        }
        return titles;
    }

    @Test
    public void reflowableBookGivesSpineInReadingOrderAndNcxToc() throws Exception {
        File book = TestEpubs.write(tmp.newFolder(), false, true);
        BookVO current = new BookVO();
        current.setBookID(42);
        // The id 42 is what the preferences checked at the end are keyed by.
        GlobalDataHolder.getInstance().setBookVO(current);

        EpubEngine engine = new EpubEngine(context, BOOK_TYPE.EPUB, book.getPath());
        // The base url is the book's OEBPS folder with a trailing slash, so chapter file names can
        // be appended to it directly.
        assertEquals(new File(book, "OEBPS").getPath() + "/", engine.getBaseUrl());

        BookVO info = engine.parseBookInfo();
        assertEquals("The Lantern Keeper", info.getBookTitle());
        assertEquals(book.getPath(), info.getBookFilePath());
        assertEquals(BOOK_TYPE.EPUB, info.getBookType());
        assertFalse(info.ismIsFixedLayout());
        // The item marked linear="no" is left out; the order is the spine's, not the manifest's.
        assertEquals(new ArrayList<>(java.util.Arrays.asList("chapter1", "chapter2", "chapter3")), info.getSpineList());

        // parseTableOfContent takes the book info that was just parsed.
        TableOfContent toc = engine.parseTableOfContent(info);
        assertArrayEquals(TestEpubs.TITLES, titles(toc));
        // Urls stay relative to the base url, and each chapter also carries its spine idref.
        assertEquals("chapter2.xhtml", toc.getChapterList().get(1).getUrl());
        assertEquals("chapter2", toc.getChapterList().get(1).getIdref());
        assertEquals(java.util.Arrays.asList("chapter1.xhtml", "chapter2.xhtml", "chapter3.xhtml"), toc.getSpines());

        // InitBook and the readers find the TOC file and the base url again under the book's id.
        SharedPreferences prefs = context.getSharedPreferences("EpubPlayer", 0);
        // The NCX path is stored under the plain book id, and the base url under the id with
        // "baseUrl" appended.
        assertEquals(engine.getBaseUrl() + "toc.ncx", prefs.getString("42", null));
        assertEquals(engine.getBaseUrl(), prefs.getString("42baseUrl", null));
    }

    @Test
    public void bookWithoutNcxTakesTheNavigationDocument() throws Exception {
        // With the second flag false the book is written without toc.ncx.
        File book = TestEpubs.write(tmp.newFolder(), false, false);
        EpubEngine engine = new EpubEngine(context, BOOK_TYPE.EPUB, book.getPath());
        TableOfContent toc = engine.parseTableOfContent(engine.parseBookInfo());
        // Only the toc nav counts; the landmarks nav's entry is not a chapter.
        assertArrayEquals(TestEpubs.TITLES, titles(toc));
    }

    @Test
    public void prePaginatedBookIsFixedLayout() throws Exception {
        // With the first flag true the book is written pre-paginated.
        File book = TestEpubs.write(tmp.newFolder(), true, true);
        BookVO info = new EpubEngine(context, BOOK_TYPE.EPUB, book.getPath()).parseBookInfo();
        assertTrue(info.ismIsFixedLayout());
        // Fixed layout shows both in the boolean and in the EPUB type, and the spine ids here are
        // page1 to page3.
        assertEquals(EPUB_BOOKTYPE.FIXEDLAYOUT, info.getEpubType());
        assertEquals(new ArrayList<>(java.util.Arrays.asList("page1", "page2", "page3")), info.getSpineList());
    }

    @Test
    public void folderWithoutContainerIsRefused() throws Exception {
        try {
            // An empty folder has no container.xml, so the constructor throws an EbookException
            // whose message names that file.
            new EpubEngine(context, BOOK_TYPE.EPUB, tmp.newFolder().getPath());
            fail("no container.xml");
        } catch (EbookException expected) {
            assertTrue(expected.getMessage().contains("container.xml"));
        }
    }

    @Test
    public void preProcessAddsTheReaderScriptsBesideTheChapter() throws Exception {
        File book = TestEpubs.write(tmp.newFolder(), false, true);
        // A plain BookVO is set as the current book before preProcess runs.
        GlobalDataHolder.getInstance().setBookVO(new BookVO());
        EpubEngine engine = new EpubEngine(context, BOOK_TYPE.EPUB, book.getPath());

        // preProcess takes the full chapter path and returns the prepared copy.
        File prepared = EpubEngine.preProcess(engine.getBaseUrl() + "chapter1.xhtml", context);

        // The copy sits beside the chapter, named with a tmp_ prefix.
        assertEquals(new File(book, "OEBPS/tmp_chapter1.xhtml"), prepared);
        String html = new String(Files.readAllBytes(prepared.toPath()), StandardCharsets.UTF_8);
        // The engineInterface.js script tag must come before </head>, and the chapter's heading
        // must survive the rewrite.
        int script = html.indexOf("engineInterface.js\"></script>");
        assertTrue(script > 0 && script < html.indexOf("</head>"));
        assertTrue(html.contains("<h1>The Keeper</h1>"));
    }

    @Test
    public void encryptedBookChapterWithoutMarkedPartIsPreparedAsItIs() throws Exception {
        File book = TestEpubs.write(tmp.newFolder(), false, true);
        BookVO current = new BookVO();
        // Only the encrypt flag is set on the current book.
        current.setEncrypt(true);
        GlobalDataHolder.getInstance().setBookVO(current);
        EpubEngine engine = new EpubEngine(context, BOOK_TYPE.EPUB, book.getPath());

        File prepared = EpubEngine.preProcess(engine.getBaseUrl() + "chapter1.xhtml", context);

        String html = new String(Files.readAllBytes(prepared.toPath()), StandardCharsets.UTF_8);
        // The heading still reads as plain text after preparation.
        assertTrue(html.contains("<h1>The Keeper</h1>"));
    }
}
