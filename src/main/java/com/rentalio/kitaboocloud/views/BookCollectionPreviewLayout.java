/*
 * Shows a bookshelf detail panel for one book or a collection, and carries out what its controls
 * ask for: opening the reader or a video player, downloading one or all collection books,
 * deleting, favouriting, audio preview and analytics. A constructor only inflates a layout.
 * initView must then bind the views, read settings and install listeners before selectBookForInfo
 * fills the panel and loads the preview pages. Service and download results come back through
 * requestCompleted, stateUpdated, downloadCompleted and onDeleteFinish, which relabel the buttons
 * and the download-all and delete-all links. The collection list and the saved list scroll state
 * are static, so every instance shares them.
 */
package com.rentalio.kitaboocloud.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;
import com.rentalio.kitaboocloud.ltpmSDKRenderer.LTPMPlayerActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import java.text.DecimalFormat;
import java.util.Map;
import com.rentalio.services.kitaboo.response.DownloadAllBooksResponse;
import java.util.HashMap;
import android.text.SpannableString;
import java.io.IOException;
import android.os.Handler;
import android.text.TextUtils;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import java.io.FileInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.services.kitaboo.response.FetchBooksForCollectionResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;
import java.util.LinkedHashSet;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

	/**
	 * Saved scroll state of the inner collection list. It is static, so it outlives the instance.
	 * The inner-book branch of selectBookForInfo writes it, and initView restores it when a book
	 * is passed in.
	 */
	private static Parcelable state = null;
    private Typeface customTypeFace;
    private BookShelfActivity mKitabooCorporateListener;
    private LinearLayout mPreviewListContainer;
    private MoreInfoDialogActionListener mListener;
    private ProgressBar mProgressPreview;
    private TextView mTxtErrorMessage;
    private TextView mTextUnzipping;
    private ViewPager mStackImages;
    private BookShelfViewHelper mShelfmodel;
    private CircularProgressButton mBtnOpenDownload;
    private Context mSearchContext;
    private StackAdapter mAdapter;
    private MediaPlayer mMediaPlayer;
    private LruStackAdapter mLruStackAdapter;
    private RelativeLayout mpreviewLayout;
    private IBook vo;
    private RelativeLayout mShadowContainer;
    private Button mTextDownLoadAllText, mTextDeleteAllText;
    private Button mClose, mPreviewClose;
    private TextView btnColletionClose;
    private CirclePageIndicator mPreviewIndicator;
    private TextView mTxtBookType, mTxtSize, mTextDescriptionHeader, mSeriesTitle, mPublisherName, mReferenceID, mCopyRightYear, mTextISBN, mLanguage,
            mTextPages, mTextInterestLevel, mTextLexileMeasure, mTextArLevel, mCategoryName;
    private TextView mBtnopen;
    private TextView mSkilllevel;
    private View mDivider;
    private TextView mTxtBookTitle;
    private TextView mMoreinfotitletxt;
    private TextView mBtnArchive, mTvProgress, mTxtBookDescription;
    private ProgressDialog mDialog;
    private ProgressDialog mDialogDelete;
    private String customBookID;
    private TextView mBtnStatistics, mTextCollectioHeader, mAudioplay;
    /**
     * Books of the collection shown in the inner list. Being static, it is shared by every
     * instance. initView and selectBookForInfo replace it only when the book has collections, and
     * the scroll fetch appends to it. Otherwise the previous collection's books stay in place.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private TextView mBookFavouriteIcon;
    private TextView mTxtAuthorName;
    /**
     * Collection book whose thumbnail heads the inner list. It is set when a collection is first
     * opened, and initiatePreviewOpen passes it to the activity as the root book.
     */
    private IBook mOriginalCollectionBook;
    private static long collectionSelectedBookId;
    /**
     * Static list of the collection's books whose mode is not Online. updateDownloadAllTxt
     * rebuilds it to decide whether download-all has anything left to fetch.
     */
    private static ArrayList<IBook> mBookCollectionArray;
    /**
     * Total number of books in mRootBook's collection, loaded once in initView. It is shown in the
     * collection header, and the scroll fetch compares it with the local row count to decide
     * whether to call the server.
     */
    private long totalNoOfCollCountForSelectedBook;
    boolean isDownloadbtnClickable = true;
    private TextView txtcollectionBookTitle;
    /**
     * True while a book inside a collection is selected. It is mirrored in the innerViewClicked
     * shared preference, so a new instance reads it back in initView.
     */
    private boolean isInnerViewClicked = false;
    /**
     * Set by the positive button of the open-error dialog so that the following onDeleteFinish
     * restarts the download through openOrDownload. It is cleared right after that call.
     */
    private boolean startDownload = false;
    private ImageView collectionSelectedBookImage;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    File rootDir = null;
    /**
     * Set once onBookClicked reaches the download step. The permission result for request code 1
     * reads it to call onBookClicked again after storage access is granted.
     */
    private boolean isBookClicked = false;
    private LrImageLoader mLrImageLoader;
    private UserSettingVO mUserSettingVO;
    private SharedPreferences _sharedpreferences;
    /**
     * Given by setRootBook. initView uses it, if already set, to load the collection count.
     */
    private IBook mRootBook;
    private int mSelectedPos;
    /**
     * The book selected when no inner book was clicked, kept as the collection root while inner
     * books are browsed.
     */
    private IBook mCurrBookCollectionBook;
    private GestureDetectorCompat mTapGestureDetector;
    LinearLayout mBtnContainer, layoutcollectionHeader, layoutDottedLine, layoutcollectionInnerListView;
    HListView mInnerBookCollectionList;
    private Context mContext;
    private String mIsAudioMuted;
    private boolean mIsAudioPlaying;
    /**
     * Fragment asked to rebuild its adapters when the panel is closed or a favourite is removed.
     */
    private final BookShelfTabFragment mBookShelfFragmentListner;
    private BookCollectionCategoryExpandableAdapter adapter;
    /**
     * The book that every button, tap and state callback acts on. It is set by the MoreInfo
     * constructor, by selectBookForInfo and by checkForBookPreviews.
     */
    private IBook mCurrBookSelected;
    /**
     * Hosting MoreInfo dialog, present only with the last constructor. The close, statistics and
     * archive actions dismiss it when it is not null.
     */
    private MoreInfoDialogFragment dialog;
    boolean checkFirstLaunch = false;
    private boolean isPLAYING = false;

    /**
     * Always inflates the default layout and hides itself; the panel becomes visible only when
     * initView runs. customId overwrites the value just read from preferences, so the argument is
     * what customBookID holds.
     */
    public BookCollectionPreviewLayout(Context context, AttributeSet attrs, int defStyle, String customId, BookShelfTabFragment mBookShelfFragmentListner) {
        super(context, attrs, defStyle);
        customBookID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.customBookID, "");
        mContext = context;
        customBookID = customId;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        LayoutInflater.from(getContext()).inflate(
                R.layout.bookcollection_previewlayout, this);
        setVisibility(View.GONE);
    }

    /**
     * Chooses the layout from resource flags. The world layout wins over the ltpm one, and the
     * default layout is used when neither flag is set.
     */
    public BookCollectionPreviewLayout(Context context, AttributeSet attrs, String customId, BookShelfTabFragment mBookShelfFragmentListner) {
        super(context, attrs);
        customBookID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.customBookID, "");
        customBookID = customId;
        mContext = context;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        if (getResources().getBoolean(R.bool.world_bookcollection_previewlayout)) {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.world_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        } else if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.ltpm_bookcollection_previewlayout, this);
        } else {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }
    }

    /**
     * Same layout choice as the previous constructor, but it hides the view in all three branches.
     * It also keeps the category adapter, whose mSelBook follows the open/download button when no
     * search item is active.
     */
    public BookCollectionPreviewLayout(Context context, BookCollectionCategoryExpandableAdapter parent, String s, BookShelfTabFragment mBookShelfFragmentListner) {
        super(context);
        customBookID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.customBookID, "");
        customBookID = s;
        adapter = parent;
        mContext = context;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        if (mContext.getResources().getBoolean(R.bool.world_bookcollection_previewlayout)) {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.world_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        } else if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.ltpm_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        } else {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }
    }

    //Constructor used from the MoreInfo dialog; plays the audio preview unless audio is muted
    public BookCollectionPreviewLayout(Context context, IBook moreInfoBook, String s, BookShelfTabFragment mBookShelfFragmentListner, MoreInfoDialogFragment dialog) {
        super(context);
        customBookID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.customBookID, "");
        customBookID = s;
        // The book must be stored before PlayOrPauseAudio runs below, since playback reads its
        // preview URL.
        mCurrBookSelected=moreInfoBook;
        mContext = context;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        this.dialog = dialog;
        if (mContext.getResources().getBoolean(R.bool.world_bookcollection_previewlayout)) {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.world_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        } else if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.ltpm_bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        } else {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.bookcollection_previewlayout, this);
            setVisibility(View.GONE);
        }
        // The mute setting is a string compared case-insensitively with "false". Audio starts
        // right away only for that value; any other value leaves the player uncreated and the
        // playing flag false.
        mIsAudioMuted = DBController.getInstance(mContext)
                .getManager()
                .getUserSettings(
                        UserController.getInstance(mContext).getUserVO().getUserID()).getIsAudioMute();
        if (mIsAudioMuted.equalsIgnoreCase("false")) {
            PlayOrPauseAudio(true);
        } else {
            mIsAudioPlaying = false;
        }
    }

    /**
     * Starts or pauses the audio preview of mCurrBookSelected. The player is created lazily from
     * the preview URL on the first play and reused afterwards, so a pause followed by a play
     * resumes where it stopped.
     */
    private void PlayOrPauseAudio(boolean isPlay) {
        if (isPlay) {
            if (mCurrBookSelected.getClientAudioPreviewUrl() != null) {
                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    } else {
                        // MediaPlayer.create returns null when the source cannot be prepared,
                        // which is why its result is checked before start.
                        mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(mCurrBookSelected.getClientAudioPreviewUrl()));
                        if (mMediaPlayer != null){
                            mMediaPlayer.start();
                        }
                    }
                } else {
                    DialogUtils.displayToast(mContext, getResources().getString(R.string.need_internet_to_play_audio), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                // The playing flag is set whenever a preview URL exists, including the offline
                // case where only the toast was shown.
                mIsAudioPlaying = true;
            }
        } else {
            // Pausing changes the flag only if a player exists and is playing; otherwise
            // mIsAudioPlaying keeps its value.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mIsAudioPlaying = false;
                mMediaPlayer.pause();
            }
        }
    }

    /**
     * Binds every child view, so it must run after construction and before selectBookForInfo,
     * checkForBookPreviews or any click, since those read the fields set here. Call setRootBook
     * first if the collection count is needed, because the count is read only at this point.
     */
    @SuppressLint("NewApi")
    public void initView(BookShelfActivity kitabooCorporate, IBook book) {
        // Read before setThemeColor, which picks the sound-on or sound-off icon from this string.
        mIsAudioMuted = DBController.getInstance(mContext)
                .getManager()
                .getUserSettings(
                        UserController.getInstance(mContext).getUserVO()
                                .getUserID()).getIsAudioMute();
        // Without a root book the count stays at its previous value, 0 for a fresh instance.
        if (mRootBook != null) {
            totalNoOfCollCountForSelectedBook = DBController.getInstance(
                    getContext()).getManager().getTotalNoOfCollCountOfBook(
                    UserController.getInstance(getContext()).getUserVO()
                            .getUserID(), mRootBook.getBookID());
        }
        // These preferences are used later by openBook to record isBookOpen.
        _sharedpreferences = mContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        setVisibility(View.VISIBLE);
        mKitabooCorporateListener = kitabooCorporate;
        mShelfmodel = new BookShelfViewHelper();

        mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);
        mTextUnzipping = (TextView) findViewById(R.id.tvUnzipping);

        mBtnOpenDownload = (CircularProgressButton) findViewById(R.id.btnOpenDownload);
        mBtnopen = (TextView) findViewById(R.id.btnopen);
        mPreviewClose = (Button) findViewById(R.id.close);
        mTxtBookType = (TextView) findViewById(R.id.txtBookType);
        mBtnArchive = (TextView) findViewById(R.id.btnArchive);
        // The ltpm client hides the archive button here, but selectBookForInfo and setProgress
        // make it visible again.
        if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
            mBtnArchive.setVisibility(View.GONE);
        } else {
            mBtnArchive.setVisibility(View.VISIBLE);
        }
        mAudioplay = (TextView) findViewById(R.id.icon1);
        mBtnStatistics = (TextView) findViewById(R.id.btnstatics);
        mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);

        mTxtBookDescription.setMovementMethod(new ScrollingMovementMethod());
        mStackImages = (ViewPager) findViewById(R.id.stackImages);
        mDivider = findViewById(R.id.divider);
        mMoreinfotitletxt=(TextView) findViewById(R.id.dialog_title);
        mMoreinfotitletxt.setText(getResources().getString(R.string.moreinfo_popup_title_tab));
        mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
        if (getResources().getBoolean(R.bool.show_favourite_enable)) 
        mBookFavouriteIcon.setVisibility(View.VISIBLE); 

        // The favourite flag is a string. "1" colours the icon yellow; anything else is normalised
        // to "0" and shown white. Without a selected book nothing is touched.
        if(mCurrBookSelected != null && mCurrBookSelected.isFavourite().equalsIgnoreCase("1")){
            mCurrBookSelected.setFavourite("1");
            mBookFavouriteIcon.setTextColor(Color.YELLOW);
        }else {
            if(mCurrBookSelected != null){
                mCurrBookSelected.setFavourite("0");
                mBookFavouriteIcon.setTextColor(Color.WHITE);
            }
        }

        mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
        mTvProgress = (TextView) findViewById(R.id.tvProgress);
        mpreviewLayout = (RelativeLayout) findViewById(R.id.preview_layout);
        mPreviewListContainer = (LinearLayout) findViewById(R.id.ll_download_container);
        mSkilllevel = (TextView) findViewById(R.id.txtSkilllevel);
        mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
        mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
        mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
        mClose = (Button) findViewById(R.id.close);
        btnColletionClose = (TextView) findViewById(R.id.btnColletionClose);
        mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
        mTextDescriptionHeader = (TextView) findViewById(R.id.tab_text_description_head);
        mSeriesTitle = (TextView) findViewById(R.id.tab_series_title);
        mPublisherName = (TextView) findViewById(R.id.tab_text_publisher);
        mReferenceID = (TextView) findViewById(R.id.tab_text_reference_id);
        mCopyRightYear = (TextView) findViewById(R.id.tab_text_copy_right);
        mTextISBN = (TextView) findViewById(R.id.tab_text_isbn);
        mLanguage = (TextView) findViewById(R.id.tab_text_language);
        mTextPages = (TextView) findViewById(R.id.tab_text_pages);
        mTextInterestLevel = (TextView) findViewById(R.id.tab_text_interest);
        mTextLexileMeasure = (TextView) findViewById(R.id.tab_text_lexile);
        mTextArLevel = (TextView) findViewById(R.id.tab_text_ar);
        mCategoryName = (TextView) findViewById(R.id.tab_category_name);

        mTxtSize = (TextView) findViewById(R.id.txtsize);

        mTextDownLoadAllText = (Button) findViewById(R.id.txtDownloadAll);
        mTextDeleteAllText = (Button) findViewById(R.id.txtDeleteAll);
        mInnerBookCollectionList = (HListView) findViewById(R.id.collectionListView);
        layoutcollectionInnerListView = (LinearLayout) findViewById(R.id.layoutcollectionInnerListView);
        layoutcollectionHeader = (LinearLayout) findViewById(R.id.layoutcollectionHeader);
        layoutDottedLine = (LinearLayout) findViewById(R.id.layoutDottedLine);
        mTextCollectioHeader = (TextView) findViewById(R.id.txtCollectionHeader);
        collectionSelectedBookImage = (ImageView) findViewById(R.id.collectionSelectedBookImage);
        txtcollectionBookTitle = (TextView) findViewById(R.id.txtcollectionBookTitle);
        customTypeFace = Typefaces.get(
                mContext,
                mContext.getResources().getString(
                        R.string.kitaboo_bookshelf_font_file_name));


        // User settings must be loaded before setThemeColor, which parses colours and font sizes
        // from them.
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        mTxtBookType.setAllCaps(true);
        mBtnArchive.setAllCaps(true);
        mBtnStatistics.setAllCaps(true);
        mBtnOpenDownload.setAllCaps(true);

        // setListner creates the tap gesture detector that the preview pager's touch listener in
        // checkForBookPreviews feeds, so it must run before any book is shown.
        setThemeColor();
        setListner();
        // View.setZ exists only from API 21, so the elevation of the progress label is skipped on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTvProgress.setZ(5);
        }
        // Restores inner-book mode from preferences, as written by the previous instance or by the
        // close buttons.
        isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);

        // Asks the grandparent not to intercept, so the description scrolls inside the panel, and
        // records the scroll phase globally. Returning false lets the TextView's
        // ScrollingMovementMethod still handle the event.
        mTxtBookDescription.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().getParent()
                        .requestDisallowInterceptTouchEvent(true);
                scrollDescription(event);
                return false;
            }
        });
        // The custom font is applied only when the settings name a header font face; an empty name
        // keeps the default typefaces.
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
            setCustomTypeFace();
        }
        if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
            collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // With a book, its collection replaces the shared list only when that collection is
        // non-empty. Otherwise the adapter is built over whatever the static list already holds.
        // The scroll position saved by an earlier instance is then restored onto the new list.
        if (book != null) {
            if(book.getBookCollections().size() > 0) {
                mCollectionArray = book.getBookCollections();
            }
            mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, this, customBookID);
            mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
            if (state != null) {
                mInnerBookCollectionList.onRestoreInstanceState(state);
            }
        }
    }

    /**
     * Host callbacks for status and favourite changes. requestCompleted calls favouriteBookStatus
     * on it without a null check, so this must be set before a favourite change completes.
     */
    public void setListener(MoreInfoDialogActionListener listener) {
        this.mListener = listener;
    }

    /**
     * DOWN and MOVE mark the description as scrolling, and UP clears the mark. CANCEL and any
     * other action leave the global flag unchanged.
     */
    private void scrollDescription(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                GlobalDataManager.getInstance().setmBookDescriptionScrolling(true);
                break;

            case MotionEvent.ACTION_MOVE:
                GlobalDataManager.getInstance().setmBookDescriptionScrolling(true);

                break;

            case MotionEvent.ACTION_UP:
                GlobalDataManager.getInstance().setmBookDescriptionScrolling(false);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the bookshelf font to every text control of the panel.
     */
    private void setCustomTypeFace() {
        mTxtBookTitle.setTypeface(customTypeFace);
        mTxtAuthorName.setTypeface(customTypeFace);

        mTxtBookDescription.setTypeface(customTypeFace);
        mBtnOpenDownload.setTypeface(customTypeFace);
        mBtnArchive.setTypeface(customTypeFace);
        mAudioplay.setTypeface(customTypeFace);
        mBookFavouriteIcon.setTypeface(customTypeFace);
        mBtnStatistics.setTypeface(customTypeFace);
        mTvProgress.setTypeface(customTypeFace);
        txtcollectionBookTitle.setTypeface(customTypeFace);
        mTextCollectioHeader.setTypeface(customTypeFace);
        mTextDownLoadAllText.setTypeface(customTypeFace);
        mTextDeleteAllText.setTypeface(customTypeFace);
        mSeriesTitle.setTypeface(customTypeFace);
        mPublisherName.setTypeface(customTypeFace);
        mReferenceID.setTypeface(customTypeFace);
        mCopyRightYear.setTypeface(customTypeFace);
        mTextISBN.setTypeface(customTypeFace);
        mLanguage.setTypeface(customTypeFace);
        mTextPages.setTypeface(customTypeFace);
        mTextInterestLevel.setTypeface(customTypeFace);
        mTextLexileMeasure.setTypeface(customTypeFace);
        mTextArLevel.setTypeface(customTypeFace);
        mTextDescriptionHeader.setTypeface(customTypeFace);
        mCategoryName.setTypeface(customTypeFace);
    }

    /**
     * Callbacks to the host of the MoreInfo dialog. favouriteBookStatus receives "1" or "0" after
     * the server confirms a mark or unmark. onMoreInfoDialogBookStatus is fired by the archive
     * button outside search.
     */
    public interface MoreInfoDialogActionListener {

        public void searchMoreInfoDownloadIntrrupted(IDownloadable book);

        public void downloadInBookshelfSearchCompleted(IBook book);

        public void bookFromSearchMoreInfoDeleted();

        public void onMoreInfoDialogBookStatus();

        public void favouriteBookStatus(String favouritebook);
    }

    /**
     * Routes all buttons to onClick, which tells them apart by identity. The scroll listener on
     * the inner list drives paging in onScroll.
     */
    private void setListner() {
        mTapGestureDetector = new GestureDetectorCompat(getContext(), new TapGestureListener());
        mBtnOpenDownload.setOnClickListener(this);
        mBtnArchive.setOnClickListener(this);
        mAudioplay.setOnClickListener(this);
        mBookFavouriteIcon.setOnClickListener(this);
        mBtnStatistics.setOnClickListener(this);
        mClose.setOnClickListener(this);
        btnColletionClose.setOnClickListener(this);
        // The inner list may be absent from the inflated layout, so the scroll listener is
        // attached only when it was found.
        if (mInnerBookCollectionList != null) {
            mInnerBookCollectionList.setOnScrollListener(this);
        }
        mTextDownLoadAllText.setOnClickListener(this);
        mTextDeleteAllText.setOnClickListener(this);
        mStackImages.setOnClickListener(this);
        mPreviewClose.setOnClickListener(this);
    }

    /**
     * Colours and sizes every control from the user settings and the global theme. Each value goes
     * through Color.parseColor or Integer.parseInt, so a colour not in a form such as #RRGGBB, or
     * a non-numeric font size, throws here and stops initView.
     */
    private void setThemeColor() {

        Typeface iconTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        // The sound icon is a glyph from the icon font, so all-caps is turned off to keep the
        // character as written.
        if (mContext.getResources().getBoolean(R.bool.show_audio_play)) {
            mAudioplay.setTypeface(iconTypeface);
            mAudioplay.setVisibility(View.VISIBLE);
            mAudioplay.setAllCaps(false);
            if (mIsAudioMuted.equalsIgnoreCase("true")) {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
            } else {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
            }
            mAudioplay.setTextSize(28f);
        }
        if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setTypeface(iconTypeface);
            mBookFavouriteIcon.setVisibility(View.VISIBLE);
            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon.setTextSize(20f);
            mBookFavouriteIcon.setGravity(Gravity.CENTER_VERTICAL);
            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
        }
        mClose.setAllCaps(false);
        btnColletionClose.setAllCaps(false);
        btnColletionClose.setTypeface(iconTypeface);
        mClose.setTypeface(iconTypeface);
        // The title and description first take the book detail colour. The description is
        // recoloured further down with the popup description colour, and that later value is what
        // shows.
        mTxtBookTitle.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        mTxtBookDescription.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        txtcollectionBookTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getBookShelfHeaderFontSize()));
        mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
        mTextCollectioHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getBookShelfFontSize()));
        btnColletionClose.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getIconsColor()));
        mTextDownLoadAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
        mTextDeleteAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
        // Download-all starts in the download colour and delete-all in the activated colour. As
        // elsewhere in this class, the download colour marks a usable link and the activated
        // colour a disabled one.
        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
        mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
        mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getDividerColor()));
        mMoreinfotitletxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMoreinfoTextColor()));
        mPreviewListContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        // A rectangle with all eight corner radii at zero and a stroke width of 2 in the same
        // colour as its fill, so the border blends into the background.
        Drawable gd = Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()),
                new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        mpreviewLayout.setBackgroundDrawable(gd);
        mTxtBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mPublisherName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mReferenceID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
        mBtnArchive.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mAudioplay.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnStatistics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mPreviewClose.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
    }

    /**
     * this method is used to set book as recently viewed in API or local DB if network not available.
     *
     * @param iBook
     */
    private void setBookAsRecentlyViewedBook(final IBook iBook) {
        final JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<>();
        // Books viewed earlier whose history is stored as unsynced are read back, so they are sent
        // again together with this one.
        ArrayList<IBook> unsyncedRecentlyViewedBookList = DBController.getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
        // Entries for the book being opened are removed, because it is added first below with a
        // fresh time.
        for (int i = 0; i < unsyncedRecentlyViewedBookList.size(); i++) {
            IBook unsyncedBook = unsyncedRecentlyViewedBookList.get(i);
            if (unsyncedBook.getBookID() == iBook.getBookID()) {
                unsyncedRecentlyViewedBookList.remove(i);
            }
        }

        // Resulting order: the opened book first, then the remaining unsynced books in their
        // stored order.
        unsyncedAndCurrentRecentlyViewedBookList.add(iBook);
        unsyncedAndCurrentRecentlyViewedBookList.addAll(unsyncedRecentlyViewedBookList);
        JSONObject jsonRecentlyviewObj;
        try {
            for (IBook tempBook : unsyncedAndCurrentRecentlyViewedBookList) {
                jsonRecentlyviewObj = new JSONObject();
                // Each entry carries the book id as a string and a time. The opened book gets the
                // current time in yyyy-MM-dd HH:mm:ss.SSS form; the others keep their stored
                // timestamp.
                jsonRecentlyviewObj.put("collection_book_id", "" + tempBook.getBookID());
                if (tempBook.getBookID() == iBook.getBookID()) {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    jsonRecentlyviewObj.put("time", sdf.format(cal.getTime()));
                } else {
                    jsonRecentlyviewObj.put("time", tempBook.getRecentlyViewTimeStamp());
                }
                jsonArray.put(jsonRecentlyviewObj);
            }
            jsonObject.put("sessionHistory", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        /*send recently viewed books to the server and record their sync status in the DB*/
        if (jsonObject != null && jsonObject.has("sessionHistory")) {
            // The request is sent only when the sessionHistory array was added. A JSONException
            // above leaves the object without it and skips the call.
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(
                    UserController.getInstance(getContext()).getUserVO().getToken(), jsonObject, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse iServiceResponse) {
                            Log.d("", "requestCompleted" + iServiceResponse);
                            // On success every book that was sent is flagged recently viewed and
                            // written to the user mapping with sync status true.
                            ArrayList<IBook> sycedbookList = new ArrayList<>();
                            for (IBook tempBook : unsyncedAndCurrentRecentlyViewedBookList) {
                                tempBook.setIsRecentlyViewed(true);
                                sycedbookList.add(tempBook);
                            }
                            DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), sycedbookList, true);
                        }

                        @Override
                        public void requestErrorOccured(ServiceException e) {
                            Log.d("", "requestErrorOccured");
                            /*keep the books in the DB marked as not synced*/
                            ArrayList<IBook> unsyncedbookList = new ArrayList<>();
                            // On failure the same books are written with sync status false, and
                            // the timestamp is written back unchanged.
                            for (IBook tempBook : unsyncedAndCurrentRecentlyViewedBookList) {
                                tempBook.setIsRecentlyViewed(true);
                                tempBook.setRecentlyViewTimeStamp(tempBook.getRecentlyViewTimeStamp());
                                unsyncedbookList.add(tempBook);
                            }
                            DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), unsyncedbookList, false);
                        }
                    }
            );
        }
    }

	/**
	 * Opens mCurrBookSelected. It records the book as recently viewed and as the controller's
	 * selected book, then launches a local video player, a streaming player or the reader. Without
	 * storage permission it requests code 2, which updatePermissionInPreview turns back into a
	 * call here. The isBookOpen preference is set on every path, including the permission request.
	 */
	private void openBook() {

		setBookAsRecentlyViewedBook(mCurrBookSelected);
		UserController.getInstance(mContext).setSelectedBook(
				mCurrBookSelected);
		// Only the second entry of PERMISSIONS_STORAGE is checked, while the full array is
		// requested when it is missing.
		if (ContextCompat.checkSelfPermission(mContext,Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

			// isReaderOpen blocks further open/download clicks and pager taps. The reader branch
			// clears it again just before launching.
			BaseActivity.isReaderOpen = true;

			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

				Intent linkVideo = new Intent(mContext,
						LinkVideoPlayer.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isOriantationLocked", false);
				bundle.putBoolean("isBookshelfLaunch", true);
				bundle.putBoolean("isInline", false);
				bundle.putBoolean("isPlaying", true);
				File videoFile = null;
				String classID = null;

				// A null mode or any mode other than Online means a local video: the first file in
				// the book folder whose MIME type contains video is played. If no such file is
				// found, the player still starts, without a videopath extra.
				if (mCurrBookSelected.getBookMode() == null || !mCurrBookSelected.getBookMode().equals("Online")) {
					File packedFolder = new File(
							Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN()));
					File[] bookFileArray = packedFolder.listFiles();
					// listFiles returns null for a missing or unreadable folder, and an empty
					// array stands in so the loop simply does nothing.
					for (File free : bookFileArray != null ? bookFileArray : new File[0]) {
						if (Utils.getMimeType(free.getAbsolutePath()).contains("video")) {
							videoFile = free;
							break;
						}
					}
				
					if(videoFile != null){
						bundle.putString("videopath", videoFile.getAbsolutePath());
						bundle.putBoolean("isOnline", false);
					}
					bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
					linkVideo.putExtras(bundle);
					mKitabooCorporateListener.startActivity(linkVideo);
				} else {
					
					// Streaming videos send the first class's id, with "0" when that id is null or
					// empty. It stays null when the book has no class.
					if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0) != null) {
						classID = mCurrBookSelected.getClassList().get(0).getID();
						if (classID == null || classID.isEmpty()) {
							classID = "0";
						}
					}
					if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
						// The look-behind accepts watch?v=, /videos/ or embed/, and the match runs
						// up to the next #, & or ?. For a path ending in watch?v=abc123&t=5 the id
						// is abc123. With no match nothing is launched.
						Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
						Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());

						if (matcher.find()) {
							Intent intent = new Intent(mContext, YoutubeViewActivity.class);
							intent.putExtra("VideoID", matcher.group());
							intent.putExtra("classID", classID);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					} else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
						
						// This source passes the file path unchanged as the stream location and
						// waits for a result with request code 1.
						bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
						bundle.putBoolean("isOnline", true);
						bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
						bundle.putString("classID", classID);
						linkVideo.putExtras(bundle);
						mKitabooCorporateListener.startActivityForResult(linkVideo, 1);
					} else if (mCurrBookSelected.getBookSource() != null
							&& mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
						
						// Only the last path segment of the file path is sent, behind a leading
						// slash; a path a/b/123 gives /123.
						bundle.putString("videopath", "/" + new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment());
						bundle.putBoolean("isOnline", true);
						bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
						bundle.putString("classID", classID);
						linkVideo.putExtras(bundle);
						mKitabooCorporateListener.startActivityForResult(linkVideo, 1);

					}
				}
			} else {
				// Reader branch: the book type is read from the package's assets/xml-bin/eBook.xml
				// under the book folder.
				String path = Utils.getBookFolderPathCompat(""+ mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN());
				
				EBookType type = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path
						+ "/assets/xml-bin/eBook.xml");

				// A background sync is requested only for an existing unpacked folder of a book
				// that is neither EPUB nor prepacked.
				if(new File(path).exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()){
					KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(),UserController.getInstance(
							getContext()).getUserVO().getUserID());
				}
				// The Runnable is executed at once by run() on the calling thread; it is not
				// posted to a queue.
				new Runnable() {
					
					@Override
					public void run() {
						Rect startBounds = new Rect();
						// The pager page carries the tag stack_ plus its index. When that page is
						// not found, the whole pager's visible rectangle is measured instead.
						final View thumbView = mStackImages.findViewWithTag("stack_" + mStackImages.getCurrentItem());
						if (thumbView != null)
							thumbView.getGlobalVisibleRect(startBounds);
						else
							mStackImages.getGlobalVisibleRect(startBounds);
						
						// An existing folder launches the reader. The user id and both tokens are
						// pushed into the SDK model before the intent is built.
						if (new File(path).exists()) {
							
							BaseActivity.isReaderOpen = false;
							KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext)
									.getUserVO().getUserID());
							KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext)
									.getUserVO().getToken());
							KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
							Intent intent;
							// The ltpm client uses its own player activity; every other build uses
							// PlayerActivity. Both get the same extras and request code 1002.
							if (BookCollectionPreviewLayout.this. getResources().getBoolean(R.bool.is_ltpm_client)) {
								intent = new Intent(mContext, LTPMPlayerActivity.class);
							}else {
								intent = new Intent(mContext, PlayerActivity.class);
							}

							intent.putExtra("media_path", path);
							intent.putExtra("booktype", type.toString());
							intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
							intent.putExtra("book_id", mCurrBookSelected.getBookID());
							intent.putExtra("token", UserController.getInstance(mContext)
									.getUserVO().getToken());
							intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
							intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
							intent.putExtra("UserID",UserController.getInstance(mContext)
									.getUserVO().getUserID());
							intent.putExtra("Rolename",UserController.getInstance(mContext)
									.getUserVO().getRoleName());
							// Unlike the video branch, this classID is passed as-is, with no "0"
							// default, and only when the class list holds an entry.
							if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
								intent.putExtra("classID",mCurrBookSelected.getClassList().get(0).getID());
								intent.putExtra("lastPageSync",mCurrBookSelected.getClassList().get(0).getLastPageSync());
							}
							intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
							intent.putExtra("version",mCurrBookSelected.getUpdatedBookVersion());
							intent.putExtra("searchQuery",mCurrBookSelected.getBookshelfSearchText());
							intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
							
							((Activity) mContext).startActivityForResult(intent,1002);
							((Activity) mContext).overridePendingTransition(0, 0);
						} else {

							// A missing folder offers a redownload. Yes resets the book's DB and
							// object state, sets startDownload and calls onDeleteFinish, which
							// runs openOrDownload. Because the book is then no longer marked
							// downloaded, that path reaches onBookClicked and a fresh download. No
							// only resets the state.
							DialogUtils.showYesNoAlert(mCurrBookSelected, getContext(), getContext().getResources().getString(R.string.book_error),
									getContext().getResources().getString(R.string.error_in_open_book),new OnDialogYesNoActionListner() {
										@Override
										public void onPostiveClick(Object cookie) {

											IBook currentBook = (IBook) cookie;
											BaseActivity.isReaderOpen = false;
											startDownload = true;
											restoreBookState(currentBook);
											onDeleteFinish(currentBook);
										}

										@Override
										public void onNegativeClick(Object cookie) {
											IBook currentBook = (IBook) cookie;
											BaseActivity.isReaderOpen = false;
											restoreBookState(currentBook);
										}
									});
						}
					}
				}.run();
			}
		} else {
			ActivityCompat
					.requestPermissions(mKitabooCorporateListener,
							Constants.PERMISSIONS_STORAGE,
							2);
		}
		// Written after both the open and the permission-request paths, so it is true even when
		// nothing was launched.
		SharedPreferences.Editor editor = _sharedpreferences.edit();
		editor.putBoolean("isBookOpen", true);
		editor.commit();
	}


	/**
	 * Downloads the selected book when its package is missing or a newer version exists, and opens
	 * it otherwise. Any exception, including a ClassCastException when the book is not a
	 * UserBookVO, is caught and only printed.
	 */
	public void onBookClicked() {
		try {
			mTvProgress.setText("");
			UserBookVO currentBook = (UserBookVO) mCurrBookSelected;
			boolean isPhysicalPackageMissing = (Utils.isPhysicalPackageMissing(currentBook.getBookID(),
					currentBook.getBookISBN(),currentBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),currentBook.getBookAssetType().equals(EBookType.VIDEO.toString())));
			// Versions are compared as case-insensitive strings, so "1.0" stored against "1.1" on
			// the server counts as a new version.
			boolean isNewVersionAvailable = !currentBook.getPreviousBookVersion().equalsIgnoreCase(
					currentBook.getUpdatedBookVersion());

			if (isPhysicalPackageMissing || isNewVersionAvailable) {

				// These are the states in which a download may start. A book in any other state,
				// such as DOWNLOADING, reaches the final else and is stopped, so a second click
				// during a download stops it.
				if (currentBook.getCurrentState() == BookState.NOT_STARTED
						|| currentBook.getCurrentState() == BookState.PAUSED
						|| currentBook.getCurrentState() == BookState.DOWNLOAD_ERROR
						|| currentBook.getCurrentState() == BookState.UNZIP_ERROR
						|| currentBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
					// Offline, an alert is shown and the book keeps its state.
					if (Utils.isOnline(mKitabooCorporateListener)) {
						isBookClicked = true;
						if (!currentBook.isBookDownloaded() || isNewVersionAvailable) {
							if (ContextCompat.checkSelfPermission(mContext,Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

								// The root download folder is created once per instance, the first
								// time a download starts.
								if (rootDir == null) {
									rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
									if (!rootDir.exists())
										rootDir.mkdirs();
								}
							
								// Leftovers under ALLBOOKROOTPATH followed by the book id are
								// removed recursively before downloading. A failure there is only
								// printed, and the download still proceeds.
								String currentBookpath = Constants.ALLBOOKROOTPATH
										+ File.separator + mCurrBookSelected.getBookID();
								File currentBookFile = new File(currentBookpath);
								if (currentBookFile.exists()) {
									
									try {
										delete(currentBookFile);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// true marks a redownload, so the confirmation dialog shows the
								// size still to be fetched rather than the full size.
								downloadBookwithPermission(true,currentBook);
							} else {
								// Request code 1; once granted, updatePermissionInPreview calls
								// onBookClicked again because isBookClicked is already set.
								ActivityCompat
										.requestPermissions(mKitabooCorporateListener,
												Constants.PERMISSIONS_STORAGE,
												1);
							}
						}
					} else {
						DialogUtils.showOKAlert(mBtnOpenDownload, 1,
								mKitabooCorporateListener,
								getResources().getString(R.string.alert_title),
								getResources().getString(R.string.no_internet),mKitabooCorporateListener);
					}

				} else if (currentBook.getCurrentState() == BookState.NOT_STARTED || currentBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

				} else {
					// Stopping goes through the shared download manager, which owns the running
					// download.
					DownloadController.getInstance(
							mKitabooCorporateListener).getDownloadManager()
							.stopDownload(currentBook);
				}
			} else {
				// Nothing to download: the activity is told the book is complete before the book
				// is opened.
				mKitabooCorporateListener.downloadCompleted(currentBook, true,
						currentBook);
				openBook();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a file or a directory tree depth first. Each directory is deleted only after its
	 * children are gone, and the boolean results of File.delete are ignored.
	 */
	public void delete(File f) {
		if (f.isDirectory()) {
			if (f.list().length == 0) {
				f.delete();
			} else {
				for (String c : f.list())
					delete(new File(f, c));
				if (f.list().length == 0)
					f.delete();
			}
		} else {
			f.delete();
		}
	}

	

	/**
	 * Routes a permission result back to the action that asked for it: code 1 for download, 2 for
	 * open, 3 for archive. grantResults must hold at least two entries, as both are read. On
	 * denial an alert appears only when the system would not show a rationale, the case after the
	 * user chose not to be asked again.
	 */
	public void updatePermissionInPreview(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 1) {
			// Storage permission result for downloading a book

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults [1] == PackageManager.PERMISSION_GRANTED) {

				if (isBookClicked) {
					onBookClicked();
				}
				// After a granted download permission, the download-all chain is resumed as well
				// as any single-book download.
				downloadNextBook();

			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(
						mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

					DialogUtils.showOKAlert(
							mBtnOpenDownload,
							1,mKitabooCorporateListener,
							getResources().getString(
									R.string.permission_request),
							getResources()
									.getString(
											R.string.storage_permission_not_granted),
							null);
				}
			}

		}else 	if (requestCode == 3) {
			// Storage permission result for archiving a book

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults [1] == PackageManager.PERMISSION_GRANTED) {
  
				// Archive is retried by replaying the click on its own button, which runs the
				// search-mode delete flow again.
				onClick(mBtnArchive);
				
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(
						mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

					DialogUtils.showOKAlert(
							mBtnOpenDownload,
							1,mKitabooCorporateListener,
							getResources().getString(
									R.string.permission_request),
							getResources()
									.getString(
											R.string.storage_permission_not_granted),
							null);
				}
			}

		} else if (requestCode == 2) {
			// Storage permission result for opening a book

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults [1] == PackageManager.PERMISSION_GRANTED) {
				// Request code 2 comes from openBook, so the open is simply repeated.
				openBook();

			} else {

				if (!ActivityCompat.shouldShowRequestPermissionRationale(
						mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

					DialogUtils.showOKAlert(
							mBtnOpenDownload,
							1,mKitabooCorporateListener,
							getResources().getString(
									R.string.permission_request),
							getResources()
									.getString(
											R.string.storage_permission_not_granted),
							null);
				}
			}
		}
	}

	/**
	 * Asks the service for the book's download URL, then queues the download, optionally after a
	 * size confirmation dialog. Book type DEFAULT is sent as ANDROID; other types are sent by
	 * name.
	 */
	private void downloadBookwithPermission(boolean isReDownload, final UserBookVO userbookVo) {
		userbookVo.setCurrentState(BookState.INITIALIZE);

		userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
		// Marks the download manager as busy before the request, so other download paths see a
		// running download.
		DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);

		// The open/download button stays disabled until the user answers the size dialog or the
		// request fails.
		mBtnOpenDownload.setEnabled(false);
		mBtnOpenDownload.setClickable(false);
		KitabooServiceAPI.getObject().getServiceAdapter().getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID":mCurrBookSelected.getBookType().toString(), new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse response) {
				final BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) response;

				// The size dialog appears only when the response has a size and the
				// show_download_file_size flag is on. Otherwise the download is queued at once.
				if( !responseObj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {

					// for a resumed download only the size still to be downloaded is shown
					String fileSize = isReDownload ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize();

					// For a redownload, fileSize above is the response size minus the archive
					// already on disk, formatted with at most two decimals: 50 minus 20.5 gives
					// 29.5, and 12.3456 would print 12.35. The text depends on mobile data versus
					// Wi-Fi and on video versus book.
					String message = Utils.isMobileData(mContext) ? (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert), fileSize) : String.format(getResources().getString(R.string.book_download_alert), fileSize)) : (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert_wifi), fileSize) : String.format(getResources().getString(R.string.book_download_alert_wifi), fileSize));

					// The message is expected to hold a title line and a body line separated by
					// \n. The first becomes the dialog title and the second its text.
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

								// Cancelling keeps a PAUSED or WAITING_TO_BE_IN_QUEUE state. Since
								// the state was set to WAITING_TO_BE_IN_QUEUE above, a book left
								// unchanged in the meantime keeps that value.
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
			
			
			// Stores the URL on the book, refreshes the delete-all link from the shared collection
			// list and queues the book. The activity, not this layout, is the listener, so
			// completion of this single download does not advance the download-all chain here.
			private void proceedDownloadBook(BookDownloadServiceResponse responseObj) {
				userbookVo.setDownloadURI(responseObj.getBookURL());

				boolean isAnyBookDownloaded=false;
				// The first downloaded book found is enough to enable delete-all; with none, it is
				// disabled.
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
				userbookVo.setCurrentState(BookState.NOT_STARTED);
				mBtnOpenDownload.setEnabled(true);
				mBtnOpenDownload.setClickable(true);
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
				mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
				try {
					if (error.getInvalidFields() == null || error.getInvalidFields().isEmpty()) {
						DialogUtils.displayToast(mContext, error.getMessage(), Toast.LENGTH_SHORT,Gravity.CENTER );
					} else {
						// Only the first entry of the invalid-field map is examined; any further
						// entries are ignored.
						Map.Entry<String, Integer> entry = error.getInvalidFields().entrySet().iterator().next();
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
					// Any exception while reading the error falls back to a generic unavailable
					// message, worded for video or book.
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

		// Only the ids of books marked downloaded are sent; when none is downloaded, an empty
		// array is still sent.
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < booksPresentInColl.size(); i++) {
			UserBookVO userBook = (UserBookVO) booksPresentInColl.get(i);
			if (userBook != null && userBook.isBookDownloaded()) {
				jsonArray.put(userBook.getBookID());
			}
		}
		// The delete-all progress dialog was opened by the confirmation handler in onClick; both
		// outcomes below close it.
		KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), jsonArray, new IServiceResponseListener() {

			@Override
			public void requestErrorOccured(ServiceException error) {
				Log.d("", "requestErrorOccured ");
				if (mDialogDelete != null) {
					mDialogDelete.cancel();
				}
				DialogUtils.displayToast(mContext, getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT, Gravity.CENTER);
			}

			@Override
			public void requestCompleted(IServiceResponse response) {
				// Only books whose ids come back in the response are deleted locally, so a book
				// the server did not confirm stays downloaded.
				if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) {
					DeleteAllBooksResponse deleteAllBooksResponse = (DeleteAllBooksResponse) response;

					// For each confirmed id every matching list entry is processed, so duplicates
					// in the list are each deleted.
					for (DownloadDeleteBookResponseVo deletedBookInfo : deleteAllBooksResponse.getDeleteAllBooksResponseObj()) {
						for (int i = 0; i < booksPresentInColl.size(); i++) {
							if (((UserBookVO) booksPresentInColl.get(i)).getBookID() == deletedBookInfo.getBookId()) {
								onDeleteBookInCollection(booksPresentInColl.get(i));
							}
						}
					}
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
		// Books not marked downloaded are skipped. The mapping count is read before any change.
		if (book.isBookDownloaded()) {
			int bookmappingcount = DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());

			// The last visited page is reset to 1, so a later download opens at the start.
			DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) book.getBookID());

			DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), false);

			((UserBookVO) book).setBookDownloaded(false);
			((UserBookVO) book).setisBookDownloading(false);

			book.setCurrentState(BookState.NOT_STARTED);
			((UserBookVO) book).setPhysicalPackageAvailable(false);

			DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), book.getBookID());

			// With one mapping or none, the helper removes the book from its category, with this
			// layout passed as its finish listener. With more mappings, onDeleteFinish runs
			// directly.
			if (bookmappingcount <= 1) {
				mShelfmodel.deleteBookFromCategory(book, this);
			} else {
				onDeleteFinish(book);
			}

			// The whole collection list is reported to the activity, with true, after each single
			// deletion.
			mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
			mKitabooCorporateListener.bookDeleted();
		}
	}


	/**
	 * Starts download-all for the collection. Books not yet downloaded are set to INITIALIZE and
	 * their ids are sent in one request for URLs. The returned books go to the download-all
	 * manager, and downloadNextBook starts the chain.
	 */
	private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
			UserBookVO userBookVO = ((UserBookVO) booksPresentInCollToDownalod.get(i));
			if (userBookVO != null && !userBookVO.isBookDownloaded()) {
				// INITIALIZE is one of the states downloadNextBook accepts, so these books can be
				// queued once their URLs arrive.
				userBookVO.setCurrentState(BookState.INITIALIZE);
				array.put(userBookVO.getBookID());
			}
		}
		KitabooServiceAPI.getObject().getServiceAdapter().downloadAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), array, new IServiceResponseListener() {

			@Override
			public void requestCompleted(IServiceResponse response) {
				// Responses of other request types are ignored, leaving the books in INITIALIZE.
				if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {

					ArrayList<DownloadDeleteBookResponseVo> downloadAllBookResponseArrayList = ((DownloadAllBooksResponse) response).getDownloadAllBooksResponseObj();
					ArrayList<IBook> userBookArray = new ArrayList<IBook>();
					for (DownloadDeleteBookResponseVo downloadAllbookResponse : downloadAllBookResponseArrayList) {
						for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
							UserBookVO userObj = ((UserBookVO) booksPresentInCollToDownalod.get(i));
							if (booksPresentInCollToDownalod.get(i).getBookID() == downloadAllbookResponse.getBookId()) {
								// Books in Online mode get no URL and are not queued, since they
								// are not downloaded.
								if(userObj.getBookMode() == null || !(userObj.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))){
									userObj.setDownloadURI(downloadAllbookResponse.getBookUrl());
									userBookArray.add(userObj);
								}
							}
						}

					}
					HashMap<String, ArrayList<IBook>> bookCollectionList = new HashMap<>();
					if (!userBookArray.isEmpty()) {
						// The queue key is the category name followed by the collection id, both
						// taken from the first returned book; updateDownloadAllTxt checks the same
						// key. An empty result queues nothing, yet downloadNextBook still runs for
						// whatever the manager already holds.
						bookCollectionList.put((userBookArray.get(0)).getCategoryName() + (userBookArray.get(0)).getBookCollectionID(), userBookArray);
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(bookCollectionList);
					}
					downloadNextBook();
				}

			}

			@Override
			public void requestErrorOccured(ServiceException exception) {

				// Books set to INITIALIZE above go back to NOT_STARTED before the error is
				// examined.
				for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
					UserBookVO userBookVO = ((UserBookVO) booksPresentInCollToDownalod.get(i));
					if (userBookVO != null && !userBookVO.isBookDownloaded()) {
						userBookVO.setCurrentState(BookState.NOT_STARTED);
					}
				}
				DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
				mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
				try {

					// Code 103 under auto log-off ends the session; any other 103 asks for a new
					// token. Errors other than a failed token refresh show a message and continue
					// with the next queued book. Both links are then re-enabled as far as the
					// collection allows.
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
								downloadNextBook();
							}
						}
						mTextDownLoadAllText.setClickable(true);
						mTextDownLoadAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
						for (IBook bookvo : mCollectionArray) {
							if (bookvo.isBookDownloaded()) {
								mTextDeleteAllText.setClickable(true);
								mTextDeleteAllText.setTextColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload())));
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
							// A 103 also empties the download-all queue, so the remaining books
							// are not tried with the expired token.
							DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
						}
						return;
					}
				} catch (Exception ex) {
					if (Constants.IS_DEBUG_ENABLED)
						ex.printStackTrace();

				}

			}
		});

	}

	/**
	 * Advances the download-all chain by one book and returns when the manager has none left.
	 * Queued books use this layout as listener, and its downloadCompleted and downloadIntrrupted
	 * call this method again, so the collection downloads one book after another.
	 */
	private void downloadNextBook() {
		boolean isDownloaded, hasUpdate;
		UserBookVO nextDownloadBook = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();
		if (nextDownloadBook == null) {
			return;
		}
		// isDownloaded holds the package-missing result, so !isDownloaded below means the package
		// is already on disk. A null asset type counts as neither EPUB nor video.
		isDownloaded = Utils.isPhysicalPackageMissing(nextDownloadBook.getBookID(), nextDownloadBook.getBookISBN(), nextDownloadBook.getBookAssetType() == null ? false : nextDownloadBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), nextDownloadBook.getBookAssetType() == null ? false : nextDownloadBook.getBookAssetType().equals(EBookType.VIDEO.toString()));
		hasUpdate = nextDownloadBook.getPreviousBookVersion().equalsIgnoreCase(nextDownloadBook.getUpdatedBookVersion()) ? false : true;
		
		// A book on disk with no update is reported complete, marked downloaded and skipped by
		// recursion. The depth equals the number of such books in a row.
		if (!isDownloaded && !hasUpdate) {
			mKitabooCorporateListener.downloadCompleted(nextDownloadBook, true, nextDownloadBook);
			nextDownloadBook.setBookDownloaded(true);
			downloadNextBook();
			return;
		}

		// Only NOT_STARTED, PAUSED and INITIALIZE books are queued. Offline or without permission
		// the method returns without queuing or telling the user.
		if (nextDownloadBook.getCurrentState() == BookState.NOT_STARTED || nextDownloadBook.getCurrentState() == BookState.PAUSED || nextDownloadBook.getCurrentState() == BookState.INITIALIZE) {

			if (Utils.isOnline(mKitabooCorporateListener)) {
				if ((!nextDownloadBook.isBookDownloaded() || hasUpdate)) {
					int hasWritePermission = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);
					if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
						if (rootDir == null) {
							rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
							if (!rootDir.exists()) {
								rootDir.mkdirs();
							}
						}
						nextDownloadBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
						if (nextDownloadBook != null) {
							// The URL stored on the book by the bulk request is what the download
							// manager uses.
							DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(nextDownloadBook, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionPreviewLayout.this);
						}
					}
				}

			}
		}
	}

	/**
	 * Per-book variant of the chain that fetches each book's URL itself before queuing. An empty
	 * queue only refreshes the link states, and a book already on disk is reported complete before
	 * the next one is tried.
	 */
	private void startAllDownLoadOfCollectionBooks() {

		boolean isDownloaded, hasUpdate;
		final UserBookVO nextDownload = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();

		// The end of the chain is the point where the link states are refreshed.
		if (nextDownload == null) {
			updateDownloadAllTxt();
			return;
		}
		mTvProgress.setText("");
		isDownloaded = Utils.isPhysicalPackageMissing(nextDownload.getBookID(), nextDownload.getBookISBN(), nextDownload.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), nextDownload.getBookAssetType().equals(EBookType.VIDEO.toString()));
		hasUpdate = nextDownload.getPreviousBookVersion().equalsIgnoreCase(nextDownload.getUpdatedBookVersion()) ? false : true;
		// Same skip rule as downloadNextBook: a package on disk with no update counts as done.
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
						// DEFAULT book types are requested as ANDROID, as in the single download.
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
								nextDownload.setDownloadURI(obj.getBookURL());
								DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(nextDownload, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionPreviewLayout.this);
							}

							@Override
							public void requestErrorOccured(ServiceException exception) {
								// Same code 103 handling as the bulk request. On other service
								// errors, except a failed token refresh, and on any exception, the
								// chain continues with the next book.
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
						// Without write permission the book is handed back to the manager through
						// resetDownloadBook, and the permission is requested with code 1, which
						// resumes the chain when granted.
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().resetDownloadBook(nextDownload);
						ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
					}
				} else {
					ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
				}
			} else {
				// Offline, an alert is shown, the links are restored and the whole download-all
				// queue is cleared.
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
	 * Returns the requested visibility only when analytics are enabled in resources, and GONE
	 * otherwise. With analytics off, the statistics button is always hidden whatever is passed.
	 */
	private int isStatsticsVisible(int enable) {
		return getResources().getBoolean(R.bool.show_analytics) ? enable : View.GONE;

	}

	/**
	 * return whether all books are downloaded or not
	 * 
	 * @param booklist
	 *            collection list
	 * @return true if all books are downloaded
	 */
	private boolean IsAllBookDownloaded(ArrayList<IBook> booklist) {
		// An empty list counts as all downloaded, which is why updateDownloadAllTxt also checks
		// the size.
		boolean IsAllBookDownload = true;
		for (IBook singleBook : booklist) {
			if (!singleBook.isBookDownloaded()) {
				IsAllBookDownload = false;
				break;
			}
		}
		return IsAllBookDownload;
	}

	/**
	 * update the book detail to information LinearLayout
	 * 
	 * @param mCurrBookCollectionBook
	 *            book objects
	 */
	public void selectBookForInfo(IBook mCurrBookCollectionBook) {

		boolean isDialogToBeShown = false;

		try {
			// Outside inner-book mode the book is remembered as the collection root. Inside it,
			// the root from the first call stays, while mCurrBookSelected always follows the
			// argument.
			if (isInnerViewClicked != true) {
				this.mCurrBookCollectionBook = mCurrBookCollectionBook;
			}
			mCurrBookSelected = mCurrBookCollectionBook;
			BookCollectionInnerBookView.updatePreviewInfo(mCurrBookSelected.getBookID(),
					BookCollectionPreviewLayout.this, customBookID);
			// The collection parts are hidden first and shown again only by the collection
			// branches at the end.
			layoutcollectionInnerListView.setVisibility(View.GONE);
			layoutcollectionHeader.setVisibility(View.GONE);
			layoutDottedLine.setVisibility(View.GONE);
			mTxtBookTitle.setText(mCurrBookCollectionBook.getBookTitle());
			mTxtBookDescription.setText("");

			// The size line needs the show_file_size_ondisk flag and a downloaded book. A null or
			// "0.0" size hides it for a single book, and a world-book build hides it. In other
			// builds it is finally made visible whenever the book is downloaded.
			if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
				if (mCurrBookCollectionBook.isBookDownloaded()) {
					// in case of collection
					if ((mCurrBookCollectionBook.getBookCollections() != null)
							&& (mCurrBookCollectionBook.getBookCollections().size() > 0)) {

						if ("0.0".equals(mCurrBookCollectionBook.getBookFileSize())
								|| (mCurrBookCollectionBook.getBookFileSize() == null)) {
							mTxtSize.setVisibility(View.GONE);
						}

						if (mCurrBookCollectionBook.getBookFileSize() != null
								&& !getResources().getBoolean(R.bool.is_it_worldbook)) {
							mTxtSize.setVisibility(View.VISIBLE);
							mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize),
									mCurrBookCollectionBook.getBookFileSize()));
						} else {
							mTxtSize.setVisibility(View.GONE);
						}

					}
					// single book
					else {
						if (!"0.0".equals(mCurrBookCollectionBook.getBookFileSize())
								&& (mCurrBookCollectionBook.getBookFileSize() != null)) {
							if (mCurrBookCollectionBook.getBookFileSize() != null
									&& !getResources().getBoolean(R.bool.is_it_worldbook)) {
								mTxtSize.setVisibility(View.VISIBLE);
								SpannableString styledText = customizeTextView(String.format(getResources().getString(
										R.string.download_package_filesize), mCurrBookCollectionBook.getBookFileSize()), 5);
								mTxtSize.setText(styledText);
							} else {
								mTxtSize.setVisibility(View.GONE);
							}
						} else {
							mTxtSize.setVisibility(View.GONE);
						}
					}

					if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
						mTxtSize.setVisibility(View.VISIBLE);
					}

				} else {
					mTxtSize.setVisibility(View.GONE);
				}
			} else {
				mTxtSize.setVisibility(View.GONE);
			}

			// Each metadata line below bolds its label up to the length passed to
			// customizeTextView, and is hidden when the value is null or empty. Only the author
			// and size lines are made visible again in this method, so a line hidden for one book
			// stays hidden for the next book shown in the same panel.
			if (mCurrBookCollectionBook.getClientSkillLevel() != null
					&& !mCurrBookCollectionBook.getClientSkillLevel().isEmpty()) {

				SpannableString styledText = customizeTextView(getResources().getString(R.string.skill_level) + " "
						+ mCurrBookCollectionBook.getClientSkillLevel(), 12);
				mSkilllevel.setText(styledText);
			} else {
				mSkilllevel.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getAuthorName().isEmpty() == false) {
				SpannableString styledText = customizeTextView(getResources().getString(R.string.author_name) + " "
						+ mCurrBookCollectionBook.getAuthorName(), 7);
				mTxtAuthorName.setText(styledText);
				mTxtAuthorName.setVisibility(View.VISIBLE);
			} else {
				mTxtAuthorName.setVisibility(View.GONE);
			}

			// The language line is filled only for the ltpm client; other builds leave it as
			// inflated.
			if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
				if (mCurrBookCollectionBook.getLanguage() != null && !mCurrBookCollectionBook.getLanguage().isEmpty()) {
					SpannableString styledText = customizeTextView(getResources().getString(R.string.language) + " "
							+ mCurrBookCollectionBook.getLanguage(), 9);
					mLanguage.setText(styledText);
				} else {
					mLanguage.setVisibility(View.GONE);
				}
			}

			if (mCurrBookCollectionBook.getClientSeries() != null && !mCurrBookCollectionBook.getClientSeries().isEmpty()) {
				SpannableString styledText = customizeTextView(getResources().getString(R.string.series) + " "
						+ mCurrBookCollectionBook.getClientSeries(), 7);
				mSeriesTitle.setText(styledText);
			} else {
				mSeriesTitle.setVisibility(View.GONE);

			}
			if (mCurrBookCollectionBook.getClientPublisher() != null
					&& !mCurrBookCollectionBook.getClientPublisher().isEmpty()) {
				SpannableString styledText = customizeTextView(getResources().getString(R.string.publisher_name) + " "
						+ mCurrBookCollectionBook.getClientPublisher(), 10);

				mPublisherName.setText(styledText);
			} else {
				mPublisherName.setVisibility(View.GONE);

			}
			if (mCurrBookCollectionBook.getClientReferenceId() != null
					&& !mCurrBookCollectionBook.getClientReferenceId().isEmpty()) {
				SpannableString styledText = customizeTextView(getResources().getString(R.string.book_reference_id)
						+ " " + mCurrBookCollectionBook.getClientReferenceId(), 18);
				mReferenceID.setText(styledText);
			} else {
				mReferenceID.setVisibility(View.GONE);

			}
			if (mCurrBookCollectionBook.getCopyRightYear() != null
					&& !mCurrBookCollectionBook.getCopyRightYear().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
					mCopyRightYear.setText(getResources().getString(R.string.copy_right_year) + " "
							+ mCurrBookCollectionBook.getCopyRightYear());
				} else {
					mCopyRightYear.setVisibility(View.GONE);
				}
			} else {
				mCopyRightYear.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getBookISBN() != null && !mCurrBookCollectionBook.getBookISBN().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
					SpannableString styledText = customizeTextView(getResources().getString(R.string.isbn) + " "
							+ mCurrBookCollectionBook.getBookISBN(), 5);
					mTextISBN.setText(styledText);
				} else {
					mTextISBN.setVisibility(View.GONE);
				}
			} else {
				mTextISBN.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getMetaDataPages() != null
					&& !mCurrBookCollectionBook.getMetaDataPages().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
					mTextPages.setText(getResources().getString(R.string.pages) + " "
							+ mCurrBookCollectionBook.getMetaDataPages());
				} else {
					mTextPages.setVisibility(View.GONE);
				}
			} else {
				mTextPages.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getLexileMeasure() != null
					&& !mCurrBookCollectionBook.getLexileMeasure().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
					mTextLexileMeasure.setText(getResources().getString(R.string.lexile_measure) + " "
							+ mCurrBookCollectionBook.getLexileMeasure());
				} else {
					mTextLexileMeasure.setVisibility(View.GONE);
				}
			} else {
				mTextLexileMeasure.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getARLevel() != null && !mCurrBookCollectionBook.getARLevel().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
					mTextArLevel.setText(getResources().getString(R.string.a_r_level) + " "
							+ mCurrBookCollectionBook.getARLevel());
				} else {
					mTextArLevel.setVisibility(View.GONE);
				}
			} else {
				mTextArLevel.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getDescription() != null
					&& !mCurrBookCollectionBook.getDescription().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
					mTextDescriptionHeader.setText(getResources().getString(R.string.description));
				} else {
					mTextDescriptionHeader.setVisibility(View.GONE);
				}
			} else {
				mTextDescriptionHeader.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getInterestLevel() != null
					&& !mCurrBookCollectionBook.getInterestLevel().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
					mTextInterestLevel.setText(getResources().getString(R.string.interest_level) + " "
							+ mCurrBookCollectionBook.getInterestLevel());
				} else {
					mTextInterestLevel.setVisibility(View.GONE);
				}
			} else {
				mTextInterestLevel.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getCategoryName() != null
					&& !mCurrBookCollectionBook.getCategoryName().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
					SpannableString styledText = customizeTextView(getResources().getString(R.string.category_name)
							+ " " + mCurrBookCollectionBook.getCategoryName(), 9);

					mCategoryName.setText(styledText);
				} else {
					mCategoryName.setVisibility(View.GONE);
				}
			} else {
				mCategoryName.setVisibility(View.GONE);
			}

			// The type label is chosen by comparing the asset type with the VIDEO name; every
			// other type reads as an ebook.
			if (mCurrBookSelected.getBookAssetType().equals((EBookType.VIDEO.toString()))) {
				mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));
			} else {
				mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_ebook));
			}
			mTxtBookDescription.setText(mCurrBookCollectionBook.getDescription());

			mBtnArchive.setVisibility(View.VISIBLE);
			mShadowContainer.setVisibility(View.VISIBLE);
			mPreviewIndicator.setVisibility(View.GONE);
			// Both paths go through isStatsticsVisible, so the result is GONE whenever analytics
			// are off.
			mBtnStatistics.setVisibility(isStatsticsVisible(View.VISIBLE));

			if (!mContext.getResources().getBoolean(R.bool.show_analytics)) {
				mBtnStatistics.setVisibility(isStatsticsVisible(View.GONE));
			} else {
				mBtnStatistics.setVisibility(isStatsticsVisible(View.VISIBLE));
			}

			// A version difference on a downloaded single book resets its state to NOT_STARTED, so
			// the button offers a download. Collection books keep their state.
			isDialogToBeShown = !mCurrBookCollectionBook.getPreviousBookVersion().equalsIgnoreCase(
					mCurrBookCollectionBook.getUpdatedBookVersion());
			if (isDialogToBeShown) {
				if (mCurrBookCollectionBook.isBookDownloaded()) {
					if (mCurrBookCollectionBook.getBookCollections().size() <= 0) {
						mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
					}
				}
			}

			// Registers this layout as the book's preview-state listener before the previews are
			// checked.
			mCurrBookCollectionBook.setDownloadPreviewStateListener(this);
			if (mCurrBookCollectionBook.getBookCollections().size() > 0) {
				mCollectionArray = mCurrBookCollectionBook.getBookCollections();
			}
			updateDownloadAllTxt();
			// A downloaded, current book gets 100 and the launch labels. A downloaded book with an
			// update gets -3. A book not downloaded gets -2 with a partial package and 0 without.
			// Every value at or below 0 takes setProgress's download path, so a downloaded book at
			// 1.0 with 1.1 on the server shows download on the archive button.
			if (mCurrBookCollectionBook.isBookDownloaded()) {
				if (!isDialogToBeShown) {
					setProgress(100, 100);
				} else if (mCurrBookCollectionBook.IsPhysicalPackageAvailable() && !isDialogToBeShown) {
					setProgress(-2, 100);
				} else if (isDialogToBeShown) {
					setProgress(-3, 100);
				} else {
					setProgress(0, 100);
				}
			} else {
				if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
					setProgress(-2, 100);
				} else {
					setProgress(0, 100);
				}
			}
			try {

				// An IOException while reading the preview pages is only printed, and the panel
				// stays filled.
				checkForBookPreviews(mCurrBookCollectionBook);

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Inner book selected: the header shows the collection thumbnail, preferring the
			// original collection book's, and the total count. The delete-all link follows whether
			// any collection book is downloaded.
			if (isInnerViewClicked) {

				mLrImageLoader = new LrImageLoader(mContext);
				if ((mOriginalCollectionBook != null)
						&& ((mOriginalCollectionBook.getBookCollectionThumbnail() != null) && (!mOriginalCollectionBook
								.getBookCollectionThumbnail().isEmpty()))) {
					mLrImageLoader.display(mOriginalCollectionBook.getBookID(),
							mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage,
							R.drawable.placeholder);

				} else if ((mCurrBookCollectionBook != null)
						&& ((mCurrBookCollectionBook.getBookCollectionThumbnail() != null) && (!mCurrBookCollectionBook
								.getBookCollectionThumbnail().isEmpty()))) {
					mLrImageLoader.display(mCurrBookCollectionBook.getBookID(),
							mCurrBookCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage,
							R.drawable.placeholder);

				}

				mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : "
						+ totalNoOfCollCountForSelectedBook);

				boolean isAnyBookDownloaded = false;
				for (IBook iBook1 : mCollectionArray) {

					if (iBook1.isBookDownloaded()) {
						isAnyBookDownloaded = true;
					}
				}
				if (isAnyBookDownloaded) {
					mTextDeleteAllText.setClickable(true);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getCollection().getLinkTextColorDownload()));

				} else {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getCollection().getLinkTextColorActivated()));

				}
				// The scroll position is saved into the static field before the selection changes,
				// so the next instance's initView can restore it.
				state = mInnerBookCollectionList.onSaveInstanceState();
				mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);
				txtcollectionBookTitle.setText(mCurrBookCollectionBook.getBookCollectionTitle());
				layoutcollectionInnerListView.setVisibility(View.VISIBLE);
				layoutDottedLine.setBackgroundColor(Color.parseColor(mUserSettingVO.getBookCollectionBackground()));
				layoutcollectionHeader.setVisibility(View.VISIBLE);
				layoutDottedLine.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.VISIBLE);
				mTextCollectioHeader.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.INVISIBLE);

			} else if (mCurrBookCollectionBook.getBookCollections().size() > 0) {
				mLrImageLoader = new LrImageLoader(mContext);
				if ((mOriginalCollectionBook != null)
						&& ((mOriginalCollectionBook.getBookCollectionThumbnail() != null) && (!mOriginalCollectionBook
								.getBookCollectionThumbnail().isEmpty()))) {
					mLrImageLoader.display(mOriginalCollectionBook.getBookID(),
							mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage,
							R.drawable.placeholder);

				} else if ((mCurrBookCollectionBook != null)
						&& ((mCurrBookCollectionBook.getBookCollectionThumbnail() != null) && (!mCurrBookCollectionBook
								.getBookCollectionThumbnail().isEmpty()))) {
					mLrImageLoader.display(mCurrBookCollectionBook.getBookID(),
							mCurrBookCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage,
							R.drawable.placeholder);

				}

				txtcollectionBookTitle.setText(mCurrBookCollectionBook.getBookCollectionTitle());
				mTvProgress.setVisibility(View.GONE);
				mTextCollectioHeader.setVisibility(View.VISIBLE);
				mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : "
						+ totalNoOfCollCountForSelectedBook);

				layoutcollectionInnerListView.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.GONE);
				layoutcollectionHeader.setVisibility(View.VISIBLE);
				layoutDottedLine.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.VISIBLE);
				mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext,
						BookCollectionPreviewLayout.this, customBookID);
				mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
				if (this.mCurrBookCollectionBook != null) {
					mOriginalCollectionBook = this.mCurrBookCollectionBook;
					// selectCollectionInnerBookFirstTime selects the first inner book and
					// re-enters this method, which then takes the inner branch.
					selectCollectionInnerBookFirstTime(this.mCurrBookCollectionBook);
				}

			} else {
				mTextDownLoadAllText.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(GONE);
				mTextCollectioHeader.setVisibility(View.GONE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * handle the first inner collection book selected view for showing default
	 * view
	 * 
	 * 
	 * @param iBook
	 *            book objects as row list
	 */
	private void selectCollectionInnerBookFirstTime(IBook iBook) {

		// Inner-book mode must be set, including in preferences, before selectBookForInfo below.
		// Otherwise that call would take the first-time collection branch and come back here
		// again. The activity gets the collection book as root and the adapter's first item as
		// inner book.
		isInnerViewClicked = true;
		Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
		mKitabooCorporateListener.setRootBook(iBook);
		iBook = mInnerBookCollectionAdapter.getItem(0);
		selectBookForInfo(iBook);
		mKitabooCorporateListener.setInnerBook(iBook);
		mInnerBookCollectionAdapter.setSelectedItem(iBook);

	}

    /**
     * Maps a current/total pair to a percentage for the circular button and picks the labels.
     * Callers also pass fixed values: -2 or -3 over 100 give negative percentages and take the
     * download path, 100 over 100 the launch path. Anything strictly between 0 and 100 only shows
     * download on the archive button.
     */
    public void setProgress(float current, float total) {
        float progress = (current / total) * 100f;
        // Online videos are streamed, so they are always treated as fully available
        if (mCurrBookSelected.getBookAssetType() != null &&
                mCurrBookSelected.getBookMode() != null) {
            // An Online video is streamed and is forced to 100, so it always shows the launch
            // labels.
            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) &&
                    mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                progress = 100;
            }
        }
        mBtnOpenDownload.setProgress(progress);

        // At or below 0 the labels depend on the state. PAUSED or a partial package offer resume,
        // a missing package offers download, and DOWNLOADING overrides both with the downloading
        // label.
        if (progress <= 0.0f) {
            mTvProgress.setVisibility(GONE);
            mBtnArchive.setVisibility(VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));

            if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));
                mBtnArchive.setVisibility(VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
            } else if (!mCurrBookSelected.isBookDownloaded()) {

                if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                    mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));
                    mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
                } else {
                    mBtnOpenDownload.setText(getResources().getString(R.string.preview_download_button));
                    mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
                }

                mBtnArchive.setVisibility(VISIBLE);
            }

            if (mCurrBookSelected.getCurrentState() == BookState.DOWNLOADING) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_downloading_button));
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
            }
        } else if (progress == 100.0f) {

            // At 100 a video uses the video labels and an Online video hides the archive button.
            // Any other book shows archive and launch.
            if (mCurrBookSelected.getBookAssetType() != null &&
                    mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode()
                        .equalsIgnoreCase("Online")) {
                    mBtnArchive.setVisibility(GONE);
                } else {
                    mBtnArchive.setVisibility(VISIBLE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_video_delete_button));
                }

                mBtnOpenDownload.setText(getResources().getString(R.string.preview_video_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
            } else {
                mBtnArchive.setVisibility(VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_launch_button));
            }


            mTvProgress.setVisibility(GONE);
        } else {

            // Values between 0 and 100, for example 25, leave the open button's text unchanged and
            // only relabel the archive button.
            mTvProgress.setVisibility(GONE);
            mBtnArchive.setVisibility(VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
        }
    }

    /**
     * Shows the preview pages for a book in the pager and replaces mCurrBookSelected with it. It
     * starts with an LruStackAdapter over the thumbnail. A cached preview folder with pages.xml
     * swaps in a StackAdapter over its pages. A missing folder for a book not downloaded queues
     * the preview download, and downloadPreviewCompleted then calls this method again for the same
     * book.
     */
    public void checkForBookPreviews(IBook book) throws IOException {

        mCurrBookSelected = book;

        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected
                .getThumbURI(), getContext());
        // Same version comparison as elsewhere: any case-insensitive string difference counts as
        // an update.
        boolean isBookUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion()
                .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
        if (mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable) {
            mStackImages.setAdapter(mLruStackAdapter);
        } else {
            mStackImages.setAdapter(mLruStackAdapter);
            mPreviewIndicator.setVisibility(GONE);
        }
        // Every touch feeds the tap detector. Returning true for a downloaded, current book
        // consumes the event, so the pager does not swipe; otherwise the pager pages through the
        // previews.
        mStackImages.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTapGestureDetector.onTouchEvent(event);
                return mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable;
            }
        });

        // The cache folder is ALLBOOKROOTPATH followed directly by thumbnailcache, then preview
        // and the book id.
        String thumbnailsFilePath = Constants.ALLBOOKROOTPATH +
                "thumbnailcache" + File.separator + "preview";
        String previewPath = book.getPreviewUri();
        File folder = new File(thumbnailsFilePath, "" + book.getBookID());
        ArrayList<ThumbTuple> tuples = new ArrayList<ThumbTuple>();

        if (previewPath != null && !previewPath.isEmpty()) {
            if (folder.exists()) {
                // The page indicator appears only for books not downloaded or with an update.
                if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
                    mPreviewIndicator.setViewPager(mStackImages);
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(VISIBLE);
                }
                tuples.clear();
                String tempFilePath = folder + File.separator + "pages.xml";
                File file = new File(tempFilePath);
                if (file.exists()) {

                    // The stream is closed before the null check, so a parse failure returns with
                    // the pager still on the thumbnail adapter.
                    FileInputStream fin = new FileInputStream(file);
                    Document xmlDoc = getDocument(fin);
                    fin.close();
                    if (xmlDoc == null) {
                        return;
                    }

                    // Each page element supplies a thumbnail and a url child, both resolved
                    // against the book's preview folder. A missing child yields an empty name, so
                    // its path is the folder followed by a separator.
                    NodeList fileNodes = xmlDoc.getElementsByTagName("page");
                    for (int j = 0; j < fileNodes.getLength(); j++) {

                        Element fileElement = (Element) fileNodes.item(j);

                        String imageUrl = getValue(fileElement, "thumbnail");
                        String fileUrl = getValue(fileElement, "url");

                        String newThumbPath = folder + File.separator + imageUrl;
                        String newImagePath = folder + File.separator + fileUrl;

                        ThumbTuple tuple = new ThumbTuple(newThumbPath, newImagePath, false);
                        tuples.add(tuple);
                    }

                    // This adapter is also the one openBookPreview reads its high-resolution paths
                    // from.
                    mAdapter = new StackAdapter(tuples, mContext);
                    mStackImages.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(GONE);
                    mTxtErrorMessage.setVisibility(GONE);
                    return;
                }
            } else {
                // Only a book not downloaded with a non-empty preview URI is queued. The method
                // returns in every case once the folder is missing.
                if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    mTxtErrorMessage.setVisibility(GONE);
                    DownloadController.getInstance(getContext()).getDownloadPreviewManager()
                            .addToQue(mCurrBookSelected, this);
                }
                return;
            }
        }

    }

    /**
     * Single click handler for the panel, telling views apart by identity. A view matching none of
     * the branches, such as one with another id, shows the no-internet alert.
     */
    @Override
    public void onClick(View v) {
        // The icon and the flag flip first, and the new flag is then saved to the server.
        if (v == mAudioplay) {
            if (mIsAudioPlaying) {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
                PlayOrPauseAudio(false);
                mIsAudioPlaying = false;
            } else {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
                PlayOrPauseAudio(true);
                mIsAudioPlaying = true;
            }

            // audioMute is sent as the new playing flag, so "true" goes out after sound was
            // switched on. The response comes back to requestCompleted as SAVE_USER_SETTING.
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("audioMute", "" + mIsAudioPlaying);
                jsonObject.put("userSyncSettings", jsonObject2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            KitabooServiceAPI.getObject().getServiceAdapter().saveUserSettings(
                    UserController.getInstance(mContext).getUserVO().getToken(),
                    jsonObject.toString(), mIsAudioPlaying, this);

        } else if (v == mPreviewClose) {
            // Closing pauses the preview audio before dismissing the hosting dialog.
            if (mIsAudioPlaying) {
                PlayOrPauseAudio(false);
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v == mStackImages) {
            // Tapping the pager opens only downloaded books and Online videos, then pauses the
            // audio preview.
            if (mCurrBookSelected.isBookDownloaded() || (mCurrBookSelected.getBookAssetType() != null &&
                    mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                    && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))) {
                openBook();

                if (mIsAudioPlaying) {
                    PlayOrPauseAudio(false);
                }
                return;
            }
        } else if (v == mBtnOpenDownload) {
            // Outside search, the category adapter's selected book follows this click.
            if (!GlobalDataManager.getInstance().isSearchItemClicked() && adapter != null) {
                adapter.mSelBook = this.mCurrBookSelected;
            }
            // The button is disabled during dispatch and enabled again right after, since the open
            // or download call returns before its work ends. The delayed path below runs after it
            // is already enabled again.
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);
            if (!BaseActivity.isReaderOpen) {
                if (mCurrBookSelected.getBookAssetType() != null &&
                        mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(
                        mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
                    openBook();
                } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                    // While isLtifirstlaunch is set, the download starts 3000 ms later on the
                    // calling thread's looper, and the flag is then cleared.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BookCollectionPreviewLayout.this.onBookClicked();
                            GlobalDataManager.getInstance().setLtifirstlaunch(false);
                        }
                    }, 3000);
                } else {
                    onBookClicked();
                }
            }
            isDownloadbtnClickable = true;
            mBtnOpenDownload.setEnabled(true);

        } else if (v == mBtnStatistics) {
            // The dialog is dismissed before the analytics screen starts, even when it then fails
            // for lack of a connection.
            if (dialog != null)
                dialog.dismiss();
            if (Utils.isOnline(mContext)) {
                Intent intent = new Intent(getContext(),
                        AnalyticsActivity.class);
                intent.putExtra("BookID", mCurrBookSelected.getBookID());
                intent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                intent.putExtra("BookName", mCurrBookSelected.getBookTitle());
                intent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                intent.putExtra("book_type",
                        mCurrBookSelected.getBookType() == null ? "DEFAULT" : mCurrBookSelected
                                .getBookType().toString());
                intent.putExtra("author_name",
                        mCurrBookSelected.getAuthorName());
                // The class id comes from the first entry of the book's class list.
                intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());

                if (mCurrBookSelected.getBookAssetType() != null &&
                        mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                    intent.putExtra("isVideo", true);
                }

                getContext().startActivity(intent);
            } else {
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), mKitabooCorporateListener);
            }
        } else if (v == mBtnArchive) {
            // In search the archive button acts on the book directly; otherwise the host handles
            // it through onMoreInfoDialogBookStatus.
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                performBtnClickFromMoreInfoDialogWhileSearch();
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mListener != null) {
                    mListener.onMoreInfoDialogBookStatus();
                }
            }
        } else if (v == mClose) {
            // Both close buttons reset the remembered shelf position to -1, leave inner-book mode
            // in the field and in preferences, and let the fragment rebuild its adapters. Only
            // this one also sets the global book-clicked flag.
            GlobalDataManager.getInstance().setIsBookClicked(true);
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            mBookShelfFragmentListner.refreshAdapters();
        } else if (v == btnColletionClose) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            mBookShelfFragmentListner.refreshAdapters();
        } else if (v == mTextDownLoadAllText) {
            // Download-all disables its own link at once, so a second tap cannot start another
            // request; the error paths re-enable it.
            if (Utils.isOnline(mContext)) {
                try {
                    mBookCollectionArray = new ArrayList<>();
                    mTextDownLoadAllText.setClickable(false);
                    mTextDownLoadAllText
                            .setTextColor(Color.parseColor(GlobalDataManager.getInstance().
                                    getTheme().getBookshelf().getCollection().
                                    getLinkTextColorActivated()));
                    boolean isAnyItempresent = false;
                    // Delete-all is enabled as soon as one downloaded book is found, and disabled
                    // when none is.
                    for (IBook iBook : mCollectionArray) {
                        if (iBook.isBookDownloaded()) {
                            isAnyItempresent = true;
                            mTextDeleteAllText.setClickable(true);
                            mTextDeleteAllText
                                    .setTextColor(Color.parseColor(GlobalDataManager.getInstance().
                                            getTheme().getBookshelf().getCollection().
                                            getLinkTextColorDownload()));
                            break;
                        }
                    }

                    if (!isAnyItempresent) {
                        mTextDeleteAllText.setClickable(false);
                        mTextDeleteAllText
                                .setTextColor(Color.parseColor(GlobalDataManager.getInstance().
                                        getTheme().getBookshelf().getCollection().
                                        getLinkTextColorActivated()));
                    }
                    if (mCollectionArray != null) {
                        startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), mKitabooCorporateListener);
            }

        } else if (v == mTextDeleteAllText) {
            // Delete-all asks for confirmation first. Offline, the click does nothing.
            if (Utils.isOnline(mContext)) {
                OnDialogYesNoActionListner listner = new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object obj) {
                        // Connectivity is checked again, because the answer may come much later
                        // than the click.
                        if (Utils.isOnline(mContext)) {
                            if (mCurrBookSelected != null) {
                                mDialogDelete = new ProgressDialog(getContext());
                                mDialogDelete.setMessage(getContext().getResources().getString(R.string.please_wait));
                                mDialogDelete.setCancelable(false);
                                mDialogDelete.setIndeterminate(true);
                                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mDialogDelete.show();
                                if (mCollectionArray != null)
                                    deleteAllCollectionBooksWithinPagination(mCollectionArray);
                            }
                        } else {
                            DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext,
                                    getResources().getString(R.string.alert_title),
                                    getResources().getString(R.string.no_internet), null);
                        }

                    }

                    @Override
                    public void onNegativeClick(Object obj) {
                    }
                };
                DialogUtils.showYesNoAlert(new View(mContext), mContext,
                        getResources().getString(R.string.delete_all_books),
                        getResources().getString(R.string.delete_conformation), listner);
            }

        } else if (v.getId() == R.id.book_heighlight_icon) {
            // Marks the book when neither the object nor the DB says favourite, and unmarks it
            // otherwise. The icon colour changes at once; requestCompleted sets it again on
            // confirmation, updates the DB and notifies mListener.
            if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") &&
                    DBController.getInstance(getContext()).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {
                mCurrBookSelected.setFavourite("1");
                KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(
                        UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getBookID(), this);
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
            } else {
                KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(),
                        UserController.getInstance(getContext()).getUserVO().getToken(), this);
                mCurrBookSelected.setFavourite("0");
                mBookFavouriteIcon.setTextColor(Color.WHITE);
            }
        } else {
            DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext,
                    getResources().getString(R.string.alert_title),
                    getResources().getString(R.string.no_internet), this);
        }


    }

    /**
     * Archive button behaviour in search. A book not downloaded is downloaded by pressing the
     * open/download button. A downloaded, non-prepacked book gets a delete confirmation with this
     * layout as listener; onPostiveClick releases the licence, and on success requestCompleted
     * calls onDeleteClick.
     */
    private void performBtnClickFromMoreInfoDialogWhileSearch() {

        if (!mCurrBookSelected.isBookDownloaded()) {
            mBtnOpenDownload.callOnClick();
            mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
        } else {
            // Prepacked books cannot be deleted here; the click does nothing for them.
            if (!mCurrBookSelected.IsPrepackedBook()) {
                if (ContextCompat.checkSelfPermission(mContext,
                        Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

                    String msg = getContext().getResources().getString(R.string.al_book_delete_title);
                    String desc = getResources().getString(R.string.alert_book_delete);

                    if (mCurrBookSelected.getBookAssetType() != null &&
                            mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        msg = getResources().getString(R.string.al_video_delete_title);
                        desc = getResources().getString(R.string.alert_video_delete);
                    }

                    DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, msg, desc, this);

                } else {
                    // Request code 3 makes updatePermissionInPreview replay the archive click once
                    // storage access is granted.
                    ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE,
                            3);
                }
            }
        }
    }

	static {
		// Runs when the class loads, so the shared list starts out empty.
		mCollectionArray = new ArrayList<IBook>();
	}

	/**
	 * The result comes back to this layout's requestCompleted or requestErrorOccured.
	 */
	private void callCollectionLicenceReleaseService(long collectionID) {
		KitabooServiceAPI
				.getObject()
				.getServiceAdapter()
				.CollectionLicenceRelease(
						UserController.getInstance(mContext).getUserVO()
								.getToken(), collectionID, this);
	}

	/**
	 * Must be called before initView for the collection count to be loaded.
	 */
	public void setRootBook(IBook vo) {
		mRootBook = vo;

	}

	/**
	 * Lets a touched child keep the gesture from enclosing HListView or TextView ancestors. It
	 * returns false, so the child still handles the event.
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		requestDisallowParentInterceptTouchEvent(v, true);
		return false;
	}

	/**
	 * Walks up every View parent to the root. Only HListView and TextView ancestors are asked not
	 * to intercept; other containers are passed over.
	 */
	private void requestDisallowParentInterceptTouchEvent(View pView,
														  final Boolean pDisallowIntercept) {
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
	 * Selects the inner book at the given position. Inner mode is set first so selectBookForInfo
	 * takes the inner branch and keeps the collection root. The activity receives the original
	 * collection book as root and the tapped book as inner book.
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
	 * Called by the download manager for books this layout queued. The links are refreshed and the
	 * next download-all book is started before the activity is told.
	 */
	@Override
	public void downloadCompleted(IDownloadable book, boolean bookPackage,
								  IBook disabledBook) {
		updateDownloadAllTxt();
		downloadNextBook();
		mKitabooCorporateListener.downloadCompleted(book, bookPackage,
				disabledBook);

	}

	/**
	 * An interrupted book does not stop the chain; the next queued book is tried.
	 */
	@Override
	public void downloadIntrrupted(IDownloadable book) {
		downloadNextBook();
		mKitabooCorporateListener.downloadIntrrupted(book);
	}

	public void notifyInnerLisAdapter() {
		if (mInnerBookCollectionAdapter != null) {
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Recomputes both collection links. Download-all is disabled when every non-Online book is
	 * downloaded, when the collection is already in the download-all queue, or when it has no
	 * non-Online book. Delete-all is enabled when any book of the full list is downloaded.
	 */
	private void updateDownloadAllTxt() {
		if (mCollectionArray != null) {
			mBookCollectionArray = new ArrayList<IBook>();

			// Online-only books are left out of the download-all list
			for (IBook bookVO : mCollectionArray) {
				// Every collection book must be a UserBookVO, or this cast throws.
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

		// Example: three books, one Online and two downloaded. The filtered list holds the two
		// downloaded ones, so download-all is disabled and delete-all enabled.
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
			// The queue key is category name plus collection id, the key under which
			// startDownloadOfAllCollectionBooksWithinPagination registers the collection.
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
			// The delete-all check uses the full list, Online books included.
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

				// Neither finished nor queued: download-all is offered unless the filtered list
				// turns out empty further down.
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

			// Only Online books means nothing to download, so download-all is disabled.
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
		// A preview finishing for a book that is no longer selected is ignored.
		if (mCurrBookSelected.getBookID() == parser.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Text of the first descendant element with the given tag. getTextNodeValue turns a missing
	 * element, or one without text, into an empty string.
	 */
	public String getValue(final Element item, final String str) {
		NodeList n = item.getElementsByTagName(str);
		return this.getTextNodeValue(n.item(0));
	}

	/**
	 * Returns the first direct text child, so for <a>x<b/>y</a> it gives x. CDATA children are not
	 * TEXT_NODE and are passed over.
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

	/**
	 * On a preview download error the spinner and the error text are both hidden, and the pager
	 * keeps the thumbnail adapter.
	 */
	@Override
	public void downloadPreviewError(IPreviewDownloadable book) {
		mProgressPreview.setVisibility(View.GONE);
		mTxtErrorMessage.setVisibility(View.GONE);
	}

	/**
	 * Parses a stream into a DOM document and returns null on configuration, parse or I/O errors,
	 * which are logged only when debug is enabled. External general and parameter entities are
	 * switched off; if the parser rejects those features, entity reference expansion is turned off
	 * instead.
	 */
	public Document getDocument(final InputStream in) {
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the parsed document
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (final ParserConfigurationException e) {
			dbf.setExpandEntityReferences(false);
		}
		Document doc = null;
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			// The caller closes the stream; this method does not.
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

	/**
	 * Download state callback. It ignores null states and any book other than the selected one,
	 * compared with equals, then runs the handler for the state. Indeterminate mode is on only
	 * while waiting or queued; every other handler turns it off.
	 */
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

	/**
	 * Waiting and queued books show an indeterminate spinner, since no byte count exists yet.
	 */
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

	/**
	 * The percentage comes from the book's current and total sizes: 30 of 120 gives 25, shown on
	 * the button, and the label text becomes "25%  ". The label is set GONE right after. With a
	 * current size of 0 only indeterminate mode is turned off.
	 */
	private void onDownloading() {
		float currSize = (mCurrBookSelected != null) ? ((UserBookVO) mCurrBookSelected)
				.getCurrSize() : 0;
		float totalSize = (mCurrBookSelected != null) ? ((UserBookVO) mCurrBookSelected)
				.getTotalSize() : 0;

		if (currSize > 0) {
			float progress = 0;
			progress = (currSize / totalSize) * 100.f;
			mBtnOpenDownload.setProgress(progress);
			mTvProgress.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.CENTER_HORIZONTAL);
			String percentage = (int) progress + "%  ";
			mTvProgress.setText(percentage);
		}

		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * A download error stops the spinner and shows an interruption alert; the book's labels are
	 * not changed here.
	 */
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

	/**
	 * Not started: -2 gives resume labels when a partial package exists, and 0 gives download
	 * labels otherwise.
	 */
	private void onDownloadingNotStarted() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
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

	/**
	 * A paused download sets -2 directly on the button without relabelling through setProgress.
	 */
	private void onDownloadingPause() {

		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mBtnOpenDownload.setProgress(-2);
	}

	private void onUnzipping() {
		mBtnOpenDownload.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unzipping finished: the launch labels at 100 are shown and both links are recomputed.
	 */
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

	/**
	 * Yes of the search delete confirmation. The book is kept in vo so a device-release retry
	 * after a token refresh can reach it, and the licence release is requested with DEFAULT sent
	 * as ANDROID. The button stays unclickable until onDeleteFinish or a release error re-enables
	 * it.
	 */
	@Override
	public void onPostiveClick(Object obj) {
		mBtnOpenDownload.setClickable(false);
		vo = (IBook) obj;
		callBookLicenceReleaseService(vo.getBookID(), vo.getBookType()
				.toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo
				.getBookType().toString());
	}

	/**
	 * Resets a book to the not-downloaded state in the DB and in the object, including its
	 * category mapping, a category id of 0 and its user content. Unlike onDeleteClick, it shows no
	 * dialog and tells the activity nothing.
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

		// The category mapping row is removed before the object's category id is set to 0 below,
		// since the removal needs the old id.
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

	/**
	 * Local part of deleting one book after its licence was released: DB flags, object state and
	 * user content are reset before the category step.
	 */
	public void onDeleteClick(IBook book) {
		mBtnOpenDownload.setClickable(false);

		UserBookVO vo = (UserBookVO) book;
		// The mapping count is read before the DB update.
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
		// A book without a state listener gets the global one before its state changes, so the
		// change still reaches a listener.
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
		// With one mapping or none, a blocking progress dialog shows while the helper removes the
		// book from its category with this layout as finish listener; onDeleteFinish closes the
		// dialog. With more mappings, onDeleteFinish runs directly.
		if (count <= 1) {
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
		// Only this book is reported to the activity, with false, unlike the collection deletions
		// that send the whole list.
		ArrayList<IBook> bookVOList = new ArrayList<>();
		bookVOList.add(vo);
		mKitabooCorporateListener.setDeletedCollectionBook(bookVOList, false);
		mKitabooCorporateListener.bookDeleted();

	}

	/**
	 * Runs after any local deletion. It closes the progress dialog, re-enables the button and
	 * recomputes both links from the shared collection list; download-all here counts Online books
	 * too.
	 */
	@Override
	public void onDeleteFinish(IBook vo) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mBtnOpenDownload.setClickable(true);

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
		// Outside inner mode the expandable category list is refreshed through the activity.
		if (!isInnerViewClicked) {
			mKitabooCorporateListener.notifyCategoryExpandableAdapter();
		}

		boolean isAllBookNotDownloaded = false;

		// Iterating mCollectionArray
		for (IBook element : mCollectionArray) {
			if (!element.isBookDownloaded()) {
				isAllBookNotDownloaded = true;
				break;
			}

		}

		// Every book downloaded means nothing is left to download, so download-all is disabled.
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

		// A startDownload from the open-error dialog is served here and then cleared, so a later
		// deletion does not trigger another download.
		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}

	/**
	 * Same routing as the open/download button, without the delayed first-launch path. Online
	 * videos and current downloaded books open; everything else goes to onBookClicked. Nothing
	 * runs while a reader is open.
	 */
	private void openOrDownload() {
		isDownloadbtnClickable = false;
		mBtnOpenDownload.setEnabled(false);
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

	/**
	 * The result returns to requestCompleted, whose final branch runs onDeleteClick on success, or
	 * to requestErrorOccured.
	 */
	private void callBookLicenceReleaseService(long bookId, String bookPlatform) {
		KitabooServiceAPI
				.getObject()
				.getServiceAdapter()
				.BookLicenceRelease(
						UserController.getInstance(mContext).getUserVO()
								.getToken(), bookId, bookPlatform, this);
	}

    /*
     * Opens the preview pages of the selected book in the slide show.
     */

    private void openBookPreview() {
        // Needs a preview URI and the StackAdapter built from pages.xml. A single dummy page means
        // there is nothing real to show.
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()
                && mAdapter != null) {
            if (mAdapter.getCollection().size() == 1) {
                if (mAdapter.getCollection().get(0).isDummy()) {
                    return;
                }
            }
            String[] images;
            {
                BaseActivity.isReaderOpen = true;
                Intent i = new Intent(getContext(), LinkSlideShowActivity.class);
                // The slideshow receives the high-resolution paths of all pages in adapter order.
                images = new String[mAdapter.getCollection().size()];
                for (int j = 0; j < mAdapter.getCollection().size(); j++) {
                    images[j] = mAdapter.getCollection().get(j).getHighResThumb();
                }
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
            // Token refresh: the new token is stored, and the action named by the callback type is
            // retried. A download reruns onBookClicked, a collection release deletes the
            // collection's books locally, and a device release repeats the book licence release
            // for vo.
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
                String bookType = vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ?
                        "ANDROID" : vo.getBookType().toString();
                callBookLicenceReleaseService(vo.getBookID(), bookType);
            }
        } else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
               {
                // A confirmed collection release deletes the collection's downloaded books
                // locally.
                try {
                    onDeleteCollectionBooks();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }else if(iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.SAVE_USER_SETTING)) {
            // A failed save leaves the stored setting unchanged.
            SaveUserSettingResponse response = (SaveUserSettingResponse) iServiceResponse;
            if (response.isSuccess()) {
                // turnSound is the inverse of the audio mode in the response, and that value is
                // stored as the user's setting.
                boolean turnSound = !response.isAudioMode();
                DBController.getInstance(mContext).getManager().updateUserSetting(
                        UserController.getInstance(mContext).getUserVO().getUserID(), turnSound);
            }
        }
        else if(iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE)){
            // Confirmed mark: the object, icon and DB are updated and the host is told "1".
            // mListener must have been set through setListener.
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
            // Any other successful response type ends in onDeleteClick for the selected book.
            if (iServiceResponse.isSuccess())
                onDeleteClick(mCurrBookSelected);
        }
    }

    /**
     * Local deletion of every downloaded book in the shared collection list after a collection
     * release. Each book gets the same DB and state resets as in onDeleteClick, and the delete-all
     * dialog is closed at the end.
     */
    private void onDeleteCollectionBooks() {


        for (IBook book : mCollectionArray) {
            if (book.isBookDownloaded()) {

                UserBookVO vo = (UserBookVO) book;
                // Read before the downloaded flag changes, as in onDeleteClick.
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
                if (bookMapingCount <= 1) {
                    mShelfmodel.deleteBookFromCategory(vo, this);
                } else {
                    onDeleteFinish(vo);
                }

                // The whole collection list is reported after each deleted book.
                mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
                mKitabooCorporateListener.bookDeleted();
            }
        }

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
        // Handles only errors that carry invalid fields, using the first entry; any other error is
        // silent.
        if (exception != null && exception.getInvalidFields() != null
                && !exception.getInvalidFields().isEmpty()) {

            Map.Entry<String, Integer> mapEntry = exception.getInvalidFields()
                    .entrySet().iterator().next();
            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
                    && mapEntry.getValue() == 103) {
                showSessionExpiredAlert();

            } else {
                // A 103 from any call other than the refresh itself asks for a new token. A
                // failing refresh shows the session-expired message instead, so refreshes do not
                // repeat.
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
                        // A failed device release closes the single-book progress dialog and makes
                        // the button clickable again.
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        mBtnOpenDownload.setClickable(true);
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
        // OK logs the user out in the DB, starts the launcher activity and resets the web view
        // token flag.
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
        // Stores the size on the selected book. The size line's visibility is decided later in
        // selectBookForInfo.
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
        // Shows the book, then presses the open/download button programmatically, so the normal
        // open-or-download routing applies.
        selectBookForInfo(bookVO);
        mBtnOpenDownload.callOnClick();
    }

    /**
     * Enables the delete-all button of the collection when a book of the collection is downloaded
     */
    public void bookDownloadedInColl(boolean check) {
        // Only enables; passing false leaves the link as it is.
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
        // Empty or missing adapters are ignored, so an empty inner list never triggers a fetch.
        if (view.getAdapter() == null) {
            return;
        }
        if (view.getAdapter().getCount() == 0) {
            return;
        }
        // The last item is visible: first 5 plus 5 visible of 10 counts as reaching the end. The
        // getBooklistServiceForScrolledCollection preference acts as an in-flight flag, set before
        // loading and cleared by the fetch callbacks or when nothing needs fetching.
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
     * Compares the books stored locally for this collection with the total count, and fetches only
     * when fewer are stored. The offset comes from a second query that leaves out recently viewed
     * and search books.
     */
    private void getAllCollFromServiceOrDBForSelectedBook() {
        ArrayList<IBook> localDBArraylist = DBController.getInstance(
                getContext()).getManager()
                .getAllBooksByUserIDHavingPerticulerParentName(
                        UserController.getInstance(getContext()).getUserVO()
                                .getUserID(),
                        mCurrBookSelected.getCategoryName(),
                        mCurrBookSelected.getBookCollectionTitle());
        ArrayList<IBook> bookList = DBController.getInstance(getContext()).getManager()
                .getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController
                                .getInstance(getContext()).getUserVO().getUserID(),
                        mCurrBookSelected.getCategoryName(),
                        mCurrBookSelected.getBookCollectionTitle());
        if (localDBArraylist.size() < totalNoOfCollCountForSelectedBook) {
            FetchRemainingCollFromServerOnScroll(bookList, totalNoOfCollCountForSelectedBook);
        } else {

            Utils.insertSharedPreferenceBooleanValue(getContext(),
                    "getBooklistServiceForScrolledCollection", false);
        }
    }

    /**
     * Requests the next page, from the current local size to that size plus the
     * noofbooks_tobefetched_within_childcollection resource, treated as 0 when empty. With 20
     * local books and a resource of 10 it asks for books 20 to 30.
     */
    private void FetchRemainingCollFromServerOnScroll(ArrayList<IBook> booklist, final long totalNoOfCollCountForSelectedBook) {
        int maxrange = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty() ?
                "0" : getResources().getString(R.string.noofbooks_tobefetched_within_childcollection));
        int minRangeForScrollBook = booklist.size();
        int maxRangeForScrollCollBook = booklist.size() + maxrange;
        KitabooServiceAPI.getObject().getServiceAdapter().FetchBooksForCollectionRequest(
                UserController.getInstance(getContext()).getUserVO().getToken(),
                mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle(), minRangeForScrollBook, maxRangeForScrollCollBook, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse iServiceResponse) {
                        // The in-flight flag is cleared first, so a later scroll can fetch again
                        // whatever this response holds.
                        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);
                        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                            FetchBooksForCollectionResponse response = (FetchBooksForCollectionResponse) iServiceResponse;
                            ArrayList<IBook> mBookArraylist = response.getmBookArrayList();
                            // New books are stored with the collection title of the first returned
                            // book, and mapped to the user.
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
                                // Duplicates within the returned batch are dropped in order by
                                // LinkedHashSet, using IBook equality. Books already in the shared
                                // list are not checked against the batch.
                                mCollectionArray.addAll(hashSet);
                                if (mTextDownLoadAllText != null) {
                                    mTextDownLoadAllText.setClickable(true);
                                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                                            .getBookshelf().getCollection().getLinkTextColorDownload()));
                                }
                                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalNoOfCollCountForSelectedBook);
                                mInnerBookCollectionAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        // Errors also clear the in-flight flag before the code 103 handling.
                        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);
                        if (exception != null && exception.getInvalidFields() != null
                                && !exception.getInvalidFields().isEmpty()) {
                            Map.Entry<String, Integer> mapEntry = exception.getInvalidFields()
                                    .entrySet()
                                    .iterator()
                                    .next();
                            // In the scroll fetch, code 103 shows the session-expired alert when
                            // auto log-off is on; otherwise a new token is asked for, which this
                            // layout stores.
                            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
                                    && mapEntry.getValue() == 103) {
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
                                                    BookCollectionPreviewLayout.this);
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
        // Shows the preview area and hides the download container.
        mpreviewLayout.setVisibility(VISIBLE);
        mPreviewListContainer.setVisibility(GONE);
    }

    /*
   method to change the text of the more info archive button once the download has completed
    */
    public void downloadInBookshelfSearchCompleted(IBook bookVO) {
        // Called when a download started from the search MoreInfo dialog ends, so the archive
        // button offers archive.
        mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
    }

    /*
    method to change the text of the more info archive button while download interrupted
     */
    public void searchMoreInfoDownloadIntrrupted(IDownloadable bookID) {
        // An interrupted search download turns the archive button into resume.
        mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
    }

    /**
     * After a deletion from search, the archive button offers download again.
     */
    public void bookFromSearchMoreInfoDeleted() {
        mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
    }


    public void setSearchListener(Context context) {
        mSearchContext = context;
    }


    /**
     * Bolds the first lenghtToBold characters. The text must be at least that long, or setSpan
     * throws. With 5 on "ISBN: 123", "ISBN:" is bold.
     */
    public SpannableString customizeTextView(String plaintext, int lenghtToBold) {
        SpannableString content = new SpannableString(plaintext);
        StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
        content.setSpan(span, 0, lenghtToBold, 0);
        return content;
    }

    /**
     * Handles confirmed single taps on the preview pager. Online videos and current downloaded
     * books open; books not downloaded or outdated open the preview slideshow. Taps are ignored
     * while a reader is open, and false is returned in every case.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (BaseActivity.isReaderOpen) {
                return false;
            }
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


    /**
     * Pauses and releases the player when the view leaves the window. Nulling it makes the next
     * play create a new player.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIsAudioPlaying) {
            PlayOrPauseAudio(false);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Pausing the host pauses the preview audio and shows the sound-off icon, but leaves the
     * player alive for a later resume.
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
     * The layout never intercepts, so child views always receive the touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {

    }

    /**
     * The layout itself consumes no touch, so unhandled events pass up to its parent.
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
}
