/*
 * Checks the personal data filter and the list adapter that shows its items. The filter is given
 * items, a listener, a scope (all of the user's own data, or data shared with them) and optionally
 * an important-only flag. filter(category) then works off the main thread and posts its result to
 * the listener through the main looper, which the helper drains until the result appears. Which
 * items are the user's own is decided by comparing each item's creator id with the user id set on
 * the SDK model.
 */
package com.rentalio.customui.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.playerTheme.ThemeParser;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataFilterTest {

	/**
	 * The listener writes this field and filter() resets it first, so a non-null value means the
	 * current call has answered.
	 */
	private ArrayList<HighlightVO> result;

	/**
	 * Builds an item owned by the given user id; in these checks an empty note makes it a plain
	 * highlight rather than a note.
	 */
	private static HighlightVO item(long createdBy, String note, boolean important) {
		HighlightVO vo = new HighlightVO();
		UserVO user = new UserVO();
		user.setUserID(createdBy);
		vo.setCreatedByUserVO(user);
		vo.setNoteData(note);
		vo.setImportant(important);
		return vo;
	}

	private ArrayList<HighlightVO> filter(DataFilter dataFilter, String category) throws InterruptedException {
		result = null;
		dataFilter.filter(category);
		// the filter works on its own thread and answers on the main one
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A null here means the filter never answered within the polling limit.
		assertNotNull(result);
		return result;
	}

	/** My data holds the user's own items (only important ones when asked), shared data the others'. */
	@Test
	public void splitsMyDataFromSharedAndImportant() throws Exception {
		KitabooSDKModel.getInstance().registerApplicationContext(RuntimeEnvironment.getApplication());
		// User 7 owns three of the items; the item created by user 9 counts as shared.
		KitabooSDKModel.getInstance().setUserID(7);
		HighlightVO myNote = item(7, "see page 4", false);
		HighlightVO myHighlight = item(7, "", false);
		HighlightVO myImportantNote = item(7, "exam", true);
		HighlightVO sharedNote = item(9, "from the teacher", false);

		DataFilter dataFilter = new DataFilter();
		dataFilter.setData(new ArrayList<HighlightVO>(Arrays.asList(myNote, myHighlight, myImportantNote, sharedNote)),
				RuntimeEnvironment.getApplication());
		dataFilter.setlistner(new DataFilter.FilterListener() {
			@Override
			public void onFilteringCompleted(ArrayList<HighlightVO> list) {
				result = list;
			}
		});

		dataFilter.setFilterBy(MyDataLayout.ALL_DATA);
		// With ALL_DATA, "notes" keeps the user's items that have note text, in input order, and
		// drops the other user's note.
		assertEquals(Arrays.asList(myNote, myImportantNote), filter(dataFilter, "notes"));
		// The item with an empty note is the only highlight.
		assertEquals(Arrays.asList(myHighlight), filter(dataFilter, "highlights"));
		dataFilter.setImpSelected(true);
		// Important-only narrows the notes to the single flagged item.
		assertEquals(Arrays.asList(myImportantNote), filter(dataFilter, "notes"));
		dataFilter.setFilterBy(MyDataLayout.SHARED_WITH_ME);
		// With SHARED_WITH_ME and "all", only the item created by someone else is returned.
		assertEquals(Arrays.asList(sharedNote), filter(dataFilter, "all"));
	}

	/** A share waiting for an answer whose sender is not known still shows, with the message alone. */
	@Test
	public void shareFromAnUnknownSenderShowsTheMessage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HighlightVO share = item(9, "from the teacher", false);
		share.setCreatedByUserVO(null);
		// No creator and an action status of "n" make the row show the share message where a
		// sender name would go.
		share.setActionTakenStatus("n");
		MydataListAdapter adapter = new MydataListAdapter(activity);
		// The theme parser supplies the colours the adapter's rows are drawn with, read from the
		// theme file the app ships.
		adapter.setData(new ArrayList<HighlightVO>(Arrays.asList(share)), 1,
				new ThemeParser().setDefaultThemeColor(activity, activity.getString(R.string.kitaboo_theme_file_name)));

		TextView sender = (TextView) adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.tvSharedwithName);
		assertEquals(activity.getString(R.string.ugc_share_note_message), sender.getText().toString());
	}
}
