package com.rentalio.kitaboocloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.utility.ServiceUtility;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helpers of the cloud shelf: the first start (prepackaged books), the books on the device when
 * nobody is signed in, the profile picture files and the book type of a package. It extends the
 * app's Utils, so the other helpers are reached under this name too.
 */
public class Utils extends com.rentalio.kitaboo.constants.utils.Utils {
	private static final String TAG = "CloudUtils";
	/** Asset folder holding prepackaged books, one archive per book named after its id. */
	static final String PREPACKAGED_ASSET_FOLDER = "prepackaged";
	/** Preference (in "myPrefs") set once the first start has been handled. */
	static final String FIRST_LAUNCH_DONE_KEY = "first_launch_done";
	/** Messages to the handler of islaunchedfirst: nothing to unpack / prepackaged books unpacked. */
	public static final int MSG_NOTHING_TO_EXTRACT = 0;
	public static final int MSG_PREPACKAGED_EXTRACTED = 1;
	private static final String BACKUP_SUFFIX = "_backup";
	/** Asset with the settings of a client's look, in the form of the fetchUserSetting reply. */
	static final String USER_SETTINGS_ASSET = "user_settings_%d.json";

	/** The app's storage folder: the external files folder, or the internal one without it. */
	public static String pathdata(Context context) {
		File folder = context.getExternalFilesDir("");
		if (folder == null) {
			folder = context.getFilesDir();
		}
		return folder.getAbsolutePath();
	}

	/**
	 * Handles the first start of the app. On the first start the prepackaged books in the assets
	 * (folder "prepackaged", one .zip per book, named after its id) are unpacked into the book
	 * folder on a background thread; true is returned then, and the handler gets
	 * MSG_PREPACKAGED_EXTRACTED when they are in place. Otherwise false is returned and the handler
	 * gets MSG_NOTHING_TO_EXTRACT at once.
	 */
	public static boolean islaunchedfirst(final AssetManager assets, Context context, final Handler handler) {
		SharedPreferences preferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		boolean firstLaunch = !preferences.getBoolean(FIRST_LAUNCH_DONE_KEY, false);
		String[] archives = null;
		if (firstLaunch) {
			preferences.edit().putBoolean(FIRST_LAUNCH_DONE_KEY, true).commit();
			try {
				archives = assets.list(PREPACKAGED_ASSET_FOLDER);
			} catch (IOException e) {
				Log.e(TAG, "No prepackaged books: " + e.getMessage());
			}
		}
		if (archives == null || archives.length == 0) {
			handler.sendEmptyMessage(MSG_NOTHING_TO_EXTRACT);
			return false;
		}
		final String bookRoot = pathdata(context) + "/" + Constants.getROOTFOLDER();
		final String[] books = archives;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String archive : books) {
					if (archive.endsWith(Constants.FILE_TYPE_ZIP)) {
						String bookFolder = bookRoot + archive.substring(0, archive.length() - Constants.FILE_TYPE_ZIP.length());
						try {
							unzipAsset(assets, PREPACKAGED_ASSET_FOLDER + "/" + archive, new File(bookFolder));
						} catch (IOException e) {
							Log.e(TAG, "Prepackaged book " + archive + " not unpacked: " + e.getMessage());
						}
					}
				}
				handler.sendEmptyMessage(MSG_PREPACKAGED_EXTRACTED);
			}
		}, "PrepackagedBooks").start();
		return true;
	}

	private static void unzipAsset(AssetManager assets, String assetPath, File destination) throws IOException {
		String root = destination.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(assets.open(assetPath));
		try {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File target = new File(destination, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					throw new IOException("Entry outside the book folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					for (int read = zip.read(buffer); read > 0; read = zip.read(buffer)) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * The books of the shelf shown when nobody is signed in: the books stored for the prepacked
	 * user whose packages are on the device.
	 */
	public static List<IBook> getBookDAOsOfSdcardBooks(Context context) {
		List<IBook> books = new ArrayList<>();
		for (IBook book : DBController.getInstance(context).getManager().getAllBooksByUserID(Constants.PREPACKED_USERID)) {
			if (checkPhysicalZipFile(book.getBookISBN(), "" + book.getBookID())) {
				books.add(book);
			}
		}
		return books;
	}

	/**
	 * The reader type of an unpacked package from its assets/xml-bin/eBook.xml: the text of its
	 * &lt;bookType&gt; element (a name of EBookType). A file without one, or an unknown name, means
	 * DEFAULT (the fixed-layout book).
	 */
	public static EBookType readBookTypeFromXMLFile(String eBookXmlPath) {
		Document document = createDocumentFromFilePath(eBookXmlPath, null);
		if (document != null) {
			NodeList types = document.getElementsByTagName("bookType");
			if (types.getLength() > 0) {
				String name = types.item(0).getTextContent().trim();
				for (EBookType type : EBookType.values()) {
					if (type.name().equalsIgnoreCase(name)) {
						return type;
					}
				}
			}
		}
		return EBookType.DEFAULT;
	}

	/**
	 * The settings shipped in the assets as user_settings_N.json (N = settingsNumber), read like
	 * the fetchUserSetting reply. Without that asset, or when it cannot be read, the settings keep
	 * the app's own look.
	 */
	public static UserSettingVO getSettingVOFromAssets(Context context, int settingsNumber) {
		String asset = String.format(java.util.Locale.US, USER_SETTINGS_ASSET, settingsNumber);
		try {
			InputStream in = context.getAssets().open(asset);
			try {
				ByteArrayOutputStream json = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
					json.write(buffer, 0, read);
				}
				return ServiceUtility.getUserSettingFromResponse(context, json.toString("UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "No settings from " + asset + ": " + e.getMessage());
			return new UserSettingVO();
		}
	}

	/** The picture as JPEG in Base64 text, as the profile picture upload sends it. */
	public static String bitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** Stores the picture as the signed-in user's profile picture on the device. */
	public static void saveBitmap(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return;
		}
		File file = profilePicFile(context, false);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Profile picture not saved: " + e.getMessage());
		}
	}

	/** Keeps a copy of the current profile picture, to restore it if a new one is not accepted. */
	public static void backupPreviousProfilePic(Context context) {
		File current = profilePicFile(context, false);
		File backup = profilePicFile(context, true);
		if (current.exists()) {
			backup.delete();
			copy(current, backup);
		}
	}

	/** Puts the copy made by backupPreviousProfilePic back as the profile picture. */
	public static void restorePreviousProfilePic(Context context) {
		File backup = profilePicFile(context, true);
		if (backup.exists()) {
			File current = profilePicFile(context, false);
			current.delete();
			backup.renameTo(current);
		}
	}

	/** Deletes the backup copy (true) or the current profile picture (false). */
	public static void deleteProfilePic(Context context, boolean backup) {
		profilePicFile(context, backup).delete();
	}

	private static File profilePicFile(Context context, boolean backup) {
		long userId = UserController.getInstance(context).getUserVO().getUserID();
		return new File(getProfilePicFolderPathCompat(),
				userId + (backup ? BACKUP_SUFFIX : "") + Constants.PROFILE_IMAGE_EXTENSION);
	}

	private static void copy(File from, File to) {
		try {
			InputStream in = new java.io.FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Profile picture not copied: " + e.getMessage());
		}
	}
}
