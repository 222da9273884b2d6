/*
 * Binds a list of highlight-like items to rows of two kinds: the first mNotificationCount entries
 * become share notifications with accept and reject controls, and every later entry becomes a
 * highlight or note row. setData must supply the list before the adapter is queried, because
 * getCount and getView index mListofdata directly. Recycled rows keep their ViewHolder in the view
 * tag, and getItemViewType ensures a recycled view always comes from the same layout. Share and
 * comment clicks are passed to the UGCBaseDataFragment given through setUgcHolderInstance, so it
 * must be set before a row can be clicked. The icon typeface is loaded once, in the constructor.
 */
package com.rentalio.customui.mydata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.views.DividerView;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class OldMydataListAdapter extends BaseAdapter implements
		Filterable
{
	private LayoutInflater mInflater;
	/**
	 * Backing list shared by all binding code; a position indexes it directly, and notification
	 * entries occupy its leading slots.
	 */
	private ArrayList<HighlightVO> mListofdata;
	private Context mContext;
	private UGCBaseDataFragment mUgcHolder;
	/**
	 * Icon font loaded once by loadReaderTypeface and applied to the accept, reject, note-type,
	 * comment and share icon views.
	 */
	private Typeface mTypeFace;
	boolean isRequestSuccessful = false;
	public String mData;
	private final static int ITEM_NOTIFICATION = 1;
	private final static int ITEM_NOTE = 0;
	/**
	 * Holds the item of the notification row bound most recently; each notification bind
	 * overwrites it.
	 */
	private HighlightVO userHighlightVo;
	/**
	 * Number of leading notification rows; with 3, positions 0 to 2 are notifications and 3 onward
	 * are notes.
	 */
	int mNotificationCount;

	private int _status;

	/**
	 * Only the inflater and typeface are prepared here; the list stays null until setData runs.
	 */
	public OldMydataListAdapter(Context pContext) {

		mContext = pContext;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loadReaderTypeface();
	}

	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show
	 * through. It does not refresh the view, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setData(ArrayList<HighlightVO> pListofdata,
			int notificationCount) {
		mListofdata = pListofdata;
		mNotificationCount = notificationCount;
	}

	public ArrayList<HighlightVO> getData() {
		return mListofdata;
	}

	@Override
	public int getCount() {
		return mListofdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mListofdata.get(position);
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	@Override
	public int getItemViewType(int position) {
		int type = ITEM_NOTE;
		if (position < mNotificationCount) {
			type = ITEM_NOTIFICATION;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View pView, ViewGroup pParent) {
		int itemType = getItemViewType(position);
		ViewHolder holder;
		// Recycled views are pooled per view type, so a non-null pView here always carries a
		// holder filled for the same layout.
		if (itemType == ITEM_NOTIFICATION) {
			if (pView == null) {
				pView = mInflater.inflate(R.layout.mydata_list_item, pParent,
						false);
				holder = new ViewHolder();
				holder.txtpersonname = (TextView) pView
						.findViewById(R.id.tvSharedwithName);
				holder.tvAccept = (TextView) pView
						.findViewById(R.id.btnAcceptShareId);
				holder.tvReject = (TextView) pView
						.findViewById(R.id.btnRejectShareId);
				holder.mViewNoteNotificationDivider = pView
						.findViewById(R.id.listdividerStrip);
				pView.setTag(holder);
			} else {
				holder = (ViewHolder) pView.getTag();
			}
			// The 16sp size is applied again on every bind, not only when the view is inflated.
			int fontSizeString = Integer.parseInt("16");
			holder.txtpersonname.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					fontSizeString);
			holder.mViewNoteNotificationDivider.setBackgroundColor(mContext
					.getResources().getColor(
							R.color.reader_default_panel_divider));

			// Only the last notification row shows its divider, which separates notifications from
			// notes; with a count of 2 that is position 1.
			if (position == mNotificationCount - 1) {
				holder.mViewNoteNotificationDivider.setVisibility(View.VISIBLE);
			} else {
				holder.mViewNoteNotificationDivider.setVisibility(View.GONE);
			}
			// A null entry leaves the recycled row showing whatever it held before.
			if (null != mListofdata.get(position)) {
				userHighlightVo = mListofdata.get(position);
				holder.txtpersonname
						.setTypeface(holder.txtpersonname.getTypeface(),
								Typeface.NORMAL);
				holder.txtpersonname
						.setTextColor(0xFF316E89);
				holder.txtpersonname.setAllCaps(false);
				// Each button's tag holds the row's item, so code reading the tag can tell which
				// notification was acted on.
				holder.tvAccept.setTypeface(mTypeFace);
				holder.tvAccept.setAllCaps(false);
				holder.tvAccept
						.setText(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT);
				holder.tvAccept
						.setTextColor(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_UNSELECTED_FC);
				holder.tvAccept.setTag(mListofdata.get(position));
				holder.tvReject.setTag(mListofdata.get(position));
				holder.tvReject.setTypeface(mTypeFace);
				holder.tvReject.setAllCaps(false);
				holder.tvReject
						.setText(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_TEXT);
				holder.tvReject
						.setTextColor(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_UNSELECTED_FC);

				// These resource colours are set after the constant colours above, so they are the
				// values that end up on screen.
				holder.txtpersonname.setTextColor(mContext.getResources()
						.getColor(R.color.reader_font_color));
				holder.tvAccept.setTextColor(mContext.getResources().getColor(
						R.color.reader_icon_color));
				holder.tvReject.setTextColor(mContext.getResources().getColor(
						R.color.reader_icon_color));
				// The transparent background is replaced two statements later by a circular
				// outline with stroke width 1 in the icon colour.
				holder.tvAccept.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.transparent));
				holder.tvReject.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.transparent));
				holder.tvAccept.setBackgroundDrawable(Utils
						.getCircleDrawableWithStroke(
								Color.TRANSPARENT,
								mContext.getResources().getColor(
										R.color.reader_icon_color), 1));
				holder.tvReject.setBackgroundDrawable(Utils
						.getCircleDrawableWithStroke(
								Color.TRANSPARENT,
								mContext.getResources().getColor(
										R.color.reader_icon_color), 1));

				// Builds first name, last name and the share message. If any exception is thrown,
				// for example when the creator is null, the fallback uses the user name when a
				// creator exists, and otherwise shows only the message.
				try {
					holder.txtpersonname.setText(userHighlightVo
							.getCreatedByUserVO().getFirstName()
							+ " "
							+ userHighlightVo.getCreatedByUserVO()
									.getLastName()
							+ " "
							+ mContext
									.getResources()
									.getString(
											R.string.ugc_share_note_message));
				} catch (Exception e) {
					holder.txtpersonname.setText((userHighlightVo
							.getCreatedByUserVO() != null ? userHighlightVo
							.getCreatedByUserVO().getUserName() + " " : "")
							+ mContext
									.getResources()
									.getString(
											R.string.ugc_share_note_message));
				}
			}
		} else {
			// The layout inflation and selector setup below happen only once per new view;
			// recycled views skip straight to binding.
			if (pView == null) {
				pView = mInflater.inflate(R.layout.enterprise_ugc_item,
						pParent, false);
				holder = new ViewHolder();
				holder.txttitle = (TextView) pView.findViewById(R.id.txttitle);
				holder.chapterName = (TextView) pView
						.findViewById(R.id.txtChapterName);
				holder.txtdate = (TextView) pView.findViewById(R.id.txtdate);
				holder.txtdata = (TextView) pView
						.findViewById(R.id.txthighlightdata);
				holder.imgnotetype = (TextView) pView
						.findViewById(R.id.btnresourcetype);
				holder.imgnotetype.setTypeface(mTypeFace);
				holder.imgnotetype.setAllCaps(false);

				holder.tvShare = (TextView) pView.findViewById(R.id.tvShare);
				holder.dividerView = (DividerView) pView
						.findViewById(R.id.dividerViewTop);

				// A StateListDrawable returns the first state set that matches, so the pressed
				// entry must be added before the empty set, which matches every state. The eight
				// radii give 8-unit x and y radii on each of the four corners.
				StateListDrawable shareSelector = new StateListDrawable();
				shareSelector.addState(new int[] { android.R.attr.state_pressed },
						Utils.getRectAngleDrawable(
								mContext.getResources().getColor(
										R.color.reader_default_panel_actions),
								new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },
								Color.TRANSPARENT, 0));
				shareSelector.addState(new int[] {}, Utils.getRectAngleDrawable(
						Color.TRANSPARENT,
						new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },
						Color.TRANSPARENT, 0));
				holder.tvShare.setBackgroundDrawable(shareSelector);

				StateListDrawable commentSelector = new StateListDrawable();
				commentSelector.addState(
						new int[] { android.R.attr.state_pressed },
						Utils.getRectAngleDrawable(
								mContext.getResources().getColor(
										R.color.reader_default_panel_actions),
								new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },
								Color.TRANSPARENT, 0));
				commentSelector.addState(new int[] {},
						Utils.getRectAngleDrawable(Color.TRANSPARENT,
								new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },
								Color.TRANSPARENT, 0));

				holder.tvComments = (TextView) pView
						.findViewById(R.id.tvComments);
				holder.tvComments.setBackgroundDrawable(commentSelector);

				holder.tvCommentsIcon = (TextView) pView
						.findViewById(R.id.iconComments);
				holder.tvCommentsIcon.setTypeface(mTypeFace);
				holder.tvCommentsIcon.setAllCaps(false);

				// Comments icon and comments text are hidden
				holder.tvComments.setVisibility(View.GONE);
				holder.tvCommentsIcon.setVisibility(View.GONE);

				holder.tvShareIcon = (TextView) pView
						.findViewById(R.id.iconShare);
				holder.tvShareIcon.setTypeface(mTypeFace);
				holder.tvShareIcon.setAllCaps(false);
				// These share colours are starting values; binding a note sets them again from its
				// share count.
				holder.tvShareIcon
						.setTextColor(mContext
								.getResources()
								.getColor(
										R.color.reader_default_panel_actions));
				holder.tvShare.setTextColor(mContext.getResources().getColor(
						R.color.reader_default_panel_actions));

				pView.setTag(holder);
			} else {
				holder = (ViewHolder) pView.getTag();
			}
			int fontSizeString = Integer.parseInt("16");
			holder.txttitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					fontSizeString);
			holder.chapterName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					fontSizeString);
			holder.txtdate.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					fontSizeString);
			holder.txtdata.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					fontSizeString);

			// The last row of the whole list hides its divider, so no line is drawn below the
			// final item.
			if (mListofdata.size() - 1 == position) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}

			// Null entries are skipped here as well, and a recycled row keeps its old texts.
			if (null != mListofdata.get(position)) {
				final HighlightVO vo = mListofdata.get(position);
				holder.txttitle.setTypeface(holder.txttitle.getTypeface(),
						Typeface.ITALIC);
				holder.txttitle
						.setTextColor(mContext.getResources().getColor(
								R.color.reader_default_panel_highlight_data));
				holder.chapterName
						.setTextColor(mContext.getResources().getColor(
								R.color.reader_default_panel_metadata));
				holder.txtdate.setTextColor(mContext.getResources().getColor(
						R.color.reader_default_panel_metadata));
				holder.txtdata.setTextColor(mContext.getResources().getColor(
						R.color.reader_default_panel_color));

				// Visibility is reset on every bind because a recycled row may have had its share
				// views hidden by an earlier plain-highlight bind.
				checkForItemVisibility(holder, vo);

				// Empty note data is shown as a plain highlight and non-empty data as a note; null
				// note data sets neither branch's texts.
				if (vo.getNoteData() != null) {
					if (vo.getNoteData().equals("")) {
						holder.txtdata.setVisibility(View.GONE);
						holder.chapterName
								.setText(mContext
										.getResources()
										.getString(
												R.string.ugc_mydata_chapter_label)
										+ " " + vo.getChapterName());
						// Items without a creator get the read-only icon colours in place of the
						// important or normal colours.
						boolean isUserNull = vo.getCreatedByUserVO() == null;
						if (!isUserNull) {
							holder.txtdate.setText(Utils.getDateInLocalFormat(
									vo.getDateTime(), "hh:mm a dd MMM yyyy"));
							if (vo.isImportant()) {
								holder.imgnotetype.setTextColor(mContext
										.getResources().getColor(
												R.color.highlight_impotant_color));
								holder.imgnotetype
										.setBackgroundColor(PlayerUIConstants.UD_H_IC_IMP_BGC);
							} else {
								holder.imgnotetype.setTextColor(mContext
										.getResources().getColor(
												R.color.highlight_color_1));
								holder.imgnotetype
										.setBackgroundColor(PlayerUIConstants.UD_H_IC_NORMAL_BGC);
							}
						} else {
							holder.txtdate.setText(Utils.getDateInLocalFormat(
									vo.getDateTime(), "hh:mm a dd MMM yyyy"));
							holder.imgnotetype
									.setTextColor(PlayerUIConstants.UD_H_IC_READ_ONLY_FC);
							holder.imgnotetype
									.setBackgroundColor(PlayerUIConstants.UD_H_IC_READ_ONLY_BGC);
						}
						holder.txtdata.setText("");

						holder.txttitle.setText(vo.getHighlightedText());
						holder.imgnotetype
								.setText("e");
						// hide comment and share actions for a plain highlight

						holder.tvComments.setVisibility(View.GONE);
						holder.tvShare.setVisibility(View.GONE);
						holder.tvCommentsIcon.setVisibility(View.GONE);
						holder.tvShareIcon.setVisibility(View.GONE);

					} else {

						holder.txtdata.setVisibility(View.VISIBLE);

						holder.txttitle.setText(vo.getHighlightedText());
						holder.chapterName
								.setText(mContext
										.getResources()
										.getString(
												R.string.ugc_mydata_chapter_label)
										+ " " + vo.getChapterName());
						// Chooses the note icon by whether highlighted text is non-blank: a note
						// on a text selection, or a standalone sticky note. Whitespace-only text
						// counts as blank.
						if (vo.getHighlightedText() != null
								&& !(vo.getHighlightedText().trim().isEmpty())) {
							holder.imgnotetype
									.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
						} else {
							holder.imgnotetype
									.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
						}

						boolean isUserNull = vo.getCreatedByUserVO() == null;
						if (!isUserNull) {
							holder.txtdate.setText(Utils.getDateInLocalFormat(
									vo.getDateTime(), "hh:mm a dd MMM yyyy"));
							if (vo.isImportant()) {
								holder.imgnotetype
										.setTextColor(PlayerUIConstants.SN_TEXT_IC_IMPORTANT_FC);
								holder.imgnotetype.setBackgroundColor(mContext
										.getResources().getColor(
												R.color.highlight_impotant_color));
							} else {
								holder.imgnotetype
										.setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
								holder.imgnotetype.setBackgroundColor(mContext
										.getResources().getColor(
												R.color.highlight_color_1));
							}

							// Appends the share count to the label; when the count is 0 the share
							// views use the actions colour, and otherwise they use the metadata
							// colour.
							holder.tvShare
									.setText(mContext.getString(R.string.share)
											+ " "
											+ vo.getUserShareColl().size());
							if (vo.getUserShareColl().size() == 0) {
								holder.tvShareIcon.setTextColor(mContext
										.getResources()
										.getColor(
												R.color.reader_default_panel_actions));
								holder.tvShare.setTextColor(mContext
										.getResources()
										.getColor(
												R.color.reader_default_panel_actions));
							} else {
								holder.tvShareIcon
										.setTextColor(mContext
												.getResources()
												.getColor(
														R.color.reader_default_panel_metadata));
								holder.tvShare.setTextColor(mContext
										.getResources()
										.getColor(
												R.color.reader_default_panel_metadata));
							}

						} else {
							holder.txtdate.setText(Utils.getDateInLocalFormat(
									vo.getDateTime(), "hh:mm a dd MMM yyyy"));
							holder.imgnotetype
									.setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
							holder.imgnotetype
									.setBackgroundColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_BGC);

							// Without a creator the share action is hidden. A later bind of an
							// item that has a creator shows it again through
							// checkForItemVisibility.
							holder.tvShare.setVisibility(View.GONE);
							holder.tvShareIcon.setVisibility(View.GONE);
						}
						holder.txtdata.setVisibility(View.VISIBLE);

						holder.txtdata.setText(vo.getNoteData());

						// Listeners are reattached on every bind and capture this position. They
						// read mListofdata at click time, so they act on whatever entry is at that
						// index when the click happens.
						holder.tvShare
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mUgcHolder
												.onSharebtnClick(mListofdata
														.get(position));
									}
								});
						holder.tvComments
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// open the comments screen
										mUgcHolder
												.openUgcItemCommentScreen(mListofdata
														.get(position));
									}
								});

					}
				}
			}
		}
		return pView;
	}

	/**
	 * Supplies the fragment that receives share and comment clicks; mUgcHolder stays null until
	 * this is called.
	 */
	public void setUgcHolderInstance(UGCBaseDataFragment pUgcBaseDataFragment) {
		mUgcHolder = pUgcBaseDataFragment;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	/**
	 * One holder type serves both layouts; only the fields of the inflated layout are filled, and
	 * the rest stay null.
	 */
	static class ViewHolder {

		TextView tvShare, tvShareIcon, tvComments, tvCommentsIcon;
		DividerView dividerView;
		TextView chapterName;
		View mViewNoteNotificationDivider;
		TextView tvAccept, tvReject;

		TextView txtpersonname;
		TextView txttitle;
		TextView txtdate;
		TextView txtdata;
		TextView imgnotetype;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	/**
	 * Sets the default action visibility for a note row: comments hidden, share shown. The
	 * branches in getView then hide share where needed.
	 */
	private void checkForItemVisibility(ViewHolder holder, HighlightVO vo) {
		holder.tvComments.setVisibility(View.GONE);
		holder.tvCommentsIcon.setVisibility(View.GONE);
		holder.tvShare.setVisibility(View.VISIBLE);
		holder.tvShareIcon.setVisibility(View.VISIBLE);
		if (!isSameUser(vo)) {
			holder.tvComments.setVisibility(View.GONE);
			holder.tvCommentsIcon.setVisibility(View.GONE);
		}

	}

	private boolean isSameUser(HighlightVO hvo) {
		return true;
	}

	/**
	 * Reads the font path from the commons Utils and falls back to the bundled font file name when
	 * the path is null or empty.
	 */
	private void loadReaderTypeface() {
		String font_path = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (font_path == null || font_path.isEmpty()) {
			mTypeFace = Typefaces.get(mContext, "kitabooread.ttf");
		} else {
			mTypeFace = Typefaces.get(mContext, font_path);
		}
	}

}
