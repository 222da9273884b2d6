/*
 * Builds the reader's "my data" panel, which lists the user's notes and highlights in a tab host
 * with a "my data" tab and an optional "shared with me" tab. The panel inflates a mobile or tablet
 * layout and paints every control from the theme settings object. setData stores the full list and
 * hands it to a DataFilter. Button and tab changes then refilter, and results return through
 * onFilteringCompleted into refreshData, which fills the list adapter. The note/highlight choice,
 * the important toggle, the tab filter and the last tab are kept in fields, so rebuilding the tabs
 * or refreshing restores the same view.
 */
package com.rentalio.customui.mydata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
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

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Acts as its own listener for the buttons, list items, filter results and tab changes, so all
 * user input comes back into this one object's state fields.
 */
public class MyDataLayout extends LinearLayout implements IDestroyable, View.OnClickListener, AdapterView.OnItemClickListener, DataFilter.FilterListener, TabHost.OnTabChangeListener
{
 
	private TextView		mSharedwithmecount;
	private TextView		mMydatacount;
	private TextView		mMydatatitle;
	private TextView		mSharedwithmetitle;
	private View			mUnderline;
	private RelativeLayout	mMainController;
	/**
	 * Either ALL_DATA or SHARED_WITH_ME. selectAllData and selectSharedWithMe set it, and
	 * filterData passes it to the filter.
	 */
	private int				filterBy;
	/**
	 * When true, the filter and the "my data" count keep only items marked important. Selecting
	 * the shared tab or reinitialising resets it to false.
	 */
	boolean					isImpSelected	= false;
	private Typeface		typeFace;

	/**
	 * Implemented by the host and passed in through setListner. The click handlers and the list
	 * adapter call it without a null check, so it must be set before the user can interact.
	 */
	public interface MydataLayoutCallback
	{

		public void onAcceptRejectBtnClicked(boolean isAccept, HighlightVO mHighlightVO);

		public void onItemClickListener(HighlightVO mHdata);

		public void openUgcItemCommentScreen(HighlightVO highlightVO);

		public void onSharebtnClick(HighlightVO mHighlightVO);

		public void settingsClicked();

	}

	/** Tab */
	private LayoutInflater		mLayoutinfilater;
	/**
	 * Given to the adapter on every refresh, so a listener set after the first setData still
	 * reaches the list rows on the next refresh.
	 */
	private MydataLayoutCallback	mListner;
	private Context				mContext;
	private TabHost				mTabHost;
	private View				mMydataview;
	private View				mSharedwithmeview;

	/** Button */
	private Button				mBtnnotes, mBtnhighlight;
	private TextView			mImportant, mTitle, mShareSettings;
	

	
	/** List View */
	private ListView							mLstugclistdata;
	private ListView							mLstNewNoteShare;
	private MydataListAdapter								mNotenotifyadapter;
	private LinearLayout	mAllSharedContainer;

	

	/** Text View */
	private TextView							mTxtmessage;

	/** Progress bar  */
	private ProgressBar							mProgDataLaoding;

	

	/** To hold the file path */
	private String								UGCPath						= "";
	

	/** List */
	private ArrayList<HighlightVO>	alldatalist					= new ArrayList<HighlightVO>();
	/**
	 * Holds the last list delivered by the filter; alldatalist keeps the full unfiltered set that
	 * the badge counts are computed from.
	 */
	private ArrayList<HighlightVO>	currList					= new ArrayList<HighlightVO>();

	
	/**
	 * Set by selectSortByPage; nothing in this class reads it back.
	 */
	private boolean				isSortByPage				= true;
	
	/** Controller */
	public static final int		ALL_DATA					= 100;
	public static final int		SHARED_WITH_ME				= 200;
	/**
	 * Category for filterListData that starts the asynchronous filter path instead of collecting
	 * items.
	 */
	public static final int		NOTES_DATA					= 301;
	/**
	 * Categories matched in filterListData against the item's action-taken status, "y" for 201 and
	 * "n" for 202, compared ignoring case.
	 */
	public static final int		SHARED_WITH_ME_ACTION_TAKEN_YES	= 201;
	public static final int		SHARED_WITH_ME_ACTION_TAKEN_NO	= 202;
	private boolean				mIsSharedWithMe				= false;
	Drawable mSelectedDrawable,mUnSelectedDrawable;
	/** Tabs */
	private final String		TAB_MY_DATA					= getResources().getString(R.string.ugc_my_data);
	private final String		TAB_SHARED_DATA				= getResources().getString(R.string.ugc_shared_with_me);
	/**
	 * Either "notes" or "highlights" once a button is chosen; it names the category passed to the
	 * filter and to both count methods.
	 */
	private String mFilter_by="notes";
	
