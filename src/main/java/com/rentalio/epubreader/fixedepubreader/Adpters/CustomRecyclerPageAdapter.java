/*
 * Shows the same one-page or two-page spreads as the pager adapter, but as RecyclerView items held
 * in PageView holders. Each position has its own view type, so a holder is only reused for the
 * position it was built for. Item ids come from the page IDs, and stable ids are turned on.
 * Binding records each holder in GlobalDataManager's page map by position and then fills it with
 * that spread. The point checks go to the holder under the centre of the list.
 */
package com.rentalio.epubreader.fixedepubreader.Adpters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.fixedepubreader.DataObjects.BookPathVO;
import com.rentalio.epubreader.fixedepubreader.DataObjects.PageVOLandscape;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebviewCallBack;
import com.rentalio.epubreader.fixedepubreader.Views.PageView;
import com.rentalio.epubreader.fixedepubreader.enums.ORIENTATION;

import java.util.ArrayList;

public class CustomRecyclerPageAdapter extends RecyclerView.Adapter<PageView> {

	private Context mContext;
	private PageView mPageView;
	private BookPathVO mCustomdata;
	private WebviewCallBack mListener;
	ArrayList<PageVOLandscape> mCollPagedata;
	ArrayList<PageVO> mTotalPage;
	private ORIENTATION orientation;
	private ViewGroup mParent;
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;
	/**
	 * Passed to each holder created in onCreateViewHolder, so setData must run before holders are
	 * made.
	 */
	private Long mBookId;

	private ArrayList<PageVO[]> mPages;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public CustomRecyclerPageAdapter(Context context) {
		this.mContext = context;
		// Stable ids can only be switched on while the adapter has no observers, so this is done
		// in the constructor; the ids come from getItemId.
		this.setHasStableIds(true);
		mPages = new ArrayList<>();
	}

	public void setListener(WebviewCallBack webListener) {
		mListener = webListener;
	}

	/**
	 * Update Orientation
	 * 
	 * @param landscape
	 */
	public void onUpdateOrientation(ORIENTATION landscape) {
		orientation = landscape;
	}

	public void setData(final BookPathVO customdata, ArrayList<PageVOLandscape> collpagedata, ArrayList<PageVO> totalPage, Long bookId ) {
		mCustomdata = customdata;
		mCollPagedata = collpagedata;
		mTotalPage = totalPage;
		mBookId  = bookId;
	}

	@Override
	public PageView onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.landscape_webview, parent, false);
		// mPageView is only the most recently created holder. isPointValid and isPointInsideScreen
		// ask the holder at the centre of the list and fall back to it. Both need a holder to have
		// been created first.
		mParent = parent;


		mPageView = new PageView(view, parent.getContext(), mListener, mBookId);
		// The progress indicator stays on until onBindViewHolder fills the holder.
		mPageView.showProgress(true);

		return mPageView;
	}

	@Override
	public void onBindViewHolder(PageView holder, int position) {
		// Any holder stored earlier for this position is replaced.
		GlobalDataManager.getInstance().getPageViews().put(position, holder);
		holder.initView(position);
		// Data and orientation are set before update so the holder renders this spread.
		holder.setData(mCustomdata, position, mPages.get(position));
		holder.setOrientation(orientation);
		holder.showProgress(false);
		holder.update(holder);
		holder.setPagePosition(position);
	}

	@Override
	public long getItemId(int position) {
		Log.d("getItemID", position +" : " +mPages.get(position).hashCode());
		// In landscape, a pair uses the second page's ID, so a spread of pages 4 and 5 gets page
		// 5's ID. In portrait, the first page's ID is used. Every other case returns 0.
		if(orientation == ORIENTATION.LANDSCAPE && mPages.get(position).length > 1 ){
			if(mPages != null && mPages.get(position)[1]!=null)
				return mPages.get(position)[1].getPageID();
		}
		else if(orientation == ORIENTATION.PORTRAIT && mPages != null && mPages.get(position)[0]!=null)
			return mPages.get(position)[0].getPageID();
		return 0;
	}

	/**
	 * Groups pages the same way as CustomPagerAdapter.loadData; the holder count follows the size
	 * of mPages.
	 */
	public void loadData(){
		if(mPages!=null)
			mPages.clear();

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

	@SuppressWarnings("unused")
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
	@Override
	public int getItemCount() {
		return mPages!=null?mPages.size():0;
	}

	public HighlightVO isPointValid(Point point) {
		return getVisiblePageView().isPointValid(point);
	}

	public boolean isPointInsideScreen(Point point) {
		return getVisiblePageView().isPointInsideScreen(point);
	}

	/**
	 * Picks the child under the point at half the width and half the height. If the parent is not
	 * a RecyclerView or no child is there, it falls back to mPageView.
	 */
	private PageView getVisiblePageView() {
		if (mParent instanceof RecyclerView) {
			RecyclerView recyclerView = (RecyclerView) mParent;
			View child = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, recyclerView.getHeight() / 2f);
			if (child != null)
				return (PageView) recyclerView.getChildViewHolder(child);
		}
		return mPageView;
	}

	/** Each position gets its own view type */
	@Override
	public int getItemViewType(int position) {
		// Because the type equals the position, a holder is only recycled into its own position.
		return position;
	}
}
