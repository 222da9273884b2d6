package com.rentalio.epubreader;

import android.os.Build;

/**
 * Checks on the Android version the reader runs on.
 */
public class SystemUtils {

	private SystemUtils() {
	}

	/** True from Android 4.4 (KitKat) on, where WebView can evaluate script directly. */
	public static boolean runningOnKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
