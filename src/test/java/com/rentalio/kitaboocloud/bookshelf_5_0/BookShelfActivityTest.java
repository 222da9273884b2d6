package com.rentalio.kitaboocloud.bookshelf_5_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.BookCollectionInnerBookView;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.stubserver.StubServer;

import it.sephiroth.android.library.widget.HListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The bookshelf's jobs on a tablet (on a phone where a test says so), from the program's start (launcher,
 * login, sign-in of the seeded learner against the replacement server) to the shelf and on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
public class BookShelfActivityTest {

    /** The activities the running test opened. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Process-wide singletons keep the context and the signed-in user of an earlier test.
        clearStatic(DBController.class, "mInstance");
        clearStatic(BookShelfDBManager.class, "dbManager");
        clearStatic(UserController.class, "sInstance");
        clearStatic(GlobalDataManager.class, "sInstance");
        clearStatic(GlobalBookPositionManager.class, "sInstance");
        clearStatic(DownloadController.class, "sInstance");
        clearStatic(BookShelfFragmentController.class, "bookShelfFragmentController");
        // A collection preview of an earlier test still listens for the progress of its book.
        clearStatic(BookCollectionInnerBookView.class, "previewDownloadListener");
        setStatic(BookCollectionInnerBookView.class, "initiatedBookID", 0L);
        // The shelf's tab state is static too; a new process starts on the All tab.
        setStatic(BookShelfTabFragment.class, "currentTabosition", 0);
        setStatic(BookShelfTabFragment.class, "currentCategoryName", "All");
        server = StubServer.start(18080);
        // The device's storage has room for the books.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
    }

    @After
    public void tearDown() throws Exception {
        // The activities the test opened close, the last opened first.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            if (!OPENED.get(i).get().isDestroyed()) {
                OPENED.get(i).pause().stop().destroy();
            }
        }
        OPENED.clear();
        // The app's background work (a download still running, a deletion) ends here: its late
        // callbacks would otherwise reach the next test before that test's theme is parsed.
        await(() -> idle(GlobalThreadPool.THREAD_POOL_EXECUTOR) && idle(AsyncTask.THREAD_POOL_EXECUTOR)
                && shadowOf(Looper.getMainLooper()).isIdle());
        server.stop();
    }

    /** Tapping a collection on the shelf opens its first book in the row's preview. */
    @Test
    public void openingACollectionShowsItsBookInThePreview() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        assertTrue(await(() -> card(shelf, "Maths Corner") != null));

        card(shelf, "Maths Corner").findViewById(R.id.maincontainer).performClick();

