package com.rentalio.customui.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * Sharing choices made for a highlight or note, and the highlight sharing settings of classes.
 */
public interface ISharingSettingListner {

	// saves the highlight with the users it is shared with, then refreshes the My Data panel
	public void saveMydataHiglightedNotetoDatabase(HighlightVO higlightedVo, UserClassVO user, MyDataFragment mMyDataFragment);

	// sends the highlight sharing settings of the given classes to the server
	public void syncUserForHighlightSettingService(ArrayList<IClass> shareUserVoList, IServiceResponseListener mListener);
}
