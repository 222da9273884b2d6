/*
 * Exercises the bookshelf database through the manager that DBController returns, against an
 * SQLite database under Robolectric. Before each test both static singletons are cleared by
 * reflection and the database is opened with initBookshelfDB, so every test works on a manager
 * built with its own application context. Most tests first store a signed-in user. They then store
 * categories, books, mappings, highlights, bookmarks or pen marks and read them back through the
 * query methods.
 */
package com.rentalio.database.dbfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The bookshelf store as the app reaches it: DBController.getInstance(context).getManager(), after
 * initBookshelfDB, as ApplicationController does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBControllerTest {

    /**
     * Fixed ids for the signed-in user and the book; the second bookmark test also uses BOOK_ID +
     * 1 as a different book.
     */
    private static final long USER_ID = 4711;
    private static final long BOOK_ID = 9001;

    private IDBManager db;

    @Before
    public void setUp() throws Exception {
        // Both are process-wide singletons holding the context of the test that created them.
        clearStatic(DBController.class, "mInstance");
        // Without this reset, getInstance would return the manager created in an earlier test,
        // still holding that test's context.
        clearStatic(BookShelfDBManager.class, "dbManager");
        Application app = RuntimeEnvironment.getApplication();
        db = DBController.getInstance(app).getManager();
        // Opens the database that every later insert and query in the test works on.
        db.initBookshelfDB(app);
    }

    /**
     * Sets a private static field to null; a null target is accepted only because the field is
     * static.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Stores a user with a name, password and token, after which the login check below reports a
     * signed-in user.
     */
    private void signIn() {
        UserVO user = new UserVO();
        user.setUserID(USER_ID);
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setUserName("ann");
        user.setUserPassword("secret");
        user.setToken("token-1");
        db.insertUser(user);
    }

    @Test
    public void signedInUserWithCategoriesAndBooksIsReadBack() {
        signIn();

        // The stored user counts as logged in, and the logged-in lookup returns it with the same
        // id and user name.
        assertTrue(db.isCheckLogin());
        assertEquals(USER_ID, db.getLogInUserVO().getUserID());
        assertEquals("ann", db.getLogInUserVO().getUserName());

        UserCategoryVO category = new UserCategoryVO();
        category.setCategoryName("Science");
        ArrayList<UserCategoryVO> categories = new ArrayList<UserCategoryVO>();
        categories.add(category);
        // Categories are stored per user, so they are read back with the same USER_ID.
        db.insertCategories(categories, USER_ID);

        ArrayList<IUserCategory> stored = db.getCategoriesForUser(USER_ID);
        assertEquals(1, stored.size());
        assertEquals("Science", stored.get(0).getCatagoryName());

        IBook book = new UserBookVO();
        book.setBookID(BOOK_ID);
        book.setBookTitle("Cells");
        book.setBookISBN("978-0-00-000000-0");
        book.setAuthorName("A. Author");
        book.setCategoryName("Science");
        ArrayList<IBook> books = new ArrayList<IBook>();
        books.add(book);
        // The book is stored under its parent category name first and then linked to the user;
        // both inserts report success with true.
        assertTrue(db.insertBooksWithBookParentCategoryName(books, "Science"));
        assertTrue(db.insertUserBookMapping(USER_ID, books, true));

        // The user's books come back with the id and title they were stored with.
        ArrayList<IBook> read = db.getAllBooksByUserID(USER_ID);
        assertEquals(1, read.size());
        assertEquals(BOOK_ID, read.get(0).getBookID());
        assertEquals("Cells", read.get(0).getBookTitle());
    }

    /** A category's books and the book lookup read a stored book back; deleting it unlinks its category. */
    @Test
    public void storedBookIsReadBackAndLeavesItsCategoryWhenDeleted() {
        signIn();
        UserCategoryVO category = new UserCategoryVO();
        category.setCategoryName("Science");
        db.insertCategories(new ArrayList<UserCategoryVO>(Collections.singletonList(category)), USER_ID);
        // The category id is assigned on insert, so it is read back before the book can be linked
        // to it.
        long categoryId = db.getCategoriesForUser(USER_ID).get(0).getCategoryId();
        UserBookVO book = new UserBookVO();
        book.setBookID(BOOK_ID);
        book.setBookTitle("Cells");
        book.setBookISBN("978-0-00-000000-0");
        book.setAuthorName("A. Author");
        book.setThumbURI("cells.png");
        book.setCategoryName("Science");
        book.setSubCategoryName("Biology");
        ArrayList<IBook> books = new ArrayList<IBook>(Collections.singletonList(book));
        db.insertBooksWithBookParentCategoryName(books, "Science");
        db.insertUserBookMapping(USER_ID, books, true);
        // Links the book to the category by id, the link that the category lookup and the later
        // delete go through.
        db.insertCategoryBookMapping(categoryId, BOOK_ID);
        // Marks the book as a favourite; the query below reports the flag as the string "1".
        db.updateBookAsFavourite(BOOK_ID);

        // The first row of the user's Science books carries the favourite flag.
        assertEquals("1", db.getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(USER_ID, "Science", "").get(0).isFavourite());
        assertEquals("cells.png", db.getBooksByUserAndBookID(USER_ID, BOOK_ID).getThumbURI());
        // The sub-category set on the book survives the round trip.
        assertEquals("Biology", db.updatetedGetAllBooksByUserID(USER_ID).get(0).getSubCategoryName());
        assertEquals(1, db.getAllBooksByCategoryNameANDUserID(USER_ID, "Science").size());
        IBook byCategory = db.getBookByCategoryID(USER_ID, categoryId).get(0);
        assertEquals(BOOK_ID, byCategory.getBookID());
        assertEquals("Cells", byCategory.getBookTitle());

        // as the shelf's delete calls it: book, user, category
        db.deleteBookFromCategoryBookMappingTable(BOOK_ID, USER_ID, categoryId);
        // With the category link removed, the lookup by category name finds no book for the user.
        assertEquals(0, db.getAllBooksByCategoryNameANDUserID(USER_ID, "Science").size());
    }

    /** A category's last, short row of books is kept when the list ends with another category's book. */
    @Test
    public void shortLastRowOfACategoryIsKept() {
        // No user is signed in here; the grouping works only on the lists passed in.
        ArrayList<IUserCategory> categories = new ArrayList<IUserCategory>();
        ArrayList<IBook> books = new ArrayList<IBook>();
        for (String name : new String[]{"Science", "Art"}) {
            UserCategoryVO category = new UserCategoryVO();
            category.setCategoryName(name);
            categories.add(category);
        }
        for (String name : new String[]{"Science", "Science", "Science", "Art"}) {
            UserBookVO book = new UserBookVO();
            book.setCategoryName(name);
            books.add(book);
        }
        // With two books to a row, Science's three books make one full row and one row of one, and
        // Art's book makes a third: 3 rows, the second holding 1 book.
        ArrayList<UserCategoryVO> rows = db.getCategoryWiseBookshelfCategoryVO(categories, books, 2);
        assertEquals(3, rows.size());
        assertEquals(1, rows.get(1).getCategoryBooks().size());
    }

    /** A page's protractors leave out the pen strokes drawn on it. */
    @Test
    public void protractorsOfAPageLeaveOutItsPenStrokes() {
        signIn();
        // Stores one pen stroke (true) and one other mark (false) on page 12, both in mode "N".
        for (boolean pen : new boolean[]{true, false}) {
            PentoolVO mark = new PentoolVO();
            mark.setmPentool(pen);
            mark.setFolioID("12");
            mark.setMode("N");
            db.addPenMarkers(mark, USER_ID, BOOK_ID);
        }
        // Only the mark that is not a pen stroke comes back as a protractor.
        assertEquals(1, db.getProtractorOnPage(USER_ID, "12", BOOK_ID).size());
    }

    @Test
    public void logoutAllUsersClearsTheSignedInUser() {
        signIn();
        assertTrue(db.isCheckLogin());

        // Logging out all users returns true and leaves no user signed in.
        assertTrue(db.logoutAllUsers());

        assertFalse(db.isCheckLogin());
        // The logged-in lookup still returns an object afterwards, one whose user id is 0.
        assertEquals(0, db.getLogInUserVO().getUserID());
    }

    @Test
    public void savedHighlightAndBookmarkAreReadBackPerPage() {
        signIn();

        HighlightVO highlight = new HighlightVO();
        highlight.setFolioID("12");
        highlight.setActionTakenStatus("Y");
        highlight.setMode("N");
        highlight.setNoteData("check this");
        highlight.setDateTime("2024-01-01 10:00:00");
        // addHighlight and addBookMark return a positive value when the row is stored.
        assertTrue(db.addHighlight(highlight, USER_ID, BOOK_ID) > 0);

        BookMarkVO bookmark = new BookMarkVO();
        bookmark.setFolioID("12");
        bookmark.setBookmarkPageID(12);
        bookmark.setBookmarkTitle("Chapter 1");
        bookmark.setMode("N");
        bookmark.setDateTime("2024-01-01 10:00:00");
        assertTrue(db.addBookMark(bookmark, USER_ID, BOOK_ID) > 0);

        // Highlights are looked up by user, folio and book, so only page 12 holds the one stored.
        ArrayList<HighlightVO> onPage = db.getHighlighDataOnPage(USER_ID, "12", BOOK_ID);
        assertEquals(1, onPage.size());
        assertEquals("check this", onPage.get(0).getNoteData());
        // Page 13 has no highlight, so the list is empty.
        assertEquals(0, db.getHighlighDataOnPage(USER_ID, "13", BOOK_ID).size());

        assertEquals("Chapter 1", db.getBookMarkOnPage(USER_ID, "12", BOOK_ID).getBookmarkTitle());
        // A page without a bookmark still returns an object, one whose title is null.
        assertNull(db.getBookMarkOnPage(USER_ID, "13", BOOK_ID).getBookmarkTitle());
    }

    /** Bookmarking a page again renames the bookmark the page already has, and no other book's. */
    @Test
    public void bookmarkingAPageAgainRenamesItsBookmark() {
        signIn();
        // "Other" goes to BOOK_ID + 1, while "First" and then "Second" go to BOOK_ID, all on page
        // 12.
        for (String title : new String[]{"Other", "First", "Second"}) {
            BookMarkVO bookmark = new BookMarkVO();
            bookmark.setFolioID("12");
            bookmark.setBookmarkPageID(12);
            bookmark.setBookmarkTitle(title);
            bookmark.setMode("N");
            assertTrue(db.addBookMark(bookmark, USER_ID, title.equals("Other") ? BOOK_ID + 1 : BOOK_ID) > 0);
        }
        // The second add on page 12 replaced the title "First", and the other book's bookmark kept
        // its own.
        assertEquals("Second", db.getBookMarkOnPage(USER_ID, "12", BOOK_ID).getBookmarkTitle());
        assertEquals("Other", db.getBookMarkOnPage(USER_ID, "12", BOOK_ID + 1).getBookmarkTitle());
    }
}
