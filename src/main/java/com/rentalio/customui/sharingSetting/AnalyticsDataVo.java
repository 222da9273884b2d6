/*
 * A mutable value object that plays two roles: a user record through IUser (names, credentials,
 * client details, role) and an analytics row through IAnalytics (class id and name, reading and
 * annotation counts, time totals). Almost every member is a plain field accessor, and the
 * listener, logout and service-update methods have empty bodies, so the object keeps no live
 * session behaviour. The one link between fields is that both highlight-sharing setters also raise
 * the action-taken flag. No method in this class sets that flag back to false. mUserColl lets one
 * instance, such as a class row, carry child instances of the same type.
 */
package com.rentalio.customui.sharingSetting;

import com.rentalio.customui.interfaces.IAnalytics;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class AnalyticsDataVo implements IUser ,IAnalytics{	
 
	private long mUserID;
	private	String mFirstName;
	private	String mLastName;
	private	String mEmail;
	private	String mDisplayName;
	private	String mUserName;
	private	String mPassword;
	private	String mToken;
	private	String mClientId;
	private String mLogoUrl;
	private String mColorCode;
	private String mProfilePic;
	private String mClientAuth;
	private String mClientUserType;
	/**
	 * Defaults to "LEARNER", and no method in this class assigns it, so getRoleName returns that
	 * value for every instance.
	 */
	private String mRoleName="LEARNER";
	
	private	String mClassID;
	private	String mClassname;
	/**
	 * Time totals are ints, while the other counters below are Strings that the accessors store
	 * and return without parsing.
	 */
	private int  mAvgSessionTime;
	private int  mTotalTime;
	/**
	 * Child rows of the same type. It is null until setUserColl runs, and getUserColl returns this
	 * same list object rather than a copy.
	 */
	private ArrayList<AnalyticsDataVo> mUserColl;
	private String mBookOpened;
	private String mBookAssigned;
	private String mTotalSession;
	private String mNoteCreated;
	private String mNoteShared;
	private String mHighLightCreated;
	private String mHighLightShared;
	private String mResourcesViewed;
	private String mResourcesCreated;
	private String mPagesRead;
	private String mAvgPageReadPerSession;
	private boolean mIsSync;
	private String mTotalPages;
	
	
	//Value to track whether these was any highlight send/received action taken for user or not.
	private boolean mActionTaken = false;
	/**
	 * Changed only through their setters, each of which also sets mActionTaken to true.
	 */
	private boolean mHighlightSharedWithUser = false;
	private boolean mHighlightRecieveWithUser = false;
	
	
	public String getTotalPages() {
		return mTotalPages;
	}

	public void setTotalPages(String totalPages) {
		this.mTotalPages = totalPages;
	}
	
	/**
	 * @return the isSync
	 */
	public boolean isSync() {
		return mIsSync;
	}

	/**
	 * @param isSync the isSync to set
	 */
	public void setSync(boolean isSync) {
		this.mIsSync = isSync;
	}
	
	@Override
	public long getUserID() {
		return mUserID;
	}

	public void setUserId(long userID) {
		this.mUserID = userID;
	}

	/**
	 * The reference is neither stored nor notified, so registering a listener here produces no
	 * updates.
	 */
	@Override
	public void addUserUpdatedDelegate(SoftReference<UserUpdatedListener> reference) {
	}

	@Override
	public void logout() {
	}

	@Override
	public void removeUserUpdatedDelegate(SoftReference<UserUpdatedListener> reference) {
	}

	@Override
	public String getFirstName() {
		return mFirstName;
	}

	@Override
	public String getLastName() {
		return mLastName;
	}

	@Override
	public String getEMail() {
		return mEmail;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	@Override
	public String getUserName() {
		return mUserName;
	}

	@Override
	public String getPassword() {
		return mPassword;
	}

	@Override
	public String getToken() {
		return mToken;
	}

	@Override
	public void setToken(String token) {
		mToken=token;
	}

	@Override
	public String getClientID() {
		return  mClientId;
	}

	@Override
	public String getRoleName() {
		return mRoleName;
	}

	/**
	 * The JSON is ignored, so fields change only through the setters in this class.
	 */
	@Override
	public void updateUserFromService(JSONObject object, boolean z) {
	}

	@Override
	public String getLogoUrl() {
		return mLogoUrl;
	}

	@Override
	public String getColor() {
		return mColorCode;
	}

	@Override
	public String getProfilePic() {
	   return mProfilePic;
	}
	

	@Override
	public boolean isActionTaken() {
		return mActionTaken;
	}
	
   
	@Override
	public boolean ishighlightSharedWithUser() {
		return mHighlightSharedWithUser;
	}

	@Override
	public void sethighlightSharedWithUser(boolean value) {
		// Marks the action as taken whether value is true or false, so isActionTaken reports any
		// change, including switching sharing off.
		mHighlightSharedWithUser=value;
		mActionTaken=true;
	}

	@Override
	public String getClientAuth() {
		return mClientAuth;
	}

	@Override
	public String getClientUserType() {
		return mClientUserType;
	}

	@Override
	public void setClientUserType(String clientUserType) {
		mClientUserType = clientUserType;
	}

	@Override
	public boolean ishighlightRecieveWithUser() {
		return mHighlightRecieveWithUser;
	}

	@Override
	public void sethighlightRecieveWithUser(boolean value) { 
		mHighlightRecieveWithUser=value;	
		mActionTaken=true;
	}

	/**
	 * getName/setName and getID/setID work on the class name and class id, not on the user's own
	 * names, which are held in mFirstName, mLastName and mDisplayName.
	 */
	@Override
	public String getName() {
		return mClassname;
	}

	@Override
	public void setName(String name) {
		mClassname=name;
	}

	@Override
	public String getID() {
		return mClassID;
	}

	@Override
	public void setID(String id) {
		mClassID=id;
	}

	@Override
	public ArrayList<AnalyticsDataVo> getUserColl() {
		return mUserColl;
	}
	
	public void setUserColl(ArrayList<AnalyticsDataVo> collection) {
		this.mUserColl=collection;
	}

	@Override
	public String getbookOpened() {
		return mBookOpened;
	}

	public void setbookOpened(String bookOpened) {
		mBookOpened=bookOpened;
	}

	@Override
	public String getbookAssigned() {
		return mBookAssigned;
	}
	
	public void setbookAssigned(String bookAssigned) {
	    this.mBookAssigned=bookAssigned;
	}

	@Override
	public String gettotalSession() {
		return mTotalSession;
	}

	public void settotalSession(String totalSession) {
		this.mTotalSession=totalSession;
	}

	@Override
	public String getnoteCreated() {
		return mNoteCreated;
	}
	
	public void setnoteCreated(String noteCreated) {
        mNoteCreated=noteCreated;		
	}

	@Override
	public String getnoteShared() {
		return mNoteShared;
	}

	public void setnoteShared(String noteShared) {
		mNoteShared=noteShared;
	}

	@Override
	public int gettotalTime() {
		return mTotalTime;
	}

	public void settotalTime(int totalTime) {
		mTotalTime=totalTime;
	}

	@Override
	public int getavgSessionTime() {
		return mAvgSessionTime;
	}

	/**
	 * The parameter shadows the field of the same name, so the this. prefix is what makes the
	 * assignment reach the field.
	 */
	public void setavgSessionTime(int mAvgSessionTime) {
		this.mAvgSessionTime = mAvgSessionTime;
	}

	@Override
	public String gethighLightCreated() {
		return mHighLightCreated;
	}

	public void sethighLightCreated(String highLightCreated) {
		mHighLightCreated=highLightCreated;

	}

	@Override
	public String gethighLightShared() {
		return mHighLightShared;
	}

	public void sethighLightShared(String highLightShared) {
		mHighLightShared=highLightShared;
	}

	@Override
	public String getpagesRead() {
		return mPagesRead;
	}
	
	public void setpagesRead(String pagesRead) {
		mPagesRead=pagesRead;
	}

	@Override
	public String getavgPageReadPerSession() {
		return mAvgPageReadPerSession;
	}

	/**
	 * The parameter name differs from the field, but the value is written to
	 * mAvgPageReadPerSession.
	 */
	public void  setavgPageReadPerSession(String mAvgPagesPerBook) {
		this.mAvgPageReadPerSession = mAvgPagesPerBook;
	}

	@Override
	public String getresourcesViewed() {
		return mResourcesViewed;
	}

	public void setresourcesViewed(String resourcesViewed) {
		mResourcesViewed=resourcesViewed;
	}

	@Override
	public String getresourcesCreated() {
		return mResourcesCreated;
	}
	
	public void setresourcesCreated(String resourcesCreated) {
		mResourcesCreated=resourcesCreated;
	}
	
	

}
