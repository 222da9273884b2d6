package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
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
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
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
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Preview screen for one book inside a collection on mobile. It shows the book's preview pages and
 * offers open, download, delete and analytics actions, plus download-all and delete-all for the
 * whole collection.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity
        implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
    private IBook mCurrBookCollectionBook;
    private IBook mRootBook;
    /**
     * Static, so every instance of this screen shares the same collection list.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private ViewPager mStackImages;
    private BookShelfViewHelper mShelfmodel;
    PopupWindow popupwindow_obj;
    private IBook mCurrBookSelected;
    private TextView mMoreOption;
    private ProgressDialog mDialogDelete;
    private TextView mdownloadAll, mdeleteAll, mBackToshelf;
    private Button mClose, mBack, btnColletionClose;
    boolean isDownloadbtnClickable = true;
    private CircularProgressButton mBtnOpenDownload;
    private TextView mBtnBookStatus;
    private RelativeLayout mDownloadBookcontainer;
    private CirclePageIndicator mPreviewIndicator;
    private ProgressBar mProgressPreview;
    private GestureDetectorCompat mTapGestureDetector;
    private boolean isInnerViewClicked = false;
    private LruStackAdapter mLruStackAdapter;
    private static ArrayList<IBook> mBookCollectionArray;
    private StackAdapter mAdapter;
    private Context mContext;
    private BookshelfEditSerach mSearchBox;

    /**
     * Binds the preview pager for the given book. Cached preview pages are shown from disk. If
     * none are cached and the book is not downloaded, the preview is queued for download and this
     * screen is the callback.
     */
    public void checkForBookPreviews(IBook bookData) throws IOException {
        this.mCurrBookSelected = bookData;
        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), this);
        // An update counts as available when the two version strings differ, ignoring case. For
        // example, "1.0" and "1.0" means no update, while "1.0" and "1.1" means an update.
        boolean bookUpdateAvail = !mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());

        if (mCurrBookSelected.isBookDownloaded() && !bookUpdateAvail) {
            mStackImages.setAdapter(mLruStackAdapter);
        } else {
            // The adapter is the same as in the branch above. The only difference is that the page
            // indicator is hidden until cached previews are found.
            mStackImages.setAdapter(mLruStackAdapter);
            mPreviewIndicator.setVisibility(View.INVISIBLE);
        }

        mStackImages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the tap detector, whichever way this returns.
                mTapGestureDetector.onTouchEvent(event);

                // Returning true consumes the touch, so the pager cannot be swiped for a book that
                // is downloaded and current. Otherwise the pager handles the swipe.
                if (mCurrBookSelected.isBookDownloaded() && !bookUpdateAvail) {
                    return true;
                } else {
                    return false;
                }
            }

        });

        // ALLBOOKROOTPATH is joined without a separator, so it must already end with one. The
        // result is <root>thumbnailcache/preview/<bookID>.
        File bookPreviewRootFolder = new File(Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview");
        File bookPreviewFolder = new File(bookPreviewRootFolder, "" + bookData.getBookID());

        ArrayList<ThumbTuple> thumbTuples = new ArrayList<ThumbTuple>();

        // Set preview images.
        if (bookData.getPreviewUri() != null && !bookData.getPreviewUri().isEmpty()) {
            if (bookPreviewFolder.exists()) {
                // The page indicator is wired up only when the book is not ready to open, so it
                // matches the touch rule above.
                if (!(mCurrBookSelected.isBookDownloaded() && !bookUpdateAvail)) {
                    mPreviewIndicator.setViewPager(mStackImages);
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(View.VISIBLE);
                }
                thumbTuples.clear();
                // Each <page> element in pages.xml names a thumbnail and a url relative to the
                // book's preview folder. For example, a thumbnail "t1.png" for book 42 resolves to
                // .../preview/42/t1.png.
                File xmlFile = new File(bookPreviewFolder + File.separator + "pages.xml");
                if (xmlFile.exists()) {
                    FileInputStream fis = new FileInputStream(xmlFile);
                    Document doc = getDocument(fis);
                    fis.close();
                    NodeList nodePages = doc.getElementsByTagName("page");
                    for (int index = 0; index < nodePages.getLength(); index++) {
                        Element e1 = (Element) nodePages.item(index);
                        String thumbUrl = bookPreviewFolder + File.separator + getValue(e1, "thumbnail");
                        String url = bookPreviewFolder + File.separator + getValue(e1, "url");
                        thumbTuples.add(new ThumbTuple(thumbUrl, url, false));
                    }

                    // This replaces the LruStackAdapter set earlier with the parsed page list. If
                    // pages.xml is absent, the earlier adapter stays and the progress bar stays
                    // visible.
                    mAdapter = new StackAdapter(thumbTuples, this);
                    mStackImages.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
                }
            } else if (!mCurrBookSelected.isBookDownloaded() && !(TextUtils.isEmpty(mCurrBookSelected.getPreviewUri()))) {
                DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The status label decides what the download container does. The archive label means
        // delete; any other label means open or download.
        String downloadButtonText = mBtnBookStatus.getText().toString();

        if (v == mSearchBox) {
            showKeyboard(mSearchBox);
            mSearchBox.setFocusable(true);
            mSearchBox.requestFocusFromTouch();
        } else if (v == mMoreOption) {
            getResources().getDisplayMetrics();
            popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 40, 40);

        } else if (v == mBackToshelf) {
            onBackPressed();
        }
        // This chain is separate from the one above, so a click already handled there is still
        // tested against the branches below.
        if (v == mDownloadBookcontainer && !downloadButtonText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            // The container is disabled while the click is handled and re-enabled after it. Both
            // happen on this same call.
            isDownloadbtnClickable = false;
            mDownloadBookcontainer.setEnabled(false);

            // Nothing is opened while the reader is already open.
            if (!BaseActivity.isReaderOpen) {
                // Online videos open directly, with no download or version check.
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                } else {
                    // The book opens only when it is downloaded and its versions match. Otherwise
                    // the click goes to the download or update flow.
                    if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
                        openBook();
                    } else {
                        onBookClicked();
                    }
                }
            }

            isDownloadbtnClickable = true;
            mDownloadBookcontainer.setEnabled(true);
        } else if (v.getId() == R.id.analytics_container) {
            if (Utils.isOnline(mContext)) {
                Intent i = new Intent(this, AnalyticsActivity.class);
                i.putExtra("BookID", mCurrBookSelected.getBookID());
                i.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                i.putExtra("BookName", mCurrBookSelected.getBookTitle());
                i.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                i.putExtra("book_type", mCurrBookSelected.getBookType().toString());
                i.putExtra("author_name", mCurrBookSelected.getAuthorName());
                // The first class of the book is used, so the class list must not be empty here.
                i.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                    i.putExtra("isVideo", true);
                }

                startActivity(i);
            } else {
                DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);

            }
        } else if (v == mDownloadBookcontainer && downloadButtonText.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))) {
            if (Utils.isOnline(this)) {
                if (!mCurrBookSelected.IsPrepackedBook()) {

                    // Only the second storage permission is checked, but the whole set is
                    // requested, with request code 3.
                    int permissionCheck = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        String alerttitle = getResources().getString(R.string.al_book_delete_title);
                        String message = getResources().getString(R.string.alert_book_delete);
                        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            alerttitle = getResources().getString(R.string.al_video_delete_title);
                            message = getResources().getString(R.string.alert_video_delete);
                        }

                        // The answer comes back to this activity through
                        // OnDialogYesNoActionListner.
                        DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, alerttitle, message, getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), this);
                    } else {
                        ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 3);
                    }
                }
            } else {
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
            }
        } else if (v == mClose) {
            // The cleared flag is also stored in shared preferences, so it persists beyond this
            // screen.
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);

        } else if (v == btnColletionClose) {
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
        } else if (v == mBack) {
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            Animation inFromLeft = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
            inFromLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            // Going back shows info for the root book first, then the collection book, then the
            // selected book, whichever is set first.
            if(mRootBook!=null){
                selectBookForInfo(mRootBook);
            }else if(mCurrBookCollectionBook != null){
                selectBookForInfo(mCurrBookCollectionBook);
            }else if(mCurrBookSelected != null){
                selectBookForInfo(mCurrBookSelected);
            }

        } else if (v == mdownloadAll) {
            if (Utils.isOnline(mContext)) {
                // A fresh list is used for each download-all run.
                mBookCollectionArray = new ArrayList<IBook>();
                // Download-all is greyed out while it runs. Delete-all is enabled only if at least
                // one collection book is already downloaded.
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                boolean isDownloadedOne = false;
                for (IBook userBook : mCollectionArray) {
                    if (userBook.isBookDownloaded()) {
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        mdeleteAll.setClickable(true);
                        isDownloadedOne = true;
                        break;
                    }
                }
                if (!isDownloadedOne) {
                    mdeleteAll.setClickable(false);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                if (mCollectionArray != null)
                    startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
            } else {
                DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
            }
        } else if (v == mdeleteAll) {
            if (Utils.isOnline(mContext)) {
                // This throwaway view only serves as the dialog anchor.
                View view = new View(mContext);
                DialogUtils.showYesNoAlert(view, mContext, getResources().getString(R.string.delete_all_books), getResources().getString(R.string.delete_conformation), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object obj) {
                        // Connectivity is checked again on confirmation, because it may have
                        // changed while the dialog was open.
                        if (Utils.isOnline(mContext)) {
                            // The spinner cannot be cancelled by the user. It is closed only in
                            // the delete-all response handler.
                            if (mCurrBookSelected != null) {
                                mDialogDelete = new ProgressDialog(mContext);
                                mDialogDelete.setMessage(mContext.getResources().getString(R.string.please_wait));
                                mDialogDelete.setCancelable(false);
                                mDialogDelete.setIndeterminate(true);
                                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mDialogDelete.show();
                                if (mCollectionArray != null)
                                    deleteAllCollectionBooksWithinPagination(mCollectionArray);
                            }
                        } else {
                            DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), null);
                        }

                    }

                    @Override
                    public void onNegativeClick(Object obj) {
                    }
                });
            } else {
                DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
            }
        }
    }

    /**
     * Sends a single delete request listing only the downloaded books of the collection. Each
     * element is cast to UserBookVO, so the list must hold only that type.
     */
    private void deleteAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInColl) {

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < booksPresentInColl.size(); i++) {
            UserBookVO userBookVO = (UserBookVO) booksPresentInColl.get(i);
            if (userBookVO != null && userBookVO.isBookDownloaded())
                jsonArray.put(userBookVO.getBookID());

        }

        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(), jsonArray, new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {

                // Responses of any other request type are ignored, and the spinner is left as it
                // is.
                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) {


                        DeleteAllBooksResponse deleteAllBooksResponse = (DeleteAllBooksResponse)response;


                        ArrayList<DownloadDeleteBookResponseVo> deleteBookResponseVos = deleteAllBooksResponse.getDeleteAllBooksResponseObj();
                        for (DownloadDeleteBookResponseVo deleteBookResponseVo : deleteBookResponseVos) {
                            for (int k = 0; k < booksPresentInColl.size(); k++) {
                                // Each returned ID is compared with every book in the collection.
                                // Every match is deleted locally.
                                if (booksPresentInColl.get(k).getBookID() == deleteBookResponseVo.getBookId()) {

                                        onDeleteBookInCollection(booksPresentInColl.get(k));

                                }
                            }
                        }
                    if (mDialogDelete != null) {
                        mDialogDelete.cancel();
                        mDialogDelete.dismiss();
                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                Log.d("", "requestErrorOccured ");
            }
        });
    }


    /**
     * Undoes a local download. It only acts on books that are marked downloaded, so a duplicate
     * call for the same book does nothing.
     */
    private void onDeleteBookInCollection(final IBook liveBook) {
        if (liveBook.isBookDownloaded()) {
            // The mapping count is read before any of the resets below.
            int mappingCount = DBController.getInstance(this).getManager().getBookMapingCount(liveBook.getBookID());
            // Reading restarts at page 1 if the book is downloaded again.
            DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(this).getUserVO().getUserID(), (int) liveBook.getBookID());
            // The database flag and the in-memory flags are cleared together, so the shelf and
            // storage agree.
            DBController.getInstance(this).getManager().setBookDownloaded(liveBook.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
            ((UserBookVO) liveBook).setBookDownloaded(false);
            ((UserBookVO) liveBook).setisBookDownloading(false);
            liveBook.setCurrentState(BookState.NOT_STARTED);
            ((UserBookVO) liveBook).setPhysicalPackageAvailable(false);

            // User-generated data for this user and book is removed with the download.
            DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), liveBook.getBookID());

            // With at most one mapping, the book is removed from its category, and the shelf model
            // reports back through onDeleteFinish. With more mappings, the book stays and
            // onDeleteFinish is called directly.
            if (mappingCount <= 1) {
                mShelfmodel.deleteBookFromCategory(liveBook, this);
            } else {
                onDeleteFinish(liveBook);
            }

        }
    }
}
