/*
 * Backs a bookshelf list, binding each row through a MobileBookView and running the
 * open-or-download flow when a row is chosen. setData sorts the shared list by title and getView
 * binds rows to it. initiateBookOpenDownload then picks one of four paths: play a video, hand a
 * collection to the fragment's preview, open the reader through openBook, or go to onBookClicked.
 * A download first asks the service for the book's URL, may confirm the size with the user, and
 * then queues the book with the download manager. The manager's state callbacks redraw the clicked
 * row through stateUpdating, and its completion reaches downloadCompletedInfo, which reports the
 * licence as consumed.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.customui.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfMobileFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.views.MobileBookView;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceInterFaceAdapter;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * As a BaseAdapter, the list view calls getCount, getItem, getItemId and getView on it, so setData
 * must have supplied a list before the adapter is attached.
 */
public class UnDownloadableBookMobileAdapter extends BaseAdapter {

    /**
     * Used for resources, preferences and services, and cast to Activity in openBook to start the
     * reader or player for a result, so it must be an Activity whenever a book is opened.
     */
    Context mContext;
    /**
     * Browser user-agent string read from the default settings of a WebView built only for that
     * purpose in the constructor.
     */
    String ua;
    /**
     * Caller's own list, held by reference and sorted in place by setData, so the caller's list
     * takes the new order too; every element must be a UserBookVO for the sort and the download
     * path.
     */
    private List<IBook> objects;
    private Typeface customTypeFace;
    private LrImageLoader mLrImageLoader;
    /**
     * Passed unchanged to every MobileBookView that getView creates.
     */
    private String customBookID;
    /**
     * Fragment that takes collection rows through initiateMobilePreviewOpen.
     */
    BookShelfMobileFragment _mActivity;
    /**
     * Fixed folder path made of the books root plus a thumbnailcache subfolder.
     */
    private String extractFolder =Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";


    /**
     * Shelf type read from the "myPrefs" preferences in the constructor, or an empty string when
     * that key is unset.
     */
    String strBookShelfType = "";

    private int mPosition;


    LayoutInflater mInflater ;


