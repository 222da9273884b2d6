package com.rentalio.renderer.utility;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;

/**
 * Device and network checks for the renderers; the reader's own utility class does the work.
 */
public class Utility {

	private Utility() {
	}

	/** True when the device reports itself as a phone rather than a tablet. */
	public static boolean isDeviceTypeMobile(Context context) {
		return Utils.isDeviceTypeMobile(context);
	}

	/** True when a network connection is up or coming up. */
	public static boolean isOnline(Context context) {
		return Utils.isOnline(context);
	}
}
