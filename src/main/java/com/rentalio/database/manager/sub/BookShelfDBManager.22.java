package com.rentalio.database.manager.sub;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads a user's favourite books from the local SQLite tables and splits them into display groups.
 */
public class BookShelfDBManager {
    /**
     * Get the list of all the favourite books of a user
     *
     * @param userID id of the user whose favourite books are read
     * @return favourite books list
     */
    public ArrayList<IBook> getAllFavouriteBookList(long userID) {
        ArrayList<IBook> bookList = new ArrayList<IBook>();
        StringBuilder sbInner1Query = new StringBuilder();
        // userID is a long, so it is appended straight into the SQL as a number. Only rows with
        // favourite=1 are read, most recently viewed first. That order carries into the returned
        // list and into the groups built from it.
        sbInner1Query
                .append("SELECT Books.BookId,Books.ISBN,Books.Title,Books.Description,Books.Author,"
                        + "Books.Prepacked,Books.isEncrypt,Books.PreviousVersion,Books.UpdatedVersion,Books.PreviewUrl,Books.bookThumbnail,Books.MaxNumOfHighlights,Books.MaxNumWords,")
                        .append("Books.BookType,Books.BookDictID,Books.BookReadItemID,Books.BookFileSize,Books.BookAssetType,Books.mode,Books.Source,Books.filepath,Books.bookPageCount,Books.bookCollectionType,Books.bookCollectionTitle,Books.bookCollectionId,Books.bookCollectionThumbnail,Books.CopyrightYear,Books.SeriesTitle,Books.direction,Books.locale,Books.ARLevel,Books.LexileMeasure,Books.showFolio,Books.InterestLevel,Books.PublisherName,Books.metaDataPages,")
                .append(
                        "Books.CategoryName,Books.audioPreviewUrl,Books.skillLevel,Books.series,Books.publisher,Books.referenceID,Books.favourite,")
                .append("UsersAndBooksMapping.BookUserClassAssociated,UsersAndBooksMapping.BookDownloaded,")
                .append("UsersAndBooksMapping.BookUgcChangedStatus,")
                .append("UsersAndBooksMapping.BookClassLIST,UsersAndBooksMapping.BookChapterAccessList,")
                .append("UsersAndBooksMapping.timestamp ").append("FROM UsersAndBooksMapping")
                .append(" INNER JOIN ").append("Users ON (UsersAndBooksMapping.UserID = Users.UserID)")
                .append(" INNER JOIN ")
                .append("Books ON (UsersAndBooksMapping.BookId = Books.BookId)")
                .append(" WHERE Users.UserID=").append(userID)
                .append(" AND Books.favourite=1")
                .append(" ORDER BY UsersAndBooksMapping.RecentlyViewedTimestamp DESC; ");

        // The database is closed in the finally block whether or not a query fails.
        SQLiteDatabase database = openDatabase();

        Cursor c1 = null;
        try {

            c1 = database.rawQuery(sbInner1Query.toString(), null);
            // With no favourite rows the loop is skipped, but the category query below still runs
            // and the returned list is empty.
            if (c1.moveToNext()) {
                UserBookVO book;
                do {
                    book = new UserBookVO();
                    // Each book starts as NOT_STARTED with category 0. The category is replaced
                    // further down only when a mapping with an id above zero exists.
                    book.setCurrentState(BookState.NOT_STARTED);
                    book.setBookID(c1
                            .getLong(c1.getColumnIndex("BookId")));
                    book.setBookISBN(c1.getString(c1
                            .getColumnIndex("ISBN")));
                    book.setBookTitle(c1.getString(c1
                            .getColumnIndex("Title")));
                    book.setDescription(c1.getString(c1
                            .getColumnIndex("Description")));
                    book.setAuthorName(c1.getString(c1
                            .getColumnIndex("Author")));
                    book.setDictionaryId(c1.getString(c1
                            .getColumnIndex("BookDictID")));
                    book.setReadItemId(c1.getString(c1
                            .getColumnIndex("BookReadItemID")));
                    book.setBookFileSize(c1.getString(c1
                            .getColumnIndex("BookFileSize")));
                    book.setCategoryID(0);
                    book.setPreviewUri(c1.getString(c1
                            .getColumnIndex("PreviewUrl")));

                    book.setThumbURI(c1.getString(c1
                            .getColumnIndex("bookThumbnail")));

                    // Integer flag columns count as true for any value above zero.
                    book.setBookDownloaded(c1.getInt(c1
                            .getColumnIndex("BookDownloaded")) > 0);
                    book.setBookEncrypt(c1.getInt(c1
                            .getColumnIndex("isEncrypt")) > 0);
                    book.setUgcChangedStatus(c1.getInt(c1
                            .getColumnIndex("BookUgcChangedStatus")) > 0);
                    book.setPrepackedBook(c1.getInt(c1
                            .getColumnIndex("Prepacked")) > 0);
                    book.setPreviousBookVersion(c1.getString(c1
                            .getColumnIndex("PreviousVersion")));
                    book.setUpdatedBookVersion(c1.getString(c1
                            .getColumnIndex("UpdatedVersion")));
                    book.setClassAssociated(c1.getInt(c1
                            .getColumnIndex("BookUserClassAssociated")) > 0);
                    // This must follow setBookISBN and setBookID because it reads both back from
                    // the book.
                    book.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(book.getBookISBN(), book.getBookID()+""));
                    book.setBookType(this.getEbookType(c1.getString(c1
                            .getColumnIndex("BookType"))));
                    book.setClassJsonList(c1.getString(c1.getColumnIndex("BookClassLIST")));
                    book.setBookChapterAccess(c1.getString(c1.getColumnIndex("BookChapterAccessList")));
                    // Nullable columns are checked first, so a NULL never calls the setter and the
                    // field keeps its default.
                    if (!c1.isNull(c1.getColumnIndex("BookAssetType"))) {
                        book.setBookAssetType(c1.getString(c1
                                .getColumnIndex("BookAssetType")));
                    }
                    if (!c1.isNull(c1.getColumnIndex("filepath"))) {
                        book.setBookFilePath(c1.getString(c1
                                .getColumnIndex("filepath")));
                    }
                    if (!c1.isNull(c1.getColumnIndex("mode"))) {
                        book.setBookMode(c1.getString(c1
                                .getColumnIndex("mode")));
                    }
                    if (!c1.isNull(c1.getColumnIndex("Source"))) {
                        book.setBookSource(c1.getString(c1
                                .getColumnIndex("Source")));
                    }
                    if (!c1.isNull(c1.getColumnIndex("bookPageCount"))) {
                        book.setBookPages(c1.getInt(c1
                                .getColumnIndex("bookPageCount")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("bookCollectionId"))) {
                        book.setBookCollectionID(c1.getInt(c1
                                .getColumnIndex("bookCollectionId")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("bookCollectionType"))) {
                        book.setBookCollectionType(c1.getString(c1
                                .getColumnIndex("bookCollectionType")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("bookCollectionTitle"))) {
                        book.setBookCollectionTitle(c1.getString(c1
                                .getColumnIndex("bookCollectionTitle")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("bookCollectionThumbnail"))) {
                        book.setBookCollectionThumbnail(c1.getString(c1
                                .getColumnIndex("bookCollectionThumbnail")));
                    }
                    if (!c1.isNull(c1.getColumnIndex("CopyrightYear"))) {
                        book.setCopyRightYear(c1.getString(c1
                                .getColumnIndex("CopyrightYear")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("SeriesTitle"))) {
                        book.setSeriesTitle(c1.getString(c1
                                .getColumnIndex("SeriesTitle")));
                    }

                    if (!c1.isNull(c1
                            .getColumnIndex("direction"))) {
                        book.setDirection(c1.getString(c1
                                .getColumnIndex("direction")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("locale"))) {
                        book.setLanguage(c1.getString(c1
                                .getColumnIndex("locale")));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("ARLevel"))) {
                        book.setARLevel(c1.getString(c1
                                .getColumnIndex("ARLevel")));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("LexileMeasure"))) {
                        book.setLexileMeasure(c1.getString(c1
                                .getColumnIndex("LexileMeasure")));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("showFolio"))) {
                        book.setShowFolio(c1.getInt(c1.getColumnIndex("showFolio")) > 0);
                    }
                    if   (!c1.isNull(c1
                            .getColumnIndex("InterestLevel"))) {
                        book.setInterestLevel(c1.getString(c1
                                .getColumnIndex("InterestLevel")));
                    }
                    if   (!c1.isNull(c1
                            .getColumnIndex("PublisherName"))) {
                        book.setPublisherName(c1.getString(c1
                                .getColumnIndex("PublisherName")));
                    }

                    if  (!c1.isNull(c1
                            .getColumnIndex("metaDataPages"))) {
                        book.setMetaDataPages(c1.getString(c1
                                .getColumnIndex("metaDataPages")));
                    }

                    // This name from the Books table is overwritten by the category mapping below
                    // whenever that mapping gives an id above zero.
                    if  (!c1.isNull(c1
                            .getColumnIndex("CategoryName"))) {
                        book.setCategoryName((c1.getString(c1
                                .getColumnIndex("CategoryName"))));
                    }

                    if  (!c1.isNull(c1
                            .getColumnIndex("audioPreviewUrl"))) {
                        book.setClientAudioPreviewUrl((c1.getString(c1
                                .getColumnIndex("audioPreviewUrl"))));
                    }

                    if  (!c1.isNull(c1
                            .getColumnIndex("skillLevel"))) {
                        book.setClientSkillLevel((c1.getString(c1
                                .getColumnIndex("skillLevel"))));
                    }

                    if  (!c1.isNull(c1
                            .getColumnIndex("series"))) {
                        book.setClientSeries((c1.getString(c1
                                .getColumnIndex("series"))));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("publisher"))) {
                        book.setClientPublisher((c1.getString(c1
                                .getColumnIndex("publisher"))));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("referenceID"))) {
                        book.setClientReferenceId((c1.getString(c1
                                .getColumnIndex("referenceID"))));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("favourite"))) {
                        book.setFavourite(c1.getString(c1
                                .getColumnIndex("favourite")));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("timestamp"))) {
                        book.setBookTimestamp((c1.getString(c1.getColumnIndex("timestamp"))));
                    }


                    //setting class data from database
                    setClassData(c1, book);

                    // The book is added only after setClassData has read the current row, before
                    // the cursor moves on.
                    bookList.add(book);

                } while (c1.moveToNext());
            }

