/*
 * Collects static helpers for the EPUB reader: dp-to-pixel conversion, UTC and local date strings,
 * SharedPreferences string storage, keyboard and fragment handling, drawable builders, URL
 * escaping, and conversion of JSON to plain maps and lists. getClassesVoList is the one data-heavy
 * path: it walks a class-list JSON response, builds one UserClassVO per class entry, and reads and
 * updates the current user held in GlobalDataHolder. getDateTime writes the same UTC millisecond
 * pattern that getDateInLocalFormat parses, so a stored timestamp can be converted back for
 * display. The other helpers each stand alone, and the only shared mutable state is the public
 * statics and the book folder path.
 */
package com.rentalio.utility.epubreader;

import android.annotation.SuppressLint;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.database.datamodels.UserClassVO;
import com.rentalio.epubreader.R;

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

/**
 * This class is a utility class which has functions used in the EPUBReader App.
 */
public class Utils {
    /**
     * Public mutable statics that start empty; any caller in the process can read or change them,
     * since nothing here guards them.
     */
    public static String CUSTOME_URL_TOKEN = "";
    public static String CUSTOME_CLIENT_ID = "";

    /**
     * Public mutable static with a starting value of 1, shared process-wide like the two fields
     * above.
     */
    public static int READER_ORIENTATION = 1;
    /**
     * JSON key names read by getClassesVoList; USER_ID_TAG and CLASS_ID_TAG are both "id" because
     * they are read from different objects, a user object and a class object.
     */
    private static final String USER_NAME_TAG = "userName";
    private static final String CLASS_NAME_TAG = "name";
    private static final String USER_LAST_NAME_TAG = "lastName";
    private static final String USER_FIRSTNAME_TAG = "firstName";
    private static final String LEARNERS_TAG = "learners";
    private static final String INSTRUCTOR_TAG = "instructors";
    private static final String CLASS_INFO_TAG = "classInfo";
    private static final String BOOK_ClASS_LIST_TAG = "bookClassList";
    private static final String USER_RECEIVED_LIST_TAG = "recieveList";
    private static final String USER_SHARED_LIST_TAG = "shareList";
    private static final String USER_ID_TAG = "id";
    private static final String CLASS_ID_TAG = "id";
    private static final String USER_TAG = "user";
    private static final String SHARING_SETTING = "sharingSetting";

    /**
     * Returns the px value according to the screen resolution.
     *
     * @param res
     * @param dimenInDp
     * @return
     */

