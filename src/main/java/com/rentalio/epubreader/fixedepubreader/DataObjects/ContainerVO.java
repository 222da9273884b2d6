/*
 * Mutable holder for data gathered about one book: a string-to-string map, lists of MetaData,
 * ManifestData and Spine entries, a list of page path strings, a rendition layout value, a book
 * ID, a book name and a total page count. It has no logic, and each getter returns exactly what
 * its setter last stored, keeping the same list and map references. A caller that edits a returned
 * collection therefore changes what every other holder of this object sees. Object fields start
 * null and the page count starts at 0 until set.
 */
package com.rentalio.epubreader.fixedepubreader.DataObjects;

import java.util.ArrayList;
import java.util.Map;

public class ContainerVO {
	
	public Map<String,String> getmListOfData() {
		return mListOfData;
	}

	public void setmListOfData(Map<String,String> mListOfData) {
		this.mListOfData = mListOfData;
	}
	
	public String getmBookName() {
			return mBookName;
		}

	public void setmBookName(String mBookName) {
		this.mBookName = mBookName;
	}
	private Map<String,String> mListOfData;
	private ArrayList<MetaData> metaDataFixedlayouts;
	private ArrayList<ManifestData> manifestDatas;
	private ArrayList<Spine> spines;
	private ArrayList<String> listOfPagePath;
	private String mRenditionLayoutValue,mBookID, mBookName;
	/**
	 * Nothing ties mTotalPages to the size of listOfPagePath; each is set on its own, so the two
	 * can disagree unless the caller keeps them in step.
	 */
	private int mTotalPages;
	
	/**
	 * @return the mBookID
	 */
	public String getmBookID() {
		return mBookID;
	}

	/**
	 * @param mBookID the mBookID to set
	 */
	public void setmBookID(String mBookID) {
		this.mBookID = mBookID;
	}

	/**
	 * @return the mTotalPages
	 */
	public int getmTotalPages() {
		return mTotalPages;
	}

	/**
	 * @param mTotalPages the mTotalPages to set
	 */
	public void setmTotalPages(int mTotalPages) {
		this.mTotalPages = mTotalPages;
	}

	/**
	 * @return the mRenditionLayoutValue
	 */
	public String getmRenditionLayoutValue() {
		return mRenditionLayoutValue;
	}

	/**
	 * @param mRenditionLayoutValue the mRenditionLayoutValue to set
	 */
	public void setmRenditionLayoutValue(String mRenditionLayoutValue) {
		this.mRenditionLayoutValue = mRenditionLayoutValue;
	}

	/**
	 * @return the listOfPagePath
	 */
	public ArrayList<String> getListOfPagePath() {
		return listOfPagePath;
	}

	/**
	 * @param listOfPagePath the listOfPagePath to set
	 */
	public void setListOfPagePath(ArrayList<String> listOfPagePath) {
		this.listOfPagePath = listOfPagePath;
	}

	public ArrayList<MetaData> getMetaDataFixedlayouts() {
		return metaDataFixedlayouts;
	}

	public void setMetaDataFixedlayouts(ArrayList<MetaData> metaDataFixedlayouts) {
		this.metaDataFixedlayouts = metaDataFixedlayouts;
	}

	public ArrayList<ManifestData> getManifestDatas() {
		return manifestDatas;
	}

	public void setManifestDatas(ArrayList<ManifestData> manifestDatas) {
		this.manifestDatas = manifestDatas;
	}

	public ArrayList<Spine> getSpines() {
		return spines;
	}

	public void setSpines(ArrayList<Spine> spines) {
		this.spines = spines;
	}
	

}
