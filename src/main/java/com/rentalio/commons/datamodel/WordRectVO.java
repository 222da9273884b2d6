/*
 * Plain data holder for one word's layout: page, paragraph, line and word IDs, the line's Y
 * position and height, the word's X position and width, its text, and an Android RectF. It has no
 * logic: each field has its own getter and setter, and none is checked or derived from another.
 */
package com.rentalio.commons.datamodel;

import android.graphics.RectF;

public class WordRectVO {
	private int _pageID;
	private int _paraID;
	private int _lineID;
	private float _lineY;
	private float _lineH;
	private int _wordID;
	private float _wordX;
	private float _wordWidth;
	private String _wordText;
	/**
	 * The RectF is stored by reference, so changes made to it after setRect or through getRect
	 * affect this object.
	 */
	private RectF _rect;
	
	public int getParaID() {
		return _paraID;
	}
	public void setParaID(int _paraID) {
		this._paraID = _paraID;
	}
	public int getLineID() {
		return _lineID;
	}
	public void setLineID(int _lineID) {
		this._lineID = _lineID;
	}
	public float getLineY() {
		return _lineY;
	}
	public void setLineY(float _lineY) {
		this._lineY = _lineY;
	}
	public float getLineH() {
		return _lineH;
	}
	public void setLineH(float _lineH) {
		this._lineH = _lineH;
	}
	public int getWordID() {
		return _wordID;
	}
	public void setWordID(int _wordID) {
		this._wordID = _wordID;
	}
	public float getWordX() {
		return _wordX;
	}
	public void setWordX(float _wordX) {
		this._wordX = _wordX;
	}
	public float getWordWidth() {
		return _wordWidth;
	}
	public void setWordWidth(float _wordWidth) {
		this._wordWidth = _wordWidth;
	}
	public int getPageID() {
		return _pageID;
	}
	public void setPageID(int _pageID) {
		this._pageID = _pageID;
	}
	public String getWordText() {
		return _wordText;
	}
	public void setWordText(String _wordText) {
		this._wordText = _wordText;
	}
	public RectF getRect() {
		return _rect;
	}
	public void setRect(RectF _rect) {
		this._rect = _rect;
	}
}