	/**
	 * Remembers the selected tab across tab rebuilds. setUpTabHost, updateTab and enableSetting
	 * read it to reselect the same tab.
	 */
	private String	lastTab	= "";
	private boolean	mIsMobile	= false;
	
	/**
	 * Stored so that update() can re-add the shared tab with the same visibility after initdata
	 * has cleared all tabs.
	 */
	private int		mShareSettingEnable	= View.VISIBLE;

	private ThemeUserSettingVo	mThemeUserSettingVo;
	private View mView;
	private OldMyDataFragment mUgcHolder;
	private View mViewNoteNotificationDivider;
	private DataFilter mDataFilter;

	/**
	 * Inflates the mobile or tablet layout into this view. The underline exists only in the mobile
	 * layout, so it is looked up only there. Order matters here: initTabView must create the tab
	 * indicator views, and the selected/unselected drawables must exist, before initdata runs
	 * selectAllData and updateTab, which use both.
	 */
	public MyDataLayout(Context context, boolean isMobile, ThemeUserSettingVo mThemeUserSettingVo)
	{
		super(context);
		this.mContext = context;
		this.mThemeUserSettingVo = mThemeUserSettingVo;
		mIsMobile = isMobile;
		mLayoutinfilater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(isMobile)
		{
			mView = mLayoutinfilater.inflate(R.layout.mydata_mobile_view, this);	
			mUnderline =	findViewById(R.id.underline);
			mUnderline.setBackgroundColor(Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));
		}
		else
		{
			mView = mLayoutinfilater.inflate(R.layout.mydata_tab_view, this);
		}

