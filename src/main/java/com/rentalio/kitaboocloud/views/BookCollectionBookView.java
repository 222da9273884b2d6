/*
 * Renders one bookshelf card for a single book or a group collection: title, thumbnail, type
 * label, favourite star, a download icon that doubles as a progress ring, and, on phones, an
 * overflow popup with more-info, analytics and delete actions. setData binds a UserBookVO and
 * registers the card as that book's download-state listener. stateUpdated then switches icons and
 * progress as download events arrive, and passes each event on to a static preview listener when
 * the book matches the ID recorded by updatePreviewInfo. Taps go to the owning group view for
 * downloads and previews, to a more-info dialog or preview activity, or to service calls for
 * favourites and licence release; a successful release triggers the local delete, which ends in
 * onDeleteFinish.
 */
package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The card implements each callback interface itself so it can be handed directly to download
 * state updates, click handling, the delete confirmation dialog, service requests, the shelf
 * helper's delete and the more-info dialog.
 */
public class BookCollectionBookView extends FrameLayout
        implements IDestroyable, DownloadListener, View.OnClickListener,
        OnDialogYesNoActionListner, IServiceResponseListener,
        BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {
    /**
     * Static, so one value is shared by every card: the last call to updatePreviewInfo decides
     * which book's events are passed on to previewDownloadListener.
     */
    private static long initiatedBookID;
    /**
     * stateUpdated calls this without a null test whenever the bound book's ID equals
     * initiatedBookID, so it has to be set whenever that ID can match a bound book.
     */
    private static DownloadListener previewDownloadListener;
    private final BookShelfTabFragment tabBookShelfFragmentListner;
    /**
     * When true, a GROUP_COLLECTION book is handled as a plain book everywhere the collection test
     * appears, so the card shows download controls instead of collection UI.
     */
    private final boolean isCurrentTabIsRecentlyViewOrDownload;
    /**
     * The owning group view; download starts, preview opening and position bookkeeping all go
     * through it.
     */
    private final BookCollectionCategoryGroupView grpView;
    private Context mContext;
    private TextView mTvTitle, mTvProgress;
    private TextView mDownloadprogressbaritem;
    private TextView mBookType;
    private ImageView mBookThumbImage;
    /**
     * setBookThumbnail skips loading any image if this is null; it is created at the start of
     * init.
     */
    LrImageLoader mLrImageLoader;
    /**
     * Card position in its group as last passed to setData; getPosition returns it and the click
     * handlers pass it to grpView.
     */
    private int mPosition;
    private FrameLayout mTxtContainer;
    private FrameLayout mBookContainer;
    private FrameLayout mthumbContainer;
    private FrameLayout maskOverlayLayout;
    private RelativeLayout mDownloadIconContainer;
    private TextView mBookFavouriteIcon;
    private TextView mIconToIdentify;
    private TextView mMoreInfo;
    private IBook mBook;
    private UserBookVO mBookDao;
    MobileCircularProgressButton mCircularProgress;
    private UserSettingVO mUserSettingVO;
    private Typeface customTypeFace;
    private RelativeLayout shadowContainer;
    private BookShelfTabFragment bookShelfTabFragment;
    private String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator
            + "thumbnailcache";
    /**
     * Set true when setData auto-starts the first-launch download for customBookID and false after
     * a user-started download; while true, the not-downloaded branch of
     * setDownloadStatusDetailsToUI leaves mTvProgress as it is.
     */
    private boolean ltibookdown = false;
    private BookShelfViewHelper mShelfmodel;
    /**
     * Blocking spinner shown only while the shelf helper removes a book's files in onDeleteClick;
     * onDeleteFinish dismisses it.
     */
    private ProgressDialog mDialog;
    /**
     * Views of the overflow popup, found in the separately inflated popup layout rather than in
     * the card's own layout.
     */
    private TextView mAnalyticsTxt, mMoreInfo_icon, mAnalytics, mDelete, mMoreInfoTxt, mDeleteTxt;
    private RelativeLayout mMoreinfo_container, mAnalytics_container, mDelete_container;
    private RelativeLayout mDownload_layer, Mmoreinfopopup;
    private MoreInfoDialogFragment moreInfoDialogFragment;


    private RelativeLayout mMoreInfoLayout;

    private IBook vo;
    private MoreInfoDialogFragment dialogFragment;

    /**
     * Built once in init and shown from the download icon on phones for a downloaded book; onClick
     * dismisses it before handling any tap, so choosing a popup action also closes the popup.
     */
    PopupWindow popupwindow_obj;
    /**
     * The inflated overflow popup layout; popupDisplay sets it as the popup content, so it must be
     * inflated before popupDisplay runs.
     */
    View view;
    /**
     * Book ID to download automatically on first launch; only the first constructor sets it, so it
     * stays null for cards built with the other one.
     */
    private String customBookID;
    boolean isfavourite = false;
    /**
     * Snapshot of the download icon's glyph taken at the start of onClick; comparing it with
     * SHELF_BOOK_DELETE_IC_TEXT decides between the download and the delete branches.
     */
    private String downloadBtnText = "";
    private long bookID;
    ArrayList<IBook> downloadedBookList = new ArrayList<>();

    /**
     * Builds the card's views and stores the group, tab flag and fragment; the book itself is
     * bound later through setData, which also runs the first-launch auto-download when
     * customBookID matches.
     */
    public BookCollectionBookView(Context context, BookState currentState,
                                  IBook book, BookCollectionCategoryGroupView grpview, String customBookID, boolean isCurrentTabIsRecentlyViewOrDownload, BookShelfTabFragment tabBookShelfFragmentListner) {
        super(context);
        mContext = context;

        // Keeps a cached bitmap of the card's rendering that callers can read with
        // getDrawingCache.
        setDrawingCacheEnabled(true);
        this.grpView = grpview;
        this.customBookID = customBookID;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload;
        this.tabBookShelfFragmentListner = tabBookShelfFragmentListner;
        init();
    }

    /**
     * Leaves customBookID null, so setData never starts an automatic download for cards built this
     * way.
     */
    public BookCollectionBookView(Context context, BookState currentState,
                                  IBook book, BookCollectionCategoryGroupView grpview, boolean isCurrentTabIsRecentlyViewOrDownload, BookShelfTabFragment tabBookShelfFragmentListner) {
        super(context);
        mContext = context;

        setDrawingCacheEnabled(true);
        this.grpView = grpview;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload;
        this.tabBookShelfFragmentListner = tabBookShelfFragmentListner;
        init();

        if (mBook != null)
            stateUpdated(currentState, book);
    }

    /**
     * Records which book's download events should also reach the given listener. Both fields are
     * static, so this affects every card: after updatePreviewInfo(42, l), any card bound to book
     * 42 passes each stateUpdated call on to l.
     */
    public static void updatePreviewInfo(long initiatedBookID1, DownloadListener downloadListener) {
        initiatedBookID = initiatedBookID1;
        previewDownloadListener = downloadListener;
    }

    /**
     * The card layout is inflated first because every findViewById below needs it; the popup
     * layout must also be inflated before popupDisplay, setUpIconFonts and setThemecolors touch
     * its views.
     */
    private void init() {

        mLrImageLoader = new LrImageLoader(mContext);
        // A fresh fragment instance, separate from tabBookShelfFragmentListner; it is only passed
        // to MoreInfoDialogFragment.
        bookShelfTabFragment = new BookShelfTabFragment();
        mShelfmodel = new BookShelfViewHelper();


        LayoutInflater.from(getContext()).inflate(
                R.layout.bookcollection_bookview_item, this);
        set_bookThumbImage((ImageView) findViewById(R.id.bookThumbImage));
        mIconToIdentify = (TextView) findViewById(R.id.icontoidentify);
        mUserSettingVO = UserController.getInstance(mContext)
                .getUserSettings();
        customTypeFace = Typefaces
                .get(mContext,
                        mContext.getResources().getString(
                                R.string.kitaboo_bookshelf_font_file_name));
        mTvTitle = (TextView) findViewById(R.id.txtBookTitle);
        mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
        mBookType = (TextView) findViewById(R.id.book_type);
        mDownloadIconContainer = (RelativeLayout) findViewById(R.id.download_icon_container);
        mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
        mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
        mTvProgress = (TextView) findViewById(R.id.tvProgress);
        mTvProgress.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        maskOverlayLayout = (FrameLayout) findViewById(R.id.maskOverlay);

        mTxtContainer = (FrameLayout) findViewById(R.id.textcontainer);
        mBookContainer = (FrameLayout) findViewById(R.id.maincontainer);
        mthumbContainer = (FrameLayout) findViewById(R.id.imagecontainer);
        mDownloadIconContainer.setOnClickListener(this);
        mMoreInfo = (TextView) findViewById(R.id.moreInfo);


        mDownload_layer = (RelativeLayout) findViewById(R.id.download_layer);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's views belong to the PopupWindow and not to this
        // card's hierarchy.
        view = inflater.inflate(R.layout.mobile_bookshelf__overflow_popup, null);
        Mmoreinfopopup = (RelativeLayout) view.findViewById(R.id.mob_moreinfo_popup);
        mMoreinfo_container = (RelativeLayout) view.findViewById(R.id.moreinfo_container);
        mAnalytics_container = (RelativeLayout) view.findViewById(R.id.analytics_container);
        mDelete_container = (RelativeLayout) view.findViewById(R.id.delete_container);
        mMoreInfo_icon = (TextView) view.findViewById(R.id.moreinfo_icon);

        mAnalytics = (TextView) view.findViewById(R.id.analytics_icon);
        mDelete = (TextView) view.findViewById(R.id.delete_icon);
        mMoreInfoTxt = (TextView) view.findViewById(R.id.moreinfo_txt);
        mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_ebook));
        mAnalyticsTxt = (TextView) view.findViewById(R.id.analytics_txt);
        mAnalyticsTxt.setText(getResources().getString(R.string.preview_statistics_button));
        mDeleteTxt = (TextView) view.findViewById(R.id.delete_text);
        mDeleteTxt.setText(getResources().getString(R.string.preview_archive_button));
        // Must follow the inflation above because popupDisplay uses view as its content.
        popupwindow_obj = popupDisplay();

        mMoreinfo_container.setOnClickListener(this);
        mAnalytics_container.setOnClickListener(this);
        mDelete_container.setOnClickListener(this);

        mBookFavouriteIcon.setOnClickListener(this);
        // Thumbnail taps: an online collection loads and opens its members, an offline one shows a
        // toast; a downloaded book is handed to grpView.initiateDownload after the position
        // bookkeeping; a book not yet downloaded opens its preview, on phones only.
        mthumbContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // mBookDao is assigned only in setData, so a tap before setData throws
                // NullPointerException.
                boolean isCollection = mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload;
                if (isCollection) {
                    if (Utils.isOnline(getContext())) {
                        GlobalDataManager.getInstance().setIsBookClicked(true);
                        if (mBook != null) {
                            getAllCollFromServiceOrDBForSelectedBook(false);
                        }
                    } else {
                        DialogUtils.displayToast(
                                getContext(),
                                getResources().getString(
                                        R.string.network_not_available_msg),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } else if (!isCollection && mBookDao.isBookDownloaded()) {
                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                        mPosition = getPosition();
                    }
                    // Stores this card as the last selected collection position before grpView is
                    // asked to act on it.
                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                    grpView.downloadbookposition(getPosition(), false);
                    grpView.initiateDownload(mBookDao, mPosition);
                    ltibookdown = false;
                } else if (!isCollection && !mBookDao.isBookDownloaded()) {
                    if (Utils.isMobile(mContext)) {
                        initiatePreview();
                    }
                }
            }
        });


        // Same routing as the thumbnail, except that a tap on a downloaded plain book does nothing
        // here.
        mBookContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean isCollection = mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload;
                if (isCollection) {
                    if (Utils.isOnline(getContext())) {
                        GlobalDataManager.getInstance().setIsBookClicked(true);
                        if (mBook != null) {
                            getAllCollFromServiceOrDBForSelectedBook(false);
                        }
                    } else {
                        DialogUtils.displayToast(
                                getContext(),
                                getResources().getString(
                                        R.string.network_not_available_msg),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } else if (!isCollection && !mBookDao.isBookDownloaded()) {
                    if (Utils.isMobile(mContext)) {
                        initiatePreview();
                    }
                }
            }
        });

        mMoreInfo.setOnClickListener(this);
        shadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
        // The shadow's branch in onClick is empty, so a tap on it only records the icon text and
        // dismisses the popup.
        shadowContainer.setOnClickListener(this);

        setUpIconFonts();
        // The title gets the bookshelf font only when the user settings carry a non-empty login
        // header font face; the face applied is still the one loaded from the bookshelf font file.
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
            setCustomTypeFace();
        }

        // FIT_CENTER keeps the thumbnail's aspect ratio inside the frame, while FIT_XY stretches
        // it to fill the frame.
        if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
            mBookThumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            mBookThumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if (getResources().getBoolean(
                R.bool.show_book_title)) {
            mTxtContainer.setVisibility(View.GONE);
        }
        // Runs last so every icon view, including the popup's, has its glyph before colours are
        // applied.
        setThemecolors();
    }



    private void setCustomTypeFace() {
        mTvTitle.setTypeface(customTypeFace);
    }

    /**
     * Each icon TextView shows a glyph from the bookshelf icon font; setAllCaps(false) makes sure
     * the constant's characters reach the font unchanged instead of being upper-cased into other
     * glyphs.
     */
    private void setUpIconFonts() {
        Typeface customFontFace = Typefaces.get(mContext,
                mContext.getResources().getString(
                        R.string.kitaboo_bookshelf_font_file_name));
        mDownloadprogressbaritem
                .setTypeface(customFontFace);
        mDownloadprogressbaritem.setAllCaps(false);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        mIconToIdentify.setTypeface(customFontFace);
        mIconToIdentify.setAllCaps(false);
        mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);

        // The star is made visible here only when the favourite flag is on; setBookUIDetails can
        // still make it visible later for non-collection books.
        if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setTypeface(customFontFace);
            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
            mBookFavouriteIcon.setVisibility(View.VISIBLE);
        }

        mMoreInfo.setTypeface(customFontFace);
        mMoreInfo.setAllCaps(false);
        mMoreInfo.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);

        mMoreInfo_icon.setTypeface(customFontFace);
        mMoreInfo_icon.setAllCaps(false);
        mMoreInfo_icon.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);

        mAnalytics.setTypeface(customFontFace);
        mAnalytics.setAllCaps(false);
        mAnalytics.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);


        mDelete.setTypeface(customFontFace);
        mDelete.setAllCaps(false);
        mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
    }

    /**
     * Every colour is a string from the global theme's bookshelf card or other-popups section.
     * Color.parseColor throws IllegalArgumentException for a malformed value such as "#GG0000",
     * and a missing theme section throws NullPointerException, so the theme has to be loaded
     * before any card is built.
     */
    private void setThemecolors() {

        mDownload_layer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getBackground()));
        mTvTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getTitleTextColor()));
        mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getTypeTextColor()));
        mMoreInfo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getIconsColor()));
        mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getIconsColor()));
        mMoreInfo_icon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mDelete.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mMoreInfoTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        mAnalyticsTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        mDeleteTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));

        Mmoreinfopopup.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));
    }


    /**
     * Returns the same object as mBook after setData, and null before it.
     */
    public IBook getData() {
        return mBookDao;
    }

    /**
     * Binds a book to the card in a fixed order: favourite colour, listener registration,
     * collection and update flags, title, thumbnail, type label, then download status for plain
     * books, and finally the one-time automatic download. A null book leaves the card as it was.
     */
    public void setData(IBook book, int position) {
        if (book == null) {
            return;
        }
        mBook = book;
        // This preferences file holds the firstlaunch flag used below, so the automatic download
        // of customBookID happens once across launches.
        SharedPreferences sharedPref = mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);
        mPosition = position;
        // setData requires a UserBookVO; any other IBook implementation throws ClassCastException
        // here.
        mBookDao = (UserBookVO) book;

        // The flag is a string, and only "1" counts as favourite: anything else, for example
        // "true", is rewritten to "0" and the star turns white.
        if (mBookDao.isFavourite().equalsIgnoreCase("1")) {
            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTextColor(Color.YELLOW);
        } else {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon
                    .setTextColor(Color.WHITE);
        }

        // A card counts as a collection only when the type is GROUP_COLLECTION, compared without
        // regard to case, and the current tab is not the recently viewed or download tab; the same
        // test is repeated in the click handlers and state methods.
        boolean isBookCollection = mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload;
        // Every card registers for download-state events here.
        mBookDao.setDownloadStateListener(this);

        // An update is pending when the two version strings differ, ignoring case: previous "1.0"
        // and updated "1.1" give true. A null previous version throws NullPointerException.
        boolean isVersionUpdated = !mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion());

        // Set Book Title
        setCategoryBookTitle(mBookDao, isBookCollection);

        // Set Thumbs for Book
        setBookThumbnail(mBookDao, isBookCollection);

        // set Book type
        setBookUIDetails(mBookDao, isBookCollection);

        // Show download status
        if (!isBookCollection) {
            // Runs before the status icons are set, because setProgress can hide the ring at 100
            // percent and setDownloadStatusDetailsToUI then decides which icon is visible.
            setDownloadProgressValue(mBookDao, isVersionUpdated);
            setDownloadStatusDetailsToUI(book, isVersionUpdated, isBookCollection);
        }
        // The automatic download starts only while firstlaunch is still true (true when the key is
        // absent), a custom ID was given and the reader is not open. commit() writes the false
        // flag synchronously, so later cards in the same pass and later launches skip it.
        if (sharedPref.getBoolean("firstlaunch", true) && customBookID != null && !customBookID.isEmpty() && !BaseActivity.isReaderOpen) {

            // The comparison is on decimal text, so book ID 1234 matches "1234" but not "01234".
            if (customBookID.equals(String.valueOf(mBook.getBookID()).toString())) {
                grpView.initiateDownload(mBookDao, mPosition);
                ltibookdown = true;
                sharedPref.edit().putBoolean("firstlaunch", false).commit();
            }
        }
    }

    /**
     * Picks the card's download icon. Downloaded and current: delete glyph on tablets,
     * more-options glyph on phones. Downloaded with an update: update glyph and mask. Not
     * downloaded: progress ring while downloading, pause glyph for a partial package, play glyph
     * for videos, otherwise the download glyph.
     */
    private void setDownloadStatusDetailsToUI(IBook book, boolean isVersionUpdated, boolean isBookCollection) {
        // The ring is hidden first; only the DOWNLOADING branch, through onDownloading, makes it
        // visible again.
        mCircularProgress.setVisibility(View.GONE);
        if (book.isBookDownloaded()) {
            if (isVersionUpdated) {
                if (isBookCollection) {
                    mDownloadprogressbaritem.setVisibility(View.GONE);
                    mDownloadIconContainer.setVisibility(View.GONE);
                    maskOverlayLayout.setVisibility(View.GONE);
                } else {
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    maskOverlayLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mDownloadIconContainer.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                if (!Utils.isMobile(mContext)) {
                    mDownloadprogressbaritem
                            .setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                } else {
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
                }
                maskOverlayLayout.setVisibility(View.GONE);
            }
        } else {
            if (book.getCurrentState() == BookState.DOWNLOADING) {
                onDownloading(mBook);
                if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                    mDownloadprogressbaritem.setVisibility(View.INVISIBLE);

                }
                // Returns early so none of the later icon settings cover the progress ring.
                return;
            } else if (book.IsPhysicalPackageAvailable() && !book.isBookDownloaded()) {
                // A package present on disk without a finished download is treated as paused, and
                // this writes PAUSED into the shared book object, so other listeners of that book
                // see the same state.
                mBook.setCurrentState(BookState.PAUSED);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                    mDownloadprogressbaritem.setVisibility(View.INVISIBLE);

                }
            } else if (mBookDao.getBookAssetType().equals(
                    EBookType.VIDEO.toString())) {
                // Not-downloaded videos get the video marker and a play glyph instead of a
                // download glyph, with no mask.
                mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                mDownloadprogressbaritem
                        .setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                maskOverlayLayout.setVisibility(View.GONE);
            } else {
                mDownloadIconContainer.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                // While the first-launch download for this card is under way, mTvProgress keeps
                // its visibility.
                if (!ltibookdown) {
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mTvProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Collection cards hide every download control, the favourite star and the more-info icon and
     * show the collection label. Video cards get the video marker and label; other books get the
     * ebook label. On phones the inline more-info icon is made invisible at the end, whatever the
     * book type.
     */
    private void setBookUIDetails(UserBookVO mBookDao, boolean isBookCollection) {
        if (isBookCollection) {
            mTvProgress.setVisibility(View.GONE);
            mCircularProgress.setVisibility(View.GONE);
            mDownloadIconContainer.setVisibility(View.GONE);
            mIconToIdentify
                    .setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
            mDownloadprogressbaritem.setVisibility(View.GONE);
            mMoreInfo.setVisibility(View.GONE);
            mBookType.setText(getResources().getString(
                    R.string.bookshelf_book_category_collection));
            mBookType.setAllCaps(true);
            mBookFavouriteIcon.setVisibility(View.GONE);
            maskOverlayLayout.setVisibility(View.GONE);
        } else if (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())) {
            mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
            mBookType.setText(getResources().getString(
                    R.string.bookshelf_book_category_video));
            mBookType.setAllCaps(true);
            mDownloadIconContainer.setVisibility(View.VISIBLE);
            maskOverlayLayout.setVisibility(View.GONE);
            mBookFavouriteIcon.setVisibility(View.VISIBLE);
        } else {
            mBookFavouriteIcon.setVisibility(View.VISIBLE);
            mMoreInfo.setVisibility(View.VISIBLE);
            mBookType.setText(getResources().getString(
                    R.string.bookshelf_book_category_ebook));
            mBookType.setAllCaps(true);
        }
        if (Utils.isMobile(mContext)) {
            mMoreInfo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only downloaded books change the ring here. An up-to-date book gets setProgress(100, 100),
     * which is 100 percent and hides the ring.
     */
    private void setDownloadProgressValue(UserBookVO book, boolean isVersionUpdated) {
        if (book.isBookDownloaded()) {
            if (!isVersionUpdated)
                setProgress(100, 100);
            else {
                {
                    // With an update pending, a package on disk gives setProgress(-2, 100), which
                    // is -2 percent, the same negative value onDownloadingPause gives the ring;
                    // otherwise it gives -3 percent. Both are at or below zero, so setProgress
                    // hides the progress text.
                    if (book.IsPhysicalPackageAvailable()) {
                        setProgress(-2.0f, 100.0f);
                    } else if (isVersionUpdated)
                        setProgress(-3.0f, 100.0f);
                    else
                        setProgress(0, 100.0f);
                }
            }
        }
    }

    /**
     * The placeholder is set first so a card bound again never shows the previous book's image
     * while the loader works. Collections use their collection thumbnail and other books their
     * thumb URI; a null or empty URI leaves the placeholder. The loader is keyed by book ID, and
     * any exception it throws is swallowed, leaving the placeholder.
     */
    private void setBookThumbnail(IBook book, boolean isBookCollection) {
        if (mLrImageLoader != null) {
            get_bookThumbImage().setImageResource(R.drawable.placeholder);
            try {
                if (isBookCollection) {
                    if (book.getBookCollectionThumbnail() != null && !book.getBookCollectionThumbnail().isEmpty())
                        mLrImageLoader.display(book.getBookID(), book.getBookCollectionThumbnail(),
                                get_bookThumbImage(), R.drawable.placeholder);
                } else {
                    if (book.getThumbURI() != null && !book.getThumbURI().isEmpty())
                        mLrImageLoader.display(book.getBookID(), book.getThumbURI(),
                                get_bookThumbImage(), R.drawable.placeholder);
                }

            } catch (Exception e) {
            }

        }

    }

    /**
     * Collection cards show the collection title instead of the title of the book that stands for
     * it.
     */
    private void setCategoryBookTitle(IBook book, boolean isCollection) {

        if (isCollection) {
            mTvTitle.setText(book.getBookCollectionTitle());
        } else {
            mTvTitle.setText(book.getBookTitle());
        }

    }

    public ImageView get_bookThumbImage() {
        return mBookThumbImage;
    }

    public void set_bookThumbImage(ImageView mBookThumbImage) {
        this.mBookThumbImage = mBookThumbImage;
    }

    /**
     * Casts the root layout to LinearLayout, so the layout's root element must be a LinearLayout.
     */
    public LinearLayout getImageContainer() {
        return (LinearLayout) findViewById(R.id.rootlayoutbookview);
    }

    public View getArrowSelector() {
        return findViewById(R.id.arrowSelector);
    }

    /**
     * Returns the same view that init stores as mBookContainer.
     */
    public FrameLayout getImageBorder() {
        return (FrameLayout) findViewById(R.id.maincontainer);
    }

    public TextView getBookTitleText() {
        return mTvTitle;
    }

    /**
     * Drops null states and events for a book whose ISBN differs from the bound one, so a card
     * that has been bound again ignores its old book's events. mBookDao must be set, otherwise the
     * ISBN comparison throws NullPointerException.
     */
    @Override
    public void stateUpdated(BookState bookState, IBook book) {
        if (bookState == null)
            return;
        if (!book.getBookISBN().equals(mBookDao.getBookISBN()))
            return;
        switch (bookState) {
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case DOWNLOADING:
                onDownloading(book);
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case IN_QUEUE:
                onInQueue();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;
            case PAUSED:
                onDownloadingPause();
                break;
            case INITIALIZE:
                onInitialize(book);
                break;
            default:
                break;
        }
        // Runs after the card has updated itself and for every state, including those the switch
        // ignores, so the preview listener sees the same event stream as the card.
        if (initiatedBookID == mBookDao.getBookID()) {
            previewDownloadListener.stateUpdated(bookState, book);
        }
    }

    private void onInitialize(IBook book) {
        mDownloadprogressbaritem.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.GONE);
    }

    private void onWaitingToBeInQueue() {
        mTvProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);

    }

    private void onInQueue() {
        // INVISIBLE, unlike GONE, keeps the icon's space so the card layout does not shift while
        // the book waits in the queue.
        mDownloadprogressbaritem.setVisibility(View.INVISIBLE);
        mTvProgress.setVisibility(View.GONE);


    }

    /**
     * Leaves the icons as they are; the DOWNLOADED and UNZIPPED events set the final icon.
     */
    private void onDownloadCompleted() {
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setIndeterminateProgressMode(false);
    }

    /*
     * Set component to Progress
     */
    private void onDownloading(IBook book) {
        // Sizes come from the bound book; if it reports zero bytes the event's book is used, which
        // has to be a UserBookVO. For example 2.5 MB of 10 MB gives 25 percent; a total of zero
        // gives 0 instead of dividing by zero.
        float currSize;
        float totalSize;
        if (mBookDao != null) {
            currSize = mBookDao.getCurrSize();
            totalSize = mBookDao.getTotalSize();
            if (currSize == 0f) {
                UserBookVO userBookVO = (UserBookVO) book;
                currSize = userBookVO.getCurrSize();
                totalSize = userBookVO.getTotalSize();
            }
        } else {
            currSize = totalSize = 0;
        }

        mCircularProgress.setVisibility(View.VISIBLE);
        mCircularProgress.invalidate();
        mCircularProgress.requestFocus();
        mCircularProgress.setProgress(
                totalSize > 0f ? (currSize / totalSize) * 100.0f : 0f);
        mCircularProgress.setIndeterminateProgressMode(false);
        mDownloadprogressbaritem
                .setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.VISIBLE);
    }

    /*
     * Set Component to Error
     */
    private void onDownloadingError() {

        // On error the icon comes back and the ring is hidden; a partial package shows the pause
        // glyph so the user can resume. An OK alert anchored on mTvProgress then reports the
        // interruption.
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mCircularProgress.setIndeterminateProgressMode(false);
        mCircularProgress.setVisibility(View.GONE);
        if (mBookDao != null && mBookDao.IsPhysicalPackageAvailable() && !mBookDao.isBookDownloaded()) {
            mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        }
        DialogUtils.showOKAlert(mTvProgress, 1, mContext,
                getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_download_intrupt), null);

    }

    /**
     * Set component to downloaded
     */
    private void onDownloaded() {
        // The glyph set here drives onClick: on tablets the delete glyph routes a tap to the
        // delete branch, while on phones the more-options glyph leads to the overflow popup.
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        if (!Utils.isMobile(mContext)) {
            mDownloadprogressbaritem
                    .setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        } else {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        }
        mCircularProgress.setIndeterminateProgressMode(false);
    }


    /*
     * Set component to DownloadingNot Started
     */

    private void onDownloadingNotStarted() {
        // Collection cards show neither icon nor ring; plain books show the download icon with the
        // ring hidden but still taking up its space.
        boolean isBookCollection = mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload;
        if (isBookCollection) {
            mDownloadprogressbaritem.setVisibility(View.GONE);
            mCircularProgress.setVisibility(View.GONE);
        } else {
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mCircularProgress.setVisibility(View.INVISIBLE);
        }
        mCircularProgress.setIndeterminateProgressMode(false);
    }

    private void onDownloadingStarted() {
        mDownloadprogressbaritem.setVisibility(View.GONE);

        mCircularProgress.setVisibility(View.VISIBLE);
        mCircularProgress.setIndeterminateProgressMode(false);
    }


    /*
     * Set component to Downloading Pause
     */
    private void onDownloadingPause() {
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(View.INVISIBLE);
        // -2 percent marks a paused download, the same value setDownloadProgressValue gives a
        // downloaded book whose package is present while an update is pending.
        mCircularProgress.setProgress(-2.0f);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

    }

    /*
     * Set component to Unzipped
     */

    private void onUnzipped() {
        // Ends in the same icon as onDownloaded and also removes the mask that marked a pending
        // update.
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);

        if (!Utils.isMobile(mContext)) {
            mDownloadprogressbaritem
                    .setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        } else {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        }


        mCircularProgress.setVisibility(View.INVISIBLE);
        maskOverlayLayout.setVisibility(View.GONE);
    }

    private void onUnzipping() {


    }

    /*
     * Set component to UnzipingError
     */
    private void onUnzippingError() {

        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(View.INVISIBLE);
    }





    /**
     * The icon's glyph is read before anything else, because several branches compare it with the
     * delete glyph. The branches are tested in order, so the phone popup branch is reached only by
     * a downloaded book whose icon shows something other than the delete glyph.
     */
    @Override
    public void onClick(View v) {

        downloadBtnText = mDownloadprogressbaritem.getText().toString();
        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }


        // On tablets a collection opens its members, while any other book gets the more-info
        // dialog with a favourite callback that keeps the star and the book's flag in step. On
        // phones both the inline icon and the popup entry open the preview instead.
        if (v.getId() == R.id.moreInfo || v.getId() == R.id.moreinfo_container) {
            if (!Utils.isMobile(mContext)) {
                GlobalDataManager.getInstance().setIsBookClicked(true);
                if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && mBook != null && !isCurrentTabIsRecentlyViewOrDownload) {
                    getAllCollFromServiceOrDBForSelectedBook(false);
                } else {
                    dialogFragment = new MoreInfoDialogFragment(mContext, mBook, customBookID, bookShelfTabFragment);
                    dialogFragment.setfavouritelistner(new FavouriteBookListner() {

                        @Override
                        public void favouritebooksUpdated(String booksfavourite) {

                            if (booksfavourite.equals("1")) {
                                mBookDao.setFavourite("1");
                                mBookFavouriteIcon.setTextColor(Color.YELLOW);

                            } else {
                                mBookDao.setFavourite("0");
                                mBookFavouriteIcon.setTextColor(Color.WHITE);
                            }

                        }
                    });
                    // The context must be a BookShelfActivity. The action listener is attached
                    // after show; the dialog's later download request reaches the card through
                    // OnDownloadAction.
                    dialogFragment.show(((BookShelfActivity) mContext).getFragmentManager(), "");
                    dialogFragment.setListener(this);
                    GlobalDataManager.getInstance().setSearchItemClicked(false);
                }
            } else {
                initiatePreview();
            }
        } else if (v.getId() == R.id.download_icon_container
                && !downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT)
                && !mBookDao.isBookDownloaded()) {

            if (mBookDao != null) {
                // The tapped container is expected exactly six parents below this card; the cast
                // throws ClassCastException if the layout nesting changes. The card registers
                // itself as the download-state listener here.
                BookCollectionBookView view1 = (BookCollectionBookView) v.getParent().getParent().getParent().getParent().getParent().getParent();
                if (view1 != null)
                    mBookDao.setDownloadStateListener((BookCollectionBookView) v.getParent().getParent().getParent().getParent().getParent().getParent());
            }
            // Download icon on a book that is not downloaded and does not show the delete glyph. A
            // collection resets the last selected book when the user switches to another
            // collection and asks grpView to open its preview; a plain book is handed to
            // grpView.initiateDownload.
            GlobalDataManager.getInstance().setIsBookClicked(true);

            if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {

                    GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);

                }
                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                grpView.initiatePreviewOpen(getPosition(), true);
            } else {
                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                    mPosition = getPosition();
                }
                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                grpView.downloadbookposition(getPosition(), false);
                grpView.initiateDownload(mBookDao, mPosition);
                ltibookdown = false;
            }

        } else if (v.getId() == R.id.download_icon_container && mBookDao.isBookDownloaded()
                && downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT)
                || v.getId() == R.id.delete_container) {

            // This branch is taken for the download icon of a downloaded book showing the delete
            // glyph, or for the popup's delete entry on its own, because && binds tighter than ||.
            // A network connection is required, prepacked books are never deleted from here, and
            // without storage permission the runtime request (code 3) replaces the dialog, so the
            // user has to tap again after granting it.
            if (Utils.isOnline(getContext())) {
                if (!mBookDao.IsPrepackedBook()) {
                    int permissionStorage = ContextCompat
                            .checkSelfPermission(mContext,
                                    Constants.PERMISSIONS_STORAGE[1]);
                    if (permissionStorage == PackageManager.PERMISSION_GRANTED) {
                        String alertTitle = getResources().getString(R.string.alert_delete_book_title);
                        String alertMessage = getResources().getString(R.string.alert_delete_book_msg);
                        String deleteBtnText = getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book);
                        String cancelBtn = getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel);
                        // The card itself is the yes/no listener, and the dialog hands mBookDao
                        // back through onPostiveClick.
                        DialogUtils.showCancelDeleteAlert(
                                mBookDao, mContext,
                                alertTitle, alertMessage, deleteBtnText, cancelBtn,
                                BookCollectionBookView.this);

                    } else {
                        ActivityCompat
                                .requestPermissions(
                                        (BookShelfActivity) mContext,
                                        Constants.PERMISSIONS_STORAGE, 3);
                    }
                }
            } else
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);

        } else if (v.getId() == R.id.download_icon_container && mBookDao.isBookDownloaded() && Utils.isMobile(mContext)) {
            getResources().getDisplayMetrics();
            // Opens the overflow popup below the tapped icon; its entries come back to this same
            // onClick.
            popupwindow_obj.showAsDropDown(v, 0, 0, Gravity.CENTER);

        } else if (v.getId() == R.id.analytics_container) {
            // Needs a network connection and a bound book. The classID extra is taken from the
            // first class in the book's class list, so the book needs at least one class; video
            // books are also flagged so the analytics screen knows the asset type.
            if (Utils.isOnline(mContext) && mBook != null) {
                Intent bookAnalyticsIntent = new Intent(mContext, AnalyticsActivity.class);
                bookAnalyticsIntent.putExtra("BookID", mBook.getBookID());
                bookAnalyticsIntent.putExtra("BookIsbn", mBook.getBookISBN());
                bookAnalyticsIntent.putExtra("BookName", mBook.getBookTitle());
                bookAnalyticsIntent.putExtra("BookThumbUrl", mBook.getThumbURI());
                bookAnalyticsIntent.putExtra("book_type", mBook.getBookType().toString());
                bookAnalyticsIntent.putExtra("author_name", mBook.getAuthorName());

                bookAnalyticsIntent.putExtra("classID", mBook.getClassList().get(0).getID());

                if (mBook.getBookAssetType() != null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                    bookAnalyticsIntent.putExtra("isVideo", true);
                }
                mContext.startActivity(bookAnalyticsIntent);
            } else {
                DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }

        } else if (v.getId() == R.id.shadowContainer) {

        } else if (v.getId() == R.id.book_heighlight_icon) {

            // The book is marked only when both the in-memory flag is not "1" and the database
            // reports 0; otherwise it is unmarked. For example, in-memory "0" with database 1
            // leads to an unmark. The star and the database change only after the service
            // succeeds, in requestCompleted.
            if (!mBookDao.isFavourite().equalsIgnoreCase("1") && DBController
                    .getInstance(getContext()).getManager()
                    .getBookFavouriteState(mBook.getBookID()) == 0) {
                KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
            } else {
                KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), this);
            }
        }
    }

    /**
     * Collections go through the member loader with the same online check as a tap; other books
     * are registered with the book manager and open MobilePreviewActivity with their ID. Request
     * code 1002 is shared with the collection preview launches, and any exception is printed and
     * swallowed.
     */
    private void initiatePreview() {
        Intent intent = null;

        try {
            boolean isBookCollection = mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload;
            if (isBookCollection) {
                if (Utils.isOnline(getContext())) {
                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    if (mBook != null) {
                        getAllCollFromServiceOrDBForSelectedBook(false);
                    }
                } else {
                    DialogUtils.displayToast(
                            getContext(),
                            getResources().getString(
                                    R.string.network_not_available_msg),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                intent = new Intent(mContext, MobilePreviewActivity.class);
                intent.putExtra("bookID", mBook.getBookID());
                UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);
            }
            ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A collection opens from the local database when it already holds books for it and a fetch
     * has stored its count for them. No books, or books stored by a list refresh (which brings no
     * count), trigger a server fetch from the start, which stores the count and opens the
     * collection on success. The isFetchCompleted argument is not read.
     */
    private void getAllCollFromServiceOrDBForSelectedBook(boolean isFetchCompleted) {
        // Member books stored locally for this user, category and collection title, excluding
        // recently viewed and search-result entries.
        ArrayList<IBook> bookCollectionList = DBController.getInstance(getContext()).
                getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getCategoryName(), mBook.getBookCollectionTitle());
        // For example, 4 stored books with a stored count of 4 open locally, while 4 books with a
        // stored count of 0 lead to a fetch.
        if (bookCollectionList.size() == 0 || DBController.getInstance(getContext()).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID()) < bookCollectionList.size()) {
            // An empty list makes the fetch start at index 0.
            FetchRemainingCollFromServerOnScroll(new ArrayList<IBook>());
        } else {
            ArrayList<IBook> bookList = DBController.getInstance(getContext()).
                    getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getCategoryName(), mBook.getBookCollectionTitle());
            // The members are attached to the collection book before it opens. Tablets open it in
            // place through grpView, resetting the last selected book when the collection changes;
            // phones store the book with the book manager and launch the mobile collection
            // preview.
            mBook.setBookCollections((bookList));
            GlobalDataManager.getInstance().setIsBookClicked(true);
            if (!Utils.isMobile(getContext())) {
                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                    GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                }
                grpView.initiatePreviewOpen(getPosition(), false);
                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
            } else {
                UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
                Intent intent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
                intent.putExtra("bookID", mBook.getBookID());
                ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
            }
        }
    }

    /**
     * Requests one page of a collection's member books and, on success, stores them and opens the
     * collection the same way the local path does.
     */
    private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook> bookCollectionList) {
        String limitNoOfBooksTobeFetchedPerCategory = getResources()
                .getString(R.string.noofbooks_tobefetched_within_childcollection)
                .isEmpty() ? "0" : getResources()
                .getString(R.string.noofbooks_tobefetched_within_childcollection);
        // An empty page-size resource counts as 0; a value that is not a number throws
        // NumberFormatException.
        int limit = Integer.parseInt(limitNoOfBooksTobeFetchedPerCategory);
        // The requested range starts at the number of books already held; for an empty list and a
        // limit of 20 the request covers indexes 0 to 20.
        int indexFrom = bookCollectionList.size();
        int indexTo = bookCollectionList.size() + limit;

        KitabooServiceAPI.getObject().getServiceAdapter().FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(),
                mBook.getCategoryName(), mBook.getBookCollectionTitle(), indexFrom, indexTo,
                new IServiceResponseListener() {
                    // Only the first invalid field is examined. The anonymous listener passes
                    // itself to refreshUserToken, so the result of the refresh comes back to this
                    // same listener, and a failed refresh request shows the session-expired toast.
                    @Override
                    public void requestErrorOccured(ServiceException serviceException) {
                        if (serviceException != null) {
                            if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                Map.Entry<String, Integer> entry = serviceException.getInvalidFields()
                                        .entrySet().iterator().next();
                                // Code 103 in the first invalid field means the session has
                                // expired. With auto log-off on, the user gets the alert and is
                                // logged out on OK. Otherwise the token is refreshed.
                                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                    showSessionExpiredAlert();
                                } else if (entry.getValue() == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                    KitabooServiceAPI
                                            .getObject()
                                            .getServiceAdapter()
                                            .refreshUserToken(
                                                    UserController.getInstance(getContext()).getUserVO().getToken(),
                                                    serviceException.getResponseRequestType().toString(),
                                                    this);
                                } else if (serviceException
                                        .getResponseRequestType()
                                        .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                                    DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                }
                            }
                        }
                    }

                    @Override
                    public void requestCompleted(IServiceResponse iServiceResponse) {
                        // Only collection-fetch responses are handled; any other response reaching
                        // this listener, such as a token refresh, is ignored.
                        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                            FetchBooksForCollectionResponse bookCollectionListResponce = (FetchBooksForCollectionResponse) iServiceResponse;
                            ArrayList<IBook> arrayList = bookCollectionListResponce.getmBookArrayList();
                            if (mBook != null) {
                                // The server's count is stored even when the page is empty, so the
                                // next tap compares the stored books against it.
                                long bookCount = bookCollectionListResponce.getCollectionCountIfGroupColl();
                                DBController.getInstance(getContext())
                                        .getManager()
                                        .updateCollectionCountIfTypeGrpColl(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID(), bookCount);

                            }
                            if ((arrayList != null) && (arrayList.size() > 0)) {
                                // New books are stored under the collection title of the first
                                // returned book and mapped to the user; then the full member list
                                // is read back from the database, not just this page, and opened.
                                // An empty page opens nothing.
                                DBController.getInstance(getContext())
                                        .getManager()
                                        .insertBooksWithBookParentCategoryName(arrayList, arrayList.get(0).getBookCollectionTitle());
                                DBController.getInstance(getContext())
                                        .getManager()
                                        .insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                arrayList, false);
                                ArrayList<IBook> bookList = DBController.getInstance(getContext()).
                                        getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), arrayList.get(0).getCategoryName(), arrayList.get(0).getBookCollectionTitle());
                                mBook.setBookCollections((bookList));
                                GlobalDataManager.getInstance().setIsBookClicked(true);
                                if (!Utils.isMobile(getContext())) {
                                    if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                                        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                                    }
                                    grpView.initiatePreviewOpen(getPosition(), false);
                                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                                } else {
                                    UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
                                    Intent intent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
                                    intent.putExtra("bookID", mBook.getBookID());
                                    ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
                                }
                            }

                        }
                    }

                });

    }

    /**
     * Converts a raw value into a percentage for the ring, for example 50 of 200 gives 25. Online
     * videos are forced to 100 because they have nothing to download. Whatever the value, the
     * progress text is hidden.
     */
    public void setProgress(float progress, float maxProgress) {
        float mprogressVal = (progress / maxProgress) * 100.0f;
        if (mBookDao.getBookAssetType() != null && mBookDao.getBookMode() != null &&
                mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) &&
                mBookDao.getBookMode().equalsIgnoreCase("Online")) {
            mprogressVal = 100.0f;
        }
        mCircularProgress.setProgress(mprogressVal);
        if (mprogressVal <= 0f) {
            mTvProgress.setVisibility(View.GONE);

        } else if (mprogressVal > 0) {
            mTvProgress.setVisibility(View.GONE);
        } else {
            mTvProgress.setVisibility(View.GONE);
        }
        // setProgress(100, 100) gives exactly 100.0f, so the exact comparison holds for downloaded
        // books, and the ring is then made invisible so the icon shows instead.
        if (mprogressVal == 100.0f) {
            if (mBookDao.getBookAssetType() != null && mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())
                    && mBookDao.getBookMode() != null
                    && mBookDao.getBookMode().equalsIgnoreCase("Online")) {
            }
            mTvProgress.setVisibility(View.GONE);
            mCircularProgress.setVisibility(View.INVISIBLE);
        }

    }

    public int getPosition() {
        return mPosition;
    }


    /**
     * The alert is anchored on a new, detached View. OK logs the user out in the local database
     * and returns to the launcher activity.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext),
                1, mContext,
                getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View v) {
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

    @Override
    public void destroy() {
    }

    /**
     * Called by the more-info dialog; it acts as a tap on the download icon, so onClick runs with
     * whatever glyph the icon shows at that moment.
     */
    @Override
    public void OnDownloadAction() {
        mDownloadIconContainer.callOnClick();
    }

    /**
     * Delete confirmed: the book's licence is released on the server first, and the local deletion
     * runs only after that succeeds, in requestCompleted.
     */
    @Override
    public void onPostiveClick(Object data) {
        this.vo = (IBook) data;

        // The platform sent is "ANDROID" for the DEFAULT book type and the type's own name
        // otherwise, for example DEFAULT gives "ANDROID".
        callBookLicenceReleaseService(
                this.vo.getBookID(),
                this.vo.getBookType().toString()
                        .equalsIgnoreCase("DEFAULT") ?
                        "ANDROID" :
                        this.vo.getBookType().toString());

    }

    /**
     * The card is the response listener, so the result comes back in requestCompleted or
     * requestErrorOccured.
     */
    private void callBookLicenceReleaseService(final long BookID,
                                               final String BookPost) {
        KitabooServiceAPI
                .getObject()
                .getServiceAdapter()
                .BookLicenceRelease(
                        UserController.getInstance(this.mContext).getUserVO()
                                .getToken(),
                        BookID,
                        BookPost,
                        this);
    }


    @Override
    public void onNegativeClick(Object data) {
    }

    /**
     * Each response type is acted on only when it succeeded. A device release deletes the bound
     * book, mFavourite changes set the star colour and the database, and an unmark also tells the
     * tab fragment; any exception is printed and swallowed.
     */
    @Override
    public void requestCompleted(IServiceResponse arg0) {
        try {
            if (
                    arg0.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) &&
                            arg0.isSuccess() == true) {
                onDeleteClick(mBook);
            } else if (
                    arg0.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) &&
                            arg0.isSuccess() == true) {

                mBookDao.setFavourite("1");
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
                DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mBook.getBookID());

            } else if (arg0.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && arg0.isSuccess() == true) {
                mBookDao.setFavourite("0");
                mBookFavouriteIcon.setTextColor(Color.WHITE);
                DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mBook.getBookID());
                tabBookShelfFragmentListner.unmarkAsFavouite();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the first invalid field is examined. Code 103 always shows the session-expired alert,
     * whatever the auto log-off setting; another code on a token-refresh request shows the
     * session-expired toast instead.
     */
    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        try {
            if (serviceException != null) {
                if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = serviceException.getInvalidFields()
                            .entrySet().iterator().next();
                    if (entry.getValue() == 103) {
                        showSessionExpiredAlert();
                    } else {
                        if (
                                entry.getValue() == 103 &&
                                        serviceException
                                                .getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI
                                    .getObject()
                                    .getServiceAdapter()
                                    .refreshUserToken(
                                            UserController
                                                    .getInstance(this.mContext)
                                                    .getUserVO().getToken(),
                                            serviceException
                                                    .getResponseRequestType()
                                                    .toString(),
                                            this);
                        }
                        if (
                                serviceException
                                        .getResponseRequestType()
                                        .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(this.mContext, this.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the book for this user: last page back to 1, the download flag cleared in the
     * database and in memory, and the user's own content for the book removed. The book must be a
     * UserBookVO.
     */
    public void onDeleteClick(IBook book) {
        UserBookVO bookVO = (UserBookVO) book;
        // Read before anything changes; it decides below whether the book's files may be removed.
        int refCount = DBController.getInstance(mContext).getManager().getBookMapingCount(bookVO.getBookID());
        DBController.getInstance(mContext).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) bookVO.getBookID());
        DBController.getInstance(mContext).getManager().setBookDownloaded(bookVO.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);

        bookVO.setBookDownloaded(false);
        bookVO.setisBookDownloading(false);
        bookVO.setCurrentState(BookState.NOT_STARTED);
        bookVO.setCategoryID(0);
        bookVO.setPhysicalPackageAvailable(false);
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), bookVO.getBookID());
        // With one mapping or none, the files are deleted through the shelf helper behind a
        // spinner and onDeleteFinish arrives as its callback. With more mappings, for example 2,
        // the files stay on disk and onDeleteFinish runs straight away.
        if (refCount <= 1) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(bookVO, BookCollectionBookView.this);
        } else
            onDeleteFinish(bookVO);
    }

    /**
     * Dismisses the spinner if one was shown, turns the icon back into the download glyph so the
     * next tap downloads again, and tells the tab fragment when one was given.
     */
    @Override
    public void onDeleteFinish(IBook book) {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

        if (tabBookShelfFragmentListner != null)
            tabBookShelfFragmentListner.onDeleteFinish(book);

    }

    /**
     * Builds the overflow popup once. It is focusable so it takes key events such as back; its
     * size comes from dimension resources truncated to whole pixels, and its content is the popup
     * layout inflated in init.
     */
    public PopupWindow popupDisplay() {

        PopupWindow popupWindow = new PopupWindow(this);

        popupWindow.setFocusable(true);

        // set height and width of popup window
        popupWindow.setWidth((int) getResources().getDimension(R.dimen.ebook_overflow_popup_width));
        popupWindow
                .setHeight((int) getResources().getDimension(R.dimen.ebook_overflow_popup_height));


        // set the overflow layout as popup content view
        popupWindow.setContentView(view);
        return popupWindow;
    }

}
