/*
 * Adds list-row state to a user record so it can be shown as an Item: enabled, selected and
 * section flags, each with a getter and setter.
 */
package com.rentalio.database.datamodels;

import com.rentalio.epubreader.interfaces.Item;

public class ListItemUserDAO extends UserVO implements Item {
	/**
	 * Rows start enabled and unselected.
	 */
	private boolean _isEnabled = true;
	private boolean _isSection;
	private boolean _isSelected = false;

	public boolean isEnabled() {
		return _isEnabled;
	}

	public void setEnabled(boolean mIsEnabled) {
		_isEnabled = mIsEnabled;
	}

	public boolean isSelected() {
		return _isSelected;
	}

	public void setSelected(boolean mIsSelected) {
		_isSelected = mIsSelected;
	}
	
	public boolean isSection() {		
		return _isSection;
	}
	
	public void setSection(boolean mIsSection) {
		_isSection = mIsSection;
	}

}
