/*
 * Full-screen gallery of images named in the launching intent, shown in a swipeable pager with a
 * page indicator and a close button. onCreate reads the image list, start page and a caption
 * string from the extras. It resolves the book's folder on external storage, parses the captions
 * into a map, and hands the images, map and book identity to ViewPagerAdapter. The current page is
 * saved and restored when the activity is recreated, and both the close button and back clear the
 * global popup-visible flag before the activity ends.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.rentalio.bookreader.adapter.ViewPagerAdapter;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class LinkSlideShowActivity extends Activity implements View.OnClickListener {
	/**
	 * Caption map built from the "imagecaption" extra, keyed by the text before '=' in each entry,
	 * and given to the adapter.
	 */
	Hashtable hashtable = new Hashtable();
	ViewPagerAdapter mViewPagerAdapter;
	ViewPager mViewPager;
	CirclePageIndicator mIndicator;
	Button mCloseBtn;
	/**
	 * Collects the entries of "imagelist" whose file exists under the book root.
	 */
	ArrayList<String> _content = new ArrayList<String>();
	private Typeface typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why the title and
		// fullscreen setup come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.link_slide_show);
	

		
		mCloseBtn = (Button) findViewById(R.id.btnclose);
		 // setBackground exists only from API 16 (JELLY_BEAN); older devices need the deprecated
		 // setBackgroundDrawable.
		 if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			 mCloseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_bg));
	        } else {
	        	mCloseBtn.setBackground(getResources().getDrawable(R.drawable.close_bg));

	        }
		//***********************************************************************************************************
				// Setting FontFace to the close button
				//***********************************************************************************************************
				String typefacePath = Utils.getFontFilePath();

				// A null or empty path from Utils falls back to the bundled default font.
				if (typefacePath != null && !typefacePath.isEmpty())
					typeFace = Typefaces.get(LinkSlideShowActivity.this, typefacePath);
				else
					typeFace = Typefaces.get(LinkSlideShowActivity.this,
							"kitabooread.ttf");

			
						mCloseBtn.setAllCaps(false);
						mCloseBtn.setTypeface(typeFace);
		
		

		String[] imagePathPara;
		Bundle extras = getIntent().getExtras();

		// The long id becomes text so it can serve as a folder name in getBookFolderPathCompat.
		String bkid = extras.getLong("bookid") + "";
		String isbn = extras.getString("isbn");
		// The trailing separator lets each relative image path be appended directly in the
		// existence check below.
		String BOOK_ROOT_PATH = getBookFolderPathCompat(bkid,isbn)+File.separator;
		int position = 0;
		String imageCaptionFull = "";
		 boolean isPreviewPages =false;

		if (extras != null) {
			imagePathPara = extras.getStringArray("imagelist");
			position = extras.getInt("position");
			boolean isFullUrl = extras.getBoolean("isFullUrl");
			imageCaptionFull = extras.getString("imagecaption");
			 
			if(getIntent().hasExtra("isPreviewPages")){
				isPreviewPages=extras.getBoolean("isPreviewPages",false);
				
			}
		} else {
			imagePathPara = null;
		}

		if (!TextUtils.isEmpty(imageCaptionFull)) {
			// Example: "a.png=Sunset#$#b.png=Beach" gives a.png→Sunset and b.png→Beach; an entry
			// without '=' has one part and is skipped, and for "a=b=c" only "b" is stored.
			String imageCaptionSplit[] = imageCaptionFull.split("\\#\\$\\#");
			for (String data : imageCaptionSplit) {
				String dataAlone[] = data.split("\\=");
				if (dataAlone.length > 1) {
					hashtable.put(dataAlone[0], dataAlone[1]);
				}

			}

		}

		// Preview pages carry paths that are checked as given, so no book-root prefix is added.
		if(isPreviewPages){
			BOOK_ROOT_PATH = "";
		}

		int length = imagePathPara.length;
		for (int i = 0; i < length; i++) {
			String temp = imagePathPara[i];
			String loc = BOOK_ROOT_PATH + temp;
			File f = new File(loc);
			if (f.exists()) {
				_content.add(temp);
			}
		}
		
		mViewPagerAdapter = new ViewPagerAdapter(LinkSlideShowActivity.this,
				imagePathPara,false,hashtable,extras.getLong("bookid"),extras.getString("isbn"));

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(position);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setRadius(8 * 1);
		mIndicator.setViewPager(mViewPager);
		mCloseBtn.setOnClickListener(this);
	}

	/**
	 * As a side effect, sets Constants.DATA and Constants.ALLBOOKROOTPATH from the app's external
	 * files directory. It returns ALLBOOKROOTPATH+isbn when that folder exists and
	 * ALLBOOKROOTPATH+bkid otherwise, with no separator inserted between them.
	 */
	private String getBookFolderPathCompat(String bkid, String isbn) {
		try{
    	File extStorageFile = null;
		 extStorageFile = getExternalFilesDir("");
    	try {
			Constants.DATA = String.valueOf(extStorageFile);

			Constants.ALLBOOKROOTPATH = Constants.DATA + "/"
					+ Constants.ROOTFOLDER;

		} catch (Exception e) {
			e.printStackTrace();
		}
		}catch(Exception e){
			e.printStackTrace();
		} 
    	File f = new File(Constants.ALLBOOKROOTPATH+isbn);
    	if(f.exists()){
    		return Constants.ALLBOOKROOTPATH+isbn;
    	}else{
    		return Constants.ALLBOOKROOTPATH+bkid;
    	}
	}
	@Override
	public void onClick(View v) {

		if (v == mCloseBtn) {
			GlobalDataManager.getInstance().setAnyPopupVisible(false);
			finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under "POSITION" so that, after recreation, onRestoreInstanceState overrides the
		// intent's start page set in onCreate.
		outState.putInt("POSITION", mViewPager.getCurrentItem());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mViewPager.setCurrentItem(savedInstanceState.getInt("POSITION"));
	}

	@Override
	public void onBackPressed() {
		// Lets the rest of the app know no popup is showing before this screen closes.
		GlobalDataManager.getInstance().setAnyPopupVisible(false);
		ActivityCompat.finishAfterTransition(this);
		
		super.onBackPressed();
	}
}
