package com.rentalio.database.interfaces;

import android.content.Context;
import android.util.Pair;

import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.interfaces.IDrawableVO;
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

public interface IDBManager {

	/**
	 * To check logged in user. If user exist and don't set as logout then
	 * return true other wise false
	 * 
	 * @return True if user exist
	 */
	public boolean isCheckLogin();

	/**
	 * To check in database that user having 1st book, other than download
	 * 
	 * @param userId
	 *            --> Logged in user id.
	 * @return True if user having book else flase.
	 */
	public boolean isOldBookshelf(long userId);

	/**
	 * Check in database that user already exists with given userId
	 * 
	 * @param userId
	 *            through which user data fetched from database
	 * @return True if user exist else false.
	 */
	public boolean isUserExist(long userId);

	/**
	 * Get login user details into in User Object
	 * @return
	 */
	public IUser getLogInUserVO();
	
	/**
	 * get user object through userId
	 * 
	 * @param userId
	 *            through which user data fetched from database
	 * @return user
	 */
	public IUser getUserByID(int userId);

	/*
	 * This function initiate bookshelf DB and create objects which are used in
	 * library
	 */
	public void initBookshelfDB(Context context);

	/**
	 * get user settings from database
	 * @param userId through which data fetched from database
	 * @return User setting object
	 */
	public UserSettingVO getUserSettings(long userId);

	/**
	 * insert user settings into database
	 * @param userSettingVO settings to store
	 * @param userId Id of a current user
	 */
	public void insertUserSettings(UserSettingVO userSettingVO, long userId);
	
	/**
	 * Initialize player database for a book
	 * 
	 * @param folioBookID
	 * @param context
	 */
	public void initPlayerBookDB(Context context, String folioBookID);

	/**
	 * update user setting status for ayurveda
	 * @param userId
	 * @param isAudioMute
	 * @return
	 */
	public boolean updateUserSetting(long userId, boolean isAudioMute);
	
	/**
	 * Insert User Book information in local book table
	 * @param bookArr a Book array list
	 * @return if inserted then true other wise false
	 */
	public boolean insertBooks(ArrayList<IBook> bookArr);

	/**
	 * Insert User Book information in local book table with parent category name
	 * @param bookArr a Book array list
	 * @param parentCategoryName parent category name of the books
	 * @return if inserted then true other wise false
	 */
	public boolean insertBooksWithBookParentCategoryName(ArrayList<IBook> bookArr, String parentCategoryName);
	
	/**
	 * update book information in the database
	 * @param book Information about the book
	 * @return true if updated
	 */
	public boolean updateBookInfo(IBook book);

	/**
	 * update user tokens
	 * @param user Actual useer object
	 * @return true if updated
	 */
	public boolean updateUserToken(IUser user);
	/**
	 * Insert User Book information in local book table
	 * 
	 * @param bookArr a Book array list
	 * @return if inserted then true other wise false
	 */
	public boolean insertRecentlyViewedBooks(ArrayList<IBook> bookArr);

	/**
	 * Insert Book information into user and book mapping table
	 * 
	 * @param bookArr a Book array list
	 * @return if inserted then true other wise false
	 */
	public boolean insertUserBookMapping(long userId, ArrayList<IBook> bookArr,
			boolean isSyncIntoServer);

	/**
	 * Update sync status of recently viewed books in user and book mapping table
	 * 
	 * @param userId Id of a current user
	 * @param bookArr a Book array list
	 * @param isSynced sync status
	 * @return if updated then true other wise false
	 */
	public boolean updateRecentlyViewSyncStatusIntoUserMapping(long userId, ArrayList<IBook> bookArr,
			boolean isSynced);

	/**
	 * Remove mapping of user and books based on book list
	 * 
	 * @param userId User id through which book deleted
	 * @param bookArr list of books to delete from mapping
	 * @return true if deleted successfully
	 */
	public boolean removeUserBookMapping(long userId, ArrayList<IBook> bookArr);

	/**
	 * Remove category mapping of user
	 * 
	 * @param userId Id of a current user
	 * @return true if removed successfully
	 */
	public boolean removeUserCategoryMapping(long userId);

	/**
	 * Get current synced date and time from database.
	 * 
	 * @param context
	 * @param bookId
	 *            Current book Id
	 * @param userId
	 *            Current user Id
	 * @return Date and time string
	 */
	public String getLastSyncedDateTime(Context context, long bookId,
			long userId);

	/**
	 * update book information in the database
	 * 
	 * @param bookId
	 *            Id of a book which syncing
	 * @param userId
	 *            Current user Id
	 * @param isSyncing
	 *            If sync with server then true or false
	 */
	public void setBookDownloaded(long bookId, long userId, boolean isSyncing);

