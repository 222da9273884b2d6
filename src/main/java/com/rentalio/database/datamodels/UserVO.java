/*
 * Holds one user's account data: an id, names, role, login values, a token and client id, and
 * three flags. Each method only reads or writes one field, with no checks. This class is in a
 * different package from the UserVO used by UserClassVO.
 */
package com.rentalio.database.datamodels;

/**
 * Plain holder for one user's account fields. UserClassVO lists instructors as
 * com.rentalio.customui.datamodel.UserVO, a different class with the same simple name.
 */
public class UserVO {
	  /**
	   * A primitive long, so an unset user reads as 0, not null.
	   */
	  private long mUserID;
	    private String mFirstName;
	    private String mLastName;
	    private String mUserName;
	    private String mRoleName;
	    private String mPassword;
	    private String mEmail;
	    /**
	     * Starts false and changes only through setActionTaken; nothing else here reads it.
	     */
	    private boolean mActionTaken = false;
	    /**
	     * This flag and the next start false and are set one by one, so both may be true at once.
	     */
	    private boolean mHighlightSharedWithUser =false;
	    private boolean mHighlightRecieveWithUser =false;

	    public long getUserID() {
	        return mUserID;
	    }

	    public void setUserID(long mUserID) {
	        this.mUserID = mUserID;
	    }

	    /**
	     * Declared between the methods rather than with the other fields, but it is an ordinary
	     * field that stays null until setUserToken is called.
	     */
	    private String mUserToken;

	    public String getUserToken() {
	        return mUserToken;
	    }

	    public void setUserToken(String mUserToken) {
	        this.mUserToken = mUserToken;
	    }

	    /**
	     * This field and mDisplayName below stay null until their setters run; the display name is
	     * stored apart from the first and last names and is never derived from them.
	     */
	    private String mClientID;

	    private String mDisplayName;

	    public String getFirstName() {
	        return mFirstName;
	    }

	    public void setFirstName(String mFirstName) {
	        this.mFirstName = mFirstName;
	    }

	    public String getLastName() {
	        return mLastName;
	    }

	    public void setLastName(String mLastName) {
	        this.mLastName = mLastName;
	    }

	    public String getClientID() {
	        return mClientID;
	    }

	    public void setClientID(String mClientID) {
	        this.mClientID = mClientID;
	    }

	    public String getRoleName() {
	        return mRoleName;
	    }

	    public void setRoleName(String mRoleName) {
	        this.mRoleName = mRoleName;
	    }

	    public String getDisplayName() {
	        return mDisplayName;
	    }

	    public void setDisplayName(String mDisplayName) {
	        this.mDisplayName = mDisplayName;
	    }

	    public String getUserName() {
	        return mUserName;
	    }

	    public void setUserName(String mUserName) {
	        this.mUserName = mUserName;
	    }

	    public String getPassword() {
	        return mPassword;
	    }

	    public void setPassword(String mPassword) {
	        this.mPassword = mPassword;
	    }

	    public String getEmail() {
	        return mEmail;
	    }

	    public void setEmail(String mEmail) {
	        this.mEmail = mEmail;
	    }

	    public boolean isActionTaken() {
	        return mActionTaken;
	    }

	    public void setActionTaken(boolean mActionTaken) {
	        this.mActionTaken = mActionTaken;
	    }

	    public boolean ishighlightSharedWithUser() {
	        return mHighlightSharedWithUser;
	    }

	    public void sethighlightSharedWithUser(boolean mHighlightSharedWithUser) {
	        this.mHighlightSharedWithUser = mHighlightSharedWithUser;
	    }
	    public boolean ishighlightRecieveWithUser() {
	        return mHighlightRecieveWithUser;
	    }

	    public void sethighlightRecieveWithUser(boolean mHighlightRecieveWithUser) {
	        this.mHighlightRecieveWithUser = mHighlightRecieveWithUser;
	    }

	  

}
