/*
 * Holds one class's data as an IClass: its identity and role, the students and instructors in it,
 * note and highlight sharing switches, reading progress and analytics values, and two sets of user
 * ids for sharing and receiving. Every method only reads or writes a single field, with nothing
 * computed, validated or copied. Several interface names map onto the same field: getName/setName
 * and getClassname/setClassname share mClassname, getID/setID and getClassID/setClassID share
 * mClassID, and the lower-case book accessors share the fields behind getBookOpened and
 * getBookAssigned. Collections go in and out by reference, so a caller that mutates a returned
 * list or set changes this object's state.
 */
package com.rentalio.database.datamodels;

import com.rentalio.customui.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The Class UserClassVO.
 */
public class UserClassVO implements IClass {

    /** The m is selected. */
    private boolean mIsSelected;

    /** The m role name. */
    private String mRoleName;

    /** The m role id. */
    private String mRoleID;

    /** The m student list. */
    private ArrayList<IUser> mStudentList = new ArrayList<IUser>();

    /** The m instructors list. */
    private ArrayList<com.rentalio.customui.datamodel.UserVO> mInstructorsList = new ArrayList<com.rentalio.customui.datamodel.UserVO>();

    /**
     * Integer ids, starting as an empty set rather than null; being a HashSet, adding an id that
     * is already present leaves it unchanged, and iteration order is not defined.
     */
    private HashSet<Integer> mShareUserList = new HashSet<>();

    /**
     * Kept separate from mShareUserList, so one id may appear in both sets; it also starts empty
     * and is only replaced, never merged, by setRecieveUserList.
     */
    private HashSet<Integer> mRecieveUserList = new HashSet<>();

    /** The m book assigned. */
    private String mBookAssigned;

    /** The m book opened. */
    private String mBookOpened;

    /** The m total pages. */
    private String mTotalPages;

    /** The m class id. */
    private String mClassID;

    /** The m classname. */
    private String mClassname;

    /**
     * The six sharing switches below all start false and are set one by one through the IClass
     * setters; none of them checks or changes another, so any combination can be stored.
     */
    private boolean mNoteStudentTeacherSharing = false;

    private boolean mNoteStudentStudentSharing = false;

    private boolean mNoteTeacherStudentSharing = false;

    private boolean mHighLightStudentTeacherSharing = false;

    private boolean mHighLightStudentStudentSharing = false;

    private boolean mHighLightTeacherStudentSharing = false;

    /**
     * Read through getLastPageSync and written through setLastPageSyncID, whose names differ from
     * the field name.
     */
    private String mLastPageID;

    /**
     * Returned unchanged by getSuspendData; it is null until setSuspendData runs.
     */
    private String mSuspenData;

    /**
     * This and the analytics values after it are kept as text exactly as given, so no parsing
     * happens here and each stays null until its setter is called.
     */
    private String mTotalSession;

    private String mNoteCreated;

    private String mNoteShared;

    private String mHighLightCreated;

    private String mHighLightShared;

    private String mPagesRead;

    private String mResourcesViewed;

    private String mResourcesCreated;

    /**
     * Unlike the text analytics fields, the total and average time values are ints, so they read 0
     * rather than null before being set.
     */
    private int mTotalTime;

    private int mAvgSessionTime;

    private boolean mIsSync;

    private String mAvgPageReadPerSession;

    /**
     * Has no initial list, unlike mStudentList and mInstructorsList, so getUserColl returns null
     * until setUserColl is called.
     */
    private ArrayList<AnalyticsDataVo> mUserColl;

    /**
     * Checks if is selected.
     *
     * @return true, if is selected
     */
    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Sets the checks if is selected.
     *
     * @param mIsSelected
     *            the new checks if is selected
     */
    public void setIsSelected(boolean mIsSelected) {
        // Has no @Override, so code holding only an IClass can read the selection but cannot
        // change it.
        this.mIsSelected = mIsSelected;
    }

    /**
     * Gets the role name.
     *
     * @return the role name
     */
    @Override
    public String getRoleName() {
        return mRoleName;
    }

    /**
     * Sets the role name.
     *
     * @param mRoleName
     *            the new role name
     */
    @Override
    public void setRoleName(String mRoleName) {
        this.mRoleName = mRoleName;
    }

    @Override
    public String getRoleID() {
        return mRoleID;
    }

    @Override
    public void setRoleID(String mRoleID) {
        this.mRoleID = mRoleID;
    }

    /**
     * Gets the book assigned.
     *
     * @return the book assigned
     */
    public String getBookAssigned() {
        return mBookAssigned;
    }

    /**
     * Sets the book assigned.
     *
     * @param mBookAssigned
     *            the new book assigned
     */
    public void setBookAssigned(String mBookAssigned) {
        this.mBookAssigned = mBookAssigned;
    }

