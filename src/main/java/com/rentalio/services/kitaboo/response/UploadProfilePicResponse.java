/*
 * Holds the profile upload reply: the base class gets the UPLOAD_PROFILE_PIC type, and the picture
 * URL, first name and last name are separate fields, each set and read on its own and null until
 * its setter runs.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

/**
 * Outcome of a profile upload; on success the stored picture URL and names.
 */
public class UploadProfilePicResponse extends BaseServiceResponse {

	private String mProfilePicUrl;
	private String mFirstName;
	private String mLastName;

	public UploadProfilePicResponse() {
		super(Constants.SERVICETYPES.UPLOAD_PROFILE_PIC);
	}

	public String getProfilePicUrl() {
		return mProfilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		mProfilePicUrl = profilePicUrl;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}
}
