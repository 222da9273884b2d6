/*
 * Mutable holder for a profile upload reply: a success flag, an error, and three strings for the
 * picture URL and the names, each stored and returned unchanged under a fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Outcome of a profile upload; on success it carries the stored picture URL and names.
 */
public class UploadProfilePicResponse implements IServiceResponse {

	/**
	 * Starts false, so an unset reply reads as failed.
	 */
	private boolean _isSuccess = false;
	private ServiceException _errorMessage;
	/**
	 * These three stay null until their setters run; no field is checked or trimmed.
	 */
	private String _profilePicUrl;
	private String _firstName;
	private String _lastName;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.UPLOAD_PROFILE_PIC;
	}

	public void setSuccess(boolean isSuccess) {
		_isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		_errorMessage = errorMessage;
	}

	public String getProfilePicUrl() {
		return _profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		_profilePicUrl = profilePicUrl;
	}

	public String getFirstName() {
		return _firstName;
	}

	/**
	 * Each name setter replaces only its own field, so first and last names are set separately.
	 */
	public void setFirstName(String firstName) {
		_firstName = firstName;
	}

	public String getLastName() {
		return _lastName;
	}

	public void setLastName(String lastName) {
		_lastName = lastName;
	}
}
