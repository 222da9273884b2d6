package com.rentalio.service.response.ElasticSearchPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One matched book. The id is the book's numeric ebook id as text, the type its asset type. The
 * keys follow the search engine's "_id", "_type" and "_source" names; the plain names are read too.
 */
public class Hit
{
	@SerializedName(value = "_id", alternate = {"id"})
	@Expose
	private String id;

	@SerializedName(value = "_type", alternate = {"type"})
	@Expose
	private String type;

	@SerializedName(value = "_source", alternate = {"source"})
	@Expose
	private Source source;

	@SerializedName("highlight")
	@Expose
	private Highlight highlight;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public Source getSource() {
		return source;
	}

	public Highlight getHighlight() {
		return highlight;
	}
}
