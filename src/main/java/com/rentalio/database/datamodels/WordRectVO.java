package com.rentalio.database.datamodels;

import android.graphics.RectF;

/**
 * The Class WordRectVO.
 */
public class WordRectVO {
	
	/** The _word id. */
	private int _wordID;
	
	/** The _word x. */
	private float _wordX;
	
	/** The _line h. */
	private float _lineH;
	
	/** The _word text. */
	private String _wordText;
	
	/** The _para id. */
	private int _paraID;
	
	/** The _line y. */
	private float _lineY;
	
	/** The _page id. */
	private int _pageID;
	
	/** The _line id. */
	private int _lineID;
	
	/** The _word width. */
	private float _wordWidth;
	
	/** The _rect. */
	private RectF _rect;
	
	/**
	 * Gets the para id.
	 *
	 * @return the para id
	 */
	public int getParaID() {
		return _paraID;
	}

	/**
	 * Sets the para id.
	 *
	 * @param paraID the new para id
	 */
	public void setParaID(int paraID) {
		this._paraID = paraID;
	}

	/**
	 * Gets the line id.
	 *
	 * @return the line id
	 */
	public int getLineID() {
		return _lineID;
	}

	/**
	 * Sets the line id.
	 *
	 * @param paragraphID the new line id
	 */
	public void setLineID(int paragraphID) {
		// Stores into _lineID, not _paraID. The paragraph id is set only by setParaID.
		this._lineID = paragraphID;
	}

	/**
	 * Gets the line y.
	 *
	 * @return the line y
	 */
	public float getLineY() {
		return _lineY;
	}

	/**
	 * Sets the line y.
	 *
	 * @param lineYCorr the new line y
	 */
	public void setLineY(float lineYCorr) {
		// Float fields hold 0 until set.
		this._lineY = lineYCorr;
	}

	/**
	 * Gets the line h.
	 *
	 * @return the line h
	 */
	public float getLineH() {
		return _lineH;
	}

	/**
	 * Sets the line h.
	 *
	 * @param lineHCorr the new line h
	 */
	public void setLineH(float lineHCorr) {
		this._lineH = lineHCorr;
	}

	/**
	 * Gets the word id.
	 *
	 * @return the word id
	 */
	public int getWordID() {
		// The word id is the key UserPageVO relies on. setWordColl sorts words by it, and
		// setHighlightColl matches it against each highlight's start and end index.
		return _wordID;
	}

	/**
	 * Sets the word id.
	 *
	 * @param wordID the new word id
	 */
	public void setWordID(int wordID) {
		this._wordID = wordID;
	}

	/**
	 * Gets the word x.
	 *
	 * @return the word x
	 */
	public float getWordX() {
		return _wordX;
	}

	/**
	 * Sets the word x.
	 *
	 * @param wordX the new word x
	 */
	public void setWordX(float wordX) {
		this._wordX = wordX;
	}

	/**
	 * Gets the word width.
	 *
	 * @return the word width
	 */
	public float getWordWidth() {
		return _wordWidth;
	}

	/**
	 * Sets the word width.
	 *
	 * @param wordWidth the new word width
	 */
	public void setWordWidth(float wordWidth) {
		this._wordWidth = wordWidth;
	}

	/**
	 * Gets the page id.
	 *
	 * @return the page id
	 */
	public int getPageID() {
		return _pageID;
	}

	/**
	 * Sets the page id.
	 *
	 * @param pageID the new page id
	 */
	public void setPageID(int pageID) {
		this._pageID = pageID;
	}

	/**
	 * Gets the word text.
	 *
	 * @return the word text
	 */
	public String getWordText() {
		return _wordText;
	}

	/**
	 * Sets the word text.
	 *
	 * @param wordText the new word text
	 */
	public void setWordText(String wordText) {
		this._wordText = wordText;
	}
	
	/**
	 * Gets the rect.
	 *
	 * @return the rect
	 */
	public RectF getRect() {
		// _rect is set on its own and is not computed from _wordX, _wordWidth, _lineY or _lineH.
		// It is null until setRect runs.
		return _rect;
	}
	
	/**
	 * Sets the rect.
	 *
	 * @param rect the new rect
	 */
	public void setRect(RectF rect) {
		this._rect = rect;
	}
}
