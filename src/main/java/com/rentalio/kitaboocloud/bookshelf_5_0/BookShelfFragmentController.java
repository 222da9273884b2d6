/*
 * Builds the fragment for one bookshelf tab, choosing the data source by tab position and loading
 * the current user's books from the database. Position 0 groups all the user's books by the given
 * category list, position 1 holds favourites, and position 2 holds downloaded books. Any other
 * position is a category tab, named by lstCategories at that index. Each result is grouped into
 * UserCategoryVO rows and wrapped in a BookShelfTabFragment. The controller is a lazily created
 * singleton, but the per-call context is used for all lookups.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;

public class BookShelfFragmentController {

	private final Context mContext;
	private static BookShelfFragmentController bookShelfFragmentController = null;

	private BookShelfFragmentController(Context context) {
		mContext = context;
	}

	/**
	 * Only the first caller's context is kept in mContext; later contexts are ignored here.
	 */
	public static BookShelfFragmentController getInstance(Context context) {
		if (bookShelfFragmentController == null) {
			bookShelfFragmentController = new BookShelfFragmentController(
					context);
		}

		return bookShelfFragmentController;
	}

	/**
	 * Each branch builds the same kind of fragment. They differ in the query used and in the final
	 * flag, which is true only for category tabs.
	 */
	public Fragment returnBookShelfFragment(Context context,
			ArrayList<IUserCategory> lstCategories, int position,
			BookCollectionCategoryGroupView.ICategoryGroupViewListner categoryGroupViewListner) {

		// All of the user's books are passed with the category list, so the database layer can
		// place each book under its categories.
		if (position == 0) {
			ArrayList<IBook> lstUserBookVos = DBController
					.getInstance(context)
					.getManager()
					.updatetedGetAllBooksByUserID(
							UserController.getInstance(context).getUserVO()
									.getUserID());
			ArrayList<UserCategoryVO> lstCategories5Books = DBController
					.getInstance(context)
					.getManager()
					.getAllBooksByCategoryVoOfUserID(lstCategories,
							lstUserBookVos);
			Fragment fragment = new BookShelfTabFragment(lstCategories5Books,
					position, categoryGroupViewListner, false);
			return fragment;
		} else if (position == 1) {
			ArrayList<IBook> lstUserBookVos = DBController
					.getInstance(context)
					.getManager()
					.getAllFavouriteBookList(
							UserController.getInstance(context).getUserVO()
									.getUserID());
			// Favourites are split into rows of books_in_a_row_count books each.
			ArrayList<UserCategoryVO> lstCategories5Books = DBController
					.getInstance(context)
					.getManager()
					.getFavouriteBooklist(
							lstUserBookVos,
							context.getResources().getInteger(
									R.integer.books_in_a_row_count));
			Fragment fragment = new BookShelfTabFragment(lstCategories5Books,
					position, categoryGroupViewListner, false);
			return fragment;
		} else if (position == 2) {
			ArrayList<IBook> lstUserBookVos = DBController
					.getInstance(context)
					.getManager()
					.getAllDownloadedBooksByUserID(
							UserController.getInstance(context).getUserVO()
									.getUserID());
			// Downloaded books use the same grouping helper as recently viewed books, with the
			// same row size.
			ArrayList<UserCategoryVO> lstCategories5Books = DBController
					.getInstance(context)
					.getManager()
					.getRecentlyViewedNDownloadedBooksInCategoryVO(
							lstUserBookVos,
							context.getResources().getInteger(
									R.integer.books_in_a_row_count));
			Fragment fragment = new BookShelfTabFragment(lstCategories5Books,
					position, categoryGroupViewListner, false);
			return fragment;
		} else if (!context.getResources().getBoolean(R.bool.is_ltpm_client)
				&& position == 2) {
			ArrayList<IBook> lstUserBookVos = DBController
					.getInstance(context)
					.getManager()
					.getAllRecentlyViewedBooksByUserID(
							UserController.getInstance(context).getUserVO()
									.getUserID());
			ArrayList<UserCategoryVO> lstCategories5Books = DBController
					.getInstance(context)
					.getManager()
					.getRecentlyViewedNDownloadedBooksInCategoryVO(
							lstUserBookVos,
							context.getResources().getInteger(
									R.integer.books_in_a_row_count));
			Fragment fragment = new BookShelfTabFragment(
					lstCategories5Books, position, categoryGroupViewListner,
					false);
			return fragment;
		} else {
			// lstCategories is indexed by tab position, so it must line up with the tabs. For
			// example, tab 4 shows the books of lstCategories.get(4).
			ArrayList<IBook> allBooks = DBController
					.getInstance(context)
					.getManager()
					.getAllBooksByCategoryNameANDUserID(
							UserController.getInstance(context).getUserVO()
									.getUserID(),
							lstCategories.get(position).getCatagoryName());

			ArrayList<UserCategoryVO> lstCategories5Books;
			// Clients with the is_ltpm_client flag set group the category's books into its
			// subcategories. Other clients group by the full category list with the configured row
			// size.
			if (context.getResources().getBoolean(R.bool.is_ltpm_client)) {
				ArrayList<IUserCategory> lstSubCategories = DBController
						.getInstance(context)
						.getManager()
						.getSubCategoriesForUser(
								UserController.getInstance(context).getUserVO()
										.getUserID(),
								lstCategories.get(position).getCatagoryName());
				lstCategories5Books = DBController
						.getInstance(context)
						.getManager()
						.getSubCategoryBooksByCategoryVoOfUserID(
								lstCategories.get(position).getCatagoryName(),
								allBooks, lstSubCategories);
			} else {
				lstCategories5Books = DBController
						.getInstance(context)
						.getManager()
						.getCategoryWiseBookshelfCategoryVO(
								lstCategories,
								allBooks,
								context.getResources().getInteger(
										R.integer.books_in_a_row_count));
			}
			// The true flag marks this as a category tab, unlike the three fixed tabs above.
			Fragment fragment = new BookShelfTabFragment(lstCategories5Books,
					position, categoryGroupViewListner, true);
			return fragment;

		}
	}
}
