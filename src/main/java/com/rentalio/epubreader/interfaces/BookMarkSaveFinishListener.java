package com.rentalio.epubreader.interfaces;

/**
 * Callback pair that reports whether a bookmark save succeeded or failed.
 */
public interface BookMarkSaveFinishListener {

	//This is called when a bookMark is saved sucessfully
	public void onBookMarkFinished();

	//This is called when a bookMark is failed to save
	public void onBookMarkFailed();

}
