/*
 * Makes the WebView run script that reads the shdd-onclick attribute of the page's third anchor,
 * drops its first 17 characters and its last one, and navigates to the remainder.
 */
package app.catalog;

import android.view.View;
import android.webkit.WebView;

public final class OpenThirdArticleListener implements View.OnClickListener {
    public final WebView webView;

    public OpenThirdArticleListener(WebView webView) {
        this.webView = webView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.webView.loadUrl("javascript:var elements = document.getElementsByTagName('a')[2];var clk = elements.getAttribute(\"shdd-onclick\");window.location.href = clk.substring(17,clk.length-1);");
    }
}
