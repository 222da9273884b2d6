/*
 * Shows one book as a tile in a book-collection preview and turns taps on that tile into download,
 * open, delete and favourite actions. The tile is built in the constructor through init, filled by
 * setData, and then kept up to date through stateUpdated. setData registers this view as the
 * book's download listener and as the global download listener. Each click is passed to whichever
 * preview host was given to the constructor. Server calls for licence release and favourites come
 * back through requestCompleted or requestErrorOccured. A successful licence release leads into
 * onDeleteClick and then onDeleteFinish, which reset the tile to its not-downloaded look.
 */
package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.Map;

public class BookCollectionInnerBookView extends FrameLayout implements IDestroyable, DownloadListener,
		View.OnClickListener, OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {

	/**
	 * Static, so every tile shares one value and the last updatePreviewInfo call wins;
	 * stateUpdated forwards to it only for the book whose ID matches initiatedBookID.
	 */
	private static DownloadListener previewDownloadListener;

	private static long initiatedBookID;
	private CalculateFileSize mCalculateFileSize;
	private TextView mTvSerialNum, mIconToIdentify;
	private ImageView mBookThumbImage;
	private Context mContext;
	private TextView mTvSize;
	/**
	 * User-agent string read in init from a temporary WebView; a "Mobile" substring picks the
	 * phone layout there and hides the title and more-info row in setData.
	 */
	String ua;
	MobileCircularProgressButton mCircularProgress;
	private TextView mTvTitle;
	private TextView mTvDownloadIcon, mBookType;
	private int mPosition;
	/**
	 * mBookDao is assigned only by setData, and stateUpdated ignores every book that does not
	 * equal it.
	 */
	private UserBookVO mBookDao, lastBookDao;
	private IBook vo;
	private FrameLayout mTxtContainer;
	private FrameLayout mthumbContainer;
	/**
	 * Snapshot of the download icon's text, taken at the start of each click; its comparison with
	 * "C" decides between the open, download and delete branches.
	 */
	private String downloadBtnText = "";
	LrImageLoader mLrImageLoader;
	private ProgressDialog mDialog;
	private BookShelfViewHelper mShelfmodel;
	private BookShelfTabFragment bookShelfTabFragment;
	private Typeface customTypeFace;
	private UserSettingVO mUserSettingVO;
	private RelativeLayout mDownloadIconContainer;
	RelativeLayout mMoreInfoLayout;
	private TextView mMoreInfo;
	private MoreInfoDialogFragment dialogFragment;
	/**
	 * Only one of the two preview hosts is set, depending on the constructor used; onClick checks
	 * _previewLayout first.
	 */
	BookCollectionMobilePreviewActivity _mobilePreviewlayout;
	BookCollectionPreviewLayout _previewLayout;
	private RelativeLayout mDownloadLayer;
	private TextView mTvProgress;
	private String customBookID;
	private TextView mBookFavouriteIcon;
	private String	mExtractFolder	=	Constants.ALLBOOKROOTPATH+ File.separator+"thumbnailcache";

	/**
	 * init must run before stateUpdated because the state handlers touch views found in init.
	 * mBookDao is still null here, so stateUpdated returns at its equality check for any non-null
	 * bookVo, and the tile keeps its init defaults until setData runs.
	 */
	public BookCollectionInnerBookView(Context context, BookState actualState, IBook bookVo, BookCollectionMobilePreviewActivity bookShelfActivity, String customBookID) {
        super(context);
        mContext = context;
        _mobilePreviewlayout = bookShelfActivity;
        this.customBookID = customBookID;
		setDrawingCacheEnabled(true);
		init();
		stateUpdated(actualState, bookVo);
	}

	/**
	 * Same sequence as the other constructor, but it stores a BookCollectionPreviewLayout, so a
	 * more-info tap opens a MoreInfoDialogFragment instead of calling openPreview.
	 */
	public BookCollectionInnerBookView(Context context, BookState actualState, IBook bookVo, BookCollectionPreviewLayout bookShelfActivity, String customBookID) {
		super(context);
		mContext = context;
		this.customBookID = customBookID;
		_previewLayout = bookShelfActivity;
		setDrawingCacheEnabled(true);
		init();
		stateUpdated(actualState, bookVo);
	}

	/**
	 * Writes the shared static fields, so it changes forwarding for every tile; the state argument
	 * is not stored.
	 */
	public static void updatePreviewInfo(long id, DownloadListener listener, String state) {
		try {
			initiatedBookID = id;
			previewDownloadListener = listener;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long getInitiatedBookID() {
		return initiatedBookID;
	}

	/**
	 * Inflates one of two layouts and then looks up the child views, so each findViewById must
	 * come after the inflate. The whole setup is inside one try, so an exception partway leaves
	 * the later fields null.
	 */
	private void init() {
	    try {
			WebView wv = new WebView(mContext);
			ua = wv.getSettings().getUserAgentString();
			String bookShelfType = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE, "");
			// Example: a user agent containing "Mobile" and a stored shelf type of
			// "book_collection" gives the mobile layout, because the comparison ignores case; any
			// other mix gives the item layout with the arrow selector shown.
			if(ua.contains("Mobile") && bookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
				LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_innerbookview_mob, this);
			} else {
				LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item, this);
				getArrowSelector().setVisibility(VISIBLE);
			}
			bookShelfTabFragment = new BookShelfTabFragment();
			mShelfmodel = new BookShelfViewHelper();
			setmBookThumbImage((ImageView) findViewById(R.id.bookThumbImage));

			mIconToIdentify = (TextView) findViewById(R.id.icontoidentify);
			mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
			// customTypeFace must be loaded before setUpIconFonts, because the favourite icon
			// there uses it.
			customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		    mTvProgress = (TextView) findViewById(R.id.tvProgress);
			mTvProgress.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		    mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
			mTvTitle = (TextView) findViewById(R.id.txtBookTitle);
			mTvDownloadIcon = (TextView) findViewById(R.id.downloadprogressbaritem);
			mMoreInfo = (TextView) findViewById(R.id.moreInfo);
			mMoreInfoLayout = (RelativeLayout) findViewById(R.id.moreInfo_layout);
			mMoreInfo.setOnClickListener(this);
			mTxtContainer = (FrameLayout) findViewById(R.id.textcontainer);
			mthumbContainer = (FrameLayout) findViewById(R.id.imagecontainer);
			mBookType = (TextView) findViewById(R.id.book_type);
			mDownloadIconContainer = (RelativeLayout) findViewById(R.id.download_icon_container);
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
			mDownloadLayer = (RelativeLayout) findViewById(R.id.download_layer);

			mDownloadIconContainer.setOnClickListener(this);
			mthumbContainer.setOnClickListener(this);
			setUpIconFonts();

			// The title font changes only when the user settings hold a non-empty login header
			// font face.
			if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
				setCustomTypeFace();
			}

			// The resource flag picks the thumbnail scaling: FIT_CENTER when it is true,
			// CENTER_CROP otherwise.
			if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape))
				mBookThumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			else
				mBookThumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (Utils.isMobile(mContext)) {
				mDownloadLayer.setVisibility(GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block, so it still applies when the setup above threw.
		if (getResources().getBoolean(R.bool.show_book_title)) {
			mTxtContainer.setVisibility(GONE);
		}
	}

	private void setCustomTypeFace() {
		mTvTitle.setTypeface(customTypeFace);
	}

	/**
	 * Styles the download, favourite and more-info icons as text glyphs drawn in the bookshelf
	 * font. The favourite icon is shown and clickable only when the show_favourite_enable flag is
	 * true.
	 */
	private void setUpIconFonts() {
		Typeface iconTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mTvDownloadIcon.setTypeface(iconTypeFace);
		mTvDownloadIcon.setAllCaps(false);
		mTvDownloadIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		mTvDownloadIcon.setVisibility(View.VISIBLE);

		if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
			mBookFavouriteIcon.setTypeface(customTypeFace);
			mBookFavouriteIcon.setAllCaps(false);
			mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
			mBookFavouriteIcon.setVisibility(VISIBLE);
			mBookFavouriteIcon.setOnClickListener(this);
		}
		mMoreInfo.setTypeface(iconTypeFace);
		mMoreInfo.setAllCaps(false);
		mMoreInfo.setText("ñ");
	}
	
	/**
	 * A null book is ignored. Otherwise the tile binds the book and its list position, registers
	 * this view for download events, and sets the title, thumbnail and download icon from the
	 * book's stored state.
	 */
	public void setData(IBook vo, int position) {
	    if(vo == null) {
	        return;
        }
	    try {
			mPosition = position;
			mBookDao = (UserBookVO) vo;
			mBookDao.setDownloadStateListener(this);
			GlobalDataManager.getInstance().setDownloadListener(this);
			boolean updatedBookVersionAvaliable;
			// The versions are compared ignoring case. For example, a previous version "1.0" and
			// an updated version "1.1" mark an update as available, while "1.0" and "1.0" do not.
			updatedBookVersionAvaliable = (!mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion())) ? true : false;
			if (null != mTvTitle) {
				mTvTitle.setText(mBookDao.getBookTitle());
				if(ua != null && ua.contains("Mobile")) {
					mTvTitle.setTextSize(getResources().getInteger(R.integer.bookshelf_desc));
					mTvTitle.setVisibility(INVISIBLE);
					mMoreInfoLayout.setVisibility(GONE);
				} else {
					mTvTitle.setTextSize(getResources().getInteger(R.integer.tablet_bookshelf_desc));
				}
			}

			LayoutParams params = (LayoutParams) findViewById(R.id.rootlayoutbookview).getLayoutParams();
			// The placeholder shows at once, and the loader replaces it only when a thumbnail URI
			// is present; the URI is also stored as the image tag.
			getmBookThumbImage().setImageResource(R.drawable.placeholder);

			mLrImageLoader = new LrImageLoader(mContext);
			if (mBookDao.getThumbURI() != null && !mBookDao.getThumbURI().isEmpty()) {
				mBookThumbImage.setTag(mBookDao.getThumbURI());
				mLrImageLoader.display(mBookDao.getBookID(), mBookDao.getThumbURI(), mBookThumbImage, R.drawable.placeholder);
			}

			// Online-mode books first get the online play glyph and lose the mask. The branch
			// chain below may still overwrite that text, for example with the update glyph.
			if ((vo.getBookMode() != null && mBookDao.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {
				mTvDownloadIcon.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
				mDownloadIconContainer.setVisibility(View.VISIBLE);
				findViewById(R.id.maskOverlay).setVisibility(GONE);
			} else {
				mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
			}

			// The branches are tried in order: downloaded (update or ready), downloading (returns
			// at once), initialize, partial package on disk, online mode, and finally a
			// fall-through to stateUpdated.
			if (vo.isBookDownloaded()) {
				if (updatedBookVersionAvaliable) {
					mDownloadIconContainer.setVisibility(VISIBLE);
					mTvDownloadIcon.setVisibility(VISIBLE);
					mTvDownloadIcon.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
					mTvDownloadIcon.setTextColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__TEXTCOLOR);
					mTvDownloadIcon.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);
					mDownloadIconContainer.setVisibility(VISIBLE);
				} else {
					findViewById(R.id.maskOverlay).setVisibility(GONE);
					mTvProgress.setVisibility(GONE);
					mCircularProgress.setVisibility(GONE);
					mDownloadIconContainer.setVisibility(VISIBLE);
					mTvDownloadIcon.setVisibility(VISIBLE);
					// "C" is the marker that onClick compares against to tell a ready, downloaded
					// book apart from one with an update.
					mTvDownloadIcon.setText("C");
					mBookDao.getBookFileSize();
				}
			} else if (vo.getCurrentState() == BookState.DOWNLOADING) {
				mTvDownloadIcon.setVisibility(INVISIBLE);
				return;
			} else if (vo.getCurrentState() == BookState.INITIALIZE) {
				mCircularProgress.setVisibility(View.GONE);
				mCircularProgress.setVisibility(INVISIBLE);
				mTvDownloadIcon.setVisibility(INVISIBLE);
			} else if (vo.IsPhysicalPackageAvailable() && !vo.isBookDownloaded()) {
				mBookDao.setCurrentState(BookState.PAUSED);
				mDownloadIconContainer.setVisibility(VISIBLE);
				mTvDownloadIcon.setVisibility(VISIBLE);
				mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
				mCircularProgress.setVisibility(GONE);
			} else if ((vo.getBookMode() != null && mBookDao.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {
				mDownloadIconContainer.setVisibility(View.VISIBLE);
				mTvDownloadIcon.setVisibility(VISIBLE);
				mTvDownloadIcon.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
				findViewById(R.id.maskOverlay).setVisibility(View.GONE);
			} else {
				// By now mBookDao equals vo, so stateUpdated passes its equality check and applies
				// the current state.
				params.width = LayoutParams.WRAP_CONTENT;
				stateUpdated(vo.getCurrentState(), vo);
			}

			mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString());
		} catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public IBook getData() {
		return mBookDao;
	}

	@Override
	public void stateUpdated(BookState actualState, IBook listBook) {
		if (actualState == null) {
			return;
		}

		if (!listBook.equals(mBookDao)) {
			return;
		}

		switch (actualState) {
		case COMPLETED:
			onDownloadCompleted();
			break;
		case DOWNLOADED:
			onDownloaded();
			break;
		case DOWNLOADING:
			onDownloading();
			break;
		case DOWNLOAD_ERROR:
			onDownloadingError();
			break;
		case IN_QUEUE:
			onInQueue();
			break;
		case NOT_STARTED:
			onDownloadingNotStarted();
			break;
		case STARTED:
			onDownloadingStarted();
			break;
		case UNZIPPED:
			onUnzipped();
			break;
		case UNZIPPING:
			onUnzipping();
			break;
		case UNZIP_ERROR:
			onUnzippingError();
			break;
		case WAITING_TO_BE_IN_QUEUE:
			onWaitingToBeInQueue();
			break;
		case PAUSED:
			onDownloadingPause();
			break;
		case INITIALIZE:
			onInitialize(listBook);
			break;
		default:
			break;
		}
		if (initiatedBookID == mBookDao.getBookID())
			previewDownloadListener.stateUpdated(actualState, listBook);

	}

	private void onInitialize(IBook listBook) {
		mTvDownloadIcon.setVisibility(View.GONE);
		mCircularProgress.setVisibility(INVISIBLE);
	}

	private void onWaitingToBeInQueue() {
		mTvDownloadIcon.setVisibility(View.VISIBLE);
	}

	private void onInQueue() {
		mTvDownloadIcon.setVisibility(INVISIBLE);
	}

	private void onDownloadCompleted() {
		mDownloadIconContainer.setVisibility(VISIBLE);
		mTvDownloadIcon.setVisibility(View.VISIBLE);
		mTvDownloadIcon.setText("C");
	}

	/**
	 * Progress is given in percent. For example, 2.5 of 10 units gives (2.5 / 10) × 100 = 25. The
	 * progress is set only when the current size is above zero, and the ring is shown either way.
	 */
	private void onDownloading() {
		float mCurrSize;
		float mTotalSize;
		if (mBookDao != null) {
			mCurrSize = mBookDao.getCurrSize();
			mTotalSize = mBookDao.getTotalSize();
		} else {
			mCurrSize = 0f;
			mTotalSize = 0f;
		}
		if (mCurrSize > 0) {
			int percent = (int) (((mCurrSize) / (mTotalSize)) * 100);
			mCircularProgress.setProgress(percent);
		}
		mTvDownloadIcon.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the pause glyph when a partial package exists, and always shows an OK alert anchored
	 * to the progress text view.
	 */
	private void onDownloadingError() {
		mTvDownloadIcon.setVisibility(View.VISIBLE);
		mCircularProgress.setVisibility(INVISIBLE);
		if (mBookDao != null && mBookDao.IsPhysicalPackageAvailable() && !mBookDao.isBookDownloaded()) {
			mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		}
		DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_download_intrupt), null);
	}

	private void onDownloaded() {
		mTvDownloadIcon.setVisibility(View.GONE);
	}

	private void onDownloadingNotStarted() {
		mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		mDownloadIconContainer.setVisibility(VISIBLE);
		mTvDownloadIcon.setVisibility(VISIBLE);
		mCircularProgress.setVisibility(INVISIBLE);
	}

	/**
	 * Starts the ring from zero so that it does not show an earlier book's progress.
	 */
	private void onDownloadingStarted() {
		mTvDownloadIcon.setVisibility(INVISIBLE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mCircularProgress.setProgress(0.0f);
	}

	/**
	 * The pause glyph is what a later tap on the container sees, so onClick takes the
	 * not-downloaded branch and resumes through initiateDownload.
	 */
	private void onDownloadingPause() {
		mTvDownloadIcon.setVisibility(VISIBLE);
		mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		mCircularProgress.setVisibility(INVISIBLE);
		mTvProgress.setVisibility(INVISIBLE);
	}

	private void onUnzipping() {
	}

	/**
	 * Finished unzipping gives the same "C" marker as a completed download and clears the mask.
	 */
	private void onUnzipped() {
		mCircularProgress.setVisibility(INVISIBLE);
		mTvDownloadIcon.setVisibility(View.VISIBLE);
		mTvDownloadIcon.setText("C");
		findViewById(R.id.maskOverlay).setVisibility(GONE);
	}

	private void onUnzippingError() {
		mTvDownloadIcon.setVisibility(View.VISIBLE);
		mCircularProgress.setVisibility(INVISIBLE);
	}

	@Override
	public void destroy() {
	}

	public ImageView getmBookThumbImage() {
		return mBookThumbImage;
	}

	public void setmBookThumbImage(ImageView mBookThumbImage) {
		this.mBookThumbImage = mBookThumbImage;
	}

	public FrameLayout getImageBorder() {
		return (FrameLayout) findViewById(R.id.maincontainer);
	}

	public LinearLayout getImageContainer() {
		return (LinearLayout) findViewById(R.id.rootlayoutbookview);
	}

	public View getArrowSelector() {
		return findViewById(R.id.arrowSelector);
	}

	/**
	 * The handled views are more info, the download container, the thumbnail and the favourite
	 * icon. For a downloaded book, a "C" marker means a thumbnail tap opens the book and a
	 * container tap deletes it, while any other text, such as the update glyph, sends both taps to
	 * initiateDownload. For a book that is not downloaded, only the container starts a download.
	 * Every branch except favourite records the position and the book in GlobalBookPositionManager
	 * first.
	 */
	@Override
	public void onClick(View v) {
		downloadBtnText = mTvDownloadIcon.getText().toString();
		if(v.getId() == R.id.moreInfo) {
			// dialog for more info
			GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
			GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
			if (_previewLayout != null) {
				dialogFragment = new MoreInfoDialogFragment(mContext, mBookDao, customBookID,	bookShelfTabFragment);
				// Casts the context to BookShelfActivity, so this branch requires the view to live
				// in that activity.
				dialogFragment.show(((BookShelfActivity) mContext).getFragmentManager(), "");
				dialogFragment.setListener(this);
				GlobalDataManager.getInstance().setSearchItemClicked(false);
			} else if (_mobilePreviewlayout != null) {
				_mobilePreviewlayout.openPreview(mPosition);
			}
		} else if ((v.getId() == R.id.download_icon_container && !mBookDao.isBookDownloaded()) || ((v.getId() == R.id.download_icon_container || v.getId() == R.id.imagecontainer) && mBookDao.isBookDownloaded() && !downloadBtnText.equalsIgnoreCase("C"))) {
			GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
			GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
			if (_previewLayout != null) {
				_previewLayout.initiateDownload(mBookDao, mPosition);
			} else if (_mobilePreviewlayout != null) {
				// The mobile host also receives whether the book is already downloaded, so it can
				// tell an update from a first download.
				_mobilePreviewlayout.initiateDownload(mBookDao, mPosition, mBookDao.isBookDownloaded());
			}
		} else if(v.getId() == R.id.imagecontainer && mBookDao.isBookDownloaded() && downloadBtnText.equalsIgnoreCase("C")) {
			GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
			GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
			if (_previewLayout != null) {
				_previewLayout.initiateDownload(mBookDao, mPosition);
			} else if (_mobilePreviewlayout != null) {
				// The mobile host is passed true here, unlike the tablet host, which has no such
				// flag.
				_mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
			}
		} else if (v.getId() == R.id.download_icon_container && mBookDao.isBookDownloaded() && downloadBtnText.equalsIgnoreCase("C")) {
			// Deletion needs a network connection, because the licence is released on the server
			// first. Prepacked books are skipped without any message.
			if (Utils.isOnline(getContext())) {
					if (!mBookDao.IsPrepackedBook()) {
						// Only the second entry of PERMISSIONS_STORAGE is checked. If it is
						// missing, all of them are requested with request code 3, and the user
						// must tap again after granting.
						if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
							String title, message, positiveText, negativeText;
							title = getResources().getString(R.string.alert_delete_book_title);
							message = getResources().getString(R.string.alert_delete_book_msg);
							positiveText = getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book);
							negativeText = getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel);
							DialogUtils.showCancelDeleteAlert(mBookDao, mContext, title, message, positiveText, negativeText, this);
						} else {
							ActivityCompat.requestPermissions((BookShelfActivity) mContext, Constants.PERMISSIONS_STORAGE, 3);
						}
					}
			} else {
				DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		} else if (v.getId() == R.id.book_heighlight_icon) {
			// Marks the book only when both the model flag is not "1" and the database state is 0;
			// anything else unmarks it. The icon colour changes before the server replies, and
			// requestCompleted sets it again on success.
			if (!mBookDao.isFavourite().equalsIgnoreCase("1") && DBController.getInstance(getContext()).getManager().getBookFavouriteState(mBookDao.getBookID()) == 0) {
				KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
				mBookFavouriteIcon.setTextColor(Color.YELLOW);
			} else {
				KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), this);
				mBookFavouriteIcon.setTextColor(Color.WHITE);
			}
		}
	}

	public int getPosition() {
		return mPosition;
	}

	@Override
	public void onPostiveClick(Object object) {
		vo = (IBook) object;
		String mBookAssetType = vo.getBookType().toString();
		if (mBookAssetType.equalsIgnoreCase("DEFAULT")) {
			mBookAssetType = "ANDROID";
		}
		callBookLicenceReleaseService(vo.getBookID(), mBookAssetType);
	}

	@Override
	public void onNegativeClick(Object object) {
	}

	private void callBookLicenceReleaseService(long bookId, String deviceType) {
		KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookId, deviceType, this);
	}

	/**
	 * Acts only on successful replies, chosen by request type. A licence release leads to local
	 * deletion, and favourite replies update the model, the icon colour and the database.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) {
		try {
			if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) && response.isSuccess()) {
				onDeleteClick(mBookDao);
			} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && response.isSuccess()) {
				mBookDao.setFavourite("1");
				mBookFavouriteIcon.setTextColor(Color.YELLOW);
				DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mBookDao.getBookID());
			} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && response.isSuccess()) {
				mBookDao.setFavourite("0");
				mBookFavouriteIcon.setTextColor(Color.WHITE);
				DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mBookDao.getBookID());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void requestErrorOccured(ServiceException e) {
		try {
			if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
				Map.Entry<String, Integer> errorEntry = (Map.Entry) e.getInvalidFields().entrySet().iterator().next();
				// 103: expired user token
				if ((UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue().intValue() == 103)) {
					showSessionExpiredAlert();
				} else {
					if ((errorEntry.getValue().intValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), this);
					}

					if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes the downloaded book locally once its licence has been released.
	 */
	public void onDeleteClick(IBook vo) {
		// The category mapping count is read before the mapping row is deleted, because it decides
		// the path taken below. The last visited page is reset to 1, and the database and model
		// are marked not downloaded and NOT_STARTED.
		UserBookVO mBookVoForDelete = (UserBookVO) vo;
		int mCategoryCount = DBController.getInstance(mContext).getManager().getBookMapingCount(mBookVoForDelete.getBookID());
		DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) mBookVoForDelete.getBookID());
		DBController.getInstance(mContext).getManager().setBookDownloaded(mBookVoForDelete.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
		DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(mBookVoForDelete.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), mBookVoForDelete.getCategoryID());
		mBookVoForDelete.setBookDownloaded(false);
		mBookVoForDelete.setisBookDownloading(false);
		mBookVoForDelete.setCurrentState(BookState.NOT_STARTED);
		mBookVoForDelete.setCategoryID(0L);
		mBookVoForDelete.setPhysicalPackageAvailable(false);
		// TO delete the Book UGC Data
		DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), mBookVoForDelete.getBookID());
		// A count of 0 or 1 means no other category holds the book, so a blocking spinner is shown
		// while the helper removes it and calls back onDeleteFinish. A count of 3, for example,
		// skips straight to onDeleteFinish.
		if (mCategoryCount <= 1) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			mShelfmodel.deleteBookFromCategory(mBookVoForDelete, this);
		} else {
			onDeleteFinish(mBookVoForDelete);
		}
	}
	
	/**
	 * Tapping OK logs this user out in the database and starts the launcher activity.
	 */
	public void showSessionExpiredAlert() {
		DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
			
			@Override
			public void onOKClick(View view) {
				DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
				Utils.startLauncherActivity(mContext);
			}
		});
	}

	@Override
	public void onDeleteFinish(IBook book) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mTvDownloadIcon.setVisibility(View.VISIBLE);
		mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
	}

	@Override
	public void OnDownloadAction() {
		mDownloadIconContainer.callOnClick();
	}
}
