package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;

import java.util.ArrayList;

/**
 * Reading analytics of a class in a book: the class's figures, then each learner's.
 */
public class FetchAnalyticsServiceResponse extends BaseServiceResponse {

	private ArrayList<AnalyticsDataVo> mListOfdata;

	public FetchAnalyticsServiceResponse() {
		super(Constants.SERVICETYPES.FETCHANALYTICSREQUEST);
	}

	public ArrayList<AnalyticsDataVo> getListOfdata() {
		return mListOfdata;
	}

	public void setListOfdata(ArrayList<AnalyticsDataVo> listOfdata) {
		mListOfdata = listOfdata;
	}
}
