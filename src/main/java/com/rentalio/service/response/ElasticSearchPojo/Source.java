/*
 * Holds one search result entry as a plain Gson data object: a book's thumbnail, description,
 * title, a count and the folio of its first page. Gson fills the five private fields by matching
 * the JSON keys named in @SerializedName. The @Expose marks only take effect when the Gson
 * instance is built with excludeFieldsWithoutExposeAnnotation. The accessors read and write the
 * fields directly with no checks, so null strings and a zero count pass through unchanged.
 */
package com.rentalio.service.response.ElasticSearchPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Source
{

	/**
	 * Gson calls this no-argument constructor when it exists, so any field missing from the JSON
	 * keeps its Java default: null for the strings and 0 for count.
	 */
	public Source()
	{
		super();
	}

	/**
	 * Stores each argument exactly as given, with no validation, so callers can build an entry
	 * without parsing any JSON.
	 */
	public Source(String bookThumbnail, String description, String bookTitle, long count, String firstPageFolio)
	{
		super();
		this.bookThumbnail = bookThumbnail;
		this.description = description;
		this.bookTitle = bookTitle;
		this.count = count;
		this.firstPageFolio = firstPageFolio;
	}

	@SerializedName("bookThumbnail")
    @Expose
    private String bookThumbnail;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("bookTitle")
    @Expose
    private String bookTitle;
    @SerializedName("count")
    @Expose
    private long count;
	@SerializedName("firstPageFolio")
	@Expose
	private String firstPageFolio;  
	
    
    /**
     * 
     * @return
     * The bookThumbnail
     */
    public String getBookThumbnail() {
        return bookThumbnail;
    }

    /**
     * 
     * @param bookThumbnail
     * The bookThumbnail
     */
    public void setBookThumbnail(String bookThumbnail) {
        this.bookThumbnail = bookThumbnail;
    }

    /**
     * 
     * @return
     * The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     * The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     * The bookTitle
     */
    public String getBookTitle() {
        return bookTitle;
    }

    /**
     * 
     * @param bookTitle
     * The bookTitle
     */
    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    /**
     * 
     * @return
     * The count
     */
    public long getCount() {
        return count;
    }

    /**
     * 
     * @param count
     * The count
     */
    public void setCount(long count) {
        this.count = count;
    }

    
    /**
     * 
     * @return
     * The firstPageFolio
     */
    public String getfirstPageFolio() {
        return firstPageFolio;
    }

    /**
     * 
     * @param firstPageFolio
     * The firstPageFolio
     */
    public void setfirstPageFolio(String firstPageFolio) {
        this.firstPageFolio = firstPageFolio;
    }
    
}
