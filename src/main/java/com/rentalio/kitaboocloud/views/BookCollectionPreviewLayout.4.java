package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.rentalio.database.controller.DBController;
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
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, AbsHListView.OnScrollListener {

	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	private CircularProgressButton mBtnOpenDownload;
	private ProgressDialog mDialogDelete;
	private BookShelfActivity mKitabooCorporateListener;
	private BookShelfViewHelper mShelfmodel;
	private Button mTextDeleteAllText;
	private IBook vo;
	private Context mContext;
	private IBook mCurrBookSelected;

	/**
	 * Marks the book as waiting and the download manager as running before requesting the download
	 * URL, so the book shows as queued while the request is in flight.
	 */
	private void downloadBookwithPermission(boolean isReDownload, final UserBookVO userbookVo) {
		userbookVo.setCurrentState(BookState.INITIALIZE);

		userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
		DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);

		mBtnOpenDownload.setEnabled(false);
		mBtnOpenDownload.setClickable(false);
		// Book type "DEFAULT" is requested as "ANDROID"; any other type is sent by its own name.
		// The button stays disabled until a dialog choice, a direct download or an error
		// re-enables it.
		KitabooServiceAPI.getObject().getServiceAdapter().getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID":mCurrBookSelected.getBookType().toString(), new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse response) {
				final BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) response;

				// With no file size from the server, or the size flag off, the download is queued
				// without asking the user.
				if( !responseObj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {

					// for a resumed download only the size still to be downloaded is shown
					String fileSize = isReDownload ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize();

					// One of four prompts is picked, by mobile data versus Wi-Fi and by video
					// versus book, with the size filled in.
					String message = Utils.isMobileData(mContext) ? (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert), fileSize) : String.format(getResources().getString(R.string.book_download_alert), fileSize)) : (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert_wifi), fileSize) : String.format(getResources().getString(R.string.book_download_alert_wifi), fileSize));

					// The prompt text is split on a newline into the dialog title and body.
					String[] messages = message.split("\n");
					if(messages.length > 0){
						DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext,messages[0].toString(), messages[1].toString(),getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
							@Override
							public void onPostiveClick(Object tag) {

								mBtnOpenDownload.setEnabled(true);
								mBtnOpenDownload.setClickable(true);
								proceedDownloadBook(responseObj);
							}

							@Override
							public void onNegativeClick(Object tag) {

								mBtnOpenDownload.setEnabled(true);
								mBtnOpenDownload.setClickable(true);

								if (userbookVo != null && (userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE))
									userbookVo.setCurrentState(userbookVo.getCurrentState());
								else if(userbookVo != null){
									//handle this case when asset download is not started
									userbookVo.setCurrentState(BookState.NOT_STARTED);
								}
							}
						});
					}
				} else {
					proceedDownloadBook(responseObj);
				}
			}
			
			
			// Stores the download URL, refreshes the delete-all link, and only then hands the book
			// to the download queue.
			private void proceedDownloadBook(BookDownloadServiceResponse responseObj) {
				userbookVo.setDownloadURI(responseObj.getBookURL());

				boolean isAnyBookDownloaded=false;
				// The delete-all link is clickable and uses the download color only while some
				// book in the shared static collection is downloaded.
				for(IBook book:mCollectionArray){
					if(book.isBookDownloaded()){
						isAnyBookDownloaded=true;
						mTextDeleteAllText.setClickable(true);
						mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						break;
					}
				}
				if(!isAnyBookDownloaded){
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}

				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(userbookVo, UserController.getInstance(mContext).getUserVO().getUserID(), mKitabooCorporateListener);
			}

			@Override
			public void requestErrorOccured(ServiceException error) {
				// Undoes the setup made before the request: the state goes back to NOT_STARTED,
				// the button is re-enabled and the running flag set earlier is cleared.
				userbookVo.setCurrentState(BookState.NOT_STARTED);
				mBtnOpenDownload.setEnabled(true);
				mBtnOpenDownload.setClickable(true);
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
				mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
				try {
					if (error.getInvalidFields() == null || error.getInvalidFields().isEmpty()) {
						DialogUtils.displayToast(mContext, error.getMessage(), Toast.LENGTH_SHORT,Gravity.CENTER );
					} else {
						// Only the first invalid-field entry decides the handling, and its value
						// is read as an Integer code.
						Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) error.getInvalidFields().entrySet().iterator().next();
						// Code 103 shows the session-expired alert when auto log-off is on;
						// otherwise the token is refreshed, with this layout as the listener.
						if ( (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()) && entry.getValue().intValue() == 103) {
							showSessionExpiredAlert();
						} else if (entry.getValue().intValue() == 103) {
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), error.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
						} else if (entry.getValue().intValue() == 911) {
							mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
							userbookVo.setCurrentState(BookState.DOWNLOADED);
							userbookVo.setBookDownloaded(true);
						}else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
							DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER );
						}else {
							DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue().intValue()), Toast.LENGTH_LONG ,Gravity.CENTER);
						}
					}
				} catch (Exception e) {
					if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
						DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
					} else {
						DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
					}

					if (Constants.IS_DEBUG_ENABLED)
						e.printStackTrace();
					
				}


			}

		});
	}
	
	/**
	 * Method Name : deleteAllCollectionBooksWithinPagination()
	 * Functionality : Deletes all downloaded books of the collection on the server and then locally.
	 *
	 * @param booksPresentInColl
	 */
	private void deleteAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInColl){

		// Only IDs of downloaded books are sent, and null entries are skipped. Every entry is cast
		// to UserBookVO.
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < booksPresentInColl.size(); i++) {
			UserBookVO userBook = (UserBookVO) booksPresentInColl.get(i);
			if (userBook != null && userBook.isBookDownloaded()) {
				jsonArray.put(userBook.getBookID());
			}
		}
		KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), jsonArray, new IServiceResponseListener() {

			@Override
			public void requestErrorOccured(ServiceException error) {
				Log.d("", "requestErrorOccured ");
			}

			@Override
			public void requestCompleted(IServiceResponse response) {
				// Responses for any other request type are ignored.
				if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) {
					DeleteAllBooksResponse deleteAllBooksResponse = (DeleteAllBooksResponse) response;

					// Local deletion runs only for the book IDs the server reports as deleted,
					// matched against the list that was sent.
					for (DownloadDeleteBookResponseVo deletedBookInfo : deleteAllBooksResponse.getDeleteAllBooksResponseObj()) {
						for (int i = 0; i < booksPresentInColl.size(); i++) {
							if (((UserBookVO) booksPresentInColl.get(i)).getBookID() == deletedBookInfo.getBookId()) {
								onDeleteBookInCollection(booksPresentInColl.get(i));
							}
						}
					}
					// The progress dialog closes only after every reported book has been deleted
					// locally.
					if (mDialogDelete != null) {
						mDialogDelete.cancel();
						mDialogDelete.dismiss();
					}
				}
			}
		});
	}
	
	/**
	 * Method Name : onDeleteBookInCollection()
	 * Functionality : Delete particular book.
	 *
	 * @param book
	 */
	private void onDeleteBookInCollection(IBook book) {
		// Books that are not downloaded are ignored, so a second call for the same book does
		// nothing.
		if (book.isBookDownloaded()) {
			// The mapping count is read before any local state changes.
			int bookmappingcount = DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());

			// Reopening the book later starts from page 1.
			DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) book.getBookID());

			DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), false);

			((UserBookVO) book).setBookDownloaded(false);
			((UserBookVO) book).setisBookDownloading(false);

			book.setCurrentState(BookState.NOT_STARTED);
			((UserBookVO) book).setPhysicalPackageAvailable(false);

			DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), book.getBookID());

			// A book mapped to at most one category is removed from its category through the shelf
			// model, with this layout as the finish listener. Otherwise the finish step runs
			// directly.
			if (bookmappingcount <= 1) {
				mShelfmodel.deleteBookFromCategory(book, this);
			} else {
				onDeleteFinish(book);
			}

			// The shelf activity is told after each book, not once per batch.
			mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
			mKitabooCorporateListener.bookDeleted();
		}
	}
	
}
