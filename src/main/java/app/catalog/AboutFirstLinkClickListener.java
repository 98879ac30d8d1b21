/*
 * A native click handler that makes the stored WebView run script clicking the first anchor
 * element of its loaded page, so a native control can follow that page's first link.
 */
package app.catalog;

import android.view.View;
import android.webkit.WebView;

import com.torvibex.container.AboutFragment;

public class AboutFirstLinkClickListener implements View.OnClickListener {
    public final WebView webView;

    public AboutFirstLinkClickListener(AboutFragment aboutFragment, WebView webView) {
        this.webView = webView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // If the page has no anchor, the indexed element is undefined and the script's click call
        // throws inside the page.
        this.webView.loadUrl("javascript:var elements = document.getElementsByTagName('a')[0];elements.click();");
    }
}
