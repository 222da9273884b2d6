/*
 * Holds two separate lists of book path entries, one typed for portrait and one for landscape.
 * Each setter keeps the list reference it is given, and each getter returns that same list, so
 * edits a caller makes to it show through here. Both lists are null until set.
 */
package com.rentalio.epubreader.fixedepubreader.DataObjects;

import com.rentalio.epubreader.fixedepubreader.Views.BookPathVOForLandscape;
import com.rentalio.epubreader.fixedepubreader.Views.BookPathVOForPortrait;

import java.util.ArrayList;

public class BookPathVO {
	
	private ArrayList<BookPathVOForPortrait> mPathforPortrait;
	private ArrayList<BookPathVOForLandscape> mPathforLandscape;

	public ArrayList<BookPathVOForPortrait> getPathforPortrait() {
		return mPathforPortrait;
	}

	public void setPathforPortrait(ArrayList<BookPathVOForPortrait> mPathforPortrait) {
		this.mPathforPortrait = mPathforPortrait;
	}

	public ArrayList<BookPathVOForLandscape> getPathforLandscape() {
		return mPathforLandscape;
	}

	public void setPathforLandscape(ArrayList<BookPathVOForLandscape> mPathforLandscape) {
		this.mPathforLandscape = mPathforLandscape;
	}

	
}
