package com.rentalio.commons.Constants;

import android.provider.Settings;
import android.util.Log;

import com.rentalio.commons.KitabooSDKModel;

/**
 * Static utilities for services module
 */
public class ServiceUtils {
	public static final String KITABOO_SDK_TAG = "KitabooSDK";

	/**
	 * Get Android device identifier
	 * 
	 * @return Android Id of the device
	 */
	public static String getDeviceID() {
		String deviceID = "";
		// If no context has been registered, the lookup throws, the failure is logged and "" is
		// returned.
		try {
			deviceID = Settings.Secure.getString(KitabooSDKModel.getInstance()
					.getRegisteredApplicaionContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.d(KITABOO_SDK_TAG, " Could not find device ID");
			e.printStackTrace();
		}

		return deviceID;
	}

	/**
	 * Get device type
	 * 
	 * @return Mobile device type
	 */
	public static String getDeviceType() {
		// Always "mobile"; DEVICE_MODE_TAB is never returned here.
		return DeviceMode.DEVICE_MODE_MOBILE.toString();
	}

	/**
	 * Holds device mode constants
	 */
	public enum DeviceMode {
		// Device constants
		DEVICE_MODE_MOBILE("mobile"), DEVICE_MODE_TAB("Tab");

		/** Holds String value of mode */
		private final String name;

		/**
		 * Constructor to set enum with string value
		 * 
		 * @param s
		 *            String value to be set
		 */
		private DeviceMode(String s) {
			// toString returns this exact text, so "mobile" is lowercase while "Tab" is
			// capitalized, and equalsName matches case-sensitively.
			name = s;
		}

		/**
		 * Compares enum constants with string
		 * 
		 * @param otherName
		 *            String to be compared with name
		 * @return Status for comparism
		 */
		public boolean equalsName(String otherName) {
			// (otherName == null) check is not needed because name.equals(null)
			// returns false
			return otherName != null && name.equals(otherName);
		}

		/**
		 * To get string value of mode
		 * 
		 * @return String value of enum
		 */
		@Override
		public String toString() {
			return this.name;
		}
	}
}
