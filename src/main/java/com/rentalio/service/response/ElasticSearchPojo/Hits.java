package com.rentalio.service.response.ElasticSearchPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "hits" block of a search result: the total number of matches and the matched books.
 */
public class Hits
{
	/**
	 * A primitive long, so a missing "total" key leaves 0.
	 */
	@SerializedName("total")
	@Expose
	private long total;

	@SerializedName("hits")
	@Expose
	private List<Hit> hits;

	public long getTotal() {
		return total;
	}

	public List<Hit> getHits() {
		return hits;
	}
}
