/*
 * Holds a link's area as a rectangle built from its left, top, right and bottom coordinates.
 */
package com.rentalio.bookreader.renderer;

import android.graphics.RectF;

public class LinkInfo
{
	public final RectF rect;
	
	
    public LinkInfo(float l,float t,float r,float b)
    {
        rect = new RectF(l,t,r,b);
    }
}
