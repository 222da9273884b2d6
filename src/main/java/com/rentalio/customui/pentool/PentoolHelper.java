/*
 * Drives the reader's pen and text-annotation popups and the undo of pen marks. The color and size
 * pickers start from the current pen state held in GlobalDataManager. They are placed relative to
 * a tapped anchor view and pass picks and dismissals to the caller's listeners. The
 * text-annotation pickers report to the listener stored by setTextAnnotationListener instead. Undo
 * has two paths, chosen by the global pen-delete flag: outside that mode the newest non-synced
 * mark on the page is flagged deleted, and inside it the last mark pushed onto this helper's
 * deleted list is added back. After either path, the page's marks are reloaded into SDKManager and
 * the change is broadcast.
 */
package com.rentalio.customui.pentool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.TextAnnotationAlignmentPicker;
import com.rentalio.customui.textAnnotation.TextAnnotationBackgroundColorPickerDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.textAnnotation.TextAnnotationTextColorPickerDialog;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PentoolHelper {
	/**
	 * Preset pen colors as six-digit RGB hex strings without a leading '#', so a '#' must be added
	 * before one goes to Color.parseColor, as getCurrPenColorInt does for stored colors.
	 */
	public enum PenColor{
		YELLOW("fcb000"),DEFAULT("010002"),BLUE("01a7fc"),GREEN("33cc33"),RED("cc0033");
		String color;
		PenColor(String color) {
			this.color=color;
		}
		public String getColor()
		{
			return color;
		}
	}
	/**
	 * Preset pen widths; only BIG is read in this class, and it is handed to the size popup.
	 */
	public enum PenSize{
		BIG(24), MEDIUM(12),SMALL(3), SMALLEST(1);
		int size;
		PenSize(int size) {
			this.size=size;
		}
		public int getSize()
		{
			return size;
		}
	}
	/**
	 * Most recent size popup; null until openSizePopup first runs and replaced on every call, so
	 * dissmissPenSizePopup closes only the newest one.
	 */
	private ColorSizeDialogDash popupSize = null;
	private String  openSizePopupBackgroundColor = "";
	private Context mContext;
	private ColorPickerDialogDash colorcalendar = null;
	private int currPenColorInt;
	/**
	 * Palette last passed to openColorPopup; getCurrPenColorInt returns 0 until it is set,
	 * including when openSizePopup runs first.
	 */
	private int[] colors;
	private final PentoolVO mPentoolPathVo;
	/**
	 * Stack of marks erased in delete mode, pushed at the end by setDeletedPenMarkerVO and popped
	 * from the end by undoDrawedPenMark.
	 */
	private ArrayList<PentoolVO> mDeletedPenToolVOList;
	private ThemeUserSettingVo mthemeUserSettingVo;

	/**
	 * Size popup styling stored by the openSizePopup* setters; the visibility ints default to 0,
	 * which is View.VISIBLE, and the drawable defaults to null.
	 */
	private Drawable mPenSizeSeekbarDrawable;
	private int mSeparatorLineVisibility;
	private int mImageSizeVisibilty;

	public PentoolHelper(Context _mContext,ThemeUserSettingVo mThemeUserSettingVo) {
		mContext = _mContext;
		mthemeUserSettingVo=mThemeUserSettingVo;
		mPentoolPathVo = new PentoolVO();
		mDeletedPenToolVOList = new ArrayList<PentoolVO>();
	}

	public void setDeletedPenMarkerVO(PentoolVO pentoolVO) {
		this.mDeletedPenToolVOList.add(pentoolVO);
	}

	/**
	 * Returns the live list rather than a copy, so a caller that changes it changes this helper's
	 * undo stack.
	 */
	public ArrayList<PentoolVO> getDeletedPenMarkerVO() {
		return this.mDeletedPenToolVOList;
	}

	public void clearDeletedPenMarkerVO() {
		this.mDeletedPenToolVOList.clear();
	}

	public void openColorPopup(View anchorView,FragmentManager manager,final ColorPickerDialogDash.OnColorSelectedListener listener,int[] _colors) {

		try {
			// Stored before getCurrPenColorInt runs below, because that method falls back to
			// colors[0].
			colors = _colors;
			colorcalendar = ColorPickerDialogDash.newInstance(mContext,
					R.string.color_picker_default_title, colors,
					getCurrPenColorInt(), colors.length,mthemeUserSettingVo);

			colorcalendar.setOnColorSelectedListener(new ColorPickerDialogDash.OnColorSelectedListener() {

				@Override
				public void onDismiss() {
					listener.onDismiss();
				}

				@Override
				public void onColorSelected(int color) {
					// The global last-selected color keeps the full int, but the hex form drops
					// alpha and uses six upper-case digits, e.g. 0xFF01A7FC becomes "01A7FC".
					GlobalDataManager.getInstance().setLastSelectedPenColor(color);
					String hex = String.format("%06X", (0xFFFFFF & color));
					PentoolHelper.this.setPenColor(hex);
					listener.onColorSelected(color);
				}
			});
			// Dismissals of the window itself also reach the caller's onDismiss, the same call the
			// picker's own dismiss callback makes.
			colorcalendar.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					listener.onDismiss();
					
				}
			});

			try {
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				// x is the screen position of the popup's left edge if it were centered on the
				// anchor; the (int) cast applies before the division. Example: anchor left 1000,
				// anchor width 80 and popup width 400 give 1000 - (200 - 40) = 840.
				int x = location[0] - ((int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2 - anchorView.getWidth() / 2);
				// The cast requires the context to be an Activity; otherwise the exception is
				// caught below and no popup is shown.
				int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
				int w = (int) mContext.getResources().getDimension(R.dimen.pop_width) + x;
				// Continuing the example with pop_width 400 on a 1080-pixel display: w = 1240
				// overflows by 160, so the popup is shifted 160 left of the anchor's left edge. A
				// centered position left of the screen gets a fixed 10-pixel offset instead.
				if (w > width) {
					colorcalendar.showAsDropDown(anchorView, -(w - width), (int) mContext.getResources().getDimension(R.dimen.pop_offset));
				} else if (x < 0) {
					colorcalendar.showAsDropDown(anchorView, 10, (int) mContext.getResources().getDimension(R.dimen.pop_offset));
				} else {
					// Centers the popup over the anchor; with the numbers above the offset is
					// -160.
					int xOffset = -((int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2 - anchorView.getWidth() / 2);	
					colorcalendar.showAsDropDown(anchorView, xOffset, (int) mContext.getResources().getDimension(R.dimen.pop_offset));
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even when building or showing the picker failed, so opening the color picker always
		// turns eraser mode off.
		GlobalDataManager.getInstance().setPenDeleteMode(false);  
	}

	public void setPenColor(String penColor) {
	}

	public int getCurrPenColorInt() {
		// Returns 0 without a palette, otherwise the stored global pen color, or the palette's
		// first entry when none is stored. A stored "01a7fc" gets a '#' and parses to 0xFF01A7FC;
		// Color.parseColor throws IllegalArgumentException for text it cannot parse.
		if (colors != null && colors.length > 0) {
			int defaultColor = colors[0];
			String mPenColor = GlobalDataManager.getInstance().getPenColor();
			if (mPenColor != null && !mPenColor.isEmpty()) {
				if (mPenColor.contains("#")) {
					defaultColor = Color.parseColor(mPenColor);
				} else {
					defaultColor = Color.parseColor("#"+mPenColor);
				}
			}
			return defaultColor;
		} else {
			return 0;
		}
	}

	/**
	 * openSizePopup must have run first, because popupSize is dereferenced here without a check.
	 */
	public void setOpenSizePopupBackgroundColor(String mColor)
	{
		openSizePopupBackgroundColor = mColor;
		popupSize.setBackgroundColorPopup(openSizePopupBackgroundColor);
	}

	public ColorSizeDialogDash getSizePopup()
	{
		return popupSize;
	}

	public void openSizePopup(View anchorView,FragmentManager manager, final ColorSizeDialogDash.OnSizeChangedListener listener) {

		// The popup starts at the global pen size, gets PenSize.BIG's 24 as its other size
		// argument, and is tinted with the current pen color, which is 0 if openColorPopup has not
		// yet supplied a palette.
		popupSize = ColorSizeDialogDash.newInstance(mContext,
				R.string.pentool_size_default_title, getCurrPenColorSizeInt(),
				PenSize.BIG.getSize(), getCurrPenColorInt(), mthemeUserSettingVo);
		popupSize.setOnSizeChangedListener(new ColorSizeDialogDash.OnSizeChangedListener() {
			
			@Override
			public void OnSizeChanged(int size) {
				listener.OnSizeChanged(size);			
			}

			@Override
			public void onSizeDismiss() {
				listener.onSizeDismiss();
			}


		});
		// Window dismissal is forwarded as onSizeDismiss, matching the popup's own dismiss
		// callback.
		popupSize.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				listener.onSizeDismiss();
				
			}
		});
		
		try {
			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);
			int x = location[0] - ((int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2 - anchorView.getWidth() / 2);
			int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
			int w = (int) mContext.getResources().getDimension(R.dimen.pop_width) + x;
			// Same right-edge and centering placement as openColorPopup; only the left-overflow
			// case differs.
			if (w > width) {
				popupSize.showAsDropDown(anchorView, -(w - width), (int) mContext.getResources().getDimension(R.dimen.pop_offset));
			} else if (x < 0) {
				// Here x is negative. The offset is measured from the anchor's left, so
				// -location[0] places the popup at the screen's left edge.
				popupSize.showAsDropDown(anchorView, -location[0], (int) mContext.getResources().getDimension(R.dimen.pop_offset));
			} else {
				int xOffset = -((int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2 - anchorView.getWidth() / 2);	
				popupSize.showAsDropDown(anchorView, xOffset, (int) mContext.getResources().getDimension(R.dimen.pop_offset));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Styling is applied after the popup is shown, using whatever the openSizePopup* setters
		// last stored, so those setters must be called before this method to take effect.
		popupSize.setProgressBarDrawable(this.mPenSizeSeekbarDrawable);
		popupSize.showOrHideSeparatorLine(this.mSeparatorLineVisibility);
		popupSize.hideOrShowImagePenSizeDrawable(this.mImageSizeVisibilty);

	}
	public void openSizePopupSeekbarDrawable(Drawable mPenSizeSeekbarDrawable)
	{
		this.mPenSizeSeekbarDrawable = mPenSizeSeekbarDrawable;
	}
	public void openSizePopupSeparatorLineVisibility(int mSeparatorLineVisibility)
	{
		this.mSeparatorLineVisibility = mSeparatorLineVisibility;
	}
	public void openSizePopupImagePenSizeVisibility(int mImageSizeVisibilty)
	{
		this.mImageSizeVisibilty = mImageSizeVisibilty;
	}
	public int getCurrPenColorSizeInt() {
		return GlobalDataManager.getInstance().getPenSize();
	}

	/**
	 * Sets the shared delete flag first, then loads the page's marks and orders them by area.
	 */
	public void setEraserMode(boolean value,long bookId,String folioId,long pageNumber) {
		GlobalDataManager.getInstance().setPenDeleteMode(value);
		sortPentoolVOForEraserMode(bookId, folioId, pageNumber);
	}

	public boolean isInPenDeleteMode() {
		return GlobalDataManager.getInstance().isInPenDeleteMode();
	}
	
	/**
	 * True when the shared selection list in GlobalDataManager holds at least one path.
	 */
	public boolean isAnyPenToolSelected() {
		if (GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Clears the list owned by GlobalDataManager itself, so every other reader of that list sees
	 * it empty.
	 */
	public void clearSelectedPenTool() {
		GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
	}

	/**
	 * isSubmitted is passed to the database only on the non-delete path when the mark already has
	 * a UGCID, and to addPenMarkToDB on the delete-mode path.
	 */
	public void undoDrawedPenMark(long bookID,long pageNumber,boolean isSubmitted) {
		// Fetched before the mode check but used only outside delete mode.
		ArrayList<PentoolVO> tempPentoolVOList = DatabaseManager.getInstance(mContext).getNonSyncedPenCollections(bookID,pageNumber);
		if(!GlobalDataManager.getInstance().isInPenDeleteMode()){
			if (tempPentoolVOList != null && tempPentoolVOList.size() > 0) {
				// the most recent mark is handled first
				Collections.reverse(tempPentoolVOList);

				// The last mark returned by the query is flagged deleted, unsynced and
				// unsubmitted, and stamped with the current time.
				tempPentoolVOList.get(0).setMode("D");
				tempPentoolVOList.get(0).setSyncStatus(false);
				tempPentoolVOList.get(0).setIsSubmitted(false);
				String dateTime = Utils.getDateTime();
				tempPentoolVOList.get(0).setDateTime(dateTime);
				// A mark with a positive UGCID keeps its row and is updated with mode D. Other
				// marks are removed outright: deletePenMarkFromDB acts only on mode D, which was
				// just set.
				if (tempPentoolVOList.get(0).getUGCID() > 0) {
					DatabaseManager.getInstance(mContext).updatePenMarkers(tempPentoolVOList.get(0),bookID,pageNumber,isSubmitted);
				} else {
					deletePenMarkFromDB(tempPentoolVOList.get(0),bookID);
				}

				// The page reload uses the undone mark's folio and reaches SDKManager before the
				// broadcast tells listeners.
				String folioID = tempPentoolVOList.get(0).getFolioID();

				ArrayList<PentoolVO> tempAllPentoolVOList = DatabaseManager.getInstance(mContext).getAllPenMarkersByPage(bookID, folioID,pageNumber);
				if(tempAllPentoolVOList!=null && tempAllPentoolVOList.size()>=0){
					SDKManager.getInstance().setAllPenMarkerVO(folioID, tempAllPentoolVOList);
				}

				GlobalDataManager.getInstance().broadcastPenUndoListner(tempPentoolVOList.get(0));
				// This removal and reversal change only the local query result, not the database.
				tempPentoolVOList.remove(0); 
				Collections.reverse(tempPentoolVOList);
			}
		} else {

			if (getDeletedPenMarkerVO() != null && getDeletedPenMarkerVO().size() > 0) {
				// restores the most recently erased mark
				ArrayList<PentoolVO> tempUndoPentoolList = getDeletedPenMarkerVO();
				Collections.reverse(tempUndoPentoolList);
				tempUndoPentoolList.get(0).setMode("N");
				tempUndoPentoolList.get(0).setSyncStatus(false);
				tempUndoPentoolList.get(0).setIsSubmitted(false);
				String dateTime1 = Utils.getDateTime();
				tempUndoPentoolList.get(0).setDateTime(dateTime1);
				// In review mode addPenMarkToDB writes nothing, yet the mark is still popped,
				// reloaded into SDKManager and broadcast.
				addPenMarkToDB(tempUndoPentoolList.get(0),bookID,isSubmitted,pageNumber); 

				SDKManager.getInstance().setAllPenMarkerVO(tempUndoPentoolList.get(0).getFolioID(), DatabaseManager.getInstance(mContext).getAllPenMarkersByPage(bookID, tempUndoPentoolList.get(0).getFolioID(),pageNumber));
				GlobalDataManager.getInstance().broadcastPenUndoListner(tempUndoPentoolList.get(0));

				mDeletedPenToolVOList.remove(0);
				Collections.reverse(tempUndoPentoolList);
			}
		}
	}

	public void refreshAssestOnPage() {
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	/**
	 * Deletes only when the mark's mode is D, ignoring case; marks in any other mode are left
	 * untouched.
	 */
	public void deletePenMarkFromDB(PentoolVO value,long bookID) {
		if (value.getMode().equalsIgnoreCase("D")) {
			DatabaseManager.getInstance(mContext).deletePenMarkers(value,bookID);
		}
	}
	/**
	 * Does nothing in review mode. Otherwise only mode N marks are inserted, and the returned
	 * local ID is written back onto the passed object.
	 */
	public void addPenMarkToDB(PentoolVO value,long bookId, boolean tempForSubmitFlag,long pageNumber) {
		if (GlobalDataManager.getInstance().isReviewMode()) {
			return;
		} 
		if(value.getMode().equalsIgnoreCase("N")){
			long localID = DatabaseManager.getInstance(mContext).addPenMarkers(value,pageNumber,bookId,tempForSubmitFlag);
			value.setLocalID(localID);
		}
	}
	
	private void sortPentoolVOForEraserMode(long bookID, String folioID,long pageNumber) {
		ArrayList<PentoolVO> tempPenToolPathVOList = DatabaseManager.getInstance(mContext).getAllPenMarkersByPage(bookID, folioID,pageNumber);

		// Orders by path area, smallest first; equal areas compare as 0.
		Collections.sort(tempPenToolPathVOList, new Comparator<PentoolVO>() {
			@Override
			public int compare(PentoolVO o1, PentoolVO o2) {
				if (o1.getPentoolPathArea() < o2.getPentoolPathArea())
					return -1;
				else if (o1.getPentoolPathArea() > o2.getPentoolPathArea())
					return 1;
				else
					return 0;
			}
		});
	}

	public void dissmissPenSizePopup() {
		if (popupSize != null) {
			popupSize.dismiss();
		}
	}
	
	/**
	 * Palettes from the last text-annotation color popups, assigned at the start of each open call
	 * before the matching current-color lookup reads them.
	 */
	private int[] mTextAnnotationTextColors;
	private int[] mTextAnnotationBackgroundColors;

	/**
	 * At most one of each text-annotation color picker is kept; opening a new one dismisses the
	 * previous one first.
	 */
	private TextAnnotationTextColorPickerDialog textAnnotationColorPickerDialog;
	private TextAnnotationBackgroundColorPickerDialog textAnnotationBackgroundColorPickerDialog;


	public void openTextAlignmentPopup(View anchorView,
			HashMap<Integer, String> imageMap, ArrayList<Integer> colorList,Typeface typeface) {
		try {

			// colorList.size() is passed as the item count, and clicks and dismissals go to
			// textAnnotationListener, which must already be set.
			final TextAnnotationAlignmentPicker alignmentPicker = TextAnnotationAlignmentPicker.newInstance(
					mContext, imageMap, colorList, colorList.size(),mthemeUserSettingVo,
					typeface);

			alignmentPicker.setAlignmentCallback(new TextAnnotationAlignmentPicker.onAlignmentCallback() {
				@Override
				public void onAlignmentBtnClicked(int index) {
					// The picker closes itself before the chosen alignment index is reported.
					alignmentPicker.dismiss();
					textAnnotationListener.onTextAnnotationAlignmentChanged(index);
				}
			});

			alignmentPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					textAnnotationListener.onTextAnnotationPopupDismiss();

				}
			});

			try {
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				int x = location[0] - ((int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2 - anchorView.getWidth() / 2);
				int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
				int w = (int) mContext.getResources().getDimension(R.dimen.pop_width) + x;
				
				Rect rect = new Rect();
				rect.left = location[0];
				// The y passed below is the anchor's bottom raised by half the popup width: anchor
				// top 300, height 80 and popup width 400 give a top of 100 and a bottom of 180.
				rect.top = location[1]-(int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2;

				rect.right = rect.left + anchorView.getWidth();
				rect.bottom = rect.top + anchorView.getHeight();

				int xOffset = location[0] - ((int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2 - anchorView.getWidth() / 2);

				// With Gravity.TOP, the offsets are measured from the top of the window. The x
				// offset is the anchor's left minus half the difference between the popup width
				// and the anchor width.
				alignmentPicker.showAtLocation(anchorView,Gravity.TOP, xOffset , rect.bottom);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openTextAnnotationTextColorPopup(View anchorView,
			FragmentManager manager,
			final ColorPickerDialogDash.OnColorSelectedListener listener,
			int[] mTextAnnotationTextColors, int colorLastSelected) {
		try {
			this.mTextAnnotationTextColors = mTextAnnotationTextColors;

			// 0 means no earlier choice and is replaced by the palette length, e.g. 8 for an
			// eight-color palette.
			if (colorLastSelected == 0) {
				colorLastSelected = this.mTextAnnotationTextColors.length;
			}

			if (textAnnotationColorPickerDialog != null) {
				textAnnotationColorPickerDialog.dismiss();
			}

			textAnnotationColorPickerDialog = TextAnnotationTextColorPickerDialog
					.newInstance(
							mContext,
							R.string.color_picker_default_title,
							this.mTextAnnotationTextColors,
							getCurrTextColorOfTextAnnotation(),
							colorLastSelected,mthemeUserSettingVo);

			// Color picks go only to textAnnotationListener. The caller's listener hears only
			// dismissals, and those arrive through the window's dismiss listener, because the
			// picker's own onDismiss is empty.
			textAnnotationColorPickerDialog
					.setOnColorSelectedListener(new TextAnnotationTextColorPickerDialog.OnColorSelectedListener() {

						@Override
						public void onDismiss() {
						}

						@Override
						public void onColorSelected(int color) {
							textAnnotationListener
									.onTextAnnotationTextColorChanged(color);
						}
					});
			textAnnotationColorPickerDialog
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							listener.onDismiss();
							textAnnotationListener
									.onTextAnnotationPopupDismiss();

						}
					});

			try {
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				int x = location[0] - ((int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2 - anchorView.getWidth() / 2);
				int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
				int w = (int) mContext.getResources().getDimension(R.dimen.pop_width) + x;
				
				Rect rect = new Rect();
				rect.left = location[0];
				rect.top = location[1]-(int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2;

				rect.right = rect.left + anchorView.getWidth();
				rect.bottom = rect.top + anchorView.getHeight();

				// Unlike the alignment popup, this one starts at the anchor's own left edge
				// instead of being centered on it.
				textAnnotationColorPickerDialog.showAtLocation(anchorView,Gravity.TOP, rect.left , rect.bottom);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same fallback as getCurrPenColorInt, but reads SDKManager's stored text color and checks
	 * only for a leading '#'. Returns 0 when no text palette has been set.
	 */
	private int getCurrTextColorOfTextAnnotation() {
		if (mTextAnnotationTextColors != null && mTextAnnotationTextColors.length > 0) {
			int defaultColor = mTextAnnotationTextColors[0];
			String mPenColor = SDKManager.getInstance().getCurrentTextColorOfTextAnnotation();
			if (!mPenColor.isEmpty()) {
				if (mPenColor.startsWith("#")) {
					defaultColor = Color.parseColor(mPenColor);
				} else {
					defaultColor = Color.parseColor("#" + mPenColor);
				}
			}
			return defaultColor;
		}
		return 0;
	}

	/**
	 * Background counterpart of the method above, using the background palette and SDKManager's
	 * stored background color.
	 */
	private int getCurrentBackgroundColorOfTextAnnotation() {
		if (mTextAnnotationBackgroundColors != null && mTextAnnotationBackgroundColors.length > 0) {
			int defaultColor = mTextAnnotationBackgroundColors[0];
			String mPenColor = SDKManager.getInstance().getCurrentBackgroundColorOfTextAnnotation();
			if (!mPenColor.isEmpty()) {
				if (mPenColor.startsWith("#")) {
					defaultColor = Color.parseColor(mPenColor);
				} else {
					defaultColor = Color.parseColor("#" + mPenColor);
				}
			}
			return defaultColor;
		}
		return 0;
	}

	/**
	 * Receives every text-annotation result and dismissal; the callbacks call it directly, so it
	 * must be set before any text-annotation popup reports.
	 */
	private TextAnnotationRecyclerItemClick textAnnotationListener;

	public void setTextAnnotationListener(TextAnnotationRecyclerItemClick listener) {
		textAnnotationListener = listener;
	}

	public void openTextAnnotationBackgroundColorPopup(View anchorView,
			FragmentManager manager,
			final ColorPickerDialogDash.OnColorSelectedListener listener,
			int[] mTextAnnotationBackgroundColors, int colorLastSelected) {
		try {
			this.mTextAnnotationBackgroundColors = mTextAnnotationBackgroundColors;

			// As with text colors, 0 becomes the length of the background palette before the
			// picker is built.
			if (colorLastSelected == 0) {
				colorLastSelected = this.mTextAnnotationBackgroundColors.length;
			}

			if (textAnnotationBackgroundColorPickerDialog != null) {
				textAnnotationBackgroundColorPickerDialog.dismiss();
			}

			textAnnotationBackgroundColorPickerDialog = TextAnnotationBackgroundColorPickerDialog
					.newInstance(
							mContext,
							R.string.color_picker_default_title,
							this.mTextAnnotationBackgroundColors,
							getCurrentBackgroundColorOfTextAnnotation(),
							colorLastSelected,mthemeUserSettingVo);

			textAnnotationBackgroundColorPickerDialog
					.setOnColorSelectedListener(new TextAnnotationBackgroundColorPickerDialog.OnColorSelectedListener() {

						@Override
						public void onDismiss() {
						}

						@Override
						public void onColorSelected(int color) {
							// Background picks go only to textAnnotationListener, while the
							// caller's listener is told only about dismissals.
							textAnnotationListener.onTextAnnotationBackgroundColorChanged(color);
						}
					});
			textAnnotationBackgroundColorPickerDialog
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							listener.onDismiss();
							textAnnotationListener.onTextAnnotationPopupDismiss();

						}
					});

			try {
				int[] location = new int[2];
				anchorView.getLocationOnScreen(location);
				int x = location[0] - ((int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2 - anchorView.getWidth() / 2);
				int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
				int w = (int) mContext.getResources().getDimension(R.dimen.pop_width) + x;
				
				Rect rect = new Rect();
				rect.left = location[0];
				rect.top = location[1]-(int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2;

				rect.right = rect.left + anchorView.getWidth();
				rect.bottom = rect.top + anchorView.getHeight();

				textAnnotationBackgroundColorPickerDialog.showAtLocation(anchorView,Gravity.TOP, rect.left , rect.bottom);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
