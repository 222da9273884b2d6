/*
 * Groups one chapter's user data: name, position, chapter ID, bookmark list and resource list.
 * Every field is set and returned as given, so both lists stay null until set and are shared with
 * whoever passed them in.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.customui.datamodel.BookMarkVO;

import java.util.ArrayList;

public class UserChapterVO {

	private String _mChapterName;
	/**
	 * Both ints default to 0 until set.
	 */
	private int _mPostion, mChapterID;
	private ArrayList<BookMarkVO> _mBookMarkList;
	private ArrayList<TableOfResourceVo> resourcelist;

	public String getChapterName() {
		return _mChapterName;
	}

	public void setChapterName(String mChapterName) {
		_mChapterName = mChapterName;
	}

	public int getPostion() {
		return _mPostion;
	}

	public void setPostion(int mPostion) {
		_mPostion = mPostion;
	}

	public ArrayList<BookMarkVO> getBookMarkList() {
		return _mBookMarkList;
	}

	public void setBookMarkList(ArrayList<BookMarkVO> mBookMarkList) {
		_mBookMarkList = mBookMarkList;
	}

	public ArrayList<TableOfResourceVo> getResourcelist() {
		return resourcelist;
	}

	public void setResourcelist(ArrayList<TableOfResourceVo> resourcelist) {
		this.resourcelist = resourcelist;
	}

	public int getChapterID() {
		return mChapterID;
	}

	public void setChapterID(int cHAPTER_ID) {
		this.mChapterID = cHAPTER_ID;
	}

}
