/*
 * Robolectric tests that drive DownloadController's download and preview managers against a local
 * StubServer and check what ends up on disk under a temporary root folder. setUp clears the
 * controller singleton, starts the server, initialises KitabooServiceAPI and points
 * Constants.ALLBOOKROOTPATH at the temporary folder. Each test signs in through the service
 * adapter, and the anonymous listeners record callbacks into shared fields. idleUntil then polls
 * those fields while running the main looper. The resume test puts a second local HttpServer
 * between the manager and the stub server, to hold back part of the first transfer and to see the
 * Range header of the second.
 */
package com.rentalio.kitaboocloud.download.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.kitaboo.response.BooklistPerCategoryResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A shelf book downloaded from the replacement server through the DownloadController's managers:
 * its download URL comes from the service layer, the archive is fetched and unpacked into the
 * book folder, a stop leaves a partial archive that a later download resumes, and the book's
 * preview is unpacked for the preview screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadControllerTest {

    /**
     * One id serves the service calls, the archive name (root + "5001.zip") and the unpack folder
     * (root + "5001").
     */
    private static final long BOOK_ID = 5001;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private Context context;
    /**
     * Holds each state that differs from the one before it, in the order they were reported.
     */
    private final List<BookState> states = new ArrayList<BookState>();
    /**
     * A boxed Boolean so that null means the completion callback has not run yet; idleUntil waits
     * for it to become non-null.
     */
    private Boolean completed;
    private boolean interrupted;

    private final DownloadListener stateListener = new DownloadListener() {
        @Override
        public void stateUpdated(BookState state, IBook book) {
            // Collapses repeated notifications: DOWNLOADING, DOWNLOADING, UNZIPPING is stored as
            // [DOWNLOADING, UNZIPPING], so the indexOf checks in the tests compare runs of
            // distinct states.
            if (states.isEmpty() || states.get(states.size() - 1) != state) {
                states.add(state);
            }
        }
    };

    private final DownloadCompleteListener completeListener = new DownloadCompleteListener() {
        @Override
        public void downloadCompleted(IDownloadable downloadable, boolean isSuccess, IBook book) {
            // Only records the result; the test thread asserts on it after idleUntil sees the
            // field set.
            completed = isSuccess;
        }

        @Override
        public void downloadIntrrupted(IDownloadable downloadable) {
            interrupted = true;
        }
    };

    /**
     * The last service response; callers set it back to null after reading it, so the next
     * idleUntil waits for a fresh answer.
     */
    private IServiceResponse answer;
    private final IServiceResponseListener serviceListener = new IServiceResponseListener() {
        @Override
        public void requestCompleted(IServiceResponse response) {
            answer = response;
        }

        @Override
        public void requestErrorOccured(ServiceException exception) {
            // Any service error becomes a failure that carries the fields the service reported as
            // invalid.
            throw new AssertionError("service refused: " + exception.getInvalidFields());
        }
    };

    @Before
    public void setUp() throws Exception {
        // a process-wide singleton that holds the context of the test that created it
        Field instance = DownloadController.class.getDeclaredField("sInstance");
        // The field is private, so it is opened by reflection. Setting it to null makes the next
        // getInstance build a controller for this test's application and root folder.
        instance.setAccessible(true);
        instance.set(null, null);
        // The port is fixed, so tearDown must stop the server before the next test binds the same
        // port again.
        server = StubServer.start(18080);
        context = RuntimeEnvironment.getApplication();
        KitabooServiceAPI.getObject().init(context, context.getString(com.rentalio.services.R.string.server_pointing),
                context.getString(com.rentalio.services.R.string.clientid));
        // The trailing separator matters because the code appends names directly to this path, as
        // in ALLBOOKROOTPATH + BOOK_ID + ".zip".
        Constants.ALLBOOKROOTPATH = folder.getRoot().getAbsolutePath() + File.separator;
        // the download manager asks for twice the archive size of free space
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void idleUntil(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 400 rounds of a 25 ms sleep plus a looper idle, so callbacks posted to the main
        // thread get to run; the loop stops as soon as the condition holds. The final assertTrue
        // re-checks the condition and fails with the given message on timeout.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.call());
    }

    private String signIn() throws Exception {
        KitabooServiceAPI.getObject().getServiceAdapter().login("learner@rentalio.test", "learner123", serviceListener);
        idleUntil("no sign-in answer", () -> answer != null);
        String token = ((LoginResponse) answer).getToken();
        // Cleared so that the next request's wait does not end on this login answer.
        answer = null;
        return token;
    }

    /** The book the way the shelf has it, with the download URL the server gives after a sign-in. */
    private UserBookVO bookWithDownloadUrl() throws Exception {
        String token = signIn();
        KitabooServiceAPI.getObject().getServiceAdapter().getUserBookDownload(BOOK_ID, token, "ANDROID", serviceListener);
        idleUntil("no download answer", () -> answer != null);

        UserBookVO book = new UserBookVO();
        book.setBookID(BOOK_ID);
        book.setBookType(EBookType.DEFAULT);
        // The URL comes from the download-service response, so the archive is fetched from
        // wherever the stub server says it lives.
        book.setDownloadURI(((BookDownloadServiceResponse) answer).getBookURL());
        book.setDownloadStateListener(stateListener);
        return book;
    }

    @Test
    public void downloadedBookGoesThroughItsStatesToUnpackedOnDisk() throws Exception {
        UserBookVO book = bookWithDownloadUrl();
        DownloadController.getInstance(context).getDownloadManager().setIsRunning(true);
        DownloadController.getInstance(context).getDownloadManager().addToQue(book, 101, completeListener);
        assertTrue(DownloadController.getInstance(context).getDownloadManager().isRunning());

        idleUntil("download did not finish", () -> completed != null);

        assertTrue(completed);
        // The first state reported must be IN_QUEUE. UNZIPPING must then come after the first
        // DOWNLOADING run.
        assertEquals(BookState.IN_QUEUE, states.get(0));
        assertTrue(states.toString(), states.indexOf(BookState.DOWNLOADING) > 0);
        assertTrue(states.toString(), states.indexOf(BookState.UNZIPPING) > states.indexOf(BookState.DOWNLOADING));
        assertEquals(BookState.UNZIPPED, book.getCurrentState());
        assertTrue(book.isBookDownloaded());
        assertTrue(new File(Constants.ALLBOOKROOTPATH + BOOK_ID, "assets/xml-bin/eBook.xml").isFile());
        assertFalse("archive kept after unpacking", new File(Constants.ALLBOOKROOTPATH + BOOK_ID + ".zip").exists());
        // Together with the assertTrue at the start, this shows the manager clears the running
        // flag once the queued download has completed.
        assertFalse(DownloadController.getInstance(context).getDownloadManager().isRunning());
    }

    @Test
    public void stopInterruptsTheDownloadAndANewDownloadResumesIt() throws Exception {
        UserBookVO book = bookWithDownloadUrl();
        String archiveUrl = book.getDownloadURI();

        // A door in front of the server: /first passes the first 8 KB of the archive and holds the
        // rest back until the stop has been given; /again passes the request on as it is and
        // notes the range asked for.
        final CountDownLatch stopGiven = new CountDownLatch(1);
        final String[] rangeAsked = new String[1];
        final String[] rangeExpected = new String[1];
        HttpServer door = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads the whole archive from upstream and announces its full length, so the client
        // expects more than it gets. It sends 8192 bytes, then blocks for up to 10 s on the latch
        // before sending the rest. This needs an archive longer than 8192 bytes.
        door.createContext("/first", exchange -> {
            byte[] archive;
            try (InputStream in = new URL(archiveUrl).openStream()) {
                archive = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, archive.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(archive, 0, 8192);
                out.flush();
                stopGiven.await(10, TimeUnit.SECONDS);
                out.write(archive, 8192, archive.length - 8192);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        });
        door.createContext("/again", exchange -> {
            // Records the Range header and forwards it upstream. It then copies Content-Range and
            // the upstream status code back, so a ranged request gets a ranged answer.
            rangeAsked[0] = exchange.getRequestHeaders().getFirst("Range");
            HttpURLConnection upstream = (HttpURLConnection) new URL(archiveUrl).openConnection();
            if (rangeAsked[0] != null) {
                upstream.setRequestProperty("Range", rangeAsked[0]);
            }
            byte[] body;
            try (InputStream in = upstream.getInputStream()) {
                body = in.readAllBytes();
            }
            if (upstream.getHeaderField("Content-Range") != null) {
                exchange.getResponseHeaders().set("Content-Range", upstream.getHeaderField("Content-Range"));
            }
            exchange.sendResponseHeaders(upstream.getResponseCode(), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        door.start();
        // Port 0 lets the system choose a free port, so the real port is read back after binding.
        String doorUrl = "http://127.0.0.1:" + door.getAddress().getPort();
        try {
            book.setDownloadURI(doorUrl + "/first/" + BOOK_ID + ".zip");
            DownloadController.getInstance(context).getDownloadManager().addToQue(book, 101, completeListener);
            idleUntil("download did not start", () -> states.contains(BookState.DOWNLOADING));

            // The stop is given before the latch is released, so the manager stops while the
            // held-back bytes are still unsent.
            DownloadController.getInstance(context).getDownloadManager().stopDownload(book);
            stopGiven.countDown();
            idleUntil("stop did not interrupt the download", () -> interrupted);

            assertEquals(BookState.PAUSED, book.getCurrentState());
            assertFalse(book.isBookDownloaded());
            long partial = new File(Constants.ALLBOOKROOTPATH + BOOK_ID + ".zip").length();
            // The partial file is non-empty and no longer than the 8192 bytes the door let through
            // before the stop.
            assertTrue(partial > 0 && partial <= 8192);
            assertFalse(new File(Constants.ALLBOOKROOTPATH + BOOK_ID).exists());
            // For example, a partial file of 8192 bytes gives "bytes=8192-" as the Range header
            // expected on resume.
            rangeExpected[0] = "bytes=" + partial + "-";

            // Downloading again asks only for the rest and finishes the book.
            book.setDownloadURI(doorUrl + "/again/" + BOOK_ID + ".zip");
            DownloadController.getInstance(context).getDownloadManager().addToQue(book, 101, completeListener);
            idleUntil("resumed download did not finish", () -> completed != null);
        } finally {
            // Stops the door at once, even when an assertion inside the try fails, so a handler
            // still waiting on the latch cannot hold the test open.
            door.stop(0);
        }

        // This runs after the door has stopped; rangeAsked was filled in by the /again handler's
        // thread.
        assertEquals(rangeExpected[0], rangeAsked[0]);
        assertTrue(completed);
        assertEquals(BookState.UNZIPPED, book.getCurrentState());
        assertTrue(new File(Constants.ALLBOOKROOTPATH + BOOK_ID, "assets/xml-bin/eBook.xml").isFile());
    }

    @Test
    public void previewOfABookIsUnpackedWhereThePreviewScreenReadsIt() throws Exception {
        String token = signIn();
        KitabooServiceAPI.getObject().getServiceAdapter().fetchBooklistAsPerCategory(token, "Science", 0, 10, serviceListener);
        idleUntil("no book list", () -> answer != null);
        IBook listed = null;
        // Keeps the last book with a matching id. If the list has none, listed stays null when it
        // is handed to the preview manager.
        for (IBook book : ((BooklistPerCategoryResponse) answer).getmBookArrayList()) {
            if (book.getBookID() == BOOK_ID) {
                listed = book;
            }
        }

        final boolean[] previewDone = new boolean[1];
        DownloadController.getInstance(context).getDownloadPreviewManager().addToQue(listed, new DownloadPreviewListener() {
            @Override
            public void downloadPreviewCompleted(IPreviewDownloadable downloadable) {
                previewDone[0] = true;
            }

            @Override
            public void downloadPreviewError(IPreviewDownloadable downloadable) {
                throw new AssertionError("preview failed");
            }
        });
        idleUntil("preview not fetched", () -> previewDone[0]);

        // The preview is expected under root/thumbnailcache/preview/5001.
        File previewFolder = new File(Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview", "" + BOOK_ID);
        assertTrue(new File(previewFolder, "pages.xml").isFile());
        // Only the unpacked preview remains: its archive next to that folder has been removed.
        assertFalse(new File(previewFolder.getParentFile(), BOOK_ID + ".zip").exists());
    }
}
