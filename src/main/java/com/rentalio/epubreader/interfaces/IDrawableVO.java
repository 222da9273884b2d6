package com.rentalio.epubreader.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Placement data for an icon or marker drawn over page content. getType() tells which kind of link
 * it is.
 */
public interface IDrawableVO {
	public String getIconUrl();					//Return the URL of icon as String
	public float getX();						//Return the x(coordinate) absolute position of Drawable as float
	public float getY();						//Return the y(coordinate) absolute position of drawable as float
	public String getColor();					//Return the color of Drawable as String
	public int getHeight();						// absolute height of drawable
	public int getWidth();						// absolute width of drawable
	public LinkVO.LinkType getType();			// {HYPERLINK/NOTE/WEBLINK/BOOKMARK/HIGHLIGHT}
	public boolean isFlexible();				// if true, the drawable width & height will
												//change as per the percentage of HTML doc's width & height
	public boolean isInline();					// if true, the drawable can be inserted into text itself at given location
	
	/**
	 * Position, size, colour and icon can be changed, so the same object can be moved or rescaled
	 * without creating a new one.
	 */
	public void setX(float x);					//Set the x(coordinate) absolute position of Drawable as float
	public void setY(float y);					//Set the y(coordinate) absolute position of drawable as float
	public void setColor(String color);			//Set the color of Drawable as String
	public void setHeight(int height);			// absolute height of drawable
	public void setWidth(int width);			// absolute width of drawable
	public void setIconUrl(String url);			//Set the Icon Url.
}
