/*
 * Represents one pen stroke as user-generated content. Its points are collected into a list, then
 * turned into an escaped JSON string by getpentoolData or into a smoothed Path by arrayToPath.
 * Identity and sync state go through the IUgc methods, with the local ID stored in mPentoolID and
 * a separate UGC ID in mUgcID. destroy empties and drops the point list and resets thickness and
 * colour, after which getpentoolData returns an empty string.
 */
package com.rentalio.epubreader.datamodel;

import android.graphics.Path;
import android.graphics.Point;

import com.rentalio.commons.listener.IUgc;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.interfaces.IDestroyable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PentoolVO is all about properties & attributes of a pentool.
 * 
 * 
 * 
 */
public class PentoolVO implements IDestroyable, IUgc
{

	private String mPageID;
	private String mColor;
	private String mDate;
	/**
	 * Public, and also reachable through getSyncStatus and setSyncStatus, so both routes change
	 * the same flag.
	 */
	public boolean mIsSynced;
	private long mPentoolID;
	private float mPentoolPathArea;
	private String mFolioID;
	/**
	 * Starts as "N" and is returned unchanged by getMode until setMode replaces it.
	 */
	private String mMode = "N";
	private boolean mIsSubmitted = false;

	private int mThickness = 0;

	
	public int getThickness() {
		return mThickness;
	}

	public void setThickness(int mThickness) {
		this.mThickness = mThickness;
	}
	
	private String mLinkColor = null;

	public String getLinkColor() {
		return mLinkColor;
	}

	public void setLinkColor(String mLinkColor) {
		this.mLinkColor = mLinkColor;
	}

	// for freeink
	private ArrayList<Point> pointarray = new ArrayList<Point>();
	public void addPointsToPointArray(Point point) {
		this.pointarray.add(point);
	}

	public void setPointarray(ArrayList<Point> pointarray) {
		this.pointarray = pointarray;
	}

	public ArrayList<Point> getPointarray() {
		return pointarray;

	}
	// for freeink
	

	public PentoolVO() {
		mPentoolID = 0; // by default pentool id is set to "0"
	}

	@Override
	public void destroy() {
		// Each slot is set to null before clear, and then the list itself is dropped, so
		// getPointarray returns null and addPointsToPointArray can no longer add to this object.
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

	public void setPageId(String pageNumber) {
		this.mPageID = pageNumber;
	}

	private int mStyle = 0;

	public int getStyle() {
		return mStyle;
	}

	public void setStyle(int mStyle) {
		this.mStyle = mStyle;
	}

	public void setColor(String mColor) {
		this.mColor = mColor;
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

	// for Image Pentool Changes
	public float getPentoolPathArea() {
		return mPentoolPathArea;
	}

	public void setPentoolPathArea(float pentoolPathArea) {
		this.mPentoolPathArea = pentoolPathArea;
	}

	/**
	 * getpentoolData returns the escaped JSON string of this pentool
	 * 
	 * @return pentool data
	 * */
	public String getpentoolData() {
		return makePentoolData();
	}

	/**
	 * makePentoolData method makes an JSONObject for pentool.
	 * 
	 * @return {@link String} containing JSON Format String of Pentool
	 * */
	private String makePentoolData() {

		// Any failure, including a null point list after destroy, is caught and yields "" instead
		// of JSON.
		try {

			JSONObject pentoolJSONObj = new JSONObject();
			pentoolJSONObj.put("LineColor", getColor());
			pentoolJSONObj.put("LineWidth", getThickness());
			// LineStyle is always the string "0", whatever mStyle holds.
			pentoolJSONObj.put("LineStyle", "0");

			ArrayList<Point> pathPoints = getPointarray();

			JSONArray pathPointsArray = new JSONArray();
			// Each point becomes an x/y object in list order, e.g. points (1,2) and (3,4) give
			// PathPoints [{"x":1,"y":2},{"x":3,"y":4}].
			for (int i = 0; i < pathPoints.size(); i++) {
				JSONObject pathPointsObject = new JSONObject();
				pathPointsObject.put("x", pathPoints.get(i).x);
				pathPointsObject.put("y", pathPoints.get(i).y);

				pathPointsArray.put(pathPointsObject);
			}

			pentoolJSONObj.put("PathPoints", pathPointsArray);

			return Utils.escapeString(pentoolJSONObj.toString());

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * arrayToPath Method creates a pentool path according to slope.
	 * 
	 * @param pointsarray
	 *            for making quadratic curve
	 * @return {@link Path}
	 * */
	public Path arrayToPath(ArrayList<Point> pointsarray) {
		Path path = new Path();
		int prevX = 0, prevY = 0;
		// Works on copies, so the caller's Point objects are never modified.
		ArrayList<Point> tempArray = new ArrayList<Point>();
		for (int i = 0; i < pointsarray.size(); i++) {
			tempArray.add(new Point(pointsarray.get(i).x, pointsarray.get(i).y));
		}
		for (int i = 0; i < tempArray.size(); i++) {
			Point temp = tempArray.get(i);
			temp.x = temp.x;
			temp.y = temp.y;

			if (i == 0) {
				path.moveTo(temp.x, temp.y);
				prevX = temp.x;
				prevY = temp.y;
			} else {
				float dx = Math.abs(temp.x - prevX);
				float dy = Math.abs(temp.y - prevY);
				// Points closer than 4 in both x and y to the last accepted point are skipped,
				// which drops closely spaced points; e.g. starting from (0,0), the point (2,3) is
				// skipped and (10,6) is kept.
				if (dx >= 4 || dy >= 4) {
					// The last accepted point is the control point and the integer midpoint is the
					// end point, so going from (0,0) to (10,6) draws quadTo(0,0,5,3); the path
					// therefore ends at the midpoint before the final point, and an empty list
					// gives an empty Path.
					path.quadTo(prevX, prevY, (temp.x + prevX) / 2,
							(temp.y + prevY) / 2);
					prevX = temp.x;
					prevY = temp.y;
				}
			}
		}
		return path;
	}

	/**
	 * New strokes count as the user's own until setCreatedbyME(false) is called.
	 */
	private boolean mIsCreatedbyME = true;
	/**
	 * isCreatedbyME returns true if Pentool is created by me
	 * */
	public boolean isCreatedbyME(){
		return mIsCreatedbyME;
	}
	
	/**
	 * setCreatedbyME is used to set whether the current Pentool is create by me or not
	 * @param isme
	 * */
	public void setCreatedbyME(boolean isme){
		mIsCreatedbyME =  isme;
	}

	@Override
	public long getUGCID() {
		return mUgcID;
	}

	@Override
	public String getMode() {
		return mMode;
	}

	private long mUgcID = 0;
	
	public void setUgcID(long mUgcID) {
		this.mUgcID = mUgcID;
	}

	
	@Override
	public boolean getSyncStatus() {
		return mIsSynced;
	}

	@Override
	public void setSyncStatus(boolean status) {
		mIsSynced = status;
	}

	public void setMode(String mode) {
		this.mMode = mode;
	}

	@Override
	public long getLocalID() {
		return mPentoolID;
	}

	@Override
	public void setLocalID(long localid) {
		mPentoolID = localid;
	}

	@Override
	public String getDateTime() {
		return mDate;
	}

	@Override
	public void setDateTime(String dateTime) {
		mDate = dateTime;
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
