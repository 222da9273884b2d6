/*
 * Shows a toast or a KitabooDialog built from a context and a chosen DialogType. The setters
 * return the builder, so calls can be chained before build.
 */
package com.rentalio.customui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class DialogBuilder {

    private Context mContext;
    private DialogType mType;
    private View mToastView;

    public DialogBuilder(Context context) {
        this.mContext = context;

    }

    public DialogBuilder setType(DialogType type) {
        this.mType = type;
        return this;

    }

    public DialogBuilder setLayout(View toastView) {
        this.mToastView = toastView;
        return this;

    }

    /**
     * setType must run first, because calling equals on a null mType throws a
     * NullPointerException.
     */
    public Dialog build() {

        if (mType.equals(DialogType.ALERT)) {

        } else if (mType.equals(DialogType.TOAST)) {
            // The toast is shown at once, for the short duration, centred vertically with zero
            // offsets. It uses the view from setLayout, so set that before building a TOAST.
            Toast mainToast = new Toast(mContext);
            mainToast.setDuration(Toast.LENGTH_SHORT);
            mainToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            mainToast.setView(mToastView);
            mainToast.show();
            // Hands back a new Dialog that is never shown, so toast callers still get an object.
            return new Dialog(mContext);
        } else if (mType.equals(DialogType.USER_DEFAIND)) {

        } else {

            // ALERT_WITH_OK, ALERT_WITH_YES_NO, ALERT_WITH_YES_NO_CANCEL and INPUT_WITH_SUBMIT all
            // reach this branch and get a KitabooDialog that is already shown.
            KitabooDialog dialog = new KitabooDialog(mContext);
            dialog.show();
            return dialog;
        }
        return null;
    }

    public enum DialogType {
        TOAST,
        USER_DEFAIND,
        ALERT,
        ALERT_WITH_OK,
        ALERT_WITH_YES_NO,
        ALERT_WITH_YES_NO_CANCEL,
        INPUT_WITH_SUBMIT
    }
}
