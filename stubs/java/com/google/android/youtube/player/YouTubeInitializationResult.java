// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult from the YouTube
// Android Player API (YouTubeAndroidPlayerApi.jar), which no registry serves. Only the members the
// app uses.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Why a player could not be initialised (or a standalone player not started). */
public enum YouTubeInitializationResult {
	/** The player was asked for after its fragment had been destroyed. */
	INTERNAL_ERROR,
	/** The YouTube app, which plays videos outside this app, is not installed. */
	SERVICE_MISSING;

	static final String SERVICE_PACKAGE = "com.google.android.youtube";

	/** Whether the user can fix the problem, by installing the YouTube app. */
	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING;
	}

	/**
	 * A dialog that explains the error and offers to open the YouTube app's store page, started
	 * for a result with the given request code. Null for an error the user can't fix.
	 */
	public Dialog getErrorDialog(final Activity activity, final int requestCode) {
		if (!isUserRecoverableError()) {
			return null;
		}
		final Intent install = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICE_PACKAGE));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("Get YouTube")
				.setMessage("This video plays in the YouTube app, which is not installed on this device.")
				.setNegativeButton(android.R.string.cancel, null);
		if (install.resolveActivity(activity.getPackageManager()) != null) {
			builder.setPositiveButton("Get YouTube", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivityForResult(install, requestCode);
				}
			});
		}
		return builder.create();
	}
}
