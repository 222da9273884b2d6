/*
 * Holds the sub-categories of one category together with that category's name.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;

import java.util.ArrayList;

/**
 * Sub-categories of one category, with the category's name.
 */
public class FetchSubCategoryResponse extends BaseServiceResponse {

	/**
	 * Set before the list during parsing, because each entry copies it; empty when the reply had
	 * no categoryName.
	 */
	private String mCategoryName;
	/**
	 * Stored as given, not copied; null until the setter runs.
	 */
	private ArrayList<UserCategoryVO> mSubCategoryObjList;

	public FetchSubCategoryResponse() {
		super(Constants.SERVICETYPES.FETCH_SUB_CATEGORY_REQUEST);
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String categoryName) {
		mCategoryName = categoryName;
	}

	public ArrayList<UserCategoryVO> getSubCategoryObjList() {
		return mSubCategoryObjList;
	}

	public void setSubCategoryObjList(ArrayList<UserCategoryVO> subCategoryObjList) {
		mSubCategoryObjList = subCategoryObjList;
	}
}
