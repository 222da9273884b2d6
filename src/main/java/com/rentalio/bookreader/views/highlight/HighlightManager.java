/*
 * Manages text selection, highlights, search marks, sticky notes and text annotation placement for
 * one page view, working in page units that are multiplied by _scale for drawing and divided by it
 * for hit tests. Touch events store the last point; a long press hit-tests words through
 * HighlightHelper and either opens an existing highlight in EDIT mode or starts a one-word
 * selection in UNKNOWN mode, then shows two drag sticks and the action dialog. Scrolling while a
 * stick is touched grows or shrinks the selection by word ID, and closeHighlight commits or
 * discards it according to the current mode. drawHighlight paints every highlight, adds sticky
 * note buttons and marks search hits, and the drag handlers move those buttons within or between
 * pages. setView, initManager and setPageVO must be called before the touch, draw and placement
 * methods, which read the view, helper and page without null checks.
 */
package com.rentalio.bookreader.views.highlight;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.utils.DialogUtils;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Besides managing selection, the class serves as the listener for sticky note buttons, the
 * multi-note popup and the yes/no delete alert, so those components call back into the methods
 * below.
 */
public class HighlightManager implements IDestroyable, IStickyNoteItemClick, DialogUtils.OnDialogYesNoActionListner, IStickyNoteListener
{

    /**
     * Implemented by the host and called from openHighlight with the highlighted text and the
     * swipeAllowed flag.
     */
    public interface DictionaryService
    {
        public void startDictionary(String s, boolean swipe);
    };

    /**
     * The mode decides what closeHighlight and resetMode do with the current highlight: save,
     * stamp as deleted, or throw away.
     */
    public enum HIGHTLIGHT_MODE
    {
        NEW, // For New Highlight
        EDIT, // For Editing or Moving the Exiting Highlight User data
        DELETE, // For Marking the Existing highlight as Deleted Highlight.
        UNKNOWN, // When the User Long Presses on a Word
        /**
         * No case in closeHighlight handles this value, so it falls to the default branch and
         * leaves the highlight untouched.
         */
        DICTONARY,
    }

    /**
     * Starts as NEW; onLongPressOverride switches it to EDIT or UNKNOWN, and onDrawNote or
     * onDrawHighlight promote UNKNOWN to NEW.
     */
    private HIGHTLIGHT_MODE _mCurrentMode = HIGHTLIGHT_MODE.NEW;

    private AssetLayout _mView;
    private Context _mContext;
    private PDFPage mPdfPage;
    private HighlightHelper _mHighlighthelper;
    private HighlightVO _mCurrentHighlightVO;
    private QuickAction _mHighlightQuickAction;

    /**
     * Last touch position in view pixels, refreshed by every onTouchEvent call; a long press is
     * ignored while it is still null.
     */
    private PointF _currentPoint;
    private HighLightSticks _startStick;
    private HighLightSticks _endStick;
    /**
     * Intrinsic height of the end stick drawable, read on each long press; setTextSnapShotLimits
     * shifts the probe point by 66% of it.
     */
    int highlightStickHeight = 0;
    /**
     * Set while the owner's selection popup is up and cleared when the selection is closed or
     * reset; on ACTION_UP it gates reopening the dialog from a stick.
     */
    private boolean _isHighlightingInProgress;
    /**
     * Ratio from page units to view pixels; for example at 2.0 a word whose left edge is 50 is
     * drawn at 100 px, and a touch at 100 px hit-tests page x 50.
     */
    private float _scale = 1.0f;
    private ScalableEditText mAnnotationView;
    private MultiStickyNotePopupDialog _dialog;

    private Handler mHandler;
    private View.DragShadowBuilder _myShadow;
    /**
     * Set after a drop is processed so the following ACTION_DRAG_ENDED skips the navigation reset,
     * then cleared there.
     */
    boolean dragHandled = false;
    private View mShareSettingView;

    // layout vriable
    private RelativeLayout mSharingLayoutContainer;

    private Dialog mDialog;
    /**
     * Only search rects whose page ID equals this value are drawn by drawHighlight.
     */
    private int mSearchPageID;
    /**
     * Both onTouchTextAnnotationLayout and onTouchStickyNoteOverlay reset it before use.
     */
    private boolean IsRecInsideScreen;

    private DictionaryService mDictionaryService;
    /**
     * True when the long press lands within 260 px of the bottom of the pages container; passed on
     * to the dictionary service.
     */
    public boolean swipeAllowed = false;
    /**
     * Note button being dragged, set by startDragView and read when the drop arrives.
     */
    private StickyNoteButton mSourceView;
    private Object pdfPage;
    PopupWindow mPopUpWindow;
    PopupWindow stickyNotePopUp;

    /**
     * The Handler binds to the looper of the thread that builds the manager; the view, helper and
     * page still have to be supplied through the setters.
     */
    public HighlightManager(Context context)
    {
        mHandler = new Handler();
        _mContext = context;
    }

    public void setView(AssetLayout view)
    {
        _mView = view;
    }

    /**
     * The helper is given this manager, and it must exist before long presses, scrolling, sticky
     * note placement or search rect drawing.
     */
    public void initManager()
    {
        _mHighlighthelper = new HighlightHelper(_mContext, this);
    }

    public void setPageVO(PDFPage pdfPage)
    {
        this.mPdfPage = pdfPage;
    }

    public PDFPage getPageVO()
    {
        return mPdfPage;
    }

    public void setData(HighlightVO data)
    {
        _mCurrentHighlightVO = data;
    }

    /**
     * Long press entry point: clears any previous selection, then decides between editing an
     * existing highlight and starting a new one-word selection, and opens the popup for it.
     */
    public void onLongPressOverride(MotionEvent e)
    {

        resetMode();

        // Selection is blocked while read aloud audio plays.
        if (GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying())
            return;
        if (_currentPoint == null)
        {
            return;
        }

        Point currentPoint = new Point((int) _currentPoint.x, (int) _currentPoint.y);
        Point stickureScreenPoint = new Point((int) e.getX(), (int) e.getY());
        // The event is moved to the stored touch point so the highlight intersection test below
        // uses the same coordinates as the word hit test, while the event's own point is kept for
        // the swipe decision.
        e.setLocation(currentPoint.x, currentPoint.y);
        Rect boundingRect;

        // The point is turned into page units before hit-testing, for example (300, 500) at scale
        // 2 looks up the word at (150, 250).
        WordRectVO hitTest = _mHighlighthelper.getTextRectByCoordinateBuffer((int) (currentPoint.x / _scale),
                (int) (currentPoint.y / _scale), _scale, mPdfPage.getWordColl());
        HighlightVO hitHighlight = _mHighlighthelper.getIntersectedHighlight(e, hitTest, _scale);

        int dis;
        // Distance from the press to the bottom of the pages container; with a height of 1000 and
        // a press at y 800 it is 200, under 260, so swipeAllowed becomes true.
        dis = GlobalDataManager.getInstance().getPagesContainerHeight() - stickureScreenPoint.y;
        if (dis < 260)
        {
            swipeAllowed = true;
        }
        else
        {
            swipeAllowed = false;
        }

        // Stick height comes from the dialog's custom end drawable when one is set, otherwise from
        // the default end resource.
        Drawable endStick = _mContext.getResources().getDrawable(R.drawable.end);
        if (getDialog() != null && getDialog().getEndStick() != null)
        {
            endStick = getDialog().getEndStick();
        }
        if (endStick != null)
        {
            highlightStickHeight = endStick.getIntrinsicHeight();
        }

        // An existing highlight under the finger wins over the bare word and is broadcast as
        // tapped; otherwise a new selection holding only the hit word is created in UNKNOWN mode.
        if (hitHighlight != null)
        {
            this.setCurrentMode(HIGHTLIGHT_MODE.EDIT);
            _mCurrentHighlightVO = hitHighlight;
            GlobalDataManager.getInstance().broadcastHighlighttaped(_mCurrentHighlightVO);
        }
        else if (hitTest != null)
        {
            boundingRect = new Rect();
            hitTest.getRect().round(boundingRect);
            this.setCurrentMode(HIGHTLIGHT_MODE.UNKNOWN);
            insertNewHighLight(hitTest);
        }
        else
        {
            // Nothing under the finger: no mode change beyond the reset, and no popup.
            return;
        }

        // When only an existing highlight was hit and no word, no popup is shown.
        if (hitTest != null)
        {
            showHighlightPopup(e, stickureScreenPoint);
            // Only new selections broadcast the rounded word rect and the selected text.
            if (!this.getCurrentMode().equals(HIGHTLIGHT_MODE.EDIT))
            {
                boundingRect = new Rect();
                hitTest.getRect().round(boundingRect);
                GlobalDataManager.getInstance().broadcastPagetextselectedListner(boundingRect, _mCurrentHighlightVO.getHighlightedText());
            }
        }
    }


