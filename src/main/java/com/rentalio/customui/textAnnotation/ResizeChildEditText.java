/*
 * Hosts the editable text of a text annotation and sizes its font so the text fits inside the
 * view. init builds the paints, background, keyboard focus, touch and text listeners, and a
 * SizeTester that lays out the text at a trial size. adjustTextSize passes that tester to
 * binarySearch, searching between the minimum size and _maxTextSize, which onSizeChanged resets to
 * the view height. Every text change and every size change triggers a new fit. Touches are
 * reported to an AddChildEdittextTouchEventCallback, and updateView copies text, colours and
 * alignment from the parent ScalableEditText.
 */
package com.rentalio.customui.textAnnotation;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

/**
 * Fit the given text from edittext to the bounds by reducing the textsize. If
 * multiline enabled, best line fit algorithm will be applied.
 */
public class ResizeChildEditText extends EditText implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

	/**
	 * Sentinel meaning no cap on the number of lines when the multi-line fit test compares line
	 * counts.
	 */
	private static final int NO_LINE_LIMIT = -1;

	private interface SizeTester {
		/**
		 * @return -1 if text is fit to the available space , 1 if text is
		 *         overlaped the available space
		 */
		public int onTestSize(int suggestedSize, RectF availableSpace);
	}

	private RectF rect = null;
	private float mMinCropWidth = 100;
	private float mMinCropHeight = 30;
	private float mMaxCropWidth;
	private float mMaxCropHeight;

	private final PointF mTouchOffset = new PointF();
	Paint mPaintFrame,mOuterWhiteFrame;

	/**
	 * Bounds the text must fit in; only right and bottom are ever set, so left and top stay 0 to
	 * match the test rectangle moved to the origin.
	 */
	private final RectF _availableSpaceRect = new RectF();

	private SizeTester _sizeTester;

	/**
	 * Font size search range in pixels: the minimum is 12sp, and the maximum starts at 270 and is
	 * replaced by the view height on each size change.
	 */
	private float _maxTextSize, _minTextSize;

	private TextPaint paint;

	private float _spacingMult = 1.0f; // Line Spacing Multiplier

	private float _spacingAdd = 0.0f; // Additional line spacing

	private boolean _enableSizeCache = true;

	private int _maxLines;

	/**
	 * Text width left inside the compound padding; adjustTextSize sets it before each search and
	 * the tester uses it as the StaticLayout wrap width.
	 */
	private int _widthLimit;

	private final SparseIntArray _textCachedSizes = new SparseIntArray();

	private boolean _initiallized = false;
	private int customDrawableColor;
	private GradientDrawable mBackgroundDrawable;

	private Paint mBorderCornerPaint;

	/**
	 * Touch tolerance of 24dp converted to pixels with the system display metrics.
	 */
	public float touchRadius;

	private AddChildEdittextTouchEventCallback touchEventCallback;

	private GestureDetector _detector;

	private int y1;

	private int x1;

	public ResizeChildEditText(Context context) {
		super(context);
		init(context);
	}

	public ResizeChildEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ResizeChildEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		
		_detector = new GestureDetector(context, this);
		
		mPaintFrame = new Paint();
		mPaintFrame.setStyle(Paint.Style.FILL);
		mPaintFrame.setStrokeWidth(15);
		mPaintFrame.setColor(getContext().getResources().getColor(R.color.kitaboo_main_color));

		mOuterWhiteFrame = new Paint();
		mOuterWhiteFrame.setStyle(Paint.Style.FILL);
		mOuterWhiteFrame.setStrokeWidth(15);
		mOuterWhiteFrame.setColor(getContext().getResources().getColor(R.color.white));

		// Multi-line text entry with suggestions turned off; focus is requested and the keyboard
		// shown as soon as the view is built.
		setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setFocusable(true);
		requestFocus();
		requestFocusFromTouch();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		showSoftKeyboard();
		setGravity(Gravity.START);


		mBackgroundDrawable = new GradientDrawable();
		mBackgroundDrawable.setStroke(1, getResources().getColor(R.color.kitaboo_main_color));
		mBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		// Fill and text colours come as colour strings from SDKManager; Color.parseColor throws
		// IllegalArgumentException if a string is not a valid colour.
		mBackgroundDrawable.setColor(Color.parseColor(SDKManager.getInstance().getCurrentBackgroundColorOfTextAnnotation()));
		setBackground(mBackgroundDrawable);
		
		DisplayMetrics met = Resources.getSystem().getDisplayMetrics();
		touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				24,
				met); 

	  setTextColor(Color.parseColor(SDKManager.getInstance().getCurrentTextColorOfTextAnnotation()));

		setPadding(15, 15, 15, 15);
		
		setMinimumWidth(300);
		setMinimumHeight(100);

		// Crop bounds default to the full screen size in pixels.
		mMaxCropWidth = met.widthPixels;
		mMaxCropHeight = met.heightPixels;

		mBorderCornerPaint = new Paint();
		mBorderCornerPaint.setColor(Color.RED);
		mBorderCornerPaint.setStrokeWidth(3);
		mBorderCornerPaint.setStyle(Paint.Style.STROKE);
		mBorderCornerPaint.setAntiAlias(true);

		this._minTextSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, getResources()
						.getDisplayMetrics());
		// Upper bound used before the first size change; onSizeChanged replaces it with the view
		// height.
		this._maxTextSize = 270;
		if (_maxLines == 0)
			// no value was assigned during construction
			_maxLines = NO_LINE_LIMIT;
		// prepare size tester:
		_sizeTester = new SizeTester() {
			final RectF textRect = new RectF();

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@SuppressWarnings("deprecation")
			@Override
			public int onTestSize(int suggestedSize, RectF availableSpace) {
				// Trial sizes are set on the copy made in setTypeface, so the view's own paint
				// changes only when the search result is applied.
				paint.setTextSize(suggestedSize);
				String text = getText().toString();
				boolean singleline = getMaxLines() == 1;
				// Single line: the height is one font spacing and the width is the full unwrapped
				// text width.
				if (singleline) {
					textRect.bottom = paint.getFontSpacing();
					textRect.bottom = paint.getFontSpacing();
					textRect.right = paint.measureText(text);
				} else {
					// Multi-line: wraps at _widthLimit and rejects at once when the line count
					// exceeds getMaxLines(); otherwise it takes the layout height and the widest
					// line.
					final StaticLayout layout = new StaticLayout(text, paint,
							_widthLimit, Layout.Alignment.ALIGN_NORMAL, _spacingMult,
							_spacingAdd, true);
					Log.d("NLN","Current Lines = "+Integer.toString(layout.getLineCount()));
					Log.d("NLN","Max Lines = "+Integer.toString(getMaxLines()));
					// return early if we have more lines
					if (getMaxLines() != NO_LINE_LIMIT
							&& layout.getLineCount() > getMaxLines())
						return 1;
					
					textRect.bottom = layout.getHeight();
					
					int maxWidth = -1;
					for (int i = 0; i < layout.getLineCount(); i++)
						if (maxWidth < layout.getLineWidth(i))
							maxWidth = (int) layout.getLineWidth(i);
					textRect.right = maxWidth;
				}

				// With both rectangles anchored at the origin, the check becomes width within the
				// available width and height within the available height. For example, 180x60 text
				// in a 200x50 space fails on height and returns 1.
				textRect.offsetTo(0, 0);
				if (availableSpace.contains(textRect))
					// may be too small, don't worry we will find the best match
					return -1;
				// else, too big
				return 1;
			}
		};

		// From here on adjustTextSize may run; earlier calls return without doing anything.
		_initiallized = true;
		
	     setOnTouchListener(new View.OnTouchListener() {
	    	 
	    	 
	    	 @Override
	    	 public boolean onTouch(View v, MotionEvent event) {
	    		 
	    		 // In sticky-note mode the touch is consumed and the text box does nothing.
	    		 if(GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE)
					{
						return true;

					}
	    		 
	    		 // The gesture detector only sees touches on a non-phone device in landscape
	    		 // two-page mode with both page slots holding a folio id; index 1 of the page list
	    		 // is read.
	    		 if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
	    		 {
	    			 if (!Utils.isDeviceTypeMobile(getContext())
								&& !SDKManager.getInstance().getBookMode()
										.equalsIgnoreCase("landscape_one_page")
								&& !SDKManager.getInstance().getCurrentActivatedPageList().get(0)
										.getFolioID().isEmpty()
								&& !SDKManager.getInstance().getCurrentActivatedPageList().get(1)
										.getFolioID().isEmpty()) {
	                 _detector.onTouchEvent(event);
	             }
	    		 }
	    		 
	        
		             // Every touch that passes the sticky-note check reopens the keyboard,
		             // notifies the callback and switches the player into text annotation mode if
		             // it is not already there.
		             showSoftKeyboard();
		             if(touchEventCallback!=null)
		            	 touchEventCallback.onTouchFromChild(event);
		             
		             if(GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION){
		            	 SDKManager.getInstance().setActivateTextAnnotationMode();
		             }
		     
	            // Returning false leaves the event to EditText, so cursor placement and selection
	            // still work.
	            return false;
	    	 }
	     });
	     
	     // Relays every edit as a string to the callback; the font refit happens separately in
	     // onTextChanged.
	     addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(touchEventCallback!=null)
		            	 touchEventCallback.onChildEdittextTextChanged(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		   
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		// Long press is the only gesture forwarded; it arrives only through the landscape two-page
		// path in the touch listener.
		if(touchEventCallback!=null)
			touchEventCallback.onChildEdittextLongPressed();
	}


	@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Handles are drawn only while an annotation is being edited and before Done is
			// clicked.
			if(SDKManager.getInstance().isTextAnnotationStarted() && !SDKManager.getInstance().isDoneClicked())
			 drawHandles(canvas);
		}

	/**
	 * Draws eight handles, at the four corners and the middle of each edge. Each is a white block
	 * with a smaller main-colour block over it on the same edge. Corner blocks are 15px and 10px
	 * squares; mid-edge blocks are 30 by 15 and 20 by 10, starting 10 and 5px before the centre.
	 */
	private void drawHandles(Canvas canvas) {

		canvas.drawRect(0,0,15,15, mOuterWhiteFrame);
		canvas.drawRect(0,0,10,10, mPaintFrame);

		canvas.drawRect(getWidth()/2 - 10,0,getWidth()/2 + 20,15, mOuterWhiteFrame);
		canvas.drawRect(getWidth()/2 - 5,0,getWidth()/2 + 15,10, mPaintFrame);

		canvas.drawRect(0,getHeight()-15,15,getHeight(), mOuterWhiteFrame);
		canvas.drawRect(0,getHeight()-10,10,getHeight(), mPaintFrame);

		canvas.drawRect(getWidth()-15 ,getHeight()/2 - 10,getWidth(),getHeight()/2 + 20, mOuterWhiteFrame);
		canvas.drawRect(getWidth()-10, getHeight()/2 - 5,getWidth(),getHeight()/2 + 15, mPaintFrame);

		canvas.drawRect(getWidth()-15,0,getWidth(),15, mOuterWhiteFrame);
		canvas.drawRect(getWidth()-10,0,getWidth(),10, mPaintFrame);

		canvas.drawRect(getWidth()/2 - 10,getHeight()-15,getWidth()/2 +20 ,getHeight(), mOuterWhiteFrame);
		canvas.drawRect(getWidth()/2 - 5,getHeight()-10,getWidth()/2 + 15 ,getHeight(), mPaintFrame);

		canvas.drawRect(getWidth()-15,getHeight()-15,getWidth(),getHeight(), mOuterWhiteFrame);
		canvas.drawRect(getWidth()-10,getHeight()-10,getWidth(),getHeight(), mPaintFrame);

		canvas.drawRect(0,getHeight()/2 -10,15,getHeight()/2 + 20, mOuterWhiteFrame);
		canvas.drawRect(0,getHeight()/2 -5,10,getHeight()/2 + 15, mPaintFrame);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// rect keeps the view's bounds from the first layout and from every later layout that
		// changes them.
		if (rect == null) {
			rect = new RectF();
			rect.left = left;
			rect.top = top;
			rect.right = right;
			rect.bottom = bottom;
		}
		if (changed) {
			rect.left = left;
			rect.top = top;
			rect.right = right;
			rect.bottom = bottom;
		}
	}
	
	public void showSoftKeyboard() {
		// The keyboard is forced open only when the view actually takes focus.
		if (requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
		}
	}
	
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		 // Hides the keyboard for this view's window, then clears focus.
		 imm.hideSoftInputFromWindow(getWindowToken(), 0);
		 clearFocus();
	}
	
	public void setTouchEventCallback(AddChildEdittextTouchEventCallback callback){
		this.touchEventCallback = callback;
	}
	
	public void updateView(){
		// Requires the parent to be a ScalableEditText. Text, colours and alignment are copied
		// from it and the cursor is moved to the end; an empty colour string falls back to the SDK
		// default. setText also triggers a font refit through onTextChanged.
		setText(((ScalableEditText) getParent()).getmEnteredText());
		setSelection(getText().length());
		if((((ScalableEditText) getParent()).getEdittextTextColor().isEmpty())){
		setTextColor(Color.parseColor(SDKManager.getInstance().getDefaultTextColorOfAnnoation()));
		}else{
			setTextColor(Color.parseColor(((ScalableEditText) getParent()).getEdittextTextColor()));
		}
		if((((ScalableEditText) getParent()).getEdittextBackgroundColor().isEmpty()))
			setCustomDrawable(Color.parseColor(SDKManager.getInstance().getDefaultBackgroundColorOfTextAnnotation()));
		else
			setCustomDrawable(Color.parseColor(((ScalableEditText) getParent()).getEdittextBackgroundColor()));
		setCustomGravity(((ScalableEditText) getParent()).getCustomTextAlignment());

	}
	
	public void setKeyboardOpen(){
		requestFocus();
		requestFocusFromTouch();
		showSoftKeyboard();
	}
	
	public void setKeyboardClose(){
		hideKeyboard();
	}


	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		 // Cached sizes are cleared on every size change. When either dimension changes, the
		 // maximum font size becomes the new height in pixels and the text is refitted; for
		 // example, growing from 300x100 to 300x160 lets the search try up to 160px.
		 _textCachedSizes.clear();
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh){

			this._maxTextSize = h;

			reAdjust();
		}
	}
	
	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {

		super.onTextChanged(text, start, before, after);
		// Every edit refits the font.
		reAdjust();
	}
	
	@Override
	public void setTypeface(Typeface tf) {
		// The measuring paint is created once, as a copy of the view's paint, and afterwards only
		// follows the typeface.
		if (this.paint == null) {
			this.paint = new TextPaint(getPaint());
		}
		this.paint.setTypeface(tf);
		super.setTypeface(tf);
	}

	private void reAdjust() {
		adjustTextSize();
	}

	private void adjustTextSize() {
	
		if (!_initiallized)
			return;
		// The search runs from the 12sp minimum up to _maxTextSize inside the area left after
		// compound padding. A view with no inner width is skipped. The result is applied in pixels
		// through super.setTextSize.
		int startSize = (int) _minTextSize;
		int heightLimit = getHeight() - getCompoundPaddingBottom()
				- getCompoundPaddingTop();
		_widthLimit = getWidth() - getCompoundPaddingLeft()
				- getCompoundPaddingRight();
		if (_widthLimit <= 0)
			return;
		_availableSpaceRect.right = _widthLimit;
		_availableSpaceRect.bottom = heightLimit;
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, efficientTextSizeSearch(
				startSize, (int) _maxTextSize, _sizeTester, _availableSpaceRect));
	}

	private int efficientTextSizeSearch(int start, int end,
			SizeTester sizeTester, RectF availableSpace) {
		return binarySearch(start, end, sizeTester, availableSpace);

	}

	private int binarySearch(int start, int end, SizeTester sizeTester,
			RectF availableSpace) {
		// Binary search for the largest fitting size, assuming the fit only gets worse as size
		// grows. After a fit lastBest is lo; after an overflow it is hi = mid - 1. Tracing 10..20
		// where 16 fits and 17 does not: 15 fits (lo 16), 18 overflows (hi 17), 16 fits (lastBest
		// 16, lo 17), 17 overflows (hi 16), and the loop ends returning 16. If every size
		// overflows, start - 1 is returned.
		int lastBest = start;
		int lo = start;
		int hi = end;
		int mid = 0;
		while (lo <= hi) {
			mid = (lo + hi) >>> 1;
			int midValCmp = sizeTester.onTestSize(mid, availableSpace);
			if (midValCmp < 0) {
				lastBest = lo;
				lo = mid + 1;
			} else if (midValCmp > 0) {
				hi = mid - 1;
				lastBest = hi;
			} else {
				return mid;
			}
		}
		// make sure to use the max that fill spaces
		return lastBest;

	}

	/**
	 * Keeps the stroke and shape set in init, swaps only the fill colour and reapplies the
	 * drawable.
	 */
	public void setCustomDrawable(int color) {
		this.customDrawableColor = color;
		mBackgroundDrawable.setColor(customDrawableColor);
		setBackground(mBackgroundDrawable);
	}
	
	public void setCustomGravity(com.rentalio.customui.textAnnotation.TextAlignment alignment) {
		// Any alignment other than centre or right falls back to start gravity.
		switch (alignment) {
		case LEFT_ALIGN:
			setGravity(Gravity.START);
			break;
		case CENTRE_ALIGN:
			setGravity(Gravity.CENTER);
			break;
		case RIGHT_ALIGN:
			setGravity(Gravity.END);
			break;
		default:
			setGravity(Gravity.START);
			break;
		}
	}

	/**
	 * Apart from onLongPress, every gesture callback does nothing and returns false.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	
}
