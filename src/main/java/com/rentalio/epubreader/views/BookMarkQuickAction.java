package com.rentalio.epubreader.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.ICallBacks.OnDialogOkActionListner;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.interfaces.BookMarkSaveFinishListener;

/**
 * Popup dialog anchored to a view, for editing one bookmark's title. Dismissing it saves, updates
 * or deletes the bookmark, unless a configuration change caused the dismissal. It can be dismissed
 * by the Done key, an outside touch or dismiss().
 */
@SuppressWarnings({ "deprecation", "unused", "unchecked" })
public class BookMarkQuickAction implements PopupWindow.OnDismissListener,TextView.OnEditorActionListener,OnDialogOkActionListner {
	/** The popup content */
	private ViewGroup mTrack;
	/** Flag: indicate if the click event has been processed */
	private boolean mDidAction;

	/* Whether the track is animated when showing the popup window */

	private boolean mAnimateTrack;

	/** The listener for dismissing the popup */
	private OnDismissListener mDismissListener;

	/** The drop arrow of popup */
	private ImageView mArrowUp;
	private ImageView mArrowDown;

	/** The real popup window object */
	public PopupWindows mPopupWindows;

	/** The arrow width and height */
	private int arrowWidth;
	private int arrowHeight;

	private Animation mTrackAnim;
	private Context mContext;
	private EditText mEdittext;
	private LayoutInflater inflater;
	private View mRootView;
	private BookMarkManagerView mBookMarkView;
	private PageVO mPageVO;
	private BookMarkVO bookmarkVO;
	// Static, so one listener is shared by every instance and the last setFinishListener call
	// wins. It is notified only after a new bookmark is inserted, not on update or delete.
	private static BookMarkSaveFinishListener mBookMarkSaveFinishListener=null;
	private WindowManager mWindowManager;
	private Dialog mWindow;
	private View mContainer;


	/** Set this flag true if the popup is dismissed by config change. */
	private boolean mIsConfigChanged = false;
	
	/** The filter popup display animation */
	public final int DEFAULT_ANIM = -1;
	public final int NO_ANIM = 0;
	public final int ANIM_GROW_FROM_LEFT = 1;
	public final int ANIM_GROW_FROM_RIGHT = 2;
	public final int ANIM_GROW_FROM_CENTER = 3;
	public final int ANIM_AUTO = 4;

	private int mAnimStyle;

	/**
	 * Constructor
	 */
	@SuppressLint("InflateParams")
	public BookMarkQuickAction(Context context,
			BookMarkManagerView bookMarkView, PageVO pageVO,BookMarkVO bookMarkVO) {
		mContext = context;
		mPopupWindows = new PopupWindows(mContext);
		mBookMarkView = bookMarkView;
		mPageVO=pageVO;
		bookmarkVO=bookMarkVO;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTrackAnim = AnimationUtils.loadAnimation(context, R.anim.rail);
		mTrackAnim.setInterpolator(new Interpolator() {
			public float getInterpolation(float t) {
				// Pushes past the target area, then snaps back into place.
				// Equation for graphing: 1.2-((x*1.55)-1.1)^2
				final float inner = (t * 1.55f) - 1.1f;
				// Worked values: t=0 gives -0.01, t≈0.71 peaks at 1.2, and t=1 settles at 0.9975.
				return 1.2f - inner * inner;
			}
		});
		// Still null here. setRootViewId below inflates the real root and hands it to the popup,
		// which preShow requires.
		mRootView = mPopupWindows.mRootView;
		mWindowManager=mPopupWindows.mWindowManager;
		mWindow=mPopupWindows.mWindow;
		// Dims whatever is behind the dialog to 40%.
		mWindow.getWindow().getAttributes().dimAmount = 0.4f;
		mWindow.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setRootViewId(R.layout.quickaction);

		mAnimStyle = ANIM_GROW_FROM_CENTER;
		mAnimateTrack = false;
		
	}

	/**
	 * Set root view.
	 * 
	 * @param id
	 *            Layout resource id
	 */
	public void setRootViewId(int id) {
		// The arrow size is read from the down arrow's drawable and used for both arrows.
		mRootView = inflater.inflate(id, null);
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);

		mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);
		mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);

		setArrowHeight(mArrowDown.getDrawable().getIntrinsicHeight());
		setArrowWidth(mArrowDown.getDrawable().getIntrinsicWidth());

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mPopupWindows.setContentView(mRootView);
	}

	public ImageView getArrowDown() {
		return mArrowDown;
	}

	public ImageView getArrowUp() {
		return mArrowUp;
	}
	
	/**
	 * Show arrow
	 * 
	 * @param whichArrow
	 *            arrow type resource id
	 * @param requestedX
	 *            distance from left edge
	 */
	private void showArrow(int whichArrow, int requestedX) {
		// Any id other than R.id.arrow_up shows the down arrow.
		final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp
				: mArrowDown;
		final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown
				: mArrowUp;

		final int arrowWidth = getArrowWidth();

		showArrow.setVisibility(View.VISIBLE);

		showArrow.getLayoutParams().width = arrowWidth;

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
				.getLayoutParams();

		// The margin is the arrow's left offset inside the popup, in pixels.
		param.leftMargin = requestedX;

		hideArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Animation style hook; no animation is applied.
	 * 
	 * @param screenWidth
	 *            screen width
	 * @param requestedX
	 *            distance from left edge
	 * @param onTop
	 *            flag to indicate where the popup should be displayed. Set TRUE
	 *            if displayed on top of anchor and vice versa
	 */
	
	private void setAnimationStyle(int screenWidth, int requestedX,boolean onTop) {
	}

	/**
	 * Show popup mWindow
	 */
	public void show(View anchor) {
		// Throws IllegalStateException if no root view was set.
		mPopupWindows.preShow();
		showKeySoftKeyBoard();

		int xPos, yPos, arrowPos;
		boolean onTop = false;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getMeasuredWidth(), location[1]
				+ anchor.getMeasuredHeight());

		
		
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

		mDidAction = false;
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();

		// Calculate x and y position of root view
		xPos = (anchorRect.left + anchor.getMeasuredWidth() / 2 - getArrowWidth() / 2);
		// Worked example: anchor left 100, width 40, arrow width 20 gives 100 + 20 - 10 - 10 = 100
		// as the popup's left edge.
		xPos = xPos - 10;

		yPos = anchorRect.top - rootHeight;

		onTop = true;

		// location[1] is the anchor's top on screen. If the popup is taller than the space above,
		// it opens below the anchor.
		if (rootHeight > location[1]) {
			onTop = false;
			yPos = anchorRect.bottom;
		}

		// Calculate x position of arrow
		int arrowPadding = 10;
		int arrowOffset = 5;

		// Compared with the room from xPos to the right screen edge, to decide whether the popup
		// would overflow.
		arrowPos = rootWidth - (anchor.getMeasuredWidth() / 2);

		// If measured width is greater than  position of anchor + width of
		// anchor
		// Store the difference in arrowPadding and set the Arrow Position
		// accordingly
		// This arises in the case when the anchor view is at the top/bottom
		// right of the screen
		// and the measured width is greater than the width of the screen.
		// In this case the popup dialog box should be shifted to the left of
		// the anchor.

		if (arrowPos > (screenWidth - xPos)) {
			// Example: screen 1080, anchor left 1000, width 40, arrow 20, popup 400. xPos 1000
			// fails because 380 > 80, so xPos = 1010 - 400 + 20 + 5 = 635. The arrow then sits 400
			// - 20 - 10 = 370 px in, close to the anchor centre at 1020.
			xPos = ((anchorRect.left + (anchor.getMeasuredWidth() / 2) - getArrowWidth() / 2) - rootWidth)
							+ getArrowWidth() + arrowOffset;
			arrowPadding = rootWidth - getArrowWidth() - (arrowOffset * 2);
		}

		// Above the anchor the down arrow points at it; below it, the up arrow does.
		int dispalyerID = onTop ? R.id.arrow_down : R.id.arrow_up;
		showArrow(dispalyerID, arrowPadding);
		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
		WindowManager.LayoutParams p = mWindow.getWindow().getAttributes();
		// Keeps the keyboard from resizing or moving the dialog, so the computed x and y stay
		// valid.
		p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
		p.x = xPos;
		p.y = yPos;
		// With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner.
		p.gravity = Gravity.TOP | Gravity.LEFT;
		mWindow.getWindow().setAttributes(p);
		mWindow.show();
		if (mAnimateTrack)
			mTrack.startAnimation(mTrackAnim);
	}

	// Returns the view's screen rectangle from its laid-out size. Returns null for a null view or
	// for one that throws while being located.
	public Rect locateView(View v) {
		Rect loc = new Rect();
		int[] location = new int[2];
		if (v == null)
			return null;
		try {
			v.getLocationOnScreen(location);
		} catch (NullPointerException npe) {
			//Happens when the view doesn't exist on screen anymore.
			return null;
		}
		loc.left = location[0];
		loc.top = location[1];
		loc.right = loc.left + v.getWidth();
		loc.bottom = loc.top + v.getHeight();
		return loc;
	}

	// Same placement as show(). A change to one should be mirrored in the other.
	public void showBookMark(View anchor) {
		mPopupWindows.preShow();
		showKeySoftKeyBoard();
		int xPos, yPos, arrowPos;
		boolean onTop = false;
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getMeasuredWidth(), location[1]
						+ anchor.getMeasuredHeight());
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		mDidAction = false;
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();
		xPos = (anchorRect.left + anchor.getMeasuredWidth() / 2 - getArrowWidth() / 2);
		xPos = xPos - 10;
		yPos = anchorRect.top - rootHeight;

		onTop = true;
		if (rootHeight > location[1]) {
			onTop = false;
			yPos = anchorRect.bottom;
		}
		// Calculate x position of arrow
		int arrowPadding = 10;
		int arrowOffset = 5;
		arrowPos = rootWidth - (anchor.getMeasuredWidth() / 2);

		// If measured width is greater than  position of anchor + width of
		// anchor
		// Store the difference in arrowPadding and set the Arrow Position
		// accordingly
		// This arises in the case when the anchor view is at the top/bottom
		// right of the screen
		// and the measured width is greater than the width of the screen.
		// In this case the popup dialog box should be shifted to the left of
		// the anchor.
		if (arrowPos > (screenWidth - xPos)) {
			xPos = ((anchorRect.left + (anchor.getMeasuredWidth() / 2) - getArrowWidth() / 2) - rootWidth)
							+ getArrowWidth() + arrowOffset;
			arrowPadding = rootWidth - getArrowWidth() - (arrowOffset * 2);
		}
		int dispalyerID = onTop ? R.id.arrow_down : R.id.arrow_up;
		showArrow(dispalyerID, arrowPadding);
		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
		WindowManager.LayoutParams p = mWindow.getWindow().getAttributes();
		p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
		p.x = xPos;
		p.y = yPos;
		p.gravity = Gravity.TOP | Gravity.LEFT;
		mWindow.getWindow().setAttributes(p);
		mWindow.show();
		if (mAnimateTrack)
			mTrack.startAnimation(mTrackAnim);
	}

	

	/**
	 * Set whether the track is animated
	 * 
	 * @param mAnimateTrack
	 *            true or false
	 */
	public void mAnimateTrack(boolean mAnimateTrack) {
		this.mAnimateTrack = mAnimateTrack;
	}

	/**
	 * Set animation style
	 * 
	 * @param mAnimStyle
	 *            animation style
	 */
	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	/**
	 * Listener for the dismiss event.
	 */
	public interface OnDismissListener {
		public abstract void onDismiss();
	}

	@Override
	public void onDismiss() {
		// Forwards only when no action was recorded since show() reset mDidAction.
		if (!mDidAction && mDismissListener != null)
			mDismissListener.onDismiss();

	}

	/**
	 * Find the Views in the alert layout
	 */
	public View findViewById(int id) {
		// Precondition: setAlertLayout must have run, otherwise mContainer is null.
		return mContainer.findViewById(id);
	}

	/**
	 * Dismiss the popup window.
	 */
	public void dismiss() {
		if(mWindow!=null)
		mWindow.dismiss();
	}

	public void setArrowHeight(int mArrowHeight) {
		this.arrowHeight = mArrowHeight;
	}

	public void setArrowWidth(int mArrowWidth) {
		this.arrowWidth = mArrowWidth;
	}

	public int getArrowHeight() {
		return arrowHeight;
	}

	public int getArrowWidth() {
		return arrowWidth;
	}

	public void setAlertLayout(int id) {
		// Inflates the title editor into the popup's text_body area, using the bookmark and page
		// objects given to the constructor.
		mContainer = inflater.inflate(id, null);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mContainer.setLayoutParams(mLayoutParams);
		mEdittext = (EditText) mContainer.findViewById(R.id.bookmarkedit_text);

		// Prefill is the chapter title when the bookmark has no chapter name or an empty title;
		// otherwise it is the bookmark title.
		if (bookmarkVO!=null&&bookmarkVO.getChaptername()==null) {
			mEdittext.setText(mPageVO.getChaptertittle());
		} else {
			if (bookmarkVO.getBookmarkTitle().isEmpty())
				mEdittext.setText(mPageVO .getChaptertittle());
			else
				mEdittext.setText(bookmarkVO.getBookmarkTitle());
		}
		mEdittext.setSelection(mEdittext.getText().length());

		RelativeLayout mRelativeLayout = (RelativeLayout) mTrack .findViewById(R.id.text_body);

		// A non-empty stored title always overrides the prefill. The cursor is moved to its end
		// only when it is 50 characters or fewer.
		String str = bookmarkVO.getBookmarkTitle();

		if (str != null && !str.isEmpty()) {
			mEdittext.setText(str);
			if (str.length() < 51)
				mEdittext.setSelection(str.length());
		}

		// The Done key from this field dismisses the dialog, which runs the save path.
		mEdittext.setOnEditorActionListener(this);
		mRelativeLayout.addView(mContainer);

	}

	// Called from the dialog's dismiss listener. Blank or whitespace-only text deletes. Page id 0
	// inserts a new bookmark; any other id updates.
	private void onsaveBookmark() {
		if (mEdittext.getText().toString().trim().length() > 0) {
			if (bookmarkVO.getBookmarkPageID() == 0) {
				onSave();
			} else {
				onUpdate();
			}
		} else {
			onDelete();
		}
	}

	private void onSave() {
		BookMarkVO Obj = bookmarkVO;
		Obj.setBookmarkTitle(mEdittext.getText().toString().trim());			
		// -1 makes a later dismiss with the same object take the update branch.
		Obj.setBookmarkPageID(-1);
		Obj.setDateTime(Utils.getDateTime());
		Obj.setChaptername(mPageVO.getChaptertittle());
		Obj.setChapterID(mPageVO.getChapterId());
		Obj.setMode("N");
		if (GlobalDataHolder.getInstance().isEPubFixedLayout())
			Obj.setFolioID(String.valueOf(mPageVO.getChapterID()));
		else
			Obj.setFolioID(mPageVO.getmBookMarkPath());

		// The returned local id is kept on the object. User and book come from GlobalDataHolder,
		// which must already be populated.
		Obj.setLocalID(DatabaseManager.getInstance(mContext).insertBookMark(Obj,GlobalDataHolder.getInstance().getUser().getUserID(),GlobalDataHolder.getInstance().getBookVO().getBookID()));
		mBookMarkView.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
		mBookMarkView
		.setTextColor(Color
				.parseColor(ThemeConfiguration
						.getInstance()
						.get_reader_bookmark_selected_color()));
		if(mBookMarkSaveFinishListener!=null)
			mBookMarkSaveFinishListener.onBookMarkFinished();
	}

	private void onUpdate() {
		bookmarkVO.setDateTime(Utils.getDateTime());
		bookmarkVO.setBookmarkTitle( mEdittext.getText().toString());
		// Mode is "N" while the UGC id is 0 and "M" otherwise. Sync status is then cleared.
		if (bookmarkVO.getUGCID() == 0)
			bookmarkVO.setMode("N");
		else
			bookmarkVO.setMode("M");
		mBookMarkView.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
		mBookMarkView.setTextColor(Color
				.parseColor(ThemeConfiguration
						.getInstance()
						.get_reader_bookmark_selected_color()));
		bookmarkVO.setSyncStatus(false);
		DatabaseManager.getInstance(mContext)
		.updateBookMark(bookmarkVO,GlobalDataHolder.getInstance().getUser().getUserID(),GlobalDataHolder.getInstance().getBookVO().getBookID());
	}

	private void onDelete() {
		// The empty title makes setBookMarkVisibility show the unbookmarked glyph.
		bookmarkVO.setBookmarkTitle("");
		bookmarkVO.setMode( "D");
		bookmarkVO.setSyncStatus(false);
		bookmarkVO.setDateTime(Utils.getDateTime());
		
		// With UGC id 0, the row is removed locally and the page id is reset to -1. Otherwise the
		// row is kept and updated with mode "D".
		if (bookmarkVO.getUGCID() == 0) {
			DatabaseManager.getInstance(mContext).deleteUGCData(mBookMarkView.getBookMarkVO());
			bookmarkVO.setBookmarkPageID(-1);
		} else {
			DatabaseManager.getInstance(mContext).updateBookMark(
					bookmarkVO,
					GlobalDataHolder.getInstance().getUser()
					.getUserID(),
					 GlobalDataHolder
							.getInstance().getBookVO().getBookID());
		}

		setBookMarkVisibility();

	}

	private void showKeySoftKeyBoard() {}
	// Runs from the dialog's show listener, targeting the title field.
	private void showSoftKeyboard() {
		InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null)
			mgr.showSoftInput(mEdittext, 0);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Focus is dropped before dismissing. Returning false lets the editor's default handling
		// run as well.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			mEdittext.setFocusable(false);
			mEdittext.clearFocus();
			dismiss();
		}
		return false;
	}
	
	public void setBookMarkVisibility() {
		// The title must be non-null. An empty title selects the default glyph and colour.
		if (bookmarkVO.getBookmarkTitle().equals("")) {
			mBookMarkView.setText(PlayerUIConstants.BM_IC_TEXT);
			mBookMarkView
					.setTextColor(Color
							.parseColor(ThemeConfiguration
									.getInstance()
									.get_reader_bookmark_default_color()));
		} else {
			mBookMarkView.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
			mBookMarkView
					.setTextColor(Color
							.parseColor(ThemeConfiguration
									.getInstance()
									.get_reader_bookmark_selected_color()));
		}
	}
	
	// Set true before a configuration-change dismissal so the dismiss listener skips saving.
	public void setConfigChanged(boolean mIsConfigChanged) {
		this.mIsConfigChanged = mIsConfigChanged;
	}
	
	
	//This method sets the Savebookmark callback listener.
	public static void setFinishListener(BookMarkSaveFinishListener mBookMarkSaveFinishListener) {
		BookMarkQuickAction.mBookMarkSaveFinishListener = mBookMarkSaveFinishListener;
	}

	@Override
	public void onOKClick(View v) {
		
	}
	
	// Wraps the Dialog that actually displays the popup. The outer class copies its window, root
	// view and window manager.
	class PopupWindows {
		protected Context mContext;
		protected Dialog mWindow;
		protected View mRootView;
		protected Drawable mBackground = null;
		protected WindowManager mWindowManager;

		@SuppressLint("InflateParams")
		PopupWindows(Context context) {
			mContext = context;
			mWindow = new Dialog(mContext,R.style.DialogThemeTransparent);
			// The keyboard is requested only once the dialog is showing, when the field can take
			// input.
			mWindow.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					BookMarkQuickAction.this.showSoftKeyboard();
				}
			});
			DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Any exception from saving is caught, logged and shown here, so the dismissal
					// itself completes.
					try{
					if (!mIsConfigChanged) {
						BookMarkQuickAction.this.onsaveBookmark();
					}
				}
					catch(Exception e)
					{
						Log.e("BookMarkQuickAction", "Bookmark could not be saved", e);
						Toast.makeText(mContext, "Bookmark could not be saved", Toast.LENGTH_SHORT).show();
					}
				}
			};

			mWindow.setOnDismissListener(mOnDismissListener);

			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}

		/**
		 * On dismiss
		 */
		protected void onDismiss() {

		}

		/**
		 * On show
		 */
		protected void onShow() {
		}

		/**
		 * On pre show
		 */
		protected void preShow() {
			// setContentView must have been called first. The outer constructor does this through
			// setRootViewId.
			if (mRootView == null)
				throw new IllegalStateException("setContentView was not called with a view to display.");
			onShow();

			// Touching outside dismisses the dialog, which triggers the save listener.
			mWindow.setCanceledOnTouchOutside(true);
			mWindow.setContentView(mRootView);
		}

		/**
		 * Set background drawable.
		 * 
		 * @param background
		 *            Background drawable
		 */
		protected void setBackgroundDrawable(Drawable background) {
			mBackground = background;
		}

		/**
		 * Set content view.
		 * 
		 * @param root
		 *            Root view
		 */
		protected void setContentView(View root) {
			mRootView = root;
			mWindow.setContentView(root);
		}

		/**
		 * Set content view.
		 * 
		 * @param layoutResID
		 *            Resource id
		 */
		protected void setContentView(int layoutResID) {
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			setContentView(inflator.inflate(layoutResID, null));
		}

		/**
		 * Set listener on window dismissed.
		 * 
		 * @param mOnDismissListener
		 */
		protected void setOnDismissListener(
				DialogInterface.OnDismissListener mOnDismissListener) {
			// Replaces the save-on-dismiss listener set in the constructor.
			mWindow.setOnDismissListener(mOnDismissListener);
		}

		

		/**
		 * Dismiss the popup window.
		 */
		protected void dismiss() {
			mWindow.dismiss();
		}
	}
}
