/*
 * Holds one user's profile, credentials, role and client settings. They are filled either from
 * stored values through setUserInformationFromDB or from a service reply through
 * updateUserFromService. Both fill paths rebuild the display name from first and last name and
 * then tell registered UserUpdatedListener objects, which are held by SoftReference so that a
 * collected listener is skipped. A separate list of ProfilePicStatus observers receives
 * picture-upload results through notifyProfilePicStatus. Both lists are transient, so
 * serialization keeps only the data fields and readObject rebuilds the lists empty.
 */
package com.rentalio.kitaboocloud.datamodel;

import android.util.Log;

import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserVO implements IUser, Serializable {
	private long mUserID;
	private String mUserName;
	/**
	 * These fields start as empty strings rather than null, so their getters return "" before any
	 * fill; getToken trims, so it also returns "".
	 */
	private String mPassword = "";
	private String mDisplayName = "";
	private String mFirstName;
	private String mLastName;
	private String mEmail;
	private String mClientId;
	private String mProfilePic = "";
	private String mColorCode;
	private String mLogoUrl;
	/**
	 * Stays LEARNER until a fill sets it; updateUserFromService only overwrites it when the roles
	 * array has at least one entry.
	 */
	private String mRoleName = "LEARNER";
	private String mRoleID;
	private String mRoleDesc;
	private String mToken = "";
	private String mClientAuthToken;
	private boolean mActionTaken = false;
	private boolean mHighlightSharedWithUser = false;
	private boolean mHighlightRecieveWithUser = false;
	private long loginTime;
	private String clientUserType;

	/**
	 * Entries whose referent has been collected are skipped by broadcastChangeToListeners but
	 * never pruned, so the list only shrinks through remove or clear.
	 */
	private transient ArrayList<SoftReference<UserUpdatedListener>> mListeners = new ArrayList<SoftReference<UserUpdatedListener>>();

	private transient ArrayList<ProfilePicStatus> mProfilePicStatuses = new ArrayList<ProfilePicStatus>();

	/**
	 * Field initializers do not run on deserialization, so without these two assignments both
	 * transient lists would be null and the first register or add call would throw
	 * NullPointerException.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		mListeners = new ArrayList<SoftReference<UserUpdatedListener>>();
		mProfilePicStatuses = new ArrayList<ProfilePicStatus>();
	}

	/**
	 * There is no duplicate check, so an observer added twice gets every upload result twice.
	 */
	public void registerProfilePicStatus(ProfilePicStatus obj) {

		mProfilePicStatuses.add(obj);
	}

	/**
	 * ArrayList.remove drops only the first equal element, so an observer registered twice stays
	 * registered once after one call.
	 */
	public void unRegisterProfilePicStatus(ProfilePicStatus obj) {

		if (mProfilePicStatuses.contains(obj)) {

			mProfilePicStatuses.remove(obj);
		}
	}

	public void notifyProfilePicStatus(boolean isSuccess,
			Map.Entry<String, Integer> entry) {

		if (mProfilePicStatuses != null) {

			// Callbacks must not register or unregister observers during this loop, because the
			// ArrayList iterator is fail-fast and would throw ConcurrentModificationException.
			for (ProfilePicStatus obj : mProfilePicStatuses) {

				obj.profilePicUploadStatus(isSuccess, entry);
			}
		}
	}

	/**
	 * THis method is to set information of the user.
	 * 
	 * @param UserID
	 * @param FirstName
	 * @param LastName
	 * @param Email
	 * @param UserName
	 * @param Password
	 * @param RoleID
	 * @param RoleName
	 * @param RoleDesc
	 * @param ClientId
	 * @param Token
	 * @param ColorCode
	 * @param LogoUrl
	 * @param ProfilePic
	 * @param loginTime
	 * @param clientUserType
	 * @param clientAuthtoken
	 */
	public void setUserInformationFromDB(long UserID, String FirstName,
			String LastName, String Email, String UserName, String Password,
			String RoleID, String RoleName, String RoleDesc, String ClientId,
			String Token, String ColorCode, String LogoUrl, String ProfilePic,
			long loginTime,String clientUserType,String clientAuthtoken) {
		this.mUserID = UserID;
		this.mFirstName = FirstName;
		this.mLastName = LastName;
		this.mEmail = Email;
		this.mUserName = UserName;
		this.mPassword = Password;
		this.mRoleID = RoleID;
		this.mRoleName = RoleName;
		this.mRoleDesc = RoleDesc;
		this.mClientId = ClientId;
		this.mToken = Token;
		// String concatenation turns a null name into the text null, so first name Ana with last
		// name null gives "Ana null".
		this.mDisplayName = FirstName + " " + LastName;

		this.mColorCode = ColorCode;

		this.mLogoUrl = LogoUrl;

		this.mProfilePic = ProfilePic;
		
		this.loginTime = loginTime;

		this.clientUserType = clientUserType;
		
		this.mClientAuthToken = clientAuthtoken;
		
		// A user ID of -1 suppresses the broadcast; listeners get status true with completed
		// false, while service fills report completed true.
		if (mUserID != -1) {
			broadcastChangeToListeners(true, false);
		}
	}

	@Override
	public void logout() {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	/**
	 * This sets the display name of the user.<br>
	 * If <b>null</b> is passed then the display name is <i>(First Name + Last
	 * Name)</i>
	 * 
	 * @param something
	 */
	public void setDisplayName(String something) {
		// The null case uses the names currently stored, so a later setFirstName or setLastName
		// does not refresh the display name.
		if (something == null)
			mDisplayName = mFirstName + " " + mLastName;
		else
			mDisplayName = something;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getClientAuth() {

		return mClientAuthToken;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getToken() {
		// Surrounding whitespace is removed on every read, while setToken stores the value exactly
		// as given.
		if (mToken != null) {
			return mToken.trim();
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setToken(String Token) {
		this.mToken = Token;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getUserID() {
		return mUserID;
	}

	/**
	 * This sets the User ID.
	 * 
	 * @param UserID
	 */
	public void setUserID(long UserID) {
		this.mUserID = UserID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUserName() {
		return mUserName;
	}

	/**
	 * This sets the User Name
	 * 
	 * @param UserName
	 */
	public void setUserName(String UserName) {
		this.mUserName = UserName;
	}

	/**
	 * This sets the User password.
	 * 
	 * @param Password
	 */
	public void setUserPassword(String Password) {
		this.mPassword = Password;
	}

	/**
	 * Adds the delegate
	 * 
	 * @param delegate
	 */
	@Override
	public void addUserUpdatedDelegate(
			SoftReference<UserUpdatedListener> delegate) {
		mListeners.add(delegate);
	}

	/**
	 * Removes the delegate
	 * 
	 * @param delegate
	 */
	@Override
	public void removeUserUpdatedDelegate(
			SoftReference<UserUpdatedListener> delegate) {
		// SoftReference does not override equals, so removal only works when the caller passes the
		// same reference object it added, not a new wrapper around the same listener.
		mListeners.remove(delegate);
	}

	/**
	 * clear the delegates
	 */
	public void clearUserUpdatedDelegate() {
		mListeners.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateUserFromService(JSONObject json, boolean Success) {

		try {

			// The reply must hold a user object plus top-level password, clientID and userToken;
			// any missing required key throws, the catch reports failure, and fields already
			// assigned before the throw keep their new values.
			JSONObject JOUser = json.getJSONObject("user");

			mUserID = JOUser.getLong("id");
			mUserName = JOUser.getString("userName");

			mPassword = json.getString("password");

			mFirstName = JOUser.getString("firstName");

			// A missing lastName becomes an empty string, so the display name then ends with a
			// trailing space.
			if (JOUser.has("lastName")) {
				mLastName = JOUser.getString("lastName");
			} else {
				mLastName = "";
			}

			mEmail = JOUser.getString("email");

			JSONArray JAUserRole = JOUser.getJSONArray("roles");

			// Each role overwrites the previous one, so for roles [A, B] only B's id, name and
			// desc remain; an empty array keeps the earlier role values.
			for (int count = 0; count < JAUserRole.length(); count++) {
				JSONObject JSONUSer = JAUserRole.getJSONObject(count);
				mRoleID = JSONUSer.getString("id");
				mRoleName = JSONUSer.getString("name");
				mRoleDesc = JSONUSer.getString("desc");
			}

			// When the key is absent, the client auth token from the previous fill is kept.
			if (json.has("clientAuthToken")) {
				
				mClientAuthToken = json.getString("clientAuthToken");
			}
			
			mClientId = json.getString("clientID");
			mToken = json.getString("userToken");

			mDisplayName = mFirstName + " " + mLastName;

			// A service fill always clears color, logo and picture, which must then be set again
			// through their setters.
			mColorCode = "";

			mLogoUrl = "";

			mProfilePic = "";

			// With Success false and no exception, no listener is told anything.
			if (Success) {
				broadcastChangeToListeners(true, true);
			}

		} catch (Exception e) {
			// A null json also lands here, because the NullPointerException is caught by this same
			// Exception handler.
			broadcastChangeToListeners(false, true);
		}

	}

	/**
	 * This returns the password
	 * 
	 * @return Password
	 */
	@Override
	public String getPassword() {
		return mPassword;
	}

	/**
	 * This broadcasts the event to all the delegates or the listeners for
	 * updation of the User object.
	 * 
	 * @param status
	 * @param completed
	 */
	void broadcastChangeToListeners(boolean status, boolean completed) {
		// Listeners are called in the order they were added; the method is package-private and is
		// called from both fill paths.
		for (SoftReference<UserUpdatedListener> delegate : mListeners) {
			UserUpdatedListener listener = delegate.get();
			if (listener != null) {
				listener.userUpdated(status, completed);
			}
		}

	}

	@Override
	public String getClientID() {
		return mClientId;
	}

	public void setClientID(String aClientId) {
		mClientId = aClientId;
	}

	@Override
	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String aFN) {
		mFirstName = aFN;
	}

	@Override
	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String aLN) {
		mLastName = aLN;
	}

	public void setClientAuthToken(String aClientAuthToken) {
		mClientAuthToken = aClientAuthToken;
	}
	
	@Override
	public String getLogoUrl() {
		return mLogoUrl;
	}

	public void setLogoUrl(String aLogoUrl) {

		mLogoUrl = aLogoUrl;
	}

	@Override
	public String getColor() {
		return mColorCode;
	}

	public void setColor(String aColor) {
		mColorCode = aColor;
	}

	@Override
	public String getProfilePic() {
		return mProfilePic;
	}

	public void setProfilePic(String aProfilePic) {
		mProfilePic = aProfilePic;
	}

	@Override
	public String getRoleName() {
		return mRoleName;
	}

	public void setRoleName(String aRoleName) {
		mRoleName = aRoleName;
	}

	@Override
	public boolean isActionTaken() {
		return mActionTaken;
	}

	public void setActionTaken(boolean something) {
		mActionTaken = something;
	}

	@Override
	public boolean ishighlightSharedWithUser() {
		return mHighlightSharedWithUser;
	}

	@Override
	public void sethighlightSharedWithUser(boolean mHighlightSharedWithUser) {
		this.mHighlightSharedWithUser = mHighlightSharedWithUser;
	}

	@Override
	public boolean ishighlightRecieveWithUser() {
		return mHighlightRecieveWithUser;
	}

	@Override
	public void sethighlightRecieveWithUser(boolean mHighlightRecieveWithUser) {
		this.mHighlightRecieveWithUser = mHighlightRecieveWithUser;
	}

	@Override
	public String getEMail() {
		return mEmail;
	}

	public void setEMail(String EMail) {
		mEmail = EMail;
	}

	public String getRoleID() {
		return mRoleID;
	}

	public void setRoleID(String roleID) {
		mRoleID = roleID;
	}

	public String getRoleDesc() {
		return mRoleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		mRoleDesc = roleDesc;
	}

	public void setLoginTime(long loginTime) {
		// Every call logs the value under the tag TEST.
		Log.d("TEST"," LOGIN TIME: " + loginTime);
		this.loginTime = loginTime;
	}

	public long getLoginTime() {
		return loginTime;
	}

	@Override
	public String getClientUserType() {
		
		return clientUserType;
	}

	@Override
	public void setClientUserType(String clientUserType) {
		this.clientUserType = clientUserType;
	}
}
