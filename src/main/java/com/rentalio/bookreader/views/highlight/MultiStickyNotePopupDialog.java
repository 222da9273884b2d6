/*
 * Shows a popup list of several sticky notes and highlight notes next to a StickyNoteButton, and
 * reports which one the user picks. The constructor loads the icon typeface and builds the popup,
 * list view, adapter and configuration-change receiver. setData must run before showHidePopup,
 * because showHidePopup reads the list size to choose the popup height and then decides whether to
 * open above or below the button. A list click passes the chosen HighlightVO to the
 * IStickyNoteItemClick listener, then unregisters the receiver and closes the popup; every other
 * close path unregisters it as well.
 */
package com.rentalio.bookreader.views.highlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.utils.HexValidator;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.thumbnails.ReceiverManager;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * Displays a list of sticky notes in a popup.
 */
public class MultiStickyNotePopupDialog implements AdapterView.OnItemClickListener {
	private MultilinkAdapter _adpater;
	private IStickyNoteItemClick _listner;
	private View _mView;
	private PopupWindow _mResourcesTypePopup;
	private ListView _lstFilter;
	RelativeLayout _holderLayout;
	private Context _mContext;
	private ArrayList<HighlightVO> _list;
	/**
	 * Starts as an unscaled width; initView converts it once to pixels as value * densityDpi /
	 * 160, so at densityDpi 320 it becomes 250 * 320 / 160 = 500 px.
	 */
	int widhth = 250;

	/**
	 * The adapter applies this typeface to each row's icon TextView, so the icon text renders as
	 * glyphs from the reader font.
	 */
	private Typeface _typeFace = null;
	/**
	 * Reassigned on every show: 300 or 250 px with more than two notes, otherwise WRAP_CONTENT
	 * (-2). The same value feeds the placement arithmetic in showHidePopup.
	 */
	int containerHeight = 250;

