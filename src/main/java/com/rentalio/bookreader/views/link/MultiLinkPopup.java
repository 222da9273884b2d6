/*
 * Shows a dropdown popup that lists a set of links and passes the one the user taps to an
 * OnMarkupIconClicked listener. The constructor inflates the popup, scales its width by screen
 * density, loads the icon typeface and registers a broadcast receiver. setData then gives the
 * LinkVO list to the inner adapter, which binds each row's tooltip and an icon glyph chosen by
 * link type. showHidePopup toggles the popup with a height picked from the list size, and item
 * clicks close it. destroy dismisses the popup and unregisters the receiver, so it must be the
 * last call.
 */
package com.rentalio.bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;

/**
 * Acts as its own list click listener. The popup, list view and adapter are created once in the
 * constructor and reused for every setData and show.
 */
@SuppressWarnings("deprecation")
public class MultiLinkPopup implements IDestroyable,AdapterView.OnItemClickListener{
	private Typeface mTypeFace;
	private ArrayList<LinkVO> mList;
	private OnMarkupIconClicked mListner;
	private PopupWindow mResourcesTypePopup;
	private MultilinkAdapter mAdpater;
	private Context mContext;
	private View mView;
	private ListView mLstFilter;
	/**
	 * Holds densityDpi as a float, not a scale factor, and is only used to scale mWidth.
	 */
	float mDeviceDensity;
	RelativeLayout mHolderLayout;
	/**
	 * Base width before scaling. After initView it holds the popup width in pixels and sizes every
	 * later show.
	 */
	int mWidth = 250;
	private String mIconType;
	/**
	 * The context must implement OnMarkupIconClicked, or the cast in the last call throws
	 * ClassCastException. The same context owns the receiver registered in initView, so destroy
	 * must later be called to unregister it.
	 */
	public MultiLinkPopup(Context context) {
		mContext = context;
		initView(mContext);
		setReaderTyface();
		setListner((OnMarkupIconClicked) context);

	}
	
