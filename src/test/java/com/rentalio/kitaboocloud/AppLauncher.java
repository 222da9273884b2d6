package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.rentalio.kitaboo.cloudreader.ApplicationController;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the program: the replacement server on 127.0.0.1:18080, then the manifest's Application
 * and launcher activity under Robolectric on a phone-sized screen, and walks the start (splash,
 * login screen, sign-in of the seeded learner, bookshelf), saving a picture of each screen in
 * the build folder's "screens" folder (target/screens). Its name keeps it out of a plain
 * "mvn test"; run it with
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void startTheProgram() throws Exception {
        StubServer server = StubServer.start(18080);
        // The build folder: the one that holds this class's test-classes folder.
        File testClasses = new File(AppLauncher.class.getClassLoader()
                .getResource("com/rentalio/kitaboocloud/AppLauncher.class").toURI()).getParentFile()
                .getParentFile().getParentFile().getParentFile();
        File screens = new File(testClasses.getParentFile(), "screens");
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);

        Activity splash = StartPath.launch().get();
        System.out.println("screen: " + StartPath.picture(splash, screens, "01-splash"));
        StartPath.grantRequestedPermissions(splash);

        Intent next = StartPath.awaitStartedActivity(splash, 10000);
        assertNotNull("the splash screen opened nothing", next);
        Activity login = StartPath.start(next).get();
        assertTrue(login instanceof NewLoginScreen);
        System.out.println("screen: " + StartPath.picture(login, screens, "02-login"));

        ((EditText) login.findViewById(R.id.useridEditTxt)).setText("learner@rentalio.test");
        ((EditText) login.findViewById(R.id.passwordEditText1)).setText("learner123");
        StartPath.idle();
        System.out.println("screen: " + StartPath.picture(login, screens, "03-login-filled"));
        ((Button) login.findViewById(R.id.btnlogin1)).performClick();

        next = StartPath.awaitStartedActivity(login, 20000);
        assertNotNull("signing in opened nothing", next);
        Activity shelf = StartPath.start(next).get();
        assertTrue(shelf instanceof BookShelfActivity);
        // The first screen of the phone's shelf shows the learner's first category row (Literature).
        boolean shown = StartPath.await(() -> StartPath.shownTexts(shelf.getWindow().getDecorView()).contains("The Lantern Keeper"), 20000);
        System.out.println("screen: " + StartPath.picture(shelf, screens, "04-bookshelf"));
        assertTrue("the shelf does not show The Lantern Keeper", shown);
        StartPath.closeAll();
        server.stop();
    }
}
