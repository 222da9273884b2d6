/*
 * Declares the network operations the reader asks of its service layer: login and account changes,
 * book lists and downloads, licence consumption and release, annotation and user-generated content
 * sync, collaboration sharing, analytics, page tracking, secure and video URL lookups, and search.
 * Every method takes an IServiceResponseListener that receives the outcome. Results therefore
 * arrive through that listener rather than as return values, apart from the booleans of the two
 * save methods.
 */
package com.rentalio.service.Interface;

import android.content.Context;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.interfaces.IClass;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public interface IServiceInterface
{
	
	/**
	 * In KitabooServiceAdapter the result is false when the collaboration JSON cannot be built,
	 * and true once the request has been handed to ServiceManager.
	 */
	public boolean saveCollaborationData (long bookId, long userId, String shareData,IServiceResponseListener mResponseListener);
	
	public void fetchCollaborationShareData (String token,long userId, String downloadOption,IServiceResponseListener mResponseListener);
	
	public void fecthCollaborationData (String token,long userId, String shareId,String downloadOption,IServiceResponseListener mResponseListener);
	
	public void notifyUserSharedRequest (long userId,int notificationType, String skybooksUserToken,IServiceResponseListener mResponseListener);
	
	public void backgroundFetchUGC(long userId, long bookId, String skyKeyBookLoginToken, String deviceToken, String downloadOption,IServiceResponseListener mResponseListener);

	/**
	 * In KitabooServiceAdapter this returns false when no sync payload is produced from the given
	 * annotations; no request is then sent and the listener is not called.
	 */
	public boolean backgroundSaveUGC(long userId, String skyKeyBookLoginToken, long bookId, String deviceToken,String JSONUGC, boolean isClear, IServiceResponseListener mResponseListener);
	
	/**
	 * The adapter adds the last sync date stored for this user and book, or a fallback date of
	 * 1970-01-01 00:00:01 when none is stored.
	 */
	public void getTeacherAnnotation (long userId, long bookId,String skybooksUserToken,String downloadOption, IServiceResponseListener reponseListener);

	public void getStudentAnnotation (String skybooksUserToken, long userId, long bookId, String skyKeyBookLoginToken, IServiceResponseListener mResponseListener);

	public void submitTeacherAnnotation (Context context,KitabooFixedBook bookDO,String fileJSONString,long userId,long bookId,String skybooksUserToken, IServiceResponseListener reponseListener);

	public void getClassesOfBook(long userId, long bookId,String skybooksUserToken, IServiceResponseListener reponseListener);

	public void submitStudentData(String AnnotElementJSON, long studentId, IServiceResponseListener reponseListener);

	public void submitHighlightSettingRequest (String skybooksUserToken,long bookId,ArrayList<IClass> classes, IServiceResponseListener mResponseListener);

	public void pageTracking(String JSONPageTrack, long bookId, String skybooksUserToken, IServiceResponseListener mResponseListener);
	
	public void vimeoUrl (IServiceResponseListener reponseListener,ArrayList<NameValuePair> params, String skybooksUserToken);

	public void secureUrl(IServiceResponseListener reponseListener,ArrayList<NameValuePair> params, String skybooksUserToken);
	
	public void login(String username, String password, IServiceResponseListener reponseListener);

	public void getTheamOfUser (String skybooksUserTokenKey,IServiceResponseListener reponseListener);

	public void fetchBookList (String userName,boolean isFreeBook,IServiceResponseListener reponseListener);

	/**
	 * KitabooServiceAdapter parses analyticsType with Long.parseLong, so it must hold a decimal
	 * number such as "3".
	 */
	public void getAnalytics(long bookId, String skybooksUserToken,String analyticsType,IServiceResponseListener reponseListener);

	public void changePasswordOfUser (String userNameKey, String oldPassword, String newPassword,String confirmNewPassword,IServiceResponseListener reponseListener);
	
	public void uploadProfilePic(String userNameKey,String skybooksUserTokenKey,String UserProfile,String skybooksSERVERTypeKey,IServiceResponseListener mResponseListener);

	public void refreshUserToken (String userId,String tokenKey, IServiceResponseListener mResponseListener);
	
	public void resetPasswordOfUser (String usernameKey,IServiceResponseListener mResponseListener);
	
	public void getSecureUrlForExternallink(LinkVO vo ,String encryptUrl,IServiceResponseListener mResponseListener);

	/**
	 * The two overloads differ only in bookServerVersion, which the longer form also passes to the
	 * download request.
	 */
	public void getUserBookDownload(long bookId, String skybooksUserToken,String downloadOption, IServiceResponseListener mResponseListener);
	public void getUserBookDownload(long bookId, String skybooksUserToken,String bookServerVersion,String downloadOption, IServiceResponseListener mResponseListener);

	/**
	 * Consuming and releasing a licence take the same arguments: the book-shelf access key, the
	 * book id and the licence text.
	 */
	public void  bookLicenceConsumed(String bookShelfAccessKey, long bookId, String licence, IServiceResponseListener mResponseListener);

	public void  BookLicenceRelease(String bookShelfAccessKey, long bookId, String licence, IServiceResponseListener mResponseListener);

	/**
	 * The paging counts, keyword, filter array and ordering are forwarded together to one search
	 * request.
	 */
	public void elasticSearch(int fromCount,int toCount,String searchKeyword,JSONArray aFilterJSON,String orderRequest, IServiceResponseListener mResponseListener);
}
