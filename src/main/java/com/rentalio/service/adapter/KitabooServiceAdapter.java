/*
 * Implements the service interface by turning each call into a concrete request object and handing
 * it to the ServiceManager singleton, with this adapter as the completion callback. Each public
 * request method stores the caller's listener in mResponseListener and builds a request from its
 * arguments plus the device id, client id or last-sync date. It then queues that request with
 * addtoPriorityQueue or runs it with executeImmediately. When the manager finishes, it calls
 * requestCompleted or requestErrorOccured here, and those methods pass the response data or error
 * text to the listener the manager hands back.
 */
package com.rentalio.service.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceAdapterResponseListener;
import com.rentalio.service.Interface.IServiceInterface;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.manager.ServiceManager;
import com.rentalio.service.request.AcceptCollaborationDataRequest;
import com.rentalio.service.request.ChangePasswordRequest;
import com.rentalio.service.request.DownloadBookServicerequest;
import com.rentalio.service.request.ElasticSearchRequest;
import com.rentalio.service.request.ExternalSecureUrlRequest;
import com.rentalio.service.request.FetchAnalyticsRequest;
import com.rentalio.service.request.FetchBookClassRequest;
import com.rentalio.service.request.FetchBookListServiceRequest;
import com.rentalio.service.request.FetchCollaborationDataRequest;
import com.rentalio.service.request.FetchCollaborationShareDataRequest;
import com.rentalio.service.request.FetchSecureUrlRequest;
import com.rentalio.service.request.FetchStudentAnnotationRequest;
import com.rentalio.service.request.FetchTeacherAnnotationsRequest;
import com.rentalio.service.request.FetchUGCRequest;
import com.rentalio.service.request.FetchVimeoUrlRequest;
import com.rentalio.service.request.HighlightSettingRequest;
import com.rentalio.service.request.LoginServiceRequest;
import com.rentalio.service.request.PageTrackingRequest;
import com.rentalio.service.request.RefreshUserTokenRequest;
import com.rentalio.service.request.ResetPasswordRequest;
import com.rentalio.service.request.SaveBookLicenceConsumedRequest;
import com.rentalio.service.request.SaveBookLicenceReleaseRequest;
import com.rentalio.service.request.SaveCollaborationDataRequest;
import com.rentalio.service.request.SaveTeacherAnnotationsRequest;
import com.rentalio.service.request.SaveUGCSyncRequest;
import com.rentalio.service.request.ScormActivitySaveRequest;
import com.rentalio.service.request.SubmitAnnotationRequest;
import com.rentalio.service.request.UploadProfilePicRequest;
import com.rentalio.service.request.UserSettingRequest;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class KitabooServiceAdapter implements IServiceInterface,IDestroyable, IServiceAdapterResponseListener
{
	/**
	 * Filled from Utils.getDeviceId by the two context constructors and sent with most requests;
	 * it stays empty after the no-argument constructor.
	 */
	private String DEVICE_ID="";
	/**
	 * Client id supplied by the caller; only login and fetchBookList send it.
	 */
	private String CLIENT_ID="";
	/**
	 * Passed to ServiceManager.getInstance and to every request constructor; it is null after the
	 * no-argument constructor.
	 */
	private Context mContext;
	/**
	 * Holds the listener of the latest call only, because every request method overwrites it; the
	 * callbacks below use the listener handed back to them, not this field.
	 */
	private IServiceResponseListener mResponseListener;
	
	/**
	 * Leaves mContext null and both ids empty.
	 */
	public KitabooServiceAdapter(){
		
	}
	
	/**
	 * The device id is read once here, so every later request from this instance reuses the same
	 * value.
	 */
	public KitabooServiceAdapter(Context context, String cId){
		mContext = context;
		DEVICE_ID = Utils.getDeviceId(mContext) ;
		CLIENT_ID = cId;
	}
	
	/**
	 * Also writes the static ServiceConstant.SERVICE_SERVER_ROOT, so the given URL replaces the
	 * server root for any code that reads it afterwards, not only for this instance.
	 */
	public KitabooServiceAdapter(Context context, String cId, String serviceUrl){
		mContext = context;
		DEVICE_ID = Utils.getDeviceId(mContext);
		CLIENT_ID = cId;
		ServiceConstant.SERVICE_SERVER_ROOT = serviceUrl;
	}

	public void backgroundFetchUGC (long userId, long bookId, String skyKeyBookLoginToken, String deviceToken, String downloadOption,IServiceResponseListener mResponseListener)
	{
		this.mResponseListener = mResponseListener;

		FetchUGCRequest fetchUGCRequest = new FetchUGCRequest(mContext,skyKeyBookLoginToken,bookId, userId, downloadOption, deviceToken);		
		// The manager receives both this adapter, as callback, and the listener, which returns as
		// the listener argument of requestCompleted or requestErrorOccured.
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchUGCRequest, this, this.mResponseListener);

	}

	/**
	 * Returns true only when the request is queued. The JSON sync string built from the arguments
	 * must be non-empty; an empty string or a JSONException returns false without queuing anything
	 * or changing mResponseListener.
	 */
	@Override
	public boolean backgroundSaveUGC(long bookId, String skybooksUserToken, long userId, String deviceToken, String AnnotationJSON, boolean isAll, IServiceResponseListener mResponseListener) {
		SaveUGCSyncRequest saveUGCRequest = new SaveUGCSyncRequest(mContext,bookId, deviceToken,userId,skybooksUserToken,isAll,AnnotationJSON);
		try {
			// The string is built here only for this check; the request object itself is what gets
			// queued.
			if(!TextUtils.isEmpty(saveUGCRequest.getJSONUGCSyncString(bookId, userId, isAll, AnnotationJSON)))
			{
				this.mResponseListener = mResponseListener;

				ServiceManager.getInstance(mContext).addtoPriorityQueue(saveUGCRequest, this, this.mResponseListener);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public void submitTeacherAnnotation(Context context,KitabooFixedBook bookDO,String AnnotFile, long userId, long bookId,String skybooksUserToken, IServiceResponseListener reponseListener){
		mResponseListener = reponseListener;

		SaveTeacherAnnotationsRequest mTeacherAnnotationsRequest  = new SaveTeacherAnnotationsRequest(mContext, bookId,userId,skybooksUserToken);
		// The annotation file text is attached with setData before queuing, so the request already
		// holds it when the manager runs it.
		mTeacherAnnotationsRequest.setData(AnnotFile);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mTeacherAnnotationsRequest, this, mResponseListener);
	}

	@Override
	public void getTeacherAnnotation( long userId, long bookId,String skybooksUserToken,String downloadOption, IServiceResponseListener reponseListener) {
		// userId serves only to look up the last sync date, which is escaped with
		// Utils.escapeString before it goes into the request.
		String skyServerLastSyncDate 		= Utils.escapeString(getLastSyncedDateTime(userId,bookId));
		mResponseListener = reponseListener;

		FetchTeacherAnnotationsRequest mTeacherAnnotationsRequest 	= new FetchTeacherAnnotationsRequest(mContext,  bookId, skyServerLastSyncDate, downloadOption,skybooksUserToken);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mTeacherAnnotationsRequest, this, mResponseListener);
	}

	@Override
	public void getStudentAnnotation(String skybooksUserToken,long userId, long bookId,  String skyKeyBookLoginToken, IServiceResponseListener mResponseListener) {
		// Same last-sync lookup as getTeacherAnnotation; with no stored date the request carries
		// the escaped 1970-01-01 00:00:01 fallback.
		String  skyServerLastSyncDate 	= Utils.escapeString(getLastSyncedDateTime(userId,bookId));
		this.mResponseListener = mResponseListener;
		FetchStudentAnnotationRequest studentAnnotationRequest = new FetchStudentAnnotationRequest(mContext, bookId, userId, skyKeyBookLoginToken, skybooksUserToken, skyServerLastSyncDate);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(studentAnnotationRequest, this, this.mResponseListener);
	}
	
	@Override
	public void getClassesOfBook(long userId, long bookId,String skybooksUserToken, IServiceResponseListener reponseListener) {
		mResponseListener = reponseListener;
		FetchBookClassRequest mSignUpServiceRequest = new FetchBookClassRequest(mContext, userId, bookId, skybooksUserToken);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mSignUpServiceRequest, this, mResponseListener);
	}
	
	@Override
	public void submitStudentData( String AnnotElementJSON, long studentId, IServiceResponseListener reponseListener ) {
		mResponseListener = reponseListener;
		SubmitAnnotationRequest mSubmitAnnotationRequest 	= new SubmitAnnotationRequest(mContext, studentId, AnnotElementJSON);
		// Runs through executeImmediately instead of the priority queue, as saveCollaborationData
		// and both collaboration fetches also do.
		ServiceManager.getInstance(mContext).executeImmediately(mSubmitAnnotationRequest, this, mResponseListener);
	}

	public void submitHighlightSettingRequest(String skyKeyBookLoginToken, long classId, ArrayList<IClass> classes, IServiceResponseListener mResponseListener) {
		this.mResponseListener = mResponseListener;
		// The long argument, named bookId in IServiceInterface, reaches HighlightSettingRequest as
		// classId.
		HighlightSettingRequest highlitngRequest = new HighlightSettingRequest(mContext, skyKeyBookLoginToken, classId,classes);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(highlitngRequest, this, this.mResponseListener);
	}

	@Override
	public boolean saveCollaborationData(long userid, long bookId,
			String JSONlistData,IServiceResponseListener mResponseListener) {
		SaveCollaborationDataRequest CollabShareRequest = new SaveCollaborationDataRequest(mContext, userid,bookId,JSONlistData);
		try {
			// getJSONString is called only to confirm the payload can be built, and its result is
			// discarded. A JSONException returns false before anything runs or the listener field
			// changes.
			CollabShareRequest.getJSONString(userid, bookId);
			this.mResponseListener = mResponseListener;

			ServiceManager.getInstance(mContext).executeImmediately(CollabShareRequest, this, this.mResponseListener);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void fecthCollaborationData(String skybooksUserToken,
			long bookId, String shareid,String downloadOption, IServiceResponseListener mResponseListener) {
		this.mResponseListener=mResponseListener;
		FetchCollaborationDataRequest collabDataRequest = new FetchCollaborationDataRequest(mContext, bookId,shareid,downloadOption,skybooksUserToken);
		ServiceManager.getInstance(mContext).executeImmediately(collabDataRequest, this, this.mResponseListener);
		
	}

	@Override
	public void fetchCollaborationShareData(String skybooksUserToken,
			long bookId,String downloadOption,IServiceResponseListener mResponseListener) {
		this.mResponseListener=mResponseListener;
		FetchCollaborationShareDataRequest collabShareRequest = new FetchCollaborationShareDataRequest(mContext, bookId, downloadOption, skybooksUserToken);
		ServiceManager.getInstance(mContext).executeImmediately(collabShareRequest, this, this.mResponseListener);
		
	}

	@Override
	public void notifyUserSharedRequest(long shareId,
			int accept, String skybooksUserToken,IServiceResponseListener mResponseListener) {
		this.mResponseListener=mResponseListener;
		// Sends the share id and accept value together with this device's DEVICE_ID.
		AcceptCollaborationDataRequest AcceptRequest = new AcceptCollaborationDataRequest(mContext, shareId,accept,DEVICE_ID,skybooksUserToken);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(AcceptRequest, this, this.mResponseListener);
		
	}

	@Override
	public void pageTracking(String JSONPageTrack, long bookId, String skybooksUserToken, IServiceResponseListener mResponseListener) {
		PageTrackingRequest pageTrackRequest = new PageTrackingRequest(mContext, bookId, skybooksUserToken, DEVICE_ID, JSONPageTrack);
		this.mResponseListener=mResponseListener;
		ServiceManager.getInstance(mContext).addtoPriorityQueue(pageTrackRequest, this, this.mResponseListener);
	}

	@Override
	public void requestCompleted(SoftReference<IServiceRequest> request, IServiceResponseListener listener) 
	{
		// Passes the response built by the request's getData to the listener the manager handed
		// back; a null listener makes this do nothing.
		if(listener != null)
			listener.requestCompleted(request.get().getData());
	}

	@Override
	public void requestErrorOccured(SoftReference<IServiceRequest> request, IServiceResponseListener listener) 
	{
		// The error text is forwarded only when the request, its data and the data's error message
		// are all present. Otherwise a non-null listener still gets requestErrorOccured with null,
		// so listeners must accept a null message.
		if( listener != null && request != null && request.get().getData() != null && request.get().getData().getErrorMessage() != null)
		{
			listener.requestErrorOccured( request.get().getData().getErrorMessage());
		}
		else if (listener != null)
		{
			listener.requestErrorOccured( null);
		}
	}

	/**
	 * Falls back to 1970-01-01 00:00:01 when the database returns null or a value of at most one
	 * character, for example "" or "0". Callers therefore never receive null or a one-character
	 * value.
	 */
	private String getLastSyncedDateTime(long usernameKey, long bookId) 
	{
		String lastsync=DatabaseManager.getInstance(mContext).getLastSyncedDateTime(usernameKey, bookId);
		if(lastsync == null ||  (lastsync != null && lastsync.length() <= 1))
		{
			lastsync="1970-01-01 00:00:01";
		}
		return lastsync;
	}
	
	@Override
	public void vimeoUrl(IServiceResponseListener reponseListener,ArrayList<NameValuePair> params, String strVimeoUrl) {
		mResponseListener = reponseListener;
		// The third argument, named skybooksUserToken in IServiceInterface, goes to the request as
		// the Vimeo URL together with params and DEVICE_ID.
		FetchVimeoUrlRequest fetchVimeoUrlRequest = new FetchVimeoUrlRequest(mContext,DEVICE_ID,strVimeoUrl, params);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchVimeoUrlRequest, this, mResponseListener);
	}

	@Override
	public void secureUrl(IServiceResponseListener reponseListener,ArrayList<NameValuePair> params, String strSecureUrl){
		mResponseListener = reponseListener;
		FetchSecureUrlRequest fetchSecureUrlRequest = new FetchSecureUrlRequest(mContext, DEVICE_ID, strSecureUrl,params);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchSecureUrlRequest, this, mResponseListener);
	}

	@Override
	public void getAnalytics(long bookId, String skybooksUserToken,String analyticsType, IServiceResponseListener reponseListener) {
		mResponseListener = reponseListener;
		// analyticsType must be a decimal number: "3" becomes 3L, while "abc" throws
		// NumberFormatException after mResponseListener is set but before anything is queued.
		// bookId is sent as text, so 42 becomes "42".
		FetchAnalyticsRequest fetchAnalyticsRequest = new FetchAnalyticsRequest(mContext, DEVICE_ID, Long.parseLong(analyticsType), String.valueOf(bookId), skybooksUserToken);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(fetchAnalyticsRequest, this, mResponseListener);
	}


	@Override
	public void login(String username, String password,	IServiceResponseListener reponseListener){
		mResponseListener = reponseListener;
		// The credentials are sent with DEVICE_ID and CLIENT_ID, so an instance built without a
		// client id sends an empty one.
		LoginServiceRequest mSignUpServiceRequest = new LoginServiceRequest(mContext, username, password, DEVICE_ID, CLIENT_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mSignUpServiceRequest, this, mResponseListener);
	}
	
	@Override
	public void getSecureUrlForExternallink(LinkVO linkVo ,String url, IServiceResponseListener mResponseListener){
		this.mResponseListener = mResponseListener;
		// Unlike most requests here, this one gets no device id; it carries only the URL and the
		// LinkVO.
		ExternalSecureUrlRequest mRequest = new ExternalSecureUrlRequest(mContext, url,linkVo);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mRequest, this, mResponseListener);
	}

	@Override
	public void getUserBookDownload(long bookId, String skybooksUserToken, String skybooksSERVERTypeKey,IServiceResponseListener reponseListener) {
		mResponseListener = reponseListener;
		DownloadBookServicerequest downloadBookrequest = new DownloadBookServicerequest(mContext, bookId, skybooksUserToken, DEVICE_ID, skybooksSERVERTypeKey);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(downloadBookrequest, this, mResponseListener);
	}
	@Override
	public void getUserBookDownload(long bookId, String skybooksUserToken, String serverVersion, String skybooksSERVERTypeKey,IServiceResponseListener reponseListener) {
		mResponseListener = reponseListener;
		// Same as the overload above, but the server version is also passed to
		// DownloadBookServicerequest.
		DownloadBookServicerequest downloadBookrequest = new DownloadBookServicerequest(mContext, bookId, skybooksUserToken, DEVICE_ID, serverVersion,skybooksSERVERTypeKey);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(downloadBookrequest, this, mResponseListener);
	}
	
	@Override
	public void bookLicenceConsumed(String bookShelfAccessKey, long bookId, String licence, IServiceResponseListener reponseListener) {
		mResponseListener = reponseListener;
		// Consume and release differ only in request class; both send the access key, DEVICE_ID,
		// book id and licence text.
		SaveBookLicenceConsumedRequest serviceRequest = new SaveBookLicenceConsumedRequest(mContext, bookShelfAccessKey, DEVICE_ID, bookId, licence);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(serviceRequest, this, mResponseListener);
	}

	@Override
	public void BookLicenceRelease(String bookShelfAccessKey, long bookId, String licence, IServiceResponseListener reponseListener) {
		mResponseListener = reponseListener;
		SaveBookLicenceReleaseRequest serviceRequest = new SaveBookLicenceReleaseRequest(mContext, bookShelfAccessKey, DEVICE_ID, bookId, licence);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(serviceRequest, this, mResponseListener);
	}
	
	@Override
	public void getTheamOfUser(String skybooksUserTokenKey,IServiceResponseListener reponseListener){
		mResponseListener = reponseListener;
		// Only the user token and DEVICE_ID are sent to fetch the user's settings.
		UserSettingRequest userSettingRequest = new UserSettingRequest(mContext, skybooksUserTokenKey, DEVICE_ID);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(userSettingRequest, this, mResponseListener);
	}

	@Override
	public void fetchBookList(String userNameKey,boolean isFreeFlag,	IServiceResponseListener reponseListener){
		mResponseListener = reponseListener;
		// isFreeFlag is passed on along with CLIENT_ID and DEVICE_ID.
		FetchBookListServiceRequest mRequest = new FetchBookListServiceRequest(mContext, userNameKey, CLIENT_ID,DEVICE_ID, isFreeFlag);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mRequest, this, mResponseListener);
	}

	@Override
	public void changePasswordOfUser(String userNameKey,String oldpassword, String newpasswordconf,String newpassword,IServiceResponseListener reponseListener) {
		mResponseListener = reponseListener;
		// After DEVICE_ID and the user key, the password values go to ChangePasswordRequest in the
		// order this method receives them.
		ChangePasswordRequest mRequest = new ChangePasswordRequest(mContext,DEVICE_ID,userNameKey,oldpassword,newpasswordconf,newpassword);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mRequest, this, mResponseListener);
	}

	@Override
	public void uploadProfilePic(String userNameKey, String skybooksUserTokenKey,String UserProfile, String skybooksSERVERTypeKey,IServiceResponseListener mResponseListener) {
		this.mResponseListener = mResponseListener;
		UploadProfilePicRequest mRequest = new UploadProfilePicRequest(mContext,skybooksUserTokenKey,DEVICE_ID,userNameKey,UserProfile,skybooksSERVERTypeKey);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mRequest, this, mResponseListener);
	}

	@Override
	public void refreshUserToken(String usernameKey,String tokenKey, IServiceResponseListener mResponseListener) {
		this.mResponseListener = mResponseListener;
		// The request takes the token before the user key, the reverse of this method's parameter
		// order.
		RefreshUserTokenRequest mRequest = new RefreshUserTokenRequest(mContext,DEVICE_ID,tokenKey,usernameKey);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mRequest, this, mResponseListener);
	}

	@Override
	public void resetPasswordOfUser(String usernameKey,	IServiceResponseListener mResponseListener) {
		this.mResponseListener = mResponseListener;
		ResetPasswordRequest mRequest = new ResetPasswordRequest(mContext,DEVICE_ID,usernameKey);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mRequest, this, mResponseListener);
	}
	
	/**
	 * Not declared in IServiceInterface, so callers need a KitabooServiceAdapter reference; it
	 * queues a ScormActivitySaveRequest built from the token and scormVO.
	 */
	public void getuserScormList(String skybooksUserToken, ScormVO scormVO,
			IServiceResponseListener mResponseListener) {
		this.mResponseListener = mResponseListener;
		ScormActivitySaveRequest mRequest = new ScormActivitySaveRequest(skybooksUserToken, mContext, scormVO);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mRequest, this, mResponseListener);
	}

	@Override
	public void elasticSearch(int fromCount,int toCount,
							String nameToSearch, JSONArray classId, String OrderBy,
							IServiceResponseListener reponseListener) {
		mResponseListener = reponseListener;
		// The filter JSONArray arrives as classId and is passed on with the paging counts,
		// keyword, ordering and DEVICE_ID.
		ElasticSearchRequest mRequest = new ElasticSearchRequest(fromCount,toCount,nameToSearch,classId,OrderBy,DEVICE_ID, mContext);
		ServiceManager.getInstance(mContext).addtoPriorityQueue(mRequest, this, mResponseListener);
	}

	/**
	 * Releases nothing: the context, ids and last listener stay referenced for as long as the
	 * adapter itself is.
	 */
	@Override
	public void destroy() {
		
	}

}
