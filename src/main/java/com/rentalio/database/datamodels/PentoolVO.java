/*
 * Holds one freehand pen stroke: its points, color, thickness and style, along with the page,
 * folio, local and server ids, mode, date and sync flags it carries as a user-content item. Points
 * are gathered one at a time or as a whole list. getpentoolData then turns them into a JSON
 * string, and arrayToPath turns a point list into an Android Path for drawing. destroy releases
 * the point list and sets it to null, so the point methods must not be used on the object
 * afterwards.
 */
package com.rentalio.database.datamodels;

import android.graphics.Path;
import android.graphics.Point;

import com.rentalio.commons.interfaces.IUgc;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.interfaces.IDestroyable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PentoolVO implements IDestroyable, IUgc {

	private String mColor;
	private ArrayList<Point> pointarray = new ArrayList<Point>();
	private String mPageID;
	private String mFolioID;
	/**
	 * Local id returned through getLocalID; stays 0 until setLocalID runs.
	 */
	private long mPentoolID = 0;
	private float mPentoolPathArea;
	private String mMode = "N";
	private boolean mIsSubmitted = false;
	private int mThickness = 0;
	private int mStyle = 0;
	private String mLinkColor = null;
	private boolean mIsCreatedbyME = true;
	/**
	 * Server-side id, kept apart from the local id and 0 until setUgcID runs.
	 */
	private long mUgcID = 0;
	public boolean mIsSynced;
	private String mDate;

	public int getThickness() {
		return mThickness;
	}

	public void setThickness(int thickness) {
		this.mThickness = thickness;
	}

	public String getLinkColor() {
		return mLinkColor;
	}

	public void setLinkColor(String linkColor) {
		this.mLinkColor = linkColor;
	}

	/**
	 * Appends to the current list; throws if called after destroy, which leaves the list null.
	 */
	public void addPointsToPointArray(Point point) {
		pointarray.add(point);
	}

	public void setPointarray(ArrayList<Point> pointarray) {
		this.pointarray = pointarray;
	}

	public ArrayList<Point> getPointarray() {
		return pointarray;
	}

	/**
	 * Nulls each slot before clearing, then drops the list, and resets thickness to 0 and color to
	 * an empty string. All other fields keep their values.
	 */
	@Override
	public void destroy() {
		if (pointarray != null) {
			for (int i = 0; i < pointarray.size(); i++) {
				pointarray.set(i, null);

			}
			pointarray.clear();
			pointarray = null;

		}
		mThickness = 0;
		mColor = "";
	}

	public String getPageID() {
		return mPageID;
	}

	public void setPageId(String pageID) {
		mPageID = pageID;
	}

	public int getStyle() {
		return mStyle;
	}

	public void setStyle(int style) {
		mStyle = style;
	}

	public void setColor(String color) {
		this.mColor = color;
	}

	public String getColor() {
		return mColor;
	}

	public boolean isSubmitted() {
		return mIsSubmitted;
	}

	public void setIsSubmitted(boolean isSubmitted) {
		this.mIsSubmitted = isSubmitted;
	}

	public float getPentoolPathArea() {
		return mPentoolPathArea;
	}

	public void setPentoolPathArea(float area) {
		mPentoolPathArea = area;
	}

	public String getpentoolData() {
		return makePentoolData();
	}

	/**
	 * Builds an object holding LineColor, LineWidth, a LineStyle always written as "0" (mStyle is
	 * not read), and PathPoints as an array of {x, y} objects in list order, then escapes its
	 * text. Any exception, including the null list left by destroy, yields "" instead.
	 */
	private String makePentoolData() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("LineColor", getColor());
			jsonObj.put("LineWidth", getThickness());
			jsonObj.put("LineStyle", "0");

			ArrayList<Point> pentoolPtsArr = getPointarray();

			JSONArray penPtsArrJson = new JSONArray();
			JSONObject ptObj = null;
			for (int index = 0; index < pentoolPtsArr.size(); index++) {
				ptObj = new JSONObject();
				ptObj.put("x",
						pentoolPtsArr.get(index).x);
				ptObj.put("y",
						pentoolPtsArr.get(index).y);
				penPtsArrJson.put(ptObj);
			}
			jsonObj.put("PathPoints", penPtsArrJson);
			return Utils.escapeString(jsonObj.toString());
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * Works on fresh copies of the points, so the caller's Point objects are not changed.
	 */
	public Path arrayToPath(ArrayList<Point> ptsArr) {
		Path path = new Path();
		ArrayList<Point> pt = new ArrayList<Point>();

		for (int i = 0; i < ptsArr.size(); i++) {

			pt.add(new Point(ptsArr.get(i).x, ptsArr.get(i).y));

		}

		// integer coordinates: midpoints below use integer division
		int mX = 0, mY = 0;
		// The first point starts the path. A later point is used only if it lies at least 4 px
		// from the last used point on either axis; it then adds a quadratic curve whose control
		// point is the last used point and whose end is the midpoint. Example: from last used
		// (10,10), the next point (13,12) has dx 3 and dy 2 and is skipped; then (20,15) has dx
		// 10, giving quadTo(10,10,15,12) since (15+10)/2 is 12. The path ends at the last
		// midpoint, not at the final point itself.
		for (int i = 0; i < pt.size(); i++) {
			Point ptempPoint = pt.get(i);
			ptempPoint.x = ptempPoint.x;
			ptempPoint.y = ptempPoint.y;
			if (i == 0) {
				path.moveTo(ptempPoint.x, ptempPoint.y);
				mX = ptempPoint.x;
				mY = ptempPoint.y;
			} else {
				final float dx = Math.abs(ptempPoint.x - mX);
				final float dy = Math.abs(ptempPoint.y - mY);

				if (dx >= 4.0f || dy >= 4.0f) {
					path.quadTo(mX, mY, (ptempPoint.x + mX) / 2,
							(ptempPoint.y + mY) / 2);
					mX = ptempPoint.x;
					mY = ptempPoint.y;
				}
			}
		}

		return path;
	}

	public boolean isCreatedbyME() {
		return mIsCreatedbyME;
	}

	public void setCreatedbyME(boolean isCreatedbyME) {
		this.mIsCreatedbyME = isCreatedbyME;
	}

	@Override
	public long getUGCID() {
		return mUgcID;
	}

	public void setUgcID(long ugcId) {
		this.mUgcID = ugcId;
	}

	@Override
	public String getMode() {
		return mMode;
	}

	public void setMode(String mode) {
		this.mMode = mode;
	}

	@Override
	public boolean getSyncStatus() {
		return mIsSynced;
	}

	@Override
	public void setSyncStatus(boolean isSynced) {
		this.mIsSynced = isSynced;
	}

	@Override
	public long getLocalID() {
		return mPentoolID;
	}

	@Override
	public void setLocalID(long id) {
		mPentoolID = id;
	}

	@Override
	public String getDateTime() {
		return mDate;
	}

	@Override
	public void setDateTime(String date) {
		mDate = date;
	}

	@Override
	public String getFolioID() {
		return mFolioID;
	}

	@Override
	public void setFolioID(String folioID) {
		mFolioID = folioID;

	}
}
