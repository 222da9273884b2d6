/*
 * Pairs two PageVO objects, a first and a second, for landscape use. Each setter replaces only its
 * own slot, and either slot stays null until set.
 */
package com.rentalio.epubreader.fixedepubreader.DataObjects;

import com.rentalio.epubreader.datamodel.PageVO;

public class PageVOLandscape {

	private PageVO mFirstPageVO;
	private PageVO mSecondPageVO;

	public PageVO getFirstPageVO() {
		return mFirstPageVO;
	}

	public void setFirstPageVO(PageVO mFirstPageVO) {
		this.mFirstPageVO = mFirstPageVO;
	}

	public PageVO getSecondPageVO() {
		return mSecondPageVO;
	}

	public void setSecondPageVO(PageVO mSecondPageVO) {
		this.mSecondPageVO = mSecondPageVO;
	}

}
