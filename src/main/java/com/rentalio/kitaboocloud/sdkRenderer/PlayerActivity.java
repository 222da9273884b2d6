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
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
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
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.views.ImageViewer;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkRenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import java.util.ArrayList;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.customui.views.ScalableEditText;
import android.graphics.drawable.Drawable;
import com.rentalio.epubreader.customview.Typefaces;
import android.content.res.Configuration;
import android.widget.Toast;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.datamodel.PentoolVO;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import com.arlib.floatingsearchview.util.Util;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.customui.iconify.IconDrawable;
import com.rentalio.customui.popup.HighlightActionItem;
import org.json.JSONArray;
import android.content.Context;
import android.view.LayoutInflater;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.settingPanel.FontSettingTab;
import com.rentalio.customui.settingPanel.ReaderSettingTab;
import com.rentalio.kitaboocloud.controller.UserController;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import com.rentalio.customui.toc.TOCEnterpriseViewEpub;
import com.rentalio.customui.toc.tob.TOBView;
import com.rentalio.customui.toc.tor.TORView;
import com.rentalio.database.datamodels.ContentVO;
import java.util.LinkedHashMap;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import com.rentalio.renderer.MobileBackEnabledActivity;
import android.widget.Button;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.views.SeekBarHint;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.UserSetttingResponse;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.StrictMode;
import android.view.Display;
import android.webkit.MimeTypeMap;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.StandaloneInstruction;
import com.rentalio.bookreader.views.link.PortoWebViewPlayer;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;
import org.apache.http.message.BasicNameValuePair;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Window;
import com.rentalio.bookreader.encryption.EncryptionManager;
import java.io.FileInputStream;
import java.util.HashMap;
import org.apache.http.NameValuePair;
import android.widget.TabHost;
import com.rentalio.customui.textAnnotation.TextAlignment;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, TOCEnterpriseView.TocItemClickListener, TocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, IStickyNoteShareSettingListener, ISharingSettingListner, AssesmentControlListener, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, FIBCallbackListener, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, AddFixedEpubStickyNoteCallback {

	/**
	 * Read from the launch intent in onReaderAttached and copied into SDKManager. When true and
	 * the device is online, the book's classes are fetched there so the sharing screens have a
	 * class list to offer.
	 */
	private boolean IsClassAccociated;
	/**
	 * Role name from the launch intent. The literal values "INSTRUCTOR" and "LEARNER" decide the
	 * teacher icons in initLinkView, the review item glyph in setTopActionbarItem, and whether the
	 * review item opens teacher review or the submit dialog.
	 */
	private String accountType;
	/**
	 * Keys of the launch intent extras read in onReaderAttached. The same intent also carries
	 * "lastPageSync" and "classID", which are read by literal key rather than through these
	 * constants.
	 */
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
	/**
	 * These three values match the modes that setNoteCreatedSharedCount handles; inside this class
	 * that method is called with the literal "add".
	 */
	private final String TYPE_SHARED = "shared";
	private final String TYPE_INCREASE = "add";
	private final String TYPE_DECREASE = "deleted";
	private final String INSTRUCTION = "instruction";
	private static final String IS_CLASSACCOCIATED = "classAssociated";
	/**
	 * Prefix joined to a YOUTUBESTREAMING link's URL before the video ID pattern runs, so a link
	 * that holds only a bare ID still produces a match after "watch?v=".
	 */
	private String youtubeUrl = "https://www.youtube.com/watch?v=";
	/**
	 * URL of the last EXTERNAL_LINK_SECURE_URL response. For .pdf or .doc files requestCompleted
	 * replaces it with a document viewer address before opening it in the HTML view.
	 */
	private String exturl = "";
	/**
	 * Query text kept across rebuilds of the tablet search bar: addSearchView puts it back into
	 * each new search view, the query listener overwrites it on every change, and the search back
	 * button clears it.
	 */
	private String mLastSearchedtext = "";


	private ArrayList<SearchItemVO> mSeachdata;
	private HighlightVO mHighlight;
	private HighlightVO highlightVo;
	/**
	 * Renderer fragment found in the layout in onCreate. Almost every page, highlight, pen and
	 * navigation action goes through it, so onCreate must have set it before any renderer callback
	 * runs.
	 */
	private Renderer renderView;
	private TocView toc = null;
	NoteView notepopup;
	MyDataFragment mydata;
	/**
	 * Zero until onReaderAttached reads the "UserID" extra. Every DatabaseManager read and write
	 * in this class is scoped by this value together with bookId.
	 */
	private long userID = 0;
	private TeacherAssessmentFragment mTeacherHolder;
	public static final int REQ_YOUTUBE_PLAYER = 3;

	private String token;
	private String isbn;
	/**
	 * Set once in onCreate. It chooses phone layouts (full-screen dialogs, thumbnail activity,
	 * page seek bar) or tablet layouts (sized dialogs, thumbnail fragment, page number label,
	 * search field inside the top bar).
	 */
	boolean isMobile;
	/**
	 * Book mode from the launch intent. The literal "landscape_one_page" makes tablets in
	 * landscape show and navigate one page at a time instead of two-page spreads; several methods
	 * call equalsIgnoreCase on it directly, so they expect the extra to be present.
	 */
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
	/**
	 * The single DialogFragment currently opened from the bars: table of contents, search results
	 * or my data. Opening another one replaces the reference, and hideDialog dismisses it and sets
	 * it back to null.
	 */
	private DialogFragment mDialog;
	private Dialog dialog;
	private LinkDropDownViewer mLinkDropDownViewer;
	private LinkEditFIBView mLinkEditFIBView;
	private YoutubeCustomView youtubeCustomView;
	private String mClassId;
	private BottomSettingPanel bottomSettingPanel;

	/**
	 * Item IDs of the highlight popup. handleHighlightItemClick switches on the same numbers
	 * written as literals, and initHighlightPopup adds the items 1008, 1007, 1012, 1003 and 1004
	 * to the popup.
	 */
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

	/**
	 * Book ID from the launch intent. Besides scoping database rows, its decimal text is the
	 * preference key under which the last visited folio ID is stored.
	 */
	private long bookId;
	/**
	 * Set from the loaded book in onBookLoaded. FIXEDKITABOO, FIXEDEPUB and REFLOWEPUB take
	 * different paths for the bar items, pen marks, bookmark names, thumbnails and navigation.
	 */
	private EBookType mReaderType;
	/**
	 * Largest zoom factor, handed to renderView.create in onCreate.
	 */
	public static float MAX_ZOOM_SCALE = 3.0f;
	/**
	 * Touch point for a new text annotation. The add item of the annotation bar sets it to the
	 * centre of the page, and drawAnnotationView asks the renderer whether that point can hold an
	 * annotation.
	 */
	private Point point;
	/**
	 * Per-user feature switches. The search, pen, sticky note and student review items do nothing
	 * while it is null. Offline it is read from the database in onReaderAttached; online it is
	 * filled only when a USER_SETTING_REQUEST response is stored and read back.
	 */
	private UserSettingVO userSettingVO;
	private int actionBarItemColor;
	private PageDetailsSeekBarHint seekBar;

	/**
	 * Pen bar items, created anew by addPentBarItem each time the pen bar is built. Color and size
	 * show the last chosen pen color, and the eraser item is drawn highlighted while erase mode is
	 * on.
	 */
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
	/**
	 * Full-screen progress dialog built by initProcessDilog. It is shown before secure URL and
	 * video URL requests and dismissed as the first step of both service callbacks.
	 */
	private Dialog mProgressDialog;
	/**
	 * Audio player of the current audio markup. While its media player is playing,
	 * handleClickByType ignores every markup tap; closing its popup sets it back to null.
	 */
	private LinkAudioView mAudioManager;
	private PopupWindow mAudioPopup;
	/**
	 * Popup of the standalone instruction markup. Tapping that markup again while the field is set
	 * closes it through hideDialog instead of building a second one.
	 */
	private PopupWindow mInstructionPopup;
	private LinearLayout mParentContainer;
	private String mDictionaryResponse;
	/**
	 * Flag passed with every pen marker database call; it is set to false whenever the pen bar
	 * opens.
	 */
	private boolean colorWithHash;
	private SeekBar mSetFontSize;
	private SwitchCompat mPageSwitchCompact;
	private SwitchCompat mNightSwitchCompat;
	private String mHighlightedText;
	private boolean isPenclicked;
	/**
	 * Thumbnail list used to turn a displayed folio ID into a page ID in
	 * getCurrPageIDByDisplayNum. It is set only for FIXEDKITABOO books, so for other types that
	 * lookup returns -1.
	 */
	private ArrayList<ThumbnailVO> gotopagecollection;
	/**
	 * Thumbnail entries behind the phone seek bar: the bar's progress is an index into this list,
	 * and its size sets the bar's maximum.
	 */
	private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
	/**
	 * Set when search is chosen from the highlight popup. The top bar's show animation then opens
	 * search prefilled with mHighlightedText, and the search setup clears the flag so later
	 * searches start empty.
	 */
	private boolean clickOnSearchiconFromHighlightPopup;
	/**
	 * Tracks whether the bars are shown, so a tap on the page either hides or shows them.
	 */
	private boolean isActionBarVisible = false;
	/**
	 * True while the tablet thumbnail fragment is on screen; hiding the bars or opening other
	 * panels closes it.
	 */
	private boolean isThumbnailVisible = false;
	/**
	 * Setting panel popup handed over by onSettingPanelPopup, so it can be dismissed on rotation.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Last snackbar made by customSnackBar; it is dismissed on a page change and on the next
	 * markup tap.
	 */
	private Snackbar snackbar;
	private ServiceException serviceException;
	private FetchClientSecureUrlResponse fetchClientSecureUrlResponse;
	private ExternalSecureUrlResponse externalSecureUrlResponse;
	private FetchVimeoUrlResponse fetchVimeoUrlResponse;

	/**
	 * Static flag set when the submit dialog opens; the positive answer goes ahead only while it
	 * is true.
	 */
	private static boolean FLAG_IS_SUBMIT_CLICKED;

	private Boolean mIsLocalSessionEnable = false;
	private TextView tvPageNumber;
	/**
	 * Resource picked in the table of resources whose page was not in view. onPageChanged plays it
	 * once its page is shown, and playClickedMarkUpByResourceId sets it back to null after playing
	 * so it plays once.
	 */
	private LinkVO torlink;
	private ArrayList<UserChapterVO> mTorData;
	private ArrayList<TableOfContentVO> mTocdata;
	private LinkVO.LinkType torType;
	private long clikedTorResourceId = 0;
	private Intent htmlIntent;
	private UGCSharingSettingsScreen _ugcSharingSettingScreen;
	/**
	 * Passed to every highlightSearchText call; nothing in this class changes it from false.
	 */
	private boolean mIsElasticSearch = false;
	private LinearLayout mPageThumbnailcontainer;
	private ArrayList<ThumbnailVO> mThumbnailColl;
	/**
	 * Tablet thumbnail fragment. While it is non-null, hideThumbanilPanel and hideFragment pop the
	 * support back stack to remove it.
	 */
	private TabThumbnailFragment tabThumbnailFragment = null;
	/**
	 * Every page of the book. Its size is the total shown in the page label, and getPrevFoliId
	 * searches it for the page before the current one.
	 */
	private ArrayList<? extends IPage> mTotalPage;
	private UGCEnterpriseItemSharingScreen _ugcEnterpriseItemSharingScreen;
	private UGCEnterpriseItemCommentsScreen _ugcEnterpriseItemCommentsScreen;
	private IPage pageVo;
	/**
	 * Index of the page or spread from the last onPageChanged. The l1 and l2 indices are the left
	 * and right page indices of a tablet landscape spread, handed to the thumbnail fragment.
	 */
	private int currentviewpagerindex = 0;
	private int currentviewpagerindexl1 = 0;
	private int currentviewpagerindexl2 = 0;
	private int pagecollsize = 0;
	/**
	 * True means the next eraser click turns erase mode on; false means erase mode is on. The pen
	 * done item resets it to true.
	 */
	private boolean mPentoolEraserClicked = true;
	/**
	 * Classes of the book from the FETCHBOOKCLASSES response. It stays null until that response
	 * arrives and is passed to every sharing screen.
	 */
	private ArrayList<IClass> arrayListforSharingSetting;
	private StickyNoteShareScreen _stickyNoteShareDialog;
	/**
	 * Folio of the book's final page for fixed books other than FIXEDEPUB, set in onBookLoaded
	 * while still empty.
	 */
	private String lastFoliId = "";
	/**
	 * Folio of the left page of a spread, or of the only page. Used where tablet landscape must
	 * act on both visible pages, such as clearing pen marks or fill-in-the-blank data.
	 */
	private String currentFoliIdPrev = "";
	/**
	 * Folio of the right page of a spread, or of the only page. It is the main key for page data
	 * lookups, saves, history and the page label.
	 */
	private String currentFoliId = "";
	private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
	private RecyclerView mTextAnnotationBottomBar;
	private TextAnnotationTextColorPickerDialog textAnnotationColorPickerDialog;
	/**
	 * Page objects from the last onPageChanged: the right or only page, and the left page.
	 */
	private IPage mCurrentPageData;
	private IPage mCurrentPageDataPrev;
	/**
	 * Five colors offered for text annotation text, filled in onCreate and handed to the text
	 * color picker.
	 */
	private int[] mTxtAnnotationTextColors;
	private int[] mTextAnnotationTextColors;
	/**
	 * Five background colors offered for text annotations, filled in onCreate and handed to the
	 * background picker.
	 */
	private int[] mTextAnnotationBackgroundColors;
	private LinearLayout mTextAnnotationParent;
	/**
	 * Whether the keyboard is up while an annotation is edited. The keyboard height callback sets
	 * it, and the keyboard button of the annotation bar toggles it.
	 */
	private boolean mIsKeyboardOpen;
	private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
	private DeleteTextAnnotationDialog deleteTextAnnotationDialog;
	/**
	 * Pages that were in view before the current change. Their reading time is recorded when they
	 * leave view, on pause and on back.
	 */
	private IPage[] mLastPage;
	/**
	 * "lastPageSync" extra, sent with the analytics message to the UGC background service.
	 */
	private String mLastpageSync;

	private boolean isHighlightActive = false;

	/**
	 * Builds the screen before the book is known: window flags, service handler, renderer
	 * fragment, theme colors, progress dialog, keyboard observer and text annotation colors. Book
	 * data is read later, in onReaderAttached.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdksample_reader);
		mainview = (FrameLayout) findViewById(R.id.activity_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// One ServiceHandler serves all network calls of this screen; it is bound to the client ID
		// held by KitabooSDKModel.
		mServicehandler = new ServiceHandler(PlayerActivity.this,
				KitabooSDKModel.getInstance().getClientID());

		renderView = (Renderer) getSupportFragmentManager().findFragmentById(R.id.custom_layout);
		mPageThumbnailcontainer = (LinearLayout) findViewById(R.id.thumbnailview);
		themeUserSettingVo = KitabooSDKModel.getInstance().getThemeUserSettingVo();
		// The media path extra is the book folder. The same value later becomes mthumbnailpath and
		// the base folder for local link files.
		renderView.create(this,getIntent().getStringExtra(MEDIA_PATH),MAX_ZOOM_SCALE);
		// Color.parseColor throws IllegalArgumentException for a malformed string, so the theme
		// must supply a valid icon color.
		actionBarItemColor = (Color.parseColor(themeUserSettingVo
				.get_reader_icon_color()));
		// Every bar background uses this fixed light gray.
		actionbarBackGroundColor = Color.parseColor("#f2f2f2");
		isMobile = Utility.isDeviceTypeMobile(PlayerActivity.this);
		SDKManager.getInstance().setMainContext(getApplicationContext());
		// Icon font file used by markup icons, popup icons and the bookmark view;
		// loadReaderTypeface falls back to the same name.
		Utils.setFontFilePath("kitabooread.ttf");

		mTextAnnotationBottomBar = (RecyclerView) findViewById(R.id.text_annotation_container);
		// Must run before any network request, because requestCompleted and requestErrorOccured
		// dismiss mProgressDialog as their first step.
		initProcessDilog();
		mTextAnnotationParent = (LinearLayout) findViewById(R.id.text_annotation_parent);

		// The provider reports keyboard height to onTextAnnotationKeyboardHeightChanged; it is
		// started only when text annotation editing begins.
		textAnnotationKeyboardHeightProvider = new TextAnnotationKeyboardHeightProvider(this);
		textAnnotationKeyboardHeightProvider.setKeyboardHeightObserver(this);
		// With this flag on, openStickynoteOverlay places a new sticky note at the page centre at
		// once instead of waiting for a tap on the overlay.
		SDKManager.getInstance().setIsStickyNoteDoublePageMoveEnable(true);
		SDKManager.getInstance().setActivateTextAnnotationCallback(this);
		// These fill the arrays used by the annotation color pickers and set the first entry of
		// each as SDKManager's current and default color.
		setTextAnnotationTextColorCollection();
		setTextAnnotationBackgroundColorCollection();
	}

	/**
	 * Called once the renderer is attached. It copies the launch extras into fields,
	 * KitabooSDKModel and SDKManager, syncs or restores data depending on connectivity, installs
	 * the highlight popup and pen helper, and starts playBook. bookMode and accountType are used
	 * later without null checks, so the intent is expected to carry them.
	 */
	@Override
	public void onReaderAttached() {
		// Navigation history lives in the SDKManager singleton, so it is emptied before this book
		// starts recording history.
		clearPageHistoryData();

		bookId = getIntent().getLongExtra(BOOK_ID, 0);
		bookVersion = getIntent().getStringExtra(BOOK_VERSION);
		bookMode = getIntent().getStringExtra(BOOK_MODE);
		if(bookMode != null && !bookMode.isEmpty()){
			SDKManager.getInstance().setBookMode(bookMode);
		}
		userID = getIntent().getLongExtra(USER_ID, 0);
		// A missing token becomes an empty string rather than null.
		token = getIntent().hasExtra(TOKEN) ? getIntent()
				.getStringExtra(TOKEN) : "";
		isbn = getIntent().getStringExtra(ISBN);

		KitabooSDKModel.getInstance().setUserID(userID);
		KitabooSDKModel.getInstance().setUserToken(token);

		SDKManager.getInstance().setIsEncrypt(
				getIntent().getBooleanExtra(IS_BOOK_ENCRYPT, false));

		accountType = getIntent().getStringExtra(ROLE_NAME);
		SDKManager.getInstance().setRoleName(accountType);
		// Read through getExtras, which needs the intent to carry extras at all.
		IsClassAccociated = getIntent().getExtras().getBoolean(
				IS_CLASSACCOCIATED, false);
		SDKManager.getInstance().setClassAssociated(IsClassAccociated);
		mthumbnailpath = getIntent().getStringExtra(MEDIA_PATH);

		// BookInfo bundles book folder, ID and ISBN for playBook; the encrypt flag is copied onto
		// it as well.
		BookInfo info = new BookInfo(getIntent().getStringExtra(MEDIA_PATH),
				bookId, getIntent().getStringExtra(ISBN));
		info.setBookEncrypt(getIntent().getBooleanExtra(IS_BOOK_ENCRYPT, false));
		mLastpageSync =  getIntent().getStringExtra("lastPageSync");

		mClassId = getIntent().getStringExtra("classID");
		// Analytics stored locally for this user and book. Online they are merged with the class
		// ID and last page sync and sent with the UGC background request; offline they are handed
		// back to AnalyticsManager so new events are added to them.
		String analytics = DatabaseManager.getInstance(this).getAnalytics(
				userID, bookId);
		if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {

			String analyticsMessage = new KitabooAnalytics()
					.getKitabooAnalytics(analytics, mClassId,mLastpageSync);
			mServicehandler.sendBackgroundServiceforUGC(bookId, userID,
					accountType, bookVersion, analyticsMessage, this);
			// Requested with this activity as listener. userSettingVO is filled only in the
			// USER_SETTING_REQUEST branch of requestCompleted, so it stays null until such a
			// response is stored.
			mServicehandler.getTheamOfUser(this);
			// The book's classes fill the share screens (requestCompleted, FETCHBOOKCLASSES).
			if (IsClassAccociated)
				mServicehandler.sendFetchBookClassRequest(userID, bookId, this);
		} else {
			/**
			 * Offline: use the user settings stored locally.
			 */
			if (userSettingVO == null) {
				// Offline the feature switches come from the last settings stored for this user.
				userSettingVO = DatabaseManager.getInstance(this)
						.getUserSettings(userID);
			}
			AnalyticsManager.getInstance(this).setOfflinedata(analytics);
		}

		renderView.setDefaultLoaderColor(getResources().getColor(R.color.kitaboo_main_color));
		renderView.hideDefaultActionButtons();
		// The popup must be set on the renderer before the book plays, so a text selection can
		// show it.
		initHighlightPopup();
		penHelper = new PentoolHelper(this, themeUserSettingVo);

		// Starts loading the book; the book and page callbacks reach this activity after this
		// call.
		renderView.playBook(info);
		if(isMobile){
			SDKManager.getInstance().setIsmobile(true);
		}else{
			SDKManager.getInstance().setIsmobile(false);
		}
	}

	/**
	 * Closes any open bar dialog or instruction popup as soon as a new page starts loading.
	 */
	@Override
	public void onPageLoadingStart(IPage pageVO) {
		hideDialog();
		Log.d("onPageLoadingStart", pageVO.getPageID()+"");
	}

	/**
	 * Creates the bookmark view and hands it to the renderer.
	 * @param bookmarkKey
	 */
	private void initBookmarkView(String bookmarkKey) {
		// A new bookmark view is made for every loaded page and registered under that page's folio
		// ID; tapping it opens the bookmark popup through showDefaultBookmarkText.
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
	 * Creates the per-page delete button for text annotations. Sizes and position are divided by
	 * the current scale so they are in page coordinates: for a 1000 x 1400 page at scale 2 the
	 * button is 95 x 95, centred at x 250 and y 600, which is 200 above the bottom, halved.
	 * onPageLoadingCompleted hides it right after the page loads.
	 */
	private void addTextAnnotationDeleteButton(final String textAnnotationKey) {
		CustomFloatingActionButton actionButton = new CustomFloatingActionButton(this);
		actionButton.setCustomWidth((int) (190.0f / SDKManager.getInstance().getCurrentScale()));
		actionButton.setCustomHeight((int) (190.0f / SDKManager.getInstance().getCurrentScale()));
		actionButton.setX1((SDKManager.getInstance().getPdfPageWidth() / 2 / SDKManager.getInstance().getCurrentScale()));
		actionButton.setY1((SDKManager.getInstance().getPdfPageHeight() - 200) / SDKManager.getInstance().getCurrentScale());

		SDKManager.getInstance().setTextAnnotationDeleteButton(actionButton, textAnnotationKey);
	}


	/**
	 * Opens the bookmark popup for a tapped icon. When the popup closes, a bookmark not in mode
	 * "D" gets the filled icon in the theme color (a fixed color without a theme), a deleted one
	 * is reset by setBookMarkVisibility, and in both cases onBookmarkSave writes the change
	 * according to its mode.
	 */
	public void showDefaultBookmarkText(final BookMarkView v) {
		if (v != null && v.getData() != null) {

			mBookmarkActionHandler = new BookmarkActionHandler(this, v);
			mBookmarkActionHandler.setTheme(themeUserSettingVo);
			mBookmarkActionHandler.setBookmarkData(v.getData());
			mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert);
			mBookmarkActionHandler.getArrowUp().setVisibility(View.GONE);
			mBookmarkActionHandler.getArrowDown().setVisibility(View.GONE);
			mBookmarkActionHandler
					.addOnHandlerDismissListener(new BookmarkActionHandler.OnHandlerDismissListener() {

						@Override
						public void onDismiss(BookMarkVO vo) {
							if (!"D".equals(vo.getMode())) {
								v.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
								if (themeUserSettingVo != null)
									v.setTextColor(Color.parseColor(themeUserSettingVo
											.get_reader_bookmark_selected_color()));
								else
									v.setTextColor(Color.parseColor("#43dbf2"));
							} else {
								setBookMarkVisibility(v);
							}
							onBookmarkSave(vo);

						}
					});

		}
		// The popup is placed at the point computed by calculateLocation, which reads
		// mBookmarkActionHandler set above.
		mBookmarkActionHandler.locateView(v);
		mBookmarkActionHandler.showBookmark(v, calculateLocation(v));


	}

    /**
     * Shows the filled icon only when the bookmark has a non-empty title and the view reports a
     * bookmark; otherwise the empty icon. Theme colors are used when a theme exists, fixed
     * fallback colors otherwise.
     */
    public void setBookMarkVisibility(BookMarkView mBMView) {
        if (!TextUtils.isEmpty(mBMView.getData().getBookmarkTitle()) && mBMView.isBookmarkavailable()) {
            mBMView.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
            if (themeUserSettingVo != null) {
                mBMView.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_bookmark_selected_color()));
            } else {
                mBMView.setTextColor(Color.parseColor("#43dbf2"));
            }
        } else {
            mBMView.setText(PlayerUIConstants.BM_IC_TEXT);
            if (themeUserSettingVo != null) {
                mBMView.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_bookmark_default_color()));
            } else {
                mBMView.setTextColor(Color.parseColor("#a9a9a9"));
            }
        }
    }

    /**
     * Returns where to show the bookmark popup: horizontally at the icon's centre, vertically one
     * popup height below the icon's top, or at the icon's bottom when the popup is taller than the
     * space above it. Example: icon at (900, 50), 40 x 40, popup 300 x 200, screen 1080 wide.
     * hOffset starts at 920 and vOffset at 250; since 200 > 50, vOffset becomes 90; since 280 >
     * 160, hOffset moves left to 920 - 300 + 5 = 625.
     */
    private int[] calculateLocation(View anchorView) {
        int[] location=new int[2];
        int[] pos = new int[2];
        anchorView.getLocationOnScreen(pos);
        int anchorX = pos[0];
        int anchorY = pos[1];

        int anchorWidth = anchorView.getMeasuredWidth();
        int anchorHeight = anchorView.getMeasuredHeight();

        Rect anchorRect = new Rect(anchorX, anchorY, anchorX + anchorWidth, anchorY
                + anchorHeight);

        // the content view needs measuring here
        mBookmarkActionHandler.getRootView().measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The measured size is valid only after the measure call just above.
        int contentViewWidth = mBookmarkActionHandler.getRootView().getMeasuredWidth();
        int contentViewHeight = mBookmarkActionHandler.getRootView().getMeasuredHeight();
        int screenWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int leftAnchor = anchorRect.left;
        int topAnchor = anchorRect.top;
        int hOffset = leftAnchor + anchorWidth / 2;
        int vOffset = topAnchor + contentViewHeight;
        // The popup is taller than the icon's distance from the top of the screen.
        if (contentViewHeight > anchorY) {
            vOffset = anchorRect.bottom;
        }
        // Not enough room right of the icon centre for the popup, so it is shifted left by its own
        // width with a 5 px margin.
        if ((contentViewWidth - anchorWidth / 2) > (screenWidth - hOffset)) {
            hOffset = (anchorRect.left + anchorWidth / 2) - contentViewWidth + 5;
        }
        location[0] = hOffset;
        location[1] = vOffset;

        return location;
    }

    /**
     * Empties the shared history stack and sets the cursor to -1, so the history buttons start
     * disabled. Nothing changes when the stack is already empty.
     */
    private void clearPageHistoryData() {
        ArrayList<Integer> navigationList = SDKManager.getInstance().getHistoryStack();

        if (navigationList.size() > 0) {
            SDKManager.mCurserPosition = -1;
            navigationList.clear();
        }
    }

    /**
     * Loads the user's highlights for one page. Highlights holding note text get their note button
     * colored like the highlight with a black icon; the list is then stored under the page key in
     * SDKManager, which the renderer draws from.
     */
    private void getHighlightFromDB(String pageId) {
        ArrayList<HighlightVO> highlights = DatabaseManager.getInstance(this).getHighlightByChapter(bookId, userID, pageId);
        for (HighlightVO vo : highlights) {
            if (!vo.getNoteData().isEmpty()) {
                vo.setNoteBtnBgColor(vo.getColor());
                vo.setNoteiconColor("#000000");
            }
        }
        if (highlights != null)
            SDKManager.getInstance().setAllHighlightVO(pageId, highlights);
    }

    /**
     * Loads the saved text annotations of one page into SDKManager's per-folio map;
     * emptyListAndAddData rebuilds the map through this method.
     */
    private void getTextAnnotationFromDBByFolioId(String pageId) {
        ArrayList<ScalableEditText> highlights = DatabaseManager.getInstance(this).getTextAnnotaionByChapter(bookId, userID, pageId);

        if (highlights != null)
            SDKManager.getInstance().setAnnotationVOByFolioID(pageId, highlights);
    }

    /**
     * Runs after the renderer finishes drawing a page. It attaches the page's bookmark view and
     * annotation delete button and, outside review mode, loads highlights, text annotations,
     * bookmarks, pen marks (not for FIXEDEPUB) and link markups before asking the renderer to draw
     * them.
     */
    @Override
    public void onPageLoadingCompleted(IPage pageVo) {

        this.pageVo = pageVo;
        initBookmarkView(this.pageVo.getFolioID()); // add bookmark
        addTextAnnotationDeleteButton(pageVo.getFolioID()); // add annotation delete button

        // In review mode the page shows data put in place by loadReviewdataToPage, so the user's
        // own stored data is not loaded over it.
        if (!SDKManager.getInstance().isReviewMode()) {

            getHighlightFromDB(this.pageVo.getFolioID());  // add highlights data
            getTextAnnotationFromDBByFolioId(this.pageVo.getFolioID());  // add annotation data

            getBookmarkDataFromDB(this.pageVo);    // add bookmark

            // FIXEDEPUB pages are not given stored pen marks here.
            if (mReaderType != EBookType.FIXEDEPUB) {
                getPenFromDB(this.pageVo.getFolioID());
            }
            setMarksUpsList(pageVo);
            // Drawing is requested only after SDKManager holds the data loaded above.
            renderView.loadAsset(AssetType.HighlightNote, this.pageVo.getFolioID());
        }


        // The page label is refreshed for every loaded page, in review mode too.
        setPageNo();

        if (tvPageNumber != null) {
            tvPageNumber.setVisibility(View.VISIBLE);
        }

        // While annotation editing is active, the page's saved annotation views are made editable
        // again 1.5 seconds after the load.
        if (renderView.isAnnotationActive()) {
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableAnnotationViews();
                }
            }, 1500);
        }

        CustomFloatingActionButton button = SDKManager.getInstance()
                .getTextAnnotationDeleteButton().get(pageVo.getFolioID());
        // Each loaded page starts with its annotation delete button hidden.
        button.setVisibility(View.INVISIBLE);
    }


    /**
     * Only pages with at least one markup get link views; an empty or missing list leaves the page
     * without them.
     */
    private void setMarksUpsList(IPage pageVo) {

        if (pageVo.getMarkupsList() != null && pageVo.getMarkupsList().size() > 0) {
            initLinkView(pageVo.getMarkupsList());
        }
    }

	/**
	 * For every markup of the page, picks the view that will present it (LinkView,
	 * InlineVideoPlayer, YoutubeCustomView, LinkDropDownViewer or LinkEditFIBView) and its icon
	 * typeface, background, glyph and visibility through customizeLinkMarkups, then stores the
	 * list under the folio of the pageVo field. Later blocks overwrite earlier ones, so the order
	 * matters: type block, flexible icon block, teacher-exclusive block, and last the hidden
	 * block, which forces a transparent empty icon.
	 */
	private void initLinkView(ArrayList<LinkVO> alLinkVOs) {
		loadReaderTypeface();
		if (alLinkVOs != null) {
			int size = alLinkVOs.size();
			for (int i = 0; i < size; i++) {
				// New view objects are made on each pass; only the one handed to setLinkView is
				// used, and the fields keep those of the last markup.
				linkView = new LinkView(PlayerActivity.this, alLinkVOs.get(i).getType());
				inlineVideoPlayer = new InlineVideoPlayer(this, false);
				LinkVO pLinkVO = alLinkVOs.get(i);
				LinkVO.LinkType linkType = pLinkVO.getType();
				String tooltip = pLinkVO.getTooltip();
				// Operator precedence groups this as (icon URL present and containing
				// "flexibleicon.png") or flexible or alpha "0" or tooltip containing "Hiden" or
				// "hiden". A markup with alpha "0" is INVISIBLE whatever its icon; a markup with
				// alpha "100", a normal icon and tooltip "Open video" is VISIBLE.
				int linkicon_visibility = pLinkVO.getIconUrl() != null
						&& pLinkVO.getIconUrl().contains("flexibleicon.png") || pLinkVO.isFlexible() || pLinkVO.getAlpha().equalsIgnoreCase("0") || pLinkVO.getTooltip().contains("Hiden") || pLinkVO.getTooltip().contains("hiden") ? View.INVISIBLE : View.VISIBLE;
				// Icon size and font size come from integer resources, the same for every markup.
				pLinkVO.setMarkupsize(getResources().getInteger(R.integer.link_ic_size));
				pLinkVO.setFontSize(getResources().getInteger(R.integer.link_ic_font_size));
				youtubeCustomView = new YoutubeCustomView(PlayerActivity.this, false, pLinkVO.getLinkID());
				// A comments markup whose tooltip is "heirarchy" matches this block and the next,
				// so it ends with no typeface and empty text.
				if (linkType.toString().equalsIgnoreCase("comments")) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_COMMENT_TEXT,
							PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC, 0, linkicon_visibility);

				}
				if (linkType.toString().equalsIgnoreCase("comments") && tooltip.equals("heirarchy")) {

					pLinkVO.setLinkView(linkView, null, null, null, null);
					customizeLinkMarkups(pLinkVO, null,
							null, "", 0, 0, linkicon_visibility);
				}
				if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {

					// When markup read is not allowed by the resource flag and the book's audio
					// type is "Auto Read Aloud", the audio markup gets no typeface, background or
					// glyph.
					if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && SDKManager.getInstance().getLocalBookData().getAudioBookType().equals("Auto Read Aloud"))
					{
						pLinkVO.setLinkView(linkView, null, null, null, null);
							customizeLinkMarkups(pLinkVO, null,
									null, null, 0, 0, linkicon_visibility);

					}else {
						pLinkVO.setLinkView(linkView, null, null, null, null);
						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					}

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {

					// Inline videos use the InlineVideoPlayer slot so the video plays on the page;
					// others use a LinkView that opens a player when tapped.
					if (pLinkVO.isInline()) {
						pLinkVO.setLinkView(null, inlineVideoPlayer, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					} else {
						pLinkVO.setLinkView(linkView, null, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);

					}
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {

					if (pLinkVO.isInline()) {

						pLinkVO.setLinkView(null, inlineVideoPlayer, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					} else {
						pLinkVO.setLinkView(linkView, null, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					}
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {

					if (pLinkVO.isInline()) {

						pLinkVO.setLinkView(null, inlineVideoPlayer, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					} else {
						pLinkVO.setLinkView(linkView, null, null, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.markup_icon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
					}
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT,
							PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT,
							PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT,
							PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_DOCUMENT_TEXT,
							PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString())) {
					// internal links get no markup view here

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							pLinkVO.isZoomImage() ? PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT : PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT,
							PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
					pLinkVO.setLinkView(linkView, null, null, null, null);
					customizeLinkMarkups(pLinkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT, PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0, linkicon_visibility);
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
					pLinkVO.setLinkView(linkView, null, null, null, null);
					customizeLinkMarkups(pLinkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT, PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0, linkicon_visibility);
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {

					// Both branches put the YoutubeCustomView in the third slot with the same icon
					// and background.
					if (pLinkVO.isInline()) {

						pLinkVO.setLinkView(null, null, youtubeCustomView, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.new_linkicon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);

					} else {
						pLinkVO.setLinkView(null, null, youtubeCustomView, null, null);

						customizeLinkMarkups(pLinkVO, typeface,
								getResources().getDrawable(R.drawable.new_linkicon_bg),
								PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
								PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);

					}
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT,
							PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, linkicon_visibility);
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT,
							PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT,
							PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT,
							PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0, linkicon_visibility);

				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())) {

					pLinkVO.setLinkView(linkView, null, null, null, null);

					customizeLinkMarkups(pLinkVO, typeface,
							getResources().getDrawable(R.drawable.markup_icon_bg),
							PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT,
							PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, linkicon_visibility);
				} else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
					// Activity injection markups get a drop-down for the "dropdown" type and a
					// fill-in-the-blank edit view for any other type; no icon is set for them.
					if (pLinkVO.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
						mLinkDropDownViewer = new LinkDropDownViewer(this);
						pLinkVO.setLinkView(null, null, null, mLinkDropDownViewer, null);
					} else {
						mLinkEditFIBView = new LinkEditFIBView(this);
						pLinkVO.setLinkView(null, null, null, null, mLinkEditFIBView);
					}
				}
				// Flexible icons lose their glyph. With alpha "100" the view chosen above is kept;
				// otherwise a LinkView replaces it.
				if (pLinkVO.getIconUrl() != null && pLinkVO.getIconUrl().contains("flexibleicon.png")) {

					if (pLinkVO.getAlpha().equals("100")) {
						customizeLinkMarkups(pLinkVO, null, null, "", 0, 0, linkicon_visibility);
					} else {
						pLinkVO.setLinkView(linkView, null, null, null, null);
						customizeLinkMarkups(pLinkVO, null, null, "", 0, 0, linkicon_visibility);
					}
				}
				// Teacher-exclusive books: multi-link markups are drawn by their icon type, and
				// markups whose icon URL contains the teacher icon name show that icon to
				// "INSTRUCTOR" and a transparent one to "LEARNER".
				if (SDKManager.getInstance().isTeacherExclusive()) {
					if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
						if (pLinkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.TEACHER_ICON.toString())) {

							pLinkVO.setLinkView(linkView, null, null, null, null);

							customizeLinkMarkups(pLinkVO, typeface,
									getResources().getDrawable(R.drawable.markup_icon_bg),
									PlayerUIConstants.TEACHER_ICON,
									PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, linkicon_visibility);

						} else if (pLinkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.INVISIBLE.toString())) {

							pLinkVO.setLinkView(linkView, null, null, null, null);

							customizeLinkMarkups(pLinkVO, typeface,
									getResources().getDrawable(R.drawable.transparent),
									"",
									0, 0, linkicon_visibility);

						} else if (pLinkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.NORMAL.toString())) {
							pLinkVO.setLinkView(linkView, null, null, null, null);
							customizeLinkMarkups(pLinkVO, typeface,
									getResources().getDrawable(R.drawable.link_icon_bg),
									PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT,
									PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, linkicon_visibility);
						}
					} else if (pLinkVO.getIconUrl() != null && pLinkVO.getIconUrl().contains(LinkVO.Icon_Type.TEACHER_ICON.toString())) {
						if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
							pLinkVO.setLinkView(linkView, null, null, null, null);
							customizeLinkMarkups(pLinkVO, typeface, getResources().getDrawable(R.drawable.link_icon_bg),
									PlayerUIConstants.TEACHER_ICON,
									PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, linkicon_visibility);

						} else if (accountType.equalsIgnoreCase("LEARNER")) {
							pLinkVO.setLinkView(linkView, null, null, null, null);
							customizeLinkMarkups(pLinkVO, typeface, getResources().getDrawable(R.drawable.transparent),
									"",
									0, 0, linkicon_visibility);
						}
					}
				}
				// Same test as linkicon_visibility. Hidden markups keep their view but get a
				// transparent background and no glyph, overriding every earlier choice.
				if (pLinkVO.getIconUrl() != null && pLinkVO.getIconUrl().contains("flexibleicon.png") || pLinkVO.isFlexible() || pLinkVO.getAlpha().equalsIgnoreCase("0") || pLinkVO.getTooltip().contains("Hiden") || pLinkVO.getTooltip().contains("hiden")) {
					customizeLinkMarkups(pLinkVO, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, linkicon_visibility);
				}
			}
			// Uses the pageVo field, so onPageLoadingCompleted sets it before this method runs.
			SDKManager.getInstance().setAllMarkupsVO(pageVo.getFolioID(), alLinkVOs);
		}
	}

	/**
	 * Uses the font path set in onCreate and falls back to the same file name when the path is
	 * empty.
	 */
	private void loadReaderTypeface() {
		String fontFilePath = Utils.getFontFilePath();
		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			typeface = Typefaces.get(this, fontFilePath.toString());
		} else {
			typeface = Typefaces.get(this, "kitabooread.ttf");
		}
	}

	/**
	 * Copies the presentation choices onto the markup. Callers pass 0 for both colors, and a null
	 * typeface or drawable for markups drawn without a glyph.
	 */
	private void customizeLinkMarkups(LinkVO pLinkVO, Typeface markupTypeface, Drawable markupBackground,
									  String markupText, int markupTextColor, int markupBackgroundColor, int markup_visibility) {
		pLinkVO.setTypeface(markupTypeface);
		pLinkVO.setDrawable(markupBackground);
		pLinkVO.setMarkupText(markupText);
		pLinkVO.setMarkupTextColor(markupTextColor);
		pLinkVO.setMarkupBackgroundColor(markupBackgroundColor);
		pLinkVO.setMarkupVisibility(markup_visibility);
	}

	/**
	 * Loads the page's bookmarks. When there are none it adds an unsaved placeholder carrying
	 * page, folio and chapter IDs and a display name, so the bookmark view has data. FIXEDKITABOO
	 * names read chapter name + "," + page label + folio, e.g. with chapter "Intro", label L and
	 * folio "12" the name is "Intro," + L + "12"; FIXEDEPUB does the same with the chapter title
	 * when present; other types use the chapter title alone.
	 */
	private void getBookmarkDataFromDB(IPage pgParam) {
		DatabaseManager objDM = DatabaseManager.getInstance(this);
		ArrayList<BookMarkVO> bookMarkData = objDM.getBookMarkOnPage(userID,pgParam.getFolioID(), bookId);
		if (bookMarkData.size() == 0) {
			BookMarkVO bVO = new BookMarkVO();
			bVO.setBookmarkPageID(pgParam.getPageID());
			bVO.setFolioID(pgParam.getFolioID());
			bVO.setChapterID(pgParam.getChapterID());
			if (this.mReaderType == EBookType.FIXEDKITABOO) {
				bVO.setChaptername(pgParam.getChapterName() + "," + getResources().getString(com.rentalio.epubreader.R.string.ugc_mydata_page_label) + pgParam.getFolioID());
			} else if (this.mReaderType == EBookType.FIXEDEPUB) {
				if (pgParam.getChaptertittle() == null) {
					bVO.setChaptername(getResources().getString(com.rentalio.epubreader.R.string.ugc_mydata_page_label) + pgParam.getFolioID());
				} else {
					bVO.setChaptername(pgParam.getChaptertittle() + "," + getResources().getString(com.rentalio.epubreader.R.string.ugc_mydata_page_label) + pgParam.getFolioID());
				}
			} else {
				bVO.setChaptername(pgParam.getChaptertittle());
			}
			bookMarkData.add(bVO);
		}
		// The list is stored per folio in SDKManager, and onBookmarkSave later edits that same
		// list.
		SDKManager.getInstance().setBookmarkByFolioid(pgParam.getFolioID(), bookMarkData);
		if (renderView != null) {
			renderView.setBookmarkData(bookMarkData);
		}
	}


    /**
     * Called for every page or spread change. It records the PDF pages in view, time-tracks the
     * pages that left view, stores the current folio IDs and page objects, moves the seek bar,
     * updates navigation history, closes dialogs, keyboard and inline video, plays a pending
     * table-of-resources link and refreshes bookmarks or the page label.
     */
    @Override
    public void onPageChanged(int pageIndex, final IPage[] pages) {
        // FIXEDKITABOO keeps the one or two PDF pages in view in SDKManager;
        // hideDeleteButtonTextAnnotation walks this list.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            ArrayList<PDFPage> pdfPageList = new ArrayList<>();
            pdfPageList.add((PDFPage) pages[0]);
            if (pages.length > 1) {
                pdfPageList.add((PDFPage) pages[1]);
            }
            SDKManager.getInstance().setCurrentActivatedPageList(pdfPageList);
        }

        hideActionBar();
        if (pages != null) {
            // The pages shown before this change are time-tracked first, then replaced by the new
            // ones.
            if (this.mLastPage != null) {
                savePageTrackingData(mLastPage);
            }
            this.mLastPage = pages;
            // Cached pen marks are cleared so the new page loads its own; review mode keeps the
            // marks it was given.
            if (!SDKManager.getInstance().isReviewMode()) {
                SDKManager.getInstance().clearPenMarkerVO();
            }
            //	get current page details for analytics and other background process.
            IPage currentPage;
            // With two pages the right one counts as current; with one page pages[0] is current.
            if (pages.length > 1)
                currentPage = pages[1];
            else
                currentPage = pages[0];

            // An empty left folio falls back to the right page's folio.
            if (pages[0].getFolioID().isEmpty())
                this.currentFoliIdPrev = pages[1].getFolioID();
            else
                this.currentFoliIdPrev = pages[0].getFolioID();

            this.currentFoliId = currentPage.getFolioID();
            this.mCurrentPageData = currentPage;
            this.mCurrentPageDataPrev = pages[0];

        }

        this.currentviewpagerindex = pageIndex;
        // The seek bar exists only on phones showing FIXEDKITABOO books.
        if(seekBar!=null)
        seekBar.setProgress(pageIndex);

        if (isMobile) {

            SDKManager.getInstance().setIsmobile(true);
        } else {
            SDKManager.getInstance().setIsmobile(false);
        }
        // Phones with a thumbnail list: the change is added to history unless a history step
        // caused it. History steps clear the flag before navigating; it is set back to true here
        // so the next ordinary move is recorded.
        if (mThumbnailColl != null && isMobile) {

            if (mThumbnailColl.get(currentviewpagerindex).getPageID() != 0) {
                if (this.mReaderType == EBookType.FIXEDKITABOO) {
                    mThumbnailColl.get(0).setBookpath(getIntent().getStringExtra("media_path"));
                }
            }
            if (SDKManager.getInstance().isHistoryNavigationRecordRequired()) {

                SDKManager.getInstance().updatePageHistory(pageIndex);

            } else {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            }

        } else if (mThumbnailColl != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mReaderType == EBookType.FIXEDKITABOO) {

            // map the spread index to the indices of its left and right pages
            if (currentviewpagerindex == 0) {
                // Tablet landscape FIXEDKITABOO maps the spread index to page indices: spread 3
                // gives left page 6 and right page 7. At spread 0 the left index is incremented
                // instead.
                currentviewpagerindexl1++;
            } else {
                currentviewpagerindexl1 = currentviewpagerindex * 2;
                currentviewpagerindexl2 = currentviewpagerindexl1 + 1;

            }

            if (SDKManager.getInstance()
                    .isHistoryNavigationRecordRequired()) {

                // History entries carry the orientation: 0 for portrait, 1 for landscape.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    SDKManager.getInstance().setPagehistoryorientation(0);
                } else {
                    SDKManager.getInstance().setPagehistoryorientation(1);
                }

                // A change caused by rotation resets the config flag and is not recorded, so
                // rotating does not add a history step.
                if (SDKManager.getInstance().isConfigchanged()) {

                    SDKManager.getInstance().setConfigchanged(false);
                } else {

                    SDKManager.getInstance().updatePageHistory(pageIndex);
                }

            } else {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            }
        }
        else {

            // Tablets in portrait, phones without thumbnails and other book types use the same
            // history rule.
            if (SDKManager.getInstance()
                    .isHistoryNavigationRecordRequired()) {

                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    SDKManager.getInstance().setPagehistoryorientation(0);
                } else {
                    SDKManager.getInstance().setPagehistoryorientation(1);
                }

                if (SDKManager.getInstance().isConfigchanged()) {

                    SDKManager.getInstance().setConfigchanged(false);
                } else {

                    SDKManager.getInstance().updatePageHistory(pageIndex);
                }

            } else {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            }

        }
        // Closes thumbnails, dialogs and the keyboard so nothing from the previous page stays
        // open.
        hideFragment();
        hideDialog();
        com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
        // An inline video playing on the previous page is closed.
        if (InlineVideoHelper.getVideoInstance(PlayerActivity.this).getPlayerRef() != null
                && InlineVideoHelper.getVideoInstance(PlayerActivity.this).getPlayerRef()
                .getPlayerHelper() != null) {
            InlineVideoHelper.getVideoInstance(PlayerActivity.this).getPlayerRef()
                    .getPlayerHelper().close();
        }

        // A resource chosen in the table of resources on another page plays once that page is
        // shown.
        if (torlink != null) {
            playClickedMarkUpByResourceId(torlink);
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
        SDKManager.getInstance().setCurrentFolioId(this.currentFoliId);

        // Reflowable books re-read the new folio's bookmarks into SDKManager and the renderer
        // here; other types refresh the page label instead.
        if (mReaderType == EBookType.REFLOWEPUB) {
            ArrayList<BookMarkVO> listBookmark = DatabaseManager.getInstance(PlayerActivity.this).getBookMarkOnPage(userID,
                    this.currentFoliId, bookId);
            SDKManager.getInstance().setBookmarkByFolioid(this.currentFoliId, listBookmark);
            if (renderView != null)
                renderView.setBookmarkData(listBookmark);
        }
        else {
            setPageNo();
        }
    }

    /**
     * For each page with a folio ID that stayed open more than 2 seconds, tracks a
     * TIMESPENTON_PAGE event keyed by a random UUID and the folio ID, with access time, seconds,
     * chapter and book as JSON. Example: opened at 10:00:00 and left at 10:00:05 gives 5 and is
     * tracked; 2 seconds is not.
     */
    private void savePageTrackingData(IPage[] pages) {
        for (IPage iPage : pages) {

            if (!iPage.getFolioID().isEmpty()) {
                int timeSpent = (int) com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(iPage.getOpenTimeStamp(),com.rentalio.epubreader.Utility.Utils.getDateTime());
                if (timeSpent > 2) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
                        jsonObject.put("timeSpent", timeSpent);
                        jsonObject.put("chapterID", iPage.getChapterID());
                        jsonObject.put("chapterName", iPage.getChapterName());
                        jsonObject.put("bookId", bookId);
                    } catch (JSONException e) {
                        // A JSON failure leaves the properties partly filled; the event is still
                        // tracked.
                        e.printStackTrace();
                    }
                    AnalyticsManager.getInstance(this)
                            .TrackEvent(EventName.TIMESPENTON_PAGE.toString(), UUID.randomUUID().toString(),
                                    iPage.getFolioID(),
                                    jsonObject.toString());
                }
            }
        }
    }
    /**
     * Writes "page N of T" into the tablet page label, where T is the number of pages. In
     * landscape with a previous folio it shows "L - R of T" unless bookMode is
     * "landscape_one_page"; phones, portrait and reflowable books show only the current folio.
     * Nothing happens before the label, page list and current folio exist.
     */
    private void setPageNo() {

        if (tvPageNumber != null && mTotalPage != null && currentFoliId != null && !currentFoliId.isEmpty()) {
        
            if (!isMobile && mReaderType != EBookType.REFLOWEPUB) {
                String prevFoliID = getPrevFoliId(currentFoliId);
                // The first page has no previous folio, so it is shown alone even in a spread.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !prevFoliID.isEmpty()) {
                    // single page mode in landscape
                    if (bookMode.equalsIgnoreCase("landscape_one_page"))
                        tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
                    else  // else all double page mode
                        tvPageNumber.setText(getResources().getString(R.string.reader_page) + " " + prevFoliID + " - " + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
                } else {
                    tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
                }
            }
            else {
                tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
            }
        }
    }
    /**
     * Returns the folio ID just before the given one in mTotalPage, comparing without case, or ""
     * when it is the first, absent, or the list is missing. Example: folios "1", "2", "3" with
     * input "3" give "2"; input "1" gives "".
     */
    private String getPrevFoliId(String nextFoliId) {

        if(mTotalPage!=null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                String folioId = mTotalPage.get(i).getFolioID();
                if (i > 0 && nextFoliId.equalsIgnoreCase(folioId)) {
                    String nextfolioId = mTotalPage.get(i - 1).getFolioID();
                    return nextfolioId == null ? "" : nextfolioId;
                }
            }
            return "";
        }else{
            return "";
        }
    }
    /**
     * A fresh selection has no saved highlight, so delete (1004) is disabled and both color items
     * (1008 normal, 1007 important) are reset to the unselected look. The selected text is kept
     * for a later search from the popup.
     */
    @Override
    public void onPageTextSelected(Rect selectionRect,String highlightedText) {
        if(actionView!=null) {
            actionView.disableHighlightItem(1004);
            actionView.setSelectedBackground(1008, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));
            actionView.setSelectedBackground(1007, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));
        }

            mHighlightedText = highlightedText;
    }

    @Override
    public void onNoteClick(HighlightVO  data) {
        // An empty highlighted text opens the sticky note dialog; otherwise the note dialog is
        // built with the text. The stored note text is then put into whichever dialog was built.
        if (data.getHighlightedText().isEmpty())
            initStickynote(data);
        else
            initNotePopup(data.getHighlightedText(),data);
        notepopup.setNoteData(data.getNoteData());
        notepopup.show();
    }

    @Override
    public void onStickynoteLongpress(View view) {
        // Hands the long-pressed note view to the renderer to drag; the new position comes back
        // through onStickyNoteDragged.
        renderView.startDragView(view);
    }

    /**
     * A note of a fixed-layout EPUB was dropped at a new place: its position is saved.
     */
    @Override
    public void onStickyNoteDragged(HighlightVO highlightVO) {
        DatabaseManager.getInstance(this).updateHighlight(highlightVO, userID);
    }

    /**
     * Saves the finished highlight, re-reads the page's highlights so SDKManager holds the stored
     * row with its local ID, then redraws the page.
     */
    @Override
    public void onHighlightDrawComplete(HighlightVO highlightVO) {

        if(highlightVO!=null){
            renderView.isHighlightActive(false);
            saveHighlight(highlightVO);
            getHighlightFromDB( highlightVO.getFolioID());
            renderView.loadAsset(AssetType.HighlightNote, highlightVO.getFolioID());
        }
    }

    /**
     * Tracks an analytics event for a highlight or note. An empty event name is chosen from the
     * data: note text gives NOTE_CREATED, otherwise important gives IMP_HIGHLIGHT_CREATED,
     * otherwise HIGHLIGHT_CREATED. Properties are creation time and start coordinates; the local
     * ID and folio ID identify the item.
     */
    private void saveAnalytics(HighlightVO data, String evenName) {
     if(evenName.isEmpty()){
      evenName = EventName.HIGHLIGHT_CREATED.toString();
      if (!data.getNoteData().isEmpty()) {
       evenName = EventName.NOTE_CREATED.toString();
      } else if (data.isImportant()) {
       evenName = EventName.IMP_HIGHLIGHT_CREATED.toString();
    }
     }
        JSONObject prop = new JSONObject();
        try {
            prop.put("createdOn", data.getDateTime());
            prop.put("startX", data.getX());
            prop.put("startY", data.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsManager.getInstance(this).TrackEvent(evenName,
                "" + data.getLocalID(), "" + data.getFolioID(), prop.toString());
    }

    /**
     * Marks the color of the tapped highlight as chosen in the popup (1007 for important, 1008
     * otherwise) and enables delete, since a saved highlight can be removed.
     */
    @Override
    public void onHighlightTaped(HighlightVO data) {
        if (data!=null && data.isImportant()) {
            actionView.setSelectedBackground(1007, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, 0));
            actionView.setSelectedBackground(1008,com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC,PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));
        } else {
            actionView.setSelectedBackground(1008, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, 0));
            actionView.setSelectedBackground(1007,com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC,PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));
        }
        actionView.enableHighlightItem(1004);
    }

    /**
     * Writes a bookmark change by mode. "N" inserts, then re-reads the page's list into SDKManager
     * and the renderer so the new local ID is used; "M" updates the row; any other mode removes it
     * from the SDKManager list and the database and sets its page ID to 0.
     */
    @Override
    public void onBookmarkSave(BookMarkVO data) {
        if ("N".equals(data.getMode())) {
            long id = DatabaseManager.getInstance(PlayerActivity.this).insertBookMark(data, userID,
                    bookId);
            data.setLocalID(id);
            ArrayList<BookMarkVO> listBookmark = DatabaseManager.getInstance(PlayerActivity.this).getBookMarkOnPage(userID,
                    data.getFolioID(), bookId);
            // The list held for this folio is emptied before the re-read list is stored;
            // getBookmarkDataFromDB creates that entry when the page loads.
            SDKManager.getInstance().getmListOfBookMarkByFolio().get(data.getFolioID()).clear();
            SDKManager.getInstance().setBookmarkByFolioid(data.getFolioID(), listBookmark);
            if (renderView != null)
                renderView.setBookmarkData(listBookmark);

        } else if ("M".equals(data.getMode())) {
            DatabaseManager.getInstance(PlayerActivity.this).updateBookMark(data, userID,
                    bookId);
        }else{
            SDKManager.getInstance().getmListOfBookMarkByFolio().get(data.getFolioID()).remove(data);
            DatabaseManager.getInstance(PlayerActivity.this).deleteUGCData(data);
            data.setBookmarkPageID(0);

        }
        
    }
    @Override
    public void onBookmarkTap(View view) {
        // Tapping a bookmark icon ends any active highlight selection.
        renderView.isHighlightActive(false);
    }

    /**
     * Receives the parsed book: keeps its TOC, resource and search data, sets the reader type and,
     * for FIXEDKITABOO, the thumbnail and seek bar collections. The bars are built after
     * mReaderType is set, because their items depend on it; then the last visited page is opened.
     */
    @Override
    public void onBookLoaded(IBook book) {
        mTocdata = book.getTocdata();
        mTorData=book.getBookTorUserVoList();
        mSeachdata=book.getSearchlist();
        mReaderType = book.getReaderType();
        // Fixed books other than FIXEDEPUB remember the folio of their final page while lastFoliId
        // is still empty.
        if(mReaderType!=EBookType.REFLOWEPUB&&mReaderType != EBookType.FIXEDEPUB && lastFoliId!=null&&lastFoliId.isEmpty())
        {
            lastFoliId=book.getallBooksPagesCollection().get(book.getallBooksPagesCollection().size() - 1).getFolioID();
        }
        mTotalPage = book.getAllPageColl();
        if(mReaderType==EBookType.FIXEDKITABOO){
            mPageDetailsSeekBarColl=book.getmThumbnailCollformobile();
            pagecollsize = book.getmThumbnailCollformobile().size();
            SDKManager.getInstance().setPagecollsize(pagecollsize);
            gotopagecollection = book.getmThumbnailCollformobile();

            // Phones use the one-page thumbnail list; tablets use the other list from the book.
            if (isMobile) {
                mThumbnailColl = book.getmThumbnailCollformobile();
            } else {
                mThumbnailColl = book.getmThumbnailColl();
            }

        }
        // The top bar is built first, because setBottomActionbar takes its typeface from
        // topActionbar.
        setTopActionbarItem();
        setUpBottomBar();
        hideActionBar();
        // "0" is passed when no page was saved for this book.
        renderView.loadLastVisitedPage(getLastVisitedPageID());


    }
    
    /**
     * A tap on the page hides the keyboard and dialogs and toggles the bars; hiding them also
     * closes open tablet thumbnails.
     */
    @Override
    public void onTapofBookRenderer() {
        com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
        hideDialog();
        if(isActionBarVisible){
            hideActionBar();
            if(isThumbnailVisible){
                hideThumbanilPanel();
            }
        }else{
            showActionBar();
        }

    }
    
    /**
     * Stores a finished pen stroke outside review mode. A local ID of -1 marks a new stroke, which
     * is inserted and given its row ID; otherwise the stroke gets a new time, is marked unsynced,
     * and becomes "M" when it has a row. FIXEDEPUB pages then redraw their canvas.
     */
    @Override
    public void onPenDrawCompleted(PentoolVO data) {
        if (!SDKManager.getInstance().isReviewMode()) {
            if (data != null && data.getLocalID() == -1) {
                long localID=DatabaseManager.getInstance(PlayerActivity.this).addPenMarkers(data, bookId,
                        userID,colorWithHash);
                data.setLocalID((int)localID);
            } else {
                data.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                data.setSyncStatus(false);
                if (data.getLocalID() > 0) {
                    data.setMode("M");
                }
                DatabaseManager.getInstance(PlayerActivity.this).updatePenMarkers(data,
                        userID, bookId,colorWithHash);
            }
        }
        if (mReaderType == EBookType.FIXEDEPUB) {
            renderView.loadAsset(AssetType.RefreshCanvas, "");
        }
    }

    /**
     * Redraws after an undo: FIXEDEPUB uses its own undo-and-delete asset, other types redraw the
     * highlights and notes of the stroke's page.
     */
    @Override
    public void onPenUndoCompleted(PentoolVO data) {
        if (mReaderType == EBookType.FIXEDEPUB) {
            renderView.loadAsset(AssetType.PentoolUndoAndDelete, data.getFolioID());
        } else {
            renderView.loadAsset(AssetType.HighlightNote, data.getFolioID());
        }
    }

    /**
     * Deletes one pen stroke. A synced stroke (UGC ID above 0) keeps its row with mode "D" so the
     * deletion can be synced; an unsynced stroke is deleted, recorded in penHelper, and the page's
     * stroke list is re-read into SDKManager. Erase mode is reapplied and the page redrawn.
     */
    @Override
    public void onPenSelectedForDeletion(PentoolVO data) {
        data.setMode("D");
        data.setSyncStatus(false);
        data.setIsSubmitted(false);
        data.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
        if (data.getUGCID() > 0) {
            DatabaseManager.getInstance(PlayerActivity.this).updatePenMarkers(data,
                    userID, bookId,colorWithHash);
        } else {
            boolean isDeletePenMarkerVO = DatabaseManager.getInstance(PlayerActivity.this).deletePenMarkers(data,
                    userID);
            if (isDeletePenMarkerVO) {
                penHelper.setDeletedPenMarkerVO(data);
                SDKManager.getInstance().setAllPenMarkerVO(
                        data.getFolioID(),
                        DatabaseManager.getInstance(PlayerActivity.this)
                                .getAllPenMarkersByPage(userID,
                                        data.getFolioID(), bookId));
            }

        }
        penHelper.setEraserMode(penHelper.isInPenDeleteMode(), userID, currentFoliId, bookId);
        if (mReaderType == EBookType.FIXEDEPUB) {
            renderView.loadAsset(AssetType.PentoolUndoAndDelete, data.getFolioID());
        } else {
            renderView.loadAsset(AssetType.HighlightNote, data.getFolioID());
        }
    }
    @Override
    public void onBookLoadingFailed(Exception exception) {
        // Only a short toast is shown; the screen stays open.
        Toast.makeText(this, "Error occur while initializing the Book :", Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds the highlight popup once and hands it to the renderer. Items in order: normal
     * highlight (1008), important highlight (1007), note (1012), search (1003) and delete (1004),
     * each a 36 dp glyph from the icon font. Clicks go to handleHighlightItemClick, and FIXEDEPUB
     * also closes the popup after each click.
     */
    private void initHighlightPopup() {
        if (actionView == null) {

            actionView = new HighlightActionView(this, 0);

            IconDrawable normalIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_IC_TEXT, Utils.getFontFilePath());
            normalIcon.sizeDp(36).color(PlayerUIConstants.HC_YELLOW_IC_UNSELECTED_FC);

            IconDrawable importantIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_IC_TEXT, Utils.getFontFilePath());
            importantIcon.sizeDp(36).color(PlayerUIConstants.HC_RED_IC_UNSELECTED_FC);

            IconDrawable noteIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_NOTE_IC_TEXT, Utils.getFontFilePath());
            noteIcon.sizeDp(36).color(Color.parseColor("#FFFFFF"));

            IconDrawable searchIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_SEARCH_IC_TEXT, Utils.getFontFilePath());
            searchIcon.sizeDp(36).color(Color.parseColor("#FFFFFF"));

            IconDrawable deleteIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_DELETE_IC_TEXT, Utils.getFontFilePath());
            deleteIcon.sizeDp(36).color(Color.parseColor("#FFFFFF"));

            final HighlightActionItem normalMenuItem = new HighlightActionItem(1008, normalIcon, true);
            normalMenuItem.setpadding(7, 4, 7, 4);

            final HighlightActionItem importantMenuItem = new HighlightActionItem(1007, importantIcon, true);
            importantMenuItem.setpadding(7, 4, 7, 4);

            final HighlightActionItem noteMenuItem = new HighlightActionItem(1012, noteIcon, true);
            noteMenuItem.setpadding(7, 4, 7, 4);

            final HighlightActionItem searchMenuItem = new HighlightActionItem(1003, searchIcon, true);
            searchMenuItem.setpadding(7, 4, 7, 4);

            final HighlightActionItem deleteMenuItem = new HighlightActionItem(1004, deleteIcon, true);
            deleteMenuItem.setpadding(7, 4, 7, 4);

            actionView.addHighlightActionItem(normalMenuItem);
            actionView.addHighlightActionItem(importantMenuItem);

            actionView.addHighlightActionItem(noteMenuItem);
            actionView.addHighlightActionItem(searchMenuItem);

            actionView.addHighlightActionItem(deleteMenuItem);

            actionView.addOnActionItemClickListener(new HighlightActionView.OnActionItemClickListener() {


                public void onItemClick(HighlightActionView source, int pos, int actionId, HighlightVO highlightObject, View anchorView) {

                    // Tells the renderer an item was chosen, so the selection is kept when it closes.
                    renderView.hightlightItemClicked(true);
                    // The renderer is told first, so it keeps the selection while the item is
                    // handled.
                    handleHighlightItemClick(source, actionId,highlightObject,anchorView);

                    if (mReaderType == EBookType.FIXEDEPUB)
                        source.dismiss();
                }

            });
            actionView.addOnHighlightPopupDismissListener(new HighlightActionView.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            actionView.setStartStcik(getResources().getDrawable(R.drawable.start));
            actionView.setEndStick(getResources().getDrawable(R.drawable.end));

            renderView.setHighlightActionView(actionView);
        }

    }

    /**
     * Handles a highlight popup item by ID. Color items set the highlight's color and white text,
     * set importance where needed, ask the renderer to draw it and keep highlight mode on; the
     * popup's item backgrounds show which color is chosen. Search, delete and note items leave
     * highlight mode or open dialogs.
     */
    private void handleHighlightItemClick(HighlightActionView source, int actionId, HighlightVO highlightObject, View anchorView) {

        switch (actionId) {
            case 1001: {

                HighlightVO hvo = source.getHighlightObj();
                hvo.setColor("#99cc00");
                hvo.setTextColor("#ffffff");
                renderView.highlightText(hvo);
                renderView.isHighlightActive(true);

                break;
            }
            case 1002: {

                HighlightVO hvo = source.getHighlightObj();
                hvo.setColor("#33E5B5");
                hvo.setTextColor("#ffffff");
                renderView.highlightText(hvo);
                renderView.isHighlightActive(true);

                break;
            }

            // Search: the flag makes the bar's show animation open search, prefilled with the
            // highlighted text taken here.
            case 1003:
                clickOnSearchiconFromHighlightPopup = true;
                showActionBar();
                mHighlightedText = source.getHighlightObj().getHighlightedText();

                source.dismiss();

                renderView.isHighlightActive(false);

                break;

            // Delete asks first. Only stored highlights (local ID not -1) are removed from the
            // database and tracked; the event is NOTE_DELETED when note text exists, else
            // IMP_HIGLIGHT_DELETED for important ones, else NORMAL_HIGHLIGHT_DELETED. The renderer
            // removes the drawing on every positive answer.
            case 1004:
                DialogUtils.showYesNoAlert(source.getHighlightObj(), PlayerActivity.this,
                        getResources().getString(com.rentalio.epubreader.R.string.delete_note_title),
                        getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object data) {

                                HighlightVO hvo = (HighlightVO) data;

                                if (hvo != null) {
                                    if (hvo.getLocalID() != -1) {
                                        deleteHighlight(hvo);

                                        String eventName = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
                                        if (hvo.isImportant())
                                            eventName = EventName.IMP_HIGLIGHT_DELETED.toString();

                                        if (!hvo.getNoteData().isEmpty())
                                            eventName = EventName.NOTE_DELETED.toString();

                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventName, "" + hvo.getLocalID(), "" + hvo.getFolioID(), "");

                                    }
                                    renderView.deleteHighlight(hvo);
                                }
                            }

                            @Override
                            public void onNegativeClick(Object data) {

                            }
                        });

                break;

            case 1005: {

                HighlightVO hvo = source.getHighlightObj();
                hvo.setColor("#8E44AD");

                hvo.setTextColor("#ffffff");
                hvo.setImportant(true);

                renderView.highlightText(hvo);

                renderView.isHighlightActive(true);

                break;

            }

            // This item passes text and background colors directly instead of a highlight object.
            case 1006: {
                renderView.highlightText("#ffffff","#F39C12");
                break;
            }

            // Important and normal colors are read from string resources; these two items also
            // swap which of them looks chosen.
            case 1007: {

                HighlightVO hvo = source.getHighlightObj();
                hvo.setColor(getResources().getString(R.string.updated_important_color));
                hvo.setTextColor("#ffffff");
                hvo.setImportant(true);

                renderView.highlightText(hvo);

                renderView.isHighlightActive(true);

                source.setSelectedBackground(1007, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC,
                        PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, 0));

                source.setSelectedBackground(1008, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));

                break;

            }
            case 1008: {

                HighlightVO hvo = source.getHighlightObj();
                hvo.setColor(getResources().getString(R.string.updated_normal_color));
                hvo.setTextColor("#ffffff");
                hvo.setImportant(false);


                renderView.highlightText(hvo);

                renderView.isHighlightActive(true);
                source.setSelectedBackground(1008, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC,
                        PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, 0));

                source.setSelectedBackground(1007, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));

                break;

            }
            case 1009: {
                renderView.setFontStyle(FONT_STYLE.BOLD);

                break;
            }
            case 1010: {
                renderView.setFontStyle(FONT_STYLE.ITALIC);
                break;
            }
            case 1011: {
                renderView.setFontStyle(FONT_STYLE.UNDERLINE);
                break;
            }
            // Note: the highlight color decides the note dialog's header. FIXEDKITABOO turns a
            // missing, empty or default color into the important or normal resource color; other
            // types do the same for a missing color, take backgroundColor from a JSON style (e.g.
            // {"backgroundColor":"#ffe066"} gives "#ffe066"), and keep a plain color.
            case 1012: {

                renderView.isHighlightActive(true);

                String updatedNormalImportantColor = "";

                if (mReaderType == EBookType.FIXEDKITABOO) {


                  boolean isDefaultColor = source.getHighlightObj().getColor() != null
                          && source.getHighlightObj().getColor().equals(PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR);


                    if (source.getHighlightObj().getColor() == null || source.getHighlightObj().getColor().isEmpty() || isDefaultColor)

                        updatedNormalImportantColor = source.getHighlightObj().isImportant() ? getResources().getString(R.string.updated_important_color) : getResources().getString(R.string.updated_normal_color);

                    else
                        updatedNormalImportantColor = source.getHighlightObj().getColor();

                } else {
                    if (source.getHighlightObj().getColor() == null || source.getHighlightObj().getColor().isEmpty())

                        updatedNormalImportantColor = source.getHighlightObj().isImportant() ? getResources().getString(R.string.updated_important_color) : getResources().getString(R.string.updated_normal_color);
                    else {

                        // the stored color may be a JSON style object holding the background color
                        if (isJson(source.getHighlightObj().getColor())) {
                            try {
                                JSONObject object = new JSONObject(source.getHighlightObj().getColor());
                                updatedNormalImportantColor = object.get("backgroundColor").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            updatedNormalImportantColor = source.getHighlightObj().getColor();

                        }
                    }

                }

                // The resolved color is written back, so the note is saved with a plain color.
                source.getHighlightObj().setColor(updatedNormalImportantColor);


                initNotePopup(source.getHighlightObj().getHighlightedText(), source.getHighlightObj());

                break;
            }
        }

    }

    /**
     * Returns true when the text parses as a JSON object or, failing that, as a JSON array.
     * {"a":1} and [1,2] are true; "#ffcc00" is false.
     */
    private boolean isJson(String src) {
        try {
            new JSONObject(src);
        } catch (JSONException ex) {
            try {
                new JSONArray(src);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds and shows the dialog for a note without highlighted text. Header color follows
     * importance; save stores the note through onNoteSaveClick, cancel turns page swiping back on,
     * important toggles color and header text, delete asks before removing, and comments go
     * through onNoteCommented.
     */
    private void initStickynote(final HighlightVO hvo) {
        notepopup = new NoteView(this, themeUserSettingVo);
        setNoteDilogParams();

        // parseColor needs themeUserSettingVo to hold valid colors; this method reads it without a
        // null check.
        notepopup.setBackColor(Color.parseColor(themeUserSettingVo.getmReaderNoteBackground()));
        if (hvo.isImportant()) {
            notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteImportantColor()));
        } else {
            notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteNormalColor()));
        }
        notepopup.setHighlightObj(hvo, bookId, currentFoliId);

        IconDrawable importantIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.NOTE_IMPORTANT_IC_TEXT, Utils.getFontFilePath());
        importantIcon.sizeDp(25).color(PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);

        IconDrawable deleteIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.NOTE_DELETE_IC_TEXT, Utils.getFontFilePath());
        deleteIcon.sizeDp(25).color(PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);

        notepopup.setButtonDrawable(importantIcon, NoteView.NoteActions.IMPORTANT);
        notepopup.setButtonDrawable(deleteIcon, NoteView.NoteActions.DELETE);

        notepopup.hideShareBtn();
        notepopup.addOnActionItemClickListener(new NoteView.OnActionItemClickListener() {

            @Override
            public void onCancelClick() {
                notepopup.dismiss();
                renderView.pageSwipeOn();
            }

            @Override
            public void onSaveClick(NoteView.NoteActions action, HighlightVO highligtVo, boolean isOkbtn) {

                renderView.isStickyNoteActive(false);
                onNoteSaveClick(highligtVo);
                notepopup.dismiss();

            }

            @Override
            public void onShareClick(NoteView.NoteActions action, HighlightVO highligtVo, boolean isOkbtn) {
                openSticyNoteShareScreen(highligtVo);
            }

            @Override
            public void onImportantClick(boolean actionResult, HighlightVO highLightObj) {
                // Important puts the theme's important note color on the highlight, while the
                // header gets a fixed red or yellow shade.
                if (actionResult) {

                    highLightObj.setColor(themeUserSettingVo.getmReaderNoteImportantColor());
                    notepopup.setHeaderColor(Color.parseColor("#e86161"));

                    notepopup.setHeaderText(getResources().getString(com.rentalio.epubreader.R.string.stickynote_imp_undo_text));
                    highLightObj.setImportant(true);
                } else {

                    highLightObj.setColor(themeUserSettingVo.getmReaderNoteNormalColor());
                    notepopup.setHeaderColor(Color.parseColor("#F4D631"));

                    notepopup.setHeaderText(getResources().getString(com.rentalio.epubreader.R.string.enterprise_stickynote_imp_text));
                    highLightObj.setImportant(false);

                }

            }


            public void onDeleteClick(final HighlightVO hvo) {
                DialogUtils.showYesNoAlert(hvo, PlayerActivity.this,
                        getResources().getString(com.rentalio.epubreader.R.string.delete_note_title),
                        getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object data) {

                                HighlightVO hvo = (HighlightVO) data;

                                if (hvo != null) {
                                    notepopup.dismiss();
                                    deleteHighlight(hvo);
                                    renderView.deleteHighlight(hvo);

                                    saveAnalytics(hvo, EventName.NOTE_DELETED.toString());

                                }
                            }

                            @Override
                            public void onNegativeClick(Object data) {

                            }
                        });
            }

            @Override
            public void onCommentPostClick(NoteView.NoteActions action, String commentText, HighlightVO hvo) {
                onNoteCommented(commentText, hvo);
            }

            @Override
            public void onHeaderSingletap(boolean isSelectedStickynote) {


            }
        });

        notepopup.show();
    }

    /**
     * Sizes the note dialog. Phones fill the screen. Tablets pass half the screen plus the note
     * size in portrait, or half the screen minus the landscape size in landscape, to
     * setLayoutParams. Example: a 1200 x 1920 portrait screen with note width 300 and height 400
     * px gives (900, 1360).
     */
    private void setNoteDilogParams() {


        if (notepopup != null) {

            if (isMobile) {

                notepopup.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


            } else {

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int mHeight = dm.heightPixels;
                int mWidth = dm.widthPixels;
                int notePopupHeight = Util.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Height));
                int notePopupWidth = Util.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Width));
                int notePopupLandscapeHeight = Util.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Landscape_Height));
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    notepopup.setLayoutParams((mWidth / 2) + notePopupWidth, (mHeight / 2) + notePopupHeight);
                } else {
                    notepopup.setLayoutParams((mWidth / 2) - notePopupWidth, (mHeight / 2) - notePopupLandscapeHeight);
                }

            }
        }
    }




    /**
     * Builds and shows the dialog for a note on highlighted text. The header takes the highlight's
     * color (the backgroundColor of a JSON style, or the plain color), or the theme color for its
     * importance when none is set. Cancel closes the note and the highlight popup and ends
     * highlight mode; save stores the note and closes both.
     */
    private void initNotePopup(String strAnnotation, HighlightVO highlightObj)
    {
        String backColor = "";
        notepopup = new NoteView(PlayerActivity.this,themeUserSettingVo);
        setNoteDilogParams();

        notepopup.setBackColor(Color.parseColor(themeUserSettingVo.getmReaderNoteBackground()));
        notepopup.setHighlightedText(strAnnotation);

        if(highlightObj.getColor() != null && !highlightObj.getColor().isEmpty())
        {
            if(isJson(highlightObj.getColor()))
            {
                try {
                    JSONObject jsonObject = new JSONObject(highlightObj.getColor());
                    backColor = jsonObject.get("backgroundColor").toString();
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                backColor = highlightObj.getColor();
            }
            notepopup.setHeaderColor(Color.parseColor(backColor));
        }
        else {
            if (highlightObj.isImportant())
            {
                notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteImportantColor()));
            }
            else
            {
                notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteNormalColor()));
            }
        }

        notepopup.setHighlightObj(highlightObj,bookId,currentFoliId);

        IconDrawable importantIcon = new IconDrawable(getApplicationContext(),
                PlayerUIConstants.NOTE_IMPORTANT_IC_TEXT, Utils.getFontFilePath());
        importantIcon.sizeDp(25).color
                (PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);

        IconDrawable deleteIcon = new IconDrawable(getApplicationContext(),
                PlayerUIConstants.NOTE_DELETE_IC_TEXT, Utils.getFontFilePath());
        deleteIcon.sizeDp(25).color(PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);

        notepopup.setButtonDrawable(importantIcon, NoteView.NoteActions.IMPORTANT);
        notepopup.setButtonDrawable(deleteIcon, NoteView.NoteActions.DELETE);
        notepopup.hideShareBtn();

        notepopup.addOnActionItemClickListener(new NoteView.OnActionItemClickListener()
        {
            @Override
            public void onCancelClick()
            {
                notepopup.dismiss();
                actionView.dismiss();
                renderView.isHighlightActive(false);
            }

            @Override
            public void onSaveClick(NoteView.NoteActions type, HighlightVO note, boolean doShare )
            {
                onNoteSaveClick(note);
                notepopup.dismiss();
                actionView.dismiss();
            }

            @Override
            public void onShareClick(NoteView.NoteActions type, HighlightVO note, boolean doShare)
            {
                openSticyNoteShareScreen(note);
            }

            @Override
            public void onImportantClick(boolean doSetImportant, HighlightVO highlight)
            {
                if (doSetImportant)
                {
                    highlight.setColor(themeUserSettingVo.getmReaderNoteImportantColor());
                    notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteImportantColor()));
                    notepopup.setHeaderText(getResources().getString(com.rentalio.epubreader.R.string.stickynote_imp_undo_text));
                    highlight.setImportant(true);
                }
                else
                {
                    highlight.setColor(themeUserSettingVo.getmReaderNoteNormalColor());
                    notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteNormalColor()));
                    notepopup.setHeaderText(getResources().getString(com.rentalio.epubreader.R.string.enterprise_stickynote_imp_text));
                    highlight.setImportant(false);
                }
            }

            @Override
            public void onDeleteClick(HighlightVO obj)
            {
                DialogUtils.showYesNoAlert(obj,
                        PlayerActivity.this,getResources().getString(com.rentalio.epubreader.R.string.delete_note_title), getResources()
                                .getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner()
                        {
                            @Override
                            public void onPostiveClick(Object data)
                            {
                                HighlightVO highlightObj = (HighlightVO) data;
                                if(highlightObj != null)
                                {
                                    notepopup.dismiss();
                                    deleteHighlight(highlightObj);
                                    renderView.deleteHighlight(highlightObj);

                                    saveAnalytics(highlightObj, EventName.NOTE_DELETED.toString());
                                }
                            }

                            @Override
                            public void onNegativeClick(Object data){}
                        });
            }

            @Override
            public void onCommentPostClick(NoteView.NoteActions type, String comment, HighlightVO note)
            {
                onNoteCommented(comment, note);
            }
            @Override
            public void onHeaderSingletap(boolean isShowKeypad) {}
        });
        notepopup.show();
    }


    /**
     * Adds a non-empty comment with the current time, user ID and display name to the note, marks
     * the note modified and unsynced, then saves it, re-reads the page's highlights and redraws
     * the note. An empty comment still saves the note.
     */
    private void onNoteCommented(String comment, HighlightVO note)
    {
        // on note commented and sticky notes data modified
        if(!comment.equalsIgnoreCase(""))
        {
            CommentsVO commentsVO = new CommentsVO();
            commentsVO.setCommentData(comment);
            commentsVO.setDateTime(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
            commentsVO.setUserID(UserController.getInstance(this).getUserVO().getUserID());
            commentsVO.setDisplayName(UserController.getInstance(this).getUserVO().getDisplayName());

            note.getCommentVos().add(commentsVO);
        }

        note.setSyncStatus(false);
        note.setMode("M");

        saveHighlight(note);
        getHighlightFromDB(note.getFolioID());
        renderView.drawNote(note);
    }

    private void onNoteSaveClick(HighlightVO note)
    {
        // on note saved and sticky notes data modified
        saveHighlight(note);
        // Saves, re-reads the page's highlights into SDKManager, then redraws only this note.
        getHighlightFromDB(note.getFolioID());
        renderView.drawNote(note);
    }

    /**
     * Opens the share panel inside the note dialog with the book's classes, which stay null until
     * FETCHBOOKCLASSES answers. Share first saves the note so its share state is stored, then
     * shares and tracks NOTE_SHARED.
     */
    private void openSticyNoteShareScreen(final HighlightVO note)
    {
        _stickyNoteShareDialog = new StickyNoteShareScreen(PlayerActivity.this,notepopup);
        _stickyNoteShareDialog.setData(arrayListforSharingSetting,userID, accountType,note, themeUserSettingVo);
        _stickyNoteShareDialog.addItemClickListner(new StickyNoteShareScreen.onNoteShareItemClick()
        {
            @Override
            public void onShareClicked(View view)
            {
                onNoteSaveClick(note);
                _stickyNoteShareDialog.shareClicked();
                // on sticky notes shared
                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), note.getLocalID()+"", note.getFolioID()+"","");
            }

            @Override
            public void onCancelClicked(View view)
            {
                _stickyNoteShareDialog.cancelClicked();
            }
        });
        notepopup.buildViewForNoteShare(_stickyNoteShareDialog);
    }

    // Inserts a new highlight or updates an existing one in the database
    private void saveHighlight(HighlightVO highlightVO)
    {
        // The shared flag follows the share list: an empty list means not shared, any entry means
        // shared. A null list leaves the flag as it is.
        if (highlightVO != null && highlightVO.getUserShareColl() != null)
        {
            if ((highlightVO.getUserShareColl().size() == 0))
            {
                highlightVO.setNoteShared(false);
            }
            else
                highlightVO.setNoteShared(true);
        }

        // A local ID of -1 marks a highlight never stored: it is inserted and given its row ID.
        // Otherwise it gets a new time, is marked unsynced, and becomes "M" when it has a UGC ID.
        if( highlightVO != null && highlightVO.getLocalID() == -1 )
        {
            int rowId = (int)DatabaseManager.getInstance(this).insertHighlight(highlightVO, bookId, userID);
            highlightVO.setLocalID(rowId);
        }
        else
        {
            highlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            highlightVO.setSyncStatus(false);

            if(highlightVO.getUGCID() > 0 )
            {
                highlightVO.setMode("M");
            }

            if(highlightVO.getNoteData().isEmpty())
            {
            }

            // Adding note text to a highlight that had none is tracked as the highlight's deletion
            // (important or normal) plus a note creation.
            if(highlightVO.getMode().equalsIgnoreCase("M"))
            {
                HighlightVO previousHighlightVO = DatabaseManager.getInstance(this).getHighlightByUGCID(highlightVO.getUGCID());
                if(previousHighlightVO != null && previousHighlightVO.getNoteData().isEmpty()
                        && !highlightVO.getNoteData().isEmpty())
                {
                    if (previousHighlightVO.isImportant())
                    {
                        saveAnalytics(previousHighlightVO,EventName.IMP_HIGLIGHT_DELETED.toString());
                    }
                    else
                    {
                        saveAnalytics(previousHighlightVO,EventName.NORMAL_HIGHLIGHT_DELETED.toString());
                    }
                    saveAnalytics(highlightVO,"");
                }
            }

            DatabaseManager.getInstance(this).updateHighlight( highlightVO, userID);

        }
        // A highlight still in mode "N" tracks its creation through saveAnalytics with an empty
        // name.
        if( highlightVO.getMode().equalsIgnoreCase("N"))
        {
            saveAnalytics(highlightVO,"");
        }

    }

    /**
     * A synced highlight (UGC ID above 0) keeps its row marked "D" with a new time so the deletion
     * is synced; an unsynced row is deleted. The page's highlights are then re-read into
     * SDKManager.
     */
    public void deleteHighlight(HighlightVO highlightObj)
    {
        if(highlightObj.getUGCID() > 0 )
        {
            highlightObj.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            highlightObj.setSyncStatus(false);
            highlightObj.setMode("D");
            DatabaseManager.getInstance(this).updateHighlight( highlightObj, userID);
        }
        else
        {
            DatabaseManager.getInstance(this).deleteUGCData(highlightObj);
        }

        getHighlightFromDB(highlightObj.getFolioID());
    }

    /**
     * On rotation it hides the keyboard, closes alerts, the highlight popup and setting popup,
     * resizes the note dialog, rebuilds the seek bar, and restores the pen bar, the bottom bar or
     * the annotation bar for whichever mode is active. The activity is not recreated, so its
     * fields survive.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        //override for handle orientation change event
        super.onConfigurationChanged(newConfig);
        com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
        SDKManager.getInstance().setFlingEnabled(true);
        if(DialogUtils.getCustomDialog() != null)
        {
            DialogUtils.getCustomDialog().dismiss();
        }

        // Recomputes the note dialog size for the new orientation.
        setNoteDilogParams();

        if (actionView != null) {
            actionView.dismiss();
        }

        changeWidthOfSeekBarOnConfigurationChanged();
        // The bottom bar returns only outside pen mode; in pen mode the pen bar replaces the top
        // bar instead.
        if (isActionBarVisible) {
            if (!renderView.isPenActive()) {
                showBottomBar();
            }
        }
        if (mPopupWindow != null)
        {
            mPopupWindow.dismiss();
        }

        if (actionView != null) {
            actionView.dismiss();
        }

        if (renderView.isPenActive()) {
            restoreActionBarwithPenBar();
            showActionBar();
        }

        if (bottomSettingPanel != null && bottomSettingPanel.getDialog() != null && bottomSettingPanel.getDialog().isShowing()) {
            bottomSettingPanel.dismiss();
        }

        // Annotation mode rebuilds its bottom bar and hides the normal bars.
        if (renderView.isAnnotationActive()) {
            enableTextAnnotation();
        }

        if (renderView.isPenActive()) {
            restoreActionBarwithPenBar();
        }
    }

    /**
     * Rebuilds the pen bar after rotation: pen mode stays on, the last chosen pen color is put
     * back on the color and size items, and if erase mode was on the eraser is shown active and
     * color and size are dimmed.
     */
    private void restoreActionBarwithPenBar() {
        replaceActionBarwithPenBar(true);
        renderView.isPenMarkerActive(true);
        colorWithHash = false;
        if (SDKManager.getInstance().getLastSelectedPenColor() != 0) {
            chnagePenColor(mPentoolColor, SDKManager.getInstance().getLastSelectedPenColor());
            chnagePenColor(mPentoolSize, SDKManager.getInstance().getLastSelectedPenColor());
        }
        if (penHelper.isInPenDeleteMode()) {
            mPentoolEraserClicked = false;
            toggleActionItem(mPentoolColor, true);
            toggleActionItem(mPentoolSize, true);
            mPentoolEraser.setBackgroundColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
            mPentoolEraser.setTextColor(getResources().getColor(R.color.default_action_bar_color));
            penHelper.setEraserMode(true, userID, currentFoliId, bookId);
        }
    }

    @Override
    protected void onResume()
    {
        Log.d("PlayerActivity", "onResume called");
        super.onResume();
    }

    /**
     * Before leaving the screen: time-tracks the pages in view, writes the collected analytics
     * JSON for the book, pauses audio and minimizes a running floating HTML view.
     */
    @Override
    protected void onPause()
    {
        Log.d("PlayerActivity", "onPause called");
        if (mLastPage != null)
        {
            savePageTrackingData(mLastPage);
            String analyticsjson = AnalyticsManager.getInstance(this).getTrack();
            if (!analyticsjson.isEmpty())
            {
                DatabaseManager.getInstance(this).saveAnalyticsData(SDKManager.getInstance().getLocalBookData().getBookID(), userID, analyticsjson);
            }
        }

        if (mAudioManager != null)
        {
            mAudioManager.pauseAudio();
        }

        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {
            FloatingHTMLViewService.minFloatingHTMLPopUP();
        }

        super.onPause();
    }

    /**
     * Back first closes the sticky note overlay if it is shown. Otherwise it saves reading time
     * and analytics, stops audio and the floating HTML service, returns "Trackingdata" with
     * RESULT_OK and closes the screen. For FIXEDEPUB outside pen mode the pen tool state is reset
     * on both paths.
     */
    @Override
    public void onBackPressed()
    {
        if (findViewById(R.id.stickynotelayout).isShown())
        {
            findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
        }
        else
        {
            Log.d("PlayerActivity", "onBackPressed called");
            if (mLastPage != null)
            {
                savePageTrackingData(mLastPage);
            }
            // Cleared so onPause, which follows, does not track the same pages again.
            mLastPage = null;

            if (mDialog != null)
            {
                mDialog.dismiss();
                mDialog = null;
                toc = null;
            }

            if (mAudioManager != null)
            {
                mAudioManager.close();
                mAudioManager = null;
            }

            if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)
                    && htmlIntent != null) {
                stopService(htmlIntent);
            }
            String analytics = AnalyticsManager.getInstance(this).getTrack();
            DatabaseManager.getInstance(this).saveAnalyticsData(SDKManager.getInstance().getLocalBookData().getBookID(), userID, analytics);
            KitabooAnalytics obj = new KitabooAnalytics();
            // Tracking data for the caller combines the analytics with the class ID and the
            // current folio.
            String     trackingData = obj.getKitabooAnalytics(analytics, mClassId, currentFoliId);

            Intent returnIntent = new Intent();
            returnIntent.putExtra("Trackingdata",trackingData);
            setResult(RESULT_OK,returnIntent);

            super.onBackPressed();
            isThumbnailVisible = false;
        }
        if ((mReaderType == EBookType.FIXEDEPUB)
                && (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE)) {
            renderView.isPenMarkerActive(false);
            GlobalDataManager.getInstance().setDoneClicked(true);
            if (penHelper.isAnyPenToolSelected()) {
                penHelper.clearSelectedPenTool();
            }
            penHelper.clearDeletedPenMarkerVO();
        }
    }

    @Override
    public void onDialogBackpressed()
    {
        hideDialog();
    }

    /**
     * A search result becomes a history step: dialogs and bars close, the renderer highlights the
     * hit, and the normal top bar replaces the search bar.
     */
    @Override
    public void onSearchItemClick(String pageId, SearchItemVO searchItemVO,
                                  Boolean isHorizontalWriting, Boolean isHorizontalLayout,
                                  Boolean isFixedLayout)
    {
        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        hideDialog();
        hideActionBar();
        renderView.highlightSearchText(pageId, searchItemVO, mIsElasticSearch, false, false);
        replaceCustomBarwithActionBar();
    }


    @Override
    public void onClearSearchText()
    {
        // An empty query with a null item clears the search highlighting.
        renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
    }

    @Override
    public void onNightmodePressed(Boolean isNightModeOpted)
    {
        // The color resource is passed as "#RRGGBB" with alpha dropped: 0xFF333333 gives
        // "#333333".
        renderView.onSettingPanelNightSwitchClicked(isNightModeOpted, String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.night_mode))));
    }

    @Override
    public void onSepiaModeClicked(boolean isSepiaModeOpted)
    {
        renderView.onSettingPanelSepiaModeClicked(isSepiaModeOpted, String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.sepia_mode))));
    }

    @Override
    public void onTextAlignButtodClicked(String alignText)
    {
        renderView.onTextAlignButtonClicked(alignText);
    }

    @Override
    public void setFontFamily(String fontFamily)
    {
        renderView.setFontFamily(fontFamily);
    }

    /**
     * Returns the font tab for the font setting title and the reader tab for any other title.
     */
    @Override
    public View returnSettingPanelView(String tagName, IEpubSettingPanelListner temp)
    {
        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (tagName.equals(getResources().getString(R.string.font_setting)))
        {
            return new FontSettingTab(this,this,themeUserSettingVo,isMobile);
        }
        else
        {
            return new ReaderSettingTab(this,this,themeUserSettingVo,isMobile);
        }
    }

    @Override
    public void onScrollmodePressed(Boolean isScrollModeOpted)
    {
        renderView.onSettingPanelScrollSwitchClicked(isScrollModeOpted);
    }

    @Override
    public void fontSeekBarSize(int textSizeIndex)
    {
        renderView.onSettingPanelSeekBarClicked(textSizeIndex);
    }

    @Override
    public void onSettingPanelPopup(PopupWindow settingPenelPopup)
    {
        mPopupWindow = settingPenelPopup;
    }

    /**
     * Builds tab content by title: TOC (FIXEDKITABOO uses TOCEnterpriseView, other types the EPUB
     * variant), bookmarks from all of the user's bookmarks in this book, resources from the book's
     * resource list; an unknown title falls back to the TOC.
     */
    @Override
    public View returnTabView(String TabName, TOCEnterpriseView.TocItemClickListener tocItemClickListener) {

        if (TabName.equals(getResources().getString(R.string.bottombar_toc))) {

            if (mReaderType == EBookType.FIXEDKITABOO) {
                return (new TOCEnterpriseView(this, mTocdata, tocItemClickListener,
                        Utility.isDeviceTypeMobile(this), themeUserSettingVo));
            } else {
                return (new TOCEnterpriseViewEpub(this, mTocdata, tocItemClickListener,
                        Utility.isDeviceTypeMobile(this), themeUserSettingVo));
            }

        } else if (TabName.equals(getResources().getString(R.string.ugc_tab_bookmark))) {
            TOBView tobView = new TOBView(this);
            tobView.setdata(this, DatabaseManager.getInstance(this).getAllBookMarkForToc(userID, bookId),
                    mReaderType, tocItemClickListener, this, Utility.isDeviceTypeMobile(this), themeUserSettingVo);
            return tobView;
        } else if (TabName.equals(getResources().getString(R.string.toc_tab_resource))) {
            return (new TORView(this, mTorData,
                    this, themeUserSettingVo));
        } else {
            return (new TOCEnterpriseView(this, mTocdata, tocItemClickListener,
                    Utility.isDeviceTypeMobile(this), themeUserSettingVo));
        }
    }

    /**
     * Releases the screen: drops the popup and top bar items, stops the floating HTML service, and
     * destroys the SDKManager and AnalyticsManager singletons.
     */
    @Override
    protected void onDestroy() {
        Log.d("PlayerActivity", "onDestroy called");

        actionView = null;
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }

        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, PlayerActivity.this) && htmlIntent != null) {
            stopService(htmlIntent);
        }

        mLastPage = null;

        SDKManager.getInstance().destroy();

        AnalyticsManager.getInstance(this).destroy();
        textAnnotationKeyboardHeightProvider = null;
        finish();
        super.onDestroy();
    }

    /**
     * Slides the top bar up unless pen mode keeps it shown, and the bottom bar down unless
     * annotation mode is active. A tablet search bar is closed and replaced by the normal items.
     * Nothing happens before onBookLoaded finds the top bar.
     */
    private void hideActionBar() {
        if (topActionbar != null) {
            if (!renderView.isPenActive()) {
                topActionbar.animate().translationY(-(topActionbar.getHeight()))
                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
            if (!renderView.isAnnotationActive()) {
                hideBottomBar();
            }

            if (mSearchview != null) {
                com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
                replaceCustomBarwithActionBar();
                mSearchview = null;
            }
            isActionBarVisible = false;
        }
    }

    private void hideBottomBar() {
        if (bottomActionbar != null) {
            bottomActionbar.animate().translationY(bottomActionbar.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    /**
     * Slides the bottom bar back into view; it is made VISIBLE at the end, since setUpBottomBar
     * starts it INVISIBLE.
     */
    private void showBottomBar() {
        bottomActionbar.animate().translationY(0.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The duration is set when the animation starts.
                animation.setDuration(700);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomActionbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        }).setInterpolator(new AccelerateInterpolator()).start();
    }

    /**
     * Closes the current bar dialog and the instruction popup and clears both fields, so the next
     * open builds them anew.
     */
    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }
        if (mInstructionPopup != null && mInstructionPopup.isShowing()) {
            mInstructionPopup.dismiss();
            mInstructionPopup = null;
        }
    }

    /**
     * Slides both bars into view. The top bar becomes VISIBLE at the end of its animation, and a
     * pending search from the highlight popup opens at that moment.
     */
    private void showActionBar() {
        if (topActionbar != null) {
            topActionbar.animate().translationY(0.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animation.setDuration(700);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    topActionbar.setVisibility(View.VISIBLE);
                    if (clickOnSearchiconFromHighlightPopup) {
                        openSearchDialog();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

            }).setInterpolator(new AccelerateInterpolator()).start();

            showBottomBar();
            isActionBarVisible = true;
        }
    }

    /**
     * Toggles the table of contents: a showing dialog is closed; otherwise a new TocView is built
     * with its tabs and the size from setDilaoglayout and shown with tag "toc" unless the activity
     * is finishing. Thumbnails are closed afterwards.
     */
    private void showTableOfContent(View v) {

        android.app.FragmentTransaction ft;
        ft = getFragmentManager().beginTransaction();

        android.app.Fragment prev = getFragmentManager().findFragmentByTag("toc");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        if (mDialog != null && mDialog.getDialog() != null) {
            if (mDialog.getDialog().isShowing()) {
                hideDialog();
            } else {
                toc = TocView.newInstance("toc", v, mReaderType, isMobile);
                toc.setitemclickListener(this);
                toc.setviewlistner(this);
                toc.setThemeColor(themeUserSettingVo);
                allTocData(toc);
                int[] is = setDilaoglayout();
                toc.setParams(is[0], is[1]);
                mDialog = toc;
                if (!isFinishing()) {
                    mDialog.show(getSupportFragmentManager(), "toc");
                }
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
            }
        } else {
            toc = TocView.newInstance("toc", v, mReaderType, isMobile);
            toc.setitemclickListener(this);
            toc.setviewlistner(this);
            toc.setThemeColor(themeUserSettingVo);
            allTocData(toc);
            int[] is = setDilaoglayout();
            toc.setParams(is[0], is[1]);
            mDialog = toc;
            if (!isFinishing()) {
                mDialog.show(getSupportFragmentManager(), "toc");
            }
            overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
        }
        hideFragment();

    }

    /**
     * Lists the TOC tabs by title. LinkedHashMap keeps insertion order, so FIXEDKITABOO shows TOC,
     * resources, bookmarks and other types TOC, bookmarks. Each title maps to itself, and
     * returnTabView builds the content from it.
     */
    private void allTocData(TocView toc2) {

        LinkedHashMap<String, String> hm = new LinkedHashMap<String, String>();

        if (mReaderType == EBookType.FIXEDKITABOO) {
            hm.put(getResources()
                            .getString(R.string.bottombar_toc),
                    getResources().getString(R.string.bottombar_toc));
            hm.put(getResources().getString(R.string.toc_tab_resource),
                    getResources().getString(R.string.toc_tab_resource));
            hm.put(getResources().getString(R.string.ugc_tab_bookmark),
                    getResources().getString(R.string.ugc_tab_bookmark));
        } else {
            hm.put(getResources()
                            .getString(R.string.bottombar_toc),
                    getResources().getString(R.string.bottombar_toc));
            hm.put(getResources().getString(R.string.ugc_tab_bookmark),
                    getResources().getString(R.string.ugc_tab_bookmark));
        }

        ContentVO contentData = new ContentVO();
        contentData.setContentVOs(hm);
        toc2.setData(contentData.getContentVOs());
    }

    /* Returns the TOC dialog width and height for the current device and orientation */
    public int[] setDilaoglayout() {
        // Example: a 1920 x 1200 tablet in landscape gets 960 x 900; a 1200 x 1920 tablet in
        // portrait gets 800 x 1280 (960 + 320). Phones get MATCH_PARENT for both.
        int[] list = new int[2];
        if (isMobile) {
            list[0] = ViewGroup.LayoutParams.MATCH_PARENT;
            list[1] = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            int screenHeightTab = displaymetrics.heightPixels;
            int screenWidthTab = displaymetrics.widthPixels;
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                list[0] = ((3 * screenWidthTab) / 6);
                list[1] = (((3 * screenHeightTab) / 4));
            } else {
                list[0] = ((2 * screenWidthTab) / 3);
                list[1] = screenHeightTab / 2 + screenHeightTab / 6;
            }
        }
        return list;
    }

    /**
     * Set up BottomBar
     */
    private void setUpBottomBar() {
        // Phones get a TOC item and, for FIXEDKITABOO, a page seek bar and a thumbnails item;
        // tablets get a thumbnails item for FIXEDKITABOO and a page label. The bar starts
        // INVISIBLE until showBottomBar runs.
        bottomActionbar = (KitabooActionbar) findViewById(R.id.bottomActionbarid);
        bottomActionbar.setVisibility(View.INVISIBLE);
        if (isMobile) {
            setBottomActionbar(new KitabooActionItemView(this),
                    R.id.action_toc, "B", "b", actionBarItemColor, 3);
            if (mReaderType == EBookType.FIXEDKITABOO) {
                seekBar = new PageDetailsSeekBarHint(this);
                setCustomViewActionbar(seekBar, R.id.action_seekbar, "", actionBarItemColor, 1);
                setBottomActionbar(new KitabooActionItemView(this),
                        R.id.action_thumbnail, "9", "9", actionBarItemColor, 5);
            }

        } else {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                setBottomActionbar(new KitabooActionItemView(this),
                        R.id.action_thumbnail, "G", "g", actionBarItemColor, 1);
            }
            tvPageNumber = new TextView(this);
            setCustomViewActionbar(tvPageNumber, R.id.action_pagetextview, "", actionBarItemColor, 1);
            tvPageNumber
                    .setText(getResources().getString(R.string.reader_page)
                            + getResources().getString(R.string.reader_page)
                            + " "
                            + getResources()
                            .getString(R.string.reader_page_of) + " "
                            + getResources().getString(R.string.reader_page));
            // The label stays hidden until a page loads and setPageNo fills it.
            tvPageNumber.setVisibility(View.INVISIBLE);
        }

        bottomActionbar.build();

    }

    /**
     * Adds an icon item to the bottom bar at the given position.
     */
    private void setBottomActionbar(KitabooActionItemView action, int MenuId,
                                    String iconName, String IconFont, int fontcolor, int postion) {
        // The unique name and glyph go onto the item; its typeface comes from topActionbar, so the
        // top bar must already be found. Minimum width comes from a phone or tablet integer
        // resource.
        action.setId(MenuId);
        action.setUniqueName(iconName);
        action.setCharatorManningChar(IconFont);
        action.setTextColor(fontcolor);
        action.setGravity(Gravity.CENTER);
        action.setTypeface(topActionbar.defaultActionbarTypeface(this));
        action.setAllCaps(false);
        action.setTextSize((float) 30);
        if (isMobile) {
            action.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
        } else {
            action.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_tab));
        }
        bottomActionbar.setBackgroundColor(actionbarBackGroundColor);
        bottomActionbar.addActionItem(action, postion);
        bottomActionbar.addEventCallback(this);
    }

    /**
     * Text views get the page label style and seek bars their colors and listeners; both are added
     * at the given position.
     */
    private void setCustomViewActionbar(View custumView, int id, String iconName, int fontcolor, int postion) {
        custumView.setId(id);
        if (custumView instanceof TextView) {
            pageNumberDetailsTextView((TextView) custumView, fontcolor);
        }
        if (custumView instanceof PageDetailsSeekBarHint) {
            pageDetailsSeekBarComponent((PageDetailsSeekBarHint) custumView, fontcolor);
        }
        bottomActionbar.setBackgroundColor(actionbarBackGroundColor);
        bottomActionbar.addActionItem(custumView, postion);
        bottomActionbar.addEventCallback(this);

    }

    private void pageNumberDetailsTextView(TextView custumView, int fontcolor) {
        custumView.setBackgroundColor(Color.TRANSPARENT);
        custumView.setTextColor(fontcolor);
        custumView.setTextSize(16);
        custumView.setText(getResources().getString(R.string.reader_page) + "  -  "
                + getResources().getString(R.string.reader_page_of) + " ");
        custumView.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * The bar's maximum is the last index of mPageDetailsSeekBarColl (0 when null), so progress
     * maps straight to a thumbnail: 120 pages give 0 to 119. The thumb is an oval in the icon
     * color.
     */
    private void pageDetailsSeekBarComponent(PageDetailsSeekBarHint seekbar, int fontcolor) {
        seekbar.setThumb(getSeekBarGradient(fontcolor));
        seekbar.getProgressDrawable().setColorFilter(fontcolor, PorterDuff.Mode.SRC_ATOP);
        seekbar.setMax(mPageDetailsSeekBarColl == null ? 0 : mPageDetailsSeekBarColl.size() - 1);
        seekbar.setProgress(0);
        seekbar.setIndeterminate(false);

        seekbar.setMinimumWidth(getSeekBarWidth());

        // Without a hint view the listeners are not installed.
        View hintView = seekbar.getHintView();
        if (hintView == null) {
            return;
        }

        hintView.findViewById(R.id.cv_seekbar_hint_popup).setBackgroundColor(fontcolor);
        ((TextView) hintView.findViewById(R.id.textChapterTitle)).setTextColor(Color.WHITE);
        ((TextView) hintView.findViewById(R.id.textChapterPage)).setTextColor(Color.WHITE);
        progressChangeListener();
    }

    /**
     * While dragging, the hint shows the chapter and "folio/total" of the thumbnail at the
     * progress index. On release the renderer navigates: phones use the progress, tablets in
     * portrait or one-page landscape use progress + 1, and two-page landscape uses progress / 2
     * with integer division before rounding, so 7 gives 3.
     */
    private void progressChangeListener() {
        seekBar.setOnProgressChangeListener(new PageDetailsSeekBarHint.OnSeekBarHintProgressChangeListener() {
            @Override
            public String onHintTextChanged(PageDetailsSeekBarHint PageDetailsSeekBar, int progress) {
                if (seekBar.getHintView() == null || mPageDetailsSeekBarColl == null) {
                    return null;
                }
                ((TextView) seekBar.getHintView().findViewById(R.id.textChapterTitle))
                        .setText(getResources().getString(R.string.ugc_mydata_chapter_label)
                                + mPageDetailsSeekBarColl.get(progress).getChapterName());
                ((TextView) seekBar.getHintView().findViewById(R.id.textChapterPage))
                        .setText(getResources().getString(R.string.pages) + mPageDetailsSeekBarColl.get(progress).getFolioID() + "/"
                                + mPageDetailsSeekBarColl.size());

                return null;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            }

            @SuppressLint("NewApi")
            public void onStartTrackingTouch(SeekBar seekbar) {
                TextView hintTextView = new TextView(seekbar.getContext());
                hintTextView.setText(getResources().getString(R.string.ugc_mydata_page_label) + seekbar.getProgress());
            }

            public void onStopTrackingTouch(SeekBar seekbar) {
                if (renderView != null) {
                    if (isMobile) {
                        renderView.navigatePage(seekbar.getProgress(), "", "", true, true);
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            renderView.navigatePage(seekbar.getProgress() + 1, "", "", true, true);
                        } else {
                            if (bookMode.equalsIgnoreCase("landscape_one_page")) {
                                renderView.navigatePage(seekbar.getProgress() + 1, "", "", true, true);
                            } else {
                                renderView.navigatePage(Math.round(seekbar.getProgress() / 2), "", "", true, true);
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Oval thumb of seekbar_thumb_size in both directions, filled and stroked 4 px in the given
     * color.
     */
    private GradientDrawable getSeekBarGradient(int fontColor) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{fontColor, fontColor});
        gd.setShape(GradientDrawable.OVAL);
        int width = getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size);
        int height = getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size);
        gd.setSize(width, height);
        gd.setStroke(4, fontColor);
        return gd;
    }

    /**
     * Screen width divided by 1.55: 1080 px gives 696.
     */
    private int getSeekBarWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidthTab = displaymetrics.widthPixels;
        return (int) (((float) screenWidthTab) / 1.55);
    }

    /**
     * Re-adds the seek bar to the bottom bar so that its width is recalculated.
     */
    private void changeWidthOfSeekBarOnConfigurationChanged() {
        // Only phones have the seek bar; it is re-added only while it has a parent.
        if (isMobile && seekBar != null && bottomActionbar != null) {
            ViewGroup parent = (ViewGroup) seekBar.getParent();
            if (parent != null) {
                parent.removeView(seekBar);
                setCustomViewActionbar(seekBar, R.id.action_seekbar, "", actionBarItemColor, 1);
                bottomActionbar.build();
            }
        }
    }

    /**
     * Builds the reading items of the top bar. Phones and tablets add home, TOC or my data, search
     * and, per book type, pen, sticky note, review, fill-in-the-blank clear, setting panel and
     * text annotation; the review glyph depends on accountType. Last, loading of text annotations
     * is turned on only for FIXEDKITABOO.
     */
    private void setTopActionbarItem() {
        topActionbar = (KitabooActionbar) findViewById(R.id.topActionbarid);
        topActionbar.setVisibility(View.INVISIBLE);

        if (isMobile) {
            setTopActionbar(new KitabooActionItemView(this), R.id.action_home, "A", "a", actionBarItemColor, 3);
            setTopActionbar(new KitabooActionItemView(this), R.id.action_my_data, "C", "0", actionBarItemColor, 3);
            if (mReaderType == EBookType.FIXEDKITABOO) {
                setTopActionbar(new KitabooActionItemView(this), R.id.action_pen, "E", "f", actionBarItemColor, 3);
                setTopActionbar(new KitabooActionItemView(this), R.id.action_sticky_note, "B", "¸", actionBarItemColor, 3);


                KitabooActionItemView mReview = new KitabooActionItemView(this);
                // On phones instructors get no review item.
                if (!accountType.equals("INSTRUCTOR")) {
                    setTopActionbar(mReview, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, actionBarItemColor, 3);
                }
                setTopActionbar(new KitabooActionItemView(this), R.id.fib_clear, "B", PlayerUIConstants.TB_CLEAR_FIB_TEXT, actionBarItemColor, 3);
            }
            setTopActionbar(new KitabooActionItemView(this), R.id.action_search, "D", "d", actionBarItemColor, 5);
            if (mReaderType == EBookType.FIXEDEPUB) {
                setTopActionbar(new KitabooActionItemView(this), R.id.action_pen, "E", "f", actionBarItemColor, 3);
            }
            if (mReaderType == EBookType.REFLOWEPUB) {
                setTopActionbar(new KitabooActionItemView(this), R.id.action_setting_panel, "£", "£", actionBarItemColor, 5);
            }

            if (mReaderType == EBookType.FIXEDKITABOO) {
                setTopActionbar(new KitabooActionItemView(this), R.id.text_annotation, "A", "ʧ", actionBarItemColor, 3);
            }

        } else {
            setTopActionbar(new KitabooActionItemView(this), R.id.action_home, "A", "a", actionBarItemColor, 3);
            setTopActionbar(new KitabooActionItemView(this), R.id.action_toc, "B", "b", actionBarItemColor, 3);
            setTopActionbar(new KitabooActionItemView(this), R.id.action_search, "D", "d", actionBarItemColor, 5);
            if (mReaderType == EBookType.REFLOWEPUB) {
                setTopActionbar(new KitabooActionItemView(this), R.id.action_setting_panel, "£", "£", actionBarItemColor, 5);
            }
            if (mReaderType == EBookType.FIXEDKITABOO) {
                setTopActionbar(new KitabooActionItemView(this), R.id.action_pen, "E", "f", actionBarItemColor, 3);
                setTopActionbar(new KitabooActionItemView(this), R.id.action_sticky_note, "B", "¸", actionBarItemColor, 3);


                KitabooActionItemView mReview = new KitabooActionItemView(this);
                if (accountType.equals("INSTRUCTOR")) {
                    setTopActionbar(mReview, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, actionBarItemColor, 3);
                } else {
                    setTopActionbar(mReview, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, actionBarItemColor, 3);
                }
                setTopActionbar(new KitabooActionItemView(this), R.id.fib_clear, "B", PlayerUIConstants.TB_CLEAR_FIB_TEXT, actionBarItemColor, 3);
            }
            setTopActionbar(new KitabooActionItemView(this), R.id.action_my_data, "F", PlayerUIConstants.TB_MY_DATA_IC_TEXT, actionBarItemColor, 3);
            if (mReaderType == EBookType.FIXEDKITABOO) {
                setTopActionbar(new KitabooActionItemView(this), R.id.text_annotation, "A", "ʧ", actionBarItemColor, 3);
            }
        }

        if (mReaderType == EBookType.FIXEDEPUB) {
            setTopActionbar(new KitabooActionItemView(this), R.id.action_pen, "E", "f", actionBarItemColor, 3);
        }
        // Pages load the saved text annotations only where the text_annotation item is offered.
        SDKManager.getInstance().setTextAnnotationEnable(mReaderType == EBookType.FIXEDKITABOO);

        topActionbar.build();
    }

    /**
     * Only the glyph color changes; it shows the last chosen pen color on the color and size
     * items.
     */
    private void chnagePenColor(final KitabooActionItemView kitabooActionItemView, int penColor)
    {
        kitabooActionItemView.setTextColor(penColor);
    }

    /**
     * Adds one item to the top bar. The last argument, named actionBackgroundColor, goes to
     * addActionItem in the slot where setBottomActionbar passes a position. The pen size item uses
     * a 15 sp glyph, all others 30.
     */
    private void setTopActionbar(KitabooActionItemView kitabooActionItemView, int actionId, String uniqName, String manningFont, final int actionbarItemColor, int actionBackgroundColor) {
        kitabooActionItemView.setId(actionId);
        kitabooActionItemView.setUniqueName(uniqName);
        kitabooActionItemView.setCharatorManningChar(manningFont);
        kitabooActionItemView.setTextColor(actionbarItemColor);
        kitabooActionItemView.setGravity(Gravity.CENTER);
        kitabooActionItemView.setTypeface(topActionbar.defaultActionbarTypeface(this));
        kitabooActionItemView.setAllCaps(false);

        int size = 30;
        if (actionId == R.id.action_pentool_size) {
            size = 15;
        }
        kitabooActionItemView.setTextSize(size);
        if (isMobile) {
            kitabooActionItemView.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
        } else {
            kitabooActionItemView.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_tab));
        }
        topActionbar.setBackgroundColor(actionbarBackGroundColor);
        topActionbar.addActionItem(kitabooActionItemView, actionBackgroundColor);
        topActionbar.addEventCallback(this);
    }

    /**
     * Dispatches every bar click by view ID. Most items first close an open dialog and thumbnails,
     * then check the matching userSettingVO switch; while userSettingVO is null the search, pen,
     * note and review features stay closed.
     */
    @Override
    public void onMenuItemClick(View view) {
        // Search back: clears the saved query, hides the keyboard, drops the search view and
        // rebuilds the normal top bar.
        if (view.getId() == R.id.action_search_back_btn) {
            mLastSearchedtext = "";
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
            mSearchview = null;
            if (null != mDialog) {
                mDialog.dismiss();
            }
            replaceCustomBarwithActionBar();
        } else if (view.getId() == R.id.action_toc) {
            hideThumbanilPanel();
            showTableOfContent(view);
            showActionBar();
        } else if (view.getId() == R.id.action_home) {
            onBackPressed();
        } else if (view.getId() == R.id.action_search) {
            hideThumbanilPanel();
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            if (null != userSettingVO && userSettingVO.getIsSearchEnabled()) {
                openSearchDialog();
                showActionBar();
            }
        } else if (view.getId() == R.id.action_my_data) {
            hideThumbanilPanel();
            showMydataView(view);
        } else if (view.getId() == R.id.action_pen) {
            // Hide dialog if shown.
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            //Hide thumbnail panel if open.
            if (mReaderType == EBookType.FIXEDKITABOO && isThumbnailVisible) {
                hideThumbanilPanel();
            }

            // Pen mode replaces the top bar with the pen bar, hides the bottom bar and tells the
            // renderer to draw strokes.
            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                replaceActionBarwithPenBar(true);
                showActionBar();
                hideBottomBar();
                colorWithHash = false;
                renderView.isPenMarkerActive(true);

                //Change the pen color if it is selected previously.
                if (SDKManager.getInstance().getLastSelectedPenColor() != 0) {
                    chnagePenColor(mPentoolColor, SDKManager.getInstance().getLastSelectedPenColor());
                    chnagePenColor(mPentoolSize, SDKManager.getInstance().getLastSelectedPenColor());
                }
            }
        } else if (view.getId() == R.id.action_sticky_note) {
            //Hide dialog if shown.
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            //Hide thumbnail panel if open.
            hideThumbanilPanel();

            if (null != userSettingVO && userSettingVO.getIsNoteEnabled()) {
                openStickynoteOverlay();
            }
        } else if (view.getId() == R.id.action_pentool_color) {
            //Hide dialog if shown.
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }

            // The five pen colors offered in the color popup, parsed into ints.
            String hexArray[] = {"#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
            int color[] = new int[hexArray.length];

            for (int index = 0; index < hexArray.length; index++) {
                color[index] = Color.parseColor(hexArray[index]);
            }

            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                FragmentManager fm = getSupportFragmentManager();
                penHelper.openColorPopup(view, fm, this, color);
            }
        } else if (view.getId() == R.id.action_pentool_size) {
            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                FragmentManager fm = getSupportFragmentManager();
                penHelper.openSizePopupSeparatorLineVisibility(View.VISIBLE);
                penHelper.openSizePopupImagePenSizeVisibility(View.VISIBLE);
                penHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(R.drawable.progress_seek));
                penHelper.openSizePopup(view, fm, this);
            }
        } else if (view.getId() == R.id.action_pentool_eraser) {

            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                //Toggle the eraser state and update the pen bar icons.
                if (mPentoolEraserClicked) {
                    mPentoolEraserClicked = false;

                    //Enable pen and size icons
                    toggleActionItem(mPentoolColor, true);
                    toggleActionItem(mPentoolSize, true);

                    //Change eraser icon to highlighted.
                    mPentoolEraser.setBackgroundColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
                    mPentoolEraser.setTextColor(getResources().getColor(R.color.default_action_bar_color));

                    penHelper.setEraserMode(true, userID, currentFoliId, bookId);

                } else {
                    mPentoolEraserClicked = true;

                    //Disable pen and size icons
                    toggleActionItem(mPentoolColor, false);
                    toggleActionItem(mPentoolSize, false);

                    //Change eraser icon to normal.
                    mPentoolEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mPentoolEraser.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));

                    penHelper.setEraserMode(false, userID, currentFoliId, bookId);

                }
            }

        } else if (view.getId() == R.id.action_pentool_done) {
            // Done ends pen mode: the renderer stops drawing, the normal bar returns and hides,
            // erase mode and tool selection are cleared, and the page's pen marks are updated in
            // the database.
            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                mPentoolEraserClicked = true;

                renderView.isPenMarkerActive(false);
                replaceCustomBarwithActionBar();
                hideActionBar();

                //Change default states of eraser.
                penHelper.setEraserMode(false, userID, currentFoliId, bookId);

                //Clear selected pen tool(pen or eraser);
                if (penHelper.isAnyPenToolSelected()) {
                    penHelper.clearSelectedPenTool();
                }

                // Clear deleted pen marker data.
                penHelper.clearDeletedPenMarkerVO();

                DatabaseManager.getInstance(this).updatePenmarks(userID, currentFoliId, bookId);
            }
        } else if (view.getId() == R.id.action_pentool_undo) {
            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                penHelper.undoDrawedPenMark(userID, bookId, colorWithHash);
            }
        } else if (view.getId() == R.id.action_pentool_clear_all) {
            // Clear all removes the strokes of the left page in tablet landscape and of the
            // current page otherwise, then sets erase mode.
            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                //Clear all drawn path from canvas.
                if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    clearAllPenFromPage(currentFoliIdPrev);
                } else {
                    clearAllPenFromPage(currentFoliId);
                }

                penHelper.setEraserMode(true, userID, currentFoliId, bookId);
            }
        } else if (view.getId() == R.id.action_thumbnail) {
            //Hide dialog if shown.
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }

            // Thumbnails exist only for FIXEDKITABOO books; the click toggles them.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible) {
                    hideThumbanilPanel();
                } else {
                    showThumbnail();
                }
                showActionBar();
            }
        } else if (view.getId() == R.id.action_pagetextview) {
            // Nothing to do for the page text view.
        } else if (view.getId() == R.id.action_setting_panel) {
            // A new setting panel action is created on every click.
            epubSettingPanelAction = new EpubSettingPanelAction(this);
            epubSettingPanelAction.setData(view, themeUserSettingVo);
        } else if (view.getId() == R.id.topbar_review) {
            //Hide dialog if shown.
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            //Hide thumbnail panel if opened
            hideThumbanilPanel();

            // Instructors online with student review enabled open teacher review; other roles
            // online get the submit dialog; offline both get a no-internet alert.
            if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                if (Utility.isOnline(this)) {
                    if (null != userSettingVO && userSettingVO.getIsStudentReviewEnabled()) {
                        openTeacherReview();
                    }
                } else {
                    showOkAlert(getResources().getString(R.string.no_internet_try_again));
                }
            } else {
                if (Utility.isOnline(this)) {
                    openSyncDialog();
                } else {
                    showOkAlert(getResources().getString(R.string.no_internet_try_again));
                }
            }
        } else if (view.getId() == R.id.fib_clear) {
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            hideThumbanilPanel();

            // Clearing is offered only when submitted activity data exists for this user and book.
            boolean isClearData = DatabaseManager.getInstance(this).checkForActivitySubmitData(UserController.getInstance(this).getUserVO().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getBookID(), true);
            if (isClearData) {
                DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.sync_clear_title), getResources().getString(R.string.sync_clear_message), new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object object) {
                        boolean isCleared = DatabaseManager.getInstance(PlayerActivity.this)
                                .deleteFibData(KitabooSDKModel.getInstance().getUserID(), bookId, 0, currentFoliId);
                        //In tablet landscape mode the result for the previous page decides the reload.
                        if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // In tablet landscape both pages are cleared, and the result for the
                            // left page decides whether the page is redrawn.
                            isCleared = DatabaseManager.getInstance(PlayerActivity.this)
                                    .deleteFibData(KitabooSDKModel.getInstance().getUserID(), bookId, 0, currentFoliIdPrev);
                        }
                        if (isCleared) {
                            renderView.loadAsset(AssetType.HighlightNote, currentFoliId);
                        }
                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                });


            } else {
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(new View(this), 1, this,
                        getResources().getString(R.string.sync_clear_title), getResources().getString(R.string.msg_no_fib_data), null);
            }

        } else if (view.getId() == R.id.dual_page_mode) {
        } else if (view.getId() == R.id.text_annotation) {
            // Starts annotation mode: SDKManager flags, the annotation bar, the renderer's
            // annotation mode and keyboard tracking.
            SDKManager.getInstance().setTextAnnotationStarted(true);
            SDKManager.getInstance().setDoneClicked(false);
            mTextAnnotationParent.setVisibility(View.VISIBLE);
            renderView.isTextAnnotationActive(true);
            enableTextAnnotation();
            textAnnotationKeyboardHeightProvider.start();
        } else if (view.getId() == R.id.action_annotation_done) {
            onTextAnnotationDoneClicked();
        } else if (view.getId() == R.id.action_alignment_text_annotation_view) {

        } else {
            //Show the toolbar.
            showActionBar();
        }

    }

    /**
     * Builds the stored frame of a text annotation: (125, 125, 150, 50) becomes
     * {"x":125,"y":125,"width":150,"height":50}. A failure leaves the object partly filled.
     */
    private JSONObject getJSONAnnotationFrame(float x, float y, float width, float height) {
        JSONObject annotationFrameObject = new JSONObject();
        try {
            annotationFrameObject.put("x", x);
            annotationFrameObject.put("y", y);
            annotationFrameObject.put("width", width);
            annotationFrameObject.put("height", height);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return annotationFrameObject;
    }

    /**
     * Adds a done item to the top bar and rebuilds it.
     */
    private void setTopBarWithDoneAnnotation() {
        mAnnotationDoneText = new KitabooActionItemView(this);
        setTopActionbar(mAnnotationDoneText, R.id.action_annotation_done, "F", PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT, actionBarItemColor, 5);
        topActionbar.build();
    }


    /**
     * Submit flow. When submit data exists, it asks; on yes it stamps the data as submitted with
     * the current time, reloads the page's data, sends the submit request and shows success,
     * adding a hint when an answer was wrong. With nothing to submit a "no data" alert is shown.
     */
    private void openSyncDialog() {
        FLAG_IS_SUBMIT_CLICKED = true;
        SDKManager.getInstance().setSubmittedClicked(true);
        if (DatabaseManager.getInstance(PlayerActivity.this).checkForActivitySubmitData(userID, IsClassAccociated, SDKManager.getInstance().getLocalBookData().getBookID(), false)) {
            View layout = new View(this);
            DialogUtils.showYesNoAlert(layout, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.sync_message), new OnDialogYesNoActionListner() {
                @Override
                public void onPostiveClick(Object pageVo) {
                    if (FLAG_IS_SUBMIT_CLICKED) {
                        String syncDateTime = com.rentalio.epubreader.Utility.Utils.getDateTime();
                        boolean isStamped = updateIsSubmitted(syncDateTime);
                        if (isStamped) {
                            if (updatePenAndActivityData()) {
                                String SubmitMessage = getResources().getString(R.string.alert_successfully_submit_data);
                                if (!SDKManager.getInstance().isCorrecAnswer()) {
                                    SubmitMessage = SubmitMessage + " " + getResources().getString(R.string.alert_check_coorect_answer_submit_data);
                                }
                                // The answer flag is reset so the next submit starts as correct.
                                SDKManager.getInstance().setCorrecAnswer(true);
                                mServicehandler.sendSubmitDataRequest(bookId, userID, bookVersion);
                                renderView.loadAsset(AssetType.HighlightNote, currentFoliId);
                                showOkAlert(SubmitMessage);
                            }
                        }

                    }

                }

                @Override
                public void onNegativeClick(Object pageVo) {
                }
            });
        } else {
            View layout = new View(this);
            DialogUtils.showOKAlert(layout, 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.sync_message_nodata), this);
        }
    }

    private void showOkAlert(String SubmitMessage) {
        View layout = new View(this);
        DialogUtils.showOKAlert(layout, 0, this, getResources().getString(R.string.sync_title), SubmitMessage, this);
    }

    private boolean updateIsSubmitted(String syncDateTime) {
        return DatabaseManager.getInstance(this).updateIsSubmitted(userID, bookId, syncDateTime);
    }

    /**
     * Clears cached pen marks, navigates to the current page again and, 50 ms later, re-reads its
     * pen marks, highlights and bookmarks and refreshes the page. Returns true in every case.
     */
    private boolean updatePenAndActivityData() {
        boolean result = true;
        SDKManager.getInstance().clearPenMarkerVO();

        int currentPageNO = 1;
        if (mCurrentPageData != null)
            currentPageNO = mCurrentPageData.getPageID();
        navigatePageByFolioId(currentFoliId, currentPageNO);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getPenFromDB(currentFoliId);
                getHighlightFromDB(currentFoliId);
                getBookmarkDataFromDB(pageVo);
                penHelper.refreshAssestOnPage();
            }
        }, 50);

        return result;


    }

    /**
     * The teacher review panel is added as a view over the reader, with this activity as its
     * listener.
     */
    private void openTeacherReview() {
        mTeacherHolder = new TeacherAssessmentFragment(PlayerActivity.this, themeUserSettingVo);
        mTeacherHolder.setlistner(this);
        mTeacherHolder.open();
        mainview.addView(mTeacherHolder);
    }

    /**
     * Starts placing a sticky note. With double-page moving on (onCreate turns it on) the note
     * goes straight to the page centre, or to x 0 in tablet two-page landscape; otherwise a
     * full-screen overlay appears and the x of the next touch is stored in SDKManager.
     */
    private void openStickynoteOverlay() {
        hideActionBar();
        SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.STICKYNOTE);
        if (!SDKManager.getInstance().isStickyNoteDoublePageMoveEnable()) {
            findViewById(R.id.stickynotelayout).setVisibility(View.VISIBLE);

            findViewById(R.id.stickynotelayout).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        SDKManager.getInstance().setmXpos(event.getX());
                    }
                    return false;
                }
            });
        } else {
            float xPos = SDKManager.getInstance().getPdfPageWidth() / 2;
            float yPos = SDKManager.getInstance().getPdfPageHeight() / 2;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)) {
                    if (!SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                        xPos = 0;

                    }
                }
            }
            closeStickyNoteOverLay(xPos, yPos);
        }

    }

    /**
     * With double-page moving the note is drawn at once; otherwise only while the overlay is
     * visible.
     */
    @Override
    public void closeStickyNoteOverLay(float posx, float posy) {

        if (SDKManager.getInstance().isStickyNoteDoublePageMoveEnable()) {
            drawStickyNote(posx, posy);
        } else {
            if (findViewById(R.id.stickynotelayout) != null
                    && findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE) {
                drawStickyNote(posx, posy);
            }
        }
    }

    /**
     * Asks the renderer for a note at the point. A HighlightVO back means the point is valid: the
     * overlay closes and the sticky note dialog opens; null ends here.
     */
    private void drawStickyNote(float posx, float posy) {
        SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.NAVIGATION);
        renderView.isStickyNoteActive(true);
        PointF point = new PointF(posx, posy);
        Point tap = new Point((int) point.x, (int) point.y);
        HighlightVO highlightVo = renderView.isPointValid(tap);
        if (highlightVo != null) {
            findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
            initStickynote(highlightVo);

        }
    }

    /**
     * true dims the item to half opacity and disables it; false restores full opacity and enables
     * it.
     */
    private void toggleActionItem(KitabooActionItemView item, boolean isDisable) {
        if (isDisable) {
            item.setAlpha(0.5f);
            item.setEnabled(false);
        } else {
            item.setAlpha(1.0f);
            item.setEnabled(true);
        }
    }

    /**
     * Phones open the search dialog, prefilled with the highlighted text when search came from the
     * highlight popup; tablets replace the top bar with a search field.
     */
    private void openSearchDialog() {
        if (isMobile) {
            if (clickOnSearchiconFromHighlightPopup) {
                initSearchDialog(mHighlightedText, null);
                clickOnSearchiconFromHighlightPopup = false;
            } else {
                initSearchDialog("", null);
            }
        } else {
            topActionbar.removeAllActionBarItem();
            addSearchView();
        }
    }

    /**
     * Builds the tablet search bar: a back item and a search field two quarters of the width in
     * landscape or two thirds in portrait (960 px on a 1920 px screen, 800 px on a 1200 px one).
     * Submit opens the results dialog; clearing the text clears highlighting. A search from the
     * highlight popup is submitted at once.
     */
    private void addSearchView() {

        setTopActionbar(new KitabooActionItemView(this), R.id.action_search_back_btn, "A", "a", actionBarItemColor, 3);
        mSearchview = new KitabooSearchView(PlayerActivity.this, themeUserSettingVo);
        // Search view width depends on orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            mSearchview.setLayoutParams(new RelativeLayout.LayoutParams(2 * (getResources()
                    .getDisplayMetrics().widthPixels) / 4, LayoutParams.MATCH_PARENT));
        } else {
            mSearchview.setLayoutParams(new RelativeLayout.LayoutParams(2 * (getResources()
                    .getDisplayMetrics().widthPixels) / 3, LayoutParams.MATCH_PARENT));
        }

        mSearchview.setSearchViewIconColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
        mSearchview.setCloseIconColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()), true, 40, 40, PlayerUIConstants.SEARCHVIEW_CLOSE_IC_TEXT);
        mSearchview.setSearchBackIconColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
        mSearchview.setUpSearchEditText(getResources().getString(com.rentalio.epubreader.R.string.resource_search_hint), Color.parseColor(themeUserSettingVo.getReaderFooter()), getResources().getColor(com.rentalio.epubreader.R.color.search_hint_color), getResources().getColor(com.rentalio.epubreader.R.color.black));
        mSearchview.setQueryHint(getResources().getString(R.string.resource_search_hint));
        mSearchview.setIconified(false);
        mSearchview.setListener(this);
        mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                initSearchDialog(query, mSearchview);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.isEmpty()) {
                    renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
                }
                mLastSearchedtext = newText;
                return false;
            }
        });
        if (!mLastSearchedtext.isEmpty()) {
            mSearchview.setQuery(mLastSearchedtext, false);
        }
        topActionbar.addActionItem(mSearchview, 3);

        topActionbar.build();
        if (clickOnSearchiconFromHighlightPopup) {
            mLastSearchedtext = mHighlightedText;
            mSearchview.setQuery(mHighlightedText, true);
            clickOnSearchiconFromHighlightPopup = false;
        }
    }

    /**
     * Shows the search results dialog with the book's search data and the given query. Phones use
     * the size from setDilaoglayout; tablets wrap content.
     */
    private void initSearchDialog(String query, View view) {

        android.app.FragmentManager fm = getFragmentManager();

        android.app.FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("search");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        SearchDialog searchDialog = SearchDialog.newInstance("search", view, mSeachdata, isMobile, themeUserSettingVo);
        int[] size = setDilaoglayout();
        int verticalOffset = (view == null) ? size[1] : view.getWidth();
        if (isMobile) {
            searchDialog.setParams(size[0], size[1]);
        } else {
            searchDialog.setParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        searchDialog.setSearchText(query);
        searchDialog.setListener(this);
        mDialog = searchDialog;

        if (!isFinishing()) {
            mDialog.show(getSupportFragmentManager(), "search");
        }
    }

    /**
     * Phones open thumbnails as a separate activity with request code 2018, whose result
     * onActivityResult handles. Tablets add a thumbnail fragment to the support back stack and
     * slide its container into place.
     */
    private void showThumbnail() {


        if (isMobile) {

            Intent Launchthumbnail = new Intent(getApplicationContext(), MobileBackEnabledActivity.class);
            Launchthumbnail.putExtra("thumbnaildata", mThumbnailColl);
            Launchthumbnail.putExtra("currentviewpagerindex", currentviewpagerindex);
            Launchthumbnail.putExtra("themedata", themeUserSettingVo);
            startActivityForResult(Launchthumbnail, 2018 );
            overridePendingTransition(R.anim.activity_right_in, R.anim.out_to_left);
        } else {
            tabThumbnailFragment = TabThumbnailFragment.newInstance("thumbnail", mThumbnailColl, mthumbnailpath, currentviewpagerindex, currentviewpagerindexl1, currentviewpagerindexl2);
            tabThumbnailFragment.setThemeColor(themeUserSettingVo);
            tabThumbnailFragment.showHistoryButtons(false);
            tabThumbnailFragment.setThumbListener(this);

            try {
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mPageThumbnailcontainer.setVisibility(View.VISIBLE);
                fragmentTransaction.add(R.id.thumbnailview, tabThumbnailFragment, "thumbnail");
                fragmentTransaction.addToBackStack("thumbnail");
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                fragmentTransaction.commit();

                ObjectAnimator slide = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY", mPageThumbnailcontainer.getTranslationY(), 0f);
                slide.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                slide.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isThumbnailVisible = true;
        }
        hideDialog();
    }

    /**
     * Toggles the my data dialog with all highlights and notes of this user and book. Landscape
     * uses the computed height for both sizes. Item taps navigate to the highlight; sharing,
     * setting and accept or reject buttons open their screens or send the answer when online.
     */
    private void showMydataView(final View view) {
        // Check for mydata popup to hide
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            hideDialog();
            hideFragment();

        } else {

            ArrayList<HighlightVO> highlightlist = DatabaseManager.getInstance(PlayerActivity.this)
                    .getHighlight(userID, bookId);
            mydata = MyDataFragment.newInstance("mydata", view, isMobile);
            mydata.setThemeColor(themeUserSettingVo);
            int[] size = setDilaoglayout();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mydata.setParams(size[1], size[1], Gravity.TOP | Gravity.LEFT);
            } else {
                mydata.setParams(size[0], size[1], Gravity.TOP | Gravity.LEFT);
            }
            mydata.setSharingSettingVisibility(View.VISIBLE);
            mydata.setListener(new MyDataFragment.MydataitemClickListner() {
                @Override
                public void onMydataItemClick(HighlightVO hilightvo) {
                    mDialog.dismiss();
                    renderView.mydataNavigatePage(hilightvo);
                }

                @Override
                public void onSettingbtnClick() {
                    openSharingSettingScreen(mydata);
                }

                @Override
                public void onSharebtnClick(HighlightVO highlightVo) {
                    PlayerActivity.this.highlightVo = highlightVo;
                    openItemSharingSettingScreen(mydata);
                }

                @Override
                public void onAcceptRejectBtnClicked(boolean isAccepted, HighlightVO highlightvo) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                        // Accept is sent as 1 and reject as 0; the collaboration branch of
                        // requestCompleted stores the result.
                        mServicehandler.SendAcceptCollaborationDataRequest(highlightvo,
                                isAccepted ? 1 : 0, KitabooSDKModel.getInstance().getUserToken(), PlayerActivity.this);
                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(),
                                highlightvo.getLocalID() + "", highlightvo.getFolioID() + "", "");
                    } else {
                        DialogUtils.displayToast(PlayerActivity.this,
                                getResources().getString(R.string.network_not_available_msg),
                                Toast.LENGTH_LONG, Gravity.CENTER);
                    }

                }
            });
            mydata.setData(highlightlist);
            mDialog = mydata;
            if (!isFinishing()) {
                mDialog.show(getSupportFragmentManager(), "mydata");
            }
        }
    }

    /**
     * Uses the highlightVo field, set just before by the share button callback.
     */
    private void openItemSharingSettingScreen(final MyDataFragment myDataFragment) {
        _ugcEnterpriseItemSharingScreen = new UGCEnterpriseItemSharingScreen(myDataFragment.getContext(), myDataFragment, themeUserSettingVo);
        _ugcEnterpriseItemSharingScreen.setUgcItemData(highlightVo, arrayListforSharingSetting, userID, accountType);
        _ugcEnterpriseItemSharingScreen.setOnclickListner(new UGCEnterpriseItemSharingScreen.OnShareViewItemClickListener() {
            @Override
            public void onShareClicked(View view) {
                _ugcEnterpriseItemSharingScreen.shareData();
            }

            @Override
            public void onCancelClicked(View view) {
                _ugcEnterpriseItemSharingScreen.cancelClicked();
            }

            @Override
            public void onBackbtnClicked(View view) {
                _ugcEnterpriseItemSharingScreen.cancelClicked();
            }
        });
        myDataFragment.buildViewForSharingSetting(_ugcEnterpriseItemSharingScreen);
    }

    @Override
    protected void onStop() {
        Log.d("PlayerActivity", "onStop called");
        super.onStop();
        // Audio pauses when the screen stops.
        if (mAudioManager != null)
            mAudioManager.pauseAudio();
    }

    private void openSharingSettingScreen(MyDataFragment myDataFragment) {
        _ugcSharingSettingScreen = new UGCSharingSettingsScreen(myDataFragment.getContext(), myDataFragment, themeUserSettingVo);
        _ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);
        myDataFragment.buildViewForSharingSetting(_ugcSharingSettingScreen);
    }

    /**
     * Pops the thumbnail fragment off the back stack; nothing happens if the tablet thumbnail
     * fragment was never made.
     */
    private void hideThumbanilPanel() {
        if (tabThumbnailFragment != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();

            }
            isThumbnailVisible = false;

        }
    }

    /**
     * Same as hideThumbanilPanel, but a failing pop is caught.
     */
    private void hideFragment() {
        if (tabThumbnailFragment != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                try {
                    fragmentManager.popBackStackImmediate();
                } catch (Exception e) {
                    e.printStackTrace();
                    android.support.v4.app.Fragment thumbfrag = fragmentManager.findFragmentByTag("thumbnail");
                    thumbfrag.isDetached();
                }
            }
            isThumbnailVisible = false;

        }
    }

    /**
     * A TOC entry is a history step; FIXEDKITABOO navigates by folio, other types by fragment ID.
     */
    @Override
    public void onTocitemClick(String strToPageDiv, String strFragmentId, String strMediaOverLay, boolean isAutoStart, int currentdisplayPageNum) {

        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);

        if (mReaderType == EBookType.FIXEDKITABOO) {
            navigatePageByFolioId(strToPageDiv,currentdisplayPageNum);
        } else {
            renderView.navigatePage(0, strFragmentId, strMediaOverLay, isAutoStart, false);
        }

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }

    }

    /**
     * Each branch records a history step, navigates to the page index and closes thumbnails.
     */
    @Override
    public void ThumbnailpageNavigation(long pageid) {


        if(!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            renderView.navigatePage((int)pageid, "", "", false, false);
            hideFragment();
        }
        else
        {
            if(bookMode.equalsIgnoreCase("landscape_one_page"))
            {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage((int)pageid, "", "", false, false);
                hideFragment();
            }
            else {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage((int)pageid, "", "", false, false);
                hideFragment();
            }
        }

        hideDialog();
    }


    /**
     * Colors the thumbnail seek bar with the theme's panel color and an oval thumb; the theme
     * color filter replaces the white one set just before.
     */
    @Override
    public void onSeekbarViewCreated(SeekBarHint slidebar) {


        slidebar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        int thumbpanelcolor=  Color.parseColor(themeUserSettingVo.get_reader_thumbnail_panel_color());

        slidebar.getProgressDrawable().setColorFilter(thumbpanelcolor, PorterDuff.Mode.SRC_ATOP);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{thumbpanelcolor, thumbpanelcolor});
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setSize(getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size),getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size));
        gradientDrawable.setStroke(4, thumbpanelcolor);
        slidebar.setThumb(gradientDrawable);
    }

    /**
     * Jumps to the typed folio. Unknown folios show "page not found". In two-page tablet landscape
     * page 0 or 1 goes to spread 0 and higher pages to pageNum / 2 + 1, so page 7 goes to spread
     * 4; other layouts use the page index.
     */
    @Override
    public void onGotoClick(String enteredNumber) {

        int pageNum=getCurrPageIDByDisplayNum(enteredNumber);
        if(isMobile) {
            if (pageNum > -1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(pageNum, "", "", true, false);
            } else {
                Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(bookMode.equalsIgnoreCase("landscape_one_page"))
                {
                    if (pageNum > -1) {
                        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                        renderView.navigatePage(pageNum, "", "", true, false);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                   if(pageNum>-1)
                   {
                       if (pageNum <= 1) {
                           SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                           renderView.navigatePage(0, "", "", true, false);

                       }

                       else
                       {
                           SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                           pageNum=pageNum/2;
                           pageNum=pageNum+1;
                           renderView.navigatePage(pageNum, "", "", true, false);
                       }
                   }
                   else {
                       Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                   }
                }

            } else {
                if(pageNum>-1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(pageNum, "", "", true, false);
                }
                else {
                    Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }





    @Override
    public void NavigatePreviousPage() {
        navigatepreviouspage();
    }

    /**
     * Steps back in history without recording the move. Tablets convert the page index to a spread
     * index, and -1 closes thumbnails instead.
     */
    private void navigatepreviouspage() {

        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
        int pageIndex = SDKManager.getInstance().getPreviousHistoryPage();

        if(isMobile)
        {
            renderView.navigatePage(pageIndex, "", "", true, true);
        }
        else {
            if (pageIndex != -1) {
                pageIndex = calculatePagewithIdexvalue(pageIndex);
                renderView.navigatePage(pageIndex, "", "", true, true);
            } else {
                hideFragment();
            }
        }
    }

    @Override
    public void NavigateNextPage() {
        navigatenextpage();

    }

    /**
     * Same as the backward step, forward through history.
     */
    private void navigatenextpage() {

        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
        int pageIndex = SDKManager.getInstance().getNextHistoryPage();
        if(isMobile)
        {
            renderView.navigatePage(pageIndex, "", "", true, true);
        }
        else {

            if (pageIndex != -1) {
                pageIndex = calculatePagewithIdexvalue(pageIndex);
                renderView.navigatePage(pageIndex, "", "", true, true);
            } else {
                hideFragment();
            }
        }
    }

    /**
     * Both buttons start enabled, then are dimmed and disabled as history allows: an empty stack
     * disables both, position 0 or less disables next, and the last position disables previous.
     * Example: size 3 at position 2 leaves only next enabled.
     */
    @Override
    public void onPageHistoryButtonsCreated(Button previosButton, Button nextButton) {

      previosButton.setEnabled(true);
       nextButton.setEnabled(true);
       previosButton.setAlpha(1.0f);
       nextButton.setAlpha(1.0f);

       if (SDKManager.getInstance().getHistoryStack().size()<1) {
           previosButton.setAlpha(0.5f);
           nextButton.setAlpha(0.5f);
           previosButton.setEnabled(false);
           nextButton.setEnabled(false);
       }
       else
       {
           if (SDKManager.getInstance().getHistoryStack().size() > 0 && SDKManager.getInstance().getHistoryStackPosition() <= 0) {
               nextButton.setAlpha(0.5f);
               nextButton.setEnabled(false);
           }
           if ((SDKManager.getInstance().getHistoryStackPosition() + 1) == SDKManager.getInstance().getHistoryStack().size())
           {
               previosButton.setAlpha(0.5f);
               previosButton.setEnabled(false);

           }
       }

    }


    /**
     * Finds the page ID of a folio ID in the FIXEDKITABOO thumbnail list, comparing without case;
     * -1 when not found or the list is missing. Example: "iv" matches folio "IV".
     */
    private int getCurrPageIDByDisplayNum(String strDisplayNum)
    {

        if(gotopagecollection!=null) {

            for (int i = 0; i < gotopagecollection.size(); i++) {

                ThumbnailVO mthumbnailvo = gotopagecollection.get(i);
                String folioid = mthumbnailvo.getFolioID();

                if (strDisplayNum.equalsIgnoreCase(folioid) && folioid != null && !folioid.isEmpty()) {
                    if (strDisplayNum.equalsIgnoreCase(folioid)) {
                        return mthumbnailvo.getPageID();
                    }
                }
            }
        }
        return   -1;
    }




    /**
     * Thumbnail activity result: "Previous" or "Next" steps through history; no result string
     * means a thumbnail was picked, and its page index opens as a history step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);

        if (requestCode == 2018 && resultcode == RESULT_OK) {

            String result = data.getStringExtra("result");

            if (result != null) {
                if (result.equalsIgnoreCase("Previous") || result.equalsIgnoreCase("Next")) {
                    if (result.equalsIgnoreCase("Previous")) {
                        navigatepreviouspage();
                    } else {
                        navigatenextpage();
                    }
                }
            } else {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                int pagenavid = data.getIntExtra("thumnbnailpagenavigationresult", 0);

                renderView.navigatePage(pagenavid, "", "", true, false);
            }
        }
    }


    /**
     * In landscape, indices from 2 up become spread indices by rounding half up: 4 gives 2, 5
     * gives 3. Portrait keeps the index.
     */
    private int calculatePagewithIdexvalue(int pageIndex) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pageIndex == 0) {
                pageIndex = 0;
            } else if (pageIndex == 1) {
                pageIndex = 1;
            }
            if (pageIndex >= 2) {
                pageIndex = (int) (double) Math.round((double) pageIndex / 2);
            }
        }

        return pageIndex;

    }

    /**
     * Sends the pen color as "#RRGGBB" without alpha (0xFF01A7FC gives "#01A7FC") and tints the
     * color and size items.
     */
    @Override
    public void onColorSelected(int color) {
        String hexColor = String.format("%06X", 0xFFFFFF & color);
        if (!String.valueOf(hexColor).contains("#")) {
            renderView.setPenColor("#" + hexColor);
        } else {
            renderView.setPenColor(String.valueOf(hexColor));
        }

        chnagePenColor(mPentoolColor, color);
        chnagePenColor(mPentoolSize, color);

    }

    @Override
    public void OnSizeChanged(int sSize) {
        Log.d("pen size changed : ", ""+sSize);
        renderView.setPenSize(sSize);
    }



    /**
     * Loads the stored strokes of one page into SDKManager for drawing.
     */
    private void getPenFromDB(String folioID) {
        ArrayList<PentoolVO> allPenMarkersVoList = DatabaseManager.getInstance(this).getAllPenMarkersByPage(userID, folioID, bookId);

        if (allPenMarkersVoList != null) {
            SDKManager.getInstance().setAllPenMarkerVO(folioID, allPenMarkersVoList);
        }
    }


    private void replaceActionBarwithPenBar(boolean isEnterpriseBook) {

        if (isEnterpriseBook) {
            topActionbar.removeAllActionBarItem();
        }
        addPentBarItem();
    }

    private void replaceCustomBarwithActionBar() {
        topActionbar.removeAllActionBarItem();
        setTopActionbarItem();
    }

    /**
     * Builds the pen bar: color, size, undo, eraser, clear all and done, in that order; phones and
     * tablets get the same items.
     */
    private void addPentBarItem() {
        if(!isMobile) {

            mPentoolColor = new KitabooActionItemView(this);
            setTopActionbar(mPentoolColor, R.id.action_pentool_color, "F", PlayerUIConstants.PT_DEFAULT_IC_TEXT, actionBarItemColor, 3);

            mPentoolSize = new KitabooActionItemView(this);
            setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", PlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, actionBarItemColor, 3);

            mPentoolUndo = new KitabooActionItemView(this);
            setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, actionBarItemColor, 3);

            mPentoolEraser = new KitabooActionItemView(this);
            setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, actionBarItemColor, 3);

            mClearPentoolMark = new KitabooActionItemView(this);
            setTopActionbar(mClearPentoolMark, R.id.action_pentool_clear_all, "A", PlayerUIConstants.TB_CLEAR_FIB_TEXT, actionBarItemColor, 3);


            mPentoolDone = new KitabooActionItemView(this);
            setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT, actionBarItemColor, 3);
        }
        else
        {
            mPentoolColor = new KitabooActionItemView(this);
            setTopActionbar(mPentoolColor, R.id.action_pentool_color, "F", PlayerUIConstants.PT_DEFAULT_IC_TEXT, actionBarItemColor, 3);


            mPentoolSize = new KitabooActionItemView(this);
            setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", PlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, actionBarItemColor, 3);

            mPentoolUndo = new KitabooActionItemView(this);
            setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, actionBarItemColor, 3);

            mPentoolEraser = new KitabooActionItemView(this);
            setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D" , PlayerUIConstants.PT_ERASER_IC_TEXT, actionBarItemColor, 3);

            mClearPentoolMark = new KitabooActionItemView(this);
            setTopActionbar(mClearPentoolMark, R.id.action_pentool_clear_all,"A", PlayerUIConstants.TB_CLEAR_FIB_TEXT , actionBarItemColor, 3);


            mPentoolDone = new KitabooActionItemView(this);
            setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT, actionBarItemColor, 3);
        }
        topActionbar.build();

    }

    /**
     * Saves a note from the sharing screen: shared when it has recipients, unsynced, "M" with a
     * UGC ID or "N" otherwise. With start word -1 it is inserted when its local ID is 0 and
     * updated otherwise; otherwise the user's important or normal highlight counters drop by one,
     * not below 0, before the update. The page is then reloaded, the note redrawn and the note
     * dialog closed.
     */
    @Override
    public void onStickyNoteDataSaveToDataBase(HighlightVO higlightedVo, UserClassVO user) {


         if(higlightedVo != null && higlightedVo.getUserShareColl().size() > 0){
             higlightedVo.setNoteShared(true);
         }
         if (higlightedVo!= null) {

             higlightedVo.setSyncStatus(false);
             higlightedVo.setSharedDataChanged(true);
             if (higlightedVo.getUGCID() > 0)
                 higlightedVo.setMode("M"); //modify mode
             else
                 higlightedVo.setMode("N"); //new mode

             if (higlightedVo.getStartWordId() == -1) {
                 if (higlightedVo.getLocalID() == 0) {
                     addHighlightToDB(higlightedVo, user);
                 } else {
                     updateHighlightToDB(higlightedVo, user);
                 }
             } else {

                 if (higlightedVo.isFirstHighlightNote() && higlightedVo.isImportant()) {
                     user.setTotalImpHightlightCreated(user.getTotalImpHightlightCreated() == 0 ? 0 : user.getTotalImpHightlightCreated() - 1);
                     user.setTotalImpHighlightsShared(user.getTotalImpHighlightsShared() == 0 ? 0 : user.getTotalImpHighlightsShared() - 1);
                 } else {
                     user.setTotalNormalHightlightCreated(user.getTotalNormalHightlightCreated() == 0 ? 0 : user.getTotalNormalHightlightCreated() - 1);
                     user.setTotalHighlightsShared(user.getTotalHighlightsShared() == 0 ? 0 : user.getTotalHighlightsShared() - 1);
                 }
                 updateHighlightToDB(higlightedVo, user);
             }
             getHighlightFromDB(higlightedVo.getFolioID());

             //update background
             renderView.drawNote(higlightedVo);

             notepopup.dismiss();

         }
     }


    /**
     * The user's counters are updated first, then the note is inserted.
     */
    private void addHighlightToDB(HighlightVO higlightedVo, UserClassVO user) {
        setNoteCreatedSharedCount("add", higlightedVo, user);

        if(higlightedVo.getUserShareColl().size() > 0){
            higlightedVo.setNoteShared(true);
        }
        DatabaseManager.getInstance(this).insertHighlight(higlightedVo, bookId, userID);
    }

    /**
     * Counts the note as created before the update, as addHighlightToDB does.
     */
    private void updateHighlightToDB(HighlightVO higlightedVo, UserClassVO user) {
        setNoteCreatedSharedCount("add", higlightedVo, user);
        if(higlightedVo.getUserShareColl().size() > 0){
            higlightedVo.setNoteShared(true);
        }
        DatabaseManager.getInstance(this).updateHighlight(higlightedVo, userID);
    }



    /**
     * Updates the user's note counters. "add" counts a creation and a share when the note is not
     * yet marked shared but has recipients; "shared" counts a share the same way and a creation
     * once for a first highlight note; "deleted" counts a deletion and lowers shares, not below 0.
     * Example: 4 created and 1 shared, "add" on an unshared note with 2 recipients gives 5 and 2.
     */
    private void setNoteCreatedSharedCount(String mode, HighlightVO vo, UserClassVO user) {
        int totalNotesCreated = user.getTotalNotesCreated();
        int totalNotesRemoved = user.getTotalNotesDeleted();
        int totalNotesShared = user.getTotalNotesShared();

        if (mode.equals("add")) {
            totalNotesCreated++;
            user.setTotalNotesCreated(totalNotesCreated);

            if(!vo.isNoteShared() && vo.getUserShareColl().size() > 0){
                totalNotesShared = totalNotesShared + 1;
                user.setTotalNotesShared(totalNotesShared);
            }
        } else if (mode.equals("shared")) {
            if(!vo.isNoteShared() && vo.getUserShareColl().size() > 0){
                totalNotesShared = totalNotesShared + 1;
                user.setTotalNotesShared(totalNotesShared);
            }
            if (vo.isFirstHighlightNote()) {
                totalNotesCreated = totalNotesCreated + 1;
                user.setTotalNotesCreated(totalNotesCreated);
                vo.setFirstHighlightNote(false);
            }
        } else if (mode.equals("deleted") && totalNotesCreated >= 0) {
            totalNotesShared--;
            totalNotesRemoved++;
            user.setTotalNotesDeleted(totalNotesRemoved);

            if (totalNotesShared >= 0) {
                user.setTotalNotesShared(totalNotesShared);
            }
        }
    }


    /**
     * Same save as onStickyNoteDataSaveToDataBase, from the my data screen; afterwards that screen
     * is refilled from the database and its main page shown.
     */
    @Override
    public void saveMydataHiglightedNotetoDatabase(HighlightVO higlightedVo, UserClassVO user, MyDataFragment mMyDataFragment) {
        if(higlightedVo != null && higlightedVo.getUserShareColl().size() > 0){
            higlightedVo.setNoteShared(true);
        }
        if (higlightedVo!= null) {

            higlightedVo.setSyncStatus(false);
            higlightedVo.setSharedDataChanged(true);
            if (higlightedVo.getUGCID() > 0)
                higlightedVo.setMode("M"); //modify mode
            else
                higlightedVo.setMode("N"); //new mode

            if (higlightedVo.getStartWordId() == -1) {
                if (higlightedVo.getLocalID() == 0) {
                    addHighlightToDB(higlightedVo, user);
                } else {
                    updateHighlightToDB(higlightedVo, user);
                }
            } else {

                if (higlightedVo.isFirstHighlightNote() && higlightedVo.isImportant()) {
                    user.setTotalImpHightlightCreated(user.getTotalImpHightlightCreated() == 0 ? 0 : user.getTotalImpHightlightCreated() - 1);
                    user.setTotalImpHighlightsShared(user.getTotalImpHighlightsShared() == 0 ? 0 : user.getTotalImpHighlightsShared() - 1);
                } else {
                    user.setTotalNormalHightlightCreated(user.getTotalNormalHightlightCreated() == 0 ? 0 : user.getTotalNormalHightlightCreated() - 1);
                    user.setTotalHighlightsShared(user.getTotalHighlightsShared() == 0 ? 0 : user.getTotalHighlightsShared() - 1);
                }
                updateHighlightToDB(higlightedVo, user);
            }
            mMyDataFragment.setData(DatabaseManager.getInstance(PlayerActivity.this).getHighlight(userID, bookId));
            mMyDataFragment.openMainScreen();
        }

    }


    @Override
    public void syncUserForHighlightSettingService(ArrayList<IClass> shareUserVoList, IServiceResponseListener mListener) {
        mServicehandler.sendHighlightSettingRequest(shareUserVoList, bookId, mListener);
    }

    @Override
    public void saveLastVisitedPage(IPage mPage) {
        if (mPage != null) {
            setLastVisitedPageID(mPage.getFolioID());
        }
    }


    /**
     * The book ID is the preference key, so each book keeps one last folio; an empty ID is not
     * saved. Returns false in every case.
     */
    private boolean setLastVisitedPageID(String pageId) {
        boolean isPageIdSet = false;
        if (!pageId.isEmpty()) {
            SDKPreferences.getInstance(PlayerActivity.this.getBaseContext()).savePreferences(bookId + "", pageId); // last visited pageID.

        }
        return isPageIdSet;
    }


    /**
     * "0" when nothing was saved for this book.
     */
    private String getLastVisitedPageID() {
        SDKPreferences mPreferences = SDKPreferences.getInstance(PlayerActivity.this.getBaseContext());
        if (mPreferences.getPreferences(bookId + "").isEmpty()) {
            return "0";
        } else {
            return mPreferences.getPreferences(bookId + "");
        }
    }


    /**
     * Leaves review mode, drops cached pen marks, returns to the current page and, 50 ms later,
     * re-reads the user's own pen marks, highlights and bookmarks.
     */
    @Override
    public void closeTeacherAssesmentbar(ArrayList<UserPageVO> mUserPageData) {

        if (mUserPageData != null) {
            mUserPageData.clear();
        }

        SDKManager.getInstance().setReviewMode(false);
        SDKManager.getInstance().clearPenMarkerVO();
        int selectedPage = 1;
        if (mCurrentPageData != null) {
            selectedPage = mCurrentPageData.getPageID();
        }
        navigatePageByFolioId(currentFoliId, selectedPage);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPenFromDB(currentFoliId);
                getHighlightFromDB(currentFoliId);
                getBookmarkDataFromDB(pageVo);
                penHelper.refreshAssestOnPage();

            }
        }, 50L);


    }

    /**
     * Puts the reviewed user's strokes for the page into SDKManager, navigates there and, 50 ms
     * later, draws the review data.
     */
    @Override
    public void loadReviewdataToPage(UserPageVO mCurrentAnnotationpage) {
        SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), mCurrentAnnotationpage.getPenColl());
        navigatePageByFolioId(mCurrentAnnotationpage.getFolioID(), mCurrentAnnotationpage.getPageID());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                penHelper.refreshAssestOnPage();
            }
        }, 50L);

    }

    @Override
    public void sendTeacherDataForSyncing(long classMappingId, ArrayList<PentoolVO> deleteBookMark, ArrayList<LinkVO> stickyNoteList, IServiceResponseListener serviceResponseListener) {
        mServicehandler.sendRequestsubmitTeacherAnnotation(SDKManager.getInstance().getLocalBookData(), classMappingId, bookId, deleteBookMark, stickyNoteList, bookVersion, serviceResponseListener);
    }

    @Override
    public void sendRequestForUserData(long classMappingId, IServiceResponseListener serviceResponseListener) {
        mServicehandler.getStudentAnnotation(bookId, accountType, classMappingId, bookVersion, serviceResponseListener);
    }

    /**
     * Offline shows a snackbar instead of sending.
     */
    @Override
    public void sendRequestForStudentList(IServiceResponseListener serviceResponseListener) {

        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
            mServicehandler.sendFetchBookClassRequest(userID, bookId, serviceResponseListener);
        } else {
            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
        }
    }

    /**
     * Navigates to a folio: a non-empty folio ID replaces the page ID with the one found for it.
     * In two-page landscape page 0 or 1 goes to spread 0 and higher pages to page / 2 + 1, so page
     * 9 goes to spread 5; otherwise the page index is used. An unknown folio shows "page not
     * found" except in review mode.
     */
    private void navigatePageByFolioId(String folioId, int currentPageId) {
        int currPageIdtoGo = currentPageId;
        if (!folioId.isEmpty()) {
            currPageIdtoGo = getCurrPageIDByDisplayNum(folioId);
        }

        if ((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            if (bookMode.equalsIgnoreCase("landscape_one_page")) {
                if (currPageIdtoGo > -1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(currPageIdtoGo, "", "", true, false);
                } else {
                    if (!SDKManager.getInstance().isReviewMode()) {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                if (currPageIdtoGo > -1) {
                    if (currPageIdtoGo <= 1) {
                        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                        renderView.navigatePage(0, "", "", true, false);
                    } else {
                        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                        // two pages per spread in landscape
                        int n = currPageIdtoGo / 2;
                        renderView.navigatePage(n + 1, "", "", true, false);
                    }
                } else {
                    if (!SDKManager.getInstance().isReviewMode()) {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } else {
            if (currPageIdtoGo > -1) {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage(currPageIdtoGo, "", "", true, false);
            } else {
                if (!SDKManager.getInstance().isReviewMode()) {
                    Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Handles successful service responses by type after closing the progress dialog. Class lists
     * feed the sharing screens; collaboration answers update highlights and my data; secure and
     * VIMEO_VIDEO URLs start players for linkVO, which the request sender stored; external link
     * URLs open by extension; user settings are stored and re-read.
     */
    @Override
    public void requestCompleted(IServiceResponse result) {
        mProgressDialog.dismiss();
        if (result.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {
            FetchbookClassesServieResponse classesServieResponse = (FetchbookClassesServieResponse) result;
            arrayListforSharingSetting = classesServieResponse.getClassesList();

        } else if (result.getResponseRequestType().equals(SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET)) {
            AcceptCollaborationDataResponse acceptCollabrationDataResponse = (AcceptCollaborationDataResponse) result;
            if (acceptCollabrationDataResponse.isSuccess()) {
                // Status 1 is stored as "Y", anything else as "R".
                DatabaseManager.getInstance(this).updateActionTakenForHighlights(acceptCollabrationDataResponse.getUgcID(), acceptCollabrationDataResponse.getStatus() == 1 ? "Y" : "R", userID, bookId);
                ArrayList<HighlightVO> ugcDatafromDB = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
                HighlightVO updatedHighLightVo = DatabaseManager.getInstance(this).getHighlightByUGCID(acceptCollabrationDataResponse.getUgcID());
                // An accepted note not in mode "D" joins its page's list in SDKManager when that
                // list is loaded.
                if (updatedHighLightVo != null && updatedHighLightVo.getActionTakenStatus().equals("Y") && !"D".equals(updatedHighLightVo.getMode())) {

                    if (SDKManager.getInstance().getAllHighlightVO(updatedHighLightVo.getFolioID()) != null) {
                        SDKManager.getInstance().getAllHighlightVO(updatedHighLightVo.getFolioID()).add(updatedHighLightVo);
                    }

                }

                if (mReaderType == EBookType.FIXEDKITABOO) {
                    SDKManager.getInstance().refreshHighLightOnPage();
                    SDKManager.getInstance().broadcastRefresh();
                } else {
                    if (updatedHighLightVo != null) {
                        renderView.loadAsset(AssetType.HighlightNote, updatedHighLightVo.getFolioID());
                    }

                }
                mydata.setData(ugcDatafromDB);
                mydata.upDateData();

            }

        } else if (result.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)) {
            try {
                fetchClientSecureUrlResponse = (FetchClientSecureUrlResponse) result;
                // Surveys open in the HTML view; inline KALTURASTREAMING videos play on the page;
                // every other video opens the full-screen player with the new URL.
                if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
                    openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                } else {
                    if (linkVO.isInline()) {
                        if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                            ((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(fetchClientSecureUrlResponse.getURL(), 0, true);
                        } else {
                            linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
                            initOnlineVideo(linkVO);
                        }
                    } else {
                        linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
                        initOnlineVideo(linkVO);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (result.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
            try {
                fetchVimeoUrlResponse = (FetchVimeoUrlResponse) result;
                linkVO.setmVideoPath(fetchVimeoUrlResponse.getURL());
                if (linkVO.isInline()) {
                    ((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(fetchVimeoUrlResponse.getURL(), 0, true);
                } else {
                    initOnlineVideo(linkVO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (result.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {
            externalSecureUrlResponse = (ExternalSecureUrlResponse) result;
            exturl = externalSecureUrlResponse.getURL();

            // .mp3 or .aar URLs play as audio unless the audio popup is showing; .mp4 or any URL
            // containing "video" opens the video player; anything else opens as HTML, with .pdf
            // and .doc files routed through a document viewer over https.
            if (externalSecureUrlResponse.getURL().contains(".mp3") || externalSecureUrlResponse.getURL().contains(".aar")) {
                if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                    if (mAudioPopup == null || !mAudioPopup.isShowing()) {
                        SDKManager.getInstance().setReadAloudPlaying(false);
                        linkVO.setUrl(externalSecureUrlResponse.getURL().toString());
                        processAudio(linkVO, linkView);
                    }
                } else {
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                }
            } else if (externalSecureUrlResponse.getURL().contains(".mp4") || externalSecureUrlResponse.getURL().contains("video")) {
                if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                    linkVO.setmVideoPath(externalSecureUrlResponse.getURL());
                    initOnlineVideo(linkVO);
                } else {
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                }
            } else {
                if (externalSecureUrlResponse.getURL().contains(".pdf") || externalSecureUrlResponse.getURL().contains(".doc")) {
                    exturl = "https://docs.google.com/viewer?url=" +externalSecureUrlResponse.getURL().replace("http://","https://");
                }

                openLocalHTMLFile(exturl, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);

            }
        } else if (result.getResponseRequestType().equals(SERVICETYPES.USER_SETTING_REQUEST)) {
            UserSetttingResponse userSetttingResponse = (UserSetttingResponse) result;
            // Settings are re-read from the database only when the insert succeeds.
            if (DatabaseManager.getInstance(this).insertUserSettings(userSetttingResponse.getSettingVO(), userID)) {
                userSettingVO = DatabaseManager.getInstance(this).getUserSettings(userID);
            }
        }
    }

    /**
     * Opens the full-screen video player with linkVO's video path, ISBN, error and inline flags
     * and whether the click happened online; request code 1004.
     */
    private void initOnlineVideo(LinkVO linkVO) {
        try {
            Intent player = new Intent(this, LinkVideoPlayer.class);
            Bundle b = new Bundle();
            b.putBoolean("isOriantationLocked", false);
            b.putString("videopath", linkVO.getmVideoPath());
            b.putString("isbnNo", isbn);
            b.putBoolean("error", linkVO.isError());
            b.putBoolean("isInline", linkVO.isInline());
            if (linkVO.getmResourceClickMode().equalsIgnoreCase("online"))
                b.putBoolean("isOnline", true);
            else
                b.putBoolean("isOnline", false);

            player.putExtras(b);
            startActivityForResult(player, 1004);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An invalid "usertoken" field means the session expired and is handed to ServiceHandler.
     * Secure URL errors put the error message into the video path and still start the player,
     * except surveys and inline KALTURASTREAMING videos, which show a toast. VIMEO_VIDEO errors do
     * the same for non-inline videos; external link errors show a toast.
     */
    @Override
    public void requestErrorOccured(ServiceException error) {
        mProgressDialog.dismiss();
        if (error != null && error.getInvalidFields().size() > 0 && error.getInvalidFields().get("usertoken") != null && !error.getInvalidFields().get("usertoken").toString().isEmpty()) {
            mServicehandler.sessionexpire(error);
        } else if (error != null && error.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)) {
            serviceException = error;
            linkVO.setmVideoPath(serviceException.getMessage());
            try {
                if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
                    DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.alert_webView_loading_error), Toast.LENGTH_LONG, Gravity.CENTER);
                } else {
                    if (linkVO.isInline()) {
                        if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                            DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
                            ((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();

                        } else {
                            linkVO.setmVideoPath(linkVO.getmVideoPath());
                            initOnlineVideo(linkVO);
                        }
                    } else {
                        linkVO.setmVideoPath(linkVO.getmVideoPath());
                        initOnlineVideo(linkVO);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error != null && error.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
            serviceException = error;
            linkVO.setmVideoPath(serviceException.getMessage());
            try {
                linkVO.setmVideoPath(linkVO.getmVideoPath());
                if (linkVO.isInline()) {
                    DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
                    ((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
                } else {
                    initOnlineVideo(linkVO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error != null && error.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {
            this.serviceException = error;
            DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.alert_webView_loading_error), Toast.LENGTH_LONG, Gravity.CENTER);

        }
    }

    /**
     * A bookmark from the TOC is a history step; FIXEDKITABOO navigates by folio, other types
     * through the renderer's bookmark navigation.
     */
    @Override
    public void onTobitemClick(BookMarkVO bookmark) {

        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        if (mReaderType == EBookType.FIXEDKITABOO) {
            navigatePageByFolioId(bookmark.getFolioID(), bookmark.getBookmarkPageID());
        } else {
            renderView.tobNavigatePage(bookmark);
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }
    }

    /**
     * Turns a resource into a LinkVO; URLs containing "http" or "Http" count as external. If the
     * resource's page is in view (either page of a tablet landscape spread) it plays now;
     * otherwise its page opens and onPageChanged plays torlink.
     */
    @Override
    public void onTorItemClick(TableOfResourceVo torItem) {
        if (torItem != null) {
            torlink = new LinkVO();
            torlink.setType(torItem.getType().toString());
            torlink.setFolioID(torItem.getFolioNo());
            torlink.setProperties(torItem.getProperties());
            torlink.setUrl(torItem.getUrl());
            torlink.setIconUrl(torItem.getIconUrl());
            torlink.setPageID(torItem.getPageID());
            torlink.setLinkID(torItem.getResourceID());
            if (torItem.getUrl().toString().contains("http") || torItem.getUrl().toString().contains("Http")) {
                torlink.setmIsExternal(true);
            } else
                torlink.setmIsExternal(false);
        }

        if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // a tablet in landscape shows two pages, so the previous folio is visible too
            if (currentFoliId.equals(torItem.getFolioNo())) {
                playClickedMarkUpByResourceId(torlink);
            } else if (currentFoliIdPrev.equals(torItem.getFolioNo())) {
                playClickedMarkUpByResourceId(torlink);
            } else {
                navigatePageByFolioId(torItem.getFolioNo(), torItem.getPageID());
            }

        } else {
            if (currentFoliId.equals(torItem.getFolioNo())) {
                playClickedMarkUpByResourceId(torlink);
            } else {
                navigatePageByFolioId(torItem.getFolioNo(), torItem.getPageID());
            }

        }
        if (mDialog != null) {

            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }
    }

    /**
     * Plays the link 50 ms later with a fresh LinkView, then clears torlink so it does not play
     * again.
     */
    private void playClickedMarkUpByResourceId(final LinkVO _torlink) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleClickByType(_torlink, new LinkView(PlayerActivity.this, _torlink.getType()), 0);
                torlink = null;
            }
        }, 50L);

    }

    @Override
    public void OnMarkupClick(LinkVO linkInfo, View view) {
        linkInfo.getType();
        handleClickByType(linkInfo, view, 0);
    }

	/**
	 * Process the on click of link icons.
	 *
	 * @param linkVO link VO.
	 * @param view   button view.
	 * @param value  not used here
	 */
	private void handleClickByType(LinkVO linkVO, View view, int value) {
		// The click mode records whether the device was online, for players and analytics.
		LinkVO.LinkType type = linkVO.getType();

		linkVO.setmResourceClickMode(com.rentalio.epubreader.Utility.Utils.isOnline(this) ? "online" : "offline");

		if (snackbar != null) {
			snackbar.dismiss();
		}

		// Taps are ignored while the audio player is playing.
		if ((mAudioManager == null || !mAudioManager.getMediaPlayer().isPlaying())) {
			// Secured audio, video, image, document and HTML links need a secure URL first: the
			// progress dialog shows, the request is sent and linkVO is kept for requestCompleted.
			// Secured web addresses open directly when online.
			if (linkVO.getIsSecured()) {
				if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
					if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							if (!isFinishing()) {
								mProgressDialog.show();
							}
							mServicehandler.sendSecureUrlForExternallink(linkVO, this);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
					if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							if (!isFinishing()) {
								mProgressDialog.show();
							}
							mServicehandler.sendSecureUrlForExternallink(linkVO, this);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString()
						.equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
					if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
						openWebPage(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(),
								linkVO);
					} else {
						customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
					if (!SDKManager.getInstance().isAnyPopVisible()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							if (!isFinishing()) {
								mProgressDialog.show();
							}
							mServicehandler.sendSecureUrlForExternallink(linkVO, this);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
					if (!SDKManager.getInstance().isAnyPopVisible()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							if (!isFinishing()) {
								mProgressDialog.show();
							}
							mServicehandler.sendSecureUrlForExternallink(linkVO, this);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
					if (!SDKManager.getInstance().isAnyPopVisible()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							if (!isFinishing()) {
								mProgressDialog.show();
							}
							mServicehandler.sendSecureUrlForExternallink(linkVO, this);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				}
			} else {
				// Any other link type closes open popups first; the standalone instruction toggles
				// its own popup instead.
				if (!type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
					SDKManager.getInstance().getLocalBookData().closePopUp();
				}
				if (InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null) {
					if (InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null) {
						InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();
					}
				}
				if (type.toString().equalsIgnoreCase(LinkVO.LinkType.COMMENTS.toString())) {
					if (!SDKManager.getInstance().isAnyPopVisible()) {
						SDKManager.getInstance().setAnyPopVisible(true);
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
					if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
						if (linkVO.isExternal()) {
							if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
								if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
									if (!isFinishing()) {
										mProgressDialog.show();
									}
									mServicehandler.sendSecureUrlForExternallink(linkVO, this);
									this.linkVO = linkVO;
								} else {
									customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
								}
							}
						} else {
							if (mAudioPopup == null || !mAudioPopup.isShowing()) {
								// Read Aloud audio stores the page index before the audio's page
								// for sync: a folio on page 8 gives 7.
								if (linkVO.getTooltip().contains("Read Aloud")) {
									SDKManager.getInstance().setReadAloudPlaying(true);
									int pageIndex = getCurrPageIDByDisplayNum(linkVO.getFolioID());
									SDKManager.getInstance().setPageIndexforAudioSync(pageIndex - 1);
								} else {
									SDKManager.getInstance().setReadAloudPlaying(false);
								}
								processAudio(linkVO, view);
							}
						}
					} else {
						DialogUtils.showOKAlert(view, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
					// Inline video plays on the page; other videos need a URL and open the
					// full-screen player.
					if (linkVO.isInline()) {
						((InlineVideoPlayer) linkVO.getLinkView()).setLinkData(linkVO);
						((InlineVideoPlayer) linkVO.getLinkView()).playdefaultVideo(linkVO, bookId, isbn, 0, true);
					} else {
						if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
							initDefaultVideoPlayer(linkVO);
						} else {
							DialogUtils.showOKAlert(view, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
					if (!SDKManager.getInstance().isAnyPopVisible()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(),
									linkVO.isOpenByDefault(), linkVO);
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
					if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
						if (linkVO.isExternal()) {
							if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
								openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(),
										linkVO.isOpenByDefault(), linkVO);
							} else {
								customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
							}
						} else {
							if (!linkVO.isGrouped()) {
								processImage(linkVO, view);
							}
						}
					} else {
						DialogUtils.showOKAlert(view, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
					// TOC links hold a folio ID in their URL and navigate there.
					navigatePageByFolioId(linkVO.getUrl(), linkVO.getPageID());
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
					if (linkVO.isExternal()) {
						linkVO.getUrl();
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							// External PDF and DOC documents go through the secure URL request;
							// other external documents open in the HTML view.
							if (linkVO.getUrl().contains(".pdf") || linkVO.getUrl().contains(".doc")) {
								if (!isFinishing()) {
                                    mProgressDialog.show();
                                }
                                this.mServicehandler.sendSecureUrlForExternallink(linkVO, this);
                            } else {
                                openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(),
                                        linkVO.isOpenByDefault(), linkVO);
                            }
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					} else {
						// Local documents open from the book folder as a file URI.
						String url = "file://" + this.getBookFolderPathCompat("" + bookId, isbn) + File.separator + linkVO.getUrl();
						openDocument(url);
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
					linkVO.IsSubmitted();
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
					processSlideShow(linkVO);
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
					if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
						if (!SDKManager.getInstance().isAnyPopVisible()) {
							// The pattern takes the text after "watch?v=", "/videos/" or "embed/"
							// up to '#', '&' or '?'. A bare ID such as abc123 is prefixed with
							// youtubeUrl, matches after "watch?v=", and abc123 is played.
							Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
							Matcher matcher = compiledPattern.matcher(youtubeUrl + linkVO.getUrl());
							if (matcher.find()) {
								Intent youtubeIntent = YouTubeStandalonePlayer.createVideoIntent(this,
										getResources().getString(R.string.youtubeDeveloperKey), matcher.group(), 0,
										true, true);
								if (youtubeIntent != null) {
									startActivityForResult(youtubeIntent, REQ_YOUTUBE_PLAYER);
								}
							}
						}
					} else {
						// Show Snackbar
						customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
					// linkVO is kept for the secure URL response.
					this.linkVO = linkVO;
					if (linkVO.isInline()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							processVideo(linkVO);
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					} else {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							processVideo(linkVO);
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
					if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
						processWebAddress(linkVO);
					} else {
						customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
					createMultiLinkPopUP(linkVO, view);
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
					jumpToBook(linkVO);
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
					openInstruction(linkVO, view);
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
					// Inline VIMEO_VIDEO links get the link data before the URL request;
					// non-inline ones mark a popup as visible.
					this.linkVO = linkVO;
					if (linkVO.isInline()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							((InlineVideoPlayer) this.linkVO.getLinkView()).setLinkData(linkVO);
							processVideo(linkVO);
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					} else {
						if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
							SDKManager.getInstance().setAnyPopVisible(true);
							if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
								processVideo(linkVO);
							} else {
								customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
							}
						} else {
							DialogUtils.showOKAlert(view, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())
						|| type.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
					// External HTML opens directly. Local HTML strips any query; if an
					// encryption.xml sits beside the file it is decrypted into dummy.html first. A
					// missing local file does nothing.
					if (linkVO.isExternal()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(),
									linkVO.isOpenByDefault(), linkVO);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					} else {
						String strUri = linkVO.getUrl();
						String path = strUri;
						// drop the query part to get the file path inside the book folder
						if (strUri.contains("?")) {
							path = linkVO.getUrl().substring(0, linkVO.getUrl().indexOf("?"));
						}
						String strHtmlPath = this.getBookFolderPathCompat("" + bookId, isbn) + File.separator + path;
						String url = this.getBookFolderPathCompat("" + bookId, isbn) + File.separator + path;
						if ((new File(url)).exists()) {
							File parentDir = (new File(url)).getParentFile();
							String encryptionfileUrl = parentDir.toString() + "/encryption.xml";
							if ((new File(encryptionfileUrl)).exists()) {
								File decryptpath = decryptFilePath(strHtmlPath);
								try {
									openLocalHTMLFile("file://" + decryptpath.getAbsolutePath(), linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								openLocalHTMLFile("file://" + this.getBookFolderPathCompat("" + bookId, isbn)
										+ File.separator + path, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);
							}
						}
					}
				}
			}

			// analytics tracking for the clicked link
			JSONObject json = new JSONObject();
			// Every handled tap is tracked with tooltip, click mode and type.
			try {
				json.put("title", linkVO.getTooltip());
				json.put("type", linkVO.getmResourceClickMode());
				json.put("category", linkVO.getType().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AnalyticsManager.getInstance(this).TrackEvent(EventName.RESOURCE_CLICKED.toString()
					,"" + linkVO.getLinkID(), linkVO.getFolioID(), json.toString());
		}
	}

	/**
	 * Open web page in a floating HTML view service or in a new web view activity.
	 *
	 * @param url  web url
	 * @param width  width
	 * @param height  height
	 * @param isDefaultOpen is default?
	 * @param linkVo  VO
	 */
	private void openWebPage(String url, float width, float height, boolean isDefaultOpen, LinkVO linkVo){
		// The bundle carries path and size for both the floating view and the full-screen web
		// player.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", url);
		bundle.putFloat("Xval", width);
		bundle.putFloat("Yval", height);
		if (isDefaultOpen) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Without overlay permission the link is remembered in SDKManager and the settings
				// screen opens with request code 6 instead.
				if (!Settings.canDrawOverlays(this)) {
					SDKManager.getInstance().setmLastClickedLinkVo(linkVo);
					String packageName = getPackageName();
					Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION , Uri.parse("package:" + packageName));
					startActivityForResult(i, 6);
					SDKManager.getInstance().setAnyPopVisible(false);
				} else {
					SDKManager.getInstance().setAnyPopVisible(false);
					htmlIntent = new Intent(this, FloatingHTMLViewService.class);
					htmlIntent.putExtras(bundle);
					startService(htmlIntent);
				}
			} else {
				SDKManager.getInstance().setAnyPopVisible(false);
				htmlIntent = new Intent(this, FloatingHTMLViewService.class);
				htmlIntent.putExtras(bundle);
				startService(htmlIntent);
			}
		} else {
			//start a new activity
			Intent intent = new Intent(this, LinkWebViewPlayer.class);
			bundle.putString("isbn", isbn);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Posts to the main looper, so it can be called from any thread; the action button's click
	 * reaches onClick, which dismisses it.
	 */
	private void customSnackBar(final View rootview, final String message, final String actionText) {
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {

				snackbar = Snackbar.make(rootview, message, Snackbar.LENGTH_LONG);
				snackbar.setAction(actionText, PlayerActivity.this);
				snackbar.setActionTextColor(getResources().getColor(R.color.white));
				snackbar.show();
				if (null == snackbar.getView()) {
					snackbar = Snackbar.make(rootview, message, Snackbar.LENGTH_LONG);
				}
				snackbar.setAction(actionText, PlayerActivity.this);
				snackbar.setActionTextColor(getResources().getColor(R.color.white));
				snackbar.show();
			}
		});
	}



	/**
	 * Copies the asset kitabooscormplayer.html into the folder when the folder exists, creating
	 * the file if missing; the loop stops after that file.
	 */
	private void copyAssets(File folder1) {
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			Log.e("tag", "Failed to get asset file list.", e);
		}
		for (String filename : files) {
			if (filename.equals("kitabooscormplayer.html")) {
				InputStream in = null;
				OutputStream out = null;
				if (folder1.exists()) {
					try {
						File outFile = new File(folder1, filename);
						if (!outFile.exists()) {
							outFile.createNewFile();
						}
						out = new FileOutputStream(outFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					in = assetManager.open(filename);
					copyFile(in, out);
					in.close();
					out.flush();
					out.close();
				} catch (IOException e) {
					Log.e("tag", "Failed to copy asset file: " + filename, e);
				}

				break;
			}
		}
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; closing the streams is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	// Both arguments are ignored; the book folder is the thumbnail path.
	private String getBookFolderPathCompat(String folderName, String filePath) {
		return mthumbnailpath;
	}

	/**
	 * The link's x and y are passed as the HTML view's popup coordinates.
	 */
	private void jumpToBook(LinkVO linkVO) {
		String path = linkVO.getUrl();
		float x = linkVO.getX();
		float y = linkVO.getY();
		boolean openpopup = linkVO.isOpenByDefault();

		openLocalHTMLFile(path, x, y, openpopup, linkVO);
	}

	private void openInstruction(LinkVO link, View linkView) {

		// Get instruction
		String prop = link.getProperties().toString();
		// Properties are separated by ';', and the first one containing "instruction" is taken;
		// its text after the first ':' is shown. Example: "width:200;instruction:Read this" gives
		// "Read this". Popup width is 200 scaled by density over BASE_DPI and height 0.88 of it,
		// so at BASE_DPI the popup is 200 x 176.
		String[] properties = prop.split(";");
		String instruction = "";
		for (String property : properties) {
			if (!TextUtils.isEmpty(property) && property.contains("instruction")) {
				instruction = property;
				break;
			}
		}

		if (null == mInstructionPopup) {
			SDKManager.getInstance().getLocalBookData().closePopUp();
			if (!instruction.isEmpty()) {
				String[] parts = instruction.split(":");
				if (parts.length > 1) {
					String inst = parts[1];
					if (!TextUtils.isEmpty(parts[1].toString())) {
						StandaloneInstruction instructionclass = new StandaloneInstruction(
								this, inst);
						instructionclass.buildView(R.layout.instructionlayout);
						View view = instructionclass.getView();

						int popupWidth = (int) ((200.0f * ((getResources().getDisplayMetrics().densityDpi * 1.0f)
								/ (PlayerUIConstants.BASE_DPI * 1.0f))));
						int popupHeight = (int) (popupWidth * 0.88f);
						mInstructionPopup = new PopupWindow(view,
								popupWidth, popupHeight);
						mInstructionPopup.setContentView(view);
						instructionclass.setPopupWindow(mInstructionPopup);
						instructionclass.setLinkView(linkView);
						mInstructionPopup.setFocusable(false);
						instructionclass.setPosition(linkView);
						mInstructionPopup.setOutsideTouchable(true);
					}else{
						Toast.makeText(this, getResources().getString(R.string.no_instruction_markup), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_instruction_markup), Toast.LENGTH_SHORT).show();
			}
		} else {
			hideDialog();
		}
	}

	/**
	 * Shows or hides the popup listing the link's targets; any failure is caught.
	 */
	private void createMultiLinkPopUP(LinkVO link, View linkView) {
		try {
			mPopup = new MultiLinkPopup(this);

			mPopup.setData(link.getMultiLink(), link.getIconType());
			mPopup.showHidePopup(linkView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * this method is use for the encrypt the url for external for various
	 * markup type
	 * @param mLinkVO
	 */
	private String encryptExternalLinkUrl(LinkVO mLinkVO) {

		// Builds url + "?bat=" + the URL-encoded encrypted string "isbn|milliseconds|random below
		// 1000"; PDF and DOC URLs are wrapped in a document viewer. The key is set on
		// ConversionUtils just before encrypting, and a failure returns the URL built so far.
		String finalUrl = "";
		String _isbn = String.valueOf(isbn);
		String t = System.currentTimeMillis() + "";

		finalUrl = mLinkVO.getUrl() + "?bat=";
		String url = "" + _isbn + "|" + t + "|" + (new Random().nextInt(1000));
		try {
			ConversionUtils.setKey("ENCRYPTION_KEY_PLACEHOLDER");
			String encodedString = ConversionUtils.encrypt_external_link(url);
			finalUrl = finalUrl.concat(URLEncoder.encode(encodedString));
			if ((finalUrl != null && finalUrl.contains(".pdf"))
					|| (finalUrl != null && finalUrl.contains(".doc"))) {
				String baseUrl = "http://docs.google.com/gview?embedded=true&url=";
				finalUrl = baseUrl + finalUrl;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalUrl;
	}

	/**
	 * Builds the launch bundle for an HTML link. A popup starts FloatingHTMLViewService with X/Y
	 * so it floats over the page. Otherwise the link opens as a full screen: a path containing
	 * "http" anywhere goes to PortoWebViewPlayer, any other path to LinkWebViewPlayer.
	 */
	private void openLocalHTMLFile(String path, float xVal, float yVal, boolean isPopUp, LinkVO linkVO) {
		// The bundle carries path and position; from API level M on, popups need overlay
		// permission.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", path);
		bundle.putFloat("Xval", xVal);
		bundle.putFloat("Yval", yVal);

		if (isPopUp) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Without overlay permission the link is remembered and the settings screen opens
				// with request code 6.
				if (!Settings.canDrawOverlays(this)) {
					SDKManager.getInstance().setmLastClickedLinkVo(linkVO);
					String packageName = getPackageName();
					Intent permissionIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
					startActivityForResult(permissionIntent, 6);
					SDKManager.getInstance().setAnyPopVisible(false);
				} else {
					SDKManager.getInstance().setAnyPopVisible(false);
					htmlIntent = new Intent(this, FloatingHTMLViewService.class);
					htmlIntent.putExtras(bundle);
					startService(htmlIntent);
				}
			} else {
				SDKManager.getInstance().setAnyPopVisible(false);
				htmlIntent = new Intent(this, FloatingHTMLViewService.class);
				htmlIntent.putExtras(bundle);
				startService(htmlIntent);
			}
		} else {
			Intent _intent;
			if (path.contains("http")) {
				_intent = new Intent(this, PortoWebViewPlayer.class);
			} else {
				_intent = new Intent(this, LinkWebViewPlayer.class);
			}

			bundle.putString("isbn", isbn);
			_intent.putExtras(bundle);
			startActivity(_intent);
		}
	}

	/**
	 * Shows a comments markup in a translucent dialog half the container wide and the container
	 * height divided by 2.5 tall: 1000 x 800 gives 500 x 320. A URL without '/' is shown as the
	 * comment text; the URL is also shown below it.
	 */
	private void processCommentsMarkUp(LinkVO linkVO) {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		dialog = new Dialog(PlayerActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);

		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();

		params.width = SDKManager.getInstance().getmContainerWidth() / 2;
		params.height = (int) (SDKManager.getInstance().getmContainerHeight() / 2.5);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setAttributes(params);
		dialog.setContentView(R.layout.commentsmarkup);
		String url = linkVO.getUrl();

		LinearLayout mainview = (LinearLayout) dialog
				.findViewById(R.id.commentsLayout);

		if (!url.contains("/")) {
			TextView comments_txt = (TextView) mainview
					.findViewById(R.id.comments);
			comments_txt.setText(linkVO.getUrl());
			comments_txt.setTextColor(Color.BLACK);
		}

		TextView url_txt = (TextView) mainview
				.findViewById(R.id.commentsdescription);
		url_txt.setText(url);

		Button closebutton = (Button) dialog.findViewById(R.id.closebutton);

		if (!isFinishing()) {
			dialog.show();
		}
		dialog.setOnDismissListener(this);


		closebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				SDKManager.getInstance().setAnyPopVisible(false);
			}
		});
	}

	/**
	 * Surveys ask for a secure URL with entry ID, type 3, book ID and the first class ID or "0";
	 * the SECURE_URL_REQUEST response opens them. Other links open in the web player with their
	 * stream type or "".
	 */
	private void processWebAddress(LinkVO linkVO) {

		if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
			this.linkVO = linkVO;
			if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
				ArrayList params = new ArrayList<>();
				params.add(new BasicNameValuePair("entryID", linkVO.getUrl()));
				params.add(new BasicNameValuePair("type", "3"));
				params.add(new BasicNameValuePair("bookID", "" + SDKManager.getInstance().getLocalBookData().getBookID()));

				if (null != SDKManager.getInstance().getLocalBookData().getClassList() && SDKManager.getInstance().getLocalBookData().getClassList().size() > 0) {
					params.add(new BasicNameValuePair("classID", SDKManager.getInstance().getLocalBookData().getClassList().get(0).getID()));
				} else {
					params.add(new BasicNameValuePair("classID", "0"));
				}

				if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
					mServicehandler.getSecureUrl(this, params);
				} else {
					customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
				}
			} else {
				customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
			}
		} else {
			Intent intent = new Intent(this, LinkWebViewPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("path", linkVO.getUrl());
			if (null != linkVO.getSecureUrlType())
				bundle.putString("streamType", linkVO.getSecureUrlType().toString());
			else
				bundle.putString("streamType", "");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Opens a local image from the book folder in a full-screen, non-touch-modal dialog with its
	 * caption. A missing file clears the popup flag and shows "no resources found".
	 */
	private void processImage(LinkVO eventInstance, View linkView) {
		dialog = new Dialog(PlayerActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		String IMPath = getBookFolderPathCompat("" + bookId, isbn)
				+ File.separator + eventInstance.getUrl();

		File f = new File(IMPath);

		if (f.exists()) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					-1);
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			mImageViewer = new ImageViewer(PlayerActivity.this, dialog);
			mImageViewer.buildView(R.layout.linkimageview, IMPath, isbn,
					eventInstance.getImageCaption());

			dialog.setContentView(mImageViewer.getView());
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			if (!isFinishing()) {
				dialog.show();
			}
			dialog.getWindow().setAttributes(params);
			dialog.setOnDismissListener(this);

		} else {
			SDKManager.getInstance().setAnyPopVisible(false);
			DialogUtils.showOKAlert(linkView,
					0,
					this,
					getResources().getString(R.string.alert_error),
					getResources().getString(R.string.alert_tor_no_resources_found),
					this);
		}
	}

	public void openDocument(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String requiredUrl = Uri.parse(url).toString();
		String ext = MimeTypeMap.getFileExtensionFromUrl(requiredUrl);
		String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				ext);
		if (ext.equalsIgnoreCase("") || mimetype == null) {
			intent.setDataAndType(Uri.parse(url), "text/*");
		} else {
			intent.setDataAndType(Uri.parse(url), mimetype);
		}
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		if (activities.size() == 0) {
			DialogUtils.displayToast(this,
					getResources().getString(R.string.no_application_available),
					Toast.LENGTH_LONG,
					Gravity.CENTER);
			SDKManager.getInstance().setAnyPopVisible(false);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					Method disableDeathOnFileUriExposureMethod = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
					disableDeathOnFileUriExposureMethod.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			startActivityForResult(intent, 1003);
		}
	}

	/**
	 * The URL lists images separated by ';': "a.jpg;b.jpg" gives two slides.
	 */
	private void processSlideShow(LinkVO linkVO) {
		Intent intent = new Intent(this, LinkSlideShowActivity.class);
		Bundle bundle = new Bundle();
		String[] imagepath = linkVO.getUrl().split("\\;");
		bundle.putStringArray("imagelist", imagepath);
		bundle.putString("imagecaption", linkVO.getImageCaption());
		bundle.putLong("bookid", bookId);
		bundle.putString("isbn", isbn);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_in, 0);
	}

	/**
	 * Plays a link in the YouTube standalone player: the trimmed URL is the video or playlist ID,
	 * with a fixed ID used when it is blank. If no app can handle the intent, the missing-service
	 * dialog is shown and the popup flag cleared.
	 */
	private void processYouTubeVideo(LinkVO linkVO) {
		String mVideoId = "avP5d16wEp0";

		if (!TextUtils.isEmpty(linkVO.getUrl().trim()))
			mVideoId = linkVO.getUrl().trim();

		Intent intent = null;
		if (linkVO.IsPlayListEnabled())
			intent = YouTubeStandalonePlayer.createPlaylistIntent(PlayerActivity.this,
					getResources().getString(R.string.youtubeDeveloperKey), (mVideoId),
					0,
					0,
					linkVO.IsAutoplayEnabled(),
					true);
		else
			intent = YouTubeStandalonePlayer.createVideoIntent(PlayerActivity.this,
					getResources().getString(R.string.youtubeDeveloperKey), (mVideoId),
					0,
					linkVO.IsAutoplayEnabled(),
					true);

		if (intent != null) {
			if (Utils.canResolveIntent(intent, PlayerActivity.this)) {
				startActivityForResult(intent, 1);
			} else {
				// Could not resolve the intent: the YouTube service is missing.
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(
						PlayerActivity.this,
						2).show();
				SDKManager.getInstance().setAnyPopVisible(false);
			}
		}
	}

	/**
	 * Opens the video player for a KALTURASTREAMING entry online, with the first class ID or "".
	 */
	private void processKalturaVideo(LinkVO linkVO) {
		if (!TextUtils.isEmpty(linkVO.getUrl())) {
			Intent _intent = new Intent(this, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("videopath", linkVO.getUrl().trim());
			bundle.putBoolean("isOnline", true);
			bundle.putString("streamType", linkVO.getType().toString());
			if (SDKManager.getInstance().getLocalBookData().getClassList().size() > 0)
				bundle.putString("classID",
						SDKManager.getInstance().getLocalBookData().getClassList().get(0).getID());
			else
				bundle.putString("classID", "");
			_intent.putExtras(bundle);
			startActivity(_intent);
		}
	}

	/**
	 * Plays audio in a popup player. External links use the URL directly; local ones use a file
	 * from the book folder and show "no resources found" when it is missing. The popup is built
	 * only when neither read-aloud autoplay nor read-to-me is on. Closing the popup releases the
	 * player and clears the audio sync rect and popup flag.
	 */
	private void processAudio(LinkVO linkVO, View linkView) {
		// Initiate
		if (linkVO.isExternal()) {
			mAudioManager = new LinkAudioView(PlayerActivity.this, linkVO.getUrl(), linkVO, bookId, isbn, currentFoliId);

			mAudioManager.buildView(R.layout.audiolayout);
			View view;
			if (SDKManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay() ||
					SDKManager.getInstance().getLocalBookData().isReadToMe());
			else {
				view = mAudioManager.getView();


				if (linkVO.isAudioSync()) {
					mAudioPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					mAudioPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				mAudioPopup.setContentView(view);
			}
			mAudioManager.setAudioPlayerPopup(mAudioPopup);
			mAudioManager.setLinkView(linkView);

			if (null != mAudioPopup) {
				mAudioManager.setAudioPlayerPosition();
				mAudioPopup.setFocusable(false);
				mAudioPopup.setOutsideTouchable(false);
				mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mAudioManager.close();
						mAudioManager = null;
						SDKManager.getInstance().setCurrAudioSyncRect(null);
						SDKManager.getInstance().setAnyPopVisible(false);
					}
				});
			}

		} else {
			String audioPath = getBookFolderPathCompat("" + bookId, isbn) + File.separator + linkVO.getUrl();

			File file = new File(audioPath);
			if (file.exists()) {
				mAudioManager = new LinkAudioView(PlayerActivity.this, audioPath, linkVO, bookId, isbn, currentFoliId);
				mAudioManager.buildView(R.layout.audiolayout);
				boolean isAudioSync = linkVO.isAudioSync();
				View view;

				if (SDKManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay() ||
						SDKManager.getInstance().getLocalBookData().isReadToMe());
				else {
					view = mAudioManager.getView();

					if (linkVO.isAudioSync()) {
						mAudioPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
					} else {
						mAudioPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
					}
					mAudioPopup.setContentView(view);
				}
				mAudioManager.setAudioPlayerPopup(mAudioPopup);
				mAudioManager.setLinkView(linkView);

				if (null != mAudioPopup) {
					mAudioManager.setAudioPlayerPosition();
					mAudioPopup.setFocusable(false);
					mAudioPopup.setOutsideTouchable(false);
					mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							mAudioManager.close();
							mAudioManager = null;
							SDKManager.getInstance().setCurrAudioSyncRect(null);
							SDKManager.getInstance().setAnyPopVisible(false);
						}
					});
				}
			} else {
				SDKManager.getInstance().setAnyPopVisible(false);
				DialogUtils.showOKAlert(linkView,
						0,
						PlayerActivity.this,
						getResources().getString(R.string.alert_error),
						getResources().getString(R.string.alert_tor_no_resources_found),
						this);
			}
		}
	}

	private void processVideo(LinkVO linkVO)
	{
		playVideoByType(linkVO);
	}

	/**
	 * Plays a local video from the book folder only when the file exists. VIDEO links are always
	 * marked offline, and the first class ID or "0" is passed. Request code 1004.
	 */
	private void initDefaultVideoPlayer(LinkVO currentLinkVO) {

		String filePath = getBookFolderPathCompat(bookId+"", isbn) + File.separator + currentLinkVO.getUrl();

		boolean exists = (new File(filePath)).exists();
		if (exists) {
			try {
				Intent intent = new Intent(this, LinkVideoPlayer.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isOriantationLocked",
						false);
				bundle.putString("videopath", filePath);
				bundle.putString("isbnNo", isbn);

				bundle.putBoolean("isInline", currentLinkVO.isInline());

				if (currentLinkVO.getmResourceClickMode()
						.equalsIgnoreCase("online")) {
					bundle.putBoolean("isOnline", true);
				} else {
					bundle.putBoolean("isOnline", false);
				}

				if(currentLinkVO.getType() == LinkVO.LinkType.VIDEO)
				{
					bundle.putBoolean("isOnline", false);
				}
				if (SDKManager.getInstance().getLocalBookData().getClassList() != null && SDKManager.getInstance().getLocalBookData().getClassList().size() > 0) {
					bundle.putString("classID", SDKManager.getInstance().getLocalBookData().getClassList().get(0).getID());
				} else {
					bundle.putString("classID", "0");
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, 1004);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Shows progress, then KALTURASTREAMING entries request a secure URL with type 1 and
	 * VIMEO_VIDEO links request a playable URL with the ID after the last '/', so "videos/12345"
	 * sends 12345; responses arrive in requestCompleted. Other types play the local file.
	 */
	public void playVideoByType(LinkVO currentLinkVO) {
		if(!isFinishing())
			mProgressDialog.show();


		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (currentLinkVO.getType().toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {

			if(com.rentalio.epubreader.Utility.Utils.isOnline(this))
			{
				nameValuePairs.add(new BasicNameValuePair("entryID", currentLinkVO.getUrl().trim()));
				nameValuePairs.add(new BasicNameValuePair("type", "1"));
				mServicehandler.getSecureUrl(this, nameValuePairs);
			}else{
				customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));

			}
		} else if (currentLinkVO.getType()
				.toString()
				.equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
			if(com.rentalio.epubreader.Utility.Utils.isOnline(this))
			{
				nameValuePairs.add(new BasicNameValuePair("vimeoID",currentLinkVO
					.getUrl().substring(
							currentLinkVO.getUrl().lastIndexOf('/') + 1)));
				nameValuePairs.add(new BasicNameValuePair("duration", "0"));
				mServicehandler.getVimeoUrl(this,nameValuePairs);
			}else{
				customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));

			}
		} else {
			initDefaultVideoPlayer(currentLinkVO);
		}
		}

	// Decrypts the file with the book ISBN as key and writes the result to dummy.html beside it.
	public File decryptFilePath(String filePath)
	{
		// Reads the whole file, decrypts it with the ISBN and 128, and writes dummy.html in the
		// same folder, replacing an older one. Errors are logged; the result is null if the
		// failure comes before the output file is named.
		File filetoSend = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try
		{
			String folderPath = new File(filePath).getParent();
			String ISBN = this.isbn;
			File file = new File(filePath);
			byte[] bytes = new byte[(int) file.length()];
			fis = new FileInputStream(file);
			fis.read(bytes);
			fis.close();
			bytes = EncryptionManager.decrypt(bytes, ISBN, 128);

			filetoSend = new File(folderPath + "/dummy.html");
			if (filetoSend.exists()) {
				filetoSend.delete();
			}
			filetoSend.createNewFile();
			fos = new FileOutputStream(filetoSend);
			fos.write(bytes);
			fos.close();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try { if (fis != null) fis.close(); } catch (IOException e) { e.printStackTrace(); }
			try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		return filetoSend;
	}

	/**
	 * Clears a page's strokes: each goes through onPenSelectedForDeletion, then the list is stored
	 * and the page redrawn.
	 */
	private void clearAllPenFromPage(String chapterPath)
	{
		ArrayList<PentoolVO>  penTooList=	DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, chapterPath,bookId);

		if(penTooList !=null){
			for (int i = 0; i < penTooList.size(); i++)
			{
				onPenSelectedForDeletion(penTooList.get(i));
			}
		}

		if (penTooList != null)
		{
			SDKManager.getInstance().setAllPenMarkerVO(chapterPath,penTooList);
			renderView.loadAsset (AssetType.HighlightNote, chapterPath);
		}
	}

	/**
	 * Snackbar action: dismisses the snackbar.
	 */
	@Override
	public void onClick(View v) {
		if(v!=null)
			snackbar.dismiss();

	}
	/**
	 * Full-screen translucent dialog with a "syncing" message that the user cannot cancel.
	 */
	private void initProcessDilog()
	{
		mProgressDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog
				.setContentView(com.rentalio.epubreader.R.layout.progress_dialog);
		TextView mProgressTxtMsg = (TextView) mProgressDialog
				.findViewById(com.rentalio.epubreader.R.id.txtprogressmsg);
		mProgressTxtMsg.setTextColor(getResources().getColor( R.color.white));
		mProgressTxtMsg.setText(getResources().getString(R.string.syncing));

	}

	/**
	 * Clears the query and closes the dialog.
	 */
	@Override
	public void onSearchDialogCancel() {
		if (mSearchview != null)
			mSearchview.setQuery("",true);
		if(mDialog != null)
			mDialog.dismiss();

	}


	@Override
	public void onSearchTextClick() {
		if(mDialog != null)
			mDialog.dismiss();

	}

	/**
	 * True for null or blank text, such as "  ".
	 */
	private static Boolean isStringNullOrEmpty(String param) {
		return param == null || param.trim().length() == 0;
	}

	/**
	 * Stores a fill-in-the-blank answer checked instantly. In review mode the matching links in
	 * the assessment data are updated; otherwise the link gets its mode, a wrong answer marks the
	 * book's answer flag false when validation is on, and the answer is saved. Answers not checked
	 * instantly are not stored.
	 */
	@Override
	public void onSavingTheUserAnswer(LinkVO currentLinkVO, String userAnswer, boolean isInstantCheck) {

		if (GlobalDataManager.getInstance().isReviewMode() && isInstantCheck) {
			for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
				ArrayList<LinkVO> linkarrayList = GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getLinkCollection();
				for (int j = 0; j < linkarrayList.size(); j++) {
					if (linkarrayList.get(j).getLinkID() == currentLinkVO.getLinkID()) {
						linkarrayList.get(j).setDateTime(Utils.getDateTime());
						linkarrayList.get(j).setSyncStatus(false);
						linkarrayList.get(j).setMode(getFIBMode(currentLinkVO, userAnswer));
						linkarrayList.get(j).setUserAnswer(userAnswer);
						linkarrayList.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
					}
				}
			}
		} else if (isInstantCheck) {
			currentLinkVO.setDateTime(Utils.getDateTime());
			currentLinkVO.setSyncStatus(false);
			currentLinkVO.setMode(getFIBMode(currentLinkVO, userAnswer));


			if (currentLinkVO.IsInstantFeedbackValidate()) {
				boolean isCorrrect = checkAnswer(currentLinkVO, userAnswer);
				if (!isCorrrect) {
					GlobalDataManager.getInstance().getLocalBookData().setCorrectAnswer(false);
				}
			}
			currentLinkVO.setUserAnswer(userAnswer);
			DatabaseManager.getInstance(PlayerActivity.this).manupulateFIBToDB(currentLinkVO, KitabooSDKModel.getInstance().getUserID(),GlobalDataManager.getInstance().getLocalBookData().getBookID());
			Utils.hideKeyboard(this);
		}

	}
	/**
	 * Stores a drop-down choice, in the assessment data in review mode or on the link otherwise.
	 * Outside review with the pen on, position 0 on an unsaved link gives "N", position 0 on a
	 * saved link "D", and other positions "N" or "M" by UGC ID; the link is then saved.
	 */
	@Override
	public void setOnDropDownItemSelected(int position,long id,LinkVO currentLinkVO,String [] choiceArray) {
		if (GlobalDataManager.getInstance().isReviewMode()) {
			for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
				ArrayList<LinkVO> linkarrayList = GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getLinkCollection();
				for (int j = 0; j < linkarrayList.size(); j++) {
					if (linkarrayList.get(j).getLinkID() == currentLinkVO.getLinkID()) {
						linkarrayList.get(j).setDateTime(Utils.getDateTime());
						linkarrayList.get(j).setSyncStatus(false);
						linkarrayList.get(j).setUserAnswer(choiceArray[position]);
						linkarrayList.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
					}
				}
			}
		} else {
			currentLinkVO.setUserAnswer(choiceArray[position]);
			currentLinkVO.setDateTime(Utils.getDateTime());
			currentLinkVO.setSyncStatus(false);
		}

		if (GlobalDataManager.getInstance().isReviewMode()
				&& GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
			showAnswer();
		} else {
			if (position != 0) {
				if (currentLinkVO.getUGCID() == 0)
					currentLinkVO.setMode("N");
				else
					currentLinkVO.setMode("M");
			} else if (currentLinkVO.getUGCID() == 0) {
				currentLinkVO.setMode("");
				if (position == 0) {
					currentLinkVO.setMode("N");
				}
			} else {
				currentLinkVO.setMode("D");
			}
			if (!currentLinkVO.getMode().equals("")) {
				DatabaseManager.getInstance(PlayerActivity.this).manupulateFIBToDB(currentLinkVO, KitabooSDKModel.getInstance().getUserID(),GlobalDataManager.getInstance().getLocalBookData().getBookID());
			}

		}

		if (GlobalDataManager.getInstance().getLocalBookData().getPentoolBarOpen()) {
		} else if (GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen()) {
		}
	}

	/**
	 * Empty answer gives "D"; non-empty with a UGC ID "M"; non-empty without one "N".
	 */
	private String getFIBMode(LinkVO currentLinkVO,String ueresponse) {
		String Mode = "";
		if (!(ueresponse.isEmpty()) && currentLinkVO.getUGCID() != 0)
			Mode = "M";
		else if ((ueresponse.isEmpty()))
			Mode = "D";
		else
			Mode = "N";

		return Mode;
	}

	/**
	 * Compares with or without case as the link requires: "Paris" matches "paris" only when case
	 * does not matter.
	 */
	public boolean checkAnswer(LinkVO currentLinkVO,String useranswer) {
		boolean isRightAnswer = false;
		if(currentLinkVO.IsCaseSensitive())
		{
			if (useranswer.equals(currentLinkVO.getUserCorrectAnswer()))
				isRightAnswer = true;
		}
		else{
			if (useranswer.equalsIgnoreCase(currentLinkVO.getUserCorrectAnswer()))
				isRightAnswer = true;
		}


		return isRightAnswer;
	}

	/**
	 * Asks the renderer for an annotation at point. If valid it becomes the active annotation,
	 * sized page width minus 100 by a third of page height, both divided by the scale (1000 x 1500
	 * at scale 2 gives 450 x 250), drawn, and keyed by folio plus a random number.
	 */
	public void drawAnnotationView() {
		ScalableEditText scalableEditText = renderView.isTouchPointValid(point);
		if (scalableEditText != null) {
			SDKManager.getInstance().setActivatedAnnotationVO(null);
			scalableEditText.setCustomWidth((SDKManager.getInstance().getPdfPageWidth() - 100) / SDKManager.getInstance().getCurrentScale());
			scalableEditText.setCustomHeight((SDKManager.getInstance().getPdfPageHeight() / 3) / SDKManager.getInstance().getCurrentScale());
			renderView.drawTextAnnotation(scalableEditText);
			scalableEditText.setViewKey(scalableEditText.getFolioID() + Math.random());
			SDKManager.getInstance().setActivatedAnnotationVO(scalableEditText);
		}
	}


	@Override
	public void onAnnotationDrawCompleted(ScalableEditText scalableEditText) {
		// Registered under its key in the list of new annotations.
		SDKManager.getInstance().setAnnotionInList(scalableEditText.getViewKey(), scalableEditText);
	}

	@Override
	public void drawAnnotationAfterRemoveEmptyView() {
		drawAnnotationView();
	}

	/**
	 * Saves the active annotation after a drag. Its size comes from the updated rect divided by
	 * scale, or stays as it was; the frame is rebuilt, the row inserted (local ID 0) or updated,
	 * the page's annotations reloaded, and editing re-enabled 1 second later.
	 */
	@Override
	public void refreshPageAfterDragAnnotaion() {
		ScalableEditText activatedAnnotationVO = SDKManager.getInstance().getActivatedAnnotationVO();
		SDKManager.getInstance().getAnnotationList().remove(activatedAnnotationVO);
		float newDrawnWidth = 0;
		float newDrawnHeight = 0;
		if (activatedAnnotationVO.getUpdatedRect() != null) {
			newDrawnWidth = activatedAnnotationVO.getUpdatedRect().width() / SDKManager.getInstance().getCurrentScale();
			newDrawnHeight = activatedAnnotationVO.getUpdatedRect().height() / SDKManager.getInstance().getCurrentScale();
		} else {
			newDrawnWidth = activatedAnnotationVO.getCustomWidth();
			newDrawnHeight = activatedAnnotationVO.getCustomHeight();
		}
		activatedAnnotationVO.setCustomHeight(newDrawnHeight);
		activatedAnnotationVO.setCustomWidth(newDrawnWidth);
		activatedAnnotationVO.setAnnotationFrame(getJSONAnnotationFrame(activatedAnnotationVO.getX1(), activatedAnnotationVO.getY1(), newDrawnWidth, newDrawnHeight));
		activatedAnnotationVO.setUpdatedRect(null);
		if (activatedAnnotationVO.getLocalID() == 0) {
			DatabaseManager.getInstance(this).insertTextAnnotation(activatedAnnotationVO, bookId, userID);
		} else {
			DatabaseManager.getInstance(this).updateTextAnnotationData(activatedAnnotationVO, userID);
		}
		emptyListAndAddData();
		SDKManager.getInstance().refreshHighLightOnPage();
		Handler handler = new Handler(getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				enableTextAnnotation();
			}
		}, 1000);
	}

	/**
	 * Clears the whole per-folio map and reloads the current page, plus the left page in tablet
	 * two-page landscape.
	 */
	private void emptyListAndAddData() {
		SDKManager.getInstance().getAnnotationVOByFolioID().clear();
		getTextAnnotationFromDBByFolioId(currentFoliId);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
				!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
			getTextAnnotationFromDBByFolioId(currentFoliIdPrev);
		}
	}

	/**
	 * Enters annotation mode: normal bars hide, saved annotations become editable, and the
	 * annotation bar is built.
	 */
	private void enableTextAnnotation() {
		renderView.isTextAnnotationActive(true);
		hideActionBar();
		enableAnnotationViews();
		hideBottomBar();
		replaceBottomBarWithAnnotationBar();
	}

	/**
	 * Builds the annotation bar: a keyboard button that opens or closes the active annotation's
	 * keyboard, and six items in order clear, alignment, text color, background color, add and
	 * done.
	 */
	private void replaceBottomBarWithAnnotationBar() {
		Typeface kitaboo_font = Typefaces.get(this, "kitabooread_new_27_12_2018.ttf");
		mTextAnnotationParent.setBackgroundColor(actionbarBackGroundColor);
		((TextView) findViewById(R.id.text_keyboard)).setAllCaps(false);
		((TextView) findViewById(R.id.text_keyboard)).setTypeface(kitaboo_font);
		((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.
				TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
		((TextView) findViewById(R.id.text_keyboard)).setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
		((TextView) findViewById(R.id.text_keyboard)).setTextSize(21);
		((TextView) findViewById(R.id.text_keyboard)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsKeyboardOpen) {
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
					mIsKeyboardOpen = true;
				} else {
					mIsKeyboardOpen = false;
					SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
				}
			}
		});
		HashMap<Integer, String> iconlist = new HashMap<>();
		iconlist.put(R.id.action_clear_text_annotation_view, PlayerUIConstants.
				TEXT_CLEAR_TEXT_ANNOTATION);
		iconlist.put(R.id.action_alignment_text_annotation_view, PlayerUIConstants.
				TEXT_ALIGNMENT_TEXT_ANNOTATION);
		iconlist.put(R.id.action_text_annotation_text_color, PlayerUIConstants.
				TEXT_COLOR_TEXT_ANNOTATION);
		iconlist.put(R.id.action_text_annotation_background_color, PlayerUIConstants.
				TEXT_ANNOTATION_BACKGROUND_COLOR);
		iconlist.put(R.id.action_add_text_annotation_view, PlayerUIConstants.
				TEXT_ADD_ANNOTATION);
		iconlist.put(R.id.action_done_text_annotation_view, PlayerUIConstants.
				TEXT_DONE_TEXT_ANNOTATION);
		ArrayList<Integer> iconOrder = new ArrayList<>();
		iconOrder.add(R.id.action_clear_text_annotation_view);
		iconOrder.add(R.id.action_alignment_text_annotation_view);
		iconOrder.add(R.id.action_text_annotation_text_color);
		iconOrder.add(R.id.action_text_annotation_background_color);
		iconOrder.add(R.id.action_add_text_annotation_view);
		iconOrder.add(R.id.action_done_text_annotation_view);
		LinearLayoutManager layoutManager
				= new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		textAnnotationMenuAdapter = new TextAnnotationMenuAdapter(iconlist, iconOrder,
				themeUserSettingVo, kitaboo_font);
		textAnnotationMenuAdapter.setListener(this);
		mTextAnnotationBottomBar.setLayoutManager(layoutManager);
		mTextAnnotationBottomBar.setAdapter(textAnnotationMenuAdapter);
	}

	/**
	 * Makes the saved annotations of the visible pages editable.
	 */
	private void enableAnnotationViews() {

		enableSavedView(currentFoliId);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
				!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
			enableSavedView(currentFoliIdPrev);
		}
	}

	private void enableSavedView(String currentFolioId) {
		if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFolioId) != null) {
			for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFolioId)) {
				scalableEditText.setEnabled(true);
				scalableEditText.setCursorVisible();
			}
		}
	}
	/**
	 * The bar is hidden while the annotation is dragged.
	 */
	@Override
	public void onAnnotationLongPressed(ScalableEditText scalableEditText) {
		renderView.startDragAnnotation(scalableEditText);
		mTextAnnotationParent.setVisibility(View.GONE);
	}

	/**
	 * Removes the empty annotations of one page from the view.
	 */
	private void removeAnnotation(String newVal) {
		if (SDKManager.getInstance().getAnnotationVOByFolioID().get(newVal) != null) {
			for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(newVal)) {
				if (scalableEditText.getmEnteredText().isEmpty()) {
					renderView.removeAnnotationView(scalableEditText, true);
				}

			}
		}
	}


    private void removeEmptyAnnotationView() {
        removeAnnotation(currentFoliId);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            removeAnnotation(currentFoliIdPrev);
        }
    }

    /**
     * Removes the active annotation if it is empty, from the view and the list of new annotations.
     */
    @Override
    public void removeActiveEmptyAnnotation() {
        if ((SDKManager.getInstance().getActivatedAnnotationVO() != null) && (SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty())) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
    }

    /**
     * Moves the annotation bar above the keyboard by its height; height 0 means the keyboard
     * closed, and the "up" glyph is shown.
     */
    @Override
    public void onTextAnnotationKeyboardHeightChanged(int keyboardHeight, int parentViewHeight, int keyboardTopCoord, int keyboardBottomCoord) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextAnnotationParent.getLayoutParams();
        layoutParams.bottomMargin = keyboardHeight;
        mTextAnnotationParent.setLayoutParams(layoutParams);

        if (keyboardHeight == 0) {
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
            mIsKeyboardOpen = false;

        } else {
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION);
            mIsKeyboardOpen = true;
        }
    }

    /**
     * Handles annotation bar items. Clear empties the active annotation unless its mode is "M",
     * marks a stored one "D", and finishes. Alignment and colors open pickers. Add places a new
     * annotation at the page centre unless the active one is empty, which is removed instead. Done
     * finishes editing.
     */
    @Override
    public void onAnnotationRecyclerItemClick(int actionID) {
        penHelper.setTextAnnotationListener(this);
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null)
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
        if (actionID == R.id.action_clear_text_annotation_view) {
            if (SDKManager.getInstance().getActivatedAnnotationVO() != null && !"M".equals(SDKManager.getInstance().getActivatedAnnotationVO().getMode())) {
                if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                }
                if (SDKManager.getInstance().getActivatedAnnotationVO() != null && (SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0)) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
                }
            }
            mTextAnnotationParent.setVisibility(View.GONE);
            onTextAnnotationDoneClicked();
        } else if (actionID == R.id.action_alignment_text_annotation_view) {
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
            HashMap mAlignTextMap = new HashMap<Integer, String>();
            mAlignTextMap.put(R.id.action_left_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_LEFT_ALIGN_TEXT);
            mAlignTextMap.put(R.id.action_centre_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_CENTRE_ALIGN_TEXT);
            mAlignTextMap.put(R.id.action_right_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_RIGHT_ALIGN_TEXT);
            ArrayList mAlignTextList = new ArrayList<Integer>();
            mAlignTextList.add(R.id.action_left_align_text_annotation);
            mAlignTextList.add(R.id.action_centre_align_text_annotation);
            mAlignTextList.add(R.id.action_right_align_text_annotation);
            Typeface typeface = Typefaces.get(this, "kitabooread_new_27_12_2018.ttf");
            penHelper.openTextAlignmentPopup(mTextAnnotationParent, mAlignTextMap, mAlignTextList, typeface);
        } else if (actionID == R.id.action_text_annotation_text_color) {
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
            if ((mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()))
                hideDialog();
            FragmentManager fragmentManager = getSupportFragmentManager();
            penHelper.openTextAnnotationTextColorPopup(mTextAnnotationParent, fragmentManager, this, mTxtAnnotationTextColors, 5);
        } else if (actionID == R.id.action_text_annotation_background_color) {
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
            if ((mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()))
                hideDialog();
            FragmentManager fmgr = getSupportFragmentManager();
            penHelper.openTextAnnotationBackgroundColorPopup(mTextAnnotationParent, fmgr, this, mTextAnnotationBackgroundColors, 5);
        } else if (actionID == R.id.action_add_text_annotation_view) {
            SDKManager.getInstance().setTextAnnotationStarted(true);
            SDKManager.getInstance().setDoneClicked(false);
            hideDeleteButtonTextAnnotation();
            removeEmptyAnnotationView();
            point = new Point(SDKManager.getInstance().getPdfPageWidth() / 2, SDKManager.getInstance().getPdfPageHeight() / 2);
            if ((SDKManager.getInstance().getActivatedAnnotationVO() != null) && (SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty())) {
                renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), false);
                SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());

            } else
                drawAnnotationView();
        } else if (actionID == R.id.action_done_text_annotation_view) {
            mTextAnnotationParent.setVisibility(View.GONE);
            onTextAnnotationDoneClicked();
        }
    }

    /**
     * Hides the delete buttons of the PDF pages in view.
     */
    private void hideDeleteButtonTextAnnotation() {
        for (PDFPage page : SDKManager.getInstance().getCurrentActivatedPageList()) {
            if (SDKManager.getInstance().getTextAnnotationDeleteButton().get(page.getFolioID()) != null) {
                SDKManager.getInstance().getTextAnnotationDeleteButton().get(page.getFolioID())
                        .setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The first color is both the current and the default one.
     */
    private void setTextAnnotationTextColorCollection() {
        String[] textAnnotationColors = {"#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
        mTxtAnnotationTextColors = new int[5];
        for (int textColor = 0; textColor < textAnnotationColors.length; textColor++) {
            mTxtAnnotationTextColors[textColor] = Color.parseColor(textAnnotationColors[textColor]);

        }
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(textAnnotationColors[0]);
        SDKManager.getInstance().setDefaultTextColorOfAnnoation(textAnnotationColors[0]);
    }


    private void setTextAnnotationBackgroundColorCollection() {
        String[] backgroundColors = {"#ffffff", "#fdf9d1", "#e1fbb9", "#e2fdfd", "#fcf5fe"};
        mTextAnnotationBackgroundColors = new int[5];
        for (int textColor = 0; textColor < backgroundColors.length; textColor++) {
            mTextAnnotationBackgroundColors[textColor] = Color.parseColor(backgroundColors[textColor]);

        }
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(backgroundColors[0]);
        SDKManager.getInstance().setDefaultBackgroundColorOfTextAnnotation(backgroundColors[0]);

    }

    /**
     * Finishes editing: mode off, empty annotations removed, new ones inserted, changed ones
     * updated on both pages, the map reloaded, the new list emptied, and the page redrawn 1 second
     * later with the bars shown.
     */
    private void onTextAnnotationDoneClicked() {
    	SDKManager.getInstance().setDoneClicked(true);
        SDKManager.getInstance().setTextAnnotationStarted(false);
        renderView.isTextAnnotationActive(false);
        hideDeleteButtonTextAnnotation();
        if ((SDKManager.getInstance().getActivatedAnnotationVO() != null) && (SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty())) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
        // iterate over a copy so that empty annotations can be removed from the list
        for (ScalableEditText annot : new ArrayList<>(SDKManager.getInstance().getAnnotationList())) {
            if (annot.getmEnteredText().isEmpty()) {
                renderView.removeAnnotationView(annot, true);
                SDKManager.getInstance().getAnnotationList().remove(annot);
            }
        }
        insertTextAnnotationData();
        updateTextAnnotationData();
        updateAndRemoveTextAnnotationInLandscapeDoublePageMode();
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            // The index steps back after a removal, so the next item is not skipped.
            for (int i = 0; i < SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).size(); i++) {
                if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i).getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i), true);
                    SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).remove(i);
                    i--;
                }
            }
        }
        emptyListAndAddData();
        SDKManager.getInstance().getAnnotationList().removeAll(SDKManager.getInstance().getAnnotationList());
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().refreshHighLightOnPage();
            }
        }, 1000);
        showActionBar();
        showBottomBar();
    }


    /**
     * In tablet two-page landscape the left page's stored annotations are updated and empty ones
     * removed.
     */
    private void updateAndRemoveTextAnnotationInLandscapeDoublePageMode() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev) != null) {
                for (ScalableEditText annotationData : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
                    if (!annotationData.getMode().equalsIgnoreCase("N")) {
                        if (annotationData.getUpdatedRect() != null) {
                            annotationData = getUpdatedView(annotationData);
                        }
                        DatabaseManager.getInstance(this).updateTextAnnotationData(annotationData, userID);
                    }
                }
                for (ScalableEditText annotationData : new ArrayList<>(SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev))) {
                    if (annotationData.getmEnteredText().isEmpty()) {
                        renderView.removeAnnotationView(annotationData, true);
                        SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev).remove(annotationData);
                    }
                }

            }
        }
    }

    /**
     * Stored annotations (mode not "N") of the current page are updated, moved ones converted back
     * first.
     */
    private void updateTextAnnotationData() {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText dbData : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                if (!dbData.getMode().equalsIgnoreCase("N")) {
                    if (dbData.getUpdatedRect() != null) {
                        dbData = getUpdatedView(dbData);
                    }
                    DatabaseManager.getInstance(this).updateTextAnnotationData(dbData, userID);
                }
            }
        }
    }

    /**
     * New annotations (mode "N") are inserted, moved ones converted back first.
     */
    private void insertTextAnnotationData() {
        for (ScalableEditText dbData : SDKManager.getInstance().getAnnotationList()) {
            if (dbData.getMode().equalsIgnoreCase("N")) {
                if (dbData.getUpdatedRect() != null) {
                    dbData = getUpdatedView(dbData);
                }
                DatabaseManager.getInstance(this).insertTextAnnotation(dbData, bookId, userID);
            }
        }
    }

    // Converts the moved or resized rect back to unscaled page coordinates.
    private ScalableEditText getUpdatedView(ScalableEditText annotationVO) {
        // Example: rect left 100, top 200, size 300 x 100 at scale 2 gives x1 125 and y1 125 (the
        // centre) and size 150 x 50.
        float centerX = annotationVO.getUpdatedRect().left + annotationVO.getUpdatedRect().width() / 2.0F;
        float centerY = annotationVO.getUpdatedRect().top + annotationVO.getUpdatedRect().height() / 2.0F;
        float x1 = centerX / SDKManager.getInstance().getCurrentScale();
        annotationVO.setX1(x1);
        float y1 = centerY / SDKManager.getInstance().getCurrentScale();
        annotationVO.setY1(y1);
        float width = annotationVO.getUpdatedRect().width() / SDKManager.getInstance().getCurrentScale();
        float height = annotationVO.getUpdatedRect().height() / SDKManager.getInstance().getCurrentScale();
        annotationVO.setCustomHeight(height);
        annotationVO.setCustomWidth(width);
        JSONObject str = getJSONAnnotationFrame(x1, y1, width, height);
        annotationVO.setAnnotationFrame(str);
        annotationVO.setUpdatedRect(null);
        return annotationVO;
    }

    @Override
    public void onTextAnnotationAlignmentChanged(int alignment) {
        if (alignment == R.id.action_left_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.LEFT_ALIGN);

        } else if (alignment == R.id.action_centre_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.CENTRE_ALIGN);

        } else if (alignment == R.id.action_right_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.RIGHT_ALIGN);
        }
    }

    @Override
    public void onTextAnnotationTextColorChanged(int color) {
        // 0xFF01A7FC becomes "#01A7FC".
        String hexColor = String.format("%06X", (0xFFFFFF & color));
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation("#" + hexColor);
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextTextColor("#" + hexColor);

    }

    @Override
    public void onTextAnnotationBackgroundColorChanged(int color) {
        String hexColor = String.format("%06X", (0xFFFFFF & color));
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation("#" + hexColor);
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextBackgroundColor("#" + hexColor);
    }

    @Override
    public void onTextAnnotationPopupDismiss() {

        // Resets which bar item looks selected after a picker closes.
        textAnnotationMenuAdapter.setCurrentItemPosition();
        textAnnotationMenuAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivateTextAnnotationOnTouch() {
        // Touching a saved annotation starts annotation mode.
        mTextAnnotationParent.setVisibility(View.VISIBLE);
        renderView.isTextAnnotationActive(true);
        enableTextAnnotation();
        textAnnotationKeyboardHeightProvider.start();
    }

    @Override
    public void onShowTextAnnotationDeletePopup() {
        // One dialog is reused and shown anew on every call.
        if (deleteTextAnnotationDialog == null) {
            deleteTextAnnotationDialog = new DeleteTextAnnotationDialog(this);
            deleteTextAnnotationDialog.setDeletePopupListener(this);
        }

        if (deleteTextAnnotationDialog.isShowing()) {
            deleteTextAnnotationDialog.dismiss();
        }
        deleteTextAnnotationDialog.show();
    }

    @Override
    public void onTextAnnotationDeleteClicked() {
        // Delete empties the active annotation, marks a stored one "D" and finishes editing.
        if (deleteTextAnnotationDialog.isShowing()) {
            deleteTextAnnotationDialog.dismiss();
        }
        hideDeleteButtonTextAnnotation();
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
        }
        if (SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0) {
            SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
        }
        mTextAnnotationParent.setVisibility(View.GONE);
        onTextAnnotationDoneClicked();

    }

    @Override
    public void onTextAnnotationCancelClicked() {
        if (deleteTextAnnotationDialog.isShowing()) {
            deleteTextAnnotationDialog.dismiss();
        }
        hideDeleteButtonTextAnnotation();
    }



    /**
     * These listener callbacks have empty bodies here.
     */
    @Override
    public void initialiseTabHost(TabHost tabHost) {

    }

    @Override
    public void onTouchCalledTextAnnotation(MotionEvent event) {

    }

    @Override
    public void updateCurrentPositionOfPageSearchData(int currentPosition) {

    }

    @Override
    public void settingPanelViewsCallback(SeekBar colorSeekbar, SwitchCompat scrollSwitch, SwitchCompat dockSwitch) {

    }

    @Override
    public void settingPanelComponentHandling(SwitchCompat scrollSwitch, SwitchCompat dockSwitch, SeekBar contrastSeekbar) {

    }

    @Override
    public void onPageScrolling() {

    }

    @Override
    public void setDialogPosition(Dialog textNotesDialog) {

    }

    @Override
    public void onPageLoadingFailed(Exception exception) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void closeDictionaryView() {

    }

    @Override
    public void onThumbnailViewCreated(View v) {

    }

    @Override
    public void setTocLayout(View view) {

    }

    @Override
    public void onSizeDismiss() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Empty; called for drop-down choices in review mode with the pen on.
     */
    private void showAnswer() {

    }

    @Override
    public void onOKClick(View v) {

    }
}
