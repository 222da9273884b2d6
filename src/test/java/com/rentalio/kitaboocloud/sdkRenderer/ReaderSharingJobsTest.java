package com.rentalio.kitaboocloud.sdkRenderer;

import static com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks.await;
import static com.rentalio.kitaboocloud.sdkRenderer.ReaderBooks.views;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.sharingSetting.UGCEnterpriseItemSharingScreen;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.util.function.Predicate;

/**
 * Sharing a note between two members of class 301 in the fixed-layout book 5001, each in the
 * reader opened as the shelf opens it. My Data's tabs run on Android's own TabHost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderSharingJobsTest.AndroidTabHost.class, ReaderSharingJobsTest.AndroidTabSpec.class})
public class ReaderSharingJobsTest {

    /** Robolectric's TabHost keeps tabs to itself and has no tab widget; this lets Android's code run. */
    @Implements(TabHost.class)
    public static class AndroidTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class AndroidTabSpec {
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private File book;
    /** The reader open now: one user reads at a time. */
    private ActivityController<PlayerActivity> current;

    @Before
    public void startServer() throws Exception {
        ReaderBooks.freshProcess();
        server = FixedBookReader.startServer();
        book = ReaderBooks.download(server, 5001, tmp.newFolder());
    }

    @After
    public void closeReaderAndStopServer() {
        if (current != null) {
            ReaderBooks.close(current);
        }
        ReaderBooks.settle();
        server.stop();
    }

    /** Opens the book for the user (closing the reader before) and waits until its opening exchange has ended. */
    private PlayerActivity open(JsonObject session) {
        if (current != null) {
            ReaderBooks.close(current);
        }
        current = ReaderBooks.open(book, 5001, "9780000050017", "FIXEDKITABOO", session);
        PlayerActivity reader = current.get();
        await(() -> FixedBookReader.pager(reader) != null && FixedBookReader.currentPage(reader) != null
                && FixedBookReader.find(FixedBookReader.currentPage(reader), BookMarkView.class::isInstance) != null);
        ReaderBooks.settle();
        FixedBookReader.idle();
        return reader;
    }

    /** The My Data dialog's screen, opened from the menu. */
    private static View myData(PlayerActivity reader) {
        FixedBookReader.click(reader, R.id.action_my_data);
        return ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("mydata")).getView();
    }

    /** The view under root that matches, once it is laid out. */
    private static View shown(View root, Predicate<View> match) {
        View[] found = new View[1];
        await(() -> (found[0] = FixedBookReader.find(root, match)) != null);
        return found[0];
    }

    private static Predicate<View> id(int id) {
        return v -> v.getId() == id;
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    /** The user's note with the text in the reader's database, or null. */
    private static HighlightVO note(PlayerActivity reader, long userId, String text) {
        for (HighlightVO h : DatabaseManager.getInstance(reader).getHighlight(userId, 5001)) {
            if (text.equals(h.getNoteData())) {
                return h;
            }
        }
        return null;
    }

    /**
     * A learner shares a sticky note with a classmate from My Data; the classmate finds it in
     * My Data and rejects it, and the sharer's My Data then shows the note shared with no one.
     */
    @Test
    public void noteSharedWithAClassmateIsRejectedAndTheSharerSeesIt() throws Exception {
        JsonObject lena = ReaderBooks.signIn(server, ReaderBooks.LEARNER);
        PlayerActivity reader = open(lena);
        FixedBookReader.click(reader, R.id.action_sticky_note);
        Dialog sticky = ShadowDialog.getLatestDialog();
        ((TextView) sticky.findViewById(com.rentalio.epubreader.R.id.edtUserNote)).setText("Remember the rain");
        sticky.findViewById(com.rentalio.epubreader.R.id.btnSave).performClick();

        View mine = myData(reader);
        shown(mine, id(R.id.tvShare)).performClick();
        UGCEnterpriseItemSharingScreen share = views(mine, UGCEnterpriseItemSharingScreen.class).get(0);
        ListView classmates = views(share, ListView.class).get(0);
        classmates.performItemClick(null, classmates.getPositionForView(shown(classmates, text("Ari Stone"))), 0);
        FixedBookReader.find(share, text(reader.getString(R.string.share)).and(View::hasOnClickListeners)).performClick();

        // The next opening sends the note, then its sharing.
        PlayerActivity sharer = open(lena);
        await(() -> note(sharer, 101, "Remember the rain").getUGCID() > 0);

        JsonObject ari = ReaderBooks.signIn(server, ReaderBooks.LEARNER2);
        PlayerActivity classmate = open(ari);
        await(() -> note(classmate, 103, "Remember the rain") != null);
        View shared = myData(classmate);
        View tab = shown(shared, text(classmate.getString(R.string.ugc_shared_with_me)));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        shown(shared, id(R.id.btnRejectShareId)).performClick();
        await(() -> note(classmate, 103, "Remember the rain") == null);

        PlayerActivity answered = open(lena);
        await(() -> note(answered, 101, "Remember the rain").getUserShareColl().isEmpty());
        TextView shareCount = (TextView) shown(myData(answered), id(R.id.tvShare));
        assertEquals(answered.getString(R.string.share) + " 0", shareCount.getText().toString());
    }
}
