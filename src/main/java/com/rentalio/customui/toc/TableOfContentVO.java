/*
 * Holds one table-of-contents entry: its title, its location (base URL, anchor and page id) and
 * its tree links (toc id, parent id and children). TOCHelper groups entries by getParentKey and
 * adds to getChildren to build the tree. The enterprise view reads the title, children, base URL,
 * anchor and page id to draw rows and report clicks.
 */
package com.rentalio.customui.toc;

import java.util.ArrayList;

public class TableOfContentVO implements Cloneable {

	private String mTitle = "";
	private String mBaseUrl = "";
	private String mTOCPosition = "";
	private String mAnchor = "";
	/**
	 * Ids that are never set stay at -1.
	 */
	private int _pageid = -1,_parentid = -1;

	/**
	 * The constructor creates this list empty and getChildren returns it directly, so callers such
	 * as TOCHelper change it in place.
	 */
	private ArrayList<TableOfContentVO> _child;
	private int _tocid = -1;
	/**
	 * getTitle and setTitle use this field rather than mTitle, and it stays null until set.
	 */
	private String _title;
	private String _type;


	private ArrayList<TableOfContentVO> mChapters;

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmBaseUrl() {
		return mBaseUrl;
	}

	public void setmBaseUrl(String mBaseUrl) {
		this.mBaseUrl = mBaseUrl;
	}

	public String getmAnchor() {
		return mAnchor;
	}

	public void setmAnchor(String mAnchor) {
		this.mAnchor = mAnchor;
	}


	public TableOfContentVO() {
		_child = new ArrayList<TableOfContentVO>();
	}

	/**
	 * Returns the parent id, which TOCHelper uses as the grouping key.
	 */
	public int getParentKey() {
		return getParentId();
	}

	public ArrayList<TableOfContentVO> getChildren() {
		return _child;
	}

	public void setChildren(ArrayList<TableOfContentVO> _child) {
		this._child = _child;
	}


	public int getTocId() {
		return _tocid;
	}

	public void setTocId(int _id) {
		this._tocid = _id;
	}
	
	public int getPageid() {
		return _pageid;
	}

	public void setPageid(int _pageid) {
		this._pageid = _pageid;
	}

	public int getParentId() {
		return _parentid;
	}

	public void setParentId(int _parent) {
		this._parentid = _parent;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String _title) {
		this._title = _title;
	}

	public String getType() {
		return _type;
	}

	public void setType(String _type) {
		this._type = _type;
	}



	public ArrayList<TableOfContentVO> getChapters() {
		return mChapters;
	}

	public void setChapters(ArrayList<TableOfContentVO> mChapters) {
		this.mChapters = mChapters;
	}

	private String mChapterName;
	private String mPath;
	private int mIndex;
	private ArrayList<String> mSpinePath;

	private String folioID;

	public ArrayList<String> getSpinePath() {
		return mSpinePath;
	}

	public void setSpinePath(ArrayList<String> mSpinePath) {
		this.mSpinePath = mSpinePath;
	}

	public String getmChapterName() {
		return mChapterName;
	}

	public void setmChapterName(String mChapterName) {
		this.mChapterName = mChapterName;
	}

	public String getmPath() {
		return mPath;
	}

	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	public int getmIndex() {
		return mIndex;
	}

	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	public String getFolioID() {
		return folioID;
	}

	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

	public void setTOCDataPosition(String position) {
		mTOCPosition= position;
	}
	public String getTOCPosition() {
		return mTOCPosition;
	}

}
