package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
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
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
	
    /**
     * Static, so the collection list is shared by every instance of this activity.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private TextView mBtnBookStatus;
    private TextView mTvProgress;
    private IBook mCurrBookSelected;
    
    String strSelectedBookPosition;


    private TextView mdownloadAll;
	private TextView mdeleteAll;

	private RelativeLayout mDownloadBookcontainer;
	private Context mContext;
	File rootDir=null;

	/**
	 * Asks the service for the book's download URL, then queues the download, asking the user
	 * first when a file size is known. Before the request the book is marked
	 * WAITING_TO_BE_IN_QUEUE and the download container is disabled so a second tap cannot start a
	 * second request.
	 */
	private void downloadBookwithPermission(final boolean isBookPaused, final UserBookVO book)
	{
		book.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
		DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
		mDownloadBookcontainer.setEnabled(false);
		mDownloadBookcontainer.setClickable(false);

		// The service does not take the "DEFAULT" book type, so it is sent as "ANDROID"; any other
		// type is sent by its enum name.
		KitabooServiceAPI.getObject().getServiceAdapter().getUserBookDownload(book.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
				mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse iServiceResponse) {
						final BookDownloadServiceResponse _response = (BookDownloadServiceResponse) iServiceResponse;
						// With no file size from the service, or with the size display turned off
						// in resources, the download is queued straight away with no confirmation.
						if (_response.getFileSize().isEmpty() || !getResources().getBoolean(R.bool.show_download_file_size)) {
							proceedDownloadBook(_response);
						} else {
							String[] sArray;
							// The alert text depends on mobile data versus Wi-Fi. For a paused
							// book the size shown is what is left: a file size of "120.5" with
							// 40.25 already saved gives 80.25. The video text goes through
							// "##.##", so 80.256 shows as "80.26".
							if (Utils.isMobileData(mContext))
								sArray = (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert), isBookPaused ? new DecimalFormat("##.##").format(Double.parseDouble(_response.getFileSize()) - Utils.getDownloadedZipFileSize("" + book.getBookID(), book.getBookISBN(), _response.getBookURL().contains(".tar") ? ".tar" : ".zip")) : _response.getFileSize()) : String.format(getResources().getString(R.string.book_download_alert), isBookPaused ? Double.valueOf(Double.parseDouble(_response.getFileSize()) - Utils.getDownloadedZipFileSize("" + book.getBookID(), book.getBookISBN(), _response.getBookURL().contains(".zip") ? ".zip" : ".tar")) : _response.getFileSize())).split("\n");
							else
								sArray = (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert_wifi), isBookPaused ? new DecimalFormat("##.##").format(Double.parseDouble(_response.getFileSize()) - Utils.getDownloadedZipFileSize("" + book.getBookID(), book.getBookISBN(), _response.getBookURL().contains(".tar") ? ".tar" : ".zip")) : _response.getFileSize()) : String.format(getResources().getString(R.string.book_download_alert_wifi), isBookPaused ? Double.valueOf(Double.parseDouble(_response.getFileSize()) - Utils.getDownloadedZipFileSize("" + book.getBookID(), book.getBookISBN(), _response.getBookURL().contains(".zip") ? ".zip" : ".tar")) : _response.getFileSize())).split("\n");
							// The formatted alert string holds a title and a message separated by
							// a newline; the first part is the dialog title and the second is its
							// body.
							if (sArray.length > 0) {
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
										// Cancelling returns the book to NOT_STARTED unless it is
										// PAUSED or WAITING_TO_BE_IN_QUEUE, so a paused book keeps
										// its partial download.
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

					// Before queuing, "delete all" is enabled only if at least one book in the
					// collection is already downloaded.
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
                        // On failure the book goes back to NOT_STARTED and the container and
                        // running flag are reset, so the user can try again.
                        book.setCurrentState(BookState.NOT_STARTED);
						mDownloadBookcontainer.setEnabled(true);
						mDownloadBookcontainer.setClickable(true);
						DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
						try {
							if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
								// Only the first invalid field's code is read; any other codes are
								// ignored.
								Map.Entry<String, Integer> value = e.getInvalidFields().entrySet().iterator().next();
								// 103: the session token is no longer valid
								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && value.getValue().intValue() == 103) {
									showSessionExpiredAlert();
								} else if(value.getValue().intValue()==103) {
									// Without auto log-off, an expired token is refreshed, and
									// this activity receives the result.
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
								}else if (value.getValue().intValue() == 911) {
									// 911: the book is treated as already downloaded
									mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
									book.setCurrentState(BookState.DOWNLOADED);
									book.setBookDownloaded(true);
								} else
								{
									// A failed token refresh means the session cannot be renewed.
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
								DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0,Gravity.CENTER);
							else
								DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0,Gravity.CENTER);
							if (Constants.IS_DEBUG_ENABLED)
								exce.printStackTrace();
						}
					}
				});
	}

	/**
	 * Downloads the collection one book at a time. Each call takes the next book from the
	 * download-all manager, and a null book means the queue is finished. After an error the method
	 * calls itself to move on to the next book.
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
		// True when the book's package is missing from storage.
		isBookDownloaded = Utils.isPhysicalPackageMissing(userBook.getBookID(), userBook.getBookISBN(), userBook.getBookType() == EBookType.EPUB, userBook.getBookAssetType().equals(EBookType.VIDEO.toString()));
		// True when the stored and updated versions differ, despite the name.
		boolean isSameBookVersion = !userBook.getPreviousBookVersion().equalsIgnoreCase(userBook.getUpdatedBookVersion());



		// If the package is on disk and the version has not changed, no network call is made; the
		// book is reported complete right away.
		if (!isBookDownloaded && !isSameBookVersion)
		{
			userBook.setBookDownloaded(true);
			downloadCompleted(userBook, true, userBook);
		} else if (userBook.getCurrentState() == BookState.NOT_STARTED || userBook.getCurrentState() == BookState.PAUSED || userBook.getCurrentState() == BookState.INITIALIZE || userBook.getCurrentState() == BookState.DOWNLOAD_ERROR)
		{
			// When offline, the whole download-all queue is dropped after the alert, not only this
			// book.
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
				if (userBook.isBookDownloaded() && !isSameBookVersion)
				{
					ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
				}
				else
				{
					// Only the permission at index 1 of PERMISSIONS_STORAGE is checked before
					// downloading.
					if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
						if (rootDir == null)
						{
							// The root folder under the app's external files directory is created
							// once and then reused.
							rootDir = new File(getExternalFilesDir("")+"/"+Constants.getROOTFOLDER());
							if(!rootDir.exists()){
								rootDir.mkdirs();
							}
						}


						userBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
						DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(true);
						// As in the single-book path, the "DEFAULT" type is sent as "ANDROID".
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
                                            // An expired session with auto log-off stops the whole
                                            // batch: the buttons are reset, the queue is cleared
                                            // and the method returns without moving on.
                                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && value.getValue().intValue() == 103) {
                                                showSessionExpiredAlert();
                                                // "Download all" stays disabled when the selected
                                                // position is 1.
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
                                                // Any other error code only shows a message; the
                                                // batch then goes on with the next book.
                                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, value.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                            }

                                            startAllDownLoadOfCollectionBooks();
                                        }

                                    } catch (Exception exce) {
                                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                                            DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, Gravity.CENTER);
                                        else
                                            DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, Gravity.CENTER);
                                        startAllDownLoadOfCollectionBooks();
                                        if (Constants.IS_DEBUG_ENABLED)
                                            exce.printStackTrace();
                                    }
								}

						 });

					}else{
						// The book is handed back to the download-all manager before permission is
						// requested, so it can be picked up again later.
						DownloadController.getInstance(this).getDownloadAllManager().resetDownloadBook(userBook);
						ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
					}



				}

			}

		} else if (userBook.getCurrentState() == BookState.NOT_STARTED || userBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE)
		{

		} else
		{
			// Any other state, such as a download in progress, stops that book's download.
			DownloadController.getInstance(mContext).getDownloadManager().stopDownload(userBook);
		}
	}


	/**
	 * Returns View.GONE when analytics are turned off in resources; otherwise it returns the given
	 * visibility unchanged.
	 */
	private int isStatsticsVisible(int visibleState){

		if (!getResources().getBoolean(R.bool.show_analytics)) {
			visibleState = View.GONE;
		}
		return visibleState;
	}
}
