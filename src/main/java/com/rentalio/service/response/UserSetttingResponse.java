/*
 * Carries the result of a user-setting request: the parsed UserSettingVO, a separate org.json
 * array of pen colors, a success flag and an error. It reports USER_SETTING_REQUEST as its type.
 * Every field except the success flag starts null and is set only through the setters.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import org.json.JSONArray;

public class UserSetttingResponse implements IServiceResponse {

	private UserSettingVO _settingVO;

	public JSONArray getPenColors() {
		return penColors;
	}

	public void setPenColors(JSONArray penColors) {
		this.penColors = penColors;
	}

	/**
	 * Kept as a raw JSONArray, so readers must extract and convert each color entry themselves.
	 */
	private JSONArray penColors;
	
	private boolean isSuccess = false;
	private ServiceException _errormessage;

	public UserSetttingResponse() {
		
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.USER_SETTING_REQUEST;
	}

	public UserSettingVO getSettingVO() {
		return _settingVO;
	}

	public void setSettingVO(UserSettingVO settingVO) {
		this._settingVO = settingVO;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}
	
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	@Override
	public ServiceException getErrorMessage() {
		return _errormessage;
	}
	
	public void setErrorMessage (ServiceException error) 
	{
		_errormessage = error;
	}
}
