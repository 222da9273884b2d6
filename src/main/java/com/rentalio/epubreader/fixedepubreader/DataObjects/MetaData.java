/*
 * Wraps one list of Items for metadata entries, keeping the caller's list reference as given; it
 * is null until set.
 */
package com.rentalio.epubreader.fixedepubreader.DataObjects;

import java.util.ArrayList;

public class MetaData {

	private ArrayList<Items> mMetaDataItemList;

	public ArrayList<Items> getmMetaDataItemList() {
		return mMetaDataItemList;
	}

	public void setmMetaDataItemList(ArrayList<Items> mMetaDataItemList) {
		this.mMetaDataItemList = mMetaDataItemList;
	};

}