		mView.setBackgroundColor(Color.TRANSPARENT);
		initTabView(isMobile);
		mTitle = (TextView) mView.findViewById(R.id.title);
		mShareSettings =	(TextView) mView.findViewById(R.id.sharingSettings);
		mMainController =	(RelativeLayout) findViewById(R.id.ugcMainLayoutID);
		// The eight radii give all four corners a radius of 2; the stroke uses the theme's tab
		// colour.
		mMainController.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[] { 2, 2, 2, 2, 2, 2, 2, 2 },2, Color.parseColor(mThemeUserSettingVo.get_reader_tab_color())));
		// Selected tabs get a bar in the icon colour as tall as the selected_tab_height dimension.
		// Unselected tabs use height 0, which leaves them fully white.
		mSelectedDrawable = new ColorBarDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_icon_color()), (int) mContext.getResources().getDimension(R.dimen.selected_tab_height));
		mUnSelectedDrawable = new ColorBarDrawable(Color.WHITE, 0);
		mTabHost = (TabHost) mView.findViewById(R.id.ugctab);
		mTabHost.setBackgroundColor(Color.WHITE);
		
		mBtnnotes = (Button) mView.findViewById(R.id.btnNote);
		mBtnnotes.setAllCaps(false);
		mBtnnotes.setText(getResources().getString(R.string.ugc_tab_notes));
		mBtnnotes.setTextColor(mContext.getResources().getColor(R.color.white));
		// The radii array sets pairs for the top-left, top-right, bottom-right and bottom-left
		// corners, so here only the left corners are rounded, joining the two buttons into one
		// segmented control.
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()), new float[] { 2, 2, 0, 0, 0, 0, 2, 2 },2, Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_background())));
		mBtnhighlight = (Button) mView.findViewById(R.id.btnHighlight);
		mBtnhighlight.setText(getResources().getString(R.string.ugc_tab_highlights));
		mBtnhighlight.setAllCaps(false);
		mBtnhighlight.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_background()), new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },2, Color.parseColor(mThemeUserSettingVo.get_reader_tab_color())));

		mImportant = (TextView)mView.findViewById(R.id.important);
		mBtnnotes.setOnClickListener(this);
		mBtnhighlight.setOnClickListener(this);
		mImportant.setOnClickListener(this);
		mShareSettings.setOnClickListener(this);

		mLstNewNoteShare = (ListView) mView.findViewById(R.id.lstNoteshareAcceptReject);
		mLstNewNoteShare.setOnItemClickListener(this);

		mTxtmessage = (TextView) mView.findViewById(R.id.txtmessage);
		mTxtmessage.setBackgroundColor(Color.TRANSPARENT);
		mTxtmessage.setTextColor(Color.parseColor(mThemeUserSettingVo.getReaderFont()));
		mTxtmessage.setVisibility(View.GONE);
		mProgDataLaoding = (ProgressBar) mView.findViewById(R.id.progLoading);
		
		mAllSharedContainer 	= 	(LinearLayout) mView.findViewById(R.id.allSharedllID);
		lastTab					=	TAB_MY_DATA;
		setUpIconFonts();
		initdata(false);
		
	}
	
	

	public void setListner(MydataLayoutCallback listener)
	{
		this.mListner = listener;
	}

	/**
	 * Inflates the two tab indicator views, each with a title and a count badge, from the same
	 * layout, so the same ids resolve inside each one. The counts start at "0" until setData
	 * computes them.
	 */
	private void initTabView(boolean ismobile)
	{
		mMydataview = mLayoutinfilater.inflate(R.layout.custom_tabhost_view, null);
		mMydataview.setBackgroundColor(Color.WHITE);
		mMydatatitle = (TextView) mMydataview.findViewById(R.id.title);
		mMydatacount = (TextView) mMydataview.findViewById(R.id.count);
		mMydatatitle.setText(getResources().getString(R.string.ugc_my_notes));
		mMydatatitle.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()));
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setText("0");
		
		if(ismobile)
			mMydatatitle.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
		
		mSharedwithmeview = mLayoutinfilater.inflate(R.layout.custom_tabhost_view, null);
		mSharedwithmeview.setBackgroundColor(Color.WHITE);
		mSharedwithmetitle = (TextView) mSharedwithmeview.findViewById(R.id.title);
		mSharedwithmecount = (TextView) mSharedwithmeview.findViewById(R.id.count);
		mSharedwithmetitle.setText(getResources().getString(R.string.ugc_shared_with_me));
		mSharedwithmecount.setText("0");
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmetitle.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_color()));
		
		if(ismobile)
			mSharedwithmetitle.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
	}
	
	/**
	 * Shows or hides the toolbar (mobile layout only) and the share-settings row. When visible, it
	 * adds the shared tab after "my data", at index 1, and reselects it if it was the last tab.
	 * Each call adds another tab, so it relies on setUpTabHost having cleared the tabs first, as
	 * update() does through initdata.
	 */
	public void enableSetting(int viewVisibility)
	{
		this.mShareSettingEnable = viewVisibility;
		if(mIsMobile)
		{
			Toolbar toolbar = (Toolbar)mView.findViewById(R.id.toolbar);
			toolbar.setVisibility(viewVisibility);
		}
		
		RelativeLayout buttonLayout = (RelativeLayout)mView.findViewById(R.id.shareSettinglayout);
		buttonLayout.setVisibility(viewVisibility);
		if(viewVisibility == View.VISIBLE)
		{
			mTabHost.addTab(mTabHost.newTabSpec(TAB_SHARED_DATA).setIndicator(mSharedwithmeview).setContent(new TabContentFactory()));
			if (lastTab.equalsIgnoreCase(TAB_SHARED_DATA))
			{
				mTabHost.setCurrentTab(1);
			}
		}
	}
	
	/**
	 * Rebuilds the tab host with only the "my data" tab. The change listener is removed before the
	 * tabs are cleared and attached again only after updateTab, so neither the clearing nor
	 * updateTab's setCurrentTab triggers onTabChanged and a refilter.
	 */
	public void setUpTabHost()
	{
		if(mTabHost.getTabContentView()!=null)
		{
			mTabHost.setOnTabChangedListener(null);
			mTabHost.clearAllTabs();
		}
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MY_DATA).setIndicator(mMydataview).setContent(new TabContentFactory()));
		
		mTabHost.getTabWidget().setDividerDrawable(null);
		updateTab();
		
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * initdata must run before enableSetting, because it clears and rebuilds the tabs that
	 * enableSetting adds to. The tabs are left disabled until setData calls enableAllViews.
	 */
	public void update()
	{
		initdata(true);
		enableSetting(mShareSettingEnable);
		disableAllViews();
	}

	public void setUGCpath(String path)
	{
		this.UGCPath = path;
	}

	public String getUGCpath()
	{
		return this.UGCPath;
	}

	/**
	 * Resets the panel to notes and page sort, reapplies the tab styling for the remembered tab,
	 * and clears the important filter. The isLoadFromCache flag is not read. Any lastTab value
	 * other than the two tags falls back to "my data".
	 */
	private void initdata(boolean isLoadFromCache)
	{
		mFilter_by = "notes";
		selectNotes();
		setUpTabHost();
		selectSortByPage();
		if(lastTab.equalsIgnoreCase(TAB_MY_DATA))
		{
			selectAllData();
		}
		else if(lastTab.equalsIgnoreCase(TAB_SHARED_DATA))
		{
			selectSharedWithMe();
		}
		else
		{
			selectAllData();
		}
		
		deSelectAllTabs();
		
		isImpSelected = false;
		mImportant.setTextColor(Color.parseColor(mThemeUserSettingVo.getReaderFont()));
		mTxtmessage.setVisibility(View.GONE);

		mAllSharedContainer.setSelected(true);

	}

	/**
	 * Disables every tab indicator, so the user cannot switch tabs while data is loading.
	 */
	public void disableAllViews()
	{

		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
		{
			mTabHost.getTabWidget().getChildAt(i).setEnabled(false);
		}

	}

	/**
	 * Besides re-enabling the tabs, it hides the loading spinner, so it marks the end of a load.
	 */
	public void enableAllViews()
	{

		mProgDataLaoding.setVisibility(View.INVISIBLE);
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
		{
			mTabHost.getTabWidget().getChildAt(i).setEnabled(true);
		}
	}

	public void disableButtons()
	{
	}

	public void enableButtons()
	{
	}

	public void setUGCHolder(UGCBaseDataFragment fragment)
	{
	}

	/**
	 * The letters are drawn in the reader typeface, so what they show depends on the glyphs that
	 * font maps them to. The important toggle starts in the normal font colour, meaning it is off.
	 */
	private void setUpIconFonts()
	{
		setReaderTyface();
		mImportant.setTypeface(typeFace);
		mImportant.setAllCaps(false);
		mImportant.setText("D");
		mImportant.setTextColor(Color.parseColor(mThemeUserSettingVo.getReaderFont()));
		mShareSettings.setTypeface(typeFace);
		mShareSettings.setAllCaps(false);
		mShareSettings.setText("B");
		mShareSettings.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_icon_color()));
		mTitle.setText(getResources().getString(R.string.ugc_my_data));
		mTitle.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_icon_color()));
		
		mShareSettings.setVisibility(View.VISIBLE);
	}

	/**
	 * Set the reader typeface.
	 */
	private void setReaderTyface()
	{
		String path = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (path != null && !path.isEmpty())
		{
			typeFace = Typefaces.get(mContext, path);
		} else
		{
			typeFace = Typefaces.get(mContext, "kitabooread.ttf");
		}
	}

	/**
	 * Dispatches on view id. The notes and highlights buttons switch mFilter_by, refilter and
	 * recount both badges. The important toggle flips isImpSelected and recounts only "my data",
	 * because the shared count ignores the important flag. Share settings is passed straight to
	 * the listener.
	 */
	@Override
	public void onClick(View view)
	{
		
		if (view.getId() == mBtnnotes.getId())
		{
			
			mMydatatitle.setText(getResources().getString(R.string.ugc_my_notes));
			selectNotes();
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}
		else if (view.getId() == mShareSettings.getId())
		{
			mListner.settingsClicked();
		}
		else if (view.getId() == mBtnhighlight.getId())
		{
			mMydatatitle.setText(getResources().getString(R.string.ugc_my_highlights));
			selectHighlights();
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}
		else if (view.getId() == mImportant.getId())
		{
			if (isImpSelected)
			{
				isImpSelected = false;
				mImportant.setTextColor(Color.parseColor(mThemeUserSettingVo.getReaderFont()));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);
			}
			else
			{
				isImpSelected = true;
				mImportant.setTextColor(getResources().getColor(R.color.ugcdata_important_select));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);
			}
		}
	
	}

	/**
	 * Re-enables the important toggle only on the "my data" tab; on the shared tab it stays
	 * disabled because selectSharedWithMe turned it off.
	 */
	public void deSelectAllTabs()
	{
		if (!mIsSharedWithMe)
		{
			mImportant.setEnabled(true);
		}
		showAllSharedLayout();
	}

	private void selectSortByPage()
	{

		isSortByPage = true;
		

	}

	/**
	 * Shows notes as the selected segment: white text on a tab-coloured fill with rounded left
	 * corners. Highlights get the panel background with rounded right corners.
	 */
	private void selectNotes()
	{
		mBtnnotes.setTextColor(mContext.getResources().getColor(R.color.white));
		mBtnhighlight.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()));
		
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()), new float[] { 2, 2, 0, 0, 0, 0, 2, 2 },2, Color.parseColor(mThemeUserSettingVo.get_reader_tab_color())));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_background()), new float[] { 0, 0, 2, 2, 2, 2, 0, 0 },2, Color.parseColor(mThemeUserSettingVo.get_reader_tab_color())));
		
		
		mFilter_by = "notes";
		

	}

	private void selectHighlights()
	{
		mBtnnotes.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()));
		mBtnhighlight.setTextColor(mContext.getResources().getColor(R.color.white));
		
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_background()), new float[] { 0, 0, 2, 2, 2, 2, 0, 0 },2, Color.parseColor(mThemeUserSettingVo.get_reader_tab_color())));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()), new float[] { 2, 2, 0, 0, 0, 0, 2, 2 },2, Color.parseColor(mThemeUserSettingVo.get_reader_tab_color())));
		
		mFilter_by = "highlights";
		
	}

	/**
	 * Sets filterBy for the "my data" tab and makes its title and badge use the tab colour, while
	 * the shared tab's title and badge use the panel colour.
	 */
	private void selectAllData()
	{
		mImportant.setEnabled(true);
		mIsSharedWithMe = false;
		filterBy = ALL_DATA;
		mMydatatitle.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()));
		
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()), new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },2, Color.parseColor(mThemeUserSettingVo.get_reader_tab_color())));
		mSharedwithmetitle.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_color()));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_color()), new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },2, Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_color())));

	}

	/**
	 * Also clears the important filter and disables its toggle, because that filter applies only
	 * to "my data". The shared title and badge colours are set twice; the later tab-colour values
	 * are the ones that remain.
	 */
	private void selectSharedWithMe()
	{
		mImportant.setEnabled(false);
		isImpSelected = false;
		mIsSharedWithMe = true;
		mImportant.setTextColor(Color.parseColor(mThemeUserSettingVo.getReaderFont()));
		filterBy = SHARED_WITH_ME;

		mSharedwithmetitle.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_icon_color()));
		mSharedwithmecount.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_icon_color()));
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },2, Color.parseColor(mThemeUserSettingVo.get_reader_tab_color())));
		mSharedwithmetitle.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()));
		
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_tab_color()), new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },2, Color.parseColor(mThemeUserSettingVo.get_reader_tab_color())));
		mMydatatitle.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_color()));
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_color()), new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },2, Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_color())));

	}

	/**
	 * Set all the data and update the notification adapter.
	 * 
	 * @param data
	 */
	public void setData(ArrayList<HighlightVO> data)
	{
		alldatalist = data;
		if(mDataFilter == null)
		{
			mDataFilter = new DataFilter();
		}
		mDataFilter.setData(alldatalist, mContext);
		enableAllViews();
		refreshData(data);
		filterListData(data, NOTES_DATA);
		getTheCountOfSharedWithMe("notes");
		getTheCountsOfMyData("notes");
	}

	/**
	 * Builds the adapter list with items whose action-taken status is "n" first and "y" items
	 * after, each group sorted, and passes the size of the "n" group so the adapter can tell the
	 * two apart. For example, 2 "n" and 3 "y" items give a list of 5 with a count of 2. If both
	 * groups are empty, the adapter gets an empty list and the no-data message is shown.
	 */
	public void refreshData(ArrayList<HighlightVO> data)
	{

		mLstNewNoteShare.setVisibility(View.VISIBLE);
		/** Seperate data for ActionTaken */
		ArrayList<HighlightVO> filterednoactiontakenData = filterListData(data, SHARED_WITH_ME_ACTION_TAKEN_NO);
		int NONActionTakenCount = filterednoactiontakenData.size();
		ArrayList<HighlightVO> filterdandactiontakenlData = filterListData(data, SHARED_WITH_ME_ACTION_TAKEN_YES);
		// Items with any other or null status are in neither group and are not shown.
		filterednoactiontakenData.addAll(filterednoactiontakenData.size(), filterdandactiontakenlData);

		if (!filterednoactiontakenData.isEmpty())
		{

			if (mNotenotifyadapter == null)
			{
				mNotenotifyadapter = new MydataListAdapter(mContext);
				mNotenotifyadapter.setMydataListener(mListner);
				mNotenotifyadapter.setData(filterednoactiontakenData, NONActionTakenCount, mThemeUserSettingVo);
				mNotenotifyadapter.setShareSettingVisibility(mShareSettingEnable);
				mLstNewNoteShare.setAdapter(mNotenotifyadapter);
			}
			else
			{
				mNotenotifyadapter.setMydataListener(mListner);
				mNotenotifyadapter.setData(filterednoactiontakenData, NONActionTakenCount,mThemeUserSettingVo);
				mNotenotifyadapter.notifyDataSetChanged();
			}
		}
		else
		{
			if (mNotenotifyadapter != null)
			{
				mNotenotifyadapter.setMydataListener(mListner);
				mNotenotifyadapter.setData(filterednoactiontakenData, 0,mThemeUserSettingVo);
				mNotenotifyadapter.notifyDataSetChanged();
			}

			mTxtmessage.setVisibility(View.VISIBLE);
			// Every branch below sets the same no-data message.
			if (mFilter_by == "all")
			{
				if (filterBy == SHARED_WITH_ME)
				{
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				}
				else
				{
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				}

			}
			else if (mFilter_by == "notes")
			{
				if (filterBy == SHARED_WITH_ME)
				{
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				}
				else
				{
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				}
			}
			else if (mFilter_by == "highlights")
			{
				if (filterBy == SHARED_WITH_ME)
				{
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				}
				else
				{
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				}

			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes the adapter's own list, which is the merged list built in
		// refreshData, not alldatalist.
		mListner.onItemClickListener(mNotenotifyadapter.getData().get(position));
	}

	/**
	 * Parses a date from the pattern "yyyy-MM-dd HH:mm:ss" and formats it as 12-hour time with an
	 * AM/PM marker, then day, short month name and year, using the default locale. If parsing
	 * fails, the trace is printed and an empty string is returned.
	 */
	public String getDisplayFormatOfDate(String date)
	{

		/** To get the passed date of format eg.2014-04-08 17:00:22 etc */
		SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		/** To get desired format */
		SimpleDateFormat displayDatestyle = new SimpleDateFormat("hh:mm a dd MMM yyyy");

		String formatedDate = "";
		try
		{
			Date d = serverDateFormat.parse(date);

			formatedDate = displayDatestyle.format(d).toString();

		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return formatedDate;
	}

	/**
	 * Filter the data on other and Shared with me.
	 * 
	 * @param filterCategory
	 */
	private void filterData(String filterCategory)
	{
		try {
			mTxtmessage.setVisibility(View.GONE);
			mDataFilter.setlistner(this);
			mDataFilter.setImpSelected(isImpSelected);
			mDataFilter.setFilterBy(filterBy);
			mDataFilter.filter(filterCategory);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refresh the list with the filtered data.
	 */
	@Override
	public void onFilteringCompleted(ArrayList<HighlightVO> list)
	{
		currList = list;

		refreshData(currList);
	}

	/**
	 * Filter the data for the specified category.
	 */
	private ArrayList<HighlightVO> filterListData(ArrayList<HighlightVO> data, int category)
	{
		HighlightVO highlightVO;
		ArrayList<HighlightVO> filteredData = new ArrayList<HighlightVO>();

		for (int i = 0; i < data.size(); i++)
		{
			highlightVO = data.get(i);
			if (highlightVO != null)
			{
				if(category == SHARED_WITH_ME_ACTION_TAKEN_YES)
				{
					if(highlightVO.getActionTakenStatus() != null && highlightVO.getActionTakenStatus().equalsIgnoreCase("y"))
					{
						filteredData.add(highlightVO);
					}
				} 
				else if(category == SHARED_WITH_ME_ACTION_TAKEN_NO)
				{
					if(highlightVO.getActionTakenStatus() != null && highlightVO.getActionTakenStatus().equalsIgnoreCase("n"))
					{
						filteredData.add(highlightVO);
					}
				}
				else if(category == NOTES_DATA)
				{
					filterData(mFilter_by);
				}

			}
		}

		// Sorting uses HighlightVO's natural ordering.
		Collections.sort(filteredData);
		return filteredData;
	}

	private void showAllSharedLayout()
	{
		mAllSharedContainer.setVisibility(View.VISIBLE);
	}

	private void hideAllSharedLayout()
	{
	}

	private void applySetting()
	{
	}

	@Override
	public void destroy()
	{
		mNotenotifyadapter = null;
	}

	
	
	/**
	 * Resets every tab indicator to the unselected white background and the tab_hight height, then
	 * gives the current tab the coloured bar. It then records the tab, restyles it, recounts both
	 * badges and refilters. The "my data" tag is compared ignoring case, and the shared tag
	 * exactly.
	 */
	@Override
	public void onTabChanged(String tabTag)
	{
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
		{
			mTabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(mUnSelectedDrawable);
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.tab_hight);
		}

		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundDrawable(mSelectedDrawable);
		if (tabTag.equalsIgnoreCase(TAB_MY_DATA))
		{
			
			lastTab	=	TAB_MY_DATA;
			selectAllData();
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}
		else if(tabTag.equals(TAB_SHARED_DATA))
		{
			lastTab		=	TAB_SHARED_DATA;
			selectSharedWithMe();
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}
		
		filterData(mFilter_by);

	}
	
	/**
	 * Tab content is an empty placeholder view; the visible list lives outside the tab host.
	 */
	class TabContentFactory implements android.widget.TabHost.TabContentFactory
	{

		

		@Override
		public View createTabContent(String tag)
		{
			return new View(mContext);
		}

	}
	
	/**
	 * Same indicator reset as onTabChanged, but it also selects tab 0 or 1 from lastTab. Index 1
	 * exists only after enableSetting has added the shared tab.
	 */
	private void updateTab()
	{
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
		{
			mTabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(mUnSelectedDrawable);
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.tab_hight);
		}
		
		if (lastTab.equalsIgnoreCase(TAB_MY_DATA)) {
			mTabHost.setCurrentTab(0);
		} else if (lastTab.equalsIgnoreCase(TAB_SHARED_DATA)) {
			mTabHost.setCurrentTab(1);
		}

		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundDrawable(mSelectedDrawable);

	}
	
	
	
	/**
	 * Paints a white area with a coloured bar of areaHeight pixels along the bottom. For a 48 px
	 * tall tab with areaHeight 4, the colour fills 0 to 48 and white then covers 0 to 44, leaving
	 * a 4 px bar.
	 */
	public class ColorBarDrawable extends Drawable
	{
		private int themeColors;
        private int areaHeight;

        public ColorBarDrawable(int color,int height)
        {
              themeColors = color;
              areaHeight = height;
        }

        @Override
        public void draw(Canvas canvas)
        {                
              Rect bounds = getBounds();                
              int w = bounds.right - bounds.left;
              int h = bounds.bottom - bounds.top;
              Paint paint = new Paint();
              paint.setColor(themeColors);
              // Drawing starts at 0,0 and uses only the bounds' width and height, so the bar is
              // placed relative to the canvas origin.
              canvas.drawRect(0, 0, w, h, paint);
              
              int left = 0;
              int top = 0;
              int right = w;
              int bottom = h - areaHeight;
              
              paint.setColor(Color.WHITE);
              canvas.drawRect(left, top, right, bottom, paint);
        }

        @Override
        public void setAlpha(int alpha)
        {

        }

        @Override
        public void setColorFilter(ColorFilter cf)
        {

        }

        @Override
        public int getOpacity()
        {
              // Reports itself as opaque because draw covers the full width and height with solid
              // colours.
              return PixelFormat.OPAQUE;
        }
  }
	/**
	 * get the count of single ugc data for particular tab
	 *
	 * @param type
	 */
	
	public void getTheCountsOfMyData(String type)
	{

		int data = 0;

		if (type.equalsIgnoreCase("notes"))
		{
			HighlightVO aData;
			for (int index = 0; index < alldatalist.size(); index++)
			{
				aData = alldatalist.get(index);

				if (aData != null && !TextUtils.isEmpty(aData.getNoteData()) && "y".equalsIgnoreCase(aData.getActionTakenStatus()))
				{
				if (isImpSelected)
				{
					
					
						if (aData != null && aData.isImportant())
						{

							// User ids are compared with ==, so the result depends on the id type
							// returned; a null creator object would throw here.
							if (aData.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID())
							{
								data++;
							}

						}
					

				}

				else
				{
					
						if (aData.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID())
						{

							data++;
						}
					
				}
				}
			}
		}
		else if (type.equalsIgnoreCase("highlights"))
		{
			HighlightVO aData;
			for (int index = 0; index < alldatalist.size(); index++)
			{
				aData = alldatalist.get(index);

				if (aData != null && aData.getNoteData() != null && aData.getNoteData().equals("") && "y".equalsIgnoreCase(aData.getActionTakenStatus()))
				{
				if (isImpSelected)
				{
					
					
						if (aData != null && aData.isImportant())
						{

							if (aData.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID())
							{
								data++;
							}

						}
					

				}

				else
				{
					
						if (aData.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID())
						{

							data++;
						}
					
				}
				}
			}
		}

		
		// Single-digit counts get 10 px horizontal padding to widen the badge. Larger counts go
		// back to the layout padding, which the shared count badge still carries.
		if (data < 10)
		{
			mMydatacount.setPadding(10, 0, 10, 0);
		}
		else
		{
			mMydatacount.setPadding(mSharedwithmecount.getPaddingLeft(), mSharedwithmecount.getPaddingTop(), mSharedwithmecount.getPaddingRight(), mSharedwithmecount.getPaddingBottom());
		}
		mMydatacount.setText(Integer.toString(data));

	}

	
	
	/**
	 * get the count of single ugc data for particular tab of shared data
	 *
	 */
	public void getTheCountOfSharedWithMe(String type)
	{
		int data = 0;
		if (type.equalsIgnoreCase("notes"))
		{
			HighlightVO aData;
			for (int index = 0; index < alldatalist.size(); index++)
			{
				aData = alldatalist.get(index);

				if (aData != null && !TextUtils.isEmpty(aData.getNoteData()) && "y".equalsIgnoreCase(aData.getActionTakenStatus()))
				{
				
					if (aData.getCreatedByUserVO().getUserID() != KitabooSDKModel.getInstance().getUserID())
					{
						// Filter on shared mode
						data++;
					}
					
				
				}
			}
		}
		else if (type.equalsIgnoreCase("highlights"))
		{
			HighlightVO aData;
			for (int index = 0; index < alldatalist.size(); index++)
			{
				aData = alldatalist.get(index);

				if (aData != null && aData.getNoteData() != null && aData.getNoteData().equals("") && "y".equalsIgnoreCase(aData.getActionTakenStatus()))
				{
				
					if (aData.getCreatedByUserVO().getUserID() != KitabooSDKModel.getInstance().getUserID())
					{
						// Filter on shared mode
						data++;
					}
					
				
				}
			}
		}
		mSharedwithmecount.setText(Integer.toString(data));
	}

}
