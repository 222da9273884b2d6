/*
 * A pop-up bar for a text selection, with yellow and red pen buttons, a note button, a search
 * button and a delete button. Each button gets an icon-font glyph and colors for day or night
 * mode, and each click is forwarded to an IHighlightPopUpCallBack. Two flags drive all the
 * styling: mIsDayMode and _isUnKnowMode. setMode sets both and restyles the whole bar, and a pen
 * click clears _isUnKnowMode before the selected pen is redrawn. Text passed to setHighlightedText
 * is used by the next search click and then cleared.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

/**
 * Clicks on every child button are routed to this view's onClick, which maps the view id to a
 * callback method.
 */
public class HighLightPopUp extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * These buttons are looked up in initView, so they are null until the layout has been
     * inflated.
     */
    private Button _delBtn, _colorYelloBtn, _colorRedBtn, _sNotesBtn, _searchBtn;
    private Button mContextGlossary;
    private LinearLayout mMainLayout;
    private IHighlightPopUpCallBack mListener;
    private boolean _isImportant = true;
    private String mSelectedWord, mGlossaryResponse = "";
    private Typeface mtypeFace;
    /**
     * Starts in day mode until setMode is called, and selects every color constant and the
     * container background used by the styling methods.
     */
    private boolean mIsDayMode = true;
    /**
     * Holds the text for the next search click only, because onClick resets it to "" after handing
     * it to searchOnHighlightClicked.
     */
    private String highlighttext = "";
    /**
     * While true, the styling methods disable the delete button and strip the yellow pen's
     * background, so neither pen looks selected; a pen click sets it false.
     */
    private boolean _isUnKnowMode  = true;

    /**
     * No listener is set here, so onClick ignores button clicks.
     */
    public HighLightPopUp(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * The callback given here receives every button action; without one, onClick returns early.
     */
    public HighLightPopUp(Context context, IHighlightPopUpCallBack iCallBack) {
        super(context);
        mContext = context;
        this.mListener = iCallBack;
        initView();
    }

    public void initView() {

        // Inflating with this view as the root attaches the layout's children directly under this
        // RelativeLayout, so findViewById below can find them.
        inflate(mContext, R.layout.popup_highlight, this);

        _colorYelloBtn = (Button) findViewById(R.id.colorYelloIB);
        _colorRedBtn = (Button) findViewById(R.id.colorRedIB);
        _delBtn = (Button) findViewById(R.id.deleteH);
        _sNotesBtn = (Button) findViewById(R.id.sNotesH);
        _searchBtn = (Button) findViewById(R.id.searchH);
        mMainLayout = (LinearLayout) findViewById(R.id.mainLayout);

        _colorYelloBtn.setOnClickListener(this);
        _colorRedBtn.setOnClickListener(this);
        _delBtn.setOnClickListener(this);
        _sNotesBtn.setOnClickListener(this);
        _searchBtn.setOnClickListener(this);

        // This disables only the container view; the child buttons keep their own enabled state
        // and still receive clicks.
        setEnabled(false);
        // Runs with the defaults of day mode and unknown mode, so the bar starts with delete
        // disabled and no pen highlighted.
        setUpIconFonts();
    }

    public void setHighlightedText(String highlighttext) {
        this.highlighttext = highlighttext;
    }

    /**
     * Changes only the delete button's enabled state, not its colors. A later setUpIconFonts or
     * setPenUISelection call while _isUnKnowMode is true disables it again.
     */
    public void setOnEditMode(boolean editmode) {
        if (editmode) {
            _delBtn.setEnabled(true);
        } else {
            _delBtn.setEnabled(false);
        }
    }

    private void setUpIconFonts() {


        // A null or empty path falls back to a fixed font file bundled with the app.
        String fontFilePath = Utils.getFontFilePath();

        if (fontFilePath != null && !fontFilePath.isEmpty()) {
            mtypeFace = Typefaces.get(mContext, fontFilePath);
        } else {
            mtypeFace = Typefaces.get(mContext, "kitabooread.ttf");
        }

        // Each button's text is a single glyph from the icon font; setAllCaps(false) keeps the
        // glyph characters from being uppercased into different code points.
        _colorYelloBtn.setTypeface(mtypeFace);
        _colorYelloBtn.setAllCaps(false);
        _colorYelloBtn.setText(PlayerUIConstants.HC_IC_TEXT);

        _colorRedBtn.setTypeface(mtypeFace);
        _colorRedBtn.setAllCaps(false);
        _colorRedBtn.setText(PlayerUIConstants.HC_RED_IC_TEXT);

        _sNotesBtn.setTypeface(mtypeFace);
        _sNotesBtn.setAllCaps(false);
        _sNotesBtn.setText(PlayerUIConstants.HC_NOTE_IC_TEXT);

        _searchBtn.setTypeface(mtypeFace);
        _searchBtn.setAllCaps(false);
        _searchBtn.setText(PlayerUIConstants.HC_SEARCH_IC_TEXT);

        _delBtn.setTypeface(mtypeFace);
        _delBtn.setAllCaps(false);
        _delBtn.setText(PlayerUIConstants.HC_DELETE_IC_TEXT);

        if (mIsDayMode) {

            // The yellow, note and delete buttons get a circle drawable whose fill and stroke use
            // the same color with a zero stroke width; red and search get a flat color instead.
            _colorYelloBtn.setTextColor(PlayerUIConstants.HC_YELLOW_IC_UNSELECTED_FC);
            _colorYelloBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants
                    .MOB_HC_YELLOW_IC_UNSELECTED_BGC, 0));


            _colorRedBtn.setTextColor(PlayerUIConstants.HC_RED_IC_UNSELECTED_FC);
            _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC));

            _sNotesBtn.setTextColor(PlayerUIConstants.HC_NOTE_IC_UNSELECTED_FC);

            _sNotesBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_NOTE_IC_UNSELECTED_BGC, PlayerUIConstants
                    .MOB_HC_NOTE_IC_UNSELECTED_BGC, 0));

            _searchBtn.setTextColor(PlayerUIConstants.HC_SEARCH_IC_UNSELECTED_FC);
            _searchBtn.setBackgroundColor(PlayerUIConstants.MOB_HC_SEARCH_IC_UNSELECTED_BGC);


            // This method only ever disables delete and never re-enables it; setOnEditMode is the
            // only place that turns it back on.
            if(_isUnKnowMode) {
                _delBtn.setEnabled(false);
                _delBtn.setTextColor(PlayerUIConstants.HC_DELETE_IC_DISABLED_FC);

                _colorYelloBtn.setBackgroundDrawable(null);

            }else {

                _delBtn.setTextColor(PlayerUIConstants.HC_DELETE_IC_UNSELECTED_FC);
                _delBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_DELETE_IC_UNSELECTED_BGC, PlayerUIConstants
                        .MOB_HC_DELETE_IC_UNSELECTED_BGC, 0));

            }


        } else {

            _colorYelloBtn.setTextColor(PlayerUIConstants.HC_YELLOW_IC_UNSELECTED_FC);
            _colorYelloBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants
                    .MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, 0));

            _colorRedBtn.setTextColor(PlayerUIConstants.HC_RED_IC_UNSELECTED_FC);
            _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_N_HC_RED_IC_UNSELECTED_BGC));
            _sNotesBtn.setTextColor(PlayerUIConstants.HC_N_NOTE_IC_UNSELECTED_FC);
            _sNotesBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_NOTE_IC_UNSELECTED_BGC, PlayerUIConstants
                    .MOB_N_HC_NOTE_IC_UNSELECTED_BGC, 0));


            _searchBtn.setTextColor(PlayerUIConstants.HC_N_SEARCH_IC_UNSELECTED_FC);
            _searchBtn.setBackgroundColor(PlayerUIConstants.MOB_N_HC_SEARCH_IC_UNSELECTED_BGC);


            // Night mode dims a disabled delete with 0.5 alpha rather than a disabled text color,
            // and it reuses the search icon's text color with no background.
            if (_isUnKnowMode) {
                _delBtn.setEnabled(false);
                _delBtn.setAlpha(0.5f);

                _delBtn.setTextColor(PlayerUIConstants.HC_N_SEARCH_IC_UNSELECTED_FC);
                _delBtn.setBackgroundDrawable(null);
            } else {
                _delBtn.setAlpha(1);

                _delBtn.setTextColor(PlayerUIConstants.HC_N_SEARCH_IC_UNSELECTED_FC);
                _delBtn.setBackgroundDrawable(null);
            }

        }
    }

    /**
     * Returns both pen buttons to their unselected look for the current mode, without changing
     * _isUnKnowMode or the delete button.
     */
    public void resetIconBackgroud() {

        if (mIsDayMode) {
            _colorYelloBtn.setTextColor(PlayerUIConstants.HC_YELLOW_IC_UNSELECTED_FC);
            _colorYelloBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC,
                    0));

            _colorRedBtn.setTextColor(PlayerUIConstants.HC_RED_IC_UNSELECTED_FC);
            _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC));
        } else {

            _colorYelloBtn.setTextColor(PlayerUIConstants.HC_YELLOW_IC_UNSELECTED_FC);
            _colorYelloBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants
                    .MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, 0));


            _colorRedBtn.setTextColor(PlayerUIConstants.HC_RED_IC_UNSELECTED_FC);
            _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_N_HC_RED_IC_UNSELECTED_BGC));
        }

    }

    @Override
    public void onClick(View view) {

        // With no listener, the pen selection state and its styling are left unchanged as well.
        if (mListener == null) {
            return;
        }

        if (view.getId() == R.id.deleteH) {
            mListener.deleteClicked();
        } else if (view.getId() == R.id.sNotesH) {
            mListener.noteClicked();
        } else if (view.getId() == R.id.colorYelloIB) {
            // The flag is cleared before setPenUISelection runs, so delete gets its active styling
            // and the yellow background is not stripped. The argument false means yellow and true
            // means red, both in the UI and in the callback.
            _isUnKnowMode = false;
            setPenUISelection(false);
            mListener.penClicked(false);
        } else if (view.getId() == R.id.colorRedIB) {
            _isUnKnowMode =false;
            setPenUISelection(true);
            mListener.penClicked(true);
        } else if (view.getId() == R.id.searchH) {
            // Example: after setHighlightedText("word"), the first search click calls
            // searchOnHighlightClicked("word"); a second click with no new text calls
            // searchClick("").
            if (!highlighttext.isEmpty()) {
                mListener.searchOnHighlightClicked(highlighttext);
                highlighttext = "";
            } else {
                mListener.searchClick(highlighttext);
            }
        }
    }


    /**
     * Both flags are stored before restyling because setUpIconFonts reads them. This also resets
     * both pens to unselected, so call setPenUISelection afterwards to show a current pen.
     */
    public void setMode(boolean mIsDayMode,boolean _isUnKnowMode) {

        this.mIsDayMode = mIsDayMode;
        this._isUnKnowMode = _isUnKnowMode;
        setUpIconFonts();
        setUpPopUpUI();
    }



    /**
     * true draws red as selected and yellow as unselected, and false does the reverse. An
     * unselected red pen uses a flat color, while a selected one uses a circle drawable.
     */
    public void setPenUISelection(boolean isImportant){

        if (!isImportant) {

            if (mIsDayMode) {
                _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC));

                _colorYelloBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, 0));
            }
            else {
                _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_N_HC_RED_IC_UNSELECTED_BGC));

                _colorYelloBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_YELLOW_IC_SELECTED_BGC, PlayerUIConstants
                        .MOB_N_HC_YELLOW_IC_SELECTED_BGC, 0));

            }

        }else {

            if (mIsDayMode) {
                _colorYelloBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC,
                        0));

                _colorRedBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_SELECTED_BGC, PlayerUIConstants
                        .MOB_HC_RED_IC_SELECTED_BGC, 0));

            }else {

                _colorYelloBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants
                        .MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, 0));

                _colorRedBtn.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_RED_IC_SELECTED_BGC, PlayerUIConstants.MOB_N_HC_RED_IC_SELECTED_BGC, 0));

            }

        }

        // The delete button is restyled for the current mode as well, because pen selection can
        // change _isUnKnowMode.
        if (!mIsDayMode) {

            if (_isUnKnowMode) {
                _delBtn.setEnabled(false);
                _delBtn.setAlpha(0.5f);

                _delBtn.setTextColor(PlayerUIConstants.HC_N_SEARCH_IC_UNSELECTED_FC);
                _delBtn.setBackgroundDrawable(null);
            } else {
                _delBtn.setTextColor(PlayerUIConstants.HC_N_SEARCH_IC_UNSELECTED_FC);
                _delBtn.setAlpha(1);
            }
        }else {

            if (_isUnKnowMode) {
                _delBtn.setEnabled(false);

                if (!_isUnKnowMode) {
                    _delBtn.setTextColor(PlayerUIConstants.HC_DELETE_IC_DISABLED_FC);
                }
            } else {
                _delBtn.setTextColor(PlayerUIConstants.HC_DELETE_IC_UNSELECTED_FC);

            }
        }
        // This applies only when a caller invokes the method directly while in unknown mode, since
        // onClick clears the flag before calling here; it then overrides the yellow selection
        // drawn above.
        if(_isUnKnowMode)
            _colorYelloBtn.setBackgroundDrawable(null);

    }

    /**
     * Only the container background depends on the mode here; the button colors come from
     * setUpIconFonts.
     */
    public void setUpPopUpUI() {

        if (mIsDayMode) {
            mMainLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.highlight_popup_day_bg));
        } else {
            mMainLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.highlight_popup_night_bg));
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    /**
     * Implemented by the host to act on the bar's buttons.
     */
    public interface IHighlightPopUpCallBack {

        void deleteClicked();

        void noteClicked();

        /**
         * true for the red pen, false for the yellow one.
         */
        void penClicked(boolean _isImportant);

        /**
         * Called only when no highlighted text is pending, so onClick passes an empty string.
         */
        void searchClick(String highlighttext);

        /**
         * Receives the non-empty text set by setHighlightedText.
         */
        void searchOnHighlightClicked(String highlighttext);

    }


}
