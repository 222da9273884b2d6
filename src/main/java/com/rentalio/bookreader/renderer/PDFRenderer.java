/*
 * Opens a PDF file with the PDFTron library, unlocks it with a password, and renders whole pages
 * or rectangular patches of pages to Bitmaps. The constructor first tries the full password, then
 * a shortened one, and registers the opened document with GlobalDataManager. Both drawPage
 * overloads crop the page to the requested patch, draw it, and then restore the media box. They do
 * all of this while synchronized on the document and holding its read lock. Static helpers clear
 * the app's cache directory.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.ErrorReportProc;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFDraw;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;

import java.io.File;

public class PDFRenderer {

	/**
	 * Set to null when both passwords fail. Every drawing method synchronizes on it.
	 */
	PDFDoc mDoc = null;
	private Context mContext;

	public PDFRenderer(final Context pContext, String file, String password)
			throws PDFException {
		try {

			mContext = pContext;
			// Any failure while opening the file, whether from the PDF library or not, becomes a
			// PDFException keyed doc_open_exception.
			mDoc = new PDFDoc(file);
		} catch (PDFNetException e) {
			e.printStackTrace();
			throw new PDFException("doc_open_exception");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PDFException("doc_open_exception");
		}
		if (mDoc != null) {
			try {
				mDoc.initStdSecurityHandler(password);
				if (mDoc.getSecurityHandler() == null) {
					// try again with trimming the password
					System.out.println("Long password failed too.");

					// The retry uses at most the first 20 characters. For example, a 32-character
					// password is cut to its first 20, and a shorter password is retried
					// unchanged.
					String truncPassword;
					if (password.length() > 20) {

						truncPassword = password.substring(0, 20);
					} else {
						truncPassword = password;
					}
					mDoc.initStdSecurityHandler(truncPassword);
					if (mDoc.getSecurityHandler() == null) {
						System.out.println("Short password failed too.");
						// The document is dropped before the exception is thrown, so this renderer
						// keeps no document after a failed password.
						mDoc = null;

						throw new PDFException("doc_password_validation");
					} else
						System.out.println("Short password passed.");
				}
				GlobalDataManager.getInstance().setPDFDoc(mDoc);

			} catch (PDFNetException e) {
				e.printStackTrace();

				throw new PDFException("doc_password_validation");

			}

		}
	}

	public Bitmap drawPage(int mPageNum, int sizeX, int sizeY, int patchX,
			int patchY, int patchWidth, int patchHeight, float scale) {

		Bitmap bmp = null;
		try {
			// Callers pass zero-based indexes, but the library counts pages from 1, so index 0
			// becomes page 1.
			int pageNum = mPageNum + 1;
			SDKManager.getInstance().setCurrentScale(scale);
			if (mDoc != null) {
				synchronized (mDoc) {
					mDoc.lockRead();
					Page page = mDoc.getPage(pageNum);
					if (page != null) {
						Rect mediabox = page.getMediaBox();

						PDFDraw draw = null;
						try {
							draw = new PDFDraw();
						} catch (PDFNetException e1) {
							Log.d("PDF TRON CRASH", "PdfDraw Crash ");
							e1.printStackTrace();
							mDoc.unlockRead();
							// Every early return releases the read lock first, because leaving the
							// synchronized block does not release it.
							return null;
						}
						mContext.getResources().getDisplayMetrics();
						draw.setDPI(10);
						draw.setImageSize(patchWidth, patchHeight);
						draw.setErrorReportProc(new ErrorReportProc() {
							@Override
							public void reportError(String message, Object data) {
								Log.e("PDFTron PDFDraw Error", message);
							}
						}, null);

						// Maps the screen patch into PDF space. x is divided by scale and shifted
						// by the media box origin, and y is flipped because PDF y grows upward.
						// For example, with scale 2, a media box at (0,0) of height 792, patchY
						// 200 and patchHeight 400, the crop runs from y 692 down to 492.
						double newX = patchX / scale + mediabox.getX1();
						double newY = mediabox.getHeight() - patchY / scale;
						Rect cropBox = new Rect(newX, newY + mediabox.getY1(),
								newX + patchWidth / scale, newY - patchHeight
										/ scale + mediabox.getY1());
						// The crop box is set only for the duration of the draw, so just the patch
						// fills the patchWidth by patchHeight image. It is restored to the media
						// box afterwards.
						page.setCropBox(cropBox);
						try {
							// An OutOfMemoryError here destroys the drawer, releases the lock and
							// returns null.
							System.gc();
							bmp = draw.getBitmap(page);
						} catch (OutOfMemoryError e) {
							Log.d("PDF TRON CRASH", "Bitmap crash ");
							draw.destroy();
							mDoc.unlockRead();
							return null;
						}

						page.setCropBox(mediabox);
						draw.destroy();
						mDoc.unlockRead();

					}
				}
			}
			return bmp;
		} catch (PDFNetException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public Bitmap drawPage(int mPageNum, int sizeX, int sizeY, int patchX,
			int patchY, int patchWidth, int patchHeight, float scale,
			boolean isNavigationMode) {
		Bitmap bmp = null;
		try {
			int pageNum = mPageNum + 1;
			if (mDoc != null) {
				synchronized (mDoc) {
					mDoc.lockRead();
					Page page = mDoc.getPage(pageNum);
					if (page != null) {
						Rect mediabox = page.getMediaBox();

						PDFDraw draw = null;
						try {
							draw = new PDFDraw();
						} catch (PDFNetException e1) {
							Log.d("PDF TRON CRASH", "PdfDraw Crash ");
							e1.printStackTrace();
							mDoc.unlockRead();
							return null;
						}
						int density = mContext.getResources()
								.getDisplayMetrics().densityDpi;
						// The DPI is set to the screen density only in navigation mode; otherwise
						// the drawer's default applies.
						if (isNavigationMode) {
							draw.setDPI(density);
						}

						draw.setImageSize(patchWidth, patchHeight);
						draw.setErrorReportProc(new ErrorReportProc() {
							@Override
							public void reportError(String message, Object data) {
								Log.e("PDFTron PDFDraw Error", message);
							}
						}, null);

						// As in the other overload, the media box origin is added, so the patch
						// maps onto pages whose media box does not start at (0,0).
						double newX = patchX / scale + mediabox.getX1();
						double newY = (mediabox.getHeight() - patchY / scale) + mediabox.getY1();
						Rect cropBox = new Rect(newX, newY, newX + patchWidth
								/ scale, newY - patchHeight / scale);
						page.setCropBox(cropBox);
						try {
							System.gc();
							bmp = draw.getBitmap(page);
						} catch (OutOfMemoryError e) {
							Log.d("PDF TRON CRASH", "Bitmap crash ");
							draw.destroy();
							mDoc.unlockRead();
							return null;
						}

						page.setCropBox(mediabox);
						draw.destroy();
						mDoc.unlockRead();

					}
				}
			}
			return bmp;
		} catch (PDFNetException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public Bitmap retreiveBitmap(int thumbnailWidth, int thumbnailHeight,
			int currentPage) {
		int pageNum = currentPage + 1;
		Bitmap bmp = null;
		try {
			synchronized (mDoc) {
				mDoc.lockRead();
				Page page = mDoc.getPage(pageNum);
				if (page != null) {
					// Renders the whole page at screen density into an image of the thumbnail
					// size. The current crop box is saved and set back after drawing.
					Rect mediabox = page.getCropBox();

					PDFDraw draw = null;
					try {
						int density = mContext.getResources()
								.getDisplayMetrics().densityDpi;
						draw = new PDFDraw(density);
						draw.setImageSize(thumbnailWidth, thumbnailHeight);
						draw.setErrorReportProc(new ErrorReportProc() {
							@Override
							public void reportError(String message, Object data) {
								LogReporter
										.getInstance()
										.error(mContext
												.getResources()
												.getString(
														R.string.fixedlayout_pdftron_error),
												message);

							}
						}, null);

						bmp = draw.getBitmap(page);
						page.setCropBox(mediabox);

						draw.destroy();
					} catch (OutOfMemoryError e) {
						Log.d("PDF TRON CRASH", "PdfDraw Crash ");
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// The lock is released here even when drawing failed, because the inner errors are
				// caught above.
				mDoc.unlockRead();
			}
		} catch (PDFNetException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bmp;
	}

	public PointF getPageSize(int pageNo) {
		// -1 is treated as the first page, so -1 and 0 both read page 1. A library error returns a
		// zero-size PointF.
		if (pageNo == -1) {
			pageNo = 0;
		}
		pageNo = pageNo + 1;
		try {
			Page page = mDoc.getPage(pageNo);
			return new PointF((float) page.getPageWidth(),
					(float) page.getPageHeight());
		} catch (PDFNetException e) {
			e.printStackTrace();
			return new PointF();
		}
	}

	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean deleteDir(File dir) {
		// Deletes depth first and returns false at the first child that cannot be removed. A null
		// path, or one that is neither a file nor a directory, also gives false.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

}
