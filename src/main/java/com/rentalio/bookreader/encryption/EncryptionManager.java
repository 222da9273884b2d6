/*
 * Wraps book data so that only its leading bytes are AES-encrypted. encryptHeader encrypts up to
 * 512 leading bytes with a key from keyPadding, prefixes the ciphertext length as 4 big-endian
 * bytes, and appends the rest unchanged. decryptHeader and decryptHeaderToByte reverse that
 * layout: they read the prefix with byteArrayToInt, decrypt that many bytes, and copy the
 * remainder into a cache temp file; decryptHeaderToByte then loads that file into memory and
 * deletes it. decryptForkey and getKey separately decrypt Base64 input in ECB mode under a
 * SHA-1-derived key.
 */
package com.rentalio.bookreader.encryption;

import android.content.Context;

import com.rentalio.bookreader.utils.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionManager {
	public static final int ENCRYPTION_BYTE_SIZE = 512;
	public static final int LIGHT_ENCRYPTION_SIZE = 128;
	public static final int STRONG_ENCRYPTION_SIZE = 512;

	public static byte[] encryptHeader(byte[] originalBytes, String key,
			int encryptionSize) throws Exception {

		// Only the first min(512, length) bytes are encrypted, so a 300-byte input encrypts all
		// 300 bytes and leaves an empty plain remainder.
		byte[] encryptData = new byte[Math.min(ENCRYPTION_BYTE_SIZE, originalBytes.length)];
		System.arraycopy(originalBytes, 0, encryptData, 0,
				encryptData.length);

		byte[] decryptData = new byte[originalBytes.length
				- encryptData.length];
		System.arraycopy(originalBytes, encryptData.length, decryptData, 0,
				decryptData.length);

		// PKCS5 padding grows the ciphertext to the next multiple of 16, so 512 bytes become 528;
		// because this length varies, it has to be stored in the prefix.
		byte[] encryptedHeaderBytes = EncryptionManager.encrypt(encryptData,
				key, encryptionSize);

		byte[] finalArray = new byte[encryptedHeaderBytes.length
				+ decryptData.length];

		System.arraycopy(encryptedHeaderBytes, 0, finalArray, 0,
				encryptedHeaderBytes.length);
		System.arraycopy(decryptData, 0, finalArray,
				encryptedHeaderBytes.length, decryptData.length);

		// The result is laid out as [4-byte big-endian ciphertext length][ciphertext][plain
		// remainder], which is the order decryptHeader expects when it reads the file.
		byte[] lengthOfHeader = toBytes(encryptedHeaderBytes.length);

		byte[] headerArray = new byte[finalArray.length + lengthOfHeader.length];

		System.arraycopy(lengthOfHeader, 0, headerArray, 0,
				lengthOfHeader.length);
		System.arraycopy(finalArray, 0, headerArray, lengthOfHeader.length,
				finalArray.length);

		return headerArray;
	}

	public static byte[] encrypt(byte[] value, String key, int encryptionSize)
			throws Exception {

		// The padded 16-character key supplies both the AES-128 key bytes and the IV, so decrypt
		// must derive it in exactly the same way for the round trip to work.
		key = keyPadding(key);

		SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");

		byte[] ivArray = key.getBytes();

		AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivArray);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, sks, ivSpec);

		return cipher.doFinal(value);
	}

	/**
	 * Adding 0x100 forces three hex digits, and substring(1) drops the leading 1: byte 0x0a gives
	 * "10a", which becomes "0a".
	 */
	public static String getHexString(byte[] b) throws Exception {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	public static File decryptHeader(Context context, String inputFilePath,
			String key, int encryptionSize) throws Exception {

		// The output is a uniquely named file in the cache directory; it is marked deleteOnExit
		// below and returned to the caller, who then owns it.
		File outputFile = File.createTempFile(UUID.randomUUID().toString()
				.replace("-", ""), "dat", context.getCacheDir());

		if (outputFile.exists()) {
			outputFile.delete();
		}

		outputFile.createNewFile();

		RandomAccessFile afd = new RandomAccessFile(inputFilePath, "r");

		RandomAccessFile afdownfile = new RandomAccessFile(outputFile, "rw");

		try {
			outputFile.deleteOnExit();

			byte[] headerSize = new byte[4];

			afd.read(headerSize, 0, headerSize.length);

			// Prefix bytes 00 00 02 10 give 528, which is the ciphertext length of an encrypted
			// 512-byte header.
			int headerByteSize = byteArrayToInt(headerSize, 0);

			byte[] headerData = new byte[headerByteSize];

			afd.seek(headerSize.length);

			afd.read(headerData, 0, headerData.length);

			System.gc();

			byte[] decryptData = EncryptionManager.decrypt(headerData, key,
					encryptionSize);

			System.gc();

			afdownfile.write(decryptData);

			// copy the unencrypted remainder in 1 MB chunks
			int start = headerSize.length + headerData.length;
			int size = 1024 * 1024 * 1;

			// The loop advances 1 MB per pass from just past the ciphertext. Since read reports
			// the real count, the last partial chunk is written at its true length, and a read at
			// end of file writes nothing.
			for (long i = start; i <= afd.length(); i += size) {
				byte[] bb = new byte[size];

				afd.seek(i);

				int read = afd.read(bb, 0, bb.length);

				if (read > 0) {
					afdownfile.write(bb, 0, read);
				}

				System.gc();
			}

			System.gc();

			afd.close();

			afdownfile.close();

		} catch (Exception e) {
			// Both files are closed before the exception is rethrown, so no handle stays open on
			// failure.
			afd.close();
			afdownfile.close();
			throw e;
		}

		return outputFile;
	}

	public static byte[] decrypt(byte[] value, String key, int encryptionSize)
			throws Exception {

		key = keyPadding(key);

		SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");

		byte[] ivArray = key.getBytes();

		AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivArray);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, sks, ivSpec);

		return cipher.doFinal(value);
	}

	/**
	 * The input is treated as Base64 text and decoded first, then decrypted with AES/ECB under
	 * getKey, so no IV is involved.
	 */
	public static byte[] decryptForkey(byte[] b, String key, int encryptionSize)
			throws Exception {

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		byte[] data = Base64.decode(b);
		return cipher.doFinal(data);
	}

	/**
	 * The key is the first 16 of the 20 SHA-1 digest bytes of the UTF-8 input. If the algorithm or
	 * encoding is unavailable, the method returns null.
	 */
	public static SecretKeySpec getKey(String input) {
		byte[] key;
		byte[] inputBytes;
		try {
			inputBytes = input.getBytes("UTF-8");
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			key = sha.digest(inputBytes);
			key = Arrays.copyOf(key, 16); // use only first 128 bit

			return new SecretKeySpec(key, "AES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return null;
	}

	/**
	 * Writes the int big-endian as the inverse of byteArrayToInt, so 528 becomes 00 00 02 10.
	 */
	private static byte[] toBytes(int i) {
		byte[] result = new byte[4];

		result[0] = (byte) (i >> 24);
		result[1] = (byte) (i >> 16);
		result[2] = (byte) (i >> 8);
		result[3] = (byte) (i);

		return result;
	}

	/**
	 * Reads 4 bytes from offset as a big-endian int; the 0xFF mask stops negative bytes from
	 * sign-extending into higher bits.
	 */
	public static int byteArrayToInt(byte[] b, int offset) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Base64-encodes the key bytes, then either pads with '0' up to 16 characters or keeps the
	 * first 16, giving an AES-128 length. A 4-character encoding gains twelve '0's, while a
	 * 24-character one is cut to 16.
	 */
	public static String keyPadding(String key) {

		key = Base64.encodeBytes(key.getBytes());

		StringBuilder currkey = new StringBuilder(key);

		if (currkey.length() < 16) {
			while (currkey.length() < 16) {
				currkey.append("0");
			}
			return currkey.toString();
		}

		return currkey.substring(0, 16);
	}

	/**
	 * Runs the same read, decrypt and copy steps as decryptHeader, then returns the whole
	 * decrypted file as one array, so the result must fit in memory.
	 */
	public static byte[] decryptHeaderToByte(Context context,
			String inputFilePath, String key, int encryptionSize)
			throws Exception {

		File outputFile = File.createTempFile(UUID.randomUUID().toString()
				.replace("-", ""), "dat", context.getCacheDir());

		if (outputFile.exists()) {
			outputFile.delete();
		}

		outputFile.createNewFile();

		RandomAccessFile afd = new RandomAccessFile(inputFilePath, "r");

		RandomAccessFile afdownfile = new RandomAccessFile(outputFile, "rw");

		try {
			outputFile.deleteOnExit();

			byte[] headerSize = new byte[4];

			afd.read(headerSize, 0, headerSize.length);

			int headerByteSize = byteArrayToInt(headerSize, 0);

			byte[] headerData = new byte[headerByteSize];

			afd.seek(headerSize.length);

			afd.read(headerData, 0, headerData.length);

			System.gc();

			byte[] decryptData = EncryptionManager.decrypt(headerData, key,
					encryptionSize);

			System.gc();

			afdownfile.write(decryptData);

			// copy the unencrypted remainder in 1 MB chunks
			int start = headerSize.length + headerData.length;
			int size = 1024 * 1024 * 1;

			for (long i = start; i <= afd.length(); i += size) {
				byte[] bb = new byte[size];

				afd.seek(i);

				int read = afd.read(bb, 0, bb.length);

				if (read > 0) {
					afdownfile.write(bb, 0, read);
				}

				System.gc();
			}

			System.gc();

			afd.close();

			afdownfile.close();

		} catch (Exception e) {
			afd.close();
			afdownfile.close();
			throw e;
		}

		// The file length is narrowed to int to size the buffer.
		int size = (int) outputFile.length();
		byte[] bytes = new byte[size];

		FileInputStream isStream = new FileInputStream(outputFile);

		isStream.read(bytes);

		isStream.close();

		// The temp file is removed once its contents have been read into memory.
		outputFile.delete();

		return bytes;
	}
}
