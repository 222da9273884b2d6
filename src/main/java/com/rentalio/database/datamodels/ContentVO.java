/*
 * Wraps one raw LinkedHashMap, stored and returned by reference, so insertion order is kept and
 * entry types go unchecked.
 */
package com.rentalio.database.datamodels;

import java.util.LinkedHashMap;

public class ContentVO {
	private LinkedHashMap contentVOs;

	public void setContentVOs(LinkedHashMap mcontentVOs) {
		this.contentVOs = mcontentVOs;
	}

	public LinkedHashMap getContentVOs() {
		return contentVOs;
	}
}
