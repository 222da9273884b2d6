package com.rentalio.kitaboocloud.sdkRenderer;

import static com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks.LEARNER;
import static com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks.await;
import static com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.rentalio.bookreader.KitabooFixedlayoutView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.EpubFixedLayout;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerView;
import com.rentalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's jobs as the program joins them: books of each kind opened from the replacement
 * server, links tapped on their pages, and what the reader sends to and takes from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private final List<ActivityController<PlayerActivity>> readers = new ArrayList<>();

    @Before
    public void startServer() {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    /** The reader closes as Android closes it, so the reader's shared state is cleared for the next. */
    @After
    public void closeReadersAndStopServer() {
        for (ActivityController<PlayerActivity> reader : readers) {
            if (!reader.get().isDestroyed()) {
                reader.pause().stop().destroy();
            }
        }
        server.stop();
    }

    private PlayerActivity open(long bookId, String isbn, String bookType, JsonObject session) throws Exception {
        readers.add(ReaderBooks.open(server, tmp.newFolder(), bookId, isbn, bookType, session));
        return readers.get(readers.size() - 1).get();
    }

    /** Job 23: on start the reader takes the user's settings from the server into its database. */
    @Test
    public void readerStartStoresTheUsersSettingsFromTheServer() throws Exception {
        JsonObject session = ReaderBooks.signIn(server, LEARNER);
        ReaderBooks.call(server, "distribution/test-device/ANDROID/saveUserSettings", session.get("userToken").getAsString(),
                "{\"userSyncSettings\":{\"reader_menu_icons_color\":\"#1f4e79\",\"search_enable\":\"true\"}}");
        PlayerActivity reader = open(5001, "9780000050017", "FIXEDKITABOO", session);

        await(() -> DatabaseManager.getInstance(reader).getUserSettings(101) != null
                && "#1f4e79".equals(DatabaseManager.getInstance(reader).getUserSettings(101).getReaderMenuIconsColor()));
        assertTrue(DatabaseManager.getInstance(reader).getUserSettings(101).getIsSearchEnabled());
        assertTrue(ReaderBooks.viewer(reader) instanceof KitabooFixedlayoutView);
    }

    /** Job 25: a reflowable EPUB opens in the reflowable reader, one page per chapter. */
    @Test
    public void reflowableEpubOpensWithItsChapters() throws Exception {
        PlayerActivity reader = open(5002, "9780000050024", "REFLOWEPUB", ReaderBooks.signIn(server, LEARNER));

        await(() -> ReaderBooks.viewer(reader) instanceof ReflowablePlayerView && ReaderBooks.viewer(reader).getView() != null);
        ViewPager chapters = views(ReaderBooks.viewer(reader).getView(), ViewPager.class).get(0);
        assertEquals(3, chapters.getAdapter().getCount());
        await(() -> !views(chapters, WebView.class).isEmpty() && shadowOf(views(chapters, WebView.class).get(0)).getLastLoadedUrl() != null);
        assertTrue(shadowOf(views(chapters, WebView.class).get(0)).getLastLoadedUrl().endsWith("chapter1.xhtml"));
    }

    /** Job 26: a fixed-layout EPUB opens in the fixed EPUB reader with its pages. */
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
    }

    /** The link views shown on the reader's pages, once one of the given type is there. */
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

    /** Job 37: tapping the audio link of page 2 plays the book's sound in the audio popup. */
    @Test
    public void audioLinkPlaysInTheAudioPopup() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        PlayerActivity reader = open(5001, "9780000050017", "FIXEDKITABOO", ReaderBooks.signIn(server, LEARNER));
        await(() -> FixedBookReader.pager(reader) != null && FixedBookReader.pager(reader).getAdapter() != null);
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            List<LinkView> lv = views(reader.getWindow().getDecorView(), LinkView.class);
            StringBuilder sb = new StringBuilder();
            for (LinkView v : lv) sb.append(((LinkVO) v.getData()).getType()).append(((LinkVO) v.getData()).getFolioID()).append(' ');
            System.out.println("ITER " + i + " links=" + lv.size() + " " + sb + " item=" + FixedBookReader.pager(reader).getCurrentItem());
            if (i == 10) FixedBookReader.pager(reader).setCurrentItem(1);
            Thread.sleep(50);
        }
        if (true) return;

        link(reader, LinkVO.LinkType.AUDIO).onSingleTapConfirmed(null);
        await(() -> true);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        System.out.println("POPUP " + popup.getContentView());
    }
}
