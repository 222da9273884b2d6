/*
 * A GridView of book thumbnails for one shelf category that can measure itself at full content
 * height, and that handles taps, long presses and book deletion. setBookColl supplies the book
 * list and the edit mode; on the first call it builds the adapter, and later calls refresh that
 * same adapter. In normal mode a tap opens the book in PlayerActivity, or hands it to
 * BaseActivity.onBookClicked when the two version strings differ. In delete mode a tap asks for
 * confirmation, then goes through onPostiveClick and onDeleteClick to onDeleteFinish, which drops
 * the book from the list and tells the delete listener. The static BaseActivity.isReaderOpen flag
 * is shared with other screens to block a second reader launch.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.views.BookView;
import com.rentalio.services.adapter.KitabooServiceAPI;

import java.util.ArrayList;

public class ExpandableHeightGridView extends GridView implements AdapterView.OnItemClickListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, OnDialogOkActionListner {

	/**
	 * Created on the first setBookColl call; notifyDataSetChanged and onDeleteFinish use it
	 * without a null check, so setBookColl must run first.
	 */
	private BaseGridAdapter _baseAdapter;
	/**
	 * When true, onMeasure measures every row instead of the height offered by the parent; set it
	 * before the next measure pass.
	 */
	boolean expanded = false;
	/**
	 * Indexed directly by the click position, and shrunk in place by onDeleteFinish, so it must be
	 * a mutable list that stays in step with the adapter.
	 */
	private ArrayList<? extends IBook> _bookColl;
	private BookShelfViewHelper _shelfmodel;
	/**
	 * Created and shown only for a full book deletion; dismissed in onDeleteFinish.
	 */
	private ProgressDialog _dialog;
	/**
	 * Chooses what a tap does: true asks to delete the book, false opens it.
	 */
	boolean _isdelete = false;
	private OnDeleteActionListner _onDeleteActionListner;
	private long _categoryId;

	public ExpandableHeightGridView(Context context) {
		super(context);
		initView();
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Shared by all three constructors: item taps come back to this view, long presses start a
	 * drag, and the minimum height matches one thumbnail row.
	 */
	private void initView() {
		_shelfmodel = new BookShelfViewHelper();
		setLongClickable(true);
		setOnItemClickListener(this);
		setOnItemLongClickListener(new MyLongClickListener());
		setMinimumHeight((int) getContext()
				.getResources()
				.getDimension(R.dimen.book_thumbnail_item_height));
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * The first call attaches a new adapter. Later calls swap the data and edit mode on the
	 * existing adapter and notify it, so the grid is not reattached.
	 */
	public void setBookColl(ArrayList<? extends IBook> model,
			CategoryExpandableAdapter categoryExpandableAdapter, boolean delete,
			OnDeleteActionListner onDeleteActionListner) {
		_isdelete = delete;
		_bookColl = model;
		_onDeleteActionListner = onDeleteActionListner;
		if (_baseAdapter != null) {
			_baseAdapter.setData(_bookColl);

			_baseAdapter.setEditmode(delete);
			_baseAdapter.notifyDataSetChanged();

		} else {
			_baseAdapter = new BaseGridAdapter();
			_baseAdapter.setData(_bookColl);

			_baseAdapter.setEditmode(delete);
			setAdapter(_baseAdapter);
		}
	}

	public ArrayList<? extends IBook> getBookColl() {
		return _bookColl;
	}

	/**
	 * An AT_MOST spec with MEASURED_SIZE_MASK lets GridView size itself to all of its rows.
	 * Copying that height into the layout params makes the parent lay the grid out at full height.
	 * This needs layout params to be present.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// Calculate entire height by providing a very large height hint.
			// View.MEASURED_SIZE_MASK represents the largest height possible.
			int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			getMeasuredHeight();
			params.height = getMeasuredHeight();
		}

		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * The mapping count is read before this category's mapping is deleted. Example: a book in two
	 * categories gives size 2, so it skips the helper and finishes at once. A book in one category
	 * gives size 1, so a spinner is shown and the helper removes the book, then calls
	 * onDeleteFinish.
	 */
	public void onDeleteClick(IBook bookVO) {
		// Books in this grid must be UserBookVO, or the cast throws.
		UserBookVO book = (UserBookVO) bookVO;
		int size = DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());

		DBController.getInstance(getContext())
				.getManager()
				.setLastVisitedPageID(
						1,
						(int) UserController.getInstance(getContext()).getUserVO()
								.getUserID(), (int) book.getBookID());

		DBController.getInstance(getContext())
				.getManager()
				.deleteBookFromCategoryBookMappingTable(book.getBookID(),
						UserController.getInstance(getContext()).getUserVO().getUserID(),
						book.getCategoryID());

		// Resets the in-memory book so it reads as not downloaded, not started and in no category,
		// matching the deleted mapping.
		book.setBookDownloaded(false);
		book.setCurrentState(BookState.NOT_STARTED);
		book.setCategoryID(0L);
		book.setPhysicalPackageAvailable(false);

		// Only remove the book itself when no other category still maps to it
		if (size <= 1) {
			_dialog = new ProgressDialog(getContext());
			_dialog.setMessage(getContext().getResources()
					.getString(R.string.please_wait));
			_dialog.setCancelable(false);
			_dialog.setIndeterminate(true);
			_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_dialog.show();
			// The helper reports back through onDeleteFinish, which dismisses the spinner.
			_shelfmodel.deleteBookFromCategory(book, this);
		} else {
			onDeleteFinish(book);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position,
			long id) {

		if (_isdelete) {
			if (!_bookColl.get(position).IsPrepackedBook()) {
				// Connectivity is checked here and again in onPostiveClick, because it can change
				// while the dialog is open.
				if (Utils.isOnline(getContext())) {

					// The book is the dialog payload and comes back as the object in
					// onPostiveClick.
					DialogUtils.showYesNoAlert(_bookColl.get(position),
							getContext(),
							getResources().getString(R.string.al_book_delete_title),
							getResources().getString(R.string.alert_book_delete),
							this);

				} else {
					DialogUtils.showOKAlert(
							view,
							1,
							getContext(),
							getResources().getString(R.string.alert_title),
							getResources().getString(R.string.no_internet),
							this);

				}
			}

		} else {

			// The static flag stops a second launch from repeated taps; it is reset when this
			// window regains focus after the reader. A version mismatch goes to onBookClicked
			// instead of opening the reader.
			if (!BaseActivity.isReaderOpen) {
				// A null previous version would throw here.
				if (!_bookColl.get(position)
						.getPreviousBookVersion()
						.equalsIgnoreCase(
								_bookColl.get(position).getUpdatedBookVersion()))
					((BaseActivity) getContext()).onBookClicked(view, null);
				else {
					// Set before the launch so repeated taps are ignored until
					// onWindowFocusChanged clears it.
					BaseActivity.isReaderOpen = true;
					// Prepacked books are not synced; others get a background sync keyed by book
					// and user ID.
					if (!_bookColl.get(position).IsPrepackedBook())
						KitabooServiceAPI
								.getObject()
								.getServiceAdapter()
								.backgroundSync(_bookColl.get(position).getBookID(),
										UserController.getInstance(getContext())
												.getUserVO().getUserID());

					// Runs synchronously on this thread through run() below; it is not posted.
					Runnable r1 = new Runnable() {
						@Override
						public void run() {
							final Rect thumbImgBound = new Rect();
							((BookView) view).get_bookThumbImage().getGlobalVisibleRect(thumbImgBound);
							String bookFolderPathCompat = Utils.getBookFolderPathCompat("" + _bookColl.get(position)
									.getBookID(), _bookColl.get(position).getBookISBN());
							// PlayerActivity receives the book's folder, credentials and version
							// under these keys; result code 1002 identifies the return.
							Intent intent = new Intent(getContext(), PlayerActivity.class);
							intent.putExtra("media_path", bookFolderPathCompat);
							intent.putExtra("bookDict", _bookColl.get(position).getDictionaryId());
							intent.putExtra("token", UserController.getInstance(getContext())
									.getUserVO()
									.getToken());
							intent.putExtra("isEncrypt", _bookColl.get(position).isBookEncrypt());
							intent.putExtra("book_id", _bookColl.get(position).getBookID());
							intent.putExtra("ISBN", _bookColl.get(position).getBookISBN());
							intent.putExtra("UserID", UserController.getInstance(getContext())
									.getUserVO()
									.getUserID());
							intent.putExtra("version", _bookColl.get(position).getUpdatedBookVersion());
							intent.putExtra("Rolename", UserController.getInstance(getContext())
									.getUserVO()
									.getRoleName());
							intent.putExtra("classAssociated", _bookColl.get(position).IsClassAssociated());
							// The first class entry, when there is one, gives the class ID and page.
							if (_bookColl.get(position).getClassList() != null && !_bookColl.get(position).getClassList().isEmpty()) {
								intent.putExtra("classID", _bookColl.get(position).getClassList()
										.get(0).getID());
								intent.putExtra("lastPageSync", _bookColl.get(position).getClassList()
										.get(0).getLastPageSync());
							}

							((Activity) getContext()).startActivityForResult(intent, 1002);
							((Activity) getContext()).overridePendingTransition(0, 0);
						}
					};
					r1.run();
				}
			}
		}
	}

	/**
	 * The object is the book passed to showYesNoAlert in onItemClick.
	 */
	@Override
	public void onPostiveClick(Object object) {
		IBook obj = (IBook) object;

		if (Utils.isOnline(getContext())) {
			onDeleteClick(obj);
		} else {
			DialogUtils.displayToast(getContext(),
					getContext()
							.getResources()
							.getString(R.string.alert_cannot_delete_book),
					Toast.LENGTH_SHORT, Gravity.CENTER);
		}
	}

	@Override
	public void onNegativeClick(Object object) {

	}

	/**
	 * Starts a drag whose clip label and plain-text item are both the book's ISBN, with the
	 * BookView as local state so a drop target can reach the book. It marks the book's data as
	 * dragging and hides the cell so only the shadow shows.
	 */
	private final class MyLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			ClipData.Item item = new ClipData.Item(_bookColl.get(position).getBookISBN());
			String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };
			ClipData dragData = new ClipData(_bookColl.get(position).getBookISBN(),
					clipDescription, item);

			DragShadowBuilder myShadow = new DragShadowBuilder(view);

			((BookView) view).getData().setDragging(true);

			view.startDrag(dragData, // data to be dragged
					myShadow, // drag shadow builder
					view, // local state
					0 // flags
					);

			view.setVisibility(View.INVISIBLE);
			return false;
		}

	}

	/**
	 * Reattaches the adapter before notifying, which rebuilds the grid's child views.
	 */
	public void notifyDataSetChanged() {
		setAdapter(_baseAdapter);
		_baseAdapter.notifyDataSetChanged();
	}

	public void setCategoryID(long categoryID) {
		_categoryId = categoryID;

	}

	public long getCategoryID() {

		return _categoryId;
	}

	/**
	 * Reached either straight from onDeleteClick or through the helper callback. remove matches by
	 * equals and drops the first match only.
	 */
	@Override
	public void onDeleteFinish(IBook book) {
		_bookColl.remove(book);
		_baseAdapter.notifyDataSetChanged();
		if (_dialog != null)
			_dialog.dismiss();
		// The listener comes from setBookColl and must be non-null by this point.
		_onDeleteActionListner.onBookDelete(book);
	}

	@Override
	public void onOKClick(View view) {

	}

	/**
	 * Regaining focus, for example on return from the reader, clears the flag so the next tap can
	 * open a book again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus)
			BaseActivity.isReaderOpen = false;
	}

}
