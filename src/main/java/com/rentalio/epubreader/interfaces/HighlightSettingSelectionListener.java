package com.rentalio.epubreader.interfaces;

// this is used for to check if user have selected the"shared"prfernce or "received" preference of the highlights.
public interface HighlightSettingSelectionListener {

//this methof is called when user select the shared highlights in the highlights settings dialog.
	public void highlightSharedSelected();
	
	////this methof is called when user select the received highlights in the highlights settings dialog.
	public void highlightReceiveSelected();
}
