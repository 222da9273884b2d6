/*
 * Base for highlight popup layouts; its constructor builds no children, so callers must invoke
 * initView.
 */
package com.rentalio.bookreader.views.highlight;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class HighlightBasePopupLayout extends RelativeLayout{

	public HighlightBasePopupLayout(Context context) {
		super(context);
		
	}
	public abstract void initView();

}
