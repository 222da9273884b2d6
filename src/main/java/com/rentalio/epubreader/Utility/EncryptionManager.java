/*
 * AES/CBC helpers for two asset formats. The first is whole-content encryption (encrypt, decrypt).
 * The second is a header format: a 4-byte big-endian length, then the AES ciphertext of the first
 * 512 or fewer bytes, then the remaining bytes as plaintext. encryptHeader builds that format; the
 * three decryptHeader methods undo it, into a cache file or in place. keyPadding turns any key
 * string into 16 characters used for the AES key bytes. A separate PBKDF2-derived key with a fixed
 * IV serves encryptData and getValue, and decryptString decrypts a "$$"-delimited Base64 segment
 * inside text.
 */
package com.rentalio.epubreader.Utility;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Encryption utility to encrypt or decrypt the file content
 * 
 * 
 */
public class EncryptionManager
{
	/**
	 * Inputs to getRaw's PBKDF2 derivation: password, salt, 10 iterations and a 128-bit output,
	 * which gives a 16-byte AES key.
	 */
	private static final String AESSalt = "exampleSalt";
	/**
	 * Sixteen ASCII characters give the 16-byte IV that AES-CBC requires; used only by encryptData
	 * and getValue.
	 */
	private static final String initializationVector = "8119745113154120";
	private static final int pswdIterations = 10;
	private static final int keySize = 128;

	private static final String cypherInstance = "AES/CBC/PKCS5Padding";
	private static final String secretKeyInstance = "PBKDF2WithHmacSHA1";
	private static final String plainText = "PASSWORD_PLACEHOLDER";

	public static final int LIGHT_ENCRYPTION_SIZE = 128;
	public static final int STRONG_ENCRYPTION_SIZE = 512;
	/**
	 * ENCRYPTION_BYTE_SIZE caps how many leading bytes encryptHeader encrypts.
	 */
	public static final int ENCRYPTION_BYTE_SIZE = 512;
	
	/**
	 * Base64 text of AES ciphertext; getValue decrypts it with the PBKDF2 key.
	 */
	private static String lic = "JM9cuZMQutVandSOt2Df0XsZr5ymi9O4yPvlKOnXK9OQajkNhtIOIOJMsQ2EO9TVpUjk3h1ViG2j\n" +
			"FyIPWD/hZ2pEA2nEgISFeyuWwzIVbypVghhQQzM5ZNS7uXXWvQOZwBfcH89ooxXasOVCWMbt5zuS\n" +
			"H1CjZXeYobqVYhdp0wAERI+Ek3O2zGnd1WgiI2j7";
	/**
	 * Encrypt only the header (first ENCRYPTION_BYTE_SIZE bytes) and prefix
	 * the result with the length of the encrypted header.
	 * 
	 * @param plainBytes
	 * @param encryptionBaseKey
	 * @param encryptionSize
	 * @return
	 * @throws Exception
	 */
	public static byte[] encryptHeader(byte[] plainBytes, String encryptionBaseKey, int encryptionSize)
			throws Exception
	{
		// Encrypted Header of Image

		byte[] toEncrypt = new byte[Math.min(ENCRYPTION_BYTE_SIZE, plainBytes.length)];
		// Example with a 1000-byte input: 512 bytes are encrypted and 488 are copied as they are.
		// PKCS5 padding turns the 512 bytes into 528 bytes of ciphertext, so the result is 4 + 528
		// + 488 = 1020 bytes.
		System.arraycopy(plainBytes, 0, toEncrypt, 0, toEncrypt.length);

		byte[] rest = new byte[plainBytes.length - toEncrypt.length];
		System.arraycopy(plainBytes, toEncrypt.length, rest, 0, rest.length);

		byte[] encryptedToEncrypt = encrypt(toEncrypt, encryptionBaseKey, encryptionSize);

		byte[] returned = new byte[encryptedToEncrypt.length + rest.length];
		System.arraycopy(encryptedToEncrypt, 0, returned, 0, encryptedToEncrypt.length);
		System.arraycopy(rest, 0, returned, encryptedToEncrypt.length, rest.length);

		// The prefix stores the ciphertext length, for example {0,0,2,16} for 528, so decoders
		// know where the plaintext remainder starts.
		byte[] lenBytes = toBytes(encryptedToEncrypt.length);

		byte[] ret = new byte[returned.length + lenBytes.length];
		System.arraycopy(lenBytes, 0, ret, 0, lenBytes.length);
		System.arraycopy(returned, 0, ret, lenBytes.length, returned.length);

		return ret;
	}

	
	
	
	

