/*
 * Common base for the reader activities; its onDestroy override only calls through to
 * AppCompatActivity.
 */
package com.rentalio.bookreader;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
