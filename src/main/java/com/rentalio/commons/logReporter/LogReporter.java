/*
 * Singleton logger that forwards to Android's Log; getInstance creates the one instance on its
 * first call. debug, warn and info write only when both the debug-mode flag and the log-enabled
 * flag are true, and both start true. error writes in every case. The three-argument error also
 * prints the throwable's stack trace when it is non-null, while Log.e itself receives only the
 * message.
 */
package com.rentalio.commons.logReporter;

import android.util.Log;

public class LogReporter implements ILogger{

	private static LogReporter mInstance;
	private ELogLevel mLevel = ELogLevel.NONE; 
	private boolean mDebugMode = true;
	
	private boolean ismLogenable = true;
	
	private LogReporter() {
		
	}
	
	
	public static LogReporter getInstance(){
		if(null == mInstance){
			mInstance = new LogReporter();
		}
		
		return mInstance;
	}
	
	
	public void enableLog(boolean ismLogenable) {
	
		this.ismLogenable = ismLogenable;
	
	}
	
	public void setDebugMode(boolean isDebugMode) {
		this.mDebugMode = isDebugMode;
	}
	
	
	public boolean isDebugMode(){
		return mDebugMode;
	}
	
	public void setLogLevel(ELogLevel level){
		this.mLevel = level;
	}
	
	
	public void debug(String tag,String msg) {
		if(mDebugMode && ismLogenable)
		Log.d(tag, msg);
		
	}

	
	public void warn(String tag,String msg) {
		if(mDebugMode && ismLogenable)
		Log.w(tag, msg);
	}

	
	public void error(String tag,String msg, Throwable tr) {
		
		Log.e(tag, msg);
		
		if(tr != null)
		tr.printStackTrace();
	}

	public void error(String tag,String msg){
		Log.e(tag, msg);
	}
	
	
	public void info(String tag,String msg) {
		if(mDebugMode && ismLogenable)
		Log.i(tag, msg);
	}

	
}