	/**
	 * Encrypt bytes with AES/CBC, using the padded key as both key and IV.
	 * 
	 * @param plainBytes
	 * @param encryptionBaseKey
	 * @param encryptionSize
	 * @return
	 * @throws Exception
	 */

	public static byte[] encrypt(byte[] plainBytes, String encryptionBaseKey, int encryptionSize) throws Exception
	{
		// keyPadding always yields 16 Base64 characters, hence 16 key bytes, which selects
		// AES-128.
		String key = keyPadding(encryptionBaseKey);
		SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");

		byte[] initVector = key.getBytes();

		// Create cipher
		IvParameterSpec initializationVectorSpect = new IvParameterSpec(initVector);
		Cipher mAEScipher = Cipher.getInstance(cypherInstance);
		mAEScipher.init(Cipher.ENCRYPT_MODE, sks, initializationVectorSpect);

		// Encrypt
		byte[] encryptedBytes = mAEScipher.doFinal(plainBytes);

		return encryptedBytes;
	}

	/**
	 * Generate Hexadecimal String
	 * 
	 * @param bytes
	 * @return
	 * @throws Exception
	 */
	public static String getHexString(byte[] bytes) throws Exception
	{
		String hexString = "";

		for (int i = 0; i < bytes.length; i++)
		{
			// Adding 0x100 forces three hex digits before the leading "1" is dropped, so 0x0a
			// gives "10a" and then "0a", keeping the zero.
			String hexChar = Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
			hexString += hexChar;
		}
		return hexString;
	}
	

	/**
	 * Decrypts a header-format file in place. A "_encrypt" backup is made once, the path is
	 * recorded in GlobalDataHolder, and the same file is opened for reading and for writing.
	 */
	public static File decryptHeadervideo(Context context,String encryptedAsset, String encryptionBaseKey, int encryptionSize) throws Exception {
		
		File decryptedFile = new File(encryptedAsset);
		File tempFile =	new File(FilenameUtils.removeExtension((encryptedAsset))+"_encrypt."+FilenameUtils.getExtension(encryptedAsset));
		File asset =    new File(encryptedAsset);
		File copy =		new File(encryptedAsset);
		
		if(!tempFile.exists())
		{
			tempFile.createNewFile();
			FileUtils.copyFile(asset, tempFile);
		}
		// The path is recorded before decryption, so a failed attempt is recorded too.
		GlobalDataHolder.getInstance().getmPathEncrypts().add(encryptedAsset);


		// Encrypted Header of Image
		RandomAccessFile inFile = new RandomAccessFile(encryptedAsset, "r");
		RandomAccessFile out = new RandomAccessFile(decryptedFile, "rw");
		try
		{
			byte[] encryptAssetHeader = new byte[4];

			inFile.read(encryptAssetHeader, 0, encryptAssetHeader.length);
			// The first four bytes give the ciphertext length written by encryptHeader.
			int lengthOfRest =  byteArrayToInt(encryptAssetHeader, 0);
			
			byte[] encryptedAssetRestBytes = new byte[lengthOfRest];
			
			inFile.seek(encryptAssetHeader.length);
			inFile.read(encryptedAssetRestBytes, 0, encryptedAssetRestBytes.length);
			
			System.gc();
			byte[] decryptedHeader = decrypt(encryptedAssetRestBytes, encryptionBaseKey, encryptionSize);
			// decrypt returns null on failure; the file is left as it was and returned.
			if(decryptedHeader == null)
			{
				inFile.close();
				out.close();
				return new File(encryptedAsset);
			}
			
			
			System.gc();
			out.write(decryptedHeader);
			
			// The plaintext header is shorter than the prefix plus ciphertext, so each write lands
			// behind the next read and no unread data is overwritten.
			int restOffset = (encryptAssetHeader.length + (encryptedAssetRestBytes.length));

			// copy the unencrypted remainder in 1 MB chunks
			while (restOffset <= inFile.length())
			{

				byte[] restOfData = new byte[1024 * 1024];
				inFile.seek(restOffset);
				int read = inFile.read(restOfData, 0, restOfData.length);

				if (read > 0)
				{
					out.write(restOfData, 0, read);
				}
				System.gc();
				restOffset += restOfData.length;
			}
			// Truncation drops the stale tail. For the 1020-byte example, 1000 plaintext bytes are
			// written, and the last 20 old bytes would otherwise remain.
			out.setLength(out.getFilePointer());
			System.gc();
			inFile.close();
			out.close();
			return decryptedFile;
		}
		catch(Exception e)
		{
			inFile.close();
			out.close();
			throw e;
		}
	}

