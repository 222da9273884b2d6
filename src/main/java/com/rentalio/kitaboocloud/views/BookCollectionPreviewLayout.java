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
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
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

/**
 * Bookshelf panel that shows a book's details, its collection list and its download, delete and
 * audio preview controls. Every constructor inflates the layout hidden, and initView binds the
 * child views and shows the panel, so view fields stay null until initView has run.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, AbsHListView.OnScrollListener {

    /**
     * Static, so a saved scroll state is shared by every instance and is restored into whichever
     * panel runs initView next.
     */
    private static Parcelable state;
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
     * Static and shared by all instances. initView replaces it only when the given book has
     * collections, so a book with none shows the list left by the previous book.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private TextView mBookFavouriteIcon;
    private TextView mTxtAuthorName;
    private IBook mOriginalCollectionBook;
    private static long collectionSelectedBookId;
    private static ArrayList<IBook> mBookCollectionArray;
    private long totalNoOfCollCountForSelectedBook;
    boolean isDownloadbtnClickable = true;
    private TextView txtcollectionBookTitle;
    private boolean isInnerViewClicked = false;
    private boolean startDownload = false;
    private ImageView collectionSelectedBookImage;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    File rootDir = null;
    private boolean isBookClicked = false;
    private LrImageLoader mLrImageLoader;
    private UserSettingVO mUserSettingVO;
    private SharedPreferences _sharedpreferences;
    private IBook mRootBook;
    private int mSelectedPos;
    private IBook mCurrBookCollectionBook;
    private GestureDetectorCompat mTapGestureDetector;
    LinearLayout mBtnContainer, layoutcollectionHeader, layoutDottedLine, layoutcollectionInnerListView;
    HListView mInnerBookCollectionList;
    private Context mContext;
    private String mIsAudioMuted;
    private boolean mIsAudioPlaying;
    /**
     * Final, so every constructor must assign it.
     */
    private final BookShelfTabFragment mBookShelfFragmentListner;
    private BookCollectionCategoryExpandableAdapter adapter;
    private IBook mCurrBookSelected;
    private MoreInfoDialogFragment dialog;
    boolean checkFirstLaunch = false;
    private boolean isPLAYING = false;

    public BookCollectionPreviewLayout(Context context, AttributeSet attrs, int defStyle, String customId, BookShelfTabFragment mBookShelfFragmentListner) {
        super(context, attrs, defStyle);
        customBookID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.customBookID, "");
        mContext = context;
        customBookID = customId;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        LayoutInflater.from(getContext()).inflate(
                R.layout.bookcollection_previewlayout, this);
        // Starts hidden. initView switches the panel to VISIBLE.
        setVisibility(View.GONE);
    }

    public BookCollectionPreviewLayout(Context context, AttributeSet attrs, String customId, BookShelfTabFragment mBookShelfFragmentListner) {
        super(context, attrs);
        customBookID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.customBookID, "");
        customBookID = customId;
        mContext = context;
        this.mBookShelfFragmentListner = mBookShelfFragmentListner;
        // The world layout flag is checked before the ltpm flag, so it wins when both are set. Any
        // other client gets the default layout.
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

    public BookCollectionPreviewLayout(Context context, BookCollectionCategoryExpandableAdapter parent, String s, BookShelfTabFragment mBookShelfFragmentListner) {
        super(context);
        customBookID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.customBookID, "");
        customBookID = s;
        // Only this constructor keeps the expandable adapter that created the panel.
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
        // Audio starts only when the stored setting equals "false", ignoring case. Any other value
        // leaves the preview silent.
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
     * With isPlay true, nothing happens unless the book has an audio preview URL. An existing
     * player is resumed, so a paused preview continues from where it stopped. With isPlay false,
     * the player is paused only if it is playing, and the flag is left unchanged otherwise.
     */
    private void PlayOrPauseAudio(boolean isPlay) {
        if (isPlay) {
            if (mCurrBookSelected.getClientAudioPreviewUrl() != null) {
                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    } else {
                        // MediaPlayer.create prepares the source synchronously and returns null if
                        // that fails, so start is called only on a non-null player.
                        mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(mCurrBookSelected.getClientAudioPreviewUrl()));
                        if (mMediaPlayer != null){
                            mMediaPlayer.start();
                        }
                    }
                } else {
                    DialogUtils.displayToast(mContext, getResources().getString(R.string.need_internet_to_play_audio), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                mIsAudioPlaying = true;
            }
        } else {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mIsAudioPlaying = false;
                mMediaPlayer.pause();
            }
        }
    }

    @SuppressLint("NewApi")
    public void initView(BookShelfActivity kitabooCorporate, IBook book) {
        mIsAudioMuted = DBController.getInstance(mContext)
                .getManager()
                .getUserSettings(
                        UserController.getInstance(mContext).getUserVO()
                                .getUserID()).getIsAudioMute();
        if (mRootBook != null) {
            totalNoOfCollCountForSelectedBook = DBController.getInstance(
                    getContext()).getManager().getTotalNoOfCollCountOfBook(
                    UserController.getInstance(getContext()).getUserVO()
                            .getUserID(), mRootBook.getBookID());
        }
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
        // Archive is hidden for ltpm clients and shown for all others.
        if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
            mBtnArchive.setVisibility(View.GONE);
        } else {
            mBtnArchive.setVisibility(View.VISIBLE);
        }
        mAudioplay = (TextView) findViewById(R.id.icon1);
        mBtnStatistics = (TextView) findViewById(R.id.btnstatics);
        mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);

        // Lets a long description scroll inside its own TextView, together with the touch listener
        // below.
        mTxtBookDescription.setMovementMethod(new ScrollingMovementMethod());
        mStackImages = (ViewPager) findViewById(R.id.stackImages);
        mDivider = (View) findViewById(R.id.divider);
        mMoreinfotitletxt=(TextView) findViewById(R.id.dialog_title);
        mMoreinfotitletxt.setText(getResources().getString(R.string.moreinfo_popup_title_tab));
        mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
        // The favourite icon is made visible only when the flag is set. Otherwise it keeps the
        // visibility from the layout.
        if (getResources().getBoolean(R.bool.show_favourite_enable)) 
        mBookFavouriteIcon.setVisibility(View.VISIBLE); 

        // Normalizes the favourite flag. "1", ignoring case, stays "1" and turns the icon yellow.
        // Any other value is rewritten to "0" with a white icon. With no selected book, neither
        // the flag nor the icon colour is touched.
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
        // Uses the same view id as mPreviewClose, so both fields refer to one button.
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


        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        mTxtBookType.setAllCaps(true);
        mBtnArchive.setAllCaps(true);
        mBtnStatistics.setAllCaps(true);
        mBtnOpenDownload.setAllCaps(true);

        // Runs only after every view field above has been looked up.
        setThemeColor();
        setListner();
        // setZ exists from API 21 (Lollipop). It lifts the progress text above sibling views with
        // a lower z, for example a sibling at z 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTvProgress.setZ(5);
        }
        // Restores the inner-view click state that was stored in shared preferences under
        // "innerViewClicked".
        isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);

        // Stops the grandparent from intercepting the gesture so that a vertical drag scrolls the
        // description and does not move the enclosing container. Returning false lets the TextView
        // still handle the event.
        mTxtBookDescription.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().getParent()
                        .requestDisallowInterceptTouchEvent(true);
                scrollDescription(event);
                return false;
            }
        });
        // The custom typeface is applied only when a login header font face is configured.
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
            setCustomTypeFace();
        }
        if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
            collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        if (book != null) {
            if(book.getBookCollections().size() > 0) {
                mCollectionArray = book.getBookCollections();
            }
            // The adapter is created on every call, even when the book has no collections and the
            // shared list is reused.
            mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, this, customBookID);
            mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
            // Restores the horizontal list's saved scroll position, if any.
            if (state != null) {
                mInnerBookCollectionList.onRestoreInstanceState(state);
            }
        }
    }

    /**
     * Replaces any listener set earlier. Only one receives the callbacks.
     */
    public void setListener(MoreInfoDialogActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Keeps the global description-scrolling flag true from ACTION_DOWN through ACTION_MOVE and
     * clears it on ACTION_UP. ACTION_CANCEL and multi-pointer actions fall through to default, so
     * the flag stays as it was.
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
     * Must run after initView, because every field here is bound there.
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
     * Callbacks from this panel to its host about downloads, deletion and the favourite state.
     */
    public interface MoreInfoDialogActionListener {

        public void searchMoreInfoDownloadIntrrupted(IDownloadable book);

        public void downloadInBookshelfSearchCompleted(IBook book);

        public void bookFromSearchMoreInfoDeleted();

        public void onMoreInfoDialogBookStatus();

        /**
         * Receives the favourite flag as a string, "1" or "0" as normalized in initView.
         */
        public void favouriteBookStatus(String favouritebook);
    }

}
