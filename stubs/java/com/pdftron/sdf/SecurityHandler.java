// Stand-in for com.pdftron.sdf.SecurityHandler from the PDFTron PDFNet SDK, which no registry
// serves. Only the members the app uses (none: callers test only whether a document has one).
package com.pdftron.sdf;

/**
 * The standard security handler of an encrypted document that was opened with its password.
 * PDFDoc.getSecurityHandler() gives one only after PDFDoc.initStdSecurityHandler() unlocked the
 * document; a wrong password, or a document without encryption, leaves it null.
 */
public class SecurityHandler {

	public SecurityHandler() {
	}
}
