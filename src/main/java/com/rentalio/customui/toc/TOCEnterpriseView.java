/*
 * Builds a table-of-contents panel as nested rows that expand in place, one row per entry.
 * initView creates one ExpandingViewGroup per top-level entry. Each group inflates its row through
 * getView and returnHolderForView, and keeps the row's view holder in the row's tag. Tapping a
 * row's arrow area adds one child group per sub-entry, one level deeper, and a second tap removes
 * them again. Tapping the row itself sends the entry's folio ID to the shared TocItemClickListener
 * and removes any fragment tagged "toc". The optional theme object sets text and indicator
 * colours, while backgrounds stay white either way.
 */
package com.rentalio.customui.toc;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.List;

public class TOCEnterpriseView extends TOCBaseView
{

    /**
     * Caches the subviews of one inflated row. It is stored as the row's tag so getView can reuse
     * a row and setData can read the holder back.
     */
    class TOCElementViewHolder
    {
        TextView   txtViewUnitNum;
        TextView   txtViewTitle, textViewTocNext, txtViewPageNum;
        RelativeLayout frameNext;
        View           selectionIndicator, divider;
    }

    /**
     * Assigned only after initializeContext returns; used for the toast and for the page label of
     * nested rows.
     */
    private Context                              mContext;
    /**
     * Passed unchanged as the isFromPlayingLayout argument of every click callback.
     */
    private boolean                              Ismobile;
    private ThemeUserSettingVo                   themeUserSettingVo;
    private ScrollView                           _scrollRoot;
    private LinearLayout                         _expandableRoot;

    /**
     * onClick passes the folio ID as tocHref, empty strings for pageId and pageNumber, and the
     * entry's own page ID as epubPageIndex.
     */
    public interface TocItemClickListener
    {
        public void onTocitemClick(String tocHref, String pageId, String pageNumber, boolean isFromPlayingLayout,
                                    int epubPageIndex);
    }

    private ArrayList<ArrayList<TableOfContentVO>> _rootColl = new ArrayList<ArrayList<TableOfContentVO>>();

    private int                                  _totalDepth;

    /**
     * typeface is the icon font that draws the expand/collapse arrow glyph; customTypeFace is
     * loaded in initView from the font file named in string resources.
     */
    private Typeface                             typeface, customTypeFace;

    /**
     * Parsed with Integer.parseInt as an sp size for the title, unit number and page label of
     * every newly built holder. It must stay a plain integer string or row creation throws
     * NumberFormatException, and since it is public and static, a change affects rows built
     * afterwards.
     */
    public static String                         DEFAULT_PANEL_PAGE_FONT_SIZE = "16";

    /**
     * Top-level entries; initView creates one depth-0 group for each.
     */
    private ArrayList<TableOfContentVO>          parentColl;

    private TextView                             _txtmessage;

    /**
     * The listener and theme are stored before initializeContext is called, so any view setup that
     * call triggers can already read them.
     */
    public TOCEnterpriseView(Context context, ArrayList<TableOfContentVO> data, TocItemClickListener listener,
            boolean isMobile, ThemeUserSettingVo themeUserSettingVo)
    {
        super(context, R.layout.toc_enterprise, data);
        super.setListener(listener);
        this.themeUserSettingVo = themeUserSettingVo;
        this.Ismobile = isMobile;
        initializeContext(context, R.layout.toc_enterprise, data);
        mContext = context;

    }

