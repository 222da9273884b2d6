/*
 * Drives the bookshelf's service layer through the KitabooServiceAPI singleton, whose init sets
 * the base URL and client id that adapter calls use. The sign-in tests go to the StubServer on
 * port 18080. The rest call replyWith, which starts a local HttpServer that answers every path
 * with one fixed JSON body and re-inits the API to point at it. tearDown stops that server and
 * re-inits the API from the resources, since the singleton outlives the test instance. One shared
 * listener records either the response or the ServiceException, and awaitAnswer polls for either
 * while idling the main looper. Nothing is reset after a wait, so each test makes one asynchronous
 * call on the fresh instance JUnit creates for it.
 */
package com.rentalio.services.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RefreshBookListResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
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
	/**
	 * Holds the canned-reply server, which stays null unless the test called replyWith.
	 */
	private HttpServer canned;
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
		// The API is pointed back at the resource URL only when replyWith moved it away.
		if (canned != null) {
			canned.stop(0);
			Context context = RuntimeEnvironment.getApplication();
			KitabooServiceAPI.getObject().init(context, context.getString(com.rentalio.services.R.string.server_pointing),
					context.getString(com.rentalio.services.R.string.clientid));
		}
	}

	/** Points the service layer at a server that gives every call this reply. */
	private void replyWith(String reply) throws Exception {
		final byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, which is read back below through getAddress.
		canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context matches every request path, so each service call gets the same body.
		canned.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			// The HTTP status is always 200, so any failure a test expects has to come from the
			// JSON body, e.g. responseCode 404 in the reset test.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		canned.start();
		// The empty client id replaces the resource one until tearDown re-inits the API.
		KitabooServiceAPI.getObject().init(RuntimeEnvironment.getApplication(),
				"http://127.0.0.1:" + canned.getAddress().getPort() + "/DistributionServices/", "");
	}

	private void awaitAnswer() throws InterruptedException {
		// Same budget as the reader's variant: up to 200 rounds of 50 ms.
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
		// The role name comes from the signed-in user's roles as given by the stub server.
		assertEquals("LEARNER", login.getRoleName());
	}

	@Test
	public void wrongPasswordIsAnInvalidLogin() throws Exception {
		KitabooServiceAPI.getObject().getServiceAdapter().login("learner@rentalio.test", "wrong", listener);
		awaitAnswer();

		assertNotNull(failed);
		assertEquals(Constants.SERVICETYPES.LOGINREQUEST, failed.getResponseRequestType());
		// Only the first entry of getInvalidFields is checked, and its value must be 101.
		assertEquals(Integer.valueOf(101), failed.getInvalidFields().entrySet().iterator().next().getValue());
	}

	/** A sign-in reply without a user token ends in the sign-in's error, which the login screen shows. */
	@Test
	public void signInReplyWithoutTokenIsAnError() throws Exception {
		replyWith("{\"responseCode\":200,\"user\":{\"id\":9,\"firstName\":\"Ann\",\"roles\":[]},\"clientID\":\"c\"}");
		KitabooServiceAPI.getObject().getServiceAdapter().login("ann@rentalio.test", "secret", listener);
		awaitAnswer();

		assertNull(completed);
		assertEquals(Constants.SERVICETYPES.LOGINREQUEST, failed.getResponseRequestType());
	}

	/** A shelf refresh whose reply has a book in a format the app does not know ends in an error, not in a reply without books. */
	@Test
	public void refreshWithABookOfAnUnknownFormatIsAnError() throws Exception {
		// The shelf already holds book 7, the same id as in the reply, whose only format AUDIOBOOK
		// is unknown to the app.
		replyWith("{\"responseCode\":200,\"bookList\":[{\"book\":{\"id\":7,\"title\":\"Atlas\",\"formats\":[{\"name\":\"AUDIOBOOK\"}]}}]}");
		UserBookVO book = new UserBookVO();
		book.setId(7);
		KitabooServiceAPI.getObject().getServiceAdapter().refreshBookListRequest(
				Collections.<IBook>singletonList(book), new JSONArray(), "token", listener);
		awaitAnswer();

		assertNull(completed);
		assertNotNull(failed);
		assertEquals(Constants.SERVICETYPES.REFRESH_BOOKLIST, failed.getResponseRequestType());
	}

	/** A shelf with no books yet is refreshed too, and a book the reply gives without formats leaves the others listed. */
	@Test
	public void refreshOfAnEmptyShelfListsEveryReadableBook() throws Exception {
		// Atlas has an empty formats array and Birds one EPUB format; only Birds may be listed.
		replyWith("{\"responseCode\":200,\"bookList\":[{\"book\":{\"id\":7,\"title\":\"Atlas\",\"formats\":[]}},"
				+ "{\"book\":{\"id\":8,\"title\":\"Birds\",\"formats\":[{\"name\":\"EPUB\"}]}}]}");
		KitabooServiceAPI.getObject().getServiceAdapter().refreshBookListRequest(
				Collections.<IBook>emptyList(), new JSONArray(), "token", listener);
		awaitAnswer();

		ArrayList<IBook> books = ((RefreshBookListResponse) completed).getmBookArrayList();
		assertEquals(1, books.size());
		assertEquals("Birds", books.get(0).getBookTitle());
	}

	/** The analytics of a class that has no students yet still give the class's figures. */
	@Test
	public void analyticsOfAClassWithoutStudentsKeepTheClass() throws Exception {
		// classAnalytics carries no student list at all.
		replyWith("{\"responseCode\":200,\"analytics\":{\"classAnalytics\":{\"name\":\"Class 5A\",\"id\":\"5\",\"pagesRead\":\"12\"}}}");
		KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(9, "5", "token", listener);
		awaitAnswer();

		FetchAnalyticsServiceResponse analytics = (FetchAnalyticsServiceResponse) completed;
		assertEquals(1, analytics.getListOfdata().size());
		assertEquals("Class 5A", analytics.getListOfdata().get(0).getName());
		// A missing student list must give an empty collection rather than null, or size() would
		// throw.
		assertEquals(0, analytics.getListOfdata().get(0).getUserColl().size());
	}

	/** A refused password reset whose reply names no invalid field still reports the server's message. */
	@Test
	public void refusedResetWithoutInvalidFieldsKeepsTheMessage() throws Exception {
		// The 404 is only inside the JSON; the HTTP status stays 200.
		replyWith("{\"responseCode\":404,\"responseMsg\":\"No account uses this e-mail\"}");
		KitabooServiceAPI.getObject().getServiceAdapter().resetPasswordOfUser("nobody@rentalio.test", listener);
		awaitAnswer();

		assertNotNull(failed);
		assertEquals("No account uses this e-mail", failed.getMessage());
	}
}
