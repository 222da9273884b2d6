/*
 * Stores a book's metadata, spine, table of contents and search text in SQLite and reads books,
 * highlights and bookmarks back as value objects. insertBookInfo writes the BOOK row and returns
 * its row id, and insertSpine, insertTableOfContents and insertEncryptedSearch take such an id to
 * tie their Spine, TOC and Search rows to a book. getBookInfo and isBookInited find a BOOK row by
 * its exact book_path. getHighlight and getHighlightByID run a query and pass the cursor to
 * prepareHighlight, which maps each row, including the JSON in createdBy, sharedWith and
 * commentedBy, into a HighlightVO.
 */
package com.rentalio.database.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.database.databasehelper.BookReaderDbHelper;
import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.utility.epubreader.Constants;
import com.rentalio.epubreader.Utility.FileUtil;
import com.rentalio.epubreader.Utility.ConversionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton SQLite access layer over BookReaderDbHelper. Each method takes a database from the
 * helper, and most close it before returning. The insert, highlight, count, getBookInfo and
 * isBookInited methods are synchronized on this instance; getBookMarkOnPage and prepareHighlight
 * are not.
 */
public class BookReaderDbManager implements Constants{
    /**
     * Log tag; only isBookInited logs with it.
     */
    private static final String TAG = "InitBook";
    /**
     * Shared helper from BookReaderDbHelper.getInstance; each method opens its SQLiteDatabase
     * through it instead of holding one.
     */
    private BookReaderDbHelper dbObject;
    private Context mContext;
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static BookReaderDbManager bookReaderDbManager = null;

