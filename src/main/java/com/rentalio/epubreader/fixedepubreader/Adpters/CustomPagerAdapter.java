/*
 * Shows a fixed-layout EPUB in a ViewPager, with one OldPageView for each spread. loadData splits
 * the book into one-page spreads (on mobile or outside landscape) or two-page spreads built from
 * the landscape pairs. setData must run before loadData, and loadData must run before the pager
 * asks for items, because getCount and instantiateItem read mPages. Live views are kept in a list
 * and in a map keyed by position, so that stop, clear-search and clear-selection calls reach each
 * of them. destroyItem removes a view from both and deletes the "tmp_" files that sit beside that
 * spread's page files.
 */
package com.rentalio.epubreader.fixedepubreader.Adpters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.fixedepubreader.DataObjects.BookPathVO;
import com.rentalio.epubreader.fixedepubreader.DataObjects.PageVOLandscape;
import com.rentalio.epubreader.fixedepubreader.EpubFixedLayout;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebviewCallBack;
import com.rentalio.epubreader.fixedepubreader.Utility.GloabalDataHolderFixedEpub;
import com.rentalio.epubreader.fixedepubreader.Views.BookPathVOForLandscape;
import com.rentalio.epubreader.fixedepubreader.Views.BookPathVOForPortrait;
import com.rentalio.epubreader.fixedepubreader.Views.OldPageView;
import com.rentalio.epubreader.fixedepubreader.Views.PageView;
import com.rentalio.epubreader.fixedepubreader.enums.ORIENTATION;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CustomPagerAdapter extends PagerAdapter implements View.OnTouchListener {

	private Context mContext;
	private OldPageView mPageView;
	private BookPathVO mCustomdata;
	private WebviewCallBack mListener;
	ArrayList<PageVOLandscape> mCollPagedata;
	ArrayList<PageVO> mTotalPage;
	private ORIENTATION orientation;
	private int mHeight, mWidth;
	/**
	 * Static, so every adapter instance shares it; after each instantiateItem it holds the size of
	 * listofViews.
	 */
	private static int mViewSize; 

	/**
	 * doSearch and clearAllHighlightAndGetPostion send their work to this object's current view,
	 * not to the views in listofViews.
	 */
	private EpubFixedLayout player = new EpubFixedLayout();

	/**
	 * Live views in creation order; destroyItem removes each one by object identity.
	 */
	private ArrayList<OldPageView> listofViews;
	private LinkedHashMap<Integer, OldPageView> listofViewMap; 
	/**
	 * Each entry is one spread: a single page, or the first and second page of a landscape pair.
	 */
	private ArrayList<PageVO[]> mPages;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public CustomPagerAdapter(Context context) {
		this.mContext = context;
		listofViews = new ArrayList<>();
		listofViewMap = new LinkedHashMap<>();
		mPages = new ArrayList<>();
	}

	public void setListener(WebviewCallBack webListener) {
		mListener = webListener;
	}

	public void setData(final BookPathVO customdata, ArrayList<PageVOLandscape> collpagedata, ArrayList<PageVO> totalPage ) {
		this.mCustomdata = customdata;
		mCollPagedata = collpagedata;
		mTotalPage = totalPage;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// mPageView only ever holds the view created most recently.
		mPageView = new OldPageView(container.getContext(), mListener);
		// Data and orientation are set before update() so the view renders this spread's pages.
		mPageView.setData(mCustomdata, position, mPages.get(position));
		mPageView.setOrientation(orientation);
		mPageView.update();
		mPageView.setPagePosition(position);
		listofViews.add(mPageView);
		// Any view already mapped at this position is replaced.
		listofViewMap.put(position, mPageView);
		mViewSize = listofViews.size();
		container.addView(mPageView);

		return mPageView;
	}


	/**
	 * Example: on a tablet in landscape with five pairs, mPages gets five two-element arrays; on a
	 * phone with ten pages it gets ten one-element arrays.
	 */
	public void loadData(){
		if(mPages!=null)
			mPages.clear();

		// getCurrentPage uses the same test, so its positions match those in mPages.
		if(Utils.isDeviceTypeMobile(mContext) || (GlobalDataHolder.getInstance().getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE)){
			for(int j=0; j < mTotalPage.size(); j++){
				PageVO[] pageVOs = {mTotalPage.get(j)};
				mPages.add(pageVOs);
			}
		}
		else {
			for(int i=0; i < mCollPagedata.size(); i++){
				PageVO[] pageVOs = {mCollPagedata.get(i).getFirstPageVO(), mCollPagedata.get(i).getSecondPageVO()};
				mPages.add(pageVOs);
			}
		}
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		listofViews.remove(object);
		listofViewMap.remove(position);
		container.removeView((View) object);
		((PageView) object).clearData();
		// Runs after the view is cleared, using the position that was just released.
		deleteSavedFiles(position);
	}

	@Override
	public int getCount() {
		return mPages!=null? mPages.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, for example
		// after loadData regroups the spreads.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	@Override public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Update Orientation
	 * 
	 * @param landscape
	 */
	public void onUpdateOrientation(ORIENTATION landscape) {
		orientation = landscape;
	}

	/**
	 * For a page path /x/p3.xhtml this deletes /x/tmp_p3.xhtml. In tablet landscape it does this
	 * for both halves of the pair, and only when position lies inside the landscape list.
	 * Otherwise it handles the portrait entry's first page. A null BookPathVO skips everything.
	 */
	private void deleteSavedFiles(int position){
		if(mCustomdata == null)
			return;

		if(!GloabalDataHolderFixedEpub.getInstance().getIsMobile() && (GlobalDataHolder.getInstance().getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE)){
			if(position < mCustomdata.getPathforLandscape().size()){
				if(mCustomdata.getPathforLandscape().get(position).getFirstPagePath()!=null){
					File file = new File(mCustomdata.getPathforLandscape().get(position).getFirstPagePath());
					File mFile = new File(file.getParentFile().getPath()+"/"+"tmp_"+file.getName());
					mFile.delete();
				}
				if(mCustomdata.getPathforLandscape().get(position).getSecondPagePath()!=null){
					File file = new File(mCustomdata.getPathforLandscape().get(position).getSecondPagePath());
					File mFile = new File(file.getParentFile().getPath()+"/"+"tmp_"+file.getName());
					mFile.delete();
				}
			}
		}
		else if (mCustomdata.getPathforPortrait().get(position).getFirstPagePath()!=null){
			File file = new File(mCustomdata.getPathforPortrait().get(position).getFirstPagePath());
			File mFile = new File(file.getParentFile().getPath()+"/"+"tmp_"+file.getName());
			mFile.delete();
		}
	}

	/**
	 * Reaches only the views that are alive now.
	 */
	public void stopAudioVideo(){
		for(int i=0; i<listofViews.size(); i++){
			listofViews.get(i).stopAudioVideo();
		}
	}

	/**
	 * Clear Search highlight
	 */
	public void clearSearch() {
		for(int i=0; i<listofViews.size(); i++){
			listofViews.get(i).clearSearch();
		}
	}

	/** Clear Selection */
	public void clearSelection(){
		for(int i=0; i<listofViews.size(); i++){
			listofViews.get(i).clearSelection();
		}
	}

	/**
	 * Does nothing when the player has no current view.
	 */
	public void doSearch(String searchString, String TextSelectionCssFilePath) {
		View view = player.getView();
		if(view!=null)
			((OldPageView)view).doSearch(searchString, TextSelectionCssFilePath);
	}

	/** Clear all highlights in the current view */
	public void clearAllHighlightAndGetPostion(String position){
		View view = player.getView();
		if(view!=null)
			((OldPageView)view).clearAllHighlightAndGetPostion(position);
	}

	/**
	 * Returns null for a position whose view is not alive now.
	 */
	public OldPageView getCurrentPageView(int position){
		return listofViewMap.get(position);
	}

	public ArrayList<OldPageView> getListofViews(){
		return listofViews;
	}
	
	/**
	 * Reads the source lists directly, not mPages. A pair gives two pages, a pair with only a
	 * first page gives one, and a pair with no first page gives null.
	 */
	public IPage[] getCurrentPage(int position){

		if(Utils.isDeviceTypeMobile(mContext) || (GlobalDataHolder.getInstance().getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE)){
			return new IPage[]{mTotalPage.get(position)};
		}
		else if(mCollPagedata.get(position).getFirstPageVO() != null && mCollPagedata.get(position).getSecondPageVO() != null){
			return new IPage[]{mCollPagedata.get(position).getFirstPageVO(), mCollPagedata.get(position).getSecondPageVO()};
		}
		else if(mCollPagedata.get(position).getFirstPageVO() != null){
			return new IPage[]{mCollPagedata.get(position).getFirstPageVO()};
		}
		else return null;
	}
}