    /**
     * Gets the book opened.
     *
     * @return the book opened
     */
    public String getBookOpened() {
        return mBookOpened;
    }

    /**
     * Sets the book opened.
     *
     * @param mBookOpened
     *            the new book opened
     */
    public void setBookOpened(String mBookOpened) {
        this.mBookOpened = mBookOpened;
    }

    /**
     * Gets the total pages.
     *
     * @return the total pages
     */
    @Override
    public String getTotalPages() {
        return mTotalPages;
    }

    /**
     * Sets the total pages.
     *
     * @param mTotalPages
     *            the new total pages
     */
    public void setTotalPages(String mTotalPages) {
        this.mTotalPages = mTotalPages;
    }

    /**
     * Returns the set itself, so ids added or removed by the caller change what this object holds.
     */
    public HashSet<Integer> getRecieveUserList() {
        return mRecieveUserList;
    }

    /**
     * Replaces the reference rather than copying entries; the caller's set is shared from then on,
     * and a null argument is stored as given.
     */
    public void setRecieveUserList(HashSet<Integer> moRecieveUserList) {
        this.mRecieveUserList = moRecieveUserList;
    }

    public HashSet<Integer> getShareUserList() {
        return mShareUserList;
    }

    public void setShareUserList(HashSet<Integer> moShareUserList) {
        this.mShareUserList = moShareUserList;
    }

    /**
     * Gets the instructors list.
     *
     * @return the instructors list
     */
    public ArrayList<com.rentalio.customui.datamodel.UserVO> getInstructorsList() {
        return mInstructorsList;
    }

    /**
     * Sets the instructors list.
     *
     * @param mInstructorsList
     *            the new instructors list
     */
    public void setInstructorsList(ArrayList<com.rentalio.customui.datamodel.UserVO> mInstructorsList) {
        // Replaces the initial empty list with the caller's list, so later changes to that list
        // show up here; null is stored as given.
        this.mInstructorsList = mInstructorsList;
    }

    /**
     * Gets the student list.
     *
     * @return the student list
     */
    @Override
    public ArrayList<IUser> getStudentList() {
        // Returns the live list; before any setStudentList call it is the empty list made when the
        // field was declared.
        return mStudentList;
    }

    /**
     * Sets the student list.
     *
     * @param mStudentList
     *            the new student list
     */
    public void setStudentList(ArrayList<IUser> mStudentList) {
        this.mStudentList = mStudentList;
    }

    /**
     * Gets the class id.
     *
     * @return the class id
     */
    public String getClassID() {
        return mClassID;
    }

    /**
     * Sets the class id.
     *
     * @param mClassID
     *            the new class id
     */
    public void setClassID(String mClassID) {
        this.mClassID = mClassID;
    }

    /**
     * Gets the classname.
     *
     * @return the classname
     */
    public String getClassname() {
        return mClassname;
    }

    /**
     * Sets the classname.
     *
     * @param mClassname
     *            the new classname
     */
    public void setClassname(String mClassname) {
        this.mClassname = mClassname;
    }

    /**
     * Each sharing setter overwrites exactly one switch, and calling it twice with the same value
     * leaves the state unchanged.
     */
    @Override
    public void setNoteStudentTeacherSharing(boolean mSharing) {
        this.mNoteStudentTeacherSharing = mSharing;
    }

    @Override
    public void setNoteStudentStudentSharing(boolean mSharing) {
        this.mNoteStudentStudentSharing = mSharing;
    }

    @Override
    public void setNoteTeacherStudentSharing(boolean mSharing) {
        this.mNoteTeacherStudentSharing = mSharing;
    }

    @Override
    public boolean isNoteStudentTeacherSharing() {
        return mNoteStudentTeacherSharing;
    }

    @Override
    public boolean isNoteStudentStudentSharing() {
        return mNoteStudentStudentSharing;
    }

    @Override
    public boolean isNoteTeacherStudentSharing() {
        return mNoteTeacherStudentSharing;
    }

    @Override
    public void setHighLightStudentTeacherSharing(boolean mSharing) {
        this.mHighLightStudentTeacherSharing = mSharing;
    }

    @Override
    public void setHighLightStudentStudentSharing(boolean mSharing) {
        this.mHighLightStudentStudentSharing = mSharing;
    }

    @Override
    public void setHighLightTeacherStudentSharing(boolean mSharing) {
        this.mHighLightTeacherStudentSharing = mSharing;
    }

    @Override
    public boolean isHighLightStudentTeacherSharing() {
        return this.mHighLightStudentTeacherSharing;
    }

    @Override
    public boolean isHighLightStudentStudentSharing() {
        return this.mHighLightStudentStudentSharing;
    }

    @Override
    public boolean isHighLightTeacherStudentSharing() {
        return this.mHighLightTeacherStudentSharing;
    }