    public UnDownloadableBookMobileAdapter(Context context,BookShelfMobileFragment activity,String customBookID) {
        this.mContext = context;
        this._mActivity = activity;
        this.customBookID = customBookID;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A WebView is built here just to read its default user-agent; Android requires WebView
        // creation on the main thread, so the adapter has to be constructed there.
        this.ua = new WebView(context).getSettings().getUserAgentString();

        strBookShelfType =  Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE,"");


    }


    /**
     * The list is kept by reference, so later changes by the caller show up in the rows. A null
     * list throws at the size check, and an empty list skips the sort.
     */
    public void setData(List<IBook> data) {
        objects = data;
        if(objects.size() > 0){
            Collections.sort(objects, new AlphanumComparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    // Both sides are cast to UserBookVO, so any other IBook type in the list
                    // throws ClassCastException during the sort.
                    UserBookVO userBookVO = (UserBookVO)lhs;
                    UserBookVO userBookVO_1 = (UserBookVO)rhs;

                    // A book in at least one collection sorts by its collection title, others by
                    // their own title; upper-casing first means "apple" and "Banana" compare as
                    // APPLE and BANANA, so letter case never changes the order.
                    String str1 ="";
                    String str2="";
                    if(userBookVO.getBookCollections().size() < 1){
                        str1 = userBookVO.getBookTitle();
                    }else{
                        str1 = userBookVO.getBookCollectionTitle();
                    }
                    if(userBookVO_1.getBookCollections().size() < 1){
                        str2 = userBookVO_1.getBookTitle();
                    }else{
                        str2 = userBookVO_1.getBookCollectionTitle();
                    }
                    return super.compare(str1.toUpperCase(), str2.toUpperCase());
                }
            });

        }
    }

    @Override
    public int getCount() {
        // Reads objects directly, so calling this before setData throws a NullPointerException.
        return objects.size();
    }

    @Override
    public IBook getItem(int i) {
        return objects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so after a re-sort an id names a row slot, not a book.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;

        // A recycled convertView is reused as is; the position given to the MobileBookView
        // constructor is only the one at creation time.
        if (convertView == null) {

            view = new MobileBookView(parent.getContext(),customBookID,position);


        } else {
            view = convertView;
        }

        MobileBookView bookView = (MobileBookView)view;

        // Rebinding happens on every call, which is what makes a recycled row show the book now at
        // this position.
        bookView.setData(objects.get(position));

        return view;
    }


    static class Holder {
        FrameLayout mContainer;
        TextView mTxtUpdate;
        RelativeLayout mMoreInfoLayout;
        TextView mMoreInfo;
        TextView mTxtDesc;
        ImageView mBookThumbImage;
        ImageView mBookUpdateImage;
        TextView mIconToIdentify;
        TextView mTvProgress;
        TextView mTxtTitle;
        ProgressBar mCircularProgress;
        FrameLayout mMaskOverlay;
    }

    /**
     * To set tag view and version update for respective book
     *
     * @param mCurrBookSelected current selected book
     * @param mMaskOverlay Layout to show thumb nail image
     * @param bookUpdateTV Textview to show tag name on thumb nail image
     */
    private void setOverlayIcon(IBook mCurrBookSelected, FrameLayout mMaskOverlay, TextView bookUpdateTV) {

        // True when the previous and latest version strings differ, ignoring case, so "1.0A" and
        // "1.0a" count as the same version.
        boolean BookUpdated = !mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());


        // First pass chooses a default badge: a book in more than one collection hides both badge
        // and mask, a single video gets the play badge, and anything else gets the download badge.
        // The checks after the first log line can override this choice.
        if(mCurrBookSelected.getBookCollections().size() > 1){
            bookUpdateTV.setVisibility(View.GONE);
            mMaskOverlay.setVisibility(View.GONE);
        }else{
            if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
                bookUpdateTV.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                bookUpdateTV.setVisibility(View.VISIBLE);

            }else {
                bookUpdateTV.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                bookUpdateTV.setVisibility(View.VISIBLE);
            }
        }

        // Debug logs tagged OS1 and OS2 print the title, mask and badge visibility and badge text
        // before and after the download-state overrides.
        Log.d("OS1", mCurrBookSelected.getBookTitle()+" : "+mMaskOverlay.getVisibility()+" : "+bookUpdateTV.getVisibility()+" : "+bookUpdateTV.getText());
        // A downloaded book shows the update badge when versions differ, and otherwise hides badge
        // and mask; a downloaded single book with previous version 1 and latest 2 ends with the
        // update badge. A book not downloaded whose package is on disk shows the paused badge,
        // even if the collection rule above had hidden it.
        if (mCurrBookSelected.isBookDownloaded()) {
            if (BookUpdated) {
                bookUpdateTV .setVisibility(View.VISIBLE);
                bookUpdateTV.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
            } else {

                bookUpdateTV.setVisibility(View.GONE);
                mMaskOverlay.setVisibility(View.GONE);

            }
        } else if (mCurrBookSelected.IsPhysicalPackageAvailable() && !mCurrBookSelected.isBookDownloaded()) {
            {
                bookUpdateTV.setVisibility(View.VISIBLE);
                bookUpdateTV.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

            }

        }
        Log.d("OS2", mCurrBookSelected.getBookTitle()+" : "+mMaskOverlay.getVisibility()+" : "+bookUpdateTV.getVisibility()+" : "+bookUpdateTV.getText());


    }

    /**
     * To open book (if it is downloaded) or to download the book if it is not downloaded.
     *
     * @param position current selected book position
     * @param v Which book thumb image clicked (sets progress bar on thumbnail image view)
     */
    private void initiateBookOpenDownload(final int position, final View v) {


        // The clicked row switches to an empty progress display before the method knows whether
        // the book will open, preview or download; state callbacks or the error and cancel
        // handlers later restore the badge.
        v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
        v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.tvProgress)).setText("");
        v.findViewById(R.id.circularProgress).setVisibility(View.VISIBLE);
        ((ProgressBar) v.findViewById(R.id.circularProgress)).setProgress(0);

        // Reads by position from objects, so the position must still index the list the row was
        // drawn from.
        IBook mCurrBookSelected = objects.get(position);

        if (mCurrBookSelected != null) {

            // if its video open online
            if(mCurrBookSelected.getBookAssetType()!= null && mCurrBookSelected.getBookMode() != null){
                // Only a video whose mode is "Online" (any case) opens straight away; an offline
                // video follows the same download path as a book.
                if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
                    openBook(mCurrBookSelected,v);
                }else if(mCurrBookSelected.getBookCollections().size() >= 1){

                    _mActivity.initiateMobilePreviewOpen(v,position);

                }else{

                    // Here true means the two versions match, the reverse of the flag in
                    // setOverlayIcon. Only a downloaded book with matching versions opens; a newer
                    // version or a missing download goes to onBookClicked.
                    boolean BookUpdated = mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());

                    if(BookUpdated && mCurrBookSelected.isBookDownloaded()){


                        openBook(mCurrBookSelected, v);

                    }else{
                        onBookClicked(position,mCurrBookSelected, v);
                    }


                }
            }else if(mCurrBookSelected.getBookCollections().size() >= 1){

                // Books with a null asset type or null mode skip the online-video test but get the
                // same preview, open or download decisions as the branch above.
                _mActivity.initiateMobilePreviewOpen(v,position);

            }else{

                boolean BookUpdated = mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());

                if(BookUpdated && mCurrBookSelected.isBookDownloaded()){


                    openBook(mCurrBookSelected, v);

                }else{
                    onBookClicked(position,mCurrBookSelected, v);
                }
            }


        }

    }

    /**
     * Starts, resumes or stops the download of the selected book, or marks its licence consumed
     * when the package is already present and up to date
     *
     * @param mCurrBookSelected current selected book
     * @param v  Which book thumb image clicked (sets progress bar on thumbnail image view)
     */
    private void onBookClicked(final int position,final IBook mCurrBookSelected, final View v) {

        // The cast means only UserBookVO books can reach the download path.
        UserBookVO userBookVo = (UserBookVO) mCurrBookSelected;
        // Checks the disk for the book's package, telling the helper whether the book is EPUB and
        // whether it is a video.
        boolean IsPhysicalPackageMissing = Utils.isPhysicalPackageMissing(userBookVo.getBookID(), userBookVo.getBookISBN(), userBookVo.getBookType() == EBookType.EPUB,mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()));

        boolean isVersionChanged = !userBookVo.getPreviousBookVersion().equalsIgnoreCase(userBookVo.getUpdatedBookVersion());

        // A package that is on disk and not outdated needs no fetch, so the book is reported as
        // complete and its licence marked consumed.
        if (!IsPhysicalPackageMissing && !isVersionChanged) {
            downloadCompletedInfo(userBookVo, true,v);
        } else {
            // If we are downloading a book and we click that book again the we will stop the downloading
            if (userBookVo.getCurrentState() == BookState.NOT_STARTED || userBookVo.getCurrentState() == BookState.PAUSED || userBookVo.getCurrentState() == BookState.DOWNLOAD_ERROR || userBookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE)

            {
                // Only the idle states (not started, paused, download error, waiting) can start a
                // download. Any other state goes to the final else, which stops the running
                // download, so tapping a downloading book again cancels it.
                if (Utils.isOnline(mContext)) {

                    // This branch is reached only when the package is missing or the version
                    // changed, so a downloaded book with an unchanged version does nothing here
                    // because its package is missing.
                    if (userBookVo.isBookDownloaded() && !isVersionChanged) {
                        // Do Nothing
                    } else {


                        // The check uses the second entry of Constants.PERMISSIONS_STORAGE;
                        // without that grant no request is sent.
                        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1])== PackageManager.PERMISSION_GRANTED) {

                            // The root data folder is created on demand before any package is
                            // downloaded into it.
                            File mFolder = new File(Constants.DATA + Constants.ROOTFOLDER);
                            if (!mFolder.exists()) {
                                mFolder.mkdirs();
                            }

                            // Records whether this is a resume before the state is overwritten, so
                            // the size prompt can show only the remaining amount and a cancelled
                            // prompt can put PAUSED back.
                            final boolean wasPaused = userBookVo.getCurrentState() == BookState.PAUSED;
                            // The book is marked as waiting and the manager as running before the
                            // network call; the cancel and error handlers below undo both.
                            userBookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                            DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(true);

                            // Check service to mark that the book is started downloading

                            KitabooServiceAPI.getObject().getServiceAdapter().
                                    getUserBookDownload(userBookVo.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(),(mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString()), new IServiceResponseListener() {

                                        // The request sends the book type's enum name, except
                                        // DEFAULT, which is sent as ANDROID; the response carries
                                        // the download URL and the file size as text.
                                        @Override
                                        public void requestCompleted(IServiceResponse response) {
                                            final BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) response;
                                            // The size prompt appears only when the user's
                                            // download-size setting is on, the size text is
                                            // non-empty and the show_download_file_size resource
                                            // flag is true.
                                            if (UserController.getInstance(mContext).getUserSettings().ismBookDownloadSizePopup()) {

                                                if (!responseObj.getFileSize().isEmpty() && mContext.getResources().getBoolean(R.bool.show_download_file_size)) {

                                                    // The message uses one of four strings: on mobile
                                                    // data or not, video or book. On a resume it shows
                                                    // the reported size minus the partial .tar or .zip
                                                    // file already on disk, formatted to at most two
                                                    // decimals, so 120.5 reported with 40.25 on disk
                                                    // shows 80.25. The size text must then parse as a
                                                    // double.
                                                    String sizeText = "";
                                                    if (Utils.isMobileData(mContext)) {
                                                        if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
                                                            sizeText = String.format(mContext.getResources().getString(R.string.video_download_alert),	wasPaused ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(""+userBookVo.getBookID(), userBookVo.getBookISBN(),responseObj.getBookURL().contains(".tar") ? ".tar":".zip")) : responseObj.getFileSize());
                                                        }else{
                                                            sizeText = String.format(mContext.getResources().getString(R.string.book_download_alert),	wasPaused ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(""+userBookVo.getBookID(), userBookVo.getBookISBN(),responseObj.getBookURL().contains(".tar") ? ".tar":".zip")) : responseObj.getFileSize());

                                                        }

                                                    } else {
                                                        if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
                                                            sizeText = String.format(mContext.getResources().getString(R.string.video_download_alert_wifi),	wasPaused ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(""+userBookVo.getBookID(), userBookVo.getBookISBN(),responseObj.getBookURL().contains(".tar") ? ".tar":".zip")) : responseObj.getFileSize());
                                                        }else{
                                                            sizeText = String.format(mContext.getResources().getString(R.string.book_download_alert_wifi),	wasPaused ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize(""+userBookVo.getBookID(), userBookVo.getBookISBN(),responseObj.getBookURL().contains(".tar") ? ".tar":".zip")) : responseObj.getFileSize());

                                                        }

                                                    }

                                                    // A new, unattached View serves as the dialog
                                                    // anchor. Yes queues the download. No restores the
                                                    // remembered PAUSED or NOT_STARTED state, clears the
                                                    // manager's running flag, hides the row's progress
                                                    // and redraws its badge.
                                                    com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert(new View(mContext), mContext, "", sizeText, new OnDialogYesNoActionListner() {
                                                        @Override
                                                        public void onPostiveClick(Object action) {
                                                            proceedDownloadBook(position,responseObj);
                                                        }

                                                        @Override
                                                        public void onNegativeClick(Object action) {
                                                            if (wasPaused) {
                                                                userBookVo.setCurrentState(BookState.PAUSED);
                                                            } else {
                                                                userBookVo.setCurrentState(BookState.NOT_STARTED);
                                                            }
                                                            DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                                                            v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
                                                            v.findViewById(R.id.circularProgress).setVisibility(View.GONE);
                                                            setOverlayIcon(userBookVo, (FrameLayout)v.findViewById(R.id.maskOverlay), (TextView) v.findViewById(R.id.bookUpdateTV));
                                                        }
                                                    });
                                                } else {
                                                    // Without a size or without the resource flag, the
                                                    // download starts with no prompt.
                                                    proceedDownloadBook(position,responseObj);
                                                }
                                            } else {
                                                proceedDownloadBook(position,responseObj);
                                            }
                                        }

                                        // Stores the URL on the book and routes every state change
                                        // to stateUpdating for the clicked row. It then queues the
                                        // book for the current user, and the manager's success
                                        // flag on completion goes to downloadCompletedInfo.
                                        private void proceedDownloadBook(final int position,final BookDownloadServiceResponse responseObj) {
                                            userBookVo.setDownloadURI(responseObj.getBookURL());

                                            userBookVo.setDownloadStateListener(new DownloadListener() {

                                                @Override
                                                public void stateUpdated(BookState currentState, IBook mCurrBookSelected) {
                                                    // The same captured row view v receives every update
                                                    // for this download, which is why stateUpdating
                                                    // compares the view's tag with position before
                                                    // drawing.
                                                    stateUpdating(position, currentState, mCurrBookSelected,v);
                                                }

                                            });

                                            DownloadController.getInstance(mContext).getDownloadManager().addToQue(userBookVo, UserController.getInstance(mContext).getUserVO().getUserID(),new DownloadCompleteListener() {

                                                @Override
                                                public void downloadCompleted(IDownloadable downloadable, boolean isDownloadCompleted, IBook mEbookSelected) {
                                                    // The downloadable is cast back to UserBookVO, so
                                                    // the manager must return the same object type it
                                                    // was given.
                                                    downloadCompletedInfo((UserBookVO)downloadable, isDownloadCompleted,v);

                                                }

                                                @Override
                                                public void downloadIntrrupted(IDownloadable downloadable) {
                                                }
                                            });

                                        }

                                        @Override
                                        public void requestErrorOccured(ServiceException exception) {
                                            // A failed request resets the book and row like a
                                            // declined prompt, except that the state always goes
                                            // back to NOT_STARTED, even for a book that was
                                            // paused.
                                            userBookVo.setCurrentState(BookState.NOT_STARTED);
                                            DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                                            v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
                                            v.findViewById(R.id.circularProgress).setVisibility(View.GONE);
                                            setOverlayIcon(userBookVo, (FrameLayout)v.findViewById(R.id.maskOverlay), (TextView) v.findViewById(R.id.bookUpdateTV));
                                            try{
                                                // Only the first entry returned by the
                                                // invalid-fields map's iterator is read. Code 103
                                                // shows the session-expired alert when auto log-off
                                                // is on; otherwise code 103 starts a token refresh
                                                // whose callbacks do nothing.
                                                if ((null != exception.getInvalidFields()) && (!exception.getInvalidFields().isEmpty())) {
                                                    Map.Entry<String, Integer> entry = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();
                                                    if((UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()) && entry.getValue().intValue() == 103){
                                                        showSessionExpiredAlert();
                                                    }else{

                                                        if (entry.getValue().intValue() == 103) {
                                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(),new IServiceResponseListener() {

                                                                @Override
                                                                public void requestErrorOccured(ServiceException arg0) {

                                                                }

                                                                @Override
                                                                public void requestCompleted(IServiceResponse arg0) {

                                                                }
                                                            });
                                                        }

                                                        // A session-expired toast follows when the failed
                                                        // request was itself a token refresh.
                                                        if(exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                                                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                        }
                                                    }
                                                }

                                            }catch (Exception e){
                                                // An exception while reading the error, such as a
                                                // failed cast of the map entry, ends in an
                                                // "unavailable" toast worded for a video or a book;
                                                // the stack trace is printed only when
                                                // Constants.IS_DEBUG_ENABLED is set.
                                                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                else
                                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                if (Constants.IS_DEBUG_ENABLED){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });

                        }

                    }
                } else {

                    // When offline, a no-connection alert appears and the book's state is left as
                    // it was; the OK handler does nothing.
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(v, 1, mContext, mContext.getResources().getString(R.string.alert_title),
                            mContext.getResources().getString(R.string.no_internet),
                            new OnDialogOkActionListner() {

                                @Override
                                public void onOKClick(View view) {
                                }
                            });

                }

            }else{
                // This else covers every state outside the four idle ones, so the active download
                // is stopped for each of them.
                if (userBookVo.getCurrentState() != BookState.NOT_STARTED && userBookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownload(userBookVo);
                }
            }

        }
    }

    /**
     * Invoked when download is completed successfully
     *
     * @param mCurrBookSelected downloaded book
     * @param isDownloadCompleted flag to if download complete or not
     * @param v thumb nail to show progress
     */
    private void downloadCompletedInfo(final UserBookVO mCurrBookSelected, boolean isDownloadCompleted,final View v) {

        // A false flag does nothing, so a failed download leaves the row as the state callbacks
        // drew it. A true flag reports licence consumption, which needs a connection.
        if (isDownloadCompleted) {
            if (Utils.isOnline(mContext)) {

                // Check service to mark that the book is consumed
                KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(mContext).getUserVO().getToken(),
                        mCurrBookSelected.getBookID(),mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new IServiceResponseListener() {

                            // Even on failure the book is marked UNZIPPED and its progress hidden
                            // before the first invalid-field code is read.
                            @Override
                            public void requestErrorOccured(ServiceException exception) {

                                mCurrBookSelected.setCurrentState(BookState.UNZIPPED);
                                v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
                                v.findViewById(R.id.circularProgress).setVisibility(View.GONE);

                                if ((null != exception.getInvalidFields()) && (!exception.getInvalidFields().isEmpty())) {
                                    Map.Entry<String, Integer> entry = (Map.Entry) exception
                                            .getInvalidFields().entrySet().iterator().next();
                                    // Code 103 with auto log-off enabled shows the session alert.
                                    // Code 911 is treated as success: the book is marked
                                    // downloaded and its mask hidden. Any other code shows the
                                    // message that Utils returns for that code.
                                    if( (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()) && entry.getValue().intValue() == 103){
                                        showSessionExpiredAlert();
                                    }else{
                                        if (entry.getValue().intValue() == 911) {
                                            v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
                                            v.findViewById(R.id.circularProgress).setVisibility(View.GONE);
                                            v.findViewById(R.id.maskOverlay).setVisibility(View.GONE);
                                            mCurrBookSelected.setCurrentState(BookState.DOWNLOADED);
                                            mCurrBookSelected.setBookDownloaded(true);
                                        } else {
                                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue().intValue()), Toast.LENGTH_LONG, Gravity.CENTER);

                                        }
                                    }
                                }


                            }

                            // Success only marks the book UNZIPPED and hides the progress; the
                            // badge and mask wait for the next bind or state update.
                            @Override
                            public void requestCompleted(IServiceResponse serviceResponse) {
                                Log.d("TEST", " licenceConsumed success");
                                mCurrBookSelected.setCurrentState(BookState.UNZIPPED);
                                v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
                                v.findViewById(R.id.circularProgress).setVisibility(View.GONE);

                            }

                        });

            } else {

                // Offline, only an alert with no OK handler appears and the book keeps its current
                // state.
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(new View(mContext), 1, mContext, mContext.getResources().getString(R.string.alert_title),
                        mContext.getResources().getString(R.string.no_internet), null);

            }

        }
    }

    /**
     * To know where the download state is going on
     *
     * @param position current selected book position
     * @param currentState current download state
     * @param mCurrBookSelected current selected book
     * @param v Which book thumb image clicked (sets progress bar on thumbnail image view)
     */
    private void stateUpdating(int position, BookState currentState, IBook mCurrBookSelected,View v) {
        // Null states are ignored without touching the view.
        if(currentState == null){
            return;
        }
        // The row view's tag must hold its position as text. A different number means the view now
        // shows another book, so the update is dropped; a null or non-numeric tag throws.
        if (Integer.parseInt(v.getTag().toString()) != position) {
            return;
        }

        switch (currentState) {
            // NOT_STARTED and DOWNLOAD_ERROR draw the same thing: the download badge returns and
            // the progress text and bar become invisible.
            case NOT_STARTED:
                v.findViewById(R.id.bookUpdateTV).setVisibility(View.VISIBLE);

                ((TextView) v.findViewById(R.id.bookUpdateTV)).setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                v.findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);

                break;

            case IN_QUEUE:
                // IN_QUEUE is the only case that null-checks its views; the other cases assume all
                // of them exist in v.
                if (v.findViewById(R.id.bookUpdateTV) != null) {
                    v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
                }
                if (v.findViewById(R.id.tvProgress) != null) {
                    v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
                }
                break;

            // Waiting shows the progress text without the bar, matching the empty display set when
            // the row was tapped.
            case WAITING_TO_BE_IN_QUEUE:
                v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
                v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
                break;

            // Progress is the current size over the total size times 100, read from the book at
            // position. For example 2.5 of 10 gives 25, shown as "25%" and set on the bar as 25.
            // Nothing is drawn until some bytes arrive, but the badge is hidden either way.
            case DOWNLOADING:

                float currentSize, totalSize = 0;

                if (objects.get(position) != null) {
                    currentSize = ((UserBookVO)objects.get(position)).getCurrSize() ;
                    totalSize = ((UserBookVO)objects.get(position)).getTotalSize() ;
                } else {
                    currentSize = 0;
                }
                if (currentSize > 0) {
                    float currProgress = (currentSize / totalSize) * 100;
                    v.findViewById(R.id.circularProgress).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.tvProgress)).setText(String .format("%.0f", currProgress) + "%");
                    ((ProgressBar) v.findViewById(R.id.circularProgress)) .setProgress((int) currProgress);
                }

                v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
                break;
            // An unzip error shows the badge again with whatever text it already held.
            case UNZIP_ERROR:
                v.findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.bookUpdateTV).setVisibility(View.VISIBLE);
                v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);

                break;

            // UNZIPPED uses INVISIBLE, which keeps the layout space, while DOWNLOADED below uses
            // GONE and also hides the mask.
            case UNZIPPED:

                v.findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.bookUpdateTV).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);

                break;

            case DOWNLOAD_ERROR:
                v.findViewById(R.id.bookUpdateTV).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.bookUpdateTV)).setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                v.findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);

                break;

            case DOWNLOADED:
                v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
                v.findViewById(R.id.tvProgress).setVisibility(View.GONE);
                v.findViewById(R.id.maskOverlay).setVisibility(View.GONE);
                break;

            // COMPLETED calls downloadCompletedInfo, the same method the queue's completion
            // listener calls, so the licence report is also reachable from the state path.
            case COMPLETED:
                v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
                downloadCompletedInfo((UserBookVO)mCurrBookSelected, true,v);

                break;
            // STARTED shows the bar and text but leaves their values as they were until
            // DOWNLOADING updates them.
            case STARTED:
                v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
                v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
                v.findViewById(R.id.circularProgress).setVisibility(View.VISIBLE);
                break;

            // PAUSED shows the same paused badge that setOverlayIcon uses for a book whose package
            // is on disk but not downloaded.
            case PAUSED:
                v.findViewById(R.id.bookUpdateTV).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.bookUpdateTV)).setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.tvProgress).setVisibility(View.INVISIBLE);

                break;
            // INITIALIZE shows the loading string in the percentage text while the bar stays
            // hidden.
            case INITIALIZE:

                v.findViewById(R.id.bookUpdateTV).setVisibility(View.GONE);
                v.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.tvProgress)).setText(mContext.getResources().getString(R.string.loading_progress));
                v.findViewById(R.id.circularProgress).setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * The alert anchors to a new, unattached View. OK logs the user out in the local database by
     * user id and then starts the launcher.
     */
    public void showSessionExpiredAlert(){
        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(new View(mContext), 1, mContext,
                mContext.getResources().getString(R.string.alert_title),
                mContext.getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner()
                {
                    @Override
                    public void onOKClick(View view)
                    {

                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
                        Utils.startLauncherActivity(mContext);
                    }
                });


    }


    /**
     * Does nothing unless the second storage permission is granted. A video is played and the
     * method returns; any other book opens in PlayerActivity after its folder is checked.
     */
    private void openBook(final IBook mCurrBookSelected,View v) {

        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1])== PackageManager.PERMISSION_GRANTED) {

            // The static reader flag is set before launching; the book path clears it before
            // starting the reader or in the error dialog, and the video path does not clear it.
            BaseActivity.isReaderOpen = true;



            if (mCurrBookSelected.getBookAssetType()!= null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                Intent videoIntent = new Intent(mContext, LinkVideoPlayer.class);
                // Extras shared by every video launch: orientation unlocked, launched from the
                // shelf, not inline, autoplay, and the book id.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOriantationLocked",false);
                bundle.putBoolean("isBookshelfLaunch", true);
                bundle.putBoolean("isInline", false);
                bundle.putBoolean("isPlaying", true);
                bundle.putLong("bookID", mCurrBookSelected.getBookID());
                // classID stays null when the book has no classes; with a non-null first class it
                // becomes that class's ID, or "0" when that ID is null or empty.
                String classID = null;
                if(mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0) != null){
                    classID = mCurrBookSelected.getClassList().get(0).getID();
                    if(classID == null || classID.isEmpty()){
                        classID ="0";
                    }
                }

                // Online videos are matched on the mode "Online" exactly and then by source name,
                // ignoring case; a source that none of the three name checks below matches
                // launches nothing.
                if(mCurrBookSelected.getBookMode()!= null && mCurrBookSelected.getBookMode().equals("Online")){
                    // Online video
                    if(mCurrBookSelected.getBookSource()!= null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")){
                        // Youtube player

                        if(Utils.isOnline(mContext)){
                            String VIDEO_ID = "";

                            // Captures the characters after watch?v=, /videos/ or embed/ up to the
                            // first #, & or ?. For example, a path containing watch?v=abc123&t=5
                            // yields abc123. If nothing matches, nothing opens and no message
                            // appears.
                            String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";

                            Pattern compiledPattern = Pattern.compile(pattern);

                            Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());

                            if (matcher.find()) {
                                VIDEO_ID = matcher.group();

                                // YouTube videos open in YoutubeViewActivity with the video id,
                                // class id and book id, using request code 1.
                                Intent mIntent = new Intent(mContext, YoutubeViewActivity.class);
                                mIntent.putExtra("VideoID",VIDEO_ID);
                                mIntent.putExtra("classID", classID);
                                mIntent.putExtra("bookID", mCurrBookSelected.getBookID());
                                ((Activity) mContext).startActivityForResult(mIntent, 1);

                            }


                        }else{
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(null, 1, mContext,
                                    mContext.getResources().getString(R.string.alert_title),
                                    mContext.getResources().getString(R.string.no_internet),
                                    new OnDialogOkActionListner()
                                    {

                                        @Override
                                        public void onOKClick(View view)
                                        {
                                        }
                                    });
                        }





                    }else if(mCurrBookSelected.getBookSource()!= null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")){
                        // This source streams the stored file path directly through
                        // LinkVideoPlayer with its own stream type and the class id.
                        if(Utils.isOnline(mContext)){
                            bundle.putString("videopath",mCurrBookSelected.getBookFilePath());
                            bundle.putBoolean("isOnline", true);
                            bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                            bundle.putString("classID", classID);
                            videoIntent.putExtras(bundle);
                            ((Activity) mContext).startActivityForResult(videoIntent, 1);

                        }else{
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(null, 1, mContext,
                                    mContext.getResources().getString(R.string.alert_title),
                                    mContext.getResources().getString(R.string.no_internet),
                                    new OnDialogOkActionListner()
                                    {

                                        @Override
                                        public void onOKClick(View view)
                                        {
                                        }
                                    });
                        }
                    }else if(mCurrBookSelected.getBookSource()!= null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")){
                        if(Utils.isOnline(mContext)){
                            // Keeps only the last path segment with a leading slash, so a stored
                            // path ending in /video/12345 becomes /12345; the whole stored string
                            // is given to Uri.Builder as a path and split on its slashes.
                            String videoPathForVimeo = "/"+new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment();
                            bundle.putString("videopath",videoPathForVimeo);
                            bundle.putBoolean("isOnline", true);
                            bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                            bundle.putString("classID", classID);
                            videoIntent.putExtras(bundle);
                            ((Activity) mContext).startActivityForResult(videoIntent, 1);

                        }else{
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(null, 1, mContext,
                                    mContext.getResources().getString(R.string.alert_title),
                                    mContext.getResources().getString(R.string.no_internet),
                                    new OnDialogOkActionListner()
                                    {

                                        @Override
                                        public void onOKClick(View view)
                                        {
                                        }
                                    });
                        }
                    }

                }else{
                    // Offline video

                    File storedPath = new File(Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()));

                    // Takes the first file in the book folder whose MIME type contains "video". If
                    // none matches, videopath and isOnline are left out of the extras, but the
                    // player is still started with the VIDEO stream type.
                    File videoFile = null;
                    for (File f: storedPath.listFiles()) {
                        if (Utils.getMimeType(f.getAbsolutePath()).contains("video")) {
                            videoFile = f;
                            break;
                        } else {
                            continue;
                        }
                    }

                    if(videoFile != null){
                        bundle.putString("videopath",videoFile.getAbsolutePath());
                        bundle.putBoolean("isOnline", false);
                    }



                    bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());

                    videoIntent.putExtras(bundle);
                    ((Activity) mContext).startActivityForResult(videoIntent, 1);
                }


                return;
            }

            // Book folder built from the id and ISBN; the same path is checked for existence below
            // and passed to the reader.
            String mMediaPath = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN());


            // Reads the book type from eBook.xml under assets/xml-bin in that folder.
            com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(mMediaPath + "/assets/xml-bin/eBook.xml");

            File mFileEbook = new File(mMediaPath);

            // Background sync runs only for a folder that exists, a non-EPUB asset type and a book
            // that is not prepacked; no result is awaited before opening.
            if (mFileEbook.exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {
                // Performing background sync
                IServiceInterFaceAdapter serviceAdapter = KitabooServiceAPI.getObject().getServiceAdapter();
                serviceAdapter.backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID());

            }

            // A final copy of the path, so the runnable can capture it.
            final String mMediaPath2 = mMediaPath;


            // Runnable to Open book
            Runnable mDownloadRun = new Runnable() {

                @Override
                public void run() {


                    String mPlayerType = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.PLAYER_TYPE, "");
                    if (!mPlayerType.equalsIgnoreCase(KitabooPlayerType.MOBILE.toString()) && !mPlayerType.equalsIgnoreCase(KitabooPlayerType.TAB_ENTERPRISE.toString())) {
                        mPlayerType.equalsIgnoreCase(KitabooPlayerType.TAB_OLD.toString());
                    }
                    try {
                        // The folder is checked again at open time; if it is missing, the user
                        // gets an error dialog instead of the reader.
                        File mFile = new File(mMediaPath2);

                        if (mFile.exists()) {


                            BaseActivity.isReaderOpen = false;
                            // The reader gets the path, session token, dictionary id, book id,
                            // encryption flag, ISBN, user id, latest version, role name and class
                            // association. It is started with request code 1002 and no transition
                            // animation.
                            Intent mIntent = new Intent(mContext, PlayerActivity.class);

                            mIntent.putExtra("media_path", mMediaPath2);
                            mIntent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                            mIntent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                            mIntent.putExtra("book_id", mCurrBookSelected.getBookID());
                            mIntent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                            mIntent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                            mIntent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                            mIntent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                            mIntent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                            mIntent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                            // Class ID and last-page sync come from the first class in the list,
                            // when there is one.
                            if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
                                // The class id and last-page sync come from the first class only.
                                mIntent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());

                                mIntent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                            }



                            ((Activity) mContext).startActivityForResult(mIntent, 1002);
                            ((Activity) mContext).overridePendingTransition(0, 0);

                        } else {
                            // The book itself is the dialog's action object, so both buttons get
                            // it back, clear the reader flag and reset the book with
                            // restoreBookState; either answer has the same effect.
                            DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, mContext.getResources().getString(R.string.book_error), mContext.getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                @Override
                                public void onNegativeClick(Object action) {
                                    IBook mSelectedBook = (IBook) action;
                                    BaseActivity.isReaderOpen = false;

                                    restoreBookState(mSelectedBook);

                                }

                                @Override
                                public void onPostiveClick(Object action) {
                                    IBook mSelectedBook = (IBook) action;
                                    BaseActivity.isReaderOpen = false;
                                    restoreBookState(mSelectedBook);

                                }
                            });

                        }
                    } catch (Exception e) {
                        // Any failure while building or starting the reader intent is only
                        // printed.
                        e.printStackTrace();
                    }
                }
            };

            // run() is called directly, so the book opens synchronously on the calling thread
            // rather than on a new thread.
            mDownloadRun.run();

        }
    }

    /**
     * Returns a book to the not-downloaded state both in the database and in memory, so the next
     * tap downloads it again. The category mapping is deleted before setCategoryID(0L) below
     * because that delete needs the old category id.
     */
    public void restoreBookState(final IBook mCurrBookSelected) {
        UserBookVO userBookVO = (UserBookVO) mCurrBookSelected;
        // User and book ids are narrowed to int here, so ids above 2147483647 would wrap; the last
        // visited page is reset to 1.
        DBController.getInstance(mContext)
                .getManager()
                .setLastVisitedPageID(1,
                        (int) UserController.getInstance(mContext).getUserVO()
                                .getUserID(), (int) userBookVO.getBookID());


        DBController.getInstance(mContext).getManager()
                .setBookDownloaded(userBookVO.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);


        DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(userBookVO.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), userBookVO.getCategoryID());

        // The in-memory flags mirror the database change, so setOverlayIcon will show the download
        // badge on the next bind.
        userBookVO.setBookDownloaded(false);
        userBookVO.setisBookDownloading(false);

        userBookVO.setCurrentState(BookState.NOT_STARTED);
        userBookVO.setCategoryID(0L);


        userBookVO.setPhysicalPackageAvailable(false);

        // User-generated data is deleted last, keyed by user id and book id only, so the cleared
        // category does not affect it.
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), userBookVO.getBookID());

    }

    /**
     * Returns the stored size text only when the show_file_size_ondisk flag is on, the book is
     * downloaded and its collection list is null or empty; otherwise null. The value is whatever
     * getBookFileSize holds, not a size measured on disk.
     */
    public String calculateBookFileSize(IBook mCurrBookSelected) {
        if (mContext.getResources().getBoolean(R.bool.show_file_size_ondisk) && mCurrBookSelected.isBookDownloaded() && (mCurrBookSelected.getBookCollections() == null || mCurrBookSelected.getBookCollections().size() <= 0) ) {

            if(mCurrBookSelected.getBookFileSize()!= null){
                return mCurrBookSelected.getBookFileSize();
            }else{
                return null;
            }


        }
        return null;

    }

}
