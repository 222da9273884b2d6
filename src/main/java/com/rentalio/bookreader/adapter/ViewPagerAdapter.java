/*
 * Shows a slideshow of images in a ViewPager, one image per position with an optional caption.
 * Each page inflates slideshow_item and decodes its image to fit the screen through BitmapHelper.
 * The caption is looked up by file name in the supplied table. Image paths are used as given or
 * resolved under the book folder found from the book ID and ISBN.
 */
package com.rentalio.bookreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.bookreader.helper.BitmapHelper;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;
import java.util.Hashtable;

/**
 * Adapter class for view pager
 */
public class ViewPagerAdapter extends PagerAdapter{

    /**
     * When true, the entries in mContent are complete paths; otherwise they are relative to the
     * book folder.
     */
    boolean mIsFulUrl;
    private String[] mContent;
    Context mContext;
    private long  mBookId;
    private String mIsbnNo;
    /**
     * Captions keyed by file name without its directory part.
     */
    Hashtable mHashImageCaption;

    public ViewPagerAdapter(Context mContext, String[] mContent, boolean mIsFulUrl, Hashtable mHashImageCaption, long bookId, String isbnNo) {
        this.mContext = mContext;
        this.mContent = mContent;
        this.mIsFulUrl = mIsFulUrl;
        this.mHashImageCaption = mHashImageCaption;
        this.mBookId = bookId;
        this.mIsbnNo = isbnNo;
    }

    @Override
    public int getCount() {
        // One page per image path.
        return mContent.length;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View)object);
        // Requests a GC after each removal.
        System.gc();
    }

    @Override
    public View instantiateItem(View container, int position) {
        View itemView = null;
        try{
            // The screen size in pixels bounds the decoded bitmap.
            WindowManager wm = (WindowManager) container.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = mLayoutInflater.inflate(R.layout.slideshow_item, null);
            ImageView imgSlideshowImage=(ImageView)itemView.findViewById(R.id.imagelayout);
            TextView tvCaption=(TextView) itemView.findViewById(R.id.tvcaption);
            // The folder path ends with a separator, so an entry such as "images/a.png" is
            // appended directly under the book folder.
            String bookFolderPath = Utils.getBookFolderPathCompat("" + mBookId, mIsbnNo) + File.separator;
            if (mIsFulUrl)
            {
                imgSlideshowImage.setImageBitmap(BitmapHelper.getFitInBitmap(mContext, mContent[position], dm.widthPixels, dm.heightPixels,Bitmap.Config.ARGB_8888, mIsbnNo));
            }
            else
            {
                BitmapHelper.getImageSize(bookFolderPath + mContent[position]);
                imgSlideshowImage.setImageBitmap(BitmapHelper.getFitInBitmap(mContext, bookFolderPath + mContent[position], dm.widthPixels, dm.heightPixels,Bitmap.Config.ARGB_8888, mIsbnNo));
            }
            // The caption key is the text after the last slash: "images/fig1.png" gives
            // "fig1.png", and with no slash lastIndexOf returns -1, so the whole entry is used.
            int index=mContent[position].lastIndexOf("/");
            String fileName=mContent[position].substring(index+1, mContent[position].length());
            // A missing key or an empty caption hides the caption view.
            if (mHashImageCaption.containsKey(fileName))
            {
                if(TextUtils.isEmpty(mHashImageCaption.get(fileName).toString()))
                {
                    tvCaption.setVisibility(View.GONE);
                }
                else
                {   tvCaption.setVisibility(View.VISIBLE);
                    tvCaption.setText(mHashImageCaption.get(fileName).toString());
                }
            }
            else
            {
                tvCaption.setVisibility(View.GONE);
            }

            ((ViewPager) container).addView(itemView, 0);
        }
        catch(IndexOutOfBoundsException e){

        }
        // After a caught IndexOutOfBoundsException the view was not added to the container and may
        // still be null.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
