/*
 * Declares string key constants for book, user and display values; as interface fields they are
 * implicitly public, static and final, so any class can use them without an instance.
 */
package com.rentalio.utility.epubreader;

public interface Extras
{
	public static final String BOOKTYPE="booktype";
	public static final String ID="id";
	public static final String TITLE="title";
	public static final String AUTHOR="author";
	public static final String LANGUAGE="language";
	public static final String PUBLISHER="publisher";
	public static final String PATH="path";
	public static final String PATH_LIST="path_list";
	public static final String TYPE="type";
	public static final String ISBN="isbn";
	public static final String IMAGE="image";
	public static final String FONT_CHANGED="font_changed";
	public static final String CLASS_NAME="class_name";
	/**
	 * Unlike the other lowercase, underscore-separated values, this key is camel-cased, so lookups
	 * must match "userId" exactly.
	 */
	public static final String USER_ID="userId";
}
