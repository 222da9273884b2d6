/*
 * Builds and places a popup of tappable action items for a highlight, laid out horizontally or
 * vertically. The constructor inflates the matching root layout and passes it to the base class.
 * Each addHighlightActionItem call inflates one row into the actions container and appends the
 * item to mActions, keeping row position and list index equal. A tap sends the position, action id
 * and current HighlightVO to the click listener, then dismisses the popup unless the item is
 * sticky. The show methods call the base setup() before placing the window, and dismissal clears
 * the collected highlight objects before notifying the dismiss listener.
 */
package com.rentalio.customui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.List;

public class HighlightActionView extends HighlightPopupWindow implements
        PopupWindow.OnDismissListener {

    private String mSearchText;
    private View mRootView;
    private LayoutInflater mInflater;
    private ViewGroup mActionViews;
    private HighlightVO mHighlightObj;
    private HorizontalScrollView mScrollView;
    /**
     * Child index in the actions container where the next row is inserted. It starts at 0 and
     * grows by one per added item, so rows appear in the order they were added, ahead of any
     * children the layout already holds.
     */
    private int mInsertPos;
    /**
     * Position captured by each row's click handler. It grows in step with mActions, so
     * getActionItem(pos) returns the item that was clicked.
     */
    private int mChildPos;
    private List<HighlightActionItem> mActions = new ArrayList<HighlightActionItem>();
    /**
     * Gathers every object passed to setHighlightObj. It is emptied only in onDismiss.
     */
    private List<HighlightVO> mHighlightObjs = new ArrayList<HighlightVO>();
    private OnDismissListener mOnHighlightPopupDismissListener;
    private OnActionItemClickListener mOnActionItemClickListener;
    private int mRootWidth = 0;
    private Drawable mStartstick;
    private Drawable mEndStick;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Fixed at construction. It picks both the root layout and the per-item layout.
     */
    private int mOrientation;

    /**
     * constructor
     * @param context {@link Context}
     */
    public HighlightActionView(Context context) {
        this(context, HORIZONTAL);
    }

    /**
     * constructor
     * @param context {@link Context}
     * @param orientation int
     */
    public HighlightActionView(Context context, int orientation) {
        super(context);
        mOrientation = orientation;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registers this class as the PopupWindow's dismiss listener, so onDismiss below runs
        // whenever the popup closes.
        setOnDismissListener(this);

        if (mOrientation == HORIZONTAL) {
            setRootViewID(R.layout.horizontal_popup);
        } else {
            setRootViewID(R.layout.vertical_popup);
        }
    }

    /**
     * get Action Item
     * @param index int
     * @return {@link HighlightActionItem}
     */
    public HighlightActionItem getActionItem(int index) {
        return mActions.get(index);
    }

    /**
     * Root view id
     * @param id
     */
    private void setRootViewID(int id) {
        // setContentView also stores this view in the base class, so later setup() calls reattach
        // the same root view.
        mRootView = mInflater.inflate(id, null);
        mActionViews = (ViewGroup) mRootView.findViewById(R.id.actions);
        mScrollView = (HorizontalScrollView) mRootView
                .findViewById(R.id.scroller);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(mRootView);
    }
    
    /**
     * Expects each matching item to have been added through addHighlightActionItem, which sets its
     * view, and to carry an icon. The icon is darkened with a MULTIPLY filter using the disabled
     * colour.
     */
    public void disableHighlightItem(int actionId){
        for(int i=0;i<mActions.size();i++){
            if(mActions.get(i).getActionId() == actionId){
                mActions.get(i).getView().setEnabled(false);
                mActions.get(i).getIcon().setColorFilter(mContext.getResources().getColor(R.color.disable_btn_color), PorterDuff.Mode.MULTIPLY);
            }
        }
    }
    
    /**
     * Reverses disableHighlightItem by multiplying with white, restoring the view's enabled and
     * clickable state.
     */
    public void enableHighlightItem(int actionId){
        for(int i=0;i<mActions.size();i++){
            if(mActions.get(i).getActionId() == actionId){
                mActions.get(i).getView().setEnabled(true);
                mActions.get(i).getIcon().setColorFilter(mContext.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                mActions.get(i).getView().setClickable(true);
            }
        }
    }
    
    /**
     * Replaces the background of every item whose action id matches, so duplicate ids all change.
     */
    public void setSelectedBackground(int actionId,Drawable drawble){
        for(int i=0;i<mActions.size();i++){
            if(mActions.get(i).getActionId() == actionId){
                mActions.get(i).getView().setBackground(drawble);
            }
        }
    }
    
    /**
     * Add user action item
     */
    public void addHighlightActionItem(final HighlightActionItem action) {
        mActions.add(action);

        String title = action.getTitle();
        Drawable icon = action.getIcon();
        final int pos = mChildPos;
        final int actionId = action.getActionId();
        View container;

        if (mOrientation == HORIZONTAL) {
            container = mInflater.inflate(
                    R.layout.action_item_horizontal, null);
        } else {
            container = mInflater.inflate(R.layout.action_item_vertical,
                    null);
        }
        // Padding is applied only when setpadding supplied exactly four values, in the order left,
        // top, right, bottom.
        int[] itemPadding = action.getPadding();
        if(itemPadding != null){
            if(itemPadding.length == 4){
                container.setPadding(itemPadding[0], itemPadding[1], itemPadding[2], itemPadding[3]);
            }
        }
        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(R.id.tv_title);

        // A missing icon or title hides its view, so items can be icon-only, text-only or both.
        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }

        if (title != null) {
            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHighlightObj is read when the row is tapped, not when it is added, so the
                // listener receives whatever object was set most recently.
                if (mOnActionItemClickListener != null) {
                    mOnActionItemClickListener.onItemClick(
                            HighlightActionView.this, pos, actionId,
                            mHighlightObj, v);
                }

                // Sticky items leave the popup open after a tap; all other items close it.
                if (!getActionItem(pos).isSticky()) {
                    dismiss();
                }
            }
        });

        container.setClickable(true);
        action.setView(container);
        mActionViews.addView(container, mInsertPos);
        mChildPos++;
        mInsertPos++;
    }

    /**
     * set highlightobj
     * @param highlightobj {@link HighlightVO}
     */
    public void setHighlightObj(HighlightVO highlightobj) {
        this.mHighlightObj = highlightobj;
        mHighlightObjs.add(this.mHighlightObj);
    }

    /**
     * set start stick
     * @param stick {@link Drawable}
     */
    public void setStartStcik(Drawable stick) {
        this.mStartstick = stick;
    }

    /**
     * set end stick
     * @param end {@link Drawable}
     */
    public void setEndStick(Drawable end) {
        this.mEndStick = end;
    }

    /**
     * get start stick
     * @return {@link Drawable}
     */
    public Drawable getStartStick() {
        return mStartstick;
    }

    /**
     * get end stick
     * @return {@link Drawable}
     */
    public Drawable getEndStick() {
        return mEndStick;
    }

    /**
     * get highlight obj
     * @return {@link HighlightVO}
     */
    public HighlightVO getHighlightObj() {
        return mHighlightObj;
    }

    /**
     * show method to show HighlightActionView
     * 
     * @param searchText
     * @param x
     * @param y
     * @param startStickW
     * @param startStickH
     * @param endStickW
     * @param endStickH
     */
    public void show(String searchText, float x, float y,
            float startStickW, float startStickH, float endStickW,
            float endStickH) {
        // A temporary transparent view, sized to the end stick, is added to the content view at
        // (x, y) to serve as the anchor. It is removed again once the popup has been shown.
        mSearchText = searchText;
        View mWindowview = ((Activity) mContext).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        View anchor = new View(mContext);
        int anchorWidth = (int) endStickW;
        int anchorHeight = (int) endStickH;
        anchor.setLayoutParams(new ViewGroup.LayoutParams(anchorWidth,
                anchorHeight));
        anchor.setBackgroundColor(Color.TRANSPARENT);
        

        ((ViewGroup) mWindowview).addView(anchor);
        anchor.setX(x);
        anchor.setY(y);
        
        setup();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorY = location[1];
        final Rect anchorRect = new Rect(anchorX, anchorY,
                anchorX + anchorWidth, anchorY + anchorHeight);

        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = mRootView.getMeasuredHeight();
        int rootWidth = mRootView.getMeasuredWidth();

        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        int xPos = 0;
        int yPos = 0;

        // Horizontal placement: if the popup would run past the right edge, it is shifted left so
        // its right side lines up with the end stick's right side, with a floor of 0. For example,
        // with a screen width of 1080, left 900, rootWidth 400 and endStickW 40, the sum 1300
        // overflows, so xPos = 900 - (400 - 40) = 540. Otherwise, a stick wider than the popup
        // centres it on the anchor, and a narrower one aligns their left edges.
        if (anchorRect.left + rootWidth > screenWidth) {
            int mXRange = (int) (anchorRect.left - (rootWidth - endStickW));
            xPos = mXRange < 0 ? 0 : mXRange;
        } else {
            if (endStickW > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }
        }

        // The space above the anchor and the space below it decide which side the popup uses.
        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // show above the anchor when there is more room above than below
        boolean onTop = dyTop > dyBottom;

        // Above: if the popup is taller than the space, it is placed at y 15 and the scroll view
        // height is capped at dyTop minus the stick height. Otherwise its bottom sits on the
        // anchor's top edge.
        if (onTop) {
            if (rootHeight > dyTop) {
                yPos = 15;
                ViewGroup.LayoutParams l = mScrollView.getLayoutParams();
                l.height = (int) (dyTop - endStickH);
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below: the popup starts at the anchor's bottom edge, and the scroll view height is
            // capped at the free space when the popup is taller.
            yPos = anchorRect.bottom;

            if (rootHeight > dyBottom) {
                ViewGroup.LayoutParams l = mScrollView.getLayoutParams();
                l.height = dyBottom;
            }
        }

        mHighlightPopUpWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos,
                yPos);
        ((ViewGroup) mWindowview).removeView(anchor);
    }
    
    /**
     * On first show, the popup is placed 100 dp above y; at density 2 that is 200 px. If it is
     * already showing, it moves to the exact (x, y) and keeps its size, since -1 leaves the width
     * and height unchanged.
     */
    public void showPopup(View view,int x,int y,int btmOfsetX,int btmOfsetY){
        
        setup();

        if (!mHighlightPopUpWindow.isShowing()) {
            mHighlightPopUpWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, 
                    y - (int) (100 * mContext.getResources()
                            .getDisplayMetrics().density));
        } else {
            mHighlightPopUpWindow.update(x, y, -1, -1);
        }
    }
    
    /**
     * Behaves the same as the five-argument overload.
     */
    public void showPopup(View view,int x,int y){
        
        setup();

        if (!mHighlightPopUpWindow.isShowing()) {
            mHighlightPopUpWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, 
                    y - (int) (100 * mContext.getResources()
                            .getDisplayMetrics().density));
        } else {
            mHighlightPopUpWindow.update(x, y, -1, -1);
        }
    }

    private void setButtonBakground() {
        if (mHighlightObj.getColor() != "#cd3a3a") {
            String tempcolor = mHighlightObj.getColor();
        }
    }


    public String getSearchText() {
        return mSearchText;
    }

    public void addOnHighlightPopupDismissListener(OnDismissListener listener) {
        mOnHighlightPopupDismissListener = listener;
    }
    
    public void addOnActionItemClickListener(OnActionItemClickListener listener){
        mOnActionItemClickListener = listener;
    }

    public interface OnDismissListener {
        public abstract void onDismiss();
    }
    
    public interface OnActionItemClickListener{
        public abstract void onItemClick(HighlightActionView source, int pos,
                int actionId, HighlightVO mHighlightObj, View v);
    }

    /**
     * Anchors the popup on a laid-out view, relying on its measured size. The view's width and
     * height become the end-stick size, and y is raised by twice the view height. For example, a
     * view at y 500 with height 60 gives y 380.
     */
    public void show(android.view.View pview) throws Exception {
        int[] location = new int[2];
        pview.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorY = location[1];
        int anchorWidth = pview.getMeasuredWidth();
        int anchorHeight = pview.getMeasuredHeight();
        show("", anchorX, anchorY - (anchorHeight * 2), 0, 0, anchorWidth,
                anchorHeight);
    }

    @Override
    public void onDismiss() {
        // Clears the collected highlight objects before forwarding, so the listener sees them
        // already cleared.
        mHighlightObjs.clear();
        if (mOnHighlightPopupDismissListener != null) {
            mOnHighlightPopupDismissListener.onDismiss();
        }
    }
    
    @Override
    public void clearHighlightSelection() {
    }

    public OnDismissListener getPopupDismissListener() {
        return mOnHighlightPopupDismissListener;
    }
    
    public View getRootView(){
        return mRootView;
    }

}
