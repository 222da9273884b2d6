package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookCollectionPreviewLayout extends FrameLayout implements
        DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
         View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner,
        AbsHListView.OnScrollListener {


    /**
     * Static, so all instances of this layout share these lists.
     */
    private static ArrayList<IBook> mBookCollectionArray;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private final BookShelfTabFragment mBookShelfFragmentListner;
    boolean isDownloadbtnClickable = true;
    private Context mContext;
    private ViewPager mStackImages;
    private GestureDetectorCompat mTapGestureDetector;
    private StackAdapter mAdapter;

    private ProgressBar mProgressPreview;
    private TextView mTxtErrorMessage;
    private CircularProgressButton mBtnOpenDownload;
    private TextView mBtnStatistics;
    private TextView mBtnArchive;
    private TextView mAudioplay;

    private ProgressDialog mDialogDelete;
    private TextView mTvProgress;
    private boolean mIsAudioPlaying;
    private CirclePageIndicator mPreviewIndicator;
    private Button mClose;
    private Button mPreviewClose;

    private Button mTextDownLoadAllText;
    private Button mTextDeleteAllText;

    private BookCollectionCategoryExpandableAdapter adapter;
    private MoreInfoDialogFragment dialog;
    private IBook mCurrBookSelected;
    private BookShelfActivity mKitabooCorporateListener;
    private MoreInfoDialogActionListener mListener;
    private TextView btnColletionClose;
    private boolean isInnerViewClicked = false;
    private LruStackAdapter mLruStackAdapter;
    private TextView mBookFavouriteIcon;

    public void setProgress(float current, float total) {
        // A zero total gives NaN or Infinity here. Neither is <= 0 or == 100, so such input falls
        // to the final else branch. For example, 3 of 12 units gives 25.
        float progress = (current / total) * 100f;
        // Online videos are streamed, so they are always treated as fully available
        if (mCurrBookSelected.getBookAssetType() != null &&
                mCurrBookSelected.getBookMode() != null) {
            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) &&
                    mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                progress = 100;
            }
        }
        mBtnOpenDownload.setProgress(progress);

        if (progress <= 0.0f) {
            mTvProgress.setVisibility(GONE);
            mBtnArchive.setVisibility(VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));

            // Paused takes priority over the not-downloaded labels.
            if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));
                mBtnArchive.setVisibility(VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
            } else if (!mCurrBookSelected.isBookDownloaded()) {

                // When a physical package is present, a book that is not downloaded shows resume
                // instead of download.
                if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                    mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));
                    mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
                } else {
                    mBtnOpenDownload.setText(getResources().getString(R.string.preview_download_button));
                    mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
                }

                mBtnArchive.setVisibility(VISIBLE);
            }

            // Checked after the paused and not-downloaded branches, so a downloading book always
            // ends with the downloading label.
            if (mCurrBookSelected.getCurrentState() == BookState.DOWNLOADING) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_downloading_button));
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
            }
        } else if (progress == 100.0f) {

            if (mCurrBookSelected.getBookAssetType() != null &&
                    mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                // Online videos get no archive or delete button. Offline videos get a delete label
                // instead of archive.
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

            mTvProgress.setVisibility(GONE);
            mBtnArchive.setVisibility(VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
        }
    }

    /**
     * Sets the selected book and shows its thumbnail adapter first. If a cached pages.xml exists,
     * that adapter is replaced by a page preview adapter. If the preview folder is missing and the
     * book is not downloaded, a preview download is queued with this view as listener. IOException
     * comes only from reading pages.xml.
     */
    public void checkForBookPreviews(IBook book) throws IOException {

        mCurrBookSelected = book;

        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected
                .getThumbURI(), getContext());
        // Version strings are compared ignoring case. Any difference counts as an update, and the
        // book is then treated like a preview book.
        boolean isBookUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion()
                .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
        if (mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable) {
            mStackImages.setAdapter(mLruStackAdapter);
        } else {
            mStackImages.setAdapter(mLruStackAdapter);
            mPreviewIndicator.setVisibility(GONE);
        }
        // The gesture detector sees every touch. Returning true consumes the event, so the pager
        // cannot swipe when the book is downloaded and current. It can swipe through previews
        // otherwise.
        mStackImages.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTapGestureDetector.onTouchEvent(event);
                return mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable;
            }
        });

        // Cache layout is ALLBOOKROOTPATH + thumbnailcache/preview/<bookID>/pages.xml.
        // ALLBOOKROOTPATH must end with a separator, since none is added before "thumbnailcache".
        // For book 42 the index is .../thumbnailcache/preview/42/pages.xml.
        String thumbnailsFilePath = Constants.ALLBOOKROOTPATH +
                "thumbnailcache" + File.separator + "preview";
        String previewPath = book.getPreviewUri();
        File folder = new File(thumbnailsFilePath, "" + book.getBookID());
        ArrayList<ThumbTuple> tuples = new ArrayList<ThumbTuple>();

        // A null or empty preview URI stops here, leaving the thumbnail adapter in place.
        if (previewPath != null && !previewPath.isEmpty()) {
            // If the folder exists but pages.xml does not, nothing changes and the progress and
            // error views keep their state.
            if (folder.exists()) {
                if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
                    mPreviewIndicator.setViewPager(mStackImages);
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(VISIBLE);
                }
                tuples.clear();
                String tempFilePath = folder + File.separator + "pages.xml";
                File file = new File(tempFilePath);
                if (file.exists()) {

                    FileInputStream fin = new FileInputStream(file);
                    Document xmlDoc = getDocument(fin);
                    fin.close();

                    // Each <page> gives a thumbnail and a url, both resolved inside the book's
                    // folder. For example, "t1.png" in book 42 becomes .../preview/42/t1.png.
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

                    // Replaces the thumbnail adapter set above. With zero pages the pager is
                    // empty.
                    mAdapter = new StackAdapter(tuples, mContext);
                    mStackImages.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(GONE);
                    mTxtErrorMessage.setVisibility(GONE);
                    return;
                }
            } else {
                // The preview URI is already known to be non-empty here. Only books not yet
                // downloaded queue a preview download.
                if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    mTxtErrorMessage.setVisibility(GONE);
                    DownloadController.getInstance(getContext()).getDownloadPreviewManager()
                            .addToQue(mCurrBookSelected, this);
                }
                return;
            }
        }

    }

    @Override
    public void onClick(View v) {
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

            // Sends {"userSyncSettings":{"audioMute":"true"}} while audio is playing and "false"
            // otherwise. The value is the playing flag as text.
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
            if (mIsAudioPlaying) {
                PlayOrPauseAudio(false);
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v == mStackImages) {
            // A tap opens only downloaded books or online videos. Anything else is ignored.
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
            // In search mode the adapter's selection is left as it is.
            if (!GlobalDataManager.getInstance().isSearchItemClicked()) {
                adapter.mSelBook = this.mCurrBookSelected;
            }
            // The button is disabled and re-enabled within this same call. It only blocks re-entry
            // while this branch runs.
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);
            // While the reader is open, the click does nothing beyond the disable and re-enable.
            if (!BaseActivity.isReaderOpen) {
                if (mCurrBookSelected.getBookAssetType() != null &&
                        mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(
                        mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
                    openBook();
                } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                    // On first launch the download starts 3000 ms later on this thread's looper.
                    // The flag is cleared only after that call runs. The button is re-enabled
                    // below before the delay ends.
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
            if (dialog != null)
                dialog.dismiss();
            if (Utils.isOnline(mContext)) {
                Intent intent = new Intent(getContext(),
                        AnalyticsActivity.class);
                intent.putExtra("BookID", mCurrBookSelected.getBookID());
                intent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                intent.putExtra("BookName", mCurrBookSelected.getBookTitle());
                intent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                // A null book type is sent as "DEFAULT".
                intent.putExtra("book_type",
                        mCurrBookSelected.getBookType() == null ? "DEFAULT" : mCurrBookSelected
                                .getBookType().toString());
                intent.putExtra("author_name",
                        mCurrBookSelected.getAuthorName());
                // Requires at least one class. An empty class list throws
                // IndexOutOfBoundsException before the activity starts.
                intent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());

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
            // In search mode the action is handled here. Otherwise the dialog is closed and the
            // listener decides.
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
            // Unlike the collection close below, this also sets the book-clicked flag. Both reset
            // the last position to -1 and store innerViewClicked as false.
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
            if (Utils.isOnline(mContext)) {
                try {
                    // The static list is shared by every instance and replaced with an empty list
                    // on each download-all.
                    mBookCollectionArray = new ArrayList<>();
                    mTextDownLoadAllText.setClickable(false);
                    mTextDownLoadAllText
                            .setTextColor(Color.parseColor(GlobalDataManager.getInstance().
                                    getTheme().getBookshelf().getCollection().
                                    getLinkTextColorActivated()));
                    // Delete-all is enabled only when at least one collection book is already
                    // downloaded.
                    boolean isAnyItempresent = false;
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
            // When offline, delete-all shows no alert and does nothing.
            if (Utils.isOnline(mContext)) {
                // Connectivity is checked again on confirm, because it can change while the dialog
                // is open. A null selected book skips deletion.
                OnDialogYesNoActionListner listner = new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object obj) {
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
            // Marks a favourite only when both the in-memory flag and the database say not
            // favourite; any other case unmarks. The flag and icon change at once, without waiting
            // for the server.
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
            // Any view not matched above, including other ids, ends here with the no-internet
            // alert.
            DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext,
                    getResources().getString(R.string.alert_title),
                    getResources().getString(R.string.no_internet), this);
        }


    }

    /**
     * Runs the archive button's action in search mode. A book not yet downloaded triggers the
     * open/download click and shows the downloading label. A downloaded, non-prepacked book asks
     * to confirm deletion if storage permission is held, and requests it otherwise. Prepacked
     * books get no action.
     */
    private void performBtnClickFromMoreInfoDialogWhileSearch() {

        if (!mCurrBookSelected.isBookDownloaded()) {
            mBtnOpenDownload.callOnClick();
            mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
        } else {
            if (!mCurrBookSelected.IsPrepackedBook()) {
                if (ContextCompat.checkSelfPermission(mContext,
                        Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

                    String msg = getContext().getResources().getString(R.string.al_book_delete_title);
                    String desc = getResources().getString(R.string.alert_book_delete);

                    // Videos get their own delete title and text.
                    if (mCurrBookSelected.getBookAssetType() != null &&
                            mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        msg = getResources().getString(R.string.al_video_delete_title);
                        desc = getResources().getString(R.string.alert_video_delete);
                    }

                    // This view receives the yes/no answer, with the book passed as the dialog's
                    // object.
                    DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, msg, desc, this);

                } else {
                    // The result comes to the activity's permission callback with request code 3.
                    // No dialog is shown on this call.
                    ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE,
                            3);
                }
            }
        }
    }

}
