/*
 * Loads the URL given in the "mpo_url" argument into a transparent WebView and turns messages
 * posted by that page into callbacks on the hosting activity, which onAttach casts to
 * MPOLayoutSizeChangeCallback. After each page finishes loading, the WebViewClient injects a
 * script. That script listens for message events on the top window and forwards each event's data,
 * as JSON, to the object exposed to script as "android". mpogetmessage parses that JSON and picks
 * previous or next navigation, a page jump, a larger or smaller layout, or closing. onAttach must
 * run before onViewCreated, because the WebView settings read mContext for the cache directory.
 */
package com.rentalio.bookreader.renderer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MPOFragment extends Fragment {


    /**
     * Assigned in onViewCreated and null before then, which is why closeWebview checks it.
     */
    private WebView mWebView;
    /**
     * Stays null when the fragment was created without arguments.
     */
    private String mWEbUrl;
    /**
     * Set in onAttach; used for the app cache directory path.
     */
    private Context mContext;
    /**
     * The hosting activity; the cast in onAttach throws ClassCastException if the host does not
     * implement this callback.
     */
    private MPOLayoutSizeChangeCallback mLayoutSizeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            mWEbUrl = this.getArguments().getString("mpo_url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpo_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView =  view.findViewById(R.id.web);

        // A transparent background lets whatever lies behind the fragment show through the page's
        // transparent areas.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Settings and the script bridge are installed before loadUrl so that they apply to the
        // first load.
        initWebsettings();
        mWebView.setWebViewClient(new CustomWEbClient());
        mWebView.loadUrl(mWEbUrl);

    }

    private void initWebsettings() {

        // The name "android" must match the object the injected script calls,
        // android.mpogetmessage.
        mWebView.addJavascriptInterface(new CustomJSInterface(), "android");

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // A wide viewport with overview mode and a minimal initial scale lets the page zoom to fit
        // the view width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setInitialScale(1);
        // File URLs may not read other files or reach other origins, while general file access is
        // allowed below.
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(5*1024*1024); // 5MB
        // Needs mContext, which onAttach sets before the view is created.
        mWebView.getSettings().setAppCachePath(mContext.getCacheDir().getAbsolutePath());

        mWebView.getSettings().setAllowFileAccess(true);
        // LOAD_DEFAULT uses cached resources while they are valid and the network otherwise.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context ;
        // The cast throws ClassCastException if the hosting context does not implement the
        // callback.
        this.mLayoutSizeListener =  (MPOLayoutSizeChangeCallback) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The framework may invoke this overload as well as the Context one; both set the same two
        // fields.
        this.mContext = activity.getBaseContext();
        this.mLayoutSizeListener =  (MPOLayoutSizeChangeCallback) activity;

    }

    private class CustomJSInterface {

        private CustomJSInterface() {
        }

        @JavascriptInterface
        public void mpogetmessage(String msg) {

            Log.i("on interface",msg);

            // Empty defaults let the size comparisons below work when the keys are absent.
            String width = "", height = "", jumpTo="";

            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (jsonObject.has("width"))
                    width = jsonObject.getString("width");
                if (jsonObject.has("height"))
                    height = jsonObject.getString("height");

                // "prev" and "next" act only on the string "true", case-insensitive, and both can
                // fire from one message.
                if (jsonObject.has("prev")) {
                    if (jsonObject.getString("prev").equalsIgnoreCase("true")
                            && mLayoutSizeListener != null) {
                        mLayoutSizeListener.onPrevNextCall("prev");
                    }
                }

                if (jsonObject.has("next")) {
                    if (jsonObject.getString("next").equalsIgnoreCase("true")
                            && mLayoutSizeListener != null) {
                        mLayoutSizeListener.onPrevNextCall("next");
                    }
                }

                // The jumpTo value is passed on unchanged as a string.
                if (jsonObject.has("jumpTo")) {
                    if (mLayoutSizeListener != null) {
                        jumpTo = jsonObject.getString("jumpTo");
                    }
                    mLayoutSizeListener.onJumpToPage(jumpTo);
                }
                // Example messages: both width and height "100%" enlarge the layout. Width "100%"
                // with height "80%" shrinks it. Width "100%" with height "100px" matches no
                // branch. A message without width and height can only close.
                if (width.equals("100%") && height.equals("100%")) {
                    if (mLayoutSizeListener != null){
                        mLayoutSizeListener.onLayoutSizeIncrease();}
                } else if (width.equals("100%") && !height.equals("100px")) {

                    if (mLayoutSizeListener != null) {
                        // On first launch the first shrink message is dropped and the flag is
                        // cleared, so only later ones shrink the layout.
                        if (SDKManager.getInstance().isFirstLaunch()){
                            SDKManager.getInstance().setFirstLaunch(false);
                        } else{
                            mLayoutSizeListener.onLayoutSizeDecrease();
                        }
                    }
                } else if (width.equals("") && height.equals("")) {
                    if (jsonObject.has("close")) {
                        if (jsonObject.getString("close").equalsIgnoreCase("true")
                                && mLayoutSizeListener != null) {
                            // The load is posted to the WebView's thread because this method runs
                            // on the bridge's background thread.
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("");
                                }
                            });
                            // Called directly from the background thread, so it may run before the
                            // posted load.
                            mLayoutSizeListener.onMPOClose();
                        }
                    }
                }

            } catch (JSONException e) {
                // A message whose JSON is not an object, such as a posted plain string that
                // stringify quotes, fails to parse, and the whole message is ignored.
                e.printStackTrace();
            }
        }
    }

    /**
     * Injects the message bridge into each page once it has finished loading.
     */
    private class CustomWEbClient extends WebViewClient{

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Defines injectscript in the page. It creates a script element whose text adds a
            // message listener on window.top, which forwards JSON.stringify(event.data) to
            // android.mpogetmessage, and it appends that element to the document head.
            String contentValue =
                    "injectscript = function(){\n" +
                        "var dochead = document.head;\n"+
                        "var stringdata = \"window.top.addEventListener('message', function(event){" +
                        "android.mpogetmessage(JSON.stringify(event.data)); });\";\n"+
                        "var scripttag = document.createElement('script');\n"+
                        "var textdata = document.createTextNode(stringdata);\n"+
                        "scripttag.appendChild(textdata);\n"+
                        "dochead.appendChild(scripttag);\n"+
                            "\nreturn document"+
                        "}";

            // This evaluation only defines the function; the next one runs it, and both results
            // are logged.
            mWebView.evaluateJavascript(contentValue, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i("on recive",value);
                }
            });

            //call it now internally
            mWebView.evaluateJavascript("injectscript()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i("on recive",value);
                }
            });
        }
    }

    /**
     * Can be called before the view exists, since it checks for the WebView first. It posts an
     * empty-URL load to the WebView's thread and does not notify the listener.
     */
    public void closeWebview() {
        if(mWebView!=null){
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("");
                }
            });
        }

    }
}
