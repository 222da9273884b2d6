/*
 * A borderless button that draws the bookmark icon as a glyph from an icon font and shows whether
 * the current page is bookmarked. It does this by switching between two glyph constants and two
 * theme colors. setData stores the page and bookmark objects and picks the glyph, and
 * getBookMarkVO returns the stored bookmark. BookMarkQuickAction applies the same glyph and color
 * pairs to this button after a save, update or delete.
 */
package com.rentalio.epubreader.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.datamodel.PageVO;

@SuppressWarnings({ "deprecation", "unused" })
public class BookMarkManagerView extends AppCompatButton implements View.OnClickListener {
	Context mContext;
	BookMarkQuickAction mBookMarkQuickAction;
	PageVO mPageVO;
	BookMarkVO mBookmarkVO;

	public BookMarkManagerView(Context context) {
		super(context);
		init(context);
	}

	public BookMarkManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BookMarkManagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// All three constructors end here, so a fresh BookMarkVO exists and getBookMarkVO is non-null
	// even before setData runs.
	private void init(Context context) {
		this.mContext = context;

		mBookmarkVO = new BookMarkVO();
		setAllCaps(false);
		setOnClickListener(this);
		setUpIconFonts();
	}

	@SuppressLint("NewApi")
	private void setUpIconFonts() {
		// A null or empty path from Utils falls back to the "kitabooread.ttf" font name passed to
		// Typefaces.get.
		String fontpath = Utils.getFontFilePath();
		Typeface iconfont = null;

		if (fontpath == null || fontpath.isEmpty())
			iconfont = Typefaces.get(mContext, "kitabooread.ttf");
		else
			iconfont = Typefaces.get(mContext, fontpath);

		this.setAllCaps(false);
		setTypeface(iconfont);
		// The drawable is cleared first and the unselected background color is applied after it.
		setBackgroundDrawable(null);
		setPadding(0, 0, 0, 0);
		setText(PlayerUIConstants.BM_IC_TEXT);
		// Color.parseColor throws IllegalArgumentException if the theme string is not a valid
		// color such as "#RRGGBB".
		setTextColor(Color
				.parseColor(ThemeConfiguration.getInstance().get_reader_bookmark_default_color()));
		setBackgroundColor(PlayerUIConstants.BM_IC_UNSELECTED_BGC);
		setTextSize(TypedValue.COMPLEX_UNIT_SP,
				PlayerUIConstants.BM_IC_FONT_SIZE);

		// Set Z-Index for Lollipop devices
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The literal 01.0f is plain 1.0, and setZ is only called on API 21 and up.
			float newZValue = 01.0f;
			setZ(newZValue);
		}
	}

	@Override
	public void onClick(View v) {

	}

	// The glyph and color follow isBookMarkPresent alone, not the contents of bookmarkVO.
	public void setData(PageVO pageVO, BookMarkVO bookmarkVO,
			boolean isBookMarkPresent) {
		mPageVO = pageVO;
		mBookmarkVO = bookmarkVO;
		if (isBookMarkPresent) {
			setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
			setTextColor(Color
					.parseColor(ThemeConfiguration.getInstance().get_reader_bookmark_selected_color()));
		} else {
			setText(PlayerUIConstants.BM_IC_TEXT);
			setTextColor(Color
					.parseColor(ThemeConfiguration.getInstance().get_reader_bookmark_default_color()));
		}
	}

	private void onSave() {

	}

	private void onDelete() {

	}

	// Returns the object last passed to setData, or the one made in init.
	public BookMarkVO getBookMarkVO() {
		return mBookmarkVO;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public void destroy() {

	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);  
	}
}
