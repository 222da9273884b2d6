package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The program's start: the manifest's Application and launcher activity, the login screen and
 * the sign-in against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts the program afresh, as a new process would: without the singletons an
        // earlier test left behind with its signed-in user.
        for (Class<?> type : new Class<?>[]{DBController.class, BookShelfDBManager.class, UserController.class,
                GlobalDataManager.class, GlobalBookPositionManager.class, DownloadController.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = StubServer.start(18080);
    }

    @After
    public void tearDown() {
        StartPath.closeAll();
        server.stop();
    }

    /** From the launcher, with nobody signed in, to the login screen. */
    private Activity openLoginScreen() throws Exception {
        Activity splash = StartPath.launch().get();
        StartPath.grantRequestedPermissions(splash);
        Intent next = StartPath.awaitStartedActivity(splash, 10000);
        assertNotNull("the splash screen opened nothing", next);
        Activity login = StartPath.start(next).get();
        assertTrue(login instanceof NewLoginScreen);
        return login;
    }

    private static void signIn(Activity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.useridEditTxt)).setText(userName);
        ((EditText) login.findViewById(R.id.passwordEditText1)).setText(password);
        ((Button) login.findViewById(R.id.btnlogin1)).performClick();
    }

    private static List<String> shownTextsInCapitals(View view) {
        List<String> texts = new ArrayList<>();
        for (String text : StartPath.shownTexts(view)) {
            texts.add(text.toUpperCase(Locale.ROOT));
        }
        return texts;
    }

    @Test
    public void withNobodySignedInTheLoginScreenShows() throws Exception {
        Activity login = openLoginScreen();

        assertTrue(login.findViewById(R.id.useridEditTxt).isShown());
        assertTrue(login.findViewById(R.id.passwordEditText1).isShown());
        assertTrue(login.findViewById(R.id.btnlogin1).isShown());
    }

    // The All tab lists its category groups by name, one row of covers each; a phone-wide screen
    // tall enough for all three groups keeps the last one (Science) in view without scrolling.
    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void seededLearnerSignsInAndTheBookshelfShowsTheirCategoriesAndBooks() throws Exception {
        Activity login = openLoginScreen();
        signIn(login, "learner@rentalio.test", "learner123");

        Intent next = StartPath.awaitStartedActivity(login, 20000);
        assertNotNull("signing in opened nothing", next);
        final Activity shelf = StartPath.start(next).get();
        assertTrue(shelf instanceof BookShelfActivity);

        final View window = shelf.getWindow().getDecorView();
        StartPath.await(() -> shownTextsInCapitals(window).contains("RIVERS AND RAIN"), 20000);
        List<String> texts = shownTextsInCapitals(window);
        assertTrue(texts.toString(), texts.contains("SCIENCE"));
        assertTrue(texts.toString(), texts.contains("LITERATURE"));
        assertTrue(texts.toString(), texts.contains("MATHEMATICS"));
        assertTrue(texts.toString(), texts.contains("RIVERS AND RAIN"));
        // The teacher's extra book is not the learner's.
        assertTrue(texts.toString(), !texts.contains("WEATHER WATCH"));
    }

    @Test
    public void wrongPasswordLeavesTheLoginScreenWithItsError() throws Exception {
        Activity login = openLoginScreen();
        signIn(login, "learner@rentalio.test", "not-the-password");

        final TextView error = (TextView) login.findViewById(R.id.error_view);
        assertTrue("no error shown", StartPath.await(error::isShown, 20000));
        assertEquals(login.getString(R.string.msg_invalid_login), error.getText().toString());
        assertNull(StartPath.awaitStartedActivity(login, 500));
        assertTrue(login.findViewById(R.id.btnlogin1).isEnabled());
    }
}
