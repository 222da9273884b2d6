// Stand-in for com.pdftron.pdf.Page from the PDFTron PDFNet SDK, which no registry serves. Only the
// members the app uses. The PDF work itself is handed on to Apache PDFBox.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/**
 * A page of a PDFDoc. Its size is that of its crop box, in PDF units (1/72 inch), with width and
 * height swapped for a page turned by a quarter. Setting the crop box changes what PDFDraw draws.
 */
public class Page {

	private final PDDocument mDocument;
	private final int mIndex;
	private final PDPage mPage;

	Page(PDDocument document, int index) {
		mDocument = document;
		mIndex = index;
		mPage = document.getPage(index);
	}

	PDDocument document() {
		return mDocument;
	}

	/** 0-based index of the page in its document. */
	int index() {
		return mIndex;
	}

	boolean isTurnedQuarter() {
		return mPage.getRotation() % 180 != 0;
	}

	public Rect getMediaBox() throws PDFNetException {
		return Rect.of(mPage.getMediaBox());
	}

	public Rect getCropBox() throws PDFNetException {
		return Rect.of(mPage.getCropBox());
	}

	public void setCropBox(Rect box) throws PDFNetException {
		mPage.setCropBox(box.toPDRectangle());
	}

	public double getPageWidth() throws PDFNetException {
		return isTurnedQuarter() ? mPage.getCropBox().getHeight() : mPage.getCropBox().getWidth();
	}

	public double getPageHeight() throws PDFNetException {
		return isTurnedQuarter() ? mPage.getCropBox().getWidth() : mPage.getCropBox().getHeight();
	}
}
