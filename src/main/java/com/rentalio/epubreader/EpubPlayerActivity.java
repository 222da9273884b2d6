/*
 * Declares an AppCompat activity whose onCreate overload taking a PersistableBundle only forwards
 * both bundles to the parent class.
 */
package com.rentalio.epubreader;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class EpubPlayerActivity extends AppCompatActivity{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    private void settingActivity(){
        // Window features must be requested before any content view is added, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
