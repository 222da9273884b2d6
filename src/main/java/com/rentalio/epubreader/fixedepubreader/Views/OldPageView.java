/*
 * Shows fixed-layout EPUB pages in one or two web view panes taken from an inflated layout: both
 * panes side by side on a non-mobile device in landscape, otherwise only the first pane at full
 * width. Callers pass a path set, a position and page data through setData and then call update.
 * For each page, update reads the file, decrypts it if the book is encrypted, adds scale limits to
 * the viewport meta tag and adds script and stylesheet links to the head, then writes a "tmp_"
 * copy and loads it by file URL. Bookmark and highlight data go to whichever pane's current page
 * has the matching folio ID; search, selection and media calls go to both panes in two-page mode.
 * Pane callbacks are forwarded to the listener given at construction, when there is one.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.EncryptionManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.ActionLayout;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.fixedepubreader.DataObjects.BookPathVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebviewCallBack;
import com.rentalio.epubreader.fixedepubreader.Utility.GloabalDataHolderFixedEpub;
import com.rentalio.epubreader.fixedepubreader.enums.ORIENTATION;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class OldPageView extends LinearLayout implements WebviewCallBack {

    /**
     * Static, so every instance shares it: each initView overwrites it with the first pane's id,
     * and the last instance built wins.
     */
    private static int mFirstEpubWebviewId;
    RelativeLayout mainlayout;
    LinearLayout rightBookmarkholder;
    LinearLayout leftBookmarkholder;
    /**
     * Each stays null until setBookmarkView attaches a view for that side; after that, later views
     * for the same side are ignored.
     */
    BookMarkView leftBookmark = null;
    BookMarkView rightBookmark = null;
    private Context mContext;
    private LayoutInflater inflater;
    private View mView;
    private FixedEpubWebView mFirstEpubPageView;
    private FixedEpubWebView mSecondEpubPageView;
    private int mPagePosition;
    private ORIENTATION mCurrentORIENTATION;
    private WebviewCallBack mListener;
    /**
     * Index 0 goes with the first pane and index 1 with the second, which is read only in two-page
     * mode.
     */
    private PageVO []mPageData;
    /**
     * setData appends to this list, but update reads only element 0, the first path set added.
     */
    private final ArrayList<BookPathVO> mBookPathVO = new ArrayList<>();
    /**
     * These two are filled from the viewport meta width and height while viewPortData parses a
     * page.
     */
    private float mViewportHeight;
    private float mViewPortWidth;
    /**
     * Index into the landscape or portrait path list of the first path set; it picks which page or
     * page pair update loads.
     */
    private int mPosition;

    /**
     * These hold the "tmp_" copies made by the latest update; they are null if preProcess failed
     * before creating the file.
     */
    private File firstWebviewUrl = null;
    private File secondWebViewUrl= null;
    private FrameLayout mSecondPage;
    private FrameLayout mFirstPage;
    private static ActionLayout mAssestLayout;

    /**
     * Only this constructor sets mListener, so only views built this way pass pane callbacks on.
     */
    public OldPageView(Context context, WebviewCallBack listener) {
        super(context);
        this.mContext = context;
        mListener=listener;
        initView();
    }

    /**
     * Built from XML, this view has no listener, so every forwarding callback below does nothing.
     */
    public OldPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Returns the first-pane id of the most recently initialized instance, not of any particular
     * view.
     */
    public static int getFirstWebViewId() {
        return mFirstEpubWebviewId;
    }

    /**
     * Inflates the two-pane layout into this view and registers this view as the listener of both
     * panes, so pane events pass through the callback methods below. Both panes always exist;
     * update hides the second one in single-page mode.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = inflater.inflate(R.layout.landscape_webview, this);
        mFirstEpubPageView = mView.findViewById(R.id.firstEpubWebView);
        mSecondEpubPageView = mView.findViewById(R.id.secondEpubWebView);
        mSecondPage = mView.findViewById(R.id.secondPage);
        mFirstPage=mView.findViewById(R.id.firstpage);

        mFirstEpubPageView.setListener(this);
        mSecondEpubPageView.setListener(this);
        webSettings();
        mFirstEpubWebviewId = mFirstEpubPageView.getId();
        leftBookmarkholder= mView.findViewById(R.id.leftbookmarklayout);
        rightBookmarkholder= mView.findViewById(R.id.rightbookmarklayout);

    }
    /**
     * Attaches the view on the left if the first pane shows the given folio, otherwise on the
     * right if the second pane does. When both panes match, the left wins. The view is cast to
     * BookMarkView, so callers must pass that type. If neither pane matches, nothing happens.
     */
    public void setBookmarkView(View view, String folioId) {

        if(mFirstEpubPageView.getCurrentpageVO() !=null && mFirstEpubPageView.getCurrentpageVO().getFolioID().equals(folioId)) {
            if (leftBookmark == null) {
                leftBookmarkholder.addView(view);
                leftBookmark = (BookMarkView) view;
            }
        }
        else if(mSecondEpubPageView.getCurrentpageVO() !=null && mSecondEpubPageView.getCurrentpageVO().getFolioID().equals(folioId)){
            if (rightBookmark== null) {
                rightBookmarkholder.addView(view);
                rightBookmark = (BookMarkView) view;
            }
        }
    }
    /**
     * Hands the data to loadHighlight on the pane whose current page matches the folio ID,
     * checking the first pane first; if neither matches, the data is dropped.
     */
    public void setAssets(String Data, String folioId) {

        if (mFirstEpubPageView.getCurrentpageVO() != null && mFirstEpubPageView.getCurrentpageVO().getFolioID().equals(folioId)) {

            mFirstEpubPageView.loadHighlight(Data);
        } else if (mSecondEpubPageView.getCurrentpageVO() != null && mSecondEpubPageView.getCurrentpageVO().getFolioID().equals(folioId)) {
            mSecondEpubPageView.loadHighlight(Data);
        }
    }
    /**
     * Works only after setBookmarkView has attached a bookmark for the matching side; otherwise
     * the call does nothing. On a match it also makes that bookmark visible.
     */
    public void setBookmarkData(BookMarkVO mBookMarkVO) {
        if (mFirstEpubPageView.getCurrentpageVO() != null && leftBookmark != null && mFirstEpubPageView.getCurrentpageVO().getFolioID().equals(mBookMarkVO.getFolioID())) {
            leftBookmark.setData(mBookMarkVO);
            leftBookmark.setVisibility(VISIBLE);
        }

        else if(mSecondEpubPageView.getCurrentpageVO() !=null && rightBookmark!=null && mSecondEpubPageView.getCurrentpageVO().getFolioID().equals(mBookMarkVO.getFolioID())){
            rightBookmark.setData(mBookMarkVO);
            rightBookmark.setVisibility(VISIBLE);
        }


    }

    /**
     * Stores the inputs only; nothing is loaded until update is called.
     */
    public void setData(BookPathVO pathVO, int pos, PageVO []pageData) {
        mBookPathVO.add(pathVO);
        mPosition = pos;
        mPageData=pageData;

    }
    /**
     * Two-page mode requires a non-mobile device by Utils and a landscape screen by the global
     * holder. Example: on a landscape tablet with mPosition 3, entry 3 of the landscape paths
     * gives both page files, which pair with mPageData[0] and mPageData[1]. A null path leaves
     * that pane showing its previous content. Any exception, such as an out-of-range position or a
     * null result from preProcess, is caught and printed, and the method returns normally.
     */
    public void update() {
        if (!Utils.isDeviceTypeMobile(mContext) && GlobalDataHolder.getInstance().getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
            try {
                webSettings();
                mFirstEpubPageView.setVisibility(VISIBLE);
                mSecondPage.setVisibility(VISIBLE);
                mSecondEpubPageView.setVisibility(VISIBLE);
                // The current page is set before loading so that folio matching in
                // setBookmarkView, setAssets and setBookmarkData resolves to this pane.
                if(mBookPathVO.get(0).getPathforLandscape().get(mPosition).getFirstPagePath() != null)
                {
                    mFirstEpubPageView.setCurrentPageVO(mPageData[0]);
                    firstWebviewUrl = preProcess(mBookPathVO.get(0).getPathforLandscape().get(mPosition).getFirstPagePath(),mContext);
                    // preProcess returns a filesystem path, so the file scheme is put in front of
                    // it for the web view.
                    mFirstEpubPageView.loadPage("file://"+firstWebviewUrl.toString());

                    Log.d("webview configuration",""+mFirstEpubPageView.getOriginalUrl());

                }
                if(mBookPathVO.get(0).getPathforLandscape().get(mPosition).getSecondPagePath() != null){
                    mSecondEpubPageView.setCurrentPageVO(mPageData[1]);
                    secondWebViewUrl = preProcess(mBookPathVO.get(0).getPathforLandscape().get(mPosition).getSecondPagePath(), mContext);
                    mSecondEpubPageView.loadPage("file://" + secondWebViewUrl.toString());

                    Log.d("webview configuration",""+mSecondEpubPageView.getUrl());
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            try {
                mFirstEpubPageView.setVisibility(VISIBLE);
                // The first pane is stretched to full width. The cast needs the pane's parent to
                // be a FrameLayout, or a ClassCastException is thrown and caught below.
                ViewGroup.LayoutParams params1 = mFirstEpubPageView.getLayoutParams();
                ((FrameLayout.LayoutParams)params1).height = FrameLayout.LayoutParams.WRAP_CONTENT;
                ((FrameLayout.LayoutParams)params1).width = FrameLayout.LayoutParams.MATCH_PARENT;
                mFirstEpubPageView.setLayoutParams(params1);
                mSecondPage.setVisibility(GONE);
                mSecondEpubPageView.setVisibility(GONE);
                webSettings();
                if(mBookPathVO.get(0).getPathforPortrait().get(mPosition).getFirstPagePath() != null)
                {
                    mFirstEpubPageView.setCurrentPageVO(mPageData[0]);
                    firstWebviewUrl = preProcess(mBookPathVO.get(0).getPathforPortrait().get(mPosition).getFirstPagePath(),mContext);
                    mFirstEpubPageView.loadPage("file://"+firstWebviewUrl.toString());

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Gives both panes the same settings, except that only the first pane is a scroll container.
     * JavaScript is enabled for the injected scripts. File access is allowed, but file URLs may
     * not read other files or other origins. The wide viewport and overview mode fit the page to
     * its viewport meta width. Called from initView and again on every update.
     */
    private void webSettings() {
        mFirstEpubPageView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mFirstEpubPageView.getSettings().setDomStorageEnabled(true);
        mFirstEpubPageView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mFirstEpubPageView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mFirstEpubPageView.getSettings().setJavaScriptEnabled(true);
        mFirstEpubPageView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mFirstEpubPageView.getSettings().setAllowFileAccess(true);
        mFirstEpubPageView.getSettings().setAllowFileAccessFromFileURLs(false);
        mFirstEpubPageView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mFirstEpubPageView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        mFirstEpubPageView.getSettings().setSupportMultipleWindows(true);
        mFirstEpubPageView.setHapticFeedbackEnabled(false);
        mFirstEpubPageView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mFirstEpubPageView.getSettings().setLoadWithOverviewMode(true);
        mFirstEpubPageView.getSettings().setUseWideViewPort(true);
        mFirstEpubPageView.getSettings().setBuiltInZoomControls(false);
        mFirstEpubPageView.getSettings().setDisplayZoomControls(false);
        mFirstEpubPageView.getSettings().setSupportZoom(true);
        mFirstEpubPageView.setScrollContainer(true);
        mFirstEpubPageView.setVerticalScrollBarEnabled(true);
        mFirstEpubPageView.setHorizontalScrollBarEnabled(true);

        mSecondEpubPageView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSecondEpubPageView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mSecondEpubPageView.getSettings().setLoadWithOverviewMode(true);
        mSecondEpubPageView.getSettings().setUseWideViewPort(true);
        mSecondEpubPageView.getSettings().setBuiltInZoomControls(false);
        mSecondEpubPageView.getSettings().setDisplayZoomControls(false);
        mSecondEpubPageView.getSettings().setSupportZoom(true);
        mSecondEpubPageView.setVerticalScrollBarEnabled(true);
        mSecondEpubPageView.setHorizontalScrollBarEnabled(true);
        mSecondEpubPageView.getSettings().setJavaScriptEnabled(true);
        mSecondEpubPageView.getSettings().setDomStorageEnabled(true);
        mSecondEpubPageView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mSecondEpubPageView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mSecondEpubPageView.setScrollContainer(false);
        mSecondEpubPageView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mSecondEpubPageView.getSettings().setAllowFileAccess(true);
        mSecondEpubPageView.getSettings().setAllowFileAccessFromFileURLs(false);
        mSecondEpubPageView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mSecondEpubPageView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        mSecondEpubPageView.getSettings().setSupportMultipleWindows(true);
        mSecondEpubPageView.setHapticFeedbackEnabled(false);
    }
    
    /**
     * Only stores the value; update chooses its layout from the global screen orientation, not
     * from this field.
     */
    public void setOrientation(ORIENTATION orientation) {
        mCurrentORIENTATION = orientation;
    }
    
    // Injects the reader scripts and stylesheet into the page head and writes the result to a "tmp_" copy.
    private File preProcess(String htmlData, Context context) throws EbookException {
        File tempFile = null;
        try {
            File sourceFile = new File(htmlData);

            // The file name is passed to decryptString together with the text whenever the book is
            // marked encrypted.
            String data = "";
            data = convertStreamToString(new FileInputStream(sourceFile));
            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                data = EncryptionManager.decryptString(data, sourceFile.getName());
            }

            boolean istabletDevice= Utils.isDeviceTypeMobile(mContext);
            String viewport = viewPortData(data, istabletDevice);

            // Example: for "<html><head><title>T</title></head>", head is
            // "<head><title>T</title>", so "</head>" is excluded. If "<head>" is missing, or
            // viewPortData returned an empty string, substring gets -1 and throws, and the method
            // returns null.
            int head_statIndex = viewport.indexOf("<head>");
            int head_endIndex = viewport.indexOf("</head>");
            int body_statIndex = viewport.indexOf("body");
            int body_endIndex = viewport.indexOf("</body>");
            String head = viewport.substring(head_statIndex, head_endIndex);
            String body = viewport.substring(body_statIndex - "body".length(), body_endIndex);
            // Each step replaces the original head text with head plus one new tag, so each new
            // tag lands right after the head's original content, ahead of the tags added earlier.
            // The final order is positions script, highlight script, stylesheet, then
            // engineInterface.js just before "</head>".
            String replace = addScriptlink(viewport, head, "engineInterface.js");
            data = viewport.replace(head, replace);
            replace=addCsslink(data, head,"kitaboo_epub_fixed.css");
            data = data.replace(head, replace);
            replace = addScriptlink(data, head, "kitabooHighlight.js");
            data = data.replace(head, replace);
            replace = addScriptlink(data, head, "postions.js");
            data = data.replace(head, replace);


            // The copy sits beside the source file, so relative resource URLs in the page still
            // resolve from the same directory. createNewFile does nothing if the file exists, and
            // FileWriter truncates it before writing.
            tempFile = new File(sourceFile.getParentFile().getPath() + "/" + "tmp_" + sourceFile.getName());
            tempFile.createNewFile();
            FileWriter fw = new FileWriter(tempFile.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(data);
            } finally {
                bw.close();
            }
            // Recopies the engine assets on every call, so the files that the injected links point
            // to exist in the base directory.
            copyJsfile(context);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return tempFile;
    }

    /**
     * The data argument is not read; the result is head with a stylesheet link appended, pointing
     * to the file under the fixed-epub base path.
     */
    private static String addCsslink(String data, String head, String link) {

        String src = "file://"+GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + link;
        String s = "<link rel=\"stylesheet\" type=\"text/css\" href =" + "\"" + src + "\"" + "></link>";
        return head + s;
    }

    // Copies every file of the "Engine" assets folder into the fixed-epub base directory.
    private static void copyJsfile(Context context) {
        try {
            for (String filename : context.getAssets().list("Engine")) {
                String path = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + filename;
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = context.getAssets().open("Engine/" + filename);
                    File newFile = new File(path);
                    out = new FileOutputStream(newFile);
                    copyFile(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + path, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads line by line and appends "\n" after each line, so CRLF endings become LF and non-empty
     * input gains a trailing newline; empty input gives "". Bytes are decoded with the platform
     * default charset.
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Copies in 1024-byte chunks until end of stream; it does not close either stream, which is
     * left to the caller.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // Reads the viewport width and height from the meta tag; returns an empty string if parsing fails.
    private String viewPortData(String viewpotData, boolean isMobile) {
        try {
            // Splitting on "<meta " makes each meta tag start a piece. Only pieces containing
            // "viewport" are rewritten, and each must contain "/>", or substring gets -1, throws,
            // and the whole result becomes "".
            String[] splitedStr = viewpotData.split("<meta ");
            for (String str : splitedStr) {
                if (str.contains("viewport")) {
                    int index = str.indexOf("/>");
                    String viewPortData = str.substring(0, index);
                    // Example: for content="width=1200, height=1600"/>, removing the name
                    // attribute, "content=" and the quotes leaves " width=1200, height=1600", and
                    // the scale limits are appended to that.
                    String data = viewPortData.replace("name=\"viewport\"", "");
                    String viewPortDataTrimmed = data.replace("content=", "");
                    String trimString = viewPortDataTrimmed.replace("\"", "");
                    String contentData = trimString.concat(",minimum-scale=" + "1.0" + " , maximum-scale=" + "2" + " ");
                    // Float.valueOf trims spaces, so " width=1200" gives 1200. A non-numeric value
                    // such as "device-width" throws, and the method returns "". The height test
                    // comes first, so a token containing both words counts as height.
                    for (String contentDescription : contentData.split(",")) {
                        if (contentDescription.contains("height")) {
                            mViewportHeight = Float.valueOf(contentDescription.replace("height=", ""));
                        } else if (contentDescription.contains("width")) {
                            mViewPortWidth = Float.valueOf(contentDescription.replace("width=", ""));
                        }
                    }
                    // The original quoted value, for example "width=1200, height=1600", is
                    // replaced everywhere in the document by the extended value in new quotes,
                    // which keeps the page's width and height and adds a minimum scale of 1.0 and
                    // a maximum of 2.
                    String content = "\"" + contentData + "\"";
                    String oldCharSequece = data;
                    String newData = oldCharSequece.replace("content=", "");
                    viewpotData = viewpotData.replace(newData.trim(), content);
                }
            }
        }
        catch (Exception ignored){
            viewpotData = "";
        }
        return viewpotData;
    }

    /**
     * The data argument is not read; the result is head with a script tag appended that loads the
     * file from the fixed-epub base path.
     */
    private static String addScriptlink(String data, String head, String link) {

        String src = "file://"+GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + link;
        String s = "<script type=\"text/javascript\" src =" + "\"" + src + "\"" + "></script>";
        return head + s;
    }

    /**
     * Returns head with a style block declaring a font face whose source is the given file under
     * the base path.
     */
    private static String ttfdata(String data, String head, String ttxlink) {
        String src = "file://"+GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + ttxlink;
        String s = "<style xmlns=\"http://www.w3.org/1999/xhtml\">@font-face { font-family: kitabooread; src: url(" + src + "); } h1 {font-family: custom_font}</style>";
        return head + s;
    }

    public int getPagePosition() {
        return mPagePosition;
    }

    public void setPagePosition(int pagePosition) {
        mPagePosition = pagePosition;
    }

    private void FadeinmyWebView() {
    }

    /**
     * This and the other calls routed to both panes test for two-page mode with the fixed-epub
     * holder's mobile flag, while update uses Utils.isDeviceTypeMobile. In single-page mode, only
     * the first pane is called.
     */
    public void stopAudioVideo() {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile()&& GlobalDataHolder.getInstance().getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
            mFirstEpubPageView.stopAudioVideo();
            mSecondEpubPageView.stopAudioVideo();
        }
        else{
        mFirstEpubPageView.stopAudioVideo();
        }
    }

    /**
     * In two-page mode, both panes get the same selection string; otherwise only the first pane
     * gets it.
     */
    public void clearAllHighlightAndGetPostion(String selection) {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile()&& GlobalDataHolder.getInstance().getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
            mFirstEpubPageView.clearAllHighlightAndGetPostion(selection);
            mSecondEpubPageView.clearAllHighlightAndGetPostion(selection);
        }
            else{
        mFirstEpubPageView.clearAllHighlightAndGetPostion(selection);

        }
    }

    /**
     * Clears search results in the visible panes, using the same two-page test as stopAudioVideo.
     */
    public void clearSearch() {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile()&& GlobalDataHolder.getInstance().getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
            mFirstEpubPageView.clearSearch();
            mSecondEpubPageView.clearSearch();
        }
        else{
            mFirstEpubPageView.clearSearch();

        }
    }

    /**
     * Clears the selection in the visible panes, using the same two-page test as stopAudioVideo.
     */
    public void clearSelection() {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile()&& GlobalDataHolder.getInstance().getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
            mFirstEpubPageView.clearSelection();
            mSecondEpubPageView.clearSelection();
        }
        else{
            mFirstEpubPageView.clearSelection();

        }
    }

    /**
     * In two-page mode, each pane runs the same query and reference, so matches can show on both
     * facing pages.
     */
    public void doSearch(String query, String reference) {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile()&& GlobalDataHolder.getInstance().getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
            mFirstEpubPageView.doSearch(query, reference);
            mSecondEpubPageView.doSearch(query, reference);
        }
        else{
            mFirstEpubPageView.doSearch(query, reference);

        }


    }

    /**
     * Both panes report through this view, so the listener cannot tell them apart except by the
     * WebView argument passed along.
     */
    @Override
    public void onPageLoaded(IPage iPage, WebView webView) {
        if (mListener != null) {
            mListener.onPageLoaded(iPage,webView);
        }
    }

    @Override
    public void onHighlightTaped(HighlightVO vo, float x, float y, float width, float height) {
        if (mListener != null) {
            mListener.onHighlightTaped(vo,x,y,width,height);
        }
    }

    @Override
    public void onPageLoadStarted(IPage iPage, WebView webView) {
        if (mListener != null) {
            mListener.onPageLoadStarted(iPage,webView);
        }
    }

    @Override
    public void noteTaped(HighlightVO vo) {
        if (mListener != null) {
            mListener.noteTaped(vo);
        }
    }

    @Override
    public void selectionRect(String rect, float left, float top, float right, float bottom, float width, float height) {
       if (mListener != null) {
           mListener.selectionRect(rect,left,top,right,bottom,width,height);
       }
    }

    /**
     * Not forwarded: taps reported in this form end here, while onHighlightTaped carries highlight
     * taps to the listener.
     */
    @Override
    public void highlightTaped(String color, String rectList, String selection, int highlightID, int cType) {

    }

    @Override
    public void highlightDrawCompleted(HighlightVO vo) {
        if (mListener != null) {
            mListener.highlightDrawCompleted(vo);
        }
    }
    /**
     * Not forwarded: text events from the panes stop at this view.
     */
    @Override
    public void highlightedText(String selection) {

    }

    @Override
    public void onSelectedText(String selectedText) {

    }

    @Override
    public void selectionRange(String range) {

    }

    @Override
    public void selectionRangeForNote(String range, String autoId) {

    }

    /**
     * Not forwarded: page-count reports from the panes are dropped here.
     */
    @Override
    public void onPageCountdone(int pagenumber, int totalgrid) {
    }

    /**
     * Forwarded so the listener can react to a single tap on either pane.
     */
    @Override
    public void onRendererSingleTap() {
        if (mListener != null) {
            mListener.onRendererSingleTap();
        }
    }

    /**
     * Not forwarded: this view does not act on scale values from a pane, and neither does the
     * listener.
     */
    @Override
    public void scaleValueForFixedLayout(String value) {

    }

    /**
     * Not forwarded: bookmark saves reported by the panes end here; bookmark data enters only
     * through setBookmarkData.
     */
    @Override
    public void saveBookmark(BookMarkVO vo) {

    }

    /**
     * Clears both panes' caches, including disk files; the "tmp_" copies written by preProcess
     * stay in place.
     */
    public void clearData() {
        mFirstEpubPageView.clearCache(true);
        mSecondEpubPageView.clearCache(true);
    }

    /**
     * Not forwarded: last-visited-page reports end here.
     */
    @Override
    public void loadlastVisitedPage(String filename) {

    }
}
