package com.rentalio.kitaboocloud.sdkRenderer;

import static com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks.LEARNER;
import static com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks.await;
import static com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rentalio.bookreader.KitabooFixedlayoutView;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.PortoWebViewPlayer;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.teacherassesment.TeacherAssessmentFragment;
import com.rentalio.customui.textAnnotation.ResizeChildEditText;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseHelper;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.EpubFixedLayout;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.fixedepubreader.Views.PageView;
import com.rentalio.epubreader.reflowableViewPager.ReflowableEpubPageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerView;
import com.rentalio.epubreader.reflowableViewPager.ReflowableWebViewPager;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The reader's jobs as the program joins them: books of each kind opened from the replacement
 * server, links tapped on their pages, and what the reader sends to and takes from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private final List<ActivityController<? extends Activity>> readers = new ArrayList<>();
    private File book;

    @Before
    public void startServer() throws Exception {
        ReaderBooks.freshProcess();
        server = FixedBookReader.startServer();
    }

    /** The reader closes as Android closes it. */
    @After
    public void closeReadersAndStopServer() {
        readers.forEach(ReaderBooks::close);
        ReaderBooks.settle();
        server.stop();
    }

    /** Starts the activity the reader asked for, as Android does; it closes with the readers. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        readers.add(activity);
        return activity.get();
    }

    private PlayerActivity open(long bookId, String isbn, String bookType, JsonObject session) throws Exception {
        book = ReaderBooks.download(server, bookId, tmp.newFolder());
        readers.add(ReaderBooks.open(book, bookId, isbn, bookType, session));
        return (PlayerActivity) readers.get(readers.size() - 1).get();
    }

    /** On start the reader takes the user's settings from the server into its database. */
    @Test
    public void readerStartStoresTheUsersSettingsFromTheServer() throws Exception {
        JsonObject session = ReaderBooks.signIn(server, LEARNER);
        ReaderBooks.call(server, "distribution/test-device/ANDROID/saveUserSettings", session.get("userToken").getAsString(),
                "{\"userSyncSettings\":{\"reader_menu_icons_color\":\"#1f4e79\",\"search_enable\":\"true\"}}");
        PlayerActivity reader = open(5001, "9780000050017", "FIXEDKITABOO", session);

        await(() -> "#1f4e79".equals(DatabaseManager.getInstance(reader).getUserSettings(101).getReaderMenuIconsColor()));
        assertTrue(DatabaseManager.getInstance(reader).getUserSettings(101).getIsSearchEnabled());
        assertTrue(ReaderBooks.viewer(reader) instanceof KitabooFixedlayoutView);
    }

    /** The reader's database of an earlier version is upgraded on start with the user's bookmarks kept. */
    @Test
    public void readerStartUpgradesTheDatabaseKeepingTheBookmarks() throws Exception {
        DatabaseHelper before = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = before.getWritableDatabase();
        db.execSQL("INSERT INTO Bookmark (bookmarkname, user_id, hl_book_id, ugcID, mode) VALUES ('Rain facts', 101, 5001, 0, 'N')");
        db.setVersion(db.getVersion() - 1);
        db.close();
        before.close();
        PlayerActivity reader = open(5001, "9780000050017", "FIXEDKITABOO", ReaderBooks.signIn(server, LEARNER));

        List<BookMarkVO> marks = DatabaseManager.getInstance(reader).getAllbookmarks(101, 5001);
        assertEquals(1, marks.size());
        assertEquals("Rain facts", marks.get(0).getBookmarkTitle());
    }

    /** A reflowable EPUB opens in the reflowable reader, one page per chapter. */
    @Test
    public void reflowableEpubOpensWithItsChapters() throws Exception {
        PlayerActivity reader = open(5002, "9780000050024", "REFLOWEPUB", ReaderBooks.signIn(server, LEARNER));

        await(() -> ReaderBooks.viewer(reader) instanceof ReflowablePlayerView && ReaderBooks.viewer(reader).getView() != null
                && views(ReaderBooks.viewer(reader).getView(), ViewPager.class).get(0).getAdapter() != null
                && views(ReaderBooks.viewer(reader).getView(), ViewPager.class).get(0).getAdapter().getCount() > 0);
        ViewPager chapters = views(ReaderBooks.viewer(reader).getView(), ViewPager.class).get(0);
        assertEquals(3, chapters.getAdapter().getCount());
        await(() -> !views(chapters, WebView.class).isEmpty() && shadowOf(views(chapters, WebView.class).get(0)).getLastLoadedUrl() != null);
        assertTrue(shadowOf(views(chapters, WebView.class).get(0)).getLastLoadedUrl().endsWith("chapter1.xhtml"));
    }

    /**
     * In the horizontal direction, with the chapter laid out in columns, a swipe on the page
     * turns the column and a tap on it shows or hides the reader's bars.
     */
    @Test
    public void reflowablePageTurnsColumnsOnASwipeAndTogglesTheBarsOnATap() throws Exception {
        PlayerActivity reader = open(5002, "9780000050024", "REFLOWEPUB", ReaderBooks.signIn(server, LEARNER));
        await(() -> ReaderBooks.viewer(reader) instanceof ReflowablePlayerView && ReaderBooks.viewer(reader).getView() != null
                && !views(ReaderBooks.viewer(reader).getView(), ReflowableWebViewPager.class).isEmpty());
        ReflowableWebViewPager columns = views(ReaderBooks.viewer(reader).getView(), ReflowableWebViewPager.class).get(0);
        WebView chapter = views((View) columns.getParent(), WebView.class).get(0);
        // What the page's script reports once the chapter is laid out in three columns.
        ((ReflowableEpubPageFragment) shadowOf(chapter).getJavascriptInterface("ReflowablePageFragment")).setHorizontalPageCount(3);
        View bar = reader.findViewById(R.id.topActionbarid);
        await(() -> bar.getHeight() > 0 && bar.getTranslationY() == -bar.getHeight()); // the bars start hidden
        int[] at = new int[2];
        columns.getLocationInWindow(at);
        float x = at[0] + columns.getWidth() / 2f;
        float y = at[1] + columns.getHeight() / 2f;

        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the tap timeout: a swipe is no tap
        assertEquals(1, columns.getCurrentItem());

        t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 100; i++) {
            FixedBookReader.idle(); // two seconds of frames: past the tap timeout and the bars' slide
        }
        assertEquals(0, bar.getTranslationY(), 0); // shown (had the swipe been taken for a tap, hidden again)
    }

    /**
     * In the horizontal direction a bookmark chosen in the bookmark list sends the page the
     * word ids stored for it, those of the column shown when it was made.
     */
    @Test
    public void reflowableBookmarkJumpsToItsStoredWords() throws Exception {
        PlayerActivity reader = open(5002, "9780000050024", "REFLOWEPUB", ReaderBooks.signIn(server, LEARNER));
        await(() -> ReaderBooks.viewer(reader) instanceof ReflowablePlayerView && ReaderBooks.viewer(reader).getView() != null
                && !views(ReaderBooks.viewer(reader).getView(), WebView.class).isEmpty()
                && FixedBookReader.find(reader.getWindow().getDecorView(), v -> v.getId() == R.id.action_toc) != null);
        BookMarkVO mark = new BookMarkVO();
        mark.setFolioID("0");
        mark.setBookMarkPath("{\"start\":158,\"end\":312}");
        mark.setBookmarkTitle("Rivers");
        mark.setMode("N");
        DatabaseManager.getInstance(reader).insertBookMark(mark, 101, 5002);

        LogReporter.getInstance().setDebugMode(true);
        FixedBookReader.click(reader, R.id.action_toc);
        TabHost tabs = (TabHost) FixedBookReader.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TabHost.class::isInstance);
        tabs.setCurrentTabByTag(reader.getString(R.string.ugc_tab_bookmark));
        ListView list = (ListView) FixedBookReader.find(tabs.getCurrentView(), ListView.class::isInstance);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The jump is sent a second after the tap, once the page is ready for it.
        await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("jumpToPage(\"{\\\"start\\\":\\\"158\\\",\\\"end\\\":\\\"312\\\"}\",true)")));
    }

    /** A fixed-layout EPUB opens in the fixed EPUB reader with its pages. */
    @Test
    public void fixedLayoutEpubOpensWithItsPages() throws Exception {
        PlayerActivity reader = open(5003, "9780000050031", "FIXEDEPUB", ReaderBooks.signIn(server, LEARNER));

        await(() -> ReaderBooks.viewer(reader) instanceof EpubFixedLayout
                && !views(reader.getWindow().getDecorView(), RecyclerView.class).isEmpty()
                && views(reader.getWindow().getDecorView(), RecyclerView.class).get(0).getAdapter().getItemCount() > 0);
        RecyclerView pages = views(reader.getWindow().getDecorView(), RecyclerView.class).get(0);
        assertEquals(3, pages.getAdapter().getItemCount());
        await(() -> !views(pages, WebView.class).isEmpty() && shadowOf(views(pages, WebView.class).get(0)).getLastLoadedUrl() != null);
        assertTrue(shadowOf(views(pages, WebView.class).get(0)).getLastLoadedUrl().endsWith("page1.xhtml"));
        // The page's folder holds the heading font the page names.
        File page = new File(Uri.parse(shadowOf(views(pages, WebView.class).get(0)).getLastLoadedUrl()).getPath());
        Matcher font = Pattern.compile("url\\(file://([^)]*)\\)").matcher(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        assertTrue(font.find());
        assertTrue(new File(page.getParentFile(), new File(font.group(1)).getName()).isFile());
    }

    /** An encrypted fixed-layout EPUB's page is decrypted for its web view only: once loaded, no plain copy stays beside it. */
    @Test
    public void encryptedFixedLayoutEpubLeavesNoDecryptedPageOnceLoaded() throws Exception {
        book = ReaderBooks.download(server, 5003, tmp.newFolder());
        readers.add(ReaderBooks.open(book, 5003, "9780000050031", "FIXEDEPUB", ReaderBooks.signIn(server, LEARNER), true));
        PlayerActivity reader = (PlayerActivity) readers.get(0).get();
        PageView[] first = new PageView[1];
        await(() -> !views(reader.getWindow().getDecorView(), RecyclerView.class).isEmpty()
                && (first[0] = (PageView) views(reader.getWindow().getDecorView(), RecyclerView.class).get(0).findViewHolderForAdapterPosition(0)) != null
                && shadowOf(first[0].mFirstEpubPageView).getLastLoadedUrl() != null);
        FixedEpubWebView web = first[0].mFirstEpubPageView;
        File decrypted = new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());
        assertTrue(decrypted.isFile());

        // What the web view reports once it has loaded the page (Robolectric's loads no page itself).
        first[0].onPageLoaded(web.getCurrentpageVO(), web);
        assertFalse(decrypted.exists());
    }

    /** An encrypted reflowable EPUB's chapter is decrypted for its web view only: once loaded, no plain copy stays beside it. */
    @Test
    public void encryptedReflowableEpubLeavesNoDecryptedChapterOnceLoaded() throws Exception {
        book = ReaderBooks.download(server, 5002, tmp.newFolder());
        readers.add(ReaderBooks.open(book, 5002, "9780000050024", "REFLOWEPUB", ReaderBooks.signIn(server, LEARNER), true));
        PlayerActivity reader = (PlayerActivity) readers.get(0).get();
        await(() -> ReaderBooks.viewer(reader) instanceof ReflowablePlayerView && ReaderBooks.viewer(reader).getView() != null
                && !views(ReaderBooks.viewer(reader).getView(), WebView.class).isEmpty()
                && shadowOf(views(ReaderBooks.viewer(reader).getView(), WebView.class).get(0)).getLastLoadedUrl() != null);
        WebView chapter = views(ReaderBooks.viewer(reader).getView(), WebView.class).get(0);
        File decrypted = new File(Uri.parse(shadowOf(chapter).getLastLoadedUrl()).getPath());
        assertTrue(decrypted.isFile());

        // What the web view reports once it has loaded the chapter (Robolectric's loads no page itself).
        shadowOf(chapter).getWebViewClient().onPageFinished(chapter, shadowOf(chapter).getLastLoadedUrl());
        assertFalse(decrypted.exists());
    }

    /** The link view of the type shown on the reader's pages, once it is there. */
    private static LinkView link(PlayerActivity reader, LinkVO.LinkType type) {
        LinkView[] found = new LinkView[1];
        await(() -> {
            for (LinkView v : views(reader.getWindow().getDecorView(), LinkView.class)) {
                if (((LinkVO) v.getData()).getType() == type) {
                    found[0] = v;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Tapping the audio link of page 2 plays the book's sound in the audio popup. */
    @Test
    public void audioLinkPlaysInTheAudioPopup() throws Exception {
        PlayerActivity reader = open(5001, "9780000050017", "FIXEDKITABOO", ReaderBooks.signIn(server, LEARNER));
        // The player knows only the book's sound: 2 seconds long.
        DataSource sound = DataSource.toDataSource(reader, Uri.parse(book + "/assets/links/rain.wav"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(sound) ? new ShadowMediaPlayer.MediaInfo(2000, 0) : null);
        FixedBookReader.pager(reader).setCurrentItem(1);

        link(reader, LinkVO.LinkType.AUDIO).onSingleTapConfirmed(null);
        FixedBookReader.idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        SeekBar progress = views(popup.getContentView(), SeekBar.class).get(0);
        assertEquals(2000, progress.getMax());
    }

    /**
     * Puts links on page 1 of the downloaded book, as the book's xml.sqlite carries them: each
     * link is {type, url, properties} at its own place on the page.
     */
    private static void addLinks(File book, String[]... links) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(book + "/assets/xml-bin/xml.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
        int n = 0;
        for (String[] link : links) {
            n++;
            db.execSQL("INSERT INTO Link (linkID, pageID, folioNumber, type, x, y, box, alpha, url, groupName, properties,"
                    + " layer, iconURL, tooltip, sequence, audioLength) VALUES (?, 1, '1', ?, ?, '100', ?, '1', ?, '', ?, '', '', ?, ?, '')",
                    new Object[]{100 + n, link[0], String.valueOf(60 * n), 60 * n + ";100;48;48", link[1],
                            link.length > 2 ? link[2] : "", link[0] + " link", 100 + n});
        }
        db.close();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private PlayerActivity openWithLinks(JsonObject session, String[]... links) throws Exception {
        book = ReaderBooks.download(server, 5001, tmp.newFolder());
        addLinks(book, links);
        readers.add(ReaderBooks.open(book, 5001, "9780000050017", "FIXEDKITABOO", session));
        return (PlayerActivity) readers.get(readers.size() - 1).get();
    }

    /** A video link starts the book's video in the video player; a YouTube link starts YouTube's player. */
    @Test
    public void videoAndYouTubeLinksStartTheirPlayers() throws Exception {
        PlayerActivity reader = openWithLinks(ReaderBooks.signIn(server, LEARNER),
                new String[]{"video", "assets/links/clip.mp4"}, new String[]{"youtube_video", "a1B2c3D4e5F"});
        write(new File(book, "assets/links/clip.mp4"), "video");

        link(reader, LinkVO.LinkType.VIDEO).onSingleTapConfirmed(null);
        Intent video = shadowOf(reader).getNextStartedActivity();
        assertEquals(LinkVideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals(book + "/assets/links/clip.mp4", video.getStringExtra("videopath"));

        YoutubeCustomView youtubeLink = views(reader.getWindow().getDecorView(), YoutubeCustomView.class).get(0);
        assertEquals(LinkVO.LinkType.YOUTUBESTREAMING, ((LinkVO) youtubeLink.getData()).getType());
        views(youtubeLink, Button.class).get(0).performClick();
        Intent youtube = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.google.android.youtube", youtube.getPackage());
        assertEquals("a1B2c3D4e5F", youtube.getStringExtra("video_id"));
    }

    /** An image link shows the picture in the image viewer; a slideshow link opens the slideshow. */
    @Test
    public void imageAndSlideshowLinksOpenTheirViewers() throws Exception {
        PlayerActivity reader = openWithLinks(ReaderBooks.signIn(server, LEARNER),
                new String[]{"slideshow", "assets/links/cloud.png;assets/links/cloud.png"});
        FixedBookReader.pager(reader).setCurrentItem(2);

        link(reader, LinkVO.LinkType.IMAGE).onSingleTapConfirmed(null);
        FixedBookReader.idle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertNotNull(views(viewer.getWindow().getDecorView(), ImageView.class).get(0).getDrawable());

        viewer.dismiss();
        FixedBookReader.pager(reader).setCurrentItem(0);
        link(reader, LinkVO.LinkType.SLIDESHOW).onSingleTapConfirmed(null);
        Intent slideshow = shadowOf(reader).getNextStartedActivity();
        assertEquals(LinkSlideShowActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals(2, slideshow.getStringArrayExtra("imagelist").length);
    }

    /** A web link and a page of the book (HTML wrap) open in the web players, which load them. */
    @Test
    public void webAndHtmlLinksOpenInTheWebPlayers() throws Exception {
        String site = server.getBaseUrl() + "content/help.html";
        PlayerActivity reader = openWithLinks(ReaderBooks.signIn(server, LEARNER),
                new String[]{"web links", site}, new String[]{"htmlwrap", "assets/links/activity.html"});
        write(new File(book, "assets/links/activity.html"), "<html><body>Match the clouds</body></html>");

        link(reader, LinkVO.LinkType.WEB_ADDRESSES).onSingleTapConfirmed(null);
        Intent web = shadowOf(reader).getNextStartedActivity();
        assertEquals(site, web.getStringExtra("path"));
        WebView page = views(start(PortoWebViewPlayer.class, web).getWindow().getDecorView(), WebView.class).get(0);
        assertEquals(site, shadowOf(page).getLastLoadedUrl());

        link(reader, LinkVO.LinkType.HTML_WRAP).onSingleTapConfirmed(null);
        Intent html = shadowOf(reader).getNextStartedActivity();
        assertEquals(LinkWebViewPlayer.class.getName(), html.getComponent().getClassName());
        page = views(start(LinkWebViewPlayer.class, html).getWindow().getDecorView(), WebView.class).get(0);
        assertEquals("file://" + book + "/assets/links/activity.html", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * The web player loads the files of a book page that the encryption list beside it does
     * not name as they are, and shows the page once it has loaded.
     */
    @Test
    public void webPlayerShowsAPageBesideItsEncryptionList() throws Exception {
        File links = tmp.newFolder("links");
        write(new File(links, "activity.html"), "<html><body>Match the clouds</body></html>");
        write(new File(links, "encryption.xml"),
                "<encryption>\n  <file type=\"full\"><path>answers.js</path></file>\n</encryption>\n");
        String path = "file://" + links + "/activity.html";
        Intent html = new Intent(RuntimeEnvironment.getApplication(), LinkWebViewPlayer.class)
                .putExtra("isOriantationLocked", false).putExtra("path", path);
        WebView page = views(start(LinkWebViewPlayer.class, html).getWindow().getDecorView(), WebView.class).get(0);

        assertEquals(null, shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "file://" + links + "/clouds.png"));
        shadowOf(page).getWebViewClient().onPageFinished(page, path);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    /** The learner's user content on the server for book 5001: the fetchUGC reply's items. */
    private JsonArray serverContent(JsonObject session) throws Exception {
        JsonObject reply = ReaderBooks.call(server, "ugc/test-device/ANDROID/5001/-1/fetchUGC?timestamp=&bookVersion=1.0",
                session.get("userToken").getAsString(), null);
        return reply.getAsJsonArray("bookUgcList").get(0).getAsJsonObject().getAsJsonArray("ugcList");
    }

    /** An answer typed into a fill-in-blank, then changed, is saved once, and Submit hands it in on the server. */
    @Test
    public void fillInBlankAnswerIsSubmittedToTheServer() throws Exception {
        JsonObject session = ReaderBooks.signIn(server, LEARNER);
        PlayerActivity reader = openWithLinks(session, new String[]{"activityInjection", "",
                "<activity><type>text</type><visible>true</visible><answer>rain</answer></activity>"});

        await(() -> !views(reader.getWindow().getDecorView(), LinkEditFIBView.class).isEmpty());
        EditText answer = views(views(reader.getWindow().getDecorView(), LinkEditFIBView.class).get(0), EditText.class).get(0);
        for (String typed : new String[]{"rain", "river"}) {
            answer.requestFocus();
            answer.setText(typed);
            answer.clearFocus();
        }
        FixedBookReader.click(reader, R.id.topbar_review);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        List<JsonObject> handedIn = new ArrayList<>();
        await(() -> {
            handedIn.clear();
            try {
                for (JsonElement item : serverContent(session)) {
                    if (item.getAsJsonObject().get("type").getAsInt() == 5) {
                        handedIn.add(item.getAsJsonObject());
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !handedIn.isEmpty() && handedIn.get(0).get("submitted").getAsBoolean();
        });
        assertEquals(1, handedIn.size());
        assertEquals("river", handedIn.get(0).get("ugcData").getAsString());
    }

    /**
     * In a reflowable book the setting panel's font size and night mode reach the reader,
     * which keeps them for this user and book and lays the chapters out again.
     */
    @Test
    public void fontAndDisplaySettingsReachTheReflowableReader() throws Exception {
        PlayerActivity reader = open(5002, "9780000050024", "REFLOWEPUB", ReaderBooks.signIn(server, LEARNER));
        await(() -> ReaderBooks.viewer(reader) instanceof ReflowablePlayerView && ReaderBooks.viewer(reader).getView() != null
                && views(ReaderBooks.viewer(reader).getView(), ViewPager.class).get(0).getAdapter() != null
                && FixedBookReader.find(reader.getWindow().getDecorView(), v -> v.getId() == R.id.action_setting_panel) != null);
        ViewPager chapters = views(ReaderBooks.viewer(reader).getView(), ViewPager.class).get(0);
        PagerAdapter laidOut = chapters.getAdapter();

        FixedBookReader.click(reader, R.id.action_setting_panel);
        View panel = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("settingPanel")).getView();
        SeekBar fontSize = views(panel, SeekBar.class).get(0);
        shadowOf(fontSize).getOnSeekBarChangeListener().onProgressChanged(fontSize, 2, true);
        FixedBookReader.findText(panel, reader.getString(R.string.customui_reader_setting)).performClick();
        panel.findViewById(R.id.tv_night_mode).performClick();
        FixedBookReader.idle();

        SharedPreferences settings = reader.getSharedPreferences("setting_panel_pref", Context.MODE_PRIVATE);
        assertEquals("textSizeThree", settings.getString("101_5002_font_size", null));
        assertEquals("nightMode", settings.getString("101_5002_day_night_mode", null));
        assertNotSame(laidOut, chapters.getAdapter());
        assertEquals(3, chapters.getAdapter().getCount());

        // The chapter laid out again loads in night mode (the reader logs each script it runs, as in a debug build).
        await(() -> !views(chapters, WebView.class).isEmpty() && shadowOf(views(chapters, WebView.class).get(0)).getLastLoadedUrl() != null);
        WebView page = views(chapters, WebView.class).get(0);
        LogReporter.getInstance().setDebugMode(true);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("changeMode(\"nightMode\")")));
    }

    /** Reset in the setting panel after night mode marks the Day button again, not Night. */
    @Test
    public void settingPanelResetMarksDayMode() throws Exception {
        PlayerActivity reader = open(5002, "9780000050024", "REFLOWEPUB", ReaderBooks.signIn(server, LEARNER));
        await(() -> ReaderBooks.viewer(reader) instanceof ReflowablePlayerView && ReaderBooks.viewer(reader).getView() != null
                && FixedBookReader.find(reader.getWindow().getDecorView(), v -> v.getId() == R.id.action_setting_panel) != null);

        FixedBookReader.click(reader, R.id.action_setting_panel);
        View panel = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("settingPanel")).getView();
        FixedBookReader.findText(panel, reader.getString(R.string.customui_reader_setting)).performClick();
        View day = panel.findViewById(R.id.tv_day_mode);
        View night = panel.findViewById(R.id.tv_night_mode);
        day.performClick();
        Drawable daySelected = day.getBackground();
        Drawable nightUnselected = night.getBackground();
        night.performClick();
        panel.findViewById(R.id.tv_reset_setting).performClick();

        assertSame(daySelected, day.getBackground());
        assertSame(nightUnselected, night.getBackground());
    }

    /** The item of the text annotation bar for the action. */
    private static View annotationBarItem(PlayerActivity reader, int action) {
        View[] item = new View[1];
        await(() -> (item[0] = FixedBookReader.find(reader.findViewById(R.id.text_annotation_container),
                v -> Integer.valueOf(action).equals(v.getTag()))) != null);
        return item[0];
    }

    /** A text annotation added on the page and written in is saved for the page when done, and drawn there again on reopening. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void textAnnotationIsSavedForThePage() throws Exception {
        textAnnotationIsSavedAndDrawnAgain();
    }

    /** On a phone, where the page reopened with the annotation box also clears its links. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void textAnnotationIsSavedForThePageOnAPhone() throws Exception {
        textAnnotationIsSavedAndDrawnAgain();
    }

    private void textAnnotationIsSavedAndDrawnAgain() throws Exception {
        PlayerActivity reader = open(5001, "9780000050017", "FIXEDKITABOO", ReaderBooks.signIn(server, LEARNER));
        await(() -> FixedBookReader.pager(reader) != null && FixedBookReader.currentPage(reader) != null
                && FixedBookReader.find(FixedBookReader.currentPage(reader), BookMarkView.class::isInstance) != null
                && FixedBookReader.find(reader.getWindow().getDecorView(), v -> v.getId() == R.id.text_annotation) != null);

        FixedBookReader.click(reader, R.id.text_annotation);
        annotationBarItem(reader, R.id.action_add_text_annotation_view).performClick();
        await(() -> !views(FixedBookReader.currentPage(reader), ResizeChildEditText.class).isEmpty());
        views(FixedBookReader.currentPage(reader), ResizeChildEditText.class).get(0).setText("Rain fills the rivers");
        annotationBarItem(reader, R.id.action_done_text_annotation_view).performClick();

        List<ScalableEditText> saved = DatabaseManager.getInstance(reader).getTextAnnotaionByChapter(5001, 101, "1");
        assertEquals(1, saved.size());
        assertEquals("Rain fills the rivers", saved.get(0).getmEnteredText());

        reader.onBackPressed();
        ReaderBooks.close(readers.get(0));
        readers.add(ReaderBooks.open(book, 5001, "9780000050017", "FIXEDKITABOO", ReaderBooks.signIn(server, LEARNER)));
        PlayerActivity again = (PlayerActivity) readers.get(1).get();
        // Reopened at once, the page is refreshed (a second after Done) before it has faded in; once in, it clears its links.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> FixedBookReader.currentPage(again) != null && FixedBookReader.find(FixedBookReader.currentPage(again), BookMarkView.class::isInstance) != null);
        ReaderBooks.settle();
        await(() -> views(FixedBookReader.currentPage(again), ScalableEditText.class).size() == 1);
        assertEquals("Rain fills the rivers", views(FixedBookReader.currentPage(again), ScalableEditText.class).get(0).getmEnteredText());
    }

    /**
     * When the book opens, the learner's content saved on the server (an answer given on
     * another device) comes into the reader, and what the learner saves in the reader goes up to
     * the server at the next opening.
     */
    @Test
    public void userContentSyncsBothWaysWhenTheBookOpens() throws Exception {
        JsonObject session = ReaderBooks.signIn(server, LEARNER);
        ReaderBooks.call(server, "ugc/other-device/ANDROID/saveUGC", session.get("userToken").getAsString(),
                "{\"ugcBookList\":[{\"bookID\":\"5001\",\"bookVersion\":\"1.0\",\"ugcList\":[{\"id\":0,\"localId\":1,"
                        + "\"ugcData\":\"rain\",\"type\":5,\"createdOn\":\"2024-09-10 10:00:00.000\",\"metadata\":\"101\","
                        + "\"folioID\":\"1\",\"pageId\":1,\"status\":\"NEW\",\"important\":\"N\"}]}]}");
        // Saved a while ago: the server sends again what was saved in the second of the last sync.
        Thread.sleep(1100);
        PlayerActivity reader = openWithLinks(session, new String[]{"activityInjection", "",
                "<activity><type>text</type><visible>true</visible><answer>rain</answer></activity>"});

        LinkVO fromServer = new LinkVO();
        fromServer.setLinkID(101);
        await(() -> {
            DatabaseManager.getInstance(reader).loadUserinputdata(fromServer, 101, 5001);
            return "rain".equals(fromServer.getUserAnswer());
        });

        await(() -> !views(reader.getWindow().getDecorView(), LinkEditFIBView.class).isEmpty());
        EditText answer = views(views(reader.getWindow().getDecorView(), LinkEditFIBView.class).get(0), EditText.class).get(0);
        answer.requestFocus();
        answer.setText("snow");
        answer.clearFocus();
        reader.onBackPressed();
        ReaderBooks.close(readers.get(0));
        readers.add(ReaderBooks.open(book, 5001, "9780000050017", "FIXEDKITABOO", session));

        await(() -> {
            try {
                for (JsonElement item : serverContent(session)) {
                    if ("snow".equals(item.getAsJsonObject().get("ugcData").getAsString())) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * The instructor opens the review on a tablet and sees the class's students from the
     * server; a student's page shows with her marks, and a pen mark put on it and submitted stands
     * once on that page in the student's reader, however often it opens.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void teacherReviewListsTheClassStudents() throws Exception {
        // Lena's pen mark on page 1, saved on another device, is there for review.
        JsonObject lena = ReaderBooks.signIn(server, LEARNER);
        ReaderBooks.call(server, "ugc/other-device/ANDROID/saveUGC", lena.get("userToken").getAsString(),
                "{\"ugcBookList\":[{\"bookID\":\"5001\",\"bookVersion\":\"1.0\",\"ugcList\":[{\"id\":0,\"localId\":1,\"ugcData\":\"\","
                        + "\"type\":3,\"createdOn\":\"2024-09-10 10:00:00\",\"folioID\":\"1\",\"status\":\"NEW\",\"metadata\":\"%7B%22LineColor"
                        + "%22%3A%22010002%22%2C%22LineWidth%22%3A3%2C%22LineStyle%22%3A%220%22%2C%22PathPoints%22%3A%5B%7B%22x%22%3A10%2C%22y%22"
                        + "%3A10%7D%2C%7B%22x%22%3A60%2C%22y%22%3A40%7D%5D%7D\"}]}]}");
        JsonObject session = ReaderBooks.signIn(server, ReaderBooks.TEACHER);
        ReaderBooks.call(server, "distribution/test-device/ANDROID/saveUserSettings", session.get("userToken").getAsString(),
                "{\"userSyncSettings\":{\"student_review_enable\":\"true\",\"reader_menu_icons_color\":\"#1f4e79\"}}");
        // A tablet (its browser says no "Mobile"): phones show instructors no review item.
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 10; SM-T510) AppleWebKit/537.36 (KHTML, like Gecko) Safari/537.36");
        PlayerActivity reader = open(5001, "9780000050017", "FIXEDKITABOO", session);
        // The reader has taken the settings from the server (the colour is the server's).
        await(() -> "#1f4e79".equals(DatabaseManager.getInstance(reader).getUserSettings(102).getReaderMenuIconsColor())
                && FixedBookReader.find(reader.getWindow().getDecorView(), v -> v.getId() == R.id.topbar_review) != null
                && FixedBookReader.currentPage(reader) != null
                && FixedBookReader.find(FixedBookReader.currentPage(reader), BookMarkView.class::isInstance) != null);

        FixedBookReader.click(reader, R.id.topbar_review);

        await(() -> !views(reader.getWindow().getDecorView(), TeacherAssessmentFragment.class).isEmpty()
                && FixedBookReader.findText(reader.getWindow().getDecorView(), "Class 7A") != null);
        View review = views(reader.getWindow().getDecorView(), TeacherAssessmentFragment.class).get(0);
        List<String> shown = new ArrayList<>();
        for (TextView text : views(review, TextView.class)) {
            shown.add(text.getText().toString());
        }
        assertTrue(shown.containsAll(Arrays.asList("Ari Stone", "Lena Park")));
        assertFalse(shown.contains("Tomas Reyes"));

        ListView students = (ListView) reader.findViewById(R.id.lstuserList);
        View lenaRow = FixedBookReader.findText(students, "Lena Park");
        students.performItemClick(lenaRow, students.getPositionForView(lenaRow), 0);
        await(() -> reader.findViewById(R.id.assessment_pen_layout).isShown());
        // Her page comes under review 50 ms after her marks.
        for (int i = 0; i < 5; i++) {
            FixedBookReader.idle();
        }
        ReaderBooks.settle();
        // Her page shows in the drawn window under the review bar: its text, and her stroke in her colour.
        View page = FixedBookReader.find(FixedBookReader.currentPage(reader), AssetLayout.class::isInstance);
        await(() -> {
            int[] pixels = FixedBookReader.drawnPixels(reader, page);
            return Arrays.stream(pixels).filter(p -> Color.luminance(p) < 0.3f).count() > 500
                    && Arrays.stream(pixels).anyMatch(p -> p == 0xFF010002);
        });
        FixedBookReader.stroke(reader);
        reader.findViewById(R.id.btnassessmetsubmit).performClick();
        // The review closes and the teacher's own marks of the page come back.
        await(() -> SDKManager.getInstance().getAllPenMarkerVO("1") != null);
        ReaderBooks.settle();
        reader.onBackPressed();
        ReaderBooks.close(readers.get(0));
        List<PentoolVO> marks = new ArrayList<>();
        for (int opening = 0; opening < 2; opening++) {
            readers.add(ReaderBooks.open(book, 5001, "9780000050017", "FIXEDKITABOO", lena));
            await(() -> {
                marks.clear();
                marks.addAll(DatabaseManager.getInstance(reader).getAllPenMarkersByPage(101, "1", 5001));
                return marks.stream().anyMatch(mark -> "ff0000".equals(mark.getColor()));
            });
            ReaderBooks.settle();
            ReaderBooks.close(readers.get(readers.size() - 1));
        }
        // Lena's mark and the teacher's red one, each once.
        marks.clear();
        marks.addAll(DatabaseManager.getInstance(reader).getAllPenMarkersByPage(101, "1", 5001));
        assertEquals(Arrays.asList("010002", "ff0000"), marks.stream().map(PentoolVO::getColor).sorted().collect(Collectors.toList()));
        assertEquals(2, marks.stream().mapToLong(PentoolVO::getUGCID).distinct().count());
    }

    /**
     * The time read on a page is recorded when the page changes, kept when the reader
     * closes and sent to the server when the book next opens, where the class's figures count it.
     */
    @Test
    public void pageTrackingIsRecordedAndSentToTheServer() throws Exception {
        JsonObject session = ReaderBooks.signIn(server, LEARNER);
        PlayerActivity reader = open(5001, "9780000050017", "FIXEDKITABOO", session);
        // Page 1 is shown (its bookmark view is on it), then read for over 2 seconds.
        await(() -> FixedBookReader.pager(reader) != null && FixedBookReader.currentPage(reader) != null
                && FixedBookReader.find(FixedBookReader.currentPage(reader), BookMarkView.class::isInstance) != null);
        Thread.sleep(3200);
        FixedBookReader.pager(reader).setCurrentItem(1);
        FixedBookReader.idle();
        reader.onBackPressed();
        ReaderBooks.close(readers.get(0));
        readers.add(ReaderBooks.open(book, 5001, "9780000050017", "FIXEDKITABOO", session));

        String teacher = ReaderBooks.signIn(server, ReaderBooks.TEACHER).get("userToken").getAsString();
        await(() -> {
            try {
                JsonObject lena = ReaderBooks.call(server, "analytics/test-device/ANDROID/301/5001/fetchBookClassAnalytics", teacher, null)
                        .getAsJsonObject("analytics").getAsJsonArray("studentAnalytics").get(0).getAsJsonObject();
                return lena.get("pagesRead").getAsInt() == 1 && lena.get("totalTime").getAsInt() >= 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
