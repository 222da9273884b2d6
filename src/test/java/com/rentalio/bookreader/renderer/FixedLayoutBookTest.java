/*
 * Robolectric tests of the fixed-layout PDF reader against a local StubServer. downloadBook runs
 * once before all tests: it starts the server, fetches book 5001's zip and unpacks it into a
 * class-scoped temporary folder that every test reads. One test drives ControlledViewPager and
 * PageReaderAdapter until the first page is rendered, polling the main looper for its bitmap; the
 * others open PDFRenderer directly to check a refused password and the drawing of a page whose
 * media box is offset.
 */
package com.rentalio.bookreader.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.bookreader.adapter.PageReaderAdapter;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.stubserver.StubServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The fixed-layout book of the replacement server (id 5001, four pages, its PDF locked with
 * Base64 of ISBN and title) is downloaded and unpacked, then opened through the reader's pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FixedLayoutBookTest {

    private static final long BOOK_ID = 5001;
    private static final String ISBN = "9780000050017";

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static StubServer server;
    private static File book;

    @BeforeClass
    public static void downloadBook() throws Exception {
        server = StubServer.start(0);
        book = tmp.newFolder("book");
        // Example URL: the server's base URL followed by content/books/5001.zip.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "content/books/" + BOOK_ID + ".zip").openConnection();
        try (ZipInputStream zip = new ZipInputStream(c.getInputStream())) {
            // Each entry is written under the book folder by its own name, so the PDF ends up at
            // assets/pdf/chapter0/ebook.pdf as the password test expects.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(book, e.getName());
                // Parent folders are created first, since an entry such as
                // assets/pdf/chapter0/ebook.pdf names folders that do not exist yet.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    // transferTo copies only the current entry, because ZipInputStream reports end
                    // of stream at each entry's end.
                    zip.transferTo(out);
                }
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server once every test in the class has run.
        server.stop();
    }

    @Test
    public void opensTheBookAndDrawsItsFirstPage() throws Exception {
        // The pager needs a started activity as its context and as the holder of the content view.
        AppCompatActivity activity = startActivity();
        ControlledViewPager pager = new ControlledViewPager(activity);
        activity.setContentView(pager);

        pager.initialize(activity, book.getPath(), ISBN, BOOK_ID);
        PageReaderAdapter adapter = (PageReaderAdapter) pager.getAdapter();
        // In portrait the adapter is expected to report four entries for this book, the first
        // entry's first page having folio "1".
        adapter.loadPages(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(4, adapter.getCount());
        assertEquals("1", adapter.getCurrentPage(0)[0].getFolioID());

        Bitmap page = waitForDrawnPage(pager);
        // The page's coloured title band is drawn across its top; white would mean a blank page.
        int band = page.getPixel(page.getWidth() / 2, page.getHeight() / 40);
        // Full alpha rules out an unrendered, transparent bitmap, and the colour check rules out a
        // blank white page.
        assertTrue("title band drawn", Color.alpha(band) == 255 && band != Color.WHITE);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        try {
            // The constructor is expected to throw PDFException; reaching fail means the file
            // opened with the wrong password.
            new PDFRenderer(startActivity(), new File(book, "assets/pdf/chapter0/ebook.pdf").getPath(), "wrong password");
            fail("opened with a wrong password");
        } catch (PDFException e) {
            // The exception type separates a password refusal from other kinds of PDFException.
            assertEquals(PDFException.E_SECURITY, e.exception_type);
        }
    }

    /** A navigation-mode patch of a page whose media box starts away from (0,0) shows that page's area. */
    @Test
    public void drawsTheNavigationPatchOfAnOffsetPage() throws Exception {
        File pdf = tmp.newFile("offset.pdf");
        try (PDDocument doc = new PDDocument()) {
            // PDRectangle takes x, y, width and height, so the media box spans 100 to 300 on both
            // axes and the page does not start at (0,0).
            PDPage page = new PDPage(new PDRectangle(100, 100, 200, 200));
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                // the page's lower-left quarter in black
                content.addRect(100, 100, 100, 100);
                content.fill();
            }
            // Encrypted with the user password "user", which the renderer is given below, so this
            // file is opened locked like the book's PDF.
            doc.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
            doc.save(pdf);
        }
        Bitmap patch = new PDFRenderer(startActivity(), pdf.getPath(), "user").drawPage(0, 200, 200, 0, 0, 200, 200, 1f, true);
        // Taking the 200×200 patch as the whole media box, bitmap rows run downwards while PDF y
        // runs upwards: pixel (50,150) is page point (150,150), inside the black square, and pixel
        // (150,50) is point (250,250), outside it.
        assertEquals(Color.BLACK, patch.getPixel(50, 150));
        assertEquals(Color.WHITE, patch.getPixel(150, 50));
    }

    /**
     * The AppCompat theme is set before setup because AppCompatActivity refuses to be created
     * under a theme that is not AppCompat.
     */
    private static AppCompatActivity startActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** The bitmap shown by the first page view once its background render has finished. */
    private static Bitmap waitForDrawnPage(ControlledViewPager pager) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 seconds; each round idles the main looper so results
        // posted by the background render are delivered before the check.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The first page's view group may not exist yet; null here just means trying again
            // next round.
            ViewGroup first = pager.findViewFromObject(0);
            if (first != null) {
                PDFPageView pageView = find(first);
                // The page view's mEntire image is read directly, and the loop waits until it
                // shows a BitmapDrawable that holds a bitmap.
                if (pageView != null && pageView.mEntire != null) {
                    Drawable d = pageView.mEntire.getDrawable();
                    if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
                        return ((BitmapDrawable) d).getBitmap();
                    }
                }
            }
            Thread.sleep(50);
        }
        fail("the first page was not drawn");
        return null;
    }

    /**
     * Depth-first search returning the first PDFPageView found, testing each child before
     * descending into it; returns null when the tree has none.
     */
    private static PDFPageView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PDFPageView) {
                return (PDFPageView) child;
            }
            if (child instanceof ViewGroup) {
                PDFPageView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
