package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * Callbacks for the assessment bar: closing the teacher bar, requesting student and user data
 * from the server, sending teacher pen tool / link data for syncing and loading review data.
 */
public interface AssesmentControlListener
{

	// Call for Clossing Teacher Assesment Bar call
	public void closeTeacherAssesmentbar(ArrayList<UserPageVO> pageObject);

	// Stub for Student Data Loading Request to Server
	void sendRequestForStudentList(IServiceResponseListener listener);

	// Stub for User Data Loading Request to Server
	void sendRequestForUserData(long bookId, IServiceResponseListener listener);

	// Stub for Send Teacher Data which includes (user id, pentool and link lists)
	void sendTeacherDataForSyncing(long sourceUserId, ArrayList<PentoolVO> penToolList, ArrayList<LinkVO> linkList,
			IServiceResponseListener listener);

	//Stub For Carousel Pages Co-relation
	void loadReviewdataToPage(UserPageVO userPageVo);
}
