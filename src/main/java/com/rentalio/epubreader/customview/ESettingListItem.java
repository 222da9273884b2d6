/*
 * Draws one user row of the sharing settings list: a name and two text boxes that act as share and
 * receive check boxes. setData binds a ListItemUserDAO and a listener and shows the stored flags.
 * A tap on either box flips the matching flag on that same object, updates the box text and tells
 * the listener, so the data item is the state shared between this view and its adapter. setData
 * must run before any tap, because the click path reads the bound item.
 */
package com.rentalio.epubreader.customview;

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
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.sharingSetting.ListItemUserDAO;
import com.rentalio.epubreader.interfaces.HighlightSettingSelectionListener;

public class ESettingListItem extends FrameLayout implements View.OnClickListener
{
	private View mView;
	private TextView mPersonName;
	private TextView mShareCheckBox, mRecieveCheckBox;
	private Context context;

	private LayoutInflater mLayoutinflater;

	private ListItemUserDAO mData;
	private Typeface typeFace;

	private HighlightSettingSelectionListener mSelectionListener;

	/**
	 * The context is stored before loadReaderTypeface runs, because that method reads it. The
	 * layout is inflated straight into this FrameLayout.
	 */
	public ESettingListItem(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		this.context = context;
		loadReaderTypeface();
		mLayoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mLayoutinflater.inflate(R.layout.settings_list_item, this);
		// Person Name
		mPersonName = (TextView) mView.findViewById(R.id.personName);
		mShareCheckBox = (TextView) mView.findViewById(R.id.sharecheckBox);
		mShareCheckBox.setTypeface(typeFace);
		mShareCheckBox.setAllCaps(false);
		// This constant colour is replaced by the theme reader font colour set at the end of the
		// constructor.
		mShareCheckBox.setTextColor(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_FC);
		mShareCheckBox.setOnClickListener(this);
		mRecieveCheckBox = (TextView) mView.findViewById(R.id.recievecheckBox);
		mRecieveCheckBox.setTypeface(typeFace);
		mRecieveCheckBox.setAllCaps(false);
		mRecieveCheckBox.setTextColor(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_FC);
		mRecieveCheckBox.setOnClickListener(this);
		mPersonName.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderFont()));
		mShareCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.TRANSPARENT, new float[]
				{ 0, 0, 0, 0, 0, 0, 0, 0, }, 2, Color.parseColor(ThemeConfiguration.getInstance()
						.get_reader_icon_color())));
		mRecieveCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]
		{ 0, 0, 0, 0, 0, 0, 0, 0, }, 2, Color.parseColor(ThemeConfiguration.getInstance()
				.get_reader_icon_color())));
		mRecieveCheckBox.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
				.getReaderFont()));
		mShareCheckBox.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
				.getReaderFont()));

	}

	private void loadReaderTypeface()
	{
		String readerFontFile = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (readerFontFile != null && !readerFontFile.isEmpty())
		{
			typeFace = Typefaces.get(context, readerFontFile);
		} else
		{
			typeFace = Typefaces.get(context, "kitabooread.ttf");
		}
	}

	@Override
	public void onClick(View view)
	{

		// Only TextViews are toggled, and the two boxes are the only views registered with this
		// listener.
		if (view instanceof TextView)
		{
			toggleItem((TextView) view);
			
		}
	}

	private void toggleItem(TextView clickedView)
	{
		// Any tap marks the item as acted on, whichever box was hit and whether it was checked or
		// cleared.
		mData.setActionTaken(true);
		if (clickedView.equals(mShareCheckBox))
		{
			// A checked box is cleared to empty text, and a cleared one gets the marker text in
			// the icon colour. The flag on the item is flipped to match.
			if (mData.ishighlightSharedWithUser())
			{
				clickedView.setText("");
				mData.sethighlightSharedWithUser(false);
			} else
			{
				clickedView.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
				clickedView.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
				mData.sethighlightSharedWithUser(true);
			}
			// The listener is optional; without one, the flag on the item still changes.
			if (mSelectionListener != null)
			{
				mSelectionListener.highlightSharedSelected();
			}
		} else if (clickedView.equals(mRecieveCheckBox))
		{
			if (mData.ishighlightRecieveWithUser())
			{
				clickedView.setText("");
				mData.sethighlightRecieveWithUser(false);
			} else
			{
				clickedView.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
				clickedView.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
				mData.sethighlightRecieveWithUser(true);
			}
			if (mSelectionListener != null)
			{
				mSelectionListener.highlightReceiveSelected();
			}
		}
	}

	/**
	 * Runs on every bind, so alpha and box texts are reset each time instead of being carried over
	 * from an earlier item.
	 */
	public void setData(ListItemUserDAO data, HighlightSettingSelectionListener listener)
	{
		mData = data;
		mSelectionListener = listener;
		mPersonName.setText(data.getFirstName() + " " + data.getLastName());
		if (data.ishighlightSharedWithUser())
		{
			setAlpha(1.0f);
			mShareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
			mShareCheckBox.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
			// An item that already has a flag set counts as acted on, the same as after a tap.
			mData.setActionTaken(true);
		} else
		{
			setAlpha(1.0f);
			mShareCheckBox.setText("");
		}
		if (mData.ishighlightRecieveWithUser())
		{
			setAlpha(1.0f);
			mRecieveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
			mRecieveCheckBox.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
			mData.setActionTaken(true);
		} else
		{
			setAlpha(1.0f);
			mRecieveCheckBox.setText("");
		}
		// Unlike the header row in NoteShareSettingAdapter, an INSTRUCTOR user row hides both
		// boxes. The role name must not be null here, because equals is called on it.
		if (data.getRoleName().equals("INSTRUCTOR"))
		{
			mShareCheckBox.setVisibility(View.GONE);
			mRecieveCheckBox.setVisibility(View.GONE);
			// The row is dimmed only when the user held by GlobalDataHolder is a LEARNER. For
			// example, an INSTRUCTOR row seen by a LEARNER shows at 0.5 opacity with no boxes.
			if (GlobalDataHolder.getInstance().getUserVO().getRoleName().equals("LEARNER"))
			{
				setAlpha(0.5f);
			}
		} else
		{
			mShareCheckBox.setVisibility(View.VISIBLE);
			mRecieveCheckBox.setVisibility(View.VISIBLE);
		}

	}
}
