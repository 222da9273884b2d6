/*
 * Shows a dialog with a horizontal strip of page thumbnails, plus a seek bar, a go-to-page field
 * and page-history buttons, and sends the user's choices to a ThumbnailsListner. newInstance
 * stores the list and indexes, and setThemeColor must put the theme into the arguments before
 * onCreate reads it back. Then onCreateView runs initView: initViews wires the widgets and builds
 * the adapter, setUpIconFonts sets the icon glyphs, setData filters and binds the list, and
 * setupSeekBar sets the seek bar range. After that the seek bar and the list drive each other, and
 * a configuration change dismisses the dialog.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.KEditText;
import com.rentalio.customui.views.SeekBarHint;
import com.rentalio.epubreader.R;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class TabThumbnailFragment extends DialogFragment implements View.OnClickListener, View.OnTouchListener,AdapterView.OnItemClickListener {
	private int mcurrentindex;
	private int mcurrentindexl1;
	private int mcurrentindexl2;
	private String mthumbnailpath="";
	private HListView mThumbnailList;
	private TabThumbnailsAdapter mAdapter;
	private ArrayList<ThumbnailVO> mThumbnailColl = new ArrayList<>();
	private Typeface customTypeFace;
	private SeekBarHint mSeekbar;
	private Typeface mTypeFace;

	private TextView mPageTxt;
	private Button mGotoPgBtn;
	private RelativeLayout mControllerButton;
	private KEditText mGotoPgTxt;



	private boolean mShowHistoryButtons;
	private Button mPageHistPrevious = null, mPageHistNext = null;

	private int mThumbnailIconsColor;
	private int mThumbnailBackgroundColor;
	private ThumbnailsListner mListner;
	private String bookModeIsLand="landscape_one_page";
	private View mDummyView;
	private ThemeUserSettingVo themeUserSettingVo;
	private View mRootView;

	public static TabThumbnailFragment newInstance(String mHostUrl, ArrayList<ThumbnailVO> mThumbnailVOArrayList, String thumbnampath, int currentindex, int currentindexl1, int currentindexl2) {
		TabThumbnailFragment f = new TabThumbnailFragment();

		Bundle args = new Bundle();
		// The list, path and indexes are kept in fields of this instance, not in the arguments
		// Bundle, so they are not restored from the arguments. The list is kept by reference, so
		// setData() later removes entries from the caller's own list.
		f.mThumbnailColl = mThumbnailVOArrayList;
		f.mthumbnailpath=thumbnampath;
		f.mcurrentindex = currentindex;
		f.mcurrentindexl1 = currentindexl1;
		f.mcurrentindexl2 = currentindexl2;
		// Only the host URL goes into the arguments, under "data"; a null URL throws here because
		// of toString().
		args.putString("data", mHostUrl.toString());
		f.setArguments(args);
		return f;
	}

	/**
	 * The theme is written into the arguments so that onCreate can read it. getArguments() is
	 * non-null only for instances built by newInstance.
	 */
	public void setThemeColor(ThemeUserSettingVo themeUserSettingVo) {
		this.themeUserSettingVo = themeUserSettingVo;
		getArguments().putSerializable("theme", themeUserSettingVo);
	}
	public void setThumbListener(ThumbnailsListner listner){
		mListner = listner;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null unless setThemeColor ran first, and initViews then fails when it reads the
		// theme's colours.
		themeUserSettingVo = (ThemeUserSettingVo) getArguments().getSerializable("theme");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.thumbnail_layout_enterprise, container, false);
		initView(mRootView);
		if (null!=mListner) mListner.onThumbnailViewCreated(mRootView);
		boolean ismobile = getArguments().getBoolean("ismobile");
		return mRootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation closes the dialog rather than laying it out again, because the selection and
		// seek bar position are worked out from the orientation at build time.
		dismissAllowingStateLoss();
	}

	private void initView(View v) {
		// The order matters: initViews creates mAdapter and mSeekbar, and setData and setupSeekBar
		// use both.
		initViews(v);
		setUpIconFonts();
		setData();

		setupSeekBar();
		customTypeFace = Typefaces.get(getActivity(), getActivity().getResources().getString(R.string.text_font_file));
		setCustomTypeFace();

		int currentOrientation = getResources().getConfiguration().orientation;
		// Check orientation || Portrait mode
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {

			// In portrait the progress is set only when the current index is 0; in landscape
			// mcurrentindexl2 is used directly as the progress.
			if(mcurrentindex==0){
				mSeekbar.setProgress(1);
			}

		} else {
			mSeekbar.setProgress(mcurrentindexl2);
		}
	}

	private void setupSeekBar() {
		// Set maximum value for progress bar depend on thumbnails count
		mSeekbar.setMax(mAdapter.getCount() - 1);
		if (null!=mListner) mListner.onSeekbarViewCreated(mSeekbar);

		// Set the scrollview postion based  for seekbar click and next ,previous
		if (mAdapter.getSetpositionscroll()!=0){
			mThumbnailList.smoothScrollToPosition(mAdapter.getSetpositionscroll());
		}

	}

	public void setData( ) {
		// The loop walks backwards so that a removal does not shift an index not yet visited. For
		// example, with size 3 and entries 1 and 2 at chapter 0, i=3 removes index 2, i=2 removes
		// index 1, and index 0 stays.
		for (int i = mThumbnailColl.size(); i > 0; i--) {
			if (mThumbnailColl.get(i - 1).getChapterNumber() == 0) {
				mThumbnailColl.remove(i - 1);
			}
		}
			mAdapter.setdata(mListner,mThumbnailColl,  mthumbnailpath, mcurrentindex, mcurrentindexl1,  mcurrentindexl2);
			// The adapter is attached on the first call; later calls only refresh it.
			if (mThumbnailList.getAdapter() == null) {
				mThumbnailList.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}setScrollBarToCurrentpage();

	}
    //methode to set scroll bar to current page
	private void setScrollBarToCurrentpage() {
		// Only entries with page ID 0, which carry a page collection, are checked. Every match
		// calls setSelection, so the last matching entry wins.
		if(mThumbnailColl != null) {
			for (int i = 0; i < mThumbnailColl.size(); i++) {

				if (mThumbnailColl.get(i).getPageID() == 0) {
					int mCurrentIndexfintemp = mcurrentindex;

                    /* Portrait mode */
					if (mThumbnailColl.get(i).getPageColl() != null) {
						// In portrait only single-page entries match, against the current index
						// plus one. For example, index 4 selects the entry whose page has ID 5.
						if (mThumbnailColl.get(i).getPageColl().length == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							mCurrentIndexfintemp = mCurrentIndexfintemp + 1;

							if (mCurrentIndexfintemp == mThumbnailColl.get(i).getPageColl()[0].getPageID()) {

								mThumbnailList.setSelection(i);
								mThumbnailList.setSelected(true);

							}
						}

						/* Landscape mode */
						if (mThumbnailColl.get(i).getPageColl() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

							// In one-page landscape mode the same plus-one rule applies to the
							// entry's first page, whatever the collection's length.
							if(SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {

								mCurrentIndexfintemp=mCurrentIndexfintemp+1;

								if(mCurrentIndexfintemp==mThumbnailColl.get(i).getPageColl()[0].getPageID()){
									mThumbnailList.setSelection(i);
									mThumbnailList.setSelected(true);

								}


							}else {

								// In two-page landscape mode at index 0, only a single-page entry
								// whose page ID is 1 can match.
								if(mCurrentIndexfintemp==0){


									if (mThumbnailColl.get(i).getPageColl().length == 1) {
										mCurrentIndexfintemp = mCurrentIndexfintemp + 1;

										if (mCurrentIndexfintemp == mThumbnailColl.get(i).getPageColl()[0].getPageID()) {

											mThumbnailList.setSelection(i);
											mThumbnailList.setSelected(true);
										}
									}

								}else if(mThumbnailColl.get(i).getPageColl() != null) {

									if (mThumbnailColl.get(i).getPageColl().length == 1) {

										if (mcurrentindexl1 == mThumbnailColl.get(i).getPageColl()[0].getPageID()) {
											mThumbnailList.setSelection(i);
											mThumbnailList.setSelected(true);
										}
										if (mcurrentindexl2 == mThumbnailColl.get(i).getPageColl()[0].getPageID()) {
											mThumbnailList.setSelection(i);
											mThumbnailList.setSelected(true);
										}

									}
									if (mThumbnailColl.get(i).getPageColl().length == 2) {

										if (mcurrentindexl2 == mThumbnailColl.get(i).getPageColl()[1].getPageID()) {

											mThumbnailList.setSelection(i);
											mThumbnailList.setSelected(true);
										}
									}
								}

							}
						}
					}
				}
			}
		}
	}



	private void initViews(View v) {
		mThumbnailList = (HListView) v.findViewById(R.id.thumbnailImagelayout);
		mControllerButton = (RelativeLayout) v.findViewById(R.id.controllerbuttons);
		mPageHistPrevious = (Button) v.findViewById(R.id.btnHistoryPrevious);
		// Color.parseColor throws IllegalArgumentException if the theme's colour string cannot be
		// parsed.
		mPageHistPrevious.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_thumbnail_panel_color()));
		mPageHistPrevious.setOnClickListener(this);
		mPageHistNext = (Button) v.findViewById(R.id.btnHistoryNext);
		mPageHistNext.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_thumbnail_panel_color()));
		mDummyView = v.findViewById(R.id.dummy_center_view);
		mPageHistNext.setOnClickListener(this);
		mThumbnailList.setOnItemClickListener(this);
		mGotoPgBtn = (Button) v.findViewById(R.id.goto_pg_btn);
		mGotoPgBtn.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_thumbnail_panel_color()));
		mGotoPgBtn.setOnClickListener(this);
		mGotoPgTxt = (KEditText) v.findViewById(R.id.goto_pg_no);
		mGotoPgTxt.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
		mGotoPgTxt.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(themeUserSettingVo.get_reader_thumbnail_panel_color()), new float[]{0,0,0,0,0,0,0,0}, 2, Color.parseColor(themeUserSettingVo.get_reader_thumbnail_panel_color())));
		mGotoPgTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME Go action submits the trimmed text, just like the go button. Returning
				// false for other actions leaves them to the default handling.
				if(actionId == EditorInfo.IME_ACTION_GO ) {
					mListner.onGotoClick(mGotoPgTxt.getText().toString().trim());
					hideKeyboard(getContext(),v);
					return true;
				}
				return false;
			}
		});

		mGotoPgTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This only logs the keyboard's height: the root height minus the visible frame.
				// For example, 1920 - 1200 = 720.
				Log.d("TEST"," focus changed has focus: "+hasFocus);
				Rect r = new Rect();
				getView().getWindowVisibleDisplayFrame(r);
				int heightDiff = getView().getRootView().getHeight() - (r.bottom - r.top);
				Log.d("TEST"," heightDiff: "+heightDiff);
			}
		});

		mPageTxt = (TextView) v.findViewById(R.id.page);
		mPageTxt.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_thumbnail_panel_color()));

		mAdapter = new TabThumbnailsAdapter(getActivity().getBaseContext(), mThumbnailColl, mThumbnailIconsColor,themeUserSettingVo);

		mSeekbar = (SeekBarHint) v.findViewById(R.id.seekbarProgress);
		// This first max uses the unfiltered list size; setupSeekBar resets it from the adapter
		// count after setData.
		mSeekbar.setMax(mThumbnailColl.size() - 1);

		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// onScroll sets the progress from code, which calls back here with fromUser false.
				// Checking the flag stops the list from scrolling again in a loop.
				if (fromUser) {
					// Scroll the thumbnails only when the user moves the seekbar
					scrollToPage(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		setScrollListeners();

		setHistoryButtonNavigationmode();
		mControllerButton.setVisibility(View.VISIBLE);
		// mShowHistoryButtons must be set before the view is created. setUpIconFonts runs later
		// and can still hide the buttons through the show_history_navigation resource.
		if(mShowHistoryButtons){
			mPageHistPrevious.setVisibility(View.VISIBLE);
			mPageHistNext.setVisibility(View.VISIBLE);
		}else {
			mPageHistPrevious.setVisibility(View.GONE);
			mPageHistNext.setVisibility(View.GONE);
		}
	}

	private void setScrollListeners() {
		mThumbnailList.setOnScrollListener(new AbsHListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The seek bar follows the first visible list position.
				mSeekbar.setProgress(firstVisibleItem);
			}
		});
	}

	public void scrollToPage(final int page) {
		mThumbnailList.smoothScrollToPosition(page);
	}

	public void setHistoryButtonNavigationmode() {
		// The listener gets both buttons so it can set their state.
		if (null!=mListner) mListner.onPageHistoryButtonsCreated(mPageHistNext,mPageHistPrevious);
	}


	private void setUpIconFonts() {
		loadReaderTypeface();
		mPageHistPrevious.setTypeface(mTypeFace);
		mPageHistPrevious.setAllCaps(false);
		mPageHistPrevious.setText(PlayerUIConstants.TG_HISTORY_PREV_IC_TEXT);
		mPageHistNext.setTypeface(mTypeFace);
		mPageHistNext.setAllCaps(false);
		mPageHistNext.setText(PlayerUIConstants.TG_HISTORY_NEXT_IC_TEXT);
		// With an empty list the hint is set at once; otherwise it is posted to the UI thread's
		// queue and set after the current work.
		if(mThumbnailColl.size() == 0 ){
			String goto_pg_txt = getActivity().getResources().getString(R.string.thumbnail_nav_page);
			mGotoPgTxt.setHint(goto_pg_txt);
		} else {
			mThumbnailList.postDelayed(new Runnable() {
				@Override
				public void run() {
					String goto_pg_txt = getActivity().getResources().getString(R.string.thumbnail_nav_page);
					mGotoPgTxt.setHint(goto_pg_txt);
				}
			}, 0);
		}
		mGotoPgBtn.setTypeface(mTypeFace);
		mGotoPgBtn.setAllCaps(false);
		mGotoPgBtn.setText("Q");

		// When the resource flag is false, the history buttons and the centre spacer are hidden,
		// whatever showHistoryButtons set.
		if (!getActivity().getResources().getBoolean(R.bool.show_history_navigation)) {
			mPageHistPrevious.setVisibility(View.GONE);
			mPageHistNext.setVisibility(View.GONE);
			mDummyView.setVisibility(View.GONE);
		}
	}

	private void setCustomTypeFace() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnHistoryPrevious) {
			if (null!=mListner) mListner.NavigatePreviousPage();
		} else if (v.getId() == R.id.btnHistoryNext) {
			if (null!=mListner) mListner.NavigateNextPage();
		} else if (v.getId() == R.id.goto_pg_btn) {
			// Unlike the history buttons, this call is not null-checked, so a listener must be
			// set.
			mListner.onGotoClick(mGotoPgTxt.getText().toString().trim());
			hideKeyboard(getContext(), v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An entry with a page ID goes straight to that page. A grouped entry navigates only when
		// it holds exactly one page, so two-page entries do nothing.
		ThumbnailVO obj = mThumbnailColl.get(position);
		if (obj != null && obj.getPageID() != 0) {
			mListner.ThumbnailpageNavigation(obj.getPageID());
			hideKeyboard(this.getActivity().getBaseContext(),mGotoPgTxt);
		} else {
			if(obj != null && obj.getPageColl() != null){
				if( obj != null && obj.getPageColl().length == 1) {
					mListner.ThumbnailpageNavigation(obj.getPageColl()[0].getPageID());
					hideKeyboard(this.getActivity(), mGotoPgTxt);
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mThumbnailList = null;
		mAdapter = null;
		mSeekbar = null;
		mRootView = null;
		// mGotoPgTxt is not cleared above, so the keyboard can still be hidden from it here.
		hideKeyboard(getContext(),mGotoPgTxt);
	}

	/**
	 * Does nothing when either argument is null. Any exception is printed and swallowed, and focus
	 * is cleared after the keyboard is hidden.
	 */
	public static void hideKeyboard(Context context, View view) {
		try {
			if (view != null && context != null) {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				view.clearFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch event it receives.
		return true;
	}

	private void loadReaderTypeface() {

		// A configured font path takes priority; otherwise a bundled font file is loaded.
		String fontfile = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (fontfile != null && !fontfile.isEmpty()) {
			mTypeFace = Typefaces.get(this.getActivity().getBaseContext(), fontfile);

		} else {
			mTypeFace = Typefaces.get(this.getActivity().getBaseContext(), "kitabooread.ttf");
		}
	}



	/**
	 * This takes effect only if called before the view is created, because initViews reads the
	 * flag.
	 */
	public void showHistoryButtons(boolean showHistoryButtons) {
		mShowHistoryButtons = showHistoryButtons;
	}

}
