// Stand-in for com.pdftron.pdf.PDFNet from the PDFTron PDFNet SDK, which no registry serves. Only
// the members the app uses. The PDF work itself is handed on to Apache PDFBox.
package com.pdftron.pdf;

import android.content.Context;

import org.apache.pdfbox.io.MemoryUsageSetting;

/**
 * Library set-up. The stand-in is no licence server: initialize() takes the key the app passes and
 * checks nothing, and reads no resource file (PDFBox carries its own fonts and character maps).
 * The caching settings decide where PDFBox keeps the data it decodes while reading a document.
 */
public class PDFNet {

	private static Context sContext;
	private static boolean sDiskCaching;
	private static long sViewerCacheSize;
	private static boolean sViewerCacheOnDisk;

	private PDFNet() {
	}

	public static void initialize(Context context, int resourceId, String licenseKey) {
		sContext = context.getApplicationContext();
	}

	/** Bytes of decoded data kept in memory before the rest goes to disk, and whether disk is used. */
	public static void setViewerCache(int maxCacheSize, boolean onDisk) {
		sViewerCacheSize = Math.max(maxCacheSize, 0);
		sViewerCacheOnDisk = onDisk;
	}

	public static void setDefaultDiskCachingEnabled(boolean enabled) {
		sDiskCaching = enabled;
	}

	/** Memory use for opening a document: in memory only, or also in the app's cache folder. */
	static MemoryUsageSetting memoryUsage() {
		if (sContext == null || !(sDiskCaching || sViewerCacheOnDisk)) {
			return MemoryUsageSetting.setupMainMemoryOnly();
		}
		return MemoryUsageSetting.setupMixed(sViewerCacheSize).setTempDir(sContext.getCacheDir());
	}
}
