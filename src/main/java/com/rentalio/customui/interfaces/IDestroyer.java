package com.rentalio.customui.interfaces;

/**
 * Lets a view drop what it holds when it is no longer shown.
 */
public interface IDestroyer {

	public void clearMemory();
}
