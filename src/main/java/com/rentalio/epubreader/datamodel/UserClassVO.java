/*
 * Holds one class record: the role held in it, the class identity, book progress values kept as
 * text, the student and instructor rosters, sets of user IDs for sharing and receiving, and six
 * flags for note and highlight sharing directions. Every member is a plain getter or setter with
 * no validation and no derived values, so fields can be filled in any order. Collection getters
 * return the stored objects themselves, and collection setters store the caller's reference, so
 * later edits on either side show up through this object.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.UserVO;

import java.util.ArrayList;
import java.util.HashSet;

public class UserClassVO {
    private String mRoleName;
    private String mRoleID;
    private String mClassID;
    private String mClassname;
    /**
     * Assigned, opened and total page values are kept as strings; nothing here parses or checks
     * them, so any numeric use must parse at the call site.
     */
    private String mBookAssigned;
    private String mBookOpened;
    private String mTotalPages;
    /**
     * Both rosters start as empty lists rather than null, so a fresh object can be iterated before
     * any setter runs; passing null to a setter removes that guarantee.
     */
    private ArrayList<UserVO> mStudentList = new ArrayList<UserVO>();
    private ArrayList<UserVO> mInstructorsList = new ArrayList<UserVO>();
    private boolean mIsSync;
    /**
     * Sets of Integer user IDs, so adding the same ID twice keeps one entry; both start empty.
     */
    private HashSet<Integer> mShareUserList = new HashSet<Integer>();
    private HashSet<Integer> mRecieveUserList = new HashSet<Integer>();

    /**
     * All six sharing flags start false, whereas the comparable switches in UserSettingVO start
     * true, so an object that never had these set reports every direction as off.
     */
    private boolean mNoteStudentTeacherSharing = false;
    private boolean mNoteStudentStudentSharing = false;
    private boolean mNoteTeacherStudentSharing = false;
    private boolean mHighLightStudentTeacherSharing = false;
    private boolean mHighLightStudentStudentSharing = false;
    private boolean mHighLightTeacherStudentSharing = false;
    /**
     * Selection state, like mIsSync above, takes Java's default of false until a setter runs.
     */
    private boolean mIsSelected;

    public boolean isSelected() {
        return this.mIsSelected;
    }

    public void setIsSelected(final boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    public String getRoleName() {
        return this.mRoleName;
    }

    public void setRoleName(final String roleName) {
        this.mRoleName = roleName;
    }

    public String getRoleID() {
        return this.mRoleID;
    }

    public void setRoleID(final String roleID) {
        this.mRoleID = roleID;
    }

    public String getBookAssigned() {
        return this.mBookAssigned;
    }

    public void setBookAssigned(final String bookAssigned) {
        this.mBookAssigned = bookAssigned;
    }

    public String getBookOpened() {
        return this.mBookOpened;
    }

    public void setBookOpened(final String bookOpened) {
        this.mBookOpened = bookOpened;
    }

    public String getTotalPages() {
        return this.mTotalPages;
    }

    public void setTotalPages(final String totalPages) {
        this.mTotalPages = totalPages;
    }

    /**
     * Returns the stored set itself, not a copy, so adding or removing IDs through the result
     * changes this object.
     */
    public HashSet<Integer> getRecieveUserList() {
        return this.mRecieveUserList;
    }

    /**
     * Keeps the given reference, so the caller's set and this object share contents from then on.
     */
    public void setRecieveUserList(final HashSet<Integer> recieveUserList) {
        this.mRecieveUserList = recieveUserList;
    }

    public HashSet<Integer> getShareUserList() {
        return this.mShareUserList;
    }

    public void setShareUserList(final HashSet<Integer> shareUserList) {
        this.mShareUserList = shareUserList;
    }

    /**
     * Returns the live roster list, with the same sharing behaviour as the user ID sets.
     */
    public ArrayList<UserVO> getInstructorsList() {
        return this.mInstructorsList;
    }

    public void setInstructorsList(final ArrayList<UserVO> instructorsList) {
        this.mInstructorsList = instructorsList;
    }

    public ArrayList<UserVO> getStudentList() {
        return this.mStudentList;
    }

    public void setStudentList(final ArrayList<UserVO> studentList) {
        this.mStudentList = studentList;
    }

    public boolean isSync() {
        return this.mIsSync;
    }

    public void setIsSync(final boolean isSync) {
        this.mIsSync = isSync;
    }

    public String getClassID() {
        return this.mClassID;
    }

    public void setClassID(final String classID) {
        this.mClassID = classID;
    }

    public String getClassname() {
        return this.mClassname;
    }

    public void setClassname(final String classname) {
        this.mClassname = classname;
    }

    public void setNoteStudentTeacherSharing(final boolean isNoteStudentTeacherSharing) {
        this.mNoteStudentTeacherSharing = isNoteStudentTeacherSharing;
    }

    public void setNoteStudentStudentSharing(final boolean isNoteStudentStudentSharing) {
        this.mNoteStudentStudentSharing = isNoteStudentStudentSharing;
    }

    public void setNoteTeacherStudentSharing(final boolean isNoteTeacherStudentSharing) {
        this.mNoteTeacherStudentSharing = isNoteTeacherStudentSharing;
    }

    public boolean isNoteStudentTeacherSharing() {
        return this.mNoteStudentTeacherSharing;
    }

    public boolean isNoteStudentStudentSharing() {
        return this.mNoteStudentStudentSharing;
    }

    public boolean isNoteTeacherStudentSharing() {
        return this.mNoteTeacherStudentSharing;
    }

    public void setHighLightStudentTeacherSharing(final boolean isHighLightStudentTeacherSharing) {
        this.mHighLightStudentTeacherSharing = isHighLightStudentTeacherSharing;
    }

    public void setHighLightStudentStudentSharing(final boolean isHighLightStudentStudentSharing) {
        this.mHighLightStudentStudentSharing = isHighLightStudentStudentSharing;
    }

    public void setHighLightTeacherStudentSharing(final boolean isHighLightTeacherStudentSharing) {
        this.mHighLightTeacherStudentSharing = isHighLightTeacherStudentSharing;
    }

    public boolean isHighLightStudentTeacherSharing() {
        return this.mHighLightStudentTeacherSharing;
    }

    public boolean isHighLightStudentStudentSharing() {
        return this.mHighLightStudentStudentSharing;
    }

    public boolean isHighLightTeacherStudentSharing() {
        return this.mHighLightTeacherStudentSharing;
    }
}
