/*
 * Hosts a ListView of bookmark chapter rows. Both constructors inflate the layout and wire the
 * list. setData creates the adapter on its first call and reuses it afterwards. A tap moves the
 * adapter's highlight and passes the tapped BookMarkVO to the OnChapterItemClick listener.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class BookmarksChapterListView extends FrameLayout implements AdapterView.OnItemClickListener
{
	private Context _context;
	private BookmarksChapterAdapter _rsAdapter;
	private ArrayList<BookMarkVO> _mlist=new ArrayList<BookMarkVO>();
	
	private OnChapterItemClick _mclickListner;
	private View _view;
	private LayoutInflater _inflater;
	private ListView _mListview;

	public BookmarksChapterListView(Context context) {
		super(context);
		_context = context;
		onCreateView();
		
	}
	public BookmarksChapterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		onCreateView();
		
	}
	public View onCreateView()
	{
		_inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as the root, the layout is attached to this view, and the returned _view is
		// this FrameLayout itself.
		_view = _inflater.inflate(R.layout.bookmarks_chapter_fragment, this);


		_mListview = (ListView) _view.findViewById(R.id.lstchapter);
		_mListview.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_LEFT_LIST_BGC);
		_mListview.setDividerHeight(0);
		// A cache colour hint of 0 makes the scrolling cache transparent over the list background.
		_mListview.setCacheColorHint(0);	
		_mListview.setOnItemClickListener(this);

		return _view;
	}
	public void setData(ArrayList<BookMarkVO> mlist)
	{
		_mlist=mlist;
		
		// The first call creates the adapter and attaches it to the list; later calls reuse it and
		// notify it of the change.
		if(_rsAdapter!=null)
		{
			_rsAdapter.setData(_mlist);
			_rsAdapter.notifyDataSetChanged();
		}
		else
		{
			_rsAdapter=new BookmarksChapterAdapter(_context);
			_rsAdapter.setData(_mlist);
			_mListview.setAdapter(_rsAdapter);
		}
	}
	public void doSearch(String searchtext)
	{
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// The highlight moves and the listener gets the tapped bookmark only after setListner has
		// been given a non-null listener. Before that, clicks change nothing.
		if(_mclickListner!=null)
		{
			_rsAdapter.setSelectedPostion(arg2);
			_rsAdapter.notifyDataSetChanged();
			// The position indexes _mlist, the same list the adapter shows, so the row and the
			// bookmark passed on match.
			_mclickListner.OnItemClick(_mlist.get(arg2));
		}
	}
	/**
	 * Passing null stops taps from moving the highlight or reaching any listener.
	 */
	public void setListner(OnChapterItemClick listner)
	{
		_mclickListner=listner;
	}	
}
