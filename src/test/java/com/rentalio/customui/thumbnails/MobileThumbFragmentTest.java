/*
 * Checks the two thumbnail fragments under Robolectric. The phone fragment is given three pages
 * and a listener and is attached to a FragmentActivity. Its grid is then inspected for the number
 * of entries, the folio labels and the page id reported on a click. The tablet fragment is
 * attached under a tag, the activity is recreated, and the fragment found again by that tag must
 * have a view.
 */
package com.rentalio.customui.thumbnails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.rentalio.customui.playerTheme.ThemeParser;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.SeekBarHint;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileThumbFragmentTest {

	/**
	 * Set by the listener when a thumbnail is tapped; -1 means nothing was reported.
	 */
	private long chosenPage = -1;

	/** The thumbnail grid shows one entry per page, labelled with its folio, and reports the page tapped. */
	@Test
	public void showsThePagesAndReportsTheChosenOne() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ThemeUserSettingVo theme = new ThemeParser().setDefaultThemeColor(activity,
				activity.getString(R.string.kitaboo_theme_file_name));
		ArrayList<ThumbnailVO> pages = new ArrayList<ThumbnailVO>();
		String[] folios = { "i", "ii", "iii" };
		// Page ids run from 1 to 3 while grid positions run from 0 to 2, so a tap reports its
		// position plus one.
		for (int i = 0; i < folios.length; i++) {
			ThumbnailVO page = new ThumbnailVO();
			page.setPageID(i + 1);
			page.setFolioID(folios[i]);
			pages.add(page);
		}
		// Only the first page gets a book path, the app's files folder.
		pages.get(0).setBookpath(activity.getFilesDir().getAbsolutePath());

		MobileThumbFragment fragment = new MobileThumbFragment("thumbnail", pages, 1, theme);
		// Only ThumbnailpageNavigation is asserted on; the other callbacks are left empty.
		fragment.setThumbListener(new ThumbnailsListner() {
			@Override
			public void ThumbnailpageNavigation(long pageID) {
				chosenPage = pageID;
			}

			@Override
			public void onGotoClick(String enteredNumber) {
			}

			@Override
			public void NavigatePreviousPage() {
			}

			@Override
			public void NavigateNextPage() {
			}

			@Override
			public void onThumbnailViewCreated(View v) {
			}

			@Override
			public void onSeekbarViewCreated(SeekBarHint thumbnailseekbar) {
			}

			@Override
			public void onPageHistoryButtonsCreated(Button forward, Button back) {
			}
		});
		// commitNow attaches the fragment synchronously; idling the main looper then runs any work
		// the view posted.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();

		// The fragment's root view is the grid itself.
		GridView grid = (GridView) fragment.getView();
		assertEquals(3, grid.getAdapter().getCount());
		// Position 1 is the second page, so its label reads "ii".
		View second = grid.getAdapter().getView(1, null, grid);
		assertTrue(second instanceof MobileThumbLayout);
		assertEquals("ii", ((TextView) second.findViewById(R.id.tpageView)).getText().toString());

		// A click at position 2 hands the listener the third page's id, 3.
		grid.performItemClick(null, 2, 2);
		assertEquals(3, chosenPage);
	}

	/** The tablet thumbnail panel is built again, in the theme's colours, when its activity is recreated. */
	@Test
	public void tabletPanelComesBackAfterRecreation() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = controller.get();
		// The panel starts with no pages.
		TabThumbnailFragment fragment = TabThumbnailFragment.newInstance("thumbnail", new ArrayList<ThumbnailVO>(), "", 0, 0, 0);
		// The theme colours must be set before the fragment is attached.
		fragment.setThemeColor(new ThemeParser().setDefaultThemeColor(activity, activity.getString(R.string.kitaboo_theme_file_name)));
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "thumbnail").commitNow();

		// recreate destroys and rebuilds the activity, and the fragment manager restores the
		// fragment under the same tag.
		controller.recreate();
		// The restored fragment must have built its view again.
		assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("thumbnail").getView());
	}
}
