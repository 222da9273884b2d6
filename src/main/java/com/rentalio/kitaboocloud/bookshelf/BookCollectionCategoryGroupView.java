/*
 * Renders one category row of the bookshelf: a header with the category name and book count, a
 * "view all" link, a search button with a search box, and a strip of books shown either as a
 * horizontal HListView or as a GridView, depending on the tab position and the is_ltpm_client
 * flag. The constructor inflates the layout and chooses and binds the strip. setData then binds
 * one UserCategoryVO from the parent list and can scroll to a deep-linked book. Book taps go
 * through initiatePreviewOpen, getBookById or downloadbookposition, which update the parent
 * expandable adapter and expand or collapse groups of the outer ExpandableListView. The last
 * clicked book ID, the search text and the saved strip scroll state are static, so every row
 * shares them.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BookCollectionCategoryGroupView extends FrameLayout implements DownloadListener, View.OnClickListener, DrawableClickListener, TextView.OnEditorActionListener, AbsHListView.OnScrollListener {
    /**
     * Outer expandable list whose groups this row expands, collapses and scrolls when a book is
     * selected.
     */
    private final ExpandableListView eLV;
    private UserCategoryVO mData;
    private Context mContext;
    private TextView mCatagoryNameTxtBox;
    private RelativeLayout mCatagoryNameContainer;
    private Button mBtnSearch;
    private BookCollectionBookAdapter mBookAdapter;
    private HListView mHorzListView;
    private GridView gridView;
    private int mPosition;
    private int mGroupPosition;
    private int mTabPosition;
    private BookshelfEditSerach mSearchBox;
    private ArrayList<UserCategoryVO> mParentList;
    private UserSettingVO mUserSettingVO;
    private TextView mTxtViewAll;
    private SearchBookshelfListener mSearchClickListener;
    /**
     * Every use calls get() with no null check, so the parent adapter must still be reachable
     * whenever a selection or download method runs.
     */
    private SoftReference<BookCollectionCategoryExpandableAdapter> mAdapter;
    /**
     * Index in mBookAdapter of the book matched by getBookById; the posted scroll runnable reads
     * it when it runs, not when it is posted.
     */
    private int mBookSelectedPos;
    /**
     * Static, so the typed search text is shared by every row and survives rebinding of rows.
     */
    private static String mSearchText = "";
    private ArrayList<UserCategoryVO> mBookColl;
    /**
     * Static and shared by all rows; -1 means nothing is selected. Selection methods compare it
     * with the tapped book to tell a new selection from a repeat tap.
     */
    private static long lastBookIDClicked = -1;
    /**
     * Receives the previous value of lastBookIDClicked when downloadbookposition replaces it.
     */
    private static long lastBookIDClickedfordown;
    private ListView subCategoriesView;
    /**
     * Set by downloadbookposition so that the next initiatePreviewOpen resets lastBookIDClicked
     * and treats its tap as a new selection, even for the same book.
     */
    private boolean bookposafterdown = false;
    private boolean value = true;
    private String customBookID;
    private final BookShelfTabFragment mTabBookShelfFragmentListner;
    private SparseBooleanArray groupExpandStatus;
    /**
     * Static instance state of the book strip, saved just before a selection changes; one value is
     * shared by every row.
     */
    private static Parcelable state;
    private ICategoryGroupViewListner iCategoryGroupViewListner;
    private Typeface customTypeFace;


    /**
     * Inflates the row layout into this FrameLayout, reads user settings and fonts, picks the book
     * container and binds the book adapter to it, then colours the header and attaches listeners.
     * The parent adapter is held only through a soft reference.
     */
    public BookCollectionCategoryGroupView(Context context, BookCollectionCategoryExpandableAdapter adapter, SearchBookshelfListener listener, ExpandableListView eLV, String mCustomBookID, int position, int mTabPosition, BookShelfTabFragment mTabBookShelfFragmentListner, ICategoryGroupViewListner iCategoryGroupViewListner) {
        super(context);
        mAdapter = new SoftReference<BookCollectionCategoryExpandableAdapter>(adapter);
        mContext = context;
        this.eLV = eLV;
        this.customBookID = mCustomBookID;
        this.mPosition = position;
        this.mTabBookShelfFragmentListner = mTabBookShelfFragmentListner;
        this.iCategoryGroupViewListner = iCategoryGroupViewListner;
        LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_category_shelf_layout, this, true);

        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

        customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));

        mCatagoryNameTxtBox = (TextView) findViewById(R.id.catagoryNameTxtBox);
        mCatagoryNameContainer = (RelativeLayout) findViewById(R.id.search_layout);
        mTxtViewAll = (TextView) findViewById(R.id.txtViewAll);

        mBtnSearch = (Button) findViewById(R.id.shelfsearchButton);
        mSearchBox = (BookshelfEditSerach) findViewById(R.id.edtserachtext);

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float dpi = metrics.densityDpi;
        this.mTabPosition = mTabPosition;
        // Library tabs are 1, 2 and 3 for non-ltpm clients and only 1 and 2 for ltpm clients; the
        // result is handed to the book adapter.
        boolean isLibraryBook = false;
        if (!context.getResources().getBoolean(R.bool.is_ltpm_client)) {
            if (this.mTabPosition == 1 || this.mTabPosition == 2 || mTabPosition == 3) {
                isLibraryBook = true;
            }
        } else {
            if (this.mTabPosition == 1 || this.mTabPosition == 2) {
                isLibraryBook = true;
            }
        }
        mBookAdapter = new BookCollectionBookAdapter(this, context, this.customBookID, isLibraryBook, this.mTabBookShelfFragmentListner);
        // Tab 0 always uses the horizontal list. Other tabs use the grid, except ltpm-client tabs
        // other than 1 and 2, which also use the horizontal list. Only the chosen container is
        // looked up, so the other field stays null, and later code checks for that.
        if (this.mTabPosition == 0) {
            mHorzListView = (HListView) findViewById(R.id.downloadbooklayout);
            mHorzListView.setVisibility(VISIBLE);
            mHorzListView.setSelection(0);
            // On screens at or below the default density of 160 dpi, and when Utils.isMobileData
            // is false, the strip is given match-parent width and wrap-content height.
            if (!Utils.isMobileData(mContext) && dpi <= DisplayMetrics.DENSITY_DEFAULT) {
                mHorzListView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mHorzListView.setAdapter(mBookAdapter);
            // Only the horizontal list registers this scroll listener, so the load-more logic in
            // onScroll applies to horizontal strips alone.
            mHorzListView.setOnScrollListener(this);
        } else {
            if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                if (this.mTabPosition == 1 || this.mTabPosition == 2) {
                    gridView = (GridView) findViewById(R.id.category_book_grid_view);
                    gridView.setNumColumns(context.getResources().getInteger(R.integer.books_in_a_row_count));
                    gridView.setVisibility(VISIBLE);
                    gridView.setSelection(0);
                    if (!Utils.isMobileData(mContext) && dpi <= DisplayMetrics.DENSITY_DEFAULT) {
                        gridView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    }
                    gridView.setAdapter(mBookAdapter);
                } else {
                    mHorzListView = (HListView) findViewById(R.id.downloadbooklayout);
                    mHorzListView.setVisibility(VISIBLE);
                    mHorzListView.setSelection(0);
                    if (!Utils.isMobileData(mContext) && dpi <= DisplayMetrics.DENSITY_DEFAULT) {
                        mHorzListView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    }
                    mHorzListView.setAdapter(mBookAdapter);
                    mHorzListView.setOnScrollListener(this);
                }

            } else {
                gridView = (GridView) findViewById(R.id.category_book_grid_view);
                gridView.setNumColumns(context.getResources().getInteger(R.integer.books_in_a_row_count));
                gridView.setVisibility(VISIBLE);
                gridView.setSelection(0);
                if (!Utils.isMobileData(mContext) && dpi <= DisplayMetrics.DENSITY_DEFAULT) {
                    gridView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                gridView.setAdapter(mBookAdapter);
            }
        }

        // Header colours come from theme strings; Color.parseColor throws IllegalArgumentException
        // if a string is malformed.
        mCatagoryNameTxtBox.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getShelfCategoryTextColor()));
        mTxtViewAll.setText(getResources().getString(R.string.bookshelf_category_view_all));
        mTxtViewAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getLinkTextColor()));
        mSearchClickListener = listener;
        setListeners();
        setUpIconFonts(mContext);
        groupExpandStatus = new SparseBooleanArray();
        // The custom typeface is applied only when the user settings give a non-empty login header
        // font face; getLoginHeaderFontFace must not return null here.
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty())
            setCustomTypeFace();
    }


    /**
     * Binds the group at groupPosition, with -1 treated as 0. It updates the header, the adapter
     * contents and the selected book, then sets header visibility per tab. Any exception,
     * including an out-of-range index from bookCategoryArray.get, is caught and printed, which can
     * leave the row partly updated.
     */
    public void setData(ArrayList<UserCategoryVO> bookCategoryArray, int groupPosition, IBook selectedBook, boolean needResetData) {
        try {
            if (groupPosition == -1) {
                groupPosition = 0;
            }
            SharedPreferences mBookBroswerFrSharedPreferences = mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);
            mData = bookCategoryArray.get(groupPosition);
            // The header reads as name plus count, e.g. "Fiction (12)" for a category of 12 books.
            mCatagoryNameTxtBox.setText(mData.getCatagoryName() + " (" + mData.getNumberOfBooks() + ")");
            // The trimmed category name is stored as the link's tag; onClick reads it back to tell
            // the listener which category to expand.
            mTxtViewAll.setTag(mData.getCatagoryName().trim());
            mBookAdapter.setObjects(mData.getCategoryBooks());
            mParentList = bookCategoryArray;
            mGroupPosition = groupPosition;
            mBookAdapter.setSelectedItem(selectedBook);
            mBookAdapter.notifyDataSetChanged();
            if (mTabPosition == 0) {
                if (mHorzListView != null) {
                    mHorzListView.invalidate();
                    mHorzListView.requestLayout();
                    // "View all" appears only for more than 3 books: a count of 3 hides it and a
                    // count of 4 shows it.
                    if (mData.getNumberOfBooks() <= 3L) {
                        mTxtViewAll.setVisibility(GONE);
                    } else {
                        mTxtViewAll.setVisibility(VISIBLE);
                        mCatagoryNameContainer.setVisibility(VISIBLE);
                    }
                }
            } else {

                // Grid rows hide the whole header. Horizontal rows of ltpm clients show the
                // subcategory name with the count instead.
                if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                    if (mTabPosition == 1 || mTabPosition == 2) {
                        mCatagoryNameContainer.setVisibility(GONE);
                        mCatagoryNameTxtBox.setVisibility(GONE);
                        mTxtViewAll.setVisibility(GONE);
                        if (gridView != null) {
                            gridView.invalidate();
                            gridView.requestLayout();
                            gridView.setNumColumns(getResources().getInteger(R.integer.books_in_a_row_count));
                        }
                    } else {
                        if (mHorzListView != null) {
                            mHorzListView.invalidate();
                            mHorzListView.requestLayout();
                            mTxtViewAll.setVisibility(GONE);
                            mCatagoryNameTxtBox.setText(mData.getSubCategoryName() + " (" + mData.getNumberOfBooks() + ")");
                            mCatagoryNameContainer.setVisibility(VISIBLE);
                        }
                    }
                } else {
                    mCatagoryNameContainer.setVisibility(GONE);
                    mCatagoryNameTxtBox.setVisibility(GONE);
                    mTxtViewAll.setVisibility(GONE);
                    if (gridView != null) {
                        gridView.invalidate();
                        gridView.requestLayout();
                        gridView.setNumColumns(getResources().getInteger(R.integer.books_in_a_row_count));
                    }
                }
            }
            // The search button is left invisible here; for groups other than the first, the soft
            // keyboard is hidden as well.
            if (groupPosition == 0) {
                mBtnSearch.setVisibility(INVISIBLE);
            } else {
                mBtnSearch.setVisibility(INVISIBLE);
                Utils.hideKeyboard(mContext);
            }
            // Deep-link handling runs when the "firstlaunch" flag in the "launchedfrombrowser"
            // preferences is true (it defaults to true when absent) and a custom book ID is set.
            // It then scans every book of every category for that ID. Nothing here clears the
            // flag, so each setData call repeats the scan while the flag stays true.
            if (mBookBroswerFrSharedPreferences.getBoolean("firstlaunch", true) && customBookID != null && !customBookID.isEmpty()) {
                ArrayList<UserCategoryVO> arrList = mParentList;
                for (int index = 0; index < arrList.size(); index++) {
                    for (int j = 0; j < arrList.get(index).getCategoryBooks().size(); j++) {
                        // The book ID is numeric and customBookID is a string, so prefixing ""
                        // turns the ID into a string for equals.
                        if (customBookID.equals("" + arrList.get(index).getCategoryBooks().get(j).getBookID())) {
                            // scroll to the category group, then to the book inside it
                            eLV.smoothScrollToPosition(index);
                            eLV.setSelection(index);
                            eLV.smoothScrollToPositionFromTop(index, 0);
                            if (mTabPosition == 0) {
                                if (mHorzListView != null) {
                                    final int finalJ = j;
                                    // The strip scroll is posted so that it runs after the layout
                                    // requested above. j is copied into a final local because the
                                    // anonymous Runnable can only capture effectively final
                                    // values.
                                    mHorzListView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mHorzListView.smoothScrollToPosition(finalJ);
                                        }
                                    });
                                }
                            } else {
                                if (gridView != null) {
                                    final int finalJ = j;
                                    gridView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            gridView.smoothScrollToPosition(finalJ);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Selects the book whose ID equals bookId in this row's adapter and scrolls the strip to it.
     * bookId is parsed as a long, so non-numeric input throws NumberFormatException. index only
     * serves the early bounds return.
     */
    public void getBookById(String bookId, final int index) {
        IBook mSelectedBook;
        Utils.hideKeyboard(mContext, mBtnSearch);
        // Returns only when the adapter holds fewer items than index: with 5 items, an index of 6
        // returns and an index of 5 continues.
        if (mBookAdapter.getCount() < index) {
            return;
        }
        for (int j = 0; j < mBookAdapter.getCount(); j++) {
            mSelectedBook = mBookAdapter.getItem(j);
            if (mSelectedBook != null) {
                if (mSelectedBook.getBookID() == Long.parseLong(bookId)) {
                    // A selected group position of -1 in the parent adapter means nothing is
                    // selected, so the shared last ID is reset and the same book can be chosen
                    // again.
                    if (mAdapter.get().getSelectedGroupPosition() == -1) {
                        lastBookIDClicked = -1;
                    }
                    // A repeat selection of the current book does nothing in this method.
                    if (lastBookIDClicked != mSelectedBook.getBookID()) {
                        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
                        lastBookIDClicked = mSelectedBook.getBookID();
                        // Here the group identity is mPosition, the constructor position, whereas
                        // initiatePreviewOpen uses mGroupPosition from setData.
                        if (mPosition != mAdapter.get().getSelectedGroupPosition()) {
                            int prevPosition = mAdapter.get().getSelectedGroupPosition();
                            mAdapter.get().setSelectedPosition(-1, null);
                            eLV.collapseGroup(prevPosition);
                        }
                        mBookAdapter.setSelectedItem(mSelectedBook);
                        mAdapter.get().setSelectedPosition(mPosition, mSelectedBook);
                        mAdapter.get().setRootSelectedBook(mSelectedBook);
                        eLV.expandGroup(mPosition);
                        eLV.smoothScrollToPositionFromTop(mPosition, 0);
                        // Stored in a field, so a second call made before the posted runnable runs
                        // redirects that runnable to the newer index.
                        mBookSelectedPos = j;
                        if (mTabPosition == 0) {
                            if (mHorzListView != null) {
                                mHorzListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHorzListView.smoothScrollToPosition(mBookSelectedPos);
                                    }
                                });
                            }
                        } else {
                            if (gridView != null) {
                                gridView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        gridView.smoothScrollToPosition(mBookSelectedPos);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    private void setCustomTypeFace() {
        mCatagoryNameTxtBox.setTypeface(customTypeFace);
    }

    /**
     * Click handler for the "view all" link and the search button.
     */
    @Override
    public void onClick(View v) {
        // getTag() must be non-null, so the link depends on setData having run first.
        if (v == mTxtViewAll) {
            String categoryNameWeTapped = mTxtViewAll.getTag().toString();
            if (categoryNameWeTapped != null) {
                if (iCategoryGroupViewListner != null) {
                    iCategoryGroupViewListner.viewAllBooksUnderCategory(categoryNameWeTapped);
                }
            }
        }

        if (v == mBtnSearch) {
            if (mSearchBox.getVisibility() == VISIBLE) {
                mSearchBox.setVisibility(INVISIBLE);
                Utils.hideKeyboard(mContext, mBtnSearch);
            } else {
                mSearchBox.setVisibility(INVISIBLE);
                mSearchBox.setText(mSearchText);
                // hack start
                mSearchBox.setFocusable(true);
                mSearchBox.requestFocusFromTouch();

                // With no saved text, the box is set to a space and then back to empty, so a text
                // change is still delivered. With saved text, the cursor moves to the end; for
                // "math" the selection becomes 4.
                if (mSearchText.isEmpty()) {
                    mSearchBox.setText(" ");
                    mSearchBox.setText("");
                } else {
                    mSearchBox.setSelection(mSearchBox.getText().length());
                }
                //end

                Utils.showKeyboard(mContext, mSearchBox);

                try {
                    // Reflection writes TextView's private mCursorDrawableRes field so the box
                    // uses the app's cursor drawable. Any failure, such as the field being absent
                    // on a platform version, is swallowed and the default cursor stays.
                    Field textCursorDrawable = TextView.class
                            .getDeclaredField("mCursorDrawableRes");
                    textCursorDrawable.setAccessible(true);
                    textCursorDrawable.set(mSearchBox, R.drawable.cursor);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The search button shows a glyph from the icon font as its text, coloured from the user's
     * bookshelf icon colour.
     */
    private void setUpIconFonts(Context context) {
        Typeface iconFont = Typefaces.get(context, getResources().getString(R.string.kitabooreader_font_file_name));
        mBtnSearch.setTypeface(iconFont);
        // All-caps would transform the glyph characters, so it is switched off to keep the icon
        // text unchanged.
        mBtnSearch.setAllCaps(false);  //Force load this as all caps will always be set as true for button
        mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfIconsColor()));
    }

    /**
     * Routes taps on the link and button to onClick(View), editor actions to onEditorAction, and
     * taps on the box's drawable to onClick(DrawablePosition). Each call adds one more
     * TextWatcher, so calling it again stacks watchers.
     */
    public void setListeners() {
        mTxtViewAll.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mSearchBox.setOnEditorActionListener(this);
        mSearchBox.setDrawableClickListener(this);
        mSearchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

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
     * For either drawable position, the shared search text and the box are emptied, and
     * clearBookshelfSearch then reruns the search with the empty box.
     */
    @Override
    public void onClick(DrawablePosition target) {
        if (target.name().equals(mContext.getResources().getString(R.string.search_drawable_position_name))) {
            mSearchText = "";
            mSearchBox.setText(mSearchText);
            clearBookshelfSearch();
        } else {
            mSearchText = "";
            mSearchBox.setText(mSearchText);
            clearBookshelfSearch();
        }
    }

    /**
     * Hands the search box itself to the listener, which reads the current text; after a clear,
     * that text is empty.
     */
    public void clearBookshelfSearch() {
        mSearchClickListener.searchBookshelf(mSearchBox);
        Utils.hideKeyboard(mContext, mSearchBox);
    }

    /**
     * Resets the search to empty and restores the button's icon glyph and colour on a transparent
     * background, then reruns the search with the empty box.
     */
    public void closeBookshelfSearch() {
        mSearchText = "";
        mSearchBox.setText(mSearchText);
        mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
        mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
        clearBookshelfSearch();
    }

    /**
     * Stores the typed text in the shared static field and searches only when it is non-empty. The
     * keyboard is hidden either way, and returning true consumes every editor action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        mSearchText = v.getText().toString();
        if (!mSearchText.isEmpty()) {
            mSearchClickListener.searchBookshelf(mSearchBox);
        }

        Utils.hideKeyboard(mContext, v);
        return true;
    }

    /**
     * Static, so it clears the text for every row; it does not touch any search box's displayed
     * text.
     */
    public static void clearSearchText() {
        mSearchText = "";
    }

    @Override
    public void stateUpdated(BookState state, IBook book) {
    }

    /**
     * Download is delegated to the parent adapter, which must not have been cleared from the soft
     * reference.
     */
    public void initiateDownload(UserBookVO mBook, int position) {
        mAdapter.get().initiateDownload(mBook, position);
    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {

    }

    /**
     * Load-more check for horizontal strips. It fires when the last visible item reaches the end,
     * the total meets the minimum from resources, the row has a category name, the shared
     * preference flag is unset and the client is not ltpm. For example, first 7, visible 3 and
     * total 10 give lastInScreen 10 >= 10, so a fetch happens if the minimum is at most 10.
     */
    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getAdapter() == null) {
            return;
        }
        if (view.getAdapter().getCount() == 0) {
            return;
        }
        int lastInScreen = firstVisibleItem + visibleItemCount;

        String categoryName = "";
        if (mData != null) {
            categoryName = mData.getCatagoryName().trim();
        }
        String minimumbooksToBeFetched = getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
        if (minimumbooksToBeFetched.isEmpty()) {
            minimumbooksToBeFetched = "0";
        }
        // An empty resource counts as 0; any other non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        int minimumbooksToBeFetchedNo = Integer.parseInt(minimumbooksToBeFetched);

        if ((lastInScreen >= totalItemCount) && (totalItemCount >= minimumbooksToBeFetchedNo) && (categoryName != null && !categoryName.isEmpty() &&
                !Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", false) && !getResources().getBoolean(R.bool.is_ltpm_client))) {
            // The flag is set before the request, so further scroll events send no duplicate
            // requests until something clears it.
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", true);
            mTabBookShelfFragmentListner.callGetBookListServiceForScrolledCategory(categoryName);
        }
    }


    /**
     * Non-static inner class bound to this row. Taps pass the adapter position with isSameClick
     * false, so a repeat tap through this listener never closes the preview.
     */
    public class BookClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            initiatePreviewOpen(position, false);

        }

    }

    /**
     * Opens the preview for the book at pos. It selects the book in both adapters, collapses the
     * previously selected group when it differs, and expands this group. A repeat tap closes the
     * preview and clears the selection only when isSameClick is true.
     */
    public void initiatePreviewOpen(int pos, boolean isSameClick) {
        final IBook mSelectedBook;
        Utils.hideKeyboard(mContext, mBtnSearch);
        // Valid positions are 0 to count minus 1; with 4 books, pos 4 returns.
        if (mBookAdapter.getCount() <= pos) {
            return;
        }
        // Preview info is updated before the repeat-tap check, so it runs even when the same book
        // is tapped again.
        BookCollectionBookView.updatePreviewInfo(mBookAdapter.getItem(pos).getBookID(), this);
        mSelectedBook = mBookAdapter.getItem(pos);
        if (mAdapter.get().getSelectedGroupPosition() == -1) {
            lastBookIDClicked = -1;
        }
        // After downloadbookposition, the shared ID becomes 0, so the comparison below sees a
        // different ID unless a book's ID is 0, and the preview opens.
        if (bookposafterdown) {
            lastBookIDClicked = 0;
            bookposafterdown = false;
        }
        if (lastBookIDClicked != mSelectedBook.getBookID()) {
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            lastBookIDClicked = mSelectedBook.getBookID();
            if (mGroupPosition != mAdapter.get().getSelectedGroupPosition()) {
                int prevPosition = mAdapter.get().getSelectedGroupPosition();
                mAdapter.get().setSelectedPosition(-1, null);
                mBookAdapter.closePreview();
                eLV.collapseGroup(prevPosition);
            }
            // The current strip state is saved into the shared static field before the adapters
            // change selection.
            if (mTabPosition == 0) {
                if (mHorzListView != null) {
                    state = mHorzListView.onSaveInstanceState();
                }
            } else {

                if (gridView != null) {
                    state = gridView.onSaveInstanceState();
                }
            }
            mBookAdapter.setSelectedItem(mSelectedBook);
            mAdapter.get().setSelectedPosition(mGroupPosition, mSelectedBook);
            mAdapter.get().setRootSelectedBook(mSelectedBook);

            // Expanding and scrolling happen only when this group is collapsed, so switching books
            // inside an open group does not scroll the outer list.
            if (!eLV.isGroupExpanded(mGroupPosition)) {
                eLV.expandGroup(mGroupPosition);
                eLV.smoothScrollToPositionFromTop(mGroupPosition, 0);
            }
        } else {
            // A second tap on the same book collapses the group, clears both adapters' selection
            // and resets the shared and global selected positions to -1.
            if (isSameClick) {
                int prevPosition = mAdapter.get().getSelectedGroupPosition();
                mAdapter.get().setSelectedPosition(-1, null);
                mBookAdapter.closePreview();
                eLV.collapseGroup(prevPosition);
                lastBookIDClicked = -1;
                GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            }
        }
    }


    /**
     * Records the book at pos as selected for download without closing or opening any preview. It
     * updates the parent adapter's selected group and book, saves the strip state, and sets
     * bookposafterdown so the next initiatePreviewOpen treats its tap as new.
     */
    public void downloadbookposition(int pos, boolean isFromDetail) {
        final IBook mSelectedBook;
        Utils.hideKeyboard(mContext, mBtnSearch);
        if (mBookAdapter.getCount() <= pos) {
            return;
        }
        mSelectedBook = mBookAdapter.getItem(pos);
        if (mAdapter.get().getSelectedGroupPosition() == -1) {
            lastBookIDClicked = -1;
        }
        if (lastBookIDClicked != mSelectedBook.getBookID()) {
            lastBookIDClickedfordown = lastBookIDClicked;
            lastBookIDClicked = mSelectedBook.getBookID();
            bookposafterdown = true;
            // When another group was selected, its selection is cleared first; unlike
            // initiatePreviewOpen, that group is not collapsed here.
            if (mGroupPosition != mAdapter.get().getSelectedGroupPosition()) {
                mAdapter.get().getSelectedGroupPosition();
                mAdapter.get().setSelectedPosition(-1, null);
            }
            if (mTabPosition == 0) {
                if (mHorzListView != null) {
                    state = mHorzListView.onSaveInstanceState();
                }
            } else {
                if (gridView != null) {
                    state = gridView.onSaveInstanceState();
                }
            }
            mAdapter.get().setSelectedPosition(mGroupPosition, mSelectedBook);
            mAdapter.get().setRootSelectedBook(mSelectedBook);
        }
    }

    /**
     * Resets the shared static ID, so the next tap in any row opens a preview even for the same
     * book.
     */
    public void resetBookLastBookIndex() {
        lastBookIDClicked = -1;
    }

    /**
     * Callback for the "view all" link; it receives the trimmed category name taken from the
     * link's tag.
     */
    public interface ICategoryGroupViewListner {
        void viewAllBooksUnderCategory(String categoryName);
    }
}
