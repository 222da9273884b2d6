package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.customview.Typefaces;

/**
 * Search field of the reader's action bar: a search icon, the query field and a close icon. It
 * works like SearchView: typing reports each change, the keyboard's search key or
 * setQuery(query, true) submits a non-empty query to the OnQueryTextListener. Iconified, it shows
 * only the search button, which opens the field again. A tap on the field and the close icon are
 * told to the SearchActionListener.
 */
public class KitabooSearchView extends FrameLayout {

	/**
	 * The host of the search results: the field was tapped, or the search was closed.
	 */
	public interface SearchActionListener {
		// the close icon was tapped; the query has been cleared
		public void onSearchDialogCancel();

		// the query field was tapped
		public void onSearchTextClick();
	}

	private LinearLayout mSearchPlate;
	private ImageView mSearchIcon;
	private EditText mQueryText;
	private TextView mCloseIcon;
	private ImageView mSearchButton;
	private SearchView.OnQueryTextListener mOnQueryTextListener;
	private SearchActionListener mListener;
	private boolean mIconified = true;

	public KitabooSearchView(Context context, ThemeUserSettingVo themeUserSettingVo) {
		super(context);
		int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());

		mSearchPlate = new LinearLayout(context);
		mSearchPlate.setOrientation(LinearLayout.HORIZONTAL);
		mSearchPlate.setGravity(Gravity.CENTER_VERTICAL);

		mSearchIcon = new ImageView(context);
		mSearchIcon.setImageResource(android.R.drawable.ic_menu_search);
		mSearchPlate.addView(mSearchIcon, new LinearLayout.LayoutParams(iconSize, iconSize));

		mQueryText = new EditText(context);
		mQueryText.setSingleLine(true);
		mQueryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		if (themeUserSettingVo != null && themeUserSettingVo.getReaderFont() != null) {
			mQueryText.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
		}
		mSearchPlate.addView(mQueryText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		mCloseIcon = new TextView(context);
		mCloseIcon.setGravity(Gravity.CENTER);
		mCloseIcon.setText("x");
		mSearchPlate.addView(mCloseIcon, new LinearLayout.LayoutParams(iconSize, iconSize));

		addView(mSearchPlate, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

		mSearchButton = new ImageView(context);
		mSearchButton.setImageResource(android.R.drawable.ic_menu_search);
		addView(mSearchButton, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER_VERTICAL | Gravity.START));

		addListeners();
		updateViewsVisibility();
	}

	private void addListeners() {
		mQueryText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mOnQueryTextListener != null) {
					mOnQueryTextListener.onQueryTextChange(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mQueryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
					submitQuery();
					return true;
				}
				return false;
			}
		});
		mQueryText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSearchTextClick();
				}
			}
		});
		mCloseIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mQueryText.setText("");
				if (mListener != null) {
					mListener.onSearchDialogCancel();
				}
			}
		});
		mSearchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setIconified(false);
			}
		});
	}

	private void submitQuery() {
		String query = mQueryText.getText().toString();
		if (mOnQueryTextListener != null && !TextUtils.isEmpty(query)) {
			mOnQueryTextListener.onQueryTextSubmit(query);
		}
	}

	private void updateViewsVisibility() {
		mSearchPlate.setVisibility(mIconified ? View.GONE : View.VISIBLE);
		mSearchButton.setVisibility(mIconified ? View.VISIBLE : View.GONE);
	}

	/**
	 * Puts query in the field; with submit true a non-empty query is submitted as well.
	 */
	public void setQuery(String query, boolean submit) {
		mQueryText.setText(query);
		if (query != null) {
			mQueryText.setSelection(query.length());
		}
		if (submit) {
			submitQuery();
		}
	}

	/**
	 * Iconified, only the search button shows; otherwise the field shows and takes the focus.
	 */
	public void setIconified(boolean iconified) {
		mIconified = iconified;
		updateViewsVisibility();
		if (!iconified) {
			mQueryText.requestFocus();
		}
	}

	public void setQueryHint(String hint) {
		mQueryText.setHint(hint);
	}

	public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
		mOnQueryTextListener = listener;
	}

	public void setListener(SearchActionListener listener) {
		mListener = listener;
	}

	// colour of the search icon in front of the field
	public void setSearchViewIconColor(int color) {
		mSearchIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	// colour of the search button shown while iconified, which opens the field again
	public void setSearchBackIconColor(int color) {
		mSearchButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * The close icon is drawn as iconText in the reader's icon font, width x height pixels, in
	 * color; isVisible shows or hides it.
	 */
	public void setCloseIconColor(int color, boolean isVisible, int width, int height, String iconText) {
		String fontFile = Utils.getFontFilePath();
		Typeface typeface = Typefaces.get(getContext(), fontFile != null && !fontFile.isEmpty() ? fontFile : "kitabooread.ttf");
		if (typeface != null) {
			mCloseIcon.setTypeface(typeface);
		}
		mCloseIcon.setText(iconText);
		mCloseIcon.setTextColor(color);
		mCloseIcon.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		mCloseIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setUpSearchEditText(String hint, int backgroundColor, int hintColor, int textColor) {
		mQueryText.setHint(hint);
		mQueryText.setBackgroundColor(backgroundColor);
		mQueryText.setHintTextColor(hintColor);
		mQueryText.setTextColor(textColor);
	}
}
