package com.rentalio.utility.epubreader;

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

public class ConversionUtils {

	private static String mEncryptionKey;
	private static boolean mIsencrypted = true;

	public static final int TYPE_AUDIO = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_THUMBNAIL = 3;
	public static final int TYPE_IMAGE_FILE = 4;

	public ConversionUtils(Context applicationContext) {

	}

	// This method will decide which type of assets to be returned. It can
	// return from a image, video, audio or thumbnail.
	public static Object getAssetFromPath(Context mContext, String mPath, int type, String secKey) throws Exception {
		Object mObj = null;
		switch (type) {
		case TYPE_VIDEO:

			mObj = getDecryptedVideoFromPath(mContext, mPath, secKey);

			break;
		case TYPE_IMAGE:
			mObj = getDecryptedImageFromPath(mContext, mPath, secKey);
			break;

		case TYPE_THUMBNAIL:
			mObj = getDecryptedThumbnailFromPath(mContext, mPath, secKey);
			break;

		case TYPE_AUDIO:
			mObj = getDecryptedAudioFromPath(mContext, mPath, secKey);
			break;
		case TYPE_IMAGE_FILE:
			mObj = getDecryptedImageFileFromPath(mContext, mPath, secKey);
			break;
		default:
			break;
		}

		return mObj;

	}

