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
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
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

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,DownloadListener,OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener,DownloadCompleteListener,View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,OnDialogOkActionListner
,TextView.OnEditorActionListener,View.OnFocusChangeListener,DrawableClickListener, AbsHListView.OnScrollListener {
	private boolean searchItemCliecked;
	private UserSettingVO mUserSettingVO;
	private Typeface customTypeFace;

	private Button mClose;
	private LinearLayout mBookDetailContainerLayout;
	private TextView mBtnBookStatus, mBtnBookAnalytics, mDownloadprogressbaritem,
			mdownloadAll, mdeleteAll;
	private CircularProgressButton mBtnOpenDownload;
	private MobileCircularProgressButton mCircularProgress;
	private IBook mCollBookSelected;
	private ImageView collectionSelectedBookImage;
	RelativeLayout mBtnContainer;
	private IBook mRootBook;
	private IBook mOriginalCollectionBook;
	IBook mDownloadedBook;
	private BookshelfEditSerach mSearchBox;
	private Button mSearchButton;
	private Button mBack;
	private Button btnColletionClose;
	LinearLayout layoutcollectionHeader, layoutcollectionInnerListView, layoutDottedLine;
	HListView mInnerBookCollectionList;
	private InputMethodManager mInputMethodManager;
	boolean isDownloadbtnClickable = true;

	private PerformPostDownloadTask mPerformPostDownloadTask;
	private RelativeLayout mDownloadBookcontainer , mAnalyticsContainer;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private int mSelectedPos;
	private boolean isInnerViewClicked = false;
	private static ArrayList<IBook> mBookCollectionArray;
	private static ArrayList<IBook> mAllBook;
	private boolean startDownload = false;
	private ProgressDialog mDialog;
	private boolean buttonenable = true;
	private CalculateFileSize mCalculateFileSize;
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
	ArrayList<IBook> downloadedCollectionList = new ArrayList<IBook>();
	ArrayList<IBook> selectedCollectionList = new ArrayList<IBook>();
	private RelativeLayout mShadowContainer;
	private Context mContext;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private ViewPager mStackImages;
	private StackAdapter mAdapter;
	private LruStackAdapter mLruStackAdapter;
	private View mDivider;
	private BookShelfViewHelper mShelfmodel;
	private ProgressBar mProgressPreview;
	private TextView mTxtErrorMessage;
	private GestureDetectorCompat mTapGestureDetector;
	public int currentLargedPosition = 0;
	public boolean isFirstLaunch = false, userScrolled = false;
	BookCollectionInnerBookView downloadableBookView = null;
	PopupWindow popupwindow_obj;

	private ProgressDialog mDialogDelete;

	private int width;

	private int height;

	private int mfirstVisibleItem = 0;
	private IBook mSelBook = null;
	private int enlargeView = 0;
	private boolean isDownloaded = false;
	private LrImageLoader mLrImageLoader;
	private static long collectionSelectedBookId;
	private IBook mCurrBookCollectionBook, mCurrBookSelected;
	String strSelectedBookPosition;
	/**
	 * On connecting to Wi-Fi, download-all is disabled if this collection is already queued or if
	 * the downloaded-books category is selected.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			mContext = context;

			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				if (networkInfo != null && networkInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {

					// The download-all queue is keyed by the first book's category name
					// concatenated with its collection ID. Download-all is disabled while that key
					// is queued.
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
	 * This is set in initView from the database count for the user and the bookID extra.
	 */
	private long totalNoOfCollCountForSelectedBook;

	@Override
	protected void onResume() {
		super.onResume();
		// This listens for connectivity changes while the activity is in front, so the
		// download-all link reflects the current Wi-Fi state.
		registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before super.onCreate and setContentView. Requesting
		// them after the content is set throws AndroidRuntimeException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			this.getWindow().setAllowEnterTransitionOverlap(true);
		}

		// This must also come before setContentView, for the same reason.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookcollection_mobile_previewlayout);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		getIntent().getExtras().getLong("bookID");

		mCollBookSelected = UserController.getInstance(this).getBookManager().getBookWithMobileBookColl();

		// The empty field list is replaced only when a book is found. Otherwise the loop below
		// runs zero times.
		if (selectedCollectionList != null && mCollBookSelected != null) {
			selectedCollectionList = mCollBookSelected.getBookCollections();
		}

		for (int i = 0; i < selectedCollectionList.size(); i++) {

			if (selectedCollectionList.get(i).isBookDownloaded()) {
				downloadedCollectionList.add(selectedCollectionList.get(i));

			}
		}

		strSelectedBookPosition = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.SELECTED_CATEGORY_POSITION, "");

		Intent intent = getIntent();
		// The custom book ID is read only on a fresh start. On recreation it stays null, so no
		// item is highlighted and the end-of-list fetch in onScroll is skipped.
		if (savedInstanceState == null) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				customBookID = null;
			} else {
				customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
			}
		}
		initView();
	}

	private String customBookID; 

	@SuppressLint("NewApi")
	public void initView() {
		// If a lookup fails partway, the exception is only printed and the remaining fields stay
		// null. The adapter setup after this block still runs.
		try {
			Bundle extras = getIntent().getExtras();
			long bookId = extras.getLong("bookID");
			totalNoOfCollCountForSelectedBook = DBController.getInstance(this).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), bookId);

			if (customBookID != null && !customBookID.isEmpty()) {
				mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookByBookID(Long.parseLong(customBookID));
			}
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// Download-all and delete-all live in the popup layout, not in the activity layout, so
			// they must be looked up on this inflated view.
			view = layoutInflater.inflate(R.layout.mobile_collection_preview_popup, null);
			mdownloadAll = (TextView) view.findViewById(R.id.downloadAll);
			mdownloadAll.setText(getResources().getString(R.string.text_download_all));
			mdeleteAll = (TextView) view.findViewById(R.id.deleteAll);
			mdeleteAll.setText(getResources().getString(R.string.text_delete_all));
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
			mDivider = (View) findViewById(R.id.or);
			// The resource flag hides both the analytics container and its divider. When it is
			// true, visibility is decided per book.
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
			setUpIconFont();
			setThemeColor();
			setListner();
			// Apply the custom cursor drawable to the search box via reflection
			try {
				// mCursorDrawableRes is a private framework field. If it cannot be found or set,
				// the exception is swallowed and the default cursor stays.
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(mSearchBox, R.drawable.cursor);
			} catch (Exception ignored) {
			}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				// setZ exists only from API 21. Raising the progress text draws it above sibling
				// views.
				mTvProgress.setZ(10);
			}
			isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext,
					"innerViewClicked", false);
			isInnerViewClicked = false;
			
			mTxtBookDescription.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// This stops the grandparent from taking the touch, so the description scrolls
					// its own text rather than the enclosing layout. Returning false leaves the
					// event to the movement method.
					view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}

			});

			if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
				    collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				    collectionSelectedBookImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
						setCustomTypeFace();
			}

			// mCollectionArray is static, so it outlives this activity instance. When the selected
			// book has no collections, the list from an earlier instance is left in place.
			if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
					mCollectionArray = mCollBookSelected.getBookCollections();
			}
			// getDimension returns pixels as a float, and the cast truncates them. onScroll adds
			// these base sizes to the enlargement dimensions.
			height = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_height);
			width = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_width);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Filtering runs after the try block so the adapter is built from the downloaded-only list
		// when the downloaded-books category is active.
		filterDownlodedBooks();
		mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext,this);
		mInnerBookCollectionAdapter.setData(mCollectionArray);

		mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
		// A null selection leaves no item highlighted.
		mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);

		selectBookForInfo(mCollBookSelected);
	}

	// In the downloaded-books category (position 1) only downloaded books of the collection are shown
	private void filterDownlodedBooks() {
		// A non-empty stored position must be numeric, because Integer.parseInt throws
		// NumberFormatException otherwise. This call runs outside the try block in initView.
		if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {

			if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
				mCollectionArray = mCollBookSelected.getBookCollections();

				// The contains check keeps books that onCreate already added from being listed
				// twice.
				for (int i = 0; i < mCollectionArray.size(); i++) {
					if (mCollectionArray.get(i).isBookDownloaded()
							&& !downloadedCollectionList.contains(mCollectionArray.get(i))) {
						downloadedCollectionList.add(mCollectionArray.get(i));
					}
				}

				// From here on, mCollectionArray is the same list object as
				// downloadedCollectionList, so later additions to either are seen through both.
				mCollectionArray = downloadedCollectionList;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
		// userScrolled becomes true only for a finger-driven scroll and is never reset in this
		// listener.
		if (scrollState == AbsHListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			userScrolled = true;
		}

	}

	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll callbacks can arrive before an adapter is set or while the list is empty, so
		// there is nothing to resize or enlarge yet.
		if (view.getAdapter() == null)
			return;

		if (view.getAdapter().getCount() == 0)
			return;

		// A collection with a single book has no neighbours to scroll past, so its only child is
		// sized directly. The new size is the base size plus enlarge_book_width and
		// bookshelf_logo_height, and it is applied again on every scroll callback.
		if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() == 1) {

			if (mInnerBookCollectionList.getChildAt(0) != null) {
				FrameLayout fs = ((FrameLayout) mInnerBookCollectionList.getChildAt(0).findViewById(R.id.imagecontainer));

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(((int) width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width)), ((int) height
						+ (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height)));

				fs.setLayoutParams(layoutParams);
			}
		}

		// The centre item becomes the enlarged one. For example, firstVisibleItem 3 and
		// visibleItemCount 5 give 3 + 5/2 = 5. The arguments to enlargeView are offsets from the
		// first visible item minus one, so if the previous centre was 4 they are 0 and 1.
		int centerPOsition = firstVisibleItem + (visibleItemCount / 2);

		if (currentLargedPosition != centerPOsition) {

			enlargeView(currentLargedPosition - firstVisibleItem - 1, centerPOsition - firstVisibleItem - 1);
			currentLargedPosition = centerPOsition;
			// Records the first visible item at the moment the enlarged item last changed.
			enlargeView = firstVisibleItem;
		}

		// Reaching the end of the list triggers a single fetch of the book's collections. The
		// shared-preference flag is set before the call, so later scroll callbacks never repeat
		// it. The flag is set even when mCurrBookSelected is null, and it persists across launches
		// because nothing here clears it.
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
	 * Finishes a download by recording its version and marking the book downloaded in the
	 * database.
	 */
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {
			// The stored version is advanced only when the download did not end in DOWNLOAD_ERROR.
			if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(UserBookVO result) {
			super.onPostExecute(result);
			// Marks the book downloaded for the current user whatever its final state, then
			// redraws the inner list so the new state shows.
			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(result.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), true);
			mInnerBookCollectionAdapter.notifyDataSetChanged();

		}

		@Override
		public int getPriority() {
			return 1;
		}
	}
}
