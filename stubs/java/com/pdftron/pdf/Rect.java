// Stand-in for com.pdftron.pdf.Rect from the PDFTron PDFNet SDK, which no registry serves. Only the
// members the app uses.
package com.pdftron.pdf;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

/** A rectangle in PDF units given by two corners (x1, y1) and (x2, y2), in either order. */
public class Rect {

	private final double mX1;
	private final double mY1;
	private final double mX2;
	private final double mY2;

	public Rect(double x1, double y1, double x2, double y2) {
		mX1 = x1;
		mY1 = y1;
		mX2 = x2;
		mY2 = y2;
	}

	static Rect of(PDRectangle box) {
		return new Rect(box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
	}

	/** The same area with its lower-left corner first, as PDFBox keeps boxes. */
	PDRectangle toPDRectangle() {
		float left = (float) Math.min(mX1, mX2);
		float bottom = (float) Math.min(mY1, mY2);
		return new PDRectangle(left, bottom, (float) Math.abs(mX2 - mX1), (float) Math.abs(mY2 - mY1));
	}

	public double getX1() {
		return mX1;
	}

	public double getY1() {
		return mY1;
	}

	public double getHeight() {
		return Math.abs(mY2 - mY1);
	}
}
