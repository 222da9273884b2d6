package com.rentalio.kitaboocloud.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The sign-out popup of the bookshelf; the shelf dismisses it when the user signs out.
 */
public class SignoutDialog extends Dialog {

    public SignoutDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
