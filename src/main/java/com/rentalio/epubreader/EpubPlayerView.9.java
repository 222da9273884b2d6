package com.rentalio.epubreader;
import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.renderClient.action.TEXT_ALIGNMENT;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.dialogs.ShareDialog;
import com.rentalio.epubreader.dialogs.SignupDialog;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EpubPlayerView extends Fragment implements EpubConstants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack, NotePopupListener, IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack, OnPagination, DialogInterface.OnDismissListener, ShareDialog.ShareBookListner, SignupDialog.SignupListener, InitBook.callback {

    private String anchor;

    private JavaScriptExecutor engine;

    private PageVO _currentPageVO;
    static boolean isSynching;

    private HighlightVO mCurrHighlightVO;
    private int mStartWordId;
    private int mEndWordId;
    private String mNoteData;

    Handler mHandler;
    String lastSyncedOn;
    UserVO userVO;
    BookVO bookVO;
    private JSONObject highlightObject;
    String highlightedText;

    /**
     * With no current highlight, a new one is built for the current chapter from the selected text
     * and marked unsynced. Otherwise the existing highlight's word range and note are copied into
     * fields first. The two branches send different handler messages.
     */
    private void changeFontStyle(FONT_STYLE font_style) throws JSONException {
        if (mCurrHighlightVO == null) {
            mCurrHighlightVO = new HighlightVO();
            mCurrHighlightVO.setChapterId(_currentPageVO.getChapterID());
            mCurrHighlightVO.setChapterName(_currentPageVO.getChaptertittle());
            mCurrHighlightVO.setDateTime(Utils.getDateTime());
            // The folio id is the chapter id as a string.
            mCurrHighlightVO.setFolioID(_currentPageVO.getChapterID() + "");
            mCurrHighlightVO.setMode("N");
            mCurrHighlightVO.setSyncStatus(false);
            mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
            mCurrHighlightVO.setCommentVos(new ArrayList<>());
            mCurrHighlightVO.setActionTakenStatus("Y");
            mCurrHighlightVO.setSharedDataChanged(false);
            mCurrHighlightVO.setHighlightedText(highlightedText);
            mCurrHighlightVO.setChangeStyleAction(true);
            // Handler messages are sent empty and carry no payload, so the style travels in
            // highlightObject and must be set before sending.
            highlightObject = new JSONObject();
            highlightObject.put("font_style", font_style.getStyle());
            mHandler.sendEmptyMessage(408);
        } else {
            mStartWordId = mCurrHighlightVO.getStartWordId();
            mEndWordId = mCurrHighlightVO.getEndWordId();
            mNoteData = mCurrHighlightVO.getNoteData();
            mCurrHighlightVO.setChangeStyleAction(true);
            // An existing object is reused, so keys already put there stay alongside the new font
            // style.
            if (highlightObject == null) {
                highlightObject = new JSONObject();
            }
            highlightObject.put("font_style", font_style.getStyle());
            mHandler.sendEmptyMessage(403);
        }
    }

    private void changeTextAlignment(TEXT_ALIGNMENT alignment) {
        // Alignment and font family are applied inside the page by JavaScript calls, not by native
        // views.
        engine.run(JSUtils.buildMethodInvoke("changeTextAlign", alignment.getAlignment()));
    }

    private void changeFontFamily(String fontFamily) {
        engine.run(JSUtils.buildMethodInvoke("changeFontFamily", fontFamily));
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionForMarshmallow() {
        // Read and write are requested together under code 2001, which onRequestPermissionsResult
        // matches. Only the read permission decides whether to ask.
        int storagePermissionGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storagePermissionGranted != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2001);
        }
    }

    private boolean isStoragePermissionGranted() {
        int storagePermissionGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storagePermissionGranted != PackageManager.PERMISSION_GRANTED)
            return false;
        else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2001) {
            // grantResults[0] belongs to READ_EXTERNAL_STORAGE, the first permission requested. An
            // empty array means the request was interrupted and is treated as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(), getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
            }
        }
    }

    /**
     * Ids 1 to 4 map to CSS font classes. Any other id, including 0, falls back to "smallFont",
     * the same as id 2.
     */
    private String getFontClass(int fontId) {
        if (fontId == 1) {
            return "xSmallFont";
        } else if (fontId == 2) {
            return "smallFont";
        } else if (fontId == 3) {
            return "mediumFont";
        } else if (fontId == 4) {
            return "largeFont";
        }
        return "smallFont";
    }


    private String getLastVisitedPageID() {
        return "";
    }

    private boolean setLastVisitedPageID(final String lastVisitedPageID) {

        return false;
    }

    @Override
    public void deleteClicked() {
    }

    @Override
    public void isMarkupOpened(boolean isOpened) {
    }

    @Override
    public void mathJaxRenderingComplete() {
    }

    @Override
    public void noteloaded() {
    }

    @Override
    public void onPageLoadCompleted(int pageIndex) {
    }

    @Override
    public void onPageLoadStart() {
    }

    @Override
    public void onStickyNoteShareSettingCancelClick() {
    }

    @Override
    public void onStickyNoteShareSettingShareClick() {
    }

    @Override
    public void returnViewHeightWidth(String heightWidth) {
    }

    @Override
    public void saveHighlightRangeData(String rangeData) {
    }

    public void savePageTrackingData(int pageIndex, boolean isFinal) {
    }

    @Override
    public void scaleValueForFixedLayout(String scaleValue) {
    }

    @Override
    public void webViewTouched() {
    }

    /**
     * Reads the last sync time for the current user and book. User and book are captured in
     * onPreExecute on the UI thread before the background step uses them.
     */
    public class FetchAndSaveUGCAsync extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userVO = GlobalDataHolder.getInstance().getUserVO();
            bookVO = GlobalDataHolder.getInstance().getBookVO();
            isSynching = true;
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            String lastSyncedOnDate = DatabaseManager.getInstance(getActivity().getApplicationContext()).getLastSyncedDateTime(userVO.getUserID(), bookVO.getBookID());
            // Null values and values shorter than two characters are ignored, leaving lastSyncedOn
            // unchanged.
            if (lastSyncedOnDate != null && lastSyncedOnDate.length() > 1) {
                lastSyncedOn = lastSyncedOnDate;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    public void prefinish() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogReporter.getInstance().info(EpubPlayerView.class.getName(), "onLoadResource " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogReporter.getInstance().info(EpubPlayerView.class.getName(), "onPageStarted" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogReporter.getInstance().info(EpubPlayerView.class.getName(), "onPageFinished" + url);
            if ((!url.equals("about:blank") || view.getTag() == null) && url.contains("#")) {
                url.split("#");
            }
            // A stored anchor is jumped to after every finished load, so it must be set before the
            // load completes. This code never clears it, so later loads jump to it again.
            if (anchor != null && !anchor.isEmpty()) {
                jumpToAnchor(anchor);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only well-formed URLs are intercepted; anything else returns null and the WebView
            // loads it itself. For an encrypted book every valid URL goes to getResource, which
            // also returns null for non-media extensions, so those load normally too.
            if (URLUtil.isValidUrl(request.getUrl().toString())) {
                if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                    return getResource(request.getUrl().toString());
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            } else
                return null;
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (URLUtil.isValidUrl(url)) {
                if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                    return getResource(url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            } else
                return null;
        }

        /**
         * Returns null when no MIME type is known for the URL's extension.
         */
        public String getMimeType(String url) {
            String type = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            return type;
        }

        // Serves images, audio and video of an encrypted book from their decrypted assets; other resources get no response.
        public WebResourceResponse getResource(String url) {
            // The extension test is case-insensitive, so "cover.PNG" matches ".png". A query or
            // fragment after the extension stops the match, and the URL then gets no intercepted
            // response.
            if (url.toLowerCase(Locale.getDefault()).endsWith(".png") || url.toLowerCase(Locale.getDefault()).endsWith(".jpg") || url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".bmp") || url.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                try {
                    URL sUrl = new URL(url);
                    // The URL's file part is used as a local path, and its last segment as the
                    // asset name passed to the lookup.
                    File file = new File(sUrl.getFile());
                    File assetFile = (File) ConversionUtils.getAssetFromPath(getActivity(), file.getAbsolutePath(), 4, file.getName());
                    byte[] image = FileUtils.readFileToByteArray(assetFile);
                    ByteArrayInputStream imageStream = new ByteArrayInputStream(image);
                    // The MIME type comes from the extension and can be null when the extension is
                    // unknown.
                    return new WebResourceResponse(getMimeType(url), "UTF-8", imageStream);
                } catch (Exception e) {
                    LogReporter.getInstance().error("KitabooSDK", "", e);
                }
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp3") || url.toLowerCase(Locale.getDefault()).endsWith(".mpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".aac") || url.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {
                try {
                    URL sUrl = new URL(url);
                    File file = new File(sUrl.getFile());
                    String path = (String) ConversionUtils.getAssetFromPath(getActivity(), file.getAbsolutePath(), 0, file.getName());
                    // Audio is handed over as an open file stream rather than a byte copy.
                    FileInputStream in = new FileInputStream(new File(path));
                    return new WebResourceResponse(getMimeType(url), "UTF-8", in);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4") || url.toLowerCase(Locale.getDefault()).endsWith(".wmv") || url.toLowerCase(Locale.getDefault()).endsWith(".webm") || url.toLowerCase(Locale.getDefault()).endsWith(".avi") || url.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
                try {
                    URL sUrl = new URL(url);
                    File file = new File(sUrl.getFile());
                    String path = (String) ConversionUtils.getAssetFromPath(getActivity(), file.getAbsolutePath(), 1, file.getName());
                    File f = new File(path);
                    // The whole video is read into a byte array before the response is built.
                    byte[] video = FileUtils.readFileToByteArray(f);
                    ByteArrayInputStream videoStream = new ByteArrayInputStream(video);
                    return new WebResourceResponse(getMimeType(url), "UTF-8", videoStream);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            }
            return null;
        }
    }
}
