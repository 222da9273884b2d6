/*
 * Shows a reader's saved notes and highlights as a two-tab panel: "my data" and "shared with me",
 * each with a count badge, a notes/highlights toggle and an "important" star filter. The
 * constructor inflates a phone or tablet layout, builds the tab indicators and resets the state to
 * notes on the first tab. setData must then supply the full item list, which creates the
 * DataFilter and fills the list. After that, button clicks and tab changes set mFilter_by,
 * filterBy and isImpSelected and call filterData. DataFilter reports back through
 * onFilteringCompleted, which calls refreshData to rebuild the adapter. The badge counts are
 * computed separately from alldatalist.
 */
package com.rentalio.customui.mydata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.epubreader.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class OldMyDataLayout extends LinearLayout implements IDestroyable, View.OnClickListener,
		AdapterView.OnItemClickListener, DataFilter.FilterListener, TabHost.OnTabChangeListener {

	/**
	 * Root layout found after inflation and painted white so the panel is opaque, even though the
	 * inflated view itself is set transparent.
	 */
	private RelativeLayout mMainController;
	private LayoutInflater mLayoutinfilater;
	private TextView mMydatatitle;
	private TextView mSharedwithmetitle;
	private TextView mMydatacount;
	private TextView mSharedwithmecount;
	/**
	 * Header title and the settings icon. Both are filled in by setUpIconFonts, so they must be
	 * looked up before it runs.
	 */
	private TextView mTitle;
	private TextView mShareSettings;
	private TextView mImportant;
	private TextView mTxtmessage;
	private TabHost mTabHost;
	private View mMydataview;
	private View mSharedwithmeview;
	private Context mContext;
	private ListView mLstugclistdata;
	private Button mBtnnotes;

	private Button mBtnhighlight;

	private LinearLayout mAllSharedContainer;

	private ListView mLstNewNoteShare;
	private View mViewNoteNotificationDivider;
	/**
	 * Adapter for mLstNewNoteShare. It is created on the first non-empty refreshData and reused
	 * after that, and destroy clears it.
	 */
	private OldMydataListAdapter mNotenotifyadapter;
	private View mView;
	private View mUnderline;
	private OldMyDataFragment mUgcHolder;

	/**
	 * When true, DataFilter and the my-data count keep only items marked important.
	 * selectSharedWithMe and initdata reset it to false.
	 */
	boolean isImpSelected = false;
	private String UGCPath = "";

	/**
	 * Full list handed in by setData. Both badge counts are always computed from this list, not
	 * from the filtered result.
	 */
	private ArrayList<HighlightVO> alldatalist = new ArrayList<HighlightVO>();
	/**
	 * Last result delivered by DataFilter through onFilteringCompleted.
	 */
	private ArrayList<HighlightVO> currList = new ArrayList<HighlightVO>();
	private DataFilter mDataFilter;
	private boolean isSortByPage = true;
	private ProgressBar mProgDataLaoding;
	private boolean mIsSharedWithMe = false;
	/**
	 * Field initializers run after the LinearLayout super constructor returns, so getResources is
	 * usable here. These strings double as the tab tags compared in onTabChanged and updateTab.
	 */
	private final String TAB_MY_DATA = getResources().getString(
			R.string.ugc_my_data);
	private final String TAB_SHARED_DATA = getResources().getString(
			R.string.ugc_shared_with_me);
	/**
	 * Current content type: "notes" or "highlights". It is passed to DataFilter.filter and to both
	 * count methods, and refreshData compares it when choosing the empty message.
	 */
	private String mFilter_by = "notes";
	/**
	 * Tag of the last tab the user opened. initdata and updateTab read it to restore that tab
	 * after a rebuild.
	 */
	private String lastTab = "";

	/**
	 * Values for filterBy. ALL_DATA and SHARED_WITH_ME are sent to DataFilter; the ACTION_TAKEN
	 * and NOTES_DATA values select a branch in filterListData.
	 */
	public static final int ALL_DATA = 100;
	public static final int SHARED_WITH_ME = 200;
	public static final int SHARED_WITH_ME_ACTION_TAKEN_YES = 201;
	public static final int SHARED_WITH_ME_ACTION_TAKEN_NO = 202;
	public static final int NOTES_DATA = 301;

	private int filterBy;
	private Typeface typeFace;

	/**
	 * Tab indicator backgrounds. The selected one is white with a reader_icon_color bar of
	 * selected_tab_height at the bottom; the unselected one has a zero-height bar, so it is plain
	 * white.
	 */
	Drawable mSelectedDrawable;
	Drawable mUnSelectedDrawable;

	/**
	 * isMobile picks the phone layout, which also carries an underline view, or the tablet layout.
	 * Every findViewById below relies on ids both layouts provide, apart from R.id.underline.
	 */
	public OldMyDataLayout(Context context, boolean isMobile) {
		super(context);
		mContext = context;
		mLayoutinfilater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (isMobile) {
			mView = mLayoutinfilater.inflate(R.layout.mydata_mobile_view, this);
			mUnderline = findViewById(R.id.underline);
			mUnderline
					.setBackgroundColor(mContext.getResources().getColor(R.color.reader_icon_color));
		} else {
			mView = mLayoutinfilater.inflate(R.layout.mydata_tab_view, this);
		}

		mView.setBackgroundColor(Color.TRANSPARENT);
		// The tab indicator views must exist before initdata calls setUpTabHost, which attaches
		// them as indicators.
		initTabView();

		mTitle = (TextView) mView.findViewById(R.id.title);
		mShareSettings = (TextView) mView.findViewById(R.id.sharingSettings);

		mMainController = (RelativeLayout) findViewById(R.id.ugcMainLayoutID);
		mMainController.setBackgroundColor(Color.WHITE);

		mSelectedDrawable = new ColorBarDrawable(mContext.getResources().getColor(R.color.reader_icon_color),
				(int) mContext.getResources().getDimension(R.dimen.selected_tab_height));
		mUnSelectedDrawable = new ColorBarDrawable(Color.WHITE, 0);

		mTabHost = (TabHost) mView.findViewById(R.id.ugctab);
		mTabHost.setBackgroundColor(Color.WHITE);

		mBtnnotes = (Button) mView.findViewById(R.id.btnNote);
		mBtnnotes.setAllCaps(false);
		mBtnnotes.setTextColor(mContext.getResources().getColor(R.color.white));

		// Starting look of the notes button. selectNotes, called from initdata at the end of the
		// constructor, replaces it.
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources().getColor(
				R.color.reader_tab_color), new float[] { 2, 2, 0, 0, 0, 0, 2,
				2 }, 2, mContext.getResources().getColor(R.color.reader_default_panel_background)));

		mBtnhighlight = (Button) mView.findViewById(R.id.btnHighlight);
		mBtnhighlight.setText(getResources().getString(
				R.string.ugc_tab_highlights));
		mBtnhighlight.setAllCaps(false);
		mBtnhighlight.setTextColor(mContext.getResources().getColor(R.color.reader_tab_color));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources()
				.getColor(R.color.reader_default_panel_background), new float[] {
				0, 0, 0, 0, 0, 0, 0, 0 }, 2, mContext.getResources().getColor(R.color.reader_tab_color)));

		mImportant = (TextView) mView.findViewById(R.id.important);

		mBtnnotes.setOnClickListener(this);
		mBtnhighlight.setOnClickListener(this);
		mImportant.setOnClickListener(this);
		mShareSettings.setOnClickListener(this);

		mLstNewNoteShare = (ListView) mView
				.findViewById(R.id.lstNoteshareAcceptReject);
		mLstNewNoteShare.setOnItemClickListener(this);

		mTxtmessage = (TextView) mView.findViewById(R.id.txtmessage);
		mTxtmessage.setBackgroundColor(Color.TRANSPARENT);
		mTxtmessage.setTextColor(mContext.getResources().getColor(R.color.reader_font_color));
		mTxtmessage.setVisibility(View.GONE);

		mProgDataLaoding = (ProgressBar) mView.findViewById(R.id.progLoading);

		mAllSharedContainer = (LinearLayout) mView
				.findViewById(R.id.allSharedllID);

		// Chosen before initdata so that updateTab and initdata select the my-data tab on first
		// display.
		lastTab = TAB_MY_DATA;
		setUpIconFonts();
		initdata(false);
	}

	/**
	 * The cast throws ClassCastException for any UGCBaseDataFragment that is not an
	 * OldMyDataFragment. The settings click, item clicks and the adapter all call into this
	 * holder.
	 */
	public void setUGCHolder(UGCBaseDataFragment ugcDataFragment) {
		this.mUgcHolder = (OldMyDataFragment) ugcDataFragment;
	}

	@SuppressLint("InflateParams")
	private void initTabView() {

		// my data
		mMydataview = mLayoutinfilater.inflate(R.layout.custom_tabhost_view,
				null);
		mMydataview.setBackgroundColor(Color.WHITE);
		mMydatatitle = (TextView) mMydataview.findViewById(R.id.title);
		mMydatacount = (TextView) mMydataview.findViewById(R.id.count);

		mMydatatitle.setText(getResources().getString(R.string.ugc_tab_notes));
		mMydatacount.setText("0");
		mMydatatitle.setTextColor(mContext.getResources().getColor(R.color.reader_tab_color));
		mMydatacount.setTextColor(Color.WHITE);

		// shared data
		mSharedwithmeview = mLayoutinfilater.inflate(R.layout.custom_tabhost_view,
				null);
		mSharedwithmeview.setBackgroundColor(Color.WHITE);
		mSharedwithmetitle = (TextView) mSharedwithmeview
				.findViewById(R.id.title);
		mSharedwithmecount = (TextView) mSharedwithmeview
				.findViewById(R.id.count);

		mSharedwithmetitle.setText(getResources().getString(
				R.string.ugc_shared_with_me));
		mSharedwithmecount.setText("0");
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmetitle.setTextColor(mContext.getResources().getColor(
				R.color.reader_default_panel_color));

	}

	/**
	 * Rebuilds both tabs from scratch; it can run more than once, since update calls it again
	 * through initdata. The change listener is detached first and reattached last, so onTabChanged
	 * does not run, and start filtering, while the tabs are rebuilt and updateTab picks the
	 * current one.
	 */
	public void setUpTabHost() {
		if (mTabHost.getTabContentView() != null) {
			mTabHost.setOnTabChangedListener(null);
			mTabHost.clearAllTabs();
		}
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MY_DATA)
				.setIndicator(mMydataview)
				.setContent(new TabContentFactory()));

		mTabHost.addTab(mTabHost.newTabSpec(TAB_SHARED_DATA)
				.setIndicator(mSharedwithmeview)
				.setContent(new TabContentFactory()));
		mTabHost.getTabWidget().setDividerDrawable(null);

		updateTab();
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Gives each tab an empty View as its content. The visible list is mLstNewNoteShare, and the
	 * tab choice only changes filterBy.
	 */
	class TabContentFactory implements android.widget.TabHost.TabContentFactory {

		@Override
		public View createTabContent(String tag) {
			return new View(mContext);
		}
	}

	/**
	 * Resets the panel to its starting state, then disables the tab indicators. They stay disabled
	 * until the next setData calls enableAllViews.
	 */
	public void update() {
		initdata(true);
		disableAllViews();
	}

	public void setUGCpath(String UGCpath) {
		this.UGCPath = UGCpath;
	}

	public String getUGCpath() {
		return this.UGCPath;
	}

	/**
	 * Restores the default state: notes selected, sort by page, the last tab's styling and
	 * filterBy, important off and the empty message hidden. It does not filter or count; that
	 * waits for setData.
	 */
	private void initdata(boolean isFromUGCList) {
		mFilter_by = "notes";
		selectNotes();
		setUpTabHost();
		selectSortByPage();
		// An unrecognized lastTab falls back to the my-data styling.
		if (lastTab.equalsIgnoreCase(TAB_MY_DATA)) {
			selectAllData();
		} else if (lastTab.equalsIgnoreCase(TAB_SHARED_DATA)) {
			selectSharedWithMe();
		} else {
			selectAllData();
		}

		deSelectAllTabs();
		isImpSelected = false;
		mImportant.setTextColor(mContext.getResources().getColor(R.color.reader_font_color));
		mTxtmessage.setVisibility(View.GONE);
		mAllSharedContainer.setSelected(true);
	}

	@SuppressWarnings("deprecation")
	public void disableAllViews() {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).setEnabled(false);
		}
	}

	@SuppressWarnings("deprecation")
	public void enableAllViews() {
		// Hides the loading spinner, so it is shown only until data arrives through setData.
		mProgDataLaoding.setVisibility(View.INVISIBLE);
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).setEnabled(true);
		}
	}

	/**
	 * Uses the app's configured font file when Utils returns a non-empty path, and the bundled
	 * kitabooread.ttf otherwise. The icon views show glyphs from that font rather than plain
	 * letters.
	 */
	private void setUpIconFonts() {

		String fontFilePath = com.rentalio.commons.utils.Utils.getFontFilePath();

		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			typeFace = Typefaces.get(mContext, fontFilePath);
		} else {
			typeFace = Typefaces.get(mContext, "kitabooread.ttf");
		}

		mImportant.setTypeface(typeFace);
		mImportant.setAllCaps(false);
		mImportant.setText("D");
		mImportant.setTextColor(mContext.getResources().getColor(R.color.reader_font_color));
		mImportant.setTextSize((float) 20);

		mShareSettings.setTypeface(typeFace);
		mShareSettings.setAllCaps(false);
		mShareSettings.setText("B"); // setting
		mShareSettings.setTextColor(mContext.getResources().getColor(R.color.reader_icon_color));
		mTitle.setText(getResources().getString(R.string.ugc_my_data));
		mTitle.setTextColor(mContext.getResources().getColor(R.color.reader_icon_color));
		mShareSettings.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == mBtnnotes.getId()) {
			mMydatatitle
					.setText(getResources().getString(R.string.ugc_my_notes));
			selectNotes();
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		} else if (view.getId() == mShareSettings.getId()) {
			// Throws NullPointerException if setUGCHolder has not been called.
			mUgcHolder.settingsClicked();
		} else if (view.getId() == mBtnhighlight.getId()) {
			mMydatatitle.setText(getResources().getString(
					R.string.ugc_my_highlights));
			selectHighlights();
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		} else if (view.getId() == mImportant.getId()) {
			if (isImpSelected) {
				isImpSelected = false;
				mImportant.setTextColor(mContext.getResources().getColor(R.color.reader_font_color));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);
			} else {
				isImpSelected = true;
				mImportant.setTextColor(getResources().getColor(
						R.color.ugcdata_important_select));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);
			}

		}
	}

	/**
	 * Leaves the important filter disabled while the shared-with-me tab is active, since
	 * selectSharedWithMe turned it off.
	 */
	public void deSelectAllTabs() {
		if (!mIsSharedWithMe) {
			mImportant.setEnabled(true);
		}

		showAllSharedLayout();
	}

	private void hideAllSharedLayout() {
	}

	private void selectSortByPage() {
		isSortByPage = true;

	}

	/**
	 * Selected button: white text on a reader_tab_color fill. The other button: tab-colored text
	 * on the panel background. Setting mFilter_by here is what later filterData and count calls
	 * read.
	 */
	private void selectNotes() {
		mBtnnotes.setTextColor(mContext.getResources().getColor(R.color.white));
		mBtnhighlight.setTextColor(mContext.getResources().getColor(R.color.reader_tab_color));
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources()
				.getColor(R.color.reader_tab_color), new float[] { 2, 2, 0, 0, 0, 0, 2,
				2 }, 2, mContext.getResources().getColor(R.color.reader_tab_color)));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources()
				.getColor(R.color.reader_default_panel_background), new float[] {
				0, 0, 2, 2, 2, 2, 0, 0 }, 2, mContext.getResources().getColor(R.color.reader_tab_color)));
		mFilter_by = "notes";
	}

	private void selectHighlights() {
		mBtnnotes.setTextColor(mContext.getResources().getColor(R.color.reader_tab_color));
		mBtnhighlight.setTextColor(mContext.getResources().getColor(R.color.white));
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources()
				.getColor(R.color.reader_default_panel_background), new float[] {
				0, 0, 2, 2, 2, 2, 0, 0 }, 2, mContext.getResources().getColor(R.color.reader_tab_color)));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources()
				.getColor(R.color.reader_tab_color), new float[] { 2, 2, 0, 0, 0, 0, 2,
				2 }, 2, mContext.getResources().getColor(R.color.reader_tab_color)));
		mFilter_by = "highlights";

	}

	/**
	 * Switches to the my-data view. filterBy becomes ALL_DATA for the next filterData, important
	 * is re-enabled, and the my-data badge is colored as active with the shared badge greyed.
	 */
	private void selectAllData() {
		mImportant.setEnabled(true);
		mIsSharedWithMe = false;

		filterBy = ALL_DATA;
		mMydatatitle.setTextColor(mContext.getResources().getColor(R.color.reader_tab_color));
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources()
				.getColor(R.color.reader_tab_color), new float[] { 8, 8, 8, 8,
				8, 8, 8, 8 }, 2, mContext.getResources().getColor(R.color.reader_tab_color)));

		mSharedwithmetitle.setTextColor(mContext.getResources().getColor(
				R.color.reader_default_panel_color));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources()
				.getColor(R.color.reader_default_panel_color), new float[] {
				8, 8, 8, 8, 8, 8, 8, 8 }, 2, mContext.getResources()
				.getColor(R.color.reader_default_panel_color)));

	}

	/**
	 * Turns off the important filter and clears its flag, so DataFilter is never asked for
	 * important-only shared items. The later color and background calls in this method replace the
	 * earlier ones on the same views, so those later calls decide the final look.
	 */
	private void selectSharedWithMe() {
		mImportant.setEnabled(false);
		isImpSelected = false;
		mIsSharedWithMe = true;
		mImportant.setTextColor(mContext.getResources().getColor(R.color.reader_font_color));
		filterBy = SHARED_WITH_ME;
		mSharedwithmetitle.setTextColor(mContext.getResources().getColor(
				R.color.reader_icon_color));
		mSharedwithmecount.setTextColor(mContext.getResources().getColor(
				R.color.reader_icon_color));
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.TRANSPARENT, new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2,
				mContext.getResources().getColor(R.color.reader_tab_color)));

		mSharedwithmetitle.setTextColor(mContext.getResources().getColor(R.color.reader_tab_color));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources()
				.getColor(R.color.reader_tab_color), new float[] { 8, 8, 8, 8,
				8, 8, 8, 8 }, 2, mContext.getResources().getColor(R.color.reader_tab_color)));
		mMydatatitle.setTextColor(mContext.getResources().getColor(R.color.reader_tab_color));
		mMydatacount.setTextColor((Color.WHITE));
		mMydatacount.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources()
				.getColor(R.color.reader_tab_color), new float[] { 8, 8, 8, 8,
				8, 8, 8, 8 }, 2, mContext.getResources().getColor(R.color.reader_default_panel_color)));

	}

	public void disableButtons() {
	}

	public void enableButtons() {
	}

	/**
	 * Entry point for loaded data. It keeps the list, creates the DataFilter once and reuses it on
	 * later calls, enables the tabs and shows every item at once through refreshData. It then
	 * filters for the current type and recomputes both badges for notes.
	 */
	public void setData(ArrayList<HighlightVO> list) {
		this.alldatalist = list;
		if (mDataFilter == null) {
			mDataFilter = new DataFilter();
		}
		mDataFilter.setData(alldatalist, mContext);
		enableAllViews();
		refreshData(alldatalist);

		// With NOTES_DATA, filterListData adds nothing; for each non-null item it calls filterData
		// with the current type, and each call reports back through onFilteringCompleted.
		filterListData(alldatalist, NOTES_DATA);
		getTheCountOfSharedWithMe("notes");
		getTheCountsOfMyData("notes");
	}

	/**
	 * Rebuilds the list from a result: items with status "n" come first, then items with "y". Each
	 * group is sorted on its own by HighlightVO's natural order, and items with any other or null
	 * status are dropped. For example, 3 "n" items and 2 "y" items give a 5-item list with size 3,
	 * which the adapter gets as the boundary between the groups.
	 */
	public void refreshData(ArrayList<HighlightVO> result) {

		mLstNewNoteShare.setVisibility(View.VISIBLE);

		// Items not yet acted on come first, followed by the accepted ones
		ArrayList<HighlightVO> newListActionTaken = filterListData(result,
				SHARED_WITH_ME_ACTION_TAKEN_NO);
		int size = newListActionTaken.size();
		ArrayList<HighlightVO> actionTaken = filterListData(result,
				SHARED_WITH_ME_ACTION_TAKEN_YES);
		newListActionTaken.addAll(newListActionTaken.size(), actionTaken);

		// On an empty result the adapter, if it exists, is still given the empty list, so stale
		// rows disappear, and the message view is shown. Each matched branch sets the same
		// alert_no_data text.
		if (!newListActionTaken.isEmpty()) {
			if (mNotenotifyadapter == null) {
				mNotenotifyadapter = new OldMydataListAdapter(
						mContext);
				mNotenotifyadapter.setUgcHolderInstance(mUgcHolder);
				mNotenotifyadapter.setData(newListActionTaken, size);
				mLstNewNoteShare.setAdapter(mNotenotifyadapter);
			} else {
				mNotenotifyadapter.setUgcHolderInstance(mUgcHolder);
				mNotenotifyadapter.setData(newListActionTaken, size);
				mNotenotifyadapter.notifyDataSetChanged();
			}
		} else {
			mTxtmessage.setVisibility(View.VISIBLE);
			if (mNotenotifyadapter != null) {

				mNotenotifyadapter.setUgcHolderInstance(mUgcHolder);
				mNotenotifyadapter.setData(newListActionTaken, 0);
				mNotenotifyadapter.notifyDataSetChanged();
			}
			if (mFilter_by == "all") {
				if (filterBy == SHARED_WITH_ME) {
					mTxtmessage.setText(getResources().getString(
							R.string.alert_no_data));
				} else {
					mTxtmessage.setText(getResources().getString(
							R.string.alert_no_data));
				}
			} else if (mFilter_by == "notes") {
				if (filterBy == SHARED_WITH_ME) {
					mTxtmessage.setText(getResources().getString(
							R.string.alert_no_data));
				} else {
					mTxtmessage.setText(getResources().getString(
							R.string.alert_no_data));
				}
			} else if (mFilter_by == "highlights") {
				if (filterBy == SHARED_WITH_ME) {
					mTxtmessage.setText(getResources().getString(
							R.string.alert_no_data));
				} else {
					mTxtmessage.setText(getResources().getString(
							R.string.alert_no_data));
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
		mUgcHolder.onItemClickListener(mNotenotifyadapter
				.getData().get(index));
	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a 12-hour time with AM/PM marker followed by
	 * day, short month name and year, in the default locale. Text that does not parse logs the
	 * exception and yields an empty string.
	 */
	public String getDisplayFormatOfDate(String dateString) {
		String displayFormatDT = "";
		SimpleDateFormat inputFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outputFormat = new SimpleDateFormat(
				"hh:mm a dd MMM yyyy");

		try {
			Date parsedDate = inputFormat.parse(dateString);
			displayFormatDT = outputFormat.format(parsedDate).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return displayFormatDT;

	}

	/**
	 * Pushes the current state into DataFilter, namely the listener, the important flag and
	 * filterBy, before starting the filter, because filter reads them. Any exception, including a
	 * null mDataFilter before setData, is printed and swallowed.
	 */
	private void filterData(String filterType) {

		try {
			mTxtmessage.setVisibility(View.GONE);
			mDataFilter.setlistner(this);
			mDataFilter.setImpSelected(isImpSelected);
			mDataFilter.setFilterBy(filterBy);
			mDataFilter.filter(filterType);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFilteringCompleted(ArrayList<HighlightVO> result) {
		this.currList = result;
		refreshData(result);
	}

	/**
	 * Returns a new list and never changes the input. Null items are skipped, and the status is
	 * matched case-insensitively against "y" or "n", so a null status matches neither. The result
	 * is sorted, and for any other type it stays empty.
	 */
	private ArrayList<HighlightVO> filterListData(ArrayList<HighlightVO> list,
			int type) {
		ArrayList<HighlightVO> list1 = new ArrayList<HighlightVO>();

		for (int j = 0; j < list.size(); j++) {
			HighlightVO highlightVO = list.get(j);
			if (highlightVO != null) {
				if (type == SHARED_WITH_ME_ACTION_TAKEN_YES) {
					if (highlightVO.getActionTakenStatus() != null
							&& highlightVO.getActionTakenStatus()
									.equalsIgnoreCase("y")) {
						list1.add(highlightVO);
					}
				} else if (type == SHARED_WITH_ME_ACTION_TAKEN_NO) {
					if (highlightVO.getActionTakenStatus() != null
							&& highlightVO.getActionTakenStatus()
									.equalsIgnoreCase("n")) {
						list1.add(highlightVO);
					}
				} else if (type == NOTES_DATA) {
					filterData(mFilter_by);
				}
			}
		}
		Collections.sort(list1);
		return list1;
	}

	private void jumpTopage(int index) {
	}

	private void showAllSharedLayout() {
		mAllSharedContainer.setVisibility(View.VISIBLE);

	}

	/**
	 * Drops the adapter reference. A later non-empty refreshData would create a new adapter and
	 * attach it to the list.
	 */
	@Override
	public void destroy() {
		mNotenotifyadapter = null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onTabChanged(String tabId) {

		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(mUnSelectedDrawable);
			mTabHost.getTabWidget()
					.getChildAt(i)
					.getLayoutParams()
					.height = (int) mContext.getResources().getDimension(
					R.dimen.tab_hight);
		}
		mTabHost.getTabWidget()
				.getChildAt(mTabHost.getCurrentTab())
				.setBackgroundDrawable(mSelectedDrawable);
		if (tabId.equalsIgnoreCase(TAB_MY_DATA)) {
			lastTab = TAB_MY_DATA;
			selectAllData();

			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		} else if (tabId.equals(TAB_SHARED_DATA)) {
			lastTab = TAB_SHARED_DATA;
			selectSharedWithMe();

			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}
		filterData(mFilter_by);
	}

	/**
	 * Same indicator reset as onTabChanged, but it picks the current tab from lastTab: index 0 for
	 * my data and 1 for shared. Any other value leaves the TabHost's current tab unchanged. It
	 * runs while the change listener is detached, so nothing is filtered here.
	 */
	private void updateTab() {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(mUnSelectedDrawable);
			mTabHost.getTabWidget()
					.getChildAt(i)
					.getLayoutParams()
					.height = (int) mContext.getResources().getDimension(
					R.dimen.tab_hight);
		}
		if (lastTab.equalsIgnoreCase(TAB_MY_DATA)) {
			mTabHost.setCurrentTab(0);
		} else if (lastTab.equalsIgnoreCase(TAB_SHARED_DATA)) {
			mTabHost.setCurrentTab(1);
		}
		mTabHost.getTabWidget()
				.getChildAt(mTabHost.getCurrentTab())
				.setBackgroundDrawable(mSelectedDrawable);
	}

	/**
	 * Counts items in alldatalist whose status is "y". For "notes" that means items with non-empty
	 * note text; for "highlights" it means items whose note text is non-null but empty. When
	 * important is on, only items with isImportant are counted. For example, 4 "y" notes with 1
	 * important gives 4, or 1 with important on. Any other filter string gives 0.
	 */
	public void getTheCountsOfMyData(String filter) {

		int count_all = 0;

		if (filter.equalsIgnoreCase("notes")) {
			ArrayList<HighlightVO> filter_myNote = new ArrayList<HighlightVO>();
			for (int i = 0; i < alldatalist.size(); i++) {
				HighlightVO ongoingClass = alldatalist.get(i);
				if (ongoingClass != null && !TextUtils.isEmpty(ongoingClass.getNoteData())) {
					if ("y".equalsIgnoreCase(ongoingClass.getActionTakenStatus())) {
						if (isImpSelected) {
							if (ongoingClass != null
									&& ongoingClass.isImportant()) {
								count_all++;
							}
						} else {
							count_all++;
						}
					}
				}
			}
		} else if (filter.equalsIgnoreCase("highlights")) {
			ArrayList<HighlightVO> filter_myNote = new ArrayList<HighlightVO>();
			for (int i = 0; i < alldatalist.size(); i++) {
				HighlightVO ongoingClass = alldatalist.get(i);
				if (ongoingClass != null && ongoingClass.getNoteData() != null
						&& ongoingClass.getNoteData().equals("")) {
					if ("y".equalsIgnoreCase(ongoingClass.getActionTakenStatus())) {
						if (isImpSelected) {
							if (ongoingClass != null
									&& ongoingClass.isImportant()) {
								count_all++;
							}
						} else {
							count_all++;
						}
					}
				}
			}
		}
		// A single-digit count gets 10px of side padding so the badge does not shrink around one
		// character. Larger counts go back to the layout padding, which the shared count badge
		// still carries.
		if (count_all < 10)
			mMydatacount.setPadding(10, 0, 10, 0);
		else
			mMydatacount.setPadding(mSharedwithmecount.getPaddingLeft(), mSharedwithmecount.getPaddingTop(), mSharedwithmecount.getPaddingRight(), mSharedwithmecount.getPaddingBottom());
		mMydatacount.setText(Integer.toString(count_all));
	}

	/**
	 * Same "y"-status counting as getTheCountsOfMyData, but it ignores the important flag and
	 * leaves the badge padding alone. Before setData it counts the initial empty list, so the
	 * badge shows 0.
	 */
	public void getTheCountOfSharedWithMe(String filter) {
		int count_all = 0;
		if (filter.equalsIgnoreCase("notes")) {
			ArrayList<HighlightVO> filter_myNote = new ArrayList<HighlightVO>();
			for (int i = 0; i < alldatalist.size(); i++) {
				HighlightVO ongoingClass = alldatalist.get(i);
				if (ongoingClass != null && !TextUtils.isEmpty(ongoingClass.getNoteData())) {
					if ("y".equalsIgnoreCase(ongoingClass.getActionTakenStatus())) {
						count_all++;
					}
				}
			}
		} else if (filter.equalsIgnoreCase("highlights")) {
			ArrayList<HighlightVO> filter_myNote = new ArrayList<HighlightVO>();
			for (int i = 0; i < alldatalist.size(); i++) {
				HighlightVO ongoingClass = alldatalist.get(i);
				if (ongoingClass != null && ongoingClass.getNoteData() != null
						&& ongoingClass.getNoteData().equals("")) {
					if ("y".equalsIgnoreCase(ongoingClass.getActionTakenStatus())) {
						count_all++;
					}
				}
			}
		}
		mSharedwithmecount.setText(Integer.toString(count_all));
	}

	/**
	 * Tab indicator background: a full-bounds fill in the given color, then white over all but the
	 * bottom areaHeight pixels. For a 48-pixel-tall tab with areaHeight 4, white covers rows 0 to
	 * 44 and the colored bar fills the last 4; with areaHeight 0 the whole tab is white.
	 */
	public class ColorBarDrawable extends Drawable {
		private int areaHeight;
		private int themeColors;

		public ColorBarDrawable(int color, int height) {
			themeColors = color;
			areaHeight = height;
		}

		@Override
		public void draw(Canvas canvas) {

			Rect bounds = getBounds();
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;

			Paint paint = new Paint();
			paint.setColor(themeColors);

			canvas.drawRect(0, 0, width, height, paint);

			paint.setColor(Color.WHITE);

			// Paint over everything except the bottom bar of areaHeight pixels
			canvas.drawRect(0, 0, width, height - areaHeight, paint);

		}

		@Override
		public int getOpacity() {
			// Reported as opaque because draw always covers the full bounds with solid colors.
			return PixelFormat.OPAQUE;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}
	}

	private void applySetting() {
	}
}
