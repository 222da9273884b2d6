/*
 * Singleton holding the SDK's session state: the registered context, client ID, user ID and token,
 * host URL, storage path and theme settings. registerApplicationContext must run before setUserID
 * or setUserToken, because both persist through the SDKPreferences it creates. The user ID and
 * token getters fall back to those stored values when the in-memory field is unset. Theme settings
 * sit in a static field, written by the static setter during SDK initialization.
 */
package com.rentalio.commons;

import android.content.Context;
import android.util.Log;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.commons.Constants.ServiceUrlConstants;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

public class KitabooSDKModel {

	private static KitabooSDKModel mSingleInstance = null;
	private String baseHostURL;
	private String clientID = "";
	private Context registeredApplicationContext;
	private long userID;
	private SDKPreferences mSharedPreferences;
	private String userToken = "";
	private String storagePath;
	private String authUserToken = "";
	public static ThemeUserSettingVo themeUserSettingVo;
	
	public ThemeUserSettingVo getThemeUserSettingVo() {
		return themeUserSettingVo;
	}
	public static void setThemeUserSettingVo(ThemeUserSettingVo instance) {
	 KitabooSDKModel.themeUserSettingVo = instance;
	}

	private KitabooSDKModel() {
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards, logging on every
	 * call.
	 */
	public static KitabooSDKModel getInstance() {
		Log.d(Constants.TAG, " getInstance");
		if (mSingleInstance == null) {

					mSingleInstance = new KitabooSDKModel();
		}
		return mSingleInstance;
	}

	public String getClientID() {
		return clientID;
	}

	/**
	 * An in-memory ID of 0 falls back to the stored text. A missing key gives an empty string, so
	 * parseLong throws and 0 is returned. Before a context is registered the preferences object is
	 * null, which also ends in the catch and returns 0.
	 */
	public long getUserID() {
		try {
			return (userID != 0 ? userID
					: Long.parseLong(mSharedPreferences
							.getPreferences(SDKPreferences.PREFS_USER_ID)));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	public void setClientID(String clientId) {
		this.clientID = clientId;
	}

	public void setUserID(long userId) {
		this.userID = userId;
		mSharedPreferences.savePreferences(SDKPreferences.PREFS_USER_ID,
				String.valueOf(userId));
	}

	public void registerApplicationContext(Context mContext) {
		this.registeredApplicationContext = mContext;
		mSharedPreferences = SDKPreferences
				.getInstance(registeredApplicationContext);
	}

	public Context getRegisteredApplicaionContext() {
		return registeredApplicationContext;
	}

	/**
	 * SDK_UNITQC_URL maps to the same QC URL as SDK_QC_URL. Any other type, null included, leaves
	 * baseHostURL unchanged, while clientID is still replaced.
	 */
	public void setHostDetails(KitabooHostUrl urlType, String clientID) {
		if (urlType == KitabooHostUrl.SDK_PROD_URL) {
			baseHostURL = ServiceUrlConstants.KITABOO_PRODUCTION_URL;
		} else if (urlType == KitabooHostUrl.SDK_QC_URL) {
			baseHostURL = ServiceUrlConstants.KITABOO_QC_URL;
		} else if(urlType == KitabooHostUrl.SDK_UNITQC_URL) {
			baseHostURL = ServiceUrlConstants.KITABOO_QC_URL;
		}
		this.clientID = clientID;
	}

	public String getBaseHostURL() {
		return baseHostURL;
	}

	/**
	 * The null check is the only work done here; a non-null tag returns without effect.
	 */
	public void cancelAll(Object tag) {
		if (tag == null) {
			throw new IllegalArgumentException(
					"Cannot cancelAll with a null tag");
		}

	}

	public void initializeRequestQueue() {

	}

	public void cancelPendingRequests(Object tag) {

	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
		mSharedPreferences.savePreferences(SDKPreferences.PREFS_USER_TOKEN,
				userToken);
	}

	public String getUserToken() {
		// An empty or null in-memory token falls back to the stored value once a context is registered.
		return (userToken != null && !userToken.isEmpty()) || mSharedPreferences == null ? userToken
				: mSharedPreferences.getPreferences(SDKPreferences.PREFS_USER_TOKEN);
	}

	public String getStoragePath() {
		return this.storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public String getAuthUserToken() {
		return authUserToken;
	}

	public void setAuthUserToken(String authUserToken) {
		this.authUserToken = authUserToken;
	}
}
