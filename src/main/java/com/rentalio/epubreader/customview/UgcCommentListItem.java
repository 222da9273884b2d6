/*
 * Inflates one comment row into this RelativeLayout and fills it from a CommentsVO. It shows the
 * author line with the wrote string appended, the comment time in local format and the comment
 * text, each colored from the theme.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

public class UgcCommentListItem extends RelativeLayout {

	private Context mContext;
	private LayoutInflater mInflater;
	private View mView;
	private TextView mPersonDetail;
	private TextView mDate;
	private TextView mCommentData;
	CommentsVO mCommentVO;

	public UgcCommentListItem(Context context, CommentsVO commentVO) {
		super(context);
		mContext = context;
		mCommentVO = commentVO;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views directly to this item.
		mView = mInflater.inflate(R.layout.comment_list_item, this);
		mPersonDetail = (TextView) mView.findViewById(R.id.personDetailTvId);
		mDate = (TextView) mView.findViewById(R.id.dateTvId);
		mCommentData = (TextView) mView.findViewById(R.id.descriptionTvId);
		mPersonDetail.setText(Utils.getEncaptiveName(mCommentVO.getDisplayName()
				+ getResources().getString(R.string.wrote)));
		// The pattern gives 12-hour time with an AM/PM marker, then the day, the short month name
		// and a four-digit year.
		mDate.setText(Utils.getDateInLocalFormat(mCommentVO.getDateTime(),
				"hh:mm a dd MMM yyyy"));
		// Color.parseColor throws IllegalArgumentException if a theme color string cannot be
		// parsed.
		mDate.setTextColor(Color.parseColor(ThemeConfiguration
				.getInstance().get_reader_default_panel_metadata()));
		mCommentData.setText(mCommentVO.getCommentData());
		mPersonDetail.setTextColor(Color.parseColor(ThemeConfiguration
				.getInstance().get_reader_default_panel_color()));
		mCommentData.setTextColor(Color.parseColor(ThemeConfiguration
				.getInstance().get_reader_default_panel_color()));
		// LinkMovementMethod lets clickable spans in the comment text respond to taps.
		mCommentData.setMovementMethod(LinkMovementMethod.getInstance());

	}

}
