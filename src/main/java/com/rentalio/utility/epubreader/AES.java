/*
 * Decrypts byte arrays with AES in CBC mode with PKCS5 padding, using one 16-byte value from
 * keyPadding as both key and IV. The constructor separately derives a 128-bit key from a SHA1PRNG
 * generator seeded with the id's bytes, storing null if either algorithm is unavailable.
 */
package com.rentalio.utility.epubreader;

import com.rentalio.epubreader.Utility.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	byte[] key;

	public AES(String keyId) throws Exception {
		this.key = getKey(keyId);
	}

	private byte[] getKey(String KeyId) {
		byte[] keyId = KeyId.getBytes();

		KeyGenerator keyGen;
		try {
			keyGen = KeyGenerator.getInstance("AES");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		SecureRandom sr;
		try {
			sr = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		sr.setSeed(keyId);
		keyGen.init(128, sr);
		SecretKey sk = keyGen.generateKey();
		return sk.getEncoded();
	}

	/**
	 * Base64-encodes the id and forces the text to exactly 16 characters, padding with '0' or
	 * truncating. For example, "abc" encodes to YWJj and becomes YWJj plus twelve zeros. Base64
	 * text is ASCII, so this gives 16 bytes, the AES-128 key size.
	 */
	public static String keyPadding(String keyId) {

		String encodedKey = Base64.encodeBytes(keyId.getBytes());
		StringBuilder sb = new StringBuilder(encodedKey);

		if (sb.length() < 16) {
			while (sb.length() < 16) {
				sb.append("0");
			}
			return sb.toString();
		}

		return sb.substring(0, 16);
	}

	public static byte[] decrypt(byte[] encryptedData, String keyId, int mode) throws Exception
	{
		keyId = keyPadding(keyId);
		Key key = new SecretKeySpec(keyId.getBytes("utf-8"), "AES");
		IvParameterSpec iv = new IvParameterSpec(keyId.getBytes());
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		
		// doFinal throws if the data length is not a multiple of 16 or if the padding check fails
		// after decryption.
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		return cipher.doFinal(encryptedData);
	}
}
