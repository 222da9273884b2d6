/*
 * Shows the detail screen for one book or video picked for preview, and drives its download, open,
 * delete and preview-page flows. initView reads the book from the user controller's book manager,
 * binds the views and click listeners, and then calls selectBookForInfo. That method fills in the
 * metadata, picks the button label through setProgress and loads the preview pages through
 * checkForBookPreviews. Download state changes arrive through stateUpdated, and the on* handlers
 * redraw the progress button to match. When a download finishes, downloadCompleted consumes the
 * licence and runs PerformPostDownloadTask, which stores the result and refreshes the screen. A
 * delete goes through licence release, onDeleteClick and onDeleteFinish, and storage-permission
 * request codes 1, 2 and 3 replay onBookClicked, openBook or the button click.
 */
package com.rentalio.kitaboocloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.bookreader.renderer.SafeAsyncTask;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceInterFaceAdapter;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import static com.rentalio.kitaboo.constants.Constants.IS_DEBUG_ENABLED;
import static com.rentalio.kitaboocloud.abstracts.BaseActivity.isReaderOpen;

/**
 * Each implemented listener is a callback this activity receives: preview download results, book
 * download state, the yes/no answer of the delete dialog, the end of a category delete, service
 * replies (licence release, token refresh, page tracking), OK dialogs, and download completion.
 */
