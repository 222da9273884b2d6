/*
 * Feeds a list view with note comments, one row per CommentsVO from the list given to setData.
 * getView inflates a row only when no recycled view is passed in, caches its views in a ViewHolder
 * kept as the row's tag, then fills in the name, time and text for that position. setData must be
 * called before the list view asks for a count or rows.
 */
package com.rentalio.customui.note;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class NoteEnterpriseItemCommentScreenAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	ArrayList<CommentsVO> mCommentVO;

	public NoteEnterpriseItemCommentScreenAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show up when the list view
	 * refreshes.
	 */
	public void setData(ArrayList<CommentsVO> aCommentVO) {
		mCommentVO = aCommentVO;
	}

	public int getCount() {
		return mCommentVO.size();
	}

	public Object getItem(int position) {
		return mCommentVO.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		ViewHolder holder;

		if (view == null) {

			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = mInflater.inflate(R.layout.note_comment_list_item, parent,
					false);

			holder = new ViewHolder();

			holder.personDetail = (TextView) view
					.findViewById(R.id.personDetailTvId);
			holder.date = (TextView) view.findViewById(R.id.dateTvId);
			holder.commentData = (TextView) view
					.findViewById(R.id.descriptionTvId);

			holder.personDetail.setTextColor(Color.BLACK);
			holder.commentData.setTextColor(Color.BLACK);

			holder.teacherImage = (ImageView) view
					.findViewById(R.id.teacherImage);

			// The tag lets a recycled row skip the findViewById lookups above.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Rows by the signed-in SDK user read "Me". Other rows show the display name joined to the
		// localized "wrote" string, passed through Utils.getEncaptiveName.
		if (mCommentVO.get(position).getUserID() == KitabooSDKModel
				.getInstance().getUserID()) {
			holder.personDetail.setText("Me");
		} else {
			holder.personDetail
					.setText(Utils.getEncaptiveName(mCommentVO.get(position)
							.getDisplayName()
							+ mContext.getResources().getString(
									R.string.wrote)));
		}

		// The pattern gives 12-hour time with an AM/PM marker, then the day, short month name and
		// four-digit year; the quoted blank adds a literal space before the day.
		holder.date.setText(Utils.getDateInLocalFormat(mCommentVO.get(position)
				.getDateTime(), "hh:mm a ' 'dd MMM yyyy"));
		holder.commentData.setText(mCommentVO.get(position).getCommentData());

		// Lets links inside the comment text respond to taps.
		holder.commentData.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}

	// view holder class for note item, that holds up all the UI element's
	// reference.
	class ViewHolder {

		TextView personDetail;
		TextView date;
		TextView commentData;
		ImageView teacherImage;

	}

}
