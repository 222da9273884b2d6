/*
 * Binds a list of highlight and note items to rows of two kinds: the first mNotificationCount
 * positions become share-request rows with accept and reject buttons, and the remaining positions
 * become note or highlight rows. setData must run before the list asks for rows, because getCount,
 * getItemViewType and getView all read the list, the count and the theme settings it stores. Each
 * kind inflates its own layout and caches its child views in a ViewHolder stored as the view's
 * tag, so recycled views skip the lookups. Button taps are forwarded to the callback given to
 * setMydataListener, which must be set before rows can be tapped.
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

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.DividerView;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 *
 * Adapter class to show data in list, and handle few additional action for
 * callbacks
 *
 */
public class MydataListAdapter extends BaseAdapter implements Filterable {

	/**
	 * Receives accept/reject, share and comment actions; it stays null until setMydataListener is
	 * called.
	 */
	private MyDataLayout.MydataLayoutCallback mListner;

	/**
	 * Backing list: indexes below mNotificationCount are share notifications and the rest are
	 * notes or highlights; a null entry leaves its row's content unbound.
	 */
	private ArrayList<HighlightVO> mListofdata;

	private LayoutInflater mInflater;
	public String mData;
	private Context mContext;
	private Typeface mTypeFace;
	/**
	 * Item bound most recently; getView overwrites it on every bind, so it only holds meaning
	 * within a single getView call.
	 */
	private HighlightVO mUserHighlightVo;

	/**
	 * View type ids must stay within 0 to getViewTypeCount() - 1 so the ListView can keep a
	 * separate recycle pool per type.
	 */
	private static final int ITEM_NOTE = 0;
	private static final int ITEM_NOTIFICATION = 1;

	private ThemeUserSettingVo mThemeUserSettingVo;

	/**
	 * Applied to the share label and icon on each note-row bind through checkForItemVisibility.
	 */
	private int mShareVisible = View.VISIBLE;

	/**
	 * Count of leading positions rendered as notification rows; getItemViewType splits the list at
	 * this index.
	 */
	int mNotificationCount;

	boolean isRequestSuccessful = false;

	/**
	 * 
	 * @param context Current activity Context
	 */
	public MydataListAdapter(Context context) {
		mContext = context;
		mInflater = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// The icon typeface is resolved once here and reused for every glyph text view the adapter
		// binds.
		setReaderTyface();

	}

	/**
	 * Stores the given references as they are, without copying them, and does not refresh the
	 * list; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setData(ArrayList<HighlightVO> list, int notificationSize,
			ThemeUserSettingVo themeUserSettingVo) {
		mListofdata = list;
		mNotificationCount = notificationSize;
		mThemeUserSettingVo = themeUserSettingVo;
	}

	/**
	 * To set share setting visibility
	 * 
	 * @param visiblity  GONE or VISIBLE
	 */
	public void setShareSettingVisibility(int visiblity){
		mShareVisible = visiblity;
	}

	public ArrayList<HighlightVO> getData() {
		return mListofdata;
	}

	public int getCount() {
		// Requires setData first, since mListofdata is null until then.
		return mListofdata.size();
	}

	public Object getItem(int position) {
		return mListofdata.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item when the data changes.
		return position;
	}

	/**
	 * Both row kinds use this holder but each fills only its own fields, e.g. a notification
	 * holder leaves txttitle null; this works because a view is only recycled into a row of its
	 * own type.
	 */
	static class ViewHolder {
		TextView txttitle;
		TextView txtdata;
		TextView txtdate;
		TextView chapterName;
		TextView txtpersonname;
		TextView imgnotetype;

		TextView tvComments;
		TextView tvShare;
		TextView tvCommentsIcon;
		TextView tvShareIcon;
		DividerView dividerView;
		TextView tvAccept, tvReject;
		private View mViewNoteNotificationDivider;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, with mNotificationCount = 2, positions 0 and 1 are notifications and
		// position 2 onward are notes.
		return position < mNotificationCount ? ITEM_NOTIFICATION : ITEM_NOTE;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;

