/*
 * Shows an image file inside a dialog. The five-argument constructor dims the dialog window and
 * calls buildView, which inflates the layout, wires the image and close button, and loads the
 * image when the path has a known image extension. Loading reads the file found by ConversionUtils
 * into memory and decodes it. If any step throws, it falls back to decoding the raw path directly.
 * Tapping the image dismisses the dialog, and getView exposes the inflated root.
 */
package com.rentalio.epubreader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.Utility.ConversionUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LinkImageViewer
{
	private Context mContext = null;
	private ImageView mImageLayout = null;
	private LinearLayout mView = null;

	public ImageView getImage()
	{

		return mImageLayout;
	}

	public void setImage(ImageView mImageLayout)
	{
		this.mImageLayout = mImageLayout;
	}

	/**
	 * Stays null when the two-argument constructor is used, so every use of it checks for null
	 * first.
	 */
	private Dialog mDialog = null;

	private Button mClose = null;

	/**
	 * 
	 * @param context
	 *            context
	 * @param dialog
	 *            dialog
	 */
	public LinkImageViewer(Context context, Dialog dialog)
	{
		// Leaves mImagePath and mDialog null and builds no view.
		mContext = context;
	}

	private PhotoViewAttacher mAttacher;
	private String mImagePath = null;

	/**
	 * 
	 * @param context
	 *            context
	 * @param imagePath
	 *            imagePath
	 * @param deviceId
	 *            deviceId
	 * @param dialog
	 *            dialog
	 * @param type
	 *            type
	 */
	public LinkImageViewer(Context context, String imagePath, int deviceId, final Dialog dialog, String type)
	{
		mContext = context;
		mDialog = dialog;
		final Window window = mDialog.getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		// The dim amount only takes effect together with FLAG_DIM_BEHIND, so both steps are
		// needed.
		params.dimAmount = 0.8f;
		mDialog.getWindow().setAttributes(params);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mImagePath = imagePath;
		buildView(deviceId, type);
	}

	@SuppressWarnings("deprecation")
	/**
	 * 
	 * @param deviceId
	 *            deviceId
	 * @param type
	 *            type
	 */
	public void buildView(int deviceId, String type)
	{

		final LayoutInflater layoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout id is passed in as deviceId and must have a LinearLayout root containing the
		// image view and the close button.
		mView = (LinearLayout) layoutInflator.inflate(deviceId, null);
		final WindowManager w = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		mImageLayout = (ImageView) getView().findViewById(R.id.imagelayoutepubreflow);

		mImageLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v)
			{
				// Guards the case where no dialog was supplied.
				if (mDialog != null)
				{
					mDialog.dismiss();
				}
			}
		});

		mClose = (Button) getView().findViewById(R.id.close);
		Typeface font = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));
		mClose.setAllCaps(false);
		mClose.setTypeface(font);
		mClose.setText("2");

		try
		{

			// The extension test ignores case under the default locale, so "Cover.JPG" is loaded.
			// Any other extension leaves the image view empty.
			if (mImagePath.toLowerCase(Locale.getDefault()).endsWith(".png") || mImagePath.toLowerCase(Locale.getDefault()).endsWith(".jpg") || mImagePath.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || mImagePath.toLowerCase(Locale.getDefault()).endsWith(".bmp") || mImagePath.toLowerCase(Locale.getDefault()).endsWith(".gif"))
			{
				try
				{
					final File tempFile = new File(mImagePath);
					// The looked-up asset is cast to File. A failed lookup or a wrong type throws,
					// and the inner catch then switches to the fallback.
					File toOpen = (File) ConversionUtils.getAssetFromPath(mContext, tempFile.getAbsolutePath(), ConversionUtils.TYPE_IMAGE_FILE, tempFile.getName());
					byte[] fileToByte = FileUtils.readFileToByteArray(toOpen);
					ByteArrayInputStream is = new ByteArrayInputStream(fileToByte);
					// decodeStream returns null for bytes it cannot decode, which leaves the view
					// blank without reaching the fallback.
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					mImageLayout.setImageBitmap(bitmap);
				}
				catch (final Exception e)
				{
					// Decodes straight from the given path and skips the asset lookup.
					mImageLayout.setImageDrawable(Drawable.createFromPath(mImagePath));
					e.printStackTrace();
				}

			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		if (null == mImageLayout)
		{

			if (mImagePath.endsWith(".png"))
			{
				mImageLayout.setImageDrawable(Drawable.createFromPath(mImagePath));
			}
			else
			{
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				final Bitmap class_bitmap2 = BitmapFactory.decodeFile(mImagePath, options);
				final BitmapDrawable drawable = new BitmapDrawable(class_bitmap2);
				mImageLayout.setImageDrawable(drawable);
			}
		}
		if (null == mImageLayout)
		{
			if (null != mDialog)
			{
				mDialog.dismiss();
			}
		}

	}

	/**
	 * Maps the extension in the URL to a MIME type, for example "pages/fig.png" to "image/png". It
	 * returns null when the extension is unknown.
	 */
	public String getMimeType(String url)
	{
		String type = null;
		final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null)
		{
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return type;
	}

	public View getView()
	{
		return mView;
	}

	public void setImageSize(ImageView imageview)
	{
		WindowManager w = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}

}
