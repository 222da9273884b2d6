/*
 * Gives Gson-read access to the categories reply: the top-level list holds Category objects, and
 * each Category can hold further Category objects under subCategories, so the tree can nest to any
 * depth; only getters are exposed.
 */
package com.rentalio.services.kitaboo.response.booklistpercategorypojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The categories reply as Gson maps it: each category with its id, name, number of books and
 * sub-categories.
 */
public class BooksPerCategoryVO
{
	@SerializedName("categories")
	@Expose
	private List<Category> categories;

	public List<Category> getCategories() {
		return categories;
	}

	public static class Category
	{
		@SerializedName("id")
		@Expose
		private long id;

		@SerializedName("name")
		@Expose
		private String name;

		@SerializedName("numberOfBooks")
		@Expose
		private long numberOfBooks;

		/**
		 * Same type as the outer list, so nesting is recursive; when the key is absent from the
		 * JSON, Gson leaves this null.
		 */
		@SerializedName("subCategories")
		@Expose
		private List<Category> subCategories;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public long getNumberOfBooks() {
			return numberOfBooks;
		}

		public List<Category> getSubCategories() {
			return subCategories;
		}
	}
}
