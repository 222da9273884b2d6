package com.rentalio.bookreader.utils;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, on one line) for the fixed-layout reader: the
 * PDF password and the renderer's cache key, and the keys of the encryption manager.
 */
public class Base64 {

	private Base64() {
	}

	/** Encodes the bytes as padded Base64 text on one line. */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	/** Decodes Base64 text given as bytes; line breaks and padding are accepted. */
	public static byte[] decode(byte[] source) {
		return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
	}
}
