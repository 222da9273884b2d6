/*
 * Pager adapter that builds an EpubPageView for each PageVO and registers it with the
 * DirectionalViewPager by position. Live pages are kept in pagescollection: instantiateItem adds
 * to it, and destroyItem removes the view the pager maps to that position. The broadcast methods
 * walk this list to push reading mode, font, alignment, orientation, search and media changes to
 * every page built so far. setListner and setData need to run before pages are instantiated so
 * each page gets its listener and data.
 */
package com.rentalio.epubreader.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.epubreader.customview.DirectionalViewPager;
import com.rentalio.epubreader.customview.EpubPageView;
import com.rentalio.epubreader.customview.EpubPaginationView;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;

import java.util.ArrayList;

public class EpubViewPagerAdapter extends PagerAdapter {

	/**
	 * Cached page count, updated only by setData; getCount returns it.
	 */
	private int size = 0;
	private Context mContext;

	private ArrayList<PageVO> mPages = new ArrayList<PageVO>();
	private DirectionalViewPager mPager;
	private EpubPaginationView mView;

	private EpubPageEvent mlistner;

	public ArrayList<EpubPageView> pagescollection = new ArrayList<EpubPageView>();
	private boolean isVerticle = false;

	private ViewGroup videoLayout;

	public void updateSticks() {
	}

	public EpubViewPagerAdapter(Context context, DirectionalViewPager pager, ViewGroup adGroup) {
		mContext = context;
		mPager = pager;
		videoLayout = adGroup;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		// True unless vert_hori_type equals H_Scroll, ignoring case; a missing preference counts
		// as H_Scroll.
		isVerticle = !pref.getString("vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll");
	}

	public ArrayList<EpubPageView> getPages() {
		return pagescollection;
	}

	public void setView(EpubPaginationView view) {
		mView = view;
	}

	public void setListner(EpubPageEvent listner) {
		mlistner = listner;
	}

	/**
	 * Does not call notifyDataSetChanged; pages must not be null since its size is read here.
	 */
	public void setData(ArrayList<PageVO> pages) {
		mPages = pages;
		size = mPages.size();
	}

	private SharedPreferences pref;

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		EpubPageView child = new EpubPageView(container.getContext(), mlistner, videoLayout);
		child.setIndex(position);
		child.setSize(mPages.size());
		child.setData(mPages.get(position));
		// Registering the view by position lets destroyItem find it again without using the object
		// argument.
		mPager.setObjectForPosition(child, position);
		pagescollection.add(child);
		container.addView(child);
		return child;
	}

	public void changeMode(String mode) {
		for (EpubPageView page : pagescollection) {
			page.change(mode);
		}
	}

	public void changeFont(String mode) {
		for (EpubPageView page : pagescollection) {
			page.fontchange(mode);
		}
	}

	public void stopAudioVideo() {
		for (EpubPageView page : pagescollection) {
			page.stopAudioVideo();
		}
	}

	public void changeTextAlign(String align) {
		for (EpubPageView page : pagescollection) {
			page.changeTextAlign(align);
		}
	}

	public void setOrientation(int orinetation) {
		for (EpubPageView page : pagescollection) {
			page.setPagerOrientation(orinetation);
		}
	}

	public void searchKeyWord(String searchKey, String elementType) {
		for (EpubPageView page : pagescollection) {
			page.searchKeyWord(searchKey, elementType);
		}
	};

	public void cleareSearchHighlight() {
		for (EpubPageView page : pagescollection) {
			page.clearOldSerachHighlight();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view the pager holds for this position from both the page list and the
		// container.
		pagescollection.remove(mPager.findViewFromObject(position));
		container.removeView(mPager.findViewFromObject(position));
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	/**
	 * Only the built page whose index equals startPageIndex jumps; if that page is not
	 * instantiated, nothing happens.
	 */
	public void jumpToHref(String href, int startPageIndex, int page) {
		for (EpubPageView key : pagescollection) {
			if (startPageIndex == key.getIndex()) {
				key.jumpToHref(href, page);
			}

		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view serves as its own key object, so an identity check is enough.
		return view == object;
	}

	public void invalidate() {
		for (EpubPageView key : pagescollection) {
			// postInvalidate may be called off the UI thread; the redraw then happens on the UI
			// thread.
			key.postInvalidate();
		}
	}

}
