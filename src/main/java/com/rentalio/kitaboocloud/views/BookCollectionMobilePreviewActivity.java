package com.rentalio.kitaboocloud.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.bookreader.renderer.SafeAsyncTask;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchBooksForCollectionResponse;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import java.text.DecimalFormat;
import android.text.SpannableString;
import java.io.IOException;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import java.io.FileInputStream;
import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.services.kitaboo.response.DownloadAllBooksResponse;
import java.util.HashMap;
import java.util.Iterator;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;

/**
 * The activity is its own listener for the download manager, preview downloads, the service
 * adapter, dialogs, the delete helper, the search box and the horizontal list, so all these
 * callbacks read and change the same fields below.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
	/**
	 * True once a search has replaced the list with its results. searchForBooks then matches
	 * against mAllBook instead of the results, and onDeleteClick resets it after closing the
	 * search box.
	 */
	private boolean searchItemCliecked;
	/**
	 * Read in initView. A non-empty login header font face in these settings switches the detail
	 * texts to customTypeFace.
	 */
	private UserSettingVO mUserSettingVO;
	private Typeface customTypeFace;

	private Button mClose;
	private LinearLayout mBookDetailContainerLayout;
	private TextView mBtnBookStatus, mBtnBookAnalytics, mDownloadprogressbaritem,
			mdownloadAll, mdeleteAll;
	private CircularProgressButton mBtnOpenDownload;
	private MobileCircularProgressButton mCircularProgress;
	/**
	 * The book handed over by the book manager. Its getBookCollections list is the source that the
	 * inner list and the downloaded filter copy from.
	 */
	private IBook mCollBookSelected;
	private ImageView collectionSelectedBookImage;
	RelativeLayout mBtnContainer;
	/**
	 * Set only through setRootBook, and read only by the back button, which prefers it over the
	 * other remembered books.
	 */
	private IBook mRootBook;
	/**
	 * The collection book whose thumbnail is shown in collectionSelectedBookImage. It is copied
	 * from mCurrBookCollectionBook when selectBookForInfo runs in collection mode.
	 */
	private IBook mOriginalCollectionBook;
	IBook mDownloadedBook;
	private BookshelfEditSerach mSearchBox;
	private Button mSearchButton;
	private Button mBack;
	private Button btnColletionClose;
	LinearLayout layoutcollectionHeader, layoutcollectionInnerListView, layoutDottedLine;
	HListView mInnerBookCollectionList;
	private InputMethodManager mInputMethodManager;
	/**
	 * Set to false while an open or download request is being handled and back to true afterwards.
	 */
	boolean isDownloadbtnClickable = true;

	/**
	 * A new instance is created for every finished download, because each execute call needs its
	 * own task object.
	 */
	private PerformPostDownloadTask mPerformPostDownloadTask;
	private RelativeLayout mDownloadBookcontainer , mAnalyticsContainer;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	/**
	 * Sent as the start position of the preview slide show in openBookPreview.
	 */
	private int mSelectedPos;
	/**
	 * True while a book from the inner list is being described. It decides which layout branch
	 * selectBookForInfo takes and whether mCurrBookCollectionBook is updated. It is also stored in
	 * the preference "innerViewClicked".
	 */
	private boolean isInnerViewClicked = false;
	/**
	 * Books of the collection that are not in online mode, rebuilt by updateDownloadAllTxt. The
	 * category name and collection ID of its first entry identify the collection in the
	 * download-all queue, here and in the connectivity receiver.
	 */
	private static ArrayList<IBook> mBookCollectionArray;
	/**
	 * The full list saved just before the first search replaces mCollectionArray; clearSearchBox
	 * puts it back.
	 */
	private ArrayList<IBook> mAllBook;
	/**
	 * Set by the positive button of the open-error dialog in openBook. onDeleteFinish then calls
	 * openOrDownload once and sets it back to false.
	 */
	private boolean startDownload = false;
	private ProgressDialog mDialog;
	private boolean buttonenable = true;
	private CalculateFileSize mCalculateFileSize;
	/**
	 * Created lazily by the first download that needs it, as getExternalFilesDir plus the root
	 * folder name. Any missing directories are created then.
	 */
	File rootDir = null;
	private Typeface typeFace;
	private TextView txtcollectionBookTitle, mTextCollectioHeader, mBackToshelf,
			mMoreOption;
	private View view;
	private boolean isBookClicked = false;
	private CirclePageIndicator mPreviewIndicator;
	private TextView mTxtBookTitle, mBackToBookShelf, mCategoryName, mTvProgress, mBookType;
	private TextView mTxtBookDescription;
	private LinearLayout mInnerShadowContainer;
	private FrameLayout mMobileCollectionTopcontainer;
	private TextView mTxtAuthorName, mTextDescriptionHeader, mAnalyticsIcon;
	private TextView mSeriesTitle, mPublisherName, mCopyRightYear, mTxtSize, mTextISBN,
			mLanguage, mTextPages;
	private TextView mTextInterestLevel, mTextLexileMeasure, mTextArLevel;
	/**
	 * The downloaded books of the collection. In the downloaded-books category it becomes
	 * mCollectionArray, so callers clear it before filtering again after a deletion.
	 */
	ArrayList<IBook> downloadedCollectionList = new ArrayList<IBook>();
	/**
	 * Starts as an empty list and is replaced in onCreate by the selected book's collection when
	 * that book exists.
	 */
	ArrayList<IBook> selectedCollectionList = new ArrayList<IBook>();
	private RelativeLayout mShadowContainer;
	private Context mContext;
	/**
	 * The list the inner adapter shows and the one most methods walk. Being static, it is a single
	 * list shared by every instance of this activity. It is replaced by search results, by the
	 * downloaded filter and by selectBookForInfo.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private ViewPager mStackImages;
	private StackAdapter mAdapter;
	private LruStackAdapter mLruStackAdapter;
	private View mDivider;
	private BookShelfViewHelper mShelfmodel;
	private ProgressBar mProgressPreview;
	private TextView mTxtErrorMessage;
	private GestureDetectorCompat mTapGestureDetector;
	/**
	 * Adapter position of the item that is currently enlarged; onScroll compares it with the new
	 * centre position.
	 */
	public int currentLargedPosition = 0;
	/**
	 * userScrolled turns true on the first touch scroll. Until then enlargeView never shrinks the
	 * previous child, so the first enlargement after launch is left alone.
	 */
	public boolean isFirstLaunch = false, userScrolled = false;
	BookCollectionInnerBookView downloadableBookView = null;
	PopupWindow popupwindow_obj;

	private ProgressDialog mDialogDelete;

	private int width;

	private int height;

	private int mfirstVisibleItem = 0;
	private IBook mSelBook = null;
	/**
	 * First visible position recorded at the last enlargement.
	 */
	private int enlargeView = 0;
	private boolean isDownloaded = false;
	private LrImageLoader mLrImageLoader;
	/**
	 * Stored as a string by the bookshelf; only its value when parsed matters here.
	 */
	private static long collectionSelectedBookId;
	/**
	 * mCurrBookCollectionBook is the book the screen was opened on, recorded only in collection
	 * mode. mCurrBookSelected is the book whose details are shown and which every button acts on.
	 */
	private IBook mCurrBookCollectionBook, mCurrBookSelected;
	/**
	 * Category position read from the "myPrefs" preferences. Empty means no category filter;
	 * otherwise every check parses it with Integer.parseInt, so it must hold digits.
	 */
	String strSelectedBookPosition;
	/**
	 * Listens for connectivity changes while registered. When Wi-Fi becomes connected it can only
	 * grey out download-all, either because the collection is already queued or because the
	 * downloaded-books category is active; it never enables the link.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Replaces mContext with the context handed to the receiver, which the calls that
			// follow use.
			mContext = context;

			// Only connectivity broadcasts are handled; the filter registered in onResume allows
			// no others.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				// A mobile data connection, or no connection at all, leaves the link unchanged.
				if (networkInfo != null && networkInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {

					// The queue key is the first entry's category name followed by its collection
					// ID, e.g. "Fiction" and 7 give "Fiction7". An empty or null list skips the
					// lookup.
					if (mBookCollectionArray != null && mBookCollectionArray.size() > 0 && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName()+mBookCollectionArray.get(0).getBookCollectionID())) {
						mdownloadAll.setClickable(false);
						mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
					}
					else {
						// Position 1 is the downloaded-books category
						if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
							mdownloadAll.setClickable(false);
							mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
						}
					}
				}
			}
		}
	};
	/**
	 * Number of collection entries of the opened book, read from the database in initView. It is
	 * shown in the header and compared with the books stored locally to decide whether another
	 * page must be fetched.
	 */
	private long totalNoOfCollCountForSelectedBook;

	/**
	 * Runs each time the screen returns to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The screen is shown again (a preview slide show has gone), so it answers taps again.
		BaseActivity.isReaderOpen = false;
		// The receiver is registered here for connectivity broadcasts, so it only reacts while the
		// activity is resumed or later.
		registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content is set, which is why this comes
		// before super.onCreate and setContentView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			this.getWindow().setAllowEnterTransitionOverlap(true);
		}

		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The screen runs full screen, without a status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookcollection_mobile_previewlayout);
		
		// Sensor portrait first; initView later fixes plain portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		// The same extra is read again in initView to count the collection entries.
		getIntent().getExtras().getLong("bookID");

		// The book to show comes from the book manager, not from the intent.
		mCollBookSelected = UserController.getInstance(this).getBookManager().getBookWithMobileBookColl();

		// Without a selected book the empty list from the field initializer stays, and the loop
		// below runs zero times.
		if (selectedCollectionList != null && mCollBookSelected != null) {
			selectedCollectionList = mCollBookSelected.getBookCollections();
		}

		// Collects the books of the collection that are already downloaded; filterDownlodedBooks
		// later adds any that are missing without creating duplicates.
		for (int i = 0; i < selectedCollectionList.size(); i++) {

			if (selectedCollectionList.get(i).isBookDownloaded()) {
				downloadedCollectionList.add(selectedCollectionList.get(i));

			}
		}

		// The category must be known before initView, since filterDownlodedBooks and the
		// download-all link depend on it.
		strSelectedBookPosition = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.SELECTED_CATEGORY_POSITION, "");

		Intent intent = getIntent();
		// The custom book ID is only read on a fresh start. After the activity is recreated from
		// saved state it stays null, and no book is preselected by ID.
		if (savedInstanceState == null) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				customBookID = null;
			} else {
				customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
			}
		}
		// Everything else, including the first selectBookForInfo, is set up from here.
		initView();
	}

	/**
	 * Book ID as a string, used to preselect an item of the inner list; initView parses it with
	 * Long.parseLong.
	 */
	private String customBookID; 

	/**
	 * Binds the views, applies fonts, theme and listeners, then builds the inner adapter and shows
	 * the first book. Errors while binding are printed and skipped, but the adapter setup after
	 * the try block still runs.
	 */
	@SuppressLint("NewApi")
	public void initView() {
		try {
			Bundle extras = getIntent().getExtras();
			// Counts the collection entries of the book named by the "bookID" extra for the
			// logged-in user.
			long bookId = extras.getLong("bookID");
			totalNoOfCollCountForSelectedBook = DBController.getInstance(this).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), bookId);

			// A non-numeric custom ID makes Long.parseLong throw, which the surrounding catch
			// prints.
			if (customBookID != null && !customBookID.isEmpty()) {
				mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookByBookID(Long.parseLong(customBookID));
			}
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// The popup content is inflated on its own, without a parent. The download-all and
			// delete-all links live in it rather than in the activity layout, so they must be
			// found on this view.
			view = layoutInflater.inflate(R.layout.mobile_collection_preview_popup, null);
			mdownloadAll = (TextView) view.findViewById(R.id.downloadAll);
			mdownloadAll.setText(getResources().getString(R.string.text_download_all));
			mdeleteAll = (TextView) view.findViewById(R.id.deleteAll);
			mdeleteAll.setText(getResources().getString(R.string.text_delete_all));
			// popupDisplay uses the view field, so it must run after the inflation above.
			popupwindow_obj = popupDisplay();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mContext = this;
			mShelfmodel = new BookShelfViewHelper();
			
			mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);
			mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);

			mTxtBookDescription.setMovementMethod(new ScrollingMovementMethod());

			mStackImages = (ViewPager) findViewById(R.id.stackImages);
		
			mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
			mTvProgress = (TextView) findViewById(R.id.tvProgress);
			mDownloadBookcontainer = (RelativeLayout) findViewById(R.id.btnDownload);
			mAnalyticsContainer = (RelativeLayout) findViewById(R.id.analytics_container);
			mDivider = findViewById(R.id.or);
			// The analytics button and its divider are shown only when the resource flag allows
			// analytics; isStatsticsVisible tests the same flag again.
			if (!mContext.getResources().getBoolean(R.bool.show_analytics)) {
				mAnalyticsContainer.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
			} else {
				mAnalyticsContainer.setVisibility(isStatsticsVisible(View.VISIBLE));
				mDivider.setVisibility(View.VISIBLE);
			}
			mBookDetailContainerLayout = (LinearLayout) findViewById(R.id.shadowContainerLayout);
			mAnalyticsIcon = (TextView) findViewById(R.id.analytics_icon);

			mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
			mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
			mTxtBookDescription.setMovementMethod(new ScrollingMovementMethod());
			mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);

			mMobileCollectionTopcontainer = (FrameLayout) findViewById(R.id.mobile_collection_topcontainer);
			mInnerShadowContainer = (LinearLayout) findViewById(R.id.shadowContainerLayout);
			mClose = (Button) findViewById(R.id.close);
			btnColletionClose = (Button) findViewById(R.id.btnColletionClose);
			mBack = (Button) findViewById(R.id.back);
			mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
			mTextDescriptionHeader = (TextView) findViewById(R.id.text_description_head);
			mSeriesTitle = (TextView) findViewById(R.id.text_series_title);
			mPublisherName = (TextView) findViewById(R.id.text_publisher);
			mCopyRightYear = (TextView) findViewById(R.id.text_copyright_year);
			mTextISBN = (TextView) findViewById(R.id.text_isbn);
			mLanguage = (TextView) findViewById(R.id.tab_text_language);
			mTextPages = (TextView)findViewById(R.id.text_pages);
			mTextInterestLevel = (TextView) findViewById(R.id.text_interest_level);
			mTextLexileMeasure = (TextView) findViewById(R.id.text_lexile_measure);
			mTextArLevel = (TextView) findViewById(R.id.text_ar_level);
			mCategoryName = (TextView) findViewById(R.id.text_category_name);

			mTxtSize = (TextView) findViewById(R.id.txtsize);
			mInnerBookCollectionList = (HListView)findViewById(R.id.collectionListView);
			mInnerBookCollectionList.setOnScrollListener(this);
			mInnerBookCollectionList.setOnItemClickListener(this);

			mBtnBookStatus = (TextView) findViewById(R.id.mBtnBookStatus);
			mBtnBookAnalytics = (TextView) findViewById(R.id.mBtnBookAnalytics);
			mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
			mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
			
			mBtnContainer = (RelativeLayout)findViewById(R.id.btnContainer);
			
			layoutcollectionInnerListView = (LinearLayout) findViewById(R.id.layoutcollectionInnerListView);
			layoutcollectionHeader = (LinearLayout) findViewById(R.id.layoutcollectionHeader);
			layoutDottedLine = (LinearLayout) findViewById(R.id.layoutDottedLine);
			mTextCollectioHeader = (TextView) findViewById(R.id.txtCollectionHeader);

			mBookType = (TextView) findViewById(R.id.txtbooktype);

			collectionSelectedBookImage = (ImageView) findViewById(R.id.collectionSelectedBookImage);
			txtcollectionBookTitle = (TextView) findViewById(R.id.txtcollectionBookTitle);

			// Font file named by a string resource, applied by setCustomTypeFace when the user
			// settings ask for it.
			customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
			mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

			mSearchButton = (Button) findViewById(R.id.mobileimgserach);
			mBackToshelf = (TextView) findViewById(R.id.backToshelf);
			mMoreOption = (TextView) findViewById(R.id.more_option);

			mSearchBox = (BookshelfEditSerach) findViewById(R.id.mobileedtserachtext);
			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mBookType.setAllCaps(true);
			mBtnBookStatus.setAllCaps(true);
			mBtnBookAnalytics.setAllCaps(true);
			mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));
			// The icon font, theme and listeners need the views found above, and setListner also
			// needs the popup links, so these calls must stay after the lookups.
			setUpIconFont();
			setThemeColor();
			setListner();
			// Apply the custom cursor drawable to the search box via reflection
			try {
				// The cursor drawable of the search box is set through a private field of
				// TextView. If the field is missing or cannot be set, the exception is ignored and
				// the default cursor stays.
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(mSearchBox, R.drawable.cursor);
			} catch (Exception ignored) {
			}
			// Raising the elevation from API 21 draws the percentage text above the circular
			// progress button.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				mTvProgress.setZ(10);
			}
			isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext,
					"innerViewClicked", false);
			// The screen always starts in collection mode: the stored value is read but replaced
			// by false.
			isInnerViewClicked = false;
			
			// A touch on the description stops its grandparent from intercepting the gesture, so a
			// drag scrolls the text. Returning false lets the text view still handle the touch.
			mTxtBookDescription.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}

			});

			// A resource flag chooses whether the collection thumbnail is fitted inside the view
			// or cropped to fill it.
			if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
				    collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				    collectionSelectedBookImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			// The custom font is applied only when the user settings name a login header font
			// face.
			if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
						setCustomTypeFace();
			}

			// The selected book's collection becomes the list. When it has none, the static list
			// keeps whatever it held before.
			if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
					mCollectionArray = mCollBookSelected.getBookCollections();
			}
			// Base thumbnail size in pixels. enlargeView and onScroll add the enlarge dimensions
			// to it for the centred item.
			height = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_height);
			width = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_width);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block so that, in the downloaded-books category, the adapter is built
		// from downloaded books only.
		filterDownlodedBooks();
		// The adapter is given the list both in its constructor and through setData.
		mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext,this);
		mInnerBookCollectionAdapter.setData(mCollectionArray);

		mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
		// Highlights the book picked by the custom ID, or nothing when that ID was absent.
		mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);

		// isInnerViewClicked is false here, so selectBookForInfo records the collection book and
		// takes the collection branch, which then switches to the first inner book.
		selectBookForInfo(mCollBookSelected);
	}

	// In the downloaded-books category (position 1) only downloaded books of the collection are shown
	private void filterDownlodedBooks() {
		// Any other category leaves mCollectionArray as it is.
		if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {

			if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
				mCollectionArray = mCollBookSelected.getBookCollections();

				// Books already in downloadedCollectionList are skipped, so calling this again
				// without clearing that list adds no duplicates.
				for (int i = 0; i < mCollectionArray.size(); i++) {
					if (mCollectionArray.get(i).isBookDownloaded()
							&& !downloadedCollectionList.contains(mCollectionArray.get(i))) {
						downloadedCollectionList.add(mCollectionArray.get(i));
					}
				}

				// mCollectionArray now refers to downloadedCollectionList itself, so a change to
				// one shows in the other until either is replaced.
				mCollectionArray = downloadedCollectionList;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
		if (scrollState == AbsHListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			userScrolled = true;
		}

	}

	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// No adapter, or an empty one, means there is no child to resize or describe.
		if (view.getAdapter() == null)
			return;

		if (view.getAdapter().getCount() == 0)
			return;

		// A collection with a single book has no neighbours to scroll past, so its only child is
		// sized directly. The new size is the base size plus enlarge_book_width and
		// bookshelf_logo_height.
		if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() == 1) {

			if (mInnerBookCollectionList.getChildAt(0) != null) {
				FrameLayout fs = ((FrameLayout) mInnerBookCollectionList.getChildAt(0).findViewById(R.id.imagecontainer));

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width)), (height
						+ (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height)));

				// Set again only when the size differs: a resize during the list's layout asks for
				// another layout, so setting it on every scroll callback relaid the screen every frame.
				if (fs.getLayoutParams().width != layoutParams.width || fs.getLayoutParams().height != layoutParams.height) {
					fs.setLayoutParams(layoutParams);
				}
			}
		}

		// The centre item is the first visible one plus half the visible count, rounded down, e.g.
		// first 4 and 3 visible give 5.
		int centerPOsition = firstVisibleItem + (visibleItemCount / 2);

		// Nothing changes until the centre moves to another position.
		if (currentLargedPosition != centerPOsition) {

			// Both positions become child indices relative to the first visible item, minus one.
			// E.g. old centre 5, new centre 6, first visible 4 give indices 0 and 1.
			enlargeView(currentLargedPosition - firstVisibleItem - 1, centerPOsition - firstVisibleItem - 1);
			currentLargedPosition = centerPOsition;
			enlargeView = firstVisibleItem;
		}

		// Reaching the end of the list may load the next page. The preference
		// "getBooklistServiceForScrolledCollection" works as an in-flight flag: it is set before
		// the request and cleared in both service callbacks or when nothing is left to fetch.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
			boolean isServiceCalled = Utils.getSharedPreferenceBooleanValue(this, "getBooklistServiceForScrolledCollection", false);

			if (!isServiceCalled) {
				Utils.insertSharedPreferenceBooleanValue(this, "getBooklistServiceForScrolledCollection", true);

				if (mCurrBookSelected != null) {
					getAllCollFromServiceOrDBForSelectedBook();
				}
			}
		}
	}

    /**
     * Finishes a download outside the main thread: the background step copies the updated version
     * into the previous version, and the main-thread step marks the book downloaded in the
     * database and refreshes the inner list.
     */
    private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO>
    {
        @Override
        public int getPriority() {
            return 1;
        }

        @Override
        protected UserBookVO doInBackground(UserBookVO... collectionBooktBeens) {

            // A book in DOWNLOAD_ERROR keeps its old previous version, so the version comparison
            // used elsewhere still reports an update pending for it.
            if(collectionBooktBeens[0].getCurrentState() != BookState.DOWNLOAD_ERROR){
                collectionBooktBeens[0].setPreviousBookVersion(collectionBooktBeens[0]
                        .getUpdatedBookVersion());
            }

            // The same book object is handed on to onPostExecute.
            return collectionBooktBeens[0];
        }

        @Override
        protected void onPostExecute(UserBookVO bookData) {
            // This runs on the main thread, so the adapter can be refreshed here. A failed download
            // is not recorded as downloaded.
            super.onPostExecute(bookData);

            if (bookData.getCurrentState() != BookState.DOWNLOAD_ERROR) {
                DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(
                        bookData.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), true);
            }

            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * Shrinks the child that was enlarged before to the base size and enlarges the child now at
	 * the centre, then shows the details of that child's book. Indices are child positions, not
	 * adapter positions.
	 */
	private void enlargeView(int mPrevPostion, int mCurrpostion) {

		// The previous child is shrunk only after the user has touch-scrolled and only when its
		// index is not negative.
		if (mPrevPostion >= 0 && userScrolled) {
			if (mInnerBookCollectionList.getChildAt(mPrevPostion) != null) {
				FrameLayout mFrameprev = (FrameLayout) mInnerBookCollectionList.getChildAt(mPrevPostion).findViewById(R.id.imagecontainer);
				LinearLayout.LayoutParams rlParamsprev3 = new LinearLayout.LayoutParams(width, height);
				mFrameprev.setLayoutParams(rlParamsprev3);

			}
		}
		/* Enlarging the current view */
		if (mInnerBookCollectionList.getChildAt(mCurrpostion) != null) {
			FrameLayout mFramecurr = (FrameLayout) mInnerBookCollectionList.getChildAt(mCurrpostion).findViewById(R.id.imagecontainer);
			// The enlarged size is the base size plus enlarge_book_width in width and plus
			// bookshelf_logo_height in height.
			LinearLayout.LayoutParams rlParamscur3 = new LinearLayout.LayoutParams(width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width), height
					+ (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height));
			mFramecurr.setLayoutParams(rlParamscur3);

			/* The enlarged book, at the first visible position plus its child index, is the one described */
			mCurrBookSelected = mCollectionArray.get(mInnerBookCollectionList.getFirstVisiblePosition() + mCurrpostion);
			// mCollectionArray must hold the same items, in the same order, as the adapter for
			// this lookup to pick the shown book.
			updateBookInfoOnscroll((UserBookVO) mCurrBookSelected);

		}
	}

	/**
	 * Compares how many books of the current collection are stored locally with the total count
	 * from the database. When some are missing, the next page is fetched from the server;
	 * otherwise the in-flight flag is cleared.
	 */
	private void getAllCollFromServiceOrDBForSelectedBook() {
		// Books stored under this category and collection title for the user.
		ArrayList<IBook> books = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
				.getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(this).getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());

		// The second query's size is the starting offset of the page to fetch.
		ArrayList<IBook> booksall = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
				.getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(this).getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());

		// E.g. 20 stored and 30 in total means another page is fetched.
		if (books.size() < totalNoOfCollCountForSelectedBook) {
			FetchRemainingCollFromServerOnScroll(booksall, totalNoOfCollCountForSelectedBook);
		} else {
			Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection",
					false);
		}
	}

	/**
	 * Requests the next page of collection books. The page size comes from a string resource, with
	 * "0" used when it is empty. E.g. 20 books and a page size of "10" give start 20 and end 30; a
	 * non-numeric resource makes parseInt throw.
	 */
	private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook> books, final long totalNoOfCollCountForSelectedBook) {

		String mCountTobeFetched = (getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty() ? "0" : getResources()
				.getString(R.string.noofbooks_tobefetched_within_childcollection));
		int start = books.size();
		int end = books.size() + Integer.parseInt(mCountTobeFetched);

		KitabooServiceAPI.getObject().getServiceAdapter()
				.FetchBooksForCollectionRequest(UserController.getInstance(this).getUserVO().getToken(), mCurrBookSelected.getCategoryName(),
						mCurrBookSelected.getBookCollectionTitle(), start, end, new IServiceResponseListener() {

							@Override
							public void requestErrorOccured(ServiceException error) {

								// The in-flight flag is cleared first, so a later scroll to the
								// end can try again.
								Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
										"getBooklistServiceForScrolledCollection", false);

								// Only the first invalid field is examined. Code 103 means the
								// session expired: with auto log-off it shows the alert, otherwise
								// a new token is asked for, and this activity stores it.
								if (error != null && error.getInvalidFields() != null && !(error.getInvalidFields().isEmpty())) {
									Map.Entry<String, Integer> entry = error.getInvalidFields().entrySet().iterator().next();

									if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
										showSessionExpiredAlert();
									} else if (entry.getValue() == 103
											&& error.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
										KitabooServiceAPI
												.getObject()
												.getServiceAdapter()
												.refreshUserToken(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
														error.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
									} else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
										DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources()
												.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
									}
								}
							}

							@Override
							public void requestCompleted(IServiceResponse response) {

								// Cleared before handling the result, for the same reason as in
								// the error callback.
								Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
										"getBooklistServiceForScrolledCollection", false);
								// Only a fetch-books response is handled; other response types
								// leave the list unchanged.
								if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
									ArrayList<IBook> mBookArraylist = ((FetchBooksForCollectionResponse) response).getmBookArrayList();

									if (mBookArraylist != null && mBookArraylist.size() > 0) {

										// The page is stored under the collection title of its
										// first book, then mapped to the user so later database
										// queries return it.
										DBController
												.getInstance(BookCollectionMobilePreviewActivity.this)
												.getManager()
												.insertBooksWithBookParentCategoryName(mBookArraylist, mBookArraylist.get(0).getBookCollectionTitle());
										DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
												.insertUserBookMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
														mBookArraylist, false);

										ArrayList<IBook> tempCollectionArray = new ArrayList<IBook>();

										tempCollectionArray.addAll(mBookArraylist);

										// A LinkedHashSet drops repeated books within the fetched
										// page while keeping the server's order, judged by the
										// books' equals and hashCode.
										Set<IBook> set = new LinkedHashSet<IBook>(tempCollectionArray);

										mCollectionArray.addAll(set);

										// Newly added books can still be downloaded, so
										// download-all is made clickable again in its active
										// colour.
										if (mdownloadAll != null) {

											mdownloadAll.setClickable(true);
											mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
													.getLinkTextColorDownload()));
										}

										// The header keeps showing the total count, not the number
										// loaded so far.
										mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : "+totalNoOfCollCountForSelectedBook);
										mInnerBookCollectionAdapter.notifyDataSetChanged();
									}

								}
							}
						});
	}

	/**
	 * Resets the flags of a deleted book inside the full collection, then rebuilds the downloaded
	 * list from scratch, so in the downloaded-books category the deleted book drops out of the
	 * list.
	 */
	private void filterDeletedDownlodedBooks(UserBookVO response) {
		if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
			// The full collection is used again first, because filterDownlodedBooks only narrows
			// it in the downloaded-books category.
			mCollectionArray = mCollBookSelected.getBookCollections();
			for (IBook bookvo : mCollectionArray) {
				if (bookvo.getBookID() == response.getBookID()) {
					((UserBookVO) bookvo).setBookDownloaded(false);
					((UserBookVO) bookvo).setisBookDownloading(false);
					((UserBookVO) bookvo).setCurrentState(BookState.NOT_STARTED);
				}
			}
			// Cleared so the deleted book, which is still held in the old list, is not kept.
			downloadedCollectionList.clear();
			filterDownlodedBooks();
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Applies the custom font to every detail text view; called only when the user settings name a
	 * header font face.
	 */
	private void setCustomTypeFace() {
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		txtcollectionBookTitle.setTypeface(customTypeFace);
		mTextCollectioHeader.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
		mCopyRightYear.setTypeface(customTypeFace);
		mTextISBN.setTypeface(customTypeFace);
		mLanguage.setTypeface(customTypeFace);
		mTextPages.setTypeface(customTypeFace);
		mTextInterestLevel.setTypeface(customTypeFace);
		mTextLexileMeasure.setTypeface(customTypeFace);
		mTextArLevel.setTypeface(customTypeFace);
		mTextDescriptionHeader.setTypeface(customTypeFace);
		mCategoryName.setTypeface(customTypeFace);
	}

	/**
	 * Turns several buttons into icons: their text is a glyph constant drawn with the bookshelf
	 * icon font. setAllCaps(false) keeps the glyph characters from being changed to upper case.
	 */
	private void setUpIconFont() {
		typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mSearchButton.setTypeface(typeFace);
		mSearchButton.setAllCaps(false);
		mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);

		// A particular client ID takes the search icon colour from the user text colour setting;
		// all others use the icon colour.
		if (Utils.clientIDCheck(this).equals("porto")) {
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		} else {
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		}

		mBackToshelf.setTypeface(typeFace);
		mBackToshelf.setAllCaps(false);
		mBackToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

		mMoreOption.setTypeface(typeFace);
		mMoreOption.setAllCaps(false);
		mMoreOption.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);

		mDownloadprogressbaritem.setTypeface(typeFace);
		mDownloadprogressbaritem.setAllCaps(false);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

		mAnalyticsIcon.setTypeface(typeFace);
		mAnalyticsIcon.setAllCaps(false);
		mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
	}

	/**
	 * Installs the toolbar as the action bar with a custom view. The content insets are set to
	 * zero so the custom view spans the full width, and its back arrow calls onBackPressed.
	 */
	private void setupActionBar() {

		Toolbar mAwesomeToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(mAwesomeToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setElevation(5);
		getSupportActionBar().setHomeButtonEnabled(false);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbar_bg_color)));

		LayoutInflater inflator = getLayoutInflater();
		View v = inflator.inflate(R.layout.actionbar, null);

		mAwesomeToolbar.addView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);

		mBackToBookShelf = (TextView) v.findViewById(R.id.arrow_back);

		Typeface typeFace = Typefaces.get(this, getString(R.string.kitaboo_bookshelf_font_file_name));

		mBackToBookShelf.setTypeface(typeFace);
		mBackToBookShelf.setAllCaps(false);
		mBackToBookShelf.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
		mBackToBookShelf.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);
		mBackToBookShelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Registers this activity as the click, editor, focus and drawable listener of the buttons and
	 * the search box. The tap detector created here is fed by the preview pager's touch listener
	 * in checkForBookPreviews.
	 */
	private void setListner() {

		mTapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());
		mDownloadBookcontainer.setOnClickListener(this);
		mAnalyticsContainer.setOnClickListener(this);

		mClose.setOnClickListener(this);
		btnColletionClose.setOnClickListener(this);
		mMoreOption.setOnClickListener(this);
		mBackToshelf.setOnClickListener(this);

		mdownloadAll.setOnClickListener(this);
		mdeleteAll.setOnClickListener(this);

		// Delete-all starts disabled; the download and delete paths enable it once a downloaded
		// book is found.
		mdeleteAll.setClickable(false);

		// editText
		mSearchBox.setOnEditorActionListener(this);
		mSearchBox.setOnFocusChangeListener(this);
		mSearchBox.setOnClickListener(this);
		mSearchBox.setDrawableClickListener(this);

		mSearchButton.setOnClickListener(this);

		mSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Emptying the text while the box is focusable restores the full list.
				// clearSearchBox makes the box unfocusable before it empties the text itself, so
				// that call does not come back here.
				if (s.length() == 0 && mSearchBox.isFocusable()) {
					clearSearchBox();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Colours come from the global theme as strings parsed by Color.parseColor. A malformed colour
	 * throws IllegalArgumentException, which initView's catch prints, leaving later views
	 * unstyled.
	 */
	private void setThemeColor() {

		Typeface typeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

		mClose.setAllCaps(false);
		btnColletionClose.setAllCaps(false);
		btnColletionClose.setTypeface(typeFace);
		mClose.setTypeface(typeFace);
		mBack.setAllCaps(false);
		mBack.setTypeface(typeFace);

		mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));

		mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));

		mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));

		// collection list

		mMobileCollectionTopcontainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
				.getBackground()));

		mInnerShadowContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));

		layoutcollectionHeader.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
				.getBackground()));
		layoutcollectionInnerListView.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
				.getBackground()));

		txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
		mBtnContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup()
				.getBackground()));
		// Download-all starts in its active colour and delete-all in its inactive colour;
		// updateDownloadAllTxt sets the real states later.
		mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

		mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
		mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

		mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

		mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

		mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));

		mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

		mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

	}

    /**
     * This method apply filter in search view.
     *
     * @param searchStr the search string
     */
    private void searchForBooks(String searchStr) {
        // A blank or spaces-only query does nothing, which is what the call from exitSearchMode
        // relies on.
        if (searchStr.trim().length() != 0) {
            ArrayList<IBook> newList = new ArrayList<IBook>();
            // In the downloaded-books category the downloaded list is rebuilt first, so the search
            // runs over the current downloaded books.
            if(strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1){
				downloadedCollectionList.clear();
				filterDownlodedBooks();
			}
            // Matching is a case-insensitive substring test on title, ISBN, description and author
            // name. Null fields are skipped, and any one hit keeps the book. Once a search has shown
            // results, the full list kept in mAllBook is matched, not those results.
            for (IBook book : searchItemCliecked && mAllBook != null ? mAllBook : mCollectionArray) {
                boolean containTitle = false;
                boolean containISBN = false;
                boolean containDescription = false;
                boolean containAuthorName = false;
                
                if (book.getBookTitle() != null && book.getBookTitle().trim().toUpperCase()
                        .contains(searchStr.trim().toUpperCase())) {
                    containTitle = true;
                }
              
                if (book.getBookISBN() != null && book.getBookISBN().toUpperCase().trim()
                        .contains(searchStr.trim().toUpperCase())) {
                    containISBN = true;
                }
                
                if(book.getDescription() != null && book.getDescription().trim().toUpperCase().contains(searchStr.trim().toUpperCase())){
                	containDescription = true;
                }
              
                if(book.getAuthorName() != null && book.getAuthorName().trim().toUpperCase().contains(searchStr.trim().toUpperCase())){
                    containAuthorName = true;
                }

                if (containTitle || containISBN || containDescription || containAuthorName) { 
                    newList.add(book);
                    // The keyboard is hidden as soon as the first match is found.
                    Utils.hideKeyboard(this);
                    
                }
            }
            // With no match the search box is closed and the icon restored, the list stays as it
            // was and an alert says nothing was found.
            if (newList.isEmpty()) {
                mSearchBox.setText("");
                mSearchBox.setVisibility(View.GONE);
                Utils.hideKeyboard(this);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings()
                        .getBookShelfIconsColor()));
                
                DialogUtils.showOKAlert(mSearchBox,1, BookCollectionMobilePreviewActivity.this,
                        BookCollectionMobilePreviewActivity.this.getResources().getString(
                                R.string.alert_bookshelf_no_search_found_title),
                        BookCollectionMobilePreviewActivity.this.getResources().getString(
                                R.string.alert_bookshelf_no_search_found_message_bookshelf),
                        new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {
                            }
                        });
                
            } else {
            	// The replaced list is kept in mAllBook only when it is non-empty and is not the
            	// results of an earlier search, so mAllBook keeps the full list for clearing.
            	if(!searchItemCliecked && mCollectionArray != null && mCollectionArray.size() > 0){
            		mAllBook				=	mCollectionArray;
            	}
            	// The results become the list that the adapter and the index lookups in
            	// enlargeView use.
            	mCollectionArray			=	null;
            	mCollectionArray 			= 	newList;
                mInnerBookCollectionAdapter.setData(mCollectionArray);
                mInnerBookCollectionAdapter.notifyDataSetChanged();
				// The list scrolls back to its start and the first result is selected and
				// described.
				mInnerBookCollectionList.setSelection(0);
				selectCollectionInnerBookFirstTime();
				// The header still shows the collection total, not the number of results.
				mTextCollectioHeader.setText(getResources().
						getString(R.string.text_collection_lebel_mobile)+" : "+totalNoOfCollCountForSelectedBook);
                // Set last, so the mAllBook test above only ever sees the state before this
                // search.
                searchItemCliecked			=	true;
            }
        }
    }
    /**
     *  Open book.
     */
    private void openBook() {
		// The book is recorded as selected, and isReaderOpen blocks further taps until onResume
		// clears it.
		UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
        BaseActivity.isReaderOpen = true;
		// Video books open in a player chosen by source and mode; every other book opens in the
		// reader further down.
		if (mCurrBookSelected.getBookAssetType() != null
				&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
			Intent intent = new Intent(mContext, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putBoolean("isBookshelfLaunch", true);
			bundle.putBoolean("isInline", false);
			bundle.putBoolean("isPlaying", true);
			// classID stays null unless an online video has a class list; an empty ID from the
			// first class becomes "0".
			String classID = null;
			String streamType = LinkVO.LinkType.VIDEO.toString();
			if (mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookMode().equals("Online")) {

				if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0) != null) {
					classID = mCurrBookSelected.getClassList().get(0).getID();
					if(classID == null || classID.isEmpty()){
						classID = "0";						
					}
				}
				
				if (mCurrBookSelected.getBookSource() != null
						&& mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
					String url = mCurrBookSelected.getBookFilePath();
					// The lookbehind finds the video ID after "watch?v=", "/videos/" or "embed/"
					// and stops at '#', '&' or '?', e.g. "watch?v=abc123&t=5" gives "abc123".
					// Without a match no player starts.
					Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
					Matcher matcher = pattern.matcher(url);
					if (matcher.find()) {
						Intent youtubeIntent = new Intent(mContext, YoutubeViewActivity.class);
						youtubeIntent.putExtra("VideoID", matcher.group());
						youtubeIntent.putExtra("classID", classID);
						youtubeIntent.putExtras(bundle);
						mContext.startActivity(youtubeIntent);
					}
				} else if (mCurrBookSelected.getBookSource() != null
						&& mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
					// This source plays the stored path as a stream, started with request code 1.
					streamType = LinkVO.LinkType.KALTURASTREAMING.toString();
					bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", streamType);
					bundle.putString("classID", classID);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				} else if (mCurrBookSelected.getBookSource() != null
						&& mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
					streamType = LinkVO.LinkType.VIMEO_VIDEO.toString();
					// The last path segment is used with a leading slash, e.g. "x/y/987" gives
					// "/987".
					String url = mCurrBookSelected.getBookFilePath();
					Uri uri = new Uri.Builder().path(url).build();
					String vemioId = uri.getLastPathSegment();
					vemioId = "/" + vemioId;
					bundle.putString("videopath", vemioId);
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", streamType);
					bundle.putString("classID", classID);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}

			} else {
				// Offline videos search the book folder for the first file whose MIME type
				// contains "video". If none is found the player starts without a video path.
				File videoMedia = null;
				String bookFolderPath = Utils.getBookFolderPathCompat(
						"" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN());
				File bookfolder = new File(bookFolderPath);
				for (File file : bookfolder.listFiles()) {

					String extension = Utils.getMimeType(file.getAbsolutePath());
					if (extension.contains("video")) {
						videoMedia = file;
						break;
					}
				}
				if (videoMedia != null) {
					bundle.putString("videopath", videoMedia.getAbsolutePath());
					bundle.putBoolean("isOnline", false);
				}

				bundle.putString("streamType", streamType);

				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {

                // The reader type is read from eBook.xml under assets/xml-bin in the book folder.
                final String path = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(),
                        mCurrBookSelected.getBookISBN());
                final EBookType type = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(
                        path + "/assets/xml-bin/eBook.xml");
                
                // Background sync runs only for a book folder that exists and only for books that
                // are neither EPUB nor prepacked.
                if (new File(path).exists()
                        && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")
                        && !mCurrBookSelected.IsPrepackedBook()) {
                    
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .backgroundSync(mCurrBookSelected.getBookID(),
                                    UserController.getInstance(this).getUserVO().getUserID());
                }
                // The runnable is run at once on the current thread, not posted.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                                // Visible bounds of the current stack image, or of the pager itself
                                Rect rect = new Rect();
                                View stackView = mStackImages.findViewWithTag("stack_" + mStackImages.getCurrentItem());
                                if (stackView != null) {
                                    stackView.getGlobalVisibleRect(rect);
                                } else {
                                    mStackImages.getGlobalVisibleRect(rect);
                                }
 			                   
			                    // An existing folder opens PlayerActivity with request code 1002
			                    // and no transition. isReaderOpen is set back to false just before
			                    // the launch.
			                    if (new File(path).exists()) {
			                        BaseActivity.isReaderOpen = false;
			                        Intent intentExtras = new Intent(mContext, PlayerActivity.class);
			                        
			                        intentExtras.putExtra("media_path", path);
			                        intentExtras.putExtra("bookDict",
			                                mCurrBookSelected.getDictionaryId());
			                        intentExtras.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
			                        intentExtras.putExtra("booktype", type.toString());
			                        intentExtras.putExtra("book_id", mCurrBookSelected.getBookID());
			                        intentExtras.putExtra("token",
			                                UserController.getInstance(mContext).getUserVO().getToken());
			                        intentExtras.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
			                        intentExtras.putExtra("ISBN", mCurrBookSelected.getBookISBN());
			                        intentExtras.putExtra("UserID",
			                                UserController.getInstance(mContext).getUserVO().getUserID());
			                        intentExtras.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
			                        intentExtras.putExtra("Rolename",
			                                UserController.getInstance(mContext).getUserVO().getRoleName());
			                        intentExtras.putExtra("classAssociated",
			                        		mCurrBookSelected.IsClassAssociated());
			                        // When the class list holds an entry, the first class supplies
			                        // classID and lastPageSync.
			                        if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
			                        intentExtras.putExtra("classID",
											mCurrBookSelected.getClassList().get(0).getID());
			                        intentExtras.putExtra("lastPageSync",
											mCurrBookSelected.getClassList().get(0).getLastPageSync());
			                        }
			                       ((Activity)mContext).startActivityForResult(intentExtras, 1002);
									((Activity)mContext).overridePendingTransition(0, 0);
			                    } else {
			                    	// A missing folder asks whether to download again. Yes clears
			                    	// the book's records, sets startDownload and calls
			                    	// onDeleteFinish, which reselects the book and then starts the
			                    	// download through openOrDownload. No only clears the records.
			                    	DialogUtils.showYesNoAlert(mCurrBookSelected, BookCollectionMobilePreviewActivity.this,
			                                BookCollectionMobilePreviewActivity.this.getResources().
			                                getString(R.string.book_error), BookCollectionMobilePreviewActivity.this
			                                .getResources().getString(R.string.error_in_open_book),
			                                new OnDialogYesNoActionListner() {

			                                    @Override
			                                    public void onPostiveClick(Object object) {
			                                        final IBook currBook = (IBook) object;
			                                        BaseActivity.isReaderOpen = false;
			                                        BookCollectionMobilePreviewActivity.this.startDownload = true;
			                                        restoreBookState(currBook);
			                                        onDeleteFinish(currBook);
			                                    }

			                                    @Override
			                                    public void onNegativeClick(Object object) {
			                                        final IBook currBook = (IBook) object;
			                                        BaseActivity.isReaderOpen = false;
			                                        restoreBookState(currBook);
			                                    }
			                                });
			                    }
                    }
                };
                runnable.run();
        }
    }

    /**
     * Removes what the database and the book object hold about a local copy: last page back to 1,
     * not downloaded, category mapping and user data deleted, category ID 0, no physical package.
     */
    public void restoreBookState(IBook book) {

        UserBookVO userbook = (UserBookVO) book;

        DBController.getInstance(this).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(this).getUserVO().getUserID(), (int) userbook.getBookID());
        DBController
                .getInstance(this)
                .getManager()
                .setBookDownloaded(userbook.getBookID(), UserController.getInstance(this).getUserVO().getUserID(),
                        false);

        DBController
                .getInstance(this)
                .getManager()
                .deleteBookFromCategoryBookMappingTable(userbook.getBookID(),
                        UserController.getInstance(this).getUserVO().getUserID(), userbook.getCategoryID());
        userbook.setBookDownloaded(false);
        userbook.setisBookDownloading(false);
        userbook.setCurrentState(BookState.NOT_STARTED);
        userbook.setCategoryID(0);
        userbook.setPhysicalPackageAvailable(false);

        DBController
                .getInstance(this)
                .getManager()
                .deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(),
                        userbook.getBookID());

    }

	/**
	 * Opens a book whose package is present and current through downloadCompleted. Otherwise it
	 * starts or resumes a download from a startable state, or stops the running download for any
	 * other state.
	 */
	public void onBookClicked() {
		mTvProgress.setText("");
		UserBookVO userbook 				= 	(UserBookVO) mCurrBookSelected;
		// True when the book's package is not on disk; the EPUB and video flags tell the check
		// what to look for.
		boolean isPhysicalPackageMising 	= 	Utils.isPhysicalPackageMissing(userbook.getBookID(),
				userbook.getBookISBN(),	userbook.getBookType() == EBookType.EPUB, 
				userbook.getBookAssetType().equals(EBookType.VIDEO.toString()));
		
		// An update is pending when the previous and updated versions differ, ignoring case.
		boolean isUpdateAvailable 		= !userbook
				.getPreviousBookVersion().equalsIgnoreCase(userbook.getUpdatedBookVersion()) ? true : false;
		
		// Present and current books skip the download and go straight to the completion path,
		// which consumes the licence.
		if (!isPhysicalPackageMising && !isUpdateAvailable) {
			downloadCompleted(userbook, true, userbook);
		} else {

			// These four states can start a download.
			if (userbook.getCurrentState() == BookState.NOT_STARTED || 
					userbook.getCurrentState() == BookState.PAUSED
					|| userbook.getCurrentState() == BookState.DOWNLOAD_ERROR 
					|| userbook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
				
				if (Utils.isOnline(this)) {
					isBookClicked = true;
					// The state is set before the permission check. While the request is pending it
					// goes back to NOT_STARTED, so the click repeated on a grant starts the download.
					userbook.setCurrentState(BookState.INITIALIZE);
					// A downloaded book without an update only had its state set and is not
					// downloaded again.
					if (!userbook.isBookDownloaded() || isUpdateAvailable) {
						if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) 
								== PackageManager.PERMISSION_GRANTED) {
							
							// The root folder is created once, on the first download that reaches
							// this point.
							if (rootDir == null) {
								rootDir = new File(
										getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
								if (!rootDir.exists()) {
									rootDir.mkdirs();
								}
							}
							// true makes the size alert show only the part still to be downloaded.
							downloadBookwithPermission(true, userbook);
						}
						else{
							userbook.setCurrentState(BookState.NOT_STARTED);
							// Request code 1 leads back to onBookClicked once both permissions are
							// granted, because isBookClicked is set above.
							ActivityCompat.requestPermissions(BookCollectionMobilePreviewActivity.this,
									Constants.PERMISSIONS_STORAGE,1);
						}
					}
				} else {
					DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title),
							getResources().getString(R.string.no_internet), this);
				}
			} else if (userbook.getCurrentState() != BookState.NOT_STARTED && 
					(userbook.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)) {
					// Any state not handled above, such as DOWNLOADING, stops the running
					// download.
					DownloadController.getInstance(this.mContext).getDownloadManager().stopDownload(userbook);
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 comes from the download paths; both requested permissions must be granted before
		// the click is repeated and the download-all queue continues.
		if(requestCode == 1) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
					grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				if(isBookClicked)
					onBookClicked();
				downloadNextBook();
			} else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,	Constants.PERMISSIONS_STORAGE[1])){
				DialogUtils.showOKAlert(mBtnBookStatus, 1, this,
						getResources().getString(R.string.permission_request),
						getResources().getString(R.string.storage_permission_not_granted),
						null);
			}
		}
		else if(requestCode == 3) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
					grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				onClick(mBtnBookStatus);
			} else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,	Constants.PERMISSIONS_STORAGE[1])){
				DialogUtils.showOKAlert(mBtnBookStatus, 1, this,
						getResources().getString(R.string.permission_request),
						getResources().getString(R.string.storage_permission_not_granted),
						null);
			}
		}
	}

	/**
	 * Puts the book in WAITING_TO_BE_IN_QUEUE, disables the button and asks the service for the
	 * download URL and size. When a size is known and the resource flag allows, the user confirms
	 * first; otherwise the book is queued at once.
	 */
	private void downloadBookwithPermission(final boolean isBookPaused, final UserBookVO book)
	{
		book.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
		DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
		mDownloadBookcontainer.setEnabled(false);
		mDownloadBookcontainer.setClickable(false);

		KitabooServiceAPI.getObject().getServiceAdapter().getUserBookDownload(book.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
				mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse iServiceResponse) {
						final BookDownloadServiceResponse _response = (BookDownloadServiceResponse) iServiceResponse;
						// An empty size, or the flag turned off, skips the confirmation.
						if (_response.getFileSize().isEmpty() || !getResources().getBoolean(R.bool.show_download_file_size)) {
							proceedDownloadBook(_response);
						} else {
							String[] sArray;
							// Mobile data and Wi-Fi use different alert texts. With isBookPaused
							// the partial file already on disk is subtracted, e.g. 12.5 and 2.25
							// give 10.25; for videos DecimalFormat "##.##" keeps at most two
							// decimals.
							if (Utils.isMobileData(mContext))
								sArray = (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert), isBookPaused ? new DecimalFormat("##.##").format(Double.parseDouble(_response.getFileSize()) - Utils.getDownloadedZipFileSize("" + book.getBookID(), book.getBookISBN(), _response.getBookURL().contains(".tar") ? ".tar" : ".zip")) : _response.getFileSize()) : String.format(getResources().getString(R.string.book_download_alert), isBookPaused ? Double.valueOf(Double.parseDouble(_response.getFileSize()) - Utils.getDownloadedZipFileSize("" + book.getBookID(), book.getBookISBN(), _response.getBookURL().contains(".zip") ? ".zip" : ".tar")) : _response.getFileSize())).split("\n");
							else
								sArray = (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert_wifi), isBookPaused ? new DecimalFormat("##.##").format(Double.parseDouble(_response.getFileSize()) - Utils.getDownloadedZipFileSize("" + book.getBookID(), book.getBookISBN(), _response.getBookURL().contains(".tar") ? ".tar" : ".zip")) : _response.getFileSize()) : String.format(getResources().getString(R.string.book_download_alert_wifi), isBookPaused ? Double.valueOf(Double.parseDouble(_response.getFileSize()) - Utils.getDownloadedZipFileSize("" + book.getBookID(), book.getBookISBN(), _response.getBookURL().contains(".zip") ? ".zip" : ".tar")) : _response.getFileSize())).split("\n");
							if (sArray.length > 0) {
								// The formatted text holds the title and message separated by a
								// newline, so both sArray[0] and sArray[1] must exist.
								DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, sArray[0].toString(), sArray[1].toString(), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
									@Override
									public void onPostiveClick(Object object) {
										proceedDownloadBook(_response);
										mDownloadBookcontainer.setEnabled(true);
										mDownloadBookcontainer.setClickable(true);
									}

									@Override
									public void onNegativeClick(Object object) {
										mDownloadBookcontainer.setEnabled(true);
										mDownloadBookcontainer.setClickable(true);
										// Cancelling sets NOT_STARTED, except that a book in
										// PAUSED or WAITING_TO_BE_IN_QUEUE keeps its state.
										if (book != null && book.getCurrentState() != BookState.PAUSED && book.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
											book.setCurrentState(BookState.NOT_STARTED);
										}else if(book != null){
											book.setCurrentState(book.getCurrentState());
										}
									}
								});
							}
						}
					}

					// Stores the download URL, sets delete-all from whether any book of the list
					// is downloaded, and queues the book with this activity as the listener.
					private void proceedDownloadBook(BookDownloadServiceResponse _response) {
						book.setDownloadURI(_response.getBookURL());
						boolean haveDl = false;
						for (IBook eachValue : mCollectionArray) {
							if (eachValue.isBookDownloaded()) {
								mdeleteAll.setClickable(true);
								mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
								haveDl = true;
								break;
							}
						}

						if(!haveDl){
							mdeleteAll.setClickable(false);
							mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
						}
						DownloadController.getInstance(mContext).getDownloadManager().addToQue(book, UserController.getInstance(BookCollectionMobilePreviewActivity.this.mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
					}

					@Override
					public void requestErrorOccured(ServiceException e) {
                        // A failed request puts the book back to NOT_STARTED, re-enables the
                        // button and marks the download manager as not running.
                        book.setCurrentState(BookState.NOT_STARTED);
						mDownloadBookcontainer.setEnabled(true);
						mDownloadBookcontainer.setClickable(true);
						DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
						try {
							// Only the first invalid field decides the reaction.
							if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
								Map.Entry<String, Integer> value = e.getInvalidFields().entrySet().iterator().next();
								// 103: the session token is no longer valid
								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && value.getValue().intValue() == 103) {
									showSessionExpiredAlert();
								} else if(value.getValue().intValue()==103) {
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
								}else if (value.getValue().intValue() == 911) {
									// 911: the book is treated as already downloaded
									mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
									book.setCurrentState(BookState.DOWNLOADED);
									book.setBookDownloaded(true);
								} else
								{
									if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
										DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT,Gravity.CENTER);
									}else {
									DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, value.getValue()), Toast.LENGTH_LONG,Gravity.CENTER);
									}
								}
							} else {
								DialogUtils.displayToast(mContext, e.getMessage(), Toast.LENGTH_SHORT,Gravity.CENTER);
							}
						} catch (Exception exce) {
							if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
								DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT,Gravity.CENTER);
							else
								DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT,Gravity.CENTER);
							if (Constants.IS_DEBUG_ENABLED)
								exce.printStackTrace();
						}
					}
				});
	}

	/**
	 * Takes the next book of the download-all manager and either completes, downloads or stops it.
	 * A null book means the queue is done, so only the links are refreshed.
	 */
	private void startAllDownLoadOfCollectionBooks(){
		final UserBookVO userBook = DownloadController.getInstance(mContext).getDownloadAllManager().getNextDownloadBook();
		if (userBook == null)
		{
			updateDownloadAllTxt();
			return;
		}

		boolean isBookDownloaded = false;
		mTvProgress.setText("");
		// isBookDownloaded receives the result of isPhysicalPackageMissing, and isSameBookVersion
		// is true when the two versions differ.
		isBookDownloaded = Utils.isPhysicalPackageMissing(userBook.getBookID(), userBook.getBookISBN(), userBook.getBookType() == EBookType.EPUB, userBook.getBookAssetType().equals(EBookType.VIDEO.toString()));
		boolean isSameBookVersion = !userBook.getPreviousBookVersion().equalsIgnoreCase(userBook.getUpdatedBookVersion());



		// A book whose package is present and whose versions match is marked downloaded and
		// completed without a download.
		if (!isBookDownloaded && !isSameBookVersion)
		{
			userBook.setBookDownloaded(true);
			downloadCompleted(userBook, true, userBook);
		} else if (userBook.getCurrentState() == BookState.NOT_STARTED || userBook.getCurrentState() == BookState.PAUSED || userBook.getCurrentState() == BookState.INITIALIZE || userBook.getCurrentState() == BookState.DOWNLOAD_ERROR)
		{
			// Offline, the whole download-all queue is cleared after the alert, and delete-all is
			// enabled if any book of the list is downloaded.
			if (!Utils.isOnline(mContext))
			{
				DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources()
						.getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
				for (IBook eachValue : mCollectionArray) {
					if (eachValue.isBookDownloaded()) {
						mdeleteAll.setClickable(true);
						mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						break;
					}
				}

				DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
			} else
			{
				// A downloaded book with a newer version asks for storage permission with code 1;
				// the handler for that code continues the queue.
				if (userBook.isBookDownloaded() && !isSameBookVersion)
				{
					ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
				}
				else
				{
					if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
						if (rootDir == null)
						{
							rootDir = new File(getExternalFilesDir("")+"/"+Constants.getROOTFOLDER());
							if(!rootDir.exists()){
								rootDir.mkdirs();
							}
						}


						// The book waits for its URL; proceedDownloadBook then queues it with this
						// activity as listener.
						userBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
						DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(true);
						KitabooServiceAPI.getObject().getServiceAdapter().getUserBookDownload(userBook.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(), userBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : userBook.getBookType().toString(), new IServiceResponseListener() {
							@Override
							public void requestCompleted(IServiceResponse iServiceResponse) {
								final BookDownloadServiceResponse _response = (BookDownloadServiceResponse) iServiceResponse;
								proceedDownloadBook(_response);
							}

							private void proceedDownloadBook(BookDownloadServiceResponse _response) {
								userBook.setDownloadURI(_response.getBookURL());
								DownloadController.getInstance(mContext).getDownloadManager().addToQue(userBook, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
							}

							@Override
							public void requestErrorOccured(ServiceException e) {
									userBook.setCurrentState(BookState.NOT_STARTED);
                                    DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                                    try {
                                        if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                                            Map.Entry<String, Integer> value = e.getInvalidFields().entrySet().iterator().next();
                                            // A 103 error with auto log-off ends the batch: the
                                            // alert is shown, the links are restored, the queue is
                                            // cleared and no further book is tried.
                                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && value.getValue().intValue() == 103) {
                                                showSessionExpiredAlert();
                                                if(strSelectedBookPosition!=null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition)==1){
                                                    mdownloadAll.setClickable(false);
                                                    mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                                                }else{
                                                    mdownloadAll.setClickable(true);
                                                    mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                                }
                                                for (IBook eachValue : mCollectionArray) {
                                                    if (eachValue.isBookDownloaded()) {
                                                        mdeleteAll.setClickable(true);
                                                        break;
                                                    }
                                                }

                                                DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
                                                return;
                                            } else {
                                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, value.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                            }

                                            // Any other error moves on to the next queued book.
                                            startAllDownLoadOfCollectionBooks();
                                        }

                                    } catch (Exception exce) {
                                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                                            DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                        else
                                            DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                        startAllDownLoadOfCollectionBooks();
                                        if (Constants.IS_DEBUG_ENABLED)
                                            exce.printStackTrace();
                                    }
								}

						 });

					}else{
						// Without permission the book is handed back to the download-all manager
						// before permission is requested.
						DownloadController.getInstance(this).getDownloadAllManager().resetDownloadBook(userBook);
						ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
					}



				}

			}

		} else if (userBook.getCurrentState() == BookState.NOT_STARTED || userBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE)
		{

		} else
		{
			// Any other state stops the running download of that book.
			DownloadController.getInstance(mContext).getDownloadManager().stopDownload(userBook);
		}
	}


	/**
	 * Returns GONE when the analytics flag is off; otherwise returns the value passed in.
	 */
	private int isStatsticsVisible(int visibleState){

		if (!getResources().getBoolean(R.bool.show_analytics)) {
			visibleState = View.GONE;
		}
		return visibleState;
	}

	/**
	 * Shows a book's details and, depending on isInnerViewClicked, either the inner list of its
	 * collection or the collection header. It sets mCurrBookSelected and registers this activity
	 * for the book's download and preview states. Any exception is printed and the rest of the
	 * update is skipped.
	 */
	public void selectBookForInfo(IBook book) {
		try{
			// The collection book is recorded only in collection mode.
			if(!isInnerViewClicked) {
			mCurrBookCollectionBook = book;
		}
		mCurrBookSelected = book;

		BookCollectionInnerBookView.updatePreviewInfo(mCurrBookSelected.getBookID(),this, customBookID);

		layoutcollectionInnerListView.setVisibility(View.GONE);
		layoutcollectionHeader.setVisibility(View.GONE);
		layoutDottedLine.setVisibility(View.GONE);
		// State changes of this book now reach stateUpdated.
		book.setDownloadStateListener(this);

		mTxtBookTitle.setText(book.getBookTitle());

		// A size of "0.0" or null hides the size row.
		if ("0.0".equals(book.getBookFileSize()) || book.getBookFileSize() == null) {
			mTxtSize.setVisibility(View.GONE);
		}
		mTxtBookDescription.setText("");
		// The on-disk size row is considered only when the resource flag is set, and only for
		// downloaded books.
		if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
			if (book.isBookDownloaded()) {
				if(book.getBookCollections()!=null && book.getBookCollections().size()>=1 ){
					if("0.0".equals(book.getBookFileSize()) || book.getBookFileSize() == null)
					{
						mTxtSize.setVisibility(View.GONE);
					}
					if (book.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
						mTxtSize.setVisibility(View.VISIBLE);
						mTxtSize.setText(String.format(getResources()
								.getString(R.string.download_package_filesize), book.getBookFileSize()));
					} else {
						mTxtSize.setVisibility(View.GONE);
					}
				}
				else{
					if(!"0.0".equals(book.getBookFileSize()) && book.getBookFileSize() != null){
						if (book.getBookFileSize() != null) {
							mTxtSize.setVisibility(View.VISIBLE);
							// Only the first 5 characters are bold; the length must not exceed the
							// text, or setSpan throws.
							SpannableString spannableString = customizeTextView(String.format(getResources()
									.getString(R.string.download_package_filesize), book.getBookFileSize()), 5);
							mTxtSize.setText(spannableString);
						} else {
							mTxtSize.setVisibility(View.GONE);
						}
					}else{
						mTxtSize.setVisibility(View.GONE);
					}
				}
				// Outside worldbook mode the size row is shown for any downloaded book, whatever
				// the branches above decided.
				if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
					mTxtSize.setVisibility(View.VISIBLE);
				}
			} else {
				mTxtSize.setVisibility(View.GONE);
			}

		}
		// The author name is used without a null test, so it must be non-null.
		if (!book.getAuthorName().isEmpty()) {
			SpannableString spannableString = customizeTextView(getResources().getString(R.string.author_name)+" "+book.getAuthorName(), 7);
			mTxtAuthorName.setText(spannableString);
			mTxtAuthorName.setVisibility(View.VISIBLE);
		} else {
			mTxtAuthorName.setVisibility(View.GONE);
		}
		if(book.getSeriesTitle()!=null) {
			if (!book.getSeriesTitle().isEmpty()) {
				mSeriesTitle.setText(getResources().getString(R.string.series_title)+" "+book.getSeriesTitle());
			} else {
				mSeriesTitle.setVisibility(View.GONE);
			}
		}else{
			mSeriesTitle.setVisibility(View.GONE);
		}

		// The publisher name is also used without a null test.
		if (!book.getPublisherName().isEmpty()) {
			SpannableString spannableString = customizeTextView(getResources().getString(R.string.publisher_name)+" "+book.getPublisherName(), 7);
			mPublisherName.setText(spannableString);
			mPublisherName.setVisibility(View.VISIBLE);
		} else {
			mPublisherName.setVisibility(View.GONE);
		}

		if(book.getCopyRightYear()!=null) {

			if (!book.getCopyRightYear().isEmpty()) {
				mCopyRightYear.setText(getResources().getString(R.string.copy_right_year)+" "+book.getCopyRightYear());
			} else {
				mCopyRightYear.setVisibility(View.GONE);
			}
		}else{
			mCopyRightYear.setVisibility(View.GONE);
		}

		if(book.getBookISBN()!=null) {
			if (!book.getBookISBN().isEmpty()) {
				SpannableString spannableString = customizeTextView(getResources().getString(R.string.isbn)+" "+book.getBookISBN(), 5);

				mTextISBN.setText(spannableString);
			} else {
				mTextISBN.setVisibility(View.GONE);
			}
		}else{
			mTextISBN.setVisibility(View.GONE);
		}

		// The language row is filled only when the client flag is set.
		if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
			if(book.getLanguage()!=null) {
				if (!book.getLanguage().isEmpty()) {
					SpannableString spannableString = customizeTextView(getResources().getString(R.string.language)+" "+book.getLanguage(), 7);
					mLanguage.setText(spannableString);
				} else {
					mLanguage.setVisibility(View.GONE);
				}
			}else{
				mLanguage.setVisibility(View.GONE);
			}
		}

		if(book.getMetaDataPages()!=null) {
			if (!book.getMetaDataPages().isEmpty()) {
				mTextPages.setText(getResources().getString(R.string.pages)+" "+book.getMetaDataPages());
			} else {
				mTextPages.setVisibility(View.GONE);
			}
		}else{
			mTextPages.setVisibility(View.GONE);
		}
		if(book.getLexileMeasure()!=null) {
			if (!book.getLexileMeasure().isEmpty()) {
				mTextLexileMeasure.setText(getResources().getString(R.string.lexile_measure)+" "+book.getLexileMeasure());
			} else {
				mTextLexileMeasure.setVisibility(View.GONE);
			}
		}else{
			mTextLexileMeasure.setVisibility(View.GONE);
		}
		if(book.getARLevel()!=null) {
			if (!book.getARLevel().isEmpty()) {
				mTextArLevel.setText(getResources().getString(R.string.a_r_level)+" "+book.getARLevel());
			} else {
				mTextArLevel.setVisibility(View.GONE);
			}
		}else{
			mTextArLevel.setVisibility(View.GONE);
		}
		// The description header appears only in worldbook mode.
		if (getResources().getBoolean(R.bool.is_it_worldbook)) {
			mTextDescriptionHeader.setText(getResources().getString(R.string.description));
		} else {
			mTextDescriptionHeader.setVisibility(View.GONE);
		}

		if(book.getInterestLevel()!=null) {
			if (!book.getInterestLevel().isEmpty()) {
				mTextInterestLevel.setText(getResources().getString(R.string.interest_level)+" "+book.getInterestLevel());
			} else {
				mTextInterestLevel.setVisibility(View.GONE);
			}
		}else{
			mTextInterestLevel.setVisibility(View.GONE);
		}
		if(book.getCategoryName()!=null) {
			if (!book.getCategoryName().isEmpty()) {
				SpannableString spannableString = customizeTextView(getResources().getString(R.string.category_name)+" "+book.getCategoryName(), 9);
				mCategoryName.setText(spannableString);
			} else {
				mCategoryName.setVisibility(View.GONE);
			}
		}else{
			mCategoryName.setVisibility(View.GONE);
		}


		// The type label is video for video asset types and ebook for everything else.
		if (book.getBookAssetType().equals(EBookType.VIDEO.toString())) {
			mBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));
		} else {
			mBookType.setText(getResources().getString(R.string.bookshelf_book_category_ebook));
		}
		mTxtBookDescription.setText(book.getDescription());
		mBtnBookStatus.setVisibility(View.VISIBLE);
		mShadowContainer.setVisibility(View.GONE);
		mPreviewIndicator.setVisibility(View.VISIBLE);

		if (getResources().getBoolean(R.bool.show_analytics)
				&& UserController.getInstance(this).getUserSettings().getIsAnalyticsEnabled()
				&& mCurrBookSelected.IsClassAssociated() && mCurrBookSelected.getBookAssetType() != null) {
			mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString());
		}
		// A downloaded book with a newer version goes back to NOT_STARTED, so the button offers
		// the download again.
		boolean isBookVersionChange = !book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion());
		if (isBookVersionChange && book.isBookDownloaded()) {
			mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
		}

        book.setDownloadPreviewStateListener(this);

		// The book's own collection replaces the list only when it has entries; an inner book
		// without entries leaves the list unchanged.
		if(book.getBookCollections().size()>0)
		{
			mCollectionArray = book.getBookCollections();
		}
        updateDownloadAllTxt();
		// The progress codes pick the button: 100 means complete, while 0, -2 and -3 all give a
		// non-positive percentage and select a download or resume label in setProgress.
		if (book.isBookDownloaded()) {
			if (!isBookVersionChange) {
				setProgress(100, 100);
			} else {
				if (book.IsPhysicalPackageAvailable() && !isBookVersionChange) {
					setProgress(-2, 100);
				} else if (isBookVersionChange) {
					// Reached for any downloaded book with a version change, since that is the
					// only case this else handles.
					setProgress(-3, 100);
				} else {
					setProgress(0, 100);
				}
			}
		} else if (mCurrBookSelected.isBookDownloading()) {
			setProgress(-3, 100);
		} else {
			if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
				setProgress(-2, 100);
			} else {
				setProgress(0, 100);
			}
		}
		try {
			checkForBookPreviews(book);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Inner mode: shows the collection thumbnail, title and total count above a visible inner
		// list.
		if (isInnerViewClicked) {
			mBack.setVisibility(View.GONE);
			mLrImageLoader = new LrImageLoader(mContext);
			if (mOriginalCollectionBook != null) {
				// The thumbnail is loaded only when the collection book has a thumbnail URI.
				if (mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty()) {
					collectionSelectedBookImage.setTag(mOriginalCollectionBook.getBookCollectionThumbnail());
					mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getBookCollectionThumbnail(),
							collectionSelectedBookImage, R.drawable.placeholder);
				}
			}
			// All three branches set the same header text.
			if(strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()) {
				if (Integer.parseInt(strSelectedBookPosition) == 1) {
					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
				}
				else{
					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
				}
			}else{
				mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);

			}
			txtcollectionBookTitle.setText(book.getBookCollectionTitle());

			mBtnContainer.setVisibility(View.VISIBLE);
			layoutcollectionInnerListView.setVisibility(View.VISIBLE);
			layoutcollectionHeader.setVisibility(View.VISIBLE);
			layoutDottedLine.setVisibility(View.GONE);
			mInnerBookCollectionList.setVisibility(View.VISIBLE);
			mTextCollectioHeader.setVisibility(View.VISIBLE);
			mClose.setVisibility(View.GONE);
		} else {
			mBack.setVisibility(View.GONE);

			if(book.getBookCollections().size()>0)
			{
				if (mOriginalCollectionBook != null) {
					if (mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty())
						{
                            collectionSelectedBookImage.setTag(mOriginalCollectionBook.getThumbURI());
                            mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getThumbURI(),
                                    collectionSelectedBookImage, R.drawable.placeholder);
                        }
				}
                txtcollectionBookTitle.setText(book.getBookCollectionTitle());
                mTvProgress.setVisibility(View.GONE);
                mTextCollectioHeader.setVisibility(View.VISIBLE);
                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
                mBtnContainer.setVisibility(View.GONE);
                layoutcollectionInnerListView.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.GONE);
                layoutcollectionHeader.setVisibility(View.VISIBLE);
                layoutDottedLine.setVisibility(View.GONE);

                mInnerBookCollectionList.setVisibility(View.VISIBLE);
                if(book.getBookCollections().size()>0)
				{
					mCollectionArray = book.getBookCollections();
				}
				mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);

				// The remembered collection book becomes the original, and the first inner book is
				// selected, which calls this method again in inner mode.
				if(mCurrBookCollectionBook != null){
					mOriginalCollectionBook = mCurrBookCollectionBook;
					selectCollectionInnerBookFirstTime();
				}
			}
			else
				{
					mdownloadAll.setClickable(false);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
					mBtnContainer.setVisibility(View.VISIBLE);
					mInnerBookCollectionList.setVisibility(View.GONE);
					mTextCollectioHeader.setVisibility(View.GONE);
				}

		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches to inner mode, stores that in the preferences and shows the adapter's first item.
	 */
	private void selectCollectionInnerBookFirstTime() {
		isInnerViewClicked = true;
		Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);

		IBook innerBook = mInnerBookCollectionAdapter.getItem(0);
		selectBookForInfo(innerBook);
		mInnerBookCollectionAdapter.setSelectedItem(innerBook);
	}

	/**
	 * Returns false on the first book not downloaded, and true for an empty list; callers also
	 * test the size.
	 */
	private boolean IsAllBookDownloaded(ArrayList<IBook> bookList) {

		for (IBook mCurrentBook : bookList) {
			if (!mCurrentBook.isBookDownloaded()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Turns a progress pair into a percentage and sets the button from it, e.g. 50 of 200 gives
	 * 25. Online videos always count as 100.
	 */
	public void setProgress(float currentProgress, float targetProgress) {
		float temp = currentProgress / targetProgress * 100;
		if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null) {
			if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) &&
					mCurrBookSelected.getBookMode()
							.equalsIgnoreCase("Online")) {
				temp = 100;
			}
		}
		mCircularProgress.setProgress(temp);
		// Zero or negative values select a download or resume label; 100 selects open or delete;
		// anything between shows the percentage text.
		if (temp <= 0) {
			mTvProgress.setVisibility(View.GONE);
			mBtnBookStatus.setVisibility(View.VISIBLE);
			mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
			// A paused book offers resume with the pause icon.
			if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
				mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);


			} else if (!mCurrBookSelected.isBookDownloaded()) {
				mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
			} else if (!mCurrBookSelected.isBookDownloaded()) {
				if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
					mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
					mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
				}
			}
		} else if (temp == 100) {
			// Online videos hide the status button; downloaded videos show the launch label.
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
				if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode()
						.equalsIgnoreCase("Online")) {
					mBtnBookStatus.setVisibility(View.GONE);
				} else {
					mBtnBookStatus.setVisibility(View.VISIBLE);
					mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
				}
				mBtnBookStatus.setText(getResources().getString(R.string.preview_video_launch_button));
				mCircularProgress.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
			} else {
				// Downloaded ebooks show the archive label, which onClick treats as the delete
				// request.
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
				mCircularProgress.setVisibility(View.GONE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);


			}
			mTvProgress.setVisibility(View.GONE);
		} else {
			mTvProgress.setVisibility(View.VISIBLE);
			mBtnBookStatus.setVisibility(View.GONE);
		}

	}

    /**
     * Sets up the preview pager for a book: thumbnails first, replaced by the preview pages from
     * pages.xml when they are already on disk, or a preview download is queued when they are not.
     * downloadPreviewCompleted calls this again once the pages have arrived.
     */
    public void checkForBookPreviews(IBook bookData) throws IOException {
        this.mCurrBookSelected = bookData;
        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), this);
        boolean bookUpdateAvail = !mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());

        if (mCurrBookSelected.isBookDownloaded() && !bookUpdateAvail) {
            // The thumbnail adapter is used in both cases; only the indicator differs.
            mStackImages.setAdapter(mLruStackAdapter);
        } else {
            mStackImages.setAdapter(mLruStackAdapter);
            mPreviewIndicator.setVisibility(View.INVISIBLE);
        }

        mStackImages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch reaches the tap detector. For a downloaded, current book the event
                // is consumed so the pager does not scroll.
                mTapGestureDetector.onTouchEvent(event);

                if (mCurrBookSelected.isBookDownloaded() && !bookUpdateAvail) {
                    return true;
                } else {
                    return false;
                }
            }

        });

        // Previews are kept in thumbnailcache/preview/<book ID> under the books root path.
        File bookPreviewRootFolder = new File(Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview");
        File bookPreviewFolder = new File(bookPreviewRootFolder, "" + bookData.getBookID());

        ArrayList<ThumbTuple> thumbTuples = new ArrayList<ThumbTuple>();

        // Set preview images.
        if (bookData.getPreviewUri() != null && !bookData.getPreviewUri().isEmpty()) {
            if (bookPreviewFolder.exists()) {
                // The indicator is attached only when the pages are shown as a preview, that is
                // when the book is not downloaded or has an update.
                if (!(mCurrBookSelected.isBookDownloaded() && !bookUpdateAvail)) {
                    mPreviewIndicator.setViewPager(mStackImages);
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(View.VISIBLE);
                }
                thumbTuples.clear();
                File xmlFile = new File(bookPreviewFolder + File.separator + "pages.xml");
                if (xmlFile.exists()) {
                    FileInputStream fis = new FileInputStream(xmlFile);
                    Document doc = getDocument(fis);
                    fis.close();
                    // Each page element names a thumbnail and a full image, both relative to the
                    // preview folder; a missing tag leaves the path ending in a separator.
                    NodeList nodePages = doc.getElementsByTagName("page");
                    for (int index = 0; index < nodePages.getLength(); index++) {
                        Element e1 = (Element) nodePages.item(index);
                        String thumbUrl = bookPreviewFolder + File.separator + getValue(e1, "thumbnail");
                        String url = bookPreviewFolder + File.separator + getValue(e1, "url");
                        thumbTuples.add(new ThumbTuple(thumbUrl, url, false));
                    }

                    mAdapter = new StackAdapter(thumbTuples, this);
                    mStackImages.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
                }
            } else if (!mCurrBookSelected.isBookDownloaded() && !(TextUtils.isEmpty(mCurrBookSelected.getPreviewUri()))) {
                DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
            }
        }
    }

    /**
     * The status button's text decides what a tap on the download container does: the archive
     * label leads to deletion, any other label to opening or downloading. Changing those labels
     * elsewhere changes this routing.
     */
    @Override
    public void onClick(View v) {
        String downloadButtonText = mBtnBookStatus.getText().toString();

        if (v == mSearchBox) {
            showKeyboard(mSearchBox);
            mSearchBox.setFocusable(true);
            mSearchBox.requestFocusFromTouch();
        } else if (v == mMoreOption) {
            getResources().getDisplayMetrics();
            // The popup with download-all and delete-all opens at the top right, offset by 40
            // pixels.
            popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 40, 40);

        } else if (v == mBackToshelf) {
            onBackPressed();
        } else if (v == mSearchButton) {
            toggleSearchView();
        }
        if (v == mDownloadBookcontainer && !downloadButtonText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            isDownloadbtnClickable = false;
            mDownloadBookcontainer.setEnabled(false);

            // isReaderOpen blocks a second open while a reader, player or slide show is starting.
            if (!BaseActivity.isReaderOpen) {
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                } else {
                    // A downloaded book with matching versions opens; anything else goes through
                    // onBookClicked.
                    if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
                        openBook();
                    } else {
                        onBookClicked();
                    }
                }
            }

            isDownloadbtnClickable = true;
            mDownloadBookcontainer.setEnabled(true);
        } else if (v.getId() == R.id.analytics_container) {
            if (Utils.isOnline(mContext)) {
                Intent i = new Intent(this, AnalyticsActivity.class);
                i.putExtra("BookID", mCurrBookSelected.getBookID());
                i.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                i.putExtra("BookName", mCurrBookSelected.getBookTitle());
                i.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                i.putExtra("book_type", mCurrBookSelected.getBookType().toString());
                i.putExtra("author_name", mCurrBookSelected.getAuthorName());
                // The first class of the book must exist, since its ID is read without a check.
                i.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                    i.putExtra("isVideo", true);
                }

                startActivity(i);
            } else {
                DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);

            }
        } else if (v == mDownloadBookcontainer && downloadButtonText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            if (Utils.isOnline(this)) {
                // Prepacked books are never offered for deletion.
                if (!mCurrBookSelected.IsPrepackedBook()) {

                    int permissionCheck = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        String alerttitle = getResources().getString(R.string.al_book_delete_title);
                        String message = getResources().getString(R.string.alert_book_delete);
                        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            alerttitle = getResources().getString(R.string.al_video_delete_title);
                            message = getResources().getString(R.string.alert_video_delete);
                        }

                        // Confirming calls onPostiveClick, which releases the licence; the reply
                        // reaches requestCompleted, which deletes the book locally.
                        DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, alerttitle, message, getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), this);
                    } else {
                        // Request code 3 is answered in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 3);
                    }
                }
            } else {
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
            }
        } else if (v == mClose) {
            // The close buttons only leave inner mode; nothing is redrawn until the next
            // selection.
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);

        } else if (v == btnColletionClose) {
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
        } else if (v == mBack) {
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            Animation inFromLeft = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
            inFromLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            // Back shows the root book when it is set, else the collection book, else the current
            // one.
            if(mRootBook!=null){
                selectBookForInfo(mRootBook);
            }else if(mCurrBookCollectionBook != null){
                selectBookForInfo(mCurrBookCollectionBook);
            }else if(mCurrBookSelected != null){
                selectBookForInfo(mCurrBookSelected);
            }

        } else if (v == mdownloadAll) {
            // Download-all greys itself out, sets delete-all from whether any book of the list is
            // downloaded, and sends the whole list to the batch request.
            if (Utils.isOnline(mContext)) {
                mBookCollectionArray = new ArrayList<IBook>();
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                boolean isDownloadedOne = false;
                for (IBook userBook : mCollectionArray) {
                    if (userBook.isBookDownloaded()) {
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        mdeleteAll.setClickable(true);
                        isDownloadedOne = true;
                        break;
                    }
                }
                if (!isDownloadedOne) {
                    mdeleteAll.setClickable(false);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                if (mCollectionArray != null)
                    startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
            } else {
                DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
            }
        } else if (v == mdeleteAll) {
            // Delete-all asks for confirmation, then shows a spinner that stays until the batch
            // reply or error closes it.
            if (Utils.isOnline(mContext)) {
                View view = new View(mContext);
                DialogUtils.showYesNoAlert(view, mContext, getResources().getString(R.string.delete_all_books), getResources().getString(R.string.delete_conformation), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object obj) {
                        if (Utils.isOnline(mContext)) {
                            // The spinner cannot be cancelled by the user. It is closed by the
                            // delete-all response or error handler.
                            if (mCurrBookSelected != null) {
                                mDialogDelete = new ProgressDialog(mContext);
                                mDialogDelete.setMessage(mContext.getResources().getString(R.string.please_wait));
                                mDialogDelete.setCancelable(false);
                                mDialogDelete.setIndeterminate(true);
                                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mDialogDelete.show();
                                if (mCollectionArray != null)
                                    deleteAllCollectionBooksWithinPagination(mCollectionArray);
                            }
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), null);
                        }

                    }

                    @Override
                    public void onNegativeClick(Object obj) {
                    }
                });
            } else {
                DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
            }
        }
    }

    /**
     * Sends the IDs of the downloaded books in the list to the delete-all service. Each ID in the
     * reply that matches a book of the list is deleted locally through onDeleteBookInCollection.
     */
    private void deleteAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInColl) {

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < booksPresentInColl.size(); i++) {
            UserBookVO userBookVO = (UserBookVO) booksPresentInColl.get(i);
            if (userBookVO != null && userBookVO.isBookDownloaded())
                jsonArray.put(userBookVO.getBookID());

        }

        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(), jsonArray, new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {

                // Only a delete-all response is handled, including closing the spinner.
                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) {


                        DeleteAllBooksResponse deleteAllBooksResponse = (DeleteAllBooksResponse)response;


                        ArrayList<DownloadDeleteBookResponseVo> deleteBookResponseVos = deleteAllBooksResponse.getDeleteAllBooksResponseObj();
                        for (DownloadDeleteBookResponseVo deleteBookResponseVo : deleteBookResponseVos) {
                            for (int k = 0; k < booksPresentInColl.size(); k++) {
                                if (booksPresentInColl.get(k).getBookID() == deleteBookResponseVo.getBookId()) {

                                        onDeleteBookInCollection(booksPresentInColl.get(k));

                                }
                            }
                        }
                    if (mDialogDelete != null) {
                        mDialogDelete.cancel();
                        mDialogDelete.dismiss();
                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                Log.d("", "requestErrorOccured ");
                if (mDialogDelete != null) {
                    mDialogDelete.cancel();
                }
                DialogUtils.displayToast(mContext, getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }


    /**
     * Clears the local records of one downloaded book. When at most one mapping uses the book, the
     * shelf helper removes it from its category and calls onDeleteFinish afterwards; otherwise
     * onDeleteFinish runs at once.
     */
    private void onDeleteBookInCollection(final IBook liveBook) {
        if (liveBook.isBookDownloaded()) {
            // The mapping count is read before the records change, because the choice at the end
            // depends on it.
            int mappingCount = DBController.getInstance(this).getManager().getBookMapingCount(liveBook.getBookID());
            DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) liveBook.getBookID());
            DBController.getInstance(this).getManager().setBookDownloaded(liveBook.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
            ((UserBookVO) liveBook).setBookDownloaded(false);
            ((UserBookVO) liveBook).setisBookDownloading(false);
            liveBook.setCurrentState(BookState.NOT_STARTED);
            ((UserBookVO) liveBook).setPhysicalPackageAvailable(false);

            DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), liveBook.getBookID());

            if (mappingCount <= 1) {
                mShelfmodel.deleteBookFromCategory(liveBook, this);
            } else {
                onDeleteFinish(liveBook);
            }

        }
    }
	/**
	 * Marks every book of the list that is not downloaded as INITIALIZE and asks the service for
	 * their URLs in one request. Online-mode books in the reply are skipped; the rest go to the
	 * download-all manager and the first is started.
	 */
	private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod)
	{
		JSONArray catSet = new JSONArray();

		for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
			UserBookVO userBook = (UserBookVO) booksPresentInCollToDownalod.get(i);
			if (userBook != null && !userBook.isBookDownloaded()) {
				userBook.setCurrentState(BookState.INITIALIZE);
				catSet.put(userBook.getBookID());
			}
		}

		IServiceResponseListener respListner = new IServiceResponseListener ()
		{
			@Override
			public void requestCompleted(IServiceResponse iServiceResponse)
			{
				if(iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
					DownloadAllBooksResponse donwLoadAllBooksResp = (DownloadAllBooksResponse) iServiceResponse;
					ArrayList<DownloadDeleteBookResponseVo> downloadAllBookVOList = donwLoadAllBooksResp.getDownloadAllBooksResponseObj();
					ArrayList<UserBookVO> finalBooksToDownload = new ArrayList<>();

					for (DownloadDeleteBookResponseVo donwLoadAllRespVo : downloadAllBookVOList) {
						for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
							UserBookVO userBook = (UserBookVO) booksPresentInCollToDownalod.get(i);
							// The reply is matched to the list by book ID.
							if (booksPresentInCollToDownalod.get(i).getBookID() == donwLoadAllRespVo.getBookId() && (userBook.getBookMode() == null || !userBook.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {
								userBook.setDownloadURI(donwLoadAllRespVo.getBookUrl());
								finalBooksToDownload.add(userBook);
							}
						}
					}
					HashMap<String, ArrayList<UserBookVO>> downloadListHashMap = new HashMap<>();
					// The whole batch is stored under one key built from the first matched book:
					// its category name followed by its collection ID, e.g. category "A" and ID 42
					// give "A42". With no matched book there is nothing to store.
					if (!finalBooksToDownload.isEmpty())
						downloadListHashMap.put(finalBooksToDownload.get(0).getCategoryName()+finalBooksToDownload.get(0).getBookCollectionID(), finalBooksToDownload);
					// An empty map is still passed to the manager, followed by downloadNextBook,
					// which returns when no book is queued.
					DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(downloadListHashMap);


					downloadNextBook();
				}
			}

			@Override
			public void requestErrorOccured(ServiceException ex)
			{
				// On error every book still not downloaded goes back from INITIALIZE to
				// NOT_STARTED.
				for (int i1 = 0; i1 < booksPresentInCollToDownalod.size(); i1++)
				{
					UserBookVO userBook = (UserBookVO)booksPresentInCollToDownalod.get(i1);
					if (userBook != null && !userBook.isBookDownloaded()) {
						userBook.setCurrentState(BookState.NOT_STARTED);
					}
				}

				mDownloadBookcontainer.setEnabled(true);
				mDownloadBookcontainer.setClickable(true);
				DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

				try
				{
					if ((ex.getInvalidFields() != null) && (!ex.getInvalidFields().isEmpty()))
					{
						Iterator it = ex.getInvalidFields().entrySet().iterator();
						Map.Entry<String, Integer> entry;
						if(it.hasNext())
							entry = (Map.Entry)it.next();
						else
							return;

						// 103 with auto log-off shows the alert; 103 without it requests a new
						// token; a failed token refresh shows a toast; other codes show their own
						// message.
						if ((UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()) && (entry.getValue().intValue() == 103))
						{
							showSessionExpiredAlert();
						}
						else if (entry.getValue() == 103)
						{
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
									ex.getResponseRequestType().toString(),
									BookCollectionMobilePreviewActivity.this);
						} else if (ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
						{
							DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
						}
						else
						{
							DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue().intValue()), Toast.LENGTH_LONG, Gravity.CENTER);
						}
					}
					else
					{
						DialogUtils.displayToast(mContext, ex.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
				catch (Exception e)
				{
					if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
					{
						DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
					else
					{
						DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
					if (Constants.IS_DEBUG_ENABLED) {
						e.printStackTrace();
					}
				}
			}
		};
		KitabooServiceAPI.getObject()
				.getServiceAdapter()
				.downloadAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(), catSet, respListner);
	}

	/**
	 * Starts the next book of the download-all queue, one at a time. downloadCompleted and
	 * downloadIntrrupted call it again, so the queue advances after each book. A book that fails
	 * any of the checks below is not started.
	 */
	private void downloadNextBook() {

		UserBookVO nextBook = DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadAllManager().getNextDownloadBook();

		if(nextBook == null)
			return;

		Utils.isPhysicalPackageMissing(nextBook.getBookID(), nextBook.getBookISBN(), (nextBook.getBookAssetType() != null && nextBook.getBookAssetType()
				.equalsIgnoreCase(EBookType.EPUB.toString())),
				(nextBook.getBookAssetType() != null && nextBook.getBookAssetType()
						.equals(EBookType.VIDEO.toString())));

		// A version difference lets a downloaded book be fetched again.
		boolean isUpdated = !nextBook.getPreviousBookVersion().equalsIgnoreCase(nextBook.getUpdatedBookVersion());

		// Only NOT_STARTED, PAUSED and INITIALIZE books are started.
		if (nextBook.getCurrentState() == BookState.NOT_STARTED || nextBook.getCurrentState() == BookState.PAUSED || nextBook.getCurrentState() == BookState.INITIALIZE) {
			if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
				if (!nextBook.isBookDownloaded() || isUpdated) {
					if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
						if (rootDir == null) {
							rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
							if (!rootDir.exists()) {
								rootDir.mkdirs();
							}
						}
						// The book is marked waiting and the download manager as running before it
						// is queued with this activity as the listener.
						nextBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
						DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadManager().setIsRunning(true);
						if (nextBook != null) {
							DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadManager()
									.addToQue(nextBook, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
						}
					}

				}
			}
		}
	}

	/**
	 * Builds the popup around the view inflated in initView. Being focusable, it takes key focus
	 * while shown.
	 */
	public PopupWindow popupDisplay() {
		final PopupWindow popupWindow = new PopupWindow(this);
		popupWindow.setFocusable(true);
		popupWindow.setWidth((int) getResources().getDimension(R.dimen.popup_width));
		popupWindow.setHeight((int) getResources().getDimension(R.dimen.popup_height));
		popupWindow.setContentView(view);
		return popupWindow;
	}

	/**
	 * The reply is passed to this activity's requestCompleted or requestErrorOccured.
	 */
	private void callCollectionLicenceReleaseService(long collId){
		KitabooServiceAPI.getObject()
				.getServiceAdapter()
				.CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(),
						collId,
						BookCollectionMobilePreviewActivity.this);
	}
	/**
	 * Closes the search box, restoring the list and the icon, when it is visible, and opens it
	 * with the keyboard and a highlighted icon when it is gone.
	 */
	private void toggleSearchView() {
		if (mSearchBox.getVisibility() == View.VISIBLE) {
			clearSearchBox();
			exitSearchMode();
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this,mSearchBox);
			mSearchButton.setBackgroundDrawable(null);
			mSearchButton.setBackgroundColor(Color.TRANSPARENT);
			mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

		} else if (mSearchBox.getVisibility() == View.GONE) {
			mSearchBox.setVisibility(View.VISIBLE);
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
			showKeyboard(mSearchBox);
			mSearchButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(this).getUserSettings()
					.get_reader_icon_color()), new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 3, Color
					.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color())));
			mSearchButton.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Restores the list saved before the search, or the downloaded list in the downloaded-books
	 * category, then redraws the adapter and empties the text.
	 */
	public void clearSearchBox() {
		if(mSearchBox != null) {
			if(mAllBook != null){
				mCollectionArray = null;
				mCollectionArray = mAllBook;
			}
			if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1)
				mCollectionArray = downloadedCollectionList;
			// Made unfocusable before the text is emptied, so the text watcher's isFocusable test
			// fails and this method is not entered again.
			mSearchBox.setFocusable(false);
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
			mInnerBookCollectionAdapter.setData(mCollectionArray);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
			mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);

			mSearchBox.setText("");
		}
	}

	/**
	 * Hides the search box. The blank query is ignored by searchForBooks.
	 */
	private void exitSearchMode() {
		mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		searchForBooks("");
	}


	protected void hideKeyboard(View v) {
		// A missing input manager or view makes both keyboard helpers do nothing.
		if (mInputMethodManager != null && v != null) {
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void showKeyboard(final View v) {
		if (mInputMethodManager != null && v != null) {
			mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Only the back button reads the root book.
	 */
	public void setRootBook(IBook book) {
		this.mRootBook = book;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touched view still handles the event after its scrolling parents
		// are told not to intercept it.
		requestDisallowParentInterceptTouchEvent(v, true);
		return false;
	}

	// Walks up the view hierarchy so scrolling parents don't steal the touch
	private void requestDisallowParentInterceptTouchEvent(View v, Boolean isTouch ){
		// The loop ends at the top of the hierarchy, where the parent is no longer a View; only
		// list and text view ancestors are told.
		while(v.getParent() != null && v.getParent() instanceof View){

			if(v.getParent() instanceof HListView || v.getParent() instanceof  TextView ) {
				v.getParent().requestDisallowInterceptTouchEvent(isTouch);
			}
			v = (View) v.getParent();



		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		openPreview(position);
	}

	/**
	 * Enters inner mode, stores that in the preferences and shows the tapped item's book.
	 */
	void openPreview(int position) {
		isInnerViewClicked = true;
		Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
		Animation inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
		inAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		IBook originalCollectionBook = mOriginalCollectionBook;
		// The position is an adapter position, so after a search it refers to the results.
		IBook item = mInnerBookCollectionAdapter.getItem(position);
		selectBookForInfo(item);
		mInnerBookCollectionAdapter.setSelectedItem(item);
	}
	/**
	 * Called by the download manager, and by this class for books already on disk. It refreshes
	 * the links and starts the next queued book first. A successful book is then reported to the
	 * licence service, and either reply marks it UNZIPPED, runs the post-download task and
	 * computes its size.
	 */
	@Override
	public void downloadCompleted(IDownloadable downloadingBook, boolean isSuccess, IBook book) {
		try {
			updateDownloadAllTxt();
			downloadNextBook();
			final UserBookVO tmpBook = (UserBookVO) downloadingBook;
			if (isSuccess) {
				// Offline, a successful book only shows an alert; the licence call and the
				// post-download task do not run.
				if (!Utils.isOnline(this)) {
					DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title),
							getResources().getString(R.string.no_internet), this);
				} else {

					KitabooServiceAPI.getObject()
							.getServiceAdapter()
							.bookLicenceConsumed(UserController.getInstance(this).getUserVO().getToken(), tmpBook.getBookID(),
									tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), new IServiceResponseListener() {
								@Override
								public void requestCompleted(IServiceResponse response) {
									// The licence reply is not checked; the book is finished the
									// same way as on error.
									tmpBook.setCurrentState(BookState.UNZIPPED);
									mPerformPostDownloadTask = new PerformPostDownloadTask();
									mPerformPostDownloadTask.execute(new UserBookVO[] { tmpBook });
									mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
										@Override
										public void filesSizeCalculated(String fileSize) {
											if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
												mTxtSize.setText(fileSize);
											} else {
												mTxtSize.setVisibility(View.GONE);
											}

										}
									});
									mCalculateFileSize.execute(new UserBookVO[] { tmpBook });
								}

								@Override
								public void requestErrorOccured(ServiceException ex1) {
									tmpBook.setCurrentState(BookState.UNZIPPED);
									mPerformPostDownloadTask = new PerformPostDownloadTask();
									mPerformPostDownloadTask.execute(new UserBookVO[] { tmpBook });
									mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {
										@Override
										public void filesSizeCalculated(String fileSize) {
											if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
												mTxtSize.setText(fileSize);
											} else {
												mTxtSize.setVisibility(View.GONE);
											}

										}
									});
									mCalculateFileSize.execute(new UserBookVO[] { tmpBook });
									// After the book is finished, a 103 error with auto log-off
									// shows the alert, and 911 marks the book downloaded.
									if (ex1 != null && ex1.getInvalidFields() != null && !ex1.getInvalidFields().isEmpty()) {
										Iterator it = ex1.getInvalidFields().entrySet().iterator();
										Map.Entry<String, Integer> entry;
										if (it.hasNext()) {
											entry = (Map.Entry) it.next();
											if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry
													.getValue() == 103)
												showSessionExpiredAlert();
											else if (entry.getValue() == 911) {
												mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
												tmpBook.setCurrentState(BookState.DOWNLOADED);
												tmpBook.setBookDownloaded(true);
											} else {
												DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, Utils
														.getMessageForError(BookCollectionMobilePreviewActivity.this, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
											}
										}
									}
								}
							});

				}
			} else {
				// A failed download skips the licence call but still runs the post-download task,
				// which leaves the version and the stored download flag unchanged for a book in
				// DOWNLOAD_ERROR.
				mPerformPostDownloadTask = new PerformPostDownloadTask();
				mPerformPostDownloadTask.execute(new UserBookVO[] { tmpBook });
				mCalculateFileSize = new CalculateFileSize(this, new CalculateSizeCompleteListener() {
					@Override
					public void filesSizeCalculated(String fileSize) {
						if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
							mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), fileSize));
							mTxtSize.setVisibility(View.VISIBLE);
						} else {
							mTxtSize.setVisibility(View.GONE);
						}

					}
				});

				mCalculateFileSize.execute(new UserBookVO[] { tmpBook });

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method notifies the inner list adapter about the change in its data set and updates the view accordingly
	 */
	public void notifyInnerLisAdapter() {
		if (null != mInnerBookCollectionAdapter) {
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds mBookCollectionArray from the list without online-mode books and sets both links.
	 * All downloaded means nothing left to download; a queued collection greys download-all;
	 * otherwise download-all is active except in the downloaded-books category or for an empty
	 * list. Delete-all follows whether any book is downloaded.
	 */
	private void updateDownloadAllTxt() {
        // With a null list the previous contents of mBookCollectionArray are kept.
        if (null != mCollectionArray) {
            mBookCollectionArray = new ArrayList<IBook>();
            for (IBook vo : mCollectionArray) {

                // online-only books are not counted for download all
                boolean isBooK = true;
                if (((UserBookVO) vo).getBookMode() != null && ((UserBookVO) vo).getBookMode().equalsIgnoreCase(BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.book_mode_Online))) {
                    isBooK = false;
                }

                if (isBooK) {
                    mBookCollectionArray.add(vo);
                }

            }
        }

		// An empty list passes IsAllBookDownloaded, so the size test sends it to the last branch.
		if (IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size() > 0) {
			mdownloadAll.setClickable(false);

			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
					.getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

			mdeleteAll.setClickable(true);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager
					.getInstance().getTheme().getBookshelf().getCollection()
					.getLinkTextColorDownload()));

		} else if (mBookCollectionArray.size() > 0 && DownloadController.getInstance(mContext).getDownloadAllManager()
                .isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName()+mBookCollectionArray.get(0).getBookCollectionID())) {

			mdownloadAll.setClickable(false);

			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager
					.getInstance().getTheme()
					.getBookshelf()
					.getCollection()
					.getLinkTextColorActivated()));

			boolean isAnyBookDownlow = false;
			for (IBook vo : mCollectionArray) {
				if (vo.isBookDownloaded()) {
					isAnyBookDownlow = true;
					break;
				}
			}
			if (isAnyBookDownlow) {
				mdeleteAll.setClickable(true);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager
						.getInstance().getTheme().getBookshelf()
						.getCollection().getLinkTextColorDownload()));
			}else{
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager
						.getInstance().getTheme()
						.getBookshelf()
						.getCollection()
						.getLinkTextColorActivated()));
			}
			// A queued collection skips the last branch.
			return;
		} else {
			mdownloadAll.setVisibility(View.VISIBLE);

			if (strSelectedBookPosition != null
					&& !strSelectedBookPosition.isEmpty()
					&& Integer.parseInt(strSelectedBookPosition) == 1) {
				mdownloadAll.setClickable(false);

				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager
						.getInstance().getTheme()
						.getBookshelf()
						.getCollection()
						.getLinkTextColorActivated()));

			} else {
				mdownloadAll.setClickable(true);

				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager
						.getInstance().getTheme()
						.getBookshelf()
						.getCollection()
						.getLinkTextColorDownload()));
			}

			boolean isAnyBookDownlow = false;
			for (IBook vo : mCollectionArray) {
				if (vo.isBookDownloaded()) {
					isAnyBookDownlow = true;
					break;
				}
			}
			if (isAnyBookDownlow) {
				mdeleteAll.setClickable(true);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager
						.getInstance().getTheme().getBookshelf()
						.getCollection().getLinkTextColorDownload()));
			}else{
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager
						.getInstance().getTheme()
						.getBookshelf()
						.getCollection()
						.getLinkTextColorActivated()));
			}

			// Nothing downloadable means download-all stays greyed out.
			if (mBookCollectionArray.size() == 0) {
				mdownloadAll.setClickable(false);

				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager
						.getInstance().getTheme()
						.getBookshelf()
						.getCollection()
						.getLinkTextColorActivated()));
			}
		}
	}

	@Override
	public void downloadIntrrupted(IDownloadable bookvo) {
		// An interrupted download moves on to the next queued book.
		downloadNextBook();

	}
	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable bookvo) {
		// A preview for a book that is no longer shown is ignored.
		if (mCurrBookSelected.getBookID() == bookvo.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the text of the first element with this tag inside the given element.
	 */
	public String getValue(Element ele, String tagName) {
		return getTextNodeValue(ele.getElementsByTagName(tagName).item(0));
	}

	/**
	 * Returns the value of the first text child, or "" when the node is missing or has no text
	 * child; a CDATA section is a different node type, so it also gives "".
	 */
	private final String getTextNodeValue(Node node) {
		if (node != null) {
			if (node.hasChildNodes()) {
				for (Node child = node.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	@Override
	public void downloadPreviewError(IPreviewDownloadable bookvo) {
		// A failed preview hides both the spinner and the error text.
		mProgressPreview.setVisibility(View.GONE);
		mTxtErrorMessage.setVisibility(View.GONE);
	}

	/**
	 * Parses a stream into a DOM document, or returns null on any configuration, parse or read
	 * error; errors are logged only in debug builds.
	 */
	public Document getDocument(InputStream is) {

		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Turning off external general and parameter entities keeps the parser from reading
			// outside resources named in the XML.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features; it is used as it is
		}
		try {
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputSource is1 = new InputSource(is);
			doc = builder.parse(is1);
		} catch (ParserConfigurationException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		} catch (SAXException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		} catch (IOException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		}
		return doc;
	}

	/**
	 * Redraws the button for state changes of the shown book. A null state, or a state for any
	 * other book, is ignored.
	 */
	@Override
	public void stateUpdated(BookState state, IBook book) {
		if (state == null)
			return;

		// The book is compared with equals, so a different object describing the same book can
		// still match.
		if (!book.equals(mCurrBookSelected)) {
			return;
		}

		switch (state) {
		case DOWNLOADING:
			onDownloading();
			break;
		case UNZIPPING:
			onUnzipping();
			break;
		case UNZIP_ERROR:
			onUnzippingError();
			break;
		case UNZIPPED:
			onUnzipped();
			break;
		case DOWNLOADED:
			onDownloaded();
			break;
		case COMPLETED:
			onDownloadCompleted();
			break;
		case NOT_STARTED:
			onDownloadingNotStarted();
			break;
		case STARTED:
			onDownloadingStarted();
			break;
		case PAUSED:
			onDownloadingPause();
			break;
		case DOWNLOAD_ERROR:
			onDownloadingError();
			break;
		case WAITING_TO_BE_IN_QUEUE:
			onWaitingToBeInQueue();
			break;
		case IN_QUEUE:
			onInQueue();
			break;
		default:
			break;
		}
	}

	/**
	 * Both queue states show an indeterminate spinner without percentage text.
	 */
	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	private void onInQueue() {
		mTvProgress.setText("");
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	/**
	 * The archive label set here is what onClick treats as the delete request.
	 */
	private void onDownloadCompleted() {
		try {
			mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
			mBtnBookStatus.setText(getResources().getString(
					R.string.preview_archive_button));
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mDownloadprogressbaritem
					.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress as a percentage of the current size over the total, e.g. 3.5 of 14 gives
	 * 25 and "25%". A total of zero shows 0.
	 */
	private void onDownloading() {

		float currSize = 0f;
		float totalSize = 0f;
		if (mCurrBookSelected != null) {
			currSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
			totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
			if (currSize == 0) {
				currSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
				totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
			}
		}

		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mCircularProgress.invalidate();
		mCircularProgress.requestFocus();
		mCircularProgress
				.setProgress(totalSize > 0f ? ((currSize / totalSize) * 100) : 0f);
		// The percentage text changes only once some bytes have arrived.
		if(currSize > 0){
			mCircularProgress.setProgress(((currSize / totalSize) * 100));
			mTvProgress.setText(String.format("%.0f",
					((currSize / totalSize) * 100))
					+ "%");
		}
		mCircularProgress.setIndeterminateProgressMode(false);
		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mBtnBookStatus.setText(getResources().getString(
				R.string.preview_downloading_button));
	}

	/**
	 * A failed download offers resume with the pause icon and reports the interruption in an
	 * alert.
	 */
	private void onDownloadingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setProgress(-2.0F);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(
				R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem
				.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		DialogUtils.showOKAlert(
				mTvProgress,
				1,
				mContext,
				getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_download_intrupt),
				null);
	}

	private void onDownloaded() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * The version, package and download flags choose the code passed to setProgress: -3 for an
	 * update, -2 for a package on disk, 0 otherwise.
	 */
	private void onDownloadingNotStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(
				mCurrBookSelected.getUpdatedBookVersion())
				&& mCurrBookSelected.isBookDownloaded()) {
			setProgress(-3, 100);
		} else if (mCurrBookSelected.IsPhysicalPackageAvailable())
			setProgress(-2, 100);
		else {
			setProgress(0, 100);
		}
	}

	private void onDownloadingStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * A paused download hides the progress ring and offers resume.
	 */
	private void onDownloadingPause() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);

		mCircularProgress.setProgress(-2.0F);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(
				R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem
				.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
	}

	private void onUnzipping() {

		mCircularProgress.setIndeterminateProgressMode(false);
		mBtnBookStatus.setVisibility(View.GONE);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * Unzipping finished: the book counts as complete, the delete icon is shown and the links are
	 * refreshed.
	 */
	private void onUnzipped() {

		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mBtnBookStatus.setVisibility(View.GONE);
		setProgress(100, 100);
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem
				.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		updateDownloadAllTxt();
	}

	private void onUnzippingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Positive button of the delete confirmation: sender is the book given to the dialog. The
	 * licence is released first, and the local deletion follows in requestCompleted.
	 */
	@Override
	public void onPostiveClick(Object sender) {

		// The button stays unclickable until onDeleteFinish dismisses the spinner.
		mDownloadBookcontainer.setClickable(false);
		IBook data = (IBook) sender;

		String bookType = data.getBookType().toString();
		if (bookType.equalsIgnoreCase("DEFAULT"))
			bookType = "ANDROID";
		callBookLicenceReleaseService(data.getBookID(), bookType);
	}

	/**
	 * Deletes a book's local records as restoreBookState does, then lets the shelf helper remove
	 * it when at most one mapping uses it, behind a spinner. In the downloaded-books category the
	 * list is refiltered, an empty list finishes the activity, and any open search is closed.
	 */
	public void onDeleteClick(IBook bookVo) {
		
		mDownloadBookcontainer.setClickable(false);
		UserBookVO bookVO = (UserBookVO) bookVo;
		int bookMapingCount = DBController.getInstance(this).getManager().getBookMapingCount(bookVO.getBookID());
		DBController
				.getInstance(this)
				.getManager()
				.setLastVisitedPageID(1,(int) UserController.getInstance(this).getUserVO().getUserID(),
								(int) bookVO.getBookID());
		
		DBController.getInstance(this).getManager()
				.setBookDownloaded(bookVO.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
		
		
		DBController.getInstance(this).getManager()
        .deleteBookFromCategoryBookMappingTable(bookVO.getBookID(),  UserController.getInstance(this).getUserVO().getUserID(), bookVO.getCategoryID());
		
		bookVO.setBookDownloaded(false);
		bookVO.setisBookDownloading(false);
		bookVO.setCurrentState(BookState.NOT_STARTED);
		bookVO.setCategoryID(0L);
		bookVO.setPhysicalPackageAvailable(false);
		DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), bookVO.getBookID());
		
		
		// The mapping count was read before the records changed.
		if(bookMapingCount<=1){
			mDialog = new ProgressDialog(BookCollectionMobilePreviewActivity.this);
			mDialog.setMessage(getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			mShelfmodel.deleteBookFromCategory(bookVO, BookCollectionMobilePreviewActivity.this);
		}
		else{
			onDeleteFinish(bookVO);
		}

		if (strSelectedBookPosition != null
				&& !strSelectedBookPosition.isEmpty()
				&& Integer.parseInt(strSelectedBookPosition) == 1) {
			filterDeletedDownlodedBooks(bookVO);

			if (mCollectionArray.size() == 0) {
				// The activity finishes with result code 333 once no downloaded book is left in
				// this category.
				setResult(333);
				finish();
			} else if (searchItemCliecked) {
				if (mSearchBox.getVisibility() == View.VISIBLE) {
					clearSearchBox();
					exitSearchMode();
					Utils.hideKeyboard(this, mSearchBox);
					mSearchButton.setBackgroundDrawable(null);
					mSearchButton.setBackgroundColor(Color.TRANSPARENT);
					mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
					mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
				}
				searchItemCliecked = false;
			}
		}

		
	}

	/**
	 * Runs after a book is deleted locally: resets the button, dismisses the spinner, greys
	 * delete-all when nothing is downloaded and redraws the book. A download requested from the
	 * open-error dialog starts here.
	 */
	@Override
	public void onDeleteFinish(IBook bookVO) {
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem
				.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		if(mDialog!=null){
			mDialog.dismiss();
			mDownloadBookcontainer.setClickable(true);
		}
		boolean isAnyBookDownlow = false;
		for (IBook vo : mCollectionArray) {
			if (vo.isBookDownloaded()) {
				isAnyBookDownlow = true;
				break;
			}
		}
		if (!isAnyBookDownlow) {
			mdeleteAll.setClickable(false);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager
					.getInstance().getTheme().getBookshelf().getCollection()
					.getLinkTextColorActivated()));
		}
		
		selectBookForInfo(bookVO);
		
		
		
		// startDownload is cleared after use, so only one download follows.
		if(startDownload){
				openOrDownload();
				startDownload = false;
		}
	}

	/**
	 * Same decision as the download button: online videos and current downloaded books open,
	 * everything else goes through onBookClicked.
	 */
	private void openOrDownload(){

		isDownloadbtnClickable=false;
		mDownloadBookcontainer.setEnabled(false);
		if(!BaseActivity.isReaderOpen) {
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
					&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else {
				if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
						&& mCurrBookSelected.isBookDownloaded()) {
					openBook();
				} else {
					onBookClicked();
				}
			}
		}
		isDownloadbtnClickable=true;
		mDownloadBookcontainer.setEnabled(true);
	}
	/**
	 * The caller has already turned "DEFAULT" into "ANDROID".
	 */
	private void callBookLicenceReleaseService(long bookID, String bookType) {

		KitabooServiceAPI.getObject().getServiceAdapter()
				.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookID, bookType, this);

	}

	/**
	 * Starts the full-screen slide show of the preview pages. It needs a preview URI and a page
	 * adapter, and a single dummy page is not shown.
	 */
	private void openBookPreview() {

		if (mCurrBookSelected.getPreviewUri() == null
				|| mCurrBookSelected.getPreviewUri().isEmpty())
			return;

		if (mAdapter == null)
			return;
		
		// a single dummy thumb means there are no preview pages
		if (mAdapter.getCollection().size() == 1
				&& mAdapter.getCollection().get(0).isDummy())
		return;
		
	
		// Taps are ignored until onResume clears this flag.
		BaseActivity. isReaderOpen = true;
		Intent intent = new Intent(BookCollectionMobilePreviewActivity.this,
				LinkSlideShowActivity.class);
		String[] uriList = new String[mAdapter.getCollection().size()];

		for (int i = 0; i < mAdapter.getCollection().size(); i++) {
			
				// The slide show gets the high-resolution image of each page, in adapter order.
				uriList[i] = mAdapter.getCollection().get(i).getHighResThumb();
			
		}

		intent.putExtra("position", mSelectedPos);
		intent.putExtra("imagelist", uriList);
		intent.putExtra("isFullUrl", true);
		intent.putExtra("isPreviewPages", true);
		startActivity(intent);
		
		
	}

    /**
     * Handles replies of requests made with this activity as the listener. A token refresh stores
     * the new token and repeats the step named by its callback type; a collection release deletes
     * the collection's books locally; any other successful reply, such as the book licence
     * release, deletes the current book locally.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
            DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
            }
            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {

                try {
                    onDeleteCollectionBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                this.onDeleteClick(mCurrBookSelected);

            }
            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION.toString())) {
                getAllCollFromServiceOrDBForSelectedBook();
            }


        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
            this.onDeleteCollectionBooks();
        } else {
            if (response.isSuccess())
                this.onDeleteClick(mCurrBookSelected);
        }
    }

    /**
     * Only the first invalid field is read. 103 with auto log-off shows the alert; 103 otherwise
     * requests a new token, unless the failure was the refresh itself, which shows the
     * session-expired toast.
     */
    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        if (serviceException != null) {
            if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                boolean isMobileAutoLogOutEnabled = UserController.getInstance(this).
                        getUserSettings().getIsAutoLogOffEnabled();
                // 103: the user session has expired
                if (isMobileAutoLogOutEnabled && entry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else {
                    if (entry.getValue() == 103)
                        if (serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController
                                    .getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);

                    if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(this,getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        return;
                    }

                }
            }
        }
    }
    /**
     * Clears the local records of every downloaded book in the list, as onDeleteBookInCollection
     * does, then closes the delete spinner.
     */
    private void onDeleteCollectionBooks() {

        for (IBook mBooktBean : mCollectionArray) {
            if (mBooktBean.isBookDownloaded()) {

                UserBookVO collectionBooktBean = (UserBookVO) mBooktBean;
                int bookMapingCount = DBController.getInstance(mContext).getManager()
                        .getBookMapingCount(collectionBooktBean.getBookID());

                DBController.getInstance(mContext).getManager()
                        .setLastVisitedPageID(1, (int) UserController.getInstance(mContext)
                                .getUserVO().getUserID(), (int) collectionBooktBean.getBookID());

                DBController.getInstance(mContext).getManager()
                        .setBookDownloaded(collectionBooktBean.getBookID(), UserController.getInstance(mContext)
                                .getUserVO().getUserID(), false);

                DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable
                        (collectionBooktBean.getBookID(), UserController.getInstance(mContext)
                                .getUserVO().getUserID(), collectionBooktBean.getCategoryID());

                collectionBooktBean.setBookDownloaded(false);
                collectionBooktBean.setisBookDownloading(false);
                collectionBooktBean.setCurrentState(BookState.NOT_STARTED);
                collectionBooktBean.setCategoryID(0L);
                collectionBooktBean.setPhysicalPackageAvailable(false);

                DBController.getInstance(mContext).getManager()
                        .deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext)
                                .getUserVO().getUserID(), collectionBooktBean.getBookID());

                if (bookMapingCount <= 1) {
                    mShelfmodel.deleteBookFromCategory(collectionBooktBean, this);
                } else{
                    onDeleteFinish(collectionBooktBean);
                }

                // In the downloaded-books category the activity finishes with result code 333.
                if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty())
                    if(Integer.parseInt(strSelectedBookPosition) == 1){
                        setResult(333);
                        finish();
                    }
            }
        }

        if (mDialogDelete != null) {
            mDialogDelete.cancel();
        }

    }

    /**
     * Confirming logs the user out in the database and opens the launcher.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext),1, mContext,
                getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(
                                UserController.getInstance(mContext).getUserVO().getUserID());
                        Utils.startLauncherActivity(mContext);
                    }
                });
    }

    /**
     * The search action with non-empty text runs the search after the box loses focus; empty text
     * keeps the keyboard open. True is returned for every action, so the input method's default
     * handling never runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchKey = mSearchBox.getText().toString().trim();
            if (searchKey.length() > 0) {

                mSearchBox.setFocusable(false);
                mSearchBox.clearFocus();
                searchForBooks(searchKey);
            } else {
                showKeyboard(textView);
            }
            return true;
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The keyboard follows the focus of the search box.
        if (hasFocus) {
            showKeyboard(v);
        } else {
            hideKeyboard(v);
        }
    }
    @Override
    public void onClick(DrawablePosition target) {
        // Only the right-hand drawable, the clear icon, reacts: it closes the search and restores
        // the list and icon.
        switch (target) {
            case RIGHT:

                clearSearchBox();
                mSearchBox.clearFocus();
                mSearchBox.setFocusable(false);
                mSearchBox.setVisibility(View.GONE);
                exitSearchMode();
                com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setBackgroundColor(Color.TRANSPARENT);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setTextColor(Color.parseColor(
                        UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
                break;
            default:
                break;
        }
    }
    /**
     * Selects and highlights the given book, and opens it or starts its download when the caller
     * says it is downloaded.
     */
    public void initiateDownload(UserBookVO collectionBooktBean, int bookPosition, boolean isBookDownloaded)
    {
        isDownloaded = isBookDownloaded;
        selectBookForInfo(collectionBooktBean);
        mInnerBookCollectionAdapter.setSelectedItem(collectionBooktBean);

        if(isDownloaded){
            this.openDownloadedBook();
        }

    }

    /**
     * Same routing as openOrDownload, behind the isReaderOpen guard.
     */
    private void openDownloadedBook()
    {
        isDownloadbtnClickable =false;
        mDownloadBookcontainer.setEnabled(false);
        if(!BaseActivity.isReaderOpen)
        {
            if(mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){

                openBook();
            }else{

                if( mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded())
                    openBook();
                else
                    onBookClicked();
            }
        }

        isDownloadbtnClickable =true;
        mDownloadBookcontainer.setEnabled(true);
    }

	/**
	 * Called by enlargeView for the book now at the centre.
	 */
	public void updateBookInfoOnscroll(UserBookVO collectionBooktBean)
    {
        selectBookForInfo(collectionBooktBean);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Code To set the book position to -1.
        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
    }

	/**
	 * Touches that no view handled are not consumed by the activity.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
		return false;
    }
    /**
     * A confirmed single tap on the preview pager: online videos open, books not downloaded or
     * with an update show the preview slide show, and other books open. Returning false leaves the
     * tap unconsumed.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            if (!BaseActivity.isReaderOpen) {

                if(mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))
                    openBook();
                else if (!mCurrBookSelected.isBookDownloaded())
                {
                    openBookPreview();
                }
				else if(!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){

                    openBookPreview();
                }

                else
                    openBook();

            }
            return false;
        }
    }

/**
 * Makes characters 0 up to length bold, e.g. "Pages 12" with 5 bolds "Pages"; a length beyond the
 * text makes setSpan throw.
 */
public SpannableString customizeTextView(String strTextToBeMakeBold, int length) {
    SpannableString spanString = new SpannableString(strTextToBeMakeBold);
   StyleSpan BoldSpan =new StyleSpan(Typeface.BOLD);
    spanString.setSpan(BoldSpan, 0, length, 0);
    return spanString;
}
    /**
     * Alerts opened with this activity as OK listener need no action on OK.
     */
    @Override
    public void onOKClick(View v) {

    }

    /**
     * Cancelling the delete confirmation needs no action.
     */
    @Override
    public void onNegativeClick(Object obj) {

    }
}
