package com.rentalio.kitaboo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.epubreader.R;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A user's profile picture in a circle with a border. The picture is the one kept on the device
 * for the user (in the profile picture folder), fetched from the user's picture URL when asked or
 * when none is kept.
 */
public class CircleImageView extends CircularImageView {
	private static final String TAG = "CircleImageView";
	private String mUserId;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Shows the user's picture. With fetchFromServer, or when none is kept on the device, it is
	 * downloaded from url (if there is one) and kept; the kept picture shows meanwhile, or the
	 * default picture when none is kept.
	 */
	public void setImage(String url, String userId, boolean fetchFromServer) {
		mUserId = userId;
		File local = new File(Utils.getProfilePicFolderPathCompat(), userId + Constants.PROFILE_IMAGE_EXTENSION);
		setImageResource(R.drawable.docket_default_user);
		if (local.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(local.getAbsolutePath());
			if (bitmap != null) {
				setImageBitmap(bitmap);
			}
		}
		if (url != null && !url.isEmpty() && (fetchFromServer || !local.isFile())) {
			new FetchTask(url, userId, local).executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
		}
	}

	private class FetchTask extends AsyncTask<Void, Void, Bitmap> {
		private final String mUrl;
		private final String mForUser;
		private final File mFile;

		FetchTask(String url, String userId, File file) {
			mUrl = url;
			mForUser = userId;
			mFile = file;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(mUrl).openConnection();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				if (bitmap != null) {
					OutputStream out = new FileOutputStream(mFile);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} finally {
						out.close();
					}
				}
				return bitmap;
			} catch (Exception e) {
				Log.e(TAG, "Profile picture " + mUrl + " not loaded: " + e.getMessage());
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && mForUser.equals(mUserId)) {
				setImageBitmap(bitmap);
			}
		}
	}
}
