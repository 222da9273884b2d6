/*
 * Builds one thumbnail cell for the strip from a ThumbnailVO. A chapter entry shows only the
 * chapter number and name. A page entry loads one or two page images from the book folder with
 * Picasso, shows their folio labels, and is laid out at double width when it holds two pages. The
 * highlight flags set the theme colour as the page container's background.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class TabThumbnailLayout extends FrameLayout {

	/**
	 * This is appended under the book folder to reach the page images.
	 */
	public static final String THUMBNAIL_PATH = "assets/images/thumbnails/";

	private String _mPath;

	private Context mContext;

	View mView;

	private Typeface customTypeFace;

	LayoutInflater inflater;

	
	public TabThumbnailLayout(Context context) {
		super(context);
		mContext = context;

		init();
	}
	
	public TabThumbnailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}
	
	private void init(){

		
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated into this frame, so the cell's views become its children.
		mView = inflater.inflate( R.layout.enterprise_image_thumb_view, this);
		customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));

	}
	
	public void initView(String hostUrl){
		
		
		// This builds the image path prefix, and setData adds the page ID and suffix. For example,
		// book "/data/b1", page 12 and ".jpg" give
		// "/data/b1/assets/images/thumbnails/page_12.jpg".
		_mPath = getBookFolderPathCompat(hostUrl)+ File.separator
				+ THUMBNAIL_PATH+"page_";
		
	}
	
	public void setData(ThumbnailVO voObj, String thumbnampath,String jpgFileSuffix, boolean setHighLightChildren,boolean setHighLightContainer, ThemeUserSettingVo themeUserSettingVoObj ) {
		
		LinearLayout chapter_layout = (LinearLayout) mView.findViewById(R.id.chapter_layout);
		RelativeLayout thumbnails_holder = (RelativeLayout) mView.findViewById(R.id.thumbnails_holder);
		
		RelativeLayout thumbnailcontainer1 = (RelativeLayout)thumbnails_holder.findViewById(R.id.thumb_layout_1);
		RelativeLayout thumbnailcontainer2 = (RelativeLayout)thumbnails_holder.findViewById(R.id.thumb_layout_2);
		
		View verticalView = findViewById(R.id.verticalView);
		TextView ChapterNO =(TextView) chapter_layout.findViewById(R.id.txtchapterNO);
		TextView ChapterName =(TextView) chapter_layout.findViewById(R.id.txtchapterName);

		ImageView thumbView = (ImageView) thumbnailcontainer1.findViewById(R.id.thumbView);
		TextView tpageView = (TextView) thumbnailcontainer1.findViewById(R.id.tpageView);
		FrameLayout textContainerLayout = (FrameLayout) thumbnailcontainer1.findViewById(R.id.textcontainer);

		ImageView thumbView2 = (ImageView) thumbnailcontainer2.findViewById(R.id.thumbView);
		TextView tpageView2 = (TextView) thumbnailcontainer2.findViewById(R.id.tpageView);
		FrameLayout textContainerLayout2 = (FrameLayout) thumbnailcontainer2.findViewById(R.id.textcontainer);
		
		// Visibility is reset first, so GONE states from an earlier call do not carry over to this
		// entry.
		thumbnails_holder.setVisibility(View.VISIBLE);		
		chapter_layout.setVisibility(View.VISIBLE);	
		thumbnailcontainer2.setVisibility(View.VISIBLE);	
		// The path prefix is rebuilt on every call from the path passed in.
		initView(thumbnampath);

		ChapterNO.setTextColor(Color.parseColor(themeUserSettingVoObj.get_reader_thumbnail_panel_color()));
		ChapterName.setTextColor(Color.parseColor(themeUserSettingVoObj.get_reader_thumbnail_panel_color()));
		ChapterName.setTypeface(null, Typeface.BOLD);
		ChapterNO.setText(voObj.getChapterNumber()+ "");
		ChapterName.setText(voObj.getChapterName());
		// The vertical divider is hidden only before chapter 1.
		if(voObj.getChapterNumber() ==1){
            verticalView.setVisibility(View.INVISIBLE);
        }else{
            verticalView.setVisibility(View.VISIBLE);
        }
		
		// A chapter entry hides the thumbnails and takes the single item width and height.
		if(voObj.getIsChapter() ){
			
			thumbnails_holder.setVisibility(View.GONE);		
			chapter_layout.setVisibility(View.VISIBLE);		
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width)), (int)(getResources().getDimension(R.dimen.book_gallery_thumbnail_item_height)));
			mView.setLayoutParams(params);
			
					
		}else{
			
			
		
			chapter_layout.setVisibility(View.GONE);		
			thumbnails_holder.setVisibility(View.VISIBLE);
			
			if(voObj.getPageColl() != null ){
				
				if(voObj.getPageColl().length == 1 ){
					
					thumbnailcontainer2.setVisibility(View.GONE);
					Picasso.with(getContext()).load(new File(_mPath + voObj.getPageColl()[0].getPageID() + jpgFileSuffix)).into(thumbView);
					tpageView.setText(voObj.getPageColl()[0].getFolioID());
					tpageView.setTextColor(Color.parseColor(themeUserSettingVoObj.get_reader_thumbnail_panel_color()));
					tpageView.setTypeface(customTypeFace, Typeface.BOLD);
					// Highlighting sets the theme colour as the container background; otherwise
					// the background is transparent. The text area always keeps the Thumb colour.
					if(setHighLightChildren){

						textContainerLayout.setBackgroundColor(getResources().getColor(R.color.Thumb));
						thumbnailcontainer1.setBackgroundColor(Color.parseColor(themeUserSettingVoObj.get_reader_thumbnail_panel_color()));

						
					}else{

						textContainerLayout.setBackgroundColor(getResources().getColor(R.color.Thumb));
						thumbnailcontainer1.setBackgroundColor(0x00000000);
						
					}
					
					if(voObj.getPageColl().length == 1){	
					// setHighLightContainer applies the same highlight, so either flag highlights
					// a single page.
					if(setHighLightContainer)
					{
						
						if(setHighLightContainer){

							textContainerLayout.setBackgroundColor(getResources().getColor(R.color.Thumb));
							thumbnailcontainer1.setBackgroundColor(Color.parseColor(themeUserSettingVoObj.get_reader_thumbnail_panel_color()));
														
						}else{

							textContainerLayout.setBackgroundColor(getResources().getColor(R.color.Thumb));
							thumbnailcontainer1.setBackgroundColor(0x00000000);
							
						}
						
							}
					}
				
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width)), (int)(getResources().getDimension(R.dimen.book_gallery_thumbnail_item_height)));
				mView.setLayoutParams(params);		
			}
				// A two-page entry shows both containers, with labels coloured from a colour
				// resource rather than the theme.
				if(voObj.getPageColl().length == 2){		
					thumbnailcontainer2.setVisibility(View.VISIBLE);
					Picasso.with(getContext()).load(new File(_mPath + voObj.getPageColl()[0].getPageID() + jpgFileSuffix)).into(thumbView);
					tpageView.setText(voObj.getPageColl()[0].getFolioID());
					tpageView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
					tpageView.setTypeface(customTypeFace, Typeface.BOLD);
					
					Picasso.with(getContext()).load(new File(_mPath + voObj.getPageColl()[1].getPageID() + jpgFileSuffix)).into(thumbView2);
					tpageView2.setText(voObj.getPageColl()[1].getFolioID());
					tpageView2.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
					tpageView2.setTypeface(customTypeFace, Typeface.BOLD);
				
					
						// The width is twice the item width, for example 2 × 100 = 200 px, and the
						// height is unchanged.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2*(int)(getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width)), (int)(getResources().getDimension(R.dimen.book_gallery_thumbnail_item_height)));
				mView.setLayoutParams(params);			
			}
			}
		}		
	}
	public static String getBookFolderPathCompat(final String bookFolderPath) {

		// Both branches return the argument unchanged; a null path makes new File throw
		// NullPointerException.
		final File bookPathOld = new File(bookFolderPath);

		if (bookPathOld.exists())
			return bookFolderPath;

		return bookFolderPath;
	}

}
