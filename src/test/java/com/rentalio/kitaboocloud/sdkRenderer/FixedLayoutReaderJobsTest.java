package com.rentalio.kitaboocloud.sdkRenderer;

import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.BOOK_ID;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.USER_ID;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.await;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.click;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.currentPage;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.drawnPixels;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.find;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.findAll;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.findText;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.idle;
import static com.rentalio.kitaboocloud.sdkRenderer.FixedBookReader.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.bookreader.views.highlight.StickyNoteButton;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.renderer.MobileBackEnabledActivity;
import com.rentalio.stubserver.StubServer;

import org.json.JSONObject;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

/**
 * The reader's jobs on the server's fixed-layout book 5001 (chapter "Where Water Goes" on folios
 * 1-2, "Back to the Sky" on folios 3-4), opened for the seeded learner on a phone as the shelf
 * opens it, and used through its menus and pages.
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
        // The app's singletons outlive a test here: no page of the book is remembered yet.
        SDKPreferences.getInstance(RuntimeEnvironment.getApplication()).savePreferences(String.valueOf(BOOK_ID), "");
        controller = FixedBookReader.open(book, token);
        reader = controller.get();
    }

    @After
    public void closeBook() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /** The page's text shows on the screen (the window drawn as the screen shows it), not only in the renderer's bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsThePageText() {
        View page = find(currentPage(reader), PDFPageView.class::isInstance);
        await(() -> Arrays.stream(drawnPixels(reader, page)).filter(p -> Color.luminance(p) < 0.3f).count() > 500);
    }

    /** A reader opened before the storage permission is given shows the page once the user allows it. */
    @Test
    public void showsThePageOnceStorageIsAllowed() {
        Intent intent = reader.getIntent();
        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        reader = controller.get();
        await(() -> shadowOf(reader).getLastRequestedPermission() != null);

        ShadowActivity.PermissionsRequest asked = shadowOf(reader).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        reader.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        await(() -> currentPage(reader) != null && find(currentPage(reader), PDFPageView.class::isInstance) != null);
    }

    /** Dragging the seek bar moves through the book; the reader reopens on the page left. */
    @Test
    public void navigatesAndReopensOnTheLastPage() {
        SeekBar seekBar = (SeekBar) find(reader.getWindow().getDecorView(), v -> v.getId() == R.id.action_seekbar);
        assertEquals(3, seekBar.getMax());
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 2 / 3f;
        long t = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
        await(() -> pager(reader).getCurrentItem() == 2);

        controller.pause().stop().destroy();
        controller = FixedBookReader.open(book, token);
        await(() -> pager(controller.get()).getCurrentItem() == 2);
    }

    /** The contents panel lists the chapters and the resources; a chapter opens its page. */
    @Test
    public void listsContentsAndResources() {
        click(reader, R.id.action_toc);
        // Robolectric's TabHost keeps each tab's view to itself: they are read through the host.
        TabHost tabs = (TabHost) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TabHost.class::isInstance);
        tabs.setCurrentTabByTag(reader.getString(R.string.toc_tab_resource));
        ExpandableListView list = (ExpandableListView) find(tabs.getCurrentView(), ExpandableListView.class::isInstance);
        ExpandableListAdapter resources = list.getExpandableListAdapter();
        assertEquals(2, resources.getGroupCount());
        assertNotNull(findText(resources.getChildView(0, 0, false, null, list), "Rain on the roof"));

        tabs.setCurrentTabByTag(reader.getString(R.string.bottombar_toc));
        assertNotNull(findText(tabs.getCurrentView(), "Where Water Goes"));
        assertNotNull(findText(tabs.getCurrentView(), reader.getString(R.string.reader_page) + "3"));
        View chapter = findText(tabs.getCurrentView(), "Back to the Sky");
        while (!chapter.hasOnClickListeners()) {
            chapter = (View) chapter.getParent();
        }
        chapter.performClick();
        await(() -> pager(reader).getCurrentItem() == 2);
    }

    /** A chapter tapped twice before the contents panel closes opens its page once. */
    @Test
    public void chapterTappedTwiceOpensItsPage() {
        click(reader, R.id.action_toc);
        TabHost tabs = (TabHost) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TabHost.class::isInstance);
        tabs.setCurrentTabByTag(reader.getString(R.string.bottombar_toc));
        View chapter = findText(tabs.getCurrentView(), "Back to the Sky");
        while (!chapter.hasOnClickListeners()) {
            chapter = (View) chapter.getParent();
        }
        chapter.performClick();
        chapter.performClick();
        await(() -> pager(reader).getCurrentItem() == 2);
    }

    /** A title given to the page's bookmark saves it; the icon and the bookmark list show it. */
    @Test
    public void savesABookmark() {
        BookMarkView bookmark = (BookMarkView) find(currentPage(reader), BookMarkView.class::isInstance);
        String unmarked = bookmark.getText().toString();
        bookmark.performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) find(editor.getWindow().getDecorView(), EditText.class::isInstance)).setText("Rain facts");
        editor.dismiss();
        idle();

        ArrayList<BookMarkVO> saved = DatabaseManager.getInstance(reader).getAllBookMarkForToc(USER_ID, BOOK_ID);
        BookMarkVO mark = saved.stream().filter(b -> b.getBookmarkTitle().equals("Rain facts") && b.getFolioID().equals("1")).findFirst().orElse(null);
        assertNotNull(mark);
        assertNotEquals(unmarked, bookmark.getText().toString());

        click(reader, R.id.action_toc);
        TabHost tabs = (TabHost) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TabHost.class::isInstance);
        tabs.setCurrentTabByTag(reader.getString(R.string.ugc_tab_bookmark));
        ListView list = (ListView) find(tabs.getCurrentView(), ListView.class::isInstance);
        assertEquals(saved.size(), list.getAdapter().getCount());
        View row = list.getAdapter().getView(saved.indexOf(mark), null, list);
        assertNotNull(findText(row, reader.getString(R.string.MyData_Bookmark_Comment_title) + ":Rain facts"));
        assertNotNull(findText(row, reader.getString(R.string.ugc_mydata_page_label) + "1"));
    }

    /** A long press on a word, then the highlight colour, stores the highlight for the page and reports where it starts. */
    @Test
    public void highlightsAWord() throws Exception {
        WordRectVO rain = ((PDFPageView) find(currentPage(reader), PDFPageView.class::isInstance)).getData().getWordColl().get(0);
        AssetLayout page = (AssetLayout) find(currentPage(reader), AssetLayout.class::isInstance);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float x = at[0] + (rain.getWordX() + rain.getWordWidth() / 2) * page.getCurrZoom();
        float y = at[1] + (rain.getLineY() - rain.getLineH() / 2) * page.getCurrZoom();
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 40; i++) {
            idle();
        }
        reader.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();

        PopupWindow actions = shadowOf(reader.getApplication()).getLatestPopupWindow();
        assertTrue(actions.isShowing());
        findAll(actions.getContentView(), View::hasOnClickListeners).get(0).performClick(); // normal highlight
        idle();

        assertNotNull(onFirstPage(h -> h.getHighlightedText().trim().equals("Rain") && !h.isImportant()));
        JSONObject created = new JSONObject(AnalyticsManager.getInstance(reader).getTrack())
                .getJSONArray(EventName.HIGHLIGHT_CREATED.toString()).getJSONObject(0);
        assertEquals((int) rain.getRect().left, new JSONObject(created.getString("eventInfo")).getInt("startX"));
    }

    /** A sticky note put on the page is saved with its text; its icon on the page opens it again, also after reopening. */
    @Test
    public void savesAStickyNote() {
        click(reader, R.id.action_sticky_note);
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(com.rentalio.epubreader.R.id.edtUserNote)).setText("Remember the rain");
        note.findViewById(com.rentalio.epubreader.R.id.btnSave).performClick();
        idle();

        assertFalse(note.isShowing());
        assertNotNull(onFirstPage(h -> h.getNoteData().equals("Remember the rain")));

        assertEquals("Remember the rain", noteOpenedFromItsIcon());
        controller.pause().stop().destroy();
        controller = FixedBookReader.open(book, token);
        reader = controller.get();
        assertEquals("Remember the rain", noteOpenedFromItsIcon());
    }

    /** Draws the window as the screen shows it, taps the note icon on the page and returns the text of the note it opens. */
    private String noteOpenedFromItsIcon() {
        View window = reader.getWindow().getDecorView();
        await(() -> {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            return find(currentPage(reader), StickyNoteButton.class::isInstance) != null;
        });
        ((StickyNoteButton) find(currentPage(reader), StickyNoteButton.class::isInstance)).onSingleTapConfirmed(null);
        idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.rentalio.epubreader.R.id.edtUserNote)).getText().toString();
    }

    /** A stroke drawn with the pen is stored for the page. */
    @Test
    public void drawsWithThePen() {
        int strokes = DatabaseManager.getInstance(reader).getAllPenMarkersByPage(USER_ID, "1", BOOK_ID).size();
        click(reader, R.id.action_pen);
        FixedBookReader.stroke(reader);
        click(reader, R.id.action_pentool_done);

        assertEquals(strokes + 1, DatabaseManager.getInstance(reader).getAllPenMarkersByPage(USER_ID, "1", BOOK_ID).size());
    }

    /** Searching finds the one page holding a word, and the result opens that page. */
    @Test
    public void searchFindsAWordAndOpensItsPage() {
        ListView results = searchFor("vapour");
        assertEquals(1, results.getAdapter().getCount());

        results.performItemClick(results.getChildAt(0), 0, 0);
        await(() -> pager(reader).getCurrentItem() == 2);
    }

    /** A new search empties the shown results at once, so a layout pass while it runs finds a consistent list. */
    @Test
    public void newSearchEmptiesTheShownResults() {
        ListView results = searchFor("vapour");
        await(() -> results.getChildCount() > 0);
        EditText box = (EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class::isInstance);

        box.setText("rain");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the list is laid out one pixel lower before the search ends
        results.layout(results.getLeft(), results.getTop() + 1, results.getRight(), results.getBottom() + 1);
        assertEquals(0, results.getChildCount());
        await(() -> results.getAdapter().getCount() > 0);
    }

    /** A search for three words in a row marks each of them on the page the result opens. */
    @Test
    public void searchMarksEveryWordOfAPhrase() {
        ListView results = searchFor("A river carries");

        results.performItemClick(results.getChildAt(0), 0, 0);
        await(() -> pager(reader).getCurrentItem() == 1 && currentPage(reader) != null
                && !((PDFPageView) find(currentPage(reader), PDFPageView.class::isInstance)).getData().getSearchRects().isEmpty());
        assertEquals(3, ((PDFPageView) find(currentPage(reader), PDFPageView.class::isInstance)).getData().getSearchRects().size());
    }

    /** An open search that the system restores after ending the app's process closes instead of crashing the reader. */
    @Test
    public void searchRestoredInANewProcessCloses() {
        searchFor("vapour");
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // a new process starts with the dialog's static book list and settings empty
        SearchDialog.newInstance("", null, null, true, null);

        controller = Robolectric.buildActivity(PlayerActivity.class, reader.getIntent()).setup(state);
        reader = controller.get();
        idle();
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("search"));
    }

    /** Opens the search, searches for the text and returns the result list once it holds results. */
    private ListView searchFor(String text) {
        click(reader, R.id.action_search);
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText box = (EditText) find(search, EditText.class::isInstance);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) find(search, ListView.class::isInstance);
        await(() -> results.getAdapter().getCount() > 0);
        return results;
    }

    /** The thumbnail screen shows every page; tapping one moves the reader to it. */
    @Test
    public void thumbnailTapMovesToThatPage() {
        click(reader, R.id.action_thumbnail);
        Intent thumbnails = shadowOf(reader).getNextStartedActivityForResult().intent;
        MobileBackEnabledActivity screen = Robolectric.buildActivity(MobileBackEnabledActivity.class, thumbnails).setup().get();
        idle();
        tapTheLastOfFourThumbnails(screen, thumbnails);
    }

    /** The thumbnail screen, built again from its saved state (as a rotation or a restored process builds it), still shows the pages once and returns the one tapped. */
    @Test
    public void thumbnailTapWorksAfterRecreation() {
        click(reader, R.id.action_thumbnail);
        Intent thumbnails = shadowOf(reader).getNextStartedActivityForResult().intent;
        Bundle state = new Bundle();
        Robolectric.buildActivity(MobileBackEnabledActivity.class, thumbnails).setup().saveInstanceState(state);
        MobileBackEnabledActivity screen = Robolectric.buildActivity(MobileBackEnabledActivity.class, thumbnails).setup(state).get();
        idle();
        assertEquals(1, findAll(screen.getWindow().getDecorView(), GridView.class::isInstance).size());
        tapTheLastOfFourThumbnails(screen, thumbnails);
    }

    /** Checks the thumbnail screen shows four pages, taps the last and hands the screen's result to the reader, which moves to that page. */
    private void tapTheLastOfFourThumbnails(MobileBackEnabledActivity screen, Intent thumbnails) {
        GridView grid = (GridView) find(screen.getWindow().getDecorView(), GridView.class::isInstance);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        assertTrue(screen.isFinishing());
        ShadowActivity result = shadowOf(screen);
        shadowOf(reader).receiveResult(thumbnails, result.getResultCode(), result.getResultIntent());
        await(() -> pager(reader).getCurrentItem() == 3);
    }

    /** The user's highlight or note on the book's first page that matches (the reader's database outlives a test here). */
    private HighlightVO onFirstPage(Predicate<HighlightVO> match) {
        for (HighlightVO h : DatabaseManager.getInstance(reader).getHighlightByChapter(BOOK_ID, USER_ID, "1")) {
            if (match.test(h)) {
                return h;
            }
        }
        return null;
    }
}
