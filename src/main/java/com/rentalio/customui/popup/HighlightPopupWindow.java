/*
 * Base for the highlight popups: holds one PopupWindow and one transparent-themed Dialog built
 * from the given Context. The PopupWindow dismisses itself on a touch outside its bounds, but only
 * after setup() has made it outside-touchable. Subclasses hand over their root view through
 * setContentView and call setup() before showing. dismiss closes the PopupWindow and, if it is
 * showing, the Dialog.
 */
package com.rentalio.customui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rentalio.epubreader.R;

public abstract class HighlightPopupWindow {
    
    protected Drawable mBackground = null;
    protected Context mContext;
    protected WindowManager mWindowManager;
    protected PopupWindow mHighlightPopUpWindow;
    protected View mRootView;

    protected Dialog mWindow;

    public HighlightPopupWindow(Context context) {
        mContext = context;

        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        mHighlightPopUpWindow = new PopupWindow(mContext);
        // An outside touch closes the popup and is consumed. Any other event returns false, so it
        // is handled normally.
        mHighlightPopUpWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mHighlightPopUpWindow.dismiss();

                    return true;
                }

                return false;
            }
        });

        // Shown only through setAnchor; its dismiss listener does nothing.
        mWindow = new Dialog(mContext, R.style.DialogThemeTransparent);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        };
        mWindow.setOnDismissListener(dismissListener);
         mWindowManager = (WindowManager) mContext
         .getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Reapplies outside-touch handling, wrap-content size, a transparent background and the stored
     * root view. It must run before each show so these settings are in place.
     */
    protected void setup() {
        mHighlightPopUpWindow.setOutsideTouchable(true);
        mHighlightPopUpWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mHighlightPopUpWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mHighlightPopUpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mHighlightPopUpWindow.setContentView(mRootView);
    }

    public void setContentView(View root) {
        mRootView = root;
        mHighlightPopUpWindow.setContentView(root);
    }

    /**
     * Reports only the PopupWindow's state, not the Dialog's.
     */
    public boolean popupShowing() {
        return mHighlightPopUpWindow.isShowing();
    }

    public void dismiss() {
        if(mHighlightPopUpWindow != null){
            mHighlightPopUpWindow.dismiss();
        }
        // The Dialog is dismissed only when it is showing.
        if(mWindow != null && mWindow.isShowing()){
            mWindow.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mHighlightPopUpWindow.setOnDismissListener(listener);
    }

    /**
     * With TOP | LEFT gravity, x and y are offsets from the top-left corner. The attributes are
     * set, including adjust-resize for the soft keyboard, before the dialog is shown.
     */
    public void setAnchor(int x, int y) {
        WindowManager.LayoutParams params = mWindow.getWindow().getAttributes();
        mWindow.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        params.x = x;
        params.y = y;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        mWindow.getWindow().setAttributes(params);
        mWindow.show();
    }
    /**
     * Each subclass clears its own selection state; HighlightActionView leaves this empty.
     */
    public abstract void clearHighlightSelection();

}