	/**
	 * Delete bookmrk from database
	 * 
	 * @param bookMarkVO
	 *            BookMarkVo object to delete data
	 * @param bookID
	 * @return
	 */
	public boolean deleteBookMark(BookMarkVO bookMarkVO, long userId,
			long bookID);

	/**
	 * Delete bookmrk from database by its id
	 * 
	 * @param bookMarkId
	 *            Id of a book mark to delete
	 * @param userId
	 *            id of a current user
	 * @param bookID
	 *            Id of a current book
	 * @return
	 */
	public boolean deleteBookMark(int bookMarkId, long userId,
			long bookID);

	/**
	 * add book mark data into db
	 * 
	 * @param bookMarkVO
	 *            BookMarkVo object which contain data to insert or update into
	 *            database
	 * @param bookID
	 *            Id of a book
	 * @param userId
	 *            id of a current user
	 * @return
	 */
	public long addBookMark(BookMarkVO bookMarkVO, long bookID, long userId);

	/**
	 * Update book mark data into db
	 * 
	 * @param bookMarkVO
	 *            BookMarkVo object which contain data to insert or update into
	 *            database
	 * @param userId
	 *            id of a current user
	 * @param bookID
	 *            Id of current book
	 * @return Result of the update
	 */
	public long updateBookMark(BookMarkVO bookMarkVO, long userId, long bookID);

	/**
	 * Get all book marks from database for specific book id
	 * 
	 * @param bookID
	 *            Id of a book for which book marks are required
	 * @param userId
	 *            Current user ID
	 * @return array of book marks
	 */
	public ArrayList<UserChapterVO> getAllBookMark(long userId, long bookID);

	/**
	 * Check if selected book mark is in chapter or not.
	 * 
	 * @param chapterId
	 *            id of a chapter which user want to check for book mark.
	 * @param bookID
	 *            Id of a current book.
	 * @param userId
	 *            id of a current user
	 * @return
	 */
	public boolean isBookMarkInChapter(int chapterId, long bookID, long userId);

	/**
	 * Close current open database to avoid data leaks or any other problem.
	 */
	public void closeDatabase();

	/**
	 * Add highlight data to database with specific code and color
	 * 
	 * @param highlightVO
	 *            HighlightVO object contain data to insert into the database
	 * @param bookID
	 *            Id of a current book
	 * @param userId
	 *            id of a current user
	 * @return Result of the insert
	 */
	public long addHighlight(HighlightVO highlightVO, long bookID, long userId);

	/**
	 * Update highlight data to database with specific code and color
	 * 
	 * @param highlightVO
	 *            HighlightVO object contain data to update same into the
	 *            database
	 * @param bookID
	 *            Id of a current book
	 * @param userId
	 *            id of a current user
	 * @return Result of the update
	 */
	public long updateHighlight(HighlightVO highlightVO, long bookID,
			long userId, IDBActionCompleteListener idbActionCompleteListener);
	
	/**
	 * Get all Highlight available in database for a page
	 * 
	 * @param bookId
	 *            Id of current book
	 * @param pageName
	 *            Name of the page
	 * @param userId
	 *            Current logged in user id
	 * @return Array of highlight in the form of array list object
	 */
	public ArrayList<HighlightVO> getHighlighDataOnPage(long bookId,
			String pageName, long userId);

	/**
	 * Get highlight data of a user for a book
	 * 
	 * @param bookId
	 *            Id of a current book
	 * @param userId
	 *            Id of a logged in user
	 * @return array of user highlighted list
	 */
	public ArrayList<HighlightVO> getUserHighlighData(long userId,
			long bookId);

	/**
	 * Get count of highlights
	 * 
	 * @param bookId
	 *            Id of a current book
	 * @return number of highlights
	 */
	public int getHighlightCount(long bookId);

	/**
	 * Update action taken for highlights
	 * 
	 * @param userId
	 *            Id of a logged user
	 * @param highlightIds
	 *            Ids of the highlights
	 * @param bookId
	 *            Id of a current book
	 * @return If updated successfully then returns true otherwise false
	 */
	public boolean updateActionTakenForHighlights(long userId, String highlightIds,
			long bookId);

	/**
	 * Delete highlight data from database
	 * 
	 * @param highlightVO
	 *            HighlightVO object contain highlight information
	 * @param bookId
	 *            Id of a current book
	 * @param userId
	 *            Id of a logged user
	 * @return If deleted successfully then returns true otherwise false
	 */
	public boolean deleteHighlight(HighlightVO highlightVO, long bookId,
			long userId, IDBActionCompleteListener idbActionCompleteListener);

	/**
	 * Get last visited page ID from database
	 * 
	 * @param bookId
	 *            Id of a current book
	 * @param userId
	 *            Id of a current logged in user
	 * @return Last visited page id
	 */
	public int getLastVisitedPageID(int userId, int bookId);

