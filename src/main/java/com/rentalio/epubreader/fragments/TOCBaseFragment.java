package com.rentalio.epubreader.fragments;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TabHost;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.uigenerator.UIFactory;

/**
 * Base for the table-of-contents dialog. It uses a title-less custom style, closes on tap outside,
 * and closes itself on any configuration change.
 */
public abstract class TOCBaseFragment extends DialogFragment implements TabHost.OnTabChangeListener {

	/**
	 * Constructor
	 */
	public TOCBaseFragment() {
		// The style is set in the constructor, so it is fixed before the dialog is created.
		setStyle(STYLE_NO_TITLE, R.style.CustomDialogFragment);
	}

	protected Drawable _selectedDrawable;
	protected Drawable _unSelectedDrawable;

	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onConfigurationChanged(android.content
	 * .res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The dialog is closed rather than resized, so the sizes worked out in setLayout never
		// outlive a rotation.
		dismissAllowingStateLoss();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onSaveInstanceState(android.os
	 * .Bundle)
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// No call to super().
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The size is applied only when a dialog exists; getDialog() is null when the fragment is
		// not shown as a dialog.
		if (getActivity().getWindowManager().getDefaultDisplay() != null) {
			if (getDialog() != null) {
				setLayout();
			}
		}
	}

	/**
	 * This function will set width and height of TOC dialog
	 * 
	 */
	private void setLayout() {
		// Landscape gives a square 3/4 of the container height, e.g. 800 gives 600 x 600. Portrait
		// is 2/3 of the width wide and the full width tall, e.g. 720 gives 480 x 720.
		if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			getDialog().getWindow()
					.setLayout(GlobalDataHolder.getInstance().getPagesContainerHeight() * 3 / 4,
							GlobalDataHolder.getInstance().getPagesContainerHeight() * 3 / 4);
		} else {
			getDialog().getWindow()
					.setLayout(GlobalDataHolder.getInstance().getPagesContainerWidth() * 2 / 3,
							GlobalDataHolder.getInstance().getPagesContainerWidth());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * Method to initialize the TabHost
	 * 
	 * @param view
	 */
	public abstract void initialiseTabHost(View view);

	/**
	 * Creates the content view for a tab from its tag.
	 */
	class TabContentFactory implements TabHost.TabContentFactory {
		@Override
		public View createTabContent(String tag) {

			// Tags are compared against resource strings. Both the bottom-bar TOC label and the
			// contents label lead to the TOC view.
			if (tag.equals(getActivity().getResources().getString(R.string.bottombar_toc))
					|| tag.equals(getActivity().getResources().getString(R.string.toc_tab_contents))) {

				return (UIFactory.getTOCView(getActivity()));
			} else if (tag.equals(getActivity().getResources().getString(R.string.ugc_tab_bookmark))) {
				// The bookmark tab gets an empty view.
			} else if (tag.equals(getActivity().getResources().getString(R.string.toc_tab_resource))) {
				return (UIFactory.getTORView(getActivity()));
			}

			// This always returns a view: the bookmark tab and any unknown tag get a blank one.
			return (new View(getActivity()));
		}
	}

	/**
	 * Draws a bar of the given colour, areaHeight high, at the bottom, with
	 * the theme icon colour above it
	 * 
	 *
	 */
	public class ColorBarDrawable extends Drawable {
		/**
		 * This fills the whole bounds with the given colour, then paints over all but the bottom
		 * areaHeight pixels in the theme icon colour. For example, height 48 and areaHeight 4
		 * leave rows 44 to 47 in the given colour.
		 */
		private int themeColors;
		private int areaHeight;

		/**
		 * Constructor for initialising fields
		 * 
		 * @param color
		 * @param areaHeight
		 */
		public ColorBarDrawable(int color, int areaHeight) {
			themeColors = color;
			this.areaHeight = areaHeight;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
		 */
		@Override
		public void draw(Canvas canvas) {
			Rect bounds = this.getBounds();

			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;

			Paint pt = new Paint();
			pt.setColor(this.themeColors);
			canvas.drawRect(0, 0, width, height, pt);

			pt.setColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
			canvas.drawRect(0, 0, width, height - areaHeight, pt);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.graphics.drawable.Drawable#getOpacity()
		 */
		@Override
		public int getOpacity() {
			// -1 is PixelFormat.OPAQUE.
			return -1;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.graphics.drawable.Drawable#setAlpha(int)
		 */
		@Override
		public void setAlpha(int arg0) {


		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.graphics.drawable.Drawable#setColorFilter(android
		 * .graphics.ColorFilter)
		 */
		@Override
		public void setColorFilter(ColorFilter cf) {


		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String
	 * )
	 */
	@Override
	public void onTabChanged(String arg0) {


	}

}
