/*
 * Measures the soft keyboard's height by keeping an invisible, zero-width, full-height popup over
 * the activity's content, which the window manager resizes when the keyboard opens. On each global
 * layout pass of the popup's view, it compares the screen height with the bottom of the visible
 * display frame. It passes the difference, the orientation and both raw values to the registered
 * observer. Call start once the content view has a window token, set the observer, and call close
 * to stop callbacks and remove the popup.
 */
package com.rentalio.customui.textAnnotation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rentalio.epubreader.R;

public class TextAnnotationKeyboardHeightProvider extends PopupWindow {

    private static final String TAG = "sample_KeyboardHeightProvider";

    private Activity activity;
    private View popupView;
    private View parentView;
    private TextAnnotationKeyboardHeightObserver observer;
    private int keyboardLandscapeHeight;
    private int keyboardPortraitHeight;


    public TextAnnotationKeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflator.inflate(R.layout.edit_text_annotation_view, null, false);
        setContentView(popupView);
        // The resize mode together with INPUT_METHOD_NEEDED lets the keyboard shrink this popup's
        // window, and that resize is what triggers the layout callbacks.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        parentView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering the activity's content, while full height makes
        // its visible frame follow the keyboard's top edge.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    handleOnGlobalLayout();
                }
            }
        });
    }

    public void start() {
        // showAtLocation needs an attached window, so without a token the call is skipped and
        // start has to be called again later. Calling it while the popup is already showing does
        // nothing.
        if (!isShowing() && parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // The observer is cleared first so that layout passes during dismissal notify nobody.
        this.observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(TextAnnotationKeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int orientation = getScreenOrientation();
        // The part of the screen below the visible frame is taken by the keyboard
        int keyboardHeight = screenSize.y - rect.bottom;
        // For example, a 1920-pixel screen whose visible frame ends at 1100 gives 820. A frame
        // that reaches the bottom gives 0, which is reported without touching the stored
        // per-orientation heights.
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation, rect.bottom, screenSize.y);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The last nonzero height is stored separately for each orientation before it is
                // reported.
                keyboardPortraitHeight = keyboardHeight;
                notifyKeyboardHeightChanged(keyboardPortraitHeight, orientation, rect.bottom, screenSize.y);
            } else {
                keyboardLandscapeHeight = keyboardHeight;
                notifyKeyboardHeightChanged(keyboardLandscapeHeight, orientation, rect.bottom, screenSize.y);
            }
        }
    }

    /**
     * Drops the update when no observer is set, such as before setKeyboardHeightObserver is called
     * or after close.
     */
    private void notifyKeyboardHeightChanged(int height, int orientation, int bottom, int screenHeight) {
        if (observer != null) {
            observer.onTextAnnotationKeyboardHeightChanged(height, orientation, bottom, screenHeight);
        }
    }

}
