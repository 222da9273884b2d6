/*
 * Routes the app's local-database operations through one of two delegates. A bookshelf store
 * handles users, categories, books, user-generated content, settings and page tracking. A per-book
 * reader store handles pages, contents, search, word positions and audio sync data. Neither
 * delegate exists after construction: initBookshelfDB must run before any bookshelf method and
 * initPlayerBookDB before any reader method, because most wrappers enter a synchronized block on
 * the delegate and Java throws NullPointerException when that monitor is null. A locking wrapper
 * holds the delegate's monitor for the whole call, so wrappers that lock the same delegate object
 * run one at a time, and most of them add no logic beyond that lock.
 */
package com.rentalio.database.manager;

import android.content.Context;
import android.util.Pair;

import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.customui.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.database.datamodels.PageTrackingVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.database.datamodels.UserPageVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.database.manager.sub.PlayerDBManager;
import com.rentalio.kitaboo.constants.listener.IDBActionCompleteListener;
import com.rentalio.database.datamodels.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class implements IDBManager. This class provides all operations needed to manage Local DB.
 * It contains Sub manager classes -
 * <p/>
 * mBookShelfManager - to manage all bookshelf related local DB operations
 * mBookManager - to manage all reading related local DB operations
 */
public class SqlDbManager implements IDBManager {

    /**
     * Reader delegate for the book opened by initPlayerBookDB; this object is also the monitor for
     * every reader wrapper, and the field stays null until that call.
     */
    private PlayerDBManager mBookManager;
    /**
     * Bookshelf delegate taken from BookShelfDBManager.getInstance; this object is the monitor for
     * the bookshelf wrappers, so anything else that synchronizes on the same object is serialized
     * with them. It is null until initBookshelfDB runs.
     */
    private BookShelfDBManager mBookShelfManager;

    /**
     * The context is not kept; an object built here cannot serve any locking wrapper until the
     * init methods have assigned the delegates.
     */
    public SqlDbManager(Context context) {
        // sub managers are created in initBookshelfDB and initPlayerBookDB
    }

