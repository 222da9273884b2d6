/*
 * Robolectric tests for UserController. The first test signs in through the service API while a
 * stub server runs, hands the reply to the controller and the database, destroys the controller
 * and checks that a fresh instance returns the same user. The second sends a UserVO that carries
 * an update listener through a parcelled Intent. Before each test, setUp nulls three static
 * singletons by reflection, starts the stub server and initialises the database and service API
 * with the application context; tearDown stops the server.
 */
package com.rentalio.kitaboocloud.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.stubserver.StubServer;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The signed-in user as the sign-in screen hands it to the UserController and stores it, and as a
 * restarted controller reads it back from the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserControllerTest {

    /**
     * Started anew for each test and stopped in tearDown, so port 18080 is free again for the next
     * test.
     */
    private StubServer server;
    private Context context;
    /**
     * Written by the sign-in callback; the polling loop in the first test waits for it to become
     * non-null.
     */
    private IServiceResponse answer;

    @Before
    public void setUp() throws Exception {
        // process-wide singletons that hold the context of the test that created them
        clearStatic(DBController.class, "mInstance");
        clearStatic(BookShelfDBManager.class, "dbManager");
        clearStatic(UserController.class, "sInstance");
        // Started after the singletons are cleared, so the objects built below are created with
        // this test's context.
        server = StubServer.start(18080);
        context = RuntimeEnvironment.getApplication();
        // as ApplicationController does when the first screen is created
        DBController.getInstance(context).getManager().initBookshelfDB(context);
        KitabooServiceAPI.getObject().init(context, context.getString(com.rentalio.services.R.string.server_pointing),
                context.getString(com.rentalio.services.R.string.clientid));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets a private static field to null by reflection; if the field is renamed, getDeclaredField
     * throws NoSuchFieldException and setUp fails.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void signedInUserIsKeptAcrossARestartOfTheController() throws Exception {
        KitabooServiceAPI.getObject().getServiceAdapter().login("learner@rentalio.test", "learner123",
                new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        answer = response;
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        throw new AssertionError("sign-in refused");
                    }
                });
        for (int i = 0; i < 200 && answer == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LoginResponse login = (LoginResponse) answer;

        // what the sign-in screen does with the reply
        UserController controller = UserController.getInstance(context);
        controller.fillUserVOFromResponse(login.getUserVoFromResponse());
        // The user is written to the database because the restarted controller is expected to read
        // it from there.
        DBController.getInstance(context).getManager().insertUser(login.getUserVoFromResponse());
        assertEquals(101, controller.getUserVO().getUserID());

        controller.destroy();
        UserController restarted = UserController.getInstance(context);

        assertNotSame(controller, restarted);
        assertEquals(101, restarted.getUserVO().getUserID());
        assertEquals(login.getToken(), restarted.getUserVO().getToken());
        assertEquals("learner@rentalio.test", restarted.getUserVO().getUserName());
        // isCheckLogin is expected to be true once a user row has been inserted.
        assertTrue(DBController.getInstance(context).getManager().isCheckLogin());
    }

    /** A screen that listens for user updates still hands the user to the next screen in its intent. */
    @Test
    public void userWithAnUpdateListenerIsPassedToTheNextScreen() {
        UserVO user = new UserVO();
        user.setUserID(101);
        // A listener that does nothing; only its presence in the delegate list matters here.
        UserUpdatedListener listener = (status, completed) -> { };
        user.addUserUpdatedDelegate(new SoftReference<>(listener));
        Parcel parcel = Parcel.obtain();
        // Writing the Intent serializes the UserVO extra together with the delegate just added.
        new Intent().putExtra("user", user).writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the data that was just written and not at its
        // end.
        parcel.setDataPosition(0);

        UserVO passed = (UserVO) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("user");
        parcel.recycle();
        assertEquals(101, passed.getUserID());
        // The test has no assertion here and passes only if the deserialized copy still accepts a
        // new delegate without throwing.
        passed.addUserUpdatedDelegate(new SoftReference<>(listener));
    }
}
