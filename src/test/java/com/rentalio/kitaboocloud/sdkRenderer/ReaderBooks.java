package com.rentalio.kitaboocloud.sdkRenderer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Utility.GloabalDataHolderFixedEpub;
import com.rentalio.renderer.RendererView;
import com.rentalio.service.manager.ServiceManager;
import com.rentalio.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * FixedBookReader's way of opening a book, for any book of the replacement server and any seeded
 * user: the book downloaded and unpacked, the reader started with the extras the shelf gives it
 * (BookCollectionPreviewLayout.openBook) and the user's session from signing in.
 */
public final class ReaderBooks {

    static final String LEARNER = "learner@rentalio.test";
    static final String TEACHER = "teacher@rentalio.test";
    static final String LEARNER2 = "learner2@rentalio.test";

    private ReaderBooks() {
    }

    /**
     * The reader's singletons outlive a test here (one class loader for all tests); a new process
     * starts without them. None is made by the Application's start, so this runs before a test.
     */
    static void freshProcess() throws ReflectiveOperationException {
        Object[][] singletons = {{DatabaseManager.class, "mManager"}, {SDKManager.class, "mManager"},
                {GlobalDataManager.class, "mInstance"}, {GlobalDataHolder.class, "mInstance"},
                {GloabalDataHolderFixedEpub.class, "mInstance"}, {AnalyticsManager.class, "sInstance"},
                {ServiceManager.class, "_instance"}};
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Calls the server as the app's service layer does (usertoken header, JSON body) and returns the reply. */
    static JsonObject call(StubServer server, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "services/api/reader/" + path).openConnection();
        if (token != null) {
            c.setRequestProperty("usertoken", token);
        }
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Signs a seeded user in; the reply holds userToken and user (id, roles). */
    public static JsonObject signIn(StubServer server, String user) throws Exception {
        String password = user.equals(TEACHER) ? "teacher123" : user.equals(LEARNER2) ? "learner234" : "learner123";
        return call(server, "user/test-device/ANDROID/authenticateUser", null,
                "{\"user\":{\"userName\":\"" + user + "\",\"password\":\"" + password + "\"}}");
    }

    static File download(StubServer server, long bookId, File folder) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new URL(server.getBaseUrl() + "content/books/" + bookId + ".zip").openStream())) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(folder, e.getName());
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    zip.transferTo(out);
                }
            }
        }
        return folder;
    }

    /** Starts the reader on the unpacked book (bookType as the shelf reads it from eBook.xml), in class 301. */
    static ActivityController<PlayerActivity> open(File book, long bookId, String isbn, String bookType, JsonObject session) {
        return open(book, bookId, isbn, bookType, session, false);
    }

    /** The same, for a book the shelf marks encrypted or not. */
    static ActivityController<PlayerActivity> open(File book, long bookId, String isbn, String bookType, JsonObject session, boolean encrypted) {
        JsonObject user = session.getAsJsonObject("user");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("media_path", book.getPath())
                .putExtra("booktype", bookType)
                .putExtra("book_id", bookId)
                .putExtra("token", session.get("userToken").getAsString())
                .putExtra("isEncrypt", encrypted)
                .putExtra("ISBN", isbn)
                .putExtra("UserID", user.get("id").getAsLong())
                .putExtra("Rolename", user.getAsJsonArray("roles").get(0).getAsJsonObject().get("name").getAsString())
                .putExtra("classID", "301")
                .putExtra("classAssociated", true)
                .putExtra("version", "1.0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // As on a new install, no page of the book is remembered (this singleton outlives a test).
        SDKPreferences.getInstance(RuntimeEnvironment.getApplication()).savePreferences(String.valueOf(bookId), "");
        // Frames come as the clock moves on (see FixedBookReader.open).
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    /** Closes the reader (or an activity it started) as Android closes it, unless it is closed already. */
    static void close(ActivityController<? extends Activity> reader) {
        if (!reader.get().isDestroyed()) {
            reader.pause().stop().destroy();
        }
    }

    /** FixedBookReader.await with more time, for a machine busy with other runs. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            FixedBookReader.idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the reader's background pools (its own and AsyncTask's) have no work left, so none runs into the next test. */
    static void settle() {
        await(() -> quiet(GlobalThreadPool.THREAD_POOL_EXECUTOR) && quiet(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT)
                && quiet(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    private static boolean quiet(Executor pool) {
        return ((ThreadPoolExecutor) pool).getActiveCount() == 0 && ((ThreadPoolExecutor) pool).getQueue().isEmpty();
    }

    /** The reader fragment the renderer chose for the book. */
    static Fragment viewer(PlayerActivity reader) {
        RendererView renderer = (RendererView) reader.getSupportFragmentManager().findFragmentById(com.rentalio.kitaboocloud.R.id.custom_layout);
        return renderer.getChildFragmentManager().findFragmentById(com.rentalio.epubreader.R.id.child_fragment_container);
    }

    /** The shown views of a type under root. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (View v : FixedBookReader.findAll(root, type::isInstance)) {
            out.add(type.cast(v));
        }
        return out;
    }
}
