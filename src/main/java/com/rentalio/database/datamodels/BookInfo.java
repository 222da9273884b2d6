package com.rentalio.database.datamodels;

import java.util.ArrayList;

/**
 * One book row of the reader's BOOK table: its metadata, cover, path and type, plus the spine and
 * manifest read from the package, from which the Spine table is filled.
 */
public class BookInfo {

	/** Kind of book; the enum name is what the BOOK table stores. */
	public enum BOOK_TYPE {
		EPUB, TEXT, HTML
	}

	/** One manifest item of the package: its id and the href of its file. */
	public static class Manifest {
		public String id;
		public String href;
	}

	private long id;
	private BOOK_TYPE bookType;
	private String title;
	private String author;
	private String publisher;
	private String isbn;
	private String language;
	private byte[] coverImg;
	private String path;
	private ArrayList<String> spineList = new ArrayList<String>();
	private ArrayList<Manifest> manifestList = new ArrayList<Manifest>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public BOOK_TYPE getBookType() {
		return bookType;
	}

	public void setBookType(BOOK_TYPE bookType) {
		this.bookType = bookType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public byte[] getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(byte[] coverImg) {
		this.coverImg = coverImg;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ArrayList<String> getSpineList() {
		return spineList;
	}

	public ArrayList<Manifest> getManifestList() {
		return manifestList;
	}
}
