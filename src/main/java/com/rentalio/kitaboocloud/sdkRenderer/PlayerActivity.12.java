package com.rentalio.kitaboocloud.sdkRenderer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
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
import com.rentalio.kitaboocloud.R;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, TOCEnterpriseView.TocItemClickListener
		, TocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, SearchDialog.SearchListener
		, KitabooSearchView.SearchActionListener, ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener
		, ColorSizeDialogDash.OnSizeChangedListener, IStickyNoteShareSettingListener, ISharingSettingListner, AssesmentControlListener
		, OnDialogOkActionListner
		, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, FIBCallbackListener
		, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener {

	// ============================================= Variables =========================================== //
	private LinkVO linkVO;
	private long bookId;
	private String isbn;
	private PopupWindow mAudioPopup;
	private Dialog mProgressDialog;
	private ServiceHandler mServicehandler;
	private LinkAudioView mAudioManager;
	private String youtubeUrl;
	private FrameLayout mainview;
	private Snackbar snackbar;

	private Intent htmlIntent;

	/**
	 * Process the on click of link icons.
	 *
	 * @param linkVO link VO.
	 * @param view   button view.
	 * @param value  not used here
	 */
	private void handleClickByType(LinkVO linkVO, View view, int value) {
		LinkVO.LinkType type = linkVO.getType();

		// This is set before any branching, so the analytics event reports whether the device was
		// online at click time, even when the branch taken needs no network.
		linkVO.setmResourceClickMode(com.rentalio.epubreader.Utility.Utils.isOnline(this) ? "online" : "offline");

		if (snackbar != null) {
			snackbar.dismiss();
		}

		// Link clicks are acted on only while no link audio is playing. The analytics event at the
		// end is inside this block too, so a click during playback is neither handled nor tracked.
		if ((mAudioManager == null || !mAudioManager.getMediaPlayer().isPlaying())) {
			// Secured links never open directly. Each handled type asks mServicehandler for a
			// secure URL, passing this activity as the listener, and keeps the clicked link in the
			// field. Secured types not listed here do nothing.
			if (linkVO.getIsSecured()) {
				if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
					if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							if (!isFinishing()) {
								// Showing a dialog on a finishing activity makes Android throw a
								// window token error, so the progress dialog is skipped then. The
								// request is still sent.
								mProgressDialog.show();
							}
							mServicehandler.sendSecureUrlForExternallink(linkVO, this);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
					if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							if (!isFinishing()) {
								mProgressDialog.show();
							}
							mServicehandler.sendSecureUrlForExternallink(linkVO, this);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString()
						.equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
					if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
						openWebPage(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(),
								linkVO);
					} else {
						customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
					// Secured images, documents and HTML wraps are ignored while another popup is
					// marked visible. Secured audio and video have no such check.
					if (!SDKManager.getInstance().isAnyPopVisible()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							if (!isFinishing()) {
								mProgressDialog.show();
							}
							mServicehandler.sendSecureUrlForExternallink(linkVO, this);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
					if (!SDKManager.getInstance().isAnyPopVisible()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							if (!isFinishing()) {
								mProgressDialog.show();
							}
							mServicehandler.sendSecureUrlForExternallink(linkVO, this);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
					if (!SDKManager.getInstance().isAnyPopVisible()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							if (!isFinishing()) {
								mProgressDialog.show();
							}
							mServicehandler.sendSecureUrlForExternallink(linkVO, this);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				}
			} else {
				// Before any unsecured link opens, the open popup is closed, except for a
				// standalone instruction, and any inline video player is closed.
				if (!type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
					SDKManager.getInstance().getGetLocalBookData().closePopUp();
				}
				if (InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null) {
					if (InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null) {
						InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();
					}
				}
				if (type.toString().equalsIgnoreCase(LinkVO.LinkType.COMMENTS.toString())) {
					if (!SDKManager.getInstance().isAnyPopVisible()) {
						// A comments link only marks a popup as visible. It opens nothing here.
						SDKManager.getInstance().setAnyPopVisible(true);
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
					if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
						if (linkVO.isExternal()) {
							if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
								if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
									if (!isFinishing()) {
										mProgressDialog.show();
									}
									mServicehandler.sendSecureUrlForExternallink(linkVO, this);
									this.linkVO = linkVO;
								} else {
									customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
								}
							}
						} else {
							// A second tap while the audio popup is showing is ignored.
							if (mAudioPopup == null || !mAudioPopup.isShowing()) {
								// Read-aloud mode depends on the tooltip text containing "Read
								// Aloud", which is case-sensitive. The stored sync index is one
								// less than the page ID found for the folio: 5 is stored as 4.
								if (linkVO.getTooltip().contains("Read Aloud")) {
									SDKManager.getInstance().setReadAloudPlaying(true);
									int pageIndex = getCurrPageIDByDisplayNum(linkVO.getFolioID());
									SDKManager.getInstance().setPageIndexforAudioSync(pageIndex - 1);
								} else {
									SDKManager.getInstance().setReadAloudPlaying(false);
								}
								processAudio(linkVO, view);
							}
						}
					} else {
						DialogUtils.showOKAlert(view, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
					// An inline video needs the link view to be an InlineVideoPlayer. Any other
					// view type fails the cast.
					if (linkVO.isInline()) {
						((InlineVideoPlayer) linkVO.getLinkView()).setLinkData(linkVO);
						((InlineVideoPlayer) linkVO.getLinkView()).playdefaultVideo(linkVO, bookId, isbn, 0, true);
					} else {
						if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
							initDefaultVideoPlayer(linkVO);
						} else {
							DialogUtils.showOKAlert(view, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
					// Unsecured web addresses open through openLocalHTMLFile, while secured ones
					// use openWebPage. Both require no visible popup and a network connection.
					if (!SDKManager.getInstance().isAnyPopVisible()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(),
									linkVO.isOpenByDefault(), linkVO);
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
					if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
						if (linkVO.isExternal()) {
							if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
								openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(),
										linkVO.isOpenByDefault(), linkVO);
							} else {
								customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
							}
						} else {
							// Grouped local images are skipped here.
							if (!linkVO.isGrouped()) {
								processImage(linkVO, view);
							}
						}
					} else {
						DialogUtils.showOKAlert(view, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
					navigatePageByFolioId(linkVO.getUrl(), linkVO.getPageID());
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
					if (linkVO.isExternal()) {
						linkVO.getUrl();
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							// This is a plain substring test, so ".docx" and a ".pdf" anywhere in
							// the URL also match. Matching documents go through the secure-URL
							// request; every other external document opens as an HTML page.
							if (linkVO.getUrl().contains(".pdf") || linkVO.getUrl().contains(".doc")) {
								if (!isFinishing()) {
                                    mProgressDialog.show();
                                }
                                this.mServicehandler.sendSecureUrlForExternallink(linkVO, this);
                            } else {
                                openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(),
                                        linkVO.isOpenByDefault(), linkVO);
                            }
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					} else {
						// Local documents resolve under the book folder. With bookId 42, the
						// folder lookup receives "42" and the link URL is appended after a
						// separator.
						String url = "file://" + this.getBookFolderPathCompat("" + bookId, isbn) + File.separator + linkVO.getUrl();
						openDocument(url);
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
					linkVO.IsSubmitted();
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
					processSlideShow(linkVO);
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
					if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
						if (!SDKManager.getInstance().isAnyPopVisible()) {
							// The lookbehind takes the text after "watch?v=", "/videos/" or
							// "embed/" up to the next '#', '&' or '?'. For "…watch?v=abc123&t=5",
							// the ID is "abc123". The youtubeUrl field is prefixed to the link URL
							// before matching. If nothing matches, no player starts.
							Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
							Matcher matcher = compiledPattern.matcher(youtubeUrl + linkVO.getUrl());
							if (matcher.find()) {
								Intent youtubeIntent = YouTubeStandalonePlayer.createVideoIntent(this,
										getResources().getString(R.string.youtubeDeveloperKey), matcher.group(), 0,
										true, true);
								if (youtubeIntent != null) {
									// Request code 3 identifies the YouTube player result.
									startActivityForResult(youtubeIntent, 3);
								}
							}
						}
					} else {
						// Show Snackbar
						customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
					// Inline and non-inline Kaltura links take the same path. The link is stored
					// first, before the online check.
					this.linkVO = linkVO;
					if (linkVO.isInline()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							processVideo(linkVO);
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					} else {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							processVideo(linkVO);
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
					if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
						processWebAddress(linkVO);
					} else {
						customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
					createMultiLinkPopUP(linkVO, view);
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
					jumpToBook(linkVO);
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
					openInstruction(linkVO, view);
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
					// The field is set before the cast below, because the inline branch reads the
					// view from the field.
					this.linkVO = linkVO;
					if (linkVO.isInline()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							((InlineVideoPlayer) this.linkVO.getLinkView()).setLinkData(linkVO);
							processVideo(linkVO);
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					} else {
						if ((linkVO.getUrl() != null) && (!linkVO.getUrl().isEmpty())) {
							// The popup flag is set before the online check, so it is set even
							// when the offline snackbar is shown.
							SDKManager.getInstance().setAnyPopVisible(true);
							if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
								processVideo(linkVO);
							} else {
								customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
							}
						} else {
							DialogUtils.showOKAlert(view, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
						}
					}
				} else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())
						|| type.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
					// External HTML wraps and widgets load by URL and need a network connection.
					// Local ones are read from the book folder.
					if (linkVO.isExternal()) {
						if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
							openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(),
									linkVO.isOpenByDefault(), linkVO);
							this.linkVO = linkVO;
						} else {
							customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
						}
					} else {
						String strUri = linkVO.getUrl();
						String path = strUri;
						// drop the query part to get the file path inside the book folder
						if (strUri.contains("?")) {
							// For example, "page/a.html?x=1" becomes "page/a.html". The query is
							// dropped only for the file lookup.
							path = linkVO.getUrl().substring(0, linkVO.getUrl().indexOf("?"));
						}
						String strHtmlPath = this.getBookFolderPathCompat("" + bookId, isbn) + File.separator + path;
						String url = this.getBookFolderPathCompat("" + bookId, isbn) + File.separator + path;
						// If the resolved file does not exist, nothing opens and no alert is
						// shown.
						if ((new File(url)).exists()) {
							File parentDir = (new File(url)).getParentFile();
							String encryptionfileUrl = parentDir.toString() + "/encryption.xml";
							// An encryption.xml in the same directory as the page means the page
							// is decrypted first, and the decrypted file is opened instead. These
							// calls pass the link's X and Y, not its width and height.
							if ((new File(encryptionfileUrl)).exists()) {
								File decryptpath = decryptFilePath(strHtmlPath);
								try {
									openLocalHTMLFile("file://" + decryptpath.getAbsolutePath(), linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								openLocalHTMLFile("file://" + this.getBookFolderPathCompat("" + bookId, isbn)
										+ File.separator + path, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);
							}
						}
					}
				}
			}

			// analytics tracking for the clicked link
			JSONObject json = new JSONObject();
			// A JSON error is only logged. The event is still sent with whatever fields were
			// added.
			try {
				json.put("title", linkVO.getTooltip());
				json.put("type", linkVO.getmResourceClickMode());
				json.put("category", linkVO.getType().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AnalyticsManager.getInstance(this).TrackEvent(EventName.RESOURCE_CLICKED.toString()
					,"" + linkVO.getLinkID(), linkVO.getFolioID(), json.toString());
		}
	}

	/**
	 * Open web page in a floating HTML view service or in a new web view activity.
	 *
	 * @param url  web url
	 * @param width  width
	 * @param height  height
	 * @param isDefaultOpen is default?
	 * @param linkVo  VO
	 */
	private void openWebPage(String url, float width, float height, boolean isDefaultOpen, LinkVO linkVo){
		// The floating view reads its size from "Xval" and "Yval", which carry width and height
		// here.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", url);
		bundle.putFloat("Xval", width);
		bundle.putFloat("Yval", height);
		if (isDefaultOpen) {
			// From Android 6.0 (API 23), a floating overlay needs the draw-over-other-apps
			// permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(this)) {
					// The link is saved before the settings screen opens, so it can still be found
					// when result code 6 comes back.
					SDKManager.getInstance().setmLastClickedLinkVo(linkVo);
					String packageName = getPackageName();
					Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION , Uri.parse("package:" + packageName));
					startActivityForResult(i, 6);
					// The popup flag is cleared on every overlay path, whether the service started
					// or permission was requested.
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
			//start a new activity
			Intent intent = new Intent(this, LinkWebViewPlayer.class);
			bundle.putString("isbn", isbn);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
