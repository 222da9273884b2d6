/*
 * Lists bookmark chapters, one row per list element, and highlights the row at selectedPostion
 * with the theme's selection colour. setData replaces the list and resets the highlight to the
 * first row. setSelectedPostion moves the highlight, but the caller must call notifyDataSetChanged
 * for the rows to redraw. Each row shows its chapter name and its position number, except a row
 * named "All", which shows a blank number.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

import java.util.ArrayList;

public class BookmarksChapterAdapter extends BaseAdapter
{
	private Context _mContext;
	/**
	 * Starts empty, so getCount returns 0 before setData is called.
	 */
	private ArrayList<BookMarkVO> _mListofDes=new ArrayList<BookMarkVO>();
	private LayoutInflater _mInflater;
	/**
	 * Index of the highlighted row; 0 highlights the first row by default.
	 */
	private int selectedPostion=0;
	// for theme configuration
	private ThemeConfiguration themeConfiguration;
	// reader icon font
	private Typeface _typeFace = null;

	public BookmarksChapterAdapter(Context c)
	{
		super();
		_mContext = c;
		_mInflater=(LayoutInflater) _mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		themeConfiguration=ThemeConfiguration.getInstance();
		
		String fontFile=Utils.getFontFilePath();
		
		if (fontFile!=null && !fontFile.isEmpty())
		{
			_typeFace=Typefaces.get(c, fontFile);
		}
		else
		{
			_typeFace=Typefaces.get(c, "kitabooread.ttf");
		}
	}

	public void setData(ArrayList<BookMarkVO> mList)
	{
		_mListofDes=mList;
		// A new list always starts with its first row highlighted.
		selectedPostion=0;
	}
	
	public int getCount() 
	{
		return _mListofDes.size();
	}

	public Object getItem(int position) 
	{
		return _mListofDes.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}

	static class ViewHolder
	{
		TextView txtsrno;
		TextView txtchaptername;
		
	}

	public View getView(int index, View covertView, ViewGroup arg2) 
	{
		final  ViewHolder holder;

		
		if(covertView==null)
		{
			covertView=_mInflater.inflate(R.layout.chapter_item, arg2, false);

			holder=new ViewHolder();
			holder.txtsrno=(TextView) covertView.findViewById(R.id.txtsrno);	
			holder.txtchaptername=(TextView) covertView.findViewById(R.id.txtchaptername);
			  
			covertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder) covertView.getTag();
		}
		
		holder.txtsrno.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(themeConfiguration.getDefaultPanelChapterFontSize()));
		holder.txtchaptername.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(themeConfiguration.getDefaultPanelChapterFontSize()));
		
		// Both branches set a background because a recycled row may still carry the selected
		// colour.
		if (index==selectedPostion)
		{
			covertView.setBackgroundColor(Color.parseColor(themeConfiguration.getReaderPanelSelection()));	
		}
		else
		{
			covertView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_LEFT_ITEM_UNSELECTED_BGC);
		}
		holder.txtchaptername.setText(_mListofDes.get(index).getChaptername());
		holder.txtchaptername.setTextColor(Color.parseColor(themeConfiguration.get_reader_icon_color()));
		
		// Numbers are the raw index. With "All" (any case) at position 0, the next rows show 1, 2,
		// …; without it, the first row shows "0".
		if(_mListofDes.get(index).getChaptername().equalsIgnoreCase("All"))
		{
			holder.txtsrno.setText(" ");
		}
		else
		{
			holder.txtsrno.setText("" + index);
		}
		
		holder.txtsrno.setTextColor(Color.parseColor(themeConfiguration.get_reader_icon_color()));
		
		return covertView;
	}

	
	/**
	 * Does not redraw; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setSelectedPostion(int postion)
	{
		this.selectedPostion=postion;
	}
}
