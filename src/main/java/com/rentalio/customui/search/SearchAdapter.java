/*
 * Adapts a list of search hits to list rows, each with an excerpt and a page or chapter label. The
 * owner fills it with setData and sets the term with setHighlightText. getView then wraps every
 * case-insensitive match of that term in the excerpt in an HTML font tag in the highlight color
 * before showing it. Rows marked as a no-result entry are centered and not highlighted.
 */
package com.rentalio.customui.search;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends BaseAdapter {
	static class ViewHolder {
		TextView txtDesc;
		TextView txtPageNum;
	}

	/**
	 * Hits shown by the adapter; setData replaces the reference, so the adapter reads whatever
	 * list the caller passed rather than a copy of it.
	 */
	protected ArrayList<SearchItemVO> _listofpages;
	private LayoutInflater _mInflater;
	
	private ViewHolder holder = null;
	/**
	 * Trimmed term to highlight; while it is empty, replaceAllIgnoreCase returns the text
	 * unchanged.
	 */
	protected String selectedtext = "";
	protected Context mContext;

	public SearchAdapter(Context context) {
		_mInflater = LayoutInflater.from(context);
		_listofpages = new ArrayList<SearchItemVO>();
		mContext = context;
	
	}

	public void setData(ArrayList<SearchItemVO> searchItemVO ) {
		_listofpages=searchItemVO;
	}

	@Override
	public int getCount() {
		return _listofpages.size();
	}

	@Override
	public Object getItem(int position) {
		return _listofpages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView != null && convertView.getTag() == null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = _mInflater.inflate(R.layout.search_view_item, null);
			holder = new ViewHolder();
			holder.txtDesc = (TextView) convertView
					.findViewById(R.id.txtsearchdesc);

			holder.txtPageNum = (TextView) convertView
					.findViewById(R.id.txtsearchpageno);
			holder.txtDesc.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.txtPageNum.setTextColor(mContext.getResources().getColor(R.color.black));
			convertView.setTag(holder);
		}

		if (_listofpages.get(position) != null) {
			String text="";
			// A page number equal to the literal "noSearchResult" marks a placeholder row: its
			// text is centered, left unhighlighted and always labelled as a page.
			if(_listofpages.get(position).get_pageNumber().equals("noSearchResult")){
				holder.txtDesc.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				text=_listofpages.get(position).get_pageTextData().trim();
				holder.txtDesc.setText(text);
				String strSearchResult = mContext.getResources().getString(R.string.reader_page)
						+ _listofpages.get(position).get_displayNumber();
				holder.txtPageNum.setText(strSearchResult);
			}else{
				text=_listofpages.get(position).get_pageTextData().trim();
				holder.txtDesc.setText(text);
					String strSearchResult;
					// Rows carrying a chapter name are labelled with the chapter string, others
					// with the page string; both append the display number.
					if(!_listofpages.get(position).getChapterName().isEmpty()){
						strSearchResult = mContext.getResources().getString(R.string.reader_chapter)
								+ _listofpages.get(position).get_displayNumber();
					}
					else{
						strSearchResult = mContext.getResources().getString(R.string.reader_page)
								+ _listofpages.get(position).get_displayNumber();
					}
					holder.txtPageNum.setText(strSearchResult);
				// Replaces the plain text set just above with the HTML-highlighted form of the
				// untrimmed page text.
				setHighlightedString(holder.txtDesc,_listofpages.get(position).get_pageTextData());
			}
		}

		return convertView;
	}

	private void setHighlightedString(TextView view, String string) {
		view.setText(Html.fromHtml(replaceAllIgnoreCase(string, selectedtext)));
	}

	public void setHighlightText(String highlighttext) {
		selectedtext = highlighttext.trim();

	}

	/**
	 * Scans case-insensitively and restarts each search after the inserted tag, so tag text is
	 * never matched again; the matched text keeps its own case. Example with term "cat" in "Cat
	 * cat": index 0 becomes the tagged "Cat", counter moves to 0 plus the tag's length, and the
	 * next search finds the second "cat".
	 */
	protected String replaceAllIgnoreCase(String string, String replaceString) {
		
		if (string != null && replaceString != null && !replaceString.isEmpty()) {
			if (string.toUpperCase().contains(replaceString.toUpperCase())) {
				StringBuffer newString = new StringBuffer(string);
				int counter = 0;
				while (true) {
					int index = newString.toString()
							.toLowerCase(Locale.ENGLISH)
							.indexOf(replaceString.toLowerCase(Locale.ENGLISH),
									counter);
					if (index > -1) {
						// The color goes into the tag as the decimal integer returned for the
						// color resource.
						String temp = "<font color='" + mContext.getResources().getColor(R.color.highlight_search_text) + "'>"
								+ newString.substring(index, index +replaceString.length()) + "</font>";
						newString.replace(index, index +replaceString.length(), temp);
						counter=index+temp.length();
					} else {
						return newString.toString();
					}
				}

			}
		}
		return string;
	}

}
