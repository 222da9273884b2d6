/*
 * Wraps one list of Items for manifest entries, keeping the caller's list reference as given; it
 * is null until set.
 */
package com.rentalio.epubreader.fixedepubreader.DataObjects;

import java.util.ArrayList;

public class ManifestData {
	private ArrayList<Items> mManifestItemList;

	public ArrayList<Items> getmManifestItemList() {
		return mManifestItemList;
	}

	public void setmManifestItemList(ArrayList<Items> mManifestItemList) {
		this.mManifestItemList = mManifestItemList;
	};
}
