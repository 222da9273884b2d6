/*
 * Wraps one private SharedPreferences file as a process-wide singleton. getInstance builds it from
 * the first context passed and returns that same object afterwards, ignoring later contexts. Reads
 * return a default for absent keys, and each save commits synchronously on the calling thread.
 */
package com.rentalio.commons.Constants;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class to manage shared preferences
 */
public class SDKPreferences {
	private static final String SDK_SHARED_PREFS = "com.rentalio.kitaboosdk.shared_preferences";
	public static final String PREFS_USER_TOKEN = "prefs_user_token";
	public static final String PREFS_USER_ID = "prefs_user_id";
	public static final String PREFS_ENCRYPTED_PASSWORD = "prefs_encrypted_password";

	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	private static SDKPreferences mInstance = null;

	private SDKPreferences(Context context) {
		appSharedPrefs = context.getSharedPreferences(SDK_SHARED_PREFS,
				Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	public static SDKPreferences getInstance(Context mContext) {
		if (mInstance == null)
			mInstance = new SDKPreferences(mContext);
		return mInstance;
	}

	/**
	 * Returns an empty string for an absent key, which the model's getUserID then fails to parse
	 * as a long.
	 */
	public String getPreferences(String key) {

		return appSharedPrefs.getString(key, "");

	}

	public String getPreferences(String key, String defVal) {
		return appSharedPrefs.getString(key, defVal);
	}

	public void savePreferences(String key, String value) {
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

}
