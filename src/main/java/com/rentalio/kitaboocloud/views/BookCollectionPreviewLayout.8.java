package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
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
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BookCollectionPreviewLayout extends FrameLayout implements
		DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
		AbsHListView.OnScrollListener {
	/**
	 * When set, the book is opened or downloaded once onDeleteFinish runs. It is cleared there.
	 */
	private boolean startDownload = false;

	private IBook vo;

	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

	/**
	 * Static, so this list is shared by every instance of this layout.
	 */
	private static ArrayList<IBook> mBookCollectionArray;

	private ProgressDialog mDialog;

	private IBook mRootBook;

	private TextView mTvProgress;

	private CircularProgressButton mBtnOpenDownload;

	private ProgressBar mProgressPreview;

	private IBook mCurrBookSelected;

	private BookShelfViewHelper mShelfmodel;

	/**
	 * Static and created once for the class, so all instances read and replace the same
	 * collection.
	 */
	private static ArrayList<IBook> mCollectionArray;

	/**
	 * Also stored in shared preferences under "innerViewClicked".
	 */
	private boolean isInnerViewClicked = false;
	private Context mContext;

	private Button mTextDownLoadAllText, mTextDeleteAllText;

	private BookShelfActivity mKitabooCorporateListener;

	private IBook mOriginalCollectionBook;

	static {
		mCollectionArray = new ArrayList<IBook>();
	}

	private TextView mTxtErrorMessage;

	private TextView mTextUnzipping;

	private void callCollectionLicenceReleaseService(long collectionID) {
		KitabooServiceAPI
				.getObject()
				.getServiceAdapter()
				.CollectionLicenceRelease(
						UserController.getInstance(mContext).getUserVO()
								.getToken(), collectionID, this);
	}

	public void setRootBook(IBook vo) {
		mRootBook = vo;

	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Returning false leaves the event unconsumed, so the touched view's own click and scroll
		// handling still run.
		requestDisallowParentInterceptTouchEvent(v, true);
		return false;
	}

	private void requestDisallowParentInterceptTouchEvent(View pView,
														  final Boolean pDisallowIntercept) {
		// Walks every ancestor, not just the direct parent, so a horizontal list nested anywhere
		// above this view stops its parents from taking over the swipe. Only HListView and
		// TextView ancestors are asked; others keep intercepting.
		while ((pView.getParent() != null)
				&& (pView.getParent() instanceof View)) {
			if ((pView.getParent() instanceof HListView)
					|| (pView.getParent() instanceof TextView)) {
				pView.getParent().requestDisallowInterceptTouchEvent(
						pDisallowIntercept);
			}
			pView = (View) pView.getParent();
		}
	}

	/**
	 * The flag is kept in shared preferences so it survives this view. The original collection
	 * book is put back as the activity's root before the inner book is selected.
	 */
	public void initiatePreviewOpen(final int position) {
		isInnerViewClicked = true;

		Utils.insertSharedPreferenceBooleanValue(mContext,
				"innerViewClicked", isInnerViewClicked);

		if (mOriginalCollectionBook != null)
			mKitabooCorporateListener.setRootBook(mOriginalCollectionBook);
		final IBook bookVO = mInnerBookCollectionAdapter.getItem(position);
		selectBookForInfo(bookVO);
		mKitabooCorporateListener.setInnerBook(bookVO);
		mInnerBookCollectionAdapter.setSelectedItem(bookVO);

	}

	/**
	 * The buttons are refreshed and the next queued book started before the activity hears of the
	 * completion.
	 */
	@Override
	public void downloadCompleted(IDownloadable book, boolean bookPackage,
								  IBook disabledBook) {
		updateDownloadAllTxt();
		downloadNextBook();
		mKitabooCorporateListener.downloadCompleted(book, bookPackage,
				disabledBook);

	}

	@Override
	public void downloadIntrrupted(IDownloadable book) {
		// An interrupted download still moves the queue on to the next book.
		downloadNextBook();
		mKitabooCorporateListener.downloadIntrrupted(book);
	}

	public void notifyInnerLisAdapter() {
		if (mInnerBookCollectionAdapter != null) {
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the download-all list from the shared collection, leaving out online-only books.
	 * Download-all is disabled when every listed book is downloaded, when the collection is
	 * already queued, or when the list is empty. Delete-all is enabled only while at least one
	 * book in the full collection is downloaded.
	 */
	private void updateDownloadAllTxt() {
		if (mCollectionArray != null) {
			mBookCollectionArray = new ArrayList<IBook>();

			// Online-only books are left out of the download-all list
			for (IBook bookVO : mCollectionArray) {
				UserBookVO book = (UserBookVO) bookVO;
				if ((book.getBookMode() == null)
						|| (!book
								.getBookMode()
								.equalsIgnoreCase(
										getResources().getString(
												R.string.book_mode_Online)))) {
					mBookCollectionArray.add(bookVO);
				}
			}
		}

		if (IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size()>0) {
			mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager
						.getInstance().getTheme().getBookshelf()
						.getCollection().getLinkTextColorActivated()));
				mTextDeleteAllText.setClickable(true);
				mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager
						.getInstance().getTheme().getBookshelf()
						.getCollection().getLinkTextColorDownload()));
		} else {
			// The queue key is the first listed book's category name followed by its collection
			// ID. For example, category "Math" and ID 42 give "Math42".
			if (mBookCollectionArray.size()>0  && DownloadController.getInstance(
					mContext).getDownloadAllManager().isInDownloadAllQueue(
					mBookCollectionArray.get(0).getCategoryName()
							+ mBookCollectionArray.get(0)
									.getBookCollectionID())) {
				mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText
						.setTextColor(Color.parseColor(GlobalDataManager
								.getInstance().getTheme().getBookshelf()
								.getCollection().getLinkTextColorActivated()));
			boolean isExist = false;
			for (IBook element : mCollectionArray) {
				if (element.isBookDownloaded()) {
					mTextDeleteAllText.setClickable(true);
					mTextDeleteAllText
							.setTextColor(Color.parseColor(GlobalDataManager
									.getInstance().getTheme().getBookshelf()
									.getCollection()
									.getLinkTextColorDownload()));
					isExist = true;
					break;
				}
			}

		if (!isExist) {
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText
					.setTextColor(Color.parseColor(GlobalDataManager
							.getInstance().getTheme().getBookshelf()
							.getCollection().getLinkTextColorActivated()));
		}

			} else {

				mTextDownLoadAllText.setVisibility(View.VISIBLE);
				mTextDownLoadAllText.setClickable(true);
				mTextDownLoadAllText
						.setTextColor(Color.parseColor(GlobalDataManager
								.getInstance().getTheme().getBookshelf()
								.getCollection().getLinkTextColorDownload()));

		boolean isExist = false;
		for (IBook element : mCollectionArray) {
			if (element.isBookDownloaded()) {
				mTextDeleteAllText.setClickable(true);
				mTextDeleteAllText
						.setTextColor(Color.parseColor(GlobalDataManager
								.getInstance().getTheme().getBookshelf()
								.getCollection().getLinkTextColorDownload()));
				isExist = true;
				break;
			}
		}

		if (!isExist) {
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText
					.setTextColor(Color.parseColor(GlobalDataManager
							.getInstance().getTheme().getBookshelf()
							.getCollection().getLinkTextColorActivated()));
		}

			// Every book in the collection is online-only, so there is nothing to download.
			if (mBookCollectionArray.size() == 0) {
				mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText
						.setTextColor(Color.parseColor(GlobalDataManager
								.getInstance().getTheme().getBookshelf()
								.getCollection().getLinkTextColorActivated()));
		}
			}
		}
	}

	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable parser) {
		// Previews that finish for any other book are ignored.
		if (mCurrBookSelected.getBookID() == parser.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Searches all descendants and uses only the first element with that tag. Returns "" when the
	 * tag is absent or has no text.
	 */
	public String getValue(final Element item, final String str) {
		NodeList n = item.getElementsByTagName(str);
		return this.getTextNodeValue(n.item(0));
	}

	/**
	 * Returns the first plain text child only. CDATA sections are a different node type, so a
	 * value held only in CDATA gives "".
	 */
	private final String getTextNodeValue(final Node elem) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child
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
	public void downloadPreviewError(IPreviewDownloadable book) {
		mProgressPreview.setVisibility(View.GONE);
		mTxtErrorMessage.setVisibility(View.GONE);
	}

	/**
	 * Returns null on any configuration, parse or read error, so callers must check before use.
	 */
	public Document getDocument(final InputStream in) {
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the parsed document
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (final ParserConfigurationException e) {
			// If the parser rejects the feature flags, entity expansion is turned off instead.
			dbf.setExpandEntityReferences(false);
		}
		Document doc = null;
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			doc = db.parse(new InputSource(in));
		} catch (final ParserConfigurationException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
		} catch (final SAXException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
		} catch (final IOException e) {
			if (Constants.IS_DEBUG_ENABLED)
				Log.e("Error: ", e.getMessage(), e);
		}
		return doc;
	}

	@Override
	public void stateUpdated(BookState state, IBook book) {
		if (state == null) {
			return;
		}
		if (!book.equals(mCurrBookSelected)) {
			return;
		}
		switch (state) {
			case DOWNLOAD_ERROR:
				onDownloadingError();
				break;
			case DOWNLOADED:
				onDownloaded();
				break;
			case DOWNLOADING:
				onDownloading();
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
			case NOT_STARTED:
				onDownloadingNotStarted();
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
			case COMPLETED:
				onDownloadCompleted();
				break;
			case PAUSED:
				onDownloadingPause();
				break;
			default:
				break;
		}
	}

	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(true);
	}

	private void onInQueue() {
		mTvProgress.setText("");
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(true);
	}

	private void onDownloadCompleted() {
		mTvProgress.setVisibility(View.GONE);
		mBtnOpenDownload.setIndeterminateProgressMode(false);
	}

	private void onDownloading() {
		float currSize = (mCurrBookSelected != null) ? ((UserBookVO) mCurrBookSelected)
				.getCurrSize() : 0;
		float totalSize = (mCurrBookSelected != null) ? ((UserBookVO) mCurrBookSelected)
				.getTotalSize() : 0;

		if (currSize > 0) {
			float progress = 0;
			// For example, 2.5 of 10 gives 25, shown as "25%  ". The currSize > 0 check skips the
			// 0/0 case before any data has arrived.
			progress = (float) (((float) currSize / (float) totalSize) * 100.f);
			mBtnOpenDownload.setProgress(progress);
			mTvProgress.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.CENTER_HORIZONTAL);
			String percentage = (int) progress + "%  ";
			mTvProgress.setText(percentage);
		}

		mBtnOpenDownload.setIndeterminateProgressMode(false);
		// The label is hidden either way, so only the button shows the progress.
		mTvProgress.setVisibility(View.GONE);
	}

	private void onDownloadingError() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		DialogUtils.showOKAlert(
								mTvProgress,
								1,
				mContext, getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_download_intrupt), null);

	}

	private void onDownloaded() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	private void onDownloadingNotStarted() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		// A book whose package is already on the device gets the same -2 button state used when
		// paused.
		if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
			setProgress(-2.f, 100.f);
		} else {
			setProgress(0.f, 100.f);
		}
	}

	private void onDownloadingStarted() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	private void onDownloadingPause() {

		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mBtnOpenDownload.setProgress(-2);
	}

	private void onUnzipping() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	private void onUnzipped() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mTextUnzipping.setVisibility(View.GONE);
		setProgress(100.f, 100.f);
		updateDownloadAllTxt();
	}

	private void onUnzippingError() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPostiveClick(Object obj) {
		// The open/download button stays unclickable while the licence release request is pending.
		mBtnOpenDownload.setClickable(false);
		vo = (IBook) obj;
		// The platform sent is "ANDROID" for the DEFAULT book type, and the type's own name for
		// every other type.
		callBookLicenceReleaseService(vo.getBookID(), vo.getBookType()
				.toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo
				.getBookType().toString());
	}

	/**
	 * Resets both the database rows and the in-memory book to the not-downloaded state. The
	 * category mapping is deleted while the old category ID is still set, so setCategoryID(0) must
	 * stay after that delete.
	 */
	public void restoreBookState(IBook bookVO) {

		UserBookVO vo = (UserBookVO) bookVO;
		DBController
				.getInstance(getContext())
				.getManager()
				.setLastVisitedPageID(
						1,
						(int) UserController.getInstance(getContext())
								.getUserVO().getUserID(), (int) vo.getBookID());

		DBController.getInstance(getContext()).getManager()
				.setBookDownloaded(vo.getBookID(),
						UserController.getInstance(getContext()).getUserVO().getUserID(), false);

		DBController
				.getInstance(getContext())
				.getManager()
				.deleteBookFromCategoryBookMappingTable(
						vo.getBookID(),
						UserController.getInstance(getContext()).getUserVO()
								.getUserID(), vo.getCategoryID());

		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);
		vo.setCurrentState(BookState.NOT_STARTED);
		vo.setCategoryID(0);
		vo.setPhysicalPackageAvailable(false);

		DBController
				.getInstance(getContext())
				.getManager()
				.deleteBookUgcDataAfterBookDelete(
						UserController.getInstance(getContext()).getUserVO()
								.getUserID(), vo.getBookID());
	}

	public void onDeleteClick(IBook book) {
		mBtnOpenDownload.setClickable(false);

		UserBookVO vo = (UserBookVO) book;
		// Read before any rows change. A count of 1 or less means no other category still maps
		// this book, so the stored package is deleted through the shelf model. Otherwise only the
		// view state is refreshed.
		int count = DBController.getInstance(getContext()).getManager()
				.getBookMapingCount(vo.getBookID());

		DBController
				.getInstance(getContext())
				.getManager()
				.setLastVisitedPageID(
						1,
						(int) UserController.getInstance(getContext())
								.getUserVO().getUserID(), (int) vo.getBookID());
		DBController.getInstance(getContext()).getManager()
				.setBookDownloaded(vo.getBookID(),
						UserController.getInstance(getContext()).getUserVO().getUserID(), false);
		vo.setBookDownloaded(false);
		vo.setisBookDownloading(false);
		// Attaches the global listener when none is set, so later state changes of this book are
		// still reported.
		if (vo.getmListener() == null) {
			vo.setDownloadStateListener(GlobalDataManager.getInstance()
					.getDownloadListener());
		}
		vo.setCurrentState(BookState.NOT_STARTED);
		vo.setPhysicalPackageAvailable(false);

		DBController
				.getInstance(getContext())
				.getManager()
				.deleteBookUgcDataAfterBookDelete(
						UserController.getInstance(getContext()).getUserVO()
								.getUserID(), vo.getBookID());
		if (count <= 1) {
			// Non-cancelable spinner that stays up until onDeleteFinish dismisses it.
			mDialog = new ProgressDialog(getContext());
			mDialog.setMessage(getContext().getResources().getString(
					R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			mShelfmodel.deleteBookFromCategory(vo, this);
		} else {
			onDeleteFinish(vo);
		}
		ArrayList<IBook> bookVOList = new ArrayList<>();
		bookVOList.add(vo);
		// The activity is told about the deletion right away, before an asynchronous category
		// delete has finished.
		mKitabooCorporateListener.setDeletedCollectionBook(bookVOList, false);
		mKitabooCorporateListener.bookDeleted();

	}

	@Override
	public void onDeleteFinish(IBook vo) {
		if (mDialog != null) {
			mDialog.dismiss();
			mBtnOpenDownload.setClickable(true);
		}

		// Delete-all stays enabled while any book in the collection is still downloaded.
		boolean isExist = false;

		// Iterating mCollectionArray
		for (IBook element : mCollectionArray) {
			if (element.isBookDownloaded()) {
				isExist = true;
				break;
			}
		}

		if (!isExist) {
			mTextDeleteAllText.requestFocus();
			mTextDeleteAllText.invalidate();
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager
					.getInstance().getTheme().getBookshelf().getCollection()
					.getLinkTextColorActivated()));
		} else {
			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager
					.getInstance().getTheme().getBookshelf().getCollection()
					.getLinkTextColorDownload()));
		}
		// The category list is refreshed only when the action did not start from the inner
		// collection view.
		if (!isInnerViewClicked) {
			mKitabooCorporateListener.notifyCategoryExpandableAdapter();
		}

		// True as soon as one book is found not downloaded, which keeps download-all enabled.
		boolean isAllBookNotDownloaded = false;

		// Iterating mCollectionArray
		for (IBook element : mCollectionArray) {
			if (!element.isBookDownloaded()) {
				isAllBookNotDownloaded = true;
				break;
			}

		}

		if (!isAllBookNotDownloaded) {
			mTextDownLoadAllText.setClickable(false);
			mTextDownLoadAllText
					.setTextColor(Color.parseColor(GlobalDataManager
							.getInstance().getTheme().getBookshelf()
							.getCollection().getLinkTextColorActivated()));
		} else {
			mTextDownLoadAllText.setClickable(true);
			mTextDownLoadAllText
					.setTextColor(Color.parseColor(GlobalDataManager
							.getInstance().getTheme().getBookshelf()
							.getCollection().getLinkTextColorDownload()));
		}

		// A deletion requested as part of an open/download is followed by that open. The flag is
		// cleared so it runs once.
		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}

	boolean isDownloadbtnClickable = true;

	private void openOrDownload() {
		isDownloadbtnClickable = false;
		mBtnOpenDownload.setEnabled(false);
		// Nothing opens while a reader is already showing. The button is disabled only for the
		// length of this call.
		if (!BaseActivity.isReaderOpen) {
			// Online video books are opened directly
			if (mCurrBookSelected.getBookAssetType() != null
					&& mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookAssetType().equals(
							EBookType.VIDEO.toString())
					&& mCurrBookSelected.getBookMode().equalsIgnoreCase(
							"Online"))
				openBook();

			else {
				// A downloaded book opens only when its stored version matches the updated
				// version. Otherwise it goes through the download path. getPreviousBookVersion
				// must not be null.
				if ((mCurrBookSelected.getPreviousBookVersion())
						.equalsIgnoreCase(mCurrBookSelected
								.getUpdatedBookVersion())
						&& mCurrBookSelected.isBookDownloaded())
					openBook();
				else
					onBookClicked();

			}
		}
		isDownloadbtnClickable = true;
		mBtnOpenDownload.setEnabled(true);
	}

	private void callBookLicenceReleaseService(long bookId, String bookPlatform) {
		KitabooServiceAPI
				.getObject()
				.getServiceAdapter()
				.BookLicenceRelease(
						UserController.getInstance(mContext).getUserVO()
								.getToken(), bookId, bookPlatform, this);
	}

}
