/*
 * Feeds a ListView with comment rows, each showing an author line, a formatted time and the
 * comment text. Callers pass the list through setData and then refresh the view, and getView
 * reuses recycled rows through the ViewHolder kept in each row's tag.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class UGCEnterpriseItemCommentScreenAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	ArrayList<CommentsVO> mCommentVO;

	public UGCEnterpriseItemCommentScreenAdapter(Context context) {

		this.mContext = context;
	}

	public void setData(ArrayList<CommentsVO> commentVo) {

		this.mCommentVO = commentVo;
	}

	@Override
	public int getCount() {
		// Until setData is called the list is null and there are no rows.
		return mCommentVO == null ? 0 : mCommentVO.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is given, and the inflater is fetched here
		// when needed.
		if (view == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.comment_list_item, parent, false);
			holder = new ViewHolder();
			holder.personDetail = (TextView) view
					.findViewById(R.id.personDetailTvId);
			holder.date = (TextView) view.findViewById(R.id.dateTvId);
			holder.commentData = (TextView) view
					.findViewById(R.id.descriptionTvId);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The author line is the display name plus the localized "wrote" text, passed through
		// Utils.getEncaptiveName.
		holder.personDetail.setText(Utils
				.getEncaptiveName(mCommentVO.get(position).getDisplayName()
						+ mContext.getResources().getString(R.string.wrote)));
		// The time uses the pattern hh:mm a dd MMM yyyy: a 12-hour clock with AM/PM, followed by
		// the day, month and year.
		holder.date.setText(Utils.getDateInLocalFormat(mCommentVO
				.get(position).getDateTime(), "hh:mm a dd MMM yyyy"));
		holder.commentData.setText(mCommentVO.get(position).getCommentData());
		// LinkMovementMethod makes any link spans in the comment text respond to taps.
		holder.commentData.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}

	class ViewHolder {

		TextView personDetail, date, commentData;
	}
}
