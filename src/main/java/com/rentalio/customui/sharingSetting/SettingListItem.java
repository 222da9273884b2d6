/*
 * A row view for highlight sharing settings that shows one user's name and two toggle labels, one
 * for sharing highlights with that user and one for receiving them. The constructor inflates the
 * layout into this frame and sets this view as the click listener of both labels. setData must run
 * before any click, because toggleItem reads mData and mThemeUserSettingVo, which stay null until
 * then. A click flips the matching flag on the ListItemUserDAO and redraws the label. Theme colors
 * arrive as strings and are converted with Color.parseColor.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.interfaces.HighlightSettingSelectionListener;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

public class SettingListItem extends FrameLayout implements View.OnClickListener{

	private Context mContext;
	private TextView mPersonName;
	private TextView mShareCheckBox;
	private TextView mRecieveCheckBox;
	private LayoutInflater mLayoutinflater;
	private View mView;
	private Typeface typeFace;
	private ListItemUserDAO mData;
	private HighlightSettingSelectionListener mSelectionListener;
	private ISharingSettingListner iSharingSettingListner;
	private ThemeUserSettingVo mThemeUserSettingVo;

	public SettingListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		// The typeface has to be loaded first because both labels below apply typeFace.
		loadReaderTypeface();
		mLayoutinflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with this frame as the root, so its views are attached to the
		// frame directly.
		mView=mLayoutinflater.inflate(R.layout.settings_list_item, this);
		mPersonName=(TextView) mView.findViewById(R.id.personName);
		mShareCheckBox=(TextView) mView.findViewById(R.id.sharecheckBox);
		mShareCheckBox.setTypeface(typeFace);
		mShareCheckBox.setAllCaps(false);
		mShareCheckBox.setTextColor(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_FC);
		mShareCheckBox.setOnClickListener(SettingListItem.this);
		
		mRecieveCheckBox=(TextView) mView.findViewById(R.id.recievecheckBox);
		mRecieveCheckBox.setTypeface(typeFace);
		mRecieveCheckBox.setAllCaps(false);
		mRecieveCheckBox.setTextColor(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_FC);
		mRecieveCheckBox.setOnClickListener(SettingListItem.this);
	}

	@Override
	public void onClick(View view) {
		if(view instanceof TextView){
			toggleItem((TextView)view);
		}
	}
	
	private void toggleItem(TextView view){
		// The action is marked before either branch, so every click on a label records a change.
		mData.setActionTaken(true);
		if(view.equals(mShareCheckBox)){
			// The current flag decides the direction. If it is checked, the text is cleared and
			// the flag set to false; otherwise the label shows the check text in the main color
			// and the flag becomes true.
			if(mData.ishighlightSharedWithUser()){
				view.setText("");
				mData.sethighlightSharedWithUser(false);
			}else{
				view.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
				// Color.parseColor throws IllegalArgumentException if the theme's color string
				// cannot be parsed.
				view.setTextColor(Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));
				mData.sethighlightSharedWithUser(true);
			}
			if(mSelectionListener!=null){
				mSelectionListener.highlightSharedSelected();
			}
		}else if(view.equals(mRecieveCheckBox)){
			if(mData.ishighlightRecieveWithUser()){
				view.setText("");
				mData.sethighlightRecieveWithUser(false);
			}else{
				view.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
				view.setTextColor(Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));
				mData.sethighlightRecieveWithUser(true);
			}
			if(mSelectionListener!=null){
				mSelectionListener.highlightReceiveSelected();
			}
		}
		
	}

	/**
	 * Binds one user to this row. Text, colors, visibility and alpha are all set again from the
	 * data on each call, so a reused row keeps none of its earlier state.
	 */
	public void setData(ListItemUserDAO data,ISharingSettingListner isharingsettinglistner,ThemeUserSettingVo mvo) {
		mData=data;
		this.iSharingSettingListner=isharingsettinglistner;
		mThemeUserSettingVo=mvo;
		mPersonName.setTextColor(Color.parseColor(mThemeUserSettingVo.getReaderFont()));
		mShareCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(getResources().getColor(R.color.transparent), new float[]{0,0,0,0,0,0,0,0}, 2, Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor())));
		mRecieveCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(getResources().getColor(R.color.transparent), new float[]{0,0,0,0,0,0,0,0}, 2, Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor())));
		mRecieveCheckBox.setTextColor(Color.parseColor(mThemeUserSettingVo.getReaderFont()));
		mShareCheckBox.setTextColor(Color.parseColor(mThemeUserSettingVo.getReaderFont()));
		// An empty display name falls back to "first last", e.g. "Ann" and "Lee" give "Ann Lee".
		if(mData.getDisplayName().isEmpty()){
			mPersonName.setText(mData.getFirstName()+" "+mData.getLastName());
		}else{
			mPersonName.setText(mData.getDisplayName());
		}
			
		// A flag that is already on when the row is bound is drawn as checked and also marks the
		// action as taken.
		if(mData.ishighlightSharedWithUser()){
			setAlpha(1f);
			mShareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
			mShareCheckBox.setTextColor(Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));
			mData.setActionTaken(true);
		}else{
			setAlpha(1f);
			mShareCheckBox.setText("");
		}
		
		if(mData.ishighlightRecieveWithUser()){
			setAlpha(1f);
			mRecieveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
			mRecieveCheckBox.setTextColor(Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));
			mData.setActionTaken(true);
		}else{
			setAlpha(1f);
			mRecieveCheckBox.setText("");
		}
		
		// Instructor rows hide both toggles and are drawn at half opacity; all other roles show
		// both toggles at full opacity.
		if(mData.getRoleName().equals("INSTRUCTOR")){
			mShareCheckBox.setVisibility(View.GONE);
			mRecieveCheckBox.setVisibility(View.GONE);
			
			if(!mData.getRoleName().equals("LEARNER")){
				setAlpha(.5f);
			}
		}else{
			mShareCheckBox.setVisibility(View.VISIBLE);
			mRecieveCheckBox.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Uses the configured reader font path when it is non-null and non-empty; otherwise it falls
	 * back to the file name kitabooread.ttf.
	 */
	private void loadReaderTypeface() {
		String readerFontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (readerFontPath != null && !readerFontPath.isEmpty()) {
			typeFace = Typefaces.get(mContext, readerFontPath);
		} else {
			typeFace = Typefaces.get(mContext, "kitabooread.ttf");
		}
	}
}
