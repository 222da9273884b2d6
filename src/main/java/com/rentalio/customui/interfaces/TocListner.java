package com.rentalio.customui.interfaces;

import android.view.View;
import android.widget.TabHost;

import com.rentalio.customui.toc.TOCEnterpriseView;

/**
 * The host builds the content of each tab of the contents panel (contents, bookmarks, resources).
 */
public interface TocListner {

	// returns the view shown under the tab named TabName; taps on its items go to the listener
	public View returnTabView(String TabName, TOCEnterpriseView.TocItemClickListener tocItemClickListener);

	public void initialiseTabHost(TabHost tabHost);

	// the whole contents panel once it is laid out
	public void setTocLayout(View view);
}
