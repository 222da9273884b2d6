package com.rentalio.epubreader;

import android.webkit.WebView;

import com.rentalio.commons.logReporter.LogReporter;

/*
 * Helper for native code to run JavaScript on WebView.
 *
 * An executor will be created that will run some JavaScript on a WebView.
 * The run() method uses evaluateJavascript() on KitKat and above,
 * whereas the loadUrl("javascript:...") scheme is used on older devices.
 * Once the JavaScript is no longer needed, destroy() should be called to ensure that
 * any later script will not be run.
 */
public class JavaScriptExecutors {

    /**
     * Returns an executor that, when run, will run the JavaScript passed in.
     * The executor will automatically choose between the loadUrl() technique or evaluateJavaScript()
     * technique if applicable.
     * @param webView The WebView to run the script on.
     * @return A {@link JavaScriptExecutor} that
     *         will run the JavaScript passed in to {@link JavaScriptExecutor#run(String)}.
     */
    public static JavaScriptExecutor newExecutor(final WebView webView) {
        // The choice is made once, when the executor is created, so an executor keeps the same way
        // of running scripts for its whole life.
        if (SystemUtils.runningOnKitKatOrLater()) {
            return new KitKatExecutor(webView);
        } else {
            return new PreKitKatExecutor(webView);
        }
    }



    /// Implementation

    private static abstract class AbstractExecutor
                implements JavaScriptExecutor {

        AbstractExecutor(final WebView webView) {
            mWebView = webView;
        }



        /// JavaScriptExecutor Implementation

        @Override
        public void run(final String script) {
            // After destroy(), scripts are dropped silently. Nothing clears the flag again, so a
            // destroyed executor stays unusable.
            if (!isDestroyed()) {
                // Every script's full text is logged at debug level before it runs.
                LogReporter.getInstance().debug(getClass().getName(), script);
                runScript(mWebView, script);
            }
        }

        public void destroy() {
            mDestroyed = true;
        }

        public boolean isDestroyed() {
            return mDestroyed;
        }



        /// Fillables

        protected abstract void runScript(final WebView webView, final String script);



        /// Prepare

        private final WebView mWebView;
        private boolean mDestroyed;



        /// Init

        {
            mDestroyed = false;
        }
    }

    private static class KitKatExecutor extends JavaScriptExecutors.AbstractExecutor {

        KitKatExecutor(final WebView webView) {
            super(webView);
        }



        /// AbstractExecutor Implementation

        @Override
        protected void runScript(final WebView webView, final String script) {
            try {
                // The null callback means the script's result is thrown away.
                webView.evaluateJavascript(script, null);
            } catch (final IllegalStateException exception) {
                // Fall back to the loadUrl scheme when evaluateJavascript cannot be used.
                webView.loadUrl("javascript:" + script);
            }
        }
    }

    private static class PreKitKatExecutor extends JavaScriptExecutors.AbstractExecutor {

        PreKitKatExecutor(final WebView webView) {
            super(webView);
        }



        /// AbstractExecutor Implementation

        @Override
        protected void runScript(final WebView webView, final String script) {
            // The script is appended unchanged after the javascript: scheme, and no result comes
            // back.
            webView.loadUrl("javascript:" + script);
        }
    }
}
