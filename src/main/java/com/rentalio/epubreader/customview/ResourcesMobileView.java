/*
 * Shows the resource list from GlobalDataHolder in a themed list, or a message when there are
 * none. Both constructors inflate the layout into this view and fill it through update. Tapping a
 * row treats the adapter item as an INavigation, asks GlobalDataHolder to navigate to it and
 * finishes the hosting Activity.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.epubreader.interfaces.INavigation;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.adapters.ResourcesAdapter;
import com.rentalio.epubreader.datamodel.ResourceVO;

import java.util.ArrayList;

public class ResourcesMobileView extends ResourcesBaseView implements AdapterView.OnItemClickListener
{
	private Context mContext;
	private ListView mListview;
	private ArrayList<ResourceVO> mList;
	private ResourcesAdapter _mResourceAdapter;
	private LayoutInflater mInflater;
	private TextView mTxtMessage;
	private View mView;
	private LinearLayout mListHolder;

	public ResourcesMobileView(Context context)
	{
		super(context);
		mContext = context;
		onCreateView();
	}

	public ResourcesMobileView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		onCreateView();
	}

	/**
	 * Inflates into this view, themes the list and message, wires the row listener and fills the
	 * list; both constructors call it.
	 */
	public View onCreateView()
	{
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.mobile_resource_fragment, this);

		// Sets the reader default background color as per the theme
		// configuration file.
		mView.setBackgroundColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_default_panel_background()));

		mListview = (ListView) mView.findViewById(R.id.lstresources);
		mListview.setDividerHeight(1);
		mTxtMessage = (TextView) findViewById(R.id.txtmessage);

		mTxtMessage.setBackgroundColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_default_panel_background()));

		mTxtMessage.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderFont()));

		mTxtMessage.setVisibility(View.GONE);

		mListHolder = (LinearLayout) findViewById(R.id.resourceHolder);

		mListview.setBackgroundColor(Color.TRANSPARENT);
		// A zero cache colour hint stops the list from drawing a solid fill behind the rows while
		// scrolling over the themed background.
		mListview.setCacheColorHint(0);
		mListview.setOnItemClickListener(this);
		update();
		return mView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Adapter items must implement INavigation, or this cast throws ClassCastException.
		INavigation navigation = (INavigation) parent.getAdapter().getItem(position);
		// The context must be an Activity; after navigating, the screen holding this view is
		// closed.
		GlobalDataHolder.getInstance().navigate(navigation);

		((Activity) getContext()).finish();
	}

	public void update()
	{
		// Reads the current resources on each call, so update can be called again to refresh the
		// list.
		mList = GlobalDataHolder.getInstance().getResources();

		if (!mList.isEmpty())
		{
			mListHolder.setVisibility(View.VISIBLE);
			mTxtMessage.setVisibility(View.GONE);

			// A new adapter is made on each non-empty refresh.
			_mResourceAdapter = new ResourcesAdapter(mContext);

			_mResourceAdapter.setData(mList);
			mListview.setAdapter(_mResourceAdapter);
		}
		else
		{
			// With no resources the list holder is hidden and the message is shown instead.
			mListHolder.setVisibility(View.GONE);
			mTxtMessage.setVisibility(View.VISIBLE);
			mTxtMessage.setText(getContext().getResources().getString(R.string.alert_tor_no_resources_found));
		}

	}
}
