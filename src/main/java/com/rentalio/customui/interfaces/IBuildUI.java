package com.rentalio.customui.interfaces;

/**
 * Steps a custom view goes through to build itself: init, buildUI, then addListners.
 */
public interface IBuildUI {

	public void init();

	public void buildUI();

	public void addListners();
}
