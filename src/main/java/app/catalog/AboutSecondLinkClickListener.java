/*
 * A native click handler that makes the stored WebView run script clicking the second anchor
 * element of its loaded page, so a native control can follow that page's second link.
 */
package app.catalog;

import android.view.View;
import android.webkit.WebView;

import com.torvibex.container.AboutFragment;

public class AboutSecondLinkClickListener implements View.OnClickListener {
    public final WebView webView;

    public AboutSecondLinkClickListener(AboutFragment aboutFragment, WebView webView) {
        this.webView = webView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // If the page has fewer than two anchors, the indexed element is undefined and the
        // script's click call throws inside the page.
        this.webView.loadUrl("javascript:var elements = document.getElementsByTagName('a')[1];elements.click();");
    }
}
