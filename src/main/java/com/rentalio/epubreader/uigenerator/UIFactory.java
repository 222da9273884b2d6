/*
 * Chooses which table-of-contents and resources view subclasses the reader builds, based on the
 * "player_type" string in the "myPrefs" shared preferences. Each factory method reads the
 * preference again on every call, so a changed value applies to the next view created.
 */
package com.rentalio.epubreader.uigenerator;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.ResourcesBaseView;
import com.rentalio.epubreader.customview.ResourcesMobileView;
import com.rentalio.epubreader.customview.ResourcesTabView;
import com.rentalio.epubreader.customview.TOCBaseView;
import com.rentalio.epubreader.customview.TOCEnterpriseView;
import com.rentalio.epubreader.customview.TOCMobileView;

public class UIFactory {

	/*
	 * Creates TOC View according to the Player Type stored in the
	 * shared preferences
	 */
	public static TOCBaseView getTOCView(Context ctx) {
		// An unset preference yields the empty default, which falls through to the else branch.
		String player_type = Utils.getSharedPreferenceStringValue(ctx,
				"myPrefs", "player_type", "");

		// The comparison ignores case, so "Mobile" or "MOBILE" also selects the mobile view.
		if (player_type.equalsIgnoreCase("mobile")) {		
			return new TOCMobileView(ctx);
		} else if (player_type.equalsIgnoreCase("tabenterprise")) {
			return new TOCEnterpriseView(ctx);
		} else {
			// Any value other than "mobile", including "tabenterprise" and empty, gets the same
			// view.
			return new TOCEnterpriseView(ctx);
		}
	}

	/*
	 * Creates ToR View according to the Player Type stored in the
	 * shared preferences
	 */
	public static ResourcesBaseView getTORView(Context ctx) {

		String player_type = Utils.getSharedPreferenceStringValue(ctx,
				"myPrefs", "player_type", "");

		if (player_type.equalsIgnoreCase("mobile")) {
			return new ResourcesMobileView(ctx);
			
		} else if (player_type.equalsIgnoreCase("tabenterprise")) {
			return new ResourcesTabView(ctx);
		} else {
			// As in getTOCView, every non-mobile value ends up with the tab view.
			return new ResourcesTabView(ctx);
		}
	}

}