        assertTrue(await(() -> shownTexts(shelf.getWindow().getDecorView()).contains("Shapes Around Us")));
        assertTrue(shownTexts(shelf.getWindow().getDecorView()).contains("Book Details"));
    }

    /** A book marked as favourite on the shelf is listed in the Favourites tab. */
    @Test
    public void aBookMarkedAsFavouriteIsListedUnderFavourites() throws Exception {
        BookShelfActivity shelf = signInToShelf();

        card(shelf, "The Lantern Keeper").findViewById(R.id.book_heighlight_icon).performClick();
        assertTrue(await(() -> DBController.getInstance(shelf).getManager().getBookFavouriteState(5002) == 1));
        ((ViewPager) shelf.findViewById(R.id.bookviewpager)).setCurrentItem(1);

        View favourites = GlobalDataManager.getInstance().getFragmentInstance("Favourites").getView();
        assertTrue(await(() -> shownTexts(favourites).contains("The Lantern Keeper")));
        assertFalse(shownTexts(favourites).contains("Maths Corner"));
    }

    /** A book downloaded from the shelf is stored, then opens in the reader. */
    @Test
    public void aBookDownloadedFromTheShelfOpensInTheReader() throws Exception {
        BookShelfActivity shelf = signInToShelf();

        card(shelf, "The Lantern Keeper").findViewById(R.id.download_icon_container).performClick();
        confirmDialog();
        assertTrue(await(() -> downloaded(shelf, 5002)));

        card(shelf, "The Lantern Keeper").findViewById(R.id.imagecontainer).performClick();
        Intent reader = awaitStarted(shelf);
        assertEquals(PlayerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(5002L, reader.getLongExtra("book_id", 0));
    }

    /** A collection's book, once downloaded, opens in the reader as the kind its package names. */
    @Test
    public void aCollectionBookOpensInTheReaderAsTheKindItsPackageNames() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        downloadTheCollectionsBookFromItsPreview(shelf);
        shelf.findViewById(R.id.btnOpenDownload).performClick();

        Intent reader = awaitStarted(shelf);
        assertEquals(PlayerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("FIXEDEPUB", reader.getStringExtra("booktype"));
    }

    /**
     * Pulling the shelf down brings what changed on the server since sign-in: the book a
     * code redeemed elsewhere gave (into the Maths Corner collection) and a favourite marked there;
     * the books keep their preview and audio preview addresses.
     */
    @Test
    public void pullToRefreshShowsWhatChangedOnTheServer() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        String token = UserController.getInstance(shelf).getUserVO().getToken();
        callServer("license/dev/ANDROID/validateAccessCode?accessCode=RENT-7A-2024", token);
        callServer("user/dev/ANDROID/markAsFavourite?bookid=5002", token);
        pullToRefresh();

        assertEquals(Color.YELLOW, ((TextView) card(shelf, "The Lantern Keeper").findViewById(R.id.book_heighlight_icon)).getCurrentTextColor());
        card(shelf, "Maths Corner").findViewById(R.id.maincontainer).performClick();
        assertTrue(await(() -> shelf.findViewById(R.id.collectionListView) != null
                && ((HListView) shelf.findViewById(R.id.collectionListView)).getAdapter().getCount() == 2));
        assertEquals("Weather Watch", ((IBook) ((HListView) shelf.findViewById(R.id.collectionListView)).getAdapter().getItem(1)).getBookTitle());
        IBook stored = DBController.getInstance(shelf).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(shelf).getUserVO().getUserID(), 5002);
        assertEquals(server.getBaseUrl() + "content/preview/5002.zip", stored.getPreviewUri());
        assertEquals(server.getBaseUrl() + "content/external/lantern-keeper-preview.wav", stored.getClientAudioPreviewUrl());
    }

    /** The tablet's book info plays the book's audio preview from the server; the sound button mutes it. */
    @Test
    public void theBookInfoPlaysTheAudioPreviewAndTheSoundButtonMutesIt() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        String audio = server.getBaseUrl() + "content/external/lantern-keeper-preview.wav";
        // Only the server's address can be played; any other fails to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        card(shelf, "The Lantern Keeper").findViewById(R.id.moreInfo).performClick();
        assertTrue(await(() -> players.size() == 1 && players.get(0).isPlaying()));
        try (InputStream served = new URL(audio).openStream()) {
            assertEquals("RIFF", new String(served.readNBytes(4), "US-ASCII"));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.icon1).performClick();
        assertFalse(players.get(0).isPlaying());
    }

    /** The shelf turned with a book's info open comes back with its categories and books. */
    @Test
    public void theShelfTurnedWithABooksInfoOpenComesBack() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        card(shelf, "The Lantern Keeper").findViewById(R.id.moreInfo).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));

        BookShelfActivity turned = (BookShelfActivity) OPENED.get(OPENED.size() - 1).recreate().get();

        assertTrue(await(() -> shownTexts(turned.getWindow().getDecorView()).contains("LITERATURE")));
        assertTrue(await(() -> card(turned, "The Lantern Keeper") != null));
    }

    /**
     * On a phone: a collection opens in its own screen, with one book and with two (after a
     * code redeemed elsewhere and a pull); dragging its list to either end picks the book there.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCollectionOpensOnAPhoneAndScrollingPicksTheCentreBook() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        assertEquals("Shapes Around Us", shownTitle(openCollection(shelf, "Maths Corner")));
        callServer("license/dev/ANDROID/validateAccessCode?accessCode=RENT-7A-2024", UserController.getInstance(shelf).getUserVO().getToken());
        pullToRefresh();

        Activity preview = openCollection(shelf, "Maths Corner");
        drag(preview.findViewById(R.id.collectionListView), -2000);
        assertEquals("Weather Watch", shownTitle(preview));
        drag(preview.findViewById(R.id.collectionListView), 2000);

        assertEquals("Shapes Around Us", shownTitle(preview));
    }

    /** On a phone, the collection screen's search button shows the search box. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCollectionsSearchButtonShowsTheSearchBox() throws Exception {
        Activity preview = openCollection(signInToShelf(), "Maths Corner");

        preview.findViewById(R.id.mobileimgserach).performClick();

        assertTrue(preview.findViewById(R.id.mobileedtserachtext).isShown());
    }

    /** On a phone, a second search in a collection, run without clearing the first, finds its book among all the collection's. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSecondCollectionSearchLooksThroughTheWholeCollection() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        callServer("license/dev/ANDROID/validateAccessCode?accessCode=RENT-7A-2024", UserController.getInstance(shelf).getUserVO().getToken());
        pullToRefresh();
        Activity preview = openCollection(shelf, "Maths Corner");
        EditText box = (EditText) preview.findViewById(R.id.mobileedtserachtext);
        box.setText("Shapes");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        box.setText("Weather");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals("Weather Watch", shownTitle(preview));
    }

    /** On a phone, emptying the search box of a collection reopened after it grew lists all its books, not the results of a search on the earlier screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aClearedSearchListsTheReopenedCollectionsBooks() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        EditText first = (EditText) openCollection(shelf, "Maths Corner").findViewById(R.id.mobileedtserachtext);
        first.setText("Shapes");
        first.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        callServer("license/dev/ANDROID/validateAccessCode?accessCode=RENT-7A-2024", UserController.getInstance(shelf).getUserVO().getToken());
        pullToRefresh();
        Activity preview = openCollection(shelf, "Maths Corner");
        EditText box = (EditText) preview.findViewById(R.id.mobileedtserachtext);

        box.performClick();
        box.setText("W");
        box.setText("");

        // Two books and the list's two blank end slots.
        assertEquals(4, ((HListView) preview.findViewById(R.id.collectionListView)).getAdapter().getCount());
    }

    /** On a phone: a collection's books are downloaded, then deleted, all at once. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCollectionsBooksAreDownloadedAndDeletedAllAtOnceOnAPhone() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        Activity preview = openCollection(shelf, "Maths Corner");

        chooseFromCollectionMenu(preview, R.id.downloadAll);
        assertTrue(await(() -> downloaded(shelf, 5003)));
        chooseFromCollectionMenu(preview, R.id.deleteAll);
        confirmDialog();

        assertTrue(await(() -> !downloaded(shelf, 5003)));
    }

    /** On a phone, a delete-all the server refuses takes its spinner away and tells the user. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCollectionsRefusedDeleteAllHidesItsSpinner() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        Activity preview = openCollection(shelf, "Maths Corner");
        chooseFromCollectionMenu(preview, R.id.downloadAll);
        assertTrue(await(() -> downloaded(shelf, 5003)));
        endEverySession();

        chooseFromCollectionMenu(preview, R.id.deleteAll);
        confirmDialog();

        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(preview.getString(R.string.delete_all_error), latestToast());
    }

    /** On a tablet, a delete-all the server refuses takes its spinner away and tells the user. */
    @Test
    public void aCollectionsRefusedDeleteAllHidesItsSpinnerOnATablet() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        downloadTheCollectionsBookFromItsPreview(shelf);
        endEverySession();

        shelf.findViewById(R.id.txtDeleteAll).performClick();
        confirmDialog();

        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(shelf.getString(R.string.delete_all_error), latestToast());
    }

    /** On a phone, a collection book tapped for download without storage permission downloads once the user grants it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCollectionBookDownloadsOnceStoragePermissionIsGranted() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        shadowOf(shelf.getApplication()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity preview = openCollection(shelf, "Maths Corner");

        preview.findViewById(R.id.btnDownload).performClick();
        allowRequestedPermissions(preview);
        confirmDialog();

        assertTrue(await(() -> downloaded(shelf, 5003)));
    }

    /** Once the preview slide show over the shelf has gone, the shelf answers a download tap. */
    @Test
    public void aShelfBookDownloadsAfterThePreviewSlideShowCloses() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        card(shelf, "Maths Corner").findViewById(R.id.maincontainer).performClick();
        assertTrue(await(() -> shelf.findViewById(R.id.stackImages) != null
                && ((ViewPager) shelf.findViewById(R.id.stackImages)).getAdapter() instanceof StackAdapter));
        tap(shelf.findViewById(R.id.stackImages));
        assertEquals(LinkSlideShowActivity.class.getName(), awaitStarted(shelf).getComponent().getClassName());
        shownAgain(shelf);

        shelf.findViewById(R.id.btnOpenDownload).performClick();
        confirmDialog();
        assertTrue(await(() -> downloaded(shelf, 5003)));
    }

    /** A book downloaded from the phone's book info opens in the reader with its version. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aBookOpenedFromThePhonesBookInfoCarriesItsVersion() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        card(shelf, "The Lantern Keeper").findViewById(R.id.maincontainer).performClick();
        Activity info = start(awaitStarted(shelf));

        info.findViewById(R.id.btnDownload).performClick();
        confirmDialog();
        assertTrue(await(() -> downloaded(shelf, 5002)));
        tap(info.findViewById(R.id.stackImages));

        assertEquals("1.0", awaitStarted(info).getStringExtra("version"));
    }

    /** After a pull-to-refresh the phone's collection screen heads its list with the server's count of its books. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPhonesCollectionScreenShowsTheServersBookCount() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        pullToRefresh();
        Activity preview = openCollection(shelf, "Maths Corner");

        assertEquals("Books : 1", ((TextView) preview.findViewById(R.id.txtCollectionHeader)).getText().toString());
    }

    /** Moving on to the Recently Viewed tab after the server ended the session asks for a new token, rather than signing the user out. */
    @Test
    public void theRecentlyViewedTabAfterTheSessionEndedAsksForANewToken() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        endEverySession();

        ((ViewPager) shelf.findViewById(R.id.bookviewpager)).setCurrentItem(3);

        assertToldTheRenewalWasRefused(shelf);
    }

    /** On a phone, the next page of a collection fetched after the server ended the session asks for a new token, rather than signing the user out. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCollectionsNextPageAfterTheSessionEndedAsksForANewToken() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        long bookId = openCollection(shelf, "Maths Corner").getIntent().getLongExtra("bookID", 0);
        // The collection is known to hold more books than its first page brought.
        DBController.getInstance(shelf).getManager().updateCollectionCountIfTypeGrpColl(0, bookId, 11);
        endEverySession();

        Activity preview = openCollection(shelf, "Maths Corner");

        assertToldTheRenewalWasRefused(preview);
    }

    /** On a phone the status button of a book's info and of a collection's book shows its label on its background. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePhonesStatusButtonShowsItsLabel() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        Activity collection = openCollection(shelf, "Maths Corner");
        card(shelf, "The Lantern Keeper").findViewById(R.id.maincontainer).performClick();
        Activity info = start(awaitStarted(shelf));

        for (Activity preview : Arrays.asList(info, collection)) {
            assertNotEquals(((ColorDrawable) preview.findViewById(R.id.btnDownload).getBackground()).getColor(),
                    ((TextView) preview.findViewById(R.id.mBtnBookStatus)).getCurrentTextColor());
        }
    }

    /** On a phone a collection book's analytics show the highlights shared out of those created, as the notes. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theAnalyticsShowHighlightsSharedOutOfCreated() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        callServer("analytics/dev/ANDROID/saveTrackingData", UserController.getInstance(shelf).getUserVO().getToken(),
                "{\"trackings\":[{\"bookID\":\"5003\",\"classID\":\"301\",\"pageTracking\":[{\"pageID\":\"1\","
                        + "\"totalImpHightlightCreated\":\"3\",\"totalHighlightsShared\":\"1\"}]}]}");
        Activity preview = openCollection(shelf, "Maths Corner");

        preview.findViewById(R.id.analytics_container).performClick();
        Activity analytics = start(awaitStarted(preview));

        TextView shared = (TextView) analytics.findViewById(R.id.txtAvgHighlightShared2);
        assertTrue(await(() -> "/3".equals(((TextView) analytics.findViewById(R.id.txtAvgHighlightShared3)).getText().toString())));
        assertEquals("1", shared.getText().toString());
    }

    /** An analytics answer that holds no class figures leaves the analytics screen open. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anAnalyticsAnswerWithoutFiguresKeepsTheScreenOpen() throws Exception {
        Activity preview = openCollection(signInToShelf(), "Maths Corner");
        preview.findViewById(R.id.analytics_container).performClick();
        AnalyticsActivity analytics = (AnalyticsActivity) start(awaitStarted(preview));
        FetchAnalyticsServiceResponse none = new FetchAnalyticsServiceResponse();
        none.setListOfdata(new ArrayList<>());

        analytics.requestCompleted(none);

        assertFalse(analytics.isFinishing());
    }

    /** A search the server turns down (only spaces typed) takes its spinner away again. */
    @Test
    public void aSearchTheServerTurnsDownHidesItsSpinner() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        EditText box = (EditText) shelf.findViewById(R.id.et_search_box);
        View loader = shelf.findViewById(R.id.loader);

        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, loader.getVisibility());

        assertTrue(await(() -> loader.getVisibility() == View.GONE));
    }

    /** A search after the server ended the session asks for a new token, rather than signing the user out. */
    @Test
    public void aSearchAfterTheSessionEndedAsksForANewToken() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        endEverySession();
        EditText box = (EditText) shelf.findViewById(R.id.et_search_box);

        box.setText("Lantern");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertToldTheRenewalWasRefused(shelf);
    }

    /** Moving on to the Recently Viewed tab while it is empty closes the preview left open on the shelf. */
    @Test
    public void theEmptyRecentlyViewedTabClosesThePreviewLeftOpen() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        card(shelf, "Maths Corner").findViewById(R.id.maincontainer).performClick();
        View all = GlobalDataManager.getInstance().getFragmentInstance("All").getView();
        assertTrue(await(() -> shownTexts(all).contains("Book Details")));

        ((ViewPager) shelf.findViewById(R.id.bookviewpager)).setCurrentItem(3);

        assertTrue(await(() -> !shownTexts(all).contains("Book Details")));
    }

    private static void chooseFromCollectionMenu(Activity preview, int item) {
        preview.findViewById(R.id.more_option).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static Activity openCollection(BookShelfActivity shelf, String title) throws Exception {
        card(shelf, title).findViewById(R.id.maincontainer).performClick();
        return start(awaitStarted(shelf));
    }

    private static String shownTitle(Activity preview) {
        return ((TextView) preview.findViewById(R.id.txtbooktitle)).getText().toString();
    }

    /** A finger's tap on the view. */
    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The screen opened over the activity has gone, and the activity is shown again. */
    private static void shownAgain(Activity activity) {
        for (ActivityController<? extends Activity> controller : OPENED) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger dragged across the view by dx pixels, slowly enough not to fling. */
    private static void drag(View view, int dx) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() - 10, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 500, MotionEvent.ACTION_MOVE, x + dx * step / 20f, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10500, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The profile settings offer the client's privacy policy and terms; each opens its page. */
    @Test
    public void privacyPolicyAndTermsOpenTheirPagesFromTheProfileSettings() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        shelf.findViewById(R.id.profile_pic_icon).performClick();
        Activity settings = start(awaitStarted(shelf));

        settings.findViewById(R.id.privacyPolicy).performClick();
        Intent privacy = awaitStarted(settings);
        settings.findViewById(R.id.terms).performClick();
        Intent terms = awaitStarted(settings);

        assertEquals(LinkWebViewPlayer.class.getName(), privacy.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "content/legal/privacy-policy", privacy.getStringExtra("path"));
        assertEquals(server.getBaseUrl() + "content/legal/terms-and-conditions", terms.getStringExtra("path"));
    }

    /** A new password typed with a trailing space is, as the server keeps it, the current one for the next change. */
    @Test
    public void aChangedPasswordIsTheCurrentOneAtTheNextChange() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        shelf.findViewById(R.id.profile_pic_icon).performClick();
        Activity settings = start(awaitStarted(shelf));

        assertTrue(changePassword(settings, "learner123", "fresh1234 "));
        assertTrue(changePassword(settings, "fresh1234", "other5678"));
    }

    /** Fills the change-password form and saves it; true once the change went through and the form was cleared. */
    private static boolean changePassword(Activity settings, String current, String fresh) throws InterruptedException {
        EditText old = (EditText) settings.findViewById(R.id.profile_setting_change_password_old);
        old.setText(current);
        ((EditText) settings.findViewById(R.id.profile_setting_change_password_new)).setText(fresh);
        ((EditText) settings.findViewById(R.id.profile_setting_change_password_renew)).setText(fresh);
        settings.findViewById(R.id.save).performClick();
        return await(() -> old.getText().length() == 0);
    }

    /** A new profile picture from the camera: once the user allows the camera, it is asked for a photo. */
    @Test
    public void aProfilePictureIsTakenWithTheCamera() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        // The device has a camera app and its pictures folder.
        installApp(shelf, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera", "com.example.camera.Capture");
        new File(Constants.CAMDATA, "DCIM").mkdirs();
        shelf.findViewById(R.id.profile_pic_icon).performClick();
        Activity settings = start(awaitStarted(shelf));

        settings.findViewById(R.id.newprofilepic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_gallery_camera).performClick();
        allowRequestedPermissions(settings);

        assertTrue(await(() -> {
            Intent next = shadowOf(settings).getNextStartedActivity();
            return next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction());
        }));
    }

    /** Lets the device's package manager resolve intent to the activity name of the app packageName. */
    private static void installApp(Activity activity, Intent intent, String packageName, String name) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.packageName = app.activityInfo.applicationInfo.packageName = packageName;
        app.activityInfo.name = name;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** A picture from the gallery whose upload fails leaves the user, who had none, with the default picture. */
    @Test
    public void aProfilePictureThatFailsToUploadIsNotShown() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        // The device has a gallery app.
        installApp(shelf, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "com.example.gallery", "com.example.gallery.Pick");
        shelf.findViewById(R.id.profile_pic_icon).performClick();
        Activity settings = start(awaitStarted(shelf));
        ImageView picture = (ImageView) settings.findViewById(R.id.profile_setting_pic);
        Bitmap none = BitmapFactory.decodeResource(settings.getResources(), R.drawable.docket_default_user);

        settings.findViewById(R.id.newprofilepic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_gallery_gallery).performClick();
        allowRequestedPermissions(settings);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/photo/1")));
        // The crop app writes the cut picture where it is asked to.
        Intent crop = shadowOf(settings).getNextStartedActivity();
        try (OutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(none));
        endEverySession();
        Robolectric.buildService(ProfilePicUploadService.class, shadowOf(settings.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);

        assertTrue(await(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(none)));
    }

    /** Pulls the All tab down, as a swipe does, until its spinner stops. */
    private static void pullToRefresh() throws Exception {
        KitabooSwipeRefreshLayout swipe = (KitabooSwipeRefreshLayout) GlobalDataManager.getInstance()
                .getFragmentInstance("All").getView().findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(await(() -> !swipe.isRefreshing()));
    }

    /** On a tablet, Maths Corner's book is downloaded from the collection's preview on the shelf. */
    private static void downloadTheCollectionsBookFromItsPreview(BookShelfActivity shelf) throws InterruptedException {
        card(shelf, "Maths Corner").findViewById(R.id.maincontainer).performClick();
        assertTrue(await(() -> shelf.findViewById(R.id.btnOpenDownload) != null && shelf.findViewById(R.id.btnOpenDownload).isShown()));
        shelf.findViewById(R.id.btnOpenDownload).performClick();
        confirmDialog();
        assertTrue(await(() -> downloaded(shelf, 5003)));
    }

    /** Restarts the server, which ends every session. */
    private void endEverySession() throws Exception {
        server.stop();
        server = StubServer.start(18080);
    }

    /** This server renews no ended session, so the refused renewal is what the user is told, with no sign-out alert. */
    private static void assertToldTheRenewalWasRefused(Activity activity) throws InterruptedException {
        assertTrue(await(() -> activity.getString(R.string.alert_session_expired).equals(latestToast())));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The text of the latest toast, or null when none was shown. */
    private static String latestToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** The user answers yes to the alert on screen. */
    private static void confirmDialog() throws InterruptedException {
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A change made on the server by another client of the user (the token's owner), with the JSON body given if any. */
    private void callServer(String service, String token, String... body) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(server.getBaseUrl() + "services/api/reader/" + service).openConnection();
        call.setRequestProperty("usertoken", token);
        if (body.length > 0) {
            call.setDoOutput(true);
            call.getOutputStream().write(body[0].getBytes("UTF-8"));
        }
        try (InputStream reply = call.getInputStream()) {
            assertTrue(new String(reply.readAllBytes(), "UTF-8").contains("\"responseCode\":200"));
        }
    }

    static boolean downloaded(BookShelfActivity shelf, long bookId) {
        for (IBook book : DBController.getInstance(shelf).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(shelf).getUserVO().getUserID())) {
            if (book.getBookID() == bookId) {
                return true;
            }
        }
        return false;
    }

    /** The shelf card that shows the title. */
    static BookCollectionBookView card(BookShelfActivity shelf, String title) {
        return find(shelf.getWindow().getDecorView(), title);
    }

    private static BookCollectionBookView find(View view, String title) {
        if (view instanceof BookCollectionBookView && view.isShown()
                && title.equals(((TextView) view.findViewById(R.id.txtBookTitle)).getText().toString())) {
            return (BookCollectionBookView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BookCollectionBookView found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        setStatic(type, name, null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // ---- the program's start: launcher, login, sign-in, bookshelf ----

    /** Signs the seeded learner in from the launcher; returns the bookshelf once it shows books. */
    static BookShelfActivity signInToShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        allowRequestedPermissions(splash);
        Activity login = start(awaitStarted(splash));
        ((EditText) login.findViewById(R.id.useridEditTxt)).setText("learner@rentalio.test");
        ((EditText) login.findViewById(R.id.passwordEditText1)).setText("learner123");
        ((Button) login.findViewById(R.id.btnlogin1)).performClick();
        final BookShelfActivity shelf = (BookShelfActivity) start(awaitStarted(login));
        // The first category row (Literature) shows once the books are fetched.
        assertTrue(await(() -> card(shelf, "The Lantern Keeper") != null));
        return shelf;
    }

    /**
     * The user allows what the activity asked for, and Android answers as it does: a permission
     * the app's manifest does not declare is refused without asking.
     */
    static void allowRequestedPermissions(Activity activity) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        List<String> declared = Arrays.asList(activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (declared.contains(request.requestedPermissions[i])) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static Intent awaitStarted(Activity from) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // The permission dialog the activity asks for is no screen of the app.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertNotNull(from + " opened nothing", next[0]);
        return next[0];
    }

    private static boolean idle(Executor pool) {
        return ((ThreadPoolExecutor) pool).getActiveCount() == 0 && ((ThreadPoolExecutor) pool).getQueue().isEmpty();
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }

    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown()) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
