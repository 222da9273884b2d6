package com.rentalio.kitaboocloud.sdkRenderer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentalio.renderer.RendererView;
import com.rentalio.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Any book of the replacement server opened in the reader as the shelf opens it (the extras of
 * BookCollectionPreviewLayout.openBook), for any seeded user.
 * The main looper runs with its clock, so page loads and animations finish.
 */
final class ReaderBooks {

    static final String LEARNER = "learner@rentalio.test";
    static final String TEACHER = "teacher@rentalio.test";

    private ReaderBooks() {
    }

    /** Calls the server as the app's service layer does (usertoken header, JSON body); returns the reply. */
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

    /** Signs a seeded user in; returns the reply (userToken, user.id). */
    static JsonObject signIn(StubServer server, String user) throws Exception {
        String password = user.equals(TEACHER) ? "teacher123" : "learner123";
        return call(server, "user/test-device/ANDROID/authenticateUser", null,
                "{\"user\":{\"userName\":\"" + user + "\",\"password\":\"" + password + "\"}}");
    }

    /** Downloads and unpacks the book and starts the reader on it for the signed-in user. */
    static ActivityController<PlayerActivity> open(StubServer server, File folder, long bookId, String isbn, String bookType,
            JsonObject session)
            throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new URL(server.getBaseUrl() + "content/books/" + bookId + ".zip").openStream())) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(folder, e.getName());
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    zip.transferTo(out);
                }
            }
        }
        return open(folder, bookId, isbn, bookType, session);
    }

    static ActivityController<PlayerActivity> open(File book, long bookId, String isbn, String bookType, JsonObject session) {
        JsonObject user = session.getAsJsonObject("user");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("media_path", book.getPath())
                .putExtra("book_id", bookId)
                .putExtra("ISBN", isbn)
                .putExtra("UserID", user.get("id").getAsLong())
                .putExtra("token", session.get("userToken").getAsString())
                .putExtra("Rolename", user.getAsJsonArray("roles").get(0).getAsJsonObject().get("name").getAsString())
                .putExtra("isEncrypt", false)
                .putExtra("classID", "301")
                .putExtra("classAssociated", true)
                .putExtra("version", "1.0")
                .putExtra("booktype", bookType);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    /** The views of a type under the root, in drawing order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The reader fragment the renderer chose for the book. */
    static Fragment viewer(PlayerActivity reader) {
        RendererView renderer = (RendererView) reader.getSupportFragmentManager().findFragmentById(com.rentalio.kitaboocloud.R.id.custom_layout);
        return renderer.getChildFragmentManager().findFragmentById(com.rentalio.epubreader.R.id.child_fragment_container);
    }

    /** Runs the main looper and its clock while background work and the server answer. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
