/*
 * Static helpers shared across the reader: converting dp to pixels, turning UTC timestamp strings
 * into local display strings, converting JSON trees into plain maps and lists, and parsing XML
 * strings into DOM nodes. They also wrap SharedPreferences reads and writes, show or hide the soft
 * keyboard, remove fragments, check connectivity and device type, and map server status codes to
 * localized messages. The largest routine turns a class-list JSON response into UserClassVO
 * objects. It reads the logged-in user and the default sharing settings from GlobalDataHolder, and
 * writes that user's role back into it. bookFolderPath and the public token, client id and
 * orientation fields are process-wide state that any caller can change.
 */
package com.rentalio.epubreader.Utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.datamodel.UserClassVO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Utils {
	/**
	 * Key names read from the class-list JSON by getClassesVoList; CLASS_ID_TAG and USER_ID_TAG
	 * are both "id", one read on class objects and the other on user objects.
	 */
	private static final String CLASS_INFO_TAG = "classInfo";
	private static final String USER_FIRSTNAME_TAG = "firstName";
	private static final String USER_LAST_NAME_TAG = "lastName";
	private static final String CLASS_ID_TAG = "id";
	/**
	 * Public mutable statics: any caller may overwrite them, and every reader sees whatever value
	 * was set last.
	 */
	public static String CUSTOME_URL_TOKEN = "";
	public static String CUSTOME_CLIENT_ID = "";
	public static int READER_ORIENTATION = 1;
	private static final String CLASS_NAME_TAG = "name";
	private static final String SHARING_SETTING = "sharingSetting";
	/**
	 * The sharing-setting constants name keys inside a class's sharingSetting object, and each key
	 * feeds one boolean setter on UserClassVO.
	 */
	private static final String NOTE_STUDENT_TEACHER = "NOTES-Learner-Instructor Sharing";
	private static final String USER_NAME_TAG = "userName";
	private static final String HIGHLIGHT_TEACHER_STUDENT = "HIGHLIGHT-Instructor-Learner Sharing";
	private static final String USER_RECEIVED_LIST_TAG = "recieveList";
	private static final String LEARNERS_TAG = "learners";
	private static final String BOOK_ClASS_LIST_TAG = "bookClassList";
	private static final String USER_ID_TAG = "id";
	private static final String USER_TAG = "user";
	private static final String NOTE_TEACHER_STUDENT = "NOTES-Instructor-Learner Sharing";
	private static final String USER_SHARED_LIST_TAG = "shareList";
	private static final String NOTE_STUDENT_STUDENT = "NOTES-Learner-Learner Sharing";
	private static final String HIGHLIGHT_STUDENT_STUDENT = "HIGHLIGHT-Learner-Learner Sharing";
	private static final String HIGHLIGHT_STUDENT_TEACHER = "HIGHLIGHT-Learner-Instructor Sharing";
	private static final String INSTRUCTOR_TAG = "instructors";
	/**
	 * Written by setBookFolderPath and read by getBookFolderPath; it stays null until something
	 * sets it.
	 */
	private static String bookFolderPath;

	/**
	 * Reads the stream line by line with the platform default charset and appends "\n" after every
	 * line, so "a\r\nb" becomes "a\nb\n". Closing the reader also closes the caller's stream.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	@SuppressWarnings("deprecation")
	public static int dpToPx(Resources resources, int dps) {

		// applyDimension returns a float and the cast truncates it: 10 dp at density 1.5 gives 15
		// px, and at density 1.33 it gives 13 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dps, resources.getDisplayMetrics());
	}

	public static String getDateTime() {
		// Gives the current instant as a UTC string in the millisecond pattern that
		// getTimeSpentInSecond and getDateInLocalFormat parse. Only the formatter's zone matters
		// here, because a Date is an absolute instant.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Date currentDate = cal.getTime();

		SimpleDateFormat originalFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		originalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		return originalFormat.format(currentDate);
	}

	/**
	 * No zone is set on this formatter, so the text is read as device-local time; it returns null
	 * when parsing fails.
	 */
	public static Date convertDateTime(String str_date) {
		SimpleDateFormat originalFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		Date date = null;
		try {
			date = originalFormat.parse(str_date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static long getTimeSpentInSecond(String creationTime,
			String endTime) {
		SimpleDateFormat originalFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		try {

			Date date1 = originalFormat.parse(creationTime);
			Date date2 = originalFormat.parse(endTime);
			// The millisecond difference is divided by 1000 with integer truncation, so 1,999 ms
			// gives 1. End before start gives a negative value, and any parse failure or null
			// input gives 0.
			return (date2.getTime() - date1.getTime()) / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateInLocalFormat(String blockDateTime,
			String timePattern) {
		SimpleDateFormat localFormat = null;
		// An empty or null pattern falls back to the millisecond pattern; either way the output
		// uses the device's default zone, while the input is always read as UTC.
		if (TextUtils.isEmpty(timePattern)) {
			localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			localFormat.setTimeZone(TimeZone.getDefault());
		} else {
			localFormat = new SimpleDateFormat(timePattern);
			localFormat.setTimeZone(TimeZone.getDefault());
		}

		SimpleDateFormat utcformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		utcformat.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			// If parsing fails, the original string passes through unchanged and still gets the
			// am/pm normalisation below.
			Date date = utcformat.parse(blockDateTime);
			blockDateTime = localFormat.format(date);
		} catch (ParseException e) {
		}

		blockDateTime = getDateFormat(blockDateTime);

		return blockDateTime;
	}

	public static String getDateFormat(String blockDateTime) {
		// The replacements are case-sensitive and apply anywhere in the string. "am" is handled
		// before "a.m.", which is safe because the dotted form never contains "am" as adjacent
		// letters.
		blockDateTime = blockDateTime.replace("am", "AM");
		blockDateTime = blockDateTime.replace("pm", "PM");
		blockDateTime = blockDateTime.replace("a.m.", "AM");
		blockDateTime = blockDateTime.replace("p.m.", "PM");
		return blockDateTime;
	}

	/**
	 * Get SharedPreference data
	 * 
	 * @param context
	 * @param prefName
	 * @param keyName
	 * @param defValue
	 * @return
	 */
	public static String getSharedPreferenceStringValue(Context context,
			String prefName, String keyName, String defValue) {
		String result;
		try {
			// If the key is missing and defValue is null, result is null and the equals call
			// throws; the catch then returns defValue, so the caller still gets null.
			SharedPreferences pref = getSharedPreferences(context, prefName,
					Context.MODE_PRIVATE);
			result = pref.getString(keyName, defValue);
			if (result.equals(defValue)) {
				result = defValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
		return result;

	}

	private static SharedPreferences getSharedPreferences(Context context,
			String preferenceName, int mode) {
		return context.getSharedPreferences(preferenceName, mode);
	}

	/**
	 * Hides the soft keyboard
	 */
	public static void hideKeyboard(Context context, View editText) {
		// Does nothing if the system service or the view is null; the view only supplies the
		// window token.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Context context) {

		try {
			// The context must be an Activity; any other context makes the cast throw, and the
			// catch below swallows that.
			View v = ((Activity) context).getCurrentFocus();
			if (v != null) {
				((InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// Clearing focus after hiding stops the focused field from holding on to input
				// focus.
				v.clearFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showKeyboard(Context context, View editText) {
		if (editText != null) {
			try {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Flag 0 asks for the keyboard without forcing it; failures are only printed.
				imm.showSoftInput(editText, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int convertDpToPx(Context ctx, float dp) {
		// Same conversion as dpToPx but takes a fractional dp value and gets the metrics from the
		// context; the result is truncated the same way.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics());

	}

	public static boolean isEnabled(int[] state) {

		boolean isEnabaled = false;
		// Scans a drawable state array for state_enabled and stops at the first match; an empty
		// array gives false.
		for (int arg0 : state) {
			if (arg0 == android.R.attr.state_enabled) {
				isEnabaled = true;
				break;
			}
		}

		return isEnabaled;
	}

	@SuppressWarnings("deprecation")
	public static GradientDrawable getCircleDrawableWithStroke(int bgColor,
			int strokeColor, int strokeWidth) {

		// Oval filled with bgColor and outlined with strokeWidth pixels of strokeColor.
		GradientDrawable mySuccessDrawable = new GradientDrawable();
		mySuccessDrawable.setColor(bgColor);
		mySuccessDrawable.setShape(GradientDrawable.OVAL);
		mySuccessDrawable.setStroke(strokeWidth, strokeColor);
		return mySuccessDrawable;

	}

	public static String getColor(Context context, boolean isMyNote,
			boolean isHighLight, boolean isOtherNote) {
		// The order sets precedence: a read-only note wins over everything else, then a highlight
		// picks its colour by ownership, and a plain note does the same last.
		if (isOtherNote)
			return context.getResources().getString(R.string.read_only_color);
		else if (isHighLight && isMyNote)
			return "#f06666";
		else if (isHighLight && !isMyNote)
			return "#f4d631";
		else if (isMyNote)
			return "#a40509";
		else
			return "#cdae01";
	}

	public static int Donullcheck(String val) {
		int ret;
		// Empty string maps to 0. Other text goes through parseInt, so "12" gives 12, and
		// non-numeric text or null throws to the caller.
		if (val.equals(""))
			ret = 0;
		else
			ret = Integer.parseInt(val);

		return ret;
	}

	/**
	 * Method is used to escape special characters in given string before
	 * posting to server
	 * 
	 * @param value
	 */
	public static String escapeString(String value) {
		String escapedString = "";
		try {
			// URLEncoder turns spaces into "+", and the replacement makes them "%20". A literal
			// plus is already encoded as "%2B", so "a b+c" becomes "a%20b%2Bc". Any failure
			// returns an empty string.
			escapedString = URLEncoder.encode(value, "UTF-8")
					.replaceAll("\\+", "%20");
		} catch (Exception e) {
		}
		return escapedString;
	}

	public static String unescapeString(String value) {
		String escapedString = "";
		try {
			// Reverses percent-encoding, so "%20" and a bare "+" both decode to a space; an
			// exception leaves the result empty.
			escapedString = URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
		}
		return escapedString;
	}

	/**
	 * Method is used to return device ID
	 * 
	 * @param context
	 * @return String
	 */
	public static String getDeviceId(Context context) {
		String android_id = "";
		try {
			// Reads ANDROID_ID from secure settings; if the lookup throws, the empty initial value
			// is returned.
			android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return android_id;
	}

	public static Map jsontoMap(JSONObject jsonobj) throws JSONException {

		Map<String, Object> map = new HashMap<String, Object>();

		// Walks every key and converts nested JSONArray and JSONObject values through toList and
		// this method in mutual recursion, so the result holds no org.json containers; other
		// values are stored as they are.
		Iterator<String> keys = jsonobj.keys();

		while (keys.hasNext()) {

			String key = keys.next();

			Object value = jsonobj.get(key);

			if (value instanceof JSONArray) {

				value = toList((JSONArray) value);

			}

			else if (value instanceof JSONObject) {

				value = jsontoMap((JSONObject) value);

			}

			map.put(key, value);

		}

		return map;

	}

	/**
	 * Keeps element order, converting nested arrays and objects recursively in the same way as
	 * jsontoMap.
	 */
	public static List toList(JSONArray jsonobj) throws JSONException {

		List<Object> list = new ArrayList<Object>();

		for (int i = 0; i < jsonobj.length(); i++) {

			Object value = jsonobj.get(i);

			if (value instanceof JSONArray) {

				value = toList((JSONArray) value);

			}

			else if (value instanceof JSONObject) {

				value = jsontoMap((JSONObject) value);

			}

			list.add(value);

		}

		return list;

	}

	@SuppressWarnings("deprecation")
	public static int getDeviceOrientation(Context context) {
		// Needs an Activity context for the window manager; the display is fetched first and used
		// only in the fallback below.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();

		int orientation = Configuration.ORIENTATION_UNDEFINED;

		if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			// The resource configuration is the main source; width and height are compared only
			// when it reports undefined.
			orientation = context.getResources().getConfiguration().orientation;

			// Equal width and height count as landscape, because only strictly smaller width
			// selects portrait.
			if (orientation == Configuration.ORIENTATION_UNDEFINED) {
				// if widht is less than height than it is portrait
				if (display.getWidth() < display.getHeight()) {
					orientation = Configuration.ORIENTATION_PORTRAIT;
				} else {
					orientation = Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		}
		return orientation; // return value 1 is portrait and 2 isLandscape mode
	}

	@SuppressWarnings("deprecation")
	public static GradientDrawable getRectAngleDrawable(int bgColor,
			float[] corners, int strokeWidth, int strokeColor) {
		// setCornerRadii expects eight values, an x and y radius pair for each corner starting
		// top-left and going clockwise.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(bgColor);
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadii(corners);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null and returns false; a network that is still connecting
		// counts as online.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}

		return false;
	}
	
	/**
	 * Restarts the task rooted at the package's launcher activity, so the user comes back to the
	 * entry screen.
	 */
	public static void startLauncherActivity(Context context) {
		// When Token expired open activity from launcher activity
		Intent mStartActivity = Intent
				.makeRestartActivityTask(context
						.getPackageManager()
						.getLaunchIntentForPackage(
								context.getPackageName()).getComponent());
		// NEW_TASK together with CLEAR_TASK wipes the current back stack, so the expired screens
		// cannot be reached with Back.
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Extra that the launcher activity can read to tell an expired-session restart from a
		// normal launch.
		mStartActivity.putExtra("isSessionExpired", true);
		context.startActivity(mStartActivity);
	}

	public static void removeFragements(Context context,boolean removeAll,ArrayList<String> tags) {
		try {
			// Context must be a FragmentActivity. Any exception, including a failed cast or a null
			// tags list, is swallowed silently.
			List<Fragment> fragementList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
			if (fragementList != null) {
				if(removeAll){
					for (Fragment f : fragementList) {
						// With removeAll set, only fragments that have a tag are removed, and each
						// removal runs in its own committed transaction.
						if (f != null && f.getTag()!= null) {
							((FragmentActivity) context)
									.getSupportFragmentManager()
									.beginTransaction()
									.remove(f).commit();
						}

					}
				}else{
					for (Fragment f : fragementList) {
						if (f != null && f.getTag() != null) {
							for(String tag : tags){
								// Tags are compared without regard to case, so "Notes" removes a
								// fragment tagged "NOTES".
								if(f.getTag().equalsIgnoreCase(tag)){
									((FragmentActivity) context)
											.getSupportFragmentManager()
											.beginTransaction()
											.remove(f).commit();
								}
							}
						}

				}
				}
			}
		} catch (Exception e) {
		}
	}

	public static String getEncaptiveName(String groupName) {
           // Uppercases only the first character, so "math class" becomes "Math class"; an empty
           // string throws StringIndexOutOfBoundsException.
           char firstletter = Character.toUpperCase(groupName.charAt(0));
           groupName = firstletter + groupName.substring(1);
           return groupName;
	}
	
	/*
	 *Checking Phone Deveice Type
	 */
	public static boolean isDeviceTypeMobile(Context context)
	{
		// Creates a throwaway WebView only to read the default user agent; a "Mobile" token in it
		// is treated as a phone-sized device.
		WebView wb = new WebView(context);
		String checkDeviceString=wb.getSettings().getUserAgentString();
		if(checkDeviceString.contains("Mobile"))
			 return true;
		 else 
			 return false;
		
	}

	/* Show error message according to error code */

	public static String getMessageForError(Context context, int serverError) {
		// if success and failure
		if (serverError == 200)
			return context.getResources().getString(
					R.string.server_sucess_msg);
		else if (serverError == 400)
			return context.getResources().getString(
					R.string.server_fail_msg);

		else if (serverError == 100)
			return context.getResources().getString(
					R.string.server_empty_field_msg);
		else if (serverError == 101)
			return context.getResources().getString(
					R.string.server_invalid_field_msg);
		else if (serverError == 102)
			return context.getResources().getString(
					R.string.server_invalid_type_msg);
		else if (serverError == 103)
			return context.getResources().getString(
					R.string.server_token_expired_msg);
		else if (serverError == 104)
			return context.getResources().getString(
					R.string.server_multiple_client_msg);
		else if (serverError == 105)
			return context.getResources().getString(
					R.string.server_multiple_institutes_msg);
		else if (serverError == 106)
			return context.getResources().getString(
					R.string.server_duplicate_emailid_msg);

		// for access code errors
		else if (serverError == 601)
			return context.getResources().getString(
					R.string.server_accesscode_invalid_msg);
		else if (serverError == 602)
			return context.getResources().getString(
					R.string.server_accesscode_invalid_with_other_user_msg);
		else if (serverError == 603)
			return context.getResources().getString(
					R.string.server_accesscode_invalid_with_same_user_msg);
		else if (serverError == 604)
			return context.getResources().getString(
					R.string.server_accesscode_invalid_with_other_institute);
		else if (serverError == 605)
			return context.getResources().getString(
					R.string.server_accesscode_invalid_distribustion_fail_msg);

		// client ID dropped
		else if (serverError == 700)
			return context.getResources().getString(
					R.string.server_client_invalid_msg);
		// Book licence errors
		else if (serverError == 800)
			return context.getResources().getString(
					R.string.server_book_licence_limit_reached);
		else if (serverError == 801)
			return context.getResources().getString(
					R.string.server_book_licence_expired);
		else if (serverError == 802)
			return context.getResources().getString(
					R.string.server_book_not_available);
		else if (serverError == 300)
			return context.getResources().getString(
					R.string.server_client_trial_redirect);
		else if (serverError == 107)
			return context.getResources().getString(
					R.string.server_account_inactive);

		// server or web services error
		else if (serverError == 1001
				|| serverError == 1002)
			return context.getResources().getString(
					R.string.server_time_out_erros);

		else if (serverError == 1003)
			return context.getResources().getString(
					R.string.server_unknown_error);
		else if (serverError == 1)
			return context.getResources().getString(
					R.string.ERROR_BOOK_UNAVAILABLE);
		// Reached for any code not matched above, for example 404. The codes 1001 and 1002 share
		// one timeout message.
		return "Not found";

	}

	public static boolean insertSharedPrefernceStringValues(Context context,
			String preferenceName, String key, String value) {
		boolean res = true;
		try {
			SharedPreferences pref = getSharedPreferences(context,
					preferenceName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = pref.edit();
			edt.putString(key, value);
			// commit writes synchronously; the method returns false only when an exception is
			// thrown.
			edt.commit();
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void exportDatabse(Context context, String databaseName) {

	}

	/**
	 * Walks bookClassList, then each entry's classInfo array, and builds one UserClassVO per class
	 * object. The logged-in user from GlobalDataHolder decides which member entry supplies the
	 * class's share and receive lists.
	 */
	public static ArrayList<UserClassVO> getClassesVoList(JSONObject jsonObj,
			Context context) {
		ArrayList<UserClassVO> voList = new ArrayList<UserClassVO>();
		// The logged-in user VO must already be set in GlobalDataHolder; its user id is compared
		// with every learner and instructor.
		UserVO mLoggedInAccountVO = GlobalDataHolder.getInstance().getUserVO();
		try {

			JSONArray classInfoArray4 = jsonObj
					.getJSONArray(BOOK_ClASS_LIST_TAG);
			for (int classFoIndex = 0; classFoIndex < classInfoArray4.length(); classFoIndex++) {
				JSONObject classFoobj = classInfoArray4
						.getJSONObject(classFoIndex);
				JSONArray classInfoInt = classFoobj
						.getJSONArray(CLASS_INFO_TAG);

				for (int classInt = 0; classInt < classInfoInt.length(); classInt++) {
					JSONObject classInfoObj = classInfoInt.getJSONObject(classInt);

					UserClassVO classVO = new UserClassVO();
					classVO.setClassID(classInfoObj.getString(CLASS_ID_TAG));
					classVO.setClassname(classInfoObj.getString(CLASS_NAME_TAG));
					// When sharingSetting is present, each key that exists sets its flag, and a
					// missing key leaves the VO's default. When the object is absent, the flags
					// come from the global user settings instead.
					if (classInfoObj.has(SHARING_SETTING)) {
						JSONObject sharingSettting = classInfoObj.getJSONObject(SHARING_SETTING);
						if (sharingSettting.has(NOTE_STUDENT_STUDENT)) {
							String noteStudentStudentSetting = sharingSettting.getString(NOTE_STUDENT_STUDENT);
							// Only the string "true", in any letter case, gives true; "yes" or "1"
							// give false.
							classVO.setNoteStudentStudentSharing(noteStudentStudentSetting.equalsIgnoreCase("true") ? true : false);
						}
						if (sharingSettting.has(NOTE_STUDENT_TEACHER)) {
							String noteStudentTeacherSetting = sharingSettting.getString(NOTE_STUDENT_TEACHER);
							classVO.setNoteStudentTeacherSharing(noteStudentTeacherSetting.equalsIgnoreCase("true") ? true : false);
						}
						if (sharingSettting.has(NOTE_TEACHER_STUDENT)) {
							String noteTeacherStudentSetting = sharingSettting.getString(NOTE_TEACHER_STUDENT);
							classVO.setNoteTeacherStudentSharing(noteTeacherStudentSetting.equalsIgnoreCase("true") ? true : false);
						}
						if (sharingSettting.has(HIGHLIGHT_STUDENT_STUDENT)) {
							String highlightStudentStudentSetting = sharingSettting.getString(HIGHLIGHT_STUDENT_STUDENT);
							classVO.setHighLightStudentStudentSharing(highlightStudentStudentSetting.equalsIgnoreCase("true") ? true : false);
						}
						if (sharingSettting.has(HIGHLIGHT_STUDENT_TEACHER)) {
							String highlightStudentTeacherSetting = sharingSettting.getString(HIGHLIGHT_STUDENT_TEACHER);
							classVO.setHighLightStudentTeacherSharing(highlightStudentTeacherSetting.equalsIgnoreCase("true") ? true : false);
						}
						if (sharingSettting.has(HIGHLIGHT_TEACHER_STUDENT)) {
							String highlightTeacherStudentSetting = sharingSettting.getString(HIGHLIGHT_TEACHER_STUDENT);
							classVO.setHighLightTeacherStudentSharing(highlightTeacherStudentSetting.equalsIgnoreCase("true") ? true : false);
						}
					} else {
						classVO.setNoteStudentStudentSharing(GlobalDataHolder.getInstance().getUserSettings().isNoteStudentStudentEnable());
						classVO.setNoteStudentTeacherSharing(GlobalDataHolder.getInstance().getUserSettings().isNoteTeacherStudentEnable());
						classVO.setNoteTeacherStudentSharing(GlobalDataHolder.getInstance().getUserSettings().isNoteTeacherStudentEnable());
						classVO.setHighLightStudentStudentSharing(GlobalDataHolder.getInstance().getUserSettings().isHighlightStudentStudentEnable());
						classVO.setHighLightStudentTeacherSharing(GlobalDataHolder.getInstance().getUserSettings().isHighlightTeacherStudentEnable());
						classVO.setHighLightTeacherStudentSharing(GlobalDataHolder.getInstance().getUserSettings().isHighlightTeacherStudentEnable());
					}

					// A missing learners or instructors array throws to the outer catch and ends
					// parsing for all remaining classes.
					JSONArray learnerArray = classInfoObj
							.getJSONArray(LEARNERS_TAG);
					for (int i = 0; i < learnerArray.length(); i++) {
						JSONObject learnerObj = learnerArray
								.getJSONObject(i);
						JSONObject userObj = learnerObj.getJSONObject(USER_TAG);
						UserVO userVo = new UserVO();

						userVo.setUserID(userObj.getLong(USER_ID_TAG));
						userVo.setUserName(userObj.getString(USER_NAME_TAG));
						userVo.setFirstName(userObj.getString(USER_FIRSTNAME_TAG));
						userVo.setLastName(userObj.getString(USER_LAST_NAME_TAG));
						userVo.setDisplayName(userVo.getFirstName() + " "
								+ userVo.getLastName());
						userVo.setRoleName("LEARNER");
						// The logged-in user's own entry is never added to the member list.
						// Instead it sets the global user's role, and its shareList and
						// recieveList IDs go into the class VO.
						if (mLoggedInAccountVO.getUserID() == userVo.getUserID()) {
							GlobalDataHolder.getInstance().getUserVO()
									.setRoleName("LEARNER");
							
							// Each list is optional: if it is missing or holds a non-integer, the
							// catch ends that list silently and keeps the entries added before the
							// failure.
							try{
							JSONArray shareList = learnerArray.getJSONObject(i)
									.getJSONArray(USER_SHARED_LIST_TAG);
							for (int index = 0; index < shareList.length(); index++) {
								classVO.getShareUserList().add(
										shareList.getInt(index));
							}
							}catch(Exception e){
								
							}
							
							try{
							JSONArray reciveList = learnerArray.getJSONObject(i)
									.getJSONArray(USER_RECEIVED_LIST_TAG);
							for (int index = 0; index < reciveList.length(); index++) {
								classVO.getRecieveUserList().add(
										reciveList.getInt(index));
							}
							}catch(Exception e){
								
							}

						}
						else{
							// Every learner other than the logged-in user is added to the class's
							// member list with role LEARNER.
							classVO.getStudentList().add(userVo);
						}
						
					}

					// Instructors follow the same pattern as learners. If the logged-in user
					// appears in both arrays, the global role is left as INSTRUCTOR because this
					// loop runs second.
					JSONArray instructorsArray = classInfoObj
							.getJSONArray(INSTRUCTOR_TAG);
					
					for (int i = 0; i < instructorsArray.length(); i++) {
					
					JSONObject instructorsObj = instructorsArray
							.getJSONObject(i);
					JSONObject userObj = instructorsObj.getJSONObject(USER_TAG);
					UserVO userVo = new UserVO();
					userVo.setUserID(userObj.getLong(USER_ID_TAG));
					userVo.setUserName(userObj.getString(USER_NAME_TAG));
					userVo.setFirstName(userObj.getString(USER_FIRSTNAME_TAG));
					userVo.setLastName(userObj.getString(USER_LAST_NAME_TAG));
					userVo.setDisplayName(userVo.getFirstName() + " "
							+ userVo.getLastName());
					userVo.setRoleName("INSTRUCTOR");
					
					// The role is written to the shared user VO in GlobalDataHolder, so the last
					// class processed decides the role other screens see.
					if (mLoggedInAccountVO.getUserID() == userVo.getUserID()) {
						GlobalDataHolder.getInstance().getUserVO()
								.setRoleName("INSTRUCTOR");
						try{
						JSONArray shareList = instructorsArray
								.getJSONObject(i)
								.getJSONArray(USER_SHARED_LIST_TAG);
						for (int index = 0; index < shareList.length(); index++) {
							classVO.getShareUserList().add(
									shareList.getInt(index));
						}
						}catch(Exception e){
							
						}
						try{
						JSONArray reciveList = instructorsArray
								.getJSONObject(i)
								.getJSONArray(USER_RECEIVED_LIST_TAG);
						for (int index = 0; index < reciveList.length(); index++) {
							classVO.getRecieveUserList().add(
									reciveList.getInt(index));
						}
						}catch(Exception e){
							
						}
					}else{
						// Other instructors go into the same list as learners, told apart only by
						// the role name set above.
						classVO.getStudentList().add(userVo);
					}
					

				}
					
					// A class is added only after both member arrays have parsed, so a failure
					// mid-class drops that class.
					voList.add(classVO);
				}

			}

		} catch (Exception e) {

			// On any parse error the classes completed so far are still returned, and nothing
			// tells the caller the list is partial.
			e.printStackTrace();
		}
		return voList;
	}

	/**
	 * Fills eight slots with distinct values from 1 to 8, drawing again whenever a draw repeats an
	 * earlier one.
	 */
	public static int generateRandomNumber() {
		Random randomNumberGenerator = new Random();
		int size = 8;
		int n = 0;
		int i = 0;
		int[] a = new int[size];
		Integer nn;
		ArrayList<Integer> checkDuplicate = new ArrayList<Integer>();
		while (i < size) {
			n = randomNumberGenerator.nextInt(8) + 1; // Generate a random
			// number
			if (i == 0) {
				a[i] = n; // For the first position,
				// store the random
				// number
				nn = new Integer(a[i]);
				checkDuplicate.add(nn);
				i++;
			} else {
				nn = new Integer(n);
				// Keeps drawing until the value is new; with seven values taken, on average eight
				// draws are needed to hit the last one.
				while (checkDuplicate.contains(nn)) {
					n = randomNumberGenerator.nextInt(8) + 1;
					nn = new Integer(n);
				}
				a[i] = n;
				nn = new Integer(a[i]);
				checkDuplicate.add(nn);
				i++;
			}
		}
		// Returns n, the value placed in the eighth slot. That is the single number from 1 to 8
		// not drawn before, for example 6 if the first seven were 3, 1, 8, 2, 7, 5 and 4.
		return n;
	}

	public static boolean hasValue(JSONObject object, String name) {
		try {
			// True only when the key exists and its string form is non-empty; a number value such
			// as 0 becomes "0" and counts as having a value.
			return object.has(name) && !object.getString(name).isEmpty();
		} catch (Exception e) {
			return false;
		}
	}
	
	public static String getValueFromJsonObj(JSONObject object, String name) {
		try {
			// A missing key or a failed conversion gives an empty string rather than an exception.
			return  object.getString(name);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reads from the file at folderPath when it exists, and otherwise reads the asset named
	 * fileName. fileName is used only in that fallback.
	 */
	public static String getJsonString(String fileName, Context mContext, String folderPath) {
		StringBuilder theStringBuilder = new StringBuilder();
		File file = new File(folderPath);
		FileInputStream fis;
		String mRequiredJson = "";
		try {
			// The file branch keeps reading below; the asset branch returns straight from inside
			// the try.
			if (file != null && file.exists()) {
				fis = new FileInputStream(file);
			} else {
				// The asset is read into a buffer sized by available() with a single read call,
				// then decoded with the platform default charset.
				InputStream input = mContext.getAssets().open(fileName);
				int size = input.available();
				byte[] buffer = new byte[size];
				input.read(buffer);
				input.close();
				mRequiredJson = new String(buffer);
				return mRequiredJson;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));

			String aux = "";
			try {
				// Each line gets a trailing "\n". A read error stops the loop but keeps the lines
				// already read, and the finally block closes the reader either way.
				while ((aux = in.readLine()) != null) {
					theStringBuilder.append(aux + "\n");

				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			mRequiredJson = theStringBuilder.toString();

		} catch (IOException e1) {
			// An open failure leaves the empty initial value, so callers cannot tell a missing
			// file from an empty one.
			e1.printStackTrace();
		}
		return mRequiredJson;
	}

	/**
	 * Static, so every caller in the process shares one folder path.
	 */
	public static void setBookFolderPath(String bookFolderPath) {
		Utils.bookFolderPath = bookFolderPath;
	}

	public static String getBookFolderPath() {
		return bookFolderPath;
	}

	/**
	 * The feature calls are best-effort: a parser that rejects them still parses, with its own
	 * defaults.
	 */
	public static Document getDomElement(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the parsed document where the parser supports it
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}

		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (Exception e) {
			// Any parse or configuration error is logged and reported as a null document, so
			// callers must null-check.
			Log.e("Error: ", e.getMessage());
			return null;
		}
		// return DOM
		return doc;
	}

	/**
	 * Searches all descendants in document order and uses the first match only. An empty element
	 * returns "", and a first child that is an element returns null, since DOM elements have no
	 * node value.
	 */
	public static String getTextValue(Element ele, String tagName) {
		String textVal = "";
		NodeList nl = ele.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > 0) {
			Element el = (Element) nl.item(0);
			if (el.getFirstChild() != null)
				textVal = el.getFirstChild().getNodeValue();
		}

		return textVal;
	}

	public static String clientIDCheck(Context context) {

		// Compares the client id resource with a fixed constant and returns "porto" only on an
		// exact match, otherwise an empty string.
		String clientID = context.getResources().getString(R.string.clientid);
		if (clientID.equals("UG9ydG9BZGFwdGVy")) {
			return "porto";
		} else
			return "";
	}

	public static boolean checkForM() {
		// True on API 23 and above, the first level after LOLLIPOP_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			return true;
		}
		return false;
	}

	public static boolean getSharedPreferenceBooleanValue(Context context, String keyName, boolean defValue) {
		boolean result;
		// Always reads from the "UnzipBooks" preference file, whatever preference file the
		// caller's other values use.
		String prefName="UnzipBooks";
		try {
			SharedPreferences pref = getSharedPreferences(context, prefName, Context.MODE_PRIVATE);
			// A missing key gives defValue. A value stored under the key with another type makes
			// getBoolean throw, and the catch also returns defValue.
			result = pref.getBoolean(keyName, defValue);
			if (result == defValue) {
				result = defValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
		return result;
	}
}
