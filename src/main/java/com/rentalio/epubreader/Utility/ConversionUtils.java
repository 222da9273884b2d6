/*
 * Turns media assets stored in encrypted form back into something a caller can use: an ImageView,
 * a File or a path String, picked by a type code. getAssetFromPath sends each type to a helper.
 * Image, thumbnail and SVG helpers decrypt into a fresh cache file through EncryptionManager, so
 * the source stays encrypted. The audio and video helpers decrypt over the source path, after
 * keeping a "_encrypt" backup and adding the path to GlobalDataHolder's list.
 * encryptAllAssetsInFolder does the reverse over a folder tree. mIsencrypted is true and nothing
 * in this class reassigns it, so the decrypt branches are the ones that run.
 */
package com.rentalio.epubreader.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * This is the utility class to decrypt the files coming in the media folder.
 * It also provides API to encrypt the files
 * 
 *
 */
public class ConversionUtils 
{
	/**
	 * Type codes for getAssetFromPath: AUDIO and VIDEO return a path String, IMAGE and THUMBNAIL
	 * return an ImageView, IMAGE_FILE and IMAGE_SVG return a File.
	 */
	public static final int TYPE_AUDIO = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_THUMBNAIL = 3;
	public static final int TYPE_IMAGE_FILE = 4;
	public static final int TYPE_IMAGE_SVG = 5;
	
	/**
	 * Key used only by encrypt_external_link; setKey must store it first.
	 */
	private static String mEncryptionKey;
	/**
	 * Chooses between the decrypting branches and the branches that read the source path as plain
	 * data.
	 */
	private static boolean mIsencrypted=true;

	/**
	 * The context is not kept; every member of the class is static.
	 */
	public ConversionUtils(Context pContext)
	{

	}
	/**
	 * decrypt an asset.
	 * It will take care of the asset's file location.
	 * It decides whether to decrypt the asset with header only. 
	 * @param pContext
	 * @param pSource
	 * @param pType
	 * @param pKey
	 * @return decrypted object
	 * @throws Exception
	 */
	public static Object getAssetFromPath(Context pContext, String pSource,int pType, String pKey) throws Exception 
	{
		// A pType matching no case leaves this null, and null is returned.
		Object objToReturn=null;
		switch (pType) 
		{
		case TYPE_AUDIO:
			
			objToReturn=getDecryptedAudioFromPath(pContext, pSource, pKey);
			break;
		case TYPE_VIDEO:
			objToReturn=getDecryptedVideoFromPath(pContext, pSource, pKey);
			break;
		case TYPE_IMAGE:
			objToReturn=getDecryptedImageFromPath(pContext, pSource, pKey);
			break;

		case TYPE_THUMBNAIL:
			objToReturn=getDecryptedThumbnailFromPath(pContext, pSource, pKey);
			break;
			
		case TYPE_IMAGE_FILE:
			objToReturn=getDecryptedImageFileFromPath(pContext, pSource, pKey);
			break;
			
		case TYPE_IMAGE_SVG:
			objToReturn=getDecryptedSVGImageFileFromPath(pContext, pSource, pKey);
			break;
		}
		
		return objToReturn;
	}

	/**
	 * Utility method to decrypt the header of the encrypted asset. 
	 * @param context
	 * @param source
	 * @param pKey
	 * @return decrypted asset
	 * @throws Exception
	 */
	private static File decryptData(Context context, String source,String pKey) throws Exception 
	{
		// decryptHeader writes the plaintext to a new file in the cache directory, so the file at
		// source stays encrypted.
		File file = EncryptionManager.decryptHeader(context, source, pKey,EncryptionManager.LIGHT_ENCRYPTION_SIZE);
		return file;
	}
	private static File decryptSVGImageData(Context context, String source,String pKey) throws Exception 
	{
		// Same header format as decryptData, but the SVG variant reads the unencrypted remainder
		// in a single buffer.
		File file = EncryptionManager.decryptHeaderOfSVG(context, source, pKey,EncryptionManager.LIGHT_ENCRYPTION_SIZE);
		return file;
	}
	
	/**
	 * Utility method to decrypt the header of the encrypted asset. 
	 * @param context
	 * @param source
	 * @param pKey
	 * @return decrypted asset
	 * @throws Exception
	 */
	private static File decryptDataVideo(Context context, String source,String pKey) throws Exception 
	{
		// Unlike decryptData, this variant rewrites the file at source in place and returns a File
		// for that same path.
		File file = EncryptionManager.decryptHeadervideo(context, source, pKey,EncryptionManager.LIGHT_ENCRYPTION_SIZE);
		return file;
	}
	
