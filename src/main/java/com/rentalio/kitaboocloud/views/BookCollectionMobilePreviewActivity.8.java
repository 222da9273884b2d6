package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener,
		View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {

	private BookshelfEditSerach		mSearchBox;
	private boolean					searchItemCliecked;
	private Button					mSearchButton;

	/**
	 * This list is static, so it is shared by every instance of this screen.
	 */
	private static ArrayList<IBook>	mCollectionArray	= new ArrayList<IBook>();

	private Context					mContext;
	private StackAdapter			mAdapter;

	private BookShelfViewHelper		mShelfmodel;
	private TextView				mdeleteAll;

	private IBook					mCurrBookSelected;
	private int						mSelectedPos;

	private TextView				mTxtErrorMessage;
	private ProgressBar				mProgressPreview;

	private RelativeLayout			mDownloadBookcontainer;

	private MobileCircularProgressButton	mCircularProgress;
	private TextView						mDownloadprogressbaritem;

	private InnerBookCollectionAdapter		mInnerBookCollectionAdapter;

	String							strSelectedBookPosition;

	private TextView			mBtnBookStatus, mTvProgress;

	/**
	 * Rebuilt on every call to updateDownloadAllTxt. It holds only the books that are not
	 * online-mode.
	 */
	private static ArrayList<IBook>			mBookCollectionArray;

	boolean							isDownloadbtnClickable	= true;
	private TextView				mdownloadAll;
	private boolean					isInnerViewClicked		= false;
	private ProgressDialog			mDialog;
	/**
	 * When set, openOrDownload runs once after the next delete finishes.
	 */
	private boolean startDownload=false;

	/**
	 * This method notifies the inner list adapter about the change in its data set and updates the view accordingly
	 */
	public void notifyInnerLisAdapter() {
		if (null != mInnerBookCollectionAdapter) {
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds mBookCollectionArray from mCollectionArray, leaving out books whose mode matches
	 * the online-mode string resource. It then sets "download all" and "delete all" from one of
	 * three cases: everything is downloaded, the collection is already queued for download all, or
	 * neither.
	 */
	private void updateDownloadAllTxt() {
        if (null != mCollectionArray) {
            mBookCollectionArray = new ArrayList<IBook>();
            for (IBook vo : mCollectionArray) {

                // online-only books are not counted for download all
                boolean isBooK = true;
                // The mode is compared ignoring case, and a null mode counts as downloadable, so
                // such a book stays in the list.
                if (((UserBookVO) vo).getBookMode() != null && ((UserBookVO) vo).getBookMode().equalsIgnoreCase(BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.book_mode_Online))) {
                    isBooK = false;
                }

                if (isBooK) {
                    mBookCollectionArray.add(vo);
                }

            }
        }

		// An empty list fails this test and falls through to the last branch, where the size check
		// near its end disables "download all".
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

			// "Delete all" looks at the full mCollectionArray, so a downloaded online-mode book
			// still enables it.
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
			return;
		} else {
			mdownloadAll.setVisibility(View.VISIBLE);

			// A non-empty value must be a decimal integer, or parseInt throws. The value 1 keeps
			// "download all" disabled.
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
		// An interrupted download does not stop the queue; the next book starts.
		downloadNextBook();

	}
	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable bookvo) {
		// Only a preview for the book on screen refreshes the view. Previews finishing for other
		// books are ignored.
		if (mCurrBookSelected.getBookID() == bookvo.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the first element with tagName anywhere below ele, in document order.
	 */
	public String getValue(Element ele, String tagName) {
		return getTextNodeValue(ele.getElementsByTagName(tagName).item(0));
	}

	/**
	 * Returns the first direct text child only. It returns "" when the node is missing, has no
	 * children, or has only non-text children. Text nested deeper is not searched.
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
		mProgressPreview.setVisibility(View.GONE);
		mTxtErrorMessage.setVisibility(View.GONE);
	}

	/**
	 * Returns null on any configuration, parse or read failure, so callers must check the result.
	 * The stream is not closed here.
	 */
	public Document getDocument(InputStream is) {

		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// External entities are turned off so the document cannot pull in outside content. A
		// parser that rejects these features is still used with its defaults.
		try {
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
	 * Updates with a null state, or for any book other than mCurrBookSelected, are dropped. The
	 * book argument must not be null.
	 */
	@Override
	public void stateUpdated(BookState state, IBook book) {
		if (state == null)
			return;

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

	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	private void onInQueue() {
		mTvProgress.setText("");
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setIndeterminateProgressMode(true);
	}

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
				.setProgress(((currSize / totalSize) * 100));
		// The text changes only once some bytes have arrived, so until then it keeps its previous
		// value.
		if(currSize > 0){
			mCircularProgress.setProgress(((currSize / totalSize) * 100));
			// For example, 3 of 8 MB gives 37.5, which prints as "38%".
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
		// Besides putting the control into the resume state, an error also shows an OK alert.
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

	private void onDownloadingNotStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(
				mCurrBookSelected.getUpdatedBookVersion())
				&& mCurrBookSelected.isBookDownloaded()) {
			// The checks run in this order: a downloaded book whose previous and updated versions
			// differ comes first, then an available physical package, then 0. Both version strings
			// must be non-null.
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

	private void onUnzipped() {

		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mBtnBookStatus.setVisibility(View.GONE);
		setProgress(100, 100);
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem
				.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		// Once a book is unzipped it counts as downloaded, so the collection links are refreshed.
		updateDownloadAllTxt();
	}

	private void onUnzippingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPostiveClick(Object sender) {

		// The container stays unclickable until onDeleteFinish, which re-enables it only when
		// mDialog exists.
		mDownloadBookcontainer.setClickable(false);
		IBook data = (IBook) sender;

		// The service receives "ANDROID" in place of the DEFAULT type, matched ignoring case.
		String bookType = data.getBookType().toString();
		if (bookType.equalsIgnoreCase("DEFAULT"))
			bookType = "ANDROID";
		callBookLicenceReleaseService(data.getBookID(), bookType);
	}

	/**
	 * Order matters: the mapping count is read before this book's mapping row is deleted, so it
	 * still includes this collection. The stored state and the in-memory state are reset next.
	 * Only then does the shelf model either remove the book, or onDeleteFinish runs at once.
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
		
		
		// A count of 1 or less means this collection held the last mapping, so the book itself is
		// removed through the shelf model. The blocking dialog stays until onDeleteFinish
		// dismisses it.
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

		// On the list shown for position 1, the deleted book is taken out of the list. When the
		// list becomes empty, the screen closes with result code 333.
		if (strSelectedBookPosition != null
				&& !strSelectedBookPosition.isEmpty()
				&& Integer.parseInt(strSelectedBookPosition) == 1) {
			filterDeletedDownlodedBooks(bookVO);

			if (mCollectionArray.size() == 0) {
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
		
		
		
		if(startDownload){
				openOrDownload();
				startDownload = false;
		}
	}

	/**
	 * Does nothing while BaseActivity.isReaderOpen is set. An online video opens directly, and so
	 * does a downloaded book whose versions match. Any other book goes through onBookClicked. The
	 * container is disabled only for the length of this synchronous call.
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
	private void callBookLicenceReleaseService(long bookID, String bookType) {

		KitabooServiceAPI.getObject().getServiceAdapter()
				.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookID, bookType, this);

	}

	/**
	 * Returns without action when there is no preview URI, no adapter, or only the dummy thumb.
	 */
	private void openBookPreview() {

		if (mCurrBookSelected.getPreviewUri() == null
				|| mCurrBookSelected.getPreviewUri().isEmpty())
			return;

		if (mAdapter == null)
			return;
		
		// a single dummy thumb means there are no preview pages
		if (mAdapter.getCollection().size() == 1
				&& ((ThumbTuple) mAdapter.getCollection().get(0)).isDummy())
		return;
		
	
		// Set before the slideshow starts, so openOrDownload will not open a second reader on top
		// of it.
		BaseActivity. isReaderOpen = true;
		Intent intent = new Intent(BookCollectionMobilePreviewActivity.this,
				LinkSlideShowActivity.class);
		// The URIs keep the adapter's order, so "position" indexes straight into this array.
		String[] uriList = new String[mAdapter.getCollection().size()];

		for (int i = 0; i < mAdapter.getCollection().size(); i++) {
			
				uriList[i] = ((ThumbTuple) mAdapter.getCollection().get(i)).getHighResThumb();
			
		}

		intent.putExtra("position", mSelectedPos);
		intent.putExtra("imagelist", uriList);
		intent.putExtra("isFullUrl", true);
		intent.putExtra("isPreviewPages", true);
		startActivity(intent);
		
		
	}

}
