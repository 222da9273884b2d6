/*
 * onDrag accepts a drag only when its local state is a BookView. It resolves the drop point to a
 * group of the list view it is attached to and hands the move to moveBook. moveBook edits the
 * category lists held by the CategoryExpandableAdapter and the stored mapping. The drag-ended
 * branch runs whether or not the drop succeeded, so that is where the dragging flag is cleared and
 * the view is shown again.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.view.DragEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookView;

/**
 * Drop target of the classic bookshelf list. A book dragged out of a category grid (see
 * ExpandableHeightGridView) and dropped on another category moves to that category: the mapping
 * is stored, the book leaves the old category's list and joins the new one. Wherever the drag
 * ends, the dragged view is shown again.
 */
public class BookDragListener implements View.OnDragListener {

    private final CategoryExpandableAdapter mAdapter;

    public BookDragListener(CategoryExpandableAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning false for any other drag declines it, so the drop branch below only
                // casts a BookView.
                return event.getLocalState() instanceof BookView;
            case DragEvent.ACTION_DROP:
                return moveBook((ExpandableListView) v, (BookView) event.getLocalState(), (int) event.getX(), (int) event.getY());
            case DragEvent.ACTION_DRAG_ENDED:
                if (event.getLocalState() instanceof BookView) {
                    BookView bookView = (BookView) event.getLocalState();
                    if (bookView.getData() != null) {
                        bookView.getData().setDragging(false);
                    }
                    bookView.setVisibility(View.VISIBLE);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean moveBook(ExpandableListView listView, BookView bookView, int x, int y) {
        IBook book = bookView.getData();
        int flatPosition = listView.pointToPosition(x, y);
        // A drop outside any row, or from a view with no book, is refused.
        if (book == null || flatPosition == ExpandableListView.INVALID_POSITION) {
            return false;
        }
        // The flat position also counts expanded children, so it is converted to a group index. A
        // drop on a category's grid therefore belongs to that category.
        int groupPosition = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(flatPosition));
        if (groupPosition < 0 || groupPosition >= mAdapter.getGroupCount()) {
            return false;
        }
        UserCategoryVO target = mAdapter.getGroup(groupPosition);
        // Dropping a book on its own category changes nothing.
        if (target.getCategoryId() == book.getCategoryID()) {
            return false;
        }
        // Every group whose ID equals the book's old category loses the book, which the list
        // removes by equals.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            UserCategoryVO category = mAdapter.getGroup(i);
            if (category.getCategoryId() == book.getCategoryID() && category.getCategoryBooks() != null) {
                category.getCategoryBooks().remove(book);
            }
        }
        // The new mapping is written to the database first, and the in-memory book and lists
        // follow.
        DBController.getInstance(listView.getContext()).getManager().insertCategoryBookMapping(target.getCategoryId(), book.getBookID());
        book.setCategoryID(target.getCategoryId());
        book.setDragging(false);
        // The cast assumes the dragged book is a UserBookVO, the type that addBook takes.
        target.addBook((UserBookVO) book);
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getUnDownloadableBookAdapter() != null) {
            // Runs that adapter's filter with a constant text, so it recomputes its shown list
            // after the move.
            mAdapter.getUnDownloadableBookAdapter().getFilter().filter("a");
        }
        return true;
    }
}
