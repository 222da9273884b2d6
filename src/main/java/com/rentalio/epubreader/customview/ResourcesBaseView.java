/*
 * Abstract FrameLayout base for the resources views, offering the code and XML-inflation
 * constructors that subclasses call.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class ResourcesBaseView extends FrameLayout
{

	public ResourcesBaseView(Context context)
	{
		super(context);
	}
	public ResourcesBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
}
