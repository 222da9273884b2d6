package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.bookreader.renderer.SafeAsyncTask;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.kitaboo.response.FetchBooksForCollectionResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the listener interfaces itself so that the download manager, service calls, delete
 * helper and dialogs report back to this tile; several of those callbacks read mBook, so they
 * expect setData to have bound a book first.
 */
public class MobileBookView extends FrameLayout implements
        DownloadListener, IServiceResponseListener,
        DownloadCompleteListener, BookShelfViewHelper.OnDeleteFinishListener,
        OnDialogOkActionListner, View.OnClickListener, OnDialogYesNoActionListner {
    /**
     * Holds the inflater service fetched in init; the layout itself is inflated through
     * LayoutInflater.from.
     */
    LayoutInflater infilator;
    RelativeLayout mBookInfoLayout;
    ImageView mBookThumbImage;
    ImageView mBookUpdateImage;
    private TextView mMoreInfo;
    FrameLayout maskOverlayLayout;
    TextView mTxtDesc, mTxtTitle, mTxtUpdate;
    MobileCircularProgressButton mDownloadprogressbarBtn;
    TextView mTvProgress;
    TextView mIconToIdentify;
    LinearLayout mContainer;
    private LrImageLoader mLrImageLoader;
    /**
     * The entry this tile shows. It stays null until setData receives a non-null book, and most
     * click and download handlers dereference it directly.
     */
    private IBook mBook;
    /**
     * Set from the delete dialog's data in onPostiveClick and used to build the licence-release
     * request.
     */
    private IBook vo;
    private PerformPostDownloadTask mPerformPostDownloadTask;
    /**
     * Same object as mBook, cast to UserBookVO in setData. onDownloading replaces it with the
     * object the download manager reports, and the thumbnail branch of onClick reads its
     * downloaded flag.
     */
    private UserBookVO muserbookVo;
    /**
     * Spinner shown while the helper deletes a book's category data; onDeleteFinish dismisses it
     * when one exists.
     */
    private ProgressDialog mDialog;
    private BookShelfViewHelper mShelfmodel;
    private TextView mDeleteBookIcon;
    private RelativeLayout mDownloadIconContainer;
    private CalculateFileSize mCalculateFileSize;
    private TextView mBookType;
    /**
     * Path of a cache folder named thumbnailcache under the books root, built once per tile.
     */
    private String extractFolder = Constants.ALLBOOKROOTPATH
            + File.separator + "thumbnailcache";
    /**
     * Root download folder, created lazily by onBookClicked the first time storage permission is
     * granted and then reused by this tile.
     */
    File rootDir = null;
    /**
     * Replaced with the collection's book list each time initiatePreview opens a collection
     * preview.
     */
    ArrayList<IBook> downloadedBookList = new ArrayList<IBook>();
    /**
     * Starts true and is switched off only when setData defers an automatic onBookClicked for a
     * browser-launched book. While it is false, setData shows the plain download icon instead of
     * the paused state for an undownloaded book whose package is on disk.
     */
    private boolean ltibookdown = true;
    /**
     * True when the entry's collection type equals GROUP_COLLECTION ignoring case; recomputed on
     * every setData and read by the click, preview and not-started handlers.
     */
    private boolean isCollection = false;
    TextView mBooknfo;

    TextView mTxtUnzipping;


    /**
     * Book ID passed in by the creator; setData compares it with the bound book's ID to open or
     * download that book automatically after a launch from a browser.
     */
    private String customBookID;
    private int position;

    /**
     * Cast to Activity for runOnUiThread, permission requests and activity launches, and to
     * BookShelfActivity for previews, so the tile has to be created inside such an activity.
     */
    Context mContext;

    /**
     * The fields are assigned before init because init calls mContext.getResources() to load the
     * shelf typeface; running init first would throw NullPointerException.
     */
    public MobileBookView(Context context, ViewGroup container,
                          AttributeSet attrs, String bookid, int position) {
        super(context, attrs);
        this.mContext = context;
        this.customBookID = bookid;
        this.position = position;
        init(context);
        setListner();
    }

    /**
     * Same setup without attributes; the field order matters for the same reason as in the other
     * constructor.
     */
    public MobileBookView(Context context, String bookid, int position) {
        super(context);
        this.customBookID = bookid;
        this.position = position;
        this.mContext = context;
        init(context);
        setListner();
    }

    /**
     * Inflates the tile layout into this FrameLayout and caches the child views. mBooknfo and
     * mIconToIdentify are looked up by the same ID, so both fields refer to one TextView.
     */
    private void init(Context context) {
        infilator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = LayoutInflater.from(context).inflate(R.layout.mobile_bookcollection_bookview_item, this);
        // The helper performs the category deletion for onDeleteClick and calls back
        // onDeleteFinish on this tile.
        mShelfmodel = new BookShelfViewHelper();
        Typeface bookShelffont = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mContainer = (LinearLayout) v.findViewById(R.id.container);
        mBookThumbImage = (ImageView) findViewById(R.id.bookThumbImage);
        mBookUpdateImage = (ImageView) findViewById(R.id.bookUpdateImage);
        mTxtTitle = (TextView) findViewById(R.id.txtBookTitle);
        mMoreInfo = (TextView) findViewById(R.id.moreInfo);
        mTxtDesc = (TextView) findViewById(R.id.txtBookDescription);
        mTxtUpdate = (TextView) findViewById(R.id.bookUpdateTV);
        mBookType = (TextView) findViewById(R.id.book_type);
        maskOverlayLayout = (FrameLayout) v.findViewById(R.id.maskOverlay);
        mDownloadprogressbarBtn = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
        mTvProgress = (TextView) findViewById(R.id.tvProgress);
        mTvProgress.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        mBooknfo = (TextView) findViewById(R.id.icontoidentify);
        mDownloadIconContainer = (RelativeLayout) findViewById(R.id.download_icon_container);
        mBookInfoLayout = (RelativeLayout) findViewById(R.id.moreInfo_layout);
        mIconToIdentify = (TextView) findViewById(R.id.icontoidentify);
        mTxtUnzipping = (TextView) findViewById(R.id.tvUnzipping);


        // set fonts
        mTxtUpdate.setTypeface(bookShelffont);
        // The action texts are glyphs from the shelf icon font; setAllCaps(false) keeps their
        // character codes unchanged, because an all-caps transform would turn lowercase codes into
        // other characters.
        mTxtUpdate.setAllCaps(false);
        mTxtUpdate.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
        mMoreInfo.setTypeface(bookShelffont);
        mMoreInfo.setAllCaps(false);
        mMoreInfo.setText("\u00f1");
        mIconToIdentify.setTypeface(bookShelffont);
        mIconToIdentify.setAllCaps(false);
        mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);
        mBooknfo.setTypeface(bookShelffont);
        mBooknfo.setAllCaps(false);
        // Color.parseColor throws IllegalArgumentException for a value that is not a valid color
        // string, so a bad bookshelf detail color setting makes construction fail.
        mTxtTitle.setTextColor(Color.parseColor(UserController.getInstance(context)
                .getUserSettings().get_bookshelf_book_detail_color()));
        mTxtDesc.setTextColor(Color.parseColor(UserController.getInstance(context)
                .getUserSettings().get_bookshelf_book_detail_color()));
    }

    /**
     * Binds a book to the tile; a null book leaves every view as it was. The first if-chain
     * chooses icons and visibility in the priority order video, collection, downloaded, other; the
     * second chain sets the progress ring; the last block performs the automatic open or download
     * for the book named by the browser launch.
     */
    public void setData(IBook book) {

        mBook = book;
        if (mBook == null) {
            return;
        }
        // Assumes that each IBook passed here is a UserBookVO; any other implementation throws
        // ClassCastException. getBookCollectionType has to be non-null for the next line.
        muserbookVo = (UserBookVO) mBook;
        isCollection = muserbookVo.getBookCollectionType()
                .equalsIgnoreCase("GROUP_COLLECTION");
        mBook.setDownloadStateListener(this);
        mTxtTitle.setText(mBook.getBookTitle());
        mTxtDesc.setText(mBook.getDescription());
        // The versions are compared ignoring case. For example, previous "2.0" and updated "2.1"
        // give true and lead to the update icon, while a null previous version throws
        // NullPointerException.
        boolean isVersionChanged = !mBook.getPreviousBookVersion()
                .equalsIgnoreCase(mBook.getUpdatedBookVersion());
        mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);

        // The asset type is checked before the collection flag, so a video entry that is also
        // marked as a collection still gets the video icon and play text.
        if ((mBook.getBookAssetType() != null && mBook
                .getBookAssetType().equals(EBookType.VIDEO.toString()))) {
            mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
            maskOverlayLayout.invalidate();
            maskOverlayLayout.setVisibility(GONE);
            // Videos show the play text instead of a download state and hide the mask; the
            // unzipping label stays invisible.
            mTxtUpdate.setVisibility(VISIBLE);
            mTxtUpdate.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
            mTxtUnzipping.setVisibility(View.INVISIBLE);
        } else if (isCollection) {
            mIconToIdentify.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
            mTxtUpdate.setVisibility(GONE);
            maskOverlayLayout.setVisibility(GONE);
            mBookType.setText("COLLECTION");
            // The description becomes the number of books in the collection, e.g. "Collection: 4"
            // for a four-book list; getBookCollections has to be non-null here.
            mTxtDesc.setText("Collection: " + mBook.getBookCollections().size());
            mTxtTitle.setText(mBook.getBookCollectionTitle());
            mTxtDesc.setTextSize(14);
            mTvProgress.setVisibility(GONE);
        } else if (mBook.isBookDownloaded()) {

            // A downloaded, up-to-date book shows the "C" action text. onClick treats that exact
            // text as the delete action, so changing it here also changes what a tap on the icon
            // does.
            if (isVersionChanged) {

                mTxtUpdate.setVisibility(VISIBLE);
                mTxtUpdate.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
            } else {

                mTxtUpdate.setVisibility(VISIBLE);
                mTxtUpdate.setText("C");
                maskOverlayLayout.setVisibility(View.GONE);

            }
        } else {
            // Paused state for a book whose package is on disk but which is neither flagged
            // downloaded nor downloading. The pause text is set and then hidden, so onClick still
            // sees a text other than "C" and routes a tap to the download path.
            if (ltibookdown && !mBook.isBookDownloading() && mBook.IsPhysicalPackageAvailable() && !mBook.isBookDownloaded()) {

                mTxtUpdate.setVisibility(VISIBLE);
                maskOverlayLayout.setVisibility(View.VISIBLE);

                mTxtUpdate.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                mTxtUpdate.setVisibility(View.INVISIBLE);
                mTvProgress.setVisibility(View.INVISIBLE);
                mTxtUnzipping.setVisibility(View.INVISIBLE);

            } else {
                // Fallback with mask and download text, used for a book not yet fetched and for
                // every undownloaded book once ltibookdown is false.
                maskOverlayLayout.setVisibility(View.VISIBLE);

                mTxtUpdate.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mTxtUpdate.setVisibility(View.VISIBLE);
                mTxtUnzipping.setVisibility(View.INVISIBLE);
            }
        }

        // A new image loader is created on each bind. Collections use their own thumbnail URL and
        // books use the thumb URI; a null or empty URL leaves the previous image in place. Loader
        // exceptions are printed and do not stop the bind.
        try {
            mLrImageLoader = new LrImageLoader(mContext);
            if (isCollection) {
                if (mBook.getBookCollectionThumbnail() != null && (!mBook
                        .getBookCollectionThumbnail().isEmpty())) {
                    mLrImageLoader.display(mBook.getBookID(),mBook.getBookCollectionThumbnail(), mBookThumbImage, R.drawable.placeholder);
                }
            } else {
                if (mBook.getThumbURI() != null
                        && (!mBook.getThumbURI().isEmpty())) {
                    mLrImageLoader.display(mBook.getBookID(),mBook.getThumbURI(), mBookThumbImage, R.drawable.placeholder);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ring is hidden before setProgress runs. setProgress turns its two arguments into a
        // percent: (100, 100) gives 100 and hides the ring and the text, while (-2, 100) gives -2,
        // which hides the percent text.
        mDownloadprogressbarBtn.setVisibility(GONE);
        if (mBook.isBookDownloaded()) {

            // For a downloaded book: an unchanged version gives 100, a changed version with a
            // package on disk gives -2, and a changed version without one gives -3.
            if (!isVersionChanged) {
                setProgress(100, 100);

            } else if (mBook.IsPhysicalPackageAvailable()) {
                setProgress(-2, 100);

            } else if (isVersionChanged) {
                setProgress(-3, 100);
            } else {
                setProgress(0, 100);

            }
        } else {
            // For a book that is not downloaded: a collection gets the collection look again; a
            // book with a package on disk gets the pause text; online mode, compared with the
            // book_mode_Online string, gets the play text without the mask; a video gets the play
            // text with the mask; anything else gets progress 0.
            if (isCollection) {
                mIconToIdentify.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
                mTxtUpdate.setVisibility(GONE);
                maskOverlayLayout.setVisibility(GONE);
                mTxtDesc.setText("Collection: " + mBook.getBookCollections().size());
                mTxtTitle.setText(mBook.getBookCollectionTitle());
                mTxtDesc.setTextSize(14);
            } else if (mBook.IsPhysicalPackageAvailable() && !mBook.isBookDownloaded()) {

                // The pause text stays visible here, so a tap reaches onBookClicked, which
                // restarts the download from the idle states it accepts.
                mTxtUpdate.setVisibility(VISIBLE);
                mTxtUpdate.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                if (isCollection)
                    mTxtUpdate.setVisibility(View.INVISIBLE);
            } else if (mBook.getBookMode() != null
                    && mBook.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                mTxtUpdate.setVisibility(View.VISIBLE);
                mTxtUpdate.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                mTvProgress.setVisibility(View.INVISIBLE);
                findViewById(R.id.maskOverlay).setVisibility(View.GONE);
            } else if (mBook.getBookAssetType() != null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    // runOnUiThread runs the block at once when called on the UI thread and queues
                    // it otherwise; it needs mContext to be an Activity.
                    @Override
                    public void run() {
                        mTxtUpdate.setVisibility(View.VISIBLE);
                        mTxtUpdate.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                        mTvProgress.setVisibility(View.INVISIBLE);
                        findViewById(R.id.maskOverlay).setVisibility(VISIBLE);
                    }
                });
            } else if (mBook.IsPhysicalPackageAvailable()) {
                setProgress(-2, 100);

            } else {
                setProgress(0, 100);
            }
        }


        // The "firstlaunch" flag in the "launchedfrombrowser" preferences defaults to true. Once a
        // tile matches customBookID it is committed as false, so later binds on this or other
        // tiles skip the block unless other code sets it back.
        SharedPreferences preferences = mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);

        // The ID check turns the numeric book ID into text, so customBookID "123" matches book ID
        // 123; an open reader also blocks the automatic action.
        if (preferences.getBoolean("firstlaunch", true) && customBookID != null && !customBookID.isEmpty()
                && !BaseActivity.isReaderOpen && customBookID.equals(String.valueOf(mBook.getBookID()).toString())) {
            if (mBook.getPreviousBookVersion()
                    .equalsIgnoreCase(mBook.getUpdatedBookVersion())
                    && mBook.isBookDownloaded()) {
                openBook();
            } else {
                Log.e("currentbook", customBookID);
                // A stale or undownloaded book instead gets onBookClicked 2000 ms later through a
                // Handler bound to the current thread's looper. ltibookdown is cleared first, so a
                // rebind in the meantime shows the plain download icon.
                ltibookdown = false;
                Handler handler = new Handler();
                handler.postDelayed((new Runnable() {
                    @Override
                    public void run() {
                        onBookClicked();
                    }
                }), 2000);
            }
            // commit writes synchronously, so the flag is stored before setData returns.
            preferences.edit().putBoolean("firstlaunch", false).commit();
        }
    }

    /**
     * The four views share onClick, which tells them apart by view ID.
     */
    private void setListner() {
        mBookThumbImage.setOnClickListener(this);
        mBookInfoLayout.setOnClickListener(this);
        mMoreInfo.setOnClickListener(this);
        mDownloadIconContainer.setOnClickListener(this);
    }

    /**
     * Routes a tap by view and by the current action text. On the download container, the "C" text
     * chooses between two routes: any other text opens or downloads the entry, while "C" asks to
     * delete it.
     */
    @Override
    public void onClick(View v) {
        String mActionText = mTxtUpdate.getText().toString();
        if (v.getId() == R.id.moreInfo) {
            // The more-info view opens the preview whether or not a reader is open.
            initiatePreview();
        } else if (v.getId() == R.id.download_icon_container && !mActionText.equalsIgnoreCase("C")) {
            // With no reader open: collections open the preview, online videos and up-to-date
            // downloaded books open directly, and everything else goes to onBookClicked, which
            // starts, resumes or stops a download.
            if (!BaseActivity.isReaderOpen) {
                if (mBook != null) {
                    if (isCollection) {
                        initiatePreview();
                    } else if (mBook.getBookAssetType() != null && mBook.getBookMode() != null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBook.getBookMode().equalsIgnoreCase("Online")) {
                        openBook();
                    } else if (mBook.getPreviousBookVersion().equalsIgnoreCase(mBook.getUpdatedBookVersion()) && mBook.isBookDownloaded()) {
                        openBook();
                    } else {
                        onBookClicked();
                    }
                }
            }
        } else if (v.getId() == R.id.download_icon_container && mBook.isBookDownloaded() && mActionText.equalsIgnoreCase("C")) {

            // Delete needs a network connection, a book that is not prepacked and granted storage
            // permission. Without the permission, or for a prepacked book, the tap does nothing;
            // offline it shows a toast. The dialog carries mBook as its data and reports to
            // onPostiveClick on this tile.
            if (Utils.isOnline(mContext)) {
                if (!mBook.IsPrepackedBook() && ContextCompat.checkSelfPermission(
                        mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                    String title = getResources().getString(
                            R.string.al_book_delete_title);
                    String msg = getResources().getString(
                            R.string.alert_book_delete);
                    // Video entries use the video-specific title and message resources.
                    if (mBook.getBookAssetType() != null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        title = getResources().getString(R.string.al_video_delete_title);
                        msg = getResources().getString(R.string.alert_video_delete);
                    }
                    DialogUtils.showYesNoAlert(mBook, mContext, title,
                            msg, this);
                }
            } else {
                DialogUtils.displayToast(mContext,
                        getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (v.getId() == R.id.bookThumbImage) {
            // The thumbnail acts only for a book whose downloaded flag is set, and then follows
            // the same routing as the download container.
            if (muserbookVo != null) {

                if (muserbookVo.isBookDownloaded()) {
                    if (!BaseActivity.isReaderOpen) {
                        if (mBook != null) {
                            if (isCollection) {
                                initiatePreview();
                            } else if (mBook.getBookAssetType() != null && mBook.getBookMode() != null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBook.getBookMode().equalsIgnoreCase("Online")) {
                                openBook();
                            } else if (mBook.getPreviousBookVersion().equalsIgnoreCase(mBook.getUpdatedBookVersion()) && mBook.isBookDownloaded()) {
                                openBook();
                            } else {
                                onBookClicked();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Opens a preview from the hosting BookShelfActivity with request code 1002. Collections need
     * their member books first: when the database already holds the collection, looked up by
     * title, they are read from there; otherwise they are fetched from the service, stored, and
     * the preview opens from the response callback. The outer catch covers only the synchronous
     * part, because the callbacks run later outside it.
     */
    private void initiatePreview() {
        try {
            if (isCollection) {
                if (DBController.getInstance(getContext()).getManager()
                        .isCollectionAlreadyPresentInDBForThisBook(
                                mBook.getBookCollectionTitle())) {
                    // The books are filtered by the user's ID, the entry's category name and the
                    // collection title.
                    ArrayList<IBook> bookList = DBController.getInstance(getContext())
                            .getManager()
                            .getAllBooksByUserIDHavingPerticulerParentName(
                                    UserController.getInstance(getContext())
                                            .getUserVO().getUserID(),
                                    mBook.getCategoryName(),
                                    mBook.getBookCollectionTitle());
                    // The loaded list is stored on the book, handed to the book manager and
                    // flagged through GlobalDataManager before the preview activity starts.
                    mBook.setBookCollections(bookList);
                    UserController.getInstance(getContext()).getBookManager()
                            .setBookWithMobileBookColl(mBook);

                    GlobalDataManager.getInstance().setIsBookClicked(true);

                    if (downloadedBookList != null) {
                        downloadedBookList = mBook.getBookCollections();
                    }
                    // The preview receives the book ID as its only extra.
                    Intent intent = new Intent(mContext,BookCollectionMobilePreviewActivity.class);
                    intent.putExtra("bookID", mBook.getBookID());
                    ((BookShelfActivity) mContext).startActivityForResult(
                            intent, 1002);
                } else {

                    // Fetches the collection's books with the user token, category name,
                    // collection title and the arguments 0 and 100. The anonymous listener below
                    // receives both the fetch result and any refresh it triggers.
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .FetchBooksForCollectionRequest(
                                    UserController.getInstance(getContext())
                                            .getUserVO().getToken(),
                                    mBook.getCategoryName(),
                                    mBook.getBookCollectionTitle(), 0, 100,
                                    new IServiceResponseListener() {

                                        @Override
                                        public void requestErrorOccured(
                                                ServiceException serviceException) {

                                            // Only the first entry of the invalid-fields map is
                                            // read. With value 103, auto log-off shows the session
                                            // alert; otherwise a refresh is requested unless the
                                            // failed call was itself a refresh. A failed refresh
                                            // shows the session-expired toast, and other values
                                            // are ignored.
                                            if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                                Map.Entry<String, Integer> firstEntry = serviceException.getInvalidFields().entrySet().iterator().next();

                                                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && firstEntry.getValue() == 103) {
                                                    showSessionExpiredAlert();
                                                } else if (firstEntry
                                                        .getValue() == 103
                                                        && serviceException
                                                        .getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                                    // Here this refers to the anonymous listener, not
                                                    // the tile, so the refresh answer lands in the
                                                    // requestCompleted below, which acts only on the
                                                    // fetch response type.
                                                    KitabooServiceAPI
                                                            .getObject()
                                                            .getServiceAdapter()
                                                            .refreshUserToken(
                                                                    UserController
                                                                            .getInstance(
                                                                                    getContext())
                                                                            .getUserVO()
                                                                            .getToken(),
                                                                    serviceException
                                                                            .getResponseRequestType()
                                                                            .toString(),
                                                                    this);
                                                } else if (serviceException
                                                        .getResponseRequestType()
                                                        .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    DialogUtils
                                                            .displayToast(
                                                                    getContext(),
                                                                    getContext()
                                                                            .getResources()
                                                                            .getString(
                                                                                    R.string.alert_session_expired),
                                                                    Toast.LENGTH_SHORT,
                                                                    Gravity.CENTER);
                                                }
                                            }
                                        }

                                        @Override
                                        public void requestCompleted(
                                                IServiceResponse serviceResponse) {
                                            // Only a fetch response is handled. A non-empty list
                                            // is inserted under the first book's collection title
                                            // and mapped to the user with false, then the preview
                                            // opens as in the database branch; an empty or null
                                            // list opens nothing.
                                            if (serviceResponse
                                                    .getResponseRequestType()
                                                    .equals(Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {

                                                FetchBooksForCollectionResponse response = (FetchBooksForCollectionResponse) serviceResponse;
                                                UserBookVO userVo = new UserBookVO();

                                                ArrayList<IBook> books = response
                                                        .getmBookArrayList();
                                                if (books != null
                                                        && books.size() > 0) {
                                                    DBController
                                                            .getInstance(
                                                                    getContext())
                                                            .getManager()
                                                            .insertBooksWithBookParentCategoryName(
                                                                    books,
                                                                    books.get(0)
                                                                            .getBookCollectionTitle());
                                                    DBController
                                                            .getInstance(
                                                                    getContext())
                                                            .getManager()
                                                            .insertUserBookMapping(
                                                                    UserController
                                                                            .getInstance(
                                                                                    getContext())
                                                                            .getUserVO()
                                                                            .getUserID(),
                                                                    books, false);

                                                    mBook.setBookCollections(books);
                                                    UserController
                                                            .getInstance(
                                                                    getContext())
                                                            .getBookManager()
                                                            .setBookWithMobileBookColl(
                                                                    mBook);
                                                    GlobalDataManager
                                                            .getInstance()
                                                            .setIsBookClicked(
                                                                    true);

                                                    Intent intent = new Intent(
                                                            mContext,BookCollectionMobilePreviewActivity.class);

                                                    intent.putExtra("bookID", mBook.getBookID());

                                                    if (downloadedBookList != null) {
                                                        downloadedBookList = mBook.getBookCollections();
                                                    }
                                                    ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
                                                }
                                            }
                                        }

                                    });

                }
            } else {
                // Single books skip the collection lookup and open MobilePreviewActivity directly.
                Intent intent = new Intent(mContext,
                        MobilePreviewActivity.class);
                intent.putExtra("bookID", mBook.getBookID());
                ((BookShelfActivity) mContext).startActivityForResult(intent,
                        1002);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBookClicked() {

        // The spinner and the cleared percent text appear before any check; the offline and
        // missing-permission paths below undo them.
        mTvProgress.setText("");
        mDownloadprogressbarBtn.setVisibility(VISIBLE);
        mDownloadprogressbarBtn.setIndeterminateProgressMode(true);
        mTxtUpdate.setVisibility(View.GONE);
        UserBookVO bookvo = (UserBookVO) (mBook);
        // The EPUB and VIDEO flags for the package check come from the asset type, which has to be
        // non-null here.
        boolean isOfflineBook = Utils.isPhysicalPackageMissing(bookvo.getBookID(),
                bookvo.getBookISBN(), bookvo.getBookAssetType().equalsIgnoreCase(
                        EBookType.EPUB.toString()),
                bookvo.getBookAssetType().equals(EBookType.VIDEO.toString()));
        boolean isVersionChanged = !bookvo.getPreviousBookVersion()
                .equalsIgnoreCase(bookvo.getUpdatedBookVersion());
        // Work is needed when the package is missing or the versions differ; otherwise the book
        // counts as complete, post-download handling runs and the book opens.
        if (isOfflineBook || isVersionChanged) {

            // A download is started only from these idle states.
            if (bookvo.getCurrentState() == BookState.NOT_STARTED
                    || bookvo.getCurrentState() == BookState.PAUSED
                    || bookvo.getCurrentState() == BookState.DOWNLOAD_ERROR
                    || bookvo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {// start the download only when it is not running

                if (Utils.isOnline(mContext)) {
                    // INITIALIZE is set before the permission check and set back to NOT_STARTED
                    // when permission is missing, so a second tap while the request is pending
                    // still counts as idle.
                    bookvo.setCurrentState(BookState.INITIALIZE);
                    if (!bookvo.isBookDownloaded() || isVersionChanged) {

                        if (ContextCompat.checkSelfPermission(mContext,
                                Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED) {
                            bookvo.setCurrentState(BookState.NOT_STARTED);
                            onDownloadingNotStarted();
                            // Request code 1 matches the download branch of
                            // updatePermissionInPreview, which calls onBookClicked again when both
                            // storage results come back granted.
                            ActivityCompat
                                    .requestPermissions(
                                            (Activity) mContext,
                                            Constants.PERMISSIONS_STORAGE,
                                            1);
                        } else {

                            // The folder path joins getExternalFilesDir("") with "/" and the root
                            // folder name.
                            if (rootDir == null) {
                                rootDir = new File(mContext
                                        .getExternalFilesDir("")
                                        + "/"
                                        + Constants.getROOTFOLDER());

                                if (!rootDir.exists())
                                    rootDir.mkdirs();
                            }

                            // wasPaused is passed as true, so a size dialog shows the remaining
                            // size: the declared size minus the size of the archive already on
                            // disk.
                            downloadBookwithPermission(true, bookvo);
                        }
                    }
                } else {
                    // Offline: the spinner from the top of the method is undone, the mask and
                    // action text come back, and the no-internet alert appears.
                    mDownloadprogressbarBtn
                            .setIndeterminateProgressMode(false);
                    mDownloadprogressbarBtn.setVisibility(View.GONE);
                    mTvProgress.setVisibility(View.GONE);
                    maskOverlayLayout.setVisibility(VISIBLE);
                    mTxtUpdate.setVisibility(VISIBLE);
                    DialogUtils.showOKAlert(mTvProgress, 1,
                            mContext,
                            getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet),
                            null);
                }
            } else if ((bookvo.getCurrentState() != BookState.NOT_STARTED && bookvo
                    .getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)) {// stop the download while it is running


                // Reached for every other state, such as INITIALIZE, IN_QUEUE or DOWNLOADING, so a
                // tap during a running download stops it.
                DownloadController.getInstance(mContext).getDownloadManager().stopDownload(bookvo);

            }
        } else {
            // downloadCompleted with success true consumes the licence and runs the post-download
            // task before the reader opens.
            downloadCompleted(bookvo, true, bookvo);
            openBook();
        }
    }

    /**
     * Marks the book WAITING_TO_BE_IN_QUEUE and the download manager as running, then asks the
     * service for the download URL. A book type of "DEFAULT", ignoring case, is sent as "ANDROID",
     * and other types are sent by name. An error resets both flags, and so does the no button of
     * the size dialog.
     */
    private void downloadBookwithPermission(final boolean wasPaused,
                                            final UserBookVO userbookVo) {
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(true);
        KitabooServiceAPI
                .getObject()
                .getServiceAdapter()
                .getUserBookDownload(
                        userbookVo.getBookID(),
                        UserController.getInstance(mContext).getUserVO()
                                .getToken(),
                        mBook.getBookType().toString()
                                .equalsIgnoreCase("DEFAULT") ? "ANDROID"
                                : mBook.getBookType().toString(),
                        new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(
                                    IServiceResponse serviceResponse) {
                                try {
                                    final BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) serviceResponse;
                                    // With the size popup setting on, the download is queued only
                                    // from the dialog's yes button when the dialog is shown. The
                                    // dialog is shown only when a size came back and
                                    // show_download_file_size is true. Otherwise the download is
                                    // queued straight away.
                                    if (UserController
                                            .getInstance(getContext())
                                            .getUserSettings()
                                            .ismBookDownloadSizePopup()) {
                                        if (!responseObj.getFileSize().isEmpty()
                                                && getResources().getBoolean(
                                                R.bool.show_download_file_size)) {
                                            // Chooses among four messages: a mobile-data or Wi-Fi
                                            // resource, each with a video and a book form. When
                                            // wasPaused, the size is the declared total parsed as
                                            // a double minus the archive already downloaded, with
                                            // the extension taken from the URL; 50 declared and 20
                                            // on disk gives 30. Video sizes go through
                                            // DecimalFormat "##.##", so 12.3456 prints as 12.35,
                                            // while book sizes pass the raw Double to
                                            // String.format. A non-numeric size throws, and the
                                            // catch below prints the exception.
                                            String msg = Utils.isMobileData(mContext) ?
                                                    mBook.getBookAssetType().equals(EBookType.VIDEO.toString()) ?
                                                            String.format(getResources().getString(R.string.video_download_alert),
                                                                    wasPaused ? new DecimalFormat("##.##").format(Double
                                                                            .parseDouble(responseObj
                                                                                    .getFileSize()) -
                                                                            Utils.getDownloadedZipFileSize(""
                                                                                            + userbookVo.getBookID(),
                                                                                    userbookVo.getBookISBN(),
                                                                                    responseObj.
                                                                                            getBookURL().contains(".tar") ? ".tar" : ".zip")) :
                                                                            responseObj.getFileSize()
                                                            )
                                                            :
                                                            String.format(getResources().getString(R.string.book_download_alert), wasPaused ? Double
                                                                    .parseDouble(responseObj
                                                                            .getFileSize()) -
                                                                    Utils.getDownloadedZipFileSize(""
                                                                                    + userbookVo.getBookID(),
                                                                            userbookVo.getBookISBN(),
                                                                            responseObj.
                                                                                    getBookURL().contains(".zip") ? ".zip" : ".tar") :
                                                                    responseObj.getFileSize()
                                                            )
                                                    :
                                                    mBook.getBookAssetType().equals(EBookType.VIDEO.toString()) ?
                                                            String.format(getResources().getString(R.string.video_download_alert_wifi),
                                                                    wasPaused ? new DecimalFormat("##.##").format(Double
                                                                            .parseDouble(responseObj
                                                                                    .getFileSize()) -
                                                                            Utils.getDownloadedZipFileSize(""
                                                                                            + userbookVo.getBookID(),
                                                                                    userbookVo.getBookISBN(),
                                                                                    responseObj.
                                                                                            getBookURL().contains(".tar") ? ".tar" : ".zip")) :
                                                                            responseObj.getFileSize()
                                                            )
                                                            :
                                                            String.format(getResources().getString(R.string.book_download_alert_wifi), wasPaused ? Double
                                                                    .parseDouble(responseObj
                                                                            .getFileSize()) -
                                                                    Utils.getDownloadedZipFileSize(""
                                                                                    + userbookVo.getBookID(),
                                                                            userbookVo.getBookISBN(),
                                                                            responseObj.
                                                                                    getBookURL().contains(".zip") ? ".zip" : ".tar") :
                                                                    responseObj.getFileSize()
                                                            );
                                            // The dialog is anchored to a fresh View. Yes queues
                                            // the download; no returns the book to NOT_STARTED and
                                            // clears the manager's running flag.
                                            DialogUtils.showYesNoAlert(new View(mContext),
                                                    mContext, "", msg, new OnDialogYesNoActionListner() {

                                                        @Override
                                                        public void onPostiveClick(Object data) {
                                                            proceedDownloadBook(responseObj);
                                                        }

                                                        @Override
                                                        public void onNegativeClick(Object data) {
                                                            userbookVo.setCurrentState(BookState.NOT_STARTED);
                                                            DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                                                        }
                                                    });
                                        } else {
                                            proceedDownloadBook(responseObj);
                                        }
                                    } else {
                                        proceedDownloadBook(responseObj);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Stores the URL on the book and queues it for the current user, with
                            // this tile as the listener.
                            private void proceedDownloadBook(BookDownloadServiceResponse responseObj) {
                                userbookVo.setDownloadURI(responseObj.getBookURL());
                                DownloadController.getInstance(mContext)
                                        .getDownloadManager().addToQue(userbookVo,
                                        UserController.getInstance(mContext).getUserVO().getUserID()
                                        , MobileBookView.this);
                            }

                            // State and running flag are reset first so that a later tap can start
                            // again. A 103 value with auto log-off shows the session alert;
                            // otherwise it triggers a refresh that reports to this tile's
                            // requestCompleted, which runs onBookClicked again when the callback
                            // type is DOWNLOADREQUEST. A failed refresh shows a toast, and other
                            // values show a message mapped from the code.
                            @Override
                            public void requestErrorOccured(ServiceException serviceException) {
                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                DownloadController.getInstance(mContext)
                                        .getDownloadManager().setIsRunning(false);
                                try {
                                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> firstEntry = serviceException.getInvalidFields().entrySet().iterator().next();
                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && firstEntry.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (firstEntry.getValue() == 103) {
                                            KitabooServiceAPI.getObject().getServiceAdapter()
                                                    .refreshUserToken(UserController
                                                                    .getInstance(mContext).getUserVO()
                                                                    .getToken(), serviceException.getResponseRequestType().toString(),
                                                            MobileBookView.this);
                                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            DialogUtils.displayToast(mContext,
                                                    getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                        } else {
                                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, firstEntry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                        }
                                    }
                                } catch (Exception e) {
                                    // An exception while handling the error falls back to a
                                    // generic unavailable toast, chosen by asset type.
                                    if (mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                        DialogUtils.displayToast(mContext, getResources().
                                                getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        DialogUtils.displayToast(mContext, getResources().
                                                getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                    if (Constants.IS_DEBUG_ENABLED)
                                        e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Left empty; the tile's look follows the states delivered to stateUpdated.
     */
    @Override
    public void downloadIntrrupted(final IDownloadable downloadedBook) {
    }

    /**
     * Finishes a download. On success with a connection, the licence-consumed call runs, and both
     * of its callbacks set UNZIPPED, start PerformPostDownloadTask and start a size calculation.
     * On success without a connection only an OK alert appears and no post-download work runs. On
     * failure the task and the calculation run directly.
     */
    @Override
    public void downloadCompleted(IDownloadable downloadedBook, boolean success,
                                  IBook bookShelfItem) {
        try {
            // The downloaded item has to be a UserBookVO; a ClassCastException here is printed by
            // the outer catch.
            final UserBookVO tmpBook = ((UserBookVO) downloadedBook);

            if (success) {
                if (!Utils.isOnline(mContext)) {
                    DialogUtils.showOKAlert(new View(mContext), 1,
                            mContext,
                            getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet),
                            this);
                } else {
                    // Uses the same "DEFAULT" to "ANDROID" type mapping as the download request.
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .bookLicenceConsumed(UserController.getInstance(mContext)
                                            .getUserVO().getToken(), tmpBook.getBookID(),
                                    tmpBook.getBookType().toString()
                                            .equalsIgnoreCase("DEFAULT") ? "ANDROID" :
                                            tmpBook.getBookType().toString(),
                                    new IServiceResponseListener() {

                                        @Override
                                        public void requestErrorOccured(ServiceException e) {
                                            // The error path still sets UNZIPPED and records the
                                            // download, so a failing licence call keeps the
                                            // finished download. The first invalid-field value
                                            // then decides: 103 with auto log-off shows the
                                            // session alert, 911 marks the book DOWNLOADED and
                                            // downloaded, and other values show a mapped message.
                                            tmpBook.setCurrentState(BookState.UNZIPPED);
                                            mPerformPostDownloadTask = new PerformPostDownloadTask();
                                            mPerformPostDownloadTask.execute(tmpBook);
                                            mCalculateFileSize = new CalculateFileSize(mContext, new CalculateSizeCompleteListener() {
                                                @Override
                                                public void filesSizeCalculated(String sizeInMb) {
                                                }
                                            });
                                            mCalculateFileSize.execute(tmpBook);
                                            if(e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                                                Map.Entry<String, Integer> firstEntry = e.getInvalidFields().entrySet().iterator().next();
                                                if (UserController
                                                        .getInstance(
                                                                mContext)
                                                        .getUserSettings().getIsAutoLogOffEnabled() && firstEntry.getValue() == 103) {
                                                    showSessionExpiredAlert();
                                                } else if (firstEntry
                                                        .getValue() == 911) {
                                                    tmpBook.setCurrentState(BookState.DOWNLOADED);
                                                    tmpBook.setBookDownloaded(true);
                                                } else {
                                                    DialogUtils
                                                            .displayToast(
                                                                    mContext,
                                                                    Utils.getMessageForError(
                                                                            mContext,
                                                                            firstEntry
                                                                                    .getValue()),
                                                                    Toast.LENGTH_LONG,
                                                                    Gravity.CENTER);
                                                }
                                            }
                                        }

                                        @Override
                                        public void requestCompleted(IServiceResponse serviceResponse) {
                                            tmpBook.setCurrentState(BookState.UNZIPPED);
                                            mPerformPostDownloadTask = new PerformPostDownloadTask();
                                            mPerformPostDownloadTask.execute(tmpBook);
                                            mCalculateFileSize = new CalculateFileSize(mContext, new CalculateSizeCompleteListener() {
                                                @Override
                                                public void filesSizeCalculated(String sizeInMb) {
                                                }
                                            });
                                            mCalculateFileSize.execute(tmpBook);
                                            // A response of the refresh type carries a new token,
                                            // which is saved to the database.
                                            if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                RefreshUserTokenResponse response = (RefreshUserTokenResponse) serviceResponse;
                                                DBController
                                                        .getInstance(mContext)
                                                        .getManager()
                                                        .updateUserToken(response.getUserVO());
                                            }
                                        }
                                    });
                }
            } else {
                // A failed download also runs the task. For DOWNLOAD_ERROR the task keeps the old
                // version and does not mark the book downloaded in the database.
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute(tmpBook);
                // The size callback hides the mask when the calculation finishes.
                mCalculateFileSize = new CalculateFileSize(mContext, new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String sizeInMb) {
                        maskOverlayLayout.setVisibility(GONE);
                    }
                });
                mCalculateFileSize.execute(tmpBook);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes on the delete dialog releases the book's licence with the same type mapping. The answer
     * arrives in requestCompleted, which on success clears the bound book through
     * onDeleteClick(mBook).
     */
    @Override
    public void onPostiveClick(Object data) {
        vo = (IBook) data;
        callBookLicenceReleaseService(
                vo.getBookID(),
                vo.getBookType().toString()
                        .equalsIgnoreCase("DEFAULT") ? "ANDROID"
                        : vo.getBookType().toString());
    }

    /**
     * No on the delete dialog leaves the book as it is.
     */
    @Override
    public void onNegativeClick(Object data) {
    }

    /**
     * Runs after each download. Unless the download failed, it copies the updated version into the
     * previous version so that isVersionChanged becomes false, and then records the download in
     * the database.
     */
    private class PerformPostDownloadTask extends
            SafeAsyncTask<UserBookVO, Void, UserBookVO> {
        @Override
        protected UserBookVO doInBackground(UserBookVO... vos) {
            // Index 0 is the single book passed to execute; the background step changes only the
            // version field.
            if (vos[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
                vos[0].setPreviousBookVersion(vos[0].getUpdatedBookVersion());
            }
            return vos[0];
        }

        @Override
        protected void onPostExecute(UserBookVO bookvo) {
            super.onPostExecute(bookvo);
            if (bookvo.getCurrentState() != BookState.DOWNLOAD_ERROR) {
                DBController
                        .getInstance(mContext)
                        .getManager()
                        .setBookDownloaded(
                                bookvo.getBookID(),
                                UserController.getInstance(mContext)
                                        .getUserVO().getUserID(), true);
            }
        }

        @Override
        public int getPriority() {
            return 1;
        }
    }

    /**
     * Sends the release request with this tile as the listener, so a token error on it goes
     * through requestErrorOccured here.
     */
    private void callBookLicenceReleaseService(final long bookID,
                                               final String typeInitials) {

        KitabooServiceAPI
                .getObject()
                .getServiceAdapter()
                .BookLicenceRelease(
                        UserController.getInstance(mContext).getUserVO()
                                .getToken(), bookID, typeInitials, this);
    }

    /**
     * Passes a download-manager state to the matching UI handler. Events whose ISBN differs from
     * the bound book's ISBN are dropped, and states without a case, such as INITIALIZE, change
     * nothing.
     */
    @Override
    public void stateUpdated(BookState state, IBook bookshelfItem) {
        if (state == null)
            return;

        if (!bookshelfItem.getBookISBN().equals(mBook.getBookISBN()))
            return;

        switch (state) {
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;
            case IN_QUEUE:
                onInQueue();
                break;
            case PAUSED:
                Log.e("pausemode", bookshelfItem.getBookID() + "BookState downloading state" + bookshelfItem.getCurrentState());
                onDownloadingPause();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case DOWNLOADING:
                onDownloading(bookshelfItem);
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            case COMPLETED:
                onDownloadCompleted();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
        }
    }

    /**
     * Waiting: spinner mode with the percent text visible.
     */
    private void onWaitingToBeInQueue() {
        mTvProgress.setVisibility(VISIBLE);
        mDownloadprogressbarBtn.setIndeterminateProgressMode(true);
        mTxtUnzipping.setVisibility(View.INVISIBLE);
    }

    /**
     * Queued: the same look as waiting, but any old percent text is cleared.
     */
    private void onInQueue() {
        mTxtUnzipping.setVisibility(View.INVISIBLE);
        mTvProgress.setText("");
        mTvProgress.setVisibility(VISIBLE);
        mDownloadprogressbarBtn.setIndeterminateProgressMode(true);
    }

    /**
     * Downloaded but not yet unpacked: the spinner mode stops and the mask lifts.
     */
    private void onDownloadCompleted() {
        mTvProgress.setVisibility(VISIBLE);
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        maskOverlayLayout.setVisibility(GONE);
    }

    /**
     * Determinate progress, run only when the collection list exists and is empty. Sizes come from
     * the bound book and fall back to the reported item when the bound book's current size is 0.
     * For example, 3 of 8 gives 37.5 on the ring and "38%" as text, because %.0f rounds half up.
     */
    private void onDownloading(final IBook bookshelfItem) {
        if (mBook.getBookCollections() != null && mBook.getBookCollections().size() <= 0) {
            float currSize = 0, totalSize = 0;
            UserBookVO downloadingBook = (UserBookVO) bookshelfItem;
            muserbookVo = downloadingBook;
            mTxtUpdate.setVisibility(View.GONE);
            if (mBook != null) {
                currSize = ((UserBookVO) mBook).getCurrSize();
                totalSize = ((UserBookVO) mBook).getTotalSize();
                if (currSize == 0) {
                    currSize = downloadingBook.getCurrSize();
                    totalSize = downloadingBook.getTotalSize();
                }
            }

            mDownloadprogressbarBtn.setVisibility(VISIBLE);
            mDownloadprogressbarBtn.invalidate();
            mDownloadprogressbarBtn.requestFocus();
            mDownloadprogressbarBtn
                    .setProgress(totalSize > 0 ? (currSize / totalSize) * 100 : 0);
            // The bar shows 0 until a total is known. The percent text appears only after the
            // first bytes arrive.
            if (currSize > 0) {
                mTvProgress.setText(String.format("%.0f", (currSize / totalSize) * 100)
                        + "%");
                Log.e("downloading status", String.valueOf((currSize / totalSize) * 100));
            }
            mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
            mTvProgress.setVisibility(VISIBLE);
            mTxtUnzipping.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Error: the idle look returns with mask and action text, plus an interrupted-download alert.
     */
    private void onDownloadingError() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mDownloadprogressbarBtn.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.GONE);
        maskOverlayLayout.setVisibility(VISIBLE);
        mTxtUpdate.setVisibility(VISIBLE);
        DialogUtils.showOKAlert(mTvProgress, 1, mContext,
                getResources().getString(R.string.alert_title), getResources()
                        .getString(R.string.alert_download_intrupt),
                null);
        mTxtUnzipping.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the "C" text, which makes the next tap on the icon a delete request in onClick.
     */
    private void onDownloaded() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(VISIBLE);
        mTxtUnzipping.setVisibility(View.INVISIBLE);
        mTxtUpdate.setVisibility(VISIBLE);

        mTxtUpdate.setText("C");

    }

    /**
     * Idle look. Collections hide the ring and the texts. Books show the mask and action text, and
     * their progress is reset with the same version and package rules as setData: -3 for a stale
     * downloaded book, -2 with a package on disk, otherwise 0.
     */
    private void onDownloadingNotStarted() {
        if (isCollection) {
            mTxtUpdate.setVisibility(GONE);
            mDownloadprogressbarBtn.setVisibility(GONE);
            mTxtUnzipping.setVisibility(View.INVISIBLE);
            mTvProgress.setVisibility(View.INVISIBLE);
        } else {
            mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
            mDownloadprogressbarBtn.setVisibility(View.GONE);
            mTvProgress.setVisibility(View.GONE);
            maskOverlayLayout.setVisibility(VISIBLE);
            mTxtUpdate.setVisibility(VISIBLE);
            mTxtUnzipping.setVisibility(View.INVISIBLE);
            if (!mBook.getPreviousBookVersion()
                    .equalsIgnoreCase(mBook.getUpdatedBookVersion())
                    && mBook.isBookDownloaded()) {

                setProgress(-3, 100);

            } else if (mBook.IsPhysicalPackageAvailable()) {
                setProgress(-2, 100);

            } else {
                setProgress(0, 100);

            }
        }
    }

    private void onDownloadingStarted() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(VISIBLE);
    }

    /**
     * Paused: the ring is hidden and set to -2, and the mask and pause text are shown, so a tap
     * goes to onBookClicked, which accepts PAUSED as a state to start from.
     */
    private void onDownloadingPause() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mDownloadprogressbarBtn.setVisibility(View.GONE);
        mDownloadprogressbarBtn.setVisibility(View.INVISIBLE);
        mTvProgress.setVisibility(View.GONE);
        mDownloadprogressbarBtn.setProgress(-2);
        maskOverlayLayout.setVisibility(VISIBLE);
        mTxtUpdate.setVisibility(VISIBLE);
        mTxtUpdate.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
    }

    /**
     * Unpacking: shows the "C" text and hides the ring and the percent text.
     */
    private void onUnzipping() {
        mTxtUpdate.setVisibility(VISIBLE);
        mTxtUpdate.setText("C");
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mDownloadprogressbarBtn.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.GONE);
        mTxtUnzipping.setVisibility(View.INVISIBLE);
    }

    /**
     * Unpacked: the mask and labels are cleared, and setProgress(100, 100) hides the ring.
     */
    private void onUnzipped() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
        maskOverlayLayout.setVisibility(GONE);
        mTxtUnzipping.setVisibility(GONE);
        setProgress(100, 100);
    }

    /**
     * An unzip error only stops the spinner mode and hides the percent text; the rest of the tile
     * keeps its look.
     */
    private void onUnzippingError() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.GONE);
    }

    /**
     * Opens the bound entry. isReaderOpen is set first, which blocks the open and download routes
     * of onClick and the automatic open in setData. The book branch clears the flag again before
     * launching or in the error dialog, while the video branch leaves it set. Videos go to the
     * video player, and other books go to the reader with request code 1002.
     */
    private void openBook() {
        BaseActivity.isReaderOpen = true;

        if (mBook.getBookAssetType() != null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {


            // The player bundle marks a shelf launch that is not inline and starts playing, with
            // the orientation lock flag false.
            Intent intent = new Intent(mContext, LinkVideoPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putBoolean("isBookshelfLaunch", true);
            bundle.putBoolean("isInline", false);
            bundle.putBoolean("isPlaying", true);
            bundle.putLong("bookID", mBook.getBookID());
            // Online videos pass a class ID: the first class's ID, "0" when that ID is null or
            // empty, and null when there is no usable first class.
            if (mBook.getBookMode() != null && mBook.getBookMode().equals("Online")) {
                String classID = null;
                if (mBook.getClassList() != null && !mBook.getClassList().isEmpty() && mBook.getClassList().get(0) != null) {
                    classID = mBook.getClassList().get(0).getID();
                    if (classID == null || classID.isEmpty()) {
                        classID = "0";
                    }
                }
                if (mBook.getBookSource() != null && mBook.getBookSource().equalsIgnoreCase("Youtube")) {
                    // The lookbehind starts the match after "watch?v=", "/videos/" or "embed/",
                    // and the match stops at '#', '&' or '?'; for "watch?v=abc123&t=5" the ID is
                    // "abc123". Without a match no activity starts.
                    final Pattern youtube = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                    Matcher matcher = youtube.matcher(mBook.getBookFilePath());
                    if (matcher.find()) {
                        final Intent yintent = new Intent(mContext,
                                YoutubeViewActivity.class);
                        yintent.putExtra("VideoID", matcher.group());
                        yintent.putExtra("classID", classID);
                        yintent.putExtra("bookID", mBook.getBookID());
                        yintent.putExtras(bundle);
                        mContext.startActivity(yintent);
                    }
                } else if (mBook.getBookSource() != null && mBook.getBookSource().equalsIgnoreCase("Kaltura")) {

                    // This source passes the full file path as the stream path and launches the
                    // player with request code 1.
                    bundle.putString("videopath", mBook.getBookFilePath());
                    bundle.putBoolean("isOnline", true);
                    bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                    bundle.putString("classID", classID);
                    intent.putExtras(bundle);
                    ((Activity) mContext).startActivityForResult(intent, 1);

                } else if (mBook.getBookSource() != null && mBook.getBookSource().equalsIgnoreCase("Vimeo")) {

                    // Only the last path segment is kept, with a leading slash; a path
                    // "videos/12345" becomes "/12345".
                    bundle.putString("videopath", "/" + new Uri.Builder().path(mBook.getBookFilePath()).build().getLastPathSegment());
                    bundle.putBoolean("isOnline", true);
                    bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                    bundle.putString("classID", classID);
                    intent.putExtras(bundle);
                    ((Activity) mContext).startActivityForResult(intent, 1);

                }
            } else {
                // Offline videos: the book folder is scanned for the first file whose MIME type
                // contains "video". A missing folder gives an empty list, and with no match the
                // player starts without a videopath.
                File file = null, f = new File(Utils.getBookFolderPathCompat(
                        "" + mBook.getBookID(), mBook.getBookISBN()));

                String path;
                File[] files = f.listFiles();
                for (File f1 : files != null ? files : new File[0]) {
                    path = Utils.getMimeType(f1.getAbsolutePath());
                    if (path != null && path.contains("video")) {
                        file = f1;
                        break;
                    }
                }
                if (file != null) {
                    bundle.putString("videopath", file.getAbsolutePath());
                    bundle.putBoolean("isOnline", false);
                }
                bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        } else {
            // Books: the type is read from assets/xml-bin/eBook.xml inside the book folder. When
            // the folder exists and the book is neither EPUB nor prepacked, a background sync for
            // the user starts before the launch.
            final String path = Utils.getBookFolderPathCompat(
                    "" + mBook.getBookID(), mBook.getBookISBN());
            String bookXmlFilePath = path + "/assets/xml-bin/eBook.xml";
            final EBookType type = com.rentalio.kitaboocloud.utils.Utils
                    .readBookTypeFromXMLFile(bookXmlFilePath);
            if (new File(path).exists()
                    && !mBook.getBookAssetType().equalsIgnoreCase("EPUB") && !mBook.IsPrepackedBook()) {
                KitabooServiceAPI
                        .getObject()
                        .getServiceAdapter()
                        .backgroundSync(
                                mBook.getBookID(),
                                UserController.getInstance(mContext)
                                        .getUserVO().getUserID());
            }
            // The Runnable is run directly on the calling thread, not posted.
            new Runnable() {

                @Override
                public void run() {
                    final Rect screenRect = new Rect();
                    if (new File(path).exists()) {
                        // The flag is cleared before the launch, and the selected book and the
                        // user's ID and tokens are placed on the shared SDK model.
                        BaseActivity.isReaderOpen = false;
                        UserController.getInstance(mContext).setSelectedBook(
                                mBook);
                        KitabooSDKModel.getInstance().setUserID(
                                UserController.getInstance(mContext).getUserVO()
                                        .getUserID());
                        KitabooSDKModel.getInstance().setUserToken(
                                UserController.getInstance(mContext).getUserVO()
                                        .getToken());
                        KitabooSDKModel.getInstance().setAuthUserToken(
                                UserController.getInstance(mContext).getUserVO()
                                        .getClientAuth());

                        // The reader receives the book folder, type, dictionary, IDs, token,
                        // encryption flag and user role as extras, and the transition animation is
                        // switched off after the launch.
                        Intent intent = new Intent(mContext,
                                PlayerActivity.class);
                        intent.putExtra("media_path", path);
                        intent.putExtra("booktype", type.toString());
                        intent.putExtra("bookDict", mBook.getDictionaryId());
                        intent.putExtra("book_id", mBook.getBookID());
                        intent.putExtra(
                                "token",
                                UserController.getInstance(mContext).getUserVO()
                                        .getToken());
                        intent.putExtra("isEncrypt",
                                mBook.isBookEncrypt());
                        intent.putExtra("ISBN", mBook.getBookISBN());
                        intent.putExtra("UserID", UserController
                                .getInstance(mContext).getUserVO().getUserID());
                        intent.putExtra("Rolename", UserController
                                .getInstance(mContext).getUserVO().getRoleName());
                        // When the class list holds an entry, its first entry supplies the class
                        // ID and the last synced page.
                        if (mBook.getClassList() != null && !mBook.getClassList().isEmpty()) {
                            intent.putExtra("classID", mBook.getClassList().get(0).getID());
                            intent.putExtra("lastPageSync", mBook.getClassList().get(0).getLastPageSync());
                        }
                        intent.putExtra("classAssociated", mBook.IsClassAssociated());
                        intent.putExtra("version", mBook.getUpdatedBookVersion());
                        ((Activity) mContext).startActivityForResult(intent, 1002);
                        ((Activity) mContext).overridePendingTransition(0, 0);

                        int orientation = getResources().getConfiguration().orientation;
                    } else {
                        // Missing folder: an error dialog. Yes resets the book's database rows and
                        // fields through restoreBookState and downloads it again; no only resets
                        // them. Both clear isReaderOpen.
                        DialogUtils.showYesNoAlert(mBook, mContext,
                                mContext.getResources().getString(R.string.book_error),
                                mContext.getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                    @Override
                                    public void onPostiveClick(Object data) {
                                        IBook IBook = (IBook) data;
                                        BaseActivity.isReaderOpen = false;
                                        restoreBookState(IBook);
                                        onBookClicked();
                                    }

                                    @Override
                                    public void onNegativeClick(Object data) {
                                        IBook IBook = (IBook) data;
                                        BaseActivity.isReaderOpen = false;
                                        restoreBookState(IBook);
                                    }
                                });
                    }

                }
            }.run();
        }
    }

    /**
     * Turns a size pair into a percent; (3, 8) gives 37.5, and online videos are forced to 100. At
     * or below 0 the percent text hides, above 0 it shows, and exactly 100 hides both the text and
     * the ring. Callers in this class also pass -2 and -3 with a total of 100, which give -2 and
     * -3 percent.
     */
    public void setProgress(float currSize, float totalSize) {
        float progress = (currSize / totalSize) * 100;
        if (mBook.getBookAssetType() != null && mBook.getBookMode() != null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBook.getBookMode().equalsIgnoreCase("Online")) {
            progress = 100;
        }
        mDownloadprogressbarBtn.setProgress(progress);
        if (progress <= 0) {
            mTvProgress.setVisibility(View.GONE);
        } else if (progress > 0) {
            mTvProgress.setVisibility(VISIBLE);
        } else {
            mTvProgress.setText(progress + "");
        }
        if (progress == 100) {
            if (mBook.getBookAssetType() != null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBook.getBookMode() != null && mBook.getBookMode().equalsIgnoreCase("Online")) {
            }
            mTvProgress.setVisibility(View.GONE);
            mDownloadprogressbarBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets a book to not downloaded in the database and on the object: last visited page 1,
     * downloaded flag off, category mapping deleted and Ugc data deleted. The mapping is deleted
     * while the object still holds its category ID, before setCategoryID(0) zeroes it.
     */
    public void restoreBookState(IBook bookshelfItem) {
        UserBookVO bookvo = (UserBookVO) bookshelfItem;
        DBController
                .getInstance(mContext)
                .getManager()
                .setLastVisitedPageID(1,
                        (int) UserController.getInstance(mContext).getUserVO()
                                .getUserID(), (int) bookvo.getBookID());

        DBController
                .getInstance(mContext)
                .getManager()
                .setBookDownloaded(
                        bookvo.getBookID(),
                        UserController.getInstance(mContext).getUserVO()
                                .getUserID(), false);

        DBController
                .getInstance(mContext)
                .getManager()
                .deleteBookFromCategoryBookMappingTable(
                        bookvo.getBookID(),
                        UserController.getInstance(mContext).getUserVO()
                                .getUserID(), bookvo.getCategoryID());

        // The object fields are reset after the database rows, so later binds see a not-started,
        // undownloaded book with no package.
        bookvo.setBookDownloaded(false);
        bookvo.setisBookDownloading(false);
        bookvo.setCurrentState(BookState.NOT_STARTED);
        bookvo.setCategoryID(0);
        bookvo.setPhysicalPackageAvailable(false);

        DBController
                .getInstance(mContext)
                .getManager()
                .deleteBookUgcDataAfterBookDelete(
                        UserController.getInstance(mContext).getUserVO()
                                .getUserID(), bookvo.getBookID());
    }

    /**
     * Listener of the offline alert in downloadCompleted; it only writes a log line.
     */
    @Override
    public void onOKClick(View view) {
        Log.i("hi", "hi");
    }

    /**
     * OK logs the user out in the database and returns to the launcher activity.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext), 1,
                mContext, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View view) {
                        DBController
                                .getInstance(mContext)
                                .getManager()
                                .logoutUserByID(
                                        UserController.getInstance(mContext)
                                                .getUserVO().getUserID());
                        Utils.startLauncherActivity(mContext);
                    }
                });
    }

    /**
     * Receives the licence-release answer and any token refresh requested with this tile as the
     * listener. A refresh saves the new token and, when it was started for a download request,
     * runs onBookClicked again. Any other successful response is taken as the release and clears
     * the book through onDeleteClick. Exceptions are printed.
     */
    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {
        try {
            if (serviceResponse.getResponseRequestType().equals(
                    Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                RefreshUserTokenResponse response = (RefreshUserTokenResponse) serviceResponse;
                DBController.getInstance(mContext).getManager()
                        .updateUserToken(response.getUserVO());
                if (response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                    onBookClicked();
                }
            } else {
                if (serviceResponse.isSuccess()) {
                    onDeleteClick(mBook);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same 103 rules as the collection fetch: the alert when auto log-off is on,
     * otherwise a refresh unless the failure was itself a refresh, and a failed refresh shows the
     * session-expired toast. Other codes are ignored here.
     */
    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        try {
            if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                Map.Entry<String, Integer> firstEntry = serviceException.getInvalidFields().entrySet().iterator().next();
                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && firstEntry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else {
                    if (firstEntry.getValue() == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController
                                        .getInstance(mContext).getUserVO()
                                        .getToken(), serviceException.getResponseRequestType().toString(),
                                this);
                    }
                    if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the book as restoreBookState does, then asks the shelf helper to delete it from its
     * category only when the book is mapped to at most one category.
     */
    public void onDeleteClick(final IBook vo) {
        UserBookVO bookvo = (UserBookVO) vo;
        // The mapping count is read before the mapping row is deleted below. A book in two
        // categories gives 2, skips the helper and only resets the icon through onDeleteFinish.
        int isBookAvalaibleInMultipleCategory = DBController.getInstance(mContext)
                .getManager()
                .getBookMapingCount(bookvo.getBookID());
        DBController
                .getInstance(mContext)
                .getManager()
                .setLastVisitedPageID(1,
                        (int) UserController.getInstance(mContext).getUserVO()
                                .getUserID(), (int) bookvo.getBookID());

        DBController
                .getInstance(mContext)
                .getManager()
                .setBookDownloaded(
                        bookvo.getBookID(),
                        UserController.getInstance(mContext).getUserVO()
                                .getUserID(), false);

        DBController
                .getInstance(mContext)
                .getManager()
                .deleteBookFromCategoryBookMappingTable(
                        bookvo.getBookID(),
                        UserController.getInstance(mContext).getUserVO()
                                .getUserID(), bookvo.getCategoryID());

        bookvo.setBookDownloaded(false);
        bookvo.setisBookDownloading(false);
        bookvo.setCurrentState(BookState.NOT_STARTED);
        bookvo.setCategoryID(0);
        bookvo.setPhysicalPackageAvailable(false);

        DBController
                .getInstance(mContext)
                .getManager()
                .deleteBookUgcDataAfterBookDelete(
                        UserController.getInstance(mContext).getUserVO()
                                .getUserID(), bookvo.getBookID());

        // The spinner cannot be cancelled and stays until the helper calls onDeleteFinish on this
        // tile.
        if (isBookAvalaibleInMultipleCategory <= 1) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext
                    .getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();


            // The helper receives this tile as its finish listener.
            mShelfmodel.deleteBookFromCategory(bookvo, this);

        } else {// book is still mapped to another category
            onDeleteFinish(bookvo);
        }
    }

    /**
     * Dismisses the spinner if one was created and restores the download text, so the next tap on
     * the icon starts a new download.
     */
    @Override
    public void onDeleteFinish(IBook book) {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mTxtUpdate.setVisibility(VISIBLE);
        mTxtUpdate.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
    }

    /**
     * Forwards permission results. Code 1 runs onBookClicked again, 3 runs onClick with the
     * progress text view, and 2 opens the book, each only when both results are granted. When the
     * platform reports that no rationale should be shown, as after a denial with "don't ask
     * again", a storage-permission alert appears instead.
     */
    public void updatePermissionInPreview(int requestCode,
                                          String[] permissions, int[] grantResults) {
        // The request codes match requestPermissions calls. onBookClicked uses 1. A result with
        // fewer than two entries is ignored.
        if (requestCode == 1 && grantResults.length > 1) {// download permission
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onBookClicked();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity) mContext,
                    Constants.PERMISSIONS_STORAGE[1])) {
                DialogUtils.showOKAlert(mTvProgress, 1,
                        mContext, getResources()
                                .getString(R.string.permission_request),
                        getResources().getString(
                                R.string.storage_permission_not_granted),
                        null);
            }
        } else if (requestCode == 3 && grantResults.length > 1) {// delete permission
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onClick(mTvProgress);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity) mContext,
                    Constants.PERMISSIONS_STORAGE[1])) {
                DialogUtils.showOKAlert(mTvProgress, 1,
                        mContext, getResources()
                                .getString(R.string.permission_request),
                        getResources().getString(
                                R.string.storage_permission_not_granted),
                        null);
            }
        } else if (requestCode == 2 && grantResults.length > 1) {// open permission
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openBook();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity) mContext,
                    Constants.PERMISSIONS_STORAGE[1])) {
                DialogUtils.showOKAlert(mTvProgress, 1,
                        mContext, getResources()
                                .getString(R.string.permission_request),
                        getResources().getString(
                                R.string.storage_permission_not_granted),
                        null);
            }
        }
    }

}
