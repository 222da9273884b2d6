/*
 * Shows the table of contents as a dialog holding a TabHost, placed just below an anchor view.
 * newInstance captures the anchor's screen position and measured size into the arguments.
 * onCreateView builds the tabs through initialiseTabHost and setUpTabHost, then moves the dialog
 * window under the anchor. The contents tab is always added, and the resource and bookmark tabs
 * are added when their boolean resources are set; all three take their content views from the base
 * TabContentFactory. updateTab and onTabChanged run the same styling pass, marking the current tab
 * with the selected drawable and white text.
 */
package com.rentalio.epubreader.fragments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

public class TOCTabFragment extends TOCBaseFragment {

    /**
     * Found in initialiseTabHost; every later method reads it, so none of them may run before
     * onCreateView.
     */
    protected TabHost _mTabHost;
    private LinearLayout _mainLayout;
    /**
     * Static: each newInstance call overwrites it for all instances. newInstance needs it to be
     * non-null and already measured.
     */
    public static  View _anchor;
    /**
     * Given the theme icon colour but left invisible.
     */
    private View _underlineView;

    /**
     * With a non-null anchor, its position and size are read at this moment: an anchor at (100,
     * 40) measuring 48 by 56 stores [100, 40], 48 and 56. With a null anchor none of these keys is
     * written.
     */
    public static TOCTabFragment newInstance(String title, View anchor) {
        TOCTabFragment fragment = new TOCTabFragment();
        _anchor = anchor;
        Bundle args = new Bundle();
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            args.putIntArray("anchor_location", location);
            args.putInt("anchor_width", anchor.getMeasuredWidth());
            args.putInt("anchor_height", anchor.getMeasuredHeight());
        }
        args.putString("data", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialiseTabHost runs on the inflated view first, so the tabs exist before the window
        // is positioned.
        View view = inflater.inflate(R.layout.toctabhost_enterprise, container, false);

        initialiseTabHost(view);

        // Window features must be requested before content is set on the window, which the dialog
        // fragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        int[] location = new int[2];

        Bundle args = getArguments();
        // Values captured in newInstance win; only without them are the static anchor's live
        // position and size read.
        if (args != null && args.containsKey("anchor_location")) {
            location = args.getIntArray("anchor_location");
            setPosition(location[0], location[1],
                    args.getInt("anchor_width"), args.getInt("anchor_height"));
        } else {
        _anchor.getLocationOnScreen(location);

        setPosition(location[0], location[1],
                _anchor.getMeasuredWidth(), _anchor.getMeasuredHeight());
        }
        return view;
    }

    /**
     * The dialog's top-left corner goes to x 10 and y equal to the rectangle's bottom, which is
     * the anchor's screen top plus its height: a top of 40 and a height of 56 give y 96.
     */
    private void setPosition(int actionBarItemLeft,
                                    int actionBarItemBottom, int actionBarItemWidth,
                                    int actionBarItemHeight) {
        final Rect anchorRect = new Rect(actionBarItemLeft, actionBarItemBottom,
                actionBarItemLeft + actionBarItemWidth, actionBarItemBottom
                + actionBarItemHeight);
        final int position_left = anchorRect.left;
        final int position_bottom = anchorRect.bottom;

        WindowManager.LayoutParams wmlp = null;
        wmlp = getDialog().getWindow().getAttributes();
        wmlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        wmlp.x = 10;   //x position
        wmlp.y = position_bottom;   //y position
        // TOP|LEFT gravity makes x and y offsets from the screen's top-left corner, the same
        // origin the anchor's screen location uses.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        getDialog().getWindow().setAttributes(wmlp);
    }

    @Override
    public void initialiseTabHost(View view) {
        // The two tab drawables differ only in their first colour: theme icon colour for selected,
        // white for unselected.
        _selectedDrawable = Utils.getRectAngleDrawable(Color.parseColor(ThemeConfiguration.getInstance()
                        .get_reader_icon_color()), new float[]{0, 0, 0, 0, 0, 0, 0, 0},
                2,
                Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));

