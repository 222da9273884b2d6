// Stand-in for com.pdftron.pdf.PDFDoc from the PDFTron PDFNet SDK, which no registry serves. Only
// the members the app uses. The PDF work itself is handed on to Apache PDFBox.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.SecurityHandler;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A PDF file. An encrypted one can be read only after initStdSecurityHandler() was given its user
 * or owner password; until then its pages can't be counted or read.
 */
public class PDFDoc {

	private final File mFile;
	/** The parsed document; null while it is encrypted and not unlocked. */
	private PDDocument mDocument;
	private SecurityHandler mSecurityHandler;
	private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

	public PDFDoc(String filepath) throws PDFNetException {
		mFile = new File(filepath);
		try {
			mDocument = PDDocument.load(mFile, "", PDFNet.memoryUsage());
		} catch (InvalidPasswordException e) {
			// Encrypted with a user password: readable once initStdSecurityHandler() unlocks it.
			mDocument = null;
		} catch (IOException e) {
			throw new PDFNetException("Cannot open " + filepath + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Unlocks an encrypted document with the password, which may be its user or its owner
	 * password, and gives it a security handler. Returns false if the password is wrong; that
	 * leaves the document as it was. A document without encryption has nothing to unlock and gets
	 * no handler.
	 */
	public boolean initStdSecurityHandler(String password) throws PDFNetException {
		if (mDocument != null && !mDocument.isEncrypted()) {
			return true;
		}
		PDDocument unlocked;
		try {
			unlocked = PDDocument.load(mFile, password, PDFNet.memoryUsage());
		} catch (InvalidPasswordException e) {
			return false;
		} catch (IOException e) {
			throw new PDFNetException("Cannot open " + mFile + ": " + e.getMessage(), e);
		}
		if (mDocument != null) {
			try {
				mDocument.close();
			} catch (IOException ignored) {
				// The copy read without the password is no longer used.
			}
		}
		mDocument = unlocked;
		mSecurityHandler = new SecurityHandler();
		return true;
	}

	public SecurityHandler getSecurityHandler() {
		return mSecurityHandler;
	}

	private PDDocument readable() throws PDFNetException {
		if (mDocument == null) {
			throw new PDFNetException("The document is encrypted: call initStdSecurityHandler with its password first");
		}
		return mDocument;
	}

	public int getPageCount() throws PDFNetException {
		return readable().getNumberOfPages();
	}

	/** The page with the 1-based number, or null if there is no such page. */
	public Page getPage(int pageNumber) throws PDFNetException {
		PDDocument document = readable();
		if (pageNumber < 1 || pageNumber > document.getNumberOfPages()) {
			return null;
		}
		return new Page(document, pageNumber - 1);
	}

	/** Holds off writers while the caller reads; other readers may read at the same time. */
	public void lockRead() throws PDFNetException {
		mLock.readLock().lock();
	}

	public void unlockRead() throws PDFNetException {
		mLock.readLock().unlock();
	}
}
