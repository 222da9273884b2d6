/*
 * Builds an expandable, tree-shaped table of contents for an EPUB reader inside a scroll view.
 * initView turns each top-level TableOfContentVO into an ExpandingViewGroup row. Tapping a row's
 * arrow area adds child rows one level deeper, and tapping it again removes them. getView inflates
 * each row, and returnHolderForView finds and styles its widgets from the optional
 * ThemeUserSettingVo, falling back to black text and resource colors when that is null. A tap on
 * the row body sends the entry's base URL, anchor and page id to the listener.
 */
package com.rentalio.customui.toc;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class TOCEnterpriseViewEpub extends TOCBaseView {

	private LinearLayout _expandableRoot;
	private int _totalDepth;

	private ArrayList<ArrayList<TableOfContentVO>> _rootColl;
	private TextView _txtmessage;
	private ScrollView _scrollRoot;
	private Typeface mTypeface;
	private ThemeUserSettingVo themeUserSettingVo;
	private boolean Ismobile;
	private Context mContext;

	public TOCEnterpriseViewEpub(Context mContext) {
		super(mContext, R.layout.toc_enterprise);
		_rootColl = new ArrayList<ArrayList<TableOfContentVO>>();
	}

	public TOCEnterpriseViewEpub(Context mContext, ArrayList<TableOfContentVO> rootlist,
			TOCEnterpriseView.TocItemClickListener listener,boolean Ismobile,ThemeUserSettingVo themeUserSettingVo) {
		super(mContext, R.layout.toc_enterprise, rootlist);
		super.setListener(listener);
		this.themeUserSettingVo = themeUserSettingVo;
		this.Ismobile = Ismobile;
		super.initializeContext(mContext, R.layout.toc_enterprise, rootlist);
		_rootColl = new ArrayList<ArrayList<TableOfContentVO>>();
		this.mContext = mContext;
	}

	@Override
	public void initView(View row, ArrayList<TableOfContentVO> list) {
		// The typeface must be loaded before any row is built, because returnHolderForView applies
		// mTypeface to each row's arrow text.
		loadReaderTypeface();
		// This expects the inflated layout's first child to be the ScrollView; any other first
		// child throws ClassCastException here.
		_scrollRoot = (ScrollView) ((ViewGroup) row).getChildAt(0);
		_expandableRoot = ((LinearLayout) row.findViewById(R.id.expandListContainer));
		// A null list leaves the container empty; otherwise each top-level entry becomes a depth-0
		// row.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ExpandingViewGroup exp = new ExpandingViewGroup(getContext(), 0);
				exp.setData(list.get(i), i);
				_expandableRoot.addView(exp);
			}
		}

	}


	/**
	 * class ExpandingViewGroup, a table of contents row that expands to show
	 * its children one level deeper
	 * 
	 */
	public class ExpandingViewGroup extends LinearLayout implements View.OnClickListener {

		/**
		 * _container holds this row's own item view, and _childContainer holds the nested rows
		 * created on expand, so collapsing can clear the children without touching the row itself.
		 */
		private LinearLayout _container, _childContainer;
		private TableOfContentVO _data;
		private int _depth;
		private boolean _isExpanded = false;
		private boolean _canExpand = false;
		private LayoutTransition mTransitioner = new LayoutTransition();

		public ExpandingViewGroup(Context context, int depth) {
			super(context);
			_depth = depth;

			this.setOrientation(LinearLayout.VERTICAL);
			this.setOnClickListener(this);
			_container = new LinearLayout(context);
			_container.setOrientation(LinearLayout.VERTICAL);

			_childContainer = new LinearLayout(context);
			_childContainer.setOrientation(LinearLayout.VERTICAL);

			addView(_container);
			addView(_childContainer);

			_childContainer.setLayoutTransition(mTransitioner);
			setupCustomAnimations();
		}

		/**
		 * Replaces the default appear and disappear animators with vertical slides that keep the
		 * transition's default durations; the slide offsets are read from the measured heights at
		 * construction time.
		 */
		private void setupCustomAnimations() {
			ObjectAnimator appearingAnimator = ObjectAnimator.ofFloat(null, "translationY", -_childContainer.getMeasuredHeight(), _container.getTranslationY()).setDuration(
					mTransitioner.getDuration(LayoutTransition.APPEARING));

			mTransitioner.setAnimator(LayoutTransition.APPEARING, appearingAnimator);

			ObjectAnimator disappearingAnimator = ObjectAnimator.ofFloat(null, "translationY", _container.getTranslationY(), -_childContainer.getMeasuredHeight()).setDuration(
					mTransitioner.getDuration(LayoutTransition.DISAPPEARING));

			mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnimator);

		}

		/**
		 * Inflates the item view for data through getView, routes clicks on its arrow frame
		 * (wrapParent) to this row's onClick, and indents it by depth; for example, depth 2 gives
		 * 2 * 50 = 100 pixels of left padding.
		 */
		public void setData(TableOfContentVO data, int i) {
			_data = data;
			LinearLayout hpane = (LinearLayout) getView(data, i, null);
			TOCElementViewHolder holder = (TOCElementViewHolder) hpane.getTag();
			holder.frameNext.setOnClickListener(this);
			hpane.findViewById(R.id.mainTocRootLayout).setPadding(_depth * 50, 0, 0, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A 1-pixel bottom margin leaves a thin gap between stacked rows.
			lp.bottomMargin = 1;
			hpane.setLayoutParams(lp);
			_container.addView(hpane);
		}

		@Override
		public void onClick(View v) {
			// A tap on the arrow frame toggles expansion, and rows whose entry has no children
			// ignore it.
			if (v.getId() == R.id.wrapParent) {
				if (_data.getChildren().size() > 0) {
					// A new holder is built by looking up ids inside _container, which holds only
					// this row's item view, so it points at this row's widgets; the lookup also
					// resets the colors and the down arrow, which the branches below then adjust.
					TOCElementViewHolder holder = returnHolderForView(_container);
					// An empty child container means collapsed: child rows are created at depth +
					// 1 on each expand and discarded on collapse, so expanding again rebuilds them
					// from _data.
					if (_childContainer.getChildCount() == 0) {
						holder.textViewTocNext.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);
						if (themeUserSettingVo!= null) {
							// Color.parseColor throws IllegalArgumentException if the theme's icon
							// color string is not a recognised color format.
							holder.selectionIndicator.setBackgroundColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
						} else {
							holder.selectionIndicator.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
						}
						holder.txtViewPageNum.setVisibility(View.GONE);
						for (int i = 0; i < _data.getChildren().size(); i++) {
							ExpandingViewGroup exp = new ExpandingViewGroup(getContext(), _depth + 1);
							exp.setData(_data.getChildren().get(i), i);
							_childContainer.addView(exp);
						}

					} else {
						_childContainer.removeAllViews();
						holder.textViewTocNext.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
						if (themeUserSettingVo!= null) {
							holder.selectionIndicator.setBackgroundColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
						} else {
							holder.selectionIndicator.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
						}
						holder.txtViewPageNum.setVisibility(View.GONE);
					}
				}
			} else if (v.getId() == this.getId()) {
				String burl = _data.getmBaseUrl();
				String anchor = _data.getmAnchor();
				TOCEnterpriseViewEpub.this.getListener().onTocitemClick("", burl, anchor, Ismobile, _data.getPageid());
			}
		}
	}



	/**
	 * Holds the widgets of one inflated item view; getView stores it as that view's tag.
	 */
	class TOCElementViewHolder {
		TextView txtViewUnitNum, txtViewTitle, txtViewPageNum, textViewTocNext;
		RelativeLayout frameNext;
		View divider;
		View selectionIndicator;

	}

	/**
	 * Returns a styled item view for item, reusing contentView only if it carries a holder tag. A
	 * null item yields an empty TextView with no tag, which setData cannot use because it casts to
	 * LinearLayout and reads the holder.
	 */
	public View getView(TableOfContentVO item, int position, View contentView) {
		TOCElementViewHolder holder = null;
		if (item != null) {

			// Discard a passed-in view that carries no holder.
			if (contentView != null && contentView.getTag() == null) {
				contentView = null;
			}
			// create a new "Holder" with subviews
			if (contentView == null) {

				contentView = LayoutInflater.from(getContext()).inflate(R.layout.tocenterpriselistitem, null);

				holder = returnHolderForView(contentView);
				contentView.setTag(holder);
			} else {
				holder = (TOCElementViewHolder) contentView.getTag();
			}
			// The text colors are applied to reused views too, so a reused view picks up the
			// current theme.
			if(themeUserSettingVo!=null){
				holder.txtViewPageNum.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
				holder.txtViewTitle.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));				
			}
			else{
				holder.txtViewPageNum.setTextColor(Color.parseColor("#000000"));
				holder.txtViewTitle.setTextColor(Color.parseColor("#000000"));
			}
			holder.txtViewUnitNum.setVisibility(View.INVISIBLE);
			holder.txtViewPageNum.setVisibility(View.GONE);

			// The entry's title must be non-null here, or trim throws NullPointerException.
			holder.txtViewTitle.setText(item.getTitle().trim());
			contentView.setBackgroundColor(Color.TRANSPARENT);

		} else {
			contentView = new TextView(getContext());
			contentView.setTag(null);

		}

		if (item != null) {
			// The arrow frame shows only for entries with children; INVISIBLE rather than GONE
			// keeps the titles of leaf rows aligned with expandable ones.
			if (item.getChildren().size() == 0) {
				holder.frameNext.setVisibility(RelativeLayout.INVISIBLE);
			} else {
				holder.frameNext.setVisibility(RelativeLayout.VISIBLE);
			}
		}

		return contentView;
	}

	/**
	 * Finds each widget by id inside contentView, then applies the theme colors, 16 sp text sizes,
	 * the reader typeface on the arrow and the down-arrow glyph, so a new holder always starts in
	 * the collapsed look.
	 */
	private TOCElementViewHolder returnHolderForView(View contentView) {
		TOCElementViewHolder holder = new TOCElementViewHolder();

		holder.txtViewUnitNum = (TextView) contentView.findViewById(R.id.txtViewUnitNum);

		holder.txtViewTitle = (TextView) contentView.findViewById(R.id.txtViewTitle);
		holder.textViewTocNext = (TextView) contentView.findViewById(R.id.txtnexttoc);
		holder.txtViewPageNum = (TextView) contentView.findViewById(R.id.txtViewPageNum);

		holder.frameNext = (RelativeLayout) contentView.findViewById(R.id.wrapParent);
		holder.selectionIndicator = contentView.findViewById(R.id.selectedview);
		if (themeUserSettingVo!=null) {
			holder.selectionIndicator.setBackgroundColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
		} else {
			holder.selectionIndicator.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
		}

		holder.divider = contentView.findViewById(R.id.divider);
		if(themeUserSettingVo!=null){
			holder.txtViewUnitNum.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
			holder.txtViewTitle.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
			holder.txtViewPageNum.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
			holder.textViewTocNext.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
		}else{
			holder.txtViewUnitNum.setTextColor(Color.parseColor("#000000"));
			holder.txtViewTitle.setTextColor(Color.parseColor("#000000"));
			holder.txtViewPageNum.setTextColor(Color.parseColor("#000000"));
			holder.textViewTocNext.setTextColor(Color.parseColor("#000000"));
		}
		holder.divider.setBackgroundColor(getResources().getColor(R.color.toc_divider_color));
		holder.txtViewPageNum.setVisibility(View.VISIBLE);
		holder.txtViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		holder.txtViewUnitNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		holder.txtViewPageNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		holder.textViewTocNext.setTypeface(mTypeface);
		holder.textViewTocNext.setAllCaps(false);
		holder.textViewTocNext.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);

		return holder;
	}

	@Override
	public void OnClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void openNextLevel(int position) {
	}

	@Override
	public int getTotalDepth() {
		return 0;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}
	private void setThemeColor(final ThemeUserSettingVo themeUserSettingVo) {


	}
	/**
	 * Uses the font file whose path Utils reports when that path is non-empty, otherwise a bundled
	 * font file with a fixed name; both are loaded through Typefaces.get with mContext.
	 */
	private void loadReaderTypeface() {
		String fontPath = Utils.getFontFilePath();
		if (fontPath != null && !fontPath.isEmpty()) {
			mTypeface = Typefaces.get(mContext, fontPath);
		} else {
			mTypeface = Typefaces.get(mContext, "kitabooread.ttf");
		}

	}

}
