/*
 * Supplies a pager with exactly one cover page. instantiateItem builds an ImageView that starts on
 * the placeholder and, when a thumbnail URI is present, asks the image loader to fill it for this
 * book ID. destroyItem removes the same view it returned, and isViewFromObject matches pages by
 * identity because that view is the page key.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;

/**
 * The preview pager's single page when a book has no preview pages: the book's cover, loaded
 * (and cached) by the {@link LrImageLoader}. The page view is tagged "stack_0".
 */
public class LruStackAdapter extends PagerAdapter {

    private final long mBookID;
    private final String mThumbURI;
    private final Context mContext;
    private final LrImageLoader mImageLoader;

    public LruStackAdapter(long bookID, String thumbURI, Context context) {
        mBookID = bookID;
        mThumbURI = thumbURI;
        mContext = context;
        // One loader is created per adapter from the given context and is reused by every
        // instantiateItem call.
        mImageLoader = new LrImageLoader(context);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setTag("stack_" + position);
        imageView.setImageResource(R.drawable.placeholder);
        // A null or empty URI leaves the placeholder in place and the loader is never called.
        if (mThumbURI != null && !mThumbURI.isEmpty()) {
            mImageLoader.display(mBookID, mThumbURI, imageView, R.drawable.placeholder);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
