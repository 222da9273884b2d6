package com.rentalio.service.response.ElasticSearchPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Highlighted fragments of a hit; only the book title fragments are read.
 */
public class Highlight
{
	@SerializedName("bookTitle")
	@Expose
	private List<String> bookTitle;

	public List<String> getBookTitle() {
		return bookTitle;
	}
}
