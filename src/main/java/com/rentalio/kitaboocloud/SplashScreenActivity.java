/*
 * Acts as the app's launch screen: it sets global constants and preferences, may extract
 * prepackaged assets, starts the bookshelf theme parse, and then sends the user to the login
 * screen or the bookshelf. A normal launch goes through CheckDirectory, which may ask for storage
 * permission first, and then AppUpdatedTask, whose onPostExecute calls startLoading. A browser
 * VIEW launch instead goes through checkCustomURL: it logs everyone out and validates the URL's
 * user token with the service. On success, requestCompleted stores the user, sets mIsLogin and
 * calls startLoading once categories are fetched. startLoading chooses its target from mIsLogin
 * after a configured delay.
 */
package com.rentalio.kitaboocloud;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.customui.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParserAsyncTask;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity implements IServiceResponseListener, OnDialogOkActionListner,
        AddThemeParseCallback {
    /**
     * Static, so the value outlives this instance and is only overwritten when the launch extras
     * carry "isSessionExpired". When true, onCreate skips the orientation lock, asset extraction,
     * custom URL handling, splash image and data path setup, but still runs CheckDirectory and the
     * theme parse.
     */
    public static boolean mIsSessionExpired;
    String ua;
    private SharedPreferences _sharedpreferences;
    String Source = Constants.OLDDATA + Constants.getROOTFOLDER();
    private boolean isBackPressed = false;
    private UserVO mCustomeUserVo;
    private String mCustumeBookid = "";
    private boolean mIsLogin;
    private int STORAGE_PERMISSION_CODE = 23;
    private ProgressBar mProgressBarUnzipping;
    private TextView Config;
    private ImageView mImageSplashScreen;
    private int mOrientation;
    /**
     * Handles the result of extracting prepackaged data from assets.
     */
    private Handler mHandler = new Handler() {
        // Both extraction outcomes lead to the same next step: check the launch URL, then hide the
        // unzipping progress bar. Any other message code is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case com.rentalio.kitaboocloud.utils.Utils.MSG_NOTHING_TO_EXTRACT:
                case com.rentalio.kitaboocloud.utils.Utils.MSG_PREPACKAGED_EXTRACTED:
                    checkCustomURL();
                    mProgressBarUnzipping.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Read from the launch extras in onCreate and 0 when absent. The values 1005 and 1006 pick the
     * loading-text layout, and dynamicConstantInitialization also uses them to choose the
     * bookshelf type.
     */
    int requestCode = 0;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        getIntent().getData();

        if (bundle != null) {
            requestCode = bundle.getInt("requestCode");
        }
        // Example: a launch whose extras hold requestCode 1006 shows loadingtextscreen, while a
        // plain launcher start (0) shows splashscreen.
        if (requestCode == 1006 || requestCode == 1005) {
            setContentView(R.layout.loadingtextscreen);
        } else {
            setContentView(R.layout.splashscreen);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The returned user is discarded here.
        DBController.getInstance(this).getManager().getLogInUserVO();
        // Must run after requestCode is read, because the tablet branch of
        // dynamicConstantInitialization depends on it.
        dynamicConstantInitialization();

        if (DBController.getInstance(this).getManager() != null) {
            mIsLogin = DBController.getInstance(this).getManager().isCheckLogin();
        }

        mProgressBarUnzipping = (ProgressBar) findViewById(R.id.progressBarUnzipping);
        Config = (TextView) findViewById(R.id.configuring);
        mOrientation = getApplicationContext().getResources().getConfiguration().orientation;
        mImageSplashScreen = (ImageView) findViewById(R.id.imageSplashScreen);

        // Store the current app version in preferences
        Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", "app_version",
                getResources().getString(R.string.app_version_name));

        // Checks the extra's presence so that a missing key leaves the static flag unchanged
        // instead of resetting it to false.
        if (bundle != null && getIntent().hasExtra("isSessionExpired")) {
            mIsSessionExpired = bundle.getBoolean("isSessionExpired");
        }

        _sharedpreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);

        if (Constants.IS_DEBUG_ENABLED) {
            Log.d("TEST", " isSessionExpired: " + mIsSessionExpired);
        }

        if (!mIsSessionExpired) { // means not logout due to session expired
            // Locks to sensor portrait unless the stored bookshelf type is BOOK_COLLECTION.
            // dynamicConstantInitialization has just written that preference, so on a mobile
            // device the lock is skipped.
            if (!Utils.getSharedPreferenceStringValue(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            // With prepackaged data allowed, checkCustomURL is reached later through mHandler once
            // extraction reports back. Otherwise it runs at once.
            if (getResources().getBoolean(R.bool.isPrepackagedAllowed)) {
                extractDataFromAssetsToSDCard();
            } else {
                checkCustomURL();
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mImageSplashScreen != null)
                    mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait);
            } else {
                if (mImageSplashScreen != null)
                    mImageSplashScreen.setImageResource(R.drawable.splashscreen_landscape);
            }

            try {
                // DATA is first set from pathdata and then replaced by the app's external files
                // directory. ALLBOOKROOTPATH is built from the second value. UGC_SYNC_DB_FILE_PATH
                // was already computed in dynamicConstantInitialization from the earlier
                // ALLBOOKROOTPATH.
                Constants.DATA = com.rentalio.kitaboocloud.utils.Utils.pathdata(SplashScreenActivity.this);

                try {
                    Constants.DATA = String.valueOf(getExternalFilesDir(""));

                    Constants.ALLBOOKROOTPATH = Constants.DATA + "/" + Constants.getROOTFOLDER();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the session expired, so every launch passes through the permission
        // check and on to startLoading.
        CheckDirectory();
        try {
            // The bookshelf theme JSON is parsed on the serial executor with this activity as the
            // callback, and onThemeParseCompleted stores the result. If the JSON is invalid, the
            // exception is only printed and no theme is set.
            String jsonobject = Utils.getJsonString("bookshelftheme.json", SplashScreenActivity.this, "");
            JSONObject jsonObj = new JSONObject(jsonobject);
            new ThemeParserAsyncTask(SplashScreenActivity.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{jsonObj.toString()});
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume called", "onResume");
    }

    /**
     * On Android M and above without storage permission, this asks for it with request code 1, and
     * onRequestPermissionsResult carries on from there. In every other case AppUpdatedTask runs
     * directly.
     */
    private void CheckDirectory() {
        if (this.Source != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Utils.checkPermission(this)) {
                    ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
                } else {
                    new AppUpdatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            } else {
                new AppUpdatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        } else {

            startLoading();
        }
    }

    /**
     * When nobody is logged in, it logs out all users, inserts a fixed sample user, and attaches
     * the settings read from assets (index 1) to that user.
     */
    private void loadTheamAsperClients() {
        if (!DBController.getInstance(getBaseContext()).getManager().isCheckLogin()) {
            UserSettingVO uservo = com.rentalio.kitaboocloud.utils.Utils.getSettingVOFromAssets(SplashScreenActivity.this, 1);

            DBController.getInstance(getBaseContext()).getManager().logoutAllUsers();

            UserVO user = new UserVO();
            user.setClientID("0001");
            user.setColor("#000000");
            user.setDisplayName("Sample");
            user.setEMail("sample@sample.example");
            user.setFirstName("Sample");
            user.setUserName("sample");
            user.setUserPassword("PASSWORD_PLACEHOLDER");
            user.setLastName("sample");
            user.setRoleName("test");
            user.setLogoUrl("");
            // The row id returned by the insert links the settings rows to the new user.
            long item_id = DBController.getInstance(getBaseContext()).getManager().insertUser(user);

            DBController.getInstance(getBaseContext()).getManager().insertUserSettings(uservo, item_id);
        }
    }

    /**
     * Action names get the package name as a prefix, so each app build gets its own broadcast
     * names. The UGC database name replaces dots with underscores, for example
     * "com.rentalio.kitaboocloud" becomes "com_rentalio_kitaboocloud.db".
     */
    private void dynamicConstantInitialization() {

        Constants.DOWNLOAD_BROADCAST_ACTION = getPackageName() + Constants.DOWNLOAD_BROADCAST_ACTION_TAG;
        Constants.DOWNLOAD_BROADCAST_START_OR_STOP = getPackageName() + Constants.DOWNLOAD_BROADCAST_START_OR_STOP_TAG;
        Constants.UNZIP_BROADCAST_ACTION = getPackageName() + Constants.UNZIP_BROADCAST_ACTION_TAG;
        Constants.UNZIP_BROADCAST_START_OR_STOP = getPackageName() + Constants.UNZIP_BROADCAST_START_OR_STOP_TAG;
        Constants.BROADCAST_START_UGC_SYNC = getPackageName() + Constants.BROADCAST_START_UGC_SYNC_TAG;
        Constants.UGC_SYNC_DB_FILE_NAME = getPackageName().replace(".", "_") + ".db";
        Constants.UGC_SYNC_DB_FILE_PATH = Constants.ALLBOOKROOTPATH + Constants.UGC_SYNC_DB_FILE_NAME;

        Constants.HOME_BROADCAST_ACTION = getPackageName() + Constants.HOME_BROADCAST_ACTION_TAG;

        // Mobile devices always get BOOK_COLLECTION with the MOBILE player. On tablets,
        // requestCode 1005 or an old-bookshelf user gets TAB_ENTERPRISE, and 1006 gets
        // BOOK_COLLECTION; in these three cases the player type is left unchanged. Only the final
        // tablet branch also writes the TAB_ENTERPRISE player type.
        if (Utils.isMobile(this)) {
            Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE,
                    KitabooBookShelfType.BOOK_COLLECTION.toString());

            Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.PLAYER_TYPE,
                    KitabooPlayerType.MOBILE.toString());
        } else {
            if (requestCode == 1005) {
                Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE,
                        KitabooBookShelfType.TAB_ENTERPRISE.toString());
            } else if (DBController.getInstance(this).getManager().isOldBookshelf(DBController.getInstance(this).getManager().getLogInUserVO().getUserID())) {
                Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE,
                        KitabooBookShelfType.TAB_ENTERPRISE.toString());
            } else if (requestCode == 1006) {
                Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE,
                        KitabooBookShelfType.BOOK_COLLECTION.toString());
            } else {
                Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE,
                        KitabooBookShelfType.BOOK_COLLECTION.toString());

                Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.PLAYER_TYPE,
                        KitabooPlayerType.TAB_ENTERPRISE.toString());
            }
        }
    }

    private void extractDataFromAssetsToSDCard() {
        // The progress bar appears only when islaunchedfirst returns true. The extraction results
        // arrive as mHandler messages, which hide the bar again.
        if (com.rentalio.kitaboocloud.utils.Utils.islaunchedfirst(SplashScreenActivity.this.getAssets(), SplashScreenActivity.this, mHandler)) {
            mProgressBarUnzipping.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The flag makes startLoading's delayed runnable return before it opens another screen,
        // and finish closes the splash at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackPressed = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkCustomURL() {
        // The firstlaunch flag is written on every call, before the intent action is checked.
        SharedPreferences sp = getSharedPreferences("launchedfrombrowser", MODE_PRIVATE);
        sp.edit().putBoolean("firstlaunch", true).commit();
        Log.d("CURL", " \n\n\n\n FIRST_LAUNCH set to true");

        /* LTI: read the user token and book id from the launching URL */

        Intent data = getIntent();
        String action = data.getAction();
        // Only VIEW intents are handled here. For other launches AppUpdatedTask calls startLoading
        // instead. Example: a URL with usertoken=abc&bookID=42 stores 42 under customBookID, sets
        // the LTI first-launch flag and sends "abc" for validation.
        if (Intent.ACTION_VIEW.equals(action)) {

            Uri url = data.getData();
            // Clears every stored login and saved book positions first, so the token's user
            // becomes the only session.
            logout();
            try {

                Constants.CUSTOME_URL_TOKEN = url.getQueryParameter("usertoken");
                mCustumeBookid = url.getQueryParameter("bookID");

                if (Constants.IS_DEBUG_ENABLED) {
                    Log.e("LTI-USerToken --->", Constants.CUSTOME_URL_TOKEN != null ? "present" : "missing");
                    Log.e("LTI-BookID--->", String.valueOf(mCustumeBookid));
                }

                if (mCustumeBookid != null && !mCustumeBookid.isEmpty()) {
                    Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.customBookID, mCustumeBookid);
                    GlobalDataManager.getInstance().setLtifirstlaunch(true);
                }

                // A missing or empty token goes straight to the error path with a null exception,
                // which opens the login screen and shows error 101.
                if (Constants.CUSTOME_URL_TOKEN == null || Constants.CUSTOME_URL_TOKEN.isEmpty()) {
                    requestErrorOccured(null);
                } else {
                    KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(Constants.CUSTOME_URL_TOKEN, SplashScreenActivity.this);
                }
            } catch (Exception e) {
                // Any exception here, such as a VIEW intent with no data URI, shows error 101 and
                // does not navigate anywhere.
                DialogUtils.displayToast(SplashScreenActivity.this, Utils.getMessageForError(SplashScreenActivity.this, 101),
                        Toast.LENGTH_LONG, Gravity.CENTER);

            }
        }
    }

    private void logout() {
        DBController.getInstance(SplashScreenActivity.this).getManager().logoutAllUsers();
        GlobalBookPositionManager.getInstance().clear();
    }

    /**
     * After the splash_screen_timeout delay, it opens the login screen when mIsLogin is false and
     * the bookshelf otherwise. The finally block finishes the splash in every case, including the
     * early return after a back press.
     */
    private void startLoading() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    if (isBackPressed)
                        return;

                    // The returned value is discarded.
                    Utils.getSharedPreferenceStringValue(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE, "");

                    if (!mIsLogin) {
                        Intent intent;
                        // Both values of LoginScreen_V2 open NewLoginScreen.
                        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                            intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                            overridePendingTransition(0, 0);
                        } else {
                            intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                            overridePendingTransition(0, 0);
                        }
                        startActivity(intent);
                    } else {
                        try {
                            Intent i_Next = new Intent(SplashScreenActivity.this, BookShelfActivity.class);
                            // Passes the validated token user and the URL book id on to the shelf.
                            // On a normal launch these are null and "" respectively.
                            i_Next.putExtra(Constants.FROM_CUSTUME_USER, mCustomeUserVo);
                            i_Next.putExtra(Constants.CUSTOME_BOOK_ID, mCustumeBookid);
                            i_Next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i_Next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NEW_TASK together with CLEAR_TASK starts the bookshelf in a fresh
                            // task, replacing the splash task.
                            i_Next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            startActivityForResult(i_Next, 1001);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } catch (Exception e) {
                            finish();
                        }
                    }

                } finally {
                    finish();
                }
            }
        }, getBaseContext().getResources().getInteger(R.integer.splash_screen_timeout));
    }

    @Override
    public void requestCompleted(IServiceResponse iResponse) {

        // Only the token-validation response is handled. Any other response type leaves the splash
        // waiting.
        if (iResponse.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {
            this.mCustomeUserVo = ((ValidateUserTokenResponse) (iResponse)).getUserVO();
            DBController.getInstance(SplashScreenActivity.this).getManager().insertUser(mCustomeUserVo);
            UserController.getInstance(this).fillUserVOFromResponse(mCustomeUserVo);
            // mIsLogin is set before categories are fetched, because startLoading reads it when
            // its delayed runnable fires and needs it to choose the bookshelf.
            mIsLogin = true;
            // The shelf opens once the user's categories are fetched and stored.
            UserController.getInstance(this).fetchCategories(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                }
            });
        }
    }

    @Override
    public void requestErrorOccured(ServiceException sException) {

        // Three outcomes are possible. If the exception has invalid fields, the first entry's
        // error message is shown, plus a network error when offline. A null exception or an empty
        // field map shows error 101. Every path opens the login screen and finishes the splash.
        if (sException != null && sException.getInvalidFields() != null && !sException.getInvalidFields().isEmpty()) {
            if (sException.getInvalidFields() != null && !sException.getInvalidFields().isEmpty()) {
                Iterator<?> iterator = sException.getInvalidFields().entrySet().iterator();

                // Only the first invalid field is reported, even if the map holds several.
                if (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // The entry value is cast to Integer and used as the error code for the
                    // message lookup.
                    DialogUtils.displayToast(SplashScreenActivity.this, Utils.getMessageForError(SplashScreenActivity.this, (Integer) entry.getValue()),
                            Toast.LENGTH_LONG, Gravity.CENTER);
                    // The offline and online branches differ only in the extra network-error
                    // toast; both go to the login screen.
                    if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(SplashScreenActivity.this)) {
                        DialogUtils.displayToast(SplashScreenActivity.this, getResources().getString(R.string.network_error),
                                Toast.LENGTH_LONG, Gravity.CENTER);
                        Intent intent;
                        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                            intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                            overridePendingTransition(0, 0);
                        } else {
                            intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                            overridePendingTransition(0, 0);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent;
                        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                            intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                            overridePendingTransition(0, 0);
                        } else {
                            intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                            overridePendingTransition(0, 0);
                        }
                        startActivity(intent);
                        finish();
                    }

                }
            }
        } else {

            Intent intent;
            if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                overridePendingTransition(0, 0);
            } else {
                intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                overridePendingTransition(0, 0);
            }
            startActivity(intent);
            finish();
            // The toast is shown after finish, so it appears over the login screen.
            DialogUtils.displayToast(SplashScreenActivity.this, Utils.getMessageForError(SplashScreenActivity.this, 101),
                    Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Picks the splash image again after a rotation. This works only because orientation
        // changes reach this method rather than recreating the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mImageSplashScreen != null)
                mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait);
        } else {
            if (mImageSplashScreen != null)
                mImageSplashScreen.setImageResource(R.drawable.splashscreen_landscape);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references to the views and the token user when the activity is destroyed.
        mImageSplashScreen = null;
        mCustomeUserVo = null;
        mProgressBarUnzipping = null;
    }

    /**
     * Has an empty body; the OK listener that matters is the anonymous one in
     * onRequestPermissionsResult.
     */
    @Override
    public void onOKClick(View window) {
    }


    /**
     * The background step builds storage paths and returns true unless that throws. onPostExecute
     * ignores the result and calls startLoading, except for VIEW launches, which reach
     * startLoading through token validation.
     */
    class AppUpdatedTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Has the same value as, and shadows, the activity's Source field.
         */
        String Source = Constants.OLDDATA + Constants.getROOTFOLDER();


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                String path = getExternalFilesDir("") + "/" + Constants.getROOTFOLDER();
                File sd = new File(Source);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Intent intent = SplashScreenActivity.this.getIntent();

            // Prevents a second navigation on browser launches: for those, requestCompleted or
            // requestErrorOccured decides the next screen.
            if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                startLoading();
            }
        }
    }

    @Override
    public void onThemeParseCompleted(ThemeParent mTheamParent) {
        // Stores the parsed theme globally so that later screens can use it.
        GlobalDataManager.getInstance().setTheme(mTheamParent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the request made in CheckDirectory. If grantResults is empty, as when the
        // request is cancelled, nothing runs and the splash stays on screen.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // When permission is granted, the normal path continues.
                new AppUpdatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // This returns false after the user picks "don't ask again". In that case the app
                // shows a toast and calls startLoading directly, skipping AppUpdatedTask and its
                // VIEW check.
                if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String msg = String.format(getResources().getString(R.string.permission_msg), getResources().getString(R.string.app_name));
                    DialogUtils.showOKAlert(new View(this), 1, SplashScreenActivity.this, getResources().getString(R.string.permission_title),
                            msg, new OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View window) {
                                    // Calling CheckDirectory again asks for the permission a
                                    // second time.
                                    CheckDirectory();
                                }
                            });
                } else {
                    Toast.makeText(SplashScreenActivity.this, getResources().getString(R.string.permission_never_ask_msg), Toast.LENGTH_LONG).show();
                    startLoading();
                }
            }

        }

    }

}
