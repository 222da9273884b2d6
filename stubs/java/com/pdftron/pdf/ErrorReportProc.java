// Stand-in for com.pdftron.pdf.ErrorReportProc from the PDFTron PDFNet SDK, which no registry
// serves. Only the members the app uses.
package com.pdftron.pdf;

/** Told by PDFDraw about an error met while drawing a page, with the data given alongside it. */
public interface ErrorReportProc {
	void reportError(String message, Object data);
}
