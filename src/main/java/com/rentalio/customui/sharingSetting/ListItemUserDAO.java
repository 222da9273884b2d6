/*
 * Extends UserVO with three flags for a row in a user list: whether it is a section header,
 * whether it is enabled (true by default) and whether it is selected (false by default); isSection
 * serves the Item interface.
 */
package com.rentalio.customui.sharingSetting;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.interfaces.Item;

public class ListItemUserDAO extends UserVO implements Item {

	private boolean _isSection;
	private boolean _isEnabled = true;
	private boolean _isSelected = false;

	public ListItemUserDAO() {
	}

	public boolean isEnabled() {
		return _isEnabled;
	}

	public void setEnabled(boolean enabled) {
		this._isEnabled = enabled;
	}

	public boolean isSelected() {
		return _isSelected;
	}

	public void setSelected(boolean selected) {
		this._isSelected = selected;
	}

	@Override
	public boolean isSection() {
		return _isSection;
	}

	public void setSection(boolean isSection) {
		this._isSection = isSection;
	}
}