    /**
     * Shows sticks and the action dialog only when the current highlight was created by the
     * signed-in user, compared by user ID; other users' highlights get neither.
     */
    private void showHighlightPopup(MotionEvent e, Point stickureScreenPoint)
    {
        Point currentPoint;
        Rect boundingRect;
        currentPoint = new Point((int) _currentPoint.x, (int) _currentPoint.y);
        WordRectVO hitTest = _mHighlighthelper.getTextRectByCoordinateBuffer((int) (currentPoint.x / _scale),
                (int) (currentPoint.y / _scale), _scale, mPdfPage.getWordColl());

        if (_mCurrentHighlightVO.getCreatedByUserVO() != null && GlobalDataManager.getInstance().getUserVO() != null &&
                _mCurrentHighlightVO.getCreatedByUserVO().getUserID() == GlobalDataManager.getInstance().getUserVO().getUserID())
        {

            // The order matters: initHighlightSticks marks both sticks touched, which lets
            // setTextSnapShotLimits compute the word range and place the sticks; the touched flags
            // are cleared afterwards so later scrolls move nothing until a stick is grabbed.
            _isHighlightingInProgress = true;
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
            initHighlightSticks();
            setTextSnapShotLimits(e, hitTest);

            boundingRect = new Rect();
            hitTest.getRect().round(boundingRect);

            // Show Popup Here.
            _startStick.setTouched(false);
            _endStick.setTouched(false);
            // Posting to the stick defers showing the dialog until after the current event is
            // handled; any exception from the dialog is printed and swallowed.
            _startStick.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {

                        if (getDialog() != null)
                        {
                            getDialog().setHighlightObj(_mCurrentHighlightVO);
                            getDialog().show(_startStick);
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    public void initiateDictionaryListener(DictionaryService t)
    {
        mDictionaryService = t;
    }

    /**
     * Dismisses the quick action popup if showing, and when a stick is being dragged, feeds the
     * latest scroll point into the selection; returns false so the gesture is not consumed.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {

        if (_mHighlightQuickAction != null && _mHighlightQuickAction.getDialog().isShowing())
        {
            _mHighlightQuickAction.dismiss();
        }
        if (_mCurrentHighlightVO != null && _startStick != null && _endStick != null)
        {
            if (_startStick._isTouched() || _endStick._isTouched())
            {
                setTextSnapShotLimits(e2, null);
            }
        }
        return false;
    }

    /**
     * Commits or drops the current highlight according to the mode, then hides the dialog and
     * sticks; the mode itself is left as it was.
     */
    public void closeHighlight()
    {
        switch (getCurrentMode())
        {
            case NEW:
                if (_mCurrentHighlightVO != null)
                {
                    // The highlight's X is taken from the left edge of its first word rect, so a
                    // NEW highlight needs at least one word rect; get(0) on an empty list throws.
                    _mCurrentHighlightVO.setX(getStartrectX(_mCurrentHighlightVO));
                    saveHighlightCallback();
                }
                break;
            case EDIT:
                saveHighlightCallback();
                break;
            case DELETE:
                // deleteHighlight has already stamped the highlight when needed, so here only the
                // reference is dropped.
                _mCurrentHighlightVO = null;
                break;
            case UNKNOWN:
                if (_mCurrentHighlightVO != null)
                {
                    // A selection still in UNKNOWN mode was never confirmed, so its rects are
                    // cleared and it is taken off the page.
                    _mCurrentHighlightVO.getWordRectVos().clear();
                    removeHighlightsOnPage();
                    _mCurrentHighlightVO = null;
                }
                break;
            default:
                break;
        }
        if (getDialog() != null)
        {
            if (getDialog().popupShowing())
            {
                getDialog().dismiss();
            }
        }
        setHighlightSticksVisibility(View.INVISIBLE);
        _isHighlightingInProgress = false;
    }

    private int getStartrectX(HighlightVO hvo)
    {
        WordRectVO vo = hvo.getWordRectVos().get(0);
        RectF r = vo.getRect();
        return (int) r.left;
    }

    /**
     * Stamps the current highlight with page, chapter, current user, mode N, action status Y and a
     * timestamp, then broadcasts it to the draw listeners.
     */
    private void saveHighlightCallback()
    {
        _mCurrentHighlightVO.setPageID(mPdfPage.getPageID());
        _mCurrentHighlightVO.setChapterName(mPdfPage.getChapterName());
        _mCurrentHighlightVO.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
        _mCurrentHighlightVO.setMode("N");
        _mCurrentHighlightVO.setActionTakenStatus("Y");
        _mCurrentHighlightVO.setDateTime(Utils.getDateTime());
        GlobalDataManager.getInstance().broadcastHighlightDrawListner(_mCurrentHighlightVO);
    }

    /**
     * Broadcasts the current highlight as it stands, without stamping any fields as
     * saveHighlightCallback does.
     */
    private void updateHighlightToDB()
    {

        GlobalDataManager.getInstance().broadcastHighlightDrawListner(_mCurrentHighlightVO);


    }

    /**
     * The event is not read, so callers such as onDeleteHighlight and onSearchSelected pass null.
     */
    public void onSingleTapUp(MotionEvent e)
    {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
    }

    /**
     * Acts only while the start stick exists and is visible, that is while a selection is on
     * screen.
     */
    public void resetMode()
    {
        if (_startStick != null)
        {
            if (_startStick.getVisibility() == View.VISIBLE)
            {

                // After a highlight menu item was clicked the selection is closed through
                // closeHighlight, which saves or drops it by mode, and the flag is cleared.
                if (GlobalDataManager.getInstance().isHighlightItemClicked())
                {
                    closeHighlight();
                    GlobalDataManager.getInstance().setHighlightItemClicked(false);

                }
                else
                {
                    // Without a menu click the popup and sticks are hidden and an unconfirmed
                    // UNKNOWN selection is removed without saving.
                    if (getDialog() != null)
                    {
                        if (getDialog().popupShowing())
                        {
                            getDialog().dismiss();
                        }
                    }
                    setHighlightSticksVisibility(View.INVISIBLE);
                    _isHighlightingInProgress = false;
                    if (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN)
                    {
                        if (_mCurrentHighlightVO != null)
                        {
                            _mCurrentHighlightVO.getWordRectVos().clear();
                            removeHighlightsOnPage();
                            _mCurrentHighlightVO = null;
                        }
                    }
                }
            }

        }

    }

    /**
     * Records every touch point for later long press handling; a finger lift on a touched stick in
     * HIGHLIGHT mode reopens the dialog anchored at that stick, with the start stick checked
     * first.
     */
    public void onTouchEvent(MotionEvent event)
    {
        _currentPoint = new PointF(event.getX(), event.getY());

        if (event.getAction() == MotionEvent.ACTION_UP)
        {

            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.HIGHLIGHT)
            {

                if (_startStick != null && _startStick._isTouched() && _isHighlightingInProgress)
                {
                    openHighlight(_startStick);

                }
                else if (_endStick != null && _endStick._isTouched() && _isHighlightingInProgress)
                {
                    openHighlight(_endStick);

                }
            }
            else if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE)
            {

            }

        }


        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {

            // A touch down while in sticky note mode asks the global manager to close the sticky
            // note overlay at that point.
            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE)
            {

                GlobalDataManager.getInstance().closeStickyNoteOverLay(event.getX(), event.getY());

            }
        }


    }

    /**
     * Builds a new sticky note highlight at the tapped point, nudged half an icon away from screen
     * edges, and converted to page units.
     */
    public HighlightVO onTouchStickyNoteOverlay(Point eventPoint)
    {

        // Icon size in pixels is note_highlight_ic_size scaled by densityDpi over BASE_DPI; for
        // example a size of 40 on a screen whose densityDpi is twice BASE_DPI gives 80 px.
        float dx = _mContext.getResources().getDisplayMetrics().densityDpi;
        int height;
        int width;
        width =
                (int) (1.0f * _mContext.getResources().getInteger(R.integer.note_highlight_ic_size) * dx / (1.0f * PlayerUIConstants.BASE_DPI));
        height =
                (int) (1.0f * _mContext.getResources().getInteger(R.integer.note_highlight_ic_size) * dx / (1.0f * PlayerUIConstants.BASE_DPI));


        // IsRecInsideScreen is a field. It is reset, then recomputed only when the point lies
        // beyond half an icon from the top and left. Otherwise it stays false.
        IsRecInsideScreen = false;
        if (eventPoint.x > (width / 2) && eventPoint.y > (height / 2))
        {
            IsRecInsideScreen = checkCornersIfStickynoteButtonSpaceAvailable(eventPoint);
        }

        // A fresh highlight from the helper replaces the current one.
        _mCurrentHighlightVO = _mHighlighthelper.initialize(mPdfPage);

        // When the icon fits below and right of the point, the point is used as is; otherwise the
        // first matching edge region below decides the shift, and a point that matches none keeps
        // the X and Y that initialize gave.
        if (IsRecInsideScreen)
        {
            _mCurrentHighlightVO.setX(eventPoint.x);
            _mCurrentHighlightVO.setY(eventPoint.y);
        }
        /**
         * TOP LEFT
         */
        else if ((eventPoint.x < width) && (eventPoint.y < height))
        {
            // With an 80 px icon, a tap at (30, 20) becomes (70, 60).
            _mCurrentHighlightVO.setX(eventPoint.x + width / 2);
            _mCurrentHighlightVO.setY(eventPoint.y + height / 2);

        }
        /**
         * TOP RIGHT
         */
        else if ((eventPoint.x > (_mView.getWidth() - width)) && (eventPoint.y < height))
        {
            _mCurrentHighlightVO.setX(eventPoint.x - width / 2);
            _mCurrentHighlightVO.setY(eventPoint.y + height / 2);

        }
        /**
         * BOTTOM RIGHT
         */
        else if (eventPoint.x > (_mView.getWidth() - width) && eventPoint.y > (_mView.getHeight() - height))
        {
            _mCurrentHighlightVO.setX(eventPoint.x - width / 2);
            _mCurrentHighlightVO.setY(eventPoint.y - height / 2);

        }
        /**
         * BOTTOM LEFT
         */
        else if (eventPoint.x < width && eventPoint.y > (_mView.getHeight() - height))
        {
            _mCurrentHighlightVO.setX(eventPoint.x + width / 2);
            _mCurrentHighlightVO.setY(eventPoint.y - height / 2);

        } /**
         * middle verti
         */
        else if (eventPoint.x < (width) && (eventPoint.y > height) && eventPoint.y < (_mView.getHeight() - height))
        {
            _mCurrentHighlightVO.setX(eventPoint.x + width / 2);
            _mCurrentHighlightVO.setY(eventPoint.y);

        }
        /**
         * middle top
         */
        else if ((eventPoint.x > width) && (eventPoint.y < height) && eventPoint.x < (_mView.getWidth() - width))
        {
            _mCurrentHighlightVO.setX(eventPoint.x);
            _mCurrentHighlightVO.setY(eventPoint.y + height / 2);

        }
        /**
         * middle bottom
         */
        else if ((eventPoint.x > width) && (eventPoint.y > (_mView.getHeight() - height)) && eventPoint.x < (_mView.getWidth() - width))
        {
            _mCurrentHighlightVO.setX(eventPoint.x);
            _mCurrentHighlightVO.setY(eventPoint.y - height / 2);

        }
        /**
         * middle verti extreme Right
         */
        else if ((eventPoint.x > (_mView.getWidth() - width)) && (eventPoint.y > (height)) && eventPoint.y < (_mView.getHeight() - height))
        {
            _mCurrentHighlightVO.setX(eventPoint.x - width / 2);
            _mCurrentHighlightVO.setY(eventPoint.y);

        }

        _mCurrentHighlightVO.setChapterName(mPdfPage.getChapterName());
        _mCurrentHighlightVO.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
        _mCurrentHighlightVO.setMode("N");
        _mCurrentHighlightVO.setActionTakenStatus("Y");
        // View pixels are converted to page units; an X of 300 at scale 1.5 is stored as 200.
        _mCurrentHighlightVO.setX(_mCurrentHighlightVO.getX() / _scale);
        _mCurrentHighlightVO.setY(_mCurrentHighlightVO.getY() / _scale);
        _mCurrentHighlightVO.setDateTime(Utils.getDateTime());
        // The color resource holds the hex digits without the leading '#', which is added here so
        // drawHighlight can parse it.
        _mCurrentHighlightVO.setColor("#" + _mContext.getResources().getString(R.string.highlight_color_1));
        return _mCurrentHighlightVO;
    }

    /**
     * True when a 300 by 100 px box starting at the point lies inside the view; Rect.contains
     * excludes the right and bottom edges, so in a 1080 px wide view a point at x 780 fails
     * because 1080 is not inside.
     */
    public boolean checkCornersIfTextAnnotationSpaceAvailable(Point point)
    {
        int xDistance = point.x;
        int yDistance = point.y;
        int dx = _mContext.getResources().getDisplayMetrics().densityDpi;
        int width = 300;
        int height = 100;
        Rect re = new Rect(0, 0, _mView.getWidth(), _mView.getHeight());
        return re.contains(xDistance + width, yDistance + height);


    }


    /**
     * Same fit test as above, but the box is one sticky note icon sized from
     * note_highlight_ic_size and the screen density.
     */
    public boolean checkCornersIfStickynoteButtonSpaceAvailable(Point point)
    {
        int xDistance = point.x;
        int yDistance = point.y;
        float dx = _mContext.getResources().getDisplayMetrics().densityDpi;
        int width;
        width =
                (int) (1.0f * _mContext.getResources().getInteger(R.integer.note_highlight_ic_size) * dx / (1.0f * PlayerUIConstants.BASE_DPI));
        int height;
        height =
                (int) (1.0f * _mContext.getResources().getInteger(R.integer.note_highlight_ic_size) * dx / (1.0f * PlayerUIConstants.BASE_DPI));
        Rect re = new Rect(0, 0, _mView.getWidth(), _mView.getHeight());
        return re.contains(xDistance + width, yDistance + height);
    }

    /**
     * Passes when the icon box fits below and right of the point, or when the point lies in one of
     * the edge regions listed in the condition.
     */
    public boolean checkPointisValid(Point point)
    {
        int xDistance = point.x;
        int yDistance = point.y;
        float dx = _mContext.getResources().getDisplayMetrics().densityDpi;
        int width;
        width =
                (int) (1.0f * _mContext.getResources().getInteger(R.integer.note_highlight_ic_size) * dx / (1.0f * PlayerUIConstants.BASE_DPI));
        int height;
        height =
                (int) (1.0f * _mContext.getResources().getInteger(R.integer.note_highlight_ic_size) * dx / (1.0f * PlayerUIConstants.BASE_DPI));
        Rect re = new Rect(0, 0, _mView.getWidth(), _mView.getHeight());
        if (re.contains(xDistance + width, yDistance + height))
        {
            return true;
        }
        else if ((point.x < (width) && point.y < (height))/* top left*/ || (point.x > (_mView.getWidth() - width) && point.y < (height))/* top right */ || (point.x > (_mView.getWidth() - width)
                && point.y > (_mView.getHeight() - height))/* bottom right */ || (point.x < (width) && point.y > (_mView.getHeight() - height))/* bottom left */
                || (!(point.x < (width) && point.y > (height) && point.y < (_mView.getHeight() - height))/* middle verti*/ && ((point.x > (width) && point.y < (height)
                && point.x < (_mView.getWidth() - width))/* middle top*/ || (point.x > (width) && point.y > (_mView.getHeight() - height) && point.x < (_mView.getWidth()
                - width))/* middle bottom*/ || (point.x > (_mView.getWidth() - width) && point.y > (height) && point.y < (_mView.getHeight() - height))/* middle verti
                     extreme Right*/)))
        {
            return true;
        }


        // Repeats the first test, which already failed on this path, so it yields false.
        return re.contains(xDistance + width, yDistance + height);

    }

    public HighlightVO getCurrentHighlightVO()
    {

        return _mCurrentHighlightVO;
    }

    public View getView()
    {

        return _mView;
    }

    public HIGHTLIGHT_MODE getCurrentMode()
    {
        return _mCurrentMode;
    }

    public void setCurrentMode(HIGHTLIGHT_MODE pCurrentMode)
    {
        _mCurrentMode = pCurrentMode;
    }

    /**
     * Sticks are added as children of the page view, which positions them from their stick
     * coordinates.
     */
    public void addAssetToView(HighLightSticks itemView)
    {
        _mView.addView(itemView);
    }

    /**
     * Requests layout so the sticks pick up new coordinates and closes any open dictionary, since
     * the selection has changed.
     */
    public void calculateAndPositionViews()
    {
        _endStick.requestLayout();
        _startStick.requestLayout();

        _mView.requestLayout();
        GlobalDataManager.getInstance().closeDictionary();
    }

    public void reDrawHighlight()
    {

        _mView.invalidate();
    }

    /**
     * Sets the page filter for search marks and redraws so drawHighlight shows them.
     */
    public void searchHighlight(int searchPageID)
    {
        mSearchPageID = searchPageID;
        reDrawHighlight();
    }

    /**
     * Paints every highlight on the page word by word, adds note buttons for highlights with
     * notes, then marks search hits; any exception is printed and ends the pass, leaving the rest
     * undrawn.
     */
    public void drawHighlight(Canvas pCanvas)
    {

        HighlightVO compareHightlightVO;
        int compareHightlightVOSize;
        Paint paint = new Paint();
        try
        {
            Iterator<HighlightVO> irator = mPdfPage.getHighlightColl().iterator();
            while (irator.hasNext())
            {
                compareHightlightVO = irator.next();

                compareHightlightVOSize = compareHightlightVO.getWordRectVos().size();
                for (int index = 0; index < compareHightlightVOSize; index++)
                {

                    // The owner's highlights use their own color and other users' use the
                    // read-only color, both at alpha 100; when the creator is null, the paint
                    // keeps whatever color it had last.
                    if (compareHightlightVO.getCreatedByUserVO() != null)
                    {
                        if (compareHightlightVO.getCreatedByUserVO().getUserID() == GlobalDataManager.getInstance().getUserVO().getUserID())
                        {
                            paint.setColor(Color.parseColor(compareHightlightVO.getColor()));
                            paint.setAlpha(100);
                        }
                        else
                        {
                            paint.setColor(Color.parseColor("#" + _mContext.getResources().getString(R.string.highlight_read_only_color)));
                            paint.setAlpha(100);
                        }
                    }

                    // The last word is drawn alone; earlier words are drawn together with the next
                    // word so gaps on the same line are filled.
                    if (index + 1 >= compareHightlightVOSize)
                    {
                        if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT)
                        {
                            drawWordRect(pCanvas, paint, compareHightlightVO.getWordRectVos().get(index), null);
                        }
                        else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE)
                        {
                            drawUnderline(pCanvas, paint, compareHightlightVO.getWordRectVos().get(index), null);
                        }
                    }
                    else
                    {
                        if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT)
                        {
                            drawWordRect(pCanvas, paint, compareHightlightVO.getWordRectVos().get(index), compareHightlightVO.getWordRectVos().get(index + 1));
                        }
                        else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE)
                        {
                            drawUnderline(pCanvas, paint, compareHightlightVO.getWordRectVos().get(index), compareHightlightVO.getWordRectVos().get(index + 1));
                        }

                    }
                }
                // draw note
                addNoteToPage(compareHightlightVO);
            }

            // draw search rects
            if (_mHighlighthelper != null)
            {

                if (mPdfPage.getSearchRects().size() > 0)
                {
                    for (int i = 0; i < mPdfPage.getSearchRects().size(); i++)
                    {
                        if (mPdfPage.getSearchRects().get(i).getPageID() == mSearchPageID)
                        {
                            // The search rect at the index SDKManager reports as current is drawn
                            // in yellow and the others in a lighter color, all at alpha 70.
                            if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() != -1
                                    && i == SDKManager.getInstance().getCurrentPositionOfPageSearchData())
                            {
                                paint.setColor(Color.parseColor("#FFFF00"));
                            }
                            else
                            {
                                paint.setColor(Color.parseColor("#bba3d0"));
                            }
                            paint.setAlpha(70);
                            drawOneWordRect(pCanvas, paint, mPdfPage.getSearchRects().get(i));
                        }
                    }
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * For two words on the same line the line runs from this word's left to the next word's left,
     * so the space is underlined too; for example left 10, next left 50, scale 2 draws from x 20
     * to x 100.
     */
    public void drawUnderline(Canvas pCanvas, Paint paint, WordRectVO wordRect, WordRectVO wordRect1)
    {
        paint.setStrokeWidth(_mContext.getResources().getInteger(R.integer.highlight_underline_size));
        if (wordRect1 != null)
        {
            if (wordRect.getLineID() == wordRect1.getLineID())
            {
                // The start Y uses the next word's bottom and the end Y this word's bottom, so the
                // line slants if their bottoms differ.
                pCanvas.drawLine(wordRect.getRect().left * _scale, wordRect1.getRect().bottom * _scale, wordRect1.getRect().left * _scale,
                        wordRect.getRect().bottom * _scale, paint);
            }
            else
            {
                pCanvas.drawLine(wordRect.getRect().left * _scale, wordRect.getRect().bottom * _scale, wordRect.getRect().right * _scale, wordRect.getRect().bottom * _scale,
                        paint);
            }
        }
        else
        {
            pCanvas.drawLine(wordRect.getRect().left * _scale, wordRect.getRect().bottom * _scale, wordRect.getRect().right * _scale, wordRect.getRect().bottom * _scale, paint);

        }
    }

    /**
     * Same pairing as drawUnderline: on one line the rect spans from this word's left to the next
     * word's left, takes its top from the next word and its bottom from this word.
     */
    public void drawWordRect(Canvas pCanvas, Paint paint, WordRectVO wordRect, WordRectVO wordRect1)
    {
        RectF rect = null;
        if (wordRect1 != null)
        {
            if (wordRect.getLineID() == wordRect1.getLineID())
            {
                rect = new RectF(wordRect.getRect().left * _scale, wordRect1.getRect().top * _scale, wordRect1.getRect().left * _scale, wordRect.getRect().bottom * _scale);
            }
            else
            {
                rect = new RectF(wordRect.getRect().left * _scale, wordRect.getRect().top * _scale, wordRect.getRect().right * _scale, wordRect.getRect().bottom * _scale);
            }
        }
        else
        {
            rect = new RectF(wordRect.getRect().left * _scale, wordRect.getRect().top * _scale, wordRect.getRect().right * _scale, wordRect.getRect().bottom * _scale);
        }
        pCanvas.drawRect(rect, paint);
    }

    private void drawOneWordRect(Canvas pCanvas, Paint paint, WordRectVO wordRect)
    {
        RectF rect = null;

        rect = new RectF(wordRect.getRect().left * _scale, wordRect.getRect().top * _scale, wordRect.getRect().right * _scale, wordRect.getRect().bottom * _scale);

        pCanvas.drawRect(rect, paint);
    }

    /**
     * Replaces the current highlight with a fresh one from the helper holding the single given
     * word.
     */
    public void insertNewHighLight(WordRectVO wordVO)
    {

        _mCurrentHighlightVO = _mHighlighthelper.initialize(mPdfPage);

        _mCurrentHighlightVO.getWordRectVos().add(wordVO);

    }

    /**
     * Finds the word under the finger, or uses the given one, and moves the start or end of the
     * current selection to it, then rebuilds its word rects and repositions the sticks.
     */
    private void setTextSnapShotLimits(MotionEvent event, WordRectVO textSelectLimits)
    {
        // With a stick 60 px tall the offset is 39 px.
        int drawableFactor = (int) (highlightStickHeight * 0.66);
        // The start stick sits above the text, so its probe moves down by the offset; the end
        // stick hangs below, so its probe moves up; for example a finger at y 500 on the start
        // stick probes y 539 at scale 1.
        if (textSelectLimits == null && _startStick != null && _startStick._isTouched())
        {
            textSelectLimits = _mHighlighthelper.getTextRectByCoordinateBuffer((int) (event.getX() / _scale),
                    (int) ((event.getY() + drawableFactor) / _scale), _scale, mPdfPage.getWordColl());
        }
        else if (textSelectLimits == null && _endStick != null && _endStick._isTouched())
        {
            textSelectLimits = _mHighlighthelper.getTextRectByCoordinateBuffer((int) (event.getX() / _scale),
                    (int) ((event.getY() - drawableFactor) / _scale), _scale, mPdfPage.getWordColl());
        }
        else if (textSelectLimits == null)
        {
            textSelectLimits = _mHighlighthelper.getTextRectByCoordinateBuffer((int) (event.getX() / _scale),
                    (int) (event.getY() / _scale), _scale, mPdfPage.getWordColl());
        }

        if (textSelectLimits != null)
        {

            // With no selection yet in these modes, a selection begins at the word under the
            // finger and the sticks are created if missing.
            if ((getCurrentHighlightVO() == null)
                    && (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN || getCurrentMode() == HIGHTLIGHT_MODE.NEW || getCurrentMode() == HIGHTLIGHT_MODE.EDIT))
            {

                insertNewHighLight(textSelectLimits);

                if (_startStick == null || _endStick == null)
                {
                    initHighlightSticks();
                }
            }

            HighlightVO highLightVo = getCurrentHighlightVO();
            if (highLightVo != null)
            {

                if (_startStick._isTouched() || _endStick._isTouched())
                {
                    // A start ID of -1 marks a selection whose range was never set; start, end and
                    // current all become the hit word.
                    if (highLightVo.getStartWordId() == -1)
                    {

                        highLightVo.setStartWordId(textSelectLimits.getWordID());
                        highLightVo.setEndWordId(textSelectLimits.getWordID());
                        highLightVo.setCurrSelectedIndex(textSelectLimits.getWordID());
                    }

                    // The current index tells which end is being dragged; with start 10, end 20
                    // and current 10, dragging to word 25 sets end to 25 and current to 25, so
                    // later moves treat that side as the end. When the current index is 0 the
                    // range is left unchanged.
                    if (highLightVo.getCurrSelectedIndex() > 0)
                    {
                        if (highLightVo.getCurrSelectedIndex() == highLightVo.getStartWordId())
                        {
                            if (textSelectLimits.getWordID() <= highLightVo.getEndWordId())
                            {
                                highLightVo.setStartWordId(textSelectLimits.getWordID());
                                highLightVo.setCurrSelectedIndex(textSelectLimits.getWordID());
                            }
                            else if (textSelectLimits.getWordID() > highLightVo.getStartWordId())
                            {
                                highLightVo.setEndWordId(textSelectLimits.getWordID());
                                highLightVo.setCurrSelectedIndex(textSelectLimits.getWordID());
                            }

                        }
                        else
                        {
                            // When the end is being dragged and the word falls before the start,
                            // the start moves there instead.
                            if (textSelectLimits.getWordID() >= highLightVo.getStartWordId())
                            {
                                highLightVo.setEndWordId(textSelectLimits.getWordID());
                                highLightVo.setCurrSelectedIndex(textSelectLimits.getWordID());
                            }
                            else if (textSelectLimits.getWordID() <= highLightVo.getEndWordId())
                            {
                                highLightVo.setStartWordId(textSelectLimits.getWordID());
                                highLightVo.setCurrSelectedIndex(textSelectLimits.getWordID());
                            }
                        }
                    }

                    // Word rects are regenerated from the word collection between the start and
                    // end IDs, replacing the previous list.
                    highLightVo.setWordRectVos(_mHighlighthelper.getAllRectBetweenIndexes(mPdfPage.getWordColl(), highLightVo.getStartWordId(), highLightVo.getEndWordId()));

                    addTextSnapShotEdges(highLightVo, _scale);
                    _mView.requestLayout();
                    _mView.invalidate();
                }
            }
        }
    }

    /**
     * Places the start stick centered on the first word's left edge and raised by 66% of the stick
     * image height, and the end stick centered on the last word's right edge and hanging below by
     * the same amount.
     */
    public void addTextSnapShotEdges(HighlightVO highLightVO, float pScale)
    {
        Drawable endStick = _mContext.getResources().getDrawable(R.drawable.end);
        if (getDialog() != null && getDialog().getEndStick() != null)
        {
            endStick = getDialog().getEndStick();
        }
        int initDistance = (int) (endStick.getIntrinsicHeight() * 0.66);
        int initialWidth = endStick.getIntrinsicWidth();

        // For example, a first word (100, 200, 150, 230) at scale 1 with a 40 by 60 stick image
        // gives X 80, Y 161 and height 69; a last word ending at right 340 gives the end stick X
        // 320, Y 200.
        if (highLightVO != null && highLightVO.getWordRectVos().size() > 0)
        {
            WordRectVO start = highLightVO.getWordRectVos().get(0);
            RectF startRct = start.getRect();

            float hghLightHeight = startRct.height() * pScale;
            float startX = startRct.left * pScale;
            float startY = startRct.top * pScale - initDistance;

            _startStick.setStickX((int) (startX - initialWidth / 2));
            _startStick.setStickY((int) startY);
            _startStick.setStickHeight((int) (hghLightHeight + initDistance));
            _startStick.setStickWidth(initialWidth);
            _startStick.setVisibility(View.VISIBLE);

            WordRectVO end = highLightVO.getWordRectVos().get(highLightVO.getWordRectVos().size() - 1);
            RectF endRct = end.getRect();

            int endStickheight = (int) (endRct.height() * pScale + initDistance);
            int endStickX = (int) (endRct.right * pScale - initialWidth / 2);
            int endStickY = (int) (endRct.top * pScale);
            _endStick.setStickX(endStickX);
            _endStick.setStickY(endStickY);
            _endStick.setStickHeight(endStickheight);
            _endStick.setStickWidth(initialWidth);
            _endStick.setVisibility(View.VISIBLE);

        }
        // Runs even when there are no word rects, so layout is requested and the dictionary closed
        // in every case.
        calculateAndPositionViews();

    }

    /**
     * Creates each stick once, using the dialog's custom image if present, and re-adds it to the
     * view when it has no parent; sticks stay invisible until addTextSnapShotEdges shows them.
     */
    void initHighlightSticks()
    {

        if (_startStick == null)
        {
            _startStick = new HighLightSticks(_mContext, this);
            _startStick.setStickId(HighLightSticks.StickIds.START);

            if (getDialog() != null && getDialog().getStartStick() != null)
            {
                _startStick.setImageDrawable(getDialog().getStartStick());
            }
            else
            {
                _startStick.setImageResource(R.drawable.start);
            }

            _startStick.setVisibility(View.INVISIBLE);
            addAssetToView(_startStick);
        }
        else if (_startStick.getParent() == null)
        {
            addAssetToView(_startStick);
            _startStick.setVisibility(View.INVISIBLE);
        }

        if (_endStick == null)
        {
            _endStick = new HighLightSticks(_mContext, this);
            _endStick.setStickId(HighLightSticks.StickIds.END);
            if (getDialog() != null && getDialog().getEndStick() != null)
            {
                _endStick.setImageDrawable(getDialog().getEndStick());
            }
            else
            {
                _endStick.setImageResource(R.drawable.end);
            }
            _endStick.setVisibility(View.INVISIBLE);
            addAssetToView(_endStick);
        }
        else if (_endStick.getParent() == null)
        {
            addAssetToView(_endStick);
            _endStick.setVisibility(View.INVISIBLE);
        }
        // Both sticks are marked touched so the next setTextSnapShotLimits call updates the range;
        // showHighlightPopup clears the flags afterwards.
        _startStick.setTouched(true);
        _endStick.setTouched(true);
    }

    public void setHighlightSticksVisibility(int visibility)
    {

        if (_startStick != null)
        {
            _startStick.setVisibility(visibility);
        }
        if (_endStick != null)
        {
            _endStick.setVisibility(visibility);
        }
    }

    /**
     * Shows the dialog anchored at the given stick, then starts the dictionary with the
     * highlighted text; an exception while showing the dialog also skips the dictionary.
     */
    public void openHighlight(HighLightSticks listner)
    {

        try
        {
            if (getDialog() != null)
            {
                getDialog().setHighlightObj(_mCurrentHighlightVO);
                getDialog().show(listner);
            }


            if (mDictionaryService != null)
            {
                mDictionaryService.startDictionary(_mCurrentHighlightVO.getHighlightedData(), swipeAllowed);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Both sticks must already exist.
     */
    public void resetAllSticks()
    {

        _startStick.setTouched(false);
        _endStick.setTouched(false);

    }

    /**
     * The dialog is held by SDKManager and may be null, so each caller checks for it.
     */
    public HighlightActionView getDialog()
    {
        return SDKManager.getInstance().getHighlightView();
    }

    public void setCustomHighlightView(HighlightActionView highlightActionView)
    {

    }

    /**
     * Only highlights with note text get a button, and a button is added only when no child of the
     * view carries the same local ID tag, so two highlights with equal local IDs share one button.
     */
    private void addNoteToPage(HighlightVO hVO)
    {
        if (!hVO.getNoteData().isEmpty())
        {

            StickyNoteButton noteButton = new StickyNoteButton(_mContext);
            noteButton.setData(hVO, false);
            if (noteButton != null && _mView != null)
            {
                if (_mView.findViewWithTag(hVO.getLocalID()) == null)
                {
                    noteButton.setTag(hVO.getLocalID());
                    noteButton.setListener(this);
                    _mView.addView(noteButton);
                }
            }

        }
    }

    /**
     * Drops references to the view, page, helper and sticks, and dismisses the popup window if
     * showing; the sticks are cleared only when both exist.
     */
    @Override
    public void destroy()
    {

        if (_mView != null)
        {
            _mView = null;
        }

        if (mPdfPage != null)
        {
            mPdfPage = null;
        }
        if (_mHighlighthelper != null)
        {
            _mHighlighthelper = null;
        }

        if (_mHighlightQuickAction != null)
        {
            _mHighlightQuickAction = null;
        }
        if (_startStick != null && _endStick != null)
        {
            _startStick = null;
            _endStick = null;
        }
        if (_currentPoint != null)
        {
            if (_currentPoint != null)
            {
                _currentPoint = null;
            }
        }
        if (mPopUpWindow != null && mPopUpWindow.isShowing())
        {
            mPopUpWindow.dismiss();
        }
    }

    public void onGlossarySelected(String uid)
    {

    }

    /**
     * Returns the page's own list, so changes made to it change the page.
     */
    public ArrayList<HighlightVO> getAllHighlightsOnPage()
    {
        return mPdfPage.getHighlightColl();
    }

    /**
     * Removes the current highlight from the page list by equality, doing nothing if it is not
     * there, and redraws.
     */
    public void removeHighlightsOnPage()
    {

        mPdfPage.getHighlightColl().remove(getCurrentHighlightVO());
        reDrawHighlight();
    }

    public float getScale()
    {
        return _scale;
    }

    /**
     * Changing the scale does not redraw; callers have to trigger a redraw.
     */
    public void setScale(float scale)
    {
        this._scale = scale;
    }

    /**
     * Asks for confirmation with this manager as listener; the answer arrives in onPostiveClick or
     * onNegativeClick.
     */
    public void onDeleteSelected()
    {
        DialogUtils.showYesNoAlert(new View(_mContext), _mContext, _mContext.getResources().getString(R.string.alert_highlight_delete_title), _mContext.getResources().getString(R.string.alert_highlight_delete_message), this);
    }

    /**
     * Promoting UNKNOWN to NEW makes closeHighlight save the selection rather than discard it.
     */
    public void onDrawNote(HighlightVO pHVO)
    {

        if (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN)
        {

            setCurrentMode(HIGHTLIGHT_MODE.NEW);
        }
        _mCurrentHighlightVO = pHVO;
        getCurrentHighlightVO().setFirstHighlightNote(true);

    }

    /**
     * Same promotion as onDrawNote, followed by a redraw so the new highlight appears.
     */
    public void onDrawHighlight(HighlightVO pHVO)
    {
        if (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN)
        {

            setCurrentMode(HIGHTLIGHT_MODE.NEW);
        }
        _mCurrentHighlightVO = pHVO;
        reDrawHighlight();
    }

    /**
     * Stamps the highlight for deletion, then returns the player to navigation mode.
     */
    public void onDeleteHighlight(HighlightVO pHvo)
    {
        _mCurrentHighlightVO = pHvo;
        deleteHighlight();

        onSingleTapUp(null);
    }

    @Override
    public void onPostiveClick(Object value)
    {

    }

    @Override
    public void onNegativeClick(Object value)
    {

    }

    /**
     * The search text is limited to the player_search_limit resource, or 100 characters when that
     * is 0. It is then cut back to the last space, when there is one, so no partial word remains. Leaving mode UNKNOWN
     * lets resetMode discard the selection.
     */
    public void onSearchSelected()
    {

        // The old search text is cleared before the selection is read.
        GlobalDataManager.getInstance().setSearchText("");
        String initialData = getCurrentHighlightVO().getHighlightedData();
        int defualtCharacterCount = 0;
        if (_mContext.getResources().getInteger(R.integer.player_search_limit) == 0)
        {
            defualtCharacterCount = 100;
        }
        else
        {
            defualtCharacterCount = _mContext.getResources().getInteger(R.integer.player_search_limit);
        }
        // For example, with a limit of 100 and a 150 character selection whose first 100
        // characters end in a partial word after a space at index 95, the search text keeps the
        // first 95 characters.
        if (initialData.length() > defualtCharacterCount)
        {
            initialData = initialData.substring(0, defualtCharacterCount);
            if (initialData.lastIndexOf(" ") > 0)
            {
                initialData = initialData.substring(0, initialData.lastIndexOf(" "));
            }
        }
        GlobalDataManager.getInstance().setSearchText(initialData);
        // An unconfirmed selection is taken off the page before it is used only as search text.
        if (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN)

        {
            removeHighlightsOnPage();

        }
        setCurrentMode(HIGHTLIGHT_MODE.UNKNOWN);

        onSingleTapUp(null);
        resetMode();

    }

    /**
     * Acts only in NEW or EDIT mode; a highlight with local ID -1 only switches the mode to
     * DELETE, while any other is also marked mode D and unsynced before closeHighlight drops the
     * reference.
     */
    public void deleteHighlight()
    {
        try
        {
            if (getCurrentMode() == HIGHTLIGHT_MODE.NEW || getCurrentMode() == HIGHTLIGHT_MODE.EDIT)
            {
                if (getCurrentHighlightVO().getLocalID() == -1)
                {
                    setCurrentMode(HIGHTLIGHT_MODE.DELETE);
                }
                else
                {

                    getCurrentHighlightVO().setSyncStatus(false);
                    getCurrentHighlightVO().setMode("D");
                    setCurrentMode(HIGHTLIGHT_MODE.DELETE);

                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Starts a drag of the note button, carrying its local ID as plain text and the button itself
     * as local state; API 24 and later use startDragAndDrop, older releases startDrag.
     */
    public void startDragView(final StickyNoteButton v)
    {
        mSourceView = v;
        ClipData clipData = null;
        try
        {
            ClipData.Item item = new ClipData.Item("" + mSourceView.getData().getLocalID());
            String[] mimeTypes = {"text/plain"};
            clipData = new ClipData("" + mSourceView.getData().getLocalID(), mimeTypes, item);
            _myShadow = new View.DragShadowBuilder(mSourceView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mSourceView.startDragAndDrop(clipData, _myShadow, mSourceView, 0);
            else
                mSourceView.startDrag(clipData, _myShadow, mSourceView, 0);

        } catch (Exception e)

        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the tapped note as current; when other notes overlap it on screen, a fresh multi-note
     * popup replaces any previous one, otherwise the note tap is broadcast.
     */
    @Override
    public void onStickyNoteSingleTapConfirmed(StickyNoteButton v)
    {
        _mCurrentHighlightVO = v.getData();
        ArrayList<HighlightVO> list = getGroupStickyNotes(v);
        // The tapped note's own data is in the list when it has note text, so more than one entry
        // means at least one other overlapping note.
        if (list.size() > 1)
        {
            if (_dialog != null)
            {
                _dialog.dismiss();
                _dialog = null;
            }
            _dialog = new MultiStickyNotePopupDialog(_mContext);
            _dialog.setData(list);
            _dialog.setListner(this);
            _dialog.showHidePopup(v);
        }
        else
        {
            GlobalDataManager.getInstance().broadcastNotetaped(v.getData());
        }

    }

    @Override
    public void onLinkClick(HighlightVO mVO)
    {
        GlobalDataManager.getInstance().broadcastNotetaped(mVO);
    }


    /**
     * Collects the notes of all note buttons in the view whose screen bounds intersect the given
     * button's bounds, the button itself included.
     */
    private ArrayList<HighlightVO> getGroupStickyNotes(StickyNoteButton view)
    {
        ArrayList<HighlightVO> list = new ArrayList<HighlightVO>();
        int[] stickyLocation = new int[4];
        view.getLocationOnScreen(stickyLocation);
        Rect rect = new Rect(stickyLocation[0], stickyLocation[1], stickyLocation[0] + view.getWidth(), stickyLocation[1] + view.getHeight());

        ArrayList<StickyNoteButton> allList = new ArrayList<StickyNoteButton>();
        for (int i = 0; i < _mView.getChildCount(); i++)
        {
            // The exact class is compared, so subclasses of StickyNoteButton are skipped.
            if (_mView.getChildAt(i).getClass().equals(StickyNoteButton.class))
            {
                allList.add(((StickyNoteButton) _mView.getChildAt(i)));
            }
        }

        for (StickyNoteButton notebutton : allList)
        {

            if (notebutton.getData().getNoteData() != null && !notebutton.getData().getNoteData().equals(""))
            {
                int[] stickyLocationList = new int[4];
                notebutton.getLocationOnScreen(stickyLocationList);
                Rect rectloop = new Rect(stickyLocationList[0], stickyLocationList[1], stickyLocationList[0] + notebutton.getWidth(), stickyLocationList[1] + notebutton.getHeight());

                // Rect.intersects needs a positive overlap; two buttons that only share an edge,
                // such as one ending at x 100 and the next starting at x 100, are not grouped.
                if (Rect.intersects(rectloop, rect))
                {
                    list.add(notebutton.getData());
                }
            }
        }
        return list;
    }

    /**
     * Handles drops and drag ends of note buttons and returns true for every event so this view
     * keeps receiving the drag.
     */
    @Override
    public boolean onDragStart(DragEvent event)
    {
        final int action = event.getAction();
        String folioID = mPdfPage.getFolioID();
        switch (action)
        {

            case DragEvent.ACTION_DRAG_ENDED:
                // When no drop was handled, the player returns to navigation and highlights are
                // refreshed so the note reappears where it was.
                if (!dragHandled)
                {
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                    GlobalDataManager.getInstance().refreshHighLightOnPage();
                    break;
                }
                dragHandled = false;
                break;
            case DragEvent.ACTION_DROP:
                if (mSourceView != null)
                {
                    dragHandled = false;
                    // Moving between pages is allowed only in landscape on a non-mobile device,
                    // with the double-page move setting on and a book mode other than
                    // landscape_one_page; every other case is a same-page move.
                    if (_mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        if (SDKManager.getInstance().isStickyNoteDoublePageMoveEnable() && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(_mContext) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(
                                "landscape_one_page"))
                        {
                            // called this code only in case of TABLET and not
                            // in singlePage

                            final List<PDFPage> pageList = SDKManager.getInstance().getCurrentActivatedPageList();
                            // Both activated pages must carry a folio ID; the list is read at
                            // indexes 0 and 1, so it needs two pages.
                            if (!pageList.get(0).getFolioID().isEmpty() && !pageList.get(1).getFolioID().isEmpty())
                            {
                                if (!folioID.equals(mSourceView.getData().getFolioID()))
                                {
                                    // The page whose folio matches this manager's page, the one
                                    // dropped on, receives the note: it leaves its old folio
                                    // collection and takes the target page's folio, chapter, page
                                    // and chapter IDs before being placed.
                                    for (PDFPage pageVo : pageList)
                                    {
                                        if (pageVo.getFolioID().equalsIgnoreCase(folioID))
                                        {
                                            HighlightVO mVO = mSourceView.getData();
                                            SDKManager.getInstance().getAllHighlightVO(mVO.getFolioID()).remove(mVO);
                                            mSourceView.getData().setFolioID(pageVo.getFolioID());
                                            mSourceView.getData().setChapterName(pageVo.getChapterName());
                                            mSourceView.getData().setPageID(pageVo.getPageID());
                                            mSourceView.getData().setChapterId(pageVo.getChapterID());
                                            updateStickyNoteAfterDrag(event);
                                        }
                                    }
                                }
                                else
                                {
                                    dragStickyOnSamePage(event);

                                }

                            }
                            else
                            {
                                dragStickyOnSamePage(event);
                            }
                        }
                        else
                        {
                            dragStickyOnSamePage(event);
                        }
                    }
                    else
                    {
                        dragStickyOnSamePage(event);
                    }
                    dragHandled = true;
                }

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A drop is applied only when the note already belongs to this page's folio; otherwise this
     * page ignores it.
     */
    private void dragStickyOnSamePage(DragEvent event)
    {
        if (mPdfPage.getFolioID().equals(mSourceView.getData().getFolioID()))
        {
            updateStickyNoteAfterDrag(event);
        }
    }

    /**
     * The drop point is divided by the parent's zoom to store page units. Example: a drop at (600,
     * 400) with zoom 2 stores (300, 200). The drop is accepted only inside the parent inset by a
     * quarter of the icon width on the left, half the width on the right and half the height top
     * and bottom. The check uses the unzoomed event position. When rejected, the note keeps its
     * old position. Either way it is added to its folio collection if missing, and the draw
     * broadcast fires.
     */
    private void updateStickyNoteAfterDrag(DragEvent event)
    {
        Point currentPoint;
        HighlightVO mVO = mSourceView.getData();
        // The button's parent must be an AssetLayout, since its zoom is read through a cast.
        RelativeLayout parent = (RelativeLayout) mSourceView.getParent();
        float currZoom = ((AssetLayout) parent).getCurrZoom();
        int left = mSourceView.getWidth() / 2;
        int top = mSourceView.getHeight() / 2;

        currentPoint = new Point((int) (event.getX() / currZoom), (int) (event.getY() / currZoom));
        // For an 80 by 80 button in a 1000 by 800 parent the accepted area is (20, 40, 960, 760).
        Boolean userPointCheck = checkCornersIfStickyNoteButtonSpaceAvail(new Point((int) event.getX(), (int) event.getY()), new Rect(0 + +(left / 2), 0
                + top, parent.getWidth() - left, parent.getHeight() - top));

        float iconWidht = mSourceView.getWidth();
        float iconHeight = mSourceView.getHeight();
        if (userPointCheck)
        {

            mVO.setX(currentPoint.x);
            mVO.setY(currentPoint.y);
            mVO.setX(currentPoint.x);
            mVO.setY(currentPoint.y);
            _mCurrentHighlightVO = mVO;
            mSourceView.setVisibility(View.VISIBLE);
        }
        if (!SDKManager.getInstance().getAllHighlightVO(mVO.getFolioID()).contains(mVO))
        {
            SDKManager.getInstance().getAllHighlightVO(mVO.getFolioID()).add(mVO);
        }
        GlobalDataManager.getInstance().broadcastHighlightDrawListner(mVO);
    }


    /**
     * Rect.contains includes the left and top edges and excludes the right and bottom ones.
     */
    private boolean checkCornersIfStickyNoteButtonSpaceAvail(Point point, Rect localRect)
    {

        return localRect.contains(point.x, point.y);

    }

    /**
     * Long presses on a note button are forwarded as a global broadcast.
     */
    @Override
    public void onLongPress(StickyNoteButton v)
    {
        GlobalDataManager.getInstance().broadcastLongpressNotetaped(v);
    }

    /**
     * Builds a new text annotation view at the tapped point, shifted by 150 px horizontally or 75
     * px vertically near edges, with metadata filled and the position turned into page units.
     */
    public ScalableEditText onTouchTextAnnotationLayout(Point eventPoint)
    {
        // A new view is made on every call and held in a local that shadows the field of the same
        // name, so the field is not set.
        ScalableEditText mAnnotationView = new ScalableEditText(_mContext);
        int ddpi = _mContext.getResources().getDisplayMetrics().densityDpi;
        IsRecInsideScreen = false;
        // Only points beyond (150, 75) are tested against the 300 by 100 px fit box; others go
        // straight to the edge regions.
        if (eventPoint.x > 150 && eventPoint.y > 75)
        {
            IsRecInsideScreen = checkCornersIfTextAnnotationSpaceAvailable(eventPoint);
        }

        if (IsRecInsideScreen)
        {
            mAnnotationView.setX1(eventPoint.x);
            mAnnotationView.setY1(eventPoint.y);
        }
        /**
         * TOP LEFT
         */
        else if ((eventPoint.x < 300) && (eventPoint.y < 150))
        {
            mAnnotationView.setX1(eventPoint.x + 150);
            mAnnotationView.setY1(eventPoint.y + 75);

        }
        /**
         * TOP RIGHT
         */
        else if ((eventPoint.x > (_mView.getWidth() - 300)) && (eventPoint.y < 150))
        {
            mAnnotationView.setX1(eventPoint.x - 150);
            mAnnotationView.setY1(eventPoint.y + 75);

        }
        /**
         * BOTTOM RIGHT
         */
        else if (eventPoint.x > (_mView.getWidth() - 300) && eventPoint.y > (_mView.getHeight() - 150))
        {
            mAnnotationView.setX1(eventPoint.x - 150);
            mAnnotationView.setY1(eventPoint.y - 75);

        }
        /**
         * BOTTOM LEFT
         */
        else if (eventPoint.x < 300 && eventPoint.y > (_mView.getHeight() - 150))
        {
            mAnnotationView.setX1(eventPoint.x + 150);
            mAnnotationView.setY1(eventPoint.y - 75);

        } /**
         * middle verti
         */
        else if (eventPoint.x < (300) && (eventPoint.y > 150) && eventPoint.y < (_mView.getHeight() - 150))
        {
            mAnnotationView.setX1(eventPoint.x + 150);
            mAnnotationView.setY1(eventPoint.y);

        }
        /**
         * middle top
         */
        else if ((eventPoint.x > 300) && (eventPoint.y < 150) && eventPoint.x < (_mView.getWidth() - 300))
        {
            mAnnotationView.setX1(eventPoint.x);
            mAnnotationView.setY1(eventPoint.y + 75);

        }
        /**
         * middle bottom
         */
        else if ((eventPoint.x > 300) && (eventPoint.y > (_mView.getHeight() - 150)) && eventPoint.x < (_mView.getWidth() - 300))
        {
            mAnnotationView.setX1(eventPoint.x);
            mAnnotationView.setY1(eventPoint.y - 75);
        }
        /**
         * middle verti
         */
        else if ((eventPoint.x > (_mView.getWidth() - 300)) && (eventPoint.y > 150) && eventPoint.y < (_mView.getHeight() - 150))
        {
            mAnnotationView.setX1(eventPoint.x - 150);
            mAnnotationView.setY1(eventPoint.y);
        }
        mAnnotationView.setDateTime(Utils.getDateTime());
        mAnnotationView.setIsSynced(false);
        mAnnotationView.setMode("N");
        mAnnotationView.setPageID(mPdfPage.getPageID());
        mAnnotationView.setUgcID(mAnnotationView.getUGCID());
        mAnnotationView.setChapterName(mPdfPage.getChapterName());
        mAnnotationView.setMode("N");
        mAnnotationView.setActionTakenStatus("Y");
        mAnnotationView.setFolioID(mPdfPage.getFolioID());
        // View pixels are converted to page units, as in the sticky note placement.
        mAnnotationView.setX1(mAnnotationView.getX1() / _scale);
        mAnnotationView.setY1(mAnnotationView.getY1() / _scale);
        mAnnotationView.setDateTime(Utils.getDateTime());

        return mAnnotationView;
    }

    public PDFPage getPdfPage()
    {
        return mPdfPage;
    }

    public void onConfigChange()
    {

    }

}
