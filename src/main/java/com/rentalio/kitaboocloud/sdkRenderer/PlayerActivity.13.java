package com.rentalio.kitaboocloud.sdkRenderer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.MultiLinkPopup;
import com.rentalio.bookreader.views.link.StandaloneInstruction;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.views.ImageViewer;
import com.rentalio.kitaboocloud.R;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reader host screen. Each link markup type is sent to its own viewer here: image dialog, audio
 * popup, instruction popup, web players, video and slide-show activities. The SDKManager
 * popup-visible flag is cleared whenever a link ends without showing anything.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, TOCEnterpriseView.TocItemClickListener,
		TocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, IStickyNoteShareSettingListener, ISharingSettingListner,
		AssesmentControlListener, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
		DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, FIBCallbackListener, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {

	private String isbn;
	private long bookId;
	/**
	 * Used as the book folder that local link paths are resolved against.
	 */
	private String mthumbnailpath;

	private ServiceHandler mServicehandler;

	private Intent htmlIntent;

	private DialogFragment mDialog;
	private LinkVO linkVO;
	private Dialog dialog;
	private FrameLayout mainview;
	private Snackbar snackbar;

	// Image Viewer
	private ImageViewer mImageViewer;

	// Audio
	private LinkAudioView mAudioManager;

	// Instruction field
	private PopupWindow mInstructionPopup;

	// Link audio popup
	private PopupWindow mAudioPopup;

	// Mutilink view
	private MultiLinkPopup mPopup;
	/**
	 * Passed to each LinkAudioView created here.
	 */
	private String currentFoliId;

	private void customSnackBar(final View rootview, final String message, final String actionText) {
		// Posting to the main looper lets this be called from any thread, including service
		// callbacks.
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {

				snackbar = Snackbar.make(rootview, message, Snackbar.LENGTH_LONG);
				snackbar.setAction(actionText, PlayerActivity.this);
				snackbar.setActionTextColor(getResources().getColor(R.color.white));
				snackbar.show();
				if (null == snackbar.getView()) {
					snackbar = Snackbar.make(rootview, message, Snackbar.LENGTH_LONG);
				}
				snackbar.setAction(actionText, PlayerActivity.this);
				snackbar.setActionTextColor(getResources().getColor(R.color.white));
				snackbar.show();
			}
		});
	}



	/**
	 * Copies only the asset-root file kitabooscormplayer.html into folder1, then stops. An
	 * existing copy is overwritten, since FileOutputStream truncates it.
	 */
	private void copyAssets(File folder1) {
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			Log.e("tag", "Failed to get asset file list.", e);
		}
		for (String filename : files) {
			if (filename.equals("kitabooscormplayer.html")) {
				InputStream in = null;
				OutputStream out = null;
				if (folder1.exists()) {
					try {
						File outFile = new File(folder1, filename);
						if (!outFile.exists()) {
							outFile.createNewFile();
						}
						out = new FileOutputStream(outFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					in = assetManager.open(filename);
					copyFile(in, out);
					in.close();
					out.flush();
					out.close();
				} catch (IOException e) {
					Log.e("tag", "Failed to copy asset file: " + filename, e);
				}

				break;
			}
		}
	}

	/**
	 * Copies in 1 KB chunks until end of stream. Neither stream is closed here; the caller closes
	 * both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	// Both arguments are ignored; the book folder is the thumbnail path.
	private String getBookFolderPathCompat(String folderName, String filePath) {
		return mthumbnailpath;
	}

	/**
	 * A book link opens its URL as a local HTML file, as a popup when the link is marked
	 * open-by-default.
	 */
	private void jumpToBook(LinkVO linkVO) {
		String path = linkVO.getUrl();
		float x = linkVO.getX();
		float y = linkVO.getY();
		boolean openpopup = linkVO.isOpenByDefault();

		openLocalHTMLFile(path, x, y, openpopup, linkVO);
	}

	private void openInstruction(LinkVO link, View linkView) {

		// Get instruction
		String prop = link.getProperties().toString();
		// Properties are ';'-separated entries. The first non-empty entry containing "instruction"
		// wins.
		String[] properties = prop.split(";");
		String instruction = "";
		for (String property : properties) {
			if (!TextUtils.isEmpty(property) && property.contains("instruction")) {
				instruction = property;
				break;
			}
		}

		// This toggles the popup: when an instruction popup already exists, the call hides it
		// instead of opening another one.
		if (null == mInstructionPopup) {
			SDKManager.getInstance().getGetLocalBookData().closePopUp();
			if (!instruction.isEmpty()) {
				// Only the text between the first and second colon is used. "instruction:Read
				// aloud" gives "Read aloud", and "instruction:Step 1: read" gives "Step 1". An
				// entry with no colon shows neither a popup nor a toast.
				String[] parts = instruction.split(":");
				if (parts.length > 1) {
					String inst = parts[1];
					if (!TextUtils.isEmpty(parts[1].toString())) {
						StandaloneInstruction instructionclass = new StandaloneInstruction(
								this, inst);
						instructionclass.buildView(R.layout.instructionlayout);
						View view = instructionclass.getView();

						// The width scales 200 by screen density over BASE_DPI, and the height is
						// 88% of the width. On a screen twice BASE_DPI that is 400 by 352 px.
						int popupWidth = (int) ((200.0f * ((getResources().getDisplayMetrics().densityDpi * 1.0f)
								/ (PlayerUIConstants.BASE_DPI * 1.0f))));
						int popupHeight = (int) (popupWidth * 0.88f);
						mInstructionPopup = new PopupWindow(view,
								popupWidth, popupHeight);
						mInstructionPopup.setContentView(view);
						instructionclass.setPopupWindow(mInstructionPopup);
						instructionclass.setLinkView(linkView);
						mInstructionPopup.setFocusable(false);
						instructionclass.setPosition(linkView);
						mInstructionPopup.setOutsideTouchable(true);
					}else{
						Toast.makeText(this, getResources().getString(R.string.no_instruction_markup), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_instruction_markup), Toast.LENGTH_SHORT).show();
			}
		} else {
			hideDialog();
		}
	}

	/**
	 * A new popup replaces mPopup on every call. Any exception is only printed.
	 */
	private void createMultiLinkPopUP(LinkVO link, View linkView) {
		try {
			mPopup = new MultiLinkPopup(this);

			mPopup.setData(link.getMultiLink(), link.getIconType());
			mPopup.showHidePopup(linkView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * this method is use for the encrypt the url for external for various
	 * markup type
	 * @param mLinkVO
	 */
	private String encryptExternalLinkUrl(LinkVO mLinkVO) {

		String finalUrl = "";
		String _isbn = String.valueOf(isbn);
		String t = System.currentTimeMillis() + "";

		finalUrl = mLinkVO.getUrl() + "?bat=";
		// The payload is "isbn|epoch millis|n" with n from 0 to 999, for example
		// "123|1700000000000|42". It is encrypted and then URL-encoded before it is appended after
		// "?bat=".
		String url = "" + _isbn + "|" + t + "|" + (new Random().nextInt(1000));
		try {
			// setKey is a static call, so the key is set again right before every encryption.
			ConversionUtils.setKey("ENCRYPTION_KEY_PLACEHOLDER");
			String encodedString = ConversionUtils.encrypt_external_link(url);
			finalUrl = finalUrl.concat(URLEncoder.encode(encodedString));
			// The match is a substring anywhere in the URL, so ".docx" also matches. Such links
			// are wrapped in the Google Docs viewer URL so a web view can show them. If encryption
			// throws, the method returns the link URL followed by "?bat=" with no token.
			if ((finalUrl != null && finalUrl.contains(".pdf"))
					|| (finalUrl != null && finalUrl.contains(".doc"))) {
				String baseUrl = "http://docs.google.com/gview?embedded=true&url=";
				finalUrl = baseUrl + finalUrl;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalUrl;
	}

	/**
	 * Builds the launch bundle for an HTML link. A popup starts FloatingHTMLViewService with X/Y
	 * so it floats over the page. Otherwise the link opens as a full screen: a path containing
	 * "http" anywhere goes to Webplayer, any other path to LinkWebViewPlayer.
	 */
	private void openLocalHTMLFile(String path, float xVal, float yVal, boolean isPopUp, LinkVO linkVO) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", path);
		bundle.putFloat("Xval", xVal);
		bundle.putFloat("Yval", yVal);

		if (isPopUp) {
			// From Android M on, a floating view needs the overlay permission. Without it the link
			// is stored in SDKManager before the settings screen opens, and request code 6
			// identifies the result. In every branch the popup-visible flag is cleared, because
			// the page itself shows no popup.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(this)) {
					SDKManager.getInstance().setmLastClickedLinkVo(linkVO);
					String packageName = getPackageName();
					Intent permissionIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
					startActivityForResult(permissionIntent, 6);
					SDKManager.getInstance().setAnyPopVisible(false);
				} else {
					SDKManager.getInstance().setAnyPopVisible(false);
					htmlIntent = new Intent(this, FloatingHTMLViewService.class);
					htmlIntent.putExtras(bundle);
					startService(htmlIntent);
				}
			} else {
				SDKManager.getInstance().setAnyPopVisible(false);
				htmlIntent = new Intent(this, FloatingHTMLViewService.class);
				htmlIntent.putExtras(bundle);
				startService(htmlIntent);
			}
		} else {
			Intent _intent;
			if (path.contains("http")) {
				_intent = new Intent(this, Webplayer.class);
			} else {
				_intent = new Intent(this, LinkWebViewPlayer.class);
			}

			// Only the full-screen players receive the ISBN; the floating service gets just the
			// path and position.
			bundle.putString("isbn", isbn);
			_intent.putExtras(bundle);
			startActivity(_intent);
		}
	}

	private void processCommentsMarkUp(LinkVO linkVO) {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		dialog = new Dialog(PlayerActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);

		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();

		// The dialog is half the container width and 1/2.5 of its height. A 1200 by 800 container
		// gives a 600 by 320 dialog.
		params.width = SDKManager.getInstance().getmContainerWidth() / 2;
		params.height = (int) (SDKManager.getInstance().getmContainerHeight() / 2.5);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setAttributes(params);
		dialog.setContentView(R.layout.commentsmarkup);
		String url = linkVO.getUrl();

		LinearLayout mainview = (LinearLayout) dialog
				.findViewById(R.id.commentsLayout);

		// A value with no '/' is treated as comment text, not a path, and is also shown in the
		// comments field.
		if (!url.contains("/")) {
			TextView comments_txt = (TextView) mainview
					.findViewById(R.id.comments);
			comments_txt.setText(linkVO.getUrl());
			comments_txt.setTextColor(Color.BLACK);
		}

		TextView url_txt = (TextView) mainview
				.findViewById(R.id.commentsdescription);
		url_txt.setText(url);

		Button closebutton = (Button) dialog.findViewById(R.id.closebutton);

		// Showing a dialog on a finishing activity would fail, so the show is skipped then.
		if (!isFinishing()) {
			dialog.show();
		}
		dialog.setOnDismissListener(this);


		closebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				SDKManager.getInstance().setAnyPopVisible(false);
			}
		});
	}

	private void processWebAddress(LinkVO linkVO) {

		// A survey link needs a secure URL from the service first. The link is kept in
		// this.linkVO, and the request carries entry id, type "3", book id and the first class id,
		// or "0" when there are no classes.
		if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
			this.linkVO = linkVO;
			if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
				ArrayList params = new ArrayList<>();
				params.add(new BasicNameValuePair("entryID", linkVO.getUrl()));
				params.add(new BasicNameValuePair("type", "3"));
				params.add(new BasicNameValuePair("bookID", "" + SDKManager.getInstance().getGetLocalBookData().getBookID()));

				if (null != SDKManager.getInstance().getGetLocalBookData().getClassList() && SDKManager.getInstance().getGetLocalBookData().getClassList().size() > 0) {
					params.add(new BasicNameValuePair("classID", ((IClass) SDKManager.getInstance().getGetLocalBookData().getClassList().get(0)).getID()));
				} else {
					params.add(new BasicNameValuePair("classID", "0"));
				}

				if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
					mServicehandler.getSecureUrl(this, params);
				} else {
					customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
				}
			} else {
				customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
			}
		} else {
			Intent intent = new Intent(this, LinkWebViewPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("path", linkVO.getUrl());
			// The stream type is sent as an empty string when the link has none.
			if (null != linkVO.getSecureUrlType())
				bundle.putString("streamType", linkVO.getSecureUrlType().toString());
			else
				bundle.putString("streamType", "");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void processImage(LinkVO eventInstance, View linkView) {
		dialog = new Dialog(PlayerActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		String IMPath = getBookFolderPathCompat("" + bookId, isbn)
				+ File.separator + eventInstance.getUrl();

		File f = new File(IMPath);

		// The image path is the book folder plus the link URL. A missing file shows an error alert
		// and clears the popup flag.
		if (f.exists()) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					-1);
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			mImageViewer = new ImageViewer(PlayerActivity.this, dialog);
			mImageViewer.buildView(R.layout.linkimageview, IMPath, isbn,
					eventInstance.getImageCaption());

			dialog.setContentView(mImageViewer.getView());
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			if (!isFinishing()) {
				dialog.show();
			}
			// Size attributes are applied after show() so the image fills the whole window.
			dialog.getWindow().setAttributes(params);
			dialog.setOnDismissListener(this);

		} else {
			SDKManager.getInstance().setAnyPopVisible(false);
			DialogUtils.showOKAlert(linkView,
					0,
					this,
					getResources().getString(R.string.alert_error),
					getResources().getString(R.string.alert_tor_no_resources_found),
					this);
		}
	}

	public void openDocument(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String requiredUrl = Uri.parse(url).toString();
		String ext = MimeTypeMap.getFileExtensionFromUrl(requiredUrl);
		String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				ext);
		if (ext.equalsIgnoreCase("") || mimetype == null) {
			intent.setDataAndType(Uri.parse(url), "text/*");
		} else {
			intent.setDataAndType(Uri.parse(url), mimetype);
		}
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		// If no app can open the document, a toast is shown and the popup flag is cleared, so
		// further links can open.
		if (activities.size() == 0) {
			DialogUtils.displayToast(this,
					getResources().getString(R.string.no_application_available),
					Toast.LENGTH_LONG,
					Gravity.CENTER);
			SDKManager.getInstance().setAnyPopVisible(false);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					Method disableDeathOnFileUriExposureMethod = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
					disableDeathOnFileUriExposureMethod.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			startActivityForResult(intent, 1003);
		}
	}

	private void processSlideShow(LinkVO linkVO) {
		Intent intent = new Intent(this, LinkSlideShowActivity.class);
		Bundle bundle = new Bundle();
		// The URL holds a ';'-separated image list: "a.png;b.png" becomes two slides.
		String[] imagepath = linkVO.getUrl().split("\\;");
		bundle.putStringArray("imagelist", imagepath);
		bundle.putString("imagecaption", linkVO.getImageCaption());
		bundle.putLong("bookid", bookId);
		bundle.putString("isbn", isbn);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_in, 0);
	}

	private void processYouTubeVideo(LinkVO linkVO) {
		// This id is used only when the link URL is blank; the URL is trimmed before use.
		String mVideoId = "avP5d16wEp0";

		if (!TextUtils.isEmpty(linkVO.getUrl().trim()))
			mVideoId = linkVO.getUrl().trim();

		Intent intent = null;
		if (linkVO.IsPlayListEnabled())
			intent = YouTubeStandalonePlayer.createPlaylistIntent(PlayerActivity.this,
					getResources().getString(R.string.youtubeDeveloperKey), (mVideoId),
					0,
					0,
					linkVO.IsAutoplayEnabled(),
					true);
		else
			intent = YouTubeStandalonePlayer.createVideoIntent(PlayerActivity.this,
					getResources().getString(R.string.youtubeDeveloperKey), (mVideoId),
					0,
					linkVO.IsAutoplayEnabled(),
					true);

		// If no app resolves the YouTube intent, the library's "service missing" dialog is shown
		// with request code 2, and the popup flag is cleared.
		if (intent != null) {
			if (Utils.canResolveIntent(intent, PlayerActivity.this)) {
				startActivityForResult(intent, 1);
			} else {
				// Could not resolve the intent: the YouTube service is missing.
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(
						PlayerActivity.this,
						2).show();
				SDKManager.getInstance().setAnyPopVisible(false);
			}
		}
	}

	private void processKalturaVideo(LinkVO linkVO) {
		// A blank URL opens nothing. The class id is the first class's id, or "" when there are
		// none; this differs from the survey request's "0".
		if (!TextUtils.isEmpty(linkVO.getUrl())) {
			Intent _intent = new Intent(this, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("videopath", linkVO.getUrl().trim());
			bundle.putBoolean("isOnline", true);
			bundle.putString("streamType", linkVO.getType().toString());
			if (SDKManager.getInstance().getGetLocalBookData().getClassList().size() > 0)
				bundle.putString("classID",
						((IClass) SDKManager.getInstance().getGetLocalBookData().getClassList().get(0)).getID());
			else
				bundle.putString("classID", "");
			_intent.putExtras(bundle);
			startActivity(_intent);
		}
	}

	private void processAudio(LinkVO linkVO, View linkView) {
		// Initiate
		if (linkVO.isExternal()) {
			// An external audio link passes its URL to the player unchanged.
			mAudioManager = new LinkAudioView(PlayerActivity.this, linkVO.getUrl(), linkVO, bookId, isbn, currentFoliId);

			mAudioManager.buildView(R.layout.audiolayout);
			View view;
			// With read-aloud autoplay or read-to-me on, no new popup is built. The player is
			// handed the current mAudioPopup field as it stands.
			if (SDKManager.getInstance().getGetLocalBookData().isIsReadAloudAutoPlay() ||
					SDKManager.getInstance().getGetLocalBookData().isReadToMe());
			else {
				view = mAudioManager.getView();


				if (linkVO.isAudioSync()) {
					mAudioPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					mAudioPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				mAudioPopup.setContentView(view);
			}
			mAudioManager.setAudioPlayerPopup(mAudioPopup);
			mAudioManager.setLinkView(linkView);

			if (null != mAudioPopup) {
				mAudioManager.setAudioPlayerPosition();
				mAudioPopup.setFocusable(false);
				mAudioPopup.setOutsideTouchable(false);
				// Dismissing the popup releases the player, clears the audio-sync highlight rect
				// and the popup flag.
				mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mAudioManager.close();
						mAudioManager = null;
						SDKManager.getInstance().setCurrAudioSyncRect(null);
						SDKManager.getInstance().setAnyPopVisible(false);
					}
				});
			}

		} else {
			// A non-external audio link is a path relative to the book folder, and the file must
			// exist. A missing file shows the "no resources found" alert instead.
			String audioPath = getBookFolderPathCompat("" + bookId, isbn) + File.separator + linkVO.getUrl();

			File file = new File(audioPath);
			if (file.exists()) {
				mAudioManager = new LinkAudioView(PlayerActivity.this, audioPath, linkVO, bookId, isbn, currentFoliId);
				mAudioManager.buildView(R.layout.audiolayout);
				boolean isAudioSync = linkVO.isAudioSync();
				View view;

				if (SDKManager.getInstance().getGetLocalBookData().isIsReadAloudAutoPlay() ||
						SDKManager.getInstance().getGetLocalBookData().isReadToMe());
				else {
					view = mAudioManager.getView();

					if (linkVO.isAudioSync()) {
						mAudioPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
					} else {
						mAudioPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
					}
					mAudioPopup.setContentView(view);
				}
				mAudioManager.setAudioPlayerPopup(mAudioPopup);
				mAudioManager.setLinkView(linkView);

				if (null != mAudioPopup) {
					mAudioManager.setAudioPlayerPosition();
					mAudioPopup.setFocusable(false);
					mAudioPopup.setOutsideTouchable(false);
					mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							mAudioManager.close();
							mAudioManager = null;
							SDKManager.getInstance().setCurrAudioSyncRect(null);
							SDKManager.getInstance().setAnyPopVisible(false);
						}
					});
				}
			} else {
				SDKManager.getInstance().setAnyPopVisible(false);
				DialogUtils.showOKAlert(linkView,
						0,
						PlayerActivity.this,
						getResources().getString(R.string.alert_error),
						getResources().getString(R.string.alert_tor_no_resources_found),
						this);
			}
		}
	}

}
