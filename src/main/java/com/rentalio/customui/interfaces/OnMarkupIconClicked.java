package com.rentalio.customui.interfaces;

import android.view.View;

import com.rentalio.commons.datamodel.LinkVO;

/** Stub For Click on MarkupIcon
 * 
 * */

public interface OnMarkupIconClicked
{
	/**
	 * Called with the link behind the tapped markup icon and the view that was clicked.
	 */
	public void OnMarkupClick(LinkVO link, View v);
}
