package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * One book of the classic bookshelf grids and of the downloadable-books strip: its cover and
 * title. In delete mode a delete mark is shown over the cover.
 */
public class BookView extends FrameLayout {

    private final ImageView mBookThumbImage;
    private final TextView mTitle;
    private final TextView mDeleteMark;
    private final LrImageLoader mImageLoader;
    private IBook mBook;

    public BookView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bookview_item, this, true);
        mBookThumbImage = (ImageView) findViewById(R.id.bookThumbImage);
        mTitle = (TextView) findViewById(R.id.txtBookTitle);
        mDeleteMark = (TextView) findViewById(R.id.delete_icon);
        mImageLoader = new LrImageLoader(context);
    }

    public void setData(IBook book, boolean deleteMode) {
        mBook = book;
        mTitle.setText(book.getBookTitle());
        mBookThumbImage.setImageResource(R.drawable.placeholder);
        if (book.getThumbURI() != null && !book.getThumbURI().isEmpty()) {
            mImageLoader.display(book.getBookID(), book.getThumbURI(), mBookThumbImage, R.drawable.placeholder);
        }
        mDeleteMark.setVisibility(deleteMode && !book.IsPrepackedBook() ? View.VISIBLE : View.GONE);
        // A view that was hidden while dragged is shown again when it is bound anew.
        setVisibility(book.isDragging() ? View.INVISIBLE : View.VISIBLE);
    }

    public IBook getData() {
        return mBook;
    }

    public ImageView get_bookThumbImage() {
        return mBookThumbImage;
    }
}