	/**
	 * Decrypt only header
	 * 
	 * @param context
	 * @param encryptedAsset
	 * @param encryptionBaseKey
	 * @param encryptionSize
	 * @return
	 * @throws Exception
	 */
	public static File decryptHeader(Context context,String encryptedAsset, String encryptionBaseKey, int encryptionSize)
			throws Exception
	{
		File decryptedFile = null;
		// Writes to a new, randomly named file in the cache directory; the source file is never
		// modified.
		decryptedFile = File.createTempFile(UUID.randomUUID().toString().replace("-", ""), "dat", context.getCacheDir());
		if (decryptedFile.exists())
		{
			decryptedFile.delete();
		}
		decryptedFile.createNewFile();
		
		// Encrypted Header of Image
		RandomAccessFile inFile = new RandomAccessFile(encryptedAsset, "r");
		RandomAccessFile out = new RandomAccessFile(decryptedFile, "rw");
		try
		{
			// Asks the VM to delete the plaintext copy when it exits.
			decryptedFile.deleteOnExit();
			byte[] encryptAssetHeader = new byte[4];

			inFile.read(encryptAssetHeader, 0, encryptAssetHeader.length);
			int lengthOfRest =  byteArrayToInt(encryptAssetHeader, 0);
			
			byte[] encryptedAssetRestBytes = new byte[lengthOfRest];
			
			inFile.seek(encryptAssetHeader.length);
			inFile.read(encryptedAssetRestBytes, 0, encryptedAssetRestBytes.length);
			
			System.gc();
			byte[] decryptedHeader = decrypt(encryptedAssetRestBytes, encryptionBaseKey, encryptionSize);
			
			System.gc();
			// If decrypt returned null, this write throws; the catch closes both files and
			// rethrows.
			out.write(decryptedHeader);
			
			// Offset where the unencrypted remainder begins: 4 prefix bytes plus the ciphertext
			// length.
			int restOffset = (encryptAssetHeader.length + (encryptedAssetRestBytes.length));

			// copy the unencrypted remainder in 1 MB chunks
			while (restOffset <= inFile.length())
			{

				byte[] restOfData = new byte[1024 * 1024];
				inFile.seek(restOffset);
				int read = inFile.read(restOfData, 0, restOfData.length);

				if (read > 0)
				{
					out.write(restOfData, 0, read);
				}
				System.gc();
				restOffset += restOfData.length;
			}
			System.gc();
			inFile.close();
			out.close();
			return decryptedFile;
		}
		catch(Exception e)
		{
			inFile.close();
			out.close();
			throw e;
		}
	}
	
