package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Map;

/**
 * Screen that shows the books of one collection, opens or downloads them, deletes the downloaded
 * ones, and retries service calls after refreshing an expired user token.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements
        DownloadPreviewListener, DownloadListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener, AbsHListView.OnScrollListener, OnDialogYesNoActionListner,BookShelfViewHelper.OnDeleteFinishListener
        ,IServiceResponseListener {

    /**
     * Static, so the list is shared by every instance of this screen and outlives any one
     * activity.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();

    private Context mContext;


    boolean isDownloadbtnClickable =true;

    private RelativeLayout mDownloadBookcontainer;

	private IBook mCurrBookSelected;

    private BookShelfViewHelper mShelfmodel;

    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private ProgressDialog mDialogDelete;

    private Button mSearchButton;
    private BookshelfEditSerach mSearchBox;

    String strSelectedBookPosition;

    private boolean isDownloaded=false;

    @Override
    public void requestCompleted(IServiceResponse response) {
        // A token refresh updates the stored token first, then reruns whichever request failed, as
        // named by the callback request type.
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


        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
            this.onDeleteCollectionBooks();
        } else {
            if (response.isSuccess())
                this.onDeleteClick(mCurrBookSelected);
        }
    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        if (serviceException != null) {
            if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                // Only the first invalid field is checked. Its code decides between logging out
                // and refreshing the token.
                Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) serviceException.getInvalidFields().entrySet().iterator().next();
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
    private void onDeleteCollectionBooks() {

        // Only downloaded books are changed. Every entry is cast to UserBookVO, so the list must
        // hold nothing else.
        for (IBook mBooktBean : mCollectionArray) {
            if (mBooktBean.isBookDownloaded()) {

                UserBookVO collectionBooktBean = (UserBookVO) mBooktBean;
                // The mapping count is read before this book's mapping row is deleted, so it still
                // includes the current category.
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

                // With one mapping or none left, the shelf model removes the book from its
                // category. Otherwise the delete is treated as done right away.
                if (bookMapingCount <= 1) {
                    mShelfmodel.deleteBookFromCategory(collectionBooktBean, this);
                } else{
                    onDeleteFinish(collectionBooktBean);
                }

                if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty())
                    if(Integer.parseInt(strSelectedBookPosition) == 1){
                        setResult(333);
                        finish();
                    }
            }
        }

        // The delete progress dialog is closed only after every book has been handled.
        if (mDialogDelete != null) {
            mDialogDelete.cancel();
        }

    }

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

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchKey = mSearchBox.getText().toString().trim();
            if (searchKey.length() > 0) {

                // Focus is dropped before searching so the box does not take focus again. An empty
                // key keeps the keyboard up.
                mSearchBox.setFocusable(false);
                mSearchBox.clearFocus();
                searchForBooks(searchKey);
            } else {
                showKeyboard(textView);
            }
            return true;
        }
        // Every editor action is consumed, not just search.
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard(v);
        } else {
            hideKeyboard(v);
        }
    }
    @Override
    public void onClick(DrawablePosition target) {
        switch (target) {
            // Only the right-hand drawable (the close icon) is handled. It leaves search mode and
            // puts the search button back to its icon and colour.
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
    public void initiateDownload(UserBookVO collectionBooktBean, int bookPosition, boolean isBookDownloaded)
    {
        isDownloaded = isBookDownloaded;
        selectBookForInfo(collectionBooktBean);
        mInnerBookCollectionAdapter.setSelectedItem(collectionBooktBean);

        // A book that is not downloaded is only selected here and is not opened.
        if(isDownloaded){
            this.openDownloadedBook();
        }

    }

    private void openDownloadedBook()
    {
        // The download control is disabled while the book is opened and enabled again afterwards,
        // so repeated taps cannot start a second open.
        isDownloadbtnClickable =false;
        mDownloadBookcontainer.setEnabled(false);
        if(!BaseActivity.isReaderOpen)
        {
            // An online video opens without any download. Any other book opens only if it is
            // downloaded and its stored version matches the updated one. Otherwise it goes through
            // the download path.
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

    private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO>
    {
        @Override
        public int getPriority() {
            return 1;
        }

        @Override
        protected UserBookVO doInBackground(UserBookVO... collectionBooktBeens) {

            // The stored version moves to the updated one only when the download did not fail. A
            // failed update keeps the versions different, so the next tap tries the update again.
            if(collectionBooktBeens[0].getCurrentState() != BookState.DOWNLOAD_ERROR){
                collectionBooktBeens[0].setPreviousBookVersion(collectionBooktBeens[0]
                        .getUpdatedBookVersion());
            }

            return collectionBooktBeens[0];
        }

        @Override
        protected void onPostExecute(UserBookVO bookData) {
            // This runs on the main thread, so the adapter can be refreshed here.
            super.onPostExecute(bookData);

            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(
                    bookData.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), true);

            mInnerBookCollectionAdapter.notifyDataSetChanged();
        }
    }

	@Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
		// Touches on the activity itself are never consumed.
		return false;
    }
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
 * Makes the first length characters bold. For example, ("Title: X", 6) bolds "Title:". If length
 * is greater than the text length, setSpan throws IndexOutOfBoundsException.
 */
public SpannableString customizeTextView(String strTextToBeMakeBold, int length) {
    SpannableString spanString = new SpannableString(strTextToBeMakeBold);
   StyleSpan BoldSpan =new StyleSpan(Typeface.BOLD);
    spanString.setSpan(BoldSpan, 0, length, 0);
    return spanString;
}
    @Override
    public void onOKClick(View v) {

    }

    @Override
    public void onNegativeClick(Object obj) {

    }
}
