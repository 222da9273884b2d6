/*
 * Keeps two category lists: mAllCategories as given to setData, and mCategories as displayed,
 * which search replaces with filtered copies. One preview layout is created lazily and shared.
 * getPreviewLayout reinitialises it only when asked for a different book than the one it last
 * showed, and both the child view and the download path go through it. The selected group position
 * and mSelBook together decide whether a group has a child. Group views are cached by position, so
 * the cache must be cleared whenever the rows change.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;

import java.util.ArrayList;

/**
 * The rows of one bookshelf tab. Each group is a category row ({@link BookCollectionCategoryGroupView});
 * the selected group has one child, the {@link BookCollectionPreviewLayout} of the selected book,
 * which the row shows by expanding its group. The same preview also opens or downloads a book
 * that is picked on the shelf or in the search results.
 */
public class BookCollectionCategoryExpandableAdapter extends BaseExpandableListAdapter implements SearchBookshelfListener {

    private final ExpandableListView mListView;
    private final String mCustomBookID;
    private final BookShelfTabFragment mTabFragment;
    private final int mTabPosition;
    private final BookCollectionCategoryGroupView.ICategoryGroupViewListner mCategoryGroupViewListner;
    /**
     * Group views are cached by group position and used instead of convertView. Any change to the
     * row list must clear this cache, as setData and searchBookshelf do; otherwise a position
     * would show a stale row.
     */
    private final SparseArray<BookCollectionCategoryGroupView> mGroupViews = new SparseArray<BookCollectionCategoryGroupView>();
    private ArrayList<UserCategoryVO> mCategories = new ArrayList<UserCategoryVO>();
    /**
     * This starts as the same list object as mCategories, so while no search is in effect both
     * fields refer to one list.
     */
    private ArrayList<UserCategoryVO> mAllCategories = mCategories;
    private Context mContext;
    /**
     * A value of -1 means no group is selected, and getChildrenCount then returns 0 for every
     * group.
     */
    private int mSelectedGroupPosition = -1;
    /**
     * The book whose preview is open (or was last picked for opening or downloading).
     */
    public IBook mSelBook;
    private IBook mRootSelectedBook;
    private BookCollectionPreviewLayout mPreviewLayout;
    /**
     * The book the shared preview layout was last set up for. getPreviewLayout compares it by
     * reference.
     */
    private IBook mPreviewBook;

    public BookCollectionCategoryExpandableAdapter(ExpandableListView listView, String customBookID, BookShelfTabFragment tabFragment,
                                                   int tabPosition, BookCollectionCategoryGroupView.ICategoryGroupViewListner categoryGroupViewListner) {
        mListView = listView;
        mCustomBookID = customBookID;
        mTabFragment = tabFragment;
        mTabPosition = tabPosition;
        mCategoryGroupViewListner = categoryGroupViewListner;
        mContext = listView.getContext();
    }

    public void setData(ArrayList<UserCategoryVO> categories, Context context) {
        mCategories = categories != null ? categories : new ArrayList<UserCategoryVO>();
        mAllCategories = mCategories;
        if (context != null) {
            mContext = context;
        }
        mGroupViews.clear();
    }

    public void setSelectedPosition(int groupPosition, IBook book) {
        // Only stores the selection. No refresh happens here, so the child appears once the list
        // next asks for children.
        mSelectedGroupPosition = groupPosition;
        mSelBook = book;
    }

    public int getSelectedGroupPosition() {
        return mSelectedGroupPosition;
    }

    public void setRootSelectedBook(IBook book) {
        mRootSelectedBook = book;
        if (mPreviewLayout != null) {
            mPreviewLayout.setRootBook(book);
        }
    }