	/**
	 * Set last visited page ID from database
	 * 
	 * @param bookId
	 *            Id of a current book
	 * @param page
	 *            Page no of book
	 * @param userId
	 *            Current logged in user id
	 * @return True if last visited page id updated to database
	 */
	public boolean setLastVisitedPageID(int page, int userId, int bookId);

	/**
	 * Get all table of content resource and using this resource we can access
	 * chapter id
	 * 
	 * @return TOC in the form of array list
	 */
	public ArrayList<UserChapterVO> getAllTableofResources(boolean fromKitabooCloud,boolean isBookSynced);

	/**
	 * Get table of contents stored into the database
	 * 
	 * @return Array of table of content which stored into the database
	 */
	public ArrayList<TableOfContentVO> getTableofContents();

	/**
	 * Get all pen collections from db which are kept in unsync mode.
	 * 
	 * @param userId
	 *            Current logged in user id
	 * @param bookId
	 *            Id of a current book
	 * @return Array of Pen tools to sync.
	 */
	public ArrayList<PentoolVO> getNonSyncedPenCollections(long userId,
			long bookId);

	/**
	 * get dummy user object
	 * 
	 * @return user
	 */
	public IUser getDummyUserVO();

	/**
	 * get book object through userId and bookId
	 * 
	 * @param userId
	 *            through which user data fetched from database
	 * @param bookId
	 *            through which user data fetched from database
	 * @return Book Object
	 */
	public IBook getBooksByUserAndBookID(long userId, long bookId);

	/**
	 * get eBook object through userId and eBookId
	 * 
	 * @param bookId
	 *            through which user data fetched from database
	 * @param userId
	 *            through which user data fetched from database
	 * @return Book Object
	 */
	public IBook getBooksByUserAndeBookID(long userId, long bookId);

	/**
	 * This map is used for storing book and UserCategory mapping. Key --> BOOK
	 * ID and value --> CATEGORY ID
	 * 
	 * @param userId
	 *            User ID through which it fetch information from database
	 * @return Hashtable contain Book id and category id
	 */
	public Hashtable<Long, Long> getBooksWithCategory(long userId);

	/**
	 * fetch all books from Local DB related to user Id
	 * 
	 * @param userId
	 *            through which user books are fetched from database.
	 * @return arraylist of all books related to user Id
	 */
	public ArrayList<IBook> getAllBooksByUserID(long userId);

	/**
	 * fetch all books from Local DB related to user Id
	 * 
	 * @param userId
	 *            through which user books are fetched from database.
	 * @return arraylist of all books related to user Id
	 */
	public ArrayList<IBook> updatetedGetAllBooksByUserID(long userId);

	/**
	 * fetch all books after expired date
	 * 
	 * @param userId
	 *            UserId of logged in user.
	 * @param syncedBooksList
	 *            List of synced books
	 * @param date
	 *            Date after which want to fetch all books.
	 * @return All book when expiry date is applied to the books.
	 */
	public ArrayList<IBook> getAllBooksByUserIDAfterExpiry(long userId,
			ArrayList<IBook> syncedBooksList, String date);

	/**
	 * get books by user ID from local DB to sync on cloud
	 * 
	 * @param userId
	 *            through which user books are fetched from database.
	 * @return arraylist of all books related to user Id
	 */
	public ArrayList<IBook> getAllBooksByUserIDForSyncing(long userId);

	/**
	 * Get all downloaded books of a user
	 * 
	 * @param userId
	 * @return
	 */
	public ArrayList<IBook> getAllDownloadedBooksByUserID(long userId);

