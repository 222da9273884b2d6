/*
 * Shows one tab of the bookshelf as an expandable list of categories, drawn by a category adapter
 * that this fragment fills and refreshes. When its view is first created in a session, it starts
 * paging book lists from the web service category by category (or sub-category by sub-category for
 * one client type). Each reply is saved to the local database and the shelf is rebuilt from it;
 * paging resumes from a per-user index kept in shared preferences and is driven further by
 * scrolling or swiping. Pull-to-refresh re-checks the tab's books in batches and applies deletions
 * and updates. The static current category name and tab index are shared by every instance, and
 * other tabs' instances are found through the global data manager by category name.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.OnSwipeTouchListener;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.bookreader.renderer.SafeAsyncTask;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionBookAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf.SearchBookshelfListener;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookListPerSubCategoryResponse;
import com.rentalio.services.kitaboo.response.BooklistPerCategoryResponse;
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.kitaboo.response.RefreshBookListResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for its own button clicks, search-box editor actions,
 * pull-to-refresh, list scrolling and the replies of the service requests it sends with itself as
 * listener.
 */
public class BookShelfTabFragment extends Fragment implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

    public static boolean isReaderOpen;
    SharedPreferences mPreference;
    private ArrayList<UserCategoryVO> mBookColl;
    private BookCollectionBookAdapter mBookAdapter;
    private BookCollectionBookAdapter mCategoryBookAdapter;
    protected ProgressDialog mProgressDialog;
    protected List<IBook> mDownlodablebookColl;
    protected ArrayList<UserCategoryVO> mUsercategoriesColl;
    protected ArrayList<UserCategoryVO> tempUserCategoryVOList;
    private ArrayList<UserCategoryVO> singleCategoriesColl;
    private TabLayout tabLayout;
    private ImageView mImgLogo;
    /**
     * Static, so every tab instance sees the tab last reported to currentTabDetails; refresh,
     * swipe paging, the current-fragment lookup and onResume all branch on it. It starts as "All".
     */
    private static String currentCategoryName = "All";
    /**
     * Static tab index set together with the name. At 0, service replies rebuild the whole
     * category list; any other value makes them rebuild only the current category, and leaving 0
     * drops the paging footer.
     */
    private static int currentTabosition;
    private int mSelectedCategoryPosition = 0;
    private CalculateFileSize mCalculateFileSize;
    protected SignoutDialog mSignOutPopup;
    private UserCategoryVO othersCategoryVO = null;
    private ArrayList<UserCategoryVO> mAllBookColl = new ArrayList<>();
    private AccessCodeDialog mAccessCodeDialog;
    private BookShelfViewHelper mShelfmodel;
    private ListView mListCategory;
    private RelativeLayout mMainContainer;
    private int count = 0;
    protected UserVO _mUserVO;
    private SharedPreferences _sharedpreferences;
    private String _password;
    private ArrayList<HelpVo> _collOfHelp;
    private boolean IsTabCreated = false;
    private SearchBookshelfListener mSearchClickListener;
    /**
     * Static search text kept across instances. The search button writes it back into the box when
     * the box is reopened, and when it is empty, closing the box also hides the preview.
     */
    private static String mSearchText = "";
    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
    private SoftReference<BookCollectionCategoryExpandableAdapter> mAdapter;
    private static long lastBookIDClicked = -1;
    private static ArrayList<IBook> mDeletdCollectionArray = new ArrayList<>();
    /**
     * Raised just before the search button writes text into the box itself. This keeps the text
     * watcher, on seeing the box empty, from rebuilding the shelf for a change the user did not
     * type.
     */
    private boolean ignoreUpdateShelf = false;
    private boolean mIsFromService;


    /**
     * Read from the database when the view is created and cleared on sign-out; the access-code
     * button only opens the sign-out popup while it is true.
     */
    public boolean mIsLogin = false;

    protected long _customBookID = 0;
    private LinearLayout emptyView;

    protected boolean mIsRunning = false;

    public boolean FLAG_BOOK_NOT_AVAILABLE = false;

    private TextView mTvPowerBy, mTvPoweredbyLogo, mTvCategroyIcon;

    private ArrayList<UserCategoryVO> downloadedCategoryVOList;


    protected boolean flag = false;

    private DrawerLayout mDrawerLayout;
    private CircleImageView mUserProfilePic;
    private ArrayList<UserCategoryVO> mOriginalBookColl;
    protected boolean isAdapterReloaded = false;
    private TextView mProfilePic, mSettingIcon, mSettingText, mTxtviewUserName;
    private TextView bookDownloadMessage;
    protected boolean isBookshelfRefreshing = false;
    private ArrayList<UserCategoryVO> mParentList;
    private Typeface typeFace, customTypeFace;
    private PopupWindow mSignOutShowPopup;
    private Button mBtnLoginAndAccessCode, mBtnSearch, mBtnSignout,
            mRefreshButton, mcircleImageView1;
    private FrameLayout mBookshelfFooterLayout;
    private BookshelfEditSerach mSearchBox;
    private RelativeLayout mainHeaderPopUp, mEditSearchLayout, mLeftDrawable, collectionPager;
    private TextView mCatagoryNameTxtBox, mTxtRedeemCode;
    private Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    private ExpandableListView mExpandedList;
    private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
    private String detectDevice, customBookID;
    private HListView mHorzListView;
    private PerformPostDownloadTask mPerformPostDownloadTask;
    private UserSettingVO mUserSettingVO;
    private InputMethodManager mInputMethodManager;
    private NewLoginScreen mLoginActivity;
    private UserCategoryVO mData;
    private ViewGroup parent;
    protected QuickAction mQuickAction;
    ArrayList<IBook> booksForUserAsPerDB;
    /**
     * Tab index handed to the category adapter when it is built.
     */
    private int position;
    private BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner;
    private boolean isSwipeEnable;
    /**
     * The user's categories, read from the database in the constructor. Both pagers index into
     * this list, and onScroll compares its size with the rows shown to decide whether more
     * categories remain.
     */
    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;


    /**
     * The framework re-creates a fragment through this public no-argument constructor, so an
     * instance made that way has none of the fields the other constructor sets.
     */
    public BookShelfTabFragment() {
    }

    /**
     * Constructor for a tab: keeps the categories to show, the tab index, the group-view listener
     * and whether swipe-up paging replaces scroll paging, and reads the category list that paging
     * walks through.
     */
    @SuppressLint("ValidFragment")
    public BookShelfTabFragment(ArrayList<UserCategoryVO> usercategoriesColl, int tabPosition, BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner, boolean isSwipeEnable) {
        mUsercategoriesColl = usercategoriesColl;
        position = tabPosition;
        usercategoryListWitoutCustomTab = DBController.getInstance(getContext()).getManager().getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID());
        this.iCategoryGroupViewListner = iCategoryGroupViewListner;
        this.isSwipeEnable = isSwipeEnable;


    }


    @Override
    public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View fragment = inflater.inflate(R.layout.tab_bookshelf_fragment,
                container, false);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", false); // reset the in-progress flag of the scrolled-category book list request
        // Login state is read before initialization so that later clicks and sign-out see it.
        mIsLogin = DBController.getInstance(getContext()).getManager().isCheckLogin();
        initialization(view);

        // The shared flag lets only the first tab view created start the initial fetch and the
        // session sync. It is set before the calls, so tabs created afterwards skip them, and
        // nothing in this class clears it.
        if (!Utils.getSharedPreferenceBooleanValue(getContext(), "isFetchBookListRequestCalled", false)) {
            Utils.insertSharedPreferenceBooleanValue(getContext(), "isFetchBookListRequestCalled", true);
            // The is_ltpm_client resource picks paging by sub-category instead of by category,
            // here and in onScroll.
            if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                //call Fetch booklist per category serivice here
                getFirstBunchOfBooksForEachCategory();
            } else {
                getFirstBunchOfBooksForEachSubCategory();//call fetch booklist per sub category service here
            }
            // Pushes unsynced recently viewed entries to the server, then asks for the recently
            // viewed shelf.
            callSaveSessionOrRecentlyViewedRequest();
        }
    }

    /**
     * The reply comes back to this fragment's requestCompleted, which only acts on recently viewed
     * replies.
     */
    private void callFetchFavouriteServiceRequest() {
        KitabooServiceAPI.getObject().getServiceAdapter().fetchFavouriteBookList(UserController.getInstance(getContext()).getUserVO().getToken(), this);
    }

    /**
     * Init
     *
     * @param view
     */
    private void initialization(View view) {

        // Settings are cached here for the popup colours used later in onClick.
        mUserSettingVO = UserController.getInstance(getContext()).getUserSettings();

        mExpandedList = (ExpandableListView) view.findViewById(R.id.downloadedList);
        mSwipeRefreshLayout = (KitabooSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh gestures call onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);


        // Only one paging trigger is attached: a swipe-up gesture when swipe is enabled, otherwise
        // the list's scroll listener. So onScroll never runs for a swipe-enabled tab, and swipe
        // paging never runs for the others.
        if (isSwipeEnable) {
            mExpandedList.setOnTouchListener(new OnSwipeTouchListener(getContext()) {


                @Override
                public void onSwipeTop() {
                    Log.d("", "onSwipeTop");

                    // The static name is copied once so every check below sees the same value even
                    // if another tab changes it meanwhile.
                    String tempcurrentCategoryName = currentCategoryName;

                    // Only a real category tab pages on swipe; the built-in All, Downloaded and
                    // Recently Viewed tabs, empty names and sub-category clients are left out.
                    if (!getResources().getBoolean(R.bool.is_ltpm_client) && tempcurrentCategoryName != null && !tempcurrentCategoryName.isEmpty() && !tempcurrentCategoryName.equals("Downloaded") && !tempcurrentCategoryName.equals("All") && !tempcurrentCategoryName.equals("Recently Viewed")) {
                        if (!Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", false)) {//true if service fetching book of a particular category is in progress.
                            callGetBookListServiceForScrolledCategory(tempcurrentCategoryName);
                        }
                    }
                }

                // Every touch goes to the gesture detector the swipe listener provides, and its
                // result says whether the event was consumed; without a detector the event passes
                // on to the list.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector != null) {

                        return gestureDetector.onTouchEvent(event);
                    }
                    return false;
                }
            });
        } else {
            mExpandedList.setOnScrollListener(this);
        }


        mExpandedList.setDividerHeight(-1);

        isBookshelfRefreshing = false;

        Typefaces.get(getContext(), getResources().getString(
                R.string.kitabooreader_font_file_name));
        customTypeFace = Typefaces.get(getContext(), getResources().getString(
                R.string.text_font_file));
        mListCategory = (ListView) view.findViewById(R.id.listCategories);

        // The adapter gets the custom book ID stored in the "myPrefs" file (empty when none), this
        // fragment as popup listener, the tab index and the group-view listener. It is given the
        // constructor's categories before being attached to the list.
        mCategoryExpandableAdapter = new BookCollectionCategoryExpandableAdapter(mExpandedList, Utils.getSharedPreferenceStringValue(getContext(), "myPrefs", Constants.customBookID, ""), this, position, iCategoryGroupViewListner);
        mCategoryExpandableAdapter.setData(mUsercategoriesColl, getContext());
        mExpandedList.setAdapter(mCategoryExpandableAdapter);
        // Only looks up the toolbar.
        setupActionBar(view);
    }


    /**
     * set listeners
     */
    private void setListeners() {

        // The login/access-code, profile, search and refresh buttons all report to onClick, which
        // tells them apart by view identity or ID.
        mBtnLoginAndAccessCode.setOnClickListener(this);
        mProfilePic.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mSearchBox.setOnEditorActionListener(this);
        mSearchBox.setDrawableClickListener(this);
        mRefreshButton.setOnClickListener(this);
        mSearchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // When the box becomes empty and can take focus, the keyboard is hidden. Unless
                // the change came from the search button's own text writes, the preview is then
                // closed and the shelf updated.
                if (s.length() == 0) {
                    if (mSearchBox.isFocusable()) {
                        clearBookshelfSearch();
                        if (!ignoreUpdateShelf) {
                            mCategoryExpandableAdapter.hidePreviewLayout();
                            updateShelf();
                            onShelfUpdatedDelegate();
                        }
                    }
                }
            }

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });
    }//setListeners

    private void setupActionBar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.my_awesome_toolbar);
    }

    private void setClientConfig() {
        // The refresh button is shown only when the client resource asks for it; otherwise its
        // layout visibility is left as it is.
        if (getResources().getBoolean(R.bool.show_refresh_bookShelf)) {
            mRefreshButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the category list for the shelf from local data: the user's categories and books when
     * someone is logged in, otherwise categories for user -1 and the books found on the SD card.
     * The stored shelf type picks the grouping. A collection shelf with the new layout groups
     * books by collection under each category; every other case puts each book under the category
     * whose ID equals its own. Any exception is printed and whatever was built so far is returned.
     */
    protected ArrayList<UserCategoryVO> getCategoryVO() {
        ArrayList<UserCategoryVO> _bookcollection = new ArrayList<UserCategoryVO>();

        List<IBook> books = null;
        try {

            List<IUserCategory> categories = new ArrayList<IUserCategory>();
            if (DBController.getInstance(getContext()).getManager().isCheckLogin()) {
                categories = DBController.getInstance(getContext()).getManager().getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID());
                books = Collections.synchronizedList(UserController.getInstance(getContext()).getBookManager().getBookCollection());
            } else {
                categories = DBController.getInstance(getContext()).getManager().getCategoriesForUser(-1);
                try {
                    // If reading the SD card books throws, books stays null, the first loop over
                    // it throws into the outer catch, and the result is the empty list.
                    books = Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // With no stored shelf type the default is the enterprise tab type, which takes the
            // plain per-category branch at the end.
            if (Utils.getSharedPreferenceStringValue(getContext(), "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString()).equals(KitabooBookShelfType.BOOK_COLLECTION.toString())) {

                if (UserController.getInstance(getContext()).getUserSettings().getIsmOldBookShelfEnable()) {

                    // One entry per category, holding the books whose category ID equals it; a
                    // category with no books gets an empty list.
                    for (IUserCategory category : categories) {
                        UserCategoryVO usercategoryVO = new UserCategoryVO();
                        usercategoryVO.setCategoryName(category.getCatagoryName());
                        usercategoryVO.setCategoryId(category.getCategoryId());


                        ArrayList<UserBookVO> books_temp = new ArrayList<UserBookVO>();

                        for (IBook book : books) {
                            //To check each categoryId of books and if equal than add to book collection
                            if (book.getCategoryID() == category.getCategoryId())
                                books_temp.add((UserBookVO) book);
                        }
                        usercategoryVO.setBooks(books_temp);
                        _bookcollection.add(usercategoryVO);

                    }
                } else {

                    //Map having key as CollectionID and Value as FirstBook of Collection
                    Map<Integer, IBook> firstBookCollectionMap = new HashMap<Integer, IBook>();
                    // Maps each collection ID to the books of that collection. Example: books A
                    // and B in collection 7 and C in collection 9 give {7: [A, B], 9: [C]}, each
                    // list sorted by title.
                    Map<Integer, ArrayList<IBook>> sameCollectionIdBooksMap = new HashMap<Integer, ArrayList<IBook>>();
                    // The list is a synchronized wrapper, and iterating such a wrapper needs its
                    // lock held by hand, as the collections library requires.
                    synchronized (books) {
                        for (IBook book : books) {
                            ArrayList<IBook> sameCollIDBooks;
                            //Group books by collectionId: key is collectionId, value is the list of books of that collection
                            if ((sameCollectionIdBooksMap.containsKey(book.getBookCollectionID()))) {
                                sameCollIDBooks = sameCollectionIdBooksMap.get(book.getBookCollectionID());
                                if (sameCollIDBooks == null) {
                                    sameCollIDBooks = new ArrayList<IBook>();
                                }

                                // The same book is added only once, and each add re-sorts the list
                                // by title so its first entry stays the earliest title.
                                if (!sameCollIDBooks.contains(book)) {
                                    sameCollIDBooks.add(book);
                                    //sort books in a collection by title
                                    Collections.sort(sameCollIDBooks, new AlphanumComparator() {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return super.compare(((UserBookVO) o1).getBookTitle(), ((UserBookVO) o2).getBookTitle());
                                        }
                                    });
                                }


                            } else {
                                sameCollIDBooks = new ArrayList<IBook>();
                                sameCollIDBooks.add(book);
                                sameCollectionIdBooksMap.put(book.getBookCollectionID(), sameCollIDBooks);
                            }
                        }
                    }

                    //Keep the first book of each collection, holding the whole collection.
                    Iterator<Integer> iterator = sameCollectionIdBooksMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        Integer collectionId = iterator.next();
                        ArrayList<IBook> booksList = sameCollectionIdBooksMap.get(collectionId);

                        // Only collections of two or more books get their members attached to the
                        // first book; a lone book keeps whatever collection list it already had.
                        if (booksList.size() > 1) {//To Avoid SingleBook Issue.
                            booksList.get(0).setBookCollections(booksList);
                        }

                        // After the title sort, the first book stands for its whole collection on
                        // the shelf.
                        firstBookCollectionMap.put(collectionId, booksList.get(0));//store first book of collection
                    }


                    //Map having key as CategoryId and value as the category.
                    Map<Long, UserCategoryVO> categoryVOMap = new HashMap<Long, UserCategoryVO>();

                    //Will have books grouped by Collections.
                    Iterator<Integer> firstBookCollectionMapIterator = firstBookCollectionMap.keySet().iterator();
                    while (firstBookCollectionMapIterator.hasNext()) {
                        Integer collectionId = firstBookCollectionMapIterator.next();
                        IBook bookVO = firstBookCollectionMap.get(collectionId);

                        // Adjacent pairs are compared, so any change of category ID along the list
                        // marks the collection as spanning categories. Example: category IDs 3, 3,
                        // 5 differ at the last pair, so the collection goes under the shared group
                        // category.
                        boolean isGroupCategory = false;
                        //checked if same collection having Different CategoryID
                        if (bookVO.getBookCollections().size() > 1) {
                            for (int i = 0; i < bookVO.getBookCollections().size() - 1; i++) {
                                if (bookVO.getBookCollections().get(i).getCategoryID() != bookVO.getBookCollections().get(i + 1).getCategoryID()) {
                                    isGroupCategory = true;
                                    break;
                                }
                            }
                        }

                        UserCategoryVO categoryVO = new UserCategoryVO();
                        if (isGroupCategory) {
                            //To categorize Single collection having different categories in one Category Name
                            categoryVO.setCategoryId(999);
                            categoryVO.setCategoryName(getString(R.string.my_collection));
                        } else {
                            categoryVO.setCategoryName(bookVO.getCategoryName());
                            categoryVO.setCategoryId(bookVO.getCategoryID());
                        }
                        // Collections that land on the same category ID are merged into one entry,
                        // so each category appears once in the result.
                        if (categoryVOMap.containsKey(categoryVO.getCategoryId())) {
                            UserCategoryVO userCategoryVO = categoryVOMap.get(categoryVO.getCategoryId());

                            ArrayList<UserBookVO> categoryBooks = userCategoryVO.getCategoryBooks();
                            if (categoryBooks == null) {
                                categoryBooks = new ArrayList<UserBookVO>();
                            }
                            categoryBooks.add((UserBookVO) bookVO);

                            userCategoryVO.setCategoryBooks(categoryBooks);

                        } else {
                            ArrayList<UserBookVO> categoriesBook = new ArrayList<UserBookVO>();
                            categoriesBook.add((UserBookVO) bookVO);
                            categoryVO.setCategoryBooks(categoriesBook);

                            categoryVOMap.put(categoryVO.getCategoryId(), categoryVO);
                        }
                    }

                    //Sort books of each category alphabetically by collection title, or by book title for books without a collection.
                    Iterator<Long> categoryVOMapItr = categoryVOMap.keySet().iterator();
                    while (categoryVOMapItr.hasNext()) {
                        Long categoryId = categoryVOMapItr.next();
                        ArrayList<UserBookVO> books_temp = categoryVOMap.get(categoryId).getCategoryBooks();
                        // A book with no collection members sorts by its own title and one with
                        // members by its collection title; a list of one entry needs no sort.
                        if (books_temp.size() > 1) {
                            Collections.sort(books_temp, new AlphanumComparator() {
                                @Override
                                public int compare(Object ob1, Object ob2) {
                                    UserBookVO bookVO = (UserBookVO) ob1;
                                    UserBookVO bookVO2 = ((UserBookVO) ob2);
                                    String value1 = bookVO.getBookCollections().size() < 1 ? bookVO.getBookTitle() : bookVO.getBookCollectionTitle();
                                    String value2 = bookVO2.getBookCollections().size() < 1 ? bookVO2.getBookTitle() : bookVO2.getBookCollectionTitle();

                                    return super.compare(value1, value2);
                                }
                            });
                        }

                        // Categories are added in hash map order, not by name or ID.
                        _bookcollection.add(categoryVOMap.get(categoryId));

                    }
                }
            } else {
                // The same per-category grouping as the old-shelf branch, used for every shelf
                // type other than book collection.
                for (IUserCategory category : categories) {
                    UserCategoryVO usercategoryVO = new UserCategoryVO();
                    usercategoryVO.setCategoryName(category.getCatagoryName());
                    usercategoryVO.setCategoryId(category.getCategoryId());

                    ArrayList<UserBookVO> books_temp = new ArrayList<UserBookVO>();
                    for (IBook book : books) {
                        //To check each categoryId of books and if equal than add to book collection
                        if (book.getCategoryID() == category.getCategoryId())
                            books_temp.add((UserBookVO) book);
                    }
                    usercategoryVO.setBooks(books_temp);
                    _bookcollection.add(usercategoryVO);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return _bookcollection;

    }

    /**
     * Orders categories for display. Entries without a name are dropped, the my_collection entry
     * goes first with its books sorted by collection title, the Others entry goes last, and the
     * rest are sorted by upper-cased name. Both special names match ignoring case. The result is a
     * new list; the input list keeps its order, though the entries themselves are shared.
     */
    private ArrayList<UserCategoryVO> sortCollCategoryByName(ArrayList<UserCategoryVO> _bookcollection) {

        ArrayList<UserCategoryVO> _categoryColl = new ArrayList<UserCategoryVO>();
        //Storing Category Collection
        for (int i = 0; i < _bookcollection.size(); i++) {
            if (_bookcollection.get(i).getCatagoryName() != null)
                _categoryColl.add(_bookcollection.get(i));
        }

        UserCategoryVO myCollection = null;
        UserCategoryVO otherCollection = null;
        for (int i = 0; i < _categoryColl.size(); i++) {
            /*
             * Removing Other Collection from Arraylist to check for sorting and add again to List at last
             * so it get displayed at last
             */
            if (i < _categoryColl.size() && _categoryColl.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.Others_collection_Catogory))) {
                otherCollection = _categoryColl.get(i);
                _categoryColl.remove(i);
            }

            /*
             * Removing My Collection from Arraylist to check for sorting and add again to List at first
             * so it get displayed First
             */
            if (i < _categoryColl.size() && _categoryColl.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.my_collection))) {
                myCollection = _categoryColl.get(i);
                _categoryColl.remove(i);
            }
        }

        //sort all categories by it's name in ascending order :- A,B,C
        if (_categoryColl.size() > 0) {
            Collections.sort(_categoryColl, new AlphanumComparator() {
                @Override
                public int compare(Object ob1, Object ob2) {
                    // Names are upper-cased before comparing, so case does not affect the order.
                    return super.compare(((UserCategoryVO) ob1).getCatagoryName().toUpperCase(), ((UserCategoryVO) ob2).getCatagoryName().toUpperCase());

                }
            });
        }


        //sort myCollection books by it's collection title in ascending order :- A,B,C
        if (myCollection != null && myCollection.getNoOfBooks() > 0) {
            Collections.sort(myCollection.getCategoryBooks(), new AlphanumComparator() {
                @Override
                public int compare(Object ob1, Object ob2) {
                    return super.compare(((UserBookVO) ob1).getBookCollectionTitle().toUpperCase(), ((UserBookVO) ob2).getBookCollectionTitle().toUpperCase());
                }
            });
        }

        //To show always on Top
        if (myCollection != null) {
            // Inserted at index 0 after the sort, so it stays first whatever its name.
            _categoryColl.add(0, myCollection);
        }

        //To show Other Collection always on last
        if (otherCollection != null) {
            // Appended after the sort, so it stays last.
            _categoryColl.add(otherCollection);
        }

        return _categoryColl;


    }

    private void onShelfUpdatedDelegate() {
    }

    public void refrashAdapterAfterChangingBookList(ArrayList<UserCategoryVO> mUsercategoriesColl2) {

        // A selected position of -1 clears the selection; the adapter then redraws with the data
        // it already holds.
        mCategoryExpandableAdapter.setSelectedPosition(-1, null);
        mCategoryExpandableAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is only created in onViewCreated, so before that the text is dropped.
     */
    public void invalidatePreviewLayout(String stringForBookSizeAndTime) {
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.invalidatePreviewLayout(stringForBookSizeAndTime);
        }
    }

    /**
     * Redraws the list and clears the selected item without changing the data; any part not
     * created yet is skipped.
     */
    public void refreshAdapters() {
        if (mExpandedList != null) {
            mExpandedList.invalidate();

        }

        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The usual way other tabs and service callbacks put new data on this tab: the adapter takes
     * the new list and redraws.
     */
    public void refreshCategoryAdapter(ArrayList<UserCategoryVO> usercategories) {

        if (mExpandedList != null) {
            mExpandedList.invalidate();
        }

        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(usercategories, getContext());
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
    }

    public void closeCollectionPreviewLayout() {
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.hidePreviewLayout();
        }
    }


    /**
     * Re-checks the current tab's books with the server. It sends all of the user's books for
     * "All", the category's books for any other named tab, and none for My Books, Downloaded and
     * Recently Viewed, where the spinner just stops. Each batch's reply updates the database and
     * rebuilds the tab. Every reply or error stops the spinner, so with several batches it stops
     * at the first answer.
     */
    @Override
    public void onRefresh() {

        ArrayList<IBook> allBooksForRefresh = new ArrayList<IBook>();
        if (currentCategoryName.equalsIgnoreCase("All"))
            allBooksForRefresh = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
        else if (!currentCategoryName.equalsIgnoreCase("My Books") && !currentCategoryName.equalsIgnoreCase("Downloaded") && !currentCategoryName.equalsIgnoreCase("Recently Viewed"))
            allBooksForRefresh = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(), currentCategoryName);

        // Also the path for the built-in tabs, whose list stays empty.
        if (allBooksForRefresh.size() == 0) {
            setPageRefreshing(false);
            return;
        }

        ArrayList<IBook> booksToRefresh = new ArrayList<>();
        booksToRefresh.addAll(allBooksForRefresh);

        /*For Collection book Refreshing.*/
        for (IBook book : allBooksForRefresh) {
            // A book of a group collection pulls in the other books stored under the same category
            // and collection title, so the whole collection is re-checked.
            if (book.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")) {
                ArrayList<IBook> booksCollForRefresh = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), book.getCategoryName(), book.getBookCollectionTitle());
                if (booksCollForRefresh.size() > 0)
                    booksToRefresh.addAll(booksCollForRefresh);
            }
        }


        if (booksToRefresh.size() == 0) {
            setPageRefreshing(false);
            return;
        }


        // The same action list, asking for deletions and updates, goes with every batch.
        JSONArray arr = new JSONArray();
        arr.put("DELETE");
        arr.put("UPDATE");
        // refresh in batches of 50 books
        for (int i = 0; i < booksToRefresh.size(); i += 50) {
            // subList is a view backed by booksToRefresh, not a copy. Example: 120 books go out as
            // items 0–49, 50–99 and 100–119.
            List<IBook> _currentSubList = booksToRefresh.subList(i, Math.min(booksToRefresh
                    .size(), i + 50));
            if (_currentSubList.size() > 0) {
                // A listener is built per batch, so each reply is compared only with its own
                // batch.
                KitabooServiceAPI.getObject().getServiceAdapter().refreshBookListRequest(_currentSubList, arr, UserController.getInstance(getContext()).getUserVO().getToken(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        Log.d("", "requestCompleted ");
                        // Applied as the access code dialog applies its reply: the books, the
                        // user's mappings of the books new to the user, then the shelf rebuilt. A
                        // new book joins its category unless its collection is on the shelf
                        // already. A sent book the reply no longer lists goes.
                        ArrayList<IBook> listofBooks = ((RefreshBookListResponse) response).getmBookArrayList();
                        long userID = UserController.getInstance(getContext()).getUserVO().getUserID();
                        // Reply books the user does not yet have, by ID, worked out before any
                        // write below so that none of the reply's books count as already stored.
                        ArrayList<IBook> newBooks = booksMissingFrom(listofBooks, DBController.getInstance(getContext()).getManager().getAllBooksByUserID(userID), false);
                        DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(listofBooks);
                        DBController.getInstance(getContext()).getManager().insertUserBookMapping(userID, newBooks, true);
                        // Books of this batch missing from the reply lose their mapping. Example:
                        // a batch with IDs 1, 2, 3 and a reply with 1, 3 removes the mapping of
                        // book 2.
                        DBController.getInstance(getContext()).getManager().removeUserBookMapping(userID, booksMissingFrom(_currentSubList, listofBooks, false));
                        // New books whose collection matches none of the books being refreshed are
                        // added to their category one at a time; the others already sit on the
                        // shelf through their collection.
                        for (IBook book : booksMissingFrom(newBooks, booksToRefresh, true)) {
                            DBController.getInstance(getContext()).getManager().updateOrAddCategories(Collections.singletonMap(book.getCategoryName(), new ArrayList<IBook>(Collections.singletonList(book))).entrySet().iterator(), userID);
                        }
                        // Tab 0 rebuilds every category from all the user's books; other tabs
                        // rebuild only the current category, laid out with the books-per-row
                        // count.
                        if (currentTabosition == 0) {
                            mUsercategoriesColl = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryVoOfUserID(usercategoryListWitoutCustomTab, DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(userID));
                        } else {
                            mUsercategoriesColl = DBController.getInstance(getContext()).getManager().getCategoryWiseBookshelfCategoryVO(usercategoryListWitoutCustomTab, DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(userID, currentCategoryName), getResources().getInteger(R.integer.books_in_a_row_count));
                        }
                        refreshCategoryAdapter(mUsercategoriesColl);
                        setPageRefreshing(false);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException e) {
                        Log.d("", "requestErrorOccured ");
                        setPageRefreshing(false);
                    }
                });
            }
        }
    }

    /**
     * The books of the first list whose IDs (or collection IDs) the second list lacks.
     */
    private static ArrayList<IBook> booksMissingFrom(List<IBook> books, List<IBook> others, boolean byCollection) {
        ArrayList<IBook> missing = new ArrayList<IBook>(books);
        for (IBook book : books) {
            for (IBook other : others) {
                if (byCollection ? book.getBookCollectionID() == other.getBookCollectionID() : book.getBookID() == other.getBookID()) {
                    missing.remove(book);
                }
            }
        }
        return missing;
    }

    /**
     * Starts or stops the pull-to-refresh spinner.
     */
    private void setPageRefreshing(boolean refresh) {
        mSwipeRefreshLayout.setRefreshing(refresh);
    }

    public void downloadIntrrupted(IDownloadable mDownloadedBook) {
    }


    /**
     * Dispatches by view. The profile button toggles the profile popup, the refresh button starts
     * a shelf update, the search button opens or closes the search box, and the access-code button
     * opens sign-out or the access-code dialog depending on its text. The popup's redeem-code
     * entry is checked separately after that chain and does the same as the access-code button.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (v == mcircleImageView1) {
            // Highlights the profile button with the reader icon colour while its popup is open;
            // the popup's dismiss listener undoes it.
            mcircleImageView1.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
                    UserController.getInstance(getContext()).getUserSettings().get_reader_icon_color()), new float[]{2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f}, 3, Color.parseColor((UserController.getInstance(getContext()).getUserSettings().get_reader_icon_color()))));

            mcircleImageView1.setTextColor(Color.WHITE);

            mDrawerLayout.closeDrawers();

            // An open search box is closed so it does not stay under the popup.
            if (mSearchBox.getVisibility() == View.VISIBLE) {
                mSearchBox.setVisibility(View.GONE);
                mBtnSearch.setBackgroundColor(Color.TRANSPARENT);

                mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfIconsColor()));
            }
            // A second tap closes the popup and drops it, so the next tap builds a fresh one.
            if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
                mSignOutShowPopup.dismiss();
                mSignOutShowPopup = null;
            } else {


                // Density is cut to an int, so 1.5 becomes 1. The popup is 300 pixels wide when
                // Utils.isMobileData is false and the density is at most 1, and 600 wide
                // otherwise.
                int density = (int) getResources().getDisplayMetrics().density;

                LayoutInflater lInflater = LayoutInflater.from(getContext());
                View aboutView = lInflater.inflate(R.layout.profilesetting_popup,
                        null);

                int n = (!Utils.isMobileData(getContext()) && density <= 1) ? 300 : 600;
                mSignOutShowPopup = new PopupWindow(aboutView, n, LinearLayout.LayoutParams.WRAP_CONTENT);
                mSignOutShowPopup.setOutsideTouchable(true);
                Utils.hideKeyboard(getContext(), mBtnSearch);
                // A background drawable is set so the popup can be closed by touching outside it,
                // which older platform versions only do for popups that have a background.
                mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
                mSignOutShowPopup
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            // Restores the transparent look of the profile button however the
                            // popup is closed.
                            @Override
                            public void onDismiss() {
                                mcircleImageView1.setBackgroundDrawable(null);
                                mcircleImageView1.setBackgroundColor(Color.TRANSPARENT);

                                mcircleImageView1.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfIconsColor()));

                            }
                        });
                mSettingIcon = (TextView) aboutView
                        .findViewById(R.id.settingsign);

                if (getResources().getBoolean(R.bool.show_profile_setting))
                    mSettingIcon.setVisibility(View.VISIBLE);
                else
                    mSettingIcon.setVisibility(View.GONE);

                mainHeaderPopUp = (RelativeLayout) aboutView
                        .findViewById(R.id.mainHeaderPopup);

                mUserProfilePic = (CircleImageView) aboutView.findViewById(R.id.circleImageInPopup);

                mUserProfilePic.setImage(
                        UserController.getInstance(getContext()).getUserVO()
                                .getProfilePic(),
                        UserController.getInstance(getContext()).getUserVO()
                                .getUserID() + "", true);


                mainHeaderPopUp.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE,
                        new float[]{40, 40, 40, 40, 40, 40, 40, 40}, 2, Color.parseColor(UserController.getInstance(getContext())
                                .getUserSettings().getBookShelfIconsColor())));
                mSettingIcon.setTextColor(Color.parseColor((mUserSettingVO.getSideMenuProfileSettingIconColor())));
                mSettingIcon.setTextColor(getResources().getColor(R.color.analytics_component_heading_color));
                mSettingIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens profile settings and closes the popup.
                        Intent settingsActivity = new Intent(getContext(), NewProfileSetting.class);
                        startActivity(settingsActivity);
                        closePopUp();
                    }

                });

                mTxtviewUserName = (TextView) aboutView
                        .findViewById(R.id.txtviewUserName);
                mTxtviewUserName.setTypeface(customTypeFace);
                mTxtRedeemCode = (TextView) aboutView
                        .findViewById(R.id.txtRedeemCode);

                // Both popup entries follow their client flags.
                mSettingIcon.setVisibility(getResources().getBoolean(R.bool.show_profile_setting) ? View.VISIBLE : View.GONE);
                mTxtRedeemCode.setVisibility(getResources().getBoolean(R.bool.show_bookshelf_access_code) ? View.VISIBLE : View.GONE);

                mTxtviewUserName.setText(UserController
                        .getInstance(getContext()).getUserVO()
                        .getDisplayName());

                mTxtviewUserName.setTextColor(Color.parseColor((mUserSettingVO.getSideMenuHeaderTitleColor())));
                mTxtRedeemCode.setTextColor(getResources().getColor(R.color.analytics_component_heading_color));
                // The redeem entry reports to this fragment's onClick, where its ID check handles
                // it.
                mTxtRedeemCode.setOnClickListener(this);
                try {
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);
                    // x centres the popup under the tapped view: the view's left edge minus half
                    // the popup width plus half the view width. Example: a view at 500 that is 100
                    // wide, with a 400-wide popup, gives x = 500 − (200 − 50) = 350.
                    int x = loc[0] - (((int) getResources().getDimension(R.dimen.fib_pop_width) / 2) - v.getWidth() / 2);
                    int location = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
                    // If the popup plus a thumb-sized margin would pass the screen's right edge,
                    // it is shifted left by the overflow. A negative x shifts it right by −x.
                    // Otherwise, on KitKat and later the gravity overload is used, and before
                    // KitKat the centring offset is used.
                    if ((x + (int) (getResources().getDimension(R.dimen.seekbar_thumb_size_dimen))) > location) {
                        mSignOutShowPopup.showAsDropDown(v, -((x + (int) (getResources().getDimension(R.dimen.seekbar_thumb_size_dimen))) - location), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                    } else {
                        if (x < 0)
                            mSignOutShowPopup.showAsDropDown(v, -x, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mSignOutShowPopup.showAsDropDown(v, 0, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), 5);
                        } else {
                            mSignOutShowPopup.showAsDropDown(v, -(((int) getResources().getDimension(R.dimen.fib_pop_width) / 2) - v.getWidth() / 2), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                        }
                    }
                    mSignOutShowPopup.setOutsideTouchable(true);
                    mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());


                } catch (Exception e) {
                    e.printStackTrace();
                }

                mBtnSignout = (Button) aboutView.findViewById(R.id.btnSignOut);
                mBtnSignout.setTextColor(Color.parseColor((mUserSettingVO.getSideMenuSignOutColor())));
                mBtnSignout.setTypeface(customTypeFace);
                mBtnSignout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // Running downloads are stopped and the download-all queue cleared as soon
                        // as sign-out is tapped, before the confirmation.
                        if (DownloadController.getInstance(getContext()).getDownloadManager().isRunning()) {
                            DownloadController.getInstance(getContext()).getDownloadAllManager().clearDownloadAllQueue();
                            DownloadController.getInstance(getContext()).getDownloadManager().stopAllDownloads();
                        }

                        closePopUp();
                        // The data-sync warning is shown while data is syncing or when there is no
                        // connection; the plain confirmation is shown only when online and not
                        // syncing.
                        if (Constants.DATASYNCING) {
                            showdilogsync();

                        } else {
                            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(BookShelfTabFragment.this.getContext())) {
                                showdilog();

                            } else {
                                showdilogsync();
                            }
                        }


                    }
                });


            }


        } else if (v == mRefreshButton) {
            if (Utils.isOnline(getContext())) {
                // The refresh button is disabled and dimmed before the update starts, so repeat
                // taps do nothing.
                mRefreshButton.setEnabled(false);
                mRefreshButton.setAlpha(0.5f);
                updatebookShelf(true);
            } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (v == mBtnSearch) {

            // isVisible yields GONE unless access codes are shown, so the drawer is closed only in
            // that client set-up.
            if (isVisible(View.VISIBLE) == View.VISIBLE) {
                mDrawerLayout.closeDrawers();
            }

            if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
                mSignOutShowPopup.dismiss();
            }
            // Closing the search: with no saved text the preview is also hidden; with text the
            // search stays ready to be restored next time.
            if (mSearchBox.getVisibility() == View.VISIBLE) {
                if (mSearchText.isEmpty()) {
                    onShelfUpdatedDelegate();
                    mCategoryExpandableAdapter.hidePreviewLayout();

                }
                mSearchBox.setVisibility(View.INVISIBLE);
                mEditSearchLayout.setVisibility(View.GONE);

                Utils.hideKeyboard(getContext(), mBtnSearch);

                mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
                mBtnSearch.setBackgroundColor(Color.TRANSPARENT);

                mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfIconsColor()));

            } else {

                // Opening the search is refused while the shelf reloads.
                if (isBookshelfRefreshing) {
                    DialogUtils.displayToast(getContext(), "Please wait while bookshelf is re-loading ", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    return;
                }
                mEditSearchLayout.setVisibility(View.VISIBLE);
                mSearchBox.setVisibility(View.VISIBLE);

                mSearchBox.setFocusable(true);
                mSearchBox.requestFocusFromTouch();

                // With empty saved text, the box goes to " " and then to "" while the flag is up.
                // The watcher then sees it empty without rebuilding the shelf, and the flag is
                // lowered. With saved text, the box gets it back with the cursor at the end, and
                // the flag stays up.
                ignoreUpdateShelf = true;
                if (mSearchText.isEmpty()) {
                    mSearchBox.setText(" ");//for nullpointer on txtchanged when click search without text
                    mSearchBox.setText("");
                    ignoreUpdateShelf = false;
                } else {
                    mSearchBox.setText(mSearchText);
                    mSearchBox.setSelection(mSearchBox.getText().length());
                }

                Utils.showKeyboard(getContext(), mSearchBox);
                mBtnSearch.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor((UserController.getInstance(getContext()).getUserSettings().getBookShelfIconsColor())), new float[]{2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f}, 3, Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfIconsColor())));
                mBtnSearch.setTextColor(Color.WHITE);

                try {
                    // Sets a private TextView field by reflection to use the app's cursor
                    // drawable; if the field is absent or cannot be set, the exception is dropped
                    // and the default cursor stays.
                    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                    f.setAccessible(true);
                    // change cursor drawable of the search box
                    f.set(mSearchBox, R.drawable.cursor);
                } catch (Exception ignored) {
                }

            }

        } else if (id == R.id.btnaccesscode) {
            // The button's text gives its role: the login glyph means sign-out when logged in, and
            // any other text opens the access-code dialog.
            String tab = ((Button) v).getText().toString();
            if (tab.equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
                if (mIsLogin) {

                    // Both actions wait while a download is running; the user gets a toast
                    // instead.
                    if (!DownloadController.getInstance(getContext()).getDownloadManager().isRunning()) {
                        showSignoutPopup(mBtnLoginAndAccessCode);
                    } else {
                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            } else {
                mDrawerLayout.closeDrawers();
                if (!DownloadController.getInstance(getContext()).getDownloadManager().isRunning()) {
                    showAccessCodeDialog();
                    // Clears the selection and redraws once the dialog has been asked for.
                    refreshAdapters();
                } else {
                    DialogUtils.displayToast(getContext(), getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }
        // The same two roles as the access-code button, read from the tapped text view, after
        // which the popup is closed.
        if (id == R.id.txtRedeemCode) {

            String tab = ((TextView) v).getText().toString();
            if (tab.equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
                if (mIsLogin) {

                    if (!DownloadController.getInstance(getContext()).getDownloadManager().isRunning()) {
                        showSignoutPopup(mBtnLoginAndAccessCode);
                    } else {
                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            } else {
                mDrawerLayout.closeDrawers();
                if (!DownloadController.getInstance(getContext()).getDownloadManager().isRunning()) {
                    showAccessCodeDialog();
                    refreshAdapters();
                } else {
                    DialogUtils.displayToast(getContext(), getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }

            if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
                mSignOutShowPopup.dismiss();
                mSignOutShowPopup = null;
            }
        }


    }


    /**
     * Plain sign-out confirmation. Yes logs the user out in the database, resets this fragment and
     * opens login, then clears saved book positions, printing any exception; No does nothing.
     */
    private void showdilog() {

        DialogUtils.showYesNoAlert(mBtnSignout, getContext(),
                mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title),
                getContext().getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object args) {
                        try {
                            DBController.getInstance(getContext()).getManager().logoutUserByID(UserController.getInstance(getContext()).getUserVO().getUserID());
                            onSignOut();
                            GlobalBookPositionManager.getInstance().clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNegativeClick(Object o) {
                    }

                }
        );


    }


    @Override
    public void onClick(DrawableClickListener.DrawablePosition target) {
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }


    /**
     * Reset search box focus and hide the keyboard
     */
    public void clearBookshelfSearch() {
        mSearchBox.setFocusable(true);
        Utils.hideKeyboard(getContext(), mSearchBox);
    }

    /**
     * The same as showdilog, with the warning text used while data syncs or when offline.
     */
    private void showdilogsync() {

        DialogUtils.showYesNoAlert(mBtnSignout, getContext(),
                mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title_while_data_sync_going),
                getContext().getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object args) {
                        try {
                            DBController.getInstance(getContext()).getManager().logoutUserByID(UserController.getInstance(getContext()).getUserVO().getUserID());
                            onSignOut();
                            GlobalBookPositionManager.getInstance().clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onNegativeClick(Object o) {
                    }

                }

        );

    }


    /**
     * Resets the fragment to its signed-out state. Counters and flags are cleared, the drawer is
     * locked and the login icon shown, and the category and download lists are emptied. The
     * adapter gets an empty list with no selection, the client logo is deleted, and the login
     * screen opens over a cleared task.
     */
    private void onSignOut() {
        mSelectedCategoryPosition = 0;
        count = 0;

        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;

        mIsLogin = false;
        userSetting(mIsLogin);

        mUsercategoriesColl.clear();

        mDownlodablebookColl.clear();

        mCategoryExpandableAdapter.clearSearchText();

        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(new ArrayList<UserCategoryVO>(), getContext());
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);

            mCategoryExpandableAdapter.notifyDataSetChanged();
        }

        // The sign-out dialog is dismissed only if one was created.
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }

        resetlogo();

        // The drawer indicator is turned off together with the locked drawer.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        openLoginActivity();
    }

    /**
     * Signed in unlocks the drawer and shows the access-code icon; signed out locks it closed and
     * shows the login icon.
     */
    private void userSetting(boolean isLogin) {
        if (isLogin) {
            enableIconsOnLogin();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            disableIconsOnLogout();
        }
    }

    private void enableIconsOnLogin() {
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
    }

    private void disableIconsOnLogout() {
        mBtnLoginAndAccessCode.setAllCaps(false);
        // The login glyph is shown at size 28 without forced capitals.
        mBtnLoginAndAccessCode.setTextSize(28);
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
    }

    private void openLoginActivity() {
        Intent loginintent;
        if ((getContext().getResources().getBoolean(R.bool.LoginScreen_V2))) {
            loginintent = new Intent(getContext(), NewLoginScreen.class);
        } else {
            loginintent = new Intent(getContext(), NewLoginScreen.class);
        }
        // CLEAR_TASK together with NEW_TASK ends the activities of the current task, so back
        // cannot return to the shelf after sign-out.
        loginintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginintent);

        // Fades between the shelf and the login screen.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void resetlogo() {

        // Puts back the bundled logo and deletes the stored client logo file if it exists.
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        File f = new File(Constants.CLIENT_LOGO_PATH);
        if (f.exists())
            f.delete();
    }

    /**
     * Returns GONE when the client hides access codes, and the given value otherwise.
     */
    private int isVisible(int visibility) {
        if (!getResources().getBoolean(R.bool.show_access_code)) {
            return View.GONE;
        }
        return visibility;
    }


    /**
     * Also nulls the popup so the profile button builds a new one next time.
     */
    @Override
    public void closePopUp() {


        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }

    }

    /**
     * Passes the search hit to the adapter, which opens it; nothing happens before the adapter
     * exists.
     */
    public void openBookFromSearch(UserBookVO _getCategoryBook) {

        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.openBookFromSearch(_getCategoryBook);

        }


    }


    protected void updateShelf() {
    }

    public void updatebookShelf(boolean refresh) {
    }

    /**
     * Records the selected tab in the static fields every instance reads. Leaving tab 0 removes
     * this instance's paging footer, because only tab 0 shows paging progress.
     */
    public void currentTabDetails(final int tabPosition, String category) {
        currentTabosition = tabPosition;
        currentCategoryName = category;
        if (currentTabosition != 0 && footerView != null && mExpandedList != null) {
            mExpandedList.removeFooterView(footerView);
            footerView = null;
        }
    }


    // call getBookListService for fetching the next page of books of scrolled category
    public void callGetBookListServiceForScrolledCategory(String categoryName) {

        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", true);
        ArrayList<IBook> booksForUserAsPerCategory = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName, "");
        ArrayList<IBook> booksForUserAsPerDB = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName);
        int totalNoOfBooksForCategory = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName);
        // Only fetches while fewer books are stored than the category's total.
        if (booksForUserAsPerDB.size() < totalNoOfBooksForCategory) {
            int countForBooksPerService = 0;
            // An empty page-size resource means a page of 0 books.
            if (getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()) {
                countForBooksPerService = Integer.parseInt("0");
            } else {
                countForBooksPerService = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
            }
            // The page starts after the stored books other than recently viewed and search
            // results. Example: 20 such books and a page size of 10 ask for items 20 to 30.
            int fromItem = booksForUserAsPerCategory.size();
            int toItem = countForBooksPerService + (booksForUserAsPerCategory.size());
            KitabooServiceAPI.getObject().getServiceAdapter().fetchBooklistAsPerCategory(UserController.getInstance(getContext()).getUserVO().getToken(), categoryName, fromItem, toItem, new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
                        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", false);

                        ArrayList<IBook> booksPerCategory = ((BooklistPerCategoryResponse) response).getmBookArrayList();
                        // An empty reply changes nothing, though the flag has already been cleared
                        // above.
                        if (booksPerCategory != null && booksPerCategory.size() > 0) {
                            DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(booksPerCategory, booksPerCategory.get(0).getCategoryName());
                            DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), booksPerCategory, false);
                            DBController.getInstance(getContext()).getManager().updateOrAddCategories(Collections.singletonMap(booksPerCategory.get(0).getCategoryName(), booksPerCategory).entrySet().iterator(), UserController.getInstance(getContext()).getUserVO().getUserID());
                            if (mUsercategoriesColl != null) {
                                for (int i = 0; i < mUsercategoriesColl.size(); i++) {
                                    // Names are trimmed and matched ignoring case; the first match
                                    // gets the new books and the search stops.
                                    if (mUsercategoriesColl.get(i).getCatagoryName().trim().equalsIgnoreCase(booksPerCategory.get(0).getCategoryName().trim())) {
                                        ArrayList<UserBookVO> userBookVOList = new ArrayList<UserBookVO>();
                                        for (IBook book : booksPerCategory) {
                                            userBookVOList.add((UserBookVO) book);
                                        }
                                        mUsercategoriesColl.get(i).getCategoryBooks().addAll(userBookVOList);
                                        break;
                                    }
                                }
                                // Downloaded and Recently Viewed are not refreshed from here.
                                if (!categoryName.equals("Downloaded") && !categoryName.equals("Recently Viewed")) {

                                    if (currentTabosition == 0) {
                                        ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("All")).refreshCategoryAdapter(mUsercategoriesColl);

                                    } else {
                                        // Rebuilt from the database rather than from
                                        // mUsercategoriesColl, laid out with the books-per-row
                                        // count.
                                        ArrayList<IBook> booksForGivenCategoryAsPerDB = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName);
                                        ArrayList<UserCategoryVO> usercategories = DBController.getInstance(getContext()).getManager().getCategoryWiseBookshelfCategoryVO(usercategoryListWitoutCustomTab, booksForGivenCategoryAsPerDB, getResources().getInteger(R.integer.books_in_a_row_count));

                                        BookShelfTabFragment mShelfFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(categoryName);
                                        if (mShelfFragment != null) {
                                            mShelfFragment.refreshCategoryAdapter(usercategories);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void requestErrorOccured(ServiceException exception) {
                    // Clears the flag so the next swipe can try again.
                    Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", false);
                    requestErrorOccuredWhileFetchingBooksPerCategory(exception);
                }
            });
        } else {
            // Nothing is left to fetch, so the in-progress flag is cleared at once.
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", false);
        }
    }


    /**
     * Loads the next set of categories on the All tab once the last row is visible and fewer rows
     * are shown than the user has categories. Example: 8 rows with rows 5 to 7 visible gives 5 + 3
     * ≥ 8, and with 20 categories the pager runs. The shared flag keeps a second run from starting
     * while one is in flight.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        String tempcurrentCategoryName = currentCategoryName;
        if (view.getAdapter() == null) {
            return;
        }
        if (view.getAdapter().getCount() == 0) {
            return;
        }

        int itemCountPlusFirstVisibileItem = firstVisibleItem + visibleItemCount;

        // A set category entry takes the place of the static name.
        if (mData != null)
            tempcurrentCategoryName = mData.getCatagoryName().trim();


        if ((itemCountPlusFirstVisibileItem >= totalItemCount) && (totalItemCount < usercategoryListWitoutCustomTab.size()) && tempcurrentCategoryName != null && !tempcurrentCategoryName.isEmpty() && tempcurrentCategoryName.equals("All")) {
            if (!Utils.getSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false)) {// call service only if no first-bunch request is in progress
                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    //call Fetch booklist per category serivice here
                    getFirstBunchOfBooksForEachCategory();
                } else {
                    getFirstBunchOfBooksForEachSubCategory();//call fetch booklist per sub category service here
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    protected void showAccessCodeDialog() {


    }

    protected void showSignoutPopup(View v) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the paging flag so a run this instance left unfinished does not block later ones.
        Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false);
    }

    // function to call fetch booklist per sub category service for pagination
    private void getFirstBunchOfBooksForEachSubCategory() {
        int offSetSubFetch = 0;
        int lastSeenCatHitCount = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), 0);//if nothing stored on sharedprefernce of last seen catHit count return 0
        // A stored 0 is read the same as nothing stored, so after only index 0 has finished,
        // paging starts again at 0.
        if (lastSeenCatHitCount == 0) {
            offSetSubFetch = 0;
        } else {
            offSetSubFetch = lastSeenCatHitCount + 1;
        }
        int catCount = Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count));
        int noOfCategoryTobeFetched = offSetSubFetch + catCount;
        if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count))) {
            noOfCategoryTobeFetched = usercategoryListWitoutCustomTab.size(); //if no of category is less than pagination count that time fetch booklist for all catgeories.
        } else if (noOfCategoryTobeFetched == usercategoryListWitoutCustomTab.size()) {
            noOfCategoryTobeFetched = noOfCategoryTobeFetched - 1;
        }
        // Nothing starts once the start index reaches the category count.
        if (offSetSubFetch < usercategoryListWitoutCustomTab.size()) {
            // The footer is added only if one already exists; this pager does not make one.
            if (footerView != null && mExpandedList != null) {
                mExpandedList.addFooterView(footerView);
            }
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", true);
            startFetchingBooksPerSubCategoryService(usercategoryListWitoutCustomTab, offSetSubFetch, noOfCategoryTobeFetched);
        }
    }

    // function to call Fetch booklist per categroy service for pagination
    private void getFirstBunchOfBooksForEachCategory() {
        int offSetSubFetch = 0;
        int lastSeenCatHitCount = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), 0);//if nothing stored on sharedprefernce of last seen catHit count return 0
        if (lastSeenCatHitCount == 0) {
            offSetSubFetch = 0;
        } else {
            offSetSubFetch = lastSeenCatHitCount + 1;
        }
        int catCount = Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count));
        int noOfCategoryTobeFetched = offSetSubFetch + catCount;
        if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count))) {
            noOfCategoryTobeFetched = usercategoryListWitoutCustomTab.size(); //if no of category is less than pagination count that time fetch booklist for all catgeories.
        } else if (noOfCategoryTobeFetched == usercategoryListWitoutCustomTab.size()) {
            noOfCategoryTobeFetched = noOfCategoryTobeFetched - 1;
        }
        if (offSetSubFetch < usercategoryListWitoutCustomTab.size()) {
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", true);
            startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, offSetSubFetch, noOfCategoryTobeFetched);
        }
    }


    /**
     * Counts the categories of the current run that have finished, by reply, error or skip. It
     * starts at the run's first index, and the run is over when it reaches the end index.
     */
    private int catRequestHitCount = 0;
    /**
     * Progress row shown under the list while the category pager runs; null while none is shown.
     */
    private ViewGroup footerView;

    /**
     * For each category index of the run, loads its sub-categories from the database and handles
     * those whose category name equals the parent's. A sub-category is fetched when the number of
     * stored books differs from its total; otherwise its progress is recorded at once. Each reply,
     * error or skip advances the shared counter.
     */
    private void startFetchingBooksPerSubCategoryService(ArrayList<IUserCategory> usercategoryListWitoutCustomTab, int catRequestHitCountInitial, int categoryRequestHitCountFinal) {
        catRequestHitCount = catRequestHitCountInitial;
        for (int i = catRequestHitCountInitial; i < categoryRequestHitCountFinal; i++) {
            ArrayList<IUserCategory> subcategorysList = DBController.getInstance(getContext()).getManager().getSubCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(), usercategoryListWitoutCustomTab.get(i).getCatagoryName());
            for (int j = 0; j < subcategorysList.size(); j++) {
                if (subcategorysList.get(j).getCatagoryName().equalsIgnoreCase(usercategoryListWitoutCustomTab.get(i).getCatagoryName())) {
                    if (((i >= usercategoryListWitoutCustomTab.size()) || usercategoryListWitoutCustomTab.get(i) == null) && ((j >= subcategorysList.size()) || (subcategorysList.get(i) == null))) {
                        if (footerView != null) {
                            mExpandedList.removeFooterView(footerView);
                        }
                        return;
                    } else {
                        String categoryName = usercategoryListWitoutCustomTab.get(i).getCatagoryName().trim();
                        String subCategoryName = subcategorysList.get(j).getSubCategoryName().trim();

                        ArrayList<IBook> booksForUserAsPerDB = DBController.getInstance(getContext()).getManager().getAllBooksBySubCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName, subCategoryName);
                        int totalNoOfBooksForSubCategory = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForSubCategory(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName, subCategoryName);
                        if (booksForUserAsPerDB.size() != totalNoOfBooksForSubCategory) {
                            // Sub-category requests carry no item range; each asks for the
                            // sub-category's book list.
                            KitabooServiceAPI.getObject().getServiceAdapter().fetchBookListAsPerSubCategory(UserController.getInstance(getContext()).getUserVO().getToken(), subCategoryName, categoryName, new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(IServiceResponse response) {

                                    // The index is stored before the counter moves, so the stored
                                    // value is the last finished index and the next run starts one
                                    // past it.
                                    Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
                                    catRequestHitCount++;
                                    setFisrtBunchBookServiceDone(catRequestHitCount, categoryRequestHitCountFinal); //set boolean false if catRequestHitCount == categoryRequestHitCountFinal after increasing 1 on catRequestHitCount
                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST)) {

                                        ArrayList<IBook> booksPerSubCategoryList = ((BookListPerSubCategoryResponse) response).getmBookArrayList();
                                        if (booksPerSubCategoryList != null && booksPerSubCategoryList.size() > 0) {

                                            DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(booksPerSubCategoryList, booksPerSubCategoryList.get(0).getCategoryName());
                                            DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), booksPerSubCategoryList, false);
                                            // Only tab 0 rebuilds its list here; other tabs are
                                            // left as they are.
                                            if (currentTabosition == 0 && mUsercategoriesColl != null) {
                                                ArrayList<IBook> booksForUserAsPerDB = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
                                                mUsercategoriesColl = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryVoOfUserID(usercategoryListWitoutCustomTab, booksForUserAsPerDB);
                                                refreshCategoryAdapter(mUsercategoriesColl);

                                            }

                                        }

                                    }

                                }

                                @Override
                                public void requestErrorOccured(ServiceException exception) {
                                    // Once a session error has been flagged, later failures skip
                                    // the error handling, so the alert is not repeated. The
                                    // counter still moves, so the run can end.
                                    if (!Utils.getSharedPreferenceBooleanValue(getContext(), "sessionErrorOccurForBookListService", false)) {
                                        requestErrorOccuredWhileFetchingBooksPerCategory(exception);
                                    }
                                    catRequestHitCount++;
                                    setFisrtBunchBookServiceDone(catRequestHitCount, categoryRequestHitCountFinal); //set boolean false if catRequestHitCount == categoryRequestHitCountFinal
                                }
                            });
                        } else {
                            Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
                            catRequestHitCount++;
                            setFisrtBunchBookServiceDone(catRequestHitCount, categoryRequestHitCountFinal); //set boolean false if catRequestHitCount == categoryRequestHitCountFinal after increasing 1 on catRequestHitCount
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks category indexes from the first to the end of the run, sending one request per
     * category whose stored books are fewer than its total and recording progress at once for
     * complete ones. Requests go out without waiting for each other, and completions are tallied
     * through the shared counter. An index past the list or a null entry removes the footer and
     * ends the loop.
     */
    private void startFetchingBooksPerCategorySerice(ArrayList<IUserCategory> usercategoryObjListWitoutCustomTab, int catRequestHitCountInitial, int categoryRequestHitCountFinal) {
        catRequestHitCount = catRequestHitCountInitial;
        int i = catRequestHitCountInitial;
        while (i < categoryRequestHitCountFinal) {
            if (i >= usercategoryObjListWitoutCustomTab.size() || usercategoryObjListWitoutCustomTab.get(i) == null) {

                if (footerView != null) {
                    System.out.println("footer view removed 1");
                    mExpandedList.removeFooterView(footerView);
                    footerView = null;
                }
                return;
            } else {

                String categoryName = usercategoryObjListWitoutCustomTab.get(i).getCatagoryName().trim();

                ArrayList<IBook> booksForUserAsPerDB = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName);
                int totalNoOfBooksForCategory = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName);
                if (booksForUserAsPerDB.size() < totalNoOfBooksForCategory) {
                    // The footer is made once per run, at its first index, and only if that
                    // category needs a request.
                    if (i == catRequestHitCountInitial && footerView == null && mExpandedList != null) {
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        footerView = (ViewGroup) inflater.inflate(R.layout.footer_progressbar, mExpandedList, false);
                        mExpandedList.addFooterView(footerView);
                    }
                    int countForBooksPerService = 0;
                    if (getContext().getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty()) {
                        countForBooksPerService = Integer.parseInt("0");
                    } else {
                        countForBooksPerService = Integer.parseInt(getContext().getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
                    }

                    // The page starts after the stored books. Example: 12 stored with a page size
                    // of 10 asks for items 12 to 22.
                    int fromItem = booksForUserAsPerDB.size();
                    int toItem = countForBooksPerService + (booksForUserAsPerDB.size());

                    KitabooServiceAPI.getObject().getServiceAdapter().fetchBooklistAsPerCategory(UserController.getInstance(getContext()).getUserVO().getToken(), categoryName, fromItem, toItem, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {

                            // The same store-then-advance order as the sub-category pager.
                            Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
                            catRequestHitCount++;
                            setFisrtBunchBookServiceDone(catRequestHitCount, categoryRequestHitCountFinal);

                            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {

                                ArrayList<IBook> booksPerCategory = ((BooklistPerCategoryResponse) response).getmBookArrayList();
                                if (booksPerCategory != null && booksPerCategory.size() > 0) {

                                    DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(booksPerCategory, booksPerCategory.get(0).getCategoryName());
                                    DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), booksPerCategory, false);
                                    DBController.getInstance(getContext()).getManager().updateOrAddCategories(Collections.singletonMap(booksPerCategory.get(0).getCategoryName(), booksPerCategory).entrySet().iterator(), UserController.getInstance(getContext()).getUserVO().getUserID());
                                    // Only tab 0 rebuilds; the category itself has already been
                                    // merged into the user's categories above.
                                    if (currentTabosition == 0 && mUsercategoriesColl != null) {
                                        ArrayList<IBook> booksForUserAsPerDB = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
                                        mUsercategoriesColl = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryVoOfUserID(usercategoryObjListWitoutCustomTab, booksForUserAsPerDB);
                                        refreshCategoryAdapter(mUsercategoriesColl);

                                    }

                                }

                            }

                        }

                        @Override
                        public void requestErrorOccured(ServiceException exception) {
                            if (!Utils.getSharedPreferenceBooleanValue(getContext(), "sessionErrorOccurForBookListService", false)) {
                                requestErrorOccuredWhileFetchingBooksPerCategory(exception);
                            }
                            catRequestHitCount++;
                            setFisrtBunchBookServiceDone(catRequestHitCount, categoryRequestHitCountFinal);

                        }
                    });
                } else {
                    // The category is already complete, so its progress is stored and the counter
                    // advances without a request.
                    Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
                    catRequestHitCount++;
                    setFisrtBunchBookServiceDone(catRequestHitCount, categoryRequestHitCountFinal);
                }
                i++;
            }
        }

    }

    //remove footerView when iteration for no of categories compeleted.
    private void setFisrtBunchBookServiceDone(int catRequestHitCount, int categoryRequestHitCountFinal) {
        if (catRequestHitCount == categoryRequestHitCountFinal) {
            System.out.println("footer view removed 2");
            if (footerView != null) {
                mExpandedList.removeFooterView(footerView);
                footerView = null;
            }
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false);

        }
    }


    /**
     * Only the first entry of the invalid-fields map is checked. With auto log-off, code 103 sets
     * "sessionErrorOccurForBookListService" and shows the session-expired alert, which logs the
     * user out when OK is pressed; without it, a new token is asked for, which the shelf activity
     * stores (or, when refused, tells the user of). When the failed request was the token refresh
     * itself, only a short toast is shown.
     */
    private void requestErrorOccuredWhileFetchingBooksPerCategory(ServiceException exception) {
        if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> error = exception.getInvalidFields().entrySet().iterator().next();
            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && error.getValue() == 103) {
                Utils.insertSharedPreferenceBooleanValue(getContext(), "sessionErrorOccurForBookListService", true);
                showSessionExpiredAlert();
            } else if (error.getValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), (BookShelfBaseActivity) getActivity());
            } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }


    /**
     * Tells the server the book's licence was used, sending the book type, or "ANDROID" when the
     * type is missing or DEFAULT. Success and failure both mark the book unzipped, run the
     * post-download task, compute the file size and redraw. They differ in where the size text
     * goes and in the messages a failure shows.
     */
    public void downloadCompleted(final IBook tmpBook) {


        KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(getContext()).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType() != null && (!tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT")) ? tmpBook.getBookType().toString() : "ANDROID", new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO) tmpBook);

                mCalculateFileSize = new CalculateFileSize(getActivity(), new CalculateSizeCompleteListener() {

                    @Override
                    public void filesSizeCalculated(String totalFileSize) {
                        // On success the size goes to the fragment of the current tab, which may
                        // be a different instance from this one.
                        refrashLayoutAsPerTab(totalFileSize);
                    }


                    private void refrashLayoutAsPerTab(String stringForBookSizeAndTime) {
                        BookShelfTabFragment fragment = getCuttrentFragment();
                        if (fragment != null) {
                            fragment.invalidatePreviewLayout(stringForBookSizeAndTime);
                        }


                    }


                });
                mCalculateFileSize.execute((UserBookVO) tmpBook);
                refreshAdapters();
                // A reply to a token refresh stores the new token for the user.
                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    RefreshUserTokenResponse userTokenResponse = (RefreshUserTokenResponse) response;
                    DBController.getInstance(getActivity()).getManager().updateUserToken(userTokenResponse.getUserVO());
                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO) tmpBook);

                mCalculateFileSize = new CalculateFileSize(getContext(), new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String totalFileSize) {
                        // On failure the size goes to this fragment's own adapter.
                        mCategoryExpandableAdapter.invalidatePreviewLayout(totalFileSize);
                    }
                });
                mCalculateFileSize.execute((UserBookVO) tmpBook);
                refreshAdapters();
                if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

                    Map.Entry<String, Integer> error = exception.getInvalidFields().entrySet().iterator().next();
                    // Code 103 shows the session-expired alert here, whatever the auto log-off
                    // setting.
                    if (error.getValue() == 103) {

                        showSessionExpiredAlert();
                    } else if (error.getValue() == 103) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController
                                .getInstance(getActivity()).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);

                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(getActivity(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        // Any other error shows the message for its code, then a book-unavailable
                        // toast.
                        if (error != null && error.getValue() != null) {
                            String mMessage = Utils.getMessageForError(getActivity(), error.getValue());
                            DialogUtils.displayToast(getActivity(), mMessage, Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        DialogUtils.displayToast(getActivity(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                }
            }
        });


    }

    /**
     * Returns the fragment registered under the shared current name, or under "" when no name is
     * set; the lookup can return null.
     */
    private BookShelfTabFragment getCuttrentFragment() {

        return (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance
                (currentCategoryName != null ? currentCategoryName : "");
    }

    /**
     * On the My Books tab, reloads favourites and puts them on the current tab. A book the
     * database returns several times in a row is kept once. Example: IDs 5, 5, 7 become 5, 7.
     */
    public void unmarkAsFavouite() {
        if (getActivity() != null) {
            BookShelfTabFragment mCurrentFragment = getCuttrentFragment();
            if (mCurrentFragment != null) {
                if (currentCategoryName != null && currentCategoryName.equals("My Books")) {
                    ArrayList<IBook> favoriteBooks = DBController.getInstance(getContext()).getManager().getAllFavouriteBookList(UserController.getInstance(getContext()).getUserVO().getUserID());
                    long bookID = 0;
                    ArrayList<IBook> favouriteLisWithOnlySingleBookID = new ArrayList<>();
                    for (int i = 0; i < favoriteBooks.size(); i++) {
                        if (bookID != favoriteBooks.get(i).getBookID()) {
                            bookID = favoriteBooks.get(i).getBookID();
                            favouriteLisWithOnlySingleBookID.add(favoriteBooks.get(i));
                        }
                    }
                    ArrayList<UserCategoryVO> favouriteList = DBController.getInstance(getContext()).getManager().getFavouriteBooklist(favouriteLisWithOnlySingleBookID, getContext().getResources().getInteger(R.integer.books_in_a_row_count));
                    getCuttrentFragment().refreshCategoryAdapter(favouriteList);
                }
            }
        }
    }

    /**
     * On the Downloaded tab, rebuilds the current tab from the user's downloaded books after a
     * delete.
     */
    public void onDeleteFinish(IBook book) {
        if (getActivity() != null) {
            BookShelfTabFragment mCurrentFragment = getCuttrentFragment();
            if (mCurrentFragment != null) {
                if (currentCategoryName != null && currentCategoryName.equals("Downloaded")) {
                    ArrayList<IBook> downloadedBooks = DBController.getInstance(getActivity()).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
                    ArrayList<UserCategoryVO> downloadedList = DBController.getInstance(getActivity()).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(downloadedBooks, getResources().getInteger(R.integer.books_in_a_row_count));
                    getCuttrentFragment().refreshCategoryAdapter(downloadedList);
                }
            }
        }
    }

    /**
     * Runs after a licence report. In the background, the updated version is recorded as the
     * book's previous version unless the download failed. On the main thread, the book is then
     * marked downloaded in the database and the list is redrawn.
     */
    private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

        @Override
        public int getPriority() {
            return 1;
        }

        @Override
        protected UserBookVO doInBackground(UserBookVO... params) {

            if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
                params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(UserBookVO result) {
            super.onPostExecute(result);

            DBController.getInstance(getContext()).getManager().setBookDownloaded(result.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), true);
            // With the "innerViewClicked" flag set, only the inner list redraws; otherwise the
            // whole list does.
            if (Utils.getSharedPreferenceBooleanValue(getContext(), "innerViewClicked", false)) {
                mCategoryExpandableAdapter.notifyChildListAdapter(); //if inner view clicked that time updading only child adapter.
            } else {
                mCategoryExpandableAdapter.notifyDataSetChanged();
            }
        }
    }


    private class RefreshAdapter extends AsyncTask<ArrayList<UserCategoryVO>, Void, Void> {
        ArrayList<UserCategoryVO> booksCollPerUserId;

        public RefreshAdapter(ArrayList<UserCategoryVO> booksCollPerUserId) {
            this.booksCollPerUserId = booksCollPerUserId;
        }

        @Override
        protected Void doInBackground(ArrayList<UserCategoryVO>... params) {
            mCategoryExpandableAdapter.setData(params[0], getContext());
            mCategoryExpandableAdapter.notifyDataSetChanged();
            return null;
        }

    }

    /**
     * Handles only recently viewed replies. Their books and user mappings are stored, then the
     * Recently Viewed tab, if registered and this fragment is attached, is rebuilt from the
     * database.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {


        if (response != null) {
            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)) {
                ArrayList<IBook> mBookArrayList = ((RecentlyViewedBookshelfResponse) response).getmBookArrayList();
                DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(mBookArrayList);
                DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mBookArrayList, true);
                BookShelfTabFragment mShelfFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");
                getCuttrentFragment();
                if (mShelfFragment != null && getActivity() != null) {
                    ArrayList<IBook> recentlyViewedBooks = DBController.getInstance(getContext()).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
                    mShelfFragment.refreshCategoryAdapter(DBController.getInstance(getContext()).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(recentlyViewedBooks, getResources().getInteger(R.integer.books_in_a_row_count)));
                }
            }
        }

    }

    /**
     * Sends unsynced recently viewed entries as one session history: a "sessionHistory" array
     * whose items hold "collection_book_id" (the book ID as text) and "time" (its view timestamp).
     * On success they are marked synced, and for clients other than sub-category clients the
     * recently viewed shelf is requested with this fragment as listener. On failure they stay
     * marked unsynced for a later call. With nothing to send, the shelf is requested at once.
     */
    public void callSaveSessionOrRecentlyViewedRequest() {
        final ArrayList<IBook> booksRecentlyViewedNotSynced = DBController.getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());

        if (booksRecentlyViewedNotSynced.size() > 0) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                JSONArray sessionHistory = new JSONArray();
                for (IBook book : booksRecentlyViewedNotSynced) {
                    JSONObject sessionJson = new JSONObject();
                    sessionJson.put("collection_book_id", book.getBookID() + "");
                    sessionJson.put("time", book.getRecentlyViewTimeStamp());
                    sessionHistory.put(sessionJson);
                }
                json.put("sessionHistory", sessionHistory);

                if (json != null && json.has("sessionHistory")) {
                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), json, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {

                            Log.d("", "requestCompleted" + response);
                            DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), booksRecentlyViewedNotSynced, true);

                            if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                                KitabooServiceAPI.getObject().getServiceAdapter().recentlyViewedBooksOnBookshelf(UserController.getInstance(getContext()).getUserVO().getToken(), BookShelfTabFragment.this);
                            }
                        }

                        @Override
                        public void requestErrorOccured(ServiceException exception) {
                            Log.d("", "requestErrorOccured");
                            ArrayList<IBook> mBooksForestModeNotSelected = new ArrayList<>();

                            // Each book keeps its recently viewed flag and timestamp before being
                            // written back as unsynced.
                            for (IBook book : booksRecentlyViewedNotSynced) {
                                book.setIsRecentlyViewed(true);
                                book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                                mBooksForestModeNotSelected.add(book);
                            }
                            DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mBooksForestModeNotSelected, false);
                        }
                    });
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                KitabooServiceAPI.getObject().getServiceAdapter().recentlyViewedBooksOnBookshelf(UserController.getInstance(getContext()).getUserVO().getToken(), this);

            }
        }
    }


    /**
     * Only recently viewed failures are handled. Code 103 shows the session alert when auto
     * log-off is on, and otherwise asks for a new token, which the shelf activity stores (or, when
     * refused, tells the user of).
     */
    @Override
    public void requestErrorOccured(ServiceException exception) {
        if (exception != null && exception.getResponseRequestType().equals(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)) {
            if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

                Map.Entry<String, Integer> error = exception.getInvalidFields().entrySet().iterator().next();

                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && error.getValue() == 103) {
                    showSessionExpiredAlert();
                } else if (error.getValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), (BookShelfBaseActivity) getActivity());

                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Tells the user the session has ended; OK logs the user out in the database, opens the
     * launcher and resets the web-view token flag.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(getActivity()),
                1,
                getActivity(),
                getResources().getString(R.string.alert_error),
                getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(getActivity()).getManager().logoutUserByID(UserController.getInstance(getActivity()).getUserVO().getUserID());
                        Utils.startLauncherActivity(getActivity());
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                }
        );
    }

    @Override
    public void onStart() {
        super.onStart();


    }


    @Override
    public void onResume() {
        super.onResume();
        // The shelf is shown again (a preview slide show has gone), so it answers taps again.
        BaseActivity.isReaderOpen = false;
        // The Recently Viewed tab is rebuilt from the database each time the fragment resumes,
        // through the current-tab fragment.
        if (currentCategoryName.equals("Recently Viewed")) {
            ArrayList<IBook> recentlyViewedBooks = DBController.getInstance(getContext()).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
            ArrayList<UserCategoryVO> recentlyViewedList = DBController.getInstance(getContext()).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(recentlyViewedBooks, getContext().getResources().getInteger(R.integer.books_in_a_row_count));
            BookShelfTabFragment mCurrentFragment = getCuttrentFragment();
            mCurrentFragment.refreshCategoryAdapter(recentlyViewedList);
        }
    }


}
