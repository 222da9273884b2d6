/*
 * Carries the outcome of a user-token refresh call: a success flag, an optional ServiceException,
 * the refreshed UserVO and a free-form callback request type string. getResponseRequestType always
 * returns REFRESH_USER_TOKEN. The other values stay at their defaults until the setters are
 * called.
 */
package com.rentalio.service.response;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public class RefreshUserTokenResponse implements IServiceResponse {
    /**
     * Starts false, so a response reads as failed until setSuccess(true) is called.
     */
    private boolean _isSuccess = false;
    private ServiceException _error;
    private String _callbackRequestType;

    public String getCallbackRequestType() {
        return _callbackRequestType;
    }

    public void setCallbackRequestType(String callbackRequestType) {
        this._callbackRequestType = callbackRequestType;
    }

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.REFRESH_USER_TOKEN;
    }

    @Override
    public boolean isSuccess() {
        return _isSuccess;
    }
    public void setSuccess(boolean isSuccess) {
        this._isSuccess = isSuccess;
    }

    public UserVO getUserVO() {
        return _userVO;
    }

    public void setUserVO(UserVO userVO) {
        this._userVO = userVO;
    }

    private UserVO _userVO;


    @Override
    public ServiceException getErrorMessage() {
        return _error;
    }

    public void setErrorMessage (ServiceException error){
        _error = error;
    }
}
