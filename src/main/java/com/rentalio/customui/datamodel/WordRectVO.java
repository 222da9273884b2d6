/*
 * Describes where one word sits on a page: its page, paragraph, line and word indices, its line Y
 * and height, its word X and width, its text, and a RectF. Each value has its own getter and
 * setter, and no value is worked out from another.
 */
package com.rentalio.customui.datamodel;

import android.graphics.RectF;

public class WordRectVO {
    /**
     * The int and float fields start at 0 and the text and rect start null, until their setters
     * run.
     */
    private int _pageID;
    private int _paraID;
    private int _lineID;
    private int _wordID;
    private float _lineY;
    private float _lineH;
    private float _wordX;
    private float _wordWidth;
    private String _wordText;
    private RectF _rect;

    public int getParaID() {
        return _paraID;
    }

    public void setParaID(int paraID) {
        _paraID = paraID;
    }

    public int getLineID() {
        return _lineID;
    }

    public void setLineID(int lineID) {
        _lineID = lineID;
    }

    public float getLineY() {
        return _lineY;
    }

    public void setLineY(float lineY) {
        _lineY = lineY;
    }

    public float getLineH() {
        return _lineH;
    }

    public void setLineH(float lineH) {
        _lineH = lineH;
    }

    public int getWordID() {
        return _wordID;
    }

    public void setWordID(int wordID) {
        _wordID = wordID;
    }

    public float getWordX() {
        return _wordX;
    }

    public void setWordX(float wordX) {
        _wordX = wordX;
    }

    public float getWordWidth() {
        return _wordWidth;
    }

    public void setWordWidth(float wordWidth) {
        _wordWidth = wordWidth;
    }

    public int getPageID() {
        return _pageID;
    }

    public void setPageID(int pageID) {
        _pageID = pageID;
    }

    public String getWordText() {
        return _wordText;
    }

    public void setWordText(String wordText) {
        _wordText = wordText;
    }

    /**
     * Returns the stored RectF itself, so changing it also changes the rect this object holds.
     */
    public RectF getRect() {
        return _rect;
    }

    /**
     * Keeps the caller's RectF reference rather than copying it.
     */
    public void setRect(RectF rect) {
        _rect = rect;
    }
}