	/**
	 * Utility method to decrypt the complete asset. 
	 * @param encryptedasset
	 * @param pKey
	 * @return decrypted asset
	 * @throws Exception
	 */
	private static byte[] decryptAudio(String encryptedasset,String pKey) throws Exception 
	{
		
		// Audio files are fully encrypted (see encryptAllAssetsInFolder), so the whole file is
		// read into memory and decrypted in one call.
		File encryptedFile = new File(encryptedasset);
		int length = (int) encryptedFile.length();
		byte[] bytes = new byte[length];
		FileInputStream in = new FileInputStream(encryptedFile);
		try {
			in.read(bytes);
		} finally {
			in.close();
		}
		// EncryptionManager.decrypt returns null on any failure; getMediaTemp then returns the
		// path without writing anything.
		byte[] decrypt = EncryptionManager.decrypt(bytes,  pKey ,128);
		return decrypt;
	}
	
	/**
	 * Decrypts a header-encrypted image to a cache file, decodes it and sets the bitmap as the
	 * background of a new ImageView.
	 */
	private static Object getDecryptedImageFromPath(Context context, String source, String pKey)
			throws Exception {
		Drawable image;
		if (mIsencrypted) {
			File encryptedAssetFile = decryptData(context, source, pKey);
			String decryptedAsset = encryptedAssetFile.getPath();

			// decodeFile reads the decrypted cache copy, not the encrypted source.
			Bitmap bmImg = BitmapFactory.decodeFile(decryptedAsset);
			ImageView iv = new ImageView(context);
			image = new BitmapDrawable(bmImg);
			iv.setBackgroundDrawable(image);
			return iv;
		} else {
			// Unencrypted branch: the drawable is built straight from the source path.
			image = Drawable.createFromPath(source);
			ImageView iv = new ImageView(context);
			iv.setBackgroundDrawable(image);
			return iv;
		}
	}
		
	
	/**
	 * Returns the decrypted cache File, so the caller can open it as a normal image file.
	 */
	private static Object getDecryptedImageFileFromPath(Context context, String source, String pKey)
			throws Exception 
			{
		
		if (mIsencrypted) {
			File encryptedAssetFile = decryptData(context, source, pKey);
			return encryptedAssetFile;
		} else {
			return new File(source);
		}
	}



	/**
	 * Returns the decrypted SVG as a cache File, or the source File when unencrypted.
	 */
	private static Object getDecryptedSVGImageFileFromPath(Context context, String source, String pKey)
			throws Exception 
			{
		
		if (mIsencrypted) {
			File encryptedAssetFile = decryptSVGImageData(context, source, pKey);
			return encryptedAssetFile;
		} else {
			return new File(source);
		}
	}

	/**
	 * Same as the image path, but the bitmap is decoded subsampled to make a reduced thumbnail.
	 */
	private static Object getDecryptedThumbnailFromPath(Context context,
	                                                    String source, String pKey) throws Exception {
		Drawable image;
		if (mIsencrypted) {
			File encryptedAssetFile = decryptData(context, source, pKey);
			String decryptedAsset = encryptedAssetFile.getPath();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size above 1 asks the decoder to skip pixels in each dimension, which
			// lowers the memory the thumbnail uses.
			options.inSampleSize = 3;
			Bitmap bmImg = BitmapFactory.decodeFile(decryptedAsset, options);
			ImageView iv = new ImageView(context);
			image = new BitmapDrawable(bmImg);
			iv.setBackgroundDrawable(image);
			return iv;
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 3;
			Bitmap bmImg = BitmapFactory.decodeFile(source, options);
			ImageView iv = new ImageView(context);
			image = new BitmapDrawable(bmImg);
			iv.setBackgroundDrawable(image);
			return iv;
		}
	}



	/**
	 * Returns the path to play from. After in-place decryption this is the source path itself.
	 */
	private static Object getDecryptedVideoFromPath(Context context,
	                                                String source, String pKey) throws Exception {
		if (mIsencrypted) 
		{
			try
			{
				File encryptedAssetFile = decryptDataVideo(context, source, pKey);
				String decryptedAsset = encryptedAssetFile.getPath();
				return decryptedAsset;
			}
			catch(OutOfMemoryError e)
			{
				// On OutOfMemoryError the literal "Error: Video" is returned in place of a path,
				// so callers must compare against it.
				return "Error: Video";
			}
			
		} 
		else 
		{
			return source;
		}	
	}

	/**
	 * Decrypts the whole audio file in place and returns its path.
	 * On out of memory the original path is returned.
	 */
	private static Object getDecryptedAudioFromPath(Context context,
	                                                String source, String pKey) throws Exception {
		if (mIsencrypted) 
		{
			try
			{
				System.out.print("decry :" + source);
				// source is passed as the path to write to, so the decrypted audio replaces the
				// encrypted file at source.
				return getMediaTemp(context, decryptAudio(source, pKey), source, pKey);
			}
			catch(OutOfMemoryError e)
			{
				// On OutOfMemoryError the path is returned with the file still encrypted.
				return source;
			}
		} 
		else 
		{
			return source;
		}	
	}



