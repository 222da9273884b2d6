package com.rentalio.kitaboocloud.bookshelf_5_0;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
public class BookShelfActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws InterruptedException {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void explore() throws Exception {
        BookShelfActivity shelf = signInToShelf("learner@rentalio.test", "learner123");
        System.out.println("TEXTS " + shownTexts(shelf.getWindow().getDecorView()));
        android.support.v4.app.Fragment all = com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getFragmentInstance("All");
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) all.getView().findViewById(R.id.downloadedList);
        System.out.println("GROUPS " + list.getExpandableListAdapter().getGroupCount() + " children " + list.getChildCount() + " h " + list.getHeight());
        System.out.println("DBBOOKS " + com.rentalio.database.dbfactory.DBController.getInstance(shelf).getManager().updatetedGetAllBooksByUserID(com.rentalio.kitaboocloud.controller.UserController.getInstance(shelf).getUserVO().getUserID()).size());
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("CHILD " + list.getChildAt(i) + " " + shownTexts(list.getChildAt(i)));
    }

    /** The replacement server on the app's port; waits while another test run holds the port. */
    static StubServer startServer() throws InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return StubServer.start(18080);
            } catch (java.io.UncheckedIOException portInUse) {
                if (attempt == 300) {
                    throw portInUse;
                }
                Thread.sleep(1000);
            }
        }
    }

    // ---- the program's start: launcher, login, sign-in, bookshelf ----

    static BookShelfActivity signInToShelf(String user, String password) throws Exception {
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
        ((EditText) login.findViewById(R.id.useridEditTxt)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText1)).setText(password);
        ((Button) login.findViewById(R.id.btnlogin1)).performClick();
        final BookShelfActivity shelf = (BookShelfActivity) start(awaitStarted(login));
        await(() -> shownTexts(shelf.getWindow().getDecorView()).contains("Rivers and Rain"));
        return shelf;
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent awaitStarted(Activity from) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // The permission dialog the activity asks for is no screen of the app.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertNotNull(from + " opened nothing", next[0]);
        System.out.println("STARTED " + next[0]);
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
