package com.rentalio.bookreader.utils;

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

/**
 * Alerts and toasts of the fixed-layout reader: an OK alert, a Yes/No alert and a toast. Only one
 * alert is shown at a time; a new one dismisses the one before.
 */
public class DialogUtils {

	public static Dialog alertDialog;

	/** Told when the OK button of an OK alert is tapped, with the view the alert was raised for. */
	public interface OnDialogOkActionListner {
		void onOKClick(View view);
	}

	/** Told which button of a Yes/No alert was tapped, with the object the alert was raised for. */
	public interface OnDialogYesNoActionListner {
		void onPostiveClick(Object value);

		void onNegativeClick(Object value);
	}

	private static void dismissShownAlert() {
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				try {
					alertDialog.dismiss();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			alertDialog = null;
		}
	}

	/**
	 * Shows a Yes/No alert unless the activity is finishing. The listener gets refObj back with
	 * the button tapped.
	 */
	public static void showYesNoAlert(final Object refObj, final Context context, final String title, final String message, final OnDialogYesNoActionListner listner) {
		dismissShownAlert();
		if (context != null && !((Activity) context).isFinishing()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title).setMessage(message);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
					if (listner != null) {
						listner.onPostiveClick(refObj);
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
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
	}

	/**
	 * Shows an alert with one OK button. The listener, when given, gets viewbtn back once OK is
	 * tapped.
	 */
	public static void showOKAlert(final View viewbtn, final int note_position, final Context context, final String title, final String message, final OnDialogOkActionListner listner) {
		dismissShownAlert();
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

	/** Shows the message in the reader's toast for the duration, placed by the gravity. */
	public static void displayToast(final Context context, final String message, final int duration, final int gravity) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.toast, null);
		final TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		final Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setGravity(gravity, 0, 0);
		toast.setView(layout);
		toast.show();
	}
}