    /**
     * Returns the value stored by setLastPageSyncID, or null if that was never called.
     */
    @Override
    public String getLastPageSync() {
        return mLastPageID;
    }

    @Override
    public void setLastPageSyncID(String mPageSyncID) {
        this.mLastPageID = mPageSyncID;
    }

    @Override
    public String getSuspendData() {
        return mSuspenData;
    }

    @Override
    public void setSuspendData(String mSuspendData) {
        this.mSuspenData = mSuspendData;
    }

    /**
     * Reads the same field as getBookOpened, so a value set through setBookOpened or setbookOpened
     * appears in both getters.
     */
    @Override
    public String getbookOpened() {
        return mBookOpened;
    }

    public void setbookOpened(String mbookOpened) {
        this.mBookOpened = mbookOpened;
    }

    @Override
    public String getbookAssigned() {
        return mBookAssigned;
    }

    /**
     * Writes mBookAssigned, the same field setBookAssigned writes; whichever of the two runs last
     * wins.
     */
    public void setbookAssigned(String mbookAssigned) {
        this.mBookAssigned = mbookAssigned;
    }

    @Override
    public String gettotalSession() {
        return mTotalSession;
    }

    public void settotalSession(String mbookTotalSession) {
        this.mTotalSession = mbookTotalSession;
    }

    @Override
    public String getnoteCreated() {
        return mNoteCreated;
    }

    public void setnoteCreated(String mNoteCreated) {
        this.mNoteCreated = mNoteCreated;
    }

    @Override
    public String getnoteShared() {
        return mNoteShared;
    }

    /**
     * Despite its get prefix, this overload takes a String and stores it; it is the only method
     * here that writes mNoteShared.
     */
    public void getnoteShared(String mNoteShared) {
        this.mNoteShared = mNoteShared;
    }
    @Override
    public int gettotalTime() {
        return mTotalTime;
    }

    /**
     * Stores the int unchanged; negative values and values that do not fit the time unit the
     * caller uses are not rejected.
     */
    public void settotalTime(int mTotalTime) {
        this.mTotalTime = mTotalTime;
    }
    @Override
    public int getavgSessionTime() {
        return mAvgSessionTime;
    }

    public void setavgSessionTime(int mAvgSessionTime) {
        this.mAvgSessionTime = mAvgSessionTime;
    }
    @Override
    public String gethighLightCreated() {
        return mHighLightCreated;
    }

    public void sethighLightCreated(String mHighLightCreated) {
        this.mHighLightCreated = mHighLightCreated;
    }

    @Override
    public String gethighLightShared() {
        return mHighLightShared;
    }

    public void sethighLightShared(String mHighLightShared) {
        this.mHighLightShared = mHighLightShared;
    }

    @Override
    public String getpagesRead() {
        return mPagesRead;
    }

    public void setpagesRead(String mPagesRead) {
        this.mPagesRead = mPagesRead;
    }

    @Override
    public String getavgPageReadPerSession() {
        return mAvgPageReadPerSession;
    }

    /**
     * Like the noteShared overload, this takes a String and stores it, and is the only writer of
     * mAvgPageReadPerSession.
     */
    public void getavgPageReadPerSession(String mAvgPageReadPerSession) {
        this.mAvgPageReadPerSession = mAvgPageReadPerSession;
    }

    @Override
    public String getresourcesViewed() {
        return mResourcesViewed;
    }

    public void setresourcesViewed(String mResourcesViewed) {
        this.mResourcesViewed = mResourcesViewed;
    }

    @Override
    public String getresourcesCreated() {
        return mResourcesCreated;
    }

    public void setresourcesCreated(String mResourcesCreated) {
        this.mResourcesCreated = mResourcesCreated;
    }

    /**
     * Returns mClassname, so it always matches getClassname; a value set through setClassname is
     * visible here and the reverse.
     */
    @Override
    public String getName() {
        return mClassname;
    }

    @Override
    public void setName(String mName) {
        this.mClassname = mName;
    }

    /**
     * Returns mClassID, the same field behind getClassID, so the two getters can never disagree.
     */
    @Override
    public String getID() {
        return mClassID;
    }

    @Override
    public void setID(String mID) {
        this.mClassID = mID;
    }

    @Override
    public boolean isSync() {
        return mIsSync;
    }

    @Override
    public void setSync(boolean mIsSync) {
        this.mIsSync = mIsSync;
    }

    /**
     * May return null if setUserColl was never called; when set, it returns the caller's list
     * rather than a copy.
     */
    @Override
    public ArrayList<AnalyticsDataVo> getUserColl() {
        return mUserColl;
    }

    public void setUserColl(ArrayList<AnalyticsDataVo> mUserCollection) {
        this.mUserColl =mUserCollection;
    }

}
