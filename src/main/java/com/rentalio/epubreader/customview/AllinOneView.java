/*
 * A WebView subclass with just the two standard constructors, so it can be declared in XML layouts
 * or created in code.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AllinOneView extends WebView
{

	public AllinOneView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AllinOneView(Context context)
	{
		super(context);
	}
}
