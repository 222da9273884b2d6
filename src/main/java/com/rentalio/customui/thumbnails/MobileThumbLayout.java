/*
 * Shows one page thumbnail: it inflates a layout into itself, labels the cell with the page's
 * folio ID, and loads the page image from disk through Picasso. setData finds the image file by
 * trying the page ID first and then the folio ID. setSelected recolors the label and image panels
 * from the theme settings passed to the constructor, so those settings must be non-null before any
 * selection change.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MobileThumbLayout extends FrameLayout 
{
	private TextView _pagetextview;
	private ImageView _imageview;
	private FrameLayout _textcontainer;
	private RelativeLayout _imgContainer;
	private String _mPath;
	private ThemeUserSettingVo mthemeUserSettingVo;
	public static final String THUMBNAIL_PATH = "assets/images/thumbnails/";
	
	View mView;

	public MobileThumbLayout(Context context, ThemeUserSettingVo themeUserSettingVo)
	{
		super(context);
		mthemeUserSettingVo = themeUserSettingVo;
		// Inflating with this as root attaches the layout's views as children, so the findViewById
		// calls below can find them.
		mView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.image_thumb_view, this);
		_imageview = (ImageView) findViewById(R.id.thumbView);
		_pagetextview = (TextView) findViewById(R.id.tpageView);
		_textcontainer = (FrameLayout) findViewById(R.id.textcontainer);
		_imgContainer = (RelativeLayout)findViewById(R.id.imageContainer);
	}

	public MobileThumbLayout(Context context, AttributeSet attrs, ThemeUserSettingVo themeUserSettingVo)
	{
		super(context, attrs);
		mthemeUserSettingVo = themeUserSettingVo;
		mView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.image_thumb_view, this);
		_imageview = (ImageView) findViewById(R.id.thumbView);
		_pagetextview = (TextView) findViewById(R.id.tpageView);
		_textcontainer = (FrameLayout) findViewById(R.id.textcontainer);
		_imgContainer = (RelativeLayout)findViewById(R.id.imageContainer);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setSelected(boolean selected)
	{
		if (selected)
		{

			// Color.parseColor throws IllegalArgumentException for any string it cannot parse, so
			// each theme value must be a color string such as "#RRGGBB".
			_textcontainer.setBackgroundColor(Color.parseColor(mthemeUserSettingVo.get_reader_thumbnail_panel_selection()));
			_imgContainer.setBackgroundColor(Color.parseColor(mthemeUserSettingVo.get_reader_tab_color()));
		}
		else 
		{
			_textcontainer.setBackgroundColor(Color.parseColor(mthemeUserSettingVo.get_reader_thumbnail_panel_background()));
			// The color is set first so the background is a drawable that can take an alpha; 200
			// of 255 leaves the unselected label panel about 78% opaque.
			_textcontainer.getBackground().setAlpha(200);
			_imgContainer.setBackgroundColor(Color.TRANSPARENT);
		}
		// The label text color comes from one theme value in both states; only the backgrounds
		// change.
		_pagetextview.setTextColor(Color.parseColor(mthemeUserSettingVo.get_reader_thumbnail_panel_color()));
	}

	public void setData(String thumbPath, ThumbnailVO pageID, String imageextension)
	{
		_pagetextview.setText(pageID.getFolioID());
		
		_mPath = getBookFolderPathCompat(thumbPath,pageID,imageextension);

		// Clears any image from an earlier setData call so the cell shows nothing while the new
		// file loads.
		_imageview.setImageResource(R.drawable.transparent);

		// Both resize arguments use the width dimension, so the target is a square and
		// centerInside fits the image within it, keeping its aspect ratio.
		Picasso.with(getContext()).load(new File(_mPath))
				.centerInside().
				resize((int) getResources()
						.getDimension(R.dimen.book_gallery_thumbnail_item_width),
								(int) getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width))
				.into(_imageview);

		
	}
	
	/**
	 * With thumbPath "/t/", page ID "p5", folio ID "12" and extension ".jpg", this checks
	 * "/t/p5.jpg", then "/t/12.jpg". If neither file exists, it returns the bare folder path.
	 */
	public static String getBookFolderPathCompat(String thumbPath,ThumbnailVO pageID, String imageextension) {
	    if(new File(thumbPath+pageID.getPageID()+imageextension).exists()){
	    	return thumbPath+pageID.getPageID()+imageextension;
	    }else if(new File(thumbPath+pageID.getFolioID()+imageextension).exists()){
	    	return thumbPath+pageID.getFolioID()+imageextension;
	    }
		
		
		return thumbPath;
	}


}
