/*
 * Shows local book content full screen in a dimmed WebView and, for files listed in an
 * encryption.xml beside the content, decrypts them before the page receives them. onCreate reads
 * the path, stream type and orientation lock from the intent extras, parses encryption.xml into a
 * list of type and value pairs, then loads the path. The WebView client matches each requested URL
 * against those values: a "full" type decrypts the whole file and a "header" type goes through the
 * header decryption. The decryption key joins the current book's ISBN with the file name. Audio
 * focus is requested in onPause and abandoned in onDestroy with the same listener.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.encryption.EncryptionManager;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.EncryptionVO;
import com.rentalio.epubreader.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Play HTML/ZIP source in Web view depend on source data.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PortoWebViewPlayer extends Activity implements View.OnClickListener {

    /**
     * Compared without regard to case against the text of SECURE_URL_TYPE_CLIENT_SECURE in
     * playContent; a match means the page is not loaded at all.
     */
    String mIsSecureUrlType;
    /**
     * Read from the extras; when true, any configuration change finishes the activity instead of
     * laying it out again.
     */
    boolean mIsOriantationLocked = false;
    /**
     * Passed straight to loadUrl, and its parent directory is where encryption.xml is looked for.
     */
    String path = "";
    WebView mWebView;
    ProgressBar mProgressBar;
    RelativeLayout mTopButtonContainer, mWebViewContainer;
    Button mDoneBtn;
    private TextView mTvMessage;
    /**
     * Stays null if encryption.xml cannot be parsed, and checkUrlEncryptedOrNot then returns ""
     * for every URL, so nothing is decrypted.
     */
    private ArrayList<EncryptionVO> _mCollArray;
    /**
     * Does nothing on a focus change; it is a single final instance because the request in onPause
     * and the abandon in onDestroy must pass the same listener.
     */
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.webviewplayer);

        // A dim amount of 0.75 only has an effect together with FLAG_DIM_BEHIND, which the next
        // line adds.
        getWindow().getAttributes().dimAmount = 0.75f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before the settings below, because mWebView stays null until initialization
        // looks it up.
        initialization();
        setListner();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.getSettings().setSupportMultipleWindows(true);
        // Set before playContent calls loadUrl, so the first request already passes through the
        // interception.
        mWebView.setWebViewClient(new SampleWebViewClient());

        if (null != extras) {

            // If encryption.xml is missing, the parse throws and the catch still plays the content
            // and resizes the view, with _mCollArray left null.
            try {
                mIsOriantationLocked = extras.getBoolean("isOriantationLocked");
                path = extras.getString("path");
                mIsSecureUrlType = extras.getString("streamType");
                // For example, a path of "/sdcard/book/unit/index.html" gives
                // "/sdcard/book/unit/encryption.xml".
                _mCollArray = convertNodesFromXml(new File(path).getParent() + "/encryption.xml");
                playContent(path);
                resizeWebView();
            } catch (Exception e) {
                playContent(path);
                resizeWebView();
                e.printStackTrace();
            }
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                Log.i("LinkWebViewPager", consoleMessage.message());

                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Initialize view id
     */
    private void initialization() {
        mWebView = (WebView) findViewById(R.id.linkwebviewID);
        mTopButtonContainer = (RelativeLayout) findViewById(R.id.buttonContainerID);

        mDoneBtn = (Button) findViewById(R.id.buttonDone);
        mWebViewContainer = (RelativeLayout) findViewById(R.id.webViewContainerID);
        mProgressBar = (ProgressBar) findViewById(R.id.webVIewProgressBar);
        mTvMessage = (TextView) findViewById(R.id.tv_webview_message);
    }

    /**
     * Parses the file at str with namespace awareness and hands its root element to createMap; a
     * missing or malformed file throws, and onCreate catches it.
     */
    public ArrayList<EncryptionVO> convertNodesFromXml(String str) throws Exception {
        DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
        dbfactory.setNamespaceAware(true);
        DocumentBuilder db = dbfactory.newDocumentBuilder();
        Document doc = db.parse(str);

        Element elementroot = doc.getDocumentElement();
        return createMap(str, elementroot);
    }

    /**
     * Creates one EncryptionVO for every direct child of node, including whitespace text nodes, so
     * the list can hold entries with neither type nor value; checkUrlEncryptedOrNot skips entries
     * whose value is null.
     */
    public static ArrayList<EncryptionVO> createMap(String str, Node node) {

        ArrayList<EncryptionVO> _collArray = new ArrayList<EncryptionVO>();
        NodeList childNodes = node.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node cNode = childNodes.item(i);

            EncryptionVO encrtptionDataModel = new EncryptionVO();

            //Check if child node has attributes
            if (cNode.hasAttributes()) {
                // The type comes from whichever attribute is first in the attribute map, whatever
                // its name.
                Node id = cNode.getAttributes().item(0);
                encrtptionDataModel.setmType(id.getTextContent());
            }

            // The value is set only when the first child is an element: <e
            // t="full"><p>img/a.png</p></e> gives "img/a.png", but a line break before <p> makes
            // the first child a text node and leaves the value null.
            if ((cNode.getFirstChild() != null) && (cNode.getFirstChild().getNodeType() == Node.ELEMENT_NODE)) {
                String firstNode = cNode.getFirstChild().getTextContent();

                encrtptionDataModel.setmValue(firstNode);
            }
            _collArray.add(encrtptionDataModel);
        }
        return _collArray;

    }

    /**
     * Releases the focus taken in onPause and tears down the WebView; the null check covers a
     * destroy that comes before initialization.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mFocusListener);
        if (null != mWebView) {
            mWebView.removeAllViews();
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        mWebView = null;
    }

    private String checkUrlEncryptedOrNot(String url) {

        if (_mCollArray != null) {
            for (EncryptionVO encrtptionDataModel : _mCollArray) {
                if (encrtptionDataModel.getmValue() != null && url.contains(encrtptionDataModel.getmValue())) {
                    return encrtptionDataModel.getmType();
                }
            }
        }
        return "";
    }

    /**
     * Sample Web Client to handle loading resources from client storage and server.
     */
    private class SampleWebViewClient extends WebViewClient {
        /**
         * Only replaces the response when the URL is valid and its matching type is non-empty;
         * returning null lets the WebView load the resource itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (!isFinishing()) {
                if (URLUtil.isValidUrl(request.getUrl().toString())) {
                    String isUrlEncrypted = null;
                    if (!isFinishing()) {
                        isUrlEncrypted = checkUrlEncryptedOrNot(request.getUrl().toString());
                    }
                    if (isUrlEncrypted != null && !isUrlEncrypted.isEmpty()) {
                        if (!isFinishing()) {
                            return getResource(isUrlEncrypted, request.getUrl().toString());
                        }
                    }
                }
                return null;
            } else {
                return null;
            }

        }

        /**
         * Passes an empty type to getResource, which matches neither "full" nor "header" and
         * returns null, so requests on this path load unchanged.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (URLUtil.isValidUrl(url)) {
                if (!isFinishing()) {
                    return getResource("", url);
                } else {
                    return null;
                }

            }
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public WebResourceResponse getResource(String type, String url) {
        if (!isFinishing()) {

            ByteArrayInputStream bais;
            WebResourceResponse response;

            String _url = url;
            // Only a query that begins with "?r" is cut off; any other query stays in the string
            // that becomes the file path.
            if (url.contains("?r")) {
                int index = url.indexOf("?r");
                _url = url.substring(0, index);
            }

            if (type.equalsIgnoreCase("full")) {
                try {
                    File _file = new File(_url.replace("file://", ""));

                    bais = new ByteArrayInputStream(returnByteArray(_file));

                    response = new WebResourceResponse(getMimeType(_url),
                            "UTF-8", bais);
                    return response;
                } catch (Exception e) {
                    // On failure the error is logged and the method falls through to return null,
                    // so the WebView loads the file as it is.
                    Log.e("e", e + " url" + url);
                }
            } else if (type.equalsIgnoreCase("header")) {
                try {
                    File _file = new File(_url.replace("file://", ""));
                    bais = new ByteArrayInputStream(returnByteArrayOfHeader(_file));
                    response = new WebResourceResponse(getMimeType(_url),
                            "UTF-8", bais);
                    return response;
                } catch (Exception e) {
                    Log.e("e", e + " url" + url);
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Looks up the MIME type from the extension in the URL; it returns null for an unknown
     * extension and while the activity is finishing.
     */
    public String getMimeType(String url) {
        if (!isFinishing()) {

            String type = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        extension);
            }
            return type;
        } else {
            return null;
        }

    }

    /**
     * Convert File to byte array.
     *
     * @param file
     * @return
     */

    private byte[] returnByteArray(File file) {
        // Builds the key from the ISBN of the current book data plus the file name, so an ISBN of
        // "123" and a file "a.png" give "123a.png". The whole file is read into an array sized
        // from file.length() and then decrypted. Any exception, or a finishing activity, gives
        // null.
        byte[] data = null;
        try {
            if (!isFinishing()) {
                //UID generate for encryption
                String key = "";
                key = GlobalDataManager.getInstance().getLocalBookData().getIsbnNO()
                        + file.getName();

                data = new byte[(int) file.length()];
                FileInputStream fs = new FileInputStream(file);
                fs.read(data);

                //close
                fs.close();
                // Passes 128, the same number the header decryption uses.
                byte[] out = EncryptionManager.decrypt(data, key,
                        128);
                return out;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e", e + " file" + file);
        }
        return null;
    }

    /**
     * decrypt header of encrypted image and convert it into byte array.
     *
     * @param file
     * @return
     */

    private byte[] returnByteArrayOfHeader(File file) {
        // Uses the same ISBN plus file name key but leaves the decryption to
        // EncryptionManager.decryptHeaderToByte, which gets the absolute path and this activity.
        // It returns null on any exception or while finishing.
        byte[] data = null;
        try {
            if (!isFinishing()) {
                //UID generate for encryption
                String key = "";
                key = GlobalDataManager.getInstance().getLocalBookData().getIsbnNO()
                        + file.getName();

                data = new byte[(int) file.length()];
                FileInputStream fs = new FileInputStream(file);
                fs.read(data);

                //close
                fs.close();
                return EncryptionManager.decryptHeaderToByte(this,
                        file.getAbsolutePath(), key, 128);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e", e + " file" + file);
        }
        return null;
    }

    /**
     * Set Listener.
     */
    private void setListner() {
        mDoneBtn.setOnClickListener(this);
    }

    /**
     * Method to play Content.
     */
    private void playContent(String path) {
        // "client secured" also matches because of equalsIgnoreCase; in that case only the
        // progress bar is shown. A null or any other type loads the path directly.
        if (null != mIsSecureUrlType && mIsSecureUrlType.equalsIgnoreCase(SecureUrlType.SECURE_URL_TYPE_CLIENT_SECURE.toString())) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            Log.d("TEST", "Path: " + path);
            mWebView.loadUrl(path);
        }
    }

    /**
     * Relies on the activity being declared to handle configuration changes itself; otherwise it
     * is recreated and this method does not run.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIsOriantationLocked) {
            finish();
        } else {
            resizeWebView();
        }
    }

    @Override
    public void onClick(View v) {
        // Pressing Done calls removeEncryptedFiles and then finishes the activity.
        if (v.getId() == R.id.buttonDone) {
            removeEncryptedFiles();
            finish();
        }
    }

    /**
     * Lays the WebView out full screen below the button container.
     */
    public void resizeWebView() {

        // The BELOW rule places the container under buttonContainerID, and showing that container
        // gives the rule a visible view to anchor to.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        //Removed Margin of WebView
        mTopButtonContainer.setVisibility(View.VISIBLE);

        relativeParams.setMargins(0, 0, 0, 0);
        relativeParams.addRule(RelativeLayout.BELOW, R.id.buttonContainerID);

        mWebViewContainer.setPadding(0, 0, 0, 0);
        mWebViewContainer.setLayoutParams(relativeParams);
        mWebViewContainer.setBackgroundColor(Color.TRANSPARENT);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows error message if any problem occurs while loading web page
     */
    private void setErrorLayout() {
        mProgressBar.setVisibility(View.GONE);
        mTvMessage.setVisibility(View.VISIBLE);
        mTvMessage.setTextColor(Color.BLACK);
        mTvMessage.setText(getResources().getString(R.string.alert_webView_loading_error));
    }


    /**
     * Requests transient audio focus when the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Each pause requests focus again; the only release is in onDestroy.
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.requestAudioFocus(mFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private void removeEncryptedFiles() {
    }

    /**
     * toString returns the display text, and that text is what playContent compares with the
     * "streamType" extra.
     */
    @SuppressWarnings("all")
    public enum SecureUrlType {

        SECURE_URL_TYPE_NONE("none"),
        SECURE_URL_TYPE_CLIENT_SECURE("Client Secured");

        private String text;

        SecureUrlType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

}
