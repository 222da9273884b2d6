/*
 * Carries a fetch-book-classes reply's class list; the constructor gives the base class the
 * FETCHBOOKCLASSES service type, and the list is kept and returned by reference, null until set.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IClass;

import java.util.ArrayList;

/**
 * Classes the book is assigned in, with their learners and instructors.
 */
public class FetchbookClassesServieResponse extends BaseServiceResponse {

	private ArrayList<IClass> mClassesList;

	public FetchbookClassesServieResponse() {
		super(Constants.SERVICETYPES.FETCHBOOKCLASSES);
	}

	public ArrayList<IClass> getClassesList() {
		return mClassesList;
	}

	public void setClassesList(ArrayList<IClass> classesList) {
		mClassesList = classesList;
	}
}
