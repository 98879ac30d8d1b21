/*
 * Lets a page in a WebView call back into the app. set turns on JavaScript and registers one
 * instance, bound to the given activity, under a fixed name. The exposed methods run on a WebView
 * background thread, not the UI thread. So they only wrap their arguments in a runnable and post
 * it to the activity's main looper, where the store, app-launch or mail action runs.
 */
package com.evrivo.translation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.shell.web.MailToRunnable;
import app.shell.web.OpenAppRunnable;
import app.shell.web.OpenStoreRunnable;

public class ShddJSEngine {
    public final Activity activity;

    public ShddJSEngine(Activity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    private void openStore(final String store_pkg) {
        post(new OpenStoreRunnable(this, store_pkg));
    }

    @JavascriptInterface
    public void goMarket() {
        // Opens the store page of the host app itself, using the activity's own package name.
        openStore(activity.getPackageName());
    }

    @JavascriptInterface
    public void openApp(final String store_pkg) {
        post(new OpenAppRunnable(this, store_pkg));
    }

    @JavascriptInterface
    public void mailTo(final String email, final String subj) {
        post(new MailToRunnable(this, email, subj));
    }

    private void post(Runnable runnable) {
        // Each call makes a new Handler bound to the main looper, so the posted runnable runs
        // later on the UI thread whichever thread called the bridge.
        final Handler handler = new Handler(activity.getMainLooper());
        handler.post(runnable);
    }

    @SuppressLint("JavascriptInterface")
    public static void set(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ShddJSEngine(activity), "_shdd_js_engine");

    }
}
