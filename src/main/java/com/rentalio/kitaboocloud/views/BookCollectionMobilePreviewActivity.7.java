package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.DownloadAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity
		implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,
		DrawableClickListener, AbsHListView.OnScrollListener {

	private static ArrayList<IBook> mAllBook;
	/**
	 * Both lists are static, so they are shared by every instance of this activity. After
	 * clearSearchBox runs, mCollectionArray may point at the same list object as mAllBook, so
	 * changing one changes the other.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();

	private IBook mRootBook;
	private Button  mSearchButton;
	private BookshelfEditSerach mSearchBox;
	private TextView mTextCollectioHeader;
	private InputMethodManager mInputMethodManager;
	private boolean isInnerViewClicked = false;
	private long totalNoOfCollCountForSelectedBook;
	private RelativeLayout mDownloadBookcontainer;
	private Context mContext;
	private IBook mOriginalCollectionBook;
	private TextView mBtnBookStatus;
	private CalculateFileSize mCalculateFileSize;
	private TextView mTxtSize;
	private IBook mCurrBookSelected;
	private View view;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	String strSelectedBookPosition;
	File rootDir = null;
	private PerformPostDownloadTask mPerformPostDownloadTask;
	ArrayList<IBook> downloadedCollectionList = new ArrayList<>();

	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {
		@Override
		public int getPriority()
		{
			return 1;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... params)
		{
			// The previous version only moves up to the updated version when the download did not
			// fail. A failed book keeps the two versions different, so downloadNextBook still sees
			// it as updated and will retry it.
			if(params[0].getCurrentState() != BookState.DOWNLOAD_ERROR)
				params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());

			return params[0];
		}

		@Override
		protected void onPostExecute(UserBookVO result)
		{
			super.onPostExecute(result);
			// Persists the downloaded flag for the current user on the main thread, then refreshes
			// the list so the row shows the new state.
			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(result.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), true);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}
	private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod)
	{
		JSONArray catSet = new JSONArray();

		for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
			UserBookVO userBook = (UserBookVO) booksPresentInCollToDownalod.get(i);
			// Only books not yet downloaded are requested. They are marked INITIALIZE because
			// downloadNextBook only queues books in NOT_STARTED, PAUSED or INITIALIZE.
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
							// Response entries are matched back to local books by ID. Books whose
							// mode equals the online mode string get no download URI and are never
							// queued. A null mode counts as downloadable.
							if (booksPresentInCollToDownalod.get(i).getBookID() == donwLoadAllRespVo.getBookId() && (userBook.getBookMode() == null || !userBook.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))) {
								userBook.setDownloadURI(donwLoadAllRespVo.getBookUrl());
								finalBooksToDownload.add(userBook);
							}
						}
					}
					HashMap<String, ArrayList<UserBookVO>> downloadListHashMap = new HashMap<>();
					// The whole batch is stored under one key built from the first matched book:
					// its category name followed by its collection ID, e.g. category "A" and ID 42
					// give "A42".
					downloadListHashMap.put(finalBooksToDownload.get(0).getCategoryName()+finalBooksToDownload.get(0).getBookCollectionID(), finalBooksToDownload);
					DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(downloadListHashMap);


					// Starts only the first book. Each later book is started from
					// downloadCompleted.
					downloadNextBook();
				}
			}

			@Override
			public void requestErrorOccured(ServiceException ex)
			{
				// On failure, pending books go back to NOT_STARTED so a later attempt can queue
				// them again. Books already downloaded keep their state.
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
						// Only the first invalid-field entry is examined and any others are
						// ignored.
						if(it.hasNext())
							entry = (Map.Entry)it.next();
						else
							return;

						// Code 103 with auto log-off shows the session-expired alert. Code 103
						// without it asks for a token refresh, passing the failed request type,
						// with this activity as listener.
						if ((UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()) && (((Integer)entry.getValue()).intValue() == 103))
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
							DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), 0, 17);
						}
						else
						{
							DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue().intValue()), 1, 17);
						}
					}
					else
					{
						DialogUtils.displayToast(mContext, ex.getMessage(), 0, 17);
					}
				}
				catch (Exception e)
				{
					// Any exception while reporting the error falls back to a generic unavailable
					// message, chosen by the asset type of the selected book.
					if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
					{
						DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, 17);
					}
					else
					{
						DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, 17);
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
	 * Queues the next book only when it is in NOT_STARTED, PAUSED or INITIALIZE, the device is
	 * online, the book is missing or has a different version, and storage permission is granted.
	 * Otherwise it returns silently and the chain stops until this is called again.
	 */
	private void downloadNextBook() {

		UserBookVO nextBook = DownloadController.getInstance(BookCollectionMobilePreviewActivity.this).getDownloadAllManager().getNextDownloadBook();

		if(nextBook == null)
			return;

		Utils.isPhysicalPackageMissing(nextBook.getBookID(), nextBook.getBookISBN(), (nextBook.getBookAssetType() != null && nextBook.getBookAssetType()
				.equalsIgnoreCase(EBookType.EPUB.toString())),
				(nextBook.getBookAssetType() != null && nextBook.getBookAssetType()
						.equals(EBookType.VIDEO.toString())));

		// The version strings are compared ignoring case, e.g. "1.0" against "1.1" counts as
		// updated. The previous version must be non-null here or this throws.
		boolean isUpdated = !nextBook.getPreviousBookVersion().equalsIgnoreCase(nextBook.getUpdatedBookVersion());

		if (nextBook.getCurrentState() == BookState.NOT_STARTED || nextBook.getCurrentState() == BookState.PAUSED || nextBook.getCurrentState() == BookState.INITIALIZE) {
			if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
				if (!nextBook.isBookDownloaded() || isUpdated) {
					if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
						// The root folder is resolved once per activity instance and created only
						// if it does not exist.
						if (rootDir == null) {
							rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
							if (!rootDir.exists()) {
								rootDir.mkdirs();
							}
						}
						// Moving the book out of the accepted states before queuing keeps the
						// state check above from queuing it a second time.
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

	public PopupWindow popupDisplay() {
		final PopupWindow popupWindow = new PopupWindow(this);
		popupWindow.setFocusable(true);
		// Dimension values are truncated to whole pixels.
		popupWindow.setWidth((int) getResources().getDimension(R.dimen.popup_width));
		popupWindow.setHeight((int) getResources().getDimension(R.dimen.popup_height));
		popupWindow.setContentView(view);
		return popupWindow;
	}

	private void callCollectionLicenceReleaseService(long collId){
		KitabooServiceAPI.getObject()
				.getServiceAdapter()
				.CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(),
						collId,
						BookCollectionMobilePreviewActivity.this);
	}
	private void toggleSearchView() {
		// Only VISIBLE and GONE are handled; an INVISIBLE search box is left as is.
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

	public void clearSearchBox() {
		if(mSearchBox != null) {
			if(mAllBook != null){
				mCollectionArray = null;
				mCollectionArray = mAllBook;
			}
			// When non-empty, the position string must be numeric or parseInt throws. The value
			// "1" switches the list to downloaded books only.
			if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1)
				mCollectionArray = downloadedCollectionList;
			mSearchBox.setFocusable(false);
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
			mInnerBookCollectionAdapter.setData(mCollectionArray);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
			// Header reads the collection label, " : " and the count, e.g. "... : 12".
			mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);

			mSearchBox.setText("");
		}
	}

	private void exitSearchMode() {
		mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		searchForBooks("");
	}


	protected void hideKeyboard(View v) {
		if (mInputMethodManager != null && v != null) {
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void showKeyboard(final View v) {
		if (mInputMethodManager != null && v != null) {
			mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void setRootBook(IBook book) {
		this.mRootBook = book;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the view still handle the touch. This only stops scrolling
		// ancestors from intercepting it.
		requestDisallowParentInterceptTouchEvent(v, true);
		return false;
	}

	// Walks up the view hierarchy so scrolling parents don't steal the touch
	private void requestDisallowParentInterceptTouchEvent(View v, Boolean isTouch ){
		while(v.getParent() != null && v.getParent() instanceof View){

			// Only HListView and TextView ancestors are told. The loop ends at the first parent
			// that is not a View.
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

	void openPreview(int position) {
		isInnerViewClicked = true;
		// The flag is stored in shared preferences under "innerViewClicked" so it outlives this
		// object.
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
		IBook item = mInnerBookCollectionAdapter.getItem(position);
		selectBookForInfo(item);
		mInnerBookCollectionAdapter.setSelectedItem(item);
	}
	@Override
	public void downloadCompleted(IDownloadable downloadingBook, boolean isSuccess, IBook book) {
		try {
			updateDownloadAllTxt();
			// The next book is started before this one is post-processed, so the queue keeps
			// moving even if the code below throws. Exceptions here are caught and printed.
			downloadNextBook();
			final UserBookVO tmpBook = (UserBookVO) downloadingBook;
			if (isSuccess) {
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
									// A licence error still runs the same post-download steps as
									// success: state UNZIPPED, version and database flag updated,
									// size recalculated. The error only affects the message or the
									// 911 handling below.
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
									if (ex1 != null && ex1.getInvalidFields() != null && !ex1.getInvalidFields().isEmpty()) {
										Iterator it = ex1.getInvalidFields().entrySet().iterator();
										Map.Entry<String, Integer> entry;
										if (it.hasNext()) {
											entry = (Map.Entry) it.next();
											if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && (Integer) entry
													.getValue() == 103)
												showSessionExpiredAlert();
											else if (entry.getValue() == 911) {
												mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
												tmpBook.setCurrentState(BookState.DOWNLOADED);
												tmpBook.setBookDownloaded(true);
											} else {
												DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, Utils
														.getMessageForError(BookCollectionMobilePreviewActivity.this, entry.getValue()), 1, 17);
											}
										}
									}
								}
							});

				}
			} else {
				// A failed download skips the licence call but still runs the post-download task,
				// which leaves the version unchanged for a book in DOWNLOAD_ERROR.
				mPerformPostDownloadTask = new PerformPostDownloadTask();
				mPerformPostDownloadTask.execute(new UserBookVO[] { tmpBook });
				mCalculateFileSize = new CalculateFileSize(this, new CalculateSizeCompleteListener() {
					@Override
					public void filesSizeCalculated(String fileSize) {
						if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
							// Unlike the success path, the size is wrapped in the package-size
							// label and the view is forced visible.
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

}
