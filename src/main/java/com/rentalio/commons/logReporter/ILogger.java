/*
 * Logging contract with debug, warn, error and info calls, each taking a tag and message. The
 * nested log-level enum's string form is its lowercase label, e.g. NONE gives "none".
 */
package com.rentalio.commons.logReporter;

public interface ILogger {

	public enum ELogLevel {
		
		NONE("none"),VERBOSE("verbose");
		
		private String text;

		private ELogLevel(String type){
			text = type;
		}
		
		@Override
		public String toString() {
			return text;
		}

	}
	
	void debug(String tag,String msg);

	void warn(String tag,String msg);
	
	void error(String tag,String msg, Throwable tr);

	void info(String tag,String msg);
	
}
