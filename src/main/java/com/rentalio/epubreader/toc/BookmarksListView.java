/*
 * A FrameLayout that inflates a bookmark list layout into itself and shows one BookMarkVO through
 * a BookmarksAdapter. Both constructors run the same initView, which themes the background and
 * makes the inner list transparent with no dividers. Each update call replaces the shown bookmark:
 * the first call creates and attaches the adapter, and later calls reuse it and notify it. Item
 * clicks only write a log line.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.epubreader.R;

public class BookmarksListView extends FrameLayout implements AdapterView.OnItemClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private View mView;
    private ListView mListview;
    /**
     * Starts as an empty bookmark so the field is never null before the first update.
     */
    private BookMarkVO mList = new BookMarkVO();
    private BookmarksAdapter mBookmarkAdapter;

    public BookmarksListView(Context context) {
        super(context);
        this.mContext = context;
        initView();

    }

    public BookmarksListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout and returns this view itself,
        // so mView is the FrameLayout.
        mView = mInflater.inflate(R.layout.bookmarks_bookmarks_fragment, this);
        mView.setBackgroundColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderPanelSelection()));
        mListview = (ListView) mView.findViewById(R.id.lstresources);
        mListview.setBackgroundColor(Color.TRANSPARENT);
        mListview.setDividerHeight(0);
        // A zero cache colour hint is transparent, which stops the list from painting a solid
        // colour behind rows while it scrolls.
        mListview.setCacheColorHint(0);
        mListview.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Log.e("onItemClick", "onItemClick");

    }

    public void update(BookMarkVO list) {
        this.mList = list;
        // The adapter is created lazily, so the list has no adapter, and shows no rows, until
        // update is first called.
        if (mBookmarkAdapter != null) {
            mBookmarkAdapter.setData(mList);
            mBookmarkAdapter.notifyDataSetChanged();
        } else {
            mBookmarkAdapter = new BookmarksAdapter(mContext);
            mBookmarkAdapter.setData(mList);
            mListview.setAdapter(mBookmarkAdapter);
        }


    }


}