	private void initView(Context context) {
		mDeviceDensity = context.getResources().getDisplayMetrics().densityDpi;
		// Scales the base width by densityDpi / BASE_DPI. With densityDpi equal to BASE_DPI the
		// width stays 250, and at twice that it becomes 500. Float math avoids integer division
		// before the cast truncates.
		mWidth = (int) (mWidth * (mDeviceDensity * 1.0f / (PlayerUIConstants.BASE_DPI * 1.0f)));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = inflater.inflate(R.layout.multilink_holder, null);
		// The initial height is 88% of the width. showHidePopup resets both sizes on each show.
		mResourcesTypePopup = new PopupWindow(mView, mWidth,(int) (mWidth *0.88f));
     	mResourcesTypePopup.setContentView(mView);
		
		mLstFilter = (ListView) mView.findViewById(R.id.multi_link_listview);
		mHolderLayout = (RelativeLayout) mView.findViewById(R.id.holderlayout);
		mHolderLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor("#ffffff"), new float[] { 2, 2, 2, 2, 2, 2, 2,
						2 }, 2, mContext.getResources().getColor(
						R.color.kitaboo_main_color)));
		mLstFilter.setDivider(new ColorDrawable(mContext.getResources()
				.getColor(R.color.list_divider_color)));
		// One-pixel divider between link rows.
		mLstFilter.setDividerHeight(1);
		mLstFilter.setOnItemClickListener(this);
		// Outside touches and focus let a tap elsewhere or the back key dismiss the popup.
		mResourcesTypePopup.setOutsideTouchable(true);
		mResourcesTypePopup.setFocusable(true);
		mAdpater = new MultilinkAdapter(mContext);
		// A background drawable is set because PopupWindow on older Android releases ignores
		// outside touches when it has no background.
		mResourcesTypePopup.setBackgroundDrawable(new BitmapDrawable());
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered on the constructor's context, and only destroy unregisters it.
		context.registerReceiver(onMultiLinkConfigChange, intentFilter);

	}

	/**
	 * Called by the receiver, and tolerates a null popup.
	 */
	private void close() {
		if (mResourcesTypePopup != null) {
			mResourcesTypePopup.dismiss();
		}
	}

	/*For setting values for MultiLinkPopup*/
	public void setData(ArrayList<LinkVO> mList,String mIconType) {
		this.mList = mList;
		this.mIconType = mIconType;
		mAdpater.setdata(mList);
		mLstFilter.setAdapter(mAdpater);
	}

	// *************** Multi link popup show and hide*****************//
	/**
	 * Toggles the multi link popup, sizing it by the number of links.
	 * 
	 * @param view
	 *            anchor view the popup drops down from.
	 */
	public void showHidePopup(View view) {
		if (mResourcesTypePopup.isShowing()) {
			mResourcesTypePopup.dismiss();

		} else {
			 // Height depends on the link count, while width stays mWidth. With a width of 250,
			 // one link gives (int)(145.0f)/2 = 72, two give 145, and three or more give 220. An
			 // empty list falls to the last branch.
			 if (mList.size() == 1) {
				 mResourcesTypePopup.setWidth(mWidth);
			     mResourcesTypePopup.setHeight((int) (mWidth*0.58f)/2);
			} else if (mList.size() == 2) {
				 mResourcesTypePopup.setWidth(mWidth);
			     mResourcesTypePopup.setHeight((int) (mWidth*0.58f));
			} else {
				 mResourcesTypePopup.setWidth(mWidth);
			     mResourcesTypePopup.setHeight((int) (mWidth*0.88f));
			}
			 
			// Shifts the popup left by 3% of its width and drops it 3 px below the anchor. For a
			// width of 250, 7.5 truncates to 7, so the x offset is -7.
			mResourcesTypePopup.showAsDropDown(view,
					-(int)(mWidth*0.03f),3);
		}
	}
	

	/**
	 * @param view
	 * @return the on-screen bounds of the view, or null if it cannot be located
	 */
	public Rect locateView(View view) {
		// Turns the view's screen position into a Rect. For example, a 50x30 view at (100, 200)
		// yields left 100, top 200, right 150, bottom 230. A null view, or a NullPointerException
		// from getLocationOnScreen, gives null.
		int[] location = new int[2];

		if (view == null)
			return null;

		try {
			view.getLocationOnScreen(location);
		} catch (NullPointerException npe) {
			return null;
		}

		Rect rect = new Rect();
		rect.left = location[0];
		rect.top = location[1];
		rect.right = rect.left + view.getWidth();
		rect.bottom = rect.top + view.getHeight();
		return rect;
	}
	
	
	/**
	 * Dismisses only when the popup is showing, whereas dismiss calls it unconditionally.
	 */
	public void setHidePopup(){
		if(mResourcesTypePopup.isShowing()){
			mResourcesTypePopup.dismiss();
		}
	} 
	
	/**
	 * Prefers the configured font file path, and a null or empty path falls back to the bundled
	 * font file. getView reads the typeface when it inflates rows, so it must be set before rows
	 * are first built.
	 */
	private void setReaderTyface() {
		String fontFontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (fontFontPath != null && !fontFontPath.isEmpty()) {
			mTypeFace = Typefaces.get(mContext, fontFontPath);
		} else {
			mTypeFace = Typefaces.get(mContext, "kitabooread.ttf");
		}
	}

	/**
	 * The argument is ignored, and every call just dismisses the popup.
	 */
	public void onClick(int mIconType) {
		mResourcesTypePopup.dismiss();
		
	}

	@Override
	public void destroy() {
		if (mResourcesTypePopup != null) {
			mResourcesTypePopup.dismiss();
			mContext.unregisterReceiver(onMultiLinkConfigChange);
		}
		mResourcesTypePopup = null;
		mView = null;

	}

	public void setListner(OnMarkupIconClicked mListner) {
		this.mListner = mListner;
	}

	/*Adapter Class for MultiLink Popup*/
	private class  MultilinkAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext;
		private int selectPostion=0;
		private ArrayList<LinkVO> mDatalist;

		public MultilinkAdapter(Context mContext) {
			this.mContext = mContext;
			mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setSelectPostion(int selectPostion) {
			this.selectPostion = selectPostion;
		}
		
		/**
		 * Stores the caller's list reference, which getCount and getView read on each call.
		 */
		public void setdata(ArrayList<LinkVO> mList) {
			this.mDatalist = mList;
		}

		@Override
		public int getCount() {
			return mDatalist.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cached in each row's tag so recycled rows skip findViewById.
		 */
		class viewHolder {
			TextView txtname;
			TextView imgType;

		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			viewHolder mViewHolder;
			// Styling that is the same for every row is done once at inflation. The icon view gets
			// the reader typeface, keeps its text's case and uses text size 20.
			if (view == null) {
				view = mInflater.inflate(R.layout.multi_link_resource_list_item, null);

				mViewHolder = new viewHolder();
				mViewHolder.txtname = (TextView) view.findViewById(R.id.resource_text);
				mViewHolder.imgType = (TextView) view.findViewById(R.id.resourcetype_icon);
				mViewHolder.imgType.setTypeface(mTypeFace);
				mViewHolder.imgType.setAllCaps(false);
				mViewHolder.imgType.setTextSize((float)20);
				mViewHolder.imgType.setVisibility(View.VISIBLE);
				mViewHolder.txtname.setVisibility(View.VISIBLE);

				view.setTag(mViewHolder);
			} else {
				mViewHolder = (viewHolder) view.getTag();
			}
			
			// A null entry skips binding, so the row comes back as inflated or as last bound.
			if (mDatalist.get(position) != null) {
				String tooltipStr = mDatalist.get(position).getTooltip();
				mViewHolder.txtname.setText(tooltipStr);
				// Reset to visible on every bind, because a recycled row may have been hidden by
				// the flexible-icon branch below.
				mViewHolder.imgType.setVisibility(View.VISIBLE);
				// setBackground exists only from API 16, so older releases use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					mViewHolder.imgType
							.setBackgroundDrawable(mContext
									.getResources()
									.getDrawable(
											R.drawable.markup_icon_bg));
				} else {
					mViewHolder.imgType
							.setBackground(mContext
									.getResources()
									.getDrawable(
											R.drawable.markup_icon_bg));
				}
				
				// Each link type picks an icon glyph text, and every case uses the same unselected
				// color. Several types share a glyph. A type with no case keeps whatever text the
				// row already had.
				switch (mDatalist.get(position).getType()) {
				case LINK:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case VIDEO:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);
					mViewHolder.imgType
					.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case IMAGE:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				
				case INTERACTIVE:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_INTERACTIVE_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case DOCUMENTS:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case EXTERNAL_DOCUMENTS:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case ACTIVITY:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case HTML_WRAP:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case EXTERNAL_HTML_WRAP:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case KITABOO_WIDGET:
					mViewHolder.imgType
							.setAllCaps(false);
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_KITABOO_ACTIVITY_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case WEB_ADDRESSES:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case EXTERNAL_WEB_LINK:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case AUDIO:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case TOC:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_TOC_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case JUMP_TO_BOOK:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case ACTIVITY_INJECTION:
					// Inline activities pick a glyph from their properties. The type "dropdown",
					// in any case, gets the dropdown glyph, any other non-empty type gets the
					// input glyph, and an empty type sets no glyph.
					String activityType = LinkFactory.getActivityType(mDatalist.get(position).getProperties());
					if(!activityType.isEmpty()){
						if(activityType.equalsIgnoreCase("dropdown")){
							mViewHolder.imgType
							.setText(PlayerUIConstants.BD_RESOURCES_FIB_DROPDOWN_IC_TEXT);
							mViewHolder.imgType
									.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
						}
						else{
							mViewHolder.imgType
							.setText(PlayerUIConstants.BD_RESOURCES_FIB_INPUT_IC_TEXT);
							mViewHolder.imgType
									.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
						}
					}
					break;
					
				case SLIDESHOW:
					mViewHolder.imgType.setText(PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case YOUTUBESTREAMING:
					mViewHolder.imgType.setText(PlayerUIConstants.BD_RESOURCES_YOUTUBE_VIDEO_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case KALTURASTREAMING:
					mViewHolder.imgType.setText(PlayerUIConstants.BD_RESOURCES_KALTURA_VIDEO_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case VIMEO_VIDEO:
					mViewHolder.imgType.setText(PlayerUIConstants.BD_RESOURCES_VIMEO_VIDEO_IC_TEXT);
					mViewHolder.imgType
							.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				
				case SURVEY:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT);
					mViewHolder.imgType
					.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				case MULTIPLE_LINK:
					mViewHolder.imgType
					.setText(PlayerUIConstants.BD_RESOURCES_MULTI_LINK_TEXT);
					mViewHolder.imgType
					.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				
				default:
					break;
				}

				// In teacher-exclusive mode, an instructor sees the teacher glyph for links whose
				// icon URL contains the teacher icon name. The flexible-icon check runs after it
				// in both branches, so a flexible icon still hides the glyph.
				if(SDKManager.getInstance().isTeacherExclusive()){
					if (mDatalist.get(position).getIconUrl().contains("teachericon.png") && 
							SDKManager.getInstance().getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
						mViewHolder.imgType.setText(PlayerUIConstants.TEACHER_ICON);
					}

					// Flexible icons hide the glyph view but keep its space (INVISIBLE). If the
					// tooltip left the name empty, the link type's name is shown instead.
					if (mDatalist.get(position).getIconUrl().contains("flexibleicon.png")) {
						if(mViewHolder.txtname.getText().toString().isEmpty()){
							mViewHolder.txtname.setText(mDatalist.get(position).getType().toString());
						}
						mViewHolder.imgType.setText("");
						mViewHolder.imgType.setVisibility(View.INVISIBLE);
					}
				}
				else{
					// Same flexible-icon handling as in teacher-exclusive mode, applied without
					// any role check.
					if(mDatalist.get(position).getIconUrl().contains("flexibleicon.png")){
						if(mViewHolder.txtname.getText().toString().isEmpty()){
							mViewHolder.txtname.setText(mDatalist.get(position).getType().toString());
						}
						mViewHolder.imgType.setText("");
						mViewHolder.imgType.setVisibility(View.INVISIBLE);
					}

				}

			}

			return view;
		}

		
		
	}
	/**
	 * Passes the tapped link from mList, the same list the adapter shows, to the listener with a
	 * null second argument, then closes the popup.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		if(mLstFilter != null){
			mListner.OnMarkupClick(mList.get(position), null);
			mResourcesTypePopup.dismiss();
		}
	}
	
	public void dismiss(){
		mResourcesTypePopup.dismiss();
	}
	
	
	/* Closes the popup on configuration change or when going home */
	BroadcastReceiver onMultiLinkConfigChange = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The first action comparison is case-sensitive and the second ignores case. Either
			// match calls close, which tolerates a null popup.
			if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
				close();
			} else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				close();
			}
		}
	};

}