    @Override
    public boolean updateCategoryOfBook(long loginuserId, long desCId, long bookId) {
        // Entering synchronized on a null field throws NullPointerException, so calling this
        // before initBookshelfDB fails here rather than inside the delegate; the same holds for
        // every wrapper without an explicit null check.
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateCategoryOfBook(loginuserId, desCId, bookId);
        }
    }

    @Override
    public boolean swapCategories(IUserCategory SrcCategory, IUserCategory DesCategory, long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.swapCategories(SrcCategory, DesCategory, userId);
        }
    }

    @Override
    public long insertScorm(ScormVO mScorm) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.insertScorm(mScorm);
        }
    }

    @Override
    public boolean updateScorm(long mScorm_ID) {
        // Unlike its neighbours, this delegates without entering the bookshelf monitor.
        return mBookShelfManager.updateScorm(mScorm_ID);
    }

    @Override
    public JSONArray getOfflineAllScorms(Context context, long userID, JSONObject requestObject, String isactive,String isSearch,String isActiveOrInreview,long currTime,boolean isCategoryzed) {
        synchronized (mBookShelfManager) {
            // All eight arguments are forwarded unchanged, including the Context; the filter flags
            // travel as strings and the current time as a long.
            return mBookShelfManager.getOfflineAllScorms(context, userID, requestObject, isactive,isSearch,isActiveOrInreview,currTime,isCategoryzed);
        }

    }

    @Override
    public boolean deleteCategory(Context context, long loginuserId, long mCategoryId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.deleteCategory(context, loginuserId, mCategoryId);
        }

    }

    @Override
    public boolean updateCategoryName(long userId, long categoryId, String newName) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateCategoryName(userId, categoryId, newName);
        }
    }

    @Override
    public long insertUser(IUser mUserVO) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.insertUser(mUserVO);
        }
    }

    @Override
    public void insertCategories(ArrayList<UserCategoryVO> userCategoryVOs, long userId) {
        // Nothing is returned; the category list and user id go to the delegate in one locked
        // call.
        synchronized (mBookShelfManager) {
            mBookShelfManager.insertCategories(userCategoryVOs, userId);
        }
    }

    @Override
    public void insertSubCategories(ArrayList<UserCategoryVO> subCategoryVOs, long userId, String categoryName) {
        synchronized (mBookShelfManager) {
            mBookShelfManager.insertSubCategories(subCategoryVOs, userId, categoryName);
        }
    }

    @Override
    public UserCategoryVO getCategoryObjForCategory(long userId, String categoryName) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getCategoryObjForCategory(userId, categoryName);
        }
    }

    @Override
    public int getTotalNoOfBooksForCategory(long userId, String categoryId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getTotalNoOfBooksForCategory(userId, categoryId);
        }
    }

    @Override
    public int getTotalNoOfBooksForSubCategory(long userId, String categoryId, String subCategoryId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getTotalNoOfBooksForSubCategory(userId, categoryId, subCategoryId);
        }
    }

    @Override
    public long insertCategory(String categoryName, long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.insertCategory(categoryName, userId);
        }
    }

    @Override
    public long getDefaultCategoryID(String categoryName, long userId) {
        synchronized (mBookShelfManager) {
            // The id comes from the delegate's existence lookup for this user and name, and its
            // long result is returned unchanged as the category id.
            return mBookShelfManager.isUserCategoryExist(userId, categoryName);
        }
    }

    @Override
    public boolean logoutUserByID(long userId) {
        // One of the few wrappers that tolerates a missing bookshelf delegate: before
        // initBookshelfDB it returns false instead of throwing.
        if (mBookShelfManager != null) {
            synchronized (mBookShelfManager) {
                return mBookShelfManager.logoutUserByID(userId);
            }
        } else {
            return false;
        }
    }

    @Override
    public IUser getDummyUserVO() {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getDummyUserVO();
        }
    }

    @Override
    public IUser getLogInUserVO() {
        // Before initBookshelfDB this returns null, so callers must handle a null user on top of
        // whatever the delegate returns.
        if (mBookShelfManager != null) {
            synchronized (mBookShelfManager) {
                return mBookShelfManager.getLogInUserVO();
            }
        } else {
            return null;
        }
    }

    @Override
    public IUser getUserByID(int userId) {
        return null;
    }

    @Override
    public boolean isCheckLogin() {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.isCheckLogin();
        }
    }

    @Override
    public ArrayList<IUserCategory> getCategoriesForUser(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllCategoriesForUser(userId);
        }
    }

    @Override
    public ArrayList<IUserCategory> getSubCategoriesForUser(long userId, String CategoryName) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllSubCategoriesForUser(userId, CategoryName);
        }
    }

    @Override
    public long insertCategoryBookMapping(long categoryId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.insertCategoryBookMapping(categoryId, bookId);
        }
    }

    @Override
    public boolean updateRecentlyViewSyncStatusIntoUserMapping(long loginUserId, ArrayList<IBook> akbBooks, boolean status) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateRecentlyViewSyncStatusIntoUserMapping(loginUserId, akbBooks, status);
        }
    }

    @Override
    public boolean insertUserBookMapping(long userId, ArrayList<IBook> akbBooks, boolean status) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.insertUserBookMapping(userId, akbBooks, status);
        }
    }

    @Override
    public boolean insertBooks(ArrayList<IBook> akbBooks) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.insertBooks(akbBooks);
        }
    }
    
    @Override
    public boolean updateCollectionCountIfTypeGrpColl(long loginUserId, long parentApiBookId, long collectionCount) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateCollectionCountIfTypeGrpColl(loginUserId, parentApiBookId, collectionCount);
        }
    }
    
    @Override
    public long getTotalNoOfCollCountOfBook(long loginUserId, long parentApiBookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getTotalNoOfCollCountOfBook(loginUserId, parentApiBookId);
        }
    }

    @Override
    public boolean insertBooksWithBookParentCategoryName(ArrayList<IBook> akbBooks, String categoryName) {
        synchronized (mBookShelfManager) {
            // Maps to the delegate's two-argument insertBooks overload, which takes the parent
            // category name alongside the books.
            return mBookShelfManager.insertBooks(akbBooks, categoryName);
        }
    }

    @Override
    public boolean insertRecentlyViewedBooks(ArrayList<IBook> akbBooks) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.insertRecentlyViewedBooks(akbBooks);
        }
    }

    @Override
    public boolean isUserExist(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.isUserExist(userId);
        }
    }

    @Override
    public ArrayList<IBook> getAllBooksByUserID(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllBooksByUserID(userId);
        }
    }
    
    @Override
    public ArrayList<IBook> updatetedGetAllBooksByUserID(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updatetedGetAllBooksByUserID(userId);
        }
    }
    
    @Override
    public ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllRecentlyViewedBooksByUserID(userId);
        }

    }
    
    @Override
    public ArrayList<IBook> getAllFavouriteBookList(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllFavouriteBookList(userId);
        }
    }

    @Override
    public ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllUnSyncedRecentlyViewedBooksByUserID(userId);
        }
    }

    @Override
    public UserBookVO getAllBooksByUserIDAndBookId(long userId, long bookId) {
        synchronized (mBookShelfManager) {
            // Returns a concrete UserBookVO rather than the IBook that the other single-book
            // lookups return.
            return mBookShelfManager.getAllBooksByUserIDAndBookId(userId, bookId);
        }
    }

    @Override
    public ArrayList<IBook> getAllDownloadedBooksByUserID(long loginUserId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllDownloadedBooksByUserID(loginUserId);
        }
    }

    @Override
    public ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long userID, String categoryId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllBooksByCategoryNameANDUserID(userID, categoryId);
        }
    }

    @Override
    public ArrayList<IBook> getAllBooksBySubCategoryNameANDUserID(long userID, String categoryID, String subCategoryID) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllBooksBySubCategoryNameANDUserID(userID, categoryID, subCategoryID);
        }
    }
    
    @Override
    public boolean isCollectionAlreadyPresentInDBForThisBook(String collectionBookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.isCollectionAlreadyPresentInDBForThisBook(collectionBookId);
        }
    }

    @Override
    public ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(long loginUserId, String categoryId, String parentBookName) {
        synchronized (mBookShelfManager) {
            // Each single quote is doubled before the name reaches the delegate, which is how SQL
            // escapes a quote inside a quoted literal: Rock 'n' Roll becomes Rock ''n'' Roll. The
            // replace call dereferences parentBookName, so a null name throws NullPointerException
            // here.
            return mBookShelfManager.getAllBooksByUserIDHavingPerticulerParentName(loginUserId, categoryId, parentBookName.replace("'", "''"));
        }
    }

    @Override
    public ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(long loginUserId, String categoryId, String parentBookName) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(loginUserId, categoryId, parentBookName);
        }
    }

    @Override
    public ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(ArrayList<IBook> akbBooks, int totalCountOfCategory) {
        synchronized (mBookShelfManager) {
            // The two arguments go straight through; unlike getCategoryWiseBookshelfCategoryVO, no
            // branch is taken on the count.
            return mBookShelfManager.getRecentlyViewedNDownloadedBooksInCategoryVO(akbBooks, totalCountOfCategory);
        }
    }
    
    @Override
    public ArrayList<UserCategoryVO> getFavouriteBooklist(ArrayList<IBook> akbFavouriteBooks, int totalCountOfCategory) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getFavouriteBooklist(akbFavouriteBooks, totalCountOfCategory);
        }
    }

    @Override
    public ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(ArrayList<IUserCategory> akbUserCategories, ArrayList<IBook> akbBooks, int totalCountOfCategory) {
        synchronized (mBookShelfManager) {
            // The delegate call is chosen by comparing the list size with the expected total, all
            // inside one lock. With 3 books and a total of 5, the all-books path is taken. With 5
            // books and a total of 5, or an empty list and a total of 0, the category-wise path is
            // taken. A null list throws NullPointerException at size().
            if (akbBooks.size() < totalCountOfCategory) {
                // Taken when fewer books are held than the expected total; the total itself is not
                // passed on in this branch.
                return mBookShelfManager.getAllBooksByCategoryVoOfUserID(akbUserCategories, akbBooks);
            } else {
                // Taken when the list holds at least the expected total, and here the total is
                // passed on to the delegate.
                return mBookShelfManager.getCategoryWiseBookshelfCategoryVO(akbUserCategories, akbBooks, totalCountOfCategory);
            }
        }
    }

    @Override
    public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(ArrayList<IUserCategory> akbUserCategories, ArrayList<IBook> akbBooks) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllBooksByCategoryVoOfUserID(akbUserCategories, akbBooks);
        }
    }

    @Override
    public ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(String categoryName, ArrayList<IBook> akbBooks, ArrayList<IUserCategory> userCategoriesSubCategories) {
        synchronized (mBookShelfManager) {
            // The category name comes first, followed by the books and the subcategory list,
            // matching the delegate's parameter order.
            return mBookShelfManager.getSubCategoryBooksByCategoryVoOfUserID(categoryName, akbBooks, userCategoriesSubCategories);
        }
    }

    @Override
    public ArrayList<IBook> getAllBooksByUserIDForSyncing(long loginUserId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllBooksByUserIDForSyncing(loginUserId);
        }
    }

    @Override
    public IBook getBooksByUserAndeBookID(long loginUserId, long eBookId) {
        synchronized (mBookShelfManager) {
            // Looks up by eBookId, while getBooksByUserAndBookID below looks up by akbBookId; both
            // return an IBook.
            return mBookShelfManager.getBooksByUserAndeBookID(loginUserId, eBookId);
        }
    }

    @Override
    public IBook getBooksByUserAndBookID(long loginUserId, long akbBookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getBooksByUserAndBookID(loginUserId, akbBookId);
        }
    }

    @Override
    public ArrayList<IBook> getBookByCategoryID(long loginUserId, long categoryID) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getBookByCategoryID(loginUserId, categoryID);
        }
    }

    @Override
    public ArrayList<IUserCategory> getUserBooksWithCategory(long loginUserId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getUserBooksWithCategory(loginUserId);
        }
    }

    @Override
    public Hashtable<Long, Long> getBooksWithCategory(long loginUserId) {
        synchronized (mBookShelfManager) {
            // The result is a Hashtable, which rejects null keys and values, so it cannot map a
            // book to a null category.
            return mBookShelfManager.getBooksWithCategory(loginUserId);
        }
    }

    /**
     * Initializes the Book Shelf DB Manager.
     * Almost every other method needs this object, so it must be initialized first.
     *
     * @param mContext context used to obtain the manager instance
     */
    @Override
    public void initBookshelfDB(Context mContext) {
        // Later bookshelf wrappers lock whatever object this returns; a wrapper already inside its
        // synchronized block keeps the lock on the object it read before the field changed.
        mBookShelfManager = BookShelfDBManager.getInstance(mContext);
    }

    /**
     * Creates the Player Book DB Manager for the given database.
     * It is needed for all reading related operations.
     *
     * @param mContext context used to open the database
     * @param viewId   database to open
     */
    @Override
    public void initPlayerBookDB(Context mContext, String viewId) {
        // Each call builds a new reader delegate and replaces the field; closeDatabase acts only
        // on the instance current when it runs.
        mBookManager = new PlayerDBManager(mContext, viewId);
    }

    /**
     * Returns the links present on the requested page.
     */
    @Override
    public ArrayList<? extends IDrawableVO> getLinksForPage(String pageId, long dbName, long userId, boolean isSynced) {
        // Reader wrappers lock mBookManager, so they need initPlayerBookDB first; the long named
        // dbName is forwarded as is, along with the sync flag.
        synchronized (mBookManager) {
            return mBookManager.loadLinksData(pageId, dbName, userId, isSynced);
        }
    }

    @Override
    public boolean deletebook(long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            // Maps to deleteBookByBookID on the delegate and returns its boolean result.
            return mBookShelfManager.deleteBookByBookID(loginUserId, bookId);
        }
    }

    @Override
    public void deleteBookFromCategoryBookMappingTable(long bookId, long userId, long categoryId) {
        synchronized (mBookShelfManager) {
            mBookShelfManager.deleteBookFromCategoryBookMappingTable(bookId, userId, categoryId);
        }
    }

    @Override
    public void setLocalBookFromDB(IBook mlocalBook) {
        synchronized (mBookManager) {
            // Nothing is stored in this class; the book record goes straight to the reader
            // delegate under its monitor.
            mBookManager.setLocalBookFromDB(mlocalBook);
        }
    }

    @Override
    public ArrayList<TableOfContentVO> getTableofContents() {
        synchronized (mBookManager) {
            return mBookManager.getTableofContents();
        }
    }

    @Override
    public ArrayList<UserChapterVO> getAllBookMark(long lognUserId, long epubBookId) {
        synchronized (mBookShelfManager) {
            // Bookmarks are read from the bookshelf delegate, so this needs initBookshelfDB rather
            // than initPlayerBookDB.
            return mBookShelfManager.getAllBookMark(lognUserId, epubBookId);
        }
    }

    @Override
    public JSONArray getAllBookmarksForUGC(Context context, long userId, long epubID) {
        synchronized (mBookShelfManager) {
            // The Context parameter is not forwarded; the delegate returns the array for the user
            // and book ids alone.
            return mBookShelfManager.getAllBookmarksForUGC(userId, epubID);
        }
    }

    @Override
    public JSONArray getAllHighlightForUGC(Context context, long userId, long epubID) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllHighlightForUGC(userId, epubID);
        }
    }

    @Override
    public JSONArray getAllPentoolDataForUGC(Context context, long userId, boolean isActivitySubmitted, String defaultStrImgInBase64, long epubID) {
        synchronized (mBookShelfManager) {
            // The default Base64 image string goes to the delegate together with the submission
            // flag; the Context is dropped, as in the other UGC wrappers here.
            return mBookShelfManager.getAllPentoolDataForUGC(userId, isActivitySubmitted, defaultStrImgInBase64, epubID);
        }
    }

    @Override
    public JSONArray getAllProtractorDataForUGC(Context context, long userId, boolean isActivitySubmitted, String defaultProtractorStrImgInBase64, long epubID) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllProtractorDataForUGC(userId, isActivitySubmitted, defaultProtractorStrImgInBase64, epubID);
        }
    }

    @Override
    public JSONArray getAllFFTDataForUGC(Context context, long userId, boolean isActivitySubmitted, String defaultStrImgInBase64, long epubID) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllFFTDataForUGC(userId, isActivitySubmitted, defaultStrImgInBase64, epubID);
        }
    }

    @Override
    public JSONArray getAllNoteDataForCollabService(Context context, long userId, long epubID) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllNoteDataForCollabService(userId, epubID);
        }
    }

    @Override
    public long updateServerIDForUGCData(Context context, String ugcNameNoteTag, String serverID, String ugcNameNoteUUID, String activityID, long epubID) {
        synchronized (mBookShelfManager) {
            // The tag, server id, UUID, activity id and epub id are forwarded in the same order,
            // and the delegate's long result is returned unchanged.
            return mBookShelfManager.updateServerIDForUGCData(ugcNameNoteTag, serverID, ugcNameNoteUUID, activityID, epubID);
        }
    }

    @Override
    public void deleteMarkedUGCData(Context context, long userID, long epubID) {
        synchronized (mBookShelfManager) {
            mBookShelfManager.deleteMarkedUGCData(userID, epubID);
        }
    }

    @Override
    public boolean updateUGCDataFromServer(Context context, IUser userVO, ArrayList<UGCFetchResponseObject> ugcList, long epubID) {
        synchronized (mBookShelfManager) {
            // The user object and the server list go to the delegate in one locked call, so other
            // bookshelf wrappers cannot interleave with the update.
            return mBookShelfManager.updateUGCDataFromServer(userVO, ugcList, epubID);
        }
    }

    @Override
    public boolean updateCollabDataFromServer(Context context, long userID, ArrayList<FecthCollaborationDataVO> collabList, long epubID) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateCollabDataFromServer(userID, collabList, epubID);
        }
    }

    @Override
    public boolean updateAnnotationDataFromServer(Context context, long userID, ArrayList<FetchTeacherAnnotationVO> annotationList, long epubID) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateAnnotationDataFromServer(userID, annotationList, epubID);
        }
    }

    @Override
    public String getLastSyncedDateTime(Context context, long userID, long epubID) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getLastSyncedDateTime(userID, epubID);
        }
    }

    @Override
    public ArrayList<ScormVO> getOfflineScormVos() {
        if (mBookShelfManager != null) {
            synchronized (mBookShelfManager) {
                // Returns null before initBookshelfDB, so callers must treat that apart from the
                // delegate's own result.
                return mBookShelfManager.getOfflineScormVos();
            }
        } else {
            return null;
        }
    }

    @Override
    public ArrayList<UserChapterVO> getAllTableofResources(boolean isExternalResource, boolean isGroupPKageURL) {
        // Both flags are forwarded unchanged to the reader delegate.
        synchronized (mBookManager) {
            return mBookManager.getAllTableofResources(isExternalResource, isGroupPKageURL);
        }
    }

    @Override
    public ArrayList<UserPageVO> getAllPages(IBook mBook) {
        synchronized (mBookManager) {
            return mBookManager.getAllPages(mBook);
        }
    }

    @Override
    public ArrayList<SearchItemVO> getSearchList(String searchedText) {
        synchronized (mBookManager) {
            return mBookManager.getSearchList(searchedText);
        }
    }

    @Override
    public long getSearchBlowfistText() {
        synchronized (mBookManager) {
            return mBookManager.getSearchBlowfistText();
        }
    }

    @Override
    public boolean dragbookFromCategory(IBook mBook, long Categoryid) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.dragbookFromCategory(mBook, Categoryid);
        }
    }

    @Override
    public void closeDatabase() {
        if (mBookManager != null) {
            // Only the reader delegate is closed, and the call is skipped when initPlayerBookDB
            // has not run. The bookshelf delegate is left open, and the field still refers to the
            // closed reader instance until initPlayerBookDB replaces it.
            mBookManager.closeDB();
        }
    }

    @Override
    public ArrayList<HighlightVO> getHighlighDataOnPage(long loginUserId, String pageid, long bookId) {
        synchronized (mBookShelfManager) {
            // Highlights come from the bookshelf delegate even though they belong to a page of the
            // open book, so this locks mBookShelfManager.
            return mBookShelfManager.getHighlighDataOnPage(loginUserId, pageid, bookId);
        }
    }

    @Override
    public ArrayList<WordRectVO> getAllWordsOnPage(int pageNo) {
        synchronized (mBookManager) {
            // Word rectangles come from the reader delegate, keyed only by page number.
            return mBookManager.getAllWordsOnPage(pageNo);
        }
    }

    @Override
    public void loadUserinputData(LinkVO linkVO, long userId, long bookId) {
        synchronized (mBookShelfManager) {
            // Maps to the delegate's loadUserinputdata method; the LinkVO is passed as is.
            mBookShelfManager.loadUserinputdata(linkVO, userId, bookId);
        }
    }

    @Override
    public long addHighlight(HighlightVO highlightVO, long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.addHighlight(highlightVO, loginUserId, bookId);
        }
    }

    @Override
    public ArrayList<HighlightVO> getUserHighlighData(long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getUserHighlighData(loginUserId, bookId);
        }
    }

    @Override
    public long updateHighlight(HighlightVO highlightVO, long loginUserId, long bookId, IDBActionCompleteListener listener) {
        synchronized (mBookShelfManager) {
            // The bookId parameter is not forwarded; the delegate's updateHighlight receives only
            // the highlight, the user id and the listener.
            return mBookShelfManager.updateHighlight(highlightVO, loginUserId, listener);
        }
    }

    @Override
    public boolean deleteHighlight(HighlightVO highlightVO, long loginUserId, long bookId, IDBActionCompleteListener listener) {
        synchronized (mBookShelfManager) {
            // Unlike updateHighlight, this passes bookId through together with the listener.
            return mBookShelfManager.deleteHighlight(highlightVO, loginUserId, bookId, listener);
        }
    }

    @Override
    public ArrayList<PentoolVO> getMarkersOnPage(long loginUserId, String pageId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getMarkersOnPage(loginUserId, pageId, bookId);
        }
    }

    @Override
    public ArrayList<PentoolVO> getProtractorOnPage(long loginUserId, String pageId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getProtractorOnPage(loginUserId, pageId, bookId);
        }
    }

    @Override
    public ArrayList<PentoolVO> getNonSyncedPenCollections(long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getNonSyncedPenCollections(loginUserId, bookId);
        }
    }

    @Override
    public void updatePenmarks(long loginUserId, String pageId, long bookId) {
        synchronized (mBookShelfManager) {
            mBookShelfManager.updatePenmarks(loginUserId, pageId, bookId);
        }
    }

    @Override
    public long addPenMarkers(PentoolVO pentool, long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.addPenMarkers(pentool, loginUserId, bookId);
        }
    }

    @Override
    public long updatePenMarkersSubmittedFlag(long penMarkId, long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            // Routes to the delegate's updatePenMarkers overload that takes a pen-mark id, a user
            // id and a book id.
            return mBookShelfManager.updatePenMarkers(penMarkId, loginUserId, bookId);
        }
    }

    @Override
    public boolean deletePenMarkers(PentoolVO pentool, long loginUserId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.deletePenMarkers(pentool, loginUserId);
        }
    }

    @Override
    public BookMarkVO getBookMarkOnPage(long loginUserId, String pageId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getBookMarkOnPage(loginUserId, pageId, bookId);
        }
    }

    @Override
    public long addBookMark(BookMarkVO bookMarkVO, long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.addBookMark(bookMarkVO, loginUserId, bookId);
        }
    }

    @Override
    public long updateBookMark(BookMarkVO bookMarkVO, long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateBookMark(bookMarkVO, loginUserId, bookId);
        }
    }

    @Override
    public boolean deleteBookMark(BookMarkVO bookMarkVO, long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.deleteBookMark(bookMarkVO, loginUserId, bookId);
        }
    }

    @Override
    public boolean deleteBookMark(int bookMarkId, long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            // An overload keyed by an int bookmark id rather than a BookMarkVO; both overloads
            // reach deleteBookMark on the delegate.
            return mBookShelfManager.deleteBookMark(bookMarkId, loginUserId, bookId);
        }
    }

    @Override
    public int getLastVisitedPageID(int userId, int bookId) {
        synchronized (mBookShelfManager) {
            // Ids here are int, unlike the long ids of most other wrappers, and are passed to the
            // delegate unchanged.
            return mBookShelfManager.getLastVisitedPageID(userId, bookId);
        }
    }

    @Override
    public String getLastVisitedPageIDForEpub(int userId, int bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getLastVisitedPageIDForEpub(userId, bookId);
        }
    }

    @Override
    public boolean setLastVisitedPageID(int pageId, int userId, int bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.setLastVisitedPageID(pageId, userId, bookId);
        }
    }

    @Override
    public int getPenToolSize(int userId, int bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getPenToolSize(userId, bookId);
        }
    }

    @Override
    public boolean setPenToolSize(int penSize, int userId, int bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.setPenToolSize(penSize, userId, bookId);
        }
    }

    @Override
    public boolean setLastVisitedPageIDForEpub(String pageId, int userId, int bookId) {
        synchronized (mBookShelfManager) {
            // The epub variant stores a string page id, where setLastVisitedPageID takes an int.
            return mBookShelfManager.setLastVisitedPageIDForEpub(pageId, userId, bookId);
        }
    }

    @Override
    public int getNewNoteShareData(long loginUserId, long bookId) {
        // The try also covers entering the monitor, so a missing bookshelf delegate ends up in the
        // catch instead of propagating, just like any exception thrown by the delegate.
        try {
            synchronized (mBookShelfManager) {
                return mBookShelfManager.getNewNoteShareData(loginUserId, bookId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -1 signals failure to the caller; any other count comes straight from the delegate.
            return -1;
        }
    }

    @Override
    public long manupulateFIBData(LinkVO linkVO, long userId, long bookId) {
        synchronized (mBookShelfManager) {
            // Maps to manupulateFIBToDB on the delegate and returns its long result.
            return mBookShelfManager.manupulateFIBToDB(linkVO, userId, bookId);
        }
    }

    @Override
    public boolean updateIsSubmitted(int isSubmitted, long loginUserId, long bookid, String pageId) {
        synchronized (mBookShelfManager) {
            // Calls this class's own wrapper, which enters the same monitor again. Java monitors
            // are reentrant, so the nested lock does not deadlock, and both updates run under one
            // continuous hold of the lock.
            boolean isSuccess = updateUerAndBookMappingIsSubmitted(isSubmitted, bookid, loginUserId, pageId);
            if (isSuccess) {
                // Runs only when the mapping update reports success; this branch returns true
                // whatever the second update yields.
                mBookShelfManager.updateIsSubmitted(loginUserId, bookid);
                return true;
            } else {
                // A failed mapping update means the second update is not attempted.
                return false;
            }
        }
    }

    @Override
    public boolean deleteFibData(long userId, long bookId, int linkID, String pageId, UserPageVO userPageVO) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.deleteFibData(userId, bookId, linkID, pageId, userPageVO);
        }
    }

    @Override
    public boolean updateUerAndBookMappingIsSubmitted(int isSubmitted, long loginUserId, long bookId, String pageId) {
        synchronized (mBookShelfManager) {
            // When reached through updateIsSubmitted, the bookshelf monitor is already held by the
            // same thread and is simply entered again.
            return mBookShelfManager.updateUerAndBookMappingIsSubmitted(isSubmitted, loginUserId, bookId, pageId);
        }
    }

    @Override
    public Pair<Boolean, String> isSubmittedByUser(long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.isSubmittedByUser(loginUserId, bookId);
        }
    }

    @Override
    public boolean updateActionTakenForHighlights(long userId, String pageId, long epubId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateActionTakenForHighlights(userId, pageId, epubId);
        }
    }

    @Override
    public int getBookMapingCount(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getBookMapingCount(userId);
        }
    }

    @Override
    public int getHighlightCount(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getHighlightCount(userId);
        }
    }

    @Override
    public boolean updateUserToken(IUser mUserVO) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateUserToken(mUserVO);
        }
    }

    @Override
    public long updatePenMarkers(PentoolVO pentool, long LoginUserId, long EpubId) {
        // Delegates without entering the bookshelf monitor and drops EpubId: the delegate's
        // updatePenMarkers overload receives only the pentool and the user id.
        return mBookShelfManager.updatePenMarkers(pentool, LoginUserId);
    }

    @Override
    public boolean updateHighlightAfterCollabs(Context context, ArrayList<Long> incomingIds) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateHighlightAfterCollabs(incomingIds);
        }
    }

    @Override
    public boolean updateUser(IUser mUserVO) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateUser(mUserVO);
        }
    }

    @Override
    public void updateOrAddCategories(Iterator<Map.Entry<String, ArrayList<IBook>>> entries, long loginUserId) {
        synchronized (mBookShelfManager) {
            // An iterator is passed instead of the map, so the entries can be walked only once,
            // starting from the iterator's current position.
            mBookShelfManager.updateOrAddCategories(entries, loginUserId);
        }
    }

    @Override
    public ArrayList<IBook> getAllBooksByUserIDAfterExpiry(long Id, ArrayList<IBook> akbRemovedBookList, String mCategoryId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.getAllBooksByUserIDAfterExpiry(Id, akbRemovedBookList, mCategoryId);
        }
    }

    @Override
    public boolean isPenMarksAvailableForSyn(IUser userVO, long episodeId) {
        synchronized (mBookShelfManager) {
            // The user object and episode id are forwarded to the delegate's
            // isPenMarksAvailableForSyn.
            return mBookShelfManager.isPenMarksAvailableForSyn(userVO, episodeId);
        }
    }

    @Override
    public boolean checkForActivitySubmitDAata(long loginUserId, long EpId) {
        synchronized (mBookShelfManager) {
            // Maps to checkForActivitySubmitData on the delegate.
            return mBookShelfManager.checkForActivitySubmitData(loginUserId, EpId);
        }
    }

    @Override
    public long updateCollabMappingDataFromServer(Context context, long userId, String CollabId, ArrayList<Integer> highLightIds) {
        synchronized (mBookShelfManager) {
            // Returns the delegate's long result for the collaboration id and its list of
            // highlight ids.
            return mBookShelfManager.updateCollabMappingDataFromServer(userId, CollabId, highLightIds);
        }
    }

    @Override
    public boolean updateSubmittedAnnotation(Context context, long userId, long epubID) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateSubmittedAnnotation(userId, epubID);
        }
    }

    @Override
    public long getDefaultSubCategoryID(String subCatIds, String catId, long loginUserId) {
        synchronized (mBookShelfManager) {
            // The argument order changes to match isUserSubCategoryExist: the user id moves first,
            // followed by subCatIds and then catId.
            return mBookShelfManager.isUserSubCategoryExist(loginUserId, subCatIds, catId);
        }
    }

    @Override
    public long insertSubCategoryBookMapping(long bookId, long categoryId, long userId, String subCategoryId, String mCategoryName) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.insertSubCategoryBookMapping(bookId, categoryId, userId, subCategoryId, mCategoryName);
        }
    }

    @Override
    public boolean logoutAllUsers() {
        // Returns false before initBookshelfDB instead of throwing.
        if (mBookShelfManager != null) {
            synchronized (mBookShelfManager) {
                return mBookShelfManager.logoutAllUsers();
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean updateBookInfo(IBook akbBook) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.updateBookInfo(akbBook);
        }
    }

    @Override
    public boolean deletePageTrackingData(Context context, long userId, long bookId) {
        synchronized (mBookShelfManager) {
            // The Context is dropped; deletion is keyed by the user and book ids.
            return mBookShelfManager.deletePageTrackingData(userId, bookId);
        }
    }

    @Override
    public boolean removeUserBookMapping(long loginUserId, ArrayList<IBook> akbRemovedBookList) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.removeUserBookMapping(loginUserId, akbRemovedBookList);
        }
    }

    @Override
    public void setBookDownloaded(long loginUserId, long bookId, boolean isDownloaded) {
        synchronized (mBookShelfManager) {
            mBookShelfManager.setBookDownloaded(loginUserId, bookId, isDownloaded);
        }
    }

    @Override
    public void setBookUgcChangedStatus(long loginUserId, long bookId, boolean isUgcChanged) {
        synchronized (mBookShelfManager) {
            mBookShelfManager.setBookUgcChangedStatus(loginUserId, bookId, isUgcChanged);
        }
    }

    @Override
    public boolean addUpdatePageTrackingData(long loginUserId, long bookId, UserPageVO mPage, Context applicationContext, long sessionId, String mPageId) {
        synchronized (mBookShelfManager) {
            // The application context is dropped; the page, session id and page id string go to
            // the delegate.
            return mBookShelfManager.addUpdatePageTrackingData(loginUserId, bookId, mPage, sessionId, mPageId);
        }
    }

    @Override
    public boolean removeUserCategoryMapping(long categoryId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.removeUserCategoryMapping(categoryId);
        }
    }

    @Override
    public boolean deleteBookUgcDataAfterBookDelete(long userId, long bookId) {
        synchronized (mBookShelfManager) {
            // Maps to deleteBookUGCData on the delegate.
            return mBookShelfManager.deleteBookUGCData(userId, bookId);
        }
    }

    @Override
    public HashMap<Integer, String> getFolioAndPageIDMapping(Context context, String dbName) {
        // Uses its own PlayerDBManager for the named database instead of mBookManager. It
        // therefore needs no initPlayerBookDB call and leaves the current reader delegate and its
        // monitor untouched.
        PlayerDBManager bkDBManager;
        HashMap<Integer, String> folioIdPageIDMap;
        bkDBManager = new PlayerDBManager(context, dbName);
        folioIdPageIDMap = bkDBManager.getFolioAndPageIDMapping();
        // The map has already been built, so the local database can be closed before the result is
        // returned.
        bkDBManager.closeDB();
        return folioIdPageIDMap;
    }

    @Override
    public boolean updateUserDetailsFromProfileSettingServer(long userId, IUser userVO) {
        synchronized (mBookShelfManager) {
            // Routes to the delegate's two-argument updateUser overload with an explicit user id,
            // not the single-argument updateUser used by updateUser above.
            return mBookShelfManager.updateUser(userId, userVO);
        }
    }

    @Override
    public boolean isBookShelfHelpScreenSeen(long userId) {
        synchronized (mBookShelfManager) {
            // Maps to checkBookShelfHelpScreenSeen on the delegate.
            return mBookShelfManager.checkBookShelfHelpScreenSeen(userId);
        }
    }

    @Override
    public boolean isBookPlayerHelpScreenSeen(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.checkBookPlayerHelpScreenSeen(userId);
        }
    }

    @Override
    public boolean isBookReadAloudHelpScreenSeen(long userId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.checkBookReadAloudHelpScreenSeen(userId);
        }
    }

    @Override
    public void setBookShelfHelpScreen(long userID) {
        synchronized (mBookShelfManager) {
            mBookShelfManager.setBookShelfHelpScreen(userID);
        }
    }

    @Override
    public void setBookPlayerHelpScreen(long userId) {
        synchronized (mBookShelfManager) {
            mBookShelfManager.setBookPlayerHelpScreen(userId);
        }
    }

    @Override
    public void setBookReadAloudHelpScreen(long userId) {
        synchronized (mBookShelfManager) {
            mBookShelfManager.setBookReadAloudHelpScreen(userId);
        }
    }

    @Override
    public boolean isOldBookshelf(long loginUserId) {
        // Delegates to checkOldBookshelfEnabled without entering the bookshelf monitor.
        return mBookShelfManager.checkOldBookshelfEnabled(loginUserId);
    }

    @Override
    public boolean isBookMarkInChapter(int chapterNumber, long loginUserId, long bookId) {
        synchronized (mBookShelfManager) {
            return mBookShelfManager.isBookMarkInChapter(chapterNumber, loginUserId, bookId);
        }
    }

    @Override
    public ArrayList<PageTrackingVO> getAnalayticsTrackingPages(Context context, long epId, long userId) {
        synchronized (mBookShelfManager) {
            // The Context is dropped, and epId and userId are forwarded in that order.
            return mBookShelfManager.getAnalayticsTrackingPages(epId, userId);
        }
    }

    @Override
    public ArrayList<AudioSyncWordInfo> getAllSyncInfoForLinkID(long linkId) {
        synchronized (mBookManager) {
            // The reader delegate supplies word-level sync data here; the line-level variant below
            // maps to getAllSyncLineInfoForLinkID instead.
            return mBookManager.getAllSyncInfoForLinkID(linkId);
        }
    }

    @Override
    public ArrayList<AudioSyncWordInfo> getAllLineSyncInfoForLinkID(long linkId) {
        synchronized (mBookManager) {
            return mBookManager.getAllSyncLineInfoForLinkID(linkId);
        }
    }

    @Override
    public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(String searchedString, int pageNumber) {
        synchronized (mBookManager) {
            // The searched string and page number go to the reader delegate unchanged.
            return mBookManager.getPdfExtractForSearchHighlightRecord(searchedString, pageNumber);
        }
    }

    @Override
    public boolean updateBookAsFavourite(long loginUserId) {
        synchronized (mBookShelfManager) {
            // Only the user id is forwarded; no book id is part of this call.
            return mBookShelfManager.updateBookAsFavourite(loginUserId);
        }
    }
    
    @Override
    public boolean updateBookAsUnFavourite(long loginUserId) {
        synchronized (mBookShelfManager) {
            // Mirrors updateBookAsFavourite, with the same single user id argument.
            return mBookShelfManager.updateBookAsUnFavourite(loginUserId);
        }
    }
    
    @Override
    public void insertUserSettings(UserSettingVO userSettingVO, long userId) {
        synchronized (mBookShelfManager) {
            mBookShelfManager.insertUserSettings(userSettingVO, userId);
        }
    }

    @Override
    public boolean updateUserSetting(long userId, boolean isAudioMute) {
        synchronized (mBookShelfManager) {
            // Through this call, only the audio mute flag is passed for the user's settings.
            return mBookShelfManager.updateUserSetting(userId, isAudioMute);
        }
    }

    @Override
    public UserSettingVO getUserSettings(long userId) {
        synchronized (mBookShelfManager) {
            // The settings object is whatever the delegate returns for this user id.
            return mBookShelfManager.getUserSettings(userId);
        }
    }

    @Override
    public int getBookFavouriteState(long loginUserId) {
        synchronized (mBookShelfManager) {
            // The delegate's int result for this user is returned as is.
            return mBookShelfManager.getBookFavouriteState(loginUserId);
        }
    }

}
