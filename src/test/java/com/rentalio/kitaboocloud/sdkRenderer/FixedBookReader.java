package com.rentalio.kitaboocloud.sdkRenderer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.commons.KitabooSDK;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The seeded learner's fixed-layout book 5001 (four pages) downloaded from the replacement server,
 * unpacked and opened in the reader as the shelf opens it, with the learner's session token.
 */
final class FixedBookReader {

    static final long BOOK_ID = 5001;
    static final long USER_ID = 101;

    private FixedBookReader() {
    }

    /**
     * Starts the replacement server on a free port and points the SDK at it (as the program does
     * with server_pointing at start), so runs beside others on 18080 do not collide.
     */
    static StubServer startServer() {
        StubServer server = StubServer.start(0);
        KitabooSDK.setServiceUrl(server.getBaseUrl());
        return server;
    }

    /** Signs the learner in and returns the session token. */
    static String signIn(StubServer server) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl()
                + "services/api/reader/user/test-device/ANDROID/authenticateUser").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"user\":{\"userName\":\"learner@rentalio.test\",\"password\":\"learner123\"}}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("userToken").getAsString();
        }
    }

    static File download(StubServer server, File folder) throws Exception {
        return ReaderBooks.download(server, BOOK_ID, folder);
    }

    /**
     * Starts the reader on the unpacked book and waits until its page and menus are shown and its
     * opening exchange with the server (user settings, content sync) has ended.
     */
    static ActivityController<PlayerActivity> open(File book, String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("media_path", book.getPath())
                .putExtra("book_id", BOOK_ID)
                .putExtra("ISBN", "9780000050017")
                .putExtra("UserID", USER_ID)
                .putExtra("token", token)
                .putExtra("Rolename", "LEARNER")
                .putExtra("isEncrypt", false)
                .putExtra("classAssociated", false)
                .putExtra("version", "1.0")
                .putExtra("booktype", "FIXEDKITABOO");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Frames come as the clock moves on: a page's spinning progress bar asks for them endlessly.
        ShadowChoreographer.setPaused(true);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity reader = controller.get();
        await(() -> find(reader.getWindow().getDecorView(), v -> v.getId() == R.id.action_toc) != null
                && currentPage(reader) != null && find(currentPage(reader), BookMarkView.class::isInstance) != null);
        await(() -> quiet(GlobalThreadPool.THREAD_POOL_EXECUTOR) && quiet(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT)
                && shadowOf(Looper.getMainLooper()).isIdle());
        return controller;
    }

    private static boolean quiet(Executor pool) {
        return ((ThreadPoolExecutor) pool).getActiveCount() == 0 && ((ThreadPoolExecutor) pool).getQueue().isEmpty();
    }

    static ControlledViewPager pager(PlayerActivity reader) {
        return (ControlledViewPager) reader.findViewById(com.rentalio.epubreader.R.id.book_reader);
    }

    /** The page on screen. */
    static View currentPage(PlayerActivity reader) {
        return pager(reader).findViewFromObject(pager(reader).getCurrentItem());
    }

    /** Draws a stroke with the finger across the page on screen. */
    static void stroke(PlayerActivity reader) {
        View page = find(currentPage(reader), AssetLayout.class::isInstance);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 20; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 10, 300 + i * 5, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 300, 400, 0));
    }

    /** Taps the shown menu item (action bar items keep their id to themselves, so it is matched by getId). */
    static void click(PlayerActivity reader, int id) {
        View item = find(reader.getWindow().getDecorView(), v -> v.getId() == id);
        assertNotNull(reader.getResources().getResourceEntryName(id), item);
        item.performClick();
        idle();
    }

    /** The pixels of the view's visible area in the reader's window, drawn as the screen shows it (native graphics). */
    static int[] drawnPixels(PlayerActivity reader, View view) {
        View window = reader.getWindow().getDecorView();
        Rect area = new Rect();
        view.getGlobalVisibleRect(area);
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int[] pixels = new int[area.width() * area.height()];
        screen.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height());
        return pixels;
    }

    /** The first view under root, root included, that matches. */
    static View find(View root, Predicate<View> match) {
        List<View> found = findAll(root, match);
        return found.isEmpty() ? null : found.get(0);
    }

    static View findText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static List<View> findAll(View root, Predicate<View> match) {
        List<View> found = new ArrayList<View>();
        if (match.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /** Lets the main looper's clock run on by a frame. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper while background work and the server answer, until the condition holds. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
