/*
 * Draws a link markup as a tappable button on a book page and reports taps on it. setData takes a
 * LinkVO and applies its text, color and background. setUpIconFonts then sizes the button from the
 * link's markup size scaled by screen density, and ACTIVITY_INJECTION links afterwards override
 * size, padding and gravity. setZoomScale later resizes the button the same way, but from resource
 * values instead of the LinkVO. Touches pass through a GestureDetector, and a confirmed single tap
 * sends the stored LinkVO to the hosting context, so setData has to run before any tap.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

/**
 * Description: This Class responsible to create Markup View for link in EPUB
 * 
 * Its a subclass of AppCompatButton.
 * 
 * This class also handles events like Touch and Zoom.
 */
public class LinkView extends AppCompatButton implements IAssetView, IDestroyable, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {

	private GestureDetector _detector;
	private LinkVO _objVO;
	private Context _context;
	private boolean _isZoomable = false;
	private Typeface _typeFace;
	private int iconWidth;
	private int iconHeight;
	private LinkManager _linkManager;
	private float _textSize;
	private OnMarkupIconClicked onMarkupIconClicked;
	private float lastZoom = 0;
	RectF back_rect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	Paint shadowPaint = new Paint();
	Paint backgroundpaint = new Paint();

	public LinkView(Context context, LinkVO.LinkType linkType) {
		super(context);
		this._context = context;
		// The context must implement OnMarkupIconClicked; any other context makes this cast throw
		// ClassCastException, so the view can only be built inside such a host.
		onMarkupIconClicked = (OnMarkupIconClicked) context;
		// Starts as the button's default text size in pixels; setData replaces it with
		// getFibmarkupSize for ACTIVITY_INJECTION links.
		_textSize = this.getTextSize();
		// Because this class also implements OnDoubleTapListener, GestureDetector registers it for
		// double-tap callbacks too, which is what makes onSingleTapConfirmed fire once the
		// double-tap timeout passes.
		_detector = new GestureDetector(context, this);
		_linkManager = new LinkManager(_context);

	}

