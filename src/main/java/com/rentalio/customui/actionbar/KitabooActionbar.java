/*
 * A custom action bar: callers add views with a horizontal gravity, and build() lays them out in
 * the inflated holder. Left items chain rightwards from the left edge, right items chain leftwards
 * from the right edge, and centre items start from the middle. In portrait, an item whose minimum
 * width no longer fits the remaining screen width goes instead into a ListPopupWindow behind an
 * overflow button. The id of the last item placed on each side is kept as a shared-preference
 * value under kitabooSDKPreference, which build() resets first. Item clicks and overflow row
 * clicks both go to one KitabooActionBarMenuClick callback.
 */
package com.rentalio.customui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.customui.interfaces.IBuildUI;
import com.rentalio.customui.interfaces.IDestroyer;
import com.rentalio.customui.interfaces.ITheme;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This is class responsible to display Custom Action Bar
 */

public class KitabooActionbar extends FrameLayout implements ITheme, IBuildUI, IDestroyer {

    private RelativeLayout ll_menu_icon_holder;

    private Context mContext;
    /**
     * Insertion-ordered map from each item view to its Gravity value. build() places items in this
     * order, and re-adding the same view changes its gravity but keeps its first position.
     */
    private LinkedHashMap<View, Integer> listItemView = new LinkedHashMap<>();
    private KitabooActionbarBuilder.KitabooActionBarMenuClick eventClick;
    private android.graphics.Typeface mTypeface;
    /**
     * Set by init(Context), which every constructor calls; addActionItem and build both depend on
     * it.
     */
    private View mCustomView;

