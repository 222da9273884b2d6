/*
 * Mutable holder for one comment: its text, the time it was made as a string, and its author's
 * numeric user ID and display name. No value is checked, and each field stays null or 0 until its
 * setter runs.
 */
package com.rentalio.database.datamodels;

public class CommentsVO {
	private String _dateTime, _commentData;
	private long _userID;
	private String _displayName;

	public String getDateTime() {
		return _dateTime;
	}

	public void setDateTime(String mDateTime) {
		this._dateTime = mDateTime;
	}

	public String getCommentData() {
		return _commentData;
	}

	public void setCommentData(String mCommentData) {
		this._commentData = mCommentData;
	}

	public long getUserID() {
		return _userID;
	}

	public void setUserID(long mUserID) {
		this._userID = mUserID;
	}

	public String getDisplayName() {
		return _displayName;
	}

	public void setDisplayName(String mDisplayName) {
		this._displayName = mDisplayName;
	}
}
