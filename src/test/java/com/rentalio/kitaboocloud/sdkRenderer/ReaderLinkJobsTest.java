package com.rentalio.kitaboocloud.sdkRenderer;

import static com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks.await;
import static com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Book 5001's own links on its pages 3 and 4, tapped in the reader opened as the shelf opens it:
 * the link kinds ReaderJobsTest does not tap, the external links the reader service resolves,
 * and a fill-in blank after the floating web page has closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderLinkJobsTest {

    /** The book downloaded from the server into tmp, and the readers opened on it. */
    private File book;
    private final List<ActivityController<PlayerActivity>> readers = new ArrayList<>();
    private StubServer server;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void downloadTheBook() throws Exception {
        ReaderBooks.freshProcess();
        server = FixedBookReader.startServer();
        book = ReaderBooks.download(server, 5001, tmp.newFolder());
    }

    @After
    public void closeReadersAndStopServer() {
        readers.forEach(ReaderBooks::close);
        ReaderBooks.settle();
        server.stop();
    }

    /**
     * The process ends with the test: read aloud's page and playing state go with the reader's
     * singletons, and the page the reader was left on is not remembered.
     */
    @After
    public void endTheProcess() throws Exception {
        ReaderBooks.freshProcess();
        SDKPreferences.getInstance(RuntimeEnvironment.getApplication()).savePreferences("5001", "");
    }

    /** The learner's reader on the book, turned to the page (1 to 4). */
    private PlayerActivity open(int page) throws Exception {
        readers.add(ReaderBooks.open(book, 5001, "9780000050017", "FIXEDKITABOO", ReaderBooks.signIn(server, ReaderBooks.LEARNER)));
        PlayerActivity reader = readers.get(readers.size() - 1).get();
        await(() -> FixedBookReader.pager(reader) != null && FixedBookReader.pager(reader).getAdapter() != null
                && FixedBookReader.pager(reader).getAdapter().getCount() == 4);
        FixedBookReader.pager(reader).setCurrentItem(page - 1);
        return reader;
    }

    /** The link view on the reader's pages whose link has the tooltip, once it is there. */
    private static LinkView link(PlayerActivity reader, String tooltip) {
        LinkView[] found = new LinkView[1];
        await(() -> {
            for (LinkView v : views(reader.getWindow().getDecorView(), LinkView.class)) {
                if (tooltip.equals(((LinkVO) v.getData()).getTooltip())) {
                    found[0] = v;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next activity the reader starts, once it has started one. */
    private static Intent started(PlayerActivity reader) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(reader).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The answer saved on the device for the user input link. */
    private static String savedAnswer(PlayerActivity reader, LinkVO link) {
        LinkVO saved = new LinkVO();
        saved.setLinkID(link.getLinkID());
        DatabaseManager.getInstance(reader).loadUserinputdata(saved, FixedBookReader.USER_ID, 5001);
        return saved.getUserAnswer();
    }

    /** An external audio link plays the resource the reader service names on itself for it. */
    @Test
    public void externalAudioLinkPlaysTheResourceTheServiceNames() throws Exception {
        String resource = server.getBaseUrl() + "content/external/thunder.mp3";
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(resource))
                ? new ShadowMediaPlayer.MediaInfo(2000, 0) : null);
        PlayerActivity reader = open(4);
        assertEquals(LinkVO.LinkType.AUDIO, ((LinkVO) link(reader, "Thunder").getData()).getType());

        link(reader, "Thunder").onSingleTapConfirmed(null);

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(2000, views(popup.getContentView(), SeekBar.class).get(0).getMax());
        try (InputStream sound = new URL(resource).openStream()) {
            byte[] frame = sound.readNBytes(2);
            assertEquals(0xFFFB, (frame[0] & 0xff) << 8 | frame[1] & 0xff);
        }
    }

    /** An external audio resource that the player cannot open leaves the reader with its audio popup. */
    @Test
    public void externalAudioThatCannotBeOpenedKeepsTheReaderRunning() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.getBaseUrl() + "content/external/thunder.mp3"),
                new IOException("cannot open"));
        PlayerActivity reader = open(4);

        link(reader, "Thunder").onSingleTapConfirmed(null);

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** An external link whose resource the service does not have shows the reader's message. */
    @Test
    public void externalLinkWithoutAResourceShowsTheMessage() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(book + "/assets/xml-bin/xml.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE Link SET url = ? WHERE tooltip = ?", new Object[]{"https://media.rentalio.example/sounds/hail.mp3", "Thunder"});
        db.close();
        PlayerActivity reader = open(4);

        link(reader, "Thunder").onSingleTapConfirmed(null);

        String message = reader.getString(R.string.alert_webView_loading_error);
        await(() -> {
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                if (FixedBookReader.findText(toast.getView(), message) != null) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A Kaltura video link plays the stream at the secure URL the server gives for its entry. */
    @Test
    public void kalturaLinkPlaysTheSecureStream() throws Exception {
        PlayerActivity reader = open(3);

        link(reader, "A summer rainstorm").onSingleTapConfirmed(null);

        Intent video = started(reader);
        assertEquals(LinkVideoPlayer.class.getName(), video.getComponent().getClassName());
        String stream = video.getStringExtra("videopath");
        assertTrue(stream, stream.startsWith(server.getBaseUrl() + "content/secure/") && stream.endsWith("/1_rainstorm"));
        try (InputStream page = new URL(stream).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Media entry 1_rainstorm"));
        }
    }

    /** A document link hands the book's PDF to the device's PDF viewer. */
    @Test
    public void documentLinkOpensInTheDevicesViewer() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewerActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        PlayerActivity reader = open(3);

        link(reader, "Cloud chart").onSingleTapConfirmed(null);

        Intent view = started(reader);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.parse("file://" + book + "/assets/links/cloud-chart.pdf"), view.getData());
        assertTrue(new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    /** A multi-link lists the links of its group; the one chosen opens. */
    @Test
    public void multiLinkListsItsLinksAndOpensTheChosenOne() throws Exception {
        PlayerActivity reader = open(4);
        LinkView group = link(reader, "Water cycle quiz");
        assertEquals(LinkVO.LinkType.MULTIPLE_LINK, ((LinkVO) group.getData()).getType());

        group.onSingleTapConfirmed(null);
        FixedBookReader.idle();
        ListView choices = views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0);
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 1);

        Intent page = started(reader);
        assertEquals(LinkWebViewPlayer.class.getName(), page.getComponent().getClassName());
        assertEquals("file://" + book + "/assets/links/cycle-quiz.html", page.getStringExtra("path"));
    }

    /** The choice made in a drop-down is saved for its link. */
    @Test
    public void dropDownChoiceIsSaved() throws Exception {
        PlayerActivity reader = open(4);
        await(() -> !views(reader.getWindow().getDecorView(), LinkDropDownViewer.class).isEmpty());
        LinkDropDownViewer dropDown = views(reader.getWindow().getDecorView(), LinkDropDownViewer.class).get(0);
        Spinner choices = views(dropDown, Spinner.class).get(0);
        assertEquals(4, choices.getCount());

        // Robolectric's own spinner selection hands the listener no view; Android's hands it the chosen row.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            choices.setSelection(1);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }

        String choice = choices.getItemAtPosition(1).toString();
        await(() -> choice.equals(savedAnswer(reader, (LinkVO) dropDown.getData())));
    }

    /** Read aloud highlights the page's words one after another as its sound plays. */
    @Test
    public void readAloudHighlightsEachWordInTurn() throws Exception {
        DataSource sound = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(book + "/assets/links/page-4.wav"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(sound) ? new ShadowMediaPlayer.MediaInfo(2000, 0) : null);
        List<RectF> words = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(book + "/assets/xml-bin/xml.sqlite", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT imgX, imgY, imgW, imgH FROM AudioSync WHERE linkID = "
                + "(SELECT linkID FROM Link WHERE tooltip = 'Read Aloud') ORDER BY cueStartPoint", null)) {
            while (c.moveToNext()) {
                words.add(new RectF(c.getFloat(0), c.getFloat(1), c.getFloat(0) + c.getFloat(2), c.getFloat(1) + c.getFloat(3)));
            }
        }
        db.close();
        PlayerActivity reader = open(4);

        link(reader, "Read Aloud").onSingleTapConfirmed(null);

        List<RectF> highlighted = new ArrayList<>();
        for (int ms = 0; ms < 2200; ms += 20) {
            Pair<?, ?> current = GlobalDataManager.getInstance().getCurrAudioSyncRect();
            if (current != null && (highlighted.isEmpty() || !highlighted.get(highlighted.size() - 1).equals(current.second))) {
                assertEquals(4L, current.first);
                highlighted.add((RectF) current.second);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(17, words.size());
        assertEquals(words, highlighted);
    }

    /**
     * Once the floating page of a web link has ended with the reader (its back press stops
     * the service), a fill-in blank of the book opened again takes focus and keeps its answer.
     */
    @Test
    public void fillInBlankWorksAfterTheFloatingPageEnded() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        PlayerActivity reader = open(3);
        link(reader, "The water cycle on the web").onSingleTapConfirmed(null);
        Intent floating = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingHTMLViewService.class.getName(), floating.getComponent().getClassName());
        assertEquals("https://www.rentalio.example/water-cycle", floating.getStringExtra("path"));
        ServiceController<FloatingHTMLViewService> page = Robolectric.buildService(FloatingHTMLViewService.class, floating)
                .create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = floating.getComponent();
        shadowOf((ActivityManager) reader.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        reader.onBackPressed();
        assertEquals(floating.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        page.destroy();
        readers.get(0).pause().stop().destroy();

        PlayerActivity again = open(4);
        await(() -> !views(again.getWindow().getDecorView(), LinkEditFIBView.class).isEmpty());
        LinkEditFIBView blank = views(again.getWindow().getDecorView(), LinkEditFIBView.class).get(0);
        EditText answer = views(blank, EditText.class).get(0);
        answer.requestFocus();
        answer.setText("water cycle");
        answer.clearFocus();
        await(() -> "water cycle".equals(savedAnswer(again, (LinkVO) blank.getData())));
    }
}
