/*
 * Checks that the reader, started with the shelf's extras for book 5001 unpacked from a stub
 * server, shows it in the fixed-layout reader with four pages. Each test gets a new server, which
 * is stopped after the activity, if one was built, has been closed. The test downloads and unpacks
 * the book's zip, builds the intent, then sets up the activity. It then polls the renderer's child
 * fragment, running the main looper's queued work each round, until a pager with pages appears or
 * the rounds run out.
 */
package com.rentalio.kitaboocloud.sdkRenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.rentalio.bookreader.KitabooFixedlayoutView;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.renderer.RendererView;
import com.rentalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The reader started as the shelf starts it, for the server's fixed-layout book unpacked on disk:
 * the renderer picks the PDF reader, which shows the book's four pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    /**
     * Stays null until the activity is built, so the teardown closes it only when the test got
     * that far.
     */
    private ActivityController<PlayerActivity> controller;

    @Before
    public void startServer() {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // The reader's views and handlers would otherwise stay alive into the next test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void opensAFixedLayoutBookInThePdfReader() throws Exception {
        File book = tmp.newFolder("5001");
        try (ZipInputStream zip = new ZipInputStream(new URL(server.getBaseUrl() + "content/books/5001.zip").openStream())) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(book, e.getName());
                // Entries can sit in subfolders, so each file's parent folders are made before it
                // is written.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    // ZipInputStream ends the stream at the end of the current entry, so only that
                    // entry's bytes are copied.
                    zip.transferTo(out);
                }
            }
        }
        // An empty token, no class and isEncrypt false open the book as plain unpacked files;
        // booktype FIXEDKITABOO is what leads the renderer to the fixed-layout reader.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("media_path", book.getPath())
                .putExtra("book_id", 5001L)
                .putExtra("ISBN", "9780000050017")
                .putExtra("UserID", 1L)
                .putExtra("token", "")
                .putExtra("Rolename", "LEARNER")
                .putExtra("isEncrypt", false)
                .putExtra("classAssociated", false)
                .putExtra("version", "1.0")
                .putExtra("booktype", "FIXEDKITABOO");
        // granted at the program's start (splash screen)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Opened first, on page 1: the page another test left the book on outlives it in this singleton.
        SDKPreferences.getInstance(RuntimeEnvironment.getApplication()).savePreferences("5001", "");
        // setup takes the activity through create, start, resume and visible, so its fragments are
        // attached before the search below.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity reader = controller.get();

        RendererView renderer = (RendererView) reader.getSupportFragmentManager().findFragmentById(com.rentalio.kitaboocloud.R.id.custom_layout);
        // Up to 200 rounds with a 50 ms sleep each give background loading at least ten seconds.
        for (int i = 0; i < 200; i++) {
            // Runs the work posted to the main thread, such as fragment transactions and adapter
            // updates from background loading.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment child = renderer.getChildFragmentManager().findFragmentById(com.rentalio.epubreader.R.id.child_fragment_container);
            if (child instanceof KitabooFixedlayoutView && child.getView() != null) {
                ControlledViewPager pager = child.getView().findViewById(com.rentalio.epubreader.R.id.book_reader);
                // An adapter that is missing or has no pages means loading is still going on, so
                // the loop keeps waiting.
                if (pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                    assertEquals(4, pager.getAdapter().getCount());
                    // Checks that at least one page view was laid out, not only counted by the
                    // adapter.
                    assertTrue(pager.getChildCount() > 0);
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("the fixed-layout reader did not show the book");
    }
}