            //map each book of the user to its category id and each category id to its name
            Hashtable<Integer, Integer> bookCategoriesMap = new Hashtable<Integer, Integer>();
            Hashtable<Integer, String> categoriesMap = new Hashtable<Integer, String>();

            StringBuilder sb = new StringBuilder();
            sb
                    .append("SELECT Books.BookId,Categories.CategoryID,Categories.CategoryName")
                    .append(" FROM CategoriesAndBooksMapping INNER JOIN ")
                    .append("Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID)")
                    .append(" INNER JOIN ").append("Books ON (CategoriesAndBooksMapping.BookId=Books.BookId)")
                    .append(" WHERE Categories.UserID=").append(userID);

            Cursor c = database.rawQuery(sb.toString(), null);
            while (c.moveToNext()) {
                // If a book appears in several categories, the row read last wins.
                // Integer.parseInt throws on a non-numeric value. The outer catch then ends the
                // method, and the books read so far are returned without mapped categories.
                bookCategoriesMap
                        .put(Integer.parseInt(c.getString(c
                                        .getColumnIndex(
                                                "BookId"))),
                                Integer.parseInt(c.getString(c
                                        .getColumnIndex(
                                                "CategoryID"))));
                // The first name seen for each category id is kept; later rows for the same id are
                // ignored.
                if (!categoriesMap.containsKey(Integer.parseInt(c.getString(c
                        .getColumnIndex("CategoryID"))))) {
                    categoriesMap.put(Integer.parseInt(c.getString(c
                                    .getColumnIndex("CategoryID"))),
                            c.getString(c.getColumnIndex("CategoryName")));
                }
            }

