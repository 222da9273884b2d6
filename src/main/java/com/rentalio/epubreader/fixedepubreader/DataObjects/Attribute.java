/*
 * Plain holder for one attribute, a local name and its value, each stored and returned exactly as
 * set and null until then.
 */
package com.rentalio.epubreader.fixedepubreader.DataObjects;

public class Attribute {
	private String mLocalName;
	private String mLocalValue;
	
	public void setmLocalName(String mLocalName) {
		this.mLocalName = mLocalName;
	}
	public String getmLocalName() {
		return mLocalName;
	}
	public void setmLocalValue(String mLocalValue) {
		this.mLocalValue = mLocalValue;
	}
	public String getmLocalValue() {
		return mLocalValue;
	}
}