    public KitabooActionbar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        loadFont(context);
        init(context);
    }

    /**
     * This constructor loads the font and inflates the layout, so mCustomView is set.
     */
    public KitabooActionbar(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        buildUI();
        loadFont(context);
        init(context);
    }

    /**
     * Used by KitabooActionbarBuilder.build. loadFont runs after the typeface argument is stored,
     * so mTypeface ends up as the font loadFont resolves.
     */
    public KitabooActionbar(final Context context, KitabooActionbarBuilder.KitabooActionBarMenuClick eventClick, android.graphics.Typeface mTypeface) {
        super(context);
        this.eventClick = eventClick;
        this.mTypeface = mTypeface;
        buildUI();
        loadFont(context);
        init(context);
        mContext = context;
        listItemView = new LinkedHashMap<View, Integer>();

    }

    private void loadFont(final Context context) {
        context.getApplicationContext().getAssets();
        String fontFilePath = Utils.getFontFilePath();
        // A null or empty configured path falls back to the bundled kitabooread.ttf asset.
        if(fontFilePath == null || fontFilePath.isEmpty()){
            mTypeface = Typefaces.get(context,"kitabooread.ttf");
        }else {
            mTypeface = Typefaces.get(context,fontFilePath);
        }
    }

    public android.graphics.Typeface defaultActionbarTypeface(Context context) {
        loadFont(context);
        return mTypeface;
    }

    public KitabooActionbar addActionItem(View actionBarItem, Integer mGravity) {
        // The holder is looked up here, so removeAllActionBarItem and setBackColor reach it only
        // after this has run once. Its views are cleared because build() adds every item again.
        ll_menu_icon_holder = (RelativeLayout) mCustomView.findViewById(R.id.ll_menu_icon_holder);
        ll_menu_icon_holder.removeAllViews();
        listItemView.put(actionBarItem, mGravity);
        return this;
    }

    public View getItem(int id) {
        if (listItemView != null && listItemView.keySet() != null) {
            // A linear scan in insertion order: the first view with a matching id wins, and null
            // means none matched. For a KitabooActionItemView, getId is its stored mId.
            for (View objItem : listItemView.keySet()) {
                if (objItem.getId() == id) {
                    return objItem;
                }
            }
        }
        return null;
    }

    public KitabooActionbar addEventCallback(KitabooActionbarBuilder.KitabooActionBarMenuClick kitabooActionBarMenuClick) {
        this.eventClick = kitabooActionBarMenuClick;
        return this;
    }

    public KitabooActionbar build() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int mDeviceWidth = mDisplayMetrics.widthPixels;

        // Each side's last-placed id is reset to 0, the marker for an empty side, so chaining from
        // an earlier build does not carry over.
        Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.right_view_id), 0);
        Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.left_view_id), 0);
        Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.center_view_id), 0);

        // Stays hidden unless addItemToOverflowView meets an item that does not fit.
        mCustomView.findViewById(R.id.btn_overflow).setVisibility(View.GONE);


        final ListPopupWindow mListPopupWindow = new ListPopupWindow(getContext());
        final List<OverflowItem> overflowItem = new ArrayList<OverflowItem>();
        // The adapter holds this same list, so items appended later show up after
        // notifyDataSetChanged.
        final ListPopupWindowAdapter mListPopupWindowAdapter = new ListPopupWindowAdapter(getContext(), overflowItem);
        mListPopupWindow.setAdapter(mListPopupWindowAdapter);
        mListPopupWindow.setAnchorView(mCustomView.findViewById(R.id.btn_overflow));

        mListPopupWindow.setWidth(400);
        mListPopupWindow.setModal(true);

        for (Map.Entry mViewMap : listItemView.entrySet()) {
            RelativeLayout.LayoutParams mLayoutParams;

            View view = (View) mViewMap.getKey();
            int itemWidth = view.getMinimumWidth();

            // A minimum width of 0 lays the item out with wrap_content. Such an item also never
            // overflows, because in portrait the remaining width only shrinks while it exceeds the
            // item width, so it stays above 0.
            if (itemWidth != 0) {
                RelativeLayout.LayoutParams customlayout = new RelativeLayout.LayoutParams(view.getMinimumWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams = new RelativeLayout.LayoutParams(customlayout);

            } else {
                RelativeLayout.LayoutParams customlayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams = new RelativeLayout.LayoutParams(customlayout);
            }


            // Items that no longer fit the remaining width go to the overflow menu (portrait only)
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && mDeviceWidth <= itemWidth) {
                addItemToOverflowView(view, overflowItem, mListPopupWindow, mListPopupWindowAdapter);

            } else {
                setActionBarItemsAsPerGravityToRelativeLayout(mViewMap, mLayoutParams);
                view.setLayoutParams(mLayoutParams);
                ll_menu_icon_holder.addView(view);
                // Example in portrait on a 1080 px screen with three 400 px items: 1080 and then
                // 680 exceed 400, so the first two are placed and 280 remains. The third goes to
                // the overflow. In landscape nothing overflows, and the budget can go negative.
                mDeviceWidth = mDeviceWidth - itemWidth;
            }


            ((View) mViewMap.getKey()).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This listener is set on overflowed items too. eventClick is read at click
                    // time, so a callback set later through addEventCallback still receives
                    // clicks.
                    if (eventClick != null) {
                        eventClick.onMenuItemClick(view);
                    }
                }
            });


        }
        return this;
    }

    /**
     * Adds RelativeLayout rules for one item from its stored gravity, chaining it to the id last
     * recorded for the same side; any other gravity value gets only vertical centring. Ids must be
     * nonzero, because 0 marks an empty side: recording 0 makes the next item on that side start
     * at the edge again.
     */
    private void setActionBarItemsAsPerGravityToRelativeLayout(Map.Entry entry, RelativeLayout.LayoutParams mLayoutParams) {
        View view = (View) entry.getKey();
        mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        if ((Integer) entry.getValue() == Gravity.RIGHT) {


            int previousViewId = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", getResources().getString(R.string.right_view_id), 0);
            // The first right item is pinned to the parent's right edge with 15 px right padding.
            // Later ones sit left of the previous one, so right items run right to left in
            // insertion order.
            if (previousViewId == 0) {
                ((View) entry.getKey()).setPadding(0, 0, 15, 0);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            } else {
                mLayoutParams.addRule(RelativeLayout.LEFT_OF, previousViewId);
            }
            Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.right_view_id), view.getId());

        }else if ((Integer)entry.getValue() == Gravity.LEFT) {

            int previousViewId = Utils.getSharedPreferenceIntValue(getContext() ,"kitabooSDKPreference" , getResources().getString(R.string.left_view_id),0);
            // Mirrors the right side: the first item sits at the left edge with 15 px left
            // padding, and later ones go to the right of the previous one.
            if (previousViewId == 0) {
                ((View) entry.getKey()).setPadding(15, 0, 0, 0);
                mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else {
                mLayoutParams.addRule(RelativeLayout.RIGHT_OF, previousViewId);
            }
            Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.left_view_id), view.getId());

        } else if ((Integer) entry.getValue() == Gravity.CENTER_HORIZONTAL) {

            int previousViewId = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", getResources().getString(R.string.center_view_id), 0);
            // The first centre item is centred in the holder, and later ones extend to its right,
            // so a group of centre items is not itself centred.
            if (previousViewId == 0) {
                mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            } else {
                mLayoutParams.addRule(RelativeLayout.RIGHT_OF, previousViewId);
            }

            ll_menu_icon_holder.setGravity(Gravity.CENTER_HORIZONTAL);
            Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.center_view_id), view.getId());
        }

    }

    /**
     * Moves one item into the overflow list. Only KitabooActionItemView items produce a row:
     * unique name as title, button text as glyph, current text colour, size 20 and the item id.
     * Other views only reveal the overflow button. The button listener is set again on each call,
     * but within one build every call passes the same popup and adapter.
     */
    private void addItemToOverflowView(View view, final List<OverflowItem> overflowItems, final ListPopupWindow listPopupWindow, final ListPopupWindowAdapter arrayAdapter) {
        mCustomView.findViewById(R.id.btn_overflow).setVisibility(View.VISIBLE);
        if (view instanceof KitabooActionItemView) {
            KitabooActionItemView actionItemView = (KitabooActionItemView) view;
            overflowItems.add(new OverflowItem(actionItemView.getUniqueName(), actionItemView.getText().toString(), actionItemView.getCurrentTextColor(), 20, view.getId()));
        }


        mCustomView.findViewById(R.id.btn_overflow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        if (eventClick != null) {
                            // The clicked row carries the item id that
                            // ListPopupWindowAdapter.getView set, so the callback can tell the
                            // chosen item apart by getId.
                            eventClick.onMenuItemClick(view);
                        }


                        // The popup is dismissed only while it is showing and its Activity is
                        // neither finishing nor destroyed.
                        if (listPopupWindow != null && listPopupWindow.isShowing() && !((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed()) {
                            listPopupWindow.dismiss();

                        }


                    }
                });
                listPopupWindow.show();
            }
        });
        // Refreshes the popup rows, because the adapter reads the shared overflowItems list.
        arrayAdapter.notifyDataSetChanged();

    }

    @Override
    public void init() {

    }

    private void init(Context context) {

        // View.inflate with this as root attaches the layout and returns the root. So mCustomView
        // is this bar itself, and findViewById searches the inflated children.
        mCustomView = inflate(context, R.layout.kitaboo_action_bar, this);

    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void setTheme() {
        applyTheme();
    }

    @Override
    public void buildUI() {
        // Only the two three-argument constructors call this; the two-argument constructor keeps
        // the inherited background.
        setBackgroundColor(Color.parseColor("#f1f1f1"));
    }

    @Override
    public void addListners() {

    }

    public void setBackColor(int backColor) {
        // Both are null-checked because the holder is only looked up in addActionItem.
        if (mCustomView != null) {
            mCustomView.setBackgroundColor(backColor);
        }
        if (ll_menu_icon_holder != null) {
            ll_menu_icon_holder.setBackgroundColor(backColor);
        }
    }

    public void removeAllActionBarItem() {

        if (listItemView != null) {
            listItemView.clear();
            // Needs addActionItem to have run first, since ll_menu_icon_holder is null until then.
            ll_menu_icon_holder.removeAllViews();
            ll_menu_icon_holder.removeAllViews();
        }
    }

    @Override
    public void clearMemory() {

    }

    public void closeSearchtextview() {
    }
}
