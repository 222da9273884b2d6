/*
 * Carries one comment's text, its author's numeric user id and display name, and a date-time
 * string, with a getter and setter for each field and no checks on any value.
 */
package com.rentalio.customui.datamodel;

public class CommentsVO {

	private String _commentData;
	private long _userID;
	private String _displayName;
	private String _dateTime;

	public String getDateTime() {
		return _dateTime;
	}

	public void setDateTime(String dateTime) {
		_dateTime = dateTime;
	}

	public String getCommentData() {
		return _commentData;
	}

	public void setCommentData(String comment) {
		_commentData = comment;
	}

	public long getUserID() {
		return _userID;
	}

	public void setUserID(long userID) {
		_userID = userID;
	}

	public String getDisplayName() {
		return _displayName;
	}

	public void setDisplayName(String displayName) {
		_displayName = displayName;
	}

}
