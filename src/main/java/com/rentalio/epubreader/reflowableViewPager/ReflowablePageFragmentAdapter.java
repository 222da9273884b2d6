package com.rentalio.epubreader.reflowableViewPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the reflowable reader's pager one page fragment per spine item. The fragments the pager
 * holds are kept by position, so the reader can reach the page on screen and its neighbours.
 */
public class ReflowablePageFragmentAdapter extends FragmentStatePagerAdapter {

	private final ArrayList<String> mSpines;
	private final long mBookId;
	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

	/**
	 * @param spines  the spine items' urls, relative to the base url, in reading order
	 * @param baseUrl the folder the spine urls are relative to; the pages read it from the
	 *                SDK manager, which holds the same value
	 */
	public ReflowablePageFragmentAdapter(FragmentManager fm, ArrayList<String> spines, String baseUrl, long bookId) {
		super(fm);
		this.mSpines = spines == null ? new ArrayList<String>() : spines;
		this.mBookId = bookId;
	}

	/**
	 * The page fragment at the position: the one the pager holds, else a new one. Null for a
	 * position outside the book.
	 */
	@Override
	public Fragment getItem(int position) {
		if (position < 0 || position >= mSpines.size()) {
			return null;
		}
		Fragment fragment = mFragments.get(position);
		if (fragment == null) {
			fragment = ReflowableEpubPageFragment.newInstance(position, mSpines.get(position), mSpines.get(position), mBookId);
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return mSpines.size();
	}

	/** The page fragments the pager holds now, in page order. */
	public List<Fragment> getFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < mFragments.size(); i++) {
			fragments.add(mFragments.valueAt(i));
		}
		return fragments;
	}
}