    /**
     * Closes the open preview: its group collapses and nothing stays selected.
     */
    public void hidePreviewLayout() {
        // The old position is saved before the selection is cleared. The collapse and the row
        // reset below need it, while getChildrenCount must already see no selection.
        int selected = mSelectedGroupPosition;
        setSelectedPosition(-1, null);
        // The bounds check covers a search that shrank the rows, for example a selected position
        // of 5 when only 2 rows remain.
        if (selected >= 0 && selected < getGroupCount()) {
            mListView.collapseGroup(selected);
        }
        // The cache may lack this position, for example right after searchBookshelf cleared it, so
        // a null view is skipped.
        BookCollectionCategoryGroupView groupView = selected >= 0 ? mGroupViews.get(selected) : null;
        if (groupView != null) {
            groupView.resetBookLastBookIndex();
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the newly computed size of the selected book in the open preview.
     */
    public void invalidatePreviewLayout(String bookSizeAndTime) {
        if (mPreviewLayout != null && mPreviewBook != null) {
            mPreviewLayout.setFileSizeVisibility(bookSizeAndTime);
            mPreviewLayout.selectBookForInfo(mPreviewBook);
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes only the inner collection list of the open preview.
     */
    public void notifyChildListAdapter() {
        // Without a preview layout there is no inner list, so the whole adapter is refreshed
        // instead.
        if (mPreviewLayout != null) {
            mPreviewLayout.notifyInnerLisAdapter();
        } else {
            notifyDataSetChanged();
        }
    }

    public void clearSearchText() {
        BookCollectionCategoryGroupView.clearSearchText();
    }

    /**
     * Opens (or, when it is not on the device yet, downloads) a book picked in the bookshelf
     * search results.
     */
    public void openBookFromSearch(UserBookVO book) {
        initiateDownload(book, 0);
    }

    /**
     * Opens or downloads the book through the preview's open/download button, as a tap on it
     * would.
     */
    public void initiateDownload(UserBookVO book, int position) {
        mSelBook = book;
        // mSelBook is set first so that the preview and later child lookups refer to the same
        // book. getPreviewLayout builds or reinitialises the layout when the book differs from the
        // last one.
        getPreviewLayout(book).initiateDownload(book, position);
    }

    private BookCollectionPreviewLayout getPreviewLayout(IBook book) {
        if (mPreviewLayout == null) {
            mPreviewLayout = new BookCollectionPreviewLayout(mContext, this, mCustomBookID, mTabFragment);
        }
        if (mPreviewBook != book) {
            // The cast requires the adapter's context to be a BookShelfActivity; any other context
            // throws ClassCastException here.
            mPreviewLayout.initView((BookShelfActivity) mContext, book);
            // A root book set earlier through setRootSelectedBook takes priority over the
            // previewed book itself.
            mPreviewLayout.setRootBook(mRootSelectedBook != null ? mRootSelectedBook : book);
            mPreviewLayout.selectBookForInfo(book);
            mPreviewLayout.setLayoutVisibiltyTrue();
            mPreviewBook = book;
        }
        return mPreviewLayout;
    }

    /**
     * Filters the rows to the books whose title, author or ISBN contains the text of the box;
     * an empty box brings all rows back.
     */
    @Override
    public void searchBookshelf(BookshelfEditSerach searchBox) {
        // The query is trimmed and lower-cased once, then compared with lower-cased fields. A box
        // holding "  Bio " therefore matches the title "Biology".
        String query = searchBox.getText().toString().trim().toLowerCase();
        if (query.isEmpty()) {
            mCategories = mAllCategories;
        } else {
            ArrayList<UserCategoryVO> filtered = new ArrayList<UserCategoryVO>();
            // Filtering always starts from the full list, so widening the query again brings back
            // books that an earlier, narrower query dropped.
            for (UserCategoryVO category : mAllCategories) {
                ArrayList<UserBookVO> books = new ArrayList<UserBookVO>();
                for (UserBookVO book : category.getCategoryBooks()) {
                    if (contains(book.getBookTitle(), query) || contains(book.getAuthorName(), query) || contains(book.getBookISBN(), query)) {
                        books.add(book);
                    }
                }
                if (!books.isEmpty()) {
                    // Matches go into a new category copy, which leaves the original category and
                    // its book list untouched. The copy's book count is set from the filtered
                    // books.
                    UserCategoryVO match = new UserCategoryVO();
                    match.setCategoryId(category.getCategoryId());
                    match.setCategoryName(category.getCatagoryName());
                    match.setSubCategoryName(category.getSubCategoryName());
                    match.setCategoryBooks(books);
                    match.setNumberOfBooks(books.size());
                    filtered.add(match);
                }
            }
            mCategories = filtered;
        }
        mGroupViews.clear();
        // The preview is closed after the lists are swapped, so the selection cannot point at a
        // row that now holds a different category.
        hidePreviewLayout();
    }

    private static boolean contains(String value, String query) {
        return value != null && value.toLowerCase().contains(query);
    }

    @Override
    public int getGroupCount() {
        return mCategories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has at most one child, and only the selected group has it, and only while a book
        // is selected.
        return groupPosition == mSelectedGroupPosition && mSelBook != null ? 1 : 0;
    }

    @Override
    public UserCategoryVO getGroup(int groupPosition) {
        return mCategories.get(groupPosition);
    }

    @Override
    public IBook getChild(int groupPosition, int childPosition) {
        return mSelBook;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BookCollectionCategoryGroupView groupView = mGroupViews.get(groupPosition);
        if (groupView == null) {
            groupView = new BookCollectionCategoryGroupView(mContext, this, this, mListView, mCustomBookID, groupPosition,
                    mTabPosition, mTabFragment, mCategoryGroupViewListner);
            mGroupViews.put(groupPosition, groupView);
        }
        // Only the selected group's view receives the selected book; every other group view gets
        // null.
        groupView.setData(mCategories, groupPosition, groupPosition == mSelectedGroupPosition ? mSelBook : null, false);
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getPreviewLayout(mSelBook);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
