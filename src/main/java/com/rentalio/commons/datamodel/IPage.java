/*
 * Defines what a page exposes: its number, folio text, chapter ID and name, markup links, open
 * timestamp, chapter title and bookmark path. PDFPage implements it and returns null for the last
 * two.
 */
package com.rentalio.commons.datamodel;

import java.util.ArrayList;

public interface IPage {

	public void setPageID(int PageID);

	public int getPageID();

	public void setFolioID(String FolioID);

	public String getFolioID();

	public void setChapterID(int ChapterID);

	public int getChapterID();

	public void setChapterName(String ChapterName);

	public String getChapterName();

	public ArrayList<LinkVO> getMarkupsList();

	public void setMarkupsList(ArrayList<LinkVO> _linkVOS);

	public String getOpenTimeStamp();
	
	public String getChaptertittle();
	
	public String getBookmarkPath();

}
