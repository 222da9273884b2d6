package com.rentalio.epubreader.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The book's resource list for tablets; it shows the list the phone layout shows.
 */
public class ResourcesTabView extends ResourcesMobileView {

	public ResourcesTabView(Context context) {
		super(context);
	}

	public ResourcesTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
