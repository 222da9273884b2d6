/*
 * Shows reading analytics for one book. onCreate reads the book id, a video flag, a thumbnail URL
 * and a class id from the launching Intent, then asks the service adapter for the book's classes
 * and for the analytics of that book and class. Replies come back through requestCompleted, which
 * stores the class list, stores the analytics list, or saves a refreshed token and re-sends the
 * request that failed. requestErrorOccured turns error code 103 into either a forced logout or a
 * token refresh. Picking a class in the spinner re-sends the analytics request, so mBookid and
 * classid are the state every request and every retry reads.
 */
package com.rentalio.kitaboocloud.analytics;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.customui.sharingSetting.ClassesSpinnerAdapter;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class AnalyticsActivity1704 extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, IDestroyable,IServiceResponseListener {
	private ProgressBar mProgressbar;
	private ListView mListClassStudent;
	private LinearLayout mClassAndStudentHolder;
	private GridView mAnalaticsComponent;
	private TextView mErrorMsg, mTextviewPowerBy, mTvPoweredbyLogo;
	private LinearLayout mAnalyticsComponentHolder;
	private TextView mAnalyticsHeading;
	/**
	 * Taken from the "BookID" extra, defaulting to 0 when absent, and sent unchanged with every
	 * classes and analytics request, including retries after a token refresh.
	 */
	private long mBookid;
	private FrameLayout mFooterLayout;
	private TextView mBookName;
	private ArrayList<IClass> mClasslist;
	/**
	 * Thumbnail cache directory under Constants.ALLBOOKROOTPATH, built once per instance.
	 */
	private String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
	LrImageLoader mLrImageLoader;
	private Spinner mClassSpinner;
	private ClassesSpinnerAdapter mClassesSpinnerAdapter;
	private ImageView mBookThumbnail ;
	private ArrayList<AnalyticsDataVo> mClassAnalyticsDataVo;
	private AnalayticsComponentAdapter mAnalayticsAdapter;
	/**
	 * Starts empty and is overwritten by the "classID" extra and by each spinner selection; the
	 * analytics request and its retry always send the current value.
	 */
	private String classid="";
	private String mBookThumbUrl;
	private boolean mIsVideoStatistics;
	private TextView mAvgReadIcon;
	private TextView mBookAssgndIcon;
	private TextView mAvgPageIcon;
	private TextView avgTimeIcon;
	private TextView mAvgSessionIcon;
	private TextView mpageReadIcon;
	private TextView mAvgNotesIcon;
	private TextView mAvgHighIcon;
	private TextView mResourceIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// super.onCreate and setContentView; calling it later makes the framework throw.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analytics_demo);
		// initView calls findViewById, so it only works after setContentView has inflated the
		// layout; setUpfontIcon later uses the fields it fills.
		initView();
		
		Intent intent = getIntent();
		// Requests are sent only when the Intent carries extras; without them nothing is fetched
		// and mBookid stays 0.
		if(intent.getExtras()!=null){
		mBookid =intent.getLongExtra("BookID", 0);
		mIsVideoStatistics = intent.getBooleanExtra("isVideo", false);
		mBookThumbUrl = intent.getStringExtra("BookThumbUrl");
		classid = intent.getStringExtra("classID");
		// Both calls pass this activity as the listener, so their results arrive in
		// requestCompleted or requestErrorOccured, told apart by request type.
		KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(UserController.getInstance(this).getUserVO().getUserID(), mBookid, UserController.getInstance(this).getUserVO().getToken(), this);
		KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, classid, UserController.getInstance(this).getUserVO().getToken(), this);
		}
		// Max 100 with progress 0 lets a percentage be set directly; for example, setProgress(45)
		// fills 45% of the bar.
		ProgressBar PB = (ProgressBar) findViewById(R.id.pbhAvgPageRead);
		PB.setMax(100);
		PB.setProgress(0);
		setData();
		setListner();
		setThemeColor();
		// Depends on initView having run first; otherwise the icon fields are still null.
		setUpfontIcon();
		setBookThumbnail();
		setUpActionBar();
		
	}
	
	/**
	 * Gives each icon TextView the icon typeface, whose font file name comes from a string
	 * resource, and a single character that picks a glyph in that font.
	 */
	private void setUpfontIcon()
	{
		Typeface mIconTipeface = Typefaces.get(this,getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		
		mAvgReadIcon.setTypeface(mIconTipeface);
		// Turning all-caps off keeps the character exactly as given; a caps transform could map it
		// to a different code point and so a different glyph.
		mAvgReadIcon.setAllCaps(false);
		mAvgReadIcon.setText("\u00A8");
		
		mBookAssgndIcon.setTypeface(mIconTipeface);
		mBookAssgndIcon.setAllCaps(false);
		mBookAssgndIcon.setText("\u015E");
		
		mAvgPageIcon.setTypeface(mIconTipeface);
		mAvgPageIcon.setAllCaps(false);
		mAvgPageIcon.setText("\u00AA");
		
		mAvgSessionIcon.setTypeface(mIconTipeface);
		mAvgSessionIcon.setAllCaps(false);
		mAvgSessionIcon.setText("\u00A6");
		
		avgTimeIcon.setTypeface(mIconTipeface);
		avgTimeIcon.setAllCaps(false);
		avgTimeIcon.setText("\u00A8");
		
		mpageReadIcon.setTypeface(mIconTipeface);
		mpageReadIcon.setAllCaps(false);
		mpageReadIcon.setText("\u0104");
		
		mAvgNotesIcon.setTypeface(mIconTipeface);
		mAvgNotesIcon.setAllCaps(false);
		mAvgNotesIcon.setText("\u1E4B");
		
		mAvgHighIcon.setTypeface(mIconTipeface);
		mAvgHighIcon.setAllCaps(false);
		mAvgHighIcon.setText("\u1E2A");
		
		mResourceIcon.setTypeface(mIconTipeface);
		mResourceIcon.setAllCaps(false);
		mResourceIcon.setText("\u1EA3");
		
	}
	
	
	private void initView() {
		mAvgReadIcon  = (TextView) findViewById(R.id.avgReadIcon);
		mBookAssgndIcon  = (TextView) findViewById(R.id.bookAsgnIcon);
		mAvgPageIcon  = (TextView) findViewById(R.id.avgPageIcon);
		mAvgSessionIcon  = (TextView) findViewById(R.id.avgSessIcon);
		avgTimeIcon  = (TextView) findViewById(R.id.avgTimeIcon);
		mpageReadIcon  = (TextView) findViewById(R.id.readPageIcon);
		mAvgNotesIcon  = (TextView) findViewById(R.id.avgNotesicon);
		mAvgHighIcon  = (TextView) findViewById(R.id.avgHighIcon);
		mResourceIcon = (TextView) findViewById(R.id.resourceIcon);

	}

	private void setData() {
	}

	private void setListner() {
	}

	private void setThemeColor() {
	}

	private void setBookThumbnail() {
	}

	private void fetchStudentByClass() {
	}

	@Override
	public void requestCompleted(IServiceResponse paramIServiceResponse) {
		// Dispatches on the request type; replies of any other type are ignored.
		if (paramIServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES)) {
			FetchbookClassesServieResponse mFetchbookClassesServieResponse = (FetchbookClassesServieResponse) paramIServiceResponse;
			// An empty class list leaves mClasslist unchanged, which is still null if no earlier
			// list arrived.
			if (mFetchbookClassesServieResponse != null && !mFetchbookClassesServieResponse.getClassesList().isEmpty()) {
				mClasslist = mFetchbookClassesServieResponse.getClassesList();
			}
			
		}else if(paramIServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)){
			FetchAnalyticsServiceResponse mFetchAnalyticsServiceResponse =(FetchAnalyticsServiceResponse) paramIServiceResponse;
			updateAnalytics(mFetchAnalyticsServiceResponse.getListOfdata());
		}
		else if (paramIServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse mRefreshUserTokenResponse = (RefreshUserTokenResponse) paramIServiceResponse;
			// The new user data is written through DBController, while the retries below read the
			// user id and token from UserController.
			DBController.getInstance(this).getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
			
			// Retry the request that failed because of the expired token
			if (mRefreshUserTokenResponse.getCallbackRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES.toString())) {
				// The callback type is compared with the string form of the service type because
				// requestErrorOccured passes getResponseRequestType().toString() when it asks for
				// the refresh.
				KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(UserController.getInstance(this).getUserVO().getUserID(), mBookid, UserController.getInstance(this).getUserVO().getToken(), this);
				
			}else if (mRefreshUserTokenResponse.getCallbackRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST.toString())) {
				KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, classid, UserController.getInstance(this).getUserVO().getToken(), this);
			}
		}
		
	}

	/**
	 * Replaces the stored analytics list; fetchStudentByClass runs only when the new list has at
	 * least one entry.
	 */
	private void updateAnalytics(ArrayList<AnalyticsDataVo> mClassAnalyticsDataVo2) {
		mClassAnalyticsDataVo =mClassAnalyticsDataVo2;
		if(!mClassAnalyticsDataVo.isEmpty()){
			fetchStudentByClass();
		}
		
	}

	/**
	 * A null exception, or an exception without invalid fields, shows the generic 400 message.
	 * Code 103 either ends the session or triggers a token refresh.
	 */
	@Override
	public void requestErrorOccured(ServiceException paramServiceException) {
		if (paramServiceException != null) {
			// True when the invalid-field map is null or empty. In both cases the generic message
			// for code 400 is shown and nothing is retried.
			if (!(paramServiceException.getInvalidFields() != null && !paramServiceException.getInvalidFields().isEmpty())) {
				DialogUtils.displayToast(this, Utils.getMessageForError(this, 400), Toast.LENGTH_LONG, Gravity.CENTER);
				return;
			}
			
			// Only the first entry of the invalid-field map is checked; when there are several,
			// which one comes first depends on the map's iteration order.
			Map.Entry<String, Integer> mEntry = paramServiceException.getInvalidFields().entrySet().iterator().next();
			if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && mEntry.getValue() == 103) {
				// Session Expired
				showSessionExpiredAlert();
			} else {
				// Skipping the refresh when the failed request was itself a token refresh stops a
				// failed refresh from starting another one. For example, getAnalytics fails with
				// 103 while auto log-off is off: refreshUserToken is called, and on success
				// requestCompleted re-sends getAnalytics with the same mBookid and classid.
				if (mEntry.getValue() == 103 && !paramServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
					// User token expired
					KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), paramServiceException.getResponseRequestType().toString(), this);
				}
				// Any refresh failure ends with a session-expired toast; non-103 errors on other
				// requests show no message.
				if(paramServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
					DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}
		} else {
			DialogUtils.displayToast(this, Utils.getMessageForError(this, 400), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}
	
	/**
	 * Show session expired alert and logout user from application.
	 */
	public void showSessionExpiredAlert() {
		// A blank View is created only because showOKAlert takes a View as its first argument.
		View mView = new View(this);
		DialogUtils.showOKAlert(mView, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
			
			@Override
			public void onOKClick(View v) {
				// Pressing OK logs the user out by id in the local database, then opens the
				// launcher activity.
				DBController.getInstance(AnalyticsActivity1704.this).getManager().logoutUserByID(UserController.getInstance(AnalyticsActivity1704.this).getUserVO().getUserID());
				Utils.startLauncherActivity(AnalyticsActivity1704.this);
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The selected position is used as an index into mClasslist, so the spinner's items must
		// follow the same order. classid is updated before the request so that a later
		// token-refresh retry also uses the newly chosen class.
		classid = mClasslist.get(position).getID();
		KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, classid, UserController.getInstance(this).getUserVO().getToken(), this);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void destroy() {
	}

	private void setUpActionBar() {
	}

	
}
