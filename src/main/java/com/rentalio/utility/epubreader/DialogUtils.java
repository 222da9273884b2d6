/*
 * Shows modal yes/no and OK alert dialogs and toasts with a custom layout. The static alertDialog
 * field holds the dialog that was created last. Each show method first dismisses the one on
 * screen, then builds a new non-cancelable dialog and stores it there. The button handlers dismiss
 * through that field before passing the reference object or view to the listener. The toast
 * helpers inflate R.layout.toast, put the message in its text view and show it.
 */
package com.rentalio.utility.epubreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.epubreader.ICallBacks.OnDialogOkActionListner;
import com.rentalio.epubreader.ICallBacks.OnDialogYesNoActionListner;
import com.rentalio.epubreader.R;

/**
 * This Class will be used for Cutom dailog. It shows cutom dailog. YesNoAlert and
 * OkAlert
 * 
 * 
 */
public class DialogUtils {

	/**
	 * Shared by all callers, so only one alert is tracked at a time; getCustomDialog returns
	 * whichever was stored last, possibly null.
	 */
	public static Dialog alertDialog;

	public static Dialog getCustomDialog() {
		return DialogUtils.alertDialog;
	}

	/**
	 * Yes Dailog
	 */
	public static void showYesNoAlert(final Object refObj, final Context context, final String title, final String message, final OnDialogYesNoActionListner listner) {
		// Dismiss the alert box if already exist.
		if (alertDialog != null) {
			// A dialog that exists but is not showing is left as it is and simply replaced below;
			// the OK variant clears the field in both cases.
			if (alertDialog.isShowing()) {
				try {
					alertDialog.dismiss();
					alertDialog = null;

				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (context != null) {
			// The context is cast to Activity unconditionally, so it must be one; nothing is shown
			// while that activity is finishing.
			if (!((Activity) context).isFinishing()) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title).setMessage(message);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The handlers read the static field at click time, so they dismiss
						// whatever dialog it holds at that moment.
						if (listner != null) {
							alertDialog.dismiss();
							listner.onPostiveClick(refObj);
						}
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						if (listner != null) {
							alertDialog.dismiss();
							listner.onNegativeClick(refObj);
						}
					}
				});
				alertDialog = builder.create();
				alertDialog.setCancelable(false);
				alertDialog.show();

			}
		}
	}

	/**
	 * Ok Dailog
	 * 
	 */
	public static void showOKAlert(final View viewbtn, final int note_position, final Context context, final String title, final String message, final OnDialogOkActionListner listner) {

		// Dismiss the alert box if already exist.

		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = null;
		}

		// Unlike the yes/no variant, the context gets no null or finishing check here.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message);
		builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				alertDialog.dismiss();
				if (listner != null) {
					listner.onOKClick(viewbtn);
				}
			}
		});
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();

	}

	public static void displayToast(final Context context, final String message, final int timeInterval, final int duration) {

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.toast, null);
		final TextView l_text = (TextView) layout.findViewById(R.id.text);
		l_text.setText(message);
		final Toast toast = new Toast(context);
		// timeInterval is used as the toast duration and duration as its gravity flags, with zero
		// x and y offsets.
		toast.setDuration(timeInterval);
		toast.setGravity(duration, 0, 0);
		toast.setView(layout);
		toast.show();
	}

	public static void displayToastAtCustomizePosition(final Context context, final String message, final int toastDuration, final int gravity, final int x_name,
			final int y_name) {

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View toastView = inflater.inflate(R.layout.toast, null);
		final TextView toastTxtView = (TextView) toastView.findViewById(R.id.text);
		toastTxtView.setText(message);
		final Toast toast = new Toast(context);
		toast.setDuration(toastDuration);
		toast.setGravity(gravity, x_name, y_name);
		toast.setView(toastView);
		toast.show();
	}
}
