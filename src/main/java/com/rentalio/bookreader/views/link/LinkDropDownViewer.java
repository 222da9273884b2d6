/*
 * Shows a fill-in-the-blank style drop-down (a Spinner) on a book page and checks the learner's
 * choice. setData casts the given VO to LinkVO and parses its properties XML into entries, with
 * "Select" always first. It then restores the saved answer and sets enabled and focus state from
 * review mode, submit state and the instant-feedback flag. Selections go to the host context, used
 * as a FIBCallbackListener. For a submitted answer with instant feedback, a touch on a wrong
 * answer opens a QuickAction popup; a receiver registered in the constructor dismisses it on
 * configuration change, and destroy() unregisters it.
 */
package com.rentalio.bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.thumbnails.ReceiverManager;
import com.rentalio.epubreader.R;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LinkDropDownViewer extends FrameLayout implements IAssetView, IDestroyable, AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Shows the entries in mItems; its positions are the ones reported to the callback listener.
     */
    private Spinner mSpinner;

	/**
	 * Set by setData and cleared by destroy; onTouch, showAnswer and checkAnswer all read it
	 * without a null check.
	 */
	private LinkVO mData;
	/**
	 * Replaced by a new popup on each showAnswer call, so the receiver only ever dismisses the
	 * latest one.
	 */
	private QuickAction mQuickActionPage;
	private boolean mIsZoomable;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Built by getActivityType; index 0 always holds "Select", so real choices start at position
	 * 1.
	 */
	private String mItems[];
	/**
	 * The host context cast in the constructor; the cast throws ClassCastException if the context
	 * does not implement FIBCallbackListener.
	 */
	private FIBCallbackListener mFIBCallBackListener;
	TextView mUserAnswerStatus;
	private Context mContext;
	private ScrollView mAnswerPopup;
	private View mView;
	private Typeface mTypeFace;
	/**
	 * Set only by the non-review branch of showAnswer; onConfigurationChanged treats a non-empty
	 * value as "the correct-answer message was shown".
	 */
	private String message;

	public LinkDropDownViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinkDropDownViewer(Context context) {
		// Only this constructor inflates the layout and binds the child views that every other
		// method uses.
		super(context);
		mContext = context;
		// Inflated with no parent, so the layout's own root params are not applied; addView at the
		// end attaches it to this frame.
		mView = LayoutInflater.from(getContext()).inflate(R.layout.link_dropdown_view, null);
		mAnswerPopup = (ScrollView) mView.findViewById(R.id.answerPopup);
		mSpinner = (Spinner) mView.findViewById(R.id.spinner);
		mSpinner.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mFIBCallBackListener = (FIBCallbackListener) mContext;
		mSpinner.setBackgroundResource(R.drawable.link_icon_fib_bg);
		// Gates each ACTION_DOWN before the spinner opens: returning true consumes the touch so
		// the list stays shut, and returning false lets the spinner handle it.
		mSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Utils.hideKeyboard(context, mSpinner);
					requestFocus();
					// Stops any inline video that is playing, so it does not keep running while
					// the list is open.
					if (InlineVideoHelper.getVideoInstance(mContext).getPlayerRef() != null
							&& InlineVideoHelper.getVideoInstance(mContext).getPlayerRef().getPlayerHelper() != null)
						InlineVideoHelper.getVideoInstance(mContext).getPlayerRef().getPlayerHelper().stop();
					// In pen mode the touch is always consumed; the toast is shown only outside
					// review mode.
					if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(PlayerState.PEN_ENABLE.toString())) {
						if (GlobalDataManager.getInstance().isReviewMode()) {
							return true;
						} else {
							DialogUtils.displayToast(mContext,
									mContext.getString(R.string.pentool_enabled_error),
									Toast.LENGTH_SHORT, Gravity.CENTER);
							return true;
						}
					} else {

						if (GlobalDataManager.getInstance().isReviewMode()) {

						}
						// Sticky-note mode also blocks the drop-down, with a toast at the top
						// instead of the centre.
						if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(PlayerState.STICKYNOTE.toString())) {
							DialogUtils.displayToast(mContext,
									mContext.getResources().getString(R.string.msg_sticky_note_cannot_placed),
									Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
							return true;
						}
						// While the toolbar is open, let the touch pass through.
						if(GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen()){
							return false;
						}
						// Minimizes the floating HTML view before the list opens; this is skipped
						// when the toolbar is open.
						FloatingHTMLViewService.forceMinimize(0);
					}
				}
				return false;
			}
		});

		mUserAnswerButton = (TextView) mView.findViewById(R.id.btnanswer);
		mUserAnswerButton.setOnClickListener(this);
		mUserAnswerStatus = (TextView) mView.findViewById(R.id.btnstatus);
		mTypeFace = Typefaces.get(context,context.getResources().getString(R.string.kitaboo_font_file_name));
		setUpIconFonts();
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(Intent.CATEGORY_HOME);
        // The receiver is unregistered and then registered again on the shared ReceiverManager;
        // destroy() must be called to remove it.
        ReceiverManager.getInstance(mContext).unregisterReceiver(onConfigChange);
        ReceiverManager.getInstance(mContext).registerReceiver(onConfigChange, intentFilter);
		addView(mView);
	}

	/**
	 * Loads the icon font and fixed glyph text and colours into the status and answer controls;
	 * the constructor calls it after both views are bound and mTypeFace is loaded.
	 */
	private void setUpIconFonts() {
		mUserAnswerStatus.setTypeface(mTypeFace);
		mUserAnswerStatus.setAllCaps(false);
		mUserAnswerStatus.setText(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_TEXT);
		mUserAnswerStatus.setTextColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_FC);
		mUserAnswerStatus.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_BGC);
		mUserAnswerButton.setTypeface(mTypeFace);
		mUserAnswerButton.setAllCaps(false);
		mUserAnswerButton.setText(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_TEXT);
		mUserAnswerButton.setTextColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_SELECTED_FC);
		mUserAnswerButton.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_UNSELECTED_BGC);
	}

	/**
	 * Reacts only to configuration changes; the null check covers the time before showAnswer has
	 * created a popup.
	 */
	BroadcastReceiver onConfigChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED) && mQuickActionPage != null)
            	mQuickActionPage.dismiss();

        }
    };

	@Override
	public void destroy() {
		if (mData != null) {
			mData = null;
		}

        ReceiverManager.getInstance(mContext).unregisterReceiver(onConfigChange);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/*
	 * @see com.rentalio.bookreader.interfaces.IAssetView#getData()
	 */
	@Override
	public IDrawableVO getData() {
		return mData;
	}

	/*
	 * @see com.rentalio.bookreader.interfaces.IAssetView#setData(com.rentalio.commons.interfaces.IDrawableVO, boolean)
	 */
	@Override
	public void setData(IDrawableVO vo, boolean openDropDown) {
		// Throws ClassCastException if the VO is not a LinkVO.
		mData = (LinkVO)vo;
		mItems = getActivityType(mData);
		if (mItems != null) {
			mAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, mItems);
			mSpinner.setAdapter(mAdapter);
			if (mItems.length != 0) {
				// "Select" is chosen first; a saved answer then moves the selection. getIndex
				// falls back to 0, so an answer not in the list leaves "Select" shown.
				mSpinner.setSelection(0, false);
				if (mData.getUserAnswer() != null && mData.getUserAnswer().length() != 0) {
					mSpinner.setSelection(getIndex(mData.getUserAnswer()), false);
				}
			}

			mUserAnswerStatus.setGravity(Gravity.CENTER);
			mUserAnswerStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.instant_feedback_textsize));

			mUserAnswerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.instant_feedback_textsize));
			mUserAnswerButton.setGravity(Gravity.CENTER);

			// With instant feedback off, both the status and the answer controls are removed from
			// layout.
			if (!mData.IsInstantFeedbackValidate()) {
				mUserAnswerStatus.setVisibility(View.GONE);
				mUserAnswerButton.setVisibility(View.GONE);
			}

			// In review mode, whether the control can be edited depends only on the pen state (see
			// setFibEditMode).
			if (GlobalDataManager.getInstance().isReviewMode()) {
				setFibEditMode();
			} else {
				if (mData.IsSubmitted()) {
					if (!GlobalDataManager.getInstance().isReviewMode()) {
						// A submitted answer keeps the control clickable but not focusable.
						setEnabled(true);
						setFocusable(false);
						setClickable(true);
						setFocusableInTouchMode(false);
						mSpinner.setEnabled(true);
						mSpinner.setFocusable(false);
						mSpinner.setFocusableInTouchMode(false);
						mSpinner.setClickable(true);
					} else {
						setEnabled(true);
						setFocusable(true);
						setFocusableInTouchMode(true);
						mSpinner.setEnabled(true);
						mSpinner.setFocusable(true);
						mSpinner.setFocusableInTouchMode(true);
					}

					// With instant feedback, this class's onTouch replaces the gating listener set
					// in the constructor. The selected text is coloured by correctness.
					if (mData.IsInstantFeedbackValidate()) {
						mSpinner.setClickable(false);
						mSpinner.setOnTouchListener(this);
						setUserAnswer(mData.getUserAnswer());
					}
				} else {
					// An unsubmitted item is the only case outside review mode that reports
					// selections through onItemSelected.
					setEnabled(true);
					setFocusable(true);
					setFocusableInTouchMode(true);
					mSpinner.setOnItemSelectedListener(this);
				}
			}
			// Posted so the layout pass runs after the adapter and visibility changes above.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}

		// Runs even when no entries were built; it opens the list in code and clears the TOC link
		// id and autoplay flags in global state.
		if (openDropDown) {
			mSpinner.performClick();
			GlobalDataManager.getInstance().setTocSelectLinkId(0);
			GlobalDataManager.getInstance().setAutoPlay(false);
		}
	}

	/**
	 * Returns the position of the given item in the list, or 0 if it is not found.
	 */
	private int getIndex(String string) {
		if (mItems != null && mItems.length != 0) {
			for (int iCounter = 0; iCounter < mItems.length; iCounter++) {
				if (mItems[iCounter].trim().equals(string.trim())) {
					return iCounter;
				}
			}
		}
		return 0;
	}

	/*
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mData.IsSubmitted()) {
				mSpinner.setFocusableInTouchMode(false);
				mSpinner.setFocusable(false);
				mSpinner.setEnabled(false);
				setFocusableInTouchMode(false);
				setFocusable(false);
				setEnabled(false);
				if (!checkAnswer(mData.getUserAnswer())) {
					showAnswer();
				}
			}
		}
		return false;
	}

	/*
	 * @see com.rentalio.bookreader.interfaces.IAssetView#isZoomable()
	 */
	@Override
	public boolean isZoomable() {
		// Only stores the flag; nothing in this class reads it for drawing.
		return mIsZoomable;
	}

	/*
	 * @see com.rentalio.bookreader.interfaces.IAssetView#setZoomable(boolean)
	 */
	@Override
	public void setZoomable(boolean zoomable) {
		mIsZoomable = zoomable;

	}

	/*
	 * @see com.rentalio.bookreader.interfaces.IAssetView#setZoomScale(float)
	 */
	@Override
	public void setZoomScale(float scale) {
		// The scale value is not used; it only schedules a relayout of the inflated view.
		post(new Runnable() {
			@Override
			public void run() {
				mView.requestLayout();
			}
		});
	}

	/**
	 * No-op.
	 */
	public void setPageTrackingResource(LinkVO aLinkVO) {
	}
	
	/*
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Only PEN_DISABLE makes the control editable and attaches the selection listener; any other
	 * pen state disables both the container and the spinner.
	 */
	private void setFibEditMode() {
		if (GlobalDataManager.getInstance().getCurrMode().toString()
				.equalsIgnoreCase(PlayerState.PEN_DISABLE.toString())) {
			setEnabled(true);
			setFocusable(true);
			setFocusableInTouchMode(true);
			mSpinner.setOnItemSelectedListener(this);
		} else {
			setEnabled(false);
			setFocusable(false);
			setFocusableInTouchMode(false);
			mSpinner.setEnabled(false);
			mSpinner.setFocusable(false);
			mSpinner.setFocusableInTouchMode(false);
		}
	}

	
	/**
	 * Builds the drop-down entries from the activity XML, with "Select" as the first entry.
	 */
	private String[] getActivityType(LinkVO vo) {
		String activityString;
		String itemName;
		Document doc = getDomElement(vo.getProperties());
		NodeList nl = doc.getElementsByTagName("activity");
		Element e = (Element) nl.item(0);

		Element items = (Element) e.getElementsByTagName("items").item(0);
		NodeList nl1 = e.getElementsByTagName("node");

		if (nl1 == null || nl1.getLength() < 1) {
			itemName = Utils.getTextValue(e, "items");
			if (itemName.equals("")) {
				activityString = "Select";
				return new String[] { activityString };
			}
			String inMemStr = "Select" + "," + itemName;
			// String.split drops trailing empty parts, so "Red,Blue," still gives three entries.
			return inMemStr.split(",");
		} else {
			String[] returnItem = new String[nl1.getLength() + 1];
			returnItem[0] = "Select";
			int iCounter = 0;
			while (iCounter < nl1.getLength()) {
				Element e1 = (Element) nl1.item(iCounter);
				returnItem[iCounter + 1] = Utils.getValue(e1, "nodeName");
				iCounter++;
			}
			return returnItem;
		}
	}

	/**
	 * Parses the given XML string, returning null if it cannot be parsed.
	 */
	public Document getDomElement(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (Exception e) {
			return null;
		}
		return doc;

	}

	/*
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (mFIBCallBackListener != null)
			mFIBCallBackListener.setOnDropDownItemSelected(position, id, mData, mItems);
		view.clearFocus();
	}

	TextView mUserAnswerButton;
	@Override
	public void onClick(View v) {
		if (!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()) {
			if (v == mUserAnswerButton) {
				if (GlobalDataManager.getInstance().getCurrMode().toString()
						.equalsIgnoreCase(PlayerState.NAVIGATION.toString())) {
					showAnswer();
				} else if (GlobalDataManager.getInstance().getCurrMode().toString()
						.equalsIgnoreCase(PlayerState.PEN_DISABLE.toString())) {
					if (GlobalDataManager.getInstance().isReviewMode()) {
						showAnswer();

					} else if (GlobalDataManager.getInstance().getCurrMode().toString()
							.equalsIgnoreCase(PlayerState.PEN_DISABLE.toString())
							&& GlobalDataManager.getInstance().isReviewMode()) {
						showAnswer();
					}
				}
			}
		}
	}

	/**
	 * Colours the selected item by correctness, or hides the feedback buttons when there is no answer.
	 */
	private void setUserAnswer(String answer) {

		if (!answer.equals("")) {
			if (checkAnswer(answer)) {
				TextView tv = (TextView) mSpinner.getSelectedView();
				if (tv != null)
					tv.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
			} else {
				TextView tv = (TextView) mSpinner.getSelectedView();
				if (tv != null)
					tv.setTextColor(Color.RED);
			}
		} else {
			mUserAnswerStatus.setVisibility(View.INVISIBLE);
			mUserAnswerButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds a new popup each call. Any exception is printed and swallowed, so a layout without
	 * the expected views fails silently.
	 */
	private void showAnswer() {
		try {
			mQuickActionPage = new QuickAction(mContext);

			mQuickActionPage.setAlertLayout(R.layout.feedback_answer);
			mQuickActionPage.getArrowUp().setImageResource(R.drawable.highlight_arrow_up);
			mQuickActionPage.getArrowDown().setImageResource(R.drawable.highlight_arrow_down);
			mQuickActionPage.getDialog().setCanceledOnTouchOutside(true);
			// In review mode, the learner's own answer is shown, anchored on the answer button,
			// and nothing appears when it is empty.
			if (GlobalDataManager.getInstance().isReviewMode()) {
				if (!mData.getUserAnswer().equals("")) {
					mQuickActionPage.findViewById(R.id.txtalerttitle).setVisibility(View.GONE);
					((TextView) mQuickActionPage.findViewById(R.id.txtAnswer))
							.setText(mData.getUserAnswer());
					mQuickActionPage.show(mUserAnswerButton);
				}
			} else {

				mQuickActionPage.findViewById(R.id.txtalerttitle).setVisibility(View.GONE);

				// Joins the incorrect-answer text, a newline, the feedback title and the correct
				// answer, ending with a closing quote and full stop.
				message = mContext.getResources().getString(R.string.incorrect_answer_message)
						+ "\n"
						+ mContext.getResources().getString(R.string.alert_instant_feedback_title)
						+ mData.getUserCorrectAnswer() + "\".";

				((TextView) mQuickActionPage.findViewById(R.id.txtAnswer)).setTypeface(null,
						Typeface.ITALIC);
				((TextView) mQuickActionPage.findViewById(R.id.txtAnswer)).setText(message);
				mQuickActionPage.show(mSpinner);
				// Enables the controls again after onTouch locked them, so a wrong answer can be
				// changed.
				mSpinner.setFocusableInTouchMode(true);
				mSpinner.setFocusable(true);
				mSpinner.setEnabled(true);
				setFocusableInTouchMode(true);
				setFocusable(true);
				setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Exact, case-sensitive and untrimmed, unlike getIndex; " Red" does not match "Red".
	 */
	private boolean checkAnswer(String answer) {
		if (answer.equals(mData.getUserCorrectAnswer())) {
			return true;
		}
		return false;
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the inflated answer panel after a rotation, but only once showAnswer has built a
		// message.
		if (message != null && !message.isEmpty()) {
			mAnswerPopup.setVisibility(View.GONE);
		}
	}

	/*
	 * @see com.rentalio.bookreader.interfaces.IAssetView#setBookInfo(com.rentalio.commons.datamodel.KitabooFixedBook)
	 */
	@Override
	public void setBookInfo(KitabooFixedBook fixedBook) {
		
	}


}
