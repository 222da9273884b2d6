package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.model.ThumbTuple;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of a book preview in the preview pager: one image per {@link ThumbTuple}, read from the
 * small thumbnail file of the page. Each page view is tagged "stack_" + position so the preview can
 * find the page that is shown.
 */
public class StackAdapter extends PagerAdapter {

    private final ArrayList<ThumbTuple> mTuples;
    private final Context mContext;

    public StackAdapter(ArrayList<ThumbTuple> tuples, Context context) {
        mTuples = tuples;
        mContext = context;
    }

    public ArrayList<ThumbTuple> getCollection() {
        return mTuples;
    }

    @Override
    public int getCount() {
        return mTuples == null ? 0 : mTuples.size();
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
        ThumbTuple tuple = mTuples.get(position);
        Bitmap bitmap = null;
        if (!tuple.isDummy() && tuple.getLowResThumb() != null && new File(tuple.getLowResThumb()).exists()) {
            bitmap = BitmapFactory.decodeFile(tuple.getLowResThumb());
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.placeholder);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
