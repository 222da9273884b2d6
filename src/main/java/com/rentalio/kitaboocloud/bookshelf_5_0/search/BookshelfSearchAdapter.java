/*
 * Shows bookshelf search results as cards in a RecyclerView, highlights the query inside each
 * card, and sends a tap either straight to the book or to a preview. Local results go directly to
 * openPreviewOrOpenBook. Remote results are first looked up in the local database by user and
 * ebook ID; if the book is missing, it is fetched from the service with this adapter as the
 * listener, then stored and opened. Call setData before rows bind, because both of its values
 * steer binding and click routing. The dialogFragment field tracks the open more-info dialog so
 * that download and delete events can be forwarded to it.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.MobilePreviewActivity;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * This class is an adapter for showing search results in a list.
 */
public class BookshelfSearchAdapter extends RecyclerView.Adapter<BookshelfSearchAdapter.BookshelfSearchHolder>
		implements IServiceResponseListener {

	/**
	 * Cast to BookShelfActivity when opening a book or a preview, so those paths need the adapter
	 * to be built with that activity.
	 */
	private Context context;
	private List<UserBookVO> searchBookList;
	/**
	 * Replaced with a new loader on every bind rather than being reused.
	 */
	LrImageLoader mLrImageLoader;
	/**
	 * Set only by the tablet branch of openPreview, so on mobile it stays null and the forwarding
	 * methods do nothing.
	 */
	private MoreInfoDialogFragment dialogFragment;
	/**
	 * Chooses both the card content (topic line or match count) and the click route (direct open
	 * or database lookup and fetch).
	 */
	private boolean isFromLocalSearch;
	private String searchQuery;
	/**
	 * Created with new in the constructor rather than taken from the activity, and used only as an
	 * argument to MoreInfoDialogFragment.
	 */
	private BookShelfTabFragment bookShelfTabFragment;
	/**
	 * Set while a fetch request is pending so that repeated taps do not start overlapping
	 * requests; both service callbacks clear it.
	 */
	private boolean isServiceFetchBookForElasticSearchOn = false;

	/**
	 * <p>
	 * This method is constructor which takes deatils in param and return nothing.
	 * 
	 * @param context
	 *            Accepts current context of activity.
	 * @param searchBookList
	 *            {@link ArrayList} of {@link UserBookVO}.
	 */
	public BookshelfSearchAdapter(Context context, ArrayList<UserBookVO> searchBookList) {
		super();
		this.context = context;
		this.searchBookList = searchBookList;
		bookShelfTabFragment = new BookShelfTabFragment();
	}

	/**
	 * This method sets the search queary data to the adapter
	 */
	public void setData(boolean isFromLocalSearch, String searchQuery) {
		// Only stores the values and does not refresh any rows, so they take effect on the next
		// bind.
		this.isFromLocalSearch = isFromLocalSearch;
		this.searchQuery = searchQuery;
	}

	@Override
	public BookshelfSearchHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View view = null;
		// Mobile and tablet use separate card layouts, and both must contain every view ID that
		// the holder looks up.
		if (Utils.isMobile(context)) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bookshelf_search_item_mobile, viewGroup,
					false);
		} else {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bookshelf_search_item, viewGroup, false);
		}
		return new BookshelfSearchHolder(view);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(BookshelfSearchHolder holder, final int position) {
		UserBookVO userVO = searchBookList.get(position);

		// Only the last card gets a bottom margin, giving space after the list. Both branches set
		// all four margins because holders are recycled, so a holder moved away from the last row
		// loses its bottom margin again.
		if ((searchBookList.size() - 1) == position) {
			android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) holder.ll_search_item_container
					.getLayoutParams();
			params.setMargins((int) context.getResources().getDimension(R.dimen.search_container_left_right_margin),
					(int) context.getResources().getDimension(R.dimen.search_container_top_margin), (int) context
							.getResources().getDimension(R.dimen.search_container_left_right_margin), (int) context
							.getResources().getDimension(R.dimen.search_container_bottom_margin));
			holder.ll_search_item_container.setLayoutParams(params);
		} else {
			android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) holder.ll_search_item_container
					.getLayoutParams();
			params.setMargins((int) context.getResources().getDimension(R.dimen.search_container_left_right_margin),
					(int) context.getResources().getDimension(R.dimen.search_container_top_margin), (int) context
							.getResources().getDimension(R.dimen.search_container_left_right_margin), 0);
			holder.ll_search_item_container.setLayoutParams(params);
		}
		if (userVO != null) {
			if (searchQuery != null) {
				// replaceAllIgnoreCase returns an empty string for null text, so a missing title
				// or description shows as blank. The topic label is joined before highlighting, so
				// the query can also be highlighted inside the label.
				holder.tvBookTitle.setText(Html.fromHtml(replaceAllIgnoreCase(userVO.getBookTitle(), searchQuery)));
				holder.tvTopicName.setText(Html.fromHtml(replaceAllIgnoreCase(
						context.getResources().getString(R.string.topic) + userVO.getCategoryName(), searchQuery)));
				holder.tvBookDetails.setText(Html.fromHtml(replaceAllIgnoreCase(userVO.getDescription(), searchQuery)));

				// Local results show the topic line. Remote results show the match count in its
				// place.
				if (isFromLocalSearch) {
					holder.tvNoOfInstances.setVisibility(View.GONE);
					holder.tvTopicName.setVisibility(View.VISIBLE);
				} else {
					holder.tvNoOfInstances.setVisibility(View.VISIBLE);
					holder.tvTopicName.setVisibility(View.GONE);
					// A count of 1 shows "(1 match)", a count of 3 shows "(3 matches)", and 0
					// hides the view.
					if (userVO.getNoOfInstances() != 0) {
						String str = "";
						if (userVO.getNoOfInstances() == 1) {
							str = " match)";
						} else {
							str = " matches)";
						}
						holder.tvNoOfInstances.setText("(" + userVO.getNoOfInstances() + str);
					} else {
						holder.tvNoOfInstances.setVisibility(View.GONE);
					}

				}

			}
		}

		// Loads the thumbnail keyed by book ID and shows the placeholder drawable until it is
		// ready.
		mLrImageLoader = new LrImageLoader(context);
		mLrImageLoader.display(userVO.getBookID(), userVO.getThumbURI(), holder.ivBookThumb, R.drawable.placeholder);

	}

	/**
	 * View holder for a single search result item.
	 */
	public class BookshelfSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private LinearLayout ll_search_item_container;
		private ImageView ivBookThumb;
		private TextView tvBookTitle, tvNoOfInstances, tvTopicName;
		private TextView tvBookDetails;

		public BookshelfSearchHolder(View view) {
			super(view);
			ll_search_item_container = (LinearLayout) view.findViewById(R.id.ll_search_item_container);

			// Builds the card background in code: a 1px translucent black border around a
			// rectangle.
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.RECTANGLE);
			shape.setStroke(1, Color.parseColor("#4d000000"));

			if (Utils.isMobile(context)) {
				float cornerRadius = 8f;
				// The array holds eight values, an x and y radius for each of the four corners, so
				// all corners are rounded equally.
				shape.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius,
						cornerRadius, cornerRadius, cornerRadius, cornerRadius });
			} else {
				float cornerRadius = 3f;
				shape.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius,
						cornerRadius, cornerRadius, cornerRadius, cornerRadius });
			}
			// Temporary fill; setThemeColor replaces it. It must run after setBackground, because
			// it casts the container's background to GradientDrawable.
			shape.setColor(Color.parseColor("#ffffff"));

			ll_search_item_container.setBackground(shape);

			ivBookThumb = (ImageView) view.findViewById(R.id.iv_book_thumb);
			tvBookTitle = (TextView) view.findViewById(R.id.tv_book_title);
			tvNoOfInstances = (TextView) view.findViewById(R.id.tv_no_of_instances);
			tvTopicName = (TextView) view.findViewById(R.id.tv_topic_name);
			tvBookDetails = (TextView) view.findViewById(R.id.tv_book_details);
			ll_search_item_container.setOnClickListener(this);
			setThemeColor();
		}

		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();
			UserBookVO userVO = searchBookList.get(position);
			// The global flag is set before routing, so it is already true whichever path handles
			// the tap.
			GlobalDataManager.getInstance().setSearchItemClicked(true);
			if (isFromLocalSearch) {
				onSearchItemClick(userVO);
			} else {
				onSearchItemClickFromElasticSearch(userVO);
			}
		}

		public void setThemeColor() {
			// Every theme value here goes through Color.parseColor, so the theme must supply
			// colour strings in a form that method accepts.
			tvBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
					.getSearchResult().getSearchResultCard().getTitleTextColor()));
			tvTopicName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
					.getSearchResult().getSearchResultCard().getMetadataTextColor()));
			tvNoOfInstances.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
					.getSearchResult().getResultTextColor()));
			tvBookDetails.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
					.getSearchResult().getSearchResultCard().getDescriptionTextColor()));
			((GradientDrawable) ll_search_item_container.getBackground()).setColor(Color.parseColor(GlobalDataManager
					.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));
		}
	}

	/**
	 * This method wraps every case-insensitive match of the query in a colored
	 * font tag for highlighting.
	 */
	protected String replaceAllIgnoreCase(String text, String str) {
		// A null text or null query gives an empty string, not the original text.
		if (text == null || str == null)
			return "";
		else {
			// Case-insensitive pre-check, so text without the query is returned untouched and no
			// buffer is built.
			if (text.toUpperCase().contains(str.toUpperCase())) {
				StringBuffer highStr = new StringBuffer(text);
				String replaceString = "";

				int index = 0;
				// Each search runs on the current buffer, which already holds any inserted tags,
				// and starts at index. Advancing index past the inserted tag keeps the match
				// inside the tag from being found again. Example: for "Java java" and query
				// "java", the first match at 0 becomes "<font color='N'>Java</font>". Index then
				// moves to the end of that tag, and the search finds the second "java". The
				// original casing is kept because the substring is taken from the buffer.
				while ((index = highStr.toString().toLowerCase(Locale.ENGLISH)
						.indexOf(str.toLowerCase(Locale.ENGLISH), index)) > -1) {
					// The color attribute holds the int returned by Color.parseColor, written in
					// decimal, not a hex string.
					replaceString = "<font color='"
							+ Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
									.getSearchResult().getResultTextColor()) + "'>"
							+ highStr.substring(index, index + str.length()) + "</font>";
					highStr.replace(index, index + str.length(), replaceString);

					index += replaceString.length();
				}

				// The result is HTML that the caller passes to Html.fromHtml.
				return highStr.toString();
			} else {
				return text;
			}
		}
	}

	@Override
	public int getItemCount() {
		// The count follows the list given to the constructor, so changes to that list show only
		// after the caller notifies the adapter.
		return searchBookList.size();
	}

	/**
	 * This method notifies the open more info dialog that the download of the
	 * book has completed.
	 */
	public void downloadCompleted(IBook book) {
		// Forwards the completion only when a tablet more-info dialog has been created.
		if (dialogFragment != null) {
			dialogFragment.downloadInBookshelfSearchCompleted(book);
		}
	}

	/**
	 * This method notifies the open more info dialog that the book has been
	 * deleted.
	 */
	public void bookFromSearchMoreInfoDeleted() {
		// Same guard: without a dialog created by openPreview, the delete event is dropped.
		if (dialogFragment != null) {
			dialogFragment.bookFromSearchMoreInfoDeleted();
		}
	}

	/**
	 * This method notifies the open more info dialog that the download was
	 * interrupted.
	 * 
	 * @param iDownload
	 */
	public void searchMoreInfoDownloadIntrrupted(IDownloadable iDownload) {
		// Same guard as the other forwarding methods.
		if (dialogFragment != null) {
			dialogFragment.searchMoreInfoDownloadIntrrupted(iDownload);
		}
	}

	/**
	 * This method executes on the clicking of search item.
	 */
	private void onSearchItemClick(UserBookVO vo) {
		// Local results are already full book objects, so they open without a database lookup.
		openPreviewOrOpenBook(vo);
	}

	private void onSearchItemClickFromElasticSearch(UserBookVO vo) {

		// A book ID of 0 is taken to mean the book is not in the user's local records, which sends
		// the tap to the remote fetch.
		IBook book = DBController.getInstance(context).getManager()
				.getBooksByUserAndeBookID(UserController.getInstance(context).getUserVO().getUserID(), vo.getEbookID());

		if (book.getBookID() != 0) {
			openPreviewOrOpenBook(book);
		} else {
			// While a request is pending, further taps are ignored. When offline, only a toast is
			// shown and the flag stays false, so a later tap can try again.
			if (!isServiceFetchBookForElasticSearchOn) {
				if (Utils.isOnline(context)) {
					isServiceFetchBookForElasticSearchOn = true;
					KitabooServiceAPI
							.getObject()
							.getServiceAdapter()
							.elasticSearchFetchBookByBookIdRequest(vo.getEbookID(), vo.getBookAssetType(),
									UserController.getInstance(context).getUserVO().getToken(), this);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * The book carries the search text only for remote results; local results get an empty string.
	 */
	private void openPreviewOrOpenBook(IBook book) {
		if (isFromLocalSearch) {
			book.setBookshelfSearchText("");
		} else {
			book.setBookshelfSearchText(searchQuery);
		}
		// Does nothing while a reader is already open. Otherwise an online video opens directly. A
		// downloaded book whose previous and updated versions differ goes to preview, a downloaded
		// book with matching versions opens, and anything not downloaded goes to preview. Those
		// branches cast to UserBookVO, so the book must be that type.
		if (!BaseActivity.isReaderOpen) {
			if (book.getBookAssetType() != null && book.getBookMode() != null
					&& book.getBookAssetType().equals(EBookType.VIDEO.toString())
					&& book.getBookMode().equalsIgnoreCase("Online")) {
				((BookShelfActivity) context).openBookFromSearch((UserBookVO) book);
			} else if (book.isBookDownloaded()) {
				// The version strings are compared case-insensitively.
				if (!book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
					openPreview((UserBookVO) book);
				} else {
					((BookShelfActivity) context).openBookFromSearch((UserBookVO) book);
				}
			} else {
				openPreview((UserBookVO) book);
			}
		}
	}

	/**
	 * This method opens the preview dialog for book
	 * 
	 * @param vo
	 */
	private void openPreview(UserBookVO vo) {
		// On mobile the book is handed to the book manager, and the preview activity is started
		// with request code 1002 and the book ID as an extra. On tablet any open dialog is
		// dismissed and replaced.
		if (Utils.isMobile(context)) {
			Intent mAddBookIntent = new Intent(context, MobilePreviewActivity.class);
			mAddBookIntent.putExtra("bookID", vo.getBookID());
			UserController.getInstance(context).getBookManager().setBookFromCategoryToPreview(vo);
			((BookShelfActivity) context).startActivityForResult(mAddBookIntent, 1002);
		} else {
			if (dialogFragment != null) {
				dialogFragment.dismiss();
			}
			// The new dialog is stored so that later download and delete events reach it.
			dialogFragment = new MoreInfoDialogFragment(context, vo, "", bookShelfTabFragment);
			dialogFragment.show(((BookShelfActivity) context).getFragmentManager(), "");

		}
	}

	@Override
	public void requestCompleted(IServiceResponse response) {
		// Cleared before anything else so that a failed or empty result still lets the user tap
		// again.
		isServiceFetchBookForElasticSearchOn = false;
		// Responses of other request types are ignored, apart from clearing the flag above.
		if (response.getResponseRequestType().equals(Constants.SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST)) {
			ArrayList<IBook> bookList = ((ElasticSearchFetchBookByBookIdResponse) response).getmBookArrayList();
			if (bookList != null && bookList.size() > 0) {
				// Saves the fetched books as recently viewed and maps them to the current user
				// before the first one is opened.
				DBController.getInstance(context).getManager().insertRecentlyViewedBooks(bookList);
				DBController.getInstance(context).getManager()
						.insertUserBookMapping(UserController.getInstance(context).getUserVO().getUserID(), bookList,
								false);
				// Only the first book of the response is opened.
				IBook book = bookList.get(0);
				openPreviewOrOpenBook(book);
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.book_not_found), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void requestErrorOccured(ServiceException serviceException) {
		// Cleared first, as in requestCompleted, so that an error never leaves taps blocked.
		isServiceFetchBookForElasticSearchOn = false;
		if (serviceException != null) {
			if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
				// Only the first entry of the invalid-fields map is checked; its value is read as
				// an Integer error code.
				Map.Entry<String, Integer> errorMap = (Map.Entry) serviceException.getInvalidFields().entrySet()
						.iterator().next();
				// 103 means the user's token is no longer valid
				if (errorMap.getValue().intValue() == 103) {
					// Code 103 shows the session-expired alert with logout. A failed token refresh
					// with any other code shows only a centred session-expired toast. Every other
					// case shows the generic fetch error.
					showSessionExpiredAlert();
				} else if (errorMap.getValue().intValue() != 103
						&& serviceException.getResponseRequestType().equals(
								Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
					DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired),
							Toast.LENGTH_SHORT, Gravity.CENTER);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.alert_search_fetch_book_error),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.alert_search_fetch_book_error),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.alert_search_fetch_book_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This method displays the alert message for session expired; on OK it logs
	 * the user out and starts the launcher activity.
	 */
	public void showSessionExpiredAlert() {
		// The alert is given a new unattached View and a type value of 1. Pressing OK logs out the
		// current user by ID, then starts the launcher activity.
		DialogUtils.showOKAlert(new View(context), 1, context,
				context.getResources().getString(R.string.alert_error),
				context.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

					@Override
					public void onOKClick(View v) {
						DBController
								.getInstance(context)
								.getManager()
								.logoutUserByID(
										UserController.getInstance(context).getUserVO().getUserID());
						Utils.startLauncherActivity(context);
					}
				});
	}

}
