package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Mobile preview of a book collection: a horizontal list of the collection's books. The current
 * cover is enlarged, its details are shown, and more books are fetched from the server on scroll.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, OnDialogOkActionListner,
		TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {

	private Context mContext;

	/**
	 * Static, so the list outlives this activity and is shared by every instance of it.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();

	private IBook mCurrBookSelected;

	private IBook mCollBookSelected;

	private int enlargeView = 0;

	private Button mBack;

	private TextView mTxtBookTitle;

	private TextView mBookType;

	private TextView mTxtSize;

	private TextView mTxtAuthorName;

	private TextView mCategoryName;

	private TextView mTxtBookDescription;

	private TextView mSeriesTitle;

	private TextView mPublisherName;

	private TextView mCopyRightYear;

	private TextView mLanguage;

	private TextView mTextPages;

	private TextView mTextInterestLevel;

	private TextView mTextLexileMeasure;

	private TextView mTextArLevel;

	private TextView mTextISBN;

	private Button mClose;

	private TextView mBtnBookAnalytics;

	private TextView mBtnBookStatus;

	private Typeface typeFace;

	private RelativeLayout mAnalyticsContainer;

	private TextView mAnalyticsIcon;

	private TextView mBackToBookShelf;

	private Typeface customTypeFace;

	/**
	 * Base cover size; the enlarged size adds dimension resources to these values.
	 */
	private int width;
	private int height;

	RelativeLayout mBtnContainer;

	private View mDivider;

	private TextView mTextDescriptionHeader;

	private TextView mDownloadprogressbaritem;

	private RelativeLayout mDownloadBookcontainer;

	private TextView mTvProgress;

	HListView mInnerBookCollectionList;

	ArrayList<IBook> downloadedCollectionList = new ArrayList<IBook>();

	private Button btnColletionClose;

	private TextView txtcollectionBookTitle;

	private TextView mTextCollectioHeader;

	LinearLayout layoutcollectionInnerListView;
	LinearLayout layoutcollectionHeader;

	private TextView mMoreOption;

	private TextView mBackToshelf;

	private Button mSearchButton;

	private TextView mdownloadAll;

	private TextView mdeleteAll;

	private GestureDetectorCompat mTapGestureDetector;

	private BookshelfEditSerach mSearchBox;

	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

	private LinearLayout mInnerShadowContainer;

	private FrameLayout mMobileCollectionTopcontainer;

	/**
	 * Server total for the selected collection; it is the upper bound for paging.
	 */
	private long totalNoOfCollCountForSelectedBook;

	/**
	 * Public, so it can be set from outside this class; it gates shrinking of the previous cover.
	 */
	public boolean userScrolled = false;

	/**
	 * Shrinks the cover at the previous position back to base size, enlarges the one at the
	 * current position and shows the selected book's details.
	 */
	private void enlargeView(int mPrevPostion, int mCurrpostion) {

		// A negative previous position means there is nothing to shrink, and shrinking only
		// happens after a user scroll. getChildAt counts visible children, not adapter positions,
		// so it is null for rows scrolled out of view.
		if (mPrevPostion >= 0 && userScrolled) {
			if (mInnerBookCollectionList.getChildAt(mPrevPostion) != null) {
				FrameLayout mFrameprev = (FrameLayout) mInnerBookCollectionList.getChildAt(mPrevPostion).findViewById(R.id.imagecontainer);
				// Restores the previous cover to the base size kept in width and height.
				LinearLayout.LayoutParams rlParamsprev3 = new LinearLayout.LayoutParams(width, height);
				mFrameprev.setLayoutParams(rlParamsprev3);

			}
		}
		/* Enlarging the current view */
		if (mInnerBookCollectionList.getChildAt(mCurrpostion) != null) {
			FrameLayout mFramecurr = (FrameLayout) mInnerBookCollectionList.getChildAt(mCurrpostion).findViewById(R.id.imagecontainer);
			// Enlarged size is the base size plus two dimension resources; getDimension returns
			// pixels as a float, truncated here by the cast.
			LinearLayout.LayoutParams rlParamscur3 = new LinearLayout.LayoutParams(width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width), height
					+ (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height));
			mFramecurr.setLayoutParams(rlParamscur3);

			/* Updating appropriate descriptions on the basis of position */
			mCurrBookSelected = mCollectionArray.get(mInnerBookCollectionList.getLastVisiblePosition() - 2);
			updateBookInfoOnscroll((UserBookVO) mCurrBookSelected);

		}
	}

	/**
	 * Decides whether more books of the selected collection must be fetched, by comparing the
	 * stored count with the server total.
	 */
	private void getAllCollFromServiceOrDBForSelectedBook() {
		ArrayList<IBook> books = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
				.getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(this).getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());

		ArrayList<IBook> booksall = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
				.getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(this).getUserVO().getUserID(),
						mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());

		// Paging stops once the books stored under this parent name reach the server total. The
		// offset, however, comes from the wider booksall list, not from books.
		if (books.size() < totalNoOfCollCountForSelectedBook) {
			FetchRemainingCollFromServerOnScroll(booksall, totalNoOfCollCountForSelectedBook);
		} else {
			// The scroll-fetch flag is cleared on every path: here when nothing is left, and in
			// both callbacks below. It is never set to true in this class.
			Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection",
					false);
		}
	}

	/**
	 * Requests the next page of the collection, stores it for the current user and appends it to
	 * the displayed list.
	 */
	private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook> books, final long totalNoOfCollCountForSelectedBook) {

		// An empty count resource falls back to "0" so parseInt gets a number; with "0" the range
		// is empty (end == start). Any other non-numeric value still throws NumberFormatException.
		String mCountTobeFetched = (getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty() ? "0" : getResources()
				.getString(R.string.noofbooks_tobefetched_within_childcollection));
		int start = books.size();
		// Paging range in adapter terms. For example, with 12 books stored and a resource of "10",
		// this asks for start 12 and end 22.
		int end = books.size() + Integer.parseInt(mCountTobeFetched);

		KitabooServiceAPI.getObject().getServiceAdapter()
				.FetchBooksForCollectionRequest(UserController.getInstance(this).getUserVO().getToken(), mCurrBookSelected.getCategoryName(),
						mCurrBookSelected.getBookCollectionTitle(), start, end, new IServiceResponseListener() {

							@Override
							public void requestErrorOccured(ServiceException error) {

								Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
										"getBooklistServiceForScrolledCollection", false);

								// Only the first invalid field is examined. Code 103 means the
								// session expired and shows the alert.
								if (error != null && error.getInvalidFields() != null && !(error.getInvalidFields().isEmpty())) {
									Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) error.getInvalidFields().entrySet().iterator().next();

									if (entry.getValue() == 103) {
										showSessionExpiredAlert();
									} else if (((Integer) entry.getValue()) == 103
											&& error.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
										KitabooServiceAPI
												.getObject()
												.getServiceAdapter()
												.refreshUserToken(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
														error.getResponseRequestType().toString(), this);
									} else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
										// Reached when the failing request was itself the token
										// refresh.
										DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources()
												.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
									}
								}
							}

							@Override
							public void requestCompleted(IServiceResponse response) {

								Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
										"getBooklistServiceForScrolledCollection", false);
								// Only collection-fetch responses are handled; other response
								// types are ignored.
								if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
									ArrayList<IBook> mBookArraylist = ((FetchBooksForCollectionResponse) response).getmBookArrayList();

									// A null or empty page leaves the list, the header and the
									// download-all link unchanged.
									if (mBookArraylist != null && mBookArraylist.size() > 0) {

										// Books are stored under the collection title of the first
										// returned book, then mapped to the current user.
										DBController
												.getInstance(BookCollectionMobilePreviewActivity.this)
												.getManager()
												.insertBooksWithBookParentCategoryName(mBookArraylist, mBookArraylist.get(0).getBookCollectionTitle());
										DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
												.insertUserBookMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
														mBookArraylist, false);

										ArrayList<IBook> tempCollectionArray = new ArrayList<IBook>();

										tempCollectionArray.addAll(mBookArraylist);

										// LinkedHashSet drops duplicates within this batch and
										// keeps server order. It does not check against books
										// already in mCollectionArray, so a repeated page is
										// appended again.
										Set<IBook> set = new LinkedHashSet<IBook>(tempCollectionArray);

										mCollectionArray.addAll(set);

										// New books arrived, so download-all becomes clickable
										// again with its download colour.
										if (mdownloadAll != null) {

											mdownloadAll.setClickable(true);
											mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
													.getLinkTextColorDownload()));
										}

										// The header shows the server total, not the number of
										// books loaded so far.
										mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : "+totalNoOfCollCountForSelectedBook);
										mInnerBookCollectionAdapter.notifyDataSetChanged();
									}

								}
							}
						});
	}

	private void filterDeletedDownlodedBooks(UserBookVO response) {
		// Does nothing when no collection is selected or it has no books.
		if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
			// Replaces the displayed list with the selected collection's books. The book whose ID
			// matches the deleted one is then reset to not downloaded, not downloading and
			// NOT_STARTED.
			mCollectionArray = mCollBookSelected.getBookCollections();
			for (IBook bookvo : mCollectionArray) {
				if (bookvo.getBookID() == response.getBookID()) {
					((UserBookVO) bookvo).setBookDownloaded(false);
					((UserBookVO) bookvo).setisBookDownloading(false);
					((UserBookVO) bookvo).setCurrentState(BookState.NOT_STARTED);
				}
			}
			// Cleared first so the downloaded list is refilled from the updated states, not
			// appended to.
			downloadedCollectionList.clear();
			filterDownlodedBooks();
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}

	}

	private void setCustomTypeFace() {
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		txtcollectionBookTitle.setTypeface(customTypeFace);
		mTextCollectioHeader.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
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

	private void setUpIconFont() {
		typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mSearchButton.setTypeface(typeFace);
		mSearchButton.setAllCaps(false);
		mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);

		// The "porto" client colours the search icon with the user text colour; other clients use
		// the icon colour.
		if (Utils.clientIDCheck(this).equals("porto")) {
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		} else {
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		}

		mBackToshelf.setTypeface(typeFace);
		mBackToshelf.setAllCaps(false);
		mBackToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

		mMoreOption.setTypeface(typeFace);
		mMoreOption.setAllCaps(false);
		mMoreOption.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);

		mDownloadprogressbaritem.setTypeface(typeFace);
		mDownloadprogressbaritem.setAllCaps(false);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

		mAnalyticsIcon.setTypeface(typeFace);
		mAnalyticsIcon.setAllCaps(false);
		mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
	}

	private void setupActionBar() {

		Toolbar mAwesomeToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		// The toolbar must be installed before getSupportActionBar() is used below, or that call
		// returns null.
		setSupportActionBar(mAwesomeToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setElevation(5);
		getSupportActionBar().setHomeButtonEnabled(false);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbar_bg_color)));

		LayoutInflater inflator = getLayoutInflater();
		View v = inflator.inflate(R.layout.actionbar, null);

		mAwesomeToolbar.addView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);

		mBackToBookShelf = (TextView) v.findViewById(R.id.arrow_back);

		Typeface typeFace = Typefaces.get(this, getString(R.string.kitaboo_bookshelf_font_file_name));

		mBackToBookShelf.setTypeface(typeFace);
		mBackToBookShelf.setAllCaps(false);
		mBackToBookShelf.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
		mBackToBookShelf.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);
		// The back arrow acts the same as the system back button.
		mBackToBookShelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void setListner() {

		mTapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());
		mDownloadBookcontainer.setOnClickListener(this);
		mAnalyticsContainer.setOnClickListener(this);

		mClose.setOnClickListener(this);
		btnColletionClose.setOnClickListener(this);
		mMoreOption.setOnClickListener(this);
		mBackToshelf.setOnClickListener(this);

		mdownloadAll.setOnClickListener(this);
		mdeleteAll.setOnClickListener(this);

		// Delete-all starts disabled.
		mdeleteAll.setClickable(false);

		// editText
		mSearchBox.setOnEditorActionListener(this);
		mSearchBox.setOnFocusChangeListener(this);
		mSearchBox.setOnClickListener(this);
		mSearchBox.setDrawableClickListener(this);

		mSearchButton.setOnClickListener(this);

		mSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Runs on every edit that empties the box while it is focusable, including the
				// user deleting the last character.
				if (s.length() == 0 && mSearchBox.isFocusable()) {
					clearSearchBox();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Applies theme and user-setting colours. Every colour string must be a valid Color.parseColor
	 * value, or it throws IllegalArgumentException.
	 */
	private void setThemeColor() {

		Typeface typeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

		mClose.setAllCaps(false);
		btnColletionClose.setAllCaps(false);
		btnColletionClose.setTypeface(typeFace);
		mClose.setTypeface(typeFace);
		mBack.setAllCaps(false);
		mBack.setTypeface(typeFace);

		mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));

		mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));

		mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
		mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

		mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));

		// collection list

		mMobileCollectionTopcontainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
				.getBackground()));

		mInnerShadowContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));

		layoutcollectionHeader.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
				.getBackground()));
		layoutcollectionInnerListView.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
				.getBackground()));

		txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
		mBtnContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup()
				.getBackground()));
		mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

		mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
		mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

		mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

		mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

		mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
		mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));

		mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

		mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

	}
}