    /**
     * Assumes the inflated layout's first child is the ScrollView and that expandListContainer
     * holds the groups. The typeface is loaded first because returnHolderForView applies it to the
     * arrow of every row created in the loop below.
     */
    @Override
    public void initView(View v, ArrayList<TableOfContentVO> data)
    {
        this.parentColl = data;
        loadReaderTypeface();
        _scrollRoot = (ScrollView) (((ViewGroup) v).getChildAt(0));
        _expandableRoot = (LinearLayout) v.findViewById(R.id.expandListContainer);

        customTypeFace = Typefaces.get(getContext(), getContext().getResources().getString(R.string.text_font_file));

        // With a theme present the backgrounds are still forced to white; the theme only affects
        // text and indicator colours.
        if (themeUserSettingVo != null)
        {
            v.setBackgroundColor(Color.parseColor("#ffffff"));
            _expandableRoot.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        for (int i = 0; i < parentColl.size(); i++)
        {
            // Top-level groups use depth 0, so they get no indent; the index i later shows as unit
            // number i + 1.
            ExpandingViewGroup viewGroup = new ExpandingViewGroup(getContext(), 0);
            viewGroup.setData(parentColl.get(i), i);
            viewGroup.setListener(super.getListener());
            _expandableRoot.addView(viewGroup);
        }

    }

    @Override
    public int getTotalDepth()
    {
        return _totalDepth;
    }

    /**
     * Returns a plain TextView with a null tag when item is null. A passed-in view that has no tag
     * is discarded and inflated again, because every real row needs a holder.
     */
    public View getView(TableOfContentVO item, int documentDetailPosition, View v)
    {
        TOCElementViewHolder holder = null;
        if (item != null)
        {
            if (v != null && (v.getTag()) == null)
            {
                v = null;
            }

            if (v == null)
            {
                v = LayoutInflater.from(getContext()).inflate(R.layout.tocenterpriselistitem, null);

                if (themeUserSettingVo != null)
                {
                    v.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                else
                    v.setBackgroundColor(Color.WHITE);

                holder = returnHolderForView(v);
                v.setTag(holder);
            }
            else
            {
                holder = (TOCElementViewHolder) v.getTag();
            }
            // Resets the indicator to hidden so that only nested entries, handled in the else
            // branch, show it; otherwise a reused row would keep its old state.
            holder.selectionIndicator.setVisibility(View.INVISIBLE);

            holder.txtViewUnitNum.setVisibility(View.VISIBLE);
            // The unit number is the 1-based position, e.g. position 0 shows "1".
            holder.txtViewUnitNum.setText("" + (documentDetailPosition + 1));

            // A parent ID of 0 marks a top-level entry; any other value is treated as nested.
            if (item.getParentId() == 0)
            {
                if ((item != null) && (item.getChildren().size() > 0))
                {

                    holder.txtViewUnitNum.setVisibility(View.VISIBLE);
                    holder.txtViewUnitNum.setText("" + (documentDetailPosition + 1));

                    if (themeUserSettingVo != null)
                    {
                        holder.txtViewPageNum.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
                        holder.txtViewTitle.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
                    }
                    else
                    {
                        holder.txtViewPageNum.setTextColor(Color.parseColor("#000000"));
                        holder.txtViewTitle.setTextColor(Color.parseColor("#000000"));
                    }
                    // The show_toc_folio_id resource switches the page label on or off. When it is
                    // off, the label is set GONE, and nothing in getView makes it visible again.
                    if (getResources().getBoolean(R.bool.show_toc_folio_id))
                    {
                        String pageNumber = "";
                        // Inside this branch the children list is non-empty, so the label shows
                        // the first child's folio ID after the page prefix.
                        if (item.getChildren().size() > 0)
                        {
                            pageNumber = item.getChildren().get(0).getFolioID();
                        }
                        else
                        {
                            pageNumber = item.getFolioID();
                        }

                        holder.txtViewPageNum.setText(getContext().getResources().getString(R.string.reader_page)
                                + pageNumber);
                    }
                    else
                    {
                        holder.txtViewPageNum.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Top-level entry without children: the label uses the entry's own folio ID.
                    if (getResources().getBoolean(R.bool.show_toc_folio_id))
                    {
                        holder.txtViewPageNum.setText(getContext().getResources().getString(R.string.reader_page)
                                + item.getFolioID());
                    }
                    else
                    {
                        holder.txtViewPageNum.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                // Nested entry: the indicator is shown and the unit number is hidden. INVISIBLE
                // keeps its width, so nested titles still line up. The label uses the page ID
                // under a different string resource.
                holder.selectionIndicator.setVisibility(View.VISIBLE);
                if (themeUserSettingVo != null)
                {

                    holder.txtViewPageNum.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
                    holder.txtViewTitle.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
                }
                else
                {
                    holder.txtViewPageNum.setTextColor(Color.parseColor("#000000"));
                    holder.txtViewTitle.setTextColor(Color.parseColor("#000000"));
                }
                holder.txtViewUnitNum.setVisibility(View.INVISIBLE);
                if (getResources().getBoolean(R.bool.show_toc_folio_id))
                {
                    holder.txtViewPageNum.setText(mContext.getResources().getString(R.string.ugc_mydata_page_label)
                            + item.getPageid());
                }
                else
                {
                    holder.txtViewPageNum.setVisibility(View.GONE);
                }
            }
            // Trimmed title; a null title would throw NullPointerException here.
            holder.txtViewTitle.setText(item.getTitle().trim());

        }
        else
        {
            v = new TextView(getContext());
            v.setTag(null);
            return v;
        }
        // The arrow area is shown only for entries with children; INVISIBLE keeps its space so
        // titles line up.
        if (item.getChildren().size() == 0)
        {
            holder.frameNext.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.frameNext.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Looks up the row's widgets by ID and applies background, colours, font sizes and the
     * down-arrow glyph. onClick also calls it with a group's _container, which finds the same
     * widgets inside it. So every call restyles the existing row, resets the arrow to down and
     * makes the page label visible, before the caller overrides those.
     */
    private TOCElementViewHolder returnHolderForView(View v)
    {
        TOCElementViewHolder viewHolder = new TOCElementViewHolder();
        viewHolder.txtViewUnitNum = (TextView) v.findViewById(R.id.txtViewUnitNum);
        viewHolder.txtViewTitle = (TextView) v.findViewById(R.id.txtViewTitle);
        viewHolder.textViewTocNext = (TextView) v.findViewById(R.id.txtnexttoc);
        viewHolder.txtViewPageNum = (TextView) v.findViewById(R.id.txtViewPageNum);
        viewHolder.frameNext = (RelativeLayout) v.findViewById(R.id.wrapParent);
        viewHolder.selectionIndicator = v.findViewById(R.id.selectedview);
        viewHolder.divider = v.findViewById(R.id.divider);
        // Both theme values go through Color.parseColor, which throws IllegalArgumentException for
        // a string it cannot parse.
        if (themeUserSettingVo != null)
        {
            v.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.selectionIndicator.setBackgroundColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));

        }
        else
        {
            viewHolder.selectionIndicator.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
            v.setBackgroundColor(Color.WHITE);
        }
        // getColor(int) on Resources is the older single-argument overload; the divider colour
        // comes from resources whether or not a theme is set.
        viewHolder.divider.setBackgroundColor(getResources().getColor(R.color.toc_divider_color));
        viewHolder.txtViewPageNum.setVisibility(View.VISIBLE);
        viewHolder.txtViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                Integer.parseInt(DEFAULT_PANEL_PAGE_FONT_SIZE));
        viewHolder.txtViewUnitNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                Integer.parseInt(DEFAULT_PANEL_PAGE_FONT_SIZE));
        viewHolder.txtViewPageNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                Integer.parseInt(DEFAULT_PANEL_PAGE_FONT_SIZE));

        // The arrow is drawn as text in the icon font; turning off all-caps keeps the glyph string
        // unchanged.
        viewHolder.textViewTocNext.setTypeface(typeface);
        viewHolder.textViewTocNext.setAllCaps(false);
        viewHolder.textViewTocNext.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
        if (themeUserSettingVo != null)
        {
            viewHolder.selectionIndicator.setBackgroundColor(Color.parseColor(themeUserSettingVo
                    .get_reader_icon_color()));
            viewHolder.textViewTocNext.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
            viewHolder.txtViewPageNum.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
            viewHolder.txtViewUnitNum.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
            viewHolder.txtViewTitle.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
        }
        else
        {
            viewHolder.textViewTocNext.setTextColor(Color.parseColor("#000000"));
            viewHolder.txtViewUnitNum.setTextColor(Color.parseColor("#000000"));
            viewHolder.txtViewTitle.setTextColor(Color.parseColor("#000000"));
            viewHolder.txtViewPageNum.setTextColor(Color.parseColor("#000000"));
        }
        return viewHolder;
    }

    /**
     * A vertical layout with _container, holding this entry's row, above _childContainer, holding
     * child groups. Whether it is expanded is read from _childContainer's child count, not from
     * the boolean fields.
     */
    public class ExpandingViewGroup extends LinearLayout implements View.OnClickListener
    {
        private boolean              _isExpanded;
        private boolean              _canExpand;
        private TableOfContentVO          _data;
        private LinearLayout         _container;
        private LinearLayout         _childContainer;
        /**
         * Animates child groups as they are added to or removed from _childContainer.
         */
        private LayoutTransition     mTransitioner = new LayoutTransition();
        private int                  _depth;
        private TocItemClickListener mListner;

        public ExpandingViewGroup(Context context, int depth)
        {
            super(context);
            _isExpanded = false;
            _canExpand = false;
            _depth = depth;
            this.setOrientation(LinearLayout.VERTICAL);
            // The group listens to its own clicks and to its arrow area (wired in setData);
            // onClick tells them apart by view ID.
            this.setOnClickListener(this);
            _container = new LinearLayout(getContext());
            _container.setOrientation(LinearLayout.VERTICAL);
            _childContainer = new LinearLayout(getContext());
            _childContainer.setOrientation(LinearLayout.VERTICAL);
            addView(_container);
            addView(_childContainer);
            _childContainer.setLayoutTransition(mTransitioner);
            setupCustomAnimations();
        }

        public void setListener(TocItemClickListener listener)
        {
            mListner = listener;
        }

        /**
         * Runs in the constructor before any measure pass, so the measured height read here is 0.
         * Both animators therefore run translationY between 0 and the container's current
         * translation. Their durations are the transitioner's own defaults for appearing and
         * disappearing.
         */
        private void setupCustomAnimations()
        {
            LayoutTransition transitioner = mTransitioner;
            float shiftDirection;
            // Set up shift up and shift down animations
            shiftDirection = -_childContainer.getMeasuredHeight();

            // The target is null because LayoutTransition sets each animated child as the target
            // when it runs the animator.
            ObjectAnimator mShiftUpAnim = ObjectAnimator.ofFloat(null, "translationY", shiftDirection,
                    _container.getTranslationY()).setDuration(transitioner.getDuration(LayoutTransition.APPEARING));
            transitioner.setAnimator(LayoutTransition.APPEARING, mShiftUpAnim);

            shiftDirection = -_childContainer.getMeasuredHeight();

            ObjectAnimator mShiftDownAnim = ObjectAnimator.ofFloat(null, "translationY", _container.getTranslationY(),
                    shiftDirection).setDuration(transitioner.getDuration(LayoutTransition.DISAPPEARING));

            transitioner.setAnimator(LayoutTransition.DISAPPEARING, mShiftDownAnim);
        }

        /**
         * Always inflates a fresh row by passing a null view to getView, then routes taps on its
         * arrow area to this group's onClick. The row's root is cast to LinearLayout, so a null
         * entry, which yields a TextView, is not expected here.
         */
        public void setData(TableOfContentVO data, int position)
        {
            _data = data;
            LinearLayout ele = (LinearLayout) getView(data, position, null);
            TOCElementViewHolder holder = (TOCElementViewHolder) ele.getTag();
            holder.frameNext.setOnClickListener(this);

            View rootLayout = ele.findViewById(R.id.mainTocRootLayout);
            if (themeUserSettingVo != null)
            {
                rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            else
                rootLayout.setBackgroundColor(Color.WHITE);
            // Indent each nesting level
            rootLayout.setPadding(((_depth) * 50), 0, 0, 0);

            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A 1 px bottom margin leaves a gap between stacked rows.
            param.setMargins(0, 0, 0, 1);
            ele.setLayoutParams(param);
            _container.addView(ele);
        }

        @Override
        public void onClick(View v)
        {
            // _data is cleared after a successful navigation, so later taps on the same group do
            // nothing.
            if (_data == null)
                return;
            if (v.getId() == getId())
            {
                // Derived page ID: a value below 1 is raised by one, then replaced by the first
                // child's page ID when there are children. For example, -1 with no children
                // becomes 0 and passes the check below, while -2 becomes -1 and the tap is
                // ignored.
                int pageId = _data.getPageid();
                if (pageId < 1)
                {
                    pageId = pageId + 1;
                    if (_data.getChildren().size() > 0)
                    {
                        pageId = _data.getChildren().get(0).getPageid();
                    }
                }

                if(pageId >= 0){
                    // The callback receives the entry's original page ID, not the derived one; a
                    // nonzero ID navigates to the entry's own folio.
                    if (_data.getPageid() != 0)
                    {
                        mListner.onTocitemClick(_data.getFolioID(), "", "", Ismobile, _data.getPageid());
                        ArrayList<String> arraylist = new ArrayList<String>();
                        arraylist.add("toc");
                        // Passing false removes only fragments whose tag matches "toc", ignoring
                        // case.
                        removeFragements(getContext(), false, arraylist);
                        _data = null;
                    }
                    else
                    {
                        // Page ID 0 navigates to the first child's folio when one exists;
                        // otherwise a short toast says the resource is not available.
                        if ((_data.getChildren() != null) && (_data.getChildren().size() > 0)
                                && (_data.getChildren().get(0).getFolioID() != null))
                        {
                            mListner.onTocitemClick(_data.getChildren().get(0).getFolioID(), "",
                                    "", Ismobile, _data.getPageid());
                            ArrayList<String> arraylist = new ArrayList<String>();
                            arraylist.add("toc");
                            removeFragements(getContext(), false, arraylist);
                            _data = null;
                        }
                        else
                        {
                            Toast.makeText(
                                    mContext,
                                    mContext.getResources().getString(R.string.resource_not_available),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
            else if (v.getId() == R.id.wrapParent)
            {

                // Entries without children ignore taps on the arrow area.
                if (_data.getChildren().size() <= 0)
                    return;
                TOCElementViewHolder holder = returnHolderForView(_container);
                // An empty child container means collapsed, so this tap builds one group per child
                // at depth + 1, each sharing the same listener. Each level numbers its children
                // from 1 again.
                if (_childContainer.getChildCount() == 0)
                {

                    holder.textViewTocNext.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);
                    if (themeUserSettingVo != null)
                    {
                        holder.selectionIndicator.setBackgroundColor(Color.parseColor(themeUserSettingVo
                                .get_reader_icon_color()));
                    }
                    else if (themeUserSettingVo != null)
                    {
                        holder.selectionIndicator.setBackgroundColor(Color.parseColor(themeUserSettingVo
                                .get_reader_icon_color()));
                    }
                    else
                        holder.selectionIndicator.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
                    // Hides the page label again, because returnHolderForView above made it
                    // visible.
                    if (!getResources().getBoolean(R.bool.show_toc_folio_id))
                    {
                        holder.txtViewPageNum.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < _data.getChildren().size(); i++)
                    {
                        ExpandingViewGroup group = new ExpandingViewGroup(getContext(), _depth + 1);
                        group.setData(_data.getChildren().get(i), i);
                        group.setListener(mListner);
                        _childContainer.addView(group);

                    }
                }
                else
                {
                    // Collapsing discards the child groups, so any deeper expansion is lost and is
                    // rebuilt from the data on the next tap.
                    _childContainer.removeAllViews();
                    holder.textViewTocNext.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
                    if (themeUserSettingVo != null)
                    {
                        holder.selectionIndicator.setBackgroundColor(Color.parseColor(themeUserSettingVo
                                .get_reader_icon_color()));
                    }
                    else
                        holder.selectionIndicator.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
                    if (!getResources().getBoolean(R.bool.show_toc_folio_id))
                    {
                        holder.txtViewPageNum.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * Does nothing; expansion happens in place inside ExpandingViewGroup.onClick.
     */
    @Override
    public void openNextLevel(int position)
    {

    }

    /**
     * With isRemall true, it removes every fragment that has a tag. Otherwise it removes those
     * whose tag matches any list entry, ignoring case. Null fragments and untagged ones are
     * skipped, and each removal is its own committed transaction. The context must be a
     * FragmentActivity; any exception, including a failed cast, is caught and ignored.
     */
    public static void removeFragements(Context context, boolean isRemall, ArrayList<String> list_tag)
    {
        try
        {
            FragmentManager manger = ((FragmentActivity) context).getSupportFragmentManager();

            List<Fragment> frgments = manger.getFragments();
            if (frgments != null)
            {
                if (isRemall)
                {
                    for (Fragment frg : frgments)
                    {
                        if (frg == null)
                            continue;
                        if (frg.getTag() == null)
                            continue;
                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().remove(frg)
                                .commit();
                    }

                }
                else
                {
                    for (Fragment frg : frgments)
                    {
                        if (frg == null)
                            continue;
                        if (frg.getTag() == null)
                            continue;
                        for (String string : list_tag)
                        {
                            if (frg.getTag().equalsIgnoreCase(string))
                            {
                                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().remove(frg)
                                        .commit();
                            }

                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Stores the theme for rows built afterwards; existing rows are not restyled. Backgrounds are
     * set to white only once initView has set _scrollRoot.
     */
    public void setThemeColor(ThemeUserSettingVo themeUserSettingVo)
    {
        this.themeUserSettingVo = themeUserSettingVo;
        if (_scrollRoot != null)
        {
            _scrollRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
            _expandableRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Uses the font file path from Utils, and falls back to a bundled font file when the path is
     * null or empty.
     */
    private void loadReaderTypeface()
    {
        String fontPath = Utils.getFontFilePath();
        if (fontPath == null || fontPath.isEmpty())
        {
            typeface = Typefaces.get(mContext, "kitabooread.ttf");
        }
        else
        {
            typeface = Typefaces.get(mContext, fontPath);
        }
    }

    /**
     * Does nothing; row clicks are handled by each ExpandingViewGroup.
     */
    @Override
    public void OnClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {

    }

    /**
     * Does nothing; no adapter view is used, since the rows are plain views inside the scroll
     * container.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }
}
