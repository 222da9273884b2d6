/*
 * Shows the login screen in one of two modes chosen by a boolean resource: a single button that
 * opens a separate web-view login activity, or a tabbed pager holding a sign-in fragment and, if
 * enabled, an access-code fragment. In tab mode, the tab bar is built again on each configuration
 * change. The selected tab is kept in the GlobalDataManager singleton, so a rebuilt pager reopens
 * the tab last shown. The selected tab title is set to 20sp in the normal face and unselected ones
 * to 16sp sans-serif-light. Colors come from the shared theme.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.WebViewlogin;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.ViewPagerAnimation;

import java.util.ArrayList;
import java.util.List;

public class NewLoginScreen extends FragmentActivity {
    /**
     * Context
     */
    private Context mContext;
    /**
     * When this is non-null as the web-view mode starts, it is saved as the only logged-in user
     * and may get a default category.
     */
    protected UserVO _mUserVO;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Typeface mTypeface;
    private ImageView kitaboologo;
    private LinearLayout mainlayout;
    private UserSettingVO mUserSettingVO;
    private Button loginsummit;
    /**
     * Becomes true on the first back press, so the next back press goes on to the default
     * handling.
     */
    private boolean IsDoubleBackPressed = false;
    private RelativeLayout Mainlayout;
    private TextView internetoff;
    private View mLine;

    /**
     * Login listner instance
     */
    private LoginListner _listner;

    /**
     * Interface to handle login operation
     *
     */
    public interface LoginListner {
        /**
         * Passes back the login code
         *
         * @param code
         *            Need to pass code
         */
        void onLoginListnerCodeSuccess(String code, boolean fromCodeSection);

        /**
         * On back pressed from login screen
         */
        void onBackPressedFromLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // The fullscreen flag is set before any content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Utils.isMobile(mContext))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Web-view mode and tab mode use separate layouts, and only tab mode builds the pager and
        // tabs.
        if (mContext.getResources().getBoolean(R.bool.webview_login)) {
            setContentView(R.layout.webviewloginactivity);
            WebViewinit();
        } else {
            if (Utils.isMobile(this)) {
                setContentView(R.layout.newloginscreen_mobile);
                kitaboologo = (ImageView) findViewById(R.id.kitabLogomobile);

                Mainlayout = (RelativeLayout) findViewById(R.id.login_scroll1);
            } else {
                setContentView(R.layout.newlogin_tab);
                kitaboologo = (ImageView) findViewById(R.id.kitabLogotab);

                mainlayout = (LinearLayout) findViewById(R.id.loginContainer);
            }
            // Inflates the mobile or tablet layout again and wires the pager and tabs into that
            // fresh view tree.
            orientationchange();
        }
        // The content view is set up before the superclass call, so the layout already exists when
        // the superclass restores state.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        // Repeats the loading state from WebViewinit, so a button seen again after the login web
        // view returns with a token shows progress and can't be clicked.
        if (GlobalDataManager.getInstance().isWebViewClosedAfterTokenReceived()) {
            loginsummit.setText(getResources().getString(R.string.loading_progress));
            loginsummit.setClickable(false);
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In web-view mode the layout has no pager, so only tab mode rebuilds its views for the
        // new configuration.
        if (!mContext.getResources().getBoolean(R.bool.webview_login)) {
            orientationchange();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The first press shows the exit message and consumes the event. Only a later press
        // reaches the superclass and closes the screen.
        if (IsDoubleBackPressed) {
            super.onBackPressed();
            return;
        }

        this.IsDoubleBackPressed = true;
        Toast.makeText(this,
                getResources().getString(R.string.app_exit_message), Toast.LENGTH_SHORT)
                .show();
    }

    private void orientationchange() {
        if (Utils.isMobile(this)) {
            setContentView(R.layout.newloginscreen_mobile);
        } else {
            setContentView(R.layout.newlogin_tab);
        }
        // The pager is set up before setupWithViewPager, because the tabs and their titles come
        // from the adapter's page titles.
        viewPager = (ViewPager) findViewById(R.id.vwpager);
        setupViewPager(viewPager);
        viewPager.setPageTransformer(true, new ViewPagerAnimation());
        tabLayout = (TabLayout) findViewById(R.id.tabs1);
        // Theme colors go through Color.parseColor, so each theme value must be a valid color
        // string or parsing throws.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTabSelected()));
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleSelected())));
        // A false resource hides the indicator by giving it zero height, not by removing it.
        if(!mContext.getResources().getBoolean(R.bool.tab_indiacator_visibility)){
            tabLayout.setSelectedTabIndicatorHeight(0);
        }
        tabLayout.setupWithViewPager(viewPager);
        mLine = findViewById(R.id.line);
        mLine.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getLineColor()));
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener());
        // Tab text is styled twice: first as if tab 0 were selected, then again by setTabText from
        // the stored position, so a restored tab 1 ends up as the large one.
        defaultselectedtab();
        setTabText();
    }


    /***** On Tab Selection Listner ******/

    private class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Reads the title from the tab strip (child 0 of the TabLayout), then the tab view at
            // this position, then that view's second child. The code relies on this view
            // structure.
            final TextView textView = (TextView) ((LinearLayout)((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
            if (textView != null) {
                textView.setTextSize(20);
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setAllCaps(false);
                textView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleSelected()));
            }
            final View lineview = findViewById(R.id.line);
            // Keeps the pager in step with the tab and stores the position, so a rebuild after
            // rotation reopens this tab.
            viewPager.setCurrentItem(tab.getPosition());
            GlobalDataManager.getInstance().setCurrenttabPosition(viewPager.getCurrentItem());
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTabSelected()));
            lineview.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getLineColor()));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Uses the same view path as onTabSelected, but applies the smaller light style and
            // the deselected color.
            final TextView textView = (TextView) ((LinearLayout)((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
            if (textView != null) {
                textView.setTextSize(16);
                textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                textView.setAllCaps(false);
                textView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleDeselected()));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Sets the startup text styles: tab 0 large and normal, tab 1 small and light.
     */
    private void defaultselectedtab() {
        TabLayout.Tab tablayoutgettabat = tabLayout.getTabAt(0);
        TabLayout.Tab tablayoutgettabat1 = tabLayout.getTabAt(1);
        LinearLayout tabStrips = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tablayoutgettabat.getPosition());
        // Tab 1 exists only when the access-code fragment was added, so it is checked for null.
        // Tab 0, the sign-in tab, always exists.
        if(tablayoutgettabat1 != null){
            LinearLayout tabStrips1 = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tablayoutgettabat1.getPosition());
            if(tabStrips1 != null){
                TextView textView = (TextView) tabStrips1.getChildAt(1);
                textView.setTextSize(16);
                textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                textView.setAllCaps(false);
            }
        }
        TextView textView = (TextView) tabStrips.getChildAt(1);
        textView.setTextSize(20);
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setAllCaps(false);
    }

    /**
     * Sets up web-view mode. It may first register the pending user, then styles and wires the
     * single login button.
     */
    private void WebViewinit() {
        mTypeface = Typefaces.get(mContext,
                mContext.getResources().getString(R.string.text_font_file));
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        if (_mUserVO != null) {
            // Logs out every stored user before inserting, so the new user is the only one logged
            // in. The returned row id is then used as the owner of the default category.
            DBController.getInstance(this).getManager().logoutAllUsers();
            long userId = DBController.getInstance(this).getManager()
                    .insertUser(_mUserVO);
            String bookshelfType = Utils.getSharedPreferenceStringValue(
                    this, "myPrefs", Constants.BOOKSHELF_TYPE, "");
            // A missing preference reads as an empty string, which doesn't match the collection
            // type, so a default category is inserted in that case too.
            if (!bookshelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION
                    .toString()))
                DBController
                        .getInstance(this)
                        .getManager()
                        .insertCategory(Constants.DEFAULT_BOOK_CATEGORY,
                                userId);
        }
        loginsummit = (Button) findViewById(R.id.btnloginsummit);
        // Button colors come from the user settings, not from the theme used in tab mode.
        loginsummit.setBackgroundColor(Color.parseColor(mUserSettingVO.getLoginButtonBackground()));
        loginsummit.setTextColor(Color.parseColor(mUserSettingVO.getLoginButtonColor()));
        internetoff = (TextView) findViewById(R.id._error);
        if (GlobalDataManager.getInstance().isWebViewClosedAfterTokenReceived()) {
            loginsummit.setText(getResources().getString(R.string.loading_progress));
            loginsummit.setClickable(false);
        } else {
            loginsummit.setText(getResources().getString(R.string.login_btn_text));
            loginsummit.setClickable(true);
        }
        loginsummit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnloginsummit:
                        // With a connection, opens the login page and hides the error text.
                        // Without one, it shakes the button and shows the error text.
                        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                            // The client-type resource decides between a fixed login address and
                            // the one in the string resources.
                            if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                                loginWebViewLink("https://staging.login-portal.example/login/mobile");
                            } else {
                                loginWebViewLink(getString(R.string.webview_login_url));
                            }
                            internetoff.setVisibility(View.GONE);
                        } else {
                            invalidAccessde();
                            internetoff.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    private void invalidAccessde() {
        // Plays the shake animation on the login button to signal that login cannot start.
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.shakefordialog);
        loginsummit.startAnimation(animation);

    }

    /**
     * Redirect url link
     *
     * @param url
     *            page opened in the login web view
     */
    private void loginWebViewLink(String url) {
        Intent intent = new Intent(mContext, WebViewlogin.class);
        Bundle b = new Bundle();
        // The web-view activity reads these extras under the keys "isOriantationLocked" and
        // "path". Orientation is passed as unlocked.
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", url);
        intent.putExtras(b);
        // The activity is started from the stored activity context with the new-task flag,
        // followed by a fade transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists are parallel: addFragment appends to both, so a fragment and its title
         * share the same index.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        /**
         * FragmentPagerAdapter builds fragment tags from this id, so a time-based id rarely
         * matches a tag from an earlier call. The manager then attaches the fragment from this
         * adapter's list instead of reusing an older one.
         */
        @Override
        public long getItemId(int position) {
            return System.currentTimeMillis();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * ViewPager initialization
     **/
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Sign-in is always page 0. Access code, when enabled, is page 1, and the tab styling code
        // uses the same indexes.
        adapter.addFragment(new SignFragment(), getResources().getString(R.string.signin));
        if (mContext.getResources().getBoolean(R.bool.show_bookshelf_access_code)) {
            adapter.addFragment(new AccesscodeFragment(), getResources().getString(R.string.accesscode));
        }
        viewPager.setAdapter(adapter);
        // Restores the last stored tab. Position 1 with only one page is clamped by ViewPager to
        // page 0.
        viewPager.setCurrentItem(GlobalDataManager.getInstance().getCurrenttabPosition());
    }

    /**
     * Tab 1 is styled before tab 0. For example, a stored position of 0 makes tab 1 small, or
     * skips it if it is missing, and then makes tab 0 large.
     */
    private void setTabText() {
        if (GlobalDataManager.getInstance().getCurrenttabPosition() == 1) {
            setTabTextStyleSelected(1);
        } else {
            setTabTextUnselected(1);
        }
        if (GlobalDataManager.getInstance().getCurrenttabPosition() == 0) {
            setTabTextStyleSelected(0);
        } else {
            setTabTextUnselected(0);
        }
    }

    /**
     * Unlike setTabTextUnselected, this does not check the tab for null, so the index must be a
     * tab that exists.
     */
    private void setTabTextStyleSelected(int index) {
        TabLayout.Tab tablayoutgettabat = tabLayout.getTabAt(index);
        TextView textView = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tablayoutgettabat.getPosition())).getChildAt(1);
        if (textView != null) {
            textView.setTextSize(20);
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setAllCaps(false);
        }
    }

    private void setTabTextUnselected(int index) {
        TabLayout.Tab tablayoutgettabat = tabLayout.getTabAt(index);
        // Returns quietly for a missing tab, such as index 1 when the access-code page is hidden.
        if(tablayoutgettabat != null){
            TextView textView = (TextView) ( (LinearLayout)((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tablayoutgettabat.getPosition())).getChildAt(1);
            if (textView != null) {
                textView.setTextSize(16);
                textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                textView.setAllCaps(false);
            }
        }
    }
}