            for (IBook book : bookList) {
                // The lookup key is the book id cast to int, to match the keys parsed with
                // Integer.parseInt above.
                Integer catId = (Integer) bookCategoriesMap.get((int) book
                        .getBookID());
                if (catId != null) {
                    String catName = (String) categoriesMap.get(catId);
                    // A category id of zero or below leaves the book at category 0, with whatever
                    // name came from the Books table.
                    if (catId != null && catId > 0) {
                        book.setCategoryID(catId);
                        book.setCategoryName(catName);
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure returns the books collected up to that point, which may be fewer than
            // the rows selected.
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return bookList;

    }
    //splits the favourite books into groups of booksPerCategory books, the last group may be smaller
    public ArrayList<UserCategoryVO> getFavouriteBooklist(ArrayList<IBook> favoriate_books_list,
                                                          int booksPerCategory) {
        // Rules: an empty input list gives an empty result. booksPerCategory of zero or below also
        // gives an empty result, because count starts at 1 and is never equal to or below it.
        // Example: 7 books with 3 per group give groups of 3, 3 and 1.
        ArrayList<UserCategoryVO> userCategories = new ArrayList<UserCategoryVO>();
        int count = 0;

        try {
            ArrayList<UserBookVO> booklist = new ArrayList<UserBookVO>();
            for (int i = 0; i < favoriate_books_list.size(); i++) {

                count++;
                // Every element must be a UserBookVO. A failed cast is caught below and only the
                // groups completed before it are returned.
                booklist.add((UserBookVO) favoriate_books_list.get(i));
                UserCategoryVO vo;
                if (count == booksPerCategory) {
                    vo = new UserCategoryVO();
                    // A group takes its category name and id from its last book, not its first.
                    vo.setCategoryName(favoriate_books_list.get(i)
                            .getCategoryName());
                    vo.setCategoryId(favoriate_books_list.get(i)
                            .getCategoryID());
                    vo.setBooks(booklist);
                    userCategories.add(vo);

                    // A fresh list is started so the group just stored keeps its own books.
                    booklist = new ArrayList<UserBookVO>();
                    count = 0;
                } else if (count < booksPerCategory
                        && i == (favoriate_books_list.size() - 1)) {

                    vo = new UserCategoryVO();
                    vo.setCategoryName(favoriate_books_list.get(i)
                            .getCategoryName());
                    vo.setCategoryId(favoriate_books_list.get(i)
                            .getCategoryID());
                    vo.setBooks(booklist);
                    userCategories.add(vo);

                    booklist = new ArrayList<UserBookVO>();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return userCategories;
    }

    private void setPageIDFromFolio(HighlightVO vo){
    }



}
