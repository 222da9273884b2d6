/*
 * Shows the signed-in user's bookshelf as category tabs in a ViewPager, and can swap that view for
 * a search mode with its own toolbar and result list. The base activity drives setup. onCreate
 * reads the intent and sets the layout, initialize looks up views, builds the search adapter and
 * the top-bar popup, and onInitializationOfBookshelfCompleted creates the pager and tabs. A search
 * goes from onEditorAction to performSearch, which either filters local database books or sends an
 * elastic-search request whose reply comes back through requestCompleted or requestErrorOccured;
 * both paths fill filteredDataForSearch and end in performOperationOnSearchData. Sign-out goes
 * from the profile popup through a confirmation dialog to onSignOut, which resets per-user state
 * and restarts at the login screen. Download and delete callbacks go to the pager adapter, and
 * also to the search adapter while a search item is open.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionBookAdapter;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchPojo.Hit;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts as the listener for tab changes, clicks, the search box's IME action and service responses,
 * so several views and the search request all call back into this one object.
 */
public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener,
        PopUpVisibilityListener, EditText.OnEditorActionListener, IServiceResponseListener {

    public ThemeParent theme;
    private BookshelfEditSerach mSearchBox;
    private CircleImageView mUserProfilePic;
    private DrawerLayout mDrawerLayout;
    private Toolbar toolbar;
    private Toolbar bookshelfMainToolbar, bookshelfSearchToolbar;
    private RelativeLayout mTopbar_popup, mAceesCodeConatiner, mProfileContainer, mEdittextholder, mEditSearchLayout, rlRecyclerViewContainer;
    private EditText etSearchBox;
    private RecyclerView search_recycler_view;
    private TabLayout tabLayout;
    private ViewPager categoryPager;
    private ViewPagerAdapter adapter;
    private BookshelfSearchAdapter bookshelfSearchAdapter;
    /**
     * The list given to the search adapter when it is built. The code clears it and adds to it in
     * place, then notifies the adapter, rather than handing over a new list.
     */
    private ArrayList<UserBookVO> filteredDataForSearch;
    private ActionBarDrawerToggle mDrawerToggle;
    private RelativeLayout mUserLayout, mClientLayout, mAboutUsLayout, mPopup;
    private Button mcircleImageView1, mBtnSignout, mRefreshButton;
    /**
     * Reset to 0 by onSignOut along with count, so a later sign-in starts from a clean selection.
     */
    private int mSelectedCategoryPosition = 0;
    private int count = 0;
    private TextView mHelpIcon, mAcesCodeIcon, mSearchIcon, mProfilePicIcon,
            mTxtviewUserName, mEmailText, mAccountsPage, mProfileText, mTextAboutUS,
            mTextprivacyPolicy, mTextTers, mAceesCodeTxt, mProfileIcon, mProfileTxt, mTxtRedeemCode,
            mSettingText, mSettingIcon, mAceesCodeIcon, mVersionTex, mTvPowerBy, mTvPoweredbyLogo, mSearchBack, tvMagnifier, btnSearchCancel, tvTotalSearchedResult,
            mTvCategroyIcon;
    private IBook mRootBook;
    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
    private BookCollectionBookAdapter mCategoryBookAdapter;
    private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The query captured when a search starts. The elastic-search reply and the adapter's setData
     * use this value, not the box text, which clearSearchAdapter may have changed in the meantime.
     */
    private String mSearchquery;
    private ProgressBar loader;
    private static String mSearchText = "";

    private Typeface customTypeFace, typeFace;
    /**
     * Set only on a fresh start (no saved state). It is null when the intent has no extras.
     */
    private String customBookID;
    private LinearLayout mSearchLayout;
    private UserCategoryVO othersCategoryVO = null;
    private UserSettingVO mUserSettingVO;
    private FrameLayout mBookshelfFooterLayout, mTopbarContainer;
    private ImageView mImgLogo;
    /**
     * The profile popup on LTPM clients. It is null whenever no popup is showing, so
     * showSighOutPopup can use it as a toggle.
     */
    private PopupWindow mSignOutShowPopup;
    /**
     * popupwindow_obj is built once in initialize around the inflated top-bar popup and is reused
     * for every show.
     */
    PopupWindow mProfileSettingPopup, popupwindow_obj;
    /**
     * Content of the top-bar popup. It must be inflated before popupDisplay is called, because
     * popupDisplay reads this field.
     */
    View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The shelf's tab fragments hold their books only in fields, so none is restored from
        // saved state; the pager builds them again with their books.
        super.onCreate(null);
        super.init();

        Intent mIntent = getIntent();
        // Extras are read only when there is no saved state, so a recreated activity keeps
        // customBookID null.
        if (savedInstanceState == null) {
            Bundle extras = mIntent.getExtras();
            if (extras == null) {
                customBookID = null;
            } else {
                customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
                // The global popup-visible flag is cleared only when extras are present.
                GlobalDataManager.getInstance().setAnyPopupVisible(false);
            }
        }

        setContentView(R.layout.bookshelf_activity);
        // setContentView runs first because setup code such as initialize calls findViewById,
        // which returns null until the layout is inflated.
        super.invokeParent(mIntent, 0, R.layout.bookshelf_activity);
        // Phones are locked to portrait; other devices may rotate.
        if (Utils.isMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // For LTPM clients with no categories, an informational alert is shown. Its OK handler
        // does nothing, so the user stays on the empty shelf.
        if (this.getResources().getBoolean(R.bool.is_ltpm_client)) {
            if (GlobalDataManager.getInstance().isNoCategoriesFound()) {
                DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString
                        (R.string.alert_title), "No Categories found for the logged user", new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {

                    }
                });
            }
        }

    }

    /**
     * Looks up the top-bar, footer and search views, builds the search list and adapter, wires the
     * search box, puts the screen in shelf mode and builds the top-bar popup. The list and adapter
     * are created before setMainBookshelfViewVisible(true), which calls clearSearchAdapter and
     * would otherwise skip its work on null fields.
     */
    public void initialize() {
        mUserSettingVO = UserController.getInstance(this).getUserSettings();
        mcircleImageView1 = (Button) findViewById(R.id.circleImageView1);
        mSearchBox = (BookshelfEditSerach) findViewById(R.id.edtserachtext);
        mEditSearchLayout = (RelativeLayout) findViewById(R.id.editHeaderLayout);
        mAcesCodeIcon = (TextView) findViewById(R.id.access_code);
        mProfilePicIcon = (TextView) findViewById(R.id.profile_pic_icon);
        mSearchIcon = (TextView) findViewById(R.id.search_icon);
        mImgLogo = (ImageView) findViewById(R.id.imglogo);
        mBookshelfFooterLayout = (FrameLayout) findViewById(R.id.poweredByContainer);
        mTopbarContainer = (FrameLayout) findViewById(R.id.bookshelf_toolbar_container);
        mBtnSignout = (Button) findViewById(R.id.btnSignOut);
        mTvPowerBy = (TextView) findViewById(R.id.tvPowerByID);
        mTvPoweredbyLogo = (TextView) findViewById(R.id.poweredby_logo);
        mSearchLayout = (LinearLayout) findViewById(R.id.search_layout_tab);
        mEdittextholder = (RelativeLayout) findViewById(R.id.edittextholder);
        // The powered-by text and logo are shown or hidden together, following a boolean resource.
        if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
            mTvPowerBy.setVisibility(View.VISIBLE);
            mTvPoweredbyLogo.setVisibility(View.VISIBLE);
        } else {
            mTvPowerBy.setVisibility(View.GONE);
            mTvPoweredbyLogo.setVisibility(View.GONE);
        }

        customTypeFace = Typefaces.get(getBaseContext(), getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mTxtRedeemCode = (TextView) findViewById(R.id.txtRedeemCode);
        bookshelfMainToolbar = (Toolbar) findViewById(R.id.bookshelf_main_toolbar);
        bookshelfSearchToolbar = (Toolbar) findViewById(R.id.bookshelf_search_toolbar);
        rlRecyclerViewContainer = (RelativeLayout) findViewById(R.id.rl_recyclerView_container);
        tvTotalSearchedResult = (TextView) findViewById(R.id.tv_total_searched_result);
        loader = (ProgressBar) findViewById(R.id.loader);
        // The loader stays hidden until performSearch starts a search.
        loader.setVisibility(View.GONE);

        search_recycler_view = (RecyclerView) findViewById(R.id.search_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        search_recycler_view.setLayoutManager(layoutManager);

        filteredDataForSearch = new ArrayList<>();
        bookshelfSearchAdapter = new BookshelfSearchAdapter(this, filteredDataForSearch);
        search_recycler_view.setAdapter(bookshelfSearchAdapter);

        mSearchBack = (TextView) findViewById(R.id.search_back);
        tvMagnifier = (TextView) findViewById(R.id.tv_magnifier);
        etSearchBox = (EditText) findViewById(R.id.et_search_box);
        btnSearchCancel = (TextView) findViewById(R.id.btn_search_cancel);

        // When the box gains focus, the soft keyboard is requested implicitly, so focusing the box
        // from code also brings up the keyboard.
        etSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // Touching the box makes it focusable again and requests focus, because the shelf-mode and
        // search paths turn focusability off. Returning false lets the EditText still handle the
        // touch itself, for example placing the cursor.
        etSearchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etSearchBox.setFocusable(true);
                etSearchBox.setFocusableInTouchMode(true);
                etSearchBox.requestFocus();
                return false;
            }
        });

        etSearchBox.setOnEditorActionListener(this);
        // Start in shelf mode, with the search toolbar and results hidden.
        setMainBookshelfViewVisible(true);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.mobile_bookshelf_topbar_profilesetting_popup, null);
        mAceesCodeIcon = (TextView) view.findViewById(R.id.accesscode_icon);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // theme's popup colors must be valid color strings.
        mAceesCodeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        mProfileIcon = (TextView) view.findViewById(R.id.profile_icon);
        mProfileIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mAceesCodeTxt = (TextView) view.findViewById(R.id.acesscode);
        mAceesCodeTxt.setText(getResources().getString(R.string.dialog_login_edit_access_code));
        mProfileTxt = (TextView) view.findViewById(R.id.profile_setting);
        mProfileTxt.setText(getResources().getString(R.string.profile_setting_button_text));
        mTopbar_popup = (RelativeLayout) view.findViewById(R.id.topbar_popup);
        mAceesCodeConatiner = (RelativeLayout) view.findViewById(R.id.acesscode_container);
        mProfileContainer = (RelativeLayout) view.findViewById(R.id.profile_setting_container);
        // Created here because popupDisplay uses the view inflated just above.
        popupwindow_obj = popupDisplay();
        mAceesCodeConatiner.setOnClickListener(this);
        mProfileContainer.setOnClickListener(this);

        // The top-bar access-code icon is hidden on every phone and on tablets when the resource
        // flag is off. The popup entry below is hidden only on phones with the flag off. For
        // example, a phone with the flag on hides the icon but keeps the entry in the more-options
        // popup.
        if (Utils.isMobile(this) || !getResources().getBoolean(R.bool.show_bookshelf_access_code)) {
            mAcesCodeIcon.setVisibility(View.GONE);
        }
        if (Utils.isMobile(this) && !getResources().getBoolean(R.bool.show_bookshelf_access_code)) {
            mAceesCodeConatiner.setVisibility(View.GONE);
        }
        setUpIconFonts();
    }

    @Override
    public void initialization() {
        initialize();
    }

    /**
     * Each icon is a glyph from the bookshelf font. Every TextView gets the typeface, has all-caps
     * turned off so the glyph text is drawn as given, and then gets its glyph constant.
     */
    @Override
    public void setUpIconFonts() {
        typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mSearchIcon.setTypeface(typeFace);
        mSearchIcon.setAllCaps(false);
        mSearchIcon.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        mAcesCodeIcon.setTypeface(typeFace);
        mAcesCodeIcon.setAllCaps(false);
        mAcesCodeIcon.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
        mProfilePicIcon.setTypeface(typeFace);
        mProfilePicIcon.setAllCaps(false);
        // The profile icon's glyph depends on device type. onClick compares the icon's current
        // text to decide whether to open the profile flow or the top-bar popup.
        if (!Utils.isMobile(this)) {
            mProfilePicIcon.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
        } else {
            mProfilePicIcon.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        }
        // The popup's access-code and profile icons are set up only on phones, where that popup is
        // used.
        if (Utils.isMobile(this)) {
            mAceesCodeIcon.setTypeface(typeFace);
            mAceesCodeIcon.setAllCaps(false);
            mAceesCodeIcon.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
            mProfileIcon.setTypeface(typeFace);
            mProfileIcon.setAllCaps(false);
            mProfileIcon.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);

        }

        // The footer logo and the search toolbar's back, magnifier and cancel controls are glyphs
        // from the same font.
        mTvPoweredbyLogo.setTypeface(typeFace);
        mTvPoweredbyLogo.setAllCaps(false);
        mTvPoweredbyLogo.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);

        mSearchBack.setTypeface(typeFace);
        mSearchBack.setAllCaps(false);
        mSearchBack.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
        tvMagnifier.setTypeface(typeFace);
        tvMagnifier.setAllCaps(false);
        tvMagnifier.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.BOOKSHELF_SEARCH_MAGNIFIER);
        btnSearchCancel.setTypeface(typeFace);
        btnSearchCancel.setAllCaps(false);
        btnSearchCancel.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);
    }

    @Override
    public void onBackPressed() {
        // In shelf mode, back works as usual. In search mode, back re-selects the current pager
        // page and returns to shelf mode instead of leaving the activity.
        if (bookshelfMainToolbar.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            if (adapter != null) {
                adapter.onPageSelected(categoryPager.getCurrentItem());
            }

            setMainBookshelfViewVisible(true);
        }
    }

    //*****************************************Search Operation Start*****************************
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled, and it is consumed by returning true. With empty
        // text, the search UI stays open with the keyboard up and a toast is shown.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (etSearchBox != null && !etSearchBox.getText().toString().isEmpty()) {
                performSearch();
            } else {
                setMainBookshelfViewVisible(false);
                Toast.makeText(this, getResources().getString(R.string.search_empty), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Perform Search based on Search Text (LTPM and Online) {ServiceResponse listener}
     */
    private void performSearch() {
        // Focus is cleared and the keyboard hidden before the query is read, so the result list is
        // not covered by the keyboard.
        etSearchBox.clearFocus();
        etSearchBox.setFocusable(false);
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);
        mSearchquery = etSearchBox.getText().toString();

        // Results from the previous search are cleared before new ones are added, so two searches
        // never mix.
        if (!mSearchquery.isEmpty() && filteredDataForSearch != null) {

            filteredDataForSearch.clear();
            loader.setVisibility(View.VISIBLE);

            // LTPM clients always search the local database by user ID. Other clients use the
            // elastic-search service when online and fall back to the same local filter when
            // offline.
            if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                final ArrayList<IBook> bookRecordVOList = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, bookRecordVOList));
                performOperationOnSearchData(filteredDataForSearch, true);
            } else {
                if (Utils.isOnline(this)) {
                    // Sends the request with the arguments 0 and 50, an empty JSON array and the
                    // user's token, with this activity as listener. The loader stays visible until
                    // requestCompleted or requestErrorOccured hides it.
                    new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, new JSONArray(),
                            UserController.getInstance(this).getUserVO().getToken(), this);
                } else {
                    final ArrayList<IBook> bookRecordVOList = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
                    filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, bookRecordVOList));
                    performOperationOnSearchData(filteredDataForSearch, true);
                }
            }
        } else {
            // Reached only when filteredDataForSearch is null, because onEditorAction calls here
            // only with non-empty text.
            rlRecyclerViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * set recyclerView data to adapter on search successfully perform.
     *
     * @param resultFilteredDataForSearch result search list.
     */
    private void performOperationOnSearchData(ArrayList<UserBookVO> resultFilteredDataForSearch, boolean isOnLine) {
        loader.setVisibility(View.GONE);

        if (resultFilteredDataForSearch.size() >= 1) {
            setMainBookshelfViewVisible(false);
            String resultCountText = resultFilteredDataForSearch.size() + " " + getResources().getString(R.string.search_result_found_for) + " ";

            // Without a theme, the count header is not updated but results are still shown.
            if (GlobalDataManager.getInstance().getTheme() != null) {
                String searchTxt = "<font color='" + String.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInstancesTextColor())) + "'>" + etSearchBox.getText().toString() + "</font>";
                tvTotalSearchedResult.setText(Html.fromHtml(resultCountText + searchTxt));
            }

            bookshelfSearchAdapter.setData(isOnLine, mSearchquery);
            bookshelfSearchAdapter.notifyDataSetChanged();
        } else {
            // With no results, clearing first empties the box and the list.
            // setMainBookshelfViewVisible(false) then sees an empty list, so it focuses the box
            // and shows the keyboard for a new query.
            clearSearchAdapter();
            setMainBookshelfViewVisible(false);
            Toast.makeText(this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Perform Filter on Search Result (Elastic Search) to set data on Search recyclerView Adapter.
     *
     * @param query       Search Text
     * @param resultBooks Result Book ArrayList
     * @param total       Total Number of search If Available
     */
    private ArrayList<UserBookVO> filterBookDataForElasticSearchSearch(String query, List<Hit> resultBooks, long total) {

        ArrayList<UserBookVO> bookShelfBookVOList = new ArrayList<>();
        UserBookVO bookRecordVO;
        for (Hit item : resultBooks) {
            bookRecordVO = new UserBookVO();
            bookRecordVO.setBookTitle(item.getSource() != null && item.getSource().getBookTitle() != null ? item.getSource().getBookTitle() : "");
            bookRecordVO.setCategoryName(item.getHighlight() != null && item.getHighlight().getBookTitle() != null && item.getHighlight().getBookTitle().get(0) != null ? item.getHighlight().getBookTitle().get(0) : "");
            bookRecordVO.setThumbURI(item.getSource() != null && item.getSource().getBookThumbnail() != null ? item.getSource().getBookThumbnail() : "");
            bookRecordVO.setDescription(item.getSource() != null && item.getSource().getDescription() != null ? item.getSource().getDescription() : "");
            bookRecordVO.setNoOfInstances(item.getSource() == null ? 0L : item.getSource().getCount());
            // A null hit ID becomes 0. Otherwise the ID string must parse as a long, or
            // Long.parseLong throws NumberFormatException.
            bookRecordVO.setEbookID(Long.parseLong(item.getId() == null ? "0" : item.getId()));
            bookRecordVO.setBookAssetType(item.getType() != null ? item.getType() : "");
            bookShelfBookVOList.add(bookRecordVO);
        }

        return bookShelfBookVOList;
    }

    /**
     * Perform Filter on Search Result (LTPM and DataBase) to set data on Search recyclerView Adapter.
     *
     * @param query            Search Text
     * @param bookRecordVOList Book List in which we search
     */
    private ArrayList<UserBookVO> filterBookDataToSearch(String query, ArrayList<IBook> bookRecordVOList) {
        query = query.toLowerCase().trim();
        ArrayList<UserBookVO> bookData = new ArrayList<>();

        for (IBook book : bookRecordVOList) {
            if (book.getBookTitle().toLowerCase().contains(query) ||
                    book.getAuthorName().toLowerCase().contains(query) ||
                    book.getBookISBN().toLowerCase().contains(query)) {
                bookData.add((UserBookVO) book);
            }
        }

        return bookData;
    }

    /**
     * set UI for search and If not search.
     *
     * @param showSearch check
     */
    private void setMainBookshelfViewVisible(boolean showSearch) {
        // main Bookshelf View
        if (showSearch) {
            // Leaving search clears the box, the header and the results, so a later search starts
            // empty.
            clearSearchAdapter();
            // tabLayout is null until onInitializationOfBookshelfCompleted runs, which is why both
            // branches check it.
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            bookshelfMainToolbar.setVisibility(View.VISIBLE);
            bookshelfSearchToolbar.setVisibility(View.GONE);
            rlRecyclerViewContainer.setVisibility(View.GONE);

            // The box is made unfocusable while hidden so it cannot take focus or raise the
            // keyboard. The touch listener in initialize turns focus back on.
            etSearchBox.setFocusable(false);
            etSearchBox.setFocusableInTouchMode(false);
            Utils.hideKeyboard(this, etSearchBox);

        } else { //search UI
            // The result area uses one fixed color behind a list of results and a different fixed
            // color when the list is empty.
            if (filteredDataForSearch != null && filteredDataForSearch.size() > 0) {
                rlRecyclerViewContainer.setBackgroundColor(Color.parseColor("#ebebeb"));
            } else {
                rlRecyclerViewContainer.setBackgroundColor(Color.parseColor("#57000000"));
            }

            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
            bookshelfMainToolbar.setVisibility(View.GONE);
            bookshelfSearchToolbar.setVisibility(View.VISIBLE);
            rlRecyclerViewContainer.setVisibility(View.VISIBLE);

            // With results, the keyboard is hidden so the list is visible. Without results, the
            // box is focused and the keyboard is shown so the user can type.
            if (filteredDataForSearch.size() > 0) {
                etSearchBox.setFocusable(false);
                etSearchBox.setFocusableInTouchMode(false);
                Utils.hideKeyboard(this, etSearchBox);
            } else {
                etSearchBox.setFocusable(true);
                etSearchBox.setFocusableInTouchMode(true);
                etSearchBox.requestFocus();
                Utils.showKeyboard(this, etSearchBox);
            }
        }
    }

    /**
     * clear Search Text Result and Search Box Data
     */
    private void clearSearchAdapter() {

        // Does nothing unless the list, the box and the adapter all exist. Clearing the text puts
        // the topbar_search hint back in view.
        if (filteredDataForSearch != null && etSearchBox != null && bookshelfSearchAdapter != null) {
            tvTotalSearchedResult.setText("");
            etSearchBox.setText("");
            etSearchBox.setHint(getResources().getString(R.string.topbar_search));
            filteredDataForSearch.clear();
            bookshelfSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Service Response listener (After Search Complete Successfully)
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {

        // Only elastic-search replies are handled. Other request types, such as a token refresh
        // started by requestErrorOccured, pass through without effect.
        if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            ElasticSearchResponse elasticSearchResponse = (ElasticSearchResponse) serviceResponse;
            if (elasticSearchResponse.getSearchResult() != null && elasticSearchResponse.getSearchResult().getHits() != null) {
                List<Hit> resultBookList = elasticSearchResponse.getSearchResult().getHits().getHits();
                long total = elasticSearchResponse.getSearchResult().getHits().getTotal();

                // On success, hits are appended to the list that performSearch has already
                // cleared. On failure or a missing hits object, the loader is hidden and a toast
                // shown, and the UI is left in whatever mode it was in.
                if (elasticSearchResponse.isSuccess()) {
                    filteredDataForSearch.addAll(filterBookDataForElasticSearchSearch(mSearchquery, resultBookList, total));
                    performOperationOnSearchData(filteredDataForSearch, false);
                } else {
                    loader.setVisibility(View.GONE);
                    Toast.makeText(this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
                }
            } else {
                loader.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Service Response listener
     *
     * {@inheritDoc}
     */
    @Override
    public void requestErrorOccured(ServiceException ex) {

        // Every error hides the loader. When there are no invalid fields, the generic no-results
        // toast is shown.
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
        if (ex == null || ex.getInvalidFields() == null || ex.getInvalidFields().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
        }
        if (ex != null && ex.getInvalidFields() != null && !ex.getInvalidFields().isEmpty()) {
            // Only the first entry of the invalid-fields map is checked, so when several codes are
            // present the map's iteration order decides which one is acted on.
            Map.Entry<String, Integer> entry = (Map.Entry) ex.getInvalidFields().entrySet().iterator().next();

            // Code 103 with auto-log-off enabled shows the session-expired alert. Code 103 without
            // it asks the service adapter to refresh the token, naming the failed request type and
            // using this activity as listener, so the refresh reply comes back to requestCompleted
            // or here.
            if (UserController.getInstance(getBaseContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                showSessionExpiredAlert();
            } else if (entry.getValue() == 103) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getBaseContext()).getUserVO().getToken(), ex.getResponseRequestType().toString(), this);
            } else {
                //generic toast message if needed
                if (ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    DialogUtils.displayToast(getBaseContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }
    }

    //*****************************************Search Operation End******************************


    /**
     * Method from Parent Abstract class BookShelfBaseActivity
     */
    @Override
    public void onInitializationOfBookshelfCompleted() {//Initialize Tab Interface
        // Runs when the base signals that the shelf is ready. It builds the pager adapter, then
        // the scrollable tabs. The selection listener is added before setupWithViewPager, so the
        // tabs created from the adapter's pages already report selection changes.
        categoryPager = (ViewPager) findViewById(R.id.bookviewpager);
        categoryPager.setPageTransformer(true, new DefaultTransformer());
        adapter = new ViewPagerAdapter(BookShelfActivity.this, getSupportFragmentManager(), categoryPager);
        categoryPager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.book_tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(BookShelfActivity.this);
        tabLayout.setupWithViewPager(categoryPager);

        if (GlobalDataManager.getInstance().getTheme() != null) {
            categoryPager.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBackground()));
            // The tab strip gets a rectangle drawable with all eight corner radii set to 2 and a
            // stroke width of 0.
            tabLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getBackground()), new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 0, Color.parseColor("#00ff99")));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedBar()));

        }
    }

    /**
     * Only the top-bar and search-toolbar controls are wired here. The popup entries are wired in
     * initialize and showSighOutPopup.
     */
    @Override
    protected void setListeners() {
        mSearchIcon.setOnClickListener(this);
        mProfilePicIcon.setOnClickListener(this);
        mAcesCodeIcon.setOnClickListener(this);
        mSearchBack.setOnClickListener(this);
        btnSearchCancel.setOnClickListener(this);
    }

    @Override
    protected void activitysetting() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are passed to the pager adapter, which can re-lay out its pages.
        if (adapter != null) {
            adapter.onConfigurationChanged();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Reaches into TabLayout's own view tree: child 0 is the tab strip, the child at the tab's
        // position is the tab view, and that view's child 1 is the text. If that structure
        // differs, the casts fail with ClassCastException.
        LinearLayout tabView = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
        TextView tabTextView = (TextView) tabView.getChildAt(1);
        tabTextView.setTypeface(null, Typeface.BOLD);
        if (GlobalDataManager.getInstance().getTheme() != null) {
            tabTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedColor()));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Uses the same view-tree path as onTabSelected, restoring the normal typeface and turning
        // all-caps off.
        LinearLayout tabView = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
        TextView tabTextView = (TextView) tabView.getChildAt(1);
        tabTextView.setTypeface(null, Typeface.NORMAL);
        if (GlobalDataManager.getInstance().getTheme() != null) {
            tabTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedColor()));
        }

        tabTextView.setAllCaps(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * is Called when user Singed-out.
     */
    @Override
    public void onSignOut() {
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        userSetting(mIsLogin);
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(new ArrayList<>(), BookShelfActivity.this);
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }

        resetlogo();
        openLoginActivity();
    }


    /**
     * Reset the logo to the default one and delete the stored client logo.
     */
    private void resetlogo() {
        // The bundled logo is shown again and the stored client logo file is deleted. The delete
        // result is not checked.
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        File mClientLogoPath = new File(com.rentalio.kitaboo.constants.Constants.CLIENT_LOGO_PATH);
        if (mClientLogoPath.exists()) {
            mClientLogoPath.delete();
        }
    }

    /**
     * Open Login activity when user Singed-out.
     */
    private void openLoginActivity() {
        // Both branches target NewLoginScreen.
        Intent loginIntent = null;
        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2))
            loginIntent = new Intent(BookShelfActivity.this, NewLoginScreen.class);
        else
            loginIntent = new Intent(this, NewLoginScreen.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK with CLEAR_TASK starts login as a fresh task and removes this activity and its
        // back stack, so back from login cannot return to the shelf.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void downloadCompleted(IDownloadable downloadable, boolean isEbook, IBook
            book) {
        // The pager adapter always gets the completion. The search adapter gets it only while the
        // global search-item-clicked flag is set, so an open search detail view updates as well.
        adapter.downloadCompleted(book);

        if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.downloadCompleted(book);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void downloadIntrrupted(IDownloadable downloadable) {
        // Follows the same routing as downloadCompleted, with a null check on the pager adapter.
        if (adapter != null) {
            adapter.downloadIntrrupted(downloadable);
        }

        if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.searchMoreInfoDownloadIntrrupted(downloadable);
            }
        }
    }

    /**
     * Notify the search adapter when a book is deleted from the search more info view.
     */
    public void bookDeleted() {
        // Only the search adapter's more-info view is told, and only while a search item is open.
        if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.bookFromSearchMoreInfoDeleted();
            }
        }
    }

    /**
     * open book from search and more info.
     *
     * @param bookRecordVO open book
     */
    public void openBookFromSearch(UserBookVO bookRecordVO) {
        // Opening is delegated to the pager adapter, but only while the search-item-clicked flag
        // is set. Otherwise the call does nothing.
        if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (adapter != null) {
                adapter.openBookFromSearch(bookRecordVO);
            }
        }
    }

    /**
     * get onClick event click ltpm Popup and normal Popup.
     *
     * @param v view type.
     */
    @Override
    public void onClick(View v) {
        // One dispatcher for the top-bar icons, the top-bar popup entries, the search toolbar and
        // the links in the profile popup, selected by view ID.
        int ids = v.getId();

        String profilePicIcon = mProfilePicIcon.getText().toString();

        // setUpIconFonts picks the profile icon's text by device type, so this comparison against
        // a fixed character splits the two flows. A non-matching icon opens the profile popup on
        // LTPM clients and profile settings otherwise. A matching icon shows the top-bar popup at
        // the top right.
        if (ids == R.id.profile_pic_icon && !profilePicIcon.equalsIgnoreCase("\u013e")) {
            if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                showSighOutPopup(v);
            } else {
                Intent i = new Intent(BookShelfActivity.this, NewProfileSetting.class);
                startActivity(i);
            }
        } else if (ids == R.id.profile_pic_icon && profilePicIcon.equalsIgnoreCase("\u013e")) {
            popupwindow_obj.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, 0);
        } else if (ids == R.id.acesscode_container || ids == R.id.access_code) {
            // The top-bar popup is closed before the dialog opens, so the dialog is not shown
            // under it.
            if (popupwindow_obj != null) {
                popupwindow_obj.dismiss();
            }
            // As BaseActivity.showAccessCodeDialog; the shelf opens again with the code's books.
            AccessCodeDialog dialog = new AccessCodeDialog(this, 0);
            dialog.setListner(new AccessCodeDialog.AccessCodeListner() {
                @Override
                public void onAcccessCodeSuccess(String accessCode) {
                    // The new instance starts from the same intent before this one finishes, so
                    // onCreate reads its extras again on a fresh start.
                    startActivity(getIntent());
                    finish();
                }
            });
            dialog.show();
        } else if (ids == R.id.profile_setting_container) {
            // The top-bar popup is dismissed before profile settings is opened.
            if (popupwindow_obj != null) {
                popupwindow_obj.dismiss();
            }
            Intent i = new Intent(BookShelfActivity.this, NewProfileSetting.class);
            startActivity(i);
        } else if (ids == R.id.search_icon) {
            //Show Search Layout UI
            setMainBookshelfViewVisible(false);

        } else if (ids == R.id.search_back) {
            // hide Search layout UI
            if (adapter != null) {
                // Leaving search works like back in search mode: the current page is re-selected,
                // then shelf mode is restored.
                adapter.onPageSelected(categoryPager.getCurrentItem());
            }
            setMainBookshelfViewVisible(true);
        } else if (ids == R.id.btn_search_cancel) {
            // cancel Search Result
            clearSearchAdapter();
            // Cancel clears the query and results but stays in search mode. The empty list makes
            // the box take focus and raise the keyboard.
            setMainBookshelfViewVisible(false);
        } else if (ids == R.id.accountspage) {
            // The account, profile, privacy, terms and help entries each open a fixed address in
            // the in-app web player. About us opens its own activity.
            String path = "https://portal.example/account?mobile=true";
            openWebViewLink(path);
        } else if (ids == R.id.profileSetting) {
            String path = "https://portal.example/profile?mobile=true";
            openWebViewLink(path);
        } else if (ids == R.id.aboutUs) {
            Intent intent = new Intent(this, AboutUs.class);
            startActivity(intent);
        } else if (ids == R.id.privacypolicy) {
            String path = "https://vendor.example/privacy-policy/";
            openWebViewLink(path);
        } else if (ids == R.id.termsAndConditions) {
            String path = "https://vendor.example/terms-and-conditions/";
            openWebViewLink(path);
        } else if (ids == R.id.help) {
            String path = "https://portal.example/help";
            openWebViewLink(path);
        }
    }

    /**
     * when click on Help,accessPage,profileseting,privacypolicy,termsandconditions.
     *
     * @param path link.
     */
    private void openWebViewLink(String path) {
        // The web player receives the address under "path" and an orientation flag under
        // "isOriantationLocked" (false), both keys spelled exactly as here.
        Intent intent = new Intent(this, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", path);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Toggle the SignOut popup: dismiss it if showing, otherwise create and show it.
     *
     * @param v createdView.
     */
    private void showSighOutPopup(View v) {
        // A second tap on the icon while the popup is showing dismisses it and clears the field.
        // Otherwise a new popup is built, positioned and filled each time.
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        } else {
            final int pixalType = (int) getResources().getDisplayMetrics().density;
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View popupView = layoutInflater.inflate(R.layout.new_profilesetting_popup, null);
            // The density is truncated to an int, so both 1.0 and 1.5 give 1. The width is 415 px
            // when Utils.isMobileData is false and that value is at most 1, and 830 px otherwise.
            final int width = !Utils.isMobileData(BookShelfActivity.this) && pixalType <= 1 ? 415 : 830;
            mSignOutShowPopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
            mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            try {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // x is the popup's left edge when it is centered under the icon. For example, an
                // icon at left 1000 that is 80 wide, with a fib_pop_width of 400, gives x = 1000 -
                // (200 - 40) = 840.
                int x = location[0] - ((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2);

                int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
                int rightEdge = (int) this.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen) + x;

                // When rightEdge passes the screen width, the popup is shifted left by the
                // overflow. When x is negative, it is shifted right by -x. Otherwise it drops
                // straight down, using the gravity overload on KitKat and above and the centering
                // offset on older versions.
                if (rightEdge > screenWidth) {
                    mSignOutShowPopup.showAsDropDown(v, -(rightEdge - screenWidth), (int) BookShelfActivity.this.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                } else if (x < 0) {
                    mSignOutShowPopup.showAsDropDown(v, -x, (int) BookShelfActivity.this.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mSignOutShowPopup.showAsDropDown(v, 0, (int) BookShelfActivity.this.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), 5);
                    } else {
                        mSignOutShowPopup.showAsDropDown(v, -((int) this.getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2), (int) BookShelfActivity.this.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                    }
                }

                mSignOutShowPopup.setOutsideTouchable(true);
                mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
            } catch (Exception e) {
                e.printStackTrace();
            }

            typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
            mUserLayout = (RelativeLayout) popupView.findViewById(R.id.userLayout);
            mClientLayout = (RelativeLayout) popupView.findViewById(R.id.clientLayout);
            mAboutUsLayout = (RelativeLayout) popupView.findViewById(R.id.aboutuslayout);
            mPopup = (RelativeLayout) popupView.findViewById(R.id.mainHeaderPopup);
            mHelpIcon = (TextView) popupView.findViewById(R.id.help);
            mHelpIcon.setTypeface(typeFace);
            mHelpIcon.setAllCaps(false);
            mHelpIcon.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.SHELF_LTPM_HELP_TEXT);
            mHelpIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            mTxtviewUserName = (TextView) popupView.findViewById(R.id.txtviewUserName);
            mEmailText = (TextView) popupView.findViewById(R.id.txtviewEmail);
            mAccountsPage = (TextView) popupView.findViewById(R.id.accountspage);
            mProfileText = (TextView) popupView.findViewById(R.id.profileSetting);
            mTextAboutUS = (TextView) popupView.findViewById(R.id.aboutUs);
            mTextprivacyPolicy = (TextView) popupView.findViewById(R.id.privacypolicy);
            mTextTers = (TextView) popupView.findViewById(R.id.termsAndConditions);
            mVersionTex = (TextView) popupView.findViewById(R.id.version);
            // mBtnSignout now points at the popup's button, which the confirmation dialogs later
            // use as their anchor and for their context.
            mBtnSignout = (Button) popupView.findViewById(R.id.btnSignOut);

            // The popup reads the theme's profile colors without a null check and parses the email
            // opacity as a float, so these theme values must be present and well-formed.
            mPopup.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundTop()), new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 3, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder())));
            mBtnSignout.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getIconsColor()));
            mBtnSignout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground()));
            mTxtviewUserName.setText(UserController.getInstance(this).getUserVO().getFirstName());
            String profileAddress = UserController.getInstance(this).getUserVO().getEMail();
            mEmailText.setText(profileAddress);
            mAccountsPage.setText(getResources().getString(R.string.accounts_page));
            mProfileText.setText(getResources().getString(R.string.profile_setting));
            mTextAboutUS.setText(getResources().getString(R.string.AboutUs));
            mTextprivacyPolicy.setText(getResources().getString(R.string.privacy_policy));
            mTextTers.setText(getResources().getString(R.string.terms_conditions));
            mVersionTex.setText("Version " + getResources().getString(R.string.app_version_name));
            mAccountsPage.setOnClickListener(this);
            mProfileText.setOnClickListener(this);
            mTextAboutUS.setOnClickListener(this);
            mTextprivacyPolicy.setOnClickListener(this);
            mTextTers.setOnClickListener(this);
            mHelpIcon.setOnClickListener(this);

            mTxtviewUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mEmailText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));
            mEmailText.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getOpacity()));
            mAccountsPage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mProfileText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextAboutUS.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextprivacyPolicy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextTers.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTxtviewUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getTextColor()));

            mBtnSignout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Running downloads are stopped before sign-out: first the download-all queue
                    // is cleared, then all active downloads are stopped.
                    if (DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().isRunning()) {
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadAllManager().clearDownloadAllQueue();
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().stopAllDownloads();
                    }
                    closePopUp();
                    // A sync in progress, or no internet connection, leads to the data-sync
                    // warning dialog. Only when online and not syncing does the plain sign-out
                    // dialog appear.
                    if (Constants.DATASYNCING) {
                        showdilogsync();
                    } else {
                        if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(getApplicationContext())) {
                            showdilogsync();
                        } else {
                            showdilog();
                        }
                    }

                    // This flag is cleared as soon as sign-out is tapped, whichever answer the
                    // dialog later gets.
                    GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                }
            });
        }
    }

    /**
     * Shown when signout is clicked while data syncing is going on or there is no internet connection.
     */
    private void showdilogsync() {
        // On Yes, the user is marked as signed out, a throwaway WebView loads the logout address
        // without any check of the result, the user is logged out in the database, and onSignOut
        // runs. Any exception is printed and the remaining steps are skipped. No does nothing.
        DialogUtils.showYesNoAlert(mBtnSignout, BookShelfActivity.this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title_while_data_sync_going), getApplicationContext().getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object object) {
                try {
                    GlobalDataManager.getInstance().setSignedOutFromApp(true);
                    WebView webView = new WebView(getApplicationContext());
                    webView.loadUrl("https://portal.example/logout/mobile");
                    DBController.getInstance(BookShelfActivity.this.getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(BookShelfActivity.this.getApplicationContext()).getUserVO().getUserID());
                    onSignOut();
                    // onSignOut only starts the login activity and does not end this method, so
                    // the stored book positions are still cleared.
                    GlobalBookPositionManager.getInstance().clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object object) {
            }
        });
    }

    /**
     * Shown when signout is clicked while no data syncing is going on and the device is online.
     */
    private void showdilog() {
        // Same steps as showdilogsync but with the normal sign-out wording, and the logout address
        // is also logged.
        DialogUtils.showYesNoAlert(mBtnSignout, BookShelfActivity.this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title), getApplicationContext().getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object object) {
                try {
                    GlobalDataManager.getInstance().setSignedOutFromApp(true);
                    WebView webView = new WebView(getApplicationContext());
                    String path = "https://portal.example/logout/mobile";
                    webView.loadUrl(path);
                    Log.e("SignOut", path);
                    DBController.getInstance(BookShelfActivity.this.getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(BookShelfActivity.this.getApplicationContext()).getUserVO().getUserID());

                    onSignOut();
                    GlobalBookPositionManager.getInstance().clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object object) {
            }
        });
    }

    @Override
    public void closePopUp() {
        // The field is nulled after dismissing, so the next profile tap builds a fresh popup
        // instead of toggling a stale one.
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }
    }

    /**
     * A focusable PopupWindow receives key events, so back dismisses it. Its size comes from
     * dimension resources, and its content is the view inflated in initialize, so this must run
     * after that inflation.
     */
    public PopupWindow popupDisplay() {

        final PopupWindow Popupwindow = new PopupWindow(this);
        Popupwindow.setFocusable(true);

        Popupwindow.setWidth((int) this.getResources().getDimension(R.dimen.mobile_topbar_popup_width));
        Popupwindow.setHeight((int) this.getResources().getDimension(R.dimen.mobile_topbar_popup_height));

        Popupwindow.setContentView(view);
        return Popupwindow;
    }

    /**
     * Does nothing here, so the call in onSignOut has no effect in this activity.
     */
    @Override
    protected void userSetting(boolean loggedIn) {
    }

    /**
     * Apply theme colors to the top bar, footer, popups and search UI.
     */
    @Override
    public void setThemeColor() {
        // Without a theme, no colors are applied and the views keep their layout defaults.
        if (GlobalDataManager.getInstance().getTheme() != null) {
            mTopbarContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getBackground()));
            mAcesCodeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));
            mProfilePicIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));
            mSearchIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));
            // This color from user settings is overwritten below by the search theme's icon color,
            // so the later value is the one shown.
            mSearchBack.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color()));

            mBookshelfFooterLayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));

            mTvPowerBy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getTextColor()));
            mTvPoweredbyLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getIconsColor()));

            // Other Popup tab and side panel pop up
            mAceesCodeTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
            mProfileTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
            mTopbar_popup.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));

            //search ui
            mSearchBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
            mEdittextholder.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInputPanelBackground()));
            tvMagnifier.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
            btnSearchCancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getCloseIconColor()));
            etSearchBox.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getHintTextColor()));
        }
    }


    /**
     * Do Nothing
     */
    @Override
    public void setBookShelfLogo() {

    }

    /**
     * Like setBookShelfLogo, this and the overrides below have empty bodies, so calls to them from
     * the base class have no effect on this screen.
     */
    @Override
    public void onProfilePicUploadStatus() {
    }

    @Override
    public void setRootBook(IBook rootBook) {
    }

    @Override
    public void exitBookshelfSearchEditMode() {
    }

    @Override
    public void refreshBooksInUnDownloadAdapter() {
    }

    @Override
    protected void refreshAdapters() {
    }

    @Override
    protected void updateBookAccordingToCategoryMapping() {
    }

    @Override
    public void setInnerBook(IBook innerBook) {
    }

    @Override
    public void setDeletedCollectionBook(final ArrayList<IBook> deletedBookList, boolean isBook) {
    }

    @Override
    public void onHelp() {
    }

    @Override
    public void showHelpScreen() {
    }

    @Override
    public void onShelfUpdatedDelegate() {
    }

    /**
     * Public but empty, so callers get no adapter refresh from it.
     */
    public void notifyCategoryExpandableAdapter() {
    }

}
