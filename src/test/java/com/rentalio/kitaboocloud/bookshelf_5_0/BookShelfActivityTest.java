package com.rentalio.kitaboocloud.bookshelf_5_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.stubserver.StubServer;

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
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The bookshelf's jobs on a tablet, from the program's start (launcher, login, sign-in of the
 * seeded learner against the replacement server) to the shelf and on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
public class BookShelfActivityTest {

    private StubServer server;
    /** The activities a test started, closed after it. */
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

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
        // The shelf's tab state is static too; a new process starts on the All tab.
        setStatic(BookShelfTabFragment.class, "currentTabosition", 0);
        setStatic(BookShelfTabFragment.class, "currentCategoryName", "All");
        server = StubServer.start(18080);
        // The device's storage has room for the books.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : STARTED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        STARTED.clear();
        server.stop();
    }

    /** Job 19: tapping a collection on the shelf opens its first book in the row's preview. */
    @Test
    public void openingACollectionShowsItsBookInThePreview() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        assertTrue(await(() -> card(shelf, "Maths Corner") != null));

        card(shelf, "Maths Corner").findViewById(R.id.maincontainer).performClick();

        assertTrue(await(() -> shownTexts(shelf.getWindow().getDecorView()).contains("Shapes Around Us")));
        assertTrue(shownTexts(shelf.getWindow().getDecorView()).contains("Book Details"));
    }

    /** Job 16: a book marked as favourite on the shelf is listed in the Favourites tab. */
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

    /** Jobs 20 and 22: a book downloaded from the shelf is stored, then opens in the reader. */
    @Test
    public void aBookDownloadedFromTheShelfOpensInTheReader() throws Exception {
        BookShelfActivity shelf = signInToShelf();

        card(shelf, "The Lantern Keeper").findViewById(R.id.download_icon_container).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> downloaded(shelf, 5002)));

        card(shelf, "The Lantern Keeper").findViewById(R.id.imagecontainer).performClick();
        Intent reader = awaitStarted(shelf);
        assertEquals(PlayerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(5002L, reader.getLongExtra("book_id", 0));
    }

    /** Job 14: pulling the shelf down asks the server to refresh the books and ends the spinner. */
    @Test
    public void pullToRefreshEndsOnceTheServerAnswers() throws Exception {
        BookShelfActivity shelf = signInToShelf();
        KitabooSwipeRefreshLayout swipe = (KitabooSwipeRefreshLayout) GlobalDataManager.getInstance()
                .getFragmentInstance("All").getView().findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);

        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        assertTrue(await(() -> !swipe.isRefreshing()));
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
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        Activity login = start(awaitStarted(splash));
        ((EditText) login.findViewById(R.id.useridEditTxt)).setText("learner@rentalio.test");
        ((EditText) login.findViewById(R.id.passwordEditText1)).setText("learner123");
        ((Button) login.findViewById(R.id.btnlogin1)).performClick();
        final BookShelfActivity shelf = (BookShelfActivity) start(awaitStarted(login));
        // The first category row (Literature) shows once the books are fetched.
        assertTrue(await(() -> card(shelf, "The Lantern Keeper") != null));
        return shelf;
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.get();
    }

    static Intent awaitStarted(Activity from) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // The permission dialog the activity asks for is no screen of the app.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertNotNull(from + " opened nothing", next[0]);
        return next[0];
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
