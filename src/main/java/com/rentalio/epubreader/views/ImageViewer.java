/*
 * Fills a caller-supplied dialog with a zoomable image, an optional caption and a close button.
 * The constructor dims the window behind the dialog. buildView inflates the layout, sets up the
 * caption and the close button, then loads the image from the asset cache or its raw path and
 * attaches PhotoViewAttacher for pinch zoom. getView returns the inflated root, and the dialog is
 * dismissed instead when no image can be produced.
 */
package com.rentalio.epubreader.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewer {

    private Context mContext;
    private Dialog mDialog;
    private PhotoViewAttacher mAttacher;
    private ImageView mImage;
    private RelativeLayout mView;
    private Button mClose;
    private RelativeLayout mImageLayout;
    private String _isbn;
    private String mImagePath;
    private TextView mTvCaption;
    private Typeface typeFace;

    /**
     * Only configures the window: FLAG_DIM_BEHIND with dimAmount 0.80 darkens the screen behind to
     * 80%. The dialog must already have a window.
     */
    public ImageViewer(Context context, Dialog dialog) {
        this.mContext = context;
        this.mDialog = dialog;
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.dimAmount = 0.80f;
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setData() {
    }

    public ImageView getImage() {
        return mImage;
    }

    public void setImage(ImageView image) {
        this.mImage = image;
    }

    /**
     * A ".png" path is first resolved through ConversionUtils and decoded there; any exception is
     * printed and the fallback below runs instead. An ImageView passed earlier through setImage is
     * kept for non-png paths, because the fallback only runs while mImage is null.
     */
    public void buildView(int resId, final String imagePath, final String isbn, String caption) {
        mView = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
        _isbn = isbn;
        this.mImagePath = imagePath;
        mImageLayout = (RelativeLayout) mView.findViewById(R.id.imagelayout);
        mTvCaption = (TextView) mView.findViewById(R.id.mtvcaption);
        // A null or empty caption hides the caption view so that it takes no space.
        if (caption == null || TextUtils.isEmpty(caption)) {
            mTvCaption.setVisibility(View.GONE);
        } else {
            mTvCaption.setVisibility(View.VISIBLE);
            mTvCaption.setText(caption);
        }
        mClose = (Button) mView.findViewById(R.id.mclose);
        // setBackground needs API 16; older devices use the deprecated setter with the same
        // drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mClose.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.close_bg));
        } else {
            mClose.setBackground(mContext.getResources().getDrawable(R.drawable.close_bg));
        }
        loadImageView(mClose);
        // Uses the configured font file when one is set and falls back to a fixed font asset name
        // otherwise; the button label is a single character drawn in that typeface.
        String fontPath = Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty()) {
            typeFace = Typefaces.get(mContext, fontPath);
        } else {
            typeFace = Typefaces.get(mContext, "kitabooread.ttf");
        }
        mClose.setAllCaps(false);
        mClose.setTypeface(typeFace);
        mClose.setText("2");
        mClose.setVisibility(View.VISIBLE);
        Bitmap bm;

        try {
            File folderPath = null;
            // The cache name is the ISBN followed by the file name, e.g. isbn "123" with path
            // "img/fig1.png" gives "123fig1.png".
            folderPath = (File) ConversionUtils.getAssetFromPath(mContext, this.mImagePath, ConversionUtils.TYPE_IMAGE_FILE, _isbn + new File(this.mImagePath).getName());
            if (mImagePath.endsWith(".png")) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = false;
                // A sample size of 2 halves both dimensions, so a 2000x1000 image decodes as
                // 1000x500 and uses about a quarter of the memory.
                opt.inSampleSize = 2;
                bm = BitmapFactory.decodeFile(folderPath.getPath(), opt);
                mImage = new ImageView(mContext);
                BitmapDrawable drawable = new BitmapDrawable(bm);
                mImage.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback: a png is read directly from its raw path without sampling, while other types
        // go through the asset lookup and the same half-size decode.
        if (mImage == null) {
            mImage = new ImageView(mContext);
            if (mImagePath.endsWith(".png")) {
                mImage.setImageDrawable(Drawable.createFromPath(mImagePath));
            } else {

                File file = null;
                try {
                    file = (File) ConversionUtils.getAssetFromPath(mContext, mImagePath, ConversionUtils.TYPE_IMAGE_FILE, _isbn + new File(mImagePath).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (file != null) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = false;
                    opt.inSampleSize = 2;
                    bm = BitmapFactory.decodeFile(file.getPath(), opt);
                    mImage = new ImageView(mContext);
                    BitmapDrawable drawable = new BitmapDrawable(bm);
                    mImage.setImageDrawable(drawable);
                }
            }
        }

        // The image fills the layout and gains zoom and pan through PhotoViewAttacher; without an
        // image the dialog is dismissed and getView still returns the inflated layout.
        if (mImage != null) {
            mAttacher = new PhotoViewAttacher(mImage);
            mImageLayout.addView(mImage, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    public View getView() {
        return mView;
    }

    /**
     * Only attaches the click handler that dismisses the dialog; it loads nothing into the button.
     */
    public void loadImageView(Button mClose) {
        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }
}
