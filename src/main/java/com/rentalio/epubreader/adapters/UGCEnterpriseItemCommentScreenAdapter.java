/*
 * Shows a list of comments, each as an author line, a local-time date and the comment text. Rows
 * reuse convertView through a ViewHolder kept in the view's tag, so theme colours are applied once
 * when a row is first inflated and only the texts are rebound on each getView.
 */
package com.rentalio.epubreader.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;

public class UGCEnterpriseItemCommentScreenAdapter extends BaseAdapter
{

	/**
	 * Stays null until setData is called, and getCount reads it directly, so setData must come
	 * before the adapter is attached to a list.
	 */
	ArrayList<CommentsVO> mCommentVO;

	private LayoutInflater mInflater;
	private Context mContext;

	public UGCEnterpriseItemCommentScreenAdapter(Context context)
	{
		super();
		this.mContext = context;
	}

	public void setData(ArrayList<CommentsVO> commentsArrays)
	{
		mCommentVO = commentsArrays;
	}

	@Override
	public int getCount()
	{
		return mCommentVO.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mCommentVO.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		CommentsVO item = mCommentVO.get(position);
		ViewHolder holder;
		View v = convertView;
		if (v == null)
		{
			// The inflater is fetched only when a row has nothing to recycle.
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.comment_list_item, parent, false);
			holder = new ViewHolder();
			holder.personDetail = (TextView) v.findViewById(R.id.personDetailTvId);
			holder.date = (TextView) v.findViewById(R.id.dateTvId);
			holder.commentData = (TextView) v.findViewById(R.id.descriptionTvId);
			holder.date.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_default_panel_metadata()));
			
			holder.personDetail.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
					.get_reader_default_panel_metadata()));
			holder.commentData.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderFont()));
			v.setTag(holder);

		} else
		{
			holder = (ViewHolder) v.getTag();
		}
		// The author line is the display name with the wrote string appended, passed through
		// Utils.getEncaptiveName.
		holder.personDetail.setText(Utils.getEncaptiveName(item.getDisplayName()
				+ mContext.getResources().getString(R.string.wrote)));
		// The pattern gives 12-hour time with an AM/PM marker, then the day, short month name and
		// four-digit year.
		holder.date.setText(Utils.getDateInLocalFormat(item.getDateTime(), "hh:mm a dd MMM yyyy"));
		holder.commentData.setText(item.getCommentData());
		// LinkMovementMethod lets link spans in the comment text respond to taps.
		holder.commentData.setMovementMethod(LinkMovementMethod.getInstance());
		return v;
	}

	class ViewHolder
	{

		TextView	personDetail;
		TextView	date;
		TextView	commentData;
	}

}
