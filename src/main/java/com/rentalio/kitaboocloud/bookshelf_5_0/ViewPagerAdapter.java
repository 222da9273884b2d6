/*
 * Builds the bookshelf's tab list and supplies one BookShelfTabFragment per tab to a ViewPager.
 * The tab list starts with fixed entries (All, then Favourites or My Books, Downloaded, and
 * Recently Viewed on non-ltpm clients), followed by the user's categories from the database. Each
 * fragment is obtained from BookShelfFragmentController and registered in GlobalDataManager under
 * its category name. When a page is selected, that tab's rows are rebuilt from the database and
 * pushed into the registered fragment. The shared bookShelfTabFragment field also receives
 * download and search callbacks. getCategoryVO and sortCollCategoryByName group and order books
 * into UserCategoryVO rows for the collection-style shelf.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Acts as the pager's adapter and as its page-change listener, since the constructor registers it
 * on the pager. It is also the service listener for the recently-viewed request and the listener
 * for "view all" on a category group.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter implements IServiceResponseListener, ViewPager.OnPageChangeListener, BookCollectionCategoryGroupView.ICategoryGroupViewListner {
    private ArrayList<UserCategoryVO> categoriesColl;
    /**
     * Filled only in the user-category branch of getUserCategoryVoListForTab, then used there for
     * ltpm sub-category grouping.
     */
    private ArrayList<IUserCategory> userSubCategoryList;
    private Context ctx;
    /**
     * Holds the fragment most recently returned by getItem, not necessarily the visible one.
     * onPageSelected swaps it to the selected tab's fragment while rebuilding rows and then
     * restores it.
     */
    private BookShelfTabFragment bookShelfTabFragment;
    private BookShelfMobileFragment bookShelfMobileFragment;
    private ArrayList<IBook> booksForUserAsPerDB;
    /**
     * Position selected before the current one, starting at 0. onPageSelected uses it to close the
     * collection preview on the tab being left.
     */
    private int lastTabPosition;
    private final ViewPager mCategoryPager;
    /**
     * Tab order: the index in this list is the pager position, so getItem, getPageTitle and every
     * position lookup read from it.
     */
    private ArrayList<IUserCategory> userCategorylist;
    /**
     * Maps a category name to its pager position for viewAllBooksUnderCategory.
     */
    private HashMap<String, Integer> categoryMap;

    public ViewPagerAdapter(Context ctx, FragmentManager fm, ViewPager mCategoryPager) {
        super(fm);
        this.ctx = ctx;
        this.mCategoryPager = mCategoryPager;
        mCategoryPager.addOnPageChangeListener(this);

        // Logged in uses the current user's ID. Logged out uses -1 when online or when this is not
        // a voyger client. Otherwise the user ID saved in myPrefs under "userid" is used, or -1 when
        // none is saved, and a saved ID must parse as a long.
        if (DBController.getInstance(ctx).getManager().isCheckLogin()) {
            // The list returned here becomes the tab list; the fixed tabs are inserted in front of
            // it below.
            userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID());
        } else {
            if (Utils.isOnline(ctx) || !ctx.getResources().getBoolean(R.bool.is_voyger_client)) {
                userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(-1);
            } else {
                String savedUserId = Utils.getSharedPreferenceStringValue(this.ctx, "myPrefs", "userid", "");
                userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(savedUserId.isEmpty() ? -1 : Long.parseLong(savedUserId));

            }
        }
        // The fixed tabs are inserted at fixed indexes, which shifts the database categories
        // right. On a non-ltpm client the order is All 0, Favourites 1, Downloaded 2, Recently
        // Viewed 3, and the first database category is 4. On an ltpm client it is All 0, My Books
        // 1, Downloaded 2, and database categories start at 3.
        UserCategoryVO categoryVO = new UserCategoryVO();
        categoryVO.setCategoryName("All");
        userCategorylist.add(0, categoryVO);
        if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
            UserCategoryVO categoryVO1 = new UserCategoryVO();
            categoryVO1.setCategoryName("My Books");
            userCategorylist.add(1, categoryVO1);
        } else {
            UserCategoryVO categoryVO1 = new UserCategoryVO();
            categoryVO1.setCategoryName("Favourites");
            userCategorylist.add(1, categoryVO1);
        }
        UserCategoryVO categoryVO1 = new UserCategoryVO();
        categoryVO1.setCategoryName("Downloaded");
        userCategorylist.add(2, categoryVO1);
        if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
            UserCategoryVO recentlyViewedModelCa = new UserCategoryVO();
            recentlyViewedModelCa.setCategoryName("Recently Viewed");
            userCategorylist.add(3, recentlyViewedModelCa);
        }
        // Built after all insertions so the positions match the final tab order. A repeated name
        // keeps the later index, because put overwrites the earlier entry.
        categoryMap = new HashMap<String, Integer>();
        for (int count = 0; count < userCategorylist.size(); count++) {
            categoryMap.put(userCategorylist.get(count).getCatagoryName(), count);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment for the position exists in the
        // FragmentManager yet. Each call overwrites the shared field with the newly created
        // fragment.
        bookShelfTabFragment = (BookShelfTabFragment) BookShelfFragmentController.getInstance(ctx).returnBookShelfFragment(ctx, userCategorylist, position, ViewPagerAdapter.this);
        // Registering under the category name lets onPageSelected and onConfigurationChanged find
        // a tab's fragment by name. A second fragment with the same name replaces the first.
        GlobalDataManager.getInstance().addFragmentInstance(userCategorylist.get(position).getCatagoryName(), bookShelfTabFragment);
        return bookShelfTabFragment;
    }

    @Override
    public int getCount() {
        return userCategorylist.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Upper-cased with the default locale for the tab strip.
        return userCategorylist.get(position).getCatagoryName().toUpperCase();
    }

    /**
     * Maps 0 to all books, 1 to downloaded, 2 to recently viewed, and any other position to the
     * category named at that index of the tab list.
     */
    private ArrayList<IBook> getBookListForMobile(int position){
        if(position == 0){
            return DBController.getInstance(ctx).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
        }else if(position == 1){
            return DBController.getInstance(ctx).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
        }else if(position == 2){
            return DBController.getInstance(ctx).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
        }else{
            return DBController.getInstance(ctx).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(ctx).getUserVO().getUserID(), userCategorylist.get(position).getCatagoryName());
        }
    }
    /**
     * Builds the row data for the tab at the given position. Each branch first reports the tab
     * index and name to bookShelfTabFragment, so that field must be non-null; both callers check
     * it before calling.
     */
    private ArrayList<UserCategoryVO> getUserCategoryVoListForTab(int position)
    {
        ArrayList<UserCategoryVO> collect;
        if(position==0){
            bookShelfTabFragment.currentTabDetails(position,"All");
            ArrayList<IBook> updatetedGetAllBooksByUserID = DBController.getInstance(ctx).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
            collect = DBController.getInstance(ctx).getManager().getAllBooksByCategoryVoOfUserID(userCategorylist, updatetedGetAllBooksByUserID);
        }else if(position==1){
            ArrayList<IBook> favouriteBookList;
            bookShelfTabFragment.currentTabDetails(position,userCategorylist.get(position).getCatagoryName());
            favouriteBookList = DBController.getInstance(ctx).getManager().getAllFavouriteBookList(UserController.getInstance(ctx).getUserVO().getUserID());
            // Only adjacent duplicates are dropped, so the result relies on the favourites query
            // returning equal IDs next to each other. For example, IDs 5, 5, 7, 5 become 5, 7, 5.
            // Because preBookId starts at 0, a first entry with book ID 0 is also skipped.
            long preBookId = 0;
            ArrayList<IBook> bookList = new ArrayList<>();
            for (int i =0; i< favouriteBookList.size();i++){
                if(preBookId != favouriteBookList.get(i).getBookID()){
                    preBookId = favouriteBookList.get(i).getBookID();
                    bookList.add(favouriteBookList.get(i));
                }
            }
            // Splits the de-duplicated favourites into rows of books_in_a_row_count.
            collect = DBController.getInstance(ctx).getManager().getFavouriteBooklist(bookList,ctx.getResources().getInteger(R.integer.books_in_a_row_count));
        }else if(position==2){
            bookShelfTabFragment.currentTabDetails(position,"Downloaded");
            ArrayList<IBook> downBooks = DBController.getInstance(ctx).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
            collect = DBController.getInstance(ctx).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(downBooks,ctx.getResources().getInteger(R.integer.books_in_a_row_count));
        }else if(!ctx.getResources().getBoolean(R.bool.is_ltpm_client) && position==3){
            bookShelfTabFragment.currentTabDetails(position,"Recently Viewed");

            ArrayList<IBook> recBooks = DBController.getInstance(ctx).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
            collect = DBController.getInstance(ctx).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(recBooks,ctx.getResources().getInteger(R.integer.books_in_a_row_count));
            if(bookShelfTabFragment!=null){
                // After the rows are built, the fragment is asked to send its session or
                // recently-viewed request.
                bookShelfTabFragment.callSaveSessionOrRecentlyViewedRequest();
            }
        }else{
            /**
             * Position --> Category Name
             */
            bookShelfTabFragment.currentTabDetails(position,userCategorylist.get(position).getCatagoryName().trim());
            ArrayList<IBook> categoryBooks = DBController.getInstance(ctx).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(ctx).getUserVO().getUserID(),userCategorylist.get(position).getCatagoryName());
            // Stored in the field as well as used below for the ltpm sub-category grouping.
            userSubCategoryList = DBController.getInstance(ctx).getManager().getSubCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), userCategorylist.get(position).getCatagoryName());

            if(ctx.getResources().getBoolean(R.bool.is_ltpm_client)){
                // On ltpm clients, a category tab is grouped by its sub-categories.
                collect=DBController.getInstance(ctx).getManager().getSubCategoryBooksByCategoryVoOfUserID(userCategorylist.get(position).getCatagoryName(),categoryBooks,userSubCategoryList);
            }else{
                // On other clients, the category's books are laid out using the whole tab list and
                // the row size.
                collect = DBController.getInstance(ctx).getManager().getCategoryWiseBookshelfCategoryVO(userCategorylist, categoryBooks,ctx.getResources().getInteger(R.integer.books_in_a_row_count));
            }
        }
        return collect;
    }
    @Override
    public void onPageSelected(int position) {
        Log.d("", "position : " );
        // Acts only when a fragment is registered under the selected tab's name and at least one
        // fragment has been created. Otherwise it just records the position.
        if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName()) != null) {
            if(bookShelfTabFragment!=null){

                // The field is pointed at the selected tab's fragment while rows are built, so the
                // currentTabDetails calls inside getUserCategoryVoListForTab reach that fragment.
                // It is then restored to the last created fragment.
                BookShelfTabFragment lastCreatedFragment = bookShelfTabFragment;
                bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName());
                ArrayList<UserCategoryVO> tabUserCategoryColl = getUserCategoryVoListForTab(position);
                bookShelfTabFragment.currentTabDetails(position,userCategorylist.get(position).getCatagoryName().trim());
                bookShelfTabFragment = lastCreatedFragment;
                // On a non-ltpm client, a user category tab (position above 3) with no local rows
                // asks the service for that category's books instead of showing an empty list.
                if(!ctx.getResources().getBoolean(R.bool.is_ltpm_client) && position>3 && tabUserCategoryColl.size()==0){
                    ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName())).callGetBookListServiceForScrolledCategory(userCategorylist.get(position).getCatagoryName());
                }else{
                    ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName())).refreshCategoryAdapter(tabUserCategoryColl);
                    ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName())).closeCollectionPreviewLayout();

                }
            }

        }

        // Stored after handling, so that during the call lastTabPosition still names the tab being
        // left.
        lastTabPosition = position;

    }

    /**
     * Required by OnPageChangeListener; nothing is done while a page scrolls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Required by OnPageChangeListener; scroll state changes need no handling here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * This Method is used to inform that a book download was interrupted
     *
     * @param downloadable
     */
    public void downloadIntrrupted(IDownloadable downloadable) {
        // Forwarded only to the most recently created fragment; it is dropped when no fragment
        // exists yet.
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.downloadIntrrupted(downloadable);
        }
    }

    /**
     * This Method is used to inform book is downloaded
     *
     * @param downloadable
     */
    public void downloadCompleted(IBook downloadable) {
        // Forwarded only to the most recently created fragment; it is dropped when no fragment
        // exists yet.
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.downloadCompleted(downloadable);
        }
    }

    /**
     * Refreshes the tab fragment with each category's cached book list after a delay.
     */
    private void callCategoryServices() {
        // Posts one task per tab, all due about one second later. Each task passes that category's
        // list from GlobalDataManager, or null when none is cached, to the same fragment.
        for (int i = 0; i < userCategorylist.size(); i++) {
            // Copied into a final local because the anonymous Runnable can capture only
            // effectively final variables.
            final int finalI = i;
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bookShelfTabFragment.refreshCategoryAdapter((ArrayList) GlobalDataManager.getInstance().getBooklistPerCategoryMap().get(userCategorylist.get(finalI).getCatagoryName()));

                }
            }, 1000);
        }

    }

    /**
     * This method used get Recently Viewed Books.
     */
    private void recentlyViewedBooksAPI() {
        // Passes this adapter as the listener, so the service result comes back through
        // requestCompleted or requestErrorOccured.
        KitabooServiceAPI.getObject().getServiceAdapter().recentlyViewedBooksOnBookshelf(UserController.getInstance(ctx).getUserVO().getToken(), this);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        ArrayList<IBook> bookArryList;
        // The cast assumes the only request sent with this listener is the recently-viewed one;
        // any other response type throws ClassCastException.
        RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (RecentlyViewedBookshelfResponse) response;
        bookArryList = recentlyViewedBookshelfResponse.getmBookArrayList();
    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {

    }

    /**
     *
     * @param userCategoryVoArrList, Ordered list of collection by name and but book collection always comes first.
     */
    private ArrayList<UserCategoryVO> sortCollCategoryByName(ArrayList<UserCategoryVO> userCategoryVoArrList) {

        // Entries with a null name are dropped first, so the equalsIgnoreCase and toUpperCase
        // calls below never see null.
        ArrayList<UserCategoryVO> finalCategorySorted = new ArrayList<>();

        for (int j = 0; j < userCategoryVoArrList.size(); j++) {
            if (userCategoryVoArrList.get(j).getCatagoryName() != null) {
                finalCategorySorted.add(userCategoryVoArrList.get(j));

            }
        }
        UserCategoryVO myCollectionCategoryVO = null, OtherColletionCategoryVO=null;
        // Pulls out the Others entry and the my_collection entry. A removal shifts later entries
        // down, which is why each test re-checks the index against the current size.
        for (int i = 0; i < finalCategorySorted.size(); i++) {

            if (i < finalCategorySorted.size()) {
                if (finalCategorySorted.get(i).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.Others_collection_Catogory))) {
                    OtherColletionCategoryVO = finalCategorySorted.get(i);
                    finalCategorySorted.remove(i);

                }


            }
            if (i < finalCategorySorted.size()) {
                if (finalCategorySorted.get(i).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.my_collection))) {
                    myCollectionCategoryVO = finalCategorySorted.get(i);
                    finalCategorySorted.remove(i);
                }
            }
        }
        if (finalCategorySorted.size() > 0) {
            // Compared on upper-cased names so that letter case does not affect the order.
            Collections.sort(finalCategorySorted, new AlphanumComparator() {
                @Override
                public int compare(Object o1, Object o2) {

                    return super.compare(((UserCategoryVO) o1).getCatagoryName().toUpperCase(), ((UserCategoryVO) o2).getCatagoryName().toUpperCase());
                }
            });

        }
        if (myCollectionCategoryVO != null) {
            if (myCollectionCategoryVO.getNoOfBooks() > 0) {
                // Only the my_collection entry has its books sorted, by upper-cased collection
                // title, and only when it has books.
                Collections.sort(myCollectionCategoryVO.getCategoryBooks(), new AlphanumComparator() {
                    @Override
                    public int compare(Object o1, Object o2) {

                        return super.compare(((UserBookVO) o1).getBookCollectionTitle().toUpperCase(), ((UserBookVO) o2).getBookCollectionTitle().toUpperCase());
                    }
                });
            }
        }
        // The final order is my_collection first, the sorted rest, then Others last. For input B,
        // O, M, a (O is Others, M is my_collection), the result is M, a, B, O.
        if (myCollectionCategoryVO != null)
            finalCategorySorted.add(0, myCollectionCategoryVO);
        if (OtherColletionCategoryVO!=null)
            finalCategorySorted.add( OtherColletionCategoryVO);
        return finalCategorySorted;
    }


    /**
     * This method is used for getting category data
     * */
    @SuppressWarnings("unchecked")
    protected ArrayList<UserCategoryVO> getCategoryVO() {

        // Everything below runs inside a try block, so any exception leaves this list as far as it
        // was built, which is empty if the failure comes before grouping starts.
        ArrayList<UserCategoryVO> categoryArrayList = new ArrayList<UserCategoryVO>();

        try {
            ArrayList<IUserCategory> userCategoryList = new ArrayList<IUserCategory>();
            List booksForCategory=null;
            if (DBController.getInstance(ctx).getManager().isCheckLogin()) {
                userCategoryList = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID());

                // When logged in, books come from the user's book manager; otherwise they come
                // from books found on the SD card. The list is wrapped as a synchronized list so
                // it can be locked while iterating below.
                booksForCategory = Collections.synchronizedList(UserController.getInstance(ctx).getBookManager().getBookCollection());
            } else {
                userCategoryList = DBController.getInstance(ctx).getManager().getCategoriesForUser(-1);
                try {

                    // If reading SD card books fails, booksForCategory stays null and the first
                    // loop over it throws, which the outer catch turns into an empty result.
                    booksForCategory = Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(ctx));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Any bookshelf type other than BOOK_COLLECTION, including the TAB_ENTERPRISE default
            // when nothing is saved, uses plain per-category grouping.
            if (!(Utils.getSharedPreferenceStringValue(ctx, "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString())).equals(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                for (IUserCategory userCategory : userCategoryList) {
                    UserCategoryVO userCategoryVO = new UserCategoryVO();
                    userCategoryVO.setCategoryName(userCategory.getCatagoryName());
                    userCategoryVO.setCategoryId(userCategory.getCategoryId());
                    ArrayList<UserBookVO> categoryWiseBooks = new ArrayList<UserBookVO>();
                    // Books are matched by category ID and cast to UserBookVO. A book whose
                    // category is not in the user's list appears in no category.
                    for (IBook book : (List<IBook>) booksForCategory) {
                        if (book.getCategoryID() == userCategory.getCategoryId()) {
                            categoryWiseBooks.add((UserBookVO) book);
                        }
                    }
                    userCategoryVO.setBooks(categoryWiseBooks);
                    categoryArrayList.add(userCategoryVO);
                }
            } else if(UserController.getInstance(ctx).getUserSettings().getIsmOldBookShelfEnable()){
                for (IUserCategory userCategory : userCategoryList) {
                    UserCategoryVO userCategoryVO = new UserCategoryVO();
                    userCategoryVO.setCategoryName(userCategory.getCatagoryName());
                    userCategoryVO.setCategoryId(userCategory.getCategoryId());
                    ArrayList<UserBookVO> categoryWiseBooks = new ArrayList<UserBookVO>();
                    for (IBook book : (List<IBook>) booksForCategory) {
                        if (book.getCategoryID() == userCategory.getCategoryId()) {
                            categoryWiseBooks.add((UserBookVO) book);
                        }
                    }
                    userCategoryVO.setBooks(categoryWiseBooks);
                    categoryArrayList.add(userCategoryVO);
                }
            }
            else {
                // Despite its name, usrCategoryMap is keyed by collection ID and holds one
                // representative book per collection.
                HashMap<Integer, IBook> usrCategoryMap = new HashMap<Integer, IBook>();
                HashMap<Integer, ArrayList<IBook>> userBookscategoryMap = new HashMap<Integer, ArrayList<IBook>>();

                /*
                 * group all books by their collection ID.
                 */
                synchronized (booksForCategory) {
                    // Iterating a Collections.synchronizedList requires holding its lock, hence
                    // the synchronized block around the loop.
                    for (IBook book : (List<IBook>) booksForCategory) {

                        if (userBookscategoryMap.containsKey(book.getBookCollectionID())) {
                            ArrayList<IBook> bookArryList = userBookscategoryMap.get(book.getBookCollectionID());

                            if (bookArryList == null) {
                                bookArryList = new ArrayList<IBook>();
                            }
                            // A book already in its collection's list (by equals) is skipped. The
                            // list is re-sorted by title after every add, so it stays ordered by
                            // title.
                            if (!bookArryList.contains(book)) {
                                bookArryList.add(book);
                                Collections.sort(bookArryList, new AlphanumComparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {

                                        return super.compare(((UserBookVO) o1).getBookTitle(), ((UserBookVO) o2).getBookTitle());
                                    }
                                });
                            }

                        } else {
                            ArrayList<IBook> bookArryList = new ArrayList<IBook>();
                            bookArryList.add(book);
                            userBookscategoryMap.put(book.getBookCollectionID(), bookArryList);
                        }

                    }
                }
                Set<Integer> bookKeyList = userBookscategoryMap.keySet();
                for (Integer bookKey : bookKeyList) {
                    ArrayList<IBook> bookArryList = userBookscategoryMap.get(bookKey);
                    // The first book after the title sort stands for its collection. When the
                    // collection holds more than one book, the whole list is attached to that
                    // book.
                    if (bookArryList.size() > 1) {
                        bookArryList.get(0).setBookCollections(bookArryList);

                    }
                    usrCategoryMap.put(bookKey, bookArryList.get(0));
                }

                HashMap<Long, UserCategoryVO> userCategoryMap = new HashMap<Long, UserCategoryVO>();

                Set<Integer> categoryKeyList = usrCategoryMap.keySet();
                for (Integer categoryKey : categoryKeyList) {
                    IBook book = usrCategoryMap.get(categoryKey);
                    boolean isBookBelongToManyCollection = false;
                    // Comparing neighbouring books is enough, because a collection whose books
                    // span two or more categories must have some adjacent pair that differs. For
                    // example, categories 3, 3, 5 differ at the second pair.
                    if (book.getBookCollections().size() > 1) {
                        for (int i = 0; i < book.getBookCollections().size() - 1; i++) {
                            if (book.getBookCollections().get(i).getCategoryID() != book.getBookCollections().get(i + 1).getCategoryID()) {
                                isBookBelongToManyCollection = true;
                                break;
                            }

                        }
                    }
                    UserCategoryVO userCategoryVO = new UserCategoryVO();
                    if (isBookBelongToManyCollection) {
                        // A collection that spans several categories is filed under the synthetic
                        // ID 999 with the my_collection name. Otherwise it goes under the
                        // representative book's own category.
                        userCategoryVO.setCategoryId(999);
                        userCategoryVO.setCategoryName(ctx.getResources().getString(R.string.my_collection));
                    } else {
                        userCategoryVO.setCategoryName(book.getCategoryName());
                        userCategoryVO.setCategoryId(book.getCategoryID());
                    }
                    // Entries sharing a category ID are merged into one UserCategoryVO, so every
                    // collection in a category ends up in a single book list.
                    if (userCategoryMap.containsKey(userCategoryVO.getCategoryId())) {
                        UserCategoryVO tempCategoryVO = userCategoryMap.get(userCategoryVO.getCategoryId());
                        ArrayList<UserBookVO> userBooks = tempCategoryVO.getCategoryBooks();
                        if (userBooks == null) {
                            userBooks = new ArrayList<UserBookVO>();
                        }
                        userBooks.add((UserBookVO) book);
                        tempCategoryVO.setCategoryBooks(userBooks);
                    } else {
                        ArrayList<UserBookVO> userBooks = new ArrayList<UserBookVO>();
                        userBooks.add((UserBookVO) book);
                        userCategoryVO.setCategoryBooks(userBooks);
                        userCategoryMap.put(userCategoryVO.getCategoryId(), userCategoryVO);

                    }

                }
                Set<Long> finalCategoryKeyList = userCategoryMap.keySet();
                for (Long categoryKey : finalCategoryKeyList) {
                    ArrayList<UserBookVO> userBookColl = userCategoryMap.get(categoryKey).getCategoryBooks();
                    if (userBookColl.size() > 1) {
                        Collections.sort(userBookColl, new AlphanumComparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                // An entry with no attached collections sorts by its book title;
                                // otherwise it sorts by its collection title.
                                return super.compare(((UserBookVO) o1).getBookCollections().size() < 1 ? ((UserBookVO) o1).getBookTitle() : ((UserBookVO) o1).getBookCollectionTitle(), ((UserBookVO) o2).getBookCollections().size() < 1 ? ((UserBookVO) o2).getBookTitle() : ((UserBookVO) o2).getBookCollectionTitle());
                            }
                        });
                    }
                    // Categories are added in HashMap key order, which has no defined order.
                    categoryArrayList.add(userCategoryMap.get(categoryKey));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categoryArrayList;

    }


    /**
     * this method used to switch the pager to the tab of the given category.
     */
    @Override
    public void viewAllBooksUnderCategory(String categoryName) {
        // An unknown name yields null from the map, and unboxing it for setCurrentItem throws
        // NullPointerException. Changing the page triggers onPageSelected through the registered
        // listener.
        if (mCategoryPager != null) {
            mCategoryPager.setCurrentItem(categoryMap.get(categoryName));
        }
    }

    /**
     * this method used to to open Books from search result.
     */
    public void openBookFromSearch(UserBookVO userBookVO) {
        // Goes to the most recently created fragment; nothing happens when no fragment exists yet.
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.openBookFromSearch(userBookVO);
            return;
        }
    }


    /**
    * Below method is used to change bookshelf UI category (Container) according to orientation.
    */
    public void onConfigurationChanged() {
        // Skipped on the All tab at position 0. Unlike onPageSelected, the row build here reports
        // tab details to bookShelfTabFragment as it stands, while the rows go to the fragment
        // registered for the current tab.
        if (bookShelfTabFragment != null && mCategoryPager.getCurrentItem() != 0) {
            ArrayList<UserCategoryVO> tabUserCategoryColl = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
            ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName())).refreshCategoryAdapter(tabUserCategoryColl);
        }
    }



    /**
     * Has no body; calling it changes nothing.
     */
    public void setData() {

    }

}
