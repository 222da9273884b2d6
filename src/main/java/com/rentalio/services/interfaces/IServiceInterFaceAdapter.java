/*
 * Declares the service contract that app code calls to reach remote operations: login and tokens,
 * book and category listings, favourites, annotations and collaboration data, SCORM lists,
 * licences, and page or video tracking. Nearly every method returns void and takes an
 * IServiceResponseListener, so outcomes reach the caller through that listener rather than a
 * return value. The exceptions are backgroundSaveUGC and saveCollaborationData, which also return
 * a boolean, and backgroundSync, which takes no listener. The interface holds no state and fixes
 * no call order; many methods expect the caller to already hold an auth token string.
 */
package com.rentalio.services.interfaces;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public interface IServiceInterFaceAdapter
{

	public void uploadProfilePic(String fileName,String fPath,String userEntity,String contentType,IServiceResponseListener serviceResponseListener);

	public void login(String userId,String password,IServiceResponseListener serviceResponseListener);

	/**
	 * The listener sits before isFirstFetch here, not last, so callers that pass arguments by
	 * position must keep this order.
	 */
	public void getUserBookList(String userId,IServiceResponseListener serviceResponseListener, boolean isFirstFetch);

	public void getUserBookDownload(long partnerId,String authToken,String locale,IServiceResponseListener serviceResponseListener);

	public void notifyUserSharedRequest(long bookId,int shareStatus,String authToken,IServiceResponseListener serviceResponseListener);

	/**
	 * Paging is given by two ints, startIndex and startRecord, together with the collection name
	 * and category filter.
	 */
	public void FetchBooksForCollectionRequest(String collName, String collCat,String authToken, int startIndex, int startRecord, IServiceResponseListener serviceResponseListener);

	public void fetchCollaborationShareData(long bookId, String bookVersion,String locale,IServiceResponseListener serviceResponseListener);

	public void saveSessionHistoryForMutipleBooksRequest(String authToken, JSONObject jObj,IServiceResponseListener serviceResponseListener);

	public void elasticSearchFetchBookByBookIdRequest(long bookId, String criteria,String authToken,IServiceResponseListener serviceResponseListener);

	/**
	 * Both identifiers are strings here, unlike most book calls in this interface, which pass
	 * bookId as a long.
	 */
	public void fetchGlossaryResponse(String bookId, String pageName,String authToken,
			IServiceResponseListener serviceResponseListener);

	public void resetPasswordOfUser(String eMail, IServiceResponseListener serviceResponseListener);



	public void recentlyViewedBooksOnBookshelf(String locale,IServiceResponseListener serviceResponseListener);

	public void fetchCategory(String authToken, IServiceResponseListener serviceResponseListener);

	public void fetchSubCategories(String authToken,String category, IServiceResponseListener serviceResponseListener);

	/**
	 * Uses the same two-int paging pair as FetchBooksForCollectionRequest, applied to a string
	 * filter.
	 */
	public void fetchBooklistAsPerCategory(String filter,String authToken, int startIndex,int startRecord, IServiceResponseListener serviceResponseListener);

	public void fetchBookListAsPerSubCategory(String category,String subCatagory,String authToken, IServiceResponseListener serviceResponseListener);

	public void changePasswordOfUser(String userId, String oldPassword,String newPassword, String authToken,IServiceResponseListener serviceResponseListener);

	/**
	 * All registration fields are strings. The implementation decides which ones may be empty,
	 * because this signature does not say.
	 */
	public void registrationOfUser(String userId, String password,String observerEmail, String orgId, String phone, String locale, String accessCode,IServiceResponseListener serviceResponseListener);

	public void fetchFavouriteBookList(String authToken,IServiceResponseListener serviceResponseListener);

	public void markFavouriteBookslist(String locale,long bookId,IServiceResponseListener serviceResponseListener);

	/**
	 * Takes the IBook and a separate bookId, so a caller must keep the two consistent.
	 */
	public void getStudentAnnotation(IBook book,long bookId,String pageNumber,String authToken,IServiceResponseListener serviceResponseListener);

	public void getTeacherAnnotation(IBook book,String pageNumber,String authToken,IServiceResponseListener serviceResponseListener);

	/**
	 * Pen-tool strokes and links travel as typed lists next to the raw data string.
	 * removeUserCollaborationData takes the same two list types.
	 */
	public void submitTeacherAnnotation(IBook book,long entryId,String data,ArrayList<PentoolVO> listPentoolVO,ArrayList<LinkVO> listLinks, IServiceResponseListener serviceResponseListener);

	public void submitStudentAnnotation(long entryId,String data,IServiceResponseListener serviceResponseListener);

	/**
	 * Request headers are passed as Apache HTTP NameValuePair entries. getSecureUrl uses the same
	 * form.
	 */
	public void getVimeoUrl(String vimeoURI,ArrayList<NameValuePair>headers, IServiceResponseListener serviceResponseListener);

	public void validateUserToken(String authToken,IServiceResponseListener serviceResponseListener);

	public void unMarkFavouriteBooklist(long bookId,String authToken, IServiceResponseListener serviceResponseListener);

	public void getuserScormList(String authToken, ScormVO scormVO, IServiceResponseListener serviceResponseListener);

	/**
	 * Works from a caller-supplied list of ScormVO plus a type and user id, with no auth token,
	 * unlike getUserScormFetchList.
	 */
	public void getuserOfflineScormList(String scormType, long userId,ArrayList<ScormVO> listScorm,IServiceResponseListener serviceResponseListener);

	public void getUserScormFetchList(String authToken, long userId,String scormType, IServiceResponseListener serviceResponseListener);

	/**
	 * The POST body is passed as a single String named postMap, not as a map, together with the
	 * HTTP method name.
	 */
	public void getClientSecureUrl(String url,String method,String postMap,IServiceResponseListener serviceResponseListener);

	public void getAnalytics(long bookId,String bookName,String method,IServiceResponseListener serviceResponseListener);

	public void accessCodeValidator(String bookIsbn,String accessCode,IServiceResponseListener serviceResponseListener);

	public void getSecureUrl(String url,ArrayList<NameValuePair>headers, IServiceResponseListener serviceResponseListener);

	public void getTheamOfUser(String userId,IServiceResponseListener serviceResponseListener);


	//KitabooCloud

	//------------------------------------------------------------------------------------------------>>
	public void BookUpdate(String authToken,IServiceResponseListener serviceResponseListener );
	/**
	 * bookId is a String here, while the licence duration is a long.
	 */
	public void BookLicenceRelease(String authToken, long licenceDuration,String bookId, IServiceResponseListener responseListener);
	public void BookDownloadFail(String authToken,long bookId, IServiceResponseListener serviceResponseListener);
	public void CollectionLicenceRelease(String authToken, long collectionId, IServiceResponseListener serviceResponseListener);
	/**
	 * Takes both a list of IBook objects and a JSONArray book list. The signature does not tie the
	 * two together.
	 */
	public void refreshBookListRequest(List<IBook> refreshBookListRequest,JSONArray booklist,String authToken ,IServiceResponseListener serviceResponseListener );
	public void downloadAllBooksRequest(String authToken ,JSONArray booklist, IServiceResponseListener serviceResponseListener);
	public void deleteAllBooksRequest(String authToken ,JSONArray booklist, IServiceResponseListener serviceResponseListener);
	/**
	 * Takes a list of IClass objects and an entity type string, along with the token.
	 */
	public void highlightSettingOfUser(ArrayList<IClass> classes, String authoken,String entityType, IServiceResponseListener serviceResponseListener);
	public void getClassesOfBook(long bookId,long folderId,String authToken,IServiceResponseListener serviceResponseListener);
	public void saveUserSettings(String access_token,String subscribeName,boolean status,IServiceResponseListener serviceResponseListener);
	public void pageTracking(IBook book,IUser user,IServiceResponseListener serviceResponseListener);
	public void refreshUserToken(String accessToken,String refreshToken,IServiceResponseListener serviceResponseListener);
	/**
	 * The listener sits in the middle of the arguments, before the user name and device fields.
	 */
	public void loginUserToken(String token,IServiceResponseListener serviceResponseListener,String userName,String deviceId,String deviceModel);
	public void fecthCollaborationData(IBook book,IUser user,String authtoken,IServiceResponseListener serviceResponseListener);


	/**
	 * Returns a boolean and also takes a listener, so a caller may get an immediate result and a
	 * later callback. isModify is passed through to the implementation.
	 */
	public boolean backgroundSaveUGC(IBook book,IUser user,String authtoken,boolean isModify,IServiceResponseListener serviceResponseListener);
	/**
	 * Like backgroundSaveUGC, this returns a boolean as well as taking a listener.
	 */
	public boolean saveCollaborationData(IBook book,IUser user,IServiceResponseListener serviceResponseListener);
	public void backgroundFetchUGC(IBook book,IUser user,String authtoken,IServiceResponseListener serviceResponseListener);
	/**
	 * The only method with no listener and no token, so callers receive nothing back through this
	 * interface.
	 */
	public void backgroundSync(long bookId,long userId);
	/**
	 * Takes an already-obtained response string as input rather than request parameters.
	 */
	public void mobileSessionRequest(String response,IServiceResponseListener serviceResponseListener);

	/**
	 * The language is passed as an int, not as a locale string like the other locale-aware calls.
	 */
	public void fetchForgotPasswordWebURL(int language,IServiceResponseListener serviceResponseListener);
	public void removeUserCollaborationData(String updateAnnotationUrl, long bookId,ArrayList<PentoolVO> listPoolVO,ArrayList<LinkVO> listLinkVO,IServiceResponseListener serviceResponseListener);

	public void videoPageTracking(IBook book,	IUser user, IServiceResponseListener serviceResponseListener);

	/**
	 * Pairs the numeric bookId with the ISBN string, both alongside the token.
	 */
	public void bookLicenceConsumed(String authToken,long bookId,String bookIsbn, IServiceResponseListener responseListener);
}
