/*
 * Implements a text annotation as a draggable, resizable frame around one ResizeChildEditText
 * child. Touches on the frame, or forwarded from the child, are turned from raw screen coordinates
 * into page coordinates with offsets kept in SDKManager. On down, a touch is classified as a
 * corner, edge or center grip. On move, the RectF rect is either resized or translated inside the
 * page bounds. onMeasure and onLayout keep rect, the view's position and size, and the child's
 * layout params in step, and each drag or text change is copied to matching annotation objects in
 * SDKManager by local ID and view key.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.textAnnotation.AddChildEdittextTouchEventCallback;
import com.rentalio.customui.textAnnotation.ResizeChildEditText;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import org.json.JSONObject;

/**
 * Implements the gesture listener interfaces so it can feed its own GestureDetector, and
 * AddChildEdittextTouchEventCallback so the child edit text can forward touches, text changes and
 * long presses to this frame.
 */
public class ScalableEditText extends FrameLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, AddChildEdittextTouchEventCallback {

    /**
     * Inner square of each resize handle, drawn in the main color on top of the larger white
     * square from mOuterWhiteFrame.
     */
    private Paint mPaintFrame;
    /**
     * Frame bounds in parent coordinates. It is null until the first onLayout, and while it is
     * null onMeasure uses the fixed 340x180 default size.
     */
    private RectF rect = null;
    /**
     * The minimum size equals the 340x180 default measured size, so resizing never makes the frame
     * smaller than the size it starts with.
     */
    private float mMinCropWidth = 340;
    private float mMinCropHeight = 180;
    /**
     * Distance from the touch point to the grabbed edge or center, set on ACTION_DOWN and added to
     * every later move position. The rubber-band steps in moveCenter and the adjust methods shift
     * it further.
     */
    private final PointF mTouchOffset = new PointF();
    /**
     * Page width from SDKManager, used both as the largest allowed frame width and as the right
     * bound for moves and resizes.
     */
    private  float mMaxCropWidth;
    private  float mMaxCropHeight;
    private String mEnteredText = "";
    private String mViewKey = "";
    private String mChapterName = "";
    private String mDateTime = "";
    private String mActionTakenStatus = "Y";
    private long mUgcID = 0;
    private JSONObject annotationFrame;
    private int mChapterId = -1;
    /**
     * Holds the same RectF object as rect once set from onMeasure or a move, so it reflects later
     * in-place changes to rect.
     */
    private RectF mUpdatedRect;
    private boolean mIsSynced;
    /**
     * Half the side of the square hit zone around each handle: 15dp on phones and 23dp otherwise.
     * At density 2 that is 30 px or 46 px.
     */
    public float touchRadius;
    /**
     * Origin stored through setX1/setY1. getAnnotationFrame writes these values as the frame's x
     * and y.
     */
    private float x1,y1;
    private String folioID;
    /**
     * Set to "M" when a matching copy is dragged or its text is edited, and to "D" when its text
     * becomes empty.
     */
    private String mMode = "";
    /**
     * Identifies the copies of this annotation in SDKManager's per-folio lists, which touch and
     * text handlers update by comparing this value.
     */
    private int localID;
    private String fontName = "";
    /**
     * Scratch value that getAnnotationFrame builds before it is cached in annotationFrame.
     */
    private JSONObject mFrame;

    public int getLocalID() {
        return localID;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }

    /**
     * Frame size divided by the current scale, set in onMeasure. For example, a rect 600 px wide
     * at scale 2 stores 300.
     */
    private float customWidth;
    private float customHeight;
    private int mPageID;
    private  Type mType;

    public void setCustomWidth(float customWidth) {
        this.customWidth = customWidth;
    }

    public void setCustomHeight(float customHeight) {
        this.customHeight = customHeight;
    }

    public float getCustomWidth() {
        return customWidth;
    }

    public float getCustomHeight() {
        return customHeight;
    }

    /**
     * Which part of the frame a drag holds. The four corners and four edges resize the frame, and
     * CENTER translates it.
     */
    public enum Type {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
    }
    public ScalableEditText(Context context) {
        super(context);
        init(context);
    }



    private com.rentalio.customui.textAnnotation.TextAlignment customGravity;

    /**
     * Receives touches only in two-page landscape on non-phone devices. Every listener callback in
     * this class returns false or does nothing.
     */
    private GestureDetector _detector;
    /**
     * Field initializers run after the FrameLayout super constructor and before init(), so each
     * new frame starts with the colors currently selected in SDKManager.
     */
    private String mEdittextTextColor = SDKManager.getInstance().getCurrentTextColorOfTextAnnotation();
    private String mEdittextBackgroundColor = SDKManager.getInstance().getCurrentBackgroundColorOfTextAnnotation();
    private com.rentalio.customui.textAnnotation.TextAlignment customTextAlignment = com.rentalio.customui.textAnnotation.TextAlignment.LEFT_ALIGN;

