package com.rentalio.services.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sign-in through the bookshelf's service layer (KitabooServiceAPI and its adapter) against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitabooServiceAdapterTest {

	private StubServer server;
	private IServiceResponse completed;
	private ServiceException failed;
	private boolean answered;

	private final IServiceResponseListener listener = new IServiceResponseListener() {
		@Override
		public void requestCompleted(IServiceResponse response) {
			completed = response;
			answered = true;
		}

		@Override
		public void requestErrorOccured(ServiceException exception) {
			failed = exception;
			answered = true;
		}
	};

	@Before
	public void setUp() {
		server = StubServer.start(18080);
		Context context = RuntimeEnvironment.getApplication();
		KitabooServiceAPI.getObject().init(context, context.getString(com.rentalio.services.R.string.server_pointing),
				context.getString(com.rentalio.services.R.string.clientid));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void awaitAnswer() throws InterruptedException {
		for (int i = 0; i < 200 && !answered; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer from the service layer", answered);
	}

	@Test
	public void signInReturnsUserAndToken() throws Exception {
		KitabooServiceAPI.getObject().getServiceAdapter().login("learner@rentalio.test", "learner123", listener);
		awaitAnswer();

		LoginResponse login = (LoginResponse) completed;
		assertTrue(login.isSuccess());
		assertEquals(Constants.SERVICETYPES.LOGINREQUEST, login.getResponseRequestType());
		assertEquals(101, login.getUserid());
		assertFalse(login.getToken().isEmpty());
		assertEquals("LEARNER", login.getRoleName());
	}

	@Test
	public void wrongPasswordIsAnInvalidLogin() throws Exception {
		KitabooServiceAPI.getObject().getServiceAdapter().login("learner@rentalio.test", "wrong", listener);
		awaitAnswer();

		assertNotNull(failed);
		assertEquals(Constants.SERVICETYPES.LOGINREQUEST, failed.getResponseRequestType());
		assertEquals(Integer.valueOf(101), failed.getInvalidFields().entrySet().iterator().next().getValue());
	}
}
