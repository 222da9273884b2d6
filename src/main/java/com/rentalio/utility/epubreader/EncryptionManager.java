/*
 * Encrypts and decrypts bytes and files with AES in CBC mode with PKCS5 padding. The 16-character
 * key comes from keyPadding, and the same bytes serve as the IV. encryptHeader lays data out as a
 * 4-byte big-endian length, then the encrypted first block of up to 512 bytes, then the remaining
 * bytes unchanged. decryptHeader rebuilds the plain data in a cache temp file, while
 * decryptHeadervideo rewrites the file in place after keeping a copy. decryptString handles text
 * whose encrypted part sits between $$ markers.
 */
package com.rentalio.utility.epubreader;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class EncryptionManager {
	public static final int LIGHT_ENCRYPTION_SIZE = 128;

	public static final int STRONG_ENCRYPTION_SIZE = 512;

	/**
	 * How many leading bytes encryptHeader encrypts; any bytes past this offset are stored as
	 * plaintext.
	 */
	public static final int ENCRYPTION_BYTE_SIZE = 512;

	public static byte[] encryptHeader(final byte[] inputData, final String secKey, final int size) throws Exception {
		// Example: 1000 input bytes split into 512 to encrypt and 488 to keep; PKCS5 pads 512
		// bytes to 528, so the result is 4 + 528 + 488 = 1020 bytes, starting with the length 528.
		// A 100-byte input gives 4 + 112 bytes.
		final byte[] data = new byte[Math.min(ENCRYPTION_BYTE_SIZE, inputData.length)];

		System.arraycopy(inputData, 0, data, 0, data.length);
		final byte[] mData = new byte[inputData.length - data.length];

		System.arraycopy(inputData, data.length, mData, 0, mData.length);
		byte[] enData = encrypt(data, secKey, size);
		final byte[] faData = new byte[enData.length + mData.length];
		System.arraycopy(enData, 0, faData, 0, enData.length);
		System.arraycopy(mData, 0, faData, enData.length, mData.length);
		byte[] size1 = toBytes(enData.length);
		enData = null;
		final byte[] finalData = new byte[faData.length + size1.length];
		System.arraycopy(size1, 0, finalData, 0, size1.length);
		System.arraycopy(faData, 0, finalData, size1.length, faData.length);

		return finalData;
	}

	public static byte[] encrypt(final byte[] inputData, final String secKey, final int keySize) throws Exception {

		final String strKey = keyPadding(secKey);

		byte[] encrypted = null;
		final SecretKeySpec skeyspec = new SecretKeySpec(strKey.getBytes(), "AES");
		final byte[] ivkey = strKey.getBytes();
		@SuppressWarnings("deprecation")
		final IvParameterSpec iv = new IvParameterSpec(ivkey);
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeyspec, iv);
		encrypted = cipher.doFinal(inputData);

		return encrypted;

	}

	public static String getHexString(final byte[] b) throws Exception {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces a three-digit hex value, and dropping its first digit keeps two:
			// 0x0A becomes 10a, then 0a.
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static File decryptHeadervideo(final Context context, final String path, final String secKey, final int keySize) throws Exception {
		File tempFile = null;
		tempFile = new File(path);

		final File audioFile = new File(path);

		final File encryptedFile = new File(path);
		File tempFile2 = new File(path);
		// The encrypted original is copied to name_encrypt.ext only when no such copy exists,
		// before the file at path is overwritten with its decrypted form.
		tempFile2 = new File(FilenameUtils.removeExtension(path) + "_encrypt." + FilenameUtils.getExtension(path));

		if (!tempFile2.exists()) {
			tempFile2.createNewFile();
			FileUtils.copyFile(audioFile, tempFile2);
		}

		GlobalDataHolder.getInstance().getmPathEncrypts().add(path);

		final RandomAccessFile raf = new RandomAccessFile(path, "r");
		// Both handles open the same file. Decrypted bytes are always written at lower offsets
		// than the bytes still to be read, so no unread data is overwritten.
		final RandomAccessFile rfout = new RandomAccessFile(tempFile, "rw");
		try {
			byte[] size1 = new byte[4];
			raf.read(size1, 0, size1.length);
			final int me = byteArrayToInt(size1, 0);

			byte[] data1 = new byte[me];

			raf.seek(size1.length);
			raf.read(data1, 0, data1.length);

			size1 = null;
			System.gc();
			final byte[] outData = decrypt(data1, secKey, keySize);

			data1 = null;
			// decrypt returns null on failure; in that case the file is left as it was and
			// returned unchanged.
			if (outData == null) {
				raf.close();
				rfout.close();
				return encryptedFile;
			}
			System.gc();
			rfout.write(outData);
			// The plain tail starts after the 4-byte length and the me encrypted bytes, and it is
			// copied in 1 MiB chunks.
			long pointCutter = me + 4;
			final int BUFFER_SIZE = 1024 * 1024;
			while (true) {
				if (pointCutter > raf.length()) {
					break;
				}
				byte[] data = new byte[BUFFER_SIZE];
				raf.seek(pointCutter);
				int read = raf.read(data, 0, data.length);

				if (read > 0) {
					rfout.write(data, 0, read);
				}
				data = null;
				System.gc();
				pointCutter += BUFFER_SIZE;
			}
			// The decrypted header is shorter than the bytes it replaces, so the leftover end is
			// cut off: with me = 528 and a 512-byte plaintext, the file shrinks by 20 bytes.
			rfout.setLength(rfout.getFilePointer());
			System.gc();
			raf.close();
			rfout.close();
		} catch (final Exception e) {
			raf.close();
			rfout.close();
			throw e;
		}
		return encryptedFile;

	}

	public static File decryptHeader(final Context context, final String path, final String secKey, final int keySize) throws Exception {
		String out_file = UUID.randomUUID().toString();
		out_file = out_file.replace("-", "");
		// createTempFile already makes the file; it is deleted and recreated empty, then marked
		// for deletion when the VM exits.
		final File tempFile = File.createTempFile(out_file, "dat", context.getCacheDir());
		if (tempFile.exists()) {
			tempFile.delete();
		}
		tempFile.createNewFile();
		final RandomAccessFile raf = new RandomAccessFile(path, "r");
		final RandomAccessFile rfout = new RandomAccessFile(tempFile, "rw");
		try {
			tempFile.deleteOnExit();
			byte[] size1 = new byte[4];
			raf.read(size1, 0, size1.length);
			final int me = byteArrayToInt(size1, 0);
			byte[] data = new byte[me];

			raf.seek(size1.length);
			raf.read(data, 0, data.length);
			size1 = null;
			System.gc();
			final byte[] outData = decrypt(data, secKey, keySize);
			data = null;
			System.gc();
			rfout.write(outData);
			long pointCutter = me + 4;
			final int BUFFER_SIZE = 1024 * 1024;
			while (true) {
				if (pointCutter > raf.length()) {
					break;
				}
				data = new byte[BUFFER_SIZE];
				raf.seek(pointCutter);
				int read = raf.read(data, 0, data.length);

				if (read > 0) {
					rfout.write(data, 0, read);
				}
				data = null;
				System.gc();
				pointCutter += BUFFER_SIZE;
			}
			System.gc();
			raf.close();
			rfout.close();
		} catch (final Exception e) {
			raf.close();
			rfout.close();
			throw e;
		}
		return tempFile;

	}

	public static byte[] decrypt(final byte[] encrypt, final String secKey, final int keySize) throws Exception {
		byte[] decrypted = null;

		try {
			System.gc();

			final String strKey = keyPadding(secKey);

			final SecretKeySpec skeyspec = new SecretKeySpec(strKey.getBytes(), "AES");
			final byte[] ivkey = strKey.getBytes();

			@SuppressWarnings("deprecation")
			final IvParameterSpec iv = new IvParameterSpec(ivkey);
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			cipher.init(Cipher.DECRYPT_MODE, skeyspec, iv);
			// Any failure, such as a wrong key or bad padding, is caught and printed, so callers
			// get null instead of an exception.
			decrypted = cipher.doFinal(encrypt);

		} catch (final Exception e) {
			e.printStackTrace();
		}
		return decrypted;
	}

	/**
	 * Converts an integer to an array of bytes
	 * 
	 * @param number
	 *            - the int
	 * @return - the bytes array
	 */
	private static byte[] toBytes(final int number) {

		return new byte[] { (byte) (number >> 24), (byte) (number >> 16), (byte) (number >> 8), (byte) number };
	}

	/**
	 * Converts a byte array to an integer
	 * 
	 * @param byteArray
	 *            - the array to convert
	 * @param offset
	 *            - the offset to start at
	 * @return the integer
	 */
	public static int byteArrayToInt(final byte[] byteArray, final int offset) {
		int res = 0;
		for (int i = 0; i < 4; i++) {
			// Big-endian, the inverse of toBytes: {0, 0, 2, 16} gives 2*256 + 16 = 528.
			res += (byteArray[i + offset] & 0x000000FF) << ((4 - 1 - i) * 8);
		}
		return res;
	}

	/**
	 * Method to get the seckey after base64.
	 * 
	 * @return : 16 byte long new string
	 */
	public static String keyPadding(final String secKey) {
		final String part1 = Base64.encodeBytes(secKey.getBytes());
		final StringBuilder buf = new StringBuilder(part1);
		// Shorter encodings are padded with '0' characters and longer ones are truncated, so the
		// result always has 16 characters, the length of a 128-bit AES key.
		if (buf.length() < 16) {
			while (buf.length() < 16) {
				buf.append("0");
			}
			return buf.toString();
		} else {
			return buf.substring(0, 16);
		}

	}

	public static String decryptString(final String encrypted, final String key) {
		// Only the first $$-delimited segment is decrypted; text without one is returned as it is.
		String mSubstringBetw = substringBetween(encrypted, "$$", "$$");
		if (mSubstringBetw == null) {
			return encrypted;
		}
		// Every $$ marker is removed; on a decryption error, the segment's ciphertext stays in
		// place without its markers.
		String after = encrypted.replace("$$", "");
		String decrypted = "";
		try {
			final String strKey = keyPadding(key);
			final byte[] md = strKey.getBytes();
			final SecretKeySpec skeyspec = new SecretKeySpec(md, "AES");
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			@SuppressWarnings("deprecation")
			final IvParameterSpec iv = new IvParameterSpec(md);
			cipher.init(Cipher.DECRYPT_MODE, skeyspec, iv);
			final byte[] decodedValue = android.util.Base64.decode(mSubstringBetw, android.util.Base64.DEFAULT);
			final byte[] decryptedVal = cipher.doFinal(decodedValue);
			decrypted = new String(decryptedVal, Charset.forName("UTF-8"));

		} catch (final Exception e) {
			Log.e("e", "" + e);
			decrypted = mSubstringBetw;
		}

		// replace swaps every occurrence of the segment text, so 'Hi $$X$$!' becomes 'Hi '
		// followed by the plaintext of X and '!'.
		return after.replace(mSubstringBetw, decrypted);
	}

	public static String substringBetween(final String str, final String open, final String close) {
		if (str == null || open == null || close == null) {
			return null;
		}
		final int start = str.indexOf(open);
		if (start != -1) {
			// The close marker is searched for after the open one: for a$$b$$c with $$, the start
			// is 1, the end is 4 and the result is b.
			final int end = str.indexOf(close, start + open.length());
			if (end != -1) {
				return str.substring(start + open.length(), end);
			}
		}
		return null;
	}

}
