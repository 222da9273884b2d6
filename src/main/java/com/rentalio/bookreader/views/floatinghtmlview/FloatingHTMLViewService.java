/*
 * Runs two overlay windows above other apps: a draggable icon and a draggable panel whose WebView
 * shows the page named by the "path" extra. Starting the service loads that page if it changed and
 * opens the panel. The minimize button, minFloatingHTMLPopUP and forceMinimize hide the panel and
 * show the icon, and tapping the icon swaps back. The views and layout params are static so the
 * static methods can reach the windows of the running instance. onDestroy and the close button
 * null them so later static calls skip removed windows, and windowManager must be set before
 * either window is built.
 */
package com.rentalio.bookreader.views.floatinghtmlview;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

public class FloatingHTMLViewService extends Service implements View.OnClickListener {

    /**
     * Set to true once the panel window has been added.
     */
    public static boolean isFloatingViewVisible = false;
    private static View mFloatingView;
    WindowManager.LayoutParams view_params;
    private static TextView mFloatingMarkup;
    static WindowManager.LayoutParams markup_params;
    private static WindowManager windowManager;
    private TextView mCloseBtn;
    private static TextView mMinBtn;
    private static WebView mWebView;
    private View mTopBar;
    private TextView mMoveBtn;
    private View.OnTouchListener mDragListener;
    private String mPath;
    private IBinder mWindowToken;
    private Typeface _typeFace;

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        addFloatingMarkup();

        addFloatingView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // equalsIgnoreCase against a null mPath returns false, so the first request always loads;
        // repeating the same path skips the reload and keeps the page as it is.
        if (intent != null && intent.hasExtra("path")) {
            if (!intent.getStringExtra("path").equalsIgnoreCase(mPath)) {
                mPath = intent.getStringExtra("path");
                mWebView.loadUrl(mPath);
            }
        }

        if (mFloatingMarkup != null) {
            // Fires onClick with the icon as source, which hides the icon and shows the panel;
            // this happens even when no path extra was sent.
            mFloatingMarkup.callOnClick();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void addFloatingView() {

        // Inflated with a null parent because the root becomes its own window through
        // windowManager.addView rather than joining a view hierarchy.
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.htmlwrap_floating_view, null);

        mCloseBtn = (TextView) mFloatingView.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);
        setupFont(mCloseBtn, PlayerUIConstants.TG_CLOSE_IC_TEXT, PlayerUIConstants.HTML_WINDOW_IC_SELECTED_TEXT_COLOR);

        mMinBtn = (TextView) mFloatingView.findViewById(R.id.min_btn);
        mMinBtn.setOnClickListener(this);
        setupFont(mMinBtn, PlayerUIConstants.HTML_WINDOW_MINIMIZE_IC_TEXT, PlayerUIConstants.HTML_WINDOW_IC_SELECTED_TEXT_COLOR);

        // One listener, shared by the top bar and the move button, drags the panel. ACTION_DOWN
        // records the window offset and the raw screen touch point, and each ACTION_MOVE sets the
        // offset to start plus finger travel: start (0, 0) with a touch going from (100, 200) to
        // (160, 170) gives (60, -30). With CENTER gravity these offsets shift the window from the
        // screen center, and returning true for DOWN keeps the MOVE events coming.
        mDragListener = new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = view_params.x;
                        initialY = view_params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:

                        return true;

                    case MotionEvent.ACTION_MOVE:

