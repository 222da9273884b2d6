/*
 * Shows a single bookmark in a one-row list, with its title, a page label built from the folio ID,
 * and icon glyphs drawn in a reader icon font. The constructor loads two typefaces: a text font
 * named in a string resource, and the icon font from loadReaderTypeface. setData swaps the
 * bookmark. getView reuses a cached ViewHolder and restyles every view on each call from
 * ThemeConfiguration and PlayerUIConstants values.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.commons.utils.Utils;
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.epubreader.R;

public class BookmarksAdapter extends BaseAdapter 
{
	private Context mContext;
	/**
	 * Starts as a new BookMarkVO, so getView has an object to read before setData is first called.
	 */
	private BookMarkVO mListofDes=new BookMarkVO();
	private LayoutInflater mInflater;
	private int selectedpostion=0;
	private Typeface customTypeFace;
	
	// reader icon font
	private Typeface mTypeFace=null;

	
	/**
	 * Fields are assigned before loadReaderTypeface() runs, because it reads mContext.
	 */
	public BookmarksAdapter(Context c)
	{
		super();
		mContext = c;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Text font for the title and page label; getView applies it only when the theme's login
		// header font face is non-empty.
		customTypeFace=Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
		loadReaderTypeface();
	}

	/**
	 * Replaces the bookmark shown by the single row; nothing here redraws the list, so the new
	 * values appear on the next getView.
	 */
	public void setData(BookMarkVO mList)
	{
		mListofDes=mList;
	}
	
	public int getCount() 
	{
		// The row count is fixed at one, and getView renders mListofDes whatever the position is.
		return 1;
	}

	public Object getItem(int position) 
	{
		
		return 1;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Caches the row's TextViews on the view through setTag, so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		TextView imgresourcetype;
		TextView txtname;
		TextView txtpageNo;
		TextView arrow;
	}

	public View getView(int index, View covertView, ViewGroup arg2) 
	{
		final  ViewHolder holder;

		
		if(covertView==null)
		{
			// Inflated against the parent for layout params but not attached, since the ListView
			// attaches the returned row itself.
			covertView=mInflater.inflate(R.layout.bookmarks_item, arg2, false);

			holder=new ViewHolder();
			holder.txtname=(TextView) covertView.findViewById(R.id.txttitle);
			holder.imgresourcetype=(TextView) covertView.findViewById(R.id.imgresourcetype);
			holder.arrow=(TextView) covertView.findViewById(R.id.btnArrow);
			holder.txtpageNo=(TextView) covertView.findViewById(R.id.txtresourcepageno);
			// The arrow is hidden once, at inflation; the later styling changes its glyph and
			// colour but never its visibility.
			holder.arrow.setVisibility(View.INVISIBLE);
			covertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder) covertView.getTag();
		}
		
		// The icon views use the icon font so the constant strings draw as glyphs;
		// setAllCaps(false) stops the text transform from uppercasing those characters.
		holder.arrow.setTypeface(mTypeFace);
		holder.arrow.setAllCaps(false);
		holder.arrow.setText(PlayerUIConstants.BD_RESOURCES_ARROW_IC_TEXT);
		
		holder.imgresourcetype.setTypeface(mTypeFace);
		holder.imgresourcetype.setAllCaps(false);
		
		
		
		holder.arrow.setTextColor(PlayerUIConstants.BD_RESOURCES_ARROW_IC_FC);
		
		
		// Every value is set again on each call because a recycled row still holds what it showed
		// last.
		holder.txtname.setText(mListofDes.getBookmarkTitle());
		holder.txtname.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
		
		// Label and folio ID are joined by a space, e.g. a label of "Page" and folio ID 12 give
		// "Page 12".
		holder.txtpageNo.setText(mContext.getResources().getString(R.string.ugc_mydata_page_label) + " "+ mListofDes.getFolioID());
		holder.txtpageNo.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
		
		
		holder.imgresourcetype.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
		
		holder.imgresourcetype.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
		holder.imgresourcetype.setBackgroundColor(PlayerUIConstants.BM_IC_SELECTED_BGC);
		
		// Font sizes come from theme strings; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		holder.txtname.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.parseInt(ThemeConfiguration.getInstance().getDefaultPanelChapterFontSize()));
		holder.txtpageNo.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.parseInt(ThemeConfiguration.getInstance().getDefaultPanelPageFontSize()));

		if (!ThemeConfiguration.getInstance().getLoginHeaderFontFace().isEmpty()) {
			holder.txtname.setTypeface(customTypeFace);
			holder.txtpageNo.setTypeface(customTypeFace);
		}

		// Returning false leaves the touch unconsumed, so normal click and press handling still
		// runs.
		covertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		
		
		
		return covertView;
	}
	
	/**
	 * get reader specific typeface
	 */
	private void loadReaderTypeface()
	{
		// Uses the font path from Utils when it is non-null and non-empty; otherwise it falls back
		// to the bundled font file name.
		String fontFile=Utils.getFontFilePath();
		
		if (fontFile!=null && !fontFile.isEmpty())
		{
			mTypeFace=Typefaces.get(mContext, fontFile);
		}
		else
		{
			mTypeFace=Typefaces.get(mContext, "kitabooread.ttf");
		}
	}
}
