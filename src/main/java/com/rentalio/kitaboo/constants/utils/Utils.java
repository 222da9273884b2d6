package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.webkit.MimeTypeMap;

import com.rentalio.kitaboo.constants.Constants;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Helpers of the bookshelf. It extends the reader SDK's Utils (and through it the reader's), so
 * one name serves the whole app; what the shelf adds is below.
 */
public class Utils extends com.rentalio.commons.utils.Utils {
	private static final double BYTES_PER_MB = 1024 * 1024;

	/** A phone-sized device (see IsDeviceTypeMobile). */
	public static boolean isMobile(Context context) {
		return IsDeviceTypeMobile(context);
	}

	/** True when the active connection is a mobile-data one (not Wi-Fi). */
	public static boolean isMobileData(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * Stores a flag in the preferences getSharedPreferenceBooleanValue reads
	 * (Constants.PREFS_NAME).
	 */
	public static boolean insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	/**
	 * Size in MB (rounded to two decimals) of the part of a book archive already downloaded: the
	 * file named after the ISBN, or else after the book id, with the given extension (".zip" or
	 * ".tar") in the book root; 0 when there is none.
	 */
	public static double getDownloadedZipFileSize(String bookId, String isbn, String fileExtension) {
		File archive = new File(Constants.ALLBOOKROOTPATH + isbn + fileExtension);
		if (isbn == null || isbn.isEmpty() || !archive.exists()) {
			archive = new File(Constants.ALLBOOKROOTPATH + bookId + fileExtension);
		}
		return archive.isFile() ? round(archive.length() / BYTES_PER_MB, 2) : 0;
	}

	/** The MIME type of a file from its extension, e.g. "video/mp4"; "" when unknown. */
	public static String getMimeType(String path) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		if (extension == null || extension.isEmpty()) {
			int dot = path.lastIndexOf('.');
			extension = dot >= 0 ? path.substring(dot + 1) : "";
		}
		if (!extension.isEmpty()) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
		}
		if (type == null) {
			type = URLConnection.guessContentTypeFromName(new File(path).getName());
		}
		return type == null ? "" : type;
	}

	/**
	 * True when a book must be downloaded (again) because its package is not complete on the
	 * device: an EPUB needs META-INF/container.xml, a fixed-layout book its
	 * assets/xml-bin/xml.sqlite, a video any file in its folder.
	 */
	public static boolean isPhysicalPackageMissing(long bookId, String isbn, boolean isEpub, boolean isVideo) {
		File folder = new File(getBookFolderPathCompat("" + bookId, isbn));
		if (isEpub) {
			return !new File(folder, "META-INF/container.xml").isFile();
		}
		if (isVideo) {
			String[] files = folder.isDirectory() ? folder.list() : null;
			return files == null || files.length == 0;
		}
		return !new File(folder, "assets/xml-bin/xml.sqlite").isFile();
	}

	public static double round(double value, int places) {
		return com.rentalio.commons.renderClient.Utils.round(value, places);
	}

	/** The folder of the profile pictures in the book root, created when missing. */
	public static String getProfilePicFolderPathCompat() {
		File folder = new File(Constants.ALLBOOKROOTPATH + Constants.PROFILE_PICS_FOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}

	/** True when the app may read and write the shared storage. */
	public static boolean checkPermission(Context context) {
		for (String permission : Constants.PERMISSIONS_STORAGE) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
