package com.rentalio.epubreader.Utility;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) for the reader's key handling.
 */
public class Base64 {

	private Base64() {
	}

	/** Encodes the bytes as padded Base64 text on one line. */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