    public ScalableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScalableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The order matters: paints are created before any drawing,
     * and the touch listener and the single child are set up last. Every later getChildAt(0) cast
     * relies on that child being the only one, at index 0.
     */
    private void init(Context context) {
        this._detector = new GestureDetector(context, this);
        mPaintFrame = new Paint();
        mPaintFrame.setStyle(Paint.Style.FILL);
        mPaintFrame.setStrokeWidth(15f);
        mPaintFrame.setColor(getContext().getResources().getColor(R.color.kitaboo_main_color));

        mOuterWhiteFrame = new Paint();
        mOuterWhiteFrame.setStyle(Paint.Style.FILL);
        mOuterWhiteFrame.setStrokeWidth(15f);
        mOuterWhiteFrame.setColor(getContext().getResources().getColor(R.color.white));

        setFocusable(true);
        // Takes focus and opens the soft keyboard as soon as the frame is created.
        requestFocus();
        requestFocusFromTouch();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        showSoftKeyboard();
        // Thirty pixels of padding on each side, which adds up to the 60 px that onMeasure and
        // onLayout subtract from the frame to size the child.
        setPadding(30, 30, 30, 30);
        setBackground(getResources().getDrawable(R.drawable.cropeditbackground_new));

        // Uses the system display metrics rather than the context's to convert the handle radius
        // from dp.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        if (Utils.isDeviceTypeMobile(getContext())) {
            touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        } else {
            touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);
        }

        // The page size bounds every move and resize, and it is also the largest size the frame
        // may take.
        mMaxCropWidth = SDKManager.getInstance().getPdfPageWidth();
        mMaxCropHeight = SDKManager.getInstance().getPdfPageHeight();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reads entries 0 and 1 of the active page list, so this branch needs at least two
                // active pages. The detector is fed only when both pages have non-empty folio IDs.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                    if (!SDKManager.getInstance().getCurrentActivatedPageList().get(0).getFolioID().isEmpty() && !SDKManager.getInstance().getCurrentActivatedPageList().get(1).getFolioID().isEmpty()) {
                        _detector.onTouchEvent(motionEvent);
                    }
                }
                // Before this frame becomes the active annotation, GlobalDataManager.removeView()
                // is called if the previously active annotation has no text while this one has
                // some.
                if (SDKManager.getInstance().getActivatedAnnotationVO() != null && !getmEnteredText().isEmpty() && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
                    GlobalDataManager.getInstance().removeView();
                }
                // Makes this frame the active annotation and copies its text and background colors
                // into SDKManager's current colors.
                SDKManager.getInstance().setActivatedAnnotationVO((ScalableEditText) view);
                SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(SDKManager.getInstance().getActivatedAnnotationVO().getEdittextTextColor());
                SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(SDKManager.getInstance().getActivatedAnnotationVO().getEdittextBackgroundColor());
                // Raw screen coordinates minus SDKManager's offsets give page coordinates. For a
                // right-page touch in two-page landscape on a 2048 px wide screen at rawX 1500,
                // reducedWidth becomes 1024 and x is 476.
                int reducedWidth = SDKManager.getInstance().getWidthToBeReduced();
                int orientation = getResources().getConfiguration().orientation;
                // In two-page landscape mode a touch on the right page is measured from the middle of the screen
                if (orientation == Configuration.ORIENTATION_LANDSCAPE
                        && !Utils.isDeviceTypeMobile(getContext())
                        && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")
                        && motionEvent.getRawX() > com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2) {
                    reducedWidth = com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2;
                }
                float x = motionEvent.getRawX() - reducedWidth;
                float y = motionEvent.getRawY() - SDKManager.getInstance().getHeightToBeReduced();

                // When zoomed in past the minimum scale, the parent's recorded touch position
                // replaces the computed one.
                if (SDKManager.getInstance().getMinimumScale() < SDKManager.getInstance().getCurrentScale()) {
                    x = SDKManager.getInstance().getParentTouchEventX();
                    y = SDKManager.getInstance().getParentTouchEventY();
                }

                // Only ACTION_DOWN and ACTION_MOVE are consumed. Any other action, ACTION_UP
                // included, returns false.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onActionDown(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onActionMove(x, y);

                        // Stops the parent from intercepting the rest of the drag gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);

                        // Gives the matching copies on every active page a reference to rect and
                        // marks them "M". The next loop does the same in the flat annotation list,
                        // matching view keys without regard to case.
                        for (int i = 0; i < SDKManager.getInstance().getCurrentActivatedPageList().size(); i++) {
                            if (SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentActivatedPageList().get(i).getFolioID()) != null) {
                                for (ScalableEditText edit : SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentActivatedPageList().get(i).getFolioID())) {
                                    if (edit.getLocalID() == getLocalID()) {
                                        edit.setMode("M");
                                        edit.setUpdatedRect(rect);
                                    }
                                }
                            }
                        }
                        for (ScalableEditText edit : SDKManager.getInstance().getAnnotationList()) {
                            if (edit.getViewKey().equalsIgnoreCase(getViewKey())) {
                                edit.setUpdatedRect(rect);
                            }
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // The only child. Its touch and text callbacks come back to this frame through the
        // callback interface.
        ResizeChildEditText child = new ResizeChildEditText(getContext());
        child.setTouchEventCallback(this);
        addView(child);
    }

    /**
     * rect must already exist, which it does after the first layout, because the grip type and the
     * offset are both measured against it.
     */
    private void onActionDown(float x, float y) {
        mType = getRectanglePressedMoveType(x, y, touchRadius);
        calculateTouchOffset(rect, x, y);
        invalidate();
        requestLayout();
        getChildAt(0).invalidate();
        getChildAt(0).requestLayout();
        showSoftKeyboard();
    }

    /**
     * Runs the same coordinate mapping as the frame's own touch listener, but first sets the
     * global started and not-done flags so that onDraw shows the handles.
     */
    @Override
    public void onTouchFromChild(MotionEvent motionEvent) {


        SDKManager.getInstance().setTextAnnotationStarted(true);
        SDKManager.getInstance().setDoneClicked(false);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            if (!SDKManager.getInstance().getCurrentActivatedPageList().get(0).getFolioID().isEmpty() && !SDKManager.getInstance().getCurrentActivatedPageList().get(1).getFolioID().isEmpty()) {
                _detector.onTouchEvent(motionEvent);
            }
        }
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null && !getmEnteredText().isEmpty() && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
            GlobalDataManager.getInstance().removeView();
        }
        SDKManager.getInstance().setActivatedAnnotationVO(this);
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(SDKManager.getInstance().getActivatedAnnotationVO().getEdittextTextColor());
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(SDKManager.getInstance().getActivatedAnnotationVO().getEdittextBackgroundColor());


        int reducedWidth = SDKManager.getInstance().getWidthToBeReduced();
        int orientation = getResources().getConfiguration().orientation;
        // In two-page landscape mode a touch on the right page is measured from the middle of the screen
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && !Utils.isDeviceTypeMobile(getContext())
                && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")
                && motionEvent.getRawX() > com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2) {
            reducedWidth = com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2;
        }
        float x = motionEvent.getRawX() - reducedWidth;
        float y = motionEvent.getRawY() - SDKManager.getInstance().getHeightToBeReduced();
        if (SDKManager.getInstance().getMinimumScale() < SDKManager.getInstance().getCurrentScale()) {
            x = SDKManager.getInstance().getParentTouchEventX();
            y = SDKManager.getInstance().getParentTouchEventY();
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(x, y);
            // The cases fall through. ACTION_DOWN runs the down logic, then the move logic, then
            // the keyboard check, then re-enables the child. ACTION_MOVE runs the move logic
            // onward, and ACTION_UP only re-enables the child, so the child always ends each event
            // enabled.
            case MotionEvent.ACTION_MOVE:
                onActionMove(x, y);

                getParent().requestDisallowInterceptTouchEvent(true);

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // When the keyboard is up during a drag, the child is disabled while the keyboard
                // is hidden. The ACTION_UP case then re-enables it in the same call.
                if (imm.isAcceptingText()) { //verify if the soft keyboard is open
                    ((ResizeChildEditText) getChildAt(0)).setEnabled(false);
                    hideKeyboard();
                }
            case MotionEvent.ACTION_UP:
                ((ResizeChildEditText) getChildAt(0)).setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the text to the active annotation, which may be a different frame, then to every copy
     * with this local ID on the active pages, then to list entries with the same view key.
     */
    @Override
    public void onChildEdittextTextChanged(String _enteredText) {
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText(_enteredText);
        }

        for (int i = 0; i < SDKManager.getInstance().getCurrentActivatedPageList().size(); i++) {
            if (SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentActivatedPageList().get(i).getFolioID()) != null) {


                for (ScalableEditText edit : SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentActivatedPageList().get(i).getFolioID())) {
                    if (edit.getLocalID() == getLocalID()) {
                        edit.setMode("M");
                        edit.setmEnteredText(_enteredText);
                        // Empty text marks the copy "D", overriding the "M" set just before.
                        if (_enteredText.length() == 0) {
                            edit.setMode("D");
                        }
                    }
                }
            }
        }
        for (ScalableEditText edit : SDKManager.getInstance().getAnnotationList()) {
            if (edit.getViewKey().equalsIgnoreCase(this.getViewKey())) {
                edit.setmEnteredText(_enteredText);
            }
        }
    }


    /**
     * The started and done flags are global in SDKManager, so they show or hide the handles on
     * every frame at once.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (SDKManager.getInstance().isTextAnnotationStarted() && !SDKManager.getInstance().isDoneClicked()) {
            drawHandles(canvas);
        }
    }

    /**
     * Draws eight handles. Each is a 30x30 white square set 15 px in from the border with a 20x20
     * colored square inside it. The middle handles are offset by integer halves: for width 340 the
     * top-middle white square spans x 160 to 190.
     */
    private void drawHandles(Canvas canvas) {

        /** TopLeft */
        canvas.drawRect(15, 15, 45, 45, mOuterWhiteFrame);
        canvas.drawRect(20, 20, 40, 40, mPaintFrame);

        /** Top Middle */
        canvas.drawRect(getWidth() / 2 - 10, 15, getWidth() / 2 + 20, 45, mOuterWhiteFrame);
        canvas.drawRect(getWidth() / 2 - 5, 20, getWidth() / 2 + 15, 40, mPaintFrame);

        /** Bottom Left */
        canvas.drawRect(15, getHeight() - 45, 45, getHeight() - 15, mOuterWhiteFrame);
        canvas.drawRect(20, getHeight() - 40, 40, getHeight() - 20, mPaintFrame);

        /** Right Middle */
        canvas.drawRect(getWidth() - 45, getHeight() / 2 - 10, getWidth() - 15, getHeight() / 2 + 20, mOuterWhiteFrame);
        canvas.drawRect(getWidth() - 40, getHeight() / 2 - 5, getWidth() - 20, getHeight() / 2 + 15, mPaintFrame);

        /** Top Right */
        canvas.drawRect(getWidth() - 45, 15, getWidth() - 15, 45, mOuterWhiteFrame);
        canvas.drawRect(getWidth() - 40, 20, getWidth() - 20, 40, mPaintFrame);

        /** Bottom Middle */
        canvas.drawRect(getWidth() / 2 - 10, getHeight() - 45, getWidth() / 2 + 20, getHeight() - 15, mOuterWhiteFrame);
        canvas.drawRect(getWidth() / 2 - 5, getHeight() - 40, getWidth() / 2 + 15, getHeight() - 20, mPaintFrame);

        /** Bottom Right */
        canvas.drawRect(getWidth() - 45, getHeight() - 45, getWidth() - 15, getHeight() - 15, mOuterWhiteFrame);
        canvas.drawRect(getWidth() - 40, getHeight() - 40, getWidth() - 20, getHeight() - 20, mPaintFrame);

        /** Left Middle */
        canvas.drawRect(15, getHeight() / 2 - 10, 45, getHeight() / 2 + 20, mOuterWhiteFrame);
        canvas.drawRect(20, getHeight() / 2 - 5, 40, getHeight() / 2 + 15, mPaintFrame);
    }

    /**
     * Passes the page size as the movement bounds. requestLayout lets onMeasure reposition and
     * resize the view from the updated rect.
     */
    private void onActionMove(float x, float y) {
        move(rect,x, y, (int) mMaxCropWidth, (int) mMaxCropHeight);
        requestLayout();
        invalidate();
        getChildAt(0).invalidate();
        getChildAt(0).requestLayout();
    }

    /**
     * Before the first layout the size is fixed. After it, the view's position, size, minimum
     * size, scale-free size and child size all follow rect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (rect == null) {
            int w = 66 + 274;
            int h = 66 + 114;
            setMeasuredDimension(340, 180);
            ResizeChildEditText childEditText = (ResizeChildEditText) getChildAt(0);
            LayoutParams params = (LayoutParams) childEditText.getLayoutParams();
            // 274+6 = 280 and 114+6 = 120, which is the 340x180 frame minus the 60 px of padding.
            params.width = 274+6;
            params.height = 114+6;
            childEditText.setLayoutParams(params);
            super.onMeasure(w, h);
        } else {
            // setX/setY place the view at rect's top-left, so rect has to be in the parent's
            // coordinates.
            setX(rect.left);
            setY(rect.top);
            setMeasuredDimension((int) rect.width(), (int) rect.height());
            setMinimumWidth((int) rect.width());
            setMinimumHeight((int) rect.height());
            setUpdatedRect(rect);
            // Dividing by the current scale stores the size at scale 1. For example, a rect 500 px
            // tall at scale 2.5 stores a height of 200.
            setCustomWidth(rect.width()/SDKManager.getInstance().getCurrentScale());
            setCustomHeight(rect.height()/SDKManager.getInstance().getCurrentScale());
            ResizeChildEditText childEditText = (ResizeChildEditText) getChildAt(0);
            LayoutParams params = (LayoutParams) childEditText.getLayoutParams();
            // The child is 60 px smaller than the frame in each direction, which leaves room for
            // the 30 px padding on every side.
            params.width = (int) rect.width() -60;
            params.height = (int) rect.height() -60;
            childEditText.setLayoutParams(params);
            super.onMeasure((int) rect.width(), (int) rect.height());
        }
    }



    /**
     * Outer white square of each resize handle, drawn before the colored inner square.
     */
    private Paint mOuterWhiteFrame;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first layout creates rect from the layout bounds and sizes the child to match.
        if (rect == null) {
            rect = new RectF();
            rect.left = l;
            rect.top = t;
            rect.right = r;
            rect.bottom = b;
            ResizeChildEditText childEditText = (ResizeChildEditText) getChildAt(0);
            LayoutParams params = (LayoutParams) childEditText.getLayoutParams();
            params.width = (int) rect.width() -60;
            params.height = (int) rect.height() -60;
            childEditText.setLayoutParams(params);
        }
        // Whenever the layout bounds change, rect is reset to l, t, r and b. These bounds do not
        // include the translation set through setX/setY.
        if (changed) {
            rect.left = l;
            rect.top = t;
            rect.right = r;
            rect.bottom = b;
            ResizeChildEditText childEditText = (ResizeChildEditText) getChildAt(0);
            LayoutParams params = (LayoutParams)childEditText.getLayoutParams();
            params.width = (int) rect.width() -60;
            params.height = (int) rect.height() -60;
            childEditText.setLayoutParams(params);
        }
    }

    /**
     * Adding mTouchOffset turns the finger position into the target position of the grabbed edge
     * or center. If mType is null, the resize branch returns at once and rect stays as it is.
     */
    public void move(RectF rect, float x, float y, int bmpWidth, int bmpHeight) {
        x += mTouchOffset.x;
        y += mTouchOffset.y;

        // Built from the same page size as bmpWidth and bmpHeight, so the two bound checks in
        // moveCenter differ only by the int truncation of the bmp values.
        RectF cropContainer = new RectF(0, 0, mMaxCropWidth, mMaxCropHeight);

        if (mType == Type.CENTER) {
            moveCenter(rect,x, y, cropContainer, bmpWidth, bmpHeight, 20);
        } else {
            moveSizeWithFreeAspectRatio(rect,x, y, bmpWidth, bmpHeight);
        }


    }

    /**
     * Handles a {@link ScalableEditText.Type#CENTER} move type event.
     *
     * @param rect                 the rectangle to move
     * @param x                    the new x position of the rectangle's center
     * @param y                    the new y position of the rectangle's center
     * @param cropContainer        the bounds the rectangle has to stay in
     *                             (the rectangle might be outside of the bounds at this point)
     * @param bmpWidth             the maximum width of the movement area
     * @param bmpHeight            the maximum height of the movement area
     * @param safeAreaTopYMargin   distance to the bounds within which the rectangle snaps to the edges
     */
    private void moveCenter(RectF rect, float x, float y, RectF cropContainer,
                            int bmpWidth, int bmpHeight, float safeAreaTopYMargin) {
        // Moving the whole frame closes the keyboard.
        hideKeyboard();
        float diffX = x - rect.centerX();
        float diffY = y - rect.centerY();

        // When a step would leave the bounds, it shrinks by a factor of 1.05 and half of it is
        // taken off the touch offset. For example, diffX 21 becomes 20 and mTouchOffset.x drops by
        // 10. snapEdgesToBounds then pulls the frame back inside.
        if ((rect.left + diffX) < 0 || (rect.right + diffX) > bmpWidth ||
                (rect.left + diffX) < cropContainer.left || (rect.right + diffX) > cropContainer.right) {
            diffX /= 1.05f;
            mTouchOffset.x -= diffX / 2;
        }
        if ((rect.top + diffY) < 0 || (rect.bottom + diffY) > bmpHeight ||
                (rect.top + diffY) < cropContainer.top || (rect.bottom + diffY) > cropContainer.bottom) {
            diffY /= 1.05f;
            mTouchOffset.y -= diffY / 2;
        }

        rect.offset(diffX, diffY);

        // check to make sure the centered rect is within the bounds
        snapEdgesToBounds(rect,cropContainer, safeAreaTopYMargin);
    }

    /**
     * Any edge within the margin of the container, or beyond it, is moved flush with that side.
     * For example, left 12 with container left 0 and margin 20 shifts the frame by -12. If the
     * frame is wider than the container, the right-edge check runs last and wins.
     */
    private void snapEdgesToBounds(RectF rect,RectF cropContainer, float safeAreaTopYMargin) {
        // edges closer than the margin to the bounds snap onto them
        if (rect.left < cropContainer.left + safeAreaTopYMargin) {
            rect.offset(cropContainer.left - rect.left, 0);
        }
        if (rect.top < cropContainer.top + safeAreaTopYMargin) {
            rect.offset(0, cropContainer.top - rect.top);
        }
        if (rect.right > cropContainer.right - safeAreaTopYMargin) {
            rect.offset(cropContainer.right - rect.right, 0);
        }
        if (rect.bottom > cropContainer.bottom - safeAreaTopYMargin) {
            rect.offset(0, cropContainer.bottom - rect.bottom);
        }
    }

    /**
     * Handles all {@link ScalableEditText.Type} that result in a scaling of the rectangle instead of a move except
     * {@link ScalableEditText.Type#CENTER}.
     *
     * @param rect      the rectangle to resize
     * @param x         the new x position of the dragged edge
     * @param y         the new y position of the dragged edge
     * @param bmpWidth  the maximum width of the resize area
     * @param bmpHeight the maximum height of the resize area
     */
    private void moveSizeWithFreeAspectRatio(RectF rect, float x, float y, int bmpWidth, int bmpHeight) {
        // mType is null when the down touch missed every zone. In that case the frame is not
        // resized.
        if (this.mType == null) {
            return;
        }
        switch (this.mType) {
            // Corner grips move two edges. Edge grips move one.
            case TOP_LEFT:
                adjustTop(rect, y);
                adjustLeft(rect, x);
                break;
            case TOP_RIGHT:
                adjustTop(rect, y);
                adjustRight(rect, x, bmpWidth);
                break;
            case BOTTOM_LEFT:
                adjustBottom(rect, y, bmpHeight);
                adjustLeft(rect, x);
                break;
            case BOTTOM_RIGHT:
                adjustBottom(rect, y, bmpHeight);
                adjustRight(rect, x, bmpWidth);
                break;
            case LEFT:
                adjustLeft(rect, x);
                break;
            case TOP:
                adjustTop(rect, y);
                break;
            case RIGHT:
                adjustRight(rect, x, bmpWidth);
                break;
            case BOTTOM:
                adjustBottom(rect, y, bmpHeight);
                break;
            default:
                break;
        }
    }

    /**
     * A negative x is damped and the offset is adjusted to match. x is then clamped so the width
     * stays between the minimum and maximum. For example, right 500 and x 300 give width 200,
     * below 340, so left becomes 160.
     */
    private void adjustLeft(RectF rect, float x) {
        if (x < 0f) {
            x /= 1.05f;
            mTouchOffset.x -= x / 1.1f;
        }
        if (rect.right - x < mMinCropWidth) {
            x = rect.right - mMinCropWidth;
        }
        if (rect.right - x > mMaxCropWidth) {
            x = rect.right - mMaxCropWidth;
        }
        rect.left = x;
    }

    /**
     * Overshoot past bmpWidth is damped. For example, x 1050 with bmpWidth 1000 becomes about
     * 1047.6, and mTouchOffset.x drops by about 43.3. The width is then clamped between the
     * minimum and maximum widths.
     */
    private void adjustRight(RectF rect, float x, int bmpWidth) {
        if (x > bmpWidth) {
            x = bmpWidth + (x - bmpWidth) / 1.05f;
            mTouchOffset.x -= (x - bmpWidth) / 1.1f;
        }
        if (x - rect.left < mMinCropWidth) {
            x = rect.left + mMinCropWidth;
        }
        if (x - rect.left > mMaxCropWidth) {
            x = rect.left + mMaxCropWidth;
        }
        rect.right = x;
    }

    /**
     * The same damping and clamping as adjustLeft, applied to the top edge against the minimum and
     * maximum heights.
     */
    private void adjustTop(RectF rect, float y) {
        if (y < 0f) {
            y /= 1.05f;
            mTouchOffset.y -= y / 1.1f;
        }
        if (rect.bottom - y < mMinCropHeight) {
            y = rect.bottom - mMinCropHeight;
        }
        if (rect.bottom - y > mMaxCropHeight) {
            y = rect.bottom - mMaxCropHeight;
        }
        rect.top = y;
    }

    /**
     * The same damping and clamping as adjustRight, applied to the bottom edge against bmpHeight
     * and the height limits.
     */
    private void adjustBottom(RectF rect, float y, int bmpHeight) {
        if (y > bmpHeight) {
            y = bmpHeight + (y - bmpHeight) / 1.05f;
            mTouchOffset.y -= (y - bmpHeight) / 1.1f;
        }
        if (y - rect.top < mMinCropHeight) {
            y = rect.top + mMinCropHeight;
        }
        if (y - rect.top > mMaxCropHeight) {
            y = rect.top + mMaxCropHeight;
        }
        rect.bottom = y;
    }

    /**
     * Guards against the child being absent and delegates the refresh to it.
     */
    public void updateData(){
        if (getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).updateView();
        }
    }

    /**
     * The alignment is stored even when there is no child, so getCustomTextAlignment still returns
     * it.
     */
    public void setCustomTextAlignment(com.rentalio.customui.textAnnotation.TextAlignment customTextAlignment) {
        this.customTextAlignment = customTextAlignment;
        if (getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setCustomGravity(customTextAlignment);
        }
    }

    public com.rentalio.customui.textAnnotation.TextAlignment getCustomTextAlignment() {
        return customTextAlignment;
    }

    public void setKeyboardOpen() {
        if (getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setKeyboardOpen();
        }
    }

    public void setKeyboardClose() {
        if (getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setKeyboardClose();
        }
    }

    public void curserInvisible() {
        if (getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setCursorVisible(false);
        }
    }

    public void setCursorVisible() {
        if (getChildAt(0) != null) {
            ((ResizeChildEditText) getChildAt(0)).setCursorVisible(true);
        }
    }

    /**
     * Corners are tested first. The center wins over the edges only when focusCenter() is true.
     * For a frame at least 100 px in both dimensions, a touch inside it within touchRadius of the
     * top edge gives TOP; for a smaller frame it gives CENTER. A touch that hits no zone returns
     * null.
     */
    private Type getRectanglePressedMoveType(float x, float y, float touchRadius) {
        Type moveType = null;
        // Note: order of if statements below is important, corners are checked first.
        if (isInCornerTargetZone(x, y, rect.left, rect.top, touchRadius)) {
            moveType = Type.TOP_LEFT;
        } else if (isInCornerTargetZone(x, y, rect.right, rect.top, touchRadius)) {
            moveType = Type.TOP_RIGHT;
        } else if (isInCornerTargetZone(x, y, rect.left, rect.bottom, touchRadius)) {
            moveType = Type.BOTTOM_LEFT;
        } else if (isInCornerTargetZone(x, y, rect.right, rect.bottom, touchRadius)) {
            moveType = Type.BOTTOM_RIGHT;
        } else if (isInCenterTargetZone(x, y, rect.left, rect.top, rect.right, rect.bottom) && focusCenter()) {
            moveType = Type.CENTER;
        } else if (isInHorizontalTargetZone(x, y, rect.left, rect.right, rect.top, touchRadius)) {
            moveType = Type.TOP;
        } else if (isInHorizontalTargetZone(x, y, rect.left, rect.right, rect.bottom, touchRadius)) {
            moveType = Type.BOTTOM;
        } else if (isInVerticalTargetZone(x, y, rect.left, rect.top, rect.bottom, touchRadius)) {
            moveType = Type.LEFT;
        } else if (isInVerticalTargetZone(x, y, rect.right, rect.top, rect.bottom, touchRadius)) {
            moveType = Type.RIGHT;
        } else if (isInCenterTargetZone(x, y, rect.left, rect.top, rect.right, rect.bottom) && !focusCenter()) {
            moveType = Type.CENTER;
        }
        return moveType;
    }

    /**
     * The hit area is a square with sides of 2 * touchRadius, centered on the handle point.
     */
    private static boolean isInCornerTargetZone(float x, float y, float handleX, float handleY, float touchRadius) {
        return Math.abs(x - handleX) <= touchRadius && Math.abs(y - handleY) <= touchRadius;
    }

    /**
     * x must be strictly between the ends of the edge, and y within touchRadius of the edge line.
     */
    private static boolean isInHorizontalTargetZone(float x, float y, float handleXStart, float handleXEnd, float handleY, float touchRadius) {
        return x > handleXStart && x < handleXEnd && Math.abs(y - handleY) <= touchRadius;
    }

    private static boolean isInVerticalTargetZone(float x, float y, float handleX, float handleYStart, float handleYEnd, float touchRadius) {
        return Math.abs(x - handleX) <= touchRadius && y > handleYStart && y < handleYEnd;
    }

    /**
     * Strictly inside the rectangle, so a touch exactly on an edge does not count as center.
     */
    private static boolean isInCenterTargetZone(float x, float y, float left, float top, float right, float bottom) {
        return x > left && x < right && y > top && y < bottom;
    }

    /**
     * Small frames give the center precedence over the edges.
     */
    private boolean focusCenter() {
        // Small rectangles give the center precedence over the edges
        return !showGuidelines();
    }

    /**
     * True only when both width and height are at least 100. Float.compare returns a negative
     * value only when the value is strictly less than 100.
     */
    public boolean showGuidelines() {
        if (Float.compare(rect.width(), 100) < 0 || Float.compare(rect.height(), 100) < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles an {@code ACTION_DOWN} event.
     * @param rect the rectangle the offset is measured from
     * @param x   the x-coordinate of the touch event
     * @param y   the y-coordinate of the touch event
     */
    private void calculateTouchOffset(RectF rect,float x, float y) {
        float touchOffsetX = 0;
        float touchOffsetY =0;
        if (mType == null) {
            mTouchOffset.set(touchOffsetX, touchOffsetY);
            return;
        }
        switch (mType) {
            case TOP_LEFT:
                touchOffsetX = rect.left - x;
                touchOffsetY = rect.top - y;
                break;
            case TOP_RIGHT:
                touchOffsetX = rect.right - x;
                touchOffsetY = rect.top - y;
                break;
            case BOTTOM_LEFT:
                touchOffsetX = rect.left - x;
                touchOffsetY = rect.bottom - y;
                break;
            case BOTTOM_RIGHT:
                touchOffsetX = rect.right - x;
                touchOffsetY = rect.bottom - y;
                break;
            case LEFT:
                touchOffsetX = rect.left - x;
                touchOffsetY = 0;
                break;
            case TOP:
                touchOffsetX = 0;
                touchOffsetY = rect.top - y;
                break;
            case RIGHT:
                touchOffsetX = rect.right - x;
                touchOffsetY = 0;
                break;
            case BOTTOM:
                touchOffsetX = 0;
                touchOffsetY = rect.bottom - y;
                break;
            case CENTER:
                touchOffsetX = rect.centerX() - x;
                touchOffsetY = rect.centerY() - y;
                break;
        }
        mTouchOffset.x = touchOffsetX;
        mTouchOffset.y = touchOffsetY;
    }

    /**
     * Every gesture callback returns false or does nothing, so the detector never consumes an
     * event.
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //Long presses are handled in onChildEdittextLongPressed()
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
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
    /**
     * The keyboard is requested, with SHOW_FORCED, only if this view actually gains focus.
     */
    public void showSoftKeyboard() {
        if (requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Clearing focus after hiding the keyboard lets the next showSoftKeyboard call request focus
     * again.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();
    }

    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public float getY1() {
        return y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }



    public void setFolioID(String currentPageFolioId) {
        this.folioID = currentPageFolioId;
    }

    public String getFolioID() {
        return folioID;
    }

    /**
     * Built lazily and then cached. If x1 or y1 is 0, the result is null, and since the cache
     * stays null it is rebuilt on the next call. For example, x1 40 and y1 0 returns null.
     */
    public JSONObject getAnnotationFrame() {
        if (annotationFrame == null) {
            try {
                JSONObject frame = new JSONObject();
                frame.put("x", getX1());
                frame.put("y", getY1());
                frame.put("width", getCustomWidth());
                frame.put("height", getCustomHeight());
                mFrame = frame;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getX1() == 0 || getY1() == 0) {
                mFrame = null;
            }
            annotationFrame = mFrame;
        }
        return annotationFrame;
    }

    /**
     * Replaces the cached frame. Passing null makes the next get rebuild it from x1, y1 and the
     * custom size.
     */
    public void setAnnotationFrame(JSONObject annotationFrame) {
        this.annotationFrame = annotationFrame;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * getUGCID and getUgcID read and write the same mUgcID field.
     */
    public long getUGCID() {
        return mUgcID;
    }

    public void setUGCID(long UGCID) {
        this.mUgcID = UGCID;
    }

    public int getChapterId() {
        return mChapterId;
    }

    public void setChapterId(int i_chapterId) {
        this.mChapterId = i_chapterId;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String _dateTime) {
        this.mDateTime = _dateTime;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getActionTakenStatus() {
        return mActionTakenStatus;
    }

    public void setActionTakenStatus(String actionTakenStatus) {
        this.mActionTakenStatus = actionTakenStatus;
    }

    public int getPageID() {
        return mPageID;
    }

    public void setPageID(int pageID) {
        this.mPageID = pageID;
    }

    public long getUgcID() {
        return mUgcID;
    }

    public void setUgcID(long ugcID) {
        this.mUgcID = ugcID;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        this.mMode = mode;
    }

    public boolean isIsSynced() {
        return mIsSynced;
    }

    public void setIsSynced(boolean isSynced) {
        this.mIsSynced = isSynced;
    }

    public String getmEnteredText() {
        return mEnteredText;
    }

    public void setmEnteredText(String enteredText) {
        this.mEnteredText = enteredText;
    }

    public String getViewKey() {
        return mViewKey;
    }

    public void setViewKey(String viewKey) {
        this.mViewKey = viewKey;
    }

    public String getChapterName() {
        return mChapterName;
    }

    public void setChapterName(String chapterName) {
        this.mChapterName = chapterName;
    }

    public RectF getUpdatedRect() {
        return mUpdatedRect;
    }

    /**
     * Stores the given RectF by reference, not a copy.
     */
    public void setUpdatedRect(RectF rect) {
        this.mUpdatedRect = rect;
    }

    @Override
    public void onChildEdittextLongPressed() {
        // Long presses from the child are passed to GlobalDataManager together with this frame.
        GlobalDataManager.getInstance().onAnnotationLongPressed(this);

    }

    public String getEdittextTextColor() {
        return mEdittextTextColor;
    }

    /**
     * Accepts a hex color with or without a leading '#'. The string is stored before parsing, so
     * it is kept even if Color.parseColor throws IllegalArgumentException. The child must already
     * exist.
     */
    public void setEdittextTextColor(String edittextTextColor) {
        this.mEdittextTextColor = edittextTextColor;
        int editextTextColor;
        if (edittextTextColor.startsWith("#")) {
            editextTextColor = Color.parseColor(edittextTextColor);
        } else {
            editextTextColor = Color.parseColor("#" + edittextTextColor);
        }
        ((ResizeChildEditText) getChildAt(0)).setTextColor(editextTextColor);

    }

    public String getEdittextBackgroundColor() {
        return mEdittextBackgroundColor;
    }

    /**
     * Same parsing as the text color. The result is applied to the child's background through
     * setCustomDrawable.
     */
    public void setEdittextBackgroundColor(String edittextBackgroundColor) {
        this.mEdittextBackgroundColor = edittextBackgroundColor;
        int editextBgColor;
        if (edittextBackgroundColor.startsWith("#")) {
            editextBgColor = Color.parseColor(edittextBackgroundColor);
        } else {
            editextBgColor = Color.parseColor("#" + edittextBackgroundColor);
        }
        ((ResizeChildEditText) getChildAt(0)).setCustomDrawable(editextBgColor);
    }
}
