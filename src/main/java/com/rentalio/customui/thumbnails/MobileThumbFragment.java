package com.rentalio.customui.thumbnails;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The phone's thumbnail screen: a grid with one MobileThumbLayout per page, the page on screen
 * selected. A tap reports the page ID of the chosen page to the listener. Thumbnail files are
 * looked up under the book folder stored on the first entry.
 */
public class MobileThumbFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final String THUMBNAIL_EXTENSION = ".jpg";
	private static final String THUMBNAIL_PREFIX = "page_";

	private String mHostUrl;
	private ArrayList<ThumbnailVO> mThumbnailColl;
	private int mCurrentIndex;
	private ThemeUserSettingVo mThemeUserSettingVo;
	private ThumbnailsListner mListner;
	private GridView mGridView;

	/** For the system's recreation; the host replaces such an instance with one built from its data. */
	public MobileThumbFragment() {
	}

	public MobileThumbFragment(String hostUrl, ArrayList<ThumbnailVO> thumbnailColl, int currentIndex,
			ThemeUserSettingVo themeUserSettingVo) {
		mHostUrl = hostUrl;
		mThumbnailColl = thumbnailColl != null ? thumbnailColl : new ArrayList<ThumbnailVO>();
		mCurrentIndex = currentIndex;
		mThemeUserSettingVo = themeUserSettingVo;
	}

	public void setThumbListener(ThumbnailsListner listner) {
		mListner = listner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGridView = new GridView(getActivity());
		mGridView.setNumColumns(GridView.AUTO_FIT);
		mGridView.setColumnWidth((int) getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width));
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setBackgroundColor(Color.parseColor(mThemeUserSettingVo.get_reader_thumbnail_panel_background()));
		mGridView.setAdapter(new MobileThumbAdapter());
		mGridView.setOnItemClickListener(this);
		if (mCurrentIndex >= 0 && mCurrentIndex < mThumbnailColl.size()) {
			mGridView.setSelection(mCurrentIndex);
		}
		if (mListner != null) {
			mListner.onThumbnailViewCreated(mGridView);
		}
		return mGridView;
	}

	/**
	 * The page an entry stands for: the entry itself when it has a page ID, else the first page of
	 * its page collection.
	 */
	private static ThumbnailVO getPage(ThumbnailVO vo) {
		if (vo.getPageID() == 0 && vo.getPageColl() != null && vo.getPageColl().length > 0) {
			return vo.getPageColl()[0];
		}
		return vo;
	}

	private String getThumbnailPath() {
		String bookPath = mThumbnailColl.isEmpty() ? null : mThumbnailColl.get(0).getBookpath();
		if (bookPath == null) {
			bookPath = "";
		}
		return bookPath + File.separator + MobileThumbLayout.THUMBNAIL_PATH + THUMBNAIL_PREFIX;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListner != null) {
			mListner.ThumbnailpageNavigation(getPage(mThumbnailColl.get(position)).getPageID());
		}
	}

	private class MobileThumbAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mThumbnailColl.size();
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
			MobileThumbLayout thumbLayout;
			if (convertView instanceof MobileThumbLayout) {
				thumbLayout = (MobileThumbLayout) convertView;
			} else {
				thumbLayout = new MobileThumbLayout(getActivity(), mThemeUserSettingVo);
			}
			thumbLayout.setData(getThumbnailPath(), getPage(getItem(position)), THUMBNAIL_EXTENSION);
			thumbLayout.setSelected(position == mCurrentIndex);
			return thumbLayout;
		}
	}
}
