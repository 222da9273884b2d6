/*
 * Hosts ScormPlayer for one interactive package and sends its tracking data back when the package
 * closes. onCreate reads the package folder, index file, ids, token and title from the intent,
 * then loads the player page from that folder with the index file in its query. Both the Done icon
 * and Back call the page's JavaScript close(), and the page answers through the bridge into
 * onClose. onClose turns the data into a ScormVO, sends it to the service and stores it in the
 * database. The service callbacks return RESULT_OK with the book id and a session-expired flag,
 * then finish.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.ScormActivityResponce;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScormActivity extends Activity implements ScormPlayer.OnPlayerCallback,IServiceResponseListener, View.OnClickListener {

	private ScormVO mScormVO;
	private JSONObject jsonmain;
	private String activityName;
	private Intent intent;
	private long mScormID,mBookID;
	private boolean mIsSynced;
	private String mClassID,mUserToken,strBookTitle;
	private TextView mBookTitle,mIcon;
	private Typeface _typeFace;
	private static final char ICON_KITABOO = 'a';

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		File destinationFolder = (File) getIntent().getExtras().get("destinationFolder");

		String str = destinationFolder.getPath();
		// The activity name is the folder's last path segment, so "/data/books/unit1" gives
		// "unit1".
		activityName = str.substring(str.lastIndexOf('/')+1);

		destinationFolder.getAbsolutePath();
		File indexFile = (File) getIntent().getExtras().get("indexFile");

		//get kitaboo scorm id
		Intent intent = getIntent();
		mScormID = intent.getLongExtra("scormID", 0);
		mBookID = intent.getLongExtra("bookID", 0);
		// parseBoolean gives false for a missing extra and for anything other than "true" in any
		// case.
		mIsSynced = Boolean.parseBoolean(intent.getStringExtra("isSynced"));
		mClassID = intent.getStringExtra("classID");
		mUserToken = intent.getStringExtra("usetToken");
		strBookTitle = intent.getStringExtra("bookTitle");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.scorm_player);

		// For example, an index file "/data/books/unit1/index.html" yields
		// "?path=/data/books/unit1/index.html&data={}&close=true&devicetype=Android"; no part is
		// URL-encoded.
		String query = "?path=" + indexFile
				+ "&data={}&close=true&devicetype=Android";
		ScormPlayer scorm = (ScormPlayer) findViewById(R.id.scormplayer);
		scorm.loadUrl("file://" + destinationFolder
				+ "/kitabooscormplayer.html" + query);
		scorm.setCallBack(this);

		getApplicationContext().getAssets();
		String fontPath = Utils.getFontFilePath();
		// Uses the bundled font file when Utils returns a null or empty path.
		if (null != fontPath && !fontPath.isEmpty()) {
			_typeFace = Typefaces.get(this, fontPath);
		} else {
			_typeFace = Typefaces.get(this, "kitabooread.ttf");
		}

		mIcon = (TextView) findViewById(R.id.buttonDone);
		mIcon.setTypeface(_typeFace);
		mIcon.setText("" + ICON_KITABOO);
		mIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		mIcon.setTextSize(30f);
		mIcon.setOnClickListener(this);

		mBookTitle = (TextView) findViewById(R.id.title);
		mBookTitle.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		mBookTitle.setText(strBookTitle);
	}

	/**
	 * The page calls this through the WebView's JavaScript bridge, so it runs on the bridge thread
	 * and not on the main thread.
	 */
	@Override
	public void onClose(String data) {
		JSONArray jsonarray;
		try {
			// Removes every backslash-quote pair, so {\"score\":\"80\"} becomes {score:80}, which
			// JSONObject still reads because it accepts unquoted names and values.
			String form = data.replace("\\\"", "");
			jsonmain = new JSONObject(form);
			jsonarray = new JSONArray();
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject temp = jsonarray.getJSONObject(i);
				Log.i("json", "json key :" + temp.getString("key") + " value :" + temp.getString("value"));
				jsonmain.put(temp.getString("key"), temp.getString("value"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// unreadable data: the screen ends as a completed request without a reply does
			requestCompleted(null);
			return;
		}

		mScormVO = new ScormVO(this);
		mScormVO.setmSCO_ID(mScormID);
		mScormVO.setmCMICORE(jsonmain);
		mScormVO.setmCLASS_ID(mClassID);
		mScormVO.setmBOOK_ID(mBookID);
		mScormVO.setmDEVICE_ID(Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		mScormVO.setmDEVICE_TYPE("Android");
		mScormVO.setmIsSync(mIsSynced);
		mScormVO.setmPageID("1");
		mScormVO.setmActivityName(activityName);
		// The reply comes later to requestCompleted or requestErrorOccured, while the insert on
		// the next line runs at once, whatever the outcome.
		KitabooServiceAdapter service = new KitabooServiceAdapter(this, "cHJvZi1raXRhYm9v");
		service.getuserScormList(mUserToken,mScormVO,this);
        DatabaseManager.getInstance(this).insertScormData(mScormVO);

	}

	/**
	 * Sets the result and finishes before it looks at the response, so the result is returned even
	 * when the update below throws. A null result, as sent when onClose fails, skips the update.
	 */
	@Override
	public void requestCompleted(IServiceResponse result) {

		try {
			intent= new Intent();
			intent.putExtra("Trackingdata", "");
			intent.putExtra("bookID",mBookID);
			intent.putExtra("SessionExpired", false);
			setResult(Activity.RESULT_OK, intent);
			finish();
			ScormActivityResponce response = (ScormActivityResponce) result;
			if (response != null) {
                DatabaseManager.getInstance(this).updateScormData(mScormID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void requestErrorOccured(ServiceException e) {

		intent= new Intent();
		intent.putExtra("Trackingdata", "");
		intent.putExtra("bookID",mBookID);
		intent.putExtra("SessionExpired", false);
		// Only the first entry of the invalid-fields map is checked; a value of 103 sets
		// SessionExpired to true.
		if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
			Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet()
					.iterator().next();

			if(entry.getValue()==103){
				intent.putExtra("SessionExpired", true);
			}else{
				intent.putExtra("SessionExpired", false);
			}
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	// Close Interactive zip
	@Override
	public void onClick(View v) {
		// The activity is not closed here; it ends only after the page calls back into onClose.
		if (v.getId() == R.id.buttonDone) {
			ScormPlayer scorm = (ScormPlayer) findViewById(R.id.scormplayer);
			scorm.loadUrl("javascript:close()");
		}

	}

	// Close Interactive zip
	@Override
	public void onBackPressed() {
		// Does not call super, so Back never finishes the activity directly and goes through the
		// page's close() as well.
		ScormPlayer scorm = (ScormPlayer) findViewById(R.id.scormplayer);
		scorm.loadUrl("javascript:close()");
	}
}
