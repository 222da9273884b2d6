package com.rentalio.services.adapter;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.interfaces.IServiceInterFaceAdapter;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.kitaboo.requests.AccessCodeRequest;
import com.rentalio.services.kitaboo.requests.BulkDownloadBookRequest;
import com.rentalio.services.kitaboo.requests.DownloadBookRequest;
import com.rentalio.services.kitaboo.requests.ElasticSearchFetchBookRequest;
import com.rentalio.services.kitaboo.requests.FetchAnalyticsRequest;
import com.rentalio.services.kitaboo.requests.FetchBookClassRequest;
import com.rentalio.services.kitaboo.requests.FetchBookListPerCategoryRequest;
import com.rentalio.services.kitaboo.requests.FetchBookListPerSubCategoryRequest;
import com.rentalio.services.kitaboo.requests.FetchBooksForCollectionRequest;
import com.rentalio.services.kitaboo.requests.FetchCategoryRequest;
import com.rentalio.services.kitaboo.requests.FetchFavoriteBookRequest;
import com.rentalio.services.kitaboo.requests.FetchSubCategoryRequest;
import com.rentalio.services.kitaboo.requests.FetchUserSettingRequest;
import com.rentalio.services.kitaboo.requests.ForgotPasswordRequest;
import com.rentalio.services.kitaboo.requests.LoginServiceRequest;
import com.rentalio.services.kitaboo.requests.MobileSessionRequest;
import com.rentalio.services.kitaboo.requests.RecentlyViewedBookshelfRequest;
import com.rentalio.services.kitaboo.requests.RefreshBookListRequest;
import com.rentalio.services.kitaboo.requests.RefreshUserTokenRequest;
import com.rentalio.services.kitaboo.requests.RegistrationRequest;
import com.rentalio.services.kitaboo.requests.ResetPasswordRequest;
import com.rentalio.services.kitaboo.requests.SaveUserSettingRequest;
import com.rentalio.services.kitaboo.requests.StatusServiceRequest;
import com.rentalio.services.kitaboo.requests.UploadProfilePicRequest;
import com.rentalio.services.kitaboo.requests.ValidateUserTokenRequest;
import com.rentalio.services.kitaboo.requests.VideoPageTrackingRequest;
import com.rentalio.services.kitaboo.requests.WebViewUserTokenRequest;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bookshelf's cloud calls, as KitabooServiceAPI hands them out: each method builds its
 * request, sends it with the request's NewRestClient on a pool thread (following one server
 * redirect, as the reader's ServerInterface does), and answers the listener on the main thread
 * with the parsed response or its error. Calls of the reader (user content, sharing, review,
 * links, settings) go through the reader's own adapter (ServiceHandler), not through this one.
 */
public class KitabooServiceAdapter implements IServiceInterFaceAdapter
{
	private Context mContext;
	private String DEVICE_ID = "";
	private String CLIENT_ID = "";

	public KitabooServiceAdapter(Context context, String clientId) {
		mContext = context;
		DEVICE_ID = Utils.getDeviceId(context);
		CLIENT_ID = clientId;
	}

