package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;

/**
 * A shelf category (or sub-category) and the user's books in it. The number of books is what the
 * server or the category table says; the book list holds the books the shelf has loaded for it.
 */
public class UserCategoryVO implements IUserCategory {

    private long mCategoryId;
    private String mCategoryName;
    private String mSubCategoryName;
    private long mNumberOfBooks;

    /**
     * The name being typed while the shelf's categories are edited; saved as the name on Done.
     */
    private String mModifiedName;

    /**
     * Starts empty. The getter returns this list itself, not a copy.
     */
    private ArrayList<UserBookVO> mCategoryBooks = new ArrayList<UserBookVO>();

    @Override
    public long getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(long categoryId) {
        this.mCategoryId = categoryId;
    }

    /**
     * The category name (the spelling "Catagory" is the interface's).
     */
    @Override
    public String getCatagoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public String getModifiedName() {
        return mModifiedName;
    }

    public void setModifiedName(String modifiedName) {
        this.mModifiedName = modifiedName;
    }

    @Override
    public String getSubCategoryName() {
        return mSubCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.mSubCategoryName = subCategoryName;
    }

    @Override
    public long getNumberOfBooks() {
        return mNumberOfBooks;
    }

    public void setNumberOfBooks(long numberOfBooks) {
        this.mNumberOfBooks = numberOfBooks;
    }

    public ArrayList<UserBookVO> getCategoryBooks() {
        return mCategoryBooks;
    }

    public void setCategoryBooks(ArrayList<UserBookVO> categoryBooks) {
        this.mCategoryBooks = categoryBooks;
    }

    public void setBooks(ArrayList<UserBookVO> books) {
        this.mCategoryBooks = books;
    }

    /**
     * Adds a shelf book to this category. Every shelf book is a UserBookVO.
     */
    public void addBook(IBook book) {
        mCategoryBooks.add((UserBookVO) book);
    }

    /**
     * Number of books loaded into this category.
     */
    public int getNoOfBooks() {
        return mCategoryBooks.size();
    }
}
