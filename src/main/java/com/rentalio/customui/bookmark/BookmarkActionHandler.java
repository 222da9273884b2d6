package com.rentalio.customui.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.R;

/**
 * Bookmark editor opened from a page's BookMarkView. It shows the bookmark's title, or the chapter
 * name for a page without a bookmark. When it closes, a title adds the bookmark (mode "N") or
 * renames it (mode "M"), and an emptied title removes it (mode "D"); the changed bookmark goes
 * to the dismiss listener, which saves it. Closing a page without a bookmark and without a title
 * changes nothing.
 */
public class BookmarkActionHandler extends QuickAction {

	public static final String MODE_NEW = "N";
	public static final String MODE_MODIFIED = "M";
	public static final String MODE_DELETED = "D";

	/**
	 * Told the bookmark that was added, renamed or removed when the editor closes.
	 */
	public interface OnHandlerDismissListener {
		public void onDismiss(BookMarkVO vo);
	}

	private BookMarkView mBookMarkView;
	private BookMarkVO mBookMarkVO;
	private EditText mEditText;
	private ThemeUserSettingVo mThemeUserSettingVo;
	private OnHandlerDismissListener mDismissListener;

	public BookmarkActionHandler(Context context, BookMarkView bookMarkView) {
		super(context);
		mBookMarkView = bookMarkView;
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onEditorClosed();
			}
		});
	}

	public void setTheme(ThemeUserSettingVo themeUserSettingVo) {
		mThemeUserSettingVo = themeUserSettingVo;
	}

	public void setBookmarkData(BookMarkVO bookMarkVO) {
		mBookMarkVO = bookMarkVO;
	}

	public void addOnHandlerDismissListener(OnHandlerDismissListener listener) {
		mDismissListener = listener;
	}

	/**
	 * The layout must hold the title field bookmarkedit_text. The Done key closes the editor.
	 */
	@Override
	public void setAlertLayout(int id) {
		super.setAlertLayout(id);
		mEditText = (EditText) findViewById(R.id.bookmarkedit_text);
		if (mBookMarkVO != null) {
			String title = TextUtils.isEmpty(mBookMarkVO.getBookmarkTitle()) ? mBookMarkVO.getChaptername()
					: mBookMarkVO.getBookmarkTitle();
			mEditText.setText(title == null ? "" : title);
			mEditText.setSelection(mEditText.getText().length());
		}
		if (mThemeUserSettingVo != null) {
			if (mThemeUserSettingVo.getReaderFont() != null) {
				mEditText.setTextColor(Color.parseColor(mThemeUserSettingVo.getReaderFont()));
			}
			if (mThemeUserSettingVo.get_reader_default_panel_background() != null) {
				mContainer.setBackgroundColor(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_background()));
			}
		}
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Screen rectangle of the view as laid out, or null for a view that is gone.
	 */
	public Rect locateView(View v) {
		if (v == null) {
			return null;
		}
		int[] location = new int[2];
		try {
			v.getLocationOnScreen(location);
		} catch (NullPointerException npe) {
			return null;
		}
		return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
	}

	/**
	 * Opens the editor at the screen position location (x, y) worked out for the anchor.
	 */
	public void showBookmark(View anchor, int[] location) {
		showAt(location[0], location[1]);
	}

	private void onEditorClosed() {
		if (mBookMarkVO == null || mEditText == null) {
			return;
		}
		String title = mEditText.getText().toString().trim();
		boolean isBookmarked = !TextUtils.isEmpty(mBookMarkVO.getBookmarkTitle());
		if (title.length() > 0) {
			if (isBookmarked && title.equals(mBookMarkVO.getBookmarkTitle().trim())) {
				return;
			}
			mBookMarkVO.setMode(isBookmarked ? MODE_MODIFIED : MODE_NEW);
			mBookMarkVO.setBookmarkTitle(title);
		} else if (isBookmarked) {
			mBookMarkVO.setMode(MODE_DELETED);
			mBookMarkVO.setBookmarkTitle("");
		} else {
			return;
		}
		mBookMarkVO.setDateTime(Utils.getDateTime());
		mBookMarkVO.setSyncStatus(false);
		mBookMarkView.setData(mBookMarkVO);
		if (mDismissListener != null) {
			mDismissListener.onDismiss(mBookMarkVO);
		}
	}
}