	/**
	 * Both sides are markupsize * densityDpi / BASE_DPI, truncated to int, so a markup size of 30
	 * on a screen at twice BASE_DPI gives a 60 by 60 pixel button.
	 */
	private void setUpIconFonts(final LinkVO linkVO) {
		int pading = 0;
		setAllCaps(false);
		if (linkVO.getTypeface() != null)
			_typeFace = linkVO.getTypeface();
		else
			_typeFace = Typefaces.get(_context, Utils.getFontFilePath());
		// for text view font icon
		setTypeface(_typeFace);
		float dpi = ((float) _context.getResources().getDisplayMetrics().densityDpi) * 1.0f;
		iconWidth = (int) ((((float) linkVO.getMarkupsize()) * dpi) / (PlayerUIConstants.BASE_DPI * 1.0f));
		iconHeight = (int) ((((float) linkVO.getMarkupsize()) * dpi) / (PlayerUIConstants.BASE_DPI * 1.0f));

		// Padding is 35 percent of the font size, truncated: a font size of 20 gives 7 pixels on
		// every side.
		pading = (int) (0.35 * ((linkVO.getFontSize())));
		setGravity(Gravity.CENTER);
		// Landscape shrinks everything to two thirds with integer math: the 7 pixel padding
		// becomes 4 and a 60 pixel icon becomes 40.
		if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			pading = (pading * 2) / 3;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconWidth * 2 / 3, iconHeight
					* 2 / 3);
			setLayoutParams(layoutParams);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, linkVO.getFontSize() * 2 / 3);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
			setLayoutParams(layoutParams);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, linkVO.getFontSize());
		}
		setPadding(pading, pading, pading, pading);
	}

	@Override
	public void setVisibility(int visibility) {

		super.setVisibility(visibility);

	}

	/**************************************************************************************************************************
	 * 
	 * @see interface method implementation
	 **************************************************************************************************************************
	 */

	@Override
	public IDrawableVO getData() {
		return _objVO;
	}

	@Override
	public void setData(IDrawableVO objVO, boolean isbookOpenedInPortraitMode) {
		this._objVO = (LinkVO) objVO;
		setZoomable(false);
		LinkVO.LinkType linkType = _objVO.getType();
		_objVO.getTooltip();
		setZoomable(false);
		this._objVO = ((LinkVO) objVO);
		int sdk_int = android.os.Build.VERSION.SDK_INT;
		// Text and color come first and setUpIconFonts follows; the ACTIVITY_INJECTION block must
		// come after setUpIconFonts so that its own text size and padding replace the icon values.
		setText(_objVO.getMarkupText());
		setTextColor(_objVO.getMarkupColor());
		// Both visibility branches apply the same drawable from the VO; JELLY_BEAN is the first
		// level with setBackground, so older devices use setBackgroundDrawable.
		if (_objVO.getMarkupVisibility() == View.INVISIBLE) {
			if (sdk_int < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				setBackgroundDrawable(_objVO.getDrawable());
			} else {
				setBackground(_objVO.getDrawable());
			}

		} else {
			if (sdk_int < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				setBackgroundDrawable(_objVO.getDrawable());
			} else {
				setBackground(_objVO.getDrawable());
			}
		}

		setUpIconFonts(_objVO);
		if (linkType.toString()
				.equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
			// The one-argument setTextSize takes scaled pixels, and the same value is kept in
			// _textSize.
			setTextSize(((LinkVO) objVO).getFibmarkupSize());
			_textSize = ((LinkVO) objVO).getFibmarkupSize();
			// Fixed pixel padding with a wider left inset, a single line and vertical centering
			// replace the centered icon layout that setUpIconFonts set.
			int padLeft = 10;
			int padDown = 2;
			int padTop = 2;
			int padRight = 2;
			setPadding(padLeft, padTop, padRight, padDown);
			setGravity(Gravity.CENTER_VERTICAL);
			setSingleLine(true);

			// Enabled and both focus flags are switched off and then on again, leaving the view
			// enabled and focusable in touch mode.
			setEnabled(false);
			setFocusable(false);
			setFocusableInTouchMode(false);

			setEnabled(true);
			setFocusable(true);
			setFocusableInTouchMode(true);


		}
		// register MPO player icons with the SDK
			if(this._objVO.getType() == LinkVO.LinkType.MPO_PLAYER) {
				SDKManager.getInstance().getClickedMPOList().add(this);
			}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		// The detector sees every event first so it can recognize single taps, and
		// LinkManager.onDismiss(null) runs on each event. The returned result comes from the
		// button's own handling, so pressed state and click listeners still work.
		_detector.onTouchEvent(event);
		_linkManager.onDismiss(null);
		flag = super.onTouchEvent(event);
		return flag;

	}

	/**************************************************************************************************************************
	 * 
	 * @see IDestroyable interface implementation
	 **************************************************************************************************************************
	 */
	@Override
	public void destroy() {

		// After this, getData returns null; the view keeps its layout and text.
		if (_objVO != null) {
			_objVO = null;
		}

	}

	// makes the background transparent unless the properties fail to split
	private void checkInternal() {
		// Every path ends with a transparent background: non-null properties (split never returns
		// null), null properties and a thrown exception alike.
		String props = _objVO.getProperties();

		try {

			if (null != props) {
				String[] strArr = props.split(":");
				if (null != strArr) {

					setBackgroundColor(Color.TRANSPARENT);

				}
			} else {

				setBackgroundColor(Color.TRANSPARENT);
			}

		} catch (Exception e) {

			e.printStackTrace();
			setBackgroundColor(Color.TRANSPARENT);
		}

	}

	/******************************************************************************************************************************************
	 * 
	 * @see OnGestureListner Implementation
	 ******************************************************************************************************************************************
	 */

	@Override
	public boolean onDown(MotionEvent event) {

		// onTouchEvent ignores the detector's result, so these return values do not decide whether
		// an event is consumed; the button's own handling does.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent finish, float velocityX, float velocityY) {

		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {

		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {

		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		// Both branches return true, so the tap counts as handled even when no listener is set;
		// MPO_PLAYER views are added to the SDK clicked list before the host is called.
		if (null != onMarkupIconClicked) {
			// register MPO player icons with the SDK
			if(this._objVO.getType() == LinkVO.LinkType.MPO_PLAYER) {
				SDKManager.getInstance().getClickedMPOList().add(this);
			}
			onMarkupIconClicked.OnMarkupClick(_objVO,this);
			return true;
		} else {
			return true;
		}

	}

	@Override
	public boolean isZoomable() {
		return _isZoomable;
	}

	@Override
	public void setZoomable(boolean isZoomable) {
		_isZoomable = isZoomable;

	}

	/**
	 * Builds a fresh rounded rectangle on each call: main color fill, a 2 pixel black_grey border,
	 * and eight radius values giving each of the four corners a 5 pixel x and y radius.
	 */
	private GradientDrawable getMPOSelectedBackground(){
		GradientDrawable mMPOSelectedBackground=new GradientDrawable();
		mMPOSelectedBackground.setColor(getResources().getColor(R.color.kitaboo_main_color));
		mMPOSelectedBackground.setShape(GradientDrawable.RECTANGLE);
		mMPOSelectedBackground.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
		mMPOSelectedBackground.setStroke(2, getResources().getColor(R.color.black_grey));
		return mMPOSelectedBackground;
	}

	/**
	 * Same shape and border as the selected background, but filled white.
	 */
	private GradientDrawable getMPOUnselectedBackground(){
		GradientDrawable mMPOSelectedBackground=new GradientDrawable();
		mMPOSelectedBackground.setColor(getResources().getColor(R.color.white));
		mMPOSelectedBackground.setShape(GradientDrawable.RECTANGLE);
		mMPOSelectedBackground.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
		mMPOSelectedBackground.setStroke(2, getResources().getColor(R.color.black_grey));
		return mMPOSelectedBackground;
	}

	@Override
	public void setZoomScale(float scale) {
		// lastZoom keeps the scale as passed in, before the load_factor multiplication.
		lastZoom = scale;
		int pading = 0;
		TypedValue typedValue = new TypedValue();
		getContext().getResources().getValue(R.dimen.load_factor, typedValue, true);
		// Both orientations apply the same load_factor, so the only orientation difference is the
		// two-thirds reduction below.
		if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			scale = (scale) * typedValue.getFloat();

		} else {
			scale = (scale) * typedValue.getFloat();
		}
		float dpi = ((float) _context.getResources().getDisplayMetrics().densityDpi) * 1.0f;
		float w = scale * (float) getContext().getResources().getInteger(R.integer.link_ic_size);
		float h = scale * (float) getContext().getResources().getInteger(R.integer.link_ic_size);

		// Same density formula as setUpIconFonts, but based on scale * link_ic_size: a scale of 2
		// with a load_factor of 0.5 gives an effective scale of 1, so the icon is link_ic_size *
		// densityDpi / BASE_DPI pixels.
		iconWidth = (int) ((w * dpi) / (PlayerUIConstants.BASE_DPI * 1.0f));
		iconHeight = (int) ((h * dpi) / (PlayerUIConstants.BASE_DPI * 1.0f));

		// Padding is 35 percent of the scaled link_ic_font_size, truncated to int, then cut to two
		// thirds in landscape like the size and the text.
		pading = (int) (0.35 * (scale * (float) getContext().getResources().getInteger(R.integer.link_ic_font_size)));
		setGravity(Gravity.CENTER);
		if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			pading = (pading * 2) / 3;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconWidth * 2 / 3, iconHeight
					* 2 / 3);
			setLayoutParams(layoutParams);
			setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					scale * (float) getContext().getResources()
							.getInteger(R.integer.link_ic_font_size) * 2.0f / 3.0f);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
			setLayoutParams(layoutParams);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, scale * (float) getContext().getResources().getInteger(
					R.integer.link_ic_font_size));
		}
		setPadding(pading, pading, pading, pading);

	}

	@Override
	public void setBookInfo(KitabooFixedBook book) {
		// Book info is kept by LinkManager, not by the view.
		_linkManager.setBookInfo(book);
	}

	public void deselectMPOIcon(LinkView objLinkView){
		// Resets the icon to the unselected look: play icon text, black text and the white rounded
		// background.
		this.setText(PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
		setTextColor(getResources().getColor(R.color.black));
		this.setBackground(getMPOUnselectedBackground());
	}
}