        _unSelectedDrawable = Utils.getRectAngleDrawable(Color.WHITE, new float[]{0, 0, 0, 0, 0, 0, 0, 0},
                2,
                Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));

        _mTabHost = (TabHost) view.findViewById(R.id.toctab);
        // Same helper again, with a white first colour and all eight array values set to 2 instead
        // of 0.
        _mTabHost.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[]{2, 2, 2, 2, 2, 2, 2, 2},
                2,
                Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color())));
        _underlineView = view.findViewById(R.id.underline);
        _underlineView.setBackgroundColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
        _underlineView.setVisibility(View.INVISIBLE);

        // Reads _mTabHost and both drawables, so it must follow their assignment.
        setUpTabHost();
    }

    public void setUpTabHost() {
        boolean bookmark = getResources().getBoolean(R.bool.show_bookmark);
        boolean resource = getResources().getBoolean(R.bool.show_resource);

        // getTabContentView is non-null only once setup() has run, so a repeat call clears the old
        // tabs and the first call skips this.
        if(_mTabHost.getTabContentView() != null){
            _mTabHost.clearAllTabs();
        }
        // A TabHost taken from a layout must be set up before any tab is added.
        _mTabHost.setup();

        // The same resolved string is both the tab tag and its label; TabContentFactory matches
        // the tag to pick the view. Contents is always the first tab.
        _mTabHost.addTab(_mTabHost
                .newTabSpec(
                        getActivity().getResources().getString(
                                R.string.toc_tab_contents))
                .setIndicator(
                        getActivity().getResources().getString(
                                R.string.toc_tab_contents),_selectedDrawable )
                .setContent(
                        new TOCBaseFragment.TabContentFactory()));

        // The resource and bookmark tabs are independent of each other: bookmark on and resource
        // off gives two tabs, contents then bookmark.
        if (resource) {
            _mTabHost.addTab(_mTabHost
                    .newTabSpec(
                            getActivity().getResources().getString(
                                    R.string.toc_tab_resource))
                    .setIndicator(
                            getActivity().getResources().getString(
                                    R.string.toc_tab_resource),
                            _unSelectedDrawable)
                    .setContent(
                            new TOCBaseFragment.TabContentFactory()));
        }

        if (bookmark) {
            _mTabHost
                    .addTab(_mTabHost
                            .newTabSpec(
                                    getActivity().getResources().getString(
                                            R.string.ugc_tab_bookmark))
                            .setIndicator(
                                    getActivity().getResources().getString(
                                            R.string.ugc_tab_bookmark),
                                    _unSelectedDrawable)
                            .setContent(
                                    new TOCBaseFragment.TabContentFactory()));

        }
        _mTabHost.getTabWidget().setDividerDrawable(new ColorDrawable(Color.parseColor(ThemeConfiguration
                .getInstance().get_reader_icon_color())));
        // The listener is set last, so adding tabs never calls onTabChanged; updateTab applies the
        // first styling instead.
        updateTab();
        _mTabHost.setOnTabChangedListener(this);

    }


    /**
     * Resets every indicator to the unselected drawable, a fixed height from toc_dialog_tab_hight
     * and centred medium text in the theme colour. It then restyles the current one with the
     * selected drawable and white text. With three tabs and tab 0 current, tabs 1 and 2 keep
     * theme-coloured text and tab 0 turns white.
     */
    public void updateTab() {
        for (int i = 0; i < _mTabHost.getTabWidget().getChildCount(); i++) {
           _mTabHost.getTabWidget().getChildAt(i)
                    .setBackgroundDrawable(_unSelectedDrawable);
            _mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) getActivity().getResources()
                    .getDimension(R.dimen.toc_dialog_tab_hight);
            TextView tv = (TextView) _mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            // Style 0 is Typeface.NORMAL, clearing any bold or italic.
            tv.setTypeface(null,0);
            tv.setGravity(Gravity.CENTER);
            tv.setAllCaps(false);
            // setTextAppearance applies the style's own text colour, so setTextColor must come
            // after it.
            tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            tv.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
                    .get_reader_icon_color()));
        }
        // The current tab is restyled after the loop, overriding the unselected look just given to
        // it.
        _mTabHost.getTabWidget().getChildAt(_mTabHost.getCurrentTab())
                .setBackgroundDrawable(_selectedDrawable);
       TextView tv = (TextView) _mTabHost.getCurrentTabView().findViewById(
                android.R.id.title);
        tv.setTypeface(null,0);
        tv.setGravity(Gravity.CENTER);
        tv.setAllCaps(false);
        tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        tv.setTextColor(Color.WHITE);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
     */
    @Override
    public void onTabChanged(String tabId) {
        
        // Repeats updateTab's pass; by the time TabHost calls this listener, getCurrentTab already
        // returns the newly chosen tab.
        for (int i = 0; i < _mTabHost.getTabWidget().getChildCount(); i++) {
           _mTabHost.getTabWidget().getChildAt(i)
                    .setBackgroundDrawable(_unSelectedDrawable);
            _mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) getActivity().getResources()
                    .getDimension(R.dimen.toc_dialog_tab_hight);
            TextView tv = (TextView) _mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            tv.setTypeface(null,0);
            tv.setGravity(Gravity.CENTER);
            tv.setAllCaps(false);
            tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            tv.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
                    .get_reader_icon_color()));
        }
          _mTabHost.getTabWidget().getChildAt(_mTabHost.getCurrentTab())
                .setBackgroundDrawable(_selectedDrawable);
        TextView tv = (TextView) _mTabHost.getCurrentTabView().findViewById(
                android.R.id.title);
        tv.setTypeface(null,0);
        tv.setGravity(Gravity.CENTER);
        tv.setAllCaps(false);
        tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        tv.setTextColor(Color.WHITE);

    }

    /**
     * Fills a rectangle of its bounds' size with the given colour from the canvas origin, then
     * paints white over all but the bottom areaHeight pixels, leaving a coloured bar. For bounds
     * of 100 by 40 and an areaHeight of 4, the bottom 4 rows, from y 36 to 40, stay coloured.
     */
    public class ColorBarDrawable extends Drawable {
        private int themeColors;
        private int areaHeight;

        public ColorBarDrawable(int color, int areaHeight) {
            themeColors = color;
            this.areaHeight = areaHeight;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
         */
        @Override
        public void draw(Canvas canvas) {
            Rect bounds = this.getBounds();

            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;

            Paint pt = new Paint();
            pt.setColor(this.themeColors);
            canvas.drawRect(0, 0, width, height, pt);
            pt.setColor(Color.WHITE);
            canvas.drawRect(0, 0, width, height - areaHeight, pt);

        }

        /*
         * (non-Javadoc)
         *
         * @see android.graphics.drawable.Drawable#getOpacity()
         */
        @Override
        public int getOpacity() {
            // -1 is PixelFormat.OPAQUE, telling the framework that the drawable covers everything
            // beneath it.
            return -1;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.graphics.drawable.Drawable#setAlpha(int)
         */
        @Override
        public void setAlpha(int arg0) {


        }

        /*
         * (non-Javadoc)
         *
         * @see
         * android.graphics.drawable.Drawable#setColorFilter(android.graphics
         * .ColorFilter)
         */
        @Override
        public void setColorFilter(ColorFilter cf) {


        }
    }
}
