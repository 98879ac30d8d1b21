package app.catalog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.util.AppUtils;

import com.torvibex.container.HelpFragment;

/**
 * Opens links of the help page outside the web view.
 */
public class HelpWebViewClient extends WebViewClient {

  public HelpWebViewClient(HelpFragment container) {
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    AppUtils.openUrl(view.getContext(), url);
    // Returning true stops the web view from loading the link itself, so every URL goes to openUrl
    // instead.
    return true;
  }

}
