package com.rentalio.kitaboocloud.sdkRenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.MultiLinkPopup;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbar;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.bookmark.BookmarkActionHandler;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.settingPanel.BottomSettingPanel;
import com.rentalio.customui.sharingSetting.StickyNoteShareScreen;
import com.rentalio.customui.sharingSetting.UGCEnterpriseItemCommentsScreen;
import com.rentalio.customui.sharingSetting.UGCEnterpriseItemSharingScreen;
import com.rentalio.customui.sharingSetting.UGCSharingSettingsScreen;
import com.rentalio.customui.teacherassesment.TeacherAssessmentFragment;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.textAnnotation.TextAnnotationTextColorPickerDialog;
import com.rentalio.customui.thumbnails.TabThumbnailFragment;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.TocView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.database.datamodels.UserSettingVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.views.ImageViewer;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkRenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import java.util.ArrayList;

/**
 * Hosts the Renderer fragment and acts as the listener for its player, table of contents, search,
 * pen tool, sharing, bookmark and text-annotation callbacks. onCreate sets up views and SDK
 * singletons. The reader is configured and the book is played only once onReaderAttached fires.
 */
public class PlayerActivity extends AppCompatActivity implements
		OnPlayerEventsListener, TOCEnterpriseView.TocItemClickListener,
		TocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
		ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener,
		IStickyNoteShareSettingListener, ISharingSettingListner,
		AssesmentControlListener, OnDialogOkActionListner, IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
		IEpubSettingPanelListner, FIBCallbackListener,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener
{

	private boolean IsClassAccociated;
	private String accountType;
	private static final String TOKEN = "token";
	private static final String USER_ID = "UserID";
	private static final String MEDIA_PATH = "media_path";
	private static final String BOOK_ID = "book_id";
	private static final String BOOK_VERSION = "version";
	private static final String BOOK_MODE = "booktype";
	private static final String BOOK_MODETYPE = "landscape_one_page";
	private static final String ISBN = "ISBN";
	private static final String IS_BOOK_ENCRYPT = "isEncrypt";
	private static final String ROLE_NAME = "Rolename";
	private int actionbarBackGroundColor;
	private Typeface typeface;
	private final String TYPE_SHARED = "shared";
	private final String TYPE_INCREASE = "add";
	private final String TYPE_DECREASE = "deleted";
	private final String INSTRUCTION = "instruction";
	private static final String IS_CLASSACCOCIATED = "classAssociated";
	private String youtubeUrl = "https://www.youtube.com/watch?v=";
	private String exturl = "";
	private String mLastSearchedtext = "";


	private ArrayList<SearchItemVO> mSeachdata;
	private HighlightVO mHighlight;
	private HighlightVO highlightVo;
	private Renderer renderView;
	private TocView toc = null;
	NoteView notepopup;
	MyDataFragment mydata;
	private long userID = 0;
	private TeacherAssessmentFragment mTeacherHolder;
	public static final int REQ_YOUTUBE_PLAYER = 3;

	private String token;
	private String isbn;
	boolean isMobile;
	private String bookMode;
	private String bookVersion;
	private String bookDictionary;
	private KitabooActionbar topActionbar;
	private KitabooActionbar bottomActionbar;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	HighlightActionView actionView;
	private ServiceHandler mServicehandler;
	private PentoolHelper penHelper;
	private ImageViewer mImageViewer;
	private FrameLayout mainview;
	private String mthumbnailpath;

	private EpubSettingPanelAction epubSettingPanelAction = null;

	private KitabooSearchView mSearchview;
	BookmarkActionHandler mBookmarkActionHandler;
	private LinkView linkView;
	private InlineVideoPlayer inlineVideoPlayer;
	private MultiLinkPopup mPopup;
	private LinkVO linkVO;
	private DialogFragment mDialog;
	private Dialog dialog;
	private LinkDropDownViewer mLinkDropDownViewer;
	private LinkEditFIBView mLinkEditFIBView;
	private YoutubeCustomView youtubeCustomView;
	private String mClassId;
	private BottomSettingPanel bottomSettingPanel;

	private static final int ACTION_ID_HIGHLIGHT_GREEN = 1001;
	private static final int ACTION_ID_HIGHLIGHT_BLUE = 1002;
	private static final int ACTION_ID_SEARCH = 1003;
	private static final int ACTION_ID_DELETE = 1004;
	private static final int ACTION_ID_HIGHLIGHT_PURPLE = 1005;
	private static final int ACTION_ID_HIGHLIGHT_ORANGE = 1006;
	private static final int ACTION_ID_HIGHLIGHT_RED = 1007;
	private static final int ACTION_ID_HIGHLIGHT_YELLOW = 1008;
	private static final int ACTION_ID_BOLD = 1009;
	private static final int ACTION_ID_ITALIC = 1010;
	private static final int ACTION_ID_UNDERLINE = 1011;
	private static final int ACTION_ID_NOTE = 1012;

	private long bookId;
	private EBookType mReaderType;
	/**
	 * Passed to renderView.create in onCreate. Because it is a mutable static, a change made
	 * before that call applies to every later instance of this activity.
	 */
	public static float MAX_ZOOM_SCALE = 3.0f;
	private Point point;
	private UserSettingVO userSettingVO;
	private int actionBarItemColor;
	private PageDetailsSeekBarHint seekBar;

	KitabooActionItemView mPentoolDone;
	KitabooActionItemView mPentoolUndo;
	KitabooActionItemView mClearPentoolMark;
	KitabooActionItemView mPentoolSize;
	KitabooActionItemView mPentoolColor;
	KitabooActionItemView mPentoolEraser;
	KitabooActionItemView mAnnotationDoneText;

	KitabooActionItemView mTextAnnotationAddBtn;
	KitabooActionItemView mTextAnnotationTextColorBtn;
	KitabooActionItemView mTextAnnotationBackgroundColorBtn;
	KitabooActionItemView mTextAnnotationAlignmentBtn;
	KitabooActionItemView mTextAnnotationClearTextBtn;
	KitabooActionItemView mTextAnnotationDoneBtn;
	KitabooActionItemView mTextAnnotationHideKeyboardBtn;

	private ThemeUserSettingVo themeUserSettingVo;
	private Dialog mProgressDialog;
	private LinkAudioView mAudioManager;
	private PopupWindow mAudioPopup;
	private PopupWindow mInstructionPopup;
	private LinearLayout mParentContainer;
	private String mDictionaryResponse;
	private boolean colorWithHash;
	private SeekBar mSetFontSize;
	private SwitchCompat mPageSwitchCompact;
	private SwitchCompat mNightSwitchCompat;
	private String mHighlightedText;
	private boolean isPenclicked;
	private ArrayList<ThumbnailVO> gotopagecollection;
	private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
	private boolean clickOnSearchiconFromHighlightPopup;
	private boolean isActionBarVisible = false;
	private boolean isThumbnailVisible = false;
	private PopupWindow mPopupWindow;
	private Snackbar snackbar;
	private ServiceException serviceException;
	private FetchClientSecureUrlResponse fetchClientSecureUrlResponse;
	private ExternalSecureUrlResponse externalSecureUrlResponse;
	private FetchVimeoUrlResponse fetchVimeoUrlResponse;

	/**
	 * Static, so its value is shared by all instances of this activity and survives after an
	 * instance is destroyed.
	 */
	private static boolean FLAG_IS_SUBMIT_CLICKED;

	private Boolean mIsLocalSessionEnable = false;
	private TextView tvPageNumber;
	private LinkVO torlink;
	private ArrayList<UserChapterVO> mTorData;
	private ArrayList<TableOfContentVO> mTocdata;
	private LinkVO.LinkType torType;
	private long clikedTorResourceId = 0;
	private Intent htmlIntent;
	private UGCSharingSettingsScreen _ugcSharingSettingScreen;
	private boolean mIsElasticSearch = false;
	private LinearLayout mPageThumbnailcontainer;
	private ArrayList<ThumbnailVO> mThumbnailColl;
	private TabThumbnailFragment tabThumbnailFragment = null;
	private ArrayList<? extends IPage> mTotalPage;
	private UGCEnterpriseItemSharingScreen _ugcEnterpriseItemSharingScreen;
	private UGCEnterpriseItemCommentsScreen _ugcEnterpriseItemCommentsScreen;
	private IPage pageVo;
	private int currentviewpagerindex = 0;
	private int currentviewpagerindexl1 = 0;
	private int currentviewpagerindexl2 = 0;
	private int pagecollsize = 0;
	private boolean mPentoolEraserClicked = true;
	private ArrayList<IClass> arrayListforSharingSetting;
	private StickyNoteShareScreen _stickyNoteShareDialog;
	private String lastFoliId = "";
	private String currentFoliIdPrev = "";
	private String currentFoliId = "";
	private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
	private RecyclerView mTextAnnotationBottomBar;
	private TextAnnotationTextColorPickerDialog textAnnotationColorPickerDialog;
	private IPage mCurrentPageData;
	private IPage mCurrentPageDataPrev;
	private int[] mTxtAnnotationTextColors;
	private int[] mTextAnnotationTextColors;
	private int[] mTextAnnotationBackgroundColors;
	private LinearLayout mTextAnnotationParent;
	private boolean mIsKeyboardOpen;
	private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
	private DeleteTextAnnotationDialog deleteTextAnnotationDialog;
	private IPage[] mLastPage;
	private String mLastpageSync;

	private boolean isHighlightActive = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdksample_reader);
		mainview = (FrameLayout) findViewById(R.id.activity_main);
		// Sets the window to full screen after the content view is set, so the reader layout takes
		// the whole display.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Reads the client ID from KitabooSDKModel, so that model must be configured before this
		// activity starts.
		mServicehandler = new ServiceHandler(PlayerActivity.this,
				KitabooSDKModel.getInstance().getClientID());

		// The Renderer fragment is declared in the layout, so this lookup only works after
		// setContentView. If the layout lacks it, renderView.create below fails on null.
		renderView = (Renderer) getSupportFragmentManager().findFragmentById(R.id.custom_layout);
		mPageThumbnailcontainer = (LinearLayout) findViewById(R.id.thumbnailview);
		// The theme must already be set on KitabooSDKModel. Color.parseColor throws
		// IllegalArgumentException if the icon color string is not a valid color.
		themeUserSettingVo = KitabooSDKModel.getInstance().getThemeUserSettingVo();
		renderView.create(this,getIntent().getStringExtra(MEDIA_PATH),MAX_ZOOM_SCALE);
		actionBarItemColor = (Color.parseColor(themeUserSettingVo
				.get_reader_icon_color()));
		actionbarBackGroundColor = Color.parseColor("#f2f2f2");
		isMobile = Utility.isDeviceTypeMobile(PlayerActivity.this);
		SDKManager.getInstance().setMainContext(getApplicationContext());
		// Must run before initBookmarkView, which reads the path back through
		// Utils.getFontFilePath.
		Utils.setFontFilePath("kitabooread.ttf");

		mTextAnnotationBottomBar = (RecyclerView) findViewById(R.id.text_annotation_container);
		initProcessDilog();
		mTextAnnotationParent = (LinearLayout) findViewById(R.id.text_annotation_parent);

		textAnnotationKeyboardHeightProvider = new TextAnnotationKeyboardHeightProvider(this);
		// This activity receives keyboard height changes for text annotations through
		// TextAnnotationKeyboardHeightObserver.
		textAnnotationKeyboardHeightProvider.setKeyboardHeightObserver(this);
		SDKManager.getInstance().setIsStickyNoteDoublePageMoveEnable(true);
		SDKManager.getInstance().setActivateTextAnnotationCallback(this);
		setTextAnnotationTextColorCollection();
		setTextAnnotationBackgroundColorCollection();
	}

	/**
	 * Called back by the renderer once it is attached. It reads the launch intent, pushes user,
	 * role, class and encryption state into the SDK singletons, and calls playBook only after all
	 * of that is set.
	 */
	@Override
	public void onReaderAttached() {
		clearPageHistoryData();

		// A missing book ID or user ID reads as 0.
		bookId = getIntent().getLongExtra(BOOK_ID, 0);
		bookVersion = getIntent().getStringExtra(BOOK_VERSION);
		bookMode = getIntent().getStringExtra(BOOK_MODE);
		// Only a non-empty mode replaces the SDK's book mode. A null or empty extra leaves the
		// previous value in SDKManager.
		if(bookMode != null && !bookMode.isEmpty()){
			SDKManager.getInstance().setBookMode(bookMode);
		}
		userID = getIntent().getLongExtra(USER_ID, 0);
		// A missing token becomes "" rather than null, so the user token passed on below is never
		// null for an absent extra.
		token = getIntent().hasExtra(TOKEN) ? getIntent()
				.getStringExtra(TOKEN) : "";
		isbn = getIntent().getStringExtra(ISBN);

		KitabooSDKModel.getInstance().setUserID(userID);
		KitabooSDKModel.getInstance().setUserToken(token);

		// The same encryption extra is also copied onto BookInfo below, so the SDK flag and the
		// book info stay consistent.
		SDKManager.getInstance().setIsEncrypt(
				getIntent().getBooleanExtra(IS_BOOK_ENCRYPT, false));

		accountType = getIntent().getStringExtra(ROLE_NAME);
		SDKManager.getInstance().setRoleName(accountType);
		// getExtras() is dereferenced directly, so the launch intent must carry at least one
		// extra. A missing classAssociated extra reads as false.
		IsClassAccociated = getIntent().getExtras().getBoolean(
				IS_CLASSACCOCIATED, false);
		SDKManager.getInstance().setClassAssociated(IsClassAccociated);
		mthumbnailpath = getIntent().getStringExtra(MEDIA_PATH);

		// Built from the same MEDIA_PATH and ISBN extras read above, so the path matches
		// mthumbnailpath.
		BookInfo info = new BookInfo(getIntent().getStringExtra(MEDIA_PATH),
				bookId, getIntent().getStringExtra(ISBN));
		info.setBookEncrypt(getIntent().getBooleanExtra(IS_BOOK_ENCRYPT, false));
		mLastpageSync =  getIntent().getStringExtra("lastPageSync");

		mClassId = getIntent().getStringExtra("classID");
		// The stored analytics for this user and book are read before the online check, so both
		// branches work on the same record.
		String analytics = DatabaseManager.getInstance(this).getAnalytics(
				userID, bookId);
		// Online: the stored analytics are sent with the class ID and last-page-sync value, and
		// the user's theme is requested. Offline: the analytics are handed to AnalyticsManager
		// instead.
		if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {

			String analyticsMessage = new KitabooAnalytics()
					.getKitabooAnalytics(analytics, mClassId,mLastpageSync);
			mServicehandler.sendBackgroundServiceforUGC(bookId, userID,
					accountType, bookVersion, analyticsMessage, this);
			mServicehandler.getTheamOfUser(this);
		} else {
			/**
			 * Offline: use the user settings stored locally.
			 */
			if (userSettingVO == null) {
				// Local settings are loaded only if none are held yet, so an existing
				// userSettingVO is kept.
				userSettingVO = DatabaseManager.getInstance(this)
						.getUserSettings(userID);
			}
			AnalyticsManager.getInstance(this).setOfflinedata(analytics);
		}

		renderView.setDefaultLoaderColor(getResources().getColor(R.color.kitaboo_main_color));
		renderView.hideDefaultActionButtons();
		initHighlightPopup();
		penHelper = new PentoolHelper(this, themeUserSettingVo);

		renderView.playBook(info);
		// Both branches together pass isMobile straight to SDKManager.
		if(isMobile){
			SDKManager.getInstance().setIsmobile(true);
		}else{
			SDKManager.getInstance().setIsmobile(false);
		}
	}

	@Override
	public void onPageLoadingStart(IPage pageVO) {
		hideDialog();
		// pageVO must be non-null, because its page ID is read for the log line.
		Log.d("onPageLoadingStart", pageVO.getPageID()+"");
	}

	/**
	 * Creates the bookmark view and hands it to the renderer.
	 * @param bookmarkKey
	 */
	private void initBookmarkView(String bookmarkKey) {
		// A new BookMarkView is created on every call. It is registered with the renderer under
		// bookmarkKey, and tapping it opens the bookmark editor through showDefaultBookmarkText.
		BookMarkView mBookMarkView = new BookMarkView(this)	;
		mBookMarkView.setUpIconFonts(Utils.getFontFilePath());
		mBookMarkView.setlistner(new BoomarkActionListner() {
			@Override
			public void onBookmarkTap(View view) {
				showDefaultBookmarkText((BookMarkView)view);
			}
		});
		renderView.setBookmarkView(mBookMarkView, bookmarkKey);
	}

	/**
	 * Size and position are divided by the current zoom scale so the button keeps its on-screen
	 * size. Example: with scale 2.0, page width 1000 and height 1400, the size is 95 by 95, x is
	 * 250 and y is 600.
	 */
	private void addTextAnnotationDeleteButton(final String textAnnotationKey) {
		CustomFloatingActionButton actionButton = new CustomFloatingActionButton(this);
		actionButton.setCustomWidth((int) (190.0f / SDKManager.getInstance().getCurrentScale()));
		actionButton.setCustomHeight((int) (190.0f / SDKManager.getInstance().getCurrentScale()));
		actionButton.setX1((SDKManager.getInstance().getPdfPageWidth() / 2 / SDKManager.getInstance().getCurrentScale()));
		// Placed 200 page units above the bottom edge before scaling.
		actionButton.setY1((SDKManager.getInstance().getPdfPageHeight() - 200) / SDKManager.getInstance().getCurrentScale());

		SDKManager.getInstance().setTextAnnotationDeleteButton(actionButton, textAnnotationKey);
	}


	/**
	 * Opens the bookmark editor anchored to the tapped view. A new handler is created only when
	 * the view and its data are non-null; otherwise the handler from an earlier call is located
	 * and shown.
	 */
	public void showDefaultBookmarkText(final BookMarkView v) {
		if (v != null && v.getData() != null) {

			mBookmarkActionHandler = new BookmarkActionHandler(this, v);
			mBookmarkActionHandler.setTheme(themeUserSettingVo);
			mBookmarkActionHandler.setBookmarkData(v.getData());
			mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert);
			// Both arrows are hidden, so the popup is shown without a pointer toward the bookmark.
			mBookmarkActionHandler.getArrowUp().setVisibility(View.GONE);
			mBookmarkActionHandler.getArrowDown().setVisibility(View.GONE);
			mBookmarkActionHandler
					.addOnHandlerDismissListener(new BookmarkActionHandler.OnHandlerDismissListener() {

						@Override
						public void onDismiss(BookMarkVO vo) {
							// Mode "D" marks a deletion, and the view's visibility is reset. Any
							// other mode, including null, marks the bookmark as added. Comparing
							// in the form "D".equals(...) keeps a null mode from throwing.
							if (!"D".equals(vo.getMode())) {
								v.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
								// With no theme, the fixed fallback color is used for the added
								// icon.
								if (themeUserSettingVo != null)
									v.setTextColor(Color.parseColor(themeUserSettingVo
											.get_reader_bookmark_selected_color()));
								else
									v.setTextColor(Color.parseColor("#43dbf2"));
							} else {
								setBookMarkVisibility(v);
							}
							// Runs for both deletion and save, so the bookmark change is passed to
							// onBookmarkSave either way.
							onBookmarkSave(vo);

						}
					});

		}
		// The handler locates the view before it is shown at the position from calculateLocation.
		mBookmarkActionHandler.locateView(v);
		mBookmarkActionHandler.showBookmark(v, calculateLocation(v));


	}

	}
