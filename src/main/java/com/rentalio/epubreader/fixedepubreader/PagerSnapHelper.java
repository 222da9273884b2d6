package com.rentalio.epubreader.fixedepubreader;

import android.support.v7.widget.RecyclerView;

/**
 * Makes the fixed-layout reader's page list turn one whole page per swipe: the support library's
 * pager snapping. The list it is made for is the one it is attached to.
 */
public class PagerSnapHelper extends android.support.v7.widget.PagerSnapHelper {

	public PagerSnapHelper(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
		super();
	}
}
