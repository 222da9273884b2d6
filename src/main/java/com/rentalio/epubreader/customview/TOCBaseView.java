/*
 * Abstract base for table-of-contents views. Each constructor inflates the layout resource it is
 * given into this frame, then hands the inflated root to the subclass's initView for binding, so
 * subclasses only supply a layout, initView, a depth and a click handler.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.rentalio.epubreader.interfaces.OnTocItemClick;

public abstract class TOCBaseView extends FrameLayout implements
		OnTocItemClick, AdapterView.OnItemClickListener {

	public abstract int getTotalDepth();

	public TOCBaseView(Context context, int layout) {
		super(context);
		initializeContext(context, layout);
	}

	private void initializeContext(Context context, int layout) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout's views become children of this frame and the
		// returned view is this frame itself.
		View view = mInflater.inflate(layout, this, true);
		// initView runs inside the superclass constructor, before the subclass's own field
		// initializers run, so values assigned to fields in their declarations are not yet set.
		initView(view, context);
	}

	public TOCBaseView(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		initializeContext(context, layout);
	}

	public abstract void initView(View v, Context context);

	public abstract void OnClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3);
}
