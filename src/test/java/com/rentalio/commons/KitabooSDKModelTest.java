/*
 * Checks that the SDK model singleton, once given the application context, returns a user token
 * that was stored in the SDK preferences before the model was registered.
 */
package com.rentalio.commons;

import static org.junit.Assert.assertEquals;

import com.rentalio.commons.Constants.SDKPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitabooSDKModelTest {

	/** A new process reads the token an earlier session saved. */
	@Test
	public void readsTheTokenSavedInAnEarlierSession() {
		// The token is written before registration, so the model can only learn it by reading the
		// preferences.
		SDKPreferences.getInstance(RuntimeEnvironment.getApplication())
				.savePreferences(SDKPreferences.PREFS_USER_TOKEN, "token-of-earlier-session");

		KitabooSDKModel.getInstance().registerApplicationContext(RuntimeEnvironment.getApplication());

		assertEquals("token-of-earlier-session", KitabooSDKModel.getInstance().getUserToken());
	}
}
