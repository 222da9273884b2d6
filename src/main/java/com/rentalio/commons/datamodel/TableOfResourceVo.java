/*
 * Describes one resource entry listed against a book page. It holds an ID, parent ID, name, title,
 * tooltip, folio number, URL, link type, icon URL, page, chapter name and property text. destroy
 * resets part of this state. compareTo orders entries by page number and then by name, ignoring
 * case, for sorted listings.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.epubreader.interfaces.IDestroyable;

public class TableOfResourceVo implements IDestroyable, Comparable<TableOfResourceVo> {

	private long _resourceID;
	private String _parentid;
	private String _resourceName;
	private String _resourceTitle;
	private String mTooltip;
	private String folioNo;
	private String _url;
	private LinkVO.LinkType _type;
	private String mIconUrl;
	private int pageID;
	private String _properties;

	private String chaptername;

	public long getResourceID() {
		return _resourceID;
	}

	public void setResourceID(long _resourceID) {
		this._resourceID = _resourceID;
	}

	public LinkVO.LinkType getType() {
		return _type;
	}

	public void setType(LinkVO.LinkType _type) {
		this._type = _type;
	}

	public String getResourceTitle() {
		return _resourceTitle;
	}

	public void seResourceTitle(String _resourceTitle) {
		this._resourceTitle = _resourceTitle;
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String _url) {
		this._url = _url;
	}

	public String getResourceName() {
		return _resourceName;
	}

	public void setResourceName(String _resourceName) {
		this._resourceName = _resourceName;
	}

	public String getParentid() {
		return _parentid;
	}

	public void setParentid(String _parentid) {
		this._parentid = _parentid;
	}

	/**
	 * Resets the ID to 0 and nulls the parent, name, URL, title and type. The icon, tooltip,
	 * folio, page, chapter name and properties keep their values. After this, a page tie in
	 * compareTo meets a null name.
	 */
	@Override
	public void destroy() {
		_resourceID = 0;
		_parentid = null;
		_resourceName = null;
		_url = null;
		_resourceTitle = null;
		_type = null;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}

	public String getFolioNo() {
		return folioNo;
	}

	public void setFolioNo(String folioNo) {
		this.folioNo = folioNo;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public String getProperties() {
		return _properties;
	}

	public void setProperties(String _properties) {
		this._properties = _properties;
	}

	// Orders by page, then by resource name ignoring case
	@Override
	public int compareTo(TableOfResourceVo another) {
		// The int page IDs are widened to double and compared, giving a sign only. For example,
		// page 3 against page 5 gives a negative result.
		int comp = Double.compare(getPageID(), another.getPageID());
		if (comp == 0)
			comp = getResourceName().compareToIgnoreCase(another.getResourceName());
		return comp;
	}

	public String getTooltip() {
		return mTooltip;
	}

	public void setTooltip(String tooltip) {
		this.mTooltip = tooltip;
	}
}