    private BookReaderDbManager(Context context) {
        this.mContext = context;
        dbObject = BookReaderDbHelper.getInstance(mContext);
        try {
            // An SQLiteException from this call is printed and swallowed, so the instance is still
            // created and later methods open the database through the helper again.
            dbObject.getDBObject(1);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @param mContext
     * @return bookReaderDbManager
     */
    public static BookReaderDbManager getInstance(Context mContext) {
        // The Context of the first call is kept; later callers get the existing instance and their
        // Context is unused.
        if (bookReaderDbManager == null) {
            bookReaderDbManager = new BookReaderDbManager(mContext);
        }
        return bookReaderDbManager;
    }

    /**
     * Insert the default values of book
     * @param bookInfo
     * @return book_id
     */
    public synchronized long insertBookInfo(BookInfo bookInfo) {
        SQLiteDatabase dbInstance = dbObject.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Stores the enum constant's name, such as EPUB, which getBookInfo maps back; getBookType
        // must not be null because name() is called on it.
        values.put("book_type", bookInfo.getBookType().name());
        // A null title is stored as an empty string, while the other fields are stored as given,
        // nulls included.
        values.put("book_title", bookInfo.getTitle() == null ? "" : bookInfo.getTitle());
        values.put("book_author", bookInfo.getAuthor());
        values.put("book_publisher", bookInfo.getPublisher());
        values.put("book_isbn", bookInfo.getIsbn());
        values.put("book_language", bookInfo.getLanguage());
        values.put("book_image", bookInfo.getCoverImg());
        values.put("book_path", bookInfo.getPath());
        // insertOrThrow throws an SQLException on failure instead of returning -1, so a returned
        // value is the new BOOK row id.
        long book_id = dbInstance.insertOrThrow("BOOK", null, values);
        dbInstance.close();
        return book_id;
    }

    /**
     * Insert the spine value for the book
     * @param bookInfo
     * @param book_id
     */
    public synchronized void insertSpine(BookInfo bookInfo,long book_id)
    {
        ArrayList<String> spineUrls  = bookInfo.getSpineList();
        SQLiteDatabase dbInstance  = dbObject.getWritableDatabase();
        // For each spine entry in order, every manifest item whose id equals it ignoring case
        // yields one Spine row with that item's href; spine [ch1, ch2] with manifest [CH1 to
        // a.xhtml, ch2 to b.xhtml] gives rows a.xhtml then b.xhtml, a spine entry with no match
        // gives no row, and one with two matches gives two.
        for(int i = 0 ; i< spineUrls.size(); i ++)
        {
            for(int j =0 ; j < bookInfo.getManifestList().size() ; j++)
            {
                String id   = bookInfo.getManifestList().get(j).id;
                String href = bookInfo.getManifestList().get(j).href;
                // Manifest ids must be non-null, since equalsIgnoreCase is called on the id.
                if(id.equalsIgnoreCase(spineUrls.get(i)))
                {
                    ContentValues values = new ContentValues();
                    values.put("toc_book_id", book_id);
                    values.put("spine_url", href);
                    dbInstance.insertOrThrow("Spine", null, values);
                }
            }
        }
        // No transaction is opened, so each insert commits on its own and rows written before an
        // exception stay in the table.
        dbInstance.close();
    }

    /**
     * Inser the table of contents for the book
     * @param tableOfContent
     * @param book_id
     */
    public synchronized void insertTableOfContents(TableOfContent tableOfContent, long book_id)
    {
        // A null table of contents or chapter list writes nothing and never opens the database; an
        // empty list opens and closes it with no rows.
        if(tableOfContent != null && tableOfContent.getChapterList() != null)
        {
            ArrayList<TableOfContent.Chapter> chapterList   =   tableOfContent.getChapterList();
            SQLiteDatabase dbInstance  = dbObject.getWritableDatabase();
            for (int i = 0; i < chapterList.size(); i++) {
                TableOfContent.Chapter chapter = chapterList.get(i);
                ContentValues values = new ContentValues();
                values.put("toc_book_id", book_id);
                // toc_seq comes from the chapter itself, not from the loop index, so list position
                // and stored sequence are independent.
                values.put("toc_seq", chapter.getSeq());
                // Concatenating with an empty string turns a null title into the text "null"
                // instead of a SQL NULL.
                values.put("toc_title", "" + chapter.getTitle());
                values.put("toc_url", chapter.getUrl());
                values.put("toc_anchor", chapter.getAnchor());
                values.put("toc_overlaypath", chapter.getOverlayPath());
                values.put("toc_idref", chapter.getIdref());
                values.put("toc_header", chapter.header);
                dbInstance.insertOrThrow("TOC", null, values);
            }
            dbInstance.close();
        }
    }

    /**
     * Insert the seach data for the book
     * @param bookID
     * @param searchItemVO
     * @return row id of the inserted search entry
     */
    public synchronized long insertEncryptedSearch(long bookID, SearchItemVO searchItemVO) {
        SQLiteDatabase dbInstance = dbObject.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bookID", bookID);
        // This method writes pageNum and displayNum as 0 for every row.
        values.put("pageNum", 0);
        values.put("displayNum", 0);
        values.put("tocName", searchItemVO.getTocTitle());
        values.put("pageName", searchItemVO.getChapterName());
        // get_pageTextData must be non-null; text containing the marker $:$ goes through
        // convertStringTOBlowfish and then convertBlowFishToBaseString before storage, and any
        // other text is stored unchanged.
        if(searchItemVO.get_pageTextData().contains("$:$")) {
            String strEncrypt = ConversionUtils.convertBlowFishToBaseString(ConversionUtils.convertStringTOBlowfish(searchItemVO.get_pageTextData()));
            values.put("pageText", strEncrypt);
        } else{
            values.put("pageText", searchItemVO.get_pageTextData());
        }
        // book_id holds the new Search row's id, not the book's.
        long book_id = dbInstance.insertOrThrow("Search", null, values);
        dbInstance.close();
        return book_id;
    }

    /**
     * Get the book information from the database
     * @param bookPath
     * @return BookInfo
     */
    public synchronized BookInfo getBookInfo(String bookPath)
    {
        String[] columns = {"_id","book_type",
        "book_title", "book_author","book_publisher","book_isbn",
        "book_language", "book_image", "book_path"};
        // book_path is matched exactly through a bound argument; if several rows share the path,
        // only the first returned row is read.
        String selection = "book_path"+"=?";
        String[] selectionArgs = {bookPath};
        SQLiteDatabase dbInstance  = dbObject.getReadableDatabase();
        Cursor cursor = dbInstance.query("BOOK",columns,selection,selectionArgs,null,null,null);
        // With no matching row this unpopulated BookInfo is returned instead of null, so a null
        // check cannot detect a missing book.
        BookInfo bookInfo = new BookInfo();
        if(cursor.moveToFirst())
        {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("book_title"));
            String author = cursor.getString(cursor.getColumnIndex("book_author"));
            String publisher = cursor.getString(cursor.getColumnIndex("book_publisher"));
            String isbn = cursor.getString(cursor.getColumnIndex("book_isbn"));
            String language = cursor.getString(cursor.getColumnIndex("book_language"));
            byte[] coverImg = cursor.getBlob(cursor.getColumnIndex("book_image"));
            String path = cursor.getString(cursor.getColumnIndex("book_path"));
            bookInfo.setId(id);
            bookInfo.setTitle(title);
            bookInfo.setAuthor(author);
            bookInfo.setPublisher(publisher);
            bookInfo.setIsbn(isbn);
            bookInfo.setLanguage(language);
            // The stored blob goes through FileUtil.resizingByteArrayImage with 120 and 160 before
            // being set on the result.
            bookInfo.setCoverImg(FileUtil.resizingByteArrayImage(coverImg,120,160));
            bookInfo.setPath(path);
            String type = cursor.getString(cursor.getColumnIndex("book_type"));
            // Only the strings EPUB, TEXT and HTML are mapped; any other stored type leaves
            // bookType as BookInfo's constructor set it.
            if("EPUB".equals(type))
            {
                bookInfo.setBookType(BookInfo.BOOK_TYPE.EPUB);
            }
            else if("TEXT".equals(type))
            {
                bookInfo.setBookType(BookInfo.BOOK_TYPE.TEXT);
            }
            else if("HTML".equals(type))
            {
                bookInfo.setBookType(BookInfo.BOOK_TYPE.HTML);
            }
        }
        cursor.close();
        dbInstance.close();
        return bookInfo;
    }

    /**
     * Check whether book is inited or not
     * @param bookPath
     * @return
     */
    public synchronized boolean isBookInited(String bookPath) {
        String selection = "book_path"+"=?";
        String[] selectionArgs = {bookPath};
        SQLiteDatabase dbInstance  = dbObject.getReadableDatabase();
        // All columns are fetched only to test for a row; the result is true when at least one
        // BOOK row has this exact path.
        Cursor cursor = dbInstance.query("BOOK",null,selection,selectionArgs,null,null,null);
        Boolean isBookInited = false;
        if(cursor.moveToFirst())
        {
            isBookInited = true;
        }
        // Logs at error level on every call, including the matched row count.
        Log.e(TAG,"isBookInited: "+isBookInited+",count:"+cursor.getCount());
        cursor.close();
        dbInstance.close();
        return isBookInited;
    }

    /**
     * Get the highlight from the dabase
     * @param userId
     * @param bookId
     * @return ArrayList<HighlightVO>
     */
    public synchronized ArrayList<HighlightVO> getHighlight(long userId, long bookId) {
        // Takes userId before bookId; only the cursor is closed here, the database is left open.
        SQLiteDatabase db            = dbObject.getReadableDatabase();
        String from                       = "Highlight";
        // userId and bookId are longs concatenated into the SQL, so only digits and a minus sign
        // reach the query; rows with mode 'D' are left out and results come in ascending
        // created_date_time order.
        String query = "SELECT * FROM " + from + " WHERE user_id=" + userId
                + " AND mode != 'D'" +
                " AND " + "hl_book_id" + "=" + bookId + " ORDER BY " + "created_date_time" + ";";
        ArrayList<HighlightVO>dataModels    =   new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            // Any exception from the query or the mapping is printed and the initial empty list is
            // returned.
            dataModels = prepareHighlight(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return dataModels;
    }

    /**
     * Get the count of the highlight
     * @param userId
     * @param bookId
     * @return
     */
    public synchronized int getHighlightCount(long userId, long bookId) {
        SQLiteDatabase db            = dbObject.getReadableDatabase();
        String from                       = "Highlight";
        // Counts rows with actionTaken 'N' for this user and book; unlike getHighlight, rows with
        // mode 'D' are not excluded.
        String query = "SELECT COUNT(actionTaken) FROM " + from + " WHERE user_id=" + userId
               + " AND "
               + "hl_book_id"+ "=" + bookId
               + " AND "
               + "actionTaken" + " = 'N';";
        int dataModels    =   0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            // COUNT yields one row, so the loop reads column 0 once; with 3 matching rows it reads
            // "3" and returns 3, and any failure leaves the result at 0.
            if (cursor.moveToFirst()) {
                do {
                    try {
                        dataModels = Integer.parseInt(cursor.getString(0));
                    }
                    catch (Exception e)
                    {
                        //ignore
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataModels;
    }

    /**
     * Get the highlights for the given word range and folio
     * @param mVOStartWordId
     * @param mVOEndWordId
     * @param bookId
     * @param userId
     * @param foleoID
     * @return ArrayList<HighlightVO>
     */
    public synchronized ArrayList<HighlightVO> getHighlightByID(int mVOStartWordId, int mVOEndWordId, long bookId, long userId , int foleoID) {
        SQLiteDatabase db = dbObject.getReadableDatabase();
        // start_word_id, end_word_id and folioID must all match exactly, so with start 10, end 25
        // and folio 4 a highlight spanning 10 to 30 or 12 to 25 is not returned; rows with mode
        // 'D' are excluded as in getHighlight.
        String query = "SELECT * FROM " + "Highlight" + " WHERE user_id=" + userId
                + " AND " + "start_word_id" + "=" + mVOStartWordId
                + " AND " + "end_word_id" + "=" + mVOEndWordId
                + " AND " + "folioID" + "=" + foleoID
                + " AND mode != 'D'"
                + " AND " + "hl_book_id" + "=" + bookId
                + " ORDER BY " + "created_date_time" + ";";
        ArrayList<HighlightVO> dataModels = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            dataModels = prepareHighlight(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return dataModels;
    }

    /**
     * Get the bookmark on specific page
     * @param userId
     * @param chapterID
     * @param bookID
     * @return ArrayList<BookMarkVO>
     */
    public ArrayList<BookMarkVO> getBookMarkOnPage(long userId, String chapterID, long bookID) {
        ArrayList<BookMarkVO> dataModels = new ArrayList<BookMarkVO>();

        // Only chapterID is bound as an argument while userId and bookID are concatenated longs;
        // with no ORDER BY, rows come in whatever order SQLite returns.
        String query = "SELECT * FROM " + "Bookmark" + " WHERE user_id = " + userId
                + " AND chapter_id = ?"
                + " AND " + "hl_book_id" + " =" + bookID
                + " AND mode != 'D';";
        Cursor cursor = null;
        try {
            // The database comes from getWritableDatabase and is left open; only the cursor is
            // closed.
            SQLiteDatabase db = dbObject.getWritableDatabase();
            // String.valueOf on a null chapterID yields the text "null", which is bound and
            // matched literally.
            cursor = db.rawQuery(query, new String[]{String.valueOf(chapterID)});
            if (cursor.moveToFirst()) {
                do {
                    try {
                        BookMarkVO bookMarkVO = new BookMarkVO();
                        bookMarkVO.setLocalID(cursor.getInt(cursor.getColumnIndex("bookmarkid")));
                        bookMarkVO.setBookmarkTitle(cursor.getString(cursor.getColumnIndex("bookmarkname")));
                        // Integer.parseInt throws on a null or non-numeric ugcID, which drops that
                        // bookmark through the catch below.
                        bookMarkVO.setUGCID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ugcID"))));
                        bookMarkVO.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
                        bookMarkVO.setBookmarkPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
                        bookMarkVO.setChapterID(cursor.getInt(cursor.getColumnIndex("chapter_id")));
                        bookMarkVO.setChaptername(cursor.getString(cursor.getColumnIndex("chapter_name")));
                        bookMarkVO.setMode(cursor.getString(cursor.getColumnIndex("mode")));
                        bookMarkVO.setDateTime(cursor.getString(cursor.getColumnIndex("bookmarkdate")));
                        dataModels.add(bookMarkVO);
                    } catch (Exception e) {
                        // continue inside a do-while jumps to the moveToNext condition, so the
                        // next row is still read after a failed one.
                        continue;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return dataModels;
    }

    /**
     * It prepares highlight data using cursor.
     * @param cursor
     * @return
     */
    public ArrayList<HighlightVO> prepareHighlight(Cursor cursor)
    {
        // The caller owns the cursor: it is moved to the first row and walked to the end but never
        // closed here, and an empty cursor gives an empty list.
        ArrayList<HighlightVO>dataModels    =   new ArrayList<HighlightVO>();
        if (cursor.moveToFirst()) {
            do {
                HighlightVO highlightVO = new HighlightVO();
                // Each row becomes one HighlightVO: if any getter below throws, the rest of that
                // row is skipped, but the partly filled object is still added after the catch.
                try {
                    highlightVO.setLocalID(cursor.getInt(cursor.getColumnIndex("_id")));
                    // Both chapterId and folioID come from the folioID column, the latter as text,
                    // so 7 becomes "7".
                    highlightVO.setChapterId(cursor.getInt(cursor.getColumnIndex("folioID")));
                    highlightVO.setFolioID(cursor.getInt(cursor.getColumnIndex("folioID")) + "");
                    highlightVO.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
                    highlightVO.setUGCID(cursor.getInt(cursor.getColumnIndex("ugcID")));
                    // Only the value 1 sets important to true and every other value gives false;
                    // isSynced and sharedDataSyncStatus follow the same rule.
                    if (cursor.getInt(cursor.getColumnIndex("important")) == 1)
                        highlightVO.setImportant(true);
                    else
                        highlightVO.setImportant(false);
                    highlightVO.setMode(cursor.getString(cursor.getColumnIndex("mode")));
                    highlightVO.setColor(cursor.getString(cursor.getColumnIndex("color")));
                    highlightVO.setStartWordId(cursor.getInt(cursor.getColumnIndex("start_word_id")));
                    highlightVO.setEndWordId(cursor.getInt(cursor.getColumnIndex("end_word_id")));
                    highlightVO.setHighlightedText(cursor.getString(cursor.getColumnIndex("highlight_text")));
                    highlightVO.setNoteData(cursor.getString(cursor.getColumnIndex("user_data")));
                    highlightVO.setDateTime(cursor.getString(cursor.getColumnIndex("created_date_time")));
                    highlightVO.setActionTakenStatus(cursor.getString(cursor.getColumnIndex("actionTaken")));
                    if (cursor.getInt(cursor.getColumnIndex("isSynced")) == 1) {
                        highlightVO.setSyncStatus(true);
                    } else {
                        highlightVO.setSyncStatus(false);
                    }
                    if (cursor.getInt(cursor.getColumnIndex("sharedDataSyncStatus")) == 1) {
                        highlightVO.setSharedDataChanged(true);
                    } else {
                        highlightVO.setSharedDataChanged(false);
                    }

                    String createdByJson = cursor.getString(cursor.getColumnIndex("createdBy"));
                    try {

                        // A null createdBy becomes "[]", which JSONObject rejects as not an
                        // object, so the catch leaves no creator; an empty object {} also sets
                        // none.
                        JSONObject jsonObject = new JSONObject(createdByJson == null ? "[]" : createdByJson);
                        if (jsonObject.length() > 0) {
                            UserVO user = new UserVO();
                            // The UserVO is attached before its fields are read, so an object
                            // missing id, firstName or lastName leaves a partly filled creator on
                            // the highlight.
                            highlightVO.setCreatedByUserVO(user);
                            user.setUserID(jsonObject.getLong("id") );
                            user.setFirstName(jsonObject.getString("firstName"));
                            user.setLastName(jsonObject.getString("lastName"));
                            // The display name joins first and last name with a single space.
                            user.setDisplayName(user.getFirstName() + " " + user.getLastName());
                        }

                    } catch (Exception e) {
                        //ignore
                    }

                    try {
                        String sharedWithJSON = cursor.getString(cursor.getColumnIndex("sharedWith"));

                        // Expects an object whose receivers array holds objects with an integer
                        // id; null or empty text becomes "[]", which JSONObject rejects, so the
                        // catch fires before clear() and the share collection keeps whatever it
                        // already held.
                        JSONObject sharedWithJSONObject = new JSONObject(sharedWithJSON == null || sharedWithJSON.equalsIgnoreCase("") ? "[]":sharedWithJSON);
                        JSONArray userArray = sharedWithJSONObject.getJSONArray("receivers");
                        highlightVO.getUserShareColl().clear();
                        for (int temp = 0; temp < userArray.length(); temp++) {
                            JSONObject userObject = userArray.getJSONObject(temp);
                            // If a later receiver lacks an id, the ids added before it stay in the
                            // collection.
                            highlightVO.getUserShareColl().add(userObject.getInt("id"));
                        }
                    } catch (Exception e) {
                        //ignore
                    }

                    String commentedBy = cursor.getString(cursor.getColumnIndex("commentedBy"));
                    try {
                        // commentedBy is a JSON array of objects with Text, Date, UserID and
                        // DisplayName; null or empty text parses as an empty array, which just
                        // clears the comments, and a malformed element stops the loop but keeps
                        // the comments added before it.
                        JSONArray commentArray = new JSONArray(commentedBy == null || commentedBy.equalsIgnoreCase("") ? "[]" : commentedBy);
                        highlightVO.getCommentVos().clear();
                        for (int temp = 0; temp < commentArray.length(); temp++) {
                            JSONObject jsonObject = commentArray.getJSONObject(temp);
                            CommentsVO commentsVO = new CommentsVO();
                            commentsVO.setCommentData(jsonObject.getString("Text"));
                            commentsVO.setDateTime(jsonObject.getString("Date"));
                            commentsVO.setUserID(jsonObject.getLong("UserID"));
                            commentsVO.setDisplayName(jsonObject.getString("DisplayName"));
                            highlightVO.getCommentVos().add(commentsVO);
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                dataModels.add(highlightVO);
            } while (cursor.moveToNext());
        }
        return dataModels;
    }
}