    public static int dpToPx(Resources res, int dimenInDp) {
        // applyDimension returns a float, and the cast truncates toward zero: 10 dp at density 1.5
        // gives 15.0 and so 15, while 3 dp gives 4.5 and so 4.
        int dimenInPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dimenInDp, res.getDisplayMetrics());
        return dimenInPx;
    }

    /**
     * Exact keys looked up inside a class's sharingSetting object; each key fills one sharing flag
     * on UserClassVO, so a spelling change here stops that flag from being read.
     */
    private static final String HIGHLIGHT_TEACHER_STUDENT = "HIGHLIGHT-Instructor-Learner Sharing";
    private static final String NOTE_TEACHER_STUDENT = "NOTES-Instructor-Learner Sharing";
    private static final String NOTE_STUDENT_TEACHER = "NOTES-Learner-Instructor Sharing";
    private static final String HIGHLIGHT_STUDENT_TEACHER = "HIGHLIGHT-Learner-Instructor Sharing";
    private static final String NOTE_STUDENT_STUDENT = "NOTES-Learner-Learner Sharing";
    private static final String HIGHLIGHT_STUDENT_STUDENT = "HIGHLIGHT-Learner-Learner Sharing";
    /**
     * Process-wide path that stays null until setBookFolderPath is called.
     */
    private static String bookFolderPath;

    /**
     * Returns the current date and time in GMT format.
     */
    public static String getDateTime() {
        // Date holds an instant, so the Calendar's zone has no effect on it; the formatter's UTC
        // zone alone decides the printed fields.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date date = c.getTime();
        // A new formatter on each call avoids sharing one SimpleDateFormat, which is not
        // thread-safe, between callers.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = df.format(date);
        return formattedDate;
    }

    /**
     * Returns the date in Local time.
     */
    public static String getDateInLocalFormat(String inputDate, String format) {
        SimpleDateFormat utcFormat;
        // An empty or null pattern falls back to the same millisecond pattern used for storage,
        // now printed in the device's default zone.
        if (TextUtils.isEmpty(format)) {
            utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            utcFormat.setTimeZone(TimeZone.getDefault());
        } else {
            utcFormat = new SimpleDateFormat(format);
            utcFormat.setTimeZone(TimeZone.getDefault());
        }
        // This parser must match the pattern getDateTime writes, because it reads the input as a
        // UTC timestamp.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // If parsing fails the exception is swallowed, and the input string passes on unchanged to
        // the AM/PM rewrite below.
        try {
            inputDate = utcFormat.format(df.parse(inputDate));
        } catch (ParseException e) {
        }
        // Both the formatted and the unparsed string go through getDateFormat, so a locale's
        // lowercase day-period marker is shown in capitals.
        inputDate = getDateFormat(inputDate);
        return inputDate;
    }

    /**
     * Replace default date format am,pm with AM and PM
     *
     * @param date
     * @return
     */
    public static String getDateFormat(String date) {
        // Every occurrence is replaced, not just the marker: "3:05 pm" becomes "3:05 PM", and "am"
        // inside any other word is changed too. Since "a.m." does not contain "am", the dotted
        // forms are untouched by the first two lines and handled by the last two.
        String dateStr = date.replace("am", "AM");
        dateStr = dateStr.replace("pm", "PM");
        dateStr = dateStr.replace("a.m.", "AM");
        dateStr = dateStr.replace("p.m.", "PM");
        return dateStr;
    }

    /**
     * Read the values from sharedPreference.
     *
     * @param context
     * @param sharedPreferenceName
     * @param key
     * @param defaultValue
     * @return String value
     */
    public static String getSharedPreferenceStringValue(Context context,
                                                        String sharedPreferenceName, String key, String defaultValue) {
        try {
            // getString gives back defaultValue when the key is absent; with a null default it
            // returns null, the equals call below throws, and the catch again yields defaultValue.
            String str = getSharedPreferences(context, sharedPreferenceName,
                    Context.MODE_PRIVATE).getString(key, defaultValue);
            if (str.equals(defaultValue)) {
                return defaultValue;
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Get the reference of shared preferance.
     *
     * @param context
     * @param sharedPreferenceName
     * @param Mode
     * @return SharedPreferences
     */

    private static SharedPreferences getSharedPreferences(Context context,
                                                          String sharedPreferenceName, int Mode) {
        SharedPreferences userSharedPrefereance = context
                .getSharedPreferences(sharedPreferenceName, Mode);
        return userSharedPrefereance;
    }

    /**
     * Hide the opened keyboard.
     *
     * @param context
     * @param editText
     */
    public static void hideKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or a missing input service makes this a no-op, so callers can pass a view
        // that is not yet created.
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Hide the opened keyboard.
     *
     * @param context
     */
    public static void hideKeyboard(Context context) {
        try {
            // The context must be an Activity; any other context throws a ClassCastException,
            // which is caught and printed, so nothing is hidden.
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                // remove focus from edit text
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Focus is cleared after hiding so the focused field does not keep the cursor once
                // the keyboard is gone.
                view.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the keyboard.
     *
     * @param context
     * @param editText
     */
    public static void showKeyboard(Context context, View editText) {
        // A null view skips the call; the flag 0 requests the keyboard with no extra show options.
        if (editText != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converting the dp to pixels according to the resolution of the screen.
     *
     * @param context
     * @param dp
     * @return dp valu converted in pixels.
     */
    public static int convertDpToPx(Context context, float dp) {
        // convert dp to px
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Same truncating conversion as dpToPx, but it takes a float and reads metrics from the
        // Context: 2.5 dp at density 2.0 gives 5.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics);
        return px;
    }

    /**
     * Check for the enabled state
     *
     * @param states
     * @return
     */
    public static boolean isEnabled(int[] states) {
        // Returns true as soon as state_enabled appears anywhere in the array; an empty array
        // gives false.
        for (int state : states) {
            if (state == android.R.attr.state_enabled)
                return true;
        }
        return false;
    }

    /**
     * Get Circle Drawable with stroke
     *
     * @param color
     * @param strokeColor
     * @param strokeWidth
     * @return
     */
    public static GradientDrawable getCircleDrawableWithStroke(int color,
                                                               int strokeColor, int strokeWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.OVAL);
        // setStroke takes the width in pixels, so callers pass dp values through dpToPx or
        // convertDpToPx first.
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }

    /**
     * return the color string based on read only.
     *
     * @param context
     * @param isDelete
     * @param isHighlight
     * @param isReadOnly
     * @return
     */
    public static String getColor(Context context, boolean isDelete,
                                  boolean isHighlight, boolean isReadOnly) {
        String color;
        // Read-only wins over both other flags, so a read-only note or highlight always gets the
        // resource color whatever isDelete says.
        if (isReadOnly) {
            color = context.getResources().getString(R.string.read_only_color);
        } else if (isHighlight) {
            // Highlights and notes each have a normal hex color and a separate hex color for
            // delete mode.
            if (isDelete) {
                color = "#f06666";
            } else {
                color = "#f4d631";
            }
        } else {
            if (isDelete) {
                color = "#a40509";
            } else {
                color = "#cdae01";
            }
        }
        return color;
    }

    /**
     * Parse the string as an int, treating an empty string as 0.
     */
    public static int Donullcheck(String value) {
        int val = 0;
        // Only the empty string maps to 0; a null value throws NullPointerException on equals, and
        // non-numeric text throws NumberFormatException from parseInt, and neither is caught.
        if (value.equals("")) {
            val = 0;
        } else {
            val = Integer.parseInt(value);
        }
        return val;

    }

    /**
     * Do the escape operation for string.
     *
     * @param str
     * @return (escapedStr)
     */
    public static String escapeString(String str) {
        String escapedStr = "";
        try {
            // URLEncoder does form encoding, which writes a space as '+'.
            escapedStr = URLEncoder.encode(str, "UTF-8");
            // Turning '+' into %20 gives path-style escaping, so "a b" becomes "a%20b"; a literal
            // '+' in the input was already encoded as %2B and is not affected.
            escapedStr = escapedStr.replaceAll("\\+", "%20");
        } catch (Exception ex) {
        }
        // Any failure, including a null input, is swallowed and returns the empty string.
        return escapedStr;
    }

    /**
     * Do the unescape operation for string.
     *
     * @param str
     * @return (unescapedStr)
     */
    public static String unescapeString(String str) {
        String unescapedStr = "";
        try {
            // URLDecoder turns '+' into a space and decodes %XX sequences; a malformed sequence
            // throws IllegalArgumentException, which is caught, so the result is "".
            unescapedStr = URLDecoder.decode(str, "UTF-8");
        } catch (Exception ex) {
        }

        return unescapedStr;
    }

    /**
     * Get the unique device id for the device.
     *
     * @return (deviceID)
     */
    public static String getDeviceId(Context context) {
        String deviceID = "";
        try {
            // Reads Settings.Secure.ANDROID_ID; if the lookup throws, the method returns "".
            deviceID = android.provider.Settings.Secure.getString(context
                    .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }

        return deviceID;
    }

    /**
     * This method is used to convert the json object into hash map.
     */
    public static Map jsontoMap(JSONObject json) throws JSONException {
        // jsontoMap and toList call each other to convert a JSON tree of any depth into raw
        // HashMap and ArrayList objects.
        Map outMap = new HashMap();
        Iterator keysitr = json.keys();
        while (keysitr.hasNext()) {

            String key = (String) keysitr.next();
            Object childelement = json.get(key);

            // Only nested objects and arrays are converted; strings, numbers, booleans and
            // JSONObject.NULL are stored exactly as the parser returned them.
            if (childelement instanceof JSONArray) {
                childelement = toList(((JSONArray) childelement));
            } else if (childelement instanceof JSONObject) {
                childelement = jsontoMap(((JSONObject) childelement));
            }
            ((Map) outMap).put(key, childelement);

        }
        return outMap;

    }

    /**
     * This method is used to convert the json array into List.
     */
    public static List toList(JSONArray jsonarray) throws JSONException {
        List outlist = new ArrayList();
        for (int i = 0; i < jsonarray.length(); i++) {
            Object json = jsonarray.get(i);
            // Each element is converted on its own, so an array that mixes objects and plain
            // values keeps its element order in the list.
            if (json instanceof JSONArray) {
                json = toList(((JSONArray) json));
            } else if (json instanceof JSONObject) {
                json = jsontoMap(((JSONObject) json));
            }

            ((List) outlist).add(json);

        }
        return outlist;
    }

    /**
     * Get the device orientation.
     *
     * @return (orientation)
     */
    public static int getDeviceOrientation(Context context) {
        // The context must be an Activity; the cast is not guarded, so any other context throws
        // here.
        Display getOrient = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int orientation = context.getResources().getConfiguration().orientation;
        // Only when the configuration reports ORIENTATION_UNDEFINED does the method fall back to
        // the display size.
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_UNDEFINED) {
                // A display wider than it is tall gives landscape, and a square display also falls
                // to landscape because the test is strictly less than.
                if (getOrient.getWidth() < getOrient.getHeight()) {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                } else {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        }
        return orientation;
    }

    /**
     * Get the rectangle shape for buttons.
     *
     * @return (shape)
     */

    public static GradientDrawable getRectAngleDrawable(int color,
                                                        float[] radius, int strokeWidth, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();

        shape.setColor(color);
        shape.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes eight values, an x/y radius pair for each of the four corners.
        shape.setCornerRadii(radius);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }

    /**
     * Check for the internet connectivity.
     *
     * @return (true/false)
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A missing active network gives false; "connecting" counts as online, so a link that is
        // still being set up already returns true.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Restart the launcher activity in a new task, flagged as session expired.
     */
    public static void startLauncherActivity(Context context) {
        // Builds an intent for the package's launch activity as the root of a fresh task.
        Intent intentForStartActivity = IntentCompat
                .makeRestartActivityTask(context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName())
                        .getComponent());
        // NEW_TASK with CLEAR_TASK removes the existing activity stack, so Back cannot return to
        // screens from the ended session.
        intentForStartActivity
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The launcher can read this extra to tell a session-expiry restart from a normal launch.
        intentForStartActivity.putExtra("isSessionExpired", true);
        context.startActivity(intentForStartActivity);

    }

    /**
     * Remove all the fragments
     */
    @SuppressLint("DefaultLocale")
    public static void removeFragements(Context context,
                                        boolean isRemovedAllFragment, ArrayList<String> list) {
        try {
            List<Fragment> fragments = ((FragmentActivity) context)
                    .getSupportFragmentManager().getFragments();
            // Fragments without a tag are never removed by either branch below.
            if (fragments == null)
                return;
            // Each matching fragment is removed in its own transaction with its own commit rather
            // than in one batch.
            if (isRemovedAllFragment) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.getTag() != null) {
                        ((FragmentActivity) context)
                                .getSupportFragmentManager()
                                .beginTransaction().remove(fragment)
                                .commit();
                    }
                }
            } else {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.getTag() != null) {
                        // Tags are compared without regard to case against every name in the list;
                        // a null list throws, and the outer catch ends the method silently.
                        for (String fagToRemove : list) {
                            if (fragment.getTag().equalsIgnoreCase(fagToRemove)) {
                                ((FragmentActivity) context)
                                        .getSupportFragmentManager()
                                        .beginTransaction().remove(fragment)
                                        .commit();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static String getEncaptiveName(String name) {
        String enCaptiveName = "";
        // Upper-cases only the first character and keeps the rest as given: "reader" becomes
        // "Reader". An empty string makes charAt throw StringIndexOutOfBoundsException.
        enCaptiveName = String.valueOf(Character.toUpperCase(name.charAt(0)))
                + name.substring(1);
        return enCaptiveName;
    }

    /**
     * Check for the device type for mobile.
     *
     * @return (true/false)
     */
    @SuppressWarnings("deprecation")
    public static boolean isDeviceTypeMobile(Context context) {
        String userAgent;
        // A new WebView is built on each call just to read the default user-agent string.
        WebView w = new WebView(context);
        userAgent = w.getSettings().getUserAgentString();
        // The check is a case-sensitive substring match for "Mobile".
        if (userAgent.contains("Mobile")) {
            return true;
        }
        return false;
    }

    /**
     * Get the message according to the error code for the web service.
     *
     * @param errorCode
     * @return (errorMsg)
     */
    @SuppressLint("NewApi")
    public static String getMessageForError(Context context, int errorCode) {
        String errorMsg = "";
        // Each listed code maps to one string resource; the comparisons are exact, so neighboring
        // codes get unrelated messages.
        if (errorCode == 200) {
            errorMsg = context.getResources().getString(
                    R.string.server_sucess_msg);

        } else if (errorCode == 400) {
            errorMsg = context.getResources().getString(
                    R.string.server_fail_msg);

        } else if (errorCode == 100) {
            errorMsg = context.getResources().getString(
                    R.string.server_empty_field_msg);

        } else if (errorCode == 101) {
            errorMsg = context.getResources().getString(
                    R.string.server_invalid_field_msg);

        } else if (errorCode == 102) {
            errorMsg = context.getResources().getString(
                    R.string.server_invalid_type_msg);

        } else if (errorCode == 103) {
            errorMsg = context.getResources().getString(
                    R.string.server_token_expired_msg);

        } else if (errorCode == 104) {
            errorMsg = context.getResources().getString(
                    R.string.server_multiple_client_msg);

        } else if (errorCode == 105) {
            errorMsg = context.getResources().getString(
                    R.string.server_multiple_institutes_msg);

        } else if (errorCode == 106) {
            errorMsg = context.getResources().getString(
                    R.string.server_duplicate_emailid_msg);

        } else if (errorCode == 601) {
            errorMsg = context.getResources().getString(
                    R.string.server_accesscode_invalid_msg);

        } else if (errorCode == 602) {
            errorMsg = context.getResources().getString(
                    R.string.server_accesscode_invalid_with_other_user_msg);

        } else if (errorCode == 603) {
            errorMsg = context.getResources().getString(
                    R.string.server_accesscode_invalid_with_same_user_msg);

        } else if (errorCode == 604) {
            errorMsg = context.getResources().getString(
                    R.string.server_accesscode_invalid_with_other_institute);
        } else if (errorCode == 605) {
            errorMsg = context
                    .getResources()
                    .getString(
                            R.string.server_accesscode_invalid_distribustion_fail_msg);

        } else if (errorCode == 700) {
            errorMsg = context.getResources().getString(
                    R.string.server_client_invalid_msg);

        } else if (errorCode == 800) {
            errorMsg = context.getResources().getString(
                    R.string.server_book_licence_limit_reached);
        } else if (errorCode == 801) {
            errorMsg = context.getResources().getString(
                    R.string.server_book_licence_expired);
        } else if (errorCode == 802) {
            errorMsg = context.getResources().getString(
                    R.string.server_book_not_available);
        } else if (errorCode == 300) {
            errorMsg = context.getResources().getString(
                    R.string.server_client_trial_redirect);
        } else if (errorCode == 107) {
            errorMsg = context.getResources().getString(
                    R.string.server_account_inactive);
        } else if (errorCode == 1001 || errorCode == 1002) {
            errorMsg = context.getResources().getString(
                    R.string.server_time_out_erros);
        } else if (errorCode == 1003) {
            errorMsg = context.getResources().getString(
                    R.string.server_unknown_error);

        } else if (errorCode == 1) {
            errorMsg = context.getResources().getString(
                    R.string.ERROR_BOOK_UNAVAILABLE);
        } else {
            // Any code not listed returns the literal "Not found" rather than a localized
            // resource.
            errorMsg = "Not found";
        }
        return errorMsg;
    }

    /**
     * Set the value from the shared preferance.
     *
     * @param context
     * @param sharedPreferenceName
     * @param key
     * @param value
     * @return (true/false)
     */
    public static boolean insertSharedPrefernceStringValues(Context context,
                                                            String sharedPreferenceName, String key, String value) {
        try {
            // Writes into the named preferences file in MODE_PRIVATE, the same mode
            // getSharedPreferenceStringValue reads with.
            SharedPreferences userPreference = getSharedPreferences(context,
                    sharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userPreference.edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread.
            editor.commit();
            // Returns true once commit has been called; false comes only from an exception thrown
            // in the steps above.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This method is used to populate the classes for a book.
     */
    public static ArrayList<UserClassVO> getClassesVoList(JSONObject jsonObj,
                                                          Context context) {
        // The current user is fetched once before parsing; if it is null, the first id comparison
        // throws, and the outer catch returns the classes built so far.
        GlobalDataHolder globalHolder = GlobalDataHolder.getInstance();

        ArrayList<UserClassVO> classList = new ArrayList<UserClassVO>();
        UserVO currentUser = globalHolder.getUserVO();
        try {
            // Expected shape: bookClassList[] then classInfo[] per book; each class holds id,
            // name, an optional sharingSetting, and learners[] and instructors[] whose entries
            // carry a user object plus shareList and recieveList.
            JSONArray jsonBookClassArray = jsonObj
                    .getJSONArray(BOOK_ClASS_LIST_TAG);
            for (int classIndex = 0; classIndex < jsonBookClassArray.length(); classIndex++) {
                JSONObject jsonBookObj = jsonBookClassArray
                        .getJSONObject(classIndex);

                JSONArray jsonClassInfoArray = jsonBookObj
                        .getJSONArray(CLASS_INFO_TAG);
                for (int clsIndex = 0; clsIndex < jsonClassInfoArray.length(); clsIndex++) {
                    JSONObject jsonclsObj = jsonClassInfoArray
                            .getJSONObject(clsIndex);
                    // One UserClassVO is made for each classInfo entry, so a class that appears
                    // under two books becomes two entries in the result.
                    UserClassVO classVo = new UserClassVO();
                    classVo.setClassID(jsonclsObj
                            .getString(CLASS_ID_TAG));
                    classVo.setClassname(jsonclsObj
                            .getString(CLASS_NAME_TAG));


                    // Each flag is true only when its value reads "true" ignoring case; a key that
                    // is absent leaves that flag as the UserClassVO constructor set it.
                    if (jsonclsObj.has(SHARING_SETTING)) {
                        JSONObject sharingSettingObj = jsonclsObj
                                .getJSONObject(SHARING_SETTING);

                        if (sharingSettingObj.has(NOTE_STUDENT_STUDENT)) {
                            classVo.setNoteStudentStudentSharing(sharingSettingObj
                                    .getString(NOTE_STUDENT_STUDENT).equalsIgnoreCase("true"));
                        }
                        if (sharingSettingObj.has(NOTE_STUDENT_TEACHER)) {
                            classVo.setNoteStudentTeacherSharing(sharingSettingObj
                                    .getString(NOTE_STUDENT_TEACHER).equalsIgnoreCase("true"));
                        }
                        if (sharingSettingObj.has(NOTE_TEACHER_STUDENT)) {
                            classVo.setNoteTeacherStudentSharing(sharingSettingObj
                                    .getString(NOTE_TEACHER_STUDENT).equalsIgnoreCase("true"));
                        }
                        if (sharingSettingObj.has(HIGHLIGHT_STUDENT_STUDENT)) {
                            classVo.setHighLightStudentStudentSharing(sharingSettingObj
                                    .getString(HIGHLIGHT_STUDENT_STUDENT).equalsIgnoreCase("true"));
                        }
                        if (sharingSettingObj.has(HIGHLIGHT_STUDENT_TEACHER)) {
                            classVo.setHighLightStudentTeacherSharing(sharingSettingObj
                                    .getString(HIGHLIGHT_STUDENT_TEACHER).equalsIgnoreCase("true"));
                        }
                        if (sharingSettingObj.has(HIGHLIGHT_TEACHER_STUDENT)) {
                            classVo.setHighLightTeacherStudentSharing(sharingSettingObj
                                    .getString(HIGHLIGHT_TEACHER_STUDENT).equalsIgnoreCase("true"));
                        }
                    } else {
                        // Without a sharingSetting object, the class's flags are copied from the
                        // global user settings held in GlobalDataHolder.
                        classVo.setNoteStudentStudentSharing(GlobalDataHolder
                                .getInstance().getUserSettings()
                                .isNoteStudentStudentEnable());
                        classVo.setNoteStudentTeacherSharing(GlobalDataHolder
                                .getInstance().getUserSettings()
                                .isNoteTeacherStudentEnable());
                        classVo.setNoteTeacherStudentSharing(GlobalDataHolder
                                .getInstance().getUserSettings()
                                .isNoteTeacherStudentEnable());
                        classVo.setHighLightStudentStudentSharing(GlobalDataHolder
                                .getInstance().getUserSettings()
                                .isHighlightStudentStudentEnable());
                        classVo.setHighLightStudentTeacherSharing(GlobalDataHolder
                                .getInstance().getUserSettings()
                                .isHighlightTeacherStudentEnable());
                        classVo.setHighLightTeacherStudentSharing(GlobalDataHolder
                                .getInstance().getUserSettings()
                                .isHighlightTeacherStudentEnable());
                    }

                    // Learners are handled before instructors, so if the current user is in both
                    // lists of one class, the shared global role ends up as INSTRUCTOR.
                    JSONArray jsonClassArray = jsonclsObj
                            .getJSONArray(LEARNERS_TAG);
                    for (int userIndex = 0; userIndex < jsonClassArray.length(); userIndex++) {
                        JSONObject jsonobject = jsonClassArray.getJSONObject(
                                userIndex).getJSONObject(USER_TAG);
                        UserVO userVO = new UserVO();
                        userVO.setUserID(jsonobject.getLong(USER_ID_TAG));
                        userVO.setUserName(jsonobject.getString(USER_NAME_TAG));
                        userVO.setFirstName(jsonobject
                                .getString(USER_FIRSTNAME_TAG));
                        userVO.setLastName(jsonobject
                                .getString(USER_LAST_NAME_TAG));
                        userVO.setDisplayName(userVO.getFirstName() + " " + userVO.getLastName());
                        userVO.setRoleName("LEARNER");
                        // The role goes onto the shared global user, so across several classes the
                        // last matching entry processed decides it.
                        if (currentUser.getUserID() == userVO.getUserID()) {
                            GlobalDataHolder.getInstance().getUserVO().setRoleName("LEARNER");
                            // The current user's own shareList ids are added to the class; a
                            // missing list throws and is ignored, leaving the class list as it
                            // was.
                            try {
                                JSONArray recieveListArray = jsonClassArray.getJSONObject(userIndex)
                                        .getJSONArray(USER_SHARED_LIST_TAG);
                                for (int recieveindex = 0; recieveindex < recieveListArray.length(); recieveindex++) {
                                    classVo.getShareUserList().add(
                                            recieveListArray.getInt(recieveindex));
                                }

                            } catch (Exception ex) {

                            }
                            // Same for the received list, read from the "recieveList" key exactly
                            // as spelled in USER_RECEIVED_LIST_TAG.
                            try {
                                JSONArray recieveListArray = jsonClassArray.getJSONObject(userIndex)
                                        .getJSONArray(USER_RECEIVED_LIST_TAG);
                                for (int recieveindex = 0; recieveindex < recieveListArray.length(); recieveindex++) {
                                    classVo.getRecieveUserList().add(
                                            recieveListArray.getInt(recieveindex));
                                }

                            } catch (Exception ex) {

                            }
                        } else {
                            // Every other learner goes into the class's student list; the current
                            // user is never added to it.
                            classVo.getStudentList().add(userVO);
                        }

                    }

                    // Instructor entries have the same shape as learner entries and are parsed the
                    // same way, but are tagged with the INSTRUCTOR role.
                    JSONArray jsonTeacherArray = jsonclsObj
                            .getJSONArray(INSTRUCTOR_TAG);
                    for (int userIndex = 0; userIndex < jsonTeacherArray.length(); userIndex++) {
                        JSONObject jsonobject = jsonTeacherArray.getJSONObject(
                                userIndex).getJSONObject(USER_TAG);
                        UserVO userVO = new UserVO();
                        userVO.setUserID(jsonobject.getLong(USER_ID_TAG));
                        userVO.setUserName(jsonobject.getString(USER_NAME_TAG));
                        userVO.setFirstName(jsonobject
                                .getString(USER_FIRSTNAME_TAG));
                        userVO.setLastName(jsonobject
                                .getString(USER_LAST_NAME_TAG));
                        userVO.setDisplayName(userVO.getFirstName() + " " + userVO.getLastName());
                        userVO.setRoleName("INSTRUCTOR");
                        // A match here overwrites any LEARNER role set earlier for the same user.
                        if (currentUser.getUserID() == userVO.getUserID()) {
                            GlobalDataHolder.getInstance().getUserVO().setRoleName("INSTRUCTOR");
                            try {
                                JSONArray recieveListArray = jsonTeacherArray.getJSONObject(userIndex)
                                        .getJSONArray(USER_SHARED_LIST_TAG);
                                for (int recieveindex = 0; recieveindex < recieveListArray.length(); recieveindex++) {
                                    classVo.getShareUserList().add(
                                            recieveListArray.getInt(recieveindex));
                                }

                            } catch (Exception ex) {

                            }
                            try {
                                JSONArray recieveListArray = jsonTeacherArray.getJSONObject(userIndex)
                                        .getJSONArray(USER_RECEIVED_LIST_TAG);
                                for (int recieveindex = 0; recieveindex < recieveListArray.length(); recieveindex++) {
                                    classVo.getRecieveUserList().add(
                                            recieveListArray.getInt(recieveindex));
                                }

                            } catch (Exception ex) {

                            }
                        } else {
                            classVo.getStudentList().add(userVO);
                        }

                    }

                    // A class is added only after all its learners and instructors parse; a
                    // failure part way drops that class and every class after it.
                    classList.add(classVo);

                }

            }

        } catch (Exception ex) {
            // Any parse error ends the whole walk; the caller gets the classes completed so far,
            // never null.
            ex.printStackTrace();
        }
        return classList;
    }

    /**
     * This method is used to generate the numbers between 1 - 8.
     */
    public static int generateRandomNumber() {
        // Draws distinct values from 1 to 8, retrying any value already drawn, until all eight
        // slots are filled.
        Random r = new Random();
        int numarray[] = new int[8];
        ArrayList<Integer> intarray = new ArrayList<Integer>();
        int i = 0;

        int num = 0;
        do {
            // nextInt(8) gives 0 to 7, and the +1 shifts the range to 1 to 8.
            num = r.nextInt(8) + 1;
            if (i == 0) {
                numarray[i] = num;
                intarray.add(numarray[i]);
                i++;
            } else {
                // check of array contain the values
                // if contain again generate the random number
                while (intarray.contains(new Integer(num))) {
                    // Retries until an unused value comes up; as the array fills, each retry
                    // becomes less likely to succeed, but some draw always finds the remaining
                    // values.
                    num = r.nextInt(8) + 1;
                }
                numarray[i] = num;
                intarray.add(numarray[i]);
                i++;
            }
        } while (i < numarray.length);


        // The value returned is the last one drawn, the only number not yet in the array on the
        // final step.
        return num;
    }

    /**
     * This method is used to check the value in Jsonobject.
     */
    public static boolean hasValue(JSONObject jsonObj, String key) {
        boolean hasvalue = false;
        try {
            // True only when the key exists and its string form is not empty; a getString failure
            // is caught and gives false.
            if (jsonObj.has(key) && !jsonObj.getString(key).isEmpty()) {
                hasvalue = true;
            }
        } catch (Exception ex) {

        }
        return hasvalue;
    }

    /**
     * Get the value from json object.
     *
     * @param jsonObj
     * @param key
     * @return
     */
    public static String getValueFromJsonObj(JSONObject jsonObj, String key) {
        String value = "";
        try {
            // A missing key or a failed conversion leaves the default empty string.
            value = jsonObj.getString(key);
        } catch (Exception ex) {

        }
        return value;
    }

    /**
     * Get the json string from file.
     *
     * @param assetName
     * @param context
     * @param filePath
     * @return
     */
    public static String getJsonString(String assetName, Context context,
                                       String filePath) {

        String json = "";
        try {
            File themeFile = new File(filePath);
            // A file at filePath is preferred; only when it does not exist is the named asset read
            // instead.
            if (themeFile.exists()) {
                FileInputStream fin = new FileInputStream(themeFile);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(fin));
                StringBuilder sb = new StringBuilder();
                String line = null;
                try {
                    while ((line = reader.readLine()) != null) {
                        // Each line is joined with "\n", so the result always ends with a newline,
                        // even if the file did not.
                        sb.append(line + "\n");
                    }
                } catch (IOException e) {
                    // A read error stops the loop but keeps the lines already read, so a partial
                    // string can be returned.
                    e.printStackTrace();
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                json = sb.toString();
            } else {
                InputStream is = context.getAssets().open(assetName);
                // The asset is sized with available() and read with one read call into a buffer of
                // that size.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer);
            }

        } catch (IOException ex) {
            // If the asset cannot be opened, the method returns "".
            ex.printStackTrace();

        }
        return json;
    }

    /**
     * Sets the process-wide path that getBookFolderPath returns; later calls overwrite it.
     */
    public static void setBookFolderPath(String bookFolderPath) {
        Utils.bookFolderPath = bookFolderPath;
    }

    public static String getBookFolderPath() {
        return bookFolderPath;
    }


    public static Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // do not resolve external entities
        dbf.setExpandEntityReferences(false);
        try {
            // These features turn off external general and parameter entities; a parser that does
            // not support them throws, and that is ignored, leaving the expand-references setting
            // above as the only guard.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
        }
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            // The string is read through a character stream, so no byte-level encoding detection
            // is applied to the XML.
            doc = db.parse(is);

        } catch (Exception e) {
            // Parse failures are logged and give null, so callers must check for null before using
            // the document.
            Log.e("Error: ", e.getMessage());
            return null;
        }
        // return DOM
        return doc;
    }

    /**
     * Calling this Function will give you value of the tag.
     *
     * @param elem Element
     */
    public static String getTextValue(Element elem, String tagName) {
        String value = "";
        // Searches every descendant with that tag and uses only the first match in document order.
        NodeList nodes = elem.getElementsByTagName(tagName);
        if (nodes != null && nodes.getLength() > 0) {
            Element element = (Element) nodes.item(0);
            // Only the first child's value is read; if that child is an element rather than text,
            // getNodeValue returns null, and missing children give "".
            if (element.getFirstChild() != null) {
                value = element.getFirstChild().getNodeValue();
            }
        }
        return value;
    }

    public static String clientIDCheck(Context context) {

        // Compares the clientid string resource with a fixed constant; an exact match returns
        // "porto", anything else returns "".
        if (context.getResources().getString(R.string.clientid).equals("UG9ydG9BZGFwdGVy")) {
            return "porto";
        } else {
            return "";
        }
    }

    public static boolean checkForM(){
        // LOLLIPOP_MR1 is API 22, so this is true on API 23 and later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static void exportDatabse(Context c, String databaseName) {
    }


}