	/**
	 * @param userId
	 *            UserId of logged in user.
	 * @return All recently viewed books
	 */
	public ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userId);
	
	/**
	 * @param userId
	 *            UserId of logged in user.
	 * @return All unsynced recently viewed books
	 */
	public ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userId);
	

	/**
	 * get all Favourite Book list
	 * 
	 * @return arraylist of Book
	 */
	public ArrayList<IBook> getAllFavouriteBookList(long userId);

	/**
	 * delete book information from local DB according to Book id and user id
	 * 
	 * @param bookId
	 *            Id of a book which to be delete.
	 * @return True if any row deleted from books.
	 */
	public boolean deletebook(long bookId, long userId);

	/**
	 * Log out a user
	 * 
	 * @param userId
	 *            Current logged in user id
	 * @return True if logout successful.
	 */
	public boolean logoutUserByID(long userId);

	/**
	 * Log out all users
	 * 
	 * @return True if logout successful.
	 */
	public boolean logoutAllUsers();

	/**
	 * Get more information regarding the user by Userid from User BookMapping
	 * Table and also get categoryID of Category through which book is sync.
	 * 
	 * @param userId
	 *            Current logged in user id
	 * @return List of user and book mapping
	 */
	public ArrayList<IUserCategory> getUserBooksWithCategory(long userId);

	/**
	 * get all available categories for user.
	 * 
	 * @param userId
	 *            Current logged in user id
	 * @return Arraylist of UserCategory Object
	 */
	public ArrayList<IUserCategory> getCategoriesForUser(long userId);

	/**
	 * Get all user categories along with Book Information. If book is not exist
	 * for category the book information will be null.
	 * 
	 * @param categoryList
	 *            Categories of the user
	 * @param bookList
	 *            Books of the user
	 * @return Array of Category and associated book information in Category VO
	 */
	public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(
			ArrayList<IUserCategory> categoryList, ArrayList<IBook> bookList);

	/**
	 * Get all books of a category
	 * 
	 * @return
	 */
	public ArrayList<IBook> getBookByCategoryID(long userId, long categoryId);

	/**
	 * Get Category and Book information as per category id into Category VO.
	 * 
	 * @param userCatList
	 *            Category list to get book data of specific category
	 * @param sortId
	 *            Sort by data
	 * @return Array of Category VO information
	 */
	public ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(
			ArrayList<IUserCategory> userCatList, ArrayList<IBook> bookarr,
			int sortId);

	/**
	 * get all books based on category Name , user Id and user specific category
	 * id
	 * 
	 * @param categoryName
	 *            category Name which is used to fetch books.
	 * @param userId
	 *            UserId of logged in user.
	 * @return books list
	 */
	public ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long userId,
			String categoryName);

	/**
	 * Get all book information except recently viewed and elastic search book.
	 * 
	 * @param categoryName
	 * @param userId
	 * @param type
	 * @return List of eligible to view book (Except Recently Viewed & Elastic
	 *         Searched)
	 */
	public ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(
			long userId, String categoryName, String type);

	/**
	 * get all books based on category Name having Particular ParentName
	 * 
	 * @param categoryName
	 *            category Name which is used to fetch books.
	 * @param userId
	 *            UserId of logged in user.
	 * @return books list
	 */
	public ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(
			long userId, String categoryName, String type);

	/**
	 * get all books based on category Name and sub category Name having user ID
	 * 
	 * @param categoryName
	 *            category Name which is used to fetch books.
	 * @param userId
	 *            UserId of logged in user.
	 * @param subCategoryName
	 *            Sub Category name which is used to fetch books.
	 * @return books list
	 */
	public ArrayList<IBook> getAllBooksBySubCategoryNameANDUserID(long userId,
			String categoryName, String subCategoryName);

	/**
	 * Get total number of books for category .
	 * 
	 * @param userId
	 *            Current logged in user id
	 * @param categoryId
	 *            Current category id for which count required
	 * @return total number of books for category
	 */
	public int getTotalNoOfBooksForCategory(long userId, String categoryId);

	/**
	 * Get total no. of books for subcategory
	 * 
	 * @param uid
	 *            user Id
	 * @param parentCId
	 *            parent category name id of sub category
	 * @param sCId
	 *            sub category id
	 * @return number of book in that sub category
	 */
	public int getTotalNoOfBooksForSubCategory(long uid, String parentCId,
			String sCId);

	/**
	 * Load saved user input data into the link.
	 */
	public void loadUserinputData(LinkVO LinkVO, long bookId, long pageId);

	/**
	 * Save FIB data of the link
	 * 
	 * @param LinkVO
	 * @param bookId
	 * @param pageId
	 * @return
	 */
	public long manupulateFIBData(LinkVO LinkVO, long bookId, long pageId);

	/**
	 * Get all links of a page
	 * 
	 * @param pageId
	 * @param book_id
	 * @param userId2
	 * @param isPlayerHide
	 * @return
	 */
	public ArrayList<? extends IDrawableVO> getLinksForPage(String pageId,
			long book_id, long userId2, boolean isPlayerHide);

	/**
	 * Add pen marker into db
	 * 
	 * @param objectToInsert
	 * @param bookId
	 * @param userId
	 * @return
	 */
	public long addPenMarkers(PentoolVO objectToInsert, long bookId, long userId);

	/**
	 * Update pen marker into db
	 * 
	 * @param objectToInsert
	 * @param bookId
	 * @param userId
	 * @return
	 */
	public long updatePenMarkers(PentoolVO objectToInsert, long bookId,
			long userId);

	/**
	 * Delete pen marker from db
	 * 
	 * @param pentoolVO
	 * @param userId
	 * @return
	 */
	public boolean deletePenMarkers(PentoolVO pentoolVO, long userId);

	/**
	 * get all draws related to pages.
	 * 
	 * @param pageName
	 * @param bookId
	 * @param userId
	 * @return
	 */
	public ArrayList<PentoolVO> getMarkersOnPage(long bookId, String pageName,
			long userId);

	/**
	 * Set local book data from db
	 * 
	 * @param record
	 */
	public void setLocalBookFromDB(IBook record);

	/**
	 * delete all Pen collections from local DB which are deleted from QA
	 * @param userId Id of a current user
	 * @param bookId Id of a current book
	 * @param bookCode Book code to get all collection id
	 */
	public void updatePenmarks(long userId, String bookId, long bookCode);
	
	/**
	 * Get all Word rectangle array list for searched word and using this array
	 * we can highlight searched word.
	 * 
	 * @param text
	 *            Searched text
	 * @param pageId
	 *            Page id of a book for which search array required
	 * @return WordRectVO array list
	 */
	public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(
			String text, int pageId);

	/**
	 * Get last visited page id of epub book
	 * 
	 * @param bookId
	 * @param userId
	 * @return
	 */
	public String getLastVisitedPageIDForEpub(int userId, int bookId);// ForEpubJson

	/**
	 * Set last visited page id of epub book
	 * 
	 * @param bookId
	 * @param pageId
	 * @param userid
	 * @return
	 */
	public boolean setLastVisitedPageIDForEpub(String pageId, int userid,
			int bookId);// ForEpubJson

	/**
	 * Get analytics tracking pages
	 * 
	 * @param context
	 * @param userId
	 * @param bookId
	 * @return
	 */
	public ArrayList<PageTrackingVO> getAnalayticsTrackingPages(Context context, long userId,
			long bookId);
 
	/**
	 * Get all highlights for UGC
	 * 
	 * @param context
	 * @param userId
	 * @param bookId
	 * @return
	 */
	public JSONArray getAllHighlightForUGC(Context context, long userId, long bookId);

	/**
	 * Get all pen tool data for UGC
	 * 
	 * @param context
	 * @param userId
	 * @param onlybookmark
	 * @param passPageId
	 * @param passuniquebookId
	 * @return
	 */
	public JSONArray getAllPentoolDataForUGC(Context context, long userId, boolean onlybookmark,
			String passPageId, long passuniquebookId);

	/**
	 * Get all bookmarks for UGC
	 * 
	 * @param context
	 * @param userId
	 * @param passuniquebookId
	 * @return
	 */
	public JSONArray getAllBookmarksForUGC(Context context, long userId, long passuniquebookId);

	/**
	 * Get all FFT data for UGC
	 * 
	 * @param context
	 * @param userId
	 * @param onlybookmark
	 * @param passPageId
	 * @param passuniquebookId
	 * @return
	 */
	public JSONArray getAllFFTDataForUGC(Context context, long userId, boolean onlybookmark,
			String passPageId, long passuniquebookId);

	/**
	 * Get all protractor data for UGC
	 * 
	 * @param context
	 * @param userId
	 * @param onlybookmark
	 * @param passPageId
	 * @param passuniquebookId
	 * @return
	 */
	public JSONArray getAllProtractorDataForUGC(Context context, long userId,
			boolean onlybookmark, String passPageId, long passuniquebookId);

	/**
	 * Add or update page tracking data
	 * 
	 * @param userId
	 * @return
	 */
	public boolean addUpdatePageTrackingData(long userId, long eBookId,
			UserPageVO endPage, Context context, long startTime,
			String startPageId);

	/**
	 * Delete page tracking data
	 * 
	 * @param context
	 * @param userId
	 * @param eBookId
	 * @return
	 */
	public boolean deletePageTrackingData(Context context, long userId,
			long eBookId);

	/**
	 * Delete UGC data which is marked for delete
	 * 
	 * @param context
	 * @param userId
	 * @param passUniqueBookId
	 */
	public void deleteMarkedUGCData(Context context, long userId, long passUniqueBookId);

	/**
	 * Get total collection count of a book
	 * 
	 * @param userId
	 * @param passuniquebookId
	 * @return
	 */
	public long getTotalNoOfCollCountOfBook(long userId, long passuniquebookId);

	/**
	 * To check weather CollectionID is allready present into DB for this book
	 * 
	 * @param cId
	 *            --> CollectionID
	 * @return --> True or False
	 */
	public boolean isCollectionAlreadyPresentInDBForThisBook(String cId);

	/**
	 * Get all note data for collaboration service
	 * 
	 * @param context
	 * @param userId
	 * @param passuniquebookId
	 * @return
	 */
	public JSONArray getAllNoteDataForCollabService(Context context,
			long userId, long passuniquebookId);

	/**
	 * Check if pen marks are available for sync
	 * 
	 * @param userId
	 * @param bookId
	 * @return
	 */
	public boolean isPenMarksAvailableForSyn(IUser userId, long bookId);

	/**
	 * update if book is have GRP COLLECTION and OCCURERNCE IS SYNCED ON QA
	 * 
	 * @param pageId
	 * @param uBookId
	 * @param linkId
	 */
	public boolean updateCollectionCountIfTypeGrpColl(long pageId,
			long uBookId, long linkId);// GroupCollCount

	/**
	 * Thid DB is clean when any book is marked for delete.
	 * 
	 * @return
	 */
	public boolean deleteBookUgcDataAfterBookDelete(long uniUserID,
			long ePubBookId);

	/**
	 * get a array list of category with recently viewed and downloaded books.
	 * 
	 * @param arr
	 *            list of books
	 * @param sortId
	 *            Sort by data
	 * @return a array list of parent category with books
	 */
	public ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(
			ArrayList<IBook> arr, int sortId);

	/**
	 * get a array list of category with favourite books.
	 * 
	 * @param arr
	 *            list of books
	 * @param sortId
	 *            Sort by data
	 * @return a array list of parent category with books
	 */
	public ArrayList<UserCategoryVO> getFavouriteBooklist(
			ArrayList<IBook> arr, int sortId);

	/**
	 * drag and drop to change the category.
	 * 
	 * @param bookvo
	 * @param categoryId
	 */
	public boolean dragbookFromCategory(IBook bookvo, long categoryId);

	/**
	 * Update Book As Favourite
	 * 
	 * @param BookId
	 * @return
	 */
	public boolean updateBookAsFavourite(long BookId);

	/**
	 * Update Book As UnFavourite
	 * 
	 * @param BookId
	 * @return
	 */
	public boolean updateBookAsUnFavourite(long BookId);

	/**
	 * Get favourite state of a book
	 * 
	 * @param BookId
	 * @return
	 */
	public int getBookFavouriteState(long BookId);

	/**
	 * Change category name for user
	 * 
	 * @param userId
	 * @param categoryId
	 * @param cName
	 */
	public boolean updateCategoryName(long userId, long categoryId,
			String cName);

	/**
	 * create categories in local DB
	 * 
	 * @param key
	 * @param userId
	 * @return
	 */
	public long insertCategory(String key, long userId);

	/**
	 * create mapping of category and book in local DB
	 * 
	 * @param categoryId
	 * @param bookId
	 * @return
	 */
	public long insertCategoryBookMapping(long categoryId, long bookId);

	/**
	 * create sub-categories in local DB
	 * 
	 * @param list
	 * @param userId
	 * @param catId
	 */
	public void insertSubCategories(ArrayList<UserCategoryVO> list, long userId,
			String catId);

	/**
	 * create sub-categories in Category Book Mapping table and new sub category
	 * key in sub catagory table.
	 * 
	 * 
	 * @param userId
	 * @param bookId
	 * @param categoryId
	 * @param subCategoryName
	 * @param order
	 * @return
	 */
	public long insertSubCategoryBookMapping(long userId, long bookId,
			long categoryId, String subCategoryName, String order);

	/**
	 * update Categories in local DB
	 * 
	 * @param it
	 * @param userId
	 */
	public void updateOrAddCategories(
			Iterator<Map.Entry<String, ArrayList<IBook>>> it, long userId);

	/**
	 * insert categories in local DB
	 * 
	 * @param list
	 * @param userId
	 */
	public void insertCategories(ArrayList<UserCategoryVO> list, long userId);

	/**
	 * add user into User table. if user exist then it will update otherwise it
	 * will create whole fresh entry into the database.
	 * 
	 * @param user
	 * @return Identifier if successful else run time exception will occured.
	 */
	public long insertUser(IUser user);

	/**
	 * swap two categories.
	 * 
	 * @param bookvo1
	 * @param bookvo2
	 * @param userId
	 */
	public boolean swapCategories(IUserCategory bookvo1, IUserCategory bookvo2,
			long userId);

	/**
	 * change category WRT book
	 * 
	 * @param userID
	 * @param bookId
	 * @param catId
	 */
	public boolean updateCategoryOfBook(long userID, long bookId, long catId);

	/**
	 * delete category From Category Book Mapping Table
	 * 
	 * @param bookID
	 * @param userID
	 * @param categoryId
	 */
	void deleteBookFromCategoryBookMappingTable(long bookID, long userID,
			long categoryId);

	/**
	 * delete category if no book map with it.
	 * 
	 * @param context
	 * @param uId
	 * @param name
	 * @return
	 */
	public boolean deleteCategory(Context context, long uId, long name);

	/**
	 * get category id based on Category Name
	 * 
	 * @param name
	 * @param uId
	 * @return
	 */
	public long getDefaultCategoryID(String name, long uId);

	/**
	 * Get UserCategoryVO based on Category Name
	 * 
	 * @param name
	 * @param uId
	 * @return UserCategoryVO
	 */
	public UserCategoryVO getCategoryObjForCategory(long uId, String name);

	/**
	 * get sub categories of a category for user.
	 * 
	 * @param uid
	 * @param catId
	 * @return list of sub categories
	 */
	public ArrayList<IUserCategory> getSubCategoriesForUser(long uid,
			String catId);

	/**
	 * get sub-category id based on sub-category name, category & user id.
	 * 
	 * @param subCat
	 * @param catId
	 * @param uId
	 * @return sub-cat id from key.
	 */
	public long getDefaultSubCategoryID(String subCat, String catId, long uId);

	/**
	 * get a array list of sub category with child books.
	 * 
	 * @param subCategoryName
	 *            sub category name
	 * @param bookarr
	 *            list of books
	 * @param userCategarr
	 *            list of categories
	 * @return a array list of parent category with books
	 */
	public ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(
			String subCategoryName, ArrayList<IBook> bookarr,
			ArrayList<IUserCategory> userCategarr);

	/**
	 * 
	 * @return pen size
	 */
	public int getPenToolSize(int userId, int bookId);

	/**
	 * 
	 * @param size
	 * @param bookId
	 * @param userId
	 */
	public boolean setPenToolSize(int size, int userId, int bookId);

	/**
	 * Check if activity is submitted by user
	 * 
	 * @param cId
	 * @param bookId
	 * @return
	 */
	public Pair<Boolean, String> isSubmittedByUser(long cId, long bookId);

	/**
	 * Update submitted status
	 * 
	 * @param userId
	 * @param eBookId
	 * @param pageId
	 * @param submit
	 * @return
	 */
	public boolean updateIsSubmitted(int userId, long eBookId, long pageId,
			String submit);

	/**
	 * Update submitted status in user and book mapping
	 * 
	 * @param userId
	 * @param eBookId
	 * @param pageId
	 * @param submit
	 * @return
	 */
	public boolean updateUerAndBookMappingIsSubmitted(int userId, long eBookId,
			long pageId, String submit);

	/**
	 * Check for submitted activity data
	 * 
	 * @param cId
	 * @param userID
	 */
	public boolean checkForActivitySubmitDAata(long cId, long userID);

	/**
	 * Get all pages of a book
	 * 
	 * @param mainBook
	 * @return
	 */
	public ArrayList<UserPageVO> getAllPages(IBook mainBook);

	/**
	 * Update collaboration mapping data from server
	 * 
	 * @param context
	 * @param uniqueUserID
	 * @param collId
	 * @param collCount
	 */
	public long updateCollabMappingDataFromServer(Context context, long uniqueUserID, String collId,
			ArrayList<Integer> collCount);

	/**
	 * Update UGC data from server
	 * 
	 * @param context
	 * @param user
	 * @param alluGCFetchResponseObject
	 * @param uniqueBookID
	 */
	public boolean updateUGCDataFromServer(Context context, IUser user,
			ArrayList<UGCFetchResponseObject> alluGCFetchResponseObject,
			long uniqueBookID);

	/**
	 * Update server id for UGC data
	 * 
	 * @param context
	 * @param analayticsId
	 * @param webId
	 * @param ugcType
	 * @param pageId
	 * @param uniqueUserId
	 */
	public long updateServerIDForUGCData(Context context, String analayticsId, String webId,
			String ugcType, String pageId, long uniqueUserId);

	/**
	 * Update annotation data from server
	 * 
	 * @param context
	 * @param uniqueUserId
	 * @param arr_FetchTeacherAnnotationVO
	 * @param uniqueBookID
	 * @return
	 */
	public boolean updateAnnotationDataFromServer(Context context, long uniqueUserId,
			ArrayList<FetchTeacherAnnotationVO> arr_FetchTeacherAnnotationVO, long uniqueBookID);

	/**
	 * Update submitted annotation
	 * 
	 * @param context
	 * @param uniqueUserID
	 * @param ePubBookId
	 * @return
	 */
	public boolean updateSubmittedAnnotation(Context context, long uniqueUserID, long ePubBookId);

	/**
	 * Update collaboration data from server
	 * 
	 * @param context
	 * @param uniqueUserID
	 * @param arr_FecthCollaborationDataVOs
	 * @param uniqueBookID
	 * @return
	 */
	public boolean updateCollabDataFromServer(Context context, long uniqueUserID,
			ArrayList<FecthCollaborationDataVO> arr_FecthCollaborationDataVOs,
			long uniqueBookID);

	/**
	 * Delete FIB data
	 * 
	 * @param pageId
	 * @param uBookId
	 * @param QAId
	 * @param uiId
	 * @param userPagevo
	 * @return
	 */
	public boolean deleteFibData(long pageId, long uBookId, int QAId,
			String uiId, UserPageVO userPagevo);

	/**
	 * Get search results for text
	 * 
	 * @param searchText
	 * @return
	 */
	public ArrayList<SearchItemVO> getSearchList(String searchText);

	/**
	 * 
	 * @return
	 */
	public long getSearchBlowfistText();

	/**
	 * Get book mark on a page
	 * 
	 * @param cid
	 * @param bookId
	 * @param chapterId
	 * @return
	 */
	public BookMarkVO getBookMarkOnPage(long cid, String bookId, long chapterId);

	/**
	 * Get book mapping count of user
	 * 
	 * @return
	 */
	public int getBookMapingCount(long userId);

	/**
	 * Get all word sync information of a link
	 * 
	 * @param linkId
	 * @return
	 */
	public ArrayList<AudioSyncWordInfo> getAllSyncInfoForLinkID(long linkId);

	/**
	 * Get all line sync information of a link
	 * 
	 * @param linkId
	 * @return
	 */
	public ArrayList<AudioSyncWordInfo> getAllLineSyncInfoForLinkID(long linkId);

	/**
	 * Get all words on a page
	 * 
	 * @param pageId
	 * @return
	 */
	public ArrayList<WordRectVO> getAllWordsOnPage(int pageId);

	/**
	 * Get protractor data on a page
	 * 
	 * @param userId
	 * @param uBookId
	 * @param contentXpage
	 * @return
	 */
	public ArrayList<PentoolVO> getProtractorOnPage(long userId, String uBookId,
			long contentXpage);

	/**
	 * Get mapping of folio and page id
	 * 
	 * @param cz
	 * @param ePubFoliosBookId
	 */
	public HashMap<Integer, String> getFolioAndPageIDMapping(Context cz,
			String ePubFoliosBookId);

	/**
	 * Update user details from profile setting server
	 * 
	 * @param userId
	 * @param userVO
	 * @return
	 */
	public boolean updateUserDetailsFromProfileSettingServer(long userId,
			IUser userVO);

	/**
	 * Get book of user by book id
	 * 
	 * @param userId
	 * @param bookId
	 * @return
	 */
	public UserBookVO getAllBooksByUserIDAndBookId(long userId, long bookId);

	/**
	 * 
	 * @return
	 */
	public ArrayList<ScormVO> getOfflineScormVos();

	/**
	 * 
	 * @param vds
	 * @return
	 */
	public long insertScorm(ScormVO scormVO);

	/**
	 * 
	 * @param scormID
	 * @return
	 */
	public boolean updateScorm(long scormID);

	/**
	 * Set UGC changed status of book
	 * 
	 * @param ePubBookId
	 * @param bookId
	 * @param IsModified
	 */
	public void setBookUgcChangedStatus(long ePubBookId, long bookId,
			boolean IsModified);

	/**
	 * 
	 * @param ePubBookId
	 * @param bookId
	 * @return
	 */
	public int getNewNoteShareData(long ePubBookId, long bookId);

	/**
	 * Unlike insertUser, which may insert or update and returns an identifier, this reports only a
	 * boolean. The user to change has no separate id parameter and so must be identified from the
	 * IUser passed in. A caller that needs the stored row identifier, or wants a missing user to
	 * be created, has to go through insertUser instead.
	 */
	public boolean updateUser(IUser userVO);

	/**
	 * Get all offline scorms
	 * 
	 * @param cz
	 * @param bookId
	 * @param pageId
	 * @param scormId
	 * @param offlineurl
	 * @param online
	 * @param cId
	 * @param isOffline
	 * @return
	 */
	public JSONArray getOfflineAllScorms(Context cz, long bookId, JSONObject pageId,
			String scormId, String offlineurl, String online, long cId, boolean isOffline);

	/**
	 * 
	 * @param userId
	 * @return
	 */
	boolean isBookPlayerHelpScreenSeen(long userId);

	/**
	 * 
	 * @param bookId
	 */
	void setBookPlayerHelpScreen(long bookId);

	/**
	 * 
	 * @param userId
	 * @return
	 */
	boolean isBookReadAloudHelpScreenSeen(long userId);

	/**
	 * 
	 * @param bookId
	 */
	void setBookReadAloudHelpScreen(long bookId);

	/**
	 * 
	 * @param userId
	 * @return
	 */
	boolean isBookShelfHelpScreenSeen(long userId);

	/**
	 * 
	 * @param bookId
	 */
	void setBookShelfHelpScreen(long bookId);

	/**
	 * Update highlights after collaboration
	 * 
	 * @param cz
	 * @param varbookmarkid
	 * @return
	 */
	public boolean updateHighlightAfterCollabs(Context cz, ArrayList<Long> varbookmarkid);

	/**
	 * All three arguments are long in the order user, book, page, so swapping any two still
	 * compiles; keep that order at call sites. Unlike updateIsSubmitted and
	 * updateUerAndBookMappingIsSubmitted, which take an int userId and a String submit value and
	 * return boolean, this takes a long userId and no flag value, so the value written is not
	 * chosen by the caller. The result is a long rather than a success boolean.
	 */
	public long updatePenMarkersSubmittedFlag(long userId, long uniqueBookId, long pageId);
}
