/*
 * Abstract FrameLayout that inflates a subclass-chosen layout into itself and passes the inflated
 * view to initView. It then loads into chapterlist the current user's bookmarks for the current
 * book. Both steps run inside the constructor, before any subclass constructor body.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;

public abstract class BookmarksBaseView extends FrameLayout {

	protected ArrayList<BookMarkVO> chapterlist;
	private Context _mcontext;

	/**
	 * Constructor.
	 */
	public BookmarksBaseView(Context context, int viewLayoutId) 
	{
		super(context);
		_mcontext=context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(viewLayoutId, this, true);
		
		// Called from the superclass constructor, so the subclass's field initializers have not
		// run yet when initView executes.
		initView(view);
		
		updateData();
	}
	
	public abstract void initView(View view);
	
	public void updateData()
	{
		// Can be called again to reload; user and book IDs are read from GlobalDataHolder on each
		// call.
		chapterlist=DatabaseManager.getInstance(_mcontext).getAllbookmarks(GlobalDataHolder.getInstance().getUserVO().getUserID(),GlobalDataHolder.getInstance().getBookVO().getBookID());
	}
}