	// This method returns the decrypted assets file.
	private static File decryptData(Context mContext, String path, String secKey) throws Exception {
		File header = EncryptionManager.decryptHeader(mContext, path, secKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
		return header;
	}

	// This method returns the decrypted video.
	private static File decryptDataVideo(Context mContext, String videoPath, String secKey) throws Exception {
		File video = EncryptionManager.decryptHeadervideo(mContext, videoPath, secKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
		return video;

	}

	// This method returns the decrypted audio bytes.
	private static byte[] decryptAudio(String path, String secKey) throws Exception {
		byte[] buffer;
		File data = new File(path);
		buffer = new byte[(int) data.length()];
		FileInputStream fis = new FileInputStream(data);
		try {
			fis.read(buffer);
		} finally {
			fis.close();
		}
		byte[] header = EncryptionManager.decrypt(buffer, secKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
		return header;
	}

	// This method returns the decrypted Images.
	private static Object getDecryptedImageFromPath(Context mContext, String path, String secKey) throws Exception {
		final Object mObject;
		if (mIsencrypted) {
			File imageFile = decryptData(mContext, path, secKey);
			Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
			ImageView imgView = new ImageView(mContext);
			imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			mObject = imgView;
		} else {
			final Drawable drawable = Drawable.createFromPath(path);
			ImageView imgView = new ImageView(mContext);
			imgView.setBackgroundDrawable(drawable);
			mObject = imgView;
		}
		return mObject;
	}

	// This method returns the decrypted Images file.
	private static Object getDecryptedImageFileFromPath(Context mContext, String path, String secKey) throws Exception {
		final Object mObject;
		if (mIsencrypted) {
			File imageFile = decryptData(mContext, path, secKey);
			mObject = imageFile;
		} else {
			mObject = new File(path);
		}
		return mObject;
	}

	// This method returns the decrypted thumbnail.
	private static Object getDecryptedThumbnailFromPath(Context mContext, String path, String secKey) throws Exception {
		final Object mObject;
		if (mIsencrypted) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 3;
			File imageFile = decryptData(mContext, path, secKey);
			Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
			ImageView imgView = new ImageView(mContext);
			imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			mObject = imgView;

		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 3;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			ImageView imgView = new ImageView(mContext);
			imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			mObject = imgView;
		}
		return mObject;
	}

	// This method returns the path of the decrypted video file.
	private static Object getDecryptedVideoFromPath(Context mContext, String path, String secKey) throws Exception {
		Object mObject;
		if (mIsencrypted) {
			try {
				File imageFile = decryptDataVideo(mContext, path, secKey);
				mObject = imageFile.getPath();
			} catch (OutOfMemoryError e) {
				mObject = "Error: Video";
			}
		} else {
			mObject = path;
		}
		return mObject;
	}

	// This method returns the path of the decrypted audio file.
	private static Object getDecryptedAudioFromPath(Context mContext, String path, String secKey) throws Exception {
		Object mObject;
		if (mIsencrypted) {
			try {
				System.out.print("decry :" + path);
				String audioPath = getMediaTemp(mContext, decryptAudio(path, secKey), path, secKey);
				mObject = audioPath;
			} catch (OutOfMemoryError e) {
				throw new Exception("Error: Audio", e);
			}
		} else {
			mObject = path;
		}
		return mObject;
	}

	/**
	 * Keeps a copy of the encrypted media next to it (with an "_encrypt" suffix), then writes the decrypted bytes over the original path and returns it.
	 * 
	 * @param context
	 *            : Context of the application.
	 * @param audio_byte
	 *            : The Decrypted audio that needs to be written.
	 * @param path
	 *            : The Real path of the audio
	 * @return: Path of the decrypted audio file, the given path if there are no decrypted bytes, otherwise null.
	 */
	private static String getMediaTemp(Context context, byte[] audio_byte, String path, String secKey) {

		FileOutputStream stream;

		String media = null;
		try {

			File audioFile = new File(path);
			File tempFile = new File(FilenameUtils.removeExtension(path) + "_encrypt." + FilenameUtils.getExtension(path));

			File encryptedFile = new File(path);
			File decryptedFile = new File(path);

			GlobalDataHolder.getInstance().getmPathEncrypts().add(path);

			if (audio_byte == null) {
				return path;
			}

			if (!tempFile.exists()) {
				tempFile.createNewFile();
				FileUtils.copyFile(audioFile, tempFile);
			}

			stream = new FileOutputStream(decryptedFile);

			try {
				stream.write(audio_byte);
			} finally {
				stream.close();
			}

			media = decryptedFile.getPath();

		} catch (IOException exception) {

		}
		return media;

	}

	/**
	 * This method will encrypt the whole folder with all the files in it with the given seckey.
	 * 
	 * @param mContext
	 *            : Context of the application
	 * @param folder
	 *            : The path of the folder that contains items.
	 * @param secKey
	 *            : The security key.
	 * @throws Exception
	 */
	public static void encryptAllAssetsInFolder(Context mContext, File folder, String secKey) throws Exception {
		if (folder.isDirectory()) {

			File[] mFolders = folder.listFiles();

			for (int i = 0; i < mFolders.length; i++) {

				File target = mFolders[i];
				if (target.isDirectory()) {
					encryptAllAssetsInFolder(mContext, target, secKey);
				} else {
					byte[] buffer = new byte[(int) target.length()];

					FileInputStream fis = new FileInputStream(target);
					try {
						fis.read(buffer);
					} finally {
						fis.close();
					}
					byte[] header;
					if (target.getPath().endsWith(".mp3")) {
						header = EncryptionManager.encrypt(buffer, secKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
					} else {
						header = EncryptionManager.encryptHeader(buffer, secKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
					}

					FileOutputStream fos = new FileOutputStream(target);
					try {
						fos.write(header);
					} finally {
						fos.close();
					}
				}
			}
		}

	}

	public static void setKey(String key) {
		mEncryptionKey = key;
	}

	public static String encrypt_external_link(String external_link) throws Exception {
		byte[] byteData = new byte[external_link.length()];
		String encryptedData = null;

		byte[] encrypt = EncryptionManager.encrypt(external_link.getBytes(), mEncryptionKey, 128);
		encryptedData = android.util.Base64.encodeToString(encrypt, android.util.Base64.DEFAULT);
		return encryptedData;
	}

	public static String convertBlowFishToBaseString(String text) {
		String encryptedData = "";
		try {
			String incKey = "BLOWFISH_KEY";
			SecretKeySpec SecretKey = new SecretKeySpec(incKey.getBytes(), "Blowfish");
			Cipher c1 = Cipher.getInstance("Blowfish");
			c1.init(Cipher.DECRYPT_MODE, SecretKey);
			byte[] plainBytes = c1.doFinal(android.util.Base64.decode(text.getBytes("UTF-8"), android.util.Base64.DEFAULT));
			encryptedData = new String(android.util.Base64.decode(plainBytes, android.util.Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedData;
	}

	public static String convertStringTOBlowfish(String text) {
		String[] split = text.replace("$:$", "@").split("@");
		return split[1];
	}
}