	/**
	 * Utility method to create a decrypted file
	 * @param context
	 * @param encodedAsset
	 * @param decryptedAssetPath
	 * @param source
	 * @return decrypted asset file path
	 */
	private static String getMediaTemp(Context context, byte[] encodedAsset,String decryptedAssetPath,String source) 
	{
		// Stays null if an IOException is caught, so the caller gets null.
		String fileName=null;
		try 
		{
			// Backup name: "media/a.mp3" becomes "media/a_encrypt.mp3".
			File tempFile =	new File(FilenameUtils.removeExtension((decryptedAssetPath))+"_encrypt."+FilenameUtils.getExtension(decryptedAssetPath));
			
			
			// asset and copy both point at decryptedAssetPath: asset is the backup source, and
			// copy is overwritten with the plaintext.
			File asset =    new File(decryptedAssetPath);
			File copy =		new File(decryptedAssetPath);
			
			// The path is added before the null check, so it is recorded even when decryption
			// failed.
			GlobalDataHolder.getInstance().getmPathEncrypts().add(decryptedAssetPath);
			
			// A null array means decryption failed; the file is left untouched and its path is
			// returned.
			if(encodedAsset == null)
			{
				return decryptedAssetPath;
			}
			// An existing backup is not replaced, so it keeps the first copy taken.
			if(!tempFile.exists())
			{
				tempFile.createNewFile();
				FileUtils.copyFile(asset, tempFile);
			}
			FileOutputStream out = new FileOutputStream(copy);
			try {
				out.write(encodedAsset);
			} finally {
				out.close();
			}
			fileName = copy.getPath();
		} catch (IOException e) {
		}
		return fileName;
	}
	
	/**
	 * An API to encrypt all the assets to decryption handling is in place while getting the assets
	 * from Media folder. 
	 * @param pContext
	 * @param pFolderPathToEncrypt
	 * @param pKey
	 * @throws Exception
	 */
	public static void encryptAllAssetsInFolder(Context pContext, File pFolderPathToEncrypt, String pKey) throws Exception
	{
		// A non-directory argument does nothing. Subdirectories are handled by recursion, and each
		// file is overwritten with its encrypted form.
		if(pFolderPathToEncrypt.isDirectory())
		{
			File[] files = pFolderPathToEncrypt.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					encryptAllAssetsInFolder(pContext, files[i], pKey);
				}
				
				else
				{
					File encryptedFile = files[i];
					int length = (int) encryptedFile.length();
					byte[] bytes = new byte[length];
					FileInputStream in = new FileInputStream(encryptedFile);
					try {
						in.read(bytes);
					} finally {
						in.close();
					}

					byte[] encryptedAsset;
					// The ".mp3" match is case-sensitive. Those files get whole-file encryption,
					// which decryptAudio expects. Every other file gets the length-prefixed header
					// format read by the decryptHeader methods.
					if(files[i].getPath().endsWith(".mp3"))
					{
						encryptedAsset = EncryptionManager.encrypt(bytes, pKey,EncryptionManager.LIGHT_ENCRYPTION_SIZE);
					}
					else
					{
						encryptedAsset = EncryptionManager.encryptHeader(bytes, pKey,EncryptionManager.LIGHT_ENCRYPTION_SIZE);
					}
					FileOutputStream out = new FileOutputStream(files[i]);
					try {
						out.write(encryptedAsset);
					} finally {
						out.close();
					}
				}
			}
		}
	}
	
	
	
	
	
	public static void setKey(String key) {
		mEncryptionKey=key;
	}

	
	
	/**
	 * Encrypts the string's bytes with mEncryptionKey and returns the ciphertext as Base64 text.
	 */
	public static String encrypt_external_link(String string) throws Exception 
	{
		byte[] bytesToEncrypt = new byte[string.length()];
		string =android.util.Base64.encodeToString(EncryptionManager.encrypt(string.getBytes(), mEncryptionKey,EncryptionManager.LIGHT_ENCRYPTION_SIZE), android.util.Base64.DEFAULT);
		return string;
	}

	/**
	 * Base64-decodes value, Blowfish-decrypts it with a fixed key, then Base64-decodes the result
	 * again. Any exception is printed and "" is returned.
	 */
	public static String convertBlowFishToBaseString(String value) 
	{
		String str = "";
		try 
		{
			SecretKeySpec secretKeySpec;
			secretKeySpec = new SecretKeySpec("BLOWFISH_KEY_PLACEHOLDER".getBytes(), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			byte[] decrypt = cipher.doFinal(android.util.Base64.decode(value.getBytes("UTF-8"), android.util.Base64.DEFAULT));
			decrypt = android.util.Base64.decode(decrypt,android.util.Base64.DEFAULT);
			str  = new String(decrypt);
	    } 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
		return str;
	}
	
	/**
	 * "a$:$b$:$c" becomes "a@b@c" and returns "b". Input with no separator yields a single token,
	 * and tokens[1] throws ArrayIndexOutOfBoundsException.
	 */
	public static String convertStringTOBlowfish(String streamingURL) 
	{
		streamingURL=streamingURL.replace("$:$", "@");
		String[] tokens = streamingURL.split("@");
		return tokens[1];
	}
	
}
