package com.rentalio.kitaboocloud.sdkRenderer;

import android.app.Activity;
import android.widget.Toast;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.datamodel.SaveUGCResponseItem;
import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchCollaborationMappingDataHandler;
import com.rentalio.service.response.FetchCollaborationResponse;
import com.rentalio.service.response.FetchCollaborationShareDataResponse;
import com.rentalio.service.response.FetchTeacherAnnotationsResponse;
import com.rentalio.service.response.SaveCollaborationDataResponse;
import com.rentalio.service.response.UGCSyncResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's (and the profile and search screens') way to the book service: each call is sent
 * through the SDK's KitabooServiceAdapter with the signed-in user's token. The background sync of
 * user content is answered here and written into the reader's database: fetched content first,
 * then the local changes, then the note sharing; errors go on to the caller's listener.
 */
public class ServiceHandler implements IServiceResponseListener {

	/**
	 * Sent as the timestamp when nothing of the book has been synced yet.
	 */
	private static final String FIRST_SYNC_DATE = "1970-01-01 00:00:01";

	private Activity mActivity;
	private KitabooServiceAdapter mServiceAdapter;
	private IServiceResponseListener mReaderListener;
	private long mBookId;
	private long mUserId;
	private String mBookVersion;
	/**
	 * Set by sendSubmitDataRequest: the submission is sent once the local changes are saved.
	 */
	private boolean mSubmitPending;

	public ServiceHandler(Activity activity, String clientId) {
		mActivity = activity;
		mServiceAdapter = new KitabooServiceAdapter(activity, clientId);
	}

	private String getUserToken() {
		return KitabooSDKModel.getInstance().getUserToken();
	}

	/**
	 * The newest sync time of the user's content in this book, escaped for the query string.
	 */
	private String getLastSyncTimestamp(long userId, long bookId) {
		String lastSync = DatabaseManager.getInstance(mActivity).getLastSyncedDateTime(userId, bookId);
		if (lastSync == null || lastSync.length() <= 1) {
			lastSync = FIRST_SYNC_DATE;
		}
		return Utils.escapeString(lastSync);
	}

