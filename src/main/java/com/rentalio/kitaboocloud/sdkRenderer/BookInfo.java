package com.rentalio.kitaboocloud.sdkRenderer;

import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;

/**
 * The book the reader opens, as the renderer asks for it: its unpacked folder, ID, ISBN and
 * whether its files are encrypted.
 */
public class BookInfo implements ClientBookInfoInterface {

	private final String mBookPath;
	private final long mBookID;
	private final String mBookISBN;
	private boolean mIsEncrypt;

	public BookInfo(String bookPath, long bookID, String bookISBN) {
		mBookPath = bookPath;
		mBookID = bookID;
		mBookISBN = bookISBN;
	}

	public void setBookEncrypt(boolean isEncrypt) {
		mIsEncrypt = isEncrypt;
	}

	@Override
	public long getBookID() {
		return mBookID;
	}

	@Override
	public String getBookPath() {
		return mBookPath;
	}

	@Override
	public boolean isEncrypt() {
		return mIsEncrypt;
	}

	@Override
	public String getBookISBN() {
		return mBookISBN;
	}
}