	/**
	 * Encrypts text with the PBKDF2-derived key and fixed IV and returns it as Base64. getValue
	 * reverses the same steps.
	 */
	public static String encryptData(String encodedText) throws Exception
	{
		String returnValue = null;
		SecretKeySpec sks = new SecretKeySpec(getRaw(plainText, AESSalt), "AES");
		// Create cipher
		IvParameterSpec iv = new IvParameterSpec(initializationVector.getBytes());
		Cipher cipher = Cipher.getInstance(cypherInstance);
		cipher.init(Cipher.ENCRYPT_MODE, sks, iv);
		byte[] encrypted = cipher.doFinal(encodedText.getBytes());
		returnValue = android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);
		return returnValue;
	}
	
	public static String getValue() throws Exception
	{
		
		// Decrypts lic with the same key and IV as encryptData and returns the result as UTF-8
		// text.
		byte[] someStringBytes = android.util.Base64.decode(lic,android.util.Base64.DEFAULT);

		SecretKeySpec sks = new SecretKeySpec(getRaw(plainText, AESSalt), "AES");
		// Create cipher
		Cipher cipher = Cipher.getInstance(cypherInstance);
		cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(initializationVector.getBytes()));

		byte[] decryptedBytes = cipher.doFinal(someStringBytes);

		String decodedString = new String(decryptedBytes, "UTF-8");

		return decodedString;
	}
	
	/**
	 * Derives raw AES key bytes with PBKDF2-HMAC-SHA1. On failure it returns an empty array, which
	 * SecretKeySpec rejects with IllegalArgumentException.
	 */
	private static byte[] getRaw(String plainText, String salt)
	{
		try
		{
			SecretKeyFactory factory = SecretKeyFactory.getInstance(secretKeyInstance);
			KeySpec spec = new PBEKeySpec(plainText.toCharArray(), salt.getBytes(), pswdIterations, keySize);
			return factory.generateSecret(spec).getEncoded();
		}
		catch (InvalidKeySpecException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return new byte[0];
	}
	/**
	 * Any exception, such as a wrong key or bad padding, is printed and turned into a null return,
	 * so every caller must check for null.
	 */
	public static byte[] decrypt(byte[] bytesToDecrypt, String encryptionBaseKey, int encryptionSize) throws Exception
	{
		try
		{	
			System.gc();
			String key = keyPadding(encryptionBaseKey);
			SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");
	
			byte[] initVector = key.getBytes();
	
			IvParameterSpec initializationVectorSpect = new IvParameterSpec(initVector);
			Cipher mAEScipher = Cipher.getInstance(cypherInstance);
			mAEScipher.init(Cipher.DECRYPT_MODE, sks, initializationVectorSpect);
	
			
			byte[] decryptedBytes = mAEScipher.doFinal(bytesToDecrypt);
	
			return decryptedBytes;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		
	}

	/**
	 * Big-endian encoding, most significant byte first: 528 (0x210) becomes {0,0,2,16}.
	 */
	private static byte[] toBytes(int i)
	{
		byte[] result = new byte[4];

		result[0] = (byte) (i >> 24);
		result[1] = (byte) (i >> 16);
		result[2] = (byte) (i >> 8);
		result[3] = (byte) (i);

		return result;
	}

	/**
	 * Reverses toBytes on b[offset..offset+3]: {0,0,2,16} gives (2<<8)+16 = 528.
	 */
	public static int byteArrayToInt(byte[] b, int offset)
	{
		int value = 0;
		for (int i = 0; i < 4; i++)
		{
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Takes Base64.encodeBytes of the key, then pads it with '0' up to 16 characters or cuts it to
	 * the first 16. A 10-character encoding gains six zeros.
	 */
	public static String keyPadding(String key)
	{
		StringBuilder finalString = new StringBuilder(Base64.encodeBytes(key.getBytes()));
		if (finalString.length() < 16)
		{
			while (finalString.length() < 16)
			{
				finalString.append("0");
			}
			return finalString.toString();
		}
		else
		{
			return finalString.substring(0, 16);
		}
	}
	
	/**
	 * Decrypts the first "$$...$$" segment with keyPadding(pKey) as key and IV. Text without a
	 * complete pair is returned unchanged. All "$$" markers are removed, and every occurrence of
	 * the ciphertext is replaced by the plaintext. If decryption fails, the ciphertext stays in
	 * place with the markers removed.
	 */
	public static String decryptString(String data,String pKey) 
	{
		String encryptedPart=substringBetween(data,"$$","$$");
		if (encryptedPart == null)
		{
			return data;
		}
		data=data.replace("$$", "");
		String decryptedData = "" ;
		SecretKeySpec sks;
		try {
			
			// Create key and cipher
			byte[] key = keyPadding(pKey).getBytes();
			sks = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, sks ,new IvParameterSpec(key));
			// decrypt the text
			byte[] decryptedWithoutPadding = cipher.doFinal(android.util.Base64.decode(encryptedPart, android.util.Base64.DEFAULT));
			decryptedData = new String(decryptedWithoutPadding, Charset.forName("UTF-8")); 
	   }
		catch (Exception e) 
		{
			Log.e("e", ""+e);
			decryptedData = encryptedPart;
	   }
		return data.replace(encryptedPart,decryptedData);
	}
	
	/**
	 * Example: ("a$$b$$c", "$$", "$$") finds open at 1, searches for close from 3, finds it at 4
	 * and returns "b". A null argument or a missing delimiter returns null.
	 */
	public static String substringBetween(String str, String open, String close) 
	{
		if (str == null || open == null || close == null)
		{
			return null;
		}
		int start = str.indexOf(open);
		if (start != -1) 
		{
			int end = str.indexOf(close, start + open.length());
			if (end != -1) 
			{
				return str.substring(start + open.length(), end);
			}
		}
		return null;
	}


	/**
	 * Same output as decryptHeader, but the whole unencrypted remainder is read into one array
	 * sized to the file length minus the prefix and ciphertext.
	 */
	public static File decryptHeaderOfSVG(Context con, String pwfilepath,String decrypt128bit, int i) throws Exception {
		// Encrypted Header of Image
		File decryptedFile = null;
		decryptedFile = File.createTempFile(UUID.randomUUID().toString().replace("-", ""), "dat", con.getCacheDir());
		if (decryptedFile.exists())
		{
			decryptedFile.delete();
		}
		decryptedFile.createNewFile();
		
		// Encrypted Header of Image
		RandomAccessFile inFile = new RandomAccessFile(pwfilepath, "r");
		RandomAccessFile out = new RandomAccessFile(decryptedFile, "rw");
		try
		{
			decryptedFile.deleteOnExit();
			byte[] encryptAssetHeader = new byte[4];

			inFile.read(encryptAssetHeader, 0, encryptAssetHeader.length);
			int lengthOfRest =  byteArrayToInt(encryptAssetHeader, 0);
			
			byte[] encryptedAssetRestBytes = new byte[lengthOfRest];
			
			inFile.seek(encryptAssetHeader.length);
			inFile.read(encryptedAssetRestBytes, 0, encryptedAssetRestBytes.length);
			
			System.gc();
			byte[] decryptedHeader = decrypt(encryptedAssetRestBytes, decrypt128bit, i);
			
			System.gc();
			out.write(decryptedHeader);
			
			int length = encryptAssetHeader.length + lengthOfRest;
			byte[] restOfData = new byte[(int) (inFile.length() - (encryptAssetHeader.length + lengthOfRest))]; 
			inFile.seek(length);
			inFile.read(restOfData, 0, restOfData.length);

			
			out.write(restOfData);
			System.gc();	
			
			System.gc();
			inFile.close();
			out.close();
			return decryptedFile;
		}
		catch(Exception e)
		{
			inFile.close();
			out.close();
			throw e;
		}
	}
}
