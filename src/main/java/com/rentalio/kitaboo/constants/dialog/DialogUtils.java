package com.rentalio.kitaboo.constants.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.epubreader.R;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;

/**
 * The alerts and toasts of the shelf and the reader. One alert is shown at a time: showing a new
 * one dismisses the one still open. The object handed to an alert comes back to the listener.
 */
public class DialogUtils {

	public static Dialog alertDialog;

	public static Dialog getCustomDialog() {
		return alertDialog;
	}

	/**
	 * Two-button alert (OK / Cancel); the listener gets refObj back with the button pressed.
	 */
	public static void showYesNoAlert(final Object refObj, final Context context, final String title,
			final String message, final OnDialogYesNoActionListner listner) {
		showTwoButtonAlert(refObj, context, title, message, context == null ? null : context.getString(R.string.ok),
				context == null ? null : context.getString(R.string.cancel), listner);
	}

	/**
	 * Two-button alert whose buttons carry the given texts, e.g. "Delete" / "Cancel" for a book.
	 */
	public static void showCancelDeleteAlert(final Object refObj, final Context context, final String title,
			final String message, final String positiveText, final String negativeText,
			final OnDialogYesNoActionListner listner) {
		showTwoButtonAlert(refObj, context, title, message, positiveText, negativeText, listner);
	}

	/**
	 * Two-button alert for an action started from a view, with the given button texts.
	 */
	public static void showOKCancelAlert(final View view, final Context context, final String title,
			final String message, final String okText, final String cancelText,
			final OnDialogYesNoActionListner listner) {
		showTwoButtonAlert(view, context, title, message, okText, cancelText, listner);
	}

	/**
	 * One-button alert; the listener (may be null) gets the view back when OK is pressed.
	 */
	public static void showOKAlert(final View viewbtn, final int notePosition, final Context context,
			final String title, final String message, final OnDialogOkActionListner listner) {
		dismissOpenAlert();
		if (!canShowOn(context)) {
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message);
		builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				if (listner != null) {
					listner.onOKClick(viewbtn);
				}
			}
		});
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	public static void displayToast(final Context context, final String message, final int duration, final int gravity) {
		displayToastAtCustomizePosition(context, message, duration, gravity, 0, 0);
	}

	public static void displayToastAtCustomizePosition(final Context context, final String message, final int duration,
			final int gravity, final int xOffset, final int yOffset) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.toast, null);
		final TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		final Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.setView(layout);
		toast.show();
	}

	private static void showTwoButtonAlert(final Object refObj, final Context context, final String title,
			final String message, final String positiveText, final String negativeText,
			final OnDialogYesNoActionListner listner) {
		dismissOpenAlert();
		if (!canShowOn(context)) {
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				if (listner != null) {
					listner.onPostiveClick(refObj);
				}
			}
		});
		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				if (listner != null) {
					listner.onNegativeClick(refObj);
				}
			}
		});
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private static void dismissOpenAlert() {
		if (alertDialog != null) {
			try {
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			alertDialog = null;
		}
	}

	/** An alert needs a context, and an activity that is not finishing. */
	private static boolean canShowOn(Context context) {
		return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
	}
}
