/*
 * Shows one book's details in a dialog with no title bar, built around a
 * BookCollectionPreviewLayout that onCreateDialog makes from the book given to the constructor.
 * The fragment is that layout's action listener. It passes the layout's status callback on to a
 * BookViewActionListener and its favourite changes on to a FavouriteBookListner, each set through
 * its own setter and skipped while null. Download, delete and interruption events arrive here from
 * outside and go back into the layout. onPause and onResume reach the layout too.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;

public class MoreInfoDialogFragment extends DialogFragment implements BookCollectionPreviewLayout.MoreInfoDialogActionListener {

	private BookViewActionListener	mListener;
	private FavouriteBookListner favouriteBookListner;
	IBook							mBook;
	BookCollectionPreviewLayout		mPreviewDataLayout;
	private Context					mContext;
	private String					customBookID;

	private BookShelfTabFragment	tabBookShelfFragmentListner;

	public interface BookViewActionListener {
		void OnDownloadAction();
	}

	public MoreInfoDialogFragment() {
	}

	/**
	 * Only this constructor sets the context, book, ID and tab fragment that onCreateDialog reads;
	 * the empty constructor leaves them null, and onCreate then closes the fragment.
	 */
	@SuppressLint("ValidFragment")
    public MoreInfoDialogFragment(Context context, IBook book, String selectedID, BookShelfTabFragment tabBookShelfFragmentListener) {
		customBookID = selectedID;
		mContext = context;
		this.mBook = book;
		this.tabBookShelfFragmentListner = tabBookShelfFragmentListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system (a turn of the screen, a restored process) through the empty
		// constructor, it has no book to show, so it closes without building a dialog.
		if (mContext == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Builds the dialog on the host activity, but resources and the layout come from mContext,
		// the context given to the constructor.
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.moreinfo_layout_border));
		mPreviewDataLayout = new BookCollectionPreviewLayout(mContext, mBook, customBookID,
				tabBookShelfFragmentListner, this);
		// The layout was just assigned, so this runs its close button's click handler on the fresh
		// layout before initView fills it. setLayoutVisibiltyTrue below then shows it again.
		hidePreviewLayout();
		mPreviewDataLayout.initView((BookShelfActivity) mContext, mBook);

		mPreviewDataLayout.setRootBook(mBook);
        mPreviewDataLayout.selectBookForInfo(mBook);
		mPreviewDataLayout.setLayoutVisibiltyTrue();
		mPreviewDataLayout.setListener(this);

		dialog.setContentView(mPreviewDataLayout);

		return dialog;
	}

	public void setListener(BookViewActionListener listener) {
		mListener = listener;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPreviewDataLayout != null)
			mPreviewDataLayout.onPause();
	}
	/**
	 * Does nothing until onCreateDialog has created the layout.
	 */
	public void hidePreviewLayout() {
		if (mPreviewDataLayout != null)
			mPreviewDataLayout.findViewById(R.id.btnColletionClose).callOnClick();
	}

	@Override
	public void onMoreInfoDialogBookStatus() {
		if (mListener != null) {
			mListener.OnDownloadAction();
		}
	}

	@Override
	public void downloadInBookshelfSearchCompleted(IBook book) {
		// Unlike onPause and onResume, these three forwards have no null check, so they may only
		// be called after onCreateDialog has built the layout.
		mPreviewDataLayout.downloadInBookshelfSearchCompleted(book);
	}

	@Override
	public void bookFromSearchMoreInfoDeleted() {
		mPreviewDataLayout.bookFromSearchMoreInfoDeleted();
	}

	@Override
	public void searchMoreInfoDownloadIntrrupted(IDownloadable book) {
		mPreviewDataLayout.searchMoreInfoDownloadIntrrupted(book);
	}

	@Override
	public void onResume() {
		super.onResume();
        // Runs in onResume because the dialog's window exists by then. The fixed pixel sizes from
        // resources replace the window's default size on every resume.
        int width = this.getResources().getDimensionPixelSize(R.dimen.moreinfo_dialog_width);
        int height = this.getResources().getDimensionPixelSize(R.dimen.moreinfo_dialog_height);

        if (this.getDialog() != null && this.getDialog().getWindow() != null)
	        this.getDialog().getWindow().setLayout(width, height);

		if (mPreviewDataLayout != null) {
			mPreviewDataLayout.onResume();
		}
	}

	public void setfavouritelistner(FavouriteBookListner listner) {
		favouriteBookListner = listner;
	}

	@Override
	public void favouriteBookStatus(String message) {
		// Refreshes the layout's favourite state first, then hands the message to the outer
		// listener if one is set.
		mPreviewDataLayout.onseletctionoffavouritebook();
		if (favouriteBookListner != null) {
			favouriteBookListner.favouritebooksUpdated(message);
		}
	}
}
