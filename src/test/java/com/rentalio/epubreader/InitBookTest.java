/*
 * Runs InitBook, an AsyncTask, on an unpacked EPUB that TestEpubs writes into a temporary folder,
 * then checks what it leaves in GlobalDataHolder and what EpubPageHelper reads back from the
 * tables it filled. Before each test the DatabaseManager singleton is cleared so the manager is
 * built again for this test's context. The open helper starts the task, blocks on its result, then
 * drains the main looper so the success callback has run before its flag is read. A missing
 * package file must end in a toast rather than the callback.
 */
package com.rentalio.epubreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Opening a downloaded reflowable EPUB: it is parsed once into the reader's tables, then opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InitBookTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // A process-wide singleton that keeps the context, and so the database file, of the test
        // that created it.
        Field manager = DatabaseManager.class.getDeclaredField("mManager");
        manager.setAccessible(true);
        // A null target writes the static field; the cleared manager is the one an earlier test
        // made.
        manager.set(null, null);
    }

    @Test
    public void reflowableBookIsParsedIntoTheTablesAndOpened() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reflowable (not fixed) and with an NCX, so the book has chapter1 to chapter3.xhtml.
        File book = TestEpubs.write(tmp.newFolder(), false, true);

        assertTrue(open(context, book));
        BookVO open = GlobalDataHolder.getInstance().getBookVO();
        // 42 is the book id that open passes to InitBook.
        assertEquals(42, open.getBookID());
        assertFalse(GlobalDataHolder.getInstance().isEPubFixedLayout());
        assertEquals(3, open.getTocdata().size());
        // Index 1 is the second entry of TestEpubs.TITLES.
        assertEquals("The Storm", open.getTocdata().get(1).getTitle());

        // What the readers load from the tables: chapters and spine in reading order.
        TableOfContent toc = EpubPageHelper.getObject().getTOC(open, context);
        // The array is sized by getTotalSize, so a chapter list shorter than that total would fail
        // in the loop.
        String[] titles = new String[toc.getTotalSize()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = toc.getChapterList().get(i).getTitle();
        }
        assertArrayEquals(TestEpubs.TITLES, titles);
        // The spine lists only the three chapters: the notes itemref, marked linear="no" in the
        // package, is left out.
        assertEquals(Arrays.asList("chapter1.xhtml", "chapter2.xhtml", "chapter3.xhtml"), toc.getSpines());
    }

    private boolean open(Context context, File book) throws Exception {
        // A final holder that the anonymous callback can set; it stays false if onSucess never
        // runs.
        final AtomicBoolean opened = new AtomicBoolean();
        InitBook task = new InitBook(context, new InitBook.callback() {
            @Override
            public void onSucess() {
                opened.set(true);
            }
        }, 42L, book.getPath(), false);
        task.execute();
        // get blocks until the background work ends; onPostExecute is only posted to the main
        // looper.
        task.get();
        // Runs the posted onPostExecute, which is where the callback may be called.
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get();
    }

    @Test
    public void chapterKeepsItsMediaOverlayListedBeforeIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File book = TestEpubs.write(tmp.newFolder(), false, true);
        File opf = new File(book, "OEBPS/content.opf");
        // Puts a SMIL item first in the manifest, ahead of chapter1, and points chapter1's item at
        // it with media-overlay; the match on "<manifest>\n" relies on TestEpubs writing exactly
        // that.
        String text = new String(Files.readAllBytes(opf.toPath()), StandardCharsets.UTF_8)
                .replace("<manifest>\n", "<manifest>\n<item id=\"ov1\" href=\"chapter1.smil\" media-type=\"application/smil+xml\"/>\n")
                .replace("href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"",
                        "href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\" media-overlay=\"ov1\"");
        Files.write(opf.toPath(), text.getBytes(StandardCharsets.UTF_8));

        assertTrue(open(context, book));
        TableOfContent toc = EpubPageHelper.getObject().getTOC(GlobalDataHolder.getInstance().getBookVO(), context);
        // The overlay path is the href of the item that media-overlay names.
        assertEquals("chapter1.smil", toc.getChapterList().get(0).getOverlayPath());
    }

    @Test
    public void damagedBookShowsTheErrorInsteadOfOpening() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File book = TestEpubs.write(tmp.newFolder(), false, true);
        // container.xml still names this file, so the package it points to cannot be read.
        assertTrue(new File(book, "OEBPS/content.opf").delete());

        // False means onSucess was never called; the error toast below is the only result.
        assertFalse(open(context, book));
        assertEquals(context.getString(R.string.book_open_error_msg), ShadowToast.getTextOfLatestToast());
    }
}
