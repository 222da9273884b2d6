package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.ltpmSDKRenderer.LTPMPlayerActivity;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookCollectionPreviewLayout extends FrameLayout
		implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
		AbsHListView.OnScrollListener {
	private IBook mCurrBookSelected;
	private BookShelfActivity mKitabooCorporateListener;
	private ViewPager mStackImages;
	private SharedPreferences _sharedpreferences;
	private boolean startDownload = false;
	File rootDir = null;
	private boolean isBookClicked = false;
	private Context mContext;
	private TextView mTvProgress ;
	private CircularProgressButton mBtnOpenDownload;
	private TextView mBtnArchive;

	private void openBook() {

		setBookAsRecentlyViewedBook(mCurrBookSelected);
		UserController.getInstance(mContext).setSelectedBook(
				mCurrBookSelected);
		if (ContextCompat.checkSelfPermission(mContext,Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

			BaseActivity.isReaderOpen = true;

			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

				Intent linkVideo = new Intent(mContext,
						LinkVideoPlayer.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isOriantationLocked", false);
				bundle.putBoolean("isBookshelfLaunch", true);
				bundle.putBoolean("isInline", false);
				bundle.putBoolean("isPlaying", true);
				File videoFile = null;
				String classID = null;

				// A null book mode is treated like any mode other than "Online", so the video is
				// played from the local package.
				if (mCurrBookSelected.getBookMode() == null || !mCurrBookSelected.getBookMode().equals("Online")) {
					File packedFolder = new File(
							Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN()));
					File[] bookFileArray = packedFolder.listFiles();
					// The first file whose MIME type contains "video" is used. If none is found,
					// "videopath" and "isOnline" are not set, but the player is still launched.
					for (File free : bookFileArray) {
						if (Utils.getMimeType(free.getAbsolutePath()).contains("video")) {
							videoFile = free;
							break;
						}
					}
				
					if(videoFile != null){
						bundle.putString("videopath", videoFile.getAbsolutePath());
						bundle.putBoolean("isOnline", false);
					}
					bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
					linkVideo.putExtras(bundle);
					mKitabooCorporateListener.startActivity(linkVideo);
				} else {
					
					// classID stays null when there is no class list, and becomes "0" when the
					// first class has a null or empty ID.
					if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0) != null) {
						classID = mCurrBookSelected.getClassList().get(0).getID();
						if (classID == null || classID.isEmpty()) {
							classID = "0";
						}
					}
					if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
						// The lookbehind takes the characters after "watch?v=", "/videos/" or
						// "embed/" and stops at '#', '&' or '?'. For example,
						// ".../watch?v=abc123&t=5" yields "abc123". If nothing matches, no
						// activity is started.
						Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
						Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());

						if (matcher.find()) {
							Intent intent = new Intent(mContext, YoutubeViewActivity.class);
							intent.putExtra("VideoID", matcher.group());
							intent.putExtra("classID", classID);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					} else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
						
						bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
						bundle.putBoolean("isOnline", true);
						bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
						bundle.putString("classID", classID);
						linkVideo.putExtras(bundle);
						mKitabooCorporateListener.startActivityForResult(linkVideo, 1);
					} else if (mCurrBookSelected.getBookSource() != null
							&& mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
						
						// Only the last path segment is kept, with a leading slash. For example, a
						// file path ending in "/12345" becomes "/12345".
						bundle.putString("videopath", "/" + new Uri.Builder().path(mCurrBookSelected.getBookFilePath()).build().getLastPathSegment());
						bundle.putBoolean("isOnline", true);
						bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
						bundle.putString("classID", classID);
						linkVideo.putExtras(bundle);
						mKitabooCorporateListener.startActivityForResult(linkVideo, 1);

					}
				}
			} else {
				String path = Utils.getBookFolderPathCompat(""+ mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN());
				
				EBookType type = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path
						+ "/assets/xml-bin/eBook.xml");

				// A background sync is requested only for an existing package that is neither EPUB
				// nor prepacked.
				if(new File(path).exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()){
					KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(),UserController.getInstance(
							getContext()).getUserVO().getUserID());
				}
				// The anonymous Runnable is invoked directly with run(), not posted, so its body
				// runs synchronously on the calling thread before the preference write below.
				new Runnable() {
					
					@Override
					public void run() {
						Rect startBounds = new Rect();
						final View thumbView = mStackImages.findViewWithTag("stack_" + mStackImages.getCurrentItem());
						if (thumbView != null)
							thumbView.getGlobalVisibleRect(startBounds);
						else
							mStackImages.getGlobalVisibleRect(startBounds);
						
						if (new File(path).exists()) {
							
							BaseActivity.isReaderOpen = false;
							KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext)
									.getUserVO().getUserID());
							KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext)
									.getUserVO().getToken());
							KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
							Intent intent;
							if (BookCollectionPreviewLayout.this. getResources().getBoolean(R.bool.is_ltpm_client)) {
								intent = new Intent(mContext, LTPMPlayerActivity.class);
							}else {
								intent = new Intent(mContext, PlayerActivity.class);
							}

							intent.putExtra("media_path", path);
							intent.putExtra("booktype", type.toString());
							intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
							intent.putExtra("book_id", mCurrBookSelected.getBookID());
							intent.putExtra("token", UserController.getInstance(mContext)
									.getUserVO().getToken());
							intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
							intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
							intent.putExtra("UserID",UserController.getInstance(mContext)
									.getUserVO().getUserID());
							intent.putExtra("Rolename",UserController.getInstance(mContext)
									.getUserVO().getRoleName());
							// Unlike the video branch, this classID is passed as-is, with no "0"
							// default.
							intent.putExtra("classID",mCurrBookSelected.getClassList().get(0).getID());
							intent.putExtra("lastPageSync",mCurrBookSelected.getClassList().get(0).getLastPageSync());
							intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
							intent.putExtra("version",mCurrBookSelected.getUpdatedBookVersion());
							intent.putExtra("searchQuery",mCurrBookSelected.getBookshelfSearchText());
							intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
							
							((Activity) mContext).startActivityForResult(intent,1002);
							((Activity) mContext).overridePendingTransition(0, 0);
						} else {

							DialogUtils.showYesNoAlert(mCurrBookSelected, getContext(), getContext().getResources().getString(R.string.book_error),
									getContext().getResources().getString(R.string.error_in_open_book),new OnDialogYesNoActionListner() {
										@Override
										public void onPostiveClick(Object cookie) {

											IBook currentBook = (IBook) cookie;
											BaseActivity.isReaderOpen = false;
											// startDownload is set before onDeleteFinish runs, so
											// the book is downloaded again after its state is
											// restored.
											startDownload = true;
											restoreBookState(currentBook);
											onDeleteFinish(currentBook);
										}

										@Override
										public void onNegativeClick(Object cookie) {
											IBook currentBook = (IBook) cookie;
											BaseActivity.isReaderOpen = false;
											restoreBookState(currentBook);
										}
									});
						}
					}
				}.run();
			}
		} else {
			// Request code 2 makes updatePermissionInPreview call openBook again once both storage
			// permissions are granted.
			ActivityCompat
					.requestPermissions(mKitabooCorporateListener,
							Constants.PERMISSIONS_STORAGE,
							2);
		}
		// This is written on every call, including the path that only requests permission.
		SharedPreferences.Editor editor = _sharedpreferences.edit();
		editor.putBoolean("isBookOpen", true);
		editor.commit();
	}


	public void onBookClicked() {
		try {
			mTvProgress.setText("");
			// A book that is not a UserBookVO throws here, and the outer catch swallows the
			// exception.
			UserBookVO currentBook = (UserBookVO) mCurrBookSelected;
			boolean isPhysicalPackageMissing = (Utils.isPhysicalPackageMissing(currentBook.getBookID(),
					currentBook.getBookISBN(),currentBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),currentBook.getBookAssetType().equals(EBookType.VIDEO.toString())));
			// Any version difference, ignoring case, forces a download even when the package is
			// present.
			boolean isNewVersionAvailable = !currentBook.getPreviousBookVersion().equalsIgnoreCase(
					currentBook.getUpdatedBookVersion());

			if (isPhysicalPackageMissing || isNewVersionAvailable) {

				// These are the states from which a click starts a download. In any other state, a
				// click stops the current download.
				if (currentBook.getCurrentState() == BookState.NOT_STARTED
						|| currentBook.getCurrentState() == BookState.PAUSED
						|| currentBook.getCurrentState() == BookState.DOWNLOAD_ERROR
						|| currentBook.getCurrentState() == BookState.UNZIP_ERROR
						|| currentBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
					if (Utils.isOnline(mKitabooCorporateListener)) {
						// This is set before the permission check so that the request-code-1
						// result can re-run onBookClicked.
						isBookClicked = true;
						if (!currentBook.isBookDownloaded() || isNewVersionAvailable) {
							if (ContextCompat.checkSelfPermission(mContext,Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

								if (rootDir == null) {
									// The root folder is created once per view instance and then
									// reused.
									rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
									if (!rootDir.exists())
										rootDir.mkdirs();
								}
							
								// Any earlier copy under ALLBOOKROOTPATH/bookID is removed first.
								// Failures are logged and the download still starts.
								String currentBookpath = Constants.ALLBOOKROOTPATH
										+ File.separator + mCurrBookSelected.getBookID();
								File currentBookFile = new File(currentBookpath);
								if (currentBookFile.exists()) {
									
									try {
										delete(currentBookFile);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								downloadBookwithPermission(true,currentBook);
							} else {
								ActivityCompat
										.requestPermissions(mKitabooCorporateListener,
												Constants.PERMISSIONS_STORAGE,
												1);
							}
						}
					} else {
						DialogUtils.showOKAlert(mBtnOpenDownload, 1,
								mKitabooCorporateListener,
								getResources().getString(R.string.alert_title),
								getResources().getString(R.string.no_internet),mKitabooCorporateListener);
					}

				} else if (currentBook.getCurrentState() == BookState.NOT_STARTED || currentBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

				} else {
					// Clicking a book in an active state stops its download.
					DownloadController.getInstance(
							mKitabooCorporateListener).getDownloadManager()
							.stopDownload(currentBook);
				}
			} else {
				// The package is present and current, so the book is marked complete and opened
				// straight away.
				mKitabooCorporateListener.downloadCompleted(currentBook, true,
						currentBook);
				openBook();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletion is depth-first. A directory is removed only once all its children are gone, and a
	 * failed File.delete() is ignored because its result is not checked.
	 */
	public void delete(File f) {
		if (f.isDirectory()) {
			if (f.list().length == 0) {
				f.delete();
			} else {
				for (String c : f.list())
					delete(new File(f, c));
				if (f.list().length == 0)
					f.delete();
			}
		} else {
			f.delete();
		}
	}

	

	/**
	 * Request codes are 1 for downloading, 2 for opening and 3 for archiving. Both grant results
	 * must be granted, so grantResults is expected to hold at least two entries.
	 */
	public void updatePermissionInPreview(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 1) {
			// Storage permission result for downloading a book

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults [1] == PackageManager.PERMISSION_GRANTED) {

				if (isBookClicked) {
					onBookClicked();
				}
				// The next book is downloaded whether or not a click started this request.
				downloadNextBook();

			} else {
				// A false result after a denial means the system will not show the prompt again,
				// so a plain alert is shown instead.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(
						mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

					DialogUtils.showOKAlert(
							mBtnOpenDownload,
							1,mKitabooCorporateListener,
							getResources().getString(
									R.string.permission_request),
							getResources()
									.getString(
											R.string.storage_permission_not_granted),
							null);
				}
			}

		}else 	if (requestCode == 3) {
			// Storage permission result for archiving a book

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults [1] == PackageManager.PERMISSION_GRANTED) {
  
				// Archiving is retried by replaying the archive button's click.
				onClick(mBtnArchive);
				
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(
						mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

					DialogUtils.showOKAlert(
							mBtnOpenDownload,
							1,mKitabooCorporateListener,
							getResources().getString(
									R.string.permission_request),
							getResources()
									.getString(
											R.string.storage_permission_not_granted),
							null);
				}
			}

		} else if (requestCode == 2) {
			// Storage permission result for opening a book

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults [1] == PackageManager.PERMISSION_GRANTED) {
				openBook();

			} else {

				if (!ActivityCompat.shouldShowRequestPermissionRationale(
						mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

					DialogUtils.showOKAlert(
							mBtnOpenDownload,
							1,mKitabooCorporateListener,
							getResources().getString(
									R.string.permission_request),
							getResources()
									.getString(
											R.string.storage_permission_not_granted),
							null);
				}
			}
		}
	}

	
}
