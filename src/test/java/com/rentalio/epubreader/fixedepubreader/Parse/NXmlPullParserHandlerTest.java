/*
 * Exercises the fixed-layout parse: parse reads container.xml to find the package file, parseSpine
 * then returns the filled BookVO and records the base URL in GlobalDataHolder, so parse must come
 * first. The static parseTableOfContent builds the chapters from that BookVO and an NCX path, or
 * from the spine when the path is empty. The last test drives EpubBookParser on an empty folder
 * and pumps the main looper until its listener reports, to check it reports only a failure, on the
 * main thread.
 */
package com.rentalio.epubreader.fixedepubreader.Parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.rentalio.epubreader.TestEpubs;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AsyncTaskCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The fixed-layout reader's package parse: spine, layout and table of contents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NXmlPullParserHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fixedLayoutBookGivesPagesInSpineOrderAndItsToc() throws Exception {
        File book = TestEpubs.write(tmp.newFolder(), true, true);
        // The parser fills the BookVO it is given; the path is the book's root folder.
        NXmlPullParserHandler parser = new NXmlPullParserHandler(book.getPath(), new BookVO());

        parser.parse(new FileInputStream(new File(book, "META-INF/container.xml")));
        BookVO vo = parser.parseSpine();

        // The base URL is the package file's folder with a trailing slash.
        assertEquals(new File(book, "OEBPS").getPath() + "/", GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl());
        // Spine order, not the reversed manifest order, and without the non-linear notes entry.
        assertEquals(Arrays.asList("page1", "page2", "page3"), vo.getSpineList());
        // The manifest map goes from item id to href.
        assertEquals("page2.xhtml", vo.getManifestIDs().get("page2"));

        TableOfContent toc = NXmlPullParserHandler.parseTableOfContent(vo, new File(book, "OEBPS/toc.ncx").getPath());
        assertEquals(3, toc.getTotalSize());
        assertEquals("The Storm", toc.getChapterList().get(1).getTitle());
        // A chapter's URL is the content src of its navPoint.
        assertEquals("page3.xhtml", toc.getChapterList().get(2).getUrl());
    }

    @Test
    public void withoutTocFileChaptersComeFromTheSpineTitledFromEachPage() throws Exception {
        File book = TestEpubs.write(tmp.newFolder(), true, false);
        NXmlPullParserHandler parser = new NXmlPullParserHandler(book.getPath(), new BookVO());
        parser.parse(new FileInputStream(new File(book, "META-INF/container.xml")));
        BookVO vo = parser.parseSpine();

        // An empty path means no TOC file, so the three spine pages become the chapters.
        TableOfContent toc = NXmlPullParserHandler.parseTableOfContent(vo, "");

        assertEquals(3, toc.getTotalSize());
        assertEquals("The Keeper", toc.getChapterList().get(0).getTitle());
        // The chapter keeps the spine id of its page.
        assertEquals("page1", toc.getChapterList().get(0).getIdref());
    }

    @Test
    public void fixedLayoutStaysFixedAfterTheTextThatFollowsItsMark() throws Exception {
        File book = TestEpubs.write(tmp.newFolder(), true, true);
        NXmlPullParserHandler parser = new NXmlPullParserHandler(book.getPath(), new BookVO());
        parser.parse(new FileInputStream(new File(book, "META-INF/container.xml")));

        // In the written package the pre-paginated meta is followed by a newline before the
        // closing metadata tag; the flag it sets must survive that later text.
        assertTrue(parser.parseSpine().ismIsFixedLayout());
    }

    @Test
    public void packageFileAtTheArchiveRootIsRead() throws Exception {
        File book = TestEpubs.write(tmp.newFolder(), true, true);
        // The copied package sits at the root while the pages stay under OEBPS; container.xml is
        // rewritten to name content.opf with no folder.
        Files.copy(new File(book, "OEBPS/content.opf").toPath(), new File(book, "content.opf").toPath());
        Files.write(new File(book, "META-INF/container.xml").toPath(), new String(Files.readAllBytes(
                new File(book, "META-INF/container.xml").toPath()), "UTF-8").replace("OEBPS/content.opf", "content.opf").getBytes("UTF-8"));
        NXmlPullParserHandler parser = new NXmlPullParserHandler(book.getPath(), new BookVO());

        parser.parse(new FileInputStream(new File(book, "META-INF/container.xml")));

        assertEquals(Arrays.asList("page1", "page2", "page3"), parser.parseSpine().getSpineList());
    }

    @Test
    public void bookWithoutAContainerIsReportedOnlyAsFailedOnTheMainThread() throws Exception {
        // Synchronized because the listener may be called from a worker thread while this thread
        // reads the list.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        EpubBookParser bookParser = new EpubBookParser();
        bookParser.setOnResponseListener(new AsyncTaskCallBack() {
            public void onBookParseStart() {
            }

            public void onBookParseFailed(Exception e) {
                calls.add("failed" + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
            }

            public void onBookParseFinish(BookVO bookVO) {
                calls.add("finished");
            }
        });

        // A new empty folder, with no META-INF/container.xml.
        bookParser.epubBookParse(RuntimeEnvironment.getApplication(), tmp.newFolder().getPath());
        // Pumps the main looper every 10 ms for up to 10 s until a callback arrives; a failure
        // reported off the main thread gets a suffix, so the loop runs on and the final check
        // fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !calls.contains("failed") && !calls.contains("finished"); Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }

        // Exactly one entry: neither start nor finish is recorded, and the failure came on the
        // main thread.
        assertEquals(Collections.singletonList("failed"), calls);
    }
}