                        view_params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        view_params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(mFloatingView, view_params);
                        return true;
                }
                return false;
            }
        };

        mTopBar = mFloatingView.findViewById(R.id.top_bar);
        mTopBar.setOnTouchListener(mDragListener);

        mMoveBtn = (TextView) mFloatingView.findViewById(R.id.move_btn);
        setupFont(mMoveBtn, PlayerUIConstants.HTML_WINDOW_DRAG_IC_TEXT, getResources().getColor(R.color.kitaboo_main_color));
        mMoveBtn.setOnTouchListener(mDragListener);

        mWebView = (WebView) mFloatingView.findViewById(R.id.web_view);
        setUpWebView();

        int WIDTH = getResources().getInteger(R.integer.html_window_width);
        int HEIGHT = getResources().getInteger(R.integer.html_window_height);
        // Below Android O the panel uses TYPE_SYSTEM_ERROR; from O on, apps may only add overlays
        // as TYPE_APPLICATION_OVERLAY.
        int LAYOUT_FLAG = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // FLAG_NOT_FOCUSABLE keeps key input going to the window behind, so the panel never takes
        // the keyboard.
        view_params = new WindowManager.LayoutParams(WIDTH, HEIGHT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        view_params.gravity = Gravity.CENTER;
        markup_params.x = 30;
        markup_params.y = 100;

        windowManager.addView(mFloatingView, view_params);

        isFloatingViewVisible = true;
    }

    /**
     * Turns a TextView into an icon whose text is a glyph string drawn in the icon font. The font
     * comes from Utils.getFontFilePath when that returns a non-empty path, otherwise from a
     * bundled file name; the result is also stored in _typeFace, overwritten on each call.
     */
    private void setupFont(TextView view, String iconString, int color) {
        String path = Utils.getFontFilePath();
        if (path != null && !path.isEmpty()) {
            _typeFace = Typefaces.get(this, path);
        } else {
            _typeFace = Typefaces.get(this, "kitabooread.ttf");
        }
        view.setAllCaps(false);
        view.setTypeface(_typeFace);
        view.setText(iconString);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.link_ic_font_size));
    }

    private void setUpWebView() {
        WebViewClient webViewClient = new WebViewClient();
        // JavaScript is on and pinch zoom works without on-screen buttons; file URLs may read
        // other files, while universal access from file URLs stays off.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        mWebView.setWebViewClient(webViewClient);
    }

    private void addFloatingMarkup() {

        // Here the font is named by a string resource, unlike setupFont, which tries
        // Utils.getFontFilePath first.
        Typeface iconsFont = Typefaces.get(this, getResources().getString(R.string.kitaboo_font_file_name));

        mFloatingMarkup = new TextView(this);

        mFloatingMarkup.setAllCaps(false);
        mFloatingMarkup.setTypeface(iconsFont);
        mFloatingMarkup.setBackgroundResource(R.drawable.floating_icon_bg);
        mFloatingMarkup.setText(PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT);
        mFloatingMarkup.setTextColor(PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC);
        mFloatingMarkup.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.link_ic_font_size) + 5);

        // TYPE_PHONE below Android O, TYPE_APPLICATION_OVERLAY from O on.
        int LAYOUT_FLAG = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        markup_params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mFloatingMarkup.setPadding(25, 25, 25, 25);
        // With BOTTOM gravity y counts up from the screen bottom, so (0, 100) puts the icon at the
        // left edge 100 px above the bottom.
        markup_params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        markup_params.x = 0;
        markup_params.y = 100;

        mFloatingMarkup.setOnClickListener(this);
        // Because ACTION_DOWN returns true, the view's own click handling never sees the touch, so
        // ACTION_UP raises the click itself. The y delta is subtracted because y is measured from
        // the bottom: a finger moving from raw y 300 up to 250 with start y 100 gives 100 - (-50)
        // = 150, which moves the icon up.
        mFloatingMarkup.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = markup_params.x;
                        initialY = markup_params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Treat a touch that barely moved as a click
                        if (Math.abs(initialX - markup_params.x) < 15 && Math.abs(initialY - markup_params.y) < 15) {
                            mFloatingMarkup.callOnClick();
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:

                        markup_params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        markup_params.y = initialY - (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(mFloatingMarkup, markup_params);
                        return true;
                }
                return false;
            }
        });

        // The icon is added hidden and appears only when the panel is minimized.
        mFloatingMarkup.setVisibility(View.GONE);

        windowManager.addView(mFloatingMarkup, markup_params);
    }

    @Override
    public void onDestroy() {
        // Each window is removed only if still referenced, because removing a view that is no
        // longer attached throws IllegalArgumentException.
        if (mFloatingMarkup != null) {
            windowManager.removeView(mFloatingMarkup);
        }

        if (mFloatingView != null) {
            windowManager.removeView(mFloatingView);
        }
        // The windows are gone: forceMinimize and minFloatingHTMLPopUP must skip them.
        mFloatingMarkup = null;
        mFloatingView = null;
        mMinBtn = null;
        markup_params = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Collapses the panel to the icon through the minimize button, then moves the icon. In
     * landscape with popupHeight 0 the icon goes to the bottom-left corner. With popupHeight above
     * 0 it is raised only if it sits lower: for 400, an icon at y 100 moves to (0, 400), while one
     * at y 500 stays.
     */
    public static void forceMinimize(int popupHeight) {
        if (mMinBtn != null) {
            mMinBtn.callOnClick();
        }

        if (GlobalDataManager.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE && popupHeight == 0 && mFloatingMarkup != null) {
            markup_params.x = 0;
            markup_params.y = 0;
            windowManager.updateViewLayout(mFloatingMarkup, markup_params);
        }

        if (popupHeight > 0 && mFloatingMarkup != null && markup_params.y < popupHeight) {
            markup_params.x = 0;
            markup_params.y = popupHeight;
            windowManager.updateViewLayout(mFloatingMarkup, markup_params);
        }
    }

    /**
     * Minimizes first so the panel is hidden, then applies the visibility to the icon alone.
     */
    public void setVisibility(int visibility) {
        forceMinimize(0);
        if (mFloatingMarkup != null) {
            mFloatingMarkup.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // Close hides the panel, reloads the page, removes both windows, nulls them and stops the
        // service, so onDestroy finds nulls and skips a second removal.
        if (mCloseBtn != null && v == mCloseBtn) {
            mFloatingView.setVisibility(View.GONE);
            mWebView.reload();
            windowManager.removeView(mFloatingMarkup);
            windowManager.removeView(mFloatingView);
            mFloatingMarkup = null;
            mFloatingView = null;
            stopSelf();
        } else if (mMinBtn != null && v == mMinBtn) {
            minFloatingHTMLPopUP();
        } else if (mFloatingMarkup != null && v == mFloatingMarkup) {
            mFloatingMarkup.setVisibility(View.GONE);
            mFloatingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the current page so it is reset while hidden, then shows the icon and hides the
     * panel; each view is null-checked before use.
     */
    public static void minFloatingHTMLPopUP() {
        if (mWebView != null) {
            mWebView.reload();
        }

        if (mFloatingMarkup != null) {
            mFloatingMarkup.setVisibility(View.VISIBLE);
        }
        if (mFloatingView != null) {
            mFloatingView.setVisibility(View.GONE);
        }
    }
}
