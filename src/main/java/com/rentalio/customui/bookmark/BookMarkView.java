package com.rentalio.customui.bookmark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.customview.Typefaces;

/**
 * The bookmark button on a page: an icon-font glyph that shows whether the page is bookmarked,
 * in the theme's selected or default bookmark colour. It holds the page's bookmark and reports
 * taps to its listener, which opens the bookmark editor.
 */
public class BookMarkView extends Button implements View.OnClickListener {

	// colours used when no theme has been loaded
	private static final String DEFAULT_SELECTED_COLOR = "#43dbf2";
	private static final String DEFAULT_COLOR = "#a9a9a9";

	private BookMarkVO mBookMarkVO;
	private boolean mIsBookmarkAvailable;
	private BoomarkActionListner mListner;

	public BookMarkView(Context context) {
		super(context);
		setAllCaps(false);
		setBackgroundDrawable(null);
		setPadding(0, 0, 0, 0);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerUIConstants.BM_IC_FONT_SIZE);
		setOnClickListener(this);
		updateIcon();
	}

	/**
	 * Loads the icon font from fontPath, or the bundled kitabooread.ttf when no path is given.
	 */
	public void setUpIconFonts(String fontPath) {
		Typeface iconfont;
		if (fontPath == null || fontPath.isEmpty()) {
			iconfont = Typefaces.get(getContext(), "kitabooread.ttf");
		} else {
			iconfont = Typefaces.get(getContext(), fontPath);
		}
		setAllCaps(false);
		setTypeface(iconfont);
		updateIcon();
	}

	public void setlistner(BoomarkActionListner listner) {
		mListner = listner;
	}

	/**
	 * The page counts as bookmarked when the bookmark has a title; a page without a bookmark is
	 * passed a bookmark with no title.
	 */
	public void setData(BookMarkVO bookMarkVO) {
		setData(bookMarkVO, bookMarkVO != null && !TextUtils.isEmpty(bookMarkVO.getBookmarkTitle()));
	}

	public void setData(BookMarkVO bookMarkVO, boolean isBookmarkAvailable) {
		mBookMarkVO = bookMarkVO;
		mIsBookmarkAvailable = isBookmarkAvailable;
		updateIcon();
	}

	public BookMarkVO getData() {
		return mBookMarkVO;
	}

	public boolean isBookmarkavailable() {
		return mIsBookmarkAvailable;
	}

	private void updateIcon() {
		ThemeUserSettingVo theme = KitabooSDKModel.getInstance().getThemeUserSettingVo();
		if (mIsBookmarkAvailable) {
			setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
			setTextColor(Color.parseColor(theme != null && theme.get_reader_bookmark_selected_color() != null
					? theme.get_reader_bookmark_selected_color() : DEFAULT_SELECTED_COLOR));
		} else {
			setText(PlayerUIConstants.BM_IC_TEXT);
			setTextColor(Color.parseColor(theme != null && theme.get_reader_bookmark_default_color() != null
					? theme.get_reader_bookmark_default_color() : DEFAULT_COLOR));
		}
	}

	@Override
	public void onClick(View v) {
		if (mListner != null) {
			mListner.onBookmarkTap(this);
		}
	}
}
