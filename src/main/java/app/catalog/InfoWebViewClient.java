/*
 * Keeps the info WebView from navigating by itself: every URL the page tries to load is passed to
 * AppUtils.openUrl with the activity as context, and returning true cancels the in-view load.
 */
package app.catalog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.util.AppUtils;

import com.torvibex.container.WebViewInfoActivity;

public class InfoWebViewClient extends WebViewClient {
    public final WebViewInfoActivity activity;

    public InfoWebViewClient(WebViewInfoActivity webViewInfoActivity) {
        this.activity = webViewInfoActivity;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        AppUtils.openUrl(this.activity, str);
        return true;
    }
}
