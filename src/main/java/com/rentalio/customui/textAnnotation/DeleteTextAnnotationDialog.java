/*
 * Builds a plain, title-less dialog in code: a message above a row with Cancel and Delete buttons,
 * each click passed to the callback that setDeletePopupListener last stored. Clicks read the field
 * when they happen, so the listener can be set before or after the dialog is shown; while it is
 * null, taps do nothing.
 */
package com.rentalio.customui.textAnnotation;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.epubreader.R;

/**
 * Asks whether to delete the active text annotation: Delete and Cancel go to the
 * AddTextAnnotationDeletePopupCallback, which also closes the dialog.
 */
public class DeleteTextAnnotationDialog extends Dialog {

	/**
	 * Told which answer the user gave.
	 */
	public interface AddTextAnnotationDeletePopupCallback {
		public void onTextAnnotationDeleteClicked();

		public void onTextAnnotationCancelClicked();
	}

	private AddTextAnnotationDeletePopupCallback mListener;

	public DeleteTextAnnotationDialog(Context context) {
		super(context);
		// The platform requires window features to be requested before content is added, so this
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp turned into pixels; at density 2.0 this gives 32 px of padding on every side.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		TextView message = new TextView(context);
		message.setText(R.string.customui_delete_text_annotation_msg);
		root.addView(message);

		LinearLayout buttons = new LinearLayout(context);
		// END pushes the buttons to the trailing edge, which is the left in right-to-left layouts.
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		// Keeps the label as written in the string resource instead of the button's default
		// all-caps style.
		cancel.setAllCaps(false);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, the tap is ignored.
				if (mListener != null) {
					mListener.onTextAnnotationCancelClicked();
				}
			}
		});
		buttons.addView(cancel);
		Button delete = new Button(context);
		delete.setAllCaps(false);
		delete.setText(R.string.customui_delete);
		delete.setTextColor(context.getResources().getColor(R.color.text_annotation_delete_button_background_color));
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onTextAnnotationDeleteClicked();
				}
			}
		});
		buttons.addView(delete);
		// The row must span the full width; at wrap width it would be only as wide as the buttons,
		// and END gravity would have no room to act.
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public void setDeletePopupListener(AddTextAnnotationDeletePopupCallback listener) {
		mListener = listener;
	}
}
