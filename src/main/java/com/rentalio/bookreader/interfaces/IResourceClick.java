/*
 * Callback that receives the LinkVO of a link the user tapped.
 */
package com.rentalio.bookreader.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

public interface IResourceClick {

	void onLinkClick(LinkVO url);
}