		// Each branch inflates its layout only when no recycled view is given; otherwise it reuses
		// the holder from the tag and rebinds every field, since the recycled view still shows the
		// previous item.
		if (getItemViewType(position) == ITEM_NOTIFICATION) {
			if (convertView == null) {
				view = mInflater.inflate(R.layout.mydata_list_item, parent,
						false);
				holder = new ViewHolder();
				holder.txtpersonname = (TextView) view
						.findViewById(R.id.tvSharedwithName);
				holder.tvAccept = (TextView) view.findViewById(R.id.btnAcceptShareId);
				holder.tvReject = (TextView) view.findViewById(R.id.btnRejectShareId);
				holder.mViewNoteNotificationDivider = view
						.findViewById(R.id.listdividerStrip);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.txtpersonname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

			holder.mViewNoteNotificationDivider.setBackgroundColor(Color
					.parseColor(mThemeUserSettingVo
							.get_reader_default_panel_divider()));

			// Only the last notification row shows the strip that separates the notification block
			// from the notes; with a count of 3, only position 2 shows it.
			if (position == mNotificationCount - 1) {
				holder.mViewNoteNotificationDivider.setVisibility(View.VISIBLE);
			} else {
				holder.mViewNoteNotificationDivider.setVisibility(View.GONE);
			}

			if (mListofdata.get(position) != null) {
				mUserHighlightVo = mListofdata.get(position);
				holder.txtpersonname.setTypeface(
						holder.txtpersonname.getTypeface(), Typeface.NORMAL);
				holder.txtpersonname.setTextColor(0xff316e89);

				holder.txtpersonname.setAllCaps(false);

				holder.tvAccept.setTypeface(mTypeFace);
				holder.tvAccept.setAllCaps(false);
				holder.tvAccept	.setText(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT);
				holder.tvAccept.setTextColor(	PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_UNSELECTED_FC);
				// The item is kept in each button's tag so the click listeners read it from the
				// clicked view instead of from a captured position.
				holder.tvAccept.setTag(mListofdata.get(position));
				holder.tvReject.setTag(mListofdata.get(position));

				holder.tvReject.setTypeface(mTypeFace);
				holder.tvReject.setAllCaps(false);
				holder.tvReject	.setText(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_TEXT);
				holder.tvReject.setTextColor(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_UNSELECTED_FC);
				
				// These theme colors are applied after the constant colors above, so the theme
				// sets the final text colors.
				holder.txtpersonname.setTextColor(Color
						.parseColor(mThemeUserSettingVo.getReaderFont()));
				holder.tvAccept.setTextColor(Color
						.parseColor(mThemeUserSettingVo.get_reader_icon_color()));
				holder.tvReject.setTextColor(Color
						.parseColor(mThemeUserSettingVo.get_reader_icon_color()));
				
				holder.tvAccept.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
				holder.tvReject.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
				// Each button gets a transparent circle with a one-unit outline in the theme icon
				// color.
				holder.tvAccept.setBackgroundDrawable(
						Utils.getCircleDrawableWithStroke(Color.TRANSPARENT,
						Color.parseColor(mThemeUserSettingVo
								.get_reader_icon_color()), 1));
				holder.tvReject.setBackgroundDrawable(
						Utils.getCircleDrawableWithStroke(Color.TRANSPARENT,
						Color.parseColor(mThemeUserSettingVo
								.get_reader_icon_color()), 1));

				
				// If building "first last message" throws, the text falls back to the user name,
				// when known, followed by the same message.
				try{
					holder.txtpersonname
							.setText(mUserHighlightVo.getCreatedByUserVO()
									.getFirstName()
									+ " "
									+ mUserHighlightVo.getCreatedByUserVO()
											.getLastName()
									+ " "
									+ mContext.getResources().getString(
											R.string.ugc_share_note_message));
				} catch(Exception e){
					holder.txtpersonname
					.setText((mUserHighlightVo.getCreatedByUserVO() != null
									? mUserHighlightVo.getCreatedByUserVO().getUserName() + " "
									: "")
									+ mContext.getResources().getString(
											R.string.ugc_share_note_message));
				}
				
				holder.tvAccept
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// true means accept; the reject listener below sends false with
								// the same tagged item.
								mListner.onAcceptRejectBtnClicked(true, (HighlightVO) view.getTag());
								}
						});
				
