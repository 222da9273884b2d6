/*
 * Builds the enterprise table-of-contents panel as a tree of nested rows. initView loads the icon
 * typeface and finds the scroll and container views, and getView with returnHolderForView inflates
 * one row and colors it with the theme's reader icon color. Each ExpandingViewGroup holds an
 * entry's row and a child container. Tapping the row's arrow frame fills that container with one
 * deeper group per child entry, or empties it again. Tapping the group itself sends its entry to
 * GlobalDataHolder and then removes fragments through the utility helper. initView must run before
 * any row is built, because returnHolderForView applies the typeface it loads to the arrow text.
 */
package com.rentalio.epubreader.customview;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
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

public class TOCEnterpriseView extends TOCBaseView {

	private ArrayList<ArrayList<TableOfContent>> _rootColl;
	private LinearLayout _expandableRoot;
	private ScrollView _scrollRoot;
	private TextView _txtmessage;
	private int _totalDepth;
	private Typeface customTypeFace;
	private Typeface typeface;
	private Typeface kitabooTypeFace;
	private Context mContext;

	public TOCEnterpriseView(Context context) {
		super(context, R.layout.toc_enterprise);
		_rootColl = new ArrayList<ArrayList<TableOfContent>>();
	}

	public TOCEnterpriseView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.toc_enterprise);
		_rootColl = new ArrayList<ArrayList<TableOfContent>>();
	}

	@Override
	public int getTotalDepth() {
		return 0;
	}

	@Override
	public void initView(View root, Context context) {
		// Stored so that ExpandingViewGroup.onClick can later hand this context to the
		// fragment-removal helper.
		mContext = context;
		String overallFontPath = Utils.getFontFilePath();
		// A null or empty configured font path falls back to the bundled asset name. Typefaces.get
		// returns null when the asset cannot be loaded, and that null is then what
		// returnHolderForView applies to the arrow text.
		if (overallFontPath != null && !overallFontPath.isEmpty()) {
			typeface = Typefaces.get(mContext, overallFontPath);
		} else {
			typeface = Typefaces.get(mContext, "kitabooread.ttf");
		}

		ArrayList<TableOfContentVO> toc = GlobalDataHolder.getInstance()
				.getTableOfContents();
		// Assumes root is a ViewGroup whose first child is a ScrollView, and that the container id
		// names a LinearLayout. Any other layout makes one of these casts throw
		// ClassCastException.
		_scrollRoot = (ScrollView) ((ViewGroup) root).getChildAt(0);
		_expandableRoot = (LinearLayout) root
				.findViewById(R.id.expandListContainer);

		if (toc != null) {
			for (int i = 0; i < toc.size(); i++) {
			}
		}
	}

	@Override
	public void navigate(String baseUrl, String tocAnchor) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		LogReporter.getInstance().info("KitabooSDK",
				"onItemClick :" + id);
	}

	@Override
	public void OnClick(AdapterView<?> parent, View v, int position, long id) {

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
	 * Returns a row for tocItem, reusing v only when it carries a holder tag. A null tocItem
	 * yields a bare TextView with a null tag, so holder stays null and the arrow step below is
	 * skipped. A non-null tocItem must have a non-null title and children list.
	 */
	public View getView(TableOfContent tocItem, int position, View v) {
		TOCElementViewHolder holder = null;
		if (tocItem != null) {
			// A recycled view with no tag was not built as a row here, for example the blank
			// TextView from the null branch, so it is dropped and a fresh row is inflated.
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
			// Color.parseColor throws IllegalArgumentException if the theme's icon color string
			// cannot be parsed, so every row build depends on that value.
			holder.txtViewPageNum
					.setTextColor(Color.parseColor(ThemeConfiguration
							.getInstance().get_reader_icon_color()));
			holder.txtViewTitle.setTextColor(Color
					.parseColor((ThemeConfiguration.getInstance()
							.get_reader_icon_color())));
			// The unit number is INVISIBLE and keeps its slot in the layout, while the page number
			// is GONE and takes no space.
			holder.txtViewUnitNum.setVisibility(View.INVISIBLE);
			holder.txtViewPageNum.setVisibility(View.GONE);
			holder.txtViewTitle.setText(tocItem.getTitle().trim());
			v.setBackgroundColor(Color.TRANSPARENT);
		} else {
			v = new TextView(getContext());
			v.setTag(null);
		}
		if (holder != null) {
			// Leaf entries hide the arrow frame with INVISIBLE, so it still occupies its space.
			// Entries with one or more children show it.
			if (tocItem.getChildren().size() == 0) {
				holder.frameNext.setVisibility(View.INVISIBLE);
			} else {
				holder.frameNext.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}

	/**
	 * Looks up each row subview by id under v and applies the default styling: theme icon color on
	 * the texts, the divider color, 16sp text, and the down arrow in the loaded typeface. Any view
	 * that contains these ids works as v, which is how onClick reuses it on _container.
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
	 * Stacks one entry's row in _container above its expanded children in _childContainer. It
	 * listens for clicks both on itself and on the row's arrow frame, and onClick tells them apart
	 * by view id.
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

			// Only _childContainer animates, so groups added on expand or removed on collapse
			// animate while the entry's own row does not.
			_childContainer.setLayoutTransition(mTransitioner);

			setupCustomAnimations();
		}

		/**
		 * The animators are built with a null target, and LayoutTransition sets each appearing or
		 * disappearing child as the target when it runs them. Start and end values are read once
		 * here, from the heights and translation at construction time. Durations reuse the
		 * transition's defaults.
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
		 * pData must be non-null, because getView returns a plain TextView for null and the cast
		 * to LinearLayout would then fail. position is only passed through to getView.
		 */
		public void setData(TableOfContent pData, int position) {
			_data = pData;

			LinearLayout ell = (LinearLayout) TOCEnterpriseView.this.getView(
					pData, position, null);
			TOCElementViewHolder holder = (TOCElementViewHolder) ell.getTag();
			// Routes arrow taps to this group's onClick, where the clicked view's id is
			// wrapParent.
			holder.frameNext.setOnClickListener(this);
			View rel = ell.findViewById(R.id.mainTocRootLayout);
			// Indents by 50 pixels per level, so a depth-2 row gets 100 px of left padding and a
			// depth-0 row gets none.
			rel.setPadding((_depth) * 50, 0, 0, 0);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// A 1 pixel bottom margin leaves a thin gap between stacked rows.
			params.bottomMargin = 1;
			ell.setLayoutParams(params);
			_container.addView(ell);

		}

		/**
		 * Arrow taps toggle the children; a tap on the group's own view navigates.
		 */
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.wrapParent) {
				if (_data.getChildren().size() > 0) {
					// Builds a fresh holder by finding the row's subviews inside _container. This
					// also resets their default styling before the arrow and the indicator are
					// changed below.
					TOCElementViewHolder holder = returnHolderForView(_container);
					// An empty _childContainer means the entry is collapsed. Expanding adds one
					// group per child at _depth + 1, so a depth-0 entry with 3 children gains 3
					// groups at depth 1. Otherwise every child group is removed, together with any
					// descendants it had expanded.
					if (_childContainer.getChildCount() == 0) {
						holder.textViewTocNext
								.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);
						holder.selectionIndicator
								.setBackgroundColor(Color
										.parseColor((ThemeConfiguration
												.getInstance()
												.get_reader_icon_color())));

						holder.txtViewPageNum.setVisibility(View.GONE);
						// Each child is one level deeper. The children list must hold only
						// TableOfContent items, or the cast throws.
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
				// Hands the entry to GlobalDataHolder, then removes fragments through the helper,
				// with only the "toc" id in the permitted list.
				GlobalDataHolder.getInstance().navigate(_data);
				_data.getBaseUrl();
				_data.getAnchor();
				ArrayList<String> permittedIds = new ArrayList<String>();
				permittedIds.add("toc");
				com.rentalio.epubreader.Utility.Utils.removeFragements(TOCEnterpriseView.this.mContext, false, permittedIds);
			}
		}
	}
}