	/**
	 * @param context context
	 */
	public MultiStickyNotePopupDialog(Context context) {
		_mContext = context;
		String fontFilePath = Utils.getFontFilePath();
		// A null or empty configured path falls back to the bundled font file.
		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			_typeFace = Typefaces.get(_mContext, fontFilePath.toString());
		} else {
			_typeFace = Typefaces.get(_mContext, "kitabooread.ttf");
		}
		initView(_mContext);
	}

	private ThemeUserSettingVo themeUserSettingVo;

	/**
	 * @param context context
	 */
	private void initView(Context context) {
		// The theme's reader icon colour sets the list divider here and the popup border in
		// showHidePopup; Color.parseColor throws IllegalArgumentException if that string is not a
		// valid colour.
		themeUserSettingVo = KitabooSDKModel.getInstance().getThemeUserSettingVo();
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		float densityDpi = displaymetrics.densityDpi;
		deviceDensity = densityDpi;
		widhth = (int) (widhth * ((1.0f * densityDpi) / 160f));
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_mView = layoutInflater.inflate(R.layout.multi_note, null);
		// The popup width is fixed to the scaled width, and its height follows the holder layout
		// set in showHidePopup.
		_mResourcesTypePopup = new PopupWindow(_mView, widhth, ViewGroup.LayoutParams.WRAP_CONTENT);
		_mResourcesTypePopup.setContentView(_mView);

		_lstFilter = (ListView) _mView.findViewById(R.id.multi_link_listview);
		_holderLayout = (RelativeLayout) _mView.findViewById(R.id.holderlayout);
		_lstFilter.setDivider(new ColorDrawable(Color.parseColor(themeUserSettingVo.get_reader_icon_color())));
		_lstFilter.setDividerHeight(1);
		_lstFilter.setOnItemClickListener(this);
		_mResourcesTypePopup.setOutsideTouchable(true);
		// Focusable and outside-touchable together with a non-null background drawable let a touch
		// outside the popup or the back key close it.
		_mResourcesTypePopup.setFocusable(true);
		_adpater = new MultilinkAdapter(_mContext);
		_mResourcesTypePopup.setBackgroundDrawable(new BitmapDrawable());
		// Every dismissal, however it is triggered, unregisters the configuration receiver through
		// this listener.
		_mResourcesTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ReceiverManager.getInstance(_mContext).unregisterReceiver(onHighlightConfigChange);
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

		// Registered once per instance. It is unregistered whenever the popup is dismissed and on a
		// configuration change.
		ReceiverManager.getInstance(_mContext).registerReceiver(onHighlightConfigChange, filter);
	}

	float deviceDensity;

	/**
	 * @param contentList ArrayList<HighlightVO>
	 */
	public void setData(ArrayList<HighlightVO> contentList) {
		// The same list object is shared with the adapter and read again by onItemClick, so its
		// indices match the rows shown.
		_list = contentList;
		_adpater.setdata(_list);
		_lstFilter.setAdapter(_adpater);
	}

	/**
	 * @param v StickyNoteButton
	 */
	public void showHidePopup(StickyNoteButton v) {
		// Works as a toggle: a second call while the popup is showing closes it instead of
		// reopening it.
		if (_mResourcesTypePopup.isShowing()) {
			_mResourcesTypePopup.dismiss();
		} else {
			int[] location = new int[2];

			// Screen coordinates of the button's top-left corner; the placement tests below
			// compare them with the display size.
			v.getLocationOnScreen(location);
			int buttonX = location[0];
			int buttonY = location[1];

			int bh = v.getMeasuredHeight();
			int bw = v.getMeasuredWidth();

			WindowManager mWinMgr = (WindowManager) _mContext.getSystemService(Context.WINDOW_SERVICE);
			int displayHeight = mWinMgr.getDefaultDisplay().getHeight();
			int displayWidth = mWinMgr.getDefaultDisplay().getWidth();

			DisplayMetrics dm = new DisplayMetrics();
			mWinMgr.getDefaultDisplay().getMetrics(dm);
			double x = dm.widthPixels / dm.density;
			double y = dm.heightPixels / dm.density;
			double min = Math.min(x, y);

			// With more than two notes the holder gets a fixed height, so the list scrolls inside
			// it; with two or fewer it wraps its rows.
			if (_list.size() > 2) {
				if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(_mContext)) {
					containerHeight = 300;
				} else {
					containerHeight = 250;
				}
			} else {
				containerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
			_holderLayout.setLayoutParams(params);
			_holderLayout.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.WHITE, new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 2, Color.parseColor(themeUserSettingVo.get_reader_icon_color())));
			// Opens above the button when there is too little room below. Example: display
			// 1080x1920, buttonY 1700, bh 60, containerHeight 250 gives 2010 > 1920; with buttonX
			// 300, bw 60 and width 500, 860 < 1080, so the popup opens at y = 1700 - 250 = 1450,
			// shifted right by 40% of the button width. With WRAP_CONTENT (-2), this test only
			// passes when the button's bottom edge lies within 2 px of the display bottom.
			if (displayHeight < buttonY + bh + containerHeight && displayWidth > buttonX + bw + widhth) {

				int yy = buttonY - containerHeight;
				_mResourcesTypePopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, buttonX + (int) (v.getWidth() * 0.40f), yy);
			} else if (displayHeight < buttonY + bh + containerHeight && displayWidth < buttonX + bw + widhth) {

				// When the popup would also overflow on the right, it shifts left by its own
				// width, so its right edge lands 40% of the way across the button.
				int xx = buttonX + (int) (bw * 0.40f) - widhth;
				int yy = buttonY - containerHeight;
				_mResourcesTypePopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, xx, yy);
			} else {
				// Default case: the popup drops down below the button, offset 40% of the button
				// width to the right.
				_mResourcesTypePopup.showAsDropDown(v, (int) (v.getWidth() * 0.40f), 0);
			}
		}
	}

	/**
	 * @param listner IStickyNoteItemClick
	 */
	public void setListner(IStickyNoteItemClick listner) {
		_listner = listner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (_lstFilter != null) {
			// setListner must have been called before any click, because the listener is invoked
			// without a null check.
			_listner.onLinkClick(_list.get(position));
		}
		ReceiverManager.getInstance(_mContext).unregisterReceiver(onHighlightConfigChange);
		_mResourcesTypePopup.dismiss();
	}

	/**
	 * Builds one row per note, each showing the note text plus an icon whose glyph and colours
	 * depend on the note type and its owner.
	 */
	private class MultilinkAdapter extends BaseAdapter {
		private Context _context;
		private LayoutInflater mInflater;
		private int selectPostion = 0;

		private ArrayList<HighlightVO> _datalist;

		public MultilinkAdapter(Context context) {
			_context = context;
			mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setSelectPostion(int position) {
			this.selectPostion = position;
		}

		public void setdata(ArrayList<HighlightVO> list) {
			_datalist = list;
		}

		@Override
		public int getCount() {
			return _datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return _datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			boolean isMyStickyNote = false;
			viewHolder viewHolder;
			// New rows cache their two TextViews in a holder set as the tag, so recycled rows skip
			// the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.multi_link_resource_list_item, null);
				viewHolder = new viewHolder();
				viewHolder.txtname = (TextView) convertView.findViewById(R.id.resource_text);
				viewHolder.imgType = (TextView) convertView.findViewById(R.id.resourcetype_icon);
				viewHolder.imgType.setAllCaps(false);
				viewHolder.imgType.setTypeface(_typeFace);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (viewHolder) convertView.getTag();
			}

			// A null entry leaves the row as it was inflated or recycled.
			if (_datalist.get(position) != null) {

				HighlightVO item = _datalist.get(position);
				viewHolder.txtname.setText(item.getNoteData());
				
				// A start word id of -1 marks a note that is not attached to highlighted text.
				if (_datalist.get(position).getStartWordId() != -1) {
					// If Highlight in Multi Sticky Note
					viewHolder.imgType.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
				} else {
					// If Sticky Note in Multi Sticky Note
					viewHolder.imgType.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
				}

				// A note counts as the current user's only when its creator's ID equals the SDK
				// user ID; a null creator is treated as someone else's note.
				if (_datalist.get(position).getCreatedByUserVO() != null) {
					if (_datalist.get(position).getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {
						isMyStickyNote = true;
					} else {
						isMyStickyNote = false;
					}
				}

				String noteiconColor = item.getNoteiconColor();
				HexValidator validator = new HexValidator();
				// A valid hex colour without a leading '#' gets one added, so "FF0000" becomes
				// "#FF0000". Anything that fails validation falls back to black.
				boolean ishexcolor = validator.validate(noteiconColor);

				if (ishexcolor) {

					if (noteiconColor.startsWith("#")) {
						viewHolder.imgType.setTextColor(Color.parseColor(noteiconColor));
					} else {
						viewHolder.imgType.setTextColor(Color.parseColor("#" + noteiconColor));
					}

				} else {
					viewHolder.imgType.setTextColor(Color.parseColor("#000000"));
				}

				// The user's own notes take their background from the note colour, or else from
				// the important or normal colour resource. Other users' notes get fixed read-only
				// colours.
				if (isMyStickyNote) {

					String backColor = _datalist.get(position).getColor();
					HexValidator validator1 = new HexValidator();
					boolean ishexcolor1 = validator1.validate(backColor);
					if (ishexcolor1) {

						if (backColor.startsWith("#")) {
							viewHolder.imgType.setBackgroundColor(Color.parseColor(backColor));
						} else {
							viewHolder.imgType.setBackgroundColor(Color.parseColor("#" + backColor));
						}

					} else if (_datalist.get(position).isImportant()) {
						viewHolder.imgType.setBackgroundColor(Color.parseColor(_mContext.getResources().getString(R.string.updated_important_color)));
					} else {
						viewHolder.imgType.setBackgroundColor(Color.parseColor(_mContext.getResources().getString(R.string.updated_normal_color)));
					}
				} else {
					// Replaces the text colour chosen above, so read-only notes ignore their own
					// icon colour.
					viewHolder.imgType.setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
					viewHolder.imgType.setBackgroundColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_BGC);
				}
			}
			return convertView;
		}

		class viewHolder {
			TextView imgType;
			TextView txtname;
		}
	}

	/**
	 * Dismissing the popup already runs the dismiss listener, which unregisters the receiver; the
	 * receiver is then unregistered here a second time.
	 */
	public void dismiss() {
		_mResourcesTypePopup.dismiss();
		ReceiverManager.getInstance(_mContext).unregisterReceiver(onHighlightConfigChange);
	}

	/**
	 * Registered in initView. A configuration change, such as rotation, closes the popup, because
	 * its position was computed from the button's screen coordinates at show time.
	 */
	BroadcastReceiver onHighlightConfigChange = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {

				if (this != null) {
					dismiss();
				}
				ReceiverManager.getInstance(_mContext).unregisterReceiver(onHighlightConfigChange);
			}

		}
	};

}
