/*
 * Collects endpoint templates, JSON key names, error codes and query fragments for the service
 * layer, plus two helpers that turn org.json trees into plain Java collections. Most endpoint
 * strings are relative paths with positional java.util.Formatter placeholders such as %1$s, filled
 * with String.format; a few are absolute. The helpers jsontoMap and toList call each other
 * recursively, so any mix of nested objects and arrays converts in one call. Several fields are
 * static but not final and can be reassigned at runtime.
 */
package com.rentalio.service.serviceconstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConstant
{

   /**
    * Not final, so it can be changed at runtime. It ends with a slash and the relative paths below
    * begin without one, so plain concatenation gives a single separator.
    */
   public static String SERVICE_SERVER_ROOT = 	            "https://cloud.ebookplatform.example/DistributionServices/";
	/**
	 * Placeholders are positional: String.format(SERVICE_FETCH_CLASSES, "t", "42") yields
	 * services/api/reader/distribution/t/ANDROID/42/fetchBookClassInfo. The values are inserted
	 * unescaped.
	 */
	public static final String SERVICE_FETCH_CLASSES = 			"services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo";

	public static final String SERVICE_SAVE_UGC = 		        "services/api/reader/ugc/%1$s/ANDROID/saveUGC";
	/**
	 * Needs five arguments in order. Supplying fewer makes String.format throw
	 * MissingFormatArgumentException, while extra ones are ignored.
	 */
	public static final String SERVICE_FETCH_UGC =              "services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s";
	public static final String SERVICE_RESET_PASSWORD = 		"services/api/reader/user/%1$s/ANDROID/resetPassword";
	public static final String SERVICE_CHNAGE_PASSWORD = 		"services/api/reader/user/%1$s/ANDROID/changePassword";
	
	public static final String SERVICE_USER_BOOK_LIST = 		"services/api/reader/distribution/%1$s/ANDROID/fetchBookList";

	public static final String SERVICE_USER_REFRESH_BOOK_LIST = 		"services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s";

	/**
	 * The offline and online download templates differ only in the state query value.
	 */
	public static final String SERVICE_USER_BOOK_DOWNLOAD = 		"services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline";
	public static final String SERVICE_USER_BOOK_DOWNLOAD_ONLINE = 		"services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=online";

	public static final String SERVICE_USER_LOGIN_WITH_CLIENTID ="services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s";

	public static final String SERVICE_SAVETEACHERANNOTATIONS ="services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations";

	public static final String SERVICE_PORTO_GLOSSARY_PRODUCTION = 	"https://proxy-glossary.schoolportal.example/";


	public static final String SERVICE_USER_THEMES = "services/api/reader/user/%1$s/ANDROID/fetchUserSetting";
	
	public static final String SERVICE_ANALYTICS_FETCH_ANALYTICS = "services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics";
			
	public static final String SERVICE_TRACKING = "services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";
	
	/**
	 * Has only four placeholders, because the version path segment is written into the template
	 * rather than passed in.
	 */
	public static final String SERVICE_FETCH_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s";
	
	public static final String SERVICE_VIMEO_URL_CONFIG = "https://player.vimeo.com/video/%1$s/config";
	
	/**
	 * Absolute and not final. It takes one argument, the id query value.
	 */
	public static String MPO_PLAYER_URL = "https://edge.ebookplatform.example/reader/MediaPlayerOverlay/MPOwraper.html?id=%1$s";
	
	public static final String SERVICE_KEY_ENTRYID = "entryID"; 
	public static final String SERVICE_KEY_VIMEOID = "vimeoID";
	public static final String SERVICE_KEY_DURATION = "duration";
	public static final String SERVICE_KEY_TYPE = "type";
	public static final String SERVICE_KEY_CLASSID = "classID";
	
	public static final String SERVICE_KEY_BOOKID = "bookID";

	public static final String SERVICE_SCORM_SAVE = 		        "services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook";

	public static final String SERVICE_ELASTIC_SEARCH = 		        "services/api/elasticsearch/distribution/%1$s/Android/searchV2";

	
	public static final String SERVICE_FETCH_STUDENT_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s&bookVersion=%5$s";
			
	
	public static final String SERVICE_FETCH_INSTRUCTOR_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/fetchTeacherAnnotations?timestamp=%3$s&bookVersion=%4$s";
	
	public static final String SERVICE_SHARE_RECIEVE_SETTING_SERVICE = "services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting";

	/*	Sharing services	*/
	public static final String SERVICE_FETCH_COLLAB_SHAREDATA = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timeStamp=%3$s";
	public static final String KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE="services/api/reader/collab/%1$s/ANDROID/acceptCollabData";

	public static final String SERVICE_SAVET_STUDENT_ANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations";
	
	public static final String KITABOO_MARK_DEVICE_CONSUMED_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed";
	
	public static final String KITABOO_MARK_DEVICE_RELEASE_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice";


	public static final String SERVICE_FORGOT_PASSWORD_URL = "services/api/reader/user/%1$s/ANDROID/getClientUrl?clientID=%2$s&type=%3$s";
	
public static final String SERVICE_CLIENT_SECURE_URL = "services/api/reader/distribution/%1$s/ANDROID/getClientSecureURL?URL=%2$s&clientID=%3$s";
	
/**
 * Ends with a question mark and has one placeholder, so any query parameters have to be appended
 * after formatting.
 */
public static final String SERVICE_SECURE_URL = "services/api/reader/secure/%1$s/ANDROID/getSecureURL?";

	
public static final String SERVICE_UPLOAD_IMAGE = "services/api/reader/user/%1$s/ANDROID/uploadProfilePic";

	public static final long FILESIZE = 1024;

	public static final String SERVICE_REFRESH_USER_TOKEN = "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";
	/**
	 * Has no placeholders, so formatting it with arguments leaves it unchanged.
	 */
	public static final String EXT_LINK_URL = "reading/acid/81/raid/13/external-resource/url";



	/** Error Code Constants      */
	public static final int ERROR_CODE_CONNECTIONTIMEOUT = 1001;
	public static final int ERROR_CODE_SOCKETTIMEOUT = 1002;
	public static final int ERROR_CODE_UNKNOWN = 1003;

	/** Response message tags        */
	public static final String RESPONSEMESSAGE_TAG = "responseMsg";
	public static final String CODE_TAG ="code";
	/**
	 * Exception names
	 */
	public static final String SERVER_CONNECTIONEXCEPTION = "ConnectTimeoutException";
	public static final String SERVER_SOCKETTIMEOUTEXCEPTION = "SocketTimeoutException";	
	public static final String SERVER_UNKNOWNEXCEPTION = "Exception";	

	/**
	 * Each starts with an ampersand, so it forms a valid URL only when appended after an existing
	 * query parameter. None of these is final.
	 */
	public static String SHARED_TOKEN = "&sharetoken=";
	public static String SHARED_FIRST_NAME = "&cloudFirstName=";
	public static String SHARED_LAST_NAME = "&cloudLastName=";
	public static String SHARED_PROFILE_PIC = "&cloudProfilePic=";
	public static String SHARED_ROLE_NAME = "&cloudRoleName=";
	public static String SHARED_USER_NAME = "&cloudUserName=";
	public static String SHARED_USER_ID = "&cloudUserId=";

	//	UGC related service constants

	public static final String UGC_PARAM_LIST = "ugcList";
	public static final String UGC_PARAM_UGC_DATA = "ugcData";
	public static final String UGC_PARAM_BOOK_LIST = "ugcBookList";
	public static final String UGC_PARAM_ID = "id";
	public static final String UGC_PARAM_CREATED_ON = "createdOn";
	public static final String UGC_PARAM_LOCAL_ID = "localId";
	public static final String UGC_PARAM_META_DATA = "metadata";
	public static final String UGC_PARAM_IMPORTANT = "important";
	public static final String UGC_PARAM_STATUS = "status";
	public static final String UGC_PARAM_TYPE = "type";
	public static final String UGC_PARAM_FOLIO_ID = "folioID";
	public static final String UGC_PARAM_PAGE_ID = "pageId";
	public static final String UGC_PARAM_BOOK_ID = "bookID";
	/**
	 * Holds the same value as UGC_PARAM_BOOK_ID and SERVICE_KEY_BOOKID.
	 */
	public static final String UGC_BOOK_ID = "bookID";
	public static final String UGC_PARAM_BOOK_VERSION = "bookVersion";

	public static final String HIGHLIGHT_SHARED_BY_DATA_TAG 				=	"collabData";
	public static final String HIGHLIGHT_SHARED_BY_DATA_UGCID_TAG 			=	"ugcID";
	/**
	 * JSON key names for reading response codes, invalid field lists and reasons.
	 */
	public static final String RESPONSECODE_TAG							=	"responseCode";
	public static final String INVALIDFIELD_TAG							=	"invalidFields";
	public static final String REASON_TAG							=	"reason";

	 /**convert JSON to MAP**/
    public static Map jsontoMap(JSONObject json) throws JSONException {
        Map ret_map = new HashMap();
        Iterator json_keys = json.keys();
        while(json_keys.hasNext()){
           String key = (String) json_keys.next();
           // Scalars are kept as returned, so a JSON null stays as the JSONObject.NULL marker
           // rather than becoming Java null.
           Object val = (json.get(key));
           if(val instanceof JSONArray)
               val = toList((JSONArray) val);
           else if(val instanceof JSONObject)
               val = jsontoMap((JSONObject) val);
           ret_map.put(key,val);

        }
        return ret_map;
    }


    /**convert JSON Array to List**/
    public static List toList(JSONArray json_array) throws JSONException {
        List ret_arr = new ArrayList();
        for (int i = 0; i < json_array.length(); i++){
            Object val = json_array.get(i);
            if(val instanceof JSONArray)
                val = toList((JSONArray) val);
            else if(val instanceof JSONObject)
                val = jsontoMap((JSONObject) val);
            ret_arr.add(val);
        }
        return ret_arr;
    }
	
}
