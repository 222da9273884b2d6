/*
 * Builds the mobile table-of-contents screen as a tree of nested rows, using the same layouts as
 * the enterprise view. initView loads the icon typeface and finds the scroll and container views,
 * and getView with returnHolderForView inflates and themes each row on a white background. Each
 * ExpandingViewGroup holds one entry's row and a child container, which its arrow frame fills or
 * empties one level at a time. Tapping the group itself passes its entry to GlobalDataHolder and
 * finishes the host Activity, so the context given to initView must be an Activity.
 */
package com.rentalio.epubreader.customview;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.ArrayList;

public class TOCMobileView extends TOCBaseView {

	private ArrayList<ArrayList<TableOfContent>> _rootColl;
	private LinearLayout _expandableRoot;
	private ScrollView _scrollRoot;
	private TextView _txtmessage;
	private int _totalDepth;
	private Typeface typeface;
	private Context mContext;
	private static final String TAG = "TOCMobileView";

	public TOCMobileView(Context context) {
		super(context, R.layout.toc_enterprise);
		_rootColl = new ArrayList<ArrayList<TableOfContent>>();
	}

	public TOCMobileView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.toc_enterprise);
		_rootColl = new ArrayList<ArrayList<TableOfContent>>();
	}

	@Override
	public int getTotalDepth() {
		return 0;
	}

	@Override
	public void initView(View root, Context context) {
		// Stored because the navigation tap in ExpandingViewGroup casts this context to Activity
		// and finishes it.
		mContext = context;
		String overallFontPath = Utils.getFontFilePath();
		// A null or empty font path falls back to the bundled asset name. If that asset fails to
		// load too, the typeface stays null and the rows get null for their arrow text.
		if (overallFontPath != null && !overallFontPath.isEmpty()) {
			typeface = Typefaces.get(mContext, overallFontPath);
		} else {
			typeface = Typefaces.get(mContext, "kitabooread.ttf");
		}
		ArrayList<TableOfContentVO> toc = GlobalDataHolder.getInstance()
				.getTableOfContents();
		// root must be a ViewGroup whose first child is a ScrollView, and the container id must
		// name a LinearLayout, or these casts throw ClassCastException.
		_scrollRoot = (ScrollView) ((ViewGroup) root).getChildAt(0);
		_expandableRoot = (LinearLayout) root
				.findViewById(R.id.expandListContainer);

		if (toc != null) {
			for (int i = 0; i < toc.size(); i++) {
				new ExpandingViewGroup(getContext(), 0);
			}
		}
	}

	@Override
	public void OnClick(AdapterView<?> parent, View v, int position, long id) {
		// Only logs the clicked id.
		LogReporter.getInstance().info(TAG,
				"OnClick :" + id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {
		LogReporter.getInstance().info(TAG,
				"onItemClick :" + id);
	}

	class TOCElementViewHolder {
		private TextView txtViewUnitNum;
		private TextView txtViewTitle;
		public View divider;
		public TextView textViewTocNext;
		RelativeLayout frameNext;
		View selectionIndicator;
		TextView txtViewPageNum;

	}

	/**
	 * Returns a themed row for tocItem, reusing v only when it carries a holder tag. A null
	 * tocItem yields an untagged TextView and skips all holder work. A non-null tocItem needs a
	 * non-null title and children list.
	 */
	public View getView(TableOfContent tocItem, int position, View v) {
		TOCElementViewHolder holder = null;
		if (tocItem != null) {
			// A view without a tag cannot supply a holder, so it is discarded and a new row is
			// inflated.
			if (v != null && v.getTag() == null)
				v = null;

			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(
						R.layout.tocenterpriselistitem, null);
				holder = returnHolderForView(v);
				v.setTag(holder);
			} else {
				holder = (TOCElementViewHolder) v.getTag();
			}
			// Color.parseColor throws IllegalArgumentException on an unparseable theme color
			// string.
			holder.txtViewPageNum
					.setTextColor(Color.parseColor(ThemeConfiguration
							.getInstance().get_reader_icon_color()));
			holder.txtViewTitle.setTextColor(Color
					.parseColor((ThemeConfiguration.getInstance()
							.get_reader_icon_color())));
			holder.txtViewUnitNum.setVisibility(View.INVISIBLE);
			holder.txtViewPageNum.setVisibility(View.GONE);
			holder.txtViewTitle.setText(tocItem.getTitle().trim());
			// Rows get an opaque white background here, where the enterprise view leaves them
			// transparent.
			v.setBackgroundColor(Color.WHITE);
		} else {
			v = new TextView(getContext());
			v.setTag(null);
		}
		if (holder != null) {
			// INVISIBLE keeps the arrow frame's space for leaf entries, and the frame is shown
			// when there is at least one child.
			if (tocItem.getChildren().size() == 0) {
				holder.frameNext.setVisibility(View.INVISIBLE);
			} else {
				holder.frameNext.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}

	/**
	 * Finds the row's subviews by id under v and applies default colors, 16sp text sizes, the
	 * divider color and the down arrow in the loaded typeface. onClick also calls this with
	 * _container, which holds the row.
	 */
	private TOCElementViewHolder returnHolderForView(View v) {
		TOCElementViewHolder holder = new TOCElementViewHolder();
		holder.txtViewUnitNum = (TextView) v
				.findViewById(R.id.txtViewUnitNum);
		holder.txtViewTitle = (TextView) v.findViewById(R.id.txtViewTitle);
		holder.textViewTocNext = (TextView) v.findViewById(R.id.txtnexttoc);
		holder.txtViewPageNum = (TextView) v.findViewById(R.id.txtViewPageNum);
		holder.frameNext = (RelativeLayout) v.findViewById(R.id.wrapParent);
		holder.selectionIndicator = v.findViewById(R.id.selectedview);
		holder.divider = v.findViewById(R.id.divider);
		holder.txtViewUnitNum.setTextColor(Color
				.parseColor(ThemeConfiguration.getInstance()
						.get_reader_icon_color()));
		holder.txtViewTitle.setTextColor(Color
				.parseColor((ThemeConfiguration.getInstance()
						.get_reader_icon_color())));
		holder.divider.setBackgroundColor(getResources().getColor(R.color.toc_divider_color));
		holder.txtViewPageNum.setVisibility(View.VISIBLE);
		holder.txtViewPageNum
				.setTextColor(Color.parseColor(ThemeConfiguration
						.getInstance().get_reader_icon_color()));
		holder.txtViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		holder.txtViewUnitNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		holder.txtViewPageNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		holder.textViewTocNext.setTypeface(typeface);
		holder.textViewTocNext.setAllCaps(false);
		holder.textViewTocNext.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
		holder.textViewTocNext.setTextColor(Color
				.parseColor(ThemeConfiguration.getInstance()
						.get_reader_icon_color()));
		return holder;
	}

	/**
	 * Vertical group holding an entry's row in _container and its expanded child groups in
	 * _childContainer. It handles clicks on itself and on its row's arrow frame.
	 */
	public class ExpandingViewGroup extends LinearLayout implements
			View.OnClickListener {

		private LinearLayout _container;
		private LinearLayout _childContainer;
		private boolean _isExpanded = false;
		private TableOfContent _data;
		private boolean _canExpand = false;
		private LayoutTransition mTransitioner = new LayoutTransition();
		private int _depth;

		public ExpandingViewGroup(Context context, int depth) {
			super(context);
			_depth = depth;
			setOrientation(VERTICAL);

			setOnClickListener(this);

			_container = new LinearLayout(getContext());
			_container.setOrientation(VERTICAL);

			_childContainer = new LinearLayout(getContext());
			_childContainer.setOrientation(VERTICAL);

			addView(_container);
			addView(_childContainer);

			// Only the child container animates, so expanding and collapsing animate the added or
			// removed groups.
			_childContainer.setLayoutTransition(mTransitioner);

			setupCustomAnimations();
		}

		/**
		 * LayoutTransition supplies each animating child as the target of these null-target
		 * animators. Their translation values are fixed from the sizes measured at the moment this
		 * runs in the constructor.
		 */
		private void setupCustomAnimations() {
			ObjectAnimator animIn = ObjectAnimator.ofFloat(null,
					"translationY",
					-_childContainer.getMeasuredHeight(),
					_container.getTranslationY()).setDuration(
					mTransitioner
							.getDuration(LayoutTransition.APPEARING));
			mTransitioner.setAnimator(LayoutTransition.APPEARING, animIn);

			ObjectAnimator animOut = ObjectAnimator.ofFloat(null,
					"translationY",
					_container.getTranslationY(),
					-_childContainer.getMeasuredHeight()).setDuration(
					mTransitioner
							.getDuration(LayoutTransition.DISAPPEARING));
			mTransitioner.setAnimator(LayoutTransition.DISAPPEARING,
					animOut);
		}

		/**
		 * pData must be non-null, because the cast to LinearLayout needs a real row rather than
		 * the TextView getView returns for null.
		 */
		public void setData(TableOfContent pData, int position) {
			_data = pData;

			LinearLayout ell = (LinearLayout) TOCMobileView.this.getView(
					pData, position, null);
			TOCElementViewHolder holder = (TOCElementViewHolder) ell.getTag();
			holder.frameNext.setOnClickListener(this);
			View rel = ell.findViewById(R.id.mainTocRootLayout);
			// Left padding grows by 50 pixels per level, so a depth-3 row is indented 150 px.
			rel.setPadding((_depth) * 50, 0, 0, 0);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Leaves 1 pixel between consecutive rows.
			params.bottomMargin = 1;
			ell.setLayoutParams(params);
			_container.addView(ell);

		}

		@Override
		public void onClick(View v) {

			// wrapParent is the arrow frame's id, which setData wired to this listener.
			if (v.getId() == R.id.wrapParent) {
				if (_data.getChildren().size() > 0) {
					// A new holder found inside _container points at the same row views and resets
					// their default styling before the changes below.
					TOCElementViewHolder holder = returnHolderForView(_container);
					// No child views means collapsed, so each child entry becomes a group one
					// level deeper. Otherwise all child groups are removed and the arrow goes back
					// to pointing down.
					if (_childContainer.getChildCount() == 0) {
						holder.textViewTocNext
								.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);
						holder.selectionIndicator
								.setBackgroundColor(Color
										.parseColor((ThemeConfiguration
												.getInstance()
												.get_reader_icon_color())));

						holder.txtViewPageNum.setVisibility(View.GONE);
						for (int i = 0; i < _data.getChildren().size(); i++) {
							ExpandingViewGroup expViewLyt = new ExpandingViewGroup(
									getContext(), _depth + 1);
							expViewLyt.setData(_data.getChildren().get(i), i);
							_childContainer.addView(expViewLyt);

						}

					} else {
						_childContainer.removeAllViews();
						holder.textViewTocNext
								.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
						holder.selectionIndicator
								.setBackgroundColor(Color.TRANSPARENT);
						holder.txtViewPageNum.setVisibility(View.GONE);

					}
				}

			} else if (v.getId() == getId()) {
				// After the navigation request, the host Activity is finished. A context that is
				// not an Activity makes this cast throw ClassCastException.
				GlobalDataHolder.getInstance().navigate(_data);
				((Activity) TOCMobileView.this.mContext).finish();
			}
		}
	}
	@Override
	public void navigate(String baseUrl, String tocAnchor) {
		
	}
}
