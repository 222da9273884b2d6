/*
 * Wraps one list of Items for spine entries; their order is whatever order the caller's list has.
 */
package com.rentalio.epubreader.fixedepubreader.DataObjects;

import java.util.ArrayList;

public class Spine {
	private ArrayList<Items> mSpineItemList;

	public ArrayList<Items> getmSpineItemList() {
		return mSpineItemList;
	}

	public void setmSpineItemList(ArrayList<Items> mSpineItemList) {
		this.mSpineItemList = mSpineItemList;
	};

}
