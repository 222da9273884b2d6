/*
 * Shows the delete alert for a book in a started activity, takes the dialog that DialogUtils keeps
 * through getCustomDialog, clicks its positive button and drains the main looper, then checks that
 * only the positive listener ran and that it got the same book object back.
 */
package com.rentalio.kitaboo.constants.dialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogUtilsTest {

    /** Confirming a delete alert hands the book it was shown for back to the listener. */
    @Test
    public void confirmingADeleteAlertHandsTheBookBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare object, so only identity can match it.
        final Object book = new Object();
        // One-element arrays that the anonymous listener can write into; null means that side was
        // never called.
        final Object[] confirmed = new Object[1];
        final Object[] refused = new Object[1];
        DialogUtils.showCancelDeleteAlert(book, activity, "Delete book", "Delete this book?", "Delete", "Cancel",
                new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object object) {
                        confirmed[0] = object;
                    }

                    @Override
                    public void onNegativeClick(Object object) {
                        refused[0] = object;
                    }
                });

        // getButton returns a button only once the dialog has been shown, so this also checks that
        // the alert is showing.
        AlertDialog dialog = (AlertDialog) DialogUtils.getCustomDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(book, confirmed[0]);
        assertNull(refused[0]);
    }
}
