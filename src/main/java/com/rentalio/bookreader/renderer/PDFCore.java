/*
 * Opens a PDF from a file path with the PDFNet library and renders rectangular patches of its
 * pages to bitmaps. It also reports page sizes and the page count, and applies a password to
 * protected documents. Callers pass zero-based page numbers, and each method adds one because the
 * library's pages start at one. If opening fails, the exception is printed and mDoc stays null, so
 * countPages and getPageSize return zero values. Rendering synchronizes on the document and holds
 * its read lock, because it changes the page's crop box temporarily.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.epubreader.R;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.ErrorReportProc;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFDraw;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.pdftron.sdf.SecurityHandler;

public class PDFCore
{
	
	PDFDoc mDoc;
	private Context _context;

    public PDFCore(Context context, String pdfName)
    {
    	_context = context;
    	try {
			// Failure leaves mDoc null; the exception is only printed.
			mDoc = new PDFDoc(pdfName);			
			
		} catch (PDFNetException e) {
			e.printStackTrace();
		}    	
    }

	/**
	 * offsetY is the scale from PDF points to patch pixels; patchX, patchY, patchWidth and
	 * patchHeight are in pixels.
	 */
	public Bitmap drawPage(int pageNumber, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight, float offsetY) {
		pageNumber = pageNumber + 1; // Increasing count by 1
		Bitmap bitmap = null;
		try {
			// The crop box is set and then restored on the shared page, so drawing on two threads
			// at once could otherwise render with the wrong crop.
			synchronized (mDoc) {
				mDoc.lockRead();
				Page mPage = mDoc.getPage(pageNumber);
				if (mPage != null) {
					// Saved so that the page's full area can be restored after this patch is
					// drawn.
					Rect bBox = mPage.getMediaBox();
					PDFDraw drawer = null;
					try {									
						drawer = new PDFDraw();						
					} catch (PDFNetException e) {
						Log.d("PDF TRON CRASH", "PdfDraw Crash ");
						e.printStackTrace();
						mDoc.unlockRead();
						return null;
					}

					drawer.setDPI(_context.getResources().getDisplayMetrics().densityDpi);
					// The bitmap is patchWidth by patchHeight pixels.
					drawer.setImageSize(patchWidth, patchHeight);
					drawer.setErrorReportProc(new ErrorReportProc() {

						@Override
						public void reportError(String message, Object data) {
							LogReporter.getInstance()
									.error(_context.getResources().getString(R.string.fixedlayout_database_error), message);
						}
					}, null);

					double x1 = patchX / offsetY;
					// PDF y runs upward from the bottom, so it is flipped. Example: page height
					// 792, patchY 200, offsetY 2 give y1 = 692. With patchHeight 400, y2 = 492.
					// patchX 100 and patchWidth 300 give x from 50 to 200.
					double y1 = bBox.getHeight() - patchY
							/ offsetY;
					double x2 = x1 + patchWidth / offsetY;
					double y2 = y1 - patchHeight / offsetY;

					Rect cropBox = new Rect(x1, y1, x2, y2);
					mPage.setCropBox(cropBox);

					try {
						// The gc request comes just before the bitmap is allocated. If memory
						// still runs out, the drawer and lock are released and null is returned.
						System.gc();

						bitmap = drawer.getBitmap(mPage);

					} catch (OutOfMemoryError oom) {
						Log.d("PDF TRON CRASH", "Bitmap crash ");		
						drawer.destroy();
						mDoc.unlockRead();
						return null;
					}
					
					
					// Restores the media box so that later draws start again from the full page.
					mPage.setCropBox(bBox);					
					drawer.destroy();
					mDoc.unlockRead();								
				}
				// Null when the page was not found.
				return bitmap;
			}
					
		} catch (PDFNetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
		
	public PointF getPageSize(int pageNumber) {
		// -1 is treated as the first page.
		if(pageNumber==-1)
			pageNumber=0;
		pageNumber = pageNumber + 1; // Increasing count by 1
		if (mDoc == null)
			return new PointF();
		try {
			Page pg = mDoc.getPage(pageNumber);
			return new PointF((float) pg.getPageWidth(),
					(float) pg.getPageHeight());
		} catch (PDFNetException e) {
			e.printStackTrace();
		}
	        return new PointF();
	}

	public LinkInfo[] getPageLinks(int pageIndex) {
		return null;
	}

	public void authenticatePassword(String password) {
		try {						
			// Failure is only printed; the caller gets no result.
			if (mDoc != null)
				mDoc.initStdSecurityHandler(password);			
		} catch (PDFNetException e) {
			e.printStackTrace();
		}		
	}
	
	public boolean needsPassword() {
		return true;
	}

	public int countPages() {
		if (mDoc == null)
			return 0;
		try {
			return mDoc.getPageCount();
		} catch (PDFNetException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public SecurityHandler getSecurityHandler() {
		// Null when the document failed to open.
		return mDoc != null ? mDoc.getSecurityHandler() : null;
	}

}
