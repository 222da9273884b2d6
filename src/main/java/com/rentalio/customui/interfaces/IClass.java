package com.rentalio.customui.interfaces;

import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;

/**
 * A class (group of students with its teacher) a book is assigned to: its students, the
 * sharing rules for notes and highlights between teachers and students, and where its users last
 * were in the book. Its reading statistics come from IAnalytics.
 */
public interface IClass extends IAnalytics {

	public boolean isSelected();

	public boolean isSync();

	public void setSync(boolean isSync);

	public ArrayList<IUser> getStudentList();

	public String getRoleID();

	public void setRoleID(String roleID);

	public String getRoleName();

	public void setRoleName(String roleName);

	public String getTotalPages();

	// id of the page last synced for this class
	public String getLastPageSync();

	public void setLastPageSyncID(String lastSyncedPageID);

	public String getSuspendData();

	public void setSuspendData(String suspendData);

	public void setNoteStudentTeacherSharing(boolean sharing);

	public void setNoteStudentStudentSharing(boolean sharing);

	public void setNoteTeacherStudentSharing(boolean sharing);

	public boolean isNoteStudentTeacherSharing();

	public boolean isNoteStudentStudentSharing();

	public boolean isNoteTeacherStudentSharing();

	public void setHighLightStudentTeacherSharing(boolean sharing);

	public void setHighLightStudentStudentSharing(boolean sharing);

	public void setHighLightTeacherStudentSharing(boolean sharing);

	public boolean isHighLightStudentTeacherSharing();

	public boolean isHighLightStudentStudentSharing();

	public boolean isHighLightTeacherStudentSharing();
}
