package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Frame layout for the book and collection preview popup. It registers itself as the listener for
 * clicks, touches, list item clicks, scrolling, dialogs, downloads, deletes and service responses.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener,DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,OnDialogOkActionListner,AbsHListView.OnScrollListener {
    private RelativeLayout mpreviewLayout;
    private TextView mCategoryName;
    private TextView mTxtSize;
    private TextView mMoreinfotitletxt;
    private TextView mTextCollectioHeader;
    private TextView mTxtAuthorName;
    private TextView mTextISBN;
    private Button mTextDownLoadAllText;
    private Button mTextDeleteAllText;
    private LinearLayout mPreviewListContainer;
    private TextView mLanguage;
    private Context mContext;
    private TextView mPublisherName;
    private TextView mReferenceID;
    private TextView mBookFavouriteIcon;
    private TextView txtcollectionBookTitle;
    private TextView btnColletionClose;
    private TextView mBtnArchive;
    private TextView mBtnStatistics;
    private TextView mAudioplay;
    private CircularProgressButton  mBtnOpenDownload;
    private TextView mTxtBookDescription;
    private Button mClose;
    private TextView mTxtBookType;
    HListView mInnerBookCollectionList;
    private ViewPager mStackImages;
    private GestureDetectorCompat mTapGestureDetector;
    private Button mPreviewClose;
    private TextView mTvProgress;
    private View mDivider;
    private TextView mTxtBookTitle;
    private UserSettingVO mUserSettingVO;
    private String mIsAudioMuted;

    /**
     * Every view referenced here must already be bound, since only the collection list is
     * null-checked.
     */
    private void setListner() {
        // The gesture detector is created here, so touch handling that uses it depends on this
        // method having run first.
        mTapGestureDetector = new GestureDetectorCompat(getContext(), new TapGestureListener());
        mBtnOpenDownload.setOnClickListener(this);
        mBtnArchive.setOnClickListener(this);
        mAudioplay.setOnClickListener(this);
        mBookFavouriteIcon.setOnClickListener(this);
        mBtnStatistics.setOnClickListener(this);
        mClose.setOnClickListener(this);
        btnColletionClose.setOnClickListener(this);
        // The horizontal collection list may be absent from the inflated layout, so the scroll
        // listener is attached only when it exists.
        if (mInnerBookCollectionList != null) {
            mInnerBookCollectionList.setOnScrollListener(this);
        }
        mTextDownLoadAllText.setOnClickListener(this);
        mTextDeleteAllText.setOnClickListener(this);
        mStackImages.setOnClickListener(this);
        mPreviewClose.setOnClickListener(this);
    }

    /**
     * Applies the icon font, the resource-controlled visibility and the theme colors and sizes. It
     * needs mContext, mUserSettingVO and the global theme to be loaded first.
     */
    private void setThemeColor() {

        // The icon font renders the glyph strings set on the audio, favourite and close buttons,
        // so those texts depend on this typeface.
        Typeface iconTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        // The audio and favourite controls are styled and shown only when their resource flags are
        // true. Otherwise they keep whatever visibility the layout gave them.
        if (mContext.getResources().getBoolean(R.bool.show_audio_play)) {
            mAudioplay.setTypeface(iconTypeface);
            mAudioplay.setVisibility(View.VISIBLE);
            mAudioplay.setAllCaps(false);
            // mIsAudioMuted must be non-null before this runs. It is compared case-insensitively
            // against "true", and any other value shows the sound-on glyph.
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
        // Every theme and setting color goes through Color.parseColor, which throws
        // IllegalArgumentException for a string that is not a valid color such as "#RRGGBB".
        mTxtBookTitle.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        mTxtBookDescription.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        // Font sizes are stored as strings and parsed as whole sp values, so a value like "18"
        // works and "18.5" throws NumberFormatException.
        txtcollectionBookTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getBookShelfHeaderFontSize()));
        mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
        mTextCollectioHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getBookShelfFontSize()));
        btnColletionClose.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getIconsColor()));
        mTextDownLoadAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
        mTextDeleteAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
        mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
        mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getDividerColor()));
        mMoreinfotitletxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMoreinfoTextColor()));
        mPreviewListContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        // All eight radii are zero, so the corners are square. The 2-px stroke uses the same color
        // as the fill, so no separate border shows.
        Drawable gd = Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()),
                new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        // The background is set from code, so it replaces any background given in the layout.
        mpreviewLayout.setBackgroundDrawable(gd);
        mTxtBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mPublisherName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mReferenceID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        // Runs after the user-setting color applied to the description above, so the popup
        // description color is the one that stays.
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
        // Reads the unsynced recently viewed books for the logged-in user, so the user VO must
        // already be set.
        ArrayList<IBook> unsyncedRecentlyViewedBookList = DBController.getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
        // Drops unsynced entries that share the current book's ID, because the current book is
        // added again below with a fresh time.
        for (int i = 0; i < unsyncedRecentlyViewedBookList.size(); i++) {
            IBook unsyncedBook = unsyncedRecentlyViewedBookList.get(i);
            if (unsyncedBook.getBookID() == iBook.getBookID()) {
                unsyncedRecentlyViewedBookList.remove(i);
            }
        }

        // The current book goes first in the request, followed by the remaining unsynced books in
        // the order the DB returned them.
        unsyncedAndCurrentRecentlyViewedBookList.add(iBook);
        unsyncedAndCurrentRecentlyViewedBookList.addAll(unsyncedRecentlyViewedBookList);
        JSONObject jsonRecentlyviewObj;
        try {
            for (IBook tempBook : unsyncedAndCurrentRecentlyViewedBookList) {
                jsonRecentlyviewObj = new JSONObject();
                // The book ID is sent as a string, not a number.
                jsonRecentlyviewObj.put("collection_book_id", "" + tempBook.getBookID());
                // Only the book being opened gets the current local time; the other books keep the
                // timestamp already stored for them.
                if (tempBook.getBookID() == iBook.getBookID()) {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
                    jsonRecentlyviewObj.put("time", sdf.format(cal.getTime()));
                } else {
                    jsonRecentlyviewObj.put("time", tempBook.getRecentlyViewTimeStamp());
                }
                jsonArray.put(jsonRecentlyviewObj);
            }
            // If building the array throws, this key is never set and the check below skips the
            // server call entirely.
            jsonObject.put("sessionHistory", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        /*send recently viewed books to the server and record their sync status in the DB*/
        if (jsonObject != null && jsonObject.has("sessionHistory")) {
            // The call is asynchronous. Both callbacks work on the same combined list captured
            // here, so every book sent is marked as recently viewed either way. Only the sync flag
            // differs: true on success, false on error, so a failed batch is picked up again on
            // the next call.
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(
                    UserController.getInstance(getContext()).getUserVO().getToken(), jsonObject, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse iServiceResponse) {
                            Log.d("", "requestCompleted" + iServiceResponse);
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

}
