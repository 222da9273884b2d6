package com.rentalio.kitaboocloud.sdkRenderer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ActivityController<PlayerActivity> open(long bookId, String isbn, String token) throws Exception {
        File book = tmp.newFolder(String.valueOf(bookId));
        try (ZipInputStream zip = new ZipInputStream(new URL(server.getBaseUrl() + "content/books/" + bookId + ".zip").openStream())) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(book, e.getName());
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    zip.transferTo(out);
                }
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("media_path", book.getPath())
                .putExtra("book_id", bookId)
                .putExtra("ISBN", isbn)
                .putExtra("UserID", 101L)
                .putExtra("token", token)
                .putExtra("Rolename", "LEARNER")
                .putExtra("isEncrypt", false)
                .putExtra("classAssociated", false)
                .putExtra("version", "1.0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    @Test
    public void reflowable() throws Exception {
        String token = FixedBookReader.signIn(server);
        PlayerActivity reader = open(5002, "9780000050024", token).get();
        RendererView renderer = (RendererView) reader.getSupportFragmentManager().findFragmentById(com.rentalio.kitaboocloud.R.id.custom_layout);
        for (int i = 0; i < 100; i++) {
            FixedBookReader.idle();
            Thread.sleep(50);
        }
        Fragment child = renderer.getChildFragmentManager().findFragmentById(com.rentalio.epubreader.R.id.child_fragment_container);
        System.out.println("CHILD " + child + " view " + (child == null ? null : child.getView()));
        dump(child.getView(), "");
    }

    @Test
    public void fixedEpub() throws Exception {
        String token = FixedBookReader.signIn(server);
        PlayerActivity reader = open(5003, "9780000050031", token).get();
        RendererView renderer = (RendererView) reader.getSupportFragmentManager().findFragmentById(com.rentalio.kitaboocloud.R.id.custom_layout);
        for (int i = 0; i < 100; i++) {
            FixedBookReader.idle();
            Thread.sleep(50);
        }
        Fragment child = renderer.getChildFragmentManager().findFragmentById(com.rentalio.epubreader.R.id.child_fragment_container);
        System.out.println("CHILD " + child + " view " + (child == null ? null : child.getView()));
        dump(child.getView(), "");
        System.out.println("STATE added=" + child.isAdded() + " removing=" + child.isRemoving() + " finishing=" + reader.isFinishing() + " destroyed=" + reader.isDestroyed() + " rv=" + renderer.getView() + " frags=" + renderer.getChildFragmentManager().getFragments());
        System.out.println("SETTINGS " + com.rentalio.epubreader.database.DatabaseManager.getInstance(reader).getUserSettings(101));
    }

    static void dump(android.view.View v, String ind) {
        if (v == null) return;
        System.out.println(ind + v.getClass().getName() + " vis=" + v.getVisibility() + " " + (v instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) v).getLastLoadedUrl() + " " + (shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL() == null ? "" : shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL().baseUrl) : "") + " " + (v instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null ? "rcount=" + ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount() : "") + (v instanceof android.support.v4.view.ViewPager && ((android.support.v4.view.ViewPager) v).getAdapter() != null ? "count=" + ((android.support.v4.view.ViewPager) v).getAdapter().getCount() : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }
}
