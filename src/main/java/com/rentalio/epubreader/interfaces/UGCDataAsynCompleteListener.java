package com.rentalio.epubreader.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/* This interface is used to trigger on UGC data Fetching job is completed.*/
public interface UGCDataAsynCompleteListener {
	//This will get called when the UGC data is completed for the received data.
	public void onTaskCompleted(ArrayList<HighlightVO> hData);
	//This will get called when the UGC data is completed for the data that belongs to the user.
	public void onTaskCompletedMydata(ArrayList<HighlightVO> hData);
}
