/*
 * Contract for a view that shows a drawable asset on a page. It takes the data with a zoomable
 * flag, the book info and a zoom scale, and it exposes size, visibility and zoomable state.
 */
package com.rentalio.bookreader.interfaces;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.interfaces.IDrawableVO;

public interface IAssetView {

	void setZoomScale(float scale);
	void setData(IDrawableVO data, boolean isZoomable);
	IDrawableVO getData();
	void setBookInfo(KitabooFixedBook bookInfo);
	int getWidth();
	int getHeight();
	boolean isZoomable();
	void setZoomable(boolean isZoomable);
	void setVisibility(int visibility);

}