				holder.tvReject
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mListner.onAcceptRejectBtnClicked(false, (HighlightVO) view.getTag());
						}
				});
				
			}

		} else {

			if (convertView == null) {
				view = mInflater.inflate(R.layout.enterprise_ugc_item, parent,
						false);
				holder = new ViewHolder();
				holder.txttitle = (TextView) view.findViewById(R.id.txttitle);
				holder.chapterName = (TextView) view
						.findViewById(R.id.txtChapterName);
				holder.txtdate = (TextView) view.findViewById(R.id.txtdate);
				holder.txtdata = (TextView) view
						.findViewById(R.id.txthighlightdata);
				holder.imgnotetype = (TextView) view
						.findViewById(R.id.btnresourcetype);

				holder.imgnotetype.setTypeface(mTypeFace);
				holder.imgnotetype.setAllCaps(false);
				holder.tvShare = (TextView) view.findViewById(R.id.tvShare);
				holder.dividerView = (DividerView) view
						.findViewById(R.id.dividerViewTop);
				// Pressed state shows the theme actions color on a rectangle with all eight corner
				// radii set to 8; every other state shows the same shape transparent.
				StateListDrawable state = new StateListDrawable();
				state.addState(
						new int[] { android.R.attr.state_pressed },
						Utils.getRectAngleDrawable(
								Color.parseColor(mThemeUserSettingVo
										.get_reader_default_panel_actions()),
								new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 0, 0));
				state.addState(
						new int[] {},
						Utils.getRectAngleDrawable(Color.TRANSPARENT,
								new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 0, 0));
				holder.tvShare.setBackgroundDrawable(state);

				// A new drawable is built for the comments view so it doesn't share pressed state
				// and bounds with the share view's drawable.
				state = new StateListDrawable();
				state.addState(
						new int[] { android.R.attr.state_pressed },
						Utils.getRectAngleDrawable(
								Color.parseColor(mThemeUserSettingVo
										.get_reader_default_panel_actions()),
								new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 0, 0));
				state.addState(
						new int[] {},
						Utils.getRectAngleDrawable(Color.TRANSPARENT,
								new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 0, 0));

				holder.tvComments = (TextView) view
						.findViewById(R.id.tvComments);
				holder.tvComments.setBackgroundDrawable(state);
				holder.tvCommentsIcon = (TextView) view
						.findViewById(R.id.iconComments);
				holder.tvCommentsIcon.setTypeface(mTypeFace);
				holder.tvCommentsIcon.setAllCaps(false);

				// Hide comment views
				holder.tvComments.setVisibility(View.GONE);
				holder.tvCommentsIcon.setVisibility(View.GONE);

				holder.tvShareIcon = (TextView) view
						.findViewById(R.id.iconShare);
				holder.tvShareIcon.setTypeface(mTypeFace);
				holder.tvShareIcon.setAllCaps(false);

				// Starting share colors; a note owned by the current user recolors them on each
				// bind according to its share count.
				holder.tvShareIcon.setTextColor(Color
						.parseColor(mThemeUserSettingVo
								.get_reader_default_panel_actions()));
				holder.tvShare.setTextColor(Color
						.parseColor(mThemeUserSettingVo
								.get_reader_default_panel_actions()));

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.txttitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.chapterName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.txtdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.txtdata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			// The divider is hidden only under the last item of the whole list; with 5 items, only
			// position 4 hides it.
			if (mListofdata.size() - 1 == position) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			if (mListofdata.get(position) != null) {
				mUserHighlightVo = mListofdata.get(position);
				final HighlightVO current = mListofdata.get(position);

				holder.txttitle.setTypeface(holder.txttitle.getTypeface(),
						Typeface.ITALIC);

				holder.txttitle.setTextColor(Color.parseColor(mThemeUserSettingVo
						.getmReaderDefaultPanelHighlightData()));
				holder.chapterName.setTextColor(Color
						.parseColor(mThemeUserSettingVo
								.get_reader_default_panel_metadata()));
				holder.txtdate.setTextColor(Color
						.parseColor(mThemeUserSettingVo
								.get_reader_default_panel_metadata()));
				holder.txtdata.setTextColor(Color
						.parseColor(mThemeUserSettingVo
								.get_reader_default_panel_color()));

				// Resets share and comment visibility on each bind, since a recycled view may
				// carry the GONE state set for a previous item.
				checkForItemVisibility(holder, current);

				// Empty note text marks a plain highlight row; any other text marks a note row.
				if (current.getNoteData() != null) {

					if (current.getNoteData().equals("")) {
						holder.txtdata.setVisibility(View.GONE);
						// Newline and tab runs are removed so the chapter name fits one line;
						// "Chapter\n\t1" becomes "Chapter1".
						String chName = current.getChapterName()
								.replaceAll("\\n+", "").replaceAll("\\t+", "");
						holder.chapterName
								.setText(mContext
										.getResources()
										.getString(R.string.ugc_mydata_chapter_label)
										+ " " + chName);

						// A missing creator counts as another user here, unlike isSameUser, which
						// treats a missing creator as the current user.
						boolean isCurrentUser = current.getCreatedByUserVO() != null ? current
								.getCreatedByUserVO().getUserID() == KitabooSDKModel
								.getInstance().getUserID() : false;

						if (isCurrentUser) {

							String date = current.getDateTime();
							// The pattern gives a 12-hour time with an AM/PM marker, then the day,
							// the short month name and the four-digit year.
							String dateres = Utils.getDateInLocalFormat(date,
									"hh:mm a dd MMM yyyy");
							// The page label and folio ID are shown only when the reader type is
							// not REFLOWEPUB; reflowable books show only the date.
							if (SDKManager.getInstance().getReaderType() != EBookType.REFLOWEPUB) {
								holder.txtdate
										.setText(mContext
												.getResources()
												.getString(
														R.string.ugc_mydata_page_label)
												+ " "
												+ current.getFolioID()
												+ "  " + dateres);
							} else {
								holder.txtdate.setText(dateres);
							}

							if (current.isImportant()) {
								holder.imgnotetype.setTextColor(mContext
										.getResources().getColor(
												R.color.highlight_impotant_color));
								holder.imgnotetype
										.setBackgroundColor(PlayerUIConstants.UD_H_IC_IMP_BGC);
							} else {
								// mUserHighlightVo was just set to the current item, so this
								// branch takes the text color from the item's own color string.
								if(mUserHighlightVo!=null){
									holder.imgnotetype.setTextColor(Color.parseColor(mUserHighlightVo
												.getColor()));
								}
								else{
									holder.imgnotetype.setTextColor(mContext
											.getResources().getColor(
													R.color.highlight_color_1));
								}
								holder.imgnotetype
										.setBackgroundColor(PlayerUIConstants.UD_H_IC_NORMAL_BGC);
							}

						} else {

							// Items from other users get fixed read-only icon colors and the date
							// only, with no page label.
							String date = current.getDateTime();
							String dateres = Utils.getDateInLocalFormat(date,
									"hh:mm a dd MMM yyyy");
							current.getCreatedByUserVO();

							holder.txtdate.setText(dateres);
							holder.imgnotetype
									.setTextColor(PlayerUIConstants.UD_H_IC_READ_ONLY_FC);
							holder.imgnotetype
									.setBackgroundColor(PlayerUIConstants.UD_H_IC_READ_ONLY_BGC);
						}
						// Clears note text that a recycled view may still show; the row stays
						// hidden for highlights anyway.
						holder.txtdata.setText("");

						if (current.getHighlightedText().isEmpty()) {
							holder.txttitle.setVisibility(View.GONE);
						} else {
							holder.txttitle.setVisibility(View.VISIBLE);
							holder.txttitle.setText(current
									.getHighlightedText());
						}

						// The glyph is drawn in the icon typeface set on this view when the row
						// was created.
						holder.imgnotetype.setText("e");
						// Highlight rows never show share or comment actions, overriding what
						// checkForItemVisibility set.
						holder.tvComments.setVisibility(View.GONE);
						holder.tvShare.setVisibility(View.GONE);
						holder.tvCommentsIcon.setVisibility(View.GONE);
						holder.tvShareIcon.setVisibility(View.GONE);

					} else {
						holder.txtdata.setVisibility(View.VISIBLE);
						if (current.getHighlightedText().isEmpty()) {
							holder.txttitle.setVisibility(View.GONE);
						} else {
							holder.txttitle.setVisibility(View.VISIBLE);
							holder.txttitle.setText(current
									.getHighlightedText());
						}

						String chName = current.getChapterName()
								.replaceAll("\\n+", "").replaceAll("\\t+", "");

						holder.chapterName
								.setText(mContext
										.getResources()
										.getString(
												R.string.ugc_mydata_chapter_label)
										+ " "
										+ chName);

						// Text that is blank after trimming selects the sticky-note glyph; "  "
						// trims to empty and so gets TB_STICKYNOTE_IC_TEXT.
						if (current.getHighlightedText() != null
								&& !current.getHighlightedText().trim()
										.isEmpty()) {
							holder.imgnotetype
									.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
						} else {
							holder.imgnotetype
									.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);

						}

						// Only the creator of a note sees its page label, share count and share
						// action; other users get read-only styling.
						boolean isCurrentUser = current.getCreatedByUserVO() != null ? current
								.getCreatedByUserVO().getUserID() == KitabooSDKModel
								.getInstance().getUserID() : false;

						if (isCurrentUser) {

							String date = current.getDateTime();

							String dateres = Utils.getDateInLocalFormat(date,
									"hh:mm a dd MMM yyyy");

							if (SDKManager.getInstance().getReaderType() != EBookType.REFLOWEPUB) {

								holder.txtdate
										.setText(mContext
												.getResources()
												.getString(
														R.string.ugc_mydata_page_label)
												+ " "
												+ current.getFolioID()
												+ "  " + dateres);
							} else {
								holder.txtdate.setText(dateres);
							}
							if (current.isImportant()) {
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

							// Appends the share count to the label, e.g. three shares give the
							// share string followed by " 3".
							holder.tvShare
									.setText(mContext.getString(R.string.share)
											+ " "
											+ current.getUserShareColl().size());

							// With no shares, the icon and label use the theme actions color; with
							// one or more, they use the metadata color.
							if (current.getUserShareColl().size() == 0) {
								holder.tvShareIcon.setTextColor(Color
										.parseColor(mThemeUserSettingVo
												.get_reader_default_panel_actions()));
								holder.tvShare.setTextColor(Color
										.parseColor(mThemeUserSettingVo
												.get_reader_default_panel_actions()));
							} else {
								holder.tvShareIcon.setTextColor(Color
										.parseColor(mThemeUserSettingVo
												.get_reader_default_panel_metadata()));
								holder.tvShare
										.setTextColor(Color
												.parseColor(mThemeUserSettingVo
														.get_reader_default_panel_metadata()));
							}

						} else {
							String date = current.getDateTime();
							String dateres = Utils.getDateInLocalFormat(date,
									"hh:mm a dd MMM yyyy");
							current.getCreatedByUserVO();

							holder.txtdate.setText(dateres);

							holder.imgnotetype
									.setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
							holder.imgnotetype
									.setBackgroundColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_BGC);
							// The share action is hidden for notes created by other users.
							holder.tvShare.setVisibility(View.GONE);
							holder.tvShareIcon.setVisibility(View.GONE);
						}

						holder.txtdata.setVisibility(View.VISIBLE);
						holder.txtdata.setText(current
								.getNoteData());
						// Listeners are replaced on every bind, so the captured position always
						// matches the item this view currently shows.
						holder.tvShare.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mListner.onSharebtnClick(mListofdata.get(position));
							}
						});
						holder.tvComments
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
										mListner.openUgcItemCommentScreen(mListofdata.get(position));
									}
								});

					}

				}

			}

		}

		return view;
	}

	/**
	 * Uses the configured font file path when it is non-null and non-empty; otherwise it loads the
	 * bundled "kitabooread.ttf" file.
	 */
	private void setReaderTyface() {
		String fontIoniconTypeface = com.rentalio.commons.utils.Utils.getFontFilePath();
		if(fontIoniconTypeface!=null
				&&!fontIoniconTypeface.isEmpty()){
			mTypeFace = Typefaces.get(mContext, fontIoniconTypeface);
		}else{
			mTypeFace = Typefaces.get(mContext, "kitabooread.ttf");
		}
	}

	/**
	 * Must be called before any row button is tapped, since every click handler calls this
	 * callback.
	 */
	public void setMydataListener(MyDataLayout.MydataLayoutCallback mydataLayoutCallback) {
		mListner = mydataLayoutCallback;
	}

	/**
	 * Notify data changes
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Comment views always end up hidden; share views take the mShareVisible setting for the note
	 * row being bound.
	 */
	private void checkForItemVisibility(ViewHolder holder, HighlightVO highlgt) {

		holder.tvComments.setVisibility(View.GONE);
		holder.tvCommentsIcon.setVisibility(View.GONE);
		holder.tvShare.setVisibility(mShareVisible);
		holder.tvShareIcon.setVisibility(mShareVisible);

		if (!isSameUser(highlgt)) {
			holder.tvComments.setVisibility(View.GONE);
			holder.tvCommentsIcon.setVisibility(View.GONE);
		}

	}

	/**
	 * Function to check if user is same or not
	 * 
	 * @param highlightVO
	 *            set currently showing hightlight and current logged in user
	 * 
	 * @return true if the user is same or the creator is unknown, else false
	 */
	private boolean isSameUser(HighlightVO highlightVO) {
		// A null item or a null creator counts as the current user, so only an item with a known,
		// different creator ID returns false.
		boolean isCurrentUser = false;
		if (highlightVO == null || highlightVO.getCreatedByUserVO() == null) {
			isCurrentUser = true;
		} else if (highlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel
				.getInstance().getUserID()) {
			isCurrentUser = true;
		}
		return isCurrentUser;
	}

}
