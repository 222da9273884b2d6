package com.rentalio.service.response.ElasticSearchPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The search reply's "searchResult" object as Gson maps it: only its "hits" block is read.
 */
public class ElasticSearchResult
{
	@SerializedName("hits")
	@Expose
	private Hits hits;

	public Hits getHits() {
		return hits;
	}
}