	/**
	 * Syncs the book's user content with the server when the reader opens: fetches the server's
	 * content (then sends the local changes), the notes shared with the user, the sharing lists and
	 * the teacher's annotations, and sends the stored reading analytics.
	 */
	public void sendBackgroundServiceforUGC(long bookId, long userId, String accountType, String bookVersion,
			String analyticsMessage, IServiceResponseListener listener) {
		mBookId = bookId;
		mUserId = userId;
		mBookVersion = bookVersion;
		mReaderListener = listener;
		String token = getUserToken();
		String timestamp = getLastSyncTimestamp(userId, bookId);

		// The fetched content comes back as a UGCSyncResponse of the same request type as a save's
		// answer, so it has a listener of its own.
		mServiceAdapter.backgroundFetchUGC(userId, bookId, token, timestamp, bookVersion, new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse response) {
				ugcFetched((UGCSyncResponse) response);
				if (mReaderListener != null) {
					mReaderListener.requestCompleted(response);
				}
			}

			@Override
			public void requestErrorOccured(ServiceException exception) {
				ServiceHandler.this.requestErrorOccured(exception);
			}
		});
		mServiceAdapter.fecthCollaborationData(token, bookId, timestamp, bookVersion, this);
		mServiceAdapter.fetchCollaborationShareData(token, bookId, timestamp, this);
		mServiceAdapter.getTeacherAnnotation(userId, bookId, token, bookVersion, this);
		if (analyticsMessage != null && analyticsMessage.length() > 0) {
			mServiceAdapter.pageTracking(analyticsMessage, bookId, token, this);
		}
	}

	/**
	 * Sends the user's unsynced content; returns false when there was none to send.
	 */
	private boolean saveUGC() {
		return mServiceAdapter.backgroundSaveUGC(mBookId, getUserToken(), mUserId, mBookVersion, "", false, this);
	}

	/**
	 * Submits the student's work in this book: the local changes (marked submitted by the reader)
	 * are saved first, then the submission is sent.
	 */
	public void sendSubmitDataRequest(long bookId, long userId, String bookVersion) {
		mBookId = bookId;
		mUserId = userId;
		mBookVersion = bookVersion;
		mSubmitPending = true;
		if (!saveUGC()) {
			submitAnnotations();
		}
	}

	private void submitAnnotations() {
		mSubmitPending = false;
		mServiceAdapter.submitStudentData(getUserToken(), mBookId, this);
	}

	/**
	 * Accepts (status 1) or rejects (0) a note another user shared.
	 */
	public void SendAcceptCollaborationDataRequest(HighlightVO highlightVO, int status, String userToken,
			IServiceResponseListener listener) {
		mServiceAdapter.notifyUserSharedRequest(highlightVO.getUGCID(), status, userToken, listener);
	}

	public void getTheamOfUser(IServiceResponseListener listener) {
		mServiceAdapter.getTheamOfUser(getUserToken(), listener);
	}

	/**
	 * Kaltura or survey link: the params carry entry id, type, book and class.
	 */
	public void getSecureUrl(IServiceResponseListener listener, ArrayList<NameValuePair> params) {
		mServiceAdapter.secureUrl(listener, params, getUserToken());
	}

	public void getVimeoUrl(IServiceResponseListener listener, ArrayList<NameValuePair> params) {
		mServiceAdapter.vimeoUrl(listener, params, getUserToken());
	}

	public void sendSecureUrlForExternallink(LinkVO linkVO, IServiceResponseListener listener) {
		mServiceAdapter.getSecureUrlForExternallink(linkVO, getUserToken(), listener);
	}

	/**
	 * The classes the book is assigned in, with their learners and instructors.
	 */
	public void sendFetchBookClassRequest(long userId, long bookId, IServiceResponseListener listener) {
		mServiceAdapter.getClassesOfBook(userId, bookId, getUserToken(), listener);
	}

	public void sendHighlightSettingRequest(ArrayList<IClass> classes, long bookId, IServiceResponseListener listener) {
		mServiceAdapter.submitHighlightSettingRequest(getUserToken(), bookId, classes, listener);
	}

	/**
	 * Annotations a student (the class mapping id) submitted in this book, for the teacher's review.
	 */
	public void getStudentAnnotation(long bookId, String accountType, long classMappingId, String bookVersion,
			IServiceResponseListener listener) {
		mServiceAdapter.getStudentAnnotation(getUserToken(), classMappingId, bookId, bookVersion, listener);
	}

	/**
	 * Sends the teacher's review of a student's book: the pen marks and the checked answers, as
	 * {"bookVersion":v,"ugcList":[...]} with items shaped like the user-content sync's.
	 */
	public void sendRequestsubmitTeacherAnnotation(KitabooFixedBook book, long classMappingId, long bookId,
			ArrayList<PentoolVO> pens, ArrayList<LinkVO> links, String bookVersion, IServiceResponseListener listener) {
		JSONObject data = new JSONObject();
		try {
			JSONArray ugcList = new JSONArray();
			for (PentoolVO pen : pens) {
				JSONObject item = new JSONObject();
				item.put("id", pen.getUGCID());
				item.put("localId", pen.getLocalID());
				item.put("type", 3);
				item.put("ugcData", "");
				// The pen's data comes escaped, as the user-content sync sends it.
				item.put("metadata", pen.getpentoolData());
				item.put("folioID", pen.getFolioID());
				item.put("createdOn", pen.getDateTime());
				item.put("status", getStatus(pen.getMode(), pen.getUGCID()));
				ugcList.put(item);
			}
			for (LinkVO link : links) {
				JSONObject item = new JSONObject();
				item.put("id", link.getUGCID());
				item.put("localId", link.getLocalID());
				item.put("type", 5);
				item.put("ugcData", link.getUserAnswer());
				item.put("metadata", new JSONObject().put("LinkID", link.getLinkID()).toString());
				item.put("folioID", link.getFolioID());
				item.put("createdOn", link.getDateTime());
				item.put("status", getStatus(link.getMode(), link.getUGCID()));
				ugcList.put(item);
			}
			data.put("bookVersion", bookVersion);
			data.put("ugcList", ugcList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mServiceAdapter.submitTeacherAnnotation(mActivity, book, data.toString(), classMappingId, bookId,
				getUserToken(), listener);
	}

	/**
	 * Deleted items (mode "D") are DELETE, items the server has never seen (no server id) NEW,
	 * the rest UPDATE.
	 */
	private String getStatus(String mode, long ugcId) {
		if ("D".equalsIgnoreCase(mode)) {
			return "DELETE";
		}
		return ugcId == 0 ? "NEW" : "UPDATE";
	}

	public void changePasswordOfUser(String userToken, String userName, String oldPassword, String newPassword,
			IServiceResponseListener listener) {
		mServiceAdapter.changePasswordOfUser(userToken, userName, oldPassword, newPassword, listener);
	}

	public void elasticSearch(int from, int size, String searchText, JSONArray books, String userToken,
			IServiceResponseListener listener) {
		mServiceAdapter.elasticSearch(from, size, searchText, books, userToken, listener);
	}

	/**
	 * The user's token is no longer accepted: tells the user and closes the screen, so the
	 * bookshelf signs in again.
	 */
	public void sessionexpire(ServiceException exception) {
		Toast.makeText(mActivity, mActivity.getResources().getString(R.string.alert_session_expired),
				Toast.LENGTH_LONG).show();
		mActivity.finish();
	}

	/**
	 * Sends the user's note sharing. The request carries the user's token only with notes to share,
	 * so it is sent only when there are some.
	 */
	private void saveSharing() {
		if (DatabaseManager.getInstance(mActivity).getAllNoteDataForCollabService(mUserId, mBookId).length() > 0) {
			mServiceAdapter.saveCollaborationData(mBookId, mUserId, getUserToken(), this);
		}
	}

	private void ugcFetched(UGCSyncResponse ugcResponse) {
		if (ugcResponse.getListOfData() != null) {
			UserVO user = new UserVO();
			user.setUserID(mUserId);
			DatabaseManager.getInstance(mActivity).updateUGCDataFromServer(user, ugcResponse.getListOfData(), mBookId);
		}
		// The server's content is in; now the local changes go up, then the note sharing.
		if (!saveUGC()) {
			saveSharing();
		}
	}

	@Override
	public void requestCompleted(IServiceResponse response) {
		if (response == null) {
			return;
		}
		DatabaseManager database = DatabaseManager.getInstance(mActivity);
		SERVICETYPES type = response.getResponseRequestType();
		if (type == SERVICETYPES.BOOKBACKGROUNDREQUEST) {
			UGCSyncResponse ugcResponse = (UGCSyncResponse) response;
			if (ugcResponse.getListOfUGCItems() != null) {
				for (UGCSaveObject book : ugcResponse.getListOfUGCItems().values()) {
					for (SaveUGCResponseItem item : book.getUGCResponseItems()) {
						database.updateServerIDForUGCData(item.getlastSyncedOn(), item.getlocalID(), item.getUgcID(),
								item.getlastSyncedOn());
					}
				}
			}
			database.deleteMarkedUGCData(mUserId, mBookId);
			if (mSubmitPending) {
				submitAnnotations();
			} else {
				saveSharing();
			}
		} else if (type == SERVICETYPES.SAVE_COLLAB_DATA_REQUEST) {
			SaveCollaborationDataResponse collabResponse = (SaveCollaborationDataResponse) response;
			if (collabResponse.getUgcID() != null) {
				database.updateHighlightAfterCollabs(collabResponse.getUgcID());
			}
		} else if (type == SERVICETYPES.FETCH_COLLAB_DATA_REQUEST) {
			FetchCollaborationResponse collabResponse = (FetchCollaborationResponse) response;
			if (collabResponse.getFetchCollabList() != null) {
				database.updateCollabDataFromServer(mUserId, collabResponse.getFetchCollabList(), mBookId);
			}
		} else if (type == SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST) {
			FetchCollaborationShareDataResponse shareResponse = (FetchCollaborationShareDataResponse) response;
			try {
				new FetchCollaborationMappingDataHandler(mActivity).handleResponseRsponse(mUserId, mBookId,
						shareResponse.getFetchCollaborationShareDataList());
			} catch (ServiceException e) {
				e.printStackTrace();
				requestErrorOccured(new ServiceException(-1, e.getMessage(), type, new HashMap<String, Integer>()));
				return;
			}
		} else if (type == SERVICETYPES.FETCHTEACHERANNOTATIONREQUEST) {
			FetchTeacherAnnotationsResponse annotationsResponse = (FetchTeacherAnnotationsResponse) response;
			if (annotationsResponse.getListOfAnnotataion() != null) {
				database.updateAnnotationDataFromServer(mUserId, annotationsResponse.getListOfAnnotataion(), mBookId);
			}
		} else if (type == SERVICETYPES.PAGETRACKINGREQUEST) {
			// Sent; the stored analytics must not go again.
			database.deleteAnalyticsData(mBookId, mUserId);
		}
		if (mReaderListener != null) {
			mReaderListener.requestCompleted(response);
		}
	}

	@Override
	public void requestErrorOccured(ServiceException exception) {
		if (mReaderListener != null) {
			mReaderListener.requestErrorOccured(exception);
		}
	}
}
