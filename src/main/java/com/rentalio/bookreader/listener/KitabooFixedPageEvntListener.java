/*
 * Receives the load stages of fixed-layout pages, with the page passed at start and at completion.
 * It also receives bookmark saves and taps on the bookmark view.
 */
package com.rentalio.bookreader.listener;

import android.view.View;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.BookMarkVO;

public interface KitabooFixedPageEvntListener {

	public void onPageLoadInit();

	public void onPageLoadStart(IPage page);
	
	public void onPageLoadComplete(IPage page);
	
	public void onBookmarkSave(BookMarkVO iBookmark);

	public void onBookmarkTap(View view);

}
