package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.kitaboo.response.DownloadAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	private Button mTextDownLoadAllText, mTextDeleteAllText;
	File rootDir = null;
	private Context mContext;
	private IBook vo;
	private TextView mTvProgress;
	private CircularProgressButton mBtnOpenDownload;
	private IBook mCurrBookSelected;
	private BookShelfActivity mKitabooCorporateListener;


	/**
	 * Marks every book not yet downloaded as INITIALIZE and sends all their IDs in one request.
	 * Null entries and books already downloaded are left out of the request and keep their state.
	 */
	private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
			UserBookVO userBookVO = ((UserBookVO) booksPresentInCollToDownalod.get(i));
			if (userBookVO != null && !userBookVO.isBookDownloaded()) {
				userBookVO.setCurrentState(BookState.INITIALIZE);
				array.put(userBookVO.getBookID());
			}
		}
		KitabooServiceAPI.getObject().getServiceAdapter().downloadAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), array, new IServiceResponseListener() {

			@Override
			public void requestCompleted(IServiceResponse response) {
				// Only a DOWNLOAD_ALL_BOOKS_REQUEST response is handled here. Any other response
				// type is ignored.
				if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {

					ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArrayList = ((DownloadAllBooksResponse) response).getDownloadAllBooksResponseObj();
					ArrayList<IBook> userBookArray = new ArrayList<IBook>();
					// Each returned book ID is matched against every book in the collection. A
					// book whose mode equals the online mode string never gets a URL and is never
					// queued. A null mode counts as downloadable.
					for (DownloadDeleteBookResponseVo downloadAllbookResponse : downloadAllBookResponseArrayList) {
						for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
							UserBookVO userObj = ((UserBookVO) booksPresentInCollToDownalod.get(i));
							if (((IBook) booksPresentInCollToDownalod.get(i)).getBookID() == downloadAllbookResponse.getBookId()) {
								if(userObj.getBookMode() == null || !(userObj.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))){
									userObj.setDownloadURI(downloadAllbookResponse.getBookUrl());
									userBookArray.add(userObj);
								}
							}
						}

					}
					HashMap<String, ArrayList<IBook>> bookCollectionList = new HashMap<>();
					// The queue key is the first matched book's category name followed by its
					// collection ID.
					bookCollectionList.put((userBookArray.get(0)).getCategoryName() + (userBookArray.get(0)).getBookCollectionID(), userBookArray);
					DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(bookCollectionList);
					// The URLs are already set on the books, so downloadNextBook can queue them
					// without another request per book.
					downloadNextBook();
				}

			}

			@Override
			public void requestErrorOccured(ServiceException exception) {

				// Undoes the INITIALIZE marking from before the request, so the failed books show
				// as NOT_STARTED again.
				for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
					UserBookVO userBookVO = ((UserBookVO) booksPresentInCollToDownalod.get(i));
					if (userBookVO != null && !userBookVO.isBookDownloaded()) {
						userBookVO.setCurrentState(BookState.NOT_STARTED);
					}
				}
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
				mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
				try {

					if ((exception.getInvalidFields() != null) && !exception.getInvalidFields().isEmpty()) {
						// Only the first entry from the map's iterator is examined.
						Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
						// With auto log-off enabled, code 103 only shows the alert. Without it,
						// code 103 requests a token refresh, passing the failed request type and
						// this layout as the listener.
						if ((UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()) && entry.getValue() == 103) {
							showSessionExpiredAlert();
						} else {
							if (entry.getValue() == 103) {
								KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
							}
							// A failure of the refresh request itself only shows a toast. Any
							// other failure shows the mapped message and moves on to the next
							// queued book.
							if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
								DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
							} else {
								DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
								downloadNextBook();
							}
						}
						// Delete-all is re-enabled only when at least one book in mCollectionArray
						// is downloaded.
						mTextDownLoadAllText.setClickable(true);
						mTextDownLoadAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
						for (IBook bookvo : mCollectionArray) {
							if (bookvo.isBookDownloaded()) {
								mTextDeleteAllText.setClickable(true);
								mTextDeleteAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
								break;
							}
						}
						// Code 103 also empties the download-all queue, so no further books start.
						if (entry.getValue() == 103) {
							mTextDownLoadAllText.setClickable(true);
							mTextDownLoadAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
							for (IBook bookvo : mCollectionArray) {
								if (bookvo.isBookDownloaded()) {
									mTextDeleteAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
									mTextDeleteAllText.setClickable(true);
									break;
								}
							}
							DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
						}
						return;
					}
				} catch (Exception ex) {
					// Exceptions thrown while handling the error are swallowed. The stack trace is
					// printed only in debug builds.
					if (Constants.IS_DEBUG_ENABLED)
						ex.printStackTrace();

				}

			}
		});

	}

	/**
	 * Queues the next book from the download-all manager, using the URL set earlier. A null book
	 * means the queue is exhausted. A book not in a startable state, or requested while offline or
	 * without write permission, is not queued and the chain stops.
	 */
	private void downloadNextBook() {
		boolean isDownloaded, hasUpdate;
		UserBookVO nextDownloadBook = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();
		if (nextDownloadBook == null) {
			return;
		}
		// isDownloaded holds the result of isPhysicalPackageMissing. A null asset type counts as
		// neither EPUB nor video.
		isDownloaded = Utils.isPhysicalPackageMissing(nextDownloadBook.getBookID(), nextDownloadBook.getBookISBN(), nextDownloadBook.getBookAssetType() == null ? false : nextDownloadBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), nextDownloadBook.getBookAssetType() == null ? false : nextDownloadBook.getBookAssetType().equals(EBookType.VIDEO.toString()));
		// Versions are compared ignoring case. For example, "1.0" against "1.0" gives no update,
		// while "1.0" against "1.1" gives one.
		hasUpdate = nextDownloadBook.getPreviousBookVersion().equalsIgnoreCase(nextDownloadBook.getUpdatedBookVersion()) ? false : true;
		
		// A book whose package is present and unchanged is reported complete, marked downloaded
		// and skipped. Recursion depth grows with each consecutive skipped book.
		if (!isDownloaded && !hasUpdate) {
			mKitabooCorporateListener.downloadCompleted(nextDownloadBook, true, nextDownloadBook);
			nextDownloadBook.setBookDownloaded(true);
			downloadNextBook();
			return;
		}

		if (nextDownloadBook.getCurrentState() == BookState.NOT_STARTED || nextDownloadBook.getCurrentState() == BookState.PAUSED || nextDownloadBook.getCurrentState() == BookState.INITIALIZE) {

			if (Utils.isOnline(mKitabooCorporateListener)) {
				if ((!nextDownloadBook.isBookDownloaded() || hasUpdate)) {
					int hasWritePermission = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);
					if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
						if (rootDir == null) {
							// The root folder is created once under the app's external files
							// directory and cached in rootDir for later calls.
							rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
							if (!rootDir.exists()) {
								rootDir.mkdirs();
							}
						}
						nextDownloadBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
						if (nextDownloadBook != null) {
							DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(nextDownloadBook, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionPreviewLayout.this);
						}
					}
				}

			}
		}
	}

	/**
	 * Same walk as downloadNextBook, except each book's URL is fetched by its own request before
	 * queuing. An empty queue updates the download-all text.
	 */
	private void startAllDownLoadOfCollectionBooks() {

		boolean isDownloaded, hasUpdate;
		final UserBookVO nextDownload = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();

		if (nextDownload == null) {
			updateDownloadAllTxt();
			return;
		}
		mTvProgress.setText("");
		isDownloaded = Utils.isPhysicalPackageMissing(nextDownload.getBookID(), nextDownload.getBookISBN(), nextDownload.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), nextDownload.getBookAssetType().equals(EBookType.VIDEO.toString()));
		hasUpdate = nextDownload.getPreviousBookVersion().equalsIgnoreCase(nextDownload.getUpdatedBookVersion()) ? false : true;
		if (!isDownloaded && !hasUpdate) {
			mKitabooCorporateListener.downloadCompleted(nextDownload, true, nextDownload);
			nextDownload.setBookDownloaded(true);
			startAllDownLoadOfCollectionBooks();
			return;
		}
		if ((nextDownload.getCurrentState() == BookState.NOT_STARTED || nextDownload.getCurrentState() == BookState.PAUSED || nextDownload.getCurrentState() == BookState.INITIALIZE)) {
			if (Utils.isOnline(mKitabooCorporateListener)) {
				if ((!nextDownload.isBookDownloaded() || hasUpdate)) {
					int hasWritePermission = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);
					if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
						if (rootDir == null) {
							rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
							if (!rootDir.exists()) {
								rootDir.mkdirs();
							}
						}
						nextDownload.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
						// Book type DEFAULT is sent as "ANDROID". Every other type is sent as its
						// own string.
						KitabooServiceAPI.getObject().getServiceAdapter().getUserBookDownload(nextDownload.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), nextDownload.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : nextDownload.getBookType().toString(), new IServiceResponseListener() {
							@Override
							public void requestCompleted(IServiceResponse response) {
								startDownload((BookDownloadServiceResponse) response);
							}

							/*
							 * Set the bookVO with the downloadable URL and add the book to
							 * downloadQue
							 */
							private void startDownload(BookDownloadServiceResponse obj) {
								// The book gets the URL from this response before it is queued,
								// with this layout as the download listener.
								nextDownload.setDownloadURI(obj.getBookURL());
								DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(nextDownload, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionPreviewLayout.this);
							}

							@Override
							public void requestErrorOccured(ServiceException exception) {
								// Only this book is reset, while the remaining books stay in the
								// download-all queue.
								nextDownload.setCurrentState(BookState.NOT_STARTED);
								DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
								mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
								try {

									if ((exception.getInvalidFields() != null) && !exception.getInvalidFields().isEmpty()) {

										Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
										if ((UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()) && entry.getValue() == 103) {
											showSessionExpiredAlert();
										} else {
											if (entry.getValue() == 103) {
												KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
											}
											if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
												DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
											} else {
												DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
												startAllDownLoadOfCollectionBooks();
											}
										}
										mTextDownLoadAllText.setClickable(true);
										mTextDownLoadAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
										for (IBook bookvo : mCollectionArray) {
											if (bookvo.isBookDownloaded()) {
												mTextDeleteAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
												mTextDeleteAllText.setClickable(true);
												break;
											}
										}
										if (entry.getValue() == 103) {
											mTextDownLoadAllText.setClickable(true);
											mTextDownLoadAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
											for (IBook bookvo : mCollectionArray) {
												if (bookvo.isBookDownloaded()) {
													mTextDeleteAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
													mTextDeleteAllText.setClickable(true);
													break;
												}
											}
											DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
										}
										return;
									}
								} catch (Exception ex) {
									// The message is chosen by the asset type of
									// mCurrBookSelected. The walk then continues with the next
									// book.
									if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
										DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
									} else {
										DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
									}
									startAllDownLoadOfCollectionBooks();
									if (Constants.IS_DEBUG_ENABLED)
										ex.printStackTrace();
								}
							}
						});
					} else {
						// The book is reset in the download-all manager before storage permission
						// is requested with request code 1.
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().resetDownloadBook(nextDownload);
						ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
					}
				} else {
					ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
				}
			} else {
				// Offline, the user gets an OK alert and the buttons are re-enabled. The queue is
				// cleared so nothing resumes on its own.
				DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), mKitabooCorporateListener);
				mTextDownLoadAllText.setVisibility(View.VISIBLE);
				mTextDownLoadAllText.setClickable(true);
				mTextDownLoadAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
				for (IBook bookvo : mCollectionArray) {
					if (bookvo.isBookDownloaded()) {
						mTextDeleteAllText.setClickable(true);
						mTextDeleteAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
						break;
					}
				}
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
				return;
			}
		} else if (nextDownload.getCurrentState() != BookState.NOT_STARTED && nextDownload.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
			DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(nextDownload);
		}
	}

	/**
	 * Returns the given visibility only when the show_analytics resource is true, otherwise
	 * View.GONE.
	 */
	private int isStatsticsVisible(int enable) {
		return getResources().getBoolean(R.bool.show_analytics) ? enable : View.GONE;

	}

}
