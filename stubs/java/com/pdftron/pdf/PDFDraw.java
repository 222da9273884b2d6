// Stand-in for com.pdftron.pdf.PDFDraw from the PDFTron PDFNet SDK, which no registry serves. Only
// the members the app uses. Pages are drawn by Apache PDFBox's renderer through java.awt (present
// in the JVM the app runs on under Robolectric) and copied into an android Bitmap.
package com.pdftron.pdf;

import android.graphics.Bitmap;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Draws a page's crop box on white into a new Bitmap: at the DPI set, or, once an image size is
 * set, as large as fits in that size with the page's proportions kept. Whichever of the two was
 * set last counts.
 */
public class PDFDraw {

	private static final double DEFAULT_DPI = 92;

	private double mDpi;
	private int mImageWidth = -1;
	private int mImageHeight = -1;
	private ErrorReportProc mErrorReportProc;
	private Object mErrorReportData;

	public PDFDraw() throws PDFNetException {
		this(DEFAULT_DPI);
	}

	public PDFDraw(double dpi) throws PDFNetException {
		mDpi = dpi;
	}

	public void setDPI(double dpi) throws PDFNetException {
		mDpi = dpi;
		mImageWidth = -1;
		mImageHeight = -1;
	}

	public void setImageSize(int width, int height) throws PDFNetException {
		mImageWidth = width;
		mImageHeight = height;
	}

	public void setErrorReportProc(ErrorReportProc proc, Object data) throws PDFNetException {
		mErrorReportProc = proc;
		mErrorReportData = data;
	}

	public Bitmap getBitmap(Page page) throws PDFNetException {
		double widthPt = page.getPageWidth();
		double heightPt = page.getPageHeight();
		double scale = mImageWidth > 0 && mImageHeight > 0
				? Math.min(mImageWidth / widthPt, mImageHeight / heightPt)
				: mDpi / 72.0;
		int width = Math.max(1, (int) Math.round(widthPt * scale));
		int height = Math.max(1, (int) Math.round(heightPt * scale));

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		try {
			graphics.setBackground(Color.WHITE);
			graphics.clearRect(0, 0, width, height);
			PDDocument document = page.document();
			// PDFBox may not read one document from two threads at once.
			synchronized (document) {
				new PDFRenderer(document).renderPageToGraphics(page.index(), graphics, (float) scale);
			}
		} catch (IOException e) {
			if (mErrorReportProc != null) {
				mErrorReportProc.reportError(e.toString(), mErrorReportData);
			}
			throw new PDFNetException("Page " + (page.index() + 1) + " could not be drawn: " + e.getMessage(), e);
		} finally {
			graphics.dispose();
		}
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** Lets go of the error reporter; the object is not used again. */
	public void destroy() throws PDFNetException {
		mErrorReportProc = null;
		mErrorReportData = null;
	}
}
