package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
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

/**
 * Preview panel for a selected shelf book. For a collection it also shows the inner book list and
 * the download-all and delete-all actions, and it listens for download, delete, dialog and scroll
 * events.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, AbsHListView.OnScrollListener {

	/**
	 * Static, so the saved scroll state of the inner list is shared by every instance of this
	 * layout and survives it.
	 */
	private static Parcelable state = null;
	private TextView mTxtBookDescription, mCategoryName, mReferenceID, mPublisherName, mTextInterestLevel;
	private TextView mTextArLevel, mTextLexileMeasure, mTextPages, mCopyRightYear, mTextISBN, mTextDescriptionHeader,
			mTextCollectioHeader, mSkilllevel, mSeriesTitle, mLanguage, txtcollectionBookTitle;
	private TextView mTxtSize, mTxtBookTitle, mTxtBookType, mTxtAuthorName, mTvProgress;
	private TextView mBtnArchive, mBtnStatistics;
	private ImageView collectionSelectedBookImage;
	LinearLayout layoutcollectionHeader, layoutcollectionInnerListView, layoutDottedLine;
	private Button mTextDownLoadAllText, mTextDeleteAllText;
	HListView mInnerBookCollectionList;
	private boolean isInnerViewClicked = false;
	private BookShelfActivity mKitabooCorporateListener;
	private Context mContext;
	private CirclePageIndicator mPreviewIndicator;

	private IBook mCurrBookSelected;
	private IBook mCurrBookCollectionBook;

	private RelativeLayout mShadowContainer;
	/**
	 * Static and shared across instances. It is replaced only when the chosen book has
	 * collections, so after a single book it still holds the last collection shown.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();

	private Button mClose;

	private LrImageLoader mLrImageLoader;
	private String customBookID;
	private IBook mOriginalCollectionBook;
	private UserSettingVO mUserSettingVO;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private long totalNoOfCollCountForSelectedBook;

	/**
	 * return whether all books are downloaded or not
	 * 
	 * @param booklist
	 *            collection list
	 * @return true if all books are downloaded
	 */
	private boolean IsAllBookDownloaded(ArrayList<IBook> booklist) {
		// Stops at the first book that is not downloaded. An empty list returns true.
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

		// True when the book's previous and updated versions differ, ignoring case. It drives the
		// state reset and the progress code below.
		boolean isDialogToBeShown = false;

		try {
			// Once an inner book has been picked, this field keeps pointing at the root collection
			// book. Only mCurrBookSelected follows the inner book. In this method the unqualified
			// name is the parameter, not the field.
			if (isInnerViewClicked != true) {
				this.mCurrBookCollectionBook = mCurrBookCollectionBook;
			}
			mCurrBookSelected = mCurrBookCollectionBook;
			BookCollectionInnerBookView.updatePreviewInfo(mCurrBookSelected.getBookID(),
					BookCollectionPreviewLayout.this, customBookID);
			layoutcollectionInnerListView.setVisibility(View.GONE);
			layoutcollectionHeader.setVisibility(View.GONE);
			layoutDottedLine.setVisibility(View.GONE);
			mTxtBookTitle.setText(mCurrBookCollectionBook.getBookTitle());
			// Cleared first so text from the previous book does not stay when this update stops
			// early. The new description is set after the metadata rows.
			mTxtBookDescription.setText("");

			if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
				if (mCurrBookCollectionBook.isBookDownloaded()) {
					// in case of collection
					if ((mCurrBookCollectionBook.getBookCollections() != null)
							&& (mCurrBookCollectionBook.getBookCollections().size() > 0)) {

						// Collections and single books treat a "0.0" or null size differently. The
						// later visibility calls for non worldbook builds decide the final state.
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

			if (mCurrBookSelected.getBookAssetType().equals((EBookType.VIDEO.toString()))) {
				mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));
			} else {
				mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_ebook));
			}
			mTxtBookDescription.setText(mCurrBookCollectionBook.getDescription());

			mBtnArchive.setVisibility(View.VISIBLE);
			mShadowContainer.setVisibility(View.VISIBLE);
			mPreviewIndicator.setVisibility(View.GONE);
			mBtnStatistics.setVisibility(isStatsticsVisible(View.VISIBLE));

			if (!mContext.getResources().getBoolean(R.bool.show_analytics)) {
				mBtnStatistics.setVisibility(isStatsticsVisible(View.GONE));
			} else {
				mBtnStatistics.setVisibility(isStatsticsVisible(View.VISIBLE));
			}

			// A null previous version throws here. The outer catch then skips everything below,
			// including the progress and the collection list.
			isDialogToBeShown = !mCurrBookCollectionBook.getPreviousBookVersion().equalsIgnoreCase(
					mCurrBookCollectionBook.getUpdatedBookVersion());
			if (isDialogToBeShown) {
				if (mCurrBookCollectionBook.isBookDownloaded()) {
					// Only a downloaded single book with a version change goes back to
					// NOT_STARTED. Collection books keep their state.
					if (mCurrBookCollectionBook.getBookCollections().size() <= 0) {
						mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
					}
				}
			}

			mCurrBookCollectionBook.setDownloadPreviewStateListener(this);
			// The shared collection list is replaced only for books that have collections.
			if (mCurrBookCollectionBook.getBookCollections().size() > 0) {
				mCollectionArray = mCurrBookCollectionBook.getBookCollections();
			}
			updateDownloadAllTxt();
			// Progress codes: 100 of 100 for a downloaded book with matching versions, -3 for a
			// downloaded book whose versions differ, -2 when a physical package is available for a
			// book not downloaded, otherwise 0.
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
			// A failed preview check is only logged, so the rest of the panel still updates.
			try {

				checkForBookPreviews(mCurrBookCollectionBook);

			} catch (IOException e) {
				e.printStackTrace();
			}

			// An inner book was picked. The existing adapter is reused and only its selection
			// moves, so the list is not rebuilt.
			if (isInnerViewClicked) {

				mLrImageLoader = new LrImageLoader(mContext);
				// Prefers the thumbnail of the root collection book, so the header image does not
				// change as inner books are picked.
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

				// Delete-all is clickable only if at least one book in the shared collection list
				// is downloaded. Its colour comes from the theme's download or activated link
				// colour.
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
				// Saves the list's scroll state before the selection changes.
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
				// The root is stored before the nested call, so that call takes the inner branch
				// and shows the root's thumbnail.
				if (this.mCurrBookCollectionBook != null) {
					mOriginalCollectionBook = this.mCurrBookCollectionBook;
					selectCollectionInnerBookFirstTime(this.mCurrBookCollectionBook);
				}

			} else {
				// Single book: download-all, the inner list and the collection header are hidden.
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

		// Must be set before the nested selectBookForInfo call. Otherwise that call would
		// overwrite the root field and enter the first-open branch again, recursing without end.
		// The flag is also saved in shared preferences under "innerViewClicked".
		isInnerViewClicked = true;
		Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
		// The root is handed over before iBook is reused for the first inner book.
		mKitabooCorporateListener.setRootBook(iBook);
		// Item 0 exists because this is reached only when the collection is not empty, and the
		// adapter was just built over that list.
		iBook = mInnerBookCollectionAdapter.getItem(0);
		selectBookForInfo(iBook);
		mKitabooCorporateListener.setInnerBook(iBook);
		mInnerBookCollectionAdapter.setSelectedItem(iBook);

	}

}
