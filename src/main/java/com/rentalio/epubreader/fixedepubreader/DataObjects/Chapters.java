package com.rentalio.epubreader.fixedepubreader.DataObjects;

/**
 * A chapter of a fixed-layout book: its title and the path of its first page.
 */
public class Chapters {
	private String mChapterName;
	private String mPath;

	public String getmChapterName() {
		return mChapterName;
	}

	public void setmChapterName(String mChapterName) {
		this.mChapterName = mChapterName;
	}

	public String getmPath() {
		return mPath;
	}

	public void setmPath(String mPath) {
		this.mPath = mPath;
	}
}
