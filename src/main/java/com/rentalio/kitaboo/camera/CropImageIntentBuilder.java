/*
 * Builds a crop request for the device's image cropper. The three setters each return the builder
 * so calls can be chained before getIntent. getIntent packs the source uri, the output size and
 * the options into extras, and asks for the result to be written to saveUri.
 */
package com.rentalio.kitaboo.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intent that asks the device's image cropper ("com.android.camera.action.CROP") to
 * crop a picture to an outputX x outputY image written to saveUri.
 */
public class CropImageIntentBuilder {
	public static final String ACTION_CROP = "com.android.camera.action.CROP";

	private final int mOutputX;
	private final int mOutputY;
	private final Uri mSaveUri;
	private Uri mSourceImage;
	/**
	 * Defaults to true, so the intent sends noFaceDetection=false unless this is changed.
	 */
	private boolean mDoFaceDetection = true;
	/**
	 * Stays 0 unless setOutlineColor is called.
	 */
	private int mOutlineColor;

	public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
		mOutputX = outputX;
		mOutputY = outputY;
		mSaveUri = saveUri;
	}

	public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
		mSourceImage = sourceImage;
		return this;
	}

	public CropImageIntentBuilder setDoFaceDetection(boolean doFaceDetection) {
		mDoFaceDetection = doFaceDetection;
		return this;
	}

	public CropImageIntentBuilder setOutlineColor(int outlineColor) {
		mOutlineColor = outlineColor;
		return this;
	}

	public Intent getIntent(Context context) {
		Intent intent = new Intent(ACTION_CROP);
		intent.setDataAndType(mSourceImage, "image/*");
		// Lets the cropping app read the source uri and write to it.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", mOutputX);
		intent.putExtra("outputY", mOutputY);
		// The aspect extras equal the output size, so the crop box keeps the output's ratio; for
		// example, 400x300 fixes it at 4:3.
		intent.putExtra("aspectX", mOutputX);
		intent.putExtra("aspectY", mOutputY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", !mDoFaceDetection);
		intent.putExtra("outlineColor", mOutlineColor);
		// The cropped image is not returned in the result intent; it is written to the
		// EXTRA_OUTPUT uri.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}
}
