/*
 * Holds the category list, the undownloadable-books adapter and the delete listener given to
 * setData, plus an edit flag. Each group view shows the category name with its book count. Each
 * child is a grid that receives the category ID, its books, this adapter and the current flag, so
 * the grid reads the flag when it is bound. BookDragListener reads the groups and the
 * undownloadable adapter from here when it moves a book.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;

import java.util.ArrayList;

/**
 * The classic bookshelf: one group per category (its name and book count) whose single child is
 * an {@link ExpandableHeightGridView} of the category's books. In editable mode the grids delete
 * books on tap instead of opening them.
 */
public class CategoryExpandableAdapter extends BaseExpandableListAdapter {

    private ArrayList<UserCategoryVO> mCategories = new ArrayList<UserCategoryVO>();
    private UnDownloadableBookAdapter mUnDownloadableBookAdapter;
    private OnDeleteActionListner mDeleteActionListner;
    private boolean mEditable;

    public void setData(ArrayList<UserCategoryVO> categories, UnDownloadableBookAdapter unDownloadableBookAdapter, OnDeleteActionListner deleteActionListner) {
        // Null categories become an empty list; the other two arguments are stored as given, even
        // when null.
        mCategories = categories != null ? categories : new ArrayList<UserCategoryVO>();
        mUnDownloadableBookAdapter = unDownloadableBookAdapter;
        mDeleteActionListner = deleteActionListner;
    }

    public void setEditable(boolean editable) {
        // The change only affects grids bound afterwards, because getChildView passes the flag to
        // each grid and nothing is refreshed here.
        mEditable = editable;
    }

    public boolean isEditable() {
        return mEditable;
    }

    /**
     * The strip of books not yet downloaded, refreshed when a book changes category.
     */
    public UnDownloadableBookAdapter getUnDownloadableBookAdapter() {
        return mUnDownloadableBookAdapter;
    }

    @Override
    public int getGroupCount() {
        return mCategories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child: the grid holding all of the category's books.
        return 1;
    }

    @Override
    public UserCategoryVO getGroup(int groupPosition) {
        return mCategories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mCategories.get(groupPosition).getCategoryBooks();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The category ID serves as both group ID and child ID; with one child per group, each
        // category still gets its own pair.
        return mCategories.get(groupPosition).getCategoryId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mCategories.get(groupPosition).getCategoryId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.category_group_item, parent, false);
        UserCategoryVO category = mCategories.get(groupPosition);
        TextView name = (TextView) view.findViewById(R.id.catagoryNameTxtBox);
        // For a category named History with 12 books, the header reads "History (12)". The count
        // comes from getNoOfBooks, not from the size of the list.
        name.setText(category.getCatagoryName() + " (" + category.getNoOfBooks() + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableHeightGridView gridView;
        if (convertView instanceof ExpandableHeightGridView) {
            gridView = (ExpandableHeightGridView) convertView;
        } else {
            gridView = new ExpandableHeightGridView(parent.getContext());
            gridView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setNumColumns(parent.getContext().getResources().getInteger(R.integer.books_in_a_row_count));
            gridView.setExpanded(true);
        }
        UserCategoryVO category = mCategories.get(groupPosition);
        gridView.setCategoryID(category.getCategoryId());
        gridView.setBookColl(category.getCategoryBooks(), this, mEditable, mDeleteActionListner);
        return gridView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
