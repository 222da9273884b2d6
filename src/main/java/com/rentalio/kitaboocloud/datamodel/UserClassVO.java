/*
 * Holds the six text values of one class entry and carries them through an Android Parcel. The
 * Parcel constructor and writeToParcel move the same six strings in the same order (ID, name, role
 * ID, role name, last page, suspend data), and CREATOR calls that constructor to rebuild an
 * instance. Otherwise an instance is built empty and filled through the setters.
 */
package com.rentalio.kitaboocloud.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentalio.kitaboocloud.interfaces.IClass;

/**
 * One class a shelf book is assigned in, as the book list names it (classID, roleID, roleName,
 * lastPageFolio, suspendData), with the class name where the class list of the book gives it.
 */
public class UserClassVO implements IClass {

    private String mID;
    private String mName;
    private String mRoleID;
    private String mRoleName;
    private String mLastPageSync;
    private String mSuspendData;

    /**
     * Leaves all six fields null until the setters fill them.
     */
    public UserClassVO() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side only would shift every
     * later value: dropping the name write, for example, would put the role ID into mName.
     */
    protected UserClassVO(Parcel in) {
        mID = in.readString();
        mName = in.readString();
        mRoleID = in.readString();
        mRoleName = in.readString();
        mLastPageSync = in.readString();
        mSuspendData = in.readString();
    }

    /**
     * Lets Parcel rebuild instances; newArray returns an array of the given size filled with
     * nulls.
     */
    public static final Parcelable.Creator<UserClassVO> CREATOR = new Parcelable.Creator<UserClassVO>() {
        @Override
        public UserClassVO createFromParcel(Parcel in) {
            return new UserClassVO(in);
        }

        @Override
        public UserClassVO[] newArray(int size) {
            return new UserClassVO[size];
        }
    };

    @Override
    public String getID() {
        return mID;
    }

    public void setID(String id) {
        this.mID = id;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getRoleID() {
        return mRoleID;
    }

    public void setRoleID(String roleID) {
        this.mRoleID = roleID;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        this.mRoleName = roleName;
    }

    /**
     * Folio of the page last synced for this class.
     */
    @Override
    public String getLastPageSync() {
        return mLastPageSync;
    }

    /**
     * Writes the same field that getLastPageSync reads, despite the different name ending.
     */
    public void setLastPageSyncID(String lastPageSync) {
        this.mLastPageSync = lastPageSync;
    }

    @Override
    public String getSuspendData() {
        return mSuspendData;
    }

    public void setSuspendData(String suspendData) {
        this.mSuspendData = suspendData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. writeString accepts null, so a field that was never set comes back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mName);
        dest.writeString(mRoleID);
        dest.writeString(mRoleName);
        dest.writeString(mLastPageSync);
        dest.writeString(mSuspendData);
    }
}
