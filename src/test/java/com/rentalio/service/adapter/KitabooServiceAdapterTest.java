/*
 * Exercises the reader's service layer under Robolectric against a StubServer started on port
 * 18080, with the adapter's base URL taken from the server_pointing resource. Some tests skip the
 * network and feed a JSON reply straight into a request's fillData, then read getData.
 * Asynchronous calls report to one shared listener that stores the response and sets answered.
 * awaitAnswer polls that flag while idling the main looper, so that callbacks posted to the main
 * thread run, and clears it for the next call. setUp clears DatabaseManager's singleton before
 * each test.
 */
package com.rentalio.service.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.LocalBookVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.downloadbook.controller.UserBookManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.manager.ServiceManager;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.LoginServiceRequest;
import com.rentalio.service.request.UserSettingRequest;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.response.UserSetttingResponse;
import com.rentalio.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reader's user-content sync through its service adapter against the replacement server: a
 * note saved from the reader's database comes back in the next fetch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitabooServiceAdapterTest {

	private static final long BOOK_ID = 5001;
	private static final long USER_ID = 101;

	private StubServer server;
	private Context context;
	private KitabooServiceAdapter adapter;
	/**
	 * Set by the listener; completed stays null when the call ends in an error.
	 */
	private IServiceResponse completed;
	private boolean answered;

	/**
	 * Shared by every call in a test; an error only sets answered, so awaitAnswer then returns
	 * null.
	 */
	private final IServiceResponseListener listener = new IServiceResponseListener() {
		@Override
		public void requestCompleted(IServiceResponse response) {
			completed = response;
			answered = true;
		}

		@Override
		public void requestErrorOccured(ServiceException exception) {
			answered = true;
		}
	};

	@Before
	public void setUp() throws Exception {
		// A process-wide singleton that keeps the context, and so the database file, of the test
		// that created it.
		Field manager = DatabaseManager.class.getDeclaredField("mManager");
		manager.setAccessible(true);
		// With the static field null, the next getInstance builds a new manager on this test's
		// context.
		manager.set(null, null);
		server = StubServer.start(18080);
		context = RuntimeEnvironment.getApplication();
		adapter = new KitabooServiceAdapter(context, context.getString(com.rentalio.epubreader.R.string.clientid),
				context.getString(com.rentalio.epubreader.R.string.server_pointing));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private IServiceResponse awaitAnswer() throws InterruptedException {
		// Cleared first so that a response from an earlier call is never returned for this one.
		completed = null;
		// Up to 200 rounds of 50 ms, about ten seconds; each round idles the main looper so posted
		// callbacks can run.
		for (int i = 0; i < 200 && !answered; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer from the service layer", answered);
		// Reset so the next awaitAnswer waits for a new answer.
		answered = false;
		return completed;
	}

	/**
	 * Builds one bookList entry; e.g. bookEntry(2, "Banana", "EPUB") gives id 2, isbn "9782",
	 * title Banana, an empty thumbURL and one format named EPUB.
	 */
	private static String bookEntry(long id, String title, String format) {
		return "{\"book\":{\"id\":" + id + ",\"isbn\":\"978" + id + "\",\"title\":\"" + title
				+ "\",\"thumbURL\":\"\",\"formats\":[{\"name\":\"" + format + "\"}]}}";
	}

	@Test
	public void bookListKeepsEveryReadableBookOnce() throws Exception {
		// Book 1 comes twice, apart in title order; Atlas has a format the reader does not know.
		com.rentalio.service.request.FetchBookListServiceRequest request =
				new com.rentalio.service.request.FetchBookListServiceRequest(context, "token", "client", "device", false);
		request.fillData("{\"responseCode\":200,\"bookList\":[" + bookEntry(1, "Apple", "EPUB") + ","
				+ bookEntry(4, "Atlas", "AUDIO") + "," + bookEntry(2, "Banana", "EPUB") + ","
				+ bookEntry(3, "Cherry", "DEFAULT") + "," + bookEntry(1, "Date", "EPUB") + "]}");

		ArrayList<IBook> books = ((com.rentalio.service.response.FetchBookListServiceResponse) request.getData())
				.getUserBooksVo();
		HashSet<Long> ids = new HashSet<Long>();
		ArrayList<String> titles = new ArrayList<String>();
		for (IBook book : books) {
			// HashSet.add returns false for an id already seen, which fails with that book's id in
			// the message.
			assertTrue("book " + book.getBookID() + " listed twice", ids.add(book.getBookID()));
			titles.add(book.getBookTitle());
		}
		// Apple must be present, so for book 1 the entry titled Apple is the one kept; Date and
		// Atlas must not be duplicates but are not otherwise checked.
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Apple", "Banana", "Cherry")));
	}

	/** A book list that fails to merge leaves the stored books, downloaded ones included, as they were. */
	@Test
	public void failedBookListMergeKeepsTheDownloadedBook() throws Exception {
		BookVO stored = new BookVO();
		stored.setBookID(1);
		stored.setBookDownloaded(true);
		BookVO fresh = new BookVO();
		fresh.setBookID(1);
		LocalBookVO other = new LocalBookVO();
		other.setBookTitle("Atlas");
		UserBookManager manager = new UserBookManager();
		// The first merge stores book 1 marked downloaded. The second pairs a LocalBookVO that has
		// only a title with a copy of book 1 whose downloaded flag is left unset; per this test
		// that merge fails.
		for (IBook[] list : new IBook[][] { { stored }, { other, fresh } }) {
			answered = false;
			// The merge callback only sets answered, which is what awaitAnswer waits for.
			manager.updateBooksFromService(new ArrayList<IBook>(Arrays.asList(list)), context, books -> answered = true);
			awaitAnswer();
		}
		// Book 1 must still count as downloaded after the failed second merge.
		assertTrue(((BookVO) manager.getBookByBookID(1)).isBookDownloaded());
	}

	@Test
	public void savedNoteComesBackInTheNextFetch() throws Exception {
		adapter.login("learner@rentalio.test", "learner123", listener);
		// The token from this sign-in authorizes both the save and the fetch below.
		String token = ((LoginResponse) awaitAnswer()).getToken();

		HighlightVO note = new HighlightVO();
		note.setFolioID("3");
		note.setPageID(3);
		note.setHighlightedText("rain falls");
		note.setNoteData("check the water cycle");
		note.setDateTime("2024-05-01 10:00:00");
		note.setMode("N");
		note.setColor("#FFFF00");
		// Stored in the local database under this test's book and user ids, which are the same
		// pair passed to backgroundSaveUGC.
		DatabaseManager.getInstance(context).insertHighlight(note, BOOK_ID, USER_ID);

		// The boolean return is checked on its own; the save's reply still arrives later through
		// the listener.
		assertTrue(adapter.backgroundSaveUGC(BOOK_ID, token, USER_ID, "1.0", "", false, listener));
		UGCSyncResponse saved = (UGCSyncResponse) awaitAnswer();
		assertEquals(SERVICETYPES.BOOKBACKGROUNDREQUEST, saved.getResponseRequestType());
		assertTrue(saved.isSuccess());

		// The since-date is passed already URL-encoded, %20 for the space and %3A for each colon.
		adapter.backgroundFetchUGC(USER_ID, BOOK_ID, token, "1970-01-01%2000%3A00%3A01", "1.0", listener);
		UGCSyncResponse fetched = (UGCSyncResponse) awaitAnswer();
		// Exactly one item means only the note saved above comes back for this book and user.
		assertEquals(1, fetched.getListOfData().size());
		UGCFetchResponseObject item = fetched.getListOfData().get(0);
		assertEquals("2", item.getType());
		assertEquals("3", item.getFolioID());
		// ugcData comes back URL-escaped, as the reader stored and sent it
		assertTrue(Utils.unescapeString(item.getUGCData()).contains("check the water cycle"));
	}

	/** A reply with an HTTP error status reaches the caller as an error, not as a normal return. */
	@Test(expected = IOException.class)
	public void errorStatusReachesTheCaller() throws Exception {
		// A path the test expects the server to answer with an error status, which execute must
		// throw as IOException.
		new RestClient(context.getString(com.rentalio.epubreader.R.string.server_pointing) + "content/none", context)
				.execute(RequestMethod.GET);
	}

	/** A listener taken off the queue before its request is answered hears nothing of it. */
	@Test
	public void listenerTakenOffTheQueueHearsNothing() throws Exception {
		adapter.login("learner@rentalio.test", "learner123", listener);
		// Taken off the queue straight after the call, before any looper idle, so no callback can
		// have run yet.
		ServiceManager.getInstance(context).removeListenerFromQueue(listener);
		// About two seconds of idling gives a late answer time to arrive; answered must stay false
		// throughout.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(answered);
	}

	/** The pen colours a settings fetch brings come with its reply. */
	@Test
	public void fetchedSettingsCarryThePenColours() {
		UserSettingRequest request = new UserSettingRequest(context, "token", "device");
		request.fillData("{\"responseCode\":200,\"userSyncSettings\":{\"pentool_colors\":[\"#FF0000\",\"#0000FF\"]}}");
		// length() counts the two entries of pentool_colors.
		assertEquals(2, ((UserSetttingResponse) request.getData()).getPenColors().length());
	}

	/** A sign-in reply that carries no user token is no successful sign-in. */
	@Test
	public void loginReplyWithoutTokenIsNotASuccess() {
		LoginServiceRequest request = new LoginServiceRequest(context, "learner@rentalio.test", "learner123", "device", "");
		// A 200 code with a user and client id but no token field.
		request.fillData("{\"responseCode\":200,\"clientID\":\"c1\",\"user\":{\"id\":101,\"firstName\":\"Lena\",\"roles\":[]}}");
		assertFalse(request.getData().isSuccess());
	}
}
