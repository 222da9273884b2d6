package com.rentalio.kitaboocloud.sdkRenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.renderer.MobileBackEnabledActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's jobs on the server's fixed-layout book 5001 (four pages: "Where Water Goes" with
 * folios 1-2, "Back to the Sky" with folios 3-4), opened for the seeded learner on a phone as the
 * shelf opens it, and used through its menus and pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FixedLayoutReaderJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private File book;
    private String token;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity reader;

    @Before
    public void openBook() throws Exception {
        server = FixedBookReader.startServer();
        token = FixedBookReader.signIn(server);
        book = FixedBookReader.download(server, tmp.newFolder("5001"));
        controller = FixedBookReader.open(book, token);
        reader = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private DatabaseManager database() {
        return DatabaseManager.getInstance(reader);
    }

    /** Job 28: the seek bar moves through the book; the reader reopens on the page left. */
    @Test
    public void navigatesPagesAndReopensOnTheLastPage() {
        SeekBar seekBar = (SeekBar) FixedBookReader.find(reader.getWindow().getDecorView(), R.id.action_seekbar);
        assertEquals(3, seekBar.getMax());
        // drags the seek bar to two thirds: the third page
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 2 / 3f;
        float y = seekBar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        FixedBookReader.await(() -> FixedBookReader.pager(reader).getCurrentItem() == 2);

        controller.pause().stop().destroy();
        PlayerActivity reopened = FixedBookReader.open(book, token).get();
        FixedBookReader.await(() -> FixedBookReader.pager(reopened).getCurrentItem() == 2);
    }

    /** Job 29: the contents panel lists the book's chapters and resources; a chapter opens its page. */
    @Test
    public void contentsListChaptersAndResources() {
        FixedBookReader.click(reader, R.id.action_toc);
        TabHost tabs = (TabHost) FixedBookReader.findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TabHost.class);

        tabs.setCurrentTabByTag(reader.getString(R.string.toc_tab_resource));
        ExpandableListView resources = (ExpandableListView) FixedBookReader.findType(tabs.getCurrentView(), ExpandableListView.class);
        assertEquals(2, resources.getExpandableListAdapter().getGroupCount());
        assertEquals("Rain on the roof", text(resources.getExpandableListAdapter().getChildView(0, 0, false, null, resources)));

        tabs.setCurrentTabByTag(reader.getString(R.string.bottombar_toc));
        View contents = tabs.getCurrentView();
        assertNotNull(FixedBookReader.findText(contents, "Where Water Goes"));
        View chapter = FixedBookReader.findText(contents, "Back to the Sky");
        while (!chapter.hasOnClickListeners()) {
            chapter = (View) chapter.getParent();
        }
        chapter.performClick();
        FixedBookReader.await(() -> FixedBookReader.pager(reader).getCurrentItem() == 2);
    }

    /** Job 30: a title given to the page's bookmark saves it; the icon and the bookmark list show it. */
    @Test
    public void savesABookmarkAndListsIt() {
        BookMarkView bookmark = (BookMarkView) FixedBookReader.findType(FixedBookReader.currentPage(reader), BookMarkView.class);
        String unmarked = bookmark.getText().toString();
        bookmark.performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) FixedBookReader.findType(editor.getWindow().getDecorView(), EditText.class)).setText("Rain facts");
        editor.dismiss();
        FixedBookReader.idle();

        ArrayList<BookMarkVO> saved = database().getAllBookMarkForToc(FixedBookReader.USER_ID, FixedBookReader.BOOK_ID);
        assertEquals(1, saved.size());
        assertEquals("Rain facts", saved.get(0).getBookmarkTitle());
        assertEquals("1", saved.get(0).getFolioID());
        assertTrue(!unmarked.equals(bookmark.getText().toString()));

        FixedBookReader.click(reader, R.id.action_toc);
        TabHost tabs = (TabHost) FixedBookReader.findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TabHost.class);
        tabs.setCurrentTabByTag(reader.getString(R.string.ugc_tab_bookmark));
        ListView list = (ListView) FixedBookReader.findType(tabs.getCurrentView(), ListView.class);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Job 31: a long press on a word and the highlight colour store the highlight for the page. */
    @Test
    public void highlightsAWord() {
        WordRectVO rain = wordsOnPage().get(0);
        longPress(rain);
        PopupWindow popup = shadowOf(reader.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<View> actions = new ArrayList<View>();
        clickables(popup.getContentView(), actions);
        actions.get(0).performClick(); // the normal (yellow) highlight
        FixedBookReader.idle();

        ArrayList<HighlightVO> highlights = database().getHighlightByChapter(FixedBookReader.BOOK_ID, FixedBookReader.USER_ID, "1");
        assertEquals(1, highlights.size());
        assertEquals("Rain", highlights.get(0).getHighlightedText().trim());
    }

    /** Job 32: a sticky note placed on the page is saved with its text. */
    @Test
    public void savesAStickyNote() {
        FixedBookReader.click(reader, R.id.action_sticky_note);
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(com.rentalio.epubreader.R.id.edtUserNote)).setText("Remember the rain");
        note.findViewById(com.rentalio.epubreader.R.id.btnSave).performClick();
        FixedBookReader.idle();

        ArrayList<HighlightVO> notes = database().getHighlightByChapter(FixedBookReader.BOOK_ID, FixedBookReader.USER_ID, "1");
        assertEquals(1, notes.size());
        assertEquals("Remember the rain", notes.get(0).getNoteData());
        assertTrue(!note.isShowing());
    }

    /** Job 34: a stroke drawn with the pen is stored for the page. */
    @Test
    public void drawsWithThePen() {
        FixedBookReader.click(reader, R.id.action_pen);
        AssetLayout page = (AssetLayout) FixedBookReader.findType(FixedBookReader.currentPage(reader), AssetLayout.class);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 20; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 10, 300 + i * 5, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 300, 400, 0));
        FixedBookReader.click(reader, R.id.action_pentool_done);

        assertEquals(1, database().getAllPenMarkersByPage(FixedBookReader.USER_ID, "1", FixedBookReader.BOOK_ID).size());
    }

    /** Job 35: searching finds the page holding a word, and the result opens that page. */
    @Test
    public void searchFindsAWordAndOpensItsPage() throws InterruptedException {
        FixedBookReader.click(reader, R.id.action_search);
        Dialog search = ShadowDialog.getLatestDialog();
        EditText box = (EditText) FixedBookReader.findType(search.getWindow().getDecorView(), EditText.class);
        box.setText("vapour");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) FixedBookReader.findType(search.getWindow().getDecorView(), ListView.class);
        FixedBookReader.await(() -> results.getAdapter().getCount() > 0);
        assertEquals(1, results.getAdapter().getCount());

        results.performItemClick(results.getChildAt(0), 0, 0);
        FixedBookReader.await(() -> FixedBookReader.pager(reader).getCurrentItem() == 2);
    }

    /** Job 36: the thumbnail screen shows every page; tapping one moves the reader to it. */
    @Test
    public void thumbnailTapMovesToThatPage() {
        FixedBookReader.click(reader, R.id.action_thumbnail);
        Intent thumbnails = shadowOf(reader).getNextStartedActivityForResult().intent;
        MobileBackEnabledActivity screen = Robolectric.buildActivity(MobileBackEnabledActivity.class, thumbnails).setup().get();
        FixedBookReader.idle();
        GridView grid = (GridView) FixedBookReader.findType(screen.getWindow().getDecorView(), GridView.class);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        ShadowActivity result = shadowOf(screen);
        assertTrue(screen.isFinishing());
        shadowOf(reader).receiveResult(thumbnails, result.getResultCode(), result.getResultIntent());
        FixedBookReader.await(() -> FixedBookReader.pager(reader).getCurrentItem() == 3);
    }

    private ArrayList<WordRectVO> wordsOnPage() {
        return ((PDFPageView) FixedBookReader.findType(FixedBookReader.currentPage(reader), PDFPageView.class)).getData().getWordColl();
    }

    /** Presses on the word, in window coordinates, until the long press fires. */
    private void longPress(WordRectVO word) {
        AssetLayout page = (AssetLayout) FixedBookReader.findType(FixedBookReader.currentPage(reader), AssetLayout.class);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float x = at[0] + (word.getWordX() + word.getWordWidth() / 2) * page.getCurrZoom();
        float y = at[1] + (word.getLineY() - word.getLineH() / 2) * page.getCurrZoom();
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 40; i++) {
            FixedBookReader.idle();
        }
        reader.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        FixedBookReader.idle();
    }

    private static void clickables(View view, List<View> out) {
        if (view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickables(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String text(View row) {
        List<String> texts = new ArrayList<String>();
        collectTexts(row, texts);
        return texts.isEmpty() ? "" : texts.get(0);
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
