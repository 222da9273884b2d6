/*
 * Records one pen stroke as a list of screen points with colour, thickness and sync fields, and
 * turns it into two outputs: a URL-encoded JSON string from getpentoolData and a smoothed Android
 * Path from arrayToPath. Points are appended one at a time or replaced as a whole list. destroy
 * releases the list, after which the point-based methods have no list to read. mPentoolID serves
 * as the IUgc local id.
 */
package com.rentalio.customui.datamodel;

import android.graphics.Path;
import android.graphics.Point;

import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.IUgc;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PentoolVO implements IDestroyable, IUgc {

	/**
	 * Starts empty. destroy sets it to null, so after destroy, setPointarray must supply a new
	 * list before addPointsToPointArray is called; until then getpentoolData returns "" because
	 * its exception is caught.
	 */
	private ArrayList<Point> pointarray = new ArrayList<Point>();

	private String mColor;
	/**
	 * Returned and set as the IUgc local id; it stays -1 until setLocalID is called.
	 */
	private long mPentoolID = -1;
	private int mStyle;
	private boolean mIsSubmitted = false;
	private int mThickness = 0;
	private String mLinkColor = null;
	private boolean mIsCreatedbyME = true;
	private long mUgcID = 0;
	private String mMode;
	public boolean mIsSynced;
	private String mDate;
	private String mFolioID;
	private String mPageID;
	private ArrayList<PentoolVO> mPenColl;
	private boolean mIsDoneClicked = false;
	private String mToolData;
	private float mPentoolPathArea;
	private boolean mPentool = true;

	public boolean ismPentool() {
		return mPentool;
	}

	public void setmPentool(boolean mPentool) {
		this.mPentool = mPentool;
	}

	public String getmToolData() {
		return mToolData;
	}

	public void setmToolData(String mToolData) {
		this.mToolData = mToolData;
	}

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

	public void addPointsToPointArray(Point p) {
		pointarray.add(p);
	}

	public void setPointarray(ArrayList<Point> pointarray) {
		this.pointarray = pointarray;
	}

	public ArrayList<Point> getPointarray() {
		return pointarray;
	}

	@Override
	public void destroy() {
		if (pointarray != null) {
			for (int i = 0; i < pointarray.size(); i++) {
				pointarray.set(i, null);
			}
			pointarray.clear();
			pointarray = null;
		}
		if (mPenColl != null)
			mPenColl.clear();
		mThickness = 0;
		mColor = "";
	}

	public String getPageID() {
		return mPageID;
	}

	public void setPageId(String pageID) {
		this.mPageID = pageID;
	}

	public int getStyle() {
		return mStyle;
	}

	public void setStyle(int style) {
		this.mStyle = style;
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

	public boolean isDoneClicked() {
		return mIsDoneClicked;
	}

	public void setIsDoneClicked(boolean isDoneClicked) {
		this.mIsDoneClicked = isDoneClicked;
	}

	public float getPentoolPathArea() {
		return mPentoolPathArea;
	}

	public void setPentoolPathArea(float tempTotalPathArea) {
		this.mPentoolPathArea = tempTotalPathArea;
	}

	public String getpentoolData() {
		return makePentoolData();
	}

	/**
	 * Builds an object with LineColor, LineWidth, a LineStyle that is always the string "0"
	 * whatever mStyle holds, a PathPoints array of x/y objects in point order, and toolData, then
	 * URL-encodes its text. Any exception, such as a null point list, gives "".
	 */
	private String makePentoolData() {
		try {
			JSONObject penstyleObj = new JSONObject();
			penstyleObj.put("LineColor", getColor());
			penstyleObj.put("LineWidth", getThickness());
			penstyleObj.put("LineStyle", "0");

			ArrayList<Point> finalPoints = getPointarray();
			JSONArray points = new JSONArray();
			for (int j = 0; j < finalPoints.size(); j++) {
				JSONObject pointsObj = new JSONObject();
				pointsObj.put("x", finalPoints.get(j).x);
				pointsObj.put("y", finalPoints.get(j).y);
				points.put(pointsObj);

			}

			penstyleObj.put("PathPoints", points);
			penstyleObj.put("toolData", getmToolData());
			return escapeString(penstyleObj.toString());
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * URLEncoder turns spaces into + and a literal + into %2B, so the later replacement changes
	 * only spaces: "a b+c" becomes "a%20b%2Bc". If encoding throws, the empty string is returned.
	 */
	public static String escapeString(String s) {
		String encodeData = "";
		try {
			encodeData = URLEncoder.encode(s, "UTF-8");
			encodeData = encodeData.replaceAll("\\+", "%20");
		} catch (Exception e) {

		}

		return encodeData;
	}

	public Path arrayToPath(ArrayList<Point> ranPoints) {
		Path objPath = new Path();
		int px = 0;
		int py = 0;
		// Copies each point so the caller's Point objects are not modified.
		ArrayList<Point> conX = new ArrayList<Point>();
		for (int i = 0; i < ranPoints.size(); i++) {
			conX.add(new Point(ranPoints.get(i).x,
					ranPoints.get(i).y));
		}

		for (int i = 0; i < conX.size(); i++) {
			Point p1 = conX.get(i);

			p1.x = p1.x;
			p1.y = p1.y;

			// The first point starts the path and becomes the last accepted point.
			if (i == 0) {
				objPath.moveTo(p1.x, p1.y);
				// Path initialization
				px = p1.x;
				py = p1.y;
			} else {

				// Only add a curve segment once the point has moved far enough
				float diffx = Math.abs(p1.x - px);
				float diffy = Math.abs(p1.y - py);
				// The threshold is 4 in either axis, measured from the last accepted point, and
				// the curve uses that point as its control and ends at the integer midpoint. For
				// (0,0), (2,1), (10,0), the middle point is skipped and quadTo(0, 0, 5, 0) is
				// added, so the path ends at the midpoint rather than at the last point.
				if ((diffx >= 4f) || (diffy >= 4f)) {
					objPath.quadTo(px, py, (p1.x + px) / 2,
							(p1.y + py) / 2);
					px = p1.x;
					py = p1.y;
				}
			}

		}
		return objPath;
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

	public void setUgcID(long ugcID) {
		this.mUgcID = ugcID;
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
	public void setSyncStatus(boolean synced) {
		this.mIsSynced = synced;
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
	public void setDateTime(String timeStamp) {
		mDate = timeStamp;

	}

	@Override
	public String getFolioID() {
		return mFolioID;
	}

	@Override
	public void setFolioID(String folioID) {
		mFolioID = folioID;
	}

	public ArrayList<PentoolVO> getPenColl() {
		return mPenColl;
	}

	public void setPenColl(ArrayList<PentoolVO> penColl) {
		this.mPenColl = penColl;
	}

}
