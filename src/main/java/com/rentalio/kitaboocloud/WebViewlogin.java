/*
 * Hosts a sign-in web page in a WebView and turns the URLs that page navigates to into an app
 * login session. SampleWebViewClient reads query values from each http or https URL and, depending
 * on the is_ltpm_client resource flag, sends either a tokenID to a mobile-session request or
 * status, token, userid and bookshelfversion to a token login. The service replies reach
 * requestCompleted or requestErrorOccured, which store the login time and the user, then fetch
 * categories, either through UserController or through a category request followed by
 * FetchSubCategoriesTask. Both routes end by starting BookShelfActivity and finishing this one.
 * The token, status and isTokenIdGot fields carry state from URL parsing into those callbacks.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchSubCategoryResponse;
import com.rentalio.services.kitaboo.response.MobileSessionResponse;
import com.rentalio.services.kitaboo.response.WebViewUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebViewlogin extends Activity implements View.OnClickListener, IServiceResponseListener {

	private WebView mWebView;
	private Button mDoneBtn;
	private ProgressBar mPageLoader;
	private Context mContext;
	private RelativeLayout mTopButtonContainer;
	private RelativeLayout mWebViewContainer;
	/**
	 * Taken from the "streamType" extra; when it equals the client-secure text, ignoring case,
	 * playContent loads nothing.
	 */
	private String mIsSecureUrlType;
	/**
	 * Set from the URL on the non-LTPM path, or from the mobile session reply on the LTPM path;
	 * FetchSubCategoriesTask passes it to every sub-category request, so it must be set before
	 * that task runs.
	 */
	private String token = "", tokenID = "";
	private String savedTokenID = "";
	/**
	 * Holds the last "status" query value parsed, or null when the URL had none; onPageFinished
	 * reads it to decide whether to show the page again.
	 */
	private String status = "";
	private String userid = "";
	private String bookshelfversion = "";
	private String mClientUserType;
	/**
	 * Becomes true once the completed sub-category replies equal the number of categories; nothing
	 * resets it.
	 */
	private boolean isAllSubCategoriesFetched;
	/**
	 * Makes only the first URL that carries a tokenID start a session request; later redirects
	 * with a tokenID are ignored.
	 */
	private boolean isTokenIdGot = false;

	/**
	 * toString returns the display text, and that text is what the "streamType" extra is compared
	 * against.
	 */
	public enum SecureUrlType {
		SECURE_URL_TYPE_NONE("none"), 
		SECURE_URL_TYPE_CLIENT_SECURE("Client Secured");

		private String text;

		SecureUrlType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_login);

		mContext = this;

		// Without extras no URL is ever loaded, so the loader shown by initialization stays
		// visible.
		Bundle extras = getIntent().getExtras();

		// initialization must run first, because webviewsettings and setListner use the views it
		// looks up.
		initialization();
		webviewsettings();
		setListner();
		if (extras != null) {
			String path = extras.getString("path");
			this.mIsSecureUrlType = extras.getString("streamType");
			playContent(path);
			resizeWebView();
		}
	}

	/**
	 * JavaScript and DOM storage are turned on for the sign-in page; LOAD_NO_CACHE makes each load
	 * go to the network; initial scale 1 with overview mode and a wide viewport fits the page to
	 * the screen width.
	 */
	private void webviewsettings() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().getJavaScriptCanOpenWindowsAutomatically();
		mWebView.setInitialScale(1);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// This client is what catches the redirect that carries the login result.
		mWebView.setWebViewClient(new SampleWebViewClient());
	}

	@Override
	public void requestCompleted(IServiceResponse result) {
		if (result != null) {
			if (result.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINFROMWEBVIEW)) {
				Intent intent = null;
				WebViewUserTokenResponse response = (WebViewUserTokenResponse) result;
				if (response.isSuccess()) {
					mPageLoader.setVisibility(View.GONE);
					// The same timestamp goes into "myPrefs" under LOGIN_TIME and onto the
					// response before the user object is read from it.
					long currentTimeMillis = System.currentTimeMillis();
					SharedPreferences preferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("LOGIN_TIME", currentTimeMillis);
					editor.commit();
					response.setLoginTime(currentTimeMillis);
					UserController.getInstance(this).fillUserVOFromResponse(response.getUserVoFromResponse());
					DBController.getInstance(this).getManager().insertUser(response.getUserVoFromResponse());
					// The stored bookshelf type defaults to empty, which matches none of the three
					// types, so intent stays null and neither a category fetch nor navigation
					// follows.
					String utype = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE,
					        "");
					// All three recognised bookshelf types, and both the mobile and tablet cases,
					// open the same BookShelfActivity.
					if (utype.equalsIgnoreCase(KitabooBookShelfType.TAB_ENTERPRISE.toString()))
						intent = new Intent(mContext, BookShelfActivity.class);
					else if (utype.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString()))
						intent = new Intent(mContext, BookShelfActivity.class);
					else if (utype.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
						if (Utils.isMobile(this))
							intent = new Intent(mContext, BookShelfActivity.class);
						else
							intent = new Intent(mContext, BookShelfActivity.class);
					}

				}
				if (intent != null) {
					// The clear-task and new-task flags leave the shelf as the only screen, so
					// Back cannot return to this login page.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					final Intent shelf = intent;
					// The shelf opens once the user's categories are fetched and stored.
					UserController.getInstance(this).fetchCategories(new Runnable() {
						@Override
						public void run() {
							// Runs only after fetchCategories invokes the Runnable; finish then
							// removes the login screen.
							startActivityForResult(shelf, 1001);
							overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							finish();
						}
					});
				}

			} else if (result.getResponseRequestType().equals(Constants.SERVICETYPES.MOBIL_SESSION_USER_LOGIN)) {
				MobileSessionResponse response = (MobileSessionResponse) result;
				if (response.isSuccess()) {

					mPageLoader.setVisibility(View.GONE);
					long currentTimeMillis = System.currentTimeMillis();
					SharedPreferences preferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("LOGIN_TIME", currentTimeMillis);
					editor.commit();
					// Kept so FetchSubCategoriesTask can pass it to each sub-category request.
					this.token = response.getUserVO().getToken();

					UserController.getInstance(this).fillUserVOFromResponse(response.getUserVO());
					// Resets per-login preference flags and stores an int 0 under the user's ID,
					// before the user row is written.
					Utils.insertSharedPreferenceBooleanValue(this, "sessionErrorOccurForBookListService", false);
					Utils.insertSharedPreferenceBooleanValue(this, "getFirstBunchOfBooksForEachCat", false);
					Utils.insertSharedPrefernceIntValues(WebViewlogin.this,
					        "kitabooSDKPreference",
					        String.valueOf(UserController.getInstance(this).getUserVO().getUserID()),
					        0);
					DBController.getInstance(this).getManager().insertUser(response.getUserVO());
					// The reply to this call returns here as FETCH_CATEGORY_REQUREST and drives
					// the sub-category step.
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(response.getUserVO().getToken(), this);
				}

			} else if (result.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
				FetchCategoryResponse responce = (FetchCategoryResponse) result;
				if (responce.isSuccess()) {
					Utils.insertSharedPreferenceBooleanValue(this, "isFetchBookListRequestCalled", false);
					ArrayList<UserCategoryVO> objList = responce.getCategoryObjList();
					// The thread pool executor lets this task run alongside other AsyncTasks
					// rather than queue behind them.
					FetchSubCategoriesTask task = new FetchSubCategoriesTask();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, objList);
				}
			}
		}
	}

	@Override
	public void requestErrorOccured(ServiceException exception) {
		if (exception != null) {
			if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINFROMWEBVIEW)) {
				if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

					Set<Map.Entry<String, Integer>> entry = exception.getInvalidFields().entrySet();

					final Iterator itr = entry.iterator();

					Map.Entry<String, Integer> errorPair = (Map.Entry<String, Integer>) itr.next();

					// Code 101 shows the invalid-login toast and code 800 on deviceID shows the
					// device-limit toast; the activity stays open for both. Any other code shows
					// its mapped message and closes the activity.
					if (errorPair.getValue().intValue() == 101) {
						DialogUtils.displayToast(mContext,
						        mContext.getResources().getString(R.string.msg_invalid_login), Toast.LENGTH_LONG,
						        Gravity.CENTER);
					} else if (errorPair.getKey().toString().equalsIgnoreCase("deviceID")
					        && errorPair.getValue().intValue() == 800) {
						DialogUtils.displayToast(mContext,
						        mContext.getResources().getString(R.string.msg_max_authorised_device),
						        Toast.LENGTH_LONG, Gravity.CENTER);
					} else {
						DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorPair.getValue().intValue()),
						        Toast.LENGTH_LONG, Gravity.CENTER);

						// The popup flag is cleared before finish so the global state does not
						// report this screen as still open.
						GlobalDataManager.getInstance().setAnyPopupVisible(false);
						finish();
					}
				}
			} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.MOBIL_SESSION_USER_LOGIN)) {
				if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
					// Mobile session failures always keep the activity open; with no field map the
					// generic invalid-login message is used.
					Map.Entry<String, Integer> errorPair = exception.getInvalidFields().entrySet().iterator().next();
					DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorPair.getValue().intValue()),
					        Toast.LENGTH_LONG, Gravity.CENTER);
				} else {
					DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.msg_invalid_login),
					        Toast.LENGTH_LONG, Gravity.CENTER);
				}
			} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
				if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
					Set<Map.Entry<String, Integer>> entry = exception.getInvalidFields().entrySet();

					final Iterator itr = entry.iterator();

					Map.Entry<String, Integer> errorPair = (Map.Entry<String, Integer>) itr.next();
					// Code 103 with auto log-off enabled shows the expiry alert. Code 103 without
					// it asks for a token refresh, passing the failed request type's name.
					if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled()
					        && errorPair.getValue().intValue() == 103) {
						showSessionExpiredAlert();
					} else if (errorPair.getValue().intValue() == 103
					        && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
						        UserController.getInstance(mContext).getUserVO().getToken(),
						        exception.getResponseRequestType().toString(), this);
					} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						DialogUtils.displayToast(mContext, mContext.getResources()
						        .getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
						        Gravity.CENTER);

					}
				}
			} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_SUB_CATEGORY_REQUEST)) {
				// Handles the same codes, in the same order, as the category branch above.
				if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
					Set<Map.Entry<String, Integer>> entry = exception.getInvalidFields().entrySet();

					final Iterator itr = entry.iterator();

					Map.Entry<String, Integer> errorPair = (Map.Entry<String, Integer>) itr.next();
					if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled()
					        && errorPair.getValue().intValue() == 103) {
						showSessionExpiredAlert();
					} else if (errorPair.getValue().intValue() == 103
					        && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
						        UserController.getInstance(mContext).getUserVO().getToken(),
						        exception.getResponseRequestType().toString(), this);
					} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						DialogUtils.displayToast(mContext, mContext.getResources()
						        .getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
						        Gravity.CENTER);
					}
				}
			}
		}
	}

	/**
	 * On OK the user's row is logged out by ID, the launcher activity is started and the
	 * token-received flag is cleared.
	 */
	public void showSessionExpiredAlert() {
		OnDialogOkActionListner okListner = new OnDialogOkActionListner() {

			@Override
			public void onOKClick(View view) {
				// logout user
				DBController.getInstance(mContext).getManager().logoutUserByID(
						UserController.getInstance(mContext).getUserVO().getUserID());
				Utils.startLauncherActivity(mContext);
				GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
			}
		};

		DialogUtils.showOKAlert(new View(mContext), 1, mContext,
		        getResources().getString(R.string.alert_title),
		        getResources().getString(R.string.alert_session_expired), okListner);
	}

	/**
	 * Loads the path only when no stream type was given or it differs from the client-secure text;
	 * for example "client secured" matches ignoring case, so no page is loaded.
	 */
	private void playContent(String path) {
		if ((mIsSecureUrlType == null)
		        || !mIsSecureUrlType
		                .equalsIgnoreCase(SecureUrlType.SECURE_URL_TYPE_CLIENT_SECURE.toString())) {
			Log.d("TEST", "Path: " + path);
			mWebView.loadUrl(path);
		}
	}

	private class SampleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every navigation hides the page and shows the loader before the URL is examined;
			// onPageFinished reverses this unless status is "success".
			view.setVisibility(View.GONE);
			mPageLoader.setVisibility(View.VISIBLE);

			// URLs with other schemes are not parsed but still fall through to return false.
			if (url.startsWith("http:") || url.startsWith("https:")) {

				UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);

				// LTPM clients receive a tokenID; others receive status, token, userid and bookshelfversion
				if (getResources().getBoolean(R.bool.is_ltpm_client)) {
					// getValue returns null when the parameter is absent, so URLs without a
					// tokenID are skipped.
					tokenID = sanitizer.getValue("tokenID");
					if (tokenID != null && !isTokenIdGot) {
						isTokenIdGot = true;
						// finish only marks the activity to close; the session request below still
						// names this activity as its listener, so its reply arrives in
						// requestCompleted.
						finish();
						GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(true);
						mWebView.stopLoading();
						view.setVisibility(View.GONE);
						mPageLoader.setVisibility(View.VISIBLE);
						mPageLoader.setVisibility(View.VISIBLE);
						SDKManager.getInstance().setClientUserType(mClientUserType);
						KitabooServiceAPI.getObject().getServiceAdapter().mobileSessionRequest(tokenID, WebViewlogin.this);

					}
				} else {
					// A status of "error" shows the page again so the user can retry; any other
					// non-null status starts the token login.
					status = sanitizer.getValue("status");
					if (status != null && status.equalsIgnoreCase("error")) {
						mPageLoader.setVisibility(View.GONE);
						view.setVisibility(View.VISIBLE);
					} else if (status != null) {
						view.setVisibility(View.GONE);
						mPageLoader.setVisibility(View.VISIBLE);
						// Example: ?status=success&token=abc&userid=7 sends loginUserToken("abc",
						// this, "7", "success", null), with bookshelfversion null because it is
						// absent.
						token = sanitizer.getValue("token");
						userid = sanitizer.getValue("userid");
						bookshelfversion = sanitizer.getValue("bookshelfversion");
						mPageLoader.setVisibility(View.VISIBLE);
						KitabooServiceAPI.getObject().getServiceAdapter()
						        .loginUserToken(token, WebViewlogin.this, userid, status, bookshelfversion);
					}
				}

			}
			// Returning false lets the WebView load the URL itself, even after a token has been
			// taken from it.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mPageLoader.setVisibility(View.GONE);
			if (status == null || !status.equalsIgnoreCase("success"))
				mWebView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// The Done button leaves without logging in and clears the popup flag first.
		switch (view.getId()) {
		case R.id.loginwebviewdonebtnID:
			GlobalDataManager.getInstance().setAnyPopupVisible(false);
			finish();
			break;
		default:
			break;
		}
	}

	private void initialization() {

		mWebView = (WebView) findViewById(R.id.loginwebviewID);
		mWebView.setVisibility(View.VISIBLE);
		mTopButtonContainer = (RelativeLayout) findViewById(R.id.buttonContainerID);
		mDoneBtn = (Button) findViewById(R.id.loginwebviewdonebtnID);
		mPageLoader = (ProgressBar) findViewById(R.id.webloader);
		mPageLoader.setVisibility(View.VISIBLE);
		mWebViewContainer = (RelativeLayout) findViewById(R.id.webViewContainerID);

		// A user agent containing "Mobile" locks the screen to portrait; any other device follows
		// the full sensor.
		if (mWebView.getSettings().getUserAgentString().contains("Mobile")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}

	}

	/**
	 * Sizes the web container to fill the parent below the button bar, with no margins or padding
	 * and a transparent background.
	 */
	public void resizeWebView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mTopButtonContainer.setVisibility(View.VISIBLE);
		params.setMargins(0, 0, 0, 0);
		params.addRule(RelativeLayout.BELOW, R.id.buttonContainerID);
		mWebViewContainer.setPadding(0, 0, 0, 0);
		mWebViewContainer.setLayoutParams(params);
		mWebViewContainer.setBackgroundColor(Color.TRANSPARENT);

	}

	private void setListner() {
		mDoneBtn.setOnClickListener(this);
	}

	/**
	 * Stores the fetched categories for the current user on a background thread. LTPM clients then
	 * send one sub-category request per category and open the shelf when they are done, or at once
	 * when the list is empty. Other clients only store the categories; this task opens nothing for
	 * them.
	 */
	public class FetchSubCategoriesTask extends AsyncTask<ArrayList<UserCategoryVO>, Void, Boolean> {
		/**
		 * Counts sub-category replies that reach requestCompleted, whether or not they succeed;
		 * errors go to requestErrorOccured and are not counted.
		 */
		int serviceCount = 0;

		@Override
		protected Boolean doInBackground(final ArrayList<UserCategoryVO>... params) {
			// params[0] is the category list passed by requestCompleted; the task reads only this
			// first argument.
			DBController.getInstance(mContext).getManager().insertCategories(params[0],
					UserController.getInstance(mContext).getUserVO().getUserID());

			if (getResources().getBoolean(R.bool.is_ltpm_client)) {

				Log.d("FetchSubCategoriesTask", "doInBackground");
				if (params[0].size() > 0) {
					for (int i = 0; i < params[0].size(); i++) {
						KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.fetchSubCategories(token, params[0].get(i).getCatagoryName(),
						        new IServiceResponseListener() {
							        @Override
							        public void requestCompleted(IServiceResponse response) {
								        serviceCount++;
								        Log.d("FetchSubCategoriesTask", "requestCompleted");
								        FetchSubCategoryResponse responce = (FetchSubCategoryResponse) response;
								        if (responce.isSuccess()) {
									        ArrayList<UserCategoryVO> objList = responce.getSubCategoryObjList();
									        DBController.getInstance(WebViewlogin.this).getManager()
									                .insertSubCategories(objList,
									                        UserController.getInstance(WebViewlogin.this).getUserVO()
									                                .getUserID(), responce.getCategoryName());
								        }
									        // Example: with 3 categories the shelf opens on the
									        // third completed reply; sub-categories are stored
									        // only for successful replies.
									        if (serviceCount == params[0].size()) {
										        isAllSubCategoriesFetched = true;
									        }
									        if (isAllSubCategoriesFetched) {
										        GlobalDataManager.getInstance().setNoCategoriesFound(false);
										        Log.d("FetchSubCategoriesTask", "BookShelfActivity");
										        Intent intent = new Intent(WebViewlogin.this, BookShelfActivity.class);
										        // The same user object is put under both extras.
										        intent.putExtra(Constants.FROM_CUSTUME_USER, UserController
										                .getInstance(mContext).getUserVO());
										        intent.putExtra(Constants.CUSTOME_BOOK_ID, UserController.getInstance(mContext)
										                .getUserVO());
										        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
										        startActivityForResult(intent, 1001);
										        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
										        finish();
									        }
							        }

							        @Override
							        public void requestErrorOccured(ServiceException exception) {
								        Log.d("FetchSubCategoriesTask", "requestErrorOccured");
								        GlobalDataManager.getInstance().setNoCategoriesFound(false);
								        Log.d("FetchSubCategoriesTask", "BookShelfActivity");
								        Intent intent = new Intent(WebViewlogin.this, BookShelfActivity.class);
								        intent.putExtra(Constants.FROM_CUSTUME_USER,
								                UserController.getInstance(mContext).getUserVO());
								        intent.putExtra(Constants.CUSTOME_BOOK_ID,
								                UserController.getInstance(mContext).getUserVO());
								        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								        startActivityForResult(intent, 1001);
								        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
								        finish();
							        }
						        });
					}
				} else {
					// An empty category list sets the no-categories and signed-out flags, clears
					// the token-received flag and opens the shelf directly.
					GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
					GlobalDataManager.getInstance().setSignedOutFromApp(true);
					GlobalDataManager.getInstance().setNoCategoriesFound(true);
					Log.d("FetchSubCategoriesTask", "requestErrorOccured");
					Log.d("FetchSubCategoriesTask", "BookShelfActivity");
					Intent intent = new Intent(WebViewlogin.this, BookShelfActivity.class);
					intent.putExtra(Constants.FROM_CUSTUME_USER, UserController.getInstance(mContext).getUserVO());
					intent.putExtra(Constants.CUSTOME_BOOK_ID, UserController.getInstance(mContext).getUserVO());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivityForResult(intent, 1001);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}
			}
			// Always returns true; onPostExecute only logs, so the outcome is never used.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.d("FetchSubCategoriesTask", "onPostExecute");
			super.onPostExecute(result);
		}
	}

}
