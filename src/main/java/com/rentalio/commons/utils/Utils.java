package com.rentalio.commons.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.Utility.EncryptionManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Helpers of the reader SDK. It extends the reader's own Utils, so the dates, preferences,
 * keyboard, network, JSON and XML helpers there are reached under this name as well; what the SDK
 * adds is below.
 */
public class Utils extends com.rentalio.epubreader.Utility.Utils {
	private static final String TAG = "Utils";
	private static final Pattern ICON_TOKEN = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");
	private static Map<String, String> sIconGlyphs;
	private static String sFontFilePath;

	/** The icon typeface (an asset name) the reader's icon views use. */
	public static String getFontFilePath() {
		return sFontFilePath;
	}

	public static void setFontFilePath(String fontFilePath) {
		sFontFilePath = fontFilePath;
	}

	public static int getDeviceWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getDeviceHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/**
	 * A phone, as opposed to a tablet: the smallest screen width is below 600dp.
	 */
	public static boolean IsDeviceTypeMobile(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
	}

	public static boolean emailValidator(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** True when some installed activity can handle the intent. */
	public static boolean canResolveIntent(Intent intent, Context context) {
		List<?> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return activities != null && !activities.isEmpty();
	}

	/** True when the service of the given class is running in this app. */
	public static boolean isAnyServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo service : services) {
				if (serviceClass.getName().equals(service.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when a network connection is up (not just connecting). */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The folder of an unpacked book: the one named after the ISBN when it exists, otherwise the
	 * one named after the book id, under Constants.ALLBOOKROOTPATH.
	 */
	public static String getBookFolderPathCompat(String bookId, String isbn) {
		if (isbn != null && !isbn.isEmpty() && new File(Constants.ALLBOOKROOTPATH + isbn).exists()) {
			return Constants.ALLBOOKROOTPATH + isbn;
		}
		return Constants.ALLBOOKROOTPATH + bookId;
	}

	/**
	 * True when the book's package is on the device: its folder (see getBookFolderPathCompat)
	 * exists and holds files. The downloaded archive itself is deleted once unpacked.
	 */
	public static boolean checkPhysicalZipFile(String isbn, String bookId) {
		File folder = new File(getBookFolderPathCompat(bookId, isbn));
		String[] content = folder.isDirectory() ? folder.list() : null;
		return content != null && content.length > 0;
	}

	/** A coordinate stored as text ("12", "12.5"); empty or unreadable text gives 0. */
	public static float getPointsInInteger(String points) {
		if (points == null || points.trim().isEmpty()) {
			return 0;
		}
		try {
			return Float.parseFloat(points.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getSharedPreferenceIntValue(Context context, String preferenceName, String key, int defValue) {
		try {
			return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
	}

	public static boolean insertSharedPrefernceIntValues(Context context, String preferenceName, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	/**
	 * True when the book's web.xml marks teacher-only content as supported
	 * (&lt;teacherExclusiveSupported&gt;true&lt;/teacherExclusiveSupported&gt;).
	 */
	public static boolean getTeacherExclusiveSupported(String webXmlPath) {
		Document document = createDocumentFromFilePath(webXmlPath, null);
		if (document == null) {
			return false;
		}
		NodeList nodes = document.getElementsByTagName(Constants.TEACHER_SUPPORTED);
		return nodes.getLength() > 0 && Boolean.parseBoolean(nodes.item(0).getTextContent().trim());
	}

	/**
	 * Parses the XML file at the path, read in the given charset (UTF-8 when null). A missing or
	 * unreadable file gives null.
	 */
	public static Document createDocumentFromFilePath(String filePath, String charsetName) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		Reader reader = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				Log.w(TAG, "XML parser keeps external entities: " + e.getMessage());
			}
			reader = new InputStreamReader(new FileInputStream(file),
					charsetName == null ? Charset.forName("UTF-8") : Charset.forName(charsetName));
			return factory.newDocumentBuilder().parse(new InputSource(reader));
		} catch (Exception e) {
			Log.e(TAG, "Could not parse " + filePath + ": " + e.getMessage());
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The text of the first element of the given name inside item, or "" when there is none. */
	public static String getValue(Element item, String tagName) {
		NodeList nodes = item.getElementsByTagName(tagName);
		if (nodes.getLength() == 0) {
			return "";
		}
		StringBuilder value = new StringBuilder();
		for (Node child = nodes.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				value.append(child.getNodeValue());
			}
		}
		return value.toString();
	}

	/**
	 * Replaces each "{NAME}" in the text, NAME being an icon of PlayerUIConstants (e.g.
	 * "{TB_SEARCH_IC_TEXT}"), by the icon's glyph. Other text, and braces naming no icon, stay.
	 */
	public static CharSequence replaceIcons(StringBuilder text) {
		Map<String, String> glyphs = iconGlyphs();
		Matcher matcher = ICON_TOKEN.matcher(text);
		int searchFrom = 0;
		while (matcher.find(searchFrom)) {
			String glyph = glyphs.get(matcher.group(1));
			if (glyph == null) {
				searchFrom = matcher.end();
				continue;
			}
			text.replace(matcher.start(), matcher.end(), glyph);
			searchFrom = matcher.start() + glyph.length();
			matcher = ICON_TOKEN.matcher(text);
		}
		return text;
	}

	private static synchronized Map<String, String> iconGlyphs() {
		if (sIconGlyphs == null) {
			Map<String, String> glyphs = new HashMap<>();
			for (Field field : PlayerUIConstants.class.getFields()) {
				if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
					try {
						glyphs.put(field.getName(), (String) field.get(null));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			sIconGlyphs = glyphs;
		}
		return sIconGlyphs;
	}

	/**
	 * Encrypts a password for storage (AES with the given key, Base64 text); "" when it cannot.
	 */
	public static String EnCryptPassword(String password, String key) {
		if (password == null) {
			return "";
		}
		try {
			byte[] encrypted = EncryptionManager.encrypt(password.getBytes("UTF-8"), key, EncryptionManager.ENCRYPTION_BYTE_SIZE);
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "Password not encrypted: " + e.getMessage());
			return "";
		}
	}

	/**
	 * The password stored by EnCryptPassword with the same key; "" when the text cannot be
	 * decrypted with it.
	 */
	public static String DeCryptPassword(String encryptedPassword, String key) {
		if (encryptedPassword == null || encryptedPassword.isEmpty()) {
			return "";
		}
		try {
			byte[] decrypted = EncryptionManager.decrypt(Base64.decode(encryptedPassword, Base64.NO_WRAP), key,
					EncryptionManager.ENCRYPTION_BYTE_SIZE);
			return decrypted == null ? "" : new String(decrypted, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "Password not decrypted: " + e.getMessage());
			return "";
		}
	}
}
