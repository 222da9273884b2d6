package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks;
import com.rentalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** Starts the activity the intent names, to be closed after the test. */
    private Activity open(Intent intent) throws Exception {
        return StartPath.start(intent).get();
    }

    /** Runs the main looper until the activity opens another one, and opens that. */
    private Activity next(Activity from) throws Exception {
        Intent next = StartPath.awaitStartedActivity(from, 20000);
        assertNotNull(from + " opened nothing", next);
        return open(next);
    }

    /** From the launcher, with nobody signed in, to the login screen. */
    private Activity openLoginScreen() throws Exception {
        Activity splash = StartPath.launch().get();
        StartPath.grantRequestedPermissions(splash);
        Activity login = next(splash);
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

        assertLearnersBooksShown(next(login));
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

    /** The shelf shows the seeded learner's categories and books. */
    private static void assertLearnersBooksShown(Activity shelf) throws InterruptedException {
        assertTrue(shelf instanceof BookShelfActivity);
        View window = shelf.getWindow().getDecorView();
        StartPath.await(() -> shownTextsInCapitals(window).contains("RIVERS AND RAIN"), 20000);
        List<String> texts = shownTextsInCapitals(window);
        assertTrue(texts.toString(), texts.contains("SCIENCE"));
        assertTrue(texts.toString(), texts.contains("LITERATURE"));
        assertTrue(texts.toString(), texts.contains("MATHEMATICS"));
        assertTrue(texts.toString(), texts.contains("RIVERS AND RAIN"));
        // The teacher's extra book is not the learner's.
        assertTrue(texts.toString(), !texts.contains("WEATHER WATCH"));
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** An LTI link (the manifest's VIEW filter) with a learner's token opens their shelf; the book it names downloads. */
    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void linkWithAUsersTokenOpensTheirShelf() throws Exception {
        String token = ReaderBooks.signIn(server, "learner@rentalio.test").get("userToken").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rentalio://launch?usertoken=" + token + "&bookID=5001"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        link.setComponent(link.resolveActivity(app.getPackageManager()));
        Activity splash = open(link);
        StartPath.grantRequestedPermissions(splash);

        Activity shelf = next(splash);
        assertLearnersBooksShown(shelf);
        // The shelf asks to download the link's book, as a tap on its download button does.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        assertTrue(StartPath.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StartPath.await(() -> DBController.getInstance(shelf).getManager()
                .getAllDownloadedBooksByUserID(101).stream().anyMatch(book -> book.getBookID() == 5001), 30000));
    }

    /** An LTI link without a user token leads to the login screen with the error shown. */
    @Test
    public void linkWithoutAUserTokenOpensTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rentalio://launch?bookID=5001"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        link.setComponent(link.resolveActivity(app.getPackageManager()));
        Activity splash = open(link);
        StartPath.grantRequestedPermissions(splash);

        assertTrue(next(splash) instanceof NewLoginScreen);
    }

    /** A wrong code keeps its message; a valid one opens registration, and the new user's shelf holds the code's book. */
    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void accessCodeRegistersANewUserWithItsBooks() throws Exception {
        Activity login = openLoginScreen();
        ((ViewPager) login.findViewById(R.id.vwpager)).setCurrentItem(1);
        StartPath.idle();
        EditText code = (EditText) login.findViewById(R.id.edtaccesskey1);
        code.setText("NOT-A-CODE");
        login.findViewById(R.id.btngo3).performClick();
        TextView error = (TextView) login.findViewById(R.id.acesscode);
        assertTrue(StartPath.await(error::isShown, 20000));
        assertEquals(login.getString(R.string.server_accesscode_invalid_msg), error.getText().toString());

        code.setText("RENT-7A-2024");
        login.findViewById(R.id.btngo3).performClick();
        Activity registration = next(login);
        assertTrue(registration instanceof NewRegistrationActivity);
        ((EditText) registration.findViewById(R.id.registration_email)).setText("new.learner@rentalio.test");
        ((EditText) registration.findViewById(R.id.registration_password)).setText("fresh1234");
        ((EditText) registration.findViewById(R.id.registration_confirm_password)).setText("fresh1234");
        registration.findViewById(R.id.registration_submit).performClick();

        Activity again = next(registration);
        signIn(again, "new.learner@rentalio.test", "fresh1234");
        View window = next(again).getWindow().getDecorView();
        assertTrue(StartPath.await(() -> shownTextsInCapitals(window).contains("MATHS CORNER"), 20000));
        assertTrue(!shownTextsInCapitals(window).contains("RIVERS AND RAIN"));
    }

    /** The shelf's more-options popup redeems a code: a wrong one shows its message, a valid one adds its book. */
    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void codeRedeemedOnTheShelfAddsItsBook() throws Exception {
        Activity login = openLoginScreen();
        signIn(login, "learner@rentalio.test", "learner123");
        Activity shelf = next(login);
        assertLearnersBooksShown(shelf);

        shelf.findViewById(R.id.profile_pic_icon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.acesscode_container).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = (EditText) dialog.findViewById(R.id.accesscodeedt);
        code.setText("NOT-A-CODE");
        dialog.findViewById(R.id.tv_submit).performClick();
        assertTrue(StartPath.await(() -> shelf.getString(R.string.server_accesscode_invalid_msg).equals(toastText()), 20000));

        code.setText("RENT-7A-2024");
        dialog.findViewById(R.id.tv_submit).performClick();
        Activity reopened = next(shelf);
        assertTrue(reopened instanceof BookShelfActivity);
        assertTrue(DBController.getInstance(reopened).getManager().updatetedGetAllBooksByUserID(101).stream()
                .anyMatch(book -> book.getBookID() == 5004));
    }

    /** The sign-in web page (webview_login on) signs a seeded user in and their shelf opens. */
    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void webSignInPageOpensTheUsersShelf() throws Exception {
        Activity login = openLoginScreen();
        // As NewLoginScreen.loginWebViewLink opens it.
        Activity web = open(new Intent(login, WebViewlogin.class).putExtra("isOriantationLocked", false)
                .putExtra("path", login.getString(R.string.webview_login_url)));
        WebView view = (WebView) web.findViewById(R.id.loginwebviewID);
        String page = shadowOf(view).getLastLoadedUrl();

        // Robolectric's WebView loads nothing: the test sends the page's form as a browser would.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("name=\"password\""));
        }
        HttpURLConnection form = (HttpURLConnection) new URL(page + "?userName=learner%40rentalio.test&password=learner123").openConnection();
        form.setInstanceFollowRedirects(false);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, form.getHeaderField("Location"));

        assertLearnersBooksShown(next(web));
    }
}
