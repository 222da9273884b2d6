/*
 * Holds the state of one PDF page: its sorted words, highlights, search-result rectangles, pen
 * strokes, text-annotation views, delete button and two link lists. The words drive the
 * highlights. setWordColl sorts them by ID, and setHighlightColl then rebuilds each highlight's
 * word list from the page's words by ID range. Because of this, words must be set before
 * highlights, or every highlight ends up with no words. The constructor gives empty lists for
 * words, highlights, search rectangles and pens. The link lists and annotation list stay null
 * until set.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PDFPage implements IPage {

	private int pageID;
	private String folioID;
	private int chapterID;
	private String chapterName;
	private String mOpenTimeStamp;

	/**
	 * Backs getMarkupsList/setMarkupsList from IPage. It is a separate list from mLinkColl, which
	 * has its own accessors.
	 */
	private ArrayList<LinkVO> mlinkVOS;
	private ArrayList<LinkVO> mLinkColl;

	private ArrayList<WordRectVO> mWordColl;
	private ArrayList<HighlightVO> mHighlightColl;
	private ArrayList<WordRectVO> mSearchRects;

	private ArrayList<PentoolVO> mPenColl;
	private ArrayList<ScalableEditText> annotationListByFolio;

	private CustomFloatingActionButton textAnnotationDeleteButton;
	private BookMarkVO mBoolmark;

	/**
	 * Folio starts as "" and the open timestamp as "0". The word list starts empty, so
	 * setHighlightColl can run before any words are set; it then only clears each highlight.
	 */
	public PDFPage() {
		folioID = "";
		mOpenTimeStamp = "0";
		mWordColl = new ArrayList<WordRectVO>();
		mHighlightColl = new ArrayList<HighlightVO>();
		mSearchRects = new ArrayList<WordRectVO>();
		mPenColl = new ArrayList<PentoolVO>();

	}

	@Override
	public void setPageID(int PageID) {
		pageID = PageID;

	}

	@Override
	public int getPageID() {

		return pageID;
	}

	@Override
	public void setFolioID(String FolioID) {
		folioID = FolioID;
	}

	@Override
	public String getFolioID() {

		return folioID;
	}

	@Override
	public void setChapterID(int ChapterID) {
		chapterID = ChapterID;
	}

	@Override
	public int getChapterID() {

		return chapterID;
	}

	@Override
	public void setChapterName(String ChapterName) {
		chapterName = ChapterName;

	}

	@Override
	public String getChapterName() {

		return chapterName;
	}

	@Override
	public ArrayList<LinkVO> getMarkupsList() {
		return mlinkVOS;
	}

	@Override
	public void setMarkupsList(ArrayList<LinkVO> mlinkVOS) {
		this.mlinkVOS = mlinkVOS;

	}

	@Override
	public String getOpenTimeStamp() {

		return mOpenTimeStamp;
	}

	public ArrayList<WordRectVO> getWordColl() {
		return mWordColl;
	}

	/**
	 * Sorts the caller's list in place, so that list is reordered too. The comparator subtracts
	 * IDs: for IDs 7 and 3 it returns 4, so 3 comes first. A null list makes the sort throw.
	 */
	public void setWordColl(ArrayList<WordRectVO> mWordColl) {
		this.mWordColl = mWordColl;
		Collections.sort(this.mWordColl, new Comparator<WordRectVO>() {
			@Override
			public int compare(WordRectVO wordRectVO1, WordRectVO wordRectVO2) {
				return wordRectVO1.getWordID() - wordRectVO2.getWordID();
			}
		});
	}

	public ArrayList<HighlightVO> getHighlightColl() {
		return mHighlightColl;
	}

	// Re-attaches to each highlight the words whose IDs fall within its word range
	public void setHighlightColl(ArrayList<HighlightVO> mHighlightColl) {
		this.mHighlightColl = mHighlightColl;
		// A null or empty highlight list is stored without further work.
		if (this.mHighlightColl != null && this.mHighlightColl.size() > 0) {
			for (HighlightVO mHighlight : mHighlightColl) {
				// Clearing first means repeated calls replace each highlight's words rather than
				// adding duplicates.
				mHighlight.getWordRectVos().clear();
				for (WordRectVO mWordRect : mWordColl) {
					// Both bounds are inclusive: a highlight from word 4 to word 6 gets words 4, 5
					// and 6. The word objects are shared between the page and the highlights, not
					// copied.
					if (mWordRect.getWordID() >= mHighlight.getStartWordId() && mWordRect.getWordID() <= mHighlight.getEndWordId()) {
						mHighlight.getWordRectVos().add(mWordRect);
					}
				}
			}
		}
	}

	/**
	 * Stores the reference as given; a later call to the clear method empties this same list.
	 */
	public void setSearchHighlightRects(ArrayList<WordRectVO> mSearchRects) {
		this.mSearchRects = mSearchRects;
	}

	public ArrayList<WordRectVO> getSearchRects() {
		return mSearchRects;
	}

	public void cleareSearchHighlightsRects() {
		// The null check is needed because the setter accepts null.
		if (mSearchRects != null)
			mSearchRects.clear();
	}

	public void setLinkCollection(ArrayList<LinkVO> mLinkColl) {
		this.mLinkColl = mLinkColl;
	}

	public ArrayList<LinkVO> getLinkCollection() {
		return mLinkColl;
	}

	public ArrayList<PentoolVO> getPenColl() {
		return mPenColl;
	}

	public void setPenColl(ArrayList<PentoolVO> mPenColl) {
		this.mPenColl = mPenColl;
	}

	/**
	 * Only the getter is part of IPage; this setter is specific to PDFPage.
	 */
	public void setOpenTimeStamp(String mOpenTimeStamp) {
		this.mOpenTimeStamp = mOpenTimeStamp;
	}

	public void setAnnotationListByFolio(ArrayList<ScalableEditText> annotationListByFolio) {
		this.annotationListByFolio = annotationListByFolio;
	}

	public ArrayList<ScalableEditText> getAnnotationListByFolio() {
		return annotationListByFolio;
	}

	public void setTextAnnotationDeleteButton(CustomFloatingActionButton textAnnotationDeleteButton) {
		this.textAnnotationDeleteButton = textAnnotationDeleteButton;
	}

	public CustomFloatingActionButton getTextAnnotationDeleteButton() {
		return textAnnotationDeleteButton;
	}

	/**
	 * Always null for a PDF page, as is getBookmarkPath.
	 */
	@Override
	public String getChaptertittle() {
		return null;
	}

	@Override
	public String getBookmarkPath() {
		return null;
	}

}
