/*
 * Sets up the app process. On creation it configures the reader SDK, its theme and the service API
 * from string resources, creates a sync account when none exists, and registers activity lifecycle
 * callbacks. The callbacks share mInBackground and mBackgroundTransition to detect when the app
 * really leaves the foreground: a pause schedules a delayed runnable that marks the app as
 * backgrounded, and a resume within the delay cancels it. The first resume after a real background
 * period compares the stored login time against a relogin interval. If the session has expired, it
 * stops downloads, logs users out and reopens the splash screen.
 */
package com.rentalio.kitaboo.cloudreader;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.rentalio.commons.KitabooSDK;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.SplashScreenActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.services.adapter.KitabooServiceAPI;

public class ApplicationController extends Application {

    /**
     * 24 × 60 × 60 × 1000 milliseconds. It converts the stored relogin interval, which is counted
     * in days, into milliseconds.
     */
    private static final long MS_PER_DAY = 86400000;

    /**
     * Flag to indicate application's background state. true indicates the application is
     * in background
     */
    private boolean mInBackground = true;

    /**
     * The delay in miliseconds to check whether the application has exited to background or not
     */
    public static final long BACKGROUND_DELAY = 500;

    /**
     * Handler for delayed checking of application background.
     * If the user come out and enters the app within 500ms, the application reamins in foreground.
     */
    private final Handler mBackgroundDelayHandler = new Handler();

    /**
     * Check if background transitioning has started (post delayed by 500ms)
     */
    private Runnable mBackgroundTransition;

    @Override
    public void onCreate() {

        super.onCreate();

        MultiDex.install(this);

        // This is for Kitaboo Reader
        KitabooSDK.initializeSDK(this, getString(R.string.clientid));
        KitabooSDK.setTheme(getResources().getString(R.string.kitaboo_theme_file_name));
        KitabooSDK.logEnable(true);
        KitabooSDK.setServiceUrl(getString(R.string.server_pointing));

        // A failure while parsing the theme is printed and swallowed, so start-up continues
        // without the parsed theme.
        try {
            InsightReaderThemeController.getInstance(getApplicationContext()).parseInsightReaderTheme();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // This is for Kitaboo Cloud
        KitabooServiceAPI.getObject().init(this, getString(R.string.server_pointing),
                getString(R.string.clientid));

        // Runs after the service setup. It returns without doing anything when the GET_ACCOUNTS
        // permission has not been granted.
        addAccount();

        /**
         * Added callbacks for Activity Lifecycle Events
         * */
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                //Do nothing
            }

            @Override
            public void onActivityStarted(Activity activity) {
                //Do nothing
            }

            /**
             * If no activity is resumed within the given {@code BACKGROUND_DELAY}
             * the application will be considered in background and {@code mInBackground} becomes true
             */
            @Override
            public void onActivityPaused(final Activity activity) {

                // Only the first pause while in the foreground schedules a transition. An already
                // pending runnable is not replaced, so several pauses in a row share one timer.
                if (!mInBackground && mBackgroundTransition == null) {

                    mBackgroundTransition = new Runnable() {
                        @Override
                        public void run() {
                            mInBackground = true;
                            // Clearing the field lets a later pause schedule a new transition.
                            mBackgroundTransition = null;

                            if (Constants.IS_DEBUG_ENABLED)
                                Log.d("TEST", "  Application went to background from " + activity.getLocalClassName());
                        }
                    };
                    mBackgroundDelayHandler.postDelayed(mBackgroundTransition, BACKGROUND_DELAY);
                }
            }

            /**
             * If this is first activity on Foreground after the app goes in Background, check user
             * login session
             */
            @Override
            public void onActivityResumed(Activity activity) {

                // A resume within the delay cancels the pending transition. Switching from one
                // activity to another (pause of A, then resume of B) therefore does not count as
                // going to the background.
                if (mBackgroundTransition != null) {
                    mBackgroundDelayHandler.removeCallbacks(mBackgroundTransition);
                    mBackgroundTransition = null;
                }

                // mInBackground starts as true, so the session check also runs for the first
                // activity resumed at launch.
                if (mInBackground) {

                    mInBackground = false;


                    // RELOGIN_TIME is stored in days; for example, 7 becomes 604,800,000 ms. A
                    // missing key gives 0, and 0 disables the expiry check below.
                    long autoReloginTime = ApplicationController.this.getSharedPreferences("myPrefs", MODE_PRIVATE).getLong("RELOGIN_TIME", 0) * MS_PER_DAY;
                    long loginTime = ApplicationController.this.getSharedPreferences("myPrefs",
                            MODE_PRIVATE).getLong("LOGIN_TIME", 0);

                    // Copies the persisted login time into the user object before the comparison
                    // reads it back.
                    UserController.getInstance(ApplicationController.this).getUserVO().setLoginTime(loginTime);

                    // With a login at time T and a 7-day interval, the session expires once now
                    // exceeds T + 604,800,000. If LOGIN_TIME is missing (0) while the interval is
                    // non-zero, the sum is already in the past, so the session counts as expired.
                    if (UserController.getInstance(ApplicationController.this).getUserVO().getLoginTime() + autoReloginTime < System.currentTimeMillis() && autoReloginTime != 0) {

                        if (Constants.IS_DEBUG_ENABLED) {
                            Log.d("TEST", " User need to relogin ");
                        }

                        // Downloads are stopped and users are logged out before the splash screen
                        // starts, so it opens with no active session.
                        DownloadController.getInstance(ApplicationController.this).getDownloadManager().stopAllDownloads();

                        DBController.getInstance(ApplicationController.this).getManager().logoutAllUsers();

                        // The static flag tells the splash screen that it was opened because the
                        // session expired.
                        SplashScreenActivity.mIsSessionExpired = true;

                        Intent splashIntent = new Intent(ApplicationController.this, SplashScreenActivity.class);
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an activity. CLEAR_TOP removes any activities
                        // above an existing splash instance.
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        splashIntent.setAction(Intent.ACTION_VIEW);
                        startActivity(splashIntent);
                    }

                    if (Constants.IS_DEBUG_ENABLED)
                        Log.d("TEST", " Application came to foreground from " + activity.getLocalClassName());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                //Do nothing
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                //Do nothing
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                // Runs on every activity creation, not just once, so the bookshelf database is
                // initialized repeatedly.
                DBController.getInstance(ApplicationController.this).getManager().initBookshelfDB(ApplicationController.this);
            }
        });
    }

    private void addAccount() {

        String accountType = getString(R.string.account_type);

        int result = ActivityCompat.checkSelfPermission(ApplicationController.this, Manifest.permission.GET_ACCOUNTS);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        AccountManager am = AccountManager.get(ApplicationController.this);
        Account[] accounts = am.getAccountsByType(accountType);
        // An account is added only when none of this type exists, so repeated launches do not
        // create duplicates.
        if (accounts.length <= 0) {
            Account newAccount = new Account(getString(R.string.sync_adapter_label), accountType);
            AccountManager.get(ApplicationController.this).addAccountExplicitly(newAccount, null, null);

            String authority = getString(R.string.account_authority);
            // The account is marked as syncable and set to sync automatically for the configured
            // authority.
            ContentResolver.setIsSyncable(newAccount, authority, 1);
            ContentResolver.setSyncAutomatically(newAccount, authority, true);
        }
    }
}
