/*
 * Shows the bookmarks panel inside the layout that BookmarksBaseView provides. initView first
 * refreshes the inherited chapterlist through updateData, then fills a plain ListView with a
 * BookmarksMobileAdapterNew. When there are no bookmarks it shows a themed empty message instead.
 * Tapping a row closes the panel: if the WebView default user agent contains "Mobile" the hosting
 * Activity is finished, otherwise the fragments tagged "toc" are removed through
 * Utils.removeFragements.
 */
package com.rentalio.epubreader.toc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.EmptyMsg;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;

public class BookmarksEnterpriseView extends BookmarksBaseView implements ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {


    public EmptyMsg mNoDataText;
    private String ua;
    private Context mContext;
    public ListView mExpandableListView;

    public BookmarksMobileAdapterNew mExpandableListAdapter;

    public BookmarksEnterpriseView(Context context) {
        super(context, R.layout.bookmarks_fragment);
        this.mContext = context;

    }


    @Override
    public void initView(View v) {
        super.updateData();
        mNoDataText = (EmptyMsg) v.findViewById(R.id.empty);


        // A throwaway WebView is built only to read its default user-agent string, and the click
        // handlers later branch on that string.
        ua = new WebView(getContext()).getSettings().getUserAgentString();
        mExpandableListView = (ListView) v.findViewById(R.id.listview);
        // Only item clicks on this ListView are registered here; onChildClick is reached only if
        // an ExpandableListView elsewhere uses this object as its listener.
        mExpandableListView.setOnItemClickListener(this);
        // With no bookmarks only the empty message is shown and any existing adapter is dropped.
        // The first data creates the adapter, and later calls reuse it.
        if (chapterlist == null || chapterlist.isEmpty()) {
            mNoDataText.setData(getContext().getResources().getString(R.string.alert_toc_no_bookmarks_found), Color.parseColor(ThemeConfiguration.getInstance().getReaderFont()));
            mExpandableListView.setEmptyView(mNoDataText);
            mExpandableListView.setAdapter(null);
        } else if (mExpandableListView.getAdapter() == null) {
            mExpandableListAdapter = new BookmarksMobileAdapterNew(getContext());
            mExpandableListAdapter.setData(chapterlist);
            mExpandableListView.setAdapter(mExpandableListAdapter);
        } else {
            mExpandableListAdapter.setData(chapterlist);
            mExpandableListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {


        // A user agent containing "Mobile" closes the whole Activity, which assumes getContext()
        // is an Activity; any other user agent removes only the "toc" fragments.
        if (this.ua.contains("Mobile")) {
            ((Activity) getContext()).finish();
        } else {
            ArrayList<String> removeArrayList = new ArrayList<>();
            removeArrayList.add("toc");
            Utils.removeFragements(mContext, false, removeArrayList);
        }
        // Returning false leaves the click unconsumed, so the list's default child-click handling
        // still runs.
        return false;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.ua.contains("Mobile")) {
            ((Activity) getContext()).finish();
        } else {
            ArrayList<String> removeArrayList = new ArrayList<>();
            removeArrayList.add("toc");
            Utils.removeFragements(mContext, false, removeArrayList);
        }

    }


}
