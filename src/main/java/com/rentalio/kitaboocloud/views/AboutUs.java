package com.rentalio.kitaboocloud.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;

/**
 * The "About us" page opened from the profile popup and the profile settings: the app's name,
 * its version and a short description, with a back arrow that closes the page.
 */
public class AboutUs extends AppCompatActivity implements View.OnClickListener {

    private TextView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        ((TextView) findViewById(R.id.aboutus_title)).setText(getResources().getString(R.string.app_name));
        ((TextView) findViewById(R.id.aboutus_version)).setText(getResources().getString(R.string.version_txt) + " "
                + getResources().getString(R.string.app_version_name));
        ((TextView) findViewById(R.id.aboutus_text)).setText(getResources().getString(R.string.about_us_text));
        mBack = (TextView) findViewById(R.id.aboutus_back);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }
}
