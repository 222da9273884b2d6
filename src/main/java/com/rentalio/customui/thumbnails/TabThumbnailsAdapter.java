package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Fills the tablet thumbnail strip: chapter headers and the one or two pages of each entry, drawn
 * by TabThumbnailLayout. The entry holding the page on screen is highlighted, and its position is
 * what getSetpositionscroll() returns so the strip can scroll to it.
 */
public class TabThumbnailsAdapter extends BaseAdapter {

	private static final String THUMBNAIL_SUFFIX = ".jpg";
	private static final String BOOK_MODE_LANDSCAPE_ONE_PAGE = "landscape_one_page";

	private Context mContext;
	private ArrayList<ThumbnailVO> mThumbnailColl;
	private int mIconsColor;
	private ThemeUserSettingVo mThemeUserSettingVo;
	private ThumbnailsListner mListner;
	private String mThumbnailPath;
	// page IDs of the page or spread on screen
	private HashSet<Integer> mCurrentPageIDs = new HashSet<Integer>();
	private int mSetpositionscroll;

	public TabThumbnailsAdapter(Context context, ArrayList<ThumbnailVO> thumbnailColl, int iconsColor, ThemeUserSettingVo themeUserSettingVo) {
		mContext = context;
		mThumbnailColl = thumbnailColl;
		mIconsColor = iconsColor;
		mThemeUserSettingVo = themeUserSettingVo;
	}

	/**
	 * currentindex is the reader's page index (page IDs count from 1). In a two-page spread the
	 * pages on screen are currentindexl1 and currentindexl2, except at the first index, where page
	 * 1 stands alone.
	 */
	public void setdata(ThumbnailsListner listner, ArrayList<ThumbnailVO> thumbnailColl, String thumbnailPath,
			int currentindex, int currentindexl1, int currentindexl2) {
		mListner = listner;
		mThumbnailColl = thumbnailColl;
		mThumbnailPath = thumbnailPath;

		mCurrentPageIDs.clear();
		boolean onePage = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				|| BOOK_MODE_LANDSCAPE_ONE_PAGE.equalsIgnoreCase(SDKManager.getInstance().getBookMode());
		if (onePage || currentindex == 0) {
			mCurrentPageIDs.add(currentindex + 1);
		} else {
			mCurrentPageIDs.add(currentindexl1);
			mCurrentPageIDs.add(currentindexl2);
		}

		mSetpositionscroll = 0;
		for (int i = 0; i < mThumbnailColl.size(); i++) {
			if (isCurrentPage(mThumbnailColl.get(i))) {
				mSetpositionscroll = i;
				break;
			}
		}
	}

	public int getSetpositionscroll() {
		return mSetpositionscroll;
	}

	private boolean isCurrentPage(ThumbnailVO vo) {
		if (vo.getIsChapter() || vo.getPageColl() == null) {
			return false;
		}
		for (ThumbnailVO page : vo.getPageColl()) {
			if (page != null && page.getPageID() != 0 && mCurrentPageIDs.contains(page.getPageID())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return mThumbnailColl == null ? 0 : mThumbnailColl.size();
	}

	@Override
	public ThumbnailVO getItem(int position) {
		return mThumbnailColl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TabThumbnailLayout thumbnailLayout;
		if (convertView instanceof TabThumbnailLayout) {
			thumbnailLayout = (TabThumbnailLayout) convertView;
		} else {
			thumbnailLayout = new TabThumbnailLayout(mContext);
		}
		ThumbnailVO vo = getItem(position);
		boolean isCurrent = isCurrentPage(vo);
		thumbnailLayout.setData(vo, mThumbnailPath, THUMBNAIL_SUFFIX, isCurrent, isCurrent, mThemeUserSettingVo);
		return thumbnailLayout;
	}
}
