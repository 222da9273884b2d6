package com.rentalio.epubreader.datamodel;

import com.rentalio.epubreader.interfaces.INavigation;

/**
 * A book resource listed in the package (type, caption and href relative to the package folder).
 * Choosing it in the resource list navigates to its href.
 */
public class ResourceVO implements INavigation {
	private String mType;
	private String mCaption;
	private String mHref;

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getCaption() {
		return mCaption;
	}

	public void setCaption(String caption) {
		this.mCaption = caption;
	}

	@Override
	public String getHref() {
		return mHref;
	}

	public void setHref(String href) {
		this.mHref = href;
	}

	/** The href's part after "#", or "" when it has none. */
	@Override
	public String getAnchor() {
		if (mHref == null || mHref.indexOf('#') < 0) {
			return "";
		}
		return mHref.substring(mHref.indexOf('#') + 1);
	}

	/** The href without its anchor. */
	@Override
	public String getBaseUrl() {
		if (mHref == null || mHref.indexOf('#') < 0) {
			return mHref;
		}
		return mHref.substring(0, mHref.indexOf('#'));
	}

	@Override
	public int getChapterId() {
		return 0;
	}

	@Override
	public int getStartWordId() {
		return 0;
	}

	@Override
	public int getEndWordId() {
		return 0;
	}
}
