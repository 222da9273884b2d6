package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.io.IOException;
import java.util.ArrayList;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
 		DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
		View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener,
		View.OnFocusChangeListener,
		DrawableClickListener, AbsHListView.OnScrollListener {

    private IBook mCurrBookSelected;
	private Context mContext;
	private MobileCircularProgressButton mCircularProgress;
	private TextView mTvProgress;
	private Button mBack;
	private Button mClose;
	LinearLayout layoutcollectionHeader;
	LinearLayout layoutDottedLine;
	LinearLayout layoutcollectionInnerListView;
	private TextView txtcollectionBookTitle;
    private ImageView collectionSelectedBookImage;
    private LrImageLoader mLrImageLoader;
	private TextView mTextCollectioHeader;
	private long totalNoOfCollCountForSelectedBook;
	private CirclePageIndicator mPreviewIndicator;

	private IBook mCurrBookCollectionBook;

	/**
	 * Static, so it is shared by every instance of this activity. It is only replaced when the
	 * selected book has collections, otherwise the earlier list stays.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	HListView mInnerBookCollectionList;

	private boolean isInnerViewClicked = false;

	private String customBookID;
	private IBook mOriginalCollectionBook;
	String strSelectedBookPosition;
    private TextView mdownloadAll;
	private TextView mDownloadprogressbaritem;

	private TextView mBookType;
	private TextView mBtnBookStatus;
	RelativeLayout mBtnContainer;
	private TextView mCategoryName;
	private TextView mCopyRightYear;
	private TextView mLanguage;
	private TextView mPublisherName;
	private TextView mSeriesTitle;
	private RelativeLayout mShadowContainer;
	private TextView mTextArLevel;
	private TextView mTextDescriptionHeader;
	private TextView mTextISBN;
	private TextView mTextInterestLevel;
	private TextView mTextLexileMeasure;
	private TextView mTextPages;
	private TextView mTxtAuthorName;
	private TextView mTxtBookDescription;
	private TextView mTxtBookTitle;
	private TextView mTxtSize;

	/**
	 * Fills the preview panel for the book and registers this activity as its download and preview
	 * listener. When the book is the outer selection with collections, it auto-selects the first
	 * inner book, which calls this method once more. Any exception is caught and printed, so views
	 * updated before the failure keep their new values.
	 */
	public void selectBookForInfo(IBook book) {
		try{
			// mCurrBookCollectionBook is only set on an outer selection; picking an inner book
			// keeps the parent collection book.
			if(!isInnerViewClicked) {
			mCurrBookCollectionBook = book;
		}
		mCurrBookSelected = book;

		BookCollectionInnerBookView.updatePreviewInfo(mCurrBookSelected.getBookID(),this, customBookID);

		layoutcollectionInnerListView.setVisibility(View.GONE);
		layoutcollectionHeader.setVisibility(View.GONE);
		layoutDottedLine.setVisibility(View.GONE);
		book.setDownloadStateListener(this);

		mTxtBookTitle.setText(book.getBookTitle());

		// equals is called on the literal, so a null size reaches the null test without throwing.
		if ("0.0".equals(book.getBookFileSize()) || book.getBookFileSize() == null) {
			mTxtSize.setVisibility(View.GONE);
		}
		mTxtBookDescription.setText("");
		// The size row is only handled when show_file_size_ondisk is set; otherwise it keeps
		// whatever visibility it already had.
		if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
			if (book.isBookDownloaded()) {
				if(book.getBookCollections()!=null && book.getBookCollections().size()>=1 ){
					if("0.0".equals(book.getBookFileSize()) || book.getBookFileSize() == null)
					{
						mTxtSize.setVisibility(View.GONE);
					}
					if (book.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
						mTxtSize.setVisibility(View.VISIBLE);
						mTxtSize.setText(String.format(getResources()
								.getString(R.string.download_package_filesize), book.getBookFileSize()));
					} else {
						mTxtSize.setVisibility(View.GONE);
					}
				}
				else{
					if(!"0.0".equals(book.getBookFileSize()) && book.getBookFileSize() != null){
						if (book.getBookFileSize() != null) {
							mTxtSize.setVisibility(View.VISIBLE);
							SpannableString spannableString = customizeTextView(String.format(getResources()
									.getString(R.string.download_package_filesize), book.getBookFileSize()), 5);
							mTxtSize.setText(spannableString);
						} else {
							mTxtSize.setVisibility(View.GONE);
						}
					}else{
						mTxtSize.setVisibility(View.GONE);
					}
				}
				// For non-worldbook builds a downloaded book always shows the size row, overriding
				// the GONE set in the branches above.
				if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
					mTxtSize.setVisibility(View.VISIBLE);
				}
			} else {
				mTxtSize.setVisibility(View.GONE);
			}

		}
		// Author and publisher names are not null-checked, unlike the fields below; a null throws
		// and goes to the catch at the end of the method.
		if (!book.getAuthorName().isEmpty()) {
			SpannableString spannableString = customizeTextView(getResources().getString(R.string.author_name)+" "+book.getAuthorName(), 7);
			mTxtAuthorName.setText(spannableString);
			mTxtAuthorName.setVisibility(View.VISIBLE);
		} else {
			mTxtAuthorName.setVisibility(View.GONE);
		}
		if(book.getSeriesTitle()!=null) {
			if (!book.getSeriesTitle().isEmpty()) {
				mSeriesTitle.setText(getResources().getString(R.string.series_title)+" "+book.getSeriesTitle());
			} else {
				mSeriesTitle.setVisibility(View.GONE);
			}
		}else{
			mSeriesTitle.setVisibility(View.GONE);
		}

		if (!book.getPublisherName().isEmpty()) {
			SpannableString spannableString = customizeTextView(getResources().getString(R.string.publisher_name)+" "+book.getPublisherName(), 7);
			mPublisherName.setText(spannableString);
			mPublisherName.setVisibility(View.VISIBLE);
		} else {
			mPublisherName.setVisibility(View.GONE);
		}

		if(book.getCopyRightYear()!=null) {

			if (!book.getCopyRightYear().isEmpty()) {
				mCopyRightYear.setText(getResources().getString(R.string.copy_right_year)+" "+book.getCopyRightYear());
			} else {
				mCopyRightYear.setVisibility(View.GONE);
			}
		}else{
			mCopyRightYear.setVisibility(View.GONE);
		}

		if(book.getBookISBN()!=null) {
			if (!book.getBookISBN().isEmpty()) {
				SpannableString spannableString = customizeTextView(getResources().getString(R.string.isbn)+" "+book.getBookISBN(), 5);

				mTextISBN.setText(spannableString);
			} else {
				mTextISBN.setVisibility(View.GONE);
			}
		}else{
			mTextISBN.setVisibility(View.GONE);
		}

		// Language is only updated for the ltpm client build; other builds leave the view as it
		// is.
		if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
			if(book.getLanguage()!=null) {
				if (!book.getLanguage().isEmpty()) {
					SpannableString spannableString = customizeTextView(getResources().getString(R.string.language)+" "+book.getLanguage(), 7);
					mLanguage.setText(spannableString);
				} else {
					mLanguage.setVisibility(View.GONE);
				}
			}else{
				mLanguage.setVisibility(View.GONE);
			}
		}

		if(book.getMetaDataPages()!=null) {
			if (!book.getMetaDataPages().isEmpty()) {
				mTextPages.setText(getResources().getString(R.string.pages)+" "+book.getMetaDataPages());
			} else {
				mTextPages.setVisibility(View.GONE);
			}
		}else{
			mTextPages.setVisibility(View.GONE);
		}
		if(book.getLexileMeasure()!=null) {
			if (!book.getLexileMeasure().isEmpty()) {
				mTextLexileMeasure.setText(getResources().getString(R.string.lexile_measure)+" "+book.getLexileMeasure());
			} else {
				mTextLexileMeasure.setVisibility(View.GONE);
			}
		}else{
			mTextLexileMeasure.setVisibility(View.GONE);
		}
		if(book.getARLevel()!=null) {
			if (!book.getARLevel().isEmpty()) {
				mTextArLevel.setText(getResources().getString(R.string.a_r_level)+" "+book.getARLevel());
			} else {
				mTextArLevel.setVisibility(View.GONE);
			}
		}else{
			mTextArLevel.setVisibility(View.GONE);
		}
		if (getResources().getBoolean(R.bool.is_it_worldbook)) {
			mTextDescriptionHeader.setText(getResources().getString(R.string.description));
		} else {
			mTextDescriptionHeader.setVisibility(View.GONE);
		}

		if(book.getInterestLevel()!=null) {
			if (!book.getInterestLevel().isEmpty()) {
				mTextInterestLevel.setText(getResources().getString(R.string.interest_level)+" "+book.getInterestLevel());
			} else {
				mTextInterestLevel.setVisibility(View.GONE);
			}
		}else{
			mTextInterestLevel.setVisibility(View.GONE);
		}
		if(book.getCategoryName()!=null) {
			if (!book.getCategoryName().isEmpty()) {
				SpannableString spannableString = customizeTextView(getResources().getString(R.string.category_name)+" "+book.getCategoryName(), 9);
				mCategoryName.setText(spannableString);
			} else {
				mCategoryName.setVisibility(View.GONE);
			}
		}else{
			mCategoryName.setVisibility(View.GONE);
		}


		// The asset type must be non-null here; VIDEO gets the video category label and every
		// other type the ebook label.
		if (book.getBookAssetType().equals(EBookType.VIDEO.toString())) {
			mBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));
		} else {
			mBookType.setText(getResources().getString(R.string.bookshelf_book_category_ebook));
		}
		mTxtBookDescription.setText(book.getDescription());
		mBtnBookStatus.setVisibility(View.VISIBLE);
		mShadowContainer.setVisibility(View.GONE);
		mPreviewIndicator.setVisibility(View.VISIBLE);

		if (getResources().getBoolean(R.bool.show_analytics)
				&& UserController.getInstance(this).getUserSettings().getIsAnalyticsEnabled()
				&& mCurrBookSelected.IsClassAssociated() && mCurrBookSelected.getBookAssetType() != null) {
			mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString());
		}
		// Throws if the previous version is null; the catch at the end of the method then skips
		// every later view update, leaving the screen partly refreshed.
		boolean isBookVersionChange = !book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion());
		// A version mismatch on an already downloaded book resets its state to NOT_STARTED, so it
		// is offered for download again instead of as complete.
		if (isBookVersionChange && book.isBookDownloaded()) {
			mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
		}

        book.setDownloadPreviewStateListener(this);

		// An empty collection list leaves mCollectionArray holding the previous book's entries.
		if(book.getBookCollections().size()>0)
		{
			mCollectionArray = book.getBookCollections();
		}
        updateDownloadAllTxt();
		// The values passed with a target of 100 come through unchanged: 100 shows the complete
		// state, while 0, -2 and -3 all fall into the not-started branch of setProgress.
		if (book.isBookDownloaded()) {
			if (!isBookVersionChange) {
				setProgress(100, 100);
			} else {
				if (book.IsPhysicalPackageAvailable() && !isBookVersionChange) {
					setProgress(-2, 100);
				} else if (isBookVersionChange) {
					setProgress(-3, 100);
				} else {
					setProgress(0, 100);
				}
			}
		} else if (mCurrBookSelected.isBookDownloading()) {
			setProgress(-3, 100);
		} else {
			if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
				setProgress(-2, 100);
			} else {
				setProgress(0, 100);
			}
		}
		// A preview IOException is logged here so the collection header and list below are still
		// updated.
		try {
			checkForBookPreviews(book);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (isInnerViewClicked) {
			mBack.setVisibility(View.GONE);
			// A new loader is created on every inner selection. The outer branch instead uses
			// mLrImageLoader and relies on it already existing.
			mLrImageLoader = new LrImageLoader(mContext);
			if (mOriginalCollectionBook != null) {
				if (mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty()) {
					// The tag is set to the same value passed to the loader, the collection
					// thumbnail here and the thumb URI in the outer branch.
					collectionSelectedBookImage.setTag(mOriginalCollectionBook.getBookCollectionThumbnail());
					mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getBookCollectionThumbnail(),
							collectionSelectedBookImage, R.drawable.placeholder);
				}
			}
			if(strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()) {
				if (Integer.parseInt(strSelectedBookPosition) == 1) {
					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
				}
				else{
					mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
				}
			}else{
				mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);

			}
			txtcollectionBookTitle.setText(book.getBookCollectionTitle());

			mBtnContainer.setVisibility(View.VISIBLE);
			layoutcollectionInnerListView.setVisibility(View.VISIBLE);
			layoutcollectionHeader.setVisibility(View.VISIBLE);
			layoutDottedLine.setVisibility(View.GONE);
			mInnerBookCollectionList.setVisibility(View.VISIBLE);
			mTextCollectioHeader.setVisibility(View.VISIBLE);
			mClose.setVisibility(View.GONE);
		} else {
			mBack.setVisibility(View.GONE);

			// Outer selection of a book that has collections shows the inner list and then
			// auto-selects its first entry. A book with no collections shows the button container
			// and hides the list.
			if(book.getBookCollections().size()>0)
			{
				if (mOriginalCollectionBook != null) {
					if (mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty())
						{
                            collectionSelectedBookImage.setTag(mOriginalCollectionBook.getThumbURI());
                            mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getThumbURI(),
                                    collectionSelectedBookImage, R.drawable.placeholder);
                        }
				}
                txtcollectionBookTitle.setText(book.getBookCollectionTitle());
                mTvProgress.setVisibility(View.GONE);
                mTextCollectioHeader.setVisibility(View.VISIBLE);
                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
                mBtnContainer.setVisibility(View.GONE);
                layoutcollectionInnerListView.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.GONE);
                layoutcollectionHeader.setVisibility(View.VISIBLE);
                layoutDottedLine.setVisibility(View.GONE);

                mInnerBookCollectionList.setVisibility(View.VISIBLE);
                if(book.getBookCollections().size()>0)
				{
					mCollectionArray = book.getBookCollections();
				}
				mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);

				// selectCollectionInnerBookFirstTime sets isInnerViewClicked before calling back
				// into this method, so the nested call takes the inner branch and never reaches
				// here again.
				if(mCurrBookCollectionBook != null){
					mOriginalCollectionBook = mCurrBookCollectionBook;
					selectCollectionInnerBookFirstTime();
				}
			}
			else
				{
					mdownloadAll.setClickable(false);
					// The colour string from the theme must be parseable by Color.parseColor,
					// otherwise it throws into the catch below.
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
					mBtnContainer.setVisibility(View.VISIBLE);
					mInnerBookCollectionList.setVisibility(View.GONE);
					mTextCollectioHeader.setVisibility(View.GONE);
				}

		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects the adapter's first item as if tapped. The flag is set first so the nested
	 * selectBookForInfo keeps mCurrBookCollectionBook and does not recurse again. getItem(0)
	 * requires a non-empty adapter.
	 */
	private void selectCollectionInnerBookFirstTime() {
		isInnerViewClicked = true;
		// The flag is also stored in shared preferences under "innerViewClicked", so other readers
		// see the inner-view state.
		Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);

		IBook innerBook = mInnerBookCollectionAdapter.getItem(0);
		selectBookForInfo(innerBook);
		mInnerBookCollectionAdapter.setSelectedItem(innerBook);
	}

	/**
	 * Returns true for an empty list.
	 */
	private boolean IsAllBookDownloaded(ArrayList<IBook> bookList) {

		for (IBook mCurrentBook : bookList) {
			if (!mCurrentBook.isBookDownloaded()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Converts progress to a percentage and switches the status button and labels. For example,
	 * setProgress(50, 200) gives 25, which shows the progress text. Any value at or below 0 takes
	 * the download/resume branch, and exactly 100 takes the complete branch. A targetProgress of 0
	 * gives Infinity or NaN, which lands in the in-progress branch.
	 */
	public void setProgress(float currentProgress, float targetProgress) {
		float temp = currentProgress / targetProgress * 100;
		if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null) {
			if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) &&
					mCurrBookSelected.getBookMode()
							.equalsIgnoreCase("Online")) {
				// An online video counts as complete whatever progress was passed.
				temp = 100;
			}
		}
		mCircularProgress.setProgress(temp);
		// Covers zero and the negative values used by selectBookForInfo; the label then depends on
		// the paused and downloaded state, not on the number.
		if (temp <= 0) {
			mTvProgress.setVisibility(View.GONE);
			mBtnBookStatus.setVisibility(View.VISIBLE);
			mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
			if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
				mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);


			} else if (!mCurrBookSelected.isBookDownloaded()) {
				mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
			} else if (!mCurrBookSelected.isBookDownloaded()) {
				if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
					mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
					mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
				}
			}
		} else if (temp == 100) {
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
				if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode()
						.equalsIgnoreCase("Online")) {
					mBtnBookStatus.setVisibility(View.GONE);
				} else {
					mBtnBookStatus.setVisibility(View.VISIBLE);
					mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
				}
				mBtnBookStatus.setText(getResources().getString(R.string.preview_video_launch_button));
				mCircularProgress.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
			} else {
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
				mCircularProgress.setVisibility(View.GONE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);


			}
			mTvProgress.setVisibility(View.GONE);
		} else {
			mTvProgress.setVisibility(View.VISIBLE);
			mBtnBookStatus.setVisibility(View.GONE);
		}

	}

}
