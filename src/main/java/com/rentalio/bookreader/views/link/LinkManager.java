/*
 * Turns a tapped book link into the matching viewer: a web view, the video player, YouTube, the
 * image or slideshow activity, an external document app, or an in-place dialog. handleClickByType
 * is the single dispatcher, also reached through onLinkClick. It branches on the link's external
 * flag and type, and builds either a path under the book folder or, for external links, a URL
 * carrying an encrypted token. A global popup-visible flag in GlobalDataManager keeps one viewer
 * open at a time: branches set it before opening, and failure paths, dialog dismissal and the
 * image activity's back press clear it. setBookInfo must be called before any path that reads the
 * book id or ISBN, and the context must be an Activity for the casts used to start activities and
 * transitions.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.IResourceClick;
import com.rentalio.bookreader.utils.DialogUtils;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.commons.listener.PopUpVisibilityListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

public class LinkManager implements DialogInterface.OnDismissListener, IResourceClick, PopUpVisibilityListener,
        DialogUtils.OnDialogOkActionListner {

    private Context mContext;
    /**
     * Holds the dialog opened last, either comments or grouped image; the comments close button
     * reads this field when clicked.
     */
    private Dialog mDialog;
    /**
     * Supplies the book id and ISBN that locate local link files and seed the external-link token;
     * null until setBookInfo is called.
     */
    private KitabooFixedBook mBookInfo;

    private PopupWindow mAudioPopup;
    private PopupWindow mInstructionPopup;

    private final String INSTRUCTION = "instruction";

    public LinkManager(Context context) {
        mContext = context;
    }

    /**
     * Returns url?bat=<token>. The token is the book id, the current time in milliseconds and a
     * random number from 0 to 999, joined by '|', e.g. "42|<millis>|7". It is encrypted with the
     * external-link key and URL-encoded, so every call yields a different token. If an exception
     * occurs during encryption, the URL is returned ending in a bare "?bat=".
     */
    private String encryptExternalLinkUrl(LinkVO linkVO) {
        String textToEncr = String.valueOf(mBookInfo.getBookID());
        textToEncr += "|" + System.currentTimeMillis();
        textToEncr += "|" + new Random().nextInt(1000);
        String strAddedParam = linkVO.getUrl() + "?bat=";
        try {
            ConversionUtils.setKey("ENCRYPTION_KEY_PLACEHOLDER");
            strAddedParam += String.valueOf(URLEncoder.encode(ConversionUtils.encrypt_external_link(textToEncr)));
            // The check scans the whole assembled string, token included. Any match prefixes an
            // embedded document-viewer address so the web view can render the file.
            if(strAddedParam.contains(".pdf") || strAddedParam.contains(".doc")){
                strAddedParam = "http://docs.google.com/gview?embedded=true&url=" + strAddedParam;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strAddedParam;
    }

    /**
     * External links of any type return early: they skip the inline-video stop and the popup guard
     * and open in the web view player with an encrypted URL. For every other link, a playing
     * inline video is stopped first, and then nothing happens while the global popup flag is set,
     * so a second tap cannot open a second viewer. The view, when given, is the shared element for
     * the opening transition.
     */
    public void handleClickByType(LinkVO linkData, LinkView mView, int counter) {

        LinkType linkType = linkData.getType();
        if (linkData.isExternal()) {
            openLocalHTMLFile(encryptExternalLinkUrl(linkData),
                    linkData.getX(), linkData.getY(),
                    linkData.isOpenByDefault(),
                    linkData,
                    mView);
            return;
        }
        // Stops the inline player only when both the player reference and its helper exist, before
        // any internal link opens.
        if(InlineVideoHelper.getVideoInstance(mContext).getPlayerRef()!=null
                &&InlineVideoHelper.getVideoInstance(mContext).getPlayerRef().getPlayerHelper()!=null){
            InlineVideoHelper.getVideoInstance(mContext).getPlayerRef().getPlayerHelper().stop();
        }
        if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
            // Each branch sets the flag before starting its viewer, so taps that arrive while it
            // appears are ignored.
            if (linkType == LinkType.COMMENTS) {
                if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                    GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    processCommentsMarkUp(linkData);
                }
            } else if (linkType == LinkType.AUDIO) {
                if (linkData.getUrl() != null && !linkData.getUrl().isEmpty()) {
                    if ((mAudioPopup == null || !mAudioPopup.isShowing()) && !GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        processAudio(linkData, mView);
                    }
                } else {
                    // An empty URL only shows an OK alert. The flag was never set on this path, so
                    // onOKClick has nothing to reset.
                    DialogUtils.showOKAlert(mView, 0, mContext,
                            mContext.getResources().getString(R.string.alert_error),
                            mContext.getResources().getString(R.string.alert_tor_no_resources_found),
                            this);
                }
            } else if (linkType == LinkType.VIDEO) {

                if (linkData.getUrl() != null && !linkData.getUrl().isEmpty()) {
                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        processVideo(linkData, mView);
                    }
                } else {
                    DialogUtils.showOKAlert(mView, 0, mContext,
                            mContext.getResources().getString(R.string.alert_error),
                            mContext.getResources().getString(R.string.alert_tor_no_resources_found),
                            this);
                }
            } else if (linkType == LinkType.WEB_ADDRESSES) {       // Link

                if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                    GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    processWebAddress(linkData, mView);
                }
            } else if (linkType == LinkType.HTML_WRAP || linkType == LinkType.KITABOO_WIDGET) {
                if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                    GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    openLocalHTMLFile("file://" + Utils.getBookFolderPathCompat("" + mBookInfo.getBookID(), mBookInfo.getIsbnNO()) +
                                    File.separator + linkData.getUrl(),
                            linkData.getX(),
                            linkData.getY(),
                            linkData.isOpenByDefault(),
                            linkData,
                            mView);
                }
            } else if (linkType == LinkType.IMAGE) {
                if (linkData.getUrl() != null && !linkData.getUrl().isEmpty()) {
                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);

                        // Grouped images open an in-place dialog; single images open
                        // LinkImageActivity.
                        if (linkData.isGrouped()) {
                            processGroupImage(linkData);
                        } else {
                            processImage(linkData, mView);
                        }
                    }
                } else {
                    DialogUtils.showOKAlert(mView, 0, mContext,
                            mContext.getResources().getString(R.string.alert_error),
                            mContext.getResources().getString(R.string.alert_tor_no_resources_found),
                            this);
                }

            } else if (linkType == LinkType.DOCUMENTS) {
                if (linkData.isExternal()) {
                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        openDocument(encryptExternalLinkUrl(linkData));
                    }
                } else {
                    if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        openDocument("file://" +
                                Utils.getBookFolderPathCompat("" + mBookInfo.getBookID(), mBookInfo.getIsbnNO()) +
                                File.separator + linkData.getUrl());
                    }
                }
            } else if (linkType == LinkType.SLIDESHOW) {
                if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                    GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    processSlideShow(linkData, mView);
                }
            } else if (linkType == LinkType.YOUTUBESTREAMING) {
                if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                    GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    processYouTubeVideo(linkData);
                }
            } else if (linkType == LinkType.KALTURASTREAMING) {
                if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                    GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    processKalturaVideo(linkData, mView);
                }
            } else if (linkType == LinkType.SURVEY) {
                if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
                    GlobalDataManager.getInstance().setAnyPopupVisible(true);
                    processWebAddress(linkData, mView);
                }
            }else if(linkType == LinkType.VIMEO_VIDEO){
                // Vimeo links go through processVideo, which sends them to the player as an online
                // stream.
                if (linkData.getUrl() != null && !linkData.getUrl().isEmpty()) {
                        GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        processVideo(linkData, mView);
                } else {
                    DialogUtils.showOKAlert(mView, 0, mContext,
                            mContext.getResources().getString(R.string.alert_error),
                            mContext.getResources().getString(R.string.alert_tor_no_resources_found),
                            this);
                }
            }
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; with no handler, startActivity throws
     * ActivityNotFoundException.
     */
    private void openinBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        mContext.startActivity(intent);
    }

    /**
     * Opens nothing and clears the popup flag when the URL is empty. The trimmed URL is passed as an online stream, tagged
     * with the link type name.
     */
    private void processKalturaVideo(final LinkVO linkData, LinkView view) {
        if (!TextUtils.isEmpty(linkData.getUrl())) {
            Intent intent = new Intent(mContext, LinkVideoPlayer.class);
            Bundle params = new Bundle();
            params.putBoolean("isOriantationLocked", false);
            params.putString("videopath", linkData.getUrl().trim());
            params.putBoolean("isOnline", true);
            params.putString("streamType", linkData.getType().toString());
            intent.putExtras(params);
            mContext.startActivity(intent);
        } else {
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
        }
    }

    @Override
    public void closePopUp() {
        // The field is nulled after dismissal so a later call does not act on a window that is
        // already gone.
        if (mInstructionPopup != null && mInstructionPopup.isShowing()) {
            mInstructionPopup.dismiss();
            mInstructionPopup = null;
        }
    }

    /**
     * The trimmed URL is used as the YouTube video or playlist id, with a fixed id when it is
     * empty. Both intents start at offset 0, follow the link's autoplay setting and pass true for
     * lightbox mode, so the player shows over the reader instead of taking the whole screen.
     */
    private void processYouTubeVideo(LinkVO linkData) {
        Intent intent = null;

        String videoId = linkData.getUrl().trim();

        videoId = TextUtils.isEmpty(videoId) ? "avP5d16wEp0" : videoId;
        if (linkData.IsPlayListEnabled()) {
            intent = YouTubeStandalonePlayer.createPlaylistIntent((Activity) mContext,
                    mContext.getResources().getString(R.string.youtubeDeveloperKey), videoId, 0, 0, linkData.IsAutoplayEnabled(), true);
        } else {
            intent = YouTubeStandalonePlayer.createVideoIntent((Activity) mContext,
                    mContext.getResources().getString(R.string.youtubeDeveloperKey), videoId, 0, linkData.IsAutoplayEnabled(), true);
        }
        if (intent != null) {
            // The activity starts with request code 1. When no app can take the intent, the
            // library's service-missing dialog is shown with request code 2, and the flag is
            // cleared because no viewer opened.
            if (Utils.canResolveIntent(intent, mContext)) {
                ((Activity) mContext).startActivityForResult(intent, 1);
            } else {    // intent cannot be resolved: the YouTube service is missing
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog((Activity) mContext, 2).show();

                GlobalDataManager.getInstance().setAnyPopupVisible(false);
            }
        }
    }

    /**
     * The URL holds the image list separated by ';', e.g. a.jpg;b.jpg;c.jpg gives three entries.
     * String.split drops trailing empty entries, so a closing ';' adds none. The caption, book id
     * and ISBN go along for the slideshow activity.
     */
    private void processSlideShow(LinkVO linkData, View mView) {
        Intent intent = new Intent(mContext, LinkSlideShowActivity.class);
        Bundle params = new Bundle();
        params.putStringArray("imagelist", linkData.getUrl().split("\\;"));
        params.putString("imagecaption", linkData.getImageCaption());
        params.putLong("bookId", mBookInfo.getBookID());
        params.putString("isbnNo", mBookInfo.getIsbnNO());
        intent.putExtras(params);

        // With no source view, as when called from onLinkClick, the activity starts without a
        // shared-element transition.
        ActivityCompat.startActivity(mContext, intent, mView == null ? null : ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, mView, mContext.getResources().getString(R.string.player_transition_name)).toBundle());
    }

    /**
     * Starts LinkWebViewPlayer on the given file URI or URL, with the link's x and y as float
     * extras and orientation unlocked.
     */
    private void openLocalHTMLFile(String path, float x, float y,
                                   boolean openByDefault, LinkVO linkData, View mView) {

        Bundle params = new Bundle();
        params.putBoolean("isOriantationLocked", false);
        params.putString("path", path);
        params.putFloat("Xval", x);
        params.putFloat("Yval", y);
        Intent intent = new Intent(mContext, LinkWebViewPlayer.class);
        intent.putExtras(params);
        ActivityCompat.startActivity(mContext, intent, mView == null ? null : ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, mView, mContext.getResources().getString(R.string.player_transition_name)).toBundle());
    }

    /**
     * Builds a confirm dialog whose OK button opens the store page for packageName. It tries a
     * market: URI first and, when no app handles that scheme, the store's web page. Cancel only
     * lets the dialog close.
     */
    private void showDialogToDownloadBrowser(final Context context,
                                             final String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.download_browser_dialog_message)
                .setTitle(R.string.download_browser_dialog_title);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + packageName)));
                }
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Scans every installed application and compares package names without regard to case; an
     * empty list or no match gives false.
     */
    @SuppressWarnings("rawtypes")
    private boolean IsPackageAvaileble(Context context, String packageName1) {

        final PackageManager lPackageManager = context.getPackageManager();
        final List mApps = lPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (int j = 0; j < mApps.size(); j++) {
            if (((ApplicationInfo) mApps.get(j)).packageName
                    .equalsIgnoreCase(packageName1)) {
                return true;
            }
        }

        return false;
    }

    public void openDocument(String url) {
        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(url).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (!extension.equalsIgnoreCase("") && mimeType != null) {
            intentUrl.setDataAndType(Uri.parse(url), mimeType);
        } else {
            intentUrl.setDataAndType(Uri.parse(url), "text/*");
        }

        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intentUrl, 0);
        int size = activities.size();
        if (size == 0) {
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.no_application_available), Toast.LENGTH_LONG, Gravity.CENTER);
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
        } else {
            ((Activity) mContext).startActivityForResult(intentUrl, 1003);
        }
    }

    /**
     * Shows the link's text in a translucent dialog half the screen wide and 1/2.5 of its height,
     * e.g. 1080x1920 gives 540x768 after the int cast. A value with no '/' is treated as plain
     * text and also written into the caption in black; the description always gets the raw value.
     */
    private void processCommentsMarkUp(LinkVO linkData) {

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = Utils.getDeviceWidth(mContext) / 2;
        lp.height = (int) (Utils.getDeviceHeight(mContext) / 2.5);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.getWindow().setAttributes(lp);
        mDialog.setContentView(R.layout.commentsmarkup);
        String data = linkData.getUrl();
        LinearLayout llComments = (LinearLayout) mDialog.findViewById(R.id.commentsLayout);
        if (!data.contains("/")) {
            TextView cmtsCaption = (TextView) llComments.findViewById(R.id.comments);
            cmtsCaption.setText(linkData.getUrl());
            cmtsCaption.setTextColor(Color.BLACK);
        }
        TextView cmtsDesc = (TextView) llComments.findViewById(R.id.commentsdescription);
        cmtsDesc.setText(data);
        Button mClose1 = (Button) mDialog.findViewById(R.id.closebutton);
        mDialog.show();
        // Registered after show. Dismissal by any route, including back, reaches onDismiss and
        // clears the flag.
        mDialog.setOnDismissListener(this);
        mClose1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // This repeats the reset onDismiss also performs; writing false twice has no
                // further effect.
                GlobalDataManager.getInstance().setAnyPopupVisible(false);
            }
        });

    }

    /**
     * The image path is the book folder plus the link URL. The ISBN and book id go along so
     * LinkImageActivity can build the asset name from them.
     */
    private void processImage(final LinkVO linkData, View mView) {

        Intent intent = new Intent(mContext, LinkImageActivity.class);
        String imagePath = Utils.getBookFolderPathCompat("" + mBookInfo.getBookID(), mBookInfo.getIsbnNO()) +
                File.separator + linkData.getUrl();
        Bundle params = new Bundle();
        params.putString("imagepath", imagePath);
        params.putString("imagecaption", linkData.getImageCaption());
        params.putLong("bookId", mBookInfo.getBookID());
        params.putString("isbnNo", mBookInfo.getIsbnNO());
        intent.putExtras(params);

        ActivityCompat.startActivity(mContext, intent, mView == null ? null : ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, mView, mContext.getResources().getString(R.string.player_transition_name)).toBundle());
    }

    /**
     * Opens a translucent fullscreen dialog; dismissing it clears the flag through onDismiss.
     */
    private void processGroupImage(LinkVO linkData) {
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                0xFF000000);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.setOnDismissListener(this);
        mDialog.show();
    }

    /**
     * The URL goes to LinkWebViewPlayer as given, without the token used for external links. The
     * secure URL type, or an empty string when absent, tells the player how to treat it, and the
     * activity starts without a transition.
     */
    private void processWebAddress(LinkVO linkData, View mView) {
        Intent intent = new Intent(mContext, LinkWebViewPlayer.class);
        Bundle params = new Bundle();
        params.putBoolean("isOriantationLocked", false);
        params.putString("path", linkData.getUrl());
        if (linkData.getSecureUrlType() != null) {
            params.putString("streamType", linkData.getSecureUrlType().toString());
        } else {
            params.putString("streamType", "");
        }
        intent.putExtras(params);
        mContext.startActivity(intent);
    }

    private void processAudio(LinkVO linkData, LinkView mView) {  // Not implemented yet

    }

    /**
     * Kaltura and Vimeo links start the player with request code 1004 and no file check; every
     * other type must exist as a local file under the book folder.
     */
    private void processVideo(final LinkVO linkData, LinkView mView) {

            if (linkData.getType() == LinkType.KALTURASTREAMING||linkData.getType() == LinkType.VIMEO_VIDEO) {
                String videoPath = null;
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                Bundle params = new Bundle();
                if(linkData.getType() == LinkType.VIMEO_VIDEO) {
                    if (!TextUtils.isEmpty(linkData.getUrl())) {
                        // For Vimeo only the last path segment is kept, with a leading '/', e.g.
                        // videos/123 gives /123, and the player is told it is an online stream. An
                        // empty URL leaves videoPath null.
                        videoPath = "/"+new Uri.Builder().path(linkData.getUrl()).build().getLastPathSegment();
                        params.putBoolean("isOnline", true);
                        params.putString("streamType", linkData.getType().toString());
                    }
                }else{
                    // A Kaltura link arriving here is resolved as a book-local file and gets no
                    // online flag.
                    videoPath = Utils.getBookFolderPathCompat("" + mBookInfo.getBookID(), mBookInfo.getIsbnNO()) +
                            File.separator + linkData.getUrl();
                }
                params.putString("classID", "0");
                params.putBoolean("isOriantationLocked", false);
                params.putString("videopath", videoPath);
                intent.putExtras(params);
                ((Activity) mContext).startActivityForResult(intent, 1004);
            }else {
                String videoPath = Utils.getBookFolderPathCompat("" + mBookInfo.getBookID(), mBookInfo.getIsbnNO()) +
                        File.separator + linkData.getUrl();
                File file = new File(videoPath);

                // A missing file clears the flag and shows a toast instead of opening the player.
                if (file.exists()) {
                    try {
                        Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                        Bundle params = new Bundle();
                        params.putBoolean("isOriantationLocked", false);

                        params.putString("videopath", videoPath);
                        params.putString("classID", "0");
                        intent.putExtras(params);
                        ((Activity) mContext).startActivityForResult(intent, 1004);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    GlobalDataManager.getInstance().setAnyPopupVisible(false);
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dialog registered here clears the flag when dismissed, whichever way it closed.
        if (dialog != null) {
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
        }
    }

    @Override
    public void onLinkClick(LinkVO resource) {
        handleClickByType(resource, null, 0);
    }

    @Override
    public void onOKClick(View v) {

    }

    public void setBookInfo(KitabooFixedBook bookInfo) {
        this.mBookInfo = bookInfo;
    }


    /**
     * Compares the user's answer with the stored correct answer: exactly when the resource is case
     * sensitive, ignoring case otherwise. For example, Paris against paris is false in the first
     * case and true in the second. mUserQuestionAnswer must be non-null because the comparison is
     * called on it.
     */
    public boolean checkAnswer(LinkVO mResource, String mUserQuestionAnswer) {
        boolean ret = false;
        if (mResource.IsCaseSensitive()) {
            ret = mUserQuestionAnswer.equals(mResource.getUserCorrectAnswer());
        } else {
            ret = mUserQuestionAnswer.equalsIgnoreCase(mResource.getUserCorrectAnswer());
        }

        return ret;
    }
}
