package com.rentalio.commons;

import android.app.Application;
import android.util.Log;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.logReporter.ILogger;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.customui.playerTheme.ThemeParser;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.EncryptionManager;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.pdftron.pdf.PDFNet;

import java.io.File;

/**
 * Holds SDK setup in static fields, so every initializeSDK or setTheme call replaces these values
 * for the whole process.
 */
public class KitabooSDK {
	static Application context;
	static String mclientID;
	static ThemeParser themeParser;
	static String themefilepath;
	static ThemeUserSettingVo themeUserSettingVo;

	/**
	 * Initializes sdk with provided properties
	 * 
	 * @param context
	 *            Application instance context
	 * @param clientId
	 *            client / publisher ID
	 */
	public static void initializeSDK(Application context, String clientId) {
		if (context == null)
			throw new IllegalArgumentException("Context can not be null");
		if (clientId == null || (clientId.isEmpty())) {
		}
		// Must be created before setTheme runs, because setTheme uses it without a null check.
		// Calling setTheme before initializeSDK fails on the null parser.
		themeParser = new ThemeParser();
		KitabooSDK.context = context;
		mclientID = clientId;

		// Without a client ID the SDK is initialized here; otherwise setTheme() does it
		if (mclientID == null) {
			init(KitabooSDK.context, mclientID);
		}
		// Must come after the context is assigned, because getProjectBookPath reads the static
		// context.
		KitabooSDK.setProjectBookPath(getProjectBookPath());
	}

	/**
	 * Builds externalFilesDir + "/" + ROOTFOLDER and creates the folder if it is absent. Call
	 * setRootFolder before initializeSDK for a different folder name to take effect.
	 */
	private static String getProjectBookPath() {
		// create folder for books

		File file = new File(context.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());

		if (!file.exists()) {

			file.mkdirs();
		}

		return context.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER();
	}

	/**
	 * Set path for service script of publisher
	 * 
	 * @param path
	 *            URL for publisher service
	 */
	public static void setServiceUrl(String path) {
		ServiceConstant.SERVICE_SERVER_ROOT = path;
	}

	/**
	 * Registers the application context, client ID and theme with the SDK model
	 * and initializes PDFNet
	 * 
	 * @param context
	 *            Application instance context
	 * @param clientId
	 *            client / publisher ID
	 */
	private static void init(Application context, String clientId) {
		KitabooSDKModel mKitabooSDKModel = KitabooSDKModel.getInstance();

		mKitabooSDKModel.registerApplicationContext(context);
		mKitabooSDKModel.setClientID(clientId);
		
		// Passes on the current theme. When init is reached from initializeSDK before any setTheme
		// call, this is null.
		KitabooSDKModel.setThemeUserSettingVo(themeUserSettingVo);
	

		mKitabooSDKModel.initializeRequestQueue();

		// Any exception from PDFNet setup is printed and swallowed, so init returns normally even
		// if PDF rendering was not set up.
		try {
			
			String deckey="";
			deckey=EncryptionManager.getValue();

			PDFNet.initialize(context, R.raw.pdfnet,deckey);

			PDFNet.setViewerCache(100, true);
			PDFNet.setDefaultDiskCachingEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @param isLogEnable
	 *            //If set true allow to print all the debug logs
	 * @param level
	 *            // logs filter type
	 */
	public static void logEnable(boolean isLogEnable, ILogger.ELogLevel level){
	LogReporter.getInstance().enableLog(isLogEnable);
	LogReporter.getInstance().setLogLevel(level);
	
	}
	
	
	/**
	 * 
	 * @param isLogEnable
	 *            //If set true allow to print all the debug logs
	 */
	public static void logEnable(boolean isLogEnable){
	LogReporter.getInstance().enableLog(isLogEnable);
	}
	
	/**
	 * Log debug message
	 * 
	 * @param text
	 *            Text message to debugged
	 */

	public static void logDebug(String text) {
	
				// Logs unconditionally; the logEnable switches do not gate this method.
				Log.d(Constants.TAG, text);
	
	}

	

	/**
	 * Set theme from the given theme file path.
	 * @param themeName path of the theme file
	 */
	public static void setTheme(String themeName) {
		themefilepath=themeName;
		themeUserSettingVo = themeParser.setDefaultThemeColor(context, themefilepath);
		// Every call reruns init, which repeats PDFNet initialization and re-registers the context
		// and client ID.
		init(KitabooSDK.context, mclientID);
	}
	
	/**
	 * The theme file last given to setTheme, or null before any.
	 */
	public static String getThemeFilePath() {
		return themefilepath;
	}

	public static ThemeUserSettingVo getThemeUserSettingVo(){
		return themeUserSettingVo;
	}

	public static void setRootFolder(String rootfolder) {
		Constants.setRootFolder(rootfolder);

	}

	public static void setProjectBookPath(String projectBookPath) {

		Constants.ALLBOOKROOTPATH = projectBookPath;
		
	}
}