public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, 
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener {

	/**
	 * Metadata labels filled by selectBookForInfo, each hidden with GONE when its field is null or
	 * empty. mMoreInfoTitle is not in the activity layout; setupActionBar finds it in the inflated
	 * toolbar layout.
	 */
	private TextView mMoreInfoTitle , mSeriesTitle, mPublisherName, mCopyRightYear, mTextISBN, mTextPages,
					 mTextInterestLevel, mTextLexileMeasure, mTextArLevel, mTextDescriptionHeader, mCategoryName;
	
	/**
	 * The book on screen. initView sets it from the book manager, and selectBookForInfo and
	 * checkForBookPreviews replace it. Most handlers dereference it without a null check, so it
	 * must be set before any click or download callback arrives.
	 */
	private IBook mCurrBookSelected;
	 private RelativeLayout mDownloadBookcontainer;
	 /**
	  * Progress ring on the action button. setProgress and onDownloading give it a percentage; the
	  * pause handler passes -2.
	  */
	 private MobileCircularProgressButton mCircularProgress;

	 private RelativeLayout mAnalyticsContainer;
	 private RelativeLayout mBtnArchiveContainer;

	 private View mDivider;
	 private View mDummyBackground;
	 private TextView mAnalyticsIcon;
	 /**
	  * Icon-font glyph beside the button label that shows the download, pause or delete icon,
	  * using the text constants from ShelfUIConstants.
	  */
	 private TextView mDownloadprogressbaritem;

	 private TextView mTxtBookTitle;
	 private TextView mTextBookType;
	 private LinearLayout topContainer;
	 private TextView mTxtBookDescription;
	 /**
	  * The action button label doubles as state: the download container's click handler treats the
	  * book as deletable only when this text equals the archive label, which setProgress,
	  * onDownloaded and onDownloadCompleted set.
	  */
	 private TextView mBtnBookStatus;
	 private TextView mBtnBookAnalytics;
	 private TextView mTvProgress;
	 private ImageView mPlaceHolderDummy;
	 private TextView mTxtAuthorName;
	 private TextView mTxtSize;
	 /**
	  * Used by onDeleteClick to remove the book from its category; the result comes back through
	  * onDeleteFinish.
	  */
	 private BookShelfViewHelper mShelfmodel;
	 /**
	  * Spinner shown while deleteBookFromCategory runs; onDeleteFinish dismisses it and uses its
	  * non-null state to reset the download icon.
	  */
	 private ProgressDialog mDialog;
	
	 private Typeface customTypeFace;
	 private RelativeLayout mBookDetailLayout;
	 private UserSettingVO mUserSettingVO;
	 /**
	  * Badge over the thumbnail: the update icon for books with a pending update, or a play glyph
	  * for videos.
	  */
	 TextView mUpdateBookTv;
	 private Toolbar toolbar;
	 private TextView mBackToBookShelf;

	 private TextView _mTxtErrorMessage;
	 private ProgressBar mProgressPreview;
	 private ViewPager mStackImages;
	 /**
	  * Adapter for the parsed preview pages. It stays null until pages.xml has been read, and
	  * openBookPreview and the tap listener check for that.
	  */
	 private StackAdapter mAdapter;
	 private CirclePageIndicator mPreviewIndicator;

	 /**
	  * Adapter that shows the book thumbnail in the pager until a StackAdapter with preview pages
	  * replaces it.
	  */
	 private LruStackAdapter mLruStackAdapter;
	 private GestureDetectorCompat mTapGestureDetector;

	 private LrImageLoader _mLrImageLoader;

	 /**
	  * Created in initView and used only to call refreshAdapters when the toolbar back arrow is
	  * tapped.
	  */
	 private BookShelfTabFragment bookShelfTabFragment;
	 /**
	  * Set when the user agrees to download a book whose folder is missing; onDeleteFinish then
	  * calls openOrDownload once and clears it.
	  */
	 private boolean startDownload = false;
	 private Context mContext;
	 /**
	  * Book passed to onPostiveClick, kept so that a token refresh can retry the licence release
	  * for the same book.
	  */
	 private IBook vo;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Content transitions are window features, so they are requested here before
		// super.onCreate and setContentView add content to the window.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			getWindow().setAllowEnterTransitionOverlap(true);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mobile_previewlayout);
		initView();
		// 222 is the default result for the caller; onActivityResult changes it to 111 when the
		// book player (request 1002) returns OK.
		setResult(222);
	}

	 /**
	  * Order matters here: the views must be found first, setupActionBar must assign
	  * mMoreInfoTitle before selectBookForInfo and setCustomTypeFace use it, and setThemeColor
	  * runs last, outside the try block, so colours apply even when a step inside the try fails.
	  */
	 @SuppressLint("NewApi")
		public void initView(){
			//to set full screen
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			mContext = MobilePreviewActivity.this;
			// The extra is read but its value is dropped; the book shown comes from
			// getBookFromCategoryToPreview on the next lines.
			getIntent().getExtras().getLong("bookID");

			UserController userController=UserController.getInstance(mContext);
			// The book manager holds the book chosen for preview, which is why no lookup by ID
			// happens here.
			mCurrBookSelected = userController.getBookManager().getBookFromCategoryToPreview();
			bookShelfTabFragment = new BookShelfTabFragment();
			 mShelfmodel=new BookShelfViewHelper();
			//to set properties to his view
			mPlaceHolderDummy=(ImageView)findViewById(R.id.bookThumbImage);
			mTxtBookTitle=(TextView)findViewById(R.id.txtBookTitle);
			mTextBookType = (TextView) findViewById(R.id.txtBookType);
			 mDownloadBookcontainer=(RelativeLayout)findViewById(R.id.btnDownload);

			mBtnBookAnalytics = (TextView)findViewById(R.id.mBtnBookAnalytics);
			mAnalyticsContainer = (RelativeLayout)findViewById(R.id.analytics_container);
			mDivider = findViewById(R.id.or);
			// A boolean resource switches the statistics button and its divider on or off for the
			// build.
			if (!mContext.getResources().getBoolean(R.bool.show_analytics)) {
				mAnalyticsContainer.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
			} else {
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			}
			//add background for book preview
			 mDummyBackground = findViewById(R.id.bottom_background);
			
			 mBtnBookStatus =  (TextView) findViewById(R.id.mBtnBookStatus);
			 mDownloadprogressbaritem = (TextView)findViewById(R.id.downloadprogressbaritem);
			mCircularProgress = (MobileCircularProgressButton)findViewById(R.id.circularProgress);
			 mBtnArchiveContainer = (RelativeLayout)findViewById(R.id.btnContainer);
			
			mBookDetailLayout = (RelativeLayout)findViewById(R.id.mobile_preview_layout);
			mUserSettingVO = UserController.getInstance(MobilePreviewActivity.this).getUserSettings();
			// Color.parseColor throws IllegalArgumentException for a value it cannot parse; the
			// call sits outside the try block, so such a value stops initView here.
			mBookDetailLayout.setBackgroundColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_background()));
			
			topContainer=(LinearLayout)findViewById(R.id.topContainer);
			toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
			mTxtBookDescription=(TextView)findViewById(R.id.txtBookDescription);
			mTxtAuthorName=(TextView)findViewById(R.id.txtauthorname);

			mTextDescriptionHeader=(TextView)findViewById(R.id.text_description_head);
			mSeriesTitle=(TextView)findViewById(R.id.text_series_title);
			mPublisherName=(TextView)findViewById(R.id.text_publisher);
			mCopyRightYear=(TextView)findViewById(R.id.text_copyright_year);
			mTextISBN=(TextView)findViewById(R.id.text_isbn);
			mTextPages=(TextView)findViewById(R.id.text_pages);
			mTextInterestLevel=(TextView)findViewById(R.id.text_interest_level);
			mTextLexileMeasure=(TextView)findViewById(R.id.text_lexile_measure);
			mTextArLevel=(TextView)findViewById(R.id.text_ar_level);
			mCategoryName=(TextView)findViewById(R.id.text_category_name);
			mTxtSize=(TextView)findViewById(R.id.txtsize);
			 mStackImages = (ViewPager) findViewById(R.id.stackImages);
			 mPreviewIndicator = (CirclePageIndicator)findViewById(R.id.previewIndicator);
			 mTvProgress = (TextView)findViewById(R.id.tvProgress);
			 mProgressPreview = (ProgressBar)findViewById(R.id.progressPreview);
			 _mTxtErrorMessage = (TextView)findViewById(R.id.txtErrorMessage);
			// Lets a long description scroll inside its own TextView.
			mTxtBookDescription.setMovementMethod(new ScrollingMovementMethod());
			mUpdateBookTv = (TextView)findViewById(R.id.bookUpdateTV);
			 mAnalyticsIcon = (TextView)findViewById(R.id.analytics_icon);
			mBtnBookStatus.setAllCaps(true);
			mBtnBookAnalytics.setAllCaps(true);
			mTextBookType.setAllCaps(true);

			//Add xml font stylist from assets
			customTypeFace = Typefaces.get(mContext, mContext.getResources().
					getString(R.string.kitaboo_bookshelf_font_file_name));

			mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));

			// Needs mUpdateBookTv, mDownloadprogressbaritem and mAnalyticsIcon, which were found
			// above.
			setUpIconFonts();

			setupActionBar();
			// Single taps on the preview pager reach TapGestureListener through the touch listener
			// set in checkForBookPreviews.
			mTapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());
			mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

			//set imageview's scaletype
			if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
				mPlaceHolderDummy.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				mPlaceHolderDummy.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			//Action for Download or Archive
			try {

				// The button has three outcomes. Offline, it shows a toast. When the label reads
				// archive, it deletes the book (prepacked books do nothing). Otherwise it opens or
				// downloads, the same choice openOrDownload makes, but only while no reader is
				// being opened.
				mDownloadBookcontainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(Utils.isOnline(mContext)){

							//checking for archive action happen
							if(mBtnBookStatus.getText().toString().equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))){
								if (!mCurrBookSelected.IsPrepackedBook()) { //checking is it not prepacked book
									// Request code 3 makes onRequestPermissionsResult call
									// callOnClick on this container, which replays this handler
									// once the permission is granted.
									if (ContextCompat.checkSelfPermission(mContext,
											Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED) {
										//we have no storage permission request it and return(after that onRequestResult takes this entry point again).
										// After Granting Caused onClick will be perfomed
										ActivityCompat.requestPermissions(MobilePreviewActivity.this,
												Constants.PERMISSIONS_STORAGE, 3);

									}else {
										String titleText = getResources().getString(R.string.al_book_delete_title);
										String messageText = getResources().getString(R.string.alert_book_delete);
										// Videos get their own delete title and message; every
										// other asset type uses the book wording.
										if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().
												equals(EBookType.VIDEO.toString())) {
											//video: show delete video message else delete book message
											titleText = getResources().getString(R.string.al_video_delete_title);
											messageText = getResources().getString(R.string.alert_video_delete);
										}
										// The positive answer arrives in this activity's
										// onPostiveClick, which starts the licence release before
										// anything is deleted.
										DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext,
												titleText, messageText,
												getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book),
												getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
												MobilePreviewActivity.this);
									}
								}
							}else{//before open check for permissions and validations
								//and start downloading
								//checking for download or open action
								if(!BaseActivity.isReaderOpen){
									if (mCurrBookSelected != null) {
										// Online videos stream, so they open without a download
										// check.
										if (mCurrBookSelected.getBookAssetType() != null
												&& mCurrBookSelected.getBookMode() != null
												&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
												&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
											openBook();
										}else{
											// Equal previous and updated versions mean no pending
											// update; together with the downloaded flag, the local
											// copy can be opened as it is.
											if(mCurrBookSelected.getPreviousBookVersion().
													equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && 
													mCurrBookSelected.isBookDownloaded()){
												openBook();
											}else{
												onBookClicked();
											}
										}
									}
								}
							}
						}
						else{
							DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg),
									Toast.LENGTH_SHORT, Gravity.CENTER);
						}
					}
				});


				// Sends the book's identity and the first class entry's ID to the statistics
				// screen; the isVideo extra is added only for video assets.
				mAnalyticsContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Utils.isOnline(mContext)){
							Intent analyticsActivity = new Intent(MobilePreviewActivity.this, AnalyticsActivity.class);
							analyticsActivity.putExtra("BookID", mCurrBookSelected.getBookID());
							analyticsActivity.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
							analyticsActivity.putExtra("BookName", mCurrBookSelected.getBookTitle());
							analyticsActivity.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
							analyticsActivity.putExtra("book_type", mCurrBookSelected.getBookType().
									toString());
							analyticsActivity.putExtra("author_name", 
									mCurrBookSelected.getAuthorName());
							analyticsActivity.putExtra("classID", 
									mCurrBookSelected.getClassList().get(0).getID());
							if(mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
								analyticsActivity.putExtra("isVideo",true);
							}
							startActivity(analyticsActivity);
						}else{
							DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg),
									Toast.LENGTH_SHORT, Gravity.CENTER);
						}
					}
				});

				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
					// On API 21+ a Z of 10 draws the percentage text above sibling views with a
					// lower Z, such as the progress ring.
					mTvProgress.setZ(10.0f);
				}

				if( mCurrBookSelected != null){
					selectBookForInfo( mCurrBookSelected );

				}
				// The custom typeface replaces the fonts only when the user settings name a login
				// header font.
				if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
					setCustomTypeFace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			//Set theme color here for book preview view
			setThemeColor();


		}

	 /**
	  * All colours come from the theme held by GlobalDataManager: collection colours for the
	  * title, divider and top container, and the more-info popup colours for metadata,
	  * description, buttons and backgrounds.
	  */
	 private void setThemeColor() {
		 mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
		 mTextBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
		 mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		 mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		 mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		 mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		 mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
		 mBtnArchiveContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
		 mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		 mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		 mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));

		 mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		 mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		 topContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
		 mDummyBackground.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
	 }

	 /**
	  * mMoreInfoTitle must already be set by setupActionBar, which initView calls before this
	  * method.
	  */
	 private void setCustomTypeFace() {
		mMoreInfoTitle.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mTextBookType.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtSize.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
	
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		
		 mSeriesTitle.setTypeface(customTypeFace);
		 mPublisherName.setTypeface(customTypeFace);
		 mCopyRightYear.setTypeface(customTypeFace);
		 mTextISBN.setTypeface(customTypeFace);
		 mTextPages.setTypeface(customTypeFace);
		 mTextInterestLevel.setTypeface(customTypeFace); 
		 mTextLexileMeasure.setTypeface(customTypeFace); 
		 mTextArLevel.setTypeface(customTypeFace); 
		 mTextDescriptionHeader.setTypeface(customTypeFace);
		mCategoryName.setTypeface(customTypeFace);

	}
	 
	/**
	 * The home item closes the screen with finishAfterTransition on API 21+, so the content
	 * transition requested in onCreate plays in reverse; finish is used on older versions.
	 */
	@SuppressLint("NewApi") @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        case android.R.id.home:
        	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
        		finishAfterTransition();
        	}else{
        		finish();
        	}
            break;
        default:
            break;

        }
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * super is not called; the screen closes through the same transition-aware path as the home
	 * item.
	 */
	@SuppressLint("NewApi") @Override
	public void onBackPressed() {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
    		finishAfterTransition();
    	}else{
    		finish();
    	}
	}
	@Override
	public void finish() {
		super.finish();
	}
	 
	/**
	 * The ShelfUIConstants texts are glyphs in the bookshelf icon font, so that typeface must be
	 * set on each view before the glyph text shows as an icon.
	 */
	private void setUpIconFonts() {
		Typeface customFont = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

		mUpdateBookTv.setTypeface(customFont);
		mUpdateBookTv.setAllCaps(false);
		mUpdateBookTv.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
		mUpdateBookTv.setTextColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__TEXTCOLOR);
		mUpdateBookTv.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);

		mDownloadprogressbaritem.setTypeface(customFont);
		mDownloadprogressbaritem.setAllCaps(false);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);


		mAnalyticsIcon.setTypeface(customFont);
		mAnalyticsIcon.setAllCaps(false);
		mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
	}
	
	//This method sets customization to Action bar
		private void setupActionBar(){
			// The toolbar becomes the support action bar, with the title, home and up affordances
			// turned off so that only the custom layout added below is visible.
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setElevation(0);
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);

			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().
					getColor(R.color.new_bookshelf_topbar_bg_color)));

			LayoutInflater inflator = getLayoutInflater();
			View customizedActionBarViewObj = inflator
					.inflate(R.layout.actionbar, null);

			//Add the custom layout to the existing ActionBar through
			// LayoutParams.
			toolbar
					.addView(customizedActionBarViewObj,
							new ActionBar.LayoutParams(
									ActionBar.LayoutParams.MATCH_PARENT,
									ActionBar.LayoutParams.MATCH_PARENT));

			((Toolbar)customizedActionBarViewObj.getParent()).setContentInsetsAbsolute(0, 0);

			//Add the back icon element from action bar xml
			mBackToBookShelf = (TextView) customizedActionBarViewObj
					.findViewById(R.id.arrow_back);

			//Add the typeface to the back icon element
			Typeface customFont = Typefaces.get(this,getResources()
					.getString(R.string.kitaboo_bookshelf_font_file_name));

			mBackToBookShelf.setTypeface(customFont);
			mBackToBookShelf.setAllCaps(false);
			mBackToBookShelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
			mBackToBookShelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
					.getTheme().getBookshelf().getMoreinfo().getPopup()
					.getButtonTextColor()));
			//Add the title element from action bar xml
			mMoreInfoTitle = (TextView) customizedActionBarViewObj
					.findViewById(R.id.profile_settings);
			// The title starts with the ebook category label; selectBookForInfo switches it to the
			// video label for video assets.
			mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title)
					+" "+getResources().getString(R.string.bookshelf_book_category_ebook));
			mMoreInfoTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTitleTextColor()));
			mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_ebook));
			//change the background of actionbar
			customizedActionBarViewObj.
					setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
							.getMoreinfo().getPopup().getBackground()));

			// Closes the screen first, then asks the bookshelf fragment to refresh its adapters.
			mBackToBookShelf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobilePreviewActivity.this.onBackPressed();

					bookShelfTabFragment.refreshAdapters();
				}
			});

		}

	/**
	 * Makes characters 0 to wordToSpan bold, and callers pass the length of the label prefix they
	 * put at the start. wordToSpan must not exceed the string length, or setSpan throws
	 * IndexOutOfBoundsException.
	 */
	public SpannableString customizeTextView(String str, int wordToSpan){
        SpannableString spanString = new SpannableString(str);
        spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, wordToSpan, 0);

        return spanString;

	}

	/**
	 * Builds {"sessionHistory":[{"collection_book_id","time"},...]} with this book first, stamped
	 * with the current time as yyyy-MM-dd HH:mm:ss.SSS, followed by the user's unsynced recently
	 * viewed books with their stored times. The whole list is then sent in one request.
	 */
	private void setBookAsRecentlyViewedBook(IBook book) {

		JSONObject mainJsonObject = new JSONObject();
		JSONObject individualJsonObjectUnSyncedBooks = null;
		JSONArray jsonArrayOfJsonObjects = new JSONArray();
		ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<>();
		ArrayList<IBook> bookList = DBController.getInstance(this).getManager().
				getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());

		// Removes database entries with the same ID, so the current book is sent with a fresh
		// timestamp at the front of the list.
		for (int i = 0; i < bookList.size(); i++) {
			if (bookList.get(i).getBookID() == book.getBookID()) {
				bookList.remove(i);
			}
		}

		unsyncedAndCurrentRecentlyViewedBookList.add(book);
		unsyncedAndCurrentRecentlyViewedBookList.addAll(bookList);

		try {
			//logic to add json objects
			for (IBook mRecentlyViewedBook : unsyncedAndCurrentRecentlyViewedBookList) {
				individualJsonObjectUnSyncedBooks = new JSONObject();
				individualJsonObjectUnSyncedBooks.put("collection_book_id", mRecentlyViewedBook.getBookID() + "");
				if (mRecentlyViewedBook.getBookID() == book.getBookID()) {
					Calendar calendar = Calendar.getInstance();
					individualJsonObjectUnSyncedBooks.put("time",
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(calendar.getTime()));

				} else {
					individualJsonObjectUnSyncedBooks.put("time", mRecentlyViewedBook.getRecentlyViewTimeStamp());
				}
				jsonArrayOfJsonObjects.put(individualJsonObjectUnSyncedBooks);
			}
			mainJsonObject.put("sessionHistory", jsonArrayOfJsonObjects);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// mainJsonObject is never null here; has() is false only when a JSONException stopped the
		// build before sessionHistory was put, and then no request is sent.
		if (mainJsonObject != null) {
			if (mainJsonObject.has("sessionHistory")) {
				long bookId = book.getBookID();

				// On success, every book in the sent list is marked synced for the user. On
				// failure, every book is flagged recently viewed and stored as unsynced, so a
				// later call includes it again.
				KitabooServiceAPI.getObject().getServiceAdapter().
						saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this).getUserVO().getToken(),
								mainJsonObject, new IServiceResponseListener() {
									@Override
									public void requestCompleted(IServiceResponse response) {
										Log.d("", "requestCompleted" + response);
										// mark all sent books as synced
										DBController.getInstance(MobilePreviewActivity.this).getManager().
												updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(MobilePreviewActivity.this).
														getUserVO().getUserID(), unsyncedAndCurrentRecentlyViewedBookList, true);
									}

									@Override
									public void requestErrorOccured(ServiceException error) {
										// record all books as recently viewed and not synced
										Log.d("", "requestErrorOccured");

										ArrayList<IBook> recentlyViewedBooksList = new ArrayList<>();
										Iterator mItr = unsyncedAndCurrentRecentlyViewedBookList.iterator();
										while (mItr.hasNext()) {

											IBook recentlyViewedBook = (IBook) mItr.next();
											recentlyViewedBook.setIsRecentlyViewed(true);
											recentlyViewedBook.setRecentlyViewTimeStamp(recentlyViewedBook.getRecentlyViewTimeStamp());
											recentlyViewedBooksList.add(recentlyViewedBook);
										}

										DBController.getInstance(MobilePreviewActivity.this).
												getManager().updateRecentlyViewSyncStatusIntoUserMapping
												(UserController.getInstance(MobilePreviewActivity.this).
														getUserVO().getUserID(), recentlyViewedBooksList, false);

									}
								});
			}

		}
	}

	/**
	 * Records the view, then checks storage permission; request code 2 replays openBook once it is
	 * granted. Videos go to LinkVideoPlayer and return early. Other books go to PlayerActivity
	 * when their folder exists, or to a re-download prompt when it does not.
	 */
	private void openBook(){

		//make entry to be as recently viewed book DB
		setBookAsRecentlyViewedBook(mCurrBookSelected);

		if (ContextCompat.checkSelfPermission(mContext,
				Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions((Activity) mContext,
					Constants.PERMISSIONS_STORAGE, 2);
		}else {
			// Set before any player starts and cleared by onActivityResult (request 1), by a
			// failed YouTube match, or before PlayerActivity launches.
			isReaderOpen=true;
			if(mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
					Intent inLinePlyr = new Intent(mContext,LinkVideoPlayer.class);
					Bundle inLinePlayerBundle = new Bundle();
					inLinePlayerBundle.putBoolean("isOriantationLocked", false);
					inLinePlayerBundle.putBoolean("isBookshelfLaunch", true);
					inLinePlayerBundle.putBoolean("isInline", false);
					inLinePlayerBundle.putBoolean("isPlaying", true);
					inLinePlayerBundle.putLong("bookID", mCurrBookSelected.getBookID());
					String classId;
					// classId is the first class entry's ID, "0" when that ID is null or empty,
					// and null when there is no class list or its first entry is null.
					if(mCurrBookSelected.getClassList()!=null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0)!=null){
						 classId = mCurrBookSelected.getClassList().get(0).getID();
						if(classId==null || classId.isEmpty()){
							classId="0";
						}
					}else{
						classId=null;
					}

				// Online videos are routed by source (YouTube, Kaltura, Vimeo); each needs a
				// network connection and shows an alert without one.
				if(mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equals("Online")){
					/*check for different types of online video's
					 *
					 */
					if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
						if (Utils.isOnline(mContext)) {
							String videoID = "";
							// The lookbehind takes the characters after watch?v=, /videos/ or
							// embed/ up to the next #, & or ?. For example,
							// ".../watch?v=abc123&t=5" yields "abc123".
							String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
							Pattern pattern = Pattern.compile(regex);
							Matcher matcher = pattern.matcher(mCurrBookSelected.getBookFilePath());
							// When the path does not match, no player starts and no message is shown.
							if (matcher.find()) {
								videoID = matcher.group();
								Intent youtubeIntent = new Intent(mContext, YoutubeViewActivity.class);
								youtubeIntent.putExtra("VideoID", videoID);
								youtubeIntent.putExtra("classID", classId);
								youtubeIntent.putExtra("bookID", mCurrBookSelected.getBookID());
								startActivityForResult(youtubeIntent, 1);
							} else {
								// Clears the flag so the user can tap again after a path that does
								// not match.
								isReaderOpen = false;
							}
						} else {
							DialogUtils.showOKAlert(mBtnBookStatus, 1,
									this, getResources()
											.getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
						}

					} else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
						if (Utils.isOnline(mContext)) {
							// Kaltura streams get the stored file path unchanged as the video
							// path.
							inLinePlayerBundle.putString("videopath", mCurrBookSelected.getBookFilePath());
							inLinePlayerBundle.putBoolean("isOnline", true);
							inLinePlayerBundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
							inLinePlayerBundle.putString("classID", classId);
							inLinePlyr.putExtras(inLinePlayerBundle);
							startActivityForResult(inLinePlyr, 1);

						} else {
							DialogUtils.showOKAlert(mBtnBookStatus, 1,
									this, getResources()
											.getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
						}

					} else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
						if (Utils.isOnline(mContext)) {
							//to get file name of the video from vimeo url
							final Uri vimeoVideoFullUrl = new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build();
							String slash = "/";
							final String videoName = slash + vimeoVideoFullUrl.getLastPathSegment();
							inLinePlayerBundle.putString("videopath", videoName);
							inLinePlayerBundle.putBoolean("isOnline", true);
							inLinePlayerBundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
							inLinePlayerBundle.putString("classID", classId);

							inLinePlyr.putExtras(inLinePlayerBundle);
							startActivityForResult(inLinePlyr, 1);
						} else {
							DialogUtils.showOKAlert(mBtnBookStatus, 1,
									this, getResources()
											.getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
						}

					}

				}else{
					// else offline video, take the first video file of the book folder
					File Videofile = null;
					// An offline video plays the first file in the book folder whose MIME type
					// contains "video".
					File VideoDirectory = new File(Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()));
					File[] videoFiles = VideoDirectory.listFiles();

					// listFiles returns null for a missing folder, which is treated as an empty
					// list. When no file matches, the bundle carries no videopath.
					for (File file : videoFiles != null ? videoFiles : new File[0]) {
						String mimetype = Utils.getMimeType(file.getAbsolutePath());
						if (mimetype != null && mimetype.contains("video")) {
							Videofile = file;
							break;
						}

					}

					if (Videofile != null) {
						inLinePlayerBundle.putString("videopath",Videofile.getAbsolutePath());
						inLinePlayerBundle.putBoolean("isOnline", false);
					}
					// for cloud video's
					inLinePlayerBundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());

					inLinePlyr.putExtras(inLinePlayerBundle);
					startActivityForResult(inLinePlyr, 1);

				}
				
				// Stops here so that the book-player branch below runs only for non-video assets.
				return;
			}

			String DIR = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(),
					mCurrBookSelected.getBookISBN());

			// The book type passed to PlayerActivity is read from eBook.xml inside the unpacked
			// package.
			final EBookType bookVersion = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(DIR + "/assets/xml-bin/eBook.xml");

			//sync book data in the background for existing, non-EPUB, non-prepacked books
			if (new File(DIR).exists() && !mCurrBookSelected.getBookAssetType()
					.equalsIgnoreCase("EPUB")) {
				if(!mCurrBookSelected.IsPrepackedBook()) {
					IServiceInterFaceAdapter adapter = KitabooServiceAPI.getObject()
							.getServiceAdapter();
					adapter.backgroundSync(mCurrBookSelected.getBookID(), UserController.
							getInstance(this).getUserVO().getUserID());
				}
			}

					// run() is called directly, so this block executes at once on the calling
					// thread rather than being posted.
					new Runnable() {
					public void run() {

						Rect contentThumbnailRect = null;
						// Screen bounds of the current preview card, found by its tag
						// "stack_<index>", or of the whole pager when no card has that tag.
						View cardView=mStackImages.findViewWithTag("stack_" + mStackImages.getCurrentItem());
						if (cardView != null) {
							contentThumbnailRect = new Rect();
							cardView.getGlobalVisibleRect(contentThumbnailRect);
						} else {
							contentThumbnailRect = new Rect();
							mStackImages.getGlobalVisibleRect(contentThumbnailRect);
						}
						try {
							if ((new File(DIR)).exists()) {
								// Unlike the video branch, the flag is cleared before
								// PlayerActivity starts, so it does not block taps while the book
								// player is open.
								isReaderOpen=false;
								Intent unzipingIssue = new Intent(mContext, PlayerActivity.class);
								unzipingIssue.putExtra("media_path", DIR);
								unzipingIssue.putExtra("booktype", bookVersion.toString());
								unzipingIssue.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
								unzipingIssue.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
								unzipingIssue.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
								unzipingIssue.putExtra("book_id", mCurrBookSelected.getBookID());
								unzipingIssue.putExtra("ISBN", mCurrBookSelected.getBookISBN());
								unzipingIssue.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
								unzipingIssue.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());

								// When the class list holds an entry, its first entry supplies the
								// class ID and the last synced page.
								if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
									// Only the first class entry supplies the class ID and the
									// last synced page.
									unzipingIssue.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
									unzipingIssue.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
								}
								unzipingIssue.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
								unzipingIssue.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
								unzipingIssue.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
								((Activity)mContext).startActivityForResult(unzipingIssue, 1002);
								((Activity) mContext).overridePendingTransition(0, 0);
								if(new File(DIR).exists()) {
									int activityPortOrientation = getResources().getConfiguration()
											.orientation;
								}
							} else {
								// When the folder is missing, the dialog offers a re-download. Yes
								// resets the book, sets startDownload and calls onDeleteFinish,
								// which refreshes the screen and then downloads through
								// openOrDownload. No only resets the book.
								DialogUtils.showYesNoAlert(mCurrBookSelected, MobilePreviewActivity.this,
										getResources().getString(R.string.book_error),
										getResources().getString(R.string.error_in_open_book),
										new OnDialogYesNoActionListner() {

											@Override
											public void onPostiveClick(Object obj) {
												IBook book = (IBook) obj;
												isReaderOpen = false;
												startDownload = true;
												restoreBookState(book);
												onDeleteFinish(book);
											}

											@Override
											public void onNegativeClick(Object obj) {
												IBook book = (IBook) obj;
												isReaderOpen = false;
												restoreBookState(book);
											}
										});
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception while starting the player ends in a book-unavailable
							// toast.
							DialogUtils.displayToast(MobilePreviewActivity.this,
									getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
						}
					}
				}.run();

			}

	}

	/**
	 * Resets the book to a never-downloaded state, both in the database (last page 1, not
	 * downloaded, category mapping removed, user-generated data deleted) and in memory
	 * (NOT_STARTED, category 0, no physical package). The book must be a UserBookVO, and its IDs
	 * are cast to int for setLastVisitedPageID.
	 */
	public void restoreBookState(IBook book){
		UserBookVO bookVO = ((UserBookVO)book);

		DBController.getInstance(MobilePreviewActivity.this).getManager().setLastVisitedPageID(1,
				(int) UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(),
				(int)bookVO.getBookID());

			DBController.getInstance(MobilePreviewActivity.this).getManager().setBookDownloaded(
					bookVO.getBookID(), UserController.getInstance(MobilePreviewActivity.this).
							getUserVO().getUserID(), false);

			DBController.getInstance(MobilePreviewActivity.this).getManager().deleteBookFromCategoryBookMappingTable(bookVO.getBookID(), UserController.getInstance(MobilePreviewActivity.this).
					getUserVO().getUserID(), bookVO.getCategoryID());

		bookVO.setBookDownloaded(false);
		bookVO.setisBookDownloading(false);
		bookVO.setCurrentState(BookState.NOT_STARTED);
		bookVO.setCategoryID(0L);
		bookVO.setPhysicalPackageAvailable(false);
		DBController.getInstance(MobilePreviewActivity.this).getManager().deleteBookUgcDataAfterBookDelete
				(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(), bookVO.getBookID());
	}

	/**
	 * Decides between starting, stopping or finishing a download. If the package is present and no
	 * update is pending, the book goes straight to downloadCompleted. If it is idle (not started,
	 * paused, errored, waiting), a download is requested. In any other state, the running download
	 * is stopped.
	 */
	public void onBookClicked() {
		mTvProgress.setText("");//just in case deleted book get displayed with progress.

		UserBookVO userbookVo=(UserBookVO)mCurrBookSelected;
		boolean isPhysicalPackageMissing=Utils.isPhysicalPackageMissing(userbookVo.getBookID(), userbookVo.getBookISBN(),
				userbookVo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
				mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()));
		// Differing previous and updated versions mean a newer package is on the server.
		boolean isUpdateAvailable=!userbookVo.getPreviousBookVersion().equalsIgnoreCase(userbookVo.getUpdatedBookVersion());

			if(isPhysicalPackageMissing || isUpdateAvailable) {
				//case 1 : update is not present,but physical package is deleted
				//case 2 : update is available
				if (userbookVo.getCurrentState() == BookState.NOT_STARTED
						|| userbookVo.getCurrentState() == BookState.PAUSED
						|| userbookVo.getCurrentState() == BookState.DOWNLOAD_ERROR
						|| userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
					/** The book is not downloading: start the download.
					 * Otherwise the running download is stopped below.
					 * **/

					if (Utils.isOnline(this)) {
						// A downloaded book with no update but a missing package returns here
						// without starting a download.
						if(userbookVo.isBookDownloaded() && !isUpdateAvailable){
							return;
						}
						//next check for permissions
						if (ContextCompat.checkSelfPermission(mContext,
								Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED) {
									/*we have no storage permission request it and return(after that onRequestResult
									 *takes this entry point again).After Granting Caused onClick will be perfomed
									 */
							ActivityCompat.requestPermissions((Activity) mContext,
									Constants.PERMISSIONS_STORAGE, 1);

						} else {
							//if permissions granted,proceed for download
							if(rootDir == null) {
								// The download root sits under the app's external files directory,
								// the same as in createRootFolderIfNotExist, and is created only
								// once per activity.
								rootDir = new File(mContext.getExternalFilesDir("")
										+ "/" + Constants.getROOTFOLDER());
								if (!rootDir.exists()) {
									rootDir.mkdirs();
								}
							}
							// Read before the state is overwritten on the next line; a paused book
							// resumes, so the dialog shows only the size that is still missing.
							final boolean resumeFlag = (userbookVo.getCurrentState() == BookState.PAUSED);
							userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
							DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
							// The DEFAULT book type is sent as ANDROID; any other type is sent by
							// its name.
							KitabooServiceAPI.getObject().getServiceAdapter().getUserBookDownload
									(userbookVo.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(),
									(mCurrBookSelected.getBookType().toString().equalsIgnoreCase(
											"DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString()),
									new IServiceResponseListener() {

										@Override
										public void requestCompleted(IServiceResponse response1) {
											final BookDownloadServiceResponse bookDownloadObj=(BookDownloadServiceResponse) response1;
											// With an empty file size, or with the size resource
											// off, no dialog is shown and the book is not queued
											// from this reply.
											if (!bookDownloadObj.getFileSize().isEmpty() &&
													getResources().getBoolean(R.bool.show_download_file_size)) {
												// Picks one of four resource formats (mobile data or
												// Wi-Fi, video or book). On resume the size is the
												// total minus the bytes already in the .tar or .zip,
												// formatted as ##.##. For example, "120.5" minus
												// 40.25 gives "80.25".
												String fileSize = (Utils.isMobileData(mContext))
														? (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
														? String.format(getResources().getString(R.string.video_download_alert), resumeFlag ? new DecimalFormat
														("##.##").format(Double.parseDouble(bookDownloadObj.getFileSize()) - Utils.getDownloadedZipFileSize
														("" + userbookVo.getBookID(), userbookVo.getBookISBN(),
																bookDownloadObj.getBookURL().contains(".tar") ? ".tar" :
																		".zip")) : bookDownloadObj.getFileSize())
														: String.format(getResources().getString(R.string.book_download_alert),

														resumeFlag ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadObj.getFileSize()) -
																Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(),
																		bookDownloadObj.getBookURL().contains(".tar") ? ".tar" :
																				".zip")) : bookDownloadObj.getFileSize())) :
														//for wifi handling
														(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert_wifi),
																resumeFlag ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(),
																		bookDownloadObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadObj.getFileSize())
																: String.format(getResources().getString(R.string.book_download_alert_wifi),
																resumeFlag ? new DecimalFormat("##.##").format(Double.parseDouble
																		(bookDownloadObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(),
																				bookDownloadObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : bookDownloadObj.getFileSize()));


												// The formatted text holds the dialog title and the
												// message, separated by a newline.
												String[] messageArr = fileSize.split("\n");

												if (messageArr.length > 0) {
													DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext,
															messageArr[0].toString(), messageArr[1].toString(), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
															getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {

																@Override
																public void onPostiveClick(Object obj) {
																	// Yes stores the download URL and queues the book
																	// with this activity as the completion listener;
																	// downloadCompleted runs when the download finishes.
																	proceedDownloadBook(bookDownloadObj);
																	mDownloadBookcontainer.setEnabled(true);
																	mDownloadBookcontainer.setClickable(true);

																}

																@Override
																public void onNegativeClick(Object obj) {
																	// No returns the book to NOT_STARTED so the button
																	// offers the download again.
																	userbookVo.setCurrentState(BookState.NOT_STARTED);
																	mDownloadBookcontainer.setEnabled(true);
																	mDownloadBookcontainer.setClickable(true);
																}
															});

												}
											}
										}

										private void proceedDownloadBook(BookDownloadServiceResponse bookDownloadObj)
										{
											userbookVo.setDownloadURI(bookDownloadObj.getBookURL());
											DownloadController.getInstance(MobilePreviewActivity.this).
													getDownloadManager().addToQue(userbookVo, UserController
													.getInstance(mContext).getUserVO().getUserID(), MobilePreviewActivity.this);
										}

										@Override
										public void requestErrorOccured(ServiceException e) {
											// Any service error first puts the book back to
											// NOT_STARTED and marks the download manager as not
											// running.
											userbookVo.setCurrentState(BookState.NOT_STARTED);
											mDownloadBookcontainer.setEnabled(true);
											mDownloadBookcontainer.setClickable(true);
											DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

											try {
												if(e.getInvalidFields()!=null && !e.getInvalidFields().isEmpty())
												{
													// Only the first invalid-field entry is read. Code
													// 103 logs out when auto log-off is on, and
													// otherwise refreshes the token; that refresh reply
													// retries onBookClicked for DOWNLOADREQUEST. Code
													// 911 treats the book as already downloaded.
													Map.Entry<String, Integer> map = e.getInvalidFields().entrySet().iterator().next();
													if(UserController.getInstance(mContext).
															getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
														showSessionExpiredAlert();
													}else if(map.getValue() == 103){

														IServiceInterFaceAdapter adapter = KitabooServiceAPI.getObject().getServiceAdapter();
														adapter.refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),e.getResponseRequestType().toString(), MobilePreviewActivity.this);

													}else if(map.getValue() == 911){
														mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
														userbookVo.setCurrentState(BookState.DOWNLOADED);
														userbookVo.setBookDownloaded(true);
													}
													else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){

														DialogUtils.displayToast(mContext,mContext.getResources()
																		.getString(R.string.alert_session_expired),
																Toast.LENGTH_SHORT, Gravity.CENTER);

													}else {
														DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext,
																map.getValue()),
																Toast.LENGTH_LONG, Gravity.CENTER);
													}
												}
												else
												{
													DialogUtils.displayToast(mContext,e.getMessage(),
															Toast.LENGTH_SHORT, Gravity.CENTER);
												}
											} catch (Exception ex) {
												// A failure while handling the error falls back to a
												// generic unavailable toast, worded for videos or
												// for books.
												if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
													DialogUtils.displayToast(MobilePreviewActivity.this,
															getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
												} else {
													DialogUtils.displayToast(MobilePreviewActivity.this,
															getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
												}
												if (IS_DEBUG_ENABLED) {
													ex.printStackTrace();
												}
											}
										}
									});
						}
					} else {
						DialogUtils.showOKAlert(mBtnBookStatus, 1,
								this, getResources()
										.getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
					}
				} else if (userbookVo.getCurrentState() == BookState.NOT_STARTED
						|| userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

				} else {
					// Books that are queued, downloading or unzipping have their download stopped
					// by the download manager.
					DownloadController.getInstance(this).getDownloadManager().stopDownload(userbookVo);
				}
			} else {
				//no update available and package present, go to post-download handling
				downloadCompleted(userbookVo, true, mCurrBookSelected);
			}
	}

	/**
	 * Download root, created lazily by onBookClicked or createRootFolderIfNotExist and reused
	 * afterwards.
	 */
	File rootDir;
	public void createRootFolderIfNotExist(){

		if(rootDir == null) {
			rootDir = new File(mContext.getExternalFilesDir("")
					+ "/" + Constants.getROOTFOLDER());
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
		}
	}

	/**
	 * Each request code resumes the action that asked for storage: 1 runs onBookClicked, 3 replays
	 * the button click and 2 runs openBook. Both of the first two results must be granted. On a
	 * denial that Android no longer explains (for example after "don't ask again"), an alert is
	 * shown; otherwise nothing happens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 1){
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				onBookClicked();

			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Constants.PERMISSIONS_STORAGE[1])) {
					DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources()
							.getString(R.string.permission_request), getResources()
							.getString(R.string.storage_permission_not_granted),null);
				}
			}
		}else if(requestCode == 3){
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				mDownloadBookcontainer.callOnClick();

			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Constants.PERMISSIONS_STORAGE[1])) {
					DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources()
							.getString(R.string.permission_request), getResources()
							.getString(R.string.storage_permission_not_granted),null);
				}
			}
		}else if(requestCode == 2) {
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				openBook();
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Constants.PERMISSIONS_STORAGE[1])) {
					DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources()
							.getString(R.string.permission_request), getResources()
							.getString(R.string.storage_permission_not_granted),null);
				}
			}
		}
	}
	
    /**
     * Start index passed to the slideshow by openBookPreview; as an int field it starts at 0.
     */
    int mSelectedPos;
	
	/**
	 * Makes bk the current book and registers this activity for its download and preview state. It
	 * fills each metadata label or hides it, then picks the button state: downloaded and current
	 * gives 100; a pending update gives -2 when the package is present, otherwise -3; not
	 * downloaded gives -2 with a package, otherwise 0. Finally it loads the preview pages.
	 */
	public void selectBookForInfo(IBook bk)
	{
		
		
		 mCurrBookSelected = bk;
		 mCurrBookSelected.setDownloadStateListener(this);
		mTxtBookTitle.setText(bk.getBookTitle());
		mTxtBookDescription.setText("");
		
		// With no category name, the action bar shows the default category title; otherwise the
		// name is tinted with the reader icon colour from the user settings.
		if (TextUtils.isEmpty(bk.getCategoryName())) {
			getSupportActionBar().setTitle(getResources().getString(R.string.bookshelf_category_default_category));
		} else {
			Spannable actionTitleText = new SpannableString( " " + bk.getCategoryName());
			actionTitleText.setSpan(new ForegroundColorSpan(Color.parseColor(UserController.getInstance(getApplicationContext()).
					getUserSettings().get_reader_icon_color())), 0, actionTitleText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			getSupportActionBar().setTitle(actionTitleText);
			mTxtBookTitle.setText(bk.getBookTitle());
		}

		// The size line shows the book's recorded file size, which PerformPostDownloadTask stores
		// in megabytes. It is hidden when the book is not downloaded or the build marks it as a
		// world book.
		if(getResources().getBoolean(R.bool.show_file_size_ondisk)){
			if (bk.isBookDownloaded()) {
				String DIR = Utils.getBookFolderPathCompat("" + bk.getBookID(),
						bk.getBookISBN());
				boolean isFileDirectoryExists = new File(DIR).exists();
				if (isFileDirectoryExists) {
					File logDirectoryObj = new File(DIR);
					long folderSize = FileUtils.sizeOfDirectory(logDirectoryObj);
					// Bytes to megabytes rounded to two places; for example, 5,242,880 bytes gives
					// 5.0.
					double finalBookSize = folderSize / (1024.0 * 1024.0);
					finalBookSize = Utils.round(finalBookSize, 2);
					if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
						SpannableString str = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize),
								bk.getBookFileSize()), 5);
						mTxtSize.setText(str);
					} else {
						mTxtSize.setVisibility(View.GONE);
					}
				}
			} else {
				mTxtSize.setVisibility(View.GONE);
			}
		}
		if(!bk.getAuthorName().isEmpty()) {

			mTxtAuthorName.setVisibility(View.VISIBLE);
			SpannableString str = customizeTextView(getResources().getString(R.string.author_name) + " " + bk.getAuthorName(), 7);
			mTxtAuthorName.setText(str);
		}else{
			mTxtAuthorName.setVisibility(View.GONE);
		}


		 if (bk.getSeriesTitle() != null && !bk.getSeriesTitle().isEmpty()) {
			 mSeriesTitle.setText(getResources().getString(R.string.series_title) + " " + bk.getSeriesTitle());
		 } else {
			 mSeriesTitle.setVisibility(View.GONE);
		 }
		 if (bk.getPublisherName() != null && !bk.getPublisherName().isEmpty()) {
			 mPublisherName.setText(getResources().getString(R.string.publisher_name) + " " + bk.getPublisherName());
		 } else {
			 mPublisherName.setVisibility(View.GONE);
		 }
		 if (bk.getCopyRightYear() != null && !bk.getCopyRightYear().isEmpty()) {
			 mCopyRightYear.setText(getResources().getString(R.string.copy_right_year) + " " + bk.getCopyRightYear());
		 } else {
			 mCopyRightYear.setVisibility(View.GONE);
		 }
		 if (bk.getBookISBN() != null &&
				 !bk.getBookISBN().isEmpty()) {
			 SpannableString isbnText = customizeTextView(getResources().
					 getString(R.string.isbn) + " "
					 + bk.getBookISBN(), 5);
			 mTextISBN.setText(isbnText);
		 } else {
			 mTextISBN.setVisibility(View.GONE);
		 }
		 if (bk.getMetaDataPages() != null && !bk.getMetaDataPages().isEmpty()) {
			 mTextPages.setText(getResources().getString(R.string.pages) + " " + bk.getMetaDataPages());
		 } else {
			 mTextPages.setVisibility(View.GONE);
		 }
		 if (bk.getLexileMeasure() != null && !bk.getLexileMeasure().isEmpty()) {
			 mTextLexileMeasure.setText(getResources().getString(R.string.lexile_measure) + " " + bk.getLexileMeasure());
		 } else {
			 mTextLexileMeasure.setVisibility(View.GONE);
		 }
		 if (bk.getARLevel() != null && !bk.getARLevel().isEmpty()) {
			 mTextArLevel.setText(getResources().getString(R.string.a_r_level) + " " + bk.getARLevel());
		 } else {
			 mTextArLevel.setVisibility(View.GONE);
		 }
		 if(bk.getDescription() != null && !bk.getDescription().isEmpty()){
			 mTextDescriptionHeader.setText(getResources().getString(R.string.description));
			 // INVISIBLE, rather than GONE, keeps the header's space in the layout while hiding
			 // its text.
			 mTextDescriptionHeader.setVisibility(View.INVISIBLE);
		 }else{
			 mTextDescriptionHeader.setVisibility(View.GONE);
		 }
		 if(bk.getCategoryName() != null && !bk.getCategoryName().isEmpty()){

			 SpannableString categoryStr = customizeTextView(getResources().
					 								getString(R.string.category_name) +" "+bk.getCategoryName(), 9);
			 mCategoryName.setText(categoryStr);
		 }else{
			 mCategoryName.setVisibility(View.GONE);
		 }
		
		 if (bk.getInterestLevel() != null && !bk.getInterestLevel().isEmpty()) {
			 mTextInterestLevel.setText(getResources().getString(R.string.interest_level) + " " + bk.getInterestLevel());
		 } else {
			 mTextInterestLevel.setVisibility(View.GONE);
		 }
		// Appends after the clear at the start of this method, so the description from a previous
		// call is not repeated.
		mTxtBookDescription.append(bk.getDescription());
		//To show update book icon

		 boolean isUpdateAvailable=!bk.getPreviousBookVersion().equalsIgnoreCase(bk.getUpdatedBookVersion());
		 mUpdateBookTv.setVisibility(View.GONE);
		// Videos reuse the update badge as a play glyph "L", with its size taken from a dimension
		// resource, and switch the title and type labels to the video category.
		if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().
				equals(EBookType.VIDEO.toString())) {

			 mUpdateBookTv.setVisibility(View.VISIBLE);
			 mUpdateBookTv.setText("L");
			mUpdateBookTv.setTextSize(mContext.getResources().getDimension(R.dimen.bookshelf_preview_video_play_icon_size));
			 mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title)
					+" "+getResources().getString(R.string.bookshelf_book_category_video));
			 mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));
			mTextBookType.setAllCaps(true);
		}else{
			// A downloaded book with a pending update shows the badge and is set to NOT_STARTED,
			// so the button offers the update.
			if(isUpdateAvailable && (bk.isBookDownloaded())){
				mUpdateBookTv.setVisibility(View.VISIBLE);
				mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
			}else{
				mUpdateBookTv.setVisibility(View.GONE);
			}
		}
		mCurrBookSelected.setDownloadPreviewStateListener(this);
		
		if(bk.isBookDownloaded()){
			if(!isUpdateAvailable){
				setProgress(100, 100);
			}else{
				if(mCurrBookSelected.IsPhysicalPackageAvailable()) {
					setProgress(-2, 100);
				} else if(isUpdateAvailable){
					setProgress(-3, 100);
				}else{
					setProgress(0, 100);
				}
			}
		}else{
			if(mCurrBookSelected.IsPhysicalPackageAvailable()){
				setProgress(-2,100);
			}else{
				setProgress(0, 100);
			}
		}
		try {
			// An IOException while reading preview pages leaves the thumbnail adapter in place and
			// is logged only in debug builds.
			checkForBookPreviews(bk);
		} catch (IOException e) {
			if(IS_DEBUG_ENABLED)
			{
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Computes the percentage as val / max * 100; negative sentinel values give a negative
	 * percentage. Online videos are forced to 100. A value of 0 or less picks a download, resume
	 * or update label from the book state; a value above 0 shows the download label; exactly 100
	 * switches to launch (video) or archive (other assets).
	 */
	public void setProgress(float val, float max) {
		float wlpCurrent = val;
		float wlpMax = max;
		float nCurrent = (wlpCurrent / wlpMax) * 100;
		boolean isUpdateAvailable=!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
		/*
		 * Identifying video AND its online mode
		 */
		if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
				&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
			nCurrent = 100;
		}
		 mCircularProgress.setProgress(nCurrent);

		// For example, setProgress(-3, 100) gives -3. A downloaded book with an update skips the
		// paused and not-downloaded checks and ends with the update label.
		if (nCurrent <= 0) {
			mTvProgress.setVisibility(View.GONE);
			mBtnBookStatus.setVisibility(View.VISIBLE);
			mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
			mBtnArchiveContainer.setVisibility(View.VISIBLE);


			if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
				mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
			}else if(!mCurrBookSelected.isBookDownloaded() && !mCurrBookSelected.IsPhysicalPackageAvailable()){
				mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
			}else if(isUpdateAvailable){
				mBtnBookStatus.setText(getResources().getString(R.string.preview_update_button));
			}else if(!mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.IsPhysicalPackageAvailable()){
				mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
			}
		}

		if (nCurrent > 0) {
			mBtnBookStatus.setVisibility(View.VISIBLE);
			mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
			mBtnArchiveContainer.setVisibility(View.VISIBLE);
		}
		if (nCurrent == 100) {
			if (mCurrBookSelected.getBookAssetType() != null
					&& mCurrBookSelected.getBookAssetType()
					.equals(EBookType.VIDEO.toString())) {
				if(mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
					mBtnBookStatus.setVisibility(View.VISIBLE);
					mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
				}else{
					mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
				}
				// For videos this final setText leaves the video launch label, whatever the mode
				// branch above set.
				mBtnBookStatus.setText(getResources().getString(R.string.
						preview_video_launch_button));
			}else{
				// Downloaded books show the archive label with the delete glyph, which the click
				// handler then treats as a delete request.
				mBtnArchiveContainer.setVisibility(View.VISIBLE);
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
			}
			mTvProgress.setVisibility(View.GONE);
		}
	}


	/**
	 * Shows the thumbnail adapter first, then looks for preview pages under
	 * ALLBOOKROOTPATH/thumbnailcache/preview/<bookID>. If pages.xml exists there, its entries
	 * replace the adapter. If the folder is missing and the book is not downloaded, a preview
	 * download is queued and downloadPreviewCompleted calls this method again.
	 */
	public void checkForBookPreviews(IBook book) throws IOException {
		this.mCurrBookSelected = book;
		mLruStackAdapter = new  LruStackAdapter(book.getBookID(),book.getThumbURI(),MobilePreviewActivity.this);
		boolean isBookUpdateAvailable = !book.getPreviousBookVersion()
				.equalsIgnoreCase(book.getUpdatedBookVersion());
		if (book.isBookDownloaded() && !isBookUpdateAvailable) {

			mStackImages.setAdapter(mLruStackAdapter);


		} else {
			mStackImages.setAdapter(mLruStackAdapter);
			mPreviewIndicator.setVisibility(View.GONE);

		}
		mStackImages.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTapGestureDetector.onTouchEvent(event);
				// Returning true consumes the touch, so the pager does not page for a current
				// downloaded book; the tap detector still sees each event.
				if (mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable) {
					return true;
				} else {
				return false;
				}
			}
		});
		String DIR = Constants.ALLBOOKROOTPATH + "thumbnailcache"+ File.separator + "preview";
		File mBookPath = new File(DIR, "" + book.getBookID());
		ArrayList<ThumbTuple> dataList = new ArrayList<ThumbTuple>();


		if(book.getPreviewUri() != null && !book.getPreviewUri().isEmpty()){
			if(mBookPath.exists()){
				//check if book is already downloaded, then no need to animate preview. just show as static page
				if(!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable ){
					// The indicator is attached to the pager and given a radius of 6, but it stays
					// hidden.
					mPreviewIndicator.setViewPager(mStackImages);
					mPreviewIndicator.setRadius(6);
					mPreviewIndicator.setVisibility(View.GONE);

				}
				dataList.clear();
				
				final String xmlFilePath = mBookPath + File.separator	+ ("pages" + ".xml");
				final File oxFile = new File(xmlFilePath);
				if (oxFile.exists()) {
						
						FileInputStream inputStream = new FileInputStream(oxFile);
					    org.w3c.dom.Document document = getDocument(inputStream);
					    inputStream.close();
					    // A pages.xml that cannot be parsed leaves the thumbnail adapter in place.
					    if (document == null) return;
					     
					     NodeList headNode = document.getElementsByTagName("page");
					     for(int i=0;i<headNode.getLength();i++){
					    	 Element elementNode = (Element) headNode.item(i);
					    	 // Each <page> gives paths relative to the preview folder: <thumbnail>
					    	 // for the low-resolution image and <url> for the high-resolution one.
					    	 // A missing tag yields "", so the path becomes the folder itself.
					    	 String lowResUri = mBookPath+File.separator+(getValue(elementNode, "thumbnail"));
					    	 String highResUri = mBookPath+File.separator+(getValue(elementNode, "url"));
					    	 ThumbTuple tuple = new ThumbTuple(lowResUri, highResUri, false);
					    	dataList.add(tuple);
					     }
					
					 	// The parsed pages replace the thumbnail adapter, and the loading spinner
					 	// is hidden.
					 	mAdapter = new StackAdapter(dataList,MobilePreviewActivity.this);
					 	mStackImages.setAdapter(mAdapter);
					 	mAdapter.notifyDataSetChanged();
					 	  
					     mProgressPreview.setVisibility(View.GONE);
				}


			}else if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
				/*
				 * No preview available locally,
				 * download the preview.
				 */
				DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
			}

		}
		
}
	
	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable downloadable) {
		// Preview downloads for other books are ignored; only the book on screen reloads its
		// pages.
		if (mCurrBookSelected.getBookID() == downloadable.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the text of the first descendant element with the given tag, or "" when there is
	 * none.
	 */
	public String getValue(Element item, String str) {
	     org.w3c.dom.NodeList n = item.getElementsByTagName(str);
	     return this.getTextNodeValue(n.item(0));
	    }
	    
	    /**
	     * Only a direct TEXT_NODE child counts, so content held only in a CDATA section or nested
	     * elements returns "".
	     */
	    private final String getTextNodeValue(Node node) {
	     Node child;
	     if(node != null ) {	      
	        if (node.hasChildNodes()) {
	        
	        	for(child = node.getFirstChild(); child != null; child = child.getNextSibling()){
		           if(child.getNodeType()  == Node.TEXT_NODE  ){
		              return child.getNodeValue();
		           }
	        	}
	         }
	      }
	     return "";
	    }

	@Override
	public void downloadPreviewError(IPreviewDownloadable downloadable) {
		// A failed preview download hides the spinner and the error text and keeps the thumbnail
		// in place.
		mProgressPreview.setVisibility(View.GONE);
		_mTxtErrorMessage.setVisibility(View.GONE);
		
	}
	
	/**
	 * Returns the parsed document, or null on a parser, SAX or I/O failure. The entity resolver
	 * answers every external entity with an empty source, so none is fetched. The caller closes
	 * the stream.
	 */
	public org.w3c.dom.Document getDocument(InputStream inputStream) {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		org.w3c.dom.Document doc = null;
		try {
			db = dbf.newDocumentBuilder();
			// do not resolve external entities
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			InputSource is = new InputSource(inputStream);
			doc = db.parse(is);
		} catch (ParserConfigurationException e) {
			if(IS_DEBUG_ENABLED)
			{
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		} catch (SAXException e) {
			if(IS_DEBUG_ENABLED)
			{
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		} catch (IOException e) {
			if(IS_DEBUG_ENABLED)
			{
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		}

		return doc;
	}



	

	/**
	 * Runs after a successful download, and the constructor does not store its flag. Unless the
	 * book is in DOWNLOAD_ERROR, it stores the download and starts a background sync; it then
	 * redraws the screen with the book.
	 */
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {
		public PerformPostDownloadTask(boolean isFirstTimeDownload){

		}

		@Override
		public int getPriority() {
			return 1;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {
			if(params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				// Copying the updated version into the previous one makes isUpdateAvailable false
				// on the next redraw.
				params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
				// Stores the folder size in megabytes as text, which selectBookForInfo shows as
				// the file size.
				params[0].setBookFileSize("" + getDownloadedFileSize(params[0]));
				DBController.getInstance(MobilePreviewActivity.this).getManager().updateBookInfo(params[0]);

					DBController.getInstance(MobilePreviewActivity.this).getManager().setBookDownloaded(
							params[0].getBookID(), UserController.getInstance(MobilePreviewActivity.this).
									getUserVO().getUserID(), true);

				//start background sync for the book
				   KitabooServiceAPI.getObject().getServiceAdapter().
						   backgroundSync(params[0].getBookID(), UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID());

			}
			return params[0];
		}

		@Override
		protected void onPostExecute(UserBookVO vo) {
			super.onPostExecute(vo);
			// Redraws the screen from the stored book, then hides the update badge.
			selectBookForInfo(vo);
			mUpdateBookTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void stateUpdated(BookState newState, IBook b) {
		// If value entered null for state end the process
		if (newState == null) {
			return;
		}
		if (!b.equals(mCurrBookSelected)) {
			return;
		}
		switch (newState) {
		case NOT_STARTED:
			onDownloadingNotStarted();
			break;
		case WAITING_TO_BE_IN_QUEUE:
			onWaitingToBeInQueue();
			break;
		case IN_QUEUE:
			onInQueue();
			break;
		case STARTED:
			onDownloadingStarted();
			break;
		case DOWNLOADING:
			onDownloading();
			break;
		case DOWNLOAD_ERROR:
			onDownloadingError();
			break;
			case PAUSED:
				onDownloadingPause();
				break;
		case DOWNLOADED:
			onDownloaded();
			break;
		case UNZIPPING:
			onUnzipping();
			break;
		case UNZIPPED:
			onUnzipped();
			break;
		case UNZIP_ERROR:
			onUnzippingError();
			break;
		case COMPLETED:
			onDownloadCompleted();
			break;
		}

		}

	private void onWaitingToBeInQueue() {
		// Waiting and queued states spin the ring indeterminately until the download reports
		// progress.
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	private void onInQueue() {
		
		mTvProgress.setText("");
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	/**
	 * A finished download hides the ring, shows the size line and turns the button into delete
	 * (archive label and delete glyph).
	 */
	private void onDownloadCompleted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTxtSize.setVisibility(View.VISIBLE);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
	}

	/**
	 * Percentage = current size / total size * 100; for example, 3.2 of 12.8 gives 25, shown as
	 * "25%". A total of 0 makes the float division NaN or infinite. The text updates only when the
	 * current size is above 0.
	 */
	private void onDownloading() {
		float size = 0f, max =0f;
		if(mCurrBookSelected != null){
			size = ((UserBookVO)mCurrBookSelected).getCurrSize();
			max = ((UserBookVO)mCurrBookSelected).getTotalSize();
			if(size == 0.0){
				size = ((UserBookVO)mCurrBookSelected).getCurrSize();
				max = ((UserBookVO)mCurrBookSelected).getTotalSize();
			}
		}
		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mCircularProgress.invalidate();
		mCircularProgress.requestFocus();
		float wlpCurrent = size;
    	float wlpMax = max;
    	float nCurrent = (wlpCurrent / wlpMax) * 100;
    	mCircularProgress.setProgress(nCurrent);
    	if(size > 0){
    		mCircularProgress.setProgress(nCurrent);
    		mTvProgress.setText(String.format("%.0f", nCurrent)+"%");	
    	}
    	mCircularProgress.setIndeterminateProgressMode(false);

		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading_button));
	}

	/**
	 * An interrupted download offers resume with the pause icon and shows an alert explaining the
	 * interruption.
	 */
	private void onDownloadingError() {
		mCircularProgress.setIndeterminateProgressMode(false);	
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		mTvProgress.setVisibility(View.GONE);
		DialogUtils.showOKAlert( mTvProgress, 1,
				this,getResources()
						.getString(R.string.alert_title),getResources().getString(R.string.alert_download_intrupt),null);
	}
	/**
	 * A download that reaches DOWNLOADED shows the delete glyph and archive label before unzipping
	 * finishes.
	 */
	private void onDownloaded() {
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		mCircularProgress.setIndeterminateProgressMode(false);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
	}

	/**
	 * Resets the button: an update on a downloaded book gives -3, a package on disk gives -2
	 * (resume), and anything else gives 0 (download).
	 */
	private void onDownloadingNotStarted() {
		
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		boolean isUpdateAvailable=!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());

		if(isUpdateAvailable && mCurrBookSelected.isBookDownloaded()){
			setProgress(-3,100);
		}else if(mCurrBookSelected.IsPhysicalPackageAvailable()){
			setProgress(-2, 100);
		}else{
			setProgress(0, 100);
		}
	}

	private void onDownloadingStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
	}
	/**
	 * Shows the paused download state of the book.
	 */
	private void onDownloadingPause() {
		
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		// -2 is below zero, so the ring shows no progress before it is hidden.
		mCircularProgress.setProgress(-2);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
	}

	/**
	 * While unzipping, the label and percentage are hidden so that no action can start mid-unzip.
	 */
	private void onUnzipping() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mBtnBookStatus.setVisibility(View.GONE);
		mTvProgress.setVisibility(View.GONE);
	}

	private void onUnzipped() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		// setProgress(100, 100) sets the archive label; INVISIBLE hides the ring but keeps its
		// layout space.
		setProgress(100, 100);
		mCircularProgress.setVisibility(View.INVISIBLE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
	}

	private void onUnzippingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * Positive answer of the delete dialog. The book is kept in vo, and the licence release reply
	 * (MARK_DEVICE_RELEASE_REQUEST) in requestCompleted then calls onDeleteClick.
	 */
	@Override
	public void onPostiveClick(Object obj) {
		vo = (IBook)obj;
		callBookLicenceReleaseService(vo.getBookID(),vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());
	}

	@Override
	public void onNegativeClick(Object obj) {
		
	}

	/**
	 * The mapping count is read before the database updates that follow. With at most one mapping,
	 * the files are deleted through deleteBookFromCategory behind a spinner; otherwise only
	 * onDeleteFinish runs. Unlike restoreBookState, the in-memory category ID is kept.
	 */
	public void onDeleteClick(IBook book) {
		UserBookVO vo = ((UserBookVO)book);
		int bookMappingCount = DBController.getInstance(MobilePreviewActivity.this).getManager().getBookMapingCount(vo.getBookID());
		DBController.getInstance(MobilePreviewActivity.this).getManager().setLastVisitedPageID(1,
				(int) UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(),
				(int)vo.getBookID());
		DBController.getInstance(MobilePreviewActivity.this).getManager().setBookDownloaded(
				vo.getBookID(), UserController.getInstance(getApplicationContext()).
						getUserVO().getUserID(), false);

		DBController.getInstance(MobilePreviewActivity.this).getManager().deleteBookFromCategoryBookMappingTable(vo.getBookID(), UserController.getInstance(MobilePreviewActivity.this).
				getUserVO().getUserID(), vo.getCategoryID());

		vo.setBookDownloaded(false);
		vo.setCurrentState(BookState.NOT_STARTED);
		vo.setPhysicalPackageAvailable(false);
		DBController.getInstance(MobilePreviewActivity.this).getManager().deleteBookUgcDataAfterBookDelete
				(UserController.getInstance(MobilePreviewActivity.this).getUserVO().getUserID(), vo.getBookID());

		if (bookMappingCount <= 1) {
			try {
				mDialog = new ProgressDialog(this);
				mDialog.setMessage(getResources().getString(R.string.please_wait));
				mDialog.setCancelable(false);
				mDialog.setIndeterminate(true);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.show();
				mShelfmodel.deleteBookFromCategory(vo, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			onDeleteFinish(vo);
	}
	
	protected PerformPostDownloadTask mPerformPostDownloadTask;

	/**
	 * Same open-or-download choice as the button's click handler, without the network check;
	 * onDeleteFinish uses it after a re-download is confirmed.
	 */
	private void openOrDownload(){

		if(!BaseActivity.isReaderOpen){
			if(mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) &&
					mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
				openBook();
			}else{
				if(mCurrBookSelected.getPreviousBookVersion().
						equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()){
					openBook();
				}else{
					onBookClicked();
				}
			}
		}

	}

	@Override
	public void onDeleteFinish(IBook book)
	{
		// The spinner exists only after a full delete in onDeleteClick; in that case the icon goes
		// back to the download glyph.
		if(mDialog != null){
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		}
		// Only the book on screen is redrawn. A pending startDownload then runs the download once
		// and is cleared.
		if(book.equals(mCurrBookSelected)){
			selectBookForInfo(book);
		}
		if(startDownload){
			openOrDownload();
			startDownload = false;
		}
	}
	
	/**
	 * Calls the book licence release service.
	 */
	private void callBookLicenceReleaseService(long bookID,String bookType)
	{
		// The reply comes back to this activity's requestCompleted or requestErrorOccured, keyed
		// by MARK_DEVICE_RELEASE_REQUEST.
		IServiceInterFaceAdapter adapter = KitabooServiceAPI.getObject().getServiceAdapter();
	
		UserController mUserController=UserController.getInstance(mContext);
		adapter.BookLicenceRelease(mUserController.getUserVO().getToken(), bookID,bookType,this);
	}
	
	/**
	 * Opens the slideshow with every high-resolution page path, but only after pages.xml has
	 * filled mAdapter and the book has a preview URI.
	 */
	private void openBookPreview(){
		if(mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()){
			if(mAdapter != null){
				final Intent imageViewerActivity = new Intent(this,LinkSlideShowActivity.class);
				final String imagelist[] = new String[(mAdapter).getCollection().size()];
				for (int i = 0; i < mAdapter.getCollection().size(); i++) {
					imagelist[i] =  mAdapter.getCollection().get(i).getHighResThumb();
				}
				imageViewerActivity.putExtra("position", mSelectedPos);
				imageViewerActivity.putExtra("imagelist", imagelist);
				imageViewerActivity.putExtra("isFullUrl", true);
				imageViewerActivity.putExtra("isPreviewPages", true);
				startActivity(imageViewerActivity);
			}
		}
	}
	
	@Override
	public void onOKClick(View v) {
		
	}

	/**
	 * A single tap opens online videos at once. For a downloaded book it opens the preview when an
	 * update is pending, or the book otherwise. For a book not downloaded it opens the preview
	 * unless the adapter holds only one dummy page. Returning false leaves the event unconsumed.
	 */
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			if(!BaseActivity.isReaderOpen){
					if(mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null &&
							mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) &&
							mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
						openBook();
					}
					else if(mCurrBookSelected.isBookDownloaded()){
						if(!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
							openBookPreview();
						}
						else{
							openBook();
						}
					}else{
						if(mAdapter != null && mAdapter.getCollection().size() == 1 && mAdapter.getCollection().get(0).isDummy()){
							// only a dummy page: nothing to preview
						}
					else{
						openBookPreview();
					}
				}
			}
		
				return false;
		}
	}

	/**
	 * Handles three reply types. A successful page-tracking reply deletes the stored tracking data
	 * for that book. A token refresh stores the new token and retries the licence release or the
	 * download named in the reply. A successful licence release deletes the book.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) {
		if(response!=null){
			if(response.getResponseRequestType() == Constants.SERVICETYPES.PAGETRACKINGREQUEST) {
				if (response.isSuccess()) {
					PageTrackingServiceResponse response1 = ((PageTrackingServiceResponse) response);
					DBController.getInstance(this).getManager().deletePageTrackingData(this,
							UserController.getInstance(this).getUserVO().getUserID(),
							response1.getBookID());
				}
			}
			else if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){

				RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse)response;
				DBController.getInstance(MobilePreviewActivity.this).getManager()
						.updateUserToken(refreshUserTokenResponse.getUserVO());

				if(refreshUserTokenResponse.getCallbackRequestType()
						.equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString()))
				{
					// Uses the book kept in vo by onPostiveClick, so the retry targets the same
					// book.
					callBookLicenceReleaseService(vo.getBookID(),vo.getBookType().toString().equalsIgnoreCase
							("DEFAULT") ? "ANDROID" : vo.getBookType().toString());
				}
				else if(refreshUserTokenResponse.getCallbackRequestType()
						.equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString()))
				{
					onBookClicked();
				}
			}
			else if(response.getResponseRequestType()== Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST){
				if(response.isSuccess()){
					onDeleteClick(mCurrBookSelected);
				}
			}
		}
	}

	@Override
	public void requestErrorOccured(ServiceException error) {
		// Only licence-release errors are handled here; errors of every other request type are
		// ignored.
		if(error != null && error.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)){
			if(error.getInvalidFields()!=null && !error.getInvalidFields().isEmpty())
			{
				// Code 103 with auto log-off shows the session-expired alert; code 103 without it
				// refreshes the token and names this request type, so the refresh reply can retry
				// the release.
				Map.Entry<String, Integer> map = error.getInvalidFields().entrySet().iterator().next();

				if(UserController.getInstance(mContext).getUserSettings().
						getIsAutoLogOffEnabled() && map.getValue() == 103) {
					showSessionExpiredAlert();
				}else {
					if(map.getValue() == 103 &&
							error.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN){

						IServiceInterFaceAdapter adapter = KitabooServiceAPI.getObject().getServiceAdapter();
						adapter.refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),error.getResponseRequestType().toString(), this);

					}
					if(error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){

						DialogUtils.displayToast(this,getResources()
								.getString(R.string.alert_session_expired),
								Toast.LENGTH_SHORT, Gravity.CENTER);

					}
				}
			}
		}
	}

	public void showSessionExpiredAlert(){

		// Tapping OK logs the user out in the database and opens the launcher activity.
		DialogUtils.showOKAlert(new View(mContext), 1, mContext, mContext.getResources().getString(R.string.alert_title),mContext.getResources()
				.getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
			@Override
			public void onOKClick(View v) {
				DBController.getInstance(mContext).getManager().logoutUserByID(
						UserController.getInstance(mContext).getUserVO().getUserID());

				Utils.startLauncherActivity(mContext);
			}
		});
	}
	
	/**
	 * On a first-time download, the app marks the licence as consumed when online and then runs
	 * PerformPostDownloadTask, both on success and on error. Offline, only an alert is shown and
	 * the task does not run. Other downloads run the task directly.
	 */
	@Override
	public void downloadCompleted(final IDownloadable downloadable,final boolean isFirstTimeDownload, IBook bookID) {
		final UserBookVO tmpBook = (UserBookVO)downloadable;
		if(isFirstTimeDownload){
			if(!Utils.isOnline(this)){
				DialogUtils.showOKAlert( new View(MobilePreviewActivity.this), 1,
						this,getResources()
								.getString(R.string.alert_title),getResources().getString(R.string.no_internet),this);
			} else {
				KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(
						UserController.getInstance(this).getUserVO().getToken(), tmpBook.getBookID(),
						tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ?
								"ANDROID" : tmpBook.getBookType().toString(),
						new IServiceResponseListener() {

					@Override
					public void requestErrorOccured(ServiceException error) {
						// The state is set to UNZIPPED and the post-download task runs before the
						// error code is checked, so the download is stored even when the licence
						// call fails.
						tmpBook.setCurrentState(BookState.UNZIPPED);
						mPerformPostDownloadTask=new PerformPostDownloadTask(isFirstTimeDownload);
						mPerformPostDownloadTask.execute(tmpBook);

						if(error.getInvalidFields()!=null && !error.getInvalidFields().isEmpty()) {
							Map.Entry<String, Integer> map = error.getInvalidFields().entrySet().iterator().next();
							if(UserController.getInstance(MobilePreviewActivity.this).
									getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
								showSessionExpiredAlert();
							}else if(map.getValue() == 911){
								mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
								tmpBook.setCurrentState(BookState.DOWNLOADED);
								tmpBook.setBookDownloaded(true);
							}else {
								DialogUtils.displayToast(MobilePreviewActivity.this,
										Utils.getMessageForError(MobilePreviewActivity.this,
												map.getValue()),
										Toast.LENGTH_LONG, Gravity.CENTER);
							}
						}
					}

					@Override
					public void requestCompleted(IServiceResponse response) {
						Log.d("TEST"," licenceConsumed success");

						tmpBook.setCurrentState(BookState.UNZIPPED);
						mPerformPostDownloadTask = new PerformPostDownloadTask(isFirstTimeDownload);
						mPerformPostDownloadTask.execute(tmpBook);
					}


				});
			}
		} else {

			mPerformPostDownloadTask=new PerformPostDownloadTask(isFirstTimeDownload);
			mPerformPostDownloadTask.execute(tmpBook);
		}
	}

	@Override
	public void downloadIntrrupted(IDownloadable downloadable) {
		// An interrupted download stays PAUSED when it was paused; any other state drops back to
		// NOT_STARTED so it can start again.
		UserBookVO tmpBook = (UserBookVO)downloadable;
		if(tmpBook.getCurrentState() != BookState.PAUSED)
			tmpBook.setCurrentState(BookState.NOT_STARTED);
	}

	@Override
	protected void onActivityResult(int requestCode, 
			int resultCode, Intent data) {
		// Only OK results are handled. Request 1 is the video player: the flag is cleared, and a
		// non-zero bookID extra sends video page tracking for that book. Request 1002 is the book
		// player and sets the result code 111 for the caller.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				//video player is closed
				isReaderOpen = false;
				if((data != null && data.getExtras() != null) && data.getLongExtra("bookID",0) != 0){
					final long bookID = data.getLongExtra("bookID",0);
					IBook book = UserController.getInstance(MobilePreviewActivity.this).getBookManager()
							.getBookByBookID(bookID);
					KitabooServiceAPI.getObject().getServiceAdapter().videoPageTracking(
							book, UserController.getInstance(MobilePreviewActivity.this).getUserVO(),this);
				}
				break;

			case 1002:// returned from the book player
				setResult(111);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns the size of the book folder in megabytes rounded to two places, or 0.0 when the
	 * folder is missing; for example, 1,572,864 bytes gives 1.5.
	 */
	private double getDownloadedFileSize(UserBookVO mUserBook) {
		String DIR = Utils.getBookFolderPathCompat("" + mUserBook.getBookID(),
				mUserBook.getBookISBN());
		boolean isFileDirectoryExists = new File(DIR).exists();
		double finalBookSize = 0.0;
		if (isFileDirectoryExists) {
			File logDirectoryObj = new File(DIR);
			long folderSize = FileUtils.sizeOfDirectory(logDirectoryObj);
			finalBookSize = folderSize / (1024.0 * 1024.0);
			finalBookSize = Utils.round(finalBookSize, 2);
		}
		return finalBookSize;
	}
}
