package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchBooksForCollectionResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * FrameLayout showing a book's details, its preview pages and the books of its collection. It also
 * receives the download, delete and service callbacks for that book.
 */
public class BookCollectionPreviewLayout extends FrameLayout
        implements DownloadPreviewListener,
        DownloadListener,
        OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener,
        DownloadCompleteListener,
        View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        OnDialogOkActionListner,
        AbsHListView.OnScrollListener {

    private Context mContext;

    private BookShelfViewHelper mShelfmodel;

    private TextView mAudioplay;

    private TextView mBookFavouriteIcon;

    private TextView mBtnArchive;

    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

    private StackAdapter mAdapter;

    private CircularProgressButton mBtnOpenDownload;

    private TextView mTextCollectioHeader;

    /**
     * Static, so every instance of this layout shares one collection list. Scroll fetches append
     * to it, and the delete-all path walks it.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();

    private IBook vo;

    private IBook mCurrBookSelected;

    private boolean mIsAudioPlaying;

    private BookShelfActivity mKitabooCorporateListener;

    private final BookShelfTabFragment mBookShelfFragmentListner;

    private RelativeLayout                          mpreviewLayout;

    private long                                    totalNoOfCollCountForSelectedBook;

    private LinearLayout                            mPreviewListContainer;

    private Button                                  mTextDownLoadAllText;
    private Button                                  mTextDeleteAllText;



    private  ProgressDialog                         mDialogDelete;
    private int                                     mSelectedPos;

    private MoreInfoDialogActionListener mListener;



    private ProgressDialog mDialog;

    /*
     * Opens the preview pages of the selected book in the slide show.
     */

    private void openBookPreview() {
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()
                && mAdapter != null) {
            if (mAdapter.getCollection().size() == 1) {
                // A collection holding a single dummy thumbnail has no real preview pages, so
                // nothing is opened.
                if (((ThumbTuple) mAdapter.getCollection().get(0)).isDummy()) {
                    return;
                }
            }
            String[] images;
            {
                // Set before the activity starts, so that TapGestureListener ignores taps while
                // the slide show is up.
                BaseActivity.isReaderOpen = true;
                Intent i = new Intent(getContext(), LinkSlideShowActivity.class);
                images = new String[mAdapter.getCollection().size()];
                for (int j = 0; j < mAdapter.getCollection().size(); j++) {
                    images[j] = ((ThumbTuple) mAdapter.getCollection().get(j)).getHighResThumb();
                }
                // The slide show starts at the last selected thumbnail. The images are full
                // high-resolution URLs, as the isFullUrl extra says.
                i.putExtra("position", mSelectedPos);
                i.putExtra("imagelist", images);
                i.putExtra("isFullUrl", true);
                i.putExtra("isPreviewPages", true);
                getContext().startActivity(i);
            }
        }
    }

    /**
     * Called when valid response fetched from the server
     *
     * @param iServiceResponse IServiceResponse
     */
    @Override
    public void requestCompleted(IServiceResponse iServiceResponse) {
        /**
         * If Refresh User Token
         */

        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            // The new token is written to the database before the original request is replayed,
            // because the replayed call reads the stored token.
            RefreshUserTokenResponse response = (RefreshUserTokenResponse) iServiceResponse;
            DBController.getInstance(mContext).getManager().updateUserToken(
                    response.getUserVO());
            if (response.getCallbackRequestType().
                    equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
            }

            if (response.getCallbackRequestType().
                    equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
                try {
                    onDeleteCollectionBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (response.getCallbackRequestType().
                    equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                // The licence release service is given "ANDROID" for books whose type is DEFAULT.
                // Any other type is sent by its own name.
                String bookType = vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ?
                        "ANDROID" : vo.getBookType().toString();
                callBookLicenceReleaseService(vo.getBookID(), bookType);
            }
        } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
               {
                try {
                    onDeleteCollectionBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }else if(iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.SAVE_USER_SETTING)) {
            SaveUserSettingResponse response = (SaveUserSettingResponse) iServiceResponse;
            if (response.isSuccess()) {
                // The setting is stored as the inverse of the audio mode returned by the server.
                boolean turnSound = !response.isAudioMode();
                DBController.getInstance(mContext).getManager().updateUserSetting(
                        UserController.getInstance(mContext).getUserVO().getUserID(), turnSound);
            }
        }
        else if(iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE)){
            if(iServiceResponse.isSuccess()) {
                mCurrBookSelected.setFavourite("1");
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
                mListener.favouriteBookStatus("1");
                DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
            }
        }
        else if(iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE)){
            if(iServiceResponse.isSuccess()) {
                mCurrBookSelected.setFavourite("0");
                mBookFavouriteIcon.setTextColor(Color.WHITE);
                DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
                mBookShelfFragmentListner.refreshAdapters();
                mListener.favouriteBookStatus("0");
            }
        }else {
            // Any other successful response type, including a device release, deletes the
            // currently selected book.
            if (iServiceResponse.isSuccess())
                onDeleteClick(mCurrBookSelected);
        }
    }

    /**
     * Resets every downloaded book of the collection to the not-downloaded state, both in the
     * database and in memory. The last visited page goes back to 1 and the user-generated data is
     * removed. Books that are not downloaded are skipped.
     */
    private void onDeleteCollectionBooks() {


        for (IBook book : mCollectionArray) {
            if (book.isBookDownloaded()) {

                UserBookVO vo = (UserBookVO) book;
                int bookMapingCount = DBController.getInstance(getContext()).getManager().getBookMapingCount(vo.getBookID());
                DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(getContext()).getUserVO().getUserID(),(int) vo.getBookID());
                DBController.getInstance(getContext()).getManager().setBookDownloaded(
                        vo.getBookID(),
                        UserController.getInstance(getContext()).getUserVO().getUserID(),
                        false);
                vo.setBookDownloaded(false);
                vo.setisBookDownloading(false);
                vo.setCurrentState(BookState.NOT_STARTED);
                vo.setPhysicalPackageAvailable(false);
                DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), vo.getBookID());
                // The book is removed through deleteBookFromCategory only when its mapping count
                // is 1 or less. Otherwise deletion is reported as finished straight away.
                if (bookMapingCount <= 1) {
                    mShelfmodel.deleteBookFromCategory(vo, this);
                } else {
                    onDeleteFinish(vo);
                }

                // The shelf is notified once for each deleted book, not once for the whole
                // collection.
                mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
                mKitabooCorporateListener.bookDeleted();
            }
        }

         // Runs even when no book was downloaded, so the progress dialog is always closed.
         if (mDialogDelete != null) {
            mDialogDelete.cancel();
            mDialogDelete.dismiss();
        }

    }

    /**
     * Called when error occurred
     *
     * @param exception ServiceException
     */
    @Override
    public void requestErrorOccured(ServiceException exception) {
        if (exception != null && exception.getInvalidFields() != null
                && !exception.getInvalidFields().isEmpty()) {

            // Only the first entry returned by the map's iterator is inspected. Code 103 is
            // treated as an expired token.
            Map.Entry<String, Integer> mapEntry = exception.getInvalidFields()
                    .entrySet().iterator().next();
            // With auto log-off enabled, an expired token ends the session instead of being
            // refreshed.
            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
                    && mapEntry.getValue() == 103) {
                showSessionExpiredAlert();

            } else {
                // Passes the failed request type along, so that requestCompleted can replay the
                // same action once the new token is stored. A failed refresh itself never triggers
                // another refresh, which stops a retry loop.
                if (mapEntry.getValue() == 103
                        && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                    KitabooServiceAPI.getObject()
                            .getServiceAdapter()
                            .refreshUserToken(UserController.getInstance(
                                                    mContext)
                                                    .getUserVO()
                                                    .getToken(),
                                    exception.getResponseRequestType().toString(),
                                    this);
                } else {
                    if (exception.getResponseRequestType()
                            .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.delete_all_error),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
                        if (mDialogDelete!= null)
                            mDialogDelete.cancel();
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.delete_all_error),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }
        }
    }

    /**
     * Show session expired alert.
     */
    public void showSessionExpiredAlert() {
        // Confirming the alert logs the user out in the local database and returns to the
        // launcher. The web view flag is then reset.
        DialogUtils.showOKAlert(new View(mContext),
                1,
                mContext,
                getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.
                                getInstance(mContext).getUserVO().getUserID());
                        Utils.startLauncherActivity(mContext);
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                });
    }

    /**
     * Set the visibility of the book file size
     *
     * @param size String
     */
    public void setFileSizeVisibility(String size) {
        mCurrBookSelected.setBookFileSize(size);
    }

    /*
  READ SEARCH BLOWFISH TEXT FROM DATABASE
   */
    public void checkBlowfishTextInSearchTable() {
        DBController.getInstance(mContext).getManager().getSearchBlowfistText();
    }

    /**
     * Initiate download with user book vo
     *
     * @param bookVO UserBookVO
     */
    public void initiateDownload(UserBookVO bookVO, int pos) {
        selectBookForInfo(bookVO);
        // Selects the book first, then replays a tap on the open/download button, so the download
        // follows the same path as a user tap.
        mBtnOpenDownload.callOnClick();
    }

    /**
     * Enables the delete-all button of the collection when a book of the collection is downloaded
     */
    public void bookDownloadedInColl(boolean check) {
        // Only enables the button; passing false leaves its current state unchanged.
        if (check == true) {
            mTextDeleteAllText.setClickable(true);
            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getBookshelf().getCollection().getLinkTextColorDownload()));
        }
    }

    /**
     * fetch the Child Book details from the server or localDB based on Scroll
     */
    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getAdapter() == null) {
            return;
        }
        if (view.getAdapter().getCount() == 0) {
            return;
        }
        // Fires once the last item is visible. The shared-preference flag stays true while a fetch
        // is pending, so further scroll events do nothing. Every path that ends the fetch must
        // reset it to false.
        if ((firstVisibleItem + visibleItemCount >= totalItemCount)) {
            boolean getserviceForStoreBookScroll = Utils.getSharedPreferenceBooleanValue(getContext(),
                    "getBooklistServiceForScrolledCollection", false);

            if (!getserviceForStoreBookScroll) {
                Utils.insertSharedPreferenceBooleanValue(getContext(),
                        "getBooklistServiceForScrolledCollection", true);
                if (mCurrBookSelected != null) {
                    getAllCollFromServiceOrDBForSelectedBook();
                }
            }
        }
    }

    /**
     * Compares the books stored locally for this category and collection against the server total
     * before deciding whether to fetch more.
     */
    private void getAllCollFromServiceOrDBForSelectedBook() {
        ArrayList<IBook> localDBArraylist = DBController.getInstance(
                getContext()).getManager()
                .getAllBooksByUserIDHavingPerticulerParentName(
                        UserController.getInstance(getContext()).getUserVO()
                                .getUserID(),
                        mCurrBookSelected.getCategoryName(),
                        mCurrBookSelected.getBookCollectionTitle());
        // This list sets the start of the next range. Recently viewed and elastic-search books are
        // left out of it.
        ArrayList<IBook> bookList = DBController.getInstance(getContext()).getManager()
                .getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController
                                .getInstance(getContext()).getUserVO().getUserID(),
                        mCurrBookSelected.getCategoryName(),
                        mCurrBookSelected.getBookCollectionTitle());
        // Asks the server only while fewer books are stored locally than the collection total.
        // Otherwise it just releases the scroll flag.
        if (localDBArraylist.size() < totalNoOfCollCountForSelectedBook) {
            FetchRemainingCollFromServerOnScroll(bookList, totalNoOfCollCountForSelectedBook);
        } else {

            Utils.insertSharedPreferenceBooleanValue(getContext(),
                    "getBooklistServiceForScrolledCollection", false);
        }
    }

    private void FetchRemainingCollFromServerOnScroll(ArrayList<IBook> booklist, final long totalNoOfCollCountForSelectedBook) {
        // The string resource must hold an integer; an empty value means a page size of 0.
        // Example: with 20 books stored locally and a resource value of 10, the request asks for
        // range 20 to 30.
        int maxrange = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty() ?
                "0" : getResources().getString(R.string.noofbooks_tobefetched_within_childcollection));
        int minRangeForScrollBook = booklist.size();
        int maxRangeForScrollCollBook = booklist.size() + maxrange;
        KitabooServiceAPI.getObject().getServiceAdapter().FetchBooksForCollectionRequest(
                UserController.getInstance(getContext()).getUserVO().getToken(),
                mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle(), minRangeForScrollBook, maxRangeForScrollCollBook, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse iServiceResponse) {
                        // The flag is cleared before the response is examined, so the next scroll
                        // can fetch again even if this response is empty or of another type.
                        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);
                        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                            FetchBooksForCollectionResponse response = (FetchBooksForCollectionResponse) iServiceResponse;
                            ArrayList<IBook> mBookArraylist = response.getmBookArrayList();
                            if (mBookArraylist != null && mBookArraylist.size() > 0) {
                                DBController.getInstance(getContext()).getManager().
                                        insertBooksWithBookParentCategoryName(mBookArraylist, mBookArraylist.get(0).getBookCollectionTitle());
                                DBController.getInstance(getContext()).getManager().insertUserBookMapping(
                                        UserController.getInstance(getContext()).getUserVO().
                                                getUserID(), mBookArraylist, false);
                                ArrayList mActiveBands = new ArrayList<>();
                                mActiveBands.addAll(mBookArraylist);
                                //create a temporary list and store the data
                                LinkedHashSet hashSet = new LinkedHashSet(mActiveBands);
                                mCollectionArray.addAll(hashSet);
                                if (mTextDownLoadAllText != null) {
                                    mTextDownLoadAllText.setClickable(true);
                                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                                            .getBookshelf().getCollection().getLinkTextColorDownload()));
                                }
                                // The header shows the total count from the server, not the number
                                // of books loaded so far.
                                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalNoOfCollCountForSelectedBook);
                                mInnerBookCollectionAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        // Cleared here as well, so that a failed fetch does not block later scroll
                        // fetches.
                        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);
                        if (exception != null && exception.getInvalidFields() != null
                                && !exception.getInvalidFields().isEmpty()) {
                            Map.Entry<String, Integer> mapEntry = exception.getInvalidFields()
                                    .entrySet()
                                    .iterator()
                                    .next();
                            // In the scroll fetch, code 103 always shows the session-expired
                            // alert, whatever the auto log-off setting is.
                            if (mapEntry.getValue() == 103) {
                                showSessionExpiredAlert();
                            } else {
                                if (mapEntry.getValue() == 103
                                        && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                    KitabooServiceAPI.getObject()
                                            .getServiceAdapter()
                                            .refreshUserToken(UserController.getInstance(
                                                    getContext())
                                                            .getUserVO()
                                                            .getToken(),
                                                    exception.getResponseRequestType().toString(),
                                                    this);
                                } else {
                                    if (exception.getResponseRequestType()
                                            .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(getContext(), getContext().
                                                        getResources().getString(R.string.alert_session_expired),
                                                Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /*
  SET VISIBILTY TRUE
   */
    public void setLayoutVisibiltyTrue() {
        // Shows the preview panel and hides the collection list; the two are not shown together.
        mpreviewLayout.setVisibility(VISIBLE);
        mPreviewListContainer.setVisibility(GONE);
    }

    /*
   method to change the text of the more info archive button once the download has completed
    */
    public void downloadInBookshelfSearchCompleted(IBook bookVO) {
        mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
    }

    /*
    method to change the text of the more info archive button while download interrupted
     */
    public void searchMoreInfoDownloadIntrrupted(IDownloadable bookID) {
        mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
    }

    public void bookFromSearchMoreInfoDeleted() {
        mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
    }

    /*
   Reference Of Searchlayout Context
    */
    private Context mSearchContext;


    public void setSearchListener(Context context) {
        mSearchContext = context;
    }


    /**
     * Bolds characters 0 to lenghtToBold - 1. The length must not exceed plaintext.length(), or
     * setSpan throws. Example: "Author: X" with 7 bolds "Author:".
     */
    public SpannableString customizeTextView(String plaintext, int lenghtToBold) {
        SpannableString content = new SpannableString(plaintext);
        StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
        content.setSpan(span, 0, lenghtToBold, 0);
        return content;
    }

    /**
     * Routes confirmed single taps to either the book or its preview pages.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Ignores taps while a reader is open, so a second tap cannot launch another activity.
            if (BaseActivity.isReaderOpen) {
                return false;
            }
            // Online video books always open directly. Any other book opens only when it is
            // downloaded and its previous and updated versions match; otherwise the preview is
            // shown. getPreviousBookVersion must not be null here.
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null &&
                    mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                    && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                openBook();
            } else {
                if (!mCurrBookSelected.isBookDownloaded()) {
                    openBookPreview();
                } else if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(
                        mCurrBookSelected.getUpdatedBookVersion())) {
                    openBookPreview();
                } else {
                    openBook();
                }
            }
            return false;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops audio when the view leaves the window, so playback does not continue without a
        // visible control.
        if (mIsAudioPlaying) {
            PlayOrPauseAudio(false);
        }
    }

    /**
     * Unlike detaching, pausing also resets the sound icon to the off state.
     */
    public void onPause() {
        if (mIsAudioPlaying) {
            PlayOrPauseAudio(false);
            mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
        }
    }
    public void onResume() {


    }
    public void onseletctionoffavouritebook() {

    }
    /**
     * Never intercepts, so child views always receive their own touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {

    }

    /**
     * Does not consume touches, so they pass on to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onOKClick(View v) {

    }

    @Override
    public void onNegativeClick(Object obj) {

    }

    /**
     * Callbacks to the host about the more-info dialog: book status, download, delete and
     * favourite changes.
     */
    public interface MoreInfoDialogActionListener {
        void onMoreInfoDialogBookStatus();

        void downloadInBookshelfSearchCompleted(IBook moreInfoBook);

        void bookFromSearchMoreInfoDeleted();

        void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable);
        void favouriteBookStatus(String flag);
    }
}
