/*
 * Opens two reader screens under Robolectric against a stub server that is started fresh for each
 * test. The PDF reader is reached by having a plain host activity call PdfReaderActivity.openBook
 * and then launching the intent that call fired. The SCORM player is started directly with an
 * intent built by hand. Every activity goes through open, which records its controller so close
 * can take it down before the server stops. The PDF test first downloads the book into a temporary
 * folder; the SCORM test signs in for a token and later reads the saved data back from the same
 * server with it.
 */
package com.rentalio.kitaboocloud.sdkRenderer;

import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.BOOK_ID;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.rentalio.bookreader.PdfReaderActivity;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.utils.Utils;
import com.rentalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's viewers that stand apart from PlayerActivity: the PDF reader opened through its
 * openBook on the server's fixed-layout book 5001, and the SCORM player on an activity package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderViewerJobsTest {

    /**
     * Gives each test a fresh directory, deleted afterwards, that holds the downloaded book and
     * the SCORM package folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    /**
     * Holds the controllers of every activity opened through open, in opening order, so close can
     * take each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        ReaderBooks.freshProcess();
        server = FixedBookReader.startServer();
    }

    @After
    public void close() {
        // Runs each activity backwards through the lifecycle that setup() drove it into, before
        // the server goes away.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** The PDF reader, as the first reader of the process, shows the book's four pages. */
    @Test
    public void pdfReaderShowsTheBook() throws Exception {
        File book = FixedBookReader.download(server, tmp.newFolder("5001"));
        Utils.setFontFilePath(null); // no reader has set the icon font yet
        // Passing a null intent makes Robolectric build the host with its default intent; the host
        // is needed only as the caller of openBook.
        Activity host = open(Activity.class, null);
        PdfReaderActivity.openBook(host, book.getPath(), "9780000050017", BOOK_ID, "Rivers and Rain", null);
        // Robolectric does not launch a started activity by itself, so the test takes the intent
        // openBook started for a result from the host's shadow and opens the reader with it.
        PdfReaderActivity reader = open(PdfReaderActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);

        ControlledViewPager pager = reader.findViewById(com.rentalio.epubreader.R.id.book_reader);
        // Pages attach asynchronously; the count is checked only once the pager has at least one
        // child view.
        await(() -> pager.getChildCount() > 0);
        assertEquals(4, pager.getAdapter().getCount());
    }

    /** The SCORM player opens the package's index file, and the data the page hands on closing is saved on the server. */
    @Test
    public void scormActivityPlaysAndSavesItsData() throws Exception {
        String token = FixedBookReader.signIn(server);
        // The last folder name, water-quiz, is what the server must store as activityName, per the
        // assertion below.
        File activity = tmp.newFolder("interactives", "water-quiz");
        File index = new File(activity, "index.html");
        Files.writeString(index.toPath(), "<html><body>Quiz</body></html>");
        // PlayerActivity.copyAssets puts the app's player page beside the package.
        try (InputStream player = RuntimeEnvironment.getApplication().getAssets().open("kitabooscormplayer.html")) {
            Files.copy(player, new File(activity, "kitabooscormplayer.html").toPath());
        }
        // These extra keys, usetToken included, have to match the names ScormActivity reads.
        // scormID is a long and isSynced a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScormActivity.class)
                .putExtra("destinationFolder", activity)
                .putExtra("indexFile", index)
                .putExtra("scormID", 7L)
                .putExtra("bookID", BOOK_ID)
                .putExtra("isSynced", "false")
                .putExtra("classID", "301")
                .putExtra("usetToken", token)
                .putExtra("bookTitle", "Rivers and Rain");
        ScormActivity scorm = open(ScormActivity.class, intent);

        WebView player = scorm.findViewById(com.rentalio.epubreader.R.id.scormplayer);
        assertEquals("file://" + activity + "/kitabooscormplayer.html?path=" + index + "&data={}&close=true&devicetype=Android",
                shadowOf(player).getLastLoadedUrl());
        // The page's close() hands the runtime's values to the bridge (no JavaScript runs here).
        Object bridge = shadowOf(player).getJavascriptInterface("android");
        Method close = bridge.getClass().getMethod("close", String.class);
        // setAccessible lets the reflective call go through even when the bridge's class is not
        // public.
        close.setAccessible(true);
        // Passes the runtime values as a JSON object: lesson status passed and raw score 80.
        close.invoke(bridge, "{\"cmi.core.lesson_status\":\"passed\",\"cmi.core.score.raw\":\"80\"}");
        // The save is not finished when invoke returns, so the test waits until the activity is
        // finishing before it queries the server.
        await(scorm::isFinishing);

        JsonObject saved = ReaderBooks.call(server, "user/test-device/ANDROID/" + BOOK_ID + "/fetchScormDataForBook", token, null)
                .getAsJsonArray("scormDataList").get(0).getAsJsonObject();
        assertEquals("7", saved.get("scoId").getAsString());
        assertEquals("water-quiz", saved.get("activityName").getAsString());
        // The runtime values come back grouped under a cmi.core object, each keyed by its full
        // name.
        assertEquals("passed", saved.getAsJsonObject("cmi.core").get("cmi.core.lesson_status").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(scorm).getResultCode());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // the controller is recorded for close.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }
}
