package com.rentalio.customui.interfaces;

/**
 * A view that colours itself from the reader theme.
 */
public interface ITheme {

	public void applyTheme();

	public void setTheme();
}