	private void execute(IServiceRequest request, IServiceResponseListener listener) {
		new ExecuteService(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}

	/**
	 * Runs one request and reports it: requestCompleted with its data on success,
	 * requestErrorOccured with its error (null when there is none) otherwise.
	 */
	private static class ExecuteService extends AsyncTask<IServiceRequest, Void, Boolean> {

		private IServiceResponseListener mListener;
		private IServiceRequest mRequest;

		ExecuteService(IServiceResponseListener listener) {
			mListener = listener;
		}

		@Override
		protected Boolean doInBackground(IServiceRequest... params) {
			mRequest = params[0];
			boolean result = false;
			try {
				mRequest.getClient().execute(mRequest.getRequestMethod());
				String data = mRequest.getClient().getResponse();
				if (mRequest.canRedirect() && hasRedirection(data)) {
					mRequest.updateRedirectionUrl();
					mRequest.getClient().execute(mRequest.getRequestMethod());
					data = mRequest.getClient().getResponse();
				}
				result = mRequest.isRequestSuccessful(data);
				if (result) {
					mRequest.fillData(data);
				} else {
					mRequest.fillError(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
				mRequest.fillError(ServiceConstants.SERVER_UNKNOWNEXCEPTION);
			}
			return result;
		}

		/**
		 * A reply with responseCode 300 names in responseMsg the server to ask instead.
		 */
		private boolean hasRedirection(String data) {
			try {
				JSONObject reply = new JSONObject(data);
				return reply.getString(ServiceConstants.RESPONSECODE_TAG).equals("300")
						&& !reply.getString(ServiceConstants.RESPONSEMESSAGE_TAG).isEmpty();
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mListener == null) {
				return;
			}
			if (result) {
				mListener.requestCompleted(mRequest.getData());
			} else {
				mListener.requestErrorOccured(mRequest.getData() != null ? mRequest.getData().getErrorMessage() : null);
			}
		}
	}

	/**
	 * The signed-in user's token, for the calls that are not given one.
	 */
	private String getUserToken() {
		return UserController.getInstance(mContext).getUserVO().getToken();
	}

	/**
	 * For reader calls that have no counterpart on the bookshelf's server interface; nothing in
	 * the app sends them this way.
	 */
	private UnsupportedOperationException readerOnly(String call) {
		return new UnsupportedOperationException(call + " is sent by the reader through its ServiceHandler");
	}

	@Override
	public void login(String userId, String password, IServiceResponseListener serviceResponseListener) {
		execute(new LoginServiceRequest(mContext, userId, password, DEVICE_ID, CLIENT_ID), serviceResponseListener);
	}

	@Override
	public void validateUserToken(String authToken, IServiceResponseListener serviceResponseListener) {
		execute(new ValidateUserTokenRequest(mContext, DEVICE_ID, authToken), serviceResponseListener);
	}

	@Override
	public void loginUserToken(String token, IServiceResponseListener serviceResponseListener, String userId, String status, String bookshelfVersion) {
		execute(new WebViewUserTokenRequest(mContext, DEVICE_ID, CLIENT_ID, token, userId, status, bookshelfVersion), serviceResponseListener);
	}

	@Override
	public void mobileSessionRequest(String keyClockSessionToken, IServiceResponseListener serviceResponseListener) {
		execute(new MobileSessionRequest(mContext, DEVICE_ID, CLIENT_ID, keyClockSessionToken), serviceResponseListener);
	}

	/**
	 * The second argument is the type of the request that failed with 103; it comes back in the
	 * response so the caller can send that request again.
	 */
	@Override
	public void refreshUserToken(String accessToken, String callbackRequestType, IServiceResponseListener serviceResponseListener) {
		execute(new RefreshUserTokenRequest(mContext, DEVICE_ID, callbackRequestType, accessToken), serviceResponseListener);
	}

	@Override
	public void fetchForgotPasswordWebURL(int type, IServiceResponseListener serviceResponseListener) {
		execute(new ForgotPasswordRequest(mContext, DEVICE_ID, CLIENT_ID, type), serviceResponseListener);
	}

	@Override
	public void resetPasswordOfUser(String eMail, IServiceResponseListener serviceResponseListener) {
		execute(new ResetPasswordRequest(mContext, DEVICE_ID, eMail), serviceResponseListener);
	}

	/**
	 * The access code the registration screen was opened with (empty when none) goes with the new
	 * user, who gets the code's books.
	 */
	@Override
	public void registrationOfUser(String userId, String password, String observerEmail, String orgId, String phone, String locale, String accessCode, IServiceResponseListener serviceResponseListener) {
		execute(new RegistrationRequest(mContext, DEVICE_ID, CLIENT_ID, userId, password, observerEmail, orgId, phone, locale, accessCode), serviceResponseListener);
	}

	/**
	 * Callers pass the access code first and the user's token second.
	 */
	@Override
	public void accessCodeValidator(String accessCode, String authToken, IServiceResponseListener serviceResponseListener) {
		execute(new AccessCodeRequest(mContext, DEVICE_ID, authToken, accessCode), serviceResponseListener);
	}

	/**
	 * Sent by the profile picture upload: the picture (Base64) and the names; the token is the
	 * signed-in user's.
	 */
	@Override
	public void uploadProfilePic(String profilePicData, String firstName, String lastName, String userId, IServiceResponseListener serviceResponseListener) {
		execute(new UploadProfilePicRequest(mContext, getUserToken(), userId, profilePicData, firstName, lastName), serviceResponseListener);
	}

	@Override
	public void fetchCategory(String authToken, IServiceResponseListener serviceResponseListener) {
		execute(new FetchCategoryRequest(mContext, DEVICE_ID, authToken), serviceResponseListener);
	}

	/**
	 * Callers pass the token first, then the category.
	 */
	@Override
	public void fetchSubCategories(String authToken, String category, IServiceResponseListener serviceResponseListener) {
		execute(new FetchSubCategoryRequest(mContext, DEVICE_ID, authToken, category), serviceResponseListener);
	}

	/**
	 * Callers pass the token, the category, and the range of books (from inclusive, to exclusive).
	 */
	@Override
	public void fetchBooklistAsPerCategory(String authToken, String category, int from, int to, IServiceResponseListener serviceResponseListener) {
		execute(new FetchBookListPerCategoryRequest(mContext, DEVICE_ID, authToken, category, from, to), serviceResponseListener);
	}

	/**
	 * Callers pass the token, the sub-category and its category.
	 */
	@Override
	public void fetchBookListAsPerSubCategory(String authToken, String subCategory, String category, IServiceResponseListener serviceResponseListener) {
		execute(new FetchBookListPerSubCategoryRequest(mContext, DEVICE_ID, authToken, subCategory, category), serviceResponseListener);
	}

	/**
	 * Callers pass the token, the category, the collection's title and the range of books.
	 */
	@Override
	public void FetchBooksForCollectionRequest(String authToken, String category, String collectionTitle, int from, int to, IServiceResponseListener serviceResponseListener) {
		execute(new FetchBooksForCollectionRequest(mContext, DEVICE_ID, authToken, category, collectionTitle, from, to), serviceResponseListener);
	}

	/**
	 * Callers pass the token.
	 */
	@Override
	public void recentlyViewedBooksOnBookshelf(String authToken, IServiceResponseListener serviceResponseListener) {
		execute(new RecentlyViewedBookshelfRequest(mContext, DEVICE_ID, authToken), serviceResponseListener);
	}

	@Override
	public void fetchFavouriteBookList(String authToken, IServiceResponseListener serviceResponseListener) {
		execute(new FetchFavoriteBookRequest(mContext, DEVICE_ID, authToken), serviceResponseListener);
	}

	/**
	 * Callers pass the token, then the book.
	 */
	@Override
	public void markFavouriteBookslist(String authToken, long bookId, IServiceResponseListener serviceResponseListener) {
		execute(new StatusServiceRequest(mContext, String.format(ServiceConstants.SERVICE_MARK_AS_FAVOURITE_BOOK_REQUEST, DEVICE_ID),
				Constants.SERVICETYPES.MARK_AS_FAVOURITE, RequestMethod.POST, authToken, "{\"bookid\":\"" + bookId + "\"}"), serviceResponseListener);
	}

	@Override
	public void unMarkFavouriteBooklist(long bookId, String authToken, IServiceResponseListener serviceResponseListener) {
		execute(new StatusServiceRequest(mContext, String.format(ServiceConstants.SERVICE_UnMARK_AS_FAVOURITE_BOOK_REQUEST, DEVICE_ID, bookId),
				Constants.SERVICETYPES.UNMARK_AS_FAVOURITE, RequestMethod.GET, authToken, null), serviceResponseListener);
	}

	/**
	 * The body, {"sessionHistory":[{"collection_book_id":..,"time":..}]}, is built by the caller.
	 */
	@Override
	public void saveSessionHistoryForMutipleBooksRequest(String authToken, JSONObject jObj, IServiceResponseListener serviceResponseListener) {
		execute(new StatusServiceRequest(mContext, String.format(ServiceConstants.SAVE_SESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST, DEVICE_ID),
				Constants.SERVICETYPES.SAVE_SESSION_HISTORY_REQUEST, RequestMethod.POST, authToken, jObj.toString()), serviceResponseListener);
	}

	/**
	 * The caller passes the settings as JSON text ({"userSyncSettings":{...}}); the flag it also
	 * passes is already in that text.
	 */
	@Override
	public void saveUserSettings(String accessToken, String settings, boolean status, IServiceResponseListener serviceResponseListener) {
		execute(new SaveUserSettingRequest(mContext, DEVICE_ID, accessToken, settings), serviceResponseListener);
	}

	@Override
	public void refreshBookListRequest(List<IBook> refreshBookListRequest, JSONArray booklist, String authToken, IServiceResponseListener serviceResponseListener) {
		execute(new RefreshBookListRequest(mContext, DEVICE_ID, refreshBookListRequest, booklist, authToken), serviceResponseListener);
	}

	/**
	 * Callers pass the book, the token and the format (ANDROID for fixed-layout books).
	 */
	@Override
	public void getUserBookDownload(long bookId, String authToken, String format, IServiceResponseListener serviceResponseListener) {
		execute(new DownloadBookRequest(mContext, DEVICE_ID, authToken, bookId, format), serviceResponseListener);
	}

	/**
	 * Marks a downloaded book's licence as consumed by this device; callers pass the token, the
	 * book and its format.
	 */
	@Override
	public void bookLicenceConsumed(String authToken, long bookId, String format, IServiceResponseListener responseListener) {
		execute(new StatusServiceRequest(mContext, String.format(ServiceConstants.KITABOO_MARK_DEVICE_CONSUMED_SERVICE, DEVICE_ID, format, bookId),
				Constants.SERVICETYPES.MARK_DEVICE_CONSUMED_REQUEST, RequestMethod.GET, authToken, null), responseListener);
	}

	/**
	 * Releases this device's licence of a book before it is deleted; callers pass the token, the
	 * book and its format. Any format but ANDROID is released as PC.
	 */
	@Override
	public void BookLicenceRelease(String authToken, long bookId, String format, IServiceResponseListener responseListener) {
		execute(new StatusServiceRequest(mContext, String.format(ServiceConstants.KITABOO_MARK_DEVICE_RELEASE_SERVICE, DEVICE_ID,
				"ANDROID".equalsIgnoreCase(format) ? "ANDROID" : "PC", bookId),
				Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST, RequestMethod.GET, authToken, null), responseListener);
	}

	@Override
	public void CollectionLicenceRelease(String authToken, long collectionId, IServiceResponseListener serviceResponseListener) {
		execute(new StatusServiceRequest(mContext, String.format(ServiceConstants.KITABOO_MARK_COLLECTION_RELEASE_SERVICE, DEVICE_ID, collectionId),
				Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST, RequestMethod.GET, authToken, null), serviceResponseListener);
	}

	@Override
	public void downloadAllBooksRequest(String authToken, JSONArray booklist, IServiceResponseListener serviceResponseListener) {
		execute(new BulkDownloadBookRequest(mContext, DEVICE_ID, authToken, booklist, false), serviceResponseListener);
	}

	@Override
	public void deleteAllBooksRequest(String authToken, JSONArray booklist, IServiceResponseListener serviceResponseListener) {
		execute(new BulkDownloadBookRequest(mContext, DEVICE_ID, authToken, booklist, true), serviceResponseListener);
	}

	/**
	 * Callers pass the ebook id of a search result, its asset type and the token; the server
	 * answers for the book.
	 */
	@Override
	public void elasticSearchFetchBookByBookIdRequest(long bookId, String assetType, String authToken, IServiceResponseListener serviceResponseListener) {
		execute(new ElasticSearchFetchBookRequest(mContext, DEVICE_ID, authToken, bookId), serviceResponseListener);
	}

	/**
	 * Callers pass the user, the book and the token.
	 */
	@Override
	public void getClassesOfBook(long userId, long bookId, String authToken, IServiceResponseListener serviceResponseListener) {
		execute(new FetchBookClassRequest(mContext, DEVICE_ID, authToken, bookId), serviceResponseListener);
	}

	/**
	 * Callers pass the book, the class and the token.
	 */
	@Override
	public void getAnalytics(long bookId, String classId, String authToken, IServiceResponseListener serviceResponseListener) {
		execute(new FetchAnalyticsRequest(mContext, DEVICE_ID, Long.parseLong(classId), String.valueOf(bookId), authToken), serviceResponseListener);
	}

	@Override
	public void videoPageTracking(IBook book, IUser user, IServiceResponseListener serviceResponseListener) {
		execute(new VideoPageTrackingRequest(mContext, DEVICE_ID, user.getToken(), book.getBookID()), serviceResponseListener);
	}

	/**
	 * Sends the book's unsynced user content (notes, highlights, pen marks, bookmarks) through
	 * the reader's adapter before the shelf lets go of the book. Callers pass the book, then the
	 * user.
	 */
	@Override
	public void backgroundSync(long bookId, long userId) {
		IBook book = UserController.getInstance(mContext).getBookManager().getBookByBookID(bookId);
		new com.rentalio.service.adapter.KitabooServiceAdapter(mContext, CLIENT_ID).backgroundSaveUGC(bookId,
				getUserToken(), userId, book != null ? book.getPreviousBookVersion() : "", "", false, null);
	}

	@Override
	public void getUserBookList(String userId, IServiceResponseListener serviceResponseListener, boolean isFirstFetch) {
		throw readerOnly("getUserBookList");
	}

	@Override
	public void notifyUserSharedRequest(long bookId, int shareStatus, String authToken, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("notifyUserSharedRequest");
	}

	@Override
	public void fetchCollaborationShareData(long bookId, String bookVersion, String locale, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("fetchCollaborationShareData");
	}

	@Override
	public void fetchGlossaryResponse(String bookId, String pageName, String authToken, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("fetchGlossaryResponse");
	}

	@Override
	public void changePasswordOfUser(String userId, String oldPassword, String newPassword, String authToken, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("changePasswordOfUser");
	}

	@Override
	public void getStudentAnnotation(IBook book, long bookId, String pageNumber, String authToken, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("getStudentAnnotation");
	}

	@Override
	public void getTeacherAnnotation(IBook book, String pageNumber, String authToken, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("getTeacherAnnotation");
	}

	@Override
	public void submitTeacherAnnotation(IBook book, long entryId, String data, ArrayList<PentoolVO> listPentoolVO, ArrayList<LinkVO> listLinks, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("submitTeacherAnnotation");
	}

	@Override
	public void submitStudentAnnotation(long entryId, String data, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("submitStudentAnnotation");
	}

	@Override
	public void getVimeoUrl(String vimeoURI, ArrayList<NameValuePair> headers, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("getVimeoUrl");
	}

	@Override
	public void getuserScormList(String authToken, ScormVO scormVO, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("getuserScormList");
	}

	@Override
	public void getuserOfflineScormList(String scormType, long userId, ArrayList<ScormVO> listScorm, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("getuserOfflineScormList");
	}

	@Override
	public void getUserScormFetchList(String authToken, long userId, String scormType, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("getUserScormFetchList");
	}

	@Override
	public void getClientSecureUrl(String url, String method, String postMap, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("getClientSecureUrl");
	}

	@Override
	public void getSecureUrl(String url, ArrayList<NameValuePair> headers, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("getSecureUrl");
	}

	/**
	 * The signed-in user's settings; callers pass the user's token.
	 */
	@Override
	public void getTheamOfUser(String userId, IServiceResponseListener serviceResponseListener) {
		execute(new FetchUserSettingRequest(mContext, DEVICE_ID, userId), serviceResponseListener);
	}

	@Override
	public void BookUpdate(String authToken, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("BookUpdate");
	}

	@Override
	public void BookDownloadFail(String authToken, long bookId, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("BookDownloadFail");
	}

	@Override
	public void highlightSettingOfUser(ArrayList<IClass> classes, String authoken, String entityType, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("highlightSettingOfUser");
	}

	@Override
	public void pageTracking(IBook book, IUser user, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("pageTracking");
	}

	@Override
	public void fecthCollaborationData(IBook book, IUser user, String authtoken, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("fecthCollaborationData");
	}

	@Override
	public boolean backgroundSaveUGC(IBook book, IUser user, String authtoken, boolean isModify, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("backgroundSaveUGC");
	}

	@Override
	public boolean saveCollaborationData(IBook book, IUser user, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("saveCollaborationData");
	}

	@Override
	public void backgroundFetchUGC(IBook book, IUser user, String authtoken, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("backgroundFetchUGC");
	}

	@Override
	public void removeUserCollaborationData(String updateAnnotationUrl, long bookId, ArrayList<PentoolVO> listPoolVO, ArrayList<LinkVO> listLinkVO, IServiceResponseListener serviceResponseListener) {
		throw readerOnly("removeUserCollaborationData");
	}
}
