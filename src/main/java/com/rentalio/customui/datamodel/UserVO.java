/*
 * Holds one user's account, client and role details as plain fields behind the IUser interface.
 * Values go in through setters and come back out through getters, with no checks in between. Each
 * method reads or writes at most one field, so setters can run in any order. Each getter returns
 * what the last matching setter stored, or the field's default if it was never set.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class UserVO implements IUser {
    /**
     * Stays 0 until setUserID runs.
     */
    private long mUserID;
    /**
     * Read and written through the interface's getToken and setToken pair.
     */
    private String mUserToken;
    private String mFirstName;
    private String mLastName;
    private String mDisplayName;
    private String mUserName;
    /**
     * Backs both getEmail and getEMail, so one setEmail call serves both getters.
     */
    private String mEmail;
    private String mPassword;
    private long loginTime;
    /**
     * The boolean flags start false and change only through their setters.
     */
    private boolean mActionTaken = false;
    private boolean mHighlightSharedWithUser = false;
    private boolean mHighlightRecieveWithUser = false;
    /**
     * Starts as an empty string rather than null, so getProfilePic returns "" until setProfilePic
     * runs; the other string fields start null.
     */
    private String mProfilePic = "";

    private String mRoleDesc;
    private String mRoleName;
    private String mClientID;
    private String mLogoUrl;
    private String mColorCode;
    private String mRoleID;
    /**
     * Filled by setClientAuthToken and read by getClientAuth; the two names differ, but they use
     * the same field.
     */
    private String mClientAuthToken;
    private String mClientUserType;

	public UserVO() {
		super();
	}

	@Override
    public long getUserID() {
		return mUserID;
	}

	public void setUserID(long userId) {
		this.mUserID = userId;
	}

	@Override
    public String getToken() {
		return mUserToken;
	}

	@Override
	public void setToken(String token) {
		this.mUserToken = token;
	}

	@Override
    public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
    }

	@Override
    public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	@Override
    public String getClientID() {
		return mClientID;
	}

	/**
	 * The value passed in is stored as the client ID, whatever its parameter is named.
	 */
	public void setClientID(String mCodeID) {
		this.mClientID = mCodeID;
	}

	@Override
    public String getRoleName() {
		return mRoleName;
	}

	public void setRoleName(String mRoleName) {
		this.mRoleName = mRoleName;
	}

	@Override
    public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String mDisplayName) {
		this.mDisplayName = mDisplayName;
	}

	@Override
    public String getUserName() {
		return mUserName;
	}

	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	@Override
    public String getPassword() {
		return mPassword;
	}

	public void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	/**
	 * Returns the same field as getEMail; the two differ only in name.
	 */
	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	@Override
    public boolean isActionTaken() {
        return mActionTaken;
    }

    public void setActionTaken(boolean actionTaken) {
        this.mActionTaken = actionTaken;
    }

	@Override
    public boolean ishighlightSharedWithUser() {
        return mHighlightSharedWithUser;
    }

	/**
	 * Declared by the interface, so callers holding only IUser can change this flag.
	 */
	@Override
    public void sethighlightSharedWithUser(boolean mHighlightUser) {
        this.mHighlightSharedWithUser = mHighlightUser;
    }

	@Override
    public boolean ishighlightRecieveWithUser() {
        return mHighlightRecieveWithUser;
    }

	@Override
    public void sethighlightRecieveWithUser(boolean mHighlightUser) {
        this.mHighlightRecieveWithUser = mHighlightUser;
    }

    public String getRoleDesc() {
        return mRoleDesc;
    }

	public void setRoleDesc(String mRoleDesc) {
		this.mRoleDesc = mRoleDesc;
	}

	@Override
    public String getProfilePic() {
		return mProfilePic;
	}

	public void setProfilePic(String mProfilePic) {
		this.mProfilePic = mProfilePic;
	}

    @Override
    public void logout() {
    }

    @Override
    public void addUserUpdatedDelegate(SoftReference<UserUpdatedListener> delegate) {
    }

    @Override
    public void removeUserUpdatedDelegate(SoftReference<UserUpdatedListener> delegate) {
    }

    @Override
    public void updateUserFromService(JSONObject json, boolean saveToDb) {
    }

    /**
     * Stored as given; nothing here sets or reads the current time.
     */
    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getRoleID() {
        return mRoleID;
    }

    public void setRoleID(String mRoleID) {
        this.mRoleID = mRoleID;
    }

	@Override
	public String getLogoUrl() {
		return mLogoUrl;
	}

	public void setLogoUrl(String mLogoUrl) {
		this.mLogoUrl = mLogoUrl;
	}

	@Override
	public String getColor() {
		return mColorCode;
	}

	public void setColor(String mColorCode) {
		this.mColorCode = mColorCode;
	}

	/**
	 * The header value passed in becomes what getClientAuth returns.
	 */
	public void setClientAuthToken(String headerValue) {
		this.mClientAuthToken = headerValue;
	}

	@Override
	public String getClientAuth() {
		return mClientAuthToken;
	}

	/**
	 * Interface getter over mEmail, matching getEmail.
	 */
	@Override
	public String getEMail() {
		return mEmail;
	}

	@Override
	public String getClientUserType() {
		return mClientUserType;
	}

	/**
	 * Declared by the interface, unlike most setters here, so IUser callers can change the user
	 * type.
	 */
	@Override
	public void setClientUserType(String clientUserType) {
		this.mClientUserType = clientUserType;
	}

}
