/*
 * A square Button that draws an icon-font glyph marking a sticky note, or a note on highlighted
 * text, on a page. The constructor sizes and styles it from integer resources and creates a
 * GestureDetector; onTouchEvent sends every touch to it. A confirmed single tap goes to the
 * IStickyNoteListener. A long press, outside pen mode and only on notes not tied to highlighted
 * text, also goes to the listener and may hide the button. setData binds a HighlightVO and picks
 * the glyph and colours by ownership; most of the remaining IAssetView and IDestroyable methods do
 * nothing.
 */
package com.rentalio.bookreader.views.highlight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * Button showing a sticky note icon on the page.
 */
public class StickyNoteButton extends Button implements IAssetView, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IDestroyable {

    private HighlightVO _data;
    private Typeface typeFace;
    private Context mContext;
    /**
     * Placeholder sizes; setUpIconFonts replaces both with density-scaled values in the
     * constructor.
     */
    private int iconWidth = 50;
    private int iconHeight = 50;

    public StickyNoteButton(Context context) {
        super(context);
        mContext = context;
        setUpIconFonts(context);
        // Created in the constructor, so onTouchEvent always has a detector to forward events to.
        _detector = new GestureDetector(context, this);
    }

    public HighlightVO getData() {
        return _data;
    }

    public void setListener(IStickyNoteListener mListener) {
        this.mListener = mListener;
    }

    private IStickyNoteListener mListener;

    /**
     * @param context Context of the view.
     */
    private void setUpIconFonts(Context context) {
        loadReaderTypeface();
        setAllCaps(false);
        setTypeface(typeFace);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float densityDpi = metrics.densityDpi;
        // Scales the resource size by densityDpi / BASE_DPI and truncates it, so a device at twice
        // BASE_DPI gets twice as many pixels. Width and height use the same resource, which makes
        // the button square.
        iconWidth = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size) * (1.0f * densityDpi) / (PlayerUIConstants.BASE_DPI * 1.0f));
        iconHeight = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size) * (1.0f * densityDpi) / (PlayerUIConstants.BASE_DPI * 1.0f));
        // Padding is 35% of the font-size integer, truncated; for example, a font size of 20 gives
        // 7 px on each side.
        int padding = (int) (context.getResources().getInteger(R.integer.note_highlight_font_size) * 0.35);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getInteger(R.integer.note_highlight_font_size));
        setGravity(Gravity.CENTER);
    }

    // Consumes touch event and restricts it to be passed further..
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning true claims the whole gesture, including ACTION_DOWN, so the detector receives
        // the later events. Because the superclass handler is never called, the Button's own click
        // handling does not run.
        _detector.onTouchEvent(motionEvent);
        return true;
    }

    private static final int LEFT_BUFFER_MARGIN = 10;

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        if (mListener != null) {
            mListener.onStickyNoteSingleTapConfirmed(this);
        }
        return false;
    }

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
    public void onLongPress(MotionEvent e) {
        // Ignored in pen mode and for notes tied to highlighted text. The listener is called
        // without a null check, so setListener must have been called first.
        if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE) {
            if (_data.getStartWordId() == -1) {
                mListener.onLongPress(this);
                // The button hides itself after a long press unless read-aloud audio is playing.
                if (!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()) {
                    setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    private GestureDetector _detector;

    @Override
    public void setData(IDrawableVO element, boolean isFrom) {
        // The element must be a HighlightVO, or the cast throws ClassCastException.
        _data = (HighlightVO) element;
        // Highlighted text that is null or only whitespace counts as absent and selects the plain
        // sticky-note glyph.
        if (_data.getHighlightedText() != null && !_data.getHighlightedText().trim().isEmpty()) {
            setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
        } else {
            setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
        }
        HighlightVO data = _data;
        // getCreatedByUserVO must not be null here; ownership decides between editable colours and
        // read-only colours.
        if (data.getCreatedByUserVO().getUserID() == GlobalDataManager.getInstance().getUserVO().getUserID()) {
            setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
            // A non-empty button colour sets both background and text colour from the note, so
            // both strings must be parseable colours including the '#'. Otherwise the background
            // comes from the note colour or from the first highlight colour resource, with a '#'
            // prepended.
            if (!data.getNoteBtnBgColor().isEmpty()) {
                setBackgroundColor(Color.parseColor(data.getNoteBtnBgColor()));
                setTextColor(Color.parseColor(data.getNoteiconColor()));
            } else {
                if (data.getColor() != null) {
                    setBackgroundColor(Color.parseColor(data.getColor()));
                } else {
                    setBackgroundColor(Color.parseColor("#" + getContext().getResources().getString(R.string.highlight_color_1)));
                }
            }
        } else {
            // Notes created by other users always get the read-only text colour and the read-only
            // background resource.
            setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
            setBackgroundColor(Color.parseColor("#" + getContext().getResources().getString(R.string.highlight_read_only_color)));
        }

    }

    @Override
    public void setBookInfo(KitabooFixedBook bookInfo) {

    }

    private void loadReaderTypeface() {
        String fontFilePath = Utils.getFontFilePath();
        if (fontFilePath != null && !fontFilePath.isEmpty()) {
            typeFace = Typefaces.get(mContext, fontFilePath);
        } else {
            typeFace = Typefaces.get(mContext, "kitabooread.ttf");
        }
    }

    @Override
    public boolean isZoomable() {
        return false;
    }

    @Override
    public void setZoomable(boolean isZoomable) {

    }

    @Override
    public void setZoomScale(float scaleFactor) {

    }

    private ArrayList<HighlightVO> getHighlightOnPage(int pageNumber) {
        return new ArrayList<HighlightVO>();
    }


    @Override
    public void destroy() {

    }

}
