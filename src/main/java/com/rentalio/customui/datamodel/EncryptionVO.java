package com.rentalio.customui.datamodel;

/**
 * One entry read from a web link's encryption description: its type and its value.
 */
public class EncryptionVO {

	private String mType;
	private String mValue;

	public String getmType() {
		return mType;
	}

	public void setmType(String type) {
		mType = type;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String value) {
		mValue = value;
	}
}
