package com.rentalio.customui.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookmarkActionHandlerTest {

	private Activity activity;
	private BookMarkView view;
	private BookMarkVO saved;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new BookMarkView(activity);
	}

	// opens the editor on the page's bookmark as the reader does, types title (null keeps the
	// text it shows) and closes it
	private void edit(BookMarkVO bookmark, String title) {
		saved = null;
		BookmarkActionHandler handler = new BookmarkActionHandler(activity, view);
		handler.setBookmarkData(bookmark);
		handler.setAlertLayout(R.layout.bookmark_alert);
		handler.addOnHandlerDismissListener(new BookmarkActionHandler.OnHandlerDismissListener() {
			@Override
			public void onDismiss(BookMarkVO vo) {
				saved = vo;
			}
		});
		if (title != null) {
			((EditText) handler.findViewById(R.id.bookmarkedit_text)).setText(title);
		}
		handler.showBookmark(view, new int[] { 0, 0 });
		handler.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Closing the editor adds the page's bookmark, renames it, and an emptied title removes it. */
	@Test
	public void addsAndRemovesThePagesBookmark() {
		BookMarkVO page = new BookMarkVO();
		page.setFolioID("12");
		page.setChaptername("Intro");
		view.setData(page);
		assertFalse(view.isBookmarkavailable());

		edit(page, null);
		assertEquals("N", saved.getMode());
		assertEquals("Intro", saved.getBookmarkTitle());
		assertTrue(view.isBookmarkavailable());

		edit(page, "Map of the river");
		assertEquals("M", saved.getMode());
		assertEquals("Map of the river", saved.getBookmarkTitle());

		edit(page, "  ");
		assertEquals("D", saved.getMode());
		assertFalse(view.isBookmarkavailable());
	}

	/** Closing the editor on a saved bookmark without changing its title leaves it as it is. */
	@Test
	public void unchangedTitleLeavesTheBookmarkAsSaved() {
		BookMarkVO page = new BookMarkVO();
		page.setFolioID("5");
		page.setBookmarkTitle("Map of the river");
		page.setDateTime("2026-01-02 10:00:00");
		page.setSyncStatus(true);
		view.setData(page);

		edit(page, null);
		assertNull(saved);
		assertNull(page.getMode());
		assertEquals("2026-01-02 10:00:00", page.getDateTime());
		assertTrue(page.getSyncStatus());
		assertTrue(view.isBookmarkavailable());
	}

	/** Closing an emptied editor on a page without a bookmark saves nothing. */
	@Test
	public void emptyTitleOnPageWithoutBookmarkChangesNothing() {
		BookMarkVO page = new BookMarkVO();
		page.setFolioID("3");
		page.setChaptername("Intro");
		view.setData(page);

		edit(page, "");
		assertNull(saved);
		assertNull(page.getMode());
		assertFalse(view.isBookmarkavailable());
	}
}
