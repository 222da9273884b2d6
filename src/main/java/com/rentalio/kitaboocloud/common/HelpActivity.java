package com.rentalio.kitaboocloud.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;

import java.util.ArrayList;

/**
 * The bookshelf help, one page at a time (title and text from the help string arrays); "Next"
 * moves to the following page and, on the last page, closes the help, which returns to the screen
 * that opened it.
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    private final ArrayList<HelpVo> mPages = new ArrayList<HelpVo>();
    private int mPage;
    private TextView mTitle;
    private TextView mDescription;
    private Button mNext;
    private TextView mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        String[] titles = getResources().getStringArray(R.array.help_titles);
        String[] texts = getResources().getStringArray(R.array.help_texts);
        for (int i = 0; i < titles.length && i < texts.length; i++) {
            mPages.add(new HelpVo(titles[i], texts[i]));
        }
        mTitle = (TextView) findViewById(R.id.help_title);
        mDescription = (TextView) findViewById(R.id.help_description);
        mNext = (Button) findViewById(R.id.help_next);
        mClose = (TextView) findViewById(R.id.help_close);
        mNext.setOnClickListener(this);
        mClose.setOnClickListener(this);
        showPage(0);
    }

    private void showPage(int page) {
        mPage = page;
        mTitle.setText(mPages.get(page).getTitle());
        mDescription.setText(mPages.get(page).getDescription());
        mNext.setText(getResources().getString(page == mPages.size() - 1 ? R.string.help_done : R.string.help_next));
    }

    @Override
    public void onClick(View v) {
        if (v == mNext && mPage < mPages.size() - 1) {
            showPage(mPage + 1);
        } else {
            finish();
        }
    }
}
