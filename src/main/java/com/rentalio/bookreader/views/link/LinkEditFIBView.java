/*
 * Shows a fill-in-the-blank answer field over a book page, bound to a LinkVO, and reports typed
 * answers through the hosting context, which must implement FIBCallbackListener. The constructor
 * inflates the layout, wires the focus and editor listeners and registers a configuration
 * receiver. setData() must run before any touch, click or zoom handling, because those handlers
 * dereference the bound LinkVO. Editability, colours and feedback controls depend on review mode,
 * submission state and instant-feedback settings read from GlobalDataManager. A wrong stored
 * answer can open a QuickAction popup with the correct answer, and destroy() unregisters the
 * receiver.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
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
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.thumbnails.ReceiverManager;
import com.rentalio.epubreader.R;

import java.lang.reflect.Field;

/**
 * LinkEditFIBView.java
 *
 * This class is used to create the custom Layout for Fill in the blanks
 * interaction. This class is used for displaying Fill in the blanks interaction
 * and it's functionality.
 */
public class LinkEditFIBView extends FrameLayout implements IAssetView,
		IDestroyable, View.OnClickListener {

	/**
	 * Inflated layout root, added as a child of this FrameLayout at the end of the constructor;
	 * its findViewById lookups supply the other view fields.
	 */
	private View mView;
	private EditText mFibEditText;
	TextView mUserAnswerButton, mUserAnswerStatus;
	private LinkVO mObjVO;
	private ScrollView mAnswerPopup;
	private ScrollView mEditScroll;

	/**
	 * Static, so it is shared by every instance: set when a field gains focus outside pen-enabled
	 * mode, and cleared in onDetachedFromWindow only by the instance whose field it holds.
	 */
	public static EditText focusedEditText;
	/**
	 * Global scale captured once at construction; setZoomScale sizes text and spacing by the ratio
	 * mScale / mRefScale, so 1.0 here and 2.0 there doubles them.
	 */
	private float mRefScale;
	private float mScale;
	private boolean mIsZoomable;
	QuickAction mQuickActionPage;
	/**
	 * Popup text built by showAnswer outside review mode; once non-empty, onConfigurationChanged
	 * hides mAnswerPopup.
	 */
	private String message;
	private boolean instant = false;
	private Typeface mTypeFace;
	private Context mContext;
	/**
	 * Assigned in the constructor by casting the context; it receives saved answers from the focus
	 * listener.
	 */
	private FIBCallbackListener mFIBCallBackListener = null;
	private LinkManager mLinkManager;

	/**
	 * Constructor for the class
	 *
	 * @param context
	 */
	@SuppressLint("InflateParams")
	public LinkEditFIBView(Context context) {
		super(context);
		mContext = context;
		mLinkManager = new LinkManager(mContext);
		// Inflated with a null parent, so the root's layout params are not applied until addView
		// attaches it at the end of the constructor.
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.link_edit_fib_view, null);
		mFibEditText = (EditText) mView.findViewById(R.id.fibInput);
		mFibEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mUserAnswerButton = (TextView) mView.findViewById(R.id.btnanswer);
		mUserAnswerButton.setOnClickListener(this);

		mAnswerPopup = (ScrollView) mView.findViewById(R.id.answerPopup);
		mEditScroll = (ScrollView) mView.findViewById(R.id.edit_text_scroll);
		mUserAnswerStatus = (TextView) mView.findViewById(R.id.btnstatus);
		// Reference scale for later zoom ratios; later changes to the global scale do not update
		// it.
		mRefScale = GlobalDataManager.getInstance().getScale();
		mTypeFace = Typefaces.get(mContext,
				mContext.getResources().getString(R.string.kitaboo_font_file_name));
		// Must follow the findViewById calls, because setListener dereferences mEditScroll and
		// mFibEditText.
		setListener(mContext);
		setUpIconFonts();

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		mIntentFilter.addAction(Intent.CATEGORY_HOME);
		// Unregistering this instance's receiver before registering keeps it from being registered
		// twice; destroy() unregisters it again.
		ReceiverManager.getInstance(mContext).unregisterReceiver(onConfigChange);
		ReceiverManager.getInstance(mContext).registerReceiver(onConfigChange, mIntentFilter);

		// Throws ClassCastException if the context does not implement FIBCallbackListener.
		mFIBCallBackListener = (FIBCallbackListener) mContext;
		this.addView(mView);
	}

	/**
	 * Each touch reaching this frame replaces the touch listeners on the field and its scroll
	 * container, and the event is always consumed.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mFibEditText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// In sticky-note mode the touch only shows a toast and hides the keyboard;
				// consuming it keeps the field from taking input.
				if ((GlobalDataManager.getInstance().getCurrMode().toString())
						.equalsIgnoreCase(PlayerState.STICKYNOTE.toString())) {
					DialogUtils
							.displayToast(
									mContext,
									mContext.getResources()
											.getString(
													R.string.msg_sticky_note_cannot_placed),
									Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL
											| Gravity.TOP);
					Utils.hideKeyboard(mContext, mFibEditText);
					return true;
				}
				// With the pen toolbar closed, the field is enabled and focused with the caret at
				// the end; for a submitted item whose stored answer fails checkAnswer, the
				// correct-answer popup opens too.
				if (!GlobalDataManager.getInstance().getLocalBookData()
						.getPentoolBarOpen()) {
					mFibEditText.setEnabled(true);
					mFibEditText.setFocusable(true);
					mFibEditText.setSelection(mFibEditText.getText().length());
					mFibEditText.requestFocus();
					Utils.showKeyboard(mContext, mFibEditText);

					if (mObjVO.IsSubmitted()) {
						if (!mLinkManager.checkAnswer(mObjVO,
								mObjVO.getUserAnswer())) {
							showAnswer();
						}
					}

				}
				return true;
			}
		});
		mEditScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The scroll's first child is assumed to be an EditText. If it lacks focus it gets
				// focus, with the keyboard hidden for submitted items and shown otherwise;
				// returning false once it has focus lets the scroll handle the touch.
				if (!mEditScroll.getChildAt(0).hasFocus()) {
					EditText ett = (EditText) mEditScroll.getChildAt(0);
					ett.requestFocus();
					if (mObjVO.IsSubmitted())
						Utils.hideKeyboard(mContext, ett);
					else

						Utils.showKeyboard(mContext, ett);
					return true;

				} else

					return false;
			}
		});
		return true;
	}

	/**
	 * This method set listener to different objects in View.
	 *
	 * @param context
	 */
	private void setListener(final Context mContext) {
		// Clicking the scroll area passes focus to its child field.
		mEditScroll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditScroll.getChildAt(0).requestFocus();
			}
		});

		mFibEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent keyEvent) {

				// Any editor action hides the cursor. Enter hides the keyboard, and Done clears
				// focus, which runs the focus listener with hasFocus false; returning false keeps
				// default handling.
				mFibEditText.setCursorVisible(false);
				if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							mFibEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} else if (actionId == EditorInfo.IME_ACTION_DONE) {
					v.clearFocus();
				}
				return false;
			}
		});

		mFibEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on every focus change in either direction, before the mode-specific
				// handling below.
				mFIBCallBackListener.onSavingTheUserAnswer(null, "", false);
				// Stops any inline video player so it does not keep playing while the field is
				// edited.
				if (InlineVideoHelper.getVideoInstance(mContext).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(mContext).getPlayerRef().getPlayerHelper() != null) {
					InlineVideoHelper.getVideoInstance(mContext).getPlayerRef().getPlayerHelper().stop();
				}
				// While the pen toolbar is open the field is disabled and the keyboard hidden, so
				// typing cannot compete with drawing.
				if (GlobalDataManager.getInstance().getLocalBookData()
						.getPentoolBarOpen()) {
					mFibEditText.setEnabled(false);
					mFibEditText.setFocusable(false);
					Utils.hideKeyboard(mContext, mFibEditText);
				}
				GlobalDataManager.getInstance().getLocalBookData().closePopUp();
				if (!hasFocus) {
					mFibEditText.setCursorVisible(false);
				} else {
					// In pen-enabled mode, focus only moves the caret to the end and hides the
					// keyboard; otherwise the keyboard opens, this field becomes focusedEditText,
					// and the floating HTML view is minimized by the approximate keyboard height.
					if ((GlobalDataManager.getInstance().getCurrMode()
							.toString())
							.equalsIgnoreCase(PlayerState.PEN_ENABLE
									.toString())) {
						Utils.hideKeyboard(mContext, v);
						mFibEditText.setSelection(mFibEditText.getText()
								.length());

					} else {
						Utils.showKeyboard(mContext, mFibEditText);
						mFibEditText.setCursorVisible(true);
						focusedEditText = (EditText) v;
						FloatingHTMLViewService
								.forceMinimize((int) getResources()
										.getDimension(
												R.dimen.keyboard_approx_height));
					}
				}
				// In review mode the frame's focusable state is reapplied and the keyboard stays
				// hidden.
				if (GlobalDataManager.getInstance().isReviewMode()) {
					setFibEditMode();
					Utils.hideKeyboard(mContext, mView);
				}
				// In navigation mode, gaining focus shows the cursor. Losing focus saves the
				// trimmed text through the callback when the stored answer is null or differs, and
				// review mode is excluded. With "cat" stored and " cat " typed the trimmed values
				// match, so nothing is saved.
				if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION) {
					Utils.hideKeyboard(mContext, mView);
					if (!GlobalDataManager.getInstance().getLocalBookData()
							.getPentoolBarOpen())
						mFibEditText.setEnabled(true);
					if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_DISABLE) {
						boolean isTool = isToolTipVisible(mFibEditText, mFibEditText.getText().toString().trim());
						if (!mObjVO.IsMultiLine() && isTool) {
							showAnswer();
						}
					} else {
						if (hasFocus) {

							mFibEditText.setCursorVisible(true);

						} else if (mObjVO.getUserAnswer() == null
								|| !mObjVO.getUserAnswer().equals(mFibEditText.getText().toString().trim())) {
							// save the user answer
							if (mFIBCallBackListener != null && !GlobalDataManager.getInstance().isReviewMode()) {
								mFIBCallBackListener.onSavingTheUserAnswer(mObjVO, mFibEditText.getText().toString().trim(), true);
							}

							mFibEditText.setCursorVisible(false);
						}
					}
				} else if (GlobalDataManager.getInstance().isReviewMode()) {
					// for review mode
					mFibEditText.setFocusable(true);
					if (mFIBCallBackListener != null && !GlobalDataManager.getInstance().isReviewMode()) {
						mFIBCallBackListener.onSavingTheUserAnswer(mObjVO, mFibEditText.getText().toString().trim(), true);
					}
				} else {
					// In modes other than navigation and review the field stops being focusable.
					mFibEditText.setFocusable(false);
				}
			}
		});

	}

	/*
	 * This method is used to set custom Font for the Buttons in View.
	 */
	private void setUpIconFonts() {
		// Both controls use the icon font, so their text from PlayerUIConstants is a glyph; the
		// status starts in its "correct" styling.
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
	 * This method set visibility of View.
	 */
	@Override
	public void setVisibility(int visibility) {
		// Called when Visibility changes
		super.setVisibility(visibility);

	}

	/**
	 * Returns the bound LinkVO, which is null before setData and after destroy.
	 */
	@Override
	public IDrawableVO getData() {
		return mObjVO;
	}

	/**
	 * This method is used to set the user answer and other data in View.
	 * @param data
	 * @param virtualFile
	 */
	@Override
	public void setData(IDrawableVO data, boolean virtualFile) {
		// Throws ClassCastException unless data is a LinkVO.
		mObjVO = (LinkVO) data;
		((View) mFibEditText.getParent()).setBackgroundResource(R.drawable.link_icon_fib_bg);
		mFibEditText.setBackgroundColor(Color.TRANSPARENT);
		try {
			// Sets the cursor drawable through a private TextView field by reflection; any
			// exception, such as the field not existing, is ignored and the default cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(mFibEditText, R.drawable.cursor);
		} catch (Exception ignored) {
		}

		// Font size precedence: the fixed-size flag uses the dimension in pixels, then a non-zero
		// getFontSize() in scaled pixels, then the same dimension as a fallback.
		if (mObjVO.IsfixFontSize())
			mFibEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mContext.getResources().getDimension(R.dimen.link_fib_font_size));
		else if (mObjVO.getFontSize() != 0)
			mFibEditText.setTextSize(mObjVO.getFontSize());
		else
			mFibEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mContext.getResources().getDimension(R.dimen.link_fib_font_size));
		// Restores the saved answer with the caret after its last character.
		mFibEditText.setText(mObjVO.getUserAnswer());
		mFibEditText.setSelection(mFibEditText.getText().length());
		mFibEditText.setTextColor(Color.BLACK);
		// A single-line field is vertically centred with the parent's scrollbar disabled; a
		// multi-line field is top-left aligned with 10px left padding.
		if (!mObjVO.IsMultiLine()) {
			mFibEditText.setSingleLine();
			mFibEditText.setPadding(0, 0, 0, 2);
			mFibEditText.setGravity(Gravity.CENTER_VERTICAL);
			((View) mFibEditText.getParent()).setVerticalScrollBarEnabled(false);

		} else {
			mFibEditText.setPadding(10, 2, 2, 2);
			mFibEditText.setGravity(Gravity.LEFT | Gravity.TOP);
		}
		mFibEditText.setSelected(true);
		mUserAnswerStatus.setGravity(Gravity.CENTER);
		mUserAnswerStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
				R.dimen.instant_feedback_textsize));
		mUserAnswerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
				R.dimen.instant_feedback_textsize));
		mUserAnswerButton.setGravity(Gravity.CENTER);
		// Without instant feedback, the status and answer controls are hidden.
		if (!mObjVO.IsInstantFeedbackValidate()) {
			mUserAnswerStatus.setVisibility(View.GONE);
			mUserAnswerButton.setVisibility(View.GONE);
		}
		// Review mode makes the frame focusable. A submitted item leaves the field enabled and
		// clickable but not focusable, so taps reach onClick instead of opening the keyboard. An
		// unsubmitted item makes the frame enabled and focusable.
		if (GlobalDataManager.getInstance().isReviewMode()) {
			setFibEditMode();
		} else {
			if (mObjVO.IsSubmitted()) {
				if (!GlobalDataManager.getInstance().isReviewMode()) {
					mFibEditText.setEnabled(true);
					mFibEditText.setFocusable(false);
					mFibEditText.setFocusableInTouchMode(false);
					mFibEditText.setClickable(true);
				} else {
					this.setEnabled(true);
					this.setFocusable(true);
					this.setFocusableInTouchMode(true);
					mFibEditText.setEnabled(true);
					mFibEditText.setFocusable(true);
					mFibEditText.setFocusableInTouchMode(true);
				}
				// Only submitted instant-feedback items route field clicks to onClick and get
				// correctness colouring; other submitted items show grey text.
				if (mObjVO.IsInstantFeedbackValidate()) {
					mFibEditText.setOnClickListener(this);
					setUserAnswer(mObjVO.getUserAnswer());
				} else {
					mFibEditText.setTextColor(Color.GRAY);
				}
			} else {
				this.setEnabled(true);
				this.setFocusable(true);
				this.setFocusableInTouchMode(true);
			}
		}
	}

	/**
	 * This method is set fib zoomable.
	 * @param zoomable
	 */
	@Override
	public void setZoomable(boolean zoomable) {
		// Flag whether this view is zoomable
		mIsZoomable = zoomable;
	}

	@Override
	public boolean isZoomable() {
		return true;
	}

	@Override
	public void setBookInfo(KitabooFixedBook bookInfo) {

	}

	/**
	 * This method is used to set FIB mode.
	 */
	private void setFibEditMode() {
		this.setEnabled(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

	}

	/**
	 * This method is called when zoom event perform and update fibView ,
	 * @param scale
	 */
	@Override
	public void setZoomScale(float scale) {
		// Applied in a posted Runnable, so the new sizes apply after the current message is
		// handled. Only multi-line fields whose lineSpacing is non-empty and not "0" are resized,
		// and every call requests a layout. A lineSpacing that is not a number makes parseFloat
		// throw NumberFormatException.
		mScale = scale;

		post(new Runnable() {
			@Override
			public void run() {
				if (mObjVO.IsMultiLine()) {
					if (!mObjVO.getLineSpacing().isEmpty()
							&& !mObjVO.getLineSpacing().equalsIgnoreCase("0")) {
						float lineSpacingValue = Float.parseFloat(mObjVO
								.getLineSpacing());
						mFibEditText
								.setPadding(
										10,
										(int) (2 * lineSpacingValue * (mScale / mRefScale)),
										2, 2);
						// With ratio 1.5, lineSpacing 4 and font 12, top padding is
						// (int)(2*4*1.5)=12. The else branch gives text size 18, extra spacing 6
						// and multiplier 1+4/16=1.25. When getScreenOrientation() returns 2, the
						// 0.7 factor gives text size (int)12.6=12 and extra spacing 4.2.
						if (GlobalDataManager.getInstance()
								.getScreenOrientation() == 2) {
							mFibEditText.setTextSize((int) (mObjVO
									.getFontSize()
									* (mScale / mRefScale) * 0.7));
							mFibEditText.setLineSpacing(
									(float) ((mScale / mRefScale)
											* lineSpacingValue * 0.7),
									1.0f
											+ lineSpacingValue
											/ (mObjVO.getFontSize() + lineSpacingValue));
						} else {
							mFibEditText.setTextSize((int) (mObjVO
									.getFontSize() * (mScale / mRefScale)));
							mFibEditText.setLineSpacing(
									(mScale / mRefScale)
											* lineSpacingValue,
									1.0f
											+ lineSpacingValue
											/ (mObjVO.getFontSize() + lineSpacingValue));
						}
					}

				}
				mView.requestLayout();
			}
		});

	}

	/**
	 * This method handle click event on various object according to requirement.
	 *
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		// Popups are closed first, and the click is ignored while read-aloud audio is playing.
		GlobalDataManager.getInstance().getLocalBookData().closePopUp();
		if (!(GlobalDataManager.getInstance().getLocalBookData()
				.isReadAloudAudioPlaying())) {
			// Answer button: navigation mode always shows the popup. Pen-disabled review mode
			// shows it only for a single-line field whose text overflows.
			if (view == mUserAnswerButton) {
				if ((GlobalDataManager.getInstance().getCurrMode().toString())
						.equalsIgnoreCase(PlayerState.NAVIGATION.toString())) {
					showAnswer();
				} else {
					if ((GlobalDataManager.getInstance().getCurrMode()
							.toString())
							.equalsIgnoreCase(PlayerState.PEN_DISABLE
									.toString())) {
						if (GlobalDataManager.getInstance().isReviewMode()) {
							boolean isTool = isToolTipVisible(mFibEditText, mFibEditText.getText().toString().trim());
							if (!mObjVO.IsMultiLine() && isTool) {
								showAnswer();
							}
						}
					}
				}
			} else {
				// Field clicks are wired only for submitted instant-feedback items. Pen-enabled
				// review mode shows the popup for an overflowing single-line field, or for text
				// that fits when the role is "LEARNER"; outside review mode it shows only for a
				// stored answer that fails checkAnswer.
				if (view == mFibEditText) {
					if (GlobalDataManager.getInstance().isReviewMode()) {
						if ((GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE)) {
							boolean isTool = isToolTipVisible(mFibEditText, mFibEditText.getText().toString().trim());
							if (!mObjVO.IsMultiLine() && isTool) {
								showAnswer();
								mFibEditText.setCursorVisible(true);
							} else {
								if (!isTool) {
									if (SDKManager.getInstance().getRoleName().equals("LEARNER")) {
										showAnswer();
									}
								}
							}
						}
					} else {
						if (!mLinkManager.checkAnswer(mObjVO,
								mObjVO.getUserAnswer())) {
							showAnswer();
						}
					}
				}
			}
		}
	}

	/**
	 * This method check whether the answer need to be show on tool or not.
	 * @param mFibEditText
	 * @param userAnswer
	 * @return
	 */
	private boolean isToolTipVisible(TextView mFibEditText, String userAnswer) {
		// True when the text does not fit: 210px of text in a 200px field gives true. Before
		// measurement the width is 0, so any text, even empty, gives true.
		if (mFibEditText.getPaint().measureText(userAnswer) < mFibEditText
				.getMeasuredWidth()) {
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void destroy() {
		// Clears the bound item and unregisters the configuration receiver; handlers that
		// dereference mObjVO must not run afterwards.
		if (mObjVO != null) {
			mObjVO = null;
		}
		ReceiverManager.getInstance(mContext).unregisterReceiver(onConfigChange);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The check keeps another instance's focused field from being cleared.
		if (focusedEditText == mFibEditText) {
			focusedEditText = null;
		}
	}

	/**
	 * Method to set user answer in corresponding Textview
	 * @param userAnswer
	 */
	private void setUserAnswer(String userAnswer) {
		// A non-empty answer is coloured blue when checkAnswer accepts the stored answer and red
		// otherwise; an empty answer hides both feedback controls.
		if (!userAnswer.equals("")) {
			if (mLinkManager.checkAnswer(mObjVO,
					mObjVO.getUserAnswer())) {
				mFibEditText.setTextColor(mContext.getResources().getColor(R.color.holo_blue));
			} else {
				mFibEditText.setTextColor(Color.RED);
			}

		} else {
			mUserAnswerStatus.setVisibility(View.GONE);
			mUserAnswerButton.setVisibility(View.GONE);
		}
	}

	/**
	 * On click of answer icon it will show popup, used to show answer popup in
	 * instant feedback mode.
	 */
	private void showAnswer() {
		// Each call builds a new QuickAction anchored to the field. Review mode shows the user's
		// own answer, and only when it is non-empty. Otherwise the incorrect-answer message, the
		// feedback title and the correct answer, closed with a quote and period, are shown in
		// italics. Exceptions are printed and swallowed.
		try {
			mQuickActionPage = new QuickAction(mContext);
			mQuickActionPage.setAlertLayout(R.layout.feedback_answer);
			mQuickActionPage
					.getArrowUp()
					.setImageResource(R.drawable.highlight_arrow_up);
			mQuickActionPage
					.getArrowDown()
					.setImageResource(R.drawable.highlight_arrow_down);
			mQuickActionPage.getDialog().setCanceledOnTouchOutside(true);
			if (GlobalDataManager.getInstance().isReviewMode()) {
				if (!mObjVO.getUserAnswer().equals("")) {
					mQuickActionPage.findViewById(R.id.txtalerttitle)
							.setVisibility(View.GONE);
					((TextView) mQuickActionPage.findViewById(R.id.txtAnswer))
							.setText(mObjVO.getUserAnswer());
					mQuickActionPage.show(mFibEditText);
				}
			} else {
				mQuickActionPage.findViewById(R.id.txtalerttitle).setVisibility(
						View.GONE);
				message = mContext
						.getResources()
						.getString(R.string.incorrect_answer_message)
						+ "\n"
						+ mContext.getResources().getString(
								R.string.alert_instant_feedback_title)
						+ mObjVO.getUserCorrectAnswer() + "\".";
				((TextView) mQuickActionPage.findViewById(R.id.txtAnswer))
						.setTypeface(null, Typeface.ITALIC);
				((TextView) mQuickActionPage.findViewById(R.id.txtAnswer))
						.setText(message);
				mQuickActionPage.show(mFibEditText);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dismisses only the most recent popup, since mQuickActionPage holds just the last one built
	 * by showAnswer.
	 */
	BroadcastReceiver onConfigChange = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
				if (mQuickActionPage != null) {
					mQuickActionPage.dismiss();
				}
			}
		}
	};

	/**
	 * After showAnswer has built a message, a configuration change hides mAnswerPopup.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (message != null && !message.isEmpty()) {
			mAnswerPopup.setVisibility(View.GONE);

		}

	}

}
