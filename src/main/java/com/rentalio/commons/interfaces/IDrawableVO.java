/*
 * Accessors for a drawable item's float position, integer width and height, inline and flexible
 * flags, LinkVO link type, color string and icon URL.
 */
package com.rentalio.commons.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

public interface IDrawableVO {

	float getX();

	void setX(float x);

	float getY();

	void setY(float y);

	int getWidth();

	void setWidth(int width);

	int getHeight();

	void setHeight(int height);

	boolean isInline();

	boolean isFlexible();

	LinkVO.LinkType getType();

	String getColor();

	void setColor(String color);

	String getIconUrl();

	void setIconUrl(String icon);

}
