/*
 * Shows one book image full screen with an optional caption, and lets the user zoom and pan it
 * through PhotoViewAttacher. onCreate reads the image path, caption, book id and ISBN from the
 * launching intent. It first loads the image through ConversionUtils, and only when that leaves no
 * view does it decode the path directly. The resulting ImageView fills the layout's image
 * container. Pressing back clears the global popup-visible flag so the link dispatcher accepts the
 * next tap, then finishes with any shared-element transition.
 */
package com.rentalio.bookreader.views.link;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LinkImageActivity extends AppCompatActivity {

    private ImageView mImage;
    private RelativeLayout mImageLayout;
    private TextView mTvCaption;
    private LinearLayout mView;
    private String mImagePath;
    String strCaption;
    private Context mContext;
    private Dialog mDialog;
    private PhotoViewAttacher mAttacher;
    private Button mClose;
    private Typeface typeFace;

    long bookId = 0;
    String isbnNo = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so the no-title
        // and fullscreen setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagelayout);

        // Without extras the fields keep their defaults: a null path and caption, book id 0 and an
        // empty ISBN.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            strCaption = params.getString("imagecaption");
            mImagePath = params.getString("imagepath");
            bookId = params.getLong("bookId");
            isbnNo = params.getString("isbnNo");
        }

        mImageLayout = (RelativeLayout) findViewById(R.id.imagelayout);
        mTvCaption = (TextView) findViewById(R.id.tvcaption);


        // A null or empty caption hides the caption view so the image gets its space.
        if (TextUtils.isEmpty(strCaption)) {
            mTvCaption.setVisibility(View.GONE);
        } else {
            mTvCaption.setVisibility(View.VISIBLE);
            mTvCaption.setText(strCaption);
        }

        // A configured font file path wins; otherwise a bundled default font file is used.
        String fontName = Utils.getFontFilePath();
        if (fontName != null && !fontName.isEmpty()) {
            typeFace = Typefaces.get(this, fontName);
        } else {
            typeFace = Typefaces.get(this, "kitabooread.ttf");
        }

        // Decrypt the image asset first; fall back to the raw path below if that fails
        try {
            // The fourth argument joins the ISBN directly to the image file name, e.g. ISBN 978123
            // and path .../images/fig1.jpg give 978123fig1.jpg. Any failure here, including a null
            // file or an undecodable bitmap, lands in the catch and leaves mImage null.
            File decryptedFile = (File)ConversionUtils.getAssetFromPath(this, mImagePath, ConversionUtils.TYPE_IMAGE_FILE,
                    isbnNo + (new File(mImagePath)).getName());
            Bitmap bitmapImage = BitmapFactory.decodeFile(decryptedFile.getPath());
            // Throwing turns a decode failure into the same outcome as a failed lookup, so the
            // direct-path fallback below runs.
            if (bitmapImage == null) {
                throw new IllegalStateException("Decrypted image could not be decoded");
            }
            // mImage is assigned only after a bitmap exists, which is what the null check below
            // relies on.
            mImage =  new ImageView(this);
            BitmapDrawable ob =new BitmapDrawable(bitmapImage);
            mImage.setImageDrawable(ob);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (mImage == null) {
            mImage = new ImageView(this);

            // PNG files load at full size. Other formats decode with inSampleSize 2, which halves
            // each dimension: a 2000x1200 JPEG becomes 1000x600, a quarter of the pixels.
            if (mImagePath.endsWith(".png")) {
                Drawable d = Drawable.createFromPath(mImagePath);
                mImage.setImageDrawable(d);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmapImage = BitmapFactory.decodeFile(mImagePath,options);
                BitmapDrawable ob =new BitmapDrawable(bitmapImage);
                mImage.setImageDrawable(ob);
            }
        }

        if(mImage != null) {
            // The attacher adds pinch zoom and pan to this view and is kept in a field. The view
            // then fills the container at full width and height.
            mAttacher = new PhotoViewAttacher(mImage);
            mImageLayout.addView(mImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag first lets LinkManager open another link as soon as this screen starts
        // closing.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        ActivityCompat.finishAfterTransition(this);
        super.onBackPressed();
    }
}
